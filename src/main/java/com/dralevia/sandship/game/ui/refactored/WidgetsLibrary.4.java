package com.dralevia.sandship.game.ui.refactored;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.NumberUtils;

public class WidgetsLibrary {

    public static class AlertIconWidget extends Table {

        private AlertIconWidget(UIResourceDescriptor background) {
            Image icon = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_EXCLAMATION));
            icon.setScaling(Scaling.fill);
            setBackground(Sandship.API().UIResources().getDrawable(background));
            // Top padding lowers the exclamation icon inside the upward triangle background.
            add(icon).padTop(20);
        }

        public static AlertIconWidget RED() {
            return new AlertIconWidget(UICatalogue.Regions.Coreui.Common.Hologram.RED_HOLOGRAPHIC_TRIANGLE_BIG_UP);
        }

        public static AlertIconWidget YELLOW() {
            return new AlertIconWidget(UICatalogue.Regions.Coreui.Common.Hologram.YELLOW_HOLOGRAPHIC_TRIANGLE_BIG_UP);
        }
    }

    public static class ContractNextWidget extends Table {

        private ButtonsLibrary.ContractNextSlotButtonWithLabel button;

        private ContractNextWidget(Runnable runnable) {
            button = ButtonsLibrary.ContractNextSlotButtonWithLabel.CREATE();
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // A null runnable is allowed and makes the click a no-op.
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
            add(button).padLeft(10).padBottom(8).grow();
            // Tables default to childrenOnly touchability, so this lets the widget itself receive
            // input as well.
            setTouchable(Touchable.enabled);
        }

        /**
         * Both values go to the button's fraction label unchanged and in this order.
         */
        public void updateValues(int a, int b) {
            button.updateFractionLabel(a, b);
        }

        public static ContractNextWidget CONTRACT_NEXT_WIDGET(Runnable runnable) {
            return new ContractNextWidget(runnable);
        }

    }

    public static class IconWithTextWidget extends TableWithPrefSize<IconWithTextWidget> {

        private Image icon;

        private InternationalLabel textLabel;

        public Image getIcon() {
            return icon;
        }

        private IconWithTextWidget(UIResourceDescriptor iconRegion, Palette.MainUIColour textColour) {

            // The preferred height equals the 65-unit icon cell, so the icon fills the row height.
            setPrefSize(180, 65);

            icon = new Image(BaseComponentProvider.obtainBackground(iconRegion));
            icon.setScaling(Scaling.fit);
            add(icon).size(65f);

            textLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, textColour, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            add(textLabel).expand().center();
        }

        /**
         * Returns this so a factory can chain it onto the constructor.
         */
        private IconWithTextWidget setBlackBackground() {
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
            return this;
        }

        public void updateText(int xp) {
            // The value fills parameter 0 of the integer formatting key.
            textLabel.updateParamObject(xp, 0);
        }

        public void updateIcon(UIResourceDescriptor icon) {
            this.icon.setDrawable(BaseComponentProvider.obtainIcon(icon));
        }


        public static IconWithTextWidget XP() {

            return new IconWithTextWidget(UICatalogue.Regions.Coreui.Icons.ICON_UI_XP, Palette.MainUIColour.BLUE);

        }

        public static IconWithTextWidget COIN(Palette.MainUIColour color) {

            return new IconWithTextWidget(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT, color);

        }

        public static IconWithTextWidget GEM() {

            return new IconWithTextWidget(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM, Palette.MainUIColour.WHITE);

        }

        public static IconWithTextWidget BOOSTER(UIResourceDescriptor icon) {

            return new IconWithTextWidget(icon, Palette.MainUIColour.WHITE);

        }

        public static IconWithTextWidget GEM_WITH_BACKGROUND() {

            return new IconWithTextWidget(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM, Palette.MainUIColour.WHITE).setBlackBackground();

        }

    }

    public static class RewardsWidget extends Table {

        private IconWithTextWidget leftWidget;
        private IconWithTextWidget rightWidget;
        private ConsumableModel leftConsumableModel;
        private ConsumableModel rightConsumableModel;


        public IconWithTextWidget getLeftWidget() {
            return leftWidget;
        }

        public IconWithTextWidget getRightWidget() {
            return rightWidget;
        }

        public void setLeftConsumableModel(ConsumableModel model) {
            leftConsumableModel = model;
        }

        public void setRightConsumableModel(ConsumableModel model) {
            rightConsumableModel = model;
        }

        private RewardsWidget(IconWithTextWidget leftWidget, IconWithTextWidget rightWidget) {
            this.leftWidget = leftWidget;
            this.rightWidget = rightWidget;

            padTop(5).padBottom(4);


            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));


            add(leftWidget);
            add().expandX();
            add(rightWidget);

            // Tapping an icon opens the info dialog only after a model has been set. The factories
            // set none, so taps do nothing until a setter is called.
            leftWidget.getIcon().addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (leftConsumableModel != null) {
                        Sandship.API().UIController().Dialogs().showBoosterInfoDialog(leftConsumableModel);
                    }

                }
            });

            rightWidget.getIcon().addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (rightConsumableModel != null) {
                        Sandship.API().UIController().Dialogs().showBoosterInfoDialog(rightConsumableModel);
                    }

                }
            });
        }

        public void updateLeftWidget(UIResourceDescriptor resourceDescriptor, int value) {
            leftWidget.updateText(value);
            leftWidget.updateIcon(resourceDescriptor);
        }

        public void updateRightWidget(UIResourceDescriptor resourceDescriptor, int value) {
            rightWidget.updateText(value);
            rightWidget.updateIcon(resourceDescriptor);
        }


        public static RewardsWidget QUEST() {
            RewardsWidget rewardsWidget = new RewardsWidget(IconWithTextWidget.COIN(Palette.MainUIColour.WHITE), IconWithTextWidget.GEM());
            return rewardsWidget;
        }

        public static RewardsWidget CONTRACT() {
            RewardsWidget rewardsWidget = new RewardsWidget(IconWithTextWidget.COIN(Palette.MainUIColour.DARK_ORANGE), IconWithTextWidget.XP());
            return rewardsWidget;
        }

        /**
         * Does not call super, so children, cells and layout stay in place. Only the models behind
         * the info dialogs are cleared.
         */
        @Override
        public void reset() {
            rightConsumableModel = null;
            leftConsumableModel = null;
        }
    }

    public static class VerticalScrollBarWidget extends Group {

        private final ScrollPane scrollPane;
        private final Image barImage;
        private final Image bg;
        private float barOriginalHeight;

        public VerticalScrollBarWidget(ScrollPane scrollPane) {
            this.scrollPane = scrollPane;


            bg = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE));
            barImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_80, Palette.MainUIColour.DARK_BLUE));

            // Read before any resize, so this is the drawable's natural height and acts as the
            // bar's minimum in configure.
            barOriginalHeight = barImage.getHeight();

            addActor(bg);
            addActor(barImage);


            // Track height is copied once from the pane here. Later pane resizes do not update it,
            // though configure keeps reading it.
            bg.setHeight(scrollPane.getHeight());


            // The group takes the track's size so it lays out as a single bar-wide column.
            setHeight(bg.getHeight());
            setWidth(bg.getWidth());

        }

        @Override
        public void act(float delta) {
            super.act(delta);
            configure();
        }

        private void configure() {

            // Called every frame from act, so the bar follows both scrolling and content height
            // changes. Bar height is the pane's share of the content, clamped between the bar's
            // natural height and the full track. With a 1000-high track and 4000 of content, the
            // bar is 1000 * 1000 / 4000 = 250.
            barImage.setHeight(Math.max(barOriginalHeight, Math.min(bg.getHeight(), bg.getHeight() * (bg.getHeight() / scrollPane.getPrefHeight()))));

            // Maps scrollY from 0..(content - track) onto the free track, measured from the top.
            // With track 1000, bar 250, content 4000 and scrollY 1500: 1000 - 1500 * 750 / 3000 -
            // 250 = 375. At scrollY 0 the bar sits at the top (y 750).
            float barY = bg.getHeight() - (scrollPane.getScrollY() * (bg.getHeight() - barImage.getHeight()) / ((scrollPane.getPrefHeight() - bg.getHeight()))) - barImage.getHeight();

            barImage.setY(barY);

        }
    }

    /**
     * Shapes are placed with addActor and absolute positions, not table cells. All coordinates are
     * in this widget's own space.
     */
    public static class ConnectionArrowWidget extends Table {
        private Vector2 startWidgetPosition;
        private Vector2 startWidgetSize;
        private Array<Vector2> endWidgetsPositions;
        private Array<Vector2> endWidgetsSizes;
        private Vector2 startingPosition = new Vector2();

        private Vector2 tempEndPosition = new Vector2();
        private Array<Vector2> endingPositions = new Array<>();


        public ConnectionArrowWidget(Palette.MainUIColour color, Palette.Opacity opacity, Vector2 startWidgetPosition, Vector2 startWidgetSize, Array<Vector2> endWidgetsPositions, Array<Vector2> endWidgetsSizes) {

            Drawable r_point = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TRIANGLE_RIGHT, opacity, color);
            Drawable backgroground = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, opacity, color);
            Drawable s_w_curve = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_SW, opacity, color);

            this.startWidgetPosition = startWidgetPosition;
            this.startWidgetSize = startWidgetSize;
            this.endWidgetsPositions = endWidgetsPositions;
            this.endWidgetsSizes = endWidgetsSizes;

            sortPositionsByY();

            calculateStartPosition();
            calculateEndPositions();


            Actor squareBg = new Image(backgroground);
            addActor(squareBg);

            // Only the first (level) end decides the main stroke: a 10-thick horizontal bar, a
            // vertical bar when x matches, or a curve otherwise.
            if (com.badlogic.gdx.utils.NumberUtils.floatToIntBits(endingPositions.get(0).y) == com.badlogic.gdx.utils.NumberUtils.floatToIntBits(startingPosition.y)) {
                // The bar stops half a triangle short of the end so the arrowhead covers its tip.
                // ORANGE_RIGHT gives start x 3190, end x 3440, width 250 - triangleWidth / 2.
                squareBg.setSize((endingPositions.get(0).x - startingPosition.x) - r_point.getMinWidth() / 2, 10);
                squareBg.setPosition(startingPosition.x, startingPosition.y);
            } else if (com.badlogic.gdx.utils.NumberUtils.floatToIntBits(endingPositions.get(0).x) == com.badlogic.gdx.utils.NumberUtils.floatToIntBits(startingPosition.x)) {
                squareBg.setSize(10, (endingPositions.get(0).y - startingPosition.y));
                squareBg.setPosition(startingPosition.x, startingPosition.y);
            } else {

                float curveWidth = (endingPositions.get(0).x - startingPosition.x) - r_point.getMinWidth() / 2;
                float curveHeight = startingPosition.y - endingPositions.get(0).y;
                float CurveX = startingPosition.x;
                float CurveY = endingPositions.get(0).y;

                Actor curve = new Image(s_w_curve);
                addActor(curve);
                curve.setSize(curveWidth, curveHeight);
                curve.setPosition(CurveX, CurveY);
            }

            Actor r_point1 = new Image(r_point);
            // The arrowhead's right edge touches the end point. The +5 matches half the 10-unit
            // bar thickness.
            r_point1.setPosition(endingPositions.get(0).x - r_point.getMinWidth(), endingPositions.get(0).y - r_point.getMinHeight() / 2 + 5);
            addActor(r_point1);

            if (endingPositions.size > 1) {

                // Branches start halfway between the start and the end horizontally. The lower
                // end's curve hangs down from the start line, so it is placed at the end's y with
                // height start.y - end.y.
                float CurveX = startingPosition.x + ((endingPositions.get(1).x - startingPosition.x) / 2);
                float CurveY = startingPosition.y;

                float curveWidth = (endingPositions.get(1).x - CurveX) - r_point.getMinWidth() / 2;
                float curveHeight = startingPosition.y - endingPositions.get(1).y;
                CurveY = endingPositions.get(1).y;

                Actor curve = new Image(s_w_curve);
                addActor(curve);
                curve.setSize(curveWidth, curveHeight);
                curve.setPosition(CurveX, CurveY);
                r_point1 = new Image(r_point);
                r_point1.setPosition(endingPositions.get(1).x - r_point.getMinWidth(), endingPositions.get(1).y - r_point.getMinHeight() / 2 + 5);
                addActor(r_point1);
            }

            // At most three ends are drawn. Ends beyond index 2 still get ending positions but no
            // shapes.
            if (endingPositions.size > 2) {

                float CurveX = startingPosition.x + ((endingPositions.get(2).x - startingPosition.x) / 2);
                float CurveY = startingPosition.y;

                float curveWidth = (endingPositions.get(2).x - CurveX) - r_point.getMinWidth() / 2;
                // The higher end's curve rises from the start line, so it is placed at the start's
                // y with a positive height end.y - start.y.
                float curveHeight = endingPositions.get(2).y - startingPosition.y;
                CurveY = startingPosition.y;

                Actor curve = new Image(s_w_curve);
                addActor(curve);
                curve.setSize(curveWidth, curveHeight);
                curve.setPosition(CurveX, CurveY);
                r_point1 = new Image(r_point);
                // Shifted down by 5 instead of up, for the end above the start line.
                r_point1.setPosition(endingPositions.get(2).x - r_point.getMinWidth(), endingPositions.get(2).y - r_point.getMinHeight() / 2 - 5);
                addActor(r_point1);
            }
        }

        /**
         * Chooses the start point relative to end 0 after sorting. If the start is higher, it uses
         * the bottom-centre. If level, the right-edge middle. If lower, the centre.
         */
        private void calculateStartPosition() {
            float x, y;

            if (startWidgetPosition.y > endWidgetsPositions.get(0).y) {
                x = startWidgetPosition.x + startWidgetSize.x / 2;
                y = startWidgetPosition.y;
            } else if (startWidgetPosition.y == endWidgetsPositions.get(0).y) {
                x = startWidgetPosition.x + startWidgetSize.x;
                y = startWidgetPosition.y + startWidgetSize.y / 2;
            } else {
                x = startWidgetPosition.x + startWidgetSize.x / 2;
                y = startWidgetPosition.y + startWidgetSize.y / 2;
            }
            startingPosition.set(x, y);
        }

        /**
         * Entry point on each end depends on the start widget's raw x. An end further right gets
         * its left-edge middle. The same x gives its top-centre, and further left gives its
         * right-edge middle. Each entry is its own copy, so later ends do not overwrite earlier
         * ones.
         */
        private void calculateEndPositions() {
            for (int i = 0; i < endWidgetsPositions.size; i++) {

                Vector2 endWidgetPosition = endWidgetsPositions.get(i);
                Vector2 endWidgetSize = endWidgetsSizes.get(i);

                float x = 0;
                // ORANGE_DOWN example: the end at (3440, 1300) sized 150 gives y 1375. Against a
                // start point at (3115, 1500), the curve is 125 high.
                float y = endWidgetPosition.y + endWidgetSize.y / 2;

                if (startWidgetPosition.x < endWidgetPosition.x) {
                    x = endWidgetPosition.x;

                } else if (startWidgetPosition.x == endWidgetPosition.x) {
                    x = endWidgetPosition.x + endWidgetSize.x / 2;
                    y = endWidgetPosition.y + endWidgetSize.y;
                } else {
                    x = endWidgetPosition.x + endWidgetSize.x;
                }

                endingPositions.add(tempEndPosition.cpy().set(x, y));
            }
        }

        /**
         * Rewrites the caller's vectors in place with set, so the arrays passed in are reordered.
         * Index 0 becomes the end whose y exactly matches the start's y. Index 1 becomes the lower
         * and index 2 the higher of the rest. Ends at y 900, 750, 600 with the start at 750 become
         * 750, 600, 900.
         */
        private void sortPositionsByY() {

            int thisIndex = -1;

            for (int i = 0; i < endWidgetsPositions.size; i++) {

                // Exact bit match, not a tolerance, so ends even slightly off the start's y never
                // count as level.
                if (com.badlogic.gdx.utils.NumberUtils.floatToIntBits(endWidgetsPositions.get(i).y) == com.badlogic.gdx.utils.NumberUtils.floatToIntBits(startWidgetPosition.y)) {
                    thisIndex = i;
                    break;
                }
            }

            // Sizes are swapped alongside positions, so both arrays must have the same length and
            // order.
            if (endWidgetsPositions.size > 1 && thisIndex != 0) {
                Vector2 a = endWidgetsPositions.get(0).cpy();
                endWidgetsPositions.get(0).set(endWidgetsPositions.get(thisIndex).cpy());
                endWidgetsPositions.get(thisIndex).set(a);

                Vector2 b = endWidgetsSizes.get(0).cpy();
                endWidgetsSizes.get(0).set(endWidgetsSizes.get(thisIndex).cpy());
                endWidgetsSizes.get(thisIndex).set(b);
            }

            if (endWidgetsPositions.size > 2 && endWidgetsPositions.get(1).y > endWidgetsPositions.get(2).y) {
                Vector2 a = endWidgetsPositions.get(1).cpy();
                endWidgetsPositions.get(1).set(endWidgetsPositions.get(2).cpy());
                endWidgetsPositions.get(2).set(a);

                Vector2 b = endWidgetsSizes.get(1).cpy();
                endWidgetsSizes.get(1).set(endWidgetsSizes.get(2).cpy());
                endWidgetsSizes.get(2).set(b);
            }
        }


        public static ConnectionArrowWidget MAKE(Vector2 startWidgetPosition, Vector2 startWidgetSize, Array<Vector2> endWidgetsPositions, Array<Vector2> endWidgetsSizes) {
            return MAKE(startWidgetPosition, startWidgetSize, endWidgetsPositions, endWidgetsSizes, Palette.MainUIColour.ORANGE);
        }
        public static ConnectionArrowWidget MAKE(Vector2 startWidgetPosition, Vector2 startWidgetSize, Array<Vector2> endWidgetsPositions, Array<Vector2> endWidgetsSizes, Palette.MainUIColour color) {
            return new ConnectionArrowWidget(color, Palette.Opacity.OPACITY_100, startWidgetPosition, startWidgetSize, endWidgetsPositions, endWidgetsSizes);
        }

        public static ConnectionArrowWidget ORANGE_RIGHT() {

            Array<Vector2> endWidgetsPositions = new Array<>();
            Array<Vector2> endWidgetsSizes = new Array<>();

            endWidgetsPositions.add(new Vector2(3440, 1600));
            endWidgetsSizes.add(new Vector2(150, 150));

            return new ConnectionArrowWidget(Palette.MainUIColour.ORANGE, Palette.Opacity.OPACITY_100, new Vector2(3040, 1600), new Vector2(150, 150), endWidgetsPositions, endWidgetsSizes);
        }

        public static ConnectionArrowWidget ORANGE_DOWN() {

            Array<Vector2> endWidgetsPositions = new Array<>();
            Array<Vector2> endWidgetsSizes = new Array<>();

            endWidgetsPositions.add(new Vector2(3440, 1300));
            endWidgetsSizes.add(new Vector2(150, 150));

            return new ConnectionArrowWidget(Palette.MainUIColour.ORANGE, Palette.Opacity.OPACITY_100, new Vector2(3040, 1500), new Vector2(150, 150), endWidgetsPositions, endWidgetsSizes);
        }

        public static ConnectionArrowWidget ORANGE_RIGHT_DOWN() {

            Array<Vector2> endWidgetsPositions = new Array<>();
            Array<Vector2> endWidgetsSizes = new Array<>();

            endWidgetsPositions.add(new Vector2(3440, 1200));
            endWidgetsSizes.add(new Vector2(150, 150));


            endWidgetsPositions.add(new Vector2(3440, 1000));
            endWidgetsSizes.add(new Vector2(150, 150));

            return new ConnectionArrowWidget(Palette.MainUIColour.ORANGE, Palette.Opacity.OPACITY_100, new Vector2(3040, 1200), new Vector2(150, 150), endWidgetsPositions, endWidgetsSizes);
        }

        public static ConnectionArrowWidget ORANGE_RIGHT_DOWN_UP() {

            Array<Vector2> endWidgetsPositions = new Array<>();
            Array<Vector2> endWidgetsSizes = new Array<>();

            endWidgetsPositions.add(new Vector2(3440, 900));
            endWidgetsSizes.add(new Vector2(150, 150));


            endWidgetsPositions.add(new Vector2(3440, 750));
            endWidgetsSizes.add(new Vector2(150, 150));

            endWidgetsPositions.add(new Vector2(3440, 600));
            endWidgetsSizes.add(new Vector2(150, 150));

            return new ConnectionArrowWidget(Palette.MainUIColour.ORANGE, Palette.Opacity.OPACITY_100, new Vector2(3040, 750), new Vector2(150, 150), endWidgetsPositions, endWidgetsSizes);
        }

    }

}
