/*
 * Binds MusicService and opens MainActivity, then waits for the category list to fill. It checks
 * the two main tabs, the four age tabs with the first one selected, ten categories starting with
 * "Bedtime Stories", and the action bar title.
 */
package com.torvobex.kids.view.activity;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torvobex.kids.android.R;
import com.torvobex.kids.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTwoTabsAndTheCategoriesOfTheYoungestAgeGroup() {
        // The service has to exist before setup, so that the bind the activity makes is answered
        // with this service's binder.
        Host.startMusicService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = (RecyclerView) main.findViewById(R.id.trend_list);
        // The list fills later, so the test waits on the adapter's item count, which does not
        // depend on layout having run.
        Host.idleUntil(() -> categories.getAdapter().getItemCount() > 0);

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Categories", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_title)).getText().toString());
        assertEquals("Options", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_title)).getText().toString());

        TabLayout ages = (TabLayout) main.findViewById(R.id.cat_tabs);
        String[] ageTitles = {"3 - 5", "5 - 8", "8 - 12", "12+"};
        assertEquals(4, ages.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(ageTitles[i], ages.getTabAt(i).getText().toString());
        }
        assertEquals(0, ages.getSelectedTabPosition());
        // Ten categories are expected for the selected first age group, "3 - 5".
        assertEquals(10, categories.getAdapter().getItemCount());
        assertEquals("Bedtime Stories", ((TextView) categories.getChildAt(0).findViewById(R.id.trend_txt)).getText().toString());
        assertEquals("Kid's Age", main.getSupportActionBar().getTitle().toString());
    }
}
