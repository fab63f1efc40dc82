package de.dfki.commons.thread;

public class Threads
{
    /**
     * Creates and starts a thread that runs the runnable once after waitMillis.
     */
    public static WaitAndRunThread waitAndRun(Runnable runnable, String name, long waitMillis)
    {
        WaitAndRunThread thread = new WaitAndRunThread(runnable, name, waitMillis);
        // The thread is started before it is returned, so the wait is already running.
        thread.start();
        return thread;
    }
}
