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
 * idReader.getIdReaderLocales: the host asks for the locales an ID reader supports. It has no fields.
 */
@AnnotationGSACommand(frameKey = IdReaderGetIdReaderLocales.COMMAND_NAME,
        summary = IdReaderGetIdReaderLocales.SUMMARY, commandTag = IdReaderGetIdReaderLocales.COMMAND_NAME)
public class IdReaderGetIdReaderLocales extends AbstractG2SCommand implements HostRequest {

    /**
     * The annotation uses this one value as both frame key and command tag, so a change here
     * changes which command elements map to this class.
     */
    public static final String COMMAND_NAME = "getIdReaderLocales";
    public static final String SUMMARY = "idReader.getIdReaderLocales";
    /**
     * The host expects an idReader.idReaderLocaleList in reply; EXPECTED_RESPONSE_CLASS names the
     * class that reads it.
     */
    public static final String EXPECTED_RESPONSE = "idReader.idReaderLocaleList";
    public static final Class<IdReaderIdReaderLocaleList> EXPECTED_RESPONSE_CLASS = IdReaderIdReaderLocaleList.class;

    public IdReaderGetIdReaderLocales(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public IdReaderGetIdReaderLocales(final G2sDeviceIdentifier device) {
        // The schema version is always the current one here, not one taken from a received
        // message.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public IdReaderGetIdReaderLocales(final G2sCommandDevice device, final CommandParams params) {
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
