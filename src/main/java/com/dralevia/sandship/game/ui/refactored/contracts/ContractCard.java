/*
 * Builds one contract card as a scene2d table, either face-up for a material through FRONT or
 * face-down for a rarity through BACK; each factory picks a rarity-specific card region from the
 * static maps and then lays out the matching side. On the front, clicks toggle between the reward
 * image and the description panel once setCanClick(true) has been called, using a
 * squash-and-expand scale animation. Particle images from playParticles are drawn behind the card
 * background and on top of its children. A tiled grid is drawn clipped over the background of
 * front cards only.
 */
package com.dralevia.sandship.game.ui.refactored.contracts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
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
import com.dralevia.sandship.runtime.components.ComponentID;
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

public class ContractCard extends TableWithPrefSize {

    /**
     * Card regions per rarity, read by BACK; all four rarities (COMMON, RARE, EPIC, LEGENDARY) are
     * filled by the static block below.
     */
    private static ObjectMap<Rarity, UIResourceDescriptor> backgrounds = new ObjectMap<Rarity, UIResourceDescriptor>();

    // variants that are on the front of the card
    private static ObjectMap<Rarity, UIResourceDescriptor> foregrounds = new ObjectMap<Rarity, UIResourceDescriptor>();
    /**
     * One label per rarity is created per card, so cards never share a label actor;
     * configureForMaterial adds only the one for the material's rarity.
     */
    private ObjectMap<Rarity, InternationalLabel> typeLabels = new ObjectMap<Rarity, InternationalLabel>();
    /**
     * False by default, so a new card ignores clicks until setCanClick(true) is called.
     */
    private boolean canClick = false;
    private InternationalLabel materialName =  new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "");
    private InternationalLabel materialDescription;
    private Table titleTable;
    /**
     * Only EPIC and LEGENDARY get effects; get returns null for other rarities, and playParticles
     * then leaves the particle fields untouched.
     */
    private static ObjectMap<Rarity, ParticleEffectResourceDescriptor> backgroundEffect = new ObjectMap<Rarity, ParticleEffectResourceDescriptor>();
    private static ObjectMap<Rarity, ParticleEffectResourceDescriptor> foregroundEffect = new ObjectMap<Rarity, ParticleEffectResourceDescriptor>();
    Image rewardImage;
    Table descriptionTable;
    /**
     * beforeParticle is drawn under the card background and afterParticle over the card's
     * children; both stay null until playParticles finds an effect.
     */
    private Image beforeParticle;
    private Image afterParticle;

    static {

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

    /**
     * Starts false, which pairs with the reward image being visible and the description hidden;
     * flip toggles it.
     */
    boolean facingFront;
    /**
     * Set only by configureForMaterial, so back cards never draw the grid.
     */
    private boolean renderGrid;

    private final RepeatableDrawable backgroundDrawable;

    /**
     * Private, so cards come only from FRONT or BACK, which add the background and the
     * side-specific layout.
     */
    private ContractCard () {
        materialName.setAlignment(Align.center);
        materialName.toUpperCase();
        materialName.setWrap(true);

        materialDescription = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "");
        materialDescription.setAlignment(Align.topLeft);
        materialDescription.toUpperCase();
        materialDescription.setWrap(true);

        // Filling every Rarity value means typeLabels.get(rarity) cannot return null for a
        // material's rarity.
        for (Rarity rarity : Rarity.values()) {
            typeLabels.put(rarity, new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, rarity.getNameKey()));
        }

        titleTable = new Table();
        titleTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));

        rewardImage = new Image();
        rewardImage.setScaling(Scaling.fit);

        descriptionTable = new Table();
        descriptionTable.setFillParent(true);

        Table descriptionContentsTable = new Table();
        descriptionContentsTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_10, Palette.MainUIColour.BLACK));

        Cell<InternationalLabel> descriptionLabelCell = descriptionContentsTable.add(materialDescription);
        descriptionLabelCell.grow();
        descriptionLabelCell.pad(10);


        Cell<Table> descriptionContentTableCell = descriptionTable.add(descriptionContentsTable);
        descriptionContentTableCell.grow();
        // The 38 side pads here match the grid inset in drawBackground, so the description panel
        // lines up with the grid columns.
        descriptionContentTableCell.padBottom(40);
        descriptionContentTableCell.padTop(10);

        descriptionContentTableCell.padLeft(38);
        descriptionContentTableCell.padRight(38);

        backgroundDrawable = new RepeatableDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_CELL, Palette.Opacity.OPACITY_20));

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are swallowed without effect while canClick is false.
                if(canClick) flip();
            }
        });

        setTouchable(Touchable.enabled);
        setPrefSize(400, 566);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    private void flip() {
        // Toggled before the animation starts, so the midpoint runnable reads the side the card is
        // turning to.
        facingFront = !facingFront;

        // squash horizontally, swap the visible side, then expand back
        this.setTransform(true);
        this.setOrigin(Align.center);
        this.addAction(Actions.sequence(
                Actions.scaleTo(0, 1, 0.15f, Interpolation.fade),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the first 0.15 s, when the card is scaled to zero width, so
                        // the swap itself is never visible; the whole flip takes 0.3 s.
                        if(facingFront) {
                            descriptionTable.setVisible(true);
                            rewardImage.setVisible(false);
                        } else {
                            descriptionTable.setVisible(false);
                            rewardImage.setVisible(true);
                        }

                    }
                }),
                Actions.scaleTo(1, 1, 0.15f, Interpolation.fade),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Transform is switched back off once scale is 1 again, returning the
                        // table to its cheaper untransformed drawing path.
                        ContractCard.this.setTransform(false);
                    }
                })
        ));
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // beforeParticle uses the x and y handed in, since Table passes local 0,0 here while
        // transformed. afterParticle is drawn after super.draw has left the transform, so it takes
        // the parent-space position. For a 400 by 566 card at (100, 50), that centre is (300,
        // 333).
        if(beforeParticle != null) {
            beforeParticle.setPosition(x + getWidth()/2f, y + getHeight()/2f);
        }

        if(afterParticle != null) {
            afterParticle.setPosition(getX() + getWidth()/2f, getY() + getHeight()/2f);
        }

        if(beforeParticle != null) {
            beforeParticle.draw(batch, parentAlpha);
        }

        // Drawing the particle first and the background after it keeps the effect behind the card
        // art.
        super.drawBackground(batch, parentAlpha, x, y);

        if(renderGrid) {
            // clipBegin returns false for an empty area, and clipEnd must only follow a successful
            // clipBegin. The flush pushes the grid out while the scissor is still active.
            if(clipBegin(x, y, getWidth(), getHeight())) {
                batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
                // Insets the grid by 38 on each side: a 400 wide card gets a 324 wide grid
                // starting at x + 38.
                backgroundDrawable.draw(batch, x + 38, y, getWidth() - 76, getHeight());
                batch.flush();
                clipEnd();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // afterParticle is drawn after the whole table, children included, so it appears in front
        // of the card contents.
        super.draw(batch, parentAlpha);
        if(afterParticle != null) {
            afterParticle.draw(batch, parentAlpha);
        }
    }

    private void configureForMaterial(ComponentID materialID) {
        // The component's model must be a MaterialModel; any other model type makes the casts
        // below throw ClassCastException.
        EngineComponent component = Sandship.API().Components().engineReference(materialID);

        // Parameter slot 0 fills the TEXT_VALUE key the label was built with.
        materialName.updateParamObject(((MaterialModel) component.modelComponent).getDisplayName(), 0);
        materialDescription.updateParamObject(((MaterialModel) component.modelComponent).getDescription(), 0);

        Drawable drawable = Sandship.API().UIResources().getDrawable(component, false);
        rewardImage.setDrawable(drawable);


        // The label and indicator use the material's own rarity, while the card background in
        // FRONT uses the rarity passed to the factory.
        Rarity rarity = ((MaterialModel) component.modelComponent).getRarity();

        // The indicator is added later with addActor rather than as a cell, so the table layout
        // does not place or size it; it keeps this 62 by 62 size.
        Actor widget = WidgetsLibrary.ItemRarityIndicatorWidget.MAKE(rarity);
        widget.setSize(62, 62);


        // Clearing first means the title strip holds only the current rarity label.
        titleTable.clearChildren();

        titleTable.defaults().pad(2);
        titleTable.add(typeLabels.get(rarity));



        Cell<Table> titleTableCell = this.add(titleTable);
        titleTableCell.growX();
        titleTableCell.padTop(5);
        titleTableCell.padLeft(38);
        titleTableCell.padRight(38);

        this.row();
        Cell<InternationalLabel> labelCell = this.add(materialName);
        labelCell.growX();
        labelCell.padTop(15);
        labelCell.padLeft(38);
        labelCell.padRight(38);

        this.row();
        // Hidden to match facingFront being false, so the reward image shows first and the first
        // flip reveals the description.
        descriptionTable.setVisible(false);

        // The Stack gives the image and the description the same area, which lets flip swap them
        // in place.
        Stack stack = new Stack();
        stack.add(rewardImage);
        stack.add(descriptionTable);

        this.add(stack).grow();

        addActor(widget);

        renderGrid = true;
    }

    /**
     * Creates fresh particle images for the rarity, replacing any from an earlier call; rarities
     * without an entry keep whatever was there before.
     */
    public void playParticles(Rarity rarity) {
        ParticleEffectResourceDescriptor ed = backgroundEffect.get(rarity);

        if(ed != null) {
            ViewComponentDrawable<BasicModel, ParticleView> view = getParticleDrawable(ed);
            beforeParticle = new Image(view);
        }

        ParticleEffectResourceDescriptor ed2 = foregroundEffect.get(rarity);

        if(ed2 != null) {
            ViewComponentDrawable<BasicModel, ParticleView> view = getParticleDrawable(ed2);
            afterParticle = new Image(view);
        }
    }

    /**
     * Builds a standalone UI particle view from the descriptor's resource name, injects UI
     * resources into it, and wraps it as a drawable so an Image can render it.
     */
    private ViewComponentDrawable<BasicModel, ParticleView> getParticleDrawable(ParticleEffectResourceDescriptor ed) {
        ParticleView particleView = new ParticleView();
        particleView.getParticleResource().setResourceName(ed.getResourceString());
        particleView.getParticleResource().setUI(true);
        particleView.inject(Sandship.API().UIResources(), false);
        return new ViewComponentDrawable<BasicModel, ParticleView>(Sandship.API().Render().getRenderingInterface(), particleView);

    }


    /**
     * The face-down layout is a 245 by 212 stack of a dark hex, a white hex frame for LEGENDARY
     * only, and the collectables icon on top.
     */
    private void configureBack(Rarity rarity) {
        UIResourceDescriptor icon = UICatalogue.Regions.Coreui.Icons.ICON_UI_COLLECTABLES_BIG;

        Image hexIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HEX, Palette.Opacity.OPACITY_10, Palette.MainUIColour.BLACK));
        Image hexIconFrame = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_HEX, Palette.Opacity.OPACITY_10, Palette.MainUIColour.WHITE));
        Image icImg = new Image(BaseComponentProvider.obtainDrawable(icon, Color.WHITE));
        hexIcon.setScaling(Scaling.fit);
        hexIconFrame.setScaling(Scaling.fit);
        icImg.setScaling(Scaling.fit);


        Stack stack = new Stack();
        stack.add(hexIcon);
        if(rarity == Rarity.LEGENDARY) {
            stack.add(hexIconFrame);
        }
        stack.add(icImg);

        this.add(stack).size(245, 212);
    }


    /**
     * Takes the card art from the foregrounds map and fills in the material's name, description,
     * image and rarity.
     */
    public static ContractCard FRONT(Rarity rarity, ComponentID materialID) {
        ContractCard card = new ContractCard();
        card.setBackground(BaseComponentProvider.obtainBackground(foregrounds.get(rarity)));
        card.configureForMaterial(materialID);
        return card;
    }


    /**
     * Takes the card art from the backgrounds map; no material is loaded, so the reward image and
     * description are never laid out on this card.
     */
    public static ContractCard BACK(Rarity rarity) {
        ContractCard card = new ContractCard();
        card.setBackground(BaseComponentProvider.obtainBackground(backgrounds.get(rarity)));
        card.configureBack(rarity);
        return card;
    }



}
