/*
 * Composes the final picture from a cut-out foreground and a background, with opacity and
 * edge-blur controls. The gallery button picks a photo, fits it to the screen and passes it
 * through BitmapHolder.bitmap to FreeCropActivity (request 3000), whose cut-out returns the same
 * way and is shown with a feathered edge. The background list either sets a stored drawable or, at
 * position 0, picks a photo that CropImage crops to 11:16. pickingBackground tells the picker and
 * permission callbacks which flow is running. Done captures frameContainer into
 * BitmapHolder.bitmap and opens EditImgActivity.
 */
package com.app.greenapp.cutpastephotomaker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.greenapp.cutpastephotomaker.R;
import com.app.greenapp.cutpastephotomaker.view.HorizontalListView;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;

import adapter.FrameAdapter;
import listener.DragTouchListener;
import model.BackgroundItem;
import holder.BitmapHolder;

/**
 * The Class MainActivity.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by populateBackgrounds and shared with FrameAdapter; its indices match the frameList
     * positions.
     */
    ArrayList<BackgroundItem> backgrounds;
    public static int selectedFrame;
    TextView label1, label2, label3;


    FrameAdapter adapter;
    FrameLayout frameContainer;
    /**
     * The unblurred cut-out; every blur is computed from this, never from the bitmap on screen, so
     * blurs do not stack.
     */
    Bitmap originalBitmap;
    HorizontalListView frameList;
    ImageView previewImage, backIcon, doneIcon, backgroundImage;

    LinearLayout backgroundLayout, galleryLayout, adjustLayout, adjustButton;
    ImageView icon1, icon2, icon3;
    Bitmap backgroundBitmap;
    /**
     * Last blur radius applied to previewImage, set from the seekbar or to 50 when a cut-out
     * returns.
     */
    int blurRadius = 150;
    /**
     * The is selected.
     */
    public static boolean imageSelected;
    /**
     * Holds the picked photo while READ_EXTERNAL_STORAGE is requested, so
     * onRequestPermissionsResult can resume with it.
     */
    Uri pendingPhotoUri;
    /**
     * True while a background photo is being chosen, false for a foreground photo; the picker,
     * crop and permission callbacks read it to decide whether the image becomes the background or
     * goes to FreeCropActivity.
     */
    boolean pickingBackground = false;
    SeekBar seekBar;
    SeekBar blurIntensityBar;


    /**
     * Capture view.
     *
     * @param v the v
     * @return the bitmap
     */
    private Bitmap captureView(View v) {
        // Draws the view's current look, children included, into a new ARGB_8888 bitmap of its
        // size; a view not yet laid out has zero size and makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(
                v.getWidth(),
                v.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(b);
        v.draw(canvas);

        return b;
    }


    /* (non-Javadoc)
     * @see android.support.v7.app.AppCompatActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
    }

    private Bitmap scaleToScreen(Bitmap src) {
        // The target size is the default display's size in pixels.
        Display display = getWindowManager().getDefaultDisplay();
        int targetWidth = display.getWidth();
        int targetHeight = display.getHeight();

        int imgHeight;
        int imgWidth;

        // Portrait images are fitted to the screen height, all others (square included) to the
        // screen width, keeping the aspect ratio. On a 1080x1920 screen, 3000x4000 becomes
        // 1440x1920, wider than the screen, and 4000x3000 becomes 1080x810.
        boolean verticalLayout = src.getHeight() > src.getWidth();
        if (verticalLayout) {
            imgWidth = src.getWidth() * targetHeight / src.getHeight();
            imgHeight = targetHeight;
        } else {
            imgHeight = src.getHeight() * targetWidth / src.getWidth();
            imgWidth = targetWidth;
        }

        // filter false means nearest-neighbour sampling, which is faster but can leave jagged
        // edges when shrinking.
        return Bitmap.createScaledBitmap(src, imgWidth, imgHeight, false);
    }

    /**
     * Start crop.
     *
     * @param uri the uri
     */
    private void startCrop(Uri uri) {
        // The crop result comes back to onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(uri).setAspectRatio(11, 16)
                .start(MainActivity.this);
    }

    /**
     * Bind views.
     */
    private void bindViews() {
        // Must exist before populateBackgrounds fills it and the adapter receives it.
        backgrounds = new ArrayList<>();
        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);

        doneIcon = (ImageView) findViewById(R.id.iv_done);
        doneIcon.setOnClickListener(this);


        previewImage = (ImageView) findViewById(R.id.ivImg);
        // Shows whatever BitmapHolder held when this screen opened and keeps it as the unblurred
        // source.
        previewImage.setImageBitmap(BitmapHolder.bitmap);
        originalBitmap = BitmapHolder.bitmap;
        previewImage.setOnTouchListener(new DragTouchListener());

        frameContainer = (FrameLayout) findViewById(R.id.frm_main);
        backgroundImage = (ImageView) findViewById(R.id.iv_backgroundimg);
        backgroundLayout = (LinearLayout) findViewById(R.id.ll_background);
        backgroundLayout.setOnClickListener(this);
        galleryLayout = (LinearLayout) findViewById(R.id.ll_gallery);
        galleryLayout.setOnClickListener(this);
        adjustButton = (LinearLayout) findViewById(R.id.ll_adjust);
        adjustButton.setOnClickListener(this);


        icon1 = (ImageView) findViewById(R.id.iv1);
        icon2 = (ImageView) findViewById(R.id.iv2);
        icon3 = (ImageView) findViewById(R.id.iv3);
        label1 = (TextView) findViewById(R.id.txt1);
        label2 = (TextView) findViewById(R.id.txt2);
        label3 = (TextView) findViewById(R.id.txt3);

        frameList = (HorizontalListView) findViewById(R.id.hlv_frame);


        populateBackgrounds();
        adapter = new FrameAdapter(MainActivity.this, backgrounds);
        frameList.setAdapter(adapter);


        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 starts the background photo flow; any other position shows that
                // item's drawable at once.
                adapter.notifyDataSetChanged();

                if (position == 0) {
                    pickingBackground = true;
                    openImagePicker();
                } else {
                    backgroundImage.setImageDrawable(getResources().getDrawable(backgrounds.get(position).getBackgroundRes()));
                }
            }

        });

        adjustLayout = (LinearLayout) findViewById(R.id.ll_seekbar);
        seekBar = (SeekBar) findViewById(R.id.seek_opacity);

        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress is shifted by 30 so the image never drops below 30 percent opacity:
                // progress 0 gives alpha 0.3, and the starting 50 gives 0.8, the alpha set when a
                // cut-out returns.
                progress = progress + 30;
                float actualProgress = (float) progress / (float) 100;
                previewImage.setAlpha(actualProgress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        blurIntensityBar = (SeekBar) findViewById(R.id.seek_sideblur);
        blurIntensityBar.setProgress(50);
        blurIntensityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // BlurMaskFilter takes only a positive radius, so progress 0 is applied as 1. Each
                // change reblurs originalBitmap with the new radius, and the content description
                // stores that radius as text.
                if (progress == 0) {
                    previewImage.setImageBitmap(applyBlur(originalBitmap, 1));
                    previewImage.setContentDescription("1");
                    blurRadius = 1;

                } else {
                    previewImage.setImageBitmap(applyBlur(originalBitmap, progress));
                    previewImage.setContentDescription("" + progress);
                    blurRadius = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    private void openImagePicker() {
        // When CropImage reports that camera permission must be asked explicitly, it is requested
        // with code 2011 instead of opening the chooser; otherwise the chooser opens and returns
        // with PICK_IMAGE_CHOOSER_REQUEST_CODE.
        if (CropImage.isExplicitCameraPermissionRequired(this)) {
            this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 2011);
        } else {
            CropImage.startPickImageActivity(this);
        }
    }

    private void populateBackgrounds() {
        // Fourteen entries; the first sits at position 0, which the item click treats as the
        // pick-a-photo entry rather than a background.
        backgrounds.add(new BackgroundItem(R.drawable.img, R.drawable.img));
        backgrounds.add(new BackgroundItem(R.drawable.back_thumb_1, R.drawable.back_1));
        backgrounds.add(new BackgroundItem(R.drawable.back_thumb_2, R.drawable.back_2));
        backgrounds.add(new BackgroundItem(R.drawable.back_thumb_3, R.drawable.back_3));
        backgrounds.add(new BackgroundItem(R.drawable.back_thumb_4, R.drawable.back_4));
        backgrounds.add(new BackgroundItem(R.drawable.back_thumb_5, R.drawable.back_5));
        backgrounds.add(new BackgroundItem(R.drawable.back_thumb_6, R.drawable.back_6));
        backgrounds.add(new BackgroundItem(R.drawable.back_thumb_7, R.drawable.back_7));
        backgrounds.add(new BackgroundItem(R.drawable.back_thumb_8, R.drawable.back_8));
        backgrounds.add(new BackgroundItem(R.drawable.back_thumb_9, R.drawable.back_9));
        backgrounds.add(new BackgroundItem(R.drawable.back_thumb_10, R.drawable.back_10));
        backgrounds.add(new BackgroundItem(R.drawable.back_thumb_11, R.drawable.back_11));
        backgrounds.add(new BackgroundItem(R.drawable.back_thumb_12, R.drawable.back_12));
        backgrounds.add(new BackgroundItem(R.drawable.back_thumb_13, R.drawable.back_13));
    }

    Bitmap applyBlur(Bitmap image, int radius) {
        // The output has the image's size and config and starts transparent, so only what the two
        // draws below add will show.
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));

        // A rectangle inset by radius on each side; blurred by the same radius, its alpha falls
        // off toward the borders. For a 1080x1440 image at radius 50 it spans 50..1030 by 50..1390
        // and fades over about 50 px on each side.
        Path path = new Path();
        path.moveTo(radius, radius); // top left
        path.lineTo(canvas.getWidth() - radius, radius); // top right
        path.lineTo(canvas.getWidth() - radius, canvas.getHeight() - radius); // bottom right
        path.lineTo(radius, canvas.getHeight() - radius); // bottom left
        path.lineTo(radius, radius); // back to top left
        path.close();

        canvas.drawPath(path, paint);

        // SRC_IN keeps each image pixel scaled by the mask's alpha, so the image fades out at its
        // edges while the centre stays unchanged.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, 0f, 0f, paint);
        return bitmap;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker result; the URI may need storage permission before it can be read, and the
        // next step then depends on pickingBackground.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                this.pendingPhotoUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            } else {
                // no permissions required or already granted, can start crop image activity
                if (pickingBackground) {
                    // Background photos go through the cropper first; the foreground path below
                    // skips it.
                    startCrop(imageUri);
                } else {
                    try {
                        // The full-size picture is decoded, fitted to the screen and passed to
                        // FreeCropActivity through the static BitmapHolder, not the intent. A
                        // failure is told in a toast.
                        BitmapHolder.bitmap = scaleToScreen(MediaStore.Images.Media.getBitmap(
                                getContentResolver(), imageUri));
                        Intent intent = new Intent(MainActivity.this, FreeCropActivity.class);
                        startActivityForResult(intent, 3000);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Toast.makeText(this, "Could not open this picture", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
        // result of the crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            Bitmap croppedBitmap;
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // cropped image location
                Uri resultUri = result.getUri();

                try {
                    if (pickingBackground) {
                        croppedBitmap = MediaStore.Images.Media.getBitmap(
                                getContentResolver(), resultUri);
                        // Fitted to the screen like other photos; clearing the drawable first
                        // replaces any stored background shown before.
                        backgroundBitmap = scaleToScreen(croppedBitmap);
                        backgroundImage.setImageDrawable(null);
                        backgroundImage.setImageBitmap(backgroundBitmap);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Toast.makeText(this, "Could not open this picture", Toast.LENGTH_SHORT).show();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // result.getError carries the cropper's exception for the message.
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_SHORT).show();
            }

        }

        // The cut-out from FreeCropActivity replaces originalBitmap, the adjust panel opens in
        // place of the background list, and the preview starts at alpha 0.8 with blur 50, the
        // values both seekbars give at their starting position of 50.
        if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            imageSelected = true;
            originalBitmap = BitmapHolder.bitmap;
            previewImage.setImageBitmap(originalBitmap);
            adjustLayout.setVisibility(View.VISIBLE);
            frameList.setVisibility(View.GONE);
            previewImage.setAlpha(.8f);
            previewImage.setImageBitmap(applyBlur(originalBitmap, 50));
            previewImage.setContentDescription("50");
            blurRadius = 50;
        }
        // Returning from EditImgActivity (started with 11 by the Done button) or from request 1111
        // closes this screen with RESULT_OK, whatever the result code.
        if (requestCode == 1111 || requestCode == 11) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /* (non-Javadoc)
     * @see android.support.v7.app.AppCompatActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open panel; only with both panels hidden does it leave the screen.
        if (frameList.getVisibility() == View.VISIBLE || adjustLayout.getVisibility() == View.VISIBLE) {
            frameList.setVisibility(View.GONE);
            adjustLayout.setVisibility(View.GONE);
        } else super.onBackPressed();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_done:
                // The whole composition is captured and handed on through BitmapHolder.bitmap,
                // replacing the cut-out stored there.
                BitmapHolder.bitmap = captureView(frameContainer);
                Intent intent = new Intent(MainActivity.this, EditImgActivity.class);
                startActivityForResult(intent, 11);
                break;

            // Foreground flow: both panels close and pickingBackground is cleared so the chosen
            // photo goes to FreeCropActivity.
            case R.id.ll_gallery:
                frameList.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.GONE);
                pickingBackground = false;
                openImagePicker();
                break;

            case R.id.ll_adjust:
                // Adjust and Background each toggle their own panel and close the other, so at
                // most one is open.
                if (adjustLayout.getVisibility() == View.VISIBLE) {
                    adjustLayout.setVisibility(View.GONE);
                } else {
                    adjustLayout.setVisibility(View.VISIBLE);
                    frameList.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_background:
                if (frameList.getVisibility() == View.VISIBLE) {
                    frameList.setVisibility(View.GONE);
                } else {
                    frameList.setVisibility(View.VISIBLE);
                    adjustLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request 201 is handled here; it resumes with pendingPhotoUri exactly as
        // onActivityResult would have, while a denial or empty result ends in a toast.
        if (requestCode == 201) {
            if (pendingPhotoUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pickingBackground) {
                    startCrop(pendingPhotoUri);
                } else {
                    try {
                        BitmapHolder.bitmap = scaleToScreen(MediaStore.Images.Media.getBitmap(getContentResolver(), pendingPhotoUri));
                        Intent intent = new Intent(MainActivity.this, FreeCropActivity.class);
                        startActivityForResult(intent, 3000);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Toast.makeText(this, "Could not open this picture", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
