/*
 * Lists one warehouse's materials in a side-panel section as pooled widgets, and acts as a
 * drag-and-drop target that opens a transfer dialog toward the other warehouse. A subclass builds
 * the header and body, assigns widgetContainer and widgetPool, and supplies the drag payload.
 * Widgets come from the pool and are tracked in resourceLookup by ID and in slots by identity;
 * addResource decides which IDs may appear. Event handlers for stock changes, unlocks and upgrades
 * feed IDs through addMaterialOrFolder or addResource, and listUpdated reorders the container
 * afterwards. build() must run before the drop target is queried, since position and size are read
 * from the body.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel.extended;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.containers.DynContainer;
import com.dralevia.sandship.game.ui.refactored.filters.MaterialsFilter;
import com.dralevia.sandship.game.utils.ComponentUtils;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.WarehouseItemUpgradeEvent;
import com.dralevia.sandship.runtime.events.research.MaterialUnlockEvent;
import com.dralevia.sandship.runtime.events.research.RecipeUnlockFromResearchEvent;
import com.dralevia.sandship.runtime.events.userdata.RecipeUnlockEvent;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.BasicDragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropSource;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTarget;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragSourceData;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.Space;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public abstract class ResourceSection<U extends SectionResourceWidget> implements DragAndDropTarget, EventListener {

    /**
     * Both are created by build() from the abstract factories; the body's stage bounds also serve
     * as this section's drop area.
     */
    private Table header;
    private Table body;

    public DynContainer<U> getWidgetContainer() {
        return widgetContainer;
    }

    /**
     * Not assigned in this class; a subclass must set it before any resource is added, removed or
     * reordered.
     */
    protected DynContainer<U> widgetContainer;

    /**
     * Not assigned in this class; removeResource frees widgets back into it, and every new widget
     * is obtained from it.
     */
    protected Pool<U> widgetPool;
    /**
     * Maps each displayed ID, which may be a folder entry, to its widget; addResource and
     * onMaterialChange use it to tell a new entry from an update.
     */
    protected ObjectMap<ComponentID, U> resourceLookup = new ObjectMap<>();

    /**
     * Widgets placed in the container, checked by identity, so a pooled widget obtained again is
     * not added twice; setResources clears the lookup but leaves this list and the container
     * intact.
     */
    protected Array<U> slots = new Array<>();

    /**
     * ID of the last clicked widget, or null after resetSelection; addFolderBackWidget builds its
     * widget from it.
     */
    protected ComponentID selected = null;

    private WarehouseType warehouseType;
    /**
     * Scratch vector reused by getPosition so querying the drop area allocates nothing.
     */
    private Vector2 vec = new Vector2();
    /**
     * When non-null, addResource accepts only IDs equal to it ignoring metadata; when null, folder
     * IDs collapse into their folder entries.
     */
    protected ComponentID filteringComponent;

    /**
     * Filled with SUBSTANCE and COINS in the constructor; addResource rejects these IDs before any
     * other check.
     */
    protected Array<ComponentID> forbiddenMaterials = new Array<>();

    /**
     * One shared highlight image that selectItem moves onto the selected widget; it ignores
     * touches so clicks reach the widget beneath.
     */
    protected Image highlight;

    protected DragAndDropTarget possibleTarget;
    protected DragAndDropTargetGroup dragAndDropTargetGroup;
    protected DynamicMaterialDragPayload dragAndDropPayloadActor;

    protected ResourceSectionComparator<U> comparator;

    protected ResourceSelectionListener listener;

    /**
     * Registers the drop-target group and then the event listener, so the section receives drops
     * and warehouse events as soon as it exists.
     */
    public ResourceSection(WarehouseType warehouseType) {
        highlight = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Selection.YELLOW_SQUIRCLE_SELECTION_R_10, Palette.Opacity.OPACITY_100));
        highlight.setTouchable(Touchable.disabled);

        this.warehouseType = warehouseType;

        comparator  = new ResourceSectionComparator<>(warehouseType);

        // The group holds only this section and works in UI space, so drops are tested against the
        // body's stage bounds.
        this.dragAndDropTargetGroup = new BasicDragAndDropTargetGroup(0, Space.UI);
        this.dragAndDropTargetGroup.addTarget(this);

        Sandship.API().DragAndDrop().registerTargetGroup(this.dragAndDropTargetGroup);

        this.dragAndDropPayloadActor = makeDragPayloadActor();

        forbiddenMaterials.add(ComponentIDLibrary.EngineComponents.SUBSTANCE);
        forbiddenMaterials.add(ComponentIDLibrary.EngineComponents.COINS);

        Sandship.API().Events().registerEventListener(this);
    }

    public ComponentID getSelected() {
        return selected;
    }

    public WarehouseType getWarehouseType() {
        return warehouseType;
    }

    public Table getHeader() {
        return header;
    }

    public Table getBody() {
        return body;
    }


    public ComponentID getFilteringComponent() {
        return filteringComponent;
    }

    /**
     * Detaching the highlight from its widget and clearing the ID leaves nothing selected.
     */
    public void resetSelection() {
        highlight.remove();
        selected = null;
    }

    public void setDropTarget(DragAndDropTarget possibleTarget) {
        this.possibleTarget = possibleTarget;
    }

    /**
     * Builds a fresh array on each call and skips widgets that have no ID.
     */
    public Array<ComponentID> getResources() {
        Array<ComponentID> componentIDS = new Array<>();
        for(var s: slots) {
            if(s.getComponentID() == null) continue;
            componentIDS.add(s.getComponentID());
        }
        return componentIDS;
    }

    public void setListener(ResourceSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses must handle selection and drag start; the three commands are no-ops unless
     * overridden.
     */
    public abstract static class ResourceSelectionListener {
        abstract void onItemSelected(SectionResourceWidget widget);
        abstract void onDragStarted(SectionResourceWidget widget);

        void upgradeCommand(ComponentID componentID) {}
        void deleteCommand(ComponentID componentID) {}
        void setLockCommand(ComponentID componentID) {}
    }

    /**
     * Meant to be called by a subclass once its own state is ready; header is made before body.
     */
    protected void build() {
        header = makeHeader();
        body = makeBody();
    }

    @Override
    public void getPosition(final Position position) {
        // The vector is zeroed first because localToStageCoordinates transforms it in place, so
        // the result is the stage position of the body's local origin.
        vec.setZero();
        vec = body.localToStageCoordinates(vec);
        position.set(vec.x, vec.y);
    }

    @Override
    public void getSize(final Size size) {
        size.set(body.getWidth(), body.getHeight());
    }

    @Override
    public <T> void overTargetEnter(final DragAndDropSource<T> source, final DragSourceData data) {
    }

    @Override
    public <T> void onDrop(final DragAndDropSource<T> source, final DragSourceData data) {
        // Assumes every drag source is a section widget; any other source fails the cast with a
        // ClassCastException.
        SectionResourceWidget resourceWidget = (SectionResourceWidget) source;
        Sandship.API().UIController().Dialogs().showTransferItemDialog(resourceWidget.getComponentID(), warehouseType.other(), false);
    }

    @Override
    public int getAmountDragDropTargetRequires() {
        // Returning 0 means a drop needs no minimum amount.
        return 0;
    }

    @Override
    public DragAndDropTargetGroup getGroupingTarget() {
        return this.dragAndDropTargetGroup;
    }

    public abstract Table makeHeader();
    public abstract Table makeBody();

    /**
     * Called after every change to the widget set so the container applies its ordering again.
     */
    protected void listUpdated() {
        widgetContainer.reorder();
    }

    /**
     * Replaces the lookup with freshly obtained widgets but applies no filtering; widgets already
     * in slots are only rebound, not added again.
     */
    public void setResources(Array<ComponentID> resources) {
        resourceLookup.clear();
        U slot;
        for (ComponentID resource : resources) {
            slot = obtainWidgetSlot();
            slot.setFrom(resource, warehouseType);
            resourceLookup.put(resource, slot);
            if(!slots.contains(slot, true)) {
                widgetContainer.add(slot);
                slots.add(slot);
            }
        }
        listUpdated();
    }

    public void setFilteringComponent(ComponentID filteringComponent) {
        this.filteringComponent = filteringComponent;
    }

    public void clearFilteringComponent(){
        this.filteringComponent = null;
    }

    /**
     * Checks if the player has the desired material in this section's warehouse
     */
    private boolean hasMaterial(ComponentID id) {
        if (warehouseType == WarehouseType.PERMANENT && Sandship.API().Player().getWarehouse().getMaterialAmount(id, WarehouseType.PERMANENT) > 0) {
            return true;
        } else if (warehouseType == WarehouseType.TEMPORARY && Sandship.API().Player().getWarehouse().getMaterialAmount(id, WarehouseType.TEMPORARY) > 0) {
            return true;
        }
        return false;
    }

    private boolean materialUnlocked(ComponentID id) {
        return Sandship.API().Player().isMaterialUnlocked(id);
    }

    /**
     * Throws when the ID resolves to a non-material model, so callers need only null-check
     * nothing.
     */
    private MaterialModel getMaterialModel(ComponentID id) {
        EngineComponent engineReference = Sandship.API().Components().engineReference(id);
        if(engineReference.getModelComponent() instanceof MaterialModel) {
            return (MaterialModel)engineReference.getModelComponent();
        }
        throw new GdxRuntimeException("Make sure the ID you want is material");
    }

    /**
     * For a folder ID with no filter active, it tries the folder entry, which is never added for
     * the temporary warehouse since getFolderComponent returns null there. Otherwise it adds the
     * ID itself. It returns the folder entry only when that entry was actually added, and the
     * original ID in every other case, including a failed add.
     */
    public ComponentID addMaterialOrFolder(ComponentID id) {
        var folderEntry = getFolderComponent(id, warehouseType);
        if(ComponentUtils.isFolderComponentID(id) && filteringComponent == null) {
            if(folderEntry != null) {
                if(addResource(folderEntry, true)) {
                    return folderEntry;
                }
            }
        } else {
            if(addResource(id, false)) {
                return id;
            }
        }

        return id;
    }

    /**
     * Implements a default mechanism for adding a resource to the panel.
     */
    public boolean addResource(ComponentID id, boolean ignoreExisting) {
        // Forbidden IDs are rejected even before folder or lock checks.
        if (forbiddenMaterials.contains(id, false)) return false;

        // Needed for the early exit below: a folder entry already shown means nothing new should
        // be added.
        var folderEntry = getFolderComponent(id, warehouseType);

        // Exit early if we have to ignore the existing and the folder entry is already shown
        // Folder entry would be in the resourceLookup
        if(ignoreExisting && resourceLookup.containsKey(folderEntry)) return false;

        // Set only in the unfiltered view when the permanent warehouse holds some of this ID as a
        // container; it bypasses the unlock check and the permanent metadata rule.
        boolean specialIgnore = false;

        if(filteringComponent == null) {
            if(hasContainerMaterial(id)) {
                specialIgnore = true;
            }
        }

        // Skip locked materials and materials the player doesn't have
        if (id.getMetaData() == null && !materialUnlocked(id) && !specialIgnore) {
            return false;
        } else if (id.getMetaData() != null && !hasMaterial(id)) {
            return false;
        }

        // Only beltable materials that the global materials filter accepts can be shown;
        // everything else returns false.
        if (getMaterialModel(id).isBeltable) {
            if (MaterialsFilter.Filter().accept(id)) {
                if (filteringComponent == null) {
                    // In the unfiltered permanent view, IDs carrying metadata are hidden unless
                    // specialIgnore is set, so variants show through their folder entry instead.
                    if (id.getMetaData() != null && warehouseType == WarehouseType.PERMANENT && !specialIgnore) return false;
                } else {
                    // In the filtered view, only variants of the filtering component appear, and
                    // PRINTEDTILEEC itself is always excluded.
                    if (!id.equalsIgnoreMeta(filteringComponent)) return false;
                    if (id.equals(ComponentIDLibrary.EngineComponents.PRINTEDTILEEC)) return false;
                }

                // If the entry already exists just update it
                if (!resourceLookup.containsKey(id)) {
                    // A pooled widget may have been used before, which is why listeners are reset
                    // and the widget is checked against slots.
                    U slot = obtainWidgetSlot();

                    // Nasty storage section check
                    if(this instanceof StorageSection) {
                        // In a storage section, a plain folder ID that is not the filter target
                        // becomes a non-back folder widget.
                        if(ComponentUtils.isFolderComponentID(id) && id.getMetaData() == null && !id.equalsIgnoreMeta(this.filteringComponent)) {
                            slot.setToFolderMode(false);
                        }
                    }

                    setListenersTo(slot);
                    // The widget is registered before setFrom so the lookup is already complete if
                    // binding triggers other work.
                    resourceLookup.put(id, slot);
                    if(!slots.contains(slot, true)) {
                        widgetContainer.add(slot);
                        slots.add(slot);
                    }

                    slot.setFrom(id, warehouseType);
                    // The new widget changes the set, so ordering is redone; the update path below
                    // leaves order as it is.
                    listUpdated();
                } else {
                    // An ID already present is only rebound to current warehouse data, yet still
                    // counts as a success.
                    updateResource(id);
                }
                return true;
            }
        }
        return false;
    }

    boolean hasContainerMaterial(ComponentID id) {
        // Always checks the permanent warehouse, whichever warehouse this section shows.
        return Sandship.API().Player().getWarehouse().getTotalAmountForContainer(id, WarehouseType.PERMANENT) > 0;
    }

    /**
     * The back widget is added to the container only, not to resourceLookup or slots, so getItems
     * and removeResource never see it; removeAllResources clears it along with everything else.
     */
    public void addFolderBackWidget() {
        U slot = obtainWidgetSlot();
        slot.setFrom(selected, warehouseType);
        slot.setToFolderMode(true);
        setListenersTo(slot);
        widgetContainer.add(slot);
        listUpdated();
    }

    /**
     * Removes the entry from resourceLookup and slots, takes its widget out of the container and
     * frees it to the pool. An unknown ID removes nothing.
     */
    public void removeResource(ComponentID id) {
        U slot = resourceLookup.remove(id);
        slots.removeValue(slot, false);
        // For an unknown ID the lookup returns null and the container and pool are left untouched,
        // but the list is still reordered.
        if (slot != null) {
            widgetContainer.remove(slot);
            widgetPool.free(slot);
        }
        listUpdated();
    }

    /**
     * Widgets are dropped from the container without being freed back to the pool.
     */
    public void removeAllResources() {
        resourceLookup.clear();
        slots.clear();
        widgetContainer.removeAll();
        listUpdated();
    }

    protected void setListenersTo(U widget) {
        // Clearing first stops a reused pooled widget from keeping handlers from an earlier
        // binding.
        widget.clearListeners();
        widget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Cancelling the click keeps it from also reaching ancestor actors.
                event.cancel();
                selectItem(widget);
            }

        });

        widget.setCustomListener(new SectionResourceWidget.CustomListener() {
            @Override
            public void dragStarted() {
                // Drag start is reported only when a listener has been set.
                if(listener != null) listener.onDragStarted(widget);
            }
        });
    }

    protected void selectItem(final SectionResourceWidget widget) {
        // Removing the highlight from the previous widget first keeps exactly one widget
        // highlighted.
        highlight.remove();
        selected = widget.getComponentID();
        widget.setSelected(highlight);
        if(listener != null) listener.onItemSelected(widget);

        // item selection sound
        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
    }

    /**
     * IDs not shown in this section are ignored.
     */
    public void updateResource(ComponentID id) {
        if(resourceLookup.containsKey(id)) {
            resourceLookup.get(id).setFrom(id, warehouseType);
        }
    }

    protected U obtainWidgetSlot() {
        return widgetPool.obtain();
    }

    @EventHandler
    public void onMaterialUpgrade(WarehouseItemUpgradeEvent event) {
        // Matching ignores metadata, so every displayed variant of the upgraded material resets
        // its fill data before the subclass hook runs.
        for(var e: resourceLookup) {
            if(e.key.equalsIgnoreMeta(event.getMaterialID())) {
                e.value.resetFillData(true);
            }
        }

        materialUpgraded(event.getMaterialID());
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void materialUpgraded(ComponentID upgradedID) {

    }

    /**
     * @param id the id of the material (might have folder entry mask)
     * @return the ID of the folder entry from the warehouse, or null for the temporary warehouse
     */
    public ComponentID getFolderComponent(ComponentID id, WarehouseType warehouseType) {
        // The temporary warehouse never groups materials into folder entries.
        if(warehouseType == WarehouseType.TEMPORARY) {
            return null;
        }
       return Sandship.API().Player().getWarehouse().getFolderComponent(id, warehouseType);
    }

    @EventHandler
    public void onMaterialChange(MaterialChangeEvent event) {
        // Events for the other warehouse are ignored.
        if (warehouseType != event.getWarehouseType()) return;

        ComponentID materialId = event.getMaterialId();
        U slot = resourceLookup.get(event.getMaterialId());
        // An unseen ID goes through the same folder-or-material choice as addMaterialOrFolder; if
        // nothing is added, the handler stops before touching a widget.
        if (slot == null) {
            var folderEntry = getFolderComponent(materialId, warehouseType);
            if ( ComponentUtils.isFolderComponentID(materialId) && folderEntry != null ) {
                if (addResource(folderEntry, true)) {
                    slot = resourceLookup.get(folderEntry);
                }
                else {
                    return;
                }
            } else {
                if (addResource(materialId, false)) {
                    slot = resourceLookup.get(event.getMaterialId());
                }
                else {
                    return;
                }
            }

        } else {
            float newAmount = event.getFloatAmount();
            float changedAmount = event.getChangedAmount();
            // Treated as newly available when the event amount is 1 and the previous amount was
            // zero; for example newAmount 1 and changedAmount 1 give 1 - 1 = 0. Crossing zero in
            // either direction changes the comparator's stock grouping, hence the reorder.
            boolean materialUnlocked = event.getAmount() == 1 && (newAmount - changedAmount) == 0;
            boolean materialEmptied = newAmount <= 0;

            if (materialUnlocked || materialEmptied) {
                listUpdated();
            }
        }

        // Only gains in the permanent warehouse play the fill animation; losses and temporary
        // changes do not.
        if (event.getWarehouseType() == WarehouseType.PERMANENT && event.getChangedAmount() > 0) {
            slot.fillAnimation();
        }

        // Reached in each path that did not return, so every shown widget refreshes its fill data.
        slot.resetFillData();
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onRecipeUnlocked(RecipeUnlockFromResearchEvent event) {
        ComponentID recipeId = event.getResearchUnlock().getRecipeId();
        // Each output material of the unlocked recipe is offered to the section, and addResource
        // filters out what cannot be shown.
        for (CompositeMaterialRequirement materialRequirement : Sandship.API().Components().Recipes().getOutputItems(recipeId)) {
            addMaterialOrFolder(materialRequirement.material);
        }
    }

    @EventHandler
    public void onWorldEventRecipeUnlocked(RecipeUnlockEvent event) {
        ComponentID recipeId = event.getRecipeID();
        for (CompositeMaterialRequirement materialRequirement : Sandship.API().Components().Recipes().getOutputItems(recipeId)) {
            addMaterialOrFolder(materialRequirement.material);
        }
    }


    @EventHandler(priority = EventPriority.LOWEST)
    public void onMaterialUnlocked(MaterialUnlockEvent event) {
        ComponentID materialID = event.getResearchUnlock().getMaterialId();
        EngineComponent engineReference = Sandship.API().Components().engineReference(materialID);
        // Cast without a check; an ID whose model is not a MaterialModel throws a
        // ClassCastException here.
        MaterialModel materialModel = (MaterialModel) engineReference.getModelComponent();

        // Only the MATERIAL category is added; other categories are ignored.
        if (materialModel.getMaterialCategory() == MaterialCategory.MATERIAL) {
            addMaterialOrFolder(materialID);
        }
    }

    protected abstract DynamicMaterialDragPayload makeDragPayloadActor();

    public Array<U> getItems() {
        // Returns a new array of lookup values, which excludes any folder back widget.
        return resourceLookup.values().toArray();
    }

    public U getItem(ComponentID materialID) {
        return resourceLookup.get(materialID);
    }
}
