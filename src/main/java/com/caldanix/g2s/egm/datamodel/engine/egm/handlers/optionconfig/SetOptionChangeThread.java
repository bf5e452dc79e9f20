/*
 * Runs host set-option-change commands one at a time on a worker thread and carries each through
 * validation, acknowledgement, the apply-condition wait, host authorization and finally the device
 * updates and reports. The set-command post overload feeds the main queue, and doExecute takes
 * entries from it. Authorization commands arrive through the other post overload into a separate
 * queue, which is drained only while a change waits for authorization. All steps share the
 * stopProcessing flag. Posting a new set command raises it so that any wait loop of the change in
 * progress aborts or returns, and taking the next entry clears it. Wait loops poll about once a
 * second, bounded by the log entry's End Date/Time or by the thread stopping.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.optionconfig;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmListener;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.OptionConfigCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigAuthorizeOptionChange;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionChangeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigSetOptionChange;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.AuthorizationState;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.enums.G2SOptionConfigOptionChangeException;
import com.caldanix.gsa.g2s.core.enums.G2sChangeStatus;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CaldaNixSoundConfiguration;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigChangeOption;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigChangeRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigSetOptionChangeCommand;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.devices.OptionGroup;

import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

public class SetOptionChangeThread extends AbstractHandlerThread {
 /**
  * Holds authorization commands that passed the pending check in post. Only waitForAuthorization
  * drains it, one entry per poll, so entries posted while no change is waiting stay queued until
  * the next wait.
  */
 private final LinkedBlockingDeque<AuthorizeQueueEntry> authorizeQueue;
 /**
  * Pending set-option-change commands in arrival order. processQueueEntry blocks on take, so the
  * thread sits idle while this is empty.
  */
 private final LinkedBlockingDeque<QueueEntry> queue = new LinkedBlockingDeque<>();
 /**
  * Raised by every set-command post and cleared by processQueueEntry after each take. Wait loops
  * that see it raised abort the current change, except releaseEgmLock and waitConfigDelayPeriod,
  * which just return.
  */
 private final AtomicBoolean stopProcessing;

 public SetOptionChangeThread( final SmartEgmCommandHandlerSource source ) {
  super( source, "Set Option Change" );
  this.authorizeQueue = new LinkedBlockingDeque<>();
  this.stopProcessing = new AtomicBoolean();
 }

 /**
  * Rejects the authorization at once with G2S_OCX006 when no log entry has its transaction id or
  * that entry's status is terminal, and such a command is never queued. Queued commands are
  * checked again against the waiting change's transaction and configuration ids.
  */
 public void post( final G2sMessage message,
                   final OptionConfigAuthorizeOptionChange command,
                   final OptionConfigDevice device ) {
  final OptionConfigLogEntry logEntry = getLogManager().getOptionConfigLog().getByTransactionId( command.getTransactionId() );
  if( logEntry == null || logEntry.getChangeStatus().isTerminal() ) {
   transmitError( command,
                  device,
                  "G2S_OCX006",
                  "Transaction is not Pending" );
  } else {
   authorizeQueue.add( new AuthorizeQueueEntry( command, device ) );
  }
 }

 /**
  * The flag is raised before queuing so a change already in progress aborts at its next check.
  * processQueueEntry clears the flag after taking this entry, so the new entry is not aborted by
  * its own post.
  */
 public void post( final OptionConfigCommandHandler handler,
                   final G2sMessage message,
                   final OptionConfigDevice device,
                   final OptionConfigSetOptionChange command ) {
  stopProcessing.set( true );
  queue.add( new QueueEntry( handler, message, device, command ) );
 }

 /**
  * Ends when isRunning turns false or when the blocking take is interrupted.
  */
 @Override
 protected void doExecute() {
  while( isRunning() ) {
   if( !processQueueEntry() ) {
    return;
   }
  }
 }

 /**
  * Every window, deadline and timeout check in this class reads the clock through this method, so
  * overriding it changes all of them together.
  */
 protected Calendar getCurrentTime() {
  return DateUtil.newInstance();
 }

 protected AtomicBoolean getStopProcessing() {
  return stopProcessing;
 }

 /**
  * Steps run in a fixed order. A validation failure sends an error and stops before any log entry
  * exists. After that, the log entry created by the acknowledgement is passed to every later step,
  * and each step returns early once that entry is done or the thread has stopped, so a cancel,
  * abort or error skips what follows.
  */
 protected void processCommand( final QueueEntry entry ) {
  infof( "The host is setting an Option Change [device=%s]", entry.getDevice() );
  if( !checkEverything( entry ) ) {
   return;
  }
  final OptionConfigLogEntry logEntry = sendOptionChangeResponse( entry );

  // Handle the apply condition.
  processApplyCondition( entry, logEntry );

  // Wait for authorizations.
  waitForAuthorization( entry, logEntry );
  applyChanges( entry, logEntry );
 }

 /**
  * Returns false only when interrupted while blocked in take; that also marks the thread not
  * running, so doExecute exits.
  */
 protected boolean processQueueEntry() {
  final QueueEntry entry;
  try {
   entry = queue.take();
  } catch( final InterruptedException e ) {
   setRunning( false );
   return false;
  }
  // Cleared only after take. The post that queued this entry raised the flag, and leaving it
  // raised would abort this entry at its first wait. A post arriving after this point raises it
  // again and aborts this entry.
  stopProcessing.set( false );
  processCommand( entry );
  return true;
 }

 /**
  * Marks the log entry ABORTED, reports it to the host and raises G2S_OCE107. It does not end the
  * current step itself: each caller returns right after, and later steps see the entry through
  * isDone.
  */
 private void abortTransfer( final QueueEntry entry,
                             final OptionConfigLogEntry logEntry ) {
  final String errorMsg = "Aborting set option change due to second outstanding set option change.";
  errorf( "%s", errorMsg );
  logEntry.update( G2sChangeStatus.ABORTED );
  reportLogEntryUpdate( entry, logEntry );
  generateEvent( entry.getDevice(), "G2S_OCE107" );
 }

 /**
  * Does nothing if the device already locks the EGM. Otherwise it sets the host lock itself unless
  * option config mode status is on, then polls once a second. The poll ends with G2S_OCE007 when
  * the device reports it locks the EGM, with an abort on a newer command, or with an error status
  * once the End Date/Time passes.
  */
 private void acquireLock( final QueueEntry entry,
                           final OptionConfigLogEntry logEntry ) {
  infof( "Attempting to acquire the EGM lock for %s.", entry.getDevice() );

  // We now need to acquire the host lock.
  if( !entry.getDevice().isDeviceLockingEgm() ) {
   infof( "EGM is not host locked by the option config device." );
   if( !entry.getDevice().getStatus().isOptionConfigModeStatus() ) {
    // Not in Option Config Mode, so set the host lock on the device directly.
    infof( "Option Config Mode Status is disabled.  Therefore we need to set the host lock on the option config device %s.",
           entry.getDevice() );
    entry.getDevice().setHostLocked( true );
    entry.getHandler().getSource().getEgmStateManager().updateHostLocked( entry.getDevice(),
                                                                          "" );
   }
   // The loop ends at the log entry's End Date/Time even if the lock never arrives. In that case
   // an error status is sent and the change is not applied.
   while( isRunning() && getCurrentTime().before( logEntry.getEndDateTime() ) ) {
    infof( "Waiting for EGM to be host locked by %s", entry.getDevice() );

    // First check to see if a newer set option change has arrived.
    if( stopProcessing.get() ) {
     abortTransfer( entry,
                    logEntry );
     return;
    }
    if( entry.getDevice().isDeviceLockingEgm() ) {
     generateEvent( entry.getDevice(),
                    "G2S_OCE007" );
     return;
    }
    try {
     Thread.sleep( 1000 );
    } catch( final InterruptedException e ) {
     setRunning( false );
     return;
    }
   }
   // A thread that stopped leaves the loop without reporting an error; only an expired window is
   // reported.
   if( isRunning() ) {
    sendErrorStatusAndEvent( entry,
                             logEntry,
                             "The EGM was not host locked before the End Date/Time." );
   }
  }
 }

 /**
  * Each change option is resolved to a device by class and id. An unknown device is logged and
  * skipped while the remaining options are still applied. Events are gathered in maps keyed by
  * device and raised only after every device is updated. A device named in several change options
  * therefore raises one option change event, the last one stored.
  */
 private void applyChanges( final QueueEntry entry,
                            final OptionConfigLogEntry logEntry ) {
  // Cancelled, aborted or errored changes are never applied, nor are changes while the thread is
  // stopping, and the lock and restart housekeeping below is skipped for them too.
  if( logEntry.isDone() || !isRunning() ) {
   return;
  }
  infof( "Apply Option Changes now!" );

  // Issue setOptionComplete and setOptionChange events.
  final Map<AbstractDevice, String> eventMap = CollectionUtil.newMap( "eventMap", AbstractDevice.class );
  final Map<AbstractDevice, String> disableEventMap = CollectionUtil.newMap( "disableEventMap", AbstractDevice.class );

  final Collection<OptionGroup> groups = CollectionUtil.newArrayList( "groups" );
  for( final OptionConfigChangeOption changeOption : entry.getCommand().getChangeOptions() ) {
   infof( "*** Change %s", changeOption );
   for( final OptionConfigChangeRequest changeRequest : changeOption.getChanges() ) {
    infof( "       %s", changeRequest );
   }

   final AbstractDevice dev = getDeviceManager().getDevice( changeOption.getDeviceClass(),
                                                            changeOption.getDeviceId() );
   if( dev == null ) {
    errorf( "We were asked to update a device that does not exist: %s/%s",
            changeOption.getDeviceClass(),
            changeOption.getDeviceId() );
   } else {
    // Captured before update so the comparison afterwards tells whether the update flipped
    // config-complete. For example, true before and false after, on a device that option config
    // may disable, sets EGM-enabled to false and queues that device's disabled event.
    final boolean origConfigComplete = dev.getDeviceStatus().isConfigComplete();
    dev.update( changeOption,
                entry.getCommand().getConfigurationId() );
    dev.setConfigDateTime( getCurrentTime() );
    eventMap.put( dev,
                  dev.getOptionChangeEvent() );

    // Do we need to enable or disable?
    if( origConfigComplete != dev.getDeviceStatus().isConfigComplete() && dev.canOptionConfigDisableDevice() ) {
     dev.setEgmEnabled( dev.getDeviceStatus().isConfigComplete() );
     getSource().getEgmStateManager().updateEgmEnabled( dev,
                                                        "Device disabled by option config" );
     // A device with no event code for its new enabled state raises no enable or disable event.
     final String eventCode = dev.isEgmEnabled() ? dev.getEgmEnabledEvent() : dev.getEgmDisabledEvent();
     if( eventCode != null ) {
      disableEventMap.put( dev, eventCode );
     }
    }
    // Listeners receive the cabinet's sound control values as they stand after the update.
    if( dev instanceof CabinetDevice ) {
     notify( listener -> {
      final CaldaNixSoundConfiguration soundControl = ( (CabinetDevice) dev ).getSoundControl();
      listener.soundConfigurationChanged( new SmartEgmListener.SoundConfiguration(
          soundControl.getMasterVolume(),
          soundControl.getSubWooferVolume(),
          soundControl.getBassVolume(),
          soundControl.getTrebleVolume() ) );
     } );
    }
    // Collects the option groups named by each applied change, and only those; they are sent in
    // the option list command below.
    groups.addAll( getDeviceManager().getDeviceOptions( dev,
                                                        changeOption.getOptionGroupId(),
                                                        changeOption.getOptionId(),
                                                        dev.getOwnerId() ) );
   }
  }
  // Option change events for all devices go out before any enable or disable event.
  for( final Map.Entry<AbstractDevice, String> mapEntry : eventMap.entrySet() ) {
   generateEvent( mapEntry.getKey(),
                  mapEntry.getValue() );
  }
  for( final Map.Entry<AbstractDevice, String> mapEntry : disableEventMap.entrySet() ) {
   generateEvent( mapEntry.getKey(),
                  mapEntry.getValue() );
  }
  infof( "The option change has been applied.  Need to tell the host that started all of this trouble." );

  // Log this success in our log.
  logEntry.update( G2sChangeStatus.APPLIED );

  // Update our list state date time.
  entry.getDevice().setListStateDateTime( getCurrentTime() );

  // Now send the option change status.
  final G2sCommandDestinationImpl destination = getDestination( entry.getDevice().getHost() );
  final OptionConfigOptionChangeStatus newCommand = new OptionConfigOptionChangeStatus(
      getSchemaVersion(),
      entry.getDevice().getHost(),
      destination,
      entry.getDevice(),
      logEntry,
      entry.getDevice().getListStateDateTime() );
  transmitCommand( destination,
                   newCommand );
  logEntry.setChangeStatus( G2sChangeStatus.APPLIED );
  generateEvent( entry.getDevice(),
                 "G2S_OCE106" );
  final OptionConfigOptionList optionListCommand = new OptionConfigOptionList(
      getSchemaVersion(),
      entry.getDevice().getHost(),
      destination,
      entry.getDevice(),
      groups,
      false );
  transmitCommand( destination,
                   optionListCommand );

  // We have sent all the required commands.  Now we need to do some house keeping.
  waitConfigDelayPeriod( entry );
  // Order matters: the config delay wait runs first, then the lock is released, then the restart.
  // restartEgm runs even when the release returned early because a newer command arrived.
  releaseEgmLock( entry );
  restartEgm( entry );
 }

 /**
  * Checks the command's conditions against the current time, then validates it against the device.
  * The first error is transmitted and false is returned, so a rejected command gets no log entry,
  * status or event.
  */
 private boolean checkEverything( final QueueEntry entry ) {
  infof( "--> checkEverything" );

  // Check the state of the data model.
  ValidateResult result = entry.getCommand().checkConditions( getCurrentTime() );
  if( result.isError() ) {
   transmitError( entry.getCommand(),
                  entry.getDevice(),
                  result );
   return false;
  }

  // Check if the command is semantically correct for this device.
  result = entry.getCommand().validate( entry.getDevice() );
  if( result.isError() ) {
   transmitError( entry.getCommand(),
                  entry.getDevice(),
                  result );
   return false;
  }
  return true;
 }

 /**
  * Raises the event on the entry's option config device.
  */
 private void generateEvent( final QueueEntry entry,
                             final String event ) {
  generateEvent( entry.getDevice(),
                 event );
 }

 /**
  * EGM_ACTION, IMMEDIATE and unrecognised values leave everything to the later steps. CANCEL marks
  * the entry cancelled, reports it and raises G2S_OCE105. DISABLE waits on the disable condition
  * and then takes the host lock.
  */
 private void processApplyCondition( final QueueEntry entry,
                                     final OptionConfigLogEntry logEntry ) {
  if( logEntry.isDone() || !isRunning() ) {
   return;
  }
  infof( "--> processApplyCondition" );
  infof( "* Apply Condition   : %s", logEntry.getApplyCondition().getFacet() );
  infof( "* Disable Condition : %s", logEntry.getDisableCondition().getFacet() );

  switch( logEntry.getApplyCondition().getEnumValue() ) {
  case EGM_ACTION:
   return;
  case CANCEL:
   infof( "Apply Condition is G2S_cancel, we will now cancel this change." );
   logEntry.update( G2sChangeStatus.CANCELLED );
   reportLogEntryUpdate( entry,
                         logEntry );
   generateEvent( entry.getDevice(),
                  "G2S_OCE105" );
   break;
  case DISABLE:
   // The disable condition is waited on before the host lock is acquired. If the wait ends in
   // error or abort, the lock is not acquired.
   processDisableCondition( entry,
                            logEntry );
   if( !logEntry.isDone() && isRunning() ) {
    acquireLock( entry,
                 logEntry );
   }
   break;
  case IMMEDIATE:
   // The disable condition is ignored; nothing further to do for this apply condition.
   return;
  default:
   break;
  }
 }

 /**
  * Sets the entry PENDING, then waits according to the disable condition. IMMEDIATE waits for the
  * window and then for the game to be idle. IDLE waits for the window, game idle and then EGM
  * idle. ZERO_CREDITS waits for the window, game idle and then a zero cashable credit meter.
  * Success returns with the entry still pending, so processApplyCondition goes on to acquire the
  * lock. Expiry, abort and interruption leave it done or the thread stopped.
  */
 private void processDisableCondition( final QueueEntry entry,
                                       final OptionConfigLogEntry logEntry ) {
  final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice( CabinetDevice.class );

  infof( " Process Disable Condition" );
  infof( "* Start Time : %s", logEntry.getStartDateTime() );
  infof( "* End Time   : %s", logEntry.getEndDateTime() );

  // Update our state in the log.
  logEntry.update( G2sChangeStatus.PENDING );

  // Each waiting branch polls once a second, bounded by the End Date/Time, and checks for a newer
  // command before each test.
  switch( logEntry.getDisableCondition().getEnumValue() ) {
  case IMMEDIATE:
   // Wait for the start of the window, then for the current game to be idle.
   if( !waitForWindow( entry,
                       logEntry ) ) {
    return;
   }

   // Now we wait for the current game to be idle.
   infof( "Now we wait for the current game to be idle." );
   while( isRunning() && getCurrentTime().before( logEntry.getEndDateTime() ) ) {
    if( stopProcessing.get() ) {
     abortTransfer( entry,
                    logEntry );
     return;
    }
    if( cabinetDevice.isGameIdle() ) {
     return;
    }
    try {
     Thread.sleep( 1000 );
    } catch( final InterruptedException e ) {
     setRunning( false );
     return;
    }
   }
   if( isRunning() ) {
    sendErrorStatusAndEvent( entry,
                             logEntry,
                             "The EGM did not go idle before the End Date/Time." );
   }
   return;
  case IDLE:
   if( !waitForWindow( entry,
                       logEntry ) ) {
    return;
   }

   // Now we wait for the current game to be idle.
   infof( "Now we wait for the current game to be idle." );
   while( isRunning() && getCurrentTime().before( logEntry.getEndDateTime() ) ) {
    if( stopProcessing.get() ) {
     abortTransfer( entry,
                    logEntry );
     return;
    }
    if( cabinetDevice.isGameIdle() ) {
     // The break moves on to the EGM idle wait. If the End Date/Time passed during the first loop,
     // the second loop's body never runs and the single error report after it covers the timeout.
     break;
    }
    try {
     Thread.sleep( 1000 );
    } catch( final InterruptedException e ) {
     setRunning( false );
     return;
    }
   }

   // Now we wait for the EGM to go idle.
   infof( "Now we wait for the EGM to go idle." );
   while( isRunning() && getCurrentTime().before( logEntry.getEndDateTime() ) ) {
    if( stopProcessing.get() ) {
     abortTransfer( entry,
                    logEntry );
     return;
    }
    if( cabinetDevice.isEgmIdle() ) {
     return;
    }
    try {
     Thread.sleep( 1000 );
    } catch( final InterruptedException e ) {
     setRunning( false );
     return;
    }
   }
   if( isRunning() ) {
    sendErrorStatusAndEvent( entry,
                             logEntry,
                             "The EGM did not go idle before the End Date/Time." );
   }
   return;
  // No waiting happens; the condition is reported as an error straight away, which stops lock
  // acquisition and the apply step.
  case NONE:
   sendErrorStatusAndEvent( entry,
                            logEntry,
                            "G2S_none is not a valid disable condition." );
   return;
  // Returns with no wait and no error, so the entry stays pending and the host lock is acquired
  // next.
  case VENDOR_EXTENSION:
   return;
  case ZERO_CREDITS:
   if( !waitForWindow( entry,
                       logEntry ) ) {
    return;
   }

   // Now we wait for the current game to be idle.
   infof( "Now we wait for the current game to be idle." );
   while( isRunning() && getCurrentTime().before( logEntry.getEndDateTime() ) ) {
    if( stopProcessing.get() ) {
     abortTransfer( entry,
                    logEntry );
     return;
    }
    if( cabinetDevice.isGameIdle() ) {
     // As in the IDLE case, an expired window in this loop falls through the credit loop to the
     // one error report below.
     break;
    }
    try {
     Thread.sleep( 1000 );
    } catch( final InterruptedException e ) {
     setRunning( false );
     return;
    }
   }

   // Now we wait for the cashable credit meter to be zero.
   infof( "Now we wait for the credit meter to reach zero." );
   while( isRunning() && getCurrentTime().before( logEntry.getEndDateTime() ) ) {
    if( stopProcessing.get() ) {
     abortTransfer( entry,
                    logEntry );
     return;
    }
    if( cabinetDevice.getCashableCreditMeter().isZero() ) {
     return;
    }
    try {
     Thread.sleep( 1000 );
    } catch( final InterruptedException e ) {
     setRunning( false );
     return;
    }
   }
   if( isRunning() ) {
    sendErrorStatusAndEvent( entry,
                             logEntry,
                             "The cashable credit meter did not reach zero before the End Date/Time." );
   }
   return;
  default:
   break;
  }
 }

 /**
  * Acts only for the DISABLE apply condition, the one case where acquireLock ran. It releases the
  * lock only when the device currently holds it and option config mode status is off. The
  * following poll has no End Date/Time bound. It ends with G2S_OCE008 once the lock is gone, or on
  * a newer command or a stop.
  */
 private void releaseEgmLock( final QueueEntry entry ) {
  if( entry.getCommand().getApplyCondition().equals( ApplyCondition.DISABLE ) ) {
   if( entry.getDevice().isDeviceLockingEgm() ) {
    if( !entry.getDevice().getStatus().isOptionConfigModeStatus() ) {
     infof( "Releasing host lock for %s", entry.getDevice() );
     entry.getDevice().setHostLocked( false );
     entry.getHandler().getSource().getEgmStateManager().updateHostLocked( entry.getDevice(),
                                                                           "" );
     while( isRunning() ) {
      if( stopProcessing.get() ) {
       return;
      }
      if( !entry.getDevice().isDeviceLockingEgm() ) {
       generateEvent( entry.getDevice(),
                      "G2S_OCE008" );
       return;
      }
      try {
       Thread.sleep( 1000 );
      } catch( final InterruptedException e ) {
       setRunning( false );
       return;
      }
     }
    }
   }
  }
 }

 /**
  * Sends the log entry's current status to the device's host as a new command, not as a response.
  * Used after an abort or cancel.
  */
 private void reportLogEntryUpdate( final QueueEntry entry,
                                    final OptionConfigLogEntry logEntry ) {
  final G2sCommandDestinationImpl destination = getDestination( entry.getDevice().getHost() );
  final OptionConfigOptionChangeStatus command = new OptionConfigOptionChangeStatus(
      getSchemaVersion(),
      entry.getDevice().getHost(),
      destination,
      entry.getDevice(),
      logEntry,
      entry.getDevice().getListStateDateTime() );
  transmitCommand( entry.getDevice(),
                   command );
 }

 /**
  * Restarts only when the command asks for it and its apply condition is not CANCEL.
  */
 private void restartEgm( final QueueEntry entry ) {
  if( !entry.getCommand().getApplyCondition().equals( ApplyCondition.CANCEL ) ) {
   if( entry.getCommand().isRestartAfter() ) {
    entry.getHandler().getSource().restartEgm();
   }
  }
 }

 /**
  * Marks the entry ERROR with UNDEFINED_EXCEPTION, reports it to the host and raises G2S_OCE108.
  * Every expired window and the invalid disable condition end here.
  */
 private void sendErrorStatusAndEvent( final QueueEntry entry,
                                       final OptionConfigLogEntry logEntry,
                                       final String errorMsg ) {
  errorf( "%s", errorMsg );
  logEntry.update( G2sChangeStatus.ERROR );
  logEntry.update( G2SOptionConfigOptionChangeException.UNDEFINED_EXCEPTION );
  final G2sCommandDestinationImpl destination = getDestination( entry.getDevice().getHost() );
  final OptionConfigOptionChangeStatus command = new OptionConfigOptionChangeStatus(
      getSchemaVersion(),
      entry.getDevice().getHost(),
      destination,
      entry.getDevice(),
      logEntry,
      entry.getDevice().getListStateDateTime() );
  transmitCommand( entry.getDevice(),
                   command );
  generateEvent( entry,
                 "G2S_OCE108" );
 }

 /**
  * Creates the log entry for the command and answers the command through a ResponseAdapter, then
  * raises G2S_OCE103. The returned entry is the one each later step reads and updates.
  */
 private OptionConfigLogEntry sendOptionChangeResponse( final QueueEntry entry ) {
  final OptionConfigLogEntry logEntry = getLogManager().add( getSchemaVersion(),
                                                             entry.getDevice(),
                                                             entry.getCommand() );
  final G2sCommandDestinationImpl destination = getDestination( entry.getDevice().getHost() );
  final OptionConfigOptionChangeStatus newCommand = new OptionConfigOptionChangeStatus(
      getSchemaVersion(),
      new ResponseAdapter( entry.getCommand() ),
      destination,
      entry.getDevice(),
      logEntry,
      entry.getDevice().getListStateDateTime() );
  transmitCommand( entry.getDevice(),
                   newCommand );
  generateEvent( entry,
                 "G2S_OCE103" );
  return logEntry;
 }

 /**
  * Records AUTHORIZED for the authorizing host, answers that authorize command with the current
  * status and raises G2S_OCE104.
  */
 private void updateDataModel( final QueueEntry entry,
                               final OptionConfigLogEntry logEntry,
                               final OptionConfigAuthorizeOptionChange authorizeSetOption ) {
  infof( "The host %s has authorized our Comm Change [device=%s]",
         authorizeSetOption.getHostId(),
         entry.getDevice() );

  // Update our data model.
  logEntry.update( authorizeSetOption.getHostId(),
                   AuthorizationState.AUTHORIZED );

  // Respond to the authorizer.
  final G2sCommandDestinationImpl destination = getDestination( entry.getDevice().getHost() );
  final OptionConfigOptionChangeStatus newCommand = new OptionConfigOptionChangeStatus(
      getSchemaVersion(),
      new ResponseAdapter( authorizeSetOption ),
      destination,
      entry.getDevice(),
      logEntry,
      entry.getDevice().getListStateDateTime() );
  transmitCommand( entry.getDevice(),
                   newCommand );
  generateEvent( entry,
                 "G2S_OCE104" );
 }

 /**
  * Waits only for a DISABLE apply condition with an IDLE disable condition. It polls once a second
  * while the cabinet reports being in its config delay period, with no End Date/Time bound.
  * Without a cabinet device there is no wait.
  */
 private void waitConfigDelayPeriod( final QueueEntry entry ) {
  final OptionConfigSetOptionChangeCommand command = entry.getCommand();
  if( command.getApplyCondition().equals( ApplyCondition.DISABLE ) ) {
   if( command.getDisableCondition().equals( DisableCondition.IDLE ) ) {
    infof( "Need to wait for the config delay period to expire." );
    final CabinetDevice cabinetDevice = entry.getHandler().getSource().getDeviceManager().getFirstDevice( CabinetDevice.class );
    if( cabinetDevice != null ) {
     while( isRunning() && cabinetDevice.isWithinConfigDelayPeriod() ) {
      if( stopProcessing.get() ) {
       return;
      }
      try {
       Thread.sleep( 1000 );
      } catch( final InterruptedException e ) {
       setRunning( false );
       return;
      }
     }
    }
   }
  }
 }

 /**
  * Returns at once when the entry is already authorized, done, the thread has stopped, or the
  * command needs no authorization. Otherwise it marks the entry PENDING, raises G2S_OCE109, and
  * loops until isAuthorized reports completion. Completion without success aborts the change with
  * HOST_AUTHORIZATION_TIMEOUT and G2S_OCE107, which applyChanges then skips.
  */
 private void waitForAuthorization( final QueueEntry entry,
                                    final OptionConfigLogEntry logEntry ) {
  if( logEntry.isAuthorized() ) {
   // This transfer is authorized.
   return;
  }
  if( logEntry.isDone() || !isRunning() ) {
   return;
  }

  infof( "--> waitForAuthorization" );
  if( !entry.getCommand().isAuthorizationRequired() ) {
   infof( "There are no hosts to wait for authorization from" );
   return;
  }

  // Place our transfer into pending state.
  logEntry.update( G2sChangeStatus.PENDING );
  generateEvent( entry,
                 "G2S_OCE109" );
  for( final G2sAuthorizeStatus status : logEntry.getAuthorizationStatuses() ) {
   infof( "* Waiting for authorization from %s", status );
  }
  while( isRunning() ) {
   // First check to see if a newer set option change has arrived.
   if( stopProcessing.get() ) {
    abortTransfer( entry,
                   logEntry );
    break;
   }
   try {
    if( !logEntry.isAuthorized() ) {
     // A one-second poll, so the newer-command flag and the timeouts are rechecked about once a
     // second while no authorization arrives.
     final AuthorizeQueueEntry queueEntry = authorizeQueue.poll( 1000,
                                                                 TimeUnit.MILLISECONDS );
     if( queueEntry == null ) {
      // Nothing is happening.  Check to see if we have timed out yet.
      final Calendar now = getCurrentTime();
      // A host status with no timeout date never times out here. Each status whose timeout date is
      // before now is set to TIMEOUT and raises G2S_OCE110.
      for( final G2sAuthorizeStatus status : logEntry.getAuthorizationStatuses() ) {
       if( status.getTimeoutDate() != null ) {
        if( status.getTimeoutDate().before( now ) ) {
         warnf( "We timed out waiting for an authorization from Host %s", status );
         status.setAuthorizationState( AuthorizationState.TIMEOUT );
         generateEvent( entry,
                        "G2S_OCE110" );
        }
       }
      }
      continue;
     } else {
      final OptionConfigAuthorizeOptionChange authorizeChange = queueEntry.getCommand();
      infof( "XXX Check the IDs!!!" );
      infof( "XXX logEntry.transactionId         : %d",
             logEntry.getTransactionId() );
      infof( "XXX logEntry.configurationId       : %d",
             logEntry.getConfigurationId() );
      infof( "XXX authorizeChange.transactionId  : %d",
             authorizeChange.getTransactionId() );
      infof( "XXX authorizeChange.configurationId: %d",
             authorizeChange.getConfigurationId() );
      // A mismatched transaction id is answered with G2S_OCX004, and a mismatched configuration id
      // with G2S_OCX006. The command is then dropped and the wait goes on.
      if( logEntry.getTransactionId() != authorizeChange.getTransactionId() ) {
       errorf( "Option Config Change Authorization received, Transaction ID is wrong [%d/%d]",
               logEntry.getTransactionId(),
               authorizeChange.getTransactionId() );
       transmitError( queueEntry.getCommand(),
                      queueEntry.getDevice(),
                      "G2S_OCX004",
                      "Invalid Transaction Identifier" );
       continue;
      } else {
       if( logEntry.getConfigurationId() != authorizeChange.getConfigurationId() ) {
        errorf( "Option Config Change Authorization received, Configuration ID is wrong [%d/%d]",
                logEntry.getConfigurationId(),
                authorizeChange.getConfigurationId() );
        transmitError( queueEntry.getCommand(),
                       queueEntry.getDevice(),
                       "G2S_OCX006",
                       "Transaction is not Pending" );
        continue;
       }
      }
      infof( "We got an authorization from %s", authorizeChange.getHostId() );
      updateDataModel( entry,
                       logEntry,
                       authorizeChange );
     }
    } else {
     infof( "Authorization is done" );
     if( !logEntry.isAuthorizationSuccessful() ) {
      warnf( "Authorization failed.  We cannot continue with this command." );
      logEntry.update( G2sChangeStatus.ABORTED );
      logEntry.update( G2SOptionConfigOptionChangeException.HOST_AUTHORIZATION_TIMEOUT );
      generateEvent( entry,
                     "G2S_OCE107" );
     }
     break;
    }
   } catch( final InterruptedException e ) {
    setRunning( false );
    break;
   }
  }
 }

 /**
  * Returns false when the End Date/Time has already passed, in which case an error is reported. It
  * also returns false when a newer command arrives before the start, with an abort, or when
  * interrupted. Otherwise it returns true once now is at or after the Start Date/Time. For
  * example, a start 30 seconds ahead logs a delta of 30000 and sleeps about thirty one-second
  * rounds. This loop checks only the start time and the flag.
  */
 private boolean waitForWindow( final QueueEntry entry,
                                final OptionConfigLogEntry logEntry ) {
  final Calendar now = getCurrentTime();
  // Every early return below yields this false value; only the final line returns true.
  final boolean result = false;

  // after is strict, so a now exactly equal to the End Date/Time still proceeds.
  if( now.after( logEntry.getEndDateTime() ) ) {
   sendErrorStatusAndEvent( entry,
                            logEntry,
                            "We have already missed the End Date/Time.  Changes cannot be applied." );
   return result;
  }
  if( now.before( logEntry.getStartDateTime() ) ) {
   // Sleep until we have reached the start date/time.
   final long delta = logEntry.getStartDateTime().getTimeInMillis() - now.getTimeInMillis();
   infof( "We have to wait %d milliseconds to reach the Start Date/Time %s",
          delta,
          logEntry.getStartDateTime() );
   logEntry.update( G2sChangeStatus.PENDING );
   try {
    while( getCurrentTime().before( logEntry.getStartDateTime() ) ) {
     if( stopProcessing.get() ) {
      abortTransfer( entry,
                     logEntry );
      return result;
     }
     Thread.sleep( 1000 );
    }
   } catch( final InterruptedException e ) {
    setRunning( false );
    return result;
   }
  }
  return true;
 }

 /**
  * Bundles everything one set-command post supplied. The handler gives access to the source, which
  * the lock and restart steps use.
  */
 protected class QueueEntry {

  private final OptionConfigSetOptionChange command;
  private final OptionConfigDevice device;
  private final OptionConfigCommandHandler handler;
  private final G2sMessage message;

  public QueueEntry( final OptionConfigCommandHandler handler,
                     final G2sMessage message,
                     final OptionConfigDevice device,
                     final OptionConfigSetOptionChange command ) {
   this.handler = handler;
   this.message = message;
   this.device = device;
   this.command = command;
  }

  public OptionConfigSetOptionChange getCommand() {
   return command;
  }

  public OptionConfigDevice getDevice() {
   return device;
  }

  public OptionConfigCommandHandler getHandler() {
   return handler;
  }

  public G2sMessage getMessage() {
   return message;
  }
 }

 /**
  * Pairs an authorization command with the device it arrived for, so that id-mismatch errors are
  * addressed to that device.
  */
 private class AuthorizeQueueEntry {
  private final OptionConfigAuthorizeOptionChange command;
  private final OptionConfigDevice device;

  AuthorizeQueueEntry( final OptionConfigAuthorizeOptionChange command,
                       final OptionConfigDevice device ) {
   this.command = command;
   this.device = device;
  }

  OptionConfigAuthorizeOptionChange getCommand() {
   return command;
  }

  OptionConfigDevice getDevice() {
   return device;
  }
 }
}
