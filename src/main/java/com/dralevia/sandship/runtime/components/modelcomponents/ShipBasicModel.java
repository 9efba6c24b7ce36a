/*
 * Extends BasicModel with an extra shipSize. set delegates to BasicModel's set, so only size is
 * copied and shipSize keeps its value. reset clears the inherited position, previous position and
 * rotation and also sets shipSize to 0 by 0, while copy returns a new default instance.
 */
package com.dralevia.sandship.runtime.components.modelcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.Size;

public class ShipBasicModel extends BasicModel{

    /**
     * The field is marked transient, so Java serialization skips it even though the editor shows
     * it.
     */
    @EditorProperty(name = "Ship Size", description = "ship size")
    public transient Size shipSize = new Size();


    public Size getShipSize() {
        return shipSize;
    }

    public void setShipSize(Size shipSize) {
        this.shipSize = shipSize;
    }

    @Override
    public <T extends Component> T copy() {
        ShipBasicModel basicModel = new ShipBasicModel();
        return (T) basicModel;
    }

    @Override
    public <T extends Component> T set(T data) {
        super.set(data);
        compatibleModelCheck(data, this);
        ShipBasicModel mc = (ShipBasicModel) data;

        return (T) this;
    }

    @Override
    public void reset() {
        super.reset();
        shipSize.set(0, 0);
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
