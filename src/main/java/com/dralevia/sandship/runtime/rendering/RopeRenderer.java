/*
 * Builds textured triangle strips for physics ropes and hands them to the rendering interface,
 * either as the lit rope or as a projected shadow. setRopes captures the rope list and sizes one
 * shared vertex and index buffer. draw, drawRope, drawShadows and debugDrawRope each refill that
 * buffer for one rope at a time through updateVertices and then consume it, so the buffer holds
 * only the most recently built rope. updateVertices walks the segments, picks a width and colour
 * for each, and calls extrudeAndProcess, which offsets every endpoint sideways and writes it with
 * packVertex. These steps share the scratch vectors, so their call order matters.
 */
package com.dralevia.sandship.runtime.rendering;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.physics.PhysicsSimulator;

public class RopeRenderer {

    /**
     * Scratch vectors reused for every segment so nothing is allocated per frame.
     * getProjectionOffset overwrites tmp and tmp2, so callers run it before filling those two.
     */
    private Vector2 tmp = new Vector2();
    private Vector2 tmp2 = new Vector2();
    private Vector2 tmp3 = new Vector2();
    private Vector2 tmp4 = new Vector2();
    private Vector2 point1 = new Vector2();
    private Vector2 point2 = new Vector2();
    private Vector2 point3 = new Vector2();

    /**
     * Receives the per-edge colour from configureColorOfEdge just before each extrudeAndProcess
     * call, which may still zero its alpha.
     */
    private Color tmpColor = new Color();
    private Color ropeColor = new Color(1f, 1f, 1f, 1f);
    /**
     * The alpha is overwritten by drawShadows with its visibility argument, so it scales every
     * shadow vertex.
     */
    private Color shadowColor = new Color(0f, 0f, 0f, 1f);


    private Array<PhysicsSimulator.Rope> ropes;

    private Sprite ropeRegion;
    private Sprite whitePixel;

    /**
     * Each vertex takes five floats: x, y, packed colour, u, v. Each segment owns four vertices
     * and six indexes (two triangles), and neighbouring segments share none of them.
     */
    private float vertices[];
    private short indexes[];

    private float offsetX;
    private float offsetY;

    private RenderingInterface renderingInterface;

    public RopeRenderer (RenderingInterface renderingInterface) {
        this.renderingInterface = renderingInterface;
    }

    public void setOffsetX (float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY (float offsetY) {
        this.offsetY = offsetY;
    }

    public void setRegions(Sprite ropeRegion, Sprite whitePixel) {
        this.ropeRegion = ropeRegion;
        this.whitePixel = whitePixel;
    }

    /**
     * Only the first call takes effect until resetRopes clears the list. Buffers are sized for the
     * longest rope at this moment: a rope of n points has n-1 segments, so 10 points gives 9*4*5 =
     * 180 floats and 9*6 = 54 shorts. An empty list leaves both arrays at length zero.
     */
    public void setRopes (Array<PhysicsSimulator.Rope> ropes) {
        if (this.ropes != null) return;
        this.ropes = ropes;
        int maxLength = 0;
        for (int i = 0; i < ropes.size; i++) {
            int length = ropes.get(i).getPointCount();
            if (maxLength < length) {
                maxLength = length;
            }
        }
        // Turns the point count into a segment count; the guard keeps an empty list from giving a
        // negative array size.
        if (maxLength > 0) maxLength--;

        vertices = new float[maxLength * 4 * 5];
        indexes = new short[maxLength * 2 * 3];
    }

    /**
     * Lets the next setRopes call replace the list and reallocate the buffers.
     */
    public void resetRopes() {
        ropes = null;
    }

    public void draw() {
        if (!canDraw()) return;

        for (int i = 0; i < ropes.size; i++) {
            drawRope(ropes.get(i));
        }
    }

    /**
     * For each segment j, between points j and j+1, computes a start and end width and alpha,
     * writes the segment's four vertices through two extrudeAndProcess calls (end 0, then end 1)
     * and writes its two triangles. isPerpendicualar selects the shadow pass, which is wider,
     * shadow-coloured, faded along the rope and projected by getProjectionOffset.
     */
    private void updateVertices(TextureRegion region, Array<PhysicsSimulator.RopePoint> points, boolean isPerpendicualar) {
        for (int j = 0; j < points.size - 1; j++) {
            float startWidth = 0.09f;
            float endWidth = 0.09f;

            // long ropes get thinner towards their start
            if (points.size >= 8) {

                // Width taper: with fraction f = j/size, the width rises linearly from 0.01 to
                // about 0.08 up to f = 0.3, then jumps to 0.09. With 10 points and j = 1, f = 0.1
                // and the width is 0.01 + 0.333*0.07 ≈ 0.033.
                float startPoint = (float) j/points.size;
                if (startPoint <= 0.3f) {
                    startWidth = 0.01f + (startPoint * 3.3333333f) * (0.07f);
                } else {
                    startWidth = 0.09f;
                }

                float endPoint = (float) (j+1)/points.size;
                if (endPoint <= 0.3f) {
                    endWidth = 0.01f + (endPoint * 3.3333333f) * (0.07f);
                } else {
                    endWidth = 0.09f;
                }
            }

            PhysicsSimulator.Rope ref = points.get(0).ropeRef; // all have the ref, so just take one
            float tension = ref.tension;

            float startAlpha = 0f;
            float endAlpha = 1f;

            // The rope pass is opaque at both ends of every segment.
            if (!isPerpendicualar) {
                startAlpha = 1.0f;
            } else {
                startWidth *= 1.5f;
                endWidth *= 1.5f;

                // Shadow fade: segments past j = 7 are transparent, and earlier ones fade by
                // j/max(1, size-3). With 8 points the divisor is 5, so j = 2 runs from alpha 0.6
                // to 0.4, which is then scaled by 0.6 and by the shadow visibility.
                if (j > 7) {
                    endAlpha = 0.0f;
                } else {
                    float adjusted = (float) j / Math.max(1, points.size-3);
                    startAlpha = Math.max(0f, 1 - adjusted);

                    adjusted = (float) (j + 1) / Math.max(1, points.size-3);
                    endAlpha = Math.max(0f, 1 - adjusted);
                }
            }

            boolean tint = true;
            Color color;
            if (!isPerpendicualar) {
                color = this.ropeColor;
            } else {
                color = shadowColor;
                startAlpha = startAlpha * 0.6f * color.a;
                endAlpha = endAlpha * 0.6f * color.a;
                // Shadows skip the tension tint in configureColorOfEdge.
                tint = false;
            }

            configureColorOfEdge(tmpColor, color, startAlpha, tension, tint);
            extrudeAndProcess(region, points, j, tmpColor, 0, startWidth, isPerpendicualar);

            configureColorOfEdge(tmpColor, color, endAlpha, tension, tint);
            extrudeAndProcess(region, points, j, tmpColor, 1, endWidth, isPerpendicualar);

            // Two triangles per segment, (4j, 4j+1, 4j+3) and (4j, 4j+3, 4j+2). Here 4j and 4j+1
            // are the start pair and 4j+2 and 4j+3 the end pair written by extrudeAndProcess.
            indexes[j * 6 + 0] = (short)(j * 4);
            indexes[j * 6 + 1] = (short)(j * 4 + 1);
            indexes[j * 6 + 2] = (short)(j * 4 + 3);
            indexes[j * 6 + 3] = (short)(j * 4);
            indexes[j * 6 + 4] = (short)(j * 4 + 3);
            indexes[j * 6 + 5] = (short)(j * 4 + 2);
        }
    }

    /**
     * Copies the base colour, optionally reddens it by tension, and sets alpha last so the tint
     * never touches it. Tension is clamped to 12.5, and only values above 10.5 tint: adjusted = 1
     * - (12.5 - t)/2, and green and blue each drop by 80% of adjusted. At t = 11.5 adjusted is
     * 0.5, so white becomes (1, 0.6, 0.6); at 12.5 or above it becomes (1, 0.2, 0.2).
     */
    private void configureColorOfEdge (Color targetColor, Color baseColor, float alpha, float tension, boolean tint) {
        targetColor.set(baseColor);

        if (tension > 12.5f) {
            tension = 12.5f;
        }

        if (tint) {
            float colorChange = baseColor.g;
            float blueChange = baseColor.b;

            // high tension tints the rope towards red
            if (tension > 10.5f) {
                float offset = 12.5f - tension;
                float adjusted = 1 - offset / 2f;


                float empty = colorChange * adjusted;
                float fill = adjusted * blueChange;

                targetColor.g = colorChange - empty * 0.8f;
                targetColor.b = blueChange - fill * 0.8f;
            }
        }

        targetColor.a = alpha;
    }

    /**
     * Adds to output the shadow shift for point index: the vector from point 0 to the end point,
     * lowered by endPointZ, scaled by index over the segment count. The shift grows linearly from
     * zero at point 0 to the full vector at the last point; with 5 points, index 2 gets half of
     * it. Overwrites tmp and tmp2.
     */
    private void getProjectionOffset(int index, PhysicsSimulator.Rope rope, Vector2 output) {
        final int size = rope.getPointCount() - 1;

        float distance = rope.endPointZ;

        tmp.set(rope.getEndPoint().position).sub(rope.getPoint(0).position);

        tmp.scl((float) index / size);

        tmp2.set(rope.getPoint(index).position).sub(rope.getPoint(0).position);

        float distBS = tmp2.dst(tmp);
        tmp.set(rope.getEndPoint().position).sub(0, distance).sub(rope.getPoint(0).position);
        tmp.scl((float) index / size);

        tmp2.set(tmp).rotate90(-1).nor().scl(distBS);

        output.add(tmp);
    }

    /**
     * Writes the two vertices for point j+end of segment j, offset by width/2 to either side. The
     * +normal side goes to slot 4j+1+2*end with u = 0 and the other side to slot 4j+2*end with u =
     * 1. v equals end, so the texture's v runs from 0 to 1 across each segment.
     */
    private void extrudeAndProcess(TextureRegion region, Array<PhysicsSimulator.RopePoint> points, int j, Color color, int end, float width, boolean isPerpendicular) {
        PhysicsSimulator.Rope ref = points.get(0).ropeRef;

        // In the shadow pass, a segment whose start lies beyond 60% of the rope becomes fully
        // transparent, overriding the alpha just configured. With 11 points, j = 7 gives 0.7 and
        // is hidden.
        if (isPerpendicular) {
            float adjusted = (float) j / (points.size -1);
            if (adjusted > 0.6) {
                color.a = 0f;
            }
        }

        int index = j + end;
        float v = end;

        // If we're the first/last point, just extrude in line with the segment,
        // but if we're in the middle, extrude the corner towards the miter
        if (index > 0 && index < points.size - 1) {
            point1.set(points.get(index - 1).position);
            point2.set(points.get(index).position);
            point3.set(points.get(index + 1).position);

            // The shadow pass shifts all three neighbours before the normals are taken, so the
            // corner follows the projected shape.
            if (isPerpendicular) {
                getProjectionOffset(index-1, ref, point1);
                getProjectionOffset(index, ref, point2);
                getProjectionOffset(index+1, ref, point3);
            }

            // if we're in the middle somewhere... extrude in both directions and find
            // the corner
            tmp.set(point2).sub(point1).nor().rotate90(+1).nor();
            tmp2.set(point3).sub(point2).nor().rotate90(+1).nor();
            // The averaged normal is normalised, so the offset along it is width/2 whatever the
            // bend angle.
            tmp3.set(tmp).add(tmp2).nor();
            tmp3.scl(width / 2f); // expand out the normal to get correct width
            tmp.set(tmp3).add(point2);
            // Flipping gives the opposite side, so tmp and tmp2 straddle point2.
            tmp3.scl(-1f);
            tmp2.set(tmp3).add(point2);

            // We pack two vertices using the two normals
            float[] verts = vertices;
            int idx = j * 4 + 1 + end * 2;
            packVertex(region, verts, idx, tmp.x, tmp.y, color, 0, v);
            idx = j * 4 + end * 2;
            packVertex(region, verts, idx, tmp2.x, tmp2.y, color, 1, v);
        } else if (index == 0) {
            point1.set(points.get(index).position);
            point2.set(points.get(index + 1).position);

            if (isPerpendicular) {
                getProjectionOffset(index, ref, point1);
                getProjectionOffset(index+1, ref, point2);
            }

            // if we're at the end... just use a normal facing that way
            tmp.set(point2).sub(point1).nor();
            tmp2.set(tmp).rotate90(+1);
            tmp2.scl(width / 2); // expand out the normal to get correct width
            tmp3.set(tmp).rotate90(-1);
            tmp3.scl(width / 2);
            tmp.set(tmp2).add(point1);
            tmp2.set(tmp3).add(point1);

            // We pack two vertices using the one normals
            float[] verts = vertices;
            int idx = j * 4 + 1 + end * 2;
            packVertex(region, verts, idx, tmp.x, tmp.y, color, 0, v);
            idx = j * 4 + end * 2;
            packVertex(region, verts, idx, tmp2.x, tmp2.y, color, 1, v);
        }
        // This check sits outside the else-if chain. With end 1 it runs only at the rope's last
        // point, building that cap from the direction of the final segment.
        if (index == points.size - 1) {
            point1.set(points.get(index - 1).position);
            point2.set(points.get(index).position);

            if (isPerpendicular) {
                getProjectionOffset(index-1, ref, point1);
                getProjectionOffset(index, ref, point2);
            }

            // if we're at the end... just use a normal facing that way
            tmp.set(point2).sub(point1).nor();
            tmp2.set(tmp).rotate90(+1);
            tmp2.scl(width / 2); // expand out the normal to get correct width
            tmp3.set(tmp).rotate90(-1);
            tmp3.scl(width / 2);
            tmp.set(tmp2).add(point2);
            tmp2.set(tmp3).add(point2);

            // We pack two vertices using the one normals
            float[] verts = vertices;
            int idx = j * 4 + 1 + end * 2;
            packVertex(region, verts, idx, tmp.x, tmp.y, color, 0, v);
            idx = j * 4 + end * 2;
            packVertex(region, verts, idx, tmp2.x, tmp2.y, color, 1, v);
        }
    }

    /**
     * idx is a vertex number; times five it gives that vertex's float offset. The renderer offset
     * is added to the position. u and v in 0..1 map linearly onto the region's texture range, so u
     * = 1 gives getU2.
     */
    private void packVertex(TextureRegion region, float[] verts, int idx, float x, float y, Color c, float u, float v) {
        int index = idx * 5;
        verts[index] = x + offsetX;
        verts[index + 1] = y + offsetY;
        verts[index + 2] = c.toFloatBits();

        // u,v are actually normalised coordinates along path and across rope
        // so we need to extract them...
        float u1 = region.getU();
        float v1 = region.getV();
        float u2 = region.getU2();
        float v2 = region.getV2();

        float uRange = u2 - u1;
        float vRange = v2 - v1;
        verts[index + 3] = u1 + u * uRange;
        verts[index + 4] = v1 + v * vRange;
    }

    /**
     * Snapped ropes draw nothing. Sends (points-1)*4 vertices (times five floats each) and
     * (points-1)*2 triangles (times three indexes each), so only the prefix of the shared buffers
     * built for this rope is used.
     */
    public void drawRope(PhysicsSimulator.Rope rope) {
        if (rope.isSnapped()) return;

        updateVertices(ropeRegion, rope.getPoints(), false);

        final int vertCount = (rope.getPoints().size - 1) * 4;
        final int indCount = (rope.getPoints().size - 1) * 6 / 3;

        renderingInterface.render(null, ropeRegion, vertices, vertCount * 5, indexes, indCount * 3);

    }

    private boolean canDraw () {
        if (ropes == null || ropes.size == 0) {
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the rope's vertices and outlines each triangle. Above tension 7.5 the line colour
     * moves from green towards red with adjusted = 1 - (12.5 - t)/5, so t = 10 gives r = g = 0.5.
     */
    public void debugDrawRope(ShapeRenderer shapeRenderer, PhysicsSimulator.Rope rope) {
        if (rope.isSnapped()) return;

        updateVertices(ropeRegion, rope.getPoints(), false);

        float tension = rope.tension;

        if (tension > 7.5f) {
            float diff = 12.5f - tension;
            float adjusted = 1 - diff / 5f;
            Color color = new Color(Color.GREEN);
            color.r = adjusted;
            color.g = 1 - adjusted;
            shapeRenderer.setColor(color);
        } else {
            shapeRenderer.setColor(Color.GREEN);
        }

        final int vertCount = rope.getPoints().size;
        final int indCount = (rope.getPoints().size - 1) * 6;
        // Walks the index buffer three entries at a time, one triangle per pass and two per
        // segment.
        for (int i = 0, k = 0; i < indCount / 3; i++) {
            short index1 = indexes[k++];
            short index2 = indexes[k++];
            short index3 = indexes[k++];

            // there are 5 floats per vertex, and the first two are position
            float x1 = vertices[index1 * 5];
            float y1 = vertices[index1 * 5+1];

            float x2 = vertices[index2 * 5];
            float y2 = vertices[index2 * 5+1];

            float x3 = vertices[index3 * 5];
            float y3 = vertices[index3 * 5+1];

            shapeRenderer.line(x1, y1, x2, y2);
            shapeRenderer.line(x2, y2, x3, y3);
            shapeRenderer.line(x3, y3, x1, y1);
        }
    }


    /**
     * Sets the shadow alpha to visibility, which scales every shadow vertex alpha in
     * updateVertices, then builds and sends each unsnapped rope with the white pixel region.
     */
    public void drawShadows(float visibility) {

        shadowColor.a = visibility;

        for (int i = 0; i < ropes.size; i++) {
            PhysicsSimulator.Rope rope = ropes.get(i);
            if (rope.isSnapped()) continue;

            updateVertices(whitePixel, rope.getPoints(), true);

            final int vertCount = (rope.getPoints().size - 1) * 4;
            final int indCount = (rope.getPoints().size - 1) * 6 / 3;

            renderingInterface.render(null, whitePixel, vertices, vertCount * 5, indexes, indCount * 3);
        }
    }

}
