/*
 * Draws a locked puzzle block either as a repeating lock tile or as a block mark, sized and placed
 * to a basic model. The two entry points set which child is visible and then run the same render.
 * That render fits the transform to the model before the base class draws the visible children.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.buildings;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.viewcomponents.ManipulatableView;
import com.dralevia.sandship.runtime.components.viewcomponents.RepeatableSpriteView;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class PuzzleBuildingLockedBlockView extends ManipulatableView<BasicModel> {

	@EditorProperty(description="Puzzle requirement tile", name="Locked Tile")
	private RepeatableSpriteView lockTile;

	@EditorProperty(description="Block mark", name="Block mark")
	private SpriteView blockMark;

	public PuzzleBuildingLockedBlockView() {
		lockTile = new RepeatableSpriteView();
		blockMark = new SpriteView();
	}

	@Override
	public <T extends Component> T copy() {
		return (T) new PuzzleBuildingLockedBlockView();
	}

	@Override
	public <T extends Component> T set(T component) {
		super.set(component);
		compatibleModelCheck(component, this);

		PuzzleBuildingLockedBlockView other = (PuzzleBuildingLockedBlockView) component;

		lockTile.set(other.lockTile);
		blockMark.set(other.blockMark);

		return (T) this;
	}

	/**
	 * The transform follows the model on each call, so position and size are always read from the
	 * model passed in.
	 */
	@Override
	public void render(RenderingInterface ri, BasicModel model) {
		getTransform().setSize(model.getSize().getWidth(), model.getSize().getHeight());
		getTransform().setPosition(model.getPosition().getX(), model.getPosition().getY());
		super.render(ri, model);
	}

	/**
	 * The visibility flags stay as set after the call, so a later plain render draws whichever
	 * child the last entry point chose.
	 */
	public void renderBehind(RenderingInterface ri, BasicModel model) {
		lockTile.setVisible(true);
		blockMark.setVisible(false);
		render(ri, model);
	}

	/**
	 * The alpha argument affects only the block mark; the lock tile is hidden here.
	 */
	public void renderBlockMark(RenderingInterface ri, BasicModel model, float alpha) {
		lockTile.setVisible(false);
		blockMark.setVisible(true);
		// The mark's alpha comes straight from the alpha argument.
		blockMark.setAlpha(alpha);
		render(ri, model);
	}

	@Override
	public <T extends Component> T init() {
		return (T) this;
	}
}
