package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.input.KeyboardHandledTextField;
import com.dralevia.sandship.game.input.KeyboardType;
import com.dralevia.sandship.game.input.TextCompleteListener;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class WidgetsLibrary {
    public interface RemainingTimeProvider {
        long getRemainingTime();
        long getMaxTime();
    }

    public static class SearchBoxWidget extends Table {

        Drawable iconDrawable;
        Drawable bg;
        Drawable focusBg;

        private Image iconImage;

        KeyboardHandledTextField textField;
        private Table textFieldTable;
        public boolean isTouchedDown;
        private SearchBoxTextFieldListener listener;

        public SearchBoxTextFieldListener getListener() {
            return listener;
        }

        public void setListener(SearchBoxTextFieldListener listener) {
            this.listener = listener;
        }

        public SearchBoxWidget(Drawable iconDrawable, Drawable bg) {
            pad(5f);
            defaults().space(5f);
            this.iconDrawable = iconDrawable;
            this.bg = bg;

            focusBg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK);

            setBackground(bg);

            iconImage = new Image(iconDrawable);

            TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle();
            textFieldStyle.font = Sandship.API().UIResources().getFont(BaseLabel.FontStyle.NEW_SIZE_30);
            textFieldStyle.fontColor = Color.GRAY;
            textFieldStyle.cursor = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_TEXT_CURSOR);

            textField = new KeyboardHandledTextField("", textFieldStyle, Sandship.API().Platform().Keyboard(), KeyboardType.TEXT);
            Table table = new Table();
            table.add(iconImage).left().expandX();
            textFieldTable = new Table();
            textFieldTable.add(textField).grow();
            // Stack draws later children on top, so the icon table overlays the left edge of the
            // text field.
            stack(textFieldTable, table).padLeft(10f).grow();

            // The listener is notified only when input completes, not on each keystroke. A null
            // listener is ignored.
            textField.setCompleteListener(new TextCompleteListener() {
                @Override
                public void onComplete() {
                    if (SearchBoxWidget.this.listener != null) {
                        SearchBoxWidget.this.listener.textFieldChanged(SearchBoxWidget.this.textField.getText());
                    }
                }
            });

            textField.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The super calls keep ClickListener's own pressed and over state in step with
                    // this flag.
                    SearchBoxWidget.this.isTouchedDown = true;
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    SearchBoxWidget.this.isTouchedDown = false;
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }

        public void setFocused() {
            setBackground(focusBg);
            this.iconImage.setVisible(false);
            this.textFieldTable.padLeft(10f);
            this.textFieldTable.invalidateHierarchy();
            this.textFieldTable.layout();
        }

        public void setUnFocused() {
            setBackground(bg);
            this.iconImage.setVisible(true);

            // getStage is dereferenced, so this must only be called while the widget is on a
            // stage.
            this.getStage().setKeyboardFocus(null);
            // A 70 left pad keeps existing text clear of the re-shown icon. With empty text the
            // padding stays as setFocused left it.
            if(textField.getText().length() > 0) {
                this.textFieldTable.padLeft(70f);
                this.textFieldTable.invalidateHierarchy();
                this.textFieldTable.layout();
            }
        }


        public void setText(String text) {
            this.textField.setText(text);
        }

        public String getText() {
            return this.textField.getText();
        }

        public static SearchBoxWidget LIGHT() {
            return new SearchBoxWidget(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_SEARCH, Palette.Opacity.OPACITY_70),
                    BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK)
                    );
        }


        public static SearchBoxWidget BOLD() {
            SearchBoxWidget searchBoxWidget = new SearchBoxWidget(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_SEARCH, Palette.Opacity.OPACITY_70),
                    BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK)
            );

            // The focus background is replaced so its corner radius matches the R_20 background
            // used here.
            searchBoxWidget.focusBg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK);
            return searchBoxWidget;
        }

        public static Group GLOSSARY_TEST() {
            Group group = new Group();
            // The widget fills a fixed 466 by 72 group.
            group.setSize(466, 72);
            WidgetGroup widget = BOLD();
            widget.setFillParent(true);
            group.addActor(widget);

            return group;
        }

        public interface SearchBoxTextFieldListener {
            void textFieldChanged(String value);
        }
    }

    public static class ResearchAnimatedTimerWidget extends Table {
        Interpolation interpolation = Interpolation.fade;

        float collapsedHeight = 192f;
        float expandedHeight = 507f;

        private int stripesPadding = 20;

        private final InternationalString RESEARCH_INFO_IN_PROGRESS = new InternationalString(I18NKeys.CONTRACT_TIME_LEFT);
        private final InternationalString RESEARCH_INFO_FINISHED = new InternationalString(I18NKeys.RESEARCH_INFO_TEXT_FINISHED);

        private final Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK);

        private final Table titleTransformTable = new Table();
        private InternationalLabel titleLabel;
        private TimerWidget timerWidget;
        private final Stripes stripes;
        private final InternationalLabel collectedBigLabel;
        private boolean expanded;

        public boolean isExpanded() {
            return expanded;
        }

        public ResearchAnimatedTimerWidget() {

            titleTransformTable.left();
            titleTransformTable.setTransform(true);
            titleLabel = new InternationalLabel(
                    BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                    Palette.MainUIColour.DARK_ORANGE, I18NKeys.TEXT_VALUE, "");

            // The fixed preferred width of 854 is what makes centering possible before any layout
            // pass. Here x = 427 minus half the label width. The same formula is reapplied in
            // setTitleText whenever the text changes.
            titleTransformTable.setX(getPrefWidth() / 2 - titleLabel.getPrefWidth() / 2);
            // The origin sits at the label's center, so the scale animations in expand and
            // setToFinished grow and shrink the title around its middle.
            titleTransformTable.setOrigin(titleLabel.getPrefWidth() / 2, titleLabel.getPrefHeight() / 2);

            titleTransformTable.add(titleLabel);
            addActor(titleTransformTable);

            timerWidget = TimerWidget.TRANSPARENT();
            timerWidget.setSize(208, 42);
            timerWidget.setX(getPrefWidth() / 2 - timerWidget.getWidth() / 2);
            addActor(timerWidget);

            stripes = new Stripes(846, 48);
            stripes.setX(getPrefWidth() / 2 - stripes.getWidth() / 2);
            addActor(stripes);


            collectedBigLabel = new InternationalLabel(
                    BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE,
                    I18NKeys.COMPLETE);

            collectedBigLabel.setPosition(getPrefWidth() / 2 - collectedBigLabel.getPrefWidth() / 2, 45);
            collectedBigLabel.updateCenteredPositionForWidth(getPrefWidth());
            addActor(collectedBigLabel);

            init();
        }

        private void init() {
            setBackground(background);


            timerWidget.getColor().a = 1;
            setHeight(collapsedHeight);
            // With collapsed height 192 and timer height 42, the timer sits at y = 140, 10 below
            // the top.
            timerWidget.setY(getHeight() - timerWidget.getHeight() - 10);
            stripes.getColor().a = 0;

            titleTransformTable.getColor().a = 0;
            // The title starts invisible and at 10% scale so expand can fade and grow it in.
            titleTransformTable.setScale(0.1f);
            collectedBigLabel.getColor().a = 0;
        }

        private void expand(float duration) {
            expanded = true;
            // This clears only this table's own actions, which cancels a running resize. Child
            // actions are cleared separately below or by stripes.expand.
            clearActions();

            // The sound plays only for animated transitions. Instant state restores stay silent.
            if(duration > 0) {
                // audio event id
                Sandship.API().Audio().postGlobalEvent(3206346980L);
            }
            // A duration of 0 still goes through an action, so the new height only takes effect on
            // the next act call, not during this method.
            addAction(Actions.sequence((Actions.addAction(Actions.sizeTo(getWidth(), expandedHeight, duration, interpolation)))));
            titleLabel.clearActions();
            timerWidget.clearActions();

            // The timer ends at y = 507 - 42 - 217 = 248. Stripes and title are placed only after
            // this move finishes, so they follow the timer's final y.
            timerWidget.addAction(Actions.sequence(Actions.moveTo(timerWidget.getX(), +expandedHeight - timerWidget.getHeight() - 217, duration, interpolation),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            stripes.setY(timerWidget.getY());
                            stripes.expand(duration, stripesPadding);

                            // originY is half the label height, so this works out to 507 -
                            // prefHeight/2 - 50. That places the title's center 50 below the
                            // expanded top edge.
                            titleTransformTable.setY(expandedHeight - (titleLabel.getPrefHeight() - titleTransformTable.getOriginY()) - 50);
                            titleTransformTable.addAction(Actions.parallel(Actions.alpha(1, duration, interpolation), Actions.scaleTo(1, 1, duration, interpolation), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // getPrefHeight returns the current height. Invalidating after
                                    // the title appears lets parents re-read the height reached by
                                    // the sizeTo action.
                                    invalidateHierarchy();
                                }
                            })));
                        }
                    })
            ));
        }


        /**
         * This resets to the collapsed layout and shows a fixed remaining time without starting a
         * countdown.
         */
        public void setToNotStarted(long remainingTime) {
            init();
            timerWidget.updateTimeMilli(remainingTime);
        }

        public void setToInProgress(boolean animated, RemainingTimeProvider provider) {
            updateWidgetsToInProgress(animated);
            timerWidget.updateFromProvider(provider);
        }

        public void setToInProgress(boolean animated, long remainingTime) {
           updateWidgetsToInProgress(animated);
            timerWidget.countDownFrom(remainingTime);
        }

        private void updateWidgetsToInProgress(boolean animated) {
            setBackground(background);
            final float duration = animated ? 0.3f : 0;
            setTitleText(RESEARCH_INFO_IN_PROGRESS, Palette.MainUIColour.DARK_ORANGE);
            stripes.setColor(Palette.MainUIColour.DARK_ORANGE);

            // Animated entry first resets to the collapsed 192 height so the grow is visible. The
            // instant path keeps the current height and only fixes alphas.
            if(animated) {
                init();
            } else {
                timerWidget.getColor().a = 1;
                collectedBigLabel.getColor().a = 0;
            }

            expand(duration);
        }

        public void setToFinished(boolean animated) {
            setBackground(background);
            timerWidget.updateTimeSec(0);

            if(!animated) {
                collectedBigLabel.getColor().a = 0;


                setTitleText(RESEARCH_INFO_FINISHED, Palette.MainUIColour.DARK_GREEN);
                stripes.setColor(Palette.MainUIColour.DARK_GREEN);
                timerWidget.getColor().a = 1;
                expand(0);
            } else {
                // The animated path does not call expand and assumes the widget is already
                // expanded. It collapses the stripes, shrinks the title, swaps text and colour,
                // then reopens both.
                stripes.collapse(0.3f, stripesPadding);

                titleTransformTable.setTransform(true);
                titleTransformTable.addAction(Actions.scaleTo(0.1f, 0.1f, 0.3f, interpolation));
                // The 0.3 s delay matches the collapse and shrink durations, so the text and
                // colour change while the title is at its smallest.
                addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setTitleText(RESEARCH_INFO_FINISHED, Palette.MainUIColour.DARK_GREEN);
                        stripes.setColor(Palette.MainUIColour.DARK_GREEN);
                        titleTransformTable.addAction(Actions.scaleTo(1f, 1f, 0.3f, interpolation));

                        stripes.expand(0.3f, stripesPadding);
                    }
                })));
            }

        }

        public void setToCollected(boolean animated) {
            float duration = animated ? 0.3f : 0;
            // The cast picks the Drawable overload of setBackground, which clears the background.
            setBackground((Drawable) null);
            // Only this table's actions are cleared. Height jumps straight to expanded while the
            // children fade.
            clearActions();
            setHeight(expandedHeight);
            stripes.addAction(Actions.fadeOut(duration));
            titleTransformTable.addAction(Actions.fadeOut(duration));
            timerWidget.addAction(Actions.fadeOut(duration));
            collectedBigLabel.addAction(Actions.fadeIn(duration));
        }

        private void setTitleText(InternationalString text, Palette.MainUIColour color) {
            titleLabel.setFontColor(color);
            titleLabel.updateParamObject(text, 0);
            titleTransformTable.setX(getPrefWidth() / 2 - titleLabel.getPrefWidth() / 2);
            titleTransformTable.setOrigin(titleLabel.getPrefWidth() / 2, titleLabel.getPrefHeight() / 2);
        }


        @Override
        public float getPrefHeight() {
            // Height is driven by setHeight and sizeTo rather than by content, so layout follows
            // whatever height the animation is at.
            return getHeight();
        }

        @Override
        public float getPrefWidth() {
            return 854;
        }

        public static class Stripes extends Group {
            Interpolation interpolation = Interpolation.circle;

            private StripeWidget leftStripe;
            private StripeWidget rightStripe;

            public Stripes(float width, float height) {
                setSize(width, height);
                leftStripe = StripeWidget.ORANGE();
                leftStripe.setSize(236, height);
                rightStripe = StripeWidget.ORANGE();
                rightStripe.setSize(236, height);
                // The two 236-wide stripes meet at the center. With width 846 the left one sits at
                // 187 and the right one at 423.
                leftStripe.setX(getWidth() / 2 - leftStripe.getWidth());
                rightStripe.setX(getWidth() / 2);
                addActor(leftStripe);
                addActor(rightStripe);
            }

            public void expand(float duration, float stripesPadding) {
                // Alpha is reset to 0 so fadeIn always starts from transparent, even if a previous
                // fade was cut short.
                getColor().a = 0;
                leftStripe.setX(getWidth() / 2 - leftStripe.getWidth());
                rightStripe.setX(getWidth() / 2);

                clearActions();
                leftStripe.clearActions();
                rightStripe.clearActions();

                // Inside parallel the run fires at once, so sliding starts together with the fade.
                // The fade takes two thirds of the time, for example 0.2 s of 0.3 s.
                addAction(Actions.parallel(Actions.fadeIn(duration * 2 / 3), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if(duration > 0) {
                            // audio event id
                            Sandship.API().Audio().postGlobalEvent(2915790766L);
                        }
                        // Expanded positions are inset by the padding. With 20 that gives left x =
                        // 20 and right x = 846 - 236 - 20 = 590.
                        leftStripe.addAction(Actions.moveTo(stripesPadding, leftStripe.getY(), duration, interpolation));
                        rightStripe.addAction(Actions.moveTo(getWidth() - rightStripe.getWidth() - stripesPadding, leftStripe.getY(), duration, interpolation));
                    }
                })));
            }

            private void collapse(float duration, float padding) {

                getColor().a = 1;
                leftStripe.setX(padding);
                rightStripe.setX(getWidth() - rightStripe.getWidth() - padding);

                clearActions();
                leftStripe.clearActions();
                rightStripe.clearActions();

                // The fade-out starts after a third of the duration and ends with the slide. With
                // 0.3 that means a 0.1 s delay, then a 0.2 s fade.
                addAction(Actions.parallel(Actions.sequence(Actions.delay(duration / 3), Actions.fadeOut(duration * 2 / 3)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        leftStripe.addAction(Actions.moveTo(getWidth() / 2 - leftStripe.getWidth(), leftStripe.getY(), duration, interpolation));
                        rightStripe.addAction(Actions.moveTo(getWidth() / 2, leftStripe.getY(), duration, interpolation));
                    }
                })));
            }

            public void setColor(Palette.MainUIColour color) {
                leftStripe.setColor(color);
                rightStripe.setColor(color);
            }
        }
    }

    public static class LevelIndicatorWidget extends TableWithPrefSize<LevelIndicatorWidget> {
        private InternationalLabel levelLabel;

        private LevelIndicatorWidget() {
            setPrefSize(70, 85);
            Table mainTable = new Table();


            mainTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_LEVEL_BADGE));

            levelLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE,0);

            // The label cell uses 58 plus 20 bottom padding, 78 of the 85 preferred height.
            mainTable.add(levelLabel).height(58).padBottom(20f);
            add(mainTable);
        }

        public void hideLevel(){
            levelLabel.setVisible(false);
        }

        public void setLevel(int level) {
            levelLabel.updateParamObject(level,0);
        }

        public static LevelIndicatorWidget MAKE() {
            LevelIndicatorWidget levelIndicatorWidget = new LevelIndicatorWidget();
            return levelIndicatorWidget;
        }

        public void setFontColor(Palette.MainUIColour black) {
            levelLabel.setFontColor(black);
        }
    }

    public static class ResearchLevelStatusWidget extends Table {

        private InternationalLabel lockedText;
        private InternationalLabel unlockedText;
        private final Cell<InternationalLabel> textLabelCell;
        private LevelIndicatorWidget levelIndicatorWidget;

        private ResearchLevelStatusWidget(boolean isInfoPanel) {
            lockedText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.REQUIRES_LEVEL);
            unlockedText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.LEVEL, 0);

            // One cell is shared by both labels, and setLocked swaps its actor. The panel variant
            // starts with the unlocked label. The info variant is switched to locked at creation.
            textLabelCell = add(unlockedText).expandX();
            if(!isInfoPanel) {
                // Right alignment and padding apply only outside the info panel. There the label
                // simply expands.
                textLabelCell.padRight(40f).right();
            }

            levelIndicatorWidget = LevelIndicatorWidget.MAKE();
            add(levelIndicatorWidget).padLeft(15);

        }

        public void setLevel(int requiredLevel) {
            levelIndicatorWidget.setLevel(requiredLevel);
        }

        public void setLocked(boolean locked) {
            // The level number is shown only by the indicator. Neither label is given it here.
            textLabelCell.setActor(locked ? lockedText : unlockedText);

        }

        public static ResearchLevelStatusWidget RESEARCH_PANEL() {
            ResearchLevelStatusWidget researchLevelStatusWidget = new ResearchLevelStatusWidget(false);
            return researchLevelStatusWidget;
        }

        public static ResearchLevelStatusWidget RESEARCH_INFO() {
            ResearchLevelStatusWidget infoPanel = new ResearchLevelStatusWidget(true);
            infoPanel.setLocked(true);
            infoPanel.setSize(461,116);

            return infoPanel;
        }
    }
}
