package com.torvobex.kids.view;

import android.support.v7.app.AppCompatActivity;

/**
 * Parent of every activity in the app.
 */
public class BaseActivity extends AppCompatActivity {
}
