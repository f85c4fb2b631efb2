package ixrenex.whereismytrain.trainstatus;

import android.Manifest;
import android.provider.Settings;

import org.robolectric.Shadows;

import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

/**
 * The host's part under Robolectric (named in robolectric.properties): a device always has an
 * ANDROID_ID, and the user has granted the storage permission.
 */
public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        super.onCreate();
    }
}
