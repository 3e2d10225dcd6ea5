/*
 * Robolectric tests for five separate pieces. Tasks pass their outcome to listeners and
 * continuations, and transitions attach each view and start a shared effect once. The game-session
 * store writes and clears a PendingSession in SharedPreferences. The heartbeat controller keeps
 * one date per day and hands back records. The component graph gives the event uploader its
 * executor. Each test builds its own objects on the Robolectric application context and shares no
 * state with the others.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tasks and listeners, transitions, the game-session store and the heartbeat store. */
@RunWith(RobolectricTestRunner.class)
public class TaskAndStoreTest {
    /**
     * The assertions made right after setResult read the results at once, so they depend on this
     * executor running callbacks before setResult returns.
     */
    private final Executor direct = ExecutorConstants.DIRECT_EXECUTOR;

    @Test
    public void listenersAndContinuationsGetTheOutcome() {
        List<Object> seen = new ArrayList<>();
        Task task = new Task();
        task.addListener(direct, seen::add);
        // The continuation's task takes the value computed from the finished source: 21 * 2 = 42.
        Task doubled = task.continueWith(direct, t -> (Integer) t.getResult() * 2);
        task.setResult(21);
        assertEquals(21, seen.get(0));
        assertEquals(42, doubled.getResult());

        Task failing = new Task();
        Task after = failing.continueWith(direct, t -> t.getResult());
        failing.setException(new IllegalStateException("boom"));
        // The continuation reads the failed task's result, so the dependent task ends failed with
        // an IllegalStateException instead of succeeding.
        assertTrue(after.getException() instanceof IllegalStateException);
        assertFalse(after.isSuccessful());

        Task cancelled = new Task();
        Task next = cancelled.continueWith(direct, t -> "never");
        // The first cancel returns true and also cancels the continuation. The second returns
        // false because the task has already ended.
        assertTrue(cancelled.setCanceled());
        assertTrue(next.cancelled);
        assertFalse(cancelled.setCanceled());

        // A success continuation that returns no task fails the dependent task.
        Task source = new Task();
        Task dependent = new Task();
        // The CallbackTask is added straight to the listener list, without going through
        // addListener. Its function returns null, which is the case the comment above describes.
        source.listeners.add(new CallbackTask(direct, result -> null, dependent));
        source.setResult(1);
        assertTrue(dependent.getException() instanceof NullPointerException);
    }

    @Test
    public void transitionsAttachAndStartEachEffectOnce() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        List<Object> seen = new ArrayList<>();
        TransitionEffect fade = new TransitionEffect() {
            @Override
            public void start(ViewGroup group) {
                seen.add(group);
            }
        };
        ArrayList attachers = new ArrayList();
        for (int k = 0; k < 2; k++) {
            ViewAttacher attacher = new ViewAttacher() {
                @Override
                public void attachTo(ViewGroup group) {
                    seen.add(this);
                }
            };
            // Both attachers hold the same effect instance.
            attacher.effects.add(fade);
            attachers.add(attacher);
        }
        new TransitionRunner(container).runTransitions(attachers);
        // Each attacher is attached in list order, and then the shared effect starts once with the
        // container, not once per attacher.
        assertEquals(List.of(attachers.get(0), attachers.get(1), container), seen);
        assertTrue(fade.started);
    }

    @Test
    public void runningGameIsKeptAndCleared() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("game_session", 0);
        FeedbackRepository repository = new FeedbackRepository((byte) 0);
        // The test sets prefs directly, so the store writes to the game_session file the test
        // reads back.
        repository.prefs = prefs;
        MultiCallback store = new MultiCallback(repository, (byte) 4);

        // The four PendingSession values land under the keys package, startedAt, startedElapsed
        // and boot.
        store.invoke(new PendingSession("com.example.game", 1000L, 50L, 3));
        assertEquals("com.example.game", prefs.getString("package", null));
        assertEquals(1000L, prefs.getLong("startedAt", 0L));
        assertEquals(50L, prefs.getLong("startedElapsed", 0L));
        assertEquals(3, prefs.getInt("boot", 0));

        // Passing null clears the saved session, so the package key no longer exists.
        store.invoke(null);
        assertFalse(prefs.contains("package"));
    }

    @Test
    public void heartbeatsAreStoredOncePerDayAndCollected() {
        Context context = RuntimeEnvironment.getApplication();
        HeartBeatController controller = new HeartBeatController(context, "test");
        long now = System.currentTimeMillis();
        // A day is 86,400,000 ms, so this timestamp is 172,800,000 ms before now.
        long twoDaysAgo = now - 2L * 86400000L;
        String oldDate = controller.formatDate(twoDaysAgo);
        controller.store.update(new StoreHeartBeatTask(controller, oldDate, "agent/1", new PrefKey("agent/1")));
        // The same agent and date are stored a second time, and the collected record below still
        // lists one entry.
        controller.store.update(new StoreHeartBeatTask(controller, oldDate, "agent/1", new PrefKey("agent/1")));

        assertTrue(controller.tryStoreDate(HeartBeatController.GLOBAL_KEY, twoDaysAgo));
        // Storing the global date again for the same timestamp returns false, because one date is
        // kept per day.
        assertFalse(controller.tryStoreDate(HeartBeatController.GLOBAL_KEY, twoDaysAgo));

        ArrayList records = controller.collectAndClear();
        assertEquals(1, records.size());
        HeartBeatRecord record = (HeartBeatRecord) records.get(0);
        assertEquals("agent/1", record.agent);
        assertEquals(oldDate, record.dates.get(0));
        // After collection, the count key reads 1.
        assertEquals(1L, controller.store.read().get(HeartBeatController.COUNT_KEY));
    }

    @Test
    public void transportGraphHandsTheUploaderItsExecutor() {
        ComponentBuilder builder = AppSingleton.getInstance(RuntimeEnvironment.getApplication());
        ProviderBundle bundle = builder.build();
        // The runtime provider yields an array whose element at index 1 is the EventUploader.
        Object[] runtimeParts = (Object[]) bundle.runtimeProvider.get();
        EventUploader uploader = (EventUploader) runtimeParts[1];
        assertTrue(uploader.executor instanceof SingleExecutorHolder);
        // The bundle is closed so the graph built here does not outlive the test.
        bundle.close();
    }
}
