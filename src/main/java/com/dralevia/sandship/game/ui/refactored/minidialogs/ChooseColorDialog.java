/*
 * Shows a popup with colour swatches in a vertically scrolling grid, five to a row. Tapping a
 * swatch routes through one shared select listener, which clears the old highlight and highlights
 * the new swatch. The OK button passes the highlighted colour to the listener given in setColors
 * and then hides the popup. Swatches are cached per colour, so later setColors calls reuse the
 * same widgets instead of building new ones. setColors must run before OK is pressed, because it
 * supplies the callback that confirm uses.
 */
package com.dralevia.sandship.game.ui.refactored.minidialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.HighlightTable;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class ChooseColorDialog extends PopUpDialog {
    /**
     * Holds one widget per colour for the dialog's whole lifetime; selectListener also uses it to
     * find a swatch from its colour.
     */
    private ObjectMap<Palette.MainUIColour, SelectableColorWidget> colorWidgetMap = new ObjectMap<>();
    private final Table window;
    private final Table colorsTable;
    /**
     * The swatch that is currently highlighted; it stays null until the first select call.
     */
    private SelectableColorWidget selectedWidget;
    private final SelectableColorWidget.SelectListener selectListener;
    private SelectColorListener selectColorListener;

    public ChooseColorDialog() {
        content.pad(21);
        window = new Table();
        window.top();
        // The panel is a rounded white shape tinted black at 30% opacity, so it shows as a dark
        // translucent panel.
        window.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        content.add(window).grow().row();

        colorsTable = new Table();
        colorsTable.top();
        colorsTable.left();

        final ScrollPane scrollPane = new ScrollPane(colorsTable);
        scrollPane.setOverscroll(false, false);
        // Only vertical scrolling is allowed, and with overscroll off the grid does not bounce
        // past its ends.
        scrollPane.setScrollingDisabled(true, false);
        window.add(scrollPane).grow().row();

        final Actor button = ButtonsLibrary.TextButton.DARK_BLUE(I18NKeys.DIALOG_OK, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);
        content.add(button).width(356).height(92).padTop(19).padBottom(3);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                confirm();
            }
        });

        // All swatches share this listener, and setColors calls it too, so only one highlight
        // shows at a time; the colour passed in must already have a widget in colorWidgetMap,
        // since the listener looks it up there.
        selectListener = new SelectableColorWidget.SelectListener() {
            @Override
            public void select(Palette.MainUIColour colour) {
                if (selectedWidget != null) {
                    selectedWidget.hideHighlight();
                }

                selectedWidget = colorWidgetMap.get(colour);
                selectedWidget.highlight();

            }
        };
    }

    public void setColors(Array<Palette.MainUIColour> colours, Palette.MainUIColour selectedColor, SelectColorListener selectColorListener) {
        this.selectColorListener = selectColorListener;

        int index = 0;
        // clearChildren only takes the swatches out of the table; the cache keeps them so the loop
        // below can add them back.
        colorsTable.clearChildren();
        for (Palette.MainUIColour colourEntity : colours) {

            // A new row starts at index 0, 5, 10 and so on; seven colours, for example, give a row
            // of five and then a row of two.
            if (index % 5 == 0) {
                colorsTable.row();
            }

            final SelectableColorWidget cachedWidget = getFromCache(colourEntity);
            colorsTable.add(cachedWidget).pad(18);
            index++;
        }

        // Selection happens after the loop so selectedColor has been cached; it must be one of the
        // given colours.
        selectListener.select(selectedColor);
    }

    /**
     * Builds a swatch only on the first request for a colour and attaches the click listener then.
     * Later requests return the same instance, so each swatch gets exactly one listener.
     */
    private SelectableColorWidget getFromCache(Palette.MainUIColour colour) {
        if (colorWidgetMap.containsKey(colour)) {
            return colorWidgetMap.get(colour);
        }

        SelectableColorWidget selectableColorWidget = SelectableColorWidget.MAKE(colour);
        selectableColorWidget.setSelectListener(selectListener);

        colorWidgetMap.put(colour, selectableColorWidget);
        return selectableColorWidget;
    }

    private void confirm() {
        // Nothing is reported when nothing is selected, but the popup is hidden either way.
        if (selectedWidget != null) {
            selectColorListener.select(selectedWidget.color);
        }
        Sandship.API().UIController().Dialogs().hideCurrentPopup();
    }


    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.CHOOSE_COLOR;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    public float getWidthPercent() {
        // Turns the fixed 758-unit width into a fraction of the stage; a 1516-wide stage gives
        // 0.5, and the division is in float because the stage width is a float.
        return 758 / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    public float getHeightPercent() {
        return 856 / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    @Override
    protected void build() {

    }

    public interface SelectColorListener {
        void select(Palette.MainUIColour color);
    }

    /**
     * A swatch filled with its colour, with a HighlightTable overlay that is shown or hidden to
     * mark the selection.
     */
    public static class SelectableColorWidget extends TableWithPrefSize {
        private final Palette.MainUIColour color;
        private final HighlightTable highlightTable;

        public HighlightTable getHighlightTable() {
            return highlightTable;
        }

        public SelectableColorWidget(Palette.MainUIColour colour) {
            this.color = colour;

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, colour));

            highlightTable = new HighlightTable();

            setTouchable(Touchable.enabled);

            // Every swatch starts unhighlighted, and only selectListener turns the highlight on.
            hideHighlight();
            add(highlightTable).grow();
        }

        /**
         * Each call adds another ClickListener, so calling it twice would fire select twice per
         * tap.
         */
        public void setSelectListener (final SelectListener selectListener) {
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    selectListener.select(color);
                }
            });
        }

        public void highlight () {
            highlightTable.setVisible(true);
        }

        public void hideHighlight () {
            highlightTable.setVisible(false);
        }

        public interface SelectListener {
            void select (Palette.MainUIColour color);
        }

        /**
         * Creates a swatch with a fixed preferred size of 104 by 104.
         */
        public static SelectableColorWidget MAKE(Palette.MainUIColour color) {
            SelectableColorWidget selectableColorWidget = new SelectableColorWidget(color);
            selectableColorWidget.setPrefSize(104, 104);

            return selectableColorWidget;
        }
    }
}
