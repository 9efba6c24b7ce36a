/*
 * Byte form of the shared number parsing: the text is read as a double, then narrowed to a byte
 * here.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;

public class ByteElementMapper extends NumberElementMapper<Byte> {

    public ByteElementMapper(ComponentsXMLFileParser componentsXMLFileParser) {
        super(componentsXMLFileParser);
    }

    @Override
    Byte convertToNumber(double value) {
        // The double is narrowed through int and then wraps, so 300.7 becomes 300 and then 44.
        return (byte) value;
    }
}
