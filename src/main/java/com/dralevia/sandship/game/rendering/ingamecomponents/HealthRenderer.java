/*
 * Draws a health bar above a living device that has taken damage. It picks red, yellow or green
 * graphics from the fraction of health left, then draws a background bar and a fill bar inset
 * inside it. The fill's width is in proportion to health over max health.
 */
package com.dralevia.sandship.game.rendering.ingamecomponents;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

public class HealthRenderer {
    /**
     * Sizes are divided by this value to turn them into pixel units. The value is then passed as
     * both scale factors when drawing.
     */
    private float pixelToWorld = 0.0078125f;
    private final NinePatch greenSpriteBg = Sandship.API().GameResources().getNinePatch("bg-hp-green-progress-bar");
    private final NinePatch greenSpriteFill = Sandship.API().GameResources().getNinePatch("bg-hp-green-progress-fill");
    private final NinePatch redSpriteBg = Sandship.API().GameResources().getNinePatch("bg-hp-red-progress-bar");
    private final NinePatch redSpriteFill = Sandship.API().GameResources().getNinePatch("bg-hp-red-progress-fill");
    private final NinePatch yellowSpriteBg = Sandship.API().GameResources().getNinePatch("bg-hp-yellow-progress-bar");
    private final NinePatch yellowSpriteFill = Sandship.API().GameResources().getNinePatch("bg-hp-yellow-progress-fill");

    public void render(RenderingInterface renderingInterface, EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent) {
        NetworkItemModel model = engineComponent.modelComponent;

        if (model.isDead()) {
            // dead
            return;
        }

        int health = model.getHealth();
        int maxHealth = model.getMaxHealth();

        // A device at full health gets no bar at all.
        if (health == maxHealth) {
            // dont render
            return;
        }

        NinePatch backgroundSprite = getBackgroundSprite(health, maxHealth);
        NinePatch progressFillSprite = getProgressFillSprite(health, maxHealth);

        Position devicePosition = engineComponent.viewComponent.getRenderPosition(engineComponent.modelComponent);
        Size size = model.getSize();

        // The bar is 80% of the device width and centred over it, lifted above the device top. For
        // a 2x1 device at (10,4), the bar is 1.6 wide, starts at x=10.2 and y=5.2, and is 0.2
        // tall.
        float width = size.getWidth() * 0.8f;
        float x = devicePosition.getX() + size.getWidth() / 2f - width / 2f;
        float y = devicePosition.getY() + size.getHeight() + 0.3f - 0.1f;
        float height = 0.2f;

        // The fill is 0.08 narrower and 0.08 shorter than the background, so it is inset by 0.04
        // on each side. In the 2x1 example it starts at (10.24, 5.24).
        float fillWidth = width - 0.08f;
        float fillX = devicePosition.getX() + size.getWidth() / 2f - fillWidth / 2f;
        float fillY = devicePosition.getY() + size.getHeight() + 0.3f - 0.060000002f;
        float fillHeight = 0.120000005f;

        renderingInterface.renderPatch(null, backgroundSprite, x, y, 0, 0, width / pixelToWorld, height / pixelToWorld, pixelToWorld, pixelToWorld, 0);
        // The fill width scales by health over max health. With 30 of 100 health, the 1.52 fill is
        // drawn 0.456 wide, in yellow.
        renderingInterface.renderPatch(null, progressFillSprite, fillX, fillY, 0, 0, fillWidth * health / maxHealth / pixelToWorld, fillHeight / pixelToWorld, pixelToWorld, pixelToWorld, 0);

    }

    private NinePatch getBackgroundSprite(int health, int maxHealth) {
        // A fraction below 0.2 gives red, and below 0.5 gives yellow. Exactly 0.2, such as 1 of 5,
        // already counts as yellow.
        float percentageHealth = (float) health / (float) maxHealth;

        if (percentageHealth < 0.2f) {
            return redSpriteBg;
        }

        if (percentageHealth < 0.5f) {
            return yellowSpriteBg;
        }

        return greenSpriteBg;
    }

    private NinePatch getProgressFillSprite(int health, int maxHealth) {
        // Uses the same thresholds as the background, so the fill and the bar always share a
        // colour.
        float percentageHealth = (float) health / (float) maxHealth;

        if (percentageHealth < 0.2f) {
            return redSpriteFill;
        }

        if (percentageHealth < 0.5f) {
            return yellowSpriteFill;
        }

        return greenSpriteFill;
    }
}
