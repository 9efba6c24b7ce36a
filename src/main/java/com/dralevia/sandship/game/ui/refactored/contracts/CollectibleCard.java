/*
 * Builds collectible cards in two forms. FRONT shows a material's rarity title, name, icon with
 * amount and a hidden description on the rarity's front art. BACK shows a hex icon on the rarity's
 * back art. Both forms go through the private constructor, which creates the widgets and the click
 * listener, and the factory then fills the table. Once setCanClick(true) is called, a click flips
 * a front card between icon and description, and playParticles adds effects drawn behind and in
 * front of the card for rarities that have them.
 */
package com.dralevia.sandship.game.ui.refactored.contracts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.RepeatableDrawable;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.ParticleView;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.rendering.ViewComponentDrawable;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class CollectibleCard extends TableWithPrefSize {

	Table descriptionTable;
	Table rewardAmountLayer;
	Image rewardImage;
	Stack rewardStack;
	/**
	 * Only COMMON, RARE, EPIC and LEGENDARY get card art in the static block.
	 */
	private static ObjectMap<Rarity, UIResourceDescriptor> backgrounds;
	private static ObjectMap<Rarity, UIResourceDescriptor> foregrounds;
	/**
	 * True while the description side shows; it starts false, so the first flip reveals the
	 * description.
	 */
	boolean facingFront;
	private ObjectMap<Rarity, InternationalLabel> typeLabels;
	private boolean canClick = false;
	private InternationalLabel materialName;
	private InternationalLabel materialDescription;
	private Table titleTable;
	private WidgetsLibrary.UniversalAmountWidget amountWidget;
	private final RepeatableDrawable backgroundDrawable;
	private boolean renderGrid;

	/**
	 * Only EPIC and LEGENDARY get particle effects; other rarities find no entry here.
	 */
	private static ObjectMap<Rarity, ParticleEffectResourceDescriptor> backgroundEffect;
	private static ObjectMap<Rarity, ParticleEffectResourceDescriptor> foregroundEffect;

	/**
	 * beforeParticle is drawn under the card background, and afterParticle over all card content.
	 */
	private Image beforeParticle;
	private Image afterParticle;

	static {
		backgrounds = new ObjectMap<>();
		foregrounds = new ObjectMap<>();
		backgroundEffect = new ObjectMap<>();
		foregroundEffect = new ObjectMap<>();

		backgrounds.put(Rarity.COMMON, UICatalogue.Regions.Coreui.Contract.CONTRACT_CARD_COMMON_BACK);
		foregrounds.put(Rarity.COMMON, UICatalogue.Regions.Coreui.Contract.CONTRACT_CARD_COMMON_FRONT);

		backgrounds.put(Rarity.RARE, UICatalogue.Regions.Coreui.Contract.CONTRACT_CARD_RARE_BACK);
		foregrounds.put(Rarity.RARE, UICatalogue.Regions.Coreui.Contract.CONTRACT_CARD_RARE_FRONT);

		backgrounds.put(Rarity.EPIC, UICatalogue.Regions.Coreui.Contract.CONTRACT_CARD_EPIC_BACK);
		foregrounds.put(Rarity.EPIC, UICatalogue.Regions.Coreui.Contract.CONTRACT_CARD_EPIC_FRONT);

		backgrounds.put(Rarity.LEGENDARY, UICatalogue.Regions.Coreui.Contract.CONTRACT_CARD_LEGENDARY_BACK);
		foregrounds.put(Rarity.LEGENDARY, UICatalogue.Regions.Coreui.Contract.CONTRACT_CARD_LEGENDARY_FRONT);

		backgroundEffect.put(Rarity.EPIC, EngineResourceCatalogue.Particles.PARTICLE_UI_EPIC_CARD_BG);
		foregroundEffect.put(Rarity.EPIC, EngineResourceCatalogue.Particles.PARTICLE_UI_EPIC_CARD_FRONT);

		backgroundEffect.put(Rarity.LEGENDARY, EngineResourceCatalogue.Particles.PARTICLE_UI_LEGENDARY_CARD_BG);
		foregroundEffect.put(Rarity.LEGENDARY, EngineResourceCatalogue.Particles.PARTICLE_UI_LEGENDARY_CARD_FRONT);
	}



	private CollectibleCard() {
		typeLabels = new ObjectMap<>();
		// configureForMaterial replaces this label's parameter with the card's material.
		materialName = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE,
				I18NKeys.MATERIAL_MAPPER, ComponentIDLibrary.EngineComponents.ALGAEEC);
		materialName.setAlignment(Align.center);
		materialName.toUpperCase();
		materialName.setWrap(true);

		materialDescription = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, BaseLabel.FontColor.WHITE,
				I18NKeys.TEXT_VALUE, "---description---");
		materialDescription.setAlignment(Align.topLeft);
		materialDescription.toUpperCase();
		materialDescription.setWrap(true);

		// Every card makes one label per rarity, though the title only places the label for the
		// material's rarity.
		for( Rarity type : Rarity.values()) {
			InternationalLabel name = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE,
					type.getNameKey());
			typeLabels.put(type, name);

		}

		titleTable = new Table();
		titleTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM,
				Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));

		rewardStack = new Stack();
		rewardStack.setFillParent(true);

		rewardAmountLayer = new Table();

		rewardImage = new Image();
		rewardImage.setScaling(Scaling.fit);

		amountWidget = WidgetsLibrary.UniversalAmountWidget.CONTRACT_REWARD_AMOUNT();


		descriptionTable = new Table();
		descriptionTable.setFillParent(true);

		Table descLabelTable = new Table();
		descLabelTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
				Palette.Opacity.OPACITY_10, Palette.MainUIColour.BLACK));

		descLabelTable.add(materialDescription).grow().pad(10);

		descriptionTable.add(descLabelTable).grow().padBottom(40).padTop(10).padLeft(38).padRight(38);

		// Grid texture tiled over the front card's content area when renderGrid is set.
		backgroundDrawable = new RepeatableDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_CELL, Palette.Opacity.OPACITY_20));

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clicks do nothing until setCanClick(true).
				if(canClick) {
					flip();
				}
			}
		});

		setTouchable(Touchable.enabled);
		setPrefSize(400, 566);

	}

	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}

	/**
	 * Squeezes the card to zero width, swaps the visible layer while the card is edge-on, then
	 * widens it back, taking about 0.3 s in all.
	 */
	private void flip() {
		facingFront = !facingFront;

		// Transform must be on for the scale actions to show, and the center origin makes the card
		// shrink toward its middle; the last step turns transform off again once the card is back
		// to full width.
		setTransform(true);
		setOrigin(Align.center);

		Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_COLLECTIBLE_CARD_FLIP);

		float flipTime = 0.15f;
		Interpolation interpolation = Interpolation.fade;
		addAction(Actions.sequence(Actions.scaleTo(0, 1, flipTime, interpolation),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						if(facingFront) {
							descriptionTable.setVisible(true);
							rewardStack.setVisible(false);
						} else {
							descriptionTable.setVisible(false);
							rewardStack.setVisible(true);
						}

					}
				}),
				Actions.scaleTo(1, 1, flipTime, interpolation),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						setTransform(false);
					}
				})));
	}

	@Override
	protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {

		// beforeParticle uses the coordinates the table passes in, because it is drawn here;
		// afterParticle is drawn in draw after super.draw has reset any transform, so it is placed
		// from getX and getY in the parent's space.
		if(beforeParticle != null) beforeParticle.setPosition(x + getWidth()/2, y + getHeight()/2);
		if(afterParticle != null) afterParticle.setPosition(getX() + getWidth()/2, getY() + getHeight()/2);

		if(beforeParticle != null) beforeParticle.draw(batch, parentAlpha);
		super.drawBackground(batch, parentAlpha, x, y);

		if(renderGrid) {
			// The grid is inset 38 px on each side, matching the side padding of the content rows,
			// and clipped to the card; flushing before clipEnd renders the batched tiles while the
			// scissor is still active.
			if(clipBegin(x, y, getWidth(), getHeight())) {
				Color color = getColor();
				// Tints with the card color times parentAlpha, so the grid fades along with the
				// card.
				batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
				backgroundDrawable.draw(batch, x + 38, y, getWidth() - 76, getHeight());
				batch.flush();
				clipEnd();
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(afterParticle != null) afterParticle.draw(batch, parentAlpha);

	}

	public void setAmount(int amount) {
		amountWidget.setRequired(amount);
	}

	/**
	 * The component's model must be a MaterialModel, or the casts fail. Each call appends rows and
	 * stack layers, so FRONT calls it once on a fresh card.
	 */
	private void configureForMaterial(ComponentID componentID) {
		EngineComponent materialComponent = Sandship.API().Components().engineReference(componentID);

		materialName.updateParamObject(componentID, 0);
		materialDescription.updateParamObject( ((MaterialModel)materialComponent.getModelComponent()).getDescription(), 0 );

		Drawable icon = Sandship.API().UIResources().getDrawable(materialComponent, false);

		rewardImage.setDrawable(icon);

		rewardStack.add(rewardImage);

		// Amount widget sits over the icon in the bottom-right corner, 110 by 80.
		rewardAmountLayer.add(amountWidget).grow().bottom().right().height(80).width(110);

		rewardStack.add(rewardAmountLayer);

		// The title's rarity comes from the material's model, not from the rarity passed to FRONT,
		// which only picks the card art.
		Rarity materialRarity = ((MaterialModel) materialComponent.getModelComponent()).getRarity();
		Actor itemRarityWidget = WidgetsLibrary.ItemRarityIndicatorWidget.MAKE(materialRarity);
		// Added with addActor rather than as a cell, so the table neither sizes nor places it; its
		// size is set here by hand.
		itemRarityWidget.setSize(62, 62);

		titleTable.clearChildren();
		titleTable.defaults().pad(2);
		titleTable.add(typeLabels.get(materialRarity));

		add(titleTable).growX().padTop(5).padLeft(38).padRight(38);
		row();
		add(materialName).growX().padTop(15).padLeft(38).padRight(38);
		row();
		// Description and reward layers share one Stack cell; the description starts hidden so a
		// new card shows the icon, and flip toggles between the two.
		descriptionTable.setVisible(false);
		add(new Stack(rewardStack, descriptionTable)).grow();
		addActor(itemRarityWidget);

		renderGrid = true;
	}

	/**
	 * Replaces the particle images only for rarities with an entry in the effect maps; for any
	 * other rarity the existing images are kept, so a fresh COMMON or RARE card shows none.
	 */
	public void playParticles(Rarity rarity) {
		ParticleEffectResourceDescriptor descriptor = backgroundEffect.get(rarity);
		if(descriptor != null) {
			ViewComponentDrawable<BasicModel, ParticleView> drawable = getParticleDrawable(descriptor);
			beforeParticle = new Image(drawable);
		}

		descriptor = foregroundEffect.get(rarity);
		if(descriptor != null) {
			ViewComponentDrawable<BasicModel, ParticleView> drawable = getParticleDrawable(descriptor);
			afterParticle = new Image(drawable);
		}
	}

	/**
	 * Each call builds a new ParticleView marked as UI, injects it with the UI resources and wraps
	 * it in a drawable drawn by the engine's rendering interface.
	 */
	private ViewComponentDrawable<BasicModel, ParticleView> getParticleDrawable(ParticleEffectResourceDescriptor descriptor) {
		ParticleView particleView = new ParticleView();
		particleView.getParticleResource().setResourceName(descriptor.getResourceString());
		particleView.getParticleResource().setUI(true);
		particleView.inject(Sandship.API().UIResources(), false);
		return new ViewComponentDrawable<BasicModel, ParticleView>(Sandship.API().Render().getRenderingInterface(), particleView);
	}

	/**
	 * A dark hex backdrop with the collectibles icon on top, sized 245 by 212; LEGENDARY cards
	 * also get a white hex outline between the two.
	 */
	private void configureBack(Rarity type) {
		UIResourceDescriptor iconRegion = UICatalogue.Regions.Coreui.Icons.ICON_UI_COLLECTABLES_BIG;

		Image backrop = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HEX, Palette.Opacity.OPACITY_10, Palette.MainUIColour.BLACK));
		Image hexOutline = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_HEX, Palette.Opacity.OPACITY_10, Palette.MainUIColour.WHITE));
		Image contractIcon = new Image(BaseComponentProvider.obtainDrawable(iconRegion, Color.WHITE));


		backrop.setScaling(Scaling.fit);
		hexOutline.setScaling(Scaling.fit);
		contractIcon.setScaling(Scaling.fit);

		Stack stack = new Stack();
		stack.add(backrop);
		if(type == Rarity.LEGENDARY) {
			stack.add(hexOutline);
		}
		stack.add(contractIcon);
		add(stack).size(245, 212);
	}


	/**
	 * Background comes from the rarity's front art, then the material content is added.
	 */
	public static CollectibleCard FRONT(Rarity type, ComponentID componentID) {

		CollectibleCard collectibleCard = new CollectibleCard();
		UIResourceDescriptor foreground = foregrounds.get(type);

		collectibleCard.setBackground(BaseComponentProvider.obtainBackground(foreground));
		collectibleCard.configureForMaterial(componentID);

		return collectibleCard;
	}

	/**
	 * Uses the rarity's back art; this card has no reward or description layers in its table and
	 * renderGrid stays off.
	 */
	public static CollectibleCard BACK(Rarity type) {
		CollectibleCard collectibleCard = new CollectibleCard();
		UIResourceDescriptor background = backgrounds.get(type);

		collectibleCard.setBackground(BaseComponentProvider.obtainBackground(background));
		collectibleCard.configureBack(type);
		return collectibleCard;
	}

}
