/*
 * Shows the market as a left-panel dialog with three tabbed pages (own market, global market,
 * shipping) held in a pager. Page indices come from the order pages are added and are kept in
 * static fields that each construction overwrites. The drag-and-drop target group is meant to be
 * active only while the own-market page is showing: tab selection, show and hide each register or
 * unregister it to match. On a player data sync event, the permanent and temporary material
 * contents of the left panel register this group as a possible target, which lets materials be
 * dragged into the market.
 */
package com.dralevia.sandship.game.ui.refactored.market;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.LeftPanelScreenDialog;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.pages.FullScreenDialogPager;
import com.dralevia.sandship.game.ui.refactored.pages.market.MarketGlobalPage;
import com.dralevia.sandship.game.ui.refactored.pages.market.MarketMyPage;
import com.dralevia.sandship.game.ui.refactored.pages.market.MarketShippingPage;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.BasicDragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.Space;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class MarketScreen extends LeftPanelScreenDialog implements EventListener {

    /**
     * Drop target for materials dragged from the left panel, exposed so pages can use it.
     */
    public final DragAndDropTargetGroup dragAndDropTargetGroup = new BasicDragAndDropTargetGroup(0, Space.UI);
    /**
     * Content is assembled in the constructor, so this build does nothing.
     */
    @Override
    protected void build () {
    }

    private final MenusLibrary.TabbedMenuWidget tabbedMenuWidget;
    private final FullScreenDialogPager pager;

    /**
     * Index values returned by pager.addPage, 0-based in add order if the pager numbers pages that
     * way; static, so the latest constructed screen sets them.
     */
    private static int MY_MARKET;
    private static int GLOBAL_MARKET;
    private static int SHIPPING;

    private MarketMyPage myPage;
    private MarketGlobalPage marketGlobalPage;
    private MarketShippingPage marketShippingPage;

    public MarketScreen () {
        // Registration lets onPlayerDataFirstSync receive sync events.
        Sandship.API().Events().registerEventListener(this);

        myPage = new MarketMyPage(this);
        marketGlobalPage = new MarketGlobalPage(this);
        marketShippingPage = new MarketShippingPage(this);

        Table root = new Table();
        root.defaults().space(38);

        pager = new FullScreenDialogPager();
        MY_MARKET = pager.addPage(myPage);
        GLOBAL_MARKET = pager.addPage(marketGlobalPage);
        SHIPPING = pager.addPage(marketShippingPage);


        tabbedMenuWidget = MenusLibrary.TabbedMenuWidget.TEXT_WITH_NO_ARROW(pager);
        tabbedMenuWidget.setOnSelectListener(new Navigation.SelectListener() {
            @Override
            public void onSelect (int index) {
                // Clears keyboard focus so input does not stay on an actor from the page being
                // left.
                getStage().setKeyboardFocus(null);
                selectPage(index);
                // Runs after selectPage so the check sees the newly selected index.
                updateDragAndDropTarget();
            }
        });
        root.add(tabbedMenuWidget).growX();


        content.add(root).growX();
        content.row();
        content.add(pager).grow();

        // Only the page is selected here; the target group is registered later in beginShow.
        selectPage(MY_MARKET);
    }

    /**
     * The tab widget is refreshed from the pager and the selected page rebuilt on every selection,
     * so switching back to a page builds it again.
     */
    private void selectPage (int index) {
        pager.selectPage(index);
        tabbedMenuWidget.update(pager);
        pager.getSelectedPage().build();
    }

    @Override
    public void beginShow (DialogSystem dialogSystem, WidgetGroup parent) {
        super.beginShow(dialogSystem, parent);
        // Only the own-market page needs the drop target at show time; other pages get it through
        // updateDragAndDropTarget if the user switches tabs.
        if (pager.getSelectedIndex() == MY_MARKET) {
            Sandship.API().DragAndDrop().registerTargetGroup(dragAndDropTargetGroup);
        }
    }

    @Override
    public void beginHide() {
        super.beginHide();
        // Mirrors beginShow so the group is not left registered after the dialog hides.
        if (pager.getSelectedIndex() == MY_MARKET) {
            Sandship.API().DragAndDrop().unregisterTargetGroup(dragAndDropTargetGroup);
        }
    }

    /**
     * Called on each tab change to register the group for the own-market page and unregister it
     * for any other page.
     */
    private void updateDragAndDropTarget () {
        if (pager.getSelectedIndex() == MY_MARKET) {
            Sandship.API().DragAndDrop().registerTargetGroup(dragAndDropTargetGroup);
        } else {
            Sandship.API().DragAndDrop().unregisterTargetGroup(dragAndDropTargetGroup);
        }
    }

    @Override
    public InternationalLabel getTitleLabel() {
        return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.MARKET_TITLE);
    }

    @Override
    public Image getTitleImage () {
        return new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_SHOP));
    }

    @Override
    public UIContext[] getCompatibleContexts () {
        return UIContext.GAME_CONTEXT;
    }

    @EventHandler
    public void onPlayerDataFirstSync (PlayerDataSyncEvent event) {
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getMaterialsPage().getPermanentMaterialsContent().registerPossibleTargets(dragAndDropTargetGroup);
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getMaterialsPage().getTemporaryMaterialsContent().registerPossibleTargets(dragAndDropTargetGroup);
    }
}
