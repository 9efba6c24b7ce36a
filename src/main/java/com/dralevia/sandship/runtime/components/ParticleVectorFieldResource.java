/*
 * Named string resource for a particle vector field: the no-argument constructor leaves the name
 * null, copy builds an instance with the same name and resource value, and inject and reload do
 * nothing.
 */
package com.dralevia.sandship.runtime.components;

import com.dralevia.sandship.runtime.resources.Resources;

public class ParticleVectorFieldResource extends EngineResource<String> {

    public ParticleVectorFieldResource() {
    }

    public ParticleVectorFieldResource(final String resourceName) {
        setResourceName(resourceName);
    }

    @Override
    public EngineResource<String> copy() {
        EngineResource engineResource = new ParticleVectorFieldResource(resourceName);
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
