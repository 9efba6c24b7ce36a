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

/**
 * Each nested widget is built through its own static factory (MAKE, MAKE_ROW, MAKE_COL and
 * similar) rather than used bare.
 */
public class WidgetsLibrary {
    public static Array<XPRewardWidget> xpWidgets = new Array<>();

    /**
     * Thumbnail inside a stack of image, loading overlay and optional play button. The constructor
     * only builds the parts and the background. The layout is added by initForYoutube or
     * initForImage, which only the MAKE_ factories call.
     */
    public static class ThumbnailWidget extends Table {

        private final Drawable leftSquircleDrawable;
        private final Drawable rightSquircleDrawable;
        private final Drawable centralSquircleDrawable;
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
            thumbnailImage.setScaling(Scaling.fit);
            imageStack.add(thumbnailImage);
            imageStack.add(loadingAnimTable);

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.MainUIColour.DARK_BROWN));
        }

        /**
         * Film rows go above and below a fixed 556 x 313 image, and the play button is laid over
         * the image.
         */
        private void initForYoutube() {
            Table leftFilmCorner = createFilmSquares();
            Table rightFilmCorner = createFilmSquares();
            add(leftFilmCorner).grow().row();
            add(imageStack).size(556, 313).row();
            add(rightFilmCorner).grow();

            addPlayButton();
        }

        private void initForImage() {
            add(imageStack);
        }

        public void setDrawable(Drawable drawable) {
            thumbnailImage.setDrawable(drawable);
        }

        public void addPlayButton() {
            // Play Button Icon
            final Table playIconContainer = new Table();
            Table squircleDropShadowOverlay = new Table();
            final Image playIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_PREVIEW));
            squircleDropShadowOverlay.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HEX, Palette.Opacity.OPACITY_60));
            squircleDropShadowOverlay.add(playIcon).size(77);

            playIconContainer.add(squircleDropShadowOverlay).size(245f, 212f);

            // A Stack draws later children on top, so the play button covers both the thumbnail
            // and the loading animation.
            imageStack.add(playIconContainer);
        }

        /**
         * The row width is 16 + 9 * (24 + 32) + 20 + 16 = 556, which matches the image width set
         * in initForYoutube.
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

        public void hideLoadingAnimation() {
            thumbnailImage.setVisible(true);
            loadingAnimTable.clear();
        }

        /**
         * Each call adds another animation while the image is hidden. hideLoadingAnimation removes
         * all of them at once.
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
     * A translucent diagonal strip sweeps down over the widget while a spark particle runs down
     * the left edge and along the bottom. The whole pass is repeated after a random pause.
     */
    public static class GlareWidget extends Table {

        private float angle = 45f;
        private float stripThickness = 90f;
        private float duration = 0.8f;

        private final Table stripTable = new Table();

        private final Image strip = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE));


        private float startPosY;
        private float endPosY;
        private ParticleActor sparkParticle;
        private float sparkVerticalDuration;
        private float sparkHorizontalDuration;

        private Timer timer;

        public GlareWidget() {
            stripTable.addActor(strip);

            add(stripTable).grow();

            // The strip stays invisible until the first fade-in starts.
            strip.getColor().a = 0f;

            sparkParticle = new ParticleActor(EngineResourceCatalogue.Particles.PARTICLE_UI_SHOP_BOX_SPARK);

            this.addActor(sparkParticle);

            timer = new Timer();
        }

        @Override
        public void layout() {
            super.layout();

            configure();
        }

        private void configure() {
            duration = 0.8f;

            float height = stripThickness;
            // The strip is rotated about its bottom-left corner, so its horizontal reach is width
            // * cos(angle) = widget width + thickness. For example, a 200 wide widget at 45
            // degrees with thickness 90 gives 290 / 0.707 ≈ 410.
            float width = (getWidth() + height) / MathUtils.cosDeg(angle);

            strip.setSize(width, height);
            strip.setRotation(angle);

            startPosY = getHeight();
            // With the 410 strip from the example above, the strip moves to y ≈ -290. That puts
            // the rotated far end at the bottom edge, so the strip has fully crossed the widget.
            endPosY = -MathUtils.sinDeg(angle) * width;

            // spark vertical time is proportional to half of perimeter (only edges we will use)
            float perimeter = getWidth() + getHeight();
            // Splitting the time by edge length keeps the spark speed constant. For example, a 300
            // x 100 widget at 0.8 s gives 0.2 s down the side and 0.6 s along the bottom.
            sparkVerticalDuration = duration * getHeight() / perimeter;

            // spark horizontal takes the rest of total duration
            sparkHorizontalDuration = duration - sparkVerticalDuration;


            glare();
        }

        public void glare() {
            // The timer is paused here and started again only by scheduleNextGlare, at the end of
            // the sweep.
            timer.stop();

            strip.clearActions();
            sparkParticle.clearActions();

            // Clipping keeps the rotated strip, which is larger than the widget, from drawing
            // outside it. Clipping is switched off again once the move ends.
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

                    // MathUtils.random(int, int) includes both ends, so the next pass waits a
                    // whole 1 to 4 seconds.
                    scheduleNextGlare(MathUtils.random(1, 4));
                }
            }));

            // adding both actions to make them synchronised
            strip.addAction(Actions.parallel(alphaAction, moveAction));


            sparkParticle.restart();
            sparkParticle.setPosition(0f, getHeight());
            sparkParticle.addAction(Actions.sequence(Actions.moveTo(0f, 0f, sparkVerticalDuration),
                    Actions.moveTo(getWidth(), 0f, sparkHorizontalDuration)));
        }

        /**
         * The delay is in seconds.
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
     * Shows current and required temperature. Both value labels take the same formatting
     * parameters.
     */
    public static class TemperatureTable extends JamMessageWidget {

        private Object[] defaultValues;

        private final InternationalLabel currentTemp;
        private final InternationalLabel currentTempValue;

        private final InternationalLabel requiredTemp;

        private final InternationalLabel requiredTempValue;

        private TemperatureTable(Object... defaultValues) {
            defaults().top().pad(0);
            this.defaultValues = defaultValues;

            currentTemp = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.CURRENT_TEMP);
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
         * Parameters are copied by index 0 to paramCount - 1 into both value labels, so each
         * label's key decides which of them it shows.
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
     * Base for widgets whose text is filled from a device jam event.
     */
    public static abstract class JamMessageWidget extends Table {

        public abstract void updateContent(DeviceJamEvent event);
    }

    /**
     * Shows the upgrade materials in a scroll pane next to an upgrade button with the coin price.
     */
    public static class DeviceUpgradeDialogUpgradePageUpgradeWidget extends Table {

        private Runnable buttonHandler;


        private Cost readOnlyCost;
        private Array<ItemsLibrary.UpgradeDialogReqMaterialWidget> slots;

        private Table slotTable;
        private ScrollPane scrollPane;
        private ButtonsLibrary.UpgradeButtonWithGlare upgradeButton;

        private DeviceUpgradeDialogUpgradePageUpgradeWidget() {

            defaults().space(19);

            pad(14, 11, 17, 11);

            slots = new Array<>();

            slotTable = new Table();
            slotTable.defaults().space(18f);
            scrollPane = new ScrollPane(slotTable);

            add(scrollPane).grow().maxWidth(350f);

            upgradeButton = ButtonsLibrary.UpgradeButtonWithGlare.CREATE();
            add(upgradeButton).grow().prefWidth(309f);

            upgradeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // The handler is read at click time, so it may be set after construction.
                    // While it is null, a click does nothing.
                    if(buttonHandler != null) buttonHandler.run();
                }
            });

        }


        /**
         * The device's model must be a NetworkItemModel, or the cast throws. This must run before
         * updateButton or updateMaterials, which read readOnlyCost.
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
            upgradeButton.getMoneyLabel().updateParamObject(readOnlyCost.amountOfCoins, 0);
        }

        public void updateMaterials() {
            // Slots are rebuilt from scratch on each call, one per required material.
            slotTable.clearChildren();

            for(ObjectMap.Entry<ComponentID, Integer> material: readOnlyCost.newComponentsRequired) {
                ItemsLibrary.UpgradeDialogReqMaterialWidget widget = ItemsLibrary.UpgradeDialogReqMaterialWidget.MAKE(material.key);

                // Only the permanent warehouse is counted against the required amount.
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
     * One row holding a property name, icon, current value, arrow, next value and status icon.
     * Together they span 5 + 1 + 3 + 1 + 3 + 1 = 14 columns.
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


            // Integer and Long values are kept as they are. Any other type is cast to Float and
            // rounded to two places, so a value of another type fails the cast.
            if(currentValue instanceof Integer || currentValue instanceof Long) {
                current = currentValue;
            } else {
                current = (T) (Float) NumberUtils.roundToDecimalPlaces((Float) currentValue, 2);
            }

            // a missing next value stays null
            if(nextValue == null || nextValue instanceof Integer || nextValue instanceof Long) {
                next = nextValue;
            } else {
                next = (T) (Float) NumberUtils.roundToDecimalPlaces((Float) nextValue, 2);
            }

            padTop(12);

            nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, propertyNameKey, Palette.Opacity.OPACITY_100);
            ((InternationalLabel)add(nameLabel).growX().colspan(5).getActor()).setWrap(true);

            iconImage = new Image(propertyIcon);
            iconImage.setSize(56f, 56f);

            add(iconImage).colspan(1);

            beforeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.ORANGE, I18NKeys.TEXT_VALUE, "--value--");
            ((InternationalLabel) add(beforeLabel).growX().colspan(3).padRight(20).getActor()).setWrap(true);
            beforeLabel.setAlignment(Align.right);
            beforeLabel.updateParamObject(current, 0);

            arrowIconImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_GREEN_ARROW_RIGHT_GRADIENT));
            arrowIconImage.setSize(44f, 40f);

            add(arrowIconImage).colspan(1);

            afterLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.ORANGE, I18NKeys.TEXT_VALUE, "--value--");
            ((InternationalLabel)add(afterLabel).growX().colspan(3).padLeft(20).getActor()).setWrap(true);
            afterLabel.setAlignment(Align.left);

            statusIconImage = new Image();
            statusIconImage.setSize(24f, 24f);
            // The origin is set after setSize so that it sits at the 24 x 24 centre, and a 180
            // degree turn flips the icon in place.
            statusIconImage.setOrigin(statusIconImage.getWidth()/2f, statusIconImage.getHeight()/2f);

            add(statusIconImage).prefSize(24f, 24f).colspan(1);


            // Without a next value, only the name, icon and current value stay visible.
            if(next == null) {
                afterLabel.setVisible(false);
                afterLabel.updateParamObject(0, 0);
                arrowIconImage.setVisible(false);
                statusIconImage.setVisible(false);
            } else {
                // The colour is chosen from the raw arguments, not the rounded fields. Two values
                // that look equal on screen can still be coloured green or red.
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



        public static <T extends Comparable<T>> DeviceUpgradeDialogUpgradePageRow MAKE_ROW(I18NKeys propertyNameKey, Drawable propertyIcon, T currentValue, T nextValue) {
            return new DeviceUpgradeDialogUpgradePageRow<>(propertyNameKey, propertyIcon, currentValue, nextValue);
        }

        public static <T extends Comparable<T>> DeviceUpgradeDialogUpgradePageRow MAKE_ROW(I18NKeys propertyNameKey, Drawable propertyIcon, T currentValue) {
            return new DeviceUpgradeDialogUpgradePageRow<>(propertyNameKey, propertyIcon, currentValue, null);
        }

        /**
         * changed picks a green or red arrow by positive, and an orange no-change icon otherwise.
         * negative only flips the icon and applies to either case.
         */
        public void setStatusDrawable(boolean changed, boolean negative, boolean positive) {
            if(changed) {
                if(positive) {
                    statusIconImage.setDrawable(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_ARROW_SMALL, Palette.MainUIColour.DARK_GREEN));
                } else {
                    statusIconImage.setDrawable(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_ARROW_SMALL, Palette.MainUIColour.RED));
                }
            } else {
                statusIconImage.setDrawable(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_NOCHANGE, Palette.MainUIColour.DARK_ORANGE));
            }

            if(negative) {
                statusIconImage.setRotation(180f);
            } else {
                statusIconImage.setRotation(0f);
            }
        }
    }

    /**
     * One information line: a name spanning 4 columns, an icon spanning 1 and a right-aligned
     * value spanning 3.
     */
    public static class DeviceUpgradeDialogInformationPageCol extends Table {

        public static final float ICON_SIZE = 56f;
        public static final float PAD_TOP = 12f;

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
         * These labels are shared by every column. An actor has only one parent, so putting one
         * into a cell takes it out of any column that showed it before.
         */
        private static ObjectMap<AttackTargetType, InternationalLabel> targetLabelCache = new ObjectMap<>();

        private static boolean cacheGenerated = false;

        private DeviceUpgradeDialogInformationPageCol(InternationalString propertyName, Drawable propertyIcon, InternationalString value) {

            // The cache is filled once, when the first column is built.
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

        public void updateCount(int count) {
            valueLabel.updateParamObject(count, 0);
        }

        /**
         * After this call, valueLabel refers to the shared cached label, so later updateCount
         * calls write into that shared label. Only the four types filled in initPriorityLabels
         * have labels.
         */
        public void updatePriority(AttackTargetType priority) {
            Cell cell = getCell(valueLabel);

            if(priority == null) {
                // A null priority is shown as NONE.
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
}
