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
    private static class Listener implements a_2<String>, Executor {
        int runs;
        final List<b_2<String>> calls = new ArrayList<b_2<String>>();

        @Override
        public void execute(Runnable command) {
            runs++;
            command.run();
        }

        @Override
        public void a(b_2<String> task) {
            calls.add(task);
        }
    }

    @Test
    public void listenersAddedBeforeAndAfterTheResultAreCalledOnceOnTheirExecutors() {
        g<String> task = new g<String>();
        Listener before = new Listener();
        Listener after = new Listener();
        task.a(before, before);
        assertEquals(0, before.runs);

        task.a("done");
        task.a(after, after);

        for (Listener listener : Arrays.asList(before, after)) {
            assertEquals(1, listener.runs);
            assertEquals(Arrays.<b_2<String>>asList(task), listener.calls);
        }
        assertTrue(task.a());
        assertNull(task.b());
    }

    @Test
    public void anExceptionCompletesTheTaskOnce() {
        g<String> task = new g<String>();
        Exception failure = new Exception("failed");
        assertTrue(task.b(failure));
        assertFalse(task.a());
        assertSame(failure, task.b());

        assertFalse(task.b(new Exception("late")));
        assertSame(failure, task.b());
        try {
            task.a("late");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Task is already complete", e.getMessage());
        }
        try {
            task.a(new Exception("late"));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Task is already complete", e.getMessage());
        }
    }
}
