/*
 * Builds a scrollable panel that compares a device's stats with those of its next upgrade, and
 * places a bottom section under it that holds either an upgrade widget or a max-level label.
 * updateFromData stores the device ID and resolves the upgrade device ID from the device model. It
 * then calls initProperties, which clears and refills both the stat list and the bottom section.
 * Each stat row is built from a base value, an upgraded value and three status flags. Attack stats
 * are paired by array index and compared through compareAndDisplayAttackConfigs, and the widget
 * and label are created once and reused on every refresh.
 */
package com.dralevia.sandship.game.ui.refactored.deviceupgarde;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTypeConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.RangedAttackConfig;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class DeviceUpgradePage extends Table implements Navigation.IPage, DeviceUpgradeTabSelectionListener {

    private static final Logger logger = LoggerFactory.getLogger(DeviceUpgradePage.class);


    /**
     * Device being shown, set by updateFromData before each rebuild; initProperties reads its
     * model through this field.
     */
    private ComponentID deviceEC;
    /**
     * Next upgrade of deviceEC, or null when the device has no upgrade; it is only read after the
     * device model reports an upgrade.
     */
    private ComponentID upgradeDeviceEC;


    private Stack infoStack;
    /**
     * Holds the stat rows and is the scroll pane's content, so a long list scrolls inside the
     * stack instead of growing the page.
     */
    private Table informationContainer;
    private ScrollPane scrollPane;
    private Table upgradeSection;
    /**
     * Created once and pointed at each new upgrade device, so the handler given through
     * setUpgradeDeviceHandler stays on the same widget object across refreshes.
     */
    private WidgetsLibrary.DeviceUpgradeDialogUpgradePageUpgradeWidget upgradeWidget;
    /**
     * Shown in the bottom section instead of the widget when a family device has no upgrade; its
     * parameter 0 carries the family level.
     */
    private InternationalLabel maxLevelLabel;

    public DeviceUpgradePage() {
        Drawable backgroundInformationContainer = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK);

        top();

        setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_60, Palette.MainUIColour.DARK_BROWN));

        infoStack = new Stack();
        informationContainer = new Table();
        informationContainer.top();
        scrollPane = new ScrollPane(informationContainer);


        infoStack.add(scrollPane);

        informationContainer.pad(20f, 24f, 20f, 52f);
        informationContainer.row();

        // The stat area takes the remaining space with a preferred height of 389, while the
        // upgrade section below prefers 156 and stretches only horizontally.
        add(infoStack).grow().prefHeight(389);


        row();

        upgradeSection = new Table();
        upgradeSection.setBackground(backgroundInformationContainer);

        add(upgradeSection).bottom().growX().prefHeight(156);

        // Neither the widget nor the label is added here; initProperties decides which one, if
        // either, fills upgradeSection.
        upgradeWidget = WidgetsLibrary.DeviceUpgradeDialogUpgradePageUpgradeWidget.MAKE();

        // The last argument fills the label's parameter until initProperties replaces parameter 0
        // with the family level.
        maxLevelLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.GREEN, I18NKeys.MAX_LEVEL_NUMBER, "--level--");
    }

    /**
     * Requires deviceEC and upgradeDeviceEC to be set, as updateFromData does. The list is cleared
     * first so repeated calls do not stack rows. If the device has no upgrade, upgradeSection is
     * filled first and this returns with an empty list.
     */
    private void initProperties() {
        informationContainer.clear();
        // Every row added below stretches to the full container width.
        informationContainer.defaults().growX();

        NetworkItemModel deviceModel = (NetworkItemModel) Sandship.API().Components().engineReference(deviceEC).modelComponent;

        // Cleared on every call so the widget or label from a previously shown device is not left
        // behind.
        upgradeSection.clear();

        if (deviceModel.hasUpgrade()) {
            upgradeWidget.setDevice(upgradeDeviceEC);
            upgradeSection.add(upgradeWidget);
        } else {
            // we only display that message if device is a family type
            if (Sandship.API().Components().Devices().isPartOfDeviceFamily(deviceEC)) {

                // The level is looked up by the model's own component ID; for example, a family
                // device at level 3 shows the max-level text with 3.
                int levelOfDeviceInFamily = Sandship.API().Components().Devices().getLevelOfDeviceInFamily(deviceModel.getEcReference().getComponentID());

                maxLevelLabel.updateParamObject(levelOfDeviceInFamily, 0);
                upgradeSection.add(maxLevelLabel);
            } else {
                // For a device outside any family the parameter is reset to 0, but the label is
                // not added, so the bottom section stays empty.
                maxLevelLabel.updateParamObject(0, 0);
            }
        }

        // This check comes after the bottom section is filled, so the max-level label still shows
        // even though no comparison rows are built.
        if (!deviceModel.hasUpgrade()) {
            logger.error("No upgrade for this device, are you sure you meant to display it?");
            return;
        }

        NetworkItemModel upgradeModel = (NetworkItemModel) Sandship.API().Components().engineReference(upgradeDeviceEC).modelComponent;


        // The first flag is set whenever the health differs, and the other two only when the
        // upgrade raises it; for example, 100 to 120 sets all three, while 120 to 100 sets only
        // the first.
        boolean hpRed = deviceModel.getMaxHealth() != upgradeModel.getMaxHealth();
        boolean hpPlus = upgradeModel.getMaxHealth() > deviceModel.getMaxHealth();
        boolean hpGreen = upgradeModel.getMaxHealth() > deviceModel.getMaxHealth();


        WidgetsLibrary.DeviceUpgradeDialogUpgradePageRow rowHP = WidgetsLibrary.DeviceUpgradeDialogUpgradePageRow.MAKE_ROW(I18NKeys.HP, BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_HP, Palette.MainUIColour.LIGHT_BROWN), deviceModel.getMaxHealth(), upgradeModel.getMaxHealth());
        rowHP.setStatusDrawable(hpRed, hpPlus, hpGreen);
        informationContainer.add(rowHP);
        informationContainer.row();

        // Attack rows are built only for AI-controlled devices, and the upgrade model is expected
        // to have an AI model as well.
        if (deviceModel.isAiControlledDevice()) {

            Array<AttackTypeConfig> attackConfigArray = deviceModel.getAiDeviceModel().getAttackConfigArray();
            Array<AttackTypeConfig> attackConfigArray2 = upgradeModel.getAiDeviceModel().getAttackConfigArray();
            // Counts the attacks shown in the UI, so headers are added only when more than one
            // would appear.
            int countUIAttacks = 0;
            for (AttackTypeConfig attackTypeConfig : attackConfigArray) {
                if (attackTypeConfig.isShowInUI()) {
                    countUIAttacks ++;
                }
            }

            for (int i = 0; i < attackConfigArray.size; i++) {
                // Attacks are paired by index, so base attacks beyond the length of the upgrade's
                // array are skipped.
                if (i >= attackConfigArray2.size) continue;
                AttackTypeConfig attackTypeConfig = attackConfigArray.get(i);
                if (attackTypeConfig.isShowInUI()) {
                    if (countUIAttacks > 1) {
                        // The header is given the index i itself, so the first config in the array
                        // passes 0.
                        InternationalLabel internationalLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.ATTACK_CONFIG, i);
                        informationContainer.add(internationalLabel);
                        informationContainer.row();
                    }
                    compareAndDisplayAttackConfigs(informationContainer, attackConfigArray.get(i), attackConfigArray2.get(i));
                }
            }

        }


    }

    /**
     * Adds damage and fire-rate rows, plus optional range and projectile-velocity rows, for one
     * pair of attack configs; it adds nothing when the two configs are of different classes.
     */
    private void compareAndDisplayAttackConfigs(Table informationContainer, AttackTypeConfig base, AttackTypeConfig upgraded) {
        if (base.getClass().equals(upgraded.getClass())) {

            // TODO: handle the other attack types; floats may not be precise enough if deltas below one are allowed
            boolean damageRed = upgraded.getDamagePerAttack() != base.getDamagePerAttack();
            boolean damagePlus = upgraded.getDamagePerAttack() > base.getDamagePerAttack();
            boolean damageGreen = upgraded.getDamagePerAttack() > base.getDamagePerAttack();

            WidgetsLibrary.DeviceUpgradeDialogUpgradePageRow rowDamage = WidgetsLibrary.DeviceUpgradeDialogUpgradePageRow.MAKE_ROW(I18NKeys.DAMAGE, BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_DAMAGE, Palette.MainUIColour.LIGHT_BROWN), base.getDamagePerAttack(), upgraded.getDamagePerAttack());
            rowDamage.setStatusDrawable(damageRed, damagePlus, damageGreen);
            informationContainer.add(rowDamage);
            informationContainer.row();


            // Fewer steps between attacks count as the improvement here, which is the reverse of
            // the other stats.
            boolean fireRed = upgraded.getStepsBetweenAttacks() != base.getStepsBetweenAttacks();
            boolean firePlus = upgraded.getStepsBetweenAttacks() < base.getStepsBetweenAttacks();
            boolean fireGreen = upgraded.getStepsBetweenAttacks() < base.getStepsBetweenAttacks();

            // fire rate derived from the steps between attacks
            float baseFireRate = 20f / base.getStepsBetweenAttacks();
            // Example: 10 steps gives 2.0 and 5 steps gives 4.0, so an upgrade from 10 to 5 steps
            // shows the higher rate, and the flags above mark it as better.
            float upgradeFireRate = 20f / upgraded.getStepsBetweenAttacks();

            WidgetsLibrary.DeviceUpgradeDialogUpgradePageRow rowFireRate = WidgetsLibrary.DeviceUpgradeDialogUpgradePageRow.MAKE_ROW(I18NKeys.RATE_OF_FIRE, BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_FIRE_RATE, Palette.MainUIColour.LIGHT_BROWN), baseFireRate, upgradeFireRate);
            rowFireRate.setStatusDrawable(fireRed, firePlus, fireGreen);
            informationContainer.add(rowFireRate);
            informationContainer.row();


            // Checking only base is enough, because both configs were confirmed to share a class,
            // so upgraded casts the same way.
            if (base instanceof RangedAttackConfig) {
                RangedAttackConfig base1 = (RangedAttackConfig) base;
                RangedAttackConfig upgraded1 = (RangedAttackConfig) upgraded;
                boolean rangeRed = upgraded1.getAttackRangeInTiles() != base1.getAttackRangeInTiles();
                boolean rangePlus = upgraded1.getAttackRangeInTiles() > base1.getAttackRangeInTiles();
                boolean rangeGreen = upgraded1.getAttackRangeInTiles() > base1.getAttackRangeInTiles();
                WidgetsLibrary.DeviceUpgradeDialogUpgradePageRow rowFireRange = WidgetsLibrary.DeviceUpgradeDialogUpgradePageRow.MAKE_ROW(I18NKeys.RANGE, BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_FIRE_RANGE, Palette.MainUIColour.LIGHT_BROWN), base1.getAttackRangeInTiles(), upgraded1.getAttackRangeInTiles());
                rowFireRange.setStatusDrawable(rangeRed, rangePlus, rangeGreen);
                informationContainer.add(rowFireRange);
                informationContainer.row();
            }

            // Whether the velocity row appears depends on the upgraded config alone; the row
            // reuses the fire-rate icon.
            if (upgraded.isProjectile()) {

                boolean projectileVelRed = upgraded.getProjectileVelocity() != base.getProjectileVelocity();
                boolean projectileVelPlus = upgraded.getProjectileVelocity() > base.getProjectileVelocity();
                boolean projectileVelGreen = upgraded.getProjectileVelocity() > base.getProjectileVelocity();

                WidgetsLibrary.DeviceUpgradeDialogUpgradePageRow rowProjectileVelocity = WidgetsLibrary.DeviceUpgradeDialogUpgradePageRow.MAKE_ROW(I18NKeys.PROJECTILE_VELOCITY, BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_FIRE_RATE, Palette.MainUIColour.LIGHT_BROWN), base.getProjectileVelocity(), upgraded.getProjectileVelocity());
                rowProjectileVelocity.setStatusDrawable(projectileVelRed, projectileVelPlus, projectileVelGreen);
                informationContainer.add(rowProjectileVelocity);
                informationContainer.row();
            }

        }
    }

    /**
     * Forwards the upgrade action to the single widget instance; since that widget is never
     * replaced, this can be called before or after updateFromData.
     */
    public void setUpgradeDeviceHandler(Runnable handlerForUpgradeEvent) {
        upgradeWidget.setHandler(handlerForUpgradeEvent);
    }

    // =========================================================================
    // MARK:          IPage Methods
    // =========================================================================

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.TEXT_VALUE);
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return UICatalogue.Regions.Coreui.Icons.ICON_UI_UPGRADE_SMALL;
    }

    @Override
    public void updateFromData(ComponentID deviceEC) {
        // The ID must be stored before initProperties runs, because that method reads both
        // deviceEC and upgradeDeviceEC from the fields.
        this.deviceEC = deviceEC;

        // Resolve the next upgrade device, or clear it when there is none
        NetworkItemModel deviceModel = (NetworkItemModel) Sandship.API().Components().engineReference(deviceEC).getModelComponent();
        if (deviceModel.hasUpgrade())
            upgradeDeviceEC = deviceModel.getNextUpgradeDevice();
        else
            upgradeDeviceEC = null;


        initProperties();
    }

    @Override
    public void build() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onSelect() {

    }

    @Override
    public void resetToEmpty() {

    }

    @Override
    public Actor getActor() {
        // The navigation shows this page's own table.
        return this;
    }

    @Override
    public float getClosestWidthForInterp(float width) {
        return 0;
    }

    @Override
    public float getCurrentDynamicWidth() {
        return 0;
    }
}
