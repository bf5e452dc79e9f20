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

import org.w3c.dom.Element;

/**
 * download.addPackage: the host asks the EGM to fetch a package from a transfer location ({@code ftp://},
 * {@code http://}, {@code https://} or {@code file:///}), with the transfer's id, type and parameters, the package's
 * size and the reason. Built with {@link Builder}.
 */
@AnnotationGSACommand(frameKey = DownloadAddPackage.COMMAND_NAME, summary = DownloadAddPackage.SUMMARY,
        commandTag = DownloadAddPackage.COMMAND_NAME)
public class DownloadAddPackage extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "addPackage";
    public static final String SUMMARY = "download.addPackage";
    public static final String EXPECTED_RESPONSE = "download.packageStatus";
    public static final Class<DownloadPackageStatus> EXPECTED_RESPONSE_CLASS = DownloadPackageStatus.class;

    private static final String[] SCHEMES = {"ftp://", "http://", "https://", "file:///"};

    /**
     * Builds an addPackage: the package and its location first, the rest as needed (transfer id 0, type
     * {@code G2S_downloadGet}, no parameters, size 0, no reason by default).
     */
    public static final class Builder {

        private final G2sDeviceIdentifier device;
        private final String packageId;
        private final String transferLocation;
        private long transferId;
        private TransferType transferType = TransferType.DOWNLOAD_GET;
        private String transferParameters = "";
        private long packageSize;
        private String reasonCode = "";

        public Builder(final G2sDeviceIdentifier device, final String packageId, final String transferLocation) {
            this.device = device;
            this.packageId = packageId;
            this.transferLocation = transferLocation;
        }

        public DownloadAddPackage build() {
            return new DownloadAddPackage(this);
        }

        public Builder packageSize(final long packageSize) {
            this.packageSize = packageSize;
            return this;
        }

        public Builder reasonCode(final String reasonCode) {
            this.reasonCode = (reasonCode == null) ? "" : reasonCode;
            return this;
        }

        public Builder transferId(final long transferId) {
            this.transferId = transferId;
            return this;
        }

        public Builder transferParameters(final String transferParameters) {
            this.transferParameters = (transferParameters == null) ? "" : transferParameters;
            return this;
        }

        public Builder transferType(final TransferType transferType) {
            this.transferType = (transferType == null) ? TransferType.DOWNLOAD_GET : transferType;
            return this;
        }
    }

    private final String packageId;
    private final String transferLocation;
    private final long transferId;
    private final TransferType transferType;
    private final String transferParameters;
    private final long packageSize;
    private final String reasonCode;

    public DownloadAddPackage(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.packageId = G2sXml.readString(element, "packageId");
        this.transferLocation = text(G2sXml.readString(element, "transferLocation"));
        this.transferId = G2sXml.readLong(element, "transferId");
        final TransferType type = G2sXml.readEnum(element, "transferType", TransferType::getInstance);
        this.transferType = (type == null) ? TransferType.DOWNLOAD_GET : type;
        this.transferParameters = text(G2sXml.readString(element, "transferParameters"));
        this.packageSize = G2sXml.readLong(element, "pkgSize");
        this.reasonCode = text(G2sXml.readString(element, "reasonCode"));
    }

    private DownloadAddPackage(final Builder builder) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), builder.device);
        this.packageId = builder.packageId;
        this.transferLocation = text(builder.transferLocation);
        this.transferId = builder.transferId;
        this.transferType = builder.transferType;
        this.transferParameters = builder.transferParameters;
        this.packageSize = builder.packageSize;
        this.reasonCode = builder.reasonCode;
    }

    /**
     * Built by the editors and scripts from named values: packageId, transferLocation, transferId, transferType,
     * transferParameters, pkgSize, reasonCode.
     */
    public DownloadAddPackage(final G2sCommandDevice device, final CommandParams params) {
        this(new Builder(device, G2sBeanXml.param(params, "Package ID", "packageId", ""),
                G2sBeanXml.param(params, "Transfer Location", "transferLocation", ""))
                .transferId(G2sBeanXml.param(params, "Transfer ID", "transferId", 0L))
                .transferType(TransferType.getInstance(G2sBeanXml.param(params, "Transfer Type", "transferType",
                        TransferType.DOWNLOAD_GET.getFacet())))
                .transferParameters(G2sBeanXml.param(params, "Transfer Parameters", "transferParameters", ""))
                .packageSize(G2sBeanXml.param(params, "Package Size", "pkgSize", 0L))
                .reasonCode(G2sBeanXml.param(params, "Reason Code", "reasonCode", "")));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The password of the location's user part; empty when none. */
    public String getPassword() {
        final String userInfo = userInfo();
        final int colon = userInfo.indexOf(':');
        return (colon < 0) ? "" : decode(userInfo.substring(colon + 1));
    }

    /** The user name of the location's user part ({@code ftp://user:password@host/path}); empty when none. */
    public String getUsername() {
        final String userInfo = userInfo();
        final int colon = userInfo.indexOf(':');
        return decode((colon < 0) ? userInfo : userInfo.substring(0, colon));
    }

    /** True when the location carries a user name. */
    public boolean isCredentialsAvailable() {
        return !getUsername().isEmpty();
    }

    public String getPackageId() {
        return this.packageId;
    }

    /** The package's size in bytes; 0 when not given. */
    public long getPackageSize() {
        return this.packageSize;
    }

    public String getReasonCode() {
        return this.reasonCode;
    }

    public long getTransferId() {
        return this.transferId;
    }

    /** Where the package is fetched from. */
    public String getTransferLocation() {
        return this.transferLocation;
    }

    public String getTransferParameters() {
        return this.transferParameters;
    }

    public TransferType getTransferType() {
        return this.transferType;
    }

    /**
     * Checks that the package has an id and that its location uses a scheme the EGM fetches from
     * ({@code G2S_APX009} otherwise).
     */
    public ValidateResult validate(final DownloadDevice device) {
        if (this.packageId == null || this.packageId.trim().isEmpty()) {
            return new ValidateResult("G2S_APX009", "The package has no id");
        }
        for (final String scheme : SCHEMES) {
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
        G2sXml.write(commandElement, "pkgSize", this.packageSize);
        G2sXml.write(commandElement, "reasonCode", this.reasonCode);
    }

    private String userInfo() {
        try {
            final String userInfo = new java.net.URI(this.transferLocation).getRawUserInfo();
            return (userInfo == null) ? "" : userInfo;
        } catch (final java.net.URISyntaxException e) {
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
