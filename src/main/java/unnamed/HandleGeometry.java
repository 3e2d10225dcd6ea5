/*
 * The constructor fills the list and the array once. The static place methods then overwrite
 * caller-supplied CircleHitArea and RectF objects with coordinates projected through a
 * PadProjection at depth 0.03.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

// Pre-allocated geometry structures to avoid allocations during render
public final class HandleGeometry {
    public final RectF bounds = new RectF();
    /**
     * These four handles are separate instances from the named areas below, so filling one set
     * does not update the other.
     */
    public final ArrayList<CircleHitArea> handles = new ArrayList<CircleHitArea>(4);
    public final CircleHitArea faceButtonsArea = new CircleHitArea();
    public final CircleHitArea dpadArea = new CircleHitArea();
    public final CircleHitArea leftStickArea = new CircleHitArea();
    public final CircleHitArea rightStickArea = new CircleHitArea();
    public final RectF leftPillRect = new RectF();
    public final RectF rightPillRect = new RectF();
    public float handleSize = 20f;
    public final PointF startPoint = new PointF();
    public final PointF endPoint = new PointF();
    public final PointF centerPoint = new PointF();
    /**
     * All nine entries are created in the constructor, so indexes 0 to 8 are never null.
     */
    public final RectF[] edgeRects = new RectF[9];

    /**
     * After construction, handles holds exactly four entries and edgeRects nine.
     */
    public HandleGeometry() {
        for (int i = 0; i < 4; i++) {
            handles.add(new CircleHitArea());
        }
        for (int i = 0; i < 9; i++) {
            edgeRects[i] = new RectF();
        }
    }

    /**
     * The centre and a point one radius to its right are both projected with y passed through
     * projectY. The screen radius is the horizontal distance between them, so vertical distortion
     * does not affect it.
     */
    public static void placeHandle(PadProjection projector, CircleHitArea handle, float x, float y, float radius) {
        PointF center = projector.project(x, projector.projectY(y), 0.03f);
        PointF rightEdge = projector.project(x + radius, projector.projectY(y), 0.03f);
        handle.centerX = center.x;
        handle.centerY = center.y;
        handle.radius = Math.abs(rightEdge.x - center.x);
    }

    /**
     * The rectangle spans 0.3 pad units around centerX, from y 0.255 to y 0.057. These y values go
     * straight to project without projectY.
     */
    public static void placePill(PadProjection projector, RectF out, float centerX) {
        float y1 = 0.255f;
        float y2 = 0.056999996f;
        PointF p1 = projector.project(centerX - 0.15f, y1, 0.03f);
        PointF p2 = projector.project(centerX + 0.15f, y2, 0.03f);
        out.set(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * Builds a square around the projected centre, with a half-side equal to the projected
     * horizontal radius. For example, a centre at x 100 and an edge at x 130 give rx 30, so the
     * square runs from x 70 to 130 and from centerY - 30 to centerY + 30.
     */
    public static void placeCorner(PadProjection projector, RectF out, float x, float y, float radius) {
        PointF center = projector.project(x, projector.projectY(y), 0.03f);
        PointF edge = projector.project(x + radius, projector.projectY(y), 0.03f);
        float rx = Math.abs(edge.x - center.x);
        out.set(center.x - rx, center.y - rx, center.x + rx, center.y + rx);
    }
}
