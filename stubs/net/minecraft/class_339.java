package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.4's ClickableWidget: a box with a message. An inactive or hidden
 * widget takes no click; a left click inside it runs its click.
 */
public abstract class class_339 {
    protected static final class_327 TEXT_RENDERER = new class_327();

    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public boolean method_25370() {
        return focused;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Unlike the real widget, a click here plays no button sound.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || button != 0 || !method_25405(mouseX, mouseY)) {
            return false;
        }
        onClick();
        return true;
    }

    protected abstract void onClick();

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    /**
     * The real render is final and leaves drawing to each subclass's renderWidget; here a subclass
     * without an override gets this flat box and centred message.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        if (!field_22764) {
            return;
        }
        boolean hovered = field_22763 && method_25405(mouseX, mouseY);
        context.method_25294(x, y, x + width, y + height, hovered ? 0xFF8C8C8C : field_22763 ? 0xFF6C6C6C : 0xFF3C3C3C);
        context.method_49601(x, y, width, height, focused ? 0xFFFFFFFF : 0xFF000000);
        context.method_27534(TEXT_RENDERER, message, x + width / 2, y + (height - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
