/*
 * Runs an RgsHistory on a single-thread executor, so start and stop leave the caller's thread and
 * run in submission order; a stop queued after start runs only once start's checks and callback
 * have finished.
 */
package com.caldanix.g2s.scope.gui.main.history;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.threads.ShortRunningThread;

public class RgsHistoryThread
{
  private final RgsHistory history;

  private final ExecutorUtil.UberExecutorService service;

  public RgsHistoryThread(final String licenseNumber)
  {
    this(licenseNumber, null);
  }

  public RgsHistoryThread(final String licenseNumber, final RgsHistory.RgsHistoryCallback callback)
  {
    super();

    // Clock-shift detection is always enabled here.
    history = new RgsHistory(licenseNumber, true, callback);
    service = ExecutorUtil.newSingleThreadExecutor("RgsHistoryThread");
  }

  public void start()
  {
    service.submit(new ShortRunningThread()
    {
      @Override
      public void execute()
      {
        getHistory().start();
      }
    });
  }

  public void stop()
  {
    service.submit(new ShortRunningThread()
    {
      @Override
      public void execute()
      {
        getHistory().stop();
      }
    });
  }

  protected RgsHistory getHistory()
  {
    return history;
  }
}
