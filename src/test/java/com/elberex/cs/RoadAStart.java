package com.elberex.cs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches RoadA as Android's launcher does, makes the engine's call back for its game
 * view, and prints the app's log and the views in the content. Kept out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadAStart
{
    @Test
    public void start()
    {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(RoadA.class).setup();
        RoadA.instance.createGameView(0);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Content views:");
        print(RoadA.instance.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent)
    {
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                print(group.getChildAt(i), indent + "  ");
        }
    }
}
