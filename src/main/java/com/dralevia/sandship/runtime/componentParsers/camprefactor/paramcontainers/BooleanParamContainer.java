/*
 * Parses a boolean from a plain string or from XML element text with Boolean.parseBoolean. Only
 * "true" in any letter case, with no surrounding whitespace, gives true; anything else, including
 * null, gives false.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BooleanParam;

public class BooleanParamContainer extends ParamContainer<Boolean, BooleanParam> {
    @Override
    public void convertFromString(String s) {
        boolean param = Boolean.parseBoolean(s);
        baseParam.setParam(param);
    }

    @Override
    public void setFromData(Boolean aBoolean) {
        baseParam.setParam(aBoolean);
    }

    @Override
    public void convertFromComplexData(XmlReader.Element element) {
        boolean param = Boolean.parseBoolean(element.getText());
        baseParam.setParam(param);
    }
}
