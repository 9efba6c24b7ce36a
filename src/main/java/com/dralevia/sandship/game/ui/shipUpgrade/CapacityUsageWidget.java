/*
 * Shows a two-column panel with a right-aligned header, a capacity bar and a usage bar. The
 * capacity bar's dark blue fill is scaled to capacity over maxCapacity. The usage bar has a
 * triangle pointer with a per-second rate label beneath it. setUsagePercent slides the pointer
 * group, and while that action runs, act keeps the orange usage fill as wide as the pointer's
 * centre. setUsageSpeed turns the usage row orange or light red and reads the usage last stored by
 * setUsagePercent, so the colour depends on which percentage was set before it. setMaxCapacity has
 * to be called before setCapacity.
 */
package com.dralevia.sandship.game.ui.shipUpgrade;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

class CapacityUsageWidget extends TableWithPrefSize {

    private InternationalLabel usageLabel;
    private InternationalLabel capacityLabel;
    private Image usageBgImage;
    private Image capacityBgImage;
    private Group pointerGroup;
    private Image progressPointer;
    private InternationalLabel progressLabel;
    private int capacity;
    private int maxCapacity;
    private float usage;
    /**
     * Full width of each bar (200), used as the 100% reference when the fills are resized.
     */
    private float capacityBaseWidth;
    private float usageBaseWidth;
    /**
     * True only between the first and last runnables of the pointer action; act resizes the usage
     * fill only while it is set.
     */
    private boolean pointerAnimating;

    /**
     * Each row has a label column on the left and a 200-wide bar column on the right, with rows
     * stacked in this order.
     */
    public CapacityUsageWidget() {
        addHeader();
        row().padTop(6);
        addCapacity();
        row().padTop(4);
        addUsage();
    }

    private void addHeader() {
        InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.SUBSTANCE);
        label.toUpperCase();
        label.setAlignment(Align.right);

        // The empty cell fills the label column, so the header sits above the bar column.
        add();
        add(label).right();
    }

    private void addCapacity() {
        Label label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.DARK_BLUE, I18NKeys.CAPACITY);
        label.setAlignment(Align.right);

        add(label).right().padRight(9);

        capacityLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, 0);
        capacityLabel.setAlignment(Align.center);

        final Group group = new Group();
        group.setSize(200, 32);


        UIResourceDescriptor shapeDrawable = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE;


        // The faint brown image stays full width as a track, and the blue image added over it is
        // the one setCapacity narrows.
        Drawable bgColor = BaseComponentProvider.obtainBackground(shapeDrawable, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BROWN);
        Image bgShadeImage = new Image(bgColor);
        bgShadeImage.setSize(group.getWidth(), group.getHeight());
        group.addActor(bgShadeImage);

        capacityBaseWidth = group.getWidth();


        Drawable bgDrawable = BaseComponentProvider.obtainBackground(shapeDrawable, Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_BLUE);
        capacityBgImage = new Image(bgDrawable);
        capacityBgImage.setSize(group.getWidth(), group.getHeight());

        group.addActor(capacityBgImage);


        group.addActor(capacityLabel);
        // Centred horizontally, with its bottom at the vertical middle of the bar.
        capacityLabel.setPosition(group.getWidth() / 2 - capacityLabel.getWidth() / 2, group.getHeight() / 2);

        add(group);
    }

    private void addUsage() {
        usageLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.DARK_ORANGE, I18NKeys.USAGE);
        usageLabel.setAlignment(Align.right);

        add(usageLabel).right().top().padRight(9);

        final Group group = new Group();
        group.setSize(200, 80);

        // declare objects
        pointerGroup = new Group();
        progressPointer = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Hologram.YELLOW_HOLOGRAPHIC_TRIANGLE_RIGHT));
        // Turns the right-pointing triangle 90 degrees about its centre so it points up at the
        // bar.
        progressPointer.setRotation(90);
        progressPointer.setOrigin(Align.center);
        progressLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.DARK_ORANGE, I18NKeys.FLOAT_PER_SECOND, 0f);
        progressLabel.setAlignment(Align.center);
        // position it
        progressLabel.setPosition(progressPointer.getWidth() / 2, 0);
        // Stacks the pointer directly on top of the rate label inside the pointer group.
        progressPointer.setY(progressLabel.getHeight());


        pointerGroup.setWidth(progressPointer.getWidth());
        pointerGroup.setHeight(50f);

        pointerGroup.addActor(progressLabel);
        pointerGroup.addActor(progressPointer);

        // The pointer group spans y 10 to 60 and the bars are placed at y 50, so the pointer and
        // rate hang below the bar.
        pointerGroup.setY(10f);


        UIResourceDescriptor shapeDrawable = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE;
        Drawable bgColor = BaseComponentProvider.obtainBackground(shapeDrawable, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BROWN);
        Image bgShadeImage = new Image(bgColor);
        bgShadeImage.setSize(group.getWidth(), 32);

        Drawable bgDrawable = BaseComponentProvider.obtainBackground(shapeDrawable, Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_ORANGE);
        usageBgImage = new Image(bgDrawable);
        usageBgImage.setSize(group.getWidth(), 32);

        usageBaseWidth = usageBgImage.getWidth();

        bgShadeImage.setY(pointerGroup.getHeight());
        usageBgImage.setY(pointerGroup.getHeight());

        group.addActor(bgShadeImage);

        group.addActor(usageBgImage);
        group.addActor(pointerGroup);
        add(group);

    }

    public void setMaxCapacity(int maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    /**
     * The fill width is capacityBaseWidth * capacity / maxCapacity in float math, so capacity 30
     * of 120 gives 200 * 30 / 120 = 50.
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;

        capacityLabel.updateParamObject(capacity, 0);

        capacityBgImage.setWidth(capacityBaseWidth * capacity / maxCapacity);
    }

    public void setUsageSpeed(float speed) {
        progressLabel.updateParamObject(speed, 0);
        // Re-applies the label position after its text changes.
        progressLabel.setPosition(progressPointer.getWidth() / 2, 0);

        // Red when the rate is negative, or when the stored usage is exactly 0 or 1 (1 includes
        // any value that setUsagePercent clamped down); orange otherwise.
        if (speed < 0 || usage == 0 || usage == 1) {
            progressLabel.setFontColor(Palette.MainUIColour.LIGHT_RED);
            usageLabel.setFontColor(Palette.MainUIColour.LIGHT_RED);
            usageBgImage.setDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_100, Palette.MainUIColour.LIGHT_RED));
            progressPointer.setDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Hologram.RED_HOLOGRAPHIC_TRIANGLE_RIGHT));
        } else {
            progressLabel.setFontColor(Palette.MainUIColour.DARK_ORANGE);
            usageLabel.setFontColor(Palette.MainUIColour.DARK_ORANGE);
            usageBgImage.setDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_ORANGE));
            progressPointer.setDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Hologram.YELLOW_HOLOGRAPHIC_TRIANGLE_RIGHT));
        }
    }

    /**
     * The target x is the usage point on the bar minus half the pointer width, so the pointer
     * centres on it. For example, usage 0.5 on a 200-wide bar with a 20-wide pointer gives 100 -
     * 10 = 90.
     */
    public void setUsagePercent(float usage) {
        this.usage = usage;
        if (this.usage > 1f) this.usage = 1f;

        float pointerPos = usageBaseWidth * this.usage - pointerGroup.getWidth() / 2f;

        // Negative usage would put the pointer centre left of the bar start, so the target is
        // clamped to keep the centre at x 0 or beyond.
        if (pointerPos < -pointerGroup.getWidth() / 2f) {
            pointerPos = -pointerGroup.getWidth() / 2f;
        }

        // Drops any unfinished move, so a new sequence does not compete with the old one for
        // position or the flag.
        pointerGroup.clearActions();
        // The sequence sets the flag, snaps the pointer to x 0, eases it to the target over 0.5 s
        // with pow2, then clears the flag, so the fill regrows from zero on every call. The
        // group's y is read once here.
        pointerGroup.addAction(Actions.sequence(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        pointerAnimating = true;
                    }
                }),
                Actions.moveTo(0, pointerGroup.getY(), 0),
                Actions.moveTo(pointerPos, pointerGroup.getY(), 0.5f, Interpolation.pow2),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        pointerAnimating = false;
                    }
                }))
        );
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (pointerAnimating) {
            // The fill width follows the pointer's centre. At the end of the move it equals
            // usageBaseWidth * usage, e.g. 90 + 10 = 100.
            usageBgImage.setWidth(pointerGroup.getX() + pointerGroup.getWidth() / 2f);
        }
    }
}
