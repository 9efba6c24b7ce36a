/*
 * Lets a libGDX Table report fixed preferred sizes in place of its computed ones, each axis
 * switched on separately by a flag set through chaining setters that return the self-type T.
 */
package com.dralevia.sandship.game.ui.refactored.util;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class TableWithPrefSize<T extends TableWithPrefSize<T>> extends Table {

    private boolean customPrefWidth;
    private boolean customPrefHeight;
    private float prefWidth;
    private float prefHeight;

    public T setPrefSize (float width, float height) {
        prefWidth = width;
        prefHeight = height;
        customPrefWidth = true;
        customPrefHeight = true;
        // Marks the table and its parents for layout again so the new size is used; once set, a
        // custom size has no way back to the computed one.
        invalidateHierarchy();
        return (T)this;
    }

    public T setPrefWidthOnly(float width){
        prefWidth = width;
        customPrefWidth = true;
        invalidateHierarchy();
        return (T)this;
    }

    public T setPrefHeightOnly(float height){
        prefHeight = height;
        customPrefHeight = true;
        invalidateHierarchy();
        return (T)this;
    }

    @Override
    public float getPrefWidth() {
        return customPrefWidth ? prefWidth : super.getPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        return customPrefHeight ? prefHeight : super.getPrefHeight();
    }

    @Override
    public float getMinWidth() {
        // A custom width also serves as the minimum, so a layout cannot squeeze the table below
        // it.
        return customPrefWidth ? getPrefWidth() : super.getMinWidth();
    }

    @Override
    public float getMinHeight() {
        return customPrefHeight ? getPrefHeight() : super.getMinHeight();
    }
}
