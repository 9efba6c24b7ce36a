/*
 * Loads the game's shipped assets through GameResources on an application built by Robolectric. It
 * then checks each kind of asset the class serves: skin nine-patches, fonts and skeleton bindings,
 * sprites, the emissive atlas, skeleton animations, particle effects, textures and shaders. App
 * gives the backend an adapter that does nothing, so only the test's calls load anything.
 */
package com.dralevia.sandship.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.dralevia.sandship.host.Host;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderFlags;
import com.dralevia.sandship.runtime.rendering.SkeletonBindingWrapper;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameResourcesTest {
	public static class App extends AndroidApplication {
		@Override
		protected void onCreate (Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			initialize(new ApplicationAdapter() {
			});
		}
	}

	@Test
	public void loadsTheShippedAssets () {
		// The Host is built only for what its constructor does with the activity and an 800 by 480
		// view, and it is not kept.
		new Host(Robolectric.buildActivity(App.class).setup().get(), 800, 480);
		GameResources resources = new GameResources();
		resources.startLoad();
		// Each update loads part of the queue on this thread and returns true once all of it is
		// loaded; endLoad must wait for that.
		while (!resources.getAssetManager().update()) {
		}
		resources.endLoad();

		assertTrue(resources.getSkin().getDrawable(UICatalogue.Regions.Ship_ui.Ship_ui_initial_holographic.SHIP_UI_ENGINE_HOLO.getResourceString()) instanceof NinePatchDrawable);
		assertNotNull(resources.getSkin().get(BaseLabel.FontStyle.values()[0].getSkinString(), BitmapFont.class));
		assertNotNull(resources.getSkin().get(UICatalogue.Regions.Animation.LEVEL_UP_SKELETON.getResourceString(), SkeletonBindingWrapper.class));
		assertNotNull(resources.getSprite("desert-ground-texture-1"));
		assertNotNull(resources.getEmissiveGameAtlas().findRegion("desert-ground-texture-1"));
		assertNotNull(resources.getSkeleton(EngineResourceCatalogue.Skeletons.CAMP_CHIEF).getData()
			.findAnimation(EngineResourceCatalogue.Skeletons.Animations.CAMP_CHIEF.IDLE));
		// An unknown effect name gives back the same object as MISSING, not null.
		assertSame(resources.getParticleEffect(EngineResourceCatalogue.Particles.MISSING), resources.getParticleEffect("no-such-effect"));
		assertNotNull(resources.getTexture(EngineResourceCatalogue.Textures.NORMALLUT));
		assertNotNull(resources.getShaderProgramProvider().getShader(EngineResourceCatalogue.Shaders.DEFAULT, new ShaderFlags()));
	}
}
