/*
 * Parses an XML element's children into a libGDX Array. The first generic type is the element
 * class, and the remaining generic types are handed down to each child's container. Each child is
 * parsed by a container obtained from the parser context, set up as a required, non-attribute,
 * complex value, and the children's results are added in document order.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ArrayParam;

public class ArrayParamContainer<T> extends ParamContainer<Array<T>, ArrayParam<T>> {
    @Override
    public void convertFromString(String data) {
    }

    @Override
    public void convertFromComplexData(XmlReader.Element element) {
        Class<?>[] genericTypes = getGenericTypes();

        // Without at least one generic type, the element class is unknown and no child can be
        // parsed.
        if (genericTypes.length < 1) {
            throw new GdxRuntimeException("Wrong Generic types are given: " + element);
        }

        Class<T> childClass = (Class<T>) genericTypes[0];
        Array<T> array = new Array<T>();

        // Drops the first type for the children: [Array, Integer] gives element class Array and
        // child generic types [Integer], so nested arrays resolve one level at a time.
        Class<?>[] childGenericTypes = new Class[genericTypes.length - 1];
        System.arraycopy(genericTypes, 1, childGenericTypes, 0, genericTypes.length - 1);

        int childCount = element.getChildCount();
        for (int i = 0; i < childCount; i++) {
            XmlReader.Element child = element.getChild(i);

            ParamContainer paramContainer = injectDataToChild(childClass, child, childGenericTypes);

            array.add((T) paramContainer.getBaseParam().getParam());
        }
        baseParam.setParam(array);
    }


    @Override
    public void setFromData(Array<T> data) {
        baseParam.setParam(data);
    }

    /**
     * The child's own tag name becomes its XML field name. Type and generic types are set before
     * createBaseParam, which runs just before the child element is parsed.
     */
    private ParamContainer injectDataToChild(Class<T> childClass, XmlReader.Element child, Class<?>[] childGenericTypes) {
        ParamContainer paramContainer = getParserContext().obtainParamContainer(childClass);

        paramContainer.setBasicBody(false);
        paramContainer.setType(childClass);
        paramContainer.setOptional(false);
        paramContainer.setAttribute(false);
        paramContainer.setXmlFieldName(child.getName());
        paramContainer.setGenericTypes(childGenericTypes);

        paramContainer.createBaseParam();

        paramContainer.convertFromComplexData(child);

        return paramContainer;
    }
}
