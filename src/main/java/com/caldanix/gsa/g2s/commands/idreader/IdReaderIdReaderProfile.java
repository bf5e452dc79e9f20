package com.caldanix.gsa.g2s.commands.idreader;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.IdValidMethod;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderDeviceProfile;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.List;

import org.w3c.dom.Element;

/**
 * idReader.idReaderProfile: the EGM reports the profile of a ID reader device (its values are attributes of the
 * command element).
 */
@AnnotationGSACommand(frameKey = IdReaderIdReaderProfile.COMMAND_NAME, summary = IdReaderIdReaderProfile.SUMMARY,
        commandTag = IdReaderIdReaderProfile.COMMAND_NAME)
public class IdReaderIdReaderProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "idReaderProfile";
    public static final String SUMMARY = "idReader.idReaderProfile";

    /**
     * This is an IdReaderDeviceProfileImpl when the command was read from a message, and otherwise
     * the caller's own profile object.
     */
    private IdReaderDeviceProfile profile;

    /**
     * The profile of a ID reader device as a profile element carries it, with its configuration id.
     */
    public static class IdReaderDeviceProfileImpl extends IdReaderDeviceProfile {

        /**
         * Every getter below delegates to this parsed profile rather than to the superclass state
         * that super() leaves behind.
         */
        private final IdReaderDeviceProfile values;
        /**
         * This is not part of IdReaderDeviceProfile; it is read from the configurationId of the
         * same element.
         */
        private final long configurationId;

        /** Reads the attributes of the element. */
        public IdReaderDeviceProfileImpl(final Element node) {
            super();
            this.values = IdReaderDeviceProfile.fromElement(node);
            this.configurationId = G2sXml.readLong(node, "configurationId");
        }

        /** The configuration id of the device when the profile was sent. */
        public long getConfigurationId() {
            return this.configurationId;
        }

        @Override
        public String getAbandonMessage() {
            return this.values.getAbandonMessage();
        }

        @Override
        public String getAttractMessage() {
            return this.values.getAttractMessage();
        }

        @Override
        public String getIdReaderTrack() {
            return this.values.getIdReaderTrack();
        }

        @Override
        public IdReaderType getIdReaderType() {
            return this.values.getIdReaderType();
        }

        @Override
        public List<IdTypeProfile> getIdTypeProfiles() {
            return this.values.getIdTypeProfiles();
        }

        @Override
        public IdValidMethod getIdValidMethod() {
            return this.values.getIdValidMethod();
        }

        @Override
        public long getTimeToLive() {
            return this.values.getTimeToLive();
        }

        @Override
        public long getValidTimeOut() {
            return this.values.getValidTimeOut();
        }

        @Override
        public String getWaitMessage() {
            return this.values.getWaitMessage();
        }

        @Override
        public long getWaitTimeOut() {
            return this.values.getWaitTimeOut();
        }

        @Override
        public boolean isEgmPhysicallyControls() {
            return this.values.isEgmPhysicallyControls();
        }

        @Override
        public boolean isOffLineValid() {
            return this.values.isOffLineValid();
        }

    }

    public IdReaderIdReaderProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.profile = new IdReaderDeviceProfileImpl(node);
    }

    /** The EGM's profile of the device (and the device's configuration id). */
    public IdReaderIdReaderProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final IdReaderDeviceProfile profile) {
        super(schemaVersion, request, destination, device);
        this.profile = profile;
        // Only an AbstractDevice carries a configuration id; any other device identifier gives 0.
        this.configurationId = (device instanceof AbstractDevice) ? ((AbstractDevice) device).getConfigurationId() : 0L;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Written as configurationId, ahead of the profile's own values.
     */
    private long configurationId;

    /** The profile as carried. */
    public IdReaderDeviceProfileImpl getProfile() {
        // A profile from another implementation becomes an Impl by serializing this command and
        // reading the element back, so each call builds a new object.
        return (this.profile instanceof IdReaderDeviceProfileImpl) ? (IdReaderDeviceProfileImpl) this.profile
                : new IdReaderDeviceProfileImpl(toG2sMessage().getCommandNode());
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The order is configurationId first, then the profile writes its own values onto the same
        // element.
        G2sXml.write(commandElement, "configurationId", this.configurationId);
        this.profile.writeTo(commandElement);
    }
}
