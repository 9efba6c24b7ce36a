/*
 * Builds a holographic ship preview: a ship hologram image, a tinted cell background inside its
 * own container group, and three stripe panels on each side. calculateSizes fits this group to the
 * current stage. It must run before animate, which reads this group's width and height to slide
 * the panels outward from the middle and stretch the background open. showRepair converts the
 * world-space bounds of ship parts matching the given tags into local coordinates and places a
 * lazily cached warning widget over each part. hideRepair only hides those widgets, so they are
 * reused on the next showRepair.
 */
package com.dralevia.sandship.game.ui.shipUpgrade;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.util.RepeatableDrawable;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipHolographicView;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import static com.badlogic.gdx.math.Interpolation.pow2;
import static com.badlogic.gdx.math.MathUtils.random;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.dralevia.sandship.game.Sandship.API;
import static com.dralevia.sandship.runtime.ui.Palette.MainUIColour.DARK_ORANGE;
import static com.dralevia.sandship.runtime.ui.Palette.Opacity.OPACITY_30;

class ShipViewWidget extends Group {

    /**
     * Scratch vector reused by worldToLocalSpace for the world-to-screen-to-UI conversion, so no
     * vector is allocated per part.
     */
    private Vector3 temp = new Vector3();
    /**
     * Result buffer returned by worldToLocalSpace; every call overwrites it, so callers must copy
     * its values before converting again.
     */
    private Vector2 temp2 = new Vector2();

    private Image background;


    private Image leftTopPanel, leftMidPanel, leftBottomPanel;
    private Image rightTopPanel, rightMidPanel, rightBottomPanel;

    private ShipHologramImage shipImage;
    /**
     * Holds only the background, so the background can be scaled around its centre without
     * transforming the ship or the panels.
     */
    private Group bgContainer;

    /**
     * One warning widget per ship part, created on first use and kept as a child of this group;
     * entries are never removed, so hideRepair reaches every widget ever shown.
     */
    private final ObjectMap<ViewComponent, WarningWidget> warningWidgetCache = new ObjectMap<>();

    public ShipViewWidget() {

        RepeatableDrawable drawable = new RepeatableDrawable(BaseComponentProvider.obtainBackground(
                UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_CELL,
                OPACITY_30,
                DARK_ORANGE
        ));

        background = new Image(drawable);

        leftTopPanel = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_SRTIPE, OPACITY_30, DARK_ORANGE));
        leftMidPanel = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_SRTIPE, OPACITY_30, DARK_ORANGE));
        leftBottomPanel = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_SRTIPE, OPACITY_30, DARK_ORANGE));

        rightTopPanel = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_SRTIPE, OPACITY_30, DARK_ORANGE));
        rightMidPanel = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_SRTIPE, OPACITY_30, DARK_ORANGE));
        rightBottomPanel = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_SRTIPE, OPACITY_30, DARK_ORANGE));


        shipImage = new ShipHologramImage();

        bgContainer = new Group();
        bgContainer.addActor(background);

        // Runs after shipImage exists because it installs the hologram drawable on it; it also
        // needs the API's component and rendering services at construction time.
        configure();

        // Children draw in insertion order, so the ship is drawn first and the 30%-opacity
        // background and the stripe panels are layered over it.
        addActor(shipImage);
        addActor(bgContainer);
        addActor(leftTopPanel);
        addActor(leftMidPanel);
        addActor(leftBottomPanel);
        addActor(rightTopPanel);
        addActor(rightMidPanel);
        addActor(rightBottomPanel);
    }

    public void calculateSizes() {
        // Attaches the stage explicitly so its dimensions are available below even if this group
        // has not been added to it yet.
        setStage(API().UIController().UserInterface().getStage());

        // Takes the width left after reserving 849 pixels and derives the height at a 1.3 aspect
        // ratio; if that height exceeds the stage height minus 370, the height is capped and the
        // width is derived back from it. On a 1920x1080 stage, width 1071 gives height about 824,
        // which is over 710, so the height becomes 710 and the width 923.
        float width = getStage().getWidth() - 836 - 13;
        float height = width / 1.3f;
        if(height > (getStage().getHeight() - 222 - 148)){
            height = (getStage().getHeight() - 222 - 148);
            width = height * 1.3f;
        }

        // The ship image is 40 pixels shorter than the background and keeps the same 1.3 ratio;
        // with height 710 it becomes 871 by 670.
        float imageSize = height - 40;
        float shipWidth = imageSize * 1.3f;

        shipImage.setSize(shipWidth, imageSize);
        shipImage.setX(leftTopPanel.getWidth() * 2);
        shipImage.setY(leftTopPanel.getHeight() / 2);

        background.setSize(width, height);
        bgContainer.setSize(background.getWidth(), background.getHeight());
        // A centre origin makes the horizontal scale in animate open the background from its
        // middle outward.
        bgContainer.setOrigin(Align.center);

        // The total width reserves one panel width on each side of the background, which is why
        // bgContainer is then shifted right by one panel width.
        setSize(bgContainer.getWidth() + leftTopPanel.getWidth() * 2, bgContainer.getHeight());

        bgContainer.setX(leftTopPanel.getWidth());
    }

    /**
     * Looks up the initial holographic ship view component and wraps it, together with the
     * renderer, in the drawable that the ship image renders; called from the constructor.
     */
    public void configure() {
        // TODO: declare some api for that
        ShipHolographicView view = (ShipHolographicView) API().Components().viewFor(ComponentIDLibrary.ViewComponents.SHIPINITIALHOLOGRAPHICVIEW);

        RenderingInterface renderingInterface = API().Render().getRenderingInterface();
        ShipHologramImageDrawable shipHologramImageDrawable = new ShipHologramImageDrawable(renderingInterface, view);
        shipImage.setShipHologramImageDrawable(shipHologramImageDrawable);
    }

    public void setShipCameraZoom(float cameraZoom) {
        shipImage.setCameraZoom(cameraZoom);
    }

    public void setShipSize(int width, int height, boolean forced) {
        if (forced)
            shipImage.setForcedShipSize(width, height);
        else
            shipImage.setShipSize(width, height);
    }

    /**
     * Requires calculateSizes to have set this group's size first. The panels start at the
     * horizontal centre, the left ones ending at the middle and the right ones starting there. All
     * of them slide to the outer edges over 0.5 s with pow2 easing while keeping their vertical
     * slot.
     */
    public void animate() {
        leftBottomPanel.setPosition(getWidth() / 2 - leftTopPanel.getWidth(), 0);
        leftMidPanel.setPosition(getWidth() / 2 - leftTopPanel.getWidth(), getHeight() / 2 - leftMidPanel.getHeight() / 2);
        leftTopPanel.setPosition(getWidth() / 2 - leftTopPanel.getWidth(), getHeight() - leftTopPanel.getHeight());

        // panels start from the center
        rightTopPanel.setPosition(getWidth() / 2, getHeight() - rightTopPanel.getHeight());
        rightMidPanel.setPosition(getWidth() / 2, getHeight() / 2 - rightMidPanel.getHeight() / 2);
        rightBottomPanel.setPosition(getWidth() / 2, 0);

        // background animate

        bgContainer.setScale(0, 1);
        // Clearing pending actions first lets animate run again mid-animation without two
        // sequences acting on the same actor; each panel below does the same.
        bgContainer.clearActions();
        // Transform is on only while scaling, because a Group drawn without transform ignores its
        // scale; it is switched off again once full width is reached.
        bgContainer.addAction(sequence(run(new Runnable() {
            @Override
            public void run() {
                bgContainer.setTransform(true);
            }
        }), scaleTo(1, 1, 0.5f, pow2), run(new Runnable() {
            @Override
            public void run() {
                bgContainer.setTransform(false);
            }
        })));

        leftTopPanel.clearActions();
        // After arriving, the top-left panel blinks once after a 0.5 s pause, the mid panels blink
        // twice at once, the bottom-right blinks once after 0.35 s, and the bottom-left and
        // top-right only move.
        leftTopPanel.addAction(sequence(moveTo(0, leftTopPanel.getY(), 0.5f, pow2), delay(0.5f), fadeOut(0.12f), fadeIn(0.12f)));

        leftMidPanel.clearActions();
        leftMidPanel.addAction(sequence(moveTo(0, leftMidPanel.getY(), 0.5f, pow2), fadeOut(0.05f), fadeIn(0.05f), fadeOut(0.05f), fadeIn(0.05f)));

        leftBottomPanel.clearActions();
        leftBottomPanel.addAction(moveTo(0, leftBottomPanel.getY(), 0.5f, pow2));


        rightTopPanel.clearActions();
        rightTopPanel.addAction(moveTo(getWidth() - rightTopPanel.getWidth(), rightTopPanel.getY(), 0.5f, pow2));

        rightMidPanel.clearActions();
        rightMidPanel.addAction(sequence(moveTo(getWidth() - rightMidPanel.getWidth(), rightMidPanel.getY(), 0.5f, pow2), fadeOut(0.05f), fadeIn(0.05f), fadeOut(0.05f), fadeIn(0.05f)));

        rightBottomPanel.clearActions();
        rightBottomPanel.addAction(sequence(moveTo(getWidth() - rightBottomPanel.getWidth(), rightBottomPanel.getY(), 0.5f, pow2), delay(0.35f), fadeOut(0.05f), fadeIn(0.05f)));

        shipImage.clearActions();
        // The ship starts at 20% alpha and, after a random delay of up to 0.2 s, fades to full
        // alpha over 0.5 s using the ship controller's shake interpolation.
        shipImage.getColor().a = 0.2f;

        shipImage.addAction(sequence(delay(random(0.2f), alpha(1, 0.5f, ShipController.shakeInterpolation))));
    }

    /**
     * Tags select which ship parts get a warning; a part warned before reuses its widget. Widgets
     * for parts not returned here keep their current visibility, and only hideRepair hides them.
     */
    public void showRepair(Tags tags) {

        Iterable<ViewComponent> parts = shipImage.getParts(tags);
        for (ViewComponent part : parts) {
            WarningWidget widget = getWarningWidget(part);

            Position position = part.getTransform().position;

            // The returned vector is the shared buffer, so its coordinates are copied into locals
            // before the second conversion overwrites it.
            Vector2 topLeft = worldToLocalSpace(position.getX(), position.getY());
            float left = topLeft.x;
            float bottom = topLeft.y;

            Size size = part.getTransform().size;
            // Opposite corner of the part's world rectangle; subtracting the two converted corners
            // gives the part's size in local pixels.
            Vector2 topRight = worldToLocalSpace(position.getX() + size.getWidth(), position.getY() + size.getHeight());
            float width = topRight.x - left;
            float height = topRight.y - bottom;

            // The layout inside the widget is fixed: a 136 by 106 sign at its origin, the hologram
            // at x 156 with the top of its preferred height level with the sign's top, and the
            // text at 405, 179.
            widget.setWarningSignSize(136, 106);
            widget.setHologramOffset(156, 106 - widget.getHologramPrefHeight());
            widget.setWarningTextOffset(405, 179);

            // center the warning sign (136 x 106) on the part
            float warningX = left + width / 2 - 68;
            // For example, a part spanning local x 300 to 400 and y 200 to 260 has centre 350,
            // 230, so the widget is placed at 282, 177.
            float warningY = bottom + height / 2 - 53;
            widget.setPosition(warningX, warningY);

            widget.setVisible(true);
        }
    }

    /**
     * Maps a world point to this group's coordinates: world to screen through the ship image's
     * view, screen to UI space through SpaceUtils, then stage to local. The result is the shared
     * temp2, valid only until the next call.
     */
    private Vector2 worldToLocalSpace(float worldX, float worldY) {
        temp.set(worldX, worldY, 0);
        shipImage.worldToScreenSpace(temp);
        SpaceUtils.touchToUISpace(temp);

        temp2.set(temp.x, temp.y);
        stageToLocalCoordinates(temp2);

        return temp2;
    }

    /**
     * Only hides the cached widgets; they stay children of this group so showRepair can reuse
     * them.
     */
    public void hideRepair() {

        for (ObjectMap.Entry<ViewComponent, WarningWidget> entry : warningWidgetCache) {
            entry.value.setVisible(false);
        }
    }

    /**
     * Creates and adds a widget the first time a part is seen; later calls return the same
     * instance, so each part has at most one widget child.
     */
    private WarningWidget getWarningWidget(ViewComponent part) {
        if(!warningWidgetCache.containsKey(part)) {
            WarningWidget widget = new WarningWidget();
            warningWidgetCache.put(part, widget);
            addActor(widget);
        }
        return warningWidgetCache.get(part);
    }

    /**
     * Warning marker for one part: a sign, a hologram square rotated 45 degrees about its centre,
     * an upper-case localized warning label, and a line image drawn between the hologram and the
     * label. Positions set through the offset methods are relative to this widget.
     */
    private static class WarningWidget extends WidgetGroup {

        private WarningSign warningSign;
        private Image hologram;
        private InternationalLabel warningText;

        private ConnectionLineDrawable connectionLineDrawable;

        private WarningWidget() {
            warningSign = new WarningSign();
            addActor(warningSign);

            hologram = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Hologram.RED_HOLOGRAPHIC_SQUARE_R_10));
            hologram.setOrigin(Align.center);
            hologram.setRotation(45);
            addActor(hologram);

            warningText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.BITTERSWEET, I18NKeys.WARNING);
            warningText.setAlignment(Align.bottomLeft);
            warningText.toUpperCase();
            addActor(warningText);

            // The line drawable takes the hologram and label actors, and its image is added last
            // so it draws above the other children.
            connectionLineDrawable = new ConnectionLineDrawable(hologram, warningText, Palette.MainUIColour.RED);
            connectionLineDrawable.setThickness(3);

            addActor(new Image(connectionLineDrawable));
        }

        public void setWarningSignSize(float width, float height) {
            warningSign.setSize(width, height);
        }

        public float getHologramPrefHeight() {
            return hologram.getPrefHeight();
        }

        public void setWarningSignOffset(float x, float y) {
            warningSign.setPosition(x, y);
        }

        public void setWarningTextOffset(float x, float y) {
            warningText.setPosition(x, y);
        }

        public void setHologramOffset(float x, float y) {
            hologram.setPosition(x, y);
        }
    }

    /**
     * Warning triangle background holding a 56-pixel exclamation icon in a cell padded 15 pixels
     * from the top.
     */
    private static class WarningSign extends Table {

        private WarningSign() {
            setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Hologram.RED_HOLOGRAPHIC_TRIANGLE_BIG_UP,
                    Palette.MainUIColour.WHITE ));

            Image image = new Image(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Icons.ICON_UI_EXCLAMATION,
                    Palette.MainUIColour.WHITE ));

            add(image).size(56).padTop(15);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
        }
    }
}
