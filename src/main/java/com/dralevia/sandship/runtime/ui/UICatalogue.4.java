package com.dralevia.sandship.runtime.ui;

import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

/**
 * Each constant wraps one string key and a boolean, and every descriptor in this file passes
 * false. The Java name repeats the key in upper case with hyphens turned into underscores, so
 * "ui-material-jar-glass" becomes UI_MATERIAL_JAR_GLASS. Only the string reaches
 * UIResourceDescriptor; the field name exists for code, so renaming one without the other breaks
 * that pattern.
 */
public class UICatalogue {

	/**
	 * Each nested class is a separate Java class with its own static initialisation, so using a
	 * constant from Gas creates the Gas descriptors but not those in Jar or Artefacts.
	 */
	public static final class Regions {
		public static final class Coreui {
			public static final class Materials {
				/**
				 * This class holds no members, so code can name the class but cannot reach any
				 * descriptor through it.
				 */
				public static final class Lore_items { }

				/**
				 * Within a group, a key that has a longer form sharing its prefix comes after
				 * those longer forms, as "ui-material-jar" follows "ui-material-jar-perfume".
				 * Fields initialise in declaration order when the class is first used.
				 */
				public static final class Jar {
					public static final UIResourceDescriptor UI_MATERIAL_JAR_GLASS = new UIResourceDescriptor("ui-material-jar-glass", false);
					public static final UIResourceDescriptor UI_MATERIAL_JAR_LIQUID = new UIResourceDescriptor("ui-material-jar-liquid", false);
					public static final UIResourceDescriptor UI_MATERIAL_JAR_PERFUME = new UIResourceDescriptor("ui-material-jar-perfume", false);
					public static final UIResourceDescriptor UI_MATERIAL_JAR = new UIResourceDescriptor("ui-material-jar", false);
				}

				public static final class Ink_drop {
					/**
					 * This class has the same name as Materials.Lore_items but is a different
					 * class, and it is also empty.
					 */
					public static final class Lore_items { }

					/**
					 * The keys here start with "ui-material-ink", not with the class name
					 * Ink_drop, so the key cannot be built from the class path.
					 */
					public static final UIResourceDescriptor UI_MATERIAL_INK_LIGHT = new UIResourceDescriptor("ui-material-ink-light", false);
					public static final UIResourceDescriptor UI_MATERIAL_INK_MAIN_PART = new UIResourceDescriptor("ui-material-ink-main-part", false);
				}

				/**
				 * UI_MATERIAL_GAS_STEAM here and UI_MATERIAL_WATER_STEAM in Materials use
				 * different keys and stay two separate descriptors.
				 */
				public static final class Gas {
					public static final UIResourceDescriptor UI_MATERIAL_GAS_HYDROGEN = new UIResourceDescriptor("ui-material-gas-hydrogen", false);
					public static final UIResourceDescriptor UI_MATERIAL_GAS_NITROGEN = new UIResourceDescriptor("ui-material-gas-nitrogen", false);
					public static final UIResourceDescriptor UI_MATERIAL_GAS_OXYGEN = new UIResourceDescriptor("ui-material-gas-oxygen", false);
					public static final UIResourceDescriptor UI_MATERIAL_GAS_STEAM = new UIResourceDescriptor("ui-material-gas-steam", false);
					public static final UIResourceDescriptor UI_MATERIAL_GAS = new UIResourceDescriptor("ui-material-gas", false);
				}

				public static final class Flower {
					public static final UIResourceDescriptor UI_MATERIAL_FLOWER_BASE = new UIResourceDescriptor("ui-material-flower-base", false);
					public static final UIResourceDescriptor UI_MATERIAL_FLOWER_TINT_PART = new UIResourceDescriptor("ui-material-flower-tint-part", false);
				}

				/**
				 * The class is Barrel but every key carries "steel-barrel", another case where the
				 * key prefix does not follow the nesting.
				 */
				public static final class Barrel {
					public static final UIResourceDescriptor UI_MATERIAL_STEEL_BARREL_LIQUID = new UIResourceDescriptor("ui-material-steel-barrel-liquid", false);
					public static final UIResourceDescriptor UI_MATERIAL_STEEL_BARREL_TOP_DARK = new UIResourceDescriptor("ui-material-steel-barrel-top-dark", false);
					public static final UIResourceDescriptor UI_MATERIAL_STEEL_BARREL_TOP_LIGHT = new UIResourceDescriptor("ui-material-steel-barrel-top-light", false);
					public static final UIResourceDescriptor UI_MATERIAL_STEEL_BARREL = new UIResourceDescriptor("ui-material-steel-barrel", false);
				}

				/**
				 * Four colours times four shapes give 16 descriptors. Each key begins with
				 * "collectable-datastick-ui-" rather than "ui-material-", even though the group
				 * sits under Materials. A new colour needs all four shapes to keep the grid
				 * complete.
				 */
				public static final class Datasticks {
					/**
					 * Constants follow the key's alphabetical order by colour, then by shape:
					 * circle, pentatope, square, triangle.
					 */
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
				 * This group holds 31 descriptors. Their keys start with
				 * "collectable-artefact-ui-" and follow alphabetical order, with each name kept
				 * exactly as its key spells it.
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
					/**
					 * The tile entries sort by the spelled word, so five, four, one, three, two.
					 * Code that needs numeric order cannot rely on declaration order here.
					 */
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
				 * Descriptors declared directly on Materials have no subgroup class. They
				 * initialise the first time Materials itself is used, separately from the nested
				 * groups above.
				 */
				public static final UIResourceDescriptor UI_MATERIAL_PLASTIC_TUBE = new UIResourceDescriptor("ui-material-plastic-tube", false);
				public static final UIResourceDescriptor UI_MATERIAL_POWDER_BLACK = new UIResourceDescriptor("ui-material-powder-black", false);
				public static final UIResourceDescriptor UI_MATERIAL_POWDER_BLUE = new UIResourceDescriptor("ui-material-powder-blue", false);
				public static final UIResourceDescriptor UI_MATERIAL_POWDER_RED = new UIResourceDescriptor("ui-material-powder-red", false);
				public static final UIResourceDescriptor UI_MATERIAL_POWDER_WHITE = new UIResourceDescriptor("ui-material-powder-white", false);
				public static final UIResourceDescriptor UI_MATERIAL_POWDER_YELLOW = new UIResourceDescriptor("ui-material-powder-yellow", false);
				public static final UIResourceDescriptor UI_MATERIAL_POWER_BANK = new UIResourceDescriptor("ui-material-power-bank", false);
				/**
				 * "ui-material-print-tile-group" comes before "ui-material-print-tile", the same
				 * longer-first order used in Jar and Barrel.
				 */
				public static final UIResourceDescriptor UI_MATERIAL_PRINT_TILE_GROUP = new UIResourceDescriptor("ui-material-print-tile-group", false);
				public static final UIResourceDescriptor UI_MATERIAL_PRINT_TILE = new UIResourceDescriptor("ui-material-print-tile", false);
				public static final UIResourceDescriptor UI_MATERIAL_PROPANE_TANK = new UIResourceDescriptor("ui-material-propane-tank", false);
				public static final UIResourceDescriptor UI_MATERIAL_PROPELLER = new UIResourceDescriptor("ui-material-propeller", false);
				/**
				 * The drop and base forms of an item are distinct keys, so each needs its own
				 * constant; the same holds for the sulfuric acid, water and scrap pairs below.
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
				/**
				 * This key ends in "tank-group" and is separate from the propane and water tank
				 * descriptors; no constant here groups them.
				 */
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
				/**
				 * "ui-material-water" comes after its drop, steam and tank forms, keeping the
				 * longer-first order within this list.
				 */
				public static final UIResourceDescriptor UI_MATERIAL_WATER = new UIResourceDescriptor("ui-material-water", false);
				public static final UIResourceDescriptor UI_MATERIAL_WIRE_BASKET = new UIResourceDescriptor("ui-material-wire-basket", false);
				public static final UIResourceDescriptor UI_MATERIAL_WOOD = new UIResourceDescriptor("ui-material-wood", false);
				public static final UIResourceDescriptor UI_MATERIAL_ZAYERN = new UIResourceDescriptor("ui-material-zayern", false);
			}
		}
	}
}
