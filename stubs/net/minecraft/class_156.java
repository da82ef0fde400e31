package net.minecraft;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for Minecraft 1.21.4's Util: the operating system hands a folder to xdg-open, where it exists. */
public final class class_156 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Util");

    private class_156() {
    }

    public static class_158 method_668() {
        // Always Linux here, whatever the host system.
        return class_158.LINUX;
    }

    public enum class_158 {
        LINUX;

        /** The last file handed to the opener, for the tests to read. */
        public File lastOpened;

        public void method_672(File file) {
            LOGGER.info("Opening {}", file);
            lastOpened = file;
            try {
                new ProcessBuilder("xdg-open", file.getAbsolutePath()).inheritIO().start();
            } catch (IOException exception) {
                LOGGER.warn("Could not open {}: {}", file, exception.toString());
            }
        }
    }
}
