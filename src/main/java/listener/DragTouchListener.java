package listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with the finger by changing its translation.
 */
public class DragTouchListener implements View.OnTouchListener {

    /**
     * Raw finger position and view translation when the finger went down.
     */
    private float downRawX, downRawY, startX, startY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = view.getTranslationX();
                startY = view.getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(startX + event.getRawX() - downRawX);
                view.setTranslationY(startY + event.getRawY() - downRawY);
                break;
        }
        return true;
    }
}
