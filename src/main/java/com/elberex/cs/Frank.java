/*
 * Hosts a GLSurfaceView that draws only on request, with an OpenGL ES 2.0 context and an RGB565
 * config that has no depth or stencil. On each surface creation the renderer generates a GL
 * texture, wraps it in a static SurfaceTexture, hands both to l.e and sends message 3 to
 * RoadA.messageTimer, whose handler calls l.w(). Each frame arriving in the SurfaceTexture sets a
 * flag and calls l.n(). From the first frame on, each draw calls l.p().
 */
package com.elberex.cs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.unity3d.lib.l;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
public class Frank extends GLSurfaceView
{
    private static String TAG = "2400";

    // Logs every pending EGL error until EGL_SUCCESS is reported
    static void checkEglError(String prompt, EGL10 egl)
    {
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS)
        {
            Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }

    private static final class ContextFactory implements GLSurfaceView.EGLContextFactory
    {
        private static int contextClientVersion = EGL14.EGL_CONTEXT_CLIENT_VERSION;

        public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
        {
            Log.w(TAG, "creating OpenGL ES 2.0 context");
            checkEglError("Before eglCreateContext", egl);
            // The attribute list is key-value pairs ended by EGL_NONE; client version 2 requests
            // an OpenGL ES 2.0 context.
            int[] attribList =
            { contextClientVersion, 2, EGL10.EGL_NONE };
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribList);
            checkEglError("After eglCreateContext", egl);
            return context;
        }

        public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
        {
            egl.eglDestroyContext(display, context);
        }

        private ContextFactory()
        {
        }
    }

    private static final class ConfigChooser implements GLSurfaceView.EGLConfigChooser
    {
        private static int es2Bit = EGL14.EGL_OPENGL_ES2_BIT;
        /**
         * Asks for at least 4 bits per colour channel and ES 2.0 renderability; findMatchingConfig
         * then enforces the exact sizes.
         */
        private static int[] configSpec =
        { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, es2Bit, EGL10.EGL_NONE };
        protected int alphaSize;
        protected int blueSize;
        protected int depthSize;
        protected int greenSize;
        protected int redSize;
        private int[] scratch;
        protected int stencilSize;

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
        {
            int[] numConfig =
            { 0 };
            // The first call passes a null array only to learn how many configs match; the second
            // call fills an array of that size.
            egl.eglChooseConfig(display, configSpec, null, 0, numConfig);
            int numConfigs = numConfig[0];
            // With no matching config this throws, while a list that holds no exact match makes
            // chooseConfig return null instead.
            if (numConfigs <= 0)
                throw new IllegalArgumentException("No configs match configSpec");
            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, configSpec, configs, numConfigs, numConfig);
            return findMatchingConfig(egl, display, configs);
        }

        private EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
        {
            for (int i = 0; i < configs.length; ++i)
            {
                EGLConfig eglconfig = configs[i];
                int d = getConfigAttrib(egl, display, eglconfig, EGL10.EGL_DEPTH_SIZE);
                int s = getConfigAttrib(egl, display, eglconfig, EGL10.EGL_STENCIL_SIZE);
                // Depth and stencil are minimums, both 0 here, so they reject nothing unless those
                // fields are raised; colour sizes must match exactly.
                if ((d < depthSize) || (s < stencilSize))
                    continue;
                int r = getConfigAttrib(egl, display, eglconfig, EGL10.EGL_RED_SIZE);
                int g = getConfigAttrib(egl, display, eglconfig, EGL10.EGL_GREEN_SIZE);
                int b = getConfigAttrib(egl, display, eglconfig, EGL10.EGL_BLUE_SIZE);
                int a = getConfigAttrib(egl, display, eglconfig, EGL10.EGL_ALPHA_SIZE);
                // Only a config with exactly 5/6/5 bits and no alpha is accepted; one with 8 bits
                // per channel is skipped, and the first accepted config wins.
                if ((r != redSize) || (g != greenSize) || (b != blueSize) || (a != alphaSize))
                    continue;
                return eglconfig;
            }
            return null;
        }

        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute)
        {
            // Reads through the shared one-element scratch array; a failed query yields 0, which
            // for alpha counts as a match.
            if (egl.eglGetConfigAttrib(display, config, attribute, scratch))
            {
                return scratch[0];
            }
            return 0;
        }

        public ConfigChooser()
        {
            scratch = new int[1];
            redSize = 5;
            greenSize = 6;
            blueSize = 5;
            alphaSize = 0;
            depthSize = 0;
            stencilSize = 0;
        }
    }

    /**
     * The texture is static, so releaseTexture can reach it.
     */
    public static final class Renderer implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer
    {
        private boolean frameReceived = false;
        public static SurfaceTexture surfaceTexture = null;

        public static void releaseTexture()
        {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }

        public final void onDrawFrame(GL10 gl)
        {
            // frameReceived is never reset, so after the first frame every draw calls l.p().
            if (frameReceived)
            {
                l.p();
            }
        }

        public final void onSurfaceChanged(GL10 gl, int width, int height)
        {

        }

        public final void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            int[] tex = new int[1];
            // Each surface creation comes with a new GL context, where an earlier texture is gone,
            // so the earlier SurfaceTexture is released and a new one made.
            if (surfaceTexture != null)
            {
                releaseTexture();
            }
            // One texture name is generated into tex[0] in the current GL context, and the new
            // SurfaceTexture is bound to it.
            gl.glGenTextures(1, tex, 0);
            surfaceTexture = new SurfaceTexture(tex[0]);
            surfaceTexture.setOnFrameAvailableListener(this);

            l.e(null, tex[0], surfaceTexture);
            // Message 3 reaches RoadA.TimerHandler, which calls l.w() on the main looper thread.
            RoadA.messageTimer.sendEmptyMessage(3);
        }

        public final void onFrameAvailable(SurfaceTexture surfaceTexture)
        {
            // Marks that content exists, which enables l.p() in onDrawFrame.
            frameReceived = true;
            l.n();
        }
    }

    public Frank(Context context)
    {
        super(context);
        // GLSurfaceView requires the factory and the chooser to be set before setRenderer, and
        // setRenderMode to be called after it.
        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(new ConfigChooser());
        setRenderer(new Renderer());
        // In RENDERMODE_WHEN_DIRTY a frame is drawn only after requestRender or a surface change.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

}
