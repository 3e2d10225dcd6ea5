/*
 * Holds a fixed, ordered table of nine ShellStyle records and, in the static initializer, indexes
 * them by name. Each record is built from a display name, integer and float-triple arguments, a
 * lowercase key, a float and two flags; only the name is read here. meshes must be set before the
 * static block runs, which the textual order of static initializers guarantees.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class MeshTable {
  public static final List<ShellStyle> meshes =
      CollectionUtils.listOf(
          new ShellStyle[] {
            new ShellStyle("Btn_1", 671, 1800, 0, 13420, new float[] {-0.71326f, 0.00106f, -0.71369f}, new float[] {1.42385f, 1.09955f, 1.428f}, "btn_1", 3.0f, false, true),
            new ShellStyle("Btn_2", 724, 1800, 17020, 31500, new float[] {-0.73553f, 0.00019f, -0.7379f}, new float[] {1.47304f, 1.10902f, 1.47098f}, "btn_2", 3.0f, false, true),
            new ShellStyle("Btn_3", 683, 1800, 35100, 48760, new float[] {-0.77049f, 0.00427f, -0.77001f}, new float[] {1.54028f, 1.17124f, 1.53969f}, "btn_3", 3.0f, false, true),
            new ShellStyle("Btn_4", 686, 1800, 52360, 66080, new float[] {-0.64471f, 3.0E-5f, -0.6445f}, new float[] {1.28725f, 0.97341f, 1.28488f}, "btn_4", 3.0f, false, true),
            new ShellStyle("Btn_Pill", 619, 1800, 69680, 82060, new float[] {-0.94681f, -0.00315f, -0.42397f}, new float[] {1.89818f, 0.70647f, 0.84802f}, "btn_pill", 0.0f, false, true),
            new ShellStyle("DPad", 3160, 7500, 85660, 148860, new float[] {-0.95137f, 0.00013f, -0.95155f}, new float[] {1.9024f, 0.91188f, 1.90243f}, "dpad", 0.0f, false, true),
            new ShellStyle("Shell", 11605, 30084, 163860, 395960, new float[] {-0.45948f, 5.0E-5f, -0.02948f}, new float[] {0.91894f, 1.90286f, 0.05897f}, "shell", 3.0f, false, true),
            new ShellStyle("Logo", 1203, 4500, 456128, 480188, new float[] {-0.12006f, 0.95859f, 0.0212f}, new float[] {0.24004f, 0.05482f, 0.00445f}, "logo", 0.0f, true, false),
            new ShellStyle("Stick", 1722, 6000, 489188, 523628, new float[] {-0.71307f, -7.0E-5f, -0.71262f}, new float[] {1.42694f, 1.30745f, 1.42841f}, "stick", 0.0f, false, true)
          });

  /**
   * Keys are the name field, and iteration follows the order of meshes because a LinkedHashMap
   * keeps insertion order.
   */
  public static final LinkedHashMap<String, ShellStyle> meshesByName;

  static {
    int capacity = CollectionUtils.mapCapacity(CollectionUtils.sizeOrDefault(meshes));
    // Capacity is floored at 16, the default table size.
    LinkedHashMap<String, ShellStyle> map = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
    Iterator<ShellStyle> iterator = meshes.iterator();
    while (iterator.hasNext()) {
      ShellStyle mesh = iterator.next();
      // A repeated name would overwrite the earlier record while keeping its first position; the
      // nine names shown are distinct.
      map.put(mesh.name, mesh);
    }
    meshesByName = map;
  }
}
