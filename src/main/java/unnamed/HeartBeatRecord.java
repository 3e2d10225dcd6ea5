package unnamed;

import java.util.ArrayList;

/** The days one user agent was seen on, not yet reported. */
public final class HeartBeatRecord {
    public final String agent;
    public final ArrayList dates;

    public HeartBeatRecord(String agent, ArrayList dates) {
        this.agent = agent;
        this.dates = dates;
    }
}
