/*
 * Walks a view tree depth first and sets one typeface on every TextView it reaches; views that are
 * neither TextViews nor ViewGroups are passed over.
 */
package com.torvobex.kids.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the app font, fonts/kidsn.ttf, on every TextView under a view.
 */
public class ViewHelper {

    Typeface font;

    public ViewHelper(Context context) {
        // The font asset is read once per ViewHelper, so reusing one instance avoids reading it
        // again for each call to applyTo.
        font = Typeface.createFromAsset(context.getAssets(), "fonts/kidsn.ttf");
    }

    public void applyTo(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(font);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTo(group.getChildAt(i));
            }
        }
    }
}
