/*
 * Builds and repositions a textured quad mesh of four vertices, each laid out as x, y, z followed
 * by u, v. createFullScreenQuad makes a static mesh and fills it through setQuad, which rewrites
 * only the corner positions of the shared vertex array and uploads them.
 */
package com.dralevia.sandship.runtime.utilities.rendering;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class QuadUtils {
	
	/**
	 * Offsets of x and y for the four corners, five floats apart; z and the texture coordinates
	 * keep the values set in the static block.
	 */
	static private final int X0 = 0, X1 = 5, X2 = 10, X3 = 15;
	static private final int Y0 = 1, Y1 = 6, Y2 = 11, Y3 = 16;
	
	/**
	 * One array is shared by every call, so createFullScreenQuad writes the full screen positions
	 * back into it before uploading.
	 */
	static private float[] verts = new float[4 * 5]; // full screen quad

	static {
		verts[X0] = -1;
		verts[Y0] = -1;
		verts[2] = 0f;
		verts[3] = 0f;
		verts[4] = 0f;
		verts[X1] = 1;
		verts[Y1] = -1;
		verts[7] = 0f;
		verts[8] = 1f;
		verts[9] = 0f;
		verts[X2] = 1;
		verts[Y2] = 1;
		verts[12] = 0f;
		verts[13] = 1f;
		verts[14] = 1f;
		verts[X3] = -1;
		verts[Y3] = 1;
		verts[17] = 0f;
		verts[18] = 0f;
		verts[19] = 1f;
	}

	static public Mesh createFullScreenQuad () {
		Mesh quad = new Mesh(true, 4, 0, // static mesh with 4 vertices and no indices
			new VertexAttribute(VertexAttributes.Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE),
			new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
		setQuad(quad, -1, -1, 2, 2);
		return quad;
	}

	/**
	 * Corners go counterclockwise from the bottom left, matching texture coordinates (0,0), (1,0),
	 * (1,1) and (0,1). For example, x -1, y -1, width 2 and height 2 span -1 to 1 on both axes.
	 */
	static public void setQuad (Mesh quad, float x, float y, float width, float height) {
		verts[X0] = x;
		verts[Y0] = y;
		
		verts[X1] = x + width;
		verts[Y1] = y;
		
		verts[X2] = x + width;
		verts[Y2] = y + height;
		
		verts[X3] = x;
		verts[Y3] = y + height;
		quad.setVertices(verts);
	}
}
