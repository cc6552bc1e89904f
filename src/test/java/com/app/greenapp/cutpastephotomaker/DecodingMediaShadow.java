/*
 * Stands in for MediaStore.Images.Media.getBitmap in tests that register it. It decodes whatever
 * stream the content resolver opens for the URI and closes that stream afterwards. Resolver
 * exceptions pass through to the caller, and data that cannot be decoded gives null.
 */
package com.app.greenapp.cutpastephotomaker;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.IOException;
import java.io.InputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaStore.Images.Media.class)
public class DecodingMediaShadow {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
        try (InputStream in = cr.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
