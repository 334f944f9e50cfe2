// Stand-in for the ad service's banner view, which can't be had here. Once loaded (later, on the
// main thread) it shows a plain placeholder of its size: a solid colour and the word "Ad".
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdView extends TextView
{
    private final AdSize size;

    public AdView(Activity activity, AdSize size, String adUnitId)
    {
        super(activity);
        this.size = size;
    }

    public void loadAd(AdRequest request)
    {
        post(() -> {
            float density = getResources().getDisplayMetrics().density;
            setWidth((int) (size.width * density));
            setHeight((int) (size.height * density));
            setBackgroundColor(Color.rgb(40, 90, 170));
            setTextColor(Color.WHITE);
            setGravity(Gravity.CENTER);
            setText("Ad");
        });
    }
}
