/*
 * Base for dialogs driven by a DialogSystem. beginShow records the system and target group,
 * optionally adds a full-size dimming image as a sibling behind the dialog, marks the dialog shown
 * and calls the subclass's build. Subclasses end their show and hide actions with
 * finishShowRunnable or finishHideRunnable, which report completion to the DialogSystem.
 * dismissing turns true as soon as beginHide starts, while shown stays true until the hide
 * completes. The dimming image's nine-patch widens its drawn area by the platform notch size.
 */
package com.dralevia.sandship.game.ui.components.dialogs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public abstract class BaseDialog extends Table {
	protected DialogSystem dialogSystem;
	private boolean shown;
	private boolean dismissing;
	protected boolean hidePrevious = true;
	public WidgetGroup targetGroup;
	/**
	 * Set once in the constructor, so the choice cannot change between shows.
	 */
	boolean addBlackPixelBackground;

	protected Runnable finishShowRunnable = new Runnable() {
		@Override
		public void run () {
			finalShowComplete();
		}
	};
	protected Runnable finishHideRunnable = new Runnable() {
		@Override
		public void run () {
			finalHideComplete();
		}
	};
	/**
	 * Dimming image reused across shows: it is added to the target group on each show and removed
	 * again in beginHide.
	 */
	protected Image background = new Image(new BackgroundDrawable((NinePatchDrawable) Sandship.API().UIResources().createDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, 0, 0, 0, 0.75f)));

	public void setDialogSystem (DialogSystem dialogSystem) {
		this.dialogSystem = dialogSystem;
	}

	public boolean isShown () {
		return shown;
	}

	public boolean isDismissing () {
		return dismissing;
	}

	public boolean isHidePrevious() {
		return hidePrevious;
	}

	public BaseDialog () {
		// Evaluated during base construction, so an override of shallAddBlackPixelBackground must
		// not read subclass fields, which are not yet initialized.
		addBlackPixelBackground = shallAddBlackPixelBackground();
	}

	public void beginShow (DialogSystem dialogSystem, WidgetGroup targetGroup) {
		this.dialogSystem = dialogSystem;
		this.targetGroup = targetGroup;

		if(addBlackPixelBackground){
			addBlackPixelBackground();
		}

		dismissing = false;
		shown = true;
		// build runs after shown is set, so subclass build code already sees isShown() as true.
		build();
	}

	private void addBlackPixelBackground () {
		// Sized to the target group because the background is the group's child, not the dialog's.
		background.setSize(this.targetGroup.getWidth(), this.targetGroup.getHeight());
		this.targetGroup.addActor(background);
		// Shown again after its hide but before its removal, the dialog is still a child, which the
		// subclasses' addActor leaves in place; it is brought above the background here.
		if (getParent() == targetGroup) toFront();
	}

	public void setBlackPixelBackgroundVisible(boolean visible){
		if(addBlackPixelBackground) {
			background.setVisible(visible);
		}
	}

	public void beginHide () {
		// During a hide both isShown() and isDismissing() are true, until finalHideComplete clears
		// shown.
		dismissing = true;
		background.remove();
	}

	protected void finalShowComplete () {
		dialogSystem.onDialogShowComplete(this);
	}

	protected void finalHideComplete () {
		shown = false;
		dialogSystem.onDialogHideComplete(this);
	}

	@Override
	protected void sizeChanged () {
		super.sizeChanged();
		// Resizes the background to the dialog on every size change, replacing the target-group
		// size set at show.
		background.setSize(getWidth(), getHeight());
	}

	protected abstract void build ();

	public abstract UIContext[] getCompatibleContexts ();

	protected abstract Action hideAction ();

	protected boolean shallAddBlackPixelBackground () {
		return true;
	}

	protected abstract Action showAction ();

	private static class BackgroundDrawable extends NinePatchDrawable {

		private final float notchSize;

		public BackgroundDrawable (NinePatchDrawable source) {
			super(source);
			notchSize = Sandship.API().Platform().PlatformUtils().getNotchSize();
		}

		@Override
		public void draw (Batch batch, float x, float y, float width, float height) {
			// Only the width grows, and x is unchanged, so the extra strip is on the right: a
			// width of 1000 with a notch of 40 draws 1040 wide.
			super.draw(batch, x, y, width + notchSize, height);
		}
	}
}
