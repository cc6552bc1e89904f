/*
 * Runs FreeCropActivity on red bitmaps whose right tenth is blue, traces a square on its CropView
 * and checks the result written back to BitmapHolder. The CropView is taken as the last child of
 * crop_it because reset puts a new one there. The main looper is idled by whole seconds so delayed
 * work runs before each assertion.
 */
package com.app.greenapp.cutpastephotomaker.activity;

import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.*;
import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.app.greenapp.cutpastephotomaker.R;
import com.app.greenapp.cutpastephotomaker.view.CropView;
import holder.BitmapHolder;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCropActivityTest {
    /**
     * Columns from w*9/10 onward are blue, for example 135 to 149 when w is 150, so any blue in a
     * result means the right strip survived.
     */
    private static FreeCropActivity start(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        for (int x = w * 9 / 10; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, Color.BLUE);
        BitmapHolder.bitmap = b;
        FreeCropActivity a = Robolectric.buildActivity(FreeCropActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreeCropActivity.class)).setup().get();
        idle(0);
        return a;
    }

    private static void idle(int s) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    /**
     * Reads the view again on each call, because reset and rotate replace it.
     */
    private static CropView crop(FreeCropActivity a) {
        ViewGroup g = a.findViewById(R.id.crop_it);
        return (CropView) g.getChildAt(g.getChildCount() - 1);
    }

    /**
     * The coordinates go to the view unchanged, in its own pixels.
     */
    private static void touch(View v, int action, int x, int y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Traces a closed square with corners (40,40) and (200,200). Completing it shows an alert
     * dialog; here the positive button keeps the inside and the negative keeps the outside.
     */
    private static void trace(View v) {
        touch(v, ACTION_DOWN, 40, 40);
        touch(v, ACTION_MOVE, 200, 40);
        touch(v, ACTION_MOVE, 200, 200);
        touch(v, ACTION_MOVE, 40, 200);
        touch(v, ACTION_UP, 40, 40);
    }

    private static void size(View v, int w, int h) {
        assertEquals(w + "x" + h, v.getWidth() + "x" + v.getHeight());
    }

    @Test
    public void cutsOutInsideOrOutside() {
        for (boolean inside : new boolean[]{true, false}) {
            FreeCropActivity a = start(150, 150);
            CropView v = crop(a);
            // A 150x150 picture is shown in a 316x316 view.
            size(v, 316, 316);
            trace(v);
            ShadowAlertDialog.getLatestAlertDialog().getButton(inside ? BUTTON_POSITIVE : BUTTON_NEGATIVE).performClick();
            idle(0);
            a.findViewById(R.id.done).performClick();
            // Two seconds of looper time let the delayed work after done finish.
            idle(2);
            assertTrue(a.isFinishing());
            assertEquals(RESULT_OK, shadowOf(a).getResultCode());
            Bitmap r = BitmapHolder.bitmap;
            boolean blue = false;
            for (int x = 0; x < r.getWidth(); x++) for (int y = 0; y < r.getHeight(); y++) blue |= Color.blue(r.getPixel(x, y)) != 0;
            assertEquals(!inside, blue);
            // Keeping the inside gives a square result between 160 and 280 pixels wide, opaque red
            // at its centre, with no blue.
            if (inside) {
                assertTrue(r.getWidth() > 160 && r.getWidth() < 280 && r.getHeight() == r.getWidth());
                int c = r.getPixel(r.getWidth() / 2, r.getHeight() / 2);
                assertTrue(Color.alpha(c) > 240 && Color.red(c) > 240);
            } else {
                assertTrue(r.getWidth() >= 316 && r.getHeight() >= 316);
                assertTrue(Color.alpha(r.getPixel(120, 120)) < 8);
                assertTrue(Color.alpha(r.getPixel(10, 120)) > 100);
            }
        }
    }

    /**
     * Done with no trace shows a snackbar and leaves the activity open.
     */
    @Test
    public void doneWithNothingTracedAsksToCrop() {
        FreeCropActivity a = start(150, 75);
        a.findViewById(R.id.done).performClick();
        idle(1);
        TextView t = a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals("Please Crop it", t.getText().toString());
        assertFalse(a.isFinishing());
    }

    /**
     * Tapping the help overlay hides it. Reset clears points and builds a new CropView at 205x360
     * for a 75x150 picture. Rotating, after five seconds, gives 319x156, and by then the progress
     * panel is gone.
     */
    @Test
    public void resetRotateAndOverlays() {
        FreeCropActivity a = start(75, 150);
        View help = a.findViewById(R.id.closeView), ad = a.findViewById(R.id.ll_Ad_Progress);
        assertEquals(View.VISIBLE, ad.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
        CropView v = crop(a);
        trace(v);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // points is static, so it is shared by every CropView and outlasts a single view.
        assertFalse(CropView.points.isEmpty());
        a.findViewById(R.id.reset).performClick();
        idle(0);
        assertTrue(CropView.points.isEmpty());
        assertNotSame(v, crop(a));
        size(crop(a), 205, 360);
        a.findViewById(R.id.rotate).performClick();
        idle(5);
        size(crop(a), 319, 156);
        assertEquals(View.GONE, ad.getVisibility());
    }

    /**
     * The red block at x 2 to 7 and y 1 to 3 trims to 6x3.
     */
    @Test
    public void trimsAndRotates() {
        Bitmap b = Bitmap.createBitmap(10, 6, Bitmap.Config.ARGB_8888);
        for (int x = 2; x <= 7; x++) for (int y = 1; y <= 3; y++) b.setPixel(x, y, Color.RED);
        Bitmap t = FreeCropActivity.cropToContent(b);
        size2(t, 6, 3);
        assertEquals(Color.RED, t.getPixel(5, 2));
        b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        for (int x = 0; x < 10; x++) for (int y = 0; y < 10; y++) b.setPixel(x, y, Color.RED);
        // A 90-degree turn makes 300x200 into 200x300 and sends (x,y) to (199-y, x), so the red
        // corner at (4,4) lands at (195,4).
        Bitmap r = FreeCropActivity.rotateBitmap(b, 90);
        size2(r, 200, 300);
        assertEquals(Color.RED, r.getPixel(195, 4));
        assertEquals(Color.BLUE, r.getPixel(4, 4));
    }

    private static void size2(Bitmap b, int w, int h) {
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }
}
