package com.learn.draw.sub.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad wrappers as the screens use them, with the SDK stand-ins behind them. */
@RunWith(RobolectricTestRunner.class)
public class AdWrappersTest {

    /**
     * Screens arm their pending-reward flag after showAd returned true, so the reward must arrive
     * after that; an interstitial shows nothing and never calls back, so screens take their
     * no-ad path.
     */
    @Test
    public void rewardComesAfterShowAdAndInterstitialShowsNone() {
        List<String> events = new ArrayList<>();
        assertTrue(RewardVideo.UNLOCK_PIC.hasAd());
        boolean started = RewardVideo.UNLOCK_PIC.showAd(granted -> events.add("reward " + granted));
        events.add("started " + started);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("started true", "reward true"), events);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertFalse(Interstitial.PAGE_SWITCH.hasAd());
        assertFalse(Interstitial.PAGE_SWITCH.showAd(activity, true, shown -> events.add("interstitial")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
    }
}
