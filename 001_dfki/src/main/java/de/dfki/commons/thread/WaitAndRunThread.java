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
        // Cleared before each sleep so only a throttle during this wait restarts it.
        waitAgain=false;
        isInterrupted=false;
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
    
    public void throttle()
    {
      // Ignored once the runnable has run or the thread has not started, so a late throttle has no
      // effect.
      if (!isAlive())
        return;
      waitAgain=true;
      interrupt();
    }
    
    public void kill()
    {
      if (!isAlive())
        return;
      waitAgain=false;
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
