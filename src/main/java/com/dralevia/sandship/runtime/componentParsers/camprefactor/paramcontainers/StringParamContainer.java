/*
 * Stores a string as given, from plain data or from an XML element's text, with no trimming,
 * parsing or validation of its own.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.StringParam;

public class StringParamContainer extends ParamContainer<String, StringParam> {
    @Override
    public void convertFromString(String data) {
        baseParam.setParam(data);
    }

    @Override
    public void convertFromComplexData(XmlReader.Element element) {
        baseParam.setParam(element.getText());
    }

    @Override
    public void setFromData(String data) {
        baseParam.setParam(data);
    }
}
