/*
 * Tests the GL game view built by createGameView(1). It checks how the renderer hands a new
 * texture to the engine, the order of the engine's draw and frame calls, and which EGL config the
 * chooser picks. The renderer and chooser are read by reflection from GLSurfaceView's private
 * fields. GL is faked with a dynamic proxy and EGL with a Mockito mock, and both compute their
 * answers from the call's arguments.
 */
package com.elberex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import java.lang.reflect.Proxy;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.mockito.MockMakers;
import org.mockito.Mockito;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class FrankTest extends AppTest
{
    private Frank frank;

    @Before
    public void createGlGameView()
    {
        // The arguments give an interstitial probability of -1 and no banner. The log is cleared
        // afterwards, so only the renderer's engine calls are compared.
        RoadA activity = launch("-1", "0").get();
        activity.createGameView(1);
        frank = RoadA.glSurface;
        ShadowLog.clear();
    }

    @Test
    public void rendererHandsOverTheTextureAndDrawsOnceAFrameHasCome()
    {
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(frank, "mRenderer");
        // The fake glGenTextures hands out names from 7 upward, so each surface's texture can be
        // told apart in the log.
        int[] nextTexture = { 7 };
        // Every GL call other than glGenTextures does nothing and returns null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
            // glGenTextures(n, textures, offset) writes the next name at textures[offset].
            if (method.getName().equals("glGenTextures"))
                ((int[]) args[1])[(int) args[2]] = nextTexture[0]++;
            return null;
        });

        // Surface creation makes a texture, stores a SurfaceTexture in
        // Frank.Renderer.surfaceTexture and passes both to the engine with a null surface, logged
        // as e(null, 7, texture).
        renderer.onSurfaceCreated(gl, null);
        String handOver = "e(null, 7, " + Frank.Renderer.surfaceTexture + ")";
        assertEquals(List.of(handOver), engine());
        // Before any frame has arrived, the looper run and one draw add only w().
        idle();
        renderer.onDrawFrame(gl);
        assertEquals(List.of(handOver, "w()"), engine());

        ((SurfaceTexture.OnFrameAvailableListener) renderer).onFrameAvailable(Frank.Renderer.surfaceTexture);
        // Each frame-available callback logs n(). A draw after one logs p(), which gives n(), p(),
        // n() for the three calls.
        renderer.onDrawFrame(gl);
        ((SurfaceTexture.OnFrameAvailableListener) renderer).onFrameAvailable(Frank.Renderer.surfaceTexture);
        assertEquals(List.of(handOver, "w()", "n()", "p()", "n()"), engine());

        // A second surface comes with a new GL context, so it gets a new texture.
        renderer.onSurfaceCreated(gl, null);
        // The sixth engine call is the new handover. It carries texture 8, the fake's next name,
        // and the SurfaceTexture just made.
        assertEquals("e(null, 8, " + Frank.Renderer.surfaceTexture + ")", engine().get(5));
    }

    /** An RGB config with no alpha, depth or stencil. */
    private static final class Rgb extends EGLConfig
    {
        /**
         * These sizes answer EGL_RED_SIZE, EGL_GREEN_SIZE and EGL_BLUE_SIZE; every other attribute
         * reads 0.
         */
        final int red, green, blue;

        Rgb(int red, int green, int blue)
        {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }
    }

    /**
     * EGL that offers these configs for any spec. A subclass mock leaves EGL10 uninitialised, as
     * its static fields need the device's native EGL.
     */
    private static EGL10 egl(EGLConfig... configs)
    {
        // Methods other than the two handled below return null, so the chooser is tested only
        // through eglChooseConfig and eglGetConfigAttrib.
        return Mockito.mock(EGL10.class, Mockito.withSettings().mockMaker(MockMakers.SUBCLASS).defaultAnswer(invocation -> {
            Object[] args = invocation.getArguments();
            switch (invocation.getMethod().getName())
            {
            // For eglChooseConfig(display, spec, configs, size, count), the configs are copied
            // only when an array is given, but the count is always set. A chooser can therefore
            // ask for the count first with a null array.
            case "eglChooseConfig":
                if (args[2] != null)
                    System.arraycopy(configs, 0, args[2], 0, configs.length);
                ((int[]) args[4])[0] = configs.length;
                return true;
            // eglGetConfigAttrib(display, config, attribute, value) writes the size into value[0],
            // so every config offered must be an Rgb.
            case "eglGetConfigAttrib":
                Rgb config = (Rgb) args[1];
                int attribute = (int) args[2];
                ((int[]) args[3])[0] = attribute == EGL10.EGL_RED_SIZE ? config.red
                        : attribute == EGL10.EGL_GREEN_SIZE ? config.green : attribute == EGL10.EGL_BLUE_SIZE ? config.blue : 0;
                return true;
            }
            return null;
        }));
    }

    @Test
    public void configChooserTakesOnlyAnExactRgb565Config()
    {
        GLSurfaceView.EGLConfigChooser chooser = ReflectionHelpers.getField(frank, "mEGLConfigChooser");
        Rgb rgb888 = new Rgb(8, 8, 8), rgb565 = new Rgb(5, 6, 5);
        // The 8-8-8 config comes first, yet the 5-6-5 one is returned, so the chooser needs an
        // exact size match rather than the first config offered.
        assertSame(rgb565, chooser.chooseConfig(egl(rgb888, rgb565), null));
        // With no exact 5-6-5 config on offer, the chooser returns null.
        assertNull(chooser.chooseConfig(egl(rgb888), null));
        // With no configs at all, the chooser throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> chooser.chooseConfig(egl(), null));
    }
}
