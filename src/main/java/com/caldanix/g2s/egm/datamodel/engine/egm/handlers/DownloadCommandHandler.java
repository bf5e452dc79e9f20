/*
 * Handles the download commands that a host sends to this machine. Each public handler builds a
 * typed command from the incoming G2sMessage, validates it and looks up the addressed
 * DownloadDevice. It then runs the shared sanity and capability checks, and either replies to the
 * message's destination or sends an error through transmitError. Slow work goes to three worker
 * objects held in volatile fields: a package thread for addPackage, a script runner used by
 * setScript, authorizeScript and cancelScript, and an upload thread for uploadPackage. Workers are
 * created lazily and replaced once they stop running, and stop() shuts down each one that exists.
 * deletePackage updates, logs, removes and announces a package, and an inner source class lets
 * workers reach it.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSourceDelegate;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.download.DownloadDownloadPackageThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.download.DownloadScriptRunner;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.download.DownloadUploadPackageThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.download.SmartEgmDownloadCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.commands.download.DownloadAddPackage;
import com.caldanix.gsa.g2s.commands.download.DownloadAuthorizeScript;
import com.caldanix.gsa.g2s.commands.download.DownloadCancelScript;
import com.caldanix.gsa.g2s.commands.download.DownloadCreatePackage;
import com.caldanix.gsa.g2s.commands.download.DownloadDeletePackage;
import com.caldanix.gsa.g2s.commands.download.DownloadDownloadProfile;
import com.caldanix.gsa.g2s.commands.download.DownloadDownloadStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadGetDownloadProfile;
import com.caldanix.gsa.g2s.commands.download.DownloadGetDownloadStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadGetModuleList;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageList;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageLog;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageLogStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadGetScriptList;
import com.caldanix.gsa.g2s.commands.download.DownloadGetScriptLog;
import com.caldanix.gsa.g2s.commands.download.DownloadGetScriptLogStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadGetScriptStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadModuleList;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageContents;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageList;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageLogList;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageLogStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatusAck;
import com.caldanix.gsa.g2s.commands.download.DownloadReadPackageContents;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptList;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptLogList;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptLogStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptStatusAck;
import com.caldanix.gsa.g2s.commands.download.DownloadSetDownloadState;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.commands.download.DownloadUploadPackage;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.PackageActivityType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadDeviceDeletePackageCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModule;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;
import com.caldanix.gsa.g2s.devices.DownloadDevice;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.core.utils.ZipUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;

/**
 * Handlers return as soon as a check fails. After a failed sanityChecks or canDeviceRunCommand,
 * nothing more is sent from this class, so any error reply for those cases comes from the check
 * itself.
 */
public class DownloadCommandHandler extends SmartEgmCommandHandler
{
    /**
     * Passes the source and DeviceClass.DOWNLOAD to the base handler. The source is later reached
     * through getSource() to create worker threads and to build the delegate source given to
     * workers.
     */
    @ClassUtil.NewInstanceConstructor
    public DownloadCommandHandler(SmartEgmCommandHandlerSource source)
    {
        super(source, DeviceClass.DOWNLOAD);
    }

    /**
     * Looking the package up by id makes a missing package a silent no-op. The package object is
     * kept so its status can still be read after device.deletePackage has removed it. Called from
     * downloadDeletePackage and, through the inner source class, from worker code.
     */
    public void deletePackage(DownloadDevice device, DownloadDeviceDeletePackageCommand command)
    {
        // Determine if that package even exists
        G2sDownloadPackage pkg = device.getPackage(command.getPackageId());
        // Unknown ids return with no log entry, host message or event.
        if (pkg == null) {
            return;
        }

        // Update the status of the package and put a log entry in for it.
        device.updatePackage(pkg, command);
        // The status update and log entry happen before removal, while the device still holds the
        // package. The log records the command's reason code.
        getLogManager().add(device, pkg, PackageActivityType.DELETE_PACKAGE, false, command.getReasonCode());

        // Purge it from the system
        device.deletePackage(pkg);
        infof("Package %s has been deleted.", command.getPackageId());

        // Dispatch a message to the host if necessary
        if (command.getReasonCode().equals("AUTO")) {
            // There is no request message to reply to on this path, so a destination for the
            // device is chosen through getDestinationAcceptable.
            G2sCommandDestinationImpl dest = getDestinationAcceptable(device);
            G2sCommandSource source = new G2sCommandSourceWrapper(dest.getHost());
            DownloadPackageStatus cmd = new DownloadPackageStatus(getSchemaVersion(), source, dest, device, pkg.getStatus());
            transmitCommand(dest, cmd);
        }

        // ... and fire an event
        generateEvent(device, "G2S_DLE140");
    }

    /**
     * Validates an addPackage request and queues it. No reply is sent from this method; the
     * package worker thread receives the device and command.
     */
    public void downloadAddPackage(G2sMessage message)
    {
        DownloadAddPackage command = new DownloadAddPackage(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if(! sanityChecks(message, command, device)) {
            return;
        }

        if (! canDeviceRunCommand(command, device)) {
            return;
        }

        ValidateResult result;
        // validate(device) checks the request against the device's current data. An error result
        // is sent back as it is, and nothing is queued.
        if ((result = command.validate(device)).isError()) {
            transmitError(command, device, result);
            return;
        }

        infof("The Host has asked us to add a package.  Time to queue up the request.");
        sendToDownloadPackageThread(command, device);
    }

    /**
     * Forwards an authorizeScript request to the script runner after the sanity and capability
     * checks, without a data-model validation step.
     */
    public void downloadAuthorizeScript(G2sMessage message)
    {
        DownloadAuthorizeScript command = new DownloadAuthorizeScript(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if(! sanityChecks(message, command, device)) {
            return;
        }

        if (! canDeviceRunCommand(command, device)) {
            return;
        }

        // A null runner means no setScript has started one yet, so no script can exist to
        // authorize. This method never creates the runner.
        if (downloadScriptRunner == null) {
            transmitError(command, device, "G2S_DLX005", "Command References a Non-Existent Script");
            return;
        }

        downloadScriptRunner.post(command);
    }

    /**
     * cancelScript skips canDeviceRunCommand, so a cancel only has to pass the sanity checks. The
     * same null-runner rule as authorizeScript applies.
     */
    public void downloadCancelScript(G2sMessage message)
    {
        DownloadCancelScript command = new DownloadCancelScript(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if(! sanityChecks(message, command, device)) {
            return;
        }

        if (downloadScriptRunner == null) {
            transmitError(command, device, "G2S_DLX005", "Command References a Non-Existent Script");
            return;
        }

        // The runner receives both device and command and decides what the cancel does to the
        // script.
        downloadScriptRunner.cancelScript(device, command);
    }

    /**
     * Creates a package from modules already on the device, records it, replies with its status,
     * and raises an event only after the reply has been sent.
     */
    public void downloadCreatePackage(G2sMessage message)
    {
        DownloadCreatePackage command = new DownloadCreatePackage(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if(! sanityChecks(message, command, device)) {
            return;
        }

        if (! canDeviceRunCommand(command, device)) {
            return;
        }

        // Log the parameters of the request to be helpful
        infof("The host is creating a package");
        infof("    Device    : %s", device);
        infof("    Package ID: %s", command.getPackageId());
        infof("    Module IDs: %s", command.getModuleIds());

        ValidateResult result;
        if ((result = command.validate(device)).isError()) {
            transmitError(command, device, result);
            return;
        }

        // If we're overwriting an existing package, delete the existing one.
        if (device.isValidPackageId(command.getPackageId()) && command.isOverwrite()) {
            // An existing package is replaced only when its id is already valid and overwrite is
            // set. This calls the device directly, so the replaced package gets no log entry, host
            // message or event from the handler's deletePackage.
            device.deletePackage(device.getPackage(command.getPackageId()));
        }

        // Retrieve the list of modules available to this package
        List<String> moduleIds = CollectionUtil.newArrayList("moduleIds");
        moduleIds.addAll(command.getModuleIds());
        Collection<G2sDownloadModule> modules = device.getModules(moduleIds);

        // Create a new package and add it to the system
        G2sDownloadPackage pkg = device.addPackage(command, modules);
        // The zip listing of the new package file is logged before the package log entry is
        // written.
        dumpZipListing(pkg);
        getLogManager().add(device, command, pkg);

        // Send back the package status of the new package.
        G2sCommandDestinationImpl dest = getDestination(message);
        DownloadPackageStatus cmd = new DownloadPackageStatus(getSchemaVersion(), new ResponseAdapter(command),
                dest, device, pkg.getStatus());
        transmitCommand(dest, cmd);

        generateEvent(device, "G2S_DLE110");
    }

    /**
     * Unlike deletePackage, a host request naming an unknown id gets a G2S_DLX001 error reply
     * instead of being ignored.
     */
    public void downloadDeletePackage(G2sMessage message)
    {
        DownloadDeletePackage command = new DownloadDeletePackage(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if(! sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is deleting a package %s [device=%s]", command.getPackageId(), device);
        G2sDownloadPackage pkg = device.getPackage(command.getPackageId());
        if (pkg == null) {
            errorf("Package %s is unknown on this box.", command.getPackageId());
            transmitError(command, device, "G2S_DLX001",
                    "Command References A Non-Existent Package [packageId=" + command.getPackageId() + "]");
            return;
        }

        // deletePackage repeats the lookup, which now succeeds, and does the update, log, removal
        // and event. A reason code of AUTO would also make it send its own unsolicited status
        // before this reply.
        deletePackage(device, command);

        // Send back the package status of the deleted package.
        G2sCommandDestinationImpl dest = getDestination(message);
        // pkg was fetched before deletion, so its status is still readable for the reply.
        DownloadPackageStatus cmd = new DownloadPackageStatus(getSchemaVersion(), new ResponseAdapter(command),
                dest, device, pkg.getStatus());
        transmitCommand(dest, cmd);
    }

    /**
     * Reply-only query with no state change. The profile is read from the device at reply time.
     */
    public void downloadGetDownloadProfile(G2sMessage message)
    {
        DownloadGetDownloadProfile command = new DownloadGetDownloadProfile(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if(! sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our download profile [device=%s]", device);
        G2sCommandDestinationImpl dest = getDestination(message);
        DownloadDownloadProfile cmd = new DownloadDownloadProfile(getSchemaVersion(), new ResponseAdapter(command),
                dest, device, device.getProfile());
        transmitCommand(dest, cmd);
    }

    /**
     * Same reply-only shape as the profile query, reporting device.getStatus().
     */
    public void downloadGetDownloadStatus(G2sMessage message)
    {
        DownloadGetDownloadStatus command = new DownloadGetDownloadStatus(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if(!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our download status [device=%s]", device);
        G2sCommandDestinationImpl dest = getDestination(message);
        DownloadDownloadStatus cmd = new DownloadDownloadStatus(getSchemaVersion(), new ResponseAdapter(command), dest,
                device, device.getStatus());
        transmitCommand(dest, cmd);
    }

    /**
     * Reply-only query. The full module collection from the device goes into the reply.
     */
    public void downloadGetModuleList(G2sMessage message)
    {
        DownloadGetModuleList command = new DownloadGetModuleList(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our module list [device=%s]", device);
        G2sCommandDestinationImpl dest = getDestination(message);
        DownloadModuleList cmd = new DownloadModuleList(getSchemaVersion(), new ResponseAdapter(command),
                dest, device, device.getModules());
        transmitCommand(dest, cmd);
    }

    public void downloadGetPackageList(G2sMessage message)
    {
        DownloadGetPackageList command = new DownloadGetPackageList(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if(!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our package list [device=%s]", device);
        G2sCommandDestinationImpl dest = getDestination(message);

        // Each package is logged before the reply is built. getPackages() is called twice, once
        // for logging and once for the reply.
        for (G2sDownloadPackage pkg : device.getPackages()) {
            infof("    package: %s", pkg);
        }

        DownloadPackageList cmd = new DownloadPackageList(getSchemaVersion(), new ResponseAdapter(command), dest,
                device, device.getPackages());
        transmitCommand(dest, cmd);
    }

    public void downloadGetPackageLog(G2sMessage message)
    {
        DownloadGetPackageLog command = new DownloadGetPackageLog(message);
        command.validateRequest();

        DownloadDevice device;
        // A zero device id in the message header selects the first download device. A non-zero id
        // falls back to a lookup by the command's device id.
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(DownloadDevice.class);
        } else {
            device = getDeviceManager().getDevice(DownloadDevice.class, command.getDeviceId());
        }

        if(!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Package Log [device=%s]", device);
        G2sCommandDestinationImpl dest = getDestination(message);
        // The log is filtered by the command itself through getLog(command); the device only
        // addresses the reply.
        DownloadPackageLogList cmd = new DownloadPackageLogList(getSchemaVersion(), new ResponseAdapter(command), dest,
                device, getLogManager().getDownloadPackageLog().getLog(command));
        transmitCommand(dest, cmd);
    }

    /**
     * Uses the same zero-id fallback as the package log query. The whole package log object is
     * handed to the status command.
     */
    public void downloadGetPackageLogStatus(G2sMessage message)
    {
        DownloadGetPackageLogStatus command = new DownloadGetPackageLogStatus(message);
        command.validateRequest();

        DownloadDevice device;
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(DownloadDevice.class);
        } else {
            device = getDeviceManager().getDevice(DownloadDevice.class, command.getDeviceId());
        }

        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Package Log Status [device=%s]", device);
        G2sCommandDestinationImpl dest = getDestination(message);
        DownloadPackageLogStatus cmd = new DownloadPackageLogStatus(getSchemaVersion(), new ResponseAdapter(command),
                dest, device, getLogManager().getDownloadPackageLog());
        transmitCommand(dest, cmd);
    }

    /**
     * Answers with one package's status, or sends G2S_DLX001 when isValidPackageId rejects the id.
     */
    public void downloadGetPackageStatus(G2sMessage message)
    {
        DownloadGetPackageStatus command = new DownloadGetPackageStatus(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if(! sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for a package status [device=%s]", device);
        // isValidPackageId is checked before getPackage, so inside this branch pkg is looked up
        // only for an id the device accepts.
        if (device.isValidPackageId(command.getPackageId())) {
            G2sDownloadPackage pkg = device.getPackage(command.getPackageId());
            G2sCommandDestinationImpl dest = getDestination(message);
            DownloadPackageStatus cmd = new DownloadPackageStatus(getSchemaVersion(), new ResponseAdapter(command),
                    dest, device, pkg.getStatus());
            transmitCommand(dest, cmd);

        } else {
            // Send back an error message indicating the package is unknown.
            transmitError(command, device, "G2S_DLX001",
                    "Command References A Non-Existent Package [packageId=" + command.getPackageId() + "]");
        }
    }

    /**
     * Lists scripts that are still active. Entries come from the shared script log rather than
     * from the device, and any entry whose status is terminal is left out.
     */
    public void downloadGetScriptList(G2sMessage message)
    {
        DownloadGetScriptList command = new DownloadGetScriptList(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our script list [device=%s]", device);
        List<DownloadScriptLogEntry> scripts = new ArrayList<DownloadScriptLogEntry>();
        for (DownloadScriptLogEntry logEntry : getLogManager().getDownloadScriptLog().getLog()) {
            infof("    logEntry: %s", logEntry);
            // Example: a log with three entries, one of them terminal, yields a list of two. An
            // empty log yields an empty list, which is still sent.
            if (! logEntry.getScriptStatus().isTerminal()) {
                infof("        Added.");
                scripts.add(logEntry);
            }
        }

        G2sCommandDestinationImpl dest = getDestination(message);
        DownloadScriptList cmd = new DownloadScriptList(getSchemaVersion(), new ResponseAdapter(command), dest,
                device, scripts);
        transmitCommand(dest, cmd);
    }

    /**
     * Same zero-id fallback as the package log queries. The script log is filtered by
     * getLog(command).
     */
    public void downloadGetScriptLog(G2sMessage message)
    {
        DownloadGetScriptLog command = new DownloadGetScriptLog(message);
        command.validateRequest();

        DownloadDevice device;
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(DownloadDevice.class);
        } else {
            device = getDeviceManager().getDevice(DownloadDevice.class, command.getDeviceId());
        }

        if(! sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Download Script Log [device=%s]", device);
        G2sCommandDestinationImpl dest = getDestination(message);
        DownloadScriptLogList cmd = new DownloadScriptLogList(getSchemaVersion(), new ResponseAdapter(command), dest,
                device, getLogManager().getDownloadScriptLog().getLog(command));
        transmitCommand(dest, cmd);
    }

    /**
     * Script log status query with the zero-id fallback. The whole script log object is passed to
     * the status command.
     */
    public void downloadGetScriptLogStatus(G2sMessage message)
    {
        DownloadGetScriptLogStatus command = new DownloadGetScriptLogStatus(message);

        DownloadDevice device;
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(DownloadDevice.class);
        } else {
            device = getDeviceManager().getDevice(DownloadDevice.class, command.getDeviceId());
        }

        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Download Script Log Status status [device=%s]", device);
        G2sCommandDestinationImpl dest = getDestination(message);
        DownloadScriptLogStatus cmd = new DownloadScriptLogStatus(getSchemaVersion(), new ResponseAdapter(command), dest,
                device, getLogManager().getDownloadScriptLog());
        transmitCommand(dest, cmd);
    }

    /**
     * Finds a script's log entry by id and replies with it, or sends G2S_DLX005 when no entry
     * matches.
     */
    public void downloadGetScriptStatus(G2sMessage message)
    {
        DownloadGetScriptStatus command = new DownloadGetScriptStatus(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for the status of a Download Script [device=%s]", device);
        DownloadScriptLogEntry logEntry = null;
        // Linear scan of the script log: the first entry with a matching id wins, and the loop
        // stops there.
        for (DownloadScriptLogEntry le : getLogManager().getDownloadScriptLog().getLog()) {
            if (le.getScriptId() == command.getScriptId()) {
                logEntry = le;
                break;
            }
        }

        if (logEntry == null) {
            transmitError(command, device, "G2S_DLX005",
                    "Command References A Non-Existent Script [scriptId=" + command.getScriptId() + "]");
            return;
        }

        G2sCommandDestinationImpl dest = getDestination(message);
        DownloadScriptStatus cmd = new DownloadScriptStatus(getSchemaVersion(), new ResponseAdapter(command),
                dest, device, logEntry);
        transmitCommand(dest, cmd);
    }

    /**
     * Acknowledgement from the host. It is checked with validateResponse rather than
     * validateRequest and is only logged; nothing is sent back.
     */
    public void downloadPackageStatusAck(G2sMessage message)
    {
        DownloadPackageStatusAck command = new DownloadPackageStatusAck(message);
        command.validateResponse();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if(! sanityChecks(message, command, device)) {
            return;
        }

        infof("The host has acknowledged our Download Package Status [device=%s]", device);
    }

    /**
     * Replies with package contents only after three checks in order: the package must exist, must
     * pass the test on pkg that follows, and must hold at least one module.
     */
    public void downloadReadPackageContents(G2sMessage message)
    {
        DownloadReadPackageContents command = new DownloadReadPackageContents(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for the contents of a package [device=%s]", device);
        G2sDownloadPackage pkg = device.getPackage(command.getPackageId());

        if (pkg == null) {
            transmitError(command, device, "G2S_DLX001",
                    "Command References A Non-Existent Package [packageId=" + command.getPackageId() + "]");
            return;
        }

        // The first two failures both use G2S_DLX001 and differ only in message text.
        if (!pkg.isCaldaNixPackage()) {
            transmitError(command, device, "G2S_DLX001",
                    "Command References A Non-Examplesoft Package [packageId=" + command.getPackageId() + "]");
            return;
        }

        // An empty module list fails with G2S_DLX011, since there would be no contents to read.
        if (pkg.getModules().isEmpty()) {
            transmitError(command, device, "G2S_DLX011",
                    "Unable To Read Contents Of The Specified Package [Package with No Modules [packageId=" + command.getPackageId() + "]]");
            return;
        }

        G2sCommandDestinationImpl dest = getDestination(message);
        DownloadPackageContents cmd = new DownloadPackageContents(getSchemaVersion(), new ResponseAdapter(command),
                dest, device, pkg);
        transmitCommand(dest, cmd);
    }

    /**
     * Like the package status acknowledgement, this is only checked as a response and logged.
     */
    public void downloadScriptStatusAck(G2sMessage message)
    {
        DownloadScriptStatusAck command = new DownloadScriptStatusAck(message);
        command.validateResponse();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if(! sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is acknowledged our Download Script Status [device=%s]", device);
    }

    /**
     * Applies a host enable or disable and replies with the new status. Only after the reply does
     * it raise any event, update the simulator state and possibly show the disable text.
     */
    public void downloadSetDownloadState(G2sMessage message)
    {
        DownloadSetDownloadState command = new DownloadSetDownloadState(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if(! sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is setting our download state [device=%s]", device);
        // The old hostEnabled value is captured before update, so an event fires only on a real
        // change.
        boolean oldHostEnabled = device.isHostEnabled();

        device.update(command);

        G2sCommandDestinationImpl dest = getDestination(message);
        DownloadDownloadStatus cmd = new DownloadDownloadStatus(getSchemaVersion(), new ResponseAdapter(command), dest,
                device, device.getStatus());
        transmitCommand(dest, cmd);

        // Fire an event if the hostEnabled state changed.
        if (oldHostEnabled != device.isHostEnabled()) {
            // The event is chosen from the command's enable flag. Example: the device is
            // host-enabled and the command disables it, so the state changes and G2S_DLE003 is
            // raised; repeating the same disable raises nothing.
            generateEvent(device, command.isEnable() ? "G2S_DLE004" : "G2S_DLE003");
        }

        // Update the SMART simulator
        getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());
        // Observers are notified after the state manager holds the new host-enabled value and
        // disable text.
        notifyStateChange(device);

        // Display that requested message on the device so the operator knows why.
        if (!command.isEnable() && !command.getDisableText().isEmpty()) {
            // The text is shown only when disabling with non-empty text. getDisableText must be
            // non-null here, since isEmpty is called on it.
            displayEgmMessage(command.getDisableText());
        }
    }

    /**
     * Checks run in this order: sanity, capability, unique script id, then data-model validation.
     * Each failing check returns at once; only when all pass is the script posted, starting the
     * runner if needed.
     */
    public void downloadSetScript(G2sMessage message)
    {
        DownloadSetScript command = new DownloadSetScript(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if(! sanityChecks(message, command, device)) {
            return;
        }

        if (!canDeviceRunCommand(command, device)) {
            return;
        }

        // A duplicate id gets its G2S_DLX006 error from isUniqueScriptId, so this method only
        // returns.
        if (! isUniqueScriptId(device, command)) {
            return;
        }

        if (!validateCommandAgainstDataModel(command, device)) {
            return;
        }

        sendToSetScriptThread(message, command, device);
    }

    /**
     * Starts an upload. Because a single uploadThread field is checked, only one upload can run at
     * a time across all packages and devices.
     */
    public void downloadUploadPackage(G2sMessage message)
    {
        DownloadUploadPackage command = new DownloadUploadPackage(message);
        command.validateRequest();

        DownloadDevice device = getDeviceManager()
                .getDevice(DownloadDevice.class, command.getDeviceId());

        if(!sanityChecks(message, command, device)) {
            return;
        }

        if (! canDeviceRunCommand(command, device)) {
            return;
        }

        ValidateResult result;
        if ((result = command.validate(device)).isError()) {
            transmitError(command, device, result);
            return;
        }

        // A running upload makes any new request fail with G2S_DLX010. A finished or never-started
        // upload lets a new thread replace the field.
        if (uploadThread != null && uploadThread.isRunning()) {
            transmitError(command, device, "G2S_DLX010",
                    "Unable To Process uploadPackage Command, The Package Currently Has An Outstanding Upload Transfer Request");
            return;
        }

        startUploadThread(command, device);
    }

    @Override
    public void stop()
    {
        // The base handler stops first, then each worker that has been created. A worker that was
        // never started is still null and is skipped.
        super.stop();
        if (downloadPackageThread != null) {
            downloadPackageThread.stop();
        }

        if (downloadScriptRunner != null) {
            downloadScriptRunner.stop();
        }

        if (uploadThread != null) {
            uploadThread.stop();
        }
    }

    /**
     * Creates the runner that executes download scripts.  Subclasses may override this.
     */
    protected DownloadScriptRunner createDownloadScriptRunner()
    {
        // The runner gets the inner source class, so any deletePackage call it makes reaches this
        // handler's deletePackage.
        return new DownloadScriptRunner(new SmartEgmDownloadCommandHandlerSourceImpl(getSource()));
    }

    /**
     * Writes the listing of the package's zip file into memory, then logs it one line at a time.
     */
    private void dumpZipListing(G2sDownloadPackage pkg)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ZipUtil.dump(pkg.getFileName(), pw);

        // Splitting on \n leaves a trailing \r on each line when the dump uses CRLF, and trimRight
        // strips it. Example: "a.txt\r\nb.txt\r\n" gives "a.txt\r" and "b.txt\r", which are logged
        // as "a.txt" and "b.txt".
        String[] lines = sw.toString().split("\n");
        infof("Content of created package:");
        for (String line : lines) {
            infof("%s", TextUtil.trimRight(line, "\n\r"));
        }
    }

    /**
     * Returns true when the runner does not already hold the script id. On a duplicate it sends
     * G2S_DLX006 itself and returns false.
     */
    private boolean isUniqueScriptId(DownloadDevice device, DownloadSetScript command)
    {
        // If the script runner is null, then this is the first script so it must be unique.
        if (downloadScriptRunner == null) {
            return true;
        }

        if (downloadScriptRunner.isUnique(command.getScriptId())) {
            return true;
        }

        transmitError(command, device, "G2S_DLX006", 
            TextUtil.format("Command References An Already Existent Script [scriptId=%d]", command.getScriptId()));
        return false;
    }

    /**
     * The package worker is started if needed before the post, so the request is not handed to a
     * stopped thread.
     */
    private void sendToDownloadPackageThread(DownloadAddPackage command, DownloadDevice device)
    {
        startDownloadPackageThread();
        downloadPackageThread.post(device, command);
    }

    /**
     * Same start-then-post order as the package worker, using the script runner.
     */
    private void sendToSetScriptThread(G2sMessage message, DownloadSetScript command, DownloadDevice device)
    {
        startSetScriptThread();
        downloadScriptRunner.post(message, device, command);
    }

    /**
     * Worker that processes queued addPackage requests.
     */
    private volatile DownloadDownloadPackageThread downloadPackageThread;

    /**
     * A new worker is built only when none exists or the last one has stopped running. The new
     * object replaces the field and runs on a thread named download-package.
     */
    private void startDownloadPackageThread()
    {
        if (downloadPackageThread == null || !downloadPackageThread.isRunning()) {
            downloadPackageThread = new DownloadDownloadPackageThread(new SmartEgmDownloadCommandHandlerSourceImpl(getSource()));
            Thread thread = getSource().createThread(downloadPackageThread, "download-package");
            thread.start();
        }
    }

    /**
     * Null until the first setScript. authorizeScript, cancelScript and isUniqueScriptId all treat
     * null as meaning no script exists.
     */
    private volatile DownloadScriptRunner downloadScriptRunner;

    private void startSetScriptThread()
    {
        // Uses the overridable createDownloadScriptRunner, so a subclass's runner is the one
        // restarted here.
        if (downloadScriptRunner == null || !downloadScriptRunner.isRunning()) {
            downloadScriptRunner = createDownloadScriptRunner();
            Thread thread = getSource().createThread(downloadScriptRunner, "download-set-script");
            thread.start();
        }
    }

    /**
     * Holds the most recent upload worker. It is replaced on each new upload and is not cleared
     * when that upload ends.
     */
    private volatile DownloadUploadPackageThread uploadThread;

    private void startUploadThread(DownloadUploadPackage command, DownloadDevice device)
    {
        // Unlike the other workers, the upload thread gets the raw source plus the device and
        // command for that single upload.
        uploadThread = new DownloadUploadPackageThread(getSource(), device, command);
        Thread thread = getSource().createThread(uploadThread, "download-upload-package");
        thread.start();
    }

    /**
     * Runs two stages: checkConditions on the command alone, then validate against the device. The
     * first error is logged and sent to the host, and it stops the script from being posted.
     */
    private boolean validateCommandAgainstDataModel(DownloadSetScript command, DownloadDevice device)
    {
        ValidateResult result = command.checkConditions();
        if (result.isError()) {
            errorf("We were unable to validate the setSet command: %s", result);
            transmitError(command, device, result);
            return false;
        }

        result = command.validate(device);
        if (result.isError()) {
            errorf("We were unable to validate the setSet command: %s", result);
            transmitError(command, device, result);
            return false;
        }

        return true;
    }

    /**
     * Delegates source calls to the wrapped source, but routes deletePackage to the enclosing
     * handler. As an inner class, it holds a reference to that handler.
     */
    protected class SmartEgmDownloadCommandHandlerSourceImpl extends SmartEgmCommandHandlerSourceDelegate
            implements SmartEgmDownloadCommandHandlerSource
    {
        public SmartEgmDownloadCommandHandlerSourceImpl(SmartEgmCommandHandlerSource source)
        {
            super(source);
        }

        @Override
        public void deletePackage(DownloadDevice device, DownloadDeviceDeletePackageCommand command)
        {
            DownloadCommandHandler.this.deletePackage(device, command);
        }
    }
}
