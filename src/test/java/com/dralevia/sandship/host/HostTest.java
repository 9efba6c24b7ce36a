package com.dralevia.sandship.host;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.backends.android.AndroidApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostTest {
    public static class App extends AndroidApplication {
        int frames;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initialize(new ApplicationAdapter() {
                SpriteBatch batch;
                Texture texture;
                @Override
                public void create() {
                    batch = new SpriteBatch();
                    texture = new Texture(new Pixmap(4, 4, Pixmap.Format.RGBA8888));
                }
                @Override
                public void render() {
                    batch.begin();
                    batch.draw(texture, 0, 0);
                    batch.end();
                    frames++;
                }
            });
        }
    }

    @Test
    public void drivesFrames() {
        App app = Robolectric.buildActivity(App.class).setup().get();
        Host host = new Host(app, 800, 480);
        host.frame();
        host.frame();
        assertEquals(2, app.frames);
        assertEquals(800, Gdx.graphics.getWidth());
    }
}
