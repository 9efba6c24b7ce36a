/*
 * A Spine skeleton that, on construction, selects the data's first skin (or none if the data has
 * no skins) and resolves every binding in the given set against the skeleton data. The skin and
 * animation named by each binding are looked up and stored back on the binding. A missing one
 * aborts construction with a GdxRuntimeException naming the skeleton. The copy constructor reuses
 * the same data and bindings object, so the bindings are resolved again, and then carries over
 * jsonScale.
 */
package com.dralevia.sandship.runtime.rendering;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.dralevia.sandship.runtime.components.modelcomponents.bindings.FXSkeletonBinding;
import com.dralevia.sandship.runtime.components.modelcomponents.bindings.FXSkeletonBindings;

public class SkeletonBindingWrapper extends Skeleton {

	/**
	 * Only stored and copied here; no skeleton behaviour depends on it.
	 */
	private float jsonScale = 1f;
	private final FXSkeletonBindings bindings;

	public FXSkeletonBindings getBindings () {
		return bindings;
	}

	public SkeletonBindingWrapper (SkeletonData data, FXSkeletonBindings bindings) {
		super(data);
		this.bindings = bindings;

		final Array<Skin> skins = getData().getSkins();
		setSkin(skins.isEmpty() ? null : skins.first());
		buildForBindings();
	}

	public float getJsonScale () {
		return jsonScale;
	}

	public void setJsonScale (float jsonScale) {
		this.jsonScale = jsonScale;
	}

	public SkeletonBindingWrapper (SkeletonBindingWrapper skeleton) {
		this(skeleton.getData(), skeleton.getBindings());
		jsonScale = skeleton.getJsonScale();
	}

	/**
	 * Null bindings leave the skeleton with only the skin chosen in the constructor.
	 */
	private void buildForBindings () {
		FXSkeletonBindings bindings = this.bindings;
		if (bindings != null) {
			for (FXSkeletonBinding binding : bindings.getSkeletonBindings()) {
				String skinName = binding.getSkinName();
				Skin skin = getData().findSkin(binding.getSkinName());
				if (skin == null) throw new GdxRuntimeException("No skin found \u0564: " + skinName + " skeleton: " + getData().getName());

				binding.setSkin(skin);

				String animationName = binding.getAnimationName();

				Animation animation = getData().findAnimation(animationName);
				if (animation == null) throw new GdxRuntimeException(
					"No animation found for: " + animationName + " skeleton: " + getData().getName());

				binding.setAnimation(animation);

			}
		}
	}

}
