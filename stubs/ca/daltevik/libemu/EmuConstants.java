package ca.daltevik.libemu;

/**
 * Replacement for the emulator library's constants.
 */
public class EmuConstants {
    public static final String ConfigFileName = "config.xml";
    public static final String PATH_SAVES = "/saves/";

    public static String[] RomExtensions = {};
    public static int AutoSaveSlot;
    public static String ConfigFilePath;

    /**
     * romExtensions is pipe-separated, without dots.
     */
    public static void Init(String romExtensions, int autoSaveSlot) {
        RomExtensions = romExtensions.split("\\|");
        AutoSaveSlot = autoSaveSlot;
    }

    public static void SetConfigFilePath(String path) {
        ConfigFilePath = path;
    }
}
