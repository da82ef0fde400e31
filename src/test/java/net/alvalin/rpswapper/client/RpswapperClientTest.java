/*
 * Checks the route from a key press to the screen and back. Client mod start-up registers the R
 * binding, and a counted press opens the screen on the next tick. Done, with no parent, then
 * leaves no screen open.
 */
package net.alvalin.rpswapper.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import net.alvalin.rpswapper.client.screen.RpsResourceMenuScreen;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class RpswapperClientTest {
    @TempDir
    Path runDirectory;

    @Test
    void keyOpensTheScreenAndDoneGoesBack() throws Exception {
        class_310 client = new class_310(runDirectory.toFile());
        Main.initializeClientMods();

        class_304.onKeyPressed(GLFW.GLFW_KEY_R);
        client.method_1574();
        assertInstanceOf(RpsResourceMenuScreen.class, client.field_1755);

        TestGame.click(client, "Done");
        assertNull(client.field_1755);
    }
}
