/*
 * A quest line action that carries a blueprint file path and a camera target position and zoom,
 * all edited through annotated fields. set copies every field from another ShowTNQuestAction,
 * including the deprecated ones, and getBlueprintHandle turns the stored path into a libGDX file
 * handle, choosing how to look it up by a transient flag.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class ShowTNQuestAction extends QuestLineAction {

	@Deprecated
	private ComponentID blueprintFile;

	@EditorProperty(description = "Blueprint File Name", name = "Blueprint file name")
	private String blueprintFilePath;

	@EditorProperty(description = "Camera X position", name = "Camera X")
	private float targetX;
	@EditorProperty(description = "Camera Y position", name = "Camera Y")
	private float targetY;

	@EditorProperty(description = "Camera zoom", name = "Camera zoom")
	private float targetZoom;

	/**
	 * Being transient, the flag is skipped by serializers that honor the modifier, such as libGDX
	 * Json, so it is not saved with the action; set still copies it, so runtime copies keep the
	 * source's lookup mode.
	 */
	@Deprecated
	private transient boolean isDropboxHack = false;

	public String getBlueprintFilePath () {
		return blueprintFilePath;
	}

	public void setBlueprintFilePath (String blueprintFilePath) {
		this.blueprintFilePath = blueprintFilePath;
	}

	public float getTargetX () {
		return targetX;
	}

	public void setTargetX (float targetX) {
		this.targetX = targetX;
	}

	public float getTargetY () {
		return targetY;
	}

	public void setTargetY (float targetY) {
		this.targetY = targetY;
	}

	public float getTargetZoom () {
		return targetZoom;
	}

	public void setTargetZoom (float targetZoom) {
		this.targetZoom = targetZoom;
	}

	@Deprecated
	public void setDropboxHack (boolean dropboxHack) {
		isDropboxHack = dropboxHack;
	}

	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		compatibleModelCheck(component, this);
		ShowTNQuestAction other = (ShowTNQuestAction) component;
		blueprintFile = other.blueprintFile;
		targetX = other.targetX;
		targetY = other.targetY;
		targetZoom = other.targetZoom;
		blueprintFilePath = other.blueprintFilePath;
		isDropboxHack = other.isDropboxHack;
		return (T) this;
	}

	public FileHandle getBlueprintHandle() {
		// With the flag false the path is relative to the internal blueprints folder, so "ship.bp"
		// resolves to internal "blueprints/ship.bp"; with it true the stored path is used as an
		// absolute filesystem path.
		if (!isDropboxHack) {
			return Gdx.files.internal("blueprints/" + blueprintFilePath);
		}
		else return Gdx.files.absolute(blueprintFilePath);
	}

	@Override
	public <T extends Component> T copy () {
		return (T) new ShowTNQuestAction();
	}

	@Override
	public <T extends Component> T init () {
		return (T) this;
	}
}
