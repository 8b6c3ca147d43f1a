/*
 * Shows the about layout and nothing else; the home screen's About button opens it, and the
 * layout's first child shows "NESDroid".
 */
package ca.daltevik.nesdroid;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * About screen, opened from MainActivity.
 */
public class AboutActivity extends AppCompatActivity {
    private static final String LOG_TAG = "AboutActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }
}
