/*
 * Runs one of four actions chosen by kind and returns UnitValue.INSTANCE in every case: pass a
 * throwable to a PartVisibility, update a VirtualPadView's border rectangle, release a MutexLock,
 * or dispose a Disposable.
 */
package unnamed;

import android.graphics.RectF;

public final class Dispatcher implements TriFunction {
	public final byte kind;
	public final Object target;

	public Dispatcher(final Object target, final byte kind) {
		this.kind = kind;
		this.target = target;
	}

	/**
	 * Builds a kind 2 dispatcher over the lock; the cancellable argument is not stored.
	 */
	public Dispatcher(final MutexLock lock, final CancellableTask cancellable) {
		this.kind = 2;
		this.target = lock;
	}

	@Override
	public final Object invoke(final Object first, final Object second, final Object third) {
		switch (kind) {
			case 0: {
				((PartVisibility) target).invoke((Throwable) first);
				return UnitValue.INSTANCE;
			}
			case 1: {
				var rect = (RectF) first;
				final var width = ((Integer) second).intValue();
				final var height = ((Integer) third).intValue();
				rect.getClass();
				final var layout = ((VirtualPadView) target);
				// The rectangle is applied only when the reported size equals the view's current
				// size and the rectangle differs, so stale or repeated rectangles cause no
				// relayout.
				if (width != layout.viewWidth || height != layout.viewHeight || rect.equals(layout.borderRect)) return UnitValue.INSTANCE;
				layout.borderRect = rect;
				layout.requestLayout();
				return UnitValue.INSTANCE;
			}
			case 2: {
				final var lock = ((MutexLock) target);
				// The owner field is cleared before unlock is called.
				MutexLock.OWNER.set(lock, null);
				lock.unlock(null);
				return UnitValue.INSTANCE;
			}
			default: {
				((Disposable) target).dispose();
				return UnitValue.INSTANCE;
			}
		}
	}
}
