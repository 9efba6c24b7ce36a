/*
 * Shows the permanent-warehouse materials as a left-panel list, grouping IDs that are equal when
 * meta is ignored into folders. Events drive it: the first player sync and each return to the
 * warehouse view fill the groups from warehouse amounts, and material change events add, refresh
 * or remove single entries through addMaterial and removeMaterial. Clicking a folder widget swaps
 * the list for that folder's members and shows the folders tool, and leaving rebuilds the whole
 * view. Each shown material widget is registered as a drag source, and the panel itself is a drop
 * target that opens the transfer dialog.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.actions.HeightActionController;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.filters.PermanentMaterialFilter;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDEqualsIgnoresMetaMap;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.WarehouseItemUpgradeEvent;
import com.dralevia.sandship.runtime.events.ui.FolderClosedEvent;
import com.dralevia.sandship.runtime.events.ui.FolderOpenedEvent;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.BasicDragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropSource;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTarget;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragSourceData;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.Space;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.utilities.data.immutable.ImmutableObjectFloatMap;

public class PermanentMaterialsContent extends
        AbstractLeftPanelContent<ComponentID, ItemsLibrary.WarehouseMaterialItemWidget>
        implements EventListener, DragAndDropTarget {

    /**
     * Key of the open folder, or null while the warehouse view is shown; onGameStateChanged reads
     * it to decide on the clear widgets.
     */
    private ComponentID currentFolderComponentID;

    /**
     * True while a folder's members are shown in place of the warehouse view; folder clicks flip
     * it and the exit tool button resets it.
     */
    private boolean isInFolder;
    /**
     * Extra target groups that every newly shown material widget is registered with, so widgets
     * built later get the same groups as those on view when registerPossibleTargets ran.
     */
    private Array<DragAndDropTargetGroup> defaultTargets = new Array<>();
    /**
     * Reused by getPosition so no vector is allocated on each call.
     */
    private Vector2 tmp = new Vector2();

    /**
     * Member IDs per group, keyed so that IDs differing only in meta share one entry; a group of
     * one non-tile material is shown as a plain widget, while larger groups and the tile group are
     * shown as a folder.
     */
    private ComponentIDEqualsIgnoresMetaMap<Array<ComponentID>> folders;
    /**
     * Folder widgets by key, kept across rebuilds so addFolder reuses the same widget and its
     * click listener.
     */
    private ComponentIDEqualsIgnoresMetaMap<ItemsLibrary.WarehouseMaterialItemWidget> folderWidgets;
    /**
     * Target group holding only this panel, at 0 in UI space; getGroupingTarget hands it out.
     */
    private final DragAndDropTargetGroup permanentMaterialTargetGroup;
    private FoldersToolWidget foldersToolWidget;
    /**
     * Shows and hides the tool table that holds the folders tool.
     */
    private HeightActionController<Table> toolActionController;

    public boolean isInFolder() {
        return isInFolder;
    }

    public PermanentMaterialsContent() {
        super(104, 104);

        pad(0);

        // Registering here is what lets the @EventHandler methods below receive their events.
        Sandship.API().Events().registerEventListener(this);

        folders = new ComponentIDEqualsIgnoresMetaMap<>();
        folderWidgets = new ComponentIDEqualsIgnoresMetaMap<>();
        permanentMaterialTargetGroup = new BasicDragAndDropTargetGroup(0, Space.UI);
        permanentMaterialTargetGroup.addTarget(this);

        Sandship.API().DragAndDrop().registerTargetGroup(permanentMaterialTargetGroup);

        foldersToolWidget = FoldersToolWidget.MAKE();
        // The exit button clears the folder state before goToWarehouse, so the next folder click
        // opens a folder instead of toggling back out.
        foldersToolWidget.setToolIconListener(new FoldersToolWidget.ToolIconListener() {
            @Override
            public void onExitFolderClicked() {
                isInFolder = false;
                currentFolderComponentID = null;
                goToWarehouse();
            }
        });
        toolTable.add(foldersToolWidget).growX();
        toolActionController = new HeightActionController<>(toolTable, this);
    }

    public FoldersToolWidget getFoldersToolWidget() {
        return foldersToolWidget;
    }

    @Override
    protected ItemsLibrary.WarehouseMaterialItemWidget createWidgetForData(ComponentID dataObject) {
        // Plain material widgets are made per material ID; folder widgets come from addFolder
        // instead.
        return ItemsLibrary.WAREHOUSE_MATERIAL(dataObject, WarehouseType.PERMANENT);
    }

    @EventHandler(filter = MaterialChangeEvent.PermanentWarehouseFilter.class)
    public void onMaterialChange(MaterialChangeEvent event) {

        // An amount of zero removes the material if it has a widget or is listed in its group; any
        // other amount refreshes the shown widget or adds the material.
        ItemsLibrary.WarehouseMaterialItemWidget exists = getWidgetFromCache(event.getMaterialId());

        boolean hasWidget = exists != null;
        if (event.getAmount() == 0) {
            // The group count is checked first, so folders.get is only called for a key that has a
            // group.
            if (hasWidget || (getGroupCount(event.getMaterialId()) > 0
                    && folders.get(event.getMaterialId()).contains(event.getMaterialId(), false))) {
                removeMaterial(event.getMaterialId());
            }
        } else {
            if (hasWidget) {
                exists.refreshToCurrentStatus();
            } else {
                addMaterial(event.getMaterialId());
                // addMaterial can leave no widget, when the filter rejects the ID or the material
                // joins a closed folder, hence the null check.
                ItemsLibrary.WarehouseMaterialItemWidget widget = getWidgetFromCache(event.getMaterialId());
                if (widget != null) {
                    widget.refreshToCurrentStatus();
                }
            }
        }

    }

    @EventHandler
    public void onPlayerSync(PlayerDataSyncEvent event) {
        // Only the first sync fills the list from warehouse amounts; later syncs only re-check the
        // tile folder and re-register the folders tool's drag source.
        if (event.isFirstEvent()) {
            ImmutableObjectFloatMap<ComponentID> permaMaterials = Sandship.API().Player().getWarehouse().getAvailableResources(WarehouseType.PERMANENT);
            for (ComponentID resourceID : permaMaterials) {
                float amount = permaMaterials.getAmount(resourceID);
                if (amount > 0) addMaterial(resourceID);
            }
        }

        addTileFolderIfNeeded();
        DragAndDropTargetGroup buildingTilesPlacingTargetGroup =
                Sandship.API().UIController().UserInterface().getBuildingTilesPlacingTargetGroup();
        // Lets the folders tool's clean dragging icon be dropped on the building tile placing
        // targets.
        foldersToolWidget.registerCleanDraggingIconAsDragSource(buildingTilesPlacingTargetGroup);

    }

    /**
     * Once the tile material has been crafted, the tile folder stays on view as an empty group
     * even with no tile in stock; when a tile is in stock, the folder comes from addMaterial
     * instead.
     */
    private void addTileFolderIfNeeded() {
        ImmutableObjectFloatMap<ComponentID> permaMaterials = Sandship.API().Player().getWarehouse().getAvailableResources(WarehouseType.PERMANENT);

        boolean tileAvailable = false;
        for (ComponentID resourceID : permaMaterials) {
            float amount = permaMaterials.getAmount(resourceID);
            if (resourceID.equalsIgnoreMeta(getTileID()) && amount > 0) {
                tileAvailable = true;
            }
        }


        if (Sandship.API().Player().getWarehouse().isMaterialCraftedIgnoreMeta(getTileID())) {
            if (!tileAvailable) {
                Array<ComponentID> componentIDS = new Array<>();
                // Puts an empty group under the tile key before the folder widget is added.
                folders.put(getTileID(), componentIDS);
                addFolder(getTileID());
            }
        }
    }

    /**
     * A group of one holds only this material: for the tile the key stays, so its folder survives
     * with no members, while for other materials the key and any shown folder widget go. In a
     * larger group only the ID is taken out and the folder stays, even with one member left.
     * Example: group {A1, A2}, A2 runs out, giving {A1} under a folder; when A1 runs out next, the
     * group is removed and the folder taken off.
     */
    private void removeMaterial(ComponentID materialId) {
        int groupCount = getGroupCount(materialId);

        if (groupCount == 0) {
            // Removal needs a group to update, so a material without one raises an exception.
            throw new GdxRuntimeException("No group found for mateiral, not possible");
        }

        if (groupCount == 1) {
            // the tile folder keeps its entry, other groups are dropped
            if (isTileMaterial(materialId)) {
                Array<ComponentID> componentIDArray = folders.get(materialId);
                componentIDArray.removeValue(materialId, false);
            } else {
                folders.remove(materialId);
                // A folder whose last material ran out while it was closed is taken off the view.
                ItemsLibrary.WarehouseMaterialItemWidget folder = folderWidgets.get(materialId);
                if (folder != null && folder.hasParent()) widgetContainer.remove(folder);
            }
            // A material inside a closed folder has no widget to remove.
            if (getWidgetFromCache(materialId) != null) removeWidgetFromContainer(materialId);
        } else {
            Array<ComponentID> componentIDArray = folders.get(materialId);
            componentIDArray.removeValue(materialId, false);
            if (getWidgetFromCache(materialId) != null) removeWidgetFromContainer(materialId);
        }
    }

    private void addMaterial(ComponentID materialId) {

        // Materials rejected by PermanentMaterialFilter are never grouped or shown. A new non-tile
        // ID starts its own group with a plain widget, and a second ID in that group turns it into
        // a folder. Example: A1 is shown alone; when A2 arrives, A1's widget is removed, a folder
        // for key A is added and the group becomes {A1, A2}; A3 then only joins the group.
        if (!PermanentMaterialFilter.Filter().accept(materialId)) return;

        int groupCount = getGroupCount(materialId);
        if (groupCount == 0) {
            // we need to create the initial group
            if (isTileMaterial(materialId)) {
                // The tile key may already exist as an empty group made by addTileFolderIfNeeded,
                // in which case only the ID is appended.
                if (folders.containsKey(materialId)) {
                    Array<ComponentID> array = folders.get(materialId);
                    array.add(materialId);
                } else {
                    Array<ComponentID> componentIDS = new Array<>();
                    componentIDS.add(materialId);
                    folders.put(materialId, componentIDS);
                    addFolder(materialId);
                }
                // Tile materials get their own widget only while a folder is open.
                if (isInFolder) {
                    addWidgetToContainer(materialId);
                }
            } else {
                Array<ComponentID> componentIDArray = new Array<>();
                componentIDArray.add(materialId);
                folders.put(materialId, componentIDArray);
                addWidgetToContainer(materialId);
            }
        } else {
            // when group exists
            Array<ComponentID> array = folders.get(materialId);
            // Adding an ID that is already in its group changes nothing.
            if (array.contains(materialId, false)) {
                // we have it already
                return;
            }

            if (groupCount == 1 && !isTileMaterial(materialId)) {
                // now in one folder to multiple items
                for (int i = 0; i < array.size; i++) {
                    ComponentID componentID = array.get(i);
                    removeWidgetFromContainer(componentID);
                }

                addFolder(materialId);
            }

            array.add(materialId);
        }
    }

    private void addFolder(ComponentID materialId) {

        ItemsLibrary.WarehouseMaterialItemWidget widget;
        // Reuses the cached folder widget for the key, or builds one whose click toggles between
        // that folder's contents and the warehouse view; either way it is added to the view again.
        if (folderWidgets.containsKey(materialId)) {
            widget = folderWidgets.get(materialId);
        } else {
            widget = ItemsLibrary.WAREHOUSE_MATERIAL(materialId, WarehouseType.PERMANENT);
            widget.setFolder(true);

            widget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The same click both opens and closes, since isInFolder is flipped before the
                    // branch; opening records the key that onGameStateChanged later checks.
                    isInFolder = !isInFolder;
                    if (isInFolder) {
                        currentFolderComponentID = materialId;
                        goToFolder(materialId);
                    } else {
                        currentFolderComponentID = null;
                        goToWarehouse();
                    }
                }
            });
            folderWidgets.put(materialId, widget);
        }

        addNoCache(widget);
    }

    @Override
    protected void addWidgetToContainer(ComponentID key) {
        // super runs first because registerWidgetAsDragSource and updateMaterialCapacity look the
        // widget up through getWidgetFromCache.
        super.addWidgetToContainer(key);
        registerWidgetAsDragSource(key);
        updateMaterialCapacity(key);
    }

    private void registerWidgetAsDragSource(ComponentID key) {
        ItemsLibrary.WarehouseMaterialItemWidget widget = getWidgetFromCache(key);
        // Every material widget can be dropped on material deletion and on the temporary materials
        // panel; the default targets and, for the tile material, tile placing are added on top.
        widget.registerPossibleTargetGroup(Sandship.API().UIController().UserInterface().getMaterialDeletionTargetGroup());
        widget.registerPossibleTargetGroup(Sandship.API().UIController().UserInterface().getHud().getLeftPanel()
                .getMaterialsPage().getTemporaryMaterialsContent().getGroupingTarget());

        for (int i = 0; i < defaultTargets.size; i++) {
            DragAndDropTargetGroup defaultTarget = defaultTargets.get(i);
            widget.registerPossibleTargetGroup(defaultTarget);
        }

        if (isTileMaterial(key)) {
            widget.registerPossibleTargetGroup(Sandship.API().UIController().UserInterface()
                    .getBuildingTilesPlacingTargetGroup());
        }

        Sandship.API().DragAndDrop().registerSource(widget);
    }

    @Override
    protected void onWidgetRemove(ItemsLibrary.WarehouseMaterialItemWidget widget) {
        super.onWidgetRemove(widget);
        // Undoes registerWidgetAsDragSource, so a removed widget no longer acts as a drag source.
        widget.removePossibleTargetGroups();
        Sandship.API().DragAndDrop().unregisterSource(widget);
    }

    public void registerPossibleTargets(DragAndDropTargetGroup targetGroup) {
        // Stored for widgets shown later and applied at once to those already shown; folder
        // widgets are skipped because they are never registered as drag sources.
        defaultTargets.add(targetGroup);

        for (Actor widgetItem : getWidgetItems()) {
            ItemsLibrary.WarehouseMaterialItemWidget widget = (ItemsLibrary.WarehouseMaterialItemWidget) widgetItem;
            if (widget.isFolder()) continue;
            widget.registerPossibleTargetGroup(targetGroup);
        }
    }

    public void unregisterPossibleTargets(DragAndDropTargetGroup targetGroup) {
        // Removed by identity, so the same group instance given to registerPossibleTargets must be
        // passed.
        defaultTargets.removeValue(targetGroup, true);
        for (Actor widgetItem : getWidgetItems()) {
            ItemsLibrary.WarehouseMaterialItemWidget widget = (ItemsLibrary.WarehouseMaterialItemWidget) widgetItem;
            if (widget.isFolder()) continue;
            widget.removePossibleTargetGroup(targetGroup);
        }
    }

    private void goToFolder(ComponentID materialId) {
        // Clears the view, shows the folders tool, lists every member of the folder and announces
        // the opened folder with a pooled event. The clear widgets appear only when the game state
        // is INSIDE, no custom building is selected and the folder is the tile folder.
        removeAllWidgetFromContainer();

        boolean isInsideMode = Sandship.API().Game().getGameState() == GameState.INSIDE;
        boolean showClearWidgets = isInsideMode && !isInCustomBuilding() && isTileMaterial(materialId);
        showFoldersTool(showClearWidgets);

        Array<ComponentID> container = folders.get(materialId);
        for (int i = 0; i < container.size; i++) {
            ComponentID componentID = container.get(i);
            addWidgetToContainer(componentID);
        }

        FolderOpenedEvent event = Sandship.API().Events().obtainFreeEvent(FolderOpenedEvent.class);
        event.setFolderMetaComponent(materialId);
        Sandship.API().Events().fireEvent(event);
    }

    private void goToWarehouse() {
        if (foldersToolIsOpened()) {
            hideFoldersTool();
        }
        // Rebuilds from the warehouse instead of restoring the old view: the groups are emptied
        // and every permanent material with a positive amount goes through addMaterial again.
        // folderWidgets is not cleared, so existing folder widgets are reused.
        removeAllWidgetFromContainer();

        // clean all dictionaries:
        folders.clear();

        ImmutableObjectFloatMap<ComponentID> permaMaterials = Sandship.API().Player().getWarehouse().getAvailableResources(WarehouseType.PERMANENT);
        for (ComponentID resourceID : permaMaterials) {
            float amount = permaMaterials.getAmount(resourceID);
            if (amount > 0) addMaterial(resourceID);
        }

        // Runs after the rebuild, so an in-stock tile has already made the tile folder and an
        // empty one is added only when needed.
        addTileFolderIfNeeded();

        FolderClosedEvent event = Sandship.API().Events().obtainFreeEvent(FolderClosedEvent.class);
        Sandship.API().Events().fireEvent(event);
    }

    private ComponentID getTileID() {
        return ComponentIDLibrary.EngineComponents.PRINTEDTILEEC;
    }

    private boolean isTileMaterial(ComponentID materialId) {
        return materialId.equalsIgnoreMeta(getTileID());
    }

    private int getGroupCount(ComponentID materialId) {
        // Number of IDs in the material's group, or 0 when there is none; the tile group can also
        // exist with 0 members.
        if (folders.containsKey(materialId)) {
            return folders.get(materialId).size;
        }

        return 0;
    }

    @Override
    public void getPosition(Position position) {
        // Converts the panel's local origin to stage coordinates, giving the corner of the drop
        // area.
        tmp.set(0, 0);
        localToStageCoordinates(tmp);
        position.set(tmp.x, tmp.y);
    }

    @Override
    public void getSize(Size size) {
        size.set(getWidth(), getHeight());
    }

    @Override
    public <T> void onSourceStartDrag() {

    }

    @Override
    public <T> void onSourceStopDrag() {

    }

    @Override
    public <T> void overTargetEnter(DragAndDropSource<T> source, DragSourceData data) {

    }

    @Override
    public <T> void overTargetExit() {

    }

    @Override
    public int getAmountDragDropTargetRequires() {
        return -1;
    }

    @Override
    public void onDrop(DragAndDropSource source, DragSourceData data) {
        // Only material widgets are expected here; the cast throws for any other source. The
        // dropped material and its warehouse type open the transfer dialog.
        ItemsLibrary.WarehouseMaterialItemWidget source1 = (ItemsLibrary.WarehouseMaterialItemWidget) source;
        Sandship.API().UIController().Dialogs().showTransferItemDialog(source1.getComponentID(),
                source1.getWarehouseType(), false);
    }

    @Override
    public DragAndDropTargetGroup getGroupingTarget() {
        return permanentMaterialTargetGroup;
    }

    @EventHandler
    public void onMaterialUpgrade(WarehouseItemUpgradeEvent event) {
        // Refreshes the capacity on the upgraded material's widget, if it is on view.
        updateMaterialCapacity(event.getMaterialID());
    }

    @EventHandler
    public void onGameStateChanged(GameStateChangeEvent event) {
        // Only an open folders tool is adjusted: entering INSIDE shows the clear widgets for the
        // tile folder, and going OUTSIDE hides them; other states change nothing.
        if (foldersToolIsOpened()) {
            if (event.getNewGameState() == GameState.INSIDE) {
                if (currentFolderComponentID != null &&
                        isTileMaterial(currentFolderComponentID)) {
                    foldersToolWidget.showClearWidgets();
                }
            } else if (event.getNewGameState() == GameState.OUTSIDE) {
                foldersToolWidget.hideClearWidgets();
            }
        }

    }

    private boolean isInCustomBuilding() {
        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
        // No selected building counts as not custom.
        return buildingController != null && buildingController.isCustomBuilding();
    }

    private void updateMaterialCapacity(ComponentID materialID) {
        ItemsLibrary.WarehouseMaterialItemWidget widget = getWidgetFromCache(materialID);
        if (widget == null) return; // widget does not exist, not a problem
        widget.setCapacity(
                Sandship.API().Player().getWarehouse().getMaterialCapacity(materialID, WarehouseType.PERMANENT)
        );
    }

    private void showFoldersTool(boolean showClearWidgets) {
        // The tool table is shown in either case; the clear widgets are shown only on request.
        if (showClearWidgets) {
            foldersToolWidget.showClearWidgets();
        }

        toolActionController.showWidget();

    }

    private void hideFoldersTool() {
        foldersToolWidget.hideClearWidgets();
        toolActionController.hideWidget();
    }

    private boolean foldersToolIsOpened() {
        // goToWarehouse and onGameStateChanged use this to act only on an open tool.
        return toolActionController.isWidgetShown();
    }
}
