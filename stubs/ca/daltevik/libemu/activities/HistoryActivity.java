package ca.daltevik.libemu.activities;

import ca.daltevik.libemu.Emulator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the emulator library's history screen: the ROM chooser over the ROMs loaded
 * before, newest first.
 */
public class HistoryActivity extends RomChooserActivity {
    @Override
    protected List<File> listRoms() {
        List<File> roms = new ArrayList<>();
        for (String path : Emulator.getRecentRoms(this)) {
            roms.add(new File(path));
        }
        return roms;
    }
}
