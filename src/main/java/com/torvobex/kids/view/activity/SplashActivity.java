/*
 * Shows a splash while it registers the user with the server and starts MusicService, then opens
 * MainActivity. On each resume it checks connectivity: when online it sends getUser with the
 * stored user id and country code and starts the service; when offline it shows a dialog. onResult
 * saves the returned user id and progress interval to shared preferences, then opens MainActivity
 * with any episode id from a deep link. The dynamic-link lookup starts in onCreate and runs
 * alongside the request, so its link is used only if it arrives before openMainActivity.
 */
package com.torvobex.kids.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.torvobex.kids.MusicService;
import com.torvobex.kids.android.R;
import com.torvobex.kids.parser.RawJsonHandler;
import com.torvobex.kids.util.ApiRequest;
import com.torvobex.kids.util.CountryHelper;
import com.torvobex.kids.util.NetworkChecker;
import com.torvobex.kids.view.BaseActivity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements ApiRequest.ResultCallback {

    String userId;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    int splashDelayMs = 1000;
    /**
     * Collects the getUser response. requestUser replaces it on every request, and onResult reads
     * from it.
     */
    RawJsonHandler response;
    NetworkChecker networkHelper;
    /**
     * Set by the dynamic-link callback. openMainActivity falls back to the intent's data URI if it
     * is still null.
     */
    Uri deepLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        prefs = getSharedPreferences("TorvoBexPreferences", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        setContentView(R.layout.activity_splash);
        networkHelper = new NetworkChecker();
        initDynamicLinks();
        AppEventsLogger.newLogger(this).logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each resume before the splash finishes sends another getUser
        // request and start command.
        checkNetworkAndStart();
    }

    private void initDynamicLinks() {
        com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<com.google.firebase.dynamiclinks.PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(com.google.firebase.dynamiclinks.PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("SplashActivity", "getDynamicLink:onFailure", e);
                        deepLink = null;
                    }
                });
    }

    private void checkNetworkAndStart() {
        boolean connected = networkHelper.isOnline(this);
        if(connected) {
            networkHelper.dismissDialog();
            loadUserId();
            startMusicService();
        } else {
            networkHelper.showOfflineDialog(SplashActivity.this);
        }
    }

    public void startMusicService() {
        startService(new Intent(this, MusicService.class));
    }

    public void loadUserId() {
        // Uses a default id when none is stored yet; a successful reply replaces it in onResult.
        userId = prefs.getString("USER_ID", "leela_first_time_user");
        requestUser();
    }

    public void openMainActivity() {
        Intent main_intent = new Intent(this, MainActivity.class);
        if (deepLink == null) {
            deepLink = getIntent().getData();
        }
        if (deepLink != null) {
            // Extra holding the episode id from the deep link
            main_intent.putExtra("2131624027", deepLink.getQueryParameter("e"));
        }
        startActivity(main_intent);
        finish();
    }

    @Override
    public void onResult(int code, Boolean isError, int tag) {
        // Tag 1 marks the getUser request from requestUser. A code above 300 waits two seconds and
        // requests again, and the retry's result opens MainActivity.
        if (code > 300) {
            if (tag == 1) {
                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                loadUserId();
                return;
            }
        }
        try {
            // Expects "user" and "settings" objects. A missing key or parse failure is only
            // logged, preferences stay unchanged, and MainActivity still opens.
            JSONObject rawData = response.getResponse();
            JSONObject user = rawData.getJSONObject("user");
            JSONObject settings = rawData.getJSONObject("settings");
            String id = user.getString("id");
            userId = id;
            int record_interval_in_sec = settings.getInt("episode_send_progress_timer_interval_secs");
            prefsEditor.putString("USER_ID", userId);
            prefsEditor.putInt("record_interval_in_sec", record_interval_in_sec);
            prefsEditor.commit();
        } catch (Exception e) {
            Log.v("SplashActivity","exce : "+e);
        }
        openMainActivity();
    }

    /**
     * Tags the request with 1, which onResult checks before retrying. If building the request
     * throws, nothing is sent and the splash stays open.
     */
    public void requestUser() {
        try {
            CountryHelper helper = new CountryHelper(this);
            String countryCode = helper.getCountryCode();
            response = new RawJsonHandler();
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("user_id", userId);
            postParams.put("mobile_country", countryCode);
            new ApiRequest(this, "getUser", response, this, postParams, this.getClass().getSimpleName(), 1);
        } catch (Exception e) {}
    }
}
