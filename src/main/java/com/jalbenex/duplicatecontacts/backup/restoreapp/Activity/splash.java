/*
 * Shows the splash layout, then after a three-second pause on a background thread opens
 * MainActivity and finishes itself, so the splash screen does not stay on the back stack.
 */
package com.jalbenex.duplicatecontacts.backup.restoreapp.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbenex.duplicatecontacts.backup.restoreapp.R;

public class splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Thread t=new Thread() {
            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, the empty catch swallows it and MainActivity is
                    // never started.
                    sleep(3000);
                    Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                    startActivity(intent);
                    finish();
                }catch (Exception e){}
            }
        };
        t.start();
    }
}
