/*
 * Cocos2d-x game activity that loads the native cocos2dcpp library and builds an ad manager with
 * both banner and interstitial enabled. It places a bottom-centred banner with offset 10 and
 * starts the alternating timer. Page numbers sent through CallbackPage and QZAdMgr.sendMessage
 * arrive in HandleMessage, which maps each page to showing or hiding the banner and to
 * interstitial chances.
 */
package com.game.vendor_master;

import android.os.Bundle;

import com.caltato.ad.QZAdCallback;
import com.caltato.ad.QZAdMgr;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class vendor_master extends Cocos2dxActivity implements QZAdCallback {

    private static final String ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/1111111111";
    /**
     * Belongs to this activity instance and is reset in onCreate; it records whether page 6 has
     * already forced an interstitial.
     */
    private boolean bShowAd;

    private QZAdMgr mgr;

    static {
        System.loadLibrary("cocos2dcpp");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bShowAd = false;

        // The activity passes itself as the QZAdCallback that receives pages.
        mgr = new QZAdMgr(this, ADMOB_BANNER_ID, ADMOB_INTERSTITIAL_ID, true, true);

        mgr.setupBannerBC(10, true);
    }

    @Override
    public void HandleMessage(int nPage) {
        // Below -1 only -7 acts, hiding the banner. -1 and non-negative values go to the switch,
        // where unlisted pages do nothing.
        if (nPage < -1) {
            if (-7 == nPage) {
                mgr.hideBannerImmediately();
            }
        } else {
            switch (nPage) {
                case 3:
                    mgr.showBannerImmediately();
                    break;

                case 6:
                    mgr.hideBannerImmediately();
                    // Only the first time this page is reached is an interstitial forced
                    if (!bShowAd) {
                        mgr.showInterstitialRandom(1.f);
                        bShowAd = true;
                    }
                    break;

                case 7:
                    mgr.showBannerImmediately();
                    break;

                case 8:
                case 9:
                case 10:
                    mgr.showBannerImmediately();
                    // About one visit in ten to these pages requests an interstitial.
                    mgr.showInterstitialRandom(0.1f);
                    break;

                case 11:
                    mgr.hideBannerImmediately();
                    // About one visit in five requests an interstitial.
                    mgr.showInterstitialRandom(0.2f);
                    break;

                case 102:
                case 103:
                    mgr.showInterstitialRandom(0.1f);
                    break;

                case 107:
                case 108:
                case 109:
                    mgr.hideBannerImmediately();
                    break;

                case 999:
                    // Page 999 closes the activity, which leads to onDestroy releasing the ads.
                    finish();
                    break;
            }
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // Red 5, green 6, blue 5, alpha 0, depth 16 and stencil 8 bits.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroy the Mgr
        mgr.destroy();
    }

    /**
     * Static, so callers without the activity instance can report a page; delivery is
     * asynchronous.
     */
    public static void CallbackPage(int nPage) {
        QZAdMgr.sendMessage(nPage);
    }
}
