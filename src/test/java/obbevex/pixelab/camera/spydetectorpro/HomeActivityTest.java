/*
 * Runs HomeActivity under Robolectric with a fake magnetometer and checks what the screen shows,
 * plays and stores. host() registers a magnetic-field sensor before each test, and sense() pushes
 * a reading to every registered listener, so each test builds the activity first. Private players
 * are read by field name through reflection, and icons are compared by the drawable resource they
 * came from. Two activities built in one test share preferences, while the next test starts
 * without them.
 */
package obbevex.pixelab.camera.spydetectorpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's jobs, each from the app's start; the test plays the host's part only. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final SensorManager sensorManager = (SensorManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    private Sensor magnetometer;

    @Before
    public void host() {
        // Players need media info for their data sources: each is 200 ms long and ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        magnetometer = SensorBuilder.newBuilder().setType(Sensor.TYPE_MAGNETIC_FIELD).build();
        shadowOf(sensorManager).addSensor(magnetometer);
    }

    private void sense(float x, float y, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(magnetometer, new float[] {x, y, z}).build());
    }

    private static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The name must match a MediaPlayer field of HomeActivity; a wrong name fails inside
     * ReflectionHelpers.
     */
    private static MediaPlayer player(HomeActivity activity, String name) {
        return ReflectionHelpers.getField(activity, name);
    }

    /**
     * Gives the resource id that the ImageView's current drawable was loaded from, so a swapped
     * icon shows up as a different id.
     */
    private static int icon(HomeActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void appStarts() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals("Detect cam using RM", toolbar.getTitle().toString());
        assertEquals(5, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());
        RelativeLayout main = activity.findViewById(R.id.mainLayout);
        // The banner is expected as the last child of mainLayout, so it has to be added after the
        // other children.
        AdView banner = (AdView) main.getChildAt(main.getChildCount() - 1);
        assertEquals(activity.getString(R.string.banner_id), banner.getAdUnitId());
        assertEquals(AdSize.BANNER, banner.getAdSize());
    }

    @Test
    public void disclaimerOnFirstStartOnly() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("Disclaimer", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("HCDETECTOR", 0)
                .getBoolean("DesclaimerShown", false));
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The dialog count covers the whole test: the second start sees DesclaimerShown already
        // stored and adds no dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void readingIsLabelledByRange() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // 50 matches the field magnitude sqrt(30.4² + 40.6² + 0.2²) = sqrt(2572.56) ≈ 50.72 cut to
        // an integer, not rounded to 51.
        sense(30.4f, -40.6f, 0.2f);
        assertEquals("50", text(activity, R.id.rad));
        assertEquals("Computer / TV / Mobile detected", text(activity, R.id.displaydevice));
        // Single-axis readings make the magnitude equal the x value, so 100, 125, 135, 150 and 20
        // each land on a different label.
        sense(100, 0, 0);
        assertEquals("Potential camera / small speaker detected", text(activity, R.id.displaydevice));
        assertTrue(player(activity, "mp").isPlaying());
        assertFalse(player(activity, "mp1").isPlaying());
        sense(125, 0, 0);
        assertEquals("Potential camera detected", text(activity, R.id.displaydevice));
        sense(135, 0, 0);
        assertEquals("Potential camera / Refrigerator detected", text(activity, R.id.displaydevice));
        assertTrue(player(activity, "mp1").isPlaying());
        sense(150, 0, 0);
        assertEquals("Detected high radiation", text(activity, R.id.displaydevice));
        sense(20, 0, 0);
        assertEquals("No potential camera detected", text(activity, R.id.displaydevice));
    }

    @Test
    public void detectionToggleIsStoredAndRestored() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The toggle starts with the detectoff icon. One click switches the icon and stores
        // detection=true in HCDETECTOR1, a different file from the HCDETECTOR file that holds mute
        // and sensitivity.
        assertEquals(R.drawable.detectoff, icon(activity, R.id.detecton));
        activity.findViewById(R.id.detecton).performClick();
        assertEquals(R.drawable.detecton, icon(activity, R.id.detecton));
        assertTrue(activity.getSharedPreferences("HCDETECTOR1", 0).getBoolean("detection", false));
        // With the flag stored, readings are suppressed, so 100 gives 0 and the no-camera label.
        sense(100, 0, 0);
        assertEquals("0", text(activity, R.id.rad));
        assertEquals("No potential camera detected", text(activity, R.id.displaydevice));

        // A second activity in the same test reads the flag back at creation and keeps suppressing
        // readings, even at 150.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(R.drawable.detecton, icon(again, R.id.detecton));
        sense(150, 0, 0);
        assertEquals("0", text(again, R.id.rad));
    }

    @Test
    public void muteToggleIsStoredAndRestored() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The default volumes are 0.2 for the first player and 0.5 for the second. Muting zeroes
        // both and stores mute in HCDETECTOR, a new activity starts muted from that flag, and a
        // second click restores the defaults and the sound-on icon.
        assertEquals(0.2f, shadowOf(player(activity, "mp")).getLeftVolume(), 0);
        assertEquals(0.5f, shadowOf(player(activity, "mp1")).getLeftVolume(), 0);
        activity.findViewById(R.id.mute).performClick();
        assertEquals(0f, shadowOf(player(activity, "mp")).getLeftVolume(), 0);
        assertEquals(0f, shadowOf(player(activity, "mp1")).getRightVolume(), 0);
        assertEquals(R.drawable.mutesound, icon(activity, R.id.mute));
        assertTrue(activity.getSharedPreferences("HCDETECTOR", 0).getBoolean("mute", false));

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(R.drawable.mutesound, icon(again, R.id.mute));
        assertEquals(0f, shadowOf(player(again, "mp")).getLeftVolume(), 0);
        again.findViewById(R.id.mute).performClick();
        assertEquals(0.2f, shadowOf(player(again, "mp")).getRightVolume(), 0);
        assertEquals(0.5f, shadowOf(player(again, "mp1")).getRightVolume(), 0);
        assertEquals(R.drawable.soundon, icon(again, R.id.mute));
    }

    @Test
    public void noMagnetometerIsReported() {
        // Removing the sensor before the build makes the activity find no magnetometer.
        shadowOf(sensorManager).removeSensor(magnetometer);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("No magnetic sensor", text(activity, R.id.rad));
        // The toasts are delayed: none appear at creation, and two have shown once 3 s of
        // main-looper time have passed.
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Your device has no magnetic sensor"));
    }

    @Test
    public void optionsMenuConsumesSelection() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The options menu is checked only after posted main-looper work has run, so it has been
        // filled in.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_about));
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_about, 0));
    }

    @Test
    public void pauseAndBackReleaseThePlayerAndTheSensor() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        sense(100, 0, 0);
        MediaPlayer playing = player(controller.get(), "mp");
        controller.pause();
        // END is the state a released player reaches; the activity itself must also be off the
        // sensor's listener list.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertFalse(shadowOf(sensorManager).hasListener(controller.get()));

        // After resume the test reads mp again, so the back-press check follows whichever player
        // the field holds then. Back must release it, drop the listener and finish.
        HomeActivity activity = controller.resume().get();
        sense(100, 0, 0);
        playing = player(activity, "mp");
        activity.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertFalse(shadowOf(sensorManager).hasListener(activity));
        assertTrue(activity.isFinishing());
    }
}
