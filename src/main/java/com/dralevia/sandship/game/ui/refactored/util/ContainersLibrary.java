/*
 * Builds the containers used by the left-hand HUD panel. PanelContainer is a table with a tiled,
 * translucent background and a preferred size. DraggableContainer is a clipped table with a handle
 * at its right edge: dragging the handle resizes the table, and tapping it toggles the expanded
 * warehouse or hides the left panel. Width changes pass through sizeChanged, which keeps the
 * handle at the top-right corner and feeds the width ratio to the resize button, while
 * resizeDropListener is told about oversize drags and drops. setToExpandedView and
 * setToDefaultView rebuild the children, swapping the title bar and handle for a close button that
 * shares the same drag listener.
 */
package com.dralevia.sandship.game.ui.refactored.util;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.game.ui.refactored.leftpanel.MaterialsPage;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ContainersLibrary {

    public static class PanelContainer extends TableWithPrefSize<PanelContainer> {

        public PanelContainer() {
            // The region is wrapped in RepeatableDrawable, which tiles it across the bounds and
            // casts it to SpriteDrawable, so obtainBackground must return a SpriteDrawable here or
            // the constructor throws.
            Drawable back = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_CELL, Palette.Opacity.OPACITY_20);
            this.setBackground(new RepeatableDrawable(back));
        }

        /**
         * Builds a demo layout: a table padded by 40 with a frame background, holding a 756x944
         * PanelContainer in one row and a text button in the next.
         */
        public static Table RESEARCH_PANEL_TEST() {
            Table container = new Table();
            container.pad(40, 40, 40, 40);
            container.defaults().space(40);
            container.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10));
            container.top();
            PanelContainer newPanel = new PanelContainer().setPrefSize(756, 944);

            Actor buttonTest = ButtonsLibrary.TextButton.TEXT_VALUE("toggle highlight");
            buttonTest.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                }
            });

            container.add(newPanel);
            container.row();
            container.add(buttonTest);

            return container;
        }
    }

    /**
     * maxWidth and expandPoint are plain floats that start at 0, so callers must set them; with
     * maxWidth left at 0 every drag clamps the width to 0.
     */
    public static class DraggableContainer extends Table {

        /**
         * Set by setToExpandedView and cleared by setToDefaultView; while it is true, a tap on the
         * handle or the close button closes the expanded warehouse instead of opening it.
         */
        private boolean expadned = false;

        private float expandPoint;
        private float maxWidth;

        public float getMaxWidth() {
            return maxWidth;
        }

        public void setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
        }

        public float getExpandPoint() {
            return expandPoint;
        }

        public void setExpandPoint(float expandPoint) {
            this.expandPoint = expandPoint;
        }

        public ButtonsLibrary.InterpolatingResizeButton getResizeButton() {
            return resizeButton;
        }

        private final Table topTable;
        private final Table contentTable;

        public Table getContentTable() {
            return contentTable;
        }

        private final InternationalLabel titleLabel;
        private final ClickListener dragListener;

        private final Group buttons;

        /**
         * Optional: every use checks it for null, so drags still resize the table when no listener
         * is set.
         */
        ResizeDropListener resizeDropListener;
        private final ButtonsLibrary.InterpolatingResizeButton resizeButton;
        private ShapeRenderer shapeRenderer;

        public void setResizeDropListener(ResizeDropListener resizeDropListener) {
            this.resizeDropListener = resizeDropListener;
        }

        /**
         * onOverSized fires on each drag step whose unclamped width passes expandPoint; onDropped
         * fires once on release, unless the release hides the panel.
         */
        public interface ResizeDropListener {
            void onDropped(float width);

            void onOverSized(float width);
        }

        public DraggableContainer() {

            this.setBackground(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.LEFT_MENU_EXPANDABLE));
            this.padRight(8);
            this.padTop(4);
            this.padBottom(4);
            this.top().left();
            // Clips children to the table's bounds, so content wider than the current width is cut
            // off while the table shrinks.
            this.setClip(true);

            topTable = new Table();
            contentTable = new Table();

            this.add(topTable).height(92).growX();
            this.row();
            this.add(contentTable).grow();

            titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "TITLE");
            titleLabel.setAlignment(Align.center);
            titleLabel.toUpperCase();
            topTable.add(titleLabel).padRight(30).growX();

            // Shared by the handle image and the expanded close button, so both tell a tap from a
            // drag in the same way: a horizontal move of more than 3 px from the press point
            // counts as a drag.
            dragListener = new ClickListener() {

                private float touchDownX;
                private boolean dragged;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    touchDownX = x;
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    if (Math.abs(touchDownX - x) > 3f) {
                        dragged = true;
                        // The handle lives in buttons, which sizeChanged keeps 95 px from the
                        // right edge, so x moves along with the edge; adding x - touchDownX makes
                        // the edge follow the pointer. For example, width 540, grab at x 30 and
                        // pointer now at 50 gives 560.
                        float expectedWidth = DraggableContainer.this.getWidth() + x - touchDownX;


                        // This is reported before the clamp below, so the listener sees the width
                        // that was asked for, even past maxWidth; with expandPoint left at 0,
                        // every drag step fires it.
                        if (expectedWidth > expandPoint && resizeDropListener != null) {
                            resizeDropListener.onOverSized(expectedWidth);
                        }

                        // Only an upper clamp: a drag can shrink the table below its minimum
                        // width, and touchUp relies on that to decide whether to hide the panel.
                        if (expectedWidth > maxWidth) {
                            expectedWidth = maxWidth;
                        }

                        DraggableContainer.this.setWidth(expectedWidth);

                        // check glossary dialog state
                        if (Sandship.API().UIController().Dialogs().getGlossaryDetailsDialog().isShown()) {
                            // Runs on every resize step while the glossary details dialog is
                            // shown, so its moveDialog keeps pace with each width change.
                            Sandship.API().UIController().Dialogs().getGlossaryDetailsDialog().moveDialog();
                        }

                    }
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);

                    if (dragged) {
                        // Reset first so that the next press starts out as a tap.
                        dragged = false;
                        // Dropping more than 75 px below the minimum width hides the panel: with a
                        // minimum of 400, a release at 320 hides it, while a release at 330
                        // reports onDropped instead.
                        if (DraggableContainer.this.getWidth() < DraggableContainer.this.getMinWidth() - 75f) {
                            hideLeftPanel();
                        } else if (resizeDropListener != null) {
                            float expectedWidth = DraggableContainer.this.getWidth() + x - touchDownX;
                            resizeDropListener.onDropped(expectedWidth);
                        }
                    } else {
                        // A tap with no drag. In expanded view it closes the warehouse; otherwise
                        // it opens the extended warehouse only when MaterialsPage is selected, and
                        // hides the panel from any other page.
                        if (expadned) {
                            closeExpandedPanel();
                        } else {
                            LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
                            if (leftPanel.getSelectedPage() instanceof MaterialsPage) {
                                leftPanel.openExtendedWarehousePage();

                            } else {
                                hideLeftPanel();
                            }
                        }
                    }
                }
            };

            buttons = new Group();
            // Without transform, the group draws its children offset by its own position and needs
            // no matrix flush, but it ignores scale and rotation.
            buttons.setTransform(false);


            resizeButton = new ButtonsLibrary.InterpolatingResizeButton();
            // Disabled so that touches pass through to the invisible 75x75 image beneath it, which
            // carries dragListener; the button only shows the transition value set in sizeChanged.
            resizeButton.setTouchable(Touchable.disabled);
            resizeButton.discretize(true);
            Image image = new Image();
            image.setSize(75, 75);
            image.addListener(dragListener);

            buttons.addActor(image);

            buttons.addActor(resizeButton);

            // Centres the button on the image; for example, a 40-wide button lands at x 17.5.
            resizeButton.setX(image.getWidth() / 2 - resizeButton.getWidth() / 2);
            resizeButton.setY(image.getHeight() / 2 - resizeButton.getHeight() / 2);


            // Added as a free actor rather than a cell, so table layout ignores it and sizeChanged
            // places it instead.
            this.addActor(buttons);

        }

        public void setToExpandedView() {
            this.expadned = true;
            // clearChildren also removes buttons, so only the content and a new close button
            // remain; each call adds a fresh button, and the clearChildren in setToDefaultView
            // removes it.
            this.clearChildren();
            this.add(contentTable).grow();
            ExtendedWarehouseCloseButton button = new ExtendedWarehouseCloseButton();
            // Uses the same listener as the handle, so a tap here, with expadned true, closes the
            // expanded warehouse, and a drag here resizes the table.
            button.addListener(dragListener);
            this.addActor(button);
        }


        private class ExtendedWarehouseCloseButton extends Table {

            public ExtendedWarehouseCloseButton() {
                Image icon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_WAREHOUSE_FULLSCREEN, Palette.Opacity.OPACITY_70));
                icon.setOrigin(Align.center);
                // Mirrors the icon horizontally around its centre origin.
                icon.setScaleX(-1);
                icon.setScaling(Scaling.fit);
                this.add(icon);
                this.setSize(36, 36);
                this.setTouchable(Touchable.enabled);
            }

            @Override
            public Actor hit(float x, float y, boolean touchable) {
                // Making this button easier to hit by extending the hit area by 35 on every side
                if (touchable && this.getTouchable() == Touchable.disabled) {
                    return null;
                } else if (x < -35 || x >= this.getWidth() + 35 || y < -35 || y >= this.getHeight() + 35) {
                    return null;
                } else {
                    return this;
                }
            }

            @Override
            public void act(float delta) {
                super.act(delta);
                DraggableContainer extendedContentContainer = DraggableContainer.this;
                // Recomputed every frame so the button stays 30 from the right edge and 47 from
                // the top edge while the container resizes.
                float x = extendedContentContainer.getWidth() - this.getWidth() - 30f;
                float y = extendedContentContainer.getHeight() - this.getHeight() - 47f;
                this.setPosition(x, y);
            }


        }

        public void setToDefaultView() {
            this.expadned = false;

            // Rebuilds the same cells as the constructor and adds back the handle group that
            // setToExpandedView removed.
            this.clearChildren();
            this.add(topTable).height(92).growX();
            this.row();
            this.add(contentTable).grow();

            this.addActor(buttons);
        }

        private void hideLeftPanel() {
            LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
            leftPanel.hide(true);
        }

        private void closeExpandedPanel() {
            LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
            leftPanel.hideExpandedWarehouse(false, false);
        }


        @Override
        protected void sizeChanged() {
            super.sizeChanged();

            // Keeps the 75x75 handle 20 from the right edge and 10 from the top.
            buttons.setPosition(
                    this.getWidth() - 75 - 20,
                    this.getHeight() - 75 - 10
            );

            // Maps the width onto 0..1 between the minimum width and maxWidth: with a minimum of
            // 400 and a max of 900, a width of 650 gives 0.5. maxWidth must differ from the
            // minimum width for the result to be finite.
            resizeButton.setTransition((this.getWidth() - this.getMinWidth()) / (this.maxWidth - this.getMinWidth()));
        }


        public void setTitle(InternationalString string) {
            // Wrapping is switched on, then parameter 0 of the TEXT_VALUE label is replaced; the
            // constructor filled that parameter with TITLE.
            titleLabel.setWrap(true);
            titleLabel.updateParamObject(string, 0);
        }

        public void widthTo(float width, boolean animated) {
            // Widths below the minimum are raised to it. The animated path clears all running
            // actions, including a closeAnimation move, before starting a 0.2 s circle size-to.
            if (width < getMinWidth()) width = getMinWidth();
            if (animated) {
                this.clearActions();
                this.addAction(Actions.sizeTo(width, this.getHeight(), 0.2f, Interpolation.circle));
            } else
                this.setWidth(width);
        }

        public void widthTo(float width, float duration, Interpolation interpolation) {
            // Applies the same clamp and action clearing as widthTo(float, boolean), but with a
            // duration and interpolation chosen by the caller.
            if (width < getMinWidth()) width = getMinWidth();
            this.clearActions();
            this.addAction(Actions.sizeTo(width, this.getHeight(), duration, interpolation));
        }

        public void closeAnimation(float x, float y, float duration) {
            // Clears no actions, so it can run alongside a size action that is already running.
            this.addAction(Actions.moveTo(x, y, duration, Interpolation.swingIn));
        }

        /**
         * Sets maxWidth to 900 and height to 1000, but leaves width and expandPoint at their
         * defaults.
         */
        public static DraggableContainer LEFT_PANEL_DRAGGABLE_CONTAINER() {
            DraggableContainer container = new DraggableContainer();

            container.setMaxWidth(900f);
            container.setHeight(1000);
            return container;
        }

        /**
         * Wraps a 540x1000 container in a group sized to match it; the group keeps those initial
         * bounds when later drags change the container's width.
         */
        public static Group LEFT_PANEL_DRAGGABLE_CONTAINER_IN_A_GROUP() {
            Group group = new Group();

            DraggableContainer draggableContainer = LEFT_PANEL_DRAGGABLE_CONTAINER();
            draggableContainer.setSize(540, 1000);

            group.addActor(draggableContainer);

            group.setSize(draggableContainer.getWidth(), draggableContainer.getHeight());

            return group;
        }
    }


}
