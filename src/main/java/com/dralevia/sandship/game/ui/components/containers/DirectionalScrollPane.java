package com.dralevia.sandship.game.ui.components.containers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Scroll pane that scrolls along one axis only: horizontally when horizontal is true, else
 * vertically.
 */
public class DirectionalScrollPane extends ScrollPane {

    public DirectionalScrollPane(Actor widget, boolean horizontal) {
        super(widget);
        setScrollingDisabled(!horizontal, horizontal);
    }
}
