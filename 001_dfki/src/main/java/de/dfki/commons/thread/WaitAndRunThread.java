package de.dfki.commons.thread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the runnable once after a delay. throttle restarts the delay and kill cancels the run.
 */
public class WaitAndRunThread extends Thread
{
    private Runnable runnable;
    private long waitMillis;
    private boolean waitAgain;
    /**
     * The flag records an InterruptedException because catching it clears the thread's own
     * interrupt status.
     */
    private boolean isInterrupted;
    /**
     * Set by kill, so a kill is not taken for a throttle whose interrupt the loop has dropped.
     */
    private boolean killed;
    
    public WaitAndRunThread(Runnable runnable, String name, long waitMillis)
    {
      super(name);
      this.runnable=runnable;
      this.waitMillis=waitMillis;
    }
    
    @Override
    public void run()
    {
      waitAgain=true;
      while(waitAgain)
      {
        // Cleared before each sleep so only a throttle during this wait restarts it. A throttle
        // that came since the last wake-up is taken in by this wait, so its interrupt is dropped.
        synchronized (this)
        {
          waitAgain=false;
          isInterrupted=false;
          interrupted();
          if (killed)
            return;
        }
        try
        {
          sleep(waitMillis);
        }
        catch (InterruptedException ie)
        {
          isInterrupted=true;
        }
        // An interrupt from throttle sets waitAgain first, so the wait starts over instead of
        // ending the thread.
        if (waitAgain)
          continue;
        
        if (isInterrupted() || isInterrupted)
          return;
        runnable.run();
        break;
      }
    }
    
    public synchronized void throttle()
    {
      // Ignored once the runnable has run or the thread has not started, so a late throttle has no
      // effect.
      if (!isAlive())
        return;
      waitAgain=true;
      interrupt();
    }
    
    public synchronized void kill()
    {
      if (!isAlive())
        return;
      waitAgain=false;
      killed=true;
      interrupt();
    }
    
    public static void main(String[] args)
    {
        
        Logger logger = LoggerFactory.getLogger("logger");
        logger.info("Hello!");
        Threads.waitAndRun(()->logger.info("I'm fine."), "t", 3000);
        
        WaitAndRunThread t2 = Threads.waitAndRun(()->logger.info("And you?"), "t2", 3000);
        Threads.waitAndRun(()->{
          logger.info("    // throttleing t2 ...");
          t2.throttle();
          
          Threads.waitAndRun(()->{
            logger.info("    // throttleing t2 again ...");
            t2.throttle();
            
            Threads.waitAndRun(()->{
              logger.info("    // throttleing t2 again - but too late ...");
              t2.throttle();
            },
            "throttle too late", 4000);
          }, 
          "throttle t2 again", 1500);
          
        }, "throttle t2", 1500);
              
        logger.info("How are you?");
    }
}
