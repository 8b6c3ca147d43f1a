package ca.daltevik.libemu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ca.daltevik.libemu.ConfigXML;
import ca.daltevik.libemu.EmuConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Replacement for the emulator library's ROM chooser: lists the roms folder's files with one of
 * EmuConstants' extensions and returns the pick in the extras "Filename" and "RealFilename".
 */
public class RomChooserActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<File> roms = listRoms();
        if (roms.isEmpty()) {
            TextView text = new TextView(this);
            text.setText("No ROMs found.");
            setContentView(text);
            return;
        }
        List<String> names = new ArrayList<>();
        for (File rom : roms) {
            names.add(rom.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File rom = roms.get(position);
                setResult(RESULT_OK, new Intent().putExtra("Filename", rom.getPath()).putExtra("RealFilename", rom.getName()));
                finish();
            }
        });
        setContentView(list);
    }

    protected List<File> listRoms() {
        List<File> roms = new ArrayList<>();
        File[] files = new File(ConfigXML.getNodeAttribute("/app/config/directories/roms", "value", "/roms/")).listFiles();
        List<String> extensions = Arrays.asList(EmuConstants.RomExtensions);
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (file.isFile() && extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
                roms.add(file);
            }
        }
        Collections.sort(roms);
        return roms;
    }
}
