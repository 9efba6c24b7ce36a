/*
 * Resolves a string to a UIResourceDescriptor through CharacterResourceUtil and stores it; plain
 * strings and XML element text share the same helper.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.UIResourceDescriptorParam;
import com.dralevia.sandship.runtime.resources.CharacterResourceUtil;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class UIResourceDescriptorParamContainer extends ParamContainer<UIResourceDescriptor, UIResourceDescriptorParam> {

    @Override
    public void convertFromString(String data) {
        getFromString(data);
    }

    @Override
    public void convertFromComplexData(XmlReader.Element element) {
        getFromString(element.getText());
    }

    @Override
    public void setFromData(UIResourceDescriptor data) {
        // Data given directly is stored without the resource lookup.
        baseParam.setParam(data);
    }

    private void getFromString(String value) {
        // A null result and any exception from the lookup both end in the same GdxRuntimeException
        // naming the value. The exception thrown for the null case is caught here and rethrown as
        // well, and the original exception is not passed on as the cause.
        try {
            UIResourceDescriptor resource = CharacterResourceUtil.stringToResource(value);
            if (resource != null) {
                baseParam.setParam(resource);

            } else {
                throw new GdxRuntimeException("No ui resource descriptor found for: " + value);
            }
        } catch (Exception e) {
            throw new GdxRuntimeException("No ui resource descriptor found for: " + value);
        }
    }
}
