package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for Minecraft 1.21.4's ResourcePackManager: the profiles are the built-in `vanilla`,
 * always enabled, and `file/<name>` for each folder with pack.mcmeta and each .zip file of the
 * resource pack folder. The enabled ids keep their order.
 */
public class class_3283 {
    private static final Logger LOGGER = LoggerFactory.getLogger("ResourcePackManager");
    private static final String VANILLA = "vanilla";

    private final Path directory;
    private final Set<String> profiles = new LinkedHashSet<>();
    private final Set<String> enabled = new LinkedHashSet<>(List.of(VANILLA));

    public class_3283(Path directory) {
        this.directory = directory;
    }

    public void method_14445() {
        profiles.clear();
        profiles.add(VANILLA);
        if (Files.isDirectory(directory)) {
            try (Stream<Path> listing = Files.list(directory)) {
                // Any .zip is listed and pack.mcmeta is never read; Minecraft skips a pack whose
                // metadata it cannot read.
                listing.filter(path -> Files.isRegularFile(path.resolve("pack.mcmeta")) || (Files.isRegularFile(path) && path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".zip")))
                    .map(path -> "file/" + path.getFileName())
                    .sorted()
                    .forEach(profiles::add);
            } catch (IOException exception) {
                LOGGER.warn("Failed to scan {}", directory, exception);
            }
        }
        enabled.retainAll(profiles);
    }

    public boolean method_29207(String id) {
        return profiles.contains(id);
    }

    public Collection<String> method_29210() {
        return List.copyOf(enabled);
    }

    /** Enables the given ids that exist, in their order, after vanilla. */
    public void method_14447(Collection<String> ids) {
        enabled.clear();
        enabled.add(VANILLA);
        ids.stream().filter(profiles::contains).forEach(enabled::add);
    }

    public boolean method_49427(String id) {
        return profiles.contains(id) && enabled.add(id);
    }

    public boolean method_49428(String id) {
        return !VANILLA.equals(id) && enabled.remove(id);
    }
}
