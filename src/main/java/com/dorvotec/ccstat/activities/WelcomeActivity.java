/*
 * Shows a bitmap decoded from the stored welcome.png as the whole screen. It then posts a
 * two-second delayed task on the main thread that opens the region map screen and finishes this
 * one, so back does not return here.
 */
package com.dorvotec.ccstat.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.dorvotec.ccstat.Util.Util;

/**
 * Shows the organisation's downloaded welcome.png for a moment, then opens the home map.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView welcome = new ImageView(this);
        // If the file is missing or cannot be decoded, decodeFile returns null and the view simply
        // shows nothing.
        welcome.setImageBitmap(BitmapFactory.decodeFile(Util.getFilePath("welcome.png").getAbsolutePath()));
        setContentView(welcome);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(WelcomeActivity.this, RegionCircleMapActivity.class));
                finish();
            }
        }, 2000);
    }
}
