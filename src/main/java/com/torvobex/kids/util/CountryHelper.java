/*
 * Reads the country code of the device's first configured locale. It uses the locale list on API
 * 24 and later and the single legacy locale field before that.
 */
package com.torvobex.kids.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class CountryHelper {
    Context context;

    public CountryHelper(Context context) {
        this.context = context;
    }

    public String getCountryCode() {
        String countryCode = "US";
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else{
                locale = context.getResources().getConfiguration().locale;
            }
            // "US" is returned only when an exception is thrown; a locale with no country gives an
            // empty string instead.
            countryCode = locale.getCountry();
        }catch (Exception ignore){
        }
        return countryCode;
    }
}
