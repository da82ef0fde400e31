package net.minecraft;

/** Stand-in for Minecraft 1.21.4's OrderedText: one wrapped line of plain text. */
public record class_5481(String string) {
}
