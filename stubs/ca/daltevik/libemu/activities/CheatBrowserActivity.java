package ca.daltevik.libemu.activities;

import ca.daltevik.libemu.Emulator;

/**
 * Stand-in for the emulator library's cheat browser: the core's cheat engine is not rebuilt, so
 * this plain screen names the loaded ROM.
 */
public class CheatBrowserActivity extends EmulatorActivity {
    @Override
    protected String describe() {
        return Emulator.isRomLoaded() ? "Cheats for " + Emulator.getRomName() : "No ROM loaded.";
    }
}
