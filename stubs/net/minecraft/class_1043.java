package net.minecraft;

/** Stand-in for Minecraft 1.21.4's NativeImageBackedTexture: holds its image for DrawContext until closed. */
public class class_1043 implements AutoCloseable {
    private class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    public class_1011 method_4525() {
        return image;
    }

    @Override
    public void close() {
        if (image != null) {
            image.close();
            image = null;
        }
    }
}
