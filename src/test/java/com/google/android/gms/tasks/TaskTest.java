/*
 * Unit tests of TaskImpl: delivery of listeners added before and after completion, and the rule
 * that a task completes at most once, whichever call completes it.
 */
package com.google.android.gms.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class TaskTest {

    /** A listener that is its own executor, so that it sees both the runs and the calls. */
    private static class Listener implements OnCompleteListener<String>, Executor {
        int runs;
        final List<Task<String>> calls = new ArrayList<Task<String>>();

        @Override
        public void execute(Runnable command) {
            runs++;
            // Runs the command at once on the calling thread, so its effects are visible as soon
            // as the task call returns.
            command.run();
        }

        @Override
        public void onComplete(Task<String> task) {
            calls.add(task);
        }
    }

    @Test
    public void listenersAddedBeforeAndAfterTheResultAreCalledOnceOnTheirExecutors() {
        TaskImpl<String> task = new TaskImpl<String>();
        Listener before = new Listener();
        Listener after = new Listener();
        task.addOnCompleteListener(before, before);
        // Not run yet: the task is still pending, so nothing is flushed.
        assertEquals(0, before.runs);

        task.setResult("done");
        // Added after completion, so addOnCompleteListener's own flush delivers it right away.
        task.addOnCompleteListener(after, after);

        for (Listener listener : Arrays.asList(before, after)) {
            // before is not run again by the second flush, because the first poll removed it from
            // the queue.
            assertEquals(1, listener.runs);
            assertEquals(Arrays.<Task<String>>asList(task), listener.calls);
        }
        assertTrue(task.isSuccessful());
        assertNull(task.getException());
    }

    @Test
    public void anExceptionCompletesTheTaskOnce() {
        TaskImpl<String> task = new TaskImpl<String>();
        Exception failure = new Exception("failed");
        assertTrue(task.trySetException(failure));
        assertFalse(task.isSuccessful());
        assertSame(failure, task.getException());

        // A late trySetException reports false and keeps the first exception.
        assertFalse(task.trySetException(new Exception("late")));
        assertSame(failure, task.getException());
        try {
            task.setResult("late");
            fail();
        } catch (IllegalStateException e) {
            // The message comes from checkNotComplete in TaskImpl.
            assertEquals("Task is already complete", e.getMessage());
        }
        try {
            task.setException(new Exception("late"));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Task is already complete", e.getMessage());
        }
    }
}
