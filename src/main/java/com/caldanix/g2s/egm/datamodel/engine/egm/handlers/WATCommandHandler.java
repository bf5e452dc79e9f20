package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutManagerCallBack;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.voucher.VoucherCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.common.hash.GsaHashGenerator;
import com.caldanix.gsa.common.hash.GsaHashGeneratorFactory;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.wat.CreditTypeMeters;
import com.caldanix.gsa.g2s.commands.wat.WatAuthorizeTransfer;
import com.caldanix.gsa.g2s.commands.wat.WatCancelRequest;
import com.caldanix.gsa.g2s.commands.wat.WatCancelRequestAck;
import com.caldanix.gsa.g2s.commands.wat.WatCommitRequestImpl;
import com.caldanix.gsa.g2s.commands.wat.WatCommitTransfer;
import com.caldanix.gsa.g2s.commands.wat.WatCommitTransferAck;
import com.caldanix.gsa.g2s.commands.wat.WatGetKeyPair;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatAccounts;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatBalance;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatLog;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatLogStatus;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatProfile;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatStatus;
import com.caldanix.gsa.g2s.commands.wat.WatInitiateRequest;
import com.caldanix.gsa.g2s.commands.wat.WatInitiateTransfer;
import com.caldanix.gsa.g2s.commands.wat.WatKeyPair;
import com.caldanix.gsa.g2s.commands.wat.WatRequestPending;
import com.caldanix.gsa.g2s.commands.wat.WatSetWatCashOut;
import com.caldanix.gsa.g2s.commands.wat.WatSetWatLockOut;
import com.caldanix.gsa.g2s.commands.wat.WatSetWatState;
import com.caldanix.gsa.g2s.commands.wat.WatTransferRequestImpl;
import com.caldanix.gsa.g2s.commands.wat.WatWatAccountList;
import com.caldanix.gsa.g2s.commands.wat.WatWatBalance;
import com.caldanix.gsa.g2s.commands.wat.WatWatLogList;
import com.caldanix.gsa.g2s.commands.wat.WatWatLogStatus;
import com.caldanix.gsa.g2s.commands.wat.WatWatProfile;
import com.caldanix.gsa.g2s.commands.wat.WatWatStatus;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.G2SWatEgmException;
import com.caldanix.gsa.g2s.core.enums.G2SWatHostException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.enums.WATState;
import com.caldanix.gsa.g2s.core.enums.WatInterfaceMode;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.G2sWatAccount;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatAuthorizeTransferInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatAuthorizeTransferInfoSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatCommitRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatGetKeyPairRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatGetKeyPairRequestSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatInitiateTransferInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatTransferRequest;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CashoutDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.devices.WATDevice;
import com.caldanix.gsa.g2s.events.CashoutButtonMBEvent;
import com.caldanix.gsa.g2s.events.DeviceOptionsChangedMBEventImpl;
import com.caldanix.gsa.g2s.events.MBDeviceEventSkeleton;
import com.caldanix.gsa.g2s.events.WATTransferInTransactionMBEvent;
import com.caldanix.gsa.g2s.events.WATTransferOutTransactionMBEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;
import com.caldanix.gsa.messagebus.events.SimpleMBMessageEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.threads.ShortRunningThread;
import uber.prime.types.APICallResult;
import uber.prime.types.UberDuration;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ThreadUtil;

/**
 * Besides dispatching WAT host commands, it acts as the message bus listener for
 * deviceOptionsChanged and as a cash-out handler, and it holds the waiting state shared between
 * the host-reply methods and the threads that wait for them.
 */
public final class WATCommandHandler extends SmartEgmCommandHandler implements MessageBus.MessageBusListener, CashOutHandler
{
	/**
	 * Starts with no permits. watPerformTransfer drains it before each initiate and waits on it up
	 * to 30000 ms; watCommitTransferAck releases one permit after setting
	 * commitTransferAckReceived, and the waiter tests that flag rather than the acquire result.
	 */
	private final Semaphore commitTransferAckLock = new Semaphore(0);

	//
	// used to lock the command handler thread( watGetWatAccounts),
	// until we receive a watWatAccountList or watWatBalance host command
	//
	private final Semaphore getWatAccountsLock = new Semaphore(0);

	//
	// used to release the FetchKeyPairThread Thread.
	// When we receive a watKeyPair command, this is the semaphore that is released
	//
	private final Semaphore getWATKeyPairSemaphore = new Semaphore(0);

	//
	// Released when the host ACKs a watCommitTransfer, to wake up the
	// resend of an outstanding transaction
	//
	private final Semaphore resendOutstandingTransactionSemaphore = new Semaphore(0);

	/**
	 * Cleared before each EGM-side initiate and set only by watCommitTransferAck; if it is still
	 * false after the 30 second wait, watPerformTransfer fails the transfer.
	 */
	private volatile boolean commitTransferAckReceived;
	/**
	 * The last key pair thread started; requestNewSecurityKeysAndResendOutstandingTransactions
	 * starts another only when this is null or no longer running, and stop shuts it down.
	 */
	private FetchKeyPairThread fetchKeyPairThread;

	/**
	 * Session id of the latest watGetKeyPair for each WAT device, written after each send;
	 * handleError disables a device on G2S_APX008 only when the error's session id equals the
	 * stored one.
	 */
	private volatile Map<DeviceId, Long> getKeyPairSessionIds;

	/**
	 * Whichever reply released initiateTransferLock: a WatAuthorizeTransfer from
	 * watAuthorizeTransfer or a G2SError from handleError. It is set to null before each initiate,
	 * and the waiters tell the two cases apart with instanceof.
	 */
	private volatile G2sCommand watAuthorizeTransferResponse;
	/**
	 * Set by handleError and cleared before each account or balance request; when it is true, the
	 * waiting request reports failure even though a permit arrived.
	 */
	private volatile boolean watError;
	/**
	 * Error text of the last handled error; it is appended to the failure message of account and
	 * balance requests and reset to empty before each of them.
	 */
	private volatile String watErroMsg;

	/**
	 * Session id of the most recent watInitiateTransfer from either transfer path; handleError
	 * routes an error with this session id to the initiate waiter. Because it is a single field,
	 * only the newest initiate is tracked.
	 */
	private volatile long initiateTransferSessionId;

	/**
	 * Released by watAuthorizeTransfer, or by handleError for the pending initiate; the sender
	 * drains it, sends, and then waits for the WAT profile's cash-out delay in milliseconds.
	 */
	private final Semaphore initiateTransferLock = new Semaphore(0);

	/**
	 * Used by CreateVoucherThread to issue the voucher for transfers paid by voucher.
	 */
	private final VoucherCommandHandler voucherCommandHandler;

	/**
	 * Timer runnable of the current host lock out, kept so that a new lock out or an unlock can
	 * interrupt it through stopWATLockoutThread.
	 */
	private WatLockoutThread watLockoutThread;

	/**
	 *
	 * @param source                   - the smart EGM this handler works for.
	 * @param voucherCommandHandler    - used to issue vouchers for WAT transfers paid by voucher.
	 */
	public WATCommandHandler(
		final SmartEgmCommandHandlerSource source,
		final VoucherCommandHandler voucherCommandHandler)
	{
		// Binds this handler to the WAT device class through the base class.
		super(source, DeviceClass.WAT);

		this.voucherCommandHandler = voucherCommandHandler;

		// Starts empty; watGetKeyPair adds one entry per device, and later requests for the same
		// device overwrite it.
		getKeyPairSessionIds = CollectionUtil.newMap("keyPairSessionIds", DeviceId.class);

		watErroMsg = "";
	}

	/**
	 * Cashes out by sending the whole amount to the host over any WAT device whose status has
	 * cashOutToWat set. With no cabinet device, or no such WAT device, it reports the reason
	 * through the callback and returns the input amount unchanged; otherwise it calls watToHost
	 * and returns an amount rebuilt from the same cashable, promo and non-cash parts.
	 */
	@Override
	public G2sAmount cashOut(final G2sAmount amount, final CashOutManagerCallBack callBack)
	{
		CabinetDevice cabinetDevice = getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);
		if (cabinetDevice == null) {
			callBack.cashOutStatus("No cabinet device.  Cannot use voucher to cash out the EGM.");
			return amount;
		}

		// findAny makes no fixed choice when several WAT devices allow cash-out to WAT.
		WATDevice watDevice = getSource().getDeviceManager().getAllDevices(WATDevice.class)
			.stream()
			.filter(device -> device.getStatus().isCashOutToWat())
			.findAny()
			.orElse(null);
		if (watDevice == null) {
			callBack.cashOutStatus("No WAT device has cashOutToWAT enabled");
			return amount;
		}

		// The id reader named in the WAT profile supplies the id number and player id that go into
		// the transfer request.
		IdReaderDevice idReaderDevice = getSource().getDeviceManager().getDevice(IdReaderDevice.class, watDevice.getProfile().getIdReaderId());
		// Any stored account of the device is used; with no accounts, the transfer goes out with
		// an empty account id.
		Optional<G2sWatAccount> account = watDevice.getWatAccounts().stream().findAny();

		G2sMeterValue cashable = amount.getCashableAmount();
		G2sMeterValue promo = amount.getPromoAmount();
		G2sMeterValue nonCash = amount.getNonCashAmount();

		watToHost(
			watDevice,
			idReaderDevice,
			account.isPresent() ? account.get().getAccountId() : "",
			cashable, promo, nonCash, null);

		return G2sAmount.getInstance(cashable, promo, nonCash);
	}

	/**
	 * Routes a host error by code and session id. A G2S_WTX010 ends a key pair wait and returns.
	 * An error whose session id matches the pending initiate becomes the initiate response.
	 * G2S_APX007 disables the WAT device and returns, and so does G2S_APX008 when it answers the
	 * device's last key pair request. Every other path ends by flagging the error for account and
	 * balance requests.
	 */
	@Override
	public void handleError(final G2sMessage message)
	{
		G2SError error = new G2SError(message);
		DeviceId deviceId = error.getDeviceId();

		// This code only wakes the key pair waiter; it returns before the shared error flag is
		// set, so account and balance requests are not affected.
		if ("G2S_WTX010".equals(error.getErrorCode())) {
			//
			// Release whoever waits for the key pair and ignore the error.
			//
			try {
				getWATKeyPairSemaphore.release(1);
			} catch (Exception e) {
				;	// ignored
			}
			return;
		}

		//
		// Is this an error for the Initiate Transfer command we sent to the host?
		//
		if (message.getSessionId() == initiateTransferSessionId) {
			warnf("We received an error to our Initiate WAT Transfer command, errorCode=%s, errorText=%s",
				message.getErrorCode(), message.getErrorText());
			// The error is stored before the release, so the woken thread sees a G2SError and
			// takes its error branch.
			watAuthorizeTransferResponse = error;
			initiateTransferLock.release();
		}

		//
		// Is the Host telling us we are sending out WAT commands with the wrong Device Class?
		//
		else if ("G2S_APX007".equals(error.getErrorCode())) {
			if (deviceId != null) {
				warnf("Host is reporting that it does not support the WAT class.  Disabling the WAT[%d] device.",
					deviceId.getValue());
				disableDevice(deviceId);
				return;
			}
		} else {
			//
			// Is the Host telling us it does not support or understand the wat.GetKeyPair command?
			//
			if ("G2S_APX008".equals(error.getErrorCode())) {
				if (deviceId != null) {
					Long sessionId = getKeyPairSessionIds.get(deviceId);
					// A G2S_APX008 for any other session, or for a device with no recorded
					// request, is only logged as unexpected.
					if (sessionId != null && message.getSessionId() == sessionId.longValue()) {
						warnf("Host is reporting that it does not support the WAT.getKeyPair command.  Disabling the WAT[%d] device.",
							deviceId.getValue());
						disableDevice(deviceId);
						return;
					}
				}
			}

			warnf("We received an unexpected WAT error: %s, message.sessionId=%d",
				message.getErrorCode(), message.getSessionId());
		}
		// Every error path that reaches this point wakes an account or balance request, even when
		// none is pending. Any permit left behind is drained before the next such request is sent.
		watError = true;
		watErroMsg = message.getErrorText();
		getWatAccountsLock.release();
	}

	/**
	 * Called by the message bus. A deviceOptionsChanged event for a WAT device restarts key pair
	 * fetching and commit resending for that one device, and the restart is dropped if a fetch
	 * thread is still running.
	 */
	public void post(final AbstractMBEvent event)
	{
		if (event.isEvent("device.deviceOptionsChanged")) {
			@SuppressWarnings("unchecked")
			MBDeviceEventSkeleton deviceOptionChange = (DeviceOptionsChangedMBEventImpl)event;
			if (deviceOptionChange.getDevice() instanceof WATDevice) {
				Collection<WATDevice> watDevices = new ArrayList<>();
				watDevices.add((WATDevice)deviceOptionChange.getDevice());
				requestNewSecurityKeysAndResendOutstandingTransactions(watDevices);
			}
		}
	}

	/**
	 * Enables each EGM-controlled WAT device the EGM has not yet enabled, raising G2S_WTE002 and
	 * telling the EGM state manager. It then registers for deviceOptionsChanged and starts one
	 * fetch thread over all WAT devices.
	 */
	@Override
	public void start()
	{
		// Host-controlled devices keep their current EGM-enabled state here.
		for (WATDevice device : getDeviceManager().getAllDevices(WATDevice.class)) {
			if (WatInterfaceMode.EGM_CONTROL.equals(device.getProfile().getInterfaceMode())) {
				if (!device.getStatus().isEgmEnabled()) {
					infof("EGM enabling EGM-controlled %s.", device);
					device.setEgmEnabled(true);
					generateEvent(device, "G2S_WTE002");
					getSource().getEgmStateManager().updateEgmEnabled(device, "WAT enabled by EGM");
				}
			}
		}
		// The bus is looked up by this EGM's id; stop removes the listener from the same instance.
		MessageBus bus = MessageBusFactoryImpl.getInstance().getInstance(getEgmId());
		bus.addListener(this, "device.deviceOptionsChanged");

		// All WAT devices are passed here; the filter step drops those with a zero owner id.
		requestNewSecurityKeysAndResendOutstandingTransactions(getDeviceManager().getAllDevices(WATDevice.class));
	}

	/**
	 * Stops the base handler, shuts down the fetch thread if it is still running, and removes the
	 * bus listener.
	 */
	@Override
	public void stop()
	{
		super.stop();
		if (fetchKeyPairThread != null) {
			if (fetchKeyPairThread.isRunning()) {
				fetchKeyPairThread.shutdown();
			}
		}
		MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).removeListener(this);
	}

	/**
	 * Host reply to an EGM-side initiate. The transaction must exist in the WAT log in
	 * INITIATE_SENT state. Otherwise a popup is posted and the method returns without releasing
	 * initiateTransferLock, so the initiating thread waits out its cash-out delay and reports a
	 * timeout.
	 */
	public void watAuthorizeTransfer(final G2sMessage message)
	{
		WatAuthorizeTransfer authorizeTransfer = new WatAuthorizeTransfer(message);
		authorizeTransfer.validateResponse();
		WATDevice device = getDeviceManager().getDevice(WATDevice.class, authorizeTransfer.getDeviceId());
		if (!sanityChecks(message, authorizeTransfer, device)) {
			return;
		}

		WatLogEntry logEntry = getLogManager().getWatLog().getByTransactionId(authorizeTransfer.getTransfer().getTransactionId());
		if (logEntry == null) {
			String hostException = TextUtil.format(
				"Host is authorizing a WAT transfer that does not exist (transaction ID: %s).",
				authorizeTransfer.getTransfer().getTransactionId());
			errorf("%s", hostException);
			MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).postAsync(
				new SimpleMBMessageEvent(getEgmId(), "watDevice.guiMessagePopup", hostException));
			return;
		}
		if (logEntry.getWATState() != WATState.INITIATE_SENT) {
			String hostException = TextUtil.format(
				"Host is attempting to authorizing a WAT transfer in the wrong state (transaction ID: %s).\n Transaction log WAT state should be %s but was %s.",
				authorizeTransfer.getTransfer().getTransactionId(), WATState.INITIATE_SENT, logEntry.getWATState());
			errorf("%s", hostException);
			MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).postAsync(
				new SimpleMBMessageEvent(getEgmId(), "watDevice.guiMessagePopup", hostException));
			return;
		}

		// A rejection is only logged and shown here; the flow still stores the response, updates
		// the log and commits, and watCommitTransfer derives the EGM exception from the host
		// exception.
		if (authorizeTransfer.getTransfer().getHostException() == G2SWatHostException.TRANSFER_AUTHORIZED) {
			infof("The host has authorize our WAT transfer [device=%s]", device);
		} else {
			String hostException = "Host rejected WAT transfer: " + authorizeTransfer.getTransfer().getHostException();
			errorf("%s", hostException);
			MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).postAsync(
				new SimpleMBMessageEvent(getEgmId(), "watDevice.guiMessagePopup", hostException));
		}

		// The release comes before the log update and the commit, so the waiting thread can resume
		// while this thread is still committing; for an authorized transfer, that thread then
		// waits for the commit ack.
		watAuthorizeTransferResponse = authorizeTransfer;
		initiateTransferLock.release();

		// The entry is updated before the commit, so it already holds the host's authorization
		// when watReportCommitResult records the commit in it.
		logEntry.update(authorizeTransfer.getTransfer());

		generateEvent(device, "G2S_WTE106", logEntry.getTransactionId());

		watCommitTransfer(device, authorizeTransfer.getTransfer());
	}

	/**
	 * Host cancel of a pending transfer. Only the newest log entry of the device is checked, in
	 * this order: it must exist, be in REQUEST_RECEIVED or INITIATE_SENT, match the request id,
	 * then match the transaction id. Each failure answers with its own error code. On success the
	 * entry is updated, the ack is sent, G2S_WTE104 is raised and a denied commit is reported.
	 */
	public void watCancelRequest(final G2sMessage message)
	{
		WatCancelRequest command = new WatCancelRequest(message);
		command.validateRequest();
		WATDevice device = getDeviceManager().getDevice(WATDevice.class, command.getDeviceId());
		if (!sanityChecks(message, command, device)) {
			return;
		}
		infof("The host is asking to cancel a WAT Request [device=%s]", device);

		G2sCommandDestinationImpl destination = getDestination(message);
		// The ack is built before the checks but transmitted only when all of them pass.
		WatCancelRequestAck newCommand = new WatCancelRequestAck(getSchemaVersion(),
			new ResponseAdapter(command), destination,
			device, command.getTransactionId(), command.getRequestId());

		WatLogEntry logEntry = getLatestDeviceLog(device.getDeviceId());
		if (logEntry == null) {
			warnf("The host is asking to cancel a transaction that does not exist");
			transmitError(command, device, "G2S_APX999", "No transactions in the WAT log");
			return;
		}

		if (logEntry.getWATState() != WATState.REQUEST_RECEIVED && logEntry.getWATState() != WATState.INITIATE_SENT) {
			warnf("The host is asking to cancel a transaction that is not in a pending state");
			transmitError(command, device, "G2S_WTX009", "The last WAT transaction is not in a state where it can be canceled");
			return;
		}

		if (command.getRequestId() != logEntry.getRequestId()) {
			warnf("The host is asking to cancel a transaction with the wrong request id");
			transmitError(command, device, "G2S_WTX001", "Wrong Request Id for pending transaction");
			return;
		}
		if (command.getTransactionId() != logEntry.getTransactionId()) {
			warnf("The host is asking to cancel a transaction with the wrong transaction id");
			transmitError(command, device, "G2S_WTX002", "Wrong Transaction Id for pending transaction");
			return;
		}

		logEntry.update(command);

		transmitCommand(destination, newCommand);

		generateEvent(device, "G2S_WTE104", logEntry.getTransactionId());

		//
		// Even though the host canceled the request, we still report it
		// to the host with a watCommitTransfer command.
		//
		watReportCommitResult(device, command, logEntry);
	}

	/**
	 * Host ack of our commit. It wakes both the EGM-side transfer waiter and a pending resend,
	 * marks the device's newest log entry COMMIT_ACKED, and re-enables the cash-out button once no
	 * entry of the device is left unacked.
	 */
	public void watCommitTransferAck(final G2sMessage message)
	{
		WatCommitTransferAck watCommitTransferAck = new WatCommitTransferAck(message);
		watCommitTransferAck.validateResponse();
		WATDevice device = getDeviceManager().getDevice(WATDevice.class, watCommitTransferAck.getDeviceId());
		if (!sanityChecks(message, watCommitTransferAck, device)) {
			return;
		}

		infof("The host has ACK-ed our WAT transfer commit [device=%s]", device);

		// The flag is set before the release, so the woken waiter reads true.
		commitTransferAckReceived = true;
		commitTransferAckLock.release(1);

		// The entry is picked as the newest one for the device, not by the acked transaction id.
		WatLogEntry logEntry = getLatestDeviceLog(device.getDeviceId());
		if (logEntry != null) {
			logEntry.update(WATState.COMMIT_ACKED);
		}

		// With no log entry for the device, the event carries -1 as its transaction id.
		generateEvent(device, "G2S_WTE108", logEntry != null ? logEntry.getTransactionId() : -1L);

		//
		// Wake up the pending resend of an outstanding transaction
		//
		try {
			resendOutstandingTransactionSemaphore.release(1);
		} catch (Exception e) {
			;// ignored
		}

		//
		// If all the transactions have been committed for this WAT,
		// enable the cashout button again.
		//
		long uncommitted = getUncommitedTransactions(device);
		if (uncommitted == 0) {
			MessageBusFactoryImpl.getInstance().postAsync(new CashoutButtonMBEvent(
				device.getEgmId(), CashoutDevice.MB_EVENT_CASHOUT_BUTTON_ENABLED, device));
		}
	}

	/**
	 * Sends a key pair request and returns at once; watKeyPair handles the reply, and
	 * FetchKeyPairThread.requestTheData waits for it. The key pair id is the status value plus one
	 * and is written to status before sending; for example, 3 becomes 4, so each call asks for a
	 * new id.
	 */
	public SmartEgm.SmartEgmCallResult watGetKeyPair(final WATDevice device)
	{
		G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
		G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

		G2sKeyPairId keyPairId = G2sKeyPairId.getInstance(device.getStatus().getKeyPairId().getValue() + 1);
		device.getStatus().setKeyPairId(keyPairId);

		infof("Requesting key pair id=%s, hashType=%s [%s]", keyPairId, device.getProfile().getHashType(), device);

		// The anonymous request reads the hash type from the profile whenever the command asks for
		// it, and returns the id computed above.
		WatGetKeyPairRequest keyPairRequest = new WatGetKeyPairRequestSkeleton() {
			public G2sHashAlgorithm getHashType()
			{
				return device.getProfile().getHashType();
			}

			public G2sKeyPairId getKeyPairId()
			{
				return keyPairId;
			}
		};

		WatGetKeyPair command = new WatGetKeyPair(getSchemaVersion(), sourceWrapper, destination, device, keyPairRequest);

		transmitCommand(destination, command);
		// Recorded after transmitting, keyed by device, for the session match in handleError.
		getKeyPairSessionIds.put(device.getDeviceId(), command.getSessionId());

		return new SmartEgm.SmartEgmCallResult();
	}

	/**
	 * Requests the account list for the player in the device's id reader and blocks up to 30
	 * seconds for watWatAccountList or an error. It fails at once when the id reader is missing or
	 * has neither an id number nor a player id.
	 */
	public SmartEgm.SmartEgmCallResult watGetWatAccounts(final WATDevice device, final String authentication)
	{
		G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
		G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

		WatDeviceProfile profile = device.getProfile();
		IdReaderDevice idReader = getDeviceManager().getDevice(IdReaderDevice.class, profile.getIdReaderId());
		if (idReader == null) {
			return new SmartEgm.SmartEgmCallResult(true, "ID Reader Device in WAT profile does not exist");
		}

		if (idReader.getStatus().getIdNumber().isEmpty() && idReader.getStatus().getPlayerId().isEmpty()) {
			return new SmartEgm.SmartEgmCallResult(true, "ID Reader Device has no valid id number or player id.  Please insert an ID in the Id Reader Device.");
		}
		infof("Requesting WAT accounts for idNumber=%s or playerId=%s", idReader.getStatus().getIdNumber(), idReader.getStatus().getPlayerId());

		// Defaults used when the profile does not require authentication: an empty code and key
		// pair id ONE.
		String authCode = "";
		G2sKeyPairId keyPairId = G2sKeyPairId.ONE;

		// With authentication required and a hash type other than G2S_NONE, a key value must
		// exist; the PIN is hashed with it and the current key pair id is sent. With G2S_NONE, the
		// raw authentication string is sent with key pair id ONE.
		if (device.getProfile().isAuthenticationRequired()) {
			if (device.getKeyValue() == null) {
				if (device.getProfile().getHashType() != G2sHashAlgorithm.G2S_NONE) {
					return new SmartEgm.SmartEgmCallResult(true, "Key Pair value is not set.  Issue wat.getKeyPair first.");
				}
			}

			authCode = authentication;
			if (device.getProfile().getHashType() != G2sHashAlgorithm.G2S_NONE) {
				GsaHashGenerator generator = GsaHashGeneratorFactory.getInstance(device.getProfile().getHashType().toGsaHashAlgorithm());
				authCode = generator.generatePlayerPinHash(device.getKeyValue(), authentication.getBytes());
				keyPairId = device.getStatus().getKeyPairId();
			}
			infof("Authentication is required");
		}

		// Cleared before sending, so an error flagged for an earlier request does not fail this
		// one.
		watError = false;
		watErroMsg = "";
		getWatAccountsLock.drainPermits();
		WatGetWatAccounts command = new WatGetWatAccounts(getSchemaVersion(),
			sourceWrapper, destination,
			device, idReader.getStatus().getIdNumber(),
			idReader.getStatus().getPlayerId(), keyPairId, idReader.getProfile().getIdReaderType(),
			authCode, device.getProfile().isAuthenticationRequired());

		transmitCommand(destination, command);

		try {
			// Stray permits from earlier releases were drained before sending.
			boolean result = getWatAccountsLock.tryAcquire(30, TimeUnit.SECONDS);
			// Success needs both a permit within 30 seconds and no error flagged by handleError; a
			// timeout, an error and an interrupt all fall through to the failure result carrying
			// the error text.
			if (result && !watError) {
				return new SmartEgm.SmartEgmCallResult();
			}
		} catch (InterruptedException e) {
			SystemUtil.printStackTrace(e);
		}

		return new SmartEgm.SmartEgmCallResult("Failed to receive WAT Accounts list from the host. " + watErroMsg);
	}

	/**
	 * Requests the balance of one account, with the same id reader checks and the same 30 second
	 * wait as watGetWatAccounts; the wait is ended by watWatBalance or by an error.
	 */
	public SmartEgm.SmartEgmCallResult watGetWatBalance(final WATDevice device, final String accountId, final String authentication)
	{
		G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
		G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

		WatDeviceProfile profile = device.getProfile();
		IdReaderDevice idReader = getDeviceManager().getDevice(IdReaderDevice.class, profile.getIdReaderId());
		if (idReader == null) {
			return new SmartEgm.SmartEgmCallResult(true, "ID Reader Device in WAT profile does not exist");
		}

		if (idReader.getStatus().getIdNumber().isEmpty() && idReader.getStatus().getPlayerId().isEmpty()) {
			return new SmartEgm.SmartEgmCallResult(true, "ID Reader Device has no valid id number or player id.  Please insert an ID in the Id Reader Device.");
		}
		infof("Requesting WAT balance for account id=%s", accountId);

		// Authentication here depends on the argument, not the profile. A non-empty string needs a
		// key value whatever the hash type, is hashed unless the hash type is G2S_NONE, and sets
		// the authentication flag; a null or empty argument sends a null code with the flag false.
		String authCode = null;
		if (authentication != null && !authentication.isEmpty()) {

			if (device.getKeyValue() == null) {
				return new SmartEgm.SmartEgmCallResult(true, "The WAT device " + device.toDisplayable()
					+ " does not have a valid Key Pair.  Please request a new Key Pair.");
			}

			authCode = authentication;
			if (device.getProfile().getHashType() != G2sHashAlgorithm.G2S_NONE) {
				GsaHashGenerator generator = GsaHashGeneratorFactory.getInstance(device.getProfile().getHashType().toGsaHashAlgorithm());
				authCode = generator.generatePlayerPinHash(device.getKeyValue(), authentication.getBytes());
			}
			infof("Authentication is required");
		}

		// Reset in the same order as for the account list request, before the command is built and
		// sent.
		watError = false;
		watErroMsg = "";
		getWatAccountsLock.drainPermits();
		// The current key pair id from status is sent whether or not a code is attached.
		WatGetWatBalance command = new WatGetWatBalance(getSchemaVersion(),	sourceWrapper, destination,
			device, idReader.getProfile().getIdReaderType(), idReader.getStatus().getIdNumber(),
			idReader.getStatus().getPlayerId(), accountId, device.getStatus().getKeyPairId(),
			authCode, authCode != null);

		transmitCommand(destination, command);

		try {
			boolean result = getWatAccountsLock.tryAcquire(30, TimeUnit.SECONDS);
			if (result && !watError) {
				return new SmartEgm.SmartEgmCallResult();
			}
		} catch (InterruptedException e) {
			SystemUtil.printStackTrace(e);
		}

		return new SmartEgm.SmartEgmCallResult("Failed to receive WAT Account Balance for Account ID " + accountId + ". " + watErroMsg);
	}

	/**
	 * Answers the host with WAT log entries chosen for this command; a zero device id in the
	 * message means the first WAT device.
	 */
	public void watGetWatLog(final G2sMessage message)
	{
		WatGetWatLog command = new WatGetWatLog(message);
		command.validateRequest();
		WATDevice device;

		if (message.getDevice().isZero()) {
			device = getDeviceManager().getFirstDevice(WATDevice.class);
		} else {
			device = getDeviceManager().getDevice(WATDevice.class, command.getDeviceId());
		}

		if (!sanityChecks(message, command, device)) {
			return;
		}
		infof("The host is asking for our WAT Log [device=%s]", device);

		G2sCommandDestinationImpl destination = getDestination(message);
		// The entries sent are whatever the WAT log returns for this command.
		WatWatLogList newCommand = new WatWatLogList(
			getSchemaVersion(), new ResponseAdapter(command), destination,
			device, getLogManager().getWatLog().getLog(command));

		transmitCommand(destination, newCommand);
	}

	/**
	 * Answers with the WAT log status; as in watGetWatLog, a zero device id selects the first WAT
	 * device.
	 */
	public void watGetWatLogStatus(final G2sMessage message)
	{
		WatGetWatLogStatus command = new WatGetWatLogStatus(message);
		command.validateRequest();
		WATDevice device;

		if (message.getDevice().isZero()) {
			device = getDeviceManager().getFirstDevice(WATDevice.class);
		} else {
			device = getDeviceManager().getDevice(WATDevice.class, command.getDeviceId());
		}

		if (!sanityChecks(message, command, device)) {
			return;
		}
		infof("The host is asking for our WAT Log Status [device=%s]", device);

		G2sCommandDestinationImpl destination = getDestination(message);
		WatWatLogStatus newCommand = new WatWatLogStatus(
			getSchemaVersion(), new ResponseAdapter(command), destination,
			device, getLogManager().getWatLog());

		transmitCommand(destination, newCommand);
	}

	/**
	 * Answers with the device's current profile.
	 */
	public void watGetWatProfile(final G2sMessage message)
	{
		WatGetWatProfile command = new WatGetWatProfile(message);
		command.validateRequest();
		WATDevice device = getDeviceManager().getDevice(WATDevice.class, command.getDeviceId());
		if (!sanityChecks(message, command, device)) {
			return;
		}
		infof("The host is asking for our WAT Profile [device=%s]", device);

		G2sCommandDestinationImpl destination = getDestination(message);
		WatWatProfile newCommand = new WatWatProfile(getSchemaVersion(), new ResponseAdapter(command), destination,
			device, device.getProfile());

		transmitCommand(destination, newCommand);
	}

	/**
	 * Answers with the device's current status.
	 */
	public void watGetWatStatus(final G2sMessage message)
	{
		WatGetWatStatus command = new WatGetWatStatus(message);
		command.validateRequest();
		WATDevice device = getDeviceManager().getDevice(WATDevice.class, command.getDeviceId());
		if (!sanityChecks(message, command, device)) {
			return;
		}
		infof("The host is asking for our WAT Status [device=%s]", device);

		G2sCommandDestinationImpl destination = getDestination(message);
		WatWatStatus newCommand = new WatWatStatus(getSchemaVersion(), new ResponseAdapter(command), destination,
			device, device.getStatus());

		transmitCommand(destination, newCommand);
	}

	/**
	 * Host-started transfer. After the sanity checks it rejects each of these with an error to the
	 * host: a cabinet not ready for the direction, a request id of zero, a WAT device that is not
	 * EGM-enabled or not host-enabled, and any log entry of this device not yet COMMIT_ACKED.
	 * Otherwise it disables the cash-out button, logs the request, answers requestPending with the
	 * new transaction id, and leaves the rest to a TransferStarter thread so this handler returns
	 * without waiting for the host.
	 */
	public void watInitiateRequest(final G2sMessage message)
	{
		WatInitiateRequest command = new WatInitiateRequest(message);
		command.validateRequest();
		WATDevice device = getDeviceManager().getDevice(WATDevice.class, command.getDeviceId());
		// Taken before the sanity checks, but used only for the success reply.
		G2sCommandDestinationImpl destination = getDestination(message);

		if (!sanityChecks(message, command, device)) {
			return;
		}

		CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
		GameApi.ApiResult apiResult = checkCabinetDeviceReady(cabinetDevice, command.getTransfer().getWatDirection());
		if (apiResult != null) {
			warnf("%s", apiResult.getMessage());
			transmitError(command, device, "G2S_APX999", apiResult.getMessage());
			return;
		}

		infof("The host is asking to initiate a WAT Request [device=%s]", device);
		if (command.getTransfer().getRequestId() == 0) {
			warnf("Invalid request id of zero.");
			transmitError(command, device, "G2S_WTX001", "Invalid Request ID");
			return;
		}

		if (!device.isEgmEnabled()) {
			warnf("WAT device is not EGM enabled.");
			transmitError(command, device, "G2S_APX016", "Command Not Processed, Device Disabled");
			return;
		}

		if (!device.isHostEnabled()) {
			warnf("WAT device is not host enabled.");
			transmitError(command, device, "G2S_APX016", "Command Not Processed, Device Disabled");
			return;
		}

		// Example: one older entry of this device in INITIATE_SENT rejects the request with
		// G2S_WTX008; entries of other devices and null entries are skipped.
		for (WatLogEntry entry : getLogManager().getWatLog().getLog()) {
			if (entry == null) {
				continue;
			}
			if (!entry.getDeviceId().equals(device.getDeviceId())) {
				continue;
			}
			if (WATState.COMMIT_ACKED.equals(entry.getWATState())) {
				continue;
			}
			warnf("Unacknowledged transaction in the log for device %s.", device);
			transmitError(command, device, "G2S_WTX008", "Unacknowledged Transaction In Log");
			return;
		}

		MessageBusFactoryImpl.getInstance().postAsync(new CashoutButtonMBEvent(
			device.getEgmId(), CashoutDevice.MB_EVENT_CASHOUT_BUTTON_DISABLED, device));

		// The new entry has no source reference. It is read back as the device's newest entry to
		// get its transaction id, and watHostInitiateTransfer finds it the same way.
		getLogManager().add(device, command.getTransfer(), null);
		WatLogEntry logEntry = getLatestDeviceLog(device.getDeviceId());

		WatRequestPending newCommand = new WatRequestPending(getSchemaVersion(),
			new ResponseAdapter(command), destination,
			device, logEntry.getTransactionId(), command.getTransfer().getRequestId());

		transmitCommand(destination, newCommand);

		generateEvent(device, "G2S_WTE103", logEntry.getTransactionId());

		// The thread is started last, after the requestPending reply has been sent.
		Thread starterThread = getSource().createThread(new TransferStarter(this, command), "wat-transfer-starter");
		starterThread.start();
	}

	/**
	 * Host reply to watGetKeyPair: stores the expiry and the key value used to hash player PINs,
	 * raises G2S_WTE109 and wakes requestTheData.
	 */
	public void watKeyPair(final G2sMessage message)
	{
		WatKeyPair command = new WatKeyPair(message);
		command.validateResponse();
		WATDevice device = getDeviceManager().getDevice(WATDevice.class, command.getDeviceId());
		if (!sanityChecks(message, command, device)) {
			return;
		}
		infof("Host is responding to our getKeyPair command [device=%s]", device);

		device.getStatus().setKeyPairExpiry(command.getKeyPairExpiry());
		device.setKeyValue(command.getKeyValue());

		generateEvent(device, "G2S_WTE109");

		try {
			getWATKeyPairSemaphore.release(1);
		} catch (Exception e) {
			;	// ignored
		}
	}

	/**
	 * Applies the host's cashOutToWAT flag and answers with the status. It raises G2S_WTE102 when
	 * the flag turns on and G2S_WTE101 when it turns off, and no event when the flag is unchanged.
	 */
	public void watSetWatCashOut(final G2sMessage message)
	{
		WatSetWatCashOut command = new WatSetWatCashOut(message);
		command.validateRequest();
		WATDevice device = getDeviceManager().getDevice(WATDevice.class, command.getDeviceId());
		if (!sanityChecks(message, command, device)) {
			return;
		}

		infof("The host is setting our WAT Cash Out [device=%s]", device);
		boolean oldCashOutToWat = device.getStatus().isCashOutToWat();
		device.getStatus().setCashOutToWat(command.isCashOutToWAT());

		G2sCommandDestinationImpl destination = getDestination(message);
		WatWatStatus newCommand = new WatWatStatus(getSchemaVersion(), new ResponseAdapter(command), destination,
			device, device.getStatus());
		transmitCommand(destination, newCommand);

		if (oldCashOutToWat != command.isCashOutToWAT()) {
			generateEvent(device, command.isCashOutToWAT() ? "G2S_WTE102" : "G2S_WTE101");
		}
	}

	/**
	 * Applies a host lock out or unlock. A disabled device refuses a lock out but accepts an
	 * unlock, and any running lock out timer is stopped before the new state is set.
	 */
	public void watSetWatLockOut(final G2sMessage message)
	{
		WatSetWatLockOut command = new WatSetWatLockOut(message);
		command.validateRequest();
		WATDevice device = getDeviceManager().getDevice(WATDevice.class, command.getDeviceId());
		if (!sanityChecks(message, command, device)) {
			return;
		}

		CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
		if (cabinetDevice == null) {
			errorf("There is no cabinet device in this EGM.  WAT lock out cannot proceed.");
			return;
		}

		infof("The host is setting our WAT Lock Out [device=%s]", device);
		infof("   Device enabled? %s", device.isEnabled());
		infof("          Lockout? %s", command.isLockOut());
		if (!device.isEnabled()) {
			if (command.isLockOut()) {
				warnf("Cannot lock WAT device when the device is disabled.");
				transmitError(command, device, "G2S_APX016", "Command Not Processed, Device Disabled");
				return;
			}
		}

		// Example: the device is already locked and a new lock out arrives. The old timer is
		// stopped, the status reply is sent, no event is raised because the state is unchanged,
		// then a new timer starts and the lock text is shown.
		boolean oldHostLocked = device.getStatus().isHostLocked();
		if (oldHostLocked) {
			if (command.isLockOut()) {
				infof("The host has already locked the WAT.  We will cancel the first lockout and replace it with the new one.");
			} else {
				infof("The lock out has been canceled by the host.");
			}
			stopWATLockoutThread();
		}

		device.setHostLocked(command.isLockOut());

		G2sCommandDestinationImpl destination = getDestination(message);
		WatWatStatus newCommand = new WatWatStatus(getSchemaVersion(),
			new ResponseAdapter(command), destination,
			device, device.getStatus());
		transmitCommand(destination, newCommand);

		// An unlock of an unlocked device has the status reply as its only effect.
		if (!oldHostLocked && !command.isLockOut()) {
			return;
		}

		// Events are raised only on a change: G2S_WTE009 on lock and G2S_WTE010 on unlock.
		if (oldHostLocked != command.isLockOut()) {
			generateEvent(device, command.isLockOut() ? "G2S_WTE009" : "G2S_WTE010");
		}

		getSource().getEgmStateManager().updateHostLocked(device, command.getLockText());

		// Starts the timer only for a lock out; the timer unlocks the device after getLockTimeOut
		// milliseconds.
		handleWatLockOut(command, device);

		if (command.isLockOut()) {
			// The lock text is shown together with the lock time out.
			displayEgmMessage(command.getLockText(), command.getLockTimeOut());
		}
	}

	/**
	 * Applies the host's enable or disable to the device and answers with the status. The event is
	 * raised only when host-enabled actually changes, but the state manager and notifyStateChange
	 * run on every call, and a non-empty disable text is shown when disabling.
	 */
	public void watSetWatState(final G2sMessage message)
	{
		WatSetWatState command = new WatSetWatState(message);
		command.validateRequest();
		WATDevice device = getDeviceManager().getDevice(WATDevice.class, command.getDeviceId());
		if (!sanityChecks(message, command, device)) {
			return;
		}

		CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
		if (cabinetDevice == null) {
			errorf("There is no cabinet device in this EGM.  WAT cannot proceed.");
			return;
		}

		infof("The host is setting our WAT State [device=%s]", device);
		boolean oldHostEnabled = device.getStatus().isHostEnabled();
		device.update(command);

		G2sCommandDestinationImpl destination = getDestination(message);
		WatWatStatus newCommand = new WatWatStatus(getSchemaVersion(),
			new ResponseAdapter(command), destination,
			device, device.getStatus());
		transmitCommand(destination, newCommand);

		if (oldHostEnabled != device.getStatus().isHostEnabled()) {
			generateEvent(device, command.isEnable() ? "G2S_WTE004" : "G2S_WTE003");
		}

		getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());

		notifyStateChange(device);
		if (!command.isEnable() && !command.getDisableText().isEmpty()) {
			displayEgmMessage(command.getDisableText());
		}
	}

	//
	// Custom GSA Methods
	//
	public SmartEgm.WATToEGMResult watToEgm(final WATDevice device, final IdReaderDevice idReaderDevice, final String accountId,
		final G2sMeterValue cashableRequest, final G2sMeterValue promoRequest,
		final G2sMeterValue nonCashableRequest, final G2sSourceReference sourceRef)
	{
		// Runs an EGM-side transfer into the EGM and wraps its result; unlike watToHost there are
		// no meter checks here, and the credit limit is checked at commit time against the maximum
		// credit meter.
		WatPerformTransferResult result = watPerformTransfer(device, idReaderDevice, accountId,
			cashableRequest, promoRequest, nonCashableRequest, WATDirection.TO_EGM, sourceRef);
		return new SmartEgm.WATToEGMResult(result);
	}

	/**
	 * EGM-side transfer to the host. Each requested part must not exceed its own cabinet meter,
	 * checked in the order cashable, promo, non-cash; the first failure returns an error result
	 * without contacting the host.
	 */
	public SmartEgm.WATToHostResult watToHost(final WATDevice device, final IdReaderDevice idReaderDevice, final String accountId,
		final G2sMeterValue cashableRequest, final G2sMeterValue promoRequest,
		final G2sMeterValue nonCashableRequest, final G2sSourceReference sourceRef)
	{
		//
		// Make sure the user has enough money in their cabinet meter
		//
		CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
		if (cabinetDevice == null) {
			return new SmartEgm.WATToHostResult(true,
				"There is no Cabinet device defined for this EGM.  WAT will not work.",
				WATDirection.FROM_EGM, accountId,
				cashableRequest, promoRequest, nonCashableRequest);
		}

		SimpleMeter meter = cabinetDevice.getDeviceMeter("G2S_playerCashableAmt");
		// Example: a cashable meter of 500 with a cashable request of 600 fails here; 500 against
		// 500 passes, because only a strictly lower meter fails.
		if (meter.getMeterValue().lessThan(cashableRequest)) {
			return new SmartEgm.WATToHostResult(true,
				"You cannot transfer more Cashable credits than what are on your Cashable Credit meter.",
				WATDirection.FROM_EGM, accountId,
				cashableRequest, promoRequest, nonCashableRequest);
		}

		meter = cabinetDevice.getDeviceMeter("G2S_playerPromoAmt");
		if (meter.getMeterValue().lessThan(promoRequest)) {
			return new SmartEgm.WATToHostResult(true,
				"You cannot transfer more Promo credits than what are on your Promo Credit meter.",
				WATDirection.FROM_EGM, accountId,
				cashableRequest, promoRequest, nonCashableRequest);
		}

		meter = cabinetDevice.getDeviceMeter("G2S_playerNonCashAmt");
		if (meter.getMeterValue().lessThan(nonCashableRequest)) {
			return new SmartEgm.WATToHostResult(true,
				"You cannot transfer more Non-Cashable credits than what are on your Non-Cashable Credit meter.",
				WATDirection.FROM_EGM, accountId,
				cashableRequest, promoRequest, nonCashableRequest);
		}

		WatPerformTransferResult result = watPerformTransfer(device, idReaderDevice, accountId,
			cashableRequest, promoRequest, nonCashableRequest, WATDirection.FROM_EGM, sourceRef);
		return new SmartEgm.WATToHostResult(result);
	}

	/**
	 * Stores the host's account list on the device, then releases the account request waiter.
	 */
	public void watWatAccountList(final G2sMessage message)
	{
		WatWatAccountList command = new WatWatAccountList(message);
		command.validateResponse();
		WATDevice device = getDeviceManager().getDevice(WATDevice.class, command.getDeviceId());
		if (!sanityChecks(message, command, device)) {
			return;
		}
		infof("Host is responding to our getWatAccounts command [device=%s]", device);

		device.setWatAccounts(command.getWATAccounts());
		getWatAccountsLock.release();
	}

	public void watWatBalance(final G2sMessage message)
	{
		// The waiter is released first, before this message is parsed and before the sanity checks
		// below.
		getWatAccountsLock.release();

		WatWatBalance command = new WatWatBalance(message);
		command.validateResponse();
		WATDevice device = getDeviceManager().getDevice(WATDevice.class, command.getDeviceId());
		if (!sanityChecks(message, command, device)) {
			return;
		}
		infof("Host is responding to our getWatBalance command [device=%s]", device);

		device.setWatBalance(command.getWatBalance());
	}

	/**
	 * Returns null when WAT transfers may go ahead, otherwise a result carrying the reason. The
	 * EGM state must be ENABLED or DEMO_MODE; money in must be enabled for TO_EGM, and money out
	 * for FROM_EGM.
	 */
	protected GameApi.ApiResult checkCabinetDeviceReady(final CabinetDevice cabinetDevice, final WATDirection direction)
	{
		EgmState egmState = cabinetDevice.getEgmState();
		if (egmState == EgmState.ENABLED || egmState == EgmState.DEMO_MODE) {
	 		;				// it's all good
		} else {
			return new GameApi.ApiResult("The EGM is not ready to process WAT transfers. [" + egmState.getLabel() + "]");
		}

		if (WATDirection.TO_EGM.equals(direction)) {
			if (!getSource().isMoneyInEnabled()) {
				return new GameApi.ApiResult("Money In has been disabled.  Therefore you cannot transfer money to the EGM.");
			}
		}

		if (WATDirection.FROM_EGM.equals(direction)) {
			if (!getSource().isMoneyOutEnabled()) {
				return new GameApi.ApiResult("Money Out has been disabled.  Therefore you cannot transfer money from the EGM.");
			}
		}

		return null;
	}

	/**
	 * Returns the device's newest WAT log entry, or null if it has none. The log is copied before
	 * sorting, so the shared log's order is left unchanged, and the descending comparator puts the
	 * newest entry first.
	 */
	protected WatLogEntry getLatestDeviceLog(final DeviceId deviceId)
	{
		Collection<WatLogEntry> watLogEntries = getLogManager().getWatLog().getLog();
		List<WatLogEntry> tempLog = new ArrayList<>(watLogEntries);
		Collections.sort(tempLog, G2sLogEntry.Utils.getDescendingComparator());
		for (WatLogEntry logEntry : tempLog) {
			if (logEntry.getDeviceId().equals(deviceId)) {
				return logEntry;
			}
		}
		return null;
	}

	/**
	 * Accessor used by CreateVoucherThread to reach the voucher handler.
	 */
	protected VoucherCommandHandler getVoucherCommandHandler()
	{
		return voucherCommandHandler;
	}

	/**
	 * Commits a host-authorized transfer: it derives the EGM exception, applies the amounts to the
	 * cabinet and WAT meters on success, and reports the commit. For a successful TO_EGM voucher
	 * payment it instead hands the report to a CreateVoucherThread and returns at once.
	 */
	protected APICallResult watCommitTransfer(
		final WATDevice device,
		final WatAuthorizeTransferInfo transfer)
	{

		G2SWatEgmException watEgmException = G2SWatEgmException.TRANSFER_SUCCESSFUL;

		G2sMeterValue authCashableAmt = transfer.getAuthorizedCashableAmount();
		G2sMeterValue authNonCashAmt = transfer.getAuthorizedNonCashableAmount();
		G2sMeterValue authPromoAmt = transfer.getAuthorizedPromoAmount();

		infof("Perform WAT Commit Transfer [device=%s]", device);

		// For voucher payments, voucherCheck counts the non-zero authorized parts, and the voucher
		// amount and type end up as the last non-zero part in the order cashable, non-cash, promo.
		int voucherCheck = 0;
		G2sMeterValue voucherAmount = authCashableAmt;
		CreditType voucherCreditType = CreditType.CASHABLE;

		if (WATPaymentMethod.PAY_VOUCHER.equals(transfer.getPayMethod())) {
			if (!authCashableAmt.isZero()) {
				++voucherCheck;
			}
			if (!authNonCashAmt.isZero()) {
				voucherAmount = authNonCashAmt;
				++voucherCheck;
				voucherCreditType = CreditType.NON_CASHABLE;
			}
			if (!authPromoAmt.isZero()) {
				voucherAmount = authPromoAmt;
				++voucherCheck;
				voucherCreditType = CreditType.PROMO;
			}
		}

		//
		// Determine the EGM exception:
		//
		//      Multiple amounts authorized for a voucher
		//      Host exception reported
		//      Nothing authorized
		//      Amount too large for the credit meter
		//
		if (voucherCheck > 1) {
			// Later checks below overwrite this value, so the last condition that holds wins.
			// Example: a voucher with cashable 10 and promo 5 sets MULTIPLE_AMOUNTS here, but a
			// TO_EGM total above the meter limit would replace it with TOTAL_AMOUNT_EXCEEDS4.
			watEgmException = G2SWatEgmException.MULTIPLE_AMOUNTS;
		}
		if (!transfer.getHostException().isZero()) {
			watEgmException = G2SWatEgmException.TRANSFER_ERROR;
		}
		if (transfer.getAuthorizedCashableAmount().isZero()
			&& transfer.getAuthorizedNonCashableAmount().isZero()
			&& transfer.getAuthorizedPromoAmount().isZero()) {
			watEgmException = G2SWatEgmException.TRANSFER_CANCELLED;
		}

		CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
		G2sMeterValue totalTransfer = authCashableAmt.addTo(authNonCashAmt).addTo(authPromoAmt);
		if (WATDirection.TO_EGM.equals(transfer.getWatDirection())) {
			// Applies only to TO_EGM. Example: a credit meter of 900 plus a total of 200 gives
			// 1100, above a maximum of 1000, so TOTAL_AMOUNT_EXCEEDS4 replaces any earlier
			// exception.
			if (cabinetDevice.getCreditMeter().addTo(totalTransfer).greaterThan(cabinetDevice.getProfile().getMaxCreditMeter())) {
				watEgmException = G2SWatEgmException.TOTAL_AMOUNT_EXCEEDS4;
			}
		}

		if (watEgmException == G2SWatEgmException.TRANSFER_SUCCESSFUL) {
			if (WATDirection.TO_EGM.equals(transfer.getWatDirection())) {
				cabinetDevice.updateMeter("G2S_playerCashableAmt", authCashableAmt);
				cabinetDevice.updateMeter("G2S_playerNonCashAmt", authNonCashAmt);
				cabinetDevice.updateMeter("G2S_playerPromoAmt", authPromoAmt);

				device.updateMeter("G2S_cashableInAmt", authCashableAmt);
				device.updateMeter("G2S_promoInAmt", authPromoAmt);
				device.updateMeter("G2S_nonCashInAmt", authNonCashAmt);
				device.updateMeter("G2S_transferInCnt", 1L);

				// For a voucher payment, the cabinet and WAT in-meters are already updated when
				// the voucher thread starts, and the moneyTransferred and meter-done calls below
				// are skipped.
				if (WATPaymentMethod.PAY_VOUCHER.equals(transfer.getPayMethod())) {
					Thread voucherThread = getSource().createThread(new CreateVoucherThread(this,
						device, voucherCreditType, voucherAmount, transfer,
						authCashableAmt, authPromoAmt, authNonCashAmt), "wat-create-voucher");
					voucherThread.start();

					return new APICallResult();
				}
			} else {
				//
				// Update the wat meters
				//
				device.updateMeter("G2S_cashableOutAmt", authCashableAmt);
				device.updateMeter("G2S_promoOutAmt", authPromoAmt);
				device.updateMeter("G2S_nonCashOutAmt", authNonCashAmt);
				device.updateMeter("G2S_transferOutCnt", 1L);

				//
				// Update the cabinet device credit meters
				//
				cabinetDevice.updateMeter("G2S_playerCashableAmt", authCashableAmt.negate());
				cabinetDevice.updateMeter("G2S_playerNonCashAmt", authNonCashAmt.negate());
				cabinetDevice.updateMeter("G2S_playerPromoAmt", authPromoAmt.negate());
			}

			//
			// Let the cabinet device know that money was transferred
			//
			cabinetDevice.moneyTransferred();
			cabinetDevice.reportMeterTransactionDone();
		}


		//
		// Handle error condition
		//
		if (watEgmException != G2SWatEgmException.TRANSFER_SUCCESSFUL) {
			// On any exception no meter was changed, and the commit reports zero amounts.
			authCashableAmt = G2sMeterValue.ZERO;
			authNonCashAmt = G2sMeterValue.ZERO;
			authPromoAmt = G2sMeterValue.ZERO;
		}

		return watReportCommitResult(device, transfer,
			authCashableAmt, authPromoAmt, authNonCashAmt, watEgmException);
	}

	/**
	 * Returns null when the device has no entry short of COMMIT_ACKED, otherwise an error result;
	 * this keeps EGM-side transfers to one at a time per device.
	 */
	APICallResult checkUncomittedTransactions(final WATDevice device)
	{
		long uncommitted = getUncommitedTransactions(device);
		if (uncommitted != 0) {
			return new APICallResult(true, "Only one WAT transaction can occur at a time.");
		}
		return null;
	}

	/**
	 * Accessor used by FetchKeyPairThread.requestTheData.
	 */
	Semaphore getGetWATKeyPairSemaphore()
	{
		return getWATKeyPairSemaphore;
	}

	/**
	 * Accessor used by FetchKeyPairThread.resendOutstandingTransactions.
	 */
	Semaphore getResendOutstandingTransactionSemaphore()
	{
		return resendOutstandingTransactionSemaphore;
	}

	/**
	 * Runs on the TransferStarter thread for a host-started request that watInitiateRequest has
	 * already logged. It checks the amounts against the cabinet meters, possibly reducing them,
	 * sends watInitiateTransfer with the resulting amounts, and waits the cash-out delay for the
	 * host's authorization. Limit failures, a timeout and host errors each report a zero-amount
	 * commit with their own EGM exception; on authorization, watAuthorizeTransfer does the commit.
	 */
	APICallResult watHostInitiateTransfer(final WatInitiateRequest request)
	{
		WATDevice device = getDeviceManager().getDevice(WATDevice.class, request.getDeviceId());
		G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
		G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

		// The device's newest entry is the one watInitiateRequest has just added.
		WatLogEntry logEntry = getLatestDeviceLog(device.getDeviceId());

		CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);

		infof("Perform initiate transfer on the request of the host [device=%s]", device);
		if (logEntry == null) {
			return new APICallResult(true, "Non-existent WAT log entry for transfer request");
		}

		G2SWatEgmException watEgmException = G2SWatEgmException.TRANSFER_SUCCESSFUL;
		// meters starts from the host's requested amounts and is the object the limit checks
		// reduce.
		CreditTypeMeters meters = new CreditTypeMeters(
			request.getTransfer().getRequestCashableAmount(),
			request.getTransfer().getRequestPromoAmount(),
			request.getTransfer().getRequestNonCashableAmount());
		if (WATDirection.FROM_EGM.equals(request.getTransfer().getWatDirection())) {
			watEgmException = checkRequestLimitsFromEGM(request, cabinetDevice, meters);
		} else {
			watEgmException = checkRequestLimitsToEGM(request, cabinetDevice, meters);
		}

		if (watEgmException != G2SWatEgmException.TRANSFER_SUCCESSFUL) {
			// Resetting meters does not change the commit sent, which uses zero amounts in any
			// case.
			meters.reset();
			return watReportCommitResult(device, request.getTransfer(), watEgmException, logEntry.getTransactionId());
		}

		// The request sent carries the possibly reduced amounts and the existing transaction id,
		// and the log entry is updated with it first.
		WatTransferRequest transferRequest = new WatTransferRequestImpl(request, meters, logEntry.getTransactionId());
		logEntry.update(transferRequest);

		WatInitiateTransfer command = new WatInitiateTransfer(getSchemaVersion(),
			sourceWrapper, destination, device, transferRequest);

		// The pending session id and response are set, and stale permits drained, before sending,
		// so that only a reply or error to this initiate wakes the wait.
		initiateTransferSessionId = command.getSource().getSessionId();
		watAuthorizeTransferResponse = null;
		initiateTransferLock.drainPermits();
		transmitCommand(destination, command);

		generateEvent(device, "G2S_WTE105", logEntry.getTransactionId());

		boolean result = false;
		try {
			result = initiateTransferLock.tryAcquire(device.getProfile().getCashOutDelay(), TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			errorf("We were interrupted while waiting for the WAT Initiate Transfer to be ACK-ed");
		}

		if (!result) {
			//
			// Something bad has happened... We failed to receive the Host's Authorize Transfer command
			//
			meters.reset();
			return watReportCommitResult(device, request.getTransfer(), G2SWatEgmException.TRANSFER_TIMEDOUT, logEntry.getTransactionId());
		}

		// A G2SError here was stored by handleError for this session; an authorization needs
		// nothing more from this thread.
		if (watAuthorizeTransferResponse instanceof G2SError) {
			meters.reset();
			return watReportCommitResult(device, request.getTransfer(), G2SWatEgmException.TRANSFER_ERROR, logEntry.getTransactionId());
		}

		return new APICallResult();
	}

	/**
	 * Common commit report. It builds the commit from the given amounts and exception plus the
	 * source references of the device's newest entry, records the commit and the host exception in
	 * that entry, sends watCommitTransfer, and raises G2S_WTE107 with the cabinet device attached.
	 * The entry is taken as the device's newest, not looked up by the transfer's id.
	 */
	APICallResult watReportCommitResult(
		final WATDevice device,
		final WatAuthorizeTransferInfo transfer,
		final G2sMeterValue authCashableAmt,
		final G2sMeterValue authPromoAmt,
		final G2sMeterValue authNonCashAmt,
		final G2SWatEgmException watEgmException)
	{
		G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
		CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);

		WatLogEntry logEntry = getLatestDeviceLog(device.getDeviceId());
		WatCommitRequest watCommitRequest =
			new WatCommitRequestImpl(transfer, authCashableAmt, authPromoAmt, authNonCashAmt, watEgmException, logEntry.getWATSourceReferences());
		WatCommitTransfer command = new WatCommitTransfer(getSchemaVersion(), destination.getHost(), destination,
			device, watCommitRequest);

		logEntry.update(watCommitRequest, transfer.getHostException());

		transmitCommand(destination, command);

		generateEvent(device, "G2S_WTE107",
			new AbstractDevice[] {cabinetDevice},
			logEntry.getTransactionId());

		return new APICallResult();
	}

	//
	// The host has canceled the request
	//
	private APICallResult watReportCommitResult(
		final WATDevice device,
		final WatCancelRequest request,
		final WatLogEntry logEntry)
	{
		// Commit for a host cancel: it is built from the cancel request and the log entry, and the
		// entry records TRANSFER_DENIED as the host exception.
		G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
		CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);

		WatCommitRequest watCommitRequest =
			new WatCommitRequestImpl(
				request,
				logEntry
			);
		WatCommitTransfer command = new WatCommitTransfer(getSchemaVersion(), destination.getHost(), destination,
			device, watCommitRequest);

		logEntry.update(watCommitRequest, G2SWatHostException.TRANSFER_DENIED);

		transmitCommand(destination, command);

		generateEvent(device, "G2S_WTE107",
			new AbstractDevice[] {cabinetDevice},
			logEntry.getTransactionId());

		return new APICallResult();
	}

	//
	// The request has been rejected by the EGM for some reason
	//
	private APICallResult watReportCommitResult(
		final WATDevice device,
		final WatInitiateTransferInfo request,
		final G2SWatEgmException watEgmException,
		final long transactionId)
	{
		// Zero-amount commit for a host-started initiate that the EGM rejected or that failed,
		// with the entry looked up by transaction id. An entry already COMMIT_ACKED is left alone
		// and nothing is sent; otherwise the entry records TRANSFER_AUTHORIZED as the host
		// exception.
		G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
		CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
		WatLogEntry logEntry = getLogManager().getWatLog().getByTransactionId(transactionId);
		if (logEntry.getWATState() == WATState.COMMIT_ACKED) {
			getLogger().warnf("Attempting to commit a WAT transfer that has already been committed.");
			return new APICallResult();
		}

		//
		// The EGM may already have set the egmException in the log entry;
		// if so, that value is kept.
		//
		G2SWatEgmException newValue = logEntry.getEGMException().isZero() ? watEgmException : logEntry.getEGMException();
		WatCommitRequest watCommitRequest =
			new WatCommitRequestImpl(
				request,
				G2sMeterValue.ZERO, G2sMeterValue.ZERO, G2sMeterValue.ZERO,
				newValue,
				transactionId,
				logEntry.getWATSourceReferences()
			);

		logEntry.update(watCommitRequest, G2SWatHostException.TRANSFER_AUTHORIZED);

		WatCommitTransfer command = new WatCommitTransfer(getSchemaVersion(), destination.getHost(), destination, device,
			watCommitRequest);

		transmitCommand(destination, command);

		generateEvent(device, "G2S_WTE107",
			new AbstractDevice[] {cabinetDevice},
			logEntry.getTransactionId());

		return new APICallResult();
	}

	//
	// The request has been rejected by the EGM for some reason
	//
	private APICallResult watReportCommitResult(
		final WATDevice device,
		final WatTransferRequest request,
		final G2SWatEgmException watEgmException,
		final long transactionId)
	{
		// Same as the overload above, but for an EGM-side WatTransferRequest; Java picks between
		// the two by the static type of the second argument.
		G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
		CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
		WatLogEntry logEntry = getLogManager().getWatLog().getByTransactionId(transactionId);
		if (logEntry.getWATState() == WATState.COMMIT_ACKED) {
			getLogger().warnf("Attempting to commit a WAT transfer that has already been committed.");
			return new APICallResult();
		}

		//
		// The EGM may already have set the egmException in the log entry;
		// if so, that value is kept.
		//
		G2SWatEgmException newValue = logEntry.getEGMException().isZero() ? watEgmException : logEntry.getEGMException();
		WatCommitRequest watCommitRequest =
			new WatCommitRequestImpl(
				request,
				G2sMeterValue.ZERO, G2sMeterValue.ZERO, G2sMeterValue.ZERO,
				newValue,
				transactionId,
				logEntry.getWATSourceReferences()
			);

		logEntry.update(watCommitRequest, G2SWatHostException.TRANSFER_AUTHORIZED);

		WatCommitTransfer command = new WatCommitTransfer(getSchemaVersion(), destination.getHost(), destination, device,
			watCommitRequest);

		transmitCommand(destination, command);

		generateEvent(device, "G2S_WTE107",
			new AbstractDevice[] {cabinetDevice},
			logEntry.getTransactionId());

		return new APICallResult();
	}

	/**
	 * FROM_EGM limits: each part is compared with its own cabinet meter. When a part is over its
	 * meter, the result is TOTAL_AMOUNT_EXCEEDS4 if reduceAmounts is false; if it is true, the
	 * part is cut down to the meter. Example: cashable 300 against a meter of 200 becomes 200.
	 */
	private G2SWatEgmException checkRequestLimitsFromEGM(
		final WatInitiateRequest request,
		final CabinetDevice cabinetDevice,
		final CreditTypeMeters meters)
	{
		cabinetDevice.getProfile().getMaxCreditMeter();
		G2sMeterValue playerCreditMeter = cabinetDevice.getCashableCreditMeter()
			.addTo(cabinetDevice.getNonCashCreditMeter())
			.addTo(cabinetDevice.getPromoCreditMeter());

		if (meters.getCashableAmount().greaterThan(cabinetDevice.getCashableCreditMeter())) {
			if (!request.getTransfer().isReduceAmounts()) {
				warnf("Host is requesting to transfer more cashable credit than the player currently has and reduceAmt is false");
				return G2SWatEgmException.TOTAL_AMOUNT_EXCEEDS4;
			}
			meters.setCashableAmount(cabinetDevice.getCashableCreditMeter());
			warnf("[FROM-EGM] Reducing the original host cashable amount to %s", meters.getCashableAmount());
		}

		if (meters.getPromoAmount().greaterThan(cabinetDevice.getPromoCreditMeter())) {
			if (!request.getTransfer().isReduceAmounts()) {
				warnf("Host is requesting to transfer more promo credit than the player currently has and reduceAmt is false");
				return G2SWatEgmException.TOTAL_AMOUNT_EXCEEDS4;
			}
			meters.setPromoAmount(cabinetDevice.getPromoCreditMeter());
			warnf("[FROM-EGM] Reducing the original host promo amount to %s", meters.getPromoAmount());
		}

		if (meters.getNonCashableAmount().greaterThan(cabinetDevice.getNonCashCreditMeter())) {
			if (!request.getTransfer().isReduceAmounts()) {
				warnf("[FROM-EGM] Host is requesting to transfer more non-cash credit than the player currently has and reduceAmt is false");
				return G2SWatEgmException.TOTAL_AMOUNT_EXCEEDS4;
			}
			meters.setNonCashableAmount(cabinetDevice.getNonCashCreditMeter());
			warnf("[FROM-EGM] Reducing the original host non-cash amount to %s", meters.getNonCashableAmount());
		}

		// With reduceAmounts true and every part reduced to zero, for example when all three
		// meters are 0, the transfer gets UNDEFINED_EXCEPTION.
		if (request.getTransfer().isReduceAmounts()
			&& meters.getCashableAmount().addTo(meters.getNonCashableAmount()).addTo(meters.getPromoAmount()).isZero()) {
			warnf("[FROM-EGM] The EGM has reduced the amounts to zero. Setting the WAT EGM Exception to 99 Transfer Aborted - reason unknown.");
			return G2SWatEgmException.UNDEFINED_EXCEPTION;
		}

		// On success, the maximum amount is the player's total credit across the three meters.
		meters.setMaxAmount(playerCreditMeter);

		return G2SWatEgmException.TRANSFER_SUCCESSFUL;
	}

	/**
	 * TO_EGM limits against the maximum credit meter; voucher payments skip these checks entirely.
	 */
	private G2SWatEgmException checkRequestLimitsToEGM(
		final WatInitiateRequest request,
		final CabinetDevice cabinetDevice,
		final CreditTypeMeters meters)
	{
		if (WATPaymentMethod.PAY_VOUCHER.equals(request.getTransfer().getPayMethod())) {
			return G2SWatEgmException.TRANSFER_SUCCESSFUL;
		}

		G2sMeterValue maxCreditMeter = cabinetDevice.getProfile().getMaxCreditMeter();
		G2sMeterValue totalRequested = totalRequestedTransfer(request);
		G2sMeterValue playerCreditMeter = cabinetDevice.getCashableCreditMeter()
			.addTo(cabinetDevice.getNonCashCreditMeter())
			.addTo(cabinetDevice.getPromoCreditMeter());

		// A total strictly below the maximum passes unchanged. Example: a maximum of 1000, player
		// credit of 800 and 200 requested gives 1000, which is not below, so the per-part checks
		// run; available is then 200, and a 200 part passes them.
		if (playerCreditMeter.addTo(totalRequested).lessThan(maxCreditMeter)) {
			return G2SWatEgmException.TRANSFER_SUCCESSFUL;
		}

		// Each part is compared on its own with the whole available credit. Example: available 200
		// and cashable 300 becomes 200 with reduceAmounts true; with it false, the result is
		// TOTAL_AMOUNT_EXCEEDS4.
		G2sMeterValue availableCredit = maxCreditMeter.addTo(playerCreditMeter.negate());
		if (meters.getCashableAmount().greaterThan(availableCredit)) {
			if (!request.getTransfer().isReduceAmounts()) {
				warnf("Host is requesting to transfer more cashable credit than can fit on the credit meter and reduceAmt = false");
				return G2SWatEgmException.TOTAL_AMOUNT_EXCEEDS4;
			}
			meters.setCashableAmount(availableCredit);
			warnf("[TO-EGM] Reducing the original host cashable amount to %s", meters.getCashableAmount());
		}

		if (meters.getPromoAmount().greaterThan(availableCredit)) {
			if (!request.getTransfer().isReduceAmounts()) {
				warnf("[TO-EGM] Host is requesting to transfer more promo credit than can fit on the credit meter and reduceAmt = false");
				return G2SWatEgmException.TOTAL_AMOUNT_EXCEEDS4;
			}
			meters.setPromoAmount(availableCredit);
			warnf("[TO-EGM] Reducing the original host promo amount to %s", meters.getPromoAmount());
		}

		if (meters.getNonCashableAmount().greaterThan(availableCredit)) {
			if (!request.getTransfer().isReduceAmounts()) {
				warnf("[TO-EGM] Host is requesting to transfer more non cash credit than can fit on the credit meter and reduceAmt = false");
				return G2SWatEgmException.TOTAL_AMOUNT_EXCEEDS4;
			}
			meters.setNonCashableAmount(availableCredit);
			warnf("[TO-EGM] Reducing the original host non-cash amount to %s", meters.getNonCashableAmount());
		}

		// On success, the maximum amount is the available credit.
		meters.setMaxAmount(availableCredit);

		return G2SWatEgmException.TRANSFER_SUCCESSFUL;
	}

	/**
	 * Turns off EGM enable on the device, raises G2S_WTE001 and tells the EGM state manager.
	 */
	private void disableDevice(final DeviceId deviceId)
	{
		WATDevice device = getDeviceManager().getDevice(WATDevice.class, deviceId);
		device.setEgmEnabled(false);
		generateEvent(device, "G2S_WTE001");
		getSource().getEgmStateManager().updateEgmEnabled(device, "WAT disabled by EGM");
	}

	/**
	 * Keeps only devices with a non-zero owner id, because FetchKeyPairThread looks up the comms
	 * device by that owner id.
	 */
	private Collection<WATDevice> filter(final Collection<WATDevice> watDevices)
	{
		List<WATDevice> result = new ArrayList<>();
		for (WATDevice watDevice : watDevices) {
			if (!watDevice.getOwnerId().isZero()) {
				result.add(watDevice);
			}
		}
		return result;
	}

	/**
	 * Counts the device's entries in any state other than COMMIT_ACKED; zero means nothing is
	 * pending.
	 */
	private long getUncommitedTransactions(final WATDevice device)
	{
		return
			getLogManager().getWatLog().getLog().stream()
			.filter(e -> e.getDeviceId().equals(device.getDeviceId()))
			.filter(e -> !WATState.COMMIT_ACKED.equals(e.getWATState()))
			.count();
	}

	//==================================================================
	//            Custom Methods
	//==================================================================

	//
	// starts the thread that ends the host lock out after its time out
	//
	private void handleWatLockOut(final WatSetWatLockOut command, final WATDevice device)
	{
		// An unlock starts no timer.
		if (!command.isLockOut()) {
			return;
		}

		// The runnable is kept so that stopWATLockoutThread can stop it.
		watLockoutThread = new WatLockoutThread(this, device, command);
		Thread lockoutThread = getSource().createThread(watLockoutThread, "wat-lockout");
		lockoutThread.start();
	}

	//
	// starts a thread that resends the pending transactions and fetches new key pairs
	//
	private void requestNewSecurityKeysAndResendOutstandingTransactions(
		final Collection<WATDevice> watDevices)
	{
		// A call made while a fetch thread is running is dropped, not queued.
		if (fetchKeyPairThread == null || !fetchKeyPairThread.isRunning()) {

			Collection<WATDevice> watDevs = filter(watDevices);
			if (watDevs.isEmpty()) {
				return;				// no devices have an owner/parent
			}

			fetchKeyPairThread = new FetchKeyPairThread(watDevs);
			Thread thread = getSource().createThread(fetchKeyPairThread, "WAT Get Key Pair Thread");
			thread.start();
		}
	}

	private void stopWATLockoutThread()
	{
		// WatLockoutThread.stop interrupts and joins the sleeping thread; when interrupted, the
		// timer only logs and leaves the lock state to the caller.
		if (watLockoutThread != null) {
			watLockoutThread.stop();
			watLockoutThread = null;
		}
	}

	/**
	 * Sum of the three requested parts.
	 */
	private G2sMeterValue totalRequestedTransfer(final WatInitiateRequest request)
	{
		return request.getTransfer().getRequestCashableAmount()
			.addTo(request.getTransfer().getRequestNonCashableAmount())
			.addTo(request.getTransfer().getRequestPromoAmount());
	}

	/**
	 * EGM-side transfer flow. It checks cabinet readiness and that no transaction is pending,
	 * builds a credit-paid request with request id 0 and no amount reduction, disables the
	 * cash-out button, logs the request, sends watInitiateTransfer built from the log entry, and
	 * waits the cash-out delay for the host. A timeout, a host error or a rejection ends with an
	 * error result; otherwise it waits up to 30 seconds for the commit ack and then posts a
	 * transfer-in or transfer-out bus event.
	 */
	private WatPerformTransferResult watPerformTransfer(
		final WATDevice device,
		final IdReaderDevice idReaderDevice,
		final String accountId,
		final G2sMeterValue cashableRequest,
		final G2sMeterValue promoRequest,
		final G2sMeterValue nonCashableRequest,
		final WATDirection watDirection,
		final G2sSourceReference sourceRef)
	{
		if (watDirection == WATDirection.TO_EGM) {
			infof("Perform WAT Transfer to the EGM");
		} else {
			infof("Perform WAT Transfer to the Host");
		}

		//
		// Let's make sure there is no error with the transfer or EGM
		// that is preventing us from doing this
		//
		CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
		APICallResult apiCallResult = checkCabinetDeviceReady(cabinetDevice, watDirection);
		if (apiCallResult != null) {
			return new WatPerformTransferResult(apiCallResult, accountId,
				watDirection, cashableRequest, promoRequest, nonCashableRequest);
		}

		apiCallResult = checkUncomittedTransactions(device);
		if (apiCallResult != null) {
			return new WatPerformTransferResult(apiCallResult, accountId,
				watDirection, cashableRequest, promoRequest, nonCashableRequest);
		}

		//
		// will take the profile in the Device and create an initiate transfer
		// request and fill it with the user-entered amounts
		//
		WatTransferRequest transferRequest = new WatTransferRequest()
		{
			@Override
			public String getAccountId()
			{
				return accountId;
			}

			@Override
			public Calendar getExpireDateTime()
			{
				// No expiry is set; the request uses the zero calendar from DateUtil.
				return DateUtil.ZERO_CALENDAR;
			}

			@Override
			public String getIdNumber()
			{
				return idReaderDevice.getStatus().getIdNumber();
			}

			@Override
			public IdReaderType getIdReaderType()
			{
				return idReaderDevice.getProfile().getIdReaderType();
			}

			// The maximum request amount is the sum of the three requested parts.
			public G2sMeterValue getMaximumRequestAmount()
			{
				return cashableRequest.addTo(nonCashableRequest).addTo(promoRequest);
			}

			@Override
			public WATPaymentMethod getPayMethod()
			{
				return WATPaymentMethod.PAY_CREDIT;
			}

			@Override
			public String getPlayerId()
			{
				return idReaderDevice.getStatus().getPlayerId();
			}

			@Override
			public G2sMeterValue getRequestCashableAmount()
			{
				return cashableRequest;
			}

			@Override
			public long getRequestId()
			{
				// Request and transaction ids are 0 here; the command is then built from the log
				// entry created for this request.
				return 0;
			}

			@Override
			public G2sMeterValue getRequestNonCashableAmount()
			{
				return nonCashableRequest;
			}

			@Override
			public G2sMeterValue getRequestPromoAmount()
			{
				return promoRequest;
			}

			@Override
			public long getTransactionId()
			{
				return 0;
			}

			@Override
			public WATDirection getWatDirection()
			{
				return watDirection;
			}

			@Override
			public boolean isExpireCredits()
			{
				return false;
			}

			public boolean isReduceAmounts()
			{
				return false;
			}
		};

		//
		// Send event to Main GUI to prevent the Cashout Button from being available
		//
		MessageBusFactoryImpl.getInstance().postAsync(new CashoutButtonMBEvent(
			device.getEgmId(), CashoutDevice.MB_EVENT_CASHOUT_BUTTON_DISABLED, device));

		//
		// will store the transfer request information in the Egm Devices Log.
		// The transfer request will later get updated with the authorized transfer amount
		//
		WatLogEntry logEntry = getLogManager().add(device, transferRequest, sourceRef);

		//
		// Set up the source for the wat initiate transfer command
		//
		G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
		G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

		//
		// will send to wat initiate transfer command to the Host.
		//
		WatInitiateTransfer command = new WatInitiateTransfer(getSchemaVersion(),
			sourceWrapper, destination, device, logEntry);

		// The pending session, the response and the ack flag are reset, and both semaphores
		// drained, before sending, so a reply or permit left from an earlier transfer cannot
		// satisfy the waits below.
		initiateTransferSessionId = sourceWrapper.getSessionId();
		watAuthorizeTransferResponse = null;
		initiateTransferLock.drainPermits();
		commitTransferAckReceived = false;
		commitTransferAckLock.drainPermits();
		transmitCommand(destination, command);

		generateEvent(device, "G2S_WTE105", logEntry.getTransactionId());

		boolean result = false;
		try {
			result = initiateTransferLock.tryAcquire(device.getProfile().getCashOutDelay(), TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			errorf("We were interrupted while waiting for the WAT Initiate Transfer to be ACK-ed");
		}

		if (!result) {
			warnf("Failed to receive the Initiate Transfer ACK message");
			// On timeout, the log entry gets a TRANSFER_TIMEDOUT commit with zero amounts through
			// the WatTransferRequest overload.
			watReportCommitResult(device, command.getTransferRequest(), G2SWatEgmException.TRANSFER_TIMEDOUT, logEntry.getTransactionId());
			return new WatPerformTransferResult(true, "Failed to receive the Initiate Transfer ACK message", accountId,
				watDirection, cashableRequest, promoRequest, nonCashableRequest);
		}

		if (watAuthorizeTransferResponse instanceof G2SError) {
			G2SError error = (G2SError)watAuthorizeTransferResponse;
			warnf("The Authorize Transfer command did not arrive - %s", error.getErrorText());

			// Builds a denied transfer from the logged request, with no cashable amount, and
			// commits it through watCommitTransfer.
			WatAuthorizeTransferInfo errorTransfer = new WatAuthorizeTransferInfoSkeleton()
			{
				public String getAccountId()
				{
					return transferRequest.getAccountId();
				}

				@Override
				public G2sMeterValue getAuthorizedCashableAmount()
				{
					return G2sMeterValue.ZERO;
				}

				public Calendar getExpireDateTime()
				{
					return transferRequest.getExpireDateTime();
				}

				@Override
				public G2SWatHostException getHostException()
				{
					return G2SWatHostException.TRANSFER_DENIED;
				}

				public String getIdNumber()
				{
					return transferRequest.getIdNumber();
				}

				public IdReaderType getIdReaderType()
				{
					return transferRequest.getIdReaderType();
				}

				@Override
				public WATPaymentMethod getPayMethod()
				{
					return transferRequest.getPayMethod();
				}

				public String getPlayerId()
				{
					return transferRequest.getPlayerId();
				}

				public long getRequestId()
				{
					return transferRequest.getRequestId();
				}

				@Override
				public long getTransactionId()
				{
					return transferRequest.getTransactionId();
				}

				@Override
				public WATDirection getWatDirection()
				{
					return transferRequest.getWatDirection();
				}

				public boolean isExpireCredits()
				{
					return transferRequest.isExpireCredits();
				}
			};

			watCommitTransfer(device, errorTransfer);
			return new WatPerformTransferResult(true, error.getErrorText(), accountId,
				watDirection, cashableRequest, promoRequest, nonCashableRequest);
		}

		// A rejection returns here without waiting for the commit ack, because
		// watAuthorizeTransfer has already sent the commit.
		if (watAuthorizeTransferResponse instanceof WatAuthorizeTransfer) {
			G2SWatHostException hostException = ((WatAuthorizeTransfer)watAuthorizeTransferResponse).getTransfer().getHostException();
			if (hostException != G2SWatHostException.TRANSFER_AUTHORIZED) {
				return new WatPerformTransferResult(true, "Host rejected WAT transfer: " + hostException, accountId,
					watDirection, cashableRequest, promoRequest, nonCashableRequest);
			}
		}

		result = false;
		try {
			// The acquire result is not used; commitTransferAckReceived decides whether the ack
			// came.
			result = commitTransferAckLock.tryAcquire(30000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			errorf("We were interrupted while waiting for the WAT Commit Transfer to be ACK-ed");
		}

		if (!commitTransferAckReceived) {
			return new WatPerformTransferResult(true, "Failed to receive the WAT Transfer Ack Received", accountId,
				watDirection, cashableRequest, promoRequest, nonCashableRequest);
		}

		// The event carries the requested amounts, not the authorized ones, and is posted
		// synchronously on this EGM's bus.
		AbstractMBEvent o;
		if (watDirection == WATDirection.TO_EGM) {
			o = new WATTransferInTransactionMBEvent(
				getSource().getConfig().getEgmId(),
				command.getTransferRequest().getAccountId(),
				command.getTransferRequest().getRequestCashableAmount(),
				command.getTransferRequest().getRequestNonCashableAmount(),
				command.getTransferRequest().getRequestPromoAmount());
		} else {
			o = new WATTransferOutTransactionMBEvent(
				getSource().getConfig().getEgmId(),
				command.getTransferRequest().getAccountId(),
				command.getTransferRequest().getRequestCashableAmount(),
				command.getTransferRequest().getRequestNonCashableAmount(),
				command.getTransferRequest().getRequestPromoAmount());
		}
		MessageBusFactoryImpl.getInstance().getInstance(getSource().getConfig().getEgmId()).post(o);

		return new WatPerformTransferResult(accountId,
			watDirection, cashableRequest, promoRequest, nonCashableRequest);
	}

	/**
	 * Result of an EGM-side transfer: the APICallResult outcome plus the account, direction and
	 * requested amounts it was for.
	 */
	public static class WatPerformTransferResult extends APICallResult
	{
		private final String accountId;
		private final G2sMeterValue cashableRequest;
		private final G2sMeterValue nonCashableRequest;
		private final G2sMeterValue promoRequest;
		private final WATDirection watDirection;

		/**
		 * Takes its outcome from another result; like the other constructors, it takes the promo
		 * amount before the non-cash amount.
		 */
		WatPerformTransferResult(
			final APICallResult apiCallResult,
			final String accountId,
			final WATDirection watDirection,
			final G2sMeterValue cashableRequest,
			final G2sMeterValue requestedPromoRequest,
			final G2sMeterValue requestedNonCashableRequest)
		{
			super(apiCallResult);
			this.accountId = accountId;
			this.watDirection = watDirection;
			this.cashableRequest = cashableRequest;
			promoRequest = requestedPromoRequest;
			nonCashableRequest = requestedNonCashableRequest;
		}

		/**
		 * Error or success as given, with the caller's message.
		 */
		WatPerformTransferResult(
			final boolean error,
			final String message,
			final String accountId,
			final WATDirection watDirection,
			final G2sMeterValue cashableRequest,
			final G2sMeterValue requestedPromoRequest,
			final G2sMeterValue requestedNonCashableRequest)
		{
			super(error, message);
			this.accountId = accountId;
			this.watDirection = watDirection;
			this.cashableRequest = cashableRequest;
			promoRequest = requestedPromoRequest;
			nonCashableRequest = requestedNonCashableRequest;
		}

		/**
		 * Success result with a fixed message.
		 */
		WatPerformTransferResult(
			final String accountId,
			final WATDirection watDirection,
			final G2sMeterValue cashableRequest,
			final G2sMeterValue requestedPromoRequest,
			final G2sMeterValue requestedNonCashableRequest)
		{
			super(false, "Transfer has completed successfully.");

			this.accountId = accountId;
			this.watDirection = watDirection;
			this.cashableRequest = cashableRequest;
			promoRequest = requestedPromoRequest;
			nonCashableRequest = requestedNonCashableRequest;
		}

		public String getAccountId()
		{
			return accountId;
		}

		public G2sMeterValue getCashableRequest()
		{
			return cashableRequest;
		}

		public G2sMeterValue getNonCashableRequest()
		{
			return nonCashableRequest;
		}

		public G2sMeterValue getPromoRequest()
		{
			return promoRequest;
		}

		public WATDirection getWatDirection()
		{
			return watDirection;
		}
	}

	//
	// Issues a voucher for a WAT transfer paid by voucher and reports the commit result
	//
	class CreateVoucherThread extends ShortRunningThread
	{
		/**
		 * Amounts the host authorized; they are passed unchanged into the commit report whatever
		 * the voucher outcome.
		 */
		private final G2sMeterValue authCashableAmt;
		private final G2sMeterValue authNonCashAmt;
		private final G2sMeterValue authPromoAmt;
		private final WATDevice device;
		/**
		 * Set while execute runs; volatile so that isRunning reads it from other threads.
		 */
		private volatile boolean running;
		private Thread thread;
		private final CreditType voucherCreditType;
		private final G2sMeterValue voucherAmount;
		private final WatAuthorizeTransferInfo transfer;

		CreateVoucherThread(final ModernLogger logger,
			final WATDevice device,
			final CreditType voucherCreditType,
			final G2sMeterValue voucherAmount,
			final WatAuthorizeTransferInfo transfer,
			final G2sMeterValue authCashableAmt,
			final G2sMeterValue authPromoAmt,
			final G2sMeterValue authNonCashAmt)
		{
			super(logger);
			this.device = device;
			running = false;
			thread = null;

			this.voucherCreditType = voucherCreditType;
			this.voucherAmount = voucherAmount;
			this.transfer = transfer;
			this.authCashableAmt = authCashableAmt;
			this.authNonCashAmt = authNonCashAmt;
			this.authPromoAmt = authPromoAmt;
		}

		/**
		 * Issues a voucher for the chosen credit type and amount on the first voucher device,
		 * using the id reader named in the WAT profile, then reports the commit. A failed voucher
		 * changes the EGM exception to UNABLE_TO_PRINT but keeps the authorized amounts. Any
		 * throwable is caught and logged, and running is cleared afterwards.
		 */
		public final void execute()
		{
			running = true;
			thread = Thread.currentThread();
			try {
				G2SWatEgmException egmException = G2SWatEgmException.TRANSFER_SUCCESSFUL;
				VoucherDevice voucherDevice = WATCommandHandler.this.getDeviceManager().getFirstDevice(VoucherDevice.class);
				IdReaderDevice idReaderDevice = WATCommandHandler.this.getDeviceManager().getDevice(IdReaderDevice.class, device.getProfile().getIdReaderId());
				SmartEgm.CreateVoucherResult voucherResult =
					WATCommandHandler.this.getVoucherCommandHandler().createVoucher(voucherDevice, idReaderDevice, voucherCreditType, voucherAmount);
				if (voucherResult.isError()) {
					errorf("Unable to issue voucher: %s", voucherResult.getMessage());
					egmException = G2SWatEgmException.UNABLE_TO_PRINT;
				}

				WATCommandHandler.this.watReportCommitResult(device, transfer,
					authCashableAmt, authPromoAmt, authNonCashAmt, egmException);
			} catch (Throwable t) {
				errorf(t, "Create Transfer Thread has thrown an exception - %s", t.getMessage());
			}
			running = false;
			thread = null;
		}

		/**
		 * Interrupts and joins the worker only while it is alive.
		 */
		public final void stop()
		{
			if (thread != null) {
				if (thread.isAlive()) {
					thread.interrupt();
					ThreadUtil.join(thread);
				}
			}
		}

		protected boolean isRunning()
		{
			return running;
		}

		protected void setRunning(final boolean running)
		{
			this.running = running;
		}
	}

	/**
	 * Long-running worker started by requestNewSecurityKeysAndResendOutstandingTransactions. For
	 * each device that has a comms device, it waits for ONLINE, resends the newest uncommitted
	 * commit, and requests a key pair unless the device is host-controlled, uses G2S_NONE or is
	 * EGM-disabled.
	 */
	class FetchKeyPairThread extends LongRunningThreadSkeleton
	{
		/**
		 * Its own copy of the device list, so later changes to the caller's collection do not
		 * affect this pass.
		 */
		private final Collection<WATDevice> watDevices = new ArrayList<WATDevice>();

		FetchKeyPairThread(final Collection<WATDevice> watDevices)
		{
			super("fetch-wat-key-pair-thread", WATCommandHandler.this);
			this.watDevices.addAll(watDevices);
		}

		public void execute() throws Exception
		{
			// Set when any key pair request fails; setRunning(retry) at the end leaves the running
			// flag true only in that case.
			boolean retry = false;

			for (WATDevice device : watDevices) {
				if (!isRunning()) {
					return;
				}
				CommunicationsDevice commsDevice =
					WATCommandHandler.this.getDeviceManager().getDevice(CommunicationsDevice.class, device.getOwnerId());

				if (commsDevice == null) {
					warnf("Uh-oh, there is no comms device associated with WAT device %s", device);
					continue;
				}

				boolean done = false;
				while (!done) {
					// Polls every 5 seconds until the state is ONLINE; CLOSING, CLOSED or an
					// interrupt stops the thread.
					CommunicationsState state = commsDevice.getCommsState();
					switch (state) {
						case ONLINE:
						{
							done = true;
						}
						break;

						case CLOSING:
						case CLOSED:
						{
							infof("Get WAT Key Pair Thread is exiting since the EGM is shutting down.");
							setRunning(false);
							return;
						}

						default:
						{
							done = false;
						}
						break;
					}

					if (!done) {
						infof("Get WAT Key Pair Thread is waiting for the comms state to reach ONLINE");
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							setRunning(false);
							return;
						}
					}
				}

				WatLogEntry watLogEntry = WATCommandHandler.this.getLatestDeviceLog(device.getDeviceId());
				// Only the newest entry is resent, and only when it is not COMMIT_ACKED; a failed
				// resend is logged, and the device still goes on to the key pair step.
				if (watLogEntry != null && watLogEntry.getWATState() != WATState.COMMIT_ACKED) {
					// resend the transaction to the host
					if (!isRunning()) {
						return;
					}
					if (resendOutstandingTransactions(device, watLogEntry, 30000)) {
						// we are good and can continue
						;
					} else {
						warnf("Resend outstanding transaction failed for device %s", device);
					}
				}

				//
				// Does the EGM want the host to control this wat device?
				// Then don't send out a watGetKeyPair command for the device
				//
				if (device.getProfile().getInterfaceMode() == WatInterfaceMode.HOST_CONTROL) {
					infof("No need to get the key pair for Host Controlled WAT Device %s", device);
					continue;
				}

				if (device.getProfile().getHashType() == G2sHashAlgorithm.G2S_NONE) {
					infof("No need to get the key pair for Hash Type %s, WAT Device %s", G2sHashAlgorithm.G2S_NONE, device);
					continue;
				}

				if (!device.getStatus().isEgmEnabled()) {
					infof("No need to get the key pair for EGM disabled WAT Device %s", device);
					continue;
				}

				// Example: if no watKeyPair arrives within 30000 ms, the thread warns, sleeps 5
				// seconds, marks a retry and moves on to the next device.
				if (!requestTheData(device, 30000)) {
					if (!isRunning()) {
						return;
					}
					warnf("Get WAT Key Pair Thread failed to received key pair info for device %s", device);
					UberDuration.C_5_SECONDS.sleep();
					retry = true;
				}
			}
			setRunning(retry);
		}

		/**
		 * Rebuilds the authorization from the log entry's stored amounts, with TRANSFER_DENIED as
		 * the host exception, for the resent commit.
		 */
		private WatAuthorizeTransferInfo getWatAuthorizeTransferInfo(final WatLogEntry logEntry)
		{
			return new WatAuthorizeTransferInfoSkeleton()
			{
				public String getAccountId()
				{
					return logEntry.getAccountId();
				}

				@Override
				public G2sMeterValue getAuthorizedCashableAmount()
				{
					return logEntry.getAuthorizedCashableAmount();
				}

				@Override
				public G2sMeterValue getAuthorizedNonCashableAmount()
				{
					return logEntry.getAuthorizedNonCashableAmount();
				}

				@Override
				public G2sMeterValue getAuthorizedPromoAmount()
				{
					return logEntry.getAuthorizedPromoAmount();
				}

				public Calendar getExpireDateTime()
				{
					return logEntry.getExpireDateTime();
				}

				@Override
				public G2SWatHostException getHostException()
				{
					return G2SWatHostException.TRANSFER_DENIED;
				}

				public String getIdNumber()
				{
					return logEntry.getIdNumber();
				}

				public IdReaderType getIdReaderType()
				{
					return logEntry.getIdReaderType();
				}

				@Override
				public WATPaymentMethod getPayMethod()
				{
					return logEntry.getPayMethod();
				}

				public String getPlayerId()
				{
					return logEntry.getPlayerId();
				}

				public long getRequestId()
				{
					return logEntry.getRequestId();
				}

				@Override
				public long getTransactionId()
				{
					return logEntry.getTransactionId();
				}

				@Override
				public WATDirection getWatDirection()
				{
					return logEntry.getWatDirection();
				}

				public boolean isExpireCredits()
				{
					return logEntry.isExpireCredits();
				}
			};
		}

		/**
		 * Drains stale permits, sends watGetKeyPair, and waits until the deadline for the permit
		 * released by watKeyPair, or by handleError for G2S_WTX010. True only means a permit came,
		 * which after that error does not mean a key was stored; an interrupt ends with false.
		 */
		private boolean requestTheData(final WATDevice device, final long timeout)
		{
			WATCommandHandler.this.getGetWATKeyPairSemaphore().drainPermits();
			WATCommandHandler.this.watGetKeyPair(device);
			long stopTime = DateUtil.getCurrentTimeMillis() + timeout;
			while (DateUtil.getCurrentTimeMillis() < stopTime) {
				try {
					boolean result = WATCommandHandler.this.getGetWATKeyPairSemaphore().tryAcquire(1, timeout, TimeUnit.MILLISECONDS);
					if (!result) {
						continue;
					}
					return true;					// we have received what we came for
				} catch (InterruptedException e) {
					break;
				}
			}
			return false;
		}

		/**
		 * Same wait pattern for a resend: drain, commit again through watCommitTransfer, then wait
		 * for any watCommitTransferAck.
		 */
		private boolean resendOutstandingTransactions(
			final WATDevice device,
			final WatLogEntry logEntry,
			final long timeout)
		{
			WATCommandHandler.this.getResendOutstandingTransactionSemaphore().drainPermits();
			WATCommandHandler.this.watCommitTransfer(device, getWatAuthorizeTransferInfo(logEntry));
			long stopTime = DateUtil.getCurrentTimeMillis() + timeout;
			while (DateUtil.getCurrentTimeMillis() < stopTime) {
				try {
					boolean result = WATCommandHandler.this.getResendOutstandingTransactionSemaphore().tryAcquire(1, timeout, TimeUnit.MILLISECONDS);
					if (!result) {
						continue;
					}
					return true;					// we have received what we came for
				} catch (InterruptedException e) {
					break;
				}
			}
			return false;
		}
	}

	/**
	 * Runs watHostInitiateTransfer on its own thread, so watInitiateRequest can return after
	 * sending requestPending.
	 */
	class TransferStarter extends ShortRunningThread
	{
		private final WatInitiateRequest request;
		private volatile boolean running;
		private Thread thread;

		TransferStarter(final ModernLogger logger, final WatInitiateRequest request)
		{
			super(logger);
			this.request = request;
			running = false;
			thread = null;
		}

		/**
		 * Throwables are logged, and running and thread are cleared after each run.
		 */
		public final void execute()
		{
			running = true;
			thread = Thread.currentThread();
			try {
				WATCommandHandler.this.watHostInitiateTransfer(request);
			} catch (Throwable t) {
				WATCommandHandler.this.errorf(t, "TransferStarter Thread has thrown an exception - %s", t.getMessage());
			}
			running = false;
			thread = null;
		}

		public final void stop()
		{
			if (thread != null) {
				if (thread.isAlive()) {
					thread.interrupt();
					ThreadUtil.join(thread);
				}
			}
		}

		protected boolean isRunning()
		{
			return running;
		}

		protected void setRunning(final boolean running)
		{
			this.running = running;
		}
	}

	//
	// Ends the host lock out once the lock time out has expired.
	//
	private class WatLockoutThread extends ShortRunningThread
	{
		/**
		 * The lock out command supplies both the time out and the text; the device is the one to
		 * unlock.
		 */
		private final WatSetWatLockOut command;
		private final WATDevice device;
		/**
		 * Volatile so that stop, called from another thread, sees the worker that execute stored.
		 */
		private volatile Thread thread;

		WatLockoutThread(final ModernLogger logger, final WATDevice device, final WatSetWatLockOut command)
		{
			super(logger);
			this.device = device;
			this.command = command;
		}

		/**
		 * Sleeps getLockTimeOut milliseconds, then clears host lock, raises G2S_WTE010 and clears
		 * the state manager's lock text. An interrupt skips all of that and leaves the device as
		 * the interrupting caller sets it.
		 */
		public void execute()
		{
			thread = Thread.currentThread();
			try {
				infof("The EGM will now remain locked out for %d milliseconds.", command.getLockTimeOut());
				Thread.sleep(command.getLockTimeOut());
				infof("EGM Lock out is now done.  We return to our normal operating mode.");
				device.setHostLocked(false);
				WATCommandHandler.this.generateEvent(device, "G2S_WTE010");
				WATCommandHandler.this.getSource().getEgmStateManager().updateHostLocked(device, "");
			} catch (InterruptedException e) {
				WATCommandHandler.this.warnf("The Lock Out thread was interrupted [timeout=%d].  This may be a bad thing.", command.getLockTimeOut());
			}
		}

		/**
		 * Does nothing before execute has started; otherwise it interrupts, joins and forgets the
		 * worker.
		 */
		public void stop()
		{
			if (thread != null) {
				thread.interrupt();
				ThreadUtil.join(thread);
				thread = null;
			}
		}
	}

}
