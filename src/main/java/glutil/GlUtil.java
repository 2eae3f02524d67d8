package glutil;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex buffers of the transition drawers: each vertex is x, y followed by u, v, as floats.
 */
public final class GlUtil {
    private static final int COORDS_PER_POSITION = 2;

    private static final int COORDS_PER_TEXTURE = 2;

    private static final int VERTEX_STRIDE = (COORDS_PER_POSITION + COORDS_PER_TEXTURE) * Float.BYTES;

    private GlUtil() {
    }

    /**
     * Fills the array buffer with the vertices, for drawing many times.
     */
    public static void uploadBuffer(int bufferId, float[] vertices) {
        FloatBuffer data = ByteBuffer.allocateDirect(vertices.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        data.put(vertices).position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.length * Float.BYTES, data, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Points the position and texture coordinate attributes at the first buffer of the array
     * and enables them.
     */
    public static void setupVertexAttribs(int positionLocation, int texCoordLocation, int[] buffers) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        GLES20.glVertexAttribPointer(positionLocation, COORDS_PER_POSITION, GLES20.GL_FLOAT, false,
                VERTEX_STRIDE, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, COORDS_PER_TEXTURE, GLES20.GL_FLOAT, false,
                VERTEX_STRIDE, COORDS_PER_POSITION * Float.BYTES);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}
