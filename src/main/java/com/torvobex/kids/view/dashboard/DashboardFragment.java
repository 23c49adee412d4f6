/*
 * Builds a dashboard list of section headers and action rows, and routes taps on those rows.
 * onCreateView creates the backing list and adapter, then populateSettings fills the list in
 * display order. The share, rate and contact actions are gated by a login held only in the
 * loggedIn field. When loggedIn is false, the action records its code in pendingAction and opens
 * LoginDialog. The dialog's success callback sets loggedIn and calls the same action again, which
 * now runs. The listened, rated and age-visibility rows hand off to the host activity.
 */
package com.torvobex.kids.view.dashboard;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvobex.kids.adapters.DashboardAdapter;
import com.torvobex.kids.android.R;
import com.torvobex.kids.model.DashboardModel;
import com.torvobex.kids.view.dialog.LoginDialog;
import com.torvobex.kids.view.activity.MainActivity;

import java.util.ArrayList;

public class DashboardFragment extends Fragment implements DashboardAdapter.DashboardListener {
    RecyclerView recyclerView;
    DashboardAdapter adapter;
    ArrayList<DashboardModel> models;
    /**
     * Code of the action to resume after a successful login: 1 is tell a friend, 2 is rate app and
     * 3 is send feedback. Any other value resumes nothing.
     */
    int pendingAction;
    /**
     * Starts false for every new instance and is set only by a successful login, so a recreated
     * fragment asks for login again.
     */
    boolean loggedIn = false;
    /**
     * Reads versionName from the package manager for this app's own package. If the lookup throws
     * NameNotFoundException, the trace is printed and the initial value is returned.
     */
    private String getAppVersion() {
        String version = "";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    private void tellAFriend() {
        // Example: a first tap while logged out sets pendingAction to 1 and shows the dialog. On
        // success, onConfirm calls tellAFriend again, which now takes the else branch.
        if(!loggedIn){
            pendingAction = 1;
            showLoginDialog();
        }else {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Top Kids App -- Tiny Tales");
                // The link is the store URL string resource that rateApp also opens. Any exception
                // while building or starting the chooser is caught and dropped, so the tap then
                // shows nothing.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download app now : \n" + getActivity().getResources().getString(R.string.play_store_app_url));
                startActivity(Intent.createChooser(sharingIntent, "Tell a Friend"));
            } catch (Exception e) {
            }
        }
    }

    private void showLoginDialog(){
        LoginDialog loginDialog = new LoginDialog(getActivity());
        loginDialog.setConfirmListener(new LoginDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean isSuccess) {
                // When isSuccess is false, nothing runs and loggedIn stays false. Once it is true,
                // pendingAction is never consulted again, because every action skips the dialog.
                if(isSuccess){
                    loggedIn = true;
                    if(pendingAction == 1){
                        tellAFriend();
                    }else if(pendingAction == 2){
                        rateApp();
                    }else if(pendingAction == 3){
                        sendFeedback();
                    }
                }
            }
        });
        loginDialog.show();
    }

    private void rateApp() {
        if(!loggedIn){
            pendingAction = 2;
            showLoginDialog();
        }else {
            try {
                Uri uri = Uri.parse(getActivity().getResources().getString(R.string.play_store_app_url));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the opened page out of the history stack once the user leaves
                // it. NEW_DOCUMENT together with MULTIPLE_TASK opens it as a separate task rather
                // than inside this app's task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(goToMarket);
            } catch (Exception e) {
            }
        }
    }

    /**
     * SECTION rows, created with 1 as the second argument, sit between the action rows. List order
     * is display order, and so decides the positions the adapter reports. Nothing clears models
     * first, so a second call appends a duplicate set. The method must run after onCreateView has
     * created models and adapter.
     */
    public void populateSettings() {
        models.add(new DashboardModel("DASHBOARD", 1, DashboardModel.SettingsType.SECTION, false, R.drawable.ic_about_app));
        models.add(new DashboardModel("Listened",  0,
                DashboardModel.SettingsType.LISTENED, true, R.drawable.ic_listened));
        models.add(new DashboardModel("Rated",  0,
                DashboardModel.SettingsType.RATED, false, R.drawable.ic_rated));

        models.add(new DashboardModel("SETTINGS", 1, DashboardModel.SettingsType.SECTION, false, R.drawable.ic_about_app));     
        models.add(new DashboardModel("Age visibility",  0,
                DashboardModel.SettingsType.AGE_VISIBILITY, false, R.drawable.ic_age_visibility));
        models.add(new DashboardModel("ABOUT", 1, DashboardModel.SettingsType.SECTION, false, R.drawable.ic_about_app));
     
        models.add(new DashboardModel("Rate Tiny Tales",  0,
                DashboardModel.SettingsType.RATE_APP, false, R.drawable.ic_rate_app));
        

        models.add(new DashboardModel("SUPPORT", 1, DashboardModel.SettingsType.SECTION, false, R.drawable.ic_about_app));

        String version = getAppVersion();
        models.add(new DashboardModel("Tell a Friend",  0,
                DashboardModel.SettingsType.TELL_A_FRIEND, true, R.drawable.ic_action_tellafriend));
        models.add(new DashboardModel("Contact Us (v " + version + ")",  0,
                DashboardModel.SettingsType.SHARE_FEEDBACK, false, R.drawable.ic_feedback));


        // A final SECTION row with a blank title closes the list after the last entry.
        models.add(new DashboardModel("", 1, DashboardModel.SettingsType.SECTION, false, R.drawable.ic_about_app));

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position, DashboardModel model) {
        // SECTION rows, and any type not listed here, fall to default and are ignored.
        switch(model.getType()){
            case LISTENED:
                openListened();
                break;
            case RATED:
                openRated();
                break;
            case AGE_VISIBILITY:
                openAgeVisibility();
                break;
            case SHARE_FEEDBACK:
                sendFeedback();
                break;
            case RATE_APP:
                rateApp();
                break;
            case TELL_A_FRIEND:
                tellAFriend();
                break;
            default:
                break;
        }
    }

    /**
     * Each open* method casts the host to MainActivity, so any other host throws
     * ClassCastException when the row is tapped.
     */
    public void openRated(){
        ((MainActivity)getActivity()).showRated();
    }


    public void openAgeVisibility(){
        ((MainActivity)getActivity()).showAgeVisibility();
    }

    public void sendFeedback() {
        if(!loggedIn){
            pendingAction = 3;
            showLoginDialog();
        }else {
            try {

                // Reads versionName directly rather than through getAppVersion. A lookup failure
                // is caught by the surrounding catch, so no mail is started.
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                String appVersion = pInfo.versionName;

                String feedbackEmail = "support@tinytales.example";

                // The body is a prompt line and two blank lines, then the version and the device
                // manufacturer and model from Build. The subject carries "v" plus the same
                // version.
                String body = "Provide Feedback here\n\n\n"
                        + "Version : " + appVersion + "\n" + "Device : "
                        + Build.MANUFACTURER + " " + Build.MODEL;
                String subject = "Issue (Android): v " + appVersion;

                Intent stentIntent = new Intent(Intent.ACTION_SENDTO);

                stentIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                stentIntent.putExtra(Intent.EXTRA_TEXT, body);
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses. Subject and body travel as extras.
                stentIntent.setData(Uri.parse("mailto:" + feedbackEmail));
                startActivity(Intent.createChooser(stentIntent, "Send Feedback..."));
            } catch (Exception e) {
            }
        }

      
    }

    public void openListened() {
        ((MainActivity)getActivity()).showListened();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        models = new ArrayList<>();
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.play_list);

        // The adapter gets the same list object that populateSettings fills later, so the single
        // notifyDataSetChanged there is enough to show the rows.
        adapter = new DashboardAdapter(getActivity(), models, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        populateSettings();
        return rootView;
    }
}
