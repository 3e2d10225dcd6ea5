package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

// Holds the console's WebView (added at index 0) and the status text shown over it when the
// console software cannot run.
public final class ConsoleFrame extends FrameLayout {
    public final TextView statusView;

    public ConsoleFrame(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        statusView = new TextView(context);
        statusView.setText("The console software could not start. Press any button to try again.");
        statusView.setTextColor(Color.DKGRAY);
        statusView.setGravity(Gravity.CENTER);
        statusView.setVisibility(View.GONE);
        addView(statusView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public final void setStatusVisible(boolean visible) {
        statusView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
