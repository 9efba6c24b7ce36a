/*
 * Material view for ink that tints the solid sprite with its own colour and draws only in UI mode.
 * The colour comes from InkMetaData in postSetup or from the editor tint, and reset returns it to
 * white. Outside UI mode render draws nothing, not even the parent's render.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.graphics.Color;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.annotations.EditorMethod;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.NotifyMethod;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.InkMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Tint;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = InkMaterial.class)
public class InkView extends MaterialView {
	/**
	 * Transient and not copied in set, so each instance gets its colour again from postSetup or
	 * the editor.
	 */
	private transient Color inkColor = new Color();

	@EditorProperty(name = "ink colour", description = "Test ink colour")
	@NotifyMethod(methodName = "onEditorTint", params = {Tint.class})
	private transient Tint editorTint = new Tint();

	@EditorMethod
	private void onEditorTint(Tint tint) {
		// The editor tint's working colour replaces any colour taken from metadata.
		inkColor.set(tint.getWorkingColor());
	}

	@Override
	public Component copy() {
		return new InkView();
	}

	@Override
	public Component set(Component toCopyComponent) {
		return super.set(toCopyComponent);
	}

	@Override
	public void render(RenderingInterface renderingInterface, MaterialModel model) {
		if (isUi()) {
			// The colour is written onto the sprite resource right before renderUI, so the draw
			// uses this view's current inkColor.
			solidSprite.getSpriteResource().getResource().setColor(inkColor);
			renderUI(renderingInterface, solidSprite, model);
			super.render(renderingInterface, model);
		}
	}

	@Override
	public void postSetup(MaterialView materialView) {
		super.postSetup(materialView);
		// The metadata is read from the materialView passed in, not from this view; other metadata
		// types leave the colour unchanged.
		MetaData metaData = materialView.getComponentID().getMetaData();
		if (metaData instanceof InkMetaData) {
			InkMetaData inkMetaData = (InkMetaData) metaData;
			// Alpha is always 1, so metadata can set only the RGB channels.
			inkColor.set(inkMetaData.getRFloat(), inkMetaData.getGFloat(), inkMetaData.getBFloat(), 1f);
		}
	}

	@Override
	public void reset() {
		super.reset();
		inkColor.set(Color.WHITE);
	}
}
