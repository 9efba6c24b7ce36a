/*
 * Long form of the shared number parsing; 0.5 with timeunit="minutesToMillis" gives 30000.0, then
 * 30000.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;

public class LongElementMapper extends NumberElementMapper<Long> {


    public LongElementMapper(ComponentsXMLFileParser componentsXMLFileParser) {
        super(componentsXMLFileParser);
    }

    @Override
    Long convertToNumber(double value) {
        return (long) value;
    }
}
