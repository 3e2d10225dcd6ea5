package unnamed;

/** The outer object a callback was made in. */
public interface BaseOwner {
}
