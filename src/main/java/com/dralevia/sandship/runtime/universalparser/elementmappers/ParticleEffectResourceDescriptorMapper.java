/*
 * Resolves an XML element's text to a particle effect descriptor by looking the name up in the
 * engine resource catalogue singleton. When the name is unknown, the keys of the catalogue's
 * particle map are handed to the parser to build near-match suggestions. A missing entry and a
 * reflection failure both surface as an XmlParserException, so a returned descriptor is never
 * null.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogueUtil;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ElementMapper;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;

public class ParticleEffectResourceDescriptorMapper extends ElementMapper<ParticleEffectResourceDescriptor> {

    public ParticleEffectResourceDescriptorMapper(ComponentsXMLFileParser parser) {
        super(parser);
    }

    @Override
    public ParticleEffectResourceDescriptor parseFromXml(ComponentsXMLFileParser parser, Object container,
                                                         XmlReader.Element value, Field field, Type parameterType) {
        // The element's text is the only part of the element read, and it is used as the catalogue
        // key.
        String particleName = value.getText();

        ParticleEffectResourceDescriptor particle = null;
        try {
            particle = EngineResourceCatalogueUtil.getInstance().getParticleEffectResourceDescriptorByName(particleName);
            if (particle == null) {
                // XmlParserException is unchecked and not a ReflectionException, so it passes
                // straight through the catch below.
                throw new XmlParserException("No ParticleEffectResourceDescriptor found for: " + particleName + " \n Perhaps you meant one of these: \n" +
                        parser.getSimilarResources(particleName, Arrays.asList(EngineResourceCatalogueUtil.getInstance().getPARTICLE_RESOURSE_MAP().keys().toArray().items)));
            }
        } catch (ReflectionException e) {
            // Only a ReflectionException from the lookup lands here; it stops the parse as well.
            throw new XmlParserException("Failed to look up ParticleEffectResourceDescriptor for: " + particleName + " \n " + e.getMessage());
        }

        // Non-null here, since a null lookup result has already thrown.
        return particle;
    }
}
