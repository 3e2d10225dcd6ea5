package unnamed;

/** What a finger holds: a stick (StickTouch) or the aim pad (NoStick). */
public interface PointerTarget {
}
