/*
 * Robolectric tests that drive the app from the launcher through each of the home screen's
 * buttons. The @Before method mounts external storage and grants write permission, and a test can
 * undo either before it starts home. startHome keeps the MainActivity controller in home, and
 * @After pauses, stops and destroys it so its teardown also runs. A click is read back as the
 * Intent that home started, and open turns that Intent into the target screen after checking its
 * class. pickFirst carries a chooser's pick back to home, and results are checked as files under
 * NESDroid on the shadow external storage.
 */
package ca.daltevik.nesdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import ca.daltevik.libemu.activities.CheatBrowserActivity;
import ca.daltevik.libemu.activities.EmulatorActivity;
import ca.daltevik.libemu.activities.HistoryActivity;
import ca.daltevik.libemu.activities.RomChooserActivity;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NesDroidTest {
    /**
     * Used to grant and deny the permission, and index 0 is compared with the permission the home
     * screen requests.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Every folder and config.xml the tests check sits under this folder, which is built from
     * Robolectric's external storage root.
     */
    private final File appDir = new File(Environment.getExternalStorageDirectory(), "NESDroid");
    /**
     * This is null until startHome or a test builds home, and closeHome skips it while it is null.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void mountStorageAndGrantPermission() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    @After
    public void closeHome() {
        // The welcome tests never build home, and closingTheHomeScreenDeletesTempFiles sets home
        // back to null, so the screen is never destroyed twice.
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    private MainActivity startHome() {
        // setup() runs create, start, postCreate, resume and visible, so home's start-up work has
        // finished before the test checks anything.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        return home.get();
    }

    private Intent click(int button) {
        home.get().findViewById(button).performClick();
        // Each call takes the next queued Intent or gives null. An Intent that was never read is
        // returned by a later click, which is why loadRomResumeAndHistory reads the emulator
        // Intent before it clicks History.
        return shadowOf(home.get()).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // If the click started nothing, the intent is null and this line fails with a
        // NullPointerException. Otherwise a different target class fails the assertion.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the intent, so the extras that home put on it reach the screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View content(Activity screen) {
        // Child 0 of the content frame is the view passed to setContentView, such as the chooser's
        // ListView or the emulator's TextView.
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String config() throws Exception {
        // The whole file is read as text so that tests can search it for attribute strings and
        // print it when an assertion fails.
        return new String(Files.readAllBytes(new File(appDir, "config.xml").toPath()));
    }

    /** Checks what the button's chooser lists, then hands its first item back to home. */
    private Intent pickFirst(int button, Class<? extends RomChooserActivity> chooser, String... listed) {
        Intent request = click(button);
        Activity screen = open(chooser, request);
        ListView list = (ListView) content(screen);
        // The count and the order must match, so for example the roms folder must list "a.nes"
        // then "b.zip", and "c.txt" must be left out.
        assertEquals(listed.length, list.getCount());
        for (int i = 0; i < listed.length; i++) {
            assertEquals(listed[i], list.getItemAtPosition(i));
        }
        // This clicks position 0 with no view and id 0, which still calls the list's item-click
        // listener.
        list.performItemClick(null, 0, 0);
        // Robolectric does not send the result back by itself. receiveResult finds the request
        // code that went with this request Intent and gives home the chooser's result.
        shadowOf(home.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // This is what home starts in answer to the pick, usually the emulator screen.
        return shadowOf(home.get()).getNextStartedActivity();
    }

    /** The README's start: the launcher, Done, then the home screen set up. */
    @Test
    public void welcomeDoneOpensTheHomeScreenAndClosesTheWelcome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        welcome.findViewById(R.id.btnWelcomeDone).performClick();
        // Done must finish the welcome screen as well as start home.
        assertTrue(welcome.isFinishing());
        Intent started = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // home is built from the Intent that Done started, and @After closes it. The temp folder
        // shows that the start-up storage setup ran.
        home = Robolectric.buildActivity(MainActivity.class, started).setup();
        assertTrue(new File(appDir, "temp").isDirectory());
    }

    @Test
    public void welcomeExitClosesItAndOpensNothing() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btnWelcomeExit).performClick();
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void startUpMakesFoldersAndConfigAndShowsTheUpdateOnce() throws Exception {
        MainActivity activity = startHome();
        for (String dir : new String[]{"roms", "states", "saves", "shaders", "temp"}) {
            // Each folder must be written as an absolute path with a trailing slash, for example
            // value=".../NESDroid/roms/", and must exist on disk. The config text is the failure
            // message.
            assertTrue(config(), config().contains("value=\"" + new File(appDir, dir) + "/\"") && new File(appDir, dir).isDirectory());
        }
        assertEquals("NESDroid Update", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // A stored value of 19 means the update dialog has been seen. A missing value reads as 0.
        assertEquals(19, PreferenceManager.getDefaultSharedPreferences(activity).getInt(SettingsFacade.PREF_CURRENT_VERSION, 0));
        assertTrue(((AdView) activity.findViewById(R.id.ad)).getAdRequest().getKeywords().contains("Video Games"));

        closeHome();
        // The latest dialog is cleared, so null on the second start means no update dialog was
        // shown again.
        ShadowAlertDialog.reset();
        startHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutPermissionItAsksAndGoesOnOnlyWhenGranted() {
        // This withdraws the permission granted in @Before before home starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        MainActivity activity = startHome();
        assertEquals(STORAGE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 with result -1 (PERMISSION_DENIED) must stop start-up with a toast and
        // create no folder.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{-1});
        assertEquals("Cannot proceed without storage permissions...", ShadowToast.getTextOfLatestToast());
        assertFalse(appDir.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Result 0 (PERMISSION_GRANTED) must let start-up go on and create the folders.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{0});
        assertTrue(new File(appDir, "roms").isDirectory());
    }

    @Test
    public void unmountedStorageOrABadConfigShowsAnErrorDialog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        startHome();
        assertEquals("NESDroid Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Nothing may be created while storage is removed.
        assertFalse(appDir.exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(appDir.mkdir());
        // A truncated root element, which no XML parser accepts.
        Files.write(new File(appDir, "config.xml").toPath(), "<app".getBytes());
        // Restarting the same activity requires the start-up checks to run again in onStart and to
        // report the config that cannot be read.
        home.stop().start();
        assertEquals("Unable to read or write config.xml file.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void closingTheHomeScreenDeletesTempFiles() throws Exception {
        startHome();
        File tempFile = new File(appDir, "temp/state.tmp");
        assertTrue(tempFile.createNewFile());
        closeHome();
        // This stops @After from destroying the activity a second time.
        home = null;
        assertFalse(tempFile.exists());
    }

    @Test
    public void loadRomResumeAndHistory() throws Exception {
        startHome();
        for (String name : new String[]{"a.nes", "b.zip", "c.txt"}) {
            // Each file gets one byte because Emulator.DoLoadRom refuses an empty file. The ".txt"
            // file checks the extension filter.
            Files.write(new File(appDir, "roms/" + name).toPath(), new byte[]{'N'});
        }
        click(R.id.buttonResume);
        assertEquals("No ROM loaded...", ShadowToast.getTextOfLatestToast());

        EmulatorActivity game = open(EmulatorActivity.class, pickFirst(R.id.buttonLoadRom, RomChooserActivity.class, "a.nes", "b.zip"));
        assertEquals("Playing a.nes", ((TextView) content(game)).getText().toString());
        open(EmulatorActivity.class, click(R.id.buttonResume));

        // The result is built by hand with a file that does not exist, so the load fails and that
        // path must not enter the history.
        Intent pick = new Intent().putExtra("Filename", appDir + "/roms/x.nes");
        shadowOf(home.get()).receiveResult(click(R.id.buttonLoadRom), Activity.RESULT_OK, pick);
        assertEquals("No rom selected!", ShadowToast.getTextOfLatestToast());
        pick.putExtra("Filename", appDir + "/roms/b.zip");
        shadowOf(home.get()).receiveResult(click(R.id.buttonLoadRom), Activity.RESULT_OK, pick);
        // This takes the emulator Intent from the b.zip load, so the History click below reads its
        // own Intent.
        shadowOf(home.get()).getNextStartedActivity();
        // The history lists newest first, with b.zip before a.nes and no x.nes.
        open(EmulatorActivity.class, pickFirst(R.id.buttonHistory, HistoryActivity.class, "b.zip", "a.nes"));
    }

    @Test
    public void settingsAreSavedToConfigAndShownAgain() throws Exception {
        startHome();
        // One click must save the setting to config.xml at once, with no separate save step.
        open(NesDroidSettingsActivity.class, click(R.id.buttonSettings)).findViewById(R.id.chkSoundQuality).performClick();
        assertTrue(config(), config().contains("<sound_quality value=\"1\"/>"));

        Activity settings = open(NesDroidSettingsActivity.class, click(R.id.buttonSettings));
        assertTrue(((CheckBox) settings.findViewById(R.id.chkSoundQuality)).isChecked());
        // The low-pass option was never touched, so it must still hold the default "0" after the
        // reload.
        assertFalse(((CheckBox) settings.findViewById(R.id.chkLowPassFilter)).isChecked());
    }

    @Test
    public void cheatsAndAboutOpenTheirScreens() {
        startHome();
        assertEquals("No ROM loaded.", ((TextView) content(open(CheatBrowserActivity.class, click(R.id.buttonCheats)))).getText());
        assertEquals("NESDroid", ((TextView) ((ViewGroup) content(open(AboutActivity.class, click(R.id.buttonAbout)))).getChildAt(0)).getText());
    }
}
