package net.minecraft;

import java.io.File;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Stand-in for Minecraft 1.21.4's MinecraftClient: the run directory, its options, pack manager and
 * textures, and the open screen at the window's GUI size.
 */
public class class_310 {
    public final File field_1697;
    public final class_315 field_1690;
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    public int guiWidth = 854;
    public int guiHeight = 480;

    private final class_3283 resourcePackManager;
    private final class_1060 textureManager = new class_1060();

    public class_310(File runDirectory) {
        this.field_1697 = runDirectory;
        this.field_1690 = new class_315(new File(runDirectory, "options.txt"));
        this.resourcePackManager = new class_3283(new File(runDirectory, "resourcepacks").toPath());
        this.resourcePackManager.method_14445();
        this.field_1690.method_1627(this.resourcePackManager);
    }

    public class_3283 method_1520() {
        return resourcePackManager;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        field_1755 = screen;
        // Null stays null here; with no world loaded, the game opens the title screen.
        if (screen != null) {
            screen.method_25423(this, guiWidth, guiHeight);
        }
    }

    /** One client tick: the END_CLIENT_TICK listeners, then the open screen's tick. */
    public void method_1574() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (field_1755 != null) {
            field_1755.method_25393();
        }
    }
}
