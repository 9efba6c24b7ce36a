/*
 * Base for mappers that read an XML element into an entity: a parser is attached, inject reads the
 * element, generateEntity builds the result, and copyTemplate gives a fresh mapper.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.AbstractComponentDataParser;

public abstract class AbstractXmlEntity<T>  {

    protected AbstractComponentDataParser parser;

    public void setParser(AbstractComponentDataParser parser) {
        this.parser = parser;
    }

    public abstract T generateEntity();


    public abstract void inject(XmlReader.Element element);

    public abstract <T extends AbstractXmlEntity>  T copyTemplate();

}
