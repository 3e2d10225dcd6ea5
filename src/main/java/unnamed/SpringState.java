package unnamed;

/** A damped spring in two dimensions. */
public final class SpringState {
    public float x;
    public float y;
    public float vx;
    public float vy;

    /** Semi-implicit Euler: the velocity is updated first and the position moves with it. */
    public final void step(float targetX, float targetY, float dt, float stiffness, float damping) {
        this.vx += ((targetX - this.x) * stiffness - damping * this.vx) * dt;
        this.vy += ((targetY - this.y) * stiffness - damping * this.vy) * dt;
        this.x += this.vx * dt;
        this.y += this.vy * dt;
    }

    /** Whether the spring rests at the target, within the tolerances the buttons use. */
    public final boolean settle(float targetX, float targetY) {
        return Math.abs(this.x - targetX) <= 0.0005F && Math.abs(this.y - targetY) <= 0.0005F
                && Math.abs(this.vx) <= 0.005F && Math.abs(this.vy) <= 0.005F;
    }
}
