/*
 * Checks the background gradient settings reached through the S button. Chosen colours are
 * previewed and outlined before Apply. Apply saves them as hex strings to config/rpswapper_ui.json
 * and draws them behind the main panels, while Back drops them. A short window pages the colour
 * list. Each test opens the screen on a fresh client over a temporary run directory, so saved
 * settings reach a later screen only through that file.
 */
package net.alvalin.rpswapper.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;

import net.alvalin.rpswapper.client.screen.RpsResourceMenuScreen;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The gradient settings, the saved settings and leaving the screen. */
class GradientSettingsTest {
    private static final int DEFAULT_START = 0xFF1FA93E;
    private static final int DARK_RED = 0xFF8E2424;
    private static final int BLUE = 0xFF3B7DE0;
    /** The panel colours of the GREEN (default) and BLUE themes. */
    private static final int GREEN_PANEL = 0xFF1FA93E;
    private static final int BLUE_PANEL = 0xFF2F67D1;

    @TempDir
    Path runDirectory;
    private class_310 client;

    @Test
    void chosenColoursArePreviewedOutlinedThenAppliedBehindTheMainPanelsAndSaved() throws IOException {
        open(null);
        TestGame.click(client, "S");
        assertTrue(TestGame.render(client).contains("Background Gradient"));

        TestGame.click(client, "Dark Red");
        TestGame.click(client, "End");
        TestGame.click(client, "Blue");
        BufferedImage image = pixels();
        // Column 0 and column 853 are the first and last of the 854-pixel-wide window, where a
        // left-to-right gradient shows its start and end colours unmixed.
        assertEquals(DARK_RED, image.getRGB(0, 470), "the background previews the start colour");
        assertEquals(BLUE, image.getRGB(853, 470), "and the end colour");
        class_339 blue = TestGame.widget(client, "Blue");
        // Reads the top-left corner of the Blue swatch, which the outline covers once Blue is the
        // chosen end colour.
        assertEquals(0xFFFFFF00, image.getRGB(blue.method_46426(), blue.method_46427()), "the chosen colour is outlined");

        TestGame.click(client, "Apply");
        assertInstanceOf(RpsResourceMenuScreen.class, client.field_1755);
        String saved = Files.readString(runDirectory.resolve("config/rpswapper_ui.json"));
        // Both colours are written as upper-case hex with a leading #.
        assertTrue(saved.contains("\"#8E2424\"") && saved.contains("\"#3B7DE0\""), saved);
        image = pixels();
        // On the main screen the outer columns at row 240 lie outside the panels, so they show the
        // gradient.
        assertEquals(DARK_RED, image.getRGB(0, 240), "the main screen shows the gradient outside its panels");
        assertEquals(BLUE, image.getRGB(853, 240));
    }

    @Test
    void backDiscardsTheChosenColours() {
        open(null);
        TestGame.click(client, "S");
        TestGame.click(client, "Dark Red");
        TestGame.click(client, "Back");
        // Back returns without applying, so the main screen keeps the default start colour.
        assertEquals(DEFAULT_START, pixels().getRGB(0, 240));
    }

    @Test
    void shortWindowPagesThroughTheColours() {
        client = new class_310(runDirectory.toFile());
        // A 200-pixel-high window leaves room for fewer swatches, so the colours split into three
        // pages.
        client.guiHeight = 200;
        client.method_1507(new RpsResourceMenuScreen(null));
        TestGame.click(client, "S");
        assertTrue(TestGame.render(client).contains("1 / 3"));

        TestGame.click(client, ">");
        List<String> shown = TestGame.render(client);
        assertTrue(shown.contains("2 / 3") && shown.contains("Dark Blue") && !shown.contains("Dark Brown"), shown::toString);
        // A downward wheel step (vertical amount -1) moves one page forward; the second step,
        // taken on the last page, keeps it at 3 / 3.
        client.field_1755.method_25401(0, 0, 0, -1);
        client.field_1755.method_25401(0, 0, 0, -1);
        assertTrue(TestGame.render(client).contains("3 / 3"));
    }

    @Test
    void savedSettingsAreReadAndBadValuesKeepTheirDefaults() throws IOException {
        Path config = Files.createDirectories(runDirectory.resolve("config")).resolve("rpswapper_ui.json");
        // The theme name has a capital letter and the end colour has no #, and both are still
        // accepted.
        Files.writeString(config, "{\"theme\":\"Blue\",\"gradient_start\":\"#8E2424\",\"gradient_end\":\"3B7DE0\"}");
        open(null);
        BufferedImage image = pixels();
        // Point (100, 300) lies on a main panel, so it shows the theme's panel colour.
        assertEquals(BLUE_PANEL, image.getRGB(100, 300));
        assertEquals(DARK_RED, image.getRGB(0, 240));
        assertEquals(BLUE, image.getRGB(853, 240));

        // Each bad value falls back to its own default alone: the valid end colour still applies.
        Files.writeString(config, "{\"theme\":\"nope\",\"gradient_start\":\"#zz0000\",\"gradient_end\":\"#3B7DE0\"}");
        open(null);
        image = pixels();
        assertEquals(GREEN_PANEL, image.getRGB(100, 300));
        assertEquals(DEFAULT_START, image.getRGB(0, 240));
        assertEquals(BLUE, image.getRGB(853, 240));

        // A JSON array instead of an object leaves the start colour at its default.
        Files.writeString(config, "[\"#3B7DE0\"]");
        open(null);
        assertEquals(DEFAULT_START, pixels().getRGB(0, 240));
    }

    @Test
    void escapeSavesFreesTheIconsAndGoesBack() throws IOException {
        Path pack = Files.createDirectories(runDirectory.resolve("resourcepacks/icon"));
        Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\":{\"description\":\"d\"}}");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", pack.resolve("pack.png").toFile());
        class_437 parent = new class_437(class_2561.method_30163("parent")) { };
        open(parent);
        // The single pack's icon is the one registered texture.
        assertEquals(1, client.method_1531().textures.size());

        client.field_1755.method_25404(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertSame(parent, client.field_1755);
        assertTrue(client.method_1531().textures.isEmpty());
        // Escape writes the settings even with nothing changed, and the default theme is saved as
        // "green" in lower case.
        assertTrue(Files.readString(runDirectory.resolve("config/rpswapper_ui.json")).contains("\"theme\": \"green\""));
    }

    private void open(class_437 parent) {
        client = new class_310(runDirectory.toFile());
        client.method_1507(new RpsResourceMenuScreen(parent));
    }

    private BufferedImage pixels() {
        // Sized to the client's GUI size, 854x480 unless a test changes it.
        BufferedImage image = new BufferedImage(client.guiWidth, client.guiHeight, BufferedImage.TYPE_INT_ARGB);
        TestGame.render(client, image);
        return image;
    }
}
