/*
 * Opened from a notification. When it is the root of its task it first starts SplashActivity, and
 * in every case it finishes at once without staying on screen.
 */
package com.torvobex.kids.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torvobex.kids.view.BaseActivity;

public class NotificationOpenActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        if (isTaskRoot()) {
            //StartActivity as it is first activity in stack
            startActivity(new Intent(this, SplashActivity.class));
        }
        finish();

    }
}
