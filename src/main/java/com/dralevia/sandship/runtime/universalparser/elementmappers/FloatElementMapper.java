/*
 * Float form of the shared number parsing: the double read from the element text is narrowed to
 * the nearest float value.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;

public class FloatElementMapper extends NumberElementMapper<Float> {


    public FloatElementMapper(ComponentsXMLFileParser componentsXMLFileParser) {
        super(componentsXMLFileParser);
    }

    @Override
    Float convertToNumber(double value) {
        return (float) value;
    }
}
