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

public final class f
{
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private b_2 listener;
    private boolean ready;

    public f(Activity activity, String adUnitId)
    {
        this.activity = activity;
    }

    public void a(b_2 listener)
    {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a(c request)
    {
        main.post(() -> {
            NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected())
            {
                if (listener != null)
                    listener.b();
                return;
            }
            ready = true;
            if (listener != null)
                listener.a();
        });
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean a()
    {
        return ready;
    }

    /** Shows the loaded ad, which the user closes at once. */
    public void b()
    {
        if (!ready)
            return;
        ready = false;
        if (listener != null)
        {
            listener.c();
            listener.d();
        }
    }
}
