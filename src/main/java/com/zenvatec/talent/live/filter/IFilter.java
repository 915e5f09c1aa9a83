package com.zenvatec.talent.live.filter;

import java.nio.FloatBuffer;

/**
 * Declares a filter contract: report texture target, draw with caller-supplied geometry and
 * texture matrix, accept texture size, release program.
 */
public interface IFilter {
	int getTextureTarget();
	void onDraw(float[] texMatrix, FloatBuffer vertexBuffer, int vertexCount, int coordsPerVertex,
			int vertexStride, int texMatrixOffset, FloatBuffer texBuffer, int texBufferOffset,
			int texStride);
	void setTextureSize(int width, int height);
	void releaseProgram();
}
