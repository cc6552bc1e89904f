/*
 * Walks from ThirdSplashActivity into MainActivity and checks photo picking, permission requests,
 * placing a cut-out, its sliders and drag, backgrounds and the done step. DecodingMediaShadow lets
 * MediaStore.getBitmap decode the real stream. Results between screens are passed back by hand
 * with receiveResult. BitmapHolder carries pictures to and from FreeCropActivity and is cleared
 * before MainActivity is built, so a picture from earlier cannot carry over.
 */
package com.app.greenapp.cutpastephotomaker.activity;

import static android.Manifest.permission.*;
import static android.app.Activity.RESULT_OK;
import static android.graphics.Color.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.app.greenapp.cutpastephotomaker.DecodingMediaShadow;
import com.app.greenapp.cutpastephotomaker.R;
import com.app.greenapp.cutpastephotomaker.splashExit.activities.ThirdSplashActivity;
import com.app.greenapp.cutpastephotomaker.view.HorizontalListView;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import holder.BitmapHolder;
import java.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DecodingMediaShadow.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Request code -1 marks a plain startActivity. The intent captured for MainActivity is used to
     * build it.
     */
    MainActivity start() {
        ThirdSplashActivity s = Robolectric.buildActivity(ThirdSplashActivity.class).setup().get();
        click(s, R.id.btn_my_creation);
        next(s, MyCreationActivity.class, -1);
        click(s, R.id.btn_start);
        Intent i = next(s, MainActivity.class, -1);
        // Clears the shared picture before the launch.
        BitmapHolder.bitmap = null;
        MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    /**
     * Pops the next started activity and asserts its request code and, when c is non-null, its
     * class. If nothing was started, reading the request code throws.
     */
    Intent next(Activity a, Class<?> c, int code) {
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode);
        if (c != null) assertEquals(c.getName(), r.intent.getComponent().getClassName());
        return r.intent;
    }

    /**
     * Answers the pending gallery request, code 200, with the picked URI.
     */
    void pick(MainActivity m, Uri u) {
        shadowOf(m).receiveResult(next(m, null, 200), RESULT_OK, new Intent().setData(u));
    }

    byte[] png(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, o);
        return o.toByteArray();
    }

    Uri file(byte[] d) throws IOException {
        File f = File.createTempFile("pic", ".png", app.getCacheDir());
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(d); }
        return Uri.fromFile(f);
    }

    /**
     * Permission requests show up as activities started for result. This answers one with the
     * permission result extras, where 0 means granted and -1 means denied.
     */
    void answer(MainActivity m, int code, String perm, int res) {
        shadowOf(m).receiveResult(next(m, null, code), RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{perm})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{res}));
    }

    @Test
    public void startAndPickPhoto() throws Exception {
        MainActivity m = start();
        click(m, R.id.ll_gallery);
        // The first tap asks for camera permission with code 2011. Granting it starts nothing, and
        // a second tap opens the gallery.
        assertEquals(2011, shadowOf(m).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(CAMERA);
        answer(m, 2011, CAMERA, 0);
        assertNull(shadowOf(m).getNextStartedActivityForResult());
        click(m, R.id.ll_gallery);
        pick(m, file(png(100, 200, BLUE)));
        // The picture is scaled to the display height with its aspect kept and integer division:
        // for h 800, 100x200 becomes 400x800.
        int h = m.getWindowManager().getDefaultDisplay().getHeight();
        Bitmap b = BitmapHolder.bitmap;
        assertEquals(h, b.getHeight());
        assertEquals(100 * h / 200, b.getWidth());
        assertEquals(BLUE, b.getPixel(5, 5));
        next(m, FreeCropActivity.class, 3000);

        byte[] d = png(50, 50, RED);
        // This URI's stream throws SecurityException until read-storage permission is granted.
        // Picking it therefore triggers request 201: a denial shows a toast and stops, and a grant
        // goes on to crop with the red picture.
        Uri cu = Uri.parse("content://media/external/images/media/1");
        shadowOf(m.getContentResolver()).registerInputStreamSupplier(cu, () -> {
            if (m.checkSelfPermission(READ_EXTERNAL_STORAGE) != 0) throw new SecurityException();
            return new ByteArrayInputStream(d);
        });
        click(m, R.id.ll_gallery);
        pick(m, cu);
        answer(m, 201, READ_EXTERNAL_STORAGE, -1);
        assertEquals("Cancelling, required permissions are not granted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivityForResult());
        click(m, R.id.ll_gallery);
        pick(m, cu);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        answer(m, 201, READ_EXTERNAL_STORAGE, 0);
        next(m, FreeCropActivity.class, 3000);
        assertEquals(RED, BitmapHolder.bitmap.getPixel(5, 5));
    }

    /**
     * Picks a 9x9 picture to reach FreeCropActivity, then answers that request with the given
     * cut-out in the holder and returns ivImg.
     */
    ImageView place(MainActivity m, Bitmap cut) throws IOException {
        shadowOf(app).grantPermissions(CAMERA);
        click(m, R.id.ll_gallery);
        pick(m, file(png(9, 9, RED)));
        Intent fc = next(m, FreeCropActivity.class, 3000);
        // The holder is set before receiveResult because MainActivity reads the crop result from
        // it, not from the intent.
        BitmapHolder.bitmap = cut;
        shadowOf(m).receiveResult(fc, RESULT_OK, null);
        return m.findViewById(R.id.ivImg);
    }

    static Bitmap bmp(ImageView v) { return ((BitmapDrawable) v.getDrawable()).getBitmap(); }

    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Gives the slider panel's and frame list's visibility as "a,b", where 0 is VISIBLE and 8 is
     * GONE.
     */
    static String vis(MainActivity m) {
        return m.findViewById(R.id.ll_seekbar).getVisibility() + "," + m.findViewById(R.id.hlv_frame).getVisibility();
    }

    static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    Bitmap cutOut() {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(RED);
        return b;
    }

    @Test
    public void placeCutOut() throws Exception {
        MainActivity m = start();
        // A blur of 20 fades the opaque square's corner to near transparent while its centre stays
        // fully opaque.
        Bitmap o = cutOut(), r = m.applyBlur(o, 20);
        assertTrue(alpha(r.getPixel(0, 0)) < 3);
        assertEquals(255, alpha(r.getPixel(100, 100)));
        ImageView iv = place(m, o);
        // The placed cut-out starts at alpha .8 with a blur of 50, which is read from its content
        // description, and the slider panel is shown. Opacity progress 20 gives .5.
        assertEquals(.8f, iv.getAlpha(), 1e-4);
        assertEquals("50", iv.getContentDescription());
        assertEquals("0,8", vis(m));
        ((SeekBar) m.findViewById(R.id.seek_opacity)).setProgress(20);
        assertEquals(.5f, iv.getAlpha(), 1e-4);
        SeekBar sb = m.findViewById(R.id.seek_sideblur);
        sb.setProgress(10);
        Bitmap first = bmp(iv);
        assertEquals("10", iv.getContentDescription());
        // Progress 0 is held at a blur of 1, and going back to 10 gives a bitmap equal to the
        // first one at 10.
        sb.setProgress(0);
        assertEquals("1", iv.getContentDescription());
        assertTrue(bmp(iv).sameAs(m.applyBlur(o, 1)));
        sb.setProgress(10);
        assertTrue(first.sameAs(bmp(iv)));

        // A drag of (30,20) moves the translation by the same amount.
        touch(iv, MotionEvent.ACTION_DOWN, 10, 10);
        touch(iv, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(30f, iv.getTranslationX(), .01);
        assertEquals(20f, iv.getTranslationY(), .01);

        // Adjust and background each show their own panel and hide the other. The first back hides
        // both and stays; the second finishes.
        click(m, R.id.ll_adjust);
        assertEquals("8,8", vis(m));
        click(m, R.id.ll_background);
        assertEquals("8,0", vis(m));
        click(m, R.id.ll_adjust);
        assertEquals("0,8", vis(m));
        click(m, R.id.ll_background);
        assertEquals("8,0", vis(m));
        m.onBackPressed();
        assertEquals("8,8", vis(m));
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    /**
     * Taps the first frame item, which is Gallery, picks the URI, runs the cropper from captured
     * request 203 and returns its result to MainActivity. It returns the cropper's result code.
     */
    int background(MainActivity m, Uri u) {
        HorizontalListView hl = m.findViewById(R.id.hlv_frame);
        touch(hl, MotionEvent.ACTION_DOWN, 20, 20);
        touch(hl, MotionEvent.ACTION_UP, 20, 20);
        pick(m, u);
        Intent ci = next(m, CropImageActivity.class, 203);
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, ci).setup().get();
        int rc = shadowOf(c).getResultCode();
        shadowOf(m).receiveResult(ci, rc, shadowOf(c).getResultIntent());
        return rc;
    }

    @Test
    public void backgroundAndDone() throws Exception {
        MainActivity m = start();
        place(m, cutOut());
        click(m, R.id.ll_background);
        HorizontalListView hl = m.findViewById(R.id.hlv_frame);
        // There are 14 entries, and only the first shows the Gallery label.
        assertEquals(14, hl.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        TextView word = hl.getChildAt(0).findViewById(R.id.tv_gallery);
        assertTrue(word.isShown());
        assertEquals("Gallery", word.getText().toString());
        assertEquals(View.GONE, hl.getChildAt(1).findViewById(R.id.tv_gallery).getVisibility());
        ImageView bg = m.findViewById(R.id.iv_backgroundimg);
        hl.performItemClick(null, 3, 3);
        assertEquals(R.drawable.back_3, shadowOf(bg.getDrawable()).getCreatedFromResId());

        // The green crop comes back scaled to the display height, with its width at 137*h/200.
        assertEquals(RESULT_OK, background(m, file(png(220, 200, GREEN))));
        int h = m.getWindowManager().getDefaultDisplay().getHeight();
        Bitmap b = bmp(bg);
        assertEquals(h, b.getHeight());
        assertEquals(137 * h / 200, b.getWidth());
        assertTrue(green(b.getPixel(9, 9)) > 240 && red(b.getPixel(9, 9)) < 15);
        // A missing file makes the cropper return 204 and leaves the background bitmap as it was.
        assertEquals(204, background(m, Uri.fromFile(new File(app.getCacheDir(), "none"))));
        assertSame(b, bmp(bg));

        shadowOf(Looper.getMainLooper()).idle();
        // Done draws frm_main into a bitmap of its size, with the green background at the corner
        // and the red cut-out at the centre.
        click(m, R.id.iv_done);
        View f = m.findViewById(R.id.frm_main);
        Bitmap c = BitmapHolder.bitmap;
        assertTrue(f.getWidth() > 0);
        assertEquals(f.getWidth(), c.getWidth());
        assertEquals(f.getHeight(), c.getHeight());
        assertTrue(green(c.getPixel(1, 1)) > 240);
        int mid = c.getPixel(c.getWidth() / 2, c.getHeight() / 2);
        assertTrue(red(mid) > 150 && green(mid) < 100);
        // Done starts EditImgActivity with code 11. Even a cancelled result finishes MainActivity
        // with RESULT_OK.
        shadowOf(m).receiveResult(next(m, EditImgActivity.class, 11), Activity.RESULT_CANCELED, null);
        assertTrue(m.isFinishing());
        assertEquals(RESULT_OK, shadowOf(m).getResultCode());
    }
}
