/*
 * Defines a rectangular region of transport-network cells and toggles four per-cell operations
 * there: delete, rotate, place and translate. `apply` turns each operation on or off according to
 * its flag, and `detach` turns all four back on. Both do this only when the building has a
 * transport network and the region lies fully inside that network's bounds.
 * `createNodeModifierData` builds one packet entry per cell in the region, each carrying the
 * cell's coordinates and a bitmask of the allowed operations.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNodeModifier;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;

public class BuildingNodeModifier<U extends BuildingModel> extends BuildingModifier<U> {

    /**
     * `position` and `size` together give the region's origin and extent in network cells; they
     * are truncated to `int` when passed to the network and to `byte` when written into packet
     * data.
     */
    @EditorProperty(description = "Position", name = "Position")
    private Position position = new Position();
    @EditorProperty(description = "Size", name = "Size")
    private Size size = new Size();

    /**
     * All four flags default to false, so applying a modifier whose flags were never set disables
     * every operation in its region.
     */
    @EditorProperty(description = "Allow Rotate", name = "Allow Rotate")
    private boolean allowRotate = false;
    @EditorProperty(description = "Allow Place", name = "Allow Place")
    private boolean allowPlace = false;
    @EditorProperty(description = "Allow Delete", name = "Allow Delete")
    private boolean allowDelete = false;
    @EditorProperty(description = "Allow Translate", name = "Allow Translate")
    private boolean allowTranslate = false;

    public BuildingNodeModifier() {
    }

    public Position getPosition() {
        return position;
    }

    public Size getSize() {
        return size;
    }

    public boolean isAllowRotate() {
        return allowRotate;
    }

    public boolean isAllowPlace() {
        return allowPlace;
    }

    public boolean isAllowDelete() {
        return allowDelete;
    }

    public boolean isAllowTranslate() {
        return allowTranslate;
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a new instance with default field values; nothing is copied from this modifier,
        // and `set` is what transfers configured values.
        return (T) new BuildingNodeModifier<U>();
    }

    @Override
    public <T extends Component> T set(T component) {
        // The superclass copy and the model-compatibility check run before the unchecked cast
        // below, so an incompatible component is handed to the check before any field is read from
        // it.
        super.set(component);
        Component.compatibleModelCheck(component, this);

        BuildingNodeModifier otherComponent = (BuildingNodeModifier) component;

        // `setFrom` writes into this modifier's own `Position` and `Size` objects, so the two
        // modifiers do not end up holding the same instances.
        this.position.setFrom(otherComponent.position);
        this.size.setFrom(otherComponent.size);

        this.allowDelete = otherComponent.allowDelete;
        this.allowPlace = otherComponent.allowPlace;
        this.allowRotate = otherComponent.allowRotate;
        this.allowTranslate = otherComponent.allowTranslate;

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return super.init();
    }

    @Override
    public void apply(U modelComponent) {
        super.apply(modelComponent);

        TransportNetwork transportNetwork = modelComponent.getTransportNetwork();
        if(transportNetwork == null) {
            return;
        }
        // `Rectangle.tmp` and `tmp2` are shared static scratch rectangles from libGDX, so their
        // values are only meaningful for the rest of this call.
        Rectangle rectangle = Rectangle.tmp;
        rectangle.set(position.getX(), position.getY(), size.getWidth(), size.getHeight());
        final Rectangle rectangle2 = Rectangle.tmp2;
        rectangle2.set(0 ,0, transportNetwork.getTnWidth(), transportNetwork.getTnHeight());

        // The region must lie fully inside the network area from (0,0) to (tnWidth, tnHeight). For
        // example, with tnWidth 10, x 8 and width 3, the right edge is 11, which exceeds 10, so
        // the method returns and no cell is changed.
        if(rectangle.x < rectangle2.x || rectangle.y < rectangle2.y
                || rectangle.x + rectangle.width > rectangle2.x + rectangle2.width
                || rectangle.y + rectangle.height > rectangle2.y + rectangle2.height) {
            return;
        }

        // Each operation gets its own call over the same truncated region; the flag chooses
        // whether that operation is enabled or disabled there.
        transportNetwork.setModifierEnabled(
                (int)position.getX(),
                (int)position.getY(),
                (int)size.getWidth(),
                (int)size.getHeight(), allowDelete, TransportNodeModifier.DELETE);

        transportNetwork.setModifierEnabled(
                (int)position.getX(),
                (int)position.getY(),
                (int)size.getWidth(),
                (int)size.getHeight(), allowRotate, TransportNodeModifier.ROTATE);

        transportNetwork.setModifierEnabled(
                (int)position.getX(),
                (int)position.getY(),
                (int)size.getWidth(),
                (int)size.getHeight(), allowPlace, TransportNodeModifier.PLACE);

        transportNetwork.setModifierEnabled(
                (int)position.getX(),
                (int)position.getY(),
                (int)size.getWidth(),
                (int)size.getHeight(), allowTranslate, TransportNodeModifier.TRANSLATE);
    }

    @Override
    public void detach(U modelComponent) {
        super.detach(modelComponent);

        TransportNetwork transportNetwork = modelComponent.getTransportNetwork();
        if(transportNetwork == null) {
            return;
        }

        // `detach` uses the same bounds test as `apply`, so a region that was rejected on apply is
        // also left untouched on detach.
        Rectangle rectangle = Rectangle.tmp;
        rectangle.set(position.getX(), position.getY(), size.getWidth(), size.getHeight());
        final Rectangle rectangle2 = Rectangle.tmp2;
        rectangle2.set(0 ,0, transportNetwork.getTnWidth(), transportNetwork.getTnHeight());

        if(rectangle.x < rectangle2.x || rectangle.y < rectangle2.y
                || rectangle.x + rectangle.width > rectangle2.x + rectangle2.width
                || rectangle.y + rectangle.height > rectangle2.y + rectangle2.height) {
            return;
        }

        // Every operation is passed `true` here, whatever its flag was, so removing the modifier
        // re-enables all four operations across the whole region.
        transportNetwork.setModifierEnabled(
                (int)position.getX(),
                (int)position.getY(),
                (int)size.getWidth(),
                (int)size.getHeight(), true, TransportNodeModifier.DELETE);

        transportNetwork.setModifierEnabled(
                (int)position.getX(),
                (int)position.getY(),
                (int)size.getWidth(),
                (int)size.getHeight(), true, TransportNodeModifier.ROTATE);

        transportNetwork.setModifierEnabled(
                (int)position.getX(),
                (int)position.getY(),
                (int)size.getWidth(),
                (int)size.getHeight(), true, TransportNodeModifier.PLACE);

        transportNetwork.setModifierEnabled(
                (int)position.getX(),
                (int)position.getY(),
                (int)size.getWidth(),
                (int)size.getHeight(), true, TransportNodeModifier.TRANSLATE);
    }

    public Array<UserGameDataPacket.BuildingDeviceData.NodeModifierData> createNodeModifierData() {
        Array<UserGameDataPacket.BuildingDeviceData.NodeModifierData> packetData = new Array<>();

        // Produces width × height entries. A zero size yields an empty array, and a fractional
        // size rounds up in count: a width of 2.5 runs x through 0, 1 and 2.
        for (int x = 0; x < size.getWidth(); x++) {
            for (int y = 0; y < size.getHeight(); y++) {

                // The mask starts with all four operation bits set, and the branches below keep or
                // clear each one according to its flag.
                int combinedMask = 0;

                combinedMask |= TransportNodeModifier.ROTATE.getMask();
                combinedMask |= TransportNodeModifier.TRANSLATE.getMask();
                combinedMask |= TransportNodeModifier.PLACE.getMask();
                combinedMask |= TransportNodeModifier.DELETE.getMask();

                UserGameDataPacket.BuildingDeviceData.NodeModifierData nodeModifierData =
                        new UserGameDataPacket.BuildingDeviceData.NodeModifierData();
                // The coordinates are narrowed to `byte`, so any value above 127 wraps around; for
                // example, 130 is stored as -126.
                nodeModifierData.setX((byte) (position.getX() + x));
                nodeModifierData.setY((byte) (position.getY() + y));

                // For example, if only `allowTranslate` is true, the TRANSLATE bit stays set and
                // the ROTATE, PLACE and DELETE bits are cleared.
                if(allowTranslate) {
                    combinedMask |= TransportNodeModifier.TRANSLATE.getMask();
                } else {
                    combinedMask &= ~TransportNodeModifier.TRANSLATE.getMask();
                }

                if(allowRotate) {
                    combinedMask  |= TransportNodeModifier.ROTATE.getMask();
                } else {
                    combinedMask  &= ~TransportNodeModifier.ROTATE.getMask();
                }

                if(allowPlace) {
                    combinedMask |= TransportNodeModifier.PLACE.getMask();
                } else {
                    combinedMask  &= ~TransportNodeModifier.PLACE.getMask();
                }

                if(allowDelete) {
                    combinedMask  |= TransportNodeModifier.DELETE.getMask();
                } else {
                    combinedMask  &= ~TransportNodeModifier.DELETE.getMask();
                }


                // The `byte` cast keeps only the low eight bits of the combined mask.
                nodeModifierData.setCombinedMask((byte) combinedMask);
                packetData.add(nodeModifierData);
            }
        }

        return packetData;
    }

}
