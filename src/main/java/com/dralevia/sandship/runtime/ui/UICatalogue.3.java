package com.dralevia.sandship.runtime.ui;

import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

/**
 * Nested groups of UI resource descriptors for core UI icons, boosters and materials.
 */
public class UICatalogue {


    /**
     * Every nested class here only holds static constants and is never instantiated. Java
     * initializes each nested class on first access to one of its fields, so reading one group
     * creates only that group's descriptors. Each constant is a single shared instance, so every
     * reader gets the same descriptor object.
     */
    public static final class Regions {

        /**
         * This holds every group in this file. None of them depend on each other, so each can be
         * reordered or extended on its own.
         */
        public static final class Coreui {

            /**
             * Ids in this group all start with "ui-boosters-". Each constant name is its id
             * upper-cased, with hyphens turned into underscores. All entries pass false. Entries
             * are listed alphabetically by id, with one twist: an id that extends another id comes
             * before the shorter one.
             */
            public static final class Boosters {
                public static final UIResourceDescriptor UI_BOOSTERS_BASIC_LOVETIMIZER = new UIResourceDescriptor("ui-boosters-basic-lovetimizer", false);

                public static final UIResourceDescriptor UI_BOOSTERS_BASIC_OPTIMIZER = new UIResourceDescriptor("ui-boosters-basic-optimizer", false);

                public static final UIResourceDescriptor UI_BOOSTERS_BASIC_PRODUCTIVITY = new UIResourceDescriptor("ui-boosters-basic-productivity", false);

                public static final UIResourceDescriptor UI_BOOSTERS_BELT_LUBRICATION = new UIResourceDescriptor("ui-boosters-belt-lubrication", false);

                public static final UIResourceDescriptor UI_BOOSTERS_BLOSSOM_NIGHT = new UIResourceDescriptor("ui-boosters-blossom-night", false);

                /**
                 * Listed before UI_BOOSTERS_BUTTERFLY because of the ordering rule above:
                 * "butterfly-trace" extends "butterfly", so it comes first.
                 */
                public static final UIResourceDescriptor UI_BOOSTERS_BUTTERFLY_TRACE = new UIResourceDescriptor("ui-boosters-butterfly-trace", false);

                public static final UIResourceDescriptor UI_BOOSTERS_BUTTERFLY = new UIResourceDescriptor("ui-boosters-butterfly", false);

                public static final UIResourceDescriptor UI_BOOSTERS_CASIMIR_EFFECT = new UIResourceDescriptor("ui-boosters-casimir-effect", false);

                public static final UIResourceDescriptor UI_BOOSTERS_CHEMISTRY_OPTIMIZER = new UIResourceDescriptor("ui-boosters-chemistry-optimizer", false);

                public static final UIResourceDescriptor UI_BOOSTERS_CLIMATE_CONTROL = new UIResourceDescriptor("ui-boosters-climate-control", false);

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

                public static final UIResourceDescriptor UI_BOOSTERS_TRANSPORTER_ONE = new UIResourceDescriptor("ui-boosters-transporter-one", false);

                public static final UIResourceDescriptor UI_BOOSTERS_TRANSPORTER_TWO = new UIResourceDescriptor("ui-boosters-transporter-two", false);

                public static final UIResourceDescriptor UI_BOOSTERS_TRI_LAXIAN_COMPOSITE = new UIResourceDescriptor("ui-boosters-tri-laxian-composite", false);

                public static final UIResourceDescriptor UI_BOOSTERS_TRI_LAXIAN_TRADE_SECRET = new UIResourceDescriptor("ui-boosters-tri-laxian-trade-secret", false);

                public static final UIResourceDescriptor UI_BOOSTERS_V_MAKER_KIT = new UIResourceDescriptor("ui-boosters-v-maker-kit", false);

            }

            /**
             * The group name is plural, but the ids use the singular prefix "ui-material-" and the
             * constants use UI_MATERIAL_. The descriptor only receives the string, so renaming a
             * constant alone changes nothing it sees. The listing follows the same rule as the
             * booster group. For example, "argon-tank" comes before "argon", and
             * "aluminium-piston-cylinder" and "aluminium-piston-trunk" come before
             * "aluminium-piston".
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

                public static final UIResourceDescriptor UI_MATERIAL_CHAINS = new UIResourceDescriptor("ui-material-chains", false);

                public static final UIResourceDescriptor UI_MATERIAL_CHLORINE_TANK = new UIResourceDescriptor("ui-material-chlorine-tank", false);

                public static final UIResourceDescriptor UI_MATERIAL_CHLORINE = new UIResourceDescriptor("ui-material-chlorine", false);

                public static final UIResourceDescriptor UI_MATERIAL_CHOCOLATE_CHUNK = new UIResourceDescriptor("ui-material-chocolate-chunk", false);

                public static final UIResourceDescriptor UI_MATERIAL_CHOCOLATE_EGG = new UIResourceDescriptor("ui-material-chocolate-egg", false);

                public static final UIResourceDescriptor UI_MATERIAL_CHOCOLOATE_EGG_BASKET = new UIResourceDescriptor("ui-material-chocoloate-egg-basket", false);

                public static final UIResourceDescriptor UI_MATERIAL_CIRCUIT = new UIResourceDescriptor("ui-material-circuit", false);

                public static final UIResourceDescriptor UI_MATERIAL_COAL_ORE = new UIResourceDescriptor("ui-material-coal-ore", false);

                public static final UIResourceDescriptor UI_MATERIAL_COCOA_BUTTER = new UIResourceDescriptor("ui-material-cocoa-butter", false);

            }

            /**
             * Each of the four rarity tiers (common, rare, epic, legendary) has four variants: a,
             * b, artefact and science. Adding a tier therefore means four new entries.
             * CHEST_ICON_INK is the only entry without a tier. By id order it falls between the
             * epic and legendary entries.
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
             * There are only two entries. The digit belongs to the id itself, so "camp-0-end" and
             * "camp-1-start" are separate resources and not a numbered range.
             */
            public static final class Camp_icons {
                public static final UIResourceDescriptor CAMP_0_END = new UIResourceDescriptor("camp-0-end", false);

                public static final UIResourceDescriptor CAMP_1_START = new UIResourceDescriptor("camp-1-start", false);

            }

            /**
             * This is the only group whose descriptors pass true as the second argument; every
             * other group passes false throughout. Each rarity (common, rare, epic, legendary) has
             * a back and a front entry, both true. An entry copied from another group carries
             * false and would differ from the rest of this group.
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
             * Numbered badges run from 1 to 8, with no badge 0. GUILD_BADGE_DEFAULT is a separate,
             * unnumbered entry, and it is listed last because its id sorts after the digits.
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
             * This group mixes colour-named entries with entries named after items. They are
             * listed alphabetically by id, and all pass false.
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
             * Entries run from 1 to 10 and are listed in text order, so PLAYER_BADGE_10 sits
             * between PLAYER_BADGE_1 and PLAYER_BADGE_2. Unlike the guild group, there is no
             * default entry here. Adding badge 11 would place it after PLAYER_BADGE_10 and before
             * PLAYER_BADGE_2.
             */
            public static final class Player_badge_icons {
                public static final UIResourceDescriptor PLAYER_BADGE_1 = new UIResourceDescriptor("player-badge-1", false);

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
        }
    }
}
