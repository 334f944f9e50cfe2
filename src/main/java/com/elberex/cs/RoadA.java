/*
 * Activity that starts the native layer through l, shows ads and turns input into touch messages.
 * onCreate reads remote ad settings, creates the TimerHandler kept in messageTimer and l.m, passes
 * the screen size to l.i, and registers an accelerometer listener. It also starts loading an
 * interstitial, which onReceiveAd shows as soon as it is ready. createGameView later adds a Msj or
 * Frank view, an optional banner and the ShootK key controller. Touches, gestures and tilt become
 * TouchMessage objects posted to messageTimer, whose handler passes them to l.m and also handles
 * tick and surface messages; messageHandler takes ad and key-layout commands.
 */
package com.elberex.cs;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.csshooter.roadshoot.R;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.lib.l;

public class RoadA extends Activity implements GestureDetector.OnGestureListener, AdListener
{
    /**
     * Handles message codes as follows. 300 removes the on-screen keys, 102 loads an interstitial
     * and 2 hides the banner. Other codes from 1 to 99 first show the banner if the code is 3 and
     * then may load an interstitial. Code 100 and every code outside these do nothing.
     */
    public static Handler messageHandler = new Handler()
    {
        public final void handleMessage(Message msg)
        {
            if (msg.what == 100)
            {
                return;
            } else if (msg.what == 300)
            {
                if (shootController != null)
                {
                    shootController.removeKeyLayouts();
                }
                return;
            } else if (msg.what == 102)
            {
                loadInterstitialAd();
                return;
            } else if (msg.what > 0 && msg.what < 100)
            {
                if (msg.what == 2)
                {
                    if (adBanner != null)
                    {
                        adBanner.setVisibility(View.INVISIBLE);
                        return;
                    }
                } else
                {
                    if (msg.what == 3)
                    {
                        if (adBanner != null)
                            adBanner.setVisibility(View.VISIBLE);
                    }
                    // probability is uniform over 0..100; with interProbability 50 a load happens
                    // for 51 of those 101 values, and with the fallback of 100 a load always
                    // happens.
                    int probability = (int) (Math.random() * 101.0D);
                    if (probability <= interProbability)
                        loadInterstitialAd();
                    return;
                }
            }
        }
    };
    private static int adBannerMode = 0;
    public static AdView adBanner;
    private static int interProbability = 50;
    private static InterstitialAd interstitial;
    private static int frameRate = 60;
    private static int pendingCount = 0;
    private static int spareCount = 0;
    public static int sdkVersion;
    public static RoadA instance;
    public static Msj glView;
    public static Frank glSurface;
    public static ShootK shootController = null;
    public static String filesPath;
    public static TimerHandler messageTimer;

    private final int gravity = Gravity.TOP | Gravity.LEFT;
    private int spareLevel = 2;
    private boolean paused = false;
    private boolean exitRequested = false;
    public FrameLayout rootLayout = null;
    private boolean backPressed = false;
    private GestureDetector gestureDetector;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private SensorEventListener sensorListener;

    /**
     * Null or blank input returns the fallback; otherwise the trimmed text is parsed, so " 75 "
     * gives 75 and a non-numeric value throws NumberFormatException.
     */
    private static int parseIntOr(String s, int fallback)
    {
        if (s == null || s.trim().length() <= 0)
        {
            return fallback;
        }
        else
        {
            return Integer.parseInt(s.trim());
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        interProbability = parseIntOr(MobclickAgent.getConfigParams(this, "inter_probability"), 100);
        adBannerMode = parseIntOr(MobclickAgent.getConfigParams(this, "is_ad_banner"), 0);
        MobclickAgent.updateOnlineConfig(this);
        instance = this;
        filesPath = getFilesDir().getAbsolutePath();
        sdkVersion = Build.VERSION.SDK_INT;
        rootLayout = new FrameLayout(this);
        gestureDetector = new GestureDetector(getBaseContext(), this);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // messageTimer is created before l.m takes it and before l.i runs; later TouchMessages and
        // Frank's message 3 all go to this same handler.
        messageTimer = new TimerHandler();
        l.m = messageTimer;
        l.ca = this;
        l.i(getApplicationContext(), metrics.widthPixels, metrics.heightPixels, 1.0f, 1.0f, 0.0f);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorListener = new SensorEventListener()
        {

            @Override
            public final void onSensorChanged(SensorEvent event)
            {
                // Readings are forwarded to the controller once the game view has made it, and it
                // ignores them until its sensor flag is set.
                if (shootController != null)
                {
                    shootController.handleSensorEvent(event);
                }
            }

            @Override
            public final void onAccuracyChanged(Sensor sensor, int accuracy)
            {

            }
        };
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The listener is registered for the activity's whole life, not just while it is resumed;
        // onDestroy removes it.
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        try
        {
            getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // The interstitial is created once; each loadInterstitialAd call starts a new request, and
        // onReceiveAd shows a successful load right away.
        interstitial = new InterstitialAd(this, getString(R.string.admobInterId));
        interstitial.setAdListener(this);
        loadInterstitialAd();
    }

    public static void loadInterstitialAd()
    {
        // messageHandler calls this statically, so onCreate must have created interstitial before
        // any such message arrives.
        interstitial.loadAd(new AdRequest());
    }

    @Override
    public final void onReceiveAd()
    {
        if (interstitial.isReady())
        {
            interstitial.show();
        }
    }

    @Override
    public final void onDismissScreen()
    {
        Log.v("", "=========================onDismissScreen");
        // A back press sets exitRequested, so the activity closes once the interstitial is
        // dismissed, or in onFailedToReceiveAd() if it fails to load.
        if (this.exitRequested)
        {
            finish();
            l.o();
        }
    }

    @Override
    public final void onFailedToReceiveAd()
    {
        Log.v("", "=========================onFailedToReceiveAd");
        // With no ad to dismiss, a back press closes the activity here.
        if (this.exitRequested)
        {
            finish();
            l.o();
        }
    }

    @Override
    public final void onLeaveApplication()
    {
        Log.v("", "=========================onLeaveApplication");
    }

    @Override
    public final void onPresentScreen()
    {
        Log.v("", "=========================onPresentScreen");
    }

    /**
     * Mode 0 builds a Msj view and any other value a Frank surface. The game view is added first,
     * so the banner, added later, draws above it in the FrameLayout.
     */
    public final void createGameView(int mode)
    {
        if (mode == 0)
        {
            glView = new Msj(this);
            rootLayout.addView(glView);
        } else
        {
            glSurface = new Frank(this);
            rootLayout.addView(glSurface);
        }
        setContentView(rootLayout);
        // The banner appears only when the is_ad_banner config parsed to 1.
        if (adBannerMode == 1)
        {
            Log.e("umIsAdBanner:", adBannerMode + "");
            adBanner = new AdView(this, AdSize.BANNER, getString(R.string.admobBannerId));
            adBanner.loadAd(new AdRequest());
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.gravity = gravity;
            if (Build.VERSION.SDK_INT >= 11)
            {
                // setAlpha exists from API 11, so older devices show the banner opaque.
                adBanner.setAlpha(0.8f);
            }
            rootLayout.addView(adBanner, layout);
        }
        // shootController becomes non-null only here, so tilt readings and touch routing to the
        // keys start after createGameView.
        shootController = new ShootK(this, rootLayout, messageTimer);
    }

    protected void onPause()
    {
        super.onPause();
        l.h();
        MobclickAgent.onPause(this);

    }

    protected void onResume()
    {
        super.onResume();
        l.j();
        MobclickAgent.onResume(this);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        sensorManager.unregisterListener(sensorListener);
    }

    /**
     * The first back press loads an interstitial and sets exitRequested; the activity then
     * finishes when that ad is dismissed or fails to load. Later back presses are consumed with no
     * effect, and other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            if (!backPressed)
            {
                backPressed = true;
                loadInterstitialAd();
                exitRequested = true;
            }
        } else
        {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result = true;
        // When the key controller is active it gets the event first; if it claims the event, the
        // result comes from Activity's own onTouchEvent. Otherwise an ACTION_UP is sent directly,
        // and every other action goes to the gesture detector.
        if (shootController == null || !shootController.active || !shootController.handleTouch(event))
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                TouchMessage message;
                if (ShootK.alternateInput)
                {
                    // Touch type is 2 under alternateInput and 0 otherwise; phase 1 marks the
                    // release.
                    message = new TouchMessage(((int) event.getX()), ((int) event.getY()), ShootK.baseKey, 2, 1);
                } else
                {
                    message = new TouchMessage(((int) event.getX()), ((int) event.getY()), ShootK.baseKey, 0, 1);
                }

                message.send(messageTimer);
            } else
            {
                // Down and move events reach the detector, which calls onDown and onScroll.
                result = gestureDetector.onTouchEvent(event);
            }
        } else
        {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    public boolean onDown(MotionEvent e)
    {
        // Phase 0 marks the press; type is 2 when alternateInput or dualTouch is set, and 0
        // otherwise.
        if (ShootK.alternateInput)
        {
            new TouchMessage(((int) e.getX()), ((int) e.getY()), ShootK.baseKey, 2, 0).send(messageTimer);
        } else if (ShootK.dualTouch)
        {
            new TouchMessage(((int) e.getX()), ((int) e.getY()), ShootK.baseKey, 2, 0).send(messageTimer);
        } else
        {
            new TouchMessage(((int) e.getX()), ((int) e.getY()), ShootK.baseKey, 0, 0).send(messageTimer);
        }

        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if (ShootK.alternateInput)
        {
            new TouchMessage(((int) e2.getX()), ((int) e2.getY()), ShootK.baseKey, 2, 1).send(messageTimer);
        } else
        {
            new TouchMessage(((int) e2.getX()), ((int) e2.getY()), ShootK.baseKey, 0, 1).send(messageTimer);
        }

        return false;
    }

    public void onLongPress(MotionEvent e)
    {

    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // A scroll sends phase 2 at the current point, with key and type both 0.
        new TouchMessage(((int) e2.getX()), ((int) e2.getY()), 0, 0, 2).send(messageTimer);
        return false;
    }

    public void onShowPress(MotionEvent e)
    {

    }

    public boolean onSingleTapUp(MotionEvent e)
    {
        new TouchMessage(((int) e.getX()), ((int) e.getY()), 0, 0, 1).send(messageTimer);

        return false;
    }

    /**
     * Runs on the thread that created it in onCreate and handles three codes: 1 is a tick that
     * calls l.a(), 2 carries a TouchMessage for l.m, and 3 calls l.w().
     */
    public final class TimerHandler extends Handler
    {
        private boolean scheduled = false;
        private boolean pendingStop;
        private boolean busy;

        /**
         * A delay of zero or less posts a tick only if none is already scheduled, so repeated
         * immediate requests collapse into one. A positive delay always posts, so several delayed
         * ticks can be queued at once.
         */
        public final void scheduleTick(long time)
        {
            if (time <= 0)
            {
                if (!scheduled)
                {
                    scheduled = true;
                    sendMessageDelayed(obtainMessage(1), time);
                }
            } else
            {
                sendMessageDelayed(obtainMessage(1), time);
            }

        }

        public final void cancelTick()
        {
            removeMessages(1);
            // Clearing scheduled lets the next immediate scheduleTick post again.
            scheduled = pendingStop = false;
        }

        public final void handleMessage(Message message)
        {
            switch (message.what)
            {
            case 1:
                // While busy, a tick only records pendingStop and leaves scheduled as it was, so
                // immediate scheduleTick calls stay suppressed while it is true.
                if (busy)
                {
                    pendingStop = true;
                } else
                {
                    // scheduled is cleared before l.a(), so a scheduleTick(0) call made from
                    // within l.a() posts the next tick.
                    scheduled = false;
                    l.a();
                }
                return;
            case 2:
                TouchMessage msg = (TouchMessage) message.obj;
                l.m(msg.touchX, msg.touchY, msg.keyCode, msg.touchType, msg.phase);
                // Touch messages are posted at the front of the queue, so the one handled is the
                // newest, and removing the rest drops older queued touches. For example, if a down
                // and then an up are posted before the handler runs, only the up is handled.
                removeMessages(2);
                return;
            case 3:
                l.w();
                return;
            }
        }
    }

}
