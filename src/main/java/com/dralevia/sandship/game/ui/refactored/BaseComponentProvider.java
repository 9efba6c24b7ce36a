/*
 * Builds tinted scene2d drawables and image buttons from UI resource descriptors. The
 * obtainBackground and obtainIcon overloads load a colour and alpha into one shared static Color
 * and pass it to obtainDrawable. obtainDrawable looks up the drawable cache by an int from
 * calculateHash, and on a miss it creates the drawable and stores it. The obtainImageIconButton
 * overloads skip the cache: they create fresh drawables for the normal and pressed icon tints and
 * put them into an ImageButton, either directly or through an ImageButtonStyle.
 */
package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.resources.UIResources;
import com.dralevia.sandship.runtime.ui.Palette;

import java.util.Objects;

public class BaseComponentProvider {

    /**
     * Scratch colour shared by all the static methods here. Each method overwrites it before use,
     * and only its float components reach createDrawable, so later overwrites do not change
     * drawables already made.
     */
    private static Color temp = new Color();

    private static class DrawableConfiguration {

        int hash;

        public DrawableConfiguration(UIResourceDescriptor descriptor, Color color) {
            this.hash = Objects.hash(descriptor, color);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }

    public static Drawable obtainBackground(UIResourceDescriptor descriptor, Palette.Opacity opacity, Palette.MainUIColour colour) {
        temp.set(colour.getColourValue());
        // Alpha is replaced after the copy, so the palette colour's own alpha is dropped in favour
        // of the opacity level.
        temp.a = opacity.getOpacity();

        return obtainDrawable(descriptor, temp);
    }
    public static Drawable obtainBackground(UIResourceDescriptor descriptor, Palette.MainUIColour colour) {
        temp.set(colour.getColourValue());
        temp.a = Palette.Opacity.OPACITY_100.getOpacity();
        return obtainDrawable(descriptor, temp);
    }

    /**
     * Takes the same cached path with a white tint at full opacity.
     */
    public static Drawable obtainBackground(UIResourceDescriptor descriptor) {
        temp.set(1, 1, 1, Palette.Opacity.OPACITY_100.getOpacity());
        return obtainDrawable(descriptor, temp);
    }
    public static Drawable obtainBackground(UIResourceDescriptor descriptor, Palette.Opacity opacity) {
        temp.set(1, 1, 1, opacity.getOpacity());
        return obtainDrawable(descriptor, temp);
    }
    public static Drawable obtainIcon(UIResourceDescriptor descriptor, Palette.MainUIColour colour) {
        // Unlike obtainBackground, this keeps the palette colour's own alpha, because only the
        // Color copy is made.
        temp.set(colour.getColourValue());
        return obtainDrawable(descriptor, temp);
    }

    public static Drawable obtainIcon(UIResourceDescriptor descriptor, Palette.Opacity opacity) {
        temp.set(1, 1, 1, opacity.getOpacity());
        return obtainDrawable(descriptor, temp);
    }

    public static Drawable obtainIcon(UIResourceDescriptor descriptor) {
        temp.set(1, 1, 1, 1f);
        return obtainDrawable(descriptor, temp);
    }

    /**
     * Combines the two hashes as 31 * descriptor + tint in wrapping int arithmetic; for example,
     * hashes 10 and 5 give 315. This int is the only key obtainDrawable uses for the cache.
     */
    public static int calculateHash(UIResourceDescriptor descriptor, Color tintColor) {
        return 31 * descriptor.hashCode() + tintColor.hashCode();
    }

    public static Drawable obtainDrawable(UIResourceDescriptor descriptor, Color tintColor) {
        Drawable drawable= null;

        int hash = calculateHash(descriptor, tintColor);
        // The tint is part of the key, so one descriptor cached in two colours gives two entries.
        // A hit returns the same Drawable instance to every caller.
        if(Sandship.API().UIResources().getDrawableCache().containsKey(hash)) {
            drawable = Sandship.API().UIResources().getDrawableCache().get(hash);
        } else {
            // Only the float components are passed, so the shared temp instance is never handed to
            // the created drawable.
            drawable = Sandship.API().UIResources().createDrawable(descriptor, tintColor.r, tintColor.g, tintColor.b, tintColor.a);
            Sandship.API().UIResources().getDrawableCache().put(hash, drawable);
        }

        return drawable;
    }

    /**
     * Grey is used for the up image and dark orange for both the down and checked images, through
     * ImageButton's three-drawable constructor. These drawables bypass the cache, so each call
     * creates new ones.
     */
    public static ImageButton obtainImageIconButton(UIResourceDescriptor descriptor) {

        temp.set(Palette.MainUIColour.GREY.getColourValue());
        Drawable drawable = Sandship.API().UIResources().createDrawable(descriptor, temp.r, temp.g, temp.b, temp.a);

        temp.set(Palette.MainUIColour.DARK_ORANGE.getColourValue());
        Drawable downDrawable = Sandship.API().UIResources().createDrawable(descriptor, temp.r, temp.g, temp.b, temp.a);

        return new ImageButton(drawable, downDrawable, downDrawable);
    }
    public static ImageButton obtainImageIconButton(Drawable drawable, UIResourceDescriptor descriptor) {
        // Defaults the icon tint to grey; the pressed tint comes from the next overload.
        return obtainImageIconButton(drawable, Palette.MainUIColour.GREY, descriptor);
    }

    public static ImageButton obtainImageIconButton(Drawable drawable, Palette.MainUIColour colour, UIResourceDescriptor descriptor) {
        // Defaults the pressed tint to dark orange.
        return obtainImageIconButton(drawable, descriptor, colour, Palette.MainUIColour.DARK_ORANGE);
    }
    /**
     * Makes a new image button, useful for buttons that just show an icon on background, for example OK, cancel
     */
    public static ImageButton obtainImageIconButton(Drawable drawable, UIResourceDescriptor descriptor, Palette.MainUIColour tintedColour, Palette.MainUIColour downColour) {

        // The drawable argument becomes the button background (up), and the descriptor is tinted
        // twice for the icon images. Because temp is reused, each tint is read out into
        // createDrawable before the next set.
        temp.set(tintedColour.getColourValue());
        Drawable drawable2 = Sandship.API().UIResources().createDrawable(descriptor, temp.r, temp.g, temp.b, temp.a);

        temp.set(downColour.getColourValue());
        Drawable downDrawable = Sandship.API().UIResources().createDrawable(descriptor, temp.r, temp.g, temp.b, temp.a);

        ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();

        imageButtonStyle.up = drawable;
        imageButtonStyle.imageUp = drawable2;
        imageButtonStyle.imageDown = downDrawable;

        return new ImageButton(imageButtonStyle);
    }

    /**
     * Makes a new image button, useful for buttons that just show an icon on background, for example OK, cancel
     */
    public static ImageButton obtainImageIconButton(Drawable up, Drawable disabled,
                                                    UIResourceDescriptor descriptor, Palette.MainUIColour tintedColour, Palette.MainUIColour downColour) {

        // Adds a disabled background to the previous overload's style. Only the background changes
        // for that state, since no imageDisabled is set.
        temp.set(tintedColour.getColourValue());
        Drawable drawable = Sandship.API().UIResources().createDrawable(descriptor, temp.r, temp.g, temp.b, temp.a);

        temp.set(downColour.getColourValue());
        Drawable downDrawable = Sandship.API().UIResources().createDrawable(descriptor, temp.r, temp.g, temp.b, temp.a);

        ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();

        imageButtonStyle.up = up;
        imageButtonStyle.disabled = disabled;
        imageButtonStyle.imageUp = drawable;
        imageButtonStyle.imageDown = downDrawable;

        return new ImageButton(imageButtonStyle);
    }
}
