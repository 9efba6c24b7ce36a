package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.RepeatableDrawable;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class WidgetsLibrary {

    /**
     * Text bar with a lock icon and a label, overlaid by a level indicator on its right. The two
     * states swap actors inside fixed cells, so the layout is built once.
     */
    public static class LevelStatusWidget extends Table {
        private Table textTable = new Table();
        private Table levelIndicatorTable = new Table();
        private Table containerTable = new Table();

        /**
         * Both icons are fetched while the fields initialise, so the UI resources must be loaded
         * before any instance is created.
         */
        private Image unlockedImage = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_UNLOCK));
        private Image lockedImage = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_LOCK));
        private Cell<Image> lockImageCell;
        private InternationalLabel lockedText;
        private InternationalLabel unlockedText;
        private final Cell<InternationalLabel> textLabelCell;

        private LevelIndicatorWidget levelIndicatorWidget;

        /**
         * compact drops the extra 20 gap between the label and the overlaid indicator.
         */
        private LevelStatusWidget(boolean compact) {
            Scaling scaling = Scaling.fit;
            unlockedImage.setScaling(scaling);
            lockedImage.setScaling(scaling);

            textTable.setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_30,
                    Palette.MainUIColour.BLACK));

            // The cell is kept so setLocked can replace its actor without rebuilding the row.
            lockImageCell = textTable.add(unlockedImage);

            lockedText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.BLUE, I18NKeys.RESEARCH_PANEL_LEVEL_REQUIRED);
            unlockedText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.RESEARCH_PANEL_LEVEL_REACHED);
            // Starts with the unlocked label; RESEARCH_PANEL keeps that state, the other factories
            // switch to locked.
            textLabelCell = textTable.add(unlockedText).expandX();

            // Must be created before the padding below, which reads its preferred width.
            levelIndicatorWidget = LevelIndicatorWidget.MAKE();
            if (!compact) {
                // The indicator is drawn over the right end of the bar, so the label is padded by
                // its width. For a width of 60 the label ends 80 from the bar's right edge.
                textLabelCell.padRight(levelIndicatorWidget.getPrefWidth() + 20f).right();
            } else {
                textLabelCell.padRight(levelIndicatorWidget.getPrefWidth()).right();
            }
            levelIndicatorTable.add(levelIndicatorWidget).right().expandX();

            containerTable.top();
            // The bar is pushed down 7 while the indicator table is not, so the indicator
            // overhangs the bar's top edge.
            containerTable.add(textTable).growX().padTop(7);

            // Stack draws later children on top, so the indicator covers the text bar.
            stack(containerTable, levelIndicatorTable).growX();

            padTop(15);
        }

        public void setLevel(int level) {
            levelIndicatorWidget.setLevel(level);
        }

        public void setLocked(boolean isLocked) {
            // Both labels and icons exist from construction. Only the actor in each cell changes,
            // and the cell's padding and alignment are kept.
            lockImageCell.setActor(isLocked ? lockedImage : unlockedImage);
            textLabelCell.setActor(isLocked ? lockedText : unlockedText);
        }


        public static WidgetsLibrary.LevelStatusWidget RESEARCH_PANEL() {
            return new WidgetsLibrary.LevelStatusWidget(false);
        }

        /**
         * Identical to SHIP_UPGRADE: compact and starting locked.
         */
        public static WidgetsLibrary.LevelStatusWidget RESEARCH_INFO() {
            WidgetsLibrary.LevelStatusWidget levelStatusWidget = new WidgetsLibrary.LevelStatusWidget(true);
            levelStatusWidget.setLocked(true);
            return levelStatusWidget;
        }

        public static WidgetsLibrary.LevelStatusWidget SHIP_UPGRADE() {
            WidgetsLibrary.LevelStatusWidget levelStatusWidget = new WidgetsLibrary.LevelStatusWidget(true);
            levelStatusWidget.setLocked(true);
            return levelStatusWidget;
        }
    }

    /**
     * A warning icon above a stripe box whose content is the level status widget. Its box
     * background is flattened with hideFrame.
     */
    public static class ResearchStripeRequiredLevelWidget extends Table {

        private StripeBoxWidget stripeBoxWidget;
        private ResearchLevelStatusWidget levelStatusWidget;

        private ResearchStripeRequiredLevelWidget(
                ResearchLevelStatusWidget levelStatusWidget,
                Palette.MainUIColour colour
        ) {
            setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_20,
                    Palette.MainUIColour.BLACK));
            // Passed as the box's inner table, so the status widget has to be a Table.
            stripeBoxWidget = new StripeBoxWidget(levelStatusWidget, colour);

            add(ImageWithBackgroundWidget.RESEARCH_LOCKED()).expandX().center().padTop(105);
            row();
            this.levelStatusWidget = levelStatusWidget;
            // Must run after the box is built, because it replaces backgrounds the box constructor
            // set.
            stripeBoxWidget.hideFrame();
            add(stripeBoxWidget).growX().padTop(45);
        }

        public void setLevel(int level) {
            levelStatusWidget.setLevel(level);
        }


        public static ResearchStripeRequiredLevelWidget CREATE() {
            return new ResearchStripeRequiredLevelWidget(ResearchLevelStatusWidget.RESEARCH_INFO(), Palette.MainUIColour.ORANGE);
        }
    }

    public static class StripeRequiredLevelWidget extends StripeBoxWidget {

        private LevelStatusWidget levelStatusWidget;

        private StripeRequiredLevelWidget(LevelStatusWidget levelStatusWidget, Palette.MainUIColour colour) {
            // Uses 17 vertical padding instead of the default 32 around the status widget.
            super(levelStatusWidget, colour, 17, 17);
            this.levelStatusWidget = levelStatusWidget;
        }

        public void setLevel(int level) {
            levelStatusWidget.setLevel(level);
        }

        public static StripeRequiredLevelWidget CREATE() {
            return new StripeRequiredLevelWidget(LevelStatusWidget.RESEARCH_INFO(), Palette.MainUIColour.RED);
        }

        public static StripeRequiredLevelWidget CREATE_SHIP_UPGRADE() {
            return new StripeRequiredLevelWidget(LevelStatusWidget.SHIP_UPGRADE(), Palette.MainUIColour.RED);
        }
    }

    public static class StripeShipParkedWidget extends StripeBoxWidget {
        protected StripeShipParkedWidget(Table table, Palette.MainUIColour colour) {
            super(table, colour);
        }

        public static StripeShipParkedWidget CREATE() {
            Table table = new Table();
            table.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.LIGHT_ORANGE, I18NKeys.SHIP_PARKED));

            return new StripeShipParkedWidget(table, Palette.MainUIColour.RED);
        }
    }

    public static class StripeRequiredShipLevelWidget extends StripeBoxWidget {

        /**
         * Built with 0 as parameter 0; setLevel replaces that value.
         */
        private InternationalLabel levelLabel =
                new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                Palette.MainUIColour.LIGHT_ORANGE, I18NKeys.SHIP_UPGRADE_REQUIRED_LEVEL, 0);

        private StripeRequiredShipLevelWidget(Table table, Palette.MainUIColour colour) {
            // The box keeps a reference to table, so the label added below still shows inside the
            // box.
            super(table, colour);

            levelLabel.toUpperCase();
            levelLabel.setAlignment(Align.center);

            table.add(levelLabel).pad(15).grow();
        }

        public void setLevel(int level){
            levelLabel.updateParamObject(level, 0);
        }

        public static StripeRequiredShipLevelWidget CREATE() {
            Table table = new Table();
            return new StripeRequiredShipLevelWidget(table, Palette.MainUIColour.RED);
        }
    }

    /**
     * Puts the given table on a dark rounded fill inside a coloured frame. The stripes sit on both
     * sides of it.
     */
    public static class StripeBoxWidget extends Table {

        private final Table bgTable;
        private final Table frameTable;

        protected StripeBoxWidget(Table table, Palette.MainUIColour colour, int padTop, int padBottom) {
            StripeWidget topStrip = StripeWidget.STRIPE_BOX(colour);
            StripeWidget bottomStrip = StripeWidget.STRIPE_BOX(colour);

            bgTable = new Table();
            bgTable.setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_20,
                    Palette.MainUIColour.BLACK));

            // 25 horizontal padding is fixed; only the vertical padding is configurable.
            bgTable.add(table).grow().padLeft(25).padRight(25).padTop(padTop).padBottom(padBottom);

            frameTable = new Table();
            frameTable.setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10,
                    colour));

            // The fill is inset by 4, so the frame's coloured edge stays visible around it.
            frameTable.add(bgTable).grow().pad(4);


            // All three cells are in one row with no row() call. The strips sit left and right of
            // the frame and take the remaining width, because only they grow.
            add(topStrip).growX();
            add(frameTable);
            add(bottomStrip).growX();
        }

        /**
         * Default vertical padding of 32 above and below the content.
         */
        protected StripeBoxWidget(Table table, Palette.MainUIColour colour) {
           this(table, colour, 32, 32);
        }


        /**
         * Replaces the coloured outline with a dark fill and removes the inner fill, so the two
         * dark layers don't stack.
         */
        protected void hideFrame() {
            frameTable.setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_30,
                    Palette.MainUIColour.BLACK));
            // The cast picks the Drawable overload. Table also has a String overload, which makes
            // a bare null ambiguous.
            bgTable.setBackground((Drawable) null);

        }


        /**
         * Wraps the box in a table with a fixed 900 width.
         */
        public static Table TEST(StripeBoxWidget stripeBoxWidget) {
            Table table = new Table();

            table.add(stripeBoxWidget).width(900);

            return table;
        }
    }

    public static class StripeLabelWidget extends Table {

        private final InternationalLabel label;

        public InternationalLabel getLabel() {
            return label;
        }

        /**
         * fgColour tints the two stripes, and bgColour is the label's text colour.
         */
        private StripeLabelWidget(I18NKeys key, Palette.MainUIColour fgColour, Palette.MainUIColour bgColour,
                                  Palette.Opacity opacity) {
            StripeWidget topStrip = new StripeWidget(fgColour, opacity);
            StripeWidget bottomStrip = new StripeWidget(fgColour, opacity);

            // "--locked--" is parameter 0 until updateText replaces it.
            label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, bgColour, key, "--locked--");

            Table table = new Table();

            // Wrapping needs a width; the growX cell below gives it one.
            label.setWrap(true);
            label.toUpperCase();
            label.setAlignment(Align.bottom);
            table.add(label).padLeft(22).padRight(22).padTop(6).growX();


            table.setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_30,
                    Palette.MainUIColour.BLACK));

            // Each stripe is fixed at 170 wide, and the label area takes whatever width remains.
            add(topStrip).width(170);
            add(table).growX();
            add(bottomStrip).width(170);
        }

        public void updateText(InternationalString text) {
            label.updateParamObject(text, 0);
        }

        public static StripeLabelWidget ORANGE(I18NKeys key) {
            return new StripeLabelWidget(key,
                    Palette.MainUIColour.DARK_ORANGE,
                    Palette.MainUIColour.DARK_ORANGE, Palette.Opacity.OPACITY_30);
        }

        public static StripeLabelWidget RED(I18NKeys key) {
            return new StripeLabelWidget(key,
                    Palette.MainUIColour.LIGHT_RED,
                    Palette.MainUIColour.LIGHT_RED, Palette.Opacity.OPACITY_30);
        }

        public static StripeLabelWidget RESEARCH_LOCKED(I18NKeys key) {
            return new StripeLabelWidget(key,
                    Palette.MainUIColour.ORANGE,
                    Palette.MainUIColour.WHITE, Palette.Opacity.OPACITY_60);
        }

        public static Table TEST(StripeLabelWidget stripeLabelWidget) {
            Table table = new Table();

            table.add(stripeLabelWidget).width(800);

            return table;
        }
    }

    public static class StripeWidget extends Table {

        private Palette.Opacity opacity;
        private UIResourceDescriptor uiResourceDescriptor;
        /**
         * A single wrapper stays in the Image; setColor swaps the drawable inside it instead of
         * replacing the Image.
         */
        private final RepeatableDrawable drawable;

        private StripeWidget(UIResourceDescriptor descriptor, Palette.MainUIColour colour, Palette.Opacity opacity, int height) {
            // The drawable is assigned before init, which wraps it in the Image.
            drawable = new RepeatableDrawable(BaseComponentProvider.obtainBackground(descriptor, opacity, colour));

            init(descriptor, opacity, height);
        }

        /**
         * No colour is applied here. setColor can still tint it later with the stored descriptor
         * and opacity.
         */
        private StripeWidget(UIResourceDescriptor descriptor, Palette.Opacity opacity, int height) {
            drawable = new RepeatableDrawable(BaseComponentProvider.obtainBackground(descriptor, opacity));
            init(descriptor, opacity, height);
        }

        private StripeWidget(Palette.MainUIColour colour, Palette.Opacity opacity) {
            this(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_SRTIPE, colour, opacity, 48);
        }


        private void init(UIResourceDescriptor descriptor, Palette.Opacity opacity, int height) {
            this.opacity = opacity;
            this.uiResourceDescriptor = descriptor;
            Image image = new Image(drawable);
            add(image).growX().height(height);

            // Clipping is off, so children may draw past the stripe's bounds.
            this.setClip(false);
        }

        /**
         * This is an overload, not an override: Actor.setColor(Color) still exists and tints the
         * actor instead.
         */
        public void setColor(Palette.MainUIColour colour) {
            drawable.setDrawable(BaseComponentProvider.obtainBackground(uiResourceDescriptor, opacity, colour));
        }

        public static StripeWidget ORANGE() {
            return new StripeWidget(Palette.MainUIColour.DARK_ORANGE, Palette.Opacity.OPACITY_60);
        }

        public static StripeWidget MAKE(Palette.MainUIColour colour, Palette.Opacity opacity) {
            return new StripeWidget(colour, opacity);
        }

        public static StripeWidget STRIPE_BOX(Palette.MainUIColour colour) {
            return new StripeWidget(colour, Palette.Opacity.OPACITY_60);
        }

        /**
         * A taller stripe, 98 instead of 48, using its own stripe region at full opacity.
         */
        public static StripeWidget STRIPE_CONTRACT() {
            return new StripeWidget(UICatalogue.Regions.Coreui.Common.Shapes.YELLOW_REPEATABLE_STRIPE,
                    Palette.Opacity.OPACITY_100, 98);
        }

        public static Table TEST(StripeWidget stripeWidget) {
            Table table = new Table();

            table.add(stripeWidget).width(300);

            return table;
        }

    }

    /**
     * XP icon, optionally stacked with an amount label, at a preferred size of 80 by 130.
     */
    public static class XPRewardWidget extends TableWithPrefSize<XPRewardWidget> {

        private boolean hasLabel;
        private Image xpIcon;
        private InternationalLabel amountLabel;

        public Image getXpIcon() {
            return xpIcon;
        }

        private XPRewardWidget(boolean hasLabel) {
            this.hasLabel = hasLabel;
            setPrefSize(80, 130);

            Stack stack = new Stack();
            Table iconTable = new Table();
            xpIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_XP));
            xpIcon.setScaling(Scaling.fit);
            // The icon cell is 80 wide, matching the preferred width.
            Cell<Image> iconCell = iconTable.add(xpIcon).width(80).expandY().padTop(10);
            stack.add(iconTable);

            if (hasLabel) {
                // amount label sits at the bottom, icon moves to the top
                Table labelTable = new Table();
                // Shows 888 until setExperienceAmount is called.
                amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD,
                        Palette.MainUIColour.LEVEL_XP_BAR, I18NKeys.INTEGER_FORMATTING_VALUE, 888);
                labelTable.add(amountLabel).expandY().bottom();
                stack.add(labelTable);
                // With a label present, the icon drops its 10 top padding and pins to the top.
                iconCell.top().padTop(0);
            }

            add(stack).grow();
        }

        /**
         * Ignored for ICON_ONLY, where amountLabel stays null.
         */
        public void setExperienceAmount(int amount) {
            if (hasLabel) {
                amountLabel.updateParamObject(amount, 0);
            }
        }

        public static XPRewardWidget ICON_ONLY() {
            return new XPRewardWidget(false);
        }

        public static XPRewardWidget XP_AMOUNT() {
            return new XPRewardWidget(true);
        }
    }

    public static class ItemRarityIndicatorWidget extends Table {

        /**
         * Field initialisers run before the constructor body, so this is set when the constructor
         * reads it.
         */
        private UIResourceDescriptor descriptor = UICatalogue.Regions.Coreui.Icons.ICON_UI_RARITY;
        private final Image image;

        private ItemRarityIndicatorWidget(Rarity rarity) {
            // A null rarity throws here, because getColour is called on it.
            image = new Image(BaseComponentProvider.obtainBackground(descriptor, rarity.getColour()));
            image.setScaling(Scaling.fit);

            add(image);
        }

        public void setRarity(Rarity rarity) {
            image.setDrawable(BaseComponentProvider.obtainBackground(descriptor, rarity.getColour()));
        }

        public static ItemRarityIndicatorWidget MAKE(Rarity rarity) {
            return new ItemRarityIndicatorWidget(rarity);
        }
    }

    public static class ItemStateIndicatorWidget extends ImageWithBackgroundWidget {


        private ItemStateIndicatorWidget(ItemState state) {
            // The background opacity comes from the state. LOCKED and the NONE states use
            // OPACITY_0.
            super(state.icon, BaseComponentProvider.obtainBackground(
                            state.bgDescriptor,
                            state.bgOpacity,
                            state.bgColour),
                            state.iconColour);

            int sideSize = state.sideSize;
            setPrefSize(sideSize, sideSize);
        }

        public void setState(ItemState state) {
            setBackground(BaseComponentProvider.obtainBackground(
                    state.bgDescriptor,
                    state.bgOpacity,
                    state.bgColour
            ));
            setImage(state.icon, state.iconColour);

            // Re-applied on every change because the small states are 40 square while the others
            // are 62.
            int sideSize = state.sideSize;
            setPrefSize(sideSize, sideSize);
        }

        public enum ItemState {
            /**
             * Constructor order is background shape, background colour, opacity, icon, icon
             * colour, side size. This differs from the field order below.
             */
            LOCKED(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10_MIRROR,
                    Palette.MainUIColour.DARK_BLUE,
                    Palette.Opacity.OPACITY_0,
                    UICatalogue.Regions.Coreui.Icons.ICON_UI_LOCK,
                    Palette.MainUIColour.LIGHT_BROWN,
                    62),

            UNLOCKED(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10_MIRROR,
                    Palette.MainUIColour.DARK_ORANGE,
                    Palette.Opacity.OPACITY_100,
                    UICatalogue.Regions.Coreui.Icons.ICON_UI_UNLOCK,
                    Palette.MainUIColour.WHITE,
                    62),

            CHECKED(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10_MIRROR,
                    Palette.MainUIColour.DARK_GREEN,
                    Palette.Opacity.OPACITY_100,
                    UICatalogue.Regions.Coreui.Icons.ICON_UI_CHECK_BIG,
                    Palette.MainUIColour.WHITE,
                    62),

            CHECKED_SMALL(
                    UICatalogue.Regions.Coreui.Common.Shapes.GREEN_LEAF_R_10_MIRROR_GRADIENT,
                    Palette.MainUIColour.WHITE,
                    Palette.Opacity.OPACITY_100,
                    UICatalogue.Regions.Coreui.Icons.ICON_UI_CHECK_SMALL,
                    Palette.MainUIColour.WHITE,
                    40),

            EXCLAMATION(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10_MIRROR,
                    Palette.MainUIColour.DARK_GREEN,
                    Palette.Opacity.OPACITY_100,
                    UICatalogue.Regions.Coreui.Icons.ICON_UI_EXCLAMATION,
                    Palette.MainUIColour.WHITE,
                    62),

            /**
             * A null icon hides the image while the background stays transparent.
             */
            NONE(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10_MIRROR,
                    Palette.MainUIColour.BLACK,
                    Palette.Opacity.OPACITY_0,
                    null,
                    Palette.MainUIColour.WHITE,
                    62),

            NONE_SMALL(
                    UICatalogue.Regions.Coreui.Common.Shapes.GREEN_LEAF_R_10_MIRROR_GRADIENT,
                    Palette.MainUIColour.BLACK,
                    Palette.Opacity.OPACITY_0,
                    null,
                    Palette.MainUIColour.WHITE,
                    40);

            public UIResourceDescriptor bgDescriptor;
            public Palette.MainUIColour bgColour;
            public UIResourceDescriptor icon;
            public Palette.Opacity bgOpacity;
            public Palette.MainUIColour iconColour;
            public int sideSize;

            ItemState(UIResourceDescriptor bgDescriptor, Palette.MainUIColour bgcolour,
                      Palette.Opacity bgOpacity,
                      UIResourceDescriptor icon, Palette.MainUIColour iconColour, int sideSize) {
                this.bgDescriptor = bgDescriptor;
                this.bgColour = bgcolour;
                this.icon = icon;
                this.bgOpacity = bgOpacity;
                this.iconColour = iconColour;
                this.sideSize = sideSize;
            }
        }

        public static ItemStateIndicatorWidget MAKE(ItemState state) {
            return new ItemStateIndicatorWidget(state);
        }

    }

    public static class ImageWithBackgroundWidget extends TableWithPrefSize<WidgetsLibrary.ImageWithBackgroundWidget> {

        protected final Image image;

        private ImageWithBackgroundWidget() {
            image = new Image();

            add(image);
        }

        private ImageWithBackgroundWidget(UIResourceDescriptor imageDescriptor, Drawable drawable, Palette.MainUIColour colour) {
            setBackground(drawable);
            image = new Image();
            setImage(imageDescriptor, colour);

            add(image);
        }

        /**
         * getCell works only because every constructor has already added the image.
         */
        public void setImagePadding(float pad) {
            getCell(image).pad(pad);
        }

        public void setImagePadding(float top, float left, float botom, float right) {
            getCell(image).pad(top, left, botom, right);
        }

        /**
         * shape is the image drawn inside. The background is always the radius-10 squircle, and
         * the image is always white.
         */
        public static ImageWithBackgroundWidget R_10(UIResourceDescriptor shape, Palette.Opacity bg, Palette.MainUIColour bgColour) {

            return new WidgetsLibrary.ImageWithBackgroundWidget(shape,
                    BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                            bg, bgColour), Palette.MainUIColour.WHITE);
        }

        public static ImageWithBackgroundWidget RESEARCH_LOCKED() {
            WidgetsLibrary.ImageWithBackgroundWidget widget = new WidgetsLibrary.ImageWithBackgroundWidget(
                    UICatalogue.Regions.Coreui.Icons.ICON_UI_EXCLAMATION,
                    Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Hologram.YELLOW_HOLOGRAPHIC_TRIANGLE_BIG_UP),
                    Palette.MainUIColour.WHITE);
            // With 38 top and 12 bottom padding, 106 - 38 - 12 = 56 is left for the icon, placed
            // low inside the upward triangle.
            widget.setPrefSize(136, 106);
            widget.setImagePadding(38, 0, 12, 0);

            return widget;
        }


        public static ImageWithBackgroundWidget R_10(UIResourceDescriptor shape, Palette.Opacity bg) {
            return R_10(shape, bg, Palette.MainUIColour.WHITE);
        }

        public static ImageWithBackgroundWidget UNIVERSAL(UIResourceDescriptor imageDescriptor, Drawable background) {
            return new ImageWithBackgroundWidget(imageDescriptor, background, Palette.MainUIColour.WHITE);
        }

        public void setImage(UIResourceDescriptor imageDescriptor, Palette.MainUIColour colour) {
            // A null descriptor only hides the image, so its cell and padding remain in the
            // layout.
            if (imageDescriptor == null) {
                image.setVisible(false);
            } else {
                image.setVisible(true);
                image.setDrawable(BaseComponentProvider.obtainBackground(imageDescriptor, colour));
                image.setAlign(Align.center);
                // Alignment and scaling are re-applied with every drawable.
                image.setScaling(Scaling.fit);
            }
        }
    }


}
