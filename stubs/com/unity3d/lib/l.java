// Stand-in for the native game engine, which can't be had here. Each call logs its name and
// arguments under the tag "engine" and does nothing else; it calls nothing back.
package com.unity3d.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

public final class l
{
    public static Handler m;
    public static Activity ca;

    private static void log(String call)
    {
        Log.i("engine", call);
    }

    public static void a() { log("a()"); }

    public static void b() { log("b()"); }

    public static void e(Surface surface, int texture, SurfaceTexture surfaceTexture)
    {
        log("e(" + surface + ", " + texture + ", " + surfaceTexture + ")");
    }

    public static void h() { log("h()"); }

    public static void i(Context context, int width, int height, float a, float b, float c)
    {
        log("i(" + width + ", " + height + ", " + a + ", " + b + ", " + c + ")");
    }

    public static void j() { log("j()"); }

    public static void m(int x, int y, int key, int type, int phase)
    {
        log("m(" + x + ", " + y + ", " + key + ", " + type + ", " + phase + ")");
    }

    public static void n() { log("n()"); }

    public static void o() { log("o()"); }

    public static void p() { log("p()"); }

    public static void w() { log("w()"); }
}
