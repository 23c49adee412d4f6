/*
 * Opens DashboardWebLinksActivity with SOURCE and WEB_URL extras. It checks that the title comes
 * from SOURCE, that the URL is loaded, that the progress view shows until the page finishes, and
 * that Home finishes the activity.
 */
package com.torvobex.kids.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.torvobex.kids.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardWebLinksActivityTest {

    @Test
    public void showsThePageUnderItsTitleAndHomeGoesBack() {
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_url) + "help.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardWebLinksActivity.class)
                .putExtra("SOURCE", "Help").putExtra("WEB_URL", url);
        DashboardWebLinksActivity activity = Robolectric.buildActivity(DashboardWebLinksActivity.class, intent).setup().get();

        assertEquals("Help", activity.getSupportActionBar().getTitle().toString());
        WebView webView = (WebView) activity.findViewById(R.id.url_webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        View progress = activity.findViewById(R.id.webview_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand to
        // end the load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, progress.getVisibility());

        // A RoboMenuItem with android.R.id.home stands in for the action bar's up button.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
