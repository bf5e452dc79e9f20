package com.caldanix.g2s.egm.datamodel.engine.egm.cashout;

import com.caldanix.gsa.g2s.core.types.G2sAmount;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.threads.ShortRunningThread;
import uber.prime.types.APICallResult;
import uber.prime.types.UberDuration;

/**
 * This class is responsible for managing all of the cash out functionality. The passed in
 * CashOutManagerCallback handles sending status events back to the caller.
 */
class CashOutManagerImpl extends CashOutManagerSkeleton {

  /*
   * Variables
   */

  // Members

  /** Signals if a cash out is currently in progress. */
  private volatile boolean cashOutInProgress;

  /** the executor used to run the cash out handler workers. */
  private final ExecutorUtil.UberExecutorService executor;

  /*
   * Initializers
   */

  /**
   * Constructor.
   * @param title the title to assign to the executor.
   */
  CashOutManagerImpl( final String title ) {
    // create an executor to process
    executor = ExecutorUtil.newFixedThreadPoolExecutor( title, 2 );

    // Signal that this component is currently not cashing out
    cashOutInProgress = false;
  }

  /*
   * Overridden Methods
   */

  @Override
  public APICallResult cashOut( final G2sAmount amt, final CashOutChain chain, final CashOutManagerCallBack callBack ) {
    // Reject the request if a cash out is already in progress
    synchronized ( this ) {
      if ( cashOutInProgress ) {
        // This result marks the call as rejected. The flag is set here before the worker is
        // queued, so only one call at a time can be accepted.
        return new APICallResult( true, "Cash out already in progress." );
      }
      setCashOutInProgress( true );
    }

    // There are two pool threads, one for this chain worker and one for the handler it is waiting
    // on. Running a second chain at once would leave its handler task waiting in the queue.
    executor.execute( new CashOutManagerImplWorker( amt, chain, callBack ) );
    return new APICallResult();
  }

  /*
   * Methods
   */

  @Override
  public void shutdown() {
    if ( !executor.isShutdown() ) {
      executor.shutdown();

      try {
        // Waits up to ten seconds for the running cash out to end before interrupting it.
        executor.awaitTermination( UberDuration.C_10_SECONDS );

        if ( !executor.isTerminated() ) {
          executor.shutdownNow();
        }
      } catch ( InterruptedException e ) {
        executor.shutdownNow();

        // Manually re-raise the exception by interrupting the thread
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * @return the executor
   */
  ExecutorUtil.UberExecutorService getExecutor() {
    return executor;
  }

  /**
   * @param cashOutInProgress the cashOutInProgress to set
   */
  void setCashOutInProgress( final boolean cashOutInProgress ) {
    this.cashOutInProgress = cashOutInProgress;
  }

  /*
   * Helper Classes
   */

  /**
   * Executes a callable that is used to try and cash out a handler.
   */
  private class CashOutHandlerWorker implements Callable<G2sAmount> {

    /*
     * Variables
     */

    // Members

    private final G2sAmount amt;

    private final CashOutManagerCallBack callBack;

    private final CashOutHandler handler;

    /*
     * Initializers
     */

    /**
     * Constructor.
     * @param amt the amount to try and cash out.
     * @param handler the handler to attempt and cash out to.
     * @param callBack the callback used to report the cash out progress.
     */
    CashOutHandlerWorker( final G2sAmount amt, final CashOutHandler handler, final CashOutManagerCallBack callBack ) {
      this.amt = amt;
      this.callBack = callBack;
      this.handler = handler;
    }

    @Override
    public G2sAmount call() throws Exception {
      // The handler returns the amount it could not cash out, and that amount is passed to the
      // next handler.
      return this.handler.cashOut( this.amt, this.callBack );
    }

  }

  /**
   * Executes the cash out on a background thread. This class is responsible for cycling through
   * the devices trying to cash out the player's funds.
   */
  private class CashOutManagerImplWorker extends ShortRunningThread {

    /*
     * Variables
     */

    // Members

    private final G2sAmount amt;

    private final CashOutManagerCallBack callBack;

    private final CashOutChain chain;

    /*
     * Initializers
     */

    /**
     * Constructor.
     * @param amt the amount to try and cash out.
     * @param chain the chain of handlers to try and cash out to.
     * @param callBack the callback used to report the cash out progress.
     */
    CashOutManagerImplWorker( final G2sAmount amt, final CashOutChain chain, final CashOutManagerCallBack callBack ) {
      this.amt = amt;
      this.chain = chain;
      this.callBack = callBack;
    }

    @Override
    public void execute() {
      // Each handler receives what the previous one left. For example, 100 given to the first
      // handler with 40 left over means the next handler is asked for 40.
      G2sAmount funds = this.amt;

      // Cycle through the chain and try and cash in the chips to another device, this could
      // potentially print a bunch of tickets.
      for ( CashOutHandler handler : this.chain ) {
        this.callBack.commandHandlerStarted( handler );

        Future<G2sAmount> worker = null;

        try {
          // submit the worker thread
          worker = getExecutor().submit( new CashOutHandlerWorker( funds, handler, this.callBack ) );

          // wait for the result
          funds = worker.get();
        } catch ( InterruptedException ie ) {
          // cancel the active worker
          worker.cancel( true );

          // break out of loop, we're through
          break;
        } catch ( ExecutionException ee ) {
          // keep the current funds and try the next handler
        }

        this.callBack.commandHandlerFinished( handler );

        // The chain stops at the first handler that brings the remainder to zero.
        if ( funds.equals( G2sAmount.ZERO ) ) break;
      }

      if ( funds.equals( G2sAmount.ZERO ) ) {
        this.callBack.cashOutStatus( "Successfully cashed out player funds." );
      } else {
        this.callBack.cashOutStatus( "Could not cash out player funds there is " + funds.getTotalAmount().formatAsDollars()
            + " left." );
      }

      // It's finished now allow another cash out to be kicked off
      this.callBack.cashOutCompleted();

      // Signal that the manager is done with the cash out
      setCashOutInProgress( false );
    }

  }
}
