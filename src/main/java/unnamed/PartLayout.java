package unnamed;

import java.util.List;

/** The four face buttons, in button order: top, right, bottom and left of the cluster. */
public abstract class PartLayout {
    public static final List<PartSpec> parts = CollectionUtils.listOf(new PartSpec[]{
            new PartSpec("Btn_1", 0.222F, 0.806F, 0.078F, 0.0F),
            new PartSpec("Btn_2", 0.322F, 0.706F, 0.078F, 0.0F),
            new PartSpec("Btn_3", 0.222F, 0.606F, 0.078F, 0.0F),
            new PartSpec("Btn_4", 0.122F, 0.706F, 0.078F, 0.0F)});
}
