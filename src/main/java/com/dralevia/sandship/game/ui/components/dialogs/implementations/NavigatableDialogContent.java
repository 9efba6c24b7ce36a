/*
 * An abstract Table whose subclasses must each supply an InternationalLabel to serve as their
 * title.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;

public abstract class NavigatableDialogContent extends Table {
    public abstract InternationalLabel getTitleLabel();
}
