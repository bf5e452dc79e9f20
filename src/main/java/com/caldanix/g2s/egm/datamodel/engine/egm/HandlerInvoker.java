package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.ThirdPartyDevice;

import java.lang.reflect.Method;
import java.util.Map;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.UberStringBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

/** Uses introspection to call handlers on the masterCommandHandler. */
class HandlerInvoker extends LoggerProvider {

    private final SmartEgmCommandHandlerSource commandHandlerSource;
    private final Map<String, Method> methodCache;
    private final Object                               source;

    /**
     * Ctor.
     *
     * @param commandHandlerSource The source of the device manager and supported command information.
     * @param source The object that has the methods that we want to invoke.
     */
    HandlerInvoker(final SmartEgmCommandHandlerSource commandHandlerSource, final Object source) {
        super(commandHandlerSource);

        this.commandHandlerSource = commandHandlerSource;
        this.source = source;
        this.methodCache = CollectionUtil.newMap("methodCache", String.class);
    }

    /**
     * Invokes the handler for the given message.
     *
     * @param message The message.
     */
    public void invokeHandler(final G2sMessage message) {
        // Resolving the handler can itself throw IllegalStateException when no fallback handler
        // exists; only failures during the reflective call are caught and logged below.
        final Method method = this.lookupMethod(message);

        try {
            // Every handler takes the message as its single G2sMessage argument, the same
            // signature that lookupMethod resolved.
            ClassUtil.invokeMethod(method, this.source, message);
        } catch (final IllegalArgumentException e) {
            this.errorf(e, "Unable to invoke handler called %s - %s", method, e.getMessage());
        } catch (final ClassUtil.ClassUtilException e) {
            this.errorf(e, "Unable to invoke handler called %s - %s", method, e.getMessage());
        }
    }

    /**
     * Computes the method name.
     *
     * @param message The message to use.
     * @return The name of the handler method.
     */
    private String computeMethodName(final G2sMessage message) {
        // Builds the handler name by capitalising the first letter after the first dot and
        // dropping that dot, e.g. "handpay.handpayRequest" becomes "handpayHandpayRequest".
        final String commandName = message.getCommandName();

        final int dotIndex = commandName.indexOf('.');

        // A command name with no dot cannot be mapped; the exception propagates out of
        // lookupMethod because only ClassUtilException is caught there.
        if (dotIndex == -1) {
            throw new IllegalArgumentException("Unable to locate the dot in message command name [" + commandName + "]");
        }

        // A multicast message has no single target device, so the third-party check is only made
        // for addressed messages.
        if (!message.isMulticast()) {
            final AbstractDevice device =
                this.commandHandlerSource.getDeviceManager().getDevice(message.getDevice());

            // All commands for a ThirdPartyDevice go to one generic handler, whatever the command
            // name.
            if ((Object) device instanceof ThirdPartyDevice) {
                return "thirdPartyHandleCommand";
            }
        }

        final UberStringBuilder sb = new UberStringBuilder();

        sb.append(commandName.substring(0, dotIndex));
        sb.append(Character.toUpperCase(commandName.charAt(dotIndex + 1)));
        // A dot in the last position makes charAt throw StringIndexOutOfBoundsException here.
        sb.append(commandName.substring(dotIndex + 2));

        return sb.toString();
    }

    /**
     * Find the undefined class handler.
     *
     * @return The method.
     * @throws IllegalStateException A developer error - if you have this you have nothing to
     *         handle the message.
     */
    private Method findUndefinedClassHandler() {
        try {
            // Looked up on every call and never cached, so each unsupported class pays the
            // reflection cost again.
            return ClassUtil.getMethod(this.source, "undefinedClassHandler", G2sMessage.class);
        } catch (final Exception e) {
            throw new IllegalStateException(
                "we were unable to find the undefinedClassHandler method in class " + this.source.getClass().getName()
                    + ".  That is really really bad.");
        }
    }

    /**
     * Find the undefined command handler.
     *
     * @param message The message that needs an undefined command handler.
     * @return The method.
     * @throws IllegalStateException A developer error - if you have this you have nothing to
     *         handle the message.
     */
    private Method findUndefinedCommandHandler(final G2sMessage message) {
        this.infof("findUndefinedCommandHandler");
        this.infof("* Message     : %s [%s]", message.getQualifiedCommandName(), message.getClass());
        this.infof("* Session Type: %s", message.getSessionType());

        try {
            return ClassUtil.getMethod(this.source, "undefinedCommandHandler", G2sMessage.class);
        } catch (final Exception e1) {
            throw new IllegalStateException(
                "we were unable to find the undefinedCommandHandler method in class " + this.source.getClass().getName()
                    + ".  That is really really bad.");
        }
    }

    /**
     * Locates the appropriate method for the message.
     *
     * @param message The message associated with the incoming call.
     * @return The handling method.
     * @throws IllegalStateException A developer error - if you have this you have nothing to
     *         handle the message.
     */
    private Method lookupMethod(final G2sMessage message) {
        Method method = null;

        // Class support is checked before the cache so that an unsupported device class never
        // reaches a cached command handler.
        if (!message.isMulticast() && (!this.commandHandlerSource.isDeviceClassSupported(
            DeviceClass.getInstanceByElementName(message.getClassName())))) {
            return this.findUndefinedClassHandler();
        }

        if (message.getCommandNode() != null) {
            final String tag =
                message.getSchemaVersion().getNamespaceTag(message.getCommandNode().getNamespaceURI());

            // They may tell us we have a command, but if it's missing a namespace tag - it is an invalid command.
            if (tag == null) {
                return this.findUndefinedCommandHandler(message);
            }
        }

        try {
            // A single configured command name can be forced to the undefined command handler; an
            // empty value turns this off.
            if (!this.commandHandlerSource.getUnsupportedCommand().isEmpty()) {
                if (this.commandHandlerSource.getUnsupportedCommand().equals(message.getCommandName())) {
                    return this.findUndefinedCommandHandler(message);
                }
            }

            final String methodName = this.computeMethodName(message);

            // if the method exists in the cache, use it.
            method = this.methodCache.get(methodName);

            if (method != null) {
                return method;
            }

            // else
            method = ClassUtil.getMethod(this.source, methodName, G2sMessage.class);

            // Only successful lookups are cached; a missing method is looked up again on every
            // message.
            this.methodCache.put(methodName, method);

            return method;
        } catch (ClassUtil.ClassUtilException e) {
            return this.findUndefinedCommandHandler(message);
        }

    }
}
