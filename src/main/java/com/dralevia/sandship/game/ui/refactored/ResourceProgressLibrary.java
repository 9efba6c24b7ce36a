/*
 * Builds resource bars as scene2d tables that show an amount in a label, with an optional progress
 * bar and an optional up or down trend arrow. An icon or level badge can sit over the left edge.
 * Instances come from the static factories, which chain builder methods that set flags and child
 * widgets and then call build() to lay out the cells once from those flags. After that,
 * setResourceAmount, updateMaximumAmount, setLabelText and setLevel push new values into the
 * label, bar and arrow cell. Which of these work depends on the parts that were configured before
 * build().
 */
package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ResourceProgressLibrary {



    /**
     * Widget showing progress. Can be fraction, have icons
     */
    public static class ResourceProgressWidget extends TableWithPrefSize<ResourceProgressWidget> {

        /**
         * Feature flags written by the builder methods. build() reads them to lay out cells, and
         * the update methods read them to skip absent parts; changing them after build() does not
         * rebuild the layout.
         */
        private boolean hasIcon;
        private boolean hasLevelIndicator;
        private boolean hasProgress;
        private boolean hasResourceChangeIndicator;
        private boolean hasLabel;

        private Drawable icon;

        /**
         * Created by build() only when an icon drawable was set; otherwise getIconImage returns
         * null.
         */
        private Image iconImage;

        /**
         * Adds a small green plus over the icon; it is only checked when an icon drawable is set.
         */
        private boolean withPlus;

        private WidgetsLibrary.LevelIndicatorWidget levelIndicatorWidget;

        private InternationalLabel valueLabel;

        private WidgetsLibrary.ProgressWidget progressWidget;

        /**
         * Defaults to FRACTIONAL, but valueLabel stays null until addValueLabel runs.
         */
        private LabelType labelType = LabelType.FRACTIONAL;

        /**
         * Last amount set; setResourceAmount compares against it to choose the arrow direction.
         */
        private int resourceAmount;

        private int resourceMaximumAmount;

        private Image resourceChangeUpIndicatorImage;

        private Image resourceChangeDownIndicatorImage;
        /**
         * The sign chooses the arrow: positive shows up, negative shows down, and zero shows none.
         */
        private float resourceChangeFloat;

        /**
         * Assigned only in build() when the change indicator is on. setResourceChangeFloat
         * dereferences it, so that method needs a built widget that has the indicator.
         */
        private Cell resourceChangeCell;

        public Image getIconImage() {
            return iconImage;
        }

        /**
         * Private, so widgets are made through the factories. It sets the squircle region tinted
         * black at 30% opacity, aligns children to the bottom, sets a preferred size of 300x64,
         * and makes the table touchable so it receives input events.
         */
        private ResourceProgressWidget() {
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
            bottom();
            setPrefSize(300, 64);

            setTouchable(Touchable.enabled);
        }

        public int getResourceAmount() {
            return resourceAmount;
        }

        public int getResourceMaximumAmount() {
            return resourceMaximumAmount;
        }

        /**
         * Only stores the value; the label and bar show it on the next setResourceAmount. Use
         * updateMaximumAmount to refresh them at once.
         */
        public void setResourceMaximumAmount(int resourceMaximumAmount) {
            this.resourceMaximumAmount = resourceMaximumAmount;
        }

        /**
         * Writes the maximum into label parameter 1, which is the second slot of the fractional
         * label, and into the bar. Both calls are unconditional, so a value label and a progress
         * widget must be configured.
         */
        public void updateMaximumAmount(int resourceMaximumAmount) {
            this.resourceMaximumAmount = resourceMaximumAmount;
            valueLabel.updateParamObject(resourceMaximumAmount, 1);
            progressWidget.setMaxAmount(this.resourceMaximumAmount);
        }

        /**
         * Does nothing unless the label was created as STRING. The font is scaled to the widget
         * width less 80; for example, a 300-wide widget gives 220.
         */
        public void setLabelText(String text) {
            if(labelType == LabelType.STRING) {
                valueLabel.updateParamObject(text ,0);
                valueLabel.setFontScaleForWidth(getWidth() - 80f);
            }
        }


        public void setResourceAmount(int resourceAmount) {
            // The arrow logic must run before the field is overwritten below, because it compares
            // the old amount with the new one.
            if(hasResourceChangeIndicator) {
                // A full or empty amount clears the arrow. Otherwise a rise shows up, a fall shows
                // down, and an equal amount leaves the arrow as it was. With maximum 100 and old
                // amount 40, setting 55 shows up, 30 shows down, and 100 clears it.
                if(resourceAmount >= resourceMaximumAmount || resourceAmount == 0) {
                    setResourceChangeFloat(0);
                } else {
                    if(this.resourceAmount < resourceAmount) {
                        setResourceChangeFloat(1);
                    } else if(this.resourceAmount > resourceAmount) {
                        setResourceChangeFloat(-1);
                    }
                }
            }

            this.resourceAmount = resourceAmount;

            // FRACTIONAL refreshes both amount and maximum, and NUMERICAL refreshes only the
            // amount. A STRING label is left to setLabelText.
            if(hasLabel) {
                if(labelType == LabelType.FRACTIONAL) {
                    valueLabel.updateParamObject(resourceAmount, 0);
                    valueLabel.updateParamObject(resourceMaximumAmount, 1);
                }
                if(labelType == LabelType.NUMERICAL) {
                    valueLabel.updateParamObject(resourceAmount, 0);
                }
            }
            if(hasProgress) {
                progressWidget.setValue(resourceAmount);
                // The maximum is applied again on each call, so a value stored through
                // setResourceMaximumAmount shows up here.
                progressWidget.setMaxAmount(resourceMaximumAmount);
            }
        }

        /**
         * Build the resource progress
         */
        protected ResourceProgressWidget build() {


            // With the arrow, the first row has two columns: the label (or an empty growing cell),
            // then a 24-unit arrow cell. The bar spans both columns in the second row. STRING
            // labels get 10 units of bottom padding in both layouts.
            if(hasResourceChangeIndicator) {
                //we have resource change indicator
                //add label to the left

                if(hasLabel) {
                    Cell<InternationalLabel> cell = add(valueLabel).growX().padLeft(24);
                    if(labelType == LabelType.STRING) {
                        cell.padBottom(10);
                    }
                } else {
                    add().growX();
                }
                // The cell starts with the down arrow; setResourceChangeFloat later swaps or
                // clears its actor.
                resourceChangeCell = add(resourceChangeDownIndicatorImage).size(24).pad(5);

                row();
                if(hasProgress) {
                    add(progressWidget).growX().colspan(2);
                }
            } else {
                // Without the arrow, the layout is a single column: the label row, then the bar,
                // or a 16-high empty cell when there is no bar.
                if(hasLabel) {
                    Cell<InternationalLabel> cell = add(valueLabel).growX();
                    if(labelType == LabelType.STRING) {
                        cell.padBottom(10);
                    }
                    row();
                }
                if(hasProgress) {
                    add(progressWidget).growX();
                } else {
                    add().height(16);
                }
            }

            // The icon and level badge are added with addActor rather than as cells, so the table
            // layout ignores them. A negative x places them over the left edge; the 64x64 icon
            // sits at -26. An icon drawable wins over a level indicator when both flags are set.
            if(hasIcon) {
                iconImage = new Image(icon);
                iconImage.setScaling(Scaling.fillY);
                iconImage.setSize(64, 64);
                iconImage.setPosition(-26, 0);
                addActor(iconImage);

                // The plus badge is 24x24 at x -20, over the icon's lower-left area.
                if(withPlus) {
                    Image plusImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_PLUS_SMALL, Palette.MainUIColour.GREEN));
                    plusImage.setSize(24, 24);
                    plusImage.setPosition(-20, 0);
                    addActor(plusImage);
                }
            } else if(hasLevelIndicator) {
                // The badge is 64x64 at x -32, so half its width lies left of the table.
                levelIndicatorWidget.setSize(64, 64);
                levelIndicatorWidget.setPosition(-32, 0);
                addActor(levelIndicatorWidget);
            }


            return this;
        }

        public ResourceProgressWidget Icon(Drawable icon) {
            return Icon(icon, false);
        }
        /**
         * Records the drawable and plus flag; the Image itself is created only in build().
         */
        public ResourceProgressWidget Icon(Drawable icon, boolean withPlus) {
            this.icon = icon;
            hasIcon = true;
            this.withPlus = withPlus;
            return this;
        }

        /**
         * Clears hasIcon so build() uses the level badge. Calling Icon(Drawable) afterwards sets
         * hasIcon again, and the icon then takes priority.
         */
        public ResourceProgressWidget Icon(WidgetsLibrary.LevelIndicatorWidget levelIndicatorWidget) {
            this.levelIndicatorWidget = levelIndicatorWidget;
            hasIcon = false;
            hasLevelIndicator = true;
            return this;
        }
        /**
         * Calls setForcedFill on the progress widget for level 20 and above without checking
         * hasProgress, so a progress widget is needed. The badge is updated only if a level
         * indicator was set.
         */
        public ResourceProgressWidget setLevel(int level) {


            if(level >= 20) {
                progressWidget.setForcedFill(true);
            }

            if(hasLevelIndicator) {
                levelIndicatorWidget.setLevel(level);
            }

            return this;
        }

        public ResourceProgressWidget Progress(WidgetsLibrary.ProgressWidget progressWidget) {
            this.progressWidget = progressWidget;
            hasProgress = true;
            return this;
        }

        /**
         * Creates both arrows up front so setResourceChangeFloat can swap them into the cell. They
         * come from the same region and differ only in the last createRegion argument. The down
         * arrow is tinted red and the up arrow green, both scaled to fit their 24-unit cell.
         */
        public ResourceProgressWidget addResourceChangeIndicator() {
            hasResourceChangeIndicator = true;
            // setup drawables
            resourceChangeUpIndicatorImage = new Image(Sandship.API().UIResources().createRegion(UICatalogue.Regions.Coreui.Icons.ICON_UI_ARROW_SMALL, false, true));
            resourceChangeDownIndicatorImage = new Image(Sandship.API().UIResources().createRegion(UICatalogue.Regions.Coreui.Icons.ICON_UI_ARROW_SMALL, false, false));

            resourceChangeDownIndicatorImage.setColor(Palette.MainUIColour.LIGHT_RED.getColourValue());
            resourceChangeUpIndicatorImage.setColor(Palette.MainUIColour.GREEN.getColourValue());

            resourceChangeUpIndicatorImage.setScaling(Scaling.fit);
            resourceChangeDownIndicatorImage.setScaling(Scaling.fit);

            return this;
        }

        /**
         * The label's I18N key and starting parameters follow the type: two zeros for a fraction,
         * one zero for a number, and an empty string for text. These are the parameter slots that
         * updateParamObject indexes later.
         */
        public ResourceProgressWidget addValueLabel(LabelType labelType) {
            hasLabel = true;

            this.labelType = labelType;

            switch (labelType) {
                case FRACTIONAL:
                    valueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FRACTION, 0, 0);
                    break;
                case NUMERICAL:
                    valueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
                    break;
                case STRING:
                    valueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
                    break;
            }

            valueLabel.setAlignment(Align.center);
            return this;
        }

        /**
         * Uses MathUtils.isEqual, so a value within its default tolerance of zero removes the
         * arrow with setActor(null) instead of choosing a direction.
         */
        public void setResourceChangeFloat(float resourceChangeFloat) {
            this.resourceChangeFloat = resourceChangeFloat;

            if(MathUtils.isEqual(resourceChangeFloat, 0)) {
                resourceChangeCell.setActor(null);
            } else {
                if(this.resourceChangeFloat > 0) {
                    resourceChangeCell.setActor(resourceChangeUpIndicatorImage);
                } else if(this.resourceChangeFloat < 0) {
                    resourceChangeCell.setActor(resourceChangeDownIndicatorImage);
                }
            }
        }

        public enum LabelType {
            FRACTIONAL, NUMERICAL, STRING;
        }

        /**
         * Each factory finishes with build(), which reads the flags set by the earlier calls. This
         * one gives a dark orange bar, a credit icon with a plus badge, and a fraction label.
         */
        public static ResourceProgressWidget CREDIT_RESOURCE_PROGRESS () {
            return new ResourceProgressWidget()
                    .Progress(WidgetsLibrary.ProgressWidget.BIG(Palette.MainUIColour.DARK_ORANGE))
                    .Icon(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_RESOURCEWIDGET_CREDIT), true)
                    .addValueLabel(LabelType.FRACTIONAL)
                    .build();
        }

        /**
         * Has no progress widget, so build() adds the 16-high spacer below the numeric label and
         * setResourceAmount skips the bar.
         */
        public static ResourceProgressWidget YIK_RESOURCE_PROGRESS() {
            return new ResourceProgressWidget()
                    .Icon(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_RESOURCEWIDGET_YIK))
                    .addValueLabel(LabelType.NUMERICAL)
                    .build();
        }

        /**
         * Same layout as the Yik widget, but with the plus badge over the icon.
         */
        public static ResourceProgressWidget CRYSTAL_RESOURCE_PROGRESS () {
            return new ResourceProgressWidget()
                    .Icon(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_RESOURCEWIDGET_GEM), true)
                    .addValueLabel(LabelType.NUMERICAL)
                    .build();
        }

        /**
         * A blue bar under a numeric label, so the maximum appears only in the bar and not in the
         * text.
         */
        public static ResourceProgressWidget ENERGY_RESOURCE_PROGRESS () {
            return new ResourceProgressWidget()
                    .Icon(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_RESOURCEWIDGET_ENERGY))
                    .Progress(WidgetsLibrary.ProgressWidget.BIG(Palette.MainUIColour.BLUE))
                    .addValueLabel(LabelType.NUMERICAL)
                    .build();
        }

        /**
         * The only factory with the change indicator, so only this widget gets the two-column
         * layout and the trend arrow.
         */
        public static ResourceProgressWidget SUBSTANCE_RESOURCE_PROGRESS() {
            return new ResourceProgressWidget()
                    .Icon(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_RESOURCEWIDGET_SUBSTANCE))
                    .Progress(WidgetsLibrary.ProgressWidget.BIG(Palette.MainUIColour.DARK_ORANGE))
                    .addValueLabel(LabelType.FRACTIONAL)
                    .addResourceChangeIndicator()
                    .build();
        }

        /**
         * Uses a level badge instead of an icon, plus a free-text label. Bar values come from
         * setResourceAmount, and setLabelText supplies the text.
         */
        public static ResourceProgressWidget PLAYER_LEVEL_PROGRESS() {
            return new ResourceProgressWidget()
                    .Icon(WidgetsLibrary.LevelIndicatorWidget.MAKE())
                    .Progress(WidgetsLibrary.ProgressWidget.BIG(Palette.MainUIColour.LIGHT_BLUE))
                    .addValueLabel(LabelType.STRING)
                    .build();

        }

    }
}
