/*
 * Shows the materials held in the temporary warehouse as a vertically scrolling grid of item
 * widgets and keeps that grid in step with the player's data through event handlers for the first
 * sync, material changes, transfers, locks, upgrades and production stops. Widgets come from the
 * parent's cache via createWidgetForData; each one added becomes a drag source aimed at the
 * deletion group, the permanent content's grouping target and every group in defaultTargets, and
 * removing a widget undoes those registrations. The panel is also a drop target in its own group,
 * and a drop opens the transfer dialog.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary.WarehouseMaterialItemWidget;
import com.dralevia.sandship.game.ui.refactored.containers.DynContainer;
import com.dralevia.sandship.game.ui.refactored.filters.TemporaryMaterialFilter;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.MaterialStoppedProducingEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.TransferResourcesEvent;
import com.dralevia.sandship.runtime.events.player.WarehouseItemUpgradeEvent;
import com.dralevia.sandship.runtime.events.userdata.WarehouseItemLockEvent;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.BasicDragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropSource;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTarget;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragSourceData;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.Space;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.utilities.data.immutable.ImmutableObjectFloatMap;

import java.util.Iterator;

public class TemporaryMaterialsContent extends AbstractLeftPanelContent<ComponentID, WarehouseMaterialItemWidget> implements EventListener, DragAndDropTarget {


    /**
     * Target groups given to every widget added later; registerPossibleTargets and
     * unregisterPossibleTargets also apply changes to widgets already shown.
     */
    private Array<DragAndDropTargetGroup> defaultTargets = new Array<DragAndDropTargetGroup>();
    private WarehouseMaterialItemWidget invisibleWidget;
    /**
     * Scratch vector reused by getPosition so no vector is allocated per call.
     */
    private Vector2 tmp = new Vector2();
    /**
     * Fetched once in the constructor and read by the sync and change handlers to judge how fast a
     * material is being produced.
     */
    private TransportNetworkThroughput throughput;
    /**
     * Holds only this panel as a target; getGroupingTarget exposes it.
     */
    private final DragAndDropTargetGroup temporaryMaterialTargetGroup;

    public TemporaryMaterialsContent() {

        invisibleWidget = ItemsLibrary.WAREHOUSE_MATERIAL(ComponentIDLibrary.EngineComponents.BOLTEC, WarehouseType.TEMPORARY);
        invisibleWidget.setVisible(false);

        top();

        widgetContainer = new DynContainer<>(18f, 25f, 104, 104);

        // Reports zero height while the grid is empty so the pane collapses, and otherwise never
        // grows past the grid's own height.
        ScrollPane scrollPane = new ScrollPane(widgetContainer) {
            @Override
            public float getHeight() {
                if(widgetContainer.getChildren().size == 0) {
                    return 0;
                }
                return Math.min(widgetContainer.getHeight(), super.getHeight());
            }

            @Override
            public float getPrefHeight() {
                return widgetContainer.getHeight();
            }
        };
        scrollPane.setOverscroll(false, false);
        // Horizontal scrolling is off and vertical scrolling is on, so the grid wraps to the panel
        // width.
        scrollPane.setScrollingDisabled(true, false);
        // The pane height tracks the grid height clamped to 0..398, e.g. a 500-high grid gives 398
        // and a 120-high grid gives 120.
        add(scrollPane).growX().height(percentHeightWithLimit(1f, widgetContainer, 0, 398.0f));

        throughput = Sandship.API().Ship().getTotalThroughput();

        temporaryMaterialTargetGroup = new BasicDragAndDropTargetGroup(0, Space.UI);
        temporaryMaterialTargetGroup.addTarget(this);
        Sandship.API().DragAndDrop().registerTargetGroup(temporaryMaterialTargetGroup);


        // The listener is registered once here; the methods marked as event handlers below are the
        // ones that receive events.
        Sandship.API().Events().registerEventListener(this);
    }


    @EventHandler
    public void onTransferResources(TransferResourcesEvent event) {
        // Only transfers out of the temporary warehouse change what this panel shows.
        if(event.getFromWarehouseType() == WarehouseType.TEMPORARY) {
            //check for widgets that should not be visible
            Array<WarehouseMaterialItemWidget> widgetsToRemove = new Array<>();

            // Removals are collected first and carried out after the loop, so the cache is not
            // altered while its keys are being iterated.
            Iterator<ComponentID> iterator = widgetCache.keys().iterator();
            while(iterator.hasNext()) {
                ComponentID id = iterator.next();
                int temporaryAmount = Sandship.API().Player().getWarehouse().getMaterialAmount(id, WarehouseType.TEMPORARY);
                int permanentAmount = Sandship.API().Player().getWarehouse().getMaterialAmount(id, WarehouseType.PERMANENT);
                int freeCapacity = Sandship.API().Player().getWarehouse().getMaterialCapacity(id, WarehouseType.PERMANENT) - permanentAmount;

                int transferAmount = freeCapacity;

                // Moves the whole temporary amount when free permanent space covers it, else only
                // the free space: with 30 temporary, capacity 100 and 80 permanent, free is 20, 20
                // - 30 < 0, so 20 moves and 10 remain.
                transferAmount = freeCapacity - temporaryAmount >= 0 ? temporaryAmount : transferAmount;

                // Locked materials are left as they are; their widgets keep the current amount.
                if(!Sandship.API().Player().isWarehouseItemLocked(id)) {
                    int remainingAmount = temporaryAmount - transferAmount;

                    // A remainder of zero drops the widget, e.g. 15 temporary with 20 free moves
                    // all 15.
                    if(remainingAmount == 0) {
                        widgetsToRemove.add(widgetCache.get(id));
                    } else {
                        widgetCache.get(id).setAmount(remainingAmount);
                    }
                }
            }

            Iterator<WarehouseMaterialItemWidget> widgetsToDeleteIterator = widgetsToRemove.iterator();
            while(widgetsToDeleteIterator.hasNext()) {
                removeWidgetFromContainer(widgetsToDeleteIterator.next().getComponentID());
            }
        }
    }

    /**
     * The filter limits this to the first player data sync, which fills the grid from the
     * warehouse.
     */
    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onPlayerSync(PlayerDataSyncEvent event) {
        ImmutableObjectFloatMap<ComponentID> availableResources = Sandship.API().Player().getWarehouse().getAvailableResources(WarehouseType.TEMPORARY);
        for(ComponentID id : availableResources) {
            // This material never gets a widget from the initial sync.
            if(id.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
                continue;
            }

            float producingSpeed = throughput.getSumIOutputResourceVelocity(id);
            int itemsAmount = (int)availableResources.getAmount(id);

            // An empty material is skipped unless it is being produced slowly, i.e. at a nonzero
            // speed under 0.5 in magnitude: speed 0.2 shows a widget with amount 0, while 0 or 1.5
            // skips it.
            if(itemsAmount == 0 && (!(Math.abs(producingSpeed) < 0.5f) || MathUtils.isEqual(producingSpeed, 0f))) {
                continue;
            }

            addWidgetToContainer(id);
            // The cache lookup is null-checked, so a material the parent declines to add is simply
            // skipped.
            WarehouseMaterialItemWidget targetWidgetFromCache = getWidgetFromCache(id);
            if(targetWidgetFromCache != null) {
                targetWidgetFromCache.setAmount(itemsAmount, true);
            }
        }
    }


    @Override
    protected WarehouseMaterialItemWidget createWidgetForData(ComponentID componentID) {
        WarehouseMaterialItemWidget trackedCraftItemWidget = ItemsLibrary.WAREHOUSE_MATERIAL(componentID, WarehouseType.TEMPORARY);
        // Progress runs on a 0..1 scale and starts hidden; onMaterialChange shows it only for slow
        // production.
        trackedCraftItemWidget.setProgressMaxAmount(1f);
        trackedCraftItemWidget.hideProgressWidget();

        // Coins have no capacity display, matching the early return in updateMaterialCapacity.
        if(componentID.equals(ComponentIDLibrary.EngineComponents.COINS)) {
            trackedCraftItemWidget.hideCapacityWidget();
        }
        return trackedCraftItemWidget;
    }

    @EventHandler
    public void onMaterialStoppedProducing(MaterialStoppedProducingEvent event) {
        WarehouseMaterialItemWidget targetWidgetFromCache = getWidgetFromCache(event.getMaterialId());
        if(targetWidgetFromCache != null) {
            targetWidgetFromCache.hideProgressWidget();
        }
    }

    @EventHandler
    public void onItemLockStateChangeEvent(WarehouseItemLockEvent event) {
        WarehouseMaterialItemWidget targetWidgetFromCache = getWidgetFromCache(event.getComponentID());
        if(targetWidgetFromCache != null) {
            targetWidgetFromCache.setLock(event.isLocked());
        }
    }

    /**
     * The annotation filter limits this to temporary-warehouse changes, and
     * TemporaryMaterialFilter further limits which materials are shown.
     */
    @EventHandler(filter = MaterialChangeEvent.TemporaryWarehouseFilter.class)
    public void onMaterialChange(MaterialChangeEvent event) {

        if (!TemporaryMaterialFilter.Filter().accept(event.getMaterialId())) {
            return;
        }

        WarehouseMaterialItemWidget targetWidgetFromCache = getWidgetFromCache(event.getMaterialId());

        boolean widgetPresent = targetWidgetFromCache != null;

        float producingSpeed = throughput.getSumIOutputResourceVelocity(event.getMaterialId());

        if(widgetPresent) {
            // A zero amount removes the widget, even if the material is still being produced.
            if(MathUtils.isEqual(event.getFloatAmount(), 0)) {
                removeWidgetFromContainer(event.getMaterialId());
            } else {
                targetWidgetFromCache.setAmount(event.getAmount(), true);

                // Progress is shown only while something is produced and this material's speed is
                // strictly between 0 and 1, so slow production shows partial progress from the
                // changed amount.
                if (throughput.isProducingSmth() && producingSpeed > 0f && producingSpeed < 1) {
                    targetWidgetFromCache.setProgressValue(event.getChangedAmount());
                } else {
                    targetWidgetFromCache.hideProgressWidget();
                }
            }
        } else {
            // Creates a widget under the same rule as the first sync: a nonzero amount, or a
            // nonzero production speed under 0.5.
            if(event.getAmount() != 0 || (Math.abs(producingSpeed) < 0.5f && !MathUtils.isEqual(producingSpeed, 0f))) {
                addWidgetToContainer(event.getMaterialId());
                targetWidgetFromCache = getWidgetFromCache(event.getMaterialId());
                if (targetWidgetFromCache != null) {
                    targetWidgetFromCache.setAmount(event.getAmount(), true);
                }
            }
        }
    }

    /**
     * The returned Value is evaluated at each layout and reads the given actor's current height,
     * not the context actor, so the cell follows the grid as it grows; e.g. percent 1, height 500
     * and max 398 give 398.
     */
    public static Value percentHeightWithLimit(final float percent, final Actor actor, final float minLimit, final float maxLimit) {
        if (actor == null) {
            throw new IllegalArgumentException("actor cannot be null.");
        }
        return new Value() {
            @Override
            public float get(Actor context) {

                return Math.max(minLimit, Math.min(actor.getHeight() * percent, maxLimit));
            }
        };
    }


    @Override
    public void getPosition(Position position) {
        // The panel's local origin is converted to stage coordinates so the drag system compares
        // positions in one space.
        tmp.set(0, 0);
        localToStageCoordinates(tmp);
        position.set(tmp.x, tmp.y);
    }

    @Override
    public void getSize(Size size) {
        size.set(getWidth(), getHeight());
    }

    @Override
    public void onDrop(DragAndDropSource source, DragSourceData dragSourceData) {
        // Assumes every source dropped here is a warehouse material widget; the cast fails for any
        // other source.
        WarehouseMaterialItemWidget sourceWidget = (WarehouseMaterialItemWidget) source;
        Sandship.API().UIController().Dialogs().showTransferItemDialog(sourceWidget.getComponentID(), sourceWidget.getWarehouseType(), false);
    }

    @Override
    protected void addWidgetToContainer(ComponentID componentID) {
        // The parent call must come first so the new widget is in the cache before the drag
        // registration and capacity update look it up.
        super.addWidgetToContainer(componentID);
        registerWidgetAsDragSource(componentID);
        updateMaterialCapacity(componentID);
    }

    private void registerWidgetAsDragSource(ComponentID componentID) {
        // Not null-checked, so this relies on the widget having just been cached by
        // addWidgetToContainer.
        WarehouseMaterialItemWidget targetWidgetFromCache = getWidgetFromCache(componentID);
        targetWidgetFromCache.registerPossibleTargetGroup(Sandship.API().UIController().UserInterface().getMaterialDeletionTargetGroup());
        targetWidgetFromCache.registerPossibleTargetGroup(Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getMaterialsPage().getPermanentMaterialsContent().getGroupingTarget());
        for(int i = 0; i < defaultTargets.size; i++) {
            targetWidgetFromCache.registerPossibleTargetGroup(defaultTargets.get(i));
        }
        Sandship.API().DragAndDrop().registerSource(targetWidgetFromCache);
    }

    /**
     * The group is stored for future widgets and added to the current ones, skipping folder
     * widgets.
     */
    public void registerPossibleTargets(DragAndDropTargetGroup targetGroup) {
        this.defaultTargets.add(targetGroup);
        Iterator<Actor> iterator = getWidgetItems().iterator();

        while (iterator.hasNext()) {
            Actor actor = iterator.next();
            WarehouseMaterialItemWidget widget = (WarehouseMaterialItemWidget) actor;

            if(widget.isFolder()) {
                continue;
            }
            widget.registerPossibleTargetGroup(targetGroup);
        }
    }

    public void unregisterPossibleTargets(DragAndDropTargetGroup targetGroup) {
        // Removes by identity, so only the exact group instance that was registered is dropped.
        this.defaultTargets.removeValue(targetGroup, true);
        Iterator<Actor> iterator = getWidgetItems().iterator();

        while (iterator.hasNext()) {
            Actor actor = iterator.next();
            WarehouseMaterialItemWidget widget = (WarehouseMaterialItemWidget) actor;

            if(widget.isFolder()) {
                continue;
            }
            widget.removePossibleTargetGroup(targetGroup);
        }
    }

    @Override
    public int getAmountDragDropTargetRequires() {
        return -1;
    }

    @Override
    public <T> void onSourceStartDrag() {

    }

    @Override
    public <T> void onSourceStopDrag() {

    }

    @Override
    public <T> void overTargetEnter(DragAndDropSource<T> source, DragSourceData destinationData) {

    }

    @Override
    public <T> void overTargetExit() {

    }

    @Override
    protected void onWidgetRemove(WarehouseMaterialItemWidget trackedCraftItemWidget) {
        // Undoes the drag registrations made in registerWidgetAsDragSource, so a removed widget no
        // longer acts as a drag source.
        super.onWidgetRemove(trackedCraftItemWidget);
        trackedCraftItemWidget.removePossibleTargetGroups();
        Sandship.API().DragAndDrop().unregisterSource(trackedCraftItemWidget);
    }

    @Override
    public DragAndDropTargetGroup getGroupingTarget() {
        return temporaryMaterialTargetGroup;
    }


    @EventHandler
    public void onMaterialUpgrade(WarehouseItemUpgradeEvent event) {
        // A warehouse upgrade can change capacity, so the shown capacity is refreshed.
        updateMaterialCapacity(event.getMaterialID());
    }

    private void updateMaterialCapacity(ComponentID componentID) {
        // Coins are skipped because their capacity widget is hidden in createWidgetForData.
        if(componentID.equals(ComponentIDLibrary.EngineComponents.COINS)) {
            return;
        }

        WarehouseMaterialItemWidget targetWidgetFromCache = getWidgetFromCache(componentID);

        // Materials without a widget are ignored; addWidgetToContainer sets the capacity when one
        // is created.
        if(targetWidgetFromCache == null) return;

        int materialCapacity = Sandship.API().Player().getWarehouse().getMaterialCapacity(componentID, WarehouseType.TEMPORARY);
        targetWidgetFromCache.setCapacity(materialCapacity);
    }
}
