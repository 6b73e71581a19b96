package com.jalbenex.duplicatecontacts.backup.restoreapp.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jalbenex.duplicatecontacts.backup.restoreapp.R;
import com.jalbenex.duplicatecontacts.backup.restoreapp.fragment.Backup;
import com.jalbenex.duplicatecontacts.backup.restoreapp.fragment.Duplicate;
import com.jalbenex.duplicatecontacts.backup.restoreapp.fragment.Setting;

/**
 * Main screen: one tab each for the Duplicate, Backup and Setting screens. A screen is created
 * anew each time its tab is selected, so it reads the contacts, files and flags as they are then.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        show(0);
    }

    void show(int position) {
        Fragment screen;
        if (position == 0) {
            screen = new Duplicate(this);
        } else if (position == 1) {
            screen = new Backup(this);
        } else {
            screen = new Setting(this);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
    }
}
