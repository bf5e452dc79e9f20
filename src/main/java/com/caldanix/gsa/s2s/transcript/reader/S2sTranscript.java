/*
 * Holds an S2S transcript in memory: an optional header plus the messages in the order they were
 * added, with lookup by message name. Messages come from a TranscriptMessage, a DOM element or SAX
 * attributes, and setContent parses the XML payload to derive the message type, command name, ids
 * and error fields. The header keeps environment values both as typed fields and in a string map
 * whose keys depend on how it was filled. Only messages with a non-empty name are indexed for
 * getMessage.
 */
package com.caldanix.gsa.s2s.transcript.reader;

import com.caldanix.gsa.common.transcript.TranscriptMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

public class S2sTranscript
{
    /**
     * One transcript message. The constructors fill transport metadata; the fields derived from
     * the XML payload (messageType, commandName, commandClass, errorCode, errorText, dateTime,
     * dateTimeSent, valid) stay at their defaults until setContent runs.
     */
    public static class S2sTranscriptMessage
    {
        /**
         * The paired acknowledgement; setAck lets it be set only once.
         */
        private S2sTranscriptMessage ack;
        private String commandClass;
        private String commandId;
        private String commandName;
        private final String comment;
        private XmlContent content;
        private String dateTime;
        private String dateTimeSent;
        private final String direction;
        private String egmId;
        private final String end;
        private String errorCode;
        private String errorText;
        private final String fromLocation;
        private final String name;
        private final String protocolName;
        private final String protocolVersion;
        private final String toLocation;
        private S2sTranscriptMessageType messageType;
        /**
         * Missing serial numbers become -1 from a TranscriptMessage or SAX attributes, but 0 from
         * a DOM element.
         */
        private final long serialNumber;
        private String sessionId;
        private String sessionRetry;
        private String sessionType;
        private final String receivedOn;
        private boolean valid;

        /**
         * Name is empty, so addMessage does not index this message, and end is fixed to CLIENT.
         * The payload is stored without parsing, so the derived fields stay unset until setContent
         * is called.
         */
        public S2sTranscriptMessage(final TranscriptMessage message)
        {
            this.egmId = "";
            this.name = "";
            this.serialNumber = -1;
            this.protocolName = "";
            this.protocolVersion = "";
            this.end = "CLIENT";
            this.receivedOn = message.getDateNew();
            this.fromLocation = message.getFromLocation();
            this.toLocation = message.getToLocation();
            this.commandId = TextUtil.newString(message.getCommandId());
            this.sessionId = TextUtil.newString(message.getSessionId());
            this.sessionType = message.getSessionType();
            this.comment = message.getComment();
            this.content = message.getMessage();
            this.sessionRetry = "false";
            this.direction = message.getGSADirection();
        }

        /**
         * Missing attributes become "" except end, which defaults to CLIENT, and serial-number,
         * which defaults to 0. egmId and sessionType are left null, and the payload is the
         * element's trimmed text content.
         */
        S2sTranscriptMessage(final Element root)
        {
            this.serialNumber = W3CUtils.getAttribute(root, "serial-number", 0L);
            this.receivedOn = W3CUtils.getAttribute(root, "received-on", "");
            this.direction = W3CUtils.getAttribute(root, "direction", "");
            this.protocolName = W3CUtils.getAttribute(root, "protocol-name", "");
            this.protocolVersion = W3CUtils.getAttribute(root, "protocol-version", "");
            this.end = W3CUtils.getAttribute(root, "end", "CLIENT");
            this.toLocation = W3CUtils.getAttribute(root, "to-location", "");
            this.fromLocation = W3CUtils.getAttribute(root, "from-location", "");
            this.comment = W3CUtils.getAttribute(root, "comment", "");
            this.sessionId = "";
            this.sessionRetry = "false";
            this.name = W3CUtils.getAttribute(root, "name", "");
            this.content = new XmlContent(root.getTextContent().trim());
        }

        /**
         * Attributes are looked up by namespace uri and local name. Absent egm-id, received-on,
         * direction, protocol, end and location attributes stay null, while comment and name fall
         * back to "" and serial-number to -1. The payload starts as XmlContent.EMPTY for the
         * caller to fill later.
         */
        S2sTranscriptMessage(final String uri, final Attributes attributes)
        {
            this.egmId = attributes.getValue(uri, "egm-id");
            this.receivedOn = attributes.getValue(uri, "received-on");
            this.direction = attributes.getValue(uri, "direction");
            this.protocolName = attributes.getValue(uri, "protocol-name");
            this.protocolVersion = attributes.getValue(uri, "protocol-version");
            this.end = attributes.getValue(uri, "end");
            this.fromLocation = attributes.getValue(uri, "from-location");
            this.toLocation = attributes.getValue(uri, "to-location");
            String s = attributes.getValue(uri, "comment");
            this.comment = s == null ? "" : s;
            this.content = XmlContent.EMPTY;
            this.sessionRetry = "false";
            this.sessionId = "";
            s = attributes.getValue(uri, "name");
            this.name = s == null ? "" : s;
            s = attributes.getValue(uri, "serial-number");
            // A non-numeric serial such as "12a" makes Long.parseLong throw NumberFormatException
            // out of the constructor.
            this.serialNumber = s == null ? -1 : Long.parseLong(s);
        }

        public S2sTranscriptMessage getAck()
        {
            return this.ack;
        }

        public String getCommandClass()
        {
            return this.commandClass;
        }

        public String getCommandId()
        {
            return this.commandId;
        }

        public String getCommandName()
        {
            return this.commandName;
        }

        public String getComment()
        {
            return this.comment;
        }

        public XmlContent getContent()
        {
            return this.content;
        }

        public String getDateTime()
        {
            return this.dateTime;
        }

        public String getDateTimeSent()
        {
            return this.dateTimeSent;
        }

        public String getDirection()
        {
            return this.direction;
        }

        public String getEgmId()
        {
            return this.egmId;
        }

        public String getEnd()
        {
            return this.end;
        }

        public String getErrorCode()
        {
            return this.errorCode;
        }

        public String getErrorText()
        {
            return this.errorText;
        }

        public String getFromLocation()
        {
            return this.fromLocation;
        }

        public S2sTranscriptMessageType getMessageType()
        {
            return this.messageType;
        }

        public String getName()
        {
            return this.name;
        }

        public String getProtocolName()
        {
            return this.protocolName;
        }

        public String getProtocolVersion()
        {
            return this.protocolVersion;
        }

        public String getReceivedOn()
        {
            return this.receivedOn;
        }

        public long getSerialNumber()
        {
            return this.serialNumber;
        }

        public String getSessionId()
        {
            return this.sessionId;
        }

        public String getSessionRetry()
        {
            return this.sessionRetry;
        }

        public String getSessionType()
        {
            return this.sessionType;
        }

        /**
         * The summary is the derived command name, for example "communications.keepAlive".
         */
        public String getSummary()
        {
            return this.commandName;
        }

        public String getToLocation()
        {
            return this.toLocation;
        }

        /**
         * True only after setContent has classified the payload as an acknowledgement.
         */
        public boolean isAck()
        {
            return this.messageType == S2sTranscriptMessageType.S2S_ACK;
        }

        /**
         * Exact, case-sensitive comparison against the name setContent derived, such as
         * "communications.keepAlive".
         */
        public boolean isCommand(final String theCommandName)
        {
            return this.commandName.equals(theCommandName);
        }

        public boolean isError()
        {
            return !this.errorCode.isEmpty();
        }

        public boolean isValid()
        {
            return this.valid;
        }

        /**
         * commons-lang Validate throws IllegalArgumentException if an ack is already set; setting
         * null leaves the slot open.
         */
        public void setAck(final S2sTranscriptMessage ack)
        {
            Validate.isTrue(this.ack == null);
            this.ack = ack;
        }

        /**
         * Stores the payload, then classifies it. Raw text containing "s2sAck" makes it an ack.
         * Otherwise calculateCommandName decides between a command and UNKNOWN. Any exception
         * makes it ERROR with valid false. Derived fields are only overwritten on the paths that
         * assign them.
         */
        public void setContent(final XmlContent newContent)
        {
            this.content = newContent;
            try {
                Document doc = W3CUtils.parse(content);

                // Set as soon as parsing succeeds, so UNKNOWN messages are also valid; only the
                // ERROR path clears it.
                this.valid = true;
                // The ack test is a substring search on the raw text, done before any element is
                // examined.
                if (content.contains("s2sAck")) {
                    this.commandName = "S2ACK";
                    this.messageType = S2sTranscriptMessageType.S2S_ACK;
                    // These placeholders stand for acks. errorCode and errorText are then replaced
                    // from XPath with "" as default, so an ack with errorCode="E1" reports isError
                    // true and one without reports false.
                    this.sessionId = "undefined";
                    this.commandId = "undefined";
                    this.sessionType = "undefined";
                    this.errorCode = "undefined";
                    this.errorText = "undefined";
                    this.commandClass = "undefined";
                    this.errorCode = W3CUtils.getAttributeViaXPath(doc, "/s2sMessage/s2sAck/@errorCode", "");
                    this.errorText = W3CUtils.getAttributeViaXPath(doc, "/s2sMessage/s2sAck/@errorText", "");
                    // This overload takes no default value, unlike the two lookups above.
                    this.dateTimeSent = W3CUtils.getAttributeViaXPath(doc, "/s2sMessage/s2sAck/@dateTimeSent");
                } else {
                    calculateCommandName(doc);
                    // commandName is non-null here only if calculateCommandName found a class
                    // element with a child element or a non-empty errorCode.
                    if (this.commandName != null) {
                        this.messageType = S2sTranscriptMessageType.S2S_COMMAND;
                        // For commands the send time is read from the header, while dateTime comes
                        // from the body's class element.
                        this.dateTimeSent = W3CUtils.getAttributeViaXPath(doc, "/s2sMessage/s2sHeader/@dateTimeSent");
                    } else {
                        this.commandName = "unknown";
                        this.messageType = S2sTranscriptMessageType.UNKNOWN;
                        // The chained assignment sets all eight fields to "undefined", overwriting
                        // anything calculateCommandName set before it gave up.
                        this.sessionId = this.commandId = this.sessionType = this.errorCode = this.errorText =
                                this.commandClass = this.dateTime = this.dateTimeSent = "undefined";
                    }
                }
            }
            catch (Exception e) {
                // Reached by parse or XPath failures. Fields are reset exactly as for UNKNOWN, but
                // the type is ERROR and the message becomes invalid.
                this.commandName = "unknown";
                this.messageType = S2sTranscriptMessageType.ERROR;
                this.sessionId = this.commandId = this.sessionType = this.errorCode = this.errorText =
                        this.commandClass = this.dateTime = this.dateTimeSent = "undefined";
                this.valid = false;
                // The serial number identifies the message in the log, so it may be -1 or 0 when
                // the source had none.
                LoggerFacade.errorf(e, "Unable to parse transcript message #%d: %s.  See stderr for more details.",
                        serialNumber, e.getMessage());
                // For these two parser messages the full payload is also logged, to show the
                // offending XML.
                if (e.getMessage().contains("Content is not allowed in prolog.")
                        || e.getMessage().contains("The value of attribute")) {
                    LoggerFacade.errorf("-----------------------------------------------------------");
                    LoggerFacade.errorf("Failed to parse XML content: %s", e.getMessage());
                    LoggerFacade.errorf("XML Content: %s", newContent);
                }
            }
        }

        @Override
        public String toString()
        {
            return "S2sMessage( type=" + messageType + ", commandName=" + commandName + ", commandId=" + commandId
                    + ", sessionId=" + sessionId + ", sessionType=" + sessionType + ", serialNumber=" + serialNumber
                    + ", errorCode=" + errorCode + " )";
        }

        /**
         * Walks s2sMessage, then s2sBody, then the first child element (the class), then that
         * element's first child element (the command). For example, a body holding communications
         * with a keepAlive child gives commandClass "communications" and commandName
         * "communications.keepAlive". A childless class element with errorCode="E1" gives
         * "communications.error". Otherwise commandName is left as it was.
         */
        private void calculateCommandName(final Document doc)
        {
            Element s2sMessage = doc.getDocumentElement();
            Element s2sBody = W3CUtils.getChild(s2sMessage, "s2sBody");
            if (s2sBody == null) {
                return;
            }
            Element classElement = null;
            for (Element element : W3CUtils.toElementIterator(s2sBody)) {
                if (element.getNodeType() == Node.ELEMENT_NODE) {
                    classElement = element;
                    break;
                }
            }
            if (classElement == null) {
                return;
            }
            // Defaults are set before the attributes are read, so an attribute present on the
            // class element always overrides them.
            this.errorCode = this.errorText = "";
            this.sessionType = "request";
            this.sessionRetry = "false";
            // Attributes match by local name, so any prefix is ignored, and names not listed below
            // are skipped.
            for (Attr attr : W3CUtils.toAttributeIterator(classElement)) {
                if ("dateTime".equals(attr.getLocalName())) {
                    this.dateTime = attr.getNodeValue();
                } else if ("sessionId".equals(attr.getLocalName())) {
                    this.sessionId = attr.getNodeValue();
                } else if ("commandId".equals(attr.getLocalName())) {
                    this.commandId = attr.getNodeValue();
                } else if ("errorCode".equals(attr.getLocalName())) {
                    this.errorCode = attr.getNodeValue();
                } else if ("errorText".equals(attr.getLocalName())) {
                    this.errorText = attr.getNodeValue();
                } else if ("sessionRetry".equals(attr.getLocalName())) {
                    this.sessionRetry = attr.getNodeValue();
                } else if ("sessionType".equals(attr.getLocalName())) {
                    this.sessionType = attr.getNodeValue();
                }
            }
            Element commandElement = null;
            for (Element element : W3CUtils.toElementIterator(classElement)) {
                if (element.getNodeType() == Node.ELEMENT_NODE) {
                    commandElement = element;
                    break;
                }
            }
            if (commandElement != null) {
                // Local names are used, so namespace prefixes never appear in commandClass or
                // commandName.
                this.commandClass = classElement.getLocalName();
                this.commandName = this.commandClass + "." + commandElement.getLocalName();
            } else if (!this.errorCode.isEmpty()) {
                this.commandClass = classElement.getLocalName();
                this.commandName = this.commandClass + ".error";
            }
        }
    }

    /**
     * Environment values for the recorded session. The DOM constructor keys paramValue by element
     * local name, such as "java-home", while the setters use display labels, such as "Java Home",
     * so the same value sits under different keys depending on how the header was built.
     */
    public static class S2sTranscriptHeader
    {
        private String cpuList;
        private String javaHome;
        private String javaJvmVersion;
        private String javaVersion;
        private final List<String> macAddresses = new ArrayList();
        private String osArch;
        private String osName;
        private String osPatchLevel;
        private String osVersion;
        private final Map<String, String> paramValue = CollectionUtil.newMap("paramValue", String.class);
        private String protocol;
        private String startedOn;
        private String username;

        /**
         * Protocol defaults to GSA here, but it reaches paramValue only through setProtocol.
         */
        S2sTranscriptHeader()
        {
            this.protocol = "GSA";
        }

        /**
         * Every child element is stored in paramValue under its local name, including ones it does
         * not otherwise handle. The typed field is also set when the name is recognised, and other
         * names are reported on stderr.
         */
        S2sTranscriptHeader(final Element root)
        {
            for (Element element : W3CUtils.toElementIterator(root)) {
                this.paramValue.put(element.getLocalName(), element.getTextContent());
                if ("started-on".equals(element.getLocalName())) {
                    this.startedOn = element.getTextContent();
                } else if ("protocol".equals(element.getLocalName())) {
                    String s = element.getTextContent();
                    // An empty protocol element becomes "S2S" in the field, while paramValue keeps
                    // the empty text; a missing element leaves the field null.
                    this.protocol = s.isEmpty() ? "S2S" : element.getTextContent();
                } else if ("java-version".equals(element.getLocalName())) {
                    this.javaVersion = element.getTextContent();
                } else if ("java-jvm-version".equals(element.getLocalName())) {
                    this.javaJvmVersion = element.getTextContent();
                } else if ("java-home".equals(element.getLocalName())) {
                    this.javaHome = element.getTextContent();
                } else if ("username".equals(element.getLocalName())) {
                    this.username = element.getTextContent();
                } else if ("os-name".equals(element.getLocalName())) {
                    this.osName = element.getTextContent();
                } else if ("os-arch".equals(element.getLocalName())) {
                    this.osArch = element.getTextContent();
                } else if ("os-version".equals(element.getLocalName())) {
                    this.osVersion = element.getTextContent();
                } else if ("os-patch-level".equals(element.getLocalName())) {
                    this.osPatchLevel = element.getTextContent();
                } else if ("cpu-list".equals(element.getLocalName())) {
                    this.cpuList = element.getTextContent();
                } else if ("mac-addresses".equals(element.getLocalName())) {
                    // Each child's text is a separate address, while paramValue holds the
                    // concatenated text of the whole element.
                    for (Element element2 : W3CUtils.toElementIterator(element)) {
                        this.macAddresses.add(element2.getTextContent());
                    }
                } else {
                    SystemUtil.eprintln("Not handling header element: " + element);
                }
            }
        }

        public String getCpuList()
        {
            return this.cpuList;
        }

        public String getJavaHome()
        {
            return this.javaHome;
        }

        public String getJavaJvmVersion()
        {
            return this.javaJvmVersion;
        }

        public String getJavaVersion()
        {
            return this.javaVersion;
        }

        /**
         * Returns the header's own list, so changes made through it affect this header.
         */
        public Collection<String> getMacAddresses()
        {
            return this.macAddresses;
        }

        public String getOsArch()
        {
            return this.osArch;
        }

        public String getOsName()
        {
            return this.osName;
        }

        public String getOsPatchLevel()
        {
            return this.osPatchLevel;
        }

        public String getOsVersion()
        {
            return this.osVersion;
        }

        /**
         * Returns the header's own map, so changes made through it affect this header.
         */
        public Map<String, String> getParamValues()
        {
            return this.paramValue;
        }

        public String getProtocol()
        {
            return this.protocol;
        }

        public String getStartedOn()
        {
            return this.startedOn;
        }

        public String getUsername()
        {
            return this.username;
        }

        public void setCpuList(final String cpuList)
        {
            this.cpuList = cpuList;
            this.paramValue.put("CPU List", cpuList);
        }

        public void setJavaHome(final String javaHome)
        {
            this.javaHome = javaHome;
            this.paramValue.put("Java Home", javaHome);
        }

        public void setJavaJvmVersion(final String javaJvmVersion)
        {
            this.javaJvmVersion = javaJvmVersion;
            this.paramValue.put("Java JVM Version", javaJvmVersion);
        }

        public void setJavaVersion(final String javaVersion)
        {
            this.javaVersion = javaVersion;
            this.paramValue.put("Java Version", javaVersion);
        }

        /**
         * Appends first, then keys by the new 1-based size, so the first address is stored as "MAC
         * Address #1" and the second as "MAC Address #2".
         */
        public void setMacAddress(final String macAddress)
        {
            this.macAddresses.add(macAddress);
            this.paramValue.put("MAC Address #" + this.macAddresses.size(), macAddress);
        }

        public void setOsArch(final String osArch)
        {
            this.osArch = osArch;
            this.paramValue.put("OS Arch", osArch);
        }

        public void setOsName(final String osName)
        {
            this.osName = osName;
            this.paramValue.put("OS Name", osName);
        }

        public void setOsPatchLevel(final String osPatchLevel)
        {
            this.osPatchLevel = osPatchLevel;
            this.paramValue.put("OS Patch Level", osPatchLevel);
        }

        public void setOsVersion(final String osVersion)
        {
            this.osVersion = osVersion;
            this.paramValue.put("OS Version", osVersion);
        }

        public void setProtocol(final String protocol)
        {
            this.protocol = protocol;
            this.paramValue.put("Protocol", protocol);
        }

        public void setStartedOn(final String startedOn)
        {
            this.startedOn = startedOn;
            this.paramValue.put("Started On", startedOn);
        }

        public void setUsername(final String username)
        {
            this.username = username;
            this.paramValue.put("User Name", username);
        }
    }

    /**
     * ERROR means the payload failed to parse. UNKNOWN means it parsed but yielded neither an ack
     * nor a command name.
     */
    public enum S2sTranscriptMessageType
    {
        ERROR, S2S_ACK, S2S_COMMAND, UNKNOWN;
    }

    /**
     * Null until addHeader is called, and each call replaces the previous header.
     */
    private S2sTranscriptHeader header;
    private final List<S2sTranscriptMessage> messages = new ArrayList();
    /**
     * Named index over messages; a later message with the same name replaces the earlier entry
     * here, while both stay in the list.
     */
    private final Map<String, S2sTranscriptMessage> namedMessages = CollectionUtil.newMap("namedMessages", String.class);

    public void addHeader(final Element root)
    {
        this.header = new S2sTranscriptHeader(root);
    }

    public void addHeader(final S2sTranscriptHeader newHeader)
    {
        this.header = newHeader;
    }

    public void addMessage(final Element root)
    {
        addMessage(new S2sTranscriptMessage(root));
    }

    /**
     * Every message is appended in order. Names are never null from the shown constructors, so the
     * emptiness check alone decides indexing.
     */
    public void addMessage(final S2sTranscriptMessage message)
    {
        this.messages.add(message);
        if (!message.getName().isEmpty()) {
            this.namedMessages.put(message.getName(), message);
        }
    }

    public S2sTranscriptHeader getHeader()
    {
        return this.header;
    }

    /**
     * Returns null when no message with that name was added.
     */
    public S2sTranscriptMessage getMessage(final String name)
    {
        return this.namedMessages.get(name);
    }

    /**
     * Returns the transcript's own list in insertion order, so removing through it changes this
     * transcript.
     */
    public Collection<S2sTranscriptMessage> getMessages()
    {
        return this.messages;
    }

    public int getSize()
    {
        return this.messages.size();
    }

    @Override
    public String toString()
    {
        return "S2sTranscript( messages=" + this.messages.size() + " )";
    }
}
