package com.caldanix.gsa.g2s.commands.optionconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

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

    private final Element received;
    private final List<OptionConfigOptionList2.DeviceOptions> deviceOptions = new ArrayList<>();

    public OptionConfigOptionList(final G2sMessage message) {
        super(message);
        this.received = (Element) message.getCommandNode().cloneNode(true);
        for (final Element element : G2sXml.children(this.received, "deviceOptions")) {
            this.deviceOptions.add(new OptionConfigOptionList2.DeviceOptions(element));
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The options, per device. */
    public Collection<OptionConfigOptionList2.DeviceOptions> getDeviceOptions() {
        return Collections.unmodifiableList(this.deviceOptions);
    }

    /** The whole message as XML text. */
    public XmlContent getXmlContent() {
        return toXML();
    }

    /** Writes the list back as it was read. */
    @Override
    protected void writeCommand(final Element commandElement) {
        for (Node node = this.received.getFirstChild(); node != null; node = node.getNextSibling()) {
            commandElement.appendChild(commandElement.getOwnerDocument().importNode(node, true));
        }
    }
}
