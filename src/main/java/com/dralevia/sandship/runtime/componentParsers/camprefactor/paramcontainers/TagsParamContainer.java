/*
 * Turns a tag name, from a plain string or from XML element text, into a Tags set holding that one
 * tag. The name is first checked against the tags library, and an unknown name stops parsing with
 * a GdxRuntimeException.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.TagsParam;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.utilities.tags.TagsLibraryUtil;

public class TagsParamContainer extends ParamContainer<Tags, TagsParam> {
    @Override
    public void convertFromString(String data) {
        if (!TagsLibraryUtil.hasTagWithName(data)) {
            throw new GdxRuntimeException("No tag found called: " + data);
        }

        // The library maps the name to a long tag value, which is added to a fresh Tags object, so
        // each parse gives a set with exactly one tag.
        long tagByName = TagsLibraryUtil.getTagByName(data);
        Tags tags = new Tags();
        tags.addTag(tagByName);
        baseParam.setParam(tags);
    }

    @Override
    public void convertFromComplexData(XmlReader.Element element) {
        if (!TagsLibraryUtil.hasTagWithName(element.getText())) {
            throw new GdxRuntimeException("No tag found called: " + element.getText());
        }

        long tagByName = TagsLibraryUtil.getTagByName(element.getText());

        Tags tags = new Tags();
        tags.addTag(tagByName);

        baseParam.setParam(tags);
    }

    @Override
    public void setFromData(Tags data) {
        baseParam.setParam(data);
    }
}
