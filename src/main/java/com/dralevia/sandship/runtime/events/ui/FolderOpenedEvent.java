/*
 * Event carrying the ComponentID of a folder's meta component, held by reference and exposed
 * through a plain getter and setter. It is null until set.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class FolderOpenedEvent extends Event {

    private ComponentID folderMetaComponent;

    public ComponentID getFolderMetaComponent () {
        return folderMetaComponent;
    }

    public void setFolderMetaComponent (ComponentID folderMetaComponent) {
        this.folderMetaComponent = folderMetaComponent;
    }
}
