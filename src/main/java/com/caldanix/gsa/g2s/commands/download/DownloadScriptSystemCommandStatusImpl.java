package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.core.enums.G2SDownloadOperCmdException;
import com.caldanix.gsa.g2s.core.enums.OperationCommandState;
import com.caldanix.gsa.g2s.core.enums.OperationSystem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptSystemCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptSystemCommandStatusSkeleton;

import org.w3c.dom.Element;

/**
 * One system step of a download script ({@code systemCmd}): its place in the script, the operation, and how the
 * step went.
 */
public class DownloadScriptSystemCommandStatusImpl extends DownloadScriptSystemCommandStatusSkeleton {

    /**
     * status and exception have no setters. They are filled only by fromElement and stay null for
     * a step built by a constructor.
     */
    private int commandSequence;
    private OperationSystem operation;
    private OperationCommandState status;
    private G2SDownloadOperCmdException exception;

    public DownloadScriptSystemCommandStatusImpl(final int commandSequence, final OperationSystem operation) {
        this.commandSequence = commandSequence;
        this.operation = operation;
    }

    /** The same step, its values given operation first. */
    public DownloadScriptSystemCommandStatusImpl(final OperationSystem operation, final int commandSequence) {
        // Only the order of the arguments differs from the other constructor.
        this(commandSequence, operation);
    }

    /** The step a {@code systemCmd} element describes. */
    static DownloadScriptSystemCommandStatusImpl fromElement(final Element element) {
        // cmdSequence is read as an int and operation through OperationSystem, both by element
        // name.
        final DownloadScriptSystemCommandStatusImpl result = new DownloadScriptSystemCommandStatusImpl(
                G2sXml.readInt(element, "cmdSequence"),
                G2sXml.readEnum(element, "operation", OperationSystem::getInstance));
        // Status and exception are set after construction because no constructor takes them.
        result.status = G2sXml.readEnum(element, "cmdStatus", OperationCommandState::getInstance);
        result.exception = G2sXml.readEnum(element, "cmdException", G2SDownloadOperCmdException::getInstance);
        return result;
    }

    /** Writes a step as a {@code systemCmd} element under the parent. */
    static void write(final Element parent, final DownloadScriptSystemCommandStatus step) {
        // The element names used here match those fromElement reads, so a written step reads back
        // the same.
        final Element element = G2sXml.addChild(parent, "systemCmd");
        G2sXml.write(element, "cmdSequence", step.getCommandSequence());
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
    public OperationSystem getOperation() {
        return this.operation;
    }

    @Override
    public OperationCommandState getStatus() {
        return this.status;
    }

    public void setCommandSequence(final int commandSequence) {
        this.commandSequence = commandSequence;
    }

    public void setOperation(final OperationSystem operation) {
        this.operation = operation;
    }

    @Override
    public String toString() {
        // The output has the form systemCmd(sequence, operation); status and exception are left
        // out.
        return "systemCmd(" + this.commandSequence + ", " + this.operation + ")";
    }
}
