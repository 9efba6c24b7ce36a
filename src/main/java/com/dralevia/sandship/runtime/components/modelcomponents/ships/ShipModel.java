/*
 * Models a ship whose deck is a grid of cells. The buildingMap array, indexed [x][y], records
 * which building covers each cell. The buildings list holds the same buildings, sorted for drawing
 * and mirrored into a ShipNetwork. init() must run after the size is known, because it allocates
 * the grid from size, and reset() drops the grid again. To place a building, canPlace() checks
 * bounds and free cells, and dropBuilding() claims them. pickupBuilding() frees the cells,
 * removeBuilding() also takes the building off the list and the network, and setSize() rebuilds
 * the grid and drops every building again. Each frame, the position is blended into a render
 * position.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.ships;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.NumberType;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.transport.ShipNetwork;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;

import java.util.Comparator;

/**
 * This is a model component that represent the model of a moving ship
 */
@ComponentProperty(isAbstract = true)
public class ShipModel extends ModelComponent {

    /**
     * Grid dimensions in cells: width is the x index range and height the y range of buildingMap.
     */
    @EditorProperty(description = "Initial size of this Ship", name = "Starting size")
    @NumberType(numberType = Integer.class)
    public Size size = new Size(2,2);

    @EditorProperty(description = "Max size of this Ship", name = "Max size")
    @NumberType(numberType = Integer.class)
    public Size maxSize = new Size(20,20);


    /**
     * World position of the grid origin; getNearestCellInside subtracts it to turn a world point
     * into cell coordinates.
     */
    public transient Position position = new Position();

    /**
     * Starting point of the render blend; updateRenderPosition moves from here toward position.
     */
    public transient Position previousPosition = new Position();

    private transient Position renderPosition = new Position();

    @EditorProperty(description = "Render size of this", name = "Render size")
    private transient Size renderSize = new Size();

    private transient int shipLevel = 0;

    private transient boolean lightsOn = true;


    private transient ShipNetwork shipNetwork;

    /**
     * Allocated by init() and setSize(). A building covering w×h cells has its reference stored in
     * every one of those cells, and a null cell is empty.
     */
    private transient EngineComponent<BuildingModel, BuildingView>[][] buildingMap;

    private transient Array<EngineComponent<BuildingModel, BuildingView>> buildings = new Array<>();

    /**
     * Negating the comparison orders buildings by descending model Y, so a building at Y 5 sorts
     * before one at Y 2.
     */
    private transient Comparator<EngineComponent<BuildingModel, BuildingView>> comparator = new Comparator<EngineComponent<BuildingModel, BuildingView>>() {
        @Override
        public int compare(EngineComponent<BuildingModel, BuildingView> o1, EngineComponent<BuildingModel, BuildingView> o2) {
            return -Float.compare(o1.modelComponent.getPosition().getY(), o2.modelComponent.getPosition().getY());
        }
    };

    public Size getSize() {
        return size;
    }

    public Size getMaxSize() {
        return maxSize;
    }

    public Position getPosition() {
        return position;
    }

    public Position getRenderPosition() {
        return renderPosition;
    }

    /**
     * The result starts from previousPosition and is interpolated toward position by the given
     * fraction. One Position object is reused, so each call overwrites the reference returned by
     * the last.
     */
    public Position updateRenderPosition(float interpolate) {
        renderPosition.setFrom(previousPosition);
        renderPosition.interp(position, interpolate);
        return renderPosition;
    }

    public Size getRenderSize() {
        return renderSize;
    }

    public int getShipLevel() {
        return shipLevel;
    }

    public void setShipLevel(int shipLevel) {
        this.shipLevel = shipLevel;
    }

    public ShipNetwork getShipNetwork() {
        return shipNetwork;
    }

    public void setShipNetwork(ShipNetwork shipNetwork) {
        this.shipNetwork = shipNetwork;
    }

    public boolean isLightsOn() {
        return lightsOn;
    }

    public void setLightsOn(boolean lightsOn) {
        this.lightsOn = lightsOn;
    }

    public EngineComponent<BuildingModel, BuildingView>[][] getBuildingMap() {
        return buildingMap;
    }

    public Array<EngineComponent<BuildingModel, BuildingView>> getBuildings() {
        return buildings;
    }

    /**
     * Reorders the list in place with the Y-descending comparator above.
     */
    public void sortRender() {
        this.buildings.sort(comparator);
    }

    /**
     * Only registers the building in the list and the network; its grid cells stay free until
     * dropBuilding() is called. shipNetwork must be set first, since it is null after reset().
     */
    public void addBuilding(final EngineComponent<BuildingModel, BuildingView> engineComponent, TransportNetworkThroughput transportNetworkThroughput) {
        buildings.add(engineComponent);
        shipNetwork.addBuilding(engineComponent.modelComponent, transportNetworkThroughput);
    }

    /**
     * removeValue with identity true matches this exact object, not an equal one. The footprint is
     * cleared from the current cell position without quantizing it first, so the casts truncate
     * any fractional coordinates.
     */
    public void removeBuilding(final EngineComponent<BuildingModel, BuildingView> engineComponent) {
        final BuildingModel buildingModel = engineComponent.modelComponent;
        buildings.removeValue(engineComponent, true);
        shipNetwork.removeBuilding(engineComponent.modelComponent);

        final Position cellPos = buildingModel.getCellPosition();
        final int fromX = (int) cellPos.getX();
        final int fromY = (int) cellPos.getY();

        for (int x = 0; x < buildingModel.getOutsideSize().getWidth(); x++) {
            for (int y = 0; y < buildingModel.getOutsideSize().getHeight(); y++) {
                buildingMap[fromX + x][fromY + y] = null;
            }
        }
    }

    /**
     * Frees the footprint but keeps the building in the list and the network, so it can be moved
     * and dropped again. For example, cell (3,4) with outside size 2×1 clears [3][4] and [4][4].
     */
    public void pickupBuilding(final EngineComponent<BuildingModel, BuildingView> engineComponent) {
        final BuildingModel buildingModel = engineComponent.modelComponent;
        // Round the cell position in place before using it
        buildingModel.getCellPosition().quantize();

        Position pickupPos = engineComponent.modelComponent.getCellPosition();
        int fromX = (int) pickupPos.getX();
        int fromY = (int) pickupPos.getY();
        int toX = (int) buildingModel.getOutsideSize().getWidth() + fromX;
        int toY = (int) buildingModel.getOutsideSize().getHeight() + fromY;

        for (int x = fromX; x < toX; x++) {
            for (int y = fromY; y < toY; y++) {
                buildingMap[x][y] = null;
            }
        }
    }

    /**
     * The rounded cell position is written back as whole numbers, and every footprint cell is then
     * pointed at this building. There is no bounds or overlap check: an overlapping building's
     * cell entries are overwritten, and a footprint past the edge throws
     * ArrayIndexOutOfBoundsException. canPlace() tests both conditions.
     */
    public void dropBuilding(final EngineComponent<BuildingModel, BuildingView> engineComponent) {
        final BuildingModel buildingModel = engineComponent.modelComponent;
        // Round the cell position in place before using it
        buildingModel.getCellPosition().quantize();

        Position pickupPos = engineComponent.modelComponent.getCellPosition();
        int fromX = (int) pickupPos.getX();
        int fromY = (int) pickupPos.getY();
        int toX = (int) buildingModel.getOutsideSize().getWidth() + fromX;
        int toY = (int) buildingModel.getOutsideSize().getHeight() + fromY;

        buildingModel.getCellPosition().set(fromX, fromY);

        for (int x = fromX; x < toX; x++) {
            for (int y = fromY; y < toY; y++) {
                buildingMap[x][y] = engineComponent;
            }
        }
    }


    /**
     * On a 10×10 ship, a 3×2 building at (8,0) fails because 8+3=11>10. At (7,8) both sums equal
     * 10, so the bounds pass and cells x 7..9, y 8..9 must all be null.
     */
    public boolean canPlace(final EngineComponent<BuildingModel, BuildingView> buildingEntityComponent, int xPos, int yPos) {
        BuildingModel buildingModel = buildingEntityComponent.modelComponent;

        if (xPos >= 0 && xPos + buildingModel.getOutsideSize().getWidth() <= size.getWidth() &&
                yPos >= 0 && yPos + buildingModel.getOutsideSize().getHeight() <= size.getHeight()) {

            int fromX = xPos;
            int fromY = yPos;
            int toX = fromX + (int) buildingModel.getOutsideSize().getWidth();
            int toY = fromY + (int) buildingModel.getOutsideSize().getHeight();

            for (int x = fromX; x < toX; x++) {
                for (int y = fromY; y < toY; y++) {
                    if (buildingMap[x][y] != null) {
                        return false;
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Out-of-range coordinates return null, which cannot be told apart from an empty cell.
     */
    public EngineComponent<BuildingModel, BuildingView> buildingAtShipSpace(int x, int y) {
        if (x >= 0 && x < size.getWidth() && y >= 0 && y < size.getHeight()) {
            return buildingMap[x][y];
        } else {
            return null;
        }
    }

    /**
     * Returns defaults with no grid; set() and init() are needed to make it usable.
     */
    @Override
    public <T extends Component> T copy() {
        return (T) new ShipModel();
    }

    /**
     * Copies only size and maxSize, truncated to whole cells. Position, network, buildings and
     * grid are not copied, and init() is still needed to allocate a grid of the new size.
     */
    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        final ShipModel otherShip = (ShipModel) other;
        this.size.set((int) otherShip.size.getWidth(), (int) otherShip.size.getHeight());
        this.maxSize.set((int) otherShip.maxSize.getWidth(), (int) otherShip.maxSize.getHeight());

        return (T) this;
    }

    /**
     * Any previous grid and its contents are discarded. The buildings list is not replayed here,
     * unlike in setSize().
     */
    @Override
    public <T extends Component> T init() {
        this.buildingMap = new EngineComponent[(int) size.getWidth()][(int) size.getHeight()];
        return (T) this;
    }

    /**
     * An equal size returns early and keeps the current grid. Otherwise a fresh grid is made and
     * each building is dropped again at its current cell. Buildings must still fit the new size,
     * or dropBuilding() throws.
     */
    public void setSize(Size newSize) {

        if(newSize.equals(size)) return;

        final int newX = (int) newSize.getWidth();
        final int newY = (int) newSize.getHeight();

        this.size.set(newX, newY);

        buildingMap = new EngineComponent[newX][newY];

        // Re-place every building on the new map at its current cell position
        for (EngineComponent<BuildingModel, BuildingView> building : buildings) {
            dropBuilding(building);
        }

    }

    public boolean isCellPositionWithinBounds(int x, int y) {
        if (x < 0 || x >= size.getWidth()) return false;
        if (y < 0 || y >= size.getHeight()) return false;

        return true;
    }

    /**
     * Sets the Vector3 to the nearest coordinates within the grid
     * @param vector with coordinates of world position
     */
    public void getNearestCellInside(Vector3 vector) {
        // With position (5,5) and vector (7.8,3.2), x = (int)2.8 = 2 and y = (int)-1.8 = -1,
        // because casting truncates toward zero. On a 4×4 ship, clamping to 0..3 keeps x at 2 and
        // raises y to 0, giving (2,0,0).
        int x = (int) (vector.x - position.getX());
        int y = (int) (vector.y - position.getY());

        x = MathUtils.clamp(x, 0, (int) (size.getWidth()) - 1);
        y = MathUtils.clamp(y, 0, (int) (size.getHeight()) - 1);

        // The result is written into the argument itself, with z forced to 0.
        vector.set(x, y, 0f);

    }

    @Override
    public void reset() {
        super.reset();
        position.set(0, 0);
        previousPosition.set(0, 0);
        renderPosition.set(0, 0);
        renderSize.set(0, 0);
        shipLevel = 0;
        shipNetwork = null;
        lightsOn = true;
        buildingMap = null;
        buildings.clear();
    }
}
