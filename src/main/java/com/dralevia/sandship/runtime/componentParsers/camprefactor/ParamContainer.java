/*
 * Describes one parameter of an XML trigger element and fills a BaseParam from it. A container is
 * set up with a field name, where the value sits (an attribute, a child tag, or the element's own
 * text) and whether it may be missing. createBaseParam then gets a param of the configured type
 * from the parser context. injectRealData reads the element and passes the value to a subclass
 * through convertFromString, convertFromComplexData or setFromData. copyTemplate builds a fresh
 * container with the same settings, so one template can serve many elements.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.AbstractComponentDataParser;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;
import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public abstract class ParamContainer<T, U extends BaseParam<T>> {
    /**
     * Name looked up as an attribute or as a child tag on the element given to injectRealData.
     */
    private String xmlFieldName;
    protected boolean attribute; //flag that specifies where PARAM is sitting. Inside child tag, or in field.
    protected boolean optional;
    protected boolean basicBody; //can extract value like <param name="silly"></param>
    protected U baseParam;
    /**
     * Set together with genericTypes by setTypes; type picks the param copied in createBaseParam,
     * and both are passed on by copyTemplate.
     */
    protected Class<T> type;
    @Getter(AccessLevel.PROTECTED)
    private Class<?>[] genericTypes;
    /**
     * Builds copies and param instances, so it must be set before copyTemplate or createBaseParam.
     */
    AbstractComponentDataParser parserContext;

    private boolean asBaseParam; // mark if should appear to as Base Param for chain calls
    /**
     * Used by injectRealData when an optional param is absent; stays null unless setDefaultValue
     * is called.
     */
    private T defaultValue; //default value for optional fields - if left not provided

    public ParamContainer() {

    }

    public ParamContainer<T, U> copyTemplate() {
        // The context builds the copy from the name, placement, optionality and types; the
        // remaining flags are not among its arguments, so they are reapplied below.
        ParamContainer newContainer = parserContext.paramContainerFor(xmlFieldName, attribute, optional, type, genericTypes);
        if(asBaseParam) {
            newContainer.asBaseParam();
        }

        newContainer.setBasicBody(basicBody);
        newContainer.setDefaultValue(defaultValue);
        return newContainer;
    }

    public void setTypes(Class<T> type, Class<?>... genericTypes) {
        this.type = type;
        this.genericTypes = genericTypes;
    }

    public void createBaseParam() {
        baseParam = (U) parserContext.getBaseParamCopy(type);
    }

    public void injectRealData(XmlReader.Element element) {
        // Text body takes precedence: when basicBody is set, the attribute flag and field name are
        // not consulted.
        if(basicBody) {
            convertFromString(element.getText());
            return;
        }

        // Example: with attribute set and name "count", the element <x count="3"/> leads to
        // convertFromString("3").
        if(attribute) {
            if(element.hasAttribute(xmlFieldName)) {
                String attribute = element.getAttribute(xmlFieldName);
                convertFromString(attribute);
            } else if(!optional) {
                throw new GdxRuntimeException("Non not-optional param: " + xmlFieldName + " not found in xml element. \n" + element);
            } else {
                // An absent optional value gets the default, which is null if setDefaultValue was
                // never called.
                setFromData(defaultValue);
            }
        } else {

            // Only the first child with this name is read, since getChildByName returns the first
            // match.
            if(element.hasChild(xmlFieldName)) {
                XmlReader.Element child = element.getChildByName(xmlFieldName);
                convertFromComplexData(child);
            } else if(!optional)  {
                throw new GdxRuntimeException("No not-optional param: " + xmlFieldName + " not found in xml element. \n" + element);
            } else {
                setFromData(defaultValue);
            }
        }
    }

    public abstract void setFromData(T data);

    public abstract void convertFromComplexData(XmlReader.Element elemnt);

    public abstract void convertFromString(String data);

    public ParamContainer setDefaultValue(T value) {
        this.defaultValue = value;
        return this;
    }

    public ParamContainer asBaseParam() {
        //todo: should use proper interface
        this.asBaseParam = true;
        // Flags the current baseParam through reflection, so createBaseParam must already have run
        // for the flag to reach the param used later.
        ReflectionUtilities.setFieldValue(baseParam, "passRaw", Boolean.TRUE);
        return this;
    }
}
