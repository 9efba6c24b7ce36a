/*
 * Shows the research tree as one panel per level group, laid out side by side in a horizontally
 * scrolling table, with a slide-in info dialog for the research the player picks. The panels live
 * in an IntMap keyed by level, and checkForCachedAndAddAllLevelGroups creates or updates them from
 * the research tree data. Event handlers find a research's widget by its ID and refresh it from
 * the player's research provider. Two overlay tables hold the research widgets of unlocked and
 * locked panels, and the locked one draws in monochrome. Two notifiers under a shared parent track
 * whether research is ready or can be started. The lookups over panels 0 to the player's level
 * only work after the panels have been created, which happens on the first player data sync or on
 * a level-up.
 */
package com.dralevia.sandship.game.ui.research;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.components.dialogs.LeftPanelScreenDialog;
import com.dralevia.sandship.game.ui.notifications.BasicNotifier;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.research.ResearchInfoDialog;
import com.dralevia.sandship.game.ui.refactored.research.ResearchScreenPanel;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchState;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderFlags;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.ResearchCloseEvent;
import com.dralevia.sandship.runtime.events.player.ResearchFinishedEvent;
import com.dralevia.sandship.runtime.events.player.ResearchStartEvent;
import com.dralevia.sandship.runtime.events.player.ScientistsChangeEvent;
import com.dralevia.sandship.runtime.events.player.contract.ChestAnimationFinishEvent;
import com.dralevia.sandship.runtime.events.research.NewResearchEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.rendering.PolygonSpriteBatchMultiTextureMULTIBIND;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.research.ResearchTreeData;

public class ResearchScreen extends LeftPanelScreenDialog implements EventListener {

    private Logger logger = LoggerFactory.getLogger(ResearchScreen.class);

    /**
     * Serves as the cell padding of the researches table, as the margin kept left of a panel when
     * scrolling, and as the gap between panel 0's y and the overlay containers.
     */
    private final int panelsPadding = 24;

    private final Table researches;

    private final ScrollPane scrollPane;

    /**
     * A single instance is reused for every research; showInfoDialog refills it and adds it to
     * this dialog again each time.
     */
    private ResearchInfoDialog infoWidget;

    /**
     * Keyed by level group level; getXOfMinimumUnlocked, getReadyResearch, hasReadyToStartResearch
     * and the panel-0 lookups expect consecutive keys starting at 0.
     */
    private IntMap<ResearchScreenPanel> panels = new IntMap<>();

    /**
     * Cleared the first time build falls back to scrolling, so that scroll happens only once
     * unless a ready research takes priority.
     */
    private boolean isFirstShow = true;

    /**
     * Because this is true, a research also needs a free scientist, and not only an affordable
     * cost, to count as ready.
     */
    private static final boolean checkForScientists = true;

    /**
     * Scratch vector for coordinate conversion; scrollToResearch zeroes it after use so the next
     * conversion again starts from the panel's local origin.
     */
    private Vector2 tempForPosition = new Vector2();
    private final float infoWidgetPadding = 20f;
    private Table unlockedWidgetsContainer;
    private Table lockedWidgetsContainer;
    /**
     * A research waiting to be opened in the info dialog when showing completes; finalShowComplete
     * clears it after use.
     */
    private ComponentID fromNavigationResearchID;
    /**
     * Left margin in stage units that scrollToResearch keeps between the view edge and the panel
     * it scrolls to.
     */
    private final float itemPositionPadding = 187;
    /**
     * The widget currently highlighted; its highlight is removed before another is selected or
     * when the dialog is dismissed by a background click.
     */
    private ItemsLibrary.ResearchItemWidget selectedWidget;
    private final float panelPositionPadding = 24;
    /**
     * Set to not seen when a research finishes while the research dialog is hidden, and set back
     * to seen in beginShow.
     */
    private BasicNotifier finishedResearchNotifier = new BasicNotifier();
    /**
     * Not seen whenever some unlocked research is affordable from the permanent warehouse and a
     * scientist is free.
     */
    private BasicNotifier readyToResearchNotifier = new BasicNotifier();
    /**
     * Stays false until the first sync has built the panels, so material changes before then don't
     * run lookups over panels that don't exist yet.
     */
    private boolean isPlayerDataSynced = false;


    public ResearchScreen() {
        // Research screen panel
        researches = new Table();
        // The padding applies to every cell later added with researches.add, which here means
        // every level panel.
        researches.defaults().pad(panelsPadding);

        scrollPane = new ScrollPane(researches);
        content.add(scrollPane).grow();
        infoWidget = new ResearchInfoDialog();

        // Both notifiers hang off the shared research parent; they start out seen so nothing is
        // flagged before the first sync computes real values.
        NotificationAttachmentImplementations.researchChangesParent.addDependency(finishedResearchNotifier);
        NotificationAttachmentImplementations.researchChangesParent.addDependency(readyToResearchNotifier);
        finishedResearchNotifier.setSeen(true);
        readyToResearchNotifier.setSeen(true);

        // Worked width: with 5 level groups the containers are 52 + 808 × 5 = 4092 wide.
        final int panelWidth = 808;
        final int padding = 52;
        int containerWidth = padding + panelWidth * Sandship.API().Components().ResearchTree().getResearchTreeData().getSortedLevelGroups().size;

        unlockedWidgetsContainer = new Table();
        unlockedWidgetsContainer.setWidth(containerWidth);
        // Added with addActor rather than add, so the containers are not table cells; their y is
        // set by panel 0's position listener instead.
        researches.addActor(unlockedWidgetsContainer);
        // This container renders its children through the monochrome shader set up in
        // LockedWidgetsTable.
        lockedWidgetsContainer = new LockedWidgetsTable();
        lockedWidgetsContainer.setWidth(containerWidth);
        researches.addActor(lockedWidgetsContainer);



        addListeners();

        Sandship.API().Events().registerEventListener(this);
    }

    public Table getResearches() {
        return researches;
    }

    public IntMap<ResearchScreenPanel> getPanels() {
        return panels;
    }

    public ResearchInfoDialog getInfoWidget() {
        return infoWidget;
    }

    public void setFromNavigationResearchID(ComponentID fromNavigationResearchID) {
        this.fromNavigationResearchID = fromNavigationResearchID;
    }

    public Table getUnlockedWidgetsContainer() {
        return unlockedWidgetsContainer;
    }

    public Table getLockedWidgetsContainer() {
        return lockedWidgetsContainer;
    }

    private void addListeners() {
        // Catches clicks that reach the researches table itself; a click a widget handled and
        // stopped leaves the info dialog open.
        researches.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if(!event.isStopped()) {
                    if(infoWidget.isShown()) {
                        // we hide the widget
                        if(selectedWidget != null) selectedWidget.hideHighlight();
                        infoWidget.hide();
                    }
                }
            }

        });
        // A scene2d Table is touchable for its children only by default, so without this line
        // clicks on empty table space would never reach the listener above.
        researches.setTouchable(Touchable.enabled); // hack for click listener
        // Lets the info dialog itself take hits, so clicks inside it land on it rather than
        // passing through.
        infoWidget.setTouchable(Touchable.enabled); // hack for touching widget
    }

    public void showRewardAnimation(Research research) {
        Sandship.API().UIController().Dialogs().showRewardAnimation(research);
    }

    @Override
    public InternationalLabel getTitleLabel() {
        return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.RESEARCHTITLE);
    }

    @Override
    public Image getTitleImage() {
        return new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected void build() {
        // Ten steps of 1.3 seconds advance pending actions by 13 seconds in total, so animated
        // positions settle before layout and the scroll math below.
        for(int i = 0; i < 10; i++) {
            act(1.3f);
        }
        // Layout has to run before getXOfMinimumUnlocked reads panel x positions.
        layout();
        if(fromNavigationResearchID == null) {
            ComponentID researchID = getReadyResearch();
            // The ready research is only stored here; finalShowComplete opens it once showing has
            // finished.
            if(researchID != null) fromNavigationResearchID = researchID; // reachable research has priority over everything else
            else if(isFirstShow) {
                // try scroll to most left unlocked
                isFirstShow = false;
                float x = getXOfMinimumUnlocked();
                // Subtracting panelsPadding keeps the panel's padding in view at the left edge.
                scrollPane.scrollTo(x - panelsPadding, 0, content.getPrefWidth(), content.getPrefHeight());
            }
        }
    }

    @Override
    protected void finalShowComplete() {
        super.finalShowComplete();
        // A research set by navigation or by build is opened and then cleared, so it is not shown
        // again next time; otherwise the view scrolls to the chosen unlocked panel.
        if(fromNavigationResearchID != null) {
            // we show this in the end
            showInfoDialog(fromNavigationResearchID);
            fromNavigationResearchID = null;
        }
        else {
            float x = getXOfMinimumUnlocked();
            scrollPane.scrollTo(x - panelsPadding, 0, content.getPrefWidth(), content.getPrefHeight());
        }
    }

    /**
     * Walks panels from the highest index down and stops at the first panel with a CLAIMED widget.
     * k counts the unclaimed widgets seen before it, in the map's iteration order. If the claimed
     * widget came first (k ends at -1), the next panel to the right is picked, unless that would
     * exceed the panel count or i is at or above the player's level. Otherwise panel i is picked.
     * Example: if panel 2's first widget is claimed and the player is level 2, it picks 2 rather
     * than 3.
     */
    private float getXOfMinimumUnlocked() {
        int i = panels.size - 1;
        int jindex = -1;
        for(; i >= 0; i--) {
            ObjectMap.Values<ItemsLibrary.ResearchItemWidget> values = panels.get(i).getWidgets().values();
            int k = 0;
            for (ItemsLibrary.ResearchItemWidget w : values) {
                if(w.getState() != ResearchState.CLAIMED) {
                    k++;
                    continue;
                }
                // the first claimed widget decides the panel
                k--;
                if(k < 0) {
                    jindex = i + 1;
                    if(jindex >= panels.size || i >= Sandship.API().Player().getLevel()) {
                        jindex = i;
                    }
                }
                else jindex = i;
                break;
            }
            if(jindex > -1) break;
        }
        // With no claimed widget in any panel, the view scrolls to the very start.
        if(jindex == -1) return 0f;
        return panels.get(jindex).getX();
    }

    @EventHandler
    public void onLevelUp(ExperienceChangeEvent experienceChangeEvent) {
        // The level may now cover a locked group, so the pass re-evaluates each panel's locked
        // flag and adds any missing research.
        if(experienceChangeEvent.isLevelup()) {
            checkForCachedAndAddAllLevelGroups(); // checks for new groups to show
        }
    }

    /**
     * Runs only for sync events accepted by the FirstPlayerDataSyncEvent filter.
     */
    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onPlayerSync(PlayerDataSyncEvent event) {
        // If no panels exist yet this loop does nothing, and the call after it creates the panels.
        for(IntMap.Entry<ResearchScreenPanel> panel : this.panels) {
            ObjectMap<ComponentID, ItemsLibrary.ResearchItemWidget> widgetIDs = panel.value.getWidgets();
            for(ObjectMap.Entry<ComponentID, ItemsLibrary.ResearchItemWidget> entry : widgetIDs) {
                // update all
                ItemsLibrary.ResearchItemWidget value = entry.value;
                Research research = Sandship.API().Player().getResearchProvider().getResearchByComponentID(entry.key);
                value.update(research);
            }
        }
        checkForCachedAndAddAllLevelGroups();

        refreshNotificationAttachments();
        // Set last, after the panels exist, because refreshNotificationAttachments needs panels
        // for every level up to the player's.
        isPlayerDataSynced = true;
    }

    /**
     * Only permanent-warehouse changes matter, because affordability is checked against
     * WarehouseType.PERMANENT.
     */
    @EventHandler(filter = MaterialChangeEvent.PermanentWarehouseFilter.class)
    public void onMaterialChange(MaterialChangeEvent materialChangeEvent) {
        if(isPlayerDataSynced) {
            refreshNotificationAttachments();
        }
    }

    @EventHandler
    public void onScientistChange(ScientistsChangeEvent event) {
        refreshNotificationAttachments();
    }

    @EventHandler
    public void onNewResearch(NewResearchEvent event) {
        // a new research has become available
        updatePanelResearch(event.getResearchId(), ResearchState.UNLOCKED);

        refreshNotificationAttachments();
    }

    @EventHandler
    public void onResearchStarted(ResearchStartEvent event) {
        updatePanelResearch(event.getResearchId(), ResearchState.IN_PROGRESS);
    }

    @EventHandler
    public void onResearchFinished(ResearchFinishedEvent event) {
        updatePanelResearch(event.getResearchId(), ResearchState.FINISHED);

        // The dot is raised only when the research dialog from the dialog system is hidden;
        // beginShow clears it again on opening.
        if(!Sandship.API().UIController().Dialogs().getResearchDialog().isShown()) {
            // show finished research dot if we are not in the research panel
            finishedResearchNotifier.setSeen(false);
        }
    }

    @EventHandler
    public void onChestAnimationFinished(ChestAnimationFinishEvent event) {
        // means a research reward card animation finished
        refreshNotificationAttachments();
    }

    @Override
    public void beginShow(DialogSystem dialogSystem, WidgetGroup parent) {
        // Opening the dialog counts as seeing the finished research, so that notifier is cleared
        // on each show.
        super.beginShow(dialogSystem, parent);

        // set researches panel seen
        finishedResearchNotifier.setSeen(true);
    }

    @EventHandler
    public void onResearchClosed(ResearchCloseEvent event) {
        // set research item state to claimed
        updatePanelResearch(event.getResearchId(), ResearchState.CLAIMED);
    }

    /**
     * Does nothing when no panel holds the research, for example before the first sync has built
     * the panels.
     */
    private void updatePanelResearch(ComponentID researchID, ResearchState state) {
        ItemsLibrary.ResearchItemWidget widget = getWidgetInPanelForResearchID(researchID);

        if(widget != null) {
            Research researchByComponentID = Sandship.API().Player().getResearchProvider().getResearchByComponentID(researchID);
            widget.update(researchByComponentID);
        }
    }

    /**
     * Linear search over all panels that returns the first widget found; unlike
     * getPanelForResearch it returns null instead of throwing.
     */
    private ItemsLibrary.ResearchItemWidget getWidgetInPanelForResearchID(ComponentID id) {
        for(ResearchScreenPanel researchScreenPanel : panels.values()) {
            ObjectMap<ComponentID, ItemsLibrary.ResearchItemWidget> widgets = researchScreenPanel.getWidgets();
            if(widgets.containsKey(id)) {
                return widgets.get(id);
            }
        }

        return null;
    }

    /**
     * Idempotent pass over every level group. Existing panels get their locked flag re-evaluated,
     * missing research added and existing research repositioned. New panels are created, wired and
     * appended as table cells in the groups' iteration order.
     */
    public void checkForCachedAndAddAllLevelGroups() {
        Array<ResearchTreeData.LevelGroup> sortedLevelGroups = Sandship.API().Components().ResearchTree().getResearchTreeData().getSortedLevelGroups();
        int maxLevel = Sandship.API().Player().getLevel();

        for(ResearchTreeData.LevelGroup levelGroup : sortedLevelGroups) {

            ObjectMap<ComponentID, Position> researchesIDsInGroupWithCoordinates = levelGroup.getResearchesIDsInGroupWithCoordinates();

            int panelSpanX = levelGroup.getSpanX();

            // shifts rendering by this offset so that (0;0) is in the start of the researchPanel
            int xOffset = levelGroup.getXIndex();

            if(panels.containsKey(levelGroup.getLevel())) {
                // panel was already added, we just reorganize children
                ResearchScreenPanel researchScreenPanel1 = panels.get(levelGroup.getLevel());

                if(maxLevel >= levelGroup.getLevel()) {
                    // unlock panel
                    researchScreenPanel1.setLocked(false);
                }
                else {
                    researchScreenPanel1.setLocked(true);
                }

                for(ObjectMap.Entry<ComponentID, Position> idPositionEntry : researchesIDsInGroupWithCoordinates) {
                    Position position = idPositionEntry.value;
                    int localX = (int) position.getX() - xOffset;
                    int localY = (int) position.getY();

                    // The false argument makes contains compare with equals rather than identity,
                    // so equal ComponentIDs match.
                    if(!researchScreenPanel1.getResearchesInPanel().contains(idPositionEntry.key, false)) {
                        researchScreenPanel1.addResearch(idPositionEntry.key, localX, localY, levelGroup.getLevel());
                    }
                    else {
                        researchScreenPanel1.updatePosition(idPositionEntry.key, localX, localY, levelGroup.getLevel());
                    }
                }
            }
            else {
                // add total panel

                Table widgetContainer = maxLevel >= levelGroup.getLevel() ? unlockedWidgetsContainer : lockedWidgetsContainer ;
                ResearchScreenPanel researchScreenPanel = new ResearchScreenPanel(panelSpanX, widgetContainer);

                researchScreenPanel.setResearchSelected(new ResearchScreenPanel.ResearchSelectedListener() {
                    @Override
                    public void onResearchSelected(ComponentID researchID) {
                        // The listener captures this exact panel, so a click opens the dialog and
                        // highlights the widget without another lookup.
                        ResearchScreen.this.showInfoDialog(researchID, researchScreenPanel);
                    }
                });
                researchScreenPanel.setLevel(levelGroup.getLevel());
                panels.put(levelGroup.getLevel(), researchScreenPanel);

                if(maxLevel >= levelGroup.getLevel()) {
                    // unlock panel
                    researchScreenPanel.setLocked(false);
                }
                else {
                    researchScreenPanel.setLocked(true);
                }

                for(ObjectMap.Entry<ComponentID, Position> entry : researchesIDsInGroupWithCoordinates) {
                    Position position = entry.value;
                    int localX = (int)position.getX() - xOffset;
                    int localY = (int)position.getY();

                    researchScreenPanel.addResearch(entry.key, localX, localY, levelGroup.getLevel());
                }

                researchScreenPanel.addConnectionArrow();

                researches.add(researchScreenPanel);
            }

        }

        // Requires a level-0 group; the overlay containers follow panel 0's y, offset by
        // panelsPadding, whenever that panel moves, and the listener is set again on each pass.
        panels.get(0).setPositionListener(new ResearchScreenPanel.PositionListener() {
            @Override
            public void onPositionChange(float x, float y) {
                unlockedWidgetsContainer.setY(y - panelsPadding);
                lockedWidgetsContainer.setY(y - panelsPadding);
            }
        });

        // Bringing the containers to the front makes them draw over the panel cells.
        unlockedWidgetsContainer.toFront();
        lockedWidgetsContainer.toFront();
    }

    public void showInfoDialog(ComponentID researchID) {
        // Uses the research's own level as the panel key, so a research whose level has no panel
        // gives a null panel.
        showInfoDialog(researchID, panels.get(Sandship.API().Player().getResearchProvider().getResearchByComponentID(researchID).getLevel()));
    }

    public void showInfoDialog(ComponentID researchID, ResearchScreenPanel researchScreenPanel) {
        infoWidget.setFromResearch(Sandship.API().Player().getResearchProvider().getResearchByComponentID(researchID), false);
        // Aligns the dialog with panel 0, lowered by half the padding, which is 10 units.
        infoWidget.setY(panels.get(0).getY() - infoWidgetPadding/2);

        // If the dialog is already open, running actions are cancelled and it snaps flush to the
        // right edge. Otherwise it starts one width beyond the right edge before show() is called.
        if(infoWidget.isShown()) {
            infoWidget.clearActions();
            infoWidget.setX(getWidth() - infoWidget.getWidth());
            addActor(infoWidget);
        }
        else {
            infoWidget.setX(getWidth() + infoWidget.getWidth());
            addActor(infoWidget);
            infoWidget.show();
        }

        // highlight
        if(selectedWidget != null) {
            selectedWidget.hideHighlight();
        }
        // Requires the panel's widget map to hold researchID; otherwise the highlight call below
        // has no widget to act on.
        selectedWidget = researchScreenPanel.getWidgets().get(researchID);
        selectedWidget.highlight();

        scrollToResearch(researchScreenPanel);
    }

    private void scrollToResearch(ResearchScreenPanel researchScreenPanel) {
        // Converts the panel's local origin into stage coordinates, giving its on-screen left
        // edge.
        tempForPosition = researchScreenPanel.localToStageCoordinates(tempForPosition);
        float x = tempForPosition.x;
        tempForPosition.setZero();

        // Scrolls when the panel's right edge would fall under the info dialog or its left edge is
        // nearer than 187. Example: scrollX 1000 with the panel at stage x 50 requests position
        // 1000 + 50 − 187 = 863, which leaves the panel 187 from the left.
        if(researchScreenPanel.getWidth() + x > getWidth() - infoWidget.getWidth() || x < itemPositionPadding) {
            scrollPane.scrollTo(scrollPane.getScrollX() + x - itemPositionPadding, 0, content.getPrefWidth(), content.getPrefHeight());
        }
    }

    public ResearchScreenPanel getPanelForResearch(ComponentID researchID) {
        for(ResearchScreenPanel researchScreenPanel : panels.values()) {
            if(researchScreenPanel.getResearchesInPanel().contains(researchID, false)) {
                return researchScreenPanel;
            }
        }

        // Callers must pass a research that some panel holds; otherwise a GdxRuntimeException is
        // thrown.
        throw new GdxRuntimeException("No research found in any panel for research: " + researchID);
    }

    private void refreshNotificationAttachments() {
        // While the dialog is shown the finished notifier is left alone, since beginShow has
        // already marked it seen. It is flagged whenever getReadyResearch finds any research,
        // finished or startable.
        if(!isShown()) {
            finishedResearchNotifier.setSeen(getReadyResearch() == null);
        }

        readyToResearchNotifier.setSeen(!hasReadyToStartResearch());
    }

    /**
     * looks through all panels up to the player's level
     * @return id of the first finished research, otherwise of the first unlocked one that can be started, or null
     */
    private ComponentID getReadyResearch() {
        int currentLevel = Sandship.API().Player().getLevel();

        // Example: at level 3 it checks panels 0 to 3; if any is missing, the error is logged and
        // null is returned without running the unlocked pass.
        for(int i = 0; i <= currentLevel; i++) {
            if(!panels.containsKey(i)) {
                logger.error("Trying to get panel with index " + i + ", at level " + currentLevel);
                return null;
            }

            // check for finished already
            ObjectMap<ComponentID, ItemsLibrary.ResearchItemWidget> widgets = panels.get(i).getWidgets();
            for(ObjectMap.Entry<ComponentID, ItemsLibrary.ResearchItemWidget> entry : widgets) {
                // Finished research in any allowed panel wins over startable research, even at a
                // lower level.
                if(entry.value.getState() == ResearchState.FINISHED) {
                    return entry.key;
                }
            }
        }


        // No key check is needed here, because the first loop has already confirmed every panel 0
        // to currentLevel exists.
        for(int i = 0; i <= currentLevel; i++) {
            // check for unlocked
            ObjectMap<ComponentID, ItemsLibrary.ResearchItemWidget> widgets = panels.get(i).getWidgets();
            for(ObjectMap.Entry<ComponentID, ItemsLibrary.ResearchItemWidget> entry : widgets) {
                // Judges by the widget's displayed state, while hasReadyToStartResearch asks the
                // Research object itself; the two agree only as long as the widgets are kept
                // updated.
                if(entry.value.getState() == ResearchState.UNLOCKED) {
                    Research research = Sandship.API().Player().getResearchProvider().getResearchByComponentID(entry.key);

                    // Ready means the cost is affordable from the permanent warehouse and, with
                    // checkForScientists set, a scientist is free.
                    if(Sandship.API().Player().getWarehouse().canAfford(research.cost, WarehouseType.PERMANENT)) {
                        if(checkForScientists) {
                            if(Sandship.API().Player().hasFreeScientists()) {
                                return entry.key;
                            }
                        }
                        else {
                            return entry.key;
                        }
                    }
                }
            }
        }

        return null;
    }
    /**
     * looks through all panels up to the player's level
     * @return true if an unlocked research can be started now
     */
    private boolean hasReadyToStartResearch() {
        int currentLevel = Sandship.API().Player().getLevel();

        for(int i = 0; i <= currentLevel; i++) {
            // Same range and missing-panel rule as getReadyResearch, but here a gap logs an error
            // and returns false.
            if(!panels.containsKey(i)) {
                logger.error("Trying to get panel with index " + i + ", at level " + currentLevel);
                return false;
            }

            ObjectMap<ComponentID, ItemsLibrary.ResearchItemWidget> widgets = panels.get(i).getWidgets();
            for(ObjectMap.Entry<ComponentID, ItemsLibrary.ResearchItemWidget> entry : widgets) {
                Research research = Sandship.API().Player().getResearchProvider().getResearchByComponentID(entry.key);
                // State comes from the provider, so this works even if the widget has not been
                // refreshed.
                if(research.getState(Sandship.API().Player().getResearchProvider()) == ResearchState.UNLOCKED) {
                    if(Sandship.API().Player().getWarehouse().canAfford(research.cost, WarehouseType.PERMANENT)) {
                        if(checkForScientists) {
                            if(Sandship.API().Player().hasFreeScientists()) {
                                return true;
                            }
                        }
                        else {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @EventHandler
    public void onExperienceChangeEvent(ExperienceChangeEvent experienceChangeEvent) {
        if(experienceChangeEvent.isLevelup()) {

            int level = experienceChangeEvent.getLevel();
            if(!panels.containsKey(level)) {
                logger.error("Trying to get panel for level " + level);
                return;
            }

            // move all widgets from this panel that are unlocked to the unlocked container
            panels.get(level).moveWidgetsToUnlockedContainer();
        }
    }

    /**
     * A table whose children draw with the monochrome shader, which is how the locked container
     * shows its widgets.
     */
    private static class LockedWidgetsTable extends Table {

        private final ShaderProgram shaderProgram;

        private LockedWidgetsTable() {

            PolygonSpriteBatchMultiTextureMULTIBIND batchUnsafe = (PolygonSpriteBatchMultiTextureMULTIBIND) Sandship.API().Render().getRenderingInterface().getBatchUnsafe(RenderingInterface.BatchType.NORMAL_MULTI_BIND);
            // The shader variant gets a flag carrying the multi-bind batch's maximum texture unit
            // count, so the shader matches the batch it will run under.
            int maxTextureUnits = PolygonSpriteBatchMultiTextureMULTIBIND.getMaxTextureUnits();

            ShaderFlags shaderFlags = new ShaderFlags();
            shaderFlags.addFlag("MAX_TEXTURE_UNITS " + maxTextureUnits, 1);
            shaderProgram = Sandship.API().GameResources().getShaderProgramProvider().getShader(EngineResourceCatalogue.Shaders.MONOCHROME, shaderFlags);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            RenderingInterface renderingInterface = Sandship.API().Render().getRenderingInterface();
            // The shader is swapped in only around super.draw and reset to null afterwards, so
            // actors drawn after this table use the batch's default shader again.
            renderingInterface.setShader(renderingInterface.getCurrentBatchType(), shaderProgram);

            super.draw(batch, parentAlpha);

            renderingInterface.setShader(renderingInterface.getCurrentBatchType(), null);
        }
    }

}
