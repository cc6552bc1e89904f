/*
 * Robolectric tests for the share screen. Before each test, a JPEG of a small bitmap is saved to
 * the cache, and the bitmap and its file go into the static fields the screen shares from. Helpers
 * register fake apps in the shadow package manager, click a button and take the intent it started.
 * They then check that intent either as a share of that file or as a store page link. Tests cover
 * sharing to installed apps, fallbacks when apps are missing, hiding of the ad views and the rate
 * dialog.
 */
package com.app.greenapp.cutpastephotomaker.activity;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import com.app.greenapp.cutpastephotomaker.R;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);

    /**
     * Runs before each test so the static image state is set before the activity is built.
     */
    @Before
    public void save() throws Exception {
        File f = new File(app.getCacheDir(), "s.jpeg");
        try (FileOutputStream o = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.JPEG, 90, o); }
        holder.BitmapHolder.bitmap = bmp;
        EditImgActivity.imageFile = f;
        EditImgActivity.imagePath = f.getPath();
    }

    Activity open() {
        return Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class)).setup().get();
    }

    void install(String pkg) throws Exception {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(c);
        IntentFilter l = new IntentFilter(ACTION_MAIN), s = new IntentFilter(ACTION_SEND, "image/*");
        l.addCategory(CATEGORY_LAUNCHER);
        s.addCategory(CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(c, l);
        pm.addIntentFilterForActivity(c, s);
    }

    /**
     * Returns the next intent started after the click, or null if nothing was started.
     */
    Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    void sent(Intent i, String pkg) {
        assertEquals(ACTION_SEND, i.getAction());
        // The target is named either by an explicit component, compared by class name, or by a
        // package; an intent with neither yields null.
        assertEquals(pkg, i.getComponent() != null ? i.getComponent().getClassName() : i.getPackage());
        assertEquals(Uri.fromFile(EditImgActivity.imageFile), i.getParcelableExtra(EXTRA_STREAM));
    }

    void store(Intent i, String pkg) {
        assertEquals(ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=" + pkg, i.getDataString());
    }

    @Test
    public void sharesToInstalledAppsAndHidesAds() throws Exception {
        for (String p : new String[]{"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.twitter.android"}) install(p);
        Activity a = open();
        // The preview must show the very bitmap object from the holder.
        assertSame(bmp, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_image)).getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_Ad_Progress).getVisibility());
        // Advancing five seconds runs posted and delayed main-looper work; afterwards the ad
        // progress and ad container must be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The bitwise AND of the two visibilities equals GONE (8) only when both are GONE: 8 & 8
        // is 8, while VISIBLE (0) or INVISIBLE (4) combined with GONE gives 0.
        assertEquals(View.GONE, a.findViewById(R.id.ll_Ad_Progress).getVisibility() & a.findViewById(R.id.llAd).getVisibility());
        sent(click(a, R.id.wa), "com.whatsapp");
        Intent fb = click(a, R.id.fb);
        assertEquals(ACTION_CHOOSER, fb.getAction());
        sent(fb.getParcelableExtra(EXTRA_INTENT), "com.facebook.katana");
        sent(click(a, R.id.insta), "com.instagram.android");
        // Twitter is expected as an explicit component, so the full class name pkg.Main is
        // compared rather than a package.
        sent(click(a, R.id.twitter), "com.twitter.android.Main");
        Intent more = click(a, R.id.more);
        assertEquals(ACTION_CHOOSER, more.getAction());
        // The generic share names no package or component, leaving the choice to the chooser.
        sent(more.getParcelableExtra(EXTRA_INTENT), null);
        // Home here, and the back press below, both finish the screen with RESULT_OK.
        a.findViewById(R.id.ivHome).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Activity b = open();
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
    }

    @Test
    public void fallsBackToBusinessOrStore() throws Exception {
        // No apps are registered here, so each share button is expected to open its store page.
        Activity a = open();
        store(click(a, R.id.wa), "com.whatsapp");
        store(click(a, R.id.fb), "com.facebook.katana");
        store(click(a, R.id.insta), "com.instagram.android");
        store(click(a, R.id.twitter), "com.twitter.android");
        // With only the business variant present, WhatsApp sharing is expected to target it.
        install("com.whatsapp.w4b");
        sent(click(a, R.id.wa), "com.whatsapp.w4b");
        // From here startActivity fails when no activity resolves the intent; the market link
        // resolves to none, so nothing starts and a toast is expected instead.
        shadowOf(app).checkActivities(true);
        assertNull(click(a, R.id.twitter));
        assertEquals("You don't seem to have twitter installed on this device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogUntilRated() {
        Activity a = open();
        // The rate dialog is expected within one second of opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.ic_rate).performClick();
        store(shadowOf(a).getNextStartedActivity(), "com.app.greenapp.cutpastephotomaker");
        assertFalse(d.isShowing());
        // The rating is stored under Rate_Dialog and carries over to the next activity within the
        // same test.
        assertTrue(AppUtils.getBoolean(a, "Rate_Dialog"));
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reopening after rating must not show a new dialog: the latest one is still the dismissed
        // one.
        assertSame(d, ShadowDialog.getLatestDialog());
    }
}
