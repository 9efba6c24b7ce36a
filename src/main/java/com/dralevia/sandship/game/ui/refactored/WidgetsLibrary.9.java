package com.dralevia.sandship.game.ui.refactored;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class WidgetsLibrary {

    public static class UniversalAmountWidget extends Table {

        public int getAmount() {
            return amount;
        }

        private int amount;

        public int getRequired() {
            return required;
        }

        private int required;
        private boolean slashed = false;

        private ColoringStateType coloringStateType = ColoringStateType.NO_COLORING;
        private LayoutType layoutType = LayoutType.AMOUNT_AND_REQUIRED;

        private Palette.MainUIColour fontColor;

        protected InternationalLabel amountLabel;
        private InternationalLabel requiredLabel;
        private final InternationalLabel slashLabel;
        protected Cell<InternationalLabel> amountLabelCell;

        private UniversalAmountWidget(UIResourceDescriptor backgroundDescriptor, BaseLabel.FontStyle fontStyle,
                                      Palette.MainUIColour fontColor, I18NKeys i18NKeys) {
            this.fontColor = fontColor;
            // Padding
            padLeft(6).padRight(6);

            // Background
            setBackground(BaseComponentProvider.obtainBackground(backgroundDescriptor, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK));

            // Integer and temperature keys start with an int parameter. Every other key starts
            // with a float parameter.
            boolean isNumericValue = I18NKeys.INTEGER_FORMATTING_VALUE == i18NKeys || I18NKeys.DEVICE_PROPERTIES_TEMPERATURE == i18NKeys;

            if (isNumericValue) {
                amountLabel = new InternationalLabel(fontStyle, fontColor, i18NKeys, 0);
                amountLabel.setAlignment(Align.right);
                requiredLabel = new InternationalLabel(fontStyle, fontColor, i18NKeys, 0);
                requiredLabel.setAlignment(Align.right);
            } else { // Float value
                amountLabel = new InternationalLabel(fontStyle, fontColor, i18NKeys, 0.0f);
                amountLabel.setAlignment(Align.right);
                requiredLabel = new InternationalLabel(fontStyle, fontColor, i18NKeys, 0.0f);
                requiredLabel.setAlignment(Align.right);
            }

            slashLabel = new InternationalLabel(fontStyle, fontColor, I18NKeys.SLASH);
            slashLabel.setAlignment(Align.right);

            // slashed is still false here, so the new widget shows only the amount label.
            rebuild();
        }

        private UniversalAmountWidget(BaseLabel.FontStyle fontStyle, Palette.MainUIColour fontColor, I18NKeys i18NKeys) {
            this(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10, fontStyle, fontColor, i18NKeys);
        }


        public void setAmount(int amount) {
            this.amount = amount;
            amountLabel.updateParamObject(amount, 0);

            // The comparison needs a required value on screen, so recoloring is skipped until
            // setRequired or setFloatValues has switched on the slashed layout.
            if (coloringStateType == ColoringStateType.NO_COLORING || !slashed) {
                return;
            }

            updateColorState();
        }

        public void setRequired(int required) {
            // The first call adds the slash and required label to the table. Later calls only
            // update the text.
            if (!slashed) {
                slashed = true;
                rebuild();
            }

            this.required = required;
            requiredLabel.updateParamObject(required, 0);

            if (coloringStateType == ColoringStateType.NO_COLORING) {
                return;
            }

            updateColorState();
        }

        /**
         * When the amount covers the requirement, only the required figure is shown, as the
         * amount, with no slash. Example: 7 of 5 shows "5"; 3 of 5 shows "3/5". In the first
         * branch the required field is not written, so the colour from unslash compares the new
         * amount against the earlier required.
         */
        public void setAndCompareAmounts(int amount, int required) {
            if (amount >= required) {
                setAmount(required);
                unslash();
            } else {
                setAmount(amount);
                setRequired(required);
            }
        }

        /**
         * Only the amount label is recolored now. The stored colour is used again whenever a
         * coloring case falls back to the base colour.
         */
        public void setFontColour(Palette.MainUIColour fontColor) {
            this.fontColor = fontColor;
            amountLabel.setFontColor(fontColor);
        }

        /**
         * Only the text changes. The amount field, the layout and the colour stay as they were.
         */
        public void setSingleFloatValue(float value) {
            amountLabel.updateParamObject(value, 0);
        }

        /**
         * Float values are not kept in amount or required. The colour is worked out from the
         * difference of the arguments. Example: 2.5 of 4.0 gives -1.5.
         */
        public void setFloatValues(float amount, float required) {
            amountLabel.updateParamObject(amount, 0);
            requiredLabel.updateParamObject(required, 0);

            if (!slashed) {
                slashed = true;
                rebuild();
            }

            if (coloringStateType == ColoringStateType.NO_COLORING) {
                return;
            }

            float difference = amount - required;
            updateColorState(difference);
        }

        /**
         * In the second branch the slashed layout is not switched on. The required label shows
         * only if an earlier call already did that.
         */
        public void setAndCompareFloatAmounts(float amount, float required) {
            if (amount >= required) {
                amountLabel.updateParamObject(required, 0);
                unslash();
            } else {
                amountLabel.updateParamObject(amount, 0);
                requiredLabel.updateParamObject(required, 0);
            }

            if (coloringStateType == ColoringStateType.NO_COLORING) {
                return;
            }

            float difference = amount - required;
            updateColorState(difference);
        }

        public UniversalAmountWidget disableBackground() {
            setBackground((Drawable) null);
            return this;
        }

        public UniversalAmountWidget setColoringStateType(ColoringStateType coloringStateType) {
            this.coloringStateType = coloringStateType;
            return this;
        }

        /**
         * This does not rebuild. The new layout takes effect at the next rebuild: the first
         * setRequired, setFloatValues, unslash or reset.
         */
        public UniversalAmountWidget setLayoutType(LayoutType layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        /**
         * AMOUNT_ONLY never shows the required label. REQUIRED_ONLY shows it with no slash and
         * adds no amount cell, so amountLabelCell keeps whatever cell it held before.
         */
        private void rebuild() {
            clearChildren();
            if (layoutType != LayoutType.REQUIRED_ONLY) {
                amountLabelCell = add(amountLabel).right().expandX();
            }
            if (slashed && layoutType != LayoutType.AMOUNT_ONLY) {
                if (layoutType != LayoutType.REQUIRED_ONLY) {
                    add(slashLabel);
                }
                add(requiredLabel);
            }
        }

        /**
         * This rebuilds before recoloring, so the colour is applied to the labels that are now in
         * the table.
         */
        public void unslash() {
            slashed = false;
            rebuild();
            updateColorState();
        }

        @Override
        public void reset() {
            // unslash rebuilds and recolors with the old layout and coloring type. The later
            // updateColorState runs under NO_COLORING and restores the base font colour. The
            // default layout set here takes effect only at the next rebuild.
            unslash();
            required = 0;
            amount = 0;
            coloringStateType = ColoringStateType.NO_COLORING;
            layoutType = LayoutType.AMOUNT_AND_REQUIRED;
            updateColorState();
        }

        private void updateColorState() {
            // The subtraction is done in int before the cast, so values far enough apart wrap
            // around.
            int difference = amount - required;
            updateColorState((float) difference);
        }

        private void updateColorState(float difference) {
            // With REQUIRED_ONLY the amount label may be absent from the table, so the required
            // label carries the colour.
            final BaseLabel labelToRecolor;
            if (layoutType == LayoutType.REQUIRED_ONLY) {
                labelToRecolor = requiredLabel;
            } else {
                labelToRecolor = amountLabel;
            }

            // Example: amount 3, required 5 gives -2. LESS_THAN_COLORING shows LIGHT_RED, and
            // MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING_INPUT shows GREEN.
            switch (coloringStateType) {
                case NO_COLORING:
                    labelToRecolor.setFontColor(fontColor);
                    break;
                case LESS_THAN_COLORING:
                    if (difference < 0) { // Amount less than required
                        labelToRecolor.setFontColor(Palette.MainUIColour.LIGHT_RED);
                    } else { // Amount enough
                        labelToRecolor.setFontColor(fontColor);
                    }
                    break;
                case MORE_THAN_COLORING: // Works for required
                    if (difference > 0) { // Produce more than required
                        labelToRecolor.setFontColor(Palette.MainUIColour.LIGHT_RED);
                    } else {
                        labelToRecolor.setFontColor(fontColor);
                    }
                    // These cases also force the required and slash labels to white, overriding
                    // the font colour they were created with.
                    requiredLabel.setFontColor(Palette.MainUIColour.WHITE);
                    slashLabel.setFontColor(Palette.MainUIColour.WHITE);
                    break;
                case MORE_THAN_OR_EQUAL_COLORING: // Works for required
                    if (difference >= 0) { // More or equal to required
                        labelToRecolor.setFontColor(Palette.MainUIColour.LIGHT_RED);
                    } else {
                        labelToRecolor.setFontColor(fontColor);
                    }
                    requiredLabel.setFontColor(Palette.MainUIColour.WHITE);
                    slashLabel.setFontColor(Palette.MainUIColour.WHITE);
                    break;
                case MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING:
                    if (difference < 0) {
                        labelToRecolor.setFontColor(Palette.MainUIColour.LIGHT_RED);
                    } else if (difference == 0) {
                        labelToRecolor.setFontColor(fontColor);
                    } else {
                        labelToRecolor.setFontColor(Palette.MainUIColour.GREEN);
                    }
                    break;
                case MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING_INPUT:
                    // This case reverses the colours of the case above: a shortfall is green and
                    // an excess is red.
                    if (difference < 0) {
                        labelToRecolor.setFontColor(Palette.MainUIColour.GREEN);
                    } else if (difference == 0) {
                        labelToRecolor.setFontColor(fontColor);
                    } else {
                        labelToRecolor.setFontColor(Palette.MainUIColour.LIGHT_RED);
                    }
                    break;
                // Reaching the limit exactly already counts as reached, so a difference of 0 is
                // red.
                case CAPACITY_REACHED_OR_NOT_COLORING:
                    if (difference < 0) { // Capacity not reached
                        labelToRecolor.setFontColor(fontColor);
                    } else {
                        labelToRecolor.setFontColor(Palette.MainUIColour.LIGHT_RED);
                    }
                    break;
                case MORE_AND_EQUAL_OR_LESS_THAN_COLORING:
                    if (difference < 0) { // Less than required
                        labelToRecolor.setFontColor(Palette.MainUIColour.LIGHT_RED);
                    } else {
                        labelToRecolor.setFontColor(Palette.MainUIColour.GREEN);
                    }
                    break;
                case MORE_AND_EQUAL_OR_LESS_THAN_COLORING_ORANGE:
                    if (difference < 0) { // Less than required
                        labelToRecolor.setFontColor(fontColor);
                    } else {
                        labelToRecolor.setFontColor(Palette.MainUIColour.GREEN);
                    }
                    break;
                case MORE_AND_EQUAL_OR_LESS_THAN_COLORING_ALL:
                    // Only this case recolors all three labels together.
                    if (difference < 0) { // Less than required
                        labelToRecolor.setFontColor(Palette.MainUIColour.LIGHT_RED);
                        slashLabel.setFontColor(fontColor);
                        requiredLabel.setFontColor(fontColor);
                    } else {
                        labelToRecolor.setFontColor(Palette.MainUIColour.GREEN);
                        slashLabel.setFontColor(Palette.MainUIColour.GREEN);
                        requiredLabel.setFontColor(Palette.MainUIColour.GREEN);
                    }
                    break;
                default:
                    labelToRecolor.setFontColor(fontColor);
                    break;
            }
        }

        public static UniversalAmountWidget QUANTITY_ITEM_NO_COLORING_WHITE() {
            return new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE
            ).setColoringStateType(ColoringStateType.NO_COLORING);
        }

        public static UniversalAmountWidget QUANTITY_ITEM_WHITE_WITH_RED_COLORING() {
            return new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE
            ).setColoringStateType(ColoringStateType.MORE_THAN_COLORING);
        }

        /**
         * The coloring type is set twice with the same value. REQUIRED_ONLY applies from the first
         * setRequired, and the colour then goes on the required label.
         */
        public static UniversalAmountWidget UNLOCK_SEGMENT_ITEM() {
            return new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.DARK_ORANGE, I18NKeys.INTEGER_FORMATTING_VALUE
            ).setColoringStateType(ColoringStateType.LESS_THAN_COLORING)
                    .setColoringStateType(ColoringStateType.LESS_THAN_COLORING).setLayoutType(LayoutType.REQUIRED_ONLY);
        }

        public static UniversalAmountWidget MISSING_ITEM() {
            return new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE
            );
        }

        public static UniversalAmountWidget QUANTITY_ITEM() {
            return new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.DARK_ORANGE, I18NKeys.INTEGER_FORMATTING_VALUE
            ).setColoringStateType(ColoringStateType.LESS_THAN_COLORING);
        }

        public static UniversalAmountWidget QUANTITY_ITEM_NO_COLORING() {
            return new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.DARK_ORANGE, I18NKeys.INTEGER_FORMATTING_VALUE
            ).setColoringStateType(ColoringStateType.NO_COLORING);
        }

        public static UniversalAmountWidget QUANTITY_ITEM_WHITE_BOLD_NO_COLORING() {
            return new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE
            ).setColoringStateType(ColoringStateType.NO_COLORING);
        }

        public static UniversalAmountWidget QUANTITY_ITEM_WHITE_34_BOLD_NO_COLORING() {
            return new UniversalAmountWidget(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE
            ).setColoringStateType(ColoringStateType.NO_COLORING);
        }

        /**
         * With MORE_THAN_OR_EQUAL_COLORING, reaching the required value exactly already turns the
         * amount red.
         */
        public static UniversalAmountWidget QUANTITY_ITEM_TRANSPARENT() {
            return new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.DARK_ORANGE, I18NKeys.INTEGER_FORMATTING_VALUE
            ).setColoringStateType(ColoringStateType.MORE_THAN_OR_EQUAL_COLORING).disableBackground();
        }

        public static UniversalAmountWidget CONTRACT_QUANTITY_ITEM() {
            return new UniversalAmountWidget(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM,
                    BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE
            ).setColoringStateType(ColoringStateType.MORE_AND_EQUAL_OR_LESS_THAN_COLORING_ALL);
        }

        public static UniversalAmountWidget DEVICE_UPGRADE_QUANTITY_ITEM() {
            return new UniversalAmountWidget(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM,
                    BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE
            ).setColoringStateType(ColoringStateType.MORE_AND_EQUAL_OR_LESS_THAN_COLORING_ALL);
        }

        public static UniversalAmountWidget CONTRACT_REWARD_AMOUNT() {
            UniversalAmountWidget widget = new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_60_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE
            );
            widget.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));
            // Alignment is set before the layout change. unslash then rebuilds, so REQUIRED_ONLY
            // applies at once and the widget starts with an empty table.
            widget.requiredLabel.setAlignment(Align.center);
            widget.setLayoutType(LayoutType.REQUIRED_ONLY);
            widget.unslash();
            return widget;
        }

        public static UniversalAmountWidget SHIP_UPGRADE_REQUIRED_ITEM() {
            return new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE
            ).setColoringStateType(ColoringStateType.MORE_AND_EQUAL_OR_LESS_THAN_COLORING);
        }

        public static UniversalAmountWidget PUZZLE_THROUGHPUT_ITEM() {
            return new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.FLOAT_FORMATTING_VALUE
            );
        }

        public static UniversalAmountWidget BLUEPRINT_SAVE_THROUGHPUT_ITEM() {
            UniversalAmountWidget widget = new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.DARK_ORANGE, I18NKeys.FLOAT_FORMATTING_VALUE
            ).setColoringStateType(ColoringStateType.MORE_AND_EQUAL_OR_LESS_THAN_COLORING_ORANGE);
            widget.setLayoutType(LayoutType.REQUIRED_ONLY);
            // setLayoutType did not rebuild, so the amount cell from the constructor is still
            // present and can be made non-expanding. The layout switches to REQUIRED_ONLY at the
            // first setRequired or setFloatValues.
            widget.amountLabelCell.expand(false, false);
            widget.layout();

            return widget;
        }

        public static UniversalAmountWidget TEMPERATURE() {
            final UniversalAmountWidget widget = new UniversalAmountWidget(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.DEVICE_PROPERTIES_TEMPERATURE);
            // This replaces the default 40% black background from the constructor.
            final Drawable drawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10, Palette.Opacity.OPACITY_80, Palette.MainUIColour.LIGHT_RED);
            widget.setBackground(drawable);
            return widget;
        }

        public static UniversalAmountWidget RIGHT_PANEL_ITEM() {
            return new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.DARK_ORANGE, I18NKeys.INTEGER_FORMATTING_VALUE
            );
        }

        public static UniversalAmountWidget RIGHT_PANEL_THROUGHPUT_ITEM(boolean isInput) {
            final UniversalAmountWidget widget = new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.DARK_ORANGE, I18NKeys.FLOAT_FORMATTING_VALUE
            );
            // Input rows use reversed colours, so that having less than required reads as green.
            if (isInput) {
                widget.setColoringStateType(ColoringStateType.MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING_INPUT);
            } else {
                widget.setColoringStateType(ColoringStateType.MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING);
            }
            return widget;
        }

        public static UniversalAmountWidget RIGHT_PANEL_PUZZLE_THROUGHPUT_ITEM() {
            final UniversalAmountWidget widget = new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.DARK_ORANGE, I18NKeys.FLOAT_FORMATTING_VALUE
            );
            widget.setColoringStateType(ColoringStateType.MORE_AND_EQUAL_OR_LESS_THAN_COLORING_ORANGE);
            return widget;
        }

        public static UniversalAmountWidget WAREHOUSE_TITLE() {
            final UniversalAmountWidget widget = new UniversalAmountWidget(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.ORANGE, I18NKeys.INTEGER_FORMATTING_VALUE);
            widget.setColoringStateType(ColoringStateType.CAPACITY_REACHED_OR_NOT_COLORING);
            // setRequired(0) switches on the slashed layout. A difference of 0 counts as capacity
            // reached, so the amount starts out red.
            widget.setAmount(0);
            widget.setRequired(0);
            widget.setBackground((Drawable) null);
            return widget;
        }

        public static UniversalAmountWidget INK_INDICATOR() {
            return new UniversalAmountWidget(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.DARK_ORANGE, I18NKeys.INTEGER_FORMATTING_VALUE)
                    .setColoringStateType(ColoringStateType.LESS_THAN_COLORING).setLayoutType(LayoutType.AMOUNT_ONLY);
        }

        protected enum LayoutType {
            AMOUNT_AND_REQUIRED,
            AMOUNT_ONLY,
            REQUIRED_ONLY
        }

        /**
         * Cases under "Amount" compare the amount only. Cases under "Required" also take the
         * required value into account, and some of them recolor the required and slash labels too.
         */
        protected enum ColoringStateType {

            // Amount
            NO_COLORING,
            LESS_THAN_COLORING,

            // Required
            MORE_THAN_COLORING,
            MORE_THAN_OR_EQUAL_COLORING,
            MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING,
            MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING_INPUT,
            CAPACITY_REACHED_OR_NOT_COLORING,
            MORE_AND_EQUAL_OR_LESS_THAN_COLORING,
            MORE_AND_EQUAL_OR_LESS_THAN_COLORING_ORANGE,
            MORE_AND_EQUAL_OR_LESS_THAN_COLORING_ALL;
        }
    }

    public static class LabelAmountTextWidget extends Table {
        protected int amount;
        protected final InternationalLabel amountLabel;

        public int getAmount() {
            return amount;
        }

        private LabelAmountTextWidget(InternationalString textToDisplay) {
            // Background
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

            // Padding
            padLeft(10).padRight(10);

            // Title
            final InternationalLabel labelTitle = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, textToDisplay);
            add(labelTitle);
            // The empty expanding cell pushes the amount label to the right edge, at least 10 from
            // the title.
            add().expandX().padLeft(10);

            amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.ORANGE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            add(amountLabel);
        }

        /**
         * The value is stored so that getAmount matches what the label shows.
         */
        public void setAmount(int amount) {
            this.amount = amount;
            amountLabel.updateParamObject(amount, 0);
        }

        public static LabelAmountTextWidget R_10(InternationalString textToDisplay) {
            return new LabelAmountTextWidget(textToDisplay);
        }
    }

}
