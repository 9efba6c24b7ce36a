/*
 * Base for mappers of root elements, holding an existing component reference that callers read
 * through referenceComponent and clear through invalidate.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ElementMapper;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;

public abstract class RootElementMapper<T> extends ElementMapper<T> {

    /**
     * Protected so subclasses can set it; nothing in this class assigns it.
     */
    protected T existingReference;

    public RootElementMapper(ComponentsXMLFileParser parser) {
        super(parser);
    }

    public T referenceComponent() {
        return this.existingReference;
    }

    public void invalidate() {
        this.existingReference = null;
    }

    /**
     * Builds a component from the element and may fail with the unchecked parse exception.
     */
    public abstract T createPatchedComponent(ComponentsXMLFileParser parser, XmlReader.Element value) throws XmlParserException;

}
