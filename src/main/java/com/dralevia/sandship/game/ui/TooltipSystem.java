/*
 * Keeps one reusable tooltip widget per tooltip kind and shows it next to a given actor on the
 * stage that setStage supplies. Each show method takes its widget from the map, marks it shown,
 * sizes it, fills its content, and writes an offset relative to the actor's bottom-left corner
 * into the shared tmp vector. It then calls configureTooltipProperties, which adds the widget to
 * the stage and moves it to that offset in stage coordinates, and posts the same global audio
 * event. A widget hides when it is clicked, and every shown widget hides on any touch-down on the
 * stage. setStage must run before any show call, because placement adds the widget to that stage.
 */
package com.dralevia.sandship.game.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.ToolTipsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.internationalization.Translatable;

public class TooltipSystem {

	/**
	 * Reads the shown flag of the SMALL widget itself, so it reflects clicks and stage touches
	 * that hid it.
	 */
	public boolean isSmallTooltipShown () {
		return tooltipsMaps.get(TooltipTypes.SMALL).isShown();
	}

	/**
	 * Keys for the map; the constructor puts a widget under all eight of them, so map lookups in
	 * this class never return null.
	 */
	private enum TooltipTypes {
		SMALL,
		BIG,
		BOTTLE_WITH_INK_MATERIAL_DESC,
		BOTTLE_WITH_BLOSSOM_MATERIAL_DESC,
		STEEL_BARREL_FILLED_DESC,
		GAS_TANK_FILLED_DESC, 
		TARGET_BUILDINGS_LIST_TOOL_TIP_WIDGET, 
		EXPERIENCE_VALUE
	}

	/**
	 * Holds a single widget per kind, so showing a kind again retexts and moves the same widget
	 * instead of adding a second one.
	 */
	private ObjectMap<TooltipTypes, ToolTipsLibrary.AbstractToolTipWidget> tooltipsMaps = new ObjectMap<>();

	/**
	 * Shared scratch offset; each show method writes it just before configureTooltipProperties
	 * reads and converts it in place.
	 */
	Vector2 tmp = new Vector2();

	private boolean isBigTooltipShown;
	private boolean isSmallTooltipShown;
	private boolean isInkBottleDescTooltipShown;

	/**
	 * Null until setStage runs.
	 */
	Stage stage;

	/**
	 * Builds every widget once. Each gets a click listener that hides that same widget, and all
	 * but the target list and experience widgets start at 640 by 360.
	 */
	public TooltipSystem() {
		final ToolTipsLibrary.BaseToolTipWidget bigTooltip = ToolTipsLibrary.BaseToolTipWidget.DIALOG_TOOLTIP();
		bigTooltip.setSize(640, 360);
		bigTooltip.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hideTooltip(bigTooltip);
			}
		});
		tooltipsMaps.put(TooltipTypes.BIG, bigTooltip);

		final ToolTipsLibrary.BaseToolTipWidget smallTooltip = ToolTipsLibrary.BaseToolTipWidget.POPUP_TOOLTIP();
		smallTooltip.setSize(640, 360);
		smallTooltip.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hideTooltip(smallTooltip);
			}
		});
		tooltipsMaps.put(TooltipTypes.SMALL, smallTooltip);

		final ToolTipsLibrary.BaseToolTipWidget inkBottleDescTooltip = ToolTipsLibrary.BaseToolTipWidget.POPUP_TOOLTIP_INK_BOTTLE_DESCRPTION();
		inkBottleDescTooltip.setSize(640, 360);
		inkBottleDescTooltip.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hideTooltip(inkBottleDescTooltip);
			}
		});
		tooltipsMaps.put(TooltipTypes.BOTTLE_WITH_INK_MATERIAL_DESC, inkBottleDescTooltip);

		final ToolTipsLibrary.BaseToolTipWidget blossomBottleDescTooltip = ToolTipsLibrary.BaseToolTipWidget.POPUP_TOOLTIP_BLOSSOM_BOTTLE_DESCRPTION();
		blossomBottleDescTooltip.setSize(640, 360);
		blossomBottleDescTooltip.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hideTooltip(blossomBottleDescTooltip);
			}
		});
		tooltipsMaps.put(TooltipTypes.BOTTLE_WITH_BLOSSOM_MATERIAL_DESC, blossomBottleDescTooltip);

		final ToolTipsLibrary.BaseToolTipWidget steelBarrelDescTooltip = ToolTipsLibrary.BaseToolTipWidget.POPUP_TOOLTIP_STEEL_BARREL_DESCRPTION();
		steelBarrelDescTooltip.setSize(640, 360);
		steelBarrelDescTooltip.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hideTooltip(steelBarrelDescTooltip);
			}
		});
		tooltipsMaps.put(TooltipTypes.STEEL_BARREL_FILLED_DESC, steelBarrelDescTooltip);

		final ToolTipsLibrary.BaseToolTipWidget gasTankDescTooltip = ToolTipsLibrary.BaseToolTipWidget.POPUP_TOOLTIP_GAS_TANK_DESCRPTION();
		gasTankDescTooltip.setSize(640, 360);
		gasTankDescTooltip.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hideTooltip(gasTankDescTooltip);
			}
		});
		tooltipsMaps.put(TooltipTypes.GAS_TANK_FILLED_DESC, gasTankDescTooltip);

		final ToolTipsLibrary.TargetBuildingsListToolTipWidget targetBuildingsListToolTip = ToolTipsLibrary.TargetBuildingsListToolTipWidget.POPUP_TOOLTIP();
		targetBuildingsListToolTip.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hideTooltip(targetBuildingsListToolTip);
			}
		});
		tooltipsMaps.put(TooltipTypes.TARGET_BUILDINGS_LIST_TOOL_TIP_WIDGET, targetBuildingsListToolTip);

		final ToolTipsLibrary.BaseToolTipWidget experienceTooltip = ToolTipsLibrary.BaseToolTipWidget.EXPERIENCE_TOOLTIP();
		experienceTooltip.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hideTooltip(experienceTooltip);
			}
		});
		tooltipsMaps.put(TooltipTypes.EXPERIENCE_VALUE, experienceTooltip);
	}

	/**
	 * The listener goes on the stage, so it sees a touch-down anywhere and hides every tooltip
	 * currently shown, whichever kind it is.
	 */
	public void setStage (Stage stage) {
		this.stage = stage;
		stage.addListener(new ClickListener(){
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				for (ToolTipsLibrary.AbstractToolTipWidget value: tooltipsMaps.values()) {
					if (value.isShown()) {
						hideTooltip(value);
					}
				}
				// Returning false leaves the event unhandled and asks for no drag or touch-up
				// events, so the touch still works on whatever was pressed.
				return false;
			}

		});
	}

	/**
	 * Clears the flag and detaches the widget from the stage; the next show adds it back through
	 * configureTooltipProperties.
	 */
	private void hideTooltip (ToolTipsLibrary.AbstractToolTipWidget widget) {
		widget.setShown(false);
		widget.remove();
	}

	/**
	 * Reuses the SMALL widget at a caller-given size. The widget's right edge lands on the actor's
	 * centre before the offset: for an actor 100 wide and a widget 200 wide, x is 50 - 200 +
	 * offsetX = -150 + offsetX.
	 */
	public void showCustomForToolbarWithOffset (Translatable text, Actor actor, int align, int sizeX, int sizeY, float offsetX, float offsetY) {
		ToolTipsLibrary.BaseToolTipWidget widget = (ToolTipsLibrary.BaseToolTipWidget)tooltipsMaps.get(TooltipTypes.SMALL);
		widget.setShown(true);
		widget.setSize(sizeX, sizeY);
		widget.set(text);
		// The y value puts the widget's centre one actor height below the actor's bottom: an actor
		// 40 high and a widget 100 high give -40 - 50 + offsetY = -90 + offsetY.
		tmp.set(actor.getWidth() / 2f - widget.getWidth() * 2f / 2f + offsetX, -actor.getHeight() - widget.getHeight() / 2 + offsetY);

		configureTooltipProperties(widget, actor, align);

		Sandship.API().Audio().postGlobalEvent(448599772);
	}

	/**
	 * Same x placement as the offset variant, but y is a fixed drop of two actor heights plus 50,
	 * whatever the widget's height: an actor 40 high gives y = -130.
	 */
	public void showCustomForToolbar(Translatable text, Actor actor, int align, int sizeX, int sizeY) {
		ToolTipsLibrary.BaseToolTipWidget widget = (ToolTipsLibrary.BaseToolTipWidget)tooltipsMaps.get(TooltipTypes.SMALL);
		widget.setShown(true);
		widget.setSize(sizeX, sizeY);
		widget.set(text);
		tmp.set(actor.getWidth() / 2f - widget.getWidth() * 2f / 2f, - actor.getHeight() * 2f - 50f);

		configureTooltipProperties(widget, actor, align);

		Sandship.API().Audio().postGlobalEvent(448599772);
	}

	/**
	 * Shortcut that centres the BIG widget on the actor.
	 */
	public void showBig(Translatable text, Actor actor) {
		showBig(text, actor, Align.center);
	}

	/**
	 * Resets the BIG widget to 640 by 360 on each call, then centres it horizontally on the actor
	 * and places its top edge at the actor's bottom.
	 */
	public void showBig(Translatable text, Actor actor, int align) {
		ToolTipsLibrary.BaseToolTipWidget widget = (ToolTipsLibrary.BaseToolTipWidget)tooltipsMaps.get(TooltipTypes.BIG);
		widget.setShown(true);
		widget.setSize(640, 360);
		widget.set(text);
		tmp.set(actor.getWidth() / 2f - widget.getWidth() / 2f, -widget.getHeight());

		configureTooltipProperties(widget, actor, align);

		Sandship.API().Audio().postGlobalEvent(448599772);
	}

	public void showSmall(Translatable text, Actor actor) {
		showSmall(text, actor, Align.center);
	}

	/**
	 * The SMALL widget is resized to 300 by 200 here, which overrides any size a toolbar call left
	 * on it.
	 */
	public void showSmall(Translatable text, Actor actor, int align) {

		ToolTipsLibrary.BaseToolTipWidget widget = (ToolTipsLibrary.BaseToolTipWidget)tooltipsMaps.get(TooltipTypes.SMALL);
		widget.setShown(true);
		widget.setSize(300, 200);
		// right-aligned tooltips start at the actor's left edge, left-aligned ones end at its right edge
		float x;
		if (align == Align.right) {
			x = 0;
		} else if (align == Align.left) {
			x = actor.getWidth() - widget.getWidth();
		} else {
			// Centred case: an actor 100 wide gives x = 50 - 150 = -100, so the tooltip overhangs
			// the actor equally on both sides.
			x = actor.getWidth() / 2f - widget.getWidth() / 2f;
		}
		widget.set(text);
		// The y offset makes the widget's top edge meet the actor's bottom edge.
		tmp.set(x, -widget.getHeight());

		configureTooltipProperties(widget, actor, align);

		Sandship.API().Audio().postGlobalEvent(448599772);
	}

	/**
	 * Same 300 by 200 size and alignment rule as showSmall, but on its own widget, so it can stay
	 * visible while a SMALL tooltip is shown.
	 */
	public void showFilledSteelBarrelDescription(Translatable description, Actor actor, int align) {
		ToolTipsLibrary.BaseToolTipWidget widget = (ToolTipsLibrary.BaseToolTipWidget)tooltipsMaps.get(TooltipTypes.STEEL_BARREL_FILLED_DESC);
		widget.setShown(true);
		widget.setSize(300, 200);
		float x;
		if (align == Align.right) {
			x = 0;
		} else if (align == Align.left) {
			x = actor.getWidth() - widget.getWidth();
		} else {
			x = actor.getWidth() / 2f - widget.getWidth() / 2f;
		}
		widget.set(description);
		tmp.set(x, -widget.getHeight());

		configureTooltipProperties(widget, actor, align);

		Sandship.API().Audio().postGlobalEvent(448599772);
	}

	/**
	 * Same placement rule as the steel barrel description, applied to the gas tank widget.
	 */
	public void showFilledGasTankDescription(Translatable description, Actor actor, int align) {
		ToolTipsLibrary.BaseToolTipWidget widget = (ToolTipsLibrary.BaseToolTipWidget)tooltipsMaps.get(TooltipTypes.GAS_TANK_FILLED_DESC);
		widget.setShown(true);
		widget.setSize(300, 200);
		float x;
		if (align == Align.right) {
			x = 0;
		} else if (align == Align.left) {
			x = actor.getWidth() - widget.getWidth();
		} else {
			x = actor.getWidth() / 2f - widget.getWidth() / 2f;
		}
		widget.set(description);
		tmp.set(x, -widget.getHeight());

		configureTooltipProperties(widget, actor, align);

		Sandship.API().Audio().postGlobalEvent(448599772);
	}

	/**
	 * Content comes from a component id rather than text; size and placement follow showSmall.
	 */
	public void showInkBottleDescription(ComponentID id, Actor actor, int align) {
		ToolTipsLibrary.BaseToolTipWidget widget = (ToolTipsLibrary.BaseToolTipWidget)tooltipsMaps.get(TooltipTypes.BOTTLE_WITH_INK_MATERIAL_DESC);
		widget.setShown(true);
		widget.setSize(300, 200);
		float x;
		if (align == Align.right) {
			x = 0;
		} else if (align == Align.left) {
			x = actor.getWidth() - widget.getWidth();
		} else {
			x = actor.getWidth() / 2f - widget.getWidth() / 2f;
		}
		widget.set(id);
		tmp.set(x, -widget.getHeight());

		configureTooltipProperties(widget, actor, align);

		Sandship.API().Audio().postGlobalEvent(448599772);
	}

	/**
	 * Same as the ink bottle description but on the blossom bottle widget.
	 */
	public void showBlossomBottleDescription (ComponentID id, Actor actor, int align) {
		ToolTipsLibrary.BaseToolTipWidget widget = (ToolTipsLibrary.BaseToolTipWidget)tooltipsMaps.get(TooltipTypes.BOTTLE_WITH_BLOSSOM_MATERIAL_DESC);
		widget.setShown(true);
		widget.setSize(300, 200);
		float x;
		if (align == Align.right) {
			x = 0;
		} else if (align == Align.left) {
			x = actor.getWidth() - widget.getWidth();
		} else {
			x = actor.getWidth() / 2f - widget.getWidth() / 2f;
		}
		widget.set(id);
		tmp.set(x, -widget.getHeight());

		configureTooltipProperties(widget, actor, align);

		Sandship.API().Audio().postGlobalEvent(448599772);
	}

	/**
	 * The list widget is 600 wide, so centring on an actor 100 wide gives x = 50 - 300 = -250.
	 */
	public void showTargetBuildingsList (Array<ComponentID> target, Actor actor, int align) {
		ToolTipsLibrary.TargetBuildingsListToolTipWidget widget = (ToolTipsLibrary.TargetBuildingsListToolTipWidget)tooltipsMaps.get(TooltipTypes.TARGET_BUILDINGS_LIST_TOOL_TIP_WIDGET);
		widget.setShown(true);
		widget.setSize(600, 200);
		float x;
		if (align == Align.right) {
			x = 0;
		} else if (align == Align.left) {
			x = actor.getWidth() - widget.getWidth();
		} else {
			x = actor.getWidth() / 2f - widget.getWidth() / 2f;
		}
		// Fills the list before y is computed, so the offset uses the height that is current at
		// that point.
		widget.update(target);
		tmp.set(x, -widget.getHeight());

		configureTooltipProperties(widget, actor, align);

		Sandship.API().Audio().postGlobalEvent(448599772);
	}

	/**
	 * Uses the same geometry as showCustomForToolbarWithOffset: the widget's right edge at the
	 * actor's centre plus offsetX, and its centre one actor height below the actor's bottom plus
	 * offsetY.
	 */
	public void showExperience (int value, int max, Actor actor, int align, int sizeXInt, int sizeYInt, float offsetX, float offsetY) {
		ToolTipsLibrary.BaseToolTipWidget widget = (ToolTipsLibrary.BaseToolTipWidget)tooltipsMaps.get(TooltipTypes.EXPERIENCE_VALUE);
		widget.setShown(true);
		// sizeXInt and sizeYInt set the widget size. max is passed separately to the widget's
		// content.
		widget.setSize(sizeXInt, sizeYInt);
		widget.set(value, max);
		tmp.set(actor.getWidth() / 2f - widget.getWidth() * 2f / 2f + offsetX, -actor.getHeight() - widget.getHeight() / 2 + offsetY);

		configureTooltipProperties(widget, actor, align);

		Sandship.API().Audio().postGlobalEvent(448599772);
	}

	/**
	 * Expects tmp to already hold the offset in the actor's local coordinates; it passes the
	 * alignment and half the actor's width to the widget, adds the widget to the stage, and
	 * converts tmp in place before placing it.
	 */
	private void configureTooltipProperties (ToolTipsLibrary.AbstractToolTipWidget widget, Actor actor, int align) {
		widget.setAlign(align, actor.getWidth() / 2f);
		// Adding an actor that is already on the stage moves it to the end of the stage's
		// children, so it is drawn on top.
		stage.addActor(widget);
		// Placement must happen after the offset is written and before setPosition, because the
		// conversion overwrites tmp with stage coordinates.
		actor.localToStageCoordinates(tmp);
		widget.setPosition(tmp.x, tmp.y);
	}

}
