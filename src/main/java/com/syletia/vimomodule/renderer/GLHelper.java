package com.syletia.vimomodule.renderer;

import android.opengl.GLES20;
import android.util.Log;

import com.syletia.vimoutil.util.CGSize;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers shared by the programs, textures and render units. Every call needs a current GL
 * context on the calling thread.
 */
public class GLHelper {
    private static final String TAG = "GLHelper";

    /**
     * Compiles both shaders and links them. Returns 0 when either step fails, which the programs
     * treat as "no program".
     */
    public static int createProgram(String vertexShader, String fragmentShader) {
        int vs = compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        if (vs == 0) return 0;
        int fs = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        if (fs == 0) {
            GLES20.glDeleteShader(vs);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program == 0) {
            Log.e(TAG, "glCreateProgram failed");
        } else {
            GLES20.glAttachShader(program, vs);
            GLES20.glAttachShader(program, fs);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // Attached shaders stay alive with the program; the names can go.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            Log.e(TAG, "glCreateShader failed");
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** Direct buffer in native order, as glVertexAttribPointer needs for client arrays. */
    public static FloatBuffer createFloatBuffer(int capacity) {
        return ByteBuffer.allocateDirect(capacity * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public static FloatBuffer fillFloatBuffer(FloatBuffer buffer, float[] data) {
        buffer.clear();
        buffer.put(data);
        buffer.position(0);
        return buffer;
    }

    /** Generates textures bound to target with linear filtering and edge clamping. */
    public static int[] createTextures(int count, int target) {
        int[] textures = new int[count];
        GLES20.glGenTextures(count, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(target, texture);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glBindTexture(target, 0);
        return textures;
    }

    /** Uploads pixels (or, with null, only allocates storage) for the texture at the given size. */
    public static void texImage2D(int target, int textureId, CGSize size, int internalFormat, int pixelFormat, ByteBuffer pixels) {
        GLES20.glBindTexture(target, textureId);
        GLES20.glTexImage2D(target, 0, internalFormat, (int) size.width, (int) size.height, 0,
                pixelFormat, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindTexture(target, 0);
    }

    /** ARGB int to {r, g, b, a} in 0..1. */
    public static float[] floatsFromIntColor(int argb) {
        return new float[]{
                ((argb >> 16) & 0xFF) / 255.f,
                ((argb >> 8) & 0xFF) / 255.f,
                (argb & 0xFF) / 255.f,
                ((argb >>> 24) & 0xFF) / 255.f
        };
    }
}
