/*
 * Gives each sub-quest type an evaluator class, a set of default values and a translation key
 * built from the constant's own name, plus four static checks that sort the types into groups. The
 * groups overlap: HAVE_RESOURCES and GAIN_RESOURCES pass both resource checks, and HAVE_RESOURCES,
 * DO_X_CONTRACTS, OPEN_X_CHESTS and CRAFT_X_BOOSTERS also pass the navigation check. So a caller
 * that tests the checks one after another must order them with that in mind.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.AbstractSubQuestType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeAchieveThroughput;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeBeLevel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeBeShipLevel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeColorBuilding;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeCraftBoosters;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeDoContracts;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeDoPuzzleByName;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeDoPuzzles;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeEndChapter;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeGainResources;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeHaveCredits;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeHaveDecorations;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeHaveResources;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeLearn;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeMaterialUpgrade;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeOpenChests;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypePlaceBuilding;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeURLClick;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeUpgradeBuilding;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeUseBooster;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeUseDevice;
import com.dralevia.sandship.runtime.internationalization.I18NTag;

/**
 * Each sub-quest type names the class that builds its progress (see QuestTypeCachedFactory) and
 * the default values of its description's placeholders. DUMMY has no progress.
 */
public enum SubQuestTypeEnum {
	/**
	 * The trailing values become defaultParms in the order given, so HAVE_RESOURCES gets {0, ""},
	 * an Integer then a String. A constant such as BE_LEVEL gets a one-element array.
	 */
	HAVE_RESOURCES(SubQuestTypeHaveResources.class, 0, ""),
	GAIN_RESOURCES(SubQuestTypeGainResources.class, 0, ""),
	BE_LEVEL(SubQuestTypeBeLevel.class, 0),
	DO_X_CONTRACTS(SubQuestTypeDoContracts.class, 0),
	OPEN_X_CHESTS(SubQuestTypeOpenChests.class, 0),
	ACHIEVE_THROUGHPUT(SubQuestTypeAchieveThroughput.class, 0, ""),
	BE_SHIP_LEVEL(SubQuestTypeBeShipLevel.class, 0),
	HAVE_X_CREDITS(SubQuestTypeHaveCredits.class, 0),
	LEARN_X(SubQuestTypeLearn.class, ""),
	USE_X_BOOSTER(SubQuestTypeUseBooster.class, ""),
	HAVE_X_DECORATIONS(SubQuestTypeHaveDecorations.class, 0, ""),
	USE_X_DEVICE(SubQuestTypeUseDevice.class, ""),
	UPGRADE_BUILDING(SubQuestTypeUpgradeBuilding.class, 0, ""),
	MATERIAL_CAP_UPGRADE(SubQuestTypeMaterialUpgrade.class, ""),
	PLACE_BUILDING(SubQuestTypePlaceBuilding.class, ""),
	/**
	 * Java binds the null to the Class parameter and passes no varargs. DUMMY therefore has an
	 * empty defaultParms array, and getSubQuestTypeClass returns null for it, so any code that
	 * instantiates from the class needs a null check here.
	 */
	DUMMY(null),
	DO_X_PUZZLES(SubQuestTypeDoPuzzles.class, 0),
	DO_PUZZLE_BY_NAME(SubQuestTypeDoPuzzleByName.class, ""),
	CRAFT_X_BOOSTERS(SubQuestTypeCraftBoosters.class, 0, ""),
	COLOR_BUILDING(SubQuestTypeColorBuilding.class, 0),
	END_CHAPTER(SubQuestTypeEndChapter.class, ""),
	URL_CLICK(SubQuestTypeURLClick.class, "");

	private final Class<? extends AbstractSubQuestType> subQuestTypeClass;
	/**
	 * The getter hands out this same array, so anything a caller writes into it changes the
	 * defaults of the constant for every later use.
	 */
	private final Object[] defaultParms;
	private final I18NTag text;

	SubQuestTypeEnum(Class<? extends AbstractSubQuestType> subQuestTypeClass, Object... defaultParms) {
		this.subQuestTypeClass = subQuestTypeClass;
		this.defaultParms = defaultParms;
		// The key is built once per constant, for example "SUBQUEST_TYPE_BE_LEVEL" for BE_LEVEL.
		// The lambda captures this final local, so the tag's single method returns the same string
		// on every call.
		final String tag = "SUBQUEST_TYPE_" + name();
		this.text = () -> tag;
	}

	public Class<? extends AbstractSubQuestType> getSubQuestTypeClass() {
		return subQuestTypeClass;
	}

	public Object[] getDefaultParms() {
		return defaultParms;
	}

	public I18NTag getText() {
		return text;
	}

	/**
	 * Types whose progress is an amount of one resource the player holds or gains (coins for
	 * HAVE_X_CREDITS).
	 */
	public static boolean isResourceProgressType(SubQuestTypeEnum type) {
		// HAVE_X_CREDITS belongs here but not to isComponentIDResourceProgressType, since its
		// default values hold only an amount and no item.
		return type == HAVE_RESOURCES || type == GAIN_RESOURCES || type == HAVE_X_CREDITS;
	}

	/**
	 * Types that name an item and the amount of it (a ComponentIdParam and an IntegerParam).
	 */
	public static boolean isComponentIDResourceProgressType(SubQuestTypeEnum type) {
		return type == HAVE_RESOURCES || type == GAIN_RESOURCES;
	}

	/**
	 * Types that count actions with a GainProgressInteger, not tied to a held resource.
	 */
	public static boolean isGeneralProgressType(SubQuestTypeEnum type) {
		// Disjoint from both resource checks: no type listed here passes isResourceProgressType,
		// so the two groups can be tested in either order.
		return type == DO_X_CONTRACTS || type == OPEN_X_CHESTS || type == DO_X_PUZZLES
				|| type == PLACE_BUILDING || type == USE_X_DEVICE || type == CRAFT_X_BOOSTERS;
	}

	/**
	 * Types whose row gets a button that leads to where the sub-quest is progressed.
	 */
	public static boolean isNaviagatableType(SubQuestTypeEnum type) {
		// A switch on an enum throws NullPointerException for a null type, while the == chains
		// above simply return false for null. The cases fall through to one return true, so a new
		// type counts as navigable only once it is listed here.
		switch (type) {
			case LEARN_X:
			case DO_X_CONTRACTS:
			case OPEN_X_CHESTS:
			case UPGRADE_BUILDING:
			case MATERIAL_CAP_UPGRADE:
			case HAVE_RESOURCES:
			case CRAFT_X_BOOSTERS:
			case COLOR_BUILDING:
			case BE_SHIP_LEVEL:
				return true;
			default:
				return false;
		}
	}
}
