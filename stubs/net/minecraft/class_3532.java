package net.minecraft;

/** Stand-in for Minecraft 1.21.4's MathHelper: the clamp, floor and lerp that the mod calls. */
public final class class_3532 {
    private class_3532() {
    }

    public static int method_15340(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static int method_15375(float value) {
        return (int) Math.floor(value);
    }

    public static int method_48781(float delta, int start, int end) {
        return start + method_15375(delta * (end - start));
    }
}
