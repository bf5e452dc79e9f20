package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sGuestCommand;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import uber.prime.types.UberDuration;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Script verb that sends one G2S command, named "class.command" (e.g.
 * "communications.getDescriptor"), to each selected device of the command's class that the host
 * owns (or is a guest of, for guest commands). The command's parameters come from the verb's
 * attributes and are handed to the command class's (device, CommandParams) constructor.
 */
public class MarlieCommandVerb extends MarlieVerb implements MarlieG2sCommandVerb, MarlieCommandVerbInfo {

    public static final String ELEMENT_NAME = "command";

    /** Time-to-live of the commands, thirty seconds. */
    public static final long DEFAULT_TIME_TO_LIVE = UberDuration.C_30_SECONDS.asMilliseconds();

    /** How long a sender waits for the response, thirty seconds. */
    public static final long DEFAULT_TIMEOUT = UberDuration.C_30_SECONDS.asMilliseconds();

    private static final String ATTR_NAME = "name";
    private static final String ATTR_COMMENT = "comment";
    private static final String ATTR_IGNORE_PERMISSION = "ignore-permission";
    private static final String ATTR_VALIDATE = "validate";

    private final Attributes attributes;
    /**
     * Never null once construction completes, because toDeviceClass rejects a null name. equals,
     * hashCode and isCommand depend on that.
     */
    private final String command;
    /**
     * Never null: both the constructor and setComment turn null into an empty string.
     */
    private String comment;
    private final DeviceClass deviceClass;
    private final DeviceId deviceId;
    private final boolean ignoreError;
    private final boolean ignorePermission;
    private final boolean validate;

    /**
     * Builds a verb with no attributes, so makeCommand uses the class's (device) constructor where
     * one exists.
     */
    public MarlieCommandVerb(final long serialNumber, final String command, final DeviceId deviceId,
            final boolean ignoreError, final String comment, final boolean ignorePermission)
            throws MarlieCommandVerbException {
        this(serialNumber, command, deviceId, Collections.<String, String>emptyMap(), ignoreError, comment,
                ignorePermission);
    }

    public MarlieCommandVerb(final long serialNumber, final String command, final DeviceId deviceId,
            final Map<String, String> attributes, final boolean ignoreError, final String comment,
            final boolean ignorePermission) throws MarlieCommandVerbException {
        super(serialNumber);
        ValidateUtils.notNull(deviceId, "deviceId cannot be null");
        ValidateUtils.notNull(attributes, "attributes cannot be null");
        this.command = command;
        this.deviceClass = toDeviceClass(command);
        this.deviceId = deviceId;
        this.attributes = new Attributes(attributes);
        this.ignoreError = ignoreError;
        this.comment = (comment == null) ? "" : comment;
        this.ignorePermission = ignorePermission;
        this.validate = true;
    }

    /**
     * Reads a command element: the name attribute, device-id (all devices in a startup script, the
     * first device otherwise), ignore-error, ignore-permission, validate, comment and the
     * attribute children.
     */
    @ClassUtil.NewInstanceConstructor
    public MarlieCommandVerb(final MarlieEngineContext.MarlieMode mode, final Element root)
            throws MarlieCommandVerbException {
        super(mode, root);
        this.command = W3CUtils.getAttribute(root, ATTR_NAME, "");
        this.deviceClass = toDeviceClass(this.command);
        final int defaultDeviceId = (mode == MarlieEngineContext.MarlieMode.STARTUP)
                ? DeviceId.ALL_DEVICES.getValue() : DeviceId.FIRST.getValue();
        this.deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, ATTRIBUTE_DEVICE_ID, defaultDeviceId));
        this.ignoreError = W3CUtils.getAttribute(root, ATTRIBUTE_IGNORE_ERROR, false);
        this.ignorePermission = W3CUtils.getAttribute(root, ATTR_IGNORE_PERMISSION, false);
        this.validate = W3CUtils.getAttribute(root, ATTR_VALIDATE, true);
        this.comment = W3CUtils.getAttribute(root, ATTR_COMMENT, "");
        this.attributes = new Attributes(root);
    }

    /**
     * validate and comment are left out. hashCode uses a subset of the compared fields, which
     * keeps the two consistent.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MarlieCommandVerb)) {
            return false;
        }
        final MarlieCommandVerb verb = (MarlieCommandVerb) obj;
        return command.equals(verb.command) && deviceId.equals(verb.deviceId) && attributes.equals(verb.attributes)
                && ignoreError == verb.ignoreError && ignorePermission == verb.ignorePermission;
    }

    /**
     * Sends the command to every selected device the host may address. An undeliverable command
     * ends the verb with that error unless errors are ignored.
     */
    @Override
    public MarlieEngineResult execute(final MarlieEngineContext context) {
        final Collection<AbstractDevice> devices = context.getDevices(deviceClass, deviceId);
        if (devices.isEmpty()) {
            return new MarlieEngineResult(0);
        }
        if (isAllThirdPartyDevices(devices)) {
            return new MarlieEngineResult();
        }

        // Resolved once for all devices, so an unknown name fails before anything is sent.
        final Class<? extends AbstractG2SCommand> clazz = context.findCommandClass(deviceClass, command);
        if (clazz == null) {
            return new MarlieEngineResult("We are unable to locate command " + command
                    + ".  This is usually due to a typo in the command name.");
        }

        // Only non-null responses are collected, so the list can be shorter than commandsExecuted.
        final List<MarlieEngineResult.CommandWrapper> responses = CollectionUtil.newArrayList("responses");
        // Counts submitted commands, failed ones included; skipped ones are not counted. Example:
        // with three devices, one not owned and one failing with ignore-error set, the count is 2.
        int commandsExecuted = 0;

        for (final AbstractDevice device : devices) {
            try {
                final AbstractG2SCommand g2sCommand = makeCommand(context, clazz, device);
                // A missing constructor ends the whole verb even with ignore-error set, and the
                // responses gathered so far are dropped.
                if (g2sCommand == null) {
                    return new MarlieEngineResult("Unable to construct command " + command);
                }
                // Permission is checked before validity, so a device the host may not address is
                // skipped without the invalid-command warning.
                if (!isPermitted(context.getHostId(), device, g2sCommand)) {
                    continue;
                }
                // With validate off, a command that reports itself invalid is still sent.
                if (validate && !g2sCommand.isValid()) {
                    context.warnf("Command %s for %s is not valid and is not sent.", command, device);
                    continue;
                }
                if (comment.isEmpty()) {
                    setComment(context, g2sCommand);
                } else {
                    setComment(context, g2sCommand, comment);
                }

                final ResponseAPICallResult2<?> result = context.submitCommand(context.getTimeToLive(),
                        context.getTimeToLive(), g2sCommand);
                commandsExecuted++;

                if (result.isError()) {
                    if (!ignoreError) {
                        context.warnf("Failed to deliver G2S Command %s: %s", command, result.getMessage());
                        @SuppressWarnings("unchecked")
                        final ResponseAPICallResult2<? extends AbstractG2SCommand> failed =
                                (ResponseAPICallResult2<? extends AbstractG2SCommand>) result;
                        // The returned count includes the failed command.
                        return new MarlieEngineResult(commandsExecuted, failed);
                    }
                    context.warnf("Ignored failure to deliver G2S Command %s: %s", command, result.getMessage());
                }
                if (result.getResponse() != null) {
                    responses.add(new MarlieEngineResult.CommandWrapper(result.getResponse()));
                }
            } catch (final Exception e) {
                // Any exception ends the verb for all remaining devices, regardless of
                // ignore-error.
                return new MarlieEngineResult("Unable to execute command verb " + command + " - " + e.getMessage(), e);
            }
        }

        return new MarlieEngineResult(commandsExecuted, responses);
    }

    /** The command parameters; the live set, so an editor may change them. */
    @Override
    public Attributes getAttributes() {
        return attributes;
    }

    @Override
    public String getCommand() {
        return command;
    }

    public String getComment() {
        return comment;
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    @Override
    public int hashCode() {
        int retval = 17;
        retval = retval * 37 + command.hashCode();
        retval = retval * 37 + deviceId.hashCode();
        retval = retval * 37 + attributes.hashCode();
        return retval;
    }

    @Override
    public boolean isCommand(final String commandName) {
        return command.equals(commandName);
    }

    public boolean isIgnoreError() {
        return ignoreError;
    }

    public boolean isIgnorePermission() {
        return ignorePermission;
    }

    public boolean isValidate() {
        return validate;
    }

    @Override
    public void setComment(final String comment) {
        this.comment = (comment == null) ? "" : comment;
    }

    @Override
    public String toNaturalString() {
        return "Command: " + command;
    }

    @Override
    public String toString() {
        return "MarlieCommandVerb( " + super.toString() + ", command=" + command + ", deviceId=" + deviceId
                + ", attributes=" + attributes.getSize() + " )";
    }

    /** Writes the element the XML constructor reads. */
    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        // device-id is always written because its default on load depends on the mode. The other
        // flags are written with the defaults the XML constructor reads.
        final XmlContentBuilder.XElement element = root.addElement(ELEMENT_NAME);
        element.addAttribute(ATTR_NAME, command);
        element.addAttribute(ATTRIBUTE_DEVICE_ID, deviceId.getValue());
        element.addAttribute(ATTRIBUTE_IGNORE_ERROR, ignoreError, false);
        element.addAttribute(ATTR_IGNORE_PERMISSION, ignorePermission, false);
        element.addAttribute(ATTR_VALIDATE, validate, true);
        element.addAttribute(ATTR_COMMENT, comment, "");
        attributes.toXML(element);
    }

    /**
     * Builds the command for one device through its (device, CommandParams) constructor, so the
     * attributes reach the command (the live ids of the authorize-change commands are filled in
     * first); a command written with no values goes through its (device) constructor where the class
     * has one.
     */
    @SuppressWarnings("unchecked")
    private AbstractG2SCommand makeCommand(final MarlieEngineContext context,
            final Class<? extends AbstractG2SCommand> clazz, final AbstractDevice device)
            throws ClassUtil.ClassUtilException {
        final ClassUtil.UberConstructor<? extends AbstractG2SCommand> withParams = ClassUtil.getConstructorByBaseType(clazz,
                new Class[] { G2sCommandDevice.class, AbstractG2SCommand.CommandParams.class });
        final ClassUtil.UberConstructor<? extends AbstractG2SCommand> deviceOnly = ClassUtil.getConstructorByBaseType(clazz,
                new Class[] { G2sCommandDevice.class });
        // Example: with no attributes and both constructors present, the (device) constructor is
        // used. With at least one attribute, or with no (device) constructor, the parameter
        // constructor is used, even for an empty set.
        if (withParams != null && (attributes.getSize() > 0 || deviceOnly == null)) {
            // The rewriter works on a fresh copy, so a send never changes the verb's own
            // attributes, and thus never changes its equals, hashCode or XML.
            final Attributes attrs = new Attributes();
            for (final Attributes.Attribute attribute : attributes.getAttributes()) {
                attrs.add(attribute.getName(), attribute.getValue());
            }
            new AttributeRewriter(attrs, clazz, device).execute();
            return withParams.newInstance(device, attrs.toCommandParams());
        }
        if (deviceOnly == null) {
            context.warnf("We were unable to find a constructor for %s", command);
            return null;
        }
        return deviceOnly.newInstance(device);
    }

    /** Guest commands need the host to be a guest of the device, the others to own it. */
    private boolean isPermitted(final HostId hostId, final AbstractDevice device, final AbstractG2SCommand g2sCommand) {
        // Skips both checks, so the command goes to every selected device, whether owned, guested
        // or neither.
        if (ignorePermission) {
            return true;
        }
        if (g2sCommand instanceof G2sGuestCommand) {
            return device.isGuestHost(hostId);
        }
        return device.isOwner(hostId);
    }

    /** The device class named by the part before the first dot of "class.command". */
    private static DeviceClass toDeviceClass(final String command) throws MarlieCommandVerbException {
        // A result below 1 also rejects a name that begins with a dot. Only the first dot splits
        // the name, so "a.b.c" gives the class "a".
        if (command == null || command.indexOf('.') < 1) {
            throw new MarlieCommandVerbException("The command name '" + command + "' is not legal");
        }
        final String className = command.substring(0, command.indexOf('.'));
        if (!DeviceClass.isValidElementName(className)) {
            throw new MarlieCommandVerbException("We are unable to process commands from device class " + className);
        }
        return DeviceClass.getInstanceByElementName(className);
    }

    /**
     * A command verb that cannot be built: its name is not "class.command" of a known class, or a
     * verb it was to be grouped with was refused.
     */
    public static class MarlieCommandVerbException extends MarlieScript.MarlieScriptException {

        private static final long serialVersionUID = 1L;

        public MarlieCommandVerbException(final String msg) {
            super(msg);
        }

        public MarlieCommandVerbException(final Throwable t) {
            super(t);
        }
    }
}
