/*
 * Keeps one shop page's product widgets in step between an ordered widget list and a libGDX table
 * laid out from the top-left with a right spacing of 30 between cells. It can also index widgets
 * by SKU and keep each widget's product data. The list is the source for rebuilds: buildTable()
 * clears the table and re-adds the listed widgets in list order, and every SKU removal ends with
 * such a rebuild. Widgets added without product data go into the table and the list but not into
 * the SKU maps.
 */
package com.dralevia.sandship.game.ui.refactored.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.ui.product.IProductWidget;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;

public class ShopPageModeManager {

    private ShopPageMode pageMode;
    private ButtonsLibrary.ShopPageModeButton pageModeButton;
    private Table pageModeTable;
    /**
     * Read once by the constructor as the table's default cell spacing, so changing it afterwards
     * has no effect on the table.
     */
    private float spaceRight = 30f;

    private Array<IProductWidget> pageModeWidgets;

    private ObjectMap<String, IProductWidget> skuMap = new ObjectMap<>();
    private ObjectMap<IProductWidget, ProductDescriptionData> skuProductData = new ObjectMap<>();


    /**
     * Scratch list reused by removeSkus so no array is allocated per call; its contents mean
     * nothing outside that call.
     */
    Array<IProductWidget> tempWidgetArray = new Array<>();

    public ShopPageMode getPageMode() {
        return pageMode;
    }

    public Table getPageModeTable() {
        return pageModeTable;
    }

    public ButtonsLibrary.ShopPageModeButton getPageModeButton() {
        return pageModeButton;
    }

    public ShopPageModeManager(ShopPageMode pageMode, ButtonsLibrary.ShopPageModeButton pageModeButton) {
        this.pageMode = pageMode;
        this.pageModeButton = pageModeButton;

        pageModeTable = new TableWithPrefSize<>();
        pageModeTable.top().left();
        pageModeTable.defaults().spaceRight(spaceRight);
        pageModeWidgets = new Array<>();
    }

    /**
     * Returns the live list, so edits made through it show up in the table only after the next
     * buildTable().
     */
    public Array<IProductWidget> getPageModeWidgets() {
        return pageModeWidgets;
    }

    public void buildTable(){
        pageModeTable.clearChildren();
        for(IProductWidget productWidget: pageModeWidgets){
            pageModeTable.add(productWidget.getWidget());
        }
    }

    public void buildTable(Array<IProductWidget> productWidgets) {
        pageModeWidgets.clear();
        pageModeWidgets.addAll(productWidgets);
        pageModeTable.clearChildren();
        for(IProductWidget productWidget: productWidgets){
            pageModeTable.add(productWidget.getWidget());
        }
    }

    public void addWidget(IProductWidget productWidget) {
        pageModeTable.add(productWidget.getWidget());
        pageModeWidgets.add(productWidget);
    }

    /**
     * Only the list position follows index; the new cell still goes at the end of the table until
     * the next buildTable() re-adds widgets in list order.
     */
    public void addWidget(IProductWidget productWidget, int index) {
        pageModeTable.add(productWidget.getWidget());
        pageModeWidgets.insert(index, productWidget);
    }

    /**
     * Removes the actor from the table directly without a rebuild, and leaves the SKU maps as they
     * are.
     */
    public void removeWidget(IProductWidget productWidget){
        pageModeTable.removeActor(productWidget.getWidget());
        pageModeWidgets.removeValue(productWidget, true);
    }

    /**
     * Only this overload registers the SKU. Widgets added through the other overloads are not
     * found by getForSku and are not touched by removeSku, removeSkus or removeAll. Adding a
     * second widget with the same SKU replaces the first one.
     */
    public void addWidget(IProductWidget productWidget, ProductDescriptionData productDescriptionData) {
        // Clearing the old entry first keeps one widget per SKU, and it also rebuilds the table
        // before the new widget is appended at the end.
        removeSku(productDescriptionData.getSku());
        addWidget(productWidget);
        skuMap.put(productDescriptionData.getSku(), productWidget);
        skuProductData.put(productWidget, productDescriptionData);
    }

    /**
     * Collects the widgets first, then removes them and rebuilds once at the end, instead of
     * rebuilding once per SKU as removeSku does. Unknown SKUs are skipped, and a repeated SKU is
     * skipped after its first removal.
     */
    public void removeSkus(Array<String> skuList){
        tempWidgetArray.clear();
        for(String sku: skuList){
            if(skuMap.containsKey(sku)){
                tempWidgetArray.add(skuMap.remove(sku));
            }
        }
        for(IProductWidget productWidget: tempWidgetArray){
            pageModeWidgets.removeValue(productWidget, true);
            skuProductData.remove(productWidget);
        }
        buildTable();
    }

    public void removeSku(String sku){
        // An unknown SKU returns here without rebuilding the table.
        if(!skuMap.containsKey(sku)){
            return;
        }
        IProductWidget widget = skuMap.remove(sku);
        pageModeWidgets.removeValue(widget, true);
        skuProductData.remove(widget);
        buildTable();
    }

    public void removeAll(){
        // Walks only the SKU map, so widgets added without product data stay in the list and are
        // re-added by the rebuild; it.remove() deletes each entry safely while iterating.
        ObjectMap.Entries<String, IProductWidget> it = skuMap.iterator();
        while(it.hasNext()){
            ObjectMap.Entry<String, IProductWidget> entry = it.next();
            pageModeWidgets.removeValue(entry.value, true);
            skuProductData.remove(entry.value);
            it.remove();
        }
        buildTable();
    }

    public IProductWidget getForSku(String sku){
        return skuMap.get(sku);
    }

    /**
     * The cast is unchecked: the caller picks T, and a wrong choice fails with a
     * ClassCastException where the result is assigned. A widget that was never registered with a
     * SKU yields null.
     */
    public <T extends ProductDescriptionData> T getProductForWidget(IProductWidget widget){
        return (T) skuProductData.get(widget);
    }

}
