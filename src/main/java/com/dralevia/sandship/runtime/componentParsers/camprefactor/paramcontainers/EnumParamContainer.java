/*
 * Maps text to a constant of the container's enum type by its upper-cased name and wraps it in an
 * EnumObject with that type; XML text is trimmed before the same lookup.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.EnumParam;
import com.dralevia.sandship.runtime.components.properties.EnumObject;

public class EnumParamContainer<E extends Enum> extends ParamContainer<E, EnumParam<E>> {

    @Override
    public void convertFromString(String data) {
        Class<E> type = getType();
        // Upper-casing lets "north" match a constant named NORTH; a name with no matching constant
        // makes Enum.valueOf throw IllegalArgumentException.
        E enumValue = (E) Enum.valueOf(type, data.toUpperCase());
        baseParam.setParam(new EnumObject<>(type, enumValue));
    }

    @Override
    public void convertFromComplexData(XmlReader.Element element) {
        String data = element.getText().trim();
        convertFromString(data.toUpperCase());
    }

    @Override
    public void setFromData(E data) {
        Class<E> type = getType();
        baseParam.setParam(new EnumObject<>(type, data));
    }
}
