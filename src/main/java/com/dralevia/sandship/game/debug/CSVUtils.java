/*
 * Writes one CSV line to a Writer: values joined by a separator, each optionally wrapped in a
 * quote character, with embedded double quotes doubled and a newline at the end. The two shorter
 * overloads pass a space as the quote, which means no wrapping.
 */
package com.dralevia.sandship.game.debug;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class CSVUtils {
    private static final char DEFAULT_SEPARATOR = ',';

    public static void writeLine(Writer w, List<String> values) throws IOException
    {
        writeLine(w, values, DEFAULT_SEPARATOR, ' ');
    }

    public static void writeLine(Writer w, List<String> values, char separators) throws IOException
    {
        writeLine(w, values, separators, ' ');
    }

    // escapes embedded quotes by doubling them
    private static String followCVSFormat(String value){
        return value.contains("\"") ? value.replace("\"", "\"\"") : value;
    }

    public static void writeLine(Writer w, List<String> values, char separators, char customQuote) throws IOException
    {
        boolean first = true;
        // A space acts as "use the default", so a space separator becomes a comma.
        if(separators == ' ')
        {
            separators = DEFAULT_SEPARATOR;
        }
        StringBuilder sb = new StringBuilder();
        for(String value : values)
        {
            if(!first)
            {
                sb.append(separators);
            }
            // A space quote means no wrapping; with '"', values a and b"c are written as
            // "a","b""c" and a newline.
            if(customQuote == ' ')
            {
                sb.append(followCVSFormat(value));
            }
            else
            {
                sb.append(customQuote).append(followCVSFormat(value)).append(customQuote);
            }
            first = false;
        }
        sb.append("\n");
        w.append(sb.toString());
    }
}
