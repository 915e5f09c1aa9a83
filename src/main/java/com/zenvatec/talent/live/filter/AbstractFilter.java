/*
 * Declares the abstract steps a shader filter subclass supplies: creating its program, looking up
 * shader values, switching the program on and off, binding vertex, matrix and texture data, and
 * drawing; this class fixes no order among them.
 */
package com.zenvatec.talent.live.filter;

import android.content.Context;

import java.nio.FloatBuffer;

public abstract class AbstractFilter {
	protected abstract int createProgram(Context context);
	protected abstract void getGLSLValues();
	protected abstract void useProgram();
	protected abstract void disuseProgram();
	/**
	 * Receives the MVP matrix, vertex and texture-coordinate buffers, and vertex count and
	 * strides.
	 */
	protected abstract void bindGLSLValues(float[] mvpMatrix, FloatBuffer vb, int vertexCount, int vertexStride, FloatBuffer textureBuffer, int textureStride);
	protected abstract void unbindGLSLValues();
	protected abstract void bindTexture(int textureId);
	protected abstract void unbindTexture();
	protected abstract void drawArrays(int firstStart, int vertexCount);
}
