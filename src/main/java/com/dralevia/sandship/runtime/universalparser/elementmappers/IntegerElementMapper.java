/*
 * Integer form of the shared number parsing.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;

public class IntegerElementMapper extends NumberElementMapper<Integer>{


    public IntegerElementMapper(ComponentsXMLFileParser componentsXMLFileParser) {
        super(componentsXMLFileParser);
    }

    @Override
    Integer convertToNumber(double value) {
        // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
        return (int) value;
    }
}
