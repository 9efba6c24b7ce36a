/*
 * Keeps a transporter tooltip floating above one bot and hides it when the world is touched.
 * toggleVisibilityForTransporter picks the bot, copies its name into the tooltip and sets
 * visibility. Each draw rebuilds the bot's world rectangle and moves the tooltip to the matching
 * UI position. The constructor registers for events so onWorldTouchDown is called. draw reads
 * transporterEC, so a bot must be set before the group is first drawn.
 */
package com.dralevia.sandship.game.ui.tooltip;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.ui.refactored.ToolTipsLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.VanBotView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.input.WorldTouchDownEvent;

public class TransporterPopup extends WidgetGroup implements EventListener {
    private EngineComponent<BotModel, VanBotView> transporterEC;

    /**
     * Reused every frame so the coordinate conversion does not allocate.
     */
    private Vector3 tempLocalCoordinates = new Vector3();
    private final float TOOLTIP_OFFSET = 150f;
    private Rectangle rectangle;
    private ToolTipsLibrary.TooltipWidgetWithButton transporterTooltip;

    public TransporterPopup() {
        super();
        Sandship.API().Events().registerEventListener(this);

        rectangle = new Rectangle();
    
        transporterTooltip = ToolTipsLibrary.TooltipWidgetWithButton.TRANSPORTER_TOOLTIP();
        addActor(transporterTooltip);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        
        Position position = transporterEC.modelComponent.getPosition();
        float width = transporterEC.modelComponent.getSize().getWidth();
        float height = transporterEC.modelComponent.getSize().getHeight();
    
        // Footprint centred on the bot and raised by z; position (100, 200, z 10) with size 40 by
        // 60 gives x 80, y 180.
        rectangle.set(position.getX() - width / 2f, (position.getY() - height / 2f) + position.getZ(), width, height);
        
        if (isVisible()) {
            float anchorX = rectangle.x;
            // Anchor is the footprint's left edge, 1.5 heights above its bottom.
            float anchorY = rectangle.y + height * 1.5f;
            
            tempLocalCoordinates.set(anchorX, anchorY, 0);
            
            // Converts the vector to UI coordinates in place.
            SpaceUtils.worldToUISpace(tempLocalCoordinates);
            
            // Shifts the tooltip 150 left and up by the bot's height plus 200.
            transporterTooltip.setPosition(tempLocalCoordinates.x - TOOLTIP_OFFSET, tempLocalCoordinates.y + height + 200f);
        }
    }
    
    public void toggleVisibilityForTransporter(EngineComponent<BotModel, VanBotView> transporterEC, boolean visible) {
        // The bot is stored even when hiding, so a later touch event can pass it back in.
        this.transporterEC = transporterEC;
    
        transporterTooltip.setTransporterName(transporterEC.modelComponent.getName());
        setVisible(visible);
    }
    
    @EventHandler
    public void onWorldTouchDown(WorldTouchDownEvent touchDownEvent) {
        // Hides only when visible, passing the current bot so the tooltip's name is simply set
        // again.
        if (isVisible()) {
            toggleVisibilityForTransporter(transporterEC, false);
        }
    }
}
