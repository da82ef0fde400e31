package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft 1.21.4's TextureManager: the registered textures by id. */
public class class_1060 {
    public final Map<class_2960, class_1043> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1043 texture) {
        textures.put(id, texture);
    }

    /**
     * Removes without closing the texture, unlike the game.
     */
    public void method_4615(class_2960 id) {
        textures.remove(id);
    }
}
