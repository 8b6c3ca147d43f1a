/*
 * Shows the welcome layout with two buttons. Done starts MainActivity and finishes this screen, so
 * pressing Back from the main menu does not return here. Exit only finishes this screen.
 */
package ca.daltevik.nesdroid;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class WelcomeActivity extends AppCompatActivity {
    private static final String LOG_TAG = "WelcomeActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        // The same local is reused for both buttons, since each listener is attached right after
        // its lookup.
        Button btn = findViewById(R.id.btnWelcomeDone);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });

        btn = findViewById(R.id.btnWelcomeExit);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
