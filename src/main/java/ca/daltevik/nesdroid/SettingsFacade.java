/*
 * Holds constants shared within the package: the storage subdirectory, ROM extensions separated by
 * "|", preference keys, and the auto-save slot passed to EmuConstants.Init.
 */
package ca.daltevik.nesdroid;

class SettingsFacade {
    private static final String LOG_TAG = "SettingsFacade";

    // IO
    static final String DEFAULT_DIR = "/NESDroid";
    static final String DEFAULT_ROM_EXTENSIONS = "nes|zip|7z";

    static final String PREF_CURRENT_VERSION = "PREF_CURRENT_VERSION";

    static final String PREF_FIRST_RUN = "FIRST_RUN_1_0";
    /**
     * Dots become underscores, giving FIRST_RUN_UPDATE_1_14_5; changing the string makes
     * MainActivity show the update notice again.
     */
    static final String PREF_FIRST_RUN_UPDATE = "FIRST_RUN_UPDATE_" + "1.14.5".replace(".", "_");

    static final int PREF_AUTO_SAVE_SLOT = 10;
}
