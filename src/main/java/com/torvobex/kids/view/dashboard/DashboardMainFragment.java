/*
 * Hosts a single frame whose content it swaps between the dashboard list and three detail screens.
 * The swaps go through the activity's support FragmentManager, which onCreateView stores before
 * showing anything. The dashboard is placed as the base screen with no back-stack entry. Each
 * detail show* method replaces the frame and pushes a back-stack entry, so Back pops to the
 * dashboard.
 */
package com.torvobex.kids.view.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvobex.kids.android.R;
import com.torvobex.kids.view.activity.MainActivity;

public class DashboardMainFragment extends Fragment {
    
    FragmentManager fragmentManager;



    AppCompatActivity mainActivity;
    /**
     * Each tag names the fragment placed in the frame and, for the detail screens, also its
     * back-stack entry.
     */
    String dashboardTag = "dashboard_fragment";
    String listenedTag = "listened_fragment";
    String ratedTag = "rated_fragment";
    String ageVisibilityTag = "age_visiblity_fragment";

    public void showDashboard() {
       
        try {
            Fragment dashboardFragment = new DashboardFragment();
            // Called from onCreateView, so each new view of this fragment puts a fresh
            // DashboardFragment in the frame. Any exception from the transaction is caught and
            // dropped.
            fragmentManager.beginTransaction().replace(R.id.dashboard_frame, dashboardFragment, dashboardTag).commit();
        } catch (Exception e) {
        }
    }

    public void showListened() {
        try {
            Fragment listenedFragment = new ListenedFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.dashboard_frame, listenedFragment, listenedTag)
                    .addToBackStack(listenedTag)
                    .commit();
        } catch (Exception e) {
        }
    }

    public void showRated() {
        try {
            Fragment ratedFragment = new RatedEpisodesFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.dashboard_frame, ratedFragment, ratedTag)
                    .addToBackStack(ratedTag)
                    .commit();
        } catch (Exception e) {
        }
    }

    public void showAgeVisibility(){
        try {
            Fragment ageVisibility = new AgeVisibilityFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.dashboard_frame, ageVisibility, ageVisibilityTag)
                    .addToBackStack(ageVisibilityTag)
                    .commit();
        } catch (Exception e) {
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (AppCompatActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before showDashboard runs. If a show* method is called before the first
        // onCreateView, the null manager throws inside the try and the call does nothing.
        fragmentManager = getActivity().getSupportFragmentManager();
        View rootView = inflater.inflate(R.layout.fragment_dashboard_main, container, false);
        showDashboard();
        return rootView;
    }


}
