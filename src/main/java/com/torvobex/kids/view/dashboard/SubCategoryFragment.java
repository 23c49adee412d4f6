/*
 * Shows a two-column grid of subcategories for the CategoryModel passed in the arguments under
 * "CAT_OBJECT", and lets the user suggest a new category by email. Entries appear only for the
 * titles "History" and "Learn Languages", looked up in CategoryCatalog by the category's age
 * range. Any other title leaves the grid empty. The suggestion link shows LoginDialog first and
 * opens the email chooser only after confirmation, and subcategory taps are passed to
 * MainActivity.
 */
package com.torvobex.kids.view.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvobex.kids.adapters.SubCategoryAdapter;
import com.torvobex.kids.android.R;
import com.torvobex.kids.model.CategoryModel;
import com.torvobex.kids.model.SubCategoryModel;
import com.torvobex.kids.util.CategoryCatalog;
import com.torvobex.kids.util.ViewHelper;
import com.torvobex.kids.view.activity.MainActivity;
import com.torvobex.kids.view.dialog.LoginDialog;

import java.util.ArrayList;

public class SubCategoryFragment extends Fragment implements SubCategoryAdapter.SubCategoryClickListener{
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ArrayList<SubCategoryModel> subCategories;
    SubCategoryAdapter adapter;
    RecyclerView trendList;

    CategoryModel category;
    TextView suggestionView;

    /**
     * Starts false, so the first suggestion asks for the sum before the email chooser.
     */
    boolean dialogConfirmed = false; // user confirmed or not

    ViewHelper viewHelper;

    /**
     * Each tap enters here. After one confirmation the flag stays set for this fragment instance,
     * so later taps go straight to email.
     */
    private void suggestNewCategory(){
        if(!dialogConfirmed) showConfirmDialog();
        else{
            try {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // getPackageInfo can throw a checked exception. That and any failure to start the
                // chooser are swallowed by the catch below, so a tap may do nothing.
                String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                // The subject ends with the installed app's version name.
                String sub = "New SubCategory 12+ yrs , version - " + versionName;
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
                String body = "";
                emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                emailIntent.setData(Uri.parse("mailto:support@kidsapp.example"));
                startActivity(Intent.createChooser(emailIntent, "New Category"));
            }catch (Exception e){}
        }
    }

    private void showConfirmDialog(){
        final  LoginDialog cdd=new LoginDialog(getActivity());
        cdd.setConfirmListener(new LoginDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirmed) {
                // A refusal leaves dialogConfirmed false, so the next tap shows the dialog again.
                // On confirmation suggestNewCategory runs again and now takes the email branch.
                if(confirmed){
                    dialogConfirmed = true;
                    suggestNewCategory();
                }
            }
        });
        cdd.show();
    }


    public void loadSubCategories() {
        ArrayList<SubCategoryModel> cats = null;
        // contentEquals is an exact, case-sensitive match. If neither title matches, cats stays
        // null and the list and its visibility are left unchanged.
        if(category.getTitle().contentEquals("History"))
            cats = CategoryCatalog.getSubCategories(category.getMinAge(),category.getMaxAge());
        if(category.getTitle().contentEquals("Learn Languages"))
            cats = CategoryCatalog.getLanguageSubCategories(category.getMinAge(),category.getMaxAge());

        if(cats != null){
            trendList.setVisibility(View.VISIBLE);
            subCategories.clear();
            subCategories.addAll(cats);
            adapter.notifyDataSetChanged();
        }

    }
    /**
     * The host activity must be a MainActivity for the cast inside to succeed.
     */
    @Override
    public void onSubCategoryClick(int pos, final SubCategoryModel sub) {
        ((MainActivity)getActivity()).onSubCategorySelected(sub);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        prefs = getActivity().getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        viewHelper = new ViewHelper(getActivity());
        subCategories = new ArrayList<SubCategoryModel>();
        View root = inflater.inflate(R.layout.fragment_sub_category,
                container, false);
        // The caller must supply CAT_OBJECT, because loadSubCategories reads its title without a
        // null check.
        category = (CategoryModel) getArguments().getSerializable("CAT_OBJECT");
        trendList = (RecyclerView) root.findViewById(R.id.trend_list);
        suggestionView = (TextView) root.findViewById(R.id.new_category_suggestion);

        suggestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suggestNewCategory();
            }
        });

        adapter = new SubCategoryAdapter(getActivity(), subCategories ,this);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);

        trendList.setLayoutManager(mLayoutManager);
        trendList.setAdapter(adapter);
        trendList.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off so an enclosing scrolling parent handles scrolling for
        // the grid.
        trendList.setNestedScrollingEnabled(false);

        viewHelper.applyTo(root);

        // This runs last because it notifies the adapter, which must already be created and
        // attached.
        loadSubCategories();
        return root;
    }

}
