/*
 * An ImageView that is always exactly as tall as it is wide: it measures normally, then reuses the
 * measured width as its height.
 */
package com.torvobex.kids.CustomLayouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(final Context context) {
        super(context);
    }
    public SquareImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width from the normal measure pass is kept and the height spec is ignored, so a view
        // measured 300px wide ends up 300x300.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
