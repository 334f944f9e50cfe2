// Stand-in for the ad service's ad size, which can't be had here. Sizes are in dp.
package com.google.ads;

public final class d
{
    /** The banner's size. */
    public static final d b = new d(320, 50);

    final int width;
    final int height;

    private d(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
