/*
 * Builds a screen-sized grid mesh and drives up to three timed distortion effects for a shader,
 * packing each effect's progress, center and shock parameters into flat uniform arrays. Warps are
 * pooled: the constructor fills deadWarps with three objects, addExplosionWarp and addShipWarp
 * move one into a free activeWarps slot, and update advances each active warp, copies its values
 * into the arrays at its slot index, and moves it back to the pool once its time runs out. Each
 * frame, call update, then updateShader, then renderMesh. The uniform arrays are static, so all
 * instances share them.
 */
package com.dralevia.sandship.runtime.rendering;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class Warping {

    /**
     * Lifetimes handed to Warp.set, in the same unit as the dt passed to update.
     */
    static float explosionTime = 3.0f;
    static float shipWarpTime = 0.5f;

    /**
     * Scratch parameters reused by both add methods; Warp.set copies the values out, so
     * overwriting them on the next add leaves earlier warps unchanged.
     */
    static float[] shockParamExplosion = new float[4];

    /**
     * Slot i of activeWarps maps to timeArray[i], centerArray[2i..2i+1] and
     * shockParamArray[3i..3i+2], matching the sizes uploaded in updateShader.
     */
    static float[] timeArray = new float[3];
    static float[] centerArray = new float[3 * 2];
    static float[] shockParamArray = new float[3 * 3];

    /**
     * The three Warp objects move between these arrays, so each object sits in exactly one of them
     * at a time.
     */
    Warp[] activeWarps = new Warp[3];
    Warp[] deadWarps = new Warp[3];

    Mesh mesh;

    public Warping(int res_x, int res_y){
        int v_x = res_x + 1;
        int v_y = res_y + 1;
        // Lays out (res_x+1)*(res_y+1) vertices of five floats each, spanning the screen; for
        // example, res_x = 2 puts x at 0, width/2 and width.
        float[] vertices = new float[v_x * v_y * 5]; // x y color u v
        short[] triangles = new short[v_x * v_y * 6];
        int ind;

        // vertices
        ind = 0;
        // Float loop counters make x / res_x a float division, so positions and uv values run from
        // 0 to 1.
        for (float y = 0; y < v_y; y += 1) {
            for (float x = 0; x < v_x; x += 1) {
                // Screen size is read once here, so the mesh keeps the size it had at
                // construction.
                vertices[ind++] = Gdx.graphics.getWidth() * (x / (res_x));
                vertices[ind++] = Gdx.graphics.getHeight() * (y / (res_y));

                // color
                vertices[ind++] = new Color(x / res_x, y / res_y, 0, 1).toFloatBits();

                // uv
                vertices[ind++] = (x / res_x);
                vertices[ind++] = (y / res_y);
            }
        }

        // triangles
        ind = 0;
        // Each grid cell becomes two triangles, using row-major indices with row stride res_x+1;
        // with res_x = 2, cell (0,0) has corners 0, 1, 3 and 4 and gives triangles 0,1,3 and
        // 1,4,3.
        for (short y = 0; y < res_y; y++) {
            for (short x = 0; x < res_x; x++) {
                // Indices are cast to short, so the grid must have at most 32768 vertices for them
                // to stay correct.
                short corner00 = (short) (y * (res_x + 1) + x);
                short corner10 = (short) (corner00 + 1);
                short corner01 = (short) (y * (res_x + 1) + x + (res_x + 1));
                short corner11 = (short) (corner01 + 1);
                triangles[ind + 0] = corner00;
                triangles[ind + 1] = corner10;
                triangles[ind + 2] = corner01;
                triangles[ind + 3] = corner10;
                triangles[ind + 4] = corner11;
                triangles[ind + 5] = corner01;
                ind += 6;
            }
        }

        // The attributes match the five-float layout: two position floats, a packed colour stored
        // in one float, and two texture coordinates.
        mesh = new Mesh(true,
                v_x * v_y,
                v_x * v_y * 6,
                new VertexAttributes(
                        new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                        new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, "a_color"),
                        VertexAttribute.TexCoords(0)
                ));

        mesh.setVertices(vertices);
        mesh.setIndices(triangles);

        // initiate Warps
        for(int i = 0; i < deadWarps.length; i++){
            deadWarps[i] = new Warp();
        }

        // A progress of 1 marks a slot as finished before any warp has used it.
        for(int i = 0; i < timeArray.length; i++){
            timeArray[i] = 1f;
        }
        // centers
        for(int i = 0; i < centerArray.length - 1; i += 2){
            centerArray[i] = 1.0f;
            centerArray[i + 1] = 1.0f;
        }
    }
    public boolean isWarping(){
        for(Warp warp: activeWarps) {
            if (warp == null) continue;
            return true;
        }
        return false;
    }
    /**
     * All three slots are uploaded, active or not; a slot whose warp died keeps its last values,
     * with progress at or above 1.
     */
    public void updateShader(ShaderProgram program){
        program.setUniform1fv("u_time", getTimeArray(), 0, 3);
        program.setUniform1fv("u_centers", getCenterArray(), 0, 6);
        program.setUniform1fv("u_shockParams", getShockParamArray(), 0, 9);
    }
    public void renderMesh(ShaderProgram program){
        mesh.render(program, GL20.GL_TRIANGLES);
    }

    public float[] getTimeArray(){
        return timeArray;
    }
    public float[] getCenterArray(){
        return centerArray;
    }
    public float[] getShockParamArray(){
        return shockParamArray;
    }

    /**
     * Does nothing when there is no free active slot or no pooled warp; the shock size scales with
     * screen width, so width 1200 and sizeX 10 give 1200/600*10 = 20.
     */
    public void addExplosionWarp(float x, float y, float sizeX, float sizeY){
        if(!canAdd()) return;
        int full_index = getFullIndex(deadWarps);
        if(full_index == -1){
            return;
        }
        Warp warp = deadWarps[full_index];
        // factor the size of the resolution
        shockParamExplosion[0] = Gdx.graphics.getWidth() / (600f) * sizeX;
        shockParamExplosion[1] = Gdx.graphics.getWidth() / (600f) * sizeY;
        shockParamExplosion[2] = 1.0f;
        warp.set(shockParamExplosion, explosionTime, x, y);
        // add Warp to activeWarps
        int empty_index = getEmptyIndex(activeWarps);
        activeWarps[empty_index] = warp;
        deadWarps[full_index] = null;
    }
    /**
     * Works like addExplosionWarp but uses the shorter shipWarpTime lifetime.
     */
    public void addShipWarp(float x, float y, float sizeX, float sizeY){

        if(!canAdd()) return;

        int full_index = getFullIndex(deadWarps);
        if(full_index == -1){
            return;
        }
        Warp warp = deadWarps[full_index];
        // factor the size of the resolution
        shockParamExplosion[0] = Gdx.graphics.getWidth() / (600f) * sizeX;
        shockParamExplosion[1] = Gdx.graphics.getWidth() / (600f) * sizeY;
        shockParamExplosion[2] = 1.0f;
        warp.set(shockParamExplosion, shipWarpTime, x, y);
        // add Warp to activeWarps
        int empty_index = getEmptyIndex(activeWarps);
        activeWarps[empty_index] = warp;
        deadWarps[full_index] = null;
    }

    public boolean canAdd(){
        for(Warp warp: activeWarps){
            if(warp == null){
                return true;
            }
        }
        return false;
    }
    /**
     * Progress is trackTime/deathTime; an explosion (3.0) after dt totals of 1.5 writes 0.5.
     * Values are written before the death check, so the last upload for a warp shows progress at
     * or above 1.
     */
    public void update(float dt){
        for(int i = 0; i < activeWarps.length; i++){
            Warp warp = activeWarps[i];
            if(warp == null) continue;
            warp.update(dt);
            timeArray[i] = warp.trackTime / warp.deathTime;
            centerArray[2 * i] = warp.center[0];
            centerArray[2 * i + 1] = warp.center[1];
            shockParamArray[3 * i] = warp.shockParams[0];
            shockParamArray[3 * i + 1] = warp.shockParams[1];
            shockParamArray[3 * i + 2] = warp.shockParams[2];
            // finished warps are moved back to deadWarps
            if(warp.dead){
                int empty_index = getEmptyIndex(deadWarps);
                if(empty_index == -1){
                    // Reached only when the pool has no free slot, which means more than three
                    // warps are in circulation.
                    throw new GdxRuntimeException("Bad Index");
                }
                deadWarps[empty_index] = warp;
                activeWarps[i] = null;
            }
        }
    }
    /**
     * Returns the first occupied index, or -1 if all slots are null.
     */
    public int getFullIndex(Warp[] warps){
        for(int i = 0; i < warps.length; i++){
            if(warps[i] != null)
                return i;
        }
        return -1;
    }
    /**
     * Returns the first null index, or -1 if every slot is filled.
     */
    public int getEmptyIndex(Warp[] warps){
        for(int i = 0; i < warps.length; i++){
            if(warps[i] == null){
                return i;
            }
        }
        return -1;
    }

    public void dispose(){
        mesh.dispose();
    }


    /**
     * One pooled effect; set reinitialises it on each reuse and update marks it dead once
     * trackTime reaches deathTime.
     */
    class Warp{
        float[] shockParams = new float[3];
        float trackTime;
        float[] center = new float[2];
        float deathTime;
        boolean dead;

        /**
         * Placeholder values; every add calls set, which replaces them.
         */
        Warp(){
            center[0] = 1.0f;
            center[1] = 1.0f;

            shockParams[0] = 100;
            shockParams[1] = 100;
            shockParams[2] = 1;

            trackTime = 1.0f;
            deathTime = 1.0f;
        }
        void set(float[] params, float deathTime, float x, float y){
            shockParams[0] = params[0];
            shockParams[1] = params[1];
            shockParams[2] = params[2];

            this.deathTime = deathTime;

            this.center[0] = x;
            this.center[1] = y;

            this.trackTime = 0.0f;
            this.dead = false;
        }
        void update(float dt){
            this.trackTime += dt;
            if(this.trackTime >= this.deathTime){
                this.dead = true;
            }
        }
    }
}
