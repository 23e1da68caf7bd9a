package com.obsavel.videoeditor.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The AppCompat base of every screen.
 */
public class BaseActivity extends AppCompatActivity {
}
