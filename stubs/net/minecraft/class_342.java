/*
 * The real field keeps a cursor and a selection and handles Delete, the arrows, and copy and
 * paste; this stub has none of these.
 */
package net.minecraft;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft 1.21.4's TextFieldWidget: typed characters are appended up to the max
 * length and Backspace removes the last one, while focused; every change calls the listener.
 */
public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener = text -> { };

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /**
     * Unlike the real setter, a lower limit leaves longer text that is already entered as it is.
     */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1852(String text) {
        setTextAndNotify(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    public String method_1882() {
        return text;
    }

    @Override
    protected void onClick() {
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370() || chr < ' ' || chr == 127) {
            return false;
        }
        if (text.length() < maxLength) {
            setTextAndNotify(text + chr);
        }
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370() || keyCode != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        if (!text.isEmpty()) {
            setTextAndNotify(text.substring(0, text.length() - 1));
        }
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        if (!field_22764) {
            return;
        }
        int x = method_46426();
        int y = method_46427();
        context.method_25294(x, y, x + method_25368(), y + method_25364(), 0xFF000000);
        context.method_49601(x, y, method_25368(), method_25364(), method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_51439(TEXT_RENDERER, class_2561.method_30163(text + (method_25370() ? "_" : "")), x + 4, y + (method_25364() - 8) / 2, 0xFFE0E0E0, true);
    }

    private void setTextAndNotify(String text) {
        this.text = text;
        changedListener.accept(text);
    }
}
