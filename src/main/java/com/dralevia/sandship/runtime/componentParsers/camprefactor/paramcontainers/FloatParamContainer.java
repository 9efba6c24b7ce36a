/*
 * Parses a float from a plain string or from XML element text with Float.parseFloat and stores it.
 * A NumberFormatException is rethrown as a GdxRuntimeException.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.FloatParam;

public class FloatParamContainer extends ParamContainer<Float, FloatParam> {
    @Override
    public void convertFromString(String data) {
        try {
            // Float.parseFloat trims whitespace and accepts forms such as "1e3" and "NaN". A null
            // input throws NullPointerException, which this catch does not wrap.
            float value = Float.parseFloat(data);
            baseParam.setParam(value);
        } catch (NumberFormatException e) {
            throw new GdxRuntimeException(e);
        }

    }

    @Override
    public void convertFromComplexData(XmlReader.Element element) {
        try {
            float value = Float.parseFloat(element.getText());
            baseParam.setParam(value);
        } catch (NumberFormatException e) {
            throw new GdxRuntimeException(e);
        }
    }

    @Override
    public void setFromData(Float data) {
        baseParam.setParam(data);
    }
}
