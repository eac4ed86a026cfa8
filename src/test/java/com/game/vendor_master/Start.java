package com.game.vendor_master;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host's part. Android launches the application's launcher activity, and the
 * native game sends the page numbers of -Dpages through vendor_master.CallbackPage.
 * Run it with: mvn -B test -Dtest=Start -Dpages=3,6,11,999
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static ActivityController<Activity> launch() {
        ShadowLog.stream = System.out;
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.<Activity>buildActivity(launcherClass(intent), intent).setup();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> launcherClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The banner: the only view of the last layer that a setupBanner call added. */
    static AdView banner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return (AdView) layer.getChildAt(0);
    }

    static int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    /** Sends a page as the native game does, and lets the main looper handle it. */
    static void page(int n) {
        vendor_master.CallbackPage(n);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        ActivityController<Activity> controller = launch();
        Activity activity = controller.get();
        System.out.println("launched " + activity.getClass().getName());
        for (String p : System.getProperty("pages", "").split(",")) {
            p = p.trim();
            if (p.isEmpty()) {
                continue;
            }
            page(Integer.parseInt(p));
            System.out.println("page " + p + ": banner "
                    + (banner(activity).getVisibility() == View.VISIBLE ? "visible" : "gone")
                    + ", interstitials shown " + interstitialsShown()
                    + ", finishing " + activity.isFinishing());
            if (activity.isFinishing()) {
                controller.pause().stop().destroy();
                System.out.println("destroyed");
                break;
            }
        }
    }
}
