package com.app.greenapp.cutpastephotomaker.view;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for an ImageView. Effect 0 is the original picture; every other one sets its own
 * colour matrix filter, which also shows when the view is drawn into a Canvas.
 */
public class ImageEffects {

    /**
     * Sets a 4x5 colour matrix (rows R, G, B, A; the last column adds 0..255) on the view.
     */
    private static void setMatrix(ImageView view, float[] values) {
        view.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(values)));
    }

    /**
     * Original: no filter.
     */
    public static void applyEffect0(ImageView view) {
        view.clearColorFilter();
    }

    /**
     * Grey.
     */
    public static void applyEffect1(ImageView view) {
        setMatrix(view, new float[]{
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Sepia.
     */
    public static void applyEffect2(ImageView view) {
        setMatrix(view, new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Negative.
     */
    public static void applyEffect3(ImageView view) {
        setMatrix(view, new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }

    /**
     * Warm: more red, less blue.
     */
    public static void applyEffect4(ImageView view) {
        setMatrix(view, new float[]{
                1.2f, 0, 0, 0, 10,
                0, 1.05f, 0, 0, 5,
                0, 0, 0.85f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Cool: less red, more blue.
     */
    public static void applyEffect5(ImageView view) {
        setMatrix(view, new float[]{
                0.85f, 0, 0, 0, 0,
                0, 1, 0, 0, 5,
                0, 0, 1.2f, 0, 15,
                0, 0, 0, 1, 0});
    }

    /**
     * Bright.
     */
    public static void applyEffect6(ImageView view) {
        setMatrix(view, new float[]{
                1, 0, 0, 0, 50,
                0, 1, 0, 0, 50,
                0, 0, 1, 0, 50,
                0, 0, 0, 1, 0});
    }

    /**
     * Dark.
     */
    public static void applyEffect7(ImageView view) {
        setMatrix(view, new float[]{
                0.6f, 0, 0, 0, 0,
                0, 0.6f, 0, 0, 0,
                0, 0, 0.6f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * High contrast, stretched about mid-grey.
     */
    public static void applyEffect8(ImageView view) {
        setMatrix(view, new float[]{
                1.5f, 0, 0, 0, -64,
                0, 1.5f, 0, 0, -64,
                0, 0, 1.5f, 0, -64,
                0, 0, 0, 1, 0});
    }

    /**
     * Vintage: faded, warm and less saturated.
     */
    public static void applyEffect9(ImageView view) {
        setMatrix(view, new float[]{
                0.5f, 0.4f, 0.1f, 0, 30,
                0.3f, 0.5f, 0.1f, 0, 20,
                0.2f, 0.3f, 0.4f, 0, 10,
                0, 0, 0, 1, 0});
    }

    /**
     * Polaroid-like: stronger colours with a light blue-ish lift.
     */
    public static void applyEffect10(ImageView view) {
        setMatrix(view, new float[]{
                1.3f, -0.1f, -0.1f, 0, 10,
                -0.1f, 1.2f, -0.1f, 0, 10,
                -0.1f, -0.1f, 1.1f, 0, 20,
                0, 0, 0, 1, 0});
    }

    /**
     * Green tint.
     */
    public static void applyEffect11(ImageView view) {
        setMatrix(view, new float[]{
                0.8f, 0, 0, 0, 0,
                0, 1.2f, 0, 0, 20,
                0, 0, 0.8f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Blue tint.
     */
    public static void applyEffect12(ImageView view) {
        setMatrix(view, new float[]{
                0.8f, 0, 0, 0, 0,
                0, 0.9f, 0, 0, 0,
                0, 0, 1.2f, 0, 30,
                0, 0, 0, 1, 0});
    }

    /**
     * Purple tint.
     */
    public static void applyEffect13(ImageView view) {
        setMatrix(view, new float[]{
                1.1f, 0, 0, 0, 20,
                0, 0.8f, 0, 0, 0,
                0, 0, 1.2f, 0, 30,
                0, 0, 0, 1, 0});
    }
}
