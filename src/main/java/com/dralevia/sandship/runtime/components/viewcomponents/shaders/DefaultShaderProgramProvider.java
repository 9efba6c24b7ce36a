/*
 * Compiles and caches GLSL shader programs, keyed first by resource descriptor and then by packed
 * flag mask, so each combination is compiled once. getShader reads the vertex and fragment sources
 * from Resources, expands the texture-array sampling placeholder, prepends the flag defines and
 * records every program in totalShaders. hotswap and dispose release all programs and empty the
 * cache, so later requests recompile.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.rendering.PolygonSpriteBatchMultiTextureMULTIBIND;
import com.dralevia.sandship.runtime.resources.Resources;
import com.dralevia.sandship.runtime.resources.ShaderResourceDescriptor;

import java.util.Iterator;

public class DefaultShaderProgramProvider implements ShaderProgramProvider, Disposable {

    /**
     * Read only when a program is compiled, so a change affects only programs built afterwards,
     * such as those rebuilt after hotswap.
     */
    public static boolean UNROLL_TEXTURE_ARRAY = false;

    private static final Logger logger = LoggerFactory.getLogger(DefaultShaderProgramProvider.class);

    /**
     * The inner IntMap is keyed by ShaderFlags.getPackedMask(), so flags with equal masks share
     * one program.
     */
    private final ObjectMap<ShaderResourceDescriptor, IntMap<ShaderProgram>> compiledShaders = new ObjectMap<>();
    /**
     * Holds every program this provider compiled, so that hotswap and dispose can release them.
     */
    private Array<ShaderProgram> totalShaders = new Array<>();

    private final Resources resources;

    public DefaultShaderProgramProvider(Resources resources) {
        this.resources = resources;
    }

    @Override
    public ShaderProgram getShader (ShaderResourceDescriptor shaderResourceDescriptor, ShaderFlags flags) {
        // With pedantic off, libGDX's ShaderProgram ignores uniforms the program does not declare
        // instead of throwing. This is a global static, so it affects every program.
        ShaderProgram.pedantic = false;
        IntMap<ShaderProgram> checkForCompiled = compiledShaders.get(shaderResourceDescriptor);
        if (checkForCompiled == null) {
            logger.trace("No shader IntMap found for descriptor. Registering");
            checkForCompiled = new IntMap<>();
            compiledShaders.put(shaderResourceDescriptor, checkForCompiled);
        }
        ShaderProgram fetchedProgram = checkForCompiled.get(flags.getPackedMask());
        if (fetchedProgram == null) {
            logger.trace("No shader found for packed mask. Compiling and registering a new shader");
            CharSequence prepend = flags.getPrepend();

            // Only the fragment source gets MAX_TEXTURE_UNITS, taken from the batch's texture unit
            // count and placed ahead of the flag defines.
            String arrayValuePatch = "#define MAX_TEXTURE_UNITS " + PolygonSpriteBatchMultiTextureMULTIBIND.maxTextureUnits + "\n";
            arrayValuePatch += "#define TRASH 0" + "\n";

            String vertSource = resources.getShaderVertexSource(shaderResourceDescriptor);
            String fragSource = resources.getShaderFragmentSource(shaderResourceDescriptor);

            vertSource = processMacros(vertSource);
            fragSource = processMacros(fragSource);

            fetchedProgram = new ShaderProgram(prepend + vertSource, arrayValuePatch + prepend + fragSource);
            // A failed compile is logged but still cached and returned, so that descriptor and
            // mask are not recompiled, and the error is not re-logged, until hotswap.
            if (!fetchedProgram.isCompiled()) {
                logger.error("ShaderError: Compile error for: " + shaderResourceDescriptor.getShaderName() + " with flags: " + flags.getPackedMask() + "\n" + fetchedProgram.getLog());
            }

            checkForCompiled.put(flags.getPackedMask(), fetchedProgram);
            totalShaders.add(fetchedProgram);


        }
        return fetchedProgram;
    }

    /**
     * Replaces %SAMPLE_TEXTURE_ARRAY_CODE% with either a direct indexed lookup or an if/else chain
     * over every unit; with 2 units the chain reads if (index == 0) {...} else if (index == 1)
     * {...} else { return vec4(0.0); }. Sources without the placeholder pass through unchanged.
     */
    private String processMacros (String text) {
        if (UNROLL_TEXTURE_ARRAY) {
            String unrolledForLoop = "";
            for (int i = 0; i < PolygonSpriteBatchMultiTextureMULTIBIND.maxTextureUnits; i++) {
                unrolledForLoop += (i != 0 ? " else " : "") + "if (index == " + i + ") {\n";
                unrolledForLoop += "    return texture2D(u_textures[" + i + "], texCoords);\n";
                unrolledForLoop += "}\n";
            }

            unrolledForLoop += " else {\n return vec4(0.0);\n }";

            text = text.replaceAll("%SAMPLE_TEXTURE_ARRAY_CODE%", unrolledForLoop);
        } else {
            text = text.replaceAll("%SAMPLE_TEXTURE_ARRAY_CODE%", "return texture2D(u_textures[index], texCoords);");
        }

        return text;
    }

    @Override
    public void hotswap () {

        // Clearing the cache and disposing every program forces getShader to recompile from the
        // current sources on the next request; programs already handed out to callers are disposed
        // as well.
        compiledShaders.clear();

        Iterator<ShaderProgram> iterator = totalShaders.iterator();
        while (iterator.hasNext()) {
            ShaderProgram next = iterator.next();
            next.dispose();
        }

        totalShaders.clear();
    }

    @Override
    public void dispose () {
        compiledShaders.clear();

        Iterator<ShaderProgram> iterator = totalShaders.iterator();
        while (iterator.hasNext()) {
            ShaderProgram next = iterator.next();
            next.dispose();
        }

        totalShaders.clear();
    }
}
