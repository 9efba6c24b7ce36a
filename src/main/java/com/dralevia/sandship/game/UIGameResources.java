/*
 * Supplies game-side UI resources. Nine-patches are looked up in the skin by name and returned as
 * new NinePatch copies, so callers can change them without altering the skin's own instance.
 * Looking up the closest matching asset always yields null here.
 */
package com.dralevia.sandship.game;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.dralevia.sandship.runtime.components.EngineResource;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.UIResources;

public class UIGameResources extends UIResources {


    public UIGameResources(Skin skin, TextureAtlas atlas, RenderingInterface renderInterface) {
        super(skin, atlas, renderInterface);
    }

    @Override
    public NinePatch getNinePatch(String resourceName) {
        NinePatch ninePatch = skin.get(resourceName, NinePatch.class);
        if (ninePatch == null) {
            return null;
        } else {
            return new NinePatch(ninePatch);
        }
    }

    @Override
    public String getClosestMatchingAsset(String idName, Class<? extends EngineResource> resourceType) {
        return null;
    }
}
