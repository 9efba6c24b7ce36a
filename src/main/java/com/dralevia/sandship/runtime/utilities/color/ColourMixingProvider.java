/*
 * Serves ink colour data by id. Base colours, palette size and two-ink mix results come from a
 * colour-mix data file loaded once in the constructor. Emissive colours come from a fixed static
 * table of 32 entries keyed 0 to 31. Callers pass an id, or a pair of ids for mixing, and get back
 * a compact RGB value or a filled-in metadata object. A mix returns another id, which can be
 * looked up the same way.
 */
package com.dralevia.sandship.runtime.utilities.color;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;

public class ColourMixingProvider implements IColourMixingProvider {
    /**
     * Shared by every instance and filled once by the static block below; its keys cover the same
     * 0 to 31 range as the InkColour ids.
     */
    public static IntMap<ColorMixDataReader.CompactColor> emissiveColourIDs = new IntMap<>();
    /**
     * Parses the hex string into libGDX float channels and scales each back to 0–255, dropping
     * alpha. The cast truncates rather than rounds, so "#ffffff" gives 255, 255, 255, but a
     * channel that lands just under a whole number comes out one lower.
     */
    private static ColorMixDataReader.CompactColor makeFromHex(String hex) {
        Color color = Color.valueOf(hex);
        short r = (short) (color.r * 255);
        short g = (short) (color.g * 255);
        short b = (short) (color.b * 255);

        return new ColorMixDataReader.CompactColor(r, g, b);
    }

    static {
        emissiveColourIDs.put(0, makeFromHex("#d33500"));
        emissiveColourIDs.put(1, makeFromHex("#fb6500"));
        emissiveColourIDs.put(2, makeFromHex("#ffd683"));

        emissiveColourIDs.put(3, makeFromHex("#ff9c39"));
        emissiveColourIDs.put(4, makeFromHex("#ed5400"));
        emissiveColourIDs.put(5, makeFromHex("#9c1300"));
        emissiveColourIDs.put(6, makeFromHex("#5d002d"));
        emissiveColourIDs.put(7, makeFromHex("#b1001c"));
        emissiveColourIDs.put(8, makeFromHex("#ff0118"));
        emissiveColourIDs.put(9, makeFromHex("#ff7202"));
        emissiveColourIDs.put(10, makeFromHex("#ffab15"));
        emissiveColourIDs.put(11, makeFromHex("#ffe533"));
        emissiveColourIDs.put(12, makeFromHex("#3bef00"));
        emissiveColourIDs.put(13, makeFromHex("#00a922"));
        emissiveColourIDs.put(14, makeFromHex("#006d40"));
        emissiveColourIDs.put(15, makeFromHex("#004649"));
        emissiveColourIDs.put(16, makeFromHex("#004d8e"));
        emissiveColourIDs.put(17, makeFromHex("#0098db"));
        emissiveColourIDs.put(18, makeFromHex("#05edfe"));
        emissiveColourIDs.put(19, makeFromHex("#ffffff"));
        emissiveColourIDs.put(20, makeFromHex("#94c0ff"));
        emissiveColourIDs.put(21, makeFromHex("#2985ff"));
        emissiveColourIDs.put(22, makeFromHex("#004dc6"));
        emissiveColourIDs.put(23, makeFromHex("#002c8a"));
        emissiveColourIDs.put(24, makeFromHex("#001558"));
        emissiveColourIDs.put(25, makeFromHex("#0c0036"));
        emissiveColourIDs.put(26, makeFromHex("#ff0044"));
        emissiveColourIDs.put(27, makeFromHex("#81008b"));
        emissiveColourIDs.put(28, makeFromHex("#e7008b"));
        emissiveColourIDs.put(29, makeFromHex("#ff4b53"));
        emissiveColourIDs.put(30, makeFromHex("#ffab6c"));
        emissiveColourIDs.put(31, makeFromHex("#ff6814"));
    }

    private ColorMixDataReader colorMixDataReader;

    /**
     * Loads the palette synchronously from an internal asset, so the libGDX file backend must
     * already be set up when a provider is constructed.
     */
    public ColourMixingProvider() {
        colorMixDataReader = new ColorMixDataReader();
        colorMixDataReader.readFromFile(Gdx.files.internal("colors/endesga32.cm"));
    }


    @Override
    public int getPaletteSize() {
        return colorMixDataReader.getPaletteSize();
    }

    @Override
    public int getInkMetaResultForIDMix(int idA, int idB) {
        return colorMixDataReader.getMixResult(idA, idB);
    }

    @Override
    public void populateMetaObjectForID(int targetID, InkMetaData targetObject) {
        ColorMixDataReader.CompactColor compactColor = colorMixDataReader.getColorById(targetID);
        targetObject.populate(compactColor.r, compactColor.g, compactColor.b, targetID);
    }

    @Override
    public ColorMixDataReader.CompactColor getCompactColourForID(int targetID) {
        return colorMixDataReader.getColorById(targetID);
    }

    @Override
    public ColorMixDataReader.CompactColor getEmissiveCompactColourForID(int targetID) {
        return emissiveColourIDs.get(targetID);
    }
}
