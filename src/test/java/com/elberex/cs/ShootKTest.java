/*
 * Tests the on-screen key controller that createGameView(0) stores in RoadA.shootController. It
 * covers where keys are placed, how a touch on a key reaches the engine as a key press instead of
 * a plain touch, and how each finger is tracked by pointer ID. It also covers tilt driving the
 * side keys. Setup adds keys 10 and 11 and runs the looper before any test reads or touches them.
 */
package com.elberex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ShootKTest extends AppTest
{
    private RoadA activity;
    private ShootK keys;

    @Before
    public void launchWithTheGameViewAndTwoKeys()
    {
        activity = launch("-1", "0").get();
        activity.createGameView(0);
        keys = RoadA.shootController;
        keys.addKey(10);
        keys.addKey(11);
        // Running the looper lets any work posted while adding the keys finish before the tests
        // read their bounds.
        idle();
        ShadowLog.clear();
    }

    /** A point inside the key, away from its edges. */
    private static int[] on(ShootK.KeyLayout key)
    {
        // The point is 10 px in from the key's top-left corner, because a touch on an edge does
        // not count as a hit.
        return new int[] { key.getLeft() + 10, key.getTop() + 10 };
    }

    @Test
    public void keysPressAndReleaseUntilMessage300RemovesThem()
    {
        ShootK.KeyLayout first = keys.keyLayouts.get(0);
        // Keys are placed 190 px apart, counting from 320: the first at left 130 and the second at
        // -60, each with its bottom 80 px above the root's bottom.
        assertEquals(320 - 190, first.getLeft());
        assertEquals(320 - 2 * 190, keys.keyLayouts.get(1).getLeft());
        assertEquals(activity.rootLayout.getHeight() - 80, first.getBottom());

        // A press widens the key from 160 to 164 px and a release restores it. The engine gets
        // m(0, 0, code, 1, action) with the key's code, while a touch off the keys passes through
        // as a plain m().
        touch(activity, MotionEvent.ACTION_DOWN, on(first));
        assertEquals(164, first.getWidth());
        touch(activity, MotionEvent.ACTION_UP, on(first));
        assertEquals(160, first.getWidth());
        touch(activity, MotionEvent.ACTION_DOWN, new int[] { 110, 100 });
        assertEquals(List.of("m(0, 0, 10, 1, 0)", "m(0, 0, 10, 1, 1)", "m(110, 100, 0, 0, 0)"), engine());

        int[] where = on(first);
        // Message 300 turns the controller off and removes its views, leaving only the game view,
        // so the same point becomes a plain touch.
        RoadA.messageHandler.sendEmptyMessage(300);
        idle();
        assertFalse(keys.active);
        assertEquals(1, activity.rootLayout.getChildCount());
        ShadowLog.clear();
        touch(activity, MotionEvent.ACTION_DOWN, where);
        assertEquals(List.of("m(" + where[0] + ", " + where[1] + ", 0, 0, 0)"), engine());
    }

    @Test
    public void edgesMissAndLaterFingersActByPointerId()
    {
        ShootK.KeyLayout first = keys.keyLayouts.get(0), second = keys.keyLayouts.get(1);

        // A touch exactly on the key's left edge misses and passes through as a plain touch.
        int[] edge = { first.getLeft(), on(first)[1] };
        touch(activity, MotionEvent.ACTION_DOWN, edge);
        assertEquals(List.of("m(" + edge[0] + ", " + edge[1] + ", 0, 0, 0)"), engine());
        touch(activity, MotionEvent.ACTION_UP, edge);
        ShadowLog.clear();

        // A finger off the keys, then one on each key; the first lifts, then the third.
        int[] off = { 110, 100, 0 }, one = { on(first)[0], on(first)[1], 1 }, two = { on(second)[0], on(second)[1], 2 };
        touch(activity, MotionEvent.ACTION_DOWN, off);
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, off, one);
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | 2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, off, one, two);
        // Lifting the off-key finger sends nothing. The next lift is index 1 of the remaining
        // pointers, which has ID 2, so key 11 is released before key 10: keys are matched by
        // pointer ID, not by index.
        touch(activity, MotionEvent.ACTION_POINTER_UP, off, one, two);
        touch(activity, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, one, two);
        touch(activity, MotionEvent.ACTION_UP, one);
        assertEquals(List.of("m(110, 100, 0, 0, 0)", "m(0, 0, 10, 1, 0)", "m(0, 0, 11, 1, 0)", "m(0, 0, 11, 1, 1)", "m(0, 0, 10, 1, 1)"), engine());
    }

    @Test
    public void tiltPastTheThresholdPressesTheSideKeyOnlyWhileTurnedOn()
    {
        // A Y of 3.0 presses key 22 once, and repeating it adds nothing. A Y of 1.0 releases it,
        // and -3.0 presses key 21.
        keys.setSensorActive(true);
        tilt(activity, 3.0f);
        tilt(activity, 3.0f);
        tilt(activity, 1.0f);
        tilt(activity, -3.0f);
        // Straight to the other side: the held key is let go first, then the new side pressed.
        tilt(activity, 3.0f);
        tilt(activity, 3.0f);
        assertEquals(List.of("m(0, 0, 22, 1, 0)", "m(0, 0, 22, 1, 1)", "m(0, 0, 21, 1, 0)", "m(0, 0, 21, 1, 1)", "m(0, 0, 22, 1, 0)"),
                engine());

        // With the sensor off, no tilt adds an engine call, even one past the threshold.
        keys.setSensorActive(false);
        tilt(activity, 1.0f);
        tilt(activity, 3.0f);
        assertEquals(5, engine().size());
    }
}
