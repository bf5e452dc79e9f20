/*
 * Retries cashout transactions the host has not acknowledged, as a loop on a long-running thread.
 * Each execute pass asks the sender whether unacknowledged transactions exist. If they do, it
 * polls the comms device once a second until the state is ONLINE, then resends through the sender.
 * Resends are spaced by the profile time-to-live, counted from the last failure. The pass then
 * blocks for up to five seconds on a queue, and post() ends that wait early; a successful retry
 * posts to itself so the next pass runs at once.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.cashout;

import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.devices.CashoutDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

public class CashoutDeviceMonitor extends LongRunningThreadSkeleton {
   private final CommunicationsDevice         commsDevice;
   private final CashoutDevice                cashoutDevice;

   private final CashoutCommandHandler.CashoutCommandSender sender;
   /**
    * Wake-up signals only: entries carry no data, and their presence just ends the timed wait in
    * waitForQueueEntryOrTimeout.
    */
   private final LinkedBlockingDeque<QueueEntry> queue;

   /**
    * Wall-clock millis of the last failed retry, or 0 after a success or before any retry; written
    * on the monitor thread and read for the backoff.
    */
   private volatile long lastFailedTransaction;
   
   public CashoutDeviceMonitor(final ModernLogger logger, final CommunicationsDevice commsDevice, final CashoutDevice cashoutDevice, final CashoutCommandHandler.CashoutCommandSender sender) {
      super("tranaction-report-monitor", logger);
      ValidateUtils.notNull(commsDevice);
      ValidateUtils.notNull(cashoutDevice);
      ValidateUtils.notNull(sender);
      
      this.commsDevice = commsDevice; 
      this.cashoutDevice = cashoutDevice;
      this.sender = sender;

      this.queue = new LinkedBlockingDeque<QueueEntry>();
   }
   
   @Override
   public void execute() throws Exception {
      processEntry();
      waitForQueueEntryOrTimeout();
   }
   
   /**
    * Can be called from any thread to end the current five-second wait early.
    */
   public void post() {
      debugf("Posting Queue Entry");
      queue.add(new QueueEntry());
   }
   
   boolean isUnAcknowledgedTransactions() {
      // Passes the raw profile time-to-live, not the value from computeTimeToLive, so a negative
      // setting reaches the sender unchanged.
      return sender.unAcknowledgedTransactions(cashoutDevice, cashoutDevice.getTimeToLive());
   }
   
   private long computeTimeToLive() {
      // Only a negative setting is replaced, with 5000 ms; zero is returned as is and gives
      // retryTransaction no delay.
      if (cashoutDevice.getTimeToLive() < 0) {
         warnf("cashout.profile.timeToLive value=0.  We will use a value of 5 seconds instead.");
         return (int) TimeUnit.SECONDS.toMillis(5);
      }
      
      return cashoutDevice.getTimeToLive();
   }
   
   private void processEntry() {
      // isRunning is checked first so a stopping thread does not query the sender or block on
      // comms.
      if (isRunning() && isUnAcknowledgedTransactions()) {
         debugf("There are un-acknowledged transactions that need to be processed.");
         waitForHostOnLine();
         retryTransaction();
      }
   }
   
   private boolean retryTransaction() {
      final long timeout = computeTimeToLive();
      
      debugf("retryTransaction started %d", timeout);
      debugf("Last Failed Transaction : %d", lastFailedTransaction);
      
      // With timeout 5000 and a failure at 100000, a check at 102000 gives delay 3000 and returns
      // without sending; at 105000 the delay is 0 and the retry goes ahead.
      if (lastFailedTransaction > 0) {
         long delay = (lastFailedTransaction + timeout) - DateUtil.getCurrentTimeMillis();
         
         if (delay > 0) {
            debugf("Delaying the sending of the transaction report command for %s.", DateUtil.formatForGui(delay, TimeFormat.MM_SS));
            return false;
         }
      }
      
      debugf("Trying previous transaction");
      boolean result = sender.retryTransaction(cashoutDevice);
      debugf("Result of retrying transaction : %b", result);
      
      // Success clears the backoff and queues an entry, so the next execute pass skips the wait
      // and checks for further transactions at once.
      if (result) {
         //prime the pump
         debugf("Prime the pump for the next transaction.");
         lastFailedTransaction = 0;
         post();
      } else {
         lastFailedTransaction = DateUtil.getCurrentTimeMillis();
      }
      
      return result;
   }
   
   private void waitForHostOnLine() {
      if (commsDevice == null) {
         infof("Somehow the CsahoutDeviceMonitor got launched without a comms device.  Please tell Acme Gaming.");
         setRunning(false);
         return;
      }

      boolean done = false;
      
      // The loop ends when ONLINE is seen or when the thread stops running; every other state
      // keeps waiting.
      while (!done && isRunning()) {
         CommunicationsState state = commsDevice.getCommsState();
         
         switch (state) {
            case ONLINE:
               //host is on-line.  we can stop waiting.
               done = true;
               break;

            default:
               //host is off-line
               done = false;
               break;
         }
         
         if (!done) {
            debugf("CashoutDeviceMonitor is waiting for the comms state to reach ONLINE");
            
            try {
               Thread.sleep(TimeUnit.SECONDS.toMillis(1));
            } catch (InterruptedException e) {
               setRunning(false);
               return;
            }
         }
      }
   
   }
   
   /**
    * Waits up to 5 seconds for a queue entry.
    * 
    * @return the queue entry, or null on timeout
    */
   private QueueEntry waitForQueueEntryOrTimeout() {
      final long timeToWait = TimeUnit.SECONDS.toMillis(5);
      
      try {
         debugf("Waiting for Queue Entry or Timeout: %d.", timeToWait);
         // execute ignores the returned entry; the call only paces the loop, so a pass runs at
         // least every five seconds even with no posts.
         final QueueEntry queueEntry = queue.poll(timeToWait, TimeUnit.MILLISECONDS);
         
         if (queueEntry != null) {
            debugf("Got a Queue Entry");
            return queueEntry;
         }
      } catch (InterruptedException e) {
         // An interrupt ends the wait at once, like a received entry.
         return new QueueEntry();
      }
      
      debugf("Timed out waiting for Queue Entry No Entry");
      return null;
   }
   
   private class QueueEntry {
      QueueEntry() {}
   }

}
