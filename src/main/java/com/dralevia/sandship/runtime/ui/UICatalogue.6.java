package com.dralevia.sandship.runtime.ui;

import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

/**
 * Each key has one UIResourceDescriptor held in a static final constant, so every read of a
 * constant yields the same instance. The constant name and the key string are separate values.
 * Renaming a constant changes only Java references, while editing the string changes what is
 * passed to the descriptor.
 */
public class UICatalogue {

    public static final class Regions {

        /**
         * Only vmaker, scout, occam, mechanic and mechanic-broken have a nested class of part
         * regions. The other seven skeletons are listed here alone. A nested class name is the
         * skeleton key with its first letter upper-cased and "-" replaced by "_":
         * "character-vmaker_skeleton" gives Character_vmaker_skeleton.
         */
        public static final class Characters {
            /**
             * Skeleton keys join the character name to "skeleton" with an underscore, while every
             * other separator is a hyphen. The constant name is the key upper-cased, with both "-"
             * and "_" turned into "_". Every descriptor in this catalogue passes false as the
             * second argument.
             */
            public final static UIResourceDescriptor CHARACTER_AQUAPONIC_SKELETON = new UIResourceDescriptor("character-aquaponic_skeleton", false);
            public final static UIResourceDescriptor CHARACTER_BRUISER_SKELETON = new UIResourceDescriptor("character-bruiser_skeleton", false);
            public final static UIResourceDescriptor CHARACTER_CADMIUS_SKELETON = new UIResourceDescriptor("character-cadmius_skeleton", false);
            public final static UIResourceDescriptor CHARACTER_CHIEF_SKELETON = new UIResourceDescriptor("character-chief_skeleton", false);
            /**
             * With a digit in the name, "character-droid-18_skeleton" maps to
             * CHARACTER_DROID_18_SKELETON. A key spelled "droid_18" would map to the same constant
             * name, so two such keys could not both be added under this naming.
             */
            public final static UIResourceDescriptor CHARACTER_DROID_18_SKELETON = new UIResourceDescriptor("character-droid-18_skeleton", false);
            public final static UIResourceDescriptor CHARACTER_EMMERICH_SKELETON = new UIResourceDescriptor("character-emmerich_skeleton", false);
            public final static UIResourceDescriptor CHARACTER_HARVEY_SKELETON = new UIResourceDescriptor("character-harvey_skeleton", false);
            public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_SKELETON = new UIResourceDescriptor("character-mechanic-broken_skeleton", false);
            public final static UIResourceDescriptor CHARACTER_MECHANIC_SKELETON = new UIResourceDescriptor("character-mechanic_skeleton", false);
            public final static UIResourceDescriptor CHARACTER_OCCAM_SKELETON = new UIResourceDescriptor("character-occam_skeleton", false);
            public final static UIResourceDescriptor CHARACTER_SCOUT_SKELETON = new UIResourceDescriptor("character-scout_skeleton", false);
            public final static UIResourceDescriptor CHARACTER_VMAKER_SKELETON = new UIResourceDescriptor("character-vmaker_skeleton", false);

            /**
             * Java initializes each nested class on its own, at the first read of one of its
             * fields. Reading a constant here creates every descriptor of this class once. It does
             * not create those of the sibling classes or the skeleton descriptors declared in
             * Characters.
             */
            public static final class Character_vmaker_skeleton {
                /**
                 * Each nested class holds a "-bindings" entry next to its part regions. It is
                 * declared the same way as the parts, with the same key style and flag, so nothing
                 * here marks it apart from them.
                 */
                public final static UIResourceDescriptor CHARACTER_VMAKER_BINDINGS = new UIResourceDescriptor("character-vmaker-bindings", false);
                public final static UIResourceDescriptor VMAKER_BELT = new UIResourceDescriptor("vmaker-belt", false);
                public final static UIResourceDescriptor VMAKER_BODY = new UIResourceDescriptor("vmaker-body", false);
                public final static UIResourceDescriptor VMAKER_CHEST = new UIResourceDescriptor("vmaker-chest", false);
                public final static UIResourceDescriptor VMAKER_DIAFRAGMA_SHADOW = new UIResourceDescriptor("vmaker-diafragma-shadow", false);
                public final static UIResourceDescriptor VMAKER_EYE_SHADOW = new UIResourceDescriptor("vmaker-eye-shadow", false);
                public final static UIResourceDescriptor VMAKER_FACE_ADDITIONAL_PART = new UIResourceDescriptor("vmaker-face-additional-part", false);
                public final static UIResourceDescriptor VMAKER_HEAD = new UIResourceDescriptor("vmaker-head", false);
                public final static UIResourceDescriptor VMAKER_LEFT_ARM = new UIResourceDescriptor("vmaker-left-arm", false);
                /**
                 * The numbered eye parts are listed before "vmaker-left-eye", and the rob-hand
                 * back and front entries before "vmaker-left-rob-hand". Entries therefore do not
                 * follow plain string order, where the shorter key would come first. Keep that in
                 * mind when slotting in a new key by hand.
                 */
                public final static UIResourceDescriptor VMAKER_LEFT_EYE_PART_1 = new UIResourceDescriptor("vmaker-left-eye-part-1", false);
                public final static UIResourceDescriptor VMAKER_LEFT_EYE_PART_2 = new UIResourceDescriptor("vmaker-left-eye-part-2", false);
                public final static UIResourceDescriptor VMAKER_LEFT_EYE_PART_3 = new UIResourceDescriptor("vmaker-left-eye-part-3", false);
                public final static UIResourceDescriptor VMAKER_LEFT_EYE_PART_4 = new UIResourceDescriptor("vmaker-left-eye-part-4", false);
                public final static UIResourceDescriptor VMAKER_LEFT_EYE_PART_5 = new UIResourceDescriptor("vmaker-left-eye-part-5", false);
                public final static UIResourceDescriptor VMAKER_LEFT_EYE_PART_6 = new UIResourceDescriptor("vmaker-left-eye-part-6", false);
                public final static UIResourceDescriptor VMAKER_LEFT_EYE = new UIResourceDescriptor("vmaker-left-eye", false);
                public final static UIResourceDescriptor VMAKER_LEFT_HAND = new UIResourceDescriptor("vmaker-left-hand", false);
                public final static UIResourceDescriptor VMAKER_LEFT_ROB_ARM = new UIResourceDescriptor("vmaker-left-rob-arm", false);
                public final static UIResourceDescriptor VMAKER_LEFT_ROB_HAND_BACK = new UIResourceDescriptor("vmaker-left-rob-hand-back", false);
                public final static UIResourceDescriptor VMAKER_LEFT_ROB_HAND_FRONT = new UIResourceDescriptor("vmaker-left-rob-hand-front", false);
                public final static UIResourceDescriptor VMAKER_LEFT_ROB_HAND = new UIResourceDescriptor("vmaker-left-rob-hand", false);
                public final static UIResourceDescriptor VMAKER_MOUTH = new UIResourceDescriptor("vmaker-mouth", false);
                public final static UIResourceDescriptor VMAKER_RIGHT_ARM = new UIResourceDescriptor("vmaker-right-arm", false);
                public final static UIResourceDescriptor VMAKER_RIGHT_EYE_PART_1 = new UIResourceDescriptor("vmaker-right-eye-part-1", false);
                public final static UIResourceDescriptor VMAKER_RIGHT_EYE_PART_2 = new UIResourceDescriptor("vmaker-right-eye-part-2", false);
                public final static UIResourceDescriptor VMAKER_RIGHT_EYE_PART_3 = new UIResourceDescriptor("vmaker-right-eye-part-3", false);
                public final static UIResourceDescriptor VMAKER_RIGHT_EYE_PART_4 = new UIResourceDescriptor("vmaker-right-eye-part-4", false);
                public final static UIResourceDescriptor VMAKER_RIGHT_EYE_PART_5 = new UIResourceDescriptor("vmaker-right-eye-part-5", false);
                public final static UIResourceDescriptor VMAKER_RIGHT_EYE_PART_6 = new UIResourceDescriptor("vmaker-right-eye-part-6", false);
                public final static UIResourceDescriptor VMAKER_RIGHT_EYE = new UIResourceDescriptor("vmaker-right-eye", false);
                public final static UIResourceDescriptor VMAKER_RIGHT_HAND = new UIResourceDescriptor("vmaker-right-hand", false);
                public final static UIResourceDescriptor VMAKER_RIGHT_ROB_ARM = new UIResourceDescriptor("vmaker-right-rob-arm", false);
                public final static UIResourceDescriptor VMAKER_RIGHT_ROB_HAND_BACK = new UIResourceDescriptor("vmaker-right-rob-hand-back", false);
                public final static UIResourceDescriptor VMAKER_RIGHT_ROB_HAND_FRONT = new UIResourceDescriptor("vmaker-right-rob-hand-front", false);
                public final static UIResourceDescriptor VMAKER_RIGHT_ROB_HAND = new UIResourceDescriptor("vmaker-right-rob-hand", false);
                public final static UIResourceDescriptor VMAKER_RIGHT_SHOULDER = new UIResourceDescriptor("vmaker-right-shoulder", false);
                /**
                 * "vmaker-tool-heated" and "vmaker-tool" are distinct keys with distinct
                 * descriptors. Moving between the two looks means reading a different constant,
                 * not changing a flag on one descriptor.
                 */
                public final static UIResourceDescriptor VMAKER_TOOL_HEATED = new UIResourceDescriptor("vmaker-tool-heated", false);
                public final static UIResourceDescriptor VMAKER_TOOL = new UIResourceDescriptor("vmaker-tool", false);
            }

            public final static class Character_scout_skeleton {
                public final static UIResourceDescriptor CHARACTER_SCOUT_BINDINGS = new UIResourceDescriptor("character-scout-bindings", false);
                public final static UIResourceDescriptor CHARACTER_SCOUT_EYE_LIGHT = new UIResourceDescriptor("character-scout-eye-light", false);
                public final static UIResourceDescriptor CHARACTER_SCOUT_HEAD = new UIResourceDescriptor("character-scout-head", false);
                public final static UIResourceDescriptor CHARACTER_SCOUT_LEFT_LEG_BACK = new UIResourceDescriptor("character-scout-left-leg-back", false);
                public final static UIResourceDescriptor CHARACTER_SCOUT_LEFT_LEG_FRONT = new UIResourceDescriptor("character-scout-left-leg-front", false);
                public final static UIResourceDescriptor CHARACTER_SCOUT_NECK = new UIResourceDescriptor("character-scout-neck", false);
                public final static UIResourceDescriptor CHARACTER_SCOUT_RIGHT_LEG_BACK = new UIResourceDescriptor("character-scout-right-leg-back", false);
                public final static UIResourceDescriptor CHARACTER_SCOUT_RIGHT_LEG_FRONT = new UIResourceDescriptor("character-scout-right-leg-front", false);
                public final static UIResourceDescriptor CHARACTER_SCOUT_SHADOW = new UIResourceDescriptor("character-scout-shadow", false);
            }

            /**
             * Part keys in this class start with "occam-", not "character-occam-". Only the
             * bindings entry carries the "character-" prefix, so a part key cannot be built by
             * adding a suffix to the skeleton key. Character_vmaker_skeleton follows the same
             * pattern. The scout, mechanic and mechanic-broken classes use the full "character-"
             * prefix on every entry.
             */
            public final static class Character_occam_skeleton {
                public final static UIResourceDescriptor CHARACTER_OCCAM_BINDINGS = new UIResourceDescriptor("character-occam-bindings", false);
                public final static UIResourceDescriptor OCCAM_BACK_LEFT_WIRE = new UIResourceDescriptor("occam-back-left-wire", false);
                public final static UIResourceDescriptor OCCAM_BACK_RIGHT_WIRE = new UIResourceDescriptor("occam-back-right-wire", false);
                public final static UIResourceDescriptor OCCAM_BALL_LIGHT = new UIResourceDescriptor("occam-ball-light", false);
                public final static UIResourceDescriptor OCCAM_BALL = new UIResourceDescriptor("occam-ball", false);
                public final static UIResourceDescriptor OCCAM_BELT = new UIResourceDescriptor("occam-belt", false);
                public final static UIResourceDescriptor OCCAM_BLUE_LIGHT_EFFECT = new UIResourceDescriptor("occam-blue-light-effect", false);
                public final static UIResourceDescriptor OCCAM_BODY = new UIResourceDescriptor("occam-body", false);
                public final static UIResourceDescriptor OCCAM_CHEST = new UIResourceDescriptor("occam-chest", false);
                public final static UIResourceDescriptor OCCAM_DEVICE_1 = new UIResourceDescriptor("occam-device-1", false);
                public final static UIResourceDescriptor OCCAM_DEVICE_2 = new UIResourceDescriptor("occam-device-2", false);
                public final static UIResourceDescriptor OCCAM_DEVICE_3 = new UIResourceDescriptor("occam-device-3", false);
                public final static UIResourceDescriptor OCCAM_FRONT_LEFT_WIRE = new UIResourceDescriptor("occam-front-left-wire", false);
                public final static UIResourceDescriptor OCCAM_FRONT_RIGHT_WIRE = new UIResourceDescriptor("occam-front-right-wire", false);
                public final static UIResourceDescriptor OCCAM_HEAD_LIGHT = new UIResourceDescriptor("occam-head-light", false);
                public final static UIResourceDescriptor OCCAM_HEAD_PART = new UIResourceDescriptor("occam-head-part", false);
                public final static UIResourceDescriptor OCCAM_HEAD = new UIResourceDescriptor("occam-head", false);
                public final static UIResourceDescriptor OCCAM_LEFT_ARM = new UIResourceDescriptor("occam-left-arm", false);
                public final static UIResourceDescriptor OCCAM_LEFT_COVER = new UIResourceDescriptor("occam-left-cover", false);
                public final static UIResourceDescriptor OCCAM_LEFT_FOREARM = new UIResourceDescriptor("occam-left-forearm", false);
                public final static UIResourceDescriptor OCCAM_LEFT_HAND = new UIResourceDescriptor("occam-left-hand", false);
                public final static UIResourceDescriptor OCCAM_MOUTH_LIGHT = new UIResourceDescriptor("occam-mouth-light", false);
                public final static UIResourceDescriptor OCCAM_RIGHT_ARM = new UIResourceDescriptor("occam-right-arm", false);
                public final static UIResourceDescriptor OCCAM_RIGHT_COVER = new UIResourceDescriptor("occam-right-cover", false);
                public final static UIResourceDescriptor OCCAM_RIGHT_FOREARM = new UIResourceDescriptor("occam-right-forearm", false);
                public final static UIResourceDescriptor OCCAM_RIGHT_HAND = new UIResourceDescriptor("occam-right-hand", false);
                public final static UIResourceDescriptor OCCAM_YELLOW_LIGHT_EFFECT = new UIResourceDescriptor("occam-yellow-light-effect", false);
            }

            /**
             * The numeric suffixes on head lights and leg parts are part of the key itself.
             * CHARACTER_MECHANIC_HEAD_LIGHT_2 passes "character-mechanic-head-light-2", so a
             * renumbered region needs both the constant and its string edited.
             */
            public final static class Character_mechanic_skeleton {
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BINDINGS = new UIResourceDescriptor("character-mechanic-bindings", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_EYE_LIGHT = new UIResourceDescriptor("character-mechanic-eye-light", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_EYE_LOWER_PART = new UIResourceDescriptor("character-mechanic-eye-lower-part", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_EYE_UPPER_PART = new UIResourceDescriptor("character-mechanic-eye-upper-part", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_HEAD_LIGHT_1 = new UIResourceDescriptor("character-mechanic-head-light-1", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_HEAD_LIGHT_2 = new UIResourceDescriptor("character-mechanic-head-light-2", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_HEAD_LIGHT_3 = new UIResourceDescriptor("character-mechanic-head-light-3", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_HEAD = new UIResourceDescriptor("character-mechanic-head", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_LEFT_HAND = new UIResourceDescriptor("character-mechanic-left-hand", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_LEFT_LEG_1 = new UIResourceDescriptor("character-mechanic-left-leg-1", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_LEFT_LEG_2 = new UIResourceDescriptor("character-mechanic-left-leg-2", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_RIGHT_HAND_LIGHT = new UIResourceDescriptor("character-mechanic-right-hand-light", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_RIGHT_HAND = new UIResourceDescriptor("character-mechanic-right-hand", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_RIGHT_LEG_1 = new UIResourceDescriptor("character-mechanic-right-leg-1", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_RIGHT_LEG_2 = new UIResourceDescriptor("character-mechanic-right-leg-2", false);
            }

            /**
             * Every key here starts with "character-mechanic-broken-", which itself starts with
             * "character-mechanic-". A prefix test on "character-mechanic-" therefore matches both
             * this class and Character_mechanic_skeleton. Test the full
             * "character-mechanic-broken-" form where the two must be told apart.
             */
            public final static class Character_mechanic_broken_skeleton {
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_BINDINGS = new UIResourceDescriptor("character-mechanic-broken-bindings", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_BODY = new UIResourceDescriptor("character-mechanic-broken-body", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_EYE_LIGHT = new UIResourceDescriptor("character-mechanic-broken-eye-light", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_EYE_LOWER_PART = new UIResourceDescriptor("character-mechanic-broken-eye-lower-part", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_EYE_UPPER_PART = new UIResourceDescriptor("character-mechanic-broken-eye-upper-part", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_HEAD_PART_LEFT = new UIResourceDescriptor("character-mechanic-broken-head-part-left", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_HEAD_PART_MIDDLE = new UIResourceDescriptor("character-mechanic-broken-head-part-middle", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_HEAD_PART_RIGHT = new UIResourceDescriptor("character-mechanic-broken-head-part-right", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_HEAD = new UIResourceDescriptor("character-mechanic-broken-head", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_LEFT_HAND = new UIResourceDescriptor("character-mechanic-broken-left-hand", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_LEFT_LEG_1 = new UIResourceDescriptor("character-mechanic-broken-left-leg-1", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_LEFT_LEG_2 = new UIResourceDescriptor("character-mechanic-broken-left-leg-2", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_RIGHT_HAND = new UIResourceDescriptor("character-mechanic-broken-right-hand", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_RIGHT_LEG_1 = new UIResourceDescriptor("character-mechanic-broken-right-leg-1", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_RIGHT_LEG_2 = new UIResourceDescriptor("character-mechanic-broken-right-leg-2", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_SPIRAL_1 = new UIResourceDescriptor("character-mechanic-broken-spiral-1", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_SPIRAL_2 = new UIResourceDescriptor("character-mechanic-broken-spiral-2", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_SPIRAL_3 = new UIResourceDescriptor("character-mechanic-broken-spiral-3", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_WIRE_1 = new UIResourceDescriptor("character-mechanic-broken-wire-1", false);
                public final static UIResourceDescriptor CHARACTER_MECHANIC_BROKEN_WIRE_2 = new UIResourceDescriptor("character-mechanic-broken-wire-2", false);
            }
        }
    }
}
