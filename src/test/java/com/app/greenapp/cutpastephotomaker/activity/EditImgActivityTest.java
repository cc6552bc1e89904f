/*
 * Drives EditImgActivity under Robolectric and checks its effects, stickers, text, saving and
 * bitmap helpers. Before each launch, a 300x200 opaque bitmap is placed in BitmapHolder. Touches
 * go to main_frm, given in fl_sticker-relative coordinates, and the main looper is idled after
 * each step so posted work runs. ImageState carries the text picture between AddTextActivity and
 * EditImgActivity. The save check reads the result from BitmapHolder and from the static imageFile
 * and imagePath fields.
 */
package com.app.greenapp.cutpastephotomaker.activity;

import static android.app.Activity.*;
import static android.graphics.Color.*;
import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.*;
import android.widget.*;
import com.app.greenapp.cutpastephotomaker.R;
import com.app.greenapp.cutpastephotomaker.view.HorizontalListView;
import holder.*;
import java.io.File;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImgActivityTest {
    EditImgActivity a;

    @Before
    public void setUp() {
        // The holder is filled before the build because EditImgActivity reads its picture from
        // this shared field. The solid colour makes any effect show up as a pixel change.
        BitmapHolder.bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        BitmapHolder.bitmap.eraseColor(0xFF3366CC);
        a = Robolectric.buildActivity(EditImgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditImgActivity.class)).setup().get();
        idle();
    }

    /**
     * Advances the paused main looper by 100 ms, so posted runnables and short delays have run
     * before the next assertion.
     */
    static void idle() { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); }

    <T extends View> T v(int id) { return a.findViewById(id); }

    /**
     * Shifts the point by fl_sticker's left and top offsets within its parent and dispatches it
     * through main_frm, so the activity's own touch routing picks the sticker. For example, with a
     * top offset of 48, a touch at (10,10) is sent as (10,58).
     */
    void t(int act, float x, float y) {
        View f = v(R.id.fl_sticker);
        MotionEvent e = obtain(0, 0, act, x + f.getLeft(), y + f.getTop(), 0);
        v(R.id.main_frm).dispatchTouchEvent(e);
        idle();
    }

    /**
     * One press, one move and one release; equal start and end points make a tap.
     */
    void gesture(float x, float y, float x2, float y2) {
        t(ACTION_DOWN, x, y); t(ACTION_MOVE, x2, y2); t(ACTION_UP, x2, y2);
    }

    /**
     * Renders the view at its current laid-out size; it throws if the view has not been laid out.
     */
    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Scans row by row, so the point returned is the topmost, then leftmost, pixel exactly equal
     * to c, or null when no pixel matches. Antialiased or filtered pixels never match.
     */
    static Point find(View v, int c) {
        Bitmap b = draw(v);
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) == c) return new Point(x, y);
        return null;
    }

    /**
     * Turns the filter's colour matrix into a string so matrices can be compared and collected in
     * a set; null means no filter is set.
     */
    static String matrix(ImageView v) {
        if (v.getColorFilter() == null) return null;
        ColorMatrix c = new ColorMatrix();
        ((ColorMatrixColorFilter) v.getColorFilter()).getColorMatrix(c);
        return Arrays.toString(c.getArray());
    }

    /**
     * Opening effects after stickers must swap the two panels. Choosing item 5 must give 13
     * thumbnails with distinct matrices, an unfiltered item 0, a highlight on item 5 alone, the
     * same matrix on the main image and a changed pixel. Choosing item 0 removes the filter.
     */
    @Test
    public void effects() {
        v(R.id.llSticker).performClick();
        v(R.id.llEffect).performClick();
        idle();
        assertEquals(View.VISIBLE, v(R.id.ll_effect).getVisibility());
        assertEquals(View.GONE, v(R.id.ll_sticker).getVisibility());
        HorizontalListView l = v(R.id.hlv_effect);
        ImageView iv = v(R.id.iv_img);
        // The arguments are position 5 and id 5; the view argument is not needed here.
        l.performItemClick(null, 5, 5);
        idle();
        assertEquals(13, l.getChildCount());
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 13; i++) {
            ImageView th = (ImageView) l.getChildAt(i);
            assertTrue(seen.add(matrix(th)));
            assertEquals(i == 5, ((ColorDrawable) th.getBackground()).getColor() != TRANSPARENT);
        }
        assertNull(matrix((ImageView) l.getChildAt(0)));
        assertEquals(matrix((ImageView) l.getChildAt(5)), matrix(iv));
        assertNotEquals(BitmapHolder.bitmap.getPixel(0, 0), draw(iv).getPixel(10, 10));
        l.performItemClick(null, 0, 0);
        assertNull(iv.getColorFilter());
    }

    /**
     * Adds the first two stickers, then checks dragging, switching selection, rotating and scaling
     * with a handle, clearing the selection and deleting. RED and BLUE are found by exact pixel
     * search on each sticker's own drawing.
     */
    @Test
    public void stickers() {
        v(R.id.llSticker).performClick();
        idle();
        HorizontalListView l = v(R.id.hlv_sticker);
        assertEquals(33, l.getChildCount());
        l.performItemClick(null, 0, 0);
        idle();
        l.performItemClick(null, 1, 1);
        idle();
        FrameLayout fl = v(R.id.fl_sticker);
        View s1 = fl.getChildAt(0), s2 = fl.getChildAt(1);
        // svList follows the frame's child order here.
        assertEquals(asList(s1, s2), a.svList);
        // Only the selected sticker draws red, so red shows which sticker is selected and where
        // its red point lies.
        assertNull(find(s1, RED));
        Point p = find(s2, RED);
        float cx = fl.getWidth() / 2f, cy = fl.getHeight() / 2f;
        // A drag from the frame centre by (60,40) must move the red point by exactly that amount.
        gesture(cx, cy, cx + 60, cy + 40);
        assertEquals(new Point(p.x + 60, p.y + 40), find(s2, RED));
        // A tap at 40 pixels up and left of centre selects the other sticker, which moves to the
        // end of svList.
        gesture(cx - 40, cy - 40, cx - 40, cy - 40);
        assertEquals(asList(s2, s1), a.svList);
        assertNull(find(s2, RED));
        Point r = find(s1, RED), b = find(s1, BLUE);
        // Drags the blue point to its offset from the centre turned by 90 degrees and scaled by
        // 1.5, so (dx,dy) becomes (-1.5dy, 1.5dx). The red-minus-blue vector must turn and stretch
        // the same way, within 2 pixels.
        gesture(b.x, b.y, cx - 1.5f * (b.y - cy), cy + 1.5f * (b.x - cx));
        Point r2 = find(s1, RED), b2 = find(s1, BLUE);
        assertEquals(1.5f * (b.y - r.y), r2.x - b2.x, 2);
        assertEquals(-1.5f * (b.x - r.x), r2.y - b2.y, 2);
        // A tap near the corner, away from every sticker, removes the red selection mark.
        gesture(3, 3, 3, 3);
        assertNull(find(s1, RED));
        // Selects the sticker again by tapping the centre, then taps its red point, which removes
        // that sticker from the frame and from svList.
        gesture(cx, cy, cx, cy);
        r = find(s1, RED);
        gesture(r.x, r.y, r.x, r.y);
        assertEquals(1, fl.getChildCount());
        assertEquals(asList(s2), a.svList);
    }

    /**
     * Empty text is refused with a toast and AddTextActivity stays open. "Hi" at opacity 128
     * finishes with RESULT_OK and leaves the picture and the alpha in ImageState.
     */
    @Test
    public void text() {
        v(R.id.llText).performClick();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(111, r.requestCode);
        AddTextActivity t = Robolectric.buildActivity(AddTextActivity.class, r.intent).setup().get();
        t.findViewById(R.id.tv_done).performClick();
        assertFalse(t.isFinishing());
        assertEquals(t.getString(R.string.text_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) t.findViewById(R.id.et_text)).setText("Hi");
        ((SeekBar) t.findViewById(R.id.seek_text_opacity)).setProgress(128);
        t.findViewById(R.id.tv_done).performClick();
        assertTrue(t.isFinishing());
        assertEquals(RESULT_OK, shadowOf(t).getResultCode());
        Bitmap tb = ImageState.bitmap;
        assertEquals(128, ImageState.alpha);
        // The result adds one sticker. Afterwards ImageState.bitmap holds a bitmap twice as wide
        // and high, and the strongest alpha along its middle row is about 128.
        shadowOf(a).receiveResult(r.intent, RESULT_OK, null);
        idle();
        FrameLayout fl = v(R.id.fl_sticker);
        assertEquals(1, fl.getChildCount());
        Bitmap sb = ImageState.bitmap;
        assertEquals(tb.getWidth() * 2, sb.getWidth());
        assertEquals(tb.getHeight() * 2, sb.getHeight());
        int max = 0;
        for (int x = 0; x < sb.getWidth(); x++) max = Math.max(max, alpha(sb.getPixel(x, sb.getHeight() / 2)));
        assertEquals(128, max, 2);
        // A second session left with back returns no RESULT_OK, and the cancelled result adds no
        // sticker.
        t = Robolectric.buildActivity(AddTextActivity.class, r.intent).setup().get();
        ((EditText) t.findViewById(R.id.et_text)).setText("No");
        t.onBackPressed();
        assertNotEquals(RESULT_OK, shadowOf(t).getResultCode());
        shadowOf(a).receiveResult(r.intent, RESULT_CANCELED, null);
        assertEquals(1, fl.getChildCount());
    }

    /**
     * Clicks save and then polls up to 200 times, 10 ms apart and idling the looper, until an
     * activity is started for result or the toast count reaches toasts. The sleep lets work off
     * the main thread finish. A timeout does not fail here; callers assert afterwards.
     */
    void tapSave(int toasts) throws Exception {
        v(R.id.ivSave).performClick();
        for (int i = 0; i < 200 && shadowOf(a).peekNextStartedActivityForResult() == null && ShadowToast.shownToastCount() < toasts; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * A plain file with the folder's name makes the first save fail with a toast and start no
     * screen. Once that file is deleted, the save succeeds.
     */
    @Test
    public void save() throws Exception {
        ((HorizontalListView) v(R.id.hlv_sticker)).performItemClick(null, 0, 0);
        idle();
        File dir = new File(Environment.getExternalStorageDirectory(), "Cut Paste Photo Maker");
        assertTrue(dir.createNewFile());
        tapSave(1);
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
        assertTrue(dir.delete());
        tapSave(2);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Success starts ShareActivity with request code 300 and leaves in the holder a picture
        // the size of iv_img.
        assertEquals(300, r.requestCode);
        assertEquals(ShareActivity.class.getName(), r.intent.getComponent().getClassName());
        ImageView iv = v(R.id.iv_img);
        Bitmap s = BitmapHolder.bitmap;
        assertEquals(iv.getWidth(), s.getWidth());
        assertEquals(iv.getHeight(), s.getHeight());
        // No pixel 48 rows above the middle is red, so the sticker's selection mark is not in the
        // saved picture.
        for (int x = 0; x < s.getWidth(); x++) assertNotEquals(RED, s.getPixel(x, s.getHeight() / 2 - 48));
        assertTrue(EditImgActivity.imageFile.isFile());
        assertEquals(EditImgActivity.imageFile.getPath(), EditImgActivity.imagePath);
        // The file name is eight digits, an underscore, six digits and .jpeg, inside the app's
        // folder.
        assertTrue(EditImgActivity.imagePath.matches(Environment.getExternalStorageDirectory()
                + "/Cut Paste Photo Maker/\\d{8}_\\d{6}\\.jpeg"));
        // A media scanner broadcast must have been sent for exactly the saved file's URI.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                        && Uri.fromFile(EditImgActivity.imageFile).equals(i.getData())));
        // RESULT_OK from the share screen finishes the editor with RESULT_OK.
        shadowOf(a).receiveResult(r.intent, RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
    }

    /**
     * The alpha-5 pixel counts as content, so the bounds run from x 3 to 7 and y 2 to 4. The 10x8
     * bitmap therefore trims to 5x3, with red at (4,0) and blue at (2,2), and a fully transparent
     * bitmap trims to null. applyAlpha sets the alpha to the value given and leaves the immutable
     * input at 255.
     */
    @Test
    public void trimAndAlpha() {
        Bitmap b = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        b.setPixel(3, 3, 0x05000000);
        b.setPixel(7, 2, RED);
        b.setPixel(5, 4, BLUE);
        Bitmap c = a.trimTransparent(b);
        assertEquals(asList(5, 3, RED, BLUE), asList(c.getWidth(), c.getHeight(), c.getPixel(4, 0), c.getPixel(2, 2)));
        assertNull(a.trimTransparent(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        Bitmap m = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        m.eraseColor(0xFF336699);
        Bitmap im = m.copy(Bitmap.Config.ARGB_8888, false);
        assertEquals(128, alpha(a.applyAlpha(im, 128).getPixel(1, 1)), 1);
        assertEquals(255, alpha(im.getPixel(1, 1)));
        assertEquals(255, alpha(a.applyAlpha(im, 255).getPixel(1, 1)));
        assertEquals(0, alpha(a.applyAlpha(im, 0).getPixel(1, 1)));
    }
}
