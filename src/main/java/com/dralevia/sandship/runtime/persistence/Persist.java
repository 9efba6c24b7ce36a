/*
 * Builds Kryo serializers that share one fixed table of numbered classes, and uses them to turn
 * objects into bytes and back, through files or byte arrays. A caller takes the singleton from
 * instance(), may pick plain or deflate-compressed file handling with setPersistorType, and then
 * calls save, load, toBytes or fromBytes on getPersistor(). Each of these calls ends in getKryo(),
 * which gives the calling thread its own Kryo. That Kryo comes from a lock-guarded pool and is set
 * up by register when it is first created. Writer and reader must run the same registrations,
 * because the numeric ids are what the bytes record.
 */
package com.dralevia.sandship.runtime.persistence;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Registration;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryo.io.ByteBufferOutput;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.serializers.FieldSerializer;
import com.dralevia.sandship.runtime.billing.AndroidPurchase;
import com.dralevia.sandship.runtime.billing.DesktopPurchase;
import com.dralevia.sandship.runtime.billing.IOSPurchase;
import com.dralevia.sandship.runtime.billing.IPurchase;
import com.dralevia.sandship.runtime.billing.ProductPackData;
import com.dralevia.sandship.runtime.billing.ProductType;
import com.dralevia.sandship.runtime.billing.PurchaseCurrency;
import com.dralevia.sandship.runtime.billing.PurchasePlatform;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ItemWithCoolDownExpiry;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionType;
import com.dralevia.sandship.runtime.billing.refactor.RealCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.UIResourceDescriptorParamContainer;
import com.dralevia.sandship.runtime.components.BlueprintResource;
import com.dralevia.sandship.runtime.components.CompatibleWorldEvents;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.DynamicComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.EngineComponentRendererView;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.InjectionDatabase;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.EnvironmentModel;
import com.dralevia.sandship.runtime.components.modelcomponents.RepeatableSpriteModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ShipBasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.bindings.AttachmentPoint;
import com.dralevia.sandship.runtime.components.modelcomponents.bindings.FXSkeletonBindings;
import com.dralevia.sandship.runtime.components.modelcomponents.bindings.ParticleFXSkeletonBinding;
import com.dralevia.sandship.runtime.components.modelcomponents.blueprints.BlueprintFile;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingStats;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.Shape;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampBuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestCoefs;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestType;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.TutorialChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ContractConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ShipVFXConsumable;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.TransporterConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.decorations.DecorationModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ApplierModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.AssemblerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BasePassthroughDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BaseRecipeDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BeltBasedModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BoilerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.CasterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ChemicalMixerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ChemicalPlantModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.CompressorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConfigurableContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConveyorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.CoolerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.CrusherModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.CutterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.DeviceFeatureFlags;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ElectricPowerBankModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ElectricRepeaterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ExtractorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.GlassBlowerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.GrowerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.GrowerSubModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HandModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HandTrophyModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HeaterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.IncineratorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.InputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.LongHandModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.MagicProviderDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.MixerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OpenPipeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PipeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PressModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PrinterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.REGGeneratorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecipePassthroughDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecyclerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ResonatorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SellerDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SimpleAttackDefenceUnit;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SplitterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SteamEngineModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.StretcherModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceCraftingDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceGeneratingDecoration;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ThrowerDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ThumperModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.TrophyDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundBeltModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundPipeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.WallModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AIDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AIRocketTurretModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AITurretModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AnimationCache;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AreaAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTypeConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.BruiserModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.MeleeAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.MovementConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.MultiRangedAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.ProjectileModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.RangedAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.SelfDestructAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.TargetPriority;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.AcidEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.Buff;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.DOTEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.DeBuff;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.DistractionEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.FireEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.FreezeEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffectType;
import com.dralevia.sandship.runtime.components.modelcomponents.episodes.EpisodeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.AmmunitionMaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.DataStickRarity;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.DataStickType;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.InkMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialRarity;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialType;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialWarehouseConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.TileMaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.player.PlayerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.AnimatedSpeechText;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.QuestLine;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.QuestLineAction;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.QuestLineType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.ShowTNQuestAction;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.SkeletonAction;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.WhiteNoiseAction;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.RecipeStrategy;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.DeviceRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.MaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.PhaseRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.devicerequirements.MaxTempDeviceRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.devicerequirements.MinTempDeviceRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Industry;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchTag;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.BlueprintsUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.BuildingUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.CapacityIncrease;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.CapacityType;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.DeviceUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.MaterialUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.RecipeUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.SubstanceSpeedUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.ConsumableConfigModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.EnemySpawnConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.ShopChestProbabilitiesModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.ShopChestProbabilityConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellLevelSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellMatchConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.UserDataField;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.AbstractTriggerActionModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.AddContractTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.ApiCallTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.CampVariableConditionalAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.CompleteCurrentEpisodeTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.ConfirmDialogAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.EngineRepairTrackTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.LeaveCampTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.MultipleTriggerActions;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.RepairShipTrackTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.StartThirdCinematicTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.UnlockResearchTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.UpdateSubQuestNotDoneAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.UpdateSubQuestTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AndTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.BooleanTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.ComponentIDTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.CompoundTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.FloatTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.IntegerTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.NumberTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.Operation;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.OrTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.SimpleTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.StringTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.AnimatedSpeechTextParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ArrayParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BackendSafeInternationalStringParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BooleanParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.EnumParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.FloatParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.InternationalStringParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ObjectMapParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.StringParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.TagsParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.UIResourceDescriptorParam;
import com.dralevia.sandship.runtime.components.properties.Anchor;
import com.dralevia.sandship.runtime.components.properties.ClassObject;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.CostWithExperience;
import com.dralevia.sandship.runtime.components.properties.Curve;
import com.dralevia.sandship.runtime.components.properties.Day;
import com.dralevia.sandship.runtime.components.properties.EnumObject;
import com.dralevia.sandship.runtime.components.properties.EventClassObject;
import com.dralevia.sandship.runtime.components.properties.InsideChunk;
import com.dralevia.sandship.runtime.components.properties.LevelChunkConfig;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.PlayerActionClassObject;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Reward;
import com.dralevia.sandship.runtime.components.properties.Rotation;
import com.dralevia.sandship.runtime.components.properties.ShipUpgradeCost;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.SizeView;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.properties.Tint;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.components.properties.TypeModifier;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.components.viewcomponents.AnimationView;
import com.dralevia.sandship.runtime.components.viewcomponents.ApplierView;
import com.dralevia.sandship.runtime.components.viewcomponents.AssemblerView;
import com.dralevia.sandship.runtime.components.viewcomponents.BoilerView;
import com.dralevia.sandship.runtime.components.viewcomponents.BruiserView;
import com.dralevia.sandship.runtime.components.viewcomponents.CasterView;
import com.dralevia.sandship.runtime.components.viewcomponents.ChemicalMixerView;
import com.dralevia.sandship.runtime.components.viewcomponents.ChemicalPlantView;
import com.dralevia.sandship.runtime.components.viewcomponents.ClippedAnimationView;
import com.dralevia.sandship.runtime.components.viewcomponents.CompressorView;
import com.dralevia.sandship.runtime.components.viewcomponents.ContainerMaterialView;
import com.dralevia.sandship.runtime.components.viewcomponents.ContainerView;
import com.dralevia.sandship.runtime.components.viewcomponents.ConveyorView;
import com.dralevia.sandship.runtime.components.viewcomponents.CoolerView;
import com.dralevia.sandship.runtime.components.viewcomponents.CrusherView;
import com.dralevia.sandship.runtime.components.viewcomponents.CutterView;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceDeleteView;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceRotateView;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.DynamicRepeatableMarginView;
import com.dralevia.sandship.runtime.components.viewcomponents.ElectricPowerBankView;
import com.dralevia.sandship.runtime.components.viewcomponents.ElectricRepeaterView;
import com.dralevia.sandship.runtime.components.viewcomponents.ElectricitySimpleDeviceView;
import com.dralevia.sandship.runtime.components.viewcomponents.EnvironmentView;
import com.dralevia.sandship.runtime.components.viewcomponents.ExporterDeviceView;
import com.dralevia.sandship.runtime.components.viewcomponents.ExtractorView;
import com.dralevia.sandship.runtime.components.viewcomponents.FlaskMaterialView;
import com.dralevia.sandship.runtime.components.viewcomponents.GenericDeviceView;
import com.dralevia.sandship.runtime.components.viewcomponents.GlassBlowerView;
import com.dralevia.sandship.runtime.components.viewcomponents.GrowerView;
import com.dralevia.sandship.runtime.components.viewcomponents.HandTrophyView;
import com.dralevia.sandship.runtime.components.viewcomponents.HandView;
import com.dralevia.sandship.runtime.components.viewcomponents.HeaterView;
import com.dralevia.sandship.runtime.components.viewcomponents.HorizontalDRMView;
import com.dralevia.sandship.runtime.components.viewcomponents.ImporterDeviceView;
import com.dralevia.sandship.runtime.components.viewcomponents.IncineratorView;
import com.dralevia.sandship.runtime.components.viewcomponents.InkView;
import com.dralevia.sandship.runtime.components.viewcomponents.LightView;
import com.dralevia.sandship.runtime.components.viewcomponents.LocationDataViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.LongHandView;
import com.dralevia.sandship.runtime.components.viewcomponents.LureDeviceView;
import com.dralevia.sandship.runtime.components.viewcomponents.ManipulatableView;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.components.viewcomponents.MixerView;
import com.dralevia.sandship.runtime.components.viewcomponents.NinePatchView;
import com.dralevia.sandship.runtime.components.viewcomponents.OpenPipeView;
import com.dralevia.sandship.runtime.components.viewcomponents.ParticleView;
import com.dralevia.sandship.runtime.components.viewcomponents.PipeView;
import com.dralevia.sandship.runtime.components.viewcomponents.PressView;
import com.dralevia.sandship.runtime.components.viewcomponents.PrinterView;
import com.dralevia.sandship.runtime.components.viewcomponents.ProjectileView;
import com.dralevia.sandship.runtime.components.viewcomponents.RecyclerView;
import com.dralevia.sandship.runtime.components.viewcomponents.RepeatableSpriteView;
import com.dralevia.sandship.runtime.components.viewcomponents.ResonatorView;
import com.dralevia.sandship.runtime.components.viewcomponents.SearchLight;
import com.dralevia.sandship.runtime.components.viewcomponents.SellerView;
import com.dralevia.sandship.runtime.components.viewcomponents.SimpleAttackDefenceUnitView;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonSkinWrapper;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.components.viewcomponents.SplitterView;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteMapContainerView;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.components.viewcomponents.StretcherView;
import com.dralevia.sandship.runtime.components.viewcomponents.ThrowerDeviceView;
import com.dralevia.sandship.runtime.components.viewcomponents.ThumperView;
import com.dralevia.sandship.runtime.components.viewcomponents.TileMaterialView;
import com.dralevia.sandship.runtime.components.viewcomponents.TrophyView;
import com.dralevia.sandship.runtime.components.viewcomponents.UndergroundBeltView;
import com.dralevia.sandship.runtime.components.viewcomponents.UndergroundPipeView;
import com.dralevia.sandship.runtime.components.viewcomponents.VerticalDRMView;
import com.dralevia.sandship.runtime.components.viewcomponents.ViewDataContainer;
import com.dralevia.sandship.runtime.components.viewcomponents.WallView;
import com.dralevia.sandship.runtime.components.viewcomponents.ai.AIControlledDeviceView;
import com.dralevia.sandship.runtime.components.viewcomponents.ai.AIDeviceSingleSkeletonView;
import com.dralevia.sandship.runtime.components.viewcomponents.ai.AIRocketTurretView;
import com.dralevia.sandship.runtime.components.viewcomponents.ai.AITurretView;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.CaravanBotView;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.ScavangerBotView;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.ThroughputBotView;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.VanBotView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingInsideView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingPlacementView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.OutsideSelectionView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.PuzzleBuildingLockedBlockView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.PuzzleBuildingView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.SelectionView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.UndergroundPlacementView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.UnderwellPitBuildingView;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.AITribeCampView;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.CampView;
import com.dralevia.sandship.runtime.components.viewcomponents.decorations.DecorationView;
import com.dralevia.sandship.runtime.components.viewcomponents.growers.GrowerSubView;
import com.dralevia.sandship.runtime.components.viewcomponents.growers.ThreeStateGrowerSubView;
import com.dralevia.sandship.runtime.components.viewcomponents.growers.TwoStateGrowerSubView;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ColourMappingShader;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.EmissiveLightingShader;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.EnvironmentShader;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderView;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipHolographicView;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipView;
import com.dralevia.sandship.runtime.enums.DeviceFeatureFlagID;
import com.dralevia.sandship.runtime.enums.DialogMessageType;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.enums.JobDoer;
import com.dralevia.sandship.runtime.enums.NameType;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.enums.TrophyColor;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.device.TargetPlaceEvent;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.guild.GuildJoinType;
import com.dralevia.sandship.runtime.guild.GuildRequestRemoveReason;
import com.dralevia.sandship.runtime.guild.GuildRole;
import com.dralevia.sandship.runtime.internationalization.BackendSafeInternationalString;
import com.dralevia.sandship.runtime.internationalization.BundleData;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.internationalization.Language;
import com.dralevia.sandship.runtime.job.BuildingUpgradeJobTask;
import com.dralevia.sandship.runtime.job.JobType;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.market.PurchasedItemState;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.AuthResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.BatchGameEventPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.ErrorPacket;
import com.dralevia.sandship.runtime.net.http.packets.SynchronizationPacket;
import com.dralevia.sandship.runtime.net.http.packets.SynchronizationRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.TokenVerifyPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserPublicDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserPublicDataRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.ValidationErrorPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.GameCurrencyPurchaseRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.GameCurrencyPurchaseRequestResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.ProductRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.ProductRequestResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.PurchaseError;
import com.dralevia.sandship.runtime.net.http.packets.billing.RealCurrencyPurchaseRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.RealCurrencyPurchaseResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.campaign.CampaignRequest;
import com.dralevia.sandship.runtime.net.http.packets.campaign.CampaignRequestWithDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.campaign.CampaignResponse;
import com.dralevia.sandship.runtime.net.http.packets.campaign.CampaignStatus;
import com.dralevia.sandship.runtime.net.http.packets.campaign.packets.RedeemCampaignCodeRequest;
import com.dralevia.sandship.runtime.net.http.packets.components.ComponentsVersionRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.components.ComponentsVersionResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;
import com.dralevia.sandship.runtime.net.http.packets.data.SearchOperation;
import com.dralevia.sandship.runtime.net.http.packets.data.SearchTermData;
import com.dralevia.sandship.runtime.net.http.packets.data.SortDirection;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.AdjustResourceData;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.BadgeChangeStatus;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.BlueprintCreatedData;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.CraftedConsumableData;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.LoadedPuzzleData;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.SlotData;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.UsernameChangeStatus;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.WorldEventData;
import com.dralevia.sandship.runtime.net.http.packets.guild.AcceptJoinRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.DeclineAllRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.DeclineRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildBadgeChangeRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildBasicInfoRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildCreateRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildDescriptionChangeRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildFullInfoRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildInfoChangeRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildJoinTypeChangeRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildLeaveRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildNameChangeRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildOpenJoinRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildResponseStatus;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildSendJoinRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.KickMemberRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.PromoteGuildMemberRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.UserGuildFullInfoRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequestWithDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxResponse;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxResponseStatus;
import com.dralevia.sandship.runtime.net.http.packets.inbox.packets.ClaimInboxMessageRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.packets.InboxDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.AddMarketItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.ClaimMarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.ClaimPurchasedItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.CreateMarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.DeleteMarketItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.DeleteMarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.FreezeMarketItemFromSaleRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemSearchLatestRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketMetaUpdateRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketRequestWithDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.OwnMarketDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.PurchaseItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.UnlockNextSlotRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.UpdateMarketItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationError;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationRequest;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationResponse;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleArea;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleDifficulty;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleResponse;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleCreatorListRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleHotRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleLoadByIdRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleOwnPuzzlesSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleOwnStatsRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleRateRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleRequestWithDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleResponseStatus;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleTrendingRequest;
import com.dralevia.sandship.runtime.net.http.packets.rewardedad.AdRewardRequestDebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.rewardedad.AdRewardRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.rewardedad.AdRewardRequestResponseDebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.rewardedad.AdRewardRequestResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputCalculateRequest;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputCheckRequest;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputRequest;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputResponseStatus;
import com.dralevia.sandship.runtime.net.throughput.ThroughputCalculationState;
import com.dralevia.sandship.runtime.net.throughput.ThroughputMessageReply;
import com.dralevia.sandship.runtime.net.throughput.ThroughputMessageRequest;
import com.dralevia.sandship.runtime.notifications.SerializedNotifierData;
import com.dralevia.sandship.runtime.persistence.serializers.ArraySerializer;
import com.dralevia.sandship.runtime.persistence.serializers.CustomCompatible;
import com.dralevia.sandship.runtime.persistence.serializers.IntMapSerializer;
import com.dralevia.sandship.runtime.persistence.serializers.ObjectFloatMapSerializer;
import com.dralevia.sandship.runtime.persistence.serializers.ObjectIntMapSerializer;
import com.dralevia.sandship.runtime.persistence.serializers.ObjectMapSerializer;
import com.dralevia.sandship.runtime.resources.AnimationResource;
import com.dralevia.sandship.runtime.resources.NinePatchResource;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.dralevia.sandship.runtime.resources.ParticleResource;
import com.dralevia.sandship.runtime.resources.ShaderResourceDescriptor;
import com.dralevia.sandship.runtime.resources.SkeletonResource;
import com.dralevia.sandship.runtime.resources.SpriteResource;
import com.dralevia.sandship.runtime.resources.TextureResourceDescriptor;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ship.ResourceVelocity;
import com.dralevia.sandship.runtime.statistics.PurchaseRecordData;
import com.dralevia.sandship.runtime.statistics.PurchaseRecordIndexResult;
import com.dralevia.sandship.runtime.transport.SmartDeviceComponentFilter;
import com.dralevia.sandship.runtime.transport.SmartDeviceTemperatureFilter;
import com.dralevia.sandship.runtime.transport.SpecialEmptyThroughput;
import com.dralevia.sandship.runtime.transport.ThroughputType;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.UnderwellSessionData;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.ai.AttackType;
import com.dralevia.sandship.runtime.transport.modifiers.AbstractModifier;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;
import com.dralevia.sandship.runtime.transport.modifiers.DeviceModifier;
import com.dralevia.sandship.runtime.transport.modifiers.TransportNetworkModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingAdditionalThroughputModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingConditionalAdditionalThroughputModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingDeviceCostModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingDeviceRestrictionModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingDeviceSpeedModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingEventModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingExporterFilterModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingNodeModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingTemperatureModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingTemperatureRateModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingThroughputModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingUnderwellModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingViewOverrideModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.DeviceCustomBehaviorModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.DeviceTarget;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.ModifierTarget;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.conditions.ThroughputCondition;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.targets.MaterialTarget;
import com.dralevia.sandship.runtime.transport.modifiers.devicesmodifiers.DeviceMaterialModifier;
import com.dralevia.sandship.runtime.transport.modifiers.devicesmodifiers.DeviceTemperatureDeltaModifier;
import com.dralevia.sandship.runtime.transport.requirements.PuzzleBuildingRequirement;
import com.dralevia.sandship.runtime.transport.requirements.puzzlerequirements.PuzzleThroughputRequirement;
import com.dralevia.sandship.runtime.ui.CampHighlightView;
import com.dralevia.sandship.runtime.ui.translation_arrow.TranslationArrowModel;
import com.dralevia.sandship.runtime.ui.translation_arrow.TranslationArrowView;
import com.dralevia.sandship.runtime.utilities.color.BuildingColoringCostModel;
import com.dralevia.sandship.runtime.utilities.globalcoord.GridPosition;
import com.dralevia.sandship.runtime.utilities.research.ResearchTreeData;
import com.talosvfx.talos.runtime.values.NumericalValue;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Holds the per-thread Kryo machinery and the current Persistor choice. All of its serialization
 * state belongs to the instance except the singleton reference and the logger, which are static.
 * Methods that read or write data all route through getKryo(), so the registration table set up in
 * register governs every format this class produces.
 */
public class Persist {

	/**
	 * Chooses which Persistor setPersistorType installs. STANDARD writes raw Kryo output to files
	 * and COMPRESS wraps the file streams in deflate. Both produce the same uncompressed form for
	 * byte arrays, so the choice only changes what lands on disk.
	 */
	public static enum PersistorType {
		STANDARD, COMPRESS
	}

	public enum NetType {
		KRYO
	}

	public interface NetClient {
		public void send(Object message);
	}

	/**
	 * The default strategy. Each method forwards to the matching private standard helper, so files
	 * hold uncompressed Kryo output that readClassAndObject can read straight back with any Kryo
	 * carrying the same id table.
	 */
	private Persistor standardPersitor = new Persistor() {

		@Override
		public void save (FileHandle fileHandle, Object obj) {
			// The object is written together with its class id, so the matching load needs no type
			// hint to rebuild it.
			standardSave(fileHandle, obj);
		}

		@Override
		public byte[] toBytes(Object object) {
			// Returns a new array sized to the serialized data, not to the working buffer.
			return standardToBytes(object);
		}

		@Override
		public Object load (Class<?> type, FileHandle fileHandle) {
			// The Class argument is passed through, but the helper uses it only in log messages.
			return standardLoad(type, fileHandle);
		}

		@Override
		public Object fromBytes(Class<?> type, byte[] data) {
			// Reads one object from the start of data using the calling thread's Kryo.
			return standardFromBytes(type, data);
		}
	};

	/**
	 * Compression applies to files only. save and load go through the deflate helpers, while
	 * byte-array conversion reuses the standard helpers. Bytes from either persistor can therefore
	 * be read by the other's fromBytes. A file saved through this persistor must be loaded through
	 * it too, because the standard loader would read the deflate bytes as if they were Kryo
	 * output.
	 */
	private Persistor compressPersistor = new Persistor() {

		@Override
		public void save (FileHandle fileHandle, Object obj) {
			// Delegates to compressSave, so the file on disk holds deflate-compressed Kryo output.
			compressSave(fileHandle, obj);
		}
		@Override
		public byte[] toBytes(Object object) {
			return standardToBytes(object); // Not compressed
		}

		@Override
		public Object load (Class<?> type, FileHandle fileHandle) {
			// Only files that were written by compressSave decode correctly here.
			return compressLoad(type, fileHandle);
		}

		@Override
		public Object fromBytes(Class<?> type, byte[] data) {
			return standardFromBytes(type, data); // Not compressed
		}
	};

	/**
	 * Strategy contract for object persistence. save pairs with load on files, and toBytes pairs
	 * with fromBytes on arrays. The Class argument to load and fromBytes does not choose what gets
	 * built: the class id stored in the data decides that, and the implementations here only log
	 * the argument.
	 */
	public interface Persistor {
		public void save (FileHandle fileHandle, Object obj);
		public byte[] toBytes(Object obj);
		public Object load (Class<?> type, FileHandle fileHandle);
		public Object fromBytes(Class<?> type, byte[] data);
	}

	/**
	 * Returns whichever strategy setPersistorType last installed, or standardPersitor if it was
	 * never called. A caller that keeps the returned object goes on using that strategy even after
	 * a later switch.
	 */
	public Persistor getPersistor() {
		return persistor;
	}

	/**
	 * Supplies fully registered Kryo instances. libGDX Pool is not synchronized, so every obtain
	 * and free goes through _kryoLock. The pool calls newObject only when it has no freed instance
	 * to hand out.
	 */
	private Pool<Kryo> kryoPool = new Pool<Kryo>() {

		// Each call builds a new Kryo and runs every registration in register on it. Reusing
		// instances through the pool avoids repeating that work for each thread.
		@Override
		protected Kryo newObject () {
			// The anonymous subclass narrows register(Class, int) so that each id can be claimed
			// only once. Calls that also pass a serializer use a different overload, which this
			// override does not replace.
			Kryo kryo = new Kryo() {
				@Override
				public Registration register (Class type, int id) {
					// getRegistration(id) finds whatever already holds the id, including entries
					// Kryo adds in its own constructor before register runs. Registering at the
					// same id twice, for example 12 twice, throws here before Kryo's table is
					// changed.
					if (getRegistration(id) != null) {
						throw new GdxRuntimeException("Trying to register a class: " + type + " for an id: " + id + " that has already been used");
					}
					// Reached only when the id is free. Kryo then records the class with the
					// default serializer it resolves for that type.
					return super.register(type, id);
				}
			};
			// register runs once per new instance, so every Kryo in the pool carries the identical
			// id table. An instance that is handed out again from the pool is not set up a second
			// time.
			register(kryo);
			return kryo;
		}
	};

	/**
	 * Guards kryoPool only. The ThreadLocal needs no lock, because each thread reads and writes
	 * just its own slot.
	 */
	private Object _kryoLock = new Object();
	/**
	 * Created lazily by instance() and cleared by dispose(). After dispose, the next instance()
	 * call builds a new Persist with a new pool.
	 */
	private static Persist instance;

	/**
	 * Shared by the save and load helpers for their debug messages.
	 */
	private static final Logger logger = LoggerFactory.getLogger(Persist.class);

	/**
	 * The strategy that getPersistor returns. It starts as the uncompressed one and changes only
	 * through setPersistorType.
	 */
	private Persistor persistor = standardPersitor;

	/**
	 * Keeps one Kryo per thread, because a Kryo keeps state while it works and must not be shared
	 * between threads. Example: thread A calls getKryo() while the pool is empty, so newObject
	 * builds K1; A calls freeKryo() and K1 goes back to the pool; thread B's first getKryo() then
	 * receives K1 without registering again.
	 */
	private ThreadLocal<Kryo> kryos = new ThreadLocal<Kryo>() {
		@Override
		protected Kryo initialValue () {
			// Runs on a thread's first get(), and goes through _kryoLock via getPooledKryo.
			return getPooledKryo();
		}

		@Override
		public void remove () {
			// get() runs before the slot is cleared so that the instance can be handed back to the
			// pool. If the thread never had one, get() first obtains one through initialValue, and
			// that instance is freed at once.
			freePooledKryo(get());
			// Clearing the slot after the free means the next get() on this thread runs
			// initialValue again rather than reusing the freed instance.
			super.remove();
		}
	};

	/**
	 * Lazy singleton. The first call constructs Persist, which creates the pool and the
	 * ThreadLocal but no Kryo yet. Kryo instances appear only when a thread first calls getKryo().
	 */
	public static Persist instance() {
		if(instance == null) instance = new Persist();
		return instance;	
	}

	/**
	 * Called from the ThreadLocal's initialValue, so it runs once per thread between calls to
	 * freeKryo().
	 */
	private Kryo getPooledKryo() {
		synchronized(_kryoLock) {
			// obtain returns an instance that was freed earlier when one is available, and
			// otherwise calls newObject.
			return kryoPool.obtain();
		}
	}

	/**
	 * Takes the lock because one thread can return an instance while another is obtaining one.
	 */
	private void freePooledKryo(Kryo kryo) {
		synchronized(_kryoLock) {
			// Kryo does not implement libGDX's Pool.Poolable, so the pool stores the instance as
			// it is and calls no reset on it.
			kryoPool.free(kryo);
		}
	}

	/**
	 * Returns the calling thread's Kryo, creating and registering one on that thread's first call.
	 * Later calls from the same thread return the same instance until freeKryo().
	 */
	public Kryo getKryo() {
		return kryos.get();
	}

	/**
	 * Gives the calling thread's Kryo back to the pool and clears the thread's slot. The thread's
	 * next getKryo() obtains one again, which may be a different instance. A thread that ends
	 * without calling this keeps its instance out of the pool.
	 */
	public void freeKryo() {
		kryos.remove();
	}

	/**
	 * Configures one Kryo in three steps. First come the default serializer and the field-name
	 * strategy, then one numbered registration per class, then strict registration. The numbers
	 * are written into serialized data in place of class names, so writer and reader must agree on
	 * every pairing. Changing a number, or the class at a number, breaks data produced under the
	 * old table.
	 */
	private static void register(Kryo kryo) {
		// Kryo's built-in defaults still handle the types they match, such as enums, Date, Class
		// and primitive arrays. Every other registered class without an explicit serializer gets a
		// CustomCompatible instance created for that class.
		kryo.setDefaultSerializer(CustomCompatible.class);
		// With EXTENDED, a cached field's name is its declaring class's simple name, a dot, and
		// the field name. A field x declared in both a class and its superclass therefore yields
		// two distinct names. Any serializer that stores these names ties saved data to this
		// setting.
		kryo.getFieldSerializerConfig().setCachedFieldNameStrategy(FieldSerializer.CachedFieldNameStrategy.EXTENDED);

		// libGDX Array is not a java.util collection, so Kryo's built-in collection serializer
		// does not cover it, and ArraySerializer is given explicitly. Numbering starts at 10,
		// above the low ids that Kryo's constructor assigns to its primitive and String types.
		kryo.register(Array.class, new ArraySerializer(), 10);

		// Base types such as EngineComponent, ModelComponent and ViewComponent are registered
		// alongside the types that extend them. Kryo writes the id of an object's runtime class,
		// so every concrete class that can appear in data needs its own line here, whatever type
		// the field holding it declares.
		kryo.register(EngineComponent.class, 11);
		kryo.register(BasicModel.class, 12);
		kryo.register(HandModel.class, 13);
		kryo.register(AnimationView.class, 14);
		kryo.register(SpriteView.class, 15);
		kryo.register(ConveyorView.class, 16);
		kryo.register(HandView.class, 17);
		kryo.register(Orientation.class, 18);
		kryo.register(Curve.class, 19);
		kryo.register(Position.class, 20);
		kryo.register(Size.class, 21);
		kryo.register(Tint.class, 22);
		// Color is a libGDX class. No built-in Kryo default matches it, so it goes through the
		// CustomCompatible default like the game's own classes.
		kryo.register(Color.class, 23);
		kryo.register(AnimationResource.class, 24);
		kryo.register(SpriteResource.class, 25);
		kryo.register(Rotation.class, 26);
		kryo.register(ManipulatableView.class, 27);
		kryo.register(BeltBasedModel.class, 28);
		kryo.register(SplitterModel.class, 29);
		kryo.register(MaterialView.class, 30);
		kryo.register(ConveyorModel.class, 31);
		kryo.register(MaterialModel.class, 32);
		kryo.register(NetworkItemModel.class, 33);
		kryo.register(SkeletonResource.class, 34);
		kryo.register(InputContainerModel.class, 35);
		kryo.register(OutputContainerModel.class, 36);
		kryo.register(ComponentID.class, 37);
		kryo.register(ClippedAnimationView.class, 38);
		kryo.register(SizeView.class, 39);
		kryo.register(SplitterView.class, 40);
		kryo.register(SkeletonView.class, 41);
		kryo.register(ContainerModel.class, 42);
		kryo.register(ContainerView.class, 43);
		kryo.register(TransportNetwork.class, 44);
		// Packet classes share this table with model and view classes, so one Kryo handles both
		// network payloads and stored components.
		kryo.register(HttpPacket.class, 45);
		// Ids are not contiguous, and the override only checks for reuse, so a skipped number does
		// no harm. A new class can take any unused number, as long as writer and reader agree on
		// it.
		kryo.register(TransportNetworkThroughput.class, 47);
		kryo.register(MaterialPhase.class, 49);
		kryo.register(HeaterModel.class, 50);
		kryo.register(HeaterView.class, 51);
		kryo.register(BuildingModel.class, 52);
		kryo.register(ShipModel.class, 53);
		kryo.register(BuildingView.class, 54);
		kryo.register(ShipView.class, 55);
		kryo.register(MaterialRecipe.class, 56);
		kryo.register(MaterialRequirement.class, 57);
		kryo.register(PhaseRequirement.class, 59);
		kryo.register(CompositeMaterialRequirement.class, 60);
		// ObjectMap, like Array, is a libGDX container and gets its own serializer instead of the
		// field-by-field default.
		kryo.register(ObjectMap.class, new ObjectMapSerializer(), 61);
		kryo.register(MixerModel.class, 62);
		kryo.register(MixerView.class, 63);
		kryo.register(PressModel.class, 64);
		kryo.register(PressView.class, 65);
		// Registering Class allows a java.lang.Class value to be stored as a field. Kryo's
		// built-in Class serializer writes the referenced class through this same table, so the
		// class it names must be registered too.
		kryo.register(Class.class, 66);
		kryo.register(ModelComponent.class, 67);
		kryo.register(ViewComponent.class, 68);
		kryo.register(Cost.class, 69);
		kryo.register(StretcherModel.class, 70);
		kryo.register(StretcherView.class, 71);
		kryo.register(AssemblerModel.class, 72);
		kryo.register(AssemblerView.class, 73);
		kryo.register(RecipeStrategy.class, 74);
		kryo.register(BaseRecipeDevice.class, 75);
		kryo.register(RecipePassthroughDevice.class, 76);
		kryo.register(GlobalGameSettings.class, 77);
		kryo.register(SellerDevice.class, 78);
		kryo.register(SubstanceCraftingDevice.class, 79);
		kryo.register(PlayerModel.class, 82);
		// Nested classes such as PlayerActions.DeviceMove are separate classes to Kryo.
		// Registering an outer class covers none of its nested classes, so each nested type that
		// appears in data has its own id.
		kryo.register(PlayerActions.PlayerAction.class, 83);
		kryo.register(PlayerActions.DeviceMove.class, 84);
		kryo.register(PlayerActions.DevicePlace.class, 85);
		kryo.register(PlayerActions.DeviceDelete.class, 86);
		kryo.register(PlayerActions.DevicePurchase.class, 87);
		kryo.register(PlayerActions.BuildingMove.class, 88);
		kryo.register(PlayerActions.BuildingDelete.class, 90);
		kryo.register(PlayerActions.BuildingUnlock.class, 91);
		// Packets such as BatchGameEventPacket and UserGameDataPacket carry other objects in their
		// fields. Every runtime class reachable from a packet's fields must also be in this table,
		// or writing that packet fails under strict registration.
		kryo.register(BatchGameEventPacket.class, 92);
		kryo.register(UserGameDataPacket.class, 93);
		kryo.register(UserGameDataRequestPacket.class, 94);
		kryo.register(UserGameDataPacket.BuildingData.class, 95);
		kryo.register(UserGameDataPacket.BuildingDeviceData.class, 96);
		kryo.register(UserGameDataPacket.UserData.class, 97);
		kryo.register(PlayerActions.DeviceRotate.class, 102);
		kryo.register(PlayerActions.DeviceIOUpdate.class, 103);
		kryo.register(UndergroundBeltModel.class, 104);
		kryo.register(UndergroundBeltView.class, 105);
		kryo.register(UndergroundInputOutputType.class, 106);
		// ObjectFloatMap gets a dedicated serializer for the same reason as Array. IntMap at 125
		// and ObjectIntMap at 625 follow the same pattern.
		kryo.register(ObjectFloatMap.class, new ObjectFloatMapSerializer(), 107);
		kryo.register(CutterModel.class, 108);
		kryo.register(CutterView.class, 109);
		kryo.register(NinePatchView.class, 111);
		kryo.register(NinePatchResource.class, 112);
		kryo.register(DeviceViewComponent.class, 113);
		kryo.register(BuildingStats.class, 114);
		kryo.register(DebugPacket.class, 115);
		kryo.register(SellerView.class, 116);
		kryo.register(UserGameDataPacket.ShipData.class, 117);
		kryo.register(ErrorPacket.class, 119);
		kryo.register(ComponentsVersionRequestPacket.class, 120);
		kryo.register(ComponentsVersionResponsePacket.class, 121);
		kryo.register(Tags.class, 122);
		kryo.register(RepeatableSpriteModel.class, 123);
		kryo.register(RepeatableSpriteView.class, 124);
		kryo.register(IntMap.class, 		new IntMapSerializer(), 125);
		kryo.register(PlayerActions.BuildingUpgrade.class, 127);
		kryo.register(Research.class, 128);
		kryo.register(ResearchUnlock.class, 129);
		kryo.register(CapacityType.class, 130);
		kryo.register(BuildingUnlock.class, 131);
		kryo.register(DeviceUnlock.class, 132);
		kryo.register(CapacityIncrease.class, 133);
		kryo.register(I18NKeys.class, 134);
		kryo.register(InternationalString.class, 135);
		kryo.register(Shape.class, 136);
		kryo.register(ConfigurableContainerModel.class, 137);

		// Every call passes an explicit id, so no id depends on the order of these lines. Lines
		// can be regrouped freely, but once data exists, each number is part of its format.
		kryo.register(BuildingPlacementView.class, 138);
		kryo.register(DynamicRepeatableMarginView.class, 139);
		kryo.register(VerticalDRMView.class, 140);
		kryo.register(HorizontalDRMView.class, 141);
		kryo.register(UndergroundPlacementView.class, 142);
		kryo.register(PlayerActions.DeviceUndergroundLink.class, 143);
		kryo.register(PlayerActions.StartResearchAction.class, 144);
		kryo.register(PlayerActions.JobCompleteAction.class, 145);

		kryo.register(UserGameDataPacket.JobData.class, 146);
		kryo.register(BuildingUpgradeJobTask.class, 147);
		kryo.register(JobDoer.class, 148);

		kryo.register(EnvironmentView.class, 149);
		kryo.register(EnvironmentModel.class, 150);
		kryo.register(UIResourceDescriptor.class, 151);
		kryo.register(RecipeUnlock.class, 153);
		kryo.register(PlayerActions.CloseResearchAction.class, 154);
		kryo.register(UserGameDataPacket.ResearchData.class, 155);
		kryo.register(ShaderView.class, 156);
		kryo.register(ShaderResourceDescriptor.class, 157);
		kryo.register(TextureResourceDescriptor.class, 158);
		kryo.register(EnvironmentShader.class, 159);

		kryo.register(ShaderView.Uniform.class, 160);
		kryo.register(ShaderView.FloatUniform.class, 161);
		kryo.register(ShaderView.TextureUniform.class, 162);
		kryo.register(CasterModel.class, 163);
		kryo.register(CasterView.class, 164);
		kryo.register(PipeModel.class, 165);
		kryo.register(PipeView.class, 166);
		kryo.register(BoilerModel.class, 167);
		kryo.register(BoilerView.class, 168);
		kryo.register(ApplierModel.class, 169);
		kryo.register(ApplierView.class, 170);
		kryo.register(ColourMappingShader.class, 176);
		kryo.register(InjectedComponent.class, 177);
		kryo.register(InjectionDatabase.class, 178);
		kryo.register(InjectionDatabase.InjectionRecord.class, 179);
		kryo.register(BasePassthroughDevice.class, 180);
		kryo.register(MaterialUnlock.class, 181);

		kryo.register(UndergroundPipeModel.class, 182);
		kryo.register(UndergroundPipeView.class, 183);
		kryo.register(SubstanceSpeedUnlock.class, 184);

		kryo.register(ChemicalMixerModel.class, 185);
		kryo.register(ChemicalMixerView.class, 186);

		kryo.register(ChemicalPlantModel.class, 187);
		kryo.register(ChemicalPlantView.class, 188);

		kryo.register(BundleData.class, 189);
		kryo.register(GlassBlowerModel.class, 190);
		kryo.register(GlassBlowerView.class, 191);

		kryo.register(DeviceModifier.class, 192);
		kryo.register(TransportNetworkModifier.class, 193);

		kryo.register(DeviceTemperatureDeltaModifier.class, 195);
		kryo.register(CoolerModel.class, 196);
		kryo.register(CoolerView.class, 197);
		kryo.register(SelectionView.class, 198);
		kryo.register(PlayerActions.ResourceTransferAction.class, 199);
		kryo.register(WarehouseType.class, 200);

		kryo.register(EmissiveLightingShader.class, 201);
		kryo.register(LightView.class, 202);
		kryo.register(Transform.class, 203);
		kryo.register(Anchor.class, 204);
		// float[] uses Kryo's built-in primitive-array serializer. It still needs an id because
		// strict registration is switched on at the end of this method.
		kryo.register(float[].class, 205);

		// Each of these trigger parameter types has its own id. Kryo never falls back from a class
		// to a registered parent, so an unlisted subclass cannot be written even when its parent
		// is listed.
		kryo.register(AbstractTriggerParam.class, 206);
		kryo.register(AndTriggerParam.class, 207);
		kryo.register(ComponentIDTriggerParam.class, 208);
		kryo.register(CompoundTriggerParam.class, 209);
		kryo.register(FloatTriggerParam.class, 210);
		kryo.register(IntegerTriggerParam.class, 211);
		kryo.register(NumberTriggerParam.class, 212);
		kryo.register(OrTriggerParam.class, 213);
		kryo.register(SimpleTriggerParam.class, 214);
		kryo.register(StringTriggerParam.class, 215);

		kryo.register(AbstractTriggerActionModel.class, 216);
		kryo.register(ConfirmDialogAction.class, 217);
		kryo.register(UnlockResearchTriggerAction.class, 218);

		kryo.register(Operation.class, 219);

		kryo.register(BaseParam.class, 220);
		kryo.register(ComponentIdParam.class, 221);
		kryo.register(FloatParam.class, 222);
		kryo.register(IntegerParam.class, 223);
		kryo.register(StringParam.class, 224);

		kryo.register(PlayerActions.TriggerCompleteAction.class, 225);
		kryo.register(PlayerActionClassObject.class, 226);
		kryo.register(UserGameDataPacket.TriggerData.class, 227);
		kryo.register(TriggerModel.class, 228);
		kryo.register(ClassObject.class, 229);
		kryo.register(EventClassObject.class, 230);
		kryo.register(EpisodeModel.class, 231);
		kryo.register(ContractModel.class, 232);
		kryo.register(PlayerActions.EpisodeStartAction.class, 233);
		kryo.register(PlayerActions.ContractStartAction.class, 234);
		kryo.register(PlayerActions.ContractClaimAction.class, 235);
		kryo.register(ChestModel.class, 236);
		kryo.register(Rarity.class, 238);
		kryo.register(CampView.class, 239);
		kryo.register(CampModel.class, 240);
		kryo.register(CompleteCurrentEpisodeTriggerAction.class, 241);
		kryo.register(TokenVerifyPacket.class, 242);
		kryo.register(AuthResponsePacket.class, 243);
		kryo.register(AuthResponsePacket.AuthStatus.class, 244);
		kryo.register(PlayerActions.TutorialStageCompleteAction.class, 245);
		kryo.register(AddContractTriggerAction.class, 246);
		kryo.register(UserGameDataPacket.ContractData.class, 247);

		kryo.register(OpenChestData.class, 248);

		kryo.register(PlayerActions.IntroWatchCompleteAction.class, 249);

		kryo.register(PlayerActions.BookmarkItemAction.class, 255);
		kryo.register(PlayerActions.LinkedDevicePlace.class, 256);
		kryo.register(SlotData.class, 257);
		kryo.register(TutorialChestModel.class, 258);
		kryo.register(PlayerActions.BuildingInstantUpgrade.class, 259);

		kryo.register(DeviceMaterialModifier.class, 260);
		kryo.register(MaterialType.class, 261);
		kryo.register(MaterialCategory.class, 262);
		kryo.register(MaterialRarity.class, 263);
		kryo.register(DataStickRarity.class, 264);
		kryo.register(DataStickType.class, 265);

		kryo.register(CrusherModel.class, 266);
		kryo.register(CrusherView.class, 267);
		kryo.register(ContainerMaterial.class, 268);
		kryo.register(ContainerMaterialView.class, 269);
		kryo.register(MetaData.class, 270);
		kryo.register(MaterialMetaData.class, 271);

		kryo.register(ExtractorModel.class, 272);
		kryo.register(ExtractorView.class, 273);

		kryo.register(OpenPipeModel.class, 274);
		kryo.register(OpenPipeView.class, 275);

		kryo.register(CostWithExperience.class, 276);

		kryo.register(PlayerActions.ShipUpgrade.class, 277);
		kryo.register(PlayerActions.BuildingTransferToWarehouse.class, 278);
		kryo.register(PlayerActions.BuildingTransferFromWarehouse.class, 279);
		kryo.register(PlayerActions.BuildingPurchase.class, 280);
		kryo.register(UserGameDataPacket.AreaData.class, 281);
		kryo.register(PlayerActions.BuildingActivateSegment.class, 282);
		kryo.register(BotModel.class, 283);
		kryo.register(ThroughputBotView.class, 284);
		kryo.register(LocationDataViewComponent.class, 285);
		kryo.register(SearchLight.class, 286);

		kryo.register(ViewDataContainer.class, 287);
		kryo.register(CaravanBotView.class, 288);
		kryo.register(JobType.class, 289);
		kryo.register(ScavangerBotView.class, 290);

		kryo.register(PlayerActions.ContractSkipAction.class, 291);
		kryo.register(InsideChunk.class, 292);
		kryo.register(LevelChunkConfig.class, 293);
		kryo.register(PlayerActions.BuildingNameChangeAction.class, 294);
		kryo.register(ParticleEffectResourceDescriptor.class, 295);
		kryo.register(ChestCoefs.class, 296);

		kryo.register(ResourceVelocity.class, 298);
		kryo.register(DeviceRequirement.class, 299);
		kryo.register(MinTempDeviceRequirement.class, 300);
		kryo.register(MaxTempDeviceRequirement.class, 301);

		kryo.register(CompressorModel.class, 302);
		kryo.register(ShipUpgradeCost.class, 303);
		kryo.register(CompressorView.class, 304);

		kryo.register(GrowerModel.class, 305);
		kryo.register(GrowerView.class, 306);

		kryo.register(QuestModel.class, 307);
		kryo.register(SubQuestModel.class, 308);
		kryo.register(Reward.class, 309);
		kryo.register(SubQuestTypeEnum.class, 310);

		kryo.register(UserGameDataPacket.QuestData.class, 311);
		kryo.register(UserGameDataPacket.SubQuestData.class, 312);
		kryo.register(UserGameDataPacket.SubQuestProgressData.class, 313);
		kryo.register(UpdateSubQuestTriggerAction.class, 314);
		kryo.register(SynchronizationRequestPacket.class, 315);
		kryo.register(SynchronizationPacket.class, 316);

		kryo.register(InkMaterial.class, 317);
		kryo.register(InkView.class, 318);
		kryo.register(InkMetaData.class, 319);
		kryo.register(GrowerSubModel.class, 320);
		kryo.register(GrowerSubView.class, 321);
		kryo.register(TwoStateGrowerSubView.class, 322);
		kryo.register(FlaskMaterialView.class, 323);

		kryo.register(BlueprintFile.class, 324);

		kryo.register(QuestLine.class, 325);
		kryo.register(QuestLineAction.class, 326);
		kryo.register(ShowTNQuestAction.class, 327);
		kryo.register(SkeletonAction.class, 328);
		kryo.register(PlayerActions.GroupDeviceMove.class, 329);
		kryo.register(PlayerActions.BuildingThroughputCalculate.class, 330);
		kryo.register(UserDataField.class, 331);
		kryo.register(PlayerActions.QuestAction.class, 332);
		kryo.register(PlayerActions.QuestRewardClaimAction.class, 333);

		kryo.register(UpdateSubQuestNotDoneAction.class, 334);
		kryo.register(QuestLineType.class, 335);
		kryo.register(WhiteNoiseAction.class, 336);
		kryo.register(PlayerActions.QuestStartAction.class, 337);

		kryo.register(PlayerActions.GamePauseAction.class, 338);
		kryo.register(ResearchTag.class, 339);

		kryo.register(BooleanParam.class, 340);
		kryo.register(BooleanTriggerParam.class, 341);

		kryo.register(AdjustResourceData.class, 342);
		kryo.register(PlayerActions.QuestMainMessageReachAction.class, 343);

		kryo.register(ParticleView.class, 344);
		kryo.register(ParticleResource.class, 345);

		kryo.register(CampModel.class, 346);
		kryo.register(CampView.class, 347);

		kryo.register(PlayerActions.CampAction.class, 348);
		kryo.register(PlayerActions.CampVisitAction.class, 349);
		kryo.register(PlayerActions.CampLeaveAction.class, 350);
		kryo.register(PlayerActions.PlanetDayTimeSetAction.class, 351);
		kryo.register(StartThirdCinematicTriggerAction.class, 352);
		kryo.register(PlayerActions.ShipDamagedStateChangeAction.class, 353);
		kryo.register(RepairShipTrackTriggerAction.class, 354);
		kryo.register(BuildingDeviceCostModifier.class, 355);
		kryo.register(BuildingModifier.class, 356);
		kryo.register(BuildingDeviceRestrictionModifier.class, 357);
		kryo.register(BuildingInsideView.class, 358);

		kryo.register(DecorationModel.class, 359);
		kryo.register(DecorationView.class, 360);

		kryo.register(PrinterModel.class, 361);
		kryo.register(PrinterView.class, 362);
		kryo.register(ColoredTileMetaData.class, 363);

		kryo.register(TileMaterialModel.class, 364);
		kryo.register(TileMaterialView.class, 365);
		// byte[] is handled by Kryo's built-in array serializer. Its id is what lets byte-array
		// fields be written under strict registration.
		kryo.register(byte[].class, 366);
		kryo.register(SubstanceGeneratingDecoration.class, 367);
		kryo.register(GenericDeviceView.class, 368);

		kryo.register(ResonatorModel.class, 370);
		kryo.register(AttackTypeConfig.class, 371);
		kryo.register(MeleeAttackConfig.class, 372);
		kryo.register(RangedAttackConfig.class, 373);
		kryo.register(MovementConfig.class, 374);
		kryo.register(SimpleAttackDefenceUnit.class, 375);
		kryo.register(SimpleAttackDefenceUnitView.class, 376);
		kryo.register(ResonatorView.class, 377);
		kryo.register(BuildingType.class, 378);
		// A nested class can be registered long before its outer class, because ids create no link
		// between them. PuzzleRequest.PuzzleData at 379 and PuzzleRequest at 511 are independent
		// entries.
		kryo.register(PuzzleRequest.PuzzleData.class, 379);
		kryo.register(PuzzleBuildingRequirement.class, 380);
		kryo.register(PuzzleThroughputRequirement.class, 381);
		kryo.register(PlayerActions.PuzzleSubmitAction.class, 382);
		kryo.register(UserGameDataPacket.OwnershipData.class, 383);
		kryo.register(PlayerActions.SkipCurrentPuzzleAction.class, 384);
		kryo.register(PlayerActions.ClaimCompletedPuzzleAction.class, 385);
		kryo.register(LoadedPuzzleData.class, 386);
		kryo.register(PlayerActions.BasePuzzleIDAction.class, 387);
		kryo.register(UserGameDataPacket.BuildingDeviceData.NodeModifierData.class, 388);
		kryo.register(UserGameDataPacket.PreconfiguredBuildingData.class, 389);

		kryo.register(UserGameDataPacket.BlueprintData.class, 390);
		kryo.register(BlueprintCreatedData.class, 391);
		kryo.register(PlayerActions.BlueprintCreateAction.class, 392);
		kryo.register(PlayerActions.PuzzleOpenedAction.class, 393);
		kryo.register(PlayerActions.LoadFirstPuzzleAction.class, 394);
		kryo.register(PuzzleBuildingView.class, 395);
		kryo.register(ResearchTreeData.class, 397);
		kryo.register(ResearchTreeData.LevelGroup.class, 398);

		kryo.register(ParticleFXSkeletonBinding.class, 399);
		kryo.register(FXSkeletonBindings.class, 400);

		kryo.register(AIControlledDeviceView.class, 401);
		kryo.register(AIDeviceSingleSkeletonView.class, 402);
		kryo.register(AITurretModel.class, 403);
		kryo.register(AnimationCache.class, 404);

		kryo.register(Industry.class, 405);

		kryo.register(PuzzleRequest.PuzzleSolutionData.class, 406);

		kryo.register(AITurretView.class, 407);

		kryo.register(AttackType.class, 408);
		kryo.register(PlayerActions.BuildingResizeAction.class, 409);

		kryo.register(UnderwellPitBuildingView.class, 410);
		kryo.register(PuzzleBuildingLockedBlockView.class, 411);

		kryo.register(UnderwellGameSettings.class, 412);
		kryo.register(UnderwellLevelSettings.class, 413);
		kryo.register(ElectricPowerBankModel.class, 414);
		kryo.register(ElectricPowerBankView.class, 415);

		kryo.register(ElectricRepeaterModel.class, 416);
		kryo.register(ElectricRepeaterView.class, 417);

		kryo.register(ElectricitySimpleDeviceView.class, 418);
		kryo.register(SteamEngineModel.class, 419);

		kryo.register(REGGeneratorModel.class, 420);

		kryo.register(WallModel.class, 421);
		kryo.register(WallView.class, 422);

		kryo.register(OutsideSelectionView.class, 423);

		kryo.register(TranslationArrowModel.class, 424);
		kryo.register(TranslationArrowView.class, 425);

		kryo.register(AttachmentPoint.class, 426);
		kryo.register(AttachmentPoint.AttachmentType.class, 427);
		kryo.register(AttachmentPoint.Type.class, 428);
		// NumericalValue comes from the Talos runtime. Together with its nested Flavour, it uses
		// the same CustomCompatible default as the game's own classes unless a built-in Kryo
		// default matches it.
		kryo.register(NumericalValue.class, 429);
		kryo.register(NumericalValue.Flavour.class, 430);

		kryo.register(BlueprintsUnlock.class, 431);

		kryo.register(PlayerActions.EngineDamageStateChangeAction.class, 433);
		kryo.register(EngineRepairTrackTriggerAction.class, 434);

		kryo.register(MagicProviderDevice.class, 435);
		kryo.register(LeaveCampTriggerAction.class, 436);
		kryo.register(ApiCallTriggerAction.class, 437);

		kryo.register(UserGameDataPacket.CampStateData.class, 438);
		kryo.register(InternationalStringParam.class, 439);
		kryo.register(TagsParam.class, 440);
		kryo.register(PlayerActions.CampUITriggerAction.class, 441);
		kryo.register(ArrayParam.class, 442);
		kryo.register(ObjectMapParam.class, 443);
		kryo.register(AnimatedSpeechText.class, 444);
		kryo.register(CampHighlightView.class, 445);
		kryo.register(TutorialType.class, 446);

		kryo.register(ShipHolographicView.class, 447);
		kryo.register(ShipBasicModel.class, 448);
		kryo.register(PlayerActions.PuzzleTutorialCompleteAction.class, 449);

		kryo.register(UserGameDataPacket.ShipStatesData.class, 450);
		kryo.register(UserGameDataPacket.ShipDamageStateData.class, 451);
		kryo.register(MultipleTriggerActions.class, 452);
		kryo.register(AnimatedSpeechTextParam.class, 453);
		kryo.register(CampVariableConditionalAction.class, 454);
		kryo.register(EnumParam.class, 455);

		kryo.register(EnumObject.class, 456);
		kryo.register(BackendSafeInternationalString.class, 457);
		kryo.register(BackendSafeInternationalStringParam.class, 458);
		kryo.register(AmmunitionMaterialModel.class, 459);

		kryo.register(DialogMessageType.class, 460);

		// Request and response classes are registered in pairs, nested response classes included.
		// A reply can be decoded only if its nested class has the same id on both ends.
		kryo.register(MarketRequest.class, 461);
		kryo.register(MarketResponse.class, 462);
		kryo.register(MarketRequestWithDataResponse.class, 463);
		kryo.register(MarketRequest.MarketData.class, 464);
		kryo.register(MarketRequest.MarketItemData.class, 465);
		kryo.register(MarketRequest.PurchasedItemData.class, 466);
		kryo.register(MarketRequest.MarketMeta.class, 467);

		kryo.register(AddMarketItemRequest.class, 468);
		kryo.register(AddMarketItemRequest.AddMarketItemResponse.class, 469);
		kryo.register(ClaimMarketRequest.class, 470);
		kryo.register(ClaimMarketRequest.ClaimMarketResponse.class, 471);
		kryo.register(ClaimPurchasedItemRequest.class, 472);
		kryo.register(ClaimPurchasedItemRequest.ClaimPurchasedItemResponse.class, 473);
		kryo.register(CreateMarketRequest.class, 474);
		kryo.register(CreateMarketRequest.CreateMarketResponse.class, 475);
		kryo.register(DeleteMarketItemRequest.class, 476);
		kryo.register(DeleteMarketItemRequest.DeleteMarketItemResponse.class, 477);
		kryo.register(DeleteMarketRequest.class, 478);
		kryo.register(DeleteMarketRequest.DeleteMarketResponse.class, 479);
		kryo.register(MarketDataRequest.class, 480);
		kryo.register(MarketDataRequest.MarketDataResponse.class, 481);
		kryo.register(MarketItemDataRequest.class, 482);
		kryo.register(MarketItemDataRequest.MarketItemDataResponse.class, 483);
		kryo.register(MarketSearchRequest.class, 484);
		kryo.register(MarketSearchRequest.MarketSearchResponse.class, 485);
		kryo.register(MarketItemSearchRequest.class, 486);
		kryo.register(MarketItemSearchRequest.MarketItemSearchResponse.class, 487);
		kryo.register(MarketMetaUpdateRequest.class, 488);
		kryo.register(MarketMetaUpdateRequest.MarketMetaUpdateResponse.class, 489);
		kryo.register(OwnMarketDataRequest.class, 490);
		kryo.register(OwnMarketDataRequest.OwnMarketDataResponse.class, 491);
		kryo.register(PurchaseItemRequest.class, 492);
		kryo.register(PurchaseItemRequest.PurchaseItemResponse.class, 493);
		kryo.register(UnlockNextSlotRequest.class, 494);
		kryo.register(UnlockNextSlotRequest.UnlockNextSlotResponse.class, 495);
		kryo.register(UpdateMarketItemRequest.class, 496);
		kryo.register(UpdateMarketItemRequest.UpdateMarketItemResponse.class, 497);
		kryo.register(MarketRequest.MarketArrayContainer.class, 498);
		kryo.register(MarketResponseStatus.class, 499);
		kryo.register(FreezeMarketItemFromSaleRequest.class, 500);
		kryo.register(FreezeMarketItemFromSaleRequest.FreezeMarketItemFromSaleResponse.class, 501);

		kryo.register(GridPosition.class, 502);
		kryo.register(PurchasedItemState.class, 503);
		kryo.register(PlayerActions.PuzzleSyncAction.class, 504);
		kryo.register(PuzzleBuildingCreationState.class, 505);
		kryo.register(MarketItemSearchLatestRequest.class, 506);
		kryo.register(MarketItemSearchLatestRequest.MarketItemSearchLatestResponse.class, 507);
		kryo.register(BruiserModel.class, 508);
		kryo.register(BruiserView.class, 509);
		kryo.register(AITribeCampView.class, 510);
		kryo.register(PuzzleRequest.class, 511);
		kryo.register(PuzzleRequestWithDataResponse.class, 512);
		kryo.register(PuzzleResponse.class, 513);
		kryo.register(PuzzleResponseStatus.class, 514);
		kryo.register(PuzzleRequest.PuzzleArrayContainer.class, 516);
		kryo.register(LongHandModel.class, 518);
		kryo.register(CampBuildingModel.class, 519);
		kryo.register(BlueprintResource.class, 520);
		kryo.register(PlayerActions.PuzzleLoadByIdAction.class, 521);
		kryo.register(PlayerActions.AddMessageBatchAction.class, 522);
		kryo.register(PlayerActions.RemoveMessageBatchAction.class, 523);
		kryo.register(UserGameDataPacket.TowerMessageBatchData.class, 524);
		kryo.register(PlayerActions.LoadNextPuzzleAction.class, 526);
		kryo.register(SkeletonSkinWrapper.class, 527);
		kryo.register(LongHandView.class, 528);
		kryo.register(EngineComponentRendererView.class, 529);
		kryo.register(PlayerActions.AddMaterialForTutorialAction.class, 530);
		kryo.register(UIResourceDescriptorParamContainer.class, 531);
		kryo.register(UIResourceDescriptorParam.class, 532);

		kryo.register(BuildingNodeModifier.class, 533);

		kryo.register(ProductPackData.class, 534);
		kryo.register(ProductType.class, 535);
		kryo.register(ProductRequestPacket.class, 536);
		kryo.register(ProductRequestResponsePacket.class, 537);

		kryo.register(PurchasePlatform.class, 538);
		kryo.register(IPurchase.class, 539);
		kryo.register(IOSPurchase.class, 540);
		kryo.register(AndroidPurchase.class, 541);
		kryo.register(RealCurrencyPurchaseRequestPacket.class, 542);
		kryo.register(RealCurrencyPurchaseResponsePacket.class, 543);
		kryo.register(PurchaseError.class, 544);

		kryo.register(PagingData.class, 547);
		kryo.register(SearchOperation.class, 548);
		kryo.register(SearchTermData.class, 549);
		kryo.register(SortDirection.class, 550);
		kryo.register(PuzzleRequest.PuzzleSimplifiedData.class, 551);
		kryo.register(PuzzleRequest.PuzzleSimplifiedDataContainer.class, 552);
		kryo.register(PuzzleRequest.PuzzleStats.class, 553);
		kryo.register(PuzzleRequest.PuzzleField.class, 554);
		kryo.register(PuzzleRequest.PuzzleSearchCriteria.class, 555);
		kryo.register(PuzzleSearchRequest.class, 556);
		kryo.register(PuzzleSearchRequest.PuzzleSearchResponse.class, 557);
		kryo.register(PuzzleRequestWithDataResponse.class, 558);
		kryo.register(PuzzleRateRequest.class, 559);
		kryo.register(PuzzleRateRequest.PuzzleRateResponse.class, 560);
		kryo.register(PuzzleTrendingRequest.class, 561);
		kryo.register(PuzzleTrendingRequest.PuzzleTrendingResponse.class, 562);
		kryo.register(PuzzleHotRequest.class, 563);
		kryo.register(PuzzleHotRequest.PuzzleHotResponse.class, 564);
		kryo.register(PuzzleLoadByIdRequest.class, 565);
		kryo.register(PuzzleLoadByIdRequest.PuzzleLoadByIdResponse.class, 566);
		kryo.register(PlayerActions.UsernameChangeAction.class, 567);
		kryo.register(UsernameChangeStatus.class, 568);
		kryo.register(PlayerActions.SingleResourceTransferAction.class, 569);

		kryo.register(PurchaseCurrency.class, 570);
		kryo.register(GameCurrencyPurchaseRequestPacket.class, 572);
		kryo.register(GameCurrencyPurchaseRequestResponsePacket.class, 573);

		kryo.register(CampaignRequest.class, 574);
		kryo.register(CampaignResponse.class, 575);
		kryo.register(CampaignRequestWithDataResponse.class, 576);
		kryo.register(CampaignStatus.class, 577);

		// Related nested classes are not always adjacent. PayloadDataObjects types sit at 578 to
		// 591, at 599 and at several later ids, so look up an entry by class rather than by range.
		kryo.register(PayloadDataObjects.PayloadData.class, 578);
		kryo.register(PayloadDataObjects.PayloadResultData.class, 579);
		kryo.register(PayloadDataObjects.MessagePayloadData.class, 580);
		kryo.register(PayloadDataObjects.CrystalPayloadData.class, 581);
		kryo.register(PayloadDataObjects.ChestPayloadData.class, 582);
		kryo.register(PayloadDataObjects.CreditPayloadData.class, 583);
		kryo.register(PayloadDataObjects.ResourcePayloadData.class, 584);
		kryo.register(PayloadDataObjects.CrystalRewardPayloadData.class, 585);
		kryo.register(DynamicComponentIDLibrary.class, 586);
		kryo.register(PayloadDataObjects.ResourceRewardPayloadData.class, 587);
		kryo.register(PayloadDataObjects.ChestRewardPayloadData.class, 588);
		kryo.register(PayloadDataObjects.MessageRewardPayloadData.class, 589);
		kryo.register(CampaignRequest.CampaignData.class, 590);
		kryo.register(PayloadDataObjects.PayloadResultArrayContainer.class, 591);
		kryo.register(CampaignRequest.CampaignContainer.class, 592);
		kryo.register(RedeemCampaignCodeRequest.class, 593);
		kryo.register(RedeemCampaignCodeRequest.RedeemCampaignCodeResponse.class, 594);

		kryo.register(InboxRequest.class, 595);
		kryo.register(InboxResponse.class, 596);
		kryo.register(InboxResponseStatus.class, 597);
		kryo.register(InboxRequestWithDataResponse.class, 598);
		kryo.register(PayloadDataObjects.CreditRewardPayloadData.class, 599);
		kryo.register(InboxRequest.InboxMessageData.class, 600);
		kryo.register(InboxRequest.InboxData.class, 601);
		kryo.register(InboxDataRequest.class, 602);
		kryo.register(InboxDataRequest.InboxDataResponse.class, 603);
		kryo.register(ClaimInboxMessageRequest.class, 604);
		kryo.register(ClaimInboxMessageRequest.ClaimInboxMessageResponse.class, 605);

		kryo.register(ChestType.class, 606);

		kryo.register(RecyclerModel.class, 607);
		kryo.register(RecyclerView.class, 608);

		kryo.register(PlayerActions.BlueprintDeleteAction.class, 609);

		kryo.register(ShopCategory.class, 610);
		kryo.register(ProductDescriptionData.class, 611);
		kryo.register(RealCurrencyProductDescriptionData.class, 612);
		kryo.register(GameCurrencyProductDescriptionData.class, 613);
		kryo.register(PayloadDataObjects.ConsumableResultData.class, 614);
		kryo.register(PayloadDataObjects.ConsumableData.class, 615);
		kryo.register(PayloadDataObjects.PayloadArrayContainer.class, 616);
		kryo.register(CraftedConsumableData.class, 617);
		kryo.register(BuildingModifier.class, 618);

		// Kryo treats float[][] as an Object[], so a 3 by 4 array is written as three float[] rows
		// of four values each. Each row is written through the float[] registration at 205.
		kryo.register(float[][].class, 620);
		kryo.register(ConsumableConfigModel.class, 623);
		kryo.register(PlayerActions.CraftConsumableAction.class, 624);
		// ObjectIntMap is another libGDX container, so it also gets an explicit serializer.
		kryo.register(ObjectIntMap.class, new ObjectIntMapSerializer(), 625);
		kryo.register(ContractConsumableModel.class, 626);
		kryo.register(Day.class, 627);
		kryo.register(ConsumableModel.class, 628);
		kryo.register(AbstractModifier.class, 629);
		kryo.register(PlayerActions.ConsumeConsumableAction.class, 630);
		kryo.register(SmartDeviceComponentFilter.class, 631);
		kryo.register(ValidationErrorPacket.class, 632);
		kryo.register(ProductDescriptionType.class, 633);
		kryo.register(PayloadDataObjects.PayloadDataType.class, 634);

		kryo.register(DesktopPurchase.class, 635);
		kryo.register(BuildingConsumableModel.class, 636);
		kryo.register(TypeModifier.class, 637);
		kryo.register(IncineratorModel.class, 638);
		kryo.register(IncineratorView.class, 639);

		kryo.register(PlayerActions.MissingResourcesPurchaseAction.class, 640);
		kryo.register(SmartDeviceTemperatureFilter.class, 641);
		kryo.register(MaterialWarehouseConfig.class, 642);
		kryo.register(PlayerActions.WarehouseItemUpgradeAction.class, 643);
		kryo.register(UserGameDataPacket.ConfigData.class, 644);
		kryo.register(PlayerActions.WarehouseItemLockAction.class, 645);
		kryo.register(VanBotView.class, 646);
		kryo.register(Language.class, 647);

		kryo.register(TransporterConsumableModel.class, 648);
		kryo.register(ExporterDeviceView.class, 649);
		kryo.register(SpecialEmptyThroughput.class, 650);
		kryo.register(PlayerActions.FirebaseMessagingTokenUpdateAction.class, 651);
		kryo.register(PlayerActions.PushNotificationSettingChangeAction.class, 652);

		kryo.register(SerializedNotifierData.class, 653);
		kryo.register(ImporterDeviceView.class, 654);
		kryo.register(PayloadDataObjects.TrophyPayloadData.class, 655);
		kryo.register(PayloadDataObjects.TrophyRewardPayloadData.class, 656);

		kryo.register(TrophyView.class, 657);
		kryo.register(TrophyDeviceModel.class, 658);
		kryo.register(TrophyColor.class, 659);

		kryo.register(PuzzleRequest.PuzzleCreatorData.class, 660);
		kryo.register(PuzzleRequest.PuzzleCreatorArrayContainer.class, 661);
		kryo.register(PuzzleCreatorListRequest.class, 662);
		kryo.register(PuzzleCreatorListRequest.PuzzleCreatorListResponse.class, 663);
		kryo.register(PuzzleDifficulty.class, 664);
		kryo.register(PuzzleArea.class, 665);
		kryo.register(PuzzleOwnPuzzlesSearchRequest.class, 666);
		kryo.register(PuzzleOwnPuzzlesSearchRequest.PuzzleOwnSearchResponse.class, 667);
		kryo.register(PlayerActions.CreatorYikPointsClaimAction.class, 668);
		kryo.register(PuzzleOwnStatsRequest.class, 669);
		kryo.register(PuzzleOwnStatsRequest.PuzzleOwnStatsResponse.class, 670);
		kryo.register(PuzzleRequest.PuzzleCreatorStats.class, 671);

		kryo.register(HandTrophyModel.class, 672);
		kryo.register(HandTrophyView.class, 673);
		kryo.register(PayloadDataObjects.BuildingPayloadData.class, 674);
		kryo.register(PayloadDataObjects.BuildingPayloadResultData.class, 675);

		kryo.register(UserGameDataPacket.FloorTileData.class, 676);
		kryo.register(PlayerActions.FloorTileAppliedAction.class, 677);
		kryo.register(PlayerActions.FloorTileRemovedAction.class, 678);
		kryo.register(PlayerActions.PuzzleResetAction.class, 679);
		kryo.register(PlayerActions.FloorTileClearAllAction.class, 680);
		kryo.register(SpriteMapContainerView.class, 681);
		kryo.register(BuildingThroughputModifier.class, 682);
		kryo.register(ThroughputType.class, 683);
		kryo.register(PlayerActions.BlueprintUpdateAction.class, 684);
		kryo.register(BuildingAdditionalThroughputModifier.class, 685);
		kryo.register(UserGameDataPacket.ConsumableData.class, 686);
		kryo.register(PayloadDataObjects.ConsumableBuildingTargetParam.class, 687);
		kryo.register(DeviceFeatureFlagID.class, 688);
		kryo.register(DeviceCustomBehaviorModifier.class, 689);
		kryo.register(DeviceFeatureFlags.class, 690);
		kryo.register(BuildingDeviceSpeedModifier.class, 691);
		kryo.register(BuildingTemperatureRateModifier.class, 692);
		kryo.register(BuildingTemperatureModifier.class, 693);
		kryo.register(DeviceTarget.class, 694);

		kryo.register(AdRewardRequestResponsePacket.class, 695);
		kryo.register(AdRewardRequestPacket.class, 696);
		kryo.register(AdRewardRequestResponseDebugPacket.class, 697);
		kryo.register(AdRewardRequestDebugPacket.class, 698);


		kryo.register(StatusEffect.class, 699);
		kryo.register(StatusEffectType.class, 700);
		kryo.register(Buff.class, 701);
		kryo.register(DeBuff.class, 702);
		kryo.register(FreezeEffect.class, 703);
		kryo.register(AcidEffect.class, 704);
		kryo.register(DistractionEffect.class, 705);
		kryo.register(FireEffect.class, 706);
		kryo.register(DOTEffect.class, 707);
		kryo.register(AreaAttackConfig.class, 708);
		kryo.register(PlayerActions.DeviceUpgrade.class, 709);
		kryo.register(ProjectileModel.class, 710);

		kryo.register(UserGameDataPacket.UserTnUnlockData.class, 711);
		kryo.register(ThroughputMessageRequest.class, 712);
		kryo.register(ThroughputMessageReply.class, 713);
		kryo.register(ThroughputCalculationState.class, 714);

		kryo.register(ThroughputRequest.class, 715);
		kryo.register(ThroughputRequest.ThroughputResponse.class, 716);
		kryo.register(ThroughputRequest.ThroughputResultData.class, 717);
		kryo.register(ThroughputRequest.ThroughputResultDataArray.class, 718);
		kryo.register(ThroughputResponseStatus.class, 719);
		kryo.register(ThroughputCalculateRequest.class, 720);
		kryo.register(ThroughputCalculateRequest.ThroughputCalculateResponse.class, 721);
		kryo.register(ThroughputCheckRequest.class, 722);
		kryo.register(ThroughputCheckRequest.ThroughputCheckResponse.class, 723);

		kryo.register(AIDeviceModel.class, 724);
		kryo.register(TargetPriority.class, 725);

		kryo.register(PlayerActions.BuildingColorsChangeAction.class, 726);
		kryo.register(UnderwellConfig.class, 727);
		kryo.register(UnderwellMatchConfig.class, 728);
		kryo.register(EnemySpawnConfig.class, 729);

		kryo.register(ThroughputRequest.ThroughputResponseData.class, 730);

		kryo.register(BuildingColoringCostModel.class, 731);
		kryo.register(LureDeviceView.class, 732);

		kryo.register(UserGameDataPacket.TypedComponentLatestConfigData.class, 733);

		kryo.register(ShopChestProbabilityConfig.class, 734);
		kryo.register(ShopChestProbabilitiesModel.class, 735);
		kryo.register(ExternalComponentType.class, 736);
		kryo.register(PlayerActions.BaseColorsPurchaseAction.class, 737);
		kryo.register(CompatibleWorldEvents.class, 738);
		kryo.register(WorldEventData.class, 739);
		kryo.register(ItemWithCoolDownExpiry.class, 740);
		kryo.register(UserGameDataPacket.ItemWithCoolDownData.class, 741);
		kryo.register(CraftedConsumableData.CraftingStatus.class, 742);
		// java.util.Date is written by Kryo's built-in Date serializer. The id here only names the
		// class in the stream.
		kryo.register(Date.class, 743);
		kryo.register(MaterialTarget.class, 744);

		kryo.register(AIRocketTurretModel.class, 745);
		kryo.register(AIRocketTurretView.class, 746);
		kryo.register(ProjectileView.class, 747);
		kryo.register(MultiRangedAttackConfig.class, 748);

		kryo.register(AIRocketTurretModel.class, 749);
		kryo.register(AIRocketTurretView.class, 750);
		kryo.register(ThrowerDeviceView.class, 751);
		kryo.register(TargetPlaceEvent.class, 752);
		kryo.register(PlayerActions.ThrowerDeviceTargetPlace.class, 753);
		kryo.register(ThrowerDeviceModel.class, 754);

		kryo.register(ThumperView.class, 755);
		kryo.register(ThumperModel.class, 756);
		kryo.register(AttackTarget.class, 757);
		kryo.register(SelfDestructAttackConfig.class, 758);
		kryo.register(AttackTargetType.class, 759);

		kryo.register(PlayerActions.UnderwellConfigChangeAknowledgeAction.class, 760);
		kryo.register(ModifierTarget.class, 761);
		kryo.register(UnderwellSessionData.class, 762);
		kryo.register(BuildingUnderwellModifier.class, 763);
		kryo.register(UserGameDataPacket.CurrencyConfigData.class, 764);
		kryo.register(PlayerActions.PlayerTotalSpendChangeAction.class, 765);
		kryo.register(BuildingExporterFilterModifier.class, 766);

		kryo.register(PurchaseRecordData.class, 767);
		kryo.register(PurchaseRecordIndexResult.class, 768);
		kryo.register(PurchaseRecordIndexResult.PurchaseRecordIndexStatus.class, 769);
		kryo.register(BuildingViewOverrideModifier.class, 770);
		kryo.register(BuildingEventModifier.class, 771);
		kryo.register(BuildingConditionalAdditionalThroughputModifier.class, 772);
		kryo.register(ThroughputCondition.class, 773);

		kryo.register(ShipVFXConsumable.class, 774);
		kryo.register(PayloadDataObjects.ConsumableConsumeParam.class, 775);
		kryo.register(PayloadDataObjects.ConsumableConsumeParamType.class, 776);

		kryo.register(PayloadDataObjects.ChestDoublerPayloadResultData.class, 777);
		kryo.register(OpenChestData.OpenChestDataContainerData.class, 778);
		kryo.register(PayloadDataObjects.ChestDoublerPayloadData.class, 779);
		kryo.register(PlayerActions.ContractAddProbabilitiesSyncAction.class, 780);

		kryo.register(DeviceRotateView.class, 781);
		kryo.register(DeviceDeleteView.class, 782);
		kryo.register(ThreeStateGrowerSubView.class, 783);

		kryo.register(PlayerActions.URLClickAction.class, 784);

		kryo.register(AcceptJoinRequest.class, 785);
		kryo.register(AcceptJoinRequest.AcceptJoinRequestResponse.class, 786);
		kryo.register(DeclineAllRequest.class, 787);
		kryo.register(DeclineAllRequest.DeclineAllResponse.class, 788);
		kryo.register(DeclineRequest.class, 789);
		kryo.register(DeclineRequest.DeclineResponce.class, 790);
		kryo.register(GuildBasicInfoRequest.class, 791);
		kryo.register(GuildBasicInfoRequest.GuildBasicInfoResponse.class, 792);
		kryo.register(GuildCreateRequest.class, 793);
		kryo.register(GuildCreateRequest.GuildCreateResponse.class, 794);
		kryo.register(GuildFullInfoRequest.class, 795);
		kryo.register(GuildFullInfoRequest.GuildFullInfoResponse.class, 796);
		kryo.register(GuildSendJoinRequest.class, 797);
		kryo.register(GuildSendJoinRequest.GuildJoinResponse.class, 798);
		kryo.register(GuildLeaveRequest.class, 799);
		kryo.register(GuildLeaveRequest.GuildLeaveResponse.class, 800);

		kryo.register(GuildOpenJoinRequest.class, 801);
		kryo.register(GuildOpenJoinRequest.GuildOpenJoinResponse.class, 802);
		kryo.register(GuildSearchRequest.class, 803);
		kryo.register(GuildSearchRequest.GuildSearchResponse.class, 804);
		kryo.register(KickMemberRequest.class, 805);
		kryo.register(KickMemberRequest.KickMemberResponse.class, 806);
		kryo.register(GuildBadgeChangeRequest.class, 807);
		kryo.register(GuildBadgeChangeRequest.GuildBadgeChangeResponse.class, 808);
		kryo.register(GuildDescriptionChangeRequest.class, 809);
		kryo.register(GuildDescriptionChangeRequest.GuildDescriptionChangeResponse.class, 810);
		kryo.register(GuildJoinTypeChangeRequest.class, 811);
		kryo.register(GuildJoinTypeChangeRequest.GuildJoinTypeChangeResponse.class, 812);
		kryo.register(GuildNameChangeRequest.class, 813);
		kryo.register(GuildNameChangeRequest.GuildNameChangeResponse.class, 814);
		kryo.register(GuildInfoChangeRequest.class, 815);
		kryo.register(GuildInfoChangeRequest.GuildInfoChangeResponse.class, 816);
		kryo.register(GuildRequest.GuildMemberData.class, 817);
		kryo.register(GuildJoinType.class, 818);
		kryo.register(GuildRole.class, 819);
		kryo.register(GuildResponseStatus.class, 820);
		kryo.register(PromoteGuildMemberRequest.class, 821);
		kryo.register(PromoteGuildMemberRequest.PromoteGuildMemberResponse.class, 822);
		kryo.register(UserGuildFullInfoRequest.class, 823);
		kryo.register(UserGuildFullInfoRequest.UserGuildFullInfoResponse.class, 824);

		kryo.register(GuildRequest.GuildChatMessageData.class, 825);
		kryo.register(GuildRequest.GuildSearchData.class, 826);
		kryo.register(GuildRequest.GuildSearchDataList.class, 827);
		kryo.register(GuildRequestRemoveReason.class, 828);
		kryo.register(GuildRequest.GuildJoinRequestData.class, 829);
		kryo.register(GuildRequest.GuildFullData.class, 830);
		kryo.register(GuildRequest.GuildBasicData.class, 831);

		kryo.register(UserGameDataPacket.UserPublicData.class, 832);
		kryo.register(UserPublicDataRequestPacket.class, 833);
		kryo.register(UserPublicDataPacket.class, 834);

		kryo.register(GuildRequest.GuildStartupFullData.class, 835);
		kryo.register(NameValidationRequest.class, 836);
		kryo.register(NameValidationResponse.class, 837);
		kryo.register(NameValidationError.class, 838);
		kryo.register(NameType.class, 839);
		kryo.register(GuildRequest.GuildBasicDataList.class, 840);

		kryo.register(PlayerActions.BadgeChangeAction.class, 841);
		kryo.register(BadgeChangeStatus.class, 842);

		kryo.register(PlayerActions.RemoteConfigLevelUpRewardSyncAction.class, 843);
		kryo.register(PlayerActions.JobCompletePriceMultiplierSyncAction.class, 844);

		kryo.register(PlayerActions.OffersForSpenderTypeSyncAction.class, 845);
		// 846 is the highest id in use, so any number above it is guaranteed free for a new class.
		// The override would also accept a free gap below it.
		kryo.register(PlayerActions.DailyProductsSyncAction.class, 846);


		// From here on, writing or reading a class outside this table throws instead of writing
		// the class name. Adding a new serializable type therefore means adding a line above on
		// both the writing and the reading side.
		kryo.setRegistrationRequired(true);
		kryo.setWarnUnregisteredClasses(true);
	}

	/**
	 * Installs the strategy that later getPersistor() calls return. Files already written are not
	 * converted, so a file must be loaded under the same type it was saved with. A null argument
	 * throws NullPointerException from the switch, and the default branch leaves the current
	 * persistor unchanged.
	 */
	public void setPersistorType(PersistorType persistorType) {
		switch (persistorType) {
			case STANDARD:
				this.persistor = standardPersitor;
				break;
			case COMPRESS:
				this.persistor = compressPersistor;
				break;
			default:
				break;
		}
	}

	/**
	 * Writes the class id followed by the object, replacing any existing file contents because
	 * write(false) does not append. obj must not be null, since its getClass() is called to build
	 * the log message before anything is written. libGDX refuses to open classpath and internal
	 * handles for writing, so fileHandle must be of a writable type.
	 */
	private void standardSave(FileHandle fileHandle, Object obj) {
		logger.debug("Attempting to save " + obj.getClass() + " to " + fileHandle.path());
		// Kryo's Output keeps bytes in a 4096-byte buffer by default for a stream. It pushes them
		// to the file when the buffer fills and again on close.
		Output output = new Output(fileHandle.write(false));
		try {
			getKryo().writeClassAndObject(output, obj);
		} finally {
			// Closing in finally flushes the last buffered bytes and releases the file stream even
			// if serialization throws. Without the close, the tail of the data could stay in the
			// buffer. A failed write still leaves a partial file behind.
			output.close();
		}
		logger.debug("Saved");
	}

	/**
	 * Serializes into a 100000-byte heap buffer. toBytes then copies out only the bytes written,
	 * from 0 to the current position, so an object that serializes to 300 bytes yields a 300-byte
	 * array. No file is involved, and the working buffer is dropped together with the
	 * ByteBufferOutput.
	 */
	private byte[] standardToBytes(Object obj) {
		ByteBufferOutput output = new ByteBufferOutput(ByteBuffer.allocate(100000));
		getKryo().writeClassAndObject(output, obj);
		return output.toBytes();
	}

	/**
	 * Reads a class id and an object from the file. The result's class is whatever the stream
	 * names, not clazz, which appears only in log text. The unchecked cast performs no check, so a
	 * mismatch surfaces as a ClassCastException where the caller assigns the result.
	 * FileHandle.read() throws GdxRuntimeException when the file does not exist.
	 */
	private <T> T standardLoad(Class<T> clazz, FileHandle fileHandle) {
		logger.debug("Attempting to load " + clazz + " from " + fileHandle.path());
		Input input = new Input(fileHandle.read());
		T object;
		try {
			object = (T)getKryo().readClassAndObject(input);
		} finally {
			// Releases the file stream even when reading fails partway through the object.
			input.close();
		}
		logger.debug("Loaded " + clazz);
		return object;
	}

	/**
	 * Reads one class id and object from the start of data. Bytes after that object are left
	 * unread. As in standardLoad, clazz only feeds the log lines and the cast checks nothing.
	 */
	private <T> T standardFromBytes(Class<T> clazz, byte[] data) {
		logger.debug("Attempting to load " + clazz + " from bytes");
		ByteBufferInput input = new ByteBufferInput(data);
		// If the bytes came from toBytes(null), writeClassAndObject stored a null marker, and this
		// call returns null.
		T object = (T)getKryo().readClassAndObject(input);
		input.close();
		logger.debug("Loaded: " + clazz);
		return object;
	}

	/**
	 * Uses the same format as standardSave but passes it through a DeflaterOutputStream, so the
	 * file holds deflate-compressed Kryo output that only compressLoad reads back. The Kryo is
	 * fetched through instance() rather than this object. When this Persist is the singleton, both
	 * give the same thread-local instance. obj must not be null, for the same logging reason as in
	 * standardSave.
	 */
	private void compressSave (FileHandle fileHandle, Object obj) {
		logger.debug("Attempting to save " + obj.getClass() + " to " + fileHandle.path());
		Persist persist = Persist.instance();
		// write(false) truncates any earlier file before compressed data is written.
		DeflaterOutputStream outputStream = new DeflaterOutputStream(fileHandle.write(false));
		Output output = new Output(outputStream);
		try {
			persist.getKryo().writeClassAndObject(output, obj);
		} finally {
			// Closing the Output closes the DeflaterOutputStream, which finishes the deflate
			// stream and writes its trailing data before closing the file. Without this close, the
			// compressed file would be incomplete and compressLoad would fail on it.
			output.close();
		}
		logger.debug("Saved");
	}

	/**
	 * Mirrors compressSave: InflaterInputStream decompresses the file while Kryo reads, so a plain
	 * file written by standardSave cannot be read here. As with the other loaders, clazz does not
	 * limit what comes back.
	 */
	private <T> T compressLoad (Class<T> clazz, FileHandle fileHandle) {
		logger.debug("Attempting to load " + clazz + " from " + fileHandle.path());
		Persist persist = Persist.instance();
		InflaterInputStream inputStream = new InflaterInputStream(fileHandle.read());
		Input input = new Input(inputStream);
		T object;
		try {
			object = (T)persist.getKryo().readClassAndObject(input);
		} finally {
			// Closing the Input closes the inflater stream and, through it, the file, even when
			// decoding fails.
			input.close();
		}
		logger.debug("Loaded " + clazz);
		return object;
	}

	/**
	 * Tears down shared state in this order: CustomCompatible's static dispose, the ThreadLocal
	 * reference, the free instances held by the pool, and finally the singleton. Kryo instances
	 * still held by threads are not in the pool, so clear() does not reach them. The next
	 * instance() call starts over with a new Persist and a new pool.
	 */
	public void dispose() {
		CustomCompatible.dispose();
		// After this line, this Persist can no longer serve getKryo(). Callers must go back
		// through instance() to get a working object.
		kryos = null;
		kryoPool.clear();
		instance = null;
	}
}
