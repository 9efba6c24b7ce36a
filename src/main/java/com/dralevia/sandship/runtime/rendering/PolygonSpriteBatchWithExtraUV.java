package com.dralevia.sandship.runtime.rendering;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * A batch whose quads carry two more values per vertex: an info colour and a second texture
 * coordinate, for shaders that sample a second region in step with the first (SpriteView's
 * multi-sample). draw(Texture, float[], int, int) takes such quads, 8 floats a vertex:
 * x, y, colour, info, u, v, sample u, sample v. Everything else is drawn as by the plain batch;
 * the two kinds are flushed apart, in the order they were drawn.
 */
public class PolygonSpriteBatchWithExtraUV extends PolyBatchWithEncodingOverride {
	private static final int VERTEX_SIZE = 8;
	private static final int QUAD_SIZE = VERTEX_SIZE * 4;

	private final Mesh extraMesh;
	private final float[] extraVertices;
	private int extraIndex;
	private Texture extraTexture;

	public PolygonSpriteBatchWithExtraUV(int size) {
		super(size);
		int quads = Math.min(size / 4, 16383);
		extraMesh = new Mesh(Mesh.VertexDataType.VertexArray, false, quads * 4, quads * 6,
				new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
				new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE),
				new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, "a_info"),
				new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"),
				new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "1"));
		extraVertices = new float[quads * QUAD_SIZE];
		short[] indices = new short[quads * 6];
		for (int i = 0, j = 0; i < indices.length; i += 6, j += 4) {
			indices[i] = (short) j;
			indices[i + 1] = (short) (j + 1);
			indices[i + 2] = (short) (j + 2);
			indices[i + 3] = (short) (j + 2);
			indices[i + 4] = (short) (j + 3);
			indices[i + 5] = (short) j;
		}
		extraMesh.setIndices(indices);
	}

	/**
	 * Takes whole quads of 8-float vertices (count a multiple of 32).
	 */
	@Override
	public void draw(Texture texture, float[] spriteVertices, int offset, int count) {
		if (!isDrawing()) throw new IllegalStateException("PolygonSpriteBatchWithExtraUV.begin must be called before draw.");
		if (texture != extraTexture) {
			flush();
			extraTexture = texture;
		} else {
			super.flush();
		}
		while (count > 0) {
			int copy = Math.min(count, extraVertices.length - extraIndex);
			System.arraycopy(spriteVertices, offset, extraVertices, extraIndex, copy);
			extraIndex += copy;
			offset += copy;
			count -= copy;
			if (extraIndex == extraVertices.length) flushExtra();
		}
	}

	@Override
	public void flush() {
		super.flush();
		flushExtra();
	}

	@Override
	public void end() {
		flushExtra();
		super.end();
	}

	private void flushExtra() {
		if (extraIndex == 0) return;
		int quads = extraIndex / QUAD_SIZE;
		extraTexture.bind();
		extraMesh.setVertices(extraVertices, 0, extraIndex);
		if (isBlendingEnabled()) {
			Gdx.gl.glEnable(GL20.GL_BLEND);
			if (getBlendSrcFunc() != -1) {
				Gdx.gl.glBlendFuncSeparate(getBlendSrcFunc(), getBlendDstFunc(), getBlendSrcFuncAlpha(), getBlendDstFuncAlpha());
			}
		} else {
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
		extraMesh.render(getShader(), GL20.GL_TRIANGLES, 0, quads * 6);
		extraIndex = 0;
	}

	@Override
	public void dispose() {
		super.dispose();
		extraMesh.dispose();
	}
}
