/*
 * Fills translated patterns with arguments. format delegates to simpleFormat, which scans the
 * pattern once: "{{" yields one literal "{", "{n}" yields the text of args[n], and "{tag:i,j}"
 * passes the listed indices to the mapper stored under that tag. Mappers live in a static map
 * shared by every instance; addMapper fills it and dispose empties it. Working builders come from
 * a per-thread pool, while parseMappers rewrites text through the instance's single
 * CustomStringBuilder.
 */
package com.dralevia.sandship.runtime.internationalization;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatter {
	private static final Logger logger = LoggerFactory.getLogger(TextFormatter.class);

	private static ObjectMap<String, ObjectStringMapper> stringMappers = new ObjectMap<>();

	/**
	 * Matches tokens such as {price:0,2}, where group 1 is the mapper tag and group 2 holds the
	 * comma-separated argument indices.
	 */
	private static final Pattern customMapperRegex = Pattern.compile("\\{([A-z]+):([0-9,]+)\\}");

	public static ObjectMap<String, ObjectStringMapper> getStringMappers () {
		return stringMappers;
	}

	/**
	 * A later mapper with the same tag replaces the earlier one.
	 */
	public static void addMapper (String i18NTag, ObjectStringMapper objectStringMapper) {
		stringMappers.put(i18NTag, objectStringMapper);
	}

	private CustomStringBuilder stringBuilder = new CustomStringBuilder();

	/**
	 * Each thread gets its own pool, so threads do not draw builders from a shared pool.
	 */
	private ThreadLocal<Pool<com.badlogic.gdx.utils.StringBuilder>> threadLocalPool = new ThreadLocal<Pool<com.badlogic.gdx.utils.StringBuilder>>() {
		@Override
		protected Pool<com.badlogic.gdx.utils.StringBuilder> initialValue () {
			return new Pool<com.badlogic.gdx.utils.StringBuilder>() {
				@Override
				protected com.badlogic.gdx.utils.StringBuilder newObject () {
					return new com.badlogic.gdx.utils.StringBuilder();
				}
			};
		}
	};

	/**
	 * The single-argument form serves tokens with one index; the array form receives every listed
	 * index plus the whole argument array.
	 */
	public interface ObjectStringMapper {
		CharSequence map(Object argument);
		CharSequence map (int[] argumentIndices, Object[] arguments);
	}

	public String format(String inputExpression, Object[] arguments) {
		return simpleFormat(inputExpression, arguments);
	}

	private CharSequence parseMappers (CharSequence originalString, Object[] arguments) {
		CharSequence workingString = originalString;
		Matcher matcher = customMapperRegex.matcher(workingString);

		while (matcher.find()) {
			String mapperExpression = matcher.group(0);
			String mapperTag = matcher.group(1);
			String[] argumentSplits = matcher.group(2).split(",");
			int[] argumentIndices = new int[argumentSplits.length];
			for (int i = 0; i < argumentSplits.length; i++) {
				argumentIndices[i] = Integer.parseInt(argumentSplits[i]);
			}

			ObjectStringMapper mapper = stringMappers.get(mapperTag);
			if (mapper == null) {
				logger.error("No mapper found for mapper: " + mapperTag);
				continue;
			}

			// Several indices go to the array form. A single index maps one argument, and a
			// missing, null or out-of-range argument removes the token instead.
			if (arguments != null && argumentIndices.length > 1) {
				CharSequence map = mapper.map(argumentIndices, arguments);
				stringBuilder.setLength(0);
				stringBuilder.append(workingString);
				stringBuilder.replace(mapperExpression, map);
				workingString = stringBuilder;
			} else {
				int arg = argumentIndices[0];
				if (arguments != null && arg < arguments.length && arguments[arg] != null) {
					CharSequence map = mapper.map(arguments[arg]);

					stringBuilder.setLength(0);
					stringBuilder.append(workingString);
					stringBuilder.replace(mapperExpression, map);
				} else {
					stringBuilder.setLength(0);
					stringBuilder.append(workingString);
					stringBuilder.replace(mapperExpression, "");
				}
			}
		}

		return workingString;
	}

	/**
	 * Rewrites text into quoted escapes. Each apostrophe is doubled, and a run of n open braces
	 * becomes n/2 braces wrapped in apostrophes, plus one bare brace when n is odd, so "{{{"
	 * becomes "'{'{". The original string is returned when no apostrophe and no brace pair was
	 * seen.
	 */
	private CharSequence replaceEscapeChars(String string) {
		com.badlogic.gdx.utils.StringBuilder sb = null;
		sb = threadLocalPool.get().obtain();
		sb.setLength(0);

		boolean quoted = false;

		CharSequence result = string;

		int len = string.length();

		for (int i = 0; i < len; i++) {
			char ch = string.charAt(i);

			if (ch == '\'') {
				sb.append("''");
				quoted = true;
			} else if (ch == '{') {
				int braceStart = i;
				// Count the consecutive open braces
				while (i + 1 < len && string.charAt(i + 1) == '{') {
					i++;
				}

				int braceCount = i - braceStart + 1;
				int quotesToAdd = braceCount / 2;
				if (quotesToAdd > 0) {
					sb.append('\'');

					// Append the paired open braces
					do {
						sb.append('{');
					} while (--quotesToAdd > 0);

					sb.append('\'');
					quoted = true;
				}

				// Append the last brace if it's odd
				if (braceCount % 2 != 0) {
					sb.append('{');
				}
			} else {
				sb.append(ch);
			}
		}

		threadLocalPool.get().free(sb);

		if (quoted) {
			result = sb;
		}

		return result;
	}

	public String simpleFormat(String pattern, Object... args) {
		com.badlogic.gdx.utils.StringBuilder resultBuilder = threadLocalPool.get().obtain();
		resultBuilder.setLength(0);

		int patternLength = pattern.length();
		int argIndex = -1;
		int argumentPosition = -1;
		int i = 0;
		boolean hasPlaceholders = false;

		while (i < patternLength) {
			char c = pattern.charAt(i);
			if (argIndex < 0) { // Outside of any '{}'
				if (c == '{') {
					if (i + 1 < patternLength && pattern.charAt(i + 1) == '{') {
						// Handling escaped '{' for input '{{'
						resultBuilder.append(c);
						i++; // Skip the next character
					} else {
						argIndex = 0;
						argumentPosition = i;
					}
					// Also set for "{{", so any open brace makes the method return the built
					// string rather than the pattern.
					hasPlaceholders = true;
				} else {
					resultBuilder.append(c);
				}
			} else {
				if (c == '}') {
					String argumentMapping = pattern.substring(argumentPosition + 1, i);

					ObjectStringMapper mapper = null;
					int[] allIndices = null;
					// Example: "{price:0,2}" gives the tag price, indices [0, 2] and argIndex 0.
					// If an index fails to parse, mapper stays null and args[0] is printed
					// plainly; an unknown tag also falls back to the plain text of the first
					// index.
					if (argumentMapping.contains(":")) {
						try {
							String[] split = argumentMapping.split(":");
							String mapperTag = split[0];
							String[] numericArguments = split[1].split(",");
							int[] numericInts = new int[numericArguments.length];
							for (int j = 0; j < numericArguments.length; j++) {
								numericInts[j] = Integer.parseInt(numericArguments[j]);
							}

							allIndices = numericInts;
							argIndex = numericInts[0];

							mapper = stringMappers.get(mapperTag);
							if (mapper == null) {
								logger.error("No mapper found for mapper: " + mapperTag);
							}

						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

					} else {
						// It's a simple numeric argument
						for (int j = Math.min(argumentPosition + 1, i - 1); j < i; j++) {
							char lastChar = pattern.charAt(j);
							if (lastChar >= '0' && lastChar <= '9') {
								argIndex = argIndex * 10 + (lastChar - '0');
							} else {
								throw new IllegalArgumentException("Unexpected '" + lastChar + "' while parsing argument index");
							}
						}
					}

					// Null or empty args and a null argument all print INVALID_I18NTAG; an index
					// past the end of args throws ArrayIndexOutOfBoundsException.
					if (args == null || args.length == 0) {
						resultBuilder.append("INVALID_I18NTAG");
					} else if (args[argIndex] == null) {
						resultBuilder.append("INVALID_I18NTAG");
					} else if (mapper == null) {
						resultBuilder.append(args[argIndex].toString());
					} else {
						if (allIndices != null && allIndices.length > 1) {
							CharSequence map = mapper.map(allIndices, args);
							resultBuilder.append(map);
						} else {
							CharSequence map = mapper.map(args[argIndex]);
							resultBuilder.append(map);
						}
					}

					// Reset for the next argument
					argIndex = -1;
					argumentPosition = -1;
				}
			}
			i++;
		}

		// A pattern such as "a {0" ends while still inside a placeholder and is rejected.
		if (argIndex >= 0) { // If still inside '{}' at the end of the string
			throw new IllegalArgumentException("Unmatched braces in the pattern.");
		}

		threadLocalPool.get().free(resultBuilder); // Recycle the StringBuilder
		// If no braces were present at all, return the original pattern for efficiency
		return hasPlaceholders ? resultBuilder.toString() : pattern;
	}


	public static void dispose () {
		stringMappers.clear();
	}
}
