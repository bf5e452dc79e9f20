package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

/**
 * One command of a G2S schema version: its qualified name ({@code class.command}), who sends it and in which
 * session, the qualified name of the response it expects, and the parameters an operator fills in to send it. It is
 * read from a {@code command} element of the command set:
 * {@code <command name="cabinet.getCabinetStatus" kind="hostRequest" expectedResponse="cabinet.cabinetStatus"
 * hostStartup="true" multicast="false" licenseFeature="..."><parameter .../><prototype>...</prototype></command>}.
 */
public final class G2sCommandInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Who sends the command and in which session. */
    public enum Kind {
        /**
         * The constant names are the exact kind attribute texts that the element constructor
         * passes to Kind.valueOf. Renaming a constant stops that text from being read.
         */
        hostRequest, egmRequest, response, notification
    }

    /**
     * One value an operator gives to send the command: the name shown, the attribute of the command element it
     * fills, its type, default value, prompt and length limits, and whether a response copies it from the request.
     */
    public static final class Parameter implements Comparable<Parameter>, Serializable {

        private static final long serialVersionUID = 1L;

        /** The kind of value a parameter holds; the facet is the {@code type} text of the command set. */
        public enum ParameterType {
            STRING, BOOLEAN, INTEGER, LONG, METER_VALUE, CALENDAR, ENUM, DEVICE_CLASS, DEVICE_ID, DEVICE_ID_PARAMETER,
            HOST_ID, EGM_ID, G2S_SALT, XML,
            /** A meter amount in millicents. */
            G2S_METER_VALUE,
            /** One value of a G2S value set. */
            APPLY_CONDITION, DISABLE_CONDITION, CREDIT_TYPE, G2S_HASH_ALGORITHM, GTK_WEEKDAY, ID_READER_TYPE, ID_RESTRICTION,
            KEY_OFF_TYPE, METER_SUB_TYPE, TRANSFER_TYPE, MULTICAST_ID,
            /** The name of a configured subscription or change set that the value is taken from. */
            EVENT_SUBSCRIPTION_NAME, METER_SUBSCRIPTION_NAME, METER_DELTA_SUBSCRIPTION_NAME, LOAD_CONTENT_COMPONENT_NAME,
            SET_COMM_CHANGE_COMPONENT_NAME, SET_OPTION_CHANGE_COMPONENT_NAME;

            /** The type of this facet ({@code device-id}) or constant name ({@code DEVICE_ID}); anything else is refused. */
            public static ParameterType getInstance(final String facet) {
                // Matching ignores case and accepts either form. For example, "device-id",
                // "DEVICE_ID" and "Device_Id" all give DEVICE_ID.
                for (final ParameterType type : values()) {
                    if (type.getFacet().equalsIgnoreCase(facet) || type.name().equalsIgnoreCase(facet)) {
                        return type;
                    }
                }
                // Null or unknown text throws, so one bad parameter element makes the whole
                // command element fail to read.
                throw new IllegalArgumentException("'" + facet + "' is not a parameter type");
            }

            /** The type as the command set writes it, e.g. {@code device-id}. */
            public String getFacet() {
                // The constant name is lower-cased and its underscores become hyphens, e.g.
                // G2S_METER_VALUE gives "g2s-meter-value".
                return name().toLowerCase().replace('_', '-');
            }
        }

        private final String name;
        private final String attributeName;
        private final ParameterType type;
        private final String defaultValue;
        private final String prompt;
        private final int minLength;
        private final int maxLength;
        private final boolean copyFromRequest;
        /**
         * This is the only field that changes after construction. The value starts as the default.
         */
        private String value;

        /** A parameter read from a {@code parameter} element of the command set. */
        public Parameter(final Element element) {
            // The name defaults to empty, and attributeName and prompt default to the name. A
            // parameter with only a name therefore fills the attribute of that name.
            this.name = G2sDom.getAttribute(element, "name", "");
            this.attributeName = G2sDom.getAttribute(element, "attributeName", this.name);
            this.type = ParameterType.getInstance(G2sDom.getAttribute(element, "type", "string"));
            this.defaultValue = G2sDom.getAttribute(element, "defaultValue", "");
            this.prompt = G2sDom.getAttribute(element, "prompt", this.name);
            // Both limits are read as long and cast to int. With no maxLength, Integer.MAX_VALUE
            // stands for no upper limit.
            this.minLength = (int) G2sDom.getLongAttribute(element, "minLength", 0);
            this.maxLength = (int) G2sDom.getLongAttribute(element, "maxLength", Integer.MAX_VALUE);
            this.copyFromRequest = G2sDom.getBooleanAttribute(element, "copyFromRequest", false);
            this.value = this.defaultValue;
        }

        @Override
        public int compareTo(final Parameter other) {
            // Order, equality and hash use the name only. Two parameters with one name are equal
            // even when their types or defaults differ.
            return this.name.compareTo(other.name);
        }

        @Override
        public boolean equals(final Object obj) {
            return (obj instanceof Parameter) && ((Parameter) obj).name.equals(this.name);
        }

        /** The attribute of the command element the value goes into. */
        public String getAttributeName() {
            return this.attributeName;
        }

        public String getDefaultValue() {
            return this.defaultValue;
        }

        public int getMaxLength() {
            return this.maxLength;
        }

        public int getMinLength() {
            return this.minLength;
        }

        /** The name the operator sees. */
        public String getName() {
            return this.name;
        }

        public String getPrompt() {
            return this.prompt;
        }

        public ParameterType getType() {
            return this.type;
        }

        /** The value given, the default until set. */
        public String getValue() {
            return this.value;
        }

        @Override
        public int hashCode() {
            return this.name.hashCode();
        }

        /** True when a response fills this value from the request it answers. */
        public boolean isCopyFromRequest() {
            return this.copyFromRequest;
        }

        public void setValue(final String value) {
            this.value = value;
        }

        /** Writes the value as the parameter's attribute on the command element. */
        public void toXml(final Element commandElement) {
            G2sDom.setAttribute(commandElement, this.attributeName, this.value);
        }

        @Override
        public String toString() {
            return this.name + "=" + this.value;
        }
    }

    private final String qualifiedCommandName;
    private final Kind kind;
    private final String expectedResponse;
    private final boolean hostStartup;
    private final boolean multicast;
    private final String licenseFeature;
    private final String prototype;
    private final List<Parameter> parameters = new ArrayList<>();
    /**
     * These flags are set after construction, by G2sCommandSet.add as it links requests to
     * responses. They are volatile so readers in other threads see the links.
     */
    private volatile boolean expectedByEgmRequest;
    private volatile boolean expectedByHostRequest;

    public G2sCommandInfo(final String qualifiedCommandName, final Kind kind, final String expectedResponse) {
        // A command built in code is not a startup or multicast command, has no licence feature or
        // prototype, and has no parameters.
        this(qualifiedCommandName, kind, expectedResponse, false, false, "", "");
    }

    /** A command read from a {@code command} element of the command set. */
    public G2sCommandInfo(final Element element) {
        // The name has no default, so a command element without one is refused by the private
        // constructor. A missing kind means hostRequest. Any kind text that is not an exact
        // constant name makes Kind.valueOf throw IllegalArgumentException.
        this(G2sDom.getAttribute(element, "name", null), Kind.valueOf(G2sDom.getAttribute(element, "kind", "hostRequest")),
                G2sDom.getAttribute(element, "expectedResponse", ""),
                G2sDom.getBooleanAttribute(element, "hostStartup", false),
                G2sDom.getBooleanAttribute(element, "multicast", false), G2sDom.getAttribute(element, "licenseFeature", ""),
                prototypeOf(element));
        // Parameters keep document order. getLocalName is null for DOM elements created without
        // namespaces, so such children never match.
        for (final Element child : G2sDom.children(element)) {
            if ("parameter".equals(child.getLocalName())) {
                this.parameters.add(new Parameter(child));
            }
        }
    }

    private G2sCommandInfo(final String qualifiedCommandName, final Kind kind, final String expectedResponse,
            final boolean hostStartup, final boolean multicast, final String licenseFeature, final String prototype) {
        // The name needs a dot after at least one character: "cabinet.x" passes, while ".x" and
        // "cabinet" are refused. getClassName and getCommandName rely on that dot.
        if (qualifiedCommandName == null || qualifiedCommandName.indexOf('.') <= 0) {
            throw new IllegalArgumentException("'" + qualifiedCommandName + "' is not a qualified command name");
        }
        this.qualifiedCommandName = qualifiedCommandName;
        this.kind = kind;
        // Null becomes empty, so getExpectedResponse never returns null. G2sCommandSet looks it up
        // and calls equals on it.
        this.expectedResponse = (expectedResponse == null) ? "" : expectedResponse;
        this.hostStartup = hostStartup;
        this.multicast = multicast;
        this.licenseFeature = licenseFeature;
        this.prototype = prototype;
    }

    private static String prototypeOf(final Element element) {
        for (final Element child : G2sDom.children(element)) {
            // The first prototype element with a child element is used, and only its first child
            // is kept, as text. Prototype elements with no child elements are passed over.
            if ("prototype".equals(child.getLocalName()) && !G2sDom.children(child).isEmpty()) {
                return G2sDom.toString(G2sDom.children(child).get(0));
            }
        }
        return "";
    }

    /** The class element name, e.g. {@code cabinet}. */
    public String getClassName() {
        // The name is split at the first dot, e.g. "cabinet.getCabinetStatus" gives "cabinet". Any
        // later dots stay in getCommandName.
        return this.qualifiedCommandName.substring(0, this.qualifiedCommandName.indexOf('.'));
    }

    /** The element name of the command, e.g. {@code getCabinetStatus}. */
    public String getCommandName() {
        return this.qualifiedCommandName.substring(this.qualifiedCommandName.indexOf('.') + 1);
    }

    /** The class of the command, from the class element name. */
    public DeviceClass getDeviceClass() {
        return DeviceClass.getInstanceByElementName(getClassName());
    }

    /** The qualified name of the expected response; empty when none is expected. */
    public String getExpectedResponse() {
        return this.expectedResponse;
    }

    /** The licence feature the command needs; empty when none. */
    public String getLicenseFeature() {
        return this.licenseFeature;
    }

    /** The parameter of this name, or null. */
    public Parameter getParameter(final String name) {
        for (final Parameter parameter : this.parameters) {
            if (parameter.getName().equals(name)) {
                return parameter;
            }
        }
        return null;
    }

    /** The parameter filling this attribute, or null. */
    public Parameter getParameterByAttributeName(final String attributeName) {
        for (final Parameter parameter : this.parameters) {
            if (parameter.getAttributeName().equals(attributeName)) {
                return parameter;
            }
        }
        return null;
    }

    /** The parameters, in command set order. */
    public Collection<Parameter> getParameters() {
        // The list is a copy, but the Parameter objects are the same ones. setValue on them
        // changes this command.
        return new ArrayList<>(this.parameters);
    }

    /** An example of the command's class element for editors; empty when the command set gives none. */
    public XmlContent getPrototype() {
        return new XmlContent(this.prototype);
    }

    public String getQualifiedCommandName() {
        return this.qualifiedCommandName;
    }

    /** True when this is the command of this qualified name. */
    public boolean isCommand(final String qualifiedName) {
        return this.qualifiedCommandName.equals(qualifiedName);
    }

    public boolean isEgmNotification() {
        return this.kind == Kind.notification;
    }

    public boolean isEgmRequest() {
        return this.kind == Kind.egmRequest;
    }

    /** True for a response sent by an EGM (the answer to a host request). */
    public boolean isEgmResponse() {
        // A response is either an EGM response or a host response, never both. Which one it is can
        // change as more requests are linked.
        return this.kind == Kind.response && !this.hostResponse();
    }

    /** True for the {@code get<Class>Status} command of its class. */
    public boolean isGetDeviceStatusCommand() {
        // Only the first letter of the class name is upper-cased. For example, "cabinet" gives
        // "getCabinetStatus".
        return getCommandName().equals("get" + upperFirst(getClassName()) + "Status");
    }

    /** True for the commands a host sends when it starts talking to an EGM. */
    public boolean isHostStartupCommand() {
        return this.hostStartup;
    }

    public boolean isHostRequest() {
        return this.kind == Kind.hostRequest;
    }

    /**
     * True for a response sent by a host: one that an EGM request of the command set expects, or one whose name
     * ends in {@code Ack} that no host request expects.
     */
    public boolean isHostResponse() {
        return this.kind == Kind.response && this.hostResponse();
    }

    /** True for a command a host may send to a multicast group. */
    public boolean isMulticast() {
        return this.multicast;
    }

    /** True for the {@code set<Class>State} command of its class. */
    public boolean isSetDeviceStateCommand() {
        return getCommandName().equals("set" + upperFirst(getClassName()) + "State");
    }

    @Override
    public String toString() {
        return this.qualifiedCommandName;
    }

    /**
     * Records that a request of the command set names this command as its expected response.
     *
     * @param requestKind the kind of the request
     */
    void markExpectedBy(final Kind requestKind) {
        // Request kinds other than egmRequest and hostRequest leave both flags unchanged. The
        // flags only ever go from false to true.
        if (requestKind == Kind.egmRequest) {
            this.expectedByEgmRequest = true;
        } else if (requestKind == Kind.hostRequest) {
            this.expectedByHostRequest = true;
        }
    }

    /** The kind of this command. */
    Kind getKind() {
        return this.kind;
    }

    private boolean hostResponse() {
        // Example: if an EGM request expects "x.fooAck", it is a host response. An Ack that no
        // request expects is also a host response. An Ack expected only by a host request is an
        // EGM response.
        return this.expectedByEgmRequest || (getCommandName().endsWith("Ack") && !this.expectedByHostRequest);
    }

    private static String upperFirst(final String text) {
        // An empty string stays empty instead of failing on charAt(0).
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
