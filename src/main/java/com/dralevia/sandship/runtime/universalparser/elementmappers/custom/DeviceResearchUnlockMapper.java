/*
 * Builds a DeviceUnlock whose component ID the parser resolves from the element text, taking an
 * optional numeric level from the "level" attribute.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers.custom;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.DeviceUnlock;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ElementMapper;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class DeviceResearchUnlockMapper extends ElementMapper<DeviceUnlock> {
    public DeviceResearchUnlockMapper(ComponentsXMLFileParser parser) {
        super(parser);
    }

    @Override
    public DeviceUnlock parseFromXml(ComponentsXMLFileParser parser, Object container, XmlReader.Element value, Field field, Type parameterType) {
        DeviceUnlock deviceUnlock = new DeviceUnlock();
        deviceUnlock.setComponentID(parser.getComponentIDFor(value.getText()));

        // Without the attribute, the level keeps the value DeviceUnlock was constructed with.
        if (value.hasAttribute("level")) {
            try {
                deviceUnlock.setLevel(Integer.parseInt(value.getAttribute("level")));
            } catch (NumberFormatException e) {
                // A level such as "two", "1.5" or " 3" fails parseInt and stops the parse, with
                // the number format error as its cause.
                throw new XmlParserException(e);
            }
        }

        return deviceUnlock;
    }
}
