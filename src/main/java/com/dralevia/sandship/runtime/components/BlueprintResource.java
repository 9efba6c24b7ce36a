/*
 * Holds a blueprint asset path. inject builds "blueprints/<name>.blueprint" from the resource
 * name, which defaults to blueprint-tutorial, and copy carries over both the name and the built
 * path.
 */
package com.dralevia.sandship.runtime.components;

import com.dralevia.sandship.runtime.resources.Resources;

public class BlueprintResource extends EngineResource<String> {

    public BlueprintResource(String resourceName) {
        super();
        setResourceName(resourceName);
    }

    public BlueprintResource() {
        super();
        setResourceName("blueprint-tutorial");
    }

    @Override
    public BlueprintResource copy() {
        BlueprintResource newComponent = new BlueprintResource(resourceName);
        newComponent.resource = this.resource;
        return newComponent;
    }

    @Override
    public void inject(Resources resourcesInterface) {
        // For example, the name "station" gives "blueprints/station.blueprint". The Resources
        // argument is not consulted.
        resource = "blueprints/" + resourceName + ".blueprint";
    }

    @Override
    public void reload() {
        // nothing
    }
}
