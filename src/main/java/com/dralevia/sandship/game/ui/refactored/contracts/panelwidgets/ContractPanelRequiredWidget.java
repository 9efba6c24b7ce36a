/*
 * Shows what a contract needs before it starts and a transporter panel once it is under way,
 * stacked in the same bounds so that visibility decides which one shows. updateFromContract passes
 * the model to both layers. When the contract is NOT_STARTED, the item table fills its slots and
 * the transporter is hidden. When it is STARTED or COMPLETED, the item table hides and the
 * transporter shows. sendAnimation shrinks and fades the item table while the transporter plays
 * its start clip. Material change events and a remaining-time provider are forwarded to the
 * matching child, so the slot counts and the time bar stay current.
 */
package com.dralevia.sandship.game.ui.refactored.contracts.panelwidgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.RepeatableDrawable;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ContractPanelRequiredWidget extends Stack {

    private static final Logger logger = LoggerFactory.getLogger(ContractPanelRequiredWidget.class);

    /**
     * Field initializers run before the constructor body, so this table exists when the
     * constructor adds it first; that places it beneath the transporter in the stack's draw order.
     */
    private RequiredItemsWidget requiredItemsWidget = RequiredItemsWidget.MAKE();
    private TransporterWidget transporterWidget;


    public ContractPanelRequiredWidget() {
        add(requiredItemsWidget);
        transporterWidget = TransporterWidget.MAKE();
        add(transporterWidget);
    }


    public void updateFromContract(ContractModel contractModel) {
        requiredItemsWidget.updateFromModel(contractModel);
        transporterWidget.updateFromModel(contractModel);
    }

    public void sendAnimation() {
        requiredItemsWidget.sendAnimation();
        transporterWidget.sendAnimation();
    }

    public void completeAnimation() {

    }

    /**
     * Resets only the item table's scale, alpha and visibility; the transporter's visibility stays
     * as updateFromContract last set it.
     */
    public void setInitialState() {
        requiredItemsWidget.setInitialState();
    }

    public void onMaterialUpdate(MaterialChangeEvent event) {
        requiredItemsWidget.onMaterialUpdate(event);
    }

    public void updateFromProvider(WidgetsLibrary.RemainingTimeProvider remainingTimeProvider) {
        // Reads the nested widget's private field directly, which an enclosing class may do; the
        // provider drives the bar along the transporter's bottom edge.
        transporterWidget.progressBar.updateFromProvider(remainingTimeProvider);
    }


    /**
     * Lays out a label spanning three columns above one row of three item slots; it is hidden or
     * animated away once the contract starts.
     */
    private static class RequiredItemsWidget extends Table {

        /**
         * Kept so that onMaterialUpdate can check later events against this contract's cost; it
         * stays null until the first updateFromModel.
         */
        private ContractModel contractModel;
        private final float animationDuration = 0.2f;
        private final Interpolation interpolation = Interpolation.fade;

        /**
         * The slot count is fixed at three, and updateFromModel refuses any cost with more
         * required items than this.
         */
        private ItemsLibrary.ItemSlotWidget[] slots = new ItemsLibrary.ItemSlotWidget[]{
                ItemsLibrary.ItemSlotWidget.MAKE(),
                ItemsLibrary.ItemSlotWidget.MAKE(),
                ItemsLibrary.ItemSlotWidget.MAKE()
        };


        private RequiredItemsWidget() {

            defaults().space(12);
            //Label and Slots
            {
                Label requiredLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.REQUIRED);
                requiredLabel.setAlignment(Align.bottom);
                // colspan(3) centres the label over the row of three slots added after row().
                add(requiredLabel).colspan(3);

                row();

                for (ItemsLibrary.ItemSlotWidget slot : slots) {
                    slot.setWidget(ItemsLibrary.ContractUniversalItemWidget.MAKE());
                    add(slot);
                }
            }
        }


        /**
         * Recentres the origin after each layout, so the scaleTo in sendAnimation shrinks toward
         * the middle rather than toward the bottom-left corner, where a scene2d actor's origin
         * otherwise sits.
         */
        @Override
        public void layout() {
            super.layout();
            validateActors();
        }

        private void validateActors() {
            setOrigin(getWidth() / 2, getHeight() / 2);
        }

        private void updateFromModel(ContractModel contractModel) {
            this.contractModel = contractModel;

            switch (contractModel.getState()) {
                case NOT_STARTED -> {
                    final ObjectMap<ComponentID, Integer> requiredItems = contractModel.getCost().getNewComponentsRequired();
                    // With four or more required items this logs and returns, leaving the slots
                    // and visibility as they were before the call.
                    if (requiredItems.size > slots.length) {
                        logger.error("Contract " + contractModel.getComponentID().getIdName() + " has more than 3 required items.");
                        return;
                    }

                    // Slots are filled in the map's iteration order; with two required items,
                    // slots 0 and 1 are activated and the loop below deactivates slot 2.
                    int i = 0;
                    for (ObjectMap.Entry<ComponentID, Integer> entry : requiredItems) {
                        final ItemsLibrary.ItemSlotWidget componentIDSlot = slots[i++];
                        ItemsLibrary.ContractUniversalItemWidget widget = (ItemsLibrary.ContractUniversalItemWidget) componentIDSlot.getWidget();
                        widget.setComponentID(entry.key);
                        // Each slot shows the amount held in the permanent warehouse against the
                        // amount the contract needs.
                        widget.updateLayoutForValues(Sandship.API().Player().getWarehouse().getMaterialAmount(entry.key, WarehouseType.PERMANENT), entry.value);
                        componentIDSlot.activate();
                    }

                    for (int j = requiredItems.size; j < slots.length; j++) {
                        slots[j].deactivate();
                    }

                    // Restores full scale, alpha and visibility in case an earlier sendAnimation
                    // left the table shrunk and hidden.
                    setInitialState();
                }
                case STARTED, COMPLETED -> {
                    // Hides the table at once, with no animation, when the contract is shown
                    // already started or completed.
                    setNotActiveState();
                }
            }
        }

        private void sendAnimation() {
            // Cancels any running action first; a Group's scale only affects how its children are
            // drawn while transform is on, so transform is enabled before scaling.
            clearActions();
            setTransform(true);
            addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.scaleTo(0, 0, animationDuration, interpolation),
                            Actions.fadeOut(animationDuration, interpolation)
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after the 0.2 s shrink and fade; transform is switched back off
                            // and the table hidden, so only setInitialState brings it back.
                            setTransform(false);
                            setVisible(false);
                        }
                    })
            ));
        }

        /**
         * Undoes each change that sendAnimation makes: pending actions, transform, visibility,
         * scale and alpha.
         */
        private void setInitialState() {
            clearActions();
            setTransform(false);
            setVisible(true);
            setScale(1);
            getColor().a = 1;
        }

        private void setNotActiveState() {
            setVisible(false);
        }

        private void onMaterialUpdate(MaterialChangeEvent event) {
            // Events that arrive before any contract is set, or for materials this contract does
            // not need, are ignored.
            if (contractModel == null) return;

            final ComponentID materialId = event.getMaterialId();
            ObjectMap<ComponentID, Integer> newComponentsRequired = contractModel.getCost().getNewComponentsRequired();

            if (!newComponentsRequired.containsKey(materialId)) return;

            for (ItemsLibrary.ItemSlotWidget slot : slots) {
                // Stops at the first slot that has no widget; every slot with a matching component
                // ID gets the new permanent amount and the required count.
                if (slot.getWidget() == null) break;
                ItemsLibrary.ContractUniversalItemWidget widget = (ItemsLibrary.ContractUniversalItemWidget) slot.getWidget();
                if (materialId.equals(widget.getComponentID())) {
                    widget.updateLayoutForValues(Sandship.API().Player().getWarehouse().getPermItemAmount(materialId), newComponentsRequired.get(materialId));
                }
            }
        }

        private static RequiredItemsWidget MAKE() {
            return new RequiredItemsWidget();
        }
    }


    /**
     * The layers are drawn back to front: translucent backdrop, repeating vertical line, orange
     * frame, then the content with the transporter skeleton and, along its bottom, the time bar.
     */
    private static class TransporterWidget extends Table {

        /**
         * Holds the skeleton as a free actor and the progress bar as a laid-out cell, on top of
         * the three background layers.
         */
        private final Table contentTable;
        private final SkeletonActor transportSkeleton;
        private final WidgetsLibrary.ProgressWidgetWithPointer progressBar;

        private TransporterWidget() {
            final Table table = this;
            // Pads 20 at the top, 36 on each side and 0 at the bottom.
            table.pad(20, 36f, 0, 36f);

            {
                final Stack stack = new Stack();

                // Backdrop
                final Table backdrop = new Table();
                backdrop.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_70, Palette.MainUIColour.BLACK));
                stack.add(backdrop);

                //Line
                final Table line = new Table();
                line.setBackground(new RepeatableDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_VERTICAL_LINE, Palette.Opacity.OPACITY_40, Palette.MainUIColour.DARK_ORANGE)));
                stack.add(line);

                //Top Frame
                final Table topFrame = new Table();
                topFrame.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10, Palette.MainUIColour.DARK_ORANGE));
                stack.add(topFrame);

                // Content
                contentTable = new Table();

                stack.add(contentTable);
                {

                    transportSkeleton = new SkeletonActor(UICatalogue.Regions.Animation.TRANSPORTER_SKELETON);
                    transportSkeleton.getState().setAnimation(0, "idle", true);
                    // addActor rather than add, so the table never lays the skeleton out; layout()
                    // places it by hand instead.
                    contentTable.addActor(transportSkeleton);
                }

                progressBar = WidgetsLibrary.ProgressWidgetWithPointer.MAKE_FOR_TRANSPORTER(Palette.MainUIColour.DARK_ORANGE, Palette.MainUIColour.COMMON);
                // expand().bottom() pushes the bar to the bottom of the content area, and growX
                // stretches it across the width, less the 20 padding.
                contentTable.add(progressBar).expand().bottom().growX().pad(20);

                table.add(stack).grow();
            }
        }

        @Override
        public void layout() {
            super.layout();

            // The coordinates are in contentTable's space, so after each layout the skeleton sits
            // at the centre of the content area.
            transportSkeleton.setX(contentTable.getWidth() / 2f);
            transportSkeleton.setY(contentTable.getHeight() / 2f);
        }

        /**
         * Hidden before the contract starts; shown once it is STARTED or COMPLETED.
         */
        private void updateFromModel(ContractModel model) {

            switch (model.getState()) {
                case NOT_STARTED: {
                    setVisible(false);
                    break;
                }
                case COMPLETED: {
                    setVisible(true);
                    break;
                }
                case STARTED: {
                    setVisible(true);
                    break;
                }
            }
        }

        private void sendAnimation() {

            setVisible(true);
            // Plays "start" once on track 0, then queues the looping "idle" on the same track so
            // that it follows the start clip.
            transportSkeleton.getState().setAnimation(0, "start", false);
            transportSkeleton.getState().addAnimation(0, "idle", true, 0);
        }

        private static TransporterWidget MAKE() {
            return new TransporterWidget();
        }
    }

}
