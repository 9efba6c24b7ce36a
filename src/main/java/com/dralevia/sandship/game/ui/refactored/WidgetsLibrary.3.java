package com.dralevia.sandship.game.ui.refactored;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class WidgetsLibrary {

    public static class FromToStatsWithNameWidget extends Table {

        private FromToStatsWidget statsWidget;

        InternationalLabel titleLabel;

        /**
         * singleLine here only chooses where the title goes; the stats widget has its own
         * singleLine setting from its factory.
         */
        private FromToStatsWithNameWidget(I18NKeys title, FromToStatsWidget widget, boolean singleLine){
            this.statsWidget = widget;


            defaults().left();

            this.titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, title);
            this.titleLabel.setAlignment(Align.bottomLeft);



            // a long title goes on its own row below the stats
            if(singleLine && titleLabel.getPrefWidth() > 180){
                add(widget).growX();
                row();
                add(titleLabel).padTop(7);
            } else {
                // Only in the side-by-side layout is the title truncated with an ellipsis, so a
                // long title cannot push the stats out of the row; the stacked layout shows it in
                // full.
                this.titleLabel.setEllipsis(true);

                add(titleLabel).padRight(15).left();
                add(widget).growX();
            }
        }

        public void hideToPart() {
            this.statsWidget.hideToPart();
        }

        public void showToPart(){
            this.statsWidget.showToPart();
        }

        public void setSimpleStats(int beforeValue, int afterValue){
            statsWidget.setSimpleStats(beforeValue, afterValue);
        }

        public void setSizeStats(int xBefore, int yBefore, int xAfter, int yAfter){
            statsWidget.setSizeStats(xBefore, yBefore, xAfter, yAfter);
        }


        public static FromToStatsWithNameWidget BUILDING_LEVEL(){
            return new FromToStatsWithNameWidget(I18NKeys.BUILDING_INFO_LEVEL, FromToStatsWidget.BUILDING_LEVEL(), false);
        }

        public static FromToStatsWithNameWidget BUILDING_SIZE(){
            return new FromToStatsWithNameWidget(I18NKeys.BUILDING_INFO_INSIDE_SIZE, FromToStatsWidget.BUILDING_SIZE(), false);
        }

        public static FromToStatsWithNameWidget SHIP_UPGRADE_LEVEL(){
            return new FromToStatsWithNameWidget(I18NKeys.SHIP_UPGRADE_LEVEL_TITLE, FromToStatsWidget.SHIP_UPGRADE_LEVEL(), true);
        }

        public static FromToStatsWithNameWidget SHIP_UPGRADE_SIZE(){
            return new FromToStatsWithNameWidget(I18NKeys.SHIP_UPGRADE_SIZE_TITLE, FromToStatsWidget.SHIP_UPGRADE_SIZE(), true);
        }

        public static FromToStatsWithNameWidget SHIP_UPGRADE_SUBSTANCE_VELOCITY(){
            return new FromToStatsWithNameWidget(I18NKeys.SHIP_UPGRADE_SUBSTANCE_VELOCITY_TITLE, FromToStatsWidget.SHIP_UPGRADE_SUBSTANCE_VELOCITY(), true);
        }
    }

    public static class FromToStatsWidget extends Table {

        private InternationalLabel beforeLabel;
        private InternationalLabel afterLabel;

        private final Image arrowImage;

        /**
         * The row is before label, arrow, after label. With singleLine the before cell takes the
         * spare width and the after cell is fixed at 150 and right-aligned, so the after value
         * keeps its place whatever its length.
         */
        private FromToStatsWidget(InternationalLabel beforeLabel, InternationalLabel afterLabel, boolean singleLine){
            this.beforeLabel = beforeLabel;
            this.afterLabel = afterLabel;

            left();

            Drawable drawable = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_GREEN_ARROW_RIGHT_GRADIENT);

            this.arrowImage = new Image(drawable);
            this.arrowImage.setScaling(Scaling.fit);

            this.beforeLabel.setAlignment(Align.bottomRight);
            this.afterLabel.setAlignment(Align.bottomRight);

            Cell<InternationalLabel> beforeCell = add(beforeLabel);
            if(singleLine) beforeCell.growX();

            add(arrowImage).size(44,40).padLeft(15).padRight(15);

            Cell<InternationalLabel> afterCell = add(afterLabel);
            if(singleLine) afterCell.width(150).right();
        }

        /**
         * Hidden actors keep their cells, so the row keeps its width and the before value does not
         * move.
         */
        public void hideToPart() {
            arrowImage.setVisible(false);
            afterLabel.setVisible(false);
        }

        public void showToPart(){
            arrowImage.setVisible(true);
            afterLabel.setVisible(true);
        }

        /**
         * Writes parameter 0 of each label; suited to the factories whose labels take one
         * parameter.
         */
        public void setSimpleStats(int beforeValue, int afterValue){
            beforeLabel.updateParamObject(beforeValue, 0);
            afterLabel.updateParamObject(afterValue, 0);
        }

        /**
         * Writes parameters 0 and 1, so use it only with the two-parameter factories
         * (BUILDING_SIZE, SHIP_UPGRADE_SIZE).
         */
        public void setSizeStats(int xBefore, int yBefore, int xAfter, int yAfter){
            beforeLabel.updateParamObject(xBefore, 0);
            beforeLabel.updateParamObject(yBefore, 1);

            afterLabel.updateParamObject(xAfter, 0);
            afterLabel.updateParamObject(yAfter, 1);
        }


        public static FromToStatsWidget BUILDING_LEVEL(){
            InternationalLabel beforeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.TEXT_VALUE, 0);
            InternationalLabel afterLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.GREEN, I18NKeys.TEXT_VALUE, 1);

            return new FromToStatsWidget(beforeLabel, afterLabel, true);
        }

        public static FromToStatsWidget BUILDING_SIZE(){
            InternationalLabel beforeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.SIZE_X_STRING, 0, 0);
            InternationalLabel afterLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.GREEN, I18NKeys.SIZE_X_STRING, 0, 0);

            return new FromToStatsWidget(beforeLabel, afterLabel, true);
        }

        public static FromToStatsWidget SHIP_UPGRADE_LEVEL(){
            // The string values are placeholders shown until setSimpleStats replaces them.
            InternationalLabel beforeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--before--");
            InternationalLabel afterLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.GREEN, I18NKeys.TEXT_VALUE, "--after--");

            return new FromToStatsWidget(beforeLabel, afterLabel, false);
        }

        public static FromToStatsWidget SHIP_UPGRADE_SIZE(){
            InternationalLabel beforeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.SHIP_UPGRADE_SIZE_X_STRING, 0f, 1f);
            InternationalLabel afterLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.GREEN, I18NKeys.SHIP_UPGRADE_SIZE_X_STRING, 0f, 1f);

            return new FromToStatsWidget(beforeLabel, afterLabel, false);
        }

        public static FromToStatsWidget SHIP_UPGRADE_SUBSTANCE_VELOCITY() {
            InternationalLabel beforeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.SHIP_UPGRADE_SUBSTANCE_VELOCITY_BEFORE, 0);
            InternationalLabel afterLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.GREEN, I18NKeys.SHIP_UPGRADE_SUBSTANCE_VELOCITY_AFTER, 0);


            return new FromToStatsWidget(beforeLabel, afterLabel, false);
        }

        public static FromToStatsWidget STORGE_UPGRADE() {
            InternationalLabel beforeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            InternationalLabel afterLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.GREEN, I18NKeys.INTEGER_FORMATTING_VALUE, 0);

            return new FromToStatsWidget(beforeLabel, afterLabel, false);
        }
    }

    public static class CheckBox extends TableWithPrefSize<CheckBox> {
        private CheckboxListener listener;

        private boolean checked = false;

        private final Table rail;

        private final Drawable uncheckedRail;
        private final Drawable checkedRail;

        private Checker checker;

        public CheckBox(){
            setPrefSize(130, 56);

            setTouchable(Touchable.enabled);


            rail = new Table();

            UIResourceDescriptor descriptor = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;

            uncheckedRail = BaseComponentProvider.obtainBackground(descriptor, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK);
            checkedRail = BaseComponentProvider.obtainBackground(descriptor, Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_BLUE);

            rail.setBackground(uncheckedRail);

            Cell<Table> cell = add(rail);
            cell.growX().height(40);

            checker = new Checker();

            // The checker is a square as tall as the preferred height (56). It is a plain child,
            // not a cell, so its position is set only by setChecked.
            checker.setWidth(getPrefHeight());
            checker.setHeight(getPrefHeight());

            addActor(checker);


            addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    toggle();
                }
            });
        }

        public void toggle(){
            setChecked(!checked);
        }

        public void setChecked(boolean checked) {
            // Setting the current value again is a no-op and does not notify the listener; a
            // programmatic change to a new value does notify it, just like a click.
            if(this.checked == checked) return;

            if(checked) {
                // The checker slides to the right end computed from the preferred width, not the
                // actual width: 130 - 56 = 74. The box is expected to be laid out at its preferred
                // size.
                checker.setX(getPrefWidth() - checker.getWidth());
                rail.setBackground(checkedRail);
            } else {
                checker.setX(0);
                rail.setBackground(uncheckedRail);
            }

            checker.setChecked(checked);

            // The state is stored before the listener runs, so a listener that calls toggle flips
            // from the new value.
            this.checked = checked;


            if(listener != null){
                listener.onChange(checked);
            }
        }

        public static CheckBox MAKE(){
            return new CheckBox();
        }

        public interface CheckboxListener {
            void onChange(boolean checked);
        }

        /**
         * Only one listener is kept; a later call replaces the earlier one, and null stops
         * notifications.
         */
        public void addChangeListener(CheckboxListener listener){
            this.listener = listener;
        }

        private class Checker extends Table {

            Image checkIcon;
            Image uncheckIcon;

            private final Cell<Image> cell;

            public Checker(){

                UIResourceDescriptor squircle = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;
                Palette.Opacity opacity = Palette.Opacity.OPACITY_100;

                setBackground(BaseComponentProvider.obtainBackground(squircle, opacity, Palette.MainUIColour.DARK_BLUE));

                checkIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_CHECK_SMALL, opacity, Palette.MainUIColour.WHITE));

                uncheckIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_CLOSE_SMALL, Palette.Opacity.OPACITY_70, Palette.MainUIColour.WHITE));

                // Starts on the unchecked icon to match the box's initial unchecked state.
                cell = add(uncheckIcon);
            }

            private void setChecked(boolean checked) {
                if(checked){
                    cell.setActor(checkIcon);
                } else {
                    cell.setActor(uncheckIcon);
                }
            }
        }
    }

    /**
     * Unlike CheckIndicatorWidget it is touchable and toggles on click; it has no listener, so
     * callers read the public checked field.
     */
    public static class CheckChangeIndicatorWidget extends TableWithPrefSize<CheckIndicatorWidget> {

        public boolean checked = false;

        private final Image checkIcon;

        private Drawable uncheckedBg;
        private Drawable checkedBg;

        public CheckChangeIndicatorWidget() {
            setTouchable(Touchable.enabled);

            this.checkIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_CHECK_SMALL, Palette.Opacity.OPACITY_100, Palette.MainUIColour.WHITE));

            UIResourceDescriptor descriptor = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;

            uncheckedBg = BaseComponentProvider.obtainBackground(descriptor, Palette.Opacity.OPACITY_30, Palette.MainUIColour.GREY);
            checkedBg = BaseComponentProvider.obtainBackground(descriptor, Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_GREEN);

            add(checkIcon);

            addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    toggle();
                }
            });
        }

        public void toggle(){
            setChecked(!checked);
        }

        /**
         * There is no early return: every call reapplies the icon and background, even when the
         * value is unchanged.
         */
        public void setChecked(boolean checked){
            if(checked){
                checkIcon.setVisible(true);
                setBackground(checkedBg);
            } else {
                checkIcon.setVisible(false);

                setBackground(uncheckedBg);
            }

            this.checked = checked;
        }

        public static CheckChangeIndicatorWidget MAKE(){
            return new CheckChangeIndicatorWidget();
        }
    }

    /**
     * Display only: not touchable, no listener, and the state is not stored. The unchecked
     * background uses a mirrored leaf shape, while the checked one uses a squircle.
     */
    public static class CheckIndicatorWidget extends TableWithPrefSize<CheckIndicatorWidget> {

        private final Image checkIcon;
        private Drawable uncheckedBg;
        private Drawable checkedBg;

        public CheckIndicatorWidget() {

            this.checkIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_CHECK_SMALL, Palette.Opacity.OPACITY_100, Palette.MainUIColour.WHITE));

            uncheckedBg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10_MIRROR, Palette.Opacity.OPACITY_30, Palette.MainUIColour.GREY);
            checkedBg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_GREEN);

            add(checkIcon);
        }

        public void setChecked(boolean checked){
            if(checked){
                checkIcon.setVisible(true);
                setBackground(checkedBg);
            } else {
                checkIcon.setVisible(false);

                setBackground(uncheckedBg);
            }
        }

        public static CheckIndicatorWidget MAKE(){
            return new CheckIndicatorWidget();
        }
    }

    public static class TabArrowsWidget extends Table {

        private Image upArrow;
        private Image downArrow;
        private Image leftArrow;
        private Image rightArrow;

        private TabArrowsWidget(Drawable arrowDrawable, Drawable tabDrawable) {
            setBackground(tabDrawable);

            // downArrow shows the drawable as it is; up is a vertical flip of it, and left and
            // right are it rotated by -90 and 90 degrees. Flip and rotation pivot on the centre
            // computed from the size at construction.
            this.upArrow = new Image(arrowDrawable);
            this.upArrow.setScaling(Scaling.fit);
            this.upArrow.setOrigin(upArrow.getWidth() / 2f, upArrow.getHeight() / 2f);
            this.upArrow.setScaleY(-1f);

            this.downArrow = new Image(upArrow.getDrawable());
            this.downArrow.setScaling(Scaling.fit);

            this.leftArrow = new Image(upArrow.getDrawable());
            this.leftArrow.setScaling(Scaling.fit);
            this.leftArrow.setOrigin(leftArrow.getWidth() / 2f, leftArrow.getHeight() / 2f);
            this.leftArrow.setRotation(-90f);

            this.rightArrow = new Image(upArrow.getDrawable());
            this.rightArrow.setScaling(Scaling.fit);
            this.rightArrow.setOrigin(rightArrow.getWidth() / 2f, rightArrow.getHeight() / 2f);
            this.rightArrow.setRotation(90f);


            // Arrows are added as plain children rather than cells, so table layout never sizes or
            // places them; they keep the drawable's own size and updateArrowsPostions places them.
            // Each is inserted at index 0, so the final draw order is right, left, down, up, and
            // all draw beneath any content added to this table later.
            addActorAt(0, this.upArrow);
            addActorAt(0, this.downArrow);
            addActorAt(0, this.leftArrow);
            addActorAt(0, this.rightArrow);
        }

        /**
         * Only the pair on the state's axis is touched; the other pair keeps whatever visibility
         * it had, so switching axis needs enableHorizontalArrows or enableVerticalArrows.
         */
        public void setArrowsState(TabArrowButtonState state){
            switch (state) {
                case VERTICAL_UP:
                    upArrow.setVisible(true);
                    downArrow.setVisible(false);
                    break;
                case VERTICAL:
                    upArrow.setVisible(true);
                    downArrow.setVisible(true);
                    break;
                case VERTICAL_DOWN:
                    upArrow.setVisible(false);
                    downArrow.setVisible(true);
                    break;
                case HORIZONTAL_LEFT:
                    leftArrow.setVisible(true);
                    rightArrow.setVisible(false);
                    break;
                case HORIZONTAL:
                    leftArrow.setVisible(true);
                    rightArrow.setVisible(true);
                    break;
                case HORIZONTAL_RIGHT:
                    leftArrow.setVisible(false);
                    rightArrow.setVisible(true);
                    break;
            }
        }

        private void updateArrowsPostions() {
            // Each arrow sits just outside the bounds, centred on the other axis. For a 200x60 tab
            // with 20x20 arrows: up at (90, 60), down at (90, -20), left at (-20, 20), right at
            // (200, 20).
            upArrow.setX(getWidth() / 2f - upArrow.getWidth() / 2f);
            upArrow.setY(getHeight());

            downArrow.setX(getWidth() / 2f - downArrow.getWidth() / 2f);
            downArrow.setY(-downArrow.getHeight());

            leftArrow.setX(-leftArrow.getWidth());
            leftArrow.setY(getHeight() / 2f - leftArrow.getHeight() / 2f);

            rightArrow.setX(getWidth());
            rightArrow.setY(getHeight() / 2f - rightArrow.getHeight() / 2f);
        }

        /**
         * Shows one pair and hides the other; ARROWS calls one of these so a new widget starts
         * with a single axis visible.
         */
        protected void enableHorizontalArrows() {
            upArrow.setVisible(false);
            downArrow.setVisible(false);

            leftArrow.setVisible(true);
            rightArrow.setVisible(true);
        }

        protected void enableVerticalArrows() {
            upArrow.setVisible(true);
            downArrow.setVisible(true);

            leftArrow.setVisible(false);
            rightArrow.setVisible(false);
        }

        @Override
        public void layout() {
            super.layout();

            // Positions are recomputed after every layout, so the arrows follow any change in the
            // tab's size.
            updateArrowsPostions();
        }

        /**
         * The arrows are tinted with the same colour and opacity as passed here, so OPACITY_0
         * leaves them fully transparent even while visible.
         */
        private static TabArrowsWidget ARROWS(Drawable tabDrawable, Palette.MainUIColour mainColor, Palette.Opacity opacity, boolean isHorizontal) {
            Drawable arrowDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_ARROW_SMALL, opacity, mainColor);

            TabArrowsWidget arrowsWidget = new TabArrowsWidget(arrowDrawable, tabDrawable);
            if (isHorizontal) {
                arrowsWidget.enableHorizontalArrows();
            } else {
                arrowsWidget.enableVerticalArrows();
            }

            return arrowsWidget;
        }

        public static TabArrowsWidget GLOSSARY_TAB_ARROWS() {
            UIResourceDescriptor descriptor = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TAB_ACTIVE;
            Palette.MainUIColour mainUIColour = Palette.MainUIColour.DARK_ORANGE;

            return ARROWS(BaseComponentProvider.obtainBackground(descriptor, mainUIColour), mainUIColour, Palette.Opacity.OPACITY_100, true);
        }

        public static TabArrowsWidget LEFT_PANEL_ARROWS(){
            UIResourceDescriptor descriptor = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TAB_ACTIVE;
            Palette.MainUIColour mainColour = Palette.MainUIColour.DARK_ORANGE;

            return ARROWS(BaseComponentProvider.obtainBackground(descriptor, mainColour), mainColour, Palette.Opacity.OPACITY_100, true);
        }

        public static TabArrowsWidget LEFT_PANEL_MENU_ARROWS(){
            UIResourceDescriptor descriptor = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE;
            Palette.Opacity opacity = Palette.Opacity.OPACITY_30;
            Palette.MainUIColour mainColour = Palette.MainUIColour.BLACK;

            return ARROWS(BaseComponentProvider.obtainBackground(descriptor, opacity, mainColour), mainColour, opacity, false);
        }

        public static TabArrowsWidget EMPTY(){
            UIResourceDescriptor descriptor = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TAB_ACTIVE;
            Palette.MainUIColour mainUIColour = Palette.MainUIColour.DARK_ORANGE;

            return ARROWS(BaseComponentProvider.obtainBackground(descriptor, mainUIColour), mainUIColour, Palette.Opacity.OPACITY_0, true);
        }

        public static TabArrowsWidget EMPTY_VERTICAL() {
            UIResourceDescriptor descriptor = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_20_LEFT;
            Palette.MainUIColour mainColor = Palette.MainUIColour.DARK_ORANGE;
            Palette.Opacity opacity = Palette.Opacity.OPACITY_0;

            // The background is brown while the transparent arrows take the dark orange colour.
            return ARROWS(BaseComponentProvider.obtainBackground(descriptor, Palette.MainUIColour.BROWN), mainColor, opacity, false);
        }

        public enum TabArrowButtonState {
            VERTICAL_UP, VERTICAL, VERTICAL_DOWN, HORIZONTAL_LEFT, HORIZONTAL, HORIZONTAL_RIGHT
        }
    }
}
