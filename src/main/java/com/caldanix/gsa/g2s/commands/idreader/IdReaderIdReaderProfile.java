package com.caldanix.gsa.g2s.commands.idreader;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderDeviceProfile;

import org.w3c.dom.Element;

/**
 * idReader.idReaderProfile: the EGM reports the profile of an ID reader (its values are attributes of the command element, one idTypeProfile child per ID type).
 */
@AnnotationGSACommand(frameKey = IdReaderIdReaderProfile.COMMAND_NAME, summary = IdReaderIdReaderProfile.SUMMARY, commandTag = IdReaderIdReaderProfile.COMMAND_NAME)
public class IdReaderIdReaderProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "idReaderProfile";
    public static final String SUMMARY = "idReader.idReaderProfile";

    private IdReaderDeviceProfile profile;

    public IdReaderIdReaderProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.profile = IdReaderDeviceProfile.fromElement(node);
    }

    /** The EGM's profile of the device. */
    public IdReaderIdReaderProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final IdReaderDeviceProfile profile) {
        super(schemaVersion, request, destination, device);
        this.profile = profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public IdReaderDeviceProfile getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        this.profile.writeTo(commandElement);
    }
}
