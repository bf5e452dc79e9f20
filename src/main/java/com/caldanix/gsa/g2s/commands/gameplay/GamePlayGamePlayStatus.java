package com.caldanix.gsa.g2s.commands.gameplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * gamePlay.gamePlayStatus: the status of a game play device; its attributes are the simple properties of the status.
 */
@AnnotationGSACommand(frameKey = GamePlayGamePlayStatus.COMMAND_NAME, summary = GamePlayGamePlayStatus.SUMMARY,
        commandTag = GamePlayGamePlayStatus.COMMAND_NAME)
public class GamePlayGamePlayStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "gamePlayStatus";
    public static final String SUMMARY = "gamePlay.gamePlayStatus";

    /**
     * Always the nested subtype, so the status handed out is a G2sDeviceStatus as well as a device
     * status.
     */
    private GamePlayDeviceStatusImpl status;

    public GamePlayGamePlayStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.status = new GamePlayDeviceStatusImpl(node);
    }

    public GamePlayGamePlayStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final GamePlayDevice.GamePlayDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // The caller's values go into a new object of the nested type. Later changes to the
        // caller's status don't reach this command.
        this.status = G2sBeanXml.copy(status, new GamePlayDeviceStatusImpl());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The status as a status element carries it (in a response or an event report).
     */
    public static class GamePlayDeviceStatusImpl extends GamePlayDevice.GamePlayDeviceStatusImpl implements G2sDeviceStatus {

        /**
         * Used as the target of the copy in the command constructor.
         */
        public GamePlayDeviceStatusImpl() {
            super();
        }

        /** The status an element carries. */
        public GamePlayDeviceStatusImpl(final Element element) {
            // Starts from the defaults of a new status, then takes what the element carries.
            // Attributes the element lacks keep those defaults.
            super();
            G2sBeanXml.read(element, this);
        }
    }

    /** The status as the EGM reported it. */
    public GamePlayDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status the command carries, for the host's configuration check. */
    @Override
    public GamePlayDeviceStatusImpl getDeviceStatus() {
        return getStatus();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sBeanXml.write(commandElement, this.status);
    }
}
