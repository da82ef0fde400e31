/*
 * Exercises the screen's work on packs. It covers listing and sorting the resourcepacks folder,
 * and reading pack.mcmeta descriptions and pack.png icons from folders and zips. It also covers
 * selection and the detail panel, search, paging, and enabling and disabling through the game's
 * pack list and options.txt. Opening the folder and picking up new packs on a tick are tested too.
 * Helpers write folder and zip packs with a generated pack.mcmeta and find grid cells by index, so
 * the tests click and read drawn text rather than the screen's fields.
 */
package net.alvalin.rpswapper.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

import net.alvalin.rpswapper.client.screen.RpsResourceMenuScreen;
import net.minecraft.class_156;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The pack jobs of the screen, on packs written into a temporary run directory. */
class PackJobsTest {
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    @TempDir
    Path runDirectory;
    private Path packs;
    private class_310 client;

    @BeforeEach
    void createPackFolder() throws IOException {
        // Every test starts from an empty resourcepacks folder under its own temporary run
        // directory.
        packs = Files.createDirectories(runDirectory.resolve("resourcepacks"));
    }

    @Test
    void listShowsPacksSortedWithNamesIconsAndDescriptions() throws IOException {
        folderPack("beta", "\"Second\"");
        // A zip with an upper-case .ZIP extension is still read as a pack and is listed as
        // "Alpha", without the extension.
        zipPack("Alpha.ZIP", "{\"text\":\"First\"}", icon(16));
        folderPack("aaa-broken", null);
        // Overwrites the valid pack.mcmeta with broken JSON; this pack would sort first, so its
        // absence shows it is skipped rather than listed.
        Files.writeString(packs.resolve("aaa-broken/pack.mcmeta"), "{ not json");
        // A folder with no pack.mcmeta and a plain file beside it are not packs either.
        Files.createDirectories(packs.resolve("no-meta"));
        Files.writeString(packs.resolve("notes.txt"), "not a pack");

        List<String> shown = TestGame.render(open());
        assertTrue(shown.indexOf("Alpha") < shown.indexOf("beta") && shown.indexOf("Alpha") >= 0, shown::toString);
        // beta has no pack.png, so it shows "No icon"; the two packs fit one page, giving "1 / 1".
        assertTrue(shown.contains("First") && shown.contains("No icon") && shown.contains("1 / 1"), shown::toString);
        assertFalse(shown.contains("aaa-broken") || shown.contains("no-meta") || shown.contains("notes.txt"), shown::toString);
        // Only the zip pack carries an icon, so exactly one texture is registered.
        assertEquals(1, client.method_1531().textures.size());
    }

    @Test
    void emptyFolderShowsTheHint() {
        List<String> shown = TestGame.render(open());
        // With no packs the list shows the hint and the detail panel asks for a selection.
        assertTrue(shown.contains("No resource packs found") && shown.contains("Select a pack"), shown::toString);
    }

    @Test
    void descriptionFormsAreShownAsText() throws IOException {
        folderPack("a", "\"plain\"");
        folderPack("b", "{\"text\":\"from text\",\"translate\":\"ignored\"}");
        folderPack("c", "{\"translate\":\"pack.key\"}");
        folderPack("d", "[\"x\",\"y\"]");
        folderPack("e", null);
        open();
        // Packs a to e sort into grid cells 0 to 4. A plain string is shown as is, and text wins
        // over translate. A lone translate key is shown as the key itself. An array is shown as
        // its JSON source, and a missing description gives the fallback.
        String[] expected = {"plain", "from text", "pack.key", "[\"x\",\"y\"]", "No description"};
        for (int i = 0; i < expected.length; i++) {
            // Cell 4, the fifth pack, starts the second row: cellX(4) is 398 and cellY(4) is 166.
            TestGame.clickAt(client, cellX(i), cellY(i));
            assertTrue(TestGame.render(client).contains(expected[i]), expected[i]);
        }
    }

    @Test
    void clickSelectsAPackAndThePanelShowsItsIconStatusAndWrappedDescription() throws IOException {
        folderPack("one", "\"First\"");
        String description = "A second pack whose description is long enough to wrap over several lines";
        folderPack("two", "\"" + description + "\"");
        BufferedImage icon = icon(16);
        icon.setRGB(15, 15, BLUE);
        ImageIO.write(icon, "png", packs.resolve("two/pack.png").toFile());
        open();

        // Cell 1 holds "two", since "one" sorts first; clickAt is true when the screen takes the
        // click.
        assertTrue(TestGame.clickAt(client, cellX(1), cellY(1)));
        BufferedImage image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        List<String> shown = TestGame.render(client, image);
        assertTrue(shown.contains("Disabled"), shown::toString);
        // The drawn strings come in drawing order, so the three after the status are the wrapped
        // description lines.
        List<String> lines = shown.subList(shown.indexOf("Disabled") + 1, shown.indexOf("Disabled") + 4);
        assertEquals(description, String.join(" ", lines));
        // At 6 pixels a character, each wrapped line fits a 170-pixel width.
        assertTrue(lines.stream().allMatch(line -> line.length() * 6 <= 170), lines::toString);
        // A 16x16 icon in the 124-pixel frame at (43, 28) is drawn 7 times as large: 112x112 at (49, 34),
        // its last pixel as the 7x7 square at (154, 139).
        assertEquals(RED, image.getRGB(49, 34));
        // Column 153 is the last column of icon pixel 14 (49 + 14 * 7 + 6), just before the blue
        // square.
        assertEquals(RED, image.getRGB(153, 138));
        assertEquals(BLUE, image.getRGB(154, 139));
        assertEquals(BLUE, image.getRGB(160, 145));
        // One pixel left of the icon, and one pixel past its last square (154 + 7 = 161), the
        // frame colour shows, so the icon is neither wider nor shifted.
        assertEquals(0xFF3A3A3A, image.getRGB(48, 34));
        assertEquals(0xFF3A3A3A, image.getRGB(161, 145));
    }

    @Test
    void searchKeepsMatchesByNameOrDescriptionIgnoringCase() throws IOException {
        folderPack("Alpha", "\"red\"");
        folderPack("Beta", "\"blue sky\"");
        folderPack("SkyBox", "\"clouds\"");
        open();

        TestGame.click(client, "Search...");
        // SKY matches SkyBox by name and Beta by its description "blue sky", ignoring case; Alpha
        // matches neither.
        TestGame.type(client, "SKY");
        List<String> shown = TestGame.render(client);
        assertTrue(shown.contains("Beta") && shown.contains("SkyBox") && !shown.contains("Alpha"), shown::toString);
        assertTrue(shown.contains("blue sky"), "the selection falls back to the first match");
    }

    @Test
    void pagesMoveWithButtonsAndWheelAndStayClamped() throws IOException {
        // Twenty packs at 16 cells a page (4 columns by 4 rows) make two pages, with pack16 to
        // pack19 on the second.
        for (int i = 0; i < 20; i++) {
            folderPack(String.format("pack%02d", i), "\"p\"");
        }
        open();
        assertTrue(TestGame.render(client).contains("1 / 2"));

        // Two clicks on > and a downward wheel step over the grid, taken from page 2, all stay on
        // the last page.
        TestGame.click(client, ">");
        TestGame.click(client, ">");
        client.field_1755.method_25401(cellX(0), cellY(0), 0, -1);
        List<String> shown = TestGame.render(client);
        assertTrue(shown.contains("2 / 2") && shown.contains("pack16") && !shown.contains("pack15"), shown::toString);

        // Upward steps go back; the second one, taken on page 1, keeps it there.
        client.field_1755.method_25401(cellX(0), cellY(0), 0, 1);
        client.field_1755.method_25401(cellX(0), cellY(0), 0, 1);
        assertTrue(TestGame.render(client).contains("1 / 2"));
        TestGame.click(client, "<");
        // (5, 5) lies outside the grid, so this wheel step is ignored.
        client.field_1755.method_25401(5, 5, 0, -1);
        assertTrue(TestGame.render(client).contains("1 / 2"), "the wheel outside the grid and < on the first page keep the page");
    }

    @Test
    void addEnablesThePackInTheGameAndRemoveDisablesIt() throws IOException {
        folderPack("Alpha", "\"a\"");
        open();
        TestGame.click(client, "Add");
        // Add puts the pack's "file/" id into the game's enabled list and saves it to options.txt.
        assertTrue(client.method_1520().method_29210().contains("file/Alpha"));
        assertTrue(Files.readString(runDirectory.resolve("options.txt")).contains("\"file/Alpha\""));
        List<String> shown = TestGame.render(client);
        // The status reads Enabled, a + marks the pack and the button turns into Remove.
        assertTrue(shown.contains("Enabled") && shown.contains("+") && shown.contains("Remove"), shown::toString);

        // A fresh client reads options.txt, so the pack opens already enabled.
        open();
        TestGame.click(client, "Remove");
        assertFalse(Files.readString(runDirectory.resolve("options.txt")).contains("file/Alpha"));
        shown = TestGame.render(client);
        assertTrue(shown.contains("Disabled") && !shown.contains("+") && shown.contains("Add"), shown::toString);
    }

    @Test
    void openPacksFolderMakesItAndHandsItToTheOpener() throws IOException {
        open();
        // The folder is removed after the screen opened, so the button must create it again before
        // handing it over.
        Files.delete(packs);
        TestGame.click(client, "Open Packs Folder");
        assertTrue(Files.isDirectory(packs));
        // The opener records the last file it was given.
        assertEquals(packs.toFile(), class_156.method_668().lastOpened);
    }

    @Test
    void folderPollShowsNewPacksAndKeepsTheSelection() throws IOException {
        folderPack("b", "\"b\"");
        folderPack("c", "\"c\"");
        open();
        // Selects c, which sits in cell 1 after b.
        TestGame.clickAt(client, cellX(1), cellY(1));
        folderPack("a", "\"new\"");
        // One tick lets the screen poll the folder and pick up the new pack a.
        client.method_1574();
        List<String> shown = TestGame.render(client);
        assertTrue(shown.contains("a") && shown.indexOf("a") < shown.indexOf("b"), shown::toString);
        // After a is inserted, cell 1 holds b, yet the panel still shows c.
        assertEquals("c", shown.get(shown.indexOf("Disabled") + 1), "the selection stays");
    }

    private class_310 open() {
        client = new class_310(runDirectory.toFile());
        client.method_1507(new RpsResourceMenuScreen(null));
        return client;
    }

    /** Cells are 80 pixels with a 6-pixel gap, from (358, 40) at 854x480. */
    private static int cellX(int index) {
        // Adds half a cell (40) to aim at the centre; index 5, column 1, gives 358 + 86 + 40 =
        // 484.
        return 358 + index % 4 * 86 + 40;
    }

    private static int cellY(int index) {
        // Rows hold four cells: index 5 is in row 1, giving 40 + 86 + 40 = 166.
        return 40 + index / 4 * 86 + 40;
    }

    private void folderPack(String name, String descriptionJson) throws IOException {
        // Writes only pack.mcmeta, so such a pack has no icon unless a test adds pack.png.
        Files.writeString(Files.createDirectories(packs.resolve(name)).resolve("pack.mcmeta"), mcmeta(descriptionJson));
    }

    private void zipPack(String name, String descriptionJson, BufferedImage icon) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(packs.resolve(name)))) {
            zip.putNextEntry(new ZipEntry("pack.mcmeta"));
            zip.write(mcmeta(descriptionJson).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("pack.png"));
            // ImageIO.write leaves the stream open, so the entry is finished and the zip closed by
            // the try-with-resources.
            ImageIO.write(icon, "png", (OutputStream) zip);
        }
    }

    private static String mcmeta(String descriptionJson) {
        // A null description leaves the key out entirely; any other value is inserted unchanged as
        // raw JSON.
        return "{\"pack\":{\"pack_format\":46" + (descriptionJson == null ? "" : ",\"description\":" + descriptionJson) + "}}";
    }

    private static BufferedImage icon(int size) {
        // A solid red square, so red pixels on screen can be traced to the icon.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, RED);
            }
        }
        return image;
    }
}
