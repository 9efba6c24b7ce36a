/*
 * Registers an XML element's text as a translatable string and stores the returned
 * InternationalString. The key comes from the component id, the CampModel class and a
 * suffix-and-count key taken from the shared translate context. Plain-string conversion throws, so
 * values come only from XML or from setFromData.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.componentParsers.util.TranslateUtil;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.InternationalStringParam;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class InternationalStringParamContainer extends ParamContainer<InternationalString, InternationalStringParam> {
    @Override
    public void convertFromString(String data) {
        throw new GdxRuntimeException("Convert from string is not supported here");
    }

    @Override
    public void convertFromComplexData(XmlReader.Element element) {
        String text = element.getText();

        ComponentID componentID = TranslateUtil.getContext().getComponentID();
        String suffix = TranslateUtil.getContext().getSuffix();
        // Each call uses up one count value from the shared context, so parse order decides the
        // keys: with suffix "line" and count 0, the first element is registered as "line_0" and
        // the next as "line_1".
        int count = TranslateUtil.getContext().getCount();
        TranslateUtil.getContext().setCount(count + 1);

        InternationalString translation = I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(componentID, CampModel.class, suffix + "_" + count, text);
        baseParam.setParam(translation);
    }

    @Override
    public void setFromData(InternationalString data) {
        baseParam.setParam(data);
    }
}
