package unnamed;

// Big-text style: the text shown when the notification is expanded.
public final class hp {
    public CharSequence b;
}
