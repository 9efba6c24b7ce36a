/*
 * Decides whether two grid rectangles touch along an edge, using each item's position as its
 * corner and its size as its extent.
 */
package com.dralevia.sandship.runtime.utilities;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;

public class TransportNetworkUtils {

    /**
     * Returns true only if the node's whole side lies within the neighbor's side. The first edge
     * that lines up decides the answer, so touching at a corner gives false. The test is not
     * symmetric: a 1×1 node at (0,0) and a 2×2 neighbor at (1,0) give true, but with the roles
     * swapped they give false.
     */
    public static boolean isOnNeighborTile(NetworkItemModel node, NetworkItemModel neighbor) {
        Position nodePosition = node.getPosition();
        Position neighborPosition = neighbor.getPosition();

        Size nodeSize = node.getSize();
        Size neighborSize = neighbor.getSize();

        // to the right
        if (nodePosition.getX() + nodeSize.getWidth() == neighborPosition.getX()) {
            // but it needs to be within the bounds
            return nodePosition.getY() >= neighborPosition.getY() && nodePosition.getY() + nodeSize.getHeight() <= neighborPosition.getY() + neighborSize.getHeight();
        }
        // to the left
        else if (nodePosition.getX() == neighborPosition.getX() + neighborSize.getWidth()) {
            return nodePosition.getY() >= neighborPosition.getY() && nodePosition.getY() + nodeSize.getHeight() <= neighborPosition.getY() + neighborSize.getHeight();
        }
        // neighbor starts where the node ends on y
        else if (nodePosition.getY() + nodeSize.getHeight() == neighborPosition.getY()) {
            return nodePosition.getX() >= neighborPosition.getX() && nodePosition.getX() + nodeSize.getWidth() <= neighborPosition.getX() + neighborSize.getWidth();
        }
        // node starts where the neighbor ends on y
        else if (nodePosition.getY() == neighborPosition.getY() + neighborSize.getHeight()) {
            return nodePosition.getX() >= neighborPosition.getX() && nodePosition.getX() + nodeSize.getWidth() <= neighborPosition.getX() + neighborSize.getWidth();
        }

        return false;
    }
}
