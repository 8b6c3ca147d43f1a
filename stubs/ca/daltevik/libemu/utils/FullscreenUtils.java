package ca.daltevik.libemu.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Replacement for the emulator library's screen queries.
 */
public class FullscreenUtils {
    public static int getRealScreenWidth(Activity activity) {
        return getRealMetrics(activity).widthPixels;
    }

    public static int getRealScreenHeight(Activity activity) {
        return getRealMetrics(activity).heightPixels;
    }

    public static int getScreenSizeFlag(Activity activity) {
        return activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isAndroidTv(Activity activity) {
        int uiMode = activity.getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    private static DisplayMetrics getRealMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
