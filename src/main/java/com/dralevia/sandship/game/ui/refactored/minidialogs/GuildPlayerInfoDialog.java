/*
 * Lays out a player info pop-up in its constructor. Below an info panel sits a 92-high row with
 * invite and visit buttons, whose listeners call onInvite and onVisit. Under that, a rounded
 * dark-brown stats area fills the rest of the dialog and holds an upper-cased stats heading. The
 * size is a fixed 1122 by 710, given as fractions of the stage.
 */
package com.dralevia.sandship.game.ui.refactored.minidialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class GuildPlayerInfoDialog extends PopUpDialog {


	private final GuildWidgetsLibrary.GuildPlayerInfoPanel infoPanel;

	public GuildPlayerInfoDialog () {
		this.content.pad(30);
		this.content.defaults().space(22);

		this.infoPanel = new GuildWidgetsLibrary.GuildPlayerInfoPanel();
		this.content.add(this.infoPanel).growX();
		this.content.row();

		Table inviteTable = new Table();
		this.content.add(inviteTable).growX().height(92);

		Actor widget = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.GUILD_INVITE);
		// expandX with left alignment here, and right alignment for the visit button, splits the
		// row into two halves, so the buttons sit at opposite edges.
		inviteTable.add(widget).width(219).growY().expandX().left();

		widget.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				onInvite();
			}
		});

		Actor visitWidget = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.GUILD_VISIT);
		inviteTable.add(visitWidget).width(219).growY().expandX().right();

		visitWidget.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				onVisit();
			}
		});

		this.content.row();

		Table table = new Table();
		// top() keeps the heading at the top of the stretched area instead of centring it.
		table.pad(20).top();
		table.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_60, Palette.MainUIColour.DARK_BROWN));
		this.content.add(table).grow();

		InternationalLabel stats = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.GUILD_PLAYER_STATS);
		stats.toUpperCase();
		table.add(stats);
	}

	@Override
	public I18NKeys getTitleKey () {
		return I18NKeys.GUILD_PLAYER_INFO;
	}

	@Override
	public UIContext[] getCompatibleContexts () {
		return UIContext.GAME_CONTEXT;
	}

	@Override
	protected float getWidthPercent () {
		// Fixed 1122-unit width as a fraction of the stage width, e.g. about 0.58 on a 1920-wide
		// stage.
		return 1122 / Sandship.API().UIController().UserInterface().getStage().getWidth();
	}

	@Override
	protected float getHeightPercent () {
		return 710 / Sandship.API().UIController().UserInterface().getStage().getHeight();
	}

	/**
	 * The layout is fully built in the constructor, so this override adds nothing.
	 */
	@Override
	protected void build () {

	}

	private void onInvite(){
	}

	private void onVisit(){
	}
}
