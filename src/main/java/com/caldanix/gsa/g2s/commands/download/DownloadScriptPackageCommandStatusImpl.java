package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.core.enums.G2SDownloadOperCmdException;
import com.caldanix.gsa.g2s.core.enums.OperationCommandState;
import com.caldanix.gsa.g2s.core.enums.OperationPackage;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptPackageCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptPackageCommandStatusSkeleton;

import org.w3c.dom.Element;

/**
 * One package step of a download script ({@code packageCmd}): its place in the script, the package, the operation
 * (install, uninstall), the command string given to the installer, whether the package is deleted afterwards, and how
 * the step went.
 */
public class DownloadScriptPackageCommandStatusImpl extends DownloadScriptPackageCommandStatusSkeleton {

    /**
     * status and exception have no setters. They are filled only by fromElement or the copy
     * constructor, and stay null otherwise.
     */
    private int commandSequence;
    private String commandString;
    private boolean deletePackageAfter;
    private OperationPackage operation;
    private String packageId;
    private OperationCommandState status;
    private G2SDownloadOperCmdException exception;

    public DownloadScriptPackageCommandStatusImpl(final int commandSequence, final String commandString,
            final OperationPackage operation, final String packageId, final boolean deletePackageAfter) {
        this.commandSequence = commandSequence;
        this.commandString = commandString;
        this.operation = operation;
        this.packageId = packageId;
        this.deletePackageAfter = deletePackageAfter;
    }

    /** The step that carries out an instruction. */
    public DownloadScriptPackageCommandStatusImpl(final int commandSequence,
            final DownloadSetScript.PackageInstruction instruction) {
        // The instruction's values are copied at this point, so later changes to the instruction
        // do not reach the step. The new step starts with no status and no exception.
        this(commandSequence, instruction.getCommandString(), instruction.getOperation(), instruction.getPackageId(),
                instruction.isDeletePackageAfter());
    }

    /** A copy of a step. */
    public DownloadScriptPackageCommandStatusImpl(final DownloadScriptPackageCommandStatus step) {
        this(step.getCommandSequence(), step.getCommandString(), step.getOperation(), step.getPackageId(),
                step.isDeletePackageAfter());
        // Unlike the other constructors, the copy also carries status and exception, so a copy of
        // a finished step keeps its outcome.
        this.status = step.getStatus();
        this.exception = step.getException();
    }

    /** The step a {@code packageCmd} element describes. */
    static DownloadScriptPackageCommandStatusImpl fromElement(final Element element) {
        // Fields are read by element name; cmdSequence is read as an int and deleteAfter as a
        // boolean.
        final DownloadScriptPackageCommandStatusImpl result = new DownloadScriptPackageCommandStatusImpl(
                G2sXml.readInt(element, "cmdSequence"), G2sXml.readString(element, "cmdString"),
                G2sXml.readEnum(element, "operation", OperationPackage::getInstance),
                G2sXml.readString(element, "packageId"), G2sXml.readBoolean(element, "deleteAfter"));
        // Status and exception are set after construction because no constructor takes them.
        result.status = G2sXml.readEnum(element, "cmdStatus", OperationCommandState::getInstance);
        result.exception = G2sXml.readEnum(element, "cmdException", G2SDownloadOperCmdException::getInstance);
        return result;
    }

    /** Writes a step as a {@code packageCmd} element under the parent. */
    static void write(final Element parent, final DownloadScriptPackageCommandStatus step) {
        // The element names used here match those fromElement reads, so a written step reads back
        // the same.
        final Element element = G2sXml.addChild(parent, "packageCmd");
        G2sXml.write(element, "cmdSequence", step.getCommandSequence());
        G2sXml.write(element, "packageId", step.getPackageId());
        G2sXml.write(element, "operation", step.getOperation());
        G2sXml.write(element, "cmdString", step.getCommandString());
        G2sXml.write(element, "deleteAfter", step.isDeletePackageAfter());
        G2sXml.write(element, "cmdStatus", step.getStatus());
        G2sXml.write(element, "cmdException", step.getException());
    }

    @Override
    public int getCommandSequence() {
        return this.commandSequence;
    }

    @Override
    public String getCommandString() {
        return this.commandString;
    }

    @Override
    public G2SDownloadOperCmdException getException() {
        return this.exception;
    }

    @Override
    public OperationPackage getOperation() {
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

    @Override
    public boolean isDeletePackageAfter() {
        return this.deletePackageAfter;
    }

    public void setCommandSequence(final int commandSequence) {
        this.commandSequence = commandSequence;
    }

    public void setCommandString(final String commandString) {
        this.commandString = commandString;
    }

    public void setDeletePackageAfter(final boolean deletePackageAfter) {
        this.deletePackageAfter = deletePackageAfter;
    }

    public void setOperation(final OperationPackage operation) {
        this.operation = operation;
    }

    public void setPackageId(final String packageId) {
        this.packageId = packageId;
    }

    @Override
    public String toString() {
        // The output leaves out the command string, the delete flag, status and exception.
        return "packageCmd(" + this.commandSequence + ", " + this.operation + " " + this.packageId + ")";
    }
}
