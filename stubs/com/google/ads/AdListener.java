// Stand-in for the ad service's listener, which can't be had here.
package com.google.ads;

public interface AdListener
{
    void onReceiveAd();

    void onFailedToReceiveAd();

    /** The ad is shown full screen. */
    void onPresentScreen();

    /** The full-screen ad was closed. */
    void onDismissScreen();

    /** The user left the app through the ad. */
    void onLeaveApplication();
}
