package unnamed;

/** A look that comes with the app: its id, its name and its three colour components. */
public final class BuiltInItem {
    public final String id;
    public final String name;
    public final float[] colors;

    public BuiltInItem(String id, String name, float[] colors) {
        this.id = id;
        this.name = name;
        this.colors = colors;
    }
}
