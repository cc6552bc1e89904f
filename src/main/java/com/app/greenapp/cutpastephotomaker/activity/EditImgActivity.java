/*
 * Lets the user edit the image held in BitmapHolder. Effects picked from one horizontal list
 * change the ImageView. Stickers from a second list, and text returned by AddTextActivity, become
 * StickerView overlays in a frame laid over the image. Only one sticker at a time is in edit mode;
 * tempView tracks it, and any tap on the frame or toolbar clears it. Done runs EditSaveTask, which
 * captures the whole frame on the UI thread, crops it to its non-transparent pixels, writes it as
 * a JPEG off the UI thread and then opens the share screen unless the write failed.
 */
package com.app.greenapp.cutpastephotomaker.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import listener.EditStateListener;
import adapter.EffectAdapter;
import adapter.StickerAdapter;
import holder.BitmapHolder;
import holder.ImageState;

import com.app.greenapp.cutpastephotomaker.R;
import com.app.greenapp.cutpastephotomaker.view.HorizontalListView;
import com.app.greenapp.cutpastephotomaker.view.ImageEffects;
import com.app.greenapp.cutpastephotomaker.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EditImgActivity extends AppCompatActivity {

    /**
     * The effect and sticker panels are shown one at a time, while textButton opens a separate
     * screen instead of a panel.
     */
    LinearLayout effectPanel, stickerPanel, textButton;
    RelativeLayout main_frame;
    LinearLayout llEffect, llSticker;
    FrameLayout stickerContainer;
    // Stickers
    ArrayList<View> svList = new ArrayList<>();
    //// Effects
    ArrayList<Integer> effectsIcons;
    EffectAdapter effectAdapter;
    HorizontalListView lv_effect;
    ////Stickers
    HorizontalListView lv_sticker;
    StickerAdapter stickerAdapter;
    /**
     * Drawable ids in list order; a click at position n adds a sticker for stickerIcons.get(n).
     */
    ArrayList<Integer> stickerIcons;
    ImageView toolbarDone;
    ImageView toolbarBack;
    ImageView iv_img;
    /**
     * Static, so the last saved path and file are shared by all instances and readable from other
     * classes; imagePath is null after a failed write.
     */
    public static String imagePath;
    public static File imageFile;
    /**
     * The one sticker currently in edit mode, or null before any sticker has been selected.
     */
    StickerView tempView;
    /**
     * Runs before every toolbar action and on any tap of main_frame so no sticker stays in edit
     * mode; it does nothing while no sticker has been selected.
     */
    EditStateListener editStateListener = new EditStateListener() {
        @Override
        public void exitEditMode() {
            if (tempView != null)
                tempView.setInEdit(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_img);

        effectsIcons = new ArrayList<>();
        stickerIcons = new ArrayList<>();

        iv_img = (ImageView) findViewById(R.id.iv_img);
        // The image to edit is read from the shared BitmapHolder.bitmap, and the same field is
        // overwritten with the edited result when saving.
        iv_img.setImageBitmap(BitmapHolder.bitmap);
        toolbarBack = (ImageView) findViewById(R.id.ivBack);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        llEffect = (LinearLayout) findViewById(R.id.llEffect);
        llSticker = (LinearLayout) findViewById(R.id.llSticker);
        effectPanel = (LinearLayout) findViewById(R.id.ll_effect);
        stickerPanel = (LinearLayout) findViewById(R.id.ll_sticker);
        textButton = (LinearLayout) findViewById(R.id.llText);
        lv_effect = (HorizontalListView) findViewById(R.id.hlv_effect);
        // setupEffects uses lv_effect, so it must run after the lookup above.
        setupEffects();

        stickerContainer = (FrameLayout) findViewById(R.id.fl_sticker);
        lv_sticker = (HorizontalListView) findViewById(R.id.hlv_sticker);
        // stickerIcons must be filled before the adapter is built on it and before item clicks
        // look up positions in it.
        loadStickers();
        stickerAdapter = new StickerAdapter(this, stickerIcons);
        lv_sticker.setAdapter(stickerAdapter);
        lv_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addSticker(stickerIcons.get(position));
            }
        });

        main_frame = (RelativeLayout) findViewById(R.id.main_frm);
        main_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editStateListener.exitEditMode();
            }
        });


        toolbarDone = (ImageView) findViewById(R.id.ivSave);

        llEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editStateListener.exitEditMode();
                // Tapping the effect button toggles its panel, and opening it also hides the
                // sticker panel, so at most one panel shows.
                if (effectPanel.getVisibility() == View.VISIBLE) {
                    effectPanel.setVisibility(View.GONE);

                } else {
                    effectPanel.setVisibility(View.VISIBLE);
                    stickerPanel.setVisibility(View.GONE);
                }
            }
        });

        llSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editStateListener.exitEditMode();
                // The same toggle as the effect button, with the two panels' roles swapped.
                if (stickerPanel.getVisibility() == View.VISIBLE) {
                    stickerPanel.setVisibility(View.GONE);

                } else {
                    stickerPanel.setVisibility(View.VISIBLE);
                    effectPanel.setVisibility(View.GONE);
                }
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editStateListener.exitEditMode();
                effectPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                // Request code 111 is matched in onActivityResult, where a RESULT_OK turns
                // ImageState's bitmap into a new sticker.
                startActivityForResult(new Intent(EditImgActivity.this, AddTextActivity.class), 111);
            }
        });


        toolbarDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Edit mode is cleared, the panels are hidden and both layers made visible first,
                // because startSave captures main_frame exactly as drawn, and a view that is not
                // visible draws nothing.
                editStateListener.exitEditMode();
                stickerPanel.setVisibility(View.GONE);
                effectPanel.setVisibility(View.GONE);

                iv_img.setVisibility(View.VISIBLE);
                stickerContainer.setVisibility(View.VISIBLE);

                startSave();
            }
        });

    }

    /**
     * Draws the view and its children into a new ARGB_8888 bitmap of the view's current size, so
     * it needs a laid-out view: a zero width or height makes createBitmap throw. Areas the view
     * leaves unpainted stay transparent, and trimTransparent crops them away later.
     */
    private Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Moves edit mode from the previous selection to the given sticker, which keeps at most one
     * sticker in edit at a time.
     */
    private void selectSticker(StickerView sticker) {

        if (tempView != null)
            tempView.setInEdit(false);

        tempView = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Creates a StickerView for a drawable id, wires its delete, edit and bring-to-top callbacks
     * to svList and the container, and then selects it.
     */
    private void addSticker(int resid) {

        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(resid);
        sticker.setOperationListener(new StickerView.StickerListener() {
            @Override
            public void onDeleteClick() {
                // Delete removes the sticker from both the list and the container, so the two stay
                // in step.
                svList.remove(sticker);
                stickerContainer.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                tempView.setInEdit(false);
                tempView = stickerView;
                tempView.setInEdit(true);

            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of svList; with three stickers and this one at
                // index 0, it is removed and appended, ending at index 2. A sticker that is
                // already last is left as is.
                int index = svList.indexOf(stickerView);
                if (index == svList.size() - 1) {
                    return;
                }
                View stk = svList.remove(index);
                svList.add(svList.size(), stk);


            }

        });

        // The container is resized to iv_img's width and height at the time of the click and
        // centered, so stickers lie over the image area.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iv_img.getWidth(), iv_img.getHeight());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerContainer.setLayoutParams(lp);
        stickerContainer.addView(sticker);
        svList.add(sticker);
        selectSticker(sticker);

    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a "Cut Paste Photo Maker" folder on external
     * storage. The file is named from the current time as 8 date digits, an underscore and 6 time
     * digits, and the media scanner is then asked to index it.
     */
    private void saveBitmap(Bitmap bitmap) {
        File sdcard = Environment.getExternalStorageDirectory();
        File folder = new File(sdcard.getAbsolutePath()
                + "/Cut Paste Photo Maker");

        // mkdirs returns false when the folder already exists; its result is not checked, so that
        // case passes through.
        folder.mkdirs();


        // Names have one-second resolution, so two saves within the same second share a name, and
        // FileOutputStream truncates and overwrites the earlier file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        String fileName = dateFormat.format(date) + ".jpeg";
        imageFile = new File(folder, fileName);
        imageFile.renameTo(imageFile);
        String fileUri = "file://" + sdcard.getAbsolutePath() + "/Cut Paste Photo Maker/" + fileName;
        // imagePath and imageFile are set before the write; a failed write deletes the file and
        // clears imagePath, so the share screen is not opened.
        imagePath = sdcard.getAbsolutePath() + "/Cut Paste Photo Maker/" + fileName;

        Log.d("cache uri=", fileUri);

        // Try-with-resources closes the stream even if compress throws, and any exception lands in
        // the catch below.
        try (OutputStream fout = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

            // The scan broadcast is sent only after a write without exceptions, so the gallery
            // indexes a finished file.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));


        } catch (Exception e) {
            e.printStackTrace();
            imageFile.delete();
            imagePath = null;
        }


    }

    /**
     * Each call starts a new EditSaveTask, whose stages run in order: onPreExecute,
     * doInBackground, then onPostExecute.
     */
    private void startSave() {
        new EditSaveTask().execute();
    }

    /**
     * Fills stickerIcons with 33 drawable ids; clearing first keeps a repeated call from
     * duplicating entries.
     */
    private void loadStickers() {
        stickerIcons.clear();
        stickerIcons.add(R.drawable.sticker1);
        stickerIcons.add(R.drawable.sticker2);
        stickerIcons.add(R.drawable.sticker3);
        stickerIcons.add(R.drawable.sticker4);
        stickerIcons.add(R.drawable.sticker5);
        stickerIcons.add(R.drawable.sticker6);
        stickerIcons.add(R.drawable.sticker7);
        stickerIcons.add(R.drawable.sticker8);
        stickerIcons.add(R.drawable.sticker9);
        stickerIcons.add(R.drawable.sticker10);
        stickerIcons.add(R.drawable.sticker11);
        stickerIcons.add(R.drawable.sticker12);
        stickerIcons.add(R.drawable.sticker13);
        stickerIcons.add(R.drawable.sticker14);
        stickerIcons.add(R.drawable.sticker15);
        stickerIcons.add(R.drawable.sticker16);
        stickerIcons.add(R.drawable.sticker17);
        stickerIcons.add(R.drawable.sticker18);
        stickerIcons.add(R.drawable.sticker19);
        stickerIcons.add(R.drawable.sticker20);
        stickerIcons.add(R.drawable.sticker21);
        stickerIcons.add(R.drawable.sticker22);
        stickerIcons.add(R.drawable.sticker23);
        stickerIcons.add(R.drawable.sticker24);
        stickerIcons.add(R.drawable.sticker25);
        stickerIcons.add(R.drawable.sticker26);
        stickerIcons.add(R.drawable.sticker27);
        stickerIcons.add(R.drawable.sticker28);
        stickerIcons.add(R.drawable.sticker29);
        stickerIcons.add(R.drawable.sticker30);
        stickerIcons.add(R.drawable.sticker31);
        stickerIcons.add(R.drawable.sticker32);
        stickerIcons.add(R.drawable.sticker33);




    }

    private void setupEffects() {
        // Builds 13 entries that all use the same thumbnail drawable, so the list offers positions
        // 0 to 12.
        for (int i = 0; i < 13; i++) {
            effectsIcons.add(R.drawable.effect_thumb);
        }
        effectAdapter = new EffectAdapter(EditImgActivity.this, effectsIcons);
        lv_effect.setAdapter(effectAdapter);
        lv_effect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the chosen position in the adapter and refreshes the list so its items
                // redraw with the new selection.
                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();
                // Each position maps to one ImageEffects method that acts on iv_img directly, and
                // the later frame capture picks up whatever that view then shows.
                if (position == 0)
                    ImageEffects.applyEffect0(iv_img);
                else if (position == 1)
                    ImageEffects.applyEffect1(iv_img);
                else if (position == 2)
                    ImageEffects.applyEffect2(iv_img);
                else if (position == 3)
                    ImageEffects.applyEffect3(iv_img);
                else if (position == 4)
                    ImageEffects.applyEffect4(iv_img);
                else if (position == 5)
                    ImageEffects.applyEffect5(iv_img);
                else if (position == 6)
                    ImageEffects.applyEffect6(iv_img);
                else if (position == 7)
                    ImageEffects.applyEffect7(iv_img);
                else if (position == 8)
                    ImageEffects.applyEffect8(iv_img);
                else if (position == 9)
                    ImageEffects.applyEffect9(iv_img);
                else if (position == 10)
                    ImageEffects.applyEffect10(iv_img);
                else if (position == 11)
                    ImageEffects.applyEffect11(iv_img);
                else if (position == 12)
                    ImageEffects.applyEffect12(iv_img);
                else if (position == 13)
                    ImageEffects.applyEffect13(iv_img);
            }
        });


    }

    /**
     * Holds the progress dialog across the two UI-thread stages; the String result is always null
     * and is only passed through.
     */
    private class EditSaveTask extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the frame is captured here, before
            // the dialog shows; the dialog is dismissed in onPostExecute once the file is written.
            BitmapHolder.bitmap = captureView(main_frame);
            pd = new ProgressDialog(EditImgActivity.this);
            pd.setMessage("Please Wait...");
            pd.show();
        }

        /**
         * Called from doInBackground, so it runs off the UI thread and works only on bitmaps and
         * files, not on views.
         */
        protected String saveInBackground(String... arg0) {
            publishProgress("Sleeping...");

            // Order matters: crop the captured frame's transparent border off, then write. The
            // result replaces BitmapHolder.bitmap.
            BitmapHolder.bitmap = trimTransparent(BitmapHolder.bitmap);
            saveBitmap(BitmapHolder.bitmap);
            return null;
        }

        /**
         * Called from onPostExecute on the UI thread; imagePath is null here only when
         * saveBitmap's write threw, and then a toast replaces the share screen.
         */
        protected void showShareScreen(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            if (imagePath == null) {
                Toast.makeText(EditImgActivity.this, "Could not save the picture", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(EditImgActivity.this, ShareActivity.class);
            // Request code 300 is handled in onActivityResult.
            startActivityForResult(intent, 300);

        }

        @Override
        protected String doInBackground(String... arg0) {
            return saveInBackground(arg0);
        }

        @Override
        protected void onPostExecute(String result) {
            showShareScreen(result);
        }
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if all are transparent
    Bitmap trimTransparent(Bitmap bmp) {
        // The bounds start inverted, with the smallest at the size and the largest at -1, so the
        // first visible pixel sets all four. For example, in a 4x3 bitmap whose only visible
        // pixels are (1,0) and (2,2), the crop starts at (1,0) and is 2 wide and 3 high.
        int smallX = bmp.getWidth();
        int largeX = -1;
        int smallY = bmp.getHeight();
        int largeY = -1;
        int i, j;
        for (i = 0; i < bmp.getHeight(); i++) {
            for (j = 0; j < bmp.getWidth(); j++) {
                // Shifting the ARGB int right by 24 sign-extends, so the mask is needed to get an
                // alpha from 0 to 255; any nonzero alpha counts as visible.
                if (((bmp.getPixel(j, i) >> 24) & 0xFF) > 0) {
                    if (j < smallX) {
                        smallX = j;
                    }
                    if (j > largeX) {
                        largeX = j;
                    }
                    if (i < smallY) {
                        smallY = i;
                    }
                    if (i > largeY) {
                        largeY = i;
                    }
                }
            }
        }
        // Bounds that are still inverted mean no pixel was visible.
        if (largeX < smallX || largeY < smallY) {
            return null;
        }
        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1,
                largeY - smallY + 1);
    }

    /**
     * Scales every pixel's alpha by transparentDegree/255, because DST_IN keeps the destination
     * color and multiplies its alpha by the source alpha. An immutable input is copied first,
     * since a Canvas can draw only into a mutable bitmap.
     */
    public Bitmap applyAlpha(Bitmap sourceImg, int transparentDegree) {
        if (!sourceImg.isMutable())
            sourceImg = sourceImg.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(sourceImg);

        // Only the low 8 bits are kept: 128 gives the color 0x80000000, so an opaque pixel ends
        // with an alpha of about 128, while 300 wraps to 44.
        canvas.drawColor((transparentDegree & 0xff) << 24, PorterDuff.Mode.DST_IN);

        return sourceImg;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the share screen is passed on to this screen's caller, and this screen
        // then closes.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                // The returned bitmap is written back to ImageState, which replaces the source
                // whenever a mutable copy was made.
                ImageState.bitmap = applyAlpha(ImageState.bitmap, ImageState.alpha); // Converting alpha value to transparent color
                // The upscale doubles each side without filtering, so a 200x50 bitmap becomes
                // 400x100 with pixels repeated rather than blended.
                ImageState.bitmap = Bitmap.createScaledBitmap(ImageState.bitmap, ImageState.bitmap.getWidth() * 2, ImageState.bitmap.getHeight() * 2, false); // doubling the bitmap size

                final StickerView sticker = new StickerView(this);
                sticker.setBitmap(ImageState.bitmap);
                // These are the same callbacks addSticker wires, so these stickers can be deleted,
                // selected and reordered in the same way.
                sticker.setOperationListener(new StickerView.StickerListener() {
                    @Override
                    public void onDeleteClick() {
                        svList.remove(sticker);
                        stickerContainer.removeView(sticker);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        tempView.setInEdit(false);
                        tempView = stickerView;
                        tempView.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        int index = svList.indexOf(stickerView);
                        if (index == svList.size() - 1) {
                            return;
                        }
                        View stk = svList.remove(index);
                        svList.add(svList.size(), stk);
                    }

                });
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iv_img.getWidth(), iv_img.getHeight());
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                stickerContainer.setLayoutParams(lp); // placing sticker in center
                stickerContainer.addView(sticker);
                svList.add(sticker);

                selectSticker(sticker);
            }
        }
    }
}
