/*
 * Builds the puzzle gallery's advanced-search bar: a title above a search box on the left, then
 * four criteria buttons, all over a rounded translucent background. Each CriteriaButton cycles
 * through an ordered map of enum values to display strings. Every press advances to the next
 * value, skips values that are not in its active set, relabels itself and notifies its registered
 * listeners. The outer widget only lays these parts out and exposes them through getters, so
 * callers attach listeners, narrow active values or disable buttons themselves. Search text goes
 * to a listener passed to setSearchListener, and the search box's focus is switched by a listener
 * placed on the gallery screen.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages.PuzzleAreaSorter;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages.PuzzleDifficultySorter;
import com.dralevia.sandship.game.ui.refactored.util.LayeredDrawable;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.SorterEnum;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 * The type parameter only fixes which search-box listener type setSearchListener accepts.
 */
public class PuzzleSearchWidget<T extends WidgetsLibrary.SearchBoxWidget.SearchBoxTextFieldListener> extends Table {


    private WidgetsLibrary.SearchBoxWidget searchBoxWidget;
    private CriteriaButton searchByButton;
    private CriteriaButton sortByButton;
    private CriteriaButton areaButton;
    private CriteriaButton difficultyButton;

    public CriteriaButton getSearchByButton() {
        return searchByButton;
    }

    public CriteriaButton getSortByButton() {
        return sortByButton;
    }

    public CriteriaButton getAreaButton() {
        return areaButton;
    }

    public CriteriaButton getDifficultyButton() {
        return difficultyButton;
    }

    /**
     * The layout is a single row: a nested table that takes all spare width, followed by the four
     * criteria buttons at fixed left paddings.
     */
    PuzzleSearchWidget() {

        // Defaults set here apply to every cell added to this table afterwards, so the nested
        // table and all four buttons share the same top and bottom padding.
        defaults().padTop(11).padBottom(10);

        setBackground(
                BaseComponentProvider.obtainBackground(
                        UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM,
                        Palette.Opacity.OPACITY_30,
                        Palette.MainUIColour.DARK_BLUE
                )
        );

        Table titleAndSearchBarTable = new Table();

        InternationalLabel puzzleGalleryTitle = new InternationalLabel(
                BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.ORANGE, I18NKeys.PUZZLE_ADVANCED_SEARCH);
        puzzleGalleryTitle.setEllipsis(true);
        puzzleGalleryTitle.setAlignment(Align.bottomLeft);
        // A zero width with growX makes the cell take only leftover space instead of the text's
        // width, so a long translation is cut with an ellipsis rather than widening the bar.
        titleAndSearchBarTable.add(puzzleGalleryTitle).width(0).growX();


        titleAndSearchBarTable.row();

        searchBoxWidget = WidgetsLibrary.SearchBoxWidget.BOLD();

        titleAndSearchBarTable.add(searchBoxWidget).padTop(13).growX();

        add(titleAndSearchBarTable).padLeft(15).growX();

        searchByButton = CriteriaButton.SEARCH_BY();
        sortByButton = CriteriaButton.SORT_BY();
        areaButton = CriteriaButton.AREA();
        difficultyButton = CriteriaButton.DIFFICULTY();


        // The add order sets the left-to-right order of the buttons; only the last one gets right
        // padding, which keeps a margin at the bar's right edge.
        add(searchByButton).padLeft(28);
        add(sortByButton).padLeft(24);

        add(areaButton).padLeft(24);
        add(difficultyButton).padLeft(24).padRight(14);

    }

    void clearSearchText() {
        searchBoxWidget.setText("");
    }

    void setSearchListener(T listener) {
        this.searchBoxWidget.setListener(listener);
    }

    /**
     * clearListeners removes listeners from this widget only; the focus listener itself is added
     * to the screen, so it sees touches that land anywhere on the screen.
     */
    public void addListenerForSearchFocus(PuzzleGalleryScreen puzzleGalleryScreen) {
        this.clearListeners();

        puzzleGalleryScreen.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The box's own touched-down flag decides the outcome, so a touch on the box
                // focuses it and a touch anywhere else takes focus away.
                if (searchBoxWidget.isTouchedDown) {
                    searchBoxWidget.setFocused();
                } else {
                    searchBoxWidget.setUnFocused();
                }
                // Delegating to ClickListener keeps its normal touch-down return value and
                // pressed-state handling for this listener.
                return super.touchDown(event, x, y, pointer, button);
            }
        });


    }


    /**
     * Returns the raw type with no listener type bound.
     */
    public static PuzzleSearchWidget TEST() {
        return new PuzzleSearchWidget();
    }

    /**
     * A titled panel whose inner button steps through one criterion's values; callers learn about
     * the chosen value through ButtonListener callbacks.
     */
    public static class CriteriaButton<E extends SorterEnum> extends TableWithPrefSize {

        public interface ButtonListener<E extends SorterEnum> {
            void valueChanged(E sorterType);
        }

        /**
         * Values a press may land on. It starts with every key of the map and is replaced through
         * updateActiveTypes.
         */
        private ObjectSet<E> activeTypes = new ObjectSet<>();
        /**
         * Key order sets the cycling order, and the first key is the starting value.
         */
        private OrderedMap<E, InternationalString> criteriaMap;
        private Array<ButtonListener<E>> buttonListeners;
        private E currentType;
        private Button button;
        private InternationalLabel buttonTextLabel;

        private CriteriaButton(I18NKeys title, OrderedMap<E, InternationalString> criteriaMap) {
            this.criteriaMap = criteriaMap;
            buttonListeners = new Array<>();
            // Array.first throws on an empty array, so the map must hold at least one entry.
            currentType = criteriaMap.orderedKeys().first();

            for (int i = 0; i < criteriaMap.orderedKeys().size; i++) {
                activeTypes.add(criteriaMap.orderedKeys().get(i));
            }


            setPrefSize(195, 117);

            UIResourceDescriptor descriptor = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;
            setBackground(
                    BaseComponentProvider.obtainBackground(
                            descriptor,
                            Palette.Opacity.OPACITY_40,
                            Palette.MainUIColour.BLACK
                    )
            );


            Label criteriaTitle = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.ORANGE, title);

            criteriaTitle.setEllipsis(true);
            criteriaTitle.setAlignment(Align.bottom);

            add(criteriaTitle).pad(6, 16, 7, 16).width(0).growX();

            // The growX set on the new row's defaults lets the button cell below stretch across
            // the panel.
            row().growX();


            Button.ButtonStyle buttonStyle = new Button.ButtonStyle();

            buttonStyle.up = new LayeredDrawable(
                    BaseComponentProvider.obtainBackground(
                            UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10,
                            Palette.Opacity.OPACITY_60,
                            Palette.MainUIColour.LIGHT_BLUE
                    ),
                    BaseComponentProvider.obtainBackground(
                            descriptor,
                            Palette.Opacity.OPACITY_60,
                            Palette.MainUIColour.DARK_BLUE
                    )
            );
            button = new Button(buttonStyle);
            // The label formats the TEXT_VALUE key with the current value's string as parameter 0,
            // which setSortType later swaps out.
            buttonTextLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE,
                    I18NKeys.TEXT_VALUE, criteriaMap.get(currentType));
            buttonTextLabel.setAlignment(Align.center);
            buttonTextLabel.setEllipsis(true);
            button.add(buttonTextLabel).pad(16, 12, 16, 12).width(0).growX();
            add(button).grow();

            button.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int buttonIndex) {
                    // Scale actions on a group only render while transform is on; it is turned off
                    // again once the release animation ends.
                    button.setTransform(true);
                    // Dropping running actions keeps a still-playing release animation from
                    // fighting the press animation.
                    button.clearActions();
                    // Centering the origin makes the button shrink about its middle instead of its
                    // bottom-left corner.
                    button.setOrigin(button.getWidth() / 2f, button.getHeight() / 2f);
                    button.addAction(Actions.scaleTo(0.95f, 0.95f, 0.3f, Interpolation.swingOut));
                    // The value changes on press, not on release, so a touch that is dragged off
                    // the button still advances it.
                    next();
                    // press sound event
                    Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK_REACTIVE_DOWN);
                    // Returning true makes this listener receive the matching touchUp that plays
                    // the release animation.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int buttonIndex) {
                    super.touchUp(event, x, y, pointer, buttonIndex);

                    button.setOrigin(button.getWidth() / 2f, button.getHeight() / 2f);
                    button.clearActions();
                    // The scale-back runs first and the Runnable only afterwards, so transform
                    // stays on until the button is back at full size.
                    button.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            button.setTransform(false);
                        }
                    })));
                    // release sound event
                    Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK_REACTIVE_UP);
                }
            });


        }

        void clearButtonListeners() {
            buttonListeners.clear();
        }


        void addButtonListener(ButtonListener<E> listener) {
            buttonListeners.add(listener);
        }


        /**
         * Updates the label and currentType only; no listeners are told and activeTypes is not
         * checked, so callers can show any key, active or not. The new text is forced to upper
         * case.
         */
        void setSortType(E sorterEnum) {
            buttonTextLabel.updateParamObject(criteriaMap.get(sorterEnum), 0);
            buttonTextLabel.toUpperCase();
            this.currentType = sorterEnum;
        }

        /**
         * getNextValue moves currentType itself, so every loop pass steps one key further.
         * Example: area keys ALL, BIG, MEDIUM, SMALL with active set {ALL, SMALL} and current ALL;
         * passes visit BIG, MEDIUM, then SMALL, which is shown and sent to each listener.
         */
        private void next() {
            E sorterType = getNextValue();


            while (!activeTypes.contains(sorterType)) {
                sorterType = getNextValue();
            }


            setSortType(sorterType);
            for (ButtonListener<E> buttonListener : buttonListeners) {
                buttonListener.valueChanged(sorterType);
            }
        }

        /**
         * Finds currentType's position in key order and moves to the following key, wrapping from
         * the last key to the first. With TITLE and AUTHOR: TITLE becomes AUTHOR, and AUTHOR
         * becomes TITLE. If currentType is not a key, nothing changes and null is returned.
         */
        private E getNextValue() {
            for (int i = 0; i < criteriaMap.orderedKeys().size; i++) {
                if (criteriaMap.orderedKeys().get(i).equals(currentType)) {
                    // The map's size equals the length of its key array, so this tests for the
                    // last position.
                    if (i == criteriaMap.size - 1) {
                        currentType = criteriaMap.orderedKeys().first();
                        return currentType;
                    } else {
                        currentType = criteriaMap.orderedKeys().get(i + 1);
                        return currentType;
                    }
                }
            }
            return null;
        }


        /**
         * A null or empty set is ignored and the previous active set stays. Otherwise the set is
         * replaced, but currentType and the label are left alone, so an inactive value can stay on
         * screen until the next press.
         */
        void updateActiveTypes(ObjectSet<E> activeTypes) {
            if (activeTypes == null || activeTypes.size <= 0) {
                return;
            }
            this.activeTypes.clear();
            this.activeTypes.addAll(activeTypes);
        }

        /**
         * Only the inner button stops taking touches, while lowering this group's alpha fades its
         * whole subtree, because scene2d multiplies a group's alpha into its children's drawing.
         */
        public void setDisabled() {
            button.setTouchable(Touchable.disabled);
            getColor().a = 0.5f;
        }

        /**
         * Restores full opacity and touch input, reversing setDisabled.
         */
        public void setEnabled() {
            button.setTouchable(Touchable.enabled);
            getColor().a = 1f;
        }


        /**
         * Search field values: the title comes first, so a new button starts on the title, and a
         * press switches to the author.
         */
        private static CriteriaButton SEARCH_BY() {
            OrderedMap<PuzzleRequest.PuzzleField, InternationalString> puzzleFieldOrderedMap = new OrderedMap<>();

            puzzleFieldOrderedMap.put(PuzzleRequest.PuzzleField.TITLE, new InternationalString(I18NKeys.SORT_NAME));
            puzzleFieldOrderedMap.put(PuzzleRequest.PuzzleField.AUTHOR, new InternationalString(I18NKeys.SORT_AUTHOR));

            return new CriteriaButton<PuzzleRequest.PuzzleField>(I18NKeys.PUZZLE_FILTER_SEARCH_BY, puzzleFieldOrderedMap);
        }

        /**
         * Starts on creation date; a press switches to rank, and the next press switches back.
         */
        private static CriteriaButton SORT_BY() {
            OrderedMap<PuzzleRequest.PuzzleField, InternationalString> puzzleFieldOrderedMap = new OrderedMap<>();

            puzzleFieldOrderedMap.put(PuzzleRequest.PuzzleField.CREATE_DATE, new InternationalString(I18NKeys.SORT_NEWEST));
            puzzleFieldOrderedMap.put(PuzzleRequest.PuzzleField.RANK, new InternationalString(I18NKeys.SORT_RANK));

            return new CriteriaButton<PuzzleRequest.PuzzleField>(I18NKeys.PUZZLE_FILTER_SORT_BY, puzzleFieldOrderedMap);
        }

        private static CriteriaButton AREA() {
            OrderedMap<PuzzleAreaSorter, InternationalString> puzzleAreaSorterInternationalStringOrderedMap = new OrderedMap<>();
            // ALL is put first, so a new area button starts unfiltered, and presses then go down
            // through the sizes.
            puzzleAreaSorterInternationalStringOrderedMap.put(PuzzleAreaSorter.ALL, PuzzleAreaSorter.ALL.getTranslatable());
            puzzleAreaSorterInternationalStringOrderedMap.put(PuzzleAreaSorter.BIG, PuzzleAreaSorter.BIG.getTranslatable());
            puzzleAreaSorterInternationalStringOrderedMap.put(PuzzleAreaSorter.MEDIUM, PuzzleAreaSorter.MEDIUM.getTranslatable());
            puzzleAreaSorterInternationalStringOrderedMap.put(PuzzleAreaSorter.SMALL, PuzzleAreaSorter.SMALL.getTranslatable());

            return new CriteriaButton<PuzzleAreaSorter>(I18NKeys.PUZZLE_FILTER_AREA, puzzleAreaSorterInternationalStringOrderedMap);
        }

        private static CriteriaButton DIFFICULTY() {
            OrderedMap<PuzzleDifficultySorter, InternationalString> puzzleAreaSorterInternationalStringOrderedMap = new OrderedMap<>();
            // Same pattern as the area button: ALL first, then difficulties from easy to hard.
            puzzleAreaSorterInternationalStringOrderedMap.put(PuzzleDifficultySorter.ALL, PuzzleDifficultySorter.ALL.getTranslatable());
            puzzleAreaSorterInternationalStringOrderedMap.put(PuzzleDifficultySorter.EASY, PuzzleDifficultySorter.EASY.getTranslatable());
            puzzleAreaSorterInternationalStringOrderedMap.put(PuzzleDifficultySorter.MEDIUM, PuzzleDifficultySorter.MEDIUM.getTranslatable());
            puzzleAreaSorterInternationalStringOrderedMap.put(PuzzleDifficultySorter.HARD, PuzzleDifficultySorter.HARD.getTranslatable());

            return new CriteriaButton<PuzzleDifficultySorter>(I18NKeys.PUZZLE_FILTER_DIFFICULTY, puzzleAreaSorterInternationalStringOrderedMap);
        }


    }


}
