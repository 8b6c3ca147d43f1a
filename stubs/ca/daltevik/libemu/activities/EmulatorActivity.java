package ca.daltevik.libemu.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ca.daltevik.libemu.Emulator;

/**
 * Stand-in for the emulator library's game screen: the core's renderer is not rebuilt, so this
 * plain screen names the loaded ROM.
 */
public class EmulatorActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(describe());
        setContentView(text);
    }

    protected String describe() {
        return "Playing " + Emulator.getRomName();
    }
}
