/*
 * Base for market pages: a padded, top-aligned table holding one inner container that grows to
 * fill it, where subclasses place their content. The page is itself the actor that navigation
 * shows. A static helper picks the label text for a market item. It prefers the item's custom name
 * and otherwise looks up the material's display name through the engine's component registry.
 */
package com.dralevia.sandship.game.ui.refactored.pages.market;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.market.MarketScreen;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public abstract class AbstractMarketPage extends Table implements Navigation.IPage, EventListener {

    protected final MarketScreen marketScreen;

    protected final Table container;

    public AbstractMarketPage(MarketScreen marketScreen) {
        this.marketScreen = marketScreen;
        pad(22);
        top();
        // Subclasses add their widgets to container rather than to this table; it grows to fill
        // the space left inside the 22 padding.
        container = new Table();
        add(container).grow();
    }

    /**
     * Returns an Object, which DeleteMarketItemDialog passes straight to a label parameter.
     * Example: an item named "Iron" returns "Iron"; a null or empty name falls through to the
     * material lookup by material id.
     */
    public static Object getDisplayNameForMarketItem(MarketRequest.MarketItemData data) {
        // a custom item name wins over the material's display name
        if (data.getItemName() != null && !data.getItemName().isEmpty()) {
            return data.getItemName();
        }

        // The registry entry's model component is cast to MaterialModel, so the material id must
        // resolve to a material component or the cast throws ClassCastException.
        return ((MaterialModel)Sandship.API().Components().engineReference(data.getMaterialId()).modelComponent).getDisplayName();
    }

    @Override
    public void build() {

    }

    @Override
    public void onSelect() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public com.badlogic.gdx.scenes.scene2d.Actor getActor() {
        return this;
    }

    @Override
    public float getClosestWidthForInterp(float width) {
        return 0;
    }

    @Override
    public float getCurrentDynamicWidth() {
        return 0;
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return null;
    }
}
