package net.minecraft;

/** Stand-in for Minecraft 1.21.4's Identifier: a namespace and a path, equal when both are. */
public record class_2960(String namespace, String path) {
    public static class_2960 method_60655(String namespace, String path) {
        // No character check here, unlike the game, which throws on invalid characters.
        return new class_2960(namespace, path);
    }
}
