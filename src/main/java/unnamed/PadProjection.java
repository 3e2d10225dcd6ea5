package unnamed;

import android.graphics.PointF;

/** Projects shell model points to view pixels, with y counted down from the top. */
public final class PadProjection {
    public float width;
    public float height;
    public float inset;
    public float[] view;
    public float[] proj;
    public float[] mvp;

    public final PointF project(float x, float y, float z) {
        float[] p = MatrixMath.transformPoint(this.mvp, x, y, z);
        float w = p[3];
        return new PointF((p[0] / w * 0.5F + 0.5F) * this.width, (0.5F - p[1] / w * 0.5F) * this.height);
    }

    /** The same stretch of the housing as the shader's uBand, for the current inset. */
    public final float projectY(float y) {
        float h = this.inset;
        float upperShift = NumberMath.clamp(0.5F * h, 0.0F, 0.12F);
        return y + (h - upperShift) * NumberMath.clamp((y - 0.883F) / 0.02F, 0.0F, 1.0F) + upperShift * NumberMath.clamp((y - 1.06F) / 0.6F, 0.0F, 1.0F);
    }
}
