/*
 * Loads a binary colour palette and a table of pairwise mixes, then answers which palette colour
 * two colours make when mixed. readFromFile has to run first. It clears both maps, reads a count
 * byte, stores that many RGB triples under indices 0 upwards, then reads records of a 2-byte mix
 * key and a 1-byte result until the stream runs out. Last, it lays a fixed set of overrides on
 * top. Every lookup goes through getMixId, which orders the pair so that (a, b) and (b, a) share a
 * key. Each public query calls selfValidate and gives up with a logged error until both maps hold
 * data.
 */
package com.dralevia.sandship.runtime.utilities.color;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;

public class ColorMixDataReader {

    private static Logger logger = LoggerFactory.getLogger(ColorMixDataReader.class);

    /**
     * Channels are kept as unsigned values from 0 to 255. equals is not overridden, so looking one
     * up in the palette matches only the very instance stored there, for example one returned by
     * getColorById.
     */
    public static class CompactColor {
        public final short r, g, b;

        public CompactColor(short r, short g, short b) {
            this.r = r;
            this.g = g;
            this.b = b;
        }
    }

    /**
     * Maps a palette index, from 0 to the count minus 1, to its colour.
     */
    private IntMap<CompactColor> palette = new IntMap<CompactColor>();
    /**
     * Maps a key from getMixId to the palette index of the mixed result.
     */
    private IntIntMap mixMap = new IntIntMap();

    public void readFromFile(FileHandle fileHandle){
        // Clearing first means a second load replaces the earlier data instead of merging with it.
        palette.clear();
        mixMap.clear();

        byte[] bytes = fileHandle.readBytes();

        byte[] tempColor = new byte[3];
        byte[] tempInt = new byte[2];
        Color outltcolor = new Color();

        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);


        // first byte says the amount of colors there are
        int amountOfColors = inputStream.read();
        // then there are amountOfColors x 3 bytes (r, g, b)
        for (int i = 0; i < amountOfColors; i++) {
            inputStream.read(tempColor, 0, 3);
            // Masking turns a signed byte such as -56 back into its unsigned value 200.
            short r = (short) ((int) tempColor[0] & 0xFF);
            short g = (short) ((int) tempColor[1] & 0xFF);
            short b = (short) ((int) tempColor[2] & 0xFF);

            CompactColor compactColor = new CompactColor(r, g, b);

            palette.put(i, compactColor);

        }

        // the rest are pairs of a 2 byte mix id and a 1 byte mix result
        while (inputStream.read(tempInt, 0, 2) > 0) {
            // ByteBuffer reads big-endian, so bytes 0x00 0x22 give 34. That is the key getMixId
            // builds for indices 1 and 2 when there are 32 colours (1*32 + 2), so the file must
            // encode keys the same way.
            short index = ByteBuffer.wrap(tempInt).getShort();
            int mixResult = inputStream.read();
            mixMap.put(index, mixResult);
        }

        // The overrides run after the file is read, so they replace any file entry with the same
        // key.
        applyMattPatch();

    }

    /**
     * Writes a fixed table of mix results over the loaded ones. Each entry holds two colour
     * numbers and a result number, all counted from 1.
     */
    private void applyMattPatch() {
        class Patch {
            int firstColour;
            int secondColour;
            int mixResult;

            public Patch(int firstColour, int secondColour, int mixResult) {
                this.firstColour = firstColour;
                this.secondColour = secondColour;
                this.mixResult = mixResult;
            }
        }
        Array<Patch> patches = new Array<Patch>();
        patches.add(new Patch(2, 1, 1));
        patches.add(new Patch(4, 1, 5));
        patches.add(new Patch(5, 1, 5));
        patches.add(new Patch(8, 1, 8));
        patches.add(new Patch(9, 1, 9));
        patches.add(new Patch(10, 1, 1));
        patches.add(new Patch(13, 1, 14));
        patches.add(new Patch(22, 1, 5));
        patches.add(new Patch(9, 2, 1));
        patches.add(new Patch(11, 2, 10));
        patches.add(new Patch(11, 3, 12));
        patches.add(new Patch(18, 3, 21));
        patches.add(new Patch(26, 4, 5));
        patches.add(new Patch(11, 5, 2));
        patches.add(new Patch(11, 7, 1));
        patches.add(new Patch(18, 7, 24));
        patches.add(new Patch(16, 8, 7));
        patches.add(new Patch(18, 8, 28));
        patches.add(new Patch(10, 9, 27));
        patches.add(new Patch(16, 9, 7));
        patches.add(new Patch(18, 9, 29));
        patches.add(new Patch(19, 9, 22));
        patches.add(new Patch(24, 9, 28));
        patches.add(new Patch(25, 9, 8));
        patches.add(new Patch(26, 9, 8));
        patches.add(new Patch(27, 9, 9));
        patches.add(new Patch(29, 9, 9));
        patches.add(new Patch(30, 9, 27));
        patches.add(new Patch(31, 9, 27));
        patches.add(new Patch(11, 10, 10));
        patches.add(new Patch(18, 10, 22));
        patches.add(new Patch(20, 10, 4));
        patches.add(new Patch(26, 10, 1));
        patches.add(new Patch(12, 11, 12));
        patches.add(new Patch(13, 11, 12));
        patches.add(new Patch(14, 11, 13));
        patches.add(new Patch(17, 11, 15));
        patches.add(new Patch(18, 11, 14));
        patches.add(new Patch(20, 11, 12));
        patches.add(new Patch(25, 11, 16));
        patches.add(new Patch(27, 11, 10));
        patches.add(new Patch(29, 11, 2));
        patches.add(new Patch(26, 12, 14));
        patches.add(new Patch(18, 14, 15));
        patches.add(new Patch(20, 14, 13));
        patches.add(new Patch(18, 16, 17));
        patches.add(new Patch(18, 17, 17));
        patches.add(new Patch(20, 17, 18));
        patches.add(new Patch(20, 18, 19));
        patches.add(new Patch(22, 18, 23));
        patches.add(new Patch(25, 18, 17));
        patches.add(new Patch(27, 18, 29));
        patches.add(new Patch(29, 18, 24));
        patches.add(new Patch(30, 18, 23));
        patches.add(new Patch(20, 19, 21));
        patches.add(new Patch(21, 20, 21));
        patches.add(new Patch(23, 20, 22));
        patches.add(new Patch(26, 20, 23));
        patches.add(new Patch(28, 20, 29));
        patches.add(new Patch(31, 26, 32));
        patches.add(new Patch(3, 1, 32));
        patches.add(new Patch(12, 1, 4));
        patches.add(new Patch(13, 1, 4));
        patches.add(new Patch(18, 1, 23));
        patches.add(new Patch(23, 1, 6));
        patches.add(new Patch(29, 1, 9));
        patches.add(new Patch(31, 1, 32));
        patches.add(new Patch(32, 1, 5));
        patches.add(new Patch(18, 2, 22));
        patches.add(new Patch(9,3,30));
        patches.add(new Patch(18,4,22));
        patches.add(new Patch(18,5,22));
        patches.add(new Patch(17,9,28));
        patches.add(new Patch(32,9,5));
        patches.add(new Patch(15,11,32));
        patches.add(new Patch(23,11,32));
        patches.add(new Patch(30,11,4));
        patches.add(new Patch(18,13,14));
        patches.add(new Patch(19,18,19));
        patches.add(new Patch(31,18,22));
        patches.add(new Patch(32,18,22));

        // patch entries are 1-based, palette indices are 0-based
        for (Patch patch : patches) {
            // Example: (2, 1, 1) becomes indices 1 and 0, key 0*size + 1 = 1, and stored result 0.
            // getMixId orders the pair itself, so the order inside an entry does not matter.
            int mixId = getMixId(patch.firstColour - 1, patch.secondColour - 1);
            mixMap.put(mixId, patch.mixResult - 1);
        }
    }

    /**
     * Turns both colours into palette indices and looks up their mix. It returns null if nothing
     * is loaded, if either colour is not a palette instance, or if the pair has no entry, because
     * the -1 result then has no colour in the palette.
     */
    public CompactColor getMixResult(CompactColor firstColour, CompactColor secondColour){
        if (!selfValidate()) {
            return null;
        }

        int firstId = palette.findKey(firstColour, false, -1);
        int secondId = palette.findKey(secondColour, false, -1);

        // if either is not in the list of pattern colours
        if (firstId == -1 || secondId == -1) {
            logger.error("Colors are not in the scope of the loaded pattern");
            return null;
        }

        int mixResultIndex = getMixResult(firstId, secondId);

        return getColorById(mixResultIndex);
    }

    public int getMixResult(int firstPaletteIndex, int secondPaletteIndex) {
        if (!selfValidate()) {
            return -1;
        }

        // Mixing a colour with itself gives the same colour without a table entry. This check
        // comes before the range check, so two equal out-of-range indices are returned as they
        // are.
        if (firstPaletteIndex == secondPaletteIndex) { // same color doesn't require a mix lookup from the table
            return firstPaletteIndex;
        }

        // error logging
        int maxId = palette.size-1;
        // Out-of-range indices are only logged; the lookup below still runs.
        if (firstPaletteIndex > maxId || secondPaletteIndex > maxId || firstPaletteIndex < 0 || secondPaletteIndex < 0) {
            logger.error("Colors are not in the scope of the loaded pattern");
        }

        int id = getMixId(firstPaletteIndex, secondPaletteIndex);
        // Returns -1 when the table has no entry for the pair.
        id = mixMap.get(id, -1);

        return id;
    }

    /**
     * Builds one key for an unordered pair: the smaller index times the palette size, plus the
     * larger. With 32 colours, (5, 2) and (2, 5) both give 2*32 + 5 = 69. Keys stay distinct while
     * both indices lie in 0..size-1.
     */
    public int getMixId(int aIndex, int bIndex) {
        if (!selfValidate()) {
            return -1;
        }

        int a = aIndex;
        int b = bIndex;
        return Math.min(a, b) * palette.size + Math.max(a, b);
    }

    public CompactColor getColorById(int paletteIndex) {
        if (!selfValidate()) {
            return null;
        }

        return palette.get(paletteIndex);
    }

    /**
     * Both maps must hold entries. This fails before readFromFile and after loading a file that
     * gave no colours or no mixes.
     */
    private boolean selfValidate() {
        if (palette.size == 0 || mixMap.size == 0) {
            logger.error("readFromFile must be called first");
            return false;
        }

        return true;
    }

    public int getPaletteSize() {
        return palette.size;
    }
}
