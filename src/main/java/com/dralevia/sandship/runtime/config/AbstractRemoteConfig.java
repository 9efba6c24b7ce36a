/*
 * Supplies remote configuration values with local defaults, and turns selected JSON string values
 * into parsed collections. Subclasses supply the raw typed getters and the fetch in init, and
 * fetchDefaultParams gives the default map keyed by the Keys strings. getObject reads through
 * objectCache, parsing with the parser registered for the key in parserMap. preProcessValues
 * rebuilds that cache for every registered key, so it has to run after fresh values are activated,
 * or stale parsed objects stay cached.
 */
package com.dralevia.sandship.runtime.config;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.platform.LauncherInjectable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Parsers are registered in the constructor, so every instance starts with the same five parsed
 * keys and an empty cache.
 */
public abstract class AbstractRemoteConfig<T> implements LauncherInjectable<T> {

    /**
     * Maps a key string to the parser that turns its raw string value into an object; getObject
     * returns keys that are absent here as plain strings.
     */
    private ObjectMap<String, IObjectParser> parserMap = new ObjectMap<>();

    /**
     * Holds parsed results per key; entries are only replaced when preProcessValues runs, so
     * getObject alone never reparses a value that changed remotely.
     */
    private ObjectMap<String, Object> objectCache = new ObjectMap<>();

    private Json json = new Json();

    /**
     * Each constant carries the remote key string; callers pass getString() of a constant to the
     * getters, not the constant name.
     */
    public enum Keys {
        STARTER_PACK_FILTER("starter_pack_filter"),
        OFFER_FLAVOUR_OVERRIDE("special_offer_flavour_overrides"),
        RATE_DIALOG_COOLDOWN("rate_dialog_cooldown"),
        PRODUCT_REMOVE_FILTER("product_remove_filter"),
        PRODUCT_DISPLAY_BITMASK("product_display_bitmask"),
        OOR_LEVEL_FROM("oor_level_from"),
        OOR_THRESHOLD_PERCENT("oor_threshold_percent"),
        INK_SHOP_CONTENT("ink_shop_content"),
        CONTRACT_AD_PROBABILITIES("contract_ad_probabilities"),
        RECIPE_BUTTON_HIGHLIGHT_MAX_LEVEL("recipe_button_highlight_max_level"),
        JOB_COMPLETE_PRICE_MULTIPLIER("job_complete_price_multiplier"),
        LEVELUP_REWARD_MIN_LEVEL("level_up_reward_min_level"),
        LEVELUP_REWARD_COIN_REFUND_FRACTION("level_up_reward_coin_refund_fraction"),
        DAILY_PRODUCTS_IDENTIFIER("daily_products_list"),
        DAILY_AD_REWARDED_PRODUCTS_IDENTIFIER("daily_ad_rewarded_products_list"),
        PRODUCT_FEATURE_OVERRIDE("product_feature_override")
        ;


        private String keyString;

        Keys(String keyString){
            this.keyString = keyString;
        }

        public String getString () {
            return keyString;
        }
    }

    /**
     * Field initializers have already run at this point, so parserMap and json exist when
     * initParsers fills the map.
     */
    public AbstractRemoteConfig () {
        initParsers();
    }

    /**
     * Tells the internal config library to get remote values
     */
    public abstract void init ();

    /** Fetches a {@link Long} referenced by the given {@code key}.
     * @param key the key that is associated with the value
     * @return a long */
    public abstract long getLong (String key);

    /** @return the value associated with the specified key as a double */
    public abstract double getDouble (String key);

    /** @return the value associated with the specified key as a boolean */
    public abstract boolean getBoolean (String key);

    /** @return the value associated with the specified key as a string */
    public abstract String getString (String key);

    /** Fetches a list of keys referenced by the given {@code prefix}.
     * @param prefix the prefix that the associated key starts on
     * @return a list of keys */
    public abstract Array<String> getPredictionKeys(String prefix);

    /**
     * Builds a fresh map on each call; numbers are stored as Long or Double, and structured values
     * as JSON text that the registered parsers later read through getString.
     */
    public Map<String, Object> fetchDefaultParams () {
        Map<String, Object> result = new HashMap<>();

        /**
         * Offer setup
         */
        Long value = 7L;
        // Builds {"com.dralevia.sandship.offers.starterpacka": 7}.
        result.put(Keys.OFFER_FLAVOUR_OVERRIDE.getString(), "{\"com.dralevia.sandship.offers.starterpacka\": " + value + "}");
        result.put(Keys.RATE_DIALOG_COOLDOWN.getString(), 24L);
        result.put(Keys.STARTER_PACK_FILTER.getString(), "com.dralevia.sandship.offers.starterpacka");


        /**
         * Shop UI
         */
        result.put(Keys.PRODUCT_REMOVE_FILTER.getString(), "[\"com.dralevia.sandship.ad25x4mslot2\", \"com.dralevia.sandship.ad10x30mslot2\"]");
        // Stored as a JSON object of product id to integer, which the shared ObjectMap parser
        // reads back.
        result.put(Keys.PRODUCT_DISPLAY_BITMASK.getString(), "{\"com.dralevia.sandship.consuamblepack1\":127,\"com.dralevia.sandship.consuamblepack2\":53,\"com.dralevia.sandship.consuamblepack3\":25,\"com.dralevia.sandship.consuamblepack4\":127,\"com.dralevia.sandship.consuamblepack5\":61,\"com.dralevia.sandship.consuamblepack6\":126,\"com.dralevia.sandship.consuamblepack7\":127,\"com.dralevia.sandship.consuamblepack8\":45,\"com.dralevia.sandship.consuamblepack9\":126,\"com.dralevia.sandship.consuamblepack10\":127,\"com.dralevia.sandship.consuamblepack11\":53,\"com.dralevia.sandship.consuamblepack12\":126}");

        /**
         * Recipe UI
         */
        value = 4L;
        result.put(Keys.OOR_LEVEL_FROM.getString(), value);
        result.put(Keys.OOR_THRESHOLD_PERCENT.getString(), 10L);
        result.put(Keys.INK_SHOP_CONTENT.getString(), 7L);


        /**
         *  Contract Ads
         */
        result.put(Keys.CONTRACT_AD_PROBABILITIES.getString(), "[0.5, 0.3, 0.1, 0.05]");


        /**
        * Recipe Button Highlight
         */
        value = 7L;
        result.put(Keys.RECIPE_BUTTON_HIGHLIGHT_MAX_LEVEL.getString(), value);

        /**
        *  Job Complete
        */
        result.put(Keys.JOB_COMPLETE_PRICE_MULTIPLIER.getString(), 1.5);

        /**
        *  Level up reward
        */
        result.put(Keys.LEVELUP_REWARD_COIN_REFUND_FRACTION.getString(), 1.0);
        // value is reused across sections, so each put takes whatever it was last set to; here 4
        // becomes the default for LEVELUP_REWARD_MIN_LEVEL.
        value = 4L;
        result.put(Keys.LEVELUP_REWARD_MIN_LEVEL.getString(), value);

        // Both daily product entries below share this 0.
        value = 0L;
        result.put(Keys.DAILY_PRODUCTS_IDENTIFIER.getString(), value);

        result.put(Keys.DAILY_AD_REWARDED_PRODUCTS_IDENTIFIER.getString(), value);

        // An empty JSON object, so the parser yields an empty map by parsing rather than by the
        // failure fallback.
        result.put(Keys.PRODUCT_FEATURE_OVERRIDE.getString(), "{}");

        return result;
    }

    /**
     * Resolves a key in three steps: the cached object, then parse-and-cache when a parser exists,
     * else the raw string, which is never cached. For example, the default product_remove_filter
     * text parses into a two-element Array on the first call, and later calls return that same
     * instance.
     */
    public Object getObject(String key) {
        if (objectCache.containsKey(key)) {
            return objectCache.get(key);
        }
        if (parserMap.containsKey(key)) {
            Object parse = parserMap.get(key).parse(getString(key));
            objectCache.put(key, parse);
            return parse;
        }
        return getString(key);
    }

    /**
     * Clears the cache first so no result from an earlier fetch survives, then parses each
     * registered key once; keys without a parser are left to getObject.
     */
    public void preProcessValues () {
        objectCache.clear();
        Iterator<String> iter = parserMap.keys().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            Object parse = parserMap.get(key).parse(getString(key));
            objectCache.put(key, parse);
        }
    }

    /**
     * Turns one raw string value into an object; getObject caches and returns the result as is, so
     * the implementations below fall back to empty collections instead of null.
     */
    private interface IObjectParser<T> {
        T parse(String value);
    }

    private void initParsers () {
        final IObjectParser<Array<String>> removeParser = new IObjectParser<Array<String>>() {
            @Override
            public Array<String> parse (String value) {
                // Parse errors are swallowed; a failure or a null result gives an empty Array, so
                // callers need no null check.
                Array<String> array = null;
                try {
                    array = json.fromJson(Array.class, value);
                } catch (Exception e) {

                }
                return array == null ? new Array<String>() : array;
            }
        };
        parserMap.put(Keys.PRODUCT_REMOVE_FILTER.getString(), removeParser);

        final IObjectParser<ObjectMap<String, Integer>> displayBitmaskParser = new IObjectParser<ObjectMap<String, Integer>>() {
            @Override
            public ObjectMap<String, Integer> parse (String value) {
                ObjectMap<String, Integer> map = null;
                try {
                    map = json.fromJson(ObjectMap.class, Integer.class, value);
                } catch (Exception e) {
                }
                return map == null ? new ObjectMap<String, Integer>() : map;
            }
        };
        // One parser serves three keys, each read as a map of string to Integer; an invalid value
        // gives an empty map.
        parserMap.put(Keys.OFFER_FLAVOUR_OVERRIDE.getString(), displayBitmaskParser);
        parserMap.put(Keys.PRODUCT_DISPLAY_BITMASK.getString(), displayBitmaskParser);

        parserMap.put(Keys.PRODUCT_FEATURE_OVERRIDE.getString(), displayBitmaskParser);

        // Uses the same fallback as the remove filter: bad JSON yields an empty Array.
        parserMap.put(Keys.CONTRACT_AD_PROBABILITIES.getString(), new IObjectParser<Array<Float>>() {
            @Override
            public Array<Float> parse (String value) {
                Array<Float> array = null;
                try {
                    array = json.fromJson(Array.class, value);
                } catch (Exception e) {
                }
                if (array == null) array = new Array<>();
                return array;
            }
        });
    }
}
