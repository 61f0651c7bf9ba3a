package com.talberio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import util.PreferenceManagerUtil;

/**
 * Launcher. Opens MainActivity when a user id is stored from an earlier sign in, otherwise
 * LoginActivity, and finishes itself so back never returns here.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceManagerUtil.getUserID(this).equals("")) {
            startActivity(new Intent(SplashScreen.this, LoginActivity.class));
        } else {
            startActivity(new Intent(SplashScreen.this, MainActivity.class));
        }
        finish();
    }
}
