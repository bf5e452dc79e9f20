package com.caldanix.gsa.g2s.commands.hardware;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.hardware.HardwareGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * hardware.hardwareDeviceList: the hardware of the EGM, by group, and when it last changed.
 */
@AnnotationGSACommand(frameKey = HardwareHardwareDeviceList.COMMAND_NAME, summary = HardwareHardwareDeviceList.SUMMARY,
        commandTag = HardwareHardwareDeviceList.COMMAND_NAME)
public class HardwareHardwareDeviceList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "hardwareDeviceList";
    public static final String SUMMARY = "hardware.hardwareDeviceList";

    private Calendar lastHardwareChange;
    /**
     * The list object is final. Only the constructors fill it, and they keep the order the groups
     * came in.
     */
    private final List<HardwareGroup> hardwareGroups = new ArrayList<>();

    public HardwareHardwareDeviceList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.lastHardwareChange = G2sXml.readDateTime(node, "lastHardwareChange");
        // One group per hardwareGroup child, in document order. With no such child the list stays
        // empty.
        for (final Element child : G2sXml.children(node, "hardwareGroup")) {
            this.hardwareGroups.add(HardwareGroup.fromElement(child));
        }
    }

    public HardwareHardwareDeviceList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final Calendar lastHardwareChange,
            final Collection<? extends HardwareGroup> hardwareGroups) {
        super(schemaVersion, request, destination, device);
        this.lastHardwareChange = lastHardwareChange;
        // The groups are copied into this object's own list, so later adds or removals on the
        // caller's collection leave this response alone. A null collection throws
        // NullPointerException.
        this.hardwareGroups.addAll(hardwareGroups);
    }

    /** The hardware groups. */
    public List<HardwareGroup> getHardwareGroupList() {
        // A read-only view. Callers cannot add or remove groups, but the view still follows this
        // object's list.
        return Collections.unmodifiableList(this.hardwareGroups);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public Calendar getLastHardwareChange() {
        return this.lastHardwareChange;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "lastHardwareChange", this.lastHardwareChange);
        // Every group gets a new hardwareGroup child of its own, in list order, after
        // lastHardwareChange.
        for (final HardwareGroup group : this.hardwareGroups) {
            group.writeTo(G2sXml.addChild(commandElement, "hardwareGroup"));
        }
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // Results come in the order G2sXml.children yields them. With no matching child the list
        // is empty.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
