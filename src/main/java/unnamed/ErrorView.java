/*
 * A layout meant to hold the failure message. createText builds centred text views from a string
 * resource, a size and a color, optionally in bold.
 */
package unnamed;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormera.one.MainActivity;

/** Shown in place of the shell when it cannot start. */
public final class ErrorView extends LinearLayout {
    public ErrorView(MainActivity activity) {
        super(activity);
    }

    public final TextView createText(int resId, float sizeSp, int color, boolean bold) {
        TextView text = new TextView(this.getContext());
        text.setText(resId);
        // COMPLEX_UNIT_SP makes the size follow the user's font scale.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(color);
        text.setGravity(Gravity.CENTER);
        if (bold) {
            text.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return text;
    }
}
