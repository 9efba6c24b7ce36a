package com.dralevia.sandship.runtime.resources;

/**
 * Holds the fixed resource descriptors and animation names, grouped by kind. Each nested class is
 * initialised on its own the first time it is used, and every descriptor is a single shared
 * instance. Adding a shader, texture or vector field means adding its constant and also listing it
 * in that kind's available array.
 */
public class EngineResourceCatalogue {


    /**
     * Skeletons have no available array, so a skeleton is reached only through its constant here.
     */
    public static final class Skeletons {

        /**
         * The argument is a bare skeleton name with no file extension, unlike the textures and
         * vector fields below, which pass the full file name.
         */
        public static final SkeletonResourceDescriptor DEVICE_BRUISER_RESONATOR = new SkeletonResourceDescriptor(
                "device-bruiser-resonator");
        public static final SkeletonResourceDescriptor DEVICE_CHEMICAL_MIXER = new SkeletonResourceDescriptor(
                "device-chemical-mixer");
        public static final SkeletonResourceDescriptor DEVICE_COMPRESSOR = new SkeletonResourceDescriptor(
                "device-compressor");
        public static final SkeletonResourceDescriptor DEVICE_CRUSHER = new SkeletonResourceDescriptor(
                "device-crusher");
        public static final SkeletonResourceDescriptor DEVICE_DRIFTER_DEMOLITION = new SkeletonResourceDescriptor(
                "device-drifter-demolition");
        public static final SkeletonResourceDescriptor DEVICE_DRIFTER_RANGED = new SkeletonResourceDescriptor(
                "device-drifter-ranged");
        public static final SkeletonResourceDescriptor DEVICE_DRIFTER = new SkeletonResourceDescriptor(
                "device-drifter");
        public static final SkeletonResourceDescriptor DEVICE_ELECTRIC_ASSEMBLER = new SkeletonResourceDescriptor(
                "device-electric-assembler");
        public static final SkeletonResourceDescriptor DEVICE_ELECTRIC_LIGHT_BULB = new SkeletonResourceDescriptor(
                "device-electric-light-bulb");
        public static final SkeletonResourceDescriptor DEVICE_ELECTRIC_POWER_BANK = new SkeletonResourceDescriptor(
                "device-electric-power-bank");
        public static final SkeletonResourceDescriptor DEVICE_ELECTRIC_TOWER = new SkeletonResourceDescriptor(
                "device-electric-tower");
        public static final SkeletonResourceDescriptor DEVICE_EXPORTER = new SkeletonResourceDescriptor(
                "device-exporter");
        public static final SkeletonResourceDescriptor DEVICE_EXTRACTOR = new SkeletonResourceDescriptor(
                "device-extractor");
        public static final SkeletonResourceDescriptor DEVICE_EXTRUDER = new SkeletonResourceDescriptor(
                "device-extruder");
        public static final SkeletonResourceDescriptor DEVICE_FIRE_CANNON = new SkeletonResourceDescriptor(
                "device-fire-cannon");
        public static final SkeletonResourceDescriptor DEVICE_GLASS_BLOWER = new SkeletonResourceDescriptor(
                "device-glass-blower");
        public static final SkeletonResourceDescriptor DEVICE_GRABBER_LONG = new SkeletonResourceDescriptor(
                "device-grabber-long");
        public static final SkeletonResourceDescriptor DEVICE_GRABBER = new SkeletonResourceDescriptor(
                "device-grabber");
        public static final SkeletonResourceDescriptor DEVICE_ICE_CANNON = new SkeletonResourceDescriptor(
                "device-ice-cannon");

        /**
         * Each nested class has the same name as the skeleton field it belongs to. They sit in
         * different scopes, so there is no clash. The strings must match the animation names
         * inside that skeleton exactly. Values such as "idle" repeat across skeletons, so a name
         * is unique only within one skeleton.
         */
        public static final class Animations {

            public static final class DEVICE_BRUISER_RESONATOR {

                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TURN_OFF = "turn-off";
                public static final String TURN_ON = "turn-on";
            }

            public static final class DEVICE_CHEMICAL_MIXER {

                public static final String IDLE = "idle";
            }

            public static final class DEVICE_COMPRESSOR {

                public static final String COMPRESSING = "compressing";
                public static final String NON_WORKING = "non-working";
            }

            /**
             * The two orientations each have their own working and non-working animation, so code
             * picking one has to know both the orientation and the state.
             */
            public static final class DEVICE_CRUSHER {

                public static final String HORIZONTAL = "horizontal";
                public static final String HORIZONTAL_NON_WORKING = "horizontal-non-working";
                public static final String VERTICAL = "vertical";
                public static final String VERTICAL_NON_WORKING = "vertical-non-working";
            }

            /**
             * Only down, left and up exist here, with no right variant. There is also no attack
             * animation, unlike DEVICE_DRIFTER.
             */
            public static final class DEVICE_DRIFTER_DEMOLITION {

                public static final String DOWN_ATTACKED = "down-attacked";
                public static final String DOWN_DEATH = "down-death";
                public static final String DOWN_IDLE = "down-idle";
                public static final String DOWN_JUMP = "down-jump";
                public static final String DOWN_SPAWN = "down-spawn";
                public static final String LEFT_ATTACKED = "left-attacked";
                public static final String LEFT_DEATH = "left-death";
                public static final String LEFT_IDLE = "left-idle";
                public static final String LEFT_JUMP = "left-jump";
                public static final String LEFT_SPAWN = "left-spawn";
                public static final String UP_ATTACKED = "up-attacked";
                public static final String UP_DEATH = "up-death";
                public static final String UP_IDLE = "up-idle";
                public static final String UP_JUMP = "up-jump";
                public static final String UP_SPAWN = "up-spawn";
            }

            /**
             * These values carry a direction-plus-"drifter-ranged/" prefix with a slash, unlike
             * the other drifter classes. They can't be built from the DEVICE_DRIFTER pattern. For
             * example, LEFT_DRIFTER_RANGED_IDLE is "left-drifter-ranged/idle", not "left-idle".
             */
            public static final class DEVICE_DRIFTER_RANGED {

                public static final String DOWN_DRIFTER_RANGED_ATTACK = "down-drifter-ranged/attack";
                public static final String DOWN_DRIFTER_RANGED_ATTACKED = "down-drifter-ranged/attacked";
                public static final String DOWN_DRIFTER_RANGED_DEATH = "down-drifter-ranged/death";
                public static final String DOWN_DRIFTER_RANGED_IDLE = "down-drifter-ranged/idle";
                public static final String DOWN_DRIFTER_RANGED_SPAWN = "down-drifter-ranged/spawn";
                public static final String DOWN_DRIFTER_RANGED_WALK = "down-drifter-ranged/walk";
                public static final String LEFT_DRIFTER_RANGED_ATTACK = "left-drifter-ranged/attack";
                public static final String LEFT_DRIFTER_RANGED_ATTACKED = "left-drifter-ranged/attacked";
                public static final String LEFT_DRIFTER_RANGED_DEATH = "left-drifter-ranged/death";
                public static final String LEFT_DRIFTER_RANGED_IDLE = "left-drifter-ranged/idle";
                public static final String LEFT_DRIFTER_RANGED_SPAWN = "left-drifter-ranged/spawn";
                public static final String LEFT_DRIFTER_RANGED_WALK = "left-drifter-ranged/walk";
                public static final String UP_DRIFTER_RANGED_ATTACK = "up-drifter-ranged/attack";
                public static final String UP_DRIFTER_RANGED_ATTACKED = "up-drifter-ranged/attacked";
                public static final String UP_DRIFTER_RANGED_DEATH = "up-drifter-ranged/death";
                public static final String UP_DRIFTER_RANGED_IDLE = "up-drifter-ranged/idle";
                public static final String UP_DRIFTER_RANGED_SPAWN = "up-drifter-ranged/spawn";
                public static final String UP_DRIFTER_RANGED_WALK = "up-drifter-ranged/walk";
            }

            /**
             * As with the other drifters, only down, left and up exist. Each direction has three
             * extra idle variants besides the plain idle.
             */
            public static final class DEVICE_DRIFTER {

                public static final String DOWN_ATTACK = "down-attack";
                public static final String DOWN_ATTACKED = "down-attacked";
                public static final String DOWN_DEATH = "down-death";
                public static final String DOWN_IDLE = "down-idle";
                public static final String DOWN_IDLE_DRAGGING = "down-idle-dragging";
                public static final String DOWN_IDLE_JELLY = "down-idle-jelly";
                public static final String DOWN_IDLE_NERVOUS = "down-idle-nervous";
                public static final String DOWN_JUMP = "down-jump";
                public static final String DOWN_SPAWN = "down-spawn";
                public static final String LEFT_ATTACK = "left-attack";
                public static final String LEFT_ATTACKED = "left-attacked";
                public static final String LEFT_DEATH = "left-death";
                public static final String LEFT_IDLE = "left-idle";
                public static final String LEFT_IDLE_DRAGGING = "left-idle-dragging";
                public static final String LEFT_IDLE_JELLY = "left-idle-jelly";
                public static final String LEFT_IDLE_NERVOUS = "left-idle-nervous";
                public static final String LEFT_JUMP = "left-jump";
                public static final String LEFT_SPAWN = "left-spawn";
                public static final String UP_ATTACK = "up-attack";
                public static final String UP_ATTACKED = "up-attacked";
                public static final String UP_DEATH = "up-death";
                public static final String UP_IDLE = "up-idle";
                public static final String UP_IDLE_DRAGGING = "up-idle-dragging";
                public static final String UP_IDLE_JELLY = "up-idle-jelly";
                public static final String UP_IDLE_NERVOUS = "up-idle-nervous";
                public static final String UP_JUMP = "up-jump";
                public static final String UP_SPAWN = "up-spawn";
            }

            public static final class DEVICE_ELECTRIC_ASSEMBLER {

                public static final String NON_WORKING = "non-working";
                public static final String WORKING = "working";
            }

            public static final class DEVICE_ELECTRIC_LIGHT_BULB {

                public static final String ACTIVATE = "activate";
                public static final String DEACTIVATE = "deactivate";
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
            }

            public static final class DEVICE_ELECTRIC_POWER_BANK {

                public static final String ACTIVATE = "activate";
                public static final String DEACTIVATE = "deactivate";
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
            }

            public static final class DEVICE_ELECTRIC_TOWER {

                public static final String END = "end";
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String START = "start";
            }

            /**
             * This skeleton uses "not-working" where the others use "non-working". The literal has
             * to match the skeleton's own animation name.
             */
            public static final class DEVICE_EXPORTER {

                public static final String DANGER_IDLE = "danger-idle";
                public static final String NORMAL_IDLE = "normal-idle";
                public static final String NOT_WORKING = "not-working";
                public static final String WARNING_IDLE = "warning-idle";
            }

            public static final class DEVICE_EXTRACTOR {

                public static final String CLOSE = "close";
                public static final String HORIZONTAL = "horizontal";
                public static final String LIQUID_DOWN = "liquid-down";
                public static final String LIQUID_UP = "liquid-up";
                public static final String OPEN = "open";
                public static final String VERTICAL = "vertical";
            }

            public static final class DEVICE_EXTRUDER {

                public static final String WORKING = "working";
            }

            /**
             * Cannons use compass directions, with one idle and one working animation for each.
             * DEVICE_ICE_CANNON has the same eight names.
             */
            public static final class DEVICE_FIRE_CANNON {

                public static final String EAST_IDLE = "east-idle";
                public static final String EAST_WORKING = "east-working";
                public static final String NORTH_IDLE = "north-idle";
                public static final String NORTH_WORKING = "north-working";
                public static final String SOUTH_IDLE = "south-idle";
                public static final String SOUTH_WORKING = "south-working";
                public static final String WEST_IDLE = "west-idle";
                public static final String WEST_WORKING = "west-working";
            }

            public static final class DEVICE_GLASS_BLOWER {

                public static final String IDLE = "idle";
            }

            /**
             * Each of the four directions has a base name plus from-1-to-2 and from-2-to-1
             * variants, 12 names in all. DEVICE_GRABBER has only the four base names.
             */
            public static final class DEVICE_GRABBER_LONG {

                public static final String EAST_WEST = "east-west";
                public static final String EAST_WEST_FROM_1_TO_2 = "east-west-from-1-to-2";
                public static final String EAST_WEST_FROM_2_TO_1 = "east-west-from-2-to-1";
                public static final String NORTH_SOUTH = "north-south";
                public static final String NORTH_SOUTH_FROM_1_TO_2 = "north-south-from-1-to-2";
                public static final String NORTH_SOUTH_FROM_2_TO_1 = "north-south-from-2-to-1";
                public static final String SOUTH_NORTH = "south-north";
                public static final String SOUTH_NORTH_FROM_1_TO_2 = "south-north-from-1-to-2";
                public static final String SOUTH_NORTH_FROM_2_TO_1 = "south-north-from-2-to-1";
                public static final String WEST_EAST = "west-east";
                public static final String WEST_EAST_FROM_1_TO_2 = "west-east-from-1-to-2";
                public static final String WEST_EAST_FROM_2_TO_1 = "west-east-from-2-to-1";
            }

            public static final class DEVICE_GRABBER {

                public static final String EAST_WEST = "east-west";
                public static final String NORTH_SOUTH = "north-south";
                public static final String SOUTH_NORTH = "south-north";
                public static final String WEST_EAST = "west-east";
            }

            public static final class DEVICE_ICE_CANNON {

                public static final String EAST_IDLE = "east-idle";
                public static final String EAST_WORKING = "east-working";
                public static final String NORTH_IDLE = "north-idle";
                public static final String NORTH_WORKING = "north-working";
                public static final String SOUTH_IDLE = "south-idle";
                public static final String SOUTH_WORKING = "south-working";
                public static final String WEST_IDLE = "west-idle";
                public static final String WEST_WORKING = "west-working";
            }
        }
    }

    /**
     * Shader descriptors, plus the array that lists them for bulk use.
     */
    public static final class Shaders {

        /**
         * The first argument is the shader name. The second is the vertex and fragment file names
         * joined by a colon, vertex first. The name keeps the file prefix's letter case, which the
         * constant name drops. For example, CUSTOMTILERENDERING is "customTileRendering", with
         * "customTileRendering.vertex.glsl" and "customTileRendering.fragment.glsl".
         */
        public static final ShaderResourceDescriptor BLUEPRINT = new ShaderResourceDescriptor(
                "blueprint", "blueprint.vertex.glsl:blueprint.fragment.glsl");
        public static final ShaderResourceDescriptor COLOURMAPPING = new ShaderResourceDescriptor(
                "colourmapping", "colourmapping.vertex.glsl:colourmapping.fragment.glsl");
        public static final ShaderResourceDescriptor CUSTOMTILERENDERING = new ShaderResourceDescriptor(
                "customTileRendering",
                "customTileRendering.vertex.glsl:customTileRendering.fragment.glsl");
        public static final ShaderResourceDescriptor DEFAULT = new ShaderResourceDescriptor(
                "default", "default.vertex.glsl:default.fragment.glsl");
        public static final ShaderResourceDescriptor DEFAULTWITHLIGHTING = new ShaderResourceDescriptor(
                "defaultWithLighting",
                "defaultWithLighting.vertex.glsl:defaultWithLighting.fragment.glsl");
        public static final ShaderResourceDescriptor DEVICES = new ShaderResourceDescriptor(
                "devices", "devices.vertex.glsl:devices.fragment.glsl");
        public static final ShaderResourceDescriptor ENVIRONMENT = new ShaderResourceDescriptor(
                "environment", "environment.vertex.glsl:environment.fragment.glsl");
        public static final ShaderResourceDescriptor HEIGHTMAP = new ShaderResourceDescriptor(
                "heightmap", "heightmap.vertex.glsl:heightmap.fragment.glsl");
        public static final ShaderResourceDescriptor MATERIALS = new ShaderResourceDescriptor(
                "materials", "materials.vertex.glsl:materials.fragment.glsl");
        public static final ShaderResourceDescriptor MOLTENMATERIALUI = new ShaderResourceDescriptor(
                "moltenMaterialUI",
                "moltenMaterialUI.vertex.glsl:moltenMaterialUI.fragment.glsl");
        public static final ShaderResourceDescriptor MONOCHROME = new ShaderResourceDescriptor(
                "monochrome", "monochrome.vertex.glsl:monochrome.fragment.glsl");
        public static final ShaderResourceDescriptor UPGRADESHIP = new ShaderResourceDescriptor(
                "upgradeShip", "upgradeShip.vertex.glsl:upgradeShip.fragment.glsl");
        public static final ShaderResourceDescriptor WHITENOISE = new ShaderResourceDescriptor(
                "whiteNoise", "whiteNoise.vertex.glsl:whiteNoise.fragment.glsl");
        /**
         * This must stay below the constants it lists. Static fields initialise in textual order,
         * and naming one by its simple name before its declaration does not compile. A shader left
         * out of this array is not returned by getAvailableShaders. It currently holds all 13.
         */
        private static final ShaderResourceDescriptor[] availableShaders = {
            BLUEPRINT, COLOURMAPPING, CUSTOMTILERENDERING, DEFAULT, 
            DEFAULTWITHLIGHTING, DEVICES, ENVIRONMENT, HEIGHTMAP, 
            MATERIALS, MOLTENMATERIALUI, MONOCHROME, UPGRADESHIP, 
            WHITENOISE
        };

        /**
         * This returns the same array instance on every call, not a copy. An element assigned
         * through it is seen by every caller and by later calls.
         */
        public static ShaderResourceDescriptor[] getAvailableShaders() {
            return availableShaders;
        }
    }

    /**
     * Texture descriptors take the full file name, extension included.
     */
    public static final class Textures {

        public static final TextureResourceDescriptor BASELINELUT = new TextureResourceDescriptor(
                "baselineLUT.png");
        public static final TextureResourceDescriptor DARKLUT = new TextureResourceDescriptor(
                "darkLUT.png");
        public static final TextureResourceDescriptor HEART_BUILDING_LUT = new TextureResourceDescriptor(
                "heart-building-lut.png");
        public static final TextureResourceDescriptor MATERIALBLACKBODYLOOKUP = new TextureResourceDescriptor(
                "materialBlackBodyLookup.png");
        public static final TextureResourceDescriptor MATERIALBLACKBODYLOOKUPTEMPERED = new TextureResourceDescriptor(
                "materialBlackBodyLookupTempered.png");
        public static final TextureResourceDescriptor MIDDAY_BAD_LUT = new TextureResourceDescriptor(
                "midday-bad-lut.png");
        public static final TextureResourceDescriptor MIDDAY_GOOD_LUT = new TextureResourceDescriptor(
                "midday-good-lut.png");
        public static final TextureResourceDescriptor MIDDAY_MID_LUT = new TextureResourceDescriptor(
                "midday-mid-lut.png");
        public static final TextureResourceDescriptor MIDNIGHT_BAD_LUT = new TextureResourceDescriptor(
                "midnight-bad-lut.png");
        public static final TextureResourceDescriptor MIDNIGHT_GOOD_LUT = new TextureResourceDescriptor(
                "midnight-good-lut.png");
        public static final TextureResourceDescriptor MIDNIGHT_MID_LUT = new TextureResourceDescriptor(
                "midnight-mid-lut.png");
        public static final TextureResourceDescriptor NORMALLUT = new TextureResourceDescriptor(
                "normalLUT.png");
        public static final TextureResourceDescriptor SUNRISE_SUNSET_BAD_LUT = new TextureResourceDescriptor(
                "sunrise-sunset-bad-lut.png");
        public static final TextureResourceDescriptor SUNRISE_SUNSET_GOOD_LUT = new TextureResourceDescriptor(
                "sunrise-sunset-good-lut.png");
        public static final TextureResourceDescriptor SUNRISE_SUNSET_MID_LUT = new TextureResourceDescriptor(
                "sunrise-sunset-mid-lut.png");
        /**
         * This must stay below the constants for the same ordering reason as the shader array. It
         * holds all 15 textures, and one left out is not returned by getAvailableTextures.
         */
        private static final TextureResourceDescriptor[] availableTextures = {
            BASELINELUT, DARKLUT, HEART_BUILDING_LUT, MATERIALBLACKBODYLOOKUP, 
            MATERIALBLACKBODYLOOKUPTEMPERED, MIDDAY_BAD_LUT, MIDDAY_GOOD_LUT, MIDDAY_MID_LUT, 
            MIDNIGHT_BAD_LUT, MIDNIGHT_GOOD_LUT, MIDNIGHT_MID_LUT, NORMALLUT, 
            SUNRISE_SUNSET_BAD_LUT, SUNRISE_SUNSET_GOOD_LUT, SUNRISE_SUNSET_MID_LUT
        };

        /**
         * This returns the same shared array on every call. Writes through it reach every caller.
         */
        public static TextureResourceDescriptor[] getAvailableTextures() {
            return availableTextures;
        }
    }

    /**
     * Vector field descriptors take the full file name, including the ".fga" extension.
     */
    public static final class VectorFields {

        public static final VectorFieldResourceDescriptor VECTOR_FIELD_ALLIGATORLF16X16 = new VectorFieldResourceDescriptor(
                "vector-field-alligatorlf16x16.fga");
        /**
         * This must stay below the constant it lists. Its single entry is the only vector field
         * getAvailableVectorFields returns.
         */
        private static final VectorFieldResourceDescriptor[] availableVectorFields = {
            VECTOR_FIELD_ALLIGATORLF16X16
        };

        /**
         * This returns the same shared one-element array on every call.
         */
        public static VectorFieldResourceDescriptor[] getAvailableVectorFields() {
            return availableVectorFields;
        }
    }
}
