package net.minecraft;

/** Stand-in for Minecraft 1.21.4's RenderLayer: names the texture that a GUI draw uses. */
public record class_1921(class_2960 texture) {
    public static class_1921 method_62277(class_2960 texture) {
        return new class_1921(texture);
    }
}
