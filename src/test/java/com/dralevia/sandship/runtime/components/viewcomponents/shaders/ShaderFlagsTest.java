/*
 * Checks that ShaderFlags packs its enabled flags into a bit mask and writes one #define line for
 * each enabled flag, in the order the flags were added.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.shaders;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShaderFlagsTest {
    @Test
    public void maskAndDefinesFollowTheEnabledFlags() {
        ShaderFlags flags = new ShaderFlags();
        ShaderFlags.ShaderFlag warping = flags.addFlag("WARPING", 1);
        ShaderFlags.ShaderFlag emissive = flags.addFlag("emissiveAfterEffect", 2);
        flags.addFlag("TRANSITIONING_LUT", 4);
        emissive.setEnabled(false);
        // With emissive off, WARPING at 1 and TRANSITIONING_LUT at 4 add up to 5.
        assertEquals(5, flags.getPackedMask());
        assertEquals("#define WARPING\n#define TRANSITIONING_LUT\n", flags.getPrepend().toString());
        warping.setEnabled(false);
        emissive.setEnabled(true);
        // With warping off and emissive back on, 2 plus 4 gives 6.
        assertEquals(6, flags.getPackedMask());
        // A ShaderFlags with no flags packs to 0.
        assertEquals(0, new ShaderFlags().getPackedMask());
    }
}
