package gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a whole camera frame over the current surface through a frame program.
 */
public final class FullFrameDrawer {
    private static final float[] FULL_RECT_VERTICES = {
        -1.0f, -1.0f,
        1.0f, -1.0f,
        -1.0f, 1.0f,
        1.0f, 1.0f
    };

    private static final float[] FULL_RECT_TEXTURE_COORDS = {
        0.0f, 0.0f,
        1.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 1.0f
    };

    private static final int VERTEX_COUNT = FULL_RECT_VERTICES.length / 2;

    private static final FloatBuffer VERTICES = toBuffer(FULL_RECT_VERTICES);

    private static final FloatBuffer TEXTURE_COORDS = toBuffer(FULL_RECT_TEXTURE_COORDS);

    private TextureProgram program;

    public FullFrameDrawer(TextureProgram program) {
        this.program = program;
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Draws the texture across the surface, mapped through its texture matrix.
     */
    public void drawFrame(int textureId, float[] texMatrix) {
        program.draw(textureId, texMatrix, VERTICES, TEXTURE_COORDS, VERTEX_COUNT);
    }

    /**
     * Lets go of the program; the EGL context it was made on must still be current.
     */
    public void release() {
        if (program != null) {
            program.release();
            program = null;
        }
    }
}
