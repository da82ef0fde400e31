package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

/** Stand-in for Minecraft 1.21.4's MatrixStack: a stack of translations; DrawContext offsets its draws by the top one. */
public class class_4587 {
    private final Deque<double[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new double[3]);
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    public void method_22904(double x, double y, double z) {
        double[] top = stack.peek();
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    public void method_22909() {
        stack.pop();
    }

    double[] top() {
        return stack.peek();
    }
}
