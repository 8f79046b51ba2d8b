/*
 * Stand-in for the JSON library's builder that the health model names d.b.c.g_2: b() builds the
 * parser, whose i(json, type) fills an object of that type from JSON. Hands on to
 * com.google.code.gson.
 */
package d.b.c;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

public class g_2 {
    private final GsonBuilder builder = new GsonBuilder();

    public Parser b() {
        return new Parser(builder.create());
    }

    /** The built parser. */
    public static final class Parser {
        private final Gson gson;

        Parser(Gson gson) {
            this.gson = gson;
        }

        /** The object the JSON describes; null for null JSON; t when the text is not that JSON. */
        public <T> T i(String json, Class<T> type) {
            try {
                return gson.fromJson(json, type);
            } catch (JsonParseException e) {
                throw new t(e);
            }
        }
    }
}
