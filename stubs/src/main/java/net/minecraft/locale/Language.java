// Stand-in for Minecraft's Language: the en_us translations read from the loaded mods' lang files.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Map<String, String> EN_US = new HashMap<>();

    private Language() {}

    public static String getOrDefault(String key) {
        return EN_US.getOrDefault(key, key);
    }

    /** Adds the "key": "value" pairs of a flat lang json file. */
    public static void load(String json) {
        // Escapes stay as written; the game's parser unescapes them.
        var m = java.util.regex.Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        while (m.find()) EN_US.put(m.group(1), m.group(2));
    }
}
