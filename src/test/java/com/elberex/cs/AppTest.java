package com.elberex.cs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Launches RoadA under Robolectric and reads what reached the engine stand-in. The engine's calls
 * into the app are made by the tests in its place.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    static final String AD_SHOWN = "=========================onPresentScreen";

    /** Puts the online settings in place, then launches RoadA as Android's launcher does. */
    static ActivityController<RoadA> launch(String interProbability, String adBanner)
    {
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", 0).edit()
                .putString("inter_probability", interProbability).putString("is_ad_banner", adBanner).commit();
        return Robolectric.buildActivity(RoadA.class).setup();
    }

    /** The calls that reached the engine, in order. */
    static List<String> engine()
    {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine"))
            calls.add(item.msg);
        return calls;
    }

    static long adsShown()
    {
        return ShadowLog.getLogsForTag("").stream().filter(item -> item.msg.equals(AD_SHOWN)).count();
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dispatches a touch and lets the main looper run. */
    static void touch(RoadA activity, int action, int[]... fingers)
    {
        activity.dispatchTouchEvent(event(action, fingers));
        idle();
    }

    /** Sends an accelerometer reading with this Y to the app, then lets the main looper run. */
    static void tilt(RoadA activity, float y)
    {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, y, 9.8f }).build());
        idle();
    }

    /** A touch event with one {x, y} for each finger, by index; a third value, if any, is its ID. */
    static MotionEvent event(int action, int[]... fingers)
    {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = fingers[i].length > 2 ? fingers[i][2] : i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[i][0];
            coords[i].y = fingers[i][1];
            coords[i].pressure = 1;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, fingers.length, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @After
    public void clearStatics()
    {
        RoadA.shootController = null;
        RoadA.adBanner = null;
        ShootK.alternateInput = false;
        ShootK.dualTouch = false;
        Frank.Renderer.surfaceTexture = null;
    }
}
