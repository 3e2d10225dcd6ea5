package unnamed;

/** Column-major 4x4 matrices, as OpenGL takes them. */
public abstract class MatrixMath {
    public static float[] identity() {
        return new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    }

    public static float[] translation(float x, float y, float z) {
        float[] m = identity();
        m[12] = x;
        m[13] = y;
        m[14] = z;
        return m;
    }

    public static float[] rotationX(float radians) {
        float c = (float) Math.cos(radians);
        float s = (float) Math.sin(radians);
        return new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, c, s, 0.0F, 0.0F, -s, c, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    }

    public static float[] rotationY(float radians) {
        float c = (float) Math.cos(radians);
        float s = (float) Math.sin(radians);
        return new float[]{c, 0.0F, -s, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, s, 0.0F, c, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    }

    public static float[] scaling(float x, float y, float z) {
        float[] m = identity();
        m[0] = x;
        m[5] = y;
        m[10] = z;
        return m;
    }

    /** a times b: b is applied first. */
    public static float[] multiply(float[] a, float[] b) {
        float[] out = new float[16];
        for (int column = 0; column < 4; column++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0.0F;
                for (int k = 0; k < 4; k++) {
                    sum += a[k * 4 + row] * b[column * 4 + k];
                }
                out[column * 4 + row] = sum;
            }
        }
        return out;
    }

    /** The product of all, left to right: the last matrix is applied first. */
    public static float[] chain(float[]... matrices) {
        float[] out = matrices[0];
        for (int i = 1; i < matrices.length; i++) {
            out = multiply(out, matrices[i]);
        }
        return out;
    }

    /** m times (x, y, z, 1), with w kept. */
    public static float[] transformPoint(float[] m, float x, float y, float z) {
        float[] out = new float[4];
        for (int row = 0; row < 4; row++) {
            out[row] = m[row] * x + m[4 + row] * y + m[8 + row] * z + m[12 + row];
        }
        return out;
    }

    public static Object checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static Object checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /** Returned by saveThreadContext when the context has no thread context elements. */
    public static final Object NO_THREAD_ELEMENTS = new Symbol("NO_THREAD_ELEMENTS", (byte) 25);

    /** Applies the context's thread context elements to this thread; returns what restoreThreadContext needs. */
    public static Object saveThreadContext(ExecutionContext context, Object countOrElement) {
        java.util.ArrayList elements = (java.util.ArrayList) context.fold(new java.util.ArrayList(), new FoldOperation((byte) 2));
        if (elements.isEmpty()) return NO_THREAD_ELEMENTS;
        Object[] oldStates = new Object[elements.size()];
        for (int i = 0; i < oldStates.length; i++) {
            oldStates[i] = ((ThreadContextElement) elements.get(i)).updateThreadContext(context);
        }
        return new ValuePair(elements, oldStates);
    }

    /** Puts back the thread state saveThreadContext replaced, the last element first. */
    public static void restoreThreadContext(ExecutionContext context, Object oldState) {
        if (oldState == NO_THREAD_ELEMENTS) return;
        java.util.ArrayList elements = (java.util.ArrayList) ((ValuePair) oldState).first;
        Object[] oldStates = (Object[]) ((ValuePair) oldState).second;
        for (int i = oldStates.length - 1; i >= 0; i--) {
            ((ThreadContextElement) elements.get(i)).restoreThreadContext(context, oldStates[i]);
        }
    }

    /** The number of thread context elements in the context. */
    public static Object contextElementCount(ExecutionContext context) {
        return ((java.util.ArrayList) context.fold(new java.util.ArrayList(), new FoldOperation((byte) 2))).size();
    }
}
