/*
 * Lists the fixed set of research industries. Each constant carries an English name, an i18n key
 * and an icon descriptor. fromName maps a name string back to its constant. getTranslatableName
 * builds an InternationalString lazily and keeps it in a static map shared by all constants, so
 * each constant gets at most one instance.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.research;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public enum Industry {
    SANDSHIP("Sandship", I18NKeys.RESEARCH_INDUSTRY_SANDSHIP, UICatalogue.Regions.Coreui.Research.RESEARCH_ICON_SHIP),
    METALLURGY("Metallurgy", I18NKeys.RESEARCH_INDUSTRY_METALLURGY, UICatalogue.Regions.Coreui.Research.RESEARCH_ICON_METALLURGY),
    ELECTRICITY("Electricity", I18NKeys.RESEARCH_INDUSTRY_ELECTRICITY, UICatalogue.Regions.Coreui.Research.RESEARCH_ICON_ELECTRICITY),
    MECHANICS("Mechanics", I18NKeys.RESEARCH_INDUSTRY_MECHANICS, UICatalogue.Regions.Coreui.Research.RESEARCH_ICON_MECHANICS),
    LOGISTICS("Logistics", I18NKeys.RESEARCH_INDUSTRY_LOGISTICS, UICatalogue.Regions.Coreui.Research.RESEARCH_ICON_LOGISTICS),
    CHEMISTRY("Chemistry", I18NKeys.RESEARCH_INDUSTRY_CHEMISTRY, UICatalogue.Regions.Coreui.Research.RESEARCH_ICON_CHEMISTRY),
    DEFENCE("Defence", I18NKeys.RESEARCH_INDUSTRY_DEFENCE, UICatalogue.Regions.Coreui.Research.RESEARCH_ICON_DEFENCE),
    GLASS_BLOWING("Glass Blowing", I18NKeys.RESEARCH_INDUSTRY_GLASS_BLOWING, UICatalogue.Regions.Coreui.Research.RESEARCH_ICON_GLASSBLOWING),
    GROWING("Growing", I18NKeys.RESEARCH_INDUSTRY_GROWING, UICatalogue.Regions.Coreui.Research.RESEARCH_ICON_GROWING),
    OIL("Oil", I18NKeys.RESEARCH_INDUSTRY_OIL, UICatalogue.Regions.Coreui.Research.RESEARCH_ICON_OIL);

    /**
     * This is the plain name that fromName matches against; it is not the translated text.
     */
    private final String name;

    private UIResourceDescriptor iconDescriptor;

    public String getName() {
        return this.name;
    }

    public UIResourceDescriptor getIconDescriptor() {
        return iconDescriptor;
    }

    private Industry(String name, I18NKeys i18NKeys, UIResourceDescriptor icon) {
        this.name = name;
        this.nameKey = i18NKeys;
        this.iconDescriptor = icon;
    }

    /**
     * Declared after the constructor but final, and assigned in it.
     */
    private final I18NKeys nameKey;

    /**
     * Holds at most one entry per constant. An entry is created on first request and is never
     * removed.
     */
    private static final transient ObjectMap<Industry, InternationalString> cache = new ObjectMap<>();

    public InternationalString getTranslatableName() {
        // On the first call for a constant, it builds the string from nameKey. Later calls return
        // that same object.
        if(cache.containsKey(this)) {
            return cache.get(this);
        } else {
            InternationalString internationalString = new InternationalString(nameKey);
            cache.put(this, internationalString);
            return internationalString;
        }
    }

    /**
     * Scans values() linearly with an exact, case-sensitive match. "Metallurgy" returns
     * METALLURGY, while "metallurgy" returns null.
     */
    public static Industry fromName(String name) {
        for (Industry category : values()) {
            if (category.getName().equals(name)) {
                return category;
            }
        }

        // Unknown or null names reach this line, because equals(null) is false. Callers must
        // handle the null result.
        return null;
    }
}
