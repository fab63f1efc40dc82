/*
 * Tests WaitAndRunThread through Threads.waitAndRun, counting runs in a shared AtomicInteger. The
 * task runs once after the wait, a throttle during the wait starts the wait over, and kill stops
 * the thread before the task runs.
 */
package de.dfki.commons.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

public class WaitAndRunThreadTest
{
    private final AtomicInteger runs = new AtomicInteger();

    @Test
    public void runsOnceAfterTheWaitAndIgnoresALateThrottle() throws InterruptedException
    {
        WaitAndRunThread t = Threads.waitAndRun(runs::incrementAndGet, "once", 50);
        t.join(10_000);
        // The thread has already finished, so the later throttle must not start another run. The
        // sleep gives such a run time to show.
        assertFalse(t.isAlive());
        t.throttle();
        Thread.sleep(200);
        assertEquals(1, runs.get());
    }

    @Test
    public void throttleStartsTheWaitOver() throws InterruptedException
    {
        WaitAndRunThread t = Threads.waitAndRun(runs::incrementAndGet, "throttled", 1000);
        // throttled every 100 ms for 1.5 s, longer than the wait itself
        for (int i = 0; i < 15; i++)
        {
            Thread.sleep(100);
            t.throttle();
        }
        // After 1.5 s, more than the 1000 ms wait, the task has still not run because each
        // throttle restarted the wait.
        assertEquals(0, runs.get());
        t.join(10_000);
        assertEquals(1, runs.get());
    }

    @Test
    public void throttlesRightAfterTheStartStillRun() throws InterruptedException
    {
        // Repeated 20 times so that throttles landing at different moments around the thread's
        // start are covered; every thread must still run exactly once.
        for (int i = 0; i < 20; i++)
        {
            WaitAndRunThread t = Threads.waitAndRun(runs::incrementAndGet, "twice", 20);
            t.throttle();
            t.throttle();
            t.join(10_000);
        }
        assertEquals(20, runs.get());
    }

    @Test
    public void killCancelsTheRun() throws InterruptedException
    {
        WaitAndRunThread t = Threads.waitAndRun(runs::incrementAndGet, "killed", 1000);
        // kill comes long before the 1000 ms wait ends, so the count stays 0 and the thread ends.
        t.kill();
        t.join(10_000);
        assertFalse(t.isAlive());
        assertEquals(0, runs.get());
    }
}
