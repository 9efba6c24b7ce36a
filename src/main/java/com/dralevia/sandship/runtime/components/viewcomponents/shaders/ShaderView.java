/*
 * Base view that binds a shader program for drawing a model instead of rendering itself. At begin,
 * a static ShaderProgramProvider shared by all views resolves the program from the subclass's
 * descriptor and the given flags; end releases it, so calls must alternate begin and end. Nested
 * uniform wrappers pair a GLSL name with a value, upload it through set and copy one another
 * through setFrom after a class check. Texture uniforms load their texture from Resources through
 * inject and bind it through the static TextureBinder.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.shaders;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.utils.TextureBinder;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.Resources;
import com.dralevia.sandship.runtime.resources.ShaderResourceDescriptor;
import com.dralevia.sandship.runtime.resources.TextureResourceDescriptor;

@ViewCompatibility(compatibleRootModelClass = ModelComponent.class)
public class ShaderView<U extends ModelComponent> extends ViewComponent<U> {

	/**
	 * Shared by every view and dereferenced by begin, so setShaderProvider must run before any
	 * begin.
	 */
	protected static transient ShaderProgramProvider shaderProvider;

	/**
	 * Supplies texture units for the texture uniforms and texture overloads; it must be assigned
	 * before any of them runs.
	 */
	public static transient TextureBinder textureBinder;

	/**
	 * Non-null only between begin and end.
	 */
	protected transient ShaderProgram activeShader;
	protected transient ShaderResourceDescriptor shaderDescriptor;

	public static void setShaderProvider (ShaderProgramProvider shaderProvider) {
		ShaderView.shaderProvider = shaderProvider;
	}

	public ShaderView() {
	}


	public ShaderProgram getActiveShader() {
		return this.activeShader;
	}

	@Override
	public void render(RenderingInterface ri, ModelComponent modelComponent) {
		// Always throws; shader views are driven through begin and end instead.
		throw new GdxRuntimeException("We don't render this, use being and end methods instead");
	}

	public void begin(U modelComponent, ShaderFlags flags) {
		// Fetched on every begin rather than cached, using the descriptor a subclass assigned in
		// init.
		this.activeShader = shaderProvider.getShader(shaderDescriptor, flags);
		activeShader.begin();
	}

	public void end () {
		activeShader.end();
		// Clearing the reference makes getActiveShader return null again, and a second end without
		// a begin throws a NullPointerException.
		activeShader = null;
	}

	@Override
	public <T extends Component> T set(T component) {
		super.set(component);
		Component.compatibleModelCheck(component, this);
		return (T) this;
	}

	@Override
	public <T extends Component> T copy() {
		return (T) new ShaderView<>();
	}

	/**
	 * Each overload forwards a value to the uniform at an already known location and returns true.
	 */
	private static final boolean set(ShaderProgram inst, int location, Matrix4 matrix) { inst.setUniformMatrix(location, matrix); return true; }

	private static final boolean set(ShaderProgram inst, int location, Matrix3 matrix) { inst.setUniformMatrix(location, matrix); return true; }

	private static final boolean set(ShaderProgram inst, int location, Vector3 value) { inst.setUniformf(location, value); return true; }

	private static final boolean set(ShaderProgram inst, int location, Vector2 value) { inst.setUniformf(location, value); return true; }

	private static final boolean set(ShaderProgram inst, int location, Color value) { inst.setUniformf(location, value); return true; }

	private static final boolean set(ShaderProgram inst, int location, float value) { inst.setUniformf(location, value); return true; }

	private static final boolean set(ShaderProgram inst, int location, float v1, float v2) { inst.setUniformf(location, v1, v2); return true; }

	private static final boolean set(ShaderProgram inst, int location, float v1, float v2, float v3) { inst.setUniformf(location, v1, v2, v3); return true; }

	private static final boolean set(ShaderProgram inst, int location, float v1, float v2, float v3, float v4) { inst.setUniformf(location, v1, v2, v3, v4); return true; }

	private static final boolean set(ShaderProgram inst, int location, int value) { inst.setUniformi(location, value); return true; }

	private static final boolean set(ShaderProgram inst, int location, int v1, int v2) { inst.setUniformi(location, v1, v2); return true; }

	private static final boolean set(ShaderProgram inst, int location, int v1, int v2, int v3) { inst.setUniformi(location, v1, v2, v3); return true; }

	private static final boolean set(ShaderProgram inst, int location, int v1, int v2, int v3, int v4) { inst.setUniformi(location, v1, v2, v3, v4); return true; }

	/**
	 * Texture overloads upload the unit index returned by textureBinder.bind, not the texture
	 * itself.
	 */
	private static final boolean set(ShaderProgram inst, int location, TextureDescriptor value) { inst.setUniformi(location, textureBinder.bind(value)); return true; }

	private static final boolean set(ShaderProgram inst, int location, GLTexture value) { inst.setUniformi(location, textureBinder.bind(value)); return true; }

	@Override
	public <T extends Component> T init() {
		// The base does no setup; subclasses assign shaderDescriptor and then call this.
		return (T) this;
	}

	public static class TextureUniform extends Uniform {

		/**
		 * Runtime-only; filled by inject, which must run before set binds it.
		 */
		transient Texture texture;

		/**
		 * Persisted descriptor naming the texture inject loads; it starts as a fresh descriptor,
		 * not null.
		 */
		private TextureResourceDescriptor textureResourceDescriptor = new TextureResourceDescriptor();

		private TextureUniform() {
		}

		TextureUniform(String uniformString) {
			super(uniformString);
		}

		public TextureResourceDescriptor getTextureResourceDescriptor() {
			return textureResourceDescriptor;
		}

		public void setTextureResourceDescriptor(TextureResourceDescriptor textureResourceDescriptor) {
			this.textureResourceDescriptor = textureResourceDescriptor;
		}

		TextureUniform(String uniformString, TextureResourceDescriptor textureResourceDescriptor) {
			this(uniformString);
			this.textureResourceDescriptor = textureResourceDescriptor;
		}

		@Override
		void set(ShaderProgram shader) {
			// Binds the texture to a unit and points the sampler uniform, found by name, at that
			// unit's index.
			shader.setUniformi(uniformString, textureBinder.bind(texture));
		}

		@Override
		public void setFrom(Uniform uniformWrapper) {
			compatibleModelCheck(uniformWrapper, this);
			TextureUniform textureUniform = (TextureUniform) uniformWrapper;

			// Shares the source's descriptor and texture by reference, so later edits to the
			// descriptor show in both uniforms.
			textureResourceDescriptor = textureUniform.textureResourceDescriptor;
			texture = textureUniform.texture;
			super.setFrom(uniformWrapper);
		}

		void inject(Resources resources) {
			texture = resources.getTexture(textureResourceDescriptor);
		}
	}

	public static class MatrixUniform extends Uniform {

		/**
		 * Null until setValue or setFrom supplies a matrix.
		 */
		private Matrix4 value;

		public Matrix4 getValue() {
			return value;
		}

		public void setValue(Matrix4 value) {
			this.value = value;
		}

		private MatrixUniform() {
		}

		MatrixUniform(String uniformString) {
			super(uniformString);
		}

		@Override
		void set(ShaderProgram shader) {
			shader.setUniformMatrix(uniformString, value);
		}

		@Override
		public void setFrom(Uniform uniformWrapper) {
			if (!(uniformWrapper instanceof MatrixUniform)) {
				throw new GdxRuntimeException("Trying to set from a non compatible uniform");
			}

			MatrixUniform wrapper = (MatrixUniform) uniformWrapper;

			// Shares the matrix reference rather than copying its values.
			this.value = wrapper.value;

			super.setFrom(uniformWrapper);
		}
	}

	public static class Vec2Uniform extends Uniform {

		private Vector2 value = new Vector2();

		private Vec2Uniform() {
		}

		Vec2Uniform(String uniformString) {
			super(uniformString);
		}

		public Vector2 getValue() {
			return value;
		}

		public void setValue(Vector2 value) {
			// Stores the caller's vector itself, so the two are shared until a setFrom copies
			// values into it.
			this.value = value;
		}

		@Override
		void set(ShaderProgram shader) {
			shader.setUniformf(uniformString, value);
		}

		@Override
		public void setFrom(Uniform uniformWrapper) {
			if (!(uniformWrapper instanceof Vec2Uniform)) {
				throw new GdxRuntimeException("Trying to set from a non compatible uniform");
			}

			Vec2Uniform wrapper = (Vec2Uniform) uniformWrapper;

			// Copies the components into this uniform's own vector, so the two stay independent.
			this.value.set(wrapper.value);

			super.setFrom(uniformWrapper);
		}
	}

	public static class FloatUniform extends Uniform {

		private float value;

		public float getValue() {
			return value;
		}

		public void setValue(float value) {
			this.value = value;
		}

		private FloatUniform() {
		}

		FloatUniform(String uniformString) {
			super(uniformString);
		}

		@Override
		void set(ShaderProgram shader) {
			shader.setUniformf(uniformString, value);
		}

		@Override
		public void setFrom(Uniform uniformWrapper) {
			Uniform.compatibleModelCheck(uniformWrapper, this);
			// The check above throws unless the source is a FloatUniform, so this cast succeeds.
			this.value = ((FloatUniform) uniformWrapper).value;
			super.setFrom(uniformWrapper);
		}
	}

	public static abstract class Uniform {
		/**
		 * Not persisted; setFrom copies it along with the name.
		 */
		protected transient int location;

		protected String uniformString;

		public String getUniformString() {
			return uniformString;
		}

		public void setUniformString(String uniformString) {
			this.uniformString = uniformString;
		}

		private Uniform() {
		}

		Uniform(String uniformString) {
			this.uniformString = uniformString;
		}

		/**
		 * Hook with no default work.
		 */
		void init(ShaderProgram shader) {
		}

		abstract void set(ShaderProgram shader);

		public void setFrom(Uniform uniformWrapper) {
			// Subclasses copy their value first and then call this, so the name and location
			// travel with every copy.
			this.uniformString = uniformWrapper.uniformString;
			this.location = uniformWrapper.location;
		}

		/**
		 * Passes when instance is of template's class or a subclass, e.g. a FloatUniform accepts
		 * any FloatUniform source, but a TextureUniform source throws GdxRuntimeException.
		 */
		protected static void compatibleModelCheck(final Object instance, final Object template) {
			if (!template.getClass().isInstance(instance)) {
				throw new GdxRuntimeException(
						"Set component failed. " + instance.getClass()
								+ " is not an instance of " + template.getClass());
			}
		}
	}
}
