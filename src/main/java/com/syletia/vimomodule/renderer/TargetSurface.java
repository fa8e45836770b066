/*
 * Sets up EGL for one output Surface: the constructor opens the default display, picks an RGBA
 * 8-bit ES 2 config that can also feed an encoder, and creates a context, optionally shared, and a
 * window surface. A caller makes it current on its render thread, draws, optionally stamps a
 * presentation time and swaps; release() tears the EGL objects down.
 */
package com.syletia.vimomodule.renderer;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * EGL window surface over an output Surface (a preview TextureView's Surface or an encoder's input
 * Surface) with its own ES 2 context. The Surface itself stays owned by the caller.
 */
public class TargetSurface {
    // EGL_RECORDABLE_ANDROID: the config must be able to feed a MediaCodec input surface.
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay mDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mSurface = EGL14.EGL_NO_SURFACE;

    public TargetSurface(Surface outputSurface, EGLContext sharedContext) {
        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        if (!EGL14.eglInitialize(mDisplay, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }

        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for a single matching config; configs[0] is used for both the context and the
        // window surface so the two agree.
        EGL14.eglChooseConfig(mDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0);

        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // Sharing with sharedContext lets this context use that context's textures and other
        // shared GL objects; null gives an unshared context.
        mContext = EGL14.eglCreateContext(mDisplay, configs[0],
                sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT, contextAttribs, 0);

        int[] surfaceAttribs = {EGL14.EGL_NONE};
        mSurface = EGL14.eglCreateWindowSurface(mDisplay, configs[0], outputSurface, surfaceAttribs, 0);
    }

    public void makeCurrent() {
        // Binds the context to the calling thread; GL calls for this surface must come after it,
        // on that thread.
        EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
    }

    /** Timestamp of the next swapped frame, as the encoder reads it. */
    public void setPresentationTime(long nsecs) {
        // Call before swapBuffers for the frame it stamps; the time is in nanoseconds.
        EGLExt.eglPresentationTimeANDROID(mDisplay, mSurface, nsecs);
    }

    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(mDisplay, mSurface);
    }

    public void release() {
        if (mDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds first so the surface and context are not current while they are destroyed.
            EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mDisplay, mSurface);
            EGL14.eglDestroyContext(mDisplay, mContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mDisplay);
        }
        // Resetting to the NO_ values makes a second release() skip the EGL calls.
        mDisplay = EGL14.EGL_NO_DISPLAY;
        mContext = EGL14.EGL_NO_CONTEXT;
        mSurface = EGL14.EGL_NO_SURFACE;
    }
}
