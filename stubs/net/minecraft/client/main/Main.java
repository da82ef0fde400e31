package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in launcher for Minecraft 1.21.4 with Fabric Loader: loads the client entrypoints of each
 * fabric.mod.json on the classpath, opens an AWT window that shows the GUI at scale 1, ticks 20
 * times a second and passes the mouse and keyboard to the open screen, or keys to the key bindings
 * while no screen is open. The first argument is the run directory (default `run`).
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        File runDirectory = new File(args.length > 0 ? args[0] : "run");
        new File(runDirectory, "resourcepacks").mkdirs();
        class_310 client = new class_310(runDirectory);
        initializeClientMods();
        SwingUtilities.invokeLater(() -> openWindow(client));
    }

    /**
     * Unlike Fabric Loader, only client entrypoints run, with no main entrypoints before them, and
     * each entry must be a plain class name; object entries or Class::member references fail.
     */
    public static void initializeClientMods() throws Exception {
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                if (entrypoints != null && entrypoints.has("client")) {
                    for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
                        ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
                    }
                }
            }
        }
    }

    private static void openWindow(class_310 client) {
        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics graphics) {
                graphics.setColor(new Color(0x202020));
                graphics.fillRect(0, 0, getWidth(), getHeight());
                class_437 screen = client.field_1755;
                if (screen != null) {
                    Point mouse = getMousePosition();
                    screen.method_25394(new class_332(client, (Graphics2D) graphics), mouse == null ? -1 : mouse.x, mouse == null ? -1 : mouse.y, 0f);
                }
            }
        };
        panel.setPreferredSize(new Dimension(854, 480));
        panel.setFocusable(true);
        panel.setFocusTraversalKeysEnabled(false);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                int button = SwingUtilities.isRightMouseButton(event) ? 1 : SwingUtilities.isMiddleMouseButton(event) ? 2 : 0;
                if (client.field_1755 != null) {
                    client.field_1755.method_25402(event.getX(), event.getY(), button);
                }
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent event) {
                if (client.field_1755 != null) {
                    client.field_1755.method_25401(event.getX(), event.getY(), 0, -event.getPreciseWheelRotation());
                }
            }
        };
        panel.addMouseListener(mouse);
        panel.addMouseWheelListener(mouse);
        panel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                // Only Escape and Backspace become GLFW codes; any other key passes its AWT code,
                // which matches GLFW for letters and digits but not for keys such as Enter (10
                // against 257) or the arrows. The scan code and modifiers are always 0.
                int code = switch (event.getKeyCode()) {
                    case KeyEvent.VK_ESCAPE -> GLFW.GLFW_KEY_ESCAPE;
                    case KeyEvent.VK_BACK_SPACE -> GLFW.GLFW_KEY_BACKSPACE;
                    default -> event.getKeyCode();
                };
                if (client.field_1755 != null) {
                    client.field_1755.method_25404(code, 0, 0);
                } else {
                    class_304.onKeyPressed(code);
                }
            }

            @Override
            public void keyTyped(KeyEvent event) {
                if (client.field_1755 != null) {
                    client.field_1755.method_25400(event.getKeyChar(), 0);
                }
            }
        });
        panel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                client.guiWidth = panel.getWidth();
                client.guiHeight = panel.getHeight();
                if (client.field_1755 != null) {
                    client.field_1755.method_25423(client, client.guiWidth, client.guiHeight);
                }
            }
        });

        JFrame frame = new JFrame("Minecraft 1.21.4 (stand-in)");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
        panel.requestFocusInWindow();
        new Timer(50, event -> {
            client.method_1574();
            panel.repaint();
        }).start();
    }
}
