package com.app.greenapp.cutpastephotomaker.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap at its own size from the top-left corner and lets the user trace an outline on
 * it. When the finger lifts, the outline is closed and a dialog asks whether to keep the inside or
 * the outside of the shape.
 */
public class CropView extends View {

    /**
     * The traced outline, in view (and bitmap) pixels. Once closed, the last point repeats the
     * first.
     */
    public static List<Point> points = new ArrayList<>();

    /**
     * The last answer of the dialog; true keeps the inside of the shape.
     */
    private static boolean cropInside = true;

    private final Bitmap bitmap;
    private final Paint underPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True once the finger has lifted, so the next touch starts a new outline.
     */
    private boolean closed;

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points.clear();
        cropInside = true;

        // A white dashed line over a solid black one stays visible on light and dark pictures.
        float width = 3 * getResources().getDisplayMetrics().density;
        underPaint.setStyle(Paint.Style.STROKE);
        underPaint.setStrokeWidth(width);
        underPaint.setColor(Color.BLACK);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(width);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{4 * width, 3 * width}, 0));
    }

    /**
     * True when the inside of the outline is to be kept, false for the outside.
     */
    public static boolean isCropInside() {
        return cropInside;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (points.isEmpty()) {
            return;
        }
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        canvas.drawPath(path, underPaint);
        canvas.drawPath(path, dashPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (closed) {
                    points.clear();
                    closed = false;
                }
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                points.add(point);
                closeOutline();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Joins the outline back to its first point and asks which side to keep. A trace of fewer than
     * three points encloses nothing and is dropped.
     */
    private void closeOutline() {
        closed = true;
        if (points.size() < 3) {
            points.clear();
            return;
        }
        points.add(new Point(points.get(0)));
        new AlertDialog.Builder(getContext())
                .setTitle("Crop")
                .setMessage("Keep the inside or the outside of the shape?")
                .setPositiveButton("Crop inside", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cropInside = true;
                    }
                })
                .setNegativeButton("Crop outside", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cropInside = false;
                    }
                })
                .show();
    }
}
