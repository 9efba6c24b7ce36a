package com.dralevia.sandship.runtime.ui;

import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

/**
 * Holds fixed UI resource descriptors, grouped by nested class. The only state is static final
 * fields, and none is ever reassigned.
 */
public class UICatalogue {

    /**
     * Callers reach an entry through the full nested path, e.g.
     * UICatalogue.Regions.Coreui.Devices.DEVICE_ICON_UI_BELT. Renaming or moving any nested class
     * breaks every such reference at compile time.
     */
    public final static class Regions {
        public final static class Coreui {
            /**
             * Java initializes each nested class separately on first use. Touching Devices builds
             * its 86 descriptors without building the 20 in Building_icons or the 6 in Icons.
             * Every entry in this file passes false as the second constructor argument.
             */
            public final static class Devices {
                /**
                 * The descriptor carries the string literal, not the field name. The usual mapping
                 * lowercases the field name and turns underscores into hyphens, so
                 * DEVICE_ICON_UI_BELT gives "device-icon-ui-belt". Renaming a field leaves the
                 * requested name unchanged, while editing the string changes which resource is
                 * requested, so the two are edited together.
                 */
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
                /**
                 * Numeric suffixes follow the same mapping. OBSTACLE_1 gives "obstacle-1", and
                 * THUMPER_LVL1 gives "thumper-lvl1" because the field has no underscore between
                 * LVL and the digit.
                 */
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
                public final static UIResourceDescriptor DEVICE_ICON_UI_SUBSTANCE_CAPACITOR = new UIResourceDescriptor("device-icon-ui-substance-capacitor", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_SUBSTANCE = new UIResourceDescriptor("device-icon-ui-substance", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_THROWER = new UIResourceDescriptor("device-icon-ui-thrower", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_THUMPER_LVL1 = new UIResourceDescriptor("device-icon-ui-thumper-lvl1", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_THUMPER_LVL2 = new UIResourceDescriptor("device-icon-ui-thumper-lvl2", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_THUMPER_LVL3 = new UIResourceDescriptor("device-icon-ui-thumper-lvl3", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_CELEGEM = new UIResourceDescriptor("device-icon-ui-trophy-celegem", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_TROPHY_CHALLENGE_ORB = new UIResourceDescriptor("device-icon-ui-trophy-challenge-orb", false);
                /**
                 * Here the mapping is not a plain lowercase. The Roman numeral stays uppercase, so
                 * EGG_BASKET_I gives "egg-basket-I" and EGG_BASKET_III gives "egg-basket-III".
                 * Rebuilding these strings by lowercasing the field names would produce different
                 * names.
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
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERWELLPIT_ROCKET_TURRET_LVL1 = new UIResourceDescriptor("device-icon-ui-underwellpit-rocket-turret-lvl1", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERWELLPIT_ROCKET_TURRET_LVL2 = new UIResourceDescriptor("device-icon-ui-underwellpit-rocket-turret-lvl2", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERWELLPIT_ROCKET_TURRET_LVL3 = new UIResourceDescriptor("device-icon-ui-underwellpit-rocket-turret-lvl3", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERWELLPIT_TURRET_GUN_LVL2 = new UIResourceDescriptor("device-icon-ui-underwellpit-turret-gun-lvl2", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERWELLPIT_TURRET_GUN_LVL3 = new UIResourceDescriptor("device-icon-ui-underwellpit-turret-gun-lvl3", false);
                /**
                 * The unsuffixed TURRET_GUN is its own string,
                 * "device-icon-ui-underwellpit-turret-gun". It is a separate entry from the LVL2
                 * and LVL3 ones, not an alias of either.
                 */
                public final static UIResourceDescriptor DEVICE_ICON_UI_UNDERWELLPIT_TURRET_GUN = new UIResourceDescriptor("device-icon-ui-underwellpit-turret-gun", false);
                public final static UIResourceDescriptor DEVICE_ICON_UI_WALL_STEEL = new UIResourceDescriptor("device-icon-ui-wall-steel", false);
            }

            /**
             * The class name keeps its underscore and mixed case, so callers must write
             * Building_icons exactly. These strings start with "building-icon-" and have no "ui"
             * segment, unlike the Devices strings.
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

            public final static class Icons {
                /**
                 * Both the field and the string read "iu", not "ui". A search for "icon-ui-" or
                 * ICON_UI_ will not find this entry.
                 */
                public final static UIResourceDescriptor ICON_IU_SHOP_CREDIT = new UIResourceDescriptor("icon-iu-shop-credit", false);
                public final static UIResourceDescriptor ICON_QUEST_MATERIAL_CAPACITY = new UIResourceDescriptor("icon-quest-material-capacity", false);
                public final static UIResourceDescriptor ICON_RESEARCH_BLUEPRINTS = new UIResourceDescriptor("icon-research-blueprints", false);
                public final static UIResourceDescriptor ICON_RESEARCH_INTRANSIT_CAPACITY = new UIResourceDescriptor("icon-research-intransit-capacity", false);
                /**
                 * "resourcewidget" is one hyphen-free segment in the string, matching the single
                 * RESOURCEWIDGET token in the field name.
                 */
                public final static UIResourceDescriptor ICON_RESOURCEWIDGET_CREDIT = new UIResourceDescriptor("icon-resourcewidget-credit", false);
                public final static UIResourceDescriptor ICON_RESOURCEWIDGET_ENERGY = new UIResourceDescriptor("icon-resourcewidget-energy", false);
            }

        }

    }


}
