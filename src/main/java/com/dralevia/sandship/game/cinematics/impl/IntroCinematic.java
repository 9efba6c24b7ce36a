/*
 * Shows a logo splash. The constructor stacks three full-screen layers in a DummyCinematic: a
 * black background, a content table for the logo and a black cover on top. startCinematic()
 * injects this into the UI and fades the cover out and back in to reveal the logo, then completes.
 * The logo texture is disposed on completion and reloaded on the next start, so the cinematic can
 * be run again.
 */
package com.dralevia.sandship.game.cinematics.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.cinematics.Cinematic;
import com.dralevia.sandship.game.ui.cinematic.DummyCinematic;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class IntroCinematic extends Cinematic {

	private boolean isComplete = true;

	private DummyCinematic dummyCinematic;

	private Texture draleviaLogo;

	public Table blackCover;
	Image logo;
	Table contentFullScreenTable;
	Table backgroundTable;

	public IntroCinematic () {
		super();
	}

	@Override
	protected void reset () {
	}

	/**
	 * Only this constructor builds the actor tree. Actors added later draw on top, so blackCover
	 * hides the logo until it fades.
	 */
	public IntroCinematic (CompletionListener completionListener) {
		super(completionListener);

		dummyCinematic = new DummyCinematic();

		Table background = new Table();
		background.setFillParent(true);
		background.setBackground(Sandship.API().UIResources().createDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, 0f, 0f, 0f, 1f));

		blackCover = new Table();
		blackCover.setFillParent(true);
		blackCover.setBackground(Sandship.API().UIResources().createDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, 0f, 0f, 0f, 1f));

		loadLogoTexture();
		logo = new Image(draleviaLogo);
		logo.setScaling(Scaling.fit);

		contentFullScreenTable = new Table();
		contentFullScreenTable.setFillParent(true);

		// Transform must be on for the scale actions in zoom() to affect the children.
		dummyCinematic.setTransform(true);

		backgroundTable = new Table();
		backgroundTable.setFillParent(true);
		backgroundTable.addActor(background);
		dummyCinematic.addActor(backgroundTable);

		dummyCinematic.addActor(contentFullScreenTable);
		dummyCinematic.addActor(blackCover);
	}

	private void loadLogoTexture () {
		// The true argument generates mipmaps, which the MipMapLinearLinear filters below need.
		draleviaLogo = new Texture(Gdx.files.internal("cinematics/dralevia-logo.png"), true);
		draleviaLogo.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.MipMapLinearLinear);
	}

	public boolean isComplete () {
		return isComplete;
	}

	@Override
	protected void completeCinematic () {
		// Set before the base call so isComplete() already returns true while
		// super.completeCinematic() runs.
		isComplete = true;
		super.completeCinematic();
		// get everything back to where it needs to be.

		dummyCinematic.finish();

		// Disposing and nulling the texture lets startCinematic() detect that it was freed and
		// reload it.
		if (draleviaLogo != null) {
			draleviaLogo.dispose();
			draleviaLogo = null;
		}
	}

	/**
	 * Snaps the whole cinematic to 1.04 scale, then eases it back to 1.02 over 5 s.
	 */
	public void zoom() {
		dummyCinematic.addAction(Actions.sequence(
			Actions.scaleTo(1.04f, 1.04f, 0),
			Actions.scaleTo(1.02f, 1.02f, 5f)
		));
	}

	@Override
	public void startCinematic () {
		isComplete = false;
		// After an earlier completion disposed the texture, a fresh one is loaded and the logo's
		// drawable is replaced so it no longer points at the freed texture.
		if (draleviaLogo == null && logo != null) {
			loadLogoTexture();
			logo.setDrawable(new TextureRegionDrawable(new TextureRegion(draleviaLogo)));
		}
		Sandship.API().UIController().injectUICinematic(dummyCinematic);
		dummyCinematic.start();

		fadeInOutLogo();
	}

	/**
	 * Timeline on blackCover: it fades out over 1 s to reveal the logo, holds 1 s, then fades back
	 * in over 1 s. The logo is then dropped, and after 2 s more skip() completes, about 5 s in
	 * total.
	 */
	public void fadeInOutLogo(){
		// The logo cell is 20% of the table width; each call adds a new cell, which clearChildren
		// below removes.
		contentFullScreenTable.add(logo).size(Value.percentWidth(0.2f, contentFullScreenTable));

		blackCover.addAction(Actions.sequence(
			fadeOutInSequence(1, 1, 1),
			Actions.run(new Runnable() {
				@Override
				public void run () {
					contentFullScreenTable.clearChildren();
				}
			}),
			Actions.delay(2),
			Actions.run(new Runnable() {
				@Override
				public void run () {
					// Normal completion reuses skip(), which completes at once.
					skip();
				}
			})
		));
	}


	private void fadeOutAndComplete () {
		backgroundTable.addAction(Actions.sequence(
			Actions.run(new Runnable() {
				@Override
				public void run () {
					completeCinematic();
				}
			}),
			Actions.run(new Runnable() {
				@Override
				public void run () {
					dummyCinematic.remove();
				}
			})
		));
	}

	@Override
	public void skip () {
		completeCinematic();
	}


	public SequenceAction fadeInOutSequence(float fadeInDuration, float delay, float fadeOutDuration){
		return Actions.sequence(
			Actions.fadeIn(fadeInDuration),
			Actions.delay(delay),
			Actions.fadeOut(fadeOutDuration)
		);
	}

	public SequenceAction fadeOutInSequence(float fadeOutDuration, float delay, float fadeInDuration){
		return Actions.sequence(
			Actions.fadeOut(fadeOutDuration),
			Actions.delay(delay),
			Actions.fadeIn(fadeInDuration)
		);
	}

	@Override
	public int getID () {
		return 0;
	}
}
