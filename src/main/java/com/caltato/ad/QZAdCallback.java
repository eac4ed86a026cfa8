/*
 * Callback through which the ad manager hands non-zero page numbers to the activity.
 */
package com.caltato.ad;

public interface QZAdCallback {
    public void HandleMessage(int nPage);
}
