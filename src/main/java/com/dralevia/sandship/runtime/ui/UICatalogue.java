/*
 * Maps fixed string keys to shared UIResourceDescriptor objects, each built from a key and a
 * boolean flag, and arranges them in a tree of static nested classes that callers walk by name.
 * The outer class adds one derived structure: an array of the 38 descriptors whose keys end in
 * "_skeleton", handed out by getAvailableSkeletons. Building that array reads fields of Animation,
 * Characters, Crateunlocks and the five crate groups, so the first use of the outer class builds
 * those groups too. Every other group stays unbuilt until one of its own fields is read. No call
 * order is required, and no field is reassigned after initialization.
 */
package com.dralevia.sandship.runtime.ui;

import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

// Nested classes that declare UI resource descriptors for the skeleton parts of several characters.
/**
 * Static catalogue of UI resource descriptors, grouped by nested class. Each descriptor is built
 * once, when its nested class is first initialized. Every use of a constant therefore yields the
 * same instance, and identity comparison between constants holds.
 * Each constant wraps one UI resource name. The constant and class names here are built from that
 * string, so renaming a resource means changing the string, not only the identifier.
 * Nested groups of UI resource descriptors for core UI icons, boosters and materials.
 * Each constant wraps one string key and a boolean, and every descriptor in this file passes
 * false. The Java name repeats the key in upper case with hyphens turned into underscores, so
 * "ui-material-jar-glass" becomes UI_MATERIAL_JAR_GLASS. Only the string reaches
 * UIResourceDescriptor; the field name exists for code, so renaming one without the other breaks
 * that pattern.
 * Holds fixed UI resource descriptors, grouped by nested class. The only state is static final
 * fields, and none is ever reassigned.
 * Each key has one UIResourceDescriptor held in a static final constant, so every read of a
 * constant yields the same instance. The constant name and the key string are separate values.
 * Renaming a constant changes only Java references, while editing the string changes what is
 * passed to the descriptor.
 */
public class UICatalogue {

    /**
     * Lists every descriptor in the tree whose key ends in "_skeleton": 8 from Animation, 12 from
     * Characters, 1 from Crateunlocks and 17 from the crate groups (4 each for Common, Epic,
     * Legendary and Rare, 1 for Ink), 38 in all. The entries are written out by hand, so a new
     * skeleton constant declared in a nested class is absent here until it is also added to this
     * list. The order is the order written, with zero-based positions 0 to 7 for Animation, 8 to
     * 19 for Characters, 20 for the under-device crate and 21 to 37 for the crates; nothing sorts
     * it.
     */
    private static final UIResourceDescriptor[] availableSkeletons = new UIResourceDescriptor[]{
            Regions.Animation.BOOSTERS_CRAFTING_SKELETON,
            Regions.Animation.CONTRACT_REWARD_COLLECT_SKELETON,
            Regions.Animation.EXPORTER_BOT_SKELETON,
            Regions.Animation.LEVEL_UP_SKELETON,
            Regions.Animation.PUZZLE_SOLVED_REWARD_SKELETON,
            Regions.Animation.RESEARCH_REWARD_COLLECT_SKELETON,
            Regions.Animation.TRANSPORTER_SKELETON,
            Regions.Animation.UNDERWELL_FLASHER_SKELETON,

            Regions.Characters.CHARACTER_AQUAPONIC_SKELETON,
            Regions.Characters.CHARACTER_BRUISER_SKELETON,
            Regions.Characters.CHARACTER_CADMIUS_SKELETON,
            Regions.Characters.CHARACTER_CHIEF_SKELETON,
            Regions.Characters.CHARACTER_DROID_18_SKELETON,
            Regions.Characters.CHARACTER_EMMERICH_SKELETON,
            Regions.Characters.CHARACTER_HARVEY_SKELETON,
            Regions.Characters.CHARACTER_MECHANIC_BROKEN_SKELETON,
            Regions.Characters.CHARACTER_MECHANIC_SKELETON,
            Regions.Characters.CHARACTER_OCCAM_SKELETON,
            Regions.Characters.CHARACTER_SCOUT_SKELETON,
            Regions.Characters.CHARACTER_VMAKER_SKELETON,

            Regions.Crateunlocks.CRATE_UNDER_DEVICE_SKELETON,

            Regions.Crateunlocks.Crates.Common.CRATE_COMMON_A_SKELETON,
            Regions.Crateunlocks.Crates.Common.CRATE_COMMON_ARTIFACT_SKELETON,
            Regions.Crateunlocks.Crates.Common.CRATE_COMMON_B_SKELETON,
            Regions.Crateunlocks.Crates.Common.CRATE_COMMON_SCIENCE_SKELETON,
            Regions.Crateunlocks.Crates.Epic.CRATE_EPIC_A_SKELETON,
            Regions.Crateunlocks.Crates.Epic.CRATE_EPIC_ARTIFACT_SKELETON,
            Regions.Crateunlocks.Crates.Epic.CRATE_EPIC_B_SKELETON,
            Regions.Crateunlocks.Crates.Epic.CRATE_EPIC_SCIENCE_SKELETON,
            Regions.Crateunlocks.Crates.Ink.CRATE_INK_SKELETON,
            Regions.Crateunlocks.Crates.Legendary.CRATE_LEGENDARY_A_SKELETON,
            Regions.Crateunlocks.Crates.Legendary.CRATE_LEGENDARY_ARTIFACT_SKELETON,
            Regions.Crateunlocks.Crates.Legendary.CRATE_LEGENDARY_B_SKELETON,
            Regions.Crateunlocks.Crates.Legendary.CRATE_LEGENDARY_SCIENCE_SKELETON,
            Regions.Crateunlocks.Crates.Rare.CRATE_RARE_A_SKELETON,
            Regions.Crateunlocks.Crates.Rare.CRATE_RARE_ARTIFACT_SKELETON,
            Regions.Crateunlocks.Crates.Rare.CRATE_RARE_B_SKELETON,
            Regions.Crateunlocks.Crates.Rare.CRATE_RARE_SCIENCE_SKELETON,
    };

    /**
     * Calling this is an active use of the outer class, so the first call runs the static
     * initializer above. That initializer reads one field from each listed nested class, and Java
     * then initializes the whole of that class, not only the field read. Reading
     * CHARACTER_CHIEF_SKELETON, for example, builds all twelve Characters constants, but not
     * Character_chief_skeleton or any other part class. If two threads make the first call at
     * once, the JVM's class-initialization lock makes one wait until the array is filled.
     */
    public static UIResourceDescriptor[] getAvailableSkeletons () {
        // Hands out the field itself rather than a copy. Every call returns the same 38-element
        // array object, so a store into any slot is seen by every later caller, because final
        // fixes only the reference and not the contents.
        return availableSkeletons;
    }

    /**
     * Every descriptor in this tree passes false as its second argument.
     * Every nested class here only holds static constants and is never instantiated. Java
     * initializes each nested class on first access to one of its fields, so reading one group
     * creates only that group's descriptors. Each constant is a single shared instance, so every
     * reader gets the same descriptor object.
     * Each nested class is a separate Java class with its own static initialisation, so using a
     * constant from Gas creates the Gas descriptors but not those in Jar or Artefacts.
     * Callers reach an entry through the full nested path, e.g.
     * UICatalogue.Regions.Coreui.Devices.DEVICE_ICON_UI_BELT. Renaming or moving any nested class
     * breaks every such reference at compile time.
     * Regions and Characters hold no fields, only nested classes, so referring to them builds no
     * descriptors. They serve as a path, as in
     * Regions.Characters.Character_chief_skeleton.CHARACTER_CHIEF_BODY.
     */
    public static final class Regions {

        /**
         * Holds no fields of its own, only the group below, so it acts only as a path segment, as
         * in Regions.Ship_ui.Ship_ui_initial_holographic. Its initialization is independent of the
         * outer class. Reading a ship constant therefore neither builds the skeleton array nor the
         * groups that array reads.
         */
        public static final class Ship_ui {

            /**
             * Twelve descriptors built together on the first read of any one of them, in the order
             * written. The group holds seven of the seventeen descriptors in the tree that pass
             * true as the second argument. The other ten are in Missing (one), Tutorial (one) and
             * Coreui.Contract (eight).
             */
            public static final class Ship_ui_initial_holographic {

                /**
                 * The flag does not follow from the name. ENGINE, GRID_BOT_FRAME, LEFT,
                 * LEFT_SEPARATOR, MID, RIGHT and SUBSTANCE pass true. FRONT_LIGHT, GRID_HOLO,
                 * RIGHT_SEPARATOR_HOLO, TOWER_HOLO and TRACK_HOLO pass false, four of them despite
                 * the -holo suffix. When a line is copied to add a key, its flag has to be chosen
                 * on its own rather than taken from a neighbour.
                 */
                public static final UIResourceDescriptor SHIP_UI_ENGINE_HOLO            = new UIResourceDescriptor("ship-ui-engine-holo", true);
                public static final UIResourceDescriptor SHIP_UI_FRONT_LIGHT            = new UIResourceDescriptor("ship-ui-front-light", false);
                public static final UIResourceDescriptor SHIP_UI_GRID_BOT_FRAME_HOLO    = new UIResourceDescriptor("ship-ui-grid-bot-frame-holo", true);
                public static final UIResourceDescriptor SHIP_UI_GRID_HOLO              = new UIResourceDescriptor("ship-ui-grid-holo", false);
                public static final UIResourceDescriptor SHIP_UI_LEFT_HOLO              = new UIResourceDescriptor("ship-ui-left-holo", true);
                public static final UIResourceDescriptor SHIP_UI_LEFT_SEPARATOR         = new UIResourceDescriptor("ship-ui-left-separator", true);
                public static final UIResourceDescriptor SHIP_UI_MID_HOLO               = new UIResourceDescriptor("ship-ui-mid-holo", true);
                public static final UIResourceDescriptor SHIP_UI_RIGHT_HOLO             = new UIResourceDescriptor("ship-ui-right-holo", true);
                public static final UIResourceDescriptor SHIP_UI_RIGHT_SEPARATOR_HOLO   = new UIResourceDescriptor("ship-ui-right-separator-holo", false);
                public static final UIResourceDescriptor SHIP_UI_SUBSTANCE_HOLO         = new UIResourceDescriptor("ship-ui-substance-holo", true);
                public static final UIResourceDescriptor SHIP_UI_TOWER_HOLO            = new UIResourceDescriptor("ship-ui-tower-holo", false);
                public static final UIResourceDescriptor SHIP_UI_TRACK_HOLO            = new UIResourceDescriptor("ship-ui-track-holo", false);
            }
        }

        /**
         * Carries no fields, only three groups: credit packs, gem packs and contract boosters.
         * Each group is its own class, so the first read of a gem constant builds the six gem
         * descriptors and nothing from the other two groups.
         */
        public static final class Shop {

            /**
             * Seven descriptors with keys shop-credit-pack-0 through shop-credit-pack-6, all
             * passing false. The numbering starts at 0 here but at 1 in the gem group below. A key
             * formed from an index, as in "shop-credit-pack-" + i, names a constant for i from 0
             * to 6 here, while the gem form names one only for 1 to 6.
             */
            public static final class Shop_credit_icons {

                public static final UIResourceDescriptor SHOP_CREDIT_PACK_0     = new UIResourceDescriptor("shop-credit-pack-0", false);
                public static final UIResourceDescriptor SHOP_CREDIT_PACK_1     = new UIResourceDescriptor("shop-credit-pack-1", false);
                public static final UIResourceDescriptor SHOP_CREDIT_PACK_2     = new UIResourceDescriptor("shop-credit-pack-2", false);
                public static final UIResourceDescriptor SHOP_CREDIT_PACK_3     = new UIResourceDescriptor("shop-credit-pack-3", false);
                public static final UIResourceDescriptor SHOP_CREDIT_PACK_4     = new UIResourceDescriptor("shop-credit-pack-4", false);
                public static final UIResourceDescriptor SHOP_CREDIT_PACK_5     = new UIResourceDescriptor("shop-credit-pack-5", false);
                public static final UIResourceDescriptor SHOP_CREDIT_PACK_6     = new UIResourceDescriptor("shop-credit-pack-6", false);
            }

            /**
             * Six descriptors, shop-gem-pack-1 to shop-gem-pack-6, one fewer than the credit
             * group. No shop-gem-pack-0 key exists anywhere in the tree, so a gem index of 0
             * matches no constant.
             */
            public static final class Shop_gem_icons {

                public static final UIResourceDescriptor SHOP_GEM_PACK_1        = new UIResourceDescriptor("shop-gem-pack-1", false);
                public static final UIResourceDescriptor SHOP_GEM_PACK_2        = new UIResourceDescriptor("shop-gem-pack-2", false);
                public static final UIResourceDescriptor SHOP_GEM_PACK_3        = new UIResourceDescriptor("shop-gem-pack-3", false);
                public static final UIResourceDescriptor SHOP_GEM_PACK_4        = new UIResourceDescriptor("shop-gem-pack-4", false);
                public static final UIResourceDescriptor SHOP_GEM_PACK_5        = new UIResourceDescriptor("shop-gem-pack-5", false);
                public static final UIResourceDescriptor SHOP_GEM_PACK_6        = new UIResourceDescriptor("shop-gem-pack-6", false);
            }

            /**
             * Five shop-contract-booster-* descriptors. Three of the suffixes (generous, normal,
             * quick) plus unmatched also appear under Coreui.Boosters as ui-boosters-contract-*
             * and under Coreui.Icons as icon-ui-contract-booster-*. Each is a separate new
             * expression and so a distinct object. Comparing this GENEROUS with
             * ICON_UI_CONTRACT_BOOSTER_GENEROUS by identity gives false. Of the three sets, only
             * this one has a transporter entry.
             */
            public static final class Contract_boosters {

                public static final UIResourceDescriptor SHOP_CONTRACT_BOOSTER_GENEROUS      = new UIResourceDescriptor("shop-contract-booster-generous", false);
                public static final UIResourceDescriptor SHOP_CONTRACT_BOOSTER_NORMAL        = new UIResourceDescriptor("shop-contract-booster-normal", false);
                public static final UIResourceDescriptor SHOP_CONTRACT_BOOSTER_QUICK         = new UIResourceDescriptor("shop-contract-booster-quick", false);
                public static final UIResourceDescriptor SHOP_CONTRACT_BOOSTER_TRANSPORTER   = new UIResourceDescriptor("shop-contract-booster-transporter", false);
                public static final UIResourceDescriptor SHOP_CONTRACT_BOOSTER_UNMATCHED     = new UIResourceDescriptor("shop-contract-booster-unmatched", false);
            }
        }

        /**
         * Eleven language-* descriptors, all passing false, with no nested group beneath them. One
         * read of any language constant therefore builds all eleven at once.
         */
        public static final class Language_ui {

            public static final UIResourceDescriptor LANGUAGE_ARMENIAN = new UIResourceDescriptor("language-armenian", false);
            public static final UIResourceDescriptor LANGUAGE_DEUTSCHE = new UIResourceDescriptor("language-deutsche", false);
            public static final UIResourceDescriptor LANGUAGE_ESPANOL = new UIResourceDescriptor("language-espanol", false);
            public static final UIResourceDescriptor LANGUAGE_FRANCIS = new UIResourceDescriptor("language-francis", false);
            public static final UIResourceDescriptor LANGUAGE_ITALIANO = new UIResourceDescriptor("language-italiano", false);
            public static final UIResourceDescriptor LANGUAGE_JAPANESE = new UIResourceDescriptor("language-japanese", false);
            public static final UIResourceDescriptor LANGUAGE_POLSKIE = new UIResourceDescriptor("language-polskie", false);
            public static final UIResourceDescriptor LANGUAGE_PORTUGUES = new UIResourceDescriptor("language-portugues", false);
            public static final UIResourceDescriptor LANGUAGE_RUSSIAN = new UIResourceDescriptor("language-russian", false);
            public static final UIResourceDescriptor LANGUAGE_SIMPLIFIED_CHINESE = new UIResourceDescriptor("language-simplified-chinese", false);
            public static final UIResourceDescriptor LANGUAGE_US_ENGLISH = new UIResourceDescriptor("language-us-english", false);
        }

        /**
         * Two descriptors that share the missing prefix but differ in flag: MISSING_NP passes true
         * and MISSING passes false. The nested animation group is a separate class. Reading either
         * field here does not build MISSING_ANIM_0, and reading MISSING_ANIM_0 does not build
         * these two, since initializing a nested class never initializes its enclosing class.
         */
        public static final class Missing {

            public static final UIResourceDescriptor MISSING_NP = new UIResourceDescriptor("missing-np", true);
            public static final UIResourceDescriptor MISSING    = new UIResourceDescriptor("missing",    false);

            /**
             * A group of one descriptor. Its key joins the last segment with an underscore where
             * most keys use hyphens. The name rule in the class comment maps missing-anim_0 to
             * MISSING_ANIM_0. Running that rule backwards on the name gives missing-anim-0, a
             * different string, so keys cannot be rebuilt from field names here.
             */
            public static final class Missing_anim_animation {

                public static final UIResourceDescriptor MISSING_ANIM_0  = new UIResourceDescriptor("missing-anim_0", false);
            }
        }

        /**
         * Six tutorial-* descriptors. Only TUTORIAL_CONSTRAINT_HIGHLIGHT_SQUARE passes true, while
         * its circle counterpart passes false, so the pair differs in flag as well as in key. The
         * extra spaces inside the argument lists only align the columns and change no value.
         */
        public static final class Tutorial {

            public static final UIResourceDescriptor TUTORIAL_ARROW                         = new UIResourceDescriptor("tutorial-arrow",                        false);
            public static final UIResourceDescriptor TUTORIAL_CHARACTER_MAIN_BLACK_BG_LEFT  = new UIResourceDescriptor("tutorial-character-main-black-bg-left", false);
            public static final UIResourceDescriptor TUTORIAL_CHARACTER_MAIN_BLACK_BG_RIGHT = new UIResourceDescriptor("tutorial-character-main-black-bg-right",false);
            public static final UIResourceDescriptor TUTORIAL_CONSTRAINT_HIGHLIGHT_CIRCLE   = new UIResourceDescriptor("tutorial-constraint-highlight-circle",  false);
            public static final UIResourceDescriptor TUTORIAL_CONSTRAINT_HIGHLIGHT_SQUARE   = new UIResourceDescriptor("tutorial-constraint-highlight-square",  true);
            public static final UIResourceDescriptor TUTORIAL_HAND                          = new UIResourceDescriptor("tutorial-hand",                         false);
        }

        /**
         * Holds one descriptor directly plus the Crates tree. That field is entry 20 of
         * availableSkeletons, after the 8 Animation and 12 Characters entries, so this class
         * initializes whenever the outer class does. The crate groups beneath are also built by
         * that array, but through their own field reads, not through this class.
         */
        public static final class Crateunlocks {

            public static final UIResourceDescriptor CRATE_UNDER_DEVICE_SKELETON = new UIResourceDescriptor("crate-under-device_skeleton", false);
            /**
             * Carries no fields, only one group per crate kind: Common, Epic, Ink, Legendary and
             * Rare. Each of the four rarities has the same shape: four skeleton descriptors (a,
             * artifact, b and science) and one part class per skeleton. Ink has one skeleton and
             * one part class. Skeleton keys end in _skeleton, while part keys use hyphens
             * throughout, as in crate-common-a_skeleton beside crate-common-a-body.
             */
            public static final class Crates {
                /**
                 * The four skeleton fields declared directly here are entries 21 to 24 of
                 * availableSkeletons, so this class initializes with the outer class. The four
                 * part classes are not in that array and are built only on a read of one of their
                 * own fields. Reading CRATE_COMMON_A_BODY, for example, builds the four a-parts
                 * but neither the b nor the science parts.
                 */
                public static final class Common {
                    public static final UIResourceDescriptor CRATE_COMMON_A_SKELETON = new UIResourceDescriptor("crate-common-a_skeleton", false);
                    public static final UIResourceDescriptor CRATE_COMMON_ARTIFACT_SKELETON = new UIResourceDescriptor("crate-common-artifact_skeleton", false);
                    public static final UIResourceDescriptor CRATE_COMMON_B_SKELETON = new UIResourceDescriptor("crate-common-b_skeleton", false);
                    public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_SKELETON = new UIResourceDescriptor("crate-common-science_skeleton", false);

                    /**
                     * Four parts: back-side, bindings, body and front-side. These four suffixes
                     * appear in every crate part class in the tree. In the rare artifact group,
                     * the front-side key uses a different word order. The other suffixes vary from
                     * class to class, as the groups below show.
                     */
                    public static final class Crate_common_a_skeleton {
                        public static final UIResourceDescriptor CRATE_COMMON_A_BACK_SIDE = new UIResourceDescriptor("crate-common-a-back-side", false);
                        public static final UIResourceDescriptor CRATE_COMMON_A_BINDINGS = new UIResourceDescriptor("crate-common-a-bindings", false);
                        public static final UIResourceDescriptor CRATE_COMMON_A_BODY = new UIResourceDescriptor("crate-common-a-body", false);
                        public static final UIResourceDescriptor CRATE_COMMON_A_FRONT_SIDE = new UIResourceDescriptor("crate-common-a-front-side", false);
                    }

                    /**
                     * Five parts: the shared four plus outglow. Every artifact part class in the
                     * four rarities has an outglow entry, and no a or b part class has one.
                     */
                    public static final class Crate_common_artifact_skeleton {
                        public static final UIResourceDescriptor CRATE_COMMON_ARTIFACT_BACK_SIDE = new UIResourceDescriptor("crate-common-artifact-back-side", false);
                        public static final UIResourceDescriptor CRATE_COMMON_ARTIFACT_BINDINGS = new UIResourceDescriptor("crate-common-artifact-bindings", false);
                        public static final UIResourceDescriptor CRATE_COMMON_ARTIFACT_BODY = new UIResourceDescriptor("crate-common-artifact-body", false);
                        public static final UIResourceDescriptor CRATE_COMMON_ARTIFACT_FRONT_SIDE = new UIResourceDescriptor("crate-common-artifact-front-side", false);
                        public static final UIResourceDescriptor CRATE_COMMON_ARTIFACT_OUTGLOW = new UIResourceDescriptor("crate-common-artifact-outglow", false);
                    }

                    /**
                     * Six parts: the shared four plus front-light and side-light. The same variant
                     * grows in other rarities: Rare b adds top-light (7), and Legendary b adds
                     * top-light and front-light-middle (8). The part count for one variant
                     * therefore runs from six to eight across rarities.
                     */
                    public static final class Crate_common_b_skeleton {
                        public static final UIResourceDescriptor CRATE_COMMON_B_BACK_SIDE = new UIResourceDescriptor("crate-common-b-back-side", false);
                        public static final UIResourceDescriptor CRATE_COMMON_B_BINDINGS = new UIResourceDescriptor("crate-common-b-bindings", false);
                        public static final UIResourceDescriptor CRATE_COMMON_B_BODY = new UIResourceDescriptor("crate-common-b-body", false);
                        public static final UIResourceDescriptor CRATE_COMMON_B_FRONT_LIGHT = new UIResourceDescriptor("crate-common-b-front-light", false);
                        public static final UIResourceDescriptor CRATE_COMMON_B_FRONT_SIDE = new UIResourceDescriptor("crate-common-b-front-side", false);
                        public static final UIResourceDescriptor CRATE_COMMON_B_SIDE_LIGHT = new UIResourceDescriptor("crate-common-b-side-light", false);
                    }

                    /**
                     * Seven parts: the shared four plus front-light, outglow and top-light. The
                     * science groups differ in which lights they carry. Epic has all of these plus
                     * side-light (8). Legendary lacks front-light but has side-light (7). Rare
                     * lacks outglow but has side-light (7). A part present for one rarity cannot
                     * be assumed present for another.
                     */
                    public static final class Crate_common_science_skeleton {
                        public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_BACK_SIDE = new UIResourceDescriptor("crate-common-science-back-side", false);
                        public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_BINDINGS = new UIResourceDescriptor("crate-common-science-bindings", false);
                        public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_BODY = new UIResourceDescriptor("crate-common-science-body", false);
                        public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_FRONT_LIGHT = new UIResourceDescriptor("crate-common-science-front-light", false);
                        public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_FRONT_SIDE = new UIResourceDescriptor("crate-common-science-front-side", false);
                        public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_OUTGLOW = new UIResourceDescriptor("crate-common-science-outglow", false);
                        public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_TOP_LIGHT = new UIResourceDescriptor("crate-common-science-top-light", false);
                    }
                }

                /**
                 * Same layout as Common, with epic in place of common in every key. The four
                 * skeleton fields are entries 25 to 28 of availableSkeletons, so this class
                 * initializes with the outer class. Its four part classes build only on their own
                 * first read.
                 */
                public static final class Epic {
                    public static final UIResourceDescriptor CRATE_EPIC_A_SKELETON = new UIResourceDescriptor("crate-epic-a_skeleton", false);
                    public static final UIResourceDescriptor CRATE_EPIC_ARTIFACT_SKELETON = new UIResourceDescriptor("crate-epic-artifact_skeleton", false);
                    public static final UIResourceDescriptor CRATE_EPIC_B_SKELETON = new UIResourceDescriptor("crate-epic-b_skeleton", false);
                    public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_SKELETON = new UIResourceDescriptor("crate-epic-science_skeleton", false);

                    /**
                     * Four parts with the same suffixes as the common a group. Only the rarity
                     * word changes, so crate-common-a-body here becomes crate-epic-a-body.
                     */
                    public static final class Crate_epic_a_skeleton {
                        public static final UIResourceDescriptor CRATE_EPIC_A_BACK_SIDE = new UIResourceDescriptor("crate-epic-a-back-side", false);
                        public static final UIResourceDescriptor CRATE_EPIC_A_BINDINGS = new UIResourceDescriptor("crate-epic-a-bindings", false);
                        public static final UIResourceDescriptor CRATE_EPIC_A_BODY = new UIResourceDescriptor("crate-epic-a-body", false);
                        public static final UIResourceDescriptor CRATE_EPIC_A_FRONT_SIDE = new UIResourceDescriptor("crate-epic-a-front-side", false);
                    }

                    /**
                     * Five parts, the same suffix set as the common artifact group, outglow
                     * included.
                     */
                    public static final class Crate_epic_artifact_skeleton {
                        public static final UIResourceDescriptor CRATE_EPIC_ARTIFACT_BACK_SIDE = new UIResourceDescriptor("crate-epic-artifact-back-side", false);
                        public static final UIResourceDescriptor CRATE_EPIC_ARTIFACT_BINDINGS = new UIResourceDescriptor("crate-epic-artifact-bindings", false);
                        public static final UIResourceDescriptor CRATE_EPIC_ARTIFACT_BODY = new UIResourceDescriptor("crate-epic-artifact-body", false);
                        public static final UIResourceDescriptor CRATE_EPIC_ARTIFACT_FRONT_SIDE = new UIResourceDescriptor("crate-epic-artifact-front-side", false);
                        public static final UIResourceDescriptor CRATE_EPIC_ARTIFACT_OUTGLOW = new UIResourceDescriptor("crate-epic-artifact-outglow", false);
                    }

                    /**
                     * Six parts, the same six suffixes as the common b group.
                     */
                    public static final class Crate_epic_b_skeleton {
                        public static final UIResourceDescriptor CRATE_EPIC_B_BACK_SIDE = new UIResourceDescriptor("crate-epic-b-back-side", false);
                        public static final UIResourceDescriptor CRATE_EPIC_B_BINDINGS = new UIResourceDescriptor("crate-epic-b-bindings", false);
                        public static final UIResourceDescriptor CRATE_EPIC_B_BODY = new UIResourceDescriptor("crate-epic-b-body", false);
                        public static final UIResourceDescriptor CRATE_EPIC_B_FRONT_LIGHT = new UIResourceDescriptor("crate-epic-b-front-light", false);
                        public static final UIResourceDescriptor CRATE_EPIC_B_FRONT_SIDE = new UIResourceDescriptor("crate-epic-b-front-side", false);
                        public static final UIResourceDescriptor CRATE_EPIC_B_SIDE_LIGHT = new UIResourceDescriptor("crate-epic-b-side-light", false);
                    }

                    /**
                     * Eight parts: the shared four plus front-light, outglow, side-light and
                     * top-light. Legendary b is the only other crate part class with eight, and
                     * none has more.
                     */
                    public static final class Crate_epic_science_skeleton {
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_BACK_SIDE = new UIResourceDescriptor("crate-epic-science-back-side", false);
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_BINDINGS = new UIResourceDescriptor("crate-epic-science-bindings", false);
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_BODY = new UIResourceDescriptor("crate-epic-science-body", false);
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_FRONT_LIGHT = new UIResourceDescriptor("crate-epic-science-front-light", false);
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_FRONT_SIDE = new UIResourceDescriptor("crate-epic-science-front-side", false);
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_OUTGLOW = new UIResourceDescriptor("crate-epic-science-outglow", false);
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_SIDE_LIGHT = new UIResourceDescriptor("crate-epic-science-side-light", false);
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_TOP_LIGHT = new UIResourceDescriptor("crate-epic-science-top-light", false);
                    }
                }

                /**
                 * Laid out differently from the four rarity groups: one skeleton descriptor
                 * instead of four, and one part class. The skeleton field is entry 29 of
                 * availableSkeletons, so this class initializes with the outer class, while its
                 * part class does not.
                 */
                public static final class Ink {
                    public static final UIResourceDescriptor CRATE_INK_SKELETON = new UIResourceDescriptor("crate-ink_skeleton", false);

                    /**
                     * Six parts: the shared four plus blik and light. Neither of these two
                     * suffixes occurs in any other crate part class. None of the rarity groups'
                     * light names (front-light, side-light, top-light) has a key here.
                     */
                    public static final class Crate_ink_skeleton {
                        public static final UIResourceDescriptor CRATE_INK_BACK_SIDE = new UIResourceDescriptor("crate-ink-back-side", false);
                        public static final UIResourceDescriptor CRATE_INK_BINDINGS = new UIResourceDescriptor("crate-ink-bindings", false);
                        public static final UIResourceDescriptor CRATE_INK_BLIK = new UIResourceDescriptor("crate-ink-blik", false);
                        public static final UIResourceDescriptor CRATE_INK_BODY = new UIResourceDescriptor("crate-ink-body", false);
                        public static final UIResourceDescriptor CRATE_INK_FRONT_SIDE = new UIResourceDescriptor("crate-ink-front-side", false);
                        public static final UIResourceDescriptor CRATE_INK_LIGHT = new UIResourceDescriptor("crate-ink-light", false);
                    }
                }

                /**
                 * Four skeleton fields, entries 30 to 33 of availableSkeletons, and four part
                 * classes with 7, 5, 8 and 7 parts for a, artifact, b and science. That makes 27
                 * part descriptors in total, more than Common (22), Epic (23) or Rare (23).
                 */
                public static final class Legendary {
                    public static final UIResourceDescriptor CRATE_LEGENDARY_A_SKELETON = new UIResourceDescriptor("crate-legendary-a_skeleton", false);
                    public static final UIResourceDescriptor CRATE_LEGENDARY_ARTIFACT_SKELETON = new UIResourceDescriptor("crate-legendary-artifact_skeleton", false);
                    public static final UIResourceDescriptor CRATE_LEGENDARY_B_SKELETON = new UIResourceDescriptor("crate-legendary-b_skeleton", false);
                    public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_SKELETON = new UIResourceDescriptor("crate-legendary-science_skeleton", false);

                    /**
                     * Seven parts. The a groups of the other rarities stop at the shared four,
                     * while this one adds front-light, side-light and top-light.
                     */
                    public static final class Crate_legendary_a_skeleton {
                        public static final UIResourceDescriptor CRATE_LEGENDARY_A_BACK_SIDE = new UIResourceDescriptor("crate-legendary-a-back-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_A_BINDINGS = new UIResourceDescriptor("crate-legendary-a-bindings", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_A_BODY = new UIResourceDescriptor("crate-legendary-a-body", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_A_FRONT_LIGHT = new UIResourceDescriptor("crate-legendary-a-front-light", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_A_FRONT_SIDE = new UIResourceDescriptor("crate-legendary-a-front-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_A_SIDE_LIGHT = new UIResourceDescriptor("crate-legendary-a-side-light", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_A_TOP_LIGHT = new UIResourceDescriptor("crate-legendary-a-top-light", false);
                    }

                    /**
                     * Five parts, the same suffix set as the other artifact groups.
                     */
                    public static final class Crate_legendary_artifact_skeleton {
                        public static final UIResourceDescriptor CRATE_LEGENDARY_ARTIFACT_BACK_SIDE = new UIResourceDescriptor("crate-legendary-artifact-back-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_ARTIFACT_BINDINGS = new UIResourceDescriptor("crate-legendary-artifact-bindings", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_ARTIFACT_BODY = new UIResourceDescriptor("crate-legendary-artifact-body", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_ARTIFACT_FRONT_SIDE = new UIResourceDescriptor("crate-legendary-artifact-front-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_ARTIFACT_OUTGLOW = new UIResourceDescriptor("crate-legendary-artifact-outglow", false);
                    }

                    /**
                     * Eight parts. FRONT_LIGHT_MIDDLE and FRONT_LIGHT are separate keys. The
                     * string crate-legendary-b-front-light is a prefix of
                     * crate-legendary-b-front-light-middle, so a prefix test instead of an
                     * equality test on these keys would match both.
                     */
                    public static final class Crate_legendary_b_skeleton {
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_BACK_SIDE = new UIResourceDescriptor("crate-legendary-b-back-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_BINDINGS = new UIResourceDescriptor("crate-legendary-b-bindings", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_BODY = new UIResourceDescriptor("crate-legendary-b-body", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_FRONT_LIGHT_MIDDLE = new UIResourceDescriptor("crate-legendary-b-front-light-middle", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_FRONT_LIGHT = new UIResourceDescriptor("crate-legendary-b-front-light", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_FRONT_SIDE = new UIResourceDescriptor("crate-legendary-b-front-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_SIDE_LIGHT = new UIResourceDescriptor("crate-legendary-b-side-light", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_TOP_LIGHT = new UIResourceDescriptor("crate-legendary-b-top-light", false);
                    }

                    /**
                     * Seven parts. It has outglow, side-light and top-light but no front-light
                     * key, unlike the common and epic science groups.
                     */
                    public static final class Crate_legendary_science_skeleton {
                        public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_BACK_SIDE = new UIResourceDescriptor("crate-legendary-science-back-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_BINDINGS = new UIResourceDescriptor("crate-legendary-science-bindings", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_BODY = new UIResourceDescriptor("crate-legendary-science-body", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_FRONT_SIDE = new UIResourceDescriptor("crate-legendary-science-front-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_OUTGLOW = new UIResourceDescriptor("crate-legendary-science-outglow", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_SIDE_LIGHT = new UIResourceDescriptor("crate-legendary-science-side-light", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_TOP_LIGHT = new UIResourceDescriptor("crate-legendary-science-top-light", false);
                    }
                }

                /**
                 * Four skeleton fields, entries 34 to 37 and the last ones in availableSkeletons,
                 * and four part classes laid out like the other rarities. The artifact group below
                 * writes some of its keys in a different word order.
                 */
                public static final class Rare {
                    public static final UIResourceDescriptor CRATE_RARE_A_SKELETON = new UIResourceDescriptor("crate-rare-a_skeleton", false);
                    public static final UIResourceDescriptor CRATE_RARE_ARTIFACT_SKELETON = new UIResourceDescriptor("crate-rare-artifact_skeleton", false);
                    public static final UIResourceDescriptor CRATE_RARE_B_SKELETON = new UIResourceDescriptor("crate-rare-b_skeleton", false);
                    public static final UIResourceDescriptor CRATE_RARE_SCIENCE_SKELETON = new UIResourceDescriptor("crate-rare-science_skeleton", false);

                    /**
                     * Four parts, the shared set only, as in the common and epic a groups.
                     */
                    public static final class Crate_rare_a_skeleton {
                        public static final UIResourceDescriptor CRATE_RARE_A_BACK_SIDE = new UIResourceDescriptor("crate-rare-a-back-side", false);
                        public static final UIResourceDescriptor CRATE_RARE_A_BINDINGS = new UIResourceDescriptor("crate-rare-a-bindings", false);
                        public static final UIResourceDescriptor CRATE_RARE_A_BODY = new UIResourceDescriptor("crate-rare-a-body", false);
                        public static final UIResourceDescriptor CRATE_RARE_A_FRONT_SIDE = new UIResourceDescriptor("crate-rare-a-front-side", false);
                    }

                    /**
                     * Five parts, like the other artifact groups. The front-side and outglow keys
                     * put artifact before rare (crate-artifact-rare-...), while back-side,
                     * bindings and body put rare first (crate-rare-artifact-...). A key built by
                     * the sibling pattern, such as crate-rare-artifact-outglow, matches no
                     * descriptor in the tree.
                     */
                    public static final class Crate_rare_artifact_skeleton {
                        public static final UIResourceDescriptor CRATE_ARTIFACT_RARE_FRONT_SIDE = new UIResourceDescriptor("crate-artifact-rare-front-side", false);
                        public static final UIResourceDescriptor CRATE_ARTIFACT_RARE_OUTGLOW = new UIResourceDescriptor("crate-artifact-rare-outglow", false);
                        public static final UIResourceDescriptor CRATE_RARE_ARTIFACT_BACK_SIDE = new UIResourceDescriptor("crate-rare-artifact-back-side", false);
                        public static final UIResourceDescriptor CRATE_RARE_ARTIFACT_BINDINGS = new UIResourceDescriptor("crate-rare-artifact-bindings", false);
                        public static final UIResourceDescriptor CRATE_RARE_ARTIFACT_BODY = new UIResourceDescriptor("crate-rare-artifact-body", false);
                    }

                    /**
                     * Seven parts: the epic b set plus top-light. It is one short of Legendary b,
                     * which also has front-light-middle.
                     */
                    public static final class Crate_rare_b_skeleton {
                        public static final UIResourceDescriptor CRATE_RARE_B_BACK_SIDE = new UIResourceDescriptor("crate-rare-b-back-side", false);
                        public static final UIResourceDescriptor CRATE_RARE_B_BINDINGS = new UIResourceDescriptor("crate-rare-b-bindings", false);
                        public static final UIResourceDescriptor CRATE_RARE_B_BODY = new UIResourceDescriptor("crate-rare-b-body", false);
                        public static final UIResourceDescriptor CRATE_RARE_B_FRONT_LIGHT = new UIResourceDescriptor("crate-rare-b-front-light", false);
                        public static final UIResourceDescriptor CRATE_RARE_B_FRONT_SIDE = new UIResourceDescriptor("crate-rare-b-front-side", false);
                        public static final UIResourceDescriptor CRATE_RARE_B_SIDE_LIGHT = new UIResourceDescriptor("crate-rare-b-side-light", false);
                        public static final UIResourceDescriptor CRATE_RARE_B_TOP_LIGHT = new UIResourceDescriptor("crate-rare-b-top-light", false);
                    }

                    /**
                     * Seven parts, with side-light and top-light. It is the only science group
                     * without an outglow key.
                     */
                    public static final class Crate_rare_science_skeleton {
                        public static final UIResourceDescriptor CRATE_RARE_SCIENCE_BACK_SIDE = new UIResourceDescriptor("crate-rare-science-back-side", false);
                        public static final UIResourceDescriptor CRATE_RARE_SCIENCE_BINDINGS = new UIResourceDescriptor("crate-rare-science-bindings", false);
                        public static final UIResourceDescriptor CRATE_RARE_SCIENCE_BODY = new UIResourceDescriptor("crate-rare-science-body", false);
                        public static final UIResourceDescriptor CRATE_RARE_SCIENCE_FRONT_LIGHT = new UIResourceDescriptor("crate-rare-science-front-light", false);
                        public static final UIResourceDescriptor CRATE_RARE_SCIENCE_FRONT_SIDE = new UIResourceDescriptor("crate-rare-science-front-side", false);
                        public static final UIResourceDescriptor CRATE_RARE_SCIENCE_SIDE_LIGHT = new UIResourceDescriptor("crate-rare-science-side-light", false);
                        public static final UIResourceDescriptor CRATE_RARE_SCIENCE_TOP_LIGHT = new UIResourceDescriptor("crate-rare-science-top-light", false);
                    }
                }
            }
        }

        /**
         * Carries no fields of its own, only fifteen groups, each its own class that initializes
         * on the first read of one of its fields. availableSkeletons reads none of them, so
         * initializing the outer class builds nothing under Coreui.
         */
        public static final class Coreui {

            /**
             * Thirty-six ui-boosters-* descriptors, all passing false, with no nested group. One
             * read builds all 36. The blank lines between fields are layout only and change
             * neither order nor values.
             */
            public static final class Boosters {
                public static final UIResourceDescriptor UI_BOOSTERS_BASIC_LOVETIMIZER = new UIResourceDescriptor("ui-boosters-basic-lovetimizer", false);

                public static final UIResourceDescriptor UI_BOOSTERS_BASIC_OPTIMIZER = new UIResourceDescriptor("ui-boosters-basic-optimizer", false);

                public static final UIResourceDescriptor UI_BOOSTERS_BASIC_PRODUCTIVITY = new UIResourceDescriptor("ui-boosters-basic-productivity", false);

                public static final UIResourceDescriptor UI_BOOSTERS_BELT_LUBRICATION = new UIResourceDescriptor("ui-boosters-belt-lubrication", false);

                public static final UIResourceDescriptor UI_BOOSTERS_BLOSSOM_NIGHT = new UIResourceDescriptor("ui-boosters-blossom-night", false);

                public static final UIResourceDescriptor UI_BOOSTERS_BUTTERFLY_TRACE = new UIResourceDescriptor("ui-boosters-butterfly-trace", false);

                public static final UIResourceDescriptor UI_BOOSTERS_BUTTERFLY = new UIResourceDescriptor("ui-boosters-butterfly", false);

                public static final UIResourceDescriptor UI_BOOSTERS_CASIMIR_EFFECT = new UIResourceDescriptor("ui-boosters-casimir-effect", false);

                public static final UIResourceDescriptor UI_BOOSTERS_CHEMISTRY_OPTIMIZER = new UIResourceDescriptor("ui-boosters-chemistry-optimizer", false);

                public static final UIResourceDescriptor UI_BOOSTERS_CLIMATE_CONTROL = new UIResourceDescriptor("ui-boosters-climate-control", false);

                /**
                 * Four contract boosters appear here under the ui-boosters-contract- prefix. Their
                 * counterparts in Shop.Contract_boosters and Coreui.Icons use other prefixes and
                 * are separate descriptors in separate classes.
                 */
                public static final UIResourceDescriptor UI_BOOSTERS_CONTRACT_GENEROUS = new UIResourceDescriptor("ui-boosters-contract-generous", false);

                public static final UIResourceDescriptor UI_BOOSTERS_CONTRACT_NORMAL = new UIResourceDescriptor("ui-boosters-contract-normal", false);

                public static final UIResourceDescriptor UI_BOOSTERS_CONTRACT_QUICK = new UIResourceDescriptor("ui-boosters-contract-quick", false);

                public static final UIResourceDescriptor UI_BOOSTERS_CONTRACT_UNMATCHED = new UIResourceDescriptor("ui-boosters-contract-unmatched", false);

                public static final UIResourceDescriptor UI_BOOSTERS_EFFICIENT_PRINTING = new UIResourceDescriptor("ui-boosters-efficient-printing", false);

                public static final UIResourceDescriptor UI_BOOSTERS_EGG_BUILDING = new UIResourceDescriptor("ui-boosters-egg-building", false);

                public static final UIResourceDescriptor UI_BOOSTERS_EGG_PRESERVATION = new UIResourceDescriptor("ui-boosters-egg-preservation", false);

                public static final UIResourceDescriptor UI_BOOSTERS_EGGCELLENT_EFFICIENCY = new UIResourceDescriptor("ui-boosters-eggcellent-efficiency", false);

                public static final UIResourceDescriptor UI_BOOSTERS_FILLING_FAST = new UIResourceDescriptor("ui-boosters-filling-fast", false);

                public static final UIResourceDescriptor UI_BOOSTERS_ICY_POWER = new UIResourceDescriptor("ui-boosters-icy-power", false);

                public static final UIResourceDescriptor UI_BOOSTERS_LET_IT_SNOW = new UIResourceDescriptor("ui-boosters-let-it-snow", false);

                public static final UIResourceDescriptor UI_BOOSTERS_MALLEABLE_METALS = new UIResourceDescriptor("ui-boosters-malleable-metals", false);

                public static final UIResourceDescriptor UI_BOOSTERS_MECHANICS = new UIResourceDescriptor("ui-boosters-mechanics", false);

                public static final UIResourceDescriptor UI_BOOSTERS_METALLURGY = new UIResourceDescriptor("ui-boosters-metallurgy", false);

                public static final UIResourceDescriptor UI_BOOSTERS_MINI_INVESTMENT = new UIResourceDescriptor("ui-boosters-mini-investment", false);

                public static final UIResourceDescriptor UI_BOOSTERS_OVERWELL_ANOMALY = new UIResourceDescriptor("ui-boosters-overwell-anomaly", false);

                public static final UIResourceDescriptor UI_BOOSTERS_OVERWELL_LEAK = new UIResourceDescriptor("ui-boosters-overwell-leak", false);

                public static final UIResourceDescriptor UI_BOOSTERS_SOLAR_FLARE = new UIResourceDescriptor("ui-boosters-solar-flare", false);

                public static final UIResourceDescriptor UI_BOOSTERS_SPLITTER_LUBRICATION = new UIResourceDescriptor("ui-boosters-splitter-lubrication", false);

                public static final UIResourceDescriptor UI_BOOSTERS_TIME_DILATION = new UIResourceDescriptor("ui-boosters-time-dilation", false);

                public static final UIResourceDescriptor UI_BOOSTERS_TIME_WARP = new UIResourceDescriptor("ui-boosters-time-warp", false);

                /**
                 * The two transporter keys end in the words one and two, not digits. A key formed
                 * as "ui-boosters-transporter-" + 1 therefore matches neither of them.
                 */
                public static final UIResourceDescriptor UI_BOOSTERS_TRANSPORTER_ONE = new UIResourceDescriptor("ui-boosters-transporter-one", false);

                public static final UIResourceDescriptor UI_BOOSTERS_TRANSPORTER_TWO = new UIResourceDescriptor("ui-boosters-transporter-two", false);

                public static final UIResourceDescriptor UI_BOOSTERS_TRI_LAXIAN_COMPOSITE = new UIResourceDescriptor("ui-boosters-tri-laxian-composite", false);

                public static final UIResourceDescriptor UI_BOOSTERS_TRI_LAXIAN_TRADE_SECRET = new UIResourceDescriptor("ui-boosters-tri-laxian-trade-secret", false);

                public static final UIResourceDescriptor UI_BOOSTERS_V_MAKER_KIT = new UIResourceDescriptor("ui-boosters-v-maker-kit", false);

            }

            /**
             * Seventy-three ui-material-* descriptors sit directly in this class: 32 declared
             * before the nested groups and 41 after them. Java runs a class's static field
             * initializers in textual order and skips over nested class bodies. All 73 are
             * therefore built together on the first read of any one of them, and none of the
             * nested groups is built with them.
             */
            public static final class Materials {
                public static final UIResourceDescriptor UI_MATERIAL_ALCALINE_BATTERIES = new UIResourceDescriptor("ui-material-alcaline-batteries", false);

                public static final UIResourceDescriptor UI_MATERIAL_ALGAE = new UIResourceDescriptor("ui-material-algae", false);

                public static final UIResourceDescriptor UI_MATERIAL_ALUMINIUM_BRONZE_ROD = new UIResourceDescriptor("ui-material-aluminium-bronze-rod", false);

                public static final UIResourceDescriptor UI_MATERIAL_ALUMINIUM_FOIL = new UIResourceDescriptor("ui-material-aluminium-foil", false);

                public static final UIResourceDescriptor UI_MATERIAL_ALUMINIUM_ORE = new UIResourceDescriptor("ui-material-aluminium-ore", false);

                public static final UIResourceDescriptor UI_MATERIAL_ALUMINIUM_PISTON_CYLINDER = new UIResourceDescriptor("ui-material-aluminium-piston-cylinder", false);

                public static final UIResourceDescriptor UI_MATERIAL_ALUMINIUM_PISTON_TRUNK = new UIResourceDescriptor("ui-material-aluminium-piston-trunk", false);

                public static final UIResourceDescriptor UI_MATERIAL_ALUMINIUM_PISTON = new UIResourceDescriptor("ui-material-aluminium-piston", false);

                public static final UIResourceDescriptor UI_MATERIAL_ALUMINIUM_PLATE = new UIResourceDescriptor("ui-material-aluminium-plate", false);

                public static final UIResourceDescriptor UI_MATERIAL_ALUMINIUM_ROD = new UIResourceDescriptor("ui-material-aluminium-rod", false);

                public static final UIResourceDescriptor UI_MATERIAL_ALUMINIUM_VANE = new UIResourceDescriptor("ui-material-aluminium-vane", false);

                public static final UIResourceDescriptor UI_MATERIAL_AMMO_1 = new UIResourceDescriptor("ui-material-ammo-1", false);

                public static final UIResourceDescriptor UI_MATERIAL_AMMO_2 = new UIResourceDescriptor("ui-material-ammo-2", false);

                public static final UIResourceDescriptor UI_MATERIAL_AMMO_STEEL = new UIResourceDescriptor("ui-material-ammo-steel", false);

                public static final UIResourceDescriptor UI_MATERIAL_AQUA_REGIA = new UIResourceDescriptor("ui-material-aqua-regia", false);

                public static final UIResourceDescriptor UI_MATERIAL_ARGON_TANK = new UIResourceDescriptor("ui-material-argon-tank", false);

                public static final UIResourceDescriptor UI_MATERIAL_ARGON = new UIResourceDescriptor("ui-material-argon", false);

                public static final UIResourceDescriptor UI_MATERIAL_AYA_FLOWER = new UIResourceDescriptor("ui-material-aya-flower", false);

                public static final UIResourceDescriptor UI_MATERIAL_BASIC_ROCKET = new UIResourceDescriptor("ui-material-basic-rocket", false);

                public static final UIResourceDescriptor UI_MATERIAL_BOOK = new UIResourceDescriptor("ui-material-book", false);

                public static final UIResourceDescriptor UI_MATERIAL_CALCULATOR = new UIResourceDescriptor("ui-material-calculator", false);

                public static final UIResourceDescriptor UI_MATERIAL_CARDBOARD_BOX = new UIResourceDescriptor("ui-material-cardboard-box", false);

                public static final UIResourceDescriptor UI_MATERIAL_CARDBOARD = new UIResourceDescriptor("ui-material-cardboard", false);

                /**
                 * UI_MATERIAL_CHAINS and UI_MATERIAL_STEEL_CHAINS further down are different keys
                 * that differ only by the steel- segment, so the two descriptors are distinct
                 * objects.
                 */
                public static final UIResourceDescriptor UI_MATERIAL_CHAINS = new UIResourceDescriptor("ui-material-chains", false);

                public static final UIResourceDescriptor UI_MATERIAL_CHLORINE_TANK = new UIResourceDescriptor("ui-material-chlorine-tank", false);

                public static final UIResourceDescriptor UI_MATERIAL_CHLORINE = new UIResourceDescriptor("ui-material-chlorine", false);

                public static final UIResourceDescriptor UI_MATERIAL_CHOCOLATE_CHUNK = new UIResourceDescriptor("ui-material-chocolate-chunk", false);

                public static final UIResourceDescriptor UI_MATERIAL_CHOCOLATE_EGG = new UIResourceDescriptor("ui-material-chocolate-egg", false);

                public static final UIResourceDescriptor UI_MATERIAL_CHOCOLOATE_EGG_BASKET = new UIResourceDescriptor("ui-material-chocoloate-egg-basket", false);

                public static final UIResourceDescriptor UI_MATERIAL_CIRCUIT = new UIResourceDescriptor("ui-material-circuit", false);

                public static final UIResourceDescriptor UI_MATERIAL_COAL_ORE = new UIResourceDescriptor("ui-material-coal-ore", false);

                public static final UIResourceDescriptor UI_MATERIAL_COCOA_BUTTER = new UIResourceDescriptor("ui-material-cocoa-butter", false);
				public static final class Lore_items { }

				/**
				 * Four ui-material-jar* descriptors: the jar itself plus glass, liquid and
				 * perfume. The keys share the ui-material- prefix with the enclosing class, but
				 * reading a Jar constant does not build the Materials fields, nor the reverse.
				 */
				public static final class Jar {
					public static final UIResourceDescriptor UI_MATERIAL_JAR_GLASS = new UIResourceDescriptor("ui-material-jar-glass", false);
					public static final UIResourceDescriptor UI_MATERIAL_JAR_LIQUID = new UIResourceDescriptor("ui-material-jar-liquid", false);
					public static final UIResourceDescriptor UI_MATERIAL_JAR_PERFUME = new UIResourceDescriptor("ui-material-jar-perfume", false);
					public static final UIResourceDescriptor UI_MATERIAL_JAR = new UIResourceDescriptor("ui-material-jar", false);
				}

				/**
				 * Two descriptors, ui-material-ink-light and ui-material-ink-main-part. The group
				 * named Ink under Crates is an unrelated class with crate-ink keys. Because the
				 * simple name Ink occurs twice in the tree, code that imports both must qualify at
				 * least one of them.
				 */
				public static final class Ink_drop {
					public static final class Lore_items { }

					public static final UIResourceDescriptor UI_MATERIAL_INK_LIGHT = new UIResourceDescriptor("ui-material-ink-light", false);
					public static final UIResourceDescriptor UI_MATERIAL_INK_MAIN_PART = new UIResourceDescriptor("ui-material-ink-main-part", false);
				}

				/**
				 * Five descriptors: ui-material-gas and four ui-material-gas-* variants.
				 * UI_MATERIAL_GAS_STEAM here and UI_MATERIAL_WATER_STEAM in the enclosing class
				 * are separate keys in separate classes, so reading one does not build the other.
				 */
				public static final class Gas {
					public static final UIResourceDescriptor UI_MATERIAL_GAS_HYDROGEN = new UIResourceDescriptor("ui-material-gas-hydrogen", false);
					public static final UIResourceDescriptor UI_MATERIAL_GAS_NITROGEN = new UIResourceDescriptor("ui-material-gas-nitrogen", false);
					public static final UIResourceDescriptor UI_MATERIAL_GAS_OXYGEN = new UIResourceDescriptor("ui-material-gas-oxygen", false);
					public static final UIResourceDescriptor UI_MATERIAL_GAS_STEAM = new UIResourceDescriptor("ui-material-gas-steam", false);
					public static final UIResourceDescriptor UI_MATERIAL_GAS = new UIResourceDescriptor("ui-material-gas", false);
				}

				/**
				 * Two descriptors, flower-base and flower-tint-part. UI_MATERIAL_AYA_FLOWER in the
				 * enclosing class is a separate key and is not built by reading these.
				 */
				public static final class Flower {
					public static final UIResourceDescriptor UI_MATERIAL_FLOWER_BASE = new UIResourceDescriptor("ui-material-flower-base", false);
					public static final UIResourceDescriptor UI_MATERIAL_FLOWER_TINT_PART = new UIResourceDescriptor("ui-material-flower-tint-part", false);
				}

				/**
				 * Four ui-material-steel-barrel* descriptors. Other steel keys, such as
				 * ui-material-steel-plate, stay in the enclosing class, so this group holds only
				 * the keys that begin with ui-material-steel-barrel.
				 */
				public static final class Barrel {
					public static final UIResourceDescriptor UI_MATERIAL_STEEL_BARREL_LIQUID = new UIResourceDescriptor("ui-material-steel-barrel-liquid", false);
					public static final UIResourceDescriptor UI_MATERIAL_STEEL_BARREL_TOP_DARK = new UIResourceDescriptor("ui-material-steel-barrel-top-dark", false);
					public static final UIResourceDescriptor UI_MATERIAL_STEEL_BARREL_TOP_LIGHT = new UIResourceDescriptor("ui-material-steel-barrel-top-light", false);
					public static final UIResourceDescriptor UI_MATERIAL_STEEL_BARREL = new UIResourceDescriptor("ui-material-steel-barrel", false);
				}

				/**
				 * Sixteen descriptors forming a full four-by-four grid: colours blue, red, white
				 * and yellow, each with circle, pentatope, square and triangle. A key reads
				 * collectable-datastick-ui-<colour>-<shape>, so red with square gives
				 * collectable-datastick-ui-red-square, named ..._RED_SQUARE. Like Artefacts, and
				 * unlike the other groups under Materials, these keys start with collectable-
				 * rather than ui-material-.
				 */
				public static final class Datasticks {
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_BLUE_CIRCLE = new UIResourceDescriptor("collectable-datastick-ui-blue-circle", false);
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_BLUE_PENTATOPE = new UIResourceDescriptor("collectable-datastick-ui-blue-pentatope", false);
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_BLUE_SQUARE = new UIResourceDescriptor("collectable-datastick-ui-blue-square", false);
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_BLUE_TRIANGLE = new UIResourceDescriptor("collectable-datastick-ui-blue-triangle", false);
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_RED_CIRCLE = new UIResourceDescriptor("collectable-datastick-ui-red-circle", false);
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_RED_PENTATOPE = new UIResourceDescriptor("collectable-datastick-ui-red-pentatope", false);
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_RED_SQUARE = new UIResourceDescriptor("collectable-datastick-ui-red-square", false);
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_RED_TRIANGLE = new UIResourceDescriptor("collectable-datastick-ui-red-triangle", false);
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_WHITE_CIRCLE = new UIResourceDescriptor("collectable-datastick-ui-white-circle", false);
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_WHITE_PENTATOPE = new UIResourceDescriptor("collectable-datastick-ui-white-pentatope", false);
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_WHITE_SQUARE = new UIResourceDescriptor("collectable-datastick-ui-white-square", false);
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_WHITE_TRIANGLE = new UIResourceDescriptor("collectable-datastick-ui-white-triangle", false);
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_YELLOW_CIRCLE = new UIResourceDescriptor("collectable-datastick-ui-yellow-circle", false);
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_YELLOW_PENTATOPE = new UIResourceDescriptor("collectable-datastick-ui-yellow-pentatope", false);
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_YELLOW_SQUARE = new UIResourceDescriptor("collectable-datastick-ui-yellow-square", false);
					public static final UIResourceDescriptor COLLECTABLE_DATASTICK_UI_YELLOW_TRIANGLE = new UIResourceDescriptor("collectable-datastick-ui-yellow-triangle", false);
				}

				/**
				 * Thirty-one collectable-artefact-ui-* descriptors, all passing false. The five
				 * shp-tile keys give their numbers as words and are declared in alphabetical
				 * order. Five therefore comes first and two last, so a field's position in the
				 * list says nothing about its number.
				 */
				public static final class Artefacts {
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_BIO_FORWARDER = new UIResourceDescriptor("collectable-artefact-ui-bio-forwarder", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_CLARITY_INJECTOR = new UIResourceDescriptor("collectable-artefact-ui-clarity-injector", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_ECHO_JAMMER = new UIResourceDescriptor("collectable-artefact-ui-echo-jammer", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_ECHO_METER = new UIResourceDescriptor("collectable-artefact-ui-echo-meter", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_FILED_INDUCER = new UIResourceDescriptor("collectable-artefact-ui-filed-inducer", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_JIEN_KOH_DIOD = new UIResourceDescriptor("collectable-artefact-ui-jien-koh-diod", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_KAZIMIR_OVERSHIFTER = new UIResourceDescriptor("collectable-artefact-ui-kazimir-overshifter", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_LOVIWSKI_SWEATER = new UIResourceDescriptor("collectable-artefact-ui-loviwski-sweater", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_NANO_CLARIFICATOR = new UIResourceDescriptor("collectable-artefact-ui-nano-clarificator", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_NORM_RETRACTOR = new UIResourceDescriptor("collectable-artefact-ui-norm-retractor", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_NORM_WELL_BRIDGE = new UIResourceDescriptor("collectable-artefact-ui-norm-well-bridge", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_NORM_WELL_STABILIZER = new UIResourceDescriptor("collectable-artefact-ui-norm-well-stabilizer", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_OVERSHIFT_RESONATOR = new UIResourceDescriptor("collectable-artefact-ui-overshift-resonator", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_OVERWELL_LASSOE = new UIResourceDescriptor("collectable-artefact-ui-overwell-lassoe", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_PLANCK_TICKER = new UIResourceDescriptor("collectable-artefact-ui-planck-ticker", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_PURIFICATION_ROD = new UIResourceDescriptor("collectable-artefact-ui-purification-rod", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_SELF_HEALING_PLANE = new UIResourceDescriptor("collectable-artefact-ui-self-healing-plane", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_SHIELD_OSCILATOR = new UIResourceDescriptor("collectable-artefact-ui-shield-oscilator", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_SHP_TILE_FIVE = new UIResourceDescriptor("collectable-artefact-ui-shp-tile-five", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_SHP_TILE_FOUR = new UIResourceDescriptor("collectable-artefact-ui-shp-tile-four", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_SHP_TILE_ONE = new UIResourceDescriptor("collectable-artefact-ui-shp-tile-one", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_SHP_TILE_THREE = new UIResourceDescriptor("collectable-artefact-ui-shp-tile-three", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_SHP_TILE_TWO = new UIResourceDescriptor("collectable-artefact-ui-shp-tile-two", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_SPACE_WARPER = new UIResourceDescriptor("collectable-artefact-ui-space-warper", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_SUBSTANCE_CAPACITOR = new UIResourceDescriptor("collectable-artefact-ui-substance-capacitor", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_TIME_REDIRECTOR = new UIResourceDescriptor("collectable-artefact-ui-time-redirector", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_TIMEFLOW_TRANSISTOR = new UIResourceDescriptor("collectable-artefact-ui-timeflow-transistor", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_TRI_LAX_HEATER = new UIResourceDescriptor("collectable-artefact-ui-tri-lax-heater", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_TRI_LAX_PUSHER = new UIResourceDescriptor("collectable-artefact-ui-tri-lax-pusher", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_TRI_LAX_QUANTIFIER = new UIResourceDescriptor("collectable-artefact-ui-tri-lax-quantifier", false);
					public static final UIResourceDescriptor COLLECTABLE_ARTEFACT_UI_WAVE_COLLAPSER = new UIResourceDescriptor("collectable-artefact-ui-wave-collapser", false);
				}

				/**
				 * Second run of direct Materials fields, 41 of them, resuming after the nested
				 * groups. They belong to Materials, not to Artefacts, and are built in the same
				 * initialization as the first 32.
				 */
				public static final UIResourceDescriptor UI_MATERIAL_PLASTIC_TUBE = new UIResourceDescriptor("ui-material-plastic-tube", false);
				public static final UIResourceDescriptor UI_MATERIAL_POWDER_BLACK = new UIResourceDescriptor("ui-material-powder-black", false);
				public static final UIResourceDescriptor UI_MATERIAL_POWDER_BLUE = new UIResourceDescriptor("ui-material-powder-blue", false);
				public static final UIResourceDescriptor UI_MATERIAL_POWDER_RED = new UIResourceDescriptor("ui-material-powder-red", false);
				public static final UIResourceDescriptor UI_MATERIAL_POWDER_WHITE = new UIResourceDescriptor("ui-material-powder-white", false);
				public static final UIResourceDescriptor UI_MATERIAL_POWDER_YELLOW = new UIResourceDescriptor("ui-material-powder-yellow", false);
				public static final UIResourceDescriptor UI_MATERIAL_POWER_BANK = new UIResourceDescriptor("ui-material-power-bank", false);
				public static final UIResourceDescriptor UI_MATERIAL_PRINT_TILE_GROUP = new UIResourceDescriptor("ui-material-print-tile-group", false);
				public static final UIResourceDescriptor UI_MATERIAL_PRINT_TILE = new UIResourceDescriptor("ui-material-print-tile", false);
				public static final UIResourceDescriptor UI_MATERIAL_PROPANE_TANK = new UIResourceDescriptor("ui-material-propane-tank", false);
				public static final UIResourceDescriptor UI_MATERIAL_PROPELLER = new UIResourceDescriptor("ui-material-propeller", false);
				/**
				 * Refined oil, sulfuric acid and water each have a -drop key beside a base key,
				 * such as ui-material-refined-oil-drop and ui-material-refined-oil. The pairs are
				 * separate descriptors, so each must be matched on the whole string.
				 */
				public static final UIResourceDescriptor UI_MATERIAL_REFINED_OIL_DROP = new UIResourceDescriptor("ui-material-refined-oil-drop", false);
				public static final UIResourceDescriptor UI_MATERIAL_REFINED_OIL = new UIResourceDescriptor("ui-material-refined-oil", false);
				public static final UIResourceDescriptor UI_MATERIAL_SILICA_ORE = new UIResourceDescriptor("ui-material-silica-ore", false);
				public static final UIResourceDescriptor UI_MATERIAL_SILICON_PLATE = new UIResourceDescriptor("ui-material-silicon-plate", false);
				public static final UIResourceDescriptor UI_MATERIAL_SLAG = new UIResourceDescriptor("ui-material-slag", false);
				public static final UIResourceDescriptor UI_MATERIAL_SOLAR_CELL = new UIResourceDescriptor("ui-material-solar-cell", false);
				public static final UIResourceDescriptor UI_MATERIAL_SOLAR_PANEL = new UIResourceDescriptor("ui-material-solar-panel", false);
				public static final UIResourceDescriptor UI_MATERIAL_STEEL_CHAINS = new UIResourceDescriptor("ui-material-steel-chains", false);
				public static final UIResourceDescriptor UI_MATERIAL_STEEL_ORE = new UIResourceDescriptor("ui-material-steel-ore", false);
				public static final UIResourceDescriptor UI_MATERIAL_STEEL_PIPE = new UIResourceDescriptor("ui-material-steel-pipe", false);
				public static final UIResourceDescriptor UI_MATERIAL_STEEL_PLATE = new UIResourceDescriptor("ui-material-steel-plate", false);
				public static final UIResourceDescriptor UI_MATERIAL_STEEL_ROD = new UIResourceDescriptor("ui-material-steel-rod", false);
				public static final UIResourceDescriptor UI_MATERIAL_STEEL_SPRING = new UIResourceDescriptor("ui-material-steel-spring", false);
				public static final UIResourceDescriptor UI_MATERIAL_SULFUR_ORE = new UIResourceDescriptor("ui-material-sulfur-ore", false);
				public static final UIResourceDescriptor UI_MATERIAL_SULFURIC_ACID_DROP = new UIResourceDescriptor("ui-material-sulfuric-acid-drop", false);
				public static final UIResourceDescriptor UI_MATERIAL_SULFURIC_ACID = new UIResourceDescriptor("ui-material-sulfuric-acid", false);
				public static final UIResourceDescriptor UI_MATERIAL_TANK_GROUP = new UIResourceDescriptor("ui-material-tank-group", false);
				public static final UIResourceDescriptor UI_MATERIAL_TEMPERED_STEEL_PLATE = new UIResourceDescriptor("ui-material-tempered-steel-plate", false);
				public static final UIResourceDescriptor UI_MATERIAL_TERMINAL = new UIResourceDescriptor("ui-material-terminal", false);
				public static final UIResourceDescriptor UI_MATERIAL_TITANIUM_ORE = new UIResourceDescriptor("ui-material-titanium-ore", false);
				public static final UIResourceDescriptor UI_MATERIAL_TITANIUM_PLATE = new UIResourceDescriptor("ui-material-titanium-plate", false);
				public static final UIResourceDescriptor UI_MATERIAL_UNSORTED_SCRAP_PRESSED = new UIResourceDescriptor("ui-material-unsorted-scrap-pressed", false);
				public static final UIResourceDescriptor UI_MATERIAL_UNSORTED_SCRAP = new UIResourceDescriptor("ui-material-unsorted-scrap", false);
				public static final UIResourceDescriptor UI_MATERIAL_WATER_DROP = new UIResourceDescriptor("ui-material-water-drop", false);
				public static final UIResourceDescriptor UI_MATERIAL_WATER_STEAM = new UIResourceDescriptor("ui-material-water-steam", false);
				public static final UIResourceDescriptor UI_MATERIAL_WATER_TANK = new UIResourceDescriptor("ui-material-water-tank", false);
				public static final UIResourceDescriptor UI_MATERIAL_WATER = new UIResourceDescriptor("ui-material-water", false);
				public static final UIResourceDescriptor UI_MATERIAL_WIRE_BASKET = new UIResourceDescriptor("ui-material-wire-basket", false);
				public static final UIResourceDescriptor UI_MATERIAL_WOOD = new UIResourceDescriptor("ui-material-wood", false);
				public static final UIResourceDescriptor UI_MATERIAL_ZAYERN = new UIResourceDescriptor("ui-material-zayern", false);

            }

            /**
             * Seventeen chest-icon-* descriptors: a, artefact, b and science for each of common,
             * epic, legendary and rare, plus chest-icon-ink. This matches the labels of the
             * seventeen crate skeletons. The spelling differs between the two sets, though: chest
             * keys use artefact and crate keys use artifact. chest-icon-epic-artefact sits beside
             * crate-epic-artifact_skeleton, so one key cannot be turned into the other by swapping
             * the prefix alone.
             */
            public static final class Chest_icons {
                public static final UIResourceDescriptor CHEST_ICON_COMMON_A = new UIResourceDescriptor("chest-icon-common-a", false);

                public static final UIResourceDescriptor CHEST_ICON_COMMON_ARTEFACT = new UIResourceDescriptor("chest-icon-common-artefact", false);

                public static final UIResourceDescriptor CHEST_ICON_COMMON_B = new UIResourceDescriptor("chest-icon-common-b", false);

                public static final UIResourceDescriptor CHEST_ICON_COMMON_SCIENCE = new UIResourceDescriptor("chest-icon-common-science", false);

                public static final UIResourceDescriptor CHEST_ICON_EPIC_A = new UIResourceDescriptor("chest-icon-epic-a", false);

                public static final UIResourceDescriptor CHEST_ICON_EPIC_ARTEFACT = new UIResourceDescriptor("chest-icon-epic-artefact", false);

                public static final UIResourceDescriptor CHEST_ICON_EPIC_B = new UIResourceDescriptor("chest-icon-epic-b", false);

                public static final UIResourceDescriptor CHEST_ICON_EPIC_SCIENCE = new UIResourceDescriptor("chest-icon-epic-science", false);

                public static final UIResourceDescriptor CHEST_ICON_INK = new UIResourceDescriptor("chest-icon-ink", false);

                public static final UIResourceDescriptor CHEST_ICON_LEGENDARY_A = new UIResourceDescriptor("chest-icon-legendary-a", false);

                public static final UIResourceDescriptor CHEST_ICON_LEGENDARY_ARTEFACT = new UIResourceDescriptor("chest-icon-legendary-artefact", false);

                public static final UIResourceDescriptor CHEST_ICON_LEGENDARY_B = new UIResourceDescriptor("chest-icon-legendary-b", false);

                public static final UIResourceDescriptor CHEST_ICON_LEGENDARY_SCIENCE = new UIResourceDescriptor("chest-icon-legendary-science", false);

                public static final UIResourceDescriptor CHEST_ICON_RARE_A = new UIResourceDescriptor("chest-icon-rare-a", false);

                public static final UIResourceDescriptor CHEST_ICON_RARE_ARTEFACT = new UIResourceDescriptor("chest-icon-rare-artefact", false);

                public static final UIResourceDescriptor CHEST_ICON_RARE_B = new UIResourceDescriptor("chest-icon-rare-b", false);

                public static final UIResourceDescriptor CHEST_ICON_RARE_SCIENCE = new UIResourceDescriptor("chest-icon-rare-science", false);

            }

            /**
             * Two descriptors, camp-0-end and camp-1-start. The digit and the trailing word are
             * both part of each key, so neither can be formed from the other by changing the
             * number alone.
             */
            public static final class Camp_icons {
                public static final UIResourceDescriptor CAMP_0_END = new UIResourceDescriptor("camp-0-end", false);

                public static final UIResourceDescriptor CAMP_1_START = new UIResourceDescriptor("camp-1-start", false);

            }

            /**
             * Eight contract-card-* descriptors, a front and a back for each of four rarities.
             * This is the only group under Coreui whose descriptors pass true, and all eight of
             * them do.
             */
            public static final class Contract {
                public static final UIResourceDescriptor CONTRACT_CARD_COMMON_BACK = new UIResourceDescriptor("contract-card-common-back", true);

                public static final UIResourceDescriptor CONTRACT_CARD_COMMON_FRONT = new UIResourceDescriptor("contract-card-common-front", true);

                public static final UIResourceDescriptor CONTRACT_CARD_EPIC_BACK = new UIResourceDescriptor("contract-card-epic-back", true);

                public static final UIResourceDescriptor CONTRACT_CARD_EPIC_FRONT = new UIResourceDescriptor("contract-card-epic-front", true);

                public static final UIResourceDescriptor CONTRACT_CARD_LEGENDARY_BACK = new UIResourceDescriptor("contract-card-legendary-back", true);

                public static final UIResourceDescriptor CONTRACT_CARD_LEGENDARY_FRONT = new UIResourceDescriptor("contract-card-legendary-front", true);

                public static final UIResourceDescriptor CONTRACT_CARD_RARE_BACK = new UIResourceDescriptor("contract-card-rare-back", true);

                public static final UIResourceDescriptor CONTRACT_CARD_RARE_FRONT = new UIResourceDescriptor("contract-card-rare-front", true);

            }

            /**
             * Nine descriptors: guild-badge-1 to guild-badge-8 plus guild-badge-default. A key
             * formed as "guild-badge-" + n names a constant only for n from 1 to 8. Any other n
             * names none, and the default entry is reached only through its own field.
             */
            public static final class Guild_icons {
                public static final UIResourceDescriptor GUILD_BADGE_1 = new UIResourceDescriptor("guild-badge-1", false);

                public static final UIResourceDescriptor GUILD_BADGE_2 = new UIResourceDescriptor("guild-badge-2", false);

                public static final UIResourceDescriptor GUILD_BADGE_3 = new UIResourceDescriptor("guild-badge-3", false);

                public static final UIResourceDescriptor GUILD_BADGE_4 = new UIResourceDescriptor("guild-badge-4", false);

                public static final UIResourceDescriptor GUILD_BADGE_5 = new UIResourceDescriptor("guild-badge-5", false);

                public static final UIResourceDescriptor GUILD_BADGE_6 = new UIResourceDescriptor("guild-badge-6", false);

                public static final UIResourceDescriptor GUILD_BADGE_7 = new UIResourceDescriptor("guild-badge-7", false);

                public static final UIResourceDescriptor GUILD_BADGE_8 = new UIResourceDescriptor("guild-badge-8", false);

                public static final UIResourceDescriptor GUILD_BADGE_DEFAULT = new UIResourceDescriptor("guild-badge-default", false);

            }

            /**
             * Nine lore-icon-* descriptors, all passing false. LORE_ICON_ZAYERN and
             * UI_MATERIAL_ZAYERN share a word but are separate keys in separate classes, so
             * reading one does not build the other.
             */
            public static final class Lore_icons {
                public static final UIResourceDescriptor LORE_ICON_BLUE = new UIResourceDescriptor("lore-icon-blue", false);

                public static final UIResourceDescriptor LORE_ICON_CHOCOLATE_EGG_MEDAL = new UIResourceDescriptor("lore-icon-chocolate-egg-medal", false);

                public static final UIResourceDescriptor LORE_ICON_HALLOW_RAW = new UIResourceDescriptor("lore-icon-hallow-raw", false);

                public static final UIResourceDescriptor LORE_ICON_HEART = new UIResourceDescriptor("lore-icon-heart", false);

                public static final UIResourceDescriptor LORE_ICON_ORANGE = new UIResourceDescriptor("lore-icon-orange", false);

                public static final UIResourceDescriptor LORE_ICON_POSTER = new UIResourceDescriptor("lore-icon-poster", false);

                public static final UIResourceDescriptor LORE_ICON_PURPLE = new UIResourceDescriptor("lore-icon-purple", false);

                public static final UIResourceDescriptor LORE_ICON_YELLOW = new UIResourceDescriptor("lore-icon-yellow", false);

                public static final UIResourceDescriptor LORE_ICON_ZAYERN = new UIResourceDescriptor("lore-icon-zayern", false);

            }

            /**
             * Ten descriptors, player-badge-1 to player-badge-10. Unlike the guild badges, there
             * is no default key in this group.
             */
            public static final class Player_badge_icons {
                public static final UIResourceDescriptor PLAYER_BADGE_1 = new UIResourceDescriptor("player-badge-1", false);

                /**
                 * PLAYER_BADGE_10 sits between 1 and 2 because the declarations follow the string
                 * order of their keys, in which "10" sorts before "2". Initialization follows the
                 * text, so it is the second descriptor built here.
                 */
                public static final UIResourceDescriptor PLAYER_BADGE_10 = new UIResourceDescriptor("player-badge-10", false);

                public static final UIResourceDescriptor PLAYER_BADGE_2 = new UIResourceDescriptor("player-badge-2", false);

                public static final UIResourceDescriptor PLAYER_BADGE_3 = new UIResourceDescriptor("player-badge-3", false);

                public static final UIResourceDescriptor PLAYER_BADGE_4 = new UIResourceDescriptor("player-badge-4", false);

                public static final UIResourceDescriptor PLAYER_BADGE_5 = new UIResourceDescriptor("player-badge-5", false);

                public static final UIResourceDescriptor PLAYER_BADGE_6 = new UIResourceDescriptor("player-badge-6", false);

                public static final UIResourceDescriptor PLAYER_BADGE_7 = new UIResourceDescriptor("player-badge-7", false);

                public static final UIResourceDescriptor PLAYER_BADGE_8 = new UIResourceDescriptor("player-badge-8", false);

                public static final UIResourceDescriptor PLAYER_BADGE_9 = new UIResourceDescriptor("player-badge-9", false);

            }
            /**
             * Eighty-six device-icon-ui-* descriptors, all passing false. This group and several
             * later ones write final static instead of static final, and Java treats the two
             * modifier orders the same.
             */
            public final static class Devices {
                public final static UIResourceDescriptor DEVICE_ICON_UI_APLLIER = new UIResourceDescriptor("device-icon-ui-apllier", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_BELT = new UIResourceDescriptor("device-icon-ui-belt", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_BOILER = new UIResourceDescriptor("device-icon-ui-boiler", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_BRUISER_RESONATOR = new UIResourceDescriptor("device-icon-ui-bruiser-resonator", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_CASTER = new UIResourceDescriptor("device-icon-ui-caster", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_CHEMICAL_MIXER = new UIResourceDescriptor("device-icon-ui-chemical-mixer", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_CHEMICAL_PLANT = new UIResourceDescriptor("device-icon-ui-chemical-plant", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_CLAIMER_EXPORT = new UIResourceDescriptor("device-icon-ui-claimer-export", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_COMPRESSOR = new UIResourceDescriptor("device-icon-ui-compressor", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_CRUSHER = new UIResourceDescriptor("device-icon-ui-crusher", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_CUTTER = new UIResourceDescriptor("device-icon-ui-cutter", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_DRIFTER_DEMOLITION = new UIResourceDescriptor("device-icon-ui-drifter-demolition", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_DRIFTER_RANGED = new UIResourceDescriptor("device-icon-ui-drifter-ranged", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_DRIFTER_YELLOW = new UIResourceDescriptor("device-icon-ui-drifter-yellow", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_ELECTRIC_ASSEMBLER = new UIResourceDescriptor("device-icon-ui-electric-assembler", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_ELECTRIC_LIGHT_BULB = new UIResourceDescriptor("device-icon-ui-electric-light-bulb", false);
                /**
                 * DEVICE_ICON_UI_ELECTRIC_POWER_BANK and UI_MATERIAL_POWER_BANK in Materials end
                 * in the same words but are different keys in different classes, each built only
                 * by its own class.
                 */
                public final static UIResourceDescriptor DEVICE_ICON_UI_ELECTRIC_POWER_BANK = new UIResourceDescriptor("device-icon-ui-electric-power-bank", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_ELECTRIC_TOWER = new UIResourceDescriptor("device-icon-ui-electric-tower", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_EXTRACTOR = new UIResourceDescriptor("device-icon-ui-extractor", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_EXTRUDER = new UIResourceDescriptor("device-icon-ui-extruder", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_FAST_BELT = new UIResourceDescriptor("device-icon-ui-fast-belt", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_FAST_HAND = new UIResourceDescriptor("device-icon-ui-fast-hand", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_FAST_LONG_HAND = new UIResourceDescriptor("device-icon-ui-fast-long-hand", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_FAST_SPLITTER = new UIResourceDescriptor("device-icon-ui-fast-splitter", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_GLASS_BLOWER = new UIResourceDescriptor("device-icon-ui-glass-blower", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_GROWER = new UIResourceDescriptor("device-icon-ui-grower", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_HAND = new UIResourceDescriptor("device-icon-ui-hand", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_HEAT_CANNON = new UIResourceDescriptor("device-icon-ui-heat-cannon", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_HEATER = new UIResourceDescriptor("device-icon-ui-heater", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_ICE_CANNON = new UIResourceDescriptor("device-icon-ui-ice-cannon", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_IMPORTER = new UIResourceDescriptor("device-icon-ui-importer", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_INCINERATOR = new UIResourceDescriptor("device-icon-ui-incinerator", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_LONG_HAND = new UIResourceDescriptor("device-icon-ui-long-hand", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_LURE_TAUNT = new UIResourceDescriptor("device-icon-ui-lure-taunt", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_MAGIC_DEVICE = new UIResourceDescriptor("device-icon-ui-magic-device", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_MECHANICAL_ASSEMBLER = new UIResourceDescriptor("device-icon-ui-mechanical-assembler", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_MIXER = new UIResourceDescriptor("device-icon-ui-mixer", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_OBSTACLE_1 = new UIResourceDescriptor("device-icon-ui-obstacle-1", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_OBSTACLE_2 = new UIResourceDescriptor("device-icon-ui-obstacle-2", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_OPEN_PIPE = new UIResourceDescriptor("device-icon-ui-open-pipe", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_PIPE_TANK_PLASTIC = new UIResourceDescriptor("device-icon-ui-pipe-tank-plastic", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_PIPE_TANK = new UIResourceDescriptor("device-icon-ui-pipe-tank", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_PIPE = new UIResourceDescriptor("device-icon-ui-pipe", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_PLASTIC_PIPE = new UIResourceDescriptor("device-icon-ui-plastic-pipe", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_PRESS = new UIResourceDescriptor("device-icon-ui-press", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_PRINTER = new UIResourceDescriptor("device-icon-ui-printer", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_RECYCLER = new UIResourceDescriptor("device-icon-ui-recycler", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_REG_GENERATOR = new UIResourceDescriptor("device-icon-ui-reg-generator", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_SELLER = new UIResourceDescriptor("device-icon-ui-seller", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_SMART_HAND = new UIResourceDescriptor("device-icon-ui-smart-hand", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_SMART_LONG_HAND = new UIResourceDescriptor("device-icon-ui-smart-long-hand", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_SMART_SPLITTER = new UIResourceDescriptor("device-icon-ui-smart-splitter", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_SPLITTER = new UIResourceDescriptor("device-icon-ui-splitter", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_STEAM_ENGINE = new UIResourceDescriptor("device-icon-ui-steam-engine", false);
                /**
                 * DEVICE_ICON_UI_SUBSTANCE_CAPACITOR and the artefact key
                 * collectable-artefact-ui-substance-capacitor share their last two words but are
                 * distinct descriptors in distinct classes.
                 */
                public final static UIResourceDescriptor DEVICE_ICON_UI_SUBSTANCE_CAPACITOR = new UIResourceDescriptor("device-icon-ui-substance-capacitor", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_SUBSTANCE = new UIResourceDescriptor("device-icon-ui-substance", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_THROWER = new UIResourceDescriptor("device-icon-ui-thrower", false);
                /**
                 * The thumper comes at three levels, each with an explicit suffix, -lvl1, -lvl2
                 * and -lvl3.
                 */
                public final static UIResourceDescriptor DEVICE_ICON_UI_THUMPER_LVL1 = new UIResourceDescriptor("device-icon-ui-thumper-lvl1", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_THUMPER_LVL2 = new UIResourceDescriptor("device-icon-ui-thumper-lvl2", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_THUMPER_LVL3 = new UIResourceDescriptor("device-icon-ui-thumper-lvl3", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_CELEGEM = new UIResourceDescriptor("device-icon-ui-trophy-celegem", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_CHALLENGE_ORB = new UIResourceDescriptor("device-icon-ui-trophy-challenge-orb", false);
                /**
                 * The three egg-basket keys end in upper-case roman numerals, I, II and III. These
                 * are the only upper-case letters among all the keys in the tree. The name rule
                 * still yields EGG_BASKET_I, but lower-casing that name to recover its key would
                 * give ...-egg-basket-i, a different string.
                 */
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_EGG_BASKET_I = new UIResourceDescriptor("device-icon-ui-trophy-egg-basket-I", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_EGG_BASKET_II = new UIResourceDescriptor("device-icon-ui-trophy-egg-basket-II", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_EGG_BASKET_III = new UIResourceDescriptor("device-icon-ui-trophy-egg-basket-III", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_GENACAD_DIPLOMA = new UIResourceDescriptor("device-icon-ui-trophy-genacad-diploma", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_GLITCH_GRABBER = new UIResourceDescriptor("device-icon-ui-trophy-glitch-grabber", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_MANTASAUR_FOSSIL = new UIResourceDescriptor("device-icon-ui-trophy-mantasaur-fossil", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_NOOB = new UIResourceDescriptor("device-icon-ui-trophy-noob", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_PERSONAL_THINKER = new UIResourceDescriptor("device-icon-ui-trophy-personal-thinker", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_PUMPKIN = new UIResourceDescriptor("device-icon-ui-trophy-pumpkin", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_RAPPORTER = new UIResourceDescriptor("device-icon-ui-trophy-rapporter", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_SPROCKET_EMBLEM = new UIResourceDescriptor("device-icon-ui-trophy-sprocket-emblem", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_TRI_LAXIAN_EMOTION_TREE = new UIResourceDescriptor("device-icon-ui-trophy-tri-laxian-emotion-tree", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_TWO_WRENCHES = new UIResourceDescriptor("device-icon-ui-trophy-two-wrenches", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERGROUND_BELT = new UIResourceDescriptor("device-icon-ui-underground-belt", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERGROUND_PIPE = new UIResourceDescriptor("device-icon-ui-underground-pipe", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERGROUND_PLASTIC_PIPE = new UIResourceDescriptor("device-icon-ui-underground-plastic-pipe", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERWELLPIT_RESONATOR = new UIResourceDescriptor("device-icon-ui-underwellpit-resonator", false);
                /**
                 * The rocket turret has keys for lvl1 to lvl3. The turret gun has lvl2, lvl3 and
                 * one key with no level suffix, and no device-icon-ui-underwellpit-turret-gun-lvl1
                 * key exists. A gun key formed from the level number 1 therefore matches nothing.
                 */
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERWELLPIT_ROCKET_TURRET_LVL1 = new UIResourceDescriptor("device-icon-ui-underwellpit-rocket-turret-lvl1", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERWELLPIT_ROCKET_TURRET_LVL2 = new UIResourceDescriptor("device-icon-ui-underwellpit-rocket-turret-lvl2", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERWELLPIT_ROCKET_TURRET_LVL3 = new UIResourceDescriptor("device-icon-ui-underwellpit-rocket-turret-lvl3", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERWELLPIT_TURRET_GUN_LVL2 = new UIResourceDescriptor("device-icon-ui-underwellpit-turret-gun-lvl2", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERWELLPIT_TURRET_GUN_LVL3 = new UIResourceDescriptor("device-icon-ui-underwellpit-turret-gun-lvl3", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERWELLPIT_TURRET_GUN = new UIResourceDescriptor("device-icon-ui-underwellpit-turret-gun", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_WALL_STEEL = new UIResourceDescriptor("device-icon-ui-wall-steel", false);
            }

            /**
             * Twenty building-icon-* descriptors, all passing false. BUILDING_ICON_BLOSSOM_NIGHT
             * and UI_BOOSTERS_BLOSSOM_NIGHT end in the same words but live in different classes,
             * so reading one does not build the other.
             */
            public final static class Building_icons {
                public final static UIResourceDescriptor BUILDING_ICON_ASSEMBLY = new UIResourceDescriptor("building-icon-assembly", false);
                public final static UIResourceDescriptor BUILDING_ICON_BASIC_BIG = new UIResourceDescriptor("building-icon-basic-big", false);
                public final static UIResourceDescriptor BUILDING_ICON_BASIC_SMALL = new UIResourceDescriptor("building-icon-basic-small", false);
                public final static UIResourceDescriptor BUILDING_ICON_BASIC = new UIResourceDescriptor("building-icon-basic", false);
                public final static UIResourceDescriptor BUILDING_ICON_BLOSSOM_NIGHT = new UIResourceDescriptor("building-icon-blossom-night", false);
                public final static UIResourceDescriptor BUILDING_ICON_COLORFUL = new UIResourceDescriptor("building-icon-colorful", false);
                public final static UIResourceDescriptor BUILDING_ICON_CUSTOM_BIG = new UIResourceDescriptor("building-icon-custom-big", false);
                public final static UIResourceDescriptor BUILDING_ICON_DEFENCE_PIT = new UIResourceDescriptor("building-icon-defence-pit", false);
                public final static UIResourceDescriptor BUILDING_ICON_EGG = new UIResourceDescriptor("building-icon-egg", false);
                public final static UIResourceDescriptor BUILDING_ICON_GREENHOUSE = new UIResourceDescriptor("building-icon-greenhouse", false);
                public final static UIResourceDescriptor BUILDING_ICON_MIXORIUM = new UIResourceDescriptor("building-icon-mixorium", false);
                public final static UIResourceDescriptor BUILDING_ICON_OIL = new UIResourceDescriptor("building-icon-oil", false);
                public final static UIResourceDescriptor BUILDING_ICON_PRINTING = new UIResourceDescriptor("building-icon-printing", false);
                public final static UIResourceDescriptor BUILDING_ICON_PRIORITY = new UIResourceDescriptor("building-icon-priority", false);
                public final static UIResourceDescriptor BUILDING_ICON_PUZZLE = new UIResourceDescriptor("building-icon-puzzle", false);
                public final static UIResourceDescriptor BUILDING_ICON_SANDBOX = new UIResourceDescriptor("building-icon-sandbox", false);
                public final static UIResourceDescriptor BUILDING_ICON_SHIFTER_FACTORY = new UIResourceDescriptor("building-icon-shifter-factory", false);
                public final static UIResourceDescriptor BUILDING_ICON_STEELWORKS = new UIResourceDescriptor("building-icon-steelworks", false);
                public final static UIResourceDescriptor BUILDING_ICON_SUBSTANCE_DECORATION = new UIResourceDescriptor("building-icon-substance-decoration", false);
                public final static UIResourceDescriptor BUILDING_ICON_XMAS = new UIResourceDescriptor("building-icon-xmas", false);
            }

            /**
             * The largest group in the tree, 178 descriptors, all passing false and all built on
             * the first read of any field. Most keys start with icon-ui-, but the group also holds
             * icon-iu-, icon-quest-, icon-research-, icon-resourcewidget-, quest-icon- and
             * ui-icon- keys. The prefix of a key therefore does not tell which class holds it.
             */
            public final static class Icons {
                public final static UIResourceDescriptor ICON_IU_SHOP_CREDIT = new UIResourceDescriptor("icon-iu-shop-credit", false);
                public final static UIResourceDescriptor ICON_QUEST_MATERIAL_CAPACITY = new UIResourceDescriptor("icon-quest-material-capacity", false);
                public final static UIResourceDescriptor ICON_RESEARCH_BLUEPRINTS = new UIResourceDescriptor("icon-research-blueprints", false);
                public final static UIResourceDescriptor ICON_RESEARCH_INTRANSIT_CAPACITY = new UIResourceDescriptor("icon-research-intransit-capacity", false);
                /**
                 * Four keys here start with icon-resourcewidget-, while the yik entry further down
                 * is icon-ui-resourcewidget-yik. The two forms are different strings, so a key
                 * built by one pattern does not match the other.
                 */
                public final static UIResourceDescriptor ICON_RESOURCEWIDGET_CREDIT = new UIResourceDescriptor("icon-resourcewidget-credit", false);
                public final static UIResourceDescriptor ICON_RESOURCEWIDGET_ENERGY = new UIResourceDescriptor("icon-resourcewidget-energy", false);
                public final static UIResourceDescriptor ICON_RESOURCEWIDGET_GEM = new UIResourceDescriptor("icon-resourcewidget-gem", false);
                public final static UIResourceDescriptor ICON_RESOURCEWIDGET_SUBSTANCE = new UIResourceDescriptor("icon-resourcewidget-substance", false);
                public final static UIResourceDescriptor ICON_UI_ADD_COLOR = new UIResourceDescriptor("icon-ui-add-color", false);
                public final static UIResourceDescriptor ICON_UI_ADVANCED_SEARCH = new UIResourceDescriptor("icon-ui-advanced-search", false);
                public final static UIResourceDescriptor ICON_UI_ARROW_SMALL = new UIResourceDescriptor("icon-ui-arrow-small", false);
                public final static UIResourceDescriptor ICON_UI_BACK = new UIResourceDescriptor("icon-ui-back", false);
                public final static UIResourceDescriptor ICON_UI_BLUEPRINT = new UIResourceDescriptor("icon-ui-blueprint", false);
                /**
                 * The blueprint icon has four keys: the plain one and active, closed and inactive
                 * variants. Each state is its own descriptor, and nothing here links them.
                 */
                public final static UIResourceDescriptor ICON_UI_BLUEPRINT_ACTIVE = new UIResourceDescriptor("icon-ui-blueprint-active", false);
                public final static UIResourceDescriptor ICON_UI_BLUEPRINT_CLOSED = new UIResourceDescriptor("icon-ui-blueprint-closed", false);
                public final static UIResourceDescriptor ICON_UI_BLUEPRINT_INACTIVE = new UIResourceDescriptor("icon-ui-blueprint-inactive", false);
                public final static UIResourceDescriptor ICON_UI_BOOSTED = new UIResourceDescriptor("icon-ui-boosted", false);
                public final static UIResourceDescriptor ICON_UI_BOOSTERS = new UIResourceDescriptor("icon-ui-boosters", false);
                public final static UIResourceDescriptor ICON_UI_BOOSTERS_ARROW = new UIResourceDescriptor("icon-ui-boosters-arrow", false);
                public final static UIResourceDescriptor ICON_UI_BUILDINGS = new UIResourceDescriptor("icon-ui-buildings", false);
                public final static UIResourceDescriptor ICON_UI_BUILDING_LIGHT_COLOR = new UIResourceDescriptor("icon-ui-building-light-color", false);
                public final static UIResourceDescriptor ICON_UI_CALCULATOR = new UIResourceDescriptor("icon-ui-calculator", false);
                public final static UIResourceDescriptor ICON_UI_CANCEL = new UIResourceDescriptor("icon-ui-cancel", false);
                public final static UIResourceDescriptor ICON_UI_CHECK_BIG = new UIResourceDescriptor("icon-ui-check-big", false);
                public final static UIResourceDescriptor ICON_UI_CHECK_SMALL = new UIResourceDescriptor("icon-ui-check-small", false);
                public final static UIResourceDescriptor ICON_UI_CLOSE = new UIResourceDescriptor("icon-ui-close", false);
                public final static UIResourceDescriptor ICON_UI_CLOSE_SMALL = new UIResourceDescriptor("icon-ui-close-small", false);
                public final static UIResourceDescriptor ICON_UI_COLLECTABLES = new UIResourceDescriptor("icon-ui-collectables", false);
                public final static UIResourceDescriptor ICON_UI_COLLECTABLES_BIG = new UIResourceDescriptor("icon-ui-collectables-big", false);
                public final static UIResourceDescriptor ICON_UI_CONTRACTS = new UIResourceDescriptor("icon-ui-contracts", false);
                /**
                 * Contract booster icons under the icon-ui-contract-booster- prefix. This set has
                 * generous, normal, quick and unmatched, while the parallel set in
                 * Shop.Contract_boosters adds a transporter key.
                 */
                public final static UIResourceDescriptor ICON_UI_CONTRACT_BOOSTER_GENEROUS = new UIResourceDescriptor("icon-ui-contract-booster-generous", false);
                public final static UIResourceDescriptor ICON_UI_CONTRACT_BOOSTER_NORMAL = new UIResourceDescriptor("icon-ui-contract-booster-normal", false);
                public final static UIResourceDescriptor ICON_UI_CONTRACT_BOOSTER_QUICK = new UIResourceDescriptor("icon-ui-contract-booster-quick", false);
                public final static UIResourceDescriptor ICON_UI_CONTRACT_BOOSTER_UNMATCHED = new UIResourceDescriptor("icon-ui-contract-booster-unmatched", false);
                public final static UIResourceDescriptor ICON_UI_CONTRACT_SLOT = new UIResourceDescriptor("icon-ui-contract-slot", false);
                public final static UIResourceDescriptor ICON_UI_CRATE_SQUARE = new UIResourceDescriptor("icon-ui-crate-square", false);
                public final static UIResourceDescriptor ICON_UI_CRATE_TRIANGLE = new UIResourceDescriptor("icon-ui-crate-triangle", false);
                /**
                 * credit, credits and credits-reward are three distinct keys that differ only by
                 * their endings, so they must be matched as whole strings.
                 */
                public final static UIResourceDescriptor ICON_UI_CREDIT = new UIResourceDescriptor("icon-ui-credit", false);
                public final static UIResourceDescriptor ICON_UI_CREDITS = new UIResourceDescriptor("icon-ui-credits", false);
                public final static UIResourceDescriptor ICON_UI_CREDITS_REWARD = new UIResourceDescriptor("icon-ui-credits-reward", false);
                public final static UIResourceDescriptor ICON_UI_DAMAGE = new UIResourceDescriptor("icon-ui-damage", false);
                public final static UIResourceDescriptor ICON_UI_DECONSTRUCT_ACTIVE = new UIResourceDescriptor("icon-ui-deconstruct-active", false);
                public final static UIResourceDescriptor ICON_UI_DECONSTRUCT_INACTIVE = new UIResourceDescriptor("icon-ui-deconstruct-inactive", false);
                public final static UIResourceDescriptor ICON_UI_DECORATIONS = new UIResourceDescriptor("icon-ui-decorations", false);
                public final static UIResourceDescriptor ICON_UI_DEFAULT_AVATAR = new UIResourceDescriptor("icon-ui-default-avatar", false);
                public final static UIResourceDescriptor ICON_UI_DEFAULT_AVATAR_SMALL = new UIResourceDescriptor("icon-ui-default-avatar-small", false);
                public final static UIResourceDescriptor ICON_UI_DELETE = new UIResourceDescriptor("icon-ui-delete", false);
                public final static UIResourceDescriptor ICON_UI_DELETE_ALL_TILES = new UIResourceDescriptor("icon-ui-delete-all-tiles", false);
                public final static UIResourceDescriptor ICON_UI_DELETE_SMALL = new UIResourceDescriptor("icon-ui-delete-small", false);
                public final static UIResourceDescriptor ICON_UI_DELETE_TILE = new UIResourceDescriptor("icon-ui-delete-tile", false);
                public final static UIResourceDescriptor ICON_UI_DEVICES = new UIResourceDescriptor("icon-ui-devices", false);
                public final static UIResourceDescriptor ICON_UI_DISCORD = new UIResourceDescriptor("icon-ui-discord", false);
                public final static UIResourceDescriptor ICON_UI_EDIT = new UIResourceDescriptor("icon-ui-edit", false);
                public final static UIResourceDescriptor ICON_UI_ENERGY = new UIResourceDescriptor("icon-ui-energy", false);
                public final static UIResourceDescriptor ICON_UI_EQUAL_OR_GREATER = new UIResourceDescriptor("icon-ui-equal-or-greater", false);
                public final static UIResourceDescriptor ICON_UI_EQUAL_OR_LESS = new UIResourceDescriptor("icon-ui-equal-or-less", false);
                public final static UIResourceDescriptor ICON_UI_ERASER = new UIResourceDescriptor("icon-ui-eraser", false);
                public final static UIResourceDescriptor ICON_UI_EVERSTONE = new UIResourceDescriptor("icon-ui-everstone", false);
                public final static UIResourceDescriptor ICON_UI_EXCLAMATION = new UIResourceDescriptor("icon-ui-exclamation", false);
                public final static UIResourceDescriptor ICON_UI_EXCLAMATION_SMALL = new UIResourceDescriptor("icon-ui-exclamation-small", false);
                public final static UIResourceDescriptor ICON_UI_EXIT_FOLDER = new UIResourceDescriptor("icon-ui-exit-folder", false);
                public final static UIResourceDescriptor ICON_UI_EXTERNAL_LINK = new UIResourceDescriptor("icon-ui-external-link", false);
                public final static UIResourceDescriptor ICON_UI_EYE = new UIResourceDescriptor("icon-ui-eye", false);
                public final static UIResourceDescriptor ICON_UI_FAVORITE = new UIResourceDescriptor("icon-ui-favorite", false);
                public final static UIResourceDescriptor ICON_UI_FILTER = new UIResourceDescriptor("icon-ui-filter", false);
                public final static UIResourceDescriptor ICON_UI_FIRE_RANGE = new UIResourceDescriptor("icon-ui-fire-range", false);
                public final static UIResourceDescriptor ICON_UI_FIRE_RATE = new UIResourceDescriptor("icon-ui-fire-rate", false);
                public final static UIResourceDescriptor ICON_UI_GAME = new UIResourceDescriptor("icon-ui-game", false);
                public final static UIResourceDescriptor ICON_UI_GEM = new UIResourceDescriptor("icon-ui-gem", false);
                public final static UIResourceDescriptor ICON_UI_GEMS = new UIResourceDescriptor("icon-ui-gems", false);
                public final static UIResourceDescriptor ICON_UI_GLOSSARY = new UIResourceDescriptor("icon-ui-glossary", false);
                public final static UIResourceDescriptor ICON_UI_GREEN_ARROW_RIGHT_GRADIENT = new UIResourceDescriptor("icon-ui-green-arrow-right-gradient", false);
                public final static UIResourceDescriptor ICON_UI_GUILDS_BIG = new UIResourceDescriptor("icon-ui-guilds-big", false);
                public final static UIResourceDescriptor ICON_UI_GUILDS_CHAT = new UIResourceDescriptor("icon-ui-guilds-chat", false);
                public final static UIResourceDescriptor ICON_UI_GUILDS_CREATE = new UIResourceDescriptor("icon-ui-guilds-create", false);
                public final static UIResourceDescriptor ICON_UI_GUILDS_EVENTS = new UIResourceDescriptor("icon-ui-guilds-events", false);
                public final static UIResourceDescriptor ICON_UI_GUILDS_SMALL = new UIResourceDescriptor("icon-ui-guilds-small", false);
                public final static UIResourceDescriptor ICON_UI_GUILD_REQUEST = new UIResourceDescriptor("icon-ui-guild-request", false);
                public final static UIResourceDescriptor ICON_UI_GUILD_REQUEST_1 = new UIResourceDescriptor("icon-ui-guild-request-1", false);
                public final static UIResourceDescriptor ICON_UI_GUILD_SETTINGS = new UIResourceDescriptor("icon-ui-guild-settings", false);
                public final static UIResourceDescriptor ICON_UI_HOLOGRAPHIC_BUILDING_COLORING = new UIResourceDescriptor("icon-ui-holographic-building-coloring", false);
                public final static UIResourceDescriptor ICON_UI_HOLOGRAPHIC_BUILDING_INFO = new UIResourceDescriptor("icon-ui-holographic-building-info", false);
                public final static UIResourceDescriptor ICON_UI_HOLOGRAPHIC_INSIDE = new UIResourceDescriptor("icon-ui-holographic-inside", false);
                public final static UIResourceDescriptor ICON_UI_HOLOGRAPHIC_UPGRADE = new UIResourceDescriptor("icon-ui-holographic-upgrade", false);
                public final static UIResourceDescriptor ICON_UI_HP = new UIResourceDescriptor("icon-ui-hp", false);
                public final static UIResourceDescriptor ICON_UI_INVENTORY = new UIResourceDescriptor("icon-ui-inventory", false);
                public final static UIResourceDescriptor ICON_UI_LEVEL_BADGE = new UIResourceDescriptor("icon-ui-level-badge", false);
                public final static UIResourceDescriptor ICON_UI_LIKE = new UIResourceDescriptor("icon-ui-like", false);
                public final static UIResourceDescriptor ICON_UI_LOCK = new UIResourceDescriptor("icon-ui-lock", false);
                public final static UIResourceDescriptor ICON_UI_LOCK_SMALL = new UIResourceDescriptor("icon-ui-lock-small", false);
                public final static UIResourceDescriptor ICON_UI_MARKET = new UIResourceDescriptor("icon-ui-market", false);
                public final static UIResourceDescriptor ICON_UI_MATERIALS = new UIResourceDescriptor("icon-ui-materials", false);
                public final static UIResourceDescriptor ICON_UI_MATERIALS_FOLDER_BIG = new UIResourceDescriptor("icon-ui-materials-folder-big", false);
                public final static UIResourceDescriptor ICON_UI_MATERIALS_FOLDER_SMALL = new UIResourceDescriptor("icon-ui-materials-folder-small", false);
                public final static UIResourceDescriptor ICON_UI_MESSAGE = new UIResourceDescriptor("icon-ui-message", false);
                public final static UIResourceDescriptor ICON_UI_MIDDLE_STAR = new UIResourceDescriptor("icon-ui-middle-star", false);
                public final static UIResourceDescriptor ICON_UI_MORE_INFO = new UIResourceDescriptor("icon-ui-more-info", false);
                public final static UIResourceDescriptor ICON_UI_MORE_INFO_BIG = new UIResourceDescriptor("icon-ui-more-info-big", false);
                public final static UIResourceDescriptor ICON_UI_MOVE_ACTIVE = new UIResourceDescriptor("icon-ui-move-active", false);
                public final static UIResourceDescriptor ICON_UI_MOVE_INACTIVE = new UIResourceDescriptor("icon-ui-move-inactive", false);
                /**
                 * Music and sound each have separate on and off keys, four distinct descriptors.
                 * Nothing in this tree maps a state to one of them.
                 */
                public final static UIResourceDescriptor ICON_UI_MUSIC_OFF = new UIResourceDescriptor("icon-ui-music-off", false);
                public final static UIResourceDescriptor ICON_UI_MUSIC_ON = new UIResourceDescriptor("icon-ui-music-on", false);
                public final static UIResourceDescriptor ICON_UI_MY_GUILD = new UIResourceDescriptor("icon-ui-my-guild", false);
                public final static UIResourceDescriptor ICON_UI_NAVIGATION_HOME = new UIResourceDescriptor("icon-ui-navigation-home", false);
                public final static UIResourceDescriptor ICON_UI_NAVIGATION_RIGHT = new UIResourceDescriptor("icon-ui-navigation-right", false);
                public final static UIResourceDescriptor ICON_UI_NEWS = new UIResourceDescriptor("icon-ui-news", false);
                public final static UIResourceDescriptor ICON_UI_NOCHANGE = new UIResourceDescriptor("icon-ui-nochange", false);
                public final static UIResourceDescriptor ICON_UI_NO_ROTATION_ACTIVE = new UIResourceDescriptor("icon-ui-no-rotation-active", false);
                public final static UIResourceDescriptor ICON_UI_NO_ROTATION_INACTIVE = new UIResourceDescriptor("icon-ui-no-rotation-inactive", false);
                public final static UIResourceDescriptor ICON_UI_OFF = new UIResourceDescriptor("icon-ui-off", false);
                public final static UIResourceDescriptor ICON_UI_ON = new UIResourceDescriptor("icon-ui-on", false);
                public final static UIResourceDescriptor ICON_UI_PALLETE = new UIResourceDescriptor("icon-ui-pallete", false);
                public final static UIResourceDescriptor ICON_UI_PIPE = new UIResourceDescriptor("icon-ui-pipe", false);
                public final static UIResourceDescriptor ICON_UI_PLAY = new UIResourceDescriptor("icon-ui-play", false);
                public final static UIResourceDescriptor ICON_UI_PLAYER = new UIResourceDescriptor("icon-ui-player", false);
                public final static UIResourceDescriptor ICON_UI_PLUS_SMALL = new UIResourceDescriptor("icon-ui-plus-small", false);
                public final static UIResourceDescriptor ICON_UI_PREVIEW = new UIResourceDescriptor("icon-ui-preview", false);
                public final static UIResourceDescriptor ICON_UI_PRODUCTIVITY = new UIResourceDescriptor("icon-ui-productivity", false);
                public final static UIResourceDescriptor ICON_UI_PROPERTIES = new UIResourceDescriptor("icon-ui-properties", false);
                public final static UIResourceDescriptor ICON_UI_PUZZLE = new UIResourceDescriptor("icon-ui-puzzle", false);
                public final static UIResourceDescriptor ICON_UI_PUZZLE_CREATE = new UIResourceDescriptor("icon-ui-puzzle-create", false);
                public final static UIResourceDescriptor ICON_UI_PUZZLE_EXIT = new UIResourceDescriptor("icon-ui-puzzle-exit", false);
                public final static UIResourceDescriptor ICON_UI_PUZZLE_RESET = new UIResourceDescriptor("icon-ui-puzzle-reset", false);
                public final static UIResourceDescriptor ICON_UI_PUZZLE_RIGHT = new UIResourceDescriptor("icon-ui-puzzle-right", false);
                public final static UIResourceDescriptor ICON_UI_PUZZLE_SAVE = new UIResourceDescriptor("icon-ui-puzzle-save", false);
                public final static UIResourceDescriptor ICON_UI_QUESTS = new UIResourceDescriptor("icon-ui-quests", false);
                public final static UIResourceDescriptor ICON_UI_RARITY = new UIResourceDescriptor("icon-ui-rarity", false);
                public final static UIResourceDescriptor ICON_UI_RATING_STAR = new UIResourceDescriptor("icon-ui-rating-star", false);
                public final static UIResourceDescriptor ICON_UI_RECIPE = new UIResourceDescriptor("icon-ui-recipe", false);
                public final static UIResourceDescriptor ICON_UI_REDDIT = new UIResourceDescriptor("icon-ui-reddit", false);
                public final static UIResourceDescriptor ICON_UI_RESEARCH = new UIResourceDescriptor("icon-ui-research", false);
                public final static UIResourceDescriptor ICON_UI_RESIZE = new UIResourceDescriptor("icon-ui-resize", false);
                public final static UIResourceDescriptor ICON_UI_RESIZE_RIGHT = new UIResourceDescriptor("icon-ui-resize-right", false);
                public final static UIResourceDescriptor ICON_UI_RESOURCEWIDGET_YIK = new UIResourceDescriptor("icon-ui-resourcewidget-yik", false);
                public final static UIResourceDescriptor ICON_UI_ROCKET = new UIResourceDescriptor("icon-ui-rocket", false);
                public final static UIResourceDescriptor ICON_UI_ROCKET_COUNT = new UIResourceDescriptor("icon-ui-rocket-count", false);
                public final static UIResourceDescriptor ICON_UI_SANDSHIP = new UIResourceDescriptor("icon-ui-sandship", false);
                public final static UIResourceDescriptor ICON_UI_SEARCH = new UIResourceDescriptor("icon-ui-search", false);
                public final static UIResourceDescriptor ICON_UI_SELECT_ACTIVE = new UIResourceDescriptor("icon-ui-select-active", false);
                public final static UIResourceDescriptor ICON_UI_SELECT_INACTIVE = new UIResourceDescriptor("icon-ui-select-inactive", false);
                public final static UIResourceDescriptor ICON_UI_SETTINGS = new UIResourceDescriptor("icon-ui-settings", false);
                public final static UIResourceDescriptor ICON_UI_SETUP = new UIResourceDescriptor("icon-ui-setup", false);
                public final static UIResourceDescriptor ICON_UI_SET_SIZE = new UIResourceDescriptor("icon-ui-set-size", false);
                public final static UIResourceDescriptor ICON_UI_SHOP = new UIResourceDescriptor("icon-ui-shop", false);
                public final static UIResourceDescriptor ICON_UI_SOUND_OFF = new UIResourceDescriptor("icon-ui-sound-off", false);
                public final static UIResourceDescriptor ICON_UI_SOUND_ON = new UIResourceDescriptor("icon-ui-sound-on", false);
                public final static UIResourceDescriptor ICON_UI_STAR = new UIResourceDescriptor("icon-ui-star", false);
                public final static UIResourceDescriptor ICON_UI_SUBSTANCE = new UIResourceDescriptor("icon-ui-substance", false);
                public final static UIResourceDescriptor ICON_UI_SYMMETRY = new UIResourceDescriptor("icon-ui-symmetry", false);
                public final static UIResourceDescriptor ICON_UI_TARGET = new UIResourceDescriptor("icon-ui-target", false);
                public final static UIResourceDescriptor ICON_UI_TEMPERATURE = new UIResourceDescriptor("icon-ui-temperature", false);
                public final static UIResourceDescriptor ICON_UI_TEXT_CURSOR = new UIResourceDescriptor("icon-ui-text-cursor", false);
                public final static UIResourceDescriptor ICON_UI_THUMPER = new UIResourceDescriptor("icon-ui-thumper", false);
                public final static UIResourceDescriptor ICON_UI_TIME = new UIResourceDescriptor("icon-ui-time", false);
                public final static UIResourceDescriptor ICON_UI_TRANSPORTER = new UIResourceDescriptor("icon-ui-transporter", false);
                public final static UIResourceDescriptor ICON_UI_TROPHIES = new UIResourceDescriptor("icon-ui-trophies", false);
                public final static UIResourceDescriptor ICON_UI_TROPHIES_CLOSED = new UIResourceDescriptor("icon-ui-trophies-closed", false);
                public final static UIResourceDescriptor ICON_UI_TURRET = new UIResourceDescriptor("icon-ui-turret", false);
                public final static UIResourceDescriptor ICON_UI_TWITTER = new UIResourceDescriptor("icon-ui-twitter", false);
                public final static UIResourceDescriptor ICON_UI_UNLOCK = new UIResourceDescriptor("icon-ui-unlock", false);
                public final static UIResourceDescriptor ICON_UI_UNLOCK_SMALL = new UIResourceDescriptor("icon-ui-unlock-small", false);
                public final static UIResourceDescriptor ICON_UI_UPGRADE = new UIResourceDescriptor("icon-ui-upgrade", false);
                public final static UIResourceDescriptor ICON_UI_UPGRADE_SMALL = new UIResourceDescriptor("icon-ui-upgrade-small", false);
                public final static UIResourceDescriptor ICON_UI_VOTE_DOWN = new UIResourceDescriptor("icon-ui-vote-down", false);
                public final static UIResourceDescriptor ICON_UI_VOTE_UP = new UIResourceDescriptor("icon-ui-vote-up", false);
                public final static UIResourceDescriptor ICON_UI_WAREHOUSE = new UIResourceDescriptor("icon-ui-warehouse", false);
                public final static UIResourceDescriptor ICON_UI_WAREHOUSE_FULLSCREEN = new UIResourceDescriptor("icon-ui-warehouse-fullscreen", false);
                public final static UIResourceDescriptor ICON_UI_XP = new UIResourceDescriptor("icon-ui-xp", false);
                public final static UIResourceDescriptor ICON_UI_YIK = new UIResourceDescriptor("icon-ui-yik", false);
                public final static UIResourceDescriptor ICON_UI_YIKS = new UIResourceDescriptor("icon-ui-yiks", false);
                public final static UIResourceDescriptor ICON_UI_YIKS_REWARD = new UIResourceDescriptor("icon-ui-yiks-reward", false);
                public final static UIResourceDescriptor ICON_UI_YOUTUBE = new UIResourceDescriptor("icon-ui-youtube", false);
                /**
                 * Three quest-icon-* keys live in this group, while QUEST_ICON_HAVE_X_CREDITS sits
                 * under Quest_icons.Quest_icons_subquests. Reading these does not build that one.
                 */
                public final static UIResourceDescriptor QUEST_ICON_COLOR_BUILDING = new UIResourceDescriptor("quest-icon-color-building", false);
                public final static UIResourceDescriptor QUEST_ICON_END_CHAPTER = new UIResourceDescriptor("quest-icon-end-chapter", false);
                public final static UIResourceDescriptor QUEST_ICON_RATE_US = new UIResourceDescriptor("quest-icon-rate-us", false);
                /**
                 * These two keys start with ui-icon-, the reverse word order of the icon-ui- keys
                 * above, so a search by either prefix finds only one of the two forms.
                 */
                public final static UIResourceDescriptor UI_ICON_PUZZLE_HOT_BADGE = new UIResourceDescriptor("ui-icon-puzzle-hot-badge", false);
                public final static UIResourceDescriptor UI_ICON_PUZZLE_TRANDING_BADGE = new UIResourceDescriptor("ui-icon-puzzle-tranding-badge", false);
                public final static UIResourceDescriptor UI_ICON_VIDEOADD = new UIResourceDescriptor("ui-icon-videoadd", false);
            }

            /**
             * Holds no fields, only seven groups: Buttons, Dialogs_and_panels, Hologram,
             * Inside_view, Lights, Selection and Shapes. Each is built on its own first read. This
             * Common is unrelated to Crates.Common, and since both simple names exist in the tree,
             * a reference must be qualified enough to pick the right one.
             */
            public static final class Common {
                /**
                 * Nine button descriptors, all passing false. The keys share no common prefix, so
                 * the word button in a key, at its start or end, is the only thing they have in
                 * common.
                 */
                public static final class Buttons {
                    public static final UIResourceDescriptor GENERIC_BLUE_BUTTON = new UIResourceDescriptor("generic-blue-button", false);
                    public static final UIResourceDescriptor GENERIC_GREEN_BUTTON = new UIResourceDescriptor("generic-green-button", false);
                    public static final UIResourceDescriptor GENERIC_YELLOW_BUTTON = new UIResourceDescriptor("generic-yellow-button", false);
                    public static final UIResourceDescriptor GREEN_HOLOGRAPHIC_BUTTON_R_20 = new UIResourceDescriptor("green-holographic-button-r-20", false);
                    public static final UIResourceDescriptor INFO_BUTTON = new UIResourceDescriptor("info-button", false);
                    public static final UIResourceDescriptor NAVIGATION_BUTTON = new UIResourceDescriptor("navigation-button", false);
                    public static final UIResourceDescriptor SHOP_BUY_BUTTON = new UIResourceDescriptor("shop-buy-button", false);
                    public static final UIResourceDescriptor SLIDER_BUTTON = new UIResourceDescriptor("slider-button", false);
                    public static final UIResourceDescriptor YELLOW_HOLOGRAPHIC_BUTTON_R_20 = new UIResourceDescriptor("yellow-holographic-button-r-20", false);
                }

                /**
                 * Twenty-two descriptors. Booster and contract backgrounds come for the same four
                 * rarity words used by the crates, contract cards and chest icons: common, epic,
                 * legendary and rare. The other fourteen are single dialog, menu, pane, widget and
                 * text-box keys.
                 */
                public static final class Dialogs_and_panels {
                    public static final UIResourceDescriptor BOOSTER_COMMON_BACKGROUND = new UIResourceDescriptor("booster-common-background", false);
                    public static final UIResourceDescriptor BOOSTER_EPIC_BACKGROUND = new UIResourceDescriptor("booster-epic-background", false);
                    public static final UIResourceDescriptor BOOSTER_LEGENDARY_BACKGROUND = new UIResourceDescriptor("booster-legendary-background", false);
                    public static final UIResourceDescriptor BOOSTER_RARE_BACKGROUND = new UIResourceDescriptor("booster-rare-background", false);
                    public static final UIResourceDescriptor CONTRACT_COMMON_BACKGROUND = new UIResourceDescriptor("contract-common-background", false);
                    public static final UIResourceDescriptor CONTRACT_EPIC_BACKGROUND = new UIResourceDescriptor("contract-epic-background", false);
                    public static final UIResourceDescriptor CONTRACT_LEGENDARY_BACKGROUND = new UIResourceDescriptor("contract-legendary-background", false);
                    public static final UIResourceDescriptor CONTRACT_RARE_BACKGROUND = new UIResourceDescriptor("contract-rare-background", false);
                    public static final UIResourceDescriptor DIAGONAL_TEXT_BOX_RIGHT = new UIResourceDescriptor("diagonal-text-box-right", false);
                    public static final UIResourceDescriptor DIALOG_BACKGROUND = new UIResourceDescriptor("dialog-background", false);
                    public static final UIResourceDescriptor DIALOG_HEADER = new UIResourceDescriptor("dialog-header", false);
                    public static final UIResourceDescriptor DIALOG_HEADER_RED = new UIResourceDescriptor("dialog-header-red", false);
                    public static final UIResourceDescriptor LEFT_MENU_EXPANDABLE = new UIResourceDescriptor("left-menu-expandable", false);
                    public static final UIResourceDescriptor LEFT_MENU_PANE = new UIResourceDescriptor("left-menu-pane", false);
                    public static final UIResourceDescriptor MARKET_WIDGET_BACKGROUND = new UIResourceDescriptor("market-widget-background", false);
                    public static final UIResourceDescriptor MARKET_WIDGET_BACKGROUND_FLIPPED = new UIResourceDescriptor("market-widget-background-flipped", false);
                    public static final UIResourceDescriptor NEXT_TASK_PANE = new UIResourceDescriptor("next-task-pane", false);
                    public static final UIResourceDescriptor QUEST_CHARACTER_BUTTONS_BACKGROUND = new UIResourceDescriptor("quest-character-buttons-background", false);
                    public static final UIResourceDescriptor RIGHT_MENU_PANE = new UIResourceDescriptor("right-menu-pane", false);
                    public static final UIResourceDescriptor RIGHT_MENU_SLOT_OFF = new UIResourceDescriptor("right-menu-slot-off", false);
                    public static final UIResourceDescriptor RIGHT_MENU_SLOT_ON = new UIResourceDescriptor("right-menu-slot-on", false);
                    public static final UIResourceDescriptor TEXT_BUBBLE_MARK = new UIResourceDescriptor("text-bubble-mark", false);
                }

                /**
                 * Fourteen descriptors, all passing false. The holographic keys read colour, then
                 * holographic, then shape, as in red-holographic-circle-r-64. The online and
                 * offline marks follow a colour-then-word form without holographic.
                 */
                public static final class Hologram {
                    public static final UIResourceDescriptor BLUE_HOLOGRAPHIC_CIRCLE_R_88 = new UIResourceDescriptor("blue-holographic-circle-r-88", false);
                    public static final UIResourceDescriptor GREEN_HOLOGRAPHIC_SQUARE_R_10 = new UIResourceDescriptor("green-holographic-square-r-10", false);
                    public static final UIResourceDescriptor GREEN_ONLINE_MARK = new UIResourceDescriptor("green-online-mark", false);
                    public static final UIResourceDescriptor RED_HOLOGRAPHIC_CIRCLE_R_12 = new UIResourceDescriptor("red-holographic-circle-r-12", false);
                    public static final UIResourceDescriptor RED_HOLOGRAPHIC_CIRCLE_R_64 = new UIResourceDescriptor("red-holographic-circle-r-64", false);
                    public static final UIResourceDescriptor RED_HOLOGRAPHIC_SQUARE_R_10 = new UIResourceDescriptor("red-holographic-square-r-10", false);
                    public static final UIResourceDescriptor RED_HOLOGRAPHIC_TRIANGLE_BIG_UP = new UIResourceDescriptor("red-holographic-triangle-big-up", false);
                    public static final UIResourceDescriptor RED_HOLOGRAPHIC_TRIANGLE_RIGHT = new UIResourceDescriptor("red-holographic-triangle-right", false);
                    public static final UIResourceDescriptor RED_OFFLINE_MARK = new UIResourceDescriptor("red-offline-mark", false);
                    public static final UIResourceDescriptor YELLOW_HOLOGRAPHIC_CIRCLE_R_64 = new UIResourceDescriptor("yellow-holographic-circle-r-64", false);
                    public static final UIResourceDescriptor YELLOW_HOLOGRAPHIC_CIRCLE_R_88 = new UIResourceDescriptor("yellow-holographic-circle-r-88", false);
                    public static final UIResourceDescriptor YELLOW_HOLOGRAPHIC_SQUARE_R_10 = new UIResourceDescriptor("yellow-holographic-square-r-10", false);
                    public static final UIResourceDescriptor YELLOW_HOLOGRAPHIC_TRIANGLE_BIG_UP = new UIResourceDescriptor("yellow-holographic-triangle-big-up", false);
                    public static final UIResourceDescriptor YELLOW_HOLOGRAPHIC_TRIANGLE_RIGHT = new UIResourceDescriptor("yellow-holographic-triangle-right", false);
                }

                /**
                 * Holds no fields, only Sandship_numbers, so it serves purely as a segment of the
                 * path.
                 */
                public static final class Inside_view {
                    /**
                     * Four descriptors keyed by bare number words, zero to three, with no prefix
                     * at all. They are declared in alphabetical order, so ZERO is built last and
                     * TWO third.
                     */
                    public static final class Sandship_numbers {
                        public static final UIResourceDescriptor ONE = new UIResourceDescriptor("one", false);
                        public static final UIResourceDescriptor THREE = new UIResourceDescriptor("three", false);
                        public static final UIResourceDescriptor TWO = new UIResourceDescriptor("two", false);
                        public static final UIResourceDescriptor ZERO = new UIResourceDescriptor("zero", false);
                    }
                }

                /**
                 * Seven descriptors: two background lights, one booster highlight for each of the
                 * four rarities, and one boost effect light. The booster highlights share rarity
                 * words with the booster backgrounds in Dialogs_and_panels but live in a different
                 * class and are built separately.
                 */
                public static final class Lights {
                    public static final UIResourceDescriptor BG_BLUE_LIGHT = new UIResourceDescriptor("bg-blue-light", false);
                    public static final UIResourceDescriptor BG_ORANGE_LIGHT = new UIResourceDescriptor("bg-orange-light", false);
                    public static final UIResourceDescriptor BOOSTER_COMMON_HIGHLIGHT = new UIResourceDescriptor("booster-common-highlight", false);
                    public static final UIResourceDescriptor BOOSTER_EPIC_HIGHLIGHT = new UIResourceDescriptor("booster-epic-highlight", false);
                    public static final UIResourceDescriptor BOOSTER_LEGENDARY_HIGHLIGHT = new UIResourceDescriptor("booster-legendary-highlight", false);
                    public static final UIResourceDescriptor BOOSTER_RARE_HIGHLIGHT = new UIResourceDescriptor("booster-rare-highlight", false);
                    public static final UIResourceDescriptor BOOST_EFFECT_LIGHT = new UIResourceDescriptor("boost-effect-light", false);
                }

                /**
                 * Two selection descriptors that differ only in their colour word, green or
                 * yellow.
                 */
                public static final class Selection {
                    public static final UIResourceDescriptor GREEN_SQUIRCLE_SELECTION_R_10 = new UIResourceDescriptor("green-squircle-selection-r-10", false);
                    public static final UIResourceDescriptor YELLOW_SQUIRCLE_SELECTION_R_10 = new UIResourceDescriptor("yellow-squircle-selection-r-10", false);
                }

                /**
                 * Forty-five shape descriptors, all passing false. Keys read colour, then form,
                 * then any modifiers, as in white-half-squircle-r-10-left. Forty start with
                 * white-, two with green-, two with yellow-, and one with text-.
                 */
                public static final class Shapes {
                    public static final UIResourceDescriptor GREEN_GRADIENT_LEFT = new UIResourceDescriptor("green-gradient-left", false);
                    public static final UIResourceDescriptor GREEN_LEAF_R_10_MIRROR_GRADIENT = new UIResourceDescriptor("green-leaf-r-10-mirror-gradient", false);
                    public static final UIResourceDescriptor TEXT_BUBBLE_NAME_BACKGROUND = new UIResourceDescriptor("text-bubble-name-background", false);
                    public static final UIResourceDescriptor WHITE_BRACKET_LEFT = new UIResourceDescriptor("white-bracket-left", false);
                    public static final UIResourceDescriptor WHITE_BRACKET_RIGHT = new UIResourceDescriptor("white-bracket-right", false);
                    public static final UIResourceDescriptor WHITE_CIRCLE_R_12 = new UIResourceDescriptor("white-circle-r-12", false);
                    public static final UIResourceDescriptor WHITE_CURVE_NE = new UIResourceDescriptor("white-curve-ne", false);
                    public static final UIResourceDescriptor WHITE_CURVE_NW = new UIResourceDescriptor("white-curve-nw", false);
                    public static final UIResourceDescriptor WHITE_CURVE_SE = new UIResourceDescriptor("white-curve-se", false);
                    public static final UIResourceDescriptor WHITE_CURVE_SMALL = new UIResourceDescriptor("white-curve-small", false);
                    public static final UIResourceDescriptor WHITE_CURVE_SW = new UIResourceDescriptor("white-curve-sw", false);
                    public static final UIResourceDescriptor WHITE_FRAME_HEX = new UIResourceDescriptor("white-frame-hex", false);
                    public static final UIResourceDescriptor WHITE_FRAME_SQUIRCLE_R_10 = new UIResourceDescriptor("white-frame-squircle-r-10", false);
                    public static final UIResourceDescriptor WHITE_FRAME_SQUIRCLE_R_10_S_8 = new UIResourceDescriptor("white-frame-squircle-r-10-s-8", false);
                    public static final UIResourceDescriptor WHITE_FRAME_SQUIRCLE_R_20 = new UIResourceDescriptor("white-frame-squircle-r-20", false);
                    public static final UIResourceDescriptor WHITE_GRADIENT_BOTTOM_NOTCH_X = new UIResourceDescriptor("white-gradient-bottom-notch-x", false);
                    public static final UIResourceDescriptor WHITE_GRADIENT_CIRCLE = new UIResourceDescriptor("white-gradient-circle", false);
                    public static final UIResourceDescriptor WHITE_HALF_SQUIRCLE_R_10_BOTTOM = new UIResourceDescriptor("white-half-squircle-r-10-bottom", false);
                    public static final UIResourceDescriptor WHITE_HALF_SQUIRCLE_R_10_LEFT = new UIResourceDescriptor("white-half-squircle-r-10-left", false);
                    public static final UIResourceDescriptor WHITE_HALF_SQUIRCLE_R_10_RIGHT = new UIResourceDescriptor("white-half-squircle-r-10-right", false);
                    public static final UIResourceDescriptor WHITE_HALF_SQUIRCLE_R_10_TOP = new UIResourceDescriptor("white-half-squircle-r-10-top", false);
                    public static final UIResourceDescriptor WHITE_HALF_SQUIRCLE_R_20_LEFT = new UIResourceDescriptor("white-half-squircle-r-20-left", false);
                    public static final UIResourceDescriptor WHITE_HALF_SQUIRCLE_R_20_TOP = new UIResourceDescriptor("white-half-squircle-r-20-top", false);
                    public static final UIResourceDescriptor WHITE_HEX = new UIResourceDescriptor("white-hex", false);
                    public static final UIResourceDescriptor WHITE_LEAF_R_10 = new UIResourceDescriptor("white-leaf-r-10", false);
                    public static final UIResourceDescriptor WHITE_LEAF_R_10_MIRROR = new UIResourceDescriptor("white-leaf-r-10-mirror", false);
                    public static final UIResourceDescriptor WHITE_LEAF_R_20 = new UIResourceDescriptor("white-leaf-r-20", false);
                    public static final UIResourceDescriptor WHITE_LEAF_X_R_10 = new UIResourceDescriptor("white-leaf-x-r-10", false);
                    public static final UIResourceDescriptor WHITE_LEAF_X_R_5 = new UIResourceDescriptor("white-leaf-x-r-5", false);
                    public static final UIResourceDescriptor WHITE_LINE = new UIResourceDescriptor("white-line", false);
                    public static final UIResourceDescriptor WHITE_LINE_VERTICAL = new UIResourceDescriptor("white-line-vertical", false);
                    public static final UIResourceDescriptor WHITE_NOTIFICATION_CIRCLE = new UIResourceDescriptor("white-notification-circle", false);
                    public static final UIResourceDescriptor WHITE_QUARTER_SQUIRCLE_R_20_LEFT_TOP = new UIResourceDescriptor("white-quarter-squircle-r-20-left-top", false);
                    public static final UIResourceDescriptor WHITE_QUARTER_SQUIRCLE_R_20_RIGHT_BOTTOM = new UIResourceDescriptor("white-quarter-squircle-r-20-right-bottom", false);
                    public static final UIResourceDescriptor WHITE_REPEATABLE_CELL = new UIResourceDescriptor("white-repeatable-cell", false);
                    public static final UIResourceDescriptor WHITE_REPEATABLE_SRTIPE = new UIResourceDescriptor("white-repeatable-srtipe", false);
                    public static final UIResourceDescriptor WHITE_REPEATABLE_VERTICAL_LINE = new UIResourceDescriptor("white-repeatable-vertical-line", false);
                    public static final UIResourceDescriptor WHITE_SQUARE = new UIResourceDescriptor("white-square", false);
                    public static final UIResourceDescriptor WHITE_SQUIRCLE_R_10 = new UIResourceDescriptor("white-squircle-r-10", false);
                    public static final UIResourceDescriptor WHITE_SQUIRCLE_R_20 = new UIResourceDescriptor("white-squircle-r-20", false);
                    public static final UIResourceDescriptor WHITE_TAB_ACTIVE = new UIResourceDescriptor("white-tab-active", false);
                    public static final UIResourceDescriptor WHITE_TRIANGLE_BOTTOM = new UIResourceDescriptor("white-triangle-bottom", false);
                    public static final UIResourceDescriptor WHITE_TRIANGLE_RIGHT = new UIResourceDescriptor("white-triangle-right", false);
                    public static final UIResourceDescriptor YELLOW_GRADIENT_RIGHT = new UIResourceDescriptor("yellow-gradient-right", false);
                    public static final UIResourceDescriptor YELLOW_REPEATABLE_STRIPE = new UIResourceDescriptor("yellow-repeatable-stripe", false);
                }
            }

            /**
             * Holds no fields, only the subquests group, so these two nested names form the path
             * to a single descriptor.
             */
            public static final class Quest_icons {
                /**
                 * One descriptor. The x in its key is a literal character of the string; this code
                 * fills nothing into it.
                 */
                public static final class Quest_icons_subquests {
                    public static final UIResourceDescriptor QUEST_ICON_HAVE_X_CREDITS = new UIResourceDescriptor("quest-icon-have-x-credits", false);
                }
            }

            /**
             * Ten research-icon-* descriptors, all passing false. Some words repeat booster keys,
             * such as mechanics and metallurgy in ui-boosters-mechanics and
             * ui-boosters-metallurgy. The prefixes differ, so each is its own descriptor in its
             * own class.
             */
            public static final class Research {
                public static final UIResourceDescriptor RESEARCH_ICON_CHEMISTRY = new UIResourceDescriptor("research-icon-chemistry", false);
                public static final UIResourceDescriptor RESEARCH_ICON_DEFENCE = new UIResourceDescriptor("research-icon-defence", false);
                public static final UIResourceDescriptor RESEARCH_ICON_ELECTRICITY = new UIResourceDescriptor("research-icon-electricity", false);
                public static final UIResourceDescriptor RESEARCH_ICON_GLASSBLOWING = new UIResourceDescriptor("research-icon-glassblowing", false);
                public static final UIResourceDescriptor RESEARCH_ICON_GROWING = new UIResourceDescriptor("research-icon-growing", false);
                public static final UIResourceDescriptor RESEARCH_ICON_LOGISTICS = new UIResourceDescriptor("research-icon-logistics", false);
                public static final UIResourceDescriptor RESEARCH_ICON_MECHANICS = new UIResourceDescriptor("research-icon-mechanics", false);
                public static final UIResourceDescriptor RESEARCH_ICON_METALLURGY = new UIResourceDescriptor("research-icon-metallurgy", false);
                public static final UIResourceDescriptor RESEARCH_ICON_OIL = new UIResourceDescriptor("research-icon-oil", false);
                public static final UIResourceDescriptor RESEARCH_ICON_SHIP = new UIResourceDescriptor("research-icon-ship", false);
            }

            /**
             * Fifty-five descriptors. Forty-one form the special-offer set: eight colour schemes
             * (aqua-blue, dark-blue, green, orange, pink, purple, red, space-grey), each with
             * footer, gradient, header, left-glow and right-glow, plus one shared header-pattern.
             * The remaining fourteen are three keys with a common shop prefix, a badge, eight
             * crate backgrounds and two contract booster keys.
             */
            public static final class Shop_common {
                public static final UIResourceDescriptor SHOP_ADMOB_BACKGROUND = new UIResourceDescriptor("shop-admob-background", false);
                public static final UIResourceDescriptor SHOP_ADMOB_HEADER = new UIResourceDescriptor("shop-admob-header", false);
                public static final UIResourceDescriptor SHOP_ADMOB_HEADER_PATTERN = new UIResourceDescriptor("shop-admob-header-pattern", false);
                public static final UIResourceDescriptor SHOP_BADGE = new UIResourceDescriptor("shop-badge", false);
                /**
                 * Crate backgrounds come for four rarities, each in an artefact form and a science
                 * form only. No a or b background exists, so these eight keys cover half of the
                 * crate variants.
                 */
                public static final UIResourceDescriptor SHOP_COMMON_ARTEFACT_CRATE_BACKGROUND = new UIResourceDescriptor("shop-common-artefact-crate-background", false);
                public static final UIResourceDescriptor SHOP_COMMON_SCIENCE_CRATE_BACKGROUND = new UIResourceDescriptor("shop-common-science-crate-background", false);
                public static final UIResourceDescriptor SHOP_CONTRACT_BOOSTER_BACKGROUND = new UIResourceDescriptor("shop-contract-booster-background", false);
                public static final UIResourceDescriptor SHOP_CONTRACT_BOOSTER_HEADER = new UIResourceDescriptor("shop-contract-booster-header", false);
                public static final UIResourceDescriptor SHOP_EPIC_ARTEFACT_CRATE_BACKGROUND = new UIResourceDescriptor("shop-epic-artefact-crate-background", false);
                public static final UIResourceDescriptor SHOP_EPIC_SCIENCE_CRATE_BACKGROUND = new UIResourceDescriptor("shop-epic-science-crate-background", false);
                public static final UIResourceDescriptor SHOP_LEGENDARY_ARTEFACT_CRATE_BACKGROUND = new UIResourceDescriptor("shop-legendary-artefact-crate-background", false);
                public static final UIResourceDescriptor SHOP_LEGENDARY_SCIENCE_CRATE_BACKGROUND = new UIResourceDescriptor("shop-legendary-science-crate-background", false);
                public static final UIResourceDescriptor SHOP_RARE_ARTEFACT_CRATE_BACKGROUND = new UIResourceDescriptor("shop-rare-artefact-crate-background", false);
                public static final UIResourceDescriptor SHOP_RARE_SCIENCE_CRATE_BACKGROUND = new UIResourceDescriptor("shop-rare-science-crate-background", false);
                /**
                 * A special-offer key reads shop-special-offer-<colour>-<part>. Green with
                 * left-glow gives shop-special-offer-green-left-glow. Two colour names contain a
                 * hyphen of their own (aqua-blue, dark-blue, and likewise space-grey), so
                 * splitting a key on hyphens does not isolate the colour.
                 */
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_AQUA_BLUE_FOOTER = new UIResourceDescriptor("shop-special-offer-aqua-blue-footer", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_AQUA_BLUE_GRADIENT = new UIResourceDescriptor("shop-special-offer-aqua-blue-gradient", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_AQUA_BLUE_HEADER = new UIResourceDescriptor("shop-special-offer-aqua-blue-header", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_AQUA_BLUE_LEFT_GLOW = new UIResourceDescriptor("shop-special-offer-aqua-blue-left-glow", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_AQUA_BLUE_RIGHT_GLOW = new UIResourceDescriptor("shop-special-offer-aqua-blue-right-glow", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_DARK_BLUE_FOOTER = new UIResourceDescriptor("shop-special-offer-dark-blue-footer", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_DARK_BLUE_GRADIENT = new UIResourceDescriptor("shop-special-offer-dark-blue-gradient", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_DARK_BLUE_HEADER = new UIResourceDescriptor("shop-special-offer-dark-blue-header", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_DARK_BLUE_LEFT_GLOW = new UIResourceDescriptor("shop-special-offer-dark-blue-left-glow", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_DARK_BLUE_RIGHT_GLOW = new UIResourceDescriptor("shop-special-offer-dark-blue-right-glow", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_GREEN_FOOTER = new UIResourceDescriptor("shop-special-offer-green-footer", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_GREEN_GRADIENT = new UIResourceDescriptor("shop-special-offer-green-gradient", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_GREEN_HEADER = new UIResourceDescriptor("shop-special-offer-green-header", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_GREEN_LEFT_GLOW = new UIResourceDescriptor("shop-special-offer-green-left-glow", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_GREEN_RIGHT_GLOW = new UIResourceDescriptor("shop-special-offer-green-right-glow", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_HEADER_PATTERN = new UIResourceDescriptor("shop-special-offer-header-pattern", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_ORANGE_FOOTER = new UIResourceDescriptor("shop-special-offer-orange-footer", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_ORANGE_GRADIENT = new UIResourceDescriptor("shop-special-offer-orange-gradient", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_ORANGE_HEADER = new UIResourceDescriptor("shop-special-offer-orange-header", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_ORANGE_LEFT_GLOW = new UIResourceDescriptor("shop-special-offer-orange-left-glow", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_ORANGE_RIGHT_GLOW = new UIResourceDescriptor("shop-special-offer-orange-right-glow", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_PINK_FOOTER = new UIResourceDescriptor("shop-special-offer-pink-footer", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_PINK_GRADIENT = new UIResourceDescriptor("shop-special-offer-pink-gradient", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_PINK_HEADER = new UIResourceDescriptor("shop-special-offer-pink-header", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_PINK_LEFT_GLOW = new UIResourceDescriptor("shop-special-offer-pink-left-glow", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_PINK_RIGHT_GLOW = new UIResourceDescriptor("shop-special-offer-pink-right-glow", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_PURPLE_FOOTER = new UIResourceDescriptor("shop-special-offer-purple-footer", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_PURPLE_GRADIENT = new UIResourceDescriptor("shop-special-offer-purple-gradient", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_PURPLE_HEADER = new UIResourceDescriptor("shop-special-offer-purple-header", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_PURPLE_LEFT_GLOW = new UIResourceDescriptor("shop-special-offer-purple-left-glow", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_PURPLE_RIGHT_GLOW = new UIResourceDescriptor("shop-special-offer-purple-right-glow", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_RED_FOOTER = new UIResourceDescriptor("shop-special-offer-red-footer", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_RED_GRADIENT = new UIResourceDescriptor("shop-special-offer-red-gradient", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_RED_HEADER = new UIResourceDescriptor("shop-special-offer-red-header", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_RED_LEFT_GLOW = new UIResourceDescriptor("shop-special-offer-red-left-glow", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_RED_RIGHT_GLOW = new UIResourceDescriptor("shop-special-offer-red-right-glow", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_SPACE_GREY_FOOTER = new UIResourceDescriptor("shop-special-offer-space-grey-footer", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_SPACE_GREY_GRADIENT = new UIResourceDescriptor("shop-special-offer-space-grey-gradient", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_SPACE_GREY_HEADER = new UIResourceDescriptor("shop-special-offer-space-grey-header", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_SPACE_GREY_LEFT_GLOW = new UIResourceDescriptor("shop-special-offer-space-grey-left-glow", false);
                public static final UIResourceDescriptor SHOP_SPECIAL_OFFER_SPACE_GREY_RIGHT_GLOW = new UIResourceDescriptor("shop-special-offer-space-grey-right-glow", false);
            }
        }

        /**
         * Only vmaker, scout, occam, mechanic and mechanic-broken have a nested class of part
         * regions. The other seven skeletons are listed here alone. A nested class name is the
         * skeleton key with its first letter upper-cased and "-" replaced by "_":
         * "character-vmaker_skeleton" gives Character_vmaker_skeleton.
         * These fields are public static final and are reached by name. Renaming a field breaks
         * every caller at compile time. Changing only the string keeps callers compiling but
         * changes which resource they look up.
         */
        public static final class Characters {
            /**
             * Twelve skeleton descriptors held directly in Characters, entries 8 to 19 of
             * availableSkeletons, so this class initializes with the outer class. Reading them
             * builds none of the nine part classes below, which build only on a read of their own
             * fields. Aquaponic, bruiser and cadmius have a skeleton field here but no part class.
             */
            public final static UIResourceDescriptor CHARACTER_AQUAPONIC_SKELETON = new UIResourceDescriptor("character-aquaponic_skeleton", false);
            public final static UIResourceDescriptor CHARACTER_BRUISER_SKELETON = new UIResourceDescriptor("character-bruiser_skeleton", false);
            public final static UIResourceDescriptor CHARACTER_CADMIUS_SKELETON = new UIResourceDescriptor("character-cadmius_skeleton", false);
            public final static UIResourceDescriptor CHARACTER_CHIEF_SKELETON = new UIResourceDescriptor("character-chief_skeleton", false);
            /**
             * The droid key keeps 18 joined by a hyphen, character-droid-18_skeleton, and the name
             * rule turns that into DROID_18. Its part class below uses droid-18- with no
             * character- prefix.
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
             * Thirty-eight parts, more than any other character. The bindings key starts with
             * character-vmaker-, all the others with vmaker-. Left and right each have eye parts
             * numbered 1 to 6, and rob-hand keys in back, front and plain forms.
             */
            public static final class Character_vmaker_skeleton {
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
                 * The six eye-part keys per side are numbered 1 to 6 and listed before the plain
                 * eye key, because the declarations follow key string order, where
                 * "vmaker-left-eye-" sorts before "vmaker-left-eye".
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
                public final static UIResourceDescriptor VMAKER_TOOL_HEATED = new UIResourceDescriptor("vmaker-tool-heated", false);
                public final static UIResourceDescriptor VMAKER_TOOL = new UIResourceDescriptor("vmaker-tool", false);
            }

            /**
             * Nine parts, all keyed character-scout-*, the fewest of any character part class.
             */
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
             * Twenty-seven parts. As with vmaker, only the bindings key carries the character-
             * prefix, and the rest start with occam-. Three numbered device keys run from 1 to 3.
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
             * Fifteen parts, all prefixed character-mechanic-. The broken variant below is a
             * separate class whose keys insert broken- after mechanic-. character-mechanic-head
             * here and character-mechanic-broken-head there are distinct, and reading one class
             * does not build the other.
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
             * Twenty parts, all prefixed character-mechanic-broken-. It shares eye, head, hand and
             * leg keys with the plain mechanic. It adds body, three head parts, spirals 1 to 3 and
             * wires 1 and 2, and has no head-light or right-hand-light keys.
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

            /**
             * Twenty-seven parts, all prefixed character-chief-. Five back-hand keys are numbered
             * 1 to 5, and each is declared just after its -light companion. Because they share one
             * class, reading either member of a pair builds both.
             */
            public static final class Character_chief_skeleton {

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
                public static final UIResourceDescriptor CHARACTER_CHIEF_WIES_DOWN = new UIResourceDescriptor("character-chief-wies-down",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_WIRE_RIGHT_1 = new UIResourceDescriptor("character-chief-wire-right-1",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_WIRE_RIGHT_2 = new UIResourceDescriptor("character-chief-wire-right-2",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_WIRE_RIGHT_3 = new UIResourceDescriptor("character-chief-wire-right-3",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_WIRES_BEHIND_LEFT_1 = new UIResourceDescriptor("character-chief-wires-behind-left-1",false);
                public static final UIResourceDescriptor CHARACTER_CHIEF_WIRES_BEHIND_LEFT_2 = new UIResourceDescriptor("character-chief-wires-behind-left-2",false);
            }

            /**
             * Twenty parts prefixed droid-18-, with no character- prefix. Unlike every other
             * character part class, it has no bindings key.
             */
            public static final class Character_droid_18_skeleton {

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

            /**
             * Thirty-five parts. The bindings key starts with character-emmerich-, the rest with
             * emmerich-. Numbered series: flask-cuted-part 1 to 9, back-dred 1 to 3, and
             * front-dred 1 to 6.
             */
            public static final class Character_emmerich_skeleton {

                public static final UIResourceDescriptor CHARACTER_EMMERICH_BINDINGS = new UIResourceDescriptor("character-emmerich-bindings",false);
                public static final UIResourceDescriptor EMMERICH_BACK_DRED_1 = new UIResourceDescriptor("emmerich-back-dred-1",false);
                public static final UIResourceDescriptor EMMERICH_BACK_DRED_2 = new UIResourceDescriptor("emmerich-back-dred-2",false);
                public static final UIResourceDescriptor EMMERICH_BACK_DRED_3 = new UIResourceDescriptor("emmerich-back-dred-3",false);
                public static final UIResourceDescriptor EMMERICH_BIG_FLASK = new UIResourceDescriptor("emmerich-big-flask",false);
                public static final UIResourceDescriptor EMMERICH_EFFECT = new UIResourceDescriptor("emmerich-effect",false);
                public static final UIResourceDescriptor EMMERICH_FLASK_BACK = new UIResourceDescriptor("emmerich-flask-back",false);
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

            /**
             * Thirty-six parts, the second largest character part class after vmaker. The bindings
             * key starts with character-harvey-, most others with harvey-, and one key carries no
             * character name at all.
             */
            public static final class Character_harvey_skeleton {

                public static final UIResourceDescriptor CHARACTER_HARVEY_BINDINGS = new UIResourceDescriptor("character-harvey-bindings",false);
                public static final UIResourceDescriptor HARVEY_BACK_ARM = new UIResourceDescriptor("harvey-back-arm",false);
                public static final UIResourceDescriptor HARVEY_BACK_BAZUK = new UIResourceDescriptor("harvey-back-bazuk",false);
                public static final UIResourceDescriptor HARVEY_BACK_HAND_CONNECTION = new UIResourceDescriptor("harvey-back-hand-connection",false);
                /**
                 * Back-hand finger keys carry two numbers. Series 1 runs from 1-1 to 1-4. Series 2
                 * runs from 2-2 to 2-4, with no 2-1 key, so forming harvey-back-hand-finger-2-1
                 * finds no descriptor. Front-hand fingers use a single number, from 1 to 4.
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
                public static final UIResourceDescriptor HARVEY_FRONT_HAND_FINGER_1 = new UIResourceDescriptor("harvey-front-hand-finger-1",false);
                public static final UIResourceDescriptor HARVEY_FRONT_HAND_FINGER_2 = new UIResourceDescriptor("harvey-front-hand-finger-2",false);
                public static final UIResourceDescriptor HARVEY_FRONT_HAND_FINGER_3 = new UIResourceDescriptor("harvey-front-hand-finger-3",false);
                public static final UIResourceDescriptor HARVEY_FRONT_HAND_FINGER_4 = new UIResourceDescriptor("harvey-front-hand-finger-4",false);
                public static final UIResourceDescriptor HARVEY_FRONT_HAND = new UIResourceDescriptor("harvey-front-hand",false);
                public static final UIResourceDescriptor HARVEY_FRONT_HUD = new UIResourceDescriptor("harvey-front-hud",false);
                public static final UIResourceDescriptor HARVEY_HOLOGRAM_LIGHT = new UIResourceDescriptor("harvey-hologram-light",false);
                public static final UIResourceDescriptor HARVEY_LENS_FLARE = new UIResourceDescriptor("harvey-lens-flare",false);
                public static final UIResourceDescriptor HARVEY_SCREW_PART_1 = new UIResourceDescriptor("harvey-screw-part-1",false);
                public static final UIResourceDescriptor HARVEY_SCREW_PART_2 = new UIResourceDescriptor("harvey-screw-part-2",false);
                public static final UIResourceDescriptor HARVEY_SCREW_PART_3 = new UIResourceDescriptor("harvey-screw-part-3",false);
                public static final UIResourceDescriptor HARVEY_TUBE = new UIResourceDescriptor("harvey-tube",false);
                /**
                 * The key is just mouth-light, with no harvey- prefix, and the name MOUTH_LIGHT
                 * drops it too. It is the one field in Characters whose name does not say which
                 * character it belongs to.
                 */
                public static final UIResourceDescriptor MOUTH_LIGHT = new UIResourceDescriptor("mouth-light",false);
            }
        }

        /**
         * Eight skeleton descriptors, entries 0 to 7 of availableSkeletons. They come first in
         * that list, so this is the first nested class initialized while the outer class
         * initializes. No part classes sit under it.
         */
        public static final class Animation {
            public static final UIResourceDescriptor BOOSTERS_CRAFTING_SKELETON = new UIResourceDescriptor("boosters-crafting_skeleton", false);
            public static final UIResourceDescriptor CONTRACT_REWARD_COLLECT_SKELETON = new UIResourceDescriptor("contract-reward-collect_skeleton", false);
            public static final UIResourceDescriptor EXPORTER_BOT_SKELETON = new UIResourceDescriptor("exporter-bot_skeleton", false);
            public static final UIResourceDescriptor LEVEL_UP_SKELETON = new UIResourceDescriptor("level-up_skeleton", false);
            public static final UIResourceDescriptor PUZZLE_SOLVED_REWARD_SKELETON = new UIResourceDescriptor("puzzle-solved-reward_skeleton", false);
            public static final UIResourceDescriptor RESEARCH_REWARD_COLLECT_SKELETON = new UIResourceDescriptor("research-reward-collect_skeleton", false);
            public static final UIResourceDescriptor TRANSPORTER_SKELETON = new UIResourceDescriptor("transporter_skeleton", false);
            public static final UIResourceDescriptor UNDERWELL_FLASHER_SKELETON = new UIResourceDescriptor("underwell-flasher_skeleton", false);
        }
    }
}
