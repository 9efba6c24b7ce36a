/*
 * Builds one row of an inbox list: a dark, rounded background with a title and exclamation icon, a
 * sender line and a date, and a highlight layer stacked above them. MAKE builds the row and fills
 * it through setForData, which stores the message and writes its title, source and date into the
 * labels. A click fires an InboxItemSelectedEvent carrying the message stored at that moment.
 * highlight and hideHighlight toggle the overlay, which starts hidden.
 */
package com.dralevia.sandship.game.ui.refactored.pages.inventory.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.util.HighlightTable;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.events.ui.InboxItemSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class InboxListItemWidget extends TableWithPrefSize<InboxListItemWidget> {

    /**
     * Same value as the literal 118f that the constructor passes to setPrefHeightOnly.
     */
    public static float WIDGET_HEIGHT = 118f;

    /**
     * Stays null until setForData runs; the click listener reads it when the click happens, not
     * when the listener is built.
     */
    private InboxRequest.InboxMessageData data;
    private InternationalLabel titleLabel;
    private Image exclamationIcon;
    private InternationalLabel fromLabel;
    private InternationalLabel dateLabel;
    private HighlightTable highlightTable;

    public InboxRequest.InboxMessageData getData() {
        return data;
    }

    /**
     * Private, so rows are built through MAKE, which fills the labels right after building.
     */
    private InboxListItemWidget() {
        setPrefHeightOnly(118f);
        setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_BLUE));

        // A Stack draws its children in the order they are added, so highlightTable, added after
        // mainContainer, is drawn over the text.
        Stack mainStack = new Stack();
        add(mainStack).grow();

        Table mainContainer = new Table();

        Table titleHolder = new Table();
        titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE,
                I18NKeys.TEXT_VALUE, "--title--");
        titleLabel.setAlignment(Align.bottomLeft);
        titleLabel.setEllipsis(true);

        exclamationIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_EXCLAMATION_SMALL));
        exclamationIcon.setScaling(Scaling.fit);
        // Starts hidden, but its cell still has size(45f), so the title's growX leaves 45 units
        // free on the right.
        exclamationIcon.setVisible(false);
        titleHolder.add(titleLabel).growX();
        titleHolder.add(exclamationIcon).size(45f);

        Table sourceDateHolder = new Table();
        fromLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE,
                I18NKeys.TEXT_VALUE, "--from--");
        fromLabel.setAlignment(Align.bottomLeft);
        fromLabel.setEllipsis(true);
        // Changes the label's own colour object in place, dimming the sender text to 70% opacity.
        fromLabel.getColor().a = 0.7f;


        dateLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE,
                I18NKeys.LONG_DATE_FORMATTER_LONG, 0L);
        dateLabel.setAlignment(Align.bottomRight);
        dateLabel.getColor().a = 0.7f;

        sourceDateHolder.add(fromLabel).growX();
        sourceDateHolder.add(dateLabel).padLeft(15f);

        // pad(top, left, bottom, right) gives the title 10 units above and 18 to the left, with
        // nothing below, so it sits close to the sender row.
        mainContainer.add(titleHolder).pad(10f, 18f, 0f, 0f).growX();
        mainContainer.row();
        mainContainer.add(sourceDateHolder).pad(18f).growX();
        mainStack.add(mainContainer);

        highlightTable = new HighlightTable();
        mainStack.add(highlightTable);
        // The overlay starts hidden, so a new row does not appear selected.
        hideHighlight();

        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The event is taken from the event system and not built here; it carries whatever
                // message setForData last stored.
                InboxItemSelectedEvent itemSelectedEvent = Sandship.API().Events().obtainFreeEvent(InboxItemSelectedEvent.class);
                itemSelectedEvent.setData(data);
                Sandship.API().Events().fireEvent(itemSelectedEvent);
            }
        });


    }

    public void setForData(InboxRequest.InboxMessageData data) {
        this.data = data;

        // Index 0 writes each value as the first parameter of the label's key, replacing the
        // placeholder text set in the constructor.
        titleLabel.updateParamObject(data.getTitle(), 0);
        fromLabel.updateParamObject(data.getSource(), 0);
        dateLabel.updateParamObject(data.getMessageDate(), 0);
    }

    public void highlight() {
        highlightTable.setVisible(true);
    }

    public void hideHighlight() {
        highlightTable.setVisible(false);
    }

    public static InboxListItemWidget MAKE(InboxRequest.InboxMessageData data) {
        InboxListItemWidget widget = new InboxListItemWidget();
        widget.setForData(data);
        return widget;
    }
}
