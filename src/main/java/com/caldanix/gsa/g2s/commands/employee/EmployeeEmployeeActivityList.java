package com.caldanix.gsa.g2s.commands.employee;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeActivityGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * employee.employeeActivityList: the host answers getEmployeeActivities with the activity groups the employee may
 * record ({@code activityGroup} children).
 */
@AnnotationGSACommand(frameKey = EmployeeEmployeeActivityList.COMMAND_NAME,
        summary = EmployeeEmployeeActivityList.SUMMARY, commandTag = EmployeeEmployeeActivityList.COMMAND_NAME)
public class EmployeeEmployeeActivityList extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "employeeActivityList";
    public static final String SUMMARY = "employee.employeeActivityList";

    private IdReaderType idReaderType;
    private String idNumber;
    private String employeeId;
    /**
     * Built fresh by readGroups or copied from the caller's collection, so callers only see it
     * through the read-only view.
     */
    private List<EmployeeActivityGroup> activityGroups;

    /**
     * An activity group as an activityGroup element carries it.
     */
    public static class ActivityGroupImpl implements EmployeeActivityGroup {

        /**
         * Holds only the group name read from or written to an activityGroup child.
         */
        private final String activityGroup;

        public ActivityGroupImpl(final String activityGroup) {
            this.activityGroup = activityGroup;
        }

        @Override
        public String getActivityGroup() {
            return this.activityGroup;
        }
    }

    public EmployeeEmployeeActivityList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
        this.idNumber = G2sXml.readString(node, "idNumber");
        this.employeeId = G2sXml.readString(node, "employeeId");
        // No activityGroup children give an empty list.
        this.activityGroups = readGroups(node);
    }

    /** The host's answer: the activity groups the employee may record. */
    public EmployeeEmployeeActivityList(final G2sDeviceIdentifier device, final IdReaderType idReaderType,
            final String idNumber,
            final String employeeId, final Collection<? extends EmployeeActivityGroup> activityGroups) {
        // Always uses the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.idReaderType = idReaderType;
        this.idNumber = idNumber;
        this.employeeId = employeeId;
        // Copies the collection so later changes to the caller's collection do not alter what is
        // written.
        this.activityGroups = new ArrayList<>(activityGroups);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public String getEmployeeId() {
        return this.employeeId;
    }

    /** The activity groups the employee may record. */
    public List<EmployeeActivityGroup> getActivityGroups() {
        return Collections.unmodifiableList(this.activityGroups);
    }

    private static List<EmployeeActivityGroup> readGroups(final Element node) {
        final List<EmployeeActivityGroup> result = new ArrayList<>();
        for (final Element child : G2sXml.children(node, "activityGroup")) {
            // The group name is read from the child under the name activityGroup, the same name as
            // the child element.
            result.add(new ActivityGroupImpl(G2sXml.readString(child, "activityGroup")));
        }
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "employeeId", this.employeeId);
        for (final EmployeeActivityGroup group : this.activityGroups) {
            // Writes one activityGroup child per group, in list order, under the name readGroups
            // reads.
            G2sXml.write(G2sXml.addChild(commandElement, "activityGroup"), "activityGroup", group.getActivityGroup());
        }
    }
}
