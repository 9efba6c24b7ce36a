/*
 * Builds a Tags component from comma-separated element text by resolving each name through the
 * static tag library. The parse fails on the first unknown name, because tags are only looked up
 * and never created.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ElementMapper;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;
import com.dralevia.sandship.runtime.utilities.tags.TagsLibraryUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class TagsElementMapper extends ElementMapper<Tags> {

    public TagsElementMapper(ComponentsXMLFileParser parser) {
        super(parser);
    }

    @Override
    public Tags parseFromXml(ComponentsXMLFileParser parser, Object container, XmlReader.Element value, Field field, Type parameterType) {
        String rawCSVString = value.getText();

        // Splits on bare commas without trimming, so "a, b" looks up "a" and " b" with its leading
        // space. Empty text gives one empty name, which must also exist in the library.
        String[] tags = rawCSVString.split(",");
        Tags component = new Tags();

        if (tags.length > 0) {
            for (String tagName : tags) {
                if (TagsLibraryUtil.hasTagWithName(tagName)) {
                    //found a tag, so adding it.
                    component.addTag(TagsLibraryUtil.getTagByName(tagName));
                } else {
                    // The parser supplies close tag names, and the partly filled component is
                    // dropped.
                    throw new XmlParserException("No tag found with value: " + tagName + " and not support creation yet. \n" +
                            "Perhaps you meant one of these: \n" + parser.getSimilarTags(tagName));
                }
            }

        }

        return component;
    }
}
