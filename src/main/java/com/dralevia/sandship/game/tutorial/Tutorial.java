/*
 * Contract for a staged tutorial. It covers stage navigation (current, next, previous, has-next,
 * skip, register by index), a map from stage index to blueprint name alongside the name of the
 * blueprint currently loaded, the shared dialog, group and drawables used by stages, and a list of
 * UI constraint exceptions.
 */
package com.dralevia.sandship.game.tutorial;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.runtime.enums.TutorialType;

public interface Tutorial {

	UserInterface getUserInterface();

	boolean isInTutorial();

	TutorialStage getCurrentStage();

	void nextStage();

	void previousStage();
	
	boolean hasNextStage();

	void skipTutorial();
	
	String getBlueprintName();

	void setBlueprintName(String name);
	
	void register(int stageIndex, TutorialStage tutorialStage);
	
	void addAndEnableDefaultExceptions();
	
	/**
	 * TutorialBlueprintStage.clean looks up the keys stageCount and stageCount + 1 here to decide
	 * whether to keep the blueprint rendered.
	 */
	ObjectMap<Integer, String> getStageBlueprintMap();

	SpeechDialog getSpeechDialog();

	Group getTextDialogGroup();

	TransformDrawable getHandDrawable();

	TransformDrawable getArrowDrawable();

	Drawable getCircleDrawable();

	Drawable getSquareDrawable();

	Array<UIActorConstraint> getExceptions();

	void clearExceptions();

	TutorialType getType();

}
