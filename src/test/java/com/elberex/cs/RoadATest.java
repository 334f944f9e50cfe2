/*
 * Tests RoadA as a whole under Robolectric. It covers how launch reads the online settings, starts
 * the engine and shows an ad, and what createGameView builds for each mode. It also covers how
 * surfaces, ticks, touches, ad messages, Back and pause reach the engine. Each test launches
 * through AppTest.launch with values for inter_probability and is_ad_banner, clears the log where
 * needed, and compares the engine calls logged in order.
 */
package com.elberex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.AdView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

public class RoadATest extends AppTest
{
    @Test
    public void launchReadsSettingsStartsTheEngineAndAsksForAnAd()
    {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered before launch so that the activity finds it and listens
        // to it.
        shadowSensors.addSensor(accelerometer);

        // The spaces around " 30 " are trimmed, and the stored probability is 30.
        RoadA activity = launch(" 30 ", "").get();

        assertEquals(30, (int) ReflectionHelpers.getStaticField(RoadA.class, "interProbability"));
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The engine's first call, i(), gets the display's width and height in pixels followed by
        // 1.0, 1.0 and 0.0.
        assertEquals("i(" + metrics.widthPixels + ", " + metrics.heightPixels + ", 1.0, 1.0, 0.0)", engine().get(0));
        assertTrue(shadowSensors.hasListener(shadowSensors.getListeners().get(0), accelerometer));
        // Launch alone shows one interstitial.
        assertEquals(1, adsShown());
        // A reading before the engine asks for the game view finds no controller yet.
        tilt(activity, 3.0f);
        // An empty is_ad_banner gives 0: no banner over the game view.
        activity.createGameView(0);
        assertEquals(1, activity.rootLayout.getChildCount());
        assertNull(RoadA.adBanner);
    }

    @Test
    public void glGameViewGetsTheBannerTopLeftAndTheKeyController()
    {
        RoadA activity = launch("-1", "1").get();
        activity.createGameView(1);
        idle();

        // In mode 1 the GL view is the root layout's first child and the banner is its second.
        assertSame(RoadA.glSurface, activity.rootLayout.getChildAt(0));
        AdView banner = (AdView) activity.rootLayout.getChildAt(1);
        assertSame(RoadA.adBanner, banner);
        // Gravity 51 is Gravity.TOP (48) combined with Gravity.LEFT (3), so the banner sits at the
        // top left, at 0.8 opacity.
        assertEquals(51, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(0.8f, banner.getAlpha(), 0);
        assertEquals(0, banner.getLeft() + banner.getTop());
        // The GL game view also gets the key controller, but it starts inactive.
        assertFalse(RoadA.shootController.active);
    }

    @Test
    public void surfaceViewHandsItsSurfaceToTheEngine()
    {
        RoadA activity = launch("-1", "0").get();
        activity.createGameView(0);
        // Mode 0 puts glView first in the root layout.
        assertSame(RoadA.glView, activity.rootLayout.getChildAt(0));
        // A real Surface over a SurfaceTexture gives the holder something to hand over, and it is
        // released at the end of the test.
        Surface surface = new Surface(new SurfaceTexture(1));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder()
        {
            @Override
            public Surface getSurface()
            {
                return surface;
            }
        };
        ShadowLog.clear();

        // Each registered callback is called as on surface creation. Msj logs e(surface, 0, null)
        // at once, and its message 3 adds w() only after the looper runs.
        for (SurfaceHolder.Callback callback : shadowOf(RoadA.glView).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(holder);
        assertEquals(List.of("e(" + surface + ", 0, null)"), engine());
        idle();
        assertEquals(List.of("e(" + surface + ", 0, null)", "w()"), engine());
        surface.release();
    }

    @Test
    public void ticksRunAfterTheirDelayOnceEachAndCancel()
    {
        launch("-1", "0");
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        ShadowLog.clear();

        // A tick scheduled 100 ms ahead does nothing at 99 ms and calls a() at 100 ms.
        RoadA.messageTimer.scheduleTick(100);
        main.idleFor(Duration.ofMillis(99));
        assertEquals(List.of(), engine());
        main.idleFor(Duration.ofMillis(1));
        assertEquals(List.of("a()"), engine());

        // Two ticks scheduled with no delay give two a() calls, so schedules are not merged into
        // one.
        RoadA.messageTimer.scheduleTick(0);
        RoadA.messageTimer.scheduleTick(0);
        idle();
        assertEquals(List.of("a()", "a()"), engine());

        // cancelTick drops a pending tick whatever its delay, so after 100 ms only the two earlier
        // a() calls are logged.
        RoadA.messageTimer.scheduleTick(0);
        RoadA.messageTimer.cancelTick();
        RoadA.messageTimer.scheduleTick(50);
        RoadA.messageTimer.cancelTick();
        main.idleFor(Duration.ofMillis(100));
        assertEquals(2, engine().size());
    }

    @Test
    public void aFingerDownMovedAndUpReachesTheEngine()
    {
        RoadA activity = launch("-1", "0").get();
        activity.createGameView(0);
        idle();
        ShadowLog.clear();

        touch(activity, MotionEvent.ACTION_DOWN, new int[] { 100, 100 });
        touch(activity, MotionEvent.ACTION_MOVE, new int[] { 100, 200 });
        touch(activity, MotionEvent.ACTION_UP, new int[] { 100, 200 });
        // The engine gets m(x, y, 0, 0, action), where the last value is 0 for down, 2 for move
        // and 1 for up.
        assertEquals(List.of("m(100, 100, 0, 0, 0)", "m(100, 200, 0, 0, 2)", "m(100, 200, 0, 0, 1)"), engine());
    }

    @Test
    public void inputFlagsChangeTheTypeAndTheNewestQueuedTouchWins()
    {
        RoadA activity = launch("-1", "0").get();
        activity.createGameView(0);
        idle();
        ShadowLog.clear();

        // With alternateInput set, the fourth value is 2 for both down and up. With only dualTouch
        // set, just the down gets 2.
        ShootK.alternateInput = true;
        touch(activity, MotionEvent.ACTION_DOWN, new int[] { 10, 20 });
        touch(activity, MotionEvent.ACTION_UP, new int[] { 10, 20 });
        ShootK.alternateInput = false;
        ShootK.dualTouch = true;
        touch(activity, MotionEvent.ACTION_DOWN, new int[] { 30, 40 });
        touch(activity, MotionEvent.ACTION_UP, new int[] { 30, 40 });
        assertEquals(List.of("m(10, 20, 0, 2, 0)", "m(10, 20, 0, 2, 1)", "m(30, 40, 0, 2, 0)", "m(30, 40, 0, 0, 1)"), engine());

        ShadowLog.clear();
        // Two touches are dispatched with no looper run between them, and only the up at 70, 80
        // reaches the engine: a queued touch is replaced by the newer one.
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new int[] { 50, 60 }));
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, new int[] { 70, 80 }));
        idle();
        assertEquals(List.of("m(70, 80, 0, 0, 1)"), engine());
    }

    @Test
    public void adMessagesHideAndShowTheBannerAndRollForInterstitials()
    {
        // The empty probability gives 100, and "1" puts a banner over the game view.
        RoadA activity = launch("", "1").get();
        activity.createGameView(0);
        idle();
        long shown = adsShown();

        // Message 2 hides the banner and shows no interstitial. Message 3 shows the banner again
        // and shows one interstitial.
        message(2);
        assertEquals(View.INVISIBLE, RoadA.adBanner.getVisibility());
        assertEquals(shown, adsShown());
        message(3);
        assertEquals(View.VISIBLE, RoadA.adBanner.getVisibility());
        assertEquals(shown + 1, adsShown());
        // An empty inter_probability gives 100: every roll asks for an ad.
        message(5);
        assertEquals(shown + 2, adsShown());
        message(102);
        assertEquals(shown + 3, adsShown());
        // Messages 5 and 102 each show an ad, but message 100 shows none.
        message(100);
        assertEquals(shown + 3, adsShown());

        // With probability -1, message 99 shows no ad, while 102 still shows one.
        launch("-1", "0");
        shown = adsShown();
        message(99);
        assertEquals(shown, adsShown());
        message(102);
        assertEquals(shown + 1, adsShown());
    }

    private static void message(int what)
    {
        // The handler's messages run on the main looper, so idle handles each one before the
        // assertions read the result.
        RoadA.messageHandler.sendEmptyMessage(what);
        idle();
    }

    @Test
    public void firstBackQuitsOnceItsAdIsDismissedOrFails()
    {
        RoadA activity = launch("-1", "0").get();
        // The launch's ad was shown and dismissed with no Back: nothing finishes.
        assertEquals(1, adsShown());
        assertFalse(activity.isFinishing());
        ShadowLog.clear();

        // Back is consumed and does not finish the activity at once. After the looper runs, the
        // activity is finishing and o() has reached the engine, while the shown-ad count stays at
        // 1.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        idle();
        assertEquals(1, adsShown());
        assertTrue(activity.isFinishing());
        assertEquals(List.of("o()"), engine());

        // A second Back shows no further ad.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(1, adsShown());

        // Offline, the ad fails to load, and Back quits all the same.
        RoadA offline = launch("-1", "0").get();
        // With no active network the interstitial load fails, and Back still finishes the
        // activity.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        offline.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void pauseAndResumeReachTheEngineAndTheSession()
    {
        ActivityController<RoadA> controller = launch("-1", "0");
        ShadowLog.clear();

        // Pause logs h() to the engine and a session end to analytics. Resume adds j() and a
        // session start.
        controller.pause();
        assertEquals(List.of("h()"), engine());
        assertEquals("session end", ShadowLog.getLogsForTag("analytics").get(0).msg);
        controller.resume();
        assertEquals(List.of("h()", "j()"), engine());
        assertEquals("session start", ShadowLog.getLogsForTag("analytics").get(1).msg);
    }
}
