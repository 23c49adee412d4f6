/*
 * Shows categories as a list of rows with a title and an icon, and reports taps to a
 * CategoryClickListener along with the row's position and model. onCreateViewHolder inflates rows
 * through createHolder, and onBindViewHolder fills them through bindCategory. bindCategory also
 * decides whether a row shows the sub-category arrow.
 */
package com.torvobex.kids.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvobex.kids.android.R;
import com.torvobex.kids.model.CategoryModel;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    private Context context;
	private ArrayList<CategoryModel> categories;

    private final CategoryClickListener listener;

    public CategoryAdapter(Context context, ArrayList<CategoryModel> categories, CategoryClickListener listener) {
        this.categories = categories;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // create a new view
		RecyclerView.ViewHolder vh = createHolder(viewGroup, i);
        return vh;

    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// The cast holds because onCreateViewHolder only ever builds holders through createHolder,
		// which always returns a CategoryViewHolder.
		bindCategory((CategoryViewHolder)viewHolder, i);
	}


    public void bindCategory(CategoryViewHolder viewHolder, int i) {
        CategoryModel category = categories.get(i);

        viewHolder.titleView.setText( category.getTitle() );

		// Only the exact, case-sensitive titles "History" and "Learn Languages" show the arrow.
		// Setting GONE in the other branch hides an arrow that a recycled row showed before.
		if ( category.getTitle().contentEquals("History") || category.getTitle().contentEquals("Learn Languages")) {
            viewHolder.arrowView.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.arrowView.setVisibility(View.GONE);
        }

        // The font is loaded from the assets again on every bind before it is applied to the
        // title.
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/kidsn.ttf");
        viewHolder.titleView.setTypeface(myFont);
		viewHolder.iconView.setImageResource(category.getIconResource());
        // The click listener is replaced on every bind, so a reused holder reports its new
        // position and model.
        viewHolder.setClickListener(i, category, listener);
	}
	
    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.custom_trend_list_item, parent, false);
        return new CategoryViewHolder(view);
	}
	


	public class CategoryViewHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public ImageView iconView;
        public ImageView arrowView;

		
		public CategoryViewHolder(View view) {
			super(view);
			this.titleView = (TextView)view.findViewById(R.id.trend_txt);
            this.iconView = (ImageView)view.findViewById(R.id.cat_img);
            this.arrowView = (ImageView)view.findViewById(R.id.subCatArrow);
		}

		/**
		 * position and item are captured when the row is bound, and a tap reports those captured
		 * values.
		 */
		public void setClickListener (final int position, final CategoryModel item, final CategoryClickListener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position, item);
                }
            });

		}
	}
	


	public interface CategoryClickListener {
        void onItemClick(int position, CategoryModel item);
    }
}
