/*
 * Stand-in for the Image Cropper library, which is not served: a small working replacement
 * with only the members the app calls. It picks a picture from the gallery or the camera and
 * crops it to a fixed aspect ratio in CropImageActivity, with no crop screen to adjust.
 */
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;

/**
 * Entry points for picking and cropping a picture.
 */
public final class CropImage {
    /** Request code of the pick chooser. */
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;

    /** Request code of the crop screen. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /** Result code of a failed crop. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /** Extra with the crop ratio's width part. */
    private static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";

    /** Extra with the crop ratio's height part. */
    private static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";

    /** Extra with the crop error, a Serializable Exception. */
    private static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    /** Name of the camera's output file in the cache. */
    private static final String CAPTURE_FILE_NAME = "pickImageResult.jpeg";

    private CropImage() {
    }

    /**
     * Starts one chooser offering the gallery and the camera, for result with code 200.
     */
    public static void startPickImageActivity(Activity activity) {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile(activity)));
        Intent chooser = Intent.createChooser(galleryIntent, "Select source");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        activity.startActivityForResult(chooser, PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    /**
     * The picked picture's uri: the result's data, or the camera file when there is none.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return Uri.fromFile(captureFile(context));
        }
        return data.getData();
    }

    /**
     * True on API 23+ when the manifest requests CAMERA and it is not granted.
     */
    public static boolean isExplicitCameraPermissionRequired(Context context) {
        return Build.VERSION.SDK_INT >= 23
                && hasPermissionInManifest(context, Manifest.permission.CAMERA)
                && context.checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True on API 23+ when storage reading is not granted and the content uri can't be opened
     * without it.
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT < 23
                || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                || uri == null || !"content".equals(uri.getScheme())) {
            return false;
        }
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            if (stream != null) {
                stream.close();
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * A builder for the crop screen of the given picture.
     */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The crop screen's result, or null for a null intent.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    /**
     * Reads the crop ratio {x, y} from the crop screen's intent; {0, 0} means no fixed ratio.
     */
    static int[] aspectRatio(Intent intent) {
        return new int[]{intent.getIntExtra(EXTRA_ASPECT_X, 0), intent.getIntExtra(EXTRA_ASPECT_Y, 0)};
    }

    /**
     * Builds the crop screen's result intent.
     */
    static Intent resultIntent(Uri uri, Exception error) {
        Intent intent = new Intent();
        intent.setData(uri);
        if (error != null) {
            intent.putExtra(EXTRA_ERROR, error);
        }
        return intent;
    }

    /**
     * The camera's output file in the app's cache.
     */
    private static File captureFile(Context context) {
        File dir = context.getExternalCacheDir();
        return new File(dir != null ? dir : context.getCacheDir(), CAPTURE_FILE_NAME);
    }

    /**
     * Whether the app's manifest requests the permission.
     */
    private static boolean hasPermissionInManifest(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (permission.equals(requested)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Treated as not requested.
        }
        return false;
    }

    /**
     * Builder for starting the crop screen.
     */
    public static final class ActivityBuilder {
        private final Uri uri;
        private int aspectX;
        private int aspectY;

        private ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        /**
         * Fixes the crop's aspect ratio.
         */
        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        /**
         * Starts the crop screen for result with code 203.
         */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.setData(uri);
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Result of the crop screen.
     */
    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        private ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /**
         * The cropped picture's uri.
         */
        public Uri getUri() {
            return uri;
        }

        /**
         * The crop error, or null.
         */
        public Exception getError() {
            return error;
        }
    }
}
