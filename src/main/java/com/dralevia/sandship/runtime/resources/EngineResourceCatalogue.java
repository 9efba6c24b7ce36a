/*
 * Gathers fixed resource descriptors for particle effects, skeletons, shaders, textures and one
 * vector field into static nested classes, one class per kind, and keeps the animation-name
 * strings for each skeleton beside them. Each kind has public constants built from a file or
 * resource name, a private array listing those constants, and a static getter that returns that
 * array. A caller either names a constant directly or walks the getter's array. No method here
 * looks a descriptor up by string. The JVM initialises each nested class on its first active use,
 * so touching one kind does not build the descriptors of another.
 */
package com.dralevia.sandship.runtime.resources;

/**
 * Catalogue of engine resources. The nested particle-effect catalogue maps each
 * named particle effect to its resource descriptor.
 * Groups engine resource descriptors into nested static classes. Every member is static, so
 * callers refer to an entry as EngineResourceCatalogue.Particles.NAME and never need an instance.
 * Static catalogue of engine resource descriptors, grouped by kind in nested classes. It has no
 * instance members, so everything is reached through the static fields and getters.
 * This class holds only nested groups of names. The skeleton descriptors and their animation names
 * sit under Skeletons.
 * Holds the fixed resource descriptors and animation names, grouped by kind. Each nested class is
 * initialised on its own the first time it is used, and every descriptor is a single shared
 * instance. Adding a shader, texture or vector field means adding its constant and also listing it
 * in that kind's available array.
 */
public class EngineResourceCatalogue {
    /**
     * Holder for one public static final descriptor per particle-effect file. Java creates all of
     * these fields together the first time any of them is used, not when EngineResourceCatalogue
     * itself loads. Each field is final and assigned once, so every reference to a constant gets
     * the same descriptor instance for as long as the class stays loaded. Identity comparison
     * between two uses of one constant therefore holds.
     * Each descriptor declared here also appears once in availableParticles, in the same order. A
     * constant added without a matching array entry still exists as a field but is absent from
     * that array, so add both together.
     */
    public final static class Particles {

        /**
         * This is the only entry whose file name lacks the "particle-game-" prefix, so its
         * constant name has no PARTICLE_GAME_ prefix either. Each constant is passed only a bare
         * file name with its ".p" extension and no folder part.
		 * MISSING is declared first, so it is element 0 of availableParticles. It is the only name
		 * shown without the "particle-" prefix. Because 'm' sorts before 'p', it still fits the
		 * ascending file-name order.
         */
        public static final ParticleEffectResourceDescriptor MISSING = new ParticleEffectResourceDescriptor("missing.p");
        /**
         * Constant names follow the file name: upper-case it, turn hyphens into underscores and
         * drop ".p". For example, "particle-game-device-fire-cannon-down.p" becomes
         * PARTICLE_GAME_DEVICE_FIRE_CANNON_DOWN. Digits stay as they are, as in B11 and
         * CINEMATIC_2 further down.
		 * The file name mirrors the constant name: lowercase it, turn underscores into hyphens and
		 * append ".p". For example, PARTICLE_GAME_BEAMS maps to "particle-game-beams.p". Keeping
		 * this mapping lets a constant be found from its file name and back. Only a bare file name
		 * is passed here, with no directory part.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BEAMS = new ParticleEffectResourceDescriptor("particle-game-beams.p");
        /**
         * Booster entries share the text "particle-game-building-booster-" and sit together
         * because of that shared start. Here "apply" sorts ahead of "blossom" since 'a' comes
         * before 'b'. The constructor receives nothing but this file-name string, so the constant
         * carries no folder, kind flag or setting beyond the name itself.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_APPLY = new ParticleEffectResourceDescriptor("particle-game-building-booster-apply.p");
        /**
         * The entries are ordered by file name character by character, not by constant name.
         * Because "-" sorts before ".", "...-blossom-night-apply.p" comes ahead of
         * "...-blossom-night.p". Sorting by constant name would put BLOSSOM_NIGHT first, so a new
         * entry placed by its constant name can land out of step with its neighbours.
		 * Declarations are in ascending file-name order, compared character by character. '-'
		 * sorts before '.', so "…-blossom-night-apply.p" comes before "…-blossom-night.p" even
		 * though the shorter name is a prefix of the longer. Insert new entries by the same rule
		 * so the array listing stays in step.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_BLOSSOM_NIGHT_APPLY = new ParticleEffectResourceDescriptor("particle-game-building-booster-blossom-night-apply.p");
        /**
         * BLOSSOM_NIGHT is a prefix of BLOSSOM_NIGHT_APPLY, declared just above. A text search or
         * rename on the shorter constant therefore also hits the longer one, so check both names
         * when changing either. They are two distinct descriptor objects built from two distinct
         * file names.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_BLOSSOM_NIGHT = new ParticleEffectResourceDescriptor("particle-game-building-booster-blossom-night.p");
        /**
         * The JVM runs every field initializer in this class top to bottom inside the single
         * static initializer of Particles. A descriptor declared here can be read by an
         * initializer placed below it, but one placed above it would see it still unset.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_CASIMIR_EFFECT = new ParticleEffectResourceDescriptor("particle-game-building-booster-casimir-effect.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_CLIMATE_CONTROL = new ParticleEffectResourceDescriptor("particle-game-building-booster-climate-control.p");
        /**
         * Despite the word in its name, this booster entry is an ordinary file-name descriptor. No
         * code in this class treats it as a fallback or picks it when another entry is absent.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_DEFAULT = new ParticleEffectResourceDescriptor("particle-game-building-booster-default.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_EFFICIENT_PRINTING = new ParticleEffectResourceDescriptor("particle-game-building-booster-efficient-printing.p");
		public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_EGG_PRESERVATION = new ParticleEffectResourceDescriptor("particle-game-building-booster-egg-preservation.p");
        /**
         * "egg-preservation" precedes "eggcellent-efficiency" because after the shared "egg" the
         * next characters are '-' and 'c', and '-' has the lower character code.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_EGGCELLENT_EFFICIENCY = new ParticleEffectResourceDescriptor("particle-game-building-booster-eggcellent-efficiency.p");
        /**
         * Same ordering rule: "highlight-back.p" sorts before "highlight.p" because "-" comes
         * before ".", so HIGHLIGHT_BACK precedes HIGHLIGHT. Each is its own file and descriptor,
         * and nothing in this class ties the back layer to the front one.
		 * The same ordering rule puts "…-highlight-back.p" ahead of "…-highlight.p".
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_HIGHLIGHT_BACK = new ParticleEffectResourceDescriptor("particle-game-building-booster-highlight-back.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_HIGHLIGHT = new ParticleEffectResourceDescriptor("particle-game-building-booster-highlight.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_ICY_POWER = new ParticleEffectResourceDescriptor("particle-game-building-booster-icy-power.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_LET_IT_SNOW = new ParticleEffectResourceDescriptor("particle-game-building-booster-let-it-snow.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_LOVETIMIZER = new ParticleEffectResourceDescriptor("particle-game-building-booster-lovetimizer.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_MALLEABLE_METALS = new ParticleEffectResourceDescriptor("particle-game-building-booster-malleable-metals.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_OVERWELL_ANOMALY = new ParticleEffectResourceDescriptor("particle-game-building-booster-overwell-anomaly.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_OVERWELL_LEAK = new ParticleEffectResourceDescriptor("particle-game-building-booster-overwell-leak.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_SOLAR_FLARE = new ParticleEffectResourceDescriptor("particle-game-building-booster-solar-flare.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_SPLITTER_LUBRICATION = new ParticleEffectResourceDescriptor("particle-game-building-booster-splitter-lubrication.p");
		/**
		 * The file name keeps the hyphen inside "tri-laxian", so the constant splits it into
		 * TRI_LAXIAN. The same spelling recurs in the trade-secret booster just below and in the
		 * emotion-orbs trophy entries under device.
		 */
		public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_TRI_LAXIAN_STEEL_COMPOSITE = new ParticleEffectResourceDescriptor("particle-game-building-booster-tri-laxian-steel-composite.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_TRI_LAXIAN_TRADE_SECRET = new ParticleEffectResourceDescriptor("particle-game-building-booster-tri-laxian-trade-secret.p");
        /**
         * VMAKER_KIT ends the booster run. The next entry starts "building-device-", which sorts
         * after "building-booster-" because 'd' follows 'b' at the first differing character.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_VMAKER_KIT = new ParticleEffectResourceDescriptor("particle-game-building-booster-vmaker-kit.p");
        /**
         * This entry and PARTICLE_GAME_DEVICE_EXPLOSION further down end in the same word but
         * differ in the "building-" segment. They name two files and two descriptors, so using one
         * in place of the other refers to a different effect file.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_DEVICE_EXPLOSION = new ParticleEffectResourceDescriptor("particle-game-building-device-explosion.p");
        /**
         * A twin with the same suffix exists under device
         * (PARTICLE_GAME_DEVICE_OBSTACLES_DAMAGE_FIRE), and the steam entry just below has one as
         * well. Nothing in this class maps a building-level entry to its device-level counterpart.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_OBSTACLES_DAMAGE_FIRE = new ParticleEffectResourceDescriptor("particle-game-building-obstacles-damage-fire.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_OBSTACLES_DAMAGE_STEAM = new ParticleEffectResourceDescriptor("particle-game-building-obstacles-damage-steam.p");
        /**
         * The segment "building-puzzle" also occurs, with "outside-" in front, in the skeleton
         * name "outside-building-puzzle" under Skeletons. The two descriptors are separate objects
         * of different types, and nothing here links them.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_PUZZLE = new ParticleEffectResourceDescriptor("particle-game-building-puzzle.p");
        /**
         * The three underwell-pit entries differ only after "underwell-pit-". "activate-main-part"
         * sorts before "activate-moving-part" because 'a' precedes 'o' at the first differing
         * character. Both come before "off" since "ac" is lower than "of".
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_UNDERWELL_PIT_ACTIVATE_MAIN_PART = new ParticleEffectResourceDescriptor("particle-game-building-underwell-pit-activate-main-part.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_UNDERWELL_PIT_ACTIVATE_MOVING_PART = new ParticleEffectResourceDescriptor("particle-game-building-underwell-pit-activate-moving-part.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_UNDERWELL_PIT_OFF = new ParticleEffectResourceDescriptor("particle-game-building-underwell-pit-off.p");
        /**
         * Camp entries start here, after building, because 'c' follows 'b'. Segments such as
         * "camp-bruiser" and "camp-chief" match skeleton names declared under Skeletons, but the
         * match is only in the text of the names.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CAMP_BRUISER_JUMP = new ParticleEffectResourceDescriptor("particle-game-camp-bruiser-jump.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CAMP_CHIEF_AWAKENING = new ParticleEffectResourceDescriptor("particle-game-camp-chief-awakening.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CAMP_FIXING_SIGN = new ParticleEffectResourceDescriptor("particle-game-camp-fixing-sign.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CAMP_INTRO_B11_SMOKE = new ParticleEffectResourceDescriptor("particle-game-camp-intro-b11-smoke.p");
        /**
         * The mechanic trio of broken, explode and recovering sorts by its last segment ('b' < 'e'
         * < 'r'). Animations.CAMP_MECHANIC holds "explode" and "recovering" as plain strings, and
         * nothing in this class pairs those strings with these descriptors.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CAMP_MECHANIC_BROKEN = new ParticleEffectResourceDescriptor("particle-game-camp-mechanic-broken.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CAMP_MECHANIC_EXPLODE = new ParticleEffectResourceDescriptor("particle-game-camp-mechanic-explode.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CAMP_MECHANIC_RECOVERING = new ParticleEffectResourceDescriptor("particle-game-camp-mechanic-recovering.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CINEMATIC_2 = new ParticleEffectResourceDescriptor("particle-game-cinematic-2.p");
        /**
         * The long "particle-game-device-" run begins here and continues down to the turret-gun
         * shooting entry. "device" follows "cinematic" because 'd' comes after 'c'.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ALGAE = new ParticleEffectResourceDescriptor("particle-game-device-algae.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_BOILER = new ParticleEffectResourceDescriptor("particle-game-device-boiler.p");
        /**
         * The bruiser entries all start "device-bruiser-". Their last parts, gun-shoot,
         * jump-smoke, self-targeting-bullet-trace, shoot-smoke and teleport, fall in character
         * order: g, j, se, sh, t.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_BRUISER_GUN_SHOOT = new ParticleEffectResourceDescriptor("particle-game-device-bruiser-gun-shoot.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_BRUISER_JUMP_SMOKE = new ParticleEffectResourceDescriptor("particle-game-device-bruiser-jump-smoke.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_BRUISER_SELF_TARGETING_BULLET_TRACE = new ParticleEffectResourceDescriptor("particle-game-device-bruiser-self-targeting-bullet-trace.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_BRUISER_SHOOT_SMOKE = new ParticleEffectResourceDescriptor("particle-game-device-bruiser-shoot-smoke.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_BRUISER_TELEPORT = new ParticleEffectResourceDescriptor("particle-game-device-bruiser-teleport.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_CASTER = new ParticleEffectResourceDescriptor("particle-game-device-caster.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_CHEMICAL_MIXER = new ParticleEffectResourceDescriptor("particle-game-device-chemical-mixer.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_CHEMICAL_PLANT = new ParticleEffectResourceDescriptor("particle-game-device-chemical-plant.p");
        /**
         * COMPRESSOR_BG and COMPRESSOR are two separate files and descriptors. This class holds no
         * link between a base entry and its "-bg" partner, so code that needs both must name both
         * constants.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_COMPRESSOR_BG = new ParticleEffectResourceDescriptor("particle-game-device-compressor-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_COMPRESSOR = new ParticleEffectResourceDescriptor("particle-game-device-compressor.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_CRUSHER = new ParticleEffectResourceDescriptor("particle-game-device-crusher.p");
        /**
         * The cutter has a "down" file and a plain file, and no left, right or up file. The fire
         * and ice cannons further down, by contrast, each have all four directions.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_CUTTER_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-cutter-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_CUTTER = new ParticleEffectResourceDescriptor("particle-game-device-cutter.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DAMAGE = new ParticleEffectResourceDescriptor("particle-game-device-damage.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DAMAGING_TARGET_SMALL = new ParticleEffectResourceDescriptor("particle-game-device-damaging-target-small.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DAMAGING_TARGET = new ParticleEffectResourceDescriptor("particle-game-device-damaging-target.p");
        /**
         * The plain drifter has attack files for down, left and up only, with no right file.
         * Animations.DEVICE_DRIFTER likewise uses only down, left and up as direction words,
         * though the two lists are independent.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_ATTACK_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-drifter-attack-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_ATTACK_LEFT = new ParticleEffectResourceDescriptor("particle-game-device-drifter-attack-left.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_ATTACK_UP = new ParticleEffectResourceDescriptor("particle-game-device-drifter-attack-up.p");
        /**
         * "drifter-death" precedes "drifter-demolition-explosion" because after the shared
         * "drifter-de" the characters 'a' and 'm' differ, and 'a' is lower.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_DEATH = new ParticleEffectResourceDescriptor("particle-game-device-drifter-death.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_DEMOLITION_EXPLOSION = new ParticleEffectResourceDescriptor("particle-game-device-drifter-demolition-explosion.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_DEMOLITION_SPAWN = new ParticleEffectResourceDescriptor("particle-game-device-drifter-demolition-spawn.p");
        /**
         * The pink set repeats the base drifter's attack, death and spawn files under an extra
         * "pink-" segment. Its constants carry PINK_ in the same position, so the two sets are
         * kept apart only by that segment.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_PINK_ATTACK_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-drifter-pink-attack-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_PINK_ATTACK_LEFT = new ParticleEffectResourceDescriptor("particle-game-device-drifter-pink-attack-left.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_PINK_ATTACK_UP = new ParticleEffectResourceDescriptor("particle-game-device-drifter-pink-attack-up.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_PINK_DEATH = new ParticleEffectResourceDescriptor("particle-game-device-drifter-pink-death.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_PINK_SPAWN = new ParticleEffectResourceDescriptor("particle-game-device-drifter-pink-spawn.p");
        /**
         * The ranged drifter has spawn and death files plus this attack-explosion file. Its
         * projectile files for flying and hit are under the "projectiles-" segment further down,
         * not next to these.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_RANGED_ATTACK_EXPLOSION = new ParticleEffectResourceDescriptor("particle-game-device-drifter-ranged-attack-explosion.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_RANGED_DEATH = new ParticleEffectResourceDescriptor("particle-game-device-drifter-ranged-death.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_RANGED_SPAWN = new ParticleEffectResourceDescriptor("particle-game-device-drifter-ranged-spawn.p");
        /**
         * The plain drifter's spawn file lands after every "drifter-pink-" and "drifter-ranged-"
         * entry, because "sp" sorts after "pi" and "ra".
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_SPAWN = new ParticleEffectResourceDescriptor("particle-game-device-drifter-spawn.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_ASSEMBLER = new ParticleEffectResourceDescriptor("particle-game-device-electric-assembler.p");
        /**
         * The bulb has three files: two "glow-" variants and the plain one. The skeleton
         * "device-electric-light-bulb" and Animations.DEVICE_ELECTRIC_LIGHT_BULB share its name
         * stem, but this class does not say which particle goes with which animation.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_LIGHT_BULB_GLOW_BIG = new ParticleEffectResourceDescriptor("particle-game-device-electric-light-bulb-glow-big.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_LIGHT_BULB_GLOW_SMALL = new ParticleEffectResourceDescriptor("particle-game-device-electric-light-bulb-glow-small.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_LIGHT_BULB = new ParticleEffectResourceDescriptor("particle-game-device-electric-light-bulb.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_POWER_BANK = new ParticleEffectResourceDescriptor("particle-game-device-electric-power-bank.p");
        /**
         * Antenna files exist for down and up only, and the tower has a third file without a
         * direction. "antenna-down" sorts before "antenna-up", and both sort before "tower.p".
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_TOWER_ANTENNA_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-electric-tower-antenna-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_TOWER_ANTENNA_UP = new ParticleEffectResourceDescriptor("particle-game-device-electric-tower-antenna-up.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_TOWER = new ParticleEffectResourceDescriptor("particle-game-device-electric-tower.p");
        /**
         * This is the device-level explosion. The building-level and obstacles-level explosion
         * files are separate constants elsewhere in the list.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_EXPLOSION = new ParticleEffectResourceDescriptor("particle-game-device-explosion.p");
        /**
         * Two exporter files share "exporter-danger-". Animations.DEVICE_EXPORTER has a
         * DANGER_IDLE string, but no exporter file here carries the normal or warning words used
         * there.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_EXPORTER_DANGER_GLOW = new ParticleEffectResourceDescriptor("particle-game-device-exporter-danger-glow.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_EXPORTER_DANGER_PARTICLES = new ParticleEffectResourceDescriptor("particle-game-device-exporter-danger-particles.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_EXTRUDER = new ParticleEffectResourceDescriptor("particle-game-device-extruder.p");
        /**
         * The fire cannon has one file for each of down, left, right and up, in that character
         * order. Animations.DEVICE_FIRE_CANNON instead uses east, north, south and west, so the
         * two lists use different direction words.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_FIRE_CANNON_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-fire-cannon-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_FIRE_CANNON_LEFT = new ParticleEffectResourceDescriptor("particle-game-device-fire-cannon-left.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_FIRE_CANNON_RIGHT = new ParticleEffectResourceDescriptor("particle-game-device-fire-cannon-right.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_FIRE_CANNON_UP = new ParticleEffectResourceDescriptor("particle-game-device-fire-cannon-up.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_GLASS_BLOWER = new ParticleEffectResourceDescriptor("particle-game-device-glass-blower.p");
        /**
         * The heater has a "down" file, a "simple" file and a plain one. No other directions are
         * declared for it.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_HEATER_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-heater-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_HEATER_SIMPLE = new ParticleEffectResourceDescriptor("particle-game-device-heater-simple.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_HEATER = new ParticleEffectResourceDescriptor("particle-game-device-heater.p");
        /**
         * The ice cannon has the same four directions as the fire cannon, declared in the same
         * down, left, right, up order.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ICE_CANNON_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-ice-cannon-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ICE_CANNON_LEFT = new ParticleEffectResourceDescriptor("particle-game-device-ice-cannon-left.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ICE_CANNON_RIGHT = new ParticleEffectResourceDescriptor("particle-game-device-ice-cannon-right.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ICE_CANNON_UP = new ParticleEffectResourceDescriptor("particle-game-device-ice-cannon-up.p");
        /**
         * "hand-glow" precedes "hand-light" ('g' before 'l'), and the plain incinerator file
         * follows both.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_INCINERATOR_HAND_GLOW = new ParticleEffectResourceDescriptor("particle-game-device-incinerator-hand-glow.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_INCINERATOR_HAND_LIGHT = new ParticleEffectResourceDescriptor("particle-game-device-incinerator-hand-light.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_INCINERATOR = new ParticleEffectResourceDescriptor("particle-game-device-incinerator.p");
        /**
         * Laser turret files cover down, left-down, left-up, left and up, plus a shoot file, and
         * there is no right file. The same five directions appear as slash prefixes in
         * Animations.DEVICE_LASER_TURRET.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_LASER_TURRET_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-laser-turret-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_LASER_TURRET_LEFT_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-laser-turret-left-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_LASER_TURRET_LEFT_UP = new ParticleEffectResourceDescriptor("particle-game-device-laser-turret-left-up.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_LASER_TURRET_LEFT = new ParticleEffectResourceDescriptor("particle-game-device-laser-turret-left.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_LASER_TURRET_SHOOT = new ParticleEffectResourceDescriptor("particle-game-device-laser-turret-shoot.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_LASER_TURRET_UP = new ParticleEffectResourceDescriptor("particle-game-device-laser-turret-up.p");
        /**
         * Lure entries run stone, wave-back, wave and then the plain lure. "wave-back" precedes
         * "wave.p" under the same character rule that orders the booster highlight pair.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_LURE_STONE = new ParticleEffectResourceDescriptor("particle-game-device-lure-stone.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_LURE_WAVE_BACK = new ParticleEffectResourceDescriptor("particle-game-device-lure-wave-back.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_LURE_WAVE = new ParticleEffectResourceDescriptor("particle-game-device-lure-wave.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_LURE = new ParticleEffectResourceDescriptor("particle-game-device-lure.p");
        /**
         * MIXER and CHEMICAL_MIXER are separate files. The skeleton list has
         * "device-chemical-mixer" but no plain "device-mixer".
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_MIXER = new ParticleEffectResourceDescriptor("particle-game-device-mixer.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_OBSTACLES_DAMAGE_FIRE = new ParticleEffectResourceDescriptor("particle-game-device-obstacles-damage-fire.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_OBSTACLES_DAMAGE_STEAM = new ParticleEffectResourceDescriptor("particle-game-device-obstacles-damage-steam.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_OBSTACLES_EXPLOSION = new ParticleEffectResourceDescriptor("particle-game-device-obstacles-explosion.p");
        /**
         * Open pipe files cover down, left, right and up, and "powder" sorts between left and
         * right because 'p' lies between 'l' and 'r'. Animations.DEVICE_OPEN_PIPE uses horizontal
         * and vertical names instead of these four directions.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_OPEN_PIPE_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-open-pipe-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_OPEN_PIPE_LEFT = new ParticleEffectResourceDescriptor("particle-game-device-open-pipe-left.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_OPEN_PIPE_POWDER = new ParticleEffectResourceDescriptor("particle-game-device-open-pipe-powder.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_OPEN_PIPE_RIGHT = new ParticleEffectResourceDescriptor("particle-game-device-open-pipe-right.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_OPEN_PIPE_UP = new ParticleEffectResourceDescriptor("particle-game-device-open-pipe-up.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_PIPE_STEAM = new ParticleEffectResourceDescriptor("particle-game-device-pipe-steam.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_PRESS = new ParticleEffectResourceDescriptor("particle-game-device-press.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_PRINTER = new ParticleEffectResourceDescriptor("particle-game-device-printer.p");
        /**
         * The recycler files are door-glow, small-vapor, working, then the plain one.
         * Animations.DEVICE_RECYCLER has IDLE_WORKING = "idle-working", which is a different
         * string from the "working" segment in this file name.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_RECYCLER_DOOR_GLOW = new ParticleEffectResourceDescriptor("particle-game-device-recycler-door-glow.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_RECYCLER_SMALL_VAPOR = new ParticleEffectResourceDescriptor("particle-game-device-recycler-small-vapor.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_RECYCLER_WORKING = new ParticleEffectResourceDescriptor("particle-game-device-recycler-working.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_RECYCLER = new ParticleEffectResourceDescriptor("particle-game-device-recycler.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_REG_GENERATOR = new ParticleEffectResourceDescriptor("particle-game-device-reg-generator.p");
        /**
         * The resonator files include three "timewarp-N-part" entries. The digit sits inside the
         * name, so TIMEWARP_1_PART sorts before TIMEWARP_2_PART only because the character '1' is
         * lower than '2'.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_RESONATOR_EVERSTONE = new ParticleEffectResourceDescriptor("particle-game-device-resonator-everstone.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_RESONATOR_HEAD_MOVING_PART = new ParticleEffectResourceDescriptor("particle-game-device-resonator-head-moving-part.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_RESONATOR_STATIC_PART = new ParticleEffectResourceDescriptor("particle-game-device-resonator-static-part.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_RESONATOR_TIMEWARP_1_PART = new ParticleEffectResourceDescriptor("particle-game-device-resonator-timewarp-1-part.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_RESONATOR_TIMEWARP_2_PART = new ParticleEffectResourceDescriptor("particle-game-device-resonator-timewarp-2-part.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_RESONATOR_TIMEWARP_3_PART = new ParticleEffectResourceDescriptor("particle-game-device-resonator-timewarp-3-part.p");
        /**
         * The rocket turret has only two particle files, back and front. Its skeleton and
         * Animations.DEVICE_ROCKET_TURRET are declared separately and use direction prefixes
         * instead of these words.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ROCKET_TURRET_SHOOTING_BACK = new ParticleEffectResourceDescriptor("particle-game-device-rocket-turret-shooting-back.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ROCKET_TURRET_SHOOTING_FRONT = new ParticleEffectResourceDescriptor("particle-game-device-rocket-turret-shooting-front.p");
        /**
         * The steam engine files are down, side, sparks-left, sparks-right and up.
         * Animations.DEVICE_STEAM_ENGINE uses down, left and up, so "side" here and "left" there
         * are different words in two independent lists.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_STEAM_ENGINE_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-steam-engine-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_STEAM_ENGINE_SIDE = new ParticleEffectResourceDescriptor("particle-game-device-steam-engine-side.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_STEAM_ENGINE_SPARKS_LEFT = new ParticleEffectResourceDescriptor("particle-game-device-steam-engine-sparks-left.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_STEAM_ENGINE_SPARKS_RIGHT = new ParticleEffectResourceDescriptor("particle-game-device-steam-engine-sparks-right.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_STEAM_ENGINE_UP = new ParticleEffectResourceDescriptor("particle-game-device-steam-engine-up.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_SUBSTANCE_CAPACITOR = new ParticleEffectResourceDescriptor("particle-game-device-substance-capacitor.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_SYNTHESIZER = new ParticleEffectResourceDescriptor("particle-game-device-synthesizer.p");
        /**
         * The tank has two particle files, caustics and waves. No file here carries
         * "tank-plastic", although a skeleton with that name exists.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TANK_CAUSTICS = new ParticleEffectResourceDescriptor("particle-game-device-tank-caustics.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TANK_WAVES = new ParticleEffectResourceDescriptor("particle-game-device-tank-waves.p");
        /**
         * Thrower files use the compass words east, north, south and west, plus two idle files.
         * Animations.DEVICE_THROWER uses down, left, right and up instead, and nothing in this
         * class translates one set of words into the other.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_THROWER_EAST = new ParticleEffectResourceDescriptor("particle-game-device-thrower-east.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_THROWER_IDLE_SOUTH = new ParticleEffectResourceDescriptor("particle-game-device-thrower-idle-south.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_THROWER_IDLE = new ParticleEffectResourceDescriptor("particle-game-device-thrower-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_THROWER_NORTH = new ParticleEffectResourceDescriptor("particle-game-device-thrower-north.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_THROWER_SOUTH = new ParticleEffectResourceDescriptor("particle-game-device-thrower-south.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_THROWER_WEST = new ParticleEffectResourceDescriptor("particle-game-device-thrower-west.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_THUMPER_ENGINE = new ParticleEffectResourceDescriptor("particle-game-device-thumper-engine.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_THUMPER_SHOCKWAVE = new ParticleEffectResourceDescriptor("particle-game-device-thumper-shockwave.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_THUMPER = new ParticleEffectResourceDescriptor("particle-game-device-thumper.p");
        /**
         * Trophy files sit under "device-trophy-" followed by the trophy name. Not every trophy
         * skeleton has a file here: "device-trophy-egg-bot" and "device-trophy-pumpkin" appear
         * only under Skeletons.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_CELEGEM_IDLE = new ParticleEffectResourceDescriptor("particle-game-device-trophy-celegem-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_CELEGEM_SPARKS = new ParticleEffectResourceDescriptor("particle-game-device-trophy-celegem-sparks.p");
        /**
         * Many trophies have a "tap-reaction" file, and the Animations classes for the same
         * trophies hold TAP_REACTION = "tap-reaction". The file name carries the full prefix,
         * while the animation string is the bare two words.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_CELEGEM_TAP_REACTION = new ParticleEffectResourceDescriptor("particle-game-device-trophy-celegem-tap-reaction.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_CHALLENGE_ORB_PUF = new ParticleEffectResourceDescriptor("particle-game-device-trophy-challenge-orb-puf.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_CHALLENGE_ORB = new ParticleEffectResourceDescriptor("particle-game-device-trophy-challenge-orb.p");
        /**
         * The genacad entries are idle-pixels, idle, spark and tap-reaction-pixels. There is no
         * plain genacad tap-reaction file, only the pixels one.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_GENACAD_DIPLOMA_IDLE_PIXELS = new ParticleEffectResourceDescriptor("particle-game-device-trophy-genacad-diploma-idle-pixels.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_GENACAD_DIPLOMA_IDLE = new ParticleEffectResourceDescriptor("particle-game-device-trophy-genacad-diploma-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_GENACAD_DIPLOMA_SPARK = new ParticleEffectResourceDescriptor("particle-game-device-trophy-genacad-diploma-spark.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_GENACAD_DIPLOMA_TAP_REACTION_PIXELS = new ParticleEffectResourceDescriptor("particle-game-device-trophy-genacad-diploma-tap-reaction-pixels.p");
        /**
         * The glitch grabber has a single particle file. Animations.DEVICE_TROPHY_GLITCH_GRABBER
         * lists six strings for it, including four compass pairs and "error".
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_GLITCH_GRABBER = new ParticleEffectResourceDescriptor("particle-game-device-trophy-glitch-grabber.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_MANTASAUR_FOSSIL_SPARK = new ParticleEffectResourceDescriptor("particle-game-device-trophy-mantasaur-fossil-spark.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_MANTASAUR_FOSSIL_TAP_REACTION = new ParticleEffectResourceDescriptor("particle-game-device-trophy-mantasaur-fossil-tap-reaction.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_MANTASAUR_FOSSIL = new ParticleEffectResourceDescriptor("particle-game-device-trophy-mantasaur-fossil.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_NOOB_IDLE = new ParticleEffectResourceDescriptor("particle-game-device-trophy-noob-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_NOOB_TAP_REACTION = new ParticleEffectResourceDescriptor("particle-game-device-trophy-noob-tap-reaction.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_PERSONAL_THINKER_EXCLAIMATION = new ParticleEffectResourceDescriptor("particle-game-device-trophy-personal-thinker-exclaimation.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_PERSONAL_THINKER_LIQUID = new ParticleEffectResourceDescriptor("particle-game-device-trophy-personal-thinker-liquid.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_PERSONAL_THINKER_THINKING = new ParticleEffectResourceDescriptor("particle-game-device-trophy-personal-thinker-thinking.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_PERSONAL_THINKER_WAVES = new ParticleEffectResourceDescriptor("particle-game-device-trophy-personal-thinker-waves.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_PERSONAL_THINKER = new ParticleEffectResourceDescriptor("particle-game-device-trophy-personal-thinker.p");
        /**
         * The rapporter files are door-open, sparks and the plain one. Among the trophy Animations
         * classes, only DEVICE_TROPHY_RAPPORTER adds numbered IDLE_1 and TAP_REACTION_1 strings.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_RAPPORTER_DOOR_OPEN = new ParticleEffectResourceDescriptor("particle-game-device-trophy-rapporter-door-open.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_RAPPORTER_SPARKS = new ParticleEffectResourceDescriptor("particle-game-device-trophy-rapporter-sparks.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_RAPPORTER = new ParticleEffectResourceDescriptor("particle-game-device-trophy-rapporter.p");
        /**
         * The sprocket emblem has four files, glow, idle, lights and tap-reaction, and no file for
         * the bare trophy name. Rapporter and personal thinker, by contrast, each have a bare-name
         * file.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_SPROCKET_EMBLEM_GLOW = new ParticleEffectResourceDescriptor("particle-game-device-trophy-sprocket-emblem-glow.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_SPROCKET_EMBLEM_IDLE = new ParticleEffectResourceDescriptor("particle-game-device-trophy-sprocket-emblem-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_SPROCKET_EMBLEM_LIGHTS = new ParticleEffectResourceDescriptor("particle-game-device-trophy-sprocket-emblem-lights.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_SPROCKET_EMBLEM_TAP_REACTION = new ParticleEffectResourceDescriptor("particle-game-device-trophy-sprocket-emblem-tap-reaction.p");
        /**
         * The emotion-orbs files order as big, glow, part, small, tap-reaction, with the bare name
         * last. The plain file comes after its variants because '.' sorts above '-'.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS_BIG = new ParticleEffectResourceDescriptor("particle-game-device-trophy-tri-laxian-emotion-orbs-big.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS_GLOW = new ParticleEffectResourceDescriptor("particle-game-device-trophy-tri-laxian-emotion-orbs-glow.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS_PART = new ParticleEffectResourceDescriptor("particle-game-device-trophy-tri-laxian-emotion-orbs-part.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS_SMALL = new ParticleEffectResourceDescriptor("particle-game-device-trophy-tri-laxian-emotion-orbs-small.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS_TAP_REACTION = new ParticleEffectResourceDescriptor("particle-game-device-trophy-tri-laxian-emotion-orbs-tap-reaction.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS = new ParticleEffectResourceDescriptor("particle-game-device-trophy-tri-laxian-emotion-orbs.p");
        /**
         * The two-wrenches trophy has sparks and tap-reaction files only, with no bare-name file.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_TWO_WRENCHES_SPARKS = new ParticleEffectResourceDescriptor("particle-game-device-trophy-two-wrenches-sparks.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TROPHY_TWO_WRENCHES_TAP_REACTION = new ParticleEffectResourceDescriptor("particle-game-device-trophy-two-wrenches-tap-reaction.p");
        /**
         * This is the last entry of the device run. A near twin,
         * PARTICLE_GAME_TURRET_GUN_SHOOTING_TARGET, is declared much later because its file name
         * lacks "device-" and so sorts under 't' rather than 'd'.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_TURRET_GUN_SHOOTING = new ParticleEffectResourceDescriptor("particle-game-device-turret-gun-shooting.p");
        /**
         * After the device run, names go back to single topic segments, and "echoic" follows
         * "device" because 'e' comes after 'd'. The UI list later has a transporter file that also
         * ends in "cyclon", but the shared word does not link the two.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_ECHOIC_CYCLON = new ParticleEffectResourceDescriptor("particle-game-echoic-cyclon.p");
        /**
         * GROUND_STORM_1 to _3 differ only by their trailing digit and are three independent
         * files. GROUND_WIND follows them because "storm" sorts before "wind".
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_GROUND_STORM_1 = new ParticleEffectResourceDescriptor("particle-game-ground-storm-1.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_GROUND_STORM_2 = new ParticleEffectResourceDescriptor("particle-game-ground-storm-2.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_GROUND_STORM_3 = new ParticleEffectResourceDescriptor("particle-game-ground-storm-3.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_GROUND_WIND = new ParticleEffectResourceDescriptor("particle-game-ground-wind.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_MATERIALS_DESTROY = new ParticleEffectResourceDescriptor("particle-game-materials-destroy.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_MATERIALS_ICE_MELTING = new ParticleEffectResourceDescriptor("particle-game-materials-ice-melting.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_MIST = new ParticleEffectResourceDescriptor("particle-game-mist.p");
        /**
         * Projectile entries share "projectiles-" and sort by the next segment: acid, drifter,
         * hydrogen, nitrogen, rocket, usual.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_PROJECTILES_ACID_BOTTLE_SPLASH = new ParticleEffectResourceDescriptor("particle-game-projectiles-acid-bottle-splash.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_PROJECTILES_DRIFTER_RANGED_FLYING = new ParticleEffectResourceDescriptor("particle-game-projectiles-drifter-ranged-flying.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_PROJECTILES_DRIFTER_RANGED_HIT = new ParticleEffectResourceDescriptor("particle-game-projectiles-drifter-ranged-hit.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_PROJECTILES_HYDROGEN_TANK = new ParticleEffectResourceDescriptor("particle-game-projectiles-hydrogen-tank.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_PROJECTILES_NITROGEN_TANK = new ParticleEffectResourceDescriptor("particle-game-projectiles-nitrogen-tank.p");
        /**
         * The two rocket-turret projectile files relate to the rocket-turret shooting files under
         * device by name alone. This class stores each one as an independent descriptor.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_PROJECTILES_ROCKET_TURRET_FLYING = new ParticleEffectResourceDescriptor("particle-game-projectiles-rocket-turret-flying.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_PROJECTILES_ROCKET_TURRET_TARGET_EXPLOSION = new ParticleEffectResourceDescriptor("particle-game-projectiles-rocket-turret-target-explosion.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_PROJECTILES_USUAL_AMMO_TARGET_HIT = new ParticleEffectResourceDescriptor("particle-game-projectiles-usual-ammo-target-hit.p");
        /**
         * GAME_RAIN and GAME_STORM_RAIN are different files. "rain" sits here under 'r', and
         * "storm-rain" sits further down under 's'.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_RAIN = new ParticleEffectResourceDescriptor("particle-game-rain.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_ROPE_SNAP = new ParticleEffectResourceDescriptor("particle-game-rope-snap.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_SAND_STEP = new ParticleEffectResourceDescriptor("particle-game-sand-step.p");
        /**
         * The file name ends in "down-digging", the same words as the string in
         * Animations.CAMP_SCOUT. It has no "camp-" segment, though, so it sorts here under 's'
         * rather than with the camp entries.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_SCOUT_DOWN_DIGGING = new ParticleEffectResourceDescriptor("particle-game-scout-down-digging.p");
        /**
         * Ship entries share "ship-". "cinematic-skidding" leads with 'c', then come engine idle
         * and start, three night-dust files, ready-to-upgrade, valentine-day and wire-cutting.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_SHIP_CINEMATIC_SKIDDING = new ParticleEffectResourceDescriptor("particle-game-ship-cinematic-skidding.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_SHIP_ENGINE_IDLE = new ParticleEffectResourceDescriptor("particle-game-ship-engine-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_SHIP_ENGINE_START = new ParticleEffectResourceDescriptor("particle-game-ship-engine-start.p");
        /**
         * The three night-dust files differ in their last segment, back-truck, front-truck and
         * tower, which is also their character order.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_SHIP_NIGHT_DUST_BACK_TRUCK = new ParticleEffectResourceDescriptor("particle-game-ship-night-dust-back-truck.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_SHIP_NIGHT_DUST_FRONT_TRUCK = new ParticleEffectResourceDescriptor("particle-game-ship-night-dust-front-truck.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_SHIP_NIGHT_DUST_TOWER = new ParticleEffectResourceDescriptor("particle-game-ship-night-dust-tower.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_SHIP_READY_TO_UPGRADE = new ParticleEffectResourceDescriptor("particle-game-ship-ready-to-upgrade.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_SHIP_VALENTINE_DAY = new ParticleEffectResourceDescriptor("particle-game-ship-valentine-day.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_SHIP_WIRE_CUTTING = new ParticleEffectResourceDescriptor("particle-game-ship-wire-cutting.p");
        /**
         * The sloam entries are bus-shooting, bus-trace and ship-landing-effect.
         * Animations.CAMP_SLOAM_BUS has flying, shooting and landing strings, and this list has no
         * flying file for the bus.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_SLOAM_BUS_SHOOTING = new ParticleEffectResourceDescriptor("particle-game-sloam-bus-shooting.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_SLOAM_BUS_TRACE = new ParticleEffectResourceDescriptor("particle-game-sloam-bus-trace.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_SLOAM_SHIP_LANDING_EFFECT = new ParticleEffectResourceDescriptor("particle-game-sloam-ship-landing-effect.p");
        /**
         * Status-effect files split into a "device-" set (controlled, fire, frost, poisoning) and
         * a "tile-" set (acid-poisoning, fire, frost). The device set comes first since 'd'
         * precedes 't', and fire and frost exist in both sets as separate files.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_STATUS_EFFECTS_DEVICE_CONTROLLED = new ParticleEffectResourceDescriptor("particle-game-status-effects-device-controlled.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_STATUS_EFFECTS_DEVICE_FIRE = new ParticleEffectResourceDescriptor("particle-game-status-effects-device-fire.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_STATUS_EFFECTS_DEVICE_FROST = new ParticleEffectResourceDescriptor("particle-game-status-effects-device-frost.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_STATUS_EFFECTS_DEVICE_POISONING = new ParticleEffectResourceDescriptor("particle-game-status-effects-device-poisoning.p");
        /**
         * The tile poisoning entry carries an extra "acid-" segment that the device poisoning
         * entry lacks. Their constants therefore differ by ACID_ as well as by DEVICE_ versus
         * TILE_.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_STATUS_EFFECTS_TILE_ACID_POISONING = new ParticleEffectResourceDescriptor("particle-game-status-effects-tile-acid-poisoning.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_STATUS_EFFECTS_TILE_FIRE = new ParticleEffectResourceDescriptor("particle-game-status-effects-tile-fire.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_STATUS_EFFECTS_TILE_FROST = new ParticleEffectResourceDescriptor("particle-game-status-effects-tile-frost.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_STORM_RAIN = new ParticleEffectResourceDescriptor("particle-game-storm-rain.p");
        /**
         * Each storm V-entry passes its own "storm-vN.p" file name. The letter and digit stay
         * together as one segment, which gives STORM_V5 rather than STORM_V_5.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_STORM_V5 = new ParticleEffectResourceDescriptor("particle-game-storm-v5.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_STORM_V7 = new ParticleEffectResourceDescriptor("particle-game-storm-v7.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_STORM_V1 = new ParticleEffectResourceDescriptor("particle-game-storm-v1.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_STORM_V4 = new ParticleEffectResourceDescriptor("particle-game-storm-v4.p");
        /**
         * The track entries are dust-3, repair and welding. The skeleton "ship-track" and
         * Animations.SHIP_TRACK also use the word "track", but nothing here ties these particles
         * to that skeleton.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_TRACK_DUST_3 = new ParticleEffectResourceDescriptor("particle-game-track-dust-3.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_TRACK_REPAIR = new ParticleEffectResourceDescriptor("particle-game-track-repair.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_TRACK_WELDING = new ParticleEffectResourceDescriptor("particle-game-track-welding.p");
        /**
         * This closes the "particle-game-" block. Every constant from here to the end of the class
         * starts PARTICLE_UI_.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_TURRET_GUN_SHOOTING_TARGET = new ParticleEffectResourceDescriptor("particle-game-turret-gun-shooting-target.p");
        /**
         * UI entries follow every game entry because "ui" sorts after "game" ('u' after 'g').
         * Their constants start PARTICLE_UI_ where the game entries start PARTICLE_GAME_.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_AQUAPONIC_EYE = new ParticleEffectResourceDescriptor("particle-ui-aquaponic-eye.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_AQUAPONIC_HAND_SPELL = new ParticleEffectResourceDescriptor("particle-ui-aquaponic-hand-spell.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_AQUAPONIC_HEAD = new ParticleEffectResourceDescriptor("particle-ui-aquaponic-head.p");
        /**
         * The four hand files vary by side and layer: left-back, left-front, right-back and
         * right-front. "hand-spell" sits earlier because "ha" sorts before "he", "le" and "ri".
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_AQUAPONIC_LEFT_BACK_HAND = new ParticleEffectResourceDescriptor("particle-ui-aquaponic-left-back-hand.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_AQUAPONIC_LEFT_FRONT_HAND = new ParticleEffectResourceDescriptor("particle-ui-aquaponic-left-front-hand.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_AQUAPONIC_PLANT = new ParticleEffectResourceDescriptor("particle-ui-aquaponic-plant.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_AQUAPONIC_RIGHT_BACK_HAND = new ParticleEffectResourceDescriptor("particle-ui-aquaponic-right-back-hand.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_AQUAPONIC_RIGHT_FRONT_HAND = new ParticleEffectResourceDescriptor("particle-ui-aquaponic-right-front-hand.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_BOOSTERS_CRAFTING = new ParticleEffectResourceDescriptor("particle-ui-boosters-crafting.p");
        /**
         * The cadmius files run eye-idle, eye, front-liquid-left, front-liquid, paint-pouring,
         * paint-splash. In each pair the longer name, the one with the extra segment, comes first.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CADMIUS_EYE_IDLE = new ParticleEffectResourceDescriptor("particle-ui-cadmius-eye-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CADMIUS_EYE = new ParticleEffectResourceDescriptor("particle-ui-cadmius-eye.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CADMIUS_FRONT_LIQUID_LEFT = new ParticleEffectResourceDescriptor("particle-ui-cadmius-front-liquid-left.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CADMIUS_FRONT_LIQUID = new ParticleEffectResourceDescriptor("particle-ui-cadmius-front-liquid.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CADMIUS_PAINT_POURING = new ParticleEffectResourceDescriptor("particle-ui-cadmius-paint-pouring.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CADMIUS_PAINT_SPLASH = new ParticleEffectResourceDescriptor("particle-ui-cadmius-paint-splash.p");
        /**
         * Character entries carry a "character-" segment and reuse the camp names bruiser, chief,
         * mechanic and scout. They are UI files, separate from game camp files such as
         * PARTICLE_GAME_CAMP_CHIEF_AWAKENING.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CHARACTER_BRUISER_EYE_SCRATCH = new ParticleEffectResourceDescriptor("particle-ui-character-bruiser-eye-scratch.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CHARACTER_BRUISER_VAPOR = new ParticleEffectResourceDescriptor("particle-ui-character-bruiser-vapor.p");
        /**
         * "eye-awakening-small" precedes "eye-awakening", and both come before "eye-idle" and
         * "talk".
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CHARACTER_CHIEF_EYE_AWAKENING_SMALL = new ParticleEffectResourceDescriptor("particle-ui-character-chief-eye-awakening-small.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CHARACTER_CHIEF_EYE_AWAKENING = new ParticleEffectResourceDescriptor("particle-ui-character-chief-eye-awakening.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CHARACTER_CHIEF_EYE_IDLE = new ParticleEffectResourceDescriptor("particle-ui-character-chief-eye-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CHARACTER_CHIEF_TALK = new ParticleEffectResourceDescriptor("particle-ui-character-chief-talk.p");
        /**
         * The mechanic UI files are broken-eye, broken-idle-eye, broken-sparkles, then eye, hand
         * and head-light-side. The three broken- files sort first because 'b' precedes 'e' and
         * 'h'.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CHARACTER_MECHANIC_BROKEN_EYE = new ParticleEffectResourceDescriptor("particle-ui-character-mechanic-broken-eye.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CHARACTER_MECHANIC_BROKEN_IDLE_EYE = new ParticleEffectResourceDescriptor("particle-ui-character-mechanic-broken-idle-eye.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CHARACTER_MECHANIC_BROKEN_SPARKLES = new ParticleEffectResourceDescriptor("particle-ui-character-mechanic-broken-sparkles.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CHARACTER_MECHANIC_EYE = new ParticleEffectResourceDescriptor("particle-ui-character-mechanic-eye.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CHARACTER_MECHANIC_HAND = new ParticleEffectResourceDescriptor("particle-ui-character-mechanic-hand.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CHARACTER_MECHANIC_HEAD_LIGHT_SIDE = new ParticleEffectResourceDescriptor("particle-ui-character-mechanic-head-light-side.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CHARACTER_SCOUT_EYE = new ParticleEffectResourceDescriptor("particle-ui-character-scout-eye.p");
        /**
         * Collectible entries mostly come in pairs, with a "-bg" file directly before its base.
         * Several have no "-bg" partner (epic-space-warper, jien-koh-diods, kazimir-overshifter,
         * norm-space-warper, norm-well-stabilizer, space-warper), so code that walks the array
         * expecting strict pairs would lose step at those points.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_BIO_FORWARDER_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-bio-forwarder-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_BIO_FORWARDER = new ParticleEffectResourceDescriptor("particle-ui-collectible-bio-forwarder.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_CLARITY_INJECTOR_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-clarity-injector-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_CLARITY_INJECTOR = new ParticleEffectResourceDescriptor("particle-ui-collectible-clarity-injector.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_ECHO_JAMMER_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-echo-jammer-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_ECHO_JAMMER = new ParticleEffectResourceDescriptor("particle-ui-collectible-echo-jammer.p");
        /**
         * There are three space-warper files: epic-, norm- and the bare one. Each sits at its own
         * place in the order ("epic" under e, "norm" under n, "space" under s) rather than
         * together.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_EPIC_SPACE_WARPER = new ParticleEffectResourceDescriptor("particle-ui-collectible-epic-space-warper.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_FILED_INDUCER_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-filed-inducer-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_FILED_INDUCER = new ParticleEffectResourceDescriptor("particle-ui-collectible-filed-inducer.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_JIEN_KOH_DIODS = new ParticleEffectResourceDescriptor("particle-ui-collectible-jien-koh-diods.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_KAZIMIR_OVERSHIFTER = new ParticleEffectResourceDescriptor("particle-ui-collectible-kazimir-overshifter.p");
        /**
         * Here the word "epic" follows the item name (sweater-epic), whereas the space warper puts
         * it first (epic-space-warper). Each constant name copies the word order its file uses.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_LIVOWSKI_SWEATER_EPIC_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-livowski-sweater-epic-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_LIVOWSKI_SWEATER_EPIC = new ParticleEffectResourceDescriptor("particle-ui-collectible-livowski-sweater-epic.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_NANO_CLARIFICATOR_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-nano-clarificator-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_NANO_CLARIFICATOR = new ParticleEffectResourceDescriptor("particle-ui-collectible-nano-clarificator.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_NORM_RETRACTOR_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-norm-retractor-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_NORM_RETRACTOR = new ParticleEffectResourceDescriptor("particle-ui-collectible-norm-retractor.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_NORM_SPACE_WARPER = new ParticleEffectResourceDescriptor("particle-ui-collectible-norm-space-warper.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_NORM_WELL_BRIDGE_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-norm-well-bridge-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_NORM_WELL_BRIDGE = new ParticleEffectResourceDescriptor("particle-ui-collectible-norm-well-bridge.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_NORM_WELL_STABILIZER = new ParticleEffectResourceDescriptor("particle-ui-collectible-norm-well-stabilizer.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_OVERSHIFT_RESONATOR_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-overshift-resonator-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_OVERSHIFT_RESONATOR = new ParticleEffectResourceDescriptor("particle-ui-collectible-overshift-resonator.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_OVERWELL_LASSOE_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-overwell-lassoe-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_OVERWELL_LASSOE = new ParticleEffectResourceDescriptor("particle-ui-collectible-overwell-lassoe.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_PLANCK_TICKER_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-planck-ticker-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_PLANCK_TICKER = new ParticleEffectResourceDescriptor("particle-ui-collectible-planck-ticker.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_SELF_HEALING_PLANE_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-self-healing-plane-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_SELF_HEALING_PLANE = new ParticleEffectResourceDescriptor("particle-ui-collectible-self-healing-plane.p");
        /**
         * The ship-tile collectibles are 2, 3-epic, 3-rare and v, each with a "-bg" partner. The
         * character after "ship-tile-" orders them: '2' before '3' before 'v'.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_SHIP_TILE_2_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-ship-tile-2-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_SHIP_TILE_2 = new ParticleEffectResourceDescriptor("particle-ui-collectible-ship-tile-2.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_SHIP_TILE_3_EPIC_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-ship-tile-3-epic-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_SHIP_TILE_3_EPIC = new ParticleEffectResourceDescriptor("particle-ui-collectible-ship-tile-3-epic.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_SHIP_TILE_3_RARE_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-ship-tile-3-rare-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_SHIP_TILE_3_RARE = new ParticleEffectResourceDescriptor("particle-ui-collectible-ship-tile-3-rare.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_SHIP_TILE_V_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-ship-tile-v-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_SHIP_TILE_V = new ParticleEffectResourceDescriptor("particle-ui-collectible-ship-tile-v.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_SPACE_WARPER = new ParticleEffectResourceDescriptor("particle-ui-collectible-space-warper.p");
        /**
         * "time-redirector" precedes "timeflow-transistor" because, after the shared "time", '-'
         * sorts below 'f'.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_TIME_REDIRECTOR_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-time-redirector-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_TIME_REDIRECTOR = new ParticleEffectResourceDescriptor("particle-ui-collectible-time-redirector.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_TIMEFLOW_TRANSISTOR_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-timeflow-transistor-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_TIMEFLOW_TRANSISTOR = new ParticleEffectResourceDescriptor("particle-ui-collectible-timeflow-transistor.p");
        /**
         * These entries use "tri-lax", which is shorter than the "tri-laxian" of the game boosters
         * and trophies. The constants follow each file's own spelling, TRI_LAX_ here and
         * TRI_LAXIAN_ there.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_TRI_LAX_HEATER_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-tri-lax-heater-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_TRI_LAX_HEATER = new ParticleEffectResourceDescriptor("particle-ui-collectible-tri-lax-heater.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_TRI_LAX_PUSHER_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-tri-lax-pusher-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_TRI_LAX_PUSHER = new ParticleEffectResourceDescriptor("particle-ui-collectible-tri-lax-pusher.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_TRI_LAX_QUANTIFIER_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-tri-lax-quantifier-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_TRI_LAX_QUANTIFIER = new ParticleEffectResourceDescriptor("particle-ui-collectible-tri-lax-quantifier.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_WAVE_COLLAPSER_BG = new ParticleEffectResourceDescriptor("particle-ui-collectible-wave-collapser-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_COLLECTIBLE_WAVE_COLLAPSER = new ParticleEffectResourceDescriptor("particle-ui-collectible-wave-collapser.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CONTRACTS_EMPTY_SLOT = new ParticleEffectResourceDescriptor("particle-ui-contracts-empty-slot.p");
        /**
         * CRATE_4 is the only crate entry with a digit segment. '4' sorts before every letter, so
         * it leads the crate block.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_4 = new ParticleEffectResourceDescriptor("particle-ui-crate-4.p");
        /**
         * Crate blocks repeat for each rarity word (common, epic, legendary, rare) and, inside
         * each, for each kind (a, artifact, b, science). Within a kind the "-hold" and "-idle"
         * files come before the plain one. "a-hold" precedes "artifact" because after "a" the '-'
         * sorts below 'r'.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_COMMON_A_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-common-a-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_COMMON_A_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-common-a-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_COMMON_A = new ParticleEffectResourceDescriptor("particle-ui-crate-common-a.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_COMMON_ARTIFACT_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-common-artifact-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_COMMON_ARTIFACT_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-common-artifact-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_COMMON_ARTIFACT = new ParticleEffectResourceDescriptor("particle-ui-crate-common-artifact.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_COMMON_B_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-common-b-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_COMMON_B_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-common-b-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_COMMON_B = new ParticleEffectResourceDescriptor("particle-ui-crate-common-b.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_COMMON_SCIENCE_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-common-science-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_COMMON_SCIENCE_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-common-science-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_COMMON_SCIENCE = new ParticleEffectResourceDescriptor("particle-ui-crate-common-science.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_EPIC_A_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-epic-a-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_EPIC_A_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-epic-a-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_EPIC_A = new ParticleEffectResourceDescriptor("particle-ui-crate-epic-a.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_EPIC_ARTIFACT_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-epic-artifact-hold.p");
        /**
         * Only some artifact crates have an extra idle file, and the word order differs. Epic uses
         * "idle-glow-left", while legendary and rare use "idle-side-glow", and each constant
         * follows its own file.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_EPIC_ARTIFACT_IDLE_GLOW_LEFT = new ParticleEffectResourceDescriptor("particle-ui-crate-epic-artifact-idle-glow-left.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_EPIC_ARTIFACT_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-epic-artifact-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_EPIC_ARTIFACT = new ParticleEffectResourceDescriptor("particle-ui-crate-epic-artifact.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_EPIC_B_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-epic-b-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_EPIC_B_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-epic-b-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_EPIC_B = new ParticleEffectResourceDescriptor("particle-ui-crate-epic-b.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_EPIC_SCIENCE_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-epic-science-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_EPIC_SCIENCE_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-epic-science-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_EPIC_SCIENCE = new ParticleEffectResourceDescriptor("particle-ui-crate-epic-science.p");
        /**
         * The ink crate has no rarity word and two extra idle files, idle-middle and idle-side,
         * both placed before the plain idle file.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_INK_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-ink-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_INK_IDLE_MIDDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-ink-idle-middle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_INK_IDLE_SIDE = new ParticleEffectResourceDescriptor("particle-ui-crate-ink-idle-side.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_INK_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-ink-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_INK = new ParticleEffectResourceDescriptor("particle-ui-crate-ink.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_LEGENDARY_A_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-legendary-a-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_LEGENDARY_A_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-legendary-a-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_LEGENDARY_A = new ParticleEffectResourceDescriptor("particle-ui-crate-legendary-a.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_LEGENDARY_ARTIFACT_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-legendary-artifact-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_LEGENDARY_ARTIFACT_IDLE_SIDE_GLOW = new ParticleEffectResourceDescriptor("particle-ui-crate-legendary-artifact-idle-side-glow.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_LEGENDARY_ARTIFACT_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-legendary-artifact-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_LEGENDARY_ARTIFACT = new ParticleEffectResourceDescriptor("particle-ui-crate-legendary-artifact.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_LEGENDARY_B_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-legendary-b-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_LEGENDARY_B_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-legendary-b-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_LEGENDARY_B = new ParticleEffectResourceDescriptor("particle-ui-crate-legendary-b.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_LEGENDARY_SCIENCE_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-legendary-science-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_LEGENDARY_SCIENCE_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-legendary-science-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_LEGENDARY_SCIENCE = new ParticleEffectResourceDescriptor("particle-ui-crate-legendary-science.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_RARE_A_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-rare-a-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_RARE_A_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-rare-a-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_RARE_A = new ParticleEffectResourceDescriptor("particle-ui-crate-rare-a.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_RARE_ARTIFACT_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-rare-artifact-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_RARE_ARTIFACT_IDLE_SIDE_GLOW = new ParticleEffectResourceDescriptor("particle-ui-crate-rare-artifact-idle-side-glow.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_RARE_ARTIFACT_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-rare-artifact-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_RARE_ARTIFACT = new ParticleEffectResourceDescriptor("particle-ui-crate-rare-artifact.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_RARE_B_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-rare-b-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_RARE_B_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-rare-b-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_RARE_B = new ParticleEffectResourceDescriptor("particle-ui-crate-rare-b.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_RARE_SCIENCE_HOLD = new ParticleEffectResourceDescriptor("particle-ui-crate-rare-science-hold.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_RARE_SCIENCE_IDLE = new ParticleEffectResourceDescriptor("particle-ui-crate-rare-science-idle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_CRATE_RARE_SCIENCE = new ParticleEffectResourceDescriptor("particle-ui-crate-rare-science.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_EMMERICH_EXPLOSION = new ParticleEffectResourceDescriptor("particle-ui-emmerich-explosion.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_EMMERICH_FLASK = new ParticleEffectResourceDescriptor("particle-ui-emmerich-flask.p");
        /**
         * Card files come in epic and legendary pairs, each with a -bg file and a -front file.
         * There is no common or rare card file in this list.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_EPIC_CARD_BG = new ParticleEffectResourceDescriptor("particle-ui-epic-card-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_EPIC_CARD_FRONT = new ParticleEffectResourceDescriptor("particle-ui-epic-card-front.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_HARVEY_EYE = new ParticleEffectResourceDescriptor("particle-ui-harvey-eye.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_HARVEY_HOLOGRAM = new ParticleEffectResourceDescriptor("particle-ui-harvey-hologram.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_HARVEY_SCREWING = new ParticleEffectResourceDescriptor("particle-ui-harvey-screwing.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_ITEM_REVEAL_LIGHT = new ParticleEffectResourceDescriptor("particle-ui-item-reveal-light.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_LEGENDARY_CARD_BG = new ParticleEffectResourceDescriptor("particle-ui-legendary-card-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_LEGENDARY_CARD_FRONT = new ParticleEffectResourceDescriptor("particle-ui-legendary-card-front.p");
        /**
         * The level-up files beam, parts and xp sort by their last segment. PARTICLE_UI_XP further
         * down is a separate file without the "level-up-" segment.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_LEVEL_UP_BEAM = new ParticleEffectResourceDescriptor("particle-ui-level-up-beam.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_LEVEL_UP_PARTS = new ParticleEffectResourceDescriptor("particle-ui-level-up-parts.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_LEVEL_UP_XP = new ParticleEffectResourceDescriptor("particle-ui-level-up-xp.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_OCCAM_HEAD_PART = new ParticleEffectResourceDescriptor("particle-ui-occam-head-part.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_OCCAM_WIRE_LIGHT_RIGHT_1 = new ParticleEffectResourceDescriptor("particle-ui-occam-wire-light-right-1.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_PUZZLE_SOLVED = new ParticleEffectResourceDescriptor("particle-ui-puzzle-solved.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_RATE_NOTIFICATION = new ParticleEffectResourceDescriptor("particle-ui-rate-notification.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_RESEARCH_COMPLETE = new ParticleEffectResourceDescriptor("particle-ui-research-complete.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_SHOP_BOX_REFLEXTION = new ParticleEffectResourceDescriptor("particle-ui-shop-box-reflextion.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_SHOP_BOX_SPARK = new ParticleEffectResourceDescriptor("particle-ui-shop-box-spark.p");
        /**
         * Eight "shop-sq-backround-" files differ only by their final word. Two-word endings
         * (blue-aqua, blue-dark, space-grey) keep their hyphen, which becomes an extra underscore
         * in the constant.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_SHOP_SQ_BACKROUND_BLUE_AQUA = new ParticleEffectResourceDescriptor("particle-ui-shop-sq-backround-blue-aqua.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_SHOP_SQ_BACKROUND_BLUE_DARK = new ParticleEffectResourceDescriptor("particle-ui-shop-sq-backround-blue-dark.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_SHOP_SQ_BACKROUND_GREEN = new ParticleEffectResourceDescriptor("particle-ui-shop-sq-backround-green.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_SHOP_SQ_BACKROUND_ORANGE = new ParticleEffectResourceDescriptor("particle-ui-shop-sq-backround-orange.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_SHOP_SQ_BACKROUND_PINK = new ParticleEffectResourceDescriptor("particle-ui-shop-sq-backround-pink.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_SHOP_SQ_BACKROUND_PURPLE = new ParticleEffectResourceDescriptor("particle-ui-shop-sq-backround-purple.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_SHOP_SQ_BACKROUND_RED = new ParticleEffectResourceDescriptor("particle-ui-shop-sq-backround-red.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_SHOP_SQ_BACKROUND_SPACE_GREY = new ParticleEffectResourceDescriptor("particle-ui-shop-sq-backround-space-grey.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_TRANSPORTER_CYCLON = new ParticleEffectResourceDescriptor("particle-ui-transporter-cyclon.p");
        /**
         * There are four vmaker UI files. "vmaker" also appears in the game booster "vmaker-kit",
         * which is a separate game-level file.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_VMAKER_EYE_SHINE = new ParticleEffectResourceDescriptor("particle-ui-vmaker-eye-shine.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_VMAKER_FIRE = new ParticleEffectResourceDescriptor("particle-ui-vmaker-fire.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_VMAKER_SPARKLES_CARTOONY = new ParticleEffectResourceDescriptor("particle-ui-vmaker-sparkles-cartoony.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_VMAKER_TOOL_HEAT = new ParticleEffectResourceDescriptor("particle-ui-vmaker-tool-heat.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_XP = new ParticleEffectResourceDescriptor("particle-ui-xp.p");
        /**
         * This is the last declared constant and the last array element. Java runs static
         * initializers in text order, so every constant is already assigned when the array
         * initializer below runs. If the array were moved above the constants it would still
         * compile, since it names them as Particles.X, but it would then be filled with nulls.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_UI_ZAYERN_ORB = new ParticleEffectResourceDescriptor("particle-ui-zayern-orb.p");

		// Qualified references avoid illegal forward references to descriptors declared further down
		private static final ParticleEffectResourceDescriptor[] availableParticles = new ParticleEffectResourceDescriptor[]{
				Particles.MISSING,
				Particles.PARTICLE_GAME_BEAMS,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_APPLY,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_BLOSSOM_NIGHT_APPLY,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_BLOSSOM_NIGHT,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_CASIMIR_EFFECT,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_CLIMATE_CONTROL,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_DEFAULT,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_EFFICIENT_PRINTING,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_EGG_PRESERVATION,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_EGGCELLENT_EFFICIENCY,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_HIGHLIGHT_BACK,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_HIGHLIGHT,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_ICY_POWER,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_LET_IT_SNOW,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_LOVETIMIZER,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_MALLEABLE_METALS,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_OVERWELL_ANOMALY,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_OVERWELL_LEAK,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_SOLAR_FLARE,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_SPLITTER_LUBRICATION,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_TRI_LAXIAN_STEEL_COMPOSITE,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_TRI_LAXIAN_TRADE_SECRET,
				Particles.PARTICLE_GAME_BUILDING_BOOSTER_VMAKER_KIT,
				Particles.PARTICLE_GAME_BUILDING_DEVICE_EXPLOSION,
				Particles.PARTICLE_GAME_BUILDING_OBSTACLES_DAMAGE_FIRE,
				Particles.PARTICLE_GAME_BUILDING_OBSTACLES_DAMAGE_STEAM,
				Particles.PARTICLE_GAME_BUILDING_PUZZLE,
				Particles.PARTICLE_GAME_BUILDING_UNDERWELL_PIT_ACTIVATE_MAIN_PART,
				Particles.PARTICLE_GAME_BUILDING_UNDERWELL_PIT_ACTIVATE_MOVING_PART,
				Particles.PARTICLE_GAME_BUILDING_UNDERWELL_PIT_OFF,
				Particles.PARTICLE_GAME_CAMP_BRUISER_JUMP,
				Particles.PARTICLE_GAME_CAMP_CHIEF_AWAKENING,
				Particles.PARTICLE_GAME_CAMP_FIXING_SIGN,
				Particles.PARTICLE_GAME_CAMP_INTRO_B11_SMOKE,
				Particles.PARTICLE_GAME_CAMP_MECHANIC_BROKEN,
				Particles.PARTICLE_GAME_CAMP_MECHANIC_EXPLODE,
				Particles.PARTICLE_GAME_CAMP_MECHANIC_RECOVERING,
				Particles.PARTICLE_GAME_CINEMATIC_2,
				Particles.PARTICLE_GAME_DEVICE_ALGAE,
				Particles.PARTICLE_GAME_DEVICE_BOILER,
				Particles.PARTICLE_GAME_DEVICE_BRUISER_GUN_SHOOT,
				Particles.PARTICLE_GAME_DEVICE_BRUISER_JUMP_SMOKE,
				Particles.PARTICLE_GAME_DEVICE_BRUISER_SELF_TARGETING_BULLET_TRACE,
				Particles.PARTICLE_GAME_DEVICE_BRUISER_SHOOT_SMOKE,
				Particles.PARTICLE_GAME_DEVICE_BRUISER_TELEPORT,
				Particles.PARTICLE_GAME_DEVICE_CASTER,
				Particles.PARTICLE_GAME_DEVICE_CHEMICAL_MIXER,
				Particles.PARTICLE_GAME_DEVICE_CHEMICAL_PLANT,
				Particles.PARTICLE_GAME_DEVICE_COMPRESSOR_BG,
				Particles.PARTICLE_GAME_DEVICE_COMPRESSOR,
				Particles.PARTICLE_GAME_DEVICE_CRUSHER,
				Particles.PARTICLE_GAME_DEVICE_CUTTER_DOWN,
				Particles.PARTICLE_GAME_DEVICE_CUTTER,
				Particles.PARTICLE_GAME_DEVICE_DAMAGE,
				Particles.PARTICLE_GAME_DEVICE_DAMAGING_TARGET_SMALL,
				Particles.PARTICLE_GAME_DEVICE_DAMAGING_TARGET,
				Particles.PARTICLE_GAME_DEVICE_DRIFTER_ATTACK_DOWN,
				Particles.PARTICLE_GAME_DEVICE_DRIFTER_ATTACK_LEFT,
				Particles.PARTICLE_GAME_DEVICE_DRIFTER_ATTACK_UP,
				Particles.PARTICLE_GAME_DEVICE_DRIFTER_DEATH,
				Particles.PARTICLE_GAME_DEVICE_DRIFTER_DEMOLITION_EXPLOSION,
				Particles.PARTICLE_GAME_DEVICE_DRIFTER_DEMOLITION_SPAWN,
				Particles.PARTICLE_GAME_DEVICE_DRIFTER_PINK_ATTACK_DOWN,
				Particles.PARTICLE_GAME_DEVICE_DRIFTER_PINK_ATTACK_LEFT,
				Particles.PARTICLE_GAME_DEVICE_DRIFTER_PINK_ATTACK_UP,
				Particles.PARTICLE_GAME_DEVICE_DRIFTER_PINK_DEATH,
				Particles.PARTICLE_GAME_DEVICE_DRIFTER_PINK_SPAWN,
				Particles.PARTICLE_GAME_DEVICE_DRIFTER_RANGED_ATTACK_EXPLOSION,
				Particles.PARTICLE_GAME_DEVICE_DRIFTER_RANGED_DEATH,
				Particles.PARTICLE_GAME_DEVICE_DRIFTER_RANGED_SPAWN,
				Particles.PARTICLE_GAME_DEVICE_DRIFTER_SPAWN,
				Particles.PARTICLE_GAME_DEVICE_ELECTRIC_ASSEMBLER,
				Particles.PARTICLE_GAME_DEVICE_ELECTRIC_LIGHT_BULB_GLOW_BIG,
				Particles.PARTICLE_GAME_DEVICE_ELECTRIC_LIGHT_BULB_GLOW_SMALL,
				Particles.PARTICLE_GAME_DEVICE_ELECTRIC_LIGHT_BULB,
				Particles.PARTICLE_GAME_DEVICE_ELECTRIC_POWER_BANK,
				Particles.PARTICLE_GAME_DEVICE_ELECTRIC_TOWER_ANTENNA_DOWN,
				Particles.PARTICLE_GAME_DEVICE_ELECTRIC_TOWER_ANTENNA_UP,
				Particles.PARTICLE_GAME_DEVICE_ELECTRIC_TOWER,
				Particles.PARTICLE_GAME_DEVICE_EXPLOSION,
				Particles.PARTICLE_GAME_DEVICE_EXPORTER_DANGER_GLOW,
				Particles.PARTICLE_GAME_DEVICE_EXPORTER_DANGER_PARTICLES,
				Particles.PARTICLE_GAME_DEVICE_EXTRUDER,
				Particles.PARTICLE_GAME_DEVICE_FIRE_CANNON_DOWN,
				Particles.PARTICLE_GAME_DEVICE_FIRE_CANNON_LEFT,
				Particles.PARTICLE_GAME_DEVICE_FIRE_CANNON_RIGHT,
				Particles.PARTICLE_GAME_DEVICE_FIRE_CANNON_UP,
				Particles.PARTICLE_GAME_DEVICE_GLASS_BLOWER,
				Particles.PARTICLE_GAME_DEVICE_HEATER_DOWN,
				Particles.PARTICLE_GAME_DEVICE_HEATER_SIMPLE,
				Particles.PARTICLE_GAME_DEVICE_HEATER,
				Particles.PARTICLE_GAME_DEVICE_ICE_CANNON_DOWN,
				Particles.PARTICLE_GAME_DEVICE_ICE_CANNON_LEFT,
				Particles.PARTICLE_GAME_DEVICE_ICE_CANNON_RIGHT,
				Particles.PARTICLE_GAME_DEVICE_ICE_CANNON_UP,
				Particles.PARTICLE_GAME_DEVICE_INCINERATOR_HAND_GLOW,
				Particles.PARTICLE_GAME_DEVICE_INCINERATOR_HAND_LIGHT,
				Particles.PARTICLE_GAME_DEVICE_INCINERATOR,
				Particles.PARTICLE_GAME_DEVICE_LASER_TURRET_DOWN,
				Particles.PARTICLE_GAME_DEVICE_LASER_TURRET_LEFT_DOWN,
				Particles.PARTICLE_GAME_DEVICE_LASER_TURRET_LEFT_UP,
				Particles.PARTICLE_GAME_DEVICE_LASER_TURRET_LEFT,
				Particles.PARTICLE_GAME_DEVICE_LASER_TURRET_SHOOT,
				Particles.PARTICLE_GAME_DEVICE_LASER_TURRET_UP,
				Particles.PARTICLE_GAME_DEVICE_LURE_STONE,
				Particles.PARTICLE_GAME_DEVICE_LURE_WAVE_BACK,
				Particles.PARTICLE_GAME_DEVICE_LURE_WAVE,
				Particles.PARTICLE_GAME_DEVICE_LURE,
				Particles.PARTICLE_GAME_DEVICE_MIXER,
				Particles.PARTICLE_GAME_DEVICE_OBSTACLES_DAMAGE_FIRE,
				Particles.PARTICLE_GAME_DEVICE_OBSTACLES_DAMAGE_STEAM,
				Particles.PARTICLE_GAME_DEVICE_OBSTACLES_EXPLOSION,
				Particles.PARTICLE_GAME_DEVICE_OPEN_PIPE_DOWN,
				Particles.PARTICLE_GAME_DEVICE_OPEN_PIPE_LEFT,
				Particles.PARTICLE_GAME_DEVICE_OPEN_PIPE_POWDER,
				Particles.PARTICLE_GAME_DEVICE_OPEN_PIPE_RIGHT,
				Particles.PARTICLE_GAME_DEVICE_OPEN_PIPE_UP,
				Particles.PARTICLE_GAME_DEVICE_PIPE_STEAM,
				Particles.PARTICLE_GAME_DEVICE_PRESS,
				Particles.PARTICLE_GAME_DEVICE_PRINTER,
				Particles.PARTICLE_GAME_DEVICE_RECYCLER_DOOR_GLOW,
				Particles.PARTICLE_GAME_DEVICE_RECYCLER_SMALL_VAPOR,
				Particles.PARTICLE_GAME_DEVICE_RECYCLER_WORKING,
				Particles.PARTICLE_GAME_DEVICE_RECYCLER,
				Particles.PARTICLE_GAME_DEVICE_REG_GENERATOR,
				Particles.PARTICLE_GAME_DEVICE_RESONATOR_EVERSTONE,
				Particles.PARTICLE_GAME_DEVICE_RESONATOR_HEAD_MOVING_PART,
				Particles.PARTICLE_GAME_DEVICE_RESONATOR_STATIC_PART,
				Particles.PARTICLE_GAME_DEVICE_RESONATOR_TIMEWARP_1_PART,
				Particles.PARTICLE_GAME_DEVICE_RESONATOR_TIMEWARP_2_PART,
				Particles.PARTICLE_GAME_DEVICE_RESONATOR_TIMEWARP_3_PART,
				Particles.PARTICLE_GAME_DEVICE_ROCKET_TURRET_SHOOTING_BACK,
				Particles.PARTICLE_GAME_DEVICE_ROCKET_TURRET_SHOOTING_FRONT,
				Particles.PARTICLE_GAME_DEVICE_STEAM_ENGINE_DOWN,
				Particles.PARTICLE_GAME_DEVICE_STEAM_ENGINE_SIDE,
				Particles.PARTICLE_GAME_DEVICE_STEAM_ENGINE_SPARKS_LEFT,
				Particles.PARTICLE_GAME_DEVICE_STEAM_ENGINE_SPARKS_RIGHT,
				Particles.PARTICLE_GAME_DEVICE_STEAM_ENGINE_UP,
				Particles.PARTICLE_GAME_DEVICE_SUBSTANCE_CAPACITOR,
				Particles.PARTICLE_GAME_DEVICE_SYNTHESIZER,
				Particles.PARTICLE_GAME_DEVICE_TANK_CAUSTICS,
				Particles.PARTICLE_GAME_DEVICE_TANK_WAVES,
				Particles.PARTICLE_GAME_DEVICE_THROWER_EAST,
				Particles.PARTICLE_GAME_DEVICE_THROWER_IDLE_SOUTH,
				Particles.PARTICLE_GAME_DEVICE_THROWER_IDLE,
				Particles.PARTICLE_GAME_DEVICE_THROWER_NORTH,
				Particles.PARTICLE_GAME_DEVICE_THROWER_SOUTH,
				Particles.PARTICLE_GAME_DEVICE_THROWER_WEST,
				Particles.PARTICLE_GAME_DEVICE_THUMPER_ENGINE,
				Particles.PARTICLE_GAME_DEVICE_THUMPER_SHOCKWAVE,
				Particles.PARTICLE_GAME_DEVICE_THUMPER,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_CELEGEM_IDLE,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_CELEGEM_SPARKS,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_CELEGEM_TAP_REACTION,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_CHALLENGE_ORB_PUF,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_CHALLENGE_ORB,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_GENACAD_DIPLOMA_IDLE_PIXELS,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_GENACAD_DIPLOMA_IDLE,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_GENACAD_DIPLOMA_SPARK,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_GENACAD_DIPLOMA_TAP_REACTION_PIXELS,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_GLITCH_GRABBER,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_MANTASAUR_FOSSIL_SPARK,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_MANTASAUR_FOSSIL_TAP_REACTION,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_MANTASAUR_FOSSIL,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_NOOB_IDLE,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_NOOB_TAP_REACTION,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_PERSONAL_THINKER_EXCLAIMATION,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_PERSONAL_THINKER_LIQUID,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_PERSONAL_THINKER_THINKING,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_PERSONAL_THINKER_WAVES,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_PERSONAL_THINKER,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_RAPPORTER_DOOR_OPEN,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_RAPPORTER_SPARKS,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_RAPPORTER,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_SPROCKET_EMBLEM_GLOW,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_SPROCKET_EMBLEM_IDLE,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_SPROCKET_EMBLEM_LIGHTS,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_SPROCKET_EMBLEM_TAP_REACTION,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS_BIG,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS_GLOW,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS_PART,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS_SMALL,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS_TAP_REACTION,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_TWO_WRENCHES_SPARKS,
				Particles.PARTICLE_GAME_DEVICE_TROPHY_TWO_WRENCHES_TAP_REACTION,
				Particles.PARTICLE_GAME_DEVICE_TURRET_GUN_SHOOTING,
				Particles.PARTICLE_GAME_ECHOIC_CYCLON,
				Particles.PARTICLE_GAME_GROUND_STORM_1,
				Particles.PARTICLE_GAME_GROUND_STORM_2,
				Particles.PARTICLE_GAME_GROUND_STORM_3,
				Particles.PARTICLE_GAME_GROUND_WIND,
				Particles.PARTICLE_GAME_MATERIALS_DESTROY,
				Particles.PARTICLE_GAME_MATERIALS_ICE_MELTING,
				Particles.PARTICLE_GAME_MIST,
				Particles.PARTICLE_GAME_PROJECTILES_ACID_BOTTLE_SPLASH,
				Particles.PARTICLE_GAME_PROJECTILES_DRIFTER_RANGED_FLYING,
				Particles.PARTICLE_GAME_PROJECTILES_DRIFTER_RANGED_HIT,
				Particles.PARTICLE_GAME_PROJECTILES_HYDROGEN_TANK,
				Particles.PARTICLE_GAME_PROJECTILES_NITROGEN_TANK,
				Particles.PARTICLE_GAME_PROJECTILES_ROCKET_TURRET_FLYING,
				Particles.PARTICLE_GAME_PROJECTILES_ROCKET_TURRET_TARGET_EXPLOSION,
				Particles.PARTICLE_GAME_PROJECTILES_USUAL_AMMO_TARGET_HIT,
				Particles.PARTICLE_GAME_RAIN,
				Particles.PARTICLE_GAME_ROPE_SNAP,
				Particles.PARTICLE_GAME_SAND_STEP,
				Particles.PARTICLE_GAME_SCOUT_DOWN_DIGGING,
				Particles.PARTICLE_GAME_SHIP_CINEMATIC_SKIDDING,
				Particles.PARTICLE_GAME_SHIP_ENGINE_IDLE,
				Particles.PARTICLE_GAME_SHIP_ENGINE_START,
				Particles.PARTICLE_GAME_SHIP_NIGHT_DUST_BACK_TRUCK,
				Particles.PARTICLE_GAME_SHIP_NIGHT_DUST_FRONT_TRUCK,
				Particles.PARTICLE_GAME_SHIP_NIGHT_DUST_TOWER,
				Particles.PARTICLE_GAME_SHIP_READY_TO_UPGRADE,
				Particles.PARTICLE_GAME_SHIP_VALENTINE_DAY,
				Particles.PARTICLE_GAME_SHIP_WIRE_CUTTING,
				Particles.PARTICLE_GAME_SLOAM_BUS_SHOOTING,
				Particles.PARTICLE_GAME_SLOAM_BUS_TRACE,
				Particles.PARTICLE_GAME_SLOAM_SHIP_LANDING_EFFECT,
				Particles.PARTICLE_GAME_STATUS_EFFECTS_DEVICE_CONTROLLED,
				Particles.PARTICLE_GAME_STATUS_EFFECTS_DEVICE_FIRE,
				Particles.PARTICLE_GAME_STATUS_EFFECTS_DEVICE_FROST,
				Particles.PARTICLE_GAME_STATUS_EFFECTS_DEVICE_POISONING,
				Particles.PARTICLE_GAME_STATUS_EFFECTS_TILE_ACID_POISONING,
				Particles.PARTICLE_GAME_STATUS_EFFECTS_TILE_FIRE,
				Particles.PARTICLE_GAME_STATUS_EFFECTS_TILE_FROST,
				Particles.PARTICLE_GAME_STORM_RAIN,
				Particles.PARTICLE_GAME_STORM_V5,
				Particles.PARTICLE_GAME_STORM_V7,
				Particles.PARTICLE_GAME_STORM_V1,
				Particles.PARTICLE_GAME_STORM_V4,
				Particles.PARTICLE_GAME_TRACK_DUST_3,
				Particles.PARTICLE_GAME_TRACK_REPAIR,
				Particles.PARTICLE_GAME_TRACK_WELDING,
				Particles.PARTICLE_GAME_TURRET_GUN_SHOOTING_TARGET,
				Particles.PARTICLE_UI_AQUAPONIC_EYE,
				Particles.PARTICLE_UI_AQUAPONIC_HAND_SPELL,
				Particles.PARTICLE_UI_AQUAPONIC_HEAD,
				Particles.PARTICLE_UI_AQUAPONIC_LEFT_BACK_HAND,
				Particles.PARTICLE_UI_AQUAPONIC_LEFT_FRONT_HAND,
				Particles.PARTICLE_UI_AQUAPONIC_PLANT,
				Particles.PARTICLE_UI_AQUAPONIC_RIGHT_BACK_HAND,
				Particles.PARTICLE_UI_AQUAPONIC_RIGHT_FRONT_HAND,
				Particles.PARTICLE_UI_BOOSTERS_CRAFTING,
				Particles.PARTICLE_UI_CADMIUS_EYE_IDLE,
				Particles.PARTICLE_UI_CADMIUS_EYE,
				Particles.PARTICLE_UI_CADMIUS_FRONT_LIQUID_LEFT,
				Particles.PARTICLE_UI_CADMIUS_FRONT_LIQUID,
				Particles.PARTICLE_UI_CADMIUS_PAINT_POURING,
				Particles.PARTICLE_UI_CADMIUS_PAINT_SPLASH,
				Particles.PARTICLE_UI_CHARACTER_BRUISER_EYE_SCRATCH,
				Particles.PARTICLE_UI_CHARACTER_BRUISER_VAPOR,
				Particles.PARTICLE_UI_CHARACTER_CHIEF_EYE_AWAKENING_SMALL,
				Particles.PARTICLE_UI_CHARACTER_CHIEF_EYE_AWAKENING,
				Particles.PARTICLE_UI_CHARACTER_CHIEF_EYE_IDLE,
				Particles.PARTICLE_UI_CHARACTER_CHIEF_TALK,
				Particles.PARTICLE_UI_CHARACTER_MECHANIC_BROKEN_EYE,
				Particles.PARTICLE_UI_CHARACTER_MECHANIC_BROKEN_IDLE_EYE,
				Particles.PARTICLE_UI_CHARACTER_MECHANIC_BROKEN_SPARKLES,
				Particles.PARTICLE_UI_CHARACTER_MECHANIC_EYE,
				Particles.PARTICLE_UI_CHARACTER_MECHANIC_HAND,
				Particles.PARTICLE_UI_CHARACTER_MECHANIC_HEAD_LIGHT_SIDE,
				Particles.PARTICLE_UI_CHARACTER_SCOUT_EYE,
				Particles.PARTICLE_UI_COLLECTIBLE_BIO_FORWARDER_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_BIO_FORWARDER,
				Particles.PARTICLE_UI_COLLECTIBLE_CLARITY_INJECTOR_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_CLARITY_INJECTOR,
				Particles.PARTICLE_UI_COLLECTIBLE_ECHO_JAMMER_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_ECHO_JAMMER,
				Particles.PARTICLE_UI_COLLECTIBLE_EPIC_SPACE_WARPER,
				Particles.PARTICLE_UI_COLLECTIBLE_FILED_INDUCER_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_FILED_INDUCER,
				Particles.PARTICLE_UI_COLLECTIBLE_JIEN_KOH_DIODS,
				Particles.PARTICLE_UI_COLLECTIBLE_KAZIMIR_OVERSHIFTER,
				Particles.PARTICLE_UI_COLLECTIBLE_LIVOWSKI_SWEATER_EPIC_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_LIVOWSKI_SWEATER_EPIC,
				Particles.PARTICLE_UI_COLLECTIBLE_NANO_CLARIFICATOR_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_NANO_CLARIFICATOR,
				Particles.PARTICLE_UI_COLLECTIBLE_NORM_RETRACTOR_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_NORM_RETRACTOR,
				Particles.PARTICLE_UI_COLLECTIBLE_NORM_SPACE_WARPER,
				Particles.PARTICLE_UI_COLLECTIBLE_NORM_WELL_BRIDGE_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_NORM_WELL_BRIDGE,
				Particles.PARTICLE_UI_COLLECTIBLE_NORM_WELL_STABILIZER,
				Particles.PARTICLE_UI_COLLECTIBLE_OVERSHIFT_RESONATOR_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_OVERSHIFT_RESONATOR,
				Particles.PARTICLE_UI_COLLECTIBLE_OVERWELL_LASSOE_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_OVERWELL_LASSOE,
				Particles.PARTICLE_UI_COLLECTIBLE_PLANCK_TICKER_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_PLANCK_TICKER,
				Particles.PARTICLE_UI_COLLECTIBLE_SELF_HEALING_PLANE_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_SELF_HEALING_PLANE,
				Particles.PARTICLE_UI_COLLECTIBLE_SHIP_TILE_2_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_SHIP_TILE_2,
				Particles.PARTICLE_UI_COLLECTIBLE_SHIP_TILE_3_EPIC_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_SHIP_TILE_3_EPIC,
				Particles.PARTICLE_UI_COLLECTIBLE_SHIP_TILE_3_RARE_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_SHIP_TILE_3_RARE,
				Particles.PARTICLE_UI_COLLECTIBLE_SHIP_TILE_V_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_SHIP_TILE_V,
				Particles.PARTICLE_UI_COLLECTIBLE_SPACE_WARPER,
				Particles.PARTICLE_UI_COLLECTIBLE_TIME_REDIRECTOR_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_TIME_REDIRECTOR,
				Particles.PARTICLE_UI_COLLECTIBLE_TIMEFLOW_TRANSISTOR_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_TIMEFLOW_TRANSISTOR,
				Particles.PARTICLE_UI_COLLECTIBLE_TRI_LAX_HEATER_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_TRI_LAX_HEATER,
				Particles.PARTICLE_UI_COLLECTIBLE_TRI_LAX_PUSHER_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_TRI_LAX_PUSHER,
				Particles.PARTICLE_UI_COLLECTIBLE_TRI_LAX_QUANTIFIER_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_TRI_LAX_QUANTIFIER,
				Particles.PARTICLE_UI_COLLECTIBLE_WAVE_COLLAPSER_BG,
				Particles.PARTICLE_UI_COLLECTIBLE_WAVE_COLLAPSER,
				Particles.PARTICLE_UI_CONTRACTS_EMPTY_SLOT,
				Particles.PARTICLE_UI_CRATE_4,
				Particles.PARTICLE_UI_CRATE_COMMON_A_HOLD,
				Particles.PARTICLE_UI_CRATE_COMMON_A_IDLE,
				Particles.PARTICLE_UI_CRATE_COMMON_A,
				Particles.PARTICLE_UI_CRATE_COMMON_ARTIFACT_HOLD,
				Particles.PARTICLE_UI_CRATE_COMMON_ARTIFACT_IDLE,
				Particles.PARTICLE_UI_CRATE_COMMON_ARTIFACT,
				Particles.PARTICLE_UI_CRATE_COMMON_B_HOLD,
				Particles.PARTICLE_UI_CRATE_COMMON_B_IDLE,
				Particles.PARTICLE_UI_CRATE_COMMON_B,
				Particles.PARTICLE_UI_CRATE_COMMON_SCIENCE_HOLD,
				Particles.PARTICLE_UI_CRATE_COMMON_SCIENCE_IDLE,
				Particles.PARTICLE_UI_CRATE_COMMON_SCIENCE,
				Particles.PARTICLE_UI_CRATE_EPIC_A_HOLD,
				Particles.PARTICLE_UI_CRATE_EPIC_A_IDLE,
				Particles.PARTICLE_UI_CRATE_EPIC_A,
				Particles.PARTICLE_UI_CRATE_EPIC_ARTIFACT_HOLD,
				Particles.PARTICLE_UI_CRATE_EPIC_ARTIFACT_IDLE_GLOW_LEFT,
				Particles.PARTICLE_UI_CRATE_EPIC_ARTIFACT_IDLE,
				Particles.PARTICLE_UI_CRATE_EPIC_ARTIFACT,
				Particles.PARTICLE_UI_CRATE_EPIC_B_HOLD,
				Particles.PARTICLE_UI_CRATE_EPIC_B_IDLE,
				Particles.PARTICLE_UI_CRATE_EPIC_B,
				Particles.PARTICLE_UI_CRATE_EPIC_SCIENCE_HOLD,
				Particles.PARTICLE_UI_CRATE_EPIC_SCIENCE_IDLE,
				Particles.PARTICLE_UI_CRATE_EPIC_SCIENCE,
				Particles.PARTICLE_UI_CRATE_INK_HOLD,
				Particles.PARTICLE_UI_CRATE_INK_IDLE_MIDDLE,
				Particles.PARTICLE_UI_CRATE_INK_IDLE_SIDE,
				Particles.PARTICLE_UI_CRATE_INK_IDLE,
				Particles.PARTICLE_UI_CRATE_INK,
				Particles.PARTICLE_UI_CRATE_LEGENDARY_A_HOLD,
				Particles.PARTICLE_UI_CRATE_LEGENDARY_A_IDLE,
				Particles.PARTICLE_UI_CRATE_LEGENDARY_A,
				Particles.PARTICLE_UI_CRATE_LEGENDARY_ARTIFACT_HOLD,
				Particles.PARTICLE_UI_CRATE_LEGENDARY_ARTIFACT_IDLE_SIDE_GLOW,
				Particles.PARTICLE_UI_CRATE_LEGENDARY_ARTIFACT_IDLE,
				Particles.PARTICLE_UI_CRATE_LEGENDARY_ARTIFACT,
				Particles.PARTICLE_UI_CRATE_LEGENDARY_B_HOLD,
				Particles.PARTICLE_UI_CRATE_LEGENDARY_B_IDLE,
				Particles.PARTICLE_UI_CRATE_LEGENDARY_B,
				Particles.PARTICLE_UI_CRATE_LEGENDARY_SCIENCE_HOLD,
				Particles.PARTICLE_UI_CRATE_LEGENDARY_SCIENCE_IDLE,
				Particles.PARTICLE_UI_CRATE_LEGENDARY_SCIENCE,
				Particles.PARTICLE_UI_CRATE_RARE_A_HOLD,
				Particles.PARTICLE_UI_CRATE_RARE_A_IDLE,
				Particles.PARTICLE_UI_CRATE_RARE_A,
				Particles.PARTICLE_UI_CRATE_RARE_ARTIFACT_HOLD,
				Particles.PARTICLE_UI_CRATE_RARE_ARTIFACT_IDLE_SIDE_GLOW,
				Particles.PARTICLE_UI_CRATE_RARE_ARTIFACT_IDLE,
				Particles.PARTICLE_UI_CRATE_RARE_ARTIFACT,
				Particles.PARTICLE_UI_CRATE_RARE_B_HOLD,
				Particles.PARTICLE_UI_CRATE_RARE_B_IDLE,
				Particles.PARTICLE_UI_CRATE_RARE_B,
				Particles.PARTICLE_UI_CRATE_RARE_SCIENCE_HOLD,
				Particles.PARTICLE_UI_CRATE_RARE_SCIENCE_IDLE,
				Particles.PARTICLE_UI_CRATE_RARE_SCIENCE,
				Particles.PARTICLE_UI_EMMERICH_EXPLOSION,
				Particles.PARTICLE_UI_EMMERICH_FLASK,
				Particles.PARTICLE_UI_EPIC_CARD_BG,
				Particles.PARTICLE_UI_EPIC_CARD_FRONT,
				Particles.PARTICLE_UI_HARVEY_EYE,
				Particles.PARTICLE_UI_HARVEY_HOLOGRAM,
				Particles.PARTICLE_UI_HARVEY_SCREWING,
				Particles.PARTICLE_UI_ITEM_REVEAL_LIGHT,
				Particles.PARTICLE_UI_LEGENDARY_CARD_BG,
				Particles.PARTICLE_UI_LEGENDARY_CARD_FRONT,
				Particles.PARTICLE_UI_LEVEL_UP_BEAM,
				Particles.PARTICLE_UI_LEVEL_UP_PARTS,
				Particles.PARTICLE_UI_LEVEL_UP_XP,
				Particles.PARTICLE_UI_OCCAM_HEAD_PART,
				Particles.PARTICLE_UI_OCCAM_WIRE_LIGHT_RIGHT_1,
				Particles.PARTICLE_UI_PUZZLE_SOLVED,
				Particles.PARTICLE_UI_RATE_NOTIFICATION,
				Particles.PARTICLE_UI_RESEARCH_COMPLETE,
				Particles.PARTICLE_UI_SHOP_BOX_REFLEXTION,
				Particles.PARTICLE_UI_SHOP_BOX_SPARK,
				Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_BLUE_AQUA,
				Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_BLUE_DARK,
				Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_GREEN,
				Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_ORANGE,
				Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_PINK,
				Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_PURPLE,
				Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_RED,
				Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_SPACE_GREY,
				Particles.PARTICLE_UI_TRANSPORTER_CYCLON,
				Particles.PARTICLE_UI_VMAKER_EYE_SHINE,
				Particles.PARTICLE_UI_VMAKER_FIRE,
				Particles.PARTICLE_UI_VMAKER_SPARKLES_CARTOONY,
				Particles.PARTICLE_UI_VMAKER_TOOL_HEAT,
				Particles.PARTICLE_UI_XP,
				Particles.PARTICLE_UI_ZAYERN_ORB,

		};

        /**
         * Returns the same private array on every call, not a copy. Writing an element through the
         * returned reference changes what every later call returns. Calling this method is enough
         * to run the Particles initializer, which builds all of its descriptors, if no earlier
         * access has done so.
         */
        public static ParticleEffectResourceDescriptor[] getAvailableParticles () {
            return availableParticles;
        }
    }

    /**
     * Holds one descriptor per skeleton. Each is built once when this class initialises and the
     * same instance is handed to every user.
     * Unlike the animation names, these descriptors are objects. They are built when Skeletons is
     * first initialised, and final fixes only the reference. Each holds the skeleton name it is
     * given, and no two constants share a name.
     * Skeletons have no available array, so a skeleton is reached only through its constant here.
     */
    public static final class Skeletons {

        /**
         * Only the string passed to the constructor reaches the descriptor; the Java constant name
         * never does. A constant can be renamed freely, but changing its string changes which
         * resource it identifies.
         * The argument is a bare skeleton name with no file extension, unlike the textures and
         * vector fields below, which pass the full file name.
         */
        public static final SkeletonResourceDescriptor DEVICE_BRUISER_RESONATOR = new SkeletonResourceDescriptor("device-bruiser-resonator");
        /**
         * Each skeleton string is the constant name lower-cased with underscores turned into
         * hyphens; for example, DEVICE_CHEMICAL_MIXER holds "device-chemical-mixer". Unlike the
         * particle names, these strings carry no kind prefix such as "particle-".
         */
        public static final SkeletonResourceDescriptor DEVICE_CHEMICAL_MIXER = new SkeletonResourceDescriptor("device-chemical-mixer");
        public static final SkeletonResourceDescriptor DEVICE_COMPRESSOR = new SkeletonResourceDescriptor("device-compressor");
        public static final SkeletonResourceDescriptor DEVICE_CRUSHER = new SkeletonResourceDescriptor("device-crusher");
        public static final SkeletonResourceDescriptor DEVICE_DRIFTER_DEMOLITION = new SkeletonResourceDescriptor("device-drifter-demolition");
        public static final SkeletonResourceDescriptor DEVICE_DRIFTER_RANGED = new SkeletonResourceDescriptor("device-drifter-ranged");
        /**
         * DEVICE_DRIFTER, DEVICE_DRIFTER_DEMOLITION and DEVICE_DRIFTER_RANGED are three separate
         * skeletons, each with its own Animations class. Only the ranged one's animation strings
         * carry a "...-drifter-ranged/" prefix.
         */
        public static final SkeletonResourceDescriptor DEVICE_DRIFTER = new SkeletonResourceDescriptor("device-drifter");
        public static final SkeletonResourceDescriptor DEVICE_ELECTRIC_ASSEMBLER = new SkeletonResourceDescriptor("device-electric-assembler");
        public static final SkeletonResourceDescriptor DEVICE_ELECTRIC_LIGHT_BULB = new SkeletonResourceDescriptor("device-electric-light-bulb");
        public static final SkeletonResourceDescriptor DEVICE_ELECTRIC_POWER_BANK = new SkeletonResourceDescriptor("device-electric-power-bank");
        public static final SkeletonResourceDescriptor DEVICE_ELECTRIC_TOWER = new SkeletonResourceDescriptor("device-electric-tower");
        public static final SkeletonResourceDescriptor DEVICE_EXPORTER = new SkeletonResourceDescriptor("device-exporter");
        public static final SkeletonResourceDescriptor DEVICE_EXTRACTOR = new SkeletonResourceDescriptor("device-extractor");
        public static final SkeletonResourceDescriptor DEVICE_EXTRUDER = new SkeletonResourceDescriptor("device-extruder");
        public static final SkeletonResourceDescriptor DEVICE_FIRE_CANNON = new SkeletonResourceDescriptor("device-fire-cannon");
        public static final SkeletonResourceDescriptor DEVICE_GLASS_BLOWER = new SkeletonResourceDescriptor("device-glass-blower");
        /**
         * "device-grabber-long" is declared before "device-grabber", and the array lists them in
         * the same order. The long grabber's Animations class holds twelve strings, while the
         * plain grabber's holds four.
         */
        public static final SkeletonResourceDescriptor DEVICE_GRABBER_LONG = new SkeletonResourceDescriptor("device-grabber-long");
        public static final SkeletonResourceDescriptor DEVICE_GRABBER = new SkeletonResourceDescriptor("device-grabber");
        public static final SkeletonResourceDescriptor DEVICE_ICE_CANNON = new SkeletonResourceDescriptor("device-ice-cannon");

        /**
         * No particle file name in this catalogue contains "importer", so the importer appears
         * only as this skeleton and its Animations strings.
         */
        public static final SkeletonResourceDescriptor DEVICE_IMPORTER = new SkeletonResourceDescriptor("device-importer");
        public static final SkeletonResourceDescriptor DEVICE_INCINERATOR = new SkeletonResourceDescriptor("device-incinerator");
        public static final SkeletonResourceDescriptor DEVICE_LASER_TURRET = new SkeletonResourceDescriptor("device-laser-turret");
        public static final SkeletonResourceDescriptor DEVICE_LURE = new SkeletonResourceDescriptor("device-lure");
        public static final SkeletonResourceDescriptor DEVICE_MECHANICAL_ASSEMBLER = new SkeletonResourceDescriptor("device-mechanical-assembler");
        public static final SkeletonResourceDescriptor DEVICE_OPEN_PIPE = new SkeletonResourceDescriptor("device-open-pipe");
        public static final SkeletonResourceDescriptor DEVICE_PRESS = new SkeletonResourceDescriptor("device-press");
        public static final SkeletonResourceDescriptor DEVICE_PRINTER = new SkeletonResourceDescriptor("device-printer");
        public static final SkeletonResourceDescriptor DEVICE_RECYCLER = new SkeletonResourceDescriptor("device-recycler");
        public static final SkeletonResourceDescriptor DEVICE_REG_GENERATOR = new SkeletonResourceDescriptor("device-reg-generator");
        /**
         * DEVICE_RESONATOR and DEVICE_BRUISER_RESONATOR are separate skeletons whose Animations
         * classes share no strings. One has activate, closed, deactivate, everstone-appearance and
         * levitate; the other has idle, non-working, turn-off and turn-on.
         */
        public static final SkeletonResourceDescriptor DEVICE_RESONATOR = new SkeletonResourceDescriptor("device-resonator");
        public static final SkeletonResourceDescriptor DEVICE_ROCKET_TURRET = new SkeletonResourceDescriptor("device-rocket-turret");
        /**
         * The saw-cutter skeleton string is "device-saw-cutter", while the cutter particle files
         * are named "device-cutter-...", without "saw-".
         */
        public static final SkeletonResourceDescriptor DEVICE_SAW_CUTTER = new SkeletonResourceDescriptor("device-saw-cutter");
        public static final SkeletonResourceDescriptor DEVICE_SPLITTER = new SkeletonResourceDescriptor("device-splitter");
        public static final SkeletonResourceDescriptor DEVICE_STEAM_ENGINE = new SkeletonResourceDescriptor("device-steam-engine");
        /**
         * Both tank skeletons have Animations classes holding the same three strings, default,
         * empty and full. The strings alone therefore cannot tell which tank an animation name
         * came from.
         */
        public static final SkeletonResourceDescriptor DEVICE_TANK_PLASTIC = new SkeletonResourceDescriptor("device-tank-plastic");
        public static final SkeletonResourceDescriptor DEVICE_TANK = new SkeletonResourceDescriptor("device-tank");
        public static final SkeletonResourceDescriptor DEVICE_THROWER = new SkeletonResourceDescriptor("device-thrower");
        public static final SkeletonResourceDescriptor DEVICE_THUMPER = new SkeletonResourceDescriptor("device-thumper");
        public static final SkeletonResourceDescriptor DEVICE_TURRET_GUN = new SkeletonResourceDescriptor("device-turret-gun");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_CELEGEM = new SkeletonResourceDescriptor("device-trophy-celegem");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_CHALLENGE_ORB = new SkeletonResourceDescriptor("device-trophy-challenge-orb");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_EGG_BOT = new SkeletonResourceDescriptor("device-trophy-egg-bot");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_GENACAD_DIPLOMA = new SkeletonResourceDescriptor("device-trophy-genacad-diploma");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_GLITCH_GRABBER = new SkeletonResourceDescriptor("device-trophy-glitch-grabber");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_MANTASAUR_FOSSIL = new SkeletonResourceDescriptor("device-trophy-mantasaur-fossil");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_NOOB = new SkeletonResourceDescriptor("device-trophy-noob");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_PERSONAL_THINKER = new SkeletonResourceDescriptor("device-trophy-personal-thinker");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_PUMPKIN = new SkeletonResourceDescriptor("device-trophy-pumpkin");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_RAPPORTER = new SkeletonResourceDescriptor("device-trophy-rapporter");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_SPROCKET_EMBLEM = new SkeletonResourceDescriptor("device-trophy-sprocket-emblem");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS = new SkeletonResourceDescriptor("device-trophy-tri-laxian-emotion-orbs");
        public static final SkeletonResourceDescriptor DEVICE_TROPHY_TWO_WRENCHES = new SkeletonResourceDescriptor("device-trophy-two-wrenches");
        /**
         * The five scavenger skeletons differ only by the angle words in their names. Each is a
         * full descriptor of its own, and their Animations classes all hold the same two strings,
         * idle and searching.
         */
        public static final SkeletonResourceDescriptor BOT_SCAVANGER_LEFT_ANGLE_DOWN = new SkeletonResourceDescriptor("bot-scavanger-left-angle-down");
        public static final SkeletonResourceDescriptor BOT_SCAVANGER_LEFT_ANGLE_UP = new SkeletonResourceDescriptor("bot-scavanger-left-angle-up");
        public static final SkeletonResourceDescriptor BOT_SCAVANGER_LEFT_STRAIGHT = new SkeletonResourceDescriptor("bot-scavanger-left-straight");
        public static final SkeletonResourceDescriptor BOT_SCAVANGER_LEFT_UP_ANGLE_DOWN = new SkeletonResourceDescriptor("bot-scavanger-left-up-angle-down");
        public static final SkeletonResourceDescriptor BOT_SCAVANGER_UP_STRAIGHT = new SkeletonResourceDescriptor("bot-scavanger-up-straight");
        public static final SkeletonResourceDescriptor BOT_TRANSPORTER = new SkeletonResourceDescriptor("bot-transporter");
        public static final SkeletonResourceDescriptor CAMP_BRUISER = new SkeletonResourceDescriptor("camp-bruiser");
        /**
         * The string is "camp-brusier-device", letter for letter. A name built from "camp-bruiser"
         * plus "-device" would not equal it.
         */
        public static final SkeletonResourceDescriptor CAMP_BRUSIER_DEVICE = new SkeletonResourceDescriptor("camp-brusier-device");
        public static final SkeletonResourceDescriptor CAMP_CHIEF = new SkeletonResourceDescriptor("camp-chief");
        public static final SkeletonResourceDescriptor CAMP_MECHANIC = new SkeletonResourceDescriptor("camp-mechanic");
        public static final SkeletonResourceDescriptor CAMP_SCOUT = new SkeletonResourceDescriptor("camp-scout");
        public static final SkeletonResourceDescriptor CAMP_INTRO_WIRES = new SkeletonResourceDescriptor("camp-intro-wires");
        public static final SkeletonResourceDescriptor CAMP_SLOAM_BUS = new SkeletonResourceDescriptor("camp-sloam-bus");
        /**
         * The four "outside-building-" skeletons come just before SHIP_TRACK. Their puzzle and
         * underwell-pit words also occur in particle file names under "building-", without
         * "outside-".
         */
        public static final SkeletonResourceDescriptor OUTSIDE_BUILDING_PUZZLE = new SkeletonResourceDescriptor("outside-building-puzzle");
        public static final SkeletonResourceDescriptor OUTSIDE_BUILDING_SUBSTANCE_DECORATION = new SkeletonResourceDescriptor("outside-building-substance-decoration");
        public static final SkeletonResourceDescriptor OUTSIDE_BUILDING_UNDERWELL_PIT = new SkeletonResourceDescriptor("outside-building-underwell-pit");
        public static final SkeletonResourceDescriptor OUTSIDE_BUILDING_XMAS = new SkeletonResourceDescriptor("outside-building-xmas");
        /**
         * This is the last skeleton constant, and availableSkeletons has to stay below it. The
         * array names constants by simple name, and Java rejects a simple-name read of a static
         * field whose declaration comes later as an illegal forward reference.
         */
        public static final SkeletonResourceDescriptor SHIP_TRACK = new SkeletonResourceDescriptor("ship-track");

        /**
         * Holds the seventy skeleton constants in the order they are declared above. The list is
         * written by hand, so a new skeleton constant is absent from it until its name is also
         * added here.
         */
        private static final SkeletonResourceDescriptor[] availableSkeletons = {
                DEVICE_BRUISER_RESONATOR, DEVICE_CHEMICAL_MIXER, DEVICE_COMPRESSOR, DEVICE_CRUSHER, DEVICE_DRIFTER_DEMOLITION, DEVICE_DRIFTER_RANGED,
                DEVICE_DRIFTER, DEVICE_ELECTRIC_ASSEMBLER, DEVICE_ELECTRIC_LIGHT_BULB, DEVICE_ELECTRIC_POWER_BANK, DEVICE_ELECTRIC_TOWER, DEVICE_EXPORTER,
                DEVICE_EXTRACTOR, DEVICE_EXTRUDER, DEVICE_FIRE_CANNON, DEVICE_GLASS_BLOWER, DEVICE_GRABBER_LONG, DEVICE_GRABBER, DEVICE_ICE_CANNON,
                DEVICE_IMPORTER, DEVICE_INCINERATOR, DEVICE_LASER_TURRET, DEVICE_LURE, DEVICE_MECHANICAL_ASSEMBLER, DEVICE_OPEN_PIPE, DEVICE_PRESS,
                DEVICE_PRINTER, DEVICE_RECYCLER, DEVICE_REG_GENERATOR, DEVICE_RESONATOR, DEVICE_ROCKET_TURRET, DEVICE_SAW_CUTTER, DEVICE_SPLITTER,
                DEVICE_STEAM_ENGINE, DEVICE_TANK_PLASTIC, DEVICE_TANK, DEVICE_THROWER, DEVICE_THUMPER, DEVICE_TURRET_GUN, DEVICE_TROPHY_CELEGEM,
                DEVICE_TROPHY_CHALLENGE_ORB, DEVICE_TROPHY_EGG_BOT, DEVICE_TROPHY_GENACAD_DIPLOMA, DEVICE_TROPHY_GLITCH_GRABBER,
                DEVICE_TROPHY_MANTASAUR_FOSSIL, DEVICE_TROPHY_NOOB, DEVICE_TROPHY_PERSONAL_THINKER, DEVICE_TROPHY_PUMPKIN, DEVICE_TROPHY_RAPPORTER,
                DEVICE_TROPHY_SPROCKET_EMBLEM, DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS, DEVICE_TROPHY_TWO_WRENCHES, BOT_SCAVANGER_LEFT_ANGLE_DOWN,
                BOT_SCAVANGER_LEFT_ANGLE_UP, BOT_SCAVANGER_LEFT_STRAIGHT, BOT_SCAVANGER_LEFT_UP_ANGLE_DOWN, BOT_SCAVANGER_UP_STRAIGHT, BOT_TRANSPORTER,
                CAMP_BRUISER, CAMP_BRUSIER_DEVICE, CAMP_CHIEF, CAMP_MECHANIC, CAMP_SCOUT, CAMP_INTRO_WIRES, CAMP_SLOAM_BUS, OUTSIDE_BUILDING_PUZZLE,
                OUTSIDE_BUILDING_SUBSTANCE_DECORATION, OUTSIDE_BUILDING_UNDERWELL_PIT, OUTSIDE_BUILDING_XMAS, SHIP_TRACK
        };

        /**
         * Returns the shared array itself, not a copy, so every caller indexes the same seventy
         * elements. An element replaced through this reference is seen by all later callers. The
         * first call, if nothing else touched Skeletons yet, triggers construction of every
         * skeleton descriptor.
         */
        public static SkeletonResourceDescriptor[] getAvailableSkeletons () {
            return availableSkeletons;
        }

        /**
         * Animation names per skeleton. Each nested class is named exactly as the descriptor
         * constant it belongs to. The values are plain strings, so nothing ties a name to its
         * skeleton at compile time: Animations.CAMP_CHIEF.IDLE and Animations.CAMP_MECHANIC.IDLE
         * are both idle and compare equal. The class name is the only guide to which skeleton a
         * value suits.
         * Every String here is a compile-time constant, so Java copies its value into each class
         * that reads it. After changing a value, recompile every user, or old builds keep the old
         * name. Reading these constants never runs the static initializer of Skeletons.
         * Each nested class has the same name as the skeleton field it belongs to. They sit in
         * different scopes, so there is no clash. The strings must match the animation names
         * inside that skeleton exactly. Values such as "idle" repeat across skeletons, so a name
         * is unique only within one skeleton.
         */
        public static final class Animations {

            /**
             * The order of these classes has no effect. Each is reached by its qualified name,
             * such as Animations.SHIP_TRACK.TRACK_MOVING, and none of them is collected into an
             * array or returned by a getter.
             */
            public static final class SHIP_TRACK {
                /**
                 * Constant names here are the strings upper-cased with hyphens turned into
                 * underscores: "damaged-track-renovation" becomes DAMAGED_TRACK_RENOVATION.
                 */
                public static final String DAMAGED_TRACK_RENOVATION = "damaged-track-renovation";
                public static final String TRACK = "track";
                public static final String TRACK_MOVING = "track-moving";
            }

            public static final class OUTSIDE_BUILDING_XMAS {
                /**
                 * Both this field and OUTSIDE_BUILDING_SUBSTANCE_DECORATION.WORKING are the
                 * literal "working". Java interns equal string literals, so the two fields refer
                 * to the very same String object and compare equal even with ==.
                 */
                public static final String WORKING = "working";
            }

            public static final class OUTSIDE_BUILDING_UNDERWELL_PIT {
                /**
                 * Of these three strings, only "activate" also appears in the underwell-pit
                 * particle file names. "idle" and "non-working" have no file with the same word.
                 */
                public static final String ACTIVATE = "activate";
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
            }

            public static final class OUTSIDE_BUILDING_SUBSTANCE_DECORATION {
                public static final String WORKING = "working";
            }

            public static final class OUTSIDE_BUILDING_PUZZLE {
                /**
                 * There is one all-animation string and four hologram- strings that differ only in
                 * their last word: end, idle, levitation, start.
                 */
                public static final String ALL_ANIMATION = "all-animation";
                public static final String HOLOGRAM_END = "hologram-end";
                public static final String HOLOGRAM_IDLE = "hologram-idle";
                public static final String HOLOGRAM_LEVITATION = "hologram-levitation";
                public static final String HOLOGRAM_START = "hologram-start";
            }

            public static final class CAMP_SLOAM_BUS {
                public static final String FLYING = "flying";
                /**
                 * "flying-shooting" is a single animation name. It is not put together from FLYING
                 * and SHOOTING at run time by anything in this class.
                 */
                public static final String FLYING_SHOOTING = "flying-shooting";
                public static final String IDLE = "idle";
                public static final String LANDING = "landing";
                public static final String SHOOTING = "shooting";
            }

            public static final class CAMP_INTRO_WIRES {
                public static final String SHIP_MOVE = "ship-move";
            }

            public static final class CAMP_SCOUT {
                /**
                 * Scout strings put the direction first (down-, up-) and the action second. Down
                 * has digging, idle and walking, while up has only idle and walking.
                 */
                public static final String DOWN_DIGGING = "down-digging";
                public static final String DOWN_IDLE = "down-idle";
                public static final String DOWN_WALKING = "down-walking";
                public static final String UP_IDLE = "up-idle";
                public static final String UP_WALKING = "up-walking";
            }

            public static final class CAMP_MECHANIC {
                public static final String EXPLODE = "explode";
                public static final String EXPLODE_IDLE = "explode-idle";
                public static final String IDLE = "idle";
                /**
                 * This value begins with a capital I, unlike the other strings in this class.
                 * String.equals is case-sensitive, so "irritated-talk" would not equal it.
                 */
                public static final String IRRITATED_TALK = "Irritated-talk";
                public static final String RECOVERING = "recovering";
                /**
                 * The fields run end, idle, start, which is alphabetical order by constant name.
                 * Their declaration order says nothing about the order in which the animations are
                 * played.
                 */
                public static final String REPAIRING_OTHERS_END = "repairing-others-end";
                public static final String REPAIRING_OTHERS_IDLE = "repairing-others-idle";
                public static final String REPAIRING_OTHERS_START = "repairing-others-start";
                public static final String WALK = "walk";
            }

            public static final class CAMP_CHIEF {
                public static final String AWAKENING = "awakening";
                public static final String IDLE = "idle";
                public static final String IDLE_AWAKEN = "idle-awaken";
            }

            public static final class CAMP_BRUSIER_DEVICE {
                public static final String ALL_SHOOTINGS = "all-shootings";
                public static final String BATTLE_LOOSE = "battle-loose";
                public static final String BATTLE_PREPARING = "battle-preparing";
                public static final String BATTLE_WIN = "battle-win";
                public static final String BOTH_HANDS_SIDE_END = "both-hands-side-end";
                public static final String BOTH_HANDS_SIDE_SHOOTING = "both-hands-side-shooting";
                /**
                 * This start string reads "both-hand-side-start", with "hand" singular, while its
                 * end and shooting partners read "both-hands-side-". Each constant name copies its
                 * own string exactly.
                 */
                public static final String BOTH_HAND_SIDE_START = "both-hand-side-start";
                public static final String HANDS_FORWARD_SHOOTING = "hands-forward-shooting";
                public static final String JUMP = "jump";
                public static final String LEFT_HAND_BACK_END = "left-hand-back-end";
                /**
                 * A single string, "left-hand-back-end-right-start", names a combined step. This
                 * class has no separate RIGHT_HAND_BACK_START field.
                 */
                public static final String LEFT_HAND_BACK_END_RIGHT_START = "left-hand-back-end-right-start";
                public static final String LEFT_HAND_BACK_SHOOTING = "left-hand-back-shooting";
                public static final String LEFT_HAND_BACK_START = "left-hand-back-start";
                public static final String RIGHT_HAND_BACK_END = "right-hand-back-end";
                public static final String RIGHT_HAND_BACK_SHOOTING = "right-hand-back-shooting";
                public static final String TELEPORT = "teleport";
            }

            public static final class CAMP_BRUISER {
                /**
                 * Down has pointing and talk strings that up lacks. Up has only idle and walk.
                 */
                public static final String DOWN_IDLE = "down-idle";
                public static final String DOWN_JUMP_POINTING_START = "down-jump-pointing-start";
                public static final String DOWN_POINTING_END = "down-pointing-end";
                public static final String DOWN_POINTING_IDLE = "down-pointing-idle";
                public static final String DOWN_TALK = "down-talk";
                public static final String DOWN_WALK = "down-walk";
                public static final String UP_IDLE = "up-idle";
                public static final String UP_WALK = "up-walk";
            }

            public static final class BOT_TRANSPORTER {
                /**
                 * IDLE_WITHOUT_CONTAINER and IDLE_WITH_CONTAINER share the text "idle-with" and
                 * differ only after it. Each is a full, separate animation name.
                 */
                public static final String CONTAINER_RECEIVING = "container-receiving";
                public static final String IDLE_WITHOUT_CONTAINER = "idle-without-container";
                public static final String IDLE_WITH_CONTAINER = "idle-with-container";
            }

            public static final class BOT_SCAVANGER_UP_STRAIGHT {
                /**
                 * The five scavenger classes each declare IDLE = "idle" and SEARCHING =
                 * "searching". Choosing one class over another changes no value a caller receives.
                 */
                public static final String IDLE = "idle";
                public static final String SEARCHING = "searching";
            }

            public static final class BOT_SCAVANGER_LEFT_UP_ANGLE_DOWN {
                public static final String IDLE = "idle";
                public static final String SEARCHING = "searching";
            }

            public static final class BOT_SCAVANGER_LEFT_STRAIGHT {
                public static final String IDLE = "idle";
                public static final String SEARCHING = "searching";
            }

            public static final class BOT_SCAVANGER_LEFT_ANGLE_UP {
                public static final String IDLE = "idle";
                public static final String SEARCHING = "searching";
            }

            public static final class BOT_SCAVANGER_LEFT_ANGLE_DOWN {
                public static final String IDLE = "idle";
                public static final String SEARCHING = "searching";
            }

            public static final class DEVICE_TROPHY_TWO_WRENCHES {
                /**
                 * Most trophy classes follow the same three-string set: idle, non-working and
                 * tap-reaction. The rapporter, pumpkin and glitch grabber classes depart from it.
                 */
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
            }

            public static final class DEVICE_TROPHY_TRI_LAXIAN_EMOTION_ORBS {
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
            }

            public static final class DEVICE_TROPHY_SPROCKET_EMBLEM {
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
            }

            public static final class DEVICE_TROPHY_RAPPORTER {
                public static final String IDLE = "idle";
                /**
                 * IDLE_1 and TAP_REACTION_1 append "-1" to the base strings. They are separate
                 * animation names, not positions inside IDLE or TAP_REACTION.
                 */
                public static final String IDLE_1 = "idle-1";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
                public static final String TAP_REACTION_1 = "tap-reaction-1";
            }

            public static final class DEVICE_TROPHY_PUMPKIN {
                public static final String IDLE = "idle";
                /**
                 * This class uses NOT_WORKING = "not-working", whereas the other trophy classes
                 * use NON_WORKING = "non-working". A caller must take the field from this class
                 * rather than assume the other spelling.
                 */
                public static final String NOT_WORKING = "not-working";
                public static final String TAP_REACTION = "tap-reaction";
            }

            public static final class DEVICE_TROPHY_PERSONAL_THINKER {
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TAP_REACTION = "tap-reaction";
            }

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

            public static final class DEVICE_TROPHY_GLITCH_GRABBER {
                /**
                 * The four direction pairs use the same strings as Animations.DEVICE_GRABBER
                 * (east-west, north-south, south-north, west-east), and error and idle are added.
                 */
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

            public static final class DEVICE_TURRET_GUN {
                /**
                 * These strings have two parts joined by '/': a direction-and-device prefix such
                 * as "down-left-turret-gun" and a step such as "charging-end". The constant joins
                 * both with underscores, giving DOWN_LEFT_TURRET_GUN_CHARGING_END. The slash is
                 * part of the animation name itself, and nothing in this class splits it.
                 */
                public static final String DOWN_LEFT_TURRET_GUN_CHARGING_END = "down-left-turret-gun/charging-end";
                public static final String DOWN_LEFT_TURRET_GUN_CHARGING_IDLE = "down-left-turret-gun/charging-idle";
                public static final String DOWN_LEFT_TURRET_GUN_CHARGING_START = "down-left-turret-gun/charging-start";
                /**
                 * Each of the five directions, down-left, down, left, up-left and up, has the same
                 * four steps: charging-end, charging-idle, charging-start and shooting. That gives
                 * twenty strings.
                 */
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

            public static final class DEVICE_THUMPER {
                /**
                 * The thumper uses the same prefix-and-step pattern with three directions (down,
                 * left, up). Its step "attack" takes the place that shooting has for the turret
                 * gun.
                 */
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

            public static final class DEVICE_THROWER {
                /**
                 * The thrower particle files use compass words, but these strings use down, left,
                 * right and up, each paired with idle and throw.
                 */
                public static final String DOWN_IDLE = "down-idle";
                public static final String DOWN_THROW = "down-throw";
                public static final String LEFT_IDLE = "left-idle";
                public static final String LEFT_THROW = "left-throw";
                public static final String RIGHT_IDLE = "right-idle";
                public static final String RIGHT_THROW = "right-throw";
                public static final String UP_IDLE = "up-idle";
                public static final String UP_THROW = "up-throw";
            }

            public static final class DEVICE_TANK {
                /**
                 * "default" is an ordinary animation name here. Nothing in this class gives it any
                 * fallback meaning.
                 */
                public static final String DEFAULT = "default";
                public static final String EMPTY = "empty";
                public static final String FULL = "full";
            }

            public static final class DEVICE_TANK_PLASTIC {
                public static final String DEFAULT = "default";
                public static final String EMPTY = "empty";
                public static final String FULL = "full";
            }

            public static final class DEVICE_STEAM_ENGINE {
                /**
                 * Down, left and up each have activate, deactivate and working. No idle string
                 * exists for the steam engine.
                 */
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

            public static final class DEVICE_SPLITTER {
                /**
                 * Splitter strings are single compass words, unlike the grabber's paired style
                 * such as "east-west".
                 */
                public static final String EAST = "east";
                public static final String NORTH = "north";
                public static final String SOUTH = "south";
                public static final String WEST = "west";
            }

            public static final class DEVICE_SAW_CUTTER {
                /**
                 * DEVICE_SAW_CUTTER and DEVICE_PRESS hold the same two strings, horizontal and
                 * vertical, which are interned to the same objects.
                 */
                public static final String HORIZONTAL = "horizontal";
                public static final String VERTICAL = "vertical";
            }

            public static final class DEVICE_ROCKET_TURRET {
                /**
                 * This follows the turret-gun prefix-and-step pattern, but shooting splits into
                 * level-a, level-b and level-c. That gives six steps for each of the five
                 * directions, thirty strings in all.
                 */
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

            public static final class DEVICE_RESONATOR {
                public static final String ACTIVATE = "activate";
                public static final String CLOSED = "closed";
                public static final String DEACTIVATE = "deactivate";
                public static final String EVERSTONE_APPEARANCE = "everstone-appearance";
                public static final String LEVITATE = "levitate";
            }

            public static final class DEVICE_REG_GENERATOR {
                /**
                 * This class holds the same four strings, activate, deactivate, idle and
                 * non-working, as DEVICE_ELECTRIC_LIGHT_BULB and DEVICE_ELECTRIC_POWER_BANK.
                 */
                public static final String ACTIVATE = "activate";
                public static final String DEACTIVATE = "deactivate";
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
            }

            public static final class DEVICE_RECYCLER {
                public static final String ACTIVATE = "activate";
                public static final String DEACTIVATE = "deactivate";
                public static final String IDLE = "idle";
                public static final String IDLE_WORKING = "idle-working";
                public static final String NON_WORKING = "non-working";
            }

            public static final class DEVICE_PRINTER {
                /**
                 * These are three strings that share "printing-". The class records only the
                 * names, not the order in which they are played.
                 */
                public static final String PRINTING_END = "printing-end";
                public static final String PRINTING_PROCESS = "printing-process";
                public static final String PRINTING_START = "printing-start";
            }

            public static final class DEVICE_PRESS {
                public static final String HORIZONTAL = "horizontal";
                public static final String VERTICAL = "vertical";
            }

            public static final class DEVICE_OPEN_PIPE {
                /**
                 * Two orientations each have three states, default, empty and full. The state
                 * words match DEVICE_TANK's strings, with an orientation prefix added.
                 */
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

            public static final class DEVICE_LASER_TURRET {

                /**
                 * Here the slash prefix repeats the whole skeleton name plus a direction, as in
                 * "device-laser-turret-down/". The turret-gun and rocket-turret prefixes leave out
                 * "device-", so only these constants start DEVICE_LASER_TURRET_.
                 */
                public static final String DEVICE_LASER_TURRET_DOWN_ACTIVATE = "device-laser-turret-down/activate";
                public static final String DEVICE_LASER_TURRET_DOWN_DEACTIVATE = "device-laser-turret-down/deactivate";
                public static final String DEVICE_LASER_TURRET_DOWN_LASER_SHOOT = "device-laser-turret-down/laser-shoot";
                public static final String DEVICE_LASER_TURRET_DOWN_LASER_SHOOT_END = "device-laser-turret-down/laser-shoot-end";
                public static final String DEVICE_LASER_TURRET_DOWN_LASER_SHOOT_START = "device-laser-turret-down/laser-shoot-start";
                public static final String DEVICE_LASER_TURRET_DOWN_NON_WORKING = "device-laser-turret-down/non-working";
                public static final String DEVICE_LASER_TURRET_LEFT_ACTIVATE = "device-laser-turret-left/activate";
                public static final String DEVICE_LASER_TURRET_LEFT_DEACTIVATE = "device-laser-turret-left/deactivate";
                /**
                 * Sorted by constant name, the left-down block falls between LEFT_DEACTIVATE and
                 * LEFT_LASER_SHOOT, because "DO" sorts before "LA". The block still holds the same
                 * six steps as every other direction.
                 */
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

            public static final class DEVICE_INCINERATOR {
                /**
                 * The orientation comes last here (idle-horizontal), whereas DEVICE_OPEN_PIPE puts
                 * it first (horizontal-default). Each constant mirrors its own string.
                 */
                public static final String IDLE_HORIZONTAL = "idle-horizontal";
                public static final String IDLE_VERTICAL = "idle-vertical";
                public static final String NON_WORKING_HORIZONTAL = "non-working-horizontal";
                public static final String NON_WORKING_VERTICAL = "non-working-vertical";
            }

            public static final class DEVICE_IMPORTER {
                /**
                 * There are four states (danger, normal, not-working, warning), each split by
                 * orientation. DEVICE_EXPORTER holds the same four states without orientation
                 * words.
                 */
                public static final String DANGER_IDLE_HORIZONTAL = "danger-idle-horizontal";
                public static final String DANGER_IDLE_VERTICAL = "danger-idle-vertical";
                public static final String NORMAL_IDLE_HORIZONTAL = "normal-idle-horizontal";
                public static final String NORMAL_IDLE_VERTICAL = "normal-idle-vertical";
                public static final String NOT_WORKING_HORIZONTAL = "not-working-horizontal";
                public static final String NOT_WORKING_VERTICAL = "not-working-vertical";
                public static final String WARNING_IDLE_HORIZONTAL = "warning-idle-horizontal";
                public static final String WARNING_IDLE_VERTICAL = "warning-idle-vertical";
            }

            public static final class DEVICE_BRUISER_RESONATOR {

                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String TURN_OFF = "turn-off";
                public static final String TURN_ON = "turn-on";
            }

            public static final class DEVICE_CHEMICAL_MIXER {

                public static final String IDLE = "idle";
            }

            public static final class DEVICE_COMPRESSOR {

                public static final String COMPRESSING = "compressing";
                public static final String NON_WORKING = "non-working";
            }

            public static final class DEVICE_CRUSHER {

                /**
                 * The orientation comes first and a non-working suffix may follow, so HORIZONTAL
                 * and HORIZONTAL_NON_WORKING are two distinct names.
                 */
                public static final String HORIZONTAL = "horizontal";
                public static final String HORIZONTAL_NON_WORKING = "horizontal-non-working";
                public static final String VERTICAL = "vertical";
                public static final String VERTICAL_NON_WORKING = "vertical-non-working";
            }

            public static final class DEVICE_DRIFTER_DEMOLITION {

                /**
                 * Down, left and up each have attacked, death, idle, jump and spawn. There is no
                 * attack step, unlike DEVICE_DRIFTER.
                 */
                public static final String DOWN_ATTACKED = "down-attacked";
                public static final String DOWN_DEATH = "down-death";
                public static final String DOWN_IDLE = "down-idle";
                public static final String DOWN_JUMP = "down-jump";
                public static final String DOWN_SPAWN = "down-spawn";
                public static final String LEFT_ATTACKED = "left-attacked";
                public static final String LEFT_DEATH = "left-death";
                public static final String LEFT_IDLE = "left-idle";
                public static final String LEFT_JUMP = "left-jump";
                public static final String LEFT_SPAWN = "left-spawn";
                public static final String UP_ATTACKED = "up-attacked";
                public static final String UP_DEATH = "up-death";
                public static final String UP_IDLE = "up-idle";
                public static final String UP_JUMP = "up-jump";
                public static final String UP_SPAWN = "up-spawn";
            }

            public static final class DEVICE_DRIFTER_RANGED {

                /**
                 * Each string carries a "<direction>-drifter-ranged/" prefix before its step. The
                 * six steps, attack, attacked, death, idle, spawn and walk, repeat for down, left
                 * and up, giving eighteen names.
                 */
                public static final String DOWN_DRIFTER_RANGED_ATTACK = "down-drifter-ranged/attack";
                public static final String DOWN_DRIFTER_RANGED_ATTACKED = "down-drifter-ranged/attacked";
                public static final String DOWN_DRIFTER_RANGED_DEATH = "down-drifter-ranged/death";
                public static final String DOWN_DRIFTER_RANGED_IDLE = "down-drifter-ranged/idle";
                public static final String DOWN_DRIFTER_RANGED_SPAWN = "down-drifter-ranged/spawn";
                public static final String DOWN_DRIFTER_RANGED_WALK = "down-drifter-ranged/walk";
                public static final String LEFT_DRIFTER_RANGED_ATTACK = "left-drifter-ranged/attack";
                public static final String LEFT_DRIFTER_RANGED_ATTACKED = "left-drifter-ranged/attacked";
                public static final String LEFT_DRIFTER_RANGED_DEATH = "left-drifter-ranged/death";
                public static final String LEFT_DRIFTER_RANGED_IDLE = "left-drifter-ranged/idle";
                public static final String LEFT_DRIFTER_RANGED_SPAWN = "left-drifter-ranged/spawn";
                public static final String LEFT_DRIFTER_RANGED_WALK = "left-drifter-ranged/walk";
                public static final String UP_DRIFTER_RANGED_ATTACK = "up-drifter-ranged/attack";
                public static final String UP_DRIFTER_RANGED_ATTACKED = "up-drifter-ranged/attacked";
                public static final String UP_DRIFTER_RANGED_DEATH = "up-drifter-ranged/death";
                public static final String UP_DRIFTER_RANGED_IDLE = "up-drifter-ranged/idle";
                public static final String UP_DRIFTER_RANGED_SPAWN = "up-drifter-ranged/spawn";
                public static final String UP_DRIFTER_RANGED_WALK = "up-drifter-ranged/walk";
            }

            public static final class DEVICE_DRIFTER {

                /**
                 * There are nine steps per direction, including three idle- variants, dragging,
                 * jelly and nervous, that extend the plain idle string.
                 */
                public static final String DOWN_ATTACK = "down-attack";
                /**
                 * "down-attack" and "down-attacked" differ only by their last two letters. Both
                 * exist as separate names, and a one-character slip picks the other animation.
                 */
                public static final String DOWN_ATTACKED = "down-attacked";
                public static final String DOWN_DEATH = "down-death";
                public static final String DOWN_IDLE = "down-idle";
                public static final String DOWN_IDLE_DRAGGING = "down-idle-dragging";
                public static final String DOWN_IDLE_JELLY = "down-idle-jelly";
                public static final String DOWN_IDLE_NERVOUS = "down-idle-nervous";
                public static final String DOWN_JUMP = "down-jump";
                public static final String DOWN_SPAWN = "down-spawn";
                public static final String LEFT_ATTACK = "left-attack";
                public static final String LEFT_ATTACKED = "left-attacked";
                public static final String LEFT_DEATH = "left-death";
                public static final String LEFT_IDLE = "left-idle";
                public static final String LEFT_IDLE_DRAGGING = "left-idle-dragging";
                public static final String LEFT_IDLE_JELLY = "left-idle-jelly";
                public static final String LEFT_IDLE_NERVOUS = "left-idle-nervous";
                public static final String LEFT_JUMP = "left-jump";
                public static final String LEFT_SPAWN = "left-spawn";
                public static final String UP_ATTACK = "up-attack";
                public static final String UP_ATTACKED = "up-attacked";
                public static final String UP_DEATH = "up-death";
                public static final String UP_IDLE = "up-idle";
                public static final String UP_IDLE_DRAGGING = "up-idle-dragging";
                public static final String UP_IDLE_JELLY = "up-idle-jelly";
                public static final String UP_IDLE_NERVOUS = "up-idle-nervous";
                public static final String UP_JUMP = "up-jump";
                public static final String UP_SPAWN = "up-spawn";
            }

            public static final class DEVICE_ELECTRIC_ASSEMBLER {

                public static final String NON_WORKING = "non-working";
                public static final String WORKING = "working";
            }

            public static final class DEVICE_ELECTRIC_LIGHT_BULB {

                public static final String ACTIVATE = "activate";
                public static final String DEACTIVATE = "deactivate";
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
            }

            public static final class DEVICE_ELECTRIC_POWER_BANK {

                public static final String ACTIVATE = "activate";
                public static final String DEACTIVATE = "deactivate";
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
            }

            public static final class DEVICE_ELECTRIC_TOWER {

                /**
                 * END and START here are the bare words "end" and "start", with no prefix.
                 */
                public static final String END = "end";
                public static final String IDLE = "idle";
                public static final String NON_WORKING = "non-working";
                public static final String START = "start";
            }

            public static final class DEVICE_EXPORTER {

                public static final String DANGER_IDLE = "danger-idle";
                public static final String NORMAL_IDLE = "normal-idle";
                public static final String NOT_WORKING = "not-working";
                public static final String WARNING_IDLE = "warning-idle";
            }

            public static final class DEVICE_EXTRACTOR {

                /**
                 * The six strings are close, horizontal, liquid-down, liquid-up, open and
                 * vertical. No direction prefix is shared across them.
                 */
                public static final String CLOSE = "close";
                public static final String HORIZONTAL = "horizontal";
                public static final String LIQUID_DOWN = "liquid-down";
                public static final String LIQUID_UP = "liquid-up";
                public static final String OPEN = "open";
                public static final String VERTICAL = "vertical";
            }

            public static final class DEVICE_EXTRUDER {

                public static final String WORKING = "working";
            }

            public static final class DEVICE_FIRE_CANNON {

                /**
                 * The compass word comes first, then idle or working. DEVICE_ICE_CANNON below
                 * holds the identical eight strings.
                 */
                public static final String EAST_IDLE = "east-idle";
                public static final String EAST_WORKING = "east-working";
                public static final String NORTH_IDLE = "north-idle";
                public static final String NORTH_WORKING = "north-working";
                public static final String SOUTH_IDLE = "south-idle";
                public static final String SOUTH_WORKING = "south-working";
                public static final String WEST_IDLE = "west-idle";
                public static final String WEST_WORKING = "west-working";
            }

            public static final class DEVICE_GLASS_BLOWER {

                public static final String IDLE = "idle";
            }

            public static final class DEVICE_GRABBER_LONG {

                /**
                 * Each of the four direction pairs has a plain name and two variants ending
                 * "-from-1-to-2" and "-from-2-to-1". The plain four equal the strings in
                 * DEVICE_GRABBER.
                 */
                public static final String EAST_WEST = "east-west";
                public static final String EAST_WEST_FROM_1_TO_2 = "east-west-from-1-to-2";
                public static final String EAST_WEST_FROM_2_TO_1 = "east-west-from-2-to-1";
                public static final String NORTH_SOUTH = "north-south";
                public static final String NORTH_SOUTH_FROM_1_TO_2 = "north-south-from-1-to-2";
                public static final String NORTH_SOUTH_FROM_2_TO_1 = "north-south-from-2-to-1";
                public static final String SOUTH_NORTH = "south-north";
                public static final String SOUTH_NORTH_FROM_1_TO_2 = "south-north-from-1-to-2";
                public static final String SOUTH_NORTH_FROM_2_TO_1 = "south-north-from-2-to-1";
                public static final String WEST_EAST = "west-east";
                public static final String WEST_EAST_FROM_1_TO_2 = "west-east-from-1-to-2";
                public static final String WEST_EAST_FROM_2_TO_1 = "west-east-from-2-to-1";
            }

            public static final class DEVICE_GRABBER {

                public static final String EAST_WEST = "east-west";
                public static final String NORTH_SOUTH = "north-south";
                public static final String SOUTH_NORTH = "south-north";
                public static final String WEST_EAST = "west-east";
            }

            public static final class DEVICE_ICE_CANNON {

                public static final String EAST_IDLE = "east-idle";
                public static final String EAST_WORKING = "east-working";
                public static final String NORTH_IDLE = "north-idle";
                public static final String NORTH_WORKING = "north-working";
                public static final String SOUTH_IDLE = "south-idle";
                public static final String SOUTH_WORKING = "south-working";
                public static final String WEST_IDLE = "west-idle";
                public static final String WEST_WORKING = "west-working";
            }
        }
    }

    /**
     * Each shader descriptor gets two strings, a stem name and the vertex and fragment file names
     * joined by a colon. If any constructor call here throws, initialisation of Shaders fails, and
     * the JVM then refuses later uses of the class with an error.
     */
    public static final class Shaders {

        /**
         * The second argument joins two file names with a colon:
         * "blueprint.vertex.glsl:blueprint.fragment.glsl". Both parts reuse the first argument as
         * their stem, with ".vertex.glsl" and ".fragment.glsl" appended.
         */
        public static final ShaderResourceDescriptor BLUEPRINT = new ShaderResourceDescriptor(
                "blueprint", "blueprint.vertex.glsl:blueprint.fragment.glsl");
        public static final ShaderResourceDescriptor COLOURMAPPING = new ShaderResourceDescriptor(
                "colourmapping", "colourmapping.vertex.glsl:colourmapping.fragment.glsl");
        /**
         * The first argument keeps its camel case ("customTileRendering"), while the constant
         * flattens it to CUSTOMTILERENDERING. The stem therefore cannot be rebuilt from the
         * constant name by changing case alone.
         */
        public static final ShaderResourceDescriptor CUSTOMTILERENDERING = new ShaderResourceDescriptor(
                "customTileRendering",
                "customTileRendering.vertex.glsl:customTileRendering.fragment.glsl");
        public static final ShaderResourceDescriptor DEFAULT = new ShaderResourceDescriptor(
                "default", "default.vertex.glsl:default.fragment.glsl");
        /**
         * DEFAULT and DEFAULTWITHLIGHTING are two programs with separate vertex and fragment
         * files. Nothing in this class derives one from the other.
         */
        public static final ShaderResourceDescriptor DEFAULTWITHLIGHTING = new ShaderResourceDescriptor(
                "defaultWithLighting",
                "defaultWithLighting.vertex.glsl:defaultWithLighting.fragment.glsl");
        public static final ShaderResourceDescriptor DEVICES = new ShaderResourceDescriptor(
                "devices", "devices.vertex.glsl:devices.fragment.glsl");
        public static final ShaderResourceDescriptor ENVIRONMENT = new ShaderResourceDescriptor(
                "environment", "environment.vertex.glsl:environment.fragment.glsl");
        public static final ShaderResourceDescriptor HEIGHTMAP = new ShaderResourceDescriptor(
                "heightmap", "heightmap.vertex.glsl:heightmap.fragment.glsl");
        public static final ShaderResourceDescriptor MATERIALS = new ShaderResourceDescriptor(
                "materials", "materials.vertex.glsl:materials.fragment.glsl");
        public static final ShaderResourceDescriptor MOLTENMATERIALUI = new ShaderResourceDescriptor(
                "moltenMaterialUI",
                "moltenMaterialUI.vertex.glsl:moltenMaterialUI.fragment.glsl");
        public static final ShaderResourceDescriptor MONOCHROME = new ShaderResourceDescriptor(
                "monochrome", "monochrome.vertex.glsl:monochrome.fragment.glsl");
        public static final ShaderResourceDescriptor UPGRADESHIP = new ShaderResourceDescriptor(
                "upgradeShip", "upgradeShip.vertex.glsl:upgradeShip.fragment.glsl");
        /**
         * Every shader line follows the same pattern. A new shader needs its stem and both file
         * names kept in step, because this class does not check that they agree.
         */
        public static final ShaderResourceDescriptor WHITENOISE = new ShaderResourceDescriptor(
                "whiteNoise", "whiteNoise.vertex.glsl:whiteNoise.fragment.glsl");
        /**
         * Thirteen entries in declaration order, one for each constant above. Because it uses
         * simple names, it has to stay below every constant it lists.
         */
        private static final ShaderResourceDescriptor[] availableShaders = {
            BLUEPRINT, COLOURMAPPING, CUSTOMTILERENDERING, DEFAULT, 
            DEFAULTWITHLIGHTING, DEVICES, ENVIRONMENT, HEIGHTMAP, 
            MATERIALS, MOLTENMATERIALUI, MONOCHROME, UPGRADESHIP, 
            WHITENOISE
        };

        /**
         * Returns the one shared array, not a copy. An element written through it changes what
         * later callers see, and the first call builds all thirteen shader descriptors if Shaders
         * is not yet initialised.
         */
        public static ShaderResourceDescriptor[] getAvailableShaders() {
            return availableShaders;
        }
    }

    /**
     * Each texture descriptor gets a single PNG file name with its extension. Unlike the shaders,
     * there is no separate name argument.
     */
    public static final class Textures {

        /**
         * Constant names come from the file stem upper-cased: "baselineLUT.png" gives BASELINELUT.
         * Where the stem has hyphens they become underscores, as "heart-building-lut.png" gives
         * HEART_BUILDING_LUT.
         */
        public static final TextureResourceDescriptor BASELINELUT = new TextureResourceDescriptor(
                "baselineLUT.png");
        public static final TextureResourceDescriptor DARKLUT = new TextureResourceDescriptor(
                "darkLUT.png");
        public static final TextureResourceDescriptor HEART_BUILDING_LUT = new TextureResourceDescriptor(
                "heart-building-lut.png");
        public static final TextureResourceDescriptor MATERIALBLACKBODYLOOKUP = new TextureResourceDescriptor(
                "materialBlackBodyLookup.png");
        public static final TextureResourceDescriptor MATERIALBLACKBODYLOOKUPTEMPERED = new TextureResourceDescriptor(
                "materialBlackBodyLookupTempered.png");
        /**
         * Three time words, midday, midnight and sunrise-sunset, each have bad, good and mid
         * files, nine in all. Each is its own descriptor, and the array lists them grouped by time
         * word.
         */
        public static final TextureResourceDescriptor MIDDAY_BAD_LUT = new TextureResourceDescriptor(
                "midday-bad-lut.png");
        public static final TextureResourceDescriptor MIDDAY_GOOD_LUT = new TextureResourceDescriptor(
                "midday-good-lut.png");
        public static final TextureResourceDescriptor MIDDAY_MID_LUT = new TextureResourceDescriptor(
                "midday-mid-lut.png");
        public static final TextureResourceDescriptor MIDNIGHT_BAD_LUT = new TextureResourceDescriptor(
                "midnight-bad-lut.png");
        public static final TextureResourceDescriptor MIDNIGHT_GOOD_LUT = new TextureResourceDescriptor(
                "midnight-good-lut.png");
        public static final TextureResourceDescriptor MIDNIGHT_MID_LUT = new TextureResourceDescriptor(
                "midnight-mid-lut.png");
        public static final TextureResourceDescriptor NORMALLUT = new TextureResourceDescriptor(
                "normalLUT.png");
        public static final TextureResourceDescriptor SUNRISE_SUNSET_BAD_LUT = new TextureResourceDescriptor(
                "sunrise-sunset-bad-lut.png");
        public static final TextureResourceDescriptor SUNRISE_SUNSET_GOOD_LUT = new TextureResourceDescriptor(
                "sunrise-sunset-good-lut.png");
        public static final TextureResourceDescriptor SUNRISE_SUNSET_MID_LUT = new TextureResourceDescriptor(
                "sunrise-sunset-mid-lut.png");
        /**
         * Fifteen entries in declaration order, one for each texture constant above. A new texture
         * must be added both as a constant and here.
         */
        private static final TextureResourceDescriptor[] availableTextures = {
            BASELINELUT, DARKLUT, HEART_BUILDING_LUT, MATERIALBLACKBODYLOOKUP, 
            MATERIALBLACKBODYLOOKUPTEMPERED, MIDDAY_BAD_LUT, MIDDAY_GOOD_LUT, MIDDAY_MID_LUT, 
            MIDNIGHT_BAD_LUT, MIDNIGHT_GOOD_LUT, MIDNIGHT_MID_LUT, NORMALLUT, 
            SUNRISE_SUNSET_BAD_LUT, SUNRISE_SUNSET_GOOD_LUT, SUNRISE_SUNSET_MID_LUT
        };

        /**
         * Returns the shared array of fifteen, not a copy. Calling it runs the Textures
         * initializer on first use.
         */
        public static TextureResourceDescriptor[] getAvailableTextures() {
            return availableTextures;
        }
    }

    /**
     * Only one vector field exists, yet the class keeps the same constant, array and getter layout
     * as the other kinds.
     */
    public static final class VectorFields {

        /**
         * The constant name is the file name upper-cased with hyphens turned into underscores and
         * ".fga" dropped.
         */
        public static final VectorFieldResourceDescriptor VECTOR_FIELD_ALLIGATORLF16X16 = new VectorFieldResourceDescriptor(
                "vector-field-alligatorlf16x16.fga");
        /**
         * An array of length one holding the single constant above.
         */
        private static final VectorFieldResourceDescriptor[] availableVectorFields = {
            VECTOR_FIELD_ALLIGATORLF16X16
        };

        /**
         * Returns the one-element array itself, so every caller gets the same instance and the
         * same single descriptor.
         */
        public static VectorFieldResourceDescriptor[] getAvailableVectorFields() {
            return availableVectorFields;
        }
    }

}
