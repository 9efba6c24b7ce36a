/*
 * Hand device variant that adds one transient flag, skipMaterial, to material acceptance:
 * canAcceptMaterial answers true only when the parent hand accepts and the flag is clear. reset
 * and clearAllAndFreeMaterials both clear the flag after the parent clean-up, so a recycled or
 * emptied device starts accepting again. init, process and set defer to the parent.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;

public class HandTrophyModel extends HandModel{

	private transient boolean skipMaterial = false;
	@Override
	public <T extends Component> T copy () {
		// Returns a fresh default instance; state is carried over only by a later set call.
		return (T) new HandTrophyModel();
	}

	@Override
	public <T extends Component> T set (T component) {
		super.set(component);

		Component.compatibleModelCheck(component, this);
		HandTrophyModel trophy = (HandTrophyModel) component;
		return (T) this;
	}

	@Override
	public <T extends Component> T init () {
		super.init();
		return (T) this;
	}

	@Override
	public boolean process (TransportNetwork network, float delta) {
		return super.process(network, delta);
	}

	@Override
	public boolean canAcceptMaterial (EngineComponent<MaterialModel, MaterialView> material) {
		return super.canAcceptMaterial(material) && !skipMaterial;
	}

	@Override
	public void reset () {
		super.reset();
		skipMaterial = false;
	}

	@Override
	public void clearAllAndFreeMaterials (MaterialProvider materialProvider) {
		super.clearAllAndFreeMaterials(materialProvider);
		skipMaterial = false;
	}

}
