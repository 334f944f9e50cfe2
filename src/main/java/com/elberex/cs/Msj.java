package com.elberex.cs;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.unity3d.lib.l;

/**
 * The mode-0 game view. The engine draws into its surface by itself, so this only hands the
 * surface over when it is created.
 */
public class Msj extends SurfaceView implements SurfaceHolder.Callback
{
    public final void surfaceCreated(SurfaceHolder holder)
    {
        l.e(holder.getSurface(), 0, null);
        // Message 3 makes the handler call l.w() on the main thread.
        RoadA.messageTimer.sendEmptyMessage(3);
    }

    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    public final void surfaceDestroyed(SurfaceHolder holder)
    {

    }

    public Msj(Context context)
    {
        super(context);
        getHolder().addCallback(this);
    }

}
