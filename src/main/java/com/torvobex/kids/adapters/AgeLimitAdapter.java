/*
 * Lists age groups, each with a visibility switch backed by shared preferences. Rows follow the
 * map's insertion order. Binding loads the saved state into the switch. The holder's change
 * listener writes each change back to preferences, and once the row is initialized it also sends
 * the change to the server through ApiRequest. The bind has to set the holder's fields before it
 * calls setChecked, because the listener reads them when it fires.
 */
package com.torvobex.kids.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.torvobex.kids.android.R;
import com.torvobex.kids.parser.RawJsonHandler;
import com.torvobex.kids.util.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AgeLimitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
	/**
	 * Keys are age-group numbers, and the bind labels keys 0 to 3. Each value holds the preference
	 * key for that group's switch and whether the switch can be toggled.
	 */
	LinkedHashMap<Integer, Pair<String, Boolean>> ageLimits;
	SharedPreferences prefs;
	/**
	 * A single editor is shared by the switch listeners of all holders, and every change is
	 * committed at once.
	 */
	SharedPreferences.Editor prefsEditor;


    private final AgeLimitListener listener;

    public AgeLimitAdapter(Context context, LinkedHashMap<Integer, Pair<String, Boolean>> ageLimits, AgeLimitListener listener) {
        this.ageLimits = ageLimits;
        this.context = context;
        this.listener = listener;
        // This is the same preferences file that the other adapters here read.
        prefs = this.context.getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

    }

    @Override
    public int getItemCount() {
        return ageLimits.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_age_visibility_list, viewGroup, false);

        AgeViewHolder vh = new AgeViewHolder(itemLayoutView);

        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if ( i < ageLimits.size() ) {
            // The key set is copied into a list on every bind to find the i-th key in insertion
            // order. With four entries, i = 2 gives the third key inserted.
            Integer key = new ArrayList<Integer>(ageLimits.keySet()).get(i);
            Pair<String, Boolean> value = ageLimits.get(key);

            ((AgeViewHolder)viewHolder).bottomLine.setVisibility(View.VISIBLE);

            if ( viewHolder instanceof AgeViewHolder ) {

                ((AgeViewHolder)viewHolder).ageGroup = key;

                ((AgeViewHolder)viewHolder).initialized = false;

                // A key outside 0 to 3 leaves the label empty.
                String ageStr = "";

                switch ( key ) {
                    case 0:
                        ageStr = "3-5 years old";
                        break;

                    case 1:
                        ageStr = "5-8 years old";
                        break;

                    case 2:
                        ageStr = "8-12 years old";
                        break;

                    case 3:
                        ageStr = "12+ years old";
                        break;
                }

                ((AgeViewHolder)viewHolder).ageLabel.setText(ageStr);

                ((AgeViewHolder)viewHolder).ageLabel.setTypeface(null, Typeface.NORMAL);

                // Set before setChecked, whose change event saves under ageKey.
                ((AgeViewHolder)viewHolder).ageKey = value.first;

                // A group with no saved value defaults to visible. setChecked fires the listener
                // only when the state actually changes, so a reused switch that already matches
                // writes and sends nothing.
                Boolean isVisible = prefs.getBoolean(value.first, true);
                ((AgeViewHolder)viewHolder).visibilitySwitch.setChecked( isVisible );
                ((AgeViewHolder)viewHolder).initialized = true;

                ((AgeViewHolder)viewHolder).visibilitySwitch.setEnabled( value.second );


            }
        }
    }


	/**
	 * A row holder that also serves as the API request's result callback. Its switch listener is
	 * attached once, here, and reads ageKey, ageGroup and initialized only when a change happens.
	 */
	public class AgeViewHolder extends RecyclerView.ViewHolder implements ApiRequest.ResultCallback  {
		public TextView ageLabel;
        public Switch visibilitySwitch;
        public String ageKey;
        public View bottomLine;
        public Integer ageGroup;
        /**
         * This is false while the bind restores the saved state. The switch listener checks it to
         * decide whether to send the change to the server.
         */
        public boolean initialized;

		
		public AgeViewHolder(View view) {
			super(view);
			this.ageLabel = (TextView)view.findViewById(R.id.age_limit);
            this.visibilitySwitch = (Switch)view.findViewById(R.id.age_switch);
            this.bottomLine = view.findViewById(R.id.bottom_line);

            final AgeViewHolder holder = this;

            this.visibilitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The value is saved under whichever ageKey the bind stored last. Saving
                    // happens before any request, so the local value changes even if the request
                    // throws and the exception is swallowed.
                    prefsEditor.putBoolean(ageKey, isChecked);
                    prefsEditor.commit();

                    // A change made by the bind itself only restores the saved state, so it is not sent
                    if ( initialized ) {
                        try {
                            // If no user id is stored, a fixed placeholder id is used.
                            String userId = prefs.getString( "USER_ID", "leela_first_time_user" );

                            HashMap<String, String> map = new HashMap<>();
                            map.put("user_id", userId);
                            map.put("age_group", Integer.toString(ageGroup));
                            // Visible is sent as "1" and hidden as "0". age_group is the row's map
                            // key, so key 2 is sent as "2".
                            map.put("visible", ( isChecked ) ? Integer.toString(1) : Integer.toString(0));
                            // The holder itself is passed as the result callback.
                            new ApiRequest(context, "setUserSettingAgeGroupChildLock", new RawJsonHandler(), holder, map, getClass().getSimpleName(), 1);
                        }
                        catch (Exception e) {

                        }
                    }


                    // Any change, including the one the bind itself triggers, leaves the row
                    // initialized, so later toggles are sent.
                    if ( !initialized ) {
                        initialized = true;
                    }
                }
            });
		}

        @Override
        public void onResult(int resultCode, Boolean failed, int callerId) {

        }
    }
	


	public interface AgeLimitListener {
    }
}
