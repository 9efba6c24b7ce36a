/*
 * Converts colours between sRGB, CIE XYZ, CIELAB and LCh, and offers a square and square-root pair
 * for a rough linear space. Every method overwrites the Vector3 it is given and returns that same
 * vector. The combined conversions therefore chain on one object, and a caller who needs the input
 * afterwards must copy it first. XYZ is scaled 0 to 100 against the white point 95.047, 100,
 * 108.883 used by both XYZ/LAB conversions. LCh is stored as (L, chroma, hue in degrees).
 */
package com.dralevia.sandship.runtime.utilities.color;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

/**
 * --------------------
 * THIS CLASS EXPECTS:
 * --------------------
 *
 * RGB range is 0-1
 * LCH h = 0 - 360
 * LCH cl = 1 - 100
 * LCH chroma = 0-1 (yes, it seems to go widely up to 100+ but lets not care)
 *
 */

public class ColorSpace {

    /**
    * Converts any given RGB value[s] to corresponding LCh value[s]
    * Following color spaces/conversions are involved
    *   RGB -> XYZ, XYZ -> LAB, LAB -> LCh
    */
    public static Vector3 RGBToXYZ(Vector3 tempVec) {
        //r, g, b = [0, 1]
        float r = tempVec.x;
        float g = tempVec.y;
        float b = tempVec.z;

        // sRGB decoding: values above 0.04045 follow the 2.4 power curve and lower values the
        // linear part. For example 0.5 becomes about 0.214.
        if (r > 0.04045) {
            r = (float) Math.pow(((r + 0.055f) / 1.055f), 2.4f);
        } else {
            r = r / 12.92f;
        }
        if (g > 0.04045) {
            g = (float) Math.pow(((g + 0.055f) / 1.055f), 2.4f);
        } else {
            g = g / 12.92f;
        }
        if (b > 0.04045) {
            b = (float) Math.pow(((b + 0.055f) / 1.055f), 2.4f);
        } else {
            b = b / 12.92f;
        }
        // Scaling to 0..100 puts the Y of white at 100.
        r = r * 100f;
        g = g * 100f;
        b = b * 100f;
        // With this matrix, white (1, 1, 1) maps to about (95.05, 100, 108.9), the white point
        // that the LAB conversions divide by.
        float x = (float) ((r * 0.4124) + (g * 0.3576) + (b * 0.1805));
        float y = (float) ((r * 0.2126) + (g * 0.7152) + (b * 0.0722));
        float z = (float) ((r * 0.0193) + (g * 0.1192) + (b * 0.9505));
        tempVec.x = x;
        tempVec.y = y;
        tempVec.z = z;
        return tempVec;
    }
    public static Vector3 XYZToCIELAB(Vector3 tempVec) {
        final float rw = 95.047f;
        final float gw = 100f;
        final float bw = 108.883f;
        float x = tempVec.x;
        float y = tempVec.y;
        float z = tempVec.z;
        // Dividing by the white point maps white to (1, 1, 1), which gives L = 100 and a = b = 0.
        x = x / rw;
        y = y / gw;
        z = z / bw;
        // Below 0.008856 the linear branch replaces the cube root; black, x = 0, becomes 16/116,
        // so L comes out 0.
        if (x > 0.008856f) {
            x = (float) Math.pow(x, (float) 1/3);
        } else {
            x = (7.787f * x) + ((float) 16 / 116);
        }
        if (y > 0.008856f) {
            y = (float) Math.pow(y, (float) 1/3);
        } else {
            y = (7.787f * y) + ((float) 16 / 116);
        }
        if (z > 0.008856f) {
            z = (float) Math.pow(z, (float) 1/3);
        } else {
            z = (7.787f * z) + ((float) 16 / 116);
        }
        float l = (116f * y) - 16;
        float a = 500f * (x - y);
        float b = 200f * (y - z);
        tempVec.x = l;
        tempVec.y = a;
        tempVec.z = b;
        return tempVec;
    }
    public static Vector3 CIELABToLCH(Vector3 tempVec) {
        // atan2(b, a) gives radians in (-π, π]. Positive angles become degrees directly and the
        // rest have 360 added. For example -π/2 gives 270, and an angle of exactly 0 comes out as
        // 360.
        float h = MathUtils.atan2(tempVec.z, tempVec.y);
        if (h > 0) {
            h = (h / (float) Math.PI) * 180f;
        } else {
            h = 360f - (Math.abs(h) / (float) Math.PI) * 180f;
        }
        float y = tempVec.y;
        float z = tempVec.z;
        // Chroma is the length of (a, b); L in x is left as it is.
        float c = (float) Math.sqrt(y * y + z * z);
        tempVec.y = c;
        tempVec.z = h;
        return tempVec;
    }

    /**
    * Converts any given LCh value[s] to corresponding RGB value[s]
    * Following color spaces/conversions are involved
    *   LCh -> LAB, LAB -> XYZ, XYZ -> RGB
    */
    public static Vector3 LCHToCIELAB(Vector3 tempVec) {
		//h = [0, 360], c = [0, 1]
        float l = tempVec.x;
        float c = tempVec.y;
        float h = tempVec.z;
        // Turns the polar form back into a and b; chroma 10 at hue 90 gives a ≈ 0, b = 10.
        float a = (float) (Math.cos(Math.toRadians(h)) * c);
        float b = (float) (Math.sin(Math.toRadians(h)) * c);
        tempVec.x = l;
        tempVec.y = a;
        tempVec.z = b;
        return tempVec;
    }
     public static Vector3 CIELABToXYZ(Vector3 tempVec) {
        final float rw = 95.047f;
        final float gw = 100f;
        final float bw = 108.883f;
        float l = tempVec.x;
        float a = tempVec.y;
        float b = tempVec.z;

        // Undoes the L, a and b formulas to get back the three cube-rooted, white-scaled values.
        float y = (l + 16f) / 116f;
        float x = (a / 500f) + y;
        float z = y - (b / 200f);

        // Each value is cubed when its cube is above the threshold; otherwise the linear segment
        // is inverted, matching the two branches in XYZToCIELAB.
        if (y * y * y > 0.008856) {
            y = y * y * y;
        } else {
            y = (y - ((float) 16 / 116)) / 7.787f;
        }

        if (x * x * x > 0.008856) {
            x = x * x * x;
        } else {
            x = (x - ((float) 16 / 116)) / 7.787f;
        }

        if (z * z * z > 0.008856) {
            z = z * z * z;
        } else {
            z = (z - ((float) 16 / 116)) / 7.787f;
        }

        // Multiplying by the white point undoes the earlier normalisation.
        x = rw * x;
        y = gw * y;
        z = bw * z;

        tempVec.x = x;
        tempVec.y = y;
        tempVec.z = z;
        return tempVec;
    } 
    public static Vector3 XYZToRGB(Vector3 tempVec) {
        float x = tempVec.x;
        float y = tempVec.y;
        float z = tempVec.z;

        x = x / 100;
        y = y / 100;
        z = z / 100f;
        // The inverse of the matrix in RGBToXYZ, giving linear RGB.
        float r = (x * 3.2406f + y * -1.5372f + z * -0.4986f);
        float g = (x * -0.9689f + y * 1.8758f + z * 0.0415f);
        float b = (x * 0.0557f + y * -0.2040f + z * 1.0570f);
        // Re-applies the sRGB curve. Nothing is clamped, so colours outside the gamut can come out
        // below 0 or above 1, and negative values take the linear 12.92 branch.
        if (r > 0.0031308) {
            r = (float) (1.055f * Math.pow(r, (float) 1/2.4f) - 0.055f);
        } else {
            r = 12.92f * r;
        }
        if (g > 0.0031308) {
            g = (float) (1.055f * Math.pow(g, (float) 1/2.4f) - 0.055f);
        } else {
            g = 12.92f * g;
        }
        if (b > 0.0031308) {
            b = (float) (1.055f * Math.pow(b, (float) 1/2.4f) - 0.055f);
        } else {
            b = 12.92f * b;
        }

        tempVec.x = r;
        tempVec.y = g;
        tempVec.z = b;
        return tempVec;
    }

    /**
     * Some combined conversions
    **/
    public static Vector3 RGBToLCH(Vector3 tempVec) {
        // Inner calls run first, all on the same vector, so the input is replaced by the LCh
        // result.
        return CIELABToLCH(XYZToCIELAB(RGBToXYZ(tempVec)));
    }
    public static Vector3 LCHToRGB(Vector3 tempVec) {
        return XYZToRGB(CIELABToXYZ(LCHToCIELAB(tempVec)));
    }
    public static Vector3 RGBToLAB(Vector3 tempVec) {
        return XYZToCIELAB(RGBToXYZ(tempVec));
    }
    public static Vector3 LABToRGB(Vector3 tempVec) {
        return XYZToRGB(CIELABToXYZ(tempVec));
    }

    /**
     * Used for converting values to a physically corrected space
     **/
     public static Vector3 RGBToQuad(Vector3 tempVector) {
         // Squaring roughly linearises gamma-encoded values, so 0.5 becomes 0.25; QuadToRGB takes
         // the square root to undo it.
         tempVector.x = tempVector.x * tempVector.x;
         tempVector.y = tempVector.y * tempVector.y;
         tempVector.z = tempVector.z * tempVector.z;
         return tempVector;
     }
     public static Vector3 QuadToRGB(Vector3 tempVector) {
         tempVector.x = (float) Math.sqrt(tempVector.x);
         tempVector.y = (float) Math.sqrt(tempVector.y);
         tempVector.z = (float) Math.sqrt(tempVector.z);
         return tempVector;
     }

}
