/*
 * Handles the bonus-class G2S commands that a host sends to this EGM, and runs the steps that move
 * an award from pending to paid, committed, failed or canceled. The single-device handlers share
 * one path: parse and validate the message, resolve the BonusDevice, pass sanityChecks, change
 * device state or the bonus log, reply, and post the command to the host's BonusHostMonitor.
 * Awards are not paid inside the handler. They are queued on one BonusAwardThread shared by all
 * bonus devices. The public bonusIs* methods then find the log entry by the transaction id that
 * bonusIsPending assigned. Host monitors and bonus period monitors are kept in two maps keyed by
 * host id, and stop halts them together with the award thread and any running wager match or MJT
 * thread.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.bonus.BonusAwardThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.bonus.BonusHostMonitor;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.bonus.BonusMJTAwardThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.bonus.BonusPeriodMonitor;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.bonus.WagerMatchThread;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.bonus.BonusActivityCommandSkeleton;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusActivity;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusActivityMulticast;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusAwardAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusLogList;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusLogStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusMessageAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusProfile;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusCancelBonusAward;
import com.caldanix.gsa.g2s.commands.bonus.BonusCancelBonusAwardAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonus;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonusAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusLog;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusLogStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusProfile;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusAward;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusAwardMulticast;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusLockOut;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusMessage;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusMessageMulticast;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusState;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetGameDelay;
import com.caldanix.gsa.g2s.commands.bonus.BonusSkipGameDelay;
import com.caldanix.gsa.g2s.commands.bonus.BonusSkipGameDelayMulticast;
import com.caldanix.gsa.g2s.core.enums.BonusException;
import com.caldanix.gsa.g2s.core.enums.BonusModes;
import com.caldanix.gsa.g2s.core.enums.BonusPayMethod;
import com.caldanix.gsa.g2s.core.enums.BonusState;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.G2SBonusException;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusCommitBonusInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpaySourceRef;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.events.PlayerMessageMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.SimpleMBEvent;

import java.awt.Color;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.ValidateUtils;

/**
 * G2S Bonus Device Command Handler
 *
 */
public final class BonusCommandHandler extends SmartEgmCommandHandler implements BonusPeriodMonitor.BonusPeriodCallback {

   /**
    * One error text serves two paths: the award callbacks log it, and checkCabinetDeviceReady
    * returns it as the rejection reason. A cabinet-less EGM therefore reports the same wording on
    * both paths.
    */
   private static final String THERE_IS_NO_CABINET_DEVICE_YOU_CANNOT_AWARD_A_BONUS_TO_THIS_EGM = "There is no cabinet device.  You cannot award a bonus to this EGM";

   /*
    *
    *
    * F I E L D S
    *
    *
    */

   /** the bonus award thread (only one for all bonus devices of this EGM) */
   private volatile BonusAwardThread bonusAwardThread;

   /** A monitor to ensure that Bonus Host gets a bonus.bonusActivity within the specified timeout */
   private final Map<HostId, BonusHostMonitor> bonusHostMonitors = CollectionUtil.newMap("bonusHostMonitors", HostId.class);

   /** the thread to handle a bonus lock out */
   private BonusLockoutThread bonusLockoutThread;

   /** Bonus Period Monitors */
   private final Map<HostId, BonusPeriodMonitor> bonusPeriodMonitors = CollectionUtil.newMap("bonusPeriosMonitors", HostId.class);

   /** Use this object to run a MJT Bonus */
   private BonusMJTAwardThread igtMJTBonusThread;

   /** Use this object to run a Wager Match Bonus */
   private WagerMatchThread igtWagerMatchThread;

   /*
    *
    *
    * C O N S T R U C T O R
    *
    *
    */

   /**
    * Constructor
    *
    * @param source the source of logger and config
    */
   @ClassUtil.NewInstanceConstructor
   public BonusCommandHandler(final SmartEgmCommandHandlerSource source) {
      // Passes the source to the base class under DeviceClass.BONUS. getSource() later supplies
      // the thread factory, log manager, config, handpay manager and EGM state manager used
      // throughout this handler.
      super(source, DeviceClass.BONUS);
   }

   /*
    *
    *
    * P U B L I C  ++  C O M M A N D  ++  H A N D L E R S
    *
    *
    */

   public boolean bonusAwardThreadExitedNormally() {
      // Restricts this probe to unit-test callers before it reads the award thread.
      ValidateUtils.callerIsUnitTest();
      // If no award thread was ever created, nothing could have failed, so the result is true.
      // Otherwise the result is the negation of the thread's exceptionThrown flag.
      if (bonusAwardThread != null) {
         return !bonusAwardThread.exceptionThrown();
      }
      return true;
   }

   /**
    * Handles a heartbeat for one device. It updates the device from the command, feeds the host
    * monitor (creating one on the host's first heartbeat), then replies with bonusStatus built
    * from the updated status.
    */
   public void bonusBonusActivity(final G2sMessage message) {

      BonusBonusActivity command = new BonusBonusActivity(message);
      // Validation runs before the device lookup and before any state is changed.
      command.validateRequest();

      BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
      // When sanityChecks returns false, this handler sends nothing, changes no device and posts
      // nothing to the monitor.
      if (!sanityChecks(message, command, device)) {
         return;
      }

      infof("The host is sending us the bonus activity heart beat [device=%s]", device);

      // The device is updated before the monitor post and the reply, so the bonusStatus sent below
      // already carries the heartbeat's values.
      device.update(command);
      // Heartbeats go through updateBonusHostMonitor, which creates and starts a monitor for a new
      // host. The other handlers use postToBonusHostMonitor, which only posts to a monitor that
      // already exists.
      updateBonusHostMonitor(command, device);

      G2sCommandDestinationImpl destination = getDestination(message);
      // The reply wraps the incoming command in a ResponseAdapter, as every request/response
      // handler in this class does.
      BonusBonusStatus newCommand = new BonusBonusStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
      transmitCommand(destination, newCommand);
   }

   /**
    * Multicast heartbeat. It applies the same device update and monitor feed to each bonus device
    * in the multicast group, but skips sanityChecks and sends no bonusStatus reply.
    */
   public void bonusBonusActivityMulticast(final G2sMessage message) {

      BonusBonusActivityMulticast command = new BonusBonusActivityMulticast(message);
      command.validateRequest();

      Collection<BonusDevice> bonusDevices = getDeviceManager().getAllDevices(BonusDevice.class, command.getMulticastId());

      // Each device gets its own update. Devices that share a host also share the single monitor
      // stored under that host id.
      for (BonusDevice device : bonusDevices) {
         infof("The host is sending us the bonus activity heart beat via MULTICAST [device=%s]", device);
         device.update(command);
         updateBonusHostMonitor(command, device);
      }
   }

   /**
    * Only flags the log entry and sends no acknowledgment. bonusCancelBonusAwardAck is transmitted
    * later, by bonusIsCanceled.
    */
   public void bonusCancelBonusAward(final G2sMessage message) {

      BonusCancelBonusAward command = new BonusCancelBonusAward(message);

      command.validateRequest();

      BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
      if (!sanityChecks(message, command, device)) {
         return;
      }

      // The host names the award by the transaction id the EGM assigned in bonusIsPending, so the
      // lookup is by transaction id rather than bonus id.
      BonusLogEntry logEntry = getLogManager().getBonusLog().getByTransactionId(command.getTransactionId());

      // Both rejections use G2S_BNX007 and differ only in their text. One is for an unknown
      // transaction id, the other for an entry that is no longer PENDING.
      if (logEntry == null) {
         transmitError(command, device, "G2S_BNX007", "Unable to Cancel Bonus - Bonus Not Found");
      } else if (logEntry.getBonusState() != BonusState.PENDING) {
         transmitError(command, device, "G2S_BNX007", "Unable to Cancel Bonus - Bous Not Pending");
      } else {
         warnf("The Bonus %d/%d will be marked for cancellation.", command.getTransactionId(), command.getBonusId());
         // Only a PENDING entry gets the canceled flag. cancelAllOutstandingWMAwards sets the same
         // flag for pending wager match entries.
         logEntry.setCanceled(true);
      }

      // The monitor is fed whether the cancel was accepted or rejected.
      postToBonusHostMonitor(command, device);
   }

   /**
    * Handles the host's acknowledgment of the bonusCommitBonus that bonusIsCommitted sends. It
    * calls validateResponse rather than validateRequest because the message answers an
    * EGM-originated command.
    */
   public void bonusCommitBonusAck(final G2sMessage message) {
      BonusCommitBonusAck command = new BonusCommitBonusAck(message);
      command.validateResponse();

      BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
      if (!sanityChecks(message, command, device)) {
         return;
      }

      infof("The Host has ACK-ed our Bonus Commit [device=%s]", device);

      BonusLogEntry logEntry = getLogManager().getBonusLog().getByTransactionId(command.getTransactionId());
      // A matching entry is updated from the ack, and an event carrying the transaction id is
      // raised. An unknown transaction id is only logged; no error goes back to the host.
      if (logEntry != null) {
         logEntry.update(command);
         generateEvent(device, "G2S_BNE107", command.getTransactionId());

      } else {
         errorf("The Transaction ID %d does not match any entry in the Bonus log", command.getTransactionId());
      }

      postToBonusHostMonitor(command, device);
   }

   /**
    * Sends the log entries that getLog selects from the request command, then feeds the monitor.
    * Nothing in the log is changed.
    */
   public void bonusGetBonusLog(final G2sMessage message) {
      BonusGetBonusLog command = new BonusGetBonusLog(message);
      command.validateRequest();

      BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
      if (!sanityChecks(message, command, device)) {
         return;
      }

      infof("The host is asking for our bonus log [device=%s]", device);

      G2sCommandDestinationImpl destination = getDestination(message);
      BonusBonusLogList newCommand = new BonusBonusLogList(getSchemaVersion(), new ResponseAdapter(command), destination, device, getLogManager().getBonusLog().getLog(command));
      transmitCommand(destination, newCommand);

      postToBonusHostMonitor(command, device);
   }

   /**
    * Uses the same request, reply and monitor steps as bonusGetBonusLog. The reply is built from
    * the bonus log object itself rather than from a selection of its entries.
    */
   public void bonusGetBonusLogStatus(final G2sMessage message) {
      BonusGetBonusLogStatus command = new BonusGetBonusLogStatus(message);
      command.validateRequest();

      BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
      if (!sanityChecks(message, command, device)) {
         return;
      }

      infof("The host is asking for our bonus log status [device=%s]", device);

      G2sCommandDestinationImpl destination = getDestination(message);
      BonusBonusLogStatus newCommand = new BonusBonusLogStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, getLogManager().getBonusLog());
      transmitCommand(destination, newCommand);

      postToBonusHostMonitor(command, device);
   }

   /**
    * Replies with the device's current profile and feeds the monitor. No state changes.
    */
   public void bonusGetBonusProfile(final G2sMessage message) {
      BonusGetBonusProfile command = new BonusGetBonusProfile(message);
      command.validateRequest();

      BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
      if (!sanityChecks(message, command, device)) {
         return;
      }

      infof("The host is asking for our bonus profile [device=%s]", device);

      G2sCommandDestinationImpl destination = getDestination(message);
      BonusBonusProfile newCommand = new BonusBonusProfile(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getProfile());
      transmitCommand(destination, newCommand);

      postToBonusHostMonitor(command, device);
   }

   /**
    * Replies with the device's current status and feeds the monitor. No state changes.
    */
   public void bonusGetBonusStatus(final G2sMessage message) {
      BonusGetBonusStatus command = new BonusGetBonusStatus(message);
      command.validateRequest();

      BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
      if (!sanityChecks(message, command, device)) {
         return;
      }

      infof("The host is asking for our bonus status [device=%s]", device);

      G2sCommandDestinationImpl destination = getDestination(message);
      BonusBonusStatus newCommand = new BonusBonusStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
      transmitCommand(destination, newCommand);

      postToBonusHostMonitor(command, device);
   }

   //--------------------------------------------------------------------------------------------
   // Callbacks for BonusAwardThread, called from different threads
   //--------------------------------------------------------------------------------------------
   public void bonusIsCanceled(final BonusDevice bonusDevice, final BonusSetBonusAwardInfo setBonusAward) {

      // Acts only when a log entry still exists for the award. Otherwise the cancellation produces
      // no ack and no event.
      BonusLogEntry logEntry = getLogManager().getBonusLog().getByTransactionId(setBonusAward.getTransactionId());
      if (logEntry != null) {
         warnf("Bonus %d/%d has been canceled.", setBonusAward.getTransactionId(), setBonusAward.getBonusId());

         // A canceled award is stored in state COMMIT with exception BONUS_CANCELED, so the log
         // shows it as finished rather than pending.
         logEntry.update(BonusState.COMMIT, G2SBonusException.BONUS_CANCELED);

         G2sCommandDestinationImpl destination = getDestination(bonusDevice);

         // The cancel ack is an EGM-originated command addressed to the bonus device's host, not a
         // response to a request. Its ids are taken from the log entry.
         BonusCancelBonusAwardAck newCommand = new BonusCancelBonusAwardAck(getSchemaVersion(),
                 bonusDevice.getHost(),
                 destination,
                 bonusDevice,
                 logEntry.getTransactionId(),
                 logEntry.getBonusId());

         transmitCommand(destination, newCommand);

         // The event carries the award's transaction id, which matches the log entry found above.
         generateEvent(bonusDevice, "G2S_BNE106", setBonusAward.getTransactionId());
      }
   }

   /**
    * Finishes an award. It builds commit info, stores it on the log entry as COMMIT, posts an
    * event on the host owner's message bus, may show the award text to the player, and sends
    * bonusCommitBonus. The host's ack for that command arrives in bonusCommitBonusAck.
    */
   public void bonusIsCommitted(final BonusDevice device, final BonusSetBonusAwardInfo setBonusAward, final G2SBonusException bonusException) {

      CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
      // Without a cabinet, the commit stops after logging. The log entry keeps its current state
      // and the host receives nothing.
      if (cabinetDevice == null) {
         errorf(THERE_IS_NO_CABINET_DEVICE_YOU_CANNOT_AWARD_A_BONUS_TO_THIS_EGM);
         return;
      }

      G2sCommandDestinationImpl destination = getDestination(device);

      BonusLogEntry logEntry = getLogManager().getBonusLog().getByTransactionId(setBonusAward.getTransactionId());
      // A missing log entry also ends the commit with nothing sent.
      if (logEntry == null) {
         return;
      }

      // The commit info does not hold its own values; each getter reads through to setBonusAward
      // and logEntry, so COMMIT is stored together with an object that reflects the entry at read
      // time.
      BonusCommitBonusInfo commitBonus = createCommitBonus(setBonusAward, logEntry, bonusException);
      logEntry.update(BonusState.COMMIT, commitBonus);

      // Announce the committed bonus on the message bus
      MessageBusFactoryImpl.getInstance().getInstance(device.getHost().getOwner()).postAsync(new SimpleMBEvent(device.getHost().getOwner(), "G2S_BNE104"));

      // Post message to the Player Display
      PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);

      // The player message is posted only when four things hold: a player device exists, it has a
      // display, the award text is not empty, and the commit exception is zero. A commit with a
      // nonzero exception shows nothing.
      if (playerDevice != null &&
              playerDevice.getProfile().isDisplayPresent() &&   // display on EGM is active
              !setBonusAward.getTextMessage().isEmpty() &&      // text message is not empty
              bonusException.isZero()) {                           // bonus exception is "0"

         MessageBusFactoryImpl.getInstance().getInstance(device.getHost().getOwner()).postAsync(
                 new PlayerMessageMBEvent(device.getHost().getOwner(),
                         "playerDevice.playerMessage",
                         setBonusAward.getTextMessage(),
                         setBonusAward.getMessageDuration()));
      }

      // Sent with the device's host as source, to the destination that was resolved before the log
      // lookup.
      BonusCommitBonus newCommand = createCommitBonusCommand(device.getHost(), destination, device, commitBonus);

      transmitCommand(destination, newCommand);
   }

   /**
    * Records a failure in the log as COMMIT with both exception values and raises an event. Unlike
    * bonusIsCommitted, it sends no command to the host.
    */
   public void bonusIsFailed(final BonusDevice device, final BonusSetBonusAwardInfo setBonusAward, final G2SBonusException bonusException, final BonusException igtBonusException) {

      CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
      if (cabinetDevice == null) {
         errorf(THERE_IS_NO_CABINET_DEVICE_YOU_CANNOT_AWARD_A_BONUS_TO_THIS_EGM);
         return;
      }

      BonusLogEntry logEntry = getLogManager().getBonusLog().getByTransactionId(setBonusAward.getTransactionId());
      if (logEntry == null) {
         return;
      }

      // The G2S exception is stored together with the state. The second exception is stored
      // separately, and createCommitBonus later reads it back through getIGTBonusException.
      logEntry.update(BonusState.COMMIT, bonusException);
      logEntry.setBonusException(igtBonusException);

      generateEvent(device, "G2S_BNE105", setBonusAward.getTransactionId());
   }

   /**
    * Pays with addAmtToLog set to false, so the log's paid amount is replaced rather than
    * accumulated.
    */
   public void bonusIsPaid(final BonusDevice device, final BonusSetBonusAwardInfo setBonusAward, final G2sMeterValue paidAmount, final BonusState bonusState) {
      bonusIsPaid(device, setBonusAward, paidAmount, bonusState, false);
   }

   /**
    * Pays an award by the route its pay method selects. On success it increments the transfer-in
    * count and updates the log entry, and it raises the paid event once the state has left
    * PENDING.
    */
   public void bonusIsPaid(final BonusDevice device, final BonusSetBonusAwardInfo setBonusAward, final G2sMeterValue paidAmount, final BonusState bonusState, final boolean addAmtToLog) {

      CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
      // A missing cabinet ends payment before any meter moves.
      if (cabinetDevice == null) {
         errorf(THERE_IS_NO_CABINET_DEVICE_YOU_CANNOT_AWARD_A_BONUS_TO_THIS_EGM);
         return;
      }

      // For a pay method other than PAY_ANY, PAY_CREDIT or PAY_HANDPAY, success stays false, and
      // then no meter, log entry or event changes.
      boolean success = false;

      // PAY_ANY is always paid to credit, never by handpay.
      if (setBonusAward.getPayMethod() == BonusPayMethod.PAY_ANY || setBonusAward.getPayMethod() == BonusPayMethod.PAY_CREDIT) {

         success = payBonusToCredit(device, setBonusAward, paidAmount, cabinetDevice);
      }

      if (setBonusAward.getPayMethod() == BonusPayMethod.PAY_HANDPAY) {

         // payBonusToHandpay blocks the calling thread until no handpay is outstanding, so this
         // callback can take many seconds to return.
         success = payBonusToHandpay(device, setBonusAward, paidAmount, cabinetDevice);
      }

      if (success) {
         // The count is incremented before the log lookup, so it moves even when no log entry
         // matches the transaction id.
         device.updateMeter("G2S_transferInCnt", 1L);

         BonusLogEntry logEntry = getLogManager().getBonusLog().getByTransactionId(setBonusAward.getTransactionId());
         if (logEntry == null) {
            return;
         }

         // With addAmtToLog, the new amount is added to the amount already paid. For example, 500
         // already paid plus a paidAmount of 200 stores 700. Without it, the 200 replaces the 500.
         if (addAmtToLog) {
            logEntry.update(logEntry.getBonusPaidAmount().addTo(paidAmount), bonusState, G2SBonusException.COMMAND_SUCCESSFUL);

         } else {
            logEntry.update(paidAmount, bonusState, G2SBonusException.COMMAND_SUCCESSFUL);

         }

         // A payment reported with state PENDING updates the log but raises no event. Only a later
         // state raises the paid event, which also names the cabinet device.
         if (bonusState != BonusState.PENDING) {
            generateEvent(device, "G2S_BNE104", new AbstractDevice[]{cabinetDevice}, setBonusAward.getTransactionId());
         }
      }
   }

   /**
    * Creates the bonus log entry for an accepted award and writes the EGM-assigned transaction id
    * back into the award. For a single-cast request it also sends bonusAwardAck as a response on
    * the original session.
    */
   public void bonusIsPending(final BonusDevice device, final BonusSetBonusAwardInfo setBonusAward, final long sessionId, final boolean viaMulticast) {
      infof("The host is setting a bonus award %s [device=%s]", viaMulticast ? "via MULTICAST " : "", device);
      infof("* Bonus ID       : %s", setBonusAward.getBonusId());
      infof("* Bonus Award    : %s", setBonusAward.getBonusAwardAmount().format());
      infof("* Credit Type    : %s", setBonusAward.getCreditType());
      infof("* Text Message   : %s", setBonusAward.getTextMessage());

      CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
      if (cabinetDevice == null) {
         errorf(THERE_IS_NO_CABINET_DEVICE_YOU_CANNOT_AWARD_A_BONUS_TO_THIS_EGM);
      }

      // Transaction ids start here. Every later callback and host command finds the entry through
      // the id written into setBonusAward on the next line.
      BonusLogEntry logEntry = getLogManager().add(device, setBonusAward);
      setBonusAward.setTransactionId(logEntry.getTransactionId());
      infof("* Transaction ID : %s", setBonusAward.getTransactionId());

      // A multicast award gets no ack, but both the single-cast and multicast paths raise the
      // pending event at the end.
      if (!viaMulticast) { // Singly cast

         final G2sCommandDestinationImpl destination = getDestinationAcceptable(device);

         // This hand-built source makes the ack a RESPONSE on the sessionId passed in.
         // postToBonusAwardThread supplies that id from the original setBonusAward message.
         G2sCommandSource source = new G2sCommandSource() {

            public HostId getHostId() {
               return destination.getHostId();
            }

            @Override
            public long getSessionId() {
               return sessionId;
            }

            public G2sSessionType getSessionType() {
               return G2sSessionType.RESPONSE;
            }
         };
         infof("Sending bonus.bonusAwardAck");
         // createBonusAwardAckCommand takes the transaction id from the log entry passed here, and
         // fills in player identity from the player device as it is at that moment.
         BonusBonusAwardAck newCommand = createBonusAwardAckCommand(source, destination, device, logEntry.getTransactionId(), setBonusAward.getBonusId(),
                 getLogManager().getBonusLog().getByTransactionId(logEntry.getTransactionId()));

         transmitCommand(destination, newCommand);
      }

      generateEvent(device, "G2S_BNE103", setBonusAward.getTransactionId());
   }

   //--------------------------------------------------------------------------------------------
   // Callback implementation for BonusPeriodCallback, called from a different thread
   //--------------------------------------------------------------------------------------------
   @Override
   public void bonusPeriodMonitorIsDone(final BonusDevice bonusDevice) {
      // Removes the host's entry from bonusPeriodMonitors so a later startBonusPeriodMonitor can
      // register a new monitor. stopCurrentBonusPeriod also calls this directly after stopping a
      // monitor.
      bonusPeriodMonitors.remove(bonusDevice.getHost().getHostId());
   }

   //--------------------------------------------------------------------------------------------
   public void bonusSetBonusAward(final G2sMessage message) {
      // Checks a single-cast award in order: pay method, ID restriction, player match, cabinet
      // readiness, bonus mode. Each rejection sends an error, shows a fixed failure message with
      // duration 5000, and returns. Only an award that passes every check is queued.
      BonusSetBonusAward command = new BonusSetBonusAward(message);
      command.validateRequest();

      final BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
      if (!sanityChecks(message, command, device)) {
         return;
      }

      //--------------------------------------
      // Check pay method
      //--------------------------------------
      if (command.getBonusAward().getBonusMode() != BonusModes.STANDARD_MODE &&
              command.getBonusAward().getPayMethod() != BonusPayMethod.PAY_CREDIT &&
              command.getBonusAward().getPayMethod() != BonusPayMethod.PAY_ANY) {
         // Reached only when the mode is not standard and the pay method is neither PAY_CREDIT nor
         // PAY_ANY. A standard-mode award passes this check with any pay method.
         warnf("We received an invalid bonus.setBonusAward.payMethod value");
         transmitError(command, device, "G2S_BNX002", "Invalid Bonus Award Specified [we do not support pay method " + command.getBonusAward().getPayMethod().getFacet() + "]");
         displayPlayerMessage("Bonus Failed - Check Debug Log For Details", 5000);
         return;
      }

      //------------------------------------------------------------------
      // Verify IDRestricton
      //------------------------------------------------------------------
      if ((command.getBonusAward().getIdRestriction().equals(IDRestriction.ANY) || command.getBonusAward().getIdRestriction().equals(IDRestriction.THIS)) && !isActivePlayerSession()) {
         // ANY and THIS both require an active player session. For example, an award restricted to
         // THIS with no player session fails here, before the player comparison.
         warnf("We received an invalid bonus.setBonusAward [no valid player id present]");
         transmitError(command, device, "G2S_BNX002", "Invalid Bonus Award Specified [no valid player id present]");
         displayPlayerMessage("Bonus Failed - Check Debug Log For Details", 5000);
         return;
      }

      // Check if bonus see matches the active player on EGM
      if (command.getBonusAward().getIdRestriction().equals(IDRestriction.THIS)) {
         final PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);
         // The award matches when either the player id or the id number equals the card's. It is
         // rejected only when both differ, or when there is no player device.
         if (playerDevice == null || (!playerDevice.getStatus().getPlayerCardInfo().getPlayerId().equals(command.getBonusAward().getPlayerId()) && !playerDevice.getStatus().getPlayerCardInfo().getIdNumber().equals(command.getBonusAward().getIdNumber()))) {
            warnf("We received an invalid bonus.setBonusAward [playerID or IDNumber did not match]");
            transmitError(command, device, "G2S_BNX002", "Invalid Bonus Award Specified [playerID or IDNumber did not match]");
            displayPlayerMessage("Bonus Failed - Check Debug Log For Details", 5000);
            return;
         }
      }

      //------------------------------------------------------------------
      // Check if cabinet is ready - not disabled etc etc
      //------------------------------------------------------------------
      final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
      // A missing cabinet is rejected by checkCabinetDeviceReady like any other unready cabinet.
      final GameApi.ApiResult apiResult = checkCabinetDeviceReady(cabinetDevice, device);
      // checkCabinetDeviceReady returns null when the cabinet is ready. Otherwise its message is
      // logged and sent to the host with G2S_APX999.
      if (apiResult != null) {
         warnf("%s", apiResult.getMessage());
         transmitError(command, device, "G2S_APX999", apiResult.getMessage());
         displayPlayerMessage("Bonus Failed - Check Debug Log For Details", 5000);
         return;
      }

      BonusSetBonusAwardInfo award = command.getBonusAward();
      BonusSetBonusAwardInfo igtAward = award;

      // Only STANDARD_MODE, MULTIPLIED_JACKPOT and WAGER_MATCH reach the queue. Any other mode is
      // rejected with its own error code.
      if (igtAward.getBonusMode() != BonusModes.STANDARD_MODE && igtAward.getBonusMode() != BonusModes.MULTIPLIED_JACKPOT && igtAward.getBonusMode() != BonusModes.WAGER_MATCH) {
         warnf("We received an unsupported bonus.setBonusAward.bonusMode value of %s", igtAward.getBonusMode());
         transmitError(command, device, "IGT_BNX001", "Bonus mode unsupported [we do not support bonus mode " + igtAward.getBonusMode().toDisplayable() + "]");
         displayPlayerMessage("Bonus Failed - Check Debug Log For Details", 5000);
         return;
      }

      //------------------------------------------------------------------
      // Post the bonus to the bonus award queue
      //------------------------------------------------------------------
      postToBonusAwardThread(message, command, command.getBonusAward(), device);
      // The monitor is fed only when the award was queued; every rejection above returns before
      // this line.
      postToBonusHostMonitor(command, device);
   }

   //---------------------------------------------------------
   // Bonus request via multicast
   //---------------------------------------------------------
   public void bonusSetBonusAwardMulticast(final G2sMessage message) {
      // Runs the same checks as bonusSetBonusAward but without sanityChecks or the cabinet
      // readiness check. Failures send nothing to the host; they only log and show the failure
      // message.
      BonusSetBonusAwardMulticast command = new BonusSetBonusAwardMulticast(message);
      command.validateRequest();

      /*
       * Check Pay Method
       */

      if (command.getBonusAward().getPayMethod() != BonusPayMethod.PAY_CREDIT &&
              command.getBonusAward().getPayMethod() != BonusPayMethod.PAY_ANY) {
         // Here the pay-method check applies to every bonus mode, so a standard-mode handpay award
         // is refused on this path.
         warnf("We received an invalid bonus.setBonusAward.payMethod value");
         displayPlayerMessage("Bonus Failed - Check Debug Log For Details", 5000);
         return;
      }

      /*
       * Check IDRestricton
       */

      if ((command.getBonusAward().getIdRestriction().equals(IDRestriction.ANY) || command.getBonusAward().getIdRestriction().equals(IDRestriction.THIS)) && !isActivePlayerSession()) {
         warnf("We received an invalid bonus.setBonusAward [no valid player id present]");
         displayPlayerMessage("Bonus Failed - Check Debug Log For Details", 5000);
         return;
      }

      // Check if bonus see matches the active player on EGM
      if (command.getBonusAward().getIdRestriction().equals(IDRestriction.THIS)) {
         PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);
         if (playerDevice == null || (!playerDevice.getStatus().getPlayerCardInfo().getPlayerId().equals(command.getBonusAward().getPlayerId()) && !playerDevice.getStatus().getPlayerCardInfo().getIdNumber().equals(command.getBonusAward().getIdNumber()))) {
            warnf("We received an invalid bonus.setBonusAward [playerID or IDNumber did not match]");
            displayPlayerMessage("Bonus Failed - Check Debug Log For Details", 5000);
            return;
         }
      }

      /*
       * Check for incompatibilities
       */

      BonusSetBonusAwardInfo award = command.getBonusAward();
      BonusSetBonusAwardInfo igtAward = award;

      if (igtAward.getBonusMode() != BonusModes.STANDARD_MODE && igtAward.getBonusMode() != BonusModes.MULTIPLIED_JACKPOT && igtAward.getBonusMode() != BonusModes.WAGER_MATCH) {
         warnf("We received an unsupported bonus.setBonusAward.bonusMode value of %s", igtAward.getBonusMode());
         displayPlayerMessage("Bonus Failed - Check Debug Log For Details", 5000);
         return;
      }

      //------------------------------------------------------------------
      // Post the bonus to the bonus award queue for each multicast target
      //------------------------------------------------------------------
      Collection<BonusDevice> bonusDevices = getDeviceManager().getAllDevices(BonusDevice.class, command.getMulticastId());

      // The same award object is posted once for each device in the multicast group, each time
      // with the message's session id, and each device's host monitor is fed.
      for (BonusDevice device : bonusDevices) {
         postToBonusAwardThread(message, command, command.getBonusAward(), device);
         postToBonusHostMonitor(command, device);
      }
   }

   /**
    * Applies or lifts a host lockout. It stops any running lockout timer, sets the device flag,
    * and replies with bonusStatus. When something changed it raises an event, updates the EGM
    * state, and for a lockout starts a BonusLockoutThread that clears the lock after the timeout.
    */
   public void bonusSetBonusLockOut(final G2sMessage message) {
      BonusSetBonusLockOut command = new BonusSetBonusLockOut(message);
      command.validateRequest();

      BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
      if (!sanityChecks(message, command, device)) {
         return;
      }

      CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
      // A missing cabinet ends handling here with no reply to the host.
      if (cabinetDevice == null) {
         errorf("There is no cabinet device in this EGM.  Bonus lockout cannot be proceed.");
         return;
      }

      infof("The host is setting our bonus lock out [device=%s]", device);

      // The previous lock state decides two things: whether a running timer must be stopped, and
      // whether the change is reported below.
      boolean oldHostLocked = device.getStatus().isHostLocked();

      if (oldHostLocked) {
         if (command.isLockOut()) {
            infof("The host has already locked the Bonus.  We will cancel the first lockout and replace it with the new one.");
         } else {
            infof("The lock out has been canceled by the host.");
         }

         // The old timer is interrupted and joined before the new state is written. An interrupted
         // lockout thread never clears the lock, so it cannot undo the new lockout.
         stopBonusLockoutThread();
      }

      // regardless if a lockout or unlock, the state is now...
      device.setHostLocked(command.isLockOut());

      G2sCommandDestinationImpl destination = getDestination(message);
      BonusBonusStatus newCommand = new BonusBonusStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
      transmitCommand(destination, newCommand);

      postToBonusHostMonitor(command, device);

      // if there was a change in status
      if (oldHostLocked || command.isLockOut()) {
         // Only an unlock of an already unlocked device is skipped. Old false and new false sends
         // nothing. Old true and new false raises G2S_BNE008. Any lockout raises G2S_BNE007,
         // including one that replaces an existing lockout.
         generateEvent(device, command.isLockOut() ? "G2S_BNE007" : "G2S_BNE008");
         getSource().getEgmStateManager().updateHostLocked(device, command.getLockText());

         // now we handle the lockout...
         handleBonusLockOut(command, device);

         if (command.isLockOut()) {
            // The lock text is shown using the same timeout value that the lockout thread sleeps
            // for.
            displayEgmMessage(command.getLockText(), command.getLockTimeOut());
         }
      }
   }

   /**
    * Handle bonus.setBonusMessage on EGM
    */
   public void bonusSetBonusMessage(final G2sMessage message) {
      // Shows host text on the player display after confirming that a display exists and that the
      // ID restriction is met, then acknowledges with bonusMessageAck.
      BonusSetBonusMessage command = new BonusSetBonusMessage(message);
      command.validateRequest();

      final BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
      if (!sanityChecks(message, command, device)) {
         return;
      }

      infof("The host is setting our bonus message [device=%s]", device);
      infof("* Bonus Message: %s", command.getTextMessage());

      final PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);

      // With no player device, or a player device without a display, the reply is G2S_APX008
      // naming the command.
      if (playerDevice == null || !playerDevice.getProfile().isDisplayPresent()) {
         transmitError(command, device, "G2S_APX008", "Command Not Supported [" + message.getCommandName() + "]. Player Display Not Present");
         return;
      }

      // An active session is required only for ANY. THIS is not checked for a session here, only
      // for a card match below.
      if (command.getIdRestriction().equals(IDRestriction.ANY) && !isActivePlayerSession()) {
         warnf("Bonus Message Not Set, No Active Player Session");
         transmitError(command, device, "G2S_BNX009", "Message Not Displayed. Id No Longer Present");
         return;
      }

      //
      // Check if bonus see matches the active player on EGM
      if (command.getIdRestriction().equals(IDRestriction.THIS) &&
              playerDevice.getStatus().getPlayerCardInfo() != null && (
              !playerDevice.getStatus().getPlayerCardInfo().getPlayerId().equals(command.getPlayerId()) &&
                      (!playerDevice.getStatus().getPlayerCardInfo().getIdReaderType().equals(command.getIdReaderType()) ||
                              !playerDevice.getStatus().getPlayerCardInfo().getIdNumber().equals(command.getIdNumber())))) {
         // THIS is rejected when card info exists, the player id differs, and either the reader
         // type or the id number differs. For example, a different player id with the same reader
         // type and id number still passes. With null card info, the check is skipped and the
         // message is shown.
         warnf("Message Not Displayed. Player Id or IdReaderType and IdNumber did not match");
         transmitError(command, device, "G2S_BNX009", "Message Not Displayed. Player Id or IdReaderType and IdNumber did not match");
         return;
      }

      // The message is displayed before the ack is sent.
      displayPlayerMessage(command.getTextMessage(), command.getMessageDuration());
      G2sCommandDestinationImpl destination = getDestination(message);
      BonusBonusMessageAck newCommand = new BonusBonusMessageAck(getSchemaVersion(), new ResponseAdapter(command), destination, device);
      transmitCommand(destination, newCommand);

      postToBonusHostMonitor(command, device);
   }

   /**
    * Handle bonus.setBonusMessageMulticast on EGM
    */
   public void bonusSetBonusMessageMulticast(final G2sMessage message) {
      // Repeats the single-cast checks for each device in the multicast group. Failures send
      // errors, success sends no ack, and displayPlayerMessage is called once per device that
      // passes.
      final BonusSetBonusMessageMulticast command = new BonusSetBonusMessageMulticast(message);
      command.validateRequest();

      final Collection<BonusDevice> bonusDevices = getDeviceManager().getAllDevices(BonusDevice.class, command.getMulticastId());

      for (final BonusDevice device : bonusDevices) {
         infof("The host is setting our bonus message via MULTICAST [device=%s]", device);
         infof("* Bonus Message: %s", command.getTextMessage());
         final PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);

         if (playerDevice == null || !playerDevice.getProfile().isDisplayPresent()) {
            transmitError(command, device, "G2S_APX008", "Command Not Supported [" + message.getCommandName() + "]. Player Display Not Present");
            return;
         }

         if (command.getIdRestriction().equals(IDRestriction.ANY) && !isActivePlayerSession()) {
            warnf("Bonus Message Not Set, No Active Player Session");
            transmitError(command, device, "G2S_BNX009", "Message Not Displayed. Id No Longer Present");
            return;
         }

         // Check if bonus see matches the active player on EGM
         if (command.getIdRestriction().equals(IDRestriction.THIS) && playerDevice.getStatus().getPlayerCardInfo() != null &&
                 (!playerDevice.getStatus().getPlayerCardInfo().getPlayerId().equals(command.getPlayerId()) &&
                         (!playerDevice.getStatus().getPlayerCardInfo().getIdReaderType().equals(command.getIdReaderType()) ||
                                 !playerDevice.getStatus().getPlayerCardInfo().getIdNumber().equals(command.getIdNumber())))) {
            warnf("Message Not Displayed. Player Id or IdReaderType and IdNumber did not match");
            transmitError(command, device, "G2S_BNX009", "Message Not Displayed. Player Id or IdReaderType and IdNumber did not match");
            return;
         }

         displayPlayerMessage(command.getTextMessage(), command.getMessageDuration());
         postToBonusHostMonitor(command, device);
      }
   }

   /**
    * Enables or disables the bonus device. The host-enabled flag is read before the update so the
    * event is raised only on a real change.
    */
   public void bonusSetBonusState(final G2sMessage message) {
      BonusSetBonusState command = new BonusSetBonusState(message);
      command.validateRequest();

      BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
      if (!sanityChecks(message, command, device)) {
         return;
      }

      infof("The host is setting our bonus status [device=%s]", device);

      boolean oldHostEnabled = device.getStatus().isHostEnabled();
      device.update(command);

      G2sCommandDestinationImpl destination = getDestination(message);
      BonusBonusStatus newCommand = new BonusBonusStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
      transmitCommand(destination, newCommand);

      // generate an event for it
      if (oldHostEnabled != device.getStatus().isHostEnabled()) {
         // The event follows the command: enable raises G2S_BNE004, disable raises G2S_BNE003. The
         // EGM state update and notifyStateChange below run whether or not the flag changed.
         generateEvent(device, command.isEnable() ? "G2S_BNE004" : "G2S_BNE003");
      }

      // update the EGM state with this new setting
      getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());

      // let whomever still know we updated
      notifyStateChange(device);

      postToBonusHostMonitor(command, device);

      // check if we need to display a message
      if (!command.isEnable() && !command.getDisableText().isEmpty()) {
         // Text is shown only for a disable that carries non-empty disable text.
         displayEgmMessage(command.getDisableText());
      }
   }

   /**
    * Replaces the device's game-delay settings and restarts the bonus period. Any existing period
    * is ended and its monitor stopped, the new start is reported, bonusStatus is sent, and a new
    * period monitor is launched.
    */
   public void bonusSetGameDelay(final G2sMessage message) {
      BonusSetGameDelay command = new BonusSetGameDelay(message);
      command.validateRequest();

      BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
      if (!sanityChecks(message, command, device)) {
         return;
      }

      // isValid is checked after sanityChecks. Invalid parameters get G2S_BNX001 and leave the
      // device unchanged.
      if (!command.isValid()) {
         warnf("We received an invalid bonus.setDelayGame command");
         transmitError(command, device, "G2S_BNX001", "Invalid Game Delay Parameters");
         return;
      }

      infof("The host is setting our bonus game delay [device=%s]", device);

      device.update(command);
      infof("Delay Games : %d", device.getStatus().getDelayGames());
      infof("Delay Time  : %dms", device.getStatus().getDelayTime());
      infof("Delay Value : %dms", device.getStatus().getDelayValue());
      infof("Delay Later ? %s", device.getStatus().isDelayLater());

      // The old period is ended before the new one is reported, so its end event and bus notice
      // come before the new start.
      stopCurrentBonusPeriod(device);
      // A start is reported only when delayValue is greater than 0. With 0, no period starts and
      // startBonusPeriodMonitor creates no monitor.
      reportBonusPeriodStarted(device);

      G2sCommandDestinationImpl destination = getDestination(message);
      BonusBonusStatus newCommand = new BonusBonusStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
      transmitCommand(destination, newCommand);

      // The monitor starts after the reply is sent. It is stored under the host id, replacing that
      // host's earlier entry.
      startBonusPeriodMonitor(device);

      postToBonusHostMonitor(command, device);
   }

   /**
    * Replies with the device's current status and feeds the monitor.
    */
   public void bonusSkipGameDelay(final G2sMessage message) {
      BonusSkipGameDelay command = new BonusSkipGameDelay(message);
      command.validateRequest();

      BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
      if (!sanityChecks(message, command, device)) {
         return;
      }

      infof("The host is asking for to skip our game delay [device=%s]", device);

      G2sCommandDestinationImpl destination = getDestination(message);
      BonusBonusStatus newCommand = new BonusBonusStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
      transmitCommand(destination, newCommand);

      postToBonusHostMonitor(command, device);
   }

   public void bonusSkipGameDelayMulticast(final G2sMessage message) {
      BonusSkipGameDelayMulticast command = new BonusSkipGameDelayMulticast(message);
      command.validateRequest();

      Collection<BonusDevice> bonusDevices = getDeviceManager().getAllDevices(BonusDevice.class, command.getMulticastId());

      for (BonusDevice device : bonusDevices) {
         infof("The host is telling us to skip game delay MULTICAST [device=%s]", device);
      }
   }

   /*
    *
    *
    * P U B L I C  ++  M E T H O D S
    *
    *
    */
   public void cancelAllOutstandingWMAwards() {
      // Walks the whole bonus log and flags each PENDING wager match entry as canceled. Entries in
      // other modes or states are left unchanged.
      for (BonusLogEntry entry : getLogManager().getBonusLog().getLog()) {
         if (entry.getBonusMode() == BonusModes.WAGER_MATCH &&
                 entry.getBonusState() == BonusState.PENDING) {
            infof("Canceling Wager Match award: %d", entry.getTransactionId());
            entry.setCanceled(true);
         }
      }
   }

   /**
    * This method should _ONLY_ be call from a UNIT TEST, it is used to
    * inject a poison pill
    */
   public void createPoisonPill() {
      // Does nothing unless an award thread has been created.
      ValidateUtils.callerIsUnitTest();
      if (bonusAwardThread != null) {
         bonusAwardThread.createPoisonPill();
      }
   }

   /**
    * Posts on the message bus instance for this EGM's configured id rather than a host owner. stop
    * calls it with empty text, zero duration and black.
    */
   public void displayMJTStatus(final String message, final long duration, final Color color) {
      // Post message to the EGM Display
      MessageBusFactoryImpl.getInstance().getInstance(getSource().getConfig().getEgmId()).postAsync(
              new PlayerMessageMBEvent(getSource().getConfig().getEgmId(),
                      "igtBonus.mjtPlayerDisplay",
                      message,
                      duration,
                      color));
   }

   /**
    * Posts an empty, zero-duration, green status. stop calls it after halting a running wager
    * match thread.
    */
   public void displayWMStatus() {
      // Post message to the EGM Display
      MessageBusFactoryImpl.getInstance().getInstance(getSource().getConfig().getEgmId()).postAsync(
              new PlayerMessageMBEvent(getSource().getConfig().getEgmId(),
                      "igtBonus.wmPlayerDisplay",
                      "",
                      0L,
                      Color.green));
   }

   /**
    * No player device means no session, so awards and messages that require a session are
    * rejected.
    */
   public boolean isActivePlayerSession() {
      PlayerDevice device = getDeviceManager().getFirstDevice(PlayerDevice.class);
      if (device == null) {
         return false;
      }

      return device.getStatus().isActivePlayerSession();
   }

   /**
    * Registers the IGT MJT Bonus Thread with the Bonus Command Handler
    *
    * @param thread the igtMJTBonusThread to set
    */
   public void registerMJTBonusThread(final BonusMJTAwardThread thread) {
      // Kept only so stop can halt the thread if it is still running.
      igtMJTBonusThread = thread;
   }

   /**
    * Registers the IGT Wager Match Thread with the Bonus Command Handler
    *
    * @param thread the igtWagerMatchThread to set
    */
   public void registerWagerMatchThread(final WagerMatchThread thread) {
      // Kept only so stop can halt the thread if it is still running.
      this.igtWagerMatchThread = thread;
   }

   /**
    * Marks the device's period done, raises the period-end event, and posts on the host owner's
    * bus with post rather than postAsync. stopCurrentBonusPeriod also calls it when a period is
    * replaced.
    */
   @Override
   public void reportBonusPeriodEnded(final BonusDevice bonusDevice) {
      bonusDevice.bonusPeriodIsDone();
      generateEvent(bonusDevice, "G2S_BNE102");

      MessageBusFactoryImpl.getInstance().getInstance(bonusDevice.getHost().getOwner()).post(
              new SimpleMBEvent(bonusDevice.getHost().getOwner(), "bonusDevice.bonusPeriod.ended"));
   }

   /**
    * Stops the base handler first. Then it stops the award thread, every host and period monitor,
    * and the wager match and MJT threads if running, resetting their displays. The maps are
    * cleared last, so a later heartbeat creates a fresh monitor.
    */
   @Override
   public void stop() {
      super.stop();

      if (bonusAwardThread != null) {
         bonusAwardThread.stop();
      }

      for (BonusHostMonitor monitor : bonusHostMonitors.values()) {
         monitor.stop();
      }

      for (BonusPeriodMonitor monitor : bonusPeriodMonitors.values()) {
         monitor.stop();
      }

      if (igtWagerMatchThread != null && igtWagerMatchThread.isRunning()) {
         igtWagerMatchThread.stop();
         displayWMStatus();
      }

      if (igtMJTBonusThread != null && igtMJTBonusThread.isRunning()) {
         igtMJTBonusThread.stop();
         displayMJTStatus("", 0L, Color.black);
      }

      bonusHostMonitors.clear();
      bonusPeriodMonitors.clear();
   }

   /*
    *
    *
    * P R O T E C T E D  ++  M E T H O D S
    *
    *
    */
   protected GameApi.ApiResult checkCabinetDeviceReady(final CabinetDevice cabinetDevice, final BonusDevice bonusDevice) {

      // Returns null when an award may proceed, otherwise a result holding the reason. A missing
      // cabinet is rejected first. A HOST_LOCKED EGM is accepted only when this bonus device holds
      // the lock; otherwise only ENABLED or DEMO_MODE pass, and money-in must also be enabled.
      if (cabinetDevice == null) {
         return new GameApi.ApiResult(THERE_IS_NO_CABINET_DEVICE_YOU_CANNOT_AWARD_A_BONUS_TO_THIS_EGM);
      }
      EgmState egmState = cabinetDevice.getEgmState();

      if (egmState == EgmState.HOST_LOCKED) {
         // A host lock held by any other device blocks the award.
         if (!cabinetDevice.getStatus().getLockedDevice().equals(bonusDevice.getDeviceIdentifier())) {
            return new GameApi.ApiResult("The EGM is host locked NOT by the bonus device.  Therefore you cannot award a bonus. [" +
                    bonusDevice.toDisplayable() + "]");
         }
      } else if (egmState != EgmState.ENABLED && egmState != EgmState.DEMO_MODE) {
         return new GameApi.ApiResult("The EGM is not ready to accept bonuses. [" + egmState.getLabel() + "]");
      }

      // Checked last, so an EGM state problem is reported before a disabled money-in.
      if (!getSource().isMoneyInEnabled()) {
         return new GameApi.ApiResult("Money In has been disabled.  Therefore you cannot award a bonus.");
      }

      return null;
   }

   /**
    * Create New BonusBonusAwardAck Command Override
    *
    * @param source
    * @param destination
    * @param device
    * @param transactionId
    * @param bonusId
    * @param logEntry
    *
    * @return BonusBonusAwardAck the constructed command
    */
   protected BonusBonusAwardAck createBonusAwardAckCommand(final G2sCommandSource source, final G2sCommandDestination destination, final G2sCommandDevice device, final long transactionId,
           final long bonusId, final BonusLogEntry logEntry) {

      // The transaction id is read from logEntry. Player fields fall back to an empty string and
      // IdReaderType.NONE when there is no player device.
      infof("Creating an IGT Bonus.bonusAwardAck");

      PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);

      return new BonusBonusAwardAck(getSchemaVersion(),
              source,
              destination,
              device,
              logEntry.getTransactionId(),
              bonusId,
              playerDevice == null ? "" : playerDevice.getStatus().getPlayerCardInfo().getIdNumber(),
              playerDevice == null ? IdReaderType.NONE : playerDevice.getStatus().getPlayerCardInfo().getIdReaderType(),
              playerDevice == null ? "" : playerDevice.getStatus().getPlayerCardInfo().getPlayerId());
   }

   /**
    * Create BonusCommitBonus Object Override
    *
    * @param setBonusAward
    * @param logEntry
    * @param exception
    *
    * @return BonusCommitBonusInfo a commit bonus object for an IGT Bonus command
    */
   protected BonusCommitBonusInfo createCommitBonus(final BonusSetBonusAwardInfo setBonusAward, final BonusLogEntry logEntry, final G2SBonusException exception) {

      // The player device is captured once. Its card info is read again each time a player getter
      // is called.
      final PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);

      // Award fields come from setBonusAward. Amount wagered, games played and paid, paid amount,
      // transaction id and the second exception come from logEntry.
      BonusCommitBonusInfo commitBonus = new BonusCommitBonusInfo() {

         public G2sMeterValue getAmountWagered() {
            return logEntry.getAmountWagered();
         }

         public G2sMeterValue getBonusAwardAmount() {
            return setBonusAward.getBonusAwardAmount();
         }

         public Calendar getBonusDateTime() {
            // Each call returns a new DateUtil instance rather than a stored timestamp.
            return DateUtil.newInstance();
         }

         public G2SBonusException getBonusException() {
            return exception;
         }

         public int getBonusGamesPaid() {
            return logEntry.getBonusGamesPaid();
         }

         public int getBonusGamesPlayed() {
            return logEntry.getBonusGamesPlayed();
         }

         public long getBonusId() {
            return setBonusAward.getBonusId();
         }

         public BonusModes getBonusMode() {
            return setBonusAward.getBonusMode();
         }

         public G2sMeterValue getBonusPaidAmount() {
            return logEntry.getBonusPaidAmount();
         }

         public CreditType getCreditType() {
            return setBonusAward.getCreditType();
         }

         public Calendar getExpireDateTime() {
            return setBonusAward.getExpireDateTime();
         }

         public String getIdNumber() {
            return playerDevice == null ? "" : playerDevice.getStatus().getPlayerCardInfo().getIdNumber();
         }

         public IdReaderType getIdReaderType() {
            return playerDevice == null ? IdReaderType.NONE : playerDevice.getStatus().getPlayerCardInfo().getIdReaderType();
         }

         public IDRestriction getIdRestriction() {
            return setBonusAward.getIdRestriction();
         }

         public BonusException getIGTBonusException() {
            return logEntry.getIGTBonusException();
         }

         public BonusPayMethod getPayMethod() {
            return setBonusAward.getPayMethod();
         }

         public String getPlayerId() {
            return playerDevice == null ? "" : playerDevice.getStatus().getPlayerCardInfo().getPlayerId();
         }

         public long getTransactionId() {
            return logEntry.getTransactionId();
         }

         public boolean isExpireCredits() {
            return setBonusAward.isExpireCredits();
         }
      };

      return commitBonus;
   }

   /**
    * Creates an IGT BonusCommitBonus Command Object
    *
    * @param source
    * @param destination
    * @param device
    * @param commit
    *
    * @return BonusCommitBonus the IGT specific bonusCommitBonus command
    */
   protected BonusCommitBonus createCommitBonusCommand(final G2sCommandSource source, final G2sCommandDestination destination, final G2sCommandDevice device, final BonusCommitBonusInfo commit) {

      return new BonusCommitBonus(getSchemaVersion(), source, destination, device, commit);
   }

   /**
    * Post a bonus award request to be processed by our bonus award thread
    *
    * @param message
    * @param command
    * @param award
    * @param device
    */
   protected void postToBonusAwardThread(final G2sMessage message, final AbstractG2SCommand command, final BonusSetBonusAwardInfo award, final BonusDevice device) {

      // start the thread if necessary
      startBonusAwardThread(message);

      // post the bonus
      if (!bonusAwardThread.post(device, award, message.getSessionId())) {
         // A false result from post is treated as a full queue, and the host gets G2S_BNX008.
         warnf("The Bonus Award Queue is full.  We cannot process this bonus award");
         transmitError(command, device, "G2S_BNX008", "Bonus Award Queue Full");
      }
   }

   /**
    * Stick an AbstractG2SCommand into the proper BonusHostMonitor's queue
    *
    * @param command
    * @param bonusDevice
    */
   protected void postToBonusHostMonitor(final AbstractG2SCommand command, final BonusDevice bonusDevice) {
      // Posts only to an existing monitor. Only updateBonusHostMonitor creates monitors, so
      // commands for a host that has never sent a heartbeat are not monitored.
      BonusHostMonitor bonusHostMonitor = bonusHostMonitors.get(bonusDevice.getHost().getHostId());
      if (bonusHostMonitor != null) {
         bonusHostMonitor.post(command);
      }
   }

   /**
    * Startup the BonusAwardThread if it isn't already running
    */
   protected void startBonusAwardThread(final G2sMessage message) {
      // Creates the single award thread shared by all bonus devices on first use. The same object
      // is started again on a new thread whenever isRunning reports false.
      if (bonusAwardThread == null) {
         bonusAwardThread = new BonusAwardThread(getSource());
      }
      if (!bonusAwardThread.isRunning()) {
         Thread thread = getSource().createThread(bonusAwardThread, "bonus-award");
         thread.start();
      }
   }

   /**
    * Handle the Bonus LockOut command
    *
    * @param command
    * @param device
    */
   private void handleBonusLockOut(final BonusSetBonusLockOut command, final BonusDevice device) {
      // nothing to start when the host unlocks
      if (!command.isLockOut()) {
         // An unlock needs no timer. bonusSetBonusLockOut has already stopped any running one.
         return;
      }

      // if the user wants the egm to lockout anyway...
      bonusLockoutThread = new BonusLockoutThread(this, device, command);
      // Keeping the object in bonusLockoutThread lets a later lockout or unlock interrupt it
      // through stopBonusLockoutThread.
      Thread lockoutThread = getSource().createThread(bonusLockoutThread, "bonus-lockout");
      lockoutThread.start();
   }

   /*
    *
    *
    * P R I V A T E  ++  M E T H O D S
    *
    *
    */
   private boolean payBonusToCredit(final BonusDevice device, final BonusSetBonusAwardInfo setBonusAward, final G2sMeterValue paidAmount, final CabinetDevice cabinetDevice) {
      // The credit type selects the device in-meter and the cabinet meters, and carded meters move
      // only during an active player session. For example, a cashable award of 1000 during a
      // session adds 1000 to G2S_cashableInAmt, G2S_playerCashableAmt, G2S_egmPaidBonusWonAmt and
      // G2S_cardedBonusWonAmt.
      switch (setBonusAward.getCreditType()) {
         case CASHABLE:
            device.updateMeter("G2S_cashableInAmt", paidAmount);
            cabinetDevice.updateMeter("G2S_playerCashableAmt", paidAmount);
            cabinetDevice.updateMeter("G2S_egmPaidBonusWonAmt", paidAmount);
            if (isActivePlayerSession()) {
               cabinetDevice.updateMeter("G2S_cardedBonusWonAmt", paidAmount);
            }
            break;

         case NON_CASHABLE:
            device.updateMeter("G2S_nonCashInAmt", paidAmount);
            cabinetDevice.updateMeter("G2S_playerNonCashAmt", paidAmount);
            cabinetDevice.updateMeter("G2S_egmPaidBonusNonWonAmt", paidAmount);
            if (isActivePlayerSession()) {
               cabinetDevice.updateMeter("G2S_cardedBonusNonWonAmt", paidAmount);
            }
            break;

         // Promo credits update the same non-won cabinet meters that non-cashable credits do.
         case PROMO:
            device.updateMeter("G2S_promoInAmt", paidAmount);
            cabinetDevice.updateMeter("G2S_playerPromoAmt", paidAmount);
            cabinetDevice.updateMeter("G2S_egmPaidBonusNonWonAmt", paidAmount);
            if (isActivePlayerSession()) {
               cabinetDevice.updateMeter("G2S_cardedBonusNonWonAmt", paidAmount);
            }
            break;

         // Other credit types update no meters. The transfer notices below and the true result
         // still follow.
         default:
            break;
      }

      // The transfer is reported and the meter transaction closed only after all meters are
      // updated.
      cabinetDevice.moneyTransferred();

      cabinetDevice.reportMeterTransactionDone();

      // Payment to credit always reports success.
      return true;
   }

   private boolean payBonusToHandpay(final BonusDevice device, final BonusSetBonusAwardInfo setBonusAward, final G2sMeterValue paidAmount, final CabinetDevice cabinetDevice) {

      // The handpay reference is built from the latest bonus log entry, and its amount is split by
      // credit type.
      final HandpaySourceRef sourceRef = toHandpaySourceReference(getSource().getLogManager().getBonusLog().getLatest());
      // The result of createHandpay is checked only after the wait loop ends.
      final SmartEgm.SmartEgmCallResult result = getSource().getHandpayManager().createHandpay(sourceRef.getAmount(), HandpayType.BONUS_PAY, sourceRef);

      int counter = 0; // Used to have intermediate log report when waiting for hand pay

      // While we are waiting for handpay back at the host
      // block with a pause loop until it is no longer outstanding
      while (getSource().getHandpayManager().isHandpayOutstanding()) {
         // Polls once a second while a handpay is outstanding, logging on passes 1, 11, 21 and so
         // on, about every ten seconds. The calling thread is blocked for the whole wait.
         if (counter++ % 10 == 0) {
            infof("Bonus is waiting for handpay to be paid.");
         }

         ThreadUtil.sleep(UberDuration.C_1_SECOND);
      }

      // Success depends only on whether createHandpay reported an error, not on how the wait
      // ended.
      return !result.isError();
   }

   private void reportBonusPeriodStarted(final BonusDevice bonusDevice) {
      // A delay value of zero or less means no bonus period, so neither the event nor the bus
      // notice is produced.
      if (bonusDevice.getStatus().getDelayValue() > 0) {
         generateEvent(bonusDevice, "G2S_BNE101");

         MessageBusFactoryImpl.getInstance().getInstance(bonusDevice.getHost().getOwner()).post(
                 new SimpleMBEvent(bonusDevice.getHost().getOwner(), "bonusDevice.bonusPeriod.started"));
      }
   }

   private void startBonusPeriodMonitor(final BonusDevice device) {
      if (device.getStatus().getDelayValue() > 0) {
         // The handler passes itself as the BonusPeriodCallback for this monitor.
         BonusPeriodMonitor monitor = new BonusPeriodMonitor(getSource(), device, this);
         // put replaces any earlier monitor for the same host. bonusSetGameDelay calls
         // stopCurrentBonusPeriod first, so the replaced monitor has already been stopped and
         // removed.
         bonusPeriodMonitors.put(device.getHost().getHostId(), monitor);

         Thread thread = getSource().createThread(monitor, "bonus-period-monitor");
         thread.start();
      }
   }

   private void stopBonusLockoutThread() {
      // The field is cleared after stopping, so a second call does nothing.
      if (bonusLockoutThread != null) {
         bonusLockoutThread.stop();
         bonusLockoutThread = null;
      }
   }

   private void stopCurrentBonusPeriod(final BonusDevice bonusDevice) {
      // Only one period is tracked per host, because the monitor is looked up by the device's host
      // id.
      BonusPeriodMonitor monitor = bonusPeriodMonitors.get(bonusDevice.getHost().getHostId());
      if (monitor != null) {
         warnf("There is a currently running Bonus Period.  Will cancel it and replace with new one.");
         // The end is reported before the monitor is stopped and removed, so a replaced period
         // still produces its end event and bus notice.
         reportBonusPeriodEnded(bonusDevice);
         monitor.stop();
         bonusPeriodMonitorIsDone(bonusDevice);
      }
   }

   /**
    * Render a HanpaySourceRef based on the latest logEntry
    *
    * @return HandpaySourceRef the reference to the handpay object for this bonus award
    */
   private HandpaySourceRef toHandpaySourceReference(final BonusLogEntry logEntry) {

      // Each getter reads through to the log entry at call time.
      return new HandpaySourceRef() {

         @Override
         public G2sAmount getAmount() {
            // The award amount goes into one slot chosen by credit type. For example, a promo
            // award of 300 gives cashable 0, promo 300 and nonCash 0. Any other credit type leaves
            // all three at ZERO.
            G2sMeterValue cashable = logEntry.getCreditType() == CreditType.CASHABLE ? logEntry.getBonusAwardAmount() : G2sMeterValue.ZERO;
            G2sMeterValue promo = logEntry.getCreditType() == CreditType.PROMO ? logEntry.getBonusAwardAmount() : G2sMeterValue.ZERO;
            G2sMeterValue nonCash = logEntry.getCreditType() == CreditType.NON_CASHABLE ? logEntry.getBonusAwardAmount() : G2sMeterValue.ZERO;
            return G2sAmount.getInstance(cashable, promo, nonCash);
         }

         @Override
         public DeviceClass getDeviceClass() {
            return DeviceClass.BONUS;
         }

         public DeviceId getDeviceId() {
            return logEntry.getDeviceId();
         }

         public long getLogSequence() {
            return logEntry.getSequenceNumber();
         }

         @Override
         public long getTransactionId() {
            return logEntry.getTransactionId();
         }
      };
   }

   /**
    * Update the Bonus Host Monitor
    *
    * @param bonusActivity
    * @param bonusDevice
    */
   private void updateBonusHostMonitor(final BonusActivityCommandSkeleton bonusActivity, final BonusDevice bonusDevice) {

      // The first heartbeat from a host creates, starts and registers a monitor. Every heartbeat,
      // including the first, is then posted to it.
      BonusHostMonitor monitor = bonusHostMonitors.get(bonusDevice.getHost().getHostId());
      if (monitor == null) {
         monitor = new BonusHostMonitor(getSource(), bonusDevice);
         Thread thread = getSource().createThread(monitor, "bonus-host-monitor");
         thread.start();
         bonusHostMonitors.put(bonusDevice.getHost().getHostId(), monitor);
      }

      // let the monitor know we got a heart beat...
      monitor.post(bonusActivity);
   }

   /*
    *
    *
    * I N N E R  ++  C L A S S E S
    *
    *
    */

   /**
    * The thread that runs during an EGM lock out.  This thread is the one that
    * turns off the EGM HostLocked Object when the timeout has been reached.  It
    * can be interrupted at any time.
    */
   private class BonusLockoutThread extends ShortRunningThread {

      /** the command that initiated this thread */
      private final BonusSetBonusLockOut command;
      /** the bonus device */
      private final BonusDevice device;
      /** the thread this object is running on */
      private volatile Thread thread;

      /**
       * Constructor
       *
       * @param logger the logger for this object
       * @param device the bonus device we are using
       * @param command the command that initiated the lock out
       */
      BonusLockoutThread(final ModernLogger logger, final BonusDevice device, final BonusSetBonusLockOut command) {

         // handleBonusLockOut passes the handler itself as the logger.
         super(logger);
         this.device = device;
         this.command = command;
      }

      public void execute() {

         // The running thread is recorded first so stop can interrupt it.
         thread = Thread.currentThread();

         try {
            infof("The EGM will now remain locked out for %d milliseconds.", command.getLockTimeOut());
            // Sleeps for the full lock timeout in milliseconds. For example, 30000 keeps the EGM
            // locked for 30 seconds unless stop interrupts it first.
            Thread.sleep(command.getLockTimeOut());
            infof("EGM Lock out is now done.  We return to our normal operating mode.");
            // Only a completed sleep clears the lock, raises the unlock event and clears the lock
            // text in the EGM state. After an interrupt, bonusSetBonusLockOut writes the new state
            // itself.
            device.setHostLocked(false);

            BonusCommandHandler.this.generateEvent(device, "G2S_BNE008");
            BonusCommandHandler.this.getSource().getEgmStateManager().updateHostLocked(device, "");

         } catch (InterruptedException e) {
            // Reached when stop interrupts the sleep, as happens when the host replaces or lifts
            // the lock.
            warnf("The Lock Out thread was interrupted [timeout=%d].  This may be a bad thing.", command.getLockTimeOut());
         }
      }

      public void stop() {
         // Interrupts the sleeping thread and joins it before clearing the reference, so the
         // caller continues only after execute has returned.
         if (thread != null) {
            thread.interrupt();
            ThreadUtil.join(thread);
            thread = null;
         }
      }
   }
}
