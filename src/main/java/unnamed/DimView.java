package unnamed;

import android.graphics.Color;
import android.view.View;

import com.dormera.one.MainActivity;

/** Covers the shell until its first frame, in the pad's background gray. */
public final class DimView extends View {
    public DimView(MainActivity activity) {
        super(activity);
        this.setBackgroundColor(Color.WHITE);
    }

    public final void setDim(float dim) {
        int gray = NumberMath.clampInt(PixelMath.roundToPixel((float) Math.pow(dim, 1.0 / 2.2) * 255.0F), 255);
        this.setBackgroundColor(Color.rgb(gray, gray, gray));
    }
}
