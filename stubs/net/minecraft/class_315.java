package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for Minecraft 1.21.4's GameOptions: only the enabled pack list, kept in options.txt as a
 * line `resourcePacks:` followed by a JSON array.
 */
public class class_315 {
    private static final Logger LOGGER = LoggerFactory.getLogger("GameOptions");
    private static final String PACKS_KEY = "resourcePacks:";

    public List<String> field_1887 = new ArrayList<>();
    private final File optionsFile;

    public class_315(File optionsFile) {
        this.optionsFile = optionsFile;
        try {
            for (String line : optionsFile.exists() ? Files.readAllLines(optionsFile.toPath(), StandardCharsets.UTF_8) : List.<String>of()) {
                if (line.startsWith(PACKS_KEY)) {
                    for (JsonElement id : JsonParser.parseString(line.substring(PACKS_KEY.length())).getAsJsonArray()) {
                        field_1887.add(id.getAsString());
                    }
                }
            }
        } catch (Exception exception) {
            LOGGER.warn("Failed to read {}", optionsFile, exception);
        }
    }

    public void method_1627(class_3283 manager) {
        manager.method_14447(field_1887);
    }

    /** Takes the manager's enabled list, saves the options and reloads resources (here: logs it). */
    public void method_49598(class_3283 manager) {
        // Copies every enabled id, whereas Minecraft leaves pinned packs out of this list and also
        // records incompatible ones.
        field_1887 = new ArrayList<>(manager.method_29210());
        try {
            List<String> lines = new ArrayList<>(optionsFile.exists() ? Files.readAllLines(optionsFile.toPath(), StandardCharsets.UTF_8) : List.of());
            lines.removeIf(line -> line.startsWith(PACKS_KEY));
            lines.add(PACKS_KEY + new Gson().toJson(field_1887));
            Files.write(optionsFile.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException exception) {
            LOGGER.warn("Failed to save {}", optionsFile, exception);
        }
        LOGGER.info("Reloading resources: {}", field_1887);
    }
}
