package com.dralevia.sandship.runtime.ui;

import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

// Nested classes that declare UI resource descriptors for the skeleton parts of several characters.
public class UICatalogue {

    /**
     * Regions and Characters hold no fields, only nested classes, so referring to them builds no
     * descriptors. They serve as a path, as in
     * Regions.Characters.Character_chief_skeleton.CHARACTER_CHIEF_BODY.
     */
    public static final class Regions {

        /**
         * These fields are public static final and are reached by name. Renaming a field breaks
         * every caller at compile time. Changing only the string keeps callers compiling but
         * changes which resource they look up.
         */
        public static final class Characters {

            /**
             * Each skeleton class is initialized by the JVM the first time one of its fields is
             * read. That builds every descriptor in this class at once, and only once. The other
             * skeleton classes are not touched until their own fields are used.
             */
            public static final class Character_chief_skeleton {

                /**
                 * A constant's name is its key upper-cased, with each hyphen turned into an
                 * underscore. For example, "character-chief-back-hand-1-light" becomes
                 * CHARACTER_CHIEF_BACK_HAND_1_LIGHT. Each numbered back hand from 1 to 5 has a
                 * "-light" key listed just before its plain key. Every descriptor in this file
                 * passes false as the second argument.
                 */
                public static final UIResourceDescriptor CHARACTER_CHIEF_BACK_HAND_1_LIGHT = new UIResourceDescriptor("character-chief-back-hand-1-light",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_BACK_HAND_1 = new UIResourceDescriptor("character-chief-back-hand-1",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_BACK_HAND_2_LIGHT = new UIResourceDescriptor("character-chief-back-hand-2-light",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_BACK_HAND_2 = new UIResourceDescriptor("character-chief-back-hand-2",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_BACK_HAND_3_LIGHT = new UIResourceDescriptor("character-chief-back-hand-3-light",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_BACK_HAND_3 = new UIResourceDescriptor("character-chief-back-hand-3",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_BACK_HAND_4_LIGHT = new UIResourceDescriptor("character-chief-back-hand-4-light",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_BACK_HAND_4 = new UIResourceDescriptor("character-chief-back-hand-4",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_BACK_HAND_5_LIGHT = new UIResourceDescriptor("character-chief-back-hand-5-light",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_BACK_HAND_5 = new UIResourceDescriptor("character-chief-back-hand-5",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_BINDINGS = new UIResourceDescriptor("character-chief-bindings",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_BODY_LIGHT = new UIResourceDescriptor("character-chief-body-light",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_BODY = new UIResourceDescriptor("character-chief-body",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_EYE_LIGHT = new UIResourceDescriptor("character-chief-eye-light",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_LEFT_HAND_BACK = new UIResourceDescriptor("character-chief-left-hand-back",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_LEFT_HAND_FRONT = new UIResourceDescriptor("character-chief-left-hand-front",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_LEFT_HAND_LIGHT = new UIResourceDescriptor("character-chief-left-hand-light",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_RIGHT_HAND_BACK = new UIResourceDescriptor("character-chief-right-hand-back",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_RIGHT_HAND_FRONT = new UIResourceDescriptor("character-chief-right-hand-front",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_RIGHT_HAND_LIGHT = new UIResourceDescriptor("character-chief-right-hand-light",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_SHADOW = new UIResourceDescriptor("character-chief-shadow",false);
                /**
                 * The key and the constant name keep the same spelling. Code looking the resource
                 * up by string must match "character-chief-wies-down" exactly.
                 */
                public static final UIResourceDescriptor CHARACTER_CHIEF_WIES_DOWN = new UIResourceDescriptor("character-chief-wies-down",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_WIRE_RIGHT_1 = new UIResourceDescriptor("character-chief-wire-right-1",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_WIRE_RIGHT_2 = new UIResourceDescriptor("character-chief-wire-right-2",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_WIRE_RIGHT_3 = new UIResourceDescriptor("character-chief-wire-right-3",false);
                /**
                 * The "wires-behind-left" keys run from 1 to 2 and the "wire-right" keys above run
                 * from 1 to 3. The two groups differ in the singular and plural forms of their
                 * keys.
                 */
                public static final UIResourceDescriptor CHARACTER_CHIEF_WIRES_BEHIND_LEFT_1 = new UIResourceDescriptor("character-chief-wires-behind-left-1",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_WIRES_BEHIND_LEFT_2 = new UIResourceDescriptor("character-chief-wires-behind-left-2",false);
            }

            /**
             * Keys in this class start with "droid-18-" and have no "character-" prefix, even
             * though the class name has one. Digits stay as they are in the constant name, as in
             * DROID_18_WIRE_1.
             */
            public static final class Character_droid_18_skeleton {

                /**
                 * Numbered keys here run from 1 upward with no gaps: the tools from 1 to 3, the
                 * right fingers from 1 to 3 and the wires from 1 to 2.
                 */
                public static final UIResourceDescriptor DROID_18_CELEBRATING_TOOL_1 = new UIResourceDescriptor("droid-18-celebrating-tool-1",false);
                public static final UIResourceDescriptor DROID_18_CELEBRATING_TOOL_2 = new UIResourceDescriptor("droid-18-celebrating-tool-2",false);
                public static final UIResourceDescriptor DROID_18_CELEBRATING_TOOL_3 = new UIResourceDescriptor("droid-18-celebrating-tool-3",false);
                public static final UIResourceDescriptor DROID_18_EYE_DROP = new UIResourceDescriptor("droid-18-eye-drop",false);
                public static final UIResourceDescriptor DROID_18_EYE = new UIResourceDescriptor("droid-18-eye",false);
                public static final UIResourceDescriptor DROID_18_HEAD_LEFT_PART = new UIResourceDescriptor("droid-18-head-left-part",false);
                public static final UIResourceDescriptor DROID_18_HEAD_RIGHT_PART = new UIResourceDescriptor("droid-18-head-right-part",false);
                public static final UIResourceDescriptor DROID_18_HEAD = new UIResourceDescriptor("droid-18-head",false);
                public static final UIResourceDescriptor DROID_18_MOUTH_LIGHT = new UIResourceDescriptor("droid-18-mouth-light",false);
                public static final UIResourceDescriptor DROID_18_MOUTH = new UIResourceDescriptor("droid-18-mouth",false);
                public static final UIResourceDescriptor DROID_18_RIGHT_ARM = new UIResourceDescriptor("droid-18-right-arm",false);
                public static final UIResourceDescriptor DROID_18_RIGHT_FINGER_1 = new UIResourceDescriptor("droid-18-right-finger-1",false);
                public static final UIResourceDescriptor DROID_18_RIGHT_FINGER_2 = new UIResourceDescriptor("droid-18-right-finger-2",false);
                public static final UIResourceDescriptor DROID_18_RIGHT_FINGER_3 = new UIResourceDescriptor("droid-18-right-finger-3",false);
                public static final UIResourceDescriptor DROID_18_RIGHT_FOREARM = new UIResourceDescriptor("droid-18-right-forearm",false);
                public static final UIResourceDescriptor DROID_18_RIGHT_HAND_PART = new UIResourceDescriptor("droid-18-right-hand-part",false);
                public static final UIResourceDescriptor DROID_18_SMALL_LIGHT_LEFT = new UIResourceDescriptor("droid-18-small-light-left",false);
                public static final UIResourceDescriptor DROID_18_SMALL_LIGHT_RIGHT = new UIResourceDescriptor("droid-18-small-light-right",false);
                public static final UIResourceDescriptor DROID_18_WIRE_1 = new UIResourceDescriptor("droid-18-wire-1",false);
                public static final UIResourceDescriptor DROID_18_WIRE_2 = new UIResourceDescriptor("droid-18-wire-2",false);
            }

            public static final class Character_emmerich_skeleton {

                /**
                 * This key keeps the "character-" prefix, while the rest of this class uses keys
                 * that start with "emmerich-". The constant name follows the key, so it differs in
                 * prefix the same way.
                 */
                public static final UIResourceDescriptor CHARACTER_EMMERICH_BINDINGS = new UIResourceDescriptor("character-emmerich-bindings",false);
                /**
                 * The dred keys come in two numbered groups: "back-dred" from 1 to 3 and
                 * "front-dred" from 1 to 6 below.
                 */
                public static final UIResourceDescriptor EMMERICH_BACK_DRED_1 = new UIResourceDescriptor("emmerich-back-dred-1",false);
                public static final UIResourceDescriptor EMMERICH_BACK_DRED_2 = new UIResourceDescriptor("emmerich-back-dred-2",false);
                public static final UIResourceDescriptor EMMERICH_BACK_DRED_3 = new UIResourceDescriptor("emmerich-back-dred-3",false);
                public static final UIResourceDescriptor EMMERICH_BIG_FLASK = new UIResourceDescriptor("emmerich-big-flask",false);
                public static final UIResourceDescriptor EMMERICH_EFFECT = new UIResourceDescriptor("emmerich-effect",false);
                public static final UIResourceDescriptor EMMERICH_FLASK_BACK = new UIResourceDescriptor("emmerich-flask-back",false);
                /**
                 * The nine "flask-cuted-part" keys run from 1 to 9 with no gaps. Any code that
                 * builds these keys from a number must stay inside that range.
                 */
                public static final UIResourceDescriptor EMMERICH_FLASK_CUTED_PART_1 = new UIResourceDescriptor("emmerich-flask-cuted-part-1",false);
                public static final UIResourceDescriptor EMMERICH_FLASK_CUTED_PART_2 = new UIResourceDescriptor("emmerich-flask-cuted-part-2",false);
                public static final UIResourceDescriptor EMMERICH_FLASK_CUTED_PART_3 = new UIResourceDescriptor("emmerich-flask-cuted-part-3",false);
                public static final UIResourceDescriptor EMMERICH_FLASK_CUTED_PART_4 = new UIResourceDescriptor("emmerich-flask-cuted-part-4",false);
                public static final UIResourceDescriptor EMMERICH_FLASK_CUTED_PART_5 = new UIResourceDescriptor("emmerich-flask-cuted-part-5",false);
                public static final UIResourceDescriptor EMMERICH_FLASK_CUTED_PART_6 = new UIResourceDescriptor("emmerich-flask-cuted-part-6",false);
                public static final UIResourceDescriptor EMMERICH_FLASK_CUTED_PART_7 = new UIResourceDescriptor("emmerich-flask-cuted-part-7",false);
                public static final UIResourceDescriptor EMMERICH_FLASK_CUTED_PART_8 = new UIResourceDescriptor("emmerich-flask-cuted-part-8",false);
                public static final UIResourceDescriptor EMMERICH_FLASK_CUTED_PART_9 = new UIResourceDescriptor("emmerich-flask-cuted-part-9",false);
                public static final UIResourceDescriptor EMMERICH_FLASK_FRONT = new UIResourceDescriptor("emmerich-flask-front",false);
                /**
                 * The key is spelled "liquied", and the constant name follows it. A lookup written
                 * with any other spelling will not match.
                 */
                public static final UIResourceDescriptor EMMERICH_FLASK_LIQUIED = new UIResourceDescriptor("emmerich-flask-liquied",false);
                public static final UIResourceDescriptor EMMERICH_FRONT_DRED_1 = new UIResourceDescriptor("emmerich-front-dred-1",false);
                public static final UIResourceDescriptor EMMERICH_FRONT_DRED_2 = new UIResourceDescriptor("emmerich-front-dred-2",false);
                public static final UIResourceDescriptor EMMERICH_FRONT_DRED_3 = new UIResourceDescriptor("emmerich-front-dred-3",false);
                public static final UIResourceDescriptor EMMERICH_FRONT_DRED_4 = new UIResourceDescriptor("emmerich-front-dred-4",false);
                public static final UIResourceDescriptor EMMERICH_FRONT_DRED_5 = new UIResourceDescriptor("emmerich-front-dred-5",false);
                public static final UIResourceDescriptor EMMERICH_FRONT_DRED_6 = new UIResourceDescriptor("emmerich-front-dred-6",false);
                public static final UIResourceDescriptor EMMERICH_HEAD = new UIResourceDescriptor("emmerich-head",false);
                public static final UIResourceDescriptor EMMERICH_LEFT_HAND = new UIResourceDescriptor("emmerich-left-hand",false);
                public static final UIResourceDescriptor EMMERICH_LEGS = new UIResourceDescriptor("emmerich-legs",false);
                public static final UIResourceDescriptor EMMERICH_MOUTH = new UIResourceDescriptor("emmerich-mouth",false);
                public static final UIResourceDescriptor EMMERICH_RIGHT_HAND = new UIResourceDescriptor("emmerich-right-hand",false);
                public static final UIResourceDescriptor EMMERICH_SHIELD = new UIResourceDescriptor("emmerich-shield",false);
                public static final UIResourceDescriptor EMMERICH_SHOULDER = new UIResourceDescriptor("emmerich-shoulder",false);
                public static final UIResourceDescriptor EMMERICH_TORSO_ARM_BACK = new UIResourceDescriptor("emmerich-torso-arm-back",false);
                public static final UIResourceDescriptor EMMERICH_TORSO_NECK_BACK = new UIResourceDescriptor("emmerich-torso-neck-back",false);
                public static final UIResourceDescriptor EMMERICH_TORSO = new UIResourceDescriptor("emmerich-torso",false);
                public static final UIResourceDescriptor EMMERICH_TUBE = new UIResourceDescriptor("emmerich-tube",false);
            }

            public static final class Character_harvey_skeleton {

                /**
                 * Same split as the Emmerich class: only the bindings key starts with
                 * "character-", and every other key starts with "harvey-".
                 */
                public static final UIResourceDescriptor CHARACTER_HARVEY_BINDINGS = new UIResourceDescriptor("character-harvey-bindings",false);
                public static final UIResourceDescriptor HARVEY_BACK_ARM = new UIResourceDescriptor("harvey-back-arm",false);
                public static final UIResourceDescriptor HARVEY_BACK_BAZUK = new UIResourceDescriptor("harvey-back-bazuk",false);
                public static final UIResourceDescriptor HARVEY_BACK_HAND_CONNECTION = new UIResourceDescriptor("harvey-back-hand-connection",false);
                /**
                 * Finger keys carry two numbers. Set 1 runs from 1_1 to 1_4, while set 2 has only
                 * 2_2 to 2_4, so no HARVEY_BACK_HAND_FINGER_2_1 constant exists to refer to.
                 */
                public static final UIResourceDescriptor HARVEY_BACK_HAND_FINGER_1_1 = new UIResourceDescriptor("harvey-back-hand-finger-1-1",false);
                public static final UIResourceDescriptor HARVEY_BACK_HAND_FINGER_1_2 = new UIResourceDescriptor("harvey-back-hand-finger-1-2",false);
                public static final UIResourceDescriptor HARVEY_BACK_HAND_FINGER_1_3 = new UIResourceDescriptor("harvey-back-hand-finger-1-3",false);
                public static final UIResourceDescriptor HARVEY_BACK_HAND_FINGER_1_4 = new UIResourceDescriptor("harvey-back-hand-finger-1-4",false);
                public static final UIResourceDescriptor HARVEY_BACK_HAND_FINGER_2_2 = new UIResourceDescriptor("harvey-back-hand-finger-2-2",false);
                public static final UIResourceDescriptor HARVEY_BACK_HAND_FINGER_2_3 = new UIResourceDescriptor("harvey-back-hand-finger-2-3",false);
                public static final UIResourceDescriptor HARVEY_BACK_HAND_FINGER_2_4 = new UIResourceDescriptor("harvey-back-hand-finger-2-4",false);
                public static final UIResourceDescriptor HARVEY_BACK_HAND_LIGHT = new UIResourceDescriptor("harvey-back-hand-light",false);
                public static final UIResourceDescriptor HARVEY_BACK_HAND_STATE_1 = new UIResourceDescriptor("harvey-back-hand-state-1",false);
                public static final UIResourceDescriptor HARVEY_BACK_HAND_STATE_2 = new UIResourceDescriptor("harvey-back-hand-state-2",false);
                public static final UIResourceDescriptor HARVEY_BACK_HUD = new UIResourceDescriptor("harvey-back-hud",false);
                public static final UIResourceDescriptor HARVEY_BLUE_EYE_LIGHT = new UIResourceDescriptor("harvey-blue-eye-light",false);
                public static final UIResourceDescriptor HARVEY_BODY = new UIResourceDescriptor("harvey-body",false);
                public static final UIResourceDescriptor HARVEY_BREATH_TUBES = new UIResourceDescriptor("harvey-breath-tubes",false);
                public static final UIResourceDescriptor HARVEY_CHEST = new UIResourceDescriptor("harvey-chest",false);
                public static final UIResourceDescriptor HARVEY_DEVICE = new UIResourceDescriptor("harvey-device",false);
                public static final UIResourceDescriptor HARVEY_FACE = new UIResourceDescriptor("harvey-face",false);
                public static final UIResourceDescriptor HARVEY_FRONT_ARM = new UIResourceDescriptor("harvey-front-arm",false);
                public static final UIResourceDescriptor HARVEY_FRONT_BAZUK = new UIResourceDescriptor("harvey-front-bazuk",false);
                /**
                 * Front-hand finger keys carry a single number from 1 to 4, unlike the two-number
                 * back-hand keys above.
                 */
                public static final UIResourceDescriptor HARVEY_FRONT_HAND_FINGER_1 = new UIResourceDescriptor("harvey-front-hand-finger-1",false);
                public static final UIResourceDescriptor HARVEY_FRONT_HAND_FINGER_2 = new UIResourceDescriptor("harvey-front-hand-finger-2",false);
                public static final UIResourceDescriptor HARVEY_FRONT_HAND_FINGER_3 = new UIResourceDescriptor("harvey-front-hand-finger-3",false);
                public static final UIResourceDescriptor HARVEY_FRONT_HAND_FINGER_4 = new UIResourceDescriptor("harvey-front-hand-finger-4",false);
                public static final UIResourceDescriptor HARVEY_FRONT_HAND = new UIResourceDescriptor("harvey-front-hand",false);
                public static final UIResourceDescriptor HARVEY_FRONT_HUD = new UIResourceDescriptor("harvey-front-hud",false);
                public static final UIResourceDescriptor HARVEY_HOLOGRAM_LIGHT = new UIResourceDescriptor("harvey-hologram-light",false);
                public static final UIResourceDescriptor HARVEY_LENS_FLARE = new UIResourceDescriptor("harvey-lens-flare",false);
                /**
                 * The screw parts run from 1 to 3. State keys for the back hand run from 1 to 2
                 * only.
                 */
                public static final UIResourceDescriptor HARVEY_SCREW_PART_1 = new UIResourceDescriptor("harvey-screw-part-1",false);
                public static final UIResourceDescriptor HARVEY_SCREW_PART_2 = new UIResourceDescriptor("harvey-screw-part-2",false);
                public static final UIResourceDescriptor HARVEY_SCREW_PART_3 = new UIResourceDescriptor("harvey-screw-part-3",false);
                public static final UIResourceDescriptor HARVEY_TUBE = new UIResourceDescriptor("harvey-tube",false);
                /**
                 * The key is "mouth-light" with no character prefix, unlike every other key in
                 * this class. The key alone therefore does not name Harvey; only the enclosing
                 * class does.
                 */
                public static final UIResourceDescriptor MOUTH_LIGHT = new UIResourceDescriptor("mouth-light",false);
            }
        }
    }
}
