/*
 * Resolves an XML element's text to a UI descriptor through the UI catalogue singleton. When no
 * descriptor matches, the keys of the catalogue's UI map are passed to the parser to list similar
 * names. A missing entry and a reflection failure both end the parse with an XmlParserException,
 * so a returned descriptor is never null.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.resources.UiCatalogueUtil;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ElementMapper;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;

public class UIResourceDescriptorParserMapper extends ElementMapper<UIResourceDescriptor> {

    public UIResourceDescriptorParserMapper(ComponentsXMLFileParser parser) {
        super(parser);
    }

    @Override
    public UIResourceDescriptor parseFromXml(ComponentsXMLFileParser parser, Object container,
                                             XmlReader.Element value, Field field, Type parameterType) {
        // The whole element text is the lookup key, and no attributes are read.
        String uIName = value.getText();

        UIResourceDescriptor uI = null;
        try {
            uI = UiCatalogueUtil.getInstance().getUiDescriptorByName(uIName);
            if (uI == null) {
                // Thrown inside the try, but as an unchecked parse exception it is not caught by
                // the ReflectionException handler.
                throw new XmlParserException("No UIResourceDescriptor found for: " + uIName + " \n Perhaps you meant one of these: \n" +
                        parser.getSimilarResources(uIName, Arrays.asList(UiCatalogueUtil.getInstance().getUI_RESOURCE_MAP().keys().toArray().items)));
            }
        } catch (ReflectionException e) {
            // A ReflectionException from the lookup stops the parse as well.
            throw new XmlParserException("Failed to look up UIResourceDescriptor for: " + uIName + " \n " + e.getMessage());
        }

        // Always non-null at this point.
        return uI;
    }

}
