/*
 * A page transformer that keeps the current page and the pages to its left at full size. Pages to
 * the right are pulled back over the current page and shrunk. Every branch sets alpha to 1.
 */
package com.torvobex.kids.CustomLayouts;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static float minScale = 0.85f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth  =  view.getWidth();

        if (position < -1) {
            view.setAlpha(1f);
        } else if (position <=0) {
            view.setAlpha(1f);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);

        } else if (position <= 2) {
            view.setAlpha(1f);
            // Shifting by the page's offset times its width places a right-hand page at the
            // current page's position.
            view.setTranslationX(pageWidth * -position);
            // At position 0.5 the scale is 0.85 + 0.15 * 0.5 = 0.925. At 1 it is 0.85, and at 2 it
            // drops to 0.7.
            float scaleFactor = minScale + (1 - minScale) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            
        } else {
            view.setAlpha(1f);
        }

    }
}
