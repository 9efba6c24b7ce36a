/*
 * Declares the contracts for tab navigation. Tab strips report a choice by index through
 * SelectListener, and page containers keep IPage instances under the index that addPage returns.
 * IPage adds lifecycle hooks (build, onSelect, onClose and resetToEmpty) and two width queries.
 */
package com.dralevia.sandship.game.ui.refactored.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.internationalization.Translatable;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class Navigation {


    public interface ITabs<T extends Button> {

        void addTab(T tab);

        void setOnSelectListener(SelectListener listener);
    }

    public interface SelectListener {
        void onSelect(int index);
    }

    public interface ITab {
        boolean isSelected();

        void setSelected(boolean val);
    }

    public interface IPages {

        /**
         * Returns the index that selectPage and the per-index getters later take.
         */
        int addPage(IPage page);

        void selectPage(int index);

        IPage getSelectedPage();

        IPage getPageForIndex(int index);

        int getSelectedIndex();

        int getPagesCount();

        Translatable getPageTitle(int index);

        UIResourceDescriptor getPageIcon(int index);

        void resetAllToEmpty();
    }

    public interface IPage {

        Actor getActor();

        InternationalString getPageTitle();

        UIResourceDescriptor getPageIcon();

        void onSelect();

        void onClose();

        void build();

        void resetToEmpty();

        float getCurrentDynamicWidth();

        float getClosestWidthForInterp(float width);
    }
}
