/*
 * Parses an XML element into an AnimatedSpeechText. The "animation" attribute becomes the
 * animation, and the element text is registered as a translatable string under a key built from
 * the shared translation context. Plain-string conversion throws, so values come only from XML or
 * from setFromData.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.componentParsers.util.TranslateUtil;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.AnimatedSpeechText;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.AnimatedSpeechTextParam;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class AnimatedSpeechTextParamContainer extends ParamContainer<AnimatedSpeechText, AnimatedSpeechTextParam> {
    @Override
    public void convertFromString(String data) {
        throw new GdxRuntimeException("Convert from string is not supported here");
    }

    @Override
    public void convertFromComplexData(XmlReader.Element element) {
        AnimatedSpeechText param = new AnimatedSpeechText();
        // A missing "animation" attribute gives an empty string rather than null.
        param.setAnimation(element.get("animation", ""));


        String text = element.getText();

        ComponentID componentID = TranslateUtil.getContext().getComponentID();
        String suffix = TranslateUtil.getContext().getSuffix();
        // The count is read and then advanced, so each text parsed under the same context gets its
        // own key: with suffix "intro" and count 2, this text is registered as "intro_2" and the
        // next one parsed uses 3.
        int count = TranslateUtil.getContext().getCount();
        TranslateUtil.getContext().setCount(count + 1);

        InternationalString translation = I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(componentID, CampModel.class, suffix + "_" + count, text);


        param.setText(translation);
        baseParam.setParam(param);
    }

    @Override
    public void setFromData(AnimatedSpeechText data) {
        baseParam.setParam(data);
    }
}
