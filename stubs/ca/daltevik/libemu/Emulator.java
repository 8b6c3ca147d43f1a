package ca.daltevik.libemu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the emulator library's native NES core, which is not rebuilt: it writes the
 * default config and loads a ROM file's bytes without running them.
 */
public class Emulator {
    private static final String PREF_RECENT_ROMS = "PREF_RECENT_ROMS";

    private static String _storageDir;
    private static byte[] _rom;
    private static String _romName;

    /**
     * Returns 0 when storageDir is an existing folder.
     */
    public static int init(String apkPath, String storageDir, int width, int height, int layout) {
        _storageDir = storageDir;
        return new File(storageDir).isDirectory() ? 0 : 1;
    }

    public static void resetConfig() {
        for (String dir : new String[]{"roms", "states", "saves", "shaders", "temp"}) {
            ConfigXML.setNodeAttribute("/app/config/directories/" + dir, "value", new File(_storageDir, dir) + "/");
        }
        for (String option : new String[]{"disable_sprite_limit", "sound_quality", "low_pass_filter"}) {
            ConfigXML.setNodeAttribute("/app/config/fceu/" + option, "value", "0");
        }
        ConfigXML.save();
        ConfigXML.reload();
    }

    /**
     * Loads the ROM file and puts it first in the recent-ROM list.
     */
    public static boolean DoLoadRom(Context context, String filename, String realFilename) {
        try {
            byte[] rom = Files.readAllBytes(new File(filename).toPath());
            if (rom.length == 0) {
                return false;
            }
            _rom = rom;
        } catch (Exception e) {
            return false;
        }
        _romName = realFilename;

        List<String> recent = getRecentRoms(context);
        recent.remove(filename);
        recent.add(0, filename);
        prefs(context).edit().putString(PREF_RECENT_ROMS, TextUtils.join("\n", recent)).apply();
        return true;
    }

    /**
     * The paths of the ROMs loaded before, newest first.
     */
    public static List<String> getRecentRoms(Context context) {
        return new ArrayList<>(Arrays.asList(TextUtils.split(prefs(context).getString(PREF_RECENT_ROMS, ""), "\n")));
    }

    public static boolean isRomLoaded() {
        return _rom != null;
    }

    public static String getRomName() {
        return _romName;
    }

    public static void destroy() {
        _rom = null;
        _romName = null;
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}
