package com.dralevia.sandship.game.ui.refactored.research;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.ContainersLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import java.util.Iterator;

/**
 * Panel for research screen, it will include header and place for widgets inside
 */
public class ResearchScreenPanel extends TableWithPrefSize<ResearchScreenPanel> {

    private static final Logger logger = LoggerFactory.getLogger(ResearchScreenPanel.class);

    private PositionListener positionListener;
    private ResearchSelectedListener researchSelected;

    /**
     * Whether the panel is shown with the highlighted (blue) background
     */
    private boolean highlighted;

    private ObjectMap<ComponentID, ItemsLibrary.ResearchItemWidget> widgets = new ObjectMap<>();
    private Array<ComponentID> researchesInPanel = new Array<>();

    // we need temp object for calculations
    private Vector2 temp = new Vector2();

    private final ContainersLibrary.PanelContainer panelContainer;
    private final WidgetsLibrary.LevelStatusWidget panelStatus;

    private Table actorContainer;
    private Drawable whiteBg;
    private Drawable blueBg;

    public ResearchScreenPanel(int columns, Table actorContainer) {
        // Each column is 378 wide, so a two-column panel prefers 756 by 944.
        setPrefSize(378 * columns, 944);
        padLeft(27).padRight(27);
        panelContainer = new ContainersLibrary.PanelContainer();
        panelContainer.padTop(23f).padBottom(23);
        panelContainer.defaults().space(20f);

        add(panelContainer).grow();

        panelStatus = WidgetsLibrary.LevelStatusWidget.RESEARCH_PANEL();
        this.actorContainer = actorContainer;

        panelContainer.add(panelStatus).growX();
        panelContainer.row();
        panelContainer.add().grow();
        pack();

        UIResourceDescriptor descriptor = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20;
        Palette.Opacity opacity = Palette.Opacity.OPACITY_20;
        whiteBg = BaseComponentProvider.obtainBackground(descriptor, opacity, Palette.MainUIColour.WHITE);
        blueBg = BaseComponentProvider.obtainBackground(descriptor, opacity, Palette.MainUIColour.BLUE);
        setBackground(BaseComponentProvider.obtainBackground(descriptor, opacity));


    }

    public ObjectMap<ComponentID, ItemsLibrary.ResearchItemWidget> getWidgets() {
        return widgets;
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public ResearchSelectedListener getResearchSelected() {
        return researchSelected;
    }

    public void setResearchSelected(ResearchSelectedListener researchSelected) {
        this.researchSelected = researchSelected;
    }

    public Array<ComponentID> getResearchesInPanel() {
        return researchesInPanel;
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        if (positionListener != null) {
            positionListener.onPositionChange(getX(), getY());
        }
    }

    public void setLevel(int level) {
        // The status widget counts levels from one, so level 0 is shown as 1.
        panelStatus.setLevel(level + 1);
    }

    public void setLocked(boolean locked) {
        // Unlocked panels get the blue background and locked ones the white one. The first call
        // replaces the neutral background set in the constructor.
        highlight(!locked);
        panelStatus.setLocked(locked);

        // Each widget is moved between the research dialog's locked and unlocked containers to
        // match the panel's lock state.
        if (locked) {
            for (ObjectMap.Entry<ComponentID, ItemsLibrary.ResearchItemWidget> entry : widgets) {
                ItemsLibrary.ResearchItemWidget widget = entry.value;
                Sandship.API().UIController().Dialogs().getResearchDialog().getUnlockedWidgetsContainer().removeActor(widget);
                Sandship.API().UIController().Dialogs().getResearchDialog().getLockedWidgetsContainer().addActor(widget);
            }
        } else {
            for (ObjectMap.Entry<ComponentID, ItemsLibrary.ResearchItemWidget> entry : widgets) {
                ItemsLibrary.ResearchItemWidget widget = entry.value;
                Sandship.API().UIController().Dialogs().getResearchDialog().getLockedWidgetsContainer().removeActor(widget);
                Sandship.API().UIController().Dialogs().getResearchDialog().getUnlockedWidgetsContainer().addActor(widget);
            }
        }
    }

    private void highlight(boolean value) {
        this.highlighted = value;
        if (highlighted) {
            setBackground(blueBg);
        } else {
            setBackground(whiteBg);
        }
    }

    public void moveWidgetsToUnlockedContainer() {
        for (Iterator<ItemsLibrary.ResearchItemWidget> iterator = widgets.values().iterator(); iterator.hasNext(); ) {
            ItemsLibrary.ResearchItemWidget researchItemWidget = iterator.next();
            // In scene2d, adding an actor detaches it from its previous parent, so widgets held by
            // the locked container move here as well.
            Sandship.API().UIController().Dialogs().getResearchDialog().getUnlockedWidgetsContainer().addActor(researchItemWidget);
        }
    }


    /**
     * Repositions the widget with given id inside the cell grid of the panel
     *
     * @param researchID id of the research whose widget is moved
     * @param row        horizontal cell coordinate (0..2)
     * @param col        vertical cell coordinate (0..2)
     * @param index      index of the panel, used for horizontal offset
     */
    public void updatePosition(ComponentID researchID, int row, int col, int index) {
        // Both coordinates must be in 0..2. Anything else is logged, and the widget keeps its
        // current position.
        boolean limitsValid = col >= 0 && col <= 2;
        boolean rowsValid = row >= 0 && row <= 2;
        if (!rowsValid || !limitsValid) {
            // branch here, if limits are not valid
            logger.warn("Ignoring researchID: " + researchID + " out of bounds: " + row + " " + col);
            return;
        }

        // The widget must already have been created by addResearch. It is repacked so the cell
        // position uses its current size.
        ItemsLibrary.ResearchItemWidget widget = widgets.get(researchID);
        widgets.put(researchID, widget);
        widget.pack();
        getPositionForCellCoords(temp, row, col, widget);

        float paddingLeft = 52;
        float paddingTop = 23;
        // Worked example: widgets go to the cell x plus 52 of left padding plus one step of
        // (preferred width + 48) per panel index. With a preferred width of 378, panel index 2 is
        // shifted 2 * 426 = 852 to the right. Vertically the cell y is raised by 23 + 24 = 47.
        widget.setPosition(temp.x + paddingLeft + (getPrefWidth() + 48.f) * index, temp.y + paddingTop + 24);
    }

    /**
     * Adds a research widget to the panel
     *
     * @param researchID id of the research to add
     * @param row        horizontal cell coordinate (0..2)
     * @param col        vertical cell coordinate (0..2)
     * @param index      index of the panel, used for horizontal offset
     */
    public void addResearch(ComponentID researchID, int row, int col, int index) {
        // The id is recorded before the bounds check. This list can therefore hold ids that have
        // no widget in the map.
        researchesInPanel.add(researchID);
        boolean limitsValid = col >= 0 && col <= 2;
        boolean rowsValid = row >= 0 && row <= 2;
        if (!rowsValid || !limitsValid) {
            // branch here, if limits are not valid
            logger.warn("Ignoring researchID: " + researchID + " out of bounds: " + row + " " + col);
            return;
        }

        ItemsLibrary.ResearchItemWidget widget = ItemsLibrary.ResearchItemWidget.RESEARCH(Sandship.API().Player().getResearchProvider().getResearchByComponentID(researchID));
        // A click notifies researchSelected, which must be set before the first click. It also
        // plays the selection sound and stops the event so it does not propagate further.
        widget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                researchSelected.onResearchSelected(researchID);
                Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
                event.stop();
            }
        });
        widgets.put(researchID, widget);
        widget.pack();


        // The widget is packed first because slots 1 and 2 depend on its width and height.
        getPositionForCellCoords(temp, row, col, widget);

        float paddingLeft = 52;
        float paddingTop = 23;
        widget.setPosition(temp.x + paddingLeft + (getPrefWidth() + 48.f) * index, temp.y + paddingTop + 24);
        // The widget goes into the shared actor container, not into this panel. Its position is
        // therefore in container coordinates, which is why the panel index offset is added.
        actorContainer.addActor(widget);
    }

    /**
     * Adds Connection arrows between research widgets in panel (if they have any)
     */
    public void addConnectionArrow() {
        // These scratch lists are reused for every parent and cleared at the end of each
        // iteration.
        Array<ItemsLibrary.ResearchItemWidget> childWidgets = new Array<>();
        Array<Vector2> childPositions = new Array<>();
        Array<Vector2> parentPositions = new Array<>();

        // Loop through all ids of research widgets to create arrows between them
        for (ObjectMap.Entry<ComponentID, ItemsLibrary.ResearchItemWidget> parentWidget : widgets) {
            ComponentID parentID = parentWidget.key;
            // The child map is expected to hold an entry, possibly empty, for every research in
            // this panel.
            Array<ComponentID> childIds = Sandship.API().Components().ResearchTree().getResearchTreeData().getChildResearches().get(parentID);

            // If has any child research create connection arrows
            if (childIds.size > 0) {
                // The anchor is (306, 232), the same for every parent, and the one instance is
                // shared by all entries of parentPositions.
                Vector2 parentAnchor = new Vector2(52f + 252 + 2, 175f + 52 + 5);

                ItemsLibrary.ResearchItemWidget parentWidgetItem = widgets.get(parentID);

                // Get the list of widgets from ids
                for (ComponentID childId : childIds) {
                    ItemsLibrary.ResearchItemWidget childWidget = widgets.get(childId);
                    if (childWidget != null) {
                        childWidgets.add(childWidget);
                    }
                }

                // Create arrows from parent to every child if they exist
                if (parentWidgetItem != null && !childWidgets.isEmpty()) {
                    Vector2 parentPosition = new Vector2(parentWidgetItem.getX(), parentWidgetItem.getY());

                    for (ItemsLibrary.ResearchItemWidget childWidget : childWidgets) {
                        childPositions.add(new Vector2(childWidget.getX(), childWidget.getY()));
                        parentPositions.add(parentAnchor);
                    }

                    // Create connection arrow and add it to the panel
                    WidgetsLibrary.ConnectionArrowWidget connectionArrowWidget = WidgetsLibrary.ConnectionArrowWidget.MAKE(parentPosition, parentAnchor, childPositions, parentPositions);
                    actorContainer.addActor(connectionArrowWidget);
                }
            }

            childPositions.clear();
            childWidgets.clear();
            parentPositions.clear();
        }
    }


    /**
     * Calculates the position of the widget for the given cell coords based on the widget size
     * and writes it into the given vector
     *
     * @param position vector receiving the position
     * @param row      horizontal cell coordinate (0..2)
     * @param col      vertical cell coordinate (0..2)
     * @param widget   widget whose size is used
     */
    private void getPositionForCellCoords(Vector2 position, int row, int col, ItemsLibrary.ResearchItemWidget widget) {
        // Row picks x and col picks y. Slot 0 puts the widget at the left or bottom edge, slot 1
        // centres it on 351 or 389, and slot 2 puts its right or top edge at 702 or 778. Example:
        // a 200-wide widget gets x = 251 in row 1 and x = 502 in row 2. Values outside 0..2 leave
        // the vector untouched.
        if (row == 0) position.x = 0;
        else if (row == 1) position.x = 351 - widget.getWidth() / 2f;
        else if (row == 2) position.x = 702 - widget.getWidth();

        if (col == 0) position.y = 0;
        else if (col == 1) position.y = 389 - widget.getHeight() / 2f;
        else if (col == 2) position.y = 778 - widget.getHeight();
    }

    public interface ResearchSelectedListener {
        void onResearchSelected(ComponentID researchID);
    }

    public interface PositionListener {

        void onPositionChange(float x, float y);
    }
}
