/*
 * Builds a full-screen tabbed dialog with three rows: a top row with a back button and a cell that
 * borrows the HUD's top UI bar, a navigation row holding the subclass's tabbed menu, and a pager
 * filling the rest. Picking a tab clears keyboard focus, switches the pager, refreshes the menu
 * and remembers the index for selectLastOpenedPage. beginShow hides the rest of the UI, stretches
 * the dimming background left over the left panel menu, attaches the top bar and fires an opened
 * event. beginHide undoes this once, guarded by isOpen, and removes the dialog after its hide
 * action.
 */
package com.dralevia.sandship.game.ui.components.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.TopUIBar;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.pages.FullScreenDialogPager;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.ui.FullScreenDialogClosedEvent;
import com.dralevia.sandship.runtime.events.ui.FullScreenDialogOpenedEvent;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public abstract class FullscreenDialog extends BaseDialog implements EventListener {
    private TopUIBar topUIBar;

    protected Table container;
    protected Table content;
    private Table topBar;
    private Table navigation;
    protected Cell topUIBarCell;
    protected MenusLibrary.TabbedMenuWidget tabbedMenuWidget;
    private ImageButton backButton;
    /**
     * lastPage starts here, so selectLastOpenedPage before any tab selection opens page 0.
     */
    public static int MAIN_PAGE = 0;

    protected int lastPage = MAIN_PAGE;

    protected boolean isOpen = false;
    protected boolean hideWarehouse = true;

    protected final FullScreenDialogPager pager;
    public FullScreenDialogPager getPager() {
        return pager;
    }

    public FullscreenDialog() {
        container = new Table();

        content = new Table();
        topBar = new Table();
        navigation = new Table();
        // The top row is 96 high and the navigation row 88; the container row takes all remaining
        // height.
        content.add(topBar).growX().height(96).row();
        content.add(navigation).growX().height(88).row();
        content.add(container).grow();
        content.top();
        content.defaults().top();

        this.pager = new FullScreenDialogPager();

        backButton = new ImageButton(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_BACK, Palette.Opacity.OPACITY_60, Palette.MainUIColour.WHITE));
        backButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                beginHide();
            }
        });
        topBar.add(backButton).padLeft(14);
        topUIBarCell = topBar.add().growX().padLeft(44);

        // Called from the constructor, so a subclass's implementation runs before that subclass's
        // own fields are initialized.
        tabbedMenuWidget = initNavigation();

        tabbedMenuWidget.setOnSelectListener(new Navigation.SelectListener() {

            @Override
            public void onSelect(int index) {
                // Clears keyboard focus so a widget on the page being left does not keep receiving
                // key input.
                FullscreenDialog.this.getStage().setKeyboardFocus(null);
                FullscreenDialog.this.selectPage(index);
            }
        });

        tabbedMenuWidget.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_30, Palette.MainUIColour.LIGHT_BLUE));
        // The indent is read once here, so a later change to the back button's size does not move
        // the tabs.
        tabbedMenuWidget.padLeft(backButton.getPrefWidth());
        navigation.add(tabbedMenuWidget).growX();
        navigation.defaults();
        navigation.left();

        container.add(pager).grow();

        background.setDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_70, Palette.MainUIColour.BLACK));

        add(content).grow();

        // Fill-parent sizing makes the dialog take the target group's size as soon as it is added
        // there.
        setFillParent(true);

        Sandship.API().Events().registerEventListener(this);
    }

    public boolean isPageSelected(Navigation.IPage page) {
        return pager.getSelectedPage().equals(page);
    }

    @Override
    protected Action hideAction() {
        return Actions.moveTo(0, getStage().getViewport().getWorldHeight(), 0, Interpolation.fade);
    }

    @Override
    protected Action showAction() {
        return Actions.moveTo(0, 0, 0, Interpolation.fade);
    }

    protected void hideLeftPanel() {
        if (hideWarehouse) {
            if(!Sandship.API().UIController().UserInterface().getHud().getLeftPanel().isWarehouseExpanded()) {
                Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(true);
            }
        }
    }

    @Override
    public void beginShow(DialogSystem dialogSystem, WidgetGroup targetGroup) {
        // Marks the dialog open so that exactly one later beginHide runs the closing side effects.
        isOpen = true;

        super.beginShow(dialogSystem, targetGroup);

        // The background moves left by the left panel menu's preferred width and widens by the
        // same amount. For example, a menu 120 wide and a dialog 1920 wide give a background at x
        // = -120 that is 2040 wide, covering the area under the menu.
        background.setX(-Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getPrefWidth());
        float leftPanelWidth = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getPrefWidth();
        background.setSize(getWidth() + leftPanelWidth, getHeight());

        // Negative padding pulls the content left by the menu width, so the content also spans the
        // menu area.
        padLeft(-Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getPrefWidth());

        hideLeftPanel();

        // Added after super.beginShow added the background, so the dialog is drawn above it.
        targetGroup.addActor(this);
        // hideUI hides the HUD including the top bar, which is made visible again because it is
        // borrowed into topUIBarCell below.
        Sandship.API().UIController().hideUI(0f, true);
        Sandship.API().UIController().UserInterface().getHud().getTopUIBar().setVisible(true);
        // The show action is followed by finishShowRunnable, which reports completion to the
        // DialogSystem.
        addAction(Actions.sequence(showAction(), Actions.run(finishShowRunnable)));

        FullScreenDialogOpenedEvent event = Sandship.API().Events().obtainFreeEvent(FullScreenDialogOpenedEvent.class);
        event.setClazz(getClass());
        topUIBar = Sandship.API().UIController().UserInterface().getHud().getTopUIBar();
        topUIBar.attachTo(topUIBarCell);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public void beginHide() {
        // Without a stage, hideAction could not read the viewport, so an unstaged dialog returns
        // here and changes no state.
        if (getStage() == null) return;

        // A repeated beginHide skips this block, but putBack and super.beginHide still run on
        // every call.
        if (isOpen) {
            isOpen = false;
            // removeActor comes after finishHideRunnable, so the DialogSystem is notified while
            // the dialog is still in its group.
            addAction(Actions.sequence(hideAction(), Actions.run(finishHideRunnable), Actions.removeActor()));
            Sandship.API().UIController().showUI(0f, true);
            Sandship.API().UIController().UserInterface().getHud().backButton();

            Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.FULL_SCREEN_DIALOG_CLOSED);

            FullScreenDialogClosedEvent event = Sandship.API().Events().obtainFreeEvent(FullScreenDialogClosedEvent.class);
            event.setClazz(getClass());
            Sandship.API().Events().fireEvent(event);

            // Lets the page that is showing at close time react to the dialog closing.
            pager.getSelectedPage().onClose();
        }

        // topUIBar is assigned only in beginShow, so beginHide must come after a beginShow.
        topUIBar.putBack();

        super.beginHide();
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    protected abstract MenusLibrary.TabbedMenuWidget initNavigation();


    public void selectLastOpenedPage() {
        selectPage(lastPage);
    }

    public int getSelectedPageIndex() {
        return pager.getSelectedIndex();
    }

    public void selectPage(int pageIndex) {
        pager.selectPage(pageIndex);
        tabbedMenuWidget.update(pager);
        // Stored after the switch, so selectLastOpenedPage reopens this page the next time it is
        // called.
        lastPage = pageIndex;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        float leftPanelWidth = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getPrefWidth();
        // Repeats the widening done in beginShow so the background keeps covering the left panel
        // menu after resizes, overriding the base class's plain resize.
        background.setSize(getWidth() + leftPanelWidth, getHeight());
    }

    @Override
    protected void build() {

    }
}
