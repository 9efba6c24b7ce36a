/*
 * Parses element text as a double, optionally scales it by a time unit, and leaves the narrowing
 * to each subclass through convertToNumber. Every numeric mapper therefore accepts decimal and
 * exponent forms, so "1e3" for an Integer field gives 1000.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ElementMapper;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public abstract class NumberElementMapper<T extends Number> extends ElementMapper<T> {

    public NumberElementMapper(ComponentsXMLFileParser componentsXMLFileParser) {
        super(componentsXMLFileParser);
    }

    @Override
    public T parseFromXml(ComponentsXMLFileParser parser, Object context, XmlReader.Element element, Field field, Type type) {
        try {
            // settle the number conversion

            return convertToNumber(getFromString(element));

        } catch (NumberFormatException e) {
            // Only the NumberFormatException from Double.parseDouble is wrapped here.
            throw new XmlParserException(e);
        }
    }

    abstract T convertToNumber(double value);

    // ================== UTILITY METHODS ==================

    private double getFromString(XmlReader.Element element) {
        String textView = element.getText();

        double value = Double.parseDouble(textView);

        // Scaling happens before narrowing, so 1.5 with timeunit="minutesToMillis" gives 90000.0
        // before the subclass cast.
        if (element.hasAttribute("timeunit")) {
            String unit = element.getAttribute("timeunit");

            // let's use the unit to multiple the value

            double multiplier = getTimeMultiplier(unit);

            value *= multiplier;
        }

        return value;
    }


    protected double getTimeMultiplier(String unit) {
        double multiplier = 1.0;

        // Any other unit name leaves the multiplier at 1.0 and the value unchanged; this one unit
        // name is matched ignoring case.
        if (unit.equalsIgnoreCase("minutesToMillis")) {
            multiplier = 60 * 1000.0;
        }

        return multiplier;
    }

}
