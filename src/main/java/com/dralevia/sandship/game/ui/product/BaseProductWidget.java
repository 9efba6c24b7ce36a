/*
 * Abstract table base for product widgets that can be switched between enabled and disabled and
 * that notify product listeners. The constructor obtains a monochrome shader compiled for the
 * multi-bind batch's texture unit count; draw swaps it in only while the widget is disabled.
 * enable() and disable() toggle touchability and swap between the two click listeners a subclass
 * supplies, so only the matching reaction is attached. Two helpers build a rewarded-video "free"
 * item and an offer overlay with a glare and a feature badge.
 */
package com.dralevia.sandship.game.ui.product;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderFlags;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.rendering.PolygonSpriteBatchMultiTextureMULTIBIND;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public abstract class BaseProductWidget<T extends TableWithPrefSize<T>> extends TableWithPrefSize<T> implements IProductWidget {
	/**
	 * Filled by addProductListener; activate() sends productActivated and purchaseInitiated()
	 * sends purchaseInitiated to each, in insertion order.
	 */
	protected Array<IProductWidgetListener> listeners = new Array<>();

	/**
	 * Monochrome variant used only while disabled is true.
	 */
	private final ShaderProgram shaderProgram;

	private boolean disabled;

	private boolean activated;

	public BaseProductWidget () {
		PolygonSpriteBatchMultiTextureMULTIBIND batchUnsafe = (PolygonSpriteBatchMultiTextureMULTIBIND)Sandship.API()
			.Render()
			.getRenderingInterface()
			.getBatchUnsafe(RenderingInterface.BatchType.NORMAL_MULTI_BIND);

		int maxTextureUnits = PolygonSpriteBatchMultiTextureMULTIBIND.getMaxTextureUnits();
		ShaderFlags shaderFlags = new ShaderFlags();
		// The flag carries the unit count, for example "MAX_TEXTURE_UNITS 8" when the batch
		// reports 8, so the shader is built for as many textures as the batch binds.
		shaderFlags.addFlag("MAX_TEXTURE_UNITS " + maxTextureUnits, 1);

		shaderProgram = Sandship.API()
			.GameResources()
			.getShaderProgramProvider()
			.getShader(EngineResourceCatalogue.Shaders.MONOCHROME, shaderFlags);

		setTouchable(Touchable.enabled);
	}

	@Override
	public Table getWidget () {
		return this;
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		// The shader is set for the current batch type around super.draw so the widget and its
		// children render monochrome, then reset to null so later actors are not drawn with it.
		if (disabled) {
			RenderingInterface renderingInterface = Sandship.API().Render().getRenderingInterface();
			renderingInterface.setShader(renderingInterface.getCurrentBatchType(), shaderProgram);
			super.draw(batch, parentAlpha);
			renderingInterface.setShader(renderingInterface.getCurrentBatchType(), null);
		} else {
			super.draw(batch, parentAlpha);
		}
	}

	@Override
	public void disable () {
		disableTouch();

		ClickListener clickReactionWhenDisabled = getClickReactionWhenDisabled();
		if (clickReactionWhenDisabled != null) {
			addListener(clickReactionWhenDisabled);
		}
		ClickListener clickReactionWhenEnabled = getClickReactionWhenEnabled();
		if (clickReactionWhenEnabled != null) {
			removeListener(clickReactionWhenEnabled);
		}

		disabled = true;
	}

	/**
	 * Subclasses may override this and enableTouch to change which actors stop receiving input.
	 */
	protected void disableTouch() {
		this.setTouchable(Touchable.disabled);
	}

	@Override
	public boolean isActivated () {
		// A plain flag set through setActivated; activate() notifies listeners but does not change
		// it.
		return activated;
	}

	@Override
	public void setActivated (boolean activated) {
		this.activated = activated;
	}

	protected void enableTouch() {
		this.setTouchable(Touchable.enabled);
	}

	@Override
	public void enable () {
		enableTouch();

		ClickListener clickReactionWhenEnabled = getClickReactionWhenEnabled();
		if (clickReactionWhenEnabled != null) {
			addListener(clickReactionWhenEnabled);
		}
		ClickListener clickReactionWhenDisabled = getClickReactionWhenDisabled();
		if (clickReactionWhenDisabled != null) {
			removeListener(clickReactionWhenDisabled);
		}

		disabled = false;
	}

	public abstract ClickListener getClickReactionWhenEnabled ();

	public abstract ClickListener getClickReactionWhenDisabled ();

	@Override
	public void activate () {
		for (IProductWidgetListener listener : listeners) {
			listener.productActivated();
		}
	}

	@Override
	public void addProductListener (IProductWidgetListener listener) {
		listeners.add(listener);
	}

	@Override
	public Array<IProductWidgetListener> getProductListeners () {
		return listeners;
	}

	protected void purchaseInitiated() {
		for (IProductWidgetListener listener : listeners) {
			listener.purchaseInitiated();
		}
	}

	protected Table makeRewardedVideoItem () {
		// Lays out a play icon and a bold "free" label in one row, the label padded 10 on every
		// side but the right.
		Table product = new Table();
		Drawable icon = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_PLAY,Palette.MainUIColour.DARK_ORANGE);
		Image free = new Image(icon);
		free.setScaling(Scaling.fit);
		product.add(free);
		Cell<InternationalLabel> buttonCell = product.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.FREE_NO_CONTEXT));
		buttonCell.pad(10f, 10f,10f,0f);

		return product;
	}

	protected Table makeOfferLayer (ProductDescriptionData data, float padValue, float rotationYOffset) {
		// Badge geometry: the badge is placed 105 up with a 260 by 82 size.
		float offsetY = 105;
		float sizeY = 82;
		float sizeX = 260;

		Table table = new Table();
		table.pad(padValue);
		// Fills the parent so the glare covers the whole widget, inset by padValue on each side.
		table.setFillParent(true);

		WidgetsLibrary.GlareWidget glareWidget = new WidgetsLibrary.GlareWidget();
		table.add(glareWidget).grow();

		// making a badge Offer product offer tag
		Table container = new Table();
		container.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Shop_common.SHOP_BADGE));
		// The data's feature value picks which text key the badge shows.
		ProductFeature feature = ProductFeature.getFor(data.getFeature());
		I18NKeys key = feature.getKey();
		BaseLabel productOfferLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD,
			BaseLabel.FontColor.WHITE, key);

		productOfferLabel.toUpperCase();

		container.add(productOfferLabel);
		container.setSize(sizeX, sizeY);
		// Added with addActor rather than add, so the badge keeps this absolute position outside
		// the table layout; rotationYOffset 20 puts it at x -20.
		container.setPosition(-rotationYOffset, offsetY);

		table.addActor(container);

		return table;
	}
}
