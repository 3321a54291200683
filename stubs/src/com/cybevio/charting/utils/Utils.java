/* Stand-in for the maker's own chart library, which cannot be had here: it stores what the app gives it and draws nothing. */
package com.cybevio.charting.utils;

import android.os.Build;

public class Utils {
    public static int getSDKInt() { return Build.VERSION.SDK_INT; }
}
