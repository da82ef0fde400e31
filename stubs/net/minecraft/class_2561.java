package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft 1.21.4's Text: plain text. Translatable text is resolved when it is made,
 * from assets/&lt;mod id&gt;/lang/en_us.json of each fabric.mod.json on the classpath; a missing key
 * shows as the key.
 */
public class class_2561 {
    private static Map<String, String> translations;

    private final String string;

    private class_2561(String string) {
        this.string = string;
    }

    public static class_2561 method_30163(String string) {
        return new class_2561(string);
    }

    public static class_2561 method_43469(String key, Object... args) {
        // The key is looked up and formatted once, at creation, with String.format; Minecraft's
        // translatable text keeps the key and arguments and resolves them when the text is read.
        return new class_2561(String.format(translations().getOrDefault(key, key), args));
    }

    public String method_10851() {
        return string;
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            translations = new HashMap<>();
            ClassLoader loader = class_2561.class.getClassLoader();
            try {
                for (URL modJson : Collections.list(loader.getResources("fabric.mod.json"))) {
                    String modId = read(modJson).getAsJsonObject().get("id").getAsString();
                    URL lang = loader.getResource("assets/" + modId + "/lang/en_us.json");
                    if (lang != null) {
                        read(lang).getAsJsonObject().entrySet().forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return translations;
    }

    private static JsonElement read(URL url) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
