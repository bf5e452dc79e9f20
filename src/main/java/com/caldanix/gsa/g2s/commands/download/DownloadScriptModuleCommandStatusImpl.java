package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.core.enums.G2SDownloadOperCmdException;
import com.caldanix.gsa.g2s.core.enums.OperationCommandState;
import com.caldanix.gsa.g2s.core.enums.OperationModule;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptModuleCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptModuleCommandStatusSkeleton;

import org.w3c.dom.Element;

/**
 * One module step of a download script ({@code moduleCmd}): its place in the script, the module and the package it
 * comes from, the operation, and how the step went.
 */
public class DownloadScriptModuleCommandStatusImpl extends DownloadScriptModuleCommandStatusSkeleton {

    /**
     * status and exception have no setters. They are filled only by fromElement and stay null for
     * a step built by a constructor.
     */
    private int commandSequence;
    private String moduleId;
    private OperationModule operation;
    private String packageId;
    private OperationCommandState status;
    private G2SDownloadOperCmdException exception;

    public DownloadScriptModuleCommandStatusImpl(final int commandSequence, final String moduleId,
            final OperationModule operation, final String packageId) {
        this.commandSequence = commandSequence;
        this.moduleId = moduleId;
        this.operation = operation;
        this.packageId = packageId;
    }

    /** The same step, its values given package first. */
    public DownloadScriptModuleCommandStatusImpl(final String packageId, final String moduleId,
            final int commandSequence, final OperationModule operation) {
        // Only the order of the arguments differs from the other constructor.
        this(commandSequence, moduleId, operation, packageId);
    }

    /** The step a {@code moduleCmd} element describes. */
    static DownloadScriptModuleCommandStatusImpl fromElement(final Element element) {
        // Fields are read by element name; cmdSequence is read as an int.
        final DownloadScriptModuleCommandStatusImpl result = new DownloadScriptModuleCommandStatusImpl(
                G2sXml.readInt(element, "cmdSequence"), G2sXml.readString(element, "moduleId"),
                G2sXml.readEnum(element, "operation", OperationModule::getInstance),
                G2sXml.readString(element, "packageId"));
        // Status and exception are set after construction because no constructor takes them.
        result.status = G2sXml.readEnum(element, "cmdStatus", OperationCommandState::getInstance);
        result.exception = G2sXml.readEnum(element, "cmdException", G2SDownloadOperCmdException::getInstance);
        return result;
    }

    /** Writes a step as a {@code moduleCmd} element under the parent. */
    static void write(final Element parent, final DownloadScriptModuleCommandStatus step) {
        // The element names used here match those fromElement reads, so a written step reads back
        // the same.
        final Element element = G2sXml.addChild(parent, "moduleCmd");
        G2sXml.write(element, "cmdSequence", step.getCommandSequence());
        G2sXml.write(element, "moduleId", step.getModuleId());
        G2sXml.write(element, "packageId", step.getPackageId());
        G2sXml.write(element, "operation", step.getOperation());
        G2sXml.write(element, "cmdStatus", step.getStatus());
        G2sXml.write(element, "cmdException", step.getException());
    }

    @Override
    public int getCommandSequence() {
        return this.commandSequence;
    }

    @Override
    public G2SDownloadOperCmdException getException() {
        return this.exception;
    }

    @Override
    public String getModuleId() {
        return this.moduleId;
    }

    @Override
    public OperationModule getOperation() {
        return this.operation;
    }

    @Override
    public String getPackageId() {
        return this.packageId;
    }

    @Override
    public OperationCommandState getStatus() {
        return this.status;
    }

    public void setCommandSequence(final int commandSequence) {
        this.commandSequence = commandSequence;
    }

    public void setModuleId(final String moduleId) {
        this.moduleId = moduleId;
    }

    public void setOperationModule(final OperationModule operation) {
        this.operation = operation;
    }

    public void setPackageId(final String packageId) {
        this.packageId = packageId;
    }

    @Override
    public String toString() {
        // The output has the form moduleCmd(sequence, operation module of package); status and
        // exception are left out.
        return "moduleCmd(" + this.commandSequence + ", " + this.operation + " " + this.moduleId + " of "
                + this.packageId + ")";
    }
}
