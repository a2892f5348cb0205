/*
 * Declares host operations for ads, app rating, link sharing, app listing and exiting.
 */
package com.landania.mshelpers;

public interface MGHandler {
    boolean isAdCached();
    boolean isAdShowing();
    void showAdWall();
    void exitGame();
    boolean canShowAppRateMenu();
    void rateApp();
    void shareLink();

    void showApps();
}
