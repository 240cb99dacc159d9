package obbevex.pixelab.camera.spydetectorpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * J13. The ads SDK keeps static state between tests of one JVM, and its offline timeout fires only
 * in the first; surefire forks a JVM per test class, so this class holds this one test.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void interstitialFailsOfflineAndAppKeepsRunning() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(activity.getString(R.string.intersial_id), activity.mInterstitialAds.getAdUnitId());
        assertTrue(activity.mInterstitialAds.isLoading());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(activity.mInterstitialAds.isLoading());
        assertFalse(activity.mInterstitialAds.isLoaded());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
