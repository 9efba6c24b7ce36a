/*
 * Turns text into a BackendSafeInternationalString that carries only a generated tag. The trimmed
 * text is converted to a key and registered with the I18N tag repository as the English text for
 * that key, and then the key is written reflectively into the string's "tagString" field. Plain
 * strings and XML element text follow the same steps.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BackendSafeInternationalStringParam;
import com.dralevia.sandship.runtime.internationalization.BackendSafeInternationalString;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

public class BackendSafeInternationalStringContainer extends ParamContainer<BackendSafeInternationalString, BackendSafeInternationalStringParam> {

    private static final int MAX_CHAR_LENGTH_FOR_KEY = 25;

    @Override
    public void convertFromString(String data) {
        data = data.trim();
        String tag = tagForContent(data);

        I18NTagRepository.getInstance().registerTagAndReplaceEnglish(tag, data);

        BackendSafeInternationalString string = new BackendSafeInternationalString();

        ReflectionUtilities.setFieldValue(string, "tagString", tag);

        baseParam.setParam(string);
    }

    @Override
    public void convertFromComplexData(XmlReader.Element element) {
        String data = element.getText();
        data = data.trim();

        String tag = tagForContent(data);

        I18NTagRepository.getInstance().registerTagAndReplaceEnglish(tag, data);

        BackendSafeInternationalString translation = new BackendSafeInternationalString();
        ReflectionUtilities.setFieldValue(translation, "tagString", tag);
        baseParam.setParam(translation);
    }

    private String tagForContent(String content) {
        // The content is upper-cased, spaces and hyphens become underscores, GENERATED_ is
        // prefixed, and everything from the first '[' to the last ']' is removed. So "Open the
        // gate [x]" becomes GENERATED_OPEN_THE_GATE_, and identical texts always map to the same
        // key.
        String candidateKey = ("GENERATED_" + content.toUpperCase().replaceAll(" ", "_").toUpperCase().replaceAll("-", "_")).replaceAll("(\\[.*])", "");


        return candidateKey;
    }

    @Override
    public void setFromData(BackendSafeInternationalString data) {
        baseParam.setParam(data);
    }
}
