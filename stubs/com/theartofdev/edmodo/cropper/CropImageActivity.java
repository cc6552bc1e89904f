/*
 * Stand-in for the Image Cropper library's crop screen: no layout and no user adjustment. It
 * cuts the largest centred area of the asked ratio out of the picture and returns it.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture of its intent's data uri in onCreate and finishes with the result: RESULT_OK
 * with the cropped file's uri, or 204 with the error.
 */
public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Uri output = crop(getIntent().getData(), CropImage.aspectRatio(getIntent()));
            setResult(RESULT_OK, CropImage.resultIntent(output, null));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, CropImage.resultIntent(null, e));
        }
        finish();
    }

    /**
     * Decodes the picture, cuts the centred area of ratio x:y and writes it as JPEG to the cache.
     */
    private Uri crop(Uri source, int[] ratio) throws IOException {
        if (source == null) {
            throw new IOException("No picture to crop");
        }
        Bitmap bitmap;
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Can't open " + source);
        }
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Can't decode " + source);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (ratio[0] > 0 && ratio[1] > 0) {
            if ((long) width * ratio[1] > (long) height * ratio[0]) {
                width = (int) Math.max(1, (long) height * ratio[0] / ratio[1]);
            } else {
                height = (int) Math.max(1, (long) width * ratio[1] / ratio[0]);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        OutputStream out = new FileOutputStream(file);
        try {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Can't write " + file);
            }
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }
}
