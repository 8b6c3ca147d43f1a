package ca.daltevik.libemu.activities;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import ca.daltevik.libemu.ConfigXML;

/**
 * Replacement for the emulator library's shared settings screen: a subclass sets _layoutId and
 * binds its check boxes to config.xml values "1" and "0".
 */
public class SettingsActivity extends AppCompatActivity {
    protected int _layoutId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_layoutId);
    }

    /**
     * Checks the box when the value is "1", and saves each change to config.xml.
     */
    protected void bindCheckBoxPreference(CheckBox checkBox, final String path, final String attribute, String defaultValue) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked("1".equals(ConfigXML.getNodeAttribute(path, attribute, defaultValue)));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigXML.setNodeAttribute(path, attribute, isChecked ? "1" : "0");
                ConfigXML.save();
            }
        });
    }
}
