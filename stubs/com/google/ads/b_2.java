// Stand-in for the ad service's listener, which can't be had here.
package com.google.ads;

public interface b_2
{
    /** An ad was received. */
    void a();

    /** No ad could be received. */
    void b();

    /** The ad is shown full screen. */
    void c();

    /** The full-screen ad was closed. */
    void d();

    /** The user left the app through the ad. */
    void e();
}
