/*
 * Helpers that render the open screen into an image and click or type on it, finding buttons by
 * their label text and clicking their centre.
 */
package net.alvalin.rpswapper.client;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;

/** Drives the open screen of a stand-in client as the launcher does, at its 854x480 window. */
final class TestGame {
    private TestGame() {
    }

    static List<String> render(class_310 client, BufferedImage image) {
        class_332 context = new class_332(client, image.createGraphics());
        // Mouse position (-1, -1) lies off the window, so no widget is under the pointer while
        // drawing.
        client.field_1755.method_25394(context, -1, -1, 0f);
        // The strings come back in the order they were drawn, which tests use to read the lines
        // that follow a label.
        return context.drawnStrings;
    }

    static List<String> render(class_310 client) {
        return render(client, new BufferedImage(client.guiWidth, client.guiHeight, BufferedImage.TYPE_INT_ARGB));
    }

    static class_339 widget(class_310 client, String label) {
        for (class_339 widget : client.field_1755.method_25396()) {
            if (widget.method_25369().method_10851().equals(label)) {
                return widget;
            }
        }
        // fail throws, so the return is never reached; it only satisfies the return type.
        return fail("No widget " + label + " on " + client.field_1755);
    }

    static void click(class_310 client, String label) {
        class_339 widget = widget(client, label);
        // Clicks the widget's centre: a 20-pixel-wide button at x 100 is clicked at x 110.
        clickAt(client, widget.method_46426() + widget.method_25368() / 2, widget.method_46427() + widget.method_25364() / 2);
    }

    static boolean clickAt(class_310 client, int x, int y) {
        return client.field_1755.method_25402(x, y, 0);
    }

    static void type(class_310 client, String text) {
        // The screen is read once, so a character that switches screens doesn't send the rest
        // elsewhere.
        class_437 screen = client.field_1755;
        for (char chr : text.toCharArray()) {
            screen.method_25400(chr, 0);
        }
    }
}
