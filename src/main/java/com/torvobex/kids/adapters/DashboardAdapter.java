/*
 * Builds the settings list from DashboardModel items using a single row layout, and each bind
 * chooses between a header look and a tappable option row. Header rows show only their label on an
 * off-white background. Option rows show an icon plus either a right arrow or, for the Wi-Fi
 * download option, a switch that writes straight to shared preferences. Taps on option rows go to
 * the DashboardListener with the row's position and item.
 */
package com.torvobex.kids.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.torvobex.kids.android.R;
import com.torvobex.kids.model.DashboardModel;

import java.util.ArrayList;

/**
 * Settings list. An item whose row type is 1 is drawn as a section header rather than a row.
 */
public class DashboardAdapter extends RecyclerView.Adapter {

    private Context context;
	private ArrayList<DashboardModel> items;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private final DashboardListener listener;

    public DashboardAdapter(Context context, ArrayList<DashboardModel> items, DashboardListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        prefs = this.context.getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // create a new view
		RecyclerView.ViewHolder vh = createHolder(viewGroup, i);
        return vh;

    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// The cast holds because createHolder only ever builds a DashboardViewHolder.
		bindItem((DashboardViewHolder)viewHolder, i);
	}


    public void bindItem(final DashboardViewHolder viewHolder, int i) {
        DashboardModel item = items.get(i);

        int rowType = item.getRowType();

        // Row type 1 shows the header text view, and any other value shows the normal label view.
        if ( rowType == 1 ) {
            viewHolder.headerView.setVisibility(View.VISIBLE);
            viewHolder.dashboardTextView.setVisibility(View.GONE);
            viewHolder.headerView.setText(item.getLabel());
        }
        else {
            viewHolder.headerView.setVisibility(View.GONE);
            viewHolder.dashboardTextView.setVisibility(View.VISIBLE);
            viewHolder.dashboardTextView.setText(item.getLabel());
        }

        // The divider follows the item's enabled flag and does not depend on the row type.
        if ( item.isEnabled() ) {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.dividerView.setVisibility(View.GONE);
        }


		// Header rows get no icon or arrow, and a recycled holder's click listener is dropped.
		if ( rowType == 1 ) {
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.arrowView.setVisibility(View.GONE);
            viewHolder.containerLayout.setBackgroundColor(context.getResources().getColor(R.color.offWhiteColor));
            viewHolder.headerView.setTextColor(context.getResources().getColor(R.color.textHint));

        }
        else {

            // Use Switch to toggle option
            if ( item.getLabel().contains("Download on Wi-Fi Only") ) {
                // With no saved value, Wi-Fi-only downloads default to on.
                Boolean isWifiOnly = prefs.getBoolean("download_over_wifi", true);
                // setChecked runs before the new listener is attached. A listener left on this
                // holder from an earlier bind always writes the same key, so it just rewrites the
                // value that was just read.
                viewHolder.wifiSwitch.setChecked( isWifiOnly );
                viewHolder.arrowView.setVisibility(View.GONE);
                viewHolder.wifiSwitch.setVisibility(View.VISIBLE);

                viewHolder.wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The change is committed synchronously on every toggle, through the
                        // editor that the adapter shares.
                        prefsEditor.putBoolean("download_over_wifi", isChecked);
                        prefsEditor.commit();
                    }
                });

            }
            else {
                viewHolder.arrowView.setVisibility(View.VISIBLE);
                viewHolder.wifiSwitch.setVisibility(View.GONE);
            }

            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.dashboardTextView.setTypeface(null, Typeface.NORMAL);
            viewHolder.containerLayout.setBackgroundColor(context.getResources().getColor(R.color.whiteColor));
            // A zero icon sets no image in this bind.
            if(item.getIconRes() != 0)
            {
                viewHolder.iconView.setImageResource(item.getIconRes());
            }
            // Only option rows get a click listener here; header rows had theirs cleared above.
            viewHolder.setClickListener(i, item, listener);
        }

	}
	
    /**
     * Every row uses the same layout whatever the viewType, and the bind decides how each row
     * looks.
     */
    public DashboardViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.custom_dashboard_list_item, parent, false);
        return new DashboardViewHolder(view);
	}
	


	/**
	 * Holds both the header and label text views of the single layout, and the bind shows one of
	 * the two.
	 */
	public class DashboardViewHolder extends RecyclerView.ViewHolder {
		public TextView headerView;
		public TextView dashboardTextView;
		public LinearLayout containerLayout;
		public View dividerView;
        public ImageView iconView;
        public ImageView arrowView;
        Switch wifiSwitch;

		
		public DashboardViewHolder(View view) {
			super(view);
			this.headerView = (TextView)view.findViewById(R.id.header_txt);
            this.dashboardTextView = (TextView)view.findViewById(R.id.dashboard_txt);
            this.containerLayout = (LinearLayout)view.findViewById(R.id.list_item_main);
            this.dividerView = (View)view.findViewById(R.id.bottom_divider);
            this.iconView = (ImageView)view.findViewById(R.id.icon_name);
            this.arrowView = (ImageView)view.findViewById(R.id.icon_right_arrow);
            this.wifiSwitch = (Switch)view.findViewById(R.id.wifi_switch);

		}

		public void setClickListener (final int position, final DashboardModel item, final DashboardListener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position, item);
                }
            });

		}
	}
	


	public interface DashboardListener {
        void onItemClick(int position, DashboardModel item);
    }
}
