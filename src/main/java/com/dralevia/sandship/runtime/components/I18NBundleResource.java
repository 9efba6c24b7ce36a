/*
 * Named string resource whose name defaults to Bundle.properties. copy builds a new instance with
 * the same name and the same resource value, while inject and reload do nothing.
 */
package com.dralevia.sandship.runtime.components;

import com.dralevia.sandship.runtime.resources.Resources;

public class I18NBundleResource extends EngineResource<String> {


    public I18NBundleResource(final String resourceName) {
        setResourceName(resourceName);
    }

    public I18NBundleResource() {
        setResourceName("Bundle.properties");
    }

    @Override
    public EngineResource<String> copy() {
        EngineResource engineResource = new I18NBundleResource(resourceName);
        engineResource.resource = resource;
        return engineResource;
    }

    @Override
    public void inject(Resources resources) {
    }

    @Override
    public void reload() {

    }
}
