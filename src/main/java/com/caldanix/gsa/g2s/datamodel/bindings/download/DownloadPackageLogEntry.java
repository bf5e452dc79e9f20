package com.caldanix.gsa.g2s.datamodel.bindings.download;

import com.caldanix.gsa.g2s.core.enums.G2SDownloadTransferException;
import com.caldanix.gsa.g2s.core.enums.PackageState;
import com.caldanix.gsa.g2s.core.enums.TransferState;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S DownloadPackageLogEntry data: its attributes, as carried in G2S XML.
 */
public class DownloadPackageLogEntry extends G2sLogEntry {
    private PackageState packageState;
    private PackageTransferLog packageTransferLog;

    public DownloadPackageLogEntry() {
        this.packageTransferLog = new PackageTransferLog();
    }

    /** An entry of this log sequence and transaction. */
    protected DownloadPackageLogEntry(final long logSequence, final long transactionId) {
        super(logSequence, transactionId);
        this.packageTransferLog = new PackageTransferLog();
    }

    /** The entry of a package activity in this transaction, with the package's state. */
    public DownloadPackageLogEntry(final long transactionId, final PackageState packageState) {
        super(transactionId);
        this.packageState = packageState;
        this.packageTransferLog = new PackageTransferLog();
    }

    public PackageTransferLog getPackageTransferLog() {
        return this.packageTransferLog;
    }

    public PackageState getPackageState() {
        return this.packageState;
    }

    /** Records the new values on this entry. */
    public void update(final PackageState packageState) {
        this.packageState = packageState;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static DownloadPackageLogEntry fromElement(final Element element) {
        final DownloadPackageLogEntry result = new DownloadPackageLogEntry(G2sXml.readLong(element, "logSequence"),
            G2sXml.readLong(element, "transactionId"));
        result.packageState = G2sXml.readEnum(element, "packageState", PackageState::getInstance);
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "packageState", this.packageState);
    }

    /**
     * How the package transfer went: its state and exception.
     */
    public static class PackageTransferLog {

        private volatile TransferState transferState;
        private volatile G2SDownloadTransferException transferException;

        public TransferState getTransferState() {
            return this.transferState;
        }

        public G2SDownloadTransferException getTransferException() {
            return this.transferException;
        }

        public void update(final TransferState transferState) {
            this.transferState = transferState;
        }

        public void update(final TransferState transferState, final G2SDownloadTransferException transferException) {
            this.transferState = transferState;
            this.transferException = transferException;
        }
    }
}
