/*
 * Links a central-determination game play to the host messages that answer it. Each
 * incoming-message handler stores the parsed message in a volatile field and then releases a
 * permit on its zero-permit semaphore. The game thread blocks on that semaphore for up to 30
 * seconds. Before each request the caller clears the field through its setter, which also drains
 * leftover permits, then sends the command and waits. The class also builds the outcome request,
 * the commit command and the central log entry. It offers an escrow hook whose default result is
 * OUTCOME_AWARDED.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.simple;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.central.CentralCentralOutcome;
import com.caldanix.gsa.g2s.commands.central.CentralCommitOutcome;
import com.caldanix.gsa.g2s.commands.central.CentralCommitOutcomeAck;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralOutcome;
import com.caldanix.gsa.g2s.core.enums.G2SCentralOutcomeException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.PaytableId;
import com.caldanix.gsa.g2s.core.types.ThemeId;
import com.caldanix.gsa.g2s.core.types.WagerCategoryName;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.central.CentralGetCentralOutcomeCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.central.CentralLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.central.G2sCentralOutcome;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CentralDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerProvider;

public class CentralGameLinkage extends LoggerProvider
{
    private final SmartEgmCommandHandlerSource source;

    /**
     * Starts with no permits, so a wait blocks until centralCentralOutcome releases one.
     */
    private final Semaphore centralOutcomeLock;
    /**
     * Written on the message-handling path and read by the game thread after it acquires a permit.
     */
    private volatile CentralCentralOutcome centralOutcome;

    private final Semaphore commitOutcomeAckLock;
    private volatile CentralCommitOutcomeAck commitOutcomeAck;

    public CentralGameLinkage(SmartEgmCommandHandlerSource source)
    {
        super(source);

        this.source = source;
        this.centralOutcomeLock = new Semaphore(0);
        this.commitOutcomeAckLock = new Semaphore(0);
    }

    public void centralCentralOutcome(G2sMessage message)
    {
        infof("Received Central Outcome from the host");
        // The field is assigned before the permit is released, so a thread that acquires the
        // permit finds the outcome already stored.
        this.centralOutcome = parseCentralOutcome(message);

        this.centralOutcomeLock.release(1);
    }

    public void centralCommitOutcomeAck(G2sMessage message)
    {
        infof("Received the Central Commit Outcome ACK from the host");
        // Same order as the outcome handler: store the ack first, then release, so the waiter
        // reads a non-null ack.
        this.commitOutcomeAck = new CentralCommitOutcomeAck(message);

        this.commitOutcomeAckLock.release();
    }

    public void generateEvent(AbstractDevice device, String eventCode)
    {
      source.generateEvent(device, eventCode);
    }

    protected LogManager getLogManager()
    {
      return source.getLogManager();
    }

    /**
     * Waits up to 30 seconds for one permit. Returns null on success and an error result on
     * timeout, interruption or a missing outcome. A permit released with no waiter stays
     * available until the field is cleared for the next request, which discards it.
     */
    public SmartEgm.PullHandleSimpleResult waitForCentralOutcome()
    {
      boolean couldAcquire = false;
      try
      {
        couldAcquire = centralOutcomeLock.tryAcquire(30000, TimeUnit.MILLISECONDS);
      }
      catch (InterruptedException ex)
      {
        // couldAcquire stays false here, so an interruption ends in the same failure result as a
        // timeout.
        errorf("We were interrupted while waiting for the Central Outcome");
      }

      // The null check also rejects a permit acquired while the field holds no outcome.
      if (!couldAcquire || centralOutcome == null)
      {
        warnf("We failed to receive the Central Outcome message from the host");
        return new SmartEgm.PullHandleSimpleResult("We failed to receive the Central Outcome message from the host");
      }

      return null;
    }

    /**
     * Works like waitForCentralOutcome but on the commit-ack semaphore. It returns null once an
     * ack is present, and a failure result after 30 seconds, an interruption or a null ack.
     */
    public SmartEgm.PullHandleSimpleResult waitForCommitOutcomeAck()
    {
      boolean couldAcquire = false;
      try
      {
        couldAcquire = commitOutcomeAckLock.tryAcquire(30000, TimeUnit.MILLISECONDS);
      }
      catch (InterruptedException ex)
      {
        errorf("We were interrupted while waiting for the Commit Outcome Ack");
      }

      if (!couldAcquire || commitOutcomeAck == null)
      {
        warnf("We failed to receive the Commit Outcome ACK message from the host");
        return new SmartEgm.PullHandleSimpleResult("We failed to receive the Commit Outcome ACK message from the host");
      }

      return null;
    }

    /**
     * The anonymous command reads its values from the captured objects each time a getter is
     * called. The outcome quantity comes from the central device's outcomes-per-request setting.
     * The transaction id ties this request to the log entry and to the later commit.
     */
    protected CentralGetCentralOutcome createGetCentralOutcomeCommand(G2sDenomId theDenomToWager, int theCreditsToWagerCashable, GamePlayDevice gamePlayDevice, G2sGameDenom gameDenom, WagerCategoryEntry wagerCategory, CentralDevice centralDevice, G2sCommandDestinationImpl destination, long transactionId, G2sMeterValue egmCashableAmount)
    {
      CentralGetCentralOutcome command = new CentralGetCentralOutcome(getSchemaVersion(),
          centralDevice.getHost(),
          destination,
          centralDevice,
          new CentralGetCentralOutcomeCommand()
          {
            @Override
            public G2sDenomId getDenomId()
            {
              return gameDenom.getDenomId();
            }

            @Override
            public DeviceId getGamePlayDevice()
            {
              return gamePlayDevice.getDeviceId();
            }

            @Override
            public int getOutcomeQuantity()
            {
              return centralDevice.getOutcomesPerRequest();
            }

            @Override
            public PaytableId getPaytableId()
            {
              return gamePlayDevice.getPaytableId();
            }

            @Override
            public ThemeId getThemeId()
            {
              return gamePlayDevice.getThemeId();
            }

            @Override
            public long getTransactionId()
            {
              return transactionId;
            }

            @Override
            public G2sDenomId getWagerAmount()
            {
              // The reported wager covers cashable credits only. For example, a denomination of 25
              // times 4 cashable credits reports 100, even if promo or non-cashable credits are
              // also wagered.
              return theDenomToWager.multiplyBy(theCreditsToWagerCashable);
            }

            @Override
            public WagerCategoryName getWagerCataegory()
            {
              return wagerCategory.getWagerCategoryName();
            }
          });
      return command;
    }

    /**
     * Adds a central log entry through the log manager and returns it. The caller takes the
     * transaction id for the outcome request and the commit from this entry.
     */
    protected CentralLogEntry createCentralLogEntry(GamePlayDevice gamePlayDevice, GamePlayRecallLogEntry gamePlayLogEntry, CentralDevice centralDevice, G2sMeterValue cashableAmount, G2sMeterValue promoAmount, G2sMeterValue nonCashableAmount, G2sDenomId gameDenom, WagerCategoryName wagerCategory)
    {
      return getLogManager().add(centralDevice,
          gamePlayDevice,
          gamePlayLogEntry,
          cashableAmount,
          promoAmount,
          nonCashableAmount,
          gameDenom,
          wagerCategory);
    }

    /**
     * The command is built from the schema version, the central host, the destination, the device,
     * the transaction id and the commit exception.
     */
    protected CentralCommitOutcome createCentralCommitOutcomeCommand(CentralDevice centralDevice, G2sCommandDestinationImpl destination, long transactionId, G2sMeterValue totalOutcomeValue, G2SCentralOutcomeException commitException, G2sMeterValue newEgmCashableAmount)
    {
      return new CentralCommitOutcome(getSchemaVersion(), centralDevice.getHost(), destination, centralDevice, transactionId, commitException);
    }

    /**
     * Called after the outcome arrives and before the commit. Its return value is sent as the
     * commit exception and decides whether the win is credited. This default awards every outcome.
     */
    protected G2SCentralOutcomeException doExtraEscrowStep(CabinetDevice cabinetDevice, CentralDevice centralDevice, G2sCentralOutcome outcome, G2sMeterValue totalOutcomeValue, G2sMeterValue theWageredAmount)
    {
      return G2SCentralOutcomeException.OUTCOME_AWARDED;
    }

    protected CentralCentralOutcome getCentralOutcome()
    {
      return centralOutcome;
    }

    /**
     * Passing null drains leftover permits before clearing, so a late ack from an earlier request
     * cannot satisfy the next wait.
     */
    protected void setCommitOutcomeAck(CentralCommitOutcomeAck commitOutcomeAck)
    {
      if (commitOutcomeAck == null)
      {
        commitOutcomeAckLock.drainPermits();
      }
      this.commitOutcomeAck = commitOutcomeAck;
    }

    /**
     * Clearing with null also drains stale permits, so waitForCentralOutcome only succeeds on a
     * release that comes after this call.
     */
    protected void setCentralOutcome(CentralCentralOutcome centralOutcome)
    {
      if (centralOutcome == null)
      {
        centralOutcomeLock.drainPermits();
      }
      this.centralOutcome = centralOutcome;
    }

    protected G2SSchemaVersion getSchemaVersion()
    {
      return source.getSchemaVersion();
    }

    protected CentralCentralOutcome parseCentralOutcome(G2sMessage message)
    {
      return new CentralCentralOutcome(message);
    }
}
