/*
 * Shows the player's next episode in a single cell, swapping between a ready panel with a start
 * button and a countdown panel whose timer button is for display only. The widget registers itself
 * for events when constructed. A player data sync runs init, which chooses the visibility and the
 * panel from the episode provider. A timer-started event switches to the countdown, a completed
 * episode job switches to ready, and an episode start or a click on start hides the widget. While
 * updateTime is set, act writes the remaining milliseconds into the timer button every frame.
 */
package com.dralevia.sandship.game.ui.buildings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.buttons.ButtonImplementations;
import com.dralevia.sandship.runtime.components.modelcomponents.episodes.EpisodeModel;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.JobCompleteEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.episode.EpisodeStartedEvent;
import com.dralevia.sandship.runtime.events.player.episode.EpisodeTimerStartedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.job.EpisodeJobTask;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class EpisodesWidget extends Table implements EventListener {

	private Stage stage;

	private Table readyTable;
	private InternationalLabel readyLabel;
	private Image iconImage;
	private ButtonImplementations.EpisodeStartButton startButton;
	private Cell cell;
	private Table nextTable;
	private InternationalLabel nextLabel;
	private ButtonImplementations.EpisodeTimerButton timerButton;
	private EpisodeModel nextEpisode;
	private boolean updateTime;

	public EpisodesWidget(Stage stage) {
		this.stage = stage;

		// Both icons and the background use the MISSING region drawable.
		Drawable missing = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
		setBackground(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));

		defaults().pad(10f);

		readyTable = new Table();
		readyTable.align(Align.right);
		readyLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE,
				I18NKeys.EVENTREADY);

		readyLabel.toUpperCase();
		readyTable.add(readyLabel).padTop(-50f).colspan(2);
		readyTable.row();

		iconImage = new Image(missing);
		iconImage.setScaling(Scaling.none);
		readyTable.add(iconImage).padLeft(-100f).padTop(-15f);

		startButton = new ButtonImplementations.EpisodeStartButton();
		startButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Sandship.API().Player().getEpisodeProvider().startNextEpisode();
				// Clicking start hides the widget at once. EpisodeStartedEvent also hides it when
				// it arrives.
				EpisodesWidget.this.setVisible(false);
			}
		});

		readyTable.add(startButton).width(150f).height(46f).padRight(-10f).padTop(-5f);
		// The cell is kept so that setToReady and setToNext can swap its actor. It starts out
		// holding readyTable, and nextTable only ever enters the widget through this cell.
		cell = add(readyTable).right().padRight(-30);

		nextTable = new Table();
		nextLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE,
				I18NKeys.TEXTEVENT);
		nextTable.add(nextLabel).padTop(-50f).colspan(2).padRight(-40f);
		nextTable.row();

		// This reassigns the iconImage field, so after construction the field refers only to the
		// countdown panel's icon.
		iconImage = new Image(missing);
		iconImage.setScaling(Scaling.none);
		nextTable.add(iconImage).padLeft(-120f).padTop(-20f);

		timerButton = new ButtonImplementations.EpisodeTimerButton();
		timerButton.setTouchable(Touchable.disabled);
		nextTable.add(timerButton).width(150f).height(46f).padRight(-30f).padBottom(5f);

		setSize(236, 136);

		// Until the first PlayerDataSyncEvent runs init, the widget shows the ready panel with its
		// constructed visibility.
		Sandship.API().Events().registerEventListener(this);
	}

	/**
	 * The widget is visible only when the current episode is completed and a next episode exists.
	 * It shows the ready panel if that episode can start now, otherwise the countdown. Every other
	 * case hides it.
	 */
	private void init () {
		if (Sandship.API().Player().getEpisodeProvider().isCurrentEpisodeCompleted()) {
			EpisodeModel nextEpisode = Sandship.API().Player().getEpisodeProvider().getNextEpisode();

			if (nextEpisode != null) {
				setVisible(true);
				if (Sandship.API().Player().getEpisodeProvider().canStartNextEpisode()) {
					setToReady();
					return;
				}

				this.nextEpisode = Sandship.API().Player().getEpisodeProvider().getNextEpisode();
				// updateTime is only ever set to true, each time right after nextEpisode is
				// assigned. Once a countdown has been shown, act keeps refreshing the timer button
				// even after a switch to ready.
				updateTime = true;
				setToNext();
				return;
			}
		}

		setVisible(false);
	}

	public void setToReady() {
		cell.setActor(readyTable);
	}

	public void setToNext() {
		cell.setActor(nextTable);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (updateTime) {
			// This relies on nextEpisode having been set whenever updateTime is true.
			timerButton.updateFirstParam(nextEpisode.getTimeLeftToAllowStartMilli());
		}
	}

	@EventHandler
	public void onPlayerSync(PlayerDataSyncEvent event) {
		init();
	}


	/**
	 * Through its filter, this handler receives only job completions for episode jobs, and it
	 * switches to the ready panel.
	 */
	@EventHandler(filter = EpisodeTimerCompleteFilter.class)
	public void onEpisodeTimerComplete(JobCompleteEvent event) {
		setToReady();
	}

	@EventHandler
	public void onEpisodeTimerStarted(EpisodeTimerStartedEvent event) {
		setVisible(true);
		nextEpisode = Sandship.API().Player().getEpisodeProvider().getNextEpisode();
		updateTime = true;
		setToNext();
	}

	@EventHandler
	public void onEpisodeStarted(EpisodeStartedEvent event) {
		setVisible(false);
	}


	/**
	 * Returns true only for a JobCompleteEvent whose task is an EpisodeJobTask. Every other event
	 * is rejected.
	 */
	public static class EpisodeTimerCompleteFilter implements EventFilter {

		@Override
		public boolean shouldExecute (Event event) {
			if (event instanceof JobCompleteEvent) {
				return ((JobCompleteEvent) event).getJobTask() instanceof EpisodeJobTask;
			}
			return false;
		}
	}
}
