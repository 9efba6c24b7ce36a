/*
 * Speech bubble that follows a bot. show binds the dialog to a bot, resets the bubble and adds one
 * random message, removing it from the caller's array so later calls do not repeat it. On each
 * frame, draw places the bubble above the bot by converting world coordinates to UI space. show
 * must come before the first draw, because draw reads botEC.
 */
package com.dralevia.sandship.game.textdialogs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.CompleteListener;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.ThroughputBotView;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;

public class BotSpeechDialog extends AbstractSpeechDialog {

    /**
     * Reused on every frame so positioning allocates nothing.
     */
    private Vector3 tempLocalCoords = new Vector3();

    /**
     * Passed as the trigger, not the listener, of each shown message.
     */
    private CompleteListener messageEndReachedListener;
    private EngineComponent<BotModel, ThroughputBotView> botEC;


    public BotSpeechDialog(I18NKeys headerName) {
        addTextBubble(BaseLabel.FontStyle.NEW_SIZE_30);
        // At 20 per line, a 45-character message estimates 45/20+1 = 3 lines.
        preferableCharactersAtLine = 20;
        this.headerName = new InternationalString(headerName);
        setVisible(false);
    }

    public void setMessageEndReachedListener(CompleteListener messageEndReachedListener) {
        this.messageEndReachedListener = messageEndReachedListener;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // While the bot has no model, nothing is drawn, children included.
        final boolean hasModel = botEC.getModelComponent() != null;
        if(!hasModel) return;

        super.draw(batch, parentAlpha);

        if(isVisible()) {
            final ThroughputBotView viewComponent = botEC.getViewComponent();
            final BotModel modelComponent = botEC.getModelComponent();
            Rectangle visualBox = Rectangle.tmp;
            viewComponent.getRenderBox(modelComponent, visualBox);
            float visualTopCenterX = visualBox.x;
            // The anchor is the render box x, and its y plus 1.5 times the model height; a y of
            // 100 and a height of 40 give 160.
            float visualTopCenterY = visualBox.y + this.botEC.getModelComponent().getSize().getHeight() * 1.5f;

            Vector3 localCoords = this.tempLocalCoords;
            localCoords.set(visualTopCenterX, visualTopCenterY, 0);

            SpaceUtils.worldToUISpace(localCoords);

            // Places the bubble so its right edge sits 20 units right of the anchor.
            textBubble.setPosition(localCoords.x - textBubble.getWidth() + 20, localCoords.y);
        }

    }

    public void show(EngineComponent<BotModel, ThroughputBotView> botEC, Array<InternationalString> messages) {
        this.botEC = botEC;

        resetAndSetVisible(true);

        // MathUtils.random(0, n) includes n, so size - 1 is the last index; an empty array makes
        // get throw.
        InternationalString text = messages.get(MathUtils.random(0, messages.size - 1));
        int requiredLines = text.toString().length() / preferableCharactersAtLine + 1;

        addMessage(text, requiredLines, null, messageEndReachedListener);

        // Removes the chosen text by identity from the caller's array, so the array is used up
        // across calls.
        messages.removeValue(text, true);
    }

    /**
     * Clears the bubble's data before changing visibility.
     */
    public void resetAndSetVisible(boolean visible) {
        resetData();
        setVisible(visible);
    }
}
