package com.caldanix.gsa.g2s.commands.idreader;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * idReader.getIdReaderProfile: the host asks for the profile of an ID reader. It has no fields.
 */
@AnnotationGSACommand(frameKey = IdReaderGetIdReaderProfile.COMMAND_NAME,
        summary = IdReaderGetIdReaderProfile.SUMMARY, commandTag = IdReaderGetIdReaderProfile.COMMAND_NAME)
public class IdReaderGetIdReaderProfile extends AbstractG2SCommand implements HostRequest {

    /**
     * The annotation uses this one value as both frame key and command tag, so a change here
     * changes which command elements map to this class.
     */
    public static final String COMMAND_NAME = "getIdReaderProfile";
    public static final String SUMMARY = "idReader.getIdReaderProfile";
    /**
     * The host expects an idReader.idReaderProfile in reply; EXPECTED_RESPONSE_CLASS names the
     * class that reads it.
     */
    public static final String EXPECTED_RESPONSE = "idReader.idReaderProfile";
    public static final Class<IdReaderIdReaderProfile> EXPECTED_RESPONSE_CLASS = IdReaderIdReaderProfile.class;

    public IdReaderGetIdReaderProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public IdReaderGetIdReaderProfile(final G2sDeviceIdentifier device) {
        // The schema version is always the current one here, not one taken from a received
        // message.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public IdReaderGetIdReaderProfile(final G2sCommandDevice device, final CommandParams params) {
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Writes nothing, so the command element stays empty.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
