/*
 * Maps short character names to their skeleton UI descriptors, and maps each descriptor to a mouth
 * bone name, a voice event key and a localized name key, all filled once in the static
 * initializer. Callers first turn a name into a descriptor with stringToResource, then use that
 * descriptor for the other lookups. stringToResource, getBoneName and getAudioKey throw
 * GdxRuntimeException on an unknown key, while getName does not, and it also remembers the
 * InternationalString it builds for each descriptor.
 */
package com.dralevia.sandship.runtime.resources;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 * Utility to get the correlating arguments for a character resource from its name
 */
public final class CharacterResourceUtil {
	/**
	 * Keys are the exact lowercase, hyphenated names passed to stringToResource, such as
	 * "droid-18" or "mechanic-broken".
	 */
	private static ObjectMap<String, UIResourceDescriptor> nameToResourceMap = new ObjectMap<>();
	private static ObjectMap<UIResourceDescriptor, String> characterMouthBoneNames = new ObjectMap<>();
	private static ObjectMap<UIResourceDescriptor, I18NKeys> characterToTagMap = new ObjectMap<>();
	private static ObjectMap<UIResourceDescriptor, Long> characterVoiceMap = new ObjectMap<>();

	static {
		// Each character registered here must also be put in the other three maps under the same
		// descriptor; otherwise getBoneName and getAudioKey throw for it and getName passes on a
		// null key.
		UIResourceDescriptor characterHarvey = UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON;
		nameToResourceMap.put("harvey", characterHarvey);

		UIResourceDescriptor characterCadmius = UICatalogue.Regions.Characters.CHARACTER_CADMIUS_SKELETON;
		nameToResourceMap.put("cadmius", characterCadmius);

		UIResourceDescriptor characterDroid18 = UICatalogue.Regions.Characters.CHARACTER_DROID_18_SKELETON;
		nameToResourceMap.put("droid-18", characterDroid18);

		UIResourceDescriptor characterEmmerich = UICatalogue.Regions.Characters.CHARACTER_EMMERICH_SKELETON;
		nameToResourceMap.put("emmerich", characterEmmerich);

		UIResourceDescriptor characterOccam = UICatalogue.Regions.Characters.CHARACTER_OCCAM_SKELETON;
		nameToResourceMap.put("occam", characterOccam);

		UIResourceDescriptor characterVmaker = UICatalogue.Regions.Characters.CHARACTER_VMAKER_SKELETON;
		nameToResourceMap.put("vmaker", characterVmaker);

		UIResourceDescriptor characterBruiser = UICatalogue.Regions.Characters.CHARACTER_BRUISER_SKELETON;
		nameToResourceMap.put("bruiser", characterBruiser);

		UIResourceDescriptor characterChief = UICatalogue.Regions.Characters.CHARACTER_CHIEF_SKELETON;
		nameToResourceMap.put("chief", characterChief);

		UIResourceDescriptor characterScout = UICatalogue.Regions.Characters.CHARACTER_SCOUT_SKELETON;
		nameToResourceMap.put("scout", characterScout);

		UIResourceDescriptor characterMechanic = UICatalogue.Regions.Characters.CHARACTER_MECHANIC_SKELETON;
		nameToResourceMap.put("mechanic", characterMechanic);

		UIResourceDescriptor characterMechanicBroken = UICatalogue.Regions.Characters.CHARACTER_MECHANIC_BROKEN_SKELETON;
		nameToResourceMap.put("mechanic-broken", characterMechanicBroken);
		
		UIResourceDescriptor characterAquaponic = UICatalogue.Regions.Characters.CHARACTER_AQUAPONIC_SKELETON;
		nameToResourceMap.put("aquaponic", characterAquaponic);
		
		characterToTagMap.put(characterAquaponic, I18NKeys.CHARACTER_AQUAPONIC);
		characterToTagMap.put(characterBruiser, I18NKeys.CHARACTER_BRUISER);
		characterToTagMap.put(characterCadmius, I18NKeys.CHARACTER_CADMIUS);
		characterToTagMap.put(characterChief, I18NKeys.CHARACTER_CHIEF);
		characterToTagMap.put(characterDroid18, I18NKeys.CHARACTER_DROID_18);
		characterToTagMap.put(characterEmmerich, I18NKeys.CHARACTER_EMMERICH);
		characterToTagMap.put(characterHarvey, I18NKeys.CHARACTER_HARVEY);
		characterToTagMap.put(characterMechanic, I18NKeys.CHARACTER_MECHANIC);
		// The broken mechanic reuses the mechanic's key, so both show the same localized name.
		characterToTagMap.put(characterMechanicBroken, I18NKeys.CHARACTER_MECHANIC);
		characterToTagMap.put(characterOccam, I18NKeys.CHARACTER_OCCAM);
		characterToTagMap.put(characterScout, I18NKeys.CHARACTER_SCOUT);
		characterToTagMap.put(characterVmaker, I18NKeys.CHARACTER_VMAKER);

		// Several entries point at head, face, body or eye-light bones rather than a mouth;
		// whatever bone is listed here is what getBoneName returns.
		characterMouthBoneNames.put(characterHarvey, "harvey-face");
		characterMouthBoneNames.put(characterCadmius, "cadmius-body");
		characterMouthBoneNames.put(characterDroid18, "droid-18-mouth");
		characterMouthBoneNames.put(characterEmmerich, "emmerich-head");
		characterMouthBoneNames.put(characterOccam, "occam-head");
		characterMouthBoneNames.put(characterVmaker, "vmaker-mouth");
		characterMouthBoneNames.put(characterBruiser, "character-bruiser-head");
		characterMouthBoneNames.put(characterChief, "character-chief-body");
		characterMouthBoneNames.put(characterScout, "character-scout-head");
		characterMouthBoneNames.put(characterMechanic, "character-mechanic-eye-light");
		characterMouthBoneNames.put(characterMechanicBroken, "character-mechanic-broken-head-part-left");
		characterMouthBoneNames.put(characterAquaponic, "aquaponic-head");

		// Most characters share HARVEY_TALK; only bruiser, chief and mechanic map to other voice
		// events.
		characterVoiceMap.put(characterHarvey, WwiseCatalogue.EVENTS.HARVEY_TALK);
		characterVoiceMap.put(characterCadmius, WwiseCatalogue.EVENTS.HARVEY_TALK);
		characterVoiceMap.put(characterDroid18, WwiseCatalogue.EVENTS.HARVEY_TALK);
		characterVoiceMap.put(characterEmmerich, WwiseCatalogue.EVENTS.HARVEY_TALK);
		characterVoiceMap.put(characterOccam, WwiseCatalogue.EVENTS.HARVEY_TALK);
		characterVoiceMap.put(characterVmaker, WwiseCatalogue.EVENTS.HARVEY_TALK);
		characterVoiceMap.put(characterBruiser, WwiseCatalogue.EVENTS.BRUISER_TALK);
		characterVoiceMap.put(characterChief, WwiseCatalogue.EVENTS.CHIEF_TALK);
		characterVoiceMap.put(characterScout, WwiseCatalogue.EVENTS.HARVEY_TALK);
		characterVoiceMap.put(characterMechanic, WwiseCatalogue.EVENTS.MECHANIC_TALK);
		characterVoiceMap.put(characterMechanicBroken, WwiseCatalogue.EVENTS.HARVEY_TALK);
		characterVoiceMap.put(characterAquaponic, WwiseCatalogue.EVENTS.HARVEY_TALK);

	}

	/**
	 * Gets the resource from the specified {@param name}
	 * @param name {String} the resource name
	 * @return the found resource or throws error if none
	 */
	public static UIResourceDescriptor stringToResource(String name) {
		// containsKey is checked first because ObjectMap.get returns null for a missing key; a
		// name whose case differs, such as "Harvey", fails here at once with an exception naming
		// the bad input.
		if(!nameToResourceMap.containsKey(name)) {
			throw new GdxRuntimeException("No character for name: " + name);
		}
		return nameToResourceMap.get(name);
	}

	/**
	 * Gets the {@link com.esotericsoftware.spine.Bone} name that represents the mouth on provided resource from
	 * variable {@param resource}
	 * @param resource {@link UIResourceDescriptor} to find the needed value
	 * @return the {@link com.esotericsoftware.spine.Bone} name to locate the mouth
	 */
	public static String getBoneName(UIResourceDescriptor resource) {
		// Matching relies on UIResourceDescriptor's equals and hashCode, so a descriptor built
		// separately finds an entry only if those treat it as equal to the catalogue one.
		if(!characterMouthBoneNames.containsKey(resource)) {
			throw new GdxRuntimeException("No character for name: " + resource);
		}
		return characterMouthBoneNames.get(resource);
	}

	/**
	 * Gets the audio track key associated with provided {@param resource}
	 * @param resource {UIResourceDescriptor} the resource being determined
	 * @return the key value {@link Long}
	 */
	public static Long getAudioKey(UIResourceDescriptor resource) {
		if(!characterVoiceMap.containsKey(resource)) {
			throw new GdxRuntimeException("No character for name: " + resource);
		}
		return characterVoiceMap.get(resource);
	}
	
	/**
	 * There is no existence check, so an unmapped descriptor yields null here.
	 */
	private static I18NKeys getKey (UIResourceDescriptor resource) {
		return characterToTagMap.get(resource);
	}
	
	/**
	 * Display names for each descriptor, filled lazily by getName and never cleared, so each
	 * character keeps one InternationalString for as long as the program runs.
	 */
	private static ObjectMap<UIResourceDescriptor, InternationalString> nameCache = new ObjectMap<>();

	public static InternationalString getName (UIResourceDescriptor resource) {
		// On a hit the stored instance is returned; on a miss the key is looked up, wrapped and
		// stored, so repeat calls return the same object, and an unmapped descriptor caches one
		// built from a null key.
		if (nameCache.containsKey(resource)) return nameCache.get(resource);

		InternationalString internationalString = new InternationalString(getKey(resource));
		nameCache.put(resource, internationalString);
		return internationalString;
	}
}
