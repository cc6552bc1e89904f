/*
 * Sets the layout and registers the activity as the click listener of two buttons. onClick then
 * starts MainActivity for btn_start and MyCreationActivity for any other view.
 */
package com.app.greenapp.cutpastephotomaker.splashExit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.app.greenapp.cutpastephotomaker.R;
import com.app.greenapp.cutpastephotomaker.activity.MainActivity;
import com.app.greenapp.cutpastephotomaker.activity.MyCreationActivity;

/**
 * The launcher screen: Start opens MainActivity, My Creation opens MyCreationActivity.
 */
public class ThirdSplashActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_splash);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_my_creation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            // finish() is not called, so this screen stays on the back stack under the started
            // activity.
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // Reached by any clicked view other than btn_start; only btn_my_creation is registered
            // besides it.
            startActivity(new Intent(this, MyCreationActivity.class));
        }
    }
}
