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
 * The ads SDK keeps static state between tests of one JVM, and its offline timeout fires only
 * in the first; surefire forks a JVM per test class, so this class holds this one test.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void interstitialFailsOfflineAndAppKeepsRunning() throws InterruptedException {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(activity.getString(R.string.intersial_id), activity.mInterstitialAds.getAdUnitId());
        assertTrue(activity.mInterstitialAds.isLoading());
        // The SDK's background threads post its 60 s timeout later on a slow machine (seen under
        // Arm emulation): advance the clock again until the load ends, for two real minutes at most.
        for (long end = System.nanoTime() + 120_000_000_000L;
                activity.mInterstitialAds.isLoading() && System.nanoTime() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
        assertFalse(activity.mInterstitialAds.isLoading());
        assertFalse(activity.mInterstitialAds.isLoaded());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
