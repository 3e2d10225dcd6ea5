/*
 * Tests for a coroutine-style runtime: combining context elements by key, awaiting a job,
 * cancelling the wait, completing parents and children, and fusing buffered flows. The helper
 * types exist to make the results visible. Named and Interceptor print their names, so a context's
 * toString shows the order of its elements. Coroutine records its completion callbacks as strings,
 * and Waiter keeps the last value passed to resumeWith.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import org.junit.Test;

public class CoroutineJobTest {
    /**
     * Named prints only its name, so a combined context prints as a list of names that a test can
     * compare as a string.
     */
    static final class Named extends AbstractCoroutineElement {
        final String name;

        Named(ContextKey key, String name) {
            super(key);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Interceptor passes each continuation through unchanged and prints "dispatcher", so a test
     * can see where the interceptor sits in a context.
     */
    static final class Interceptor extends CoroutineDispatcher {
        @Override
        public Resumable interceptContinuation(Resumable continuation) {
            return continuation;
        }

        @Override
        public String toString() {
            return "dispatcher";
        }
    }

    /**
     * Coroutine turns onCancelled and onSuccess into log lines, including the cause's message and
     * the handled flag, so a test can compare the whole sequence with one string.
     */
    static final class Coroutine extends AbstractCoroutine {
        final List<String> log = new ArrayList<>();

        Coroutine(ExecutionContext context) {
            super(context, true);
        }

        @Override
        public void onCancelled(Throwable cause, boolean handled) {
            log.add("cancelled " + cause.getMessage() + " handled=" + handled);
        }

        @Override
        public void onSuccess(Object value) {
            log.add("ok " + value);
        }
    }

    static final class Waiter implements Resumable {
        final ExecutionContext context;
        /**
         * The field starts as "none", so a test can tell whether resumeWith was ever called.
         */
        Object result = "none";

        Waiter(ExecutionContext context) {
            this.context = context;
        }

        @Override
        public ExecutionContext getContext() {
            return context;
        }

        @Override
        public void resumeWith(Object result) {
            this.result = result;
        }
    }

    @Test
    public void contextReplacesByKeyAndKeepsTheInterceptorLast() {
        ContextKey a = new ContextKey() {}, b = new ContextKey() {};
        ExecutionContext context = new Interceptor().plus(new Named(a, "a")).plus(new Named(b, "b"));
        // The interceptor was added first but prints last.
        assertEquals("[a, b, dispatcher]", context.toString());
        // Adding an element under key a, which is already present, drops the old "a" and places
        // "a2" before the interceptor: [a, b, dispatcher] becomes [b, a2, dispatcher].
        assertEquals("[b, a2, dispatcher]", context.plus(new Named(a, "a2")).toString());
        assertEquals("[b, dispatcher]", context.minusKey(a).toString());
        // Removing the only element gives the EmptyContext singleton itself.
        assertSame(EmptyContext.INSTANCE, new Named(a, "a").minusKey(a));
    }

    @Test
    public void awaitSuspendsUntilTheJobCompletesAndRethrowsItsFailure() {
        SuspendRunner job = new SuspendRunner(false);
        Waiter waiter = new Waiter(EmptyContext.INSTANCE);
        // When the job is not finished, runAndAwait returns the suspension marker, and the value
        // reaches the waiter later through resumeWith.
        assertSame(SuspendMarker.COROUTINE_SUSPENDED, job.runAndAwait(waiter));
        assertTrue("awaiting starts the job", job.isActive());
        job.tryMakeCompleting("value");
        assertEquals("value", waiter.result);
        // Once the job is complete, runAndAwait returns the value directly instead of suspending.
        assertEquals("value", job.runAndAwait(new Waiter(EmptyContext.INSTANCE)));

        SuspendRunner failed = new SuspendRunner(true);
        // A job completed with CompletedWithError makes the await throw the wrapped exception
        // itself, with its message "bad" kept.
        failed.tryMakeCompleting(new CompletedWithError(new IllegalStateException("bad"), false));
        try {
            failed.runAndAwait(new Waiter(EmptyContext.INSTANCE));
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("bad", expected.getMessage());
        }
    }

    @Test
    public void cancellingTheWaitingJobCancelsTheWaitAndRemovesItsNode() {
        SuspendRunner job = new SuspendRunner(true);
        CompletableJob waitingJob = new CompletableJob();
        Waiter waiter = new Waiter(waitingJob);
        job.runAndAwait(waiter);
        // While the waiter is suspended, the job's state is a HandlerList with exactly one node,
        // the one for this wait.
        HandlerList nodes = (HandlerList) job.currentState();
        assertEquals(1, nodes.nodes.size());
        // Cancelling the job that serves as the waiter's context resumes the waiter with a
        // CancellationException failure and removes the node from the awaited job.
        waitingJob.cancelWith(new CancellationException("stop"));
        assertTrue(((FailureResult) waiter.result).exception instanceof CancellationException);
        assertEquals(0, nodes.nodes.size());
        assertFalse(new ThrowableFilter().canRecover(new RuntimeException()));
    }

    @Test
    public void aParentWaitsForItsChildrenAndAFailingChildCancelsTheOthers() {
        Coroutine parent = new Coroutine(EmptyContext.INSTANCE);
        Coroutine failing = new Coroutine(parent.getContext());
        Coroutine sibling = new Coroutine(parent.getContext());
        // A parent whose children are still running cannot finish yet, so tryMakeCompleting
        // returns STILL_COMPLETING.
        assertSame(Closeables.STILL_COMPLETING, parent.tryMakeCompleting("done"));
        failing.resumeWith(new FailureResult(new RuntimeException("boom")));
        assertEquals("[cancelled boom handled=true]", failing.log.toString());
        // The parent has not completed yet because the sibling is still active.
        assertTrue(parent.log.isEmpty());
        sibling.resumeWith("late");
        // The sibling was already cancelled by the failing child, so its late "late" result is not
        // reported as a success.
        assertEquals("[cancelled Coroutine was cancelled handled=true]", sibling.log.toString());
        // The parent ends with the failing child's cause, "boom", but with handled=false, unlike
        // the child.
        assertEquals("[cancelled boom handled=false]", parent.log.toString());
    }

    @Test
    public void fusingMergesCapacitiesUnlessOneYields() {
        Flow upstream = (collector, continuation) -> "collected";
        BufferedFlowOperator flow = new BufferedFlowOperator(upstream, EmptyContext.INSTANCE, 10, OverflowPolicy.SUSPEND);
        // Fusing a capacity of 10 with 64 gives 74, the sum of the two.
        assertEquals("BufferedFlowOperator[capacity=74]", ((BufferedFlowOperator) flow.fuse(EmptyContext.INSTANCE, 64, OverflowPolicy.SUSPEND)).describeArguments());
        // With a capacity of -3, fuse returns the same operator instance instead of a new one.
        assertSame(flow, flow.fuse(EmptyContext.INSTANCE, -3, OverflowPolicy.SUSPEND));
        // collect returns UnitValue.INSTANCE even though the upstream returns "collected", and it
        // accepts a null collector.
        assertSame(UnitValue.INSTANCE, flow.collect(null, new Waiter(EmptyContext.INSTANCE)));
    }
}
