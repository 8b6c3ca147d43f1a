/*
 * Extends the shared settings screen with three emulator-core checkboxes. It sets _layoutId before
 * super.onCreate so the base class can use it, and on each start binds each checkbox to a
 * config.xml path's value attribute, with "0" as the default.
 */
package ca.daltevik.nesdroid;

import android.os.Bundle;
import android.widget.CheckBox;

import ca.daltevik.libemu.activities.SettingsActivity;

public class NesDroidSettingsActivity extends SettingsActivity {
    /**
     * These are config.xml node paths, not SharedPreferences keys.
     */
    public static final String PREF_DISABLE_SPRITE_LIMIT = "/app/config/fceu/disable_sprite_limit";
    public static final String PREF_FCEU_SOUND_QUALITY = "/app/config/fceu/sound_quality";
    public static final String PREF_FCEU_LOW_PASS_FILTER = "/app/config/fceu/low_pass_filter";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        _layoutId = R.layout.nesdroid_settings;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        CheckBox chkbox;

        chkbox = findViewById(R.id.chkDisableSpriteLimit);
        bindCheckBoxPreference(chkbox, PREF_DISABLE_SPRITE_LIMIT, "value", "0");

        chkbox = findViewById(R.id.chkSoundQuality);
        bindCheckBoxPreference(chkbox, PREF_FCEU_SOUND_QUALITY, "value", "0");

        chkbox = findViewById(R.id.chkLowPassFilter);
        bindCheckBoxPreference(chkbox, PREF_FCEU_LOW_PASS_FILTER, "value", "0");
    }

}
