package com.caldanix.g2s.smarthost.v1.algorithms;

import java.util.concurrent.TimeUnit;

/**
 * Sleep between sweeps.
 *
 */
public class SleepBusinessLogic<T extends HostAlgorithmConfig> extends BusinessLogic<T>
{
   /**
    * 30 seconds, which is 30000 milliseconds, between sweeps.
    */
   private static final long SLEEP_INTERVAL = TimeUnit.SECONDS.toMillis(30);
   
   /**
    * Construct a new instance of <code>SleepBusinessLogic</code>.
    *
    * @param title Title for this business logic.
    * @param algorithm Algorithm this business logic is associated with.
    */
   public SleepBusinessLogic(final String title, final HostAlgorithm<T> algorithm)
   {
      super(title, algorithm);
   }

   /**
    * Run the business logic.
    *
    * <p>This implementation only sleeps for the sleep interval.</p>
    *
    * @throws BusinessLogicException Thrown if the sleep is interrupted.
    */
   @Override
   public void execute() throws BusinessLogicException
   {
      try
      {
         Thread.sleep(SLEEP_INTERVAL);
      }
      catch (InterruptedException e)
      {
         // The interrupt is wrapped without restoring the thread's interrupted flag, so callers
         // learn of it only through this exception.
         throw new BusinessLogicException(e);
      }
   }
}
