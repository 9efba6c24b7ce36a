/*
 * Base for research rewards. Each subclass holds the data for one kind of reward and, when unlock
 * is called with the event module, fires an event of its own type. set copies editable values from
 * another instance of the same class, and each subclass calls this version first so the shared
 * icon is copied. copy only creates a blank instance, so a copy followed by set gives a full
 * duplicate.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.research;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

@ComponentProperty(isAbstract = true)
public class ResearchUnlock extends ModelComponent {

    @EditorProperty(description = "SCREEN_SPACE Icon", name = "SCREEN_SPACE Icon")
    public UIResourceDescriptor uiIcon = new UIResourceDescriptor();

    @Deprecated
    public InternationalString displayName = new InternationalString();

    public UIResourceDescriptor getUiIcon() {
        return uiIcon;
    }

    public void setUiIcon(UIResourceDescriptor uiIcon) {
        this.uiIcon = uiIcon;
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);
        ResearchUnlock researchUnlock = (ResearchUnlock)component;
        uiIcon.set(researchUnlock.uiIcon);

        return (T) this;
    }

    @Override
    public <T extends Component> T copy () {
        ResearchUnlock researchUnlock = new ResearchUnlock();
        return (T) researchUnlock;
    }

    @Override
    public <T extends Component> T init () {
        return (T) this;
    }

    public void unlock (EventModule events) {

    }

}
