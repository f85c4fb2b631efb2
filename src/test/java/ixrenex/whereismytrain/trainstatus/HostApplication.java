package ixrenex.whereismytrain.trainstatus;

import android.Manifest;
import android.provider.Settings;

import org.robolectric.Shadows;

import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

/**
 * The host's part under Robolectric (named in robolectric.properties): a device always has an
 * ANDROID_ID, the user has granted the storage permission, and Retrofit sees the Dalvik VM it
 * sees on a device, so it answers on the main thread as there.
 */
public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        super.onCreate();
    }
}
