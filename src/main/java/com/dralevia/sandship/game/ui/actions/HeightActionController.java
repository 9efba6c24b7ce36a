/*
 * Shows and hides a widget that already sits in a cell of a parent table. It runs a HeightAction
 * on the parent for the cell's height and fades the widget's alpha with actions on the widget
 * itself. Each call resets both animations to a fixed start state, so calling show or hide
 * mid-animation restarts instead of continuing. The optional listener fires only after the fade
 * ends.
 */
package com.dralevia.sandship.game.ui.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class HeightActionController<T extends Table> {

    public interface WidgetActionListener {
        void onShow();
        void onHide();
    }

    private WidgetActionListener widgetActionListener;

    private float animationDuration = 0.2f;
    private float fadeInAnimation = 0.2f;
    private float fadeOutAnimation = 0.2f;

    private T widget;
    private Table parentTable;
    private Cell<T> widgetCell; // container

    /**
     * One instance is reused for every show and hide; it is reset and reconfigured each time, and
     * removed from the parent before being re-added so it is never queued twice.
     */
    private HeightAction heightAction = new HeightAction<>();

    public HeightActionController(final T widget, Table parentTable) {

        this.widget = widget;
        this.parentTable = parentTable;
        // Table.getCell returns null when the widget is not in one of the parent's cells, so the
        // widget must be added first.
        widgetCell = parentTable.getCell(this.widget);
        if(widgetCell == null) {
            throw new GdxRuntimeException("Please add widget to parent wherever you want and then only come back.");
        }
    }

    public void setFadeOutAnimation(float fadeOutAnimation) {
        this.fadeOutAnimation = fadeOutAnimation;
    }

    public void setWidgetActionListener(WidgetActionListener widgetActionListener) {
        this.widgetActionListener = widgetActionListener;
    }

    public void setWidgetCell(Cell<T> widgetCell) {
        this.widgetCell = widgetCell;
    }

    public void showWidget() {
        heightAction.reset();
        heightAction.setTarget(widget.getPrefHeight());
        // The cell is collapsed to zero before the action is added, so showing always begins from
        // a closed cell.
        widgetCell.height(0f);
        heightAction.setDuration(animationDuration);
        heightAction.setInterpolation(Interpolation.fastSlow);
        heightAction.setTarget(widgetCell);
        // Only this controller's previous height animation is removed from the parent table.
        parentTable.removeAction(heightAction);
        parentTable.addAction(heightAction);

        // Drops an unfinished hide sequence whose callback would otherwise make the widget
        // invisible and fire onHide after this show.
        widget.clearActions();
        // fadeIn starts from the actor's current alpha, so alpha is forced to 0 to fade from fully
        // transparent.
        widget.getColor().a = 0f;
        widget.setVisible(true);
        widget.addAction(Actions.sequence(
                Actions.fadeIn(fadeInAnimation, Interpolation.slowFast),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if(widgetActionListener != null) {
                            widgetActionListener.onShow();
                        }

                    }
                })
        ));
    }

    public void hideWidget() {
        heightAction.reset();
        heightAction.setTarget(0f);
        // Mirror of showWidget: the cell starts at the widget's full preferred height and the
        // action's height target is 0.
        widgetCell.height(widget.getPrefHeight());
        heightAction.setDuration(animationDuration);
        heightAction.setInterpolation(Interpolation.slowFast);
        heightAction.setTarget(widgetCell);
        parentTable.removeAction(heightAction);
        parentTable.addAction(heightAction);

        widget.clearActions();
        widget.addAction(Actions.sequence(
                Actions.fadeOut(fadeOutAnimation, Interpolation.fastSlow),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        widget.setVisible(false);
                        if(widgetActionListener != null) {
                            widgetActionListener.onHide();
                        }
                    }
                })
        ));

    }

    /**
     *
     * @return true if is being shown, false otherwise (is hidden)
     */
    public boolean isWidgetShown() {
        // Reads the cell's height, not the widget's visibility, so right after hideWidget this
        // still returns true.
        return widgetCell.getPrefHeight() > 0;
    }

}
