package com.dralevia.sandship.runtime.resources;

/**
 * Catalogue of engine resources. The nested particle-effect catalogue maps each
 * named particle effect to its resource descriptor.
 */
public class EngineResourceCatalogue {
    /**
     * Holder for one public static final descriptor per particle-effect file. Java creates all of
     * these fields together the first time any of them is used, not when EngineResourceCatalogue
     * itself loads. Each field is final and assigned once, so every reference to a constant gets
     * the same descriptor instance for as long as the class stays loaded. Identity comparison
     * between two uses of one constant therefore holds.
     */
    public final static class Particles {

        /**
         * This is the only entry whose file name lacks the "particle-game-" prefix, so its
         * constant name has no PARTICLE_GAME_ prefix either. Each constant is passed only a bare
         * file name with its ".p" extension and no folder part.
         */
        public static final ParticleEffectResourceDescriptor MISSING = new ParticleEffectResourceDescriptor("missing.p");
        /**
         * Constant names follow the file name: upper-case it, turn hyphens into underscores and
         * drop ".p". For example, "particle-game-device-fire-cannon-down.p" becomes
         * PARTICLE_GAME_DEVICE_FIRE_CANNON_DOWN. Digits stay as they are, as in B11 and
         * CINEMATIC_2 further down.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BEAMS = new ParticleEffectResourceDescriptor("particle-game-beams.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_APPLY = new ParticleEffectResourceDescriptor("particle-game-building-booster-apply.p");
        /**
         * The entries are ordered by file name character by character, not by constant name.
         * Because "-" sorts before ".", "...-blossom-night-apply.p" comes ahead of
         * "...-blossom-night.p". Sorting by constant name would put BLOSSOM_NIGHT first, so a new
         * entry placed by its constant name can land out of step with its neighbours.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_BLOSSOM_NIGHT_APPLY = new ParticleEffectResourceDescriptor("particle-game-building-booster-blossom-night-apply.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_BLOSSOM_NIGHT = new ParticleEffectResourceDescriptor("particle-game-building-booster-blossom-night.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_CASIMIR_EFFECT = new ParticleEffectResourceDescriptor("particle-game-building-booster-casimir-effect.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_CLIMATE_CONTROL = new ParticleEffectResourceDescriptor("particle-game-building-booster-climate-control.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_DEFAULT = new ParticleEffectResourceDescriptor("particle-game-building-booster-default.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_EFFICIENT_PRINTING = new ParticleEffectResourceDescriptor("particle-game-building-booster-efficient-printing.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_EGG_PRESERVATION = new ParticleEffectResourceDescriptor("particle-game-building-booster-egg-preservation.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_EGGCELLENT_EFFICIENCY = new ParticleEffectResourceDescriptor("particle-game-building-booster-eggcellent-efficiency.p");
        /**
         * Same ordering rule: "highlight-back.p" sorts before "highlight.p" because "-" comes
         * before ".", so HIGHLIGHT_BACK precedes HIGHLIGHT. Each is its own file and descriptor,
         * and nothing in this class ties the back layer to the front one.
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
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_TRI_LAXIAN_STEEL_COMPOSITE = new ParticleEffectResourceDescriptor("particle-game-building-booster-tri-laxian-steel-composite.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_TRI_LAXIAN_TRADE_SECRET = new ParticleEffectResourceDescriptor("particle-game-building-booster-tri-laxian-trade-secret.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_BOOSTER_VMAKER_KIT = new ParticleEffectResourceDescriptor("particle-game-building-booster-vmaker-kit.p");
        /**
         * Several names describe an explosion: BUILDING_DEVICE_EXPLOSION here, DEVICE_EXPLOSION,
         * CAMP_MECHANIC_EXPLODE and DRIFTER_DEMOLITION_EXPLOSION. They point at different files
         * and give separate descriptors, so changing one file affects only the constant that names
         * it.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_DEVICE_EXPLOSION = new ParticleEffectResourceDescriptor("particle-game-building-device-explosion.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_OBSTACLES_DAMAGE_FIRE = new ParticleEffectResourceDescriptor("particle-game-building-obstacles-damage-fire.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_OBSTACLES_DAMAGE_STEAM = new ParticleEffectResourceDescriptor("particle-game-building-obstacles-damage-steam.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_PUZZLE = new ParticleEffectResourceDescriptor("particle-game-building-puzzle.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_UNDERWELL_PIT_ACTIVATE_MAIN_PART = new ParticleEffectResourceDescriptor("particle-game-building-underwell-pit-activate-main-part.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_UNDERWELL_PIT_ACTIVATE_MOVING_PART = new ParticleEffectResourceDescriptor("particle-game-building-underwell-pit-activate-moving-part.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_BUILDING_UNDERWELL_PIT_OFF = new ParticleEffectResourceDescriptor("particle-game-building-underwell-pit-off.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CAMP_BRUISER_JUMP = new ParticleEffectResourceDescriptor("particle-game-camp-bruiser-jump.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CAMP_CHIEF_AWAKENING = new ParticleEffectResourceDescriptor("particle-game-camp-chief-awakening.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CAMP_FIXING_SIGN = new ParticleEffectResourceDescriptor("particle-game-camp-fixing-sign.p");
        /**
         * The "b11" in the file name is copied unchanged into the constant as B11.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CAMP_INTRO_B11_SMOKE = new ParticleEffectResourceDescriptor("particle-game-camp-intro-b11-smoke.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CAMP_MECHANIC_BROKEN = new ParticleEffectResourceDescriptor("particle-game-camp-mechanic-broken.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CAMP_MECHANIC_EXPLODE = new ParticleEffectResourceDescriptor("particle-game-camp-mechanic-explode.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CAMP_MECHANIC_RECOVERING = new ParticleEffectResourceDescriptor("particle-game-camp-mechanic-recovering.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_CINEMATIC_2 = new ParticleEffectResourceDescriptor("particle-game-cinematic-2.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ALGAE = new ParticleEffectResourceDescriptor("particle-game-device-algae.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_BOILER = new ParticleEffectResourceDescriptor("particle-game-device-boiler.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_BRUISER_GUN_SHOOT = new ParticleEffectResourceDescriptor("particle-game-device-bruiser-gun-shoot.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_BRUISER_JUMP_SMOKE = new ParticleEffectResourceDescriptor("particle-game-device-bruiser-jump-smoke.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_BRUISER_SELF_TARGETING_BULLET_TRACE = new ParticleEffectResourceDescriptor("particle-game-device-bruiser-self-targeting-bullet-trace.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_BRUISER_SHOOT_SMOKE = new ParticleEffectResourceDescriptor("particle-game-device-bruiser-shoot-smoke.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_BRUISER_TELEPORT = new ParticleEffectResourceDescriptor("particle-game-device-bruiser-teleport.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_CASTER = new ParticleEffectResourceDescriptor("particle-game-device-caster.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_CHEMICAL_MIXER = new ParticleEffectResourceDescriptor("particle-game-device-chemical-mixer.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_CHEMICAL_PLANT = new ParticleEffectResourceDescriptor("particle-game-device-chemical-plant.p");
        /**
         * Another case of the file-name ordering: "compressor-bg.p" sorts before "compressor.p",
         * so the background entry comes first.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_COMPRESSOR_BG = new ParticleEffectResourceDescriptor("particle-game-device-compressor-bg.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_COMPRESSOR = new ParticleEffectResourceDescriptor("particle-game-device-compressor.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_CRUSHER = new ParticleEffectResourceDescriptor("particle-game-device-crusher.p");
        /**
         * Same as the compressor entries above: "cutter-down.p" sorts before "cutter.p".
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_CUTTER_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-cutter-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_CUTTER = new ParticleEffectResourceDescriptor("particle-game-device-cutter.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DAMAGE = new ParticleEffectResourceDescriptor("particle-game-device-damage.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DAMAGING_TARGET_SMALL = new ParticleEffectResourceDescriptor("particle-game-device-damaging-target-small.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DAMAGING_TARGET = new ParticleEffectResourceDescriptor("particle-game-device-damaging-target.p");
        /**
         * Each direction of an effect is a separate file with its own descriptor. Nothing here
         * builds one direction from another by mirroring or rotating, so each direction needs its
         * own entry.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_ATTACK_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-drifter-attack-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_ATTACK_LEFT = new ParticleEffectResourceDescriptor("particle-game-device-drifter-attack-left.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_ATTACK_UP = new ParticleEffectResourceDescriptor("particle-game-device-drifter-attack-up.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_DEATH = new ParticleEffectResourceDescriptor("particle-game-device-drifter-death.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_DEMOLITION_EXPLOSION = new ParticleEffectResourceDescriptor("particle-game-device-drifter-demolition-explosion.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_DEMOLITION_SPAWN = new ParticleEffectResourceDescriptor("particle-game-device-drifter-demolition-spawn.p");
        /**
         * The pink drifter set has the same down, left and up suffixes as the plain drifter
         * attacks. It points at its own files, so editing one set does not change the other.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_PINK_ATTACK_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-drifter-pink-attack-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_PINK_ATTACK_LEFT = new ParticleEffectResourceDescriptor("particle-game-device-drifter-pink-attack-left.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_PINK_ATTACK_UP = new ParticleEffectResourceDescriptor("particle-game-device-drifter-pink-attack-up.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_PINK_DEATH = new ParticleEffectResourceDescriptor("particle-game-device-drifter-pink-death.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_PINK_SPAWN = new ParticleEffectResourceDescriptor("particle-game-device-drifter-pink-spawn.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_RANGED_ATTACK_EXPLOSION = new ParticleEffectResourceDescriptor("particle-game-device-drifter-ranged-attack-explosion.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_RANGED_DEATH = new ParticleEffectResourceDescriptor("particle-game-device-drifter-ranged-death.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_RANGED_SPAWN = new ParticleEffectResourceDescriptor("particle-game-device-drifter-ranged-spawn.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_DRIFTER_SPAWN = new ParticleEffectResourceDescriptor("particle-game-device-drifter-spawn.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_ASSEMBLER = new ParticleEffectResourceDescriptor("particle-game-device-electric-assembler.p");
        /**
         * BIG and SMALL glow sort ahead of the plain bulb entry for the same "-" before "."
         * reason. They are three separate files, not one effect at three scales.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_LIGHT_BULB_GLOW_BIG = new ParticleEffectResourceDescriptor("particle-game-device-electric-light-bulb-glow-big.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_LIGHT_BULB_GLOW_SMALL = new ParticleEffectResourceDescriptor("particle-game-device-electric-light-bulb-glow-small.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_LIGHT_BULB = new ParticleEffectResourceDescriptor("particle-game-device-electric-light-bulb.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_POWER_BANK = new ParticleEffectResourceDescriptor("particle-game-device-electric-power-bank.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_TOWER_ANTENNA_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-electric-tower-antenna-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_TOWER_ANTENNA_UP = new ParticleEffectResourceDescriptor("particle-game-device-electric-tower-antenna-up.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ELECTRIC_TOWER = new ParticleEffectResourceDescriptor("particle-game-device-electric-tower.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_EXPLOSION = new ParticleEffectResourceDescriptor("particle-game-device-explosion.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_EXPORTER_DANGER_GLOW = new ParticleEffectResourceDescriptor("particle-game-device-exporter-danger-glow.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_EXPORTER_DANGER_PARTICLES = new ParticleEffectResourceDescriptor("particle-game-device-exporter-danger-particles.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_EXTRUDER = new ParticleEffectResourceDescriptor("particle-game-device-extruder.p");
        /**
         * The fire cannon has four direction files, down, left, right and up, listed in
         * alphabetical order. The ice cannon entries below use the same four suffixes.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_FIRE_CANNON_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-fire-cannon-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_FIRE_CANNON_LEFT = new ParticleEffectResourceDescriptor("particle-game-device-fire-cannon-left.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_FIRE_CANNON_RIGHT = new ParticleEffectResourceDescriptor("particle-game-device-fire-cannon-right.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_FIRE_CANNON_UP = new ParticleEffectResourceDescriptor("particle-game-device-fire-cannon-up.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_GLASS_BLOWER = new ParticleEffectResourceDescriptor("particle-game-device-glass-blower.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_HEATER_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-heater-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_HEATER_SIMPLE = new ParticleEffectResourceDescriptor("particle-game-device-heater-simple.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_HEATER = new ParticleEffectResourceDescriptor("particle-game-device-heater.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ICE_CANNON_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-ice-cannon-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ICE_CANNON_LEFT = new ParticleEffectResourceDescriptor("particle-game-device-ice-cannon-left.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ICE_CANNON_RIGHT = new ParticleEffectResourceDescriptor("particle-game-device-ice-cannon-right.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_ICE_CANNON_UP = new ParticleEffectResourceDescriptor("particle-game-device-ice-cannon-up.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_INCINERATOR_HAND_GLOW = new ParticleEffectResourceDescriptor("particle-game-device-incinerator-hand-glow.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_INCINERATOR_HAND_LIGHT = new ParticleEffectResourceDescriptor("particle-game-device-incinerator-hand-light.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_INCINERATOR = new ParticleEffectResourceDescriptor("particle-game-device-incinerator.p");
        /**
         * Turret direction suffixes can be compound ("left-down", "left-up"). Each compound suffix
         * is still one file and one constant, with its hyphen turned into an underscore.
         */
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_LASER_TURRET_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-laser-turret-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_LASER_TURRET_LEFT_DOWN = new ParticleEffectResourceDescriptor("particle-game-device-laser-turret-left-down.p");
        public static final ParticleEffectResourceDescriptor PARTICLE_GAME_DEVICE_LASER_TURRET_LEFT_UP = new ParticleEffectResourceDescriptor("particle-game-device-laser-turret-left-up.p");
    }

}
