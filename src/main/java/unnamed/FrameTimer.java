package unnamed;

import android.os.Build;
import android.os.PerformanceHintManager;
import android.os.Process;

import com.dormera.one.MainActivity;

/** Tells the system how long frames take on one thread (API 31 and later; nothing before). */
public final class FrameTimer {
    public final PerformanceHintManager manager;
    public PerformanceHintManager.Session session;

    public FrameTimer(MainActivity activity) {
        this.manager = Build.VERSION.SDK_INT >= 31 ? activity.getSystemService(PerformanceHintManager.class) : null;
    }

    /** Starts a session for the calling thread with the given frame budget. */
    public final void setIntervalNanos(long nanos) {
        if (this.manager == null || this.session != null) {
            return;
        }
        this.session = this.manager.createHintSession(new int[]{Process.myTid()}, nanos);
    }

    public final void updateInterval(long nanos) {
        if (this.session != null) {
            this.session.updateTargetWorkDuration(nanos);
        }
    }

    public final void recordFrameCost(long nanos) {
        if (this.session != null && nanos > 0L) {
            this.session.reportActualWorkDuration(nanos);
        }
    }

    public final void stop() {
        if (this.session != null) {
            this.session.close();
            this.session = null;
        }
    }
}
