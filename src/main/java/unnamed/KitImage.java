package unnamed;

/** One image of a look kit: the folder it lies in, its role (base, finish, glow), its size and mesh. */
public final class KitImage {
    public final String folder;
    public final String role;
    public final short size;
    public final boolean required;
    public final String mesh;
    /** The image's path inside the look, for example "shell/base.png". */
    public final String fileName;

    public KitImage(String folder, String role, int size, boolean required, String mesh) {
        this.folder = folder;
        this.role = role;
        this.size = (short) size;
        this.required = required;
        this.mesh = mesh;
        this.fileName = folder + "/" + role + ".png";
    }
}
