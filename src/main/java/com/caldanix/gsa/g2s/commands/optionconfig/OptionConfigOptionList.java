package com.caldanix.gsa.g2s.commands.optionconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.CaldaNixOptionItem3;
import com.caldanix.gsa.g2s.devices.OptionGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.types.XmlContent;

/**
 * optionConfig.optionList: the options of the EGM's devices ({@code deviceOptions}: per device its option groups,
 * their options, and per option the definitions and current and default values of its parameters), in answer to
 * getOptionList and getOptionSeries or sent on its own after a change. A received list is written back as it was
 * read.
 */
@AnnotationGSACommand(frameKey = OptionConfigOptionList.COMMAND_NAME, summary = OptionConfigOptionList.SUMMARY,
        commandTag = OptionConfigOptionList.COMMAND_NAME)
public class OptionConfigOptionList extends AbstractG2SCommand implements EgmResponse, EgmRequest {

    public static final String COMMAND_NAME = "optionList";
    public static final String SUMMARY = "optionConfig.optionList";
    public static final String EXPECTED_RESPONSE = "optionConfig.optionListAck";
    public static final Class<OptionConfigOptionListAck> EXPECTED_RESPONSE_CLASS = OptionConfigOptionListAck.class;

    private final Element received;
    private final List<OptionConfigOptionList2.DeviceOptions> deviceOptions = new ArrayList<>();
    private final List<OptionGroup> optionGroups = new ArrayList<>();
    private final boolean optionDetail;

    public OptionConfigOptionList(final G2sMessage message) {
        super(message);
        // Deep copy of the received command, so writeCommand can replay it from a tree of its own,
        // apart from the message's document.
        this.received = (Element) message.getCommandNode().cloneNode(true);
        for (final Element element : G2sXml.children(this.received, "deviceOptions")) {
            this.deviceOptions.add(new OptionConfigOptionList2.DeviceOptions(element));
        }
        // For a received list this flag does not steer the output, since writeCommand replays the
        // received tree instead of the groups.
        this.optionDetail = true;
        for (final OptionConfigOptionList2.DeviceOptions options : this.deviceOptions) {
            // One owner per deviceOptions, shared by all of its groups.
            final G2sCommandDevice owner = G2sCommandDevice.of(options.getDeviceClass(), options.getDeviceId());
            for (final OptionConfigOptionList2.DeviceOptions.OptionGroup group : options.getOptionGroups()) {
                final OptionGroup optionGroup =
                        new OptionGroup(owner, group.getOptionGroupId(), group.getOptionGroupName());
                for (final OptionConfigOptionList2.DeviceOptions.OptionGroup.OptionItem item : group.getOptionItems()) {
                    // Only the option id and the selection counts are carried over; the two nulls
                    // leave the rest empty, so groups read here hold no parameters or values.
                    optionGroup.add(new CaldaNixOptionItem3(item.getOptionId(), null, item.getMinSelections(),
                            item.getMaxSelections(), null));
                }
                this.optionGroups.add(optionGroup);
            }
        }
    }

    /**
     * The EGM's list of the options of its devices, in answer to getOptionList or getOptionSeries.
     *
     * @param schemaVersion the G2S schema
     * @param request the request answered
     * @param destination the host
     * @param device the option config device
     * @param optionGroups the option groups, each naming its device
     * @param optionDetail true to send each option's parameters and values, false for the ids only
     */
    public OptionConfigOptionList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<OptionGroup> optionGroups, final boolean optionDetail) {
        super(schemaVersion, request, destination, device);
        this.received = null;
        // The groups are copied into this list, but the groups themselves are shared with the
        // caller.
        this.optionGroups.addAll(optionGroups);
        this.optionDetail = optionDetail;
    }

    /**
     * The EGM's list of the options of its devices, sent as a request of its own.
     *
     * @param schemaVersion the G2S schema
     * @param source the source of the EGM request
     * @param destination the host
     * @param device the option config device
     * @param optionGroups the option groups, each naming its device
     * @param optionDetail true to send each option's parameters and values, false for the ids only
     */
    public OptionConfigOptionList(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<OptionGroup> optionGroups, final boolean optionDetail) {
        super(schemaVersion, source, destination, device);
        // Only when the source names no session type does this list go out as a request of its
        // own, with the default time to live.
        if (source.getSessionType() == null) {
            setSessionType(G2sSessionType.REQUEST);
            setTimeToLive(DEFAULT_G2S_TIME_TO_LIVE);
        }
        this.received = null;
        this.optionGroups.addAll(optionGroups);
        this.optionDetail = optionDetail;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The options, per device. */
    public Collection<OptionConfigOptionList2.DeviceOptions> getDeviceOptions() {
        return Collections.unmodifiableList(this.deviceOptions);
    }

    /** The option groups of the list (read from a received list: the ids of groups and options only). */
    public Collection<OptionGroup> getOptionGroups() {
        return Collections.unmodifiableList(this.optionGroups);
    }

    /** The whole message as XML text. */
    public XmlContent getXmlContent() {
        return toXML();
    }

    /** Writes the list back as it was read, or writes the option groups of a list built here. */
    @Override
    protected void writeCommand(final Element commandElement) {
        // A list built here (no received tree) is written from its option groups; a received one
        // is replayed node by node.
        if (this.received == null) {
            writeGroups(commandElement);
            return;
        }
        // importNode copies each child, with its whole subtree, into the target document, since
        // nodes of another document cannot be appended directly; text and comment nodes are copied
        // too.
        for (Node node = this.received.getFirstChild(); node != null; node = node.getNextSibling()) {
            commandElement.appendChild(commandElement.getOwnerDocument().importNode(node, true));
        }
    }

    private void writeGroups(final Element commandElement) {
        // Insertion order keeps devices in the order of their first group, and groups of one
        // device land under one deviceOptions even when not adjacent. Example: groups for devices
        // A, B, A give two elements, A first with two groups. Devices with the same displayable
        // text share one element.
        final Map<String, Element> perDevice = new LinkedHashMap<>();
        for (final OptionGroup group : this.optionGroups) {
            final G2sDeviceIdentifier owner = group.getDeviceIdentifier();
            // The deviceOptions element and its device class and id are written only the first
            // time a device is seen.
            final Element deviceElement = perDevice.computeIfAbsent(owner.toDisplayable(), key -> {
                final Element element = G2sXml.addChild(commandElement, "deviceOptions");
                G2sXml.write(element, "deviceClass", owner.getDeviceClass());
                G2sXml.write(element, "deviceId", owner.getDeviceId());
                return element;
            });
            final Element groupElement = G2sXml.addChild(deviceElement, "optionGroup");
            G2sXml.write(groupElement, "optionGroupId", group.getOptionGroupId());
            G2sXml.write(groupElement, "optionGroupName", group.getOptionGroupName());
            // Within a group, items of the annotated kind are always written before the
            // CaldaNixOptionItem3 items.
            for (final OptionGroup.CaldaNixOptionItem item : group.getOptionItems()) {
                writeItem(groupElement, item);
            }
            for (final CaldaNixOptionItem3 item : group.getOptionItems3()) {
                final Element itemElement = G2sXml.addChild(groupElement, "optionItem");
                G2sXml.write(itemElement, "optionId", item.getOptionId());
                G2sXml.write(itemElement, "minSelections", item.getMinSelections());
                G2sXml.write(itemElement, "maxSelections", item.getMaxSelections());
                // Without detail only the id and the selection counts are sent.
                if (this.optionDetail) {
                    // Written even when the item has no current values, giving an empty
                    // optionCurrentValues.
                    final Element values = G2sXml.addChild(itemElement, "optionCurrentValues");
                    for (final CaldaNixOptionItem3.OptionValue value : item.getCurrentValues()) {
                        writeValue(values, value);
                    }
                }
            }
        }
    }

    private void writeItem(final Element groupElement, final OptionGroup.CaldaNixOptionItem item) {
        final Element itemElement = G2sXml.addChild(groupElement, "optionItem");
        G2sXml.write(itemElement, "optionId", item.getOptionId());
        // The selection counts come from the annotation of the first parameter block only; an item
        // with no blocks gets neither element.
        if (!item.getParameterBlocks().isEmpty()) {
            final OptionGroup.ParameterBlockAnnotation block = item.getParameterBlocks().iterator().next().getAnnotation();
            G2sXml.write(itemElement, "minSelections", block.minSelections());
            G2sXml.write(itemElement, "maxSelections", block.maxSelections());
        }
        // Id and selection counts are written even without detail.
        if (!this.optionDetail) {
            return;
        }
        final Element values = G2sXml.addChild(itemElement, "optionCurrentValues");
        for (final OptionGroup.CaldaNixOptionItem.CaldaNixParameterBlock block : item.getParameterBlocks()) {
            final Element complex = G2sXml.addChild(values, "complexValue");
            G2sXml.write(complex, "paramId", block.getParamId());
            // One value element per getter of the parameter data, in the order getMethods gives.
            for (final Method getter : OptionGroup.getMethods(block.getParameterData())) {
                final Object value;
                try {
                    value = getter.invoke(block.getParameterData());
                } catch (final IllegalAccessException | InvocationTargetException e) {
                    // A failing getter aborts writing the whole list.
                    throw new IllegalStateException("Cannot read option parameter " + getter.getName(), e);
                }
                // Boolean gives booleanValue, any Number gives integerValue, and anything else,
                // null included, gives stringValue; null is written as empty text.
                final String kind = value instanceof Boolean ? "booleanValue"
                        : value instanceof Number ? "integerValue" : "stringValue";
                final Element element = G2sXml.addChild(complex, kind);
                G2sXml.write(element, "paramId", fieldParamId(getter));
                element.setTextContent(value == null ? "" : value.toString());
            }
        }
    }

    /**
     * Checked in this order; every getter must carry one of the four field annotations, as with
     * none getAnnotation returns null and the last line throws NullPointerException.
     */
    private static String fieldParamId(final Method getter) {
        if (getter.isAnnotationPresent(OptionGroup.ParameterBlockBooleanFieldAnnotation.class)) {
            return getter.getAnnotation(OptionGroup.ParameterBlockBooleanFieldAnnotation.class).paramId();
        }
        if (getter.isAnnotationPresent(OptionGroup.ParameterBlockIntegerFieldAnnotation.class)) {
            return getter.getAnnotation(OptionGroup.ParameterBlockIntegerFieldAnnotation.class).paramId();
        }
        if (getter.isAnnotationPresent(OptionGroup.ParameterBlockStringEnumFieldAnnotation.class)) {
            return getter.getAnnotation(OptionGroup.ParameterBlockStringEnumFieldAnnotation.class).paramId();
        }
        return getter.getAnnotation(OptionGroup.ParameterBlockStringFieldAnnotation.class).paramId();
    }

    /**
     * Recursive: a complex value nests its components, to the depth of the value tree.
     */
    private static void writeValue(final Element parent, final CaldaNixOptionItem3.OptionValue value) {
        if (value instanceof CaldaNixOptionItem3.ComplexOptionValue) {
            final Element complex = G2sXml.addChild(parent, "complexValue");
            G2sXml.write(complex, "paramId", value.getParamId());
            for (final CaldaNixOptionItem3.OptionValue component
                    : ((CaldaNixOptionItem3.ComplexOptionValue) value).getComponents()) {
                writeValue(complex, component);
            }
            return;
        }
        // The value's class picks the element; any kind not listed here is written as stringValue.
        final String kind = value instanceof CaldaNixOptionItem3.BooleanOptionValue ? "booleanValue"
                : value instanceof CaldaNixOptionItem3.IntegerOptionValue ? "integerValue"
                : value instanceof CaldaNixOptionItem3.DecimalOptionValue ? "decimalValue" : "stringValue";
        final Element element = G2sXml.addChild(parent, kind);
        G2sXml.write(element, "paramId", value.getParamId());
        element.setTextContent(value.getText());
    }
}
