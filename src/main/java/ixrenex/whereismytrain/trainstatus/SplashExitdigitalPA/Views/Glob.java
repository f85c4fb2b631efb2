/*
 * Holds app-wide static strings and an app id that any code can read or reassign, plus a helper
 * that loads a font from the app's assets.
 */
package ixrenex.whereismytrain.trainstatus.SplashExitdigitalPA.Views;

import android.content.Context;
import android.graphics.Typeface;

public class Glob {

    public static String GSM_link = "http://gcm-store.example/service/storeGCM/sample_apps";
    public static String app_name = "Where My Train";
    public static String app_link = "https://play.google.com/store/apps/details?id=ixrenex.whereismytrain.trainstatus&hl=en";
    public static String privacy_link = "http://privacy.example/";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample+Developer";

    public static int appID = 0;

    public static Typeface setFont(Context context) {
        // Builds a new Typeface from the asset file on every call, so callers styling many views
        // should reuse the result.
        return Typeface.createFromAsset(context.getAssets(), "JosefinSans-Regular.ttf");
    }

}
