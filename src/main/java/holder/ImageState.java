package holder;

import android.graphics.Bitmap;

/**
 * The text picture that AddTextActivity leaves for EditImgActivity, with its alpha (0 to 255).
 */
public class ImageState {
    public static Bitmap bitmap;
    public static int alpha;
}
