/*
 * Provides a library of reusable scene2d widgets for the game's UI. Each is a static nested Table,
 * Group or TableWithPrefSize subclass that builds its children, tinted backgrounds and
 * InternationalLabels in its constructor, and callers then drive it through a few setters that
 * mostly write new values into label parameter slots by index. Drawables come from
 * BaseComponentProvider or the Sandship API's UI resources, coloured with Palette colours and
 * opacities. Many widgets animate through scene2d Actions or act overrides, so they only move when
 * act is called, normally by a stage. Several compose others: the research card,
 * TimerWithProgressWidget and ItemWithTimerWidget embed TimerWidget and ProgressWidget, which poll
 * a shared RemainingTimeProvider every frame, and the stripe boxes reuse StripeWidget. Shared
 * state is limited to a static label cache used by every device information column and a
 * StatsWidget that registers itself for material change events.
 */
package com.dralevia.sandship.game.ui.refactored;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.particle.ParticleActor;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTargetType;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.events.device.DeviceJamEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.NumberUtils;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Setter;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.dralevia.sandship.game.input.KeyboardHandledTextField;
import com.dralevia.sandship.game.input.KeyboardType;
import com.dralevia.sandship.game.input.TextCompleteListener;
import com.dralevia.sandship.game.ui.refactored.util.RepeatableDrawable;
import com.dralevia.sandship.game.ui.utils.ClippedNinePatchDrawable;
import com.dralevia.sandship.runtime.ui.Palette.MainUIColour;
import com.dralevia.sandship.runtime.ui.Palette.Opacity;
import com.dralevia.sandship.runtime.ui.UICatalogue.Regions;
import com.dralevia.sandship.game.ui.custom.BoostedEffect;
import com.dralevia.sandship.game.ui.refactored.util.HighlightTable;
import com.dralevia.sandship.game.ui.refactored.util.TimeCompletionListener;

// Nested widget classes for image loading, image sliding, text sliding, voting, timing tips and amount sliders.
/**
 * Each nested widget is built through its own static factory (MAKE, MAKE_ROW, MAKE_COL and
 * similar) rather than used bare.
 * Holds the reusable widgets as static nested classes, each built through its own static factory
 * or constructor.
 */
public class WidgetsLibrary {
    public static Array<XPRewardWidget> xpWidgets = new Array<>();

    /**
     * Shows a picture inside a dark squircle frame, either plain or dressed as a video: film-strip
     * rows above and below and a play overlay. The constructor only prepares the parts; the two
     * factories choose which layout is actually added to the table.
     */
    public static class ThumbnailWidget extends Table {

        /**
         * The three translucent squircle drawables are obtained once per widget and shared by
         * every hole image of both film strips.
         */
        private final Drawable leftSquircleDrawable;
        private final Drawable rightSquircleDrawable;
        private final Drawable centralSquircleDrawable;
        /**
         * The stack layers the thumbnail, the loading-animation table and, for video thumbnails,
         * the play overlay; later layers draw over earlier ones.
         */
        private final Stack imageStack;
        private final Image thumbnailImage;
        private final Table loadingAnimTable;

        public ThumbnailWidget(Drawable drawable) {
            leftSquircleDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_RIGHT, Palette.Opacity.OPACITY_30, Palette.MainUIColour.WHITE);
            rightSquircleDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_LEFT, Palette.Opacity.OPACITY_30, Palette.MainUIColour.WHITE);
            centralSquircleDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.WHITE);
            imageStack = new Stack();
            thumbnailImage = new Image(drawable);
            loadingAnimTable = new Table();
            // Fit scaling keeps the picture's aspect ratio inside whatever size the stack cell
            // gives it.
            thumbnailImage.setScaling(Scaling.fit);
            imageStack.add(thumbnailImage);
            imageStack.add(loadingAnimTable);

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.MainUIColour.DARK_BROWN));
        }

        /**
         * Builds three rows: a film strip, the image stack at a fixed 556 by 313, and a second
         * strip. Each strip is also 556 wide, so the holes line up with the picture edges.
         */
        private void initForYoutube() {
            Table leftFilmCorner = createFilmSquares();
            Table rightFilmCorner = createFilmSquares();
            add(leftFilmCorner).grow().row();
            add(imageStack).size(556, 313).row();
            add(rightFilmCorner).grow();

            // The play overlay is added after the picture so it lands on top of the stack.
            addPlayButton();
        }

        private void initForImage() {
            add(imageStack);
        }

        /**
         * Swaps only the shown picture; the frame, strips and overlay stay as they are, so a
         * thumbnail can be built with a placeholder and filled once the real image arrives.
         */
        public void setDrawable(Drawable drawable) {
            thumbnailImage.setDrawable(drawable);
        }

        /**
         * Adds a further stack layer: a 245 by 212 translucent hexagon holding the 77-pixel
         * preview icon, centred by its container table. Each call stacks one more overlay.
         */
        public void addPlayButton() {
            // Play Button Icon
            final Table playIconContainer = new Table();
            Table squircleDropShadowOverlay = new Table();
            final Image playIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_PREVIEW));
            squircleDropShadowOverlay.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HEX, Palette.Opacity.OPACITY_60));
            squircleDropShadowOverlay.add(playIcon).size(77);

            playIconContainer.add(squircleDropShadowOverlay).size(245f, 212f);

            imageStack.add(playIconContainer);
        }

        /**
         * Builds one film strip whose widths add up to the picture width: a 16-wide half shape,
         * nine 32-wide squares each preceded by a 24 gap (9 × 56 = 504), then a 20 gap and a
         * 16-wide closing half, giving 16 + 504 + 36 = 556.
         */
        private Table createFilmSquares() {
            Table filmSquares = new Table();
            filmSquares.add(new Image(leftSquircleDrawable)).size(16, 32);
            for (int i = 0; i < 9; i++) {
                filmSquares.add(new Image(centralSquircleDrawable)).size(32).padLeft(24);
            }
            filmSquares.add(new Image(rightSquircleDrawable)).size(16, 32).padLeft(20);
            return filmSquares;
        }

        /**
         * Reverses showLoadingAnimation: the picture shows again and every animation widget in the
         * loading layer is removed at once.
         */
        public void hideLoadingAnimation() {
            thumbnailImage.setVisible(true);
            loadingAnimTable.clear();
        }

        /**
         * Hides the picture and adds a new spinner to the loading layer. Each call adds another
         * spinner; a single hideLoadingAnimation clears all of them.
         */
        public void showLoadingAnimation() {
            thumbnailImage.setVisible(false);
            loadingAnimTable.add(ImageLoadingAnimationWidget.MAKE()).expand();
        }

        public static ThumbnailWidget MAKE_YOUTUBE_THUMBNAIL(Drawable drawable) {
            ThumbnailWidget resultingWidget = new ThumbnailWidget(drawable);
            resultingWidget.initForYoutube();
            return resultingWidget;
        }
        public static ThumbnailWidget MAKE_IMAGE_THUMBNAIL(Drawable drawable) {
            ThumbnailWidget resultingWidget = new ThumbnailWidget(drawable);
            resultingWidget.initForImage();
            return resultingWidget;
        }

        private static class NewsLoadingAnimationWidget extends ImageLoadingAnimationWidget {

        }
    }

    /**
     * Plays a recurring shine across its area: a wide translucent strip rotated 45 degrees sweeps
     * from the top edge down past the bottom while a spark particle runs down the left edge and
     * then along the bottom, after which a libgdx Timer waits a whole number of seconds and
     * repeats the sweep.
     */
    public static class GlareWidget extends Table {

        /**
         * Rotation of the strip in degrees; configure uses its sine and cosine to size and place
         * the strip.
         */
        private float angle = 45f;
        /**
         * Height of the strip before rotation, in pixels.
         */
        private float stripThickness = 90f;
        /**
         * Length of one sweep in seconds, shared by the fade, the move and the spark path.
         */
        private float duration = 0.8f;

        private final Table stripTable = new Table();

        private final Image strip = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE));


        /**
         * Start and end heights of the strip's move, recomputed from the current size on every
         * layout.
         */
        private float startPosY;
        private float endPosY;
        private ParticleActor sparkParticle;
        /**
         * Split of the sweep duration between the spark's vertical and horizontal legs, set in
         * configure.
         */
        private float sparkVerticalDuration;
        private float sparkHorizontalDuration;

        /**
         * The widget's own libgdx Timer; its tasks run on the timer's schedule, independent of the
         * actor's act calls.
         */
        private Timer timer;

        public GlareWidget() {
            stripTable.addActor(strip);

            add(stripTable).grow();

            // The strip starts transparent so nothing shows before the first sweep begins.
            strip.getColor().a = 0f;

            sparkParticle = new ParticleActor(EngineResourceCatalogue.Particles.PARTICLE_UI_SHOP_BOX_SPARK);

            // The spark is a free child actor, positioned by its move actions rather than by table
            // layout.
            this.addActor(sparkParticle);

            timer = new Timer();
        }

        /**
         * Every layout pass recomputes the geometry from the new size and restarts the sweep, so
         * resizing or invalidating the widget cuts a sweep in progress short and starts a fresh
         * one.
         */
        @Override
        public void layout() {
            super.layout();

            configure();
        }

        private void configure() {
            duration = 0.8f;

            float height = stripThickness;
            // The strip must be long enough that, once rotated, it still spans the box width plus
            // its own thickness; dividing by the cosine gives that length. Example: a 300-wide box
            // at 45 degrees with thickness 90 gives (300 + 90) / 0.707 ≈ 552.
            float width = (getWidth() + height) / MathUtils.cosDeg(angle);

            strip.setSize(width, height);
            strip.setRotation(angle);

            startPosY = getHeight();
            // The move ends below the box by the height the rotated strip spans, so it has fully
            // left the bottom edge; with the 552 length above this is about -390.
            endPosY = -MathUtils.sinDeg(angle) * width;

            // spark vertical time is proportional to half of perimeter (only edges we will use)
            float perimeter = getWidth() + getHeight();
            // Example: a 300 by 100 box with a 0.8 s sweep gives 0.8 × 100 / 400 = 0.2 s down the
            // left edge and 0.6 s along the bottom, keeping the spark at one speed across both
            // legs.
            sparkVerticalDuration = duration * getHeight() / perimeter;

            // spark horizontal takes the rest of total duration
            sparkHorizontalDuration = duration - sparkVerticalDuration;


            glare();
        }

        /**
         * Runs one sweep: clears running actions, resets the strip to the top edge and fully
         * transparent, then starts the fade and the move together; the move's final step turns
         * clipping off and schedules the next sweep, so the loop continues by itself.
         */
        public void glare() {
            timer.stop();

            strip.clearActions();
            sparkParticle.clearActions();

            // Clipping is on during the sweep so the long rotated strip is cut to the box; the end
            // callback turns it off again.
            stripTable.setClip(true);

            // initial state of actions
            strip.getColor().a = 0f;
            strip.setPosition(0f, startPosY);

            // fade action
            SequenceAction alphaAction = Actions.sequence(Actions.alpha(0.5f, duration/3f), Actions.delay(duration/3f), Actions.alpha(0f, duration/3f));
            // glare movement action
            SequenceAction moveAction = Actions.sequence(Actions.moveTo(0f, endPosY, duration, Interpolation.linear), Actions.run(new Runnable() {
                @Override
                public void run() {
                    stripTable.setClip(false);

                    // MathUtils.random(1, 4) returns an int from 1 to 4 inclusive, so the pause
                    // between sweeps is a whole number of seconds.
                    scheduleNextGlare(MathUtils.random(1, 4));
                }
            }));

            // adding both actions to make them synchronised
            strip.addAction(Actions.parallel(alphaAction, moveAction));


            sparkParticle.restart();
            // The spark restarts its effect at the top-left corner, then walks down to the origin
            // and across to the bottom-right corner.
            sparkParticle.setPosition(0f, getHeight());
            sparkParticle.addAction(Actions.sequence(Actions.moveTo(0f, 0f, sparkVerticalDuration),
                    Actions.moveTo(getWidth(), 0f, sparkHorizontalDuration)));
        }

        /**
         * Schedules one glare after the given delay in seconds on this widget's timer and starts
         * the timer, which glare stops at the beginning of every sweep.
         */
        public void scheduleNextGlare(float delayMulPeriod) {
            timer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    glare();
                }
            }, delayMulPeriod);

            timer.start();
        }


    }

    /**
     * Shows current and required temperature as two caption and value pairs stacked vertically;
     * both value labels start from the same default parameters and are refreshed together from a
     * device jam event.
     */
    public static class TemperatureTable extends JamMessageWidget {

        private Object[] defaultValues;

        private final InternationalLabel currentTemp;
        private final InternationalLabel currentTempValue;

        private final InternationalLabel requiredTemp;

        private final InternationalLabel requiredTempValue;

        private TemperatureTable(Object... defaultValues) {
            // Cells align to the top with no padding, so only the explicit padTop values below
            // space the four lines.
            defaults().top().pad(0);
            this.defaultValues = defaultValues;

            currentTemp = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.CURRENT_TEMP);
            // Both value labels take the same defaultValues array as their initial parameters.
            currentTempValue = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.LIGHT_RED, I18NKeys.CURRENT_TEMP_NUMBER, defaultValues);

            requiredTemp = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.REQUIRED_TEMP);
            requiredTempValue = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.LIGHT_RED, I18NKeys.REQUIRED_TEMP_NUMBER, defaultValues);

            currentTemp.setAlignment(Align.center);
            currentTempValue.setAlignment(Align.center);
            requiredTemp.setAlignment(Align.center);
            requiredTempValue.setAlignment(Align.center);

            add(currentTemp).padTop(14f);
            row();
            add(currentTempValue).padTop(12f);
            row();
            add(requiredTemp).padTop(12f);
            row();
            add(requiredTempValue).padTop(12f);
            row();
        }

        public static TemperatureTable MAKE(Object... defaultValues) {
            return new TemperatureTable(defaultValues);
        }

        /**
         * Writes each parameter of the event's transport status into the same parameter slot of
         * both value labels, so one list feeds both texts, then refreshes both labels once after
         * all slots are written.
         */
        @Override
        public void updateContent(DeviceJamEvent event) {
            TransportTransactionStatus status = event.getStatus();
            status.getState();

            int paramLength = status.getParamCount();

            for (int i = 0; i < paramLength ; i++) {
                IntMap<Object> param = status.getParams();
                currentTempValue.updateParamObject(param.get(i), i, true);
                requiredTempValue.updateParamObject(param.get(i), i, true);
            }

            currentTempValue.refreshFromVariables();
            requiredTempValue.refreshFromVariables();
        }
    }

    /**
     * Base type for widgets that show a device jam message; each subclass redraws itself from the
     * event passed to updateContent.
     */
    public static abstract class JamMessageWidget extends Table {

        public abstract void updateContent(DeviceJamEvent event);
    }

    /**
     * Shows the materials a device upgrade costs in a scrolling row next to an upgrade button
     * priced in coins. setDevice loads the device's cost, and both the material row and the button
     * price are rebuilt from it.
     */
    public static class DeviceUpgradeDialogUpgradePageUpgradeWidget extends Table {

        /**
         * Runs on each click of the upgrade button; when null the click does nothing.
         */
        private Runnable buttonHandler;


        /**
         * Cost read from the selected device's model; it is null until setDevice, so updateButton
         * and updateMaterials need setDevice to have run first.
         */
        private Cost readOnlyCost;
        private Array<ItemsLibrary.UpgradeDialogReqMaterialWidget> slots;

        private Table slotTable;
        private ScrollPane scrollPane;
        private ButtonsLibrary.UpgradeButtonWithGlare upgradeButton;

        private DeviceUpgradeDialogUpgradePageUpgradeWidget() {

            // The default space of 19 separates the material list from the button.
            defaults().space(19);

            pad(14, 11, 17, 11);

            slots = new Array<>();

            slotTable = new Table();
            slotTable.defaults().space(18f);
            scrollPane = new ScrollPane(slotTable);

            // The max width of 350 stops a long material list from squeezing the button; extra
            // materials scroll instead.
            add(scrollPane).grow().maxWidth(350f);

            upgradeButton = ButtonsLibrary.UpgradeButtonWithGlare.CREATE();
            add(upgradeButton).grow().prefWidth(309f);

            upgradeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    if(buttonHandler != null) buttonHandler.run();
                }
            });

        }


        /**
         * Resolves the device's engine reference and casts its model to NetworkItemModel, so any
         * other model type throws ClassCastException; then stores the cost and rebuilds both
         * parts.
         */
        public void setDevice(ComponentID deviceID) {
            NetworkItemModel networkItemModel = (NetworkItemModel) Sandship.API().Components().engineReference(deviceID).modelComponent;

            readOnlyCost = networkItemModel.getCost();

            updateMaterials();
            updateButton();
        }

        public void setHandler(Runnable runnable) {
            this.buttonHandler = runnable;
        }

        public void updateButton() {
            // The coin amount goes into parameter 0 of the button's money label.
            upgradeButton.getMoneyLabel().updateParamObject(readOnlyCost.amountOfCoins, 0);
        }

        /**
         * Rebuilds the material row from scratch, one requirement widget per cost entry, each
         * showing what the player holds against the amount needed.
         */
        public void updateMaterials() {
            slotTable.clearChildren();

            for(ObjectMap.Entry<ComponentID, Integer> material: readOnlyCost.newComponentsRequired) {
                ItemsLibrary.UpgradeDialogReqMaterialWidget widget = ItemsLibrary.UpgradeDialogReqMaterialWidget.MAKE(material.key);

                // Only the permanent warehouse is counted when showing how much of a material the
                // player holds.
                int amount = Sandship.API().Player().getWarehouse().getMaterialAmount(material.key, WarehouseType.PERMANENT);

                widget.updateLayoutForValues(amount, material.value);

                slotTable.add(widget);
            }
        }

        public static DeviceUpgradeDialogUpgradePageUpgradeWidget MAKE() {
            return new DeviceUpgradeDialogUpgradePageUpgradeWidget();
        }
    }

    /**
     * Compares one device property before and after an upgrade on a single row: name, icon,
     * current value, arrow, next value and status icon. The next value is coloured by the
     * direction of change, and a missing next value hides the comparison part.
     */
    public static class DeviceUpgradeDialogUpgradePageRow<T extends Comparable<T>> extends Table {

        private Drawable icon;
        private InternationalString name;
        private T current;
        private T next;

        private InternationalLabel nameLabel;
        private Image iconImage;
        private InternationalLabel beforeLabel;
        private Image arrowIconImage;
        private InternationalLabel afterLabel;
        private Image statusIconImage;

        private DeviceUpgradeDialogUpgradePageRow(I18NKeys propertyNameKey, Drawable propertyIcon, T currentValue, T nextValue) {


            // Integer and Long values are kept as they are; any other value is cast to Float and
            // rounded to two decimals, so a Double or another Comparable type throws
            // ClassCastException here.
            if(currentValue instanceof Integer || currentValue instanceof Long) {
                current = currentValue;
            } else {
                current = (T) (Float) NumberUtils.roundToDecimalPlaces((Float) currentValue, 2);
            }

            // a missing next value stays null
            if(nextValue == null || nextValue instanceof Integer || nextValue instanceof Long) {
                next = nextValue;
            } else {
                // The next value gets the same two-decimal rounding as the current value.
                next = (T) (Float) NumberUtils.roundToDecimalPlaces((Float) nextValue, 2);
            }

            padTop(12);

            nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, propertyNameKey, Palette.Opacity.OPACITY_100);
            // The name spans five columns; no row() is called, so all six cells share one row of
            // fourteen columns (5 + 1 + 3 + 1 + 3 + 1).
            add(nameLabel).growX().colspan(5).getActor().setWrap(true);

            iconImage = new Image(propertyIcon);
            iconImage.setSize(56f, 56f);

            add(iconImage).colspan(1);

            beforeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.ORANGE, I18NKeys.TEXT_VALUE, "--value--");
            add(beforeLabel).growX().colspan(3).padRight(20).getActor().setWrap(true);
            beforeLabel.setAlignment(Align.right);
            // The rounded current value replaces the placeholder in parameter 0.
            beforeLabel.updateParamObject(current, 0);

            arrowIconImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_GREEN_ARROW_RIGHT_GRADIENT));
            arrowIconImage.setSize(44f, 40f);

            add(arrowIconImage).colspan(1);

            afterLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.ORANGE, I18NKeys.TEXT_VALUE, "--value--");
            add(afterLabel).growX().colspan(3).padLeft(20).getActor().setWrap(true);
            afterLabel.setAlignment(Align.left);

            statusIconImage = new Image();
            statusIconImage.setSize(24f, 24f);
            // The origin is the icon's centre so the 180-degree turn in setStatusDrawable flips it
            // in place.
            statusIconImage.setOrigin(statusIconImage.getWidth()/2f, statusIconImage.getHeight()/2f);

            add(statusIconImage).prefSize(24f, 24f).colspan(1);


            // Without a next value the arrow, next value and status icon are hidden but keep their
            // cells, so rows with and without a next value align.
            if(next == null) {
                afterLabel.setVisible(false);
                afterLabel.updateParamObject(0, 0);
                arrowIconImage.setVisible(false);
                statusIconImage.setVisible(false);
            } else {
                // The direction comes from the raw arguments, not the rounded copies, so 1.004
                // against 1.001 still shows green even though both display as 1.0.
                int compare = nextValue.compareTo(currentValue);
                if(compare > 0) {
                    // green if 1
                    afterLabel.setFontColor(BaseLabel.FontColor.GREEN);
                } else if(compare < 0){
                    afterLabel.setFontColor(BaseLabel.FontColor.RED);
                } else {
                    // neutral
                    afterLabel.setFontColor(BaseLabel.FontColor.ORANGE);
                }
                afterLabel.updateParamObject(next, 0);
            }
        }

        public InternationalLabel getNameLabel() {
            return nameLabel;
        }

        public InternationalLabel getBeforeLabel() {
            return beforeLabel;
        }

        public InternationalLabel getAfterLabel() {
            return afterLabel;
        }



        /**
         * Returns the raw row type; the type parameter only checks that both values are mutually
         * comparable.
         */
        public static <T extends Comparable<T>> DeviceUpgradeDialogUpgradePageRow MAKE_ROW(I18NKeys propertyNameKey, Drawable propertyIcon, T currentValue, T nextValue) {
            return new DeviceUpgradeDialogUpgradePageRow<>(propertyNameKey, propertyIcon, currentValue, nextValue);
        }

        /**
         * Single-value form: the row shows only the current value.
         */
        public static <T extends Comparable<T>> DeviceUpgradeDialogUpgradePageRow MAKE_ROW(I18NKeys propertyNameKey, Drawable propertyIcon, T currentValue) {
            return new DeviceUpgradeDialogUpgradePageRow<>(propertyNameKey, propertyIcon, currentValue, null);
        }

        /**
         * changed picks a green or red arrow by positive, and an orange no-change icon otherwise.
         * plus (an increase) only turns the icon by 180 degrees, so the down-pointing arrow
         * points up, and applies to either case.
         */
        public void setStatusDrawable(boolean changed, boolean plus, boolean positive) {
            if(changed) {
                if(positive) {
                    statusIconImage.setDrawable(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_ARROW_SMALL, Palette.MainUIColour.DARK_GREEN));
                } else {
                    statusIconImage.setDrawable(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_ARROW_SMALL, Palette.MainUIColour.RED));
                }
            } else {
                statusIconImage.setDrawable(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_NOCHANGE, Palette.MainUIColour.DARK_ORANGE));
            }

            if(plus) {
                statusIconImage.setRotation(180f);
            } else {
                statusIconImage.setRotation(0f);
            }
        }
    }

    /**
     * Shows one device property as name, icon and value across eight columns; for the targeting
     * priority the value label is swapped for one taken from a static cache shared by every
     * column.
     */
    public static class DeviceUpgradeDialogInformationPageCol extends Table {

        public static final float ICON_SIZE = 56f;
        public static final float PAD_TOP = 12f;

        /**
         * Column spans: name 4, icon 1 and value 3, eight columns in one row.
         */
        public static final int PROPERTY_NAME_SPAN = 4;
        public static final int TYPE_ICON_SPAN = 1;
        public static final int VALUE_SPAN = 3;

        private Drawable icon;
        private InternationalString propertyName;
        private InternationalString value;

        private InternationalLabel propertyNameLabel;
        private Image iconImage;
        private InternationalLabel valueLabel;

        /**
         * Static cache of priority labels keyed by target type, filled on the first construction
         * of any column. A scene2d actor has one parent, so placing a cached label in one column
         * detaches it from whatever parent held it before.
         */
        private static ObjectMap<AttackTargetType, InternationalLabel> targetLabelCache = new ObjectMap<>();

        private static boolean cacheGenerated = false;

        private DeviceUpgradeDialogInformationPageCol(InternationalString propertyName, Drawable propertyIcon, InternationalString value) {

            // The static flag makes the cache build run once for all columns, not once per
            // instance.
            if(!cacheGenerated) {
                initPriorityLabels();
                cacheGenerated = true;
            }

            padTop(PAD_TOP);

            propertyNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, propertyName);

            add(propertyNameLabel).growX().colspan(PROPERTY_NAME_SPAN);
            propertyNameLabel.setWrap(true);

            iconImage = new Image(propertyIcon);
            iconImage.setSize(ICON_SIZE, ICON_SIZE);

            add(iconImage).colspan(TYPE_ICON_SPAN);

            valueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.ORANGE, value, "--value--");

            add(valueLabel).grow().colspan(VALUE_SPAN);
            valueLabel.setWrap(true);
            valueLabel.setAlignment(Align.right);
        }

        public InternationalLabel getPropertyNameLabel() {
            return propertyNameLabel;
        }

        public InternationalLabel getValueLabel() {
            return valueLabel;
        }

        public Image getIconImage() {
            return iconImage;
        }

        public static DeviceUpgradeDialogInformationPageCol MAKE_COL(InternationalString propertyName, Drawable propertyIcon, InternationalString value) {
            return new DeviceUpgradeDialogInformationPageCol(propertyName, propertyIcon, value);
        }

        /**
         * Writes an integer count into parameter 0 of the value label.
         */
        public void updateCount(int count) {
            valueLabel.updateParamObject(count, 0);
        }

        /**
         * Replaces the actor in the value cell with the cached label for the given priority, using
         * the NONE label for null, and reapplies wrap, right alignment and centring because the
         * cached labels are created without them.
         */
        public void updatePriority(AttackTargetType priority) {
            Cell cell = getCell(valueLabel);

            if(priority == null) {
                valueLabel = targetLabelCache.get(AttackTargetType.NONE);
            } else {
                InternationalLabel targetLabel = targetLabelCache.get(priority);

                valueLabel = targetLabel;
            }

            valueLabel.setWrap(true);
            valueLabel.setAlignment(Align.right);
            cell.center();
            cell.setActor(valueLabel);
        }

        /**
         * Creates one bold orange label for each of the four cached priorities (closest, least
         * health, most health, none); each wraps a fixed InternationalString and needs no
         * parameters.
         */
        private static void initPriorityLabels() {

            InternationalLabel internationalLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.ORANGE,
                    new InternationalString(I18NKeys.DEVICE_TARGET_PRIORITY_CLOSEST));

            targetLabelCache.put(AttackTargetType.CLOSEST, internationalLabel);

            internationalLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.ORANGE,
                    new InternationalString(I18NKeys.DEVICE_TARGET_PRIORITY_LEAST_HEALTH));

            targetLabelCache.put(AttackTargetType.LEAST_HEALTH, internationalLabel);

            internationalLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.ORANGE,
                    new InternationalString(I18NKeys.DEVICE_TARGET_PRIORITY_MOST_HEALTH));

            targetLabelCache.put(AttackTargetType.MOST_HEALTH, internationalLabel);

            internationalLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.ORANGE,
                    new InternationalString(I18NKeys.DEVICE_TARGET_PRIORITY_NONE));

            targetLabelCache.put(AttackTargetType.NONE, internationalLabel);
        }
    }

    /**
     * Cross-fades a set of stacked actors as pages, with a row of dots at the bottom whose fully
     * opaque dot marks the current page. A tap advances one page and keeps a linked text slider in
     * step, while next() cycles back to the start.
     */
    public static class ImageSliderWidget extends Table {
        public int getPagesCount() {
            return pagesCount;
        }

        /**
         * imageTapped reports the page reached after a tap advanced; lastImageTapped reports that
         * the tap hit the last page and nothing changed.
         */
        public interface SliderListener {
            void imageTapped(int index);
            void lastImageTapped(int index);
        }

        private int currentPage;
        private int pagesCount;

        @Setter
        private SliderListener sliderListener;

        /**
         * Cleared while the outgoing page fades out and set again when the fade ends; only next()
         * consults it.
         */
        private boolean allowNext = true;

        private Array<Actor> images = new Array<>();
        private Array<Image> paginationIcons = new Array<>();

        private Table paginationTable = new Table();

        private Table imagesContainer = new Table();
        private Table paginationContainer = new Table();

        private Stack imagesStack = new Stack();

        public ImageSliderWidget() {
            imagesContainer.add(imagesStack).grow();

            paginationContainer.bottom();
            paginationContainer.add(paginationTable).grow();

            // Stacking puts the dots over the pictures, aligned to the bottom of the same area.
            stack(imagesContainer, paginationContainer).grow();
        }

        /**
         * Appends the given actors as pages, all transparent, then makes the first of the passed
         * actors and the first dot fully opaque; currentPage is left unchanged.
         */
        public void setImages(Array<Actor> images) {
            for (Actor image : images) {
                addImage(image);
            }

            if(pagesCount > 0) {
                images.get(0).getColor().a = 1f;

                paginationIcons.get(0).getColor().a = 1f;

            }
        }

        /**
         * Installs the tap handler. Unlike next(), a tap never wraps: on the last page it only
         * reports lastImageTapped. It does not check allowNext, so quick taps can start a new fade
         * before the previous one ends.
         */
        public void setListeners(final TextSliderWidget textSlider) {
            imagesContainer.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (currentPage < pagesCount - 1) {
                        int nextPage = currentPage + 1;
                        selectPage(nextPage);
                        textSlider.showPage(nextPage);

                        if (sliderListener != null) {
                            sliderListener.imageTapped(currentPage);
                        }

                    } else {
                        if (sliderListener != null) {
                            sliderListener.lastImageTapped(currentPage);
                        }
                    }

                }
            });
        }

        /**
         * Adds one page: the actor joins the stack transparent, and a half-opacity dot 24 wide
         * with 10 padding joins the pagination row; pagesCount counts the pages added.
         */
        private void addImage(Actor image) {
            images.add(image);
            imagesStack.add(image);
            image.getColor().a = 0;

            Image pagIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CIRCLE_R_12));

            paginationTable.add(pagIcon).size(24).pad(10).padBottom(19).bottom().expandY();
            paginationIcons.add(pagIcon);

            pagIcon.getColor().a = 0.5f;


            pagesCount++;
        }

        /**
         * Makes dot n opaque and dims the rest, fades the current page out and page n in over 0.2
         * s each, then records n as current.
         */
        private void selectPage(int n) {
            for (int i = 0; i < pagesCount; i++) {
                if (i == n) {
                    paginationIcons.get(i).getColor().a = 1;
                } else {
                    paginationIcons.get(i).getColor().a = 0.5f;
                }
            }
            // The outgoing page is read before currentPage changes; selecting the current page
            // fades it out and in at once.
            Actor currentImage = images.get(currentPage);

            currentImage.addAction(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    allowNext = false;
                }
            }),Actions.fadeOut(0.2f, Interpolation.pow2), Actions.run(new Runnable() {
                @Override
                public void run() {
                    allowNext = true;
                }
            })));

            images.get(n).addAction(Actions.fadeIn(0.2f, Interpolation.pow2));

            currentPage = n;
        }

        /**
         * Advances one page, wrapping from the last page to 0; with three pages, page 2 moves to
         * 0. While a fade-out runs it changes nothing and returns 0, the same value a wrap
         * returns.
         */
        public int next() {
            if(allowNext) {
                int nextPage = currentPage + 1;

                if(nextPage >= pagesCount) {
                    nextPage = 0;
                }

                selectPage(nextPage);
                return nextPage;
            }

            return 0;
        }

        public static ImageSliderWidget MAKE() {
            return new ImageSliderWidget();
        }
    }

    /**
     * Holds one pre-built title and description page per PageData and shows one page at a time;
     * showPage swaps the single visible container.
     */
    public static class TextSliderWidget extends Table {

        @Data
        @EqualsAndHashCode
        public static class PageData {
            String titleTag;
            String descriptionTag;

            public PageData(String titleTag, String descriptionTag) {
                this.titleTag = titleTag;
                this.descriptionTag = descriptionTag;
            }

        }

        /**
         * One container per added page, in insertion order; showPage indexes into it.
         */
        Array<Table> containers = new Array<>();
        /**
         * Builds a page: title and description are looked up in the bundle by tag and passed as
         * the single TEXT_VALUE parameter, both centred and wrapped, 770 and 1008 wide, with a
         * growing spacer between them.
         */
        private void addPage(PageData pageData) {
            Table container = new Table();
            Table labelsTable = new Table();

            InternationalLabel title = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "");
            InternationalLabel description = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "");

            title.updateParamObject(Sandship.API().Internationalization().getBundle().get(pageData.getTitleTag()), 0);
            description.updateParamObject(Sandship.API().Internationalization().getBundle().get(pageData.getDescriptionTag()), 0);

            labelsTable.add(title).center().width(770).maxWidth(770).row();
            labelsTable.add().growY().row();
            labelsTable.add(description).width(1008).maxWidth(1008).center().row();

            description.setWrap(true);
            description.setAlignment(Align.center);

            title.setWrap(true);
            title.setAlignment(Align.center);

            container.add(labelsTable).center().width(1008).top().grow();

            containers.add(container);
        }



        public static TextSliderWidget MAKE() {
            return new TextSliderWidget();
        }

        /**
         * Appends pages; pages from earlier calls remain in front of the new ones.
         */
        public void setPages(Array<PageData> pages) {
            for (PageData page : pages) {
                addPage(page);
            }
        }

        /**
         * Replaces the visible content with page n modulo the page count, so index 5 over three
         * pages shows page 2; with no pages the modulo divides by zero and throws
         * ArithmeticException.
         */
        public void showPage(int n) {
            clearChildren();
            add(containers.get(n % containers.size)).expand().grow().padBottom(58).padTop(10);
        }
    }


    /**
     * Loading spinner made of four puzzle icons rotated a quarter turn apart in a 2 by 2 cluster;
     * each icon pulses its opacity on its own, starting at staggered levels so the pulse seems to
     * travel round the cluster.
     */
    public static class ImageLoadingAnimationWidget extends Table {
        public ImageLoadingAnimationWidget() {
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_BROWN));

            Image image1 = new LoadingImage(270, 0f);
            Image image2 = new LoadingImage(180, 0.75f);
            Image image3 = new LoadingImage(90, 0.5f);
            Image image4 = new LoadingImage(0, 0.25f);

            Group stack = new Group();
            // With transform off the group draws its children without its own matrix, which suits
            // these fixed, unscaled child positions.
            stack.setTransform(false);

            stack.setSize(155, 146);

            // Fixed offsets place the four 100-pixel icons as an overlapping square cluster;
            // image4 stays at the group origin.
            image3.setPosition(46, -9);
            image2.setPosition(55, 37);
            image1.setPosition(9, 46);

            // Children draw in insertion order, so image3, added last, overlaps the others.
            stack.addActor(image1);
            stack.addActor(image2);
            stack.addActor(image4);
            stack.addActor(image3);

            this.add(stack);
        }

        /**
         * Image whose drawn opacity is its own alpha field times the parent alpha, independent of
         * the actor's Color, bouncing between 0 and 1.
         */
        private class LoadingImage extends Image {
            public LoadingImage(float rotate, float alpha) {
                this.alpha = alpha;

                // A 100-pixel square with its origin at the centre, so rotateBy turns the icon in
                // place.
                this.setSize(100, 100);
                this.setOrigin(Align.center);
                this.rotateBy(rotate);
                this.setDrawable(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_PUZZLE));

                layout();
            }


            /**
             * Alpha change per second: a full rise from 0 to 1 takes 0.5 s, so one pulse cycle
             * lasts 1 s.
             */
            private int speedDirection = 2;
            private float alpha;

            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, alpha * parentAlpha);
            }

            /**
             * Moves alpha by speedDirection × delta and reflects it off 0 and 1. Example: alpha
             * 0.98 with delta 0.016 reaches 1.012, which folds back to 0.988 and turns the
             * direction negative.
             */
            @Override
            public void act(float delta) {
                super.act(delta);

                float alp = alpha;
                alp += speedDirection * delta;

                if (alp > 1.0f) {
                    speedDirection *= -1;
                    alp = 1.0f - (alp - 1.0f);
                } else if (alp < 0) {
                    speedDirection *= -1;
                    alp = 0 - alp;
                }

                alpha = alp;
            }
        }

        public static ImageLoadingAnimationWidget MAKE() {
            return new ImageLoadingAnimationWidget();
        }
    }

    /**
     * Pair of up and down vote toggles stacked vertically; each click sets the visual state so at
     * most one button is checked, tells the listener what changed and locks both buttons for two
     * seconds.
     */
    public static class VoteWidget extends TableWithPrefSize<VoteWidget> {

        /**
         * One callback per transition: gaining or withdrawing a like, gaining or withdrawing a
         * dislike.
         */
        public interface StateListener {
            void onLike();
            void onUnlike();
            void onDislike();
            void onUnDislike();
        }

        /**
         * Optional; every call site checks it for null before use.
         */
        private StateListener stateListener;
        private final ButtonsLibrary.VoteButton upButton;
        private final ButtonsLibrary.VoteButton downButton;


        private VoteWidget(boolean light) {
            setPrefSize(70, 185);
            defaults().space(5);

            if (light) {
                upButton = ButtonsLibrary.VoteButton.UP_LIGHT();
            } else {
                upButton = ButtonsLibrary.VoteButton.UP_DARK();
            }

            upButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The checked state read at click time decides the event: unchecked means the
                    // user withdrew the like, so both buttons are cleared; checked means a new
                    // like, so the down button is cleared.
                    if(!upButton.isChecked()) {
                        resetState();

                        if(stateListener != null) {
                            stateListener.onUnlike();
                        }

                    } else {
                        upState();

                        if(stateListener != null) {
                            stateListener.onLike();
                        }

                    }

                    // Both buttons are locked after every click, whichever state was reached.
                    super.clicked(event, x, y);
                    disableForPeriod();
                }
            });


            add(upButton).size(70, 90);
            row();
            if (light) {
                downButton = ButtonsLibrary.VoteButton.DOWN_LIGHT();
            } else {
                downButton = ButtonsLibrary.VoteButton.DOWN_DARK();
            }

            downButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Mirror of the up handler: unchecked withdraws a dislike, checked sets a
                    // dislike and clears the up button.
                    if(!downButton.isChecked()) {
                        resetState();

                        if(stateListener != null) {
                            stateListener.onUnDislike();
                        }

                    } else {
                        downState();

                        if(stateListener != null) {
                            stateListener.onDislike();
                        }

                    }
                    super.clicked(event, x, y);
                    disableForPeriod();
                }
            });

            add(downButton).size(70, 90);
        }

        /**
         * Reports only the up button, so a dislike reads as not checked.
         */
        public boolean isChecked() {
            return upButton.isChecked();
        }

        public void resetState() {
            upButton.setChecked(false);
            downButton.setChecked(false);
        }

        public void upState() {
            upButton.setChecked(true);
            downButton.setChecked(false);
        }

        public void downState() {
            upButton.setChecked(false);
            downButton.setChecked(true);
        }

        /**
         * Sets the state from the player's puzzle provider for the given puzzle id, checking liked
         * before disliked, and calls no listener.
         */
        public void updateFrom(String id) {
            if (Sandship.API().Player().getPuzzleProvider().isPuzzleLiked(id)) {
                upState();
            } else if (Sandship.API().Player().getPuzzleProvider().isPuzzleDisliked(id)) {
                downState();
            } else {
                resetState();
            }
        }

        /**
         * Disables both buttons and re-enables each after a 2-second delay action; the delay only
         * counts down while the widget is acted on.
         */
        private void disableForPeriod() {
            upButton.setDisabled(true);
            upButton.addAction(Actions.sequence(Actions.delay(2),
                    Actions.run(() -> upButton.setDisabled(false))));

            downButton.setDisabled(true);
            downButton.addAction(Actions.sequence(Actions.delay(2),
                    Actions.run(() -> downButton.setDisabled(false))));
        }

        public void setStateListener(StateListener stateListener) {
            this.stateListener = stateListener;
        }

        public static VoteWidget LIGHT() {
            return new VoteWidget(true);
        }

        public static VoteWidget DARK() {
            return new VoteWidget(false);
        }

    }

    /**
     * Speech-bubble style time tip: a tinted squircle with a clock icon and a time label, above a
     * downward triangle in the same colour and opacity.
     */
    public static class TimeTipWidget extends TableWithPrefSize<TimeTipWidget> {

        private final Table labelTable;
        private InternationalLabel label;
        private final Image triangle;

        private TimeTipWidget(Palette.MainUIColour base, Palette.Opacity opacity) {
            // Content aligns to the bottom so the triangle's point marks the widget's bottom edge.
            bottom();

            labelTable = new Table();
            add(labelTable);

            labelTable.pad(0, 6, 0, 12);

            labelTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, opacity, base));

            Image image1 = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_TIME, Palette.Opacity.OPACITY_40));
            image1.setScaling(Scaling.fit);
            labelTable.add(image1).size(56f);


            // The label's single parameter is a long in milliseconds, matching setMillis.
            label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TIMER_LONG_SHORTENED, 0L);
            labelTable.add(label);

            row();

            triangle = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TRIANGLE_BOTTOM, opacity, base));
            add(triangle).width(40).height(24);

            layout();
        }

        /**
         * Writes the time into parameter 0 and returns this so it can be chained after a factory.
         */
        public TimeTipWidget setMillis(long timestamp) {
            label.updateParamObject(timestamp, 0);

            return this;
        }


        public static TimeTipWidget ORANGE() {
            return new TimeTipWidget(Palette.MainUIColour.DARK_ORANGE, Palette.Opacity.OPACITY_60);
        }

        public static TimeTipWidget GREEN() {
            return new TimeTipWidget(Palette.MainUIColour.DARK_GREEN, Palette.Opacity.OPACITY_80);
        }

        public static TimeTipWidget RED() {
            return new TimeTipWidget(Palette.MainUIColour.RED, Palette.Opacity.OPACITY_80);
        }

    }

    /**
     * Horizontal slider mapping a drag to an integer between min and max. Its only state is the
     * fraction percent; knob position, fill width, tip text and amount are all derived from it in
     * updateView.
     */
    public static class AmountSliderWidget extends TableWithPrefSize<AmountSliderWidget> {

        private AmountChangeListener amountChangeListener;

        public interface AmountChangeListener {
            void onAmountChange(int amount);
        }

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }

        private AmountChangeListener changeListener;
        /**
         * Protected, so subclasses can read or change the upper bound directly.
         */
        protected int max;
        private int min;

        private final Cell<Image> fillCell;
        private final Image slider;
        private final Table tip;
        private InternationalLabel label;
        /**
         * Knob position as a fraction from 0 at the left end to 1 at the right end of the track.
         */
        private float percent;

        public AmountSliderWidget(int min, int max) {
            this.max = max;
            this.min = min;

            left();

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK));

            // A fixed preferred height of 40 is the track height the knob is centred against.
            setPrefHeightOnly(40);

            // The fill image's cell; updateView sets its width so the fill reaches the knob's
            // centre.
            fillCell = add(new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.MainUIColour.DARK_BLUE))).grow().left();


            slider = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.SLIDER_BUTTON));
            // Centres the knob vertically against the 40-pixel preferred height.
            slider.setY(getPrefHeight() / 2f - slider.getPrefHeight() / 2f);
            addActor(slider);

            slider.addListener(new ClickListener() {

                // Where inside the knob the drag began, so the knob keeps the same offset under
                // the pointer.
                float touchX = 0;

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    float targetX = MathUtils.clamp(slider.getX() + x - touchX, 0, getWidth() - slider.getPrefWidth());
                    percent = targetX / (getWidth() - slider.getPrefWidth());
                    updateView();

                    notifyChange();
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    touchX = x;
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
            // The tip sits 9 pixels above the knob's top.
            tip = createTipWidget();
            tip.setY(slider.getY() + slider.getPrefHeight() +9);
            addActor(tip);

            updateView();
        }

        /**
         * Derives the whole view from percent: knob x, tip text and tip position centred over the
         * knob, and fill width reaching the knob's centre. It reads the current width, which is
         * why sizeChanged calls it again.
         */
        private void updateView() {
            tip.layout();
            invalidateHierarchy();


            float targetX = (getWidth() - slider.getPrefWidth()) * percent;

            slider.setX(targetX);

            label.updateParamObject(getAmount(), 0);

            tip.setX(slider.getX() + slider.getWidth() / 2f - tip.getWidth() / 2f);

            fillCell.width(slider.getX()+slider.getWidth() / 2f);
        }

        /**
         * Builds the floating tip: a translucent label box over a downward triangle. It also
         * assigns the label field used by updateView, so it must run before the first updateView.
         */
        private Table createTipWidget() {
            Table container = new Table();
            container.bottom();

            Table labelTable = new Table();
            labelTable.pad(0,19,0,19);



            labelTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));

            labelTable.add(label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.SIMPLE_INTEGER, 0));
            Image triangle = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TRIANGLE_BOTTOM,
                    Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));

            container.add(labelTable);
            container.row();
            container.add(triangle).width(40f).height(24);

            container.layout();

            return container;
        }

        /**
         * Changes the bounds but keeps percent, so the amount moves with the range. Example: at
         * percent 0.5 the range 0 to 100 gives 50; after setRange(0, 200) it gives 100. The
         * listener hears the new amount.
         */
        public void setRange(int minAmount, int maxAmount) {
            this.min = minAmount;
            this.max = maxAmount;
            updateView();
            notifyChange();
        }

        /**
         * Interpolates between min and max and truncates toward zero. Example: min 0, max 10,
         * percent 0.55 gives (int) 5.5 = 5.
         */
        public int getAmount() {
            return (int) (min + (max - min) * percent) ;
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            updateView();
        }

        /**
         * Rejects amounts outside min to max with a GdxRuntimeException, then stores the matching
         * fraction; when min equals max the fraction is 0, which avoids dividing by zero. Example:
         * min 0, max 400, amount 100 gives 0.25.
         */
        public void setAmount(int amount) {
            if (amount < min || amount > max) {
                throw new GdxRuntimeException("Amount is outside of max and min range : value= "+amount+" min-max="+min+" "+max);
            }

            this.percent = max == min ? 0f : (amount * 1f - min) / (max - min);
            updateView();
            notifyChange();

        }

        /**
         * The listener receives the truncated integer amount, not the fraction.
         */
        private void notifyChange() {
            if(changeListener != null) {
                changeListener.onAmountChange(getAmount());
            }
        }

        public void setAmountChangeListener(AmountChangeListener changeListener) {
            this.changeListener = changeListener;
        }

        public static AmountSliderWidget MAKE(int min, int max) {
            return new AmountSliderWidget(min, max);
        }

        /**
         * Builds a sample slider from 1 to 400, 400 wide, set to 360.
         */
        public static AmountSliderWidget TEST() {
           AmountSliderWidget amountSliderWidget = new AmountSliderWidget(1, 400).setPrefWidthOnly(400);

           amountSliderWidget.setAmount(360);

           return amountSliderWidget;
        }

    }

    /**
     * Puts a caption next to or above a FromToStatsWidget and forwards value updates to it; the
     * arrangement is chosen once, in the constructor, from the caption's preferred width.
     */
    public static class FromToStatsWithNameWidget extends Table {

        private FromToStatsWidget statsWidget;

        InternationalLabel titleLabel;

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
                // Side by side, the caption is ellipsized so a long caption cannot push the values
                // out of view.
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

        /**
         * The ship upgrade variants use the single-line rule, so a caption wider than 180 moves
         * below the values.
         */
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

    /**
     * Shows a before value, a green arrow and an after value. The factories build the two labels
     * with the key, font and colours for each stat, and the setters write integers into their
     * parameters.
     */
    public static class FromToStatsWidget extends Table {

        private InternationalLabel beforeLabel;
        private InternationalLabel afterLabel;

        private final Image arrowImage;

        private FromToStatsWidget(InternationalLabel beforeLabel, InternationalLabel afterLabel, boolean singleLine){
            this.beforeLabel = beforeLabel;
            this.afterLabel = afterLabel;

            left();

            Drawable drawable = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_GREEN_ARROW_RIGHT_GRADIENT);

            this.arrowImage = new Image(drawable);
            this.arrowImage.setScaling(Scaling.fit);

            this.beforeLabel.setAlignment(Align.bottomRight);
            this.afterLabel.setAlignment(Align.bottomRight);

            // In the single-line form the before cell grows and the after cell is a fixed 150
            // wide, right-aligned, so after values line up across rows.
            Cell<InternationalLabel> beforeCell = add(beforeLabel);
            if(singleLine) beforeCell.growX();

            add(arrowImage).size(44,40).padLeft(15).padRight(15);

            Cell<InternationalLabel> afterCell = add(afterLabel);
            if(singleLine) afterCell.width(150).right();
        }

        /**
         * Hiding keeps the cells, so the before value does not shift when the after part
         * disappears.
         */
        public void hideToPart() {
            arrowImage.setVisible(false);
            afterLabel.setVisible(false);
        }

        public void showToPart(){
            arrowImage.setVisible(true);
            afterLabel.setVisible(true);
        }

        public void setSimpleStats(int beforeValue, int afterValue){
            beforeLabel.updateParamObject(beforeValue, 0);
            afterLabel.updateParamObject(afterValue, 0);
        }

        /**
         * Writes x into parameter 0 and y into parameter 1 of each label, for two-slot size keys
         * such as those the size factories use.
         */
        public void setSizeStats(int xBefore, int yBefore, int xAfter, int yAfter){
            beforeLabel.updateParamObject(xBefore, 0);
            beforeLabel.updateParamObject(yBefore, 1);

            afterLabel.updateParamObject(xAfter, 0);
            afterLabel.updateParamObject(yAfter, 1);
        }


        /**
         * Before and after start at 0 and 1 until setSimpleStats replaces them.
         */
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
            // Placeholder text parameters remain until a setter writes numbers.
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

    /**
     * Toggle switch: a 40-high rail and a 56-square knob that sits at the left end when off and at
     * the right end of the preferred width when on; rail colour and knob icon follow the state,
     * and a click anywhere toggles it.
     */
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

            // The knob is a square the size of the preferred height, 56 pixels.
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

        /**
         * Does nothing when the state is unchanged, so the listener hears only real changes. The
         * knob's x uses the preferred width, not the actual width: 130 − 56 = 74 when on, 0 when
         * off.
         */
        public void setChecked(boolean checked) {
            if(this.checked == checked) return;

            if(checked) {
                checker.setX(getPrefWidth() - checker.getWidth());
                rail.setBackground(checkedRail);
            } else {
                checker.setX(0);
                rail.setBackground(uncheckedRail);
            }

            checker.setChecked(checked);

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
         * Keeps a single listener; a new one replaces the previous.
         */
        public void addChangeListener(CheckboxListener listener){
            this.listener = listener;
        }

        /**
         * Knob that shows a tick when on and a cross when off by swapping the actor in its single
         * cell.
         */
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
     * Clickable tick box that toggles between a dark green filled background with a tick and a
     * faint grey one without; setChecked reapplies the look even when the state is unchanged and
     * calls no listener.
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

            // Until setChecked first runs, the tick is visible and no background is set, whatever
            // checked says.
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
     * Display-only tick indicator: same tick and colours, but no touch handling and no stored
     * state; the unchecked background uses a mirrored leaf shape rather than the squircle.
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

    /**
     * Tab background with four arrows placed just outside its edges, one per side, all made from
     * one arrow drawable by flipping or rotating; which pair is visible is chosen by orientation
     * and by setArrowsState.
     */
    public static class TabArrowsWidget extends Table {

        private Image upArrow;
        private Image downArrow;
        private Image leftArrow;
        private Image rightArrow;

        private TabArrowsWidget(Drawable arrowDrawable, Drawable tabDrawable) {
            setBackground(tabDrawable);

            // Image(Drawable) sizes the image to the drawable, so this origin is the arrow's
            // centre and flipping Y about it turns the arrow around in place.
            this.upArrow = new Image(arrowDrawable);
            this.upArrow.setScaling(Scaling.fit);
            this.upArrow.setOrigin(upArrow.getWidth() / 2f, upArrow.getHeight() / 2f);
            this.upArrow.setScaleY(-1f);

            // The down arrow uses the drawable unchanged; only the up arrow is flipped.
            this.downArrow = new Image(upArrow.getDrawable());
            this.downArrow.setScaling(Scaling.fit);

            this.leftArrow = new Image(upArrow.getDrawable());
            this.leftArrow.setScaling(Scaling.fit);
            this.leftArrow.setOrigin(leftArrow.getWidth() / 2f, leftArrow.getHeight() / 2f);
            // The side arrows are quarter turns of the same drawable about their centres, in
            // opposite directions.
            this.leftArrow.setRotation(-90f);

            this.rightArrow = new Image(upArrow.getDrawable());
            this.rightArrow.setScaling(Scaling.fit);
            this.rightArrow.setOrigin(rightArrow.getWidth() / 2f, rightArrow.getHeight() / 2f);
            this.rightArrow.setRotation(90f);


            // Each arrow is inserted at child index 0, ahead of any content added later, so table
            // content draws over the arrows.
            addActorAt(0, this.upArrow);
            addActorAt(0, this.downArrow);
            addActorAt(0, this.leftArrow);
            addActorAt(0, this.rightArrow);
        }

        /**
         * Changes only the pair the state names; the other pair keeps its visibility, so a
         * vertical widget keeps its side arrows hidden.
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

        /**
         * Places each arrow fully outside its edge: up starts at the top edge, down ends at the
         * bottom, left ends at x 0 and right starts at the width, each centred along that edge. It
         * depends on the size, so it runs after every layout.
         */
        private void updateArrowsPostions() {
            upArrow.setX(getWidth() / 2f - upArrow.getWidth() / 2f);
            upArrow.setY(getHeight());

            downArrow.setX(getWidth() / 2f - downArrow.getWidth() / 2f);
            downArrow.setY(-downArrow.getHeight());

            leftArrow.setX(-leftArrow.getWidth());
            leftArrow.setY(getHeight() / 2f - leftArrow.getHeight() / 2f);

            rightArrow.setX(getWidth());
            rightArrow.setY(getHeight() / 2f - rightArrow.getHeight() / 2f);
        }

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

            updateArrowsPostions();
        }

        /**
         * Arrows are tinted with mainColor and opacity, separately from the tab drawable;
         * orientation sets which pair is visible at first.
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

            // Opacity 0 makes the arrows fully transparent while they keep their places.
            return ARROWS(BaseComponentProvider.obtainBackground(descriptor, mainUIColour), mainUIColour, Palette.Opacity.OPACITY_0, true);
        }

        public static TabArrowsWidget EMPTY_VERTICAL() {
            UIResourceDescriptor descriptor = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_20_LEFT;
            Palette.MainUIColour mainColor = Palette.MainUIColour.DARK_ORANGE;
            Palette.Opacity opacity = Palette.Opacity.OPACITY_0;

            // The tab background is brown while the arrows stay transparent.
            return ARROWS(BaseComponentProvider.obtainBackground(descriptor, Palette.MainUIColour.BROWN), mainColor, opacity, false);
        }

        public enum TabArrowButtonState {
            VERTICAL_UP, VERTICAL, VERTICAL_DOWN, HORIZONTAL_LEFT, HORIZONTAL, HORIZONTAL_RIGHT
        }
    }

    /**
     * Exclamation icon on a holographic triangle background, red or yellow; the top padding of 20
     * pushes the icon down into the triangle's wider lower part.
     */
    public static class AlertIconWidget extends Table {

        private AlertIconWidget(UIResourceDescriptor background) {
            Image icon = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_EXCLAMATION));
            icon.setScaling(Scaling.fill);
            setBackground(Sandship.API().UIResources().getDrawable(background));
            add(icon).padTop(20);
        }

        public static AlertIconWidget RED() {
            return new AlertIconWidget(UICatalogue.Regions.Coreui.Common.Hologram.RED_HOLOGRAPHIC_TRIANGLE_BIG_UP);
        }

        public static AlertIconWidget YELLOW() {
            return new AlertIconWidget(UICatalogue.Regions.Coreui.Common.Hologram.YELLOW_HOLOGRAPHIC_TRIANGLE_BIG_UP);
        }
    }

    /**
     * Wraps the next-slot button; a click runs the given runnable when it is not null, and
     * updateValues forwards an index and count to the button's fraction label.
     */
    public static class ContractNextWidget extends Table {

        private ButtonsLibrary.ContractNextSlotButtonWithLabel button;

        private ContractNextWidget(Runnable runnable) {
            button = ButtonsLibrary.ContractNextSlotButtonWithLabel.CREATE();
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
            add(button).padLeft(10).padBottom(8).grow();
            setTouchable(Touchable.enabled);
        }

        public void updateValues(int index, int count) {
            button.updateFractionLabel(index, count);
        }

        public static ContractNextWidget CONTRACT_NEXT_WIDGET(Runnable runnable) {
            return new ContractNextWidget(runnable);
        }

    }

    /**
     * A 180 by 65 row holding a 65-square icon and a bold integer label in the given colour; the
     * factories pick icon and colour for XP, coins, gems or boosters.
     */
    public static class IconWithTextWidget extends TableWithPrefSize<IconWithTextWidget> {

        private Image icon;

        private InternationalLabel textLabel;

        public Image getIcon() {
            return icon;
        }

        private IconWithTextWidget(UIResourceDescriptor iconRegion, Palette.MainUIColour textColour) {

            setPrefSize(180, 65);

            icon = new Image(BaseComponentProvider.obtainBackground(iconRegion));
            icon.setScaling(Scaling.fit);
            add(icon).size(65f);

            textLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, textColour, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            add(textLabel).expand().center();
        }

        /**
         * Adds the dark translucent backing and returns this so a factory can chain it.
         */
        private IconWithTextWidget setBlackBackground() {
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
            return this;
        }

        public void updateText(int xp) {
            textLabel.updateParamObject(xp, 0);
        }

        /**
         * Replaces the icon using obtainIcon, whereas the constructor used obtainBackground for
         * the first icon.
         */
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

    /**
     * Two reward counters at the ends of a translucent bar; tapping either icon opens the booster
     * info dialog for the consumable assigned to that side, if one is set.
     */
    public static class RewardsWidget extends Table {

        private IconWithTextWidget leftWidget;
        private IconWithTextWidget rightWidget;
        /**
         * Both models are null until the setters assign them; a tap with no model does nothing.
         */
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

            // The listener sits on the icon only, so tapping the number does not open the dialog.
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
            return new RewardsWidget(IconWithTextWidget.COIN(Palette.MainUIColour.WHITE), IconWithTextWidget.GEM());
        }

        public static RewardsWidget CONTRACT() {
            return new RewardsWidget(IconWithTextWidget.COIN(Palette.MainUIColour.DARK_ORANGE), IconWithTextWidget.XP());
        }

        /**
         * Clears only the two models; it does not call Table's reset, so the bar keeps its
         * children, background and layout.
         */
        @Override
        public void reset() {
            rightConsumableModel = null;
            leftConsumableModel = null;
        }
    }

    /**
     * Custom scroll indicator for a given ScrollPane: a translucent track plus a bar resized and
     * moved every frame from the pane's scroll position and content height.
     */
    public static class VerticalScrollBarWidget extends Group {

        private final ScrollPane scrollPane;
        private final Image barImage;
        private final Image bg;
        private float barOriginalHeight;

        public VerticalScrollBarWidget(ScrollPane scrollPane) {
            this.scrollPane = scrollPane;


            bg = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE));
            barImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_80, Palette.MainUIColour.DARK_BLUE));

            // The bar drawable's natural height, used as the bar's minimum length.
            barOriginalHeight = barImage.getHeight();

            addActor(bg);
            addActor(barImage);


            // The track height is copied from the pane once, at construction; later pane resizes
            // do not change it.
            bg.setHeight(scrollPane.getHeight());


            setHeight(bg.getHeight());
            setWidth(bg.getWidth());

        }

        @Override
        public void act(float delta) {
            super.act(delta);
            configure();
        }

        private void configure() {

            // The bar's share of the track equals the visible share of the content, clamped
            // between its natural height and the whole track. Example: a 400 track over 1000 of
            // content gives 400 × 0.4 = 160.
            barImage.setHeight(Math.max(barOriginalHeight, Math.min(bg.getHeight(), bg.getHeight() * (bg.getHeight() / scrollPane.getPrefHeight()))));

            // Maps scrollY from 0 (top) to the content overflow (bottom) onto the free track,
            // measured down from the top. Example: track 400, bar 160, content 1000, scrollY 300
            // gives 400 − 300 × 240 / 600 − 160 = 120.
            float barY = bg.getHeight() - (scrollPane.getScrollY() * (bg.getHeight() - barImage.getHeight()) / ((scrollPane.getPrefHeight() - bg.getHeight()))) - barImage.getHeight();

            barImage.setY(barY);

        }
    }

    /**
     * Draws flow arrows from one start box to up to three end boxes, all in absolute coordinates:
     * a straight bar or south-west curve to the first end, curves from a midpoint to the second
     * and third, each finished by a triangle head.
     */
    public static class ConnectionArrowWidget extends Table {
        /**
         * The caller's vectors, kept by reference; sortPositionsByY swaps values inside them.
         */
        private Vector2 startWidgetPosition;
        private Vector2 startWidgetSize;
        private Array<Vector2> endWidgetsPositions;
        private Array<Vector2> endWidgetsSizes;
        /**
         * Attach points derived from the boxes: one start point and one end point per end box.
         */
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

            // Sorting must come first, because the start's attach point is chosen from end 0's
            // position.
            sortPositionsByY();

            calculateStartPosition();
            calculateEndPositions();


            Actor squareBg = new Image(backgroground);
            addActor(squareBg);

            // Exact bit comparison of y: when end 0 lies on the start's row, a 10-thick bar runs
            // from the start to half the head's width before the end point.
            if (com.badlogic.gdx.utils.NumberUtils.floatToIntBits(endingPositions.get(0).y) == com.badlogic.gdx.utils.NumberUtils.floatToIntBits(startingPosition.y)) {
                squareBg.setSize((endingPositions.get(0).x - startingPosition.x) - r_point.getMinWidth() / 2, 10);
                squareBg.setPosition(startingPosition.x, startingPosition.y);
            } else if (com.badlogic.gdx.utils.NumberUtils.floatToIntBits(endingPositions.get(0).x) == com.badlogic.gdx.utils.NumberUtils.floatToIntBits(startingPosition.x)) {
                squareBg.setSize(10, (endingPositions.get(0).y - startingPosition.y));
                squareBg.setPosition(startingPosition.x, startingPosition.y);
            } else {

                // Otherwise a curve spans from the start to half a head before the end, down to
                // end 0's height. Example: start (3040, 1500) and end (3440, 1300), both 150
                // square, give a curve at (3115, 1375), 325 minus half the head wide and 125 high.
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
            // The head's right tip touches the end point; the +5 centres it on the 10-thick bar,
            // which is drawn upward from the attach y.
            r_point1.setPosition(endingPositions.get(0).x - r_point.getMinWidth(), endingPositions.get(0).y - r_point.getMinHeight() / 2 + 5);
            addActor(r_point1);

            if (endingPositions.size > 1) {

                // The second curve starts halfway between the start and the second end
                // horizontally and drops from the start's height to that end.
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

            if (endingPositions.size > 2) {

                // The third curve starts at the start's height and rises to the third end, so its
                // head is shifted by −5 instead of +5.
                float CurveX = startingPosition.x + ((endingPositions.get(2).x - startingPosition.x) / 2);
                float CurveY = startingPosition.y;

                float curveWidth = (endingPositions.get(2).x - CurveX) - r_point.getMinWidth() / 2;
                float curveHeight = endingPositions.get(2).y - startingPosition.y;
                CurveY = startingPosition.y;

                Actor curve = new Image(s_w_curve);
                addActor(curve);
                curve.setSize(curveWidth, curveHeight);
                curve.setPosition(CurveX, CurveY);
                r_point1 = new Image(r_point);
                r_point1.setPosition(endingPositions.get(2).x - r_point.getMinWidth(), endingPositions.get(2).y - r_point.getMinHeight() / 2 - 5);
                addActor(r_point1);
            }
        }

        /**
         * Picks the start attach point from end 0's height: bottom centre when the start is above,
         * right middle when level, centre when below. Example: start (3040, 1600), size 150, level
         * with end 0, gives (3190, 1675).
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
         * Each end attaches at mid-height on the side facing the start: left edge when the start
         * is further left, right edge when further right, top centre when in the same column.
         * Example: end (3440, 1600), size 150, with start x 3040 gives (3440, 1675).
         */
        private void calculateEndPositions() {
            for (int i = 0; i < endWidgetsPositions.size; i++) {

                Vector2 endWidgetPosition = endWidgetsPositions.get(i);
                Vector2 endWidgetSize = endWidgetsSizes.get(i);

                float x = 0;
                float y = endWidgetPosition.y + endWidgetSize.y / 2;

                if (startWidgetPosition.x < endWidgetPosition.x) {
                    x = endWidgetPosition.x;

                } else if (startWidgetPosition.x == endWidgetPosition.x) {
                    x = endWidgetPosition.x + endWidgetSize.x / 2;
                    y = endWidgetPosition.y + endWidgetSize.y;
                } else {
                    x = endWidgetPosition.x + endWidgetSize.x;
                }

                // cpy makes a fresh vector for each end point; tempEndPosition itself stays at
                // zero.
                endingPositions.add(tempEndPosition.cpy().set(x, y));
            }
        }

        /**
         * Reorders the end lists in place by swapping values inside the caller's vectors: the
         * first end level with the start moves to index 0, then ends 1 and 2 are ordered so 1 is
         * the lower and 2 the higher, which the drawing code expects.
         */
        private void sortPositionsByY() {

            int thisIndex = -1;

            for (int i = 0; i < endWidgetsPositions.size; i++) {

                if (com.badlogic.gdx.utils.NumberUtils.floatToIntBits(endWidgetsPositions.get(i).y) == com.badlogic.gdx.utils.NumberUtils.floatToIntBits(startWidgetPosition.y)) {
                    thisIndex = i;
                    break;
                }
            }

            if (endWidgetsPositions.size > 1 && thisIndex > 0) {
                // Values are swapped through copies because the vectors are mutable and shared
                // with the caller.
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


        /**
         * Defaults to orange at full opacity.
         */
        public static ConnectionArrowWidget MAKE(Vector2 startWidgetPosition, Vector2 startWidgetSize, Array<Vector2> endWidgetsPositions, Array<Vector2> endWidgetsSizes) {
            return MAKE(startWidgetPosition, startWidgetSize, endWidgetsPositions, endWidgetsSizes, Palette.MainUIColour.ORANGE);
        }
        public static ConnectionArrowWidget MAKE(Vector2 startWidgetPosition, Vector2 startWidgetSize, Array<Vector2> endWidgetsPositions, Array<Vector2> endWidgetsSizes, Palette.MainUIColour color) {
            return new ConnectionArrowWidget(color, Palette.Opacity.OPACITY_100, startWidgetPosition, startWidgetSize, endWidgetsPositions, endWidgetsSizes);
        }

        /**
         * Fixed-coordinate sample layouts: one level end, one lower end, two ends and three ends.
         */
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

    /**
     * Simple widget to used in quest list to show a quest name
     * It accepts a valid QuestModel to build itself
     */
    public static class QuestListItemWidget extends TableWithPrefSize{
        /**
         * Null when a factory got no quest; getComponentID and deselect read it, so they need a
         * model.
         */
        private QuestModel questModel;

        private final InternationalLabel nameLabel;
        private final Table content;

        private final ItemStateIndicatorWidget itemStateIndicatorWidget;
        private final Image yellowArrow;
        private final Table highlightTable;

        private final Drawable contentBackgroundWhite;
        private final Drawable contentBackgroundOrange;
        private final Drawable contentBackgroundLegendarySelected;
        private final Drawable contentBackgroundLegendary;
        private final Drawable contentBackgroundBlue;

        private final Drawable highlightBackgroundOrange;
        private final Drawable highlightBackgroundLegendary;


        public QuestModel getQuestModel() {
            return questModel;
        }

        public void setQuestModel(QuestModel questModel) {
            this.questModel = questModel;
        }

        /**
         * True while the exclamation state is shown; selecting the item removes that indicator.
         */
        private boolean isExclamationAdded;
        private boolean isItemStateIconAdded = false;
        /**
         * The name cell's right padding is 72 without the state indicator and 10 with it, leaving
         * room for the yellow arrow or the indicator.
         */
        private final Cell<InternationalLabel> nameLabelCell;

        /** Selected items are highlighted and show the yellow arrow */

        private boolean isSelected;
        /**
         * Set by makeLegendary; select and deselect use it to pick the legendary backgrounds.
         */
        private boolean isPrimary;

        public boolean isSelected() {
            return isSelected;
        }

        private QuestListItemWidget() {
            left();
            nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            nameLabel.setWrap(true);
            nameLabel.setAlignment(Align.topLeft);


            content = new Table();
            // Clipping keeps a long, wrapped title inside the 118-high row.
            content.setClip(true);
            contentBackgroundWhite = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE);
            contentBackgroundOrange = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_ORANGE);
            contentBackgroundLegendarySelected = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.LEGENDARY);
            contentBackgroundLegendary = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.LEGENDARY);
            contentBackgroundBlue = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLUE_QUEST);
            content.setBackground(contentBackgroundWhite);
            nameLabelCell = content.add(nameLabel).padLeft(10).padRight(72).padBottom(8).height(111).growX();

            Drawable triangleDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Hologram.YELLOW_HOLOGRAPHIC_TRIANGLE_RIGHT, Palette.Opacity.OPACITY_100, Palette.MainUIColour.WHITE);
            yellowArrow = new Image(triangleDrawable);
            yellowArrow.setVisible(false);

            itemStateIndicatorWidget = ItemStateIndicatorWidget.MAKE(ItemStateIndicatorWidget.ItemState.LOCKED);

            highlightTable = new Table();
            highlightTable.setVisible(false);

            highlightBackgroundOrange = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10, Palette.MainUIColour.DARK_ORANGE);
            highlightBackgroundLegendary = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10, Palette.MainUIColour.LEGENDARY);

            highlightTable.setBackground(highlightBackgroundOrange);


            Table contentRow = new Table();
            // Content and highlight frame are stacked in one 118-high cell with the yellow arrow
            // to its right.
            contentRow.stack(content, highlightTable).height(118).growX();
            contentRow.add(yellowArrow).size(45, 55);

            add(contentRow).growX();
        }

        /**
         * Writes the quest's title into the name label through the InternationalString overload of
         * setName.
         */
        private void build(){
            this.setName(questModel.getTitle());
        }

        /**
         * Adds the state indicator after the name and shrinks the name's right padding to 10; the
         * show methods call it only once.
         */
        private void addItemStateIcon() {
            isItemStateIconAdded = true;
            nameLabelCell.padRight(10);
            content.add(itemStateIndicatorWidget).top();
        }

        /**
         * Shows the exclamation state and marks it so the next select removes the indicator.
         */
        public void showExclamation() {
            if (!isItemStateIconAdded) {
                addItemStateIcon();
            }
            isExclamationAdded = true;
            itemStateIndicatorWidget.setState(ItemStateIndicatorWidget.ItemState.EXCLAMATION);
        }

        public void showUnlock() {
            if (!isItemStateIconAdded) {
                addItemStateIcon();
            }
            itemStateIndicatorWidget.setState(ItemStateIndicatorWidget.ItemState.UNLOCKED);
        }

        public void showLock() {
            if (!isItemStateIconAdded) {
                addItemStateIcon();
            }
            itemStateIndicatorWidget.setState(ItemStateIndicatorWidget.ItemState.LOCKED);
        }

        public void showChecked() {
            if (!isItemStateIconAdded) {
                addItemStateIcon();
            }
            itemStateIndicatorWidget.setState(ItemStateIndicatorWidget.ItemState.CHECKED);
        }

        /**
         * Removes the indicator and restores the 72 padding; does nothing when no indicator was
         * added.
         */
        public void hideItemStateIcon() {
            if (!isItemStateIconAdded) return;
            isItemStateIconAdded = false;
            isExclamationAdded = false;
            nameLabelCell.padRight(72);
            content.removeActor(itemStateIndicatorWidget);

        }

        /**
         * Marks the item primary and switches to the faint legendary background.
         */
        public void makeLegendary() {
            isPrimary = true;
            content.setBackground(contentBackgroundLegendary);
        }

        public void makeWorldEvent() {
            content.setBackground(contentBackgroundBlue);
        }


        /**
         * Shows the frame and yellow arrow with the orange or legendary selected backgrounds, and
         * drops an exclamation, since selecting counts as having seen it.
         */
        public void select() {
            isSelected = true;
            highlightTable.setVisible(true);
            if (!isPrimary) {
                highlightTable.setBackground(highlightBackgroundOrange);
                content.setBackground(contentBackgroundOrange);
            } else {
                highlightTable.setBackground(highlightBackgroundLegendary);
                content.setBackground(contentBackgroundLegendarySelected);
            }
            yellowArrow.setVisible(true);

            if (isExclamationAdded) {
                hideItemStateIcon();
            }
        }

        /**
         * Restores the unselected look in priority order: world-event blue, then white for
         * ordinary quests, then legendary for primaries. It reads questModel, so the item needs a
         * model.
         */
        public void deselect() {
            isSelected = false;
            highlightTable.setVisible(false);
            if (questModel.isWorldEvent()) {
                makeWorldEvent();
            } else if (!isPrimary) {
                content.setBackground(contentBackgroundWhite);
            } else {
                makeLegendary();
            }
            yellowArrow.setVisible(false);
        }

        public void setName(InternationalString name) {
            nameLabel.updateParamObject(name, 0);
        }

        /**
         * Looks up the quest model only to show its title; it does not assign questModel.
         */
        public void setComponentID(ComponentID componentID) {
            QuestModel questModel = (QuestModel) Sandship.API().Components().modelFor(componentID);
            setName(questModel.getTitle());
        }

        public ComponentID getComponentID() {
            return questModel.getComponentID();
        }

        private static final float PREF_HEIGHT = 118;

        /**
         * Runs build, which writes the stored model's title into the label.
         */
        public void onStarted() {
            build();
        }

        public static QuestListItemWidget MAKE_LEGENDARY(QuestModel questModel) {
            QuestListItemWidget questListItemWidget = new QuestListItemWidget();
            questListItemWidget.setPrefHeightOnly(PREF_HEIGHT);
            if (questModel != null) {
                questListItemWidget.setComponentID(questModel.getComponentID());
                questListItemWidget.setQuestModel(questModel);
            }
            questListItemWidget.makeLegendary();
            return questListItemWidget;
        }

        /**
         * Builds an item shown selected from the start.
         */
        public static QuestListItemWidget MAKE_ACTIVE(QuestModel questModel) {
            QuestListItemWidget questListItemWidget = new QuestListItemWidget();
            questListItemWidget.setPrefHeightOnly(PREF_HEIGHT);
            if (questModel != null) {
                questListItemWidget.setComponentID(questModel.getComponentID());
                questListItemWidget.setQuestModel(questModel);
            }
            questListItemWidget.select();
            return questListItemWidget;
        }

        public static QuestListItemWidget MAKE_LOCKED(QuestModel questModel) {
            QuestListItemWidget questListItemWidget = new QuestListItemWidget();
            questListItemWidget.setPrefHeightOnly(PREF_HEIGHT);
            if (questModel != null) {
                questListItemWidget.setComponentID(questModel.getComponentID());
                questListItemWidget.setQuestModel(questModel);
            }
            questListItemWidget.showLock();
            return questListItemWidget;
        }

        public static QuestListItemWidget MAKE_EXCLAMATION(QuestModel questModel) {
            QuestListItemWidget questListItemWidget = new QuestListItemWidget();
            questListItemWidget.setPrefHeightOnly(PREF_HEIGHT);
            if (questModel != null) {
                questListItemWidget.setComponentID(questModel.getComponentID());
                questListItemWidget.setQuestModel(questModel);
            }
            questListItemWidget.showExclamation();
            return questListItemWidget;
        }

        /**
         * Applies states in order: world event beats primary for the background, completed quests
         * get the tick, and the level check runs afterwards, so a completed quest above the
         * player's level ends up showing the lock.
         */
        public static QuestListItemWidget MAKE(QuestModel questModel) {
            QuestListItemWidget questListItemWidget = new QuestListItemWidget();
            questListItemWidget.setPrefHeightOnly(PREF_HEIGHT);
            if (questModel != null) {
                questListItemWidget.setComponentID(questModel.getComponentID());

                questListItemWidget.setQuestModel(questModel);
                if (questModel.isWorldEvent()) {
                    questListItemWidget.makeWorldEvent();

                } else if (questModel.isPrimary()) {
                    questListItemWidget.makeLegendary();
                }
                if (questModel.isCompleted()) {
                    questListItemWidget.showChecked();
                }
                if (questModel.getRequiredLevel() > Sandship.API().Player().getLevel()) {
                    questListItemWidget.showLock();
                }
                questListItemWidget.setName(questModel.getTitle());
            }
            return questListItemWidget;
        }
    }

    /**
     * This widget is the container containing a {@link InternationalLabel} and a {@link Drawable}
     */
    public static class HeaderWidget extends Table{
        /**
         * The label is kept so updateTitleParam can write into its parameters later.
         */
        private final InternationalLabel titleLabel;

        protected HeaderWidget(InternationalLabel titleLabel, UIResourceDescriptor resourceDescriptor) {
            this.titleLabel = titleLabel;
            Drawable drawable = BaseComponentProvider.obtainBackground(resourceDescriptor);
            setBackground(drawable);

            // The title is upper-cased, centred, wrapped and ellipsized to stay inside the
            // background.
            titleLabel.toUpperCase();
            titleLabel.setAlignment(Align.center);
            titleLabel.setWrap(true);
            titleLabel.setEllipsis(true);
            add(titleLabel).padBottom(5).grow();
        }

        public void updateTitleParam(Object object, int index){
            titleLabel.updateParamObject(object, index);
        }

        public void resetBackground(Drawable newBackground){
            setBackground(newBackground);
        }

        public static HeaderWidget MAKE(I18NKeys key, UIResourceDescriptor resourceDescriptor) {
            // An empty string fills the label's single parameter until updateTitleParam replaces
            // it.
            InternationalLabel titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, key, "");
            return HeaderWidget.MAKE(titleLabel, resourceDescriptor);
        }

        public static HeaderWidget MAKE(InternationalLabel titleLabel, UIResourceDescriptor resourceDescriptor) {
            return new HeaderWidget(titleLabel, resourceDescriptor);
        }

        public void disableBackground(){
            // The cast picks the Drawable overload of setBackground; null removes the background.
            this.setBackground((Drawable)null);
        }
    }

    /**
     * This widget draws a horizontal line ending in a triangle, with optional curved top and bottom branches.
     * It can be used in many sizes using {@link TritonArrowsWidget#setPrefSize(float, float)}
     */
    public static class TritonArrowsWidget extends TableWithPrefSize<TritonArrowsWidget> {
        /**
         * BaseDrawable that paints the three-pronged arrow directly into whatever bounds it is
         * given, so it stretches with its image: a bar ending in a triangle across the middle,
         * plus optional curves filling the top and bottom halves.
         */
        private class ArrowsDrawable extends BaseDrawable {
            /**
             * Thickness of the middle bar in pixels; the curves start just above and end just
             * below it.
             */
            private final float thickness = 10;
            private boolean topEnabled = true;
            private boolean bottomEnabled = true;
            private Drawable triangle;
            private Drawable square;
            private Drawable curveTop;
            private Drawable curveBottom;

            private ArrowsDrawable(Palette.MainUIColour colour, Palette.Opacity opacity) {
                triangle = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TRIANGLE_RIGHT, opacity, colour);
                square = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, opacity, colour);
                curveTop = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_NE, opacity, colour);
                curveBottom = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_SE, opacity, colour);

            }

            /**
             * Example at 102 by 248: half height 124, bar from y + 119 to y + 129 and 102 minus
             * the triangle width long; the top curve fills y + 129 to the top and the bottom curve
             * y to y + 119, each 56 wide.
             */
            @Override
            public void draw(Batch batch, float x, float y, float width, float height) {
                super.draw(batch, x, y, width, height);

                float halfHeight = (height / 2.0f);
                float horizontalLineOffset = halfHeight - (thickness / 2.0f);

                square.draw(batch, x, y + horizontalLineOffset, width - triangle.getMinWidth(), thickness);
                triangle.draw(batch, x + width - triangle.getMinWidth(), y + halfHeight - triangle.getMinHeight() / 2.0f, triangle.getMinWidth(), triangle.getMinHeight());

                if (topEnabled) {
                    curveTop.draw(batch, x, y + halfHeight + thickness / 2.0f, width / 2.0f + thickness / 2.0f, horizontalLineOffset);
                }

                if (bottomEnabled) {
                    curveBottom.draw(batch, x, y, width / 2.0f + thickness / 2.0f, horizontalLineOffset);
                }

            }

            /**
             * Turns the top and bottom curves on or off; the bar and triangle are always drawn.
             */
            private void enableSides(boolean enableTop, boolean enableBottom) {
                this.topEnabled = enableTop;
                this.bottomEnabled = enableBottom;
            }
        }

        private ArrowsDrawable arrowsDrawable;

        public TritonArrowsWidget(Palette.MainUIColour colour, Palette.Opacity opacity) {
            arrowsDrawable = new ArrowsDrawable(colour, opacity);
            Image arrowsImage = new Image(arrowsDrawable);
            // The image grows, so the drawable is stretched to the widget's full size.
            add(arrowsImage).grow();
        }

        public void enableSides(boolean top, boolean bottom) {
            arrowsDrawable.enableSides(top, bottom);
        }

        public static TritonArrowsWidget ORANGE() {
            // A 102 by 248 preferred size fixes the arrow's proportions.
            return new TritonArrowsWidget(Palette.MainUIColour.DARK_ORANGE, Palette.Opacity.OPACITY_70).setPrefSize(102, 248);
        }
    }

    /**
     * This widget presents a crate.
     * The crate {@link Rarity} provided at {@link CrateWidget#MAKE(Rarity)} is used to show the right Icon and label of a crate.
     */
    public static class CrateWidget extends TableWithPrefSize<CrateWidget> {
        /**
         * Shows the rarity's icon tinted with its colour above its translated name, 12 apart.
         */
        private CrateWidget(Rarity rarity) {
            this.top();
            defaults().space(12);
            add(new Image(BaseComponentProvider.obtainIcon(rarity.getIcon(), rarity.getColour())));
            row();
            add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, rarity.getNameKey()));
        }

        public static CrateWidget MAKE(Rarity rarity) {
            CrateWidget crateWidget = new CrateWidget(rarity);
            crateWidget.setPrefSize(170, 150);
            return crateWidget;
        }
    }


    /**
     * Information panel for a selected component: a title cell and an info table whose rows
     * setComponentID rebuilds for the component kind; devices show a price list, materials price,
     * melt temperature and recipe time or collectible details, and consumables show ownership,
     * limit, duration and target.
     */
    public static class StatsWidget extends TableWithPrefSize<StatsWidget> implements EventListener{

        private Cell<InternationalLabel> titleCell;
        private InternationalLabel consumableTitle;
        private ItemsLibrary.ConsumableTargetItemWidget consumableTargetItemWidget;
        private ComponentID selectedComponent;
        /**
         * Five reusable row tables with matching name labels; each selection clears the info table
         * and re-adds the rows it needs.
         */
        private Table firstRow, secondRow, thirdRow, fourthRow, fifthRow;
        private Table infoTable;
        private Image meltableIcon, timeIcon, targetIcon, creditIcon;
        private InternationalLabel meltingTemperatureLabel, timerLabel, rarityValueLabel, typeValueLabel, priceValueLabel, targetValueLabel, durationValueLabel, boosterLimitValueLabel, youHaveValueLabel, buildingTargetCount;
        private InternationalLabel deviceLabel, consumableContractLabel;
        private InternationalLabel name1Label, name2Label, name3Label, name4Label, name5Label;
        private InternationalString artefactTitle, youHaveTitle, rarityTitle, typeTitle, priceTitle, materialMeltTitle, materialMadeTimeTitle, targetTitle, consumableDurationTitle, boosterLimitTitle;
        private Table devicePriceTable;
        private ScrollPane devicePriceScrollPane;
        private InternationalLabel materialLabel;
        private InternationalLabel priceLabel;

        public Table getDevicePriceTable() {
            return devicePriceTable;
        }

        private StatsWidget() {
            pad(4, 26, 0, 26);
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

            top().left();

            // Starts with a fixed engine component as its parameter until a selection replaces it.
            materialLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.MATERIAL_MAPPER, ComponentIDLibrary.EngineComponents.ALGAEEC);
            materialLabel.setWrap(true);

            deviceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");

            consumableContractLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.CONTRACT_SLOT_TARGET, 0);

            consumableTitle = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            consumableTitle.setWrap(true);
            consumableTitle.setAlignment(Align.topLeft);
            consumableTitle.toUpperCase();

            titleCell = add(materialLabel).growX();
            row();
            infoTable = new Table();
            infoTable.top();
            add(infoTable).grow();

            firstRow = new Table();
            secondRow = new Table();
            thirdRow = new Table();
            fourthRow = new Table();
            fifthRow = new Table();

            name1Label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            name2Label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            name3Label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            name4Label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            name5Label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");

            youHaveValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            priceValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.FLOAT_FORMATTING_VALUE, 0f);
            meltingTemperatureLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.MAT_MELTING_TEMP, 0f);
            timerLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TIMER_FLOAT, 0f);

            typeValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            rarityValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");

            durationValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TIMER_LONG_SHORTENED, (long) 0);

            targetValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            boosterLimitValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");

            buildingTargetCount = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.BUILDING_TARGET_COUNT, 1);

            artefactTitle = new InternationalString(I18NKeys.ARTEFACT);
            youHaveTitle = new InternationalString(I18NKeys.YOUHAVE);
            rarityTitle = new InternationalString(I18NKeys.RARITY);
            typeTitle = new InternationalString(I18NKeys.TYPE);
            priceTitle = new InternationalString(I18NKeys.PRICE);
            materialMeltTitle = new InternationalString(I18NKeys.MATERIAL_MELT);
            materialMadeTimeTitle = new InternationalString(I18NKeys.MATERIAL_MADE_TIME);
            targetTitle = new InternationalString(I18NKeys.TARGET);
            consumableDurationTitle = new InternationalString(I18NKeys.CONSUMABLE_PACK_CONTRACT_DURATION);
            boosterLimitTitle = new InternationalString(I18NKeys.BOOSTER_LIMIT);

            creditIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_IU_SHOP_CREDIT, Palette.MainUIColour.LIGHT_BROWN));
            meltableIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_TEMPERATURE, Palette.MainUIColour.LIGHT_BROWN));
            timeIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_TIME, Palette.MainUIColour.LIGHT_BROWN));
            targetIcon = new Image();

            // A single target widget is reused and updated for every consumable shown.
            consumableTargetItemWidget = ItemsLibrary.ConsumableTargetItemWidget.MAKE_BUILDING_TARGET_ITEM_WIDGET(8);

            addDevicePriceContent();

            // Registers with the event system at construction so onMaterialChangeEvent can update
            // the owned count while the panel is shown.
            Sandship.API().Events().registerEventListener(this);
        }

        /**
         * Row with an icon; the value label keeps its current parameter.
         */
        private void updateRow(Table rowTable, InternationalLabel title, Image amountIcon, InternationalString titleCode, InternationalLabel amountText, Palette.MainUIColour color) {
            title.updateParamObject(titleCode, 0);
            amountText.setWrap(true);
            title.setWrap(true);

            // A null colour keeps the label's current font colour.
            if (color != null) amountText.setFontColor(color);
            assembleRow(rowTable, title, amountIcon, amountText);
        }

        /**
         * Row with an icon and a new value parameter.
         */
        private void updateRow(Table rowTable, InternationalLabel title, Image amountIcon, InternationalString titleCode, InternationalLabel amountText, Palette.MainUIColour color, Object textCode) {
            title.updateParamObject(titleCode, 0);
            amountText.setWrap(true);
            title.setWrap(true);

            if (color != null) amountText.setFontColor(color);
            amountText.updateParamObject(textCode, 0);
            assembleRow(rowTable, title, amountIcon, amountText);
        }

        /**
         * Row whose value part is any table; the icon may be null, as for the consumable target
         * row.
         */
        private void updateRow(Table rowTable, InternationalLabel title, Image amountIcon, InternationalString titleCode, Table content) {
            title.updateParamObject(titleCode, 0);
            title.setWrap(true);
            assembleRow(rowTable, title, amountIcon, content);
        }

        /**
         * Row without an icon.
         */
        private void updateRow(Table rowTable, InternationalLabel title, InternationalString titleCode, InternationalLabel amountText, Palette.MainUIColour color, Object textCode) {
            title.updateParamObject(titleCode, 0);
            if (color != null) amountText.setFontColor(color);
            amountText.updateParamObject(textCode, 0);
            assembleRow(rowTable, title, amountText);
        }

        /**
         * Rebuilds the row as fourteen columns, the title over nine, a growing spacer, the
         * right-aligned icon and the value over three, then appends the row to the info table,
         * which setComponentID cleared beforehand.
         */
        private void assembleRow(Table rowTable, Actor title, Actor amountIcon, Actor amountText) {
            rowTable.clear();
            rowTable.add(title).colspan(9).growX().left();
            rowTable.add().colspan(1).growX();
            rowTable.add(amountIcon).colspan(1).expandX().right();
            rowTable.add(amountText).colspan(3).expandX().left();
            infoTable.add(rowTable).growX().row();
        }

        /**
         * Without icon
         */
        private void assembleRow(Table rowTable, Actor title, Actor amountText) {
            rowTable.clear();
            rowTable.add(title);
            rowTable.add().growX();

            rowTable.add(amountText);
            // The bottom padding of 20 spaces the rows that have no icon.
            infoTable.add(rowTable).growX().padBottom(20).row();
        }

        /**
         * Puts the device label into the title cell, writes the name into it and sets the space
         * under the title.
         */
        private void updateDeviceTitle(InternationalString title, int bottomPad) {
            titleCell.setActor(deviceLabel);
            deviceLabel.updateParamObject(title, 0);
            deviceLabel.toUpperCase();
            titleCell.padBottom(bottomPad);
        }

        private void updateMaterialTitle(ComponentID id, int bottomPad) {
            titleCell.setActor(materialLabel);
            materialLabel.updateParamObject(id, 0);
            materialLabel.toUpperCase();
            titleCell.padBottom(bottomPad);
        }

        /**
         * Builds the price table and its scroll pane once; updateDevicePriceContent fills them per
         * device.
         */
        private void addDevicePriceContent() {
            devicePriceTable = new Table();
            devicePriceScrollPane = new ScrollPane(devicePriceTable);
            devicePriceTable.defaults().spaceLeft(24);
            devicePriceTable.left().top();
            priceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.GLOSSARY_PAGE_DEVICES_UNIT_PRICE);

        }

        /**
         * Rebuilds the price list: a caption spanning one column for coins plus one per material
         * (two materials give a span of 3), then the coin cost and each material cost in one row.
         */
        private void updateDevicePriceContent(Cost cost) {
            devicePriceTable.clear();
            devicePriceTable.add(priceLabel).expandX().left().padBottom(4).colspan(cost.newComponentsRequired.size + 1);
            devicePriceTable.row();
            ItemsLibrary.GlossaryDeviceCostItem costCoinsWidget = ItemsLibrary.GLOSSARY_DEVICE_COST_ITEM(Sandship.API().Components().engineReference(ComponentIDLibrary.EngineComponents.COINS), cost.amountOfCoins);
            devicePriceTable.add(costCoinsWidget);

            for (ObjectMap.Entry<ComponentID, Integer> entry : cost.newComponentsRequired) {
                ItemsLibrary.GlossaryDeviceCostItem costMaterialWidget = ItemsLibrary.GLOSSARY_DEVICE_COST_ITEM(Sandship.API().Components().engineReference(entry.key), entry.value);
                devicePriceTable.add(costMaterialWidget);
            }
        }

        /**
         * Stores the selection, resolves its component lazily and rebuilds the info table. Engine
         * components are split by model type, plain model components are handled only when they
         * are consumables, and any other kind leaves the table empty.
         */
        public void setComponentID(ComponentID id) {


            this.selectedComponent = id;
            Component component = Sandship.API().Components().getReferenceLazy(id);
            titleCell.left();

            infoTable.clear();

            if (component instanceof EngineComponent) {
                ModelComponent modelComponent = ((EngineComponent) component).modelComponent;

                if (modelComponent instanceof NetworkItemModel) {
                    infoTable.add(devicePriceScrollPane).expand().top().left();

                    // Changing the defaults affects only cells added to the widget after this
                    // call.
                    defaults().space(0);
                    NetworkItemModel modelComponent1 = (NetworkItemModel) modelComponent;
                    updateDeviceTitle(modelComponent1.getDisplayName(), 4);
                    updateDevicePriceContent(modelComponent1.cost);
                } else if (modelComponent instanceof MaterialModel) {
                    defaults().space(19);
                    updateMaterialTitle(id, 14);
                    MaterialModel materialModel = (MaterialModel) modelComponent;

                    // Collectibles show a centred title and owned amount, rarity and type instead
                    // of price rows.
                    if (materialModel.getMaterialCategory().equals(MaterialCategory.COLLECTIBLE)) {
                        titleCell.center();

                        int amount = Sandship.API().Player().getWarehouse().getMaterialAmount(id, WarehouseType.PERMANENT);
                        updateRow(firstRow, name1Label, youHaveTitle, youHaveValueLabel, Palette.MainUIColour.DARK_ORANGE, amount);

                        Rarity rarity = materialModel.getRarity();
                        updateRow(secondRow, name2Label, rarityTitle, rarityValueLabel, rarity.getColour(), rarity.getTranslatableName());

                        InternationalString typeName;
                        if (materialModel.isDataStick()) {
                            typeName = new InternationalString(materialModel.getDataStickType().getKeyTag());
                        } else {
                            typeName = artefactTitle;
                        }
                        updateRow(thirdRow, name3Label, typeTitle, typeValueLabel, Palette.MainUIColour.WHITE, typeName);

                    } else {
                        // Tracks the next free row table, so the recipe row moves up when the
                        // material cannot melt; it always uses the third name label.
                        Table nextRowTable = firstRow;

                        // price row
                        updateRow(nextRowTable, name1Label, creditIcon, priceTitle, priceValueLabel, Palette.MainUIColour.DARK_ORANGE, materialModel.cost.getSellPriceCoinsFloat());
                        nextRowTable = secondRow;

                        if (materialModel.isMeltable()) {
                            //row melt temperature
                            updateRow(secondRow, name2Label, meltableIcon, materialMeltTitle, meltingTemperatureLabel, Palette.MainUIColour.LIGHT_RED, materialModel.meltingTemperature);
                            nextRowTable = thirdRow;
                        }

                        // Null when no recipe outputs this material, in which case no time row is
                        // shown.
                        MaterialRecipe recipe = Sandship.API().Components().Recipes().getRecipeForOutputMaterial(id);


                        if (recipe != null) {
                            // non collectible recipe time
                            updateRow(nextRowTable, name3Label, timeIcon, materialMadeTimeTitle, timerLabel, Palette.MainUIColour.DARK_ORANGE, recipe.recipeTime);
                        }

                    }
                }
            } else if (component instanceof ModelComponent) {

                if (component instanceof ConsumableModel) {
                    defaults().space(22);
                    titleCell.minHeight(80);
                    titleCell.padRight(232);
                    titleCell.padBottom(40);
                    ConsumableModel consumableModel = (ConsumableModel) component;

                    consumableTitle.updateParamObject(consumableModel.getConsumableName(), 0);
                    titleCell.setActor(consumableTitle);

                    // The 2 is a placeholder; the real count is written a few steps below.
                    updateRow(firstRow, name1Label, youHaveTitle, youHaveValueLabel, Palette.MainUIColour.DARK_ORANGE, 2);


                    firstRow.padRight(232);

                    // Counts the player's unconsumed consumables whose ID matches this model, one
                    // per entry.
                    int consumableCount = 0;
                    for (ConsumableModel unconsumedConsumable : Sandship.API().Player().getUnconsumedConsumables()) {
                        if (unconsumedConsumable.getComponentID().equals(consumableModel.getComponentID())) {
                            consumableCount++;
                        }
                    }
                    youHaveValueLabel.updateParamObject(consumableCount, 0);

                    Rarity rarity = consumableModel.getRarity();
                    updateRow(secondRow, name2Label, rarityTitle, rarityValueLabel, rarity.getColour(), rarity.getTranslatableName());
                    secondRow.padRight(232);

                    // The 2 is a placeholder that the model's apply limit replaces right after.
                    updateRow(thirdRow, name3Label, boosterLimitTitle, boosterLimitValueLabel, Palette.MainUIColour.DARK_ORANGE, 2);
                    thirdRow.getCell(boosterLimitValueLabel).padLeft(20);
                    thirdRow.padRight(232);
                    boosterLimitValueLabel.updateParamObject(consumableModel.getTargetApplyLimit(), 0);

                    updateRow(fourthRow, name4Label, timeIcon, consumableDurationTitle, durationValueLabel, Palette.MainUIColour.DARK_ORANGE, (long) 0);
                    fourthRow.getCell(durationValueLabel).colspan(12).padLeft(20);
                    // The duration is passed in milliseconds to the shortened long timer format.
                    durationValueLabel.updateParamObject(consumableModel.getDurationMillis(), 0);

                    consumableTargetItemWidget.update(consumableModel);
                    updateRow(fifthRow, name5Label, null, targetTitle, consumableTargetItemWidget);
                    fifthRow.getCell(consumableTargetItemWidget).colspan(16).padLeft(20).growX();
                }
            }
        }

        /**
         * Receives only permanent warehouse changes and updates the owned count only when the
         * changed material is the selected collectible. The model is cast to MaterialModel, so the
         * event must name a material.
         */
        @EventHandler(filter = MaterialChangeEvent.PermanentWarehouseFilter.class)
        public void onMaterialChangeEvent(MaterialChangeEvent event) {
            ComponentID id = event.getMaterialId();
            int newAmount = event.getAmount();
            MaterialModel modelComponent = (MaterialModel) Sandship.API().Components().engineReference(id).getModelComponent();
            boolean hasSelection = selectedComponent != null;

            if (modelComponent.getMaterialCategory() == MaterialCategory.COLLECTIBLE && hasSelection && selectedComponent.equals(id)) {
                youHaveValueLabel.updateParamObject(newAmount, 0);
            }
        }

        /**
         * Fixed preferred size of 484 by 232; a null id leaves the panel empty until
         * setComponentID.
         */
        public static StatsWidget ID(ComponentID id) {
            StatsWidget widget = new StatsWidget();
            widget.setPrefSize(484, 232);
            if (id != null) {
                widget.setComponentID(id);
            }
            return widget;
        }

    }
    /**
     * Supplies a countdown's remaining and total time; TimerWidget shows getRemainingTime as
     * milliseconds and ProgressWidget fills by (max − remaining) / max, both polled every frame.
     */
    public interface RemainingTimeProvider {
        long getRemainingTime();
        long getMaxTime();
    }

    /**
     * Text field with a search icon layered over its left side and two background looks; the owner
     * switches focus looks with setFocused and setUnFocused, and the listener receives the text
     * when keyboard input completes.
     */
    public static class SearchBoxWidget extends Table {

        Drawable iconDrawable;
        Drawable bg;
        Drawable focusBg;

        private Image iconImage;

        KeyboardHandledTextField textField;
        private Table textFieldTable;
        /**
         * True between touch down and touch up on the field, for the owner to read.
         */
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

            // Each box builds its own style: the 30-size font, grey text and the text cursor icon.
            TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle();
            textFieldStyle.font = Sandship.API().UIResources().getFont(BaseLabel.FontStyle.NEW_SIZE_30);
            textFieldStyle.fontColor = Color.GRAY;
            textFieldStyle.cursor = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_TEXT_CURSOR);

            textField = new KeyboardHandledTextField("", textFieldStyle, Sandship.API().Platform().Keyboard(), KeyboardType.TEXT);
            Table table = new Table();
            table.add(iconImage).left().expandX();
            textFieldTable = new Table();
            textFieldTable.add(textField).grow();
            // The icon table is stacked over the field, so the icon overlays the text's left side.
            stack(textFieldTable, table).padLeft(10f).grow();

            // On completion the current text is passed to the listener, if one is set.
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

        /**
         * Switches to the focus background, hides the icon and pulls the text 10 pixels from the
         * left; invalidating then laying out applies the new padding at once.
         */
        public void setFocused() {
            setBackground(focusBg);
            this.iconImage.setVisible(false);
            this.textFieldTable.padLeft(10f);
            this.textFieldTable.invalidateHierarchy();
            this.textFieldTable.layout();
        }

        /**
         * Restores the idle background and icon and clears the stage's keyboard focus, so the
         * widget must be on a stage. With text present it is indented 70 pixels to clear the icon;
         * empty text keeps the earlier padding.
         */
        public void setUnFocused() {
            setBackground(bg);
            this.iconImage.setVisible(true);

            this.getStage().setKeyboardFocus(null);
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

            // The constructor always uses the 10-radius focus background, so this factory replaces
            // it afterwards with a 20-radius one to match its idle look.
            searchBoxWidget.focusBg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK);
            return searchBoxWidget;
        }

        /**
         * Wraps a BOLD box in a 466 by 72 group that it fills.
         */
        public static Group GLOSSARY_TEST() {
            Group group = new Group();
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

    /**
     * Research progress card with four states driven by setToNotStarted, setToInProgress,
     * setToFinished and setToCollected. It animates its own height between 192 and 507 and places
     * its title, timer, stripes and completion label as free actors, centred against a fixed
     * preferred width of 854.
     */
    public static class ResearchAnimatedTimerWidget extends Table {
        Interpolation interpolation = Interpolation.fade;

        /**
         * Card heights in the collapsed and expanded states.
         */
        float collapsedHeight = 192f;
        float expandedHeight = 507f;

        /**
         * Gap between each expanded stripe and its edge of the stripe group.
         */
        private int stripesPadding = 20;

        private final InternationalString RESEARCH_INFO_IN_PROGRESS = new InternationalString(I18NKeys.CONTRACT_TIME_LEFT);
        private final InternationalString RESEARCH_INFO_FINISHED = new InternationalString(I18NKeys.RESEARCH_INFO_TEXT_FINISHED);

        private final Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK);

        private final Table titleTransformTable = new Table();
        private InternationalLabel titleLabel;
        private TimerWidget timerWidget;
        private final Stripes stripes;
        private final InternationalLabel collectedBigLabel;
        /**
         * Set by expand; init does not clear it.
         */
        private boolean expanded;

        public boolean isExpanded() {
            return expanded;
        }

        public ResearchAnimatedTimerWidget() {

            titleTransformTable.left();
            // Transform is on so the title table can be scaled about its origin during the grow
            // and shrink animations.
            titleTransformTable.setTransform(true);
            titleLabel = new InternationalLabel(
                    BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                    Palette.MainUIColour.DARK_ORANGE, I18NKeys.TEXT_VALUE, "");

            // Centres against the fixed preferred width of 854, not the actual width; setTitleText
            // recomputes this when the text changes.
            titleTransformTable.setX(getPrefWidth() / 2 - titleLabel.getPrefWidth() / 2);
            titleTransformTable.setOrigin(titleLabel.getPrefWidth() / 2, titleLabel.getPrefHeight() / 2);

            titleTransformTable.add(titleLabel);
            addActor(titleTransformTable);

            timerWidget = TimerWidget.TRANSPARENT();
            timerWidget.setSize(208, 42);
            timerWidget.setX(getPrefWidth() / 2 - timerWidget.getWidth() / 2);
            addActor(timerWidget);

            // 846-wide stripes centred in 854 leave 4 pixels on each side.
            stripes = new Stripes(846, 48);
            stripes.setX(getPrefWidth() / 2 - stripes.getWidth() / 2);
            addActor(stripes);


            collectedBigLabel = new InternationalLabel(
                    BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE,
                    I18NKeys.COMPLETE);

            // The completion label sits 45 pixels from the bottom, centred.
            collectedBigLabel.setPosition(getPrefWidth() / 2 - collectedBigLabel.getPrefWidth() / 2, 45);
            collectedBigLabel.updateCenteredPositionForWidth(getPrefWidth());
            addActor(collectedBigLabel);

            init();
        }

        /**
         * Puts the card into its collapsed look: background, height 192, timer 10 pixels below the
         * top (192 − 42 − 10 = 140), stripes, title and completion label hidden, title scaled to
         * 0.1 so expand can grow it.
         */
        private void init() {
            setBackground(background);


            timerWidget.getColor().a = 1;
            setHeight(collapsedHeight);
            timerWidget.setY(getHeight() - timerWidget.getHeight() - 10);
            stripes.getColor().a = 0;

            titleTransformTable.getColor().a = 0;
            titleTransformTable.setScale(0.1f);
            collectedBigLabel.getColor().a = 0;
        }

        /**
         * Marks the card expanded, animates its height to 507 and moves the timer to y 507 − 42 −
         * 217 = 248; when the move ends the stripes line up with the timer and open while the
         * title fades and grows in. With duration 0 every step lands at once and no sound plays.
         */
        private void expand(float duration) {
            expanded = true;
            clearActions();

            if(duration > 0) {
                // audio event id
                Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_WHOOSH);
            }
            // getPrefHeight returns the current height, so this size action also changes the
            // preferred height the parent lays out.
            addAction(Actions.sequence((Actions.addAction(Actions.sizeTo(getWidth(), expandedHeight, duration, interpolation)))));
            titleLabel.clearActions();
            timerWidget.clearActions();

            timerWidget.addAction(Actions.sequence(Actions.moveTo(timerWidget.getX(), +expandedHeight - timerWidget.getHeight() - 217, duration, interpolation),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            stripes.setY(timerWidget.getY());
                            stripes.expand(duration, stripesPadding);

                            // Places the title about 50 pixels below the top, using the origin,
                            // which sits at half the label's height.
                            titleTransformTable.setY(expandedHeight - (titleLabel.getPrefHeight() - titleTransformTable.getOriginY()) - 50);
                            titleTransformTable.addAction(Actions.parallel(Actions.alpha(1, duration, interpolation), Actions.scaleTo(1, 1, duration, interpolation), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Once the title has grown, parents are asked to lay out
                                    // again.
                                    invalidateHierarchy();
                                }
                            })));
                        }
                    })
            ));
        }


        /**
         * Shows the collapsed card with a fixed, non-running time.
         */
        public void setToNotStarted(long remainingTime) {
            init();
            timerWidget.updateTimeMilli(remainingTime);
        }

        /**
         * Follows a provider's remaining time each frame.
         */
        public void setToInProgress(boolean animated, RemainingTimeProvider provider) {
            updateWidgetsToInProgress(animated);
            timerWidget.updateFromProvider(provider);
        }

        /**
         * Counts down locally from a fixed number of milliseconds.
         */
        public void setToInProgress(boolean animated, long remainingTime) {
           updateWidgetsToInProgress(animated);
            timerWidget.countDownFrom(remainingTime);
        }

        private void updateWidgetsToInProgress(boolean animated) {
            setBackground(background);
            final float duration = animated ? 0.3f : 0;
            setTitleText(RESEARCH_INFO_IN_PROGRESS, Palette.MainUIColour.DARK_ORANGE);
            stripes.setColor(Palette.MainUIColour.DARK_ORANGE);

            // Animated entry first resets to the collapsed look so the whole expansion plays;
            // otherwise the current look is kept and expand(0) snaps to the end state.
            if(animated) {
                init();
            } else {
                timerWidget.getColor().a = 1;
                collectedBigLabel.getColor().a = 0;
            }

            expand(duration);
        }

        /**
         * Zeroes the timer, then either switches to the green finished look at once through
         * expand(0), or plays a swap: stripes close and the title shrinks over 0.3 s, then the
         * text turns green and both open again over another 0.3 s.
         */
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
                stripes.collapse(0.3f, stripesPadding);

                titleTransformTable.setTransform(true);
                titleTransformTable.addAction(Actions.scaleTo(0.1f, 0.1f, 0.3f, interpolation));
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

        /**
         * Drops the background, jumps to full height, and fades the stripes, title and timer out
         * while the completion label fades in; with duration 0 the fades still run as actions and
         * finish on the next act.
         */
        public void setToCollected(boolean animated) {
            float duration = animated ? 0.3f : 0;
            setBackground((Drawable) null);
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


        /**
         * Follows the current height so layout tracks the animated height.
         */
        @Override
        public float getPrefHeight() {
            return getHeight();
        }

        @Override
        public float getPrefWidth() {
            // Fixed width every child position in this card is centred against.
            return 854;
        }

        /**
         * Two 236-wide stripes that meet at the centre and slide outward to the edges (expand) or
         * back (collapse) with a group fade. In the 846-wide group they sit at 187 and 423 when
         * closed and move to 20 and 590 with padding 20.
         */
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
                leftStripe.setX(getWidth() / 2 - leftStripe.getWidth());
                rightStripe.setX(getWidth() / 2);
                addActor(leftStripe);
                addActor(rightStripe);
            }

            public void expand(float duration, float stripesPadding) {
                getColor().a = 0;
                leftStripe.setX(getWidth() / 2 - leftStripe.getWidth());
                rightStripe.setX(getWidth() / 2);

                clearActions();
                leftStripe.clearActions();
                rightStripe.clearActions();

                // The slide starts immediately, in parallel with the fade-in, which takes two
                // thirds of the duration.
                addAction(Actions.parallel(Actions.fadeIn(duration * 2 / 3), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if(duration > 0) {
                            // audio event id
                            Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_SWISH_THIN);
                        }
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

                // The fade-out waits a third of the duration while the stripes slide back right
                // away.
                addAction(Actions.parallel(Actions.sequence(Actions.delay(duration / 3), Actions.fadeOut(duration * 2 / 3)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        leftStripe.addAction(Actions.moveTo(getWidth() / 2 - leftStripe.getWidth(), leftStripe.getY(), duration, interpolation));
                        rightStripe.addAction(Actions.moveTo(getWidth() / 2, leftStripe.getY(), duration, interpolation));
                    }
                })));
            }

            /**
             * Recolours both stripes through StripeWidget's colour overload.
             */
            public void setColor(Palette.MainUIColour color) {
                leftStripe.setColor(color);
                rightStripe.setColor(color);
            }
        }
    }

    /**
     * Level badge of 70 by 85 with the level number drawn over it.
     */
    public static class LevelIndicatorWidget extends TableWithPrefSize<LevelIndicatorWidget> {
        private InternationalLabel levelLabel;

        private LevelIndicatorWidget() {
            setPrefSize(70, 85);
            Table mainTable = new Table();


            mainTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_LEVEL_BADGE));

            levelLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE,0);

            // The label is 58 high and lifted by 20 so the number sits in the badge's upper part.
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
            return new LevelIndicatorWidget();
        }

        public void setFontColor(Palette.MainUIColour color) {
            levelLabel.setFontColor(color);
        }
    }

    /**
     * Caption with a level badge to its right; setLocked swaps the caption between the
     * requires-level and level text in the same cell.
     */
    public static class ResearchLevelStatusWidget extends Table {

        private InternationalLabel lockedText;
        private InternationalLabel unlockedText;
        private final Cell<InternationalLabel> textLabelCell;
        private LevelIndicatorWidget levelIndicatorWidget;

        private ResearchLevelStatusWidget(boolean isInfoPanel) {
            lockedText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.REQUIRES_LEVEL);
            unlockedText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.LEVEL, 0);

            textLabelCell = add(unlockedText).expandX();
            if(!isInfoPanel) {
                // Outside the info panel the caption is pushed right, 40 pixels from the badge.
                textLabelCell.padRight(40f).right();
            }

            levelIndicatorWidget = LevelIndicatorWidget.MAKE();
            add(levelIndicatorWidget).padLeft(15);

        }

        public void setLevel(int requiredLevel) {
            levelIndicatorWidget.setLevel(requiredLevel);
        }

        public void setLocked(boolean locked) {
            textLabelCell.setActor(locked ? lockedText : unlockedText);

        }

        public static ResearchLevelStatusWidget RESEARCH_PANEL() {
            return new ResearchLevelStatusWidget(false);
        }

        /**
         * Starts locked at a fixed 461 by 116.
         */
        public static ResearchLevelStatusWidget RESEARCH_INFO() {
            ResearchLevelStatusWidget infoPanel = new ResearchLevelStatusWidget(true);
            infoPanel.setLocked(true);
            infoPanel.setSize(461,116);

            return infoPanel;
        }
    }

    /**
     * Dark caption box with a lock or unlock icon and matching text, with a level badge stacked
     * over its right end; setLocked swaps both the icon and the text cell.
     */
    public static class LevelStatusWidget extends Table {
        private Table textTable = new Table();
        private Table levelIndicatorTable = new Table();
        private Table containerTable = new Table();

        /**
         * Both lock images are fetched when the widget is created, so construction needs the UI
         * resources to be loaded.
         */
        private Image unlockedImage = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_UNLOCK));
        private Image lockedImage = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_LOCK));
        private Cell<Image> lockImageCell;
        private InternationalLabel lockedText;
        private InternationalLabel unlockedText;
        private final Cell<InternationalLabel> textLabelCell;

        private LevelIndicatorWidget levelIndicatorWidget;

        private LevelStatusWidget(boolean compact) {
            Scaling scaling = Scaling.fit;
            unlockedImage.setScaling(scaling);
            lockedImage.setScaling(scaling);

            textTable.setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_30,
                    Palette.MainUIColour.BLACK));

            lockImageCell = textTable.add(unlockedImage);

            lockedText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.BLUE, I18NKeys.RESEARCH_PANEL_LEVEL_REQUIRED);
            unlockedText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.RESEARCH_PANEL_LEVEL_REACHED);
            textLabelCell = textTable.add(unlockedText).expandX();

            levelIndicatorWidget = LevelIndicatorWidget.MAKE();
            if (!compact) {
                // The text is padded right by the badge's preferred width (70, plus 20 when not
                // compact) so it does not run under the overlaid badge.
                textLabelCell.padRight(levelIndicatorWidget.getPrefWidth() + 20f).right();
            } else {
                textLabelCell.padRight(levelIndicatorWidget.getPrefWidth()).right();
            }
            levelIndicatorTable.add(levelIndicatorWidget).right().expandX();

            containerTable.top();
            containerTable.add(textTable).growX().padTop(7);

            // Stacking overlays the badge table on the caption box instead of placing them side by
            // side.
            stack(containerTable, levelIndicatorTable).growX();

            padTop(15);
        }

        public void setLevel(int level) {
            levelIndicatorWidget.setLevel(level);
        }

        public void setLocked(boolean isLocked) {
            lockImageCell.setActor(isLocked ? lockedImage : unlockedImage);
            textLabelCell.setActor(isLocked ? lockedText : unlockedText);
        }


        public static WidgetsLibrary.LevelStatusWidget RESEARCH_PANEL() {
            return new WidgetsLibrary.LevelStatusWidget(false);
        }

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
     * Locked research panel: an alert triangle above a frameless stripe box that holds the
     * required-level status; setLevel forwards to that status.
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
            stripeBoxWidget = new StripeBoxWidget(levelStatusWidget, colour);

            add(ImageWithBackgroundWidget.RESEARCH_LOCKED()).expandX().center().padTop(105);
            row();
            this.levelStatusWidget = levelStatusWidget;
            // Swaps the coloured frame for a plain dark fill.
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
            // Uses 17 pixels of vertical padding instead of the default 32.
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
         * Field initialisers run before the constructor body, so the label already exists when it
         * is added to the table below.
         */
        private InternationalLabel levelLabel =
                new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                Palette.MainUIColour.LIGHT_ORANGE, I18NKeys.SHIP_UPGRADE_REQUIRED_LEVEL, 0);

        private StripeRequiredShipLevelWidget(Table table, Palette.MainUIColour colour) {
            super(table, colour);

            levelLabel.toUpperCase();
            levelLabel.setAlignment(Align.center);

            table.add(levelLabel).pad(15).grow();
        }

        /**
         * Writes the required level into parameter 0.
         */
        public void setLevel(int level){
            levelLabel.updateParamObject(level, 0);
        }

        public static StripeRequiredShipLevelWidget CREATE() {
            Table table = new Table();
            return new StripeRequiredShipLevelWidget(table, Palette.MainUIColour.RED);
        }
    }

    /**
     * Content inside a coloured squircle outline with a stripe cell on each side, all in one row;
     * the content sits on a dark translucent fill inset 4 pixels from the frame and padded 25 at
     * the sides.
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

            bgTable.add(table).grow().padLeft(25).padRight(25).padTop(padTop).padBottom(padBottom);

            frameTable = new Table();
            frameTable.setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10,
                    colour));

            frameTable.add(bgTable).grow().pad(4);


            // No row() is called, so the two strips flank the frame on the left and right.
            add(topStrip).growX();
            add(frameTable);
            add(bottomStrip).growX();
        }

        protected StripeBoxWidget(Table table, Palette.MainUIColour colour) {
           // Default vertical padding of 32 above and below the content.
           this(table, colour, 32, 32);
        }


        /**
         * Replaces the coloured outline with a dark fill and removes the inner fill, so only one
         * dark backing remains.
         */
        protected void hideFrame() {
            frameTable.setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_30,
                    Palette.MainUIColour.BLACK));
            bgTable.setBackground((Drawable) null);

        }


        /**
         * Wraps the box in a table at a width of 900 for previewing.
         */
        public static Table TEST(StripeBoxWidget stripeBoxWidget) {
            Table table = new Table();

            table.add(stripeBoxWidget).width(900);

            return table;
        }
    }

    /**
     * Upper-cased wrapped label on a dark translucent box flanked by 170-wide stripes in one row.
     */
    public static class StripeLabelWidget extends Table {

        private final InternationalLabel label;

        public InternationalLabel getLabel() {
            return label;
        }

        private StripeLabelWidget(I18NKeys key, Palette.MainUIColour fgColour, Palette.MainUIColour bgColour,
                                  Palette.Opacity opacity) {
            StripeWidget topStrip = new StripeWidget(fgColour, opacity);
            StripeWidget bottomStrip = new StripeWidget(fgColour, opacity);

            // The placeholder parameter stays until updateText writes a new value.
            label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, bgColour, key, "--locked--");

            Table table = new Table();

            label.setWrap(true);
            label.toUpperCase();
            label.setAlignment(Align.bottom);
            table.add(label).padLeft(22).padRight(22).padTop(6).growX();


            table.setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_30,
                    Palette.MainUIColour.BLACK));

            add(topStrip).width(170);
            add(table).growX();
            add(bottomStrip).width(170);
        }

        public void updateText(InternationalString text) {
            label.updateParamObject(text, 0);
        }

        /**
         * Stripe and text use the same colour in each of the orange and red variants.
         */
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

    /**
     * Image of a repeating stripe drawable stretched horizontally at a fixed height; setColor
     * rebuilds the tinted drawable, keeping the stored descriptor and opacity.
     */
    public static class StripeWidget extends Table {

        private Palette.Opacity opacity;
        private UIResourceDescriptor uiResourceDescriptor;
        private final RepeatableDrawable drawable;

        private StripeWidget(UIResourceDescriptor descriptor, Palette.MainUIColour colour, Palette.Opacity opacity, int height) {
            drawable = new RepeatableDrawable(BaseComponentProvider.obtainBackground(descriptor, opacity, colour));

            init(descriptor, opacity, height);
        }

        private StripeWidget(UIResourceDescriptor descriptor, Palette.Opacity opacity, int height) {
            drawable = new RepeatableDrawable(BaseComponentProvider.obtainBackground(descriptor, opacity));
            init(descriptor, opacity, height);
        }

        private StripeWidget(Palette.MainUIColour colour, Palette.Opacity opacity) {
            this(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_SRTIPE, colour, opacity, 48);
        }


        /**
         * Stores descriptor and opacity for setColor and adds the stripe image at the given
         * height; clipping is off so the stripe may draw past the table bounds.
         */
        private void init(UIResourceDescriptor descriptor, Palette.Opacity opacity, int height) {
            this.opacity = opacity;
            this.uiResourceDescriptor = descriptor;
            Image image = new Image(drawable);
            add(image).growX().height(height);

            this.setClip(false);
        }

        /**
         * Replaces the drawable inside the RepeatableDrawable, so the image keeps its cell and
         * size.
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
         * A pre-coloured yellow stripe region, 98 high, used without a tint.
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
     * XP icon in an 80 by 130 area, with an optional amount label; with the label the icon moves
     * to the top and the number sits at the bottom of the stack.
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
            Cell<Image> iconCell = iconTable.add(xpIcon).width(80).expandY().padTop(10);
            stack.add(iconTable);

            if (hasLabel) {
                // amount label sits at the bottom, icon moves to the top
                Table labelTable = new Table();
                amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD,
                        Palette.MainUIColour.LEVEL_XP_BAR, I18NKeys.INTEGER_FORMATTING_VALUE, 888);
                labelTable.add(amountLabel).expandY().bottom();
                stack.add(labelTable);
                iconCell.top().padTop(0);
            }

            add(stack).grow();
        }

        /**
         * Without a label the amount is ignored.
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

    /**
     * Rarity icon tinted with the rarity colour, replaced by setRarity.
     */
    public static class ItemRarityIndicatorWidget extends Table {

        private UIResourceDescriptor descriptor = UICatalogue.Regions.Coreui.Icons.ICON_UI_RARITY;
        private final Image image;

        private ItemRarityIndicatorWidget(Rarity rarity) {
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

    /**
     * Square badge whose background, icon and preferred size all come from an ItemState; setState
     * swaps all three together.
     */
    public static class ItemStateIndicatorWidget extends ImageWithBackgroundWidget {


        private ItemStateIndicatorWidget(ItemState state) {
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

            int sideSize = state.sideSize;
            setPrefSize(sideSize, sideSize);
        }

        /**
         * Each constant bundles a background shape, its colour and opacity, an icon and its
         * colour, and a side length. The NONE states have a transparent background and a null
         * icon, so they keep their space while showing nothing.
         */
        public enum ItemState {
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

            /**
             * The small variants use a 40-pixel side instead of 62.
             */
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

    /**
     * Table with a background drawable and one centred, fit-scaled image cell; setImage replaces
     * the image or hides it.
     */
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
         * Padding goes on the image's cell, shrinking the image inside the background.
         */
        public void setImagePadding(float pad) {
            getCell(image).pad(pad);
        }

        public void setImagePadding(float top, float left, float botom, float right) {
            getCell(image).pad(top, left, botom, right);
        }

        /**
         * The descriptor passed as shape becomes the image; the background is always the 10-radius
         * squircle.
         */
        public static ImageWithBackgroundWidget R_10(UIResourceDescriptor shape, Palette.Opacity bg, Palette.MainUIColour bgColour) {

            return new WidgetsLibrary.ImageWithBackgroundWidget(shape,
                    BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                            bg, bgColour), Palette.MainUIColour.WHITE);
        }

        /**
         * A 136 by 106 triangle with the exclamation padded 38 from the top so it sits in the
         * triangle's lower body.
         */
        public static ImageWithBackgroundWidget RESEARCH_LOCKED() {
            WidgetsLibrary.ImageWithBackgroundWidget widget = new WidgetsLibrary.ImageWithBackgroundWidget(
                    UICatalogue.Regions.Coreui.Icons.ICON_UI_EXCLAMATION,
                    Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Hologram.YELLOW_HOLOGRAPHIC_TRIANGLE_BIG_UP),
                    Palette.MainUIColour.WHITE);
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

        /**
         * A null descriptor hides the image and leaves its old drawable; otherwise the tinted
         * drawable is shown centred with fit scaling.
         */
        public void setImage(UIResourceDescriptor imageDescriptor, Palette.MainUIColour colour) {
            if (imageDescriptor == null) {
                image.setVisible(false);
            } else {
                image.setVisible(true);
                image.setDrawable(BaseComponentProvider.obtainBackground(imageDescriptor, colour));
                image.setAlign(Align.center);
                image.setScaling(Scaling.fit);
            }
        }
    }

    /**
     * Amount label optionally followed by a slash and a required amount, with a colouring rule
     * that recolours labels by comparing the two. setRequired switches to the slashed form,
     * unslash goes back to the amount alone, and layoutType decides which labels rebuild places.
     */
    public static class UniversalAmountWidget extends Table {

        public int getAmount() {
            return amount;
        }

        /**
         * Stored integer amount and required; the int colour path compares these, and the float
         * setters leave them alone.
         */
        private int amount;

        public int getRequired() {
            return required;
        }

        private int required;
        /**
         * True once a required amount is shown; rebuild uses it to decide whether the slash and
         * required label appear.
         */
        private boolean slashed = false;

        private ColoringStateType coloringStateType = ColoringStateType.NO_COLORING;
        private LayoutType layoutType = LayoutType.AMOUNT_AND_REQUIRED;

        /**
         * Baseline colour that several rules fall back to when no warning colour applies.
         */
        private Palette.MainUIColour fontColor;

        protected InternationalLabel amountLabel;
        private InternationalLabel requiredLabel;
        private final InternationalLabel slashLabel;
        /**
         * Cell of the amount label from the last rebuild that added it; a factory uses it to
         * change expansion.
         */
        protected Cell<InternationalLabel> amountLabelCell;

        private UniversalAmountWidget(UIResourceDescriptor backgroundDescriptor, BaseLabel.FontStyle fontStyle,
                                      Palette.MainUIColour fontColor, I18NKeys i18NKeys) {
            this.fontColor = fontColor;
            // Padding
            padLeft(6).padRight(6);

            // Background
            setBackground(BaseComponentProvider.obtainBackground(backgroundDescriptor, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK));

            // Integer and temperature keys get an int placeholder; any other key is treated as a
            // float format and gets 0.0f.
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

            rebuild();
        }

        private UniversalAmountWidget(BaseLabel.FontStyle fontStyle, Palette.MainUIColour fontColor, I18NKeys i18NKeys) {
            this(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10, fontStyle, fontColor, i18NKeys);
        }


        /**
         * Recolours only when a rule is active and the required part is shown, since the
         * comparison needs a required value.
         */
        public void setAmount(int amount) {
            this.amount = amount;
            amountLabel.updateParamObject(amount, 0);

            if (coloringStateType == ColoringStateType.NO_COLORING || !slashed) {
                return;
            }

            updateColorState();
        }

        /**
         * The first call switches to the slashed layout; the colour is then updated whenever a
         * rule is set.
         */
        public void setRequired(int required) {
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
         * When the requirement is met only the required number is shown, without a slash;
         * otherwise both. Example: 12 against 10 shows 10, while 7 against 10 shows 7/10.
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
         * Updates the baseline and the amount label; the required and slash labels keep their
         * colours.
         */
        public void setFontColour(Palette.MainUIColour fontColor) {
            this.fontColor = fontColor;
            amountLabel.setFontColor(fontColor);
        }

        public void setSingleFloatValue(float value) {
            amountLabel.updateParamObject(value, 0);
        }

        /**
         * Writes the float texts, switches to the slashed form and colours by the float
         * difference; the stored integer fields are unchanged.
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
         * Same capping as the integer version, but the short case does not force the slashed
         * layout, so the required text shows only if an earlier call made the widget slashed. The
         * colour uses the uncapped difference.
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
         * Only stored; it takes effect at the next rebuild, such as the first setRequired or
         * unslash.
         */
        public UniversalAmountWidget setLayoutType(LayoutType layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        /**
         * Re-adds cells for the current layout: the amount unless REQUIRED_ONLY, and when slashed
         * and not AMOUNT_ONLY the required label, preceded by the slash unless REQUIRED_ONLY.
         * REQUIRED_ONLY while unslashed leaves the widget empty.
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
         * Goes back to the amount alone and recolours from the stored integer fields.
         */
        public void unslash() {
            slashed = false;
            rebuild();
            updateColorState();
        }

        /**
         * Restores defaults for reuse; it does not call Table's reset, and unslash has already
         * rebuilt the cells.
         */
        @Override
        public void reset() {
            unslash();
            required = 0;
            amount = 0;
            coloringStateType = ColoringStateType.NO_COLORING;
            layoutType = LayoutType.AMOUNT_AND_REQUIRED;
            updateColorState();
        }

        private void updateColorState() {
            int difference = amount - required;
            updateColorState((float) difference);
        }

        /**
         * REQUIRED_ONLY recolours the required label and every other layout the amount label; the
         * difference is amount minus required.
         */
        private void updateColorState(float difference) {
            final BaseLabel labelToRecolor;
            if (layoutType == LayoutType.REQUIRED_ONLY) {
                labelToRecolor = requiredLabel;
            } else {
                labelToRecolor = amountLabel;
            }

            switch (coloringStateType) {
                case NO_COLORING:
                    labelToRecolor.setFontColor(fontColor);
                    break;
                // Example: 3 against 5 gives −2, so the amount turns light red; 5 or more keeps
                // the baseline.
                case LESS_THAN_COLORING:
                    if (difference < 0) { // Amount less than required
                        labelToRecolor.setFontColor(Palette.MainUIColour.LIGHT_RED);
                    } else { // Amount enough
                        labelToRecolor.setFontColor(fontColor);
                    }
                    break;
                // Example: 6 against 5 turns light red; the required and slash labels are forced
                // white in this rule.
                case MORE_THAN_COLORING: // Works for required
                    if (difference > 0) { // Produce more than required
                        labelToRecolor.setFontColor(Palette.MainUIColour.LIGHT_RED);
                    } else {
                        labelToRecolor.setFontColor(fontColor);
                    }
                    requiredLabel.setFontColor(Palette.MainUIColour.WHITE);
                    slashLabel.setFontColor(Palette.MainUIColour.WHITE);
                    break;
                // Like the previous rule, but an exact match already counts as too much.
                case MORE_THAN_OR_EQUAL_COLORING: // Works for required
                    if (difference >= 0) { // More or equal to required
                        labelToRecolor.setFontColor(Palette.MainUIColour.LIGHT_RED);
                    } else {
                        labelToRecolor.setFontColor(fontColor);
                    }
                    requiredLabel.setFontColor(Palette.MainUIColour.WHITE);
                    slashLabel.setFontColor(Palette.MainUIColour.WHITE);
                    break;
                // Three states: light red below, baseline when equal, green above.
                case MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING:
                    if (difference < 0) {
                        labelToRecolor.setFontColor(Palette.MainUIColour.LIGHT_RED);
                    } else if (difference == 0) {
                        labelToRecolor.setFontColor(fontColor);
                    } else {
                        labelToRecolor.setFontColor(Palette.MainUIColour.GREEN);
                    }
                    break;
                // The input variant inverts the colours: below is green and above is light red.
                case MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING_INPUT:
                    if (difference < 0) {
                        labelToRecolor.setFontColor(Palette.MainUIColour.GREEN);
                    } else if (difference == 0) {
                        labelToRecolor.setFontColor(fontColor);
                    } else {
                        labelToRecolor.setFontColor(Palette.MainUIColour.LIGHT_RED);
                    }
                    break;
                // Example: 50 of 50 counts as capacity reached and turns light red; 49 keeps the
                // baseline.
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
                // Below the requirement keeps the baseline instead of turning red.
                case MORE_AND_EQUAL_OR_LESS_THAN_COLORING_ORANGE:
                    if (difference < 0) { // Less than required
                        labelToRecolor.setFontColor(fontColor);
                    } else {
                        labelToRecolor.setFontColor(Palette.MainUIColour.GREEN);
                    }
                    break;
                // Colours all three labels: amount red with the rest baseline when short, all
                // green when met.
                case MORE_AND_EQUAL_OR_LESS_THAN_COLORING_ALL:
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

        /**
         * Becomes empty after REQUIRED_ONLY and unslash; the first setRequired slashes it and
         * shows only the centred required number.
         */
        public static UniversalAmountWidget CONTRACT_REWARD_AMOUNT() {
            UniversalAmountWidget widget = new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_60_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE
            );
            widget.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));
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

        /**
         * The layout change is only stored, so the amount label added by the constructor stays
         * until a rebuild; its cell stops expanding.
         */
        public static UniversalAmountWidget BLUEPRINT_SAVE_THROUGHPUT_ITEM() {
            UniversalAmountWidget widget = new UniversalAmountWidget(
                    BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.DARK_ORANGE, I18NKeys.FLOAT_FORMATTING_VALUE
            ).setColoringStateType(ColoringStateType.MORE_AND_EQUAL_OR_LESS_THAN_COLORING_ORANGE);
            widget.setLayoutType(LayoutType.REQUIRED_ONLY);
            widget.amountLabelCell.expand(false, false);
            widget.layout();

            return widget;
        }

        public static UniversalAmountWidget TEMPERATURE() {
            final UniversalAmountWidget widget = new UniversalAmountWidget(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.DEVICE_PROPERTIES_TEMPERATURE);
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

        /**
         * Starts slashed at 0/0; under the capacity rule a difference of 0 counts as reached, so
         * the amount begins in light red.
         */
        public static UniversalAmountWidget WAREHOUSE_TITLE() {
            final UniversalAmountWidget widget = new UniversalAmountWidget(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.ORANGE, I18NKeys.INTEGER_FORMATTING_VALUE);
            widget.setColoringStateType(ColoringStateType.CAPACITY_REACHED_OR_NOT_COLORING);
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

    /**
     * Caption on the left, a growing spacer, and an orange integer on the right of a dark
     * translucent box.
     */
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
            add().expandX().padLeft(10);

            amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.ORANGE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            add(amountLabel);
        }

        public void setAmount(int amount) {
            this.amount = amount;
            amountLabel.updateParamObject(amount, 0);
        }

        public static LabelAmountTextWidget R_10(InternationalString textToDisplay) {
            return new LabelAmountTextWidget(textToDisplay);
        }
    }

	/**
	 * Integer shown through the text-value key on a dark leaf background.
	 */
	public static class AmountTextWidget extends Table {
		protected int amount;
		protected MainUIColour fontColor;
		protected final InternationalLabel amountLabel;

		private AmountTextWidget (MainUIColour fontColor) {
			this.fontColor = fontColor;
			padLeft(6).padRight(6);
			setBackground(
				BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10, Opacity.OPACITY_40, MainUIColour.BLACK));

			amountLabel =
				new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, fontColor, I18NKeys.TEXT_VALUE, 0);
			add(amountLabel);
		}

		public void setAmount (int value) {
			this.amount = value;
			amountLabel.updateParamObject(value, 0);
		}

		// The following are factories

		public static AmountTextWidget ORANGE () {
			return new AmountTextWidget(MainUIColour.ORANGE);
		}
	}

	/**
	 * Horizontal bar whose fill eases toward value / maxAmount. With a RemainingTimeProvider the
	 * value is recomputed every frame as the elapsed time; without one it changes only through
	 * setValue.
	 */
	public static class ProgressWidget extends TableWithPrefSize<ProgressWidget> {
		protected final Drawable fillShape;
		/**
		 * Fraction passed to Interpolation.fade each step; fade(0.4) ≈ 0.317, so each frame closes
		 * about 32% of the remaining gap, a rate tied to frame count rather than time.
		 */
		protected final float interpolationA = 0.4f;
		protected float value;
		protected float maxAmount;
		protected float interpolatedValue;
		protected float interpolatedMax;
		protected RemainingTimeProvider provider;
		/**
		 * Inset of the fill from every edge of the background.
		 */
		private float fillPadding = 0;
		/**
		 * When set the fill is always drawn at full width.
		 */
		private boolean forcedFill = false;

		public void setFillPadding (float fillPadding) {
			this.fillPadding = fillPadding;
		}

		public void setForcedFill (boolean forcedFill) {
			this.forcedFill = forcedFill;
		}

		private ProgressWidget (UIResourceDescriptor fillShapeDescriptor, MainUIColour fillColour, Opacity fillOpacity,
			MainUIColour backgroundColour, Opacity backgroundOpacity) {
			// Fill and background share one shape, differing only in colour and opacity.
			fillShape = BaseComponentProvider.obtainBackground(fillShapeDescriptor, fillOpacity, fillColour);
			setBackground(BaseComponentProvider.obtainBackground(fillShapeDescriptor, backgroundOpacity, backgroundColour));
		}

		private ProgressWidget (UIResourceDescriptor shapeDescriptor, MainUIColour fillColour, MainUIColour backgroundColour) {
			this(shapeDescriptor, fillColour, Opacity.OPACITY_100, backgroundColour, Opacity.OPACITY_20);
		}

		private ProgressWidget (UIResourceDescriptor shapeDescriptor, MainUIColour fillColour) {
			this(shapeDescriptor, fillColour, MainUIColour.BLACK);
		}

		/**
		 * Takes the total from the provider now; the value follows in act each frame.
		 */
		public void updateFromProvider (RemainingTimeProvider provider) {
			this.provider = provider;
			setMaxAmount(provider.getMaxTime());
		}

		/**
		 * interpolatedMax jumps to about 31.7% of max, the same fraction a forced setValue gives
		 * the value, so their ratio is right from the first frame.
		 */
		public void setMaxAmount (float max) {
			this.maxAmount = max;
			interpolatedMax = Interpolation.fade.apply(0, max, interpolationA);
		}

		/**
		 * Without forceInterpolation only the target changes, and the fill moves toward it only
		 * while a provider drives act.
		 */
		public void setValue (float value, boolean forceInterpolation) {
			this.value = value;
			if (forceInterpolation) {
				interpolatedValue = Interpolation.fade.apply(0, value, interpolationA);
			}
		}

		public void setValue (float value) {
			setValue(value, true);
		}

		@Override
		public void act (float delta) {
			super.act(delta);
			if (provider != null) {
				long remainingTime = provider.getRemainingTime();
				// Forces a jump only while the previous value is still 0, such as the first frame
				// after updateFromProvider.
				setValue(maxAmount - remainingTime, value == 0);
				Interpolation interpolation = Interpolation.fade;
				// Example: interpolatedValue 0 and value 100 give about 31.7 after one frame and
				// 53.4 after two.
				interpolatedValue = interpolation.apply(interpolatedValue, value, interpolationA);

				interpolatedMax = interpolation.apply(interpolatedMax, maxAmount, interpolationA);
			}
		}

		@Override
		protected void drawBackground (Batch batch, float parentAlpha, float x, float y) {
			super.drawBackground(batch, parentAlpha, x, y);

			// The fill is drawn as part of the background, under any children. Example: width 200
			// at 50% with padding 3 gives a fill 94 wide at x + 3, 6 less than the height.
			float percentage = getVisualPercentage();

			fillShape.draw(batch, x + fillPadding, y + fillPadding, (getWidth() * percentage) - 2.0f * fillPadding,
				getHeight() - 2.0f * fillPadding);
		}

		float getVisualPercentage() {
			// Clamped to at least 0.08 so an empty bar still shows a stub, or exactly 1 when
			// forcedFill is set.
			return !forcedFill ? (MathUtils.clamp(getPercentage(), 0.08f, 1.0f)) : 1;
		}

		float getPercentage() {
			// A zero maximum reads as 0%, which the visual clamp raises to the 8% stub.
			if (interpolatedMax == 0) {
				return 0;
			}
			return (interpolatedValue / interpolatedMax);
		}


		// Factories

		public static ProgressWidget BIG (MainUIColour fillColour) {
			ProgressWidget widget =
				new ProgressWidget(Regions.Coreui.Common.Shapes.WHITE_LEAF_X_R_10, fillColour);
			// A preferred width of 0 lets the parent cell decide the bar's width.
			widget.setPrefSize(0, 16);
			return widget;
		}

		public static ProgressWidget SMALL (MainUIColour fillColour) {
			ProgressWidget widget =
				new ProgressWidget(Regions.Coreui.Common.Shapes.WHITE_LEAF_X_R_5, fillColour);
			widget.setPrefSize(0, 8);
			return widget;
		}

		public static ProgressWidget SQUARE (MainUIColour fillColour) {
			ProgressWidget widget =
				new ProgressWidget(Regions.Coreui.Common.Shapes.WHITE_SQUARE, fillColour, Opacity.OPACITY_80, MainUIColour.BLACK,
					Opacity.OPACITY_20);
			widget.setPrefHeightOnly(34);
			widget.setFillPadding(3);
			return widget;
		}
	}

	/**
	 * Vertical gauge: a clipped nine-patch whose vertical mask scale is value / cap, drawn in
	 * progressColor until value reaches cap and in fullColor from then on.
	 */
	public static class VerticalProgressWidget extends Table {
		private final ClippedNinePatchDrawable drawable;

		/**
		 * The cap starts at 1 and setCap keeps it positive, so value / cap never divides by zero.
		 */
		private float cap = 1, value = 0;
		private UIResourceDescriptor descriptor;
		private MainUIColour progressColor;
		private MainUIColour fullColor;
		private Opacity opacity;

		public VerticalProgressWidget (UIResourceDescriptor descriptor, MainUIColour progressColor,
			MainUIColour fullColor, Opacity opacity) {
			this.descriptor = descriptor;
			this.progressColor = progressColor;
			this.fullColor = fullColor;
			this.opacity = opacity;
			drawable = new ClippedNinePatchDrawable(descriptor);
			drawable.setColor(progressColor);
			drawable.setOpacity(opacity);
			Image image = new Image(drawable);
			add(image).grow();
			update();
		}

		public float getCap () {
			return cap;
		}

		public float getValue () {
			return value;
		}

		public void setCap (float cap) {
			if (cap <= 0) throw new GdxRuntimeException("Only positive capacity is supported");
			this.cap = cap;
			update();
		}

		public void setValue (float value) {
			if (value < 0) throw new GdxRuntimeException("Negative values are not supported");
			this.value = value;
			update();
		}

		/**
		 * Stores the value only; neither the mask nor the colour changes until the next setCap or
		 * setValue.
		 */
		public void setValueWithoutColor (float value) {
			if (value < 0) throw new GdxRuntimeException("Negative values are not supported");
			this.value = value;
		}

		/**
		 * Example: cap 10 and value 4 give a 0.4 mask in the progress colour; value 10 gives 1.0
		 * in the full colour.
		 */
		private void update () {
			if (value >= cap) {
				drawable.setColor(fullColor);
			} else {
				drawable.setColor(progressColor);
			}
			drawable.setMaskScale(1, this.value / this.cap);
		}

		public static VerticalProgressWidget ITEM_WIDGET_CAPACITY () {
			return new VerticalProgressWidget(Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, MainUIColour.RACKLEY,
				MainUIColour.RED, Opacity.OPACITY_60
			);
		}
	}

	/**
	 * Progress bar that turns a second colour when exactly full: after the base drawing it paints
	 * the fill again without padding, in onReachedMaxColour when value equals maxAmount exactly
	 * and in the normal colour otherwise.
	 */
	public static class MaterialCapacityWidget extends ProgressWidget {
		private final Drawable filledShape;

		private MaterialCapacityWidget (UIResourceDescriptor resourceDescriptor, MainUIColour fillColour,
			MainUIColour onReachedMaxColour, Opacity fillOpacity,
			MainUIColour backgroundColour, Opacity backgroundOpacity) {
			super(resourceDescriptor, fillColour, fillOpacity, backgroundColour, backgroundOpacity);

			filledShape = BaseComponentProvider.obtainBackground(resourceDescriptor, fillOpacity, onReachedMaxColour);
		}

		@Override
		protected void drawBackground (Batch batch, float parentAlpha, float x, float y) {
			super.drawBackground(batch, parentAlpha, x, y);
			// Exact float equality: only a value precisely at maxAmount switches colour.
			if (value == maxAmount) {
				filledShape.draw(batch, x, y, getWidth() * getVisualPercentage(), getHeight());
			} else {
				fillShape.draw(batch, x, y, getWidth() * getVisualPercentage(), getHeight());
			}
		}

		public static MaterialCapacityWidget MAKE (int height, UIResourceDescriptor resourceDescriptor,
			MainUIColour fillColour, MainUIColour onReachedMaxColour,
			Opacity fillOpacity, MainUIColour backgroundColour, Opacity backgroundOpacity) {
			MaterialCapacityWidget widget =
				new MaterialCapacityWidget(resourceDescriptor, fillColour, onReachedMaxColour, fillOpacity, backgroundColour,
					backgroundOpacity);
			widget.setPrefSize(0, height);
			return widget;
		}
	}

	/**
	 * Progress bar with a pointer marking the fill's end, drawn above the top edge after the
	 * widget itself.
	 */
	public static class ProgressWidgetWithPointer extends ProgressWidget {
		protected final Drawable pointer;

		private ProgressWidgetWithPointer (UIResourceDescriptor backgroundShapeDescriptor,
			UIResourceDescriptor pointerShapeDescriptor, MainUIColour pointerColour,
			MainUIColour fillColour, MainUIColour backgroundColour) {
			super(backgroundShapeDescriptor, fillColour);
			// Replaces the inherited translucent background with one at full opacity in the given
			// colour.
			setBackground(BaseComponentProvider.obtainBackground(backgroundShapeDescriptor, backgroundColour));

			pointer = BaseComponentProvider.obtainBackground(pointerShapeDescriptor, pointerColour);
		}

		@Override
		public void draw (Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			// Example: width 300 at 50% puts the pointer's centre 150 pixels from the left,
			// resting on the top edge.
			pointer.draw(batch, getX() + getWidth() * getVisualPercentage() - pointer.getMinWidth() / 2, getY() + getHeight(),
				pointer.getMinWidth(), pointer.getMinHeight());
		}

		public static ProgressWidgetWithPointer MAKE_FOR_TRANSPORTER (MainUIColour fillColour,
			MainUIColour backgroundColour) {
			ProgressWidgetWithPointer widget =
				new ProgressWidgetWithPointer(Regions.Coreui.Common.Shapes.WHITE_LEAF_X_R_5,
					Regions.Coreui.Icons.ICON_UI_ARROW_SMALL, MainUIColour.DARK_ORANGE, fillColour, backgroundColour);
			widget.setPrefSize(0, 8);
			return widget;
		}
	}

	/**
	 * Caption, a 128 by 168 picture and a transparent timer stacked vertically with 30 spacing;
	 * getTimerWidget lets the owner drive the timer.
	 */
	public static class ItemWithTimerWidget extends TableWithPrefSize<ItemWithTimerWidget> {
		private final TimerWidget timerWidget;

		public TimerWidget getTimerWidget () {
			return timerWidget;
		}

		public ItemWithTimerWidget (InternationalString text, UIResourceDescriptor descriptor) {
			setBackground(
				BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Opacity.OPACITY_20));

			defaults().space(30);
			add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, text));
			row();
			final Drawable drawable = Sandship.API().UIResources().getDrawable(descriptor);
			Image image = new Image(drawable);
			image.setScaling(Scaling.fit);
			add(image).width(128).height(168);
			row();
			timerWidget = TimerWidget.TRANSPARENT();
			add(timerWidget);
		}

		// Factories

		public static ItemWithTimerWidget BUILDING_ITEM (InternationalString text, UIResourceDescriptor descriptor) {
			return new ItemWithTimerWidget(text, descriptor).setPrefSize(256, 344);
		}

		public static ItemWithTimerWidget DEVICE_ITEM (InternationalString text, UIResourceDescriptor descriptor) {
			return new ItemWithTimerWidget(text, descriptor).setPrefSize(232, 328);
		}
	}

    /**
     * Time label in LONG (milliseconds) or FLOAT (seconds) format that can show a fixed value,
     * count down by itself, or follow a RemainingTimeProvider, with an optional boosted look and a
     * completion listener fired when time runs out.
     */
    public static class TimerWidget extends TableWithPrefSize<TimerWidget> {

        private boolean backgroundDisabled;
        private Table boostedLeftIcon, boostedRightIcon;
        /**
         * Time currently shown, in milliseconds; act changes it while counting down.
         */
        private long millis;
        private RemainingTimeProvider provider;
        private TimeCompletionListener timeCompletionListener;
        /**
         * True once onComplete has fired for the current run out; a positive time clears it.
         */
        private boolean completionNotified = false;

        /**
         * When true, act updates millis each frame from the provider or by subtracting elapsed
         * time.
         */
        private boolean countDown = false;
        private final Palette.MainUIColour fontColor;
        private final boolean hasIcon;
        private Table contentTable;
        private Table boosteFrameTable;
        private HighlightTable boostedHighlightFrame;
        private final BoostedEffect boostedEffect;
        private final Image timeIcon;

        private TimerWidget(BaseLabel.FontStyle style, Palette.MainUIColour colour, Palette.Opacity opacity, boolean hasIcon, TimerMode mode) {
            defaults().space(8);
            center();

            this.fontColor = colour;
            this.hasIcon = hasIcon;

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, opacity, Palette.MainUIColour.BLACK));

            // The content table and the boosted frame table are stacked, so the frame draws over
            // the time.
            contentTable = new Table();

            boosteFrameTable = new Table();

            // The highlight frame and glow effect appear only in the boosted look.
            boostedHighlightFrame = new HighlightTable(UICatalogue.Regions.Coreui.Common.Selection.GREEN_SQUIRCLE_SELECTION_R_10, 17);
            Drawable boostEffectDrawable = Sandship.API().UIResources().createDrawable(UICatalogue.Regions.Coreui.Common.Lights.BOOST_EFFECT_LIGHT, 1.0f, 1.0f, 1.0f, 1.0f);
            boostedEffect = new BoostedEffect(boostEffectDrawable, boostEffectDrawable);
            boostedEffect.setRadius(10f);
            boostedEffect.setDuration(3f);
            boostedEffect.setImageScale(1.5f);

            timeIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_TIME, Palette.Opacity.OPACITY_70));
            initBoostedIcons();
            // timeIcon is only placed by setBoosted. Until then the constructor shows its own copy
            // when hasIcon is true.
            timeIcon.setScaling(Scaling.fit);
            if(hasIcon) {
                Image image = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_TIME, Palette.Opacity.OPACITY_70));
                image.setScaling(Scaling.fit);
                contentTable.add(image).size(56);
            }

            this.mode = mode;
            // LONG shows milliseconds as a long; FLOAT shows seconds as a float.
            if(this.mode == TimerMode.LONG) {
                timerLabel = new InternationalLabel(style, this.fontColor, I18NKeys.TIMER_LONG_SHORTENED, 0L);
            } else {
                timerLabel = new InternationalLabel(style, this.fontColor, I18NKeys.TIMER_FLOAT_SHORTENED, 0.0f);
            }
            timerLabel.setAlignment(Align.left);
            contentTable.add(timerLabel).left();
            stack(contentTable, boosteFrameTable).grow();
        }

        public void setTimeCompletionListener(TimeCompletionListener timeCompletionListener) {
            this.timeCompletionListener = timeCompletionListener;
        }

        private TimerWidget(BaseLabel.FontStyle style, Palette.MainUIColour colour, boolean hasIcon, TimerMode type) {
            this(style, colour, Palette.Opacity.OPACITY_20, hasIcon, type);
        }

        /**
         * Also stops setBoosted from adding the highlight frame and glow.
         */
        private TimerWidget disableBackground() {
            setBackground((Drawable) null);
            backgroundDisabled = true;
            return this;
        }

        /**
         * Hides the label, boosted icons, frame and glow at once, then fades them in after the
         * delay; the icons drop 20 pixels during the first half of the delay and rise 20 as they
         * fade in, ending where they started.
         */
        public void animateBoosed(float boostedCrossFadeDelay, float boostedCrossFadeFadeTime) {
            timerLabel.addAction(Actions.sequence(Actions.fadeOut(0f), Actions.delay(boostedCrossFadeDelay), Actions.fadeIn(boostedCrossFadeFadeTime)));

            boostedLeftIcon.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0f), Actions.moveBy(0f, -20, boostedCrossFadeDelay / 2)), Actions.delay(boostedCrossFadeDelay), Actions.parallel(Actions.fadeIn(boostedCrossFadeFadeTime), Actions.moveBy(0f, 20, boostedCrossFadeFadeTime / 3))));

            boostedRightIcon.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0f), Actions.moveBy(0f, -20, boostedCrossFadeDelay / 2)), Actions.delay(boostedCrossFadeDelay), Actions.parallel(Actions.fadeIn(boostedCrossFadeFadeTime), Actions.moveBy(0f, 20, boostedCrossFadeFadeTime / 3))));

            boostedHighlightFrame.addAction(Actions.sequence(Actions.fadeOut(0f), Actions.delay(boostedCrossFadeDelay), Actions.fadeIn(boostedCrossFadeFadeTime)));
            boostedEffect.addAction(Actions.sequence(Actions.fadeOut(0f), Actions.delay(boostedCrossFadeDelay), Actions.fadeIn(boostedCrossFadeFadeTime)));
        }

        /**
         * Rebuilds the content: boosted shows a green label between boosted icons pushed to the
         * edges, plus the frame and glow when the background is kept; otherwise the baseline
         * colour and the plain icon and label.
         */
        public void setBoosted(boolean boosted) {
            contentTable.clearChildren();
            boosteFrameTable.clearChildren();
            if (boosted) {
                timerLabel.setFontColor(Palette.MainUIColour.GREEN);
                contentTable.add(boostedLeftIcon).size(56).expandX().left();
                if(hasIcon) contentTable.add(timeIcon).size(56);
                contentTable.add(timerLabel).left();
                contentTable.add(boostedRightIcon).size(56).expandX().right();
                if (!backgroundDisabled)
                    boosteFrameTable.stack(boostedHighlightFrame, boostedEffect).grow();
            } else {
                timerLabel.setFontColor(fontColor);
                if(hasIcon) contentTable.add(timeIcon).size(56);
                contentTable.add(timerLabel).left();
            }
        }

        /**
         * Each side is a small table of two stacked boosted icons.
         */
        private void initBoostedIcons() {
            Drawable topDrawableLeft = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_BOOSTED);
            Drawable bottomDrawableLeft =  Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_BOOSTED);

            Image topLeft = new Image(topDrawableLeft);
            Image bottomLeft = new Image(bottomDrawableLeft);

            boostedLeftIcon = new Table();
            boostedLeftIcon.add(topLeft).row();
            boostedLeftIcon.add(bottomLeft);

            Drawable topDrawableRight = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_BOOSTED);
            Drawable bottomDrawableRight = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_BOOSTED);

            Image topRight = new Image(topDrawableRight);
            Image bottomRight = new Image(bottomDrawableRight);

            boostedRightIcon = new Table();
            boostedRightIcon.add(topRight).row();
            boostedRightIcon.add(bottomRight);
        }

        enum TimerMode {
            FLOAT,
            LONG
        }

        private final InternationalLabel timerLabel;
        private TimerMode mode;

        /**
         * Stops counting and shows a fixed time; seconds × 1000 is computed in int, so beyond
         * about 2,147,483 seconds it overflows before widening.
         */
        public void updateTimeSec(int seconds) {
            countDown = false;
            millis = seconds * 1000;
            sync();
        }

        public void updateTimeMilli(long millis) {
            countDown = false;
            this.millis = millis;
            sync();
        }

        /**
         * LONG writes the milliseconds; FLOAT converts to seconds, so 1500 shows as 1.5.
         */
        private void sync() {
            if(mode == TimerMode.LONG) {
                timerLabel.updateParamObject(millis, 0);
            } else if(mode == TimerMode.FLOAT) {
                timerLabel.updateParamObject(millis/1000.0f, 0);
            }
        }

        public void countDownFrom(int seconds) {
            // Multiplying by 1000L widens before the multiply, unlike updateTimeSec.
            countDownFrom(seconds * 1000L);
        }

        /**
         * updateTimeMilli clears countDown, so it must run before countDown is set.
         */
        public void countDownFrom(long millis) {
            updateTimeMilli(millis);
            countDown = true;
        }

        /**
         * millis is not updated until the next act reads the provider.
         */
        public void updateFromProvider(RemainingTimeProvider provider) {
            this.provider = provider;
            countDown = true;
        }

        public void setAlignment(int align) {
            contentTable.align(align);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            if(countDown) {
                if(provider != null) {
                    // A provider overrides the local countdown and sets millis directly.
                    millis = provider.getRemainingTime();
                } else if (millis > 0) {
                    // The compound subtraction narrows back to long, dropping the fraction each
                    // frame: 5000 − 16.7 becomes 4983. Counting stops once millis is not positive,
                    // possibly a little below 0.
                    millis -= (delta * 1000);
                }
                sync();
            }

            // This check runs on every frame, even when no countdown is active, but onComplete
            // fires once each time millis reaches zero or below; a positive time re-arms it. A
            // fresh widget starts at 0, so a listener set before any time is given fires right away.
            if(millis <= 0) {
                if(timeCompletionListener != null && !completionNotified) {
                    completionNotified = true;
                    timeCompletionListener.onComplete();
                }
            } else {
                completionNotified = false;
            }
        }

        public static TimerWidget MAKE() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.DARK_ORANGE, Palette.Opacity.OPACITY_40, true, TimerMode.LONG).setPrefSize(208, 56);
        }

        public static TimerWidget MAKE_FLOAT() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.DARK_ORANGE, true, TimerMode.FLOAT).setPrefSize(208, 56);
        }

        public static TimerWidget BIG() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.DARK_ORANGE, true, TimerMode.LONG).setPrefSize(252, 78);
        }

        public static TimerWidget SMALL() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.DARK_ORANGE, true, TimerMode.LONG).setPrefSize(131, 56).disableBackground();
        }

        public static TimerWidget EXTRA_BIG() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.DARK_ORANGE, Palette.Opacity.OPACITY_40, true, TimerMode.LONG).setPrefSize(536, 78);
        }

        public static TimerWidget CLEAN() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, false, TimerMode.LONG).setPrefSize(170, 32).disableBackground();
        }

        public static TimerWidget CLEAN_ORANGE() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.ORANGE, false, TimerMode.LONG).setPrefSize(170, 32).disableBackground();
        }

        public static TimerWidget TRANSPARENT() {
            // The default timer without its background.
            return MAKE().disableBackground();
        }

        public static TimerWidget BOOSTER_TIMER() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, false, TimerMode.LONG).disableBackground();
        }

        public static TimerWidget CONTRACT_INFO_TIMER() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.DARK_ORANGE, true, TimerMode.LONG).setPrefSize(443, 78);
        }

    }

    /**
     * Timer above a progress bar, both fed from one provider; the completion listener is handed to
     * the timer, which decides when time has run out.
     */
    public static class TimerWithProgressWidget extends TableWithPrefSize<TimerWithProgressWidget> {
        RemainingTimeProvider provider;
        TimerWidget timerWidget;
        ProgressWidget progressWidget;
        TimeCompletionListener completionListener;

        private TimerWithProgressWidget(Palette.MainUIColour colour, TimerWidget timerWidget) {
            this.timerWidget = timerWidget;
            progressWidget = ProgressWidget.BIG(colour);
            add(timerWidget); row();
            add(progressWidget);
        }

        public void setCompletionListener(TimeCompletionListener listener) {
            this.completionListener = listener;
            timerWidget.setTimeCompletionListener(listener);
        }

        public void updateFromProvider(RemainingTimeProvider provider) {
            this.provider = provider;
            timerWidget.updateFromProvider(provider);
            progressWidget.updateFromProvider(provider);
        }

        public static TimerWithProgressWidget BASIC() {
            return new TimerWithProgressWidget(Palette.MainUIColour.ORANGE, TimerWidget.CLEAN()).setPrefSize(170, 48);
        }

        public static TimerWithProgressWidget ORANGE() {
            return new TimerWithProgressWidget(Palette.MainUIColour.ORANGE, TimerWidget.CLEAN_ORANGE()).setPrefSize(170, 48);
        }

        /**
         * Passes the width to both children while each keeps its own preferred height, then sets
         * the outer size.
         */
        @Override
        public TimerWithProgressWidget setPrefSize(float width, float height) {
            timerWidget.setPrefSize(width, timerWidget.getPrefHeight());
            progressWidget.setPrefSize(width, progressWidget.getPrefHeight());
            return super.setPrefSize(width, height);
        }
    }

    /**
     * Price header with a cost icon and value above an optional action button whose clicks run a
     * handler set later; fixed preferred size of 496 by 256.
     */
    public static class PriceActionWidget extends TableWithPrefSize<PriceActionWidget> {

        private final InternationalLabel priceValueLabel;
        private Runnable actionHandler;

        public void setPrice(int price) {
            priceValueLabel.updateParamObject(price, 0);
        }

        public void setActionHandler(Runnable actionHandler) {
            this.actionHandler = actionHandler;
        }

        public PriceActionWidget(int price, UIResourceDescriptor costSrc, ButtonsLibrary.TextButton actionButton) {
            top();
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_20));

            // The anonymous subclass fixes the header's preferred height at 87 regardless of
            // content.
            Table priceHeader = new Table() {
                @Override
                public float getPrefHeight() {
                    return 87;
                }
            };
            priceHeader.pad(20f);
            priceHeader.left();

            InternationalLabel priceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.PRICE);
            priceLabel.toUpperCase();
            priceHeader.add(priceLabel);
            priceHeader.add().growX();
            Image costIcon = new Image(Sandship.API().UIResources().getDrawable(costSrc));
            costIcon.setScaling(Scaling.fit);
            priceHeader.add(costIcon);
            priceValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, price);
            priceHeader.add(priceValueLabel);
            add(priceHeader).growX();
            row();

            // Without a button the widget is the header alone.
            if(actionButton != null) {
                add(actionButton).grow();

                actionButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        if(actionHandler != null) {
                            actionHandler.run();
                        }
                    }
                });
            }
            setPrefSize(496, 256);
        }

        /**
         * Crystal prices use the gem icon and a blue button; coin prices use the credit icon and a
         * green one.
         */
        public static PriceActionWidget CRYSTALS(int crystalCost, I18NKeys key) {
            return new PriceActionWidget(crystalCost, UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM, ButtonsLibrary.TextButton.BLUE(key));
        }

        public static PriceActionWidget COINS(int coinCost, I18NKeys key) {
            return new PriceActionWidget(coinCost, UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT, ButtonsLibrary.TextButton.GREEN(key));
        }

    }
}
