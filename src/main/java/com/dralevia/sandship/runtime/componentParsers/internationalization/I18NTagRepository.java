/*
 * Keeps translation text bundles: one main bundle plus one per language, each splitting its
 * key=text lines into keys with the GENERATED_ prefix and developer keys. init finds the
 * properties files under a folder, loads them and aligns every language bundle's keys with the
 * main bundle's. The register methods then hand out InternationalString tags, adding new generated
 * keys to all bundles at once and queuing English text to overwrite. write merges the queued
 * English into the main bundle and writes every bundle back, sorted. The main bundle must be
 * loaded, through init or initMainBundle, before any register, compare or write call.
 */
package com.dralevia.sandship.runtime.componentParsers.internationalization;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.componentParsers.AbstractComponentDataParser;
import com.dralevia.sandship.runtime.componentParsers.ComponentImporterException;
import com.dralevia.sandship.runtime.componentParsers.util.TranslateUtil;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.internationalization.Language;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class I18NTagRepository {

    private static final Logger logger = LoggerFactory.getLogger(I18NTagRepository.class);

    private BundleWrapper mainBundle;
    private HashMap<Language, BundleWrapper> languageBundles = new HashMap<>();

    /**
     * Maps a tag to the English text queued by the replace-English methods; write applies only
     * entries whose key is among the main bundle's generated keys, and only to the main bundle.
     * The getter returns this live map.
     */
    private HashMap<String, String> englishKeysToOverwrite = new HashMap<>();

    public HashMap<String, String> getEnglishKeysToOverwrite() {
        return englishKeysToOverwrite;
    }

    private static I18NTagRepository instance;
    private void I18NTagRepository() {}

    /**
     * Creates the shared repository on the first call and returns that same object on every later
     * call.
     */
    public static I18NTagRepository getInstance() {
        if (instance == null) {
            instance = new I18NTagRepository();
        }

        return instance;
    }


    public InternationalString registerTagSuffixAndReplaceEnglish(ComponentID componentID, Class clazz, String suffix, String englishText) {
        return registerTagSuffixAndReplaceEnglish(componentID.getIdName(), clazz, suffix, englishText);
    }

    /**
     * Reuses an existing key before creating one: a developer key whose text equals englishText
     * wins, then a generated key with that text not ending in _PLURAL; when several match, HashMap
     * order decides which is returned. If only plural generated keys match, it falls through to
     * the computed tag.
     */
    public InternationalString registerTagSuffixAndReplaceEnglish(String idName, Class clazz, String suffix, String englishText) {
        String tag = TranslateUtil.getTagForComponentAndSuffix(idName, clazz, suffix);

        // check if English text exist in the values of developerKeys map return the corresponding key
        if (mainBundle.developerKeys.containsValue(englishText)) {
            for (Map.Entry<String, String> entry : mainBundle.developerKeys.entrySet()) {
                if (entry.getValue().equals(englishText)) {
                    return TranslateUtil.createFromTag(entry.getKey());
                }
            }
        } else if (mainBundle.generatedKeys.containsValue(englishText)) {
            // if exists in the generated keys and isn't plural key, return the corresponding key
            for (Map.Entry<String, String> entry : mainBundle.generatedKeys.entrySet()) {
                if (entry.getValue().equals(englishText) && !entry.getKey().endsWith("_PLURAL")) {
                    return TranslateUtil.createFromTag(entry.getKey());
                }
            }
        }

        // Text is replaced only when the global replace flag is set or the tag is not yet a
        // generated key, so known English is otherwise kept. A tag without the GENERATED_ prefix
        // is queued but added to no bundle.
        if (AbstractComponentDataParser.shouldReplaceTexts || !mainBundle.generatedKeys.containsKey(tag)) {

            if (tag.startsWith("GENERATED_")) {
                addGeneratedKey(tag, englishText);
            }
            englishKeysToOverwrite.put(tag, englishText);
        }

        return TranslateUtil.createFromTag(tag);
    }

    /**
     * Unlike the suffix version, adds the tag whatever its prefix, with TEXT_MISSING in every
     * bundle; the English text reaches only the main bundle at write time, so other languages keep
     * TEXT_MISSING.
     */
    public void registerTagAndReplaceEnglish(String tag, String englishText) {
        if (!mainBundle.generatedKeys.containsKey(tag)) {
            addGeneratedKey(tag);
        }

        englishKeysToOverwrite.put(tag, englishText);
    }

    /**
     * Adds only new GENERATED_ tags, with TEXT_MISSING, and never changes the text of a tag
     * already known.
     */
    public InternationalString registerTagSuffix(ComponentID componentID, Class clazz, String suffix) {
        String tag = TranslateUtil.getTagForComponentAndSuffix(componentID, clazz, suffix);

        if (tag.startsWith("GENERATED_") && !mainBundle.generatedKeys.containsKey(tag)) {
            addGeneratedKey(tag);
        }

        return TranslateUtil.createFromTag(tag);
    }

    public InternationalString registerTagFieldName(ComponentID componentID, Class clazz, String fieldName) {
        try {
            // getDeclaredField sees only fields declared on clazz itself, not inherited ones; a
            // missing field prints its trace and ends in the ComponentImporterException below.
            Field field = clazz.getDeclaredField(fieldName);

            String tag = TranslateUtil.getTagForComponentAndField(componentID, clazz, field);

            if (tag.startsWith("GENERATED_") && !mainBundle.generatedKeys.containsKey(tag)) {
                addGeneratedKey(tag);
            }

            return TranslateUtil.createFromTag(tag);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        throw new ComponentImporterException("Error registering tag: " + componentID.getIdName() + " " + fieldName);
    }

    /**
     * Writes the placeholder into the main bundle and every loaded language bundle so their key
     * sets stay aligned; an existing entry under the tag is overwritten.
     */
    private void addGeneratedKey(String tag) {
        mainBundle.generatedKeys.put(tag, "TEXT_MISSING");
        for (BundleWrapper bundleWrapper : languageBundles.values()) {
            bundleWrapper.generatedKeys.put(tag, "TEXT_MISSING");
        }
        logger.info("Registered new Tag with default text missing: " + tag);
    }

    private void addGeneratedKey(String tag, String defaultText) {
        mainBundle.generatedKeys.put(tag, defaultText);
        for (BundleWrapper bundleWrapper : languageBundles.values()) {
            bundleWrapper.generatedKeys.put(tag, defaultText);
        }
        logger.info("Registered new Tag with " + defaultText +": " + tag);
    }

    /**
     * Collapses each run of line breaks into the two characters backslash and n so a value stays
     * on one properties line; for example "a\r\n\nb" becomes a, backslash, n, b, so blank lines
     * inside a text are lost.
     */
    private static String escaped(String str) {
        return str.replaceAll("(\\r|\\n|\\r\\n)+", "\\\\n");
    }

    /**
     * A null root skips loading entirely and leaves the main bundle as it was. Files are read from
     * root/RefactoredProduction/Internationalization, and comparison runs only after all files are
     * parsed, so each language is checked against the loaded main bundle.
     */
    public void init (String internationalizationFileRoot) {
        if (internationalizationFileRoot == null)  {
            return;
        }
        FileHandle internationalizationFile = Gdx.files.absolute(internationalizationFileRoot).child("RefactoredProduction").child("Internationalization");

        parseLocales(internationalizationFile.list());

        // make sure all languages have the same keys
        compareToBase();

    }

    /**
     * Queued English texts are merged first so the main bundle is written with them; all bundles
     * go into the same folder, each under its own file name.
     */
    public void write(FileHandle internationalizationFile) {
        for (String key : mainBundle.generatedKeys.keySet()) {
            if (englishKeysToOverwrite.containsKey(key)) {
                mainBundle.generatedKeys.put(key, englishKeysToOverwrite.get(key));
            }
        }
        mainBundle.write(internationalizationFile);

        // write other languages
        for (BundleWrapper wrapper : languageBundles.values()) {
            wrapper.write(internationalizationFile);
        }

        logger.info("Exported I18N files");
    }

    public void initMainBundle(String path) {
        mainBundle = new BundleWrapper(path);
    }

    public void initMainBundle(String fileContents, String path) {
        logger.info("Main bundle loading");
        mainBundle =  new BundleWrapper(fileContents, path);
        logger.info("Loaded the main bundle");
    }

    /**
     * Non-properties files are skipped; Bundle.properties in any letter case becomes the main
     * bundle, and any other name must carry a locale code. Two files for the same Language leave
     * only the later one loaded.
     */
    private void parseLocales(FileHandle[] files) {
        for (FileHandle file : files) {

            String name = file.name();

            if (!file.extension().equalsIgnoreCase("properties")) continue;

            if (name.equalsIgnoreCase("Bundle.properties")) {
                // main locale
                initMainBundle(file.readString(), name);
            } else {
                Language language = Language.getLanguageFromLocaleCode(getLocaleCode(name));

                logger.info("Loading bundle for language: " + language);

                languageBundles.put(language, new BundleWrapper(file));

                logger.info("Loaded bundle for language: " + language);
            }

        }
    }

    public void compareToBase() {
        for (Language language : languageBundles.keySet()) {
            BundleWrapper bundleWrapper = languageBundles.get(language);

            bundleWrapper.compareToBase(mainBundle);
        }
    }

    private String getLocaleCode (String name) {
        // Example: "Bundle_pt_BR.properties" yields "pt_BR"; because find is used, the pattern may
        // also match inside a longer name. A name with no match throws.
        Pattern pattern = Pattern.compile("Bundle_([a-zA-Z_]+)\\.properties");
        Matcher matcher = pattern.matcher(name);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            throw new GdxRuntimeException("No locale code found in path: " + name);
        }

    }

    /**
     * One properties file held as two maps split by key prefix; fileName names the output file in
     * write and is what toString shows in log lines.
     */
    public static class BundleWrapper {
        private final String fileName;
        private final HashMap<String, String> generatedKeys = new HashMap<>();
        private final HashMap<String, String> developerKeys = new HashMap<>();

        /**
         * Set only by the FileHandle constructor; write takes its target folder as an argument
         * instead.
         */
        private FileHandle handle;

        public BundleWrapper(String fileName) {
            this.fileName = fileName;
        }

        public HashMap<String, String> getGeneratedKeys() {
            return generatedKeys;
        }

        public BundleWrapper(String fileContents, String fileName) {
            this.fileName = fileName;

            // Lines split only on \r\n or \n and nothing is trimmed or skipped, so lines starting
            // with # are stored as developer keys too; a repeated key keeps its last text.
            String[] split = fileContents.split("\r\n|\n");

            for (String line : split) {
                // Everything after the first '=' becomes the text. A line with no
                // '=' gets empty text, and an empty line yields an empty developer key.
                String[] s = line.split("=", 2);

                String key = s[0];

                String text;
                if (s.length > 1) {
                    text = s[1];
                } else {
                    text = "";
                }

                if (key.startsWith("GENERATED_")) {
                    generatedKeys.put(key, text);
                } else {
                    developerKeys.put(key, text);
                }
            }

            logger.info("Loaded " + developerKeys.size() + " developer keys and " + generatedKeys.size() + " generated keys");
        }

        public BundleWrapper(FileHandle file) {
            this(file.readString(), file.name());
            this.handle = file;
        }

        /**
         * Makes this bundle's key sets equal to the base's: keys the base lacks are dropped from
         * each map, keys only the base has are added with TEXT_MISSING, and texts of shared keys
         * are left untouched. Warnings are logged after all changes.
         */
        public void compareToBase(BundleWrapper bundle) {
            List<String> addedKeys = new ArrayList<>();
            List<String> removedKeys = new ArrayList<>();

            // remove redundant keys
            for (Iterator<Map.Entry<String, String>> it = generatedKeys.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> gKey = it.next();
                if (!bundle.generatedKeys.containsKey(gKey.getKey())) {
                    removedKeys.add(gKey.getKey());
                    it.remove();
                }
            }
            for (Iterator<Map.Entry<String, String>> it = developerKeys.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> dKey = it.next();
                if (!bundle.developerKeys.containsKey(dKey.getKey())) {
                    removedKeys.add(dKey.getKey());
                    it.remove();
                }
            }

            // add missing keys
            for (String bGKeys : bundle.generatedKeys.keySet()) {
                if (!generatedKeys.containsKey(bGKeys)) {
                    generatedKeys.put(bGKeys, "TEXT_MISSING");
                    addedKeys.add(bGKeys);
                }
            }

            for (String bDKeys : bundle.developerKeys.keySet()) {
                if (!developerKeys.containsKey(bDKeys)) {
                    developerKeys.put(bDKeys, "TEXT_MISSING");
                    addedKeys.add(bDKeys);
                }
            }

            for (String removedKey : removedKeys) {
                logger.warn("Bundle: " + this + " has additional key not found in main bundle: " + removedKey + " this will be erased");
            }
            for (String addedKey : addedKeys) {
                logger.warn("Bundle: " + this + " is missing key: " + addedKey + " that exists in main bundle, will be adding default");
            }
        }

        @Override
        public String toString() {
            return fileName;
        }

        public void write(FileHandle file) {
            List<String> developerKeysList = new ArrayList<>(developerKeys.keySet());
            Collections.sort(developerKeysList);

            List<String> generatedKeysList = new ArrayList<>(generatedKeys.keySet());
            Collections.sort(generatedKeysList);

            // Every value is checked for null before the file is touched, so a failure here leaves
            // the existing file intact.
            for (String key : developerKeysList) {
                String s = developerKeys.get(key);
                if (s == null) {
                    throw new GdxRuntimeException("Developer key value is null - " + key);
                }
            }

            for (String key : generatedKeysList) {
                String s = generatedKeys.get(key);
                if (s == null) {
                    throw new GdxRuntimeException("Generated key value is null - " + key);
                }
            }

            FileHandle fileHandle = file.child(fileName);

            // Truncates the file, then appends one line per key: developer keys first, then
            // generated keys, each group in String sort order.
            fileHandle.writeString("", false);

            for (String key : developerKeysList) {
                String keyString = key + "=" + escaped(developerKeys.get(key)) + "\n";

                fileHandle.writeString(keyString, true);
            }

            for (String key : generatedKeysList) {
                String keyString = key + "=" + escaped(generatedKeys.get(key)) + "\n";

                fileHandle.writeString(keyString, true);
            }
        }
    }
}
