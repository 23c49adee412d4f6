/*
 * Shows the four age ranges as a child-lock list and puts the currently chosen range into an
 * instruction text. onCreateView reads the stored age_selected index and builds one entry per
 * range, each holding a preference key name and a flag. It hands these entries to AgeLimitAdapter
 * and then shows the list through showAgeLock. The key names are the same ones TrendFragment reads
 * to grey out age tabs, and age_selected is the index TrendFragment stores when a tab is chosen.
 */
package com.torvobex.kids.view.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvobex.kids.adapters.AgeLimitAdapter;
import com.torvobex.kids.android.R;
import com.torvobex.kids.util.EpisodeClickTracker;
import com.torvobex.kids.view.activity.MainActivity;

import java.util.LinkedHashMap;

public class AgeVisibilityFragment extends Fragment implements AgeLimitAdapter.AgeLimitListener {

    EpisodeClickTracker helper;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Needs permissionList and adapter, which only onCreateView assigns, and a host activity that
     * is a MainActivity for the title cast.
     */
    public void showAgeLock() {

        permissionList.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        ((MainActivity) getActivity()).setTitleText("Age Group child lock");

    }

    RecyclerView permissionList;
    AgeLimitAdapter adapter;

    private static String logTag = "AgeVisibility";
    private static String[] ageRanges = new String[]{"3-5", "5-8", "8-12", "12+"};


    public AgeVisibilityFragment() {

    }
    /**
     * Keys 0 to 3 follow the order of ageRanges, and LinkedHashMap keeps that insertion order when
     * iterated.
     */
    LinkedHashMap<Integer,Pair<String,Boolean>> permissions;
    private String selectedRange = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        prefs = getActivity().getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);
        editor = prefs.edit();

        helper = new EpisodeClickTracker(getActivity());

        permissions = new LinkedHashMap<Integer, Pair<String, Boolean>>();

        int age_selected = prefs.getInt("age_selected", 0);

        age_selected = Math.min(ageRanges.length,age_selected);

        selectedRange = ageRanges[age_selected];

        // Each flag is true for every range except the stored one; with age_selected 1 the flags
        // for keys 0 to 3 come out true, false, true, true.
        permissions.put(0, new Pair<String, Boolean>("age_permission_3_5", age_selected != 0 ));

        permissions.put(1, new Pair<String, Boolean>("age_permission_5_8", 1 != age_selected ));

        permissions.put(2, new Pair<String, Boolean>("age_permission_8_12", 2 != age_selected ));

        permissions.put(3, new Pair<String, Boolean>("age_permission_12", 3 != age_selected ));

        View v = inflater.inflate(R.layout.fragment_age_visibility, container, false);

        adapter = new AgeLimitAdapter(getActivity(),permissions, this);

        permissionList = (RecyclerView) v.findViewById(R.id.permission_list);
        LinearLayoutManager lLayout = new LinearLayoutManager(getActivity());

        permissionList.setLayoutManager(lLayout);
        permissionList.setAdapter(adapter);
        permissionList.setItemAnimator(new DefaultItemAnimator());
        showAgeLock();

        TextView txt = (TextView) v.findViewById(R.id.age_visibility_instruction_text);

        CharSequence ageRangeText = txt.getText();

        // Fills the %s placeholder of the layout text with the stored range, so age_selected 2
        // gives "8-12".
        ageRangeText = ageRangeText.toString().replace("%s", selectedRange);

        txt.setText(ageRangeText);

        return v;

    }


    @Override
    public void onResume() {
        super.onResume();
        // adapter is set only in onCreateView, so the check skips the refresh when no view has
        // been created.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
