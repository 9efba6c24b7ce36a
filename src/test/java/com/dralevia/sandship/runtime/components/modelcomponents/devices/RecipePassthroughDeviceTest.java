/*
 * Checks that completing a recipe on a RecipePassthroughDevice makes exactly one call on its
 * state-change listener. A dynamic proxy implements NetworkItemListener and records the name of
 * each method invoked on it, so the final check catches both a missing stop notice and any extra
 * callback.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import static org.junit.Assert.assertEquals;

import com.dralevia.sandship.runtime.components.listeners.NetworkItemListener;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class RecipePassthroughDeviceTest {
    /** A completed recipe tells the device's views that processing stopped. */
    @Test
    public void aCompletedRecipeStopsProcessingInTheViews() {
        RecipePassthroughDevice device = new RecipePassthroughDevice();
        List<String> heard = new ArrayList<>();
        // Returning null from the handler works while every listener method the device calls
        // returns void or an object; a primitive return type would make the proxy throw.
        device.addDeviceStateChangeListener((NetworkItemListener) Proxy.newProxyInstance(NetworkItemListener.class.getClassLoader(),
                new Class[]{NetworkItemListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));

        // The first argument is null, so completeRecipe must reach the listeners without using it.
        device.completeRecipe(null, new MaterialRecipe());

        assertEquals(Collections.singletonList("onStopRecipeProcessing"), heard);
    }
}
