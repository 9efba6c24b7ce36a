/*
 * Reads nine-patch marker pixels from a pixmap whose outer one-pixel border carries the markers.
 * The top row and left column give the stretch splits, and the bottom row and right column give
 * the content pads. Each value is measured in pixels inward from an inner edge, in the order left,
 * right, top, bottom. getSplitPoint finds each marker run by scanning one row or column for the
 * first pixel with a chosen alpha. The methods share one static scratch colour.
 */
package com.dralevia.sandship.runtime.utilities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import java.util.Arrays;

public class NinePatchParser {
    /**
     * Scratch colour shared by every pixel read.
     */
    private static Color tmpColor = new Color();

    public static int[] getSplits(final Pixmap pixmap) {
        // Top row: the first fully opaque pixel from x=1 starts the run, and the first fully
        // transparent pixel after it ends the run.
        int xStart = getSplitPoint(pixmap, 1, 0, true, true);
        int xEnd = getSplitPoint(pixmap, xStart, 0, false, true);

        // Left column, scanned downward in the same way.
        int yStart = getSplitPoint(pixmap, 0, 1, true, false);
        int yEnd = getSplitPoint(pixmap, 0, yStart, false, false);

        getSplitPoint(pixmap, xEnd + 1, 0, true, true);
        getSplitPoint(pixmap, 0, yEnd + 1, true, false);
        if (xStart == 0 && xEnd == 0 && yStart == 0 && yEnd == 0) return null;

        // Example: width 10, with top markers at x=3..5, gives start 3 and end 6. The left split
        // is 3-1=2 and the right split is 10-2-(6-1)=3, which covers inner pixels 6 to 8.
        if (xStart != 0) {
            xStart -= 1;
            xEnd = pixmap.getWidth() - 2 - (xEnd - 1);
        } else {
            xEnd = pixmap.getWidth() - 2;
        }

        if (yStart != 0) {
            yStart -= 1;
            yEnd = pixmap.getHeight() - 2 - (yEnd - 1);
        } else {
            yEnd = pixmap.getHeight() - 2;
        }

        return new int[]{xStart, xEnd, yStart, yEnd};
    }


    /**
     * Reads pads from the bottom row and right column in the same way. An axis with no markers
     * gets -1 for both of its values.
     */
    public static int[] getPads(Pixmap pixmap, int[] splits) {
        int bottom = pixmap.getHeight() - 1;
        int right = pixmap.getWidth() - 1;

        int startX = getSplitPoint(pixmap, 1, bottom, true, true);
        int startY = getSplitPoint(pixmap, right, 1, true, false);

        int endX = 0;
        int endY = 0;
        if (startX != 0) endX = getSplitPoint(pixmap, startX + 1, bottom, false, true);
        if (startY != 0) endY = getSplitPoint(pixmap, right, startY + 1, false, false);

        getSplitPoint(pixmap, endX + 1, bottom, true, true);
        getSplitPoint(pixmap, right, endY + 1, true, false);

        // No pads.
        if (startX == 0 && endX == 0 && startY == 0 && endY == 0) return null;

        if (startX == 0 && endX == 0) {
            startX = -1;
            endX = -1;
        } else if (startX > 0) {
            startX -= 1;
            endX = pixmap.getWidth() - 2 - (endX - 1);
        } else {
            endX = pixmap.getWidth() - 2;
        }

        if (startY == 0 && endY == 0) {
            startY = -1;
            endY = -1;
        } else if (startY > 0) {
            startY -= 1;
            endY = pixmap.getHeight() - 2 - (endY - 1);
        } else {
            endY = pixmap.getHeight() - 2;
        }

        int[] pads = {startX, endX, startY, endY};

        // Pads equal to the splits are returned as null.
        if (splits != null && Arrays.equals(pads, splits)) return null;

        return pads;
    }


    /**
     * Walks along one axis from the start pixel to the image edge. It returns the first position
     * whose alpha is 255 when looking for a start, or 0 when looking for an end. It returns 0 when
     * no pixel matches, and callers read that as no marker.
     */
    private static int getSplitPoint(Pixmap pixmap, int startX, int startY, boolean startPoint, boolean xAxis) {
        int[] rgba = new int[4];

        int next = xAxis ? startX : startY;
        int end = xAxis ? pixmap.getWidth() : pixmap.getHeight();
        int breakA = startPoint ? 255 : 0;
        int x = startX;
        int y = startY;
        while (next != end) {
            if (xAxis) x = next;
            else y = next;

            int colour32 = pixmap.getPixel(x, y);
            tmpColor.set(colour32);
            // Channels are scaled from 0–1 floats to 0–255 integers, so alpha can be compared
            // exactly.
            rgba[0] = (int) (tmpColor.r * 255);
            rgba[1] = (int) (tmpColor.g * 255);
            rgba[2] = (int) (tmpColor.b * 255);
            rgba[3] = (int) (tmpColor.a * 255);
            if (rgba[3] == breakA) return next;
            // During an end search, any pixel that is not opaque black is printed to standard
            // output.
            if (!startPoint && (rgba[0] != 0 || rgba[1] != 0 || rgba[2] != 0 || rgba[3] != 255))
                System.out.println(x + "  " + y + " " + rgba + " ");
            next++;
        }

        return 0;
    }
}
