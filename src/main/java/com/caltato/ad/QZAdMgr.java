/*
 * Manages one Google Mobile Ads banner and one interstitial for a Cocos2d-x activity that must
 * also implement QZAdCallback. A static Handler, created on the constructing thread, receives
 * integer messages from sendMessage and from the banner timer. The value 0 toggles the banner, and
 * every other value is forwarded to the activity's HandleMessage. A setupBanner variant places the
 * banner in one of six screen positions, loads it and can start a timer that flips its visibility.
 * Interstitials are requested on demand and shown by a listener once loading succeeds, and destroy
 * releases the banner and stops the timer.
 */
package com.caltato.ad;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

public class QZAdMgr {
    private final String ADMOB_BANNER_ID;
    private final String ADMOB_INTERSTITIAL_ID;

    private QZAdCallback adCallback;
    private Cocos2dxActivity active; //Save a pointer of the active that uses that Manager
    private Boolean bShowAdmobAd; //Control admob show or not
    private Boolean bTimerShow; //banner timer show
    private Boolean bBannerAD; //Banner ad enable or not
    private Boolean bInterstialAD; //Interstial ad enable or not

    protected InterstitialAd interstitial;
    private AdView adView;
    private Timer timer;
    /**
     * Static so the static sendMessage can reach it. Each constructor run that gets past the
     * callback check replaces it, so messages go to the most recently built manager, and before
     * any such manager exists they are dropped.
     */
    private static Handler handler;

    private static Random random = new Random();

    /**
     * The two enable switches hold for the manager's lifetime: a disabled banner or interstitial
     * means its object is never created and every related method returns without acting.
     */
    public QZAdMgr(Cocos2dxActivity ac, String admobBannerID, String admobInterstialID, Boolean bBanner, Boolean bInterstial){
        ADMOB_BANNER_ID = admobBannerID;
        ADMOB_INTERSTITIAL_ID = admobInterstialID;

        active = ac;
        bBannerAD = bBanner;
        bInterstialAD = bInterstial;
        //let main active implements QZAdCallback interface
        if (ac instanceof QZAdCallback == false) {
            // When the activity lacks the callback only this log line runs, so this manager
            // creates no handler, banner view, interstitial or visibility flags.
            Log.e("Fatal Error", "You have to let your main active implements QZAdCallback!!!");
        } else {
            adCallback = (QZAdCallback)ac;

            // bShowAdmobAd starts true so visibility changes take effect, and bTimerShow starts
            // false so the first timer tick turns the banner visible.
            bShowAdmobAd = true;
            bTimerShow = false;

            if (bBannerAD) {
                // The banner view is made once here and reused by whichever setupBanner variant is
                // called.
                adView = new AdView(active);
                adView.setAdUnitId(ADMOB_BANNER_ID);
                adView.setAdSize(AdSize.BANNER);
            }

            // The no-argument Handler binds to the looper of the thread running this constructor,
            // so ticks sent from the Timer's own thread are handled there, and that is where view
            // visibility is changed.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Message 0 is reserved for the banner timer, so the activity never receives
                    // page 0.
                    if (0 == msg.what) {
                        alternatelyBanner();
                    } else if (adCallback != null) {
                        adCallback.HandleMessage(msg.what);
                    }

                    super.handleMessage(msg);
                }
            };

            if (bInterstialAD) {
                interstitial = new InterstitialAd(active);
                interstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);

                // This listener makes loading and showing one step: showInterstitial only requests
                // an ad, and the ad appears when onAdLoaded fires. A failed load is ignored, so
                // nothing is shown and no retry happens.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                });
            }
        }
    }

    /**
     * The message is handled later on the handler's thread, not during this call, and a null
     * handler means it is silently lost.
     */
    public static void sendMessage(int nPage) {
        Message msg = new Message();
        msg.what = nPage;
        if (null != handler) {
            handler.sendMessage(msg);
        }
    }

    //Hides the banner until showBannerImmediately is called again.
    public void hideBannerImmediately() {
        // Clearing bShowAdmobAd also freezes the timer. alternatelyBanner keeps flipping
        // bTimerShow, but showOrHideBannerView stops applying it until showBannerImmediately runs.
        if (bBannerAD && null != adView) {
            bShowAdmobAd = false;
            adView.setVisibility(AdView.GONE);
        }
    }

    //Shows the banner immediately; afterwards the timer, if started,
    //toggles it alternately.
    public void showBannerImmediately() {
        // Setting bTimerShow to true keeps the timer phase in step with the visible banner, so the
        // next tick hides it; a call at 10 s, for example, is followed by a hide at the 24 s tick.
        if (bBannerAD) {
            bShowAdmobAd = true;
            bTimerShow = true;
            showOrHideBannerView(true);
        }
    }

    //Maybe the interstitial ad will be shown according to the probability
    //that you set.
    public void showInterstitialRandom(float probability) {
        // Each call draws a fresh random number, and a disabled interstitial skips even the draw.
        if (bInterstialAD) {
            if (QZAdMgr.randomBoolean(probability)) {
                showInterstitial();
            }
        }
    }

    //Show interstitial ad after some milliseconds.
    public void showInterstitialDelay(int delayTime) {
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one. showInterstitial itself checks whether interstitials are enabled.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                showInterstitial();
            }
        }, delayTime);
    }

    /*----------------------------Private functions-----------------------------*/
    private void alternatelyBanner() {
        // Runs only for message 0. Each call flips the phase, so with the 20 s period the banner
        // alternates about 20 s shown and 20 s hidden.
        if (bBannerAD && null != adView) {
            bTimerShow = !bTimerShow;
            showOrHideBannerView(bTimerShow);
        }
    }

    private void showOrHideBannerView(boolean bShow) {
        // All three conditions must hold, so once destroy clears adView every later call does
        // nothing.
        if (bShowAdmobAd && bBannerAD && null != adView) {
            adView.setVisibility(bShow ? AdView.VISIBLE : AdView.GONE);
        }
    }

    private void startTimer() {
        if (bBannerAD) {
            // Cancelling the previous timer keeps a repeated start from running two tick sources
            // at once, which would double the toggle rate.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // First tick after 4000 ms, then one every 20000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    // Runs on the Timer thread, so it only posts; the visibility change happens in
                    // the handler.
                    handler.sendMessage(message);
                }
            }, 4000, 20000);
        }
    }

    /*-------------------------------Banner functions---------------------------*/
    public void setupBannerTL(Boolean bSetTimer) {
        // Top-left placement with offset 0.
        setupBannerTL(0, bSetTimer);
    }

    /**
     * Every setupBanner variant does the same steps and differs only in the two layout rules and
     * the sign of the scroll. It adds a new full-screen RelativeLayout over the activity's
     * content, places the single banner view in it, loads a fresh request and optionally starts
     * the timer. A view can have only one parent, so call at most one variant, once, per manager.
     */
    public void setupBannerTL(int offset, Boolean bSetTimer) {
        if (bBannerAD) {
            RelativeLayout layout = new RelativeLayout(active);
            // The overlay fills the screen so the alignment rules position the banner relative to
            // the screen edges.
            active.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layout.addView(adView, adParams);

            // Top placements scroll the banner content by offset and bottom placements by its
            // negation, so the same offset acts in mirrored directions: offset 10 gives
            // scrollBy(0, 10) here and scrollBy(0, -10) at the bottom.
            adView.scrollBy(0, offset);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            if (bSetTimer) {
                startTimer();
            }
        }
    }

    public void setupBannerTR(Boolean bSetTimer) {
        setupBannerTR(0, bSetTimer);
    }

    /**
     * Same steps as setupBannerTL, anchored top-right.
     */
    public void setupBannerTR(int offset, Boolean bSetTimer) {
        if (bBannerAD) {
            RelativeLayout layout = new RelativeLayout(active);
            active.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addView(adView, adParams);

            adView.scrollBy(0, offset);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            if (bSetTimer) {
                startTimer();
            }
        }
    }

    public void setupBannerTC(Boolean bSetTimer) {
        setupBannerTC(0, bSetTimer);
    }

    /**
     * Same steps as setupBannerTL, anchored top and centred horizontally.
     */
    public void setupBannerTC(int offset, Boolean bSetTimer) {
        if (bBannerAD) {
            RelativeLayout layout = new RelativeLayout(active);
            active.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, adParams);

            adView.scrollBy(0, offset);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            if (bSetTimer) {
                startTimer();
            }
        }
    }

    public void setupBannerBL(Boolean bSetTimer) {
        setupBannerBL(0, bSetTimer);
    }

    /**
     * Same steps as setupBannerTL, anchored bottom-left.
     */
    public void setupBannerBL(int offset, Boolean bSetTimer) {
        if (bBannerAD) {
            RelativeLayout layout = new RelativeLayout(active);
            active.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layout.addView(adView, adParams);

            // Offset is negated for bottom anchoring, as in the other bottom variants.
            adView.scrollBy(0, 0 - offset);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            if (bSetTimer) {
                startTimer();
            }
        }
    }

    public void setupBannerBR(Boolean bSetTimer) {
        setupBannerBR(0, bSetTimer);
    }

    /**
     * Same steps as setupBannerTL, anchored bottom-right.
     */
    public void setupBannerBR(int offset, Boolean bSetTimer) {
        if (bBannerAD) {
            RelativeLayout layout = new RelativeLayout(active);
            active.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addView(adView, adParams);

            adView.scrollBy(0, 0 - offset);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            if (bSetTimer) {
                startTimer();
            }
        }
    }

    public void setupBannerBC(Boolean bSetTimer) {
        setupBannerBC(0, bSetTimer);
    }

    /**
     * Same steps as setupBannerTL, anchored bottom and centred horizontally.
     */
    public void setupBannerBC(int offset, Boolean bSetTimer) {
        if (bBannerAD) {
            RelativeLayout layout = new RelativeLayout(active);
            active.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, adParams);

            adView.scrollBy(0, 0 - offset);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            if (bSetTimer) {
                startTimer();
            }
        }
    }

    public void destroy() {
        // Clearing adView makes the show, hide and timer calls skip the banner afterwards,
        // including a timer message already queued.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        // Stops further ticks; the handler stays, so sendMessage still forwards pages to the
        // activity.
        if (timer != null) {
            timer.cancel();
        }
    }

    /*--------------------------Inter functions--------------------------------*/
    private void showInterstitial() {
        // Requests a new interstitial on each call, and display waits for the listener's
        // onAdLoaded.
        if (bInterstialAD) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }
    }

    /*--------------------------Utils----------------------------------------*/
    public static boolean randomBoolean(float probability) {
        // nextFloat returns a value in [0, 1), so probability 1 always gives true, 0.1 gives true
        // about one time in ten, and any negative value never does.
        float num = random.nextFloat();
        return num <= probability;
    }
}
