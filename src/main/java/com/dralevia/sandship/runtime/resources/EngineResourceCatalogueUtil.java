/*
 * Builds lookup tables indexed by name for the particle, shader, skeleton and texture descriptors
 * declared as static fields in EngineResourceCatalogue and its nested classes. getInstance creates
 * the single instance lazily, and its constructor walks the catalogue once by reflection. After
 * that, the getters are plain map lookups that return null for unknown names. Each descriptor is
 * keyed by its resource string, so shaders are found by that string and not by their shader name.
 */
package com.dralevia.sandship.runtime.resources;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;

public final class EngineResourceCatalogueUtil {
    private final ObjectMap<String, ParticleEffectResourceDescriptor> PARTICLE_RESOURSE_MAP = new ObjectMap<>();
    private final ObjectMap<String, ShaderResourceDescriptor> SHADER_RESOURSE_MAP = new ObjectMap<>();
    private final ObjectMap<String, SkeletonResourceDescriptor> SKELETON_RESOURSE_MAP = new ObjectMap<>();
    private final ObjectMap<String, TextureResourceDescriptor> TEXTURE_RESOURSE_MAP = new ObjectMap<>();

    private EngineResourceCatalogueUtil () throws ReflectionException {
        initResources(EngineResourceCatalogue.class);
    }

    public ObjectMap<String, ParticleEffectResourceDescriptor> getPARTICLE_RESOURSE_MAP() {
        // Returns the live map, so changes made through it alter what later lookups see.
        return PARTICLE_RESOURSE_MAP;
    }

    public ParticleEffectResourceDescriptor getParticleEffectResourceDescriptorByName(String name) {
        return PARTICLE_RESOURSE_MAP.get(name);
    }

    public ShaderResourceDescriptor getShaderResourceDescriptorByName(String name) {
        return SHADER_RESOURSE_MAP.get(name);
    }

    public SkeletonResourceDescriptor getSkeletonResourceDescriptorByName(String name) {
        return SKELETON_RESOURSE_MAP.get(name);
    }

    public TextureResourceDescriptor getTextureResourceDescriptorByName(String name) {
        return TEXTURE_RESOURSE_MAP.get(name);
    }

    private static EngineResourceCatalogueUtil engineResourceCatalogueUtil;

    /**
     * Lazy creation without locking: the first call pays the reflection cost and may throw
     * ReflectionException.
     */
    public static EngineResourceCatalogueUtil getInstance() throws ReflectionException {
        if (engineResourceCatalogueUtil == null) {
            engineResourceCatalogueUtil = new EngineResourceCatalogueUtil();
        }
        return engineResourceCatalogueUtil;
    }

    private void initResources(Class parentCatalogue) throws ReflectionException {
        Field[] fields = ClassReflection.getDeclaredFields(parentCatalogue);
        for (Field field : fields) {
            // Matching uses exact type equality, so a field declared as a subclass or as Object is
            // skipped; field.get(null) reads the static value, and a static field left null would
            // throw at getResourceString.
            if (field.isStatic() && ParticleEffectResourceDescriptor.class.equals(field.getType())) {
                ParticleEffectResourceDescriptor resource = (ParticleEffectResourceDescriptor) field.get(null);
                // Two fields with the same resource string collapse into one entry, and the field
                // visited later wins.
                PARTICLE_RESOURSE_MAP.put(resource.getResourceString(), resource);
            } else if (field.isStatic() && ShaderResourceDescriptor.class.equals(field.getType())) {
                ShaderResourceDescriptor shaderResource = (ShaderResourceDescriptor) field.get(null);
                SHADER_RESOURSE_MAP.put(shaderResource.getResourceString(), shaderResource);
            } else if (field.isStatic() && SkeletonResourceDescriptor.class.equals(field.getType())) {
                SkeletonResourceDescriptor skeletonResource = (SkeletonResourceDescriptor) field.get(null);
                SKELETON_RESOURSE_MAP.put(skeletonResource.getResourceString(), skeletonResource);
            } else if (field.isStatic() && TextureResourceDescriptor.class.equals(field.getType())) {
                TextureResourceDescriptor textureResource = (TextureResourceDescriptor) field.get(null);
                TEXTURE_RESOURSE_MAP.put(textureResource.getResourceString(), textureResource);
            }
        }
        // Recursing depth-first into nested classes lets the catalogue group its descriptors in
        // inner classes at any depth.
        Class[] inerClasses = parentCatalogue.getDeclaredClasses();
        if (inerClasses != null && inerClasses.length > 0) {
            for (Class inerClass : inerClasses) {
                initResources(inerClass);
            }
        }
    }
}
