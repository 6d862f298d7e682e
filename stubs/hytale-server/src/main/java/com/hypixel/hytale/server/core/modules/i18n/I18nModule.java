// Stand-in for the Hytale server API (not the real server): translations read from .lang files.
package com.hypixel.hytale.server.core.modules.i18n;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class I18nModule {
    private static final I18nModule INSTANCE = new I18nModule();

    /** lang -> full key -> text */
    private final Map<String, Map<String, String>> langs = new ConcurrentHashMap<>();

    public static I18nModule get() { return INSTANCE; }

    /** Null when the key is unknown. */
    public String getMessage(String lang, String key) {
        Map<String, String> map = langs.get(lang);
        return map != null && key != null ? map.get(key) : null;
    }

    /** Each {@code key = value} line of {@code <file>.lang} is stored as {@code <file>.key}. */
    public void loadLang(String lang, String fileName, String text) {
        int dot = fileName.lastIndexOf('.');
        String prefix = (dot > 0 ? fileName.substring(0, dot) : fileName) + ".";
        Map<String, String> map = langs.computeIfAbsent(lang, l -> new ConcurrentHashMap<>());
        for (String line : text.split("\r?\n")) {
            String t = line.trim();
            int eq = t.indexOf('=');
            if (t.isEmpty() || t.startsWith("#") || eq <= 0) {
                continue;
            }
            map.put(prefix + t.substring(0, eq).trim(), t.substring(eq + 1).trim().replace("\\n", "\n"));
        }
    }

    public void clear() {
        langs.clear();
    }
}
