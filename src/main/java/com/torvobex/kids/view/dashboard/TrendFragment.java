/*
 * Shows the category grid for one of four age tabs and lets the user mail a new-category
 * suggestion. onCreateView wires the tab listener, adds the tabs with their lock state from the
 * age_permission preferences, and selects the tab stored as age_selected. Each selection loads
 * that age's categories from CategoryCatalog into a two-column grid and stores the tab index back
 * as age_selected. Tapping a category hands it to MainActivity, and the suggestion text is gated
 * by a PIN dialog.
 */
package com.torvobex.kids.view.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvobex.kids.adapters.CategoryAdapter;
import com.torvobex.kids.android.R;
import com.torvobex.kids.model.CategoryModel;
import com.torvobex.kids.util.CategoryCatalog;
import com.torvobex.kids.util.ViewHelper;
import com.torvobex.kids.view.dialog.LoginDialog;
import com.torvobex.kids.view.activity.MainActivity;

import java.util.ArrayList;

public class TrendFragment extends Fragment implements CategoryAdapter.CategoryClickListener {

    public TrendFragment() {
        // Required empty public constructor
    }

    /**
     * Without a correct PIN this opens LoginDialog, whose callback sets unlocked and calls back
     * here, so the mail chooser opens right after a correct PIN. unlocked then stays true for the
     * life of this fragment instance. Any exception, such as missing package info, ends the method
     * silently.
     */
    private void sendSuggestion() {


        if (!unlocked) {
            showLockDialog();
        } else {


            try {

                Intent i = new Intent(Intent.ACTION_SENDTO);
                String versionName = "";

                versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;


                int selectedTab = ageTabs.getSelectedTabPosition();

                // Built from the selected tab's label, e.g. "New Category 5 - 8 yrs , version - "
                // followed by the app's versionName.
                String subject = "New Category " + ageTabs.getTabAt(selectedTab).getText() + " yrs" + " , version - " + versionName;

                i.putExtra(Intent.EXTRA_SUBJECT, subject);
                i.putExtra(Intent.EXTRA_TEXT, "");
                i.setData(Uri.parse("mailto:support@kidsvideos.example"));

                startActivity(Intent.createChooser(i, "New Category"));
            } catch (Exception e) {

                return;
            }
        }
    }

    int selectedAge = 0;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    private void showLockDialog() {
        LoginDialog loginDialog = new LoginDialog(getActivity());
        loginDialog.setConfirmListener(new LoginDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean isCorrectPin) {

                // A wrong PIN leaves unlocked false and sends nothing.
                if (isCorrectPin) {
                    unlocked = true;
                    sendSuggestion();
                }

            }
        });
        loginDialog.show();
    }

    /**
     * Adds the four age tabs, then greys out each tab whose permission preference is false and
     * makes it unclickable; a missing key counts as granted. The casts assume the TabLayout's
     * first child is a LinearLayout of tab views, with the label TextView at index 1.
     */
    private void updateAgeLocks() {

        ageTabs.addTab(ageTabs.newTab().setText("3 - 5"));
        ageTabs.addTab(ageTabs.newTab().setText("5 - 8"));
        ageTabs.addTab(ageTabs.newTab().setText("8 - 12"));
        ageTabs.addTab(ageTabs.newTab().setText("12+"));

        LinearLayout tabStrip = ((LinearLayout) ageTabs.getChildAt(0));


        for (int i = 0; i < tabStrip.getChildCount(); i++) {


            Boolean age_permission_granted = Boolean.TRUE;


            LinearLayout tab = (LinearLayout) tabStrip.getChildAt(i);

            TextView text = (TextView) tab.getChildAt(1);


            // Index i follows the key order of AgeVisibilityFragment's entries, from 0 for 3-5 up
            // to 3 for 12+.
            switch (i) {

                case 0:
                    age_permission_granted = prefs.getBoolean("age_permission_3_5", true);
                    break;

                case 1:
                    age_permission_granted = prefs.getBoolean("age_permission_5_8", true);
                    break;

                case 2:
                    age_permission_granted = prefs.getBoolean("age_permission_8_12", true);
                    break;

                case 3:
                    age_permission_granted = prefs.getBoolean("age_permission_12", true);
                    break;

            }


            int color = age_permission_granted ? getResources().getColor(R.color.colorAccent) : Color.GRAY;
            text.setTextColor(color);

            tabStrip.getChildAt(i).setClickable(age_permission_granted);

        }
    }

    private void setupTabs() {
        ageTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int tabPosition = tab.getPosition();
                loadCategories(tabPosition);
                // commit writes synchronously, so AgeVisibilityFragment reads the new index the
                // next time it builds its view.
                editor.putInt("age_selected", tabPosition);
                editor.commit();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps the tab index to a catalog range: 0 gives 3 to 5, 1 gives 5 to 8, 2 gives 8 to 12 and 3
     * gives 12 to 15. Any other index leaves cats null, which showCategories ignores, so the
     * current grid stays.
     */
    public void loadCategories(int age) {

        ArrayList<CategoryModel> cats = null;

        switch (age) {

            case 0:
                cats = CategoryCatalog.getYoungerCategories("3", "5");


                break;
            case 1:
                cats = CategoryCatalog.getMiddleCategories("5", "8");
                break;
            case 2:
                cats = CategoryCatalog.getOlderCategories("8", "12");
                break;
            case 3:
                cats = CategoryCatalog.getTeenCategories("12", "15");
                break;
        }

        showCategories(cats);

    }

    @Override
    public void onItemClick(int position, CategoryModel categoryModel) {
        ((MainActivity) getActivity()).onCategorySelected(categoryModel);
    }

    RecyclerView trendList;
    CategoryAdapter trendAdapter;

    /**
     * Refills categories in place and notifies trendAdapter, which was built from this list.
     */
    public void showCategories(ArrayList<CategoryModel> cats) {


        if (cats != null) {
            trendList.setVisibility(View.VISIBLE);
            categories.clear();
            categories.addAll(cats);
            trendAdapter.notifyDataSetChanged();
        }
    }

    ViewHelper styler;
    TabLayout ageTabs;
    boolean unlocked = false;
    TextView suggestionText;
    ArrayList<CategoryModel> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        prefs = getActivity().getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Must be read before any tab exists: adding the first tab selects it, which fires the
        // listener set by setupTabs and stores 0 in age_selected.
        selectedAge = prefs.getInt("age_selected", 0);

        styler = new ViewHelper(getActivity());

        categories = new ArrayList<CategoryModel>();


        View v = inflater.inflate(R.layout.fragment_search_trend, container, false);
        ageTabs = (TabLayout) v.findViewById(R.id.cat_tabs);
        trendList = (RecyclerView) v.findViewById(R.id.trend_list);
        suggestionText = (TextView) v.findViewById(R.id.new_category_suggestion);
        suggestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSuggestion();

            }
        });


        trendAdapter = new CategoryAdapter(getActivity(), categories, this);

        GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 2);

        trendList.setLayoutManager(lLayout);
        trendList.setAdapter(trendAdapter);
        trendList.setItemAnimator(new DefaultItemAnimator());
        trendList.setNestedScrollingEnabled(false);

        styler.applyTo(v);


        setupTabs();
        // Adds the tabs, so it must run before ageTabs.getTabAt(selectedAge) below.
        updateAgeLocks();


        // Selecting the saved tab loads its categories and stores its index again. If it is tab 0,
        // which the first addTab already selected, this only counts as a reselection, and the
        // categories loaded then stay.
        TabLayout.Tab tab = ageTabs.getTabAt(selectedAge);


        tab.select();


        return v;

    }

}
