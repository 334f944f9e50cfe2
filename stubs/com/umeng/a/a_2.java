// Stand-in for the analytics and online-settings service, which can't be had here. The settings
// are the app's SharedPreferences file "online_config", standing for the service's local copy of
// what its server sent; sessions and fetches are only logged.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public final class a_2
{
    /** The online setting for the key, or "" when there is none. */
    public static String a(Context context, String key)
    {
        return context.getSharedPreferences("online_config", Context.MODE_PRIVATE).getString(key, "");
    }

    /** Asks the server for fresh settings; there is none here. */
    public static void c(Context context)
    {
        Log.i("analytics", "update online config: no server");
    }

    /** Ends the session. */
    public static void a(Context context)
    {
        Log.i("analytics", "session end");
    }

    /** Starts a session. */
    public static void b(Context context)
    {
        Log.i("analytics", "session start");
    }
}
