package unnamed;

/** Something that writes out what it has buffered (TaskRunnable kind 1). */
public interface Flusher {
    void flush();
}
