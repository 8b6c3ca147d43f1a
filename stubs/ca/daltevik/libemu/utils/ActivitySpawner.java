package ca.daltevik.libemu.utils;

import android.app.Activity;
import android.content.Intent;

import ca.daltevik.libemu.activities.CheatBrowserActivity;
import ca.daltevik.libemu.activities.EmulatorActivity;
import ca.daltevik.libemu.activities.HistoryActivity;
import ca.daltevik.libemu.activities.RomChooserActivity;

/**
 * Replacement for the emulator library's screen launcher. The ROM chooser and the history return
 * their pick with request code 1.
 */
public class ActivitySpawner {
    private static Class<?> _settingsClass;

    public static void Init(Class<?> settingsClass) {
        _settingsClass = settingsClass;
    }

    public static void spawnRomChooser(Activity activity) {
        activity.startActivityForResult(new Intent(activity, RomChooserActivity.class), 1);
    }

    public static void spawnHistory(Activity activity) {
        activity.startActivityForResult(new Intent(activity, HistoryActivity.class), 1);
    }

    public static void spawnEmulatorActivity(Activity activity) {
        spawn(activity, EmulatorActivity.class);
    }

    public static void spawnCheatBrowser(Activity activity) {
        spawn(activity, CheatBrowserActivity.class);
    }

    public static void spawnSettings(Activity activity) {
        spawn(activity, _settingsClass);
    }

    private static void spawn(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }
}
