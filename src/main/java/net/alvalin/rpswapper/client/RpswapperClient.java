/*
 * Registers one key binding at client start and, at the end of every client tick, opens the
 * resource pack screen once for each press counted since the previous tick.
 */
package net.alvalin.rpswapper.client;

import net.alvalin.rpswapper.client.screen.RpsResourceMenuScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;

import org.lwjgl.glfw.GLFW;

/**
 * Registers the key binding that opens the resource pack screen over whatever screen is open.
 */
@Environment(EnvType.CLIENT)
public class RpswapperClient implements ClientModInitializer {
    private class_304 openMenuKey;

    @Override
    public void onInitializeClient() {
        this.openMenuKey = KeyBindingHelper.registerKeyBinding(new class_304("key.rpswapper.open", GLFW.GLFW_KEY_R, "category.rpswapper"));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Each true result uses up one counted press, so two presses in one tick open two
            // screens, the second with the first as its parent.
            while (this.openMenuKey.method_1436()) {
                client.method_1507(new RpsResourceMenuScreen(client.field_1755));
            }
        });
    }
}
