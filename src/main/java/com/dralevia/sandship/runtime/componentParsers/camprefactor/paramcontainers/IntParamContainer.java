/*
 * Parses an int from a plain string or from XML element text with Integer.parseInt and stores it.
 * A NumberFormatException is rethrown as a GdxRuntimeException.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;

public class IntParamContainer extends ParamContainer<Integer, IntegerParam> {
    @Override
    public void convertFromString(String data) {
        try {
            // Integer.parseInt does not trim, so " 5" fails. A value outside the int range, such
            // as "3000000000", and a null input also throw NumberFormatException, and the catch
            // wraps each of these.
            int i = Integer.parseInt(data);
            baseParam.setParam(i);
        } catch (NumberFormatException e) {
            throw new GdxRuntimeException(e);
        }

    }

    @Override
    public void setFromData(Integer data) {
        baseParam.setParam(data);
    }

    @Override
    public void convertFromComplexData(XmlReader.Element element) {
        try {
            int i = Integer.parseInt(element.getText());
            baseParam.setParam(i);
        } catch (NumberFormatException e) {
            throw new GdxRuntimeException(e);
        }
    }
}
