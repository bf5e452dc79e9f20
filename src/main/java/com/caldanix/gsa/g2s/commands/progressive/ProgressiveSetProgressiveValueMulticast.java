package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.MulticastCommand;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * progressive.setProgressiveValueMulticast: the host sends the current values of progressive levels to a multicast
 * group.
 */
@AnnotationGSACommand(frameKey = ProgressiveSetProgressiveValueMulticast.COMMAND_NAME,
        summary = ProgressiveSetProgressiveValueMulticast.SUMMARY,
        commandTag = ProgressiveSetProgressiveValueMulticast.COMMAND_NAME)
public class ProgressiveSetProgressiveValueMulticast extends AbstractG2SCommand implements HostRequest,
        MulticastCommand {

    public static final String COMMAND_NAME = "setProgressiveValueMulticast";
    public static final String SUMMARY = "progressive.setProgressiveValueMulticast";

    /**
     * Set only by the value constructor. When the command is built from a message this stays null,
     * and getMulticastId then falls back to super.
     */
    private MulticastId multicastId;

    private final List<ProgressiveDeviceProgressiveLevelValue> values = new ArrayList<>();

    /**
     * Reads levelValue children the same way setProgressiveValue does. multicastId is not set
     * here.
     */
    public ProgressiveSetProgressiveValueMulticast(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "levelValue")) {
            this.values.add(new ProgressiveSetProgressiveValue.LevelValueImpl(child));
        }
    }

    public ProgressiveSetProgressiveValueMulticast(final MulticastId multicastId,
            final Collection<? extends ProgressiveDeviceProgressiveLevelValue> values) {
        // The device is every progressive device (DeviceId.ALL_DEVICES). Which EGMs receive it is
        // set by multicastId.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), new DeviceIdentifierImpl(DeviceClass.PROGRESSIVE,
                DeviceId.ALL_DEVICES));
        this.values.addAll(values);
        // A null multicastId here also makes getMulticastId fall back to super.
        this.multicastId = multicastId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The multicast group the command is sent to (or came in on). */
    @Override
    public MulticastId getMulticastId() {
        // A null field means no group was set on this object.
        return (this.multicastId != null) ? this.multicastId : super.getMulticastId();
    }

    /** The new values of the levels. */
    public List<ProgressiveDeviceProgressiveLevelValue> getValues() {
        return Collections.unmodifiableList(this.values);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Uses the setProgressiveValue writer, so both commands put levelValue children in the
        // same form.
        for (final ProgressiveDeviceProgressiveLevelValue value : this.values) {
            ProgressiveSetProgressiveValue.LevelValueImpl.write(G2sXml.addChild(commandElement, "levelValue"), value);
        }
    }
}
