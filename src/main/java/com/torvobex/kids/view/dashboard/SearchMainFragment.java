/*
 * Hosts the search screens inside the content_frame container, using the activity's fragment
 * manager. onCreateView shows the category grid from TrendFragment in place. showCategory,
 * showSubCategory and showChannelEpisodes each add a new screen on top under its tag, with a
 * back-stack entry of the same name, so Back returns to the screen below. Each screen gets its
 * input in an argument bundle under the key it reads.
 */
package com.torvobex.kids.view.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvobex.kids.android.R;
import com.torvobex.kids.model.CategoryModel;
import com.torvobex.kids.view.activity.MainActivity;

public class SearchMainFragment extends Fragment {

    /**
     * Assigned in onCreateView; a show method called before that throws inside its try, and
     * nothing is shown.
     */
    FragmentManager fragmentManager;
    android.support.v7.app.AppCompatActivity activity;


    public SearchMainFragment() {
        // Required empty public constructor
    }

    String trendTag = "trend_fragment";
    String searchTag = "search_fragment";
    String episodesTag = "show_episodes_frag";
    String subCategoryTag = "sub_category_frag";

    public void showTrend() {


        try {


            TrendFragment trendFragment = new TrendFragment();

            // Uses replace with no back-stack entry, so the trend screen is not a Back step, and
            // calling this again swaps in a fresh TrendFragment.
            fragmentManager.beginTransaction().replace(R.id.content_frame, trendFragment, trendTag).commit();

        } catch (Exception e) {

        }

    }
    public void showChannelEpisodes(int channelId) {

        try {

            Fragment fragment = new ChannelEpisodesFragment();

            Bundle args = new Bundle();
            // ChannelEpisodesFragment reads this key and falls back to 0 when it is absent.
            args.putInt("channelId", channelId);

            fragment.setArguments(args);

            fragmentManager.beginTransaction().add(R.id.content_frame, fragment, episodesTag).addToBackStack(episodesTag).commit();

        } catch (Exception e) {

        }

    }
    public void showCategory(CategoryModel category) {

        try {

            Fragment fragment = new CategoryShowsFragment();

            Bundle args = new Bundle();
            args.putSerializable("CAT_OBJECT", category);
            fragment.setArguments(args);

            // The CategoryShowsFragment is tagged and stacked under searchTag.
            fragmentManager.beginTransaction().add(R.id.content_frame, fragment, searchTag).addToBackStack(searchTag).commit();

        } catch (Exception e) {

        }

    }

    public void showSubCategory(CategoryModel category) {

        try {

            Fragment fragment = new SubCategoryFragment();

            Bundle args = new Bundle();
            args.putSerializable("CAT_OBJECT", category);
            fragment.setArguments(args);

            fragmentManager.beginTransaction().add(R.id.content_frame, fragment, subCategoryTag).addToBackStack(subCategoryTag).commit();

        } catch (Exception e) {

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is set only when the host is a MainActivity and stays null otherwise.
        if (context instanceof MainActivity) {
            activity = (android.support.v7.app.AppCompatActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        fragmentManager = getActivity().getSupportFragmentManager();


        View v = inflater.inflate(R.layout.fragment_search_main, container, false);


        showTrend();


        return v;

    }

}
