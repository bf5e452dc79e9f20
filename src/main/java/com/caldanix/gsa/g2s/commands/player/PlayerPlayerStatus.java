package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * player.playerStatus: the EGM reports the status of a player device: each status value is an attribute of the
 * command element.
 */
@AnnotationGSACommand(frameKey = PlayerPlayerStatus.COMMAND_NAME, summary = PlayerPlayerStatus.SUMMARY,
        commandTag = PlayerPlayerStatus.COMMAND_NAME)
public class PlayerPlayerStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "playerStatus";
    public static final String SUMMARY = "player.playerStatus";

    /**
     * The field is typed as the device's status class, so it holds either the nested subclass or a
     * caller's instance.
     */
    private PlayerDevice.PlayerDeviceStatusImpl status;

    /**
     * The status of a player device as a playerStatus element carries it.
     */
    public static class PlayerDeviceStatusImpl extends PlayerDevice.PlayerDeviceStatusImpl {

        public PlayerDeviceStatusImpl() {
            super();
        }

        /** Reads the attributes of a playerStatus element. */
        public PlayerDeviceStatusImpl(final Element statusElement) {
            super();
            // G2sBeanXml fills this object in place from the element's attributes after default
            // construction.
            G2sBeanXml.read(statusElement, this);
        }
    }

    public PlayerPlayerStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // A received status is the nested subclass, which still fits the field and getters typed
        // as PlayerDevice.PlayerDeviceStatusImpl.
        this.status = new PlayerDeviceStatusImpl(node);
    }

    /** The EGM's status of the device. */
    public PlayerPlayerStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final PlayerDevice.PlayerDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // The caller's status is held, not copied, and is written as it stands when the command is
        // serialized.
        this.status = status;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public PlayerDevice.PlayerDeviceStatusImpl getStatus() {
        return this.status;
    }

    @Override
    public PlayerDevice.PlayerDeviceStatusImpl getDeviceStatus() {
        return this.status;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Each status property becomes an attribute of the command element, which the message
        // constructor reads back through G2sBeanXml.
        G2sBeanXml.write(commandElement, this.status);
    }
}
