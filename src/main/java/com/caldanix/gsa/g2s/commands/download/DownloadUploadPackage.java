package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.TransferType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.DownloadDevice;

import java.net.URI;
import java.net.URISyntaxException;

import org.w3c.dom.Element;

/**
 * download.uploadPackage: the host asks the EGM to send a package to a transfer location, deleting it afterwards when
 * asked. Credentials, when needed, are the user part of the location ({@code ftp://user:password@host/path}).
 */
@AnnotationGSACommand(frameKey = DownloadUploadPackage.COMMAND_NAME, summary = DownloadUploadPackage.SUMMARY,
        commandTag = DownloadUploadPackage.COMMAND_NAME)
public class DownloadUploadPackage extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "uploadPackage";
    public static final String SUMMARY = "download.uploadPackage";
    public static final String EXPECTED_RESPONSE = "download.packageStatus";
    public static final Class<DownloadPackageStatus> EXPECTED_RESPONSE_CLASS = DownloadPackageStatus.class;

    private final String packageId;
    private final long transferId;
    private final String transferLocation;
    private final String transferParameters;
    private final TransferType transferType;
    private final boolean deleteAfter;
    private final String reasonCode;

    public DownloadUploadPackage(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.packageId = G2sXml.readString(element, "packageId");
        this.transferId = G2sXml.readLong(element, "transferId");
        this.transferLocation = text(G2sXml.readString(element, "transferLocation"));
        this.transferParameters = text(G2sXml.readString(element, "transferParameters"));
        final TransferType type = G2sXml.readEnum(element, "transferType", TransferType::getInstance);
        this.transferType = (type == null) ? TransferType.UPLOAD_PUT : type;
        this.deleteAfter = G2sXml.readBoolean(element, "deleteAfter");
        this.reasonCode = text(G2sXml.readString(element, "reasonCode"));
    }

    public DownloadUploadPackage(final G2sDeviceIdentifier device, final String packageId, final long transferId,
            final String transferLocation, final String transferParameters, final TransferType transferType,
            final Boolean deleteAfter, final String reasonCode) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.packageId = packageId;
        this.transferId = transferId;
        this.transferLocation = text(transferLocation);
        this.transferParameters = text(transferParameters);
        this.transferType = (transferType == null) ? TransferType.UPLOAD_PUT : transferType;
        this.deleteAfter = Boolean.TRUE.equals(deleteAfter);
        this.reasonCode = text(reasonCode);
    }

    /**
     * Built by the editors and scripts from named values: packageId, transferId, transferLocation, transferParameters,
     * transferType, deleteAfter, reasonCode.
     */
    public DownloadUploadPackage(final G2sCommandDevice device, final CommandParams params) {
        this(device,
                G2sBeanXml.param(params, "Package ID", "packageId", ""),
                G2sBeanXml.param(params, "Transfer ID", "transferId", 0L),
                G2sBeanXml.param(params, "Transfer Location", "transferLocation", ""),
                G2sBeanXml.param(params, "Transfer Parameters", "transferParameters", ""),
                TransferType.getInstance(G2sBeanXml.param(params, "Transfer Type", "transferType",
                        TransferType.getDefault().getFacet())),
                G2sBeanXml.param(params, "Delete After", "deleteAfter", false),
                G2sBeanXml.param(params, "Reason Code", "reasonCode", ""));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public String getPackageId() {
        return this.packageId;
    }

    /** The password of the location's user part; empty when none. */
    public String getPassword() {
        final String userInfo = userInfo();
        final int colon = userInfo.indexOf(':');
        return (colon < 0) ? "" : decode(userInfo.substring(colon + 1));
    }

    public String getReasonCode() {
        return this.reasonCode;
    }

    public long getTransferId() {
        return this.transferId;
    }

    /** Where the package is sent. */
    public String getTransferLocation() {
        return this.transferLocation;
    }

    public String getTransferParameters() {
        return this.transferParameters;
    }

    public TransferType getTransferType() {
        return this.transferType;
    }

    /** The user name of the location's user part; empty when none. */
    public String getUsername() {
        final String userInfo = userInfo();
        final int colon = userInfo.indexOf(':');
        return decode((colon < 0) ? userInfo : userInfo.substring(0, colon));
    }

    /** True when the location carries a user name. */
    public boolean isCredentialsAvailable() {
        return !getUsername().isEmpty();
    }

    /** True when the EGM deletes the package once it is sent. */
    public boolean isDeleteAfter() {
        return this.deleteAfter;
    }

    /**
     * Checks that the package has an id and that its location uses a scheme the EGM sends to ({@code G2S_APX009}
     * otherwise).
     */
    public ValidateResult validate(final DownloadDevice device) {
        if (this.packageId == null || this.packageId.trim().isEmpty()) {
            return new ValidateResult("G2S_APX009", "The package has no id");
        }
        for (final String scheme : new String[] {"ftp://", "http://", "https://", "file:///"}) {
            if (this.transferLocation.startsWith(scheme)) {
                return ValidateResult.SUCCESS;
            }
        }
        return new ValidateResult("G2S_APX009", "Unsupported transfer location: " + this.transferLocation);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "packageId", this.packageId);
        G2sXml.write(commandElement, "transferId", this.transferId);
        G2sXml.write(commandElement, "transferLocation", this.transferLocation);
        G2sXml.write(commandElement, "transferParameters", this.transferParameters);
        G2sXml.write(commandElement, "transferType", this.transferType);
        G2sXml.write(commandElement, "deleteAfter", this.deleteAfter);
        G2sXml.write(commandElement, "reasonCode", this.reasonCode);
    }

    private String userInfo() {
        try {
            final String userInfo = new URI(this.transferLocation).getRawUserInfo();
            return (userInfo == null) ? "" : userInfo;
        } catch (final URISyntaxException e) {
            return "";
        }
    }

    /** Percent-decodes one part of the user info; a '+' stays a '+'. */
    private static String decode(final String part) {
        return java.net.URLDecoder.decode(part.replace("+", "%2B"), java.nio.charset.StandardCharsets.UTF_8);
    }

    private static String text(final String value) {
        return (value == null) ? "" : value;
    }
}
