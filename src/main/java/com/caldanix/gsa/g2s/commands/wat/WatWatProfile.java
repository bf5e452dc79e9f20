package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.WatInterfaceMode;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatDeviceProfile;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import org.w3c.dom.Element;

/**
 * wat.watProfile: the EGM reports the profile of a WAT device (its values are attributes of the command element).
 */
@AnnotationGSACommand(frameKey = WatWatProfile.COMMAND_NAME, summary = WatWatProfile.SUMMARY,
        commandTag = WatWatProfile.COMMAND_NAME)
public class WatWatProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "watProfile";
    public static final String SUMMARY = "wat.watProfile";

    private WatDeviceProfile profile;

    /**
     * The profile of a WAT device as a profile element carries it, with its configuration id.
     */
    public static class WatDeviceProfileImpl extends WatDeviceProfile {

        /**
         * Values parsed by WatDeviceProfile.fromElement. The overridden getters delegate to this,
         * not to the state set up by super().
         */
        private final WatDeviceProfile values;
        private final long configurationId;

        /** Reads the attributes of the element. */
        public WatDeviceProfileImpl(final Element node) {
            super();
            this.values = WatDeviceProfile.fromElement(node);
            // The configurationId attribute sits on the same element as the profile values.
            this.configurationId = G2sXml.readLong(node, "configurationId");
        }

        /** The configuration id of the device when the profile was sent. */
        public long getConfigurationId() {
            return this.configurationId;
        }

        @Override
        public long getCashOutDelay() {
            return this.values.getCashOutDelay();
        }

        @Override
        public G2sHashAlgorithm getHashType() {
            return this.values.getHashType();
        }

        @Override
        public String getIdReaderId() {
            return this.values.getIdReaderId();
        }

        @Override
        public WatInterfaceMode getInterfaceMode() {
            return this.values.getInterfaceMode();
        }

        @Override
        public boolean isAuthenticationRequired() {
            return this.values.isAuthenticationRequired();
        }

    }

    public WatWatProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.profile = new WatDeviceProfileImpl(node);
    }

    /** The EGM's profile of the device (and the device's configuration id). */
    public WatWatProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final WatDeviceProfile profile) {
        super(schemaVersion, request, destination, device);
        this.profile = profile;
        // Only an AbstractDevice supplies a configuration id; any other device sends 0.
        this.configurationId = (device instanceof AbstractDevice) ? ((AbstractDevice) device).getConfigurationId() : 0L;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Set from the device in the sending constructor, and written as an attribute of the command
     * element.
     */
    private long configurationId;

    /** The profile as carried. */
    public WatDeviceProfileImpl getProfile() {
        // Same as getWatBalance: any other implementation is written and read back, giving a new
        // object on each call.
        return (this.profile instanceof WatDeviceProfileImpl) ? (WatDeviceProfileImpl) this.profile
                : new WatDeviceProfileImpl(toG2sMessage().getCommandNode());
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // configurationId and the profile values are all attributes of the one command element.
        G2sXml.write(commandElement, "configurationId", this.configurationId);
        this.profile.writeTo(commandElement);
    }
}
