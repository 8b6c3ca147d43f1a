/*
 * Serves as the app's main menu and runs the emulator library's one-time setup. Setup goes in a
 * fixed chain: storage permission, mounted storage, the installed APK path, the app directory,
 * native emulator init, config.xml loading, the update notice, the stored-version upgrade, data
 * subdirectories, then the Mobile Ads SDK. Any failed step shows a dialog or returns quietly
 * without setting _init. The _init flag ties the lifecycle together: onStart retries setup until
 * it succeeds, the permission callback retries it on grant, and onDestroy tears down the emulator,
 * empties the temp directory and clears the flag.
 */
package ca.daltevik.nesdroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ca.daltevik.libemu.ConfigXML;
import ca.daltevik.libemu.EmuConstants;
import ca.daltevik.libemu.Emulator;
import ca.daltevik.libemu.storage.StorageLookup;
import ca.daltevik.libemu.storage.StoragePermissions;
import ca.daltevik.libemu.utils.ActivitySpawner;
import ca.daltevik.libemu.utils.FullscreenUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;

public class MainActivity extends AppCompatActivity {
    private static final String LOG_TAG = "MainActivity";
    /**
     * Set only at the end of a fully successful init() and cleared in onDestroy; while true,
     * init() re-registers the constants and then returns without redoing setup.
     */
    private boolean _init = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Must follow setContentView, because the button lookups in initGUIEvent need the inflated
        // layout.
        initGUIEvent();
    }

    @Override
    public void onStart() {
        Log.d(LOG_TAG, "onStart()");
        super.onStart();
        // Runs on every start, not only in onCreate, so a setup that stopped early gets another
        // try when the user returns.
        init();
    }

    /**
     * Each step below either continues or shows a dialog and returns with _init still false, so a
     * partial failure is retried on the next onStart.
     */
    private void init() {
        // These two registrations sit before the _init check, so they repeat on every call,
        // including calls after setup has succeeded.
        EmuConstants.Init(SettingsFacade.DEFAULT_ROM_EXTENSIONS, SettingsFacade.PREF_AUTO_SAVE_SLOT);
        ActivitySpawner.Init(NesDroidSettingsActivity.class);

        if (_init) {
            return;
        }

        // Returns quietly without permission; onRequestPermissionsResult calls init() again once
        // the user grants it.
        if (!StorageLookup.isStoragePermissionGranted(this)) {
            return;
        }
        if (!StoragePermissions.verifyExternalStorage(this)) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.app_name) + " Error")
                    .setMessage("External Storage not mounted, are you in disk mode?")
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        // Retry re-enters init() from the top and shows this same dialog again if
                        // storage is still not mounted.
                        public void onClick(DialogInterface dialog, int which) {
                            //Retry entire init process
                            init();
                        }

                    }).setNeutralButton("Exit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //finish this activity
                            MainActivity.this.finish();
                        }

                    }).show();
            return;
        }

        // Init Emulator
        PackageManager manager = this.getPackageManager();

        // A missing package entry is fatal: the APK path is needed by Emulator.init, so the code
        // throws instead of continuing.
        ApplicationInfo info = null;
        try {
            info = manager.getApplicationInfo(getString(R.string.package_name), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }

        // The path to the APK + filename
        final String libsFilename = info.sourceDir;

        // The app directory is DEFAULT_DIR under the external storage root; for example, a root of
        // /storage/emulated/0 gives /storage/emulated/0/NESDroid.
        String storageDir = Environment.getExternalStorageDirectory().toString() + SettingsFacade.DEFAULT_DIR;
        File appDir = new File(storageDir);
        if (!appDir.exists()) {
            // mkdir creates only the last path element; a failure here cannot be recovered, so the
            // dialog's only button closes the activity.
            if (!appDir.mkdir()) {
                new AlertDialog.Builder(this)
                        .setTitle("Critical Error")
                        .setMessage("Unable to create application directory on storage volume: " + appDir.getPath())
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //finish this activity
                                MainActivity.this.finish();
                            }
                        }).show();
                return;
            }
        }

        // Get screen dimensions
        int width = FullscreenUtils.getRealScreenWidth(this);
        int height = FullscreenUtils.getRealScreenHeight(this);
        int layout = FullscreenUtils.getScreenSizeFlag(this);

        // On Android TV the measured screen-size flag is replaced by a fixed value before it
        // reaches Emulator.init.
        if (FullscreenUtils.isAndroidTv(this)) {
            layout = 4096;
        }

        Log.d(LOG_TAG, "Screen Width: " + width);
        Log.d(LOG_TAG, "Screen Height: " + height);

        // Grab user prefs
        SharedPreferences globalSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Any nonzero return means native init failed; the emulator receives the APK path, the app
        // directory, the real screen size and the layout flag.
        int returnVal = Emulator.init(libsFilename, storageDir, width, height, layout);
        if (returnVal != 0) {
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("Failed to initialize Emulator.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //finish this activity
                            MainActivity.this.finish();
                        }
                    }).show();
            return;
        }
        // End Init Emulator

        EmuConstants.SetConfigFilePath(new File(storageDir, EmuConstants.ConfigFileName).getPath());

        // The config path is set just above, so this reads config.xml from the app directory. The
        // directory lookups in createDirectoryStructure and onDestroy rely on it. An invalid
        // config shows a dialog with no buttons and leaves _init false.
        ConfigXML.reload();
        if (!ConfigXML.isValid()) {
            // critical error, unable to save or read config.xml
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("Unable to read or write config.xml file.")
                    .show();
            return;
        }

        // Did the user just update?
        if (globalSettings.getBoolean(SettingsFacade.PREF_FIRST_RUN_UPDATE, true)) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.app_name) + " Update")
                    .setMessage(getString(R.string.whatsNew))
                    .show();

            // The flag defaults to true and is cleared right after the notice shows, so the notice
            // appears once per key; a new key in SettingsFacade shows it again.
            SharedPreferences.Editor edit = globalSettings.edit();
            edit.putBoolean(SettingsFacade.PREF_FIRST_RUN_UPDATE, false);
            edit.apply();
        }

        // handle version upgrades
        doVersionUpgrade();

        // Create app data dirs
        createDirectoryStructure();

        // Ads start only after every other step has passed; the callback finds the ad view in the
        // layout and requests an ad tagged with a keyword.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdView adView = findViewById(R.id.ad);
                AdRequest adRequest = new AdRequest.Builder()
                        .addKeyword("Video Games")
                        .build();

                adView.loadAd(adRequest);
            }
        });

        // Set last, so any early return above leaves setup to be retried on the next start.
        _init = true;
        Log.d(LOG_TAG, "Init successful.");
    }

    /**
     * Each data directory comes from config.xml, with a default path used when the node is
     * missing. Existing directories are left as they are, and a failed makeDir only shows a toast,
     * so the remaining directories are still tried.
     */
    private void createDirectoryStructure() {

        File romsDir = new File(ConfigXML.getNodeAttribute("/app/config/directories/roms", "value", "/roms/"));
        if (!romsDir.exists()) {
            makeDir(romsDir);
        }

        File statesDir = new File(ConfigXML.getNodeAttribute("/app/config/directories/states", "value", "/states/"));
        if (!statesDir.exists()) {
            makeDir(statesDir);
        }

        File savesDir = new File(ConfigXML.getNodeAttribute("/app/config/directories/saves", "value", EmuConstants.PATH_SAVES));
        if (!savesDir.exists()) {
            makeDir(savesDir);
        }

        File shadersDir = new File(ConfigXML.getNodeAttribute("/app/config/directories/shaders", "value", "/shaders/"));
        if (!shadersDir.exists()) {
            makeDir(shadersDir);
        }

        File tempDir = new File(ConfigXML.getNodeAttribute("/app/config/directories/temp", "value", "/temp/"));
        if (!tempDir.exists()) {
            makeDir(tempDir);
        }
    }

    /**
     * Binds each menu button; all but About open their screens through ActivitySpawner.
     */
    private void initGUIEvent() {
        Button btn_loadRom = findViewById(R.id.buttonLoadRom);
        btn_loadRom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ActivitySpawner.spawnRomChooser(MainActivity.this);
            }
        });

        Button btn_recentRoms = findViewById(R.id.buttonHistory);
        btn_recentRoms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivitySpawner.spawnHistory(MainActivity.this);
            }
        });

        Button btn_resume = findViewById(R.id.buttonResume);
        btn_resume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Resume opens the emulator screen only when a ROM is already loaded; otherwise it
                // shows a toast.
                if (Emulator.isRomLoaded())
                    ActivitySpawner.spawnEmulatorActivity(MainActivity.this);
                else
                    Toast.makeText(getApplicationContext(), "No ROM loaded...", Toast.LENGTH_SHORT).show();
            }
        });

        Button btn_cheats = findViewById(R.id.buttonCheats);
        btn_cheats.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivitySpawner.spawnCheatBrowser(MainActivity.this);
            }
        });

        Button btn_settings = findViewById(R.id.buttonSettings);
        btn_settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivitySpawner.spawnSettings(MainActivity.this);
            }
        });

        Button btn_about = findViewById(R.id.buttonAbout);
        btn_about.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy()");
        // The emulator is torn down first. Temp cleanup then needs a valid config to find the temp
        // directory, and it deletes only entries directly inside it; a failed delete is logged and
        // skipped.
        Emulator.destroy();

        // Clean up temp dir
        if (ConfigXML.isValid()) {
            File tempDir = new File(ConfigXML.getNodeAttribute("/app/config/directories/temp", "value", "/temp/"));
            if (tempDir.exists()) {
                String[] fileList = tempDir.list();
                if (fileList != null) {
                    for (String fileName : fileList) {
                        File outFile = new File(tempDir.getAbsoluteFile(), fileName);
                        if (outFile.exists() && !outFile.delete()) {
                            Log.e(LOG_TAG, "Failed to delete: " + outFile.getAbsolutePath());
                        }
                    }
                }
            }
        }

        // Cleared together with the emulator teardown, so the flag never claims setup for a
        // destroyed emulator.
        _init = false;

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");

        // A canceled result from any request closes this main screen.
        if (resultCode == RESULT_CANCELED) {
            // finish activity
            finish();
        }
        else {

            // ROM chooser result
            if (requestCode == 1) {

                // Both the Filename and RealFilename extras go to DoLoadRom; on success the
                // emulator screen opens, otherwise a toast reports that no ROM was selected.
                if (Emulator.DoLoadRom(this, data.getStringExtra("Filename"), data.getStringExtra("RealFilename")))
                    ActivitySpawner.spawnEmulatorActivity(this);
                else
                    Toast.makeText(getApplicationContext(), "No rom selected!", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a grant re-runs init(), which now passes the
        // permission check.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(LOG_TAG,"Permission: " + permissions[0]+ "was "+grantResults[0]);
            // We now have permission - yay!
            init();
        } else {
            Toast.makeText(this, "Cannot proceed without storage permissions...", Toast.LENGTH_LONG).show();
        }
    }

    private void makeDir(File dir) {
        // mkdir needs the parent to exist already; a failure is reported with a toast and nothing
        // else.
        if (!dir.mkdir()) {
            Toast.makeText(this, "Failed to make directory: " + dir.getAbsolutePath(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the stored version, which defaults to 0, and does nothing when it equals 19. Otherwise
     * the loop runs toward 19 and the stored version is then set to 19, including when the stored
     * value was above 19.
     */
    private void doVersionUpgrade() {
        SharedPreferences globalSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int version = globalSettings.getInt(SettingsFacade.PREF_CURRENT_VERSION, 0);

        if (version == 19) {
            return;
        }

        int nextVersion;
        for (nextVersion = version; nextVersion < 19; nextVersion++) {
            // Only a start from 0 resets the config. Trace: 0 becomes 14, resetConfig runs once,
            // the loop then counts 15 to 18 and exits at 19. A stored value from 1 to 18 runs the
            // loop without any reset.
            if (nextVersion == 0) {
                nextVersion = 14;
                Log.i(LOG_TAG, String.format("Upgrading from %s -> %s", nextVersion, nextVersion+1));
                Emulator.resetConfig();
            }
        }

        SharedPreferences.Editor edit = globalSettings.edit();
        edit.putInt(SettingsFacade.PREF_CURRENT_VERSION, 19);
        edit.apply();
    }
}
