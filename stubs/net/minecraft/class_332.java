package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for Minecraft 1.21.4's DrawContext, over a java.awt.Graphics2D. It keeps the strings
 * that it drew, in order, so that a test can read what a screen shows.
 */
public class class_332 {
    /**
     * Unlike the real DrawContext, text is painted with an AWT monospaced font instead of the
     * game's font, so its drawn width need not equal the 6 pixels a character that method_1727
     * reports.
     */
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 10);

    public final List<String> drawnStrings = new ArrayList<>();
    private final class_310 client;
    private final Graphics2D graphics;
    private final class_4587 matrices = new class_4587();

    public class_332(class_310 client, Graphics2D graphics) {
        this.client = client;
        this.graphics = graphics;
        graphics.setFont(FONT);
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(offsetX() + Math.min(x1, x2), offsetY() + Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** A one-pixel outline inside the box. */
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return drawString(textRenderer, text.method_10851(), x, y, color, shadow);
    }

    public int method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return drawString(textRenderer, text.string(), x, y, color, shadow);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return method_51439(textRenderer, text, x, y, color, true);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_27535(textRenderer, text, centerX - textRenderer.method_1727(text.method_10851()) / 2, y, color);
    }

    /**
     * Draws the region (u, v, regionWidth x regionHeight) of the registered texture, in the units of
     * a textureWidth x textureHeight texture, scaled to width x height. Java2D draws only the part
     * of the region that lies on the image.
     */
    public void method_25302(Function<class_2960, class_1921> renderLayers, class_2960 sprite, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        class_1043 texture = client.method_1531().textures.get(renderLayers.apply(sprite).texture());
        if (texture != null && texture.method_4525() != null) {
            BufferedImage image = texture.method_4525().image;
            float scaleX = (float) image.getWidth() / textureWidth;
            float scaleY = (float) image.getHeight() / textureHeight;
            graphics.drawImage(image, offsetX() + x, offsetY() + y, offsetX() + x + width, offsetY() + y + height,
                Math.round(u * scaleX), Math.round(v * scaleY), Math.round((u + regionWidth) * scaleX), Math.round((v + regionHeight) * scaleY), null);
        }
    }

    private int drawString(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        drawnStrings.add(text);
        if (shadow) {
            graphics.setColor(new Color((color & 0xFCFCFC) >> 2 | (color & 0xFF000000), true));
            graphics.drawString(text, offsetX() + x + 1, offsetY() + y + 9);
        }
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, offsetX() + x, offsetY() + y + 8);
        return x + textRenderer.method_1727(text);
    }

    /**
     * Only the translation of the top matrix is applied, cut to int; the real DrawContext puts
     * every vertex through the whole float matrix, scale and rotation included.
     */
    private int offsetX() {
        return (int) matrices.top()[0];
    }

    private int offsetY() {
        return (int) matrices.top()[1];
    }
}
