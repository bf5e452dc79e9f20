/*
 * Runs host-requested GAT verifications on a worker thread. post() queues incoming messages, and
 * doExecute takes them one at a time, polling every five seconds until the thread stops. For each
 * request it resolves the GAT device and answers a repeated verification id with the stored
 * status. Otherwise it resolves the employee id, creates a log entry that marks unknown or
 * file-less components as errors, sends a status, and then hashes each component's file range and
 * sends a result per component. Components are looked up on the GAT device first and then on every
 * download device.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gat;

import com.caldanix.common.io.FilteredFileInputStream;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.common.hash.GsaHashGenerator;
import com.caldanix.gsa.common.hash.GsaHashGeneratorFactory;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.gat.GatDoVerification;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationResult;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationStatus;
import com.caldanix.gsa.g2s.core.enums.EmployeeState;
import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentInbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.devices.EmployeeDevice;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;

import java.io.InputStream;
import java.util.Collection;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.math.RandomUtils;

import uber.prime.types.UberDuration;
import uber.prime.utils.DateUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberEnvironment;
import uber.prime.utils.ValidateUtils;

public class GatVerificationThread extends AbstractHandlerThread {

	private final LinkedBlockingQueue<G2sMessage> queue = new LinkedBlockingQueue<G2sMessage>();

	public GatVerificationThread(final SmartEgmCommandHandlerSource source) {
		super(source, "GAT Verification");
	}

	/**
	 * This is the processing engine for the GatVerificationThread.
	 */
	@Override
	public void doExecute() {
		UberDuration.C_1_SECOND.sleep();
		while (isRunning()) {
			G2sMessage message = null;
			try {
				// The five-second timeout lets the loop recheck isRunning regularly even when no
				// requests arrive.
				message = this.queue.poll(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				setRunning(false);
				continue;
			}
			if (message == null) {
				continue;
			}

			final GatDoVerification command = new GatDoVerification(message);
			final GATDevice device = getDeviceManager().getDevice(GATDevice.class, command.getDeviceId());
			// Throws when the command names an unknown GAT device; nothing in doExecute catches
			// it, so the exception leaves the loop.
			ValidateUtils.notNull(device, "Unable to locate GAT Device %s", command.getDeviceId());

			infof("The host is asking us to perform a GAT verification [device=%s]", device);

			final G2sCommandDestinationImpl destination = getDestination(message);

			// A repeated verification id for the same device gets the stored status back instead
			// of a new run, and the loop moves on to the next request.
			final Optional<GatLogEntry> optional = checkForDuplicates(device.getDeviceId(), command.getVerificationId());
			if (optional.isPresent()) {
				transmitVerificationStatus(command, device, destination, optional.get());
				continue;
			}

			final String employeeId = getEmployeeId(device, command);
			// A null id means the configured ID reader is missing and an error has already been
			// sent to the host, so the request is dropped; an empty id still proceeds.
			if (employeeId == null) {
				continue;
			}

			final GatLogEntry logEntry = createLogEntry(device, command, employeeId);
			if (logEntry == null) {
				continue;
			}

			// The status is sent before any hashing starts; per-component results follow
			// separately from doVerification.
			transmitVerificationStatus(command, device, destination, logEntry);
			generateEvent(device, "G2S_GAE101");
			doVerification(destination, command, device, logEntry);

			cleanUp();
		}
		infof("GAT Thread has stopped.");
	}

	/**
	 * Number of queued requests not yet taken by doExecute; the request being processed is not
	 * counted.
	 */
	public int getQueueSize() {
		return queue.size();
	}

	public void post(G2sMessage message) {
		this.queue.add(message);
	}

	protected long calculateTimeout(final GATDevice device) {
		// Example: a minimum of 1000 and a maximum of 3000 give a delta of 2000, and with
		// nextDouble in [0,1) the timeout falls between 1000 and just under 3000 ms. Callers reach
		// this only when the maximum exceeds the minimum, so the delta is positive.
		long delta = device.getVerificationDelayMax() - device.getVerificationDelayMin();
		return device.getVerificationDelayMin() + ((long) (delta * RandomUtils.nextDouble()));
	}

	protected void cleanUp() {

	}

	protected String getEmployeeId(final GATDevice device, final AbstractG2SCommand message) {
		// With the employee reader enabled, the id comes from the latest employee log entry. A
		// missing employee device, no entry, or a closed session each yield an empty id rather
		// than null, so verification still runs.
		if (device.getProfile().isUseEmployeeIdReader()) {
			final EmployeeDevice employeeDevice = getDeviceManager().getFirstDevice(EmployeeDevice.class);
			if (employeeDevice == null) {
				errorf("GAT.doVerification: Invalid gatProfile.useEmployeeIDReader [Employee Device does not exist.]");
				return "";
			}

			EmployeeLogEntry logEntry = getLogManager().getEmployeeEmployeeLog().getLatest();
			if (logEntry == null || logEntry.getEmployeeState() == EmployeeState.SESSION_CLOSED) {
				return "";
			}
			return logEntry.getIdNumber();
		}

		// A class-level reader id means no specific reader is configured, which gives an empty id.
		if (device.getProfile().getIdReaderId().equals(DeviceId.CLASS_LEVEL)) {
			return "";
		}

		final IdReaderDevice idReaderDevice = getDeviceManager().getDevice(IdReaderDevice.class,
				device.getProfile().getIdReaderId());
		if (idReaderDevice == null) {
			errorf("GAT.doVerification: Invalid Device Identifier [ID Reader Device %s does not exist.]", device.getProfile()
					.getIdReaderId());
			this.transmitError(message, device, "G2S_APX003", "Invalid Device Identifier [ID Reader Device "
					+ device.getProfile().getIdReaderId().toDisplayable() + " does not exist.]");
			// Unlike the empty string, null tells doExecute to abandon the request.
			return null;
		}

		return idReaderDevice.getStatus().getIdNumber();
	}

	private Optional<GatLogEntry> checkForDuplicates(final DeviceId deviceId, final long verificationId) {
		// Scans the whole GAT log, and the first entry matching both the device and the
		// verification id wins.
		return getLogManager().getGATLog().getLog().stream()
				.filter(l -> (l.getDeviceId().equals(deviceId)) && l.getVerificationId() == verificationId).findFirst();
	}

	private GatLogEntry createLogEntry(final GATDevice device, final GatDoVerification command, final String employeeId) {
		// The entry is added to the log before the component checks, so later duplicate checks
		// find it even when some components end in ERROR.
		GatLogEntry logEntry = this.getLogManager().add(device, command, employeeId, device.getGatExec());
		logEntry.getComponentResults();

		for (G2sGatComponentInbound component : command.getComponents()) {
			if (!this.isValidComponent(component, device)) {
				errorf("GAT.doVerification: Component Id unknown [%s]", component.getComponentId());
				logEntry.update(component, VerifyState.ERROR, "");
				continue;
			}

			final G2sGatComponentOutbound cmp = lookupComponent(component, device);
			// Throws when no GAT or download device knows the component; components that
			// failed the check above are skipped before reaching here.
			ValidateUtils.notNull(cmp, "Component %s is missing", component);

			ValidateUtils.notNull(cmp.getFileName(), "Component %s has a null filename", cmp);
			// An empty file name marks the component ERROR, but the loop continues so the
			// remaining components are still checked.
			if (cmp.getFileName().isEmpty()) {
				errorf("GAT.doVerification: Component does not have an associated file [%s]", component.getComponentId());
				logEntry.update(component, VerifyState.ERROR, "");
			}
		}

		return logEntry;
	}

	private void doVerification(final G2sCommandDestinationImpl destination, final GatDoVerification command, final GATDevice device,
			final GatLogEntry logEntry) {
		for (G2sGatComponentInbound component : command.getComponents()) {
			long startTime = DateUtil.getCurrentTimeMillis();

			G2sGatComponentOutbound cmp = lookupComponent(component, device);
			// A component found nowhere is logged and skipped, and the remaining components still
			// run.
			if (cmp == null) {
				errorf("GatVerificationThread#doVerificaiton: unable to find component %s", component);
				continue;
			}

			infof("-----------------------------------------------------");
			infof("   Inbound Serial Number : %d", component.getSerialNumber());
			infof("            Component ID : #%d %s", cmp.getSerialNumber(), cmp.getComponentId());
			infof("             Description : %s", cmp.getDescription());
			infof("                Filename : %s [%d bytes]", cmp.getFileName(), cmp.getSize());
			infof("       Filename (Actual) : %s [%d bytes]", UberEnvironment.convertFileName(cmp.getFileName()),
					FileUtil.getSize(UberEnvironment.convertFileName(cmp.getFileName())));
			infof("                    Salt : %s", TextUtil.toHexString(component.getSalt(), 256));
			infof("                    Seed : %s", component.getSeed());
			infof("               Algorithm : %s", component.getAlgorithmType().getFacet());
			infof("            Start Offset : %d", component.getStartOffset());
			infof("              End Offset : %d", component.getEndOffset());

			infof("               Component : %s", component.getClass().getSimpleName());

			// Each component moves to IN_PROCESS, then to COMPLETE with its hash, or to ERROR if
			// its file cannot be opened; a G2S_GAE102 event marks the start.
			logEntry.update(component, VerifyState.IN_PROCESS, "");
			generateEvent(device, "G2S_GAE102");

			try {
				// An interrupt during the simulated delay stops the thread and leaves the current
				// component IN_PROCESS.
				executeFakeDelay(device);
			} catch (InterruptedException e) {
				warnf("GatVerificationThread was stopped.");
				setRunning(false);
				return;
			}

			InputStream is = openFile(logEntry, component, cmp);
			// openFile has already marked the component ERROR, and returning here also skips every
			// later component of this request along with their results.
			if (is == null) {
				return;
			}

			GsaHashGenerator generator = GsaHashGeneratorFactory.getInstance(component.getAlgorithmType().toGsaHashAlgorithm());
			// The stream was opened with the component's start and end offsets, and the seed and
			// salt from the request feed the hash together with it.
			String hash = generator.generateGatAlgorithmHash(component.getSeed(), component.getSalt(), is);
			FileUtil.close(is);

			long endTime = DateUtil.getCurrentTimeMillis();

			infof("     Computed Hash : %s (HexBinary encoded)", hash);
			infof("      Elapsed Time : %s", DateUtil.deltaInDDHHMMSSmmm(endTime - startTime));

			logEntry.update(component, VerifyState.COMPLETE, hash);

			// One result command is sent for each completed component, followed by a G2S_GAE103
			// event.
			GatVerificationResult verificationResult = new GatVerificationResult(getSchemaVersion(), destination.getHost(), destination,
					device, logEntry);
			transmitCommand(destination, verificationResult);
			generateEvent(device, "G2S_GAE103");
		}
	}

	private void executeFakeDelay(final GATDevice device) throws InterruptedException {
		// The delay runs only when a non-zero maximum exceeds the minimum, which keeps
		// calculateTimeout's delta positive; otherwise hashing starts at once.
		if (device.getVerificationDelayMax() != 0 && device.getVerificationDelayMax() > device.getVerificationDelayMin()) {
			final long timeout = this.calculateTimeout(device);
			infof("We will now sleep %s milliseconds.", timeout);
			ThreadUtil.sleepWithException(timeout);
		}
	}

	private boolean isValidComponent(final G2sGatComponentInbound component, final GATDevice device) {
		if (device.isValidComponent(component.getComponentId())) {
			return true;
		}

		Collection<DownloadDevice> devices = getDeviceManager().getAllDevices(DownloadDevice.class);
		for (DownloadDevice downloadDevice : devices) {
			if (downloadDevice.isValidPackageId(component.getComponentId()) || downloadDevice.isInstalledModule(component.getComponentId())) {
				return true;
			}
		}

		return false;
	}

	private G2sGatComponentOutbound lookupComponent(final G2sGatComponentInfo cmp, final GATDevice gatDevice) {
		// The lookup checks the GAT device first, then each download device's packages before its
		// modules, and the first match wins.
		G2sGatComponentOutbound component = gatDevice.getComponent(cmp.getComponentId());
		if (component != null) {
			return component;
		}

		Collection<DownloadDevice> devices = getDeviceManager().getAllDevices(DownloadDevice.class);
		for (DownloadDevice downloadDevice : devices) {
			component = downloadDevice.getPackage(cmp.getComponentId());
			if (component != null) {
				return component;
			}

			component = downloadDevice.getModule(cmp.getComponentId());
			if (component != null) {
				return component;
			}
		}
		return null;
	}

	private InputStream openFile(final GatLogEntry logEntry, final G2sGatComponentInbound component,
			final G2sGatComponentOutbound cmp) {
		final String fileName = UberEnvironment.convertFileName(cmp.getFileName());
		try {
			// Any exception while opening marks the component ERROR and returns null, which
			// doVerification treats as a signal to stop.
			return new FilteredFileInputStream(fileName, component.getStartOffset(), component.getEndOffset());
		} catch (Exception e) {
			errorf(e, "GAT.doVerification: Could not open associated file %s [Component ID: %s]", fileName, component.getComponentId());
			logEntry.update(component, VerifyState.ERROR, "Could not open component file");
			return null;
		}
	}

	private void transmitVerificationStatus(final GatDoVerification command, final GATDevice device,
			final G2sCommandDestinationImpl destination, final GatLogEntry logEntry) {
		GatVerificationStatus newCommand = new GatVerificationStatus(getSchemaVersion(), new ResponseAdapter(command), destination,
				device, logEntry);
		transmitCommand(destination, newCommand);
	}
}
