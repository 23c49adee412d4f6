/*
 * Converts an HTML string to styled text and returns null for null or empty input.
 */
package com.torvobex.kids.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlHelper {
    public static Spanned toHtmlSpanned(String htmlText){
        Spanned spanned = null;
        if(htmlText==null || htmlText.isEmpty()){
            //Do nothing
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY gives the same parsing as the one-argument call used on older
            // versions.
            spanned = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            spanned = Html.fromHtml(htmlText);
        }
        return spanned;
    }
}
