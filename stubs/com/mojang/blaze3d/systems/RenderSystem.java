package com.mojang.blaze3d.systems;

/** Stand-in for Minecraft 1.21.4's RenderSystem: the stand-in renderer keeps no shader state. */
public final class RenderSystem {
    private RenderSystem() {
    }

    /**
     * Does nothing here; the game's version sets the shader colour.
     */
    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }
}
