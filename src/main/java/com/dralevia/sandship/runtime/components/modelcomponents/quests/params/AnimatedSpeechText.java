/*
 * Holds an animation name and a localized text as editor-exposed properties of a model component.
 * It supports the component copy cycle: copy creates a fresh instance with default values, and set
 * then pulls both fields from another instance of the same class.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.params;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class AnimatedSpeechText extends ModelComponent {

    @EditorProperty(description = "animation", name = "animation")
    private String animation = "";

    @EditorProperty (description = "text", name = "text")
    private InternationalString text = new InternationalString();

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public InternationalString getText() {
        return text;
    }

    public void setText(InternationalString text) {
        this.text = text;
    }

    @Override
    public <T extends Component> T copy() {
        return (T)new AnimatedSpeechText();
    }

    @Override
    public  <T extends Component> T set(T b) {
        // The base state is copied first; only after the compatibility check is the argument cast
        // and read.
        super.set(b);
        compatibleModelCheck(b, this);
        // Throws ClassCastException if the argument is not an AnimatedSpeechText.
        AnimatedSpeechText copyTarget = (AnimatedSpeechText) b;
        this.animation = copyTarget.animation;
        // Keeps this component's own InternationalString instance and calls set on it, rather than
        // taking the other component's object.
        this.text.set(copyTarget.text);
        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

}
