/*
 * Loads the localized property bundle for the chosen language, keeps a registry of live
 * Translatable objects, and re-injects their translated text whenever the bundle or the language
 * changes. The constructor first registers named TextFormatter mappers that turn game values such
 * as materials, numbers, times and plurals into text. It then picks a language and calls
 * setLanguage, which builds the bundle and runs the first invalidate-then-inject pass. Later
 * edits, whether a new bundle file, English key overrides or a cached patch file, either replace
 * the bundle or write into its private properties map, and then invalidateAll runs before inject.
 * Tag lookups go through a per-tag cache of InternationalString objects built by reflection.
 */
package com.dralevia.sandship.game.internationalization;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.PropertiesUtils;
import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.internationalization.BundleData;
import com.dralevia.sandship.runtime.internationalization.CustomBundle;
import com.dralevia.sandship.runtime.internationalization.I18NProvider;
import com.dralevia.sandship.runtime.internationalization.I18NTag;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.internationalization.Language;
import com.dralevia.sandship.runtime.internationalization.TextFormatter;
import com.dralevia.sandship.runtime.internationalization.Translatable;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.persistence.serializers.CustomCompatible;
import com.dralevia.sandship.runtime.utilities.NumberUtils;
import com.dralevia.sandship.runtime.utilities.color.InkColour;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Implements I18NProvider; one instance owns the active bundle, the Translatable registry and the
 * global formatter mappers, so dispose tears down all three together.
 */
public class Internationalization implements I18NProvider {

	private static final Logger logger = LoggerFactory.getLogger(Internationalization.class);
    /**
     * Null until the constructor's setLanguage call; refresh(FileHandle) reads its locale, so it
     * must not run before construction finishes.
     */
    private Language currentLanguage;

    private CustomBundle bundle;
	/**
	 * Every Translatable whose text follows the language; ObjectSet keeps each instance once no
	 * matter how often register is called with it.
	 */
	private ObjectSet<Translatable> translatableStrings = new ObjectSet<>();
    /**
     * Maps a tag string to the InternationalString built for it; entries survive language changes
     * and are cleared only by dispose.
     */
    private ObjectMap<String, InternationalString> cache = new ObjectMap<>();
    
    /**
     * Each thread gets its own Pool of reusable StringBuilders, so mappers called from different
     * threads never draw from the same pool.
     */
    private ThreadLocal<Pool<StringBuilder>> builderBuffer = new ThreadLocal<Pool<StringBuilder>>() {
    	@Override
    	protected Pool<StringBuilder> initialValue() {
    		return new Pool<StringBuilder>() {
    			@Override
    			protected StringBuilder newObject() {
    				return new StringBuilder();
    			}
    		};
    	}
    };

    /**
     * Mappers are registered before setLanguage because setLanguage's inject pass formats every
     * registered Translatable and may need them.
     */
    public Internationalization () {
        registerMappers();

        // A saved language wins; the system locale decides only when none is stored.
        Language toSet = TinyDataContainer.instance().getTinyData().getLanguage();

        if(toSet == null) {
            // default language based on system locale
            Locale systemLocale = Locale.getDefault();
            // Matches on the language code alone, so a German (Austria) system locale picks
            // whichever Language has German as its locale language, regardless of country; the
            // first match in enum order wins, and no match falls back to English.
            for(Language language: Language.values()) {
                if(systemLocale.getLanguage().equals(language.getLocale().getLanguage())) {
                    toSet = language;
                    break;
                }
            }
            if(toSet == null) {
                toSet = Language.ENGLISH;
            }
        }

        // On this first call currentLanguage is null, so setLanguage always runs its full body
        // here, including persisting the choice.
        setLanguage(toSet);
	}

    public Language getCurrentLanguage() {
        return currentLanguage;
    }

    public CustomBundle getBundle() {
        return bundle;
    }

    /**
     * Delegates to the string overload with the tag's text, so both overloads share one cache.
     */
    @Override
    public InternationalString getCachedStringForTag(I18NTag i18NTag) {
        return getCachedStringForTag(i18NTag.getTagString());
    }

    @Override
    @Deprecated
    public InternationalString getCachedStringForTag(String tagString) {
        // A hit returns the same instance every time for a given tag.
        if(cache.containsKey(tagString)) {
            return cache.get(tagString);
        }
        try {
            String s = bundle.get(tagString);
            // A missing key, whether reported as null or as MissingResourceException, yields
            // CustomCompatible.specialCase and is not cached, so the lookup repeats on every call.
            if(s == null) {
                return CustomCompatible.specialCase;
            }

            // Only a tag that is actually present in the bundle gets an InternationalString built
            // and cached.
            InternationalString internationalString = fakeInternationalString(tagString);

            cache.put(tagString, internationalString);
            InternationalString.registerInternal(internationalString);

            return internationalString;
        } catch (MissingResourceException e) {
            return CustomCompatible.specialCase;
        }
    }

    /**
     * Creates an empty InternationalString and writes the tag into its private tagString field by
     * reflection; a reflection failure surfaces as a GdxRuntimeException rather than returning a
     * half-built object.
     */
    private InternationalString fakeInternationalString (String tag) {
        InternationalString internationalString = new InternationalString();

        try {
            Field declaredField = ClassReflection.getDeclaredField(InternationalString.class, "tagString");
            declaredField.setAccessible(true);
            declaredField.set(internationalString, tag);

            return internationalString;
        } catch (ReflectionException e) {
            throw new GdxRuntimeException("Exception when maping to internation string", e);
        }
    }

    /**
     * Reads the bundle from an absolute filesystem path instead of the packaged internal bundle.
     */
    public void refreshForBundle (String bundlePath) {
		FileHandle propertiesFile = Gdx.files.absolute(bundlePath);
		refresh(propertiesFile);
	}

	/**
	 * Rebuilds the bundle from the given file for the current language's locale; keys previously
	 * written into the old bundle's properties map are lost with it.
	 */
	public void refresh(FileHandle propertiesFileHandle){
        this.bundle = CustomBundle.createBundle(propertiesFileHandle, currentLanguage.getLocale());

        // Resetting must come before inject so every registered Translatable is refilled from the
        // new bundle.
        invalidateAll();
        inject();
    }

    /**
     * Reloads the packaged bundle at internal "internationalization/Bundle", the same base name
     * that setLanguage uses.
     */
    public void refresh() {
        FileHandle propertiesFile = Gdx.files.internal("internationalization/Bundle");
        refresh(propertiesFile);
    }

    /**
     * Keeps the current bundle object and only re-injects, which is what callers need after
     * editing its properties map in place.
     */
    public void refreshNoRead () {
        invalidateAll();
        inject();

        logger.info("Injected all tags");
    }

    /**
     * Re-injects one Translatable and its nested Translatable arguments without resetting anything
     * else.
     */
    public void refresh(Translatable translatable){
        injectTranslatable(translatable);
    }

    /**
     * Registers each mapper under a fixed name with the global TextFormatter; bundle format
     * patterns refer to these names. Single-value mappers throw on the multi-parameter overload,
     * and the multi-parameter ones throw on, or return a message for, single values.
     */
    private void registerMappers() {

		TextFormatter.ObjectStringMapper materialMapper = new TextFormatter.ObjectStringMapper() {

            @Override
            public CharSequence map(int[] parameterIndices, Object[] parameters) {
                throw new GdxRuntimeException("Multi mapping not supported for MaterialMapper");
            }

			@Override
			public CharSequence map(Object param) {
                // The builder comes from this thread's pool and is cleared first, because pooled
                // builders keep their earlier contents.
                StringBuilder sb = builderBuffer.get().obtain();
                sb.setLength(0);

				// The parameter must be a ComponentID, or the cast throws.
				ComponentID material = (ComponentID) param;
				EngineComponent engineComponent = Sandship.API().Components().engineReference(material);

				// Flower components are compared without metadata, so every flower variant takes
				// this branch; its text is the ink colour name, a space, then the display name.
				if (engineComponent.getComponentID().equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.FLOWEREC)) {
					MetaData flowerMeta = ((ComponentID) param).getMetaData();

					if (flowerMeta != null) {
						// The ink id can sit either inside the metadata's material id or directly
						// as InkMetaData, and both forms give the same colour prefix; without
						// usable metadata the text starts with the lone space.
						if(flowerMeta instanceof MaterialMetaData && ((MaterialMetaData) flowerMeta).getMaterialID().getMetaData() instanceof InkMetaData) {

							MaterialMetaData meta = (MaterialMetaData) flowerMeta;
							InkMetaData inkID = ((InkMetaData) meta.getMaterialID().getMetaData());

							if (inkID != null) {
								sb.append(InkColour.getStringForId(inkID.getId()).toString());
							}
						} else if(flowerMeta instanceof InkMetaData) {
							sb.append(InkColour.getStringForId(((InkMetaData) flowerMeta).getId()).toString());
						}
					}
					sb.append(" ");
					sb.append(((MaterialModel) engineComponent.modelComponent).getDisplayName());

					return sb;
				} else {

					// For non-flower materials carrying ink metadata, only the colour name is
					// returned and the display name is never appended.
					MetaData flowerMeta = ((ComponentID) param).getMetaData();
					if(flowerMeta instanceof MaterialMetaData && ((MaterialMetaData) flowerMeta).getMaterialID().getMetaData() instanceof InkMetaData) {

						MaterialMetaData meta = (MaterialMetaData) flowerMeta;
						InkMetaData inkID = ((InkMetaData) meta.getMaterialID().getMetaData());

						if (inkID != null) {
							return InkColour.getStringForId(inkID.getId()).toString();
						}
					} else if(flowerMeta instanceof InkMetaData) {
						return InkColour.getStringForId(((InkMetaData) flowerMeta).getId()).toString();
					}
				}
				sb.append(((MaterialModel) engineComponent.modelComponent).getDisplayName());

				// Container materials with metadata append ": " and the child component's text
				// from a recursive call to this same mapper, giving the container name, a colon,
				// then the contents name.
				if(engineComponent.modelComponent instanceof ContainerMaterial) {
					if(((ComponentID) param).getMetaData() != null) {
						ComponentID childComponent = ((ContainerMaterial) engineComponent.modelComponent).getChildComponent();

						sb.append(": ");
						sb.append(this.map(childComponent));
					}
				}

				builderBuffer.get().free(sb);

				return sb;
			}
		};

        // Also kept in a local variable so the plural mappers below can reuse it for container
        // contents.
        TextFormatter.addMapper("MaterialMapper", materialMapper);

		TextFormatter.addMapper("FloatMapper", new TextFormatter.ObjectStringMapper() {

            @Override
            public CharSequence map(int[] parameterIndices, Object[] parameters) {
                throw new GdxRuntimeException("Multi mapping not supported for FloatMapper");
            }

            @Override
			public CharSequence map(Object param) {
				// The parameter must be a boxed Float; the text is rounded to two decimal places.
				return NumberUtils.roundToDecimalPlacesText((float) param, 2);
			}
		});

		TextFormatter.addMapper("FloatMapperForUnderTen", new TextFormatter.ObjectStringMapper() {

            @Override
            public CharSequence map(int[] parameterIndices, Object[] parameters) {
                throw new GdxRuntimeException("Multi mapping not supported for FloatMapper");
            }

            @Override
			public CharSequence map(Object param) {
				// The parameter must be a boxed Float; the rounding rule lives in NumberUtils.
				return NumberUtils.roundToOneDecimalForUnderTen((float) param);
			}
		});

		TextFormatter.addMapper("IntegerMapper", new TextFormatter.ObjectStringMapper() {

            @Override
            public CharSequence map(int[] parameterIndices, Object[] parameters) {
                throw new GdxRuntimeException("Multi mapping not supported for IntegerMapper");
            }

            @Override
			public CharSequence map(Object param) {
				// The parameter must be a boxed Integer; the unboxing cast throws
				// ClassCastException for any other type.
				return NumberUtils.getProperStringFromNumber((int) param);
			}
		});

        TextFormatter.addMapper("SimpleIntegerMapper", new TextFormatter.ObjectStringMapper() {

            @Override
            public CharSequence map(int[] parameterIndices, Object[] parameters) {
                throw new GdxRuntimeException("Multi mapping not supported for IntegerMapper");
            }

            @Override
            public CharSequence map(Object param) {
                return NumberUtils.getStringFromNumber((int) param);
            }
        });

		TextFormatter.addMapper("LongMapper", new TextFormatter.ObjectStringMapper() {

            @Override
            public CharSequence map(int[] parameterIndices, Object[] parameters) {
                throw new GdxRuntimeException("Multi mapping not supported for IntegerMapper");
            }

            @Override
			public CharSequence map(Object param) {
				// Same formatting call as IntegerMapper but for boxed Long values.
				return NumberUtils.getProperStringFromNumber((long) param);
			}
		});

        TextFormatter.addMapper("ResearchMapper", new TextFormatter.ObjectStringMapper() {

            @Override
            public CharSequence map(int[] parameterIndices, Object[] parameters) {
                throw new GdxRuntimeException("Multi mapping not supported for ResearchMapper");
            }

            @Override
            public CharSequence map(Object param) {
                ComponentID component = (ComponentID) param;
                // Finds the recipe producing this component; if that recipe is not compatible with
                // any currently active world event, the literal text "World Event" is returned
                // instead of a research name.
                MaterialRecipe recipeForOutput = Sandship.API().Components().Recipes().getRecipeForOutputMaterial(component);
                if(!recipeForOutput.getCompatibleWorldEvents().isCompatibleWithAny(Sandship.API().Player().getCurrentActiveWorldEvents())) {
                    return "World Event";
                }

                Research researchForRecipe = Sandship.API().Components().Recipes().getResearchForRecipe(recipeForOutput.getComponentID());

                // A recipe without unlocking research produces a visible error marker in the text
                // rather than an exception.
                if(researchForRecipe == null) {
                    return "ResearchMapper:Error";
                }

                return researchForRecipe.getDisplayName().toString();
            }
        });

		TextFormatter.addMapper("RequiredTemperatureMapper", new TextFormatter.ObjectStringMapper() {

			// One builder per mapper instance, so the returned CharSequence is overwritten by the
			// next call and must be used before then.
			private StringBuilder temperatureBuilder = new StringBuilder();

            @Override
			public CharSequence map(int[] parameterIndices, Object[] parameters) {
				// Expects two parameter indices: first the building component whose recipe is
				// searched, second the input material whose required temperature is wanted.
				ComponentID buildingID = (ComponentID) parameters[parameterIndices[0]];
				MaterialRecipe recipeForOutput = Sandship.API().Components().Recipes().getRecipeForOutputMaterial(buildingID);

				ComponentID materialID = (ComponentID) parameters[parameterIndices[1]];

				// Returns the temperature for the phase targeted by the first matching input
				// requirement; if no input matches, it logs a warning and yields empty text.
				for(int i = 0; i < recipeForOutput.inputItems.size; i++) {
					CompositeMaterialRequirement materialRequirement = recipeForOutput.inputItems.get(i);
					if(materialRequirement.getMaterial().equals(materialID)) {
						MaterialPhase phase = materialRequirement.getPhaseRequirement().getTargetPhase();
						MaterialModel materialModel = (MaterialModel) Sandship.API().Components().engineReference(materialID).modelComponent;
						temperatureBuilder.setLength(0);
						temperatureBuilder.append(materialModel.getTemperatureForPhase(phase));
						return temperatureBuilder;
					}
				}

				logger.warn("Input material "+ materialID.getIdName() +" is not required for " + buildingID.getIdName());

				return "";
			}

            @Override
			public CharSequence map(Object param) {
				throw new GdxRuntimeException("Single mapping not supported for RequiredTemperatureMapper");
			}
		});

		TextFormatter.addMapper("PluralMapper", new TextFormatter.ObjectStringMapper() {

			private final static String PLURAL_STRING = "_PLURAL";

			// builder assembles the plural key and result holds the output; both are reused across
			// calls, so each returned value is valid only until the next call.
			StringBuilder builder = new StringBuilder();
			StringBuilder result = new StringBuilder();
            @Override
            public CharSequence map(int[] parameterIndices, Object[] parameters) {
                builder.setLength(0);
                result.setLength(0);

                // The count must be a boxed Integer; the second argument is either a material
                // ComponentID or a plain bundle key String.
                int n = (int) parameters[parameterIndices[0]];

                if(parameters[parameterIndices[1]] instanceof ComponentID) {
                    ComponentID materialID = (ComponentID) parameters[parameterIndices[1]];

                    if (materialID != null) {
                    	EngineComponent engineComponent = Sandship.API().Components().engineReference(materialID);
                        InternationalString displayName = ((MaterialModel) engineComponent.getModelComponent()).getDisplayName();

                        // plural!
                        if (n > 1) {
                            // Counts above one read the tag plus "_PLURAL", so tag X with n = 3
                            // reads key X_PLURAL; n of 1, 0 or below uses the singular display
                            // name.
                            builder.append(displayName.getTagString());
                            builder.append(PLURAL_STRING);

                            result.append(getBundle().get(builder.toString()));
                        } else {
                            result.append(displayName);
                        }

						if(engineComponent.modelComponent instanceof ContainerMaterial) {
							if(materialID.getMetaData() != null) {
								ComponentID childComponent = ((ContainerMaterial) engineComponent.modelComponent).getChildComponent();

								result.append(": ");
								result.append(materialMapper.map(childComponent));
							}
						}
                    }
                } else {
                    // A non-ComponentID argument is cast to String and used directly as a key:
                    // singular reads the key itself and plural reads key plus "_PLURAL"; a null
                    // string leaves the result empty.
                    String displayName = (String) parameters[parameterIndices[1]];

                    if(displayName != null) {
						// plural!
						if (n > 1) {
							builder.append(displayName);
							builder.append(PLURAL_STRING);

							result.append(getBundle().get(builder.toString()));
						} else {
							result.append(getBundle().get(displayName));
						}
					}
                }

                return result;
            }

            @Override
            public CharSequence map(Object param) {
                // Returns a message instead of throwing, so misuse shows up in the rendered text.
                return "Single mapping is not supported for PluralMapper.";
            }
        });

		TextFormatter.addMapper("AlwaysPlural", new TextFormatter.ObjectStringMapper() {

			private final static String PLURAL_STRING = "_PLURAL";

			StringBuilder builder = new StringBuilder();

			@Override
			public CharSequence map(int[] parameterIndices, Object[] parameters) {
				throw new GdxRuntimeException("Multi not supported");
			}

			@Override
			public CharSequence map(Object param) {
				// Always reads the "_PLURAL" variant of the given InternationalString's tag, with
				// no count involved.
				InternationalString string = (InternationalString)param;
				builder.setLength(0);
				builder.append(string.getTagString());
				builder.append(PLURAL_STRING);

				return getBundle().get(builder.toString());
			}
		});

        TextFormatter.addMapper("RatePluralMapper", new TextFormatter.ObjectStringMapper() {

            private final static String PLURAL_STRING = "_PLURAL";

            final StringBuilder builder = new StringBuilder();
            final StringBuilder result = new StringBuilder();

            @Override
            public CharSequence map(int[] parameterIndices, Object[] parameters) {
                builder.setLength(0);
                result.setLength(0);

                // Unlike PluralMapper, the count is a boxed Float and only exactly 1.0f counts as
                // singular, so 0.5f and 0f both use the "_PLURAL" key.
                float n = (float) parameters[parameterIndices[0]];

                if(parameters[parameterIndices[1]] instanceof ComponentID) {
                    ComponentID materialID = (ComponentID) parameters[parameterIndices[1]];

                    if (materialID != null) {
                    	EngineComponent engineComponent = Sandship.API().Components().engineReference(materialID);
                        InternationalString displayName = ((MaterialModel) engineComponent.getModelComponent()).getDisplayName();


                        if(n == 1.0f) {
                            result.append(displayName);
                        } else {
                            // plural!
                            builder.append(displayName.getTagString());
                            builder.append(PLURAL_STRING);

                            result.append(getBundle().get(builder.toString()));
                        }


						if(engineComponent.modelComponent instanceof ContainerMaterial) {
							if(materialID.getMetaData() != null) {
								ComponentID childComponent = ((ContainerMaterial) engineComponent.modelComponent).getChildComponent();

								result.append(": ");
								result.append(materialMapper.map(childComponent));
							}
						}

                    }
                } else if(parameters[parameterIndices[1]] != null) {
                    // Reached only when the second argument is non-null and not a ComponentID; it
                    // must then be a String bundle key.
                    String displayName = (String) parameters[parameterIndices[1]];

                    if(n == 1.0f) {
                        result.append(getBundle().get(displayName));
                    } else {
                        // plural!
                        builder.append(displayName);
                        builder.append(PLURAL_STRING);

                        result.append(getBundle().get(builder.toString()));
                    }
                }

                return result;
            }

            @Override
            public CharSequence map(Object param) {
                return "Single mapping is not supported for RatePluralMapper.";
            }
        });

		addTimeMappers();
    }

    /**
     * Registers the time and date mappers; all are single-value and throw on multi-parameter use,
     * and each cast fixes the boxed type its parameter must have.
     */
    private void addTimeMappers () {
        TextFormatter.addMapper("TimeMapperLong", new TextFormatter.ObjectStringMapper() {

            @Override
            public CharSequence map(int[] parameterIndices, Object[] parameters) {
                throw new GdxRuntimeException("Multi mapping not supported for TimeMapper");
            }

            @Override
            public CharSequence map(Object param) {
                // Needs a boxed Long, since the unboxing cast throws for an Integer; the Int and
                // Float variants below cover those boxed types.
                return TimeUtils.timeToChar((long) param, false, true);
            }
        });

		TextFormatter.addMapper("TimeDateMapperFancy", new TextFormatter.ObjectStringMapper() {

			@Override
			public CharSequence map(int[] parameterIndices, Object[] parameters) {
				throw new GdxRuntimeException("Multi mapping not supported for TimeMapper");
			}

			@Override
			public CharSequence map(Object param) {
				return TimeUtils.timeToDateFancy((Long) param);
			}
		});

		TextFormatter.addMapper("MessageTimeDateMapper", new TextFormatter.ObjectStringMapper() {

			@Override
			public CharSequence map(int[] parameterIndices, Object[] parameters) {
				throw new GdxRuntimeException("Multi mapping not supported for TimeMapper");
			}

			@Override
			public CharSequence map(Object param) {
				return TimeUtils.messageTimeToDate((long) param);
			}
		});

		TextFormatter.addMapper("TimeMapperInt", new TextFormatter.ObjectStringMapper() {

			@Override
			public CharSequence map(int[] parameterIndices, Object[] parameters) {
				throw new GdxRuntimeException("Multi mapping not supported for TimeMapper");
			}

			@Override
			public CharSequence map(Object param) {
				return TimeUtils.timeToChar((int) param);
			}
		});

        TextFormatter.addMapper("TimeMapperFloat", new TextFormatter.ObjectStringMapper() {

            @Override
            public CharSequence map(int[] parameterIndices, Object[] parameters) {
                throw new GdxRuntimeException("Multi mapping not supported for TimeMapper");
            }

            @Override
            public CharSequence map(Object param) {
                return TimeUtils.timeToChar((float) param);
            }
        });


        TextFormatter.addMapper("TimeMapperLongShortened", new TextFormatter.ObjectStringMapper() {

			@Override
			public CharSequence map(int[] parameterIndices, Object[] parameters) {
				throw new GdxRuntimeException("Multi mapping not supported for TimeMapper");
			}

			@Override
			public CharSequence map(Object param) {
				return TimeUtils.timeToChar((long) param, true);
			}
		});

		TextFormatter.addMapper("TimeMapperIntShortened", new TextFormatter.ObjectStringMapper() {

			@Override
			public CharSequence map(int[] parameterIndices, Object[] parameters) {
				throw new GdxRuntimeException("Multi mapping not supported for TimeMapper");
			}

			@Override
			public CharSequence map(Object param) {
				// The Integer is unboxed and then widened to long so the long shortened overload
				// does the formatting.
				return TimeUtils.timeToChar((long) (int) param, true);
			}
		});

		TextFormatter.addMapper("TimeMapperFloatShortened", new TextFormatter.ObjectStringMapper() {

			@Override
			public CharSequence map(int[] parameterIndices, Object[] parameters) {
				throw new GdxRuntimeException("Multi mapping not supported for TimeMapper");
			}

			@Override
			public CharSequence map(Object param) {
				return TimeUtils.timeToChar((float) param, true);
			}
		});

		TextFormatter.addMapper("DateMapper", new TextFormatter.ObjectStringMapper() {

			@Override
			public CharSequence map(int[] parameterIndices, Object[] parameters) {
				throw new GdxRuntimeException("Multi mapping not supported for DateMapper");
			}

			@Override
			public CharSequence map(Object param) {
				// The cast to Long does not unbox, so a null reaches TimeUtils instead of throwing
				// here, unlike the (long) casts.
				return TimeUtils.timeToDate((Long) param);
			}
		});

		TextFormatter.addMapper("TimeMapperDigitalLong", new TextFormatter.ObjectStringMapper() {

			@Override
			public CharSequence map(int[] parameterIndices, Object[] parameters) {
				throw new GdxRuntimeException("Multi mapping not supported for TimeMapper");
			}

			@Override
			public CharSequence map(Object param) {
				return TimeUtils.timeToDigital((long) param);
			}
		});

		TextFormatter.addMapper("TimeMapperLongDate", new TextFormatter.ObjectStringMapper() {

			@Override
			public CharSequence map(int[] parameterIndices, Object[] parameters) {
				throw new GdxRuntimeException("Multi mapping not supported for TimeMapper");
			}

			@Override
			public CharSequence map(Object param) {
				return TimeUtils.timeToLongDate((Long) param);
			}
		});

		TextFormatter.addMapper("TimeMapperShortDate", new TextFormatter.ObjectStringMapper() {

			@Override
			public CharSequence map(int[] parameterIndices, Object[] parameters) {
				throw new GdxRuntimeException("Multi mapping not supported for TimeMapper");
			}

			@Override
			public CharSequence map(Object param) {
				return TimeUtils.timeToShortDate((Long) param) ;
			}
		});

		TextFormatter.addMapper("TimeMapperMinimalDate", new TextFormatter.ObjectStringMapper() {

			@Override
			public CharSequence map(int[] parameterIndices, Object[] parameters) {
				throw new GdxRuntimeException("Multi mapping not supported for TimeMapper");
			}

			@Override
			public CharSequence map(Object param) {
				return TimeUtils.timeToMinimalDate((Long) param);
			}
		});

		TextFormatter.addMapper("FloatProbabilityPercentMapper", new TextFormatter.ObjectStringMapper() {

			@Override
			public CharSequence map(int[] parameterIndices, Object[] parameters) {
				throw new GdxRuntimeException("Multi mapping not supported for TimeMapper");
			}

			@Override
			public CharSequence map(Object param) {
				// Pooled builder from this thread, cleared before use.
				StringBuilder sb = builderBuffer.get().obtain();
				sb.setLength(0);

				// The input is a probability fraction scaled to percent; below 0.1 percent the
				// text is "<0.1", otherwise it rounds to two decimals, so 0.12345 becomes 12.345,
				// Math.round(1234.5) = 1235, giving 12.35.
				Float p = (Float) param;
				p = p * 100;

				String sign = ">";

				if(p < 0.1) {
					sign = "<";
					sb.append(sign).append("0.1");
				} else {
					float rounded = Math.round(p * 100) / (float) 100;
					sb.append(rounded);
				}

				return sb;
			}
		});



    }

    /**
     * Switches language without rebuilding bitmap fonts or applying configured bundle overrides.
     */
    public void setLanguage(Language language) {
        setLanguage(language, false);
    }

    public void setLanguage(Language language, boolean injectBitmapFont) {
        // Choosing the language that is already current does nothing, not even a reload.
        if(currentLanguage != language) {
            currentLanguage = language;
            // Also changes the JVM-wide default Locale, which affects every other locale-sensitive
            // formatting in the process.
            Locale.setDefault(language.getLocale());

            FileHandle propertiesFile = Gdx.files.internal("internationalization/Bundle");
            bundle = CustomBundle.createBundle(propertiesFile, language.getLocale());

            // Fonts are rebuilt and overrides applied only on this path, after the new bundle
            // exists and before injection, so the injected text already includes the overrides.
            if(injectBitmapFont) {
                reInjectBitmapFonts();
                overrideBundle();
            }

            invalidateAll();
            inject();

            // The choice is persisted so the next constructor run skips locale detection.
            TinyDataContainer.instance().getTinyData().setLanguage(currentLanguage);
            TinyDataContainer.instance().save();
        }
    }

    /**
     * Copies the repository's English overwrite keys into the live bundle through its private
     * properties field, then re-injects everything; any failure is printed and swallowed, and if
     * it happens before the refresh the displayed text stays as it was.
     */
    public void loadLatestKeys () {
	    try {
            java.lang.reflect.Field propertiesField = CustomBundle.class.getDeclaredField("properties");
            propertiesField.setAccessible(true);
            ObjectMap<String, String> properties = (ObjectMap<String, String>) propertiesField.get(bundle);

            HashMap<String, String> englishKeysToOverwrite = I18NTagRepository.getInstance().getEnglishKeysToOverwrite();

            for(String key: englishKeysToOverwrite.keySet()) {
                String newValue = englishKeysToOverwrite.get(key);

                properties.put(key, newValue);
            }

            refreshNoRead();
        } catch (Exception e) {
	        e.printStackTrace();
        }
    }

    private void reInjectBitmapFonts() {
        // When the font cache is not remade, translatables are left untouched and the stored asset
        // hash is kept.
        if(!Sandship.API().GameResources().remakeFontCache()) {
            return;
        }

        // Clears the stored hash of the last packed assets before every registered translatable
        // rebuilds its font.
        TinyDataContainer.instance().getTinyData().setHashOfLastPackedAssets("");

        for(Translatable translatable : translatableStrings) {
            translatable.reInjectBitmapFont();
        }
    }

    /**
     * Formats with arguments as soon as any argument is non-null, so an array holding only nulls
     * is formatted as if there were no arguments; a null tag returns the marker "SPECIAL_EMPTY"
     * instead of formatting.
     */
    public String getCurrent (Translatable translatable) {
        if(translatable.getObjects() != null) {
            for(int i =0; i<translatable.getObjects().length;i++){
	            if(translatable.getObjects()[i] != null) {
		            return bundle.format(translatable.getTagString(), translatable.getObjects());
	            }
            }
        }
        if(translatable.getTagString() == null) {
            return "SPECIAL_EMPTY";
        }
        return bundle.format(translatable.getTagString(), null);
    }

    /**
     * Adds the object to the set that invalidateAll and inject walk; unregister removes it so it
     * stops being reset and refilled.
     */
    public void register (Translatable translatable) {
        translatableStrings.add(translatable);
    }

    public void unregister (Translatable translatable) {
        translatableStrings.remove(translatable);
    }

    /**
     * Nested Translatable arguments are injected depth-first before the parent formats, so the
     * parent sees their new text; with a non-null argument array the parent always formats with
     * it, even if every entry is null.
     */
    private void injectTranslatable (Translatable translatable) {
        if(translatable.getObjects() != null) {
            for(int i = 0; i < translatable.getObjects().length; i++) {
                Object o = translatable.getObjects()[i];
                if(o instanceof Translatable) {
                    injectTranslatable((Translatable)o);
                }
            }

            translatable.injectTranslatedString(bundle.format(translatable.getTagString(), translatable.getObjects()));
        } else {
            // A null argument array goes through getCurrent, which also handles a null tag.
            translatable.injectTranslatedString(getCurrent(translatable));
        }
    }


    /**
     * Resets every registered Translatable and disposes InternationalLabel state; it runs before
     * inject so nothing keeps old-language text.
     */
    private void invalidateAll () {

        for(Translatable translatable : translatableStrings) {
            translatable.reset();
        }

        InternationalLabel.dispose();
    }

    /**
     * Runs two passes: every InternationalString is injected first, then all other Translatables,
     * so composite texts format after the plain strings already hold their new values.
     */
    private void inject () {
        for(Translatable translatable : translatableStrings) {
            if(translatable instanceof InternationalString) {
                injectTranslatable(translatable);
            }
        }
        for(Translatable translatable : translatableStrings) {
            if(!(translatable instanceof InternationalString)) {
                injectTranslatable(translatable);
            }
        }
    }

    /**
     * Returns extra characters for the current language's alphabet when it is Armenian or Russian;
     * every other language gets an empty string.
     */
    public String getLanguageSpecificGlyphs() {
	    if(currentLanguage == Language.ARMENIAN) {
	        return "\u0561\u0562\u0563\u0564\u0565\u0566\u0567\u0568\u0569\u056a\u056b\u056c\u056d\u056e\u056f\u0570\u0571\u0572\u0573\u0574\u0575\u0576\u0577\u0578\u0579\u057a\u057b\u057c\u057d\u057e\u057f\u0580\u0581\u0582\u0583\u0584\u0585\u0586\u0578\u0582\u0587\u0531\u0532\u0533\u0534\u0535\u0536\u0537\u0538\u0539\u053a\u053b\u053c\u053d\u053e\u053f\u0540\u0541\u0542\u0543\u0544\u0545\u0546\u0547\u0548\u0549\u054a\u054b\u054c\u054d\u054e\u054f\u0550\u0551\u0552\u0553\u0554\u0555\u0556\u0548\u0552\u0535\u0552\u055e\u00ab\u00bb\u055d\u055c\u0589.\u055d";
        } else if(currentLanguage == Language.RUSSIAN) {
	        return "абвгдеёжзийклмнопрстуфхцчшщъыьэюяАБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
        }
	    return "";
    }

	/**
	 * Afterwards the formatter mappers are gone and registered objects no longer receive updates;
	 * only the constructor registers mappers.
	 */
	public void dispose () {
		invalidateAll();
		cache.clear();
		translatableStrings.clear();
		TextFormatter.dispose();
	}

    /**
     * Overrides are keyed by language, and the English map decides which keys are written. For
     * each English key, the current language's value is used when present and non-empty, otherwise
     * the English value, so an empty translated entry falls back to English. Without an English
     * map nothing is written, even if the current language has one.
     */
    public void overrideBundle() {
        ObjectMap<Language, BundleData> bundleOverride = Sandship.API().Config().getBundleOverride();

        BundleData bundleData = bundleOverride.get(getCurrentLanguage());
        BundleData bundleEnglish = bundleOverride.get(Language.ENGLISH);

        if(bundleEnglish == null) {
            // nothing to override
            return;
        }

        try {
            // The live bundle's private properties map is edited in place; reflection errors are
            // printed, and any keys already written stay.
            java.lang.reflect.Field propertiesField = CustomBundle.class.getDeclaredField("properties");
            propertiesField.setAccessible(true);
            ObjectMap<String, String> properties = (ObjectMap<String, String>) propertiesField.get(bundle);

            for(ObjectMap.Entry<String, String> entry: bundleEnglish.getBundleMap()) {

                String newValue = null;

                if(bundleData != null) {
                    newValue = bundleData.getBundleMap().get(entry.key);
                }

                String value = entry.value;

                if(newValue == null || newValue.isEmpty()) {
                    properties.put(entry.key, value);
                } else {
                    properties.put(entry.key, newValue);
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges a cached Bundle.properties under cache/components/<pathPart>/internationalization
     * into the live bundle, overwriting matching keys, then re-injects; a missing file logs an
     * error and changes nothing.
     */
    public void loadCustomComponentVersionPatchFile(String pathPart) {
        String bundleFilePath = "cache/components/" + pathPart + "/internationalization/Bundle.properties";
        FileHandle bundleFileHandle = Gdx.files.local(bundleFilePath);
        if(!bundleFileHandle.exists()) {
            logger.error("No bundle found for forced version: " + pathPart);
            return;
        }
        try {
            ObjectMap<String, String> properties = new ObjectMap<>();
            // try-with-resources closes the reader even when parsing fails; such failures fall to
            // the outer catch, which only logs a message.
            try (java.io.Reader reader = bundleFileHandle.reader()) {
                PropertiesUtils.load(properties, reader);
            }
            CustomBundle bundle = getBundle();


            try {
                java.lang.reflect.Field propertiesField = CustomBundle.class.getDeclaredField("properties");
                propertiesField.setAccessible(true);
                ObjectMap<String, String> properties2 = (ObjectMap<String, String>) propertiesField.get(bundle);

                for(ObjectMap.Entry<String, String> entry: properties) {
                    // Keys from the file replace existing bundle values, while keys absent from
                    // the file keep their current text.
                    properties2.put(entry.key, entry.value);
                }

                refreshNoRead();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            logger.error("Couldn't load cached internationalization");
        }
    }
}
