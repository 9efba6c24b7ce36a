/*
 * View for the environment model whose only editor-set part is an EnvironmentShader. init
 * initializes that shader, and set applies the other view's shader state to this view's own shader
 * object. render has an empty body, so this view draws nothing through that call.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.EnvironmentModel;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.EnvironmentShader;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderFlags;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.Resources;

@ViewCompatibility(compatibleRootModelClass = EnvironmentModel.class)
public class EnvironmentView extends ViewComponent<EnvironmentModel> {

    @Deprecated
    private Array<SpriteView> tiles = new Array<>();

    @EditorProperty(description = "Shader for environment", name = "Environment shader")
    private EnvironmentShader environmentShader = new EnvironmentShader();

	/**
	 * Runtime-only flags, excluded from serialization by transient.
	 */
	private transient ShaderFlags shaderFlags = new ShaderFlags();


    @Override
    public <T extends Component> T copy() {
        return (T) new EnvironmentView();
    }

    @Override
    public void render(RenderingInterface ri, EnvironmentModel rootModel) {

    }

    @Override
    public <T extends Component> T init() {

        // Initializes only the shader and returns without calling the superclass init.
        environmentShader.init();

        return (T) this;
    }

    @Override
    public void inject(Resources resources, boolean loadAsync) {
        // Adds nothing beyond the superclass resource injection.
        super.inject(resources, loadAsync);
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        EnvironmentView view = (EnvironmentView) other;

        // Keeps this view's own shader object and applies the other view's shader state to it.
        environmentShader.set(view.environmentShader);

        return (T) this;
    }



}
