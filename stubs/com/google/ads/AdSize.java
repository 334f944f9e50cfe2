// Stand-in for the ad service's ad size, which can't be had here. Sizes are in dp.
package com.google.ads;

public final class AdSize
{
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
