/*
 * Resolves an element's text to a ComponentID known to the parser, optionally with metadata in
 * braces after the identifier. The text before the first "{" is looked up through the parser; the
 * braced part names a metadata kind and, after the first ":", its value, and is parsed into a
 * MetaData attached to a copy of the looked-up ID. Material metadata holds another ID and parses
 * it by calling back into parseComponentIDAndMeta, so metadata can nest.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ElementMapper;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;
import com.dralevia.sandship.runtime.utilities.color.ColorMixDataReader;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class ComponentIDElementMapper extends ElementMapper<ComponentID> {



    public ComponentIDElementMapper(ComponentsXMLFileParser componentsXMLFileParser) {
        super(componentsXMLFileParser);
    }

    @Override
    public ComponentID parseFromXml(ComponentsXMLFileParser parser, Object context, XmlReader.Element element, Field field, Type type) {

        String text = element.getText();

        return parseComponentIDAndMeta(parser, text);
    }

    public ComponentID parseComponentIDAndMeta(ComponentsXMLFileParser parser, String text) {
        MetaData metaData = null;
        // A lone "}" without "{" is rejected; text with no braces gets null metadata and the plain
        // looked-up ID.
        if (text.contains("{") || text.contains("}")) {
            // this has metadata, perform fancy stuff.
            if (!text.contains("{")) {
                throw new XmlParserException("Missing '{' for metadata in: " + text);
            }
            metaData = extractMetaData(parser, text);
            // Only the part before the first "{" is the identifier, so for "hull{InkMetaData:4}"
            // the lookup uses "hull".
            text = text.substring(0, text.indexOf("{"));
        }


        // we need to get the componentidfor from the removed metadata string
        ComponentID componentIDFor = parser.getComponentIDFor(text);


        if (componentIDFor == null) {
            // The error appends the parser's list of similar names to help spot typos.
            throw new XmlParserException("No componentID found for: " + text + " \n Perhaps you meant one of these: \n" + parser.getSimilarComponents(text));
        }
        return ComponentID.copyWithMeta(componentIDFor, metaData);
    }

    private MetaData extractMetaData(ComponentsXMLFileParser parser, String text) {
        MetaData metaData;// extract metadata
        String identifier = text.substring(0, text.indexOf("{"));
        String metaPart = text.substring(identifier.length());

        // remove { and }
        String strippedMeta = metaPart.substring(1, metaPart.length() - 1);
        // find type of metadata
        String metaType = strippedMeta.substring(0, strippedMeta.indexOf(":"));
        // Splitting at the first colon leaves later colons in the value, so nested metadata such
        // as "a{InkMetaData:2}" reaches parseMaterialMetaData intact.
        String metaValue = strippedMeta.substring(strippedMeta.indexOf(":") + 1);

        switch (metaType) {
            case "MaterialMetaData":
                // we have to get it
                metaData = parseMaterialMetaData(parser, metaValue);
                break;
            case "ColoredTileMetaData":
                metaData = parseColoredTileMetaData(parser, metaValue);
                break;
            case "InkMetaData":
                metaData = parseInkMetaData(parser, metaValue);
                break;
            default:
                throw new XmlParserException("No meta type found for: " + metaType);
        }
        return metaData;
    }

    private InkMetaData parseInkMetaData(ComponentsXMLFileParser parser, String metaValue) {
        // the value is the colour id
        int id = Integer.parseInt(metaValue);

        // The value is an integer colour id looked up in the runtime colour table; its r, g and b
        // are copied into the metadata along with the id.
        ColorMixDataReader.CompactColor compactColour = SandshipRuntime.Colours.getCompactColourForID(id);

        if (compactColour == null) {
            throw new XmlParserException("No colour id with: " + id + " found");
        }

        return new InkMetaData(compactColour.r, compactColour.g, compactColour.b, id);
    }

    private MaterialMetaData parseMaterialMetaData(ComponentsXMLFileParser parser, String text) {
        ComponentID subComponentID = parseComponentIDAndMeta(parser, text);

        return new MaterialMetaData(subComponentID);
    }

    private ColoredTileMetaData parseColoredTileMetaData(ComponentsXMLFileParser parser, String text) {
        // the value is not used, a default metadata is returned

        return new ColoredTileMetaData();
    }


}
