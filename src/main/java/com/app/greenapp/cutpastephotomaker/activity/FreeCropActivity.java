/*
 * Lets the user trace a freehand outline over a picture and cut it out, then hands the result back
 * through the static BitmapHolder.bitmap. onCreate reads BitmapHolder.bitmap, resizes it in
 * ten-percent steps to the room left beside a 60 dp band, and puts it into a CropView inside
 * cropItLayout. Rotate and Reset rebuild that CropView from sourceBitmap. Done turns
 * CropView.points into a blurred mask with applyMask, then saveImage captures rootLayout, trims
 * its empty border and finishes with RESULT_OK. An interstitial ad loads at start while adLayout
 * is shown.
 */
package com.app.greenapp.cutpastephotomaker.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.greenapp.cutpastephotomaker.R;
import com.app.greenapp.cutpastephotomaker.view.CropView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import holder.BitmapHolder;

/**
 * The Class FreeCropActivity.
 */
public class FreeCropActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The source bitmap.
     */
    private Bitmap sourceBitmap;
    /**
     * Created and loaded in loadInterstitialAd; onAdLoaded checks it for null before showing it.
     */
    private InterstitialAd interstitialAd;
    /**
     * The show image.
     */
    private ImageView showImage;

    /**
     * The our image.
     */
    private ImageView ourImage, closeIcon;

    /**
     * The screen and image sizes, and the room left for the image.
     */
    private int screenWidth, screenHeight, imageWidth, imageHeight, maxWidth, maxHeight;

    /**
     * The entire crop.
     */
    private RelativeLayout rootLayout, cropItLayout, closeLayout, adLayout;

    /**
     * The reset linear.
     */
    private LinearLayout resetLayout, doneLayout, rotateLayout;

    /**
     * The reset icon.
     */
    private ImageView resetIcon, doneIcon, rotateIcon, backButton;

    /**
     * The reset text.
     */
    private TextView resetText, doneText, rotateText;

    /**
     * The progress dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * The rotation.
     */
    int rotation = 0;

    /**
     * The crop view.
     */
    private CropView cropView;

    /**
     * Crop to content.
     *
     * @param src the src
     * @return the bitmap
     */
    public static Bitmap cropToContent(Bitmap src) {

        // Scans every pixel column by column; a pixel counts as content when its ARGB value is
        // non-zero, so only fully transparent black pixels are treated as empty, and the scan
        // costs width × height getPixel calls.
        int imgHeight = src.getHeight();
        int imgWidth = src.getWidth();


        // smallX and smallY end as the first content column and row; largeX and largeY end as the
        // width or height minus the last content column or row. Starting all four at full size
        // means any content found lowers them.
        int smallX = imgWidth, largeX = imgWidth,
                smallY = imgHeight, largeY = imgHeight;
        // Zero, so the left and top bounds sit right on the first content pixel; a larger value
        // would widen only those two bounds by that many pixels.
        int buffer = 0;

        for (int i = 0; i < imgWidth; i++) {
            for (int j = 0; j < imgHeight; j++) {
                if (src.getPixel(i, j) != 0) {
                    if ((i - buffer) < smallX) {
                        smallX = (i - buffer);
                    }
                    // imgWidth - i is smallest for the rightmost content column, so column 7 of a
                    // 10-wide bitmap gives 3.
                    if ((imgWidth - i) < largeX) {
                        largeX = (imgWidth - i);
                    }
                    if ((j - buffer) < smallY) {
                        smallY = (j - buffer);
                    }
                    if ((imgHeight - j) < largeY) {
                        largeY = (imgHeight - j);
                    }

                }
            }
        }

        Log.d("gfg", "left:" + smallX + " right:" + largeX + " top:" + smallY + " bottom:" + largeY);
        // Width is imgWidth - smallX - largeX + 1, the last content column included. Content in
        // columns 2..7 of a 10-wide bitmap gives smallX 2, largeX 3 and width 6. If no pixel is
        // non-zero, the bounds stay at full size, the width comes out negative and createBitmap throws.
        return Bitmap.createBitmap(src, smallX, smallY, imgWidth - smallX - largeX + 1, imgHeight - smallY - largeY + 1);
    }

    /**
     * Rotate bitmap.
     *
     * @param source the source
     * @param angle  the angle
     * @return the bitmap
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        // The rotation is about the origin; createBitmap with a matrix builds a new bitmap sized
        // to the rotated bounds, so a 1062x795 bitmap turned 90 degrees comes out 795x1062.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /* (non-Javadoc)
     * @see android.support.v7.app.AppCompatActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);
        // adLayout is shown while the interstitial loads; this timer hides it after five seconds
        // even when the ad neither loads nor fails.
        adLayout = (RelativeLayout) findViewById(R.id.ll_Ad_Progress);
        adLayout.setVisibility(View.VISIBLE);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adLayout.setVisibility(View.GONE);
            }
        }, 5000);
        loadInterstitialAd();
        bindViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The picture MainActivity stored before starting this screen; it must be non-null here or
        // getWidth throws.
        sourceBitmap = BitmapHolder.bitmap;
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // scale is the screen density, so the 60 dp band becomes height pixels, 180 px at density
        // 3, and is taken off maxHeight.
        float scale = getResources().getDisplayMetrics().density;
        int height = (int) (60 * scale);

        // Room left for the image, the screen size itself is kept for the mask
        maxWidth = screenWidth - (int) (scale);
        maxHeight = screenHeight - (height);

        // Small images grow by 10 percent per pass until the width reaches maxWidth - 20 or the
        // height reaches maxHeight; the check comes before each step, so the final step can carry
        // a side past its limit.
        if (imageWidth < maxWidth && imageHeight < maxHeight) {
            while (!(imageWidth >= maxWidth - 20) && !(imageHeight >= maxHeight)) {
                imageWidth = (int) (imageWidth * 1.1);
                imageHeight = (int) (imageHeight * 1.1);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
            // Only the final size is applied, in one filtered resampling, so the intermediate
            // steps cost no image quality.
            sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, imageWidth, imageHeight, true);
            System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
        } else {
            // Otherwise shrink by 10 percent per pass until both sides fit. With maxWidth 1077 and
            // maxHeight 1740 (a 1080x1920 screen at density 3), 2000x1500 goes 1800x1350,
            // 1620x1215, 1458x1093, 1312x983, 1180x884 and stops at 1062x795; truncation to int
            // lets the aspect ratio drift slightly.
            while (!(imageWidth <= maxWidth) || !(imageHeight <= maxHeight)) {
                imageWidth = (int) (imageWidth * 0.9);
                imageHeight = (int) (imageHeight * 0.9);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
            sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, imageWidth, imageHeight, true);
            System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
        }

        // Runs after the resize, since the crop container is sized from sourceBitmap.
        setupCropView();

    }

    /**
     * Renders the view's current drawing into a new ARGB_8888 bitmap of the view's size; the view
     * must already be laid out, since createBitmap rejects a zero width or height.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }



    /**
     * Bind views.
     */
    private void bindViews() {
        cropItLayout = (RelativeLayout) findViewById(R.id.crop_it);
        resetLayout = (LinearLayout) findViewById(R.id.reset);
        resetLayout.setOnClickListener(this);
        doneLayout = (LinearLayout) findViewById(R.id.done);
        doneLayout.setOnClickListener(this);
        closeLayout = (RelativeLayout) findViewById(R.id.closeView);
        closeLayout.setOnClickListener(this);
        closeIcon = (ImageView) findViewById(R.id.CloseView);
        showImage = (ImageView) findViewById(R.id.show);
        ourImage = (ImageView) findViewById(R.id.our_image);
        rotateLayout = (LinearLayout) findViewById(R.id.rotate);
        rotateLayout.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        rootLayout.setVisibility(View.VISIBLE);
        resetText = (TextView) findViewById(R.id.tv_reset);
        resetIcon = (ImageView) findViewById(R.id.iv_reset);
        doneText = (TextView) findViewById(R.id.tv_done);
        doneIcon = (ImageView) findViewById(R.id.iv_done);
        rotateText = (TextView) findViewById(R.id.tv_rotate);
        rotateIcon = (ImageView) findViewById(R.id.iv_rotate);
        backButton = (ImageView) findViewById(R.id.ivBack);
        // Starts every button in the white, unselected look.
        tintIcons();
    }

    /**
     * Tint icons.
     */
    private void tintIcons() {
        // Resets all three buttons to white; onClick calls this first and then colors only the
        // tapped one with custom_main, so at most one button is highlighted.
        resetIcon.setColorFilter(getResources().getColor(R.color.white));
        resetText.setTextColor(getResources().getColor(R.color.white));
        rotateIcon.setColorFilter(getResources().getColor(R.color.white));
        rotateText.setTextColor(getResources().getColor(R.color.white));
        doneIcon.setColorFilter(getResources().getColor(R.color.white));
        doneText.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Save image.
     */
    private void saveImage() {
        // Not cancelable, so the user cannot act during the one-second wait before the capture.
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
        progressDialog.setCancelable(false);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // The capture of rootLayout is trimmed to its non-empty content and left in
                // BitmapHolder.bitmap, where MainActivity picks it up on RESULT_OK for request
                // 3000.
                BitmapHolder.bitmap = captureView(rootLayout);
                BitmapHolder.bitmap = cropToContent(BitmapHolder.bitmap);

                ourImage.setImageBitmap(null);
                setupCropView();
                progressDialog.dismiss();
                setResult(RESULT_OK);
                finish();

            }
        }, 1000);
    }

    /**
     * Sets the up crop view.
     */
    private void setupCropView() {
        // cropItLayout is sized to the bitmap in pixels so the container matches the bitmap the
        // new CropView is built on.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropItLayout.getLayoutParams();
        params.height = sourceBitmap.getHeight();
        params.width = sourceBitmap.getWidth();
        cropItLayout.setLayoutParams(params);
        cropView = new CropView(FreeCropActivity.this, sourceBitmap);
        // Each call replaces the earlier CropView, so only the current bitmap stays in cropItLayout.
        cropItLayout.removeAllViews();
        cropItLayout.addView(cropView);
    }

    /* (non-Javadoc)
     * @see android.support.v7.app.AppCompatActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Only the default behaviour: the activity finishes without setting a result, so
        // MainActivity's request 3000 branch does not run.
        super.onBackPressed();
    }

    private void loadInterstitialAd() {
        // The placement id comes from the fb_inter string resource; loadAd at the end starts the
        // request and the callbacks below run later.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On failure the overlay is hidden two seconds later instead of waiting for the
                // five-second timer.
                Log.e("hik", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adLayout.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads, right after the overlay is hidden.
                if (interstitialAd != null) {
                    if (interstitialAd.isAdLoaded()) {
                        adLayout.setVisibility(View.GONE);
                        interstitialAd.show();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    public void applyMask(boolean inside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        // The mask has the screen size, not the bitmap size, so the path and the bitmap drawn at
        // 0,0 both fit inside it; the area beyond the bitmap stays transparent.
        Bitmap mask = Bitmap.createBitmap(screenWidth, screenHeight, sourceBitmap.getConfig());
        Canvas c = new Canvas(mask);
        Paint paint = new Paint();
        // A 40 px normal blur feathers the edge of the filled outline, giving the cut a soft
        // border.
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        int i;
        Path path = new Path();

        // No moveTo comes first, so the path starts at the canvas origin before joining the
        // CropView points in order; drawPath with the default fill style fills the enclosed area.
        for (i = 0; i < CropView.points.size(); i++) {
            path.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
        }
        System.out.println("points" + CropView.points.size());

        c.drawPath(path, paint);
        // SRC_IN keeps source pixels only where the outline was painted, keeping the traced
        // region; SRC_OUT keeps them only where it was not, removing it. In both, the blurred
        // alpha of the outline sets the opacity at the edge.
        if (inside) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        c.drawBitmap(sourceBitmap, 0, 0, paint);
        ourImage.setImageBitmap(mask);

    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View vID) {
        // Each button case first returns all buttons to white with tintIcons, then colors the
        // tapped one.
        switch (vID.getId()) {

            case R.id.closeView:
                closeLayout.setVisibility(View.GONE);
                break;

            case R.id.reset:
                tintIcons();
                resetIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                resetText.setTextColor(getResources().getColor(R.color.custom_main));
                // Reset drops the mask preview and puts a fresh CropView over the current
                // sourceBitmap, so an earlier rotation is kept.
                ourImage.setImageBitmap(null);
                setupCropView();
                break;


            case R.id.done:
                tintIcons();
                doneIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                doneText.setTextColor(getResources().getColor(R.color.custom_main));
                rootLayout.setVisibility(View.VISIBLE);
                // With no traced points there is nothing to mask, so a snackbar asks for an
                // outline instead of saving.
                if (CropView.points.size() == 0) {
                    Snackbar snackbar = Snackbar
                            .make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);

// Changing message text color
                    ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);

                    snackbar.show();
                } else {
                    // CropView decides whether the inside or the outside of the outline is kept;
                    // applyMask runs first so ourImage holds the masked result before saveImage's
                    // delayed capture.
                    boolean cropInside = CropView.isCropInside();
                    System.out.println("boolean_value" + cropInside);
                    applyMask(cropInside);
                    saveImage();
                }
                break;


            case R.id.rotate:
                tintIcons();

                rotateIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                rotateText.setTextColor(getResources().getColor(R.color.custom_main));
                // Always 90, so each tap turns the current bitmap a further 90° clockwise. The
                // rotated bitmap is shrunk, where it must be, into the room that onCreate fitted
                // the image to.
                rotation = 90;
                sourceBitmap = rotateBitmap(sourceBitmap, rotation);
                // fit never exceeds 1, so a rotated bitmap is only ever shrunk: 2154x1000 with
                // maxWidth 1077 gets fit 0.5 and becomes 1077x500.
                float fit = Math.min(1f, Math.min((float) maxWidth / sourceBitmap.getWidth(), (float) maxHeight / sourceBitmap.getHeight()));
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) (sourceBitmap.getWidth() * fit), (int) (sourceBitmap.getHeight() * fit), true);
                ourImage.setImageBitmap(null);
                setupCropView();
                break;


        }
    }
}
