/*
 * Lists the resource packs in the resourcepacks folder under field_22787.field_1697 as a
 * searchable, paged 4 by 4 icon grid beside a details panel, and turns the selected pack on or off
 * through the class_3283 pack manager. Each directory or .zip with a root pack.mcmeta becomes a
 * PackEntry that owns its icon texture, and method_25393 rescans only when a fingerprint of names,
 * times and sizes changes. allEntries feeds filteredEntries through the search query, and drawing,
 * hit testing and paging all index filteredEntries the same way. Theme and gradient colors persist
 * in config/rpswapper_ui.json, and GradientSettingsScreen edits copies of the colors that reach
 * this screen only on apply.
 */
package net.alvalin.rpswapper.client.screen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_156;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class RpsResourceMenuScreen extends class_437 {
    private static final Logger LOGGER = LoggerFactory.getLogger("RPSwapper");

    /**
     * Puts "rpswapper." in front of every key, so "button.add" is looked up as
     * "rpswapper.button.add"; args are passed on unchanged to method_43469.
     */
    private static class_2561 tr(String key, Object... args) {
        return class_2561.method_43469("rpswapper." + key, args);
    }

    /**
     * Pretty printing keeps the saved rpswapper_ui.json readable when edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final int MARGIN = 10;
    private static final int LEFT_PANEL_WIDTH = 190;
    private static final int TOP_BAR_HEIGHT = 20;
    private static final int GRID_COLUMNS = 4;
    private static final int GRID_ROWS = 4;
    /**
     * Sixteen entries per page: page p shows filteredEntries indices 16p through 16p+15, the same
     * range used by drawPackGrid and getPackAt.
     */
    private static final int PAGE_SIZE = GRID_COLUMNS * GRID_ROWS;
    private static final int CELL_GAP = 6;
    /**
     * Subtracted from gridHeight in calculateLayout and added back in drawMainPanels, so the drawn
     * grid panel also covers the strip that holds the page buttons.
     */
    private static final int GRID_FOOTER_HEIGHT = 62;
    /**
     * calculateLayout keeps cellSize between MIN_CELL_SIZE and MAX_CELL_SIZE whatever the window
     * size.
     */
    private static final int MAX_CELL_SIZE = 96;
    private static final int MIN_CELL_SIZE = 48;
    private static final int PAGE_BUTTON_WIDTH = 30;
    private static final int PAGE_BUTTON_HEIGHT = 10;

    /**
     * Every color has alpha 0xFF. The key becomes the text key "gradient.color.<key>", and list
     * order sets button order and paging in GradientSettingsScreen: 27 options in 3 columns make 9
     * rows.
     */
    private static final List<ColorOption> GRADIENT_OPTIONS = List.of(
        new ColorOption("dark_brown", 0xFF4E2E1B),
        new ColorOption("brown", 0xFF7A4F2A),
        new ColorOption("light_brown", 0xFFB88353),
        new ColorOption("dark_green", 0xFF1E7A30),
        new ColorOption("green", 0xFF2DBA4B),
        new ColorOption("light_green", 0xFF7CDE8C),
        new ColorOption("dark_red", 0xFF8E2424),
        new ColorOption("red", 0xFFD24747),
        new ColorOption("light_red", 0xFFF28D8D),
        new ColorOption("dark_blue", 0xFF1E4D96),
        new ColorOption("blue", 0xFF3B7DE0),
        new ColorOption("light_blue", 0xFF8CB6FF),
        new ColorOption("dark_orange", 0xFFA45F1A),
        new ColorOption("orange", 0xFFE08B2D),
        new ColorOption("light_orange", 0xFFF9BE74),
        new ColorOption("dark_yellow", 0xFF8A7415),
        new ColorOption("yellow", 0xFFD7B823),
        new ColorOption("light_yellow", 0xFFF4DF8A),
        new ColorOption("dark_pink", 0xFFA63A84),
        new ColorOption("pink", 0xFFEA63B8),
        new ColorOption("light_pink", 0xFFF6A4D5),
        new ColorOption("dark_purple", 0xFF5E2A8A),
        new ColorOption("purple", 0xFF8B4CD4),
        new ColorOption("light_purple", 0xFFC99CF4),
        new ColorOption("dark_gray", 0xFF3E3E3E),
        new ColorOption("gray", 0xFF767676),
        new ColorOption("light_gray", 0xFFB8B8B8)
    );

    private final class_437 parent;
    /**
     * Every pack read from the folder, sorted by lower-cased file name. Its entries own the icon
     * textures, so it must be released with releaseAllPackTextures before it is cleared or
     * dropped.
     */
    private final List<PackEntry> allEntries = new ArrayList<>();
    /**
     * The entries of allEntries that match searchQuery, in the same order; this list is what is
     * drawn, paged and clicked.
     */
    private final List<PackEntry> filteredEntries = new ArrayList<>();
    /**
     * Holds only manager ids that start with "file/", the same form as PackEntry.packId, so a
     * plain contains check tells whether a grid entry is enabled.
     */
    private final Set<String> enabledPackIds = new HashSet<>();
    private final List<class_4185> themeButtons = new ArrayList<>();

    private class_342 searchField;
    private class_4185 addButton;
    private class_4185 settingsButton;
    private class_4185 prevPageButton;
    private class_4185 nextPageButton;
    /**
     * Compared by path, never by identity, because each reload builds new PackEntry objects for
     * the same files.
     */
    private PackEntry selectedEntry;
    private Theme theme = Theme.GREEN;
    /**
     * Defaults until loadUiConfig reads a saved value; GradientSettingsScreen reads and writes
     * these two fields directly.
     */
    private int gradientStartColor = 0xFF1FA93E;
    private int gradientEndColor = 0xFF8ECF2E;
    /**
     * Holds the search text outside the widget, so rebuilding the widgets in method_25426 does not
     * lose it.
     */
    private String searchQuery = "";
    private boolean dataLoaded;
    private boolean themePanelOpen;
    /**
     * Starts at 0, so the first method_25393 scans straight away; after a forced load the
     * fingerprint matches and no second reload follows.
     */
    private long nextScanAtMs;
    /**
     * Long.MIN_VALUE only serves until the first refresh; the forced refresh in method_25426
     * overwrites it whatever the folder holds.
     */
    private long lastFolderFingerprint = Long.MIN_VALUE;

    /**
     * The fields below are set only by calculateLayout and read by drawing, hit testing and the
     * page buttons, so layout must run before any of those.
     */
    private int gridX;
    private int gridY;
    private int gridWidth;
    private int gridHeight;
    private int gridColumns;
    private int gridRowsVisible;
    private int cellSize;
    private int gridContentX;
    private int gridContentY;
    /**
     * Zero-based index into pages of PAGE_SIZE entries, kept within 0..getMaxPageIndex() by
     * changePage, scrolling and applySearchFilter.
     */
    private int currentPage;

    public RpsResourceMenuScreen(class_437 parent) {
        super(tr("title"));
        this.parent = parent;
    }

    /**
     * Called on first open and again on every resize. The pack data is loaded once, and again after
     * method_25432 freed the icons; other calls only re-sync the enabled ids and the filter, so the
     * selection and search text survive a resize.
     */
    @Override
    protected void method_25426() {
        // Must come first: the page buttons below are placed from gridContentX, cellSize and
        // gridColumns, which calculateLayout sets.
        calculateLayout();
        method_37067();

        int topY = MARGIN;
        // gridX is fixed at 210, so this gives max(200, 192) = 200. With a width of 854 the bar is
        // 644 wide; removing the 20 px settings button and two 4 px gaps leaves 616, split into
        // 320 for search (52 percent, truncated) and 296 for the folder button.
        int searchX = Math.max(gridX - MARGIN, LEFT_PANEL_WIDTH + 2);
        int topBarWidth = this.field_22789 - searchX - MARGIN;
        int settingsWidth = 20;
        int availableBarWidth = Math.max(0, topBarWidth - settingsWidth - 8);
        int searchWidth = Math.max(0, (int) (availableBarWidth * 0.52f));
        int openFolderWidth = Math.max(0, availableBarWidth - searchWidth);

        this.searchField = this.method_37063(new class_342(this.field_22793, searchX, topY, searchWidth, TOP_BAR_HEIGHT, tr("search")));
        this.searchField.method_1880(128);
        // The text comes back from searchQuery before onSearchChanged is attached as the listener
        // on the next line.
        this.searchField.method_1852(this.searchQuery);
        this.searchField.method_1863(this::onSearchChanged);

        int settingsX = searchX + searchWidth + 4;
        // The "S" button opens GradientSettingsScreen; updateThemeButtonsVisibility switches its
        // label between "S" and "X".
        this.settingsButton = this.method_37063(
            class_4185.method_46430(class_2561.method_30163("S"), button -> openGradientSettings())
                .method_46434(settingsX, topY, settingsWidth, TOP_BAR_HEIGHT)
                .method_46431()
        );

        int openFolderX = settingsX + settingsWidth + 4;
        this.method_37063(
            class_4185.method_46430(tr("button.open_packs_folder"), button -> openResourcePackFolder())
                .method_46434(openFolderX, topY, openFolderWidth, TOP_BAR_HEIGHT)
                .method_46431()
        );

        // Fixed in the lower left panel, 52 px above the bottom edge, with the done button 24 px
        // below it.
        this.addButton = this.method_37063(
            class_4185.method_46430(tr("button.add"), button -> toggleSelectedPack())
                .method_46434(18, this.field_22790 - 52, 174, 20)
                .method_46431()
        );

        this.method_37063(
            class_4185.method_46430(tr("button.done"), button -> this.method_25419())
                .method_46434(18, this.field_22790 - 28, 174, 20)
                .method_46431()
        );

        // Same width formula as calculateLayout, so the ">" button's right edge lines up with the
        // last grid column; for example a cell of 80 gives 4 * 80 + 3 * 6 = 338.
        int contentWidth = gridColumns * cellSize + (gridColumns - 1) * CELL_GAP;
        int pageButtonY = getPageButtonY();
        this.prevPageButton = this.method_37063(
            class_4185.method_46430(class_2561.method_30163("<"), button -> changePage(-1))
                .method_46434(gridContentX, pageButtonY, PAGE_BUTTON_WIDTH, PAGE_BUTTON_HEIGHT)
                .method_46431()
        );
        this.nextPageButton = this.method_37063(
            class_4185.method_46430(class_2561.method_30163(">"), button -> changePage(1))
                .method_46434(gridContentX + contentWidth - PAGE_BUTTON_WIDTH, pageButtonY, PAGE_BUTTON_WIDTH, PAGE_BUTTON_HEIGHT)
                .method_46431()
        );

        if (!this.dataLoaded) {
            loadUiConfig();
            // Forced so the list is built even when the fingerprint matches the one stored from an
            // earlier open.
            refreshResourcePacks(true);
            // reloadResourcePacks syncs too, but refreshResourcePacks can return early when the
            // folder cannot be created, and this call still reads the enabled ids then.
            syncEnabledPackIds();
            this.dataLoaded = true;
        } else {
            syncEnabledPackIds();
            // Rebuilds filteredEntries from the kept entries and searchQuery and keeps currentPage
            // in range after the resize.
            applySearchFilter();
        }

        // The buttons above are new objects, so their active state and labels must be set again
        // from the current selection and page.
        updateAddButtonState();
        updatePageButtons();
    }

    @Override
    public void method_25393() {
        long now = System.currentTimeMillis();
        // Wall-clock polling caps scans at one per 1000 ms however often this runs;
        // refreshResourcePacks(false) then reloads only when the fingerprint differs.
        if (now >= nextScanAtMs) {
            nextScanAtMs = now + 1000L;
            refreshResourcePacks(false);
        }
    }

    /**
     * Saves the config and frees the icon textures before going back to the parent. method_25432
     * saves and frees again, so both ways of leaving persist the settings and free the textures.
     */
    @Override
    public void method_25419() {
        saveUiConfig();
        releaseAllPackTextures();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public void method_25432() {
        saveUiConfig();
        releaseAllPackTextures();
        // Cleared because the textures were just freed; the next method_25426 then reloads entries
        // with fresh textures instead of keeping closed ones.
        this.dataLoaded = false;
        super.method_25432();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so a click on a button never also selects a grid cell
        // behind it.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }

        // Only button 0 selects packs or closes the theme panel; any other button is left
        // unhandled.
        if (button != 0) {
            return false;
        }

        PackEntry clickedEntry = getPackAt(mouseX, mouseY);
        if (clickedEntry != null) {
            this.selectedEntry = clickedEntry;
            updateAddButtonState();
            return true;
        }

        // A click that missed the grid closes an open theme panel, unless it landed on one of the
        // visible theme buttons.
        if (this.themePanelOpen && !isInsideThemePanel(mouseX, mouseY)) {
            this.themePanelOpen = false;
            updateThemeButtonsVisibility();
        }

        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scrolling outside the grid content rectangle is passed on unchanged.
        if (!isInsideGrid(mouseX, mouseY)) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        int maxPage = getMaxPageIndex();
        if (maxPage <= 0) {
            // The scroll is still reported as handled when there is only one page, so it does
            // nothing else.
            return true;
        }

        // Scrolling down (negative vertical amount) goes to the next page and scrolling up to the
        // previous one, held within 0..maxPage; 40 entries make 3 pages, indices 0 to 2.
        if (verticalAmount < 0) {
            currentPage = Math.min(maxPage, currentPage + 1);
        } else if (verticalAmount > 0) {
            currentPage = Math.max(0, currentPage - 1);
        }

        updatePageButtons();
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // One horizontal gradient across the whole screen from the configured start color to the
        // end color.
        drawBackgroundGradient(context, gradientStartColor, gradientEndColor);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // Order sets layering: gradient, panels, details, grid, then super draws the widgets above
        // them all.
        method_25420(context, mouseX, mouseY, deltaTicks);
        drawMainPanels(context);
        drawSelectedPanel(context);
        drawPackGrid(context, mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, deltaTicks);
        // The grey placeholder appears only while the field's text is empty and method_25370
        // returns false, drawn at the field's inner text position.
        if (this.searchField != null && this.searchField.method_1882().isEmpty() && !this.searchField.method_25370()) {
            context.method_51439(this.field_22793, tr("search"), this.searchField.method_46426() + 4, this.searchField.method_46427() + 6, 0xFF5A5A5A, false);
        }
    }

    /**
     * Fits a fixed 4 by 4 grid into the right-hand area. Example at 854 by 480: gridX 210, gridY
     * 38, gridWidth 634; the width allows (634 - 18) / 4 = 154 px cells, while the height after 92
     * reserved px allows (340 - 18) / 4 = 80, so cellSize is 80. The grid is then 338 px square,
     * centered at x = 210 + 148 = 358, with its top at 40.
     */
    private void calculateLayout() {
        this.gridX = LEFT_PANEL_WIDTH + MARGIN + 10;
        this.gridY = TOP_BAR_HEIGHT + 18;
        this.gridWidth = this.field_22789 - this.gridX - MARGIN;
        this.gridHeight = this.field_22790 - this.gridY - MARGIN - GRID_FOOTER_HEIGHT;
        this.gridColumns = GRID_COLUMNS;
        this.gridRowsVisible = GRID_ROWS;

        int maxCellByWidth = Math.max(1, (this.gridWidth - (this.gridColumns - 1) * CELL_GAP) / this.gridColumns);
        // Sizing keeps 92 px free below the grid, more than GRID_FOOTER_HEIGHT, so the cells end
        // above the page-button strip.
        int reservedBottom = 92;
        int availableGridHeight = Math.max(1, this.field_22790 - this.gridY - MARGIN - reservedBottom);
        int maxCellByHeight = Math.max(1, (availableGridHeight - (this.gridRowsVisible - 1) * CELL_GAP) / this.gridRowsVisible);
        int fitCell = Math.min(maxCellByWidth, maxCellByHeight);
        this.cellSize = class_3532.method_15340(fitCell, MIN_CELL_SIZE, MAX_CELL_SIZE);

        int contentWidth = this.gridColumns * this.cellSize + (this.gridColumns - 1) * CELL_GAP;
        int contentHeight = this.gridRowsVisible * this.cellSize + (this.gridRowsVisible - 1) * CELL_GAP;
        this.gridContentX = this.gridX + Math.max(0, (this.gridWidth - contentWidth) / 2);

        int maxContentTop = this.field_22790 - MARGIN - reservedBottom - contentHeight;
        // Puts the grid 2 px below gridY unless that would push it into the reserved bottom space;
        // when even gridY is too low, for example height 240 with 48 px cells, the top stays at
        // gridY.
        this.gridContentY = class_3532.method_15340(this.gridY + 2, this.gridY, Math.max(this.gridY, maxContentTop));
    }

    private void drawMainPanels(class_332 context) {
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        int leftPanelX2 = LEFT_PANEL_WIDTH + MARGIN;
        // method_25294 takes two corners while method_49601 takes a width and height, so both
        // describe the same 190 px wide, height - 20 tall left panel.
        context.method_25294(MARGIN, MARGIN, leftPanelX2, this.field_22790 - MARGIN, this.theme.panelColor);
        context.method_49601(MARGIN, MARGIN, LEFT_PANEL_WIDTH, this.field_22790 - MARGIN * 2, this.theme.accentColor);

        int gridPanelHeight = this.gridHeight + GRID_FOOTER_HEIGHT;
        // The grid panel is padded 2 px on every side and includes the footer strip.
        context.method_25294(this.gridX - 2, this.gridY - 2, this.gridX + this.gridWidth + 2, this.gridY + gridPanelHeight + 2, this.theme.panelColor);
        context.method_49601(this.gridX - 2, this.gridY - 2, this.gridWidth + 4, gridPanelHeight + 4, this.theme.accentColor);

        context.method_27535(this.field_22793, tr("title"), this.gridX - 8, 1, 0xFFFFFFFF);
    }

    private void drawSelectedPanel(class_332 context) {
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Raised 20 units in z between method_22903 and method_22909; every exit path must reach
        // method_22909, which is why the null-selection return calls it first.
        context.method_51448().method_22903();
        context.method_51448().method_22904(0.0, 0.0, 20.0);

        int panelX = MARGIN;
        int previewSize = 128;
        // Centers the 128 px preview in the 190 px panel: 10 + (190 - 128) / 2 = 41.
        int previewX = panelX + (LEFT_PANEL_WIDTH - previewSize) / 2;
        int previewY = 26;

        context.method_27535(this.field_22793, tr("label.selected_rp"), panelX + 10, 13, 0xFFFFFFFF);
        context.method_25294(previewX, previewY, previewX + previewSize, previewY + previewSize, this.theme.cellColor);
        context.method_49601(previewX, previewY, previewSize, previewSize, this.theme.accentColor);

        int iconFrameX = previewX + 2;
        int iconFrameY = previewY + 2;
        int iconFrameSize = previewSize - 4;
        // The icon goes in a 124 px frame inset 2 px from the border; a false result means no
        // icon, and the placeholder label is drawn instead.
        boolean hasSelectedIcon = drawPackIconPixelPerfect(context, selectedEntry, iconFrameX, iconFrameY, iconFrameSize, iconFrameSize);
        if (!hasSelectedIcon) {
            context.method_27534(this.field_22793, tr("label.no_icon"), iconFrameX + iconFrameSize / 2, iconFrameY + iconFrameSize / 2 - 4, 0xFFE6E6E6);
        }

        int infoY = previewY + previewSize + 6;
        context.method_27535(this.field_22793, tr("label.info"), panelX + 10, infoY, 0xFFFFFFFF);
        if (this.selectedEntry == null) {
            context.method_51439(this.field_22793, tr("hint.select_pack"), panelX + 10, infoY + 14, 0xFFE6E6E6, false);
            context.method_51448().method_22909();
            return;
        }

        // Status comes from the synced enabledPackIds, not the manager, so it reflects the last
        // sync.
        boolean enabled = enabledPackIds.contains(selectedEntry.packId);
        context.method_27535(this.field_22793, tr(enabled ? "status.enabled" : "status.disabled"), panelX + 10, infoY + 14, enabled ? 0xFFA8FFB0 : 0xFFFFC7C7);

        int descriptionY = infoY + 28;
        // The description is wrapped to 170 px and cut to 9 lines at 10 px steps, starting at y
        // 188 (160 + 28) below the 128 px preview.
        List<class_5481> lines = this.field_22793.method_1728(class_2561.method_30163(selectedEntry.description), 170);
        int maxLines = 9;
        for (int i = 0; i < lines.size() && i < maxLines; i++) {
            context.method_51430(this.field_22793, lines.get(i), panelX + 10, descriptionY + i * 10, 0xFFE0E0E0, false);
        }

        context.method_51448().method_22909();
    }

    private void drawPackGrid(class_332 context, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        context.method_51448().method_22903();
        context.method_51448().method_22904(0.0, 0.0, 20.0);

        // Same index-to-cell mapping as getPackAt: with 16 per page, index 21 on page 1 is
        // relative 5, so column 1, row 1, drawn at gridContentX + cellSize + 6.
        int start = currentPage * PAGE_SIZE;
        int end = Math.min(filteredEntries.size(), start + PAGE_SIZE);

        for (int i = start; i < end; i++) {
            int relativeIndex = i - start;
            int col = relativeIndex % gridColumns;
            int row = relativeIndex / gridColumns;

            int x = gridContentX + col * (cellSize + CELL_GAP);
            int y = gridContentY + row * (cellSize + CELL_GAP);
            PackEntry entry = filteredEntries.get(i);
            // Selection is matched by path, so the highlight survives reloads that create new
            // entry objects.
            boolean selected = selectedEntry != null && selectedEntry.path.equals(entry.path);
            boolean hovered = mouseX >= x && mouseX < x + cellSize && mouseY >= y && mouseY < y + cellSize;
            int cellColor = hovered ? this.theme.hoverCellColor : this.theme.cellColor;

            context.method_25294(x, y, x + cellSize, y + cellSize, cellColor);
            context.method_49601(x, y, cellSize, cellSize, selected ? this.theme.accentColor : 0xFF101010);

            boolean hasIcon = drawPackIconPixelPerfect(context, entry, x + 1, y + 1, cellSize - 2, cellSize - 2);
            if (!hasIcon) {
                context.method_27534(this.field_22793, tr("label.no_icon"), x + cellSize / 2, y + cellSize / 2 - 4, 0xFFFFFFFF);
            }

            // A dark 17 px strip at the cell bottom holds the name, which trimToWidth shortens to
            // fit 10 px less than the cell width.
            context.method_25294(x + 1, y + cellSize - 18, x + cellSize - 1, y + cellSize - 1, 0xCC1A1A1A);
            String shortName = trimToWidth(entry.displayName, cellSize - 10);
            context.method_27534(this.field_22793, class_2561.method_30163(shortName), x + cellSize / 2, y + cellSize - 12, 0xFFFFFFFF);

            // "+" marks enabled packs in the accent color at the top right corner.
            if (enabledPackIds.contains(entry.packId)) {
                context.method_27535(this.field_22793, class_2561.method_30163("+"), x + cellSize - 10, y + 4, this.theme.accentColor);
            }
        }

        if (filteredEntries.isEmpty()) {
            context.method_27535(this.field_22793, tr("hint.no_packs"), gridX + 8, gridY + 8, 0xFFFFFFFF);
        }

        int pageButtonY = getPageButtonY();
        // getPageCount is at least 1, so an empty list shows page 1 of 1.
        class_2561 pageText = tr("page", currentPage + 1, getPageCount());
        context.method_27534(this.field_22793, pageText, gridX + gridWidth / 2, pageButtonY + 4, 0xFFFFFFFF);

        context.method_51448().method_22909();
    }

    /**
     * Stacks one 140 by 20 button per Theme value at 22 px steps below (x, y) and sets their
     * visibility from themePanelOpen right away.
     */
    private void createThemeButtons(int x, int y) {
        themeButtons.clear();
        Theme[] themes = Theme.values();
        for (int i = 0; i < themes.length; i++) {
            Theme option = themes[i];
            class_4185 button = this.method_37063(
                class_4185.method_46430(class_2561.method_30163(option.displayName), b -> selectTheme(option))
                    .method_46434(x, y + i * 22, 140, 20)
                    .method_46431()
            );
            themeButtons.add(button);
        }
        updateThemeButtonsVisibility();
    }

    /**
     * Sizes the backdrop from the first theme button's position and width: for 10 themes it is 10
     * * 22 + 4 = 224 px tall.
     */
    private void drawThemePanelBackground(class_332 context) {
        if (themeButtons.isEmpty()) {
            return;
        }
        class_4185 first = themeButtons.get(0);
        int panelX = first.method_46426() - 2;
        int panelY = first.method_46427() - 2;
        int panelW = first.method_25368() + 4;
        int panelH = themeButtons.size() * 22 + 4;
        context.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, 0xE0000000);
        context.method_49601(panelX, panelY, panelW, panelH, this.theme.accentColor);
    }

    private void toggleThemePanel() {
        themePanelOpen = !themePanelOpen;
        updateThemeButtonsVisibility();
    }

    private void updateThemeButtonsVisibility() {
        for (class_4185 button : themeButtons) {
            // Both flags follow themePanelOpen, so hidden theme buttons are also inactive.
            button.field_22764 = themePanelOpen;
            button.field_22763 = themePanelOpen;
        }
        if (settingsButton != null) {
            settingsButton.method_25355(class_2561.method_30163(themePanelOpen ? "X" : "S"));
        }
    }

    private void selectTheme(Theme option) {
        this.theme = option;
        this.themePanelOpen = false;
        updateThemeButtonsVisibility();
        // Saved at once, so a theme choice persists even if the screen is not closed normally.
        saveUiConfig();
    }

    /**
     * Only visible buttons count; bounds are half-open, so the right and bottom edge pixels are
     * outside.
     */
    private boolean isInsideThemePanel(double mouseX, double mouseY) {
        for (class_4185 button : themeButtons) {
            if (!button.field_22764) {
                continue;
            }
            int x1 = button.method_46426();
            int y1 = button.method_46427();
            int x2 = x1 + button.method_25368();
            int y2 = y1 + button.method_25364();
            if (mouseX >= x1 && mouseX < x2 && mouseY >= y1 && mouseY < y2) {
                return true;
            }
        }
        return false;
    }

    private void onSearchChanged(String value) {
        this.searchQuery = value;
        applySearchFilter();
    }

    /**
     * Case-insensitive substring match of the trimmed query against displayName and description;
     * an empty query keeps every entry. Input order is kept.
     */
    private void applySearchFilter() {
        String query = this.searchQuery.trim().toLowerCase(Locale.ROOT);
        this.filteredEntries.clear();

        for (PackEntry entry : allEntries) {
            if (query.isEmpty()) {
                this.filteredEntries.add(entry);
                continue;
            }

            String name = entry.displayName.toLowerCase(Locale.ROOT);
            String description = entry.description.toLowerCase(Locale.ROOT);
            if (name.contains(query) || description.contains(query)) {
                this.filteredEntries.add(entry);
            }
        }

        // A selection hidden by the new filter is dropped, and the first visible entry is chosen
        // instead, so a non-empty result always leaves something selected.
        if (this.selectedEntry != null) {
            boolean stillVisible = false;
            for (PackEntry entry : this.filteredEntries) {
                if (entry.path.equals(this.selectedEntry.path)) {
                    stillVisible = true;
                    break;
                }
            }
            if (!stillVisible) {
                this.selectedEntry = null;
            }
        }

        if (this.selectedEntry == null && !this.filteredEntries.isEmpty()) {
            this.selectedEntry = this.filteredEntries.get(0);
        }

        // The list may have shrunk: standing on page index 2 and filtering down to 5 entries moves
        // to page 0.
        this.currentPage = class_3532.method_15340(this.currentPage, 0, getMaxPageIndex());
        updateAddButtonState();
        updatePageButtons();
    }

    private void toggleSelectedPack() {
        if (this.selectedEntry == null || this.field_22787 == null) {
            return;
        }

        // The manager is refreshed and the client options are applied with method_1627 before any
        // query, the same steps as syncEnabledPackIds.
        class_3283 resourcePackManager = this.field_22787.method_1520();
        resourcePackManager.method_14445();
        this.field_22787.field_1690.method_1627(resourcePackManager);

        // A pack the manager does not know, for example a folder entry it does not accept, is
        // logged and only the enabled ids are resynced.
        if (!resourcePackManager.method_29207(this.selectedEntry.packId)) {
            LOGGER.warn("Resource pack profile was not found: {}", this.selectedEntry.packId);
            syncEnabledPackIds(resourcePackManager);
            updateAddButtonState();
            return;
        }

        boolean enabled = resourcePackManager.method_29210().contains(this.selectedEntry.packId);
        // Disables when currently enabled, otherwise enables; the boolean result decides whether
        // the options are written back below.
        boolean changed = enabled ? resourcePackManager.method_49428(this.selectedEntry.packId) : resourcePackManager.method_49427(this.selectedEntry.packId);
        if (!changed) {
            syncEnabledPackIds(resourcePackManager);
            updateAddButtonState();
            return;
        }

        // Writes the new manager state to the client options with method_49598, and only after a
        // change was reported.
        this.field_22787.field_1690.method_49598(resourcePackManager);
        syncEnabledPackIds(resourcePackManager);
        updateAddButtonState();
    }

    /**
     * The button is inactive without a selection and reads "remove" when the selected pack's id is
     * in enabledPackIds, otherwise "add".
     */
    private void updateAddButtonState() {
        if (this.addButton == null) {
            return;
        }

        if (this.selectedEntry == null) {
            this.addButton.field_22763 = false;
            this.addButton.method_25355(tr("button.add"));
            return;
        }

        this.addButton.field_22763 = true;
        boolean enabled = enabledPackIds.contains(this.selectedEntry.packId);
        this.addButton.method_25355(tr(enabled ? "button.remove" : "button.add"));
    }

    private void syncEnabledPackIds() {
        if (this.field_22787 == null) {
            return;
        }
        class_3283 resourcePackManager = this.field_22787.method_1520();
        resourcePackManager.method_14445();
        this.field_22787.field_1690.method_1627(resourcePackManager);
        syncEnabledPackIds(resourcePackManager);
    }

    /**
     * Cleared first so ids disabled elsewhere drop out. Only ids starting with "file/" are kept
     * because entries are keyed that way: a folder item named "MyPack.zip" is "file/MyPack.zip".
     */
    private void syncEnabledPackIds(class_3283 resourcePackManager) {
        enabledPackIds.clear();
        for (String enabledId : resourcePackManager.method_29210()) {
            if (enabledId.startsWith("file/")) {
                enabledPackIds.add(enabledId);
            }
        }
    }

    private void openResourcePackFolder() {
        if (this.field_22787 == null) {
            return;
        }

        Path resourcePackDirectory = getResourcePackDirectory();
        try {
            // The folder is created first, so the open request works on a fresh game directory;
            // any IOException is logged and nothing opens.
            Files.createDirectories(resourcePackDirectory);
            class_156.method_668().method_672(resourcePackDirectory.toFile());
        } catch (IOException exception) {
            LOGGER.error("Failed to open resource pack directory: {}", resourcePackDirectory, exception);
        }
    }

    /**
     * Rebuilds entries when forced or when the folder fingerprint differs from the last one; if
     * the folder cannot be created the current entries stay as they are.
     */
    private void refreshResourcePacks(boolean force) {
        Path resourcePackDirectory = getResourcePackDirectory();
        try {
            Files.createDirectories(resourcePackDirectory);
        } catch (IOException exception) {
            LOGGER.error("Failed to create resource pack directory: {}", resourcePackDirectory, exception);
            return;
        }

        long fingerprint = computeFolderFingerprint(resourcePackDirectory);
        if (!force && fingerprint == lastFolderFingerprint) {
            return;
        }
        lastFolderFingerprint = fingerprint;
        reloadResourcePacks(resourcePackDirectory);
    }

    private void reloadResourcePacks(Path resourcePackDirectory) {
        // Textures are released before the list is cleared, since after clearing nothing would
        // reach them.
        releaseAllPackTextures();
        this.allEntries.clear();

        // Kept as the normalized path string so the same file can be found among the new entries.
        String previouslySelected = this.selectedEntry == null ? null : this.selectedEntry.path.toString();
        this.selectedEntry = null;

        try (Stream<Path> listing = Files.list(resourcePackDirectory)) {
            // Case-insensitive order by file name, so "b.zip" and "B.zip" sort together; entries
            // that fail to read return null and are left out.
            List<Path> paths = listing
                .filter(this::isPotentialPackPath)
                .sorted(Comparator.comparing(path -> path.getFileName().toString().toLowerCase(Locale.ROOT)))
                .toList();

            for (Path path : paths) {
                PackEntry entry = createPackEntry(path);
                if (entry != null) {
                    this.allEntries.add(entry);
                }
            }
        } catch (IOException exception) {
            // A listing error is logged and the screen continues with whatever entries were read
            // before it.
            LOGGER.error("Failed to scan resource pack directory: {}", resourcePackDirectory, exception);
        }

        syncEnabledPackIds();
        applySearchFilter();

        // Restoring the earlier selection overrides the first-entry default chosen by
        // applySearchFilter, so the add button is updated again below.
        if (previouslySelected != null) {
            for (PackEntry entry : this.allEntries) {
                if (entry.path.toString().equals(previouslySelected)) {
                    this.selectedEntry = entry;
                    break;
                }
            }
        }

        updateAddButtonState();
        updatePageButtons();
    }

    /**
     * Any exception while reading one pack is logged and yields null, so one broken pack does not
     * stop the scan.
     */
    private PackEntry createPackEntry(Path packPath) {
        try {
            if (Files.isDirectory(packPath)) {
                return createDirectoryPackEntry(packPath);
            }

            if (!packPath.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".zip")) {
                return null;
            }

            return createZipPackEntry(packPath);
        } catch (Exception exception) {
            LOGGER.warn("Failed to read pack metadata: {}", packPath, exception);
            return null;
        }
    }

    private PackEntry createDirectoryPackEntry(Path packPath) throws IOException {
        // A folder without a root pack.mcmeta is not a pack; pack.png is optional.
        Path metaPath = packPath.resolve("pack.mcmeta");
        if (!Files.exists(metaPath)) {
            return null;
        }

        String description;
        try (InputStream input = Files.newInputStream(metaPath)) {
            description = readPackDescription(input);
        }

        byte[] iconBytes = null;
        Path iconPath = packPath.resolve("pack.png");
        if (Files.exists(iconPath)) {
            iconBytes = Files.readAllBytes(iconPath);
        }

        return createPackEntry(packPath, description, iconBytes);
    }

    private PackEntry createZipPackEntry(Path packPath) throws IOException {
        // Both names are looked up only at the archive root; the icon is copied into memory before
        // the archive closes at the end of this block.
        try (ZipFile zipFile = new ZipFile(packPath.toFile())) {
            ZipEntry metaEntry = zipFile.getEntry("pack.mcmeta");
            if (metaEntry == null) {
                return null;
            }

            String description;
            try (InputStream input = zipFile.getInputStream(metaEntry)) {
                description = readPackDescription(input);
            }

            byte[] iconBytes = null;
            ZipEntry iconEntry = zipFile.getEntry("pack.png");
            if (iconEntry != null) {
                try (InputStream input = zipFile.getInputStream(iconEntry)) {
                    iconBytes = input.readAllBytes();
                }
            }

            return createPackEntry(packPath, description, iconBytes);
        }
    }

    private PackEntry createPackEntry(Path packPath, String description, byte[] iconBytes) {
        String fileName = packPath.getFileName().toString();
        // ".zip" is removed regardless of case, so "Cool.ZIP" shows as "Cool", while packId keeps
        // the full original name "file/Cool.ZIP".
        String displayName = fileName.toLowerCase(Locale.ROOT).endsWith(".zip")
            ? fileName.substring(0, fileName.length() - 4)
            : fileName;
        // Empty, missing or blank descriptions, including the "" returned by readPackDescription,
        // become "No description".
        String finalDescription = description == null || description.isBlank() ? "No description" : description;
        String packId = "file/" + fileName;

        class_2960 textureId = null;
        class_1043 texture = null;
        int textureWidth = 0;
        int textureHeight = 0;

        if (iconBytes != null && this.field_22787 != null) {
            try (InputStream iconInput = new ByteArrayInputStream(iconBytes)) {
                class_1011 image = class_1011.method_4309(iconInput);
                textureWidth = image.method_4307();
                textureHeight = image.method_4323();
                texture = new class_1043(image);
                // The texture id comes from the hash of the path string, under the "pack_icons/"
                // folder of the rpswapper namespace.
                textureId = class_2960.method_60655("rpswapper", "pack_icons/" + Math.abs(packPath.toString().hashCode()));
                this.field_22787.method_1531().method_4616(textureId, texture);
            } catch (Exception exception) {
                // On a failed decode or registration the texture is closed and the size reset to
                // 0; drawPackIconPixelPerfect rejects zero sizes, so the entry shows the no-icon
                // label.
                if (texture != null) {
                    texture.close();
                }
                texture = null;
                textureWidth = 0;
                textureHeight = 0;
                LOGGER.warn("Failed to load pack icon for {}", packPath, exception);
            }
        }

        // Stored absolute and normalized so path comparisons between scans match.
        return new PackEntry(packPath.toAbsolutePath().normalize(), packId, displayName, finalDescription, textureId, texture, textureWidth, textureHeight);
    }

    /**
     * Folds each item's lower-cased name, modification time and, for files, size into a
     * 31-multiplier hash in sorted order. Every item counts, not only pack candidates, so touching
     * any file in the folder triggers a reload; an IOException partway returns the hash built so
     * far.
     */
    private long computeFolderFingerprint(Path resourcePackDirectory) {
        long hash = 17L;
        try (Stream<Path> listing = Files.list(resourcePackDirectory)) {
            List<Path> paths = listing
                .sorted(Comparator.comparing(path -> path.getFileName().toString().toLowerCase(Locale.ROOT)))
                .toList();

            for (Path path : paths) {
                hash = hash * 31L + path.getFileName().toString().toLowerCase(Locale.ROOT).hashCode();
                hash = hash * 31L + Files.getLastModifiedTime(path).toMillis();
                if (!Files.isDirectory(path)) {
                    hash = hash * 31L + Files.size(path);
                }
            }
        } catch (IOException exception) {
            LOGGER.warn("Failed to calculate resource pack directory fingerprint", exception);
        }
        return hash;
    }

    private boolean isPotentialPackPath(Path path) {
        // Directories of any name and files ending in ".zip" in any case are candidates;
        // createPackEntry still requires a pack.mcmeta.
        return Files.isDirectory(path) || path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".zip");
    }

    /**
     * Must stay in step with drawPackGrid's cell geometry. Clicks in the 6 px gaps or on empty
     * cells of a partial page return null.
     */
    private PackEntry getPackAt(double mouseX, double mouseY) {
        if (!isInsideGrid(mouseX, mouseY)) {
            return null;
        }

        int start = currentPage * PAGE_SIZE;
        int end = Math.min(filteredEntries.size(), start + PAGE_SIZE);

        for (int i = start; i < end; i++) {
            int relativeIndex = i - start;
            int col = relativeIndex % gridColumns;
            int row = relativeIndex / gridColumns;
            int x = gridContentX + col * (cellSize + CELL_GAP);
            int y = gridContentY + row * (cellSize + CELL_GAP);
            if (mouseX >= x && mouseX < x + cellSize && mouseY >= y && mouseY < y + cellSize) {
                return filteredEntries.get(i);
            }
        }

        return null;
    }

    private boolean isInsideGrid(double mouseX, double mouseY) {
        // Covers the full 4 by 4 content rectangle even when the page has fewer entries.
        return mouseX >= gridContentX && mouseX < gridContentX + gridColumns * cellSize + (gridColumns - 1) * CELL_GAP
            && mouseY >= gridContentY && mouseY < gridContentY + gridRowsVisible * cellSize + (gridRowsVisible - 1) * CELL_GAP;
    }

    private int getPageCount() {
        // Ceiling division with a minimum of 1: 0 entries give 1 page, 16 give 1, 17 give 2.
        return Math.max(1, (filteredEntries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private int getMaxPageIndex() {
        return Math.max(0, getPageCount() - 1);
    }

    private int getPageButtonY() {
        // The page buttons sit 10 px above the bottom edge, inside the grid panel's footer.
        return this.field_22790 - MARGIN - PAGE_BUTTON_HEIGHT;
    }

    private void changePage(int delta) {
        currentPage = class_3532.method_15340(currentPage + delta, 0, getMaxPageIndex());
        updatePageButtons();
    }

    private void updatePageButtons() {
        if (this.prevPageButton != null) {
            this.prevPageButton.field_22763 = currentPage > 0;
        }
        if (this.nextPageButton != null) {
            this.nextPageButton.field_22763 = currentPage < getMaxPageIndex();
        }
    }

    private Path getResourcePackDirectory() {
        // Requires a non-null field_22787; refreshResourcePacks calls this without checking.
        return this.field_22787.field_1697.toPath().resolve("resourcepacks");
    }

    private Path getConfigPath() {
        return this.field_22787.field_1697.toPath().resolve("config").resolve("rpswapper_ui.json");
    }

    /**
     * A missing file keeps the defaults. Each key is optional; an unknown theme id falls back to
     * GREEN through byId, and an unparsable color keeps the current one. Malformed JSON is logged
     * and ignored.
     */
    private void loadUiConfig() {
        if (this.field_22787 == null) {
            return;
        }
        Path configPath = getConfigPath();
        if (!Files.exists(configPath)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
            JsonElement rootElement = JsonParser.parseReader(reader);
            if (!rootElement.isJsonObject()) {
                return;
            }
            JsonObject rootObject = rootElement.getAsJsonObject();

            JsonElement themeElement = rootObject.get("theme");
            if (themeElement != null && themeElement.isJsonPrimitive()) {
                this.theme = Theme.byId(themeElement.getAsString());
            }

            JsonElement gradientStartElement = rootObject.get("gradient_start");
            if (gradientStartElement != null && gradientStartElement.isJsonPrimitive()) {
                this.gradientStartColor = parseHexColorOrDefault(gradientStartElement.getAsString(), this.gradientStartColor);
            }

            JsonElement gradientEndElement = rootObject.get("gradient_end");
            if (gradientEndElement != null && gradientEndElement.isJsonPrimitive()) {
                this.gradientEndColor = parseHexColorOrDefault(gradientEndElement.getAsString(), this.gradientEndColor);
            }
        } catch (Exception exception) {
            LOGGER.warn("Failed to load UI config: {}", configPath, exception);
        }
    }

    private void saveUiConfig() {
        if (this.field_22787 == null) {
            return;
        }
        Path configPath = getConfigPath();
        JsonObject rootObject = new JsonObject();
        // Colors are written as six hex digits without alpha, e.g. 0xFF1FA93E as "#1FA93E";
        // loading restores alpha 0xFF.
        rootObject.addProperty("theme", this.theme.id);
        rootObject.addProperty("gradient_start", toHexColor(this.gradientStartColor));
        rootObject.addProperty("gradient_end", toHexColor(this.gradientEndColor));

        try {
            Files.createDirectories(configPath.getParent());
            // TRUNCATE_EXISTING drops leftover bytes when the new JSON is shorter than the old
            // file.
            try (Writer writer = Files.newBufferedWriter(configPath, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)) {
                GSON.toJson(rootObject, writer);
            }
        } catch (IOException exception) {
            LOGGER.warn("Failed to save UI config: {}", configPath, exception);
        }
    }

    /**
     * Does not clear allEntries; callers either clear it afterward or are leaving the screen.
     */
    private void releaseAllPackTextures() {
        for (PackEntry entry : allEntries) {
            entry.release(this.field_22787);
        }
    }

    /**
     * Reads pack.description from pack.mcmeta; a non-object root or a missing or non-object "pack"
     * yields "", which createPackEntry shows as "No description". Closing the reader also closes
     * the caller's stream.
     */
    private static String readPackDescription(InputStream input) throws IOException {
        try (Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
            JsonElement rootElement = JsonParser.parseReader(reader);
            if (!rootElement.isJsonObject()) {
                return "";
            }
            JsonObject rootObject = rootElement.getAsJsonObject();
            JsonElement packElement = rootObject.get("pack");
            if (packElement == null || !packElement.isJsonObject()) {
                return "";
            }

            JsonObject packObject = packElement.getAsJsonObject();
            JsonElement descriptionElement = packObject.get("description");
            return parseDescription(descriptionElement);
        }
    }

    /**
     * A string, number or boolean is returned as its text; an object gives its "text", else its
     * raw "translate" key; anything else, such as an array, is shown as raw JSON, so ["a","b"]
     * appears literally.
     */
    private static String parseDescription(JsonElement descriptionElement) {
        if (descriptionElement == null || descriptionElement.isJsonNull()) {
            return "";
        }

        if (descriptionElement.isJsonPrimitive()) {
            return descriptionElement.getAsString();
        }

        if (descriptionElement.isJsonObject()) {
            JsonObject object = descriptionElement.getAsJsonObject();
            JsonElement textElement = object.get("text");
            if (textElement != null && textElement.isJsonPrimitive()) {
                return textElement.getAsString();
            }
            JsonElement translateElement = object.get("translate");
            if (translateElement != null && translateElement.isJsonPrimitive()) {
                return translateElement.getAsString();
            }
        }

        return descriptionElement.toString();
    }

    private void openGradientSettings() {
        if (this.field_22787 == null) {
            return;
        }
        // The child screen copies this screen's current gradient colors and returns here when
        // closed.
        this.field_22787.method_1507(new GradientSettingsScreen(this));
    }

    private void drawBackgroundGradient(class_332 context, int startColor, int endColor) {
        drawBackgroundGradientSection(context, 0, 0, this.field_22789, this.field_22790, startColor, endColor);
    }

    private void drawBackgroundGradientSection(class_332 context, int x, int y, int width, int height, int startColor, int endColor) {
        // One 1 px column per x with t running from 0 at the left to 1 at the right; a width of 3
        // gives t values 0, 0.5 and 1. A width of 0 or less is treated as 1 column with t 0.
        int safeWidth = Math.max(1, width);
        for (int i = 0; i < safeWidth; i++) {
            float t = safeWidth <= 1 ? 0f : (float) i / (safeWidth - 1);
            int blended = blendColor(startColor, endColor, t);
            context.method_25294(x + i, y, x + i + 1, y + height, blended);
        }
    }

    /**
     * Splits both ARGB colors into four 8-bit channels, alpha included, blends each by t through
     * method_48781 and method_15375, and packs them back in the same order.
     */
    private static int blendColor(int a, int b, float t) {
        int aA = (a >>> 24) & 0xFF;
        int aR = (a >>> 16) & 0xFF;
        int aG = (a >>> 8) & 0xFF;
        int aB = a & 0xFF;

        int bA = (b >>> 24) & 0xFF;
        int bR = (b >>> 16) & 0xFF;
        int bG = (b >>> 8) & 0xFF;
        int bB = b & 0xFF;

        int outA = class_3532.method_15375(class_3532.method_48781(t, aA, bA));
        int outR = class_3532.method_15375(class_3532.method_48781(t, aR, bR));
        int outG = class_3532.method_15375(class_3532.method_48781(t, aG, bG));
        int outB = class_3532.method_15375(class_3532.method_48781(t, aB, bB));
        return (outA << 24) | (outR << 16) | (outG << 8) | outB;
    }

    private static String toHexColor(int color) {
        return String.format("#%06X", color & 0x00FFFFFF);
    }

    /**
     * Accepts an optional "#" and surrounding spaces and forces full alpha: "#1fa93e" gives
     * 0xFF1FA93E and "12345" gives 0xFF012345. Text that is blank, non-hex or too big for an int,
     * such as "FFFFFFFF", returns fallback.
     */
    private static int parseHexColorOrDefault(String raw, int fallback) {
        if (raw == null || raw.isBlank()) {
            return fallback;
        }
        String value = raw.trim();
        if (value.startsWith("#")) {
            value = value.substring(1);
        }
        try {
            int rgb = Integer.parseInt(value, 16);
            return 0xFF000000 | (rgb & 0x00FFFFFF);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private boolean drawPackIconPixelPerfect(class_332 context, PackEntry entry, int x, int y, int width, int height) {
        // The dark box is filled first in all cases, so cells without an icon still show a frame
        // behind the label.
        context.method_25294(x, y, x + width, y + height, 0xFF3A3A3A);
        if (entry == null || entry.textureId == null || entry.textureWidth <= 0 || entry.textureHeight <= 0) {
            return false;
        }

        int sourceWidth = entry.textureWidth;
        int sourceHeight = entry.textureHeight;
        // The aspect ratio is kept: a 128 by 64 icon in a 78 px square scales by 0.609 to 78 by
        // 39.
        float fitScale = Math.min((float) width / sourceWidth, (float) height / sourceHeight);
        int drawWidth = Math.max(1, Math.round(sourceWidth * fitScale));
        int drawHeight = Math.max(1, Math.round(sourceHeight * fitScale));

        // Icons up to 32 px that fit use a whole-number scale for sharp pixels: a 16 px icon in a
        // 78 px frame becomes 4 * 16 = 64 px, centered with a 7 px margin.
        if (sourceWidth <= 32 && sourceHeight <= 32 && sourceWidth <= width && sourceHeight <= height) {
            int intScale = Math.max(1, Math.min(width / sourceWidth, height / sourceHeight));
            drawWidth = sourceWidth * intScale;
            drawHeight = sourceHeight * intScale;
        }

        int drawX = x + (width - drawWidth) / 2;
        int drawY = y + (height - drawHeight) / 2;
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // The region is the whole source, so the whole texture is stretched across drawWidth x
        // drawHeight.
        context.method_25302(class_1921::method_62277, entry.textureId, drawX, drawY, 0f, 0f, drawWidth, drawHeight, sourceWidth, sourceHeight, sourceWidth, sourceHeight);
        return true;
    }

    /**
     * Returns text unchanged if it fits; otherwise it drops characters from the end until the rest
     * plus "..." fits, and returns only "..." when maxWidth cannot hold even the ellipsis.
     */
    private String trimToWidth(String text, int maxWidth) {
        if (this.field_22793.method_1727(text) <= maxWidth) {
            return text;
        }

        String ellipsis = "...";
        int availableWidth = maxWidth - this.field_22793.method_1727(ellipsis);
        if (availableWidth <= 0) {
            return ellipsis;
        }

        String current = text;
        while (!current.isEmpty() && this.field_22793.method_1727(current) > availableWidth) {
            current = current.substring(0, current.length() - 1);
        }
        return current + ellipsis;
    }

    @Environment(EnvType.CLIENT)
    private static final class PackEntry {
        private final Path path;
        private final String packId;
        private final String displayName;
        private final String description;
        private final class_2960 textureId;
        private final class_1043 texture;
        private final int textureWidth;
        private final int textureHeight;

        private PackEntry(Path path, String packId, String displayName, String description, class_2960 textureId, class_1043 texture, int textureWidth, int textureHeight) {
            this.path = path;
            this.packId = packId;
            this.displayName = displayName;
            this.description = description;
            this.textureId = textureId;
            this.texture = texture;
            this.textureWidth = textureWidth;
            this.textureHeight = textureHeight;
        }

        /**
         * Unregisters the id from the client's texture manager with method_4615 when a client
         * exists, then closes the texture itself.
         */
        private void release(class_310 client) {
            if (client != null && this.texture != null && this.textureId != null) {
                client.method_1531().method_4615(this.textureId);
            }
            if (this.texture != null) {
                this.texture.close();
            }
        }
    }

    @Environment(EnvType.CLIENT)
    private enum Theme {
        GREEN("green", "Green", 0xFF1FA93E, 0xFF1FA93E, 0xFF5E5E5E, 0xFF767676, 0xFF9CFFAF),
        RED("red", "Red", 0xFFCF3D3D, 0xFFCF3D3D, 0xFF5E5E5E, 0xFF767676, 0xFFFFA7A7),
        ORANGE("orange", "Orange", 0xFFD88A2D, 0xFFD88A2D, 0xFF5E5E5E, 0xFF767676, 0xFFFFCC91),
        YELLOW("yellow", "Yellow", 0xFFB89D1D, 0xFFB89D1D, 0xFF5E5E5E, 0xFF767676, 0xFFFFE37C),
        BLUE("blue", "Blue", 0xFF2F67D1, 0xFF2F67D1, 0xFF5E5E5E, 0xFF767676, 0xFFA9C4FF),
        INDIGO("indigo", "Indigo", 0xFF4F3BA3, 0xFF4F3BA3, 0xFF5E5E5E, 0xFF767676, 0xFFC1AEFF),
        VIOLET("violet", "Violet", 0xFF8B4CD4, 0xFF8B4CD4, 0xFF5E5E5E, 0xFF767676, 0xFFE1C3FF),
        LIME("lime", "Lime", 0xFF8ECF2E, 0xFF8ECF2E, 0xFF5E5E5E, 0xFF767676, 0xFFE7FF8B),
        GRAY("gray", "Gray", 0xFF5D5D5D, 0xFF5D5D5D, 0xFF5E5E5E, 0xFF767676, 0xFFD2D2D2),
        BROWN("brown", "Brown", 0xFF7A4F2A, 0xFF7A4F2A, 0xFF5E5E5E, 0xFF767676, 0xFFE3BD8D);

        private final String id;
        private final String displayName;
        private final int backgroundColor;
        private final int panelColor;
        private final int cellColor;
        private final int hoverCellColor;
        private final int accentColor;

        Theme(String id, String displayName, int backgroundColor, int panelColor, int cellColor, int hoverCellColor, int accentColor) {
            this.id = id;
            this.displayName = displayName;
            this.backgroundColor = backgroundColor;
            this.panelColor = panelColor;
            this.cellColor = cellColor;
            this.hoverCellColor = hoverCellColor;
            this.accentColor = accentColor;
        }

        /**
         * An unknown or null id gives GREEN, the same as the field default.
         */
        private static Theme byId(String id) {
            for (Theme theme : values()) {
                if (theme.id.equalsIgnoreCase(id)) {
                    return theme;
                }
            }
            return GREEN;
        }
    }

    @Environment(EnvType.CLIENT)
    private record ColorOption(String key, int color) {
    }

    @Environment(EnvType.CLIENT)
    private static final class GradientSettingsScreen extends class_437 {
        private static final int COLOR_COLUMNS = 3;
        private static final int COLOR_BUTTON_HEIGHT = 20;
        private static final int COLOR_BUTTON_GAP_X = 6;
        private static final int COLOR_BUTTON_GAP_Y = 4;
        private static final int TOP_BUTTONS_Y = 20;
        private static final int COLORS_START_Y = 76;

        private final RpsResourceMenuScreen parent;
        private final List<ColorButtonRef> colorButtons = new ArrayList<>();
        private class_4185 editStartButton;
        private class_4185 editEndButton;
        private class_4185 prevColorPageButton;
        private class_4185 nextColorPageButton;

        private int colorPage;
        private int colorPageSize = 1;
        private int colorPageNavY;

        private int startColor;
        private int endColor;
        private boolean editingStart = true;

        private GradientSettingsScreen(RpsResourceMenuScreen parent) {
            super(RpsResourceMenuScreen.tr("gradient.title"));
            this.parent = parent;
            this.startColor = parent.gradientStartColor;
            this.endColor = parent.gradientEndColor;
        }

        @Override
        protected void method_25426() {
            method_37067();
            // Cleared because every page change and resize rebuilds the buttons, and the draw loop
            // reads this list.
            colorButtons.clear();

            editStartButton = method_37063(class_4185.method_46430(RpsResourceMenuScreen.tr("gradient.edit_start"), b -> {
                editingStart = true;
                updateEditButtons();
            }).method_46434(20, TOP_BUTTONS_Y, 120, 20).method_46431());

            editEndButton = method_37063(class_4185.method_46430(RpsResourceMenuScreen.tr("gradient.edit_end"), b -> {
                editingStart = false;
                updateEditButtons();
            }).method_46434(146, TOP_BUTTONS_Y, 120, 20).method_46431());

            method_37063(class_4185.method_46430(RpsResourceMenuScreen.tr("button.apply"), b -> applyAndClose())
                .method_46434(this.field_22789 - 190, TOP_BUTTONS_Y, 82, 20).method_46431());
            method_37063(class_4185.method_46430(RpsResourceMenuScreen.tr("button.back"), b -> method_25419())
                .method_46434(this.field_22789 - 102, TOP_BUTTONS_Y, 82, 20).method_46431());

            int startX = 20;
            int availableWidth = this.field_22789 - startX * 2;
            // Three columns across the width less 40 px, at least 98 px each: a width of 854 gives
            // (814 - 12) / 3 = 267.
            int buttonWidth = Math.max(98, (availableWidth - COLOR_BUTTON_GAP_X * (COLOR_COLUMNS - 1)) / COLOR_COLUMNS);
            int rowHeight = COLOR_BUTTON_HEIGHT + COLOR_BUTTON_GAP_Y;
            // Rows below y 76 that fit above a 32 px bottom margin: a height of 480 fits 15 rows,
            // so all 27 colors are on one page; a height of 240 fits 5 rows, 15 per page, so 2
            // pages.
            int maxRowsVisible = Math.max(1, (this.field_22790 - COLORS_START_Y - 32) / rowHeight);
            colorPageSize = Math.max(1, COLOR_COLUMNS * maxRowsVisible);
            int maxPage = Math.max(0, getColorPageCount() - 1);
            // Keeps the page valid after a resize changes the page count.
            colorPage = class_3532.method_15340(colorPage, 0, maxPage);

            int start = colorPage * colorPageSize;
            int end = Math.min(GRADIENT_OPTIONS.size(), start + colorPageSize);

            for (int i = start; i < end; i++) {
                ColorOption option = GRADIENT_OPTIONS.get(i);
                int relativeIndex = i - start;
                int col = relativeIndex % COLOR_COLUMNS;
                int row = relativeIndex / COLOR_COLUMNS;
                int x = startX + col * (buttonWidth + COLOR_BUTTON_GAP_X);
                int y = COLORS_START_Y + row * (COLOR_BUTTON_HEIGHT + COLOR_BUTTON_GAP_Y);

                // A click only changes the local endpoint being edited; nothing reaches the parent
                // or the config until apply.
                class_4185 button = method_37063(class_4185.method_46430(RpsResourceMenuScreen.tr("gradient.color." + option.key()), b -> {
                    if (editingStart) {
                        startColor = option.color();
                    } else {
                        endColor = option.color();
                    }
                }).method_46434(x, y, buttonWidth, COLOR_BUTTON_HEIGHT).method_46431());

                colorButtons.add(new ColorButtonRef(button, option));
            }

            // Page navigation sits just below the rows actually used: 12 options make 4 rows, so y
            // = 76 + 96 + 2 = 174.
            int rowsUsed = Math.max(1, (int) Math.ceil((end - start) / (double) COLOR_COLUMNS));
            colorPageNavY = COLORS_START_Y + (rowsUsed * rowHeight) + 2;
            int navCenter = this.field_22789 / 2;
            prevColorPageButton = method_37063(class_4185.method_46430(class_2561.method_30163("<"), b -> changeColorPage(-1))
                .method_46434(navCenter - 62, colorPageNavY, 24, 16).method_46431());
            nextColorPageButton = method_37063(class_4185.method_46430(class_2561.method_30163(">"), b -> changeColorPage(1))
                .method_46434(navCenter + 38, colorPageNavY, 24, 16).method_46431());
            updateEditButtons();
            updateColorPageButtons();
        }

        @Override
        public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
            // Any vertical scroll anywhere on this screen turns the page, and it is reported as
            // handled even at the first or last page.
            if (verticalAmount < 0) {
                changeColorPage(1);
                return true;
            }
            if (verticalAmount > 0) {
                changeColorPage(-1);
                return true;
            }
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        @Override
        public void method_25420(class_332 context, int mouseX, int mouseY, float deltaTicks) {
            // The parent's gradient drawing is reused with the local colors, so the background
            // previews the unapplied choice.
            parent.drawBackgroundGradient(context, startColor, endColor);
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
            method_25420(context, mouseX, mouseY, deltaTicks);
            super.method_25394(context, mouseX, mouseY, deltaTicks);

            context.method_27535(this.field_22793, RpsResourceMenuScreen.tr("gradient.title"), 20, 4, 0xFFFFFFFF);
            context.method_27535(this.field_22793, RpsResourceMenuScreen.tr(editingStart ? "gradient.editing_start" : "gradient.editing_end"), 20, TOP_BUTTONS_Y + 28, 0xFFFFFFFF);

            int swatchY = TOP_BUTTONS_Y + 26;
            int startSwatchX = 210;
            context.method_25294(startSwatchX, swatchY, startSwatchX + 16, swatchY + 16, startColor);
            context.method_49601(startSwatchX, swatchY, 16, 16, 0xFFFFFFFF);
            context.method_51439(this.field_22793, RpsResourceMenuScreen.tr("gradient.start"), startSwatchX + 22, swatchY + 4, 0xFFFFFFFF, false);

            int endSwatchX = startSwatchX + 92;
            context.method_25294(endSwatchX, swatchY, endSwatchX + 16, swatchY + 16, endColor);
            context.method_49601(endSwatchX, swatchY, 16, 16, 0xFFFFFFFF);
            context.method_51439(this.field_22793, RpsResourceMenuScreen.tr("gradient.end"), endSwatchX + 22, swatchY + 4, 0xFFFFFFFF, false);

            // Each color button gets a 12 px swatch inset 4 px; a yellow outline marks the option
            // whose color exactly equals the endpoint being edited, so a loaded color missing from
            // the list marks none.
            for (ColorButtonRef ref : colorButtons) {
                class_4185 button = ref.button;
                int optionSwatchX = button.method_46426() + 4;
                int optionSwatchY = button.method_46427() + 4;
                context.method_25294(optionSwatchX, optionSwatchY, optionSwatchX + 12, optionSwatchY + 12, ref.option.color());
                context.method_49601(optionSwatchX, optionSwatchY, 12, 12, 0xFF101010);
                boolean selected = (editingStart && startColor == ref.option.color()) || (!editingStart && endColor == ref.option.color());
                if (selected) {
                    context.method_49601(button.method_46426(), button.method_46427(), button.method_25368(), button.method_25364(), 0xFFFFFF00);
                }
            }

            context.method_27534(
                this.field_22793,
                RpsResourceMenuScreen.tr("gradient.page", colorPage + 1, getColorPageCount()),
                this.field_22789 / 2,
                colorPageNavY + 4,
                0xFFFFFFFF
            );
        }

        @Override
        public void method_25419() {
            // Returns to the parent without copying startColor and endColor, so leaving this way
            // discards the edits.
            if (this.field_22787 != null) {
                this.field_22787.method_1507(parent);
            }
        }

        private void applyAndClose() {
            parent.gradientStartColor = startColor;
            parent.gradientEndColor = endColor;
            // The colors are set on the parent before it saves, so the file holds the new values,
            // and only then is the screen closed.
            parent.saveUiConfig();
            method_25419();
        }

        private void updateEditButtons() {
            if (editStartButton != null) {
                editStartButton.method_25355(RpsResourceMenuScreen.tr(editingStart ? "gradient.start_selected" : "gradient.start"));
            }
            if (editEndButton != null) {
                // Each label shows which endpoint is being edited through its "_selected" text.
                editEndButton.method_25355(RpsResourceMenuScreen.tr(editingStart ? "gradient.end" : "gradient.end_selected"));
            }
        }

        private int getColorPageCount() {
            // Ceiling division with a minimum of 1: 27 options at 15 per page give 2 pages.
            return Math.max(1, (GRADIENT_OPTIONS.size() + colorPageSize - 1) / colorPageSize);
        }

        private void changeColorPage(int delta) {
            // The new page is kept within range; an unchanged page skips the rebuild, so scrolling
            // past either end does nothing.
            int newPage = class_3532.method_15340(colorPage + delta, 0, getColorPageCount() - 1);
            if (newPage == colorPage) {
                return;
            }
            colorPage = newPage;
            method_25426();
        }

        private void updateColorPageButtons() {
            if (prevColorPageButton != null) {
                prevColorPageButton.field_22763 = colorPage > 0;
            }
            if (nextColorPageButton != null) {
                nextColorPageButton.field_22763 = colorPage < getColorPageCount() - 1;
            }
        }

        @Environment(EnvType.CLIENT)
        private record ColorButtonRef(class_4185 button, ColorOption option) {
        }
    }
}
