package com.caldanix.gsa.g2s.commands.employee;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * employee.getEmployeeLog: the host asks for entries of the employee session log, newest first.
 */
@AnnotationGSACommand(frameKey = EmployeeGetEmployeeLog.COMMAND_NAME, summary = EmployeeGetEmployeeLog.SUMMARY,
        commandTag = EmployeeGetEmployeeLog.COMMAND_NAME)
public class EmployeeGetEmployeeLog extends AbstractG2SCommand implements HostRequest {

    /**
     * The annotation takes its frame key and command tag from this name and its summary from
     * SUMMARY, so changing either changes what the annotation declares.
     */
    public static final String COMMAND_NAME = "getEmployeeLog";
    public static final String SUMMARY = "employee.getEmployeeLog";
    /**
     * The reply named here and the class below must describe the same command.
     */
    public static final String EXPECTED_RESPONSE = "employee.employeeLogList";
    public static final Class<EmployeeEmployeeLogList> EXPECTED_RESPONSE_CLASS = EmployeeEmployeeLogList.class;

    /**
     * Both fields stay 0 when only a device is given.
     */
    private long lastSequence;
    private int totalEntries;

    public EmployeeGetEmployeeLog(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.lastSequence = G2sXml.readLong(node, "lastSequence");
        this.totalEntries = G2sXml.readInt(node, "totalEntries");
    }

    /**
     * Leaves both fields at 0, which is the same request the three-argument constructor builds
     * from 0 and 0.
     */
    public EmployeeGetEmployeeLog(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** A request for up to totalEntries entries from lastSequence down (0: from the newest; 0 entries: all). */
    public EmployeeGetEmployeeLog(final G2sDeviceIdentifier device, final long lastSequence, final int totalEntries) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.lastSequence = lastSequence;
        this.totalEntries = totalEntries;
    }

    /** Built by the editors and scripts from named values: lastSequence, totalEntries. */
    public EmployeeGetEmployeeLog(final G2sCommandDevice device, final CommandParams params) {
        // totalEntries arrives as a long and is narrowed by the cast, so 2147483648 becomes
        // -2147483648.
        this(device,
                G2sBeanXml.param(params, "Last Sequence", "lastSequence", 0L),
                (int) G2sBeanXml.param(params, "Total Entries", "totalEntries", 0L));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getLastSequence() {
        return this.lastSequence;
    }

    public int getTotalEntries() {
        return this.totalEntries;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Both values are always written, including zeros.
        G2sXml.write(commandElement, "lastSequence", this.lastSequence);
        G2sXml.write(commandElement, "totalEntries", this.totalEntries);
    }
}
