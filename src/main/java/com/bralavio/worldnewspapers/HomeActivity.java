/*
 * Splash screen that shows its layout for 5000 ms, then opens MainActivity and finishes itself so
 * that Back does not return here.
 */
package com.bralavio.worldnewspapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class HomeActivity extends Activity {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending launch, so leaving the splash early does not still start MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
