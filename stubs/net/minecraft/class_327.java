package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft 1.21.4's TextRenderer: a fixed font, 6 pixels a character and 9 high. */
public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text.length() * 6;
    }

    /** Breaks at spaces, and at line breaks, so that each line fits the width where its words do. */
    public List<class_5481> method_1728(class_2561 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.method_10851().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                // A word wider than the width stays whole here; Minecraft splits it.
                if (line.length() > 0 && method_1727(line + " " + word) > width) {
                    lines.add(new class_5481(line.toString()));
                    line.setLength(0);
                } else if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(new class_5481(line.toString()));
        }
        return lines;
    }
}
