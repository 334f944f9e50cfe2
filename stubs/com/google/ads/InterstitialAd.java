// Stand-in for the ad service's interstitial, which can't be had here. A load is answered later
// on the main thread, as the network would answer it, and fails with no network; showing closes
// the ad at once.
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd
{
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity, String adUnitId)
    {
        this.activity = activity;
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(AdRequest request)
    {
        main.post(() -> {
            NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected())
            {
                if (listener != null)
                    listener.onFailedToReceiveAd();
                return;
            }
            ready = true;
            if (listener != null)
                listener.onReceiveAd();
        });
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean isReady()
    {
        return ready;
    }

    /** Shows the loaded ad, which the user closes at once. */
    public void show()
    {
        if (!ready)
            return;
        ready = false;
        if (listener != null)
        {
            listener.onPresentScreen();
            listener.onDismissScreen();
        }
    }
}
