package holder;

import android.graphics.Bitmap;

/**
 * Hands the picture from one screen to the next: MainActivity, FreeCropActivity, EditImgActivity
 * and ShareActivity all read and write this one field.
 */
public class BitmapHolder {
    public static Bitmap bitmap;
}
