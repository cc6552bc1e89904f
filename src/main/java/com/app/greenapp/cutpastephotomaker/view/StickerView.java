package com.app.greenapp.cutpastephotomaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the edited picture. It can be dragged, and in edit mode it shows a frame with
 * a delete handle on the top-left corner and a scale/rotate handle on the bottom-right corner of
 * the sticker. Touches outside the sticker and its handles are left to the views below.
 */
public class StickerView extends View {

    /**
     * Told about taps on the sticker and its delete handle.
     */
    public interface StickerListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int NONE = 0, DRAG = 1, TURN = 2, DELETE = 3;

    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view pixels: where the sticker sits, its size and its angle.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private boolean placed;
    private boolean inEdit;
    private StickerListener listener;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn radius of a handle; a touch within twice this distance of its centre hits it.
     */
    private final float handleRadius;

    private int mode = NONE;
    private float lastX, lastY, centerX, centerY, startDistance, startAngle;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * Centres the sticker, shrunk if needed to fit in half the view's width and height. Waits
     * until the view has a size.
     */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(),
                getHeight() / 2f / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /**
     * The bitmap's corners in view pixels: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        float[] pts = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(),
                0, bitmap.getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[4], c[5]);
        frame.lineTo(c[6], c[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        handlePaint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
        handlePaint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
    }

    /**
     * True when (x, y) is near the handle drawn at the given corner.
     */
    private boolean onHandle(float cornerX, float cornerY, float x, float y) {
        return Math.hypot(x - cornerX, y - cornerY) <= 2 * handleRadius;
    }

    /**
     * True when (x, y), taken back through the inverse matrix, falls on the bitmap.
     */
    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !placed) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (inEdit && onHandle(c[0], c[1], x, y)) {
                    mode = DELETE;
                } else if (inEdit && onHandle(c[4], c[5], x, y)) {
                    mode = TURN;
                    startMatrix.set(matrix);
                    centerX = (c[0] + c[4]) / 2;
                    centerY = (c[1] + c[5]) / 2;
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = (float) Math.atan2(y - centerY, x - centerX);
                } else if (onSticker(x, y)) {
                    mode = DRAG;
                    lastX = x;
                    lastY = y;
                    bringToFront();
                    if (listener != null) {
                        listener.onTop(this);
                        if (!inEdit) {
                            listener.onEdit(this);
                        }
                    }
                } else {
                    mode = NONE;
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == TURN) {
                    float distance = (float) Math.hypot(x - centerX, y - centerY);
                    // Too close to the centre the sticker would shrink to nothing.
                    if (startDistance > 0 && distance > handleRadius) {
                        float scale = distance / startDistance;
                        float angle = (float) Math.atan2(y - centerY, x - centerX);
                        matrix.set(startMatrix);
                        matrix.postScale(scale, scale, centerX, centerY);
                        matrix.postRotate((float) Math.toDegrees(angle - startAngle), centerX, centerY);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == DELETE && onHandle(c[0], c[1], x, y) && listener != null) {
                    listener.onDeleteClick();
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }
}
