/*
 * Builds one Gson instance from a GsonFire builder and serializes and deserializes objects through
 * it, using custom adapters for four date and time types. Each adapter writes a null value as JSON
 * null and reads JSON null back as null. Any other token is read as a string and parsed, so dates
 * travel as text in both directions. deserialize can read in lenient or strict mode. When parsing
 * fails and String was requested, it returns the raw body.
 */
package com.brivino;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.gsonfire.GsonFireBuilder;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class JSON {
    private Gson gson;
    private boolean isLenientOnJson = false;
    private DateTypeAdapter dateTypeAdapter = new DateTypeAdapter();
    private SqlDateTypeAdapter sqlDateTypeAdapter = new SqlDateTypeAdapter();
    private OffsetDateTimeTypeAdapter offsetDateTimeTypeAdapter = new OffsetDateTimeTypeAdapter();
    private LocalDateTypeAdapter localDateTypeAdapter = new LocalDateTypeAdapter();

    public JSON() {
        // The adapters are registered before create(), so the built Gson uses them for these four
        // types. That Gson is then shared by serialize and deserialize.
        gson = createGson()
            .registerTypeAdapter(Date.class, dateTypeAdapter)
            .registerTypeAdapter(java.sql.Date.class, sqlDateTypeAdapter)
            .registerTypeAdapter(OffsetDateTime.class, offsetDateTimeTypeAdapter)
            .registerTypeAdapter(LocalDate.class, localDateTypeAdapter)
            .create();
    }

    /**
     * Gson TypeAdapter for java.util.Date type
     * If the dateFormat is null, ISO8601Utils will be used.
     */
    public static class DateTypeAdapter extends TypeAdapter<Date> {
        private DateFormat dateFormat;

        public DateTypeAdapter() {
        }

        @Override
        public void write(JsonWriter out, Date date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                String value;
                if (dateFormat != null) {
                    value = dateFormat.format(date);
                } else {
                    // ISO8601Utils.format with true writes UTC with milliseconds and a trailing Z.
                    value = ISO8601Utils.format(date, true);
                }
                out.value(value);
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            try {
                // peek does not consume the token, so a NULL token must be taken with nextNull.
                // Otherwise the reader would stay on it.
                switch (in.peek()) {
                    case NULL:
                        in.nextNull();
                        return null;
                    default:
                        // nextString also returns a JSON number as text, so a numeric timestamp
                        // reaches the parser as digits.
                        String date = in.nextString();
                        try {
                            if (dateFormat != null) {
                                return dateFormat.parse(date);
                            }
                            // ISO8601Utils.parse accepts a date alone or a date-time with an
                            // offset. It throws ParseException on malformed text, which is
                            // rethrown as JsonParseException.
                            return ISO8601Utils.parse(date, new ParsePosition(0));
                        } catch (ParseException e) {
                            throw new JsonParseException(e);
                        }
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException raised while reading or parsing is also turned into
                // JsonParseException, so callers handle a single exception type.
                throw new JsonParseException(e);
            }
        }
    }

    /**
     * Gson TypeAdapter for java.sql.Date type
     * If the dateFormat is null, ISO8601Utils will be used for parsing.
     */
    public static class SqlDateTypeAdapter extends TypeAdapter<java.sql.Date> {
        private DateFormat dateFormat;

        public SqlDateTypeAdapter() {
        }

        @Override
        public void write(JsonWriter out, java.sql.Date date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                String value;
                if (dateFormat != null) {
                    value = dateFormat.format(date);
                } else {
                    // java.sql.Date.toString gives yyyy-mm-dd with no time. ISO8601Utils in read
                    // accepts that form, so written values read back.
                    value = date.toString();
                }
                out.value(value);
            }
        }

        @Override
        public java.sql.Date read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    try {
                        if (dateFormat != null) {
                            return new java.sql.Date(dateFormat.parse(date).getTime());
                        }
                        // The parsed java.util.Date is converted through its epoch milliseconds,
                        // so any time of day in the text stays inside the value.
                        return new java.sql.Date(ISO8601Utils.parse(date, new ParsePosition(0)).getTime());
                    } catch (ParseException e) {
                        throw new JsonParseException(e);
                    }
            }
        }
    }

    /**
     * Gson TypeAdapter for ThreeTen OffsetDateTime type
     */
    public static class OffsetDateTimeTypeAdapter extends TypeAdapter<OffsetDateTime> {

        private DateTimeFormatter formatter;

        public OffsetDateTimeTypeAdapter() {
            // Without an explicit formatter, values are written and read as ISO_OFFSET_DATE_TIME,
            // which includes an offset such as +01:00 or Z.
            this(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        }

        public OffsetDateTimeTypeAdapter(DateTimeFormatter formatter) {
            this.formatter = formatter;
        }

        @Override
        public void write(JsonWriter out, OffsetDateTime date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                String value = formatter.format(date);
                out.value(value);
            }
        }

        @Override
        public OffsetDateTime read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    // ISO_OFFSET_DATE_TIME does not take an offset without a colon. So the exact
                    // suffix +0000 is rewritten: 10:15:30+0000 becomes 10:15:30Z. Other colon-less
                    // offsets reach the parser unchanged.
                    if (date.endsWith("+0000")) {
                        date = date.substring(0, date.length()-5) + "Z";
                    }
                    // Bad input throws DateTimeParseException, a runtime exception that is not
                    // wrapped in JsonParseException.
                    return OffsetDateTime.parse(date, formatter);
            }
        }
    }

    /**
     * Gson TypeAdapter for ThreeTen LocalDate type
     */
    public class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {

        private DateTimeFormatter formatter;

        public LocalDateTypeAdapter() {
            // The default ISO_LOCAL_DATE writes and reads yyyy-MM-dd with no time or offset.
            this(DateTimeFormatter.ISO_LOCAL_DATE);
        }

        public LocalDateTypeAdapter(DateTimeFormatter formatter) {
            this.formatter = formatter;
        }

        @Override
        public void write(JsonWriter out, LocalDate date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                String value = formatter.format(date);
                out.value(value);
            }
        }

        @Override
        public LocalDate read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    return LocalDate.parse(date, formatter);
            }
        }
    }

    /**
     * Create a new instance of GsonBuilder.
     *
     * @return a new GsonBuilder instance
     */
    public static GsonBuilder createGson() {
        // Static, so other code can start from the same GsonFire-based builder and register its
        // own adapters.
        return new GsonFireBuilder().createGsonBuilder();
    }

    public String serialize(Object obj) {
        return gson.toJson(obj);
    }

    @SuppressWarnings("unchecked")
    public <T> T deserialize(String body, Type returnType) {
        try {
            // A lenient reader accepts relaxed JSON such as unquoted names or single-quoted
            // strings, which strict parsing rejects.
            if (isLenientOnJson) {
                JsonReader jsonReader = new JsonReader(new StringReader(body));
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, returnType);
            } else {
                return gson.fromJson(body, returnType);
            }
        } catch (JsonParseException e) {
            // Fallback processing when failed to parse JSON form response body:
            // return the response body string directly for the String return type;
            if (returnType.equals(String.class)) {
                // The unchecked cast holds because this branch runs only when String was
                // requested. For any other type the parse error propagates.
                return (T) body;
            } else {
                throw (e);
            }
        }
    }
}
