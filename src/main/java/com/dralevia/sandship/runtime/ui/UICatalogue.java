package com.dralevia.sandship.runtime.ui;

import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

/**
 * Static catalogue of UI resource descriptors, grouped by nested class. Each descriptor is built
 * once, when its nested class is first initialized. Every use of a constant therefore yields the
 * same instance, and identity comparison between constants holds.
 */
public class UICatalogue {

    /**
     * Building this array initializes every nested class it names, so their descriptors exist
     * before the array is filled. An initializer in one of those classes that reads
     * availableSkeletons would run while this class is still initializing and see null. Those
     * initializers must therefore not touch this class's static fields.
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
     * Returns the shared array itself, not a copy. A write into it changes the list for every
     * later caller, so callers must only read it. It is never empty, and entries keep the order
     * written above.
     */
    public static UIResourceDescriptor[] getAvailableSkeletons () {
        return availableSkeletons;
    }

    public static final class Regions {

        public static final class Ship_ui {

            public static final class Ship_ui_initial_holographic {

                /**
                 * The second constructor argument varies from entry to entry even within this
                 * group. Set it for each new entry rather than copying a neighbour's value.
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

        public static final class Shop {

            public static final class Shop_credit_icons {

                /**
                 * Credit packs are numbered from 0 to 6, while the gem packs below run from 1 to
                 * 6. Code that maps a pack number to one of these fields cannot assume the same
                 * base for both groups.
                 */
                public static final UIResourceDescriptor SHOP_CREDIT_PACK_0     = new UIResourceDescriptor("shop-credit-pack-0", false);
                public static final UIResourceDescriptor SHOP_CREDIT_PACK_1     = new UIResourceDescriptor("shop-credit-pack-1", false);
                public static final UIResourceDescriptor SHOP_CREDIT_PACK_2     = new UIResourceDescriptor("shop-credit-pack-2", false);
                public static final UIResourceDescriptor SHOP_CREDIT_PACK_3     = new UIResourceDescriptor("shop-credit-pack-3", false);
                public static final UIResourceDescriptor SHOP_CREDIT_PACK_4     = new UIResourceDescriptor("shop-credit-pack-4", false);
                public static final UIResourceDescriptor SHOP_CREDIT_PACK_5     = new UIResourceDescriptor("shop-credit-pack-5", false);
                public static final UIResourceDescriptor SHOP_CREDIT_PACK_6     = new UIResourceDescriptor("shop-credit-pack-6", false);
            }

            public static final class Shop_gem_icons {

                public static final UIResourceDescriptor SHOP_GEM_PACK_1        = new UIResourceDescriptor("shop-gem-pack-1", false);
                public static final UIResourceDescriptor SHOP_GEM_PACK_2        = new UIResourceDescriptor("shop-gem-pack-2", false);
                public static final UIResourceDescriptor SHOP_GEM_PACK_3        = new UIResourceDescriptor("shop-gem-pack-3", false);
                public static final UIResourceDescriptor SHOP_GEM_PACK_4        = new UIResourceDescriptor("shop-gem-pack-4", false);
                public static final UIResourceDescriptor SHOP_GEM_PACK_5        = new UIResourceDescriptor("shop-gem-pack-5", false);
                public static final UIResourceDescriptor SHOP_GEM_PACK_6        = new UIResourceDescriptor("shop-gem-pack-6", false);
            }

            public static final class Contract_boosters {

                public static final UIResourceDescriptor SHOP_CONTRACT_BOOSTER_GENEROUS      = new UIResourceDescriptor("shop-contract-booster-generous", false);
                public static final UIResourceDescriptor SHOP_CONTRACT_BOOSTER_NORMAL        = new UIResourceDescriptor("shop-contract-booster-normal", false);
                public static final UIResourceDescriptor SHOP_CONTRACT_BOOSTER_QUICK         = new UIResourceDescriptor("shop-contract-booster-quick", false);
                public static final UIResourceDescriptor SHOP_CONTRACT_BOOSTER_TRANSPORTER   = new UIResourceDescriptor("shop-contract-booster-transporter", false);
                public static final UIResourceDescriptor SHOP_CONTRACT_BOOSTER_UNMATCHED     = new UIResourceDescriptor("shop-contract-booster-unmatched", false);
            }
        }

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

        public static final class Missing {

            /**
             * MISSING_NP and MISSING differ in both key and flag. They are two separate
             * descriptors and cannot stand in for each other.
             */
            public static final UIResourceDescriptor MISSING_NP = new UIResourceDescriptor("missing-np", true);
            public static final UIResourceDescriptor MISSING    = new UIResourceDescriptor("missing",    false);

            public static final class Missing_anim_animation {

                /**
                 * The key puts an underscore before the trailing index ("missing-anim_0"), not a
                 * hyphen. Renaming the field is free, but the string must stay as written.
                 */
                public static final UIResourceDescriptor MISSING_ANIM_0  = new UIResourceDescriptor("missing-anim_0", false);
            }
        }

        public static final class Tutorial {

            /**
             * Keys here are padded with spaces for alignment only. The padding sits outside the
             * string literals, so it does not change any key.
             */
            public static final UIResourceDescriptor TUTORIAL_ARROW                         = new UIResourceDescriptor("tutorial-arrow",                        false);
            public static final UIResourceDescriptor TUTORIAL_CHARACTER_MAIN_BLACK_BG_LEFT  = new UIResourceDescriptor("tutorial-character-main-black-bg-left", false);
            public static final UIResourceDescriptor TUTORIAL_CHARACTER_MAIN_BLACK_BG_RIGHT = new UIResourceDescriptor("tutorial-character-main-black-bg-right",false);
            public static final UIResourceDescriptor TUTORIAL_CONSTRAINT_HIGHLIGHT_CIRCLE   = new UIResourceDescriptor("tutorial-constraint-highlight-circle",  false);
            public static final UIResourceDescriptor TUTORIAL_CONSTRAINT_HIGHLIGHT_SQUARE   = new UIResourceDescriptor("tutorial-constraint-highlight-square",  true);
            public static final UIResourceDescriptor TUTORIAL_HAND                          = new UIResourceDescriptor("tutorial-hand",                         false);
        }

        public static final class Crateunlocks {

            /**
             * The skeleton list above holds this same instance, because it reads this field when
             * it is built. Changing the descriptor here also changes that list. The key ends in
             * "_skeleton" with an underscore, unlike the hyphenated keys around it. The string,
             * not the field name, is what the descriptor carries, so keep it exact.
             */
            public static final UIResourceDescriptor CRATE_UNDER_DEVICE_SKELETON = new UIResourceDescriptor("crate-under-device_skeleton", false);
        }
    }
}
