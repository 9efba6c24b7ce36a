/*
 * Contract for looking up palette colours, emissive colours, palette size and the id produced by
 * mixing two ink ids.
 */
package com.dralevia.sandship.runtime.utilities.color;

import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;

public interface IColourMixingProvider {

    int getPaletteSize();

    int getInkMetaResultForIDMix(int idA, int idB);

    void populateMetaObjectForID(int targetID, InkMetaData targetObject);

    ColorMixDataReader.CompactColor getCompactColourForID(int targetID);

    ColorMixDataReader.CompactColor getEmissiveCompactColourForID(int targetID);
}
