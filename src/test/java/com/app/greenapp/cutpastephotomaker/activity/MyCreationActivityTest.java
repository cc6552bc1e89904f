/*
 * Robolectric tests for the creations gallery screen. They write image files of chosen byte sizes
 * into an external storage folder and then open the activity. They check which files it lists and
 * in what order, the two-column grid, per-item deletion and the empty state. Files are written
 * before open so they exist when the activity is set up.
 */
package com.app.greenapp.cutpastephotomaker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.app.greenapp.cutpastephotomaker.R;
import com.app.greenapp.cutpastephotomaker.splashExit.activities.ThirdSplashActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    /**
     * Folder the screen is expected to scan; the tests write into it directly.
     */
    File dir = new File(Environment.getExternalStorageDirectory(), "Cut Paste Photo Maker");

    /**
     * Produces a file of exactly size bytes: a real 8x8 PNG encoding, cut short or padded with
     * zero bytes by Arrays.copyOf, so size sets the file length whatever the content. Returns the
     * path in the form later compared with the activity's list.
     */
    String write(String name, int size) throws Exception {
        dir.mkdirs();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, b);
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(Arrays.copyOf(b.toByteArray(), size)); }
        return f.getPath();
    }

    Activity open() {
        Activity a = Robolectric.buildActivity(MyCreationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCreationActivity.class)).setup().get();
        // setup drives the activity through create, start and resume; idling the main looper then
        // runs any work it posted before the assertions read its state.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void listsValidCreationsAndDeletes() throws Exception {
        // Sizes straddle a boundary: 1025 bytes is expected to be listed and 1024 bytes not, and
        // the .txt file is left out despite its 3000 bytes; the expected order 3, 2, 1 is the
        // reverse of the names' order.
        String a = write("1.jpg", 1025), b = write("2.png", 3000), c = write("3.jpeg", 2000);
        write("4.jpg", 1024);
        write("5.txt", 3000);
        Activity act = open();
        assertEquals(Arrays.asList(c, b, a), MyCreationActivity.creationPaths);
        RecyclerView rv = act.findViewById(R.id.rv_mycreation);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(3, rv.getAdapter().getItemCount());
        // Deletes the item at position 0 three times; n is the count expected afterwards, going 2,
        // 1, 0, and the empty-state layout must show only once n reaches 0.
        for (int n = 2; n >= 0; n--) {
            rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(n, rv.getAdapter().getItemCount());
            assertEquals(n == 0 ? View.VISIBLE : View.GONE, MyCreationActivity.emptyStateLayout.getVisibility());
        }
        // Deleting must remove the files from disk, not only from the list.
        assertFalse(new File(a).exists() || new File(b).exists() || new File(c).exists());
    }

    @Test
    public void emptyStateBackAndCreateNew() {
        Activity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.noimage).getVisibility());
        a.findViewById(R.id.txtcreatenew).performClick();
        assertEquals(ThirdSplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        Activity b = open();
        b.findViewById(R.id.iv_back).performClick();
        assertTrue(b.isFinishing());
    }
}
