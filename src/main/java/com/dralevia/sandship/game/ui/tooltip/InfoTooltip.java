/*
 * A pooled dialog that shows localised text in a scroll pane, with an arrow drawn under the box,
 * and closes when its dialog background is clicked. init builds the content once. updateText sets
 * the text and sizes the width to the text up to a cap. reset clears the text for reuse from the
 * pool. beginShow and beginHide add and remove the background click listener, so a hidden tooltip
 * does not react to clicks. The show and hide actions take zero time.
 */
package com.dralevia.sandship.game.ui.tooltip;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.BaseDialog;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class InfoTooltip extends BaseDialog implements Pool.Poolable {

    private InternationalLabel textLabel;
    private Image arrow;

    /**
     * Cap on the tooltip width; shorter text gives a narrower box.
     */
    private final int maxWidth = 577;
    /**
     * Used both as the scroll pane's side padding and in the width sum in updateText, so the two
     * stay in step.
     */
    private final int textPad = 26;
    private ClickListener bgClickListener;

    public InfoTooltip () {
        super();
        init();

        // Built once and re-added on every show; a click hands this tooltip to the dialogs
        // controller to be removed and freed.
        bgClickListener = new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Sandship.API().UIController().Dialogs().removeAndFreeInfoTooltip(InfoTooltip.this);
            }
        };
    }

    private void init () {

        setHeight(142f);

        setBackground(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));

        textLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE,
                "");

        ScrollPane scrollPane = new ScrollPane(textLabel);

        add(scrollPane).padLeft(textPad).padRight(textPad).padTop(20f).padBottom(30f).grow().left();

        // The arrow is not a child of the table; drawBackground positions and draws it by hand, so
        // it sits outside the layout, below the box.
        arrow = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));
        arrow.setScaling(Scaling.fit);
    }

    public void updateText (InternationalString str) {
        textLabel.updateParamObject(str, 0);
        // Lays the table out before the label's glyph width is read for the new text.
        layout();
        // Text 400 wide gives 452; text 700 wide gives 752, which the next line caps at 577.
        float calculatedWidth = textLabel.getGlyphLayout().width + textPad * 2;
        setWidth(calculatedWidth > maxWidth ? maxWidth : calculatedWidth);

        // Runs after the width is set, so any wrapping works against the final, possibly capped
        // width.
        textLabel.wrapIfPossible();
    }

    @Override
    protected void build () {

    }

    @Override
    public void reset () {
        // Clears parameter 0 so an instance taken from the pool does not show the previous text.
        textLabel.updateParamObject("", 0);
    }

    @Override
    protected void drawBackground (Batch batch, float parentAlpha, float x, float y) {
        super.drawBackground(batch, parentAlpha, x, y);
        // Centres the arrow under the box, 15 below its bottom edge; with x 100, width 577 and a
        // 40-wide arrow, the arrow's x is 368.5.
        arrow.setPosition(x + getWidth() / 2f - arrow.getWidth() / 2f, y - arrow.getHeight() - 15f);
        arrow.draw(batch, parentAlpha);
    }

    @Override
    public UIContext[] getCompatibleContexts () {
        return new UIContext[] {UIContext.INSIDE, UIContext.OUTSIDE, UIContext.SHOP, UIContext.RESEARCH};
    }

    @Override
    protected Action hideAction () {
        return Actions.fadeOut(0f);
    }

    @Override
    protected Action showAction () {
        // Alpha is set to 0 and then straight to 1, so the tooltip shows fully opaque even if an
        // earlier hide left it faded.
        return Actions.sequence(Actions.fadeOut(0f), Actions.fadeIn(0f));
    }

    @Override
    public void beginShow (DialogSystem dialogSystem, WidgetGroup parent) {
        super.beginShow(dialogSystem, parent);
        // background is the inherited dialog background, so this listener is attached only while
        // the tooltip is showing.
        background.addListener(bgClickListener);
    }

    @Override
    public void beginHide () {
        super.beginHide();
        background.removeListener(bgClickListener);
    }
}
