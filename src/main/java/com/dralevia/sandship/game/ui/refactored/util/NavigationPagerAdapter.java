/*
 * Shows one page at a time from an ordered list by swapping the actor in a single cell that grows
 * to fill the table. Pages are added with addPage, whose returned index drives selectPage.
 * selectPage runs onClose on the previous page before onSelect on the new one.
 */
package com.dralevia.sandship.game.ui.refactored.util;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class NavigationPagerAdapter extends Table implements Navigation.IPages {


    private int selectedIndex;

    /**
     * Marks whether any page has been shown yet: selectedIndex starts at 0 even though nothing is
     * shown, so the first selectPage calls no onClose.
     */
    private boolean hasSelection;

    protected Array<Navigation.IPage> pages;

    protected final Cell cell;

    protected NavigationPagerAdapter() {
        super();
        pages = new Array<Navigation.IPage>();
        cell = this.add().grow();
    }

    @Override
    public int addPage(Navigation.IPage page) {
        pages.add(page);
        return pages.size - 1;
    }


    @Override
    public void selectPage(int index) {
        int oldSelected = selectedIndex;
        // Reselecting the current page skips onClose but still calls onSelect again.
        if (hasSelection && index != oldSelected) {
            pages.get(oldSelected).onClose();
        }

        this.selectedIndex = index;
        this.hasSelection = true;
        // The actor is placed before onSelect runs, so the page is already in the table when its
        // hook is called.
        cell.setActor(pages.get(selectedIndex).getActor());
        pages.get(selectedIndex).onSelect();
    }

    @Override
    public Navigation.IPage getSelectedPage() {
        // Before any selectPage this returns page 0; with no pages, libGDX Array.get throws an
        // IndexOutOfBoundsException.
        return pages.get(selectedIndex);
    }

    @Override
    public Navigation.IPage getPageForIndex(int index) {
        return pages.get(index);
    }


    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getPagesCount() {
        return pages.size;
    }

    @Override
    public InternationalString getPageTitle(int index) {
        return pages.get(index).getPageTitle();
    }

    @Override
    public UIResourceDescriptor getPageIcon(int index) {
        return pages.get(index).getPageIcon();
    }

    @Override
    public void resetAllToEmpty() {
        for (Navigation.IPage page : pages) {
            page.resetToEmpty();
        }
    }
}
