/*
 * Wraps a Spine skeleton as a scene2d actor so that animated skeletons can sit in the UI.
 * Construction loads the skeleton from UI or game resources, picks the first non-default skin, and
 * measures the setup-pose bounds once; those bounds become the actor's fixed width and height.
 * Each frame, act advances the animation with the frame delta, and draw pushes the actor position
 * into the skeleton view, optionally shifted by the measured offset. draw then renders the
 * skeleton through the shared rendering interface using the batch's matrices.
 */
package com.dralevia.sandship.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRendererDebug;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.Resources;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class SkeletonActor extends Actor {

    private Resources resources;

    SkeletonView skeletonView;

    /**
     * One debug renderer is shared by all instances and created lazily in debug builds only;
     * drawDebug does nothing while it is null.
     */
    private static SkeletonRendererDebug debug;

    /**
     * Written once by validateDimensions. It backs getWidth and getHeight, so sizes set through
     * Actor do not change the reported size.
     */
    private Vector2 size = new Vector2();

    /**
     * Scratch buffer that getBounds fills with vertex data.
     */
    private FloatArray floatArray = new FloatArray();

    BasicModel basicModel = new BasicModel();

    private boolean offsettingEnabled = false;

    /**
     * The lower-left corner of the setup-pose bounds, measured with the skeleton placed at the
     * origin.
     */
    private Vector2 offset = new Vector2();

    float configScale = 1f;

    private UIResourceDescriptor resourceDescriptor;

    Rectangle viewportRectangle = new Rectangle();

    /**
     * The descriptor constructor loads through UI resources and keeps the descriptor. The path
     * constructor uses game resources and leaves resourceDescriptor null.
     */
    public SkeletonActor(UIResourceDescriptor resourceDescriptor) {
        this.resourceDescriptor = resourceDescriptor;
        this.resources = Sandship.API().UIResources();
        init(resourceDescriptor.getResourceString());
    }

    public SkeletonActor(String resourcePath) {
        this.resources = Sandship.API().GameResources();
        init(resourcePath);
    }

    public SkeletonView getSkeletonView() {
        return skeletonView;
    }

    public float getConfigScale() {
        return configScale;
    }

    public void setConfigScale(float sc) {
        this.configScale = sc;
    }

    public UIResourceDescriptor getResourceDescriptor() {
        return resourceDescriptor;
    }

    public Rectangle getViewportRectangle() {
        return viewportRectangle;
    }

    private void init(String resourceString) {
        skeletonView = new SkeletonView();
        skeletonView.setParticlesInRenderMethod(true);
        skeletonView.setDefaultDelta(true);

        skeletonView.getSkeletonResource().setResourceName(resourceString);

        // Everything after this reads the skeleton resource, so injection must come first.
        skeletonView.inject(resources, false);

        Array<Skin> skins = getSkins();
        // Applies a skin only when at least one remains after getSkins drops the default one.
        if (skins != null && skins.size > 0) {
            setSkin(skins.first());
        }

        validateDimensions();

        if (SANDSHIP_BUILD.isDebugMode()) {
            if (debug == null) {
                debug = new SkeletonRendererDebug();
            }
        }
    }

    /**
     * Sets the given skin and resets the skeleton to its setup pose.
     */
    public void setSkin (Skin newSkin) {
        Skeleton skeleton = skeletonView.getSkeletonResource().getResource();
        skeleton.setSkin(newSkin);
        // After a skin change, the skeleton is reset to its setup pose and its cached update order
        // is rebuilt.
        skeleton.setToSetupPose();
        skeleton.updateCache();
    }

    public Array<Skin> getSkins() {
        Array<Skin> skins = skeletonView.getSkeletonResource().getResource().getData().getSkins();
        // The "default" skin is removed only when other skins exist, so a skeleton whose only skin
        // is "default" keeps it. The removal edits the array held by the skeleton data, so it
        // persists for later calls.
        if (skins.size > 1) {
            if (skins.get(0).getName().equals("default")) {
                skins.removeIndex(0);
            }
        }
        return skins;
    }

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        super.drawDebug(shapes);

        if (debug == null) {
            return;
        }

        // The incoming shape renderer is ended while the debug renderer draws with its own;
        // copying the projection keeps both drawings aligned.
        shapes.end();
        debug.getShapeRenderer().setProjectionMatrix(shapes.getProjectionMatrix());
        debug.draw(skeletonView.getSkeletonResource().getResource());
        shapes.begin();
    }

    /** Sets the viewport rectangle to the bounds of the bounding box attachment that has the same name as its slot. **/
    public void setToViewport(String slotName) {
        Skeleton skeleton = getSkeleton();
        // The slot name is used as both the slot and the attachment name.
        Attachment attachment = skeleton.getAttachment(slotName, slotName);

        if(attachment instanceof BoundingBoxAttachment) {
            BoundingBoxAttachment boundingBoxAttachment = (BoundingBoxAttachment) attachment;
            float[] vertices = boundingBoxAttachment.getVertices();
            // Vertices are x,y pairs. Worked: (10,20), (50,5) and (30,60) give x 10, y 5, width 40
            // and height 55. Any other attachment type leaves the rectangle unchanged.
            float minX = Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;
            float maxX = -Float.MAX_VALUE;
            float maxY = -Float.MAX_VALUE;
            for (int ii = 0; ii < vertices.length; ii += 2) {
                float x = vertices[ii];
                float y = vertices[ii + 1];
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
            }
            viewportRectangle.set(minX, minY, maxX - minX, maxY - minY);
        }

    }

    public void setFlipX(boolean fx) {
        skeletonView.setFlipX(fx);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);

        // Keeps the skeleton view's scale in step with the actor's scale.
        skeletonView.setScale(scaleX, scaleY);
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);

        skeletonView.setScale(scale);
    }




    private void validateDimensions() {
        Skeleton skeleton = skeletonView.getSkeletonResource().getResource();
        // Placing the skeleton at the origin before updating the world transform makes the
        // measured offset relative to the skeleton's own origin.
        skeleton.setPosition(0, 0);
        skeleton.updateWorldTransform();

        skeleton.getBounds(offset, size, floatArray);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        basicModel.getPosition().set(getX(), getY());

        // Worked: with a bounds offset of (-40,-10) and the actor at (100,100), the skeleton is
        // placed at (140,110), so the bounds' lower-left corner lands on the actor position.
        if(offsettingEnabled) {
            // Shifts the skeleton opposite to the measured bounds offset.
            basicModel.getPosition().set(getX() - offset.x, getY() - offset.y);
        }

        basicModel.getSize().set(getWidth(), getHeight());

        skeletonView.getTransform().setPosition(basicModel.getPosition().getX(), basicModel.getPosition().getY());
        // Uses the frame's delta from Gdx, not the delta passed to act.
        skeletonView.update(Gdx.graphics.getDeltaTime());
        skeletonView.justUpdate(true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Repeats the placement from act so that an actor moved after act still renders at its
        // current position.
        basicModel.getPosition().set(getX(), getY());

        if(offsettingEnabled) {
            basicModel.getPosition().set(getX() - offset.x, getY() - offset.y);
        }

        basicModel.getSize().set(getWidth(), getHeight());

        skeletonView.getTransform().setPosition(basicModel.getPosition().getX(), basicModel.getPosition().getY());
        skeletonView.updateWorldTransform();

        // The skeleton's alpha is the actor's alpha multiplied by the inherited parent alpha.
        skeletonView.setAlpha(getColor().a * parentAlpha);


        RenderingInterface renderingInterface = Sandship.API().UIResources().getRenderingInterface();


        renderingInterface.setTransformMatrix(RenderingInterface.BatchType.NORMAL_MULTI_BIND, batch.getTransformMatrix());
        renderingInterface.setProjectionMatrix(RenderingInterface.BatchType.NORMAL_MULTI_BIND, batch.getProjectionMatrix());

        skeletonView.justRender(renderingInterface, basicModel);

        // Leaves the batch in standard source-alpha blending after the skeleton renders.
        renderingInterface.setBlendMode(RenderingInterface.BatchType.NORMAL_MULTI_BIND, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public float getWidth() {
        return size.x;
    }

    @Override
    public float getHeight() {
        return size.y;
    }

    public void setOffsettingEnabled(boolean enabled) {
        this.offsettingEnabled = enabled;
    }

    public Bone getBoneBySlotName(String slotName) {
        // The slot name must exist in the skeleton.
        return skeletonView.getSkeletonResource().getResource().findSlot(slotName).getBone();
    }

    public AnimationState getState() {
        return skeletonView.getState();
    }

    public Skeleton getSkeleton() {
        return skeletonView.skeletonResource.getResource();
    }
}
