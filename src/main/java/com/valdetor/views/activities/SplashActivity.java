/*
 * Launcher activity whose only job is to place SplashFragment over the whole content area.
 */
package com.valdetor.views.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valdetor.views.fragments.SplashFragment;

/**
 * Launcher: hosts SplashFragment, which finishes this activity when it opens RevolveActivity.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation the fragment manager restores the existing
        // SplashFragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, SplashFragment.newInstance()).commit();
        }
    }
}
