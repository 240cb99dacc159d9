/*
 * Starts HomeActivity through its full lifecycle before each test, fires one drawer item, and
 * checks the Intent that item asked to start. select() is the shared path: it performs the menu
 * action, then takes the next started Intent from Robolectric's record. The calibrate test follows
 * the chain into SensitivityActivity and back through HomeActivity's pause and resume. The mail
 * test runs select() twice, the second time with activity resolution switched on.
 */
package obbevex.pixelab.camera.spydetectorpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Each drawer item, selected through nav_view's menu from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * The rate item must carry this same address as its Intent data, and the share item as its
     * text extra.
     */
    private static final String STORE =
            "https://play.google.com/store/apps/details?id=obbevex.pixelab.camera.spydetectorpro";
    private ActivityController<HomeActivity> controller;

    @Before
    public void start() {
        // Gives every data source that HomeActivity's players load a 200 ms length and no
        // preparation delay, so creating the activity can load its sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    private Intent select(int id) {
        NavigationView nav = controller.get().findViewById(R.id.nav_view);
        // true means the item was found and a listener consumed the selection; a missing id or an
        // unhandled item fails here.
        assertTrue(nav.getMenu().performIdentifierAction(id, 0));
        // Pops the oldest recorded start, so a second select() sees only its own Intent; null
        // means nothing was started.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void rateOpensStorePage() {
        Intent intent = select(R.id.nav_camera);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());
    }

    @Test
    public void privacyPolicyOpensAddress() {
        Intent intent = select(R.id.nav_gallery);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://site.example/PrivacyPolicy.txt", intent.getDataString());
    }

    @Test
    public void calibrateStoresSensitivityThatHomeReadsOnResume() {
        Intent intent = select(R.id.calibrate);
        assertEquals(SensitivityActivity.class.getName(), intent.getComponent().getClassName());
        SensitivityActivity calibrate = Robolectric.buildActivity(SensitivityActivity.class, intent).setup().get();
        SeekBar seekBar = calibrate.findViewById(R.id.sensitivity);
        assertEquals(65, seekBar.getProgress());
        // The listener stores programmatic changes too, so this writes 80 without any touch.
        seekBar.setProgress(80);
        // Pausing and resuming makes HomeActivity read the stored value again into sensitivityVal.
        controller.pause().resume();
        assertEquals(80, (int) ReflectionHelpers.getField(controller.get(), "sensitivityVal"));
        assertEquals(80, ((SeekBar) Robolectric.buildActivity(SensitivityActivity.class).setup().get()
                .findViewById(R.id.sensitivity)).getProgress());
    }

    @Test
    public void writeToUsOffersMailAppsOrSaysThereAreNone() {
        Intent chooser = select(R.id.writetous);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send mail...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("spy camera detector", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi,I have issue"));

        // From here on, a start that no installed activity resolves fails, so the chooser is not
        // recorded and the home screen shows its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(select(R.id.writetous));
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsStoreLink() {
        Intent intent = select(R.id.share);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(STORE, intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
