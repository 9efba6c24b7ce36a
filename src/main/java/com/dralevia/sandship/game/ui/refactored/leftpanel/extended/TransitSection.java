/*
 * Builds the in-transit resource section for the temporary warehouse. Its header holds a title and
 * a lock toggle, and its body holds a scrollable list of pooled material widgets above a claim
 * button. Selecting a widget refreshes the lock toggle from the player's lock state for that item,
 * and clicking the toggle sends the selected item to the section listener as a lock command. Each
 * widget gets an upgrade click handler and is registered with the drag-and-drop system as a
 * source, so transit items can be dragged onto target groups.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel.extended;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.containers.DynContainer;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class TransitSection extends ResourceSection<TransitMaterialWidget>{

    private LockButton lockButton;
    private ButtonsLibrary.TextButton claimButton;
    /**
     * Scroll Y captured at touch-down, compared in cancelTouchFocus to tell a scroll gesture from
     * a tap on a child widget.
     */
    private float scrollpaneScrollYPos;


    public ButtonsLibrary.TextButton getClaimButton() {
        return claimButton;
    }

    public LockButton getLockButton() {
        return lockButton;
    }

    public TransitSection () {
        super(WarehouseType.TEMPORARY);
        // The pool reuses transit widgets and creates a new TransitMaterialWidget only when it has
        // none free; it is assigned before build() so it already exists during construction.
        widgetPool = new Pool<TransitMaterialWidget>() {
            @Override
            protected TransitMaterialWidget newObject() {
                return new TransitMaterialWidget();
            }
        };
        build();
    }

    @Override
    public Table makeHeader () {
        Table headerLayer = new Table();
        // header
        final BaseLabel headerLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE,  I18NKeys.INTRANSIT);
        headerLabel.toUpperCase();
        headerLayer.add(headerLabel).padLeft(15).left().expandX();

        // lockButton is assigned only here, so updateLockButton and the getter give null until the
        // header has been made.
        headerLayer.add(lockButton = new LockButton()).width(172).height(66).padRight(38).right();

        lockButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // With no listener or nothing selected the click does nothing.
                if(listener != null && selected != null) {
                    listener.setLockCommand(selected);
                }
            }
        });

        return headerLayer;
    }

    /**
     * A locked item shows the button in its disabled form (UNLOCK label, unlock icon), and an
     * unlocked one shows LOCK; with no selection the button keeps whatever state it had.
     */
    public void updateLockButton () {
        if (selected != null) {
            if (Sandship.API().Player().isWarehouseItemLocked(selected)) {
                lockButton.disable();
            } else {
                lockButton.enable();
            }
        }
    }

    @Override
    public Table makeBody () {
        Table bodyLayer = new Table();

        widgetContainer = new DynContainer<>(20, 20, 615, 112);
        widgetContainer.setDefaultSorter(comparator);
        widgetContainer.setWidgetOverlayPercent(0.9f);
        // The pane reports height 0 when the container has no widgets, so the empty section
        // collapses; otherwise it is clamped to the content height, for example content 224 high
        // in a 500-high slot gives 224.
        ScrollPane scrollPane = new ScrollPane(widgetContainer) {
            @Override
            public float getHeight () {
                if (widgetContainer.getChildren().size == 0) return 0;
                return Math.min(widgetContainer.getHeight(), super.getHeight());
            }

            @Override
            public float getPrefHeight () {
                return widgetContainer.getHeight();
            }

            @Override
            public void cancelTouchFocus () {
                // Touch focus is cancelled only once the list has moved more than 50 px since
                // touch-down: from scrollY 100, a move to 130 (difference 30) keeps focus so a
                // child still gets its click, but 160 (difference 60) cancels it.
                if (Math.abs(getScrollY() - scrollpaneScrollYPos) > 50) {
                    super.cancelTouchFocus();
                }
            }
        };
        scrollPane.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Records the starting scroll position for the threshold check in
                // cancelTouchFocus.
                scrollpaneScrollYPos = scrollPane.getScrollY();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        bodyLayer.add(scrollPane).top().expand().growX().padRight(5).padBottom(20).row();
        // Overscroll off and horizontal scrolling disabled, leaving plain vertical scrolling.
        scrollPane.setOverscroll(false, false);
        scrollPane.setScrollingDisabled(true, false);

        bodyLayer.add(claimButton = ButtonsLibrary.TextButton.CLAIM()).width(615).height(82).pad(20).padBottom(24).padTop(0).expandX().left();

        bodyLayer.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // A click on the body clears the selection unless the event was already cancelled
                // by another handler.
                if(event.isCancelled()) return;
                resetSelection();
            }
        });
        return bodyLayer;
    }

    @Override
    protected void selectItem (SectionResourceWidget widget) {
        // The base selection runs first because updateLockButton reads selected.
        super.selectItem(widget);
        updateLockButton();
    }

    @Override
    protected void setListenersTo (final TransitMaterialWidget widget) {
        super.setListenersTo(widget);

        widget.getUpgradeButton().addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Only the first pointer triggers an upgrade, so extra touches in a multi-touch
                // gesture are ignored.
                if(event.getPointer() != 0) return;
                listener.upgradeCommand(widget.getComponentID());
            }
        });

        // Links the widget to the possible target group, gives it the shared payload actor and
        // registers it as a drag source; this runs for every widget passed in.
        widget.registerPossibleTargetGroup(possibleTarget.getGroupingTarget());
        widget.setPayloadActor(dragAndDropPayloadActor);
        Sandship.API().DragAndDrop().registerSource(widget);
    }

    @Override
    protected DynamicMaterialDragPayload makeDragPayloadActor () {
        // The payload is built from new widgets, one transit and one storage, kept apart from the
        // pooled list widgets.
        return new DynamicMaterialDragPayload(new TransitMaterialWidget(), new StorageMaterialWidget());
    }

    @Override
    public <T> void onSourceStartDrag () {

    }

    @Override
    public <T> void onSourceStopDrag () {

    }

    @Override
    public <T> void overTargetExit () {

    }

    /**
     * Header toggle whose label and icon swap between a lock form (enable) and an unlock form
     * (disable); both drawables are obtained once in the constructor.
     */
    public class LockButton extends PanelButton {
        private InternationalLabel enabledLabel;
        private InternationalLabel disabledLabel;
        private Drawable lockIcon;
        private Drawable unlockIcon;

        private Image icon;

        public LockButton() {
            super(I18NKeys.LOCK);
            enabledLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.LOCK);
            enabledLabel.toUpperCase();
            disabledLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.UNLOCK);
            disabledLabel.toUpperCase();

            lockIcon = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_LOCK_SMALL, Palette.MainUIColour.LIGHT_BLUE);
            unlockIcon = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_UNLOCK_SMALL, Palette.MainUIColour.LIGHT_BLUE);
        }

        @Override
        protected Actor getIcon () {
            // Each call makes a new Image and keeps it in icon; enable and disable swap that
            // image's drawable, so they depend on getIcon having run.
            icon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_LOCK_SMALL, Palette.MainUIColour.LIGHT_BLUE));
            return icon;
        }

        public void enable () {
            // The stack is cleared first so only one label shows at a time.
            labelsStack.clear();
            icon.setDrawable(lockIcon);
            labelsStack.add(enabledLabel);
        }
        public void disable () {
            labelsStack.clear();
            icon.setDrawable(unlockIcon);
            labelsStack.add(disabledLabel);
        }
    }
}
