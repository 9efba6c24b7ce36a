package com.dralevia.sandship.runtime.resources;

/**
 * Static catalogue of engine resource descriptors, grouped by kind in nested classes. It has no
 * instance members, so everything is reached through the static fields and getters.
 */
public class EngineResourceCatalogue {

    public static final class Particles {

        /**
         * Returns the shared array itself, not a copy. A caller that writes an element changes
         * what every later caller sees.
         */
        public static ParticleEffectResourceDescriptor[] getAvailableParticles () {
            return availableParticles;
        }
    }

    /**
     * Holds one descriptor per skeleton. Each is built once when this class initialises and the
     * same instance is handed to every user.
     */
    public static final class Skeletons {

        /**
         * Only the string passed to the constructor reaches the descriptor; the Java constant name
         * never does. A constant can be renamed freely, but changing its string changes which
         * resource it identifies.
         */
        public static final SkeletonResourceDescriptor DEVICE_BRUISER_RESONATOR = new SkeletonResourceDescriptor("device-bruiser-resonator");
        public static final SkeletonResourceDescriptor DEVICE_CHEMICAL_MIXER = new SkeletonResourceDescriptor("device-chemical-mixer");
        public static final SkeletonResourceDescriptor DEVICE_COMPRESSOR = new SkeletonResourceDescriptor("device-compressor");
        public static final SkeletonResourceDescriptor DEVICE_CRUSHER = new SkeletonResourceDescriptor("device-crusher");
        public static final SkeletonResourceDescriptor DEVICE_DRIFTER_DEMOLITION = new SkeletonResourceDescriptor("device-drifter-demolition");
        public static final SkeletonResourceDescriptor DEVICE_DRIFTER_RANGED = new SkeletonResourceDescriptor("device-drifter-ranged");
        public static final SkeletonResourceDescriptor DEVICE_DRIFTER = new SkeletonResourceDescriptor("device-drifter");
        public static final SkeletonResourceDescriptor DEVICE_ELECTRIC_ASSEMBLER = new SkeletonResourceDescriptor("device-electric-assembler");
        public static final SkeletonResourceDescriptor DEVICE_ELECTRIC_LIGHT_BULB = new SkeletonResourceDescriptor("device-electric-light-bulb");
        public static final SkeletonResourceDescriptor DEVICE_ELECTRIC_POWER_BANK = new SkeletonResourceDescriptor("device-electric-power-bank");
        public static final SkeletonResourceDescriptor DEVICE_ELECTRIC_TOWER = new SkeletonResourceDescriptor("device-electric-tower");
        public static final SkeletonResourceDescriptor DEVICE_EXPORTER = new SkeletonResourceDescriptor("device-exporter");
        public static final SkeletonResourceDescriptor DEVICE_EXTRACTOR = new SkeletonResourceDescriptor("device-extractor");
        public static final SkeletonResourceDescriptor DEVICE_EXTRUDER = new SkeletonResourceDescriptor("device-extruder");
        public static final SkeletonResourceDescriptor DEVICE_FIRE_CANNON = new SkeletonResourceDescriptor("device-fire-cannon");
        public static final SkeletonResourceDescriptor DEVICE_GLASS_BLOWER = new SkeletonResourceDescriptor("device-glass-blower");
        public static final SkeletonResourceDescriptor DEVICE_GRABBER_LONG = new SkeletonResourceDescriptor("device-grabber-long");
        public static final SkeletonResourceDescriptor DEVICE_GRABBER = new SkeletonResourceDescriptor("device-grabber");
        public static final SkeletonResourceDescriptor DEVICE_ICE_CANNON = new SkeletonResourceDescriptor("device-ice-cannon");
        public static final SkeletonResourceDescriptor DEVICE_IMPORTER = new SkeletonResourceDescriptor("device-importer");
        public static final SkeletonResourceDescriptor DEVICE_INCINERATOR = new SkeletonResourceDescriptor("device-incinerator");
        public static final SkeletonResourceDescriptor DEVICE_LASER_TURRET = new SkeletonResourceDescriptor("device-laser-turret");
        public static final SkeletonResourceDescriptor DEVICE_LURE = new SkeletonResourceDescriptor("device-lure");
        public static final SkeletonResourceDescriptor DEVICE_MECHANICAL_ASSEMBLER = new SkeletonResourceDescriptor("device-mechanical-assembler");
        public static final SkeletonResourceDescriptor DEVICE_OPEN_PIPE = new SkeletonResourceDescriptor("device-open-pipe");
        public static final SkeletonResourceDescriptor DEVICE_PRESS = new SkeletonResourceDescriptor("device-press");
        public static final SkeletonResourceDescriptor DEVICE_PRINTER = new SkeletonResourceDescriptor("device-printer");
        public static final SkeletonResourceDescriptor DEVICE_RECYCLER = new SkeletonResourceDescriptor("device-recycler");
        public static final SkeletonResourceDescriptor DEVICE_REG_GENERATOR = new SkeletonResourceDescriptor("device-reg-generator");
        public static final SkeletonResourceDescriptor DEVICE_RESONATOR = new SkeletonResourceDescriptor("device-resonator");
        public static final SkeletonResourceDescriptor DEVICE_ROCKET_TURRET = new SkeletonResourceDescriptor("device-rocket-turret");
        public static final SkeletonResourceDescriptor DEVICE_SAW_CUTTER = new SkeletonResourceDescriptor("device-saw-cutter");
        public static final SkeletonResourceDescriptor DEVICE_SPLITTER = new SkeletonResourceDescriptor("device-splitter");
        public static final SkeletonResourceDescriptor DEVICE_STEAM_ENGINE = new SkeletonResourceDescriptor("device-steam-engine");
        public static final SkeletonResourceDescriptor DEVICE_TANK_PLASTIC = new SkeletonResourceDescriptor("device-tank-plastic");
        public static final SkeletonResourceDescriptor DEVICE_TANK = new SkeletonResourceDescriptor("device-tank");
        public static final SkeletonResourceDescriptor DEVICE_THROWER = new SkeletonResourceDescriptor("device-thrower");
        public static final SkeletonResourceDescriptor DEVICE_THUMPER = new SkeletonResourceDescriptor("device-thumper");
        public static final SkeletonResourceDescriptor DEVICE_TURRET_GUN = new SkeletonResourceDescriptor("device-turret-gun");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_CELEGEM = new SkeletonResourceDescriptor("device-trophy-celegem");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_CHALLENGE_ORB = new SkeletonResourceDescriptor("device-trophy-challenge-orb");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_EGG_BOT = new SkeletonResourceDescriptor("device-trophy-egg-bot");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_GENACAD_DIPLOMA = new SkeletonResourceDescriptor("device-trophy-genacad-diploma");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_GLITCH_GRABBER = new SkeletonResourceDescriptor("device-trophy-glitch-grabber");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_MANTASAUR_FOSSIL = new SkeletonResourceDescriptor("device-trophy-mantasaur-fossil");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_NOOB = new SkeletonResourceDescriptor("device-trophy-noob");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_PERSONAL_THINKER = new SkeletonResourceDescriptor("device-trophy-personal-thinker");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_PUMPKIN = new SkeletonResourceDescriptor("device-trophy-pumpkin");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_RAPPORTER = new SkeletonResourceDescriptor("device-trophy-rapporter");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_SPROCKET_EMBLEM = new SkeletonResourceDescriptor("device-trophy-sprocket-emblem");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS = new SkeletonResourceDescriptor("device-trophy-tri-laxian-emotion-orbs");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_TWO_WRENCHES = new SkeletonResourceDescriptor("device-trophy-two-wrenches");
        public static final SkeletonResourceDescriptor BOT_SCAVANGER_LEFT_ANGLE_DOWN = new SkeletonResourceDescriptor("bot-scavanger-left-angle-down");
        public static final SkeletonResourceDescriptor BOT_SCAVANGER_LEFT_ANGLE_UP = new SkeletonResourceDescriptor("bot-scavanger-left-angle-up");
        public static final SkeletonResourceDescriptor BOT_SCAVANGER_LEFT_STRAIGHT = new SkeletonResourceDescriptor("bot-scavanger-left-straight");
        public static final SkeletonResourceDescriptor BOT_SCAVANGER_LEFT_UP_ANGLE_DOWN = new SkeletonResourceDescriptor("bot-scavanger-left-up-angle-down");
        public static final SkeletonResourceDescriptor BOT_SCAVANGER_UP_STRAIGHT = new SkeletonResourceDescriptor("bot-scavanger-up-straight");
        public static final SkeletonResourceDescriptor BOT_TRANSPORTER = new SkeletonResourceDescriptor("bot-transporter");
        public static final SkeletonResourceDescriptor CAMP_BRUISER = new SkeletonResourceDescriptor("camp-bruiser");
        public static final SkeletonResourceDescriptor CAMP_BRUSIER_DEVICE = new SkeletonResourceDescriptor("camp-brusier-device");
        public static final SkeletonResourceDescriptor CAMP_CHIEF = new SkeletonResourceDescriptor("camp-chief");
        public static final SkeletonResourceDescriptor CAMP_MECHANIC = new SkeletonResourceDescriptor("camp-mechanic");
        public static final SkeletonResourceDescriptor CAMP_SCOUT = new SkeletonResourceDescriptor("camp-scout");
        public static final SkeletonResourceDescriptor CAMP_INTRO_WIRES = new SkeletonResourceDescriptor("camp-intro-wires");
        public static final SkeletonResourceDescriptor CAMP_SLOAM_BUS = new SkeletonResourceDescriptor("camp-sloam-bus");
        public static final SkeletonResourceDescriptor OUTSIDE_BUILDING_PUZZLE = new SkeletonResourceDescriptor("outside-building-puzzle");
        public static final SkeletonResourceDescriptor OUTSIDE_BUILDING_SUBSTANCE_DECORATION = new SkeletonResourceDescriptor("outside-building-substance-decoration");
        public static final SkeletonResourceDescriptor OUTSIDE_BUILDING_UNDERWELL_PIT = new SkeletonResourceDescriptor("outside-building-underwell-pit");
        public static final SkeletonResourceDescriptor OUTSIDE_BUILDING_XMAS = new SkeletonResourceDescriptor("outside-building-xmas");
        public static final SkeletonResourceDescriptor SHIP_TRACK = new SkeletonResourceDescriptor("ship-track");

        /**
         * Must list every descriptor declared above. A constant left out here still works when
         * referenced directly, but getAvailableSkeletons never returns it. The entries follow
         * declaration order, 70 in all. The array has to stay below the constants, because Java
         * rejects reading a static field by its simple name in an initializer placed before the
         * field's declaration.
         */
        private static final SkeletonResourceDescriptor[] availableSkeletons = {
                DEVICE_BRUISER_RESONATOR, DEVICE_CHEMICAL_MIXER, DEVICE_COMPRESSOR, DEVICE_CRUSHER, DEVICE_DRIFTER_DEMOLITION, DEVICE_DRIFTER_RANGED,
                DEVICE_DRIFTER, DEVICE_ELECTRIC_ASSEMBLER, DEVICE_ELECTRIC_LIGHT_BULB, DEVICE_ELECTRIC_POWER_BANK, DEVICE_ELECTRIC_TOWER, DEVICE_EXPORTER,
                DEVICE_EXTRACTOR, DEVICE_EXTRUDER, DEVICE_FIRE_CANNON, DEVICE_GLASS_BLOWER, DEVICE_GRABBER_LONG, DEVICE_GRABBER, DEVICE_ICE_CANNON,
                DEVICE_IMPORTER, DEVICE_INCINERATOR, DEVICE_LASER_TURRET, DEVICE_LURE, DEVICE_MECHANICAL_ASSEMBLER, DEVICE_OPEN_PIPE, DEVICE_PRESS,
                DEVICE_PRINTER, DEVICE_RECYCLER, DEVICE_REG_GENERATOR, DEVICE_RESONATOR, DEVICE_ROCKET_TURRET, DEVICE_SAW_CUTTER, DEVICE_SPLITTER,
                DEVICE_STEAM_ENGINE, DEVICE_TANK_PLASTIC, DEVICE_TANK, DEVICE_THROWER, DEVICE_THUMPER, DEVICE_TURRET_GUN, DEVICE_TROPHY_CELEGEM,
                DEVICE_TROPHY_CHALLENGE_ORB, DEVICE_TROPHY_EGG_BOT, DEVICE_TROPHY_GENACAD_DIPLOMA, DEVICE_TROPHY_GLITCH_GRABBER,
                DEVICE_TROPHY_MANTASAUR_FOSSIL, DEVICE_TROPHY_NOOB, DEVICE_TROPHY_PERSONAL_THINKER, DEVICE_TROPHY_PUMPKIN, DEVICE_TROPHY_RAPPORTER,
                DEVICE_TROPHY_SPROCKET_EMBLEM, DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS, DEVICE_TROPHY_TWO_WRENCHES, BOT_SCAVANGER_LEFT_ANGLE_DOWN,
                BOT_SCAVANGER_LEFT_ANGLE_UP, BOT_SCAVANGER_LEFT_STRAIGHT, BOT_SCAVANGER_LEFT_UP_ANGLE_DOWN, BOT_SCAVANGER_UP_STRAIGHT, BOT_TRANSPORTER,
                CAMP_BRUISER, CAMP_BRUSIER_DEVICE, CAMP_CHIEF, CAMP_MECHANIC, CAMP_SCOUT, CAMP_INTRO_WIRES, CAMP_SLOAM_BUS, OUTSIDE_BUILDING_PUZZLE,
                OUTSIDE_BUILDING_SUBSTANCE_DECORATION, OUTSIDE_BUILDING_UNDERWELL_PIT, OUTSIDE_BUILDING_XMAS, SHIP_TRACK
        };

        /**
         * Returns the shared array, not a copy. The final modifier fixes the reference only, so
         * writing into the returned array changes the catalogue for every caller.
         */
        public static SkeletonResourceDescriptor[] getAvailableSkeletons () {
            return availableSkeletons;
        }

        /**
         * Animation names per skeleton. Each nested class is named exactly as the descriptor
         * constant it belongs to. The values are plain strings, so nothing ties a name to its
         * skeleton at compile time: Animations.CAMP_CHIEF.IDLE and Animations.CAMP_MECHANIC.IDLE
         * are both idle and compare equal. The class name is the only guide to which skeleton a
         * value suits.
         */
        public static final class Animations {

            /**
             * Inside Skeletons, a bare SHIP_TRACK resolves to the descriptor field, because Java
             * prefers a variable over a type of the same name. Reach this class as
             * Animations.SHIP_TRACK. The same holds for every class below whose name matches a
             * descriptor constant.
             */
            public static final class SHIP_TRACK {
                public static final String DAMAGED_TRACK_RENOVATION = "damaged-track-renovation";
                public static final String TRACK = "track";
                public static final String TRACK_MOVING = "track-moving";
            }

            public static final class OUTSIDE_BUILDING_XMAS {
                public static final String WORKING = "working";
            }

            public static final class OUTSIDE_BUILDING_UNDERWELL_PIT {
                public static final String ACTIVATE = "activate";
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
            }

            public static final class OUTSIDE_BUILDING_SUBSTANCE_DECORATION {
                public static final String WORKING = "working";
            }

            public static final class OUTSIDE_BUILDING_PUZZLE {
                /**
                 * Unlike the hologram names, this one is not prefixed. It is kept as a separate
                 * constant, so callers pick it by name rather than by building the string from the
                 * others.
                 */
                public static final String ALL_ANIMATION = "all-animation";
                public static final String HOLOGRAM_END = "hologram-end";
                public static final String HOLOGRAM_IDLE = "hologram-idle";
                public static final String HOLOGRAM_LEVITATION = "hologram-levitation";
                public static final String HOLOGRAM_START = "hologram-start";
            }

            public static final class CAMP_SLOAM_BUS {
                public static final String FLYING = "flying";
                public static final String FLYING_SHOOTING = "flying-shooting";
                public static final String IDLE = "idle";
                public static final String LANDING = "landing";
                public static final String SHOOTING = "shooting";
            }

            public static final class CAMP_INTRO_WIRES {
                public static final String SHIP_MOVE = "ship-move";
            }

            public static final class CAMP_SCOUT {
                public static final String DOWN_DIGGING = "down-digging";
                public static final String DOWN_IDLE = "down-idle";
                public static final String DOWN_WALKING = "down-walking";
                public static final String UP_IDLE = "up-idle";
                public static final String UP_WALKING = "up-walking";
            }

            public static final class CAMP_MECHANIC {
                public static final String EXPLODE = "explode";
                public static final String EXPLODE_IDLE = "explode-idle";
                public static final String IDLE = "idle";
                /**
                 * Unlike its neighbours, this value starts with a capital letter. Java string
                 * comparison is case-sensitive, so only the exact text Irritated-talk equals it;
                 * lowercasing it would give a different name.
                 */
                public static final String IRRITATED_TALK = "Irritated-talk";
                public static final String RECOVERING = "recovering";
                public static final String REPAIRING_OTHERS_END = "repairing-others-end";
                public static final String REPAIRING_OTHERS_IDLE = "repairing-others-idle";
                public static final String REPAIRING_OTHERS_START = "repairing-others-start";
                public static final String WALK = "walk";
            }

            public static final class CAMP_CHIEF {
                public static final String AWAKENING = "awakening";
                public static final String IDLE = "idle";
                public static final String IDLE_AWAKEN = "idle-awaken";
            }

            public static final class CAMP_BRUSIER_DEVICE {
                public static final String ALL_SHOOTINGS = "all-shootings";
                public static final String BATTLE_LOOSE = "battle-loose";
                public static final String BATTLE_PREPARING = "battle-preparing";
                public static final String BATTLE_WIN = "battle-win";
                public static final String BOTH_HANDS_SIDE_END = "both-hands-side-end";
                public static final String BOTH_HANDS_SIDE_SHOOTING = "both-hands-side-shooting";
                /**
                 * The start name uses hand, singular, while the end and shooting names use hands.
                 * Use the constant rather than deriving this string from the other two.
                 */
                public static final String BOTH_HAND_SIDE_START = "both-hand-side-start";
                public static final String HANDS_FORWARD_SHOOTING = "hands-forward-shooting";
                public static final String JUMP = "jump";
                public static final String LEFT_HAND_BACK_END = "left-hand-back-end";
                /**
                 * Single value covering both the left end and the right start. It is its own
                 * string, not the two neighbouring names joined at run time.
                 */
                public static final String LEFT_HAND_BACK_END_RIGHT_START = "left-hand-back-end-right-start";
                public static final String LEFT_HAND_BACK_SHOOTING = "left-hand-back-shooting";
                public static final String LEFT_HAND_BACK_START = "left-hand-back-start";
                public static final String RIGHT_HAND_BACK_END = "right-hand-back-end";
                public static final String RIGHT_HAND_BACK_SHOOTING = "right-hand-back-shooting";
                public static final String TELEPORT = "teleport";
            }

            public static final class CAMP_BRUISER {
                public static final String DOWN_IDLE = "down-idle";
                public static final String DOWN_JUMP_POINTING_START = "down-jump-pointing-start";
                public static final String DOWN_POINTING_END = "down-pointing-end";
                public static final String DOWN_POINTING_IDLE = "down-pointing-idle";
                public static final String DOWN_TALK = "down-talk";
                public static final String DOWN_WALK = "down-walk";
                public static final String UP_IDLE = "up-idle";
                public static final String UP_WALK = "up-walk";
            }

            public static final class BOT_TRANSPORTER {
                public static final String CONTAINER_RECEIVING = "container-receiving";
                public static final String IDLE_WITHOUT_CONTAINER = "idle-without-container";
                public static final String IDLE_WITH_CONTAINER = "idle-with-container";
            }

            /**
             * All five scavanger classes carry the same two values, idle and searching. Choosing a
             * class changes only which skeleton the caller means, not the strings.
             */
            public static final class BOT_SCAVANGER_UP_STRAIGHT {
                public static final String IDLE = "idle";
                public static final String SEARCHING = "searching";
            }

            public static final class BOT_SCAVANGER_LEFT_UP_ANGLE_DOWN {
                public static final String IDLE = "idle";
                public static final String SEARCHING = "searching";
            }

            public static final class BOT_SCAVANGER_LEFT_STRAIGHT {
                public static final String IDLE = "idle";
                public static final String SEARCHING = "searching";
            }

            public static final class BOT_SCAVANGER_LEFT_ANGLE_UP {
                public static final String IDLE = "idle";
                public static final String SEARCHING = "searching";
            }

            public static final class BOT_SCAVANGER_LEFT_ANGLE_DOWN {
                public static final String IDLE = "idle";
                public static final String SEARCHING = "searching";
            }

            public static final class DEVICE_TROPHY_TWO_WRENCHES {
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
            }

            public static final class DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS {
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
            }

            public static final class DEVICE_TROPHY_SPROCKET_EMBLEM {
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
            }

            /**
             * IDLE and IDLE_1 are distinct strings, as are TAP_REACTION and TAP_REACTION_1.
             * Nothing here picks between a name and its numbered variant; the caller decides.
             */
            public static final class DEVICE_TROPHY_RAPPORTER {
                public static final String IDLE = "idle";
                public static final String IDLE_1 = "idle-1";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
                public static final String TAP_REACTION_1 = "tap-reaction-1";
            }

            public static final class DEVICE_TROPHY_PUMPKIN {
                public static final String IDLE = "idle";
                /**
                 * This class uses not-working, where the sibling trophy classes use non-working.
                 * Code that selects a trophy's state by string must take it from this constant,
                 * since a shared non-working value does not equal it.
                 */
                public static final String NOT_WORKING = "not-working";
                public static final String TAP_REACTION = "tap-reaction";
            }

            public static final class DEVICE_TROPHY_PERSONAL_THINKER {
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
            }
        }
    }
}
