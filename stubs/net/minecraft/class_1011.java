package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** Stand-in for Minecraft 1.21.4's NativeImage: an image read with javax.imageio. */
public class class_1011 implements AutoCloseable {
    final BufferedImage image;

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    public static class_1011 method_4309(InputStream input) throws IOException {
        BufferedImage image = ImageIO.read(input);
        if (image == null) {
            throw new IOException("Not an image");
        }
        return new class_1011(image);
    }

    public int method_4307() {
        return image.getWidth();
    }

    public int method_4323() {
        return image.getHeight();
    }

    /**
     * Does nothing here; Minecraft's NativeImage frees its native pixel memory on close.
     */
    @Override
    public void close() {
    }
}
