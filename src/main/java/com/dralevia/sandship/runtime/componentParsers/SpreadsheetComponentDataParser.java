/*
 * Base for parsers that turn spreadsheet rows into components, giving subclasses typed readers for
 * single cells, splitters for delimited cell text and a required-field check. Cells are read by
 * column index from a row list, and rows can be shorter than the header, so the "OrNull" and
 * "OrDefault" readers treat a position past the end of the row as absent. checkRowIsValid lets a
 * subclass skip a row before any of the strict readers throw on a missing or malformed cell.
 * Numeric readers strip commas before parsing.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.google.common.base.Strings;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

import java.util.List;
import java.util.Map;

public abstract class SpreadsheetComponentDataParser<T extends Component> extends AbstractComponentDataParser {
    private static final String STRING_ARRAY_SEPARATOR = ";";
    /**
     * String.split takes a regular expression, so the pipe is escaped to split on a literal "|"
     * rather than on the empty pattern.
     */
    private static final String CHEST_TAG_SEPARATOR = "\\|";
    private static final String CUSTOM_SEPARATOR = ":";

    private static final Logger logger = LoggerFactory.getLogger(SpreadsheetComponentDataParser.class);

    protected SpreadsheetComponentDataParser(Map<ComponentID, Component> existingComponentMap) {
        super(existingComponentMap);
    }

    /**
     * A whitespace-only string such as " " counts as non-empty here because it is not trimmed; a
     * non-String cell always returns false.
     */
    protected boolean isStringAndNonEmpty(Object obj) {
        return obj instanceof String && !Strings.isNullOrEmpty((String) obj);
    }

    /**
     * A position past the end of the row yields false; only the text "true" in any case, after
     * trimming, yields true.
     */
    protected boolean getBoolean(List<Object> data, int position) {
        if (data.size() <= position)
            return false;
        final String string = data.get(position).toString().trim();
        return string.equalsIgnoreCase("TRUE");
    }

    /**
     * Unlike the "OrNull" readers this does no bounds check, so a position past the row end throws
     * IndexOutOfBoundsException.
     */
    protected String getString(List<Object> data, int position) {
        return data.get(position).toString().trim();
    }

    protected String getStringOrNull(List<Object> data, int position) {
        if (position >= data.size() || !isStringAndNonEmpty(data.get(position))) return null;
        return getString(data, position);
    }

    /**
     * Commas are removed first, so "12,500" parses to 12500; an empty cell throws
     * NumberFormatException.
     */
    protected int getInt(List<Object> data, int position) {
        return Integer.parseInt(getString(data, position).replace(",", ""));
    }

    /**
     * Returns null for a missing or blank cell instead of throwing; a present but non-numeric cell
     * still throws NumberFormatException.
     */
    protected Integer getIntOrNull(List<Object> data, int position) {
        String string = getStringOrNull(data, position);
        return Strings.isNullOrEmpty(string) ? null : Integer.valueOf(string.replace(",", ""));
    }


    /**
     * Falls back to defaultValue only for a missing or blank cell; for example
     * getIntOrDefault(["", "7"], 0, 3) returns 3.
     */
    protected int getIntOrDefault(List<Object> data, int position, int defaultValue) {
        return !Strings.isNullOrEmpty(getStringOrNull(data, position)) ? Integer.parseInt(getString(data, position).replace(",", "")) : defaultValue;
    }

    protected float getFloat(List<Object> data, int position) {
        return Float.parseFloat(getString(data, position).replace(",", ""));
    }

    protected Float getFloatOrNull(List<Object> data, int position) {
        String string = getStringOrNull(data, position);
        return Strings.isNullOrEmpty(string) ? null : Float.valueOf(string.replace(",", ""));
    }

    /**
     * For example getFloatOrDefault(["2,500.5"], 0, 1f) returns 2500.5, and position 1 on that row
     * returns 1f.
     */
    protected float getFloatOrDefault(List<Object> data, int position, float defaultValue) {
        final String stringOrNull = getStringOrNull(data, position);
        return stringOrNull != null && !stringOrNull.isEmpty() ? Float.parseFloat(getString(data, position).replace(",", "")) : defaultValue;
    }

    /**
     * Spaces become underscores before upper-casing, so "a b" resolves to A_B; a name with no
     * matching constant throws IllegalArgumentException.
     */
    protected <E extends Enum<E>> E getEnum(List<Object> data, int position, Class<E> eType) {
        String value = getString(data, position);
        value = value.replace(" ", "_");
        return Enum.valueOf(eType, value.toUpperCase());
    }

    /**
     * Only absence yields null; a filled cell with an unknown name still throws from getEnum.
     */
    protected <E extends Enum<E>> E getEnumOrNull(List<Object> data, int position, Class<E> eType) {
        String enumEntry = getStringOrNull(data, position);
        if (enumEntry == null) return null;
        return getEnum(data, position, eType);
    }

    protected ComponentID getComponentID(List<Object> data, int position) {
        return getComponentID(getString(data, position));
    }

    protected ComponentID getComponentIDOrNull(List<Object> data, int position) {
        return getComponentIDOrNull(getStringOrNull(data, position));
    }

    protected static String[] splitIntoArrayDefaultSeparator(String stringEntry) {
        return splitIntoArray(stringEntry, STRING_ARRAY_SEPARATOR);
    }

    protected static String[] splitIntoArrayChestTagSeparator(String stringEntry) {
        return splitIntoArray(stringEntry, CHEST_TAG_SEPARATOR);
    }

    protected static String[] splitIntoArrayCustomSeparator(String stringEntry) {
        return splitIntoArray(stringEntry, CUSTOM_SEPARATOR);
    }

    /**
     * A null entry yields an empty array, and each part is trimmed; split also drops trailing
     * empty parts, so "a; b;" gives ["a", "b"].
     */
    private static String[] splitIntoArray(String stringEntry, String separatorRegEx) {
        if (stringEntry == null) return new String[0];
        final String[] stringArray = stringEntry.split(separatorRegEx);
        for (int i = 0; i < stringArray.length; i++) {
            stringArray[i] = stringArray[i].trim();
        }
        return stringArray;
    }

    /**
     * Checks only required fields: each must be mapped to a column, that column must exist in this
     * row, and the cell must be a non-empty string. The first failure logs a warning and returns
     * false; optional fields are never inspected.
     */
    protected <F extends FieldEnum> boolean checkRowIsValid(List<Object> row, Map<F, Integer> fieldMap, F[] values) {
        for (FieldEnum field : values) {
            if (field.required()) {
                final Integer fieldPosition = fieldMap.get(field);
                if (fieldPosition == null || row.size() <= fieldPosition || !isStringAndNonEmpty(row.get(fieldPosition))) {
                    //warning for not filled in required data
                    logger.warn("Row is not valid. Required Field: [" + field.fieldName() + "] has no excel entry");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Implemented by each parser's column enum, where fieldName is the exact header text and
     * required controls whether checkRowIsValid demands a value.
     */
    protected interface FieldEnum {
        boolean required();
        String fieldName();
    }
}
