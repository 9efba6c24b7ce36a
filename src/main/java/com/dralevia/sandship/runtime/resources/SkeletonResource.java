/*
 * Holds a named Spine skeleton as an engine resource, serialised by SkeletonSerializer. inject
 * turns a path-like name into a device name, looks the skeleton up in Resources and keeps a copy
 * of its own. copy does the same for a skeleton that has already been injected.
 */
package com.dralevia.sandship.runtime.resources;

import com.esotericsoftware.kryo.DefaultSerializer;
import com.esotericsoftware.spine.Skeleton;
import com.dralevia.sandship.runtime.components.EngineResource;
import com.dralevia.sandship.runtime.persistence.serializers.SkeletonSerializer;
import com.dralevia.sandship.runtime.rendering.SkeletonBindingWrapper;

@DefaultSerializer(SkeletonSerializer.class)
public class SkeletonResource extends EngineResource<Skeleton> {

	/**
	 * Defaults to a fixed device skeleton name, so inject always has a name to look up.
	 */
	public SkeletonResource () {
		setResourceName("device-saw-cutter");
	}

	public SkeletonResource (String resourceName) {
		this.resourceName = resourceName;
	}


	@Override
	public SkeletonResource copy () {
		SkeletonResource copy = new SkeletonResource(resourceName);
		if (resource != null) {
			if (resource instanceof SkeletonBindingWrapper) {
				copy.resource = new SkeletonBindingWrapper((SkeletonBindingWrapper) resource);
			} else {
				copy.resource = new Skeleton(resource);
			}
		}
		return copy;
	}

	@Override
	public void reload () {

	}

	@Override
	public void inject (Resources resources) {
		if (resourceName != null) {
			// Only the last path segment is kept and then prefixed. For example,
			// "skins/ships/saw-cutter" becomes "device-saw-cutter".
			if (resourceName.contains("/")) {
				String[] split = resourceName.split("/");
				String resourceString = split[split.length - 1];
				System.out.println("Want to grab " + resourceString);
				resourceName = "device-" + resourceString;
			}

			resource = resources.getSkeleton(resourceName);
			// Replaces the looked-up skeleton with a new one built from it. A
			// SkeletonBindingWrapper is copied through its own copy constructor, so that type is
			// kept.
			if (resource instanceof SkeletonBindingWrapper) {
				resource = new SkeletonBindingWrapper((SkeletonBindingWrapper)resource);
			} else {
				resource = new Skeleton(resource);
			}

			reload();
		}
	}
}
