/*
 * Provides on-screen keys and tilt steering, both reported as TouchMessage objects of type 1
 * (press phase 0, release phase 1) posted to the RoadA.TimerHandler passed in. addKey places
 * KeyLayout views right to left along the bottom of the shared FrameLayout and sets active, after
 * which RoadA routes touches to handleTouch. removeKeyLayouts removes all keys and clears active.
 * handleTouch hit-tests presses against the keys and records which pointer ID holds each key, so
 * multi-touch presses and releases reach the right key. handleSensorEvent turns the
 * accelerometer's Y reading into DPAD left and right presses once setSensorActive(true) has been
 * called.
 */
package com.elberex.cs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.hardware.SensorEvent;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ShootK
{
    public boolean active;
    public List<KeyLayout> keyLayouts;
    private FrameLayout container = null;
    private RoadA.TimerHandler timer = null;
    public static boolean alternateInput = false;
    public static boolean dualTouch = false;
    private int screenWidth, keyWidth = 160, keyHeight = 160;
    private int spacingX = 30, spacingY = 80;
    public static int baseKey = 0;

    @SuppressLint("NewApi")
    public final boolean handleTouch(MotionEvent event)
    {
        boolean result = false;
        // The upper bits of the action hold the pointer index for POINTER_DOWN and POINTER_UP; for
        // DOWN and UP that index is 0.
        int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (pointerIndex < event.getPointerCount())
        {
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                int x = (int) event.getX(pointerIndex);
                int y = (int) event.getY(pointerIndex);
                for (int i = 0; i < keyLayouts.size(); i++)
                {
                    KeyLayout key = keyLayouts.get(i);
                    // Bounds are exclusive, so a touch exactly on an edge hits no key; only the
                    // first key containing the point is pressed.
                    if (x > key.getLeft() && x < key.getRight() && y > key.getTop() && y < key.getBottom())
                    {
                        // setClick(true) followed by animateKey sends the press, and the stored
                        // pointer ID is used later for the release.
                        key.setClick(true);
                        key.touchX = x;
                        key.touchY = y;
                        key.pointerId = event.getPointerId(pointerIndex);
                        key.animateKey();
                        result = true;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_UP means the last finger has left, so the first key still holding a
                // pointer ID is released, and at most one key is released here.
                for (int i = 0; i < keyLayouts.size(); i++)
                {
                    KeyLayout key = keyLayouts.get(i);
                    if (key.pointerId != -1)
                    {
                        key.setClick(false);
                        key.animateKey();
                        key.pointerId = -1;
                        result = true;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                for (int i = 0; i < keyLayouts.size(); i++)
                {
                    KeyLayout key = keyLayouts.get(i);
                    // Matches on the ID stored at press time; an index shifts when an earlier
                    // finger lifts.
                    if (key.pointerId == event.getPointerId(pointerIndex))
                    {
                        key.setClick(false);
                        key.animateKey();
                        key.pointerId = -1;
                        result = true;
                        break;
                    }
                }
                break;
            }
        }
        return result;
    }

    public class KeyLayout extends FrameLayout
    {
        /**
         * owner gives animateKey access to the controller's timer.
         */
        ShootK owner;
        /**
         * animateKey reads this flag as setClick just set it and then inverts it, so each
         * animateKey call must follow a setClick call.
         */
        private boolean pressed;
        public float touchX;
        public float touchY;
        public int pointerId;
        public int keyCode;

        public void setClick(boolean clicked)
        {
            pressed = clicked;
            setBackgroundColor(clicked ? Color.rgb(230, 120, 0) : Color.rgb(70, 70, 70));
        }

        public final void animateKey()
        {
            // When pressed, the key grows by 4 pixels each way and a press (phase 0) is sent;
            // otherwise it shrinks back by 4 and a release (phase 1) is sent.
            if (pressed)
            {
                FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) getLayoutParams();
                layout.width += 4;
                layout.height += 4;
                setLayoutParams(layout);
                new TouchMessage(0, 0, keyCode, 1, 0).send(owner.timer);
                pressed = false;
            }
            else
            {
                FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) getLayoutParams();
                layout.width -= 4;
                layout.height -= 4;
                setLayoutParams(layout);
                new TouchMessage(0, 0, keyCode, 1, 1).send(owner.timer);
                pressed = true;
            }
        }

        protected KeyLayout()
        {
            // Uses the container's context, so the container must already be set, as the ShootK
            // constructor does.
            super(container.getContext());
        }
    }

    /**
     * Called by the engine to add one on-screen key, placed right to left along the bottom.
     */
    public final void addKey(int keyCode)
    {
        KeyLayout key = new KeyLayout();
        key.owner = this;
        key.keyCode = keyCode;
        key.pointerId = -1;
        key.setClick(false);
        // The label text is the key code number itself.
        TextView label = new TextView(container.getContext());
        label.setText(String.valueOf(keyCode));
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        key.addView(label);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(keyWidth, keyHeight, Gravity.LEFT | Gravity.BOTTOM);
        // Each new key sits one slot further left. With screenWidth 1280, keyWidth 160 and
        // spacingX 30, the first key's left margin is 1280 - 190 = 1090 and the second key's is
        // 900.
        layout.leftMargin = screenWidth - (keyLayouts.size() + 1) * (keyWidth + spacingX);
        layout.bottomMargin = spacingY;
        container.addView(key, layout);
        keyLayouts.add(key);
        // active makes RoadA.onTouchEvent pass touches to handleTouch.
        active = true;
    }

    public final void removeKeyLayouts()
    {
        // With no keys added, or after an earlier call, this returns at once.
        if (!active)
        {
            return;
        }

        active = false;
        for (int i = 0; i < keyLayouts.size(); i++)
        {
            container.removeView(keyLayouts.get(i));
        }

        keyLayouts.clear();
    }

    private float accelX = 0.0F;
    private float accelY = 0.0F;
    private float accelZ = 0.0F;

    /**
     * Acceleration along the device's Y axis, in m/s², beyond plus or minus 2.5 counts as a tilt.
     */
    private final float tiltThreshold = 2.5f;
    private boolean sensorActive = false;
    /**
     * tiltState is 0 when level, 1 while right is held and 2 while left is held.
     */
    private int tiltState = 0;

    /**
     * Called by the engine to turn tilt steering on or off.
     */
    public final void setSensorActive(boolean on)
    {
        sensorActive = on;
    }

    public final void handleSensorEvent(SensorEvent event)
    {
        if (!sensorActive)
        {
            return;
        }

        accelX = event.values[0];
        accelY = event.values[1];
        accelZ = event.values[2];
        // A press is sent only on entering a side from the centre. Holding 3.0 sends one press,
        // and dropping back to 1.0 sends the matching release. Turning straight to the other side
        // sends the release first and the next reading sends the press, as a newer touch message
        // drops an older one still queued.
        if (accelY > tiltThreshold && tiltState == 0)
        {
            tiltState = 1;
            // The DPAD key code is sent with type 1, the same press format the on-screen keys use.
            new TouchMessage(0, 0, KeyEvent.KEYCODE_DPAD_RIGHT, 1, 0).send(timer);
            Log.v("", "=========================SENSOR RIGHT");
        }
        else if (accelY < -tiltThreshold && tiltState == 0)
        {
            tiltState = 2;
            new TouchMessage(0, 0, KeyEvent.KEYCODE_DPAD_LEFT, 1, 0).send(timer);
            Log.v("", "=========================SENSOR LEFT");
        }
        else if ((tiltState == 1 && accelY <= tiltThreshold) || (tiltState == 2 && accelY >= -tiltThreshold))
        {
            if (tiltState == 2)
            {
                new TouchMessage(0, 0, KeyEvent.KEYCODE_DPAD_LEFT, 1, 1).send(timer);
            }
            else if (tiltState == 1)
            {
                new TouchMessage(0, 0, KeyEvent.KEYCODE_DPAD_RIGHT, 1, 1).send(timer);
            }
            tiltState = 0;
            Log.v("", "=========================SENSOR NULL");
        }
    }

    public ShootK(Context context, FrameLayout layout, RoadA.TimerHandler timer)
    {
        keyLayouts = new ArrayList<KeyLayout>();
        container = layout;
        // screenWidth is read from the default display once, at construction, and addKey computes
        // its positions from this value.
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        this.timer = timer;
    }
}
