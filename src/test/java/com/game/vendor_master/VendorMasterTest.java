/*
 * Robolectric tests that launch the app's launcher activity before each test and destroy it after.
 * Each test drives the activity with page numbers through Start.page, which calls
 * vendor_master.CallbackPage and then runs the main looper. Results are read through Start's
 * helpers: the banner's visibility, its layout rules and vertical scroll, and the count of
 * "InterstitialAd" log entries. Some tests build QZAdMgr directly on the launched activity to
 * check banner placement, the interstitial delay, and the error logged for an activity without the
 * callback.
 */
package com.game.vendor_master;

import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.ALIGN_PARENT_TOP;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;
import static com.game.vendor_master.Start.banner;
import static com.game.vendor_master.Start.interstitialsShown;
import static com.game.vendor_master.Start.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.caltato.ad.QZAdMgr;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.List;
import java.util.function.BiConsumer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VendorMasterTest {
    /**
     * Set fresh by launch for every test; destroy reads both.
     */
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void launch() {
        controller = Start.launch();
        activity = controller.get();
    }

    @After
    public void destroy() {
        // Some tests, such as the page 999 test, destroy the activity themselves, so teardown runs
        // pause, stop and destroy only when that has not happened.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy(); // cancels the banner timer
        }
    }

    /** The banner timer's message: page 0 is its toggle. */
    private static void tick() {
        page(0);
    }

    private int visibility() {
        return banner(activity).getVisibility();
    }

    private static void assertRules(AdView ad, int... verbs) {
        // The getRules array is indexed by verb, and a rule added with no anchor view holds
        // RelativeLayout.TRUE.
        int[] rules = ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRules();
        for (int verb : verbs) {
            assertEquals(RelativeLayout.TRUE, rules[verb]);
        }
    }

    @Test
    public void launchShowsGameViewAndBottomCentreBanner() {
        assertEquals(vendor_master.class, activity.getClass());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        AdView ad = banner(activity);
        assertRules(ad, ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL);
        // The variants test shows that bottom placements scroll by the negative offset, so -10
        // means a bottom banner with offset 10.
        assertEquals(-10, ad.getScrollY());
        assertEquals(View.VISIBLE, ad.getVisibility());
        // AdView.loadAd sets a solid background colour, so a non-null background shows the banner
        // was loaded.
        assertTrue(ad.getBackground() != null);
    }

    @Test
    public void timerTickReachesTheHandler() throws InterruptedException {
        page(3);
        // This loop sleeps in real time instead of advancing the looper clock, so the test passes
        // only if the timer's message arrives within 8 seconds. The loop stops early once the
        // banner is gone.
        long end = System.currentTimeMillis() + 8000;
        while (visibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, visibility());
    }

    @Test
    public void pageTable() {
        // Each group first sets a known state (-7 hides the banner, 3 shows it) and then sends n,
        // so each assertion checks the effect of n alone.
        for (int n : new int[] {3, 7, 8, 9, 10}) {
            page(-7);
            page(n);
            assertEquals("page " + n, View.VISIBLE, visibility());
        }
        for (int n : new int[] {6, 11, 107, 108, 109, -7}) {
            page(3);
            page(n);
            assertEquals("page " + n, View.GONE, visibility());
        }
        // These pages leave visibility as it was: it stays visible after 3 and stays gone after
        // -7.
        for (int n : new int[] {-1, -8, 5, 42, 102, 103}) {
            page(3);
            page(n);
            assertEquals("page " + n, View.VISIBLE, visibility());
            page(-7);
            page(n);
            assertEquals("page " + n, View.GONE, visibility());
        }
        // None of these pages finish the activity; only 999 does that.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void page6ForcesAnInterstitialTheFirstTimeOnly() {
        // InterstitialAd.show logs only while an ad is loaded, so the count stays at 1 after the
        // second page 6.
        page(6);
        assertEquals(1, interstitialsShown());
        page(6);
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void ticksAlternateAfterShowAndLeaveHideAlone() {
        // After page 3, each tick flips the banner, first to gone and then back to visible. After
        // -7, three ticks leave it gone, and page 7 still shows it.
        page(3);
        tick();
        assertEquals(View.GONE, visibility());
        tick();
        assertEquals(View.VISIBLE, visibility());

        page(-7);
        tick();
        tick();
        tick();
        assertEquals(View.GONE, visibility());
        page(7);
        assertEquals(View.VISIBLE, visibility());
    }

    @Test
    public void page999FinishesAndDestroyReleasesTheBanner() {
        // After destroy, AdView.destroy has cleared the background. A tick that was still handled
        // would hide the banner, so the final visible state shows the tick does nothing.
        page(3);
        page(999);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        AdView ad = banner(activity);
        assertNull(ad.getBackground());
        tick();
        page(3);
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void setupVariantsPlaceTheBanner() {
        // Each setup call adds a new layer, so banner() reads the view from the latest call. The
        // rule pairs are matched to the variants by index.
        List<BiConsumer<QZAdMgr, Integer>> setups = List.of(
                (m, o) -> m.setupBannerTL(o, false),
                (m, o) -> m.setupBannerTR(o, false),
                (m, o) -> m.setupBannerTC(o, false),
                (m, o) -> m.setupBannerBL(o, false),
                (m, o) -> m.setupBannerBR(o, false),
                (m, o) -> m.setupBannerBC(o, false));
        int[][] rules = {
                {ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT}, {ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT},
                {ALIGN_PARENT_TOP, CENTER_HORIZONTAL}, {ALIGN_PARENT_BOTTOM, ALIGN_PARENT_LEFT},
                {ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT}, {ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL}};
        for (int i = 0; i < setups.size(); i++) {
            setups.get(i).accept(new QZAdMgr((Cocos2dxActivity) activity, "b", "i", true, false), 5);
            AdView ad = banner(activity);
            assertRules(ad, rules[i]);
            // With offset 5, the three top variants scroll by +5 and the three bottom variants by
            // -5.
            assertEquals("variant " + i, i < 3 ? 5 : -5, ad.getScrollY());
        }
    }

    @Test
    public void interstitialRandomAndDelay() {
        for (int i = 0; i < 1000; i++) {
            // A probability of 1.0 must give true on every one of the 1000 draws.
            assertTrue(QZAdMgr.randomBoolean(1.0f));
        }
        new QZAdMgr((Cocos2dxActivity) activity, "b", "i", false, true).showInterstitialDelay(1000);
        // idleFor advances the looper clock: nothing is shown at 999 ms and exactly one
        // interstitial at 1000 ms. The load posted earlier runs during the first idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, interstitialsShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void activityWithoutCallbackLogsFatalError() {
        // A plain Cocos2dxActivity is not vendor_master, so building QZAdMgr on it is expected to
        // log under the tag "Fatal Error".
        Cocos2dxActivity plain = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        new QZAdMgr(plain, "b", "i", true, true);
        assertFalse(ShadowLog.getLogsForTag("Fatal Error").isEmpty());
    }
}
