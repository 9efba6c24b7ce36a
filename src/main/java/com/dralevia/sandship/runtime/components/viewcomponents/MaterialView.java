/*
 * Draws a material item either on a belt in the world or as a UI icon. For world rendering, it
 * picks a base sprite and a molten sprite by the material's phase. It packs a temperature
 * threshold, a wrapped render time and the black-body flag into a color, places the base sprite at
 * a fixed 0.4 by 0.4 size near the material's position, and hands both sprites to the multi-sample
 * renderer. UI views go through the parent's render instead, and renderOnContainers draws a
 * smaller solid sprite at a container's position.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.FilteredProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Rotation;
import com.dralevia.sandship.runtime.components.properties.SizeView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = MaterialModel.class)
public class MaterialView<T extends MaterialModel> extends ViewComponent<T> {

	/**
	 * Public and static, so changing it affects every material view; renderMaterial uses it as the
	 * step for blending the previous and current positions.
	 */
	public static float INTERPOLATION_STEP = 0.3f;

	@Deprecated
	private SpriteView uiIcon = new SpriteView();
	/**
	 * These values are computed once at class initialization, in this order; assigning renderWidth
	 * or aspect later leaves the height and the half sizes unchanged. With the defaults the sprite
	 * is 0.4 by 0.4 and each half is 0.2.
	 */
	protected transient static float aspect = 1f;
	protected transient static float renderWidth = 0.4f;
	protected transient static float renderHeight = renderWidth / aspect;
	protected transient static float halfRenderWidth = renderWidth / 2f;
	protected transient static float halfRenderHeight = renderHeight / 2f;

	@EditorProperty (description = "UIViewComponent", name = "UIViewComponent")
	InjectedComponent<MaterialView> uiMaterialView = new InjectedComponent<>();

	@EditorProperty(description = "Material sprite for solid phase", filters = {
		@FilteredProperty(name = "Size", filteredClass = SizeView.class),
		@FilteredProperty(name = "Offset", filteredClass = Position.class),
		@FilteredProperty(name = "Rotation", filteredClass = Rotation.class),
		@FilteredProperty(name = "FlipX", filteredClass = boolean.class),
		@FilteredProperty(name = "FlipY", filteredClass = boolean.class),
		@FilteredProperty(name = "Visible", filteredClass = boolean.class),
	}, name = "Solid phase sprite")
	protected SpriteView solidSprite = new SpriteView();

	@EditorProperty(description = "Material sprite for solid molten phase", filters = {
		@FilteredProperty(name = "Size", filteredClass = SizeView.class),
		@FilteredProperty(name = "Offset", filteredClass = Position.class),
		@FilteredProperty(name = "Rotation", filteredClass = Rotation.class),
		@FilteredProperty(name = "FlipX", filteredClass = boolean.class),
		@FilteredProperty(name = "FlipY", filteredClass = boolean.class),
		@FilteredProperty(name = "Visible", filteredClass = boolean.class),
	}, name = "Solid molten phase sprite")
	protected SpriteView solidMoltenSprite = new SpriteView();

	@EditorProperty(description = "Material sprite for liquid phase", filters = {
		@FilteredProperty(name = "Size", filteredClass = SizeView.class),
		@FilteredProperty(name = "Offset", filteredClass = Position.class),
		@FilteredProperty(name = "Rotation", filteredClass = Rotation.class),
		@FilteredProperty(name = "FlipX", filteredClass = boolean.class),
		@FilteredProperty(name = "FlipY", filteredClass = boolean.class),
		@FilteredProperty(name = "Visible", filteredClass = boolean.class),
	}, name = "Liquid phase sprite")
	protected SpriteView liquidSprite = new SpriteView();

	@EditorProperty(description = "Material sprite for liquid molten phase", filters = {
		@FilteredProperty(name = "Size", filteredClass = SizeView.class),
		@FilteredProperty(name = "Offset", filteredClass = Position.class),
		@FilteredProperty(name = "Rotation", filteredClass = Rotation.class),
		@FilteredProperty(name = "FlipX", filteredClass = boolean.class),
		@FilteredProperty(name = "FlipY", filteredClass = boolean.class),
		@FilteredProperty(name = "Visible", filteredClass = boolean.class),
	}, name = "Liquid molten phase sprite")
	protected SpriteView liquidMoltenSprite = new SpriteView();


	@Deprecated
	private SpriteView gasSprite = new SpriteView();

	/**
	 * Sent as the third component of the special info color: 1 when on, 0 when off.
	 */
	@EditorProperty(description = "Black body rendering", name = "Black body rendering")
	public boolean hasBlockBodyRendering = true;


	/**
	 * A per-view multiplier that renderMaterial combines with the model's own scale; set does not
	 * copy it.
	 */
	private transient float scale = 1f;
	/**
	 * Reused on every render call, so its contents hold only until the next call.
	 */
	private transient Color tmpColor = new Color();

	private transient float redTint = 0f;

	private transient float interpolatedTemperature = 0f;

	public InjectedComponent<MaterialView> getUiMaterialView() {
		return uiMaterialView;
	}

	public boolean isHasBlockBodyRendering() {
		return hasBlockBodyRendering;
	}

	public void setHasBlockBodyRendering(boolean hasBlockBodyRendering) {
		this.hasBlockBodyRendering = hasBlockBodyRendering;
	}

	@Override
	public <T extends Component> T init() {
		return (T) this;
	}

	@Override
	public <T extends Component> T copy() {
		return (T) new MaterialView();
	}

	transient float trackTime = 0f;

	@Override
	public void render(RenderingInterface ri, T renderData) {
		float temperature = renderData.meltingTemperature;
		// The ratio of the current temperature to 1.7 times the melting temperature, clamped to
		// [0.01, 0.99]. Example: a melting temperature of 1000 and a temperature of 850 give 850 /
		// 1700 = 0.5, while 2000 gives about 1.18, which clamps to 0.99.
		float threshold = renderData.getTemperature() / (temperature * 1.7f);
		threshold = MathUtils.clamp(threshold, 0.01f, 0.99f);

		MaterialPhase phase = renderData.getPhase();

		// World rendering happens only for beltable materials; outside the UI, a non-beltable
		// material draws nothing.
		if (!isUi() && renderData.isBeltable()) {
			// Keeps the time value passed in the color within [0, 256) however large renderTime
			// grows.
			float time = renderTime % 256f;
			SpriteView solidSprite = getDiffuseForState(renderData);
			SpriteView moltenSprite = getMoltenForState(renderData);
			renderMaterial(ri, solidSprite, moltenSprite, renderData, threshold, time, hasBlockBodyRendering);
		}

		if (isUi()) {
			super.render(ri, renderData);
		}
	}

	public void postSetup(MaterialView sourceMaterialView) {

	}

	/**
	 * Fits the sprite to the model's size, puts its origin at the center with no offset, and draws
	 * it at the model position; a 1 by 0.5 model gets the origin (0.5, 0.25).
	 */
	public void renderUI(RenderingInterface ri, SpriteView spriteView, BasicModel renderData) {
		spriteView.getSize().setFrom(renderData.size);
		float width = renderData.size.getWidth();
		float height = renderData.size.getHeight();
		spriteView.getRotationOrigin().set(width / 2f, height / 2f);
		spriteView.getOffset().set(0, 0);
		spriteView.getTransform().setSize(width, height);
		spriteView.getTransform().setPosition(renderData.getPosition().getX(), renderData.getPosition().getY());
		spriteView.render(ri, renderData);
	}

	/**
	 * Base sprites come from the reference component rather than from this instance, while
	 * getMoltenForState uses this instance's own molten sprites. GAS reuses the liquid sprite, and
	 * any other phase throws GdxRuntimeException.
	 */
	protected SpriteView getDiffuseForState(MaterialModel materialModel) {
		MaterialPhase phase = materialModel.getPhase();
		switch (phase) {
			case SOLID:
				return ((MaterialView) getReferenceComponent()).solidSprite;
			case LIQUID:
				return ((MaterialView) getReferenceComponent()).liquidSprite;
			case GAS:
				return ((MaterialView) getReferenceComponent()).liquidSprite;
			default:
				throw new GdxRuntimeException("Hello, is there anybody in there? just nod if you can hear me (dum-dum)");
		}
	}

	private SpriteView getMoltenForState(MaterialModel materialModel) {
		MaterialPhase phase = materialModel.getPhase();
		switch (phase) {
			case SOLID:
				return solidMoltenSprite;
			case LIQUID:
				return liquidMoltenSprite;
			case GAS:
				return liquidMoltenSprite;
			default:
				throw new GdxRuntimeException("There is no pain you are receding (tyryryry-tyryryry");
		}
	}


	private float parabolicInterpolation(float input) {
		if (input <= 0.5f) {
			return Interpolation.linear.apply(0f, 1f, input * 2f);
		} else {
			return Interpolation.linear.apply(0f, 1f, 1f - (input - 0.5f) * 2f);
		}
	}


	private void renderMaterial(RenderingInterface ri, SpriteView diffuseFormatted, SpriteView moltenFormatted, MaterialModel renderData, float threshold, float time, boolean blackBodyOn) {

		if (isUi()) {
			renderUI(ri, diffuseFormatted, renderData);
			return;
		}

		// Packs the render parameters into one color: threshold as red, wrapped time as green,
		// black-body flag as blue, and alpha 1.
		tmpColor.set(threshold, time, blackBodyOn ? 1f : 0f, 1f);
		diffuseFormatted.setSpecialInfo(tmpColor);
		// The effective scale is this view's scale times the model's scale; for example, 2 times
		// 0.5 draws at 1.
		diffuseFormatted.setScale(this.scale  * renderData.getScale());
		diffuseFormatted.size.set(renderWidth, renderHeight);
		diffuseFormatted.getRotationOrigin().set(halfRenderWidth, halfRenderHeight);
		// An offset of minus half the size, with the origin at half the size, centers the 0.4
		// square on the chosen position.
		diffuseFormatted.offset.setX(-halfRenderWidth);
		diffuseFormatted.offset.setY(-halfRenderHeight);
		diffuseFormatted.getTransform().setSize(renderWidth, renderHeight);
		Position oldPosition = renderData.getPreviousPosition();
		// Interpolates between the previous and current positions with step INTERPOLATION_STEP,
		// working on the object that getPreviousPosition returns.
		oldPosition.interp(renderData.getPosition(), INTERPOLATION_STEP);
		diffuseFormatted.getTransform().setPosition(oldPosition.getX(), oldPosition.getY());
		// Only the base sprite was sized and placed above; the molten sprite keeps whatever
		// settings it already has.
		ri.renderMultiSample(this, renderData, diffuseFormatted, moltenFormatted);
	}

	public void renderOnContainers(RenderingInterface ri, BasicModel containerModel) {
		// Always uses this view's own solidSprite whatever the phase, and tints the underlying
		// resource, which must therefore be a libGDX Sprite.
		SpriteView spriteView = solidSprite;
		((Sprite) spriteView.getSpriteResource().getResource()).setColor(0.001f, 0f, 1f, 1f);
		spriteView.setScale(scale);
		// The sprite is 0.2 wide and 0.2 / 1.4 ≈ 0.1429 high; the origin is at its center, (0.1,
		// about 0.0714).
		spriteView.size.set(0.2f, 0.2f / (28f / 20f));
		spriteView.getRotationOrigin().set(0.1f, (0.2f / (28f / 20f)) / 2f);
		spriteView.offset.setX(-0.1f);
		spriteView.offset.setY(-0.092857145f);
		spriteView.getTransform().setSize(0.2f, 0.2f / (28f / 20f));
		spriteView.getTransform().setPosition(containerModel.getPosition().getX(), containerModel.getPosition().getY());
		// The same sprite is passed as both the base and the molten sprite.
		ri.renderMultiSample(this, containerModel, spriteView, spriteView);
	}

	@Override
	public <T extends Component> T set(T o) {
		super.set(o);
		Component.compatibleModelCheck(o, this);
		MaterialView materialView = (MaterialView) o;
		// Copies the four phase sprites, the UI view and the black-body flag; scale and the
		// deprecated sprites are not copied.
		this.solidSprite.set(materialView.solidSprite);
		this.liquidSprite.set(materialView.liquidSprite);
		this.solidMoltenSprite.set(materialView.solidMoltenSprite);
		this.liquidMoltenSprite.set(materialView.liquidMoltenSprite);
		this.uiMaterialView.set(materialView.uiMaterialView);
		this.hasBlockBodyRendering = materialView.hasBlockBodyRendering;
		return (T) this;
	}

	private float interpolatedAlpha(float a, float b, float value) {
		float v = (value - a) / (b - a);
		if (v > 1f) {
			v = 1f;
		}

		if (v < 0f) {
			v = 0f;
		}

		return v;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
}
