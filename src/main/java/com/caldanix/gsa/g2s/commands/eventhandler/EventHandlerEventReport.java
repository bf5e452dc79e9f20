package com.caldanix.gsa.g2s.commands.eventhandler;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.NotificationMessage;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * eventHandler.eventReport: an event the EGM reports (in a request when the event is persisted, else in a
 * notification), with the device status, meters and log entries the subscription asked for. The report is read as it
 * came; the EGM writes its reports with {@link EventHandlerEventReportFast}.
 */
@AnnotationGSACommand(frameKey = EventHandlerEventReport.COMMAND_NAME, summary = EventHandlerEventReport.SUMMARY,
        commandTag = EventHandlerEventReport.COMMAND_NAME)
public class EventHandlerEventReport extends AbstractG2SCommand implements EgmRequest, NotificationMessage {

    public static final String COMMAND_NAME = "eventReport";
    public static final String SUMMARY = "eventHandler.eventReport";
    public static final String EXPECTED_RESPONSE = "eventHandler.eventAck";
    /**
     * The acknowledgment the host sends in reply; the fast form reuses this constant.
     */
    public static final Class<EventHandlerEventAck> EXPECTED_RESPONSE_CLASS = EventHandlerEventAck.class;

    /**
     * The raw element is kept so writeCommand can reproduce the report exactly, including lists
     * the payload binding may not model.
     */
    private final Element reportElement;
    private final EventHandlerDeviceEventReportPayload eventReport;

    public EventHandlerEventReport(final G2sMessage message) {
        super(message);
        this.reportElement = message.getCommandNode();
        this.eventReport = new EventHandlerDeviceEventReportPayload(this.reportElement);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The event code, e.g. {@code G2S_CBE301}. */
    public String getEventCode() {
        return this.eventReport.getEventCode();
    }

    /** The reported event and what came with it. */
    public EventHandlerDeviceEventReportPayload getEventReport() {
        return this.eventReport;
    }

    /** True when the report is of one of these event codes. */
    public boolean isEvent(final String... eventCodes) {
        // An empty argument list gives false; the first matching code returns at once.
        for (final String eventCode : eventCodes) {
            if (this.eventReport.isEvent(eventCode)) {
                return true;
            }
        }
        return false;
    }

    /** Writes the report back as it came: its attributes and its attached lists. */
    @Override
    protected void writeCommand(final Element commandElement) {
        final Document document = commandElement.getOwnerDocument();
        final NamedNodeMap attributes = this.reportElement.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            final Attr attribute = (Attr) attributes.item(i);
            // Namespace declarations are skipped; only the report's data attributes are copied,
            // and the target document keeps its own declarations.
            if (!"http://www.w3.org/2000/xmlns/".equals(attribute.getNamespaceURI())) {
                // DOM nodes cannot move between documents, so each attribute is imported into the
                // command element's document first.
                commandElement.setAttributeNodeNS((Attr) document.importNode(attribute, true));
            }
        }
        // Every child is deep-copied in document order, text nodes included, so the attached lists
        // come back as they arrived.
        for (Node child = this.reportElement.getFirstChild(); child != null; child = child.getNextSibling()) {
            commandElement.appendChild(document.importNode(child, true));
        }
    }
}
