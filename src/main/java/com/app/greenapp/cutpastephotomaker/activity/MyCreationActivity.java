/*
 * Lists saved images in a two-column grid and offers a button that starts a new creation. onCreate
 * wires the views and clears the static path list. It then fills that list by scanning a fixed
 * folder on external storage. It shows the empty-state layout only when no path was found, and
 * passes that same list object to the grid's adapter. The list and the empty-state layout are
 * static, so they outlive any one instance and other classes can reach them. Clearing at each
 * creation keeps earlier visits from leaving their entries behind.
 */
package com.app.greenapp.cutpastephotomaker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.MyCreationAdapter;

import com.app.greenapp.cutpastephotomaker.R;
import com.app.greenapp.cutpastephotomaker.splashExit.activities.ThirdSplashActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import util.AppUtils;

public class MyCreationActivity extends AppCompatActivity implements View.OnClickListener {
    public static LinearLayout emptyStateLayout;
    /**
     * Static, so its entries survive from one instance to the next; onCreate empties it before
     * every scan.
     */
    public static ArrayList<String> creationPaths = new ArrayList<>();
    MyCreationAdapter creationAdapter;
    boolean createNewPending;
    private TextView createNewButton;
    ImageView backButton;
    RecyclerView creationsList;
    float screenHeight;
    float screenWidth;
    private Uri sharedStreamUri;
    TextView titleView;

    // Collects image files larger than 1 KB, in reverse name order.
    private void loadCreations(File f) {
        // listFiles returns null when the path is not a readable directory, for example if the
        // folder was never created; then nothing is added and only "Empty Folder" is printed.
        File[] files = f.listFiles();
        if (files != null) {
            // Walks the array from the end, but the order entries are added in has no effect
            // because the list is sorted afterwards.
            for (int i = files.length - 1; i >= 0; i--) {
                String path = files[i].toString();
                File file = new File(path);
                Log.d(file.length() + "", file.length() + "");
                // Files of 1024 bytes or less are skipped and only logged; nothing here removes
                // them from disk.
                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                    // The test uses contains on the whole path and is case-sensitive, so
                    // "x.jpg.bak" is kept while "x.JPG" is skipped.
                    creationPaths.add(path);
                }
                System.out.println(path);
            }
            // Sorts by the full path string and then reverses, so "/dir/b.jpg" ends up ahead of
            // "/dir/a.jpg".
            Collections.sort(creationPaths);
            Collections.reverse(creationPaths);
            return;
        }
        System.out.println("Empty Folder");
    }

    private void openSplashScreen(boolean createNewPending) {
        Intent intent = new Intent(this, ThirdSplashActivity.class);
        // CLEAR_TASK with NEW_TASK empties the current task so the splash activity starts as its
        // only activity; finish then closes this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @SuppressLint("NewApi")
    private void readScreenSize() {
        Display display;
        // Display.getSize exists from API 13 on; if it throws, control falls through to the older
        // getWidth/getHeight calls below.
        if (Build.VERSION.SDK_INT > 13) {
            try {
                display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                this.screenWidth = size.x;
                this.screenHeight = size.y;
                return;
            } catch (Exception e) {
            }
        }
        display = getWindowManager().getDefaultDisplay();
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtcreatenew) {
            this.createNewPending = false;
            openSplashScreen(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_creation);
        // An empty builder installs a VM policy with no checks, replacing whatever policy was
        // active before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        LinearLayout llAdView = (LinearLayout) findViewById(R.id.llAd);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCreationActivity.this.finish();
            }
        });
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.titleView.setTypeface(AppUtils.getTypeface(this));
        emptyStateLayout = (LinearLayout) findViewById(R.id.noimage);
        this.createNewButton = (TextView) findViewById(R.id.txtcreatenew);
        this.createNewButton.setTypeface(AppUtils.getTypeface(this));
        this.createNewButton.setOnClickListener(this);
        // Needed because the list is static: without it, each return to this screen would append
        // the same paths again.
        creationPaths.clear();
        loadCreations(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Cut Paste Photo Maker/"));
        if (creationPaths.size() == 0) {
            emptyStateLayout.setVisibility(View.VISIBLE);
        } else {
            emptyStateLayout.setVisibility(View.GONE);
        }
        this.creationsList = (RecyclerView) findViewById(R.id.rv_mycreation);
        this.creationsList.setHasFixedSize(true);
        this.creationsList.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        this.creationAdapter = new MyCreationAdapter(this, creationPaths);
        this.creationsList.setAdapter(this.creationAdapter);
        this.sharedStreamUri = null;
        try {
            // Any failure here, such as no extras or no EXTRA_STREAM entry, is swallowed and
            // leaves the field null.
            this.sharedStreamUri = Uri.parse(getIntent().getExtras().get(Intent.EXTRA_STREAM).toString());
        } catch (Exception e) {
        }
        readScreenSize();
    }
}
