package com.dralevia.sandship.runtime.resources;

/**
 * This class holds only nested groups of names. The skeleton descriptors and their animation names
 * sit under Skeletons.
 */
public class EngineResourceCatalogue {

    /**
     * Unlike the animation names, these descriptors are objects. They are built when Skeletons is
     * first initialised, and final fixes only the reference. Each holds the skeleton name it is
     * given, and no two constants share a name.
     */
    public static final class Skeletons {

        /**
         * Every descriptor name here begins with "device-". Each value is the skeleton's name,
         * while the field name is the same text in upper case with underscores.
         */
        public final static SkeletonResourceDescriptor DEVICE_IMPORTER = new SkeletonResourceDescriptor("device-importer");
        public final static SkeletonResourceDescriptor DEVICE_INCINERATOR = new SkeletonResourceDescriptor("device-incinerator");
        public final static SkeletonResourceDescriptor DEVICE_LASER_TURRET = new SkeletonResourceDescriptor("device-laser-turret");
        public final static SkeletonResourceDescriptor DEVICE_LURE = new SkeletonResourceDescriptor("device-lure");
        public final static SkeletonResourceDescriptor DEVICE_MECHANICAL_ASSEMBLER = new SkeletonResourceDescriptor("device-mechanical-assembler");
        public final static SkeletonResourceDescriptor DEVICE_OPEN_PIPE = new SkeletonResourceDescriptor("device-open-pipe");
        public final static SkeletonResourceDescriptor DEVICE_PRESS = new SkeletonResourceDescriptor("device-press");
        public final static SkeletonResourceDescriptor DEVICE_PRINTER = new SkeletonResourceDescriptor("device-printer");
        public final static SkeletonResourceDescriptor DEVICE_RECYCLER = new SkeletonResourceDescriptor("device-recycler");
        public final static SkeletonResourceDescriptor DEVICE_REG_GENERATOR = new SkeletonResourceDescriptor("device-reg-generator");
        public final static SkeletonResourceDescriptor DEVICE_RESONATOR = new SkeletonResourceDescriptor("device-resonator");
        public final static SkeletonResourceDescriptor DEVICE_ROCKET_TURRET = new SkeletonResourceDescriptor("device-rocket-turret");
        public final static SkeletonResourceDescriptor DEVICE_SAW_CUTTER = new SkeletonResourceDescriptor("device-saw-cutter");
        public final static SkeletonResourceDescriptor DEVICE_SPLITTER = new SkeletonResourceDescriptor("device-splitter");
        public final static SkeletonResourceDescriptor DEVICE_STEAM_ENGINE = new SkeletonResourceDescriptor("device-steam-engine");
        public final static SkeletonResourceDescriptor DEVICE_TANK_PLASTIC = new SkeletonResourceDescriptor("device-tank-plastic");
        public final static SkeletonResourceDescriptor DEVICE_TANK = new SkeletonResourceDescriptor("device-tank");
        public final static SkeletonResourceDescriptor DEVICE_THROWER = new SkeletonResourceDescriptor("device-thrower");
        public final static SkeletonResourceDescriptor DEVICE_THUMPER = new SkeletonResourceDescriptor("device-thumper");
        public final static SkeletonResourceDescriptor DEVICE_TURRET_GUN = new SkeletonResourceDescriptor("device-turret-gun");
        public final static SkeletonResourceDescriptor DEVICE_TROPHY_CELEGEM = new SkeletonResourceDescriptor("device-trophy-celegem");
        public final static SkeletonResourceDescriptor DEVICE_TROPHY_CHALLENGE_ORB = new SkeletonResourceDescriptor("device-trophy-challenge-orb");
        public final static SkeletonResourceDescriptor DEVICE_TROPHY_EGG_BOT = new SkeletonResourceDescriptor("device-trophy-egg-bot");
        public final static SkeletonResourceDescriptor DEVICE_TROPHY_GENACAD_DIPLOMA = new SkeletonResourceDescriptor("device-trophy-genacad-diploma");
        public final static SkeletonResourceDescriptor DEVICE_TROPHY_GLITCH_GRABBER = new SkeletonResourceDescriptor("device-trophy-glitch-grabber");
        public final static SkeletonResourceDescriptor DEVICE_TROPHY_MANTASAUR_FOSSIL = new SkeletonResourceDescriptor("device-trophy-mantasaur-fossil");
        public final static SkeletonResourceDescriptor DEVICE_TROPHY_NOOB = new SkeletonResourceDescriptor("device-trophy-noob");

        /**
         * Every String here is a compile-time constant, so Java copies its value into each class
         * that reads it. After changing a value, recompile every user, or old builds keep the old
         * name. Reading these constants never runs the static initializer of Skeletons.
         */
        public static final class Animations {

            /**
             * Each nested class shares its name with the matching descriptor field in Skeletons.
             * Inside Skeletons, a bare DEVICE_TROPHY_NOOB names the field, because Java prefers a
             * variable over a type for an ambiguous simple name. Reach the animation names through
             * Animations.DEVICE_TROPHY_NOOB instead.
             */
            public static final class DEVICE_TROPHY_NOOB {
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
            }

            public static final class DEVICE_TROPHY_MANTASAUR_FOSSIL {
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
            }

            /**
             * The four movement names pair a start and an end direction. EAST_WEST and WEST_EAST
             * are separate animations, not one animation played both ways.
             */
            public static final class DEVICE_TROPHY_GLITCH_GRABBER {
                public static final String EAST_WEST = "east-west";
                public static final String ERROR = "error";
                public static final String IDLE = "idle";
                public static final String NORTH_SOUTH = "north-south";
                public static final String SOUTH_NORTH = "south-north";
                public static final String WEST_EAST = "west-east";
            }

            public static final class DEVICE_TROPHY_GENACAD_DIPLOMA {
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
            }

            public static final class DEVICE_TROPHY_EGG_BOT {
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
            }

            public static final class DEVICE_TROPHY_CHALLENGE_ORB {
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
            }

            public static final class DEVICE_TROPHY_CELEGEM {
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
            }

            /**
             * Names are "<facing>-turret-gun/<state>". Facings here are down-left, down, left,
             * up-left and up. Each has charging-start, charging-idle, charging-end and shooting.
             * Code that picks a name by facing must map every facing it produces onto one of these
             * five, because no other prefix exists in this class.
             */
            public static final class DEVICE_TURRET_GUN {
                public static final String DOWN_LEFT_TURRET_GUN_CHARGING_END = "down-left-turret-gun/charging-end";
                public static final String DOWN_LEFT_TURRET_GUN_CHARGING_IDLE = "down-left-turret-gun/charging-idle";
                public static final String DOWN_LEFT_TURRET_GUN_CHARGING_START = "down-left-turret-gun/charging-start";
                public static final String DOWN_LEFT_TURRET_GUN_SHOOTING = "down-left-turret-gun/shooting";
                public static final String DOWN_TURRET_GUN_CHARGING_END = "down-turret-gun/charging-end";
                public static final String DOWN_TURRET_GUN_CHARGING_IDLE = "down-turret-gun/charging-idle";
                public static final String DOWN_TURRET_GUN_CHARGING_START = "down-turret-gun/charging-start";
                public static final String DOWN_TURRET_GUN_SHOOTING = "down-turret-gun/shooting";
                public static final String LEFT_TURRET_GUN_CHARGING_END = "left-turret-gun/charging-end";
                public static final String LEFT_TURRET_GUN_CHARGING_IDLE = "left-turret-gun/charging-idle";
                public static final String LEFT_TURRET_GUN_CHARGING_START = "left-turret-gun/charging-start";
                public static final String LEFT_TURRET_GUN_SHOOTING = "left-turret-gun/shooting";
                public static final String UP_LEFT_TURRET_GUN_CHARGING_END = "up-left-turret-gun/charging-end";
                public static final String UP_LEFT_TURRET_GUN_CHARGING_IDLE = "up-left-turret-gun/charging-idle";
                public static final String UP_LEFT_TURRET_GUN_CHARGING_START = "up-left-turret-gun/charging-start";
                public static final String UP_LEFT_TURRET_GUN_SHOOTING = "up-left-turret-gun/shooting";
                public static final String UP_TURRET_GUN_CHARGING_END = "up-turret-gun/charging-end";
                public static final String UP_TURRET_GUN_CHARGING_IDLE = "up-turret-gun/charging-idle";
                public static final String UP_TURRET_GUN_CHARGING_START = "up-turret-gun/charging-start";
                public static final String UP_TURRET_GUN_SHOOTING = "up-turret-gun/shooting";
            }

            /**
             * Names are "<facing>-thumper/<state>" for down, left and up only. Each facing has
             * charging-start, charging-idle, charging-end and attack.
             */
            public static final class DEVICE_THUMPER {
                public static final String DOWN_THUMPER_ATTACK = "down-thumper/attack";
                public static final String DOWN_THUMPER_CHARGING_END = "down-thumper/charging-end";
                public static final String DOWN_THUMPER_CHARGING_IDLE = "down-thumper/charging-idle";
                public static final String DOWN_THUMPER_CHARGING_START = "down-thumper/charging-start";
                public static final String LEFT_THUMPER_ATTACK = "left-thumper/attack";
                public static final String LEFT_THUMPER_CHARGING_END = "left-thumper/charging-end";
                public static final String LEFT_THUMPER_CHARGING_IDLE = "left-thumper/charging-idle";
                public static final String LEFT_THUMPER_CHARGING_START = "left-thumper/charging-start";
                public static final String UP_THUMPER_ATTACK = "up-thumper/attack";
                public static final String UP_THUMPER_CHARGING_END = "up-thumper/charging-end";
                public static final String UP_THUMPER_CHARGING_IDLE = "up-thumper/charging-idle";
                public static final String UP_THUMPER_CHARGING_START = "up-thumper/charging-start";
            }

            /**
             * Unlike the turrets, this device has a right facing. It has an idle and a throw name
             * for each of the four directions.
             */
            public static final class DEVICE_THROWER {
                public static final String DOWN_IDLE = "down-idle";
                public static final String DOWN_THROW = "down-throw";
                public static final String LEFT_IDLE = "left-idle";
                public static final String LEFT_THROW = "left-throw";
                public static final String RIGHT_IDLE = "right-idle";
                public static final String RIGHT_THROW = "right-throw";
                public static final String UP_IDLE = "up-idle";
                public static final String UP_THROW = "up-throw";
            }

            /**
             * This class holds the same three values as DEVICE_TANK_PLASTIC. The strings are
             * equal, but each set belongs to its own skeleton.
             */
            public static final class DEVICE_TANK {
                public static final String DEFAULT = "default";
                public static final String EMPTY = "empty";
                public static final String FULL = "full";
            }

            public static final class DEVICE_TANK_PLASTIC {
                public static final String DEFAULT = "default";
                public static final String EMPTY = "empty";
                public static final String FULL = "full";
            }

            /**
             * Each of down, left and up has the same three names: activate, working and
             * deactivate.
             */
            public static final class DEVICE_STEAM_ENGINE {
                public static final String DOWN_ACTIVATE = "down-activate";
                public static final String DOWN_DEACTIVATE = "down-deactivate";
                public static final String DOWN_WORKING = "down-working";
                public static final String LEFT_ACTIVATE = "left-activate";
                public static final String LEFT_DEACTIVATE = "left-deactivate";
                public static final String LEFT_WORKING = "left-working";
                public static final String UP_ACTIVATE = "up-activate";
                public static final String UP_DEACTIVATE = "up-deactivate";
                public static final String UP_WORKING = "up-working";
            }

            /**
             * There is one name per compass side. Unlike the glitch grabber's names, these name a
             * single direction.
             */
            public static final class DEVICE_SPLITTER {
                public static final String EAST = "east";
                public static final String NORTH = "north";
                public static final String SOUTH = "south";
                public static final String WEST = "west";
            }

            /**
             * There is one name per orientation. The press uses the same two values.
             */
            public static final class DEVICE_SAW_CUTTER {
                public static final String HORIZONTAL = "horizontal";
                public static final String VERTICAL = "vertical";
            }

            /**
             * Names follow the gun turret's facing scheme, with "rocket-turret" in place of
             * "turret-gun". Shooting is split into three levels, shooting-level-a, -b and -c, so
             * each facing has six names: 5 facings × 6 = 30 constants. A new level needs one
             * constant per facing.
             */
            public static final class DEVICE_ROCKET_TURRET {
                public static final String DOWN_LEFT_ROCKET_TURRET_CHARGING_END = "down-left-rocket-turret/charging-end";
                public static final String DOWN_LEFT_ROCKET_TURRET_CHARGING_IDLE = "down-left-rocket-turret/charging-idle";
                public static final String DOWN_LEFT_ROCKET_TURRET_CHARGING_START = "down-left-rocket-turret/charging-start";
                public static final String DOWN_LEFT_ROCKET_TURRET_SHOOTING_LEVEL_A = "down-left-rocket-turret/shooting-level-a";
                public static final String DOWN_LEFT_ROCKET_TURRET_SHOOTING_LEVEL_B = "down-left-rocket-turret/shooting-level-b";
                public static final String DOWN_LEFT_ROCKET_TURRET_SHOOTING_LEVEL_C = "down-left-rocket-turret/shooting-level-c";
                public static final String DOWN_ROCKET_TURRET_CHARGING_END = "down-rocket-turret/charging-end";
                public static final String DOWN_ROCKET_TURRET_CHARGING_IDLE = "down-rocket-turret/charging-idle";
                public static final String DOWN_ROCKET_TURRET_CHARGING_START = "down-rocket-turret/charging-start";
                public static final String DOWN_ROCKET_TURRET_SHOOTING_LEVEL_A = "down-rocket-turret/shooting-level-a";
                public static final String DOWN_ROCKET_TURRET_SHOOTING_LEVEL_B = "down-rocket-turret/shooting-level-b";
                public static final String DOWN_ROCKET_TURRET_SHOOTING_LEVEL_C = "down-rocket-turret/shooting-level-c";
                public static final String LEFT_ROCKET_TURRET_CHARGING_END = "left-rocket-turret/charging-end";
                public static final String LEFT_ROCKET_TURRET_CHARGING_IDLE = "left-rocket-turret/charging-idle";
                public static final String LEFT_ROCKET_TURRET_CHARGING_START = "left-rocket-turret/charging-start";
                public static final String LEFT_ROCKET_TURRET_SHOOTING_LEVEL_A = "left-rocket-turret/shooting-level-a";
                public static final String LEFT_ROCKET_TURRET_SHOOTING_LEVEL_B = "left-rocket-turret/shooting-level-b";
                public static final String LEFT_ROCKET_TURRET_SHOOTING_LEVEL_C = "left-rocket-turret/shooting-level-c";
                public static final String UP_LEFT_ROCKET_TURRET_CHARGING_END = "up-left-rocket-turret/charging-end";
                public static final String UP_LEFT_ROCKET_TURRET_CHARGING_IDLE = "up-left-rocket-turret/charging-idle";
                public static final String UP_LEFT_ROCKET_TURRET_CHARGING_START = "up-left-rocket-turret/charging-start";
                public static final String UP_LEFT_ROCKET_TURRET_SHOOTING_LEVEL_A = "up-left-rocket-turret/shooting-level-a";
                public static final String UP_LEFT_ROCKET_TURRET_SHOOTING_LEVEL_B = "up-left-rocket-turret/shooting-level-b";
                public static final String UP_LEFT_ROCKET_TURRET_SHOOTING_LEVEL_C = "up-left-rocket-turret/shooting-level-c";
                public static final String UP_ROCKET_TURRET_CHARGING_END = "up-rocket-turret/charging-end";
                public static final String UP_ROCKET_TURRET_CHARGING_IDLE = "up-rocket-turret/charging-idle";
                public static final String UP_ROCKET_TURRET_CHARGING_START = "up-rocket-turret/charging-start";
                public static final String UP_ROCKET_TURRET_SHOOTING_LEVEL_A = "up-rocket-turret/shooting-level-a";
                public static final String UP_ROCKET_TURRET_SHOOTING_LEVEL_B = "up-rocket-turret/shooting-level-b";
                public static final String UP_ROCKET_TURRET_SHOOTING_LEVEL_C = "up-rocket-turret/shooting-level-c";
            }

            /**
             * Besides activate and deactivate, this device has three state names: closed, levitate
             * and everstone-appearance.
             */
            public static final class DEVICE_RESONATOR {
                public static final String ACTIVATE = "activate";
                public static final String CLOSED = "closed";
                public static final String DEACTIVATE = "deactivate";
                public static final String EVERSTONE_APPEARANCE = "everstone-appearance";
                public static final String LEVITATE = "levitate";
            }

            /**
             * There are four states, the same as the recycler's less its idle-working name.
             */
            public static final class DEVICE_REG_GENERATOR {
                public static final String ACTIVATE = "activate";
                public static final String DEACTIVATE = "deactivate";
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
            }

            /**
             * IDLE and IDLE_WORKING are different names. Choosing one over the other selects a
             * different animation.
             */
            public static final class DEVICE_RECYCLER {
                public static final String ACTIVATE = "activate";
                public static final String DEACTIVATE = "deactivate";
                public static final String IDLE = "idle";
                public static final String IDLE_WORKING = "idle-working";
                public static final String NON_WORKING = "non-working";
            }

            /**
             * The three names mark the start, middle and end of one print.
             */
            public static final class DEVICE_PRINTER {
                public static final String PRINTING_END = "printing-end";
                public static final String PRINTING_PROCESS = "printing-process";
                public static final String PRINTING_START = "printing-start";
            }

            public static final class DEVICE_PRESS {
                public static final String HORIZONTAL = "horizontal";
                public static final String VERTICAL = "vertical";
            }

            /**
             * Orientation comes first, then the fill state: default, empty or full. This matches
             * the three names used by the tanks.
             */
            public static final class DEVICE_OPEN_PIPE {
                public static final String HORIZONTAL_DEFAULT = "horizontal-default";
                public static final String HORIZONTAL_EMPTY = "horizontal-empty";
                public static final String HORIZONTAL_FULL = "horizontal-full";
                public static final String VERTICAL_DEFAULT = "vertical-default";
                public static final String VERTICAL_EMPTY = "vertical-empty";
                public static final String VERTICAL_FULL = "vertical-full";
            }

            public static final class DEVICE_MECHANICAL_ASSEMBLER {
                public static final String WORKING = "working";
            }

            public static final class DEVICE_LURE {
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
            }

            /**
             * Facing prefixes here start with the device name, and compound facings put left
             * first: "device-laser-turret-left-down" and "device-laser-turret-left-up". The gun
             * and rocket turrets put the vertical part first, as in "down-left-turret-gun", so a
             * prefix built for one turret does not fit the others.
             */
            public static final class DEVICE_LASER_TURRET {

                /**
                 * Each of the five facings (down, left-down, left, left-up, up) has the same six
                 * states: activate, deactivate, laser-shoot-start, laser-shoot, laser-shoot-end
                 * and non-working. Adding a facing means adding all six.
                 */
                public static final String DEVICE_LASER_TURRET_DOWN_ACTIVATE = "device-laser-turret-down/activate";
                public static final String DEVICE_LASER_TURRET_DOWN_DEACTIVATE = "device-laser-turret-down/deactivate";
                public static final String DEVICE_LASER_TURRET_DOWN_LASER_SHOOT = "device-laser-turret-down/laser-shoot";
                public static final String DEVICE_LASER_TURRET_DOWN_LASER_SHOOT_END = "device-laser-turret-down/laser-shoot-end";
                public static final String DEVICE_LASER_TURRET_DOWN_LASER_SHOOT_START = "device-laser-turret-down/laser-shoot-start";
                public static final String DEVICE_LASER_TURRET_DOWN_NON_WORKING = "device-laser-turret-down/non-working";
                public static final String DEVICE_LASER_TURRET_LEFT_ACTIVATE = "device-laser-turret-left/activate";
                public static final String DEVICE_LASER_TURRET_LEFT_DEACTIVATE = "device-laser-turret-left/deactivate";
                public static final String DEVICE_LASER_TURRET_LEFT_DOWN_ACTIVATE = "device-laser-turret-left-down/activate";
                public static final String DEVICE_LASER_TURRET_LEFT_DOWN_DEACTIVATE = "device-laser-turret-left-down/deactivate";
                public static final String DEVICE_LASER_TURRET_LEFT_DOWN_LASER_SHOOT = "device-laser-turret-left-down/laser-shoot";
                public static final String DEVICE_LASER_TURRET_LEFT_DOWN_LASER_SHOOT_END = "device-laser-turret-left-down/laser-shoot-end";
                public static final String DEVICE_LASER_TURRET_LEFT_DOWN_LASER_SHOOT_START = "device-laser-turret-left-down/laser-shoot-start";
                public static final String DEVICE_LASER_TURRET_LEFT_DOWN_NON_WORKING = "device-laser-turret-left-down/non-working";
                public static final String DEVICE_LASER_TURRET_LEFT_LASER_SHOOT = "device-laser-turret-left/laser-shoot";
                public static final String DEVICE_LASER_TURRET_LEFT_LASER_SHOOT_END = "device-laser-turret-left/laser-shoot-end";
                public static final String DEVICE_LASER_TURRET_LEFT_LASER_SHOOT_START = "device-laser-turret-left/laser-shoot-start";
                public static final String DEVICE_LASER_TURRET_LEFT_NON_WORKING = "device-laser-turret-left/non-working";
                public static final String DEVICE_LASER_TURRET_LEFT_UP_ACTIVATE = "device-laser-turret-left-up/activate";
                public static final String DEVICE_LASER_TURRET_LEFT_UP_DEACTIVATE = "device-laser-turret-left-up/deactivate";
                public static final String DEVICE_LASER_TURRET_LEFT_UP_LASER_SHOOT = "device-laser-turret-left-up/laser-shoot";
                public static final String DEVICE_LASER_TURRET_LEFT_UP_LASER_SHOOT_END = "device-laser-turret-left-up/laser-shoot-end";
                public static final String DEVICE_LASER_TURRET_LEFT_UP_LASER_SHOOT_START = "device-laser-turret-left-up/laser-shoot-start";
                public static final String DEVICE_LASER_TURRET_LEFT_UP_NON_WORKING = "device-laser-turret-left-up/non-working";
                public static final String DEVICE_LASER_TURRET_UP_ACTIVATE = "device-laser-turret-up/activate";
                public static final String DEVICE_LASER_TURRET_UP_DEACTIVATE = "device-laser-turret-up/deactivate";
                public static final String DEVICE_LASER_TURRET_UP_LASER_SHOOT = "device-laser-turret-up/laser-shoot";
                public static final String DEVICE_LASER_TURRET_UP_LASER_SHOOT_END = "device-laser-turret-up/laser-shoot-end";
                public static final String DEVICE_LASER_TURRET_UP_LASER_SHOOT_START = "device-laser-turret-up/laser-shoot-start";
                public static final String DEVICE_LASER_TURRET_UP_NON_WORKING = "device-laser-turret-up/non-working";

            }

            /**
             * Orientation is a suffix here ("idle-horizontal"), whereas the open pipe puts it
             * first ("horizontal-default"). Build names from these constants, not by joining
             * parts.
             */
            public static final class DEVICE_INCINERATOR {
                public static final String IDLE_HORIZONTAL = "idle-horizontal";
                public static final String IDLE_VERTICAL = "idle-vertical";
                public static final String NON_WORKING_HORIZONTAL = "non-working-horizontal";
                public static final String NON_WORKING_VERTICAL = "non-working-vertical";
            }

            /**
             * Values here spell "not-working-…", while other devices use "non-working". Names are
             * matched as exact strings, so copy the spelling from the class of the device being
             * animated. Each state has a horizontal and a vertical form.
             */
            public static final class DEVICE_IMPORTER {
                public static final String DANGER_IDLE_HORIZONTAL = "danger-idle-horizontal";
                public static final String DANGER_IDLE_VERTICAL = "danger-idle-vertical";
                public static final String NORMAL_IDLE_HORIZONTAL = "normal-idle-horizontal";
                public static final String NORMAL_IDLE_VERTICAL = "normal-idle-vertical";
                /**
                 * Unlike the other states in this class, this one is not an idle loop; its value
                 * has no "-idle" part.
                 */
                public static final String NOT_WORKING_HORIZONTAL = "not-working-horizontal";
                public static final String NOT_WORKING_VERTICAL = "not-working-vertical";
                public static final String WARNING_IDLE_HORIZONTAL = "warning-idle-horizontal";
                public static final String WARNING_IDLE_VERTICAL = "warning-idle-vertical";
            }

        }
    }

}
