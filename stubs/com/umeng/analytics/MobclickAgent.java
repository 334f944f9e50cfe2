// Stand-in for the analytics and online-settings service, which can't be had here. The settings
// are the app's SharedPreferences file "online_config", standing for the service's local copy of
// what its server sent; sessions and fetches are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent
{
    /** The online setting for the key, or "" when there is none. */
    public static String getConfigParams(Context context, String key)
    {
        return context.getSharedPreferences("online_config", Context.MODE_PRIVATE).getString(key, "");
    }

    /** Asks the server for fresh settings; there is none here. */
    public static void updateOnlineConfig(Context context)
    {
        Log.i("analytics", "update online config: no server");
    }

    /** Ends the session. */
    public static void onPause(Context context)
    {
        Log.i("analytics", "session end");
    }

    /** Starts a session. */
    public static void onResume(Context context)
    {
        Log.i("analytics", "session start");
    }
}
