package unnamed;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Attaches a batch of views to one container and starts the transition effects they carry.
 */
public final class TransitionRunner {
	public final ViewGroup container;
	public final ArrayList pending;
	public final ArrayList transitions;

	public TransitionRunner(ViewGroup container) {
		container.getClass();
		this.container = container;
		this.pending = new ArrayList();
		this.transitions = new ArrayList();
	}

	/**
	 * Attaches every view first, then collects all their effects and deduplicates them through a
	 * set. Each distinct effect is started once against the container, and effects already marked
	 * started are skipped, so an effect shared by two views, or one already running, does not
	 * start again.
	 */
	public final void runTransitions(ArrayList attachers) {
		int size = attachers.size();
		int i = 0;
		for (int k = 0; k < size; k++) {
			((ViewAttacher) attachers.get(k)).attachTo(this.container);
		}
		ArrayList collected = new ArrayList();
		int count = attachers.size();
		int index = 0;
		while (index < count) {
			Object item = attachers.get(index);
			index++;
			((ViewAttacher) item).getClass();
			CollectionHelper.addAllTo(collected, ((ViewAttacher) item).effects);
		}
		List effects = CollectionUtils.toList(CollectionUtils.toSet(collected));
		int total = effects.size();
		for (; i < total; i++) {
			TransitionEffect effect = (TransitionEffect) effects.get(i);
			ViewGroup group = this.container;
			if (!effect.started) {
				effect.start(group);
			}
			effect.started = true;
		}
	}
}
