/*
 * Handles the host's media display commands. Each public handler wraps the incoming G2sMessage in
 * a typed command, validates it and looks up the MediaDisplayDevice. It then runs sanityChecks,
 * changes the device and the content log, sends a reply to the message's destination, and raises
 * events and message-bus posts. Content is tracked twice: as entries in the log manager's media
 * display log and as content on the device. Both copies share a contentId/transactionId pair, and
 * the release, activate, show and hide paths look them up by that pair. A content load adds both
 * records and replies first, then downloads the media on a lazily created transfer pool that later
 * marks both records loaded or failed. A timed host lockout runs on a separate thread that each
 * new lockout or unlock stops before changing the lock state.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.mediadisplay;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.events.MediaDisplayHideMediaDisplayEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.events.MediaDisplayLoadContentEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.events.MediaDisplayOpenMediaDisplayEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.events.MediaDisplayReleaseContentEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.events.MediaDisplaySetActiveContentEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.events.MediaDisplayShowMediaDisplayEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentLogEntryImpl;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentLogList;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentLogStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentToHostMessage;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetContentLog;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetContentLogStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetContentStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetMediaDisplayProfile;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetMediaDisplayStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayHideMediaDisplay;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayHostToContentMessage;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayLoadContent;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayAck;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayProfile;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayReleaseContent;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplaySetActiveContent;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplaySetMediaDisplayLockOut;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplaySetMediaDisplayState;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayShowMediaDisplay;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.ContentState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DeviceVisibilityState;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.MediaDisplayConnectException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDeviceContent;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDeviceContentStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayContentLogEntry;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.FileUtil;
import uber.prime.utils.ThreadUtil;

public final class MediaDisplayCommandHandler extends SmartEgmCommandHandler {
   /**
    * Download pool. It stays null until the first content load, when the synchronized
    * getExecutorService creates it. The synchronized stop shuts it down and clears it, so a load
    * after stop gets a new pool. It is volatile so the null check in stop sees a pool created on
    * another thread.
    */
   private volatile ExecutorUtil.UberExecutorService executor;

   /**
    * The most recently started lockout timer. Set by handleMediaDisplayLockOut and cleared by
    * stopMediaDisplayLockoutThread, so a second lockout or an unlock can interrupt the timer
    * before the lock state is replaced.
    */
   private MediaDisplayLockoutThread mediaDisplayLockoutThread;

   /**
    * Binds this handler to DeviceClass.MEDIA_DISPLAY through the base class.
    */
   public MediaDisplayCommandHandler( final SmartEgmCommandHandlerSource source ) {
      super( source, DeviceClass.MEDIA_DISPLAY );
   }

   /**
    * Delegates to the base class. Every content-log read and write below goes through this log
    * manager's media display log.
    */
   @Override
   public LogManager getLogManager() {
      return super.getLogManager();
   }

   /**
    * The host's message arrives as a notification (validateNotification, not validateRequest), so
    * no reply goes back on its session. Instead the instruction data is echoed to the host as a
    * new contentToHostMessage.
    */
   public void hostToContentMessage( final G2sMessage message ) {
      final MediaDisplayHostToContentMessage command = new MediaDisplayHostToContentMessage( message );
      command.validateNotification();

      final MediaDisplayDevice mediaDisplay =
            getDeviceManager().getDevice( MediaDisplayDevice.class, command.getDeviceId() );

      // When sanityChecks returns false the handler stops here and sends no reply of its own. The
      // same pattern opens every handler below.
      if ( !sanityChecks( message, command, mediaDisplay ) ) return;

      infof( "The host is sending us a MediaDisplay Host to Content Msg [device=%s]", mediaDisplay );

      if ( mediaDisplay != null ) {
         //
         // Just echo back the instruction data.
         //

         final G2sCommandDestinationImpl destination = getDestinationAcceptable( mediaDisplay );

         // The communications device is looked up by the destination's host id. The echo is built
         // and sent only when that device exists and reports ONLINE; otherwise only a warning is
         // logged.
         final CommunicationsDevice commsDevice = getSource().getDeviceManager()
               .getDevice( CommunicationsDevice.class, destination.getHost() );
         //Do not send contentToHostMessage if communications is offline
         if ( commsDevice != null && commsDevice.getCommsState() == CommunicationsState.ONLINE ) {
            final G2sCommandSourceWrapper source =
                  new G2sCommandSourceWrapper( destination.getHost(), G2sSessionType.NOTIFICATION );

            final MediaDisplayContentToHostMessage response =
                  new MediaDisplayContentToHostMessage( getSchemaVersion(), source, destination, mediaDisplay,
                        command.getInstructionData() );

            // The transmission runs on its own short-lived thread, so this handler returns without
            // waiting for the send to finish.
            getSource().createThread( new ShortRunningThread() {
               @Override
               protected void execute() throws Exception {
                  MediaDisplayCommandHandler.this.infof( "Echoing instruction data in Content to Host Message [device=%s]", mediaDisplay );
                  transmitCommand( destination, response );
               }
            }, "content-to-host" ).start();
         } else {
            warnf(
                  "Attempted to send a contentToHostMessage; however, the communications with the host was not enabled." );
         }
      }
   }

   /**
    * This is the only handler that maps a zero device id to the first Media Display. The others
    * pass the id straight to getDevice.
    */
   public void mediaDisplayGetContentLog( final G2sMessage message ) {
      final MediaDisplayGetContentLog command = new MediaDisplayGetContentLog( message );
      command.validateRequest();

      MediaDisplayDevice mediaDisplay;
      if ( message.getDevice().isZero() ) {
         //
         // A zero device ID selects the first Media Display.
         //
         mediaDisplay = getDeviceManager().getFirstDevice( MediaDisplayDevice.class );
      } else {
         mediaDisplay =
               getDeviceManager().getDevice( MediaDisplayDevice.class, command.getDeviceId() );
      }

      if ( !sanityChecks( message, command, mediaDisplay ) ) return;

      infof( "The host is asking for our Media Display log [device=%s]", mediaDisplay );

      final G2sCommandDestinationImpl destination = getDestination( message );

      // The log is filtered by the request itself through getLog(command), and the result is sent
      // back as a contentLogList.
      final MediaDisplayContentLogList newCommand =
            new MediaDisplayContentLogList( getSchemaVersion(), new ResponseAdapter( command ), destination,
                  mediaDisplay, getLogManager().getMediaDisplayLog().getLog( command ) );

      transmitCommand( destination, newCommand );
   }

   public void mediaDisplayGetContentLogStatus( final G2sMessage message ) {
      final MediaDisplayGetContentLogStatus command = new MediaDisplayGetContentLogStatus( message );
      command.validateRequest();

      final MediaDisplayDevice mediaDisplay =
            getDeviceManager().getDevice( MediaDisplayDevice.class, command.getDeviceId() );

      if ( !sanityChecks( message, command, mediaDisplay ) ) return;

      infof( "The host is asking for our Media Display log status [device=%s]", mediaDisplay );

      final G2sCommandDestinationImpl destination = getDestination( message );

      // The status reply is built from the whole media display log object, not from a filtered
      // list.
      final MediaDisplayContentLogStatus newCommand =
            new MediaDisplayContentLogStatus( getSchemaVersion(), new ResponseAdapter( command ), destination,
                  mediaDisplay, getLogManager().getMediaDisplayLog() );

      transmitCommand( destination, newCommand );
   }

   public void mediaDisplayGetContentStatus( final G2sMessage message ) {
      final MediaDisplayGetContentStatus command = new MediaDisplayGetContentStatus( message );
      command.validateRequest();

      final MediaDisplayDevice mediaDisplay =
            getDeviceManager().getDevice( MediaDisplayDevice.class, command.getDeviceId() );

      if ( !sanityChecks( message, command, mediaDisplay ) ) return;

      infof( "The host is asking for the status of some of our content [device=%s]", mediaDisplay );

      // Content is found by its contentId/transactionId pair. A pair with no content gets an
      // IGT_MDX002 error instead of a status reply.
      final MediaDeviceContentStatus content =
            mediaDisplay.getContent( command.getContentId(), command.getTransactionId() );
      if ( content == null ) {
         errorf( "Unable to locate content [contentId=%d, transactionId=%d]", command.getContentId(),
               command.getTransactionId() );
         getSource().transmitError( command, mediaDisplay, "IGT_MDX002",
               "Invalid contentId/transactionId [contentId=" + command.getContentId() + ", transactionId=" +
                     command.getTransactionId() + "]" );
         return;
      }

      infof( "Media Content = %s", content );

      final G2sCommandDestinationImpl destination = getDestination( message );

      final MediaDisplayContentStatus newCommand =
            new MediaDisplayContentStatus( getSchemaVersion(), new ResponseAdapter( command ), destination,
                  mediaDisplay, content );

      transmitCommand( destination, newCommand );
   }

   public void mediaDisplayGetMediaDisplayProfile( final G2sMessage message ) {
      final MediaDisplayGetMediaDisplayProfile command = new MediaDisplayGetMediaDisplayProfile( message );
      command.validateRequest();

      final MediaDisplayDevice mediaDisplay =
            getDeviceManager().getDevice( MediaDisplayDevice.class, command.getDeviceId() );

      if ( !sanityChecks( message, command, mediaDisplay ) ) return;

      infof( "The host is asking for our Media Display profile [device=%s]", mediaDisplay );

      final G2sCommandDestinationImpl destination = getDestination( message );

      // The reply carries the device's current profile.
      final MediaDisplayMediaDisplayProfile newCommand =
            new MediaDisplayMediaDisplayProfile( getSchemaVersion(), new ResponseAdapter( command ), destination,
                  mediaDisplay, mediaDisplay.getProfile() );

      transmitCommand( destination, newCommand );
   }

   public void mediaDisplayGetMediaDisplayStatus( final G2sMessage message ) {
      final MediaDisplayGetMediaDisplayStatus command = new MediaDisplayGetMediaDisplayStatus( message );
      command.validateRequest();

      final MediaDisplayDevice mediaDisplay =
            getDeviceManager().getDevice( MediaDisplayDevice.class, command.getDeviceId() );

      if ( !sanityChecks( message, command, mediaDisplay ) ) return;

      infof( "The host is asking for our Media Display status [device=%s]", mediaDisplay );

      final G2sCommandDestinationImpl destination = getDestination( message );

      // The reply carries a fresh getStatus() snapshot of the device.
      final MediaDisplayMediaDisplayStatus newCommand =
            new MediaDisplayMediaDisplayStatus( getSchemaVersion(), new ResponseAdapter( command ), destination,
                  mediaDisplay, mediaDisplay.getStatus() );

      transmitCommand( destination, newCommand );
   }

   public void mediaDisplayHideMediaDisplay( final G2sMessage message ) {
      final MediaDisplayHideMediaDisplay command = new MediaDisplayHideMediaDisplay( message );
      command.validateRequest();

      final MediaDisplayDevice mediaDisplay =
            getDeviceManager().getDevice( MediaDisplayDevice.class, command.getDeviceId() );

      if ( !sanityChecks( message, command, mediaDisplay ) ) return;

      infof( "The host is asking us to hide the Media Display [device=%s]", mediaDisplay );

      // The device is hidden before the ack is built, so the ack reflects the new state.
      // hideDevice returns null when there is no active content or no matching log entry, and the
      // ack is still sent with that null entry.
      final MediaDisplayContentLogEntry logEntry = hideDevice( mediaDisplay );

      final G2sCommandDestinationImpl destination = getDestination( message );

      final MediaDisplayMediaDisplayAck newCommand =
            new MediaDisplayMediaDisplayAck( getSchemaVersion(), new ResponseAdapter( command ), destination,
                  mediaDisplay, logEntry );

      transmitCommand( destination, newCommand );

      // The hide event is posted on the message bus keyed by this EGM's id, after the reply has
      // gone out.
      MessageBusFactoryImpl.getInstance().getInstance( getConfig().getEgmId() ).post(
            new MediaDisplayHideMediaDisplayEvent( getConfig().getEgmId(), mediaDisplay ) );
   }

   public void mediaDisplayLoadContent( final G2sMessage message ) {
      final MediaDisplayLoadContent command = new MediaDisplayLoadContent( message );
      command.validateRequest();

      final MediaDisplayDevice mediaDisplay =
            getDeviceManager().getDevice( MediaDisplayDevice.class, command.getDeviceId() );

      if ( !sanityChecks( message, command, mediaDisplay ) ) return;

      //
      // Check all G2S requirements to determine if we can act on the command.
      // Errors should be returned in the order of importance.  Specifically here
      // we need to make sure that the device is in the ENABLED state prior
      // to seeing if the command contains the needed information.
      //

      if ( !mediaDisplay.isHostEnabled() || !mediaDisplay.isEgmEnabled() ) {
         getSource().transmitError( command, mediaDisplay, "G2S_APX016", "Command Not Processed, Device Disabled" );
         return;
      }

      infof( "The host is asking us to load some Media Display content [device=%s]", mediaDisplay );

      //
      // The mediaURI needs to be valid.
      //

      final ValidateResult result = command.validate();
      // validate() checks the media URI. On failure its message is embedded in the IGT_MDX003
      // error text.
      if ( result.isError() ) {
         errorf( "mediaDisplayLoadContent: Invalid mediaURI: %s", result.getMessage() );
         getSource().transmitError( command, mediaDisplay, "IGT_MDX003", "Invalid mediaURI [" + result.getMessage() + "]" );
         return;
      }

      // isActiveEntry scans the log for this contentId on this device in a non-terminal state. For
      // example, contentId 7 still loading on device 1 blocks a new load of 7 on device 1, but not
      // on device 2.
      final long contentId = command.getContent().getContentId();
      if ( isActiveEntry( mediaDisplay, contentId ) ) {
         errorf( "mediaDisplayLoadContent: Content ID %d is currently active.  Cannot be used.", contentId );
         getSource().transmitError( command, mediaDisplay, "IGT_MDX002",
               "Invalid contentId/transactionId [Content ID " + contentId + " is currently active]" );
         return;
      }

      // The access token is checked across every media display device, not just this one. A token
      // of zero never conflicts (see isActiveMdAccessToken).
      final long mdAccessToken = command.getContent().getMdAccessToken();
      if ( isActiveMdAccessToken( mdAccessToken ) ) {
         errorf( "mediaDisplayLoadContent: MD Access Token %d is currently active.  Cannot be used.", mdAccessToken );
         getSource().transmitError( command, mediaDisplay, "IGT_MDX007",
               "Invalid mdAccessToken [MD Access token " + mdAccessToken + " is currently active]" );
         return;
      }

      //
      // Add this to the log.
      //
      final MediaDisplayContentLogEntry logEntry = getLogManager().add( mediaDisplay, command.getContent() );
      final MediaDisplayDevice.IgtMediaDeviceContentImpl content =
            mediaDisplay.add( command.getContent(), logEntry.getSequenceNumber(), logEntry.getTransactionId(),
                  logEntry.getContentLoadedDateTime() );

      infof( "New Media content = %s", content );

      //
      // Respond.
      //

      final G2sCommandDestinationImpl destination = getDestination( message );

      // The status is sent before the download starts, so the host sees the content in its initial
      // state. The loaded or error state is reported later through events from doTransfer.
      final MediaDisplayContentStatus newCommand =
            new MediaDisplayContentStatus( getSchemaVersion(), new ResponseAdapter( command ), destination, mediaDisplay,
                  content );

      transmitCommand( destination, newCommand );

      // IGT_MDE101 is raised after the reply and before the asynchronous transfer is queued.
      generateEvent( mediaDisplay, "IGT_MDE101", logEntry.getTransactionId() );

      //
      // Load the data referenced by the MediaURI asynchronously.
      //

      doTransfer( mediaDisplay, command, logEntry, content );
   }

   public void mediaDisplayReleaseContent( final G2sMessage message ) {
      final MediaDisplayReleaseContent command = new MediaDisplayReleaseContent( message );
      command.validateRequest();

      final MediaDisplayDevice mediaDisplay =
            getDeviceManager().getDevice( MediaDisplayDevice.class, command.getDeviceId() );

      if ( !sanityChecks( message, command, mediaDisplay ) ) return;

      infof( "The host is asking us to release some Media Display content [device=%s]", mediaDisplay );

      // Release needs three things in order: a log entry for the pair, that entry not already
      // released, and device content for the pair. Each failure returns IGT_MDX002 with a
      // different message.
      final MediaDisplayContentLogEntry le = findLogEntry( command.getTransactionId(), command.getContentId() );
      if ( le == null ) {
         getSource().transmitError( command, mediaDisplay, "IGT_MDX002",
               "Invalid contentId [contentId=" + command.getContentId() + ", transactionId=" + command.getTransactionId() +
                     " pair does not exist]" );
         return;
      }
      infof( "Media Log Entry = %s", le );

      // Rejects a second release of the same pair, even if the device content still exists.
      if ( le.getContentState() == ContentState.CONTENT_RELEASED ) {
         getSource().transmitError( command, mediaDisplay, "IGT_MDX002",
               "Invalid contentId [contentId=" + command.getContentId() + ", transactionId=" + command.getTransactionId() +
                     " has already been released]" );
         return;
      }

      final MediaDeviceContentStatus content = mediaDisplay.getContent( command.getContentId(), command.getTransactionId() );
      if ( content == null ) {
         errorf( "Unable to locate content [contentId=%d, transactionId=%d]", command.getContentId(),
               command.getTransactionId() );
         getSource().transmitError( command, mediaDisplay, "IGT_MDX002",
               "Invalid contentId/transactionId [contentId=" + command.getContentId() + ", transactionId=" +
                     command.getTransactionId() + "]" );
         return;
      }

      infof( "Media Content  = %s", content );

      // Release happens before the reply is built, so the returned status shows the content after
      // release.
      releaseContent( mediaDisplay, le, content );

      final G2sCommandDestinationImpl destination = getDestination( message );

      final MediaDisplayContentStatus newCommand =
            new MediaDisplayContentStatus( getSchemaVersion(), new ResponseAdapter( command ), destination, mediaDisplay,
                  content );

      transmitCommand( destination, newCommand );
   }

   public void mediaDisplaySetActiveContent( final G2sMessage message ) {
      final MediaDisplaySetActiveContent command = new MediaDisplaySetActiveContent( message );
      command.validateRequest();

      final MediaDisplayDevice mediaDisplay =
            getDeviceManager().getDevice( MediaDisplayDevice.class, command.getDeviceId() );

      if ( !sanityChecks( message, command, mediaDisplay ) ) return;

      infof( "The host is asking us to activate some Media Display content [device=%s]", mediaDisplay );

      // Activation needs both the log entry and the device content for the pair. A missing one
      // returns IGT_MDX002.
      final MediaDisplayContentLogEntry le = findLogEntry( command.getTransactionId(), command.getContentId() );
      if ( le == null ) {
         errorf( "Unable to locate log entry [contentId=%d, transactionId=%d]", command.getContentId(),
               command.getTransactionId() );
         getSource().transmitError( command, mediaDisplay, "IGT_MDX002",
               "Invalid contentId/transactionId [contentId=" + command.getContentId() + ", transactionId=" +
                     command.getTransactionId() + "]" );
         return;
      }

      final MediaDisplayDevice.IgtMediaDeviceContentImpl content =
            mediaDisplay.getContent( command.getContentId(), command.getTransactionId() );
      if ( content == null ) {
         errorf( "Unable to locate content [contentId=%d, transactionId=%d]", command.getContentId(),
               command.getTransactionId() );
         getSource().transmitError( command, mediaDisplay, "IGT_MDX002",
               "Invalid contentId/transactionId [contentId=" + command.getContentId() + ", transactionId=" +
                     command.getTransactionId() + "]" );
         return;
      }

      infof( "Media Log Entry = %s", le );
      infof( "Media Content  = %s", content );

      // Only content in the loaded or executing state can be activated. For example, content still
      // downloading or in CONTENT_ERROR gets IGT_MDX005.
      if ( content.getContentState() != ContentState.CONTENT_LOADED &&
            content.getContentState() != ContentState.CONTENT_EXECUTING ) {
         errorf( "Content not Loaded [content=%s]", content );
         getSource().transmitError( command, mediaDisplay, "IGT_MDX005", "Content not Loaded" );
         return;
      }

      // Stays true only when no content was active. In that case the display is also opened at the
      // end.
      boolean isFirstActive = true;
      final MediaDisplayDevice.IgtMediaDeviceContentImpl prevActiveContent = mediaDisplay.getActiveContent();
      if ( prevActiveContent != null ) {
         // Only the transaction id is compared. A repeat activation of the current content just
         // replies with its status: no state change, no events, no bus post.
         if ( prevActiveContent.getTransactionId() == command.getTransactionId() ) {
            warnf( "Content [contentId=%d, transactionId=%d] is already active.", command.getContentId(),
                  command.getTransactionId() );
            final G2sCommandDestinationImpl destination = getDestination( message );

            final MediaDisplayContentStatus newCommand =
                  new MediaDisplayContentStatus( getSchemaVersion(), new ResponseAdapter( command ), destination,
                        mediaDisplay, content );

            transmitCommand( destination, newCommand );
            return;
         }

         // Switching from other active content demotes it first. Its log entry is marked hidden
         // and set back to loaded, its device content is set loaded, and IGT_MDE102 is raised for
         // its transaction.
         isFirstActive = false;
         final MediaDisplayContentLogEntry prevActiveContentLogEntry =
               findLogEntry( prevActiveContent.getTransactionId(), prevActiveContent.getContentId() );

         prevActiveContentLogEntry.markAsHidden();
         prevActiveContentLogEntry.update( ContentState.CONTENT_LOADED, MediaDisplayConnectException.SUCCESSFUL );

         ( mediaDisplay.getContent( prevActiveContentLogEntry.getContentId(),
               prevActiveContent.getTransactionId() ) ).setLoaded();

         generateEvent( mediaDisplay, "IGT_MDE102", prevActiveContentLogEntry.getTransactionId() );
      }

      // le's transaction id equals the command's, because findLogEntry matched on it.
      mediaDisplay.setActiveContent( command.getContentId(), le.getTransactionId() );

      // The log entry moves to executing before the reply, so the status sent reflects the
      // activation.
      le.update( ContentState.CONTENT_EXECUTING, MediaDisplayConnectException.SUCCESSFUL );

      final G2sCommandDestinationImpl destination = getDestination( message );

      final MediaDisplayContentStatus newCommand =
            new MediaDisplayContentStatus( getSchemaVersion(), new ResponseAdapter( command ), destination, mediaDisplay,
                  content );

      transmitCommand( destination, newCommand );

      // IGT_MDE103 and the bus event follow the reply. A previous active content's IGT_MDE102 was
      // already raised above.
      generateEvent( mediaDisplay, "IGT_MDE103", le.getTransactionId() );

      MessageBusFactoryImpl.getInstance().getInstance( getConfig().getEgmId() ).post(
            new MediaDisplaySetActiveContentEvent( getConfig().getEgmId(), mediaDisplay, content ) );
      // IGT_MDE108 and the open-display post happen only on the first activation, not when
      // switching between contents.
      if ( isFirstActive ) {
         openMediaDisplay( mediaDisplay );
      }

   }

   public void mediaDisplaySetMediaDisplayLockOut( final G2sMessage message ) {
      final MediaDisplaySetMediaDisplayLockOut command = new MediaDisplaySetMediaDisplayLockOut( message );
      command.validateRequest();

      final MediaDisplayDevice mediaDisplay =
            getDeviceManager().getDevice( MediaDisplayDevice.class, command.getDeviceId() );

      if ( !sanityChecks( message, command, mediaDisplay ) ) return;

      // With no cabinet device the command is dropped after logging, and the host gets no reply.
      final CabinetDevice cabinetDevice =
            mediaDisplay.getDeviceManager().getFirstDevice( CabinetDevice.class );
      if ( cabinetDevice == null ) {
         errorf(
               "There is no cabinet device in this EGM.  MediaDisplay.setMediaDisplayLockOut command cannot proceed." );
         return;
      }

      if ( command.isLockOut() ) {
         infof( "The host is setting our Media Display lockout [device=%s]", mediaDisplay );
         warnf( "We are currently not honoring the lockTimeOut value" );
      } else {
         infof( "The host is clearing our Media Display lockout [device=%s]", mediaDisplay );
      }

      // The lock state is captured before it changes. It decides below whether events and timers
      // follow.
      final boolean oldHostLocked = mediaDisplay.getStatus().isHostLocked();

      // When the display is already locked, any running timer is stopped whether the new command
      // locks again or unlocks. A re-lock then starts a fresh timer further down.
      if ( oldHostLocked ) {
         if ( command.isLockOut() ) {
            //
            // Do lock out.  We actually just cancel the original request and go with this one.
            //
            infof( "The host has already locked the Media Display.  We will cancel the first lockout and replace it with the new one." );
         } else {
            infof( "The lock out has been canceled by the host." );
         }

         stopMediaDisplayLockoutThread();
      }

      // The device's lock flag is set before the status reply is built, so the reply shows the new
      // lock state.
      mediaDisplay.setHostLocked( command.isLockOut() );

      final G2sCommandDestinationImpl destination = getDestination( message );

      final MediaDisplayMediaDisplayStatus newCommand =
            new MediaDisplayMediaDisplayStatus( getSchemaVersion(), new ResponseAdapter( command ), destination,
                  mediaDisplay, mediaDisplay.getStatus() );

      transmitCommand( destination, newCommand );

      //
      // Notify someone who cares if the value actually changed.
      //
      if ( !oldHostLocked && !command.isLockOut() ) return;

      // Reached when the command locks, or when it unlocks a display that was locked. An unlock of
      // an unlocked display returned above with no event. A lock on an already locked display
      // still raises IGT_MDE007 again.
      if ( command.isLockOut() ) {
         generateEvent( mediaDisplay, "IGT_MDE007" );
      } else {
         generateEvent( mediaDisplay, "IGT_MDE008" );
      }

      // On unlock this passes the command's lock text as well. The timer path instead passes an
      // empty string when the lockout expires.
      getSource().getEgmStateManager().updateHostLocked( mediaDisplay, command.getLockText() );

      if ( command.isLockOut() ) {
         // The lock text is shown on the EGM together with the lock timeout.
         displayEgmMessage( command.getLockText(), command.getLockTimeOut() );
      }

      //
      // Start the timed lockout if the host asked for one.
      //
      handleMediaDisplayLockOut( command, mediaDisplay );
   }

   public void mediaDisplaySetMediaDisplayState( final G2sMessage message ) {
      final MediaDisplaySetMediaDisplayState command = new MediaDisplaySetMediaDisplayState( message );
      command.validateRequest();

      final MediaDisplayDevice mediaDisplay =
            getDeviceManager().getDevice( MediaDisplayDevice.class, command.getDeviceId() );

      if ( !sanityChecks( message, command, mediaDisplay ) ) return;

      final CabinetDevice cabinetDevice =
            mediaDisplay.getDeviceManager().getFirstDevice( CabinetDevice.class );
      if ( cabinetDevice == null ) {
         errorf( "There is no cabinet device in this EGM.  MediaDisplay.setMediaDisplayState command cannot proceed." );
         return;
      }

      infof( "The host is setting our Media Display state [device=%s]", mediaDisplay );

      // The old host-enabled value is captured so the events and content release below run only on
      // a real change.
      final boolean oldHostEnabled = mediaDisplay.getStatus().isHostEnabled();

      // update(command) applies the requested state. Whether it actually changed is read back from
      // isHostEnabled.
      mediaDisplay.update( command );

      if ( oldHostEnabled != mediaDisplay.isHostEnabled() ) {
         //
         // Notify someone who cares if the value actually changed.
         //

         generateEvent( mediaDisplay, command.isEnable() ? "IGT_MDE004" : "IGT_MDE003" );
         getSource().getEgmStateManager().updateHostEnabled( mediaDisplay, command.getDisableText() );

         if ( !mediaDisplay.isHostEnabled() ) {
            //
            // Release all of our content.
            //

            final List<MediaDisplayDevice.IgtMediaDeviceContentImpl> deviceContentList = new ArrayList<>();
            for ( final MediaDeviceContent displayContent : mediaDisplay.getContent() ) {
               deviceContentList.add( (MediaDisplayDevice.IgtMediaDeviceContentImpl) displayContent );
            }
            for ( final MediaDisplayDevice.IgtMediaDeviceContentImpl deviceContent : deviceContentList ) {
               final MediaDisplayContentLogEntry logEntry =
                     findLogEntry( deviceContent.getTransactionId(), deviceContent.getContentId() );
               // Content with no matching log entry is skipped and stays on the device.
               if ( logEntry != null ) {
                  releaseContent( mediaDisplay, logEntry, deviceContent );
               }
            }
         }

      }

      // A disable that carries text notifies the state change and shows the text on every such
      // command, even when the display was already disabled.
      if ( !command.isEnable() && !command.getDisableText().isEmpty() ) {
         notifyStateChange( mediaDisplay );

         // display message to user
         displayEgmMessage( command.getDisableText() );
      }

      //
      // Respond
      //

      final G2sCommandDestinationImpl destination = getDestination( message );

      final MediaDisplayMediaDisplayStatus newCommand =
            new MediaDisplayMediaDisplayStatus( getSchemaVersion(), new ResponseAdapter( command ), destination,
                  mediaDisplay, mediaDisplay.getStatus() );

      transmitCommand( destination, newCommand );
   }

   public void mediaDisplayShowMediaDisplay( final G2sMessage message ) {
      final MediaDisplayShowMediaDisplay command = new MediaDisplayShowMediaDisplay( message );
      command.validateRequest();

      final MediaDisplayDevice mediaDisplay =
            getDeviceManager().getDevice( MediaDisplayDevice.class, command.getDeviceId() );

      if ( !sanityChecks( message, command, mediaDisplay ) ) return;

      infof( "The host is asking us to show the Media Display [device=%s]", mediaDisplay );

      // Show needs active content. Without it, IGT_MDX002 is returned and nothing changes.
      if ( mediaDisplay.getActiveContent() == null ) {
         getSource().transmitError( command, mediaDisplay, "IGT_MDX002",
               "Invalid contentId [there is no active content to show]" );
         return;
      }

      final MediaDisplayDevice.IgtMediaDeviceContentImpl content = mediaDisplay.getActiveContent();

      final MediaDisplayContentLogEntry le = findLogEntry( content.getTransactionId(), content.getContentId() );
      if ( le == null ) {
         errorf( "Unable to locate log entry [contentId=%s]", mediaDisplay.getActiveContent().getContentId() );
         getSource().transmitError( command, mediaDisplay, "IGT_MDX002",
               "Invalid contentId [contentId=" + mediaDisplay.getActiveContent().getContentId() + "]" );
         return;
      }

      infof( "Media Log Entry = %s", le );
      infof( "Media Content  = %s", content );

      // Same state rule as activation: only loaded or executing content can be shown. Otherwise
      // IGT_MDX005 is returned.
      if ( content.getContentState() != ContentState.CONTENT_LOADED &&
            content.getContentState() != ContentState.CONTENT_EXECUTING ) {
         errorf( "Content in the wrong state to be shown: %s", content );
         getSource().transmitError( command, mediaDisplay, "IGT_MDX005", "Must activate content before showing device" );
         return;
      }

      // The device is switched to shown, with IGT_MDE106, only if it is hidden. An already visible
      // display gets no event, but the log entry is still updated and acked.
      if ( mediaDisplay.getStatus().getDeviceVisibleState() == DeviceVisibilityState.HIDDEN ) {
         mediaDisplay.show();

         generateEvent( mediaDisplay, "IGT_MDE106" );
      }

      // The log entry takes its values from the show command before the ack copies it.
      le.update( command );

      final G2sCommandDestinationImpl destination = getDestination( message );

      final MediaDisplayMediaDisplayAck newCommand =
            new MediaDisplayMediaDisplayAck( getSchemaVersion(), new ResponseAdapter( command ), destination,
                  mediaDisplay, le );

      transmitCommand( destination, newCommand );

      MessageBusFactoryImpl.getInstance().getInstance( getConfig().getEgmId() )
            .post( new MediaDisplayShowMediaDisplayEvent( getConfig().getEgmId(), mediaDisplay ) );
   }

   @Override
   public void start() {
      // Seeding runs after the base start. It adds one new log entry per piece of content each
      // device already holds, so pair lookups such as findLogEntry succeed for content that
      // existed before start.
      super.start();

      //
      // Seed our log with the content the devices already hold.
      //

      for ( final MediaDisplayDevice mediaDisplay : getDeviceManager().getAllDevices( MediaDisplayDevice.class ) ) {
         for ( final MediaDeviceContent content : mediaDisplay.getContent() ) {
            getLogManager().add( new MediaDisplayContentLogEntryImpl( mediaDisplay, content ) );
         }
      }
   }

   @Override
   public synchronized void stop() {
      // Synchronized with getExecutorService, so a pool cannot be created while another is being
      // shut down. shutdownNow interrupts transfers in progress. Their submitted tasks may then
      // record the content as failed. Lockout timers are not stopped here.
      if ( executor != null ) {
         executor.shutdownNow();
         executor = null;
      }
   }

   @Override
   public String toString() {
      return "IGTMediaDisplayCommandHandler()";
   }

   /**
    * Raises IGT_MDE108 and posts the open event. It is called from mediaDisplaySetActiveContent
    * only when no content was active before.
    */
   protected void openMediaDisplay( final MediaDisplayDevice mediaDisplay ) {
      generateEvent( mediaDisplay, "IGT_MDE108" );

      MessageBusFactoryImpl.getInstance().getInstance( getConfig().getEgmId() ).post(
            new MediaDisplayOpenMediaDisplayEvent( getConfig().getEgmId(), mediaDisplay ) );
   }

   synchronized ExecutorUtil.UberExecutorService getExecutorService() {
      if ( executor == null ) {
         // Created on first use with five threads named for media transfers; later loads reuse it
         // until stop clears it.
         executor = ExecutorUtil.newFixedThreadPoolExecutor( "md-transfers", 5 );
      }

      return executor;
   }

   private void doTransfer( final MediaDisplayDevice mediaDisplay, final MediaDisplayLoadContent command,
         final MediaDisplayContentLogEntry logEntry, final MediaDisplayDevice.IgtMediaDeviceContentImpl content ) {
      // The Future is discarded, so the returned code matters only inside the task. Everything
      // after the fetch runs on a pool thread, not the command thread.
      getExecutorService().submit( (Callable<Integer>) () -> {
         int transferException = 0;
         // When the device's download flag is off, the code stays 0. The content is then marked
         // loaded and IGT_MDE102 is raised without fetching anything.
         if ( mediaDisplay.isDownloadContent() ) {
            transferException = fetchViaHttp( mediaDisplay, command, content );
         } else {
            infof( "Skipping the downloading of the content based on the download-content flag in the smartegm " +
                  "configuration file." );
         }

         // Code 0 means success. The bus event is posted first, then the log entry and the device
         // content both move to loaded, and IGT_MDE102 follows. Any other code sets both to
         // CONTENT_ERROR with CONTENT_TRANSFER_FAILED and raises IGT_MDE105.
         if ( transferException == 0 ) {
            MessageBusFactoryImpl.getInstance().getInstance( getConfig().getEgmId() ).post(
                  new MediaDisplayLoadContentEvent( getConfig().getEgmId(), mediaDisplay, logEntry.getContentId(),
                        logEntry.getTransactionId() ) );

            logEntry.update( ContentState.CONTENT_LOADED, MediaDisplayConnectException.SUCCESSFUL );
            content.update( ContentState.CONTENT_LOADED, MediaDisplayConnectException.SUCCESSFUL );

            generateEvent( mediaDisplay, "IGT_MDE102", logEntry.getTransactionId() );
         } else {
            logEntry.update( ContentState.CONTENT_ERROR, MediaDisplayConnectException.CONTENT_TRANSFER_FAILED );
            content.update( ContentState.CONTENT_ERROR, MediaDisplayConnectException.CONTENT_TRANSFER_FAILED );

            generateEvent( mediaDisplay, "IGT_MDE105", logEntry.getTransactionId() );

            errorf( "Unable to load content" );
         }

         return transferException;
      } );
   }

   private int fetchViaHttp( final MediaDisplayDevice mediaDisplay, final MediaDisplayLoadContent command,
         final MediaDisplayDevice.IgtMediaDeviceContentImpl content ) {
      // Starts at 1 (failure) and becomes 0 only after a 2xx body has been fully copied. Every
      // exception path therefore returns 1.
      int transferException = 1;
      final HttpClient client = new HttpClient();
      // The client and GET method come configured from the device profile: connection timeout,
      // retry count and redirect following.
      final HttpMethod method = getMethod( mediaDisplay, command, client );
      InputStream is = null;
      FileOutputStream os = null;
      final String fileName = content.getFilename();
      final String uri = command.getContent().getMediaURI();

      try {
         infof( "Going to fetch file %s to %s", uri, fileName );

         final int status = client.executeMethod( method );
         // Only 2xx counts as success. For example, 200 or 206 writes the body to the content's
         // filename, while 404 or 500 logs the status and returns 1 without creating the file.
         if ( status >= 200 && status < 300 ) {
            is = method.getResponseBodyAsStream();
            os = new FileOutputStream( fileName );

            // Copies in 1024-byte chunks until read returns -1 at the end of the body.
            final byte[] buffer = new byte[1024];
            int len;
            while ( ( len = is.read( buffer ) ) != -1 ) {
               os.write( buffer, 0, len );
            }
            // The logged byte count is read back from the written file, not counted during the
            // copy.
            infof( "Successfully fetched file %s [%d bytes transferred]", uri, FileUtil.fileSize( fileName ) );
            transferException = 0;
         } else {
            errorf( "Failed to fetch content via HTTP: %d", status );
         }
      } catch ( final UnknownHostException ex ) {
         errorf( "Failed to fetch file %s [invalid address: %s]", uri, ex.getMessage() );
      } catch ( final ConnectTimeoutException ex ) {
         errorf( "Failed to fetch file %s [invalid address: %s]", uri, ex.getMessage() );
      } catch ( final Exception ex ) {
         // A generic exception whose message contains "Connection timed out" is logged like the
         // address and connect-timeout cases, without a stack trace. All other exceptions are
         // logged with the exception itself.
         if ( ex.getMessage() != null && ex.getMessage().contains( "Connection timed out" ) ) {
            errorf( "Failed to fetch file %s [invalid address: %s]", uri, ex.getMessage() );
         } else {
            errorf( ex, "Failed to fetch file %s [%s]", uri, ex.getMessage() );
         }
      } finally {
         // Both streams are closed and the connection is released on every path. They are null
         // when the status was not 2xx or the request itself failed.
         FileUtil.close( is );
         FileUtil.close( os );

         if ( method != null ) {
            method.releaseConnection();
         }
      }
      return transferException;
   }

   /**
    * Linear scan of the whole log. It returns the first entry matching both ids, or null when none
    * matches. Handlers treat null as an invalid pair.
    */
   private MediaDisplayContentLogEntry findLogEntry( final long transactionId, final long contentId ) {
      for ( final MediaDisplayContentLogEntry le : getLogManager().getMediaDisplayLog().getLog() ) {
         if ( le.getTransactionId() == transactionId && le.getContentId() == contentId ) {
            return le;
         }
      }

      return null;
   }

   private HttpMethod getMethod( final MediaDisplayDevice mediaDisplay, final MediaDisplayLoadContent command, HttpClient client) {
      // The connection timeout is set on the shared connection manager parameters, using the
      // profile's HTTP transfer timeout value as given.
      client.getHttpConnectionManager().getParams()
            .setConnectionTimeout( mediaDisplay.getProfile().getHttpTransferTimeout() );
      final HttpMethod method = new GetMethod( command.getContent().getMediaURI() );

      // The retry count comes from the profile. The false argument tells
      // DefaultHttpMethodRetryHandler not to retry a request that was already fully sent.
      final DefaultHttpMethodRetryHandler retryHandler =
            new DefaultHttpMethodRetryHandler( mediaDisplay.getProfile().getHttpTransferMaxRetries(), false );
      method.getParams().setParameter( "http.method.retry-handler", retryHandler );
      // Redirects are followed automatically for this GET.
      method.setFollowRedirects( true );
      return method;
   }

   private void handleMediaDisplayLockOut( final MediaDisplaySetMediaDisplayLockOut command,
         final MediaDisplayDevice mediaDisplay ) {
      // Only a lock command starts a timer. Any previous timer was already stopped by the caller
      // when the display was locked.
      if ( !command.isLockOut() ) return;

      // The field is replaced before the thread starts, so a following command can stop this timer
      // through stopMediaDisplayLockoutThread.
      mediaDisplayLockoutThread = new MediaDisplayLockoutThread( this, mediaDisplay, command );
      final Thread lockoutThread = getSource().createThread( mediaDisplayLockoutThread, "media-display-lockout" );

      lockoutThread.start();
   }

   private MediaDisplayContentLogEntry hideDevice( final MediaDisplayDevice mediaDisplay ) {
      //
      // Hide the active entry if there is one.
      //

      MediaDisplayContentLogEntry logEntry = null;

      // Looks up the log entry of the active content by its pair. With no active content or no
      // matching entry, null is returned and nothing is hidden.
      if ( mediaDisplay.getActiveContent() != null ) {
         for ( final MediaDisplayContentLogEntry le : getLogManager().getMediaDisplayLog().getLog() ) {
            // The active entry is matched on both its content ID and its transaction ID.
            if ( le.getContentId() == ( mediaDisplay.getActiveContent() ).getContentId() &&
                  le.getTransactionId() == ( mediaDisplay.getActiveContent() ).getTransactionId() ) {
               logEntry = le;
               break;
            }
         }
      }
      if ( logEntry == null ) return null;

      infof( "Media Log Entry = %s", logEntry );

      // The entry is marked hidden even when the device is already hidden. The device itself
      // changes, raising IGT_MDE107, only when it is currently SHOWN.
      logEntry.markAsHidden();

      if ( mediaDisplay.getStatus().getDeviceVisibleState() == DeviceVisibilityState.SHOWN ) {
         mediaDisplay.hide();

         generateEvent( mediaDisplay, "IGT_MDE107" );
      }

      return logEntry;
   }

   private boolean isActiveEntry( final MediaDisplayDevice mediaDisplay, final long contentId ) {
      for ( final MediaDisplayContentLogEntry entry : getLogManager().getMediaDisplayLog().getLog() ) {
         // A match needs the same contentId, a non-terminal state and this device's id. The same
         // contentId on another device does not count.
         if ( entry.getContentId() == contentId && !entry.getContentState().isTerminal() &&
               entry.getDeviceId().equals( mediaDisplay.getDeviceId() ) ) {
            return true;
         }
      }

      return false;
   }

   private boolean isActiveMdAccessToken( final long mdAccessToken ) {
      //
      // A zero mdAccessToken means no token is in use.
      //

      if ( mdAccessToken == 0 ) {
         return false;
      }

      //
      // Find any non-terminal content using this token.  This includes all MDs, not
      // just the one on which this command is being applied.
      //

      for ( final MediaDisplayDevice mdDevice : getDeviceManager().getAllDevices( MediaDisplayDevice.class ) ) {
         // Checks device content rather than the log, across every media display device. Only
         // content in a non-terminal state holds its token.
         for ( final MediaDeviceContent mdContent : mdDevice.getContent() ) {
            if ( mdContent.getMdAccessToken() == mdAccessToken && !mdContent.getContentState().isTerminal() ) return true;
         }
      }

      return false;
   }

   private void releaseContent( final MediaDisplayDevice mediaDisplay, final MediaDisplayContentLogEntry logEntry,
         final MediaDeviceContentStatus deviceContent ) {
      // Order: the log entry is marked released first, then the device releases its content, then
      // IGT_MDE104 is raised for the transaction.
      logEntry.markContentReleased();

      mediaDisplay.releaseContent( deviceContent );

      generateEvent( mediaDisplay, "IGT_MDE104", logEntry.getTransactionId() );

      // Releasing the currently active pair also clears the active content and raises IGT_MDE109.
      // If the display was shown, it is hidden with IGT_MDE107. Releasing non-active content
      // leaves visibility alone.
      if ( mediaDisplay.getActiveContent() != null &&
            mediaDisplay.getActiveContent().getContentId() == logEntry.getContentId() &&
            mediaDisplay.getActiveContent().getTransactionId() == logEntry.getTransactionId() ) {
         infof( "The Active Content was released." );
         mediaDisplay.clearActiveContent();
         generateEvent( mediaDisplay, "IGT_MDE109" );

         //
         // Visible -> hidden transition is implicit when you release the active content.
         //

         if ( mediaDisplay.getStatus().getDeviceVisibleState() == DeviceVisibilityState.SHOWN ) {
            infof( "Device Visible State must be set to hidden, when releasing an active content" );
            mediaDisplay.hide();

            generateEvent( mediaDisplay, "IGT_MDE107" );
         }
      }

      // The release bus event is posted for every release, active or not.
      MessageBusFactoryImpl.getInstance().getInstance( getConfig().getEgmId() ).post(
            new MediaDisplayReleaseContentEvent( getConfig().getEgmId(), mediaDisplay, logEntry.getContentId(),
                  logEntry.getTransactionId() ) );
   }

   /**
    * Interrupts and joins the current timer if there is one, then forgets it so a later call does
    * nothing.
    */
   private void stopMediaDisplayLockoutThread() {
      if ( mediaDisplayLockoutThread != null ) {
         mediaDisplayLockoutThread.stop();
         mediaDisplayLockoutThread = null;
      }
   }

   /**
    * Timer for a host lockout. It sleeps for the lock timeout and then clears the host lock,
    * raises IGT_MDE008 and tells the EGM state manager. An interrupt ends it without unlocking.
    */
   private class MediaDisplayLockoutThread extends ShortRunningThread {
      private final MediaDisplaySetMediaDisplayLockOut command;
      private final MediaDisplayDevice device;

      /**
       * Volatile, because execute sets it on the timer thread while stop reads it from the
       * command-handling thread.
       */
      private volatile Thread thread;

      MediaDisplayLockoutThread( final ModernLogger logger, final MediaDisplayDevice device,
            final MediaDisplaySetMediaDisplayLockOut command ) {
         super( logger );
         this.device = device;
         this.command = command;
      }

      @Override
      public void execute() {
         // The running thread is recorded so stop can interrupt this sleep.
         this.thread = Thread.currentThread();

         try {
            infof( "The EGM will now remain locked out for %d milliseconds.", command.getLockTimeOut() );
            // The lock timeout is passed to Thread.sleep, so it is taken as milliseconds. For
            // example, 30000 keeps the lock for 30 seconds.
            Thread.sleep( command.getLockTimeOut() );
            infof( "EGM Lock out is now done.  We return to our normal operating mode." );

            final CabinetDevice cabinetDevice =
                  device.getDeviceManager().getFirstDevice( CabinetDevice.class );

            // After the full sleep, the unlock is applied directly to the device, not through a
            // host command, and the state manager gets empty lock text.
            device.setHostLocked( false );

            generateEvent( device, "IGT_MDE008", cabinetDevice );

            getSource().getEgmStateManager().updateHostLocked( device, "" );
         } catch ( final InterruptedException e ) {
            // On interrupt the device stays locked and no event is raised. The caller that
            // interrupted sets the new lock state itself.
            warnf( "The Lock Out thread was interrupted [timeout=%d].  This may be a bad thing.", command.getLockTimeOut() );
         }
      }

      /**
       * Interrupts the sleeping timer and blocks in ThreadUtil.join until it exits. The caller's
       * command handling therefore waits for the timer thread to finish before changing the lock.
       */
      public void stop() {
         if ( this.thread != null ) {
            this.thread.interrupt();
            ThreadUtil.join( this.thread );

            this.thread = null;
         }
      }

   }
}
