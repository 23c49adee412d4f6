/*
 * Shows SubCategoryModel entries as rows with a title, an icon and an optional arrow, and reports
 * row taps to a SubCategoryClickListener. onCreateViewHolder hands off to inflateViewHolder and
 * onBindViewHolder to bindSubCategory, so those two public methods do the work. getItemViewType is
 * not overridden, so there is one row kind.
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
import com.torvobex.kids.model.SubCategoryModel;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter {

	/**
	 * The caller's list, held by reference; getItemCount and every bind read it directly.
	 */
	private ArrayList<SubCategoryModel> subCategories;
	private Context context;
	private final SubCategoryClickListener listener;

	public SubCategoryAdapter(Context context, ArrayList<SubCategoryModel> mSubCategories,
			SubCategoryClickListener clickListener) {
		this.subCategories = mSubCategories;
		this.context = context;
		this.listener = clickListener;
	}

	@Override
	public int getItemCount() {
		return this.subCategories.size();
	}

	/**
	 * The second parameter is the view type despite its name. With one row kind it is always 0,
	 * and inflateViewHolder does not read it.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		SubCategoryViewHolder vh = inflateViewHolder(viewGroup, position);
		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		SubCategoryViewHolder vh = (SubCategoryViewHolder) viewHolder;
		bindSubCategory(vh, position);
	}

	public void bindSubCategory(SubCategoryViewHolder viewHolder, int position) {
		SubCategoryModel subCategory = this.subCategories.get(position);
		viewHolder.titleText.setText(subCategory.getTitle());
		// contentEquals is case sensitive, so only titles exactly equal to "History" or "Learn
		// Languages" show the arrow. GONE removes the arrow from the layout for all other rows and
		// clears whatever the holder's previous row left visible.
		if (subCategory.getTitle().contentEquals("History") || subCategory.getTitle().contentEquals("Learn Languages")) {
			viewHolder.arrowView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.arrowView.setVisibility(View.GONE);
		}

		// The font is loaded from the assets on every bind rather than cached; the file must exist
		// under assets/fonts or createFromAsset throws.
		Typeface font2 = Typeface.createFromAsset(context.getAssets(), "fonts/kidsn.ttf");
		viewHolder.titleText.setTypeface(font2);

		viewHolder.imageView.setImageResource(subCategory.getIconResource());

		viewHolder.setClickListener(position, subCategory, listener);
	}

	/**
	 * Every row uses custom_trend_list_item; the position argument is not read.
	 */
	public SubCategoryViewHolder inflateViewHolder(ViewGroup viewGroup, int position) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_trend_list_item,
				viewGroup, false);

		return new SubCategoryViewHolder(v);
	}

	public class SubCategoryViewHolder extends RecyclerView.ViewHolder {

		public TextView titleText;
		public ImageView imageView;
		public ImageView arrowView;

		public SubCategoryViewHolder(View v) {
			super(v);
			this.titleText = (TextView) v.findViewById(R.id.trend_txt);
			this.imageView = (ImageView) v.findViewById(R.id.cat_img);
			this.arrowView = (ImageView) v.findViewById(R.id.subCatArrow);
		}

		/**
		 * Called on each bind, replacing the previous row listener and capturing that bind's
		 * position and entry for the callback.
		 */
		public void setClickListener(final int position, final SubCategoryModel subCategory,
				final SubCategoryClickListener listener) {
			this.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onSubCategoryClick(position, subCategory);
				}
			});
		}

	}

	public static interface SubCategoryClickListener {
		public void onSubCategoryClick(int position, SubCategoryModel subCategory);
	}

}
