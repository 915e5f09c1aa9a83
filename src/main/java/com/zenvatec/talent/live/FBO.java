/*
 * A full-screen quad drawn as a triangle strip goes through CopyFilter into a colour texture
 * attached to mFramebuffer. CopyFilter samples the incoming texture through an identity texture
 * matrix, so the output is the input scaled to the buffer size. mFramebuffer and mTexture are
 * created together by updateSurfaceSize and cleared together by deleteBuffer. mFramebuffer being 0
 * is what marks the buffer as not ready. The filter lives from initialize until release, and its
 * program is built when it is constructed, so initialize needs a current GL context.
 */
package com.zenvatec.talent.live;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvatec.talent.live.filter.AbstractFilter;
import com.zenvatec.talent.live.filter.IFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * An off-screen frame buffer for the camera frames being streamed: each frame is drawn through a
 * filter into the buffer's own texture, whose id then goes out in place of the camera's. All
 * calls come from the streaming GL thread: initialize when the surface is created,
 * updateSurfaceSize when it changes, drawFrame per frame, release when it is destroyed. Until the
 * buffer is ready a frame goes out unchanged.
 */
public class FBO {
    /**
     * Each vertex is an x,y pair of floats, so STRIDE is 2 × 4 = 8 bytes and each array holds 4 ×
     * 2 = 8 floats.
     */
    private static final int COORDS_PER_VERTEX = 2;
    private static final int VERTEX_COUNT = 4;
    private static final int STRIDE = COORDS_PER_VERTEX * 4;
    /**
     * Corners are in strip order: bottom-left, bottom-right, top-left, top-right. The texture
     * coordinates follow the same order, so texture (0,0) lands on clip (-1,-1) and the image
     * fills the buffer without flipping.
     */
    private static final float[] FULL_RECT = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] FULL_RECT_TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer mVertexBuffer = floatBuffer(FULL_RECT);
    private final FloatBuffer mTexBuffer = floatBuffer(FULL_RECT_TEX);
    /**
     * The identity matrix is set in the constructor and never changed, so texture coordinates
     * reach the sampler as given.
     */
    private final float[] mTexMatrix = new float[16];
    private CopyFilter mFilter;
    /**
     * 0 while there is no usable buffer; drawFrame checks it before drawing.
     */
    private int mFramebuffer;
    private int mTexture;
    private int mWidth;
    private int mHeight;

    public FBO() {
        Matrix.setIdentityM(mTexMatrix, 0);
    }

    public void initialize(Context context) {
        mFilter = new CopyFilter(context);
    }

    /**
     * Makes the buffer and its texture the size of the surface, dropping any older ones.
     */
    public void updateSurfaceSize(int width, int height) {
        // Dropping the old pair first keeps repeated size changes from piling up GL objects. A
        // size of 0 or less leaves no buffer, so frames pass through unchanged.
        deleteBuffer();
        if (width <= 0 || height <= 0) {
            return;
        }
        mWidth = width;
        mHeight = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
        // Storage is allocated with no pixel data; each draw fills it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp-to-edge wrapping and non-mipmap filters are what OpenGL ES 2.0 needs for a texture
        // of arbitrary, non-power-of-two size to be complete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glGenFramebuffers(1, ids, 0);
        mFramebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTexture, 0);
        // The status is read while the framebuffer is bound. The default framebuffer and texture
        // are restored before acting on it, so later drawing goes back to the default target.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // An incomplete buffer is deleted again, which returns drawFrame to passing frames
        // through.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            deleteBuffer();
        }
    }

    /**
     * Draws the frame, stretched to the buffer's size, into the buffer and returns the buffer's
     * texture, or the frame's own texture while there is no buffer.
     */
    public int drawFrame(int texId, int texWidth, int texHeight) {
        // Before initialize, after release, or with no complete buffer, the camera texture id goes
        // out as received.
        if (mFilter == null || mFramebuffer == 0) {
            return texId;
        }
        // The filter reads its input id from this field rather than from an argument, so it is set
        // before every draw.
        mFilter.mInputTexture = texId;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
        // The viewport becomes the buffer's size so the quad covers it whole; it stays at that
        // size after the default framebuffer is bound again.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        // The same 8-byte stride and offset 0 are used for positions and texture coordinates, both
        // taken from the full-rect buffers.
        mFilter.onDraw(mTexMatrix, mVertexBuffer, VERTEX_COUNT, COORDS_PER_VERTEX, STRIDE, 0,
                mTexBuffer, 0, STRIDE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mTexture;
    }

    /**
     * The buffer's GL objects go before the filter program; both deletes need the GL context of
     * the thread that made them to be current.
     */
    public void release() {
        deleteBuffer();
        if (mFilter != null) {
            mFilter.releaseProgram();
            mFilter = null;
        }
    }

    private void deleteBuffer() {
        // Each id is zeroed after deletion, so a second call deletes nothing twice.
        if (mFramebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFramebuffer}, 0);
            mFramebuffer = 0;
        }
        if (mTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
            mTexture = 0;
        }
        mWidth = 0;
        mHeight = 0;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // GL reads attribute arrays from native memory, so the buffer is direct and in native byte
        // order, at 4 bytes per float. Its position is reset to 0 after the put so reads start at
        // the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Draws a 2D texture as it is, transformed by the texture matrix.
     */
    private static class CopyFilter extends AbstractFilter implements IFilter {
        /**
         * Positions pass through as clip coordinates; texture coordinates are multiplied by
         * uTexMatrix and only x and y are kept.
         */
        private static final String VERTEX_SHADER =
                "uniform mat4 uTexMatrix;\n"
                        + "attribute vec4 aPosition;\n"
                        + "attribute vec4 aTextureCoord;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "void main() {\n"
                        + "    gl_Position = aPosition;\n"
                        + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                        + "}\n";
        /**
         * The input is bound as GL_TEXTURE_2D (see getTextureTarget) and sampled as a plain 2D
         * texture at the interpolated coordinate.
         */
        private static final String FRAGMENT_SHADER =
                "precision mediump float;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "uniform sampler2D sTexture;\n"
                        + "void main() {\n"
                        + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                        + "}\n";

        private int mProgram;
        private int maPositionLoc;
        private int maTextureCoordLoc;
        private int muTexMatrixLoc;
        private int msTextureLoc;
        /**
         * Starts at the vertex size FBO uses and is replaced by each onDraw call's argument before
         * binding.
         */
        private int mCoordsPerVertex = COORDS_PER_VERTEX;
        private int mTexMatrixOffset;
        /**
         * The texture to sample on the next onDraw; FBO writes it directly.
         */
        int mInputTexture;

        CopyFilter(Context context) {
            // A program id of 0 means compiling or linking failed; the locations are then not
            // looked up and onDraw draws nothing.
            mProgram = createProgram(context);
            if (mProgram != 0) {
                getGLSLValues();
            }
        }

        @Override
        protected int createProgram(Context context) {
            int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
            int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
            if (vertex == 0 || fragment == 0) {
                return 0;
            }
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertex);
            GLES20.glAttachShader(program, fragment);
            GLES20.glLinkProgram(program);
            // Shaders attached to a program are only flagged for deletion here. GL frees them
            // together with the program, so the linked program keeps working.
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            int[] linked = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
            // A failed link deletes the program and returns 0, the same value as a failed compile.
            if (linked[0] != GLES20.GL_TRUE) {
                GLES20.glDeleteProgram(program);
                return 0;
            }
            return program;
        }

        private static int loadShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A failed compile is deleted and reported as 0, so createProgram stops before
            // linking.
            if (compiled[0] == 0) {
                GLES20.glDeleteShader(shader);
                return 0;
            }
            return shader;
        }

        @Override
        protected void getGLSLValues() {
            // The names must match the shader sources above; a name GL cannot find gives -1.
            maPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
            maTextureCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
            muTexMatrixLoc = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");
            msTextureLoc = GLES20.glGetUniformLocation(mProgram, "sTexture");
        }

        @Override
        protected void useProgram() {
            GLES20.glUseProgram(mProgram);
        }

        @Override
        protected void disuseProgram() {
            GLES20.glUseProgram(0);
        }

        @Override
        protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vb, int vertexCount, int vertexStride,
                                      FloatBuffer textureBuffer, int textureStride) {
            // The matrix argument is the texture matrix, read at mTexMatrixOffset; it only moves
            // texture coordinates, not positions.
            GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, mvpMatrix, mTexMatrixOffset);
            GLES20.glEnableVertexAttribArray(maPositionLoc);
            GLES20.glVertexAttribPointer(maPositionLoc, mCoordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vb);
            GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
            // Texture coordinates are always two floats per vertex, while the position size comes
            // from mCoordsPerVertex.
            GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, textureStride, textureBuffer);
        }

        @Override
        protected void unbindGLSLValues() {
            GLES20.glDisableVertexAttribArray(maPositionLoc);
            GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        }

        @Override
        protected void bindTexture(int textureId) {
            // The texture is bound to unit 0 and the sampler is pointed at that unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(getTextureTarget(), textureId);
            GLES20.glUniform1i(msTextureLoc, 0);
        }

        @Override
        protected void unbindTexture() {
            GLES20.glBindTexture(getTextureTarget(), 0);
        }

        @Override
        protected void drawArrays(int firstStart, int vertexCount) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstStart, vertexCount);
        }

        @Override
        public int getTextureTarget() {
            return GLES20.GL_TEXTURE_2D;
        }

        @Override
        public void onDraw(float[] texMatrix, FloatBuffer vertexBuffer, int vertexCount, int coordsPerVertex,
                           int vertexStride, int texMatrixOffset, FloatBuffer texBuffer, int texBufferOffset,
                           int texStride) {
            // Without a linked program nothing is drawn and no GL state is touched.
            if (mProgram == 0) {
                return;
            }
            mCoordsPerVertex = coordsPerVertex;
            mTexMatrixOffset = texMatrixOffset;
            // The texture buffer is positioned at the caller's offset for the attribute pointer
            // and set back to 0 afterwards, so a shared buffer starts at 0 on the next draw.
            texBuffer.position(texBufferOffset);
            // Setup and teardown run in pairs. Program, attributes and texture are set, the strip
            // is drawn, then all three are unbound, leaving no program or texture bound for the
            // drawing that follows.
            useProgram();
            bindGLSLValues(texMatrix, vertexBuffer, vertexCount, vertexStride, texBuffer, texStride);
            bindTexture(mInputTexture);
            drawArrays(0, vertexCount);
            unbindGLSLValues();
            unbindTexture();
            disuseProgram();
            texBuffer.position(0);
        }

        @Override
        public void setTextureSize(int width, int height) {
            // The copy samples the whole texture whatever its size.
        }

        @Override
        public void releaseProgram() {
            // Zeroed after deletion, so release can run twice and onDraw stops drawing.
            if (mProgram != 0) {
                GLES20.glDeleteProgram(mProgram);
                mProgram = 0;
            }
        }
    }
}
