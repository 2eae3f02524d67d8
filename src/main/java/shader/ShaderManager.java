/*
 * Caches one GL program id per shader key so that each transition effect compiles its shaders only
 * once. getProgram looks the key up in the map; on a miss, buildProgram picks the vertex and
 * fragment source pair for that key. createProgram then compiles both sources through loadShader
 * and links them. Any failure yields 0, and that 0 is cached like a real id. release deletes every
 * non-zero program and empties the map. All GLES20 calls act on the EGL context current on the
 * calling thread, so getProgram and release must run there.
 */
package shader;

import android.opengl.GLES20;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.function.twinsvideo.transition.util.TransConstants$Shader;

import java.util.HashMap;
import java.util.Map;

/**
 * The shader programs of the video transitions, by the keys of TransConstants$Shader, each built
 * once on the current EGL context and kept until release.
 */
public final class ShaderManager {
    private static final String TAG = "ShaderManager";

    /**
     * Draws the quad through uMVPMatrix, shrunk by uScale.
     */
    private static final String VERTEX_MVP = "uniform mat4 uMVPMatrix;\n"
            + "uniform float uScale;\n"
            + "attribute vec4 aVerPosition;\n"
            + "attribute vec4 aTexPosition;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * vec4(aVerPosition.xy * uScale, 0.0, 1.0);\n"
            + "    vTexCoord = aTexPosition.xy;\n"
            + "}\n";

    /**
     * Draws the quad over the whole target.
     */
    private static final String VERTEX_PLAIN = "attribute vec4 aVerPosition;\n"
            + "attribute vec4 aTexPosition;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aVerPosition;\n"
            + "    vTexCoord = aTexPosition.xy;\n"
            + "}\n";

    /**
     * The texture at the opacity uOpacity.
     */
    private static final String FRAGMENT_OPACITY = "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform float uOpacity;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = vec4(texture2D(uTexture, vTexCoord).rgb, uOpacity);\n"
            + "}\n";

    /**
     * One pass of a separable gaussian blur along uDirection, in texels of a 720 line frame.
     */
    private static final String FRAGMENT_BLUR = "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform vec2 uDirection;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    vec2 step = uDirection / 720.0;\n"
            + "    vec4 color = texture2D(uTexture, vTexCoord) * 0.2270270270;\n"
            + "    color += texture2D(uTexture, vTexCoord + step * 1.3846153846) * 0.3162162162;\n"
            + "    color += texture2D(uTexture, vTexCoord - step * 1.3846153846) * 0.3162162162;\n"
            + "    color += texture2D(uTexture, vTexCoord + step * 3.2307692308) * 0.0702702703;\n"
            + "    color += texture2D(uTexture, vTexCoord - step * 3.2307692308) * 0.0702702703;\n"
            + "    gl_FragColor = color;\n"
            + "}\n";

    /**
     * Key to program id. A key whose build failed or has no shaders is stored as 0, so it is not
     * rebuilt until release clears the map.
     */
    private final Map<String, Integer> programs = new HashMap<>();

    /**
     * The program of the key, built on first use; 0 for a key without shaders or a program that
     * does not build.
     */
    public int getProgram(String key) {
        Integer program = programs.get(key);
        // Only a missing entry triggers a build. Because 0 is cached too, an unknown key logs its
        // warning once per release cycle, not on every call.
        if (program == null) {
            program = buildProgram(key);
            programs.put(key, program);
        }
        // Unboxes the cached id; entries are never null because buildProgram returns a primitive
        // int.
        return program;
    }

    private static int buildProgram(String key) {
        // Caching is per key, so the two blur keys each get their own program object, built from
        // the same VERTEX_PLAIN and FRAGMENT_BLUR sources.
        switch (key) {
            case TransConstants$Shader.SINGLE_ROTATE:
                return createProgram(VERTEX_MVP, FRAGMENT_OPACITY);
            case TransConstants$Shader.SINGLE_ROTATE_BLUR:
            case TransConstants$Shader.SINGLE_ROTATE_ENCODE_BLUR:
                return createProgram(VERTEX_PLAIN, FRAGMENT_BLUR);
            default:
                Logger.w(TAG, "no shaders for " + key);
                return 0;
        }
    }

    /**
     * Returns the shader id, or 0 if compilation fails; a failed shader is deleted before
     * returning, and its info log is written to the error log.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Logger.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // Linking is skipped when either stage failed to compile, so the result is 0, the same as
        // a link failure.
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Deleting the shaders after linking only flags them in GL; they stay attached and are
        // freed together with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // A program that fails to link is deleted and 0 is returned, so callers cannot tell a link
        // failure from a compile failure.
        if (linked[0] != GLES20.GL_TRUE) {
            Logger.e(TAG, "program link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Deletes the programs built; the next getProgram builds them again.
     */
    public void release() {
        for (int program : programs.values()) {
            // Skips 0 entries, which stand for keys that never produced a program.
            if (program != 0) {
                GLES20.glDeleteProgram(program);
            }
        }
        // With the map empty, the next getProgram rebuilds on whichever context is current at that
        // time.
        programs.clear();
    }
}
