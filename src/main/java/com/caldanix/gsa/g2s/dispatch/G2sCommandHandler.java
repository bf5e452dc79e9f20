package com.caldanix.gsa.g2s.dispatch;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;

/**
 * The base of the classes that handle inbound G2S commands. A handler method is any public method shaped
 * {@code (XxxDevice, G2sCommsManager, XxxCommand)}; the handler finds its methods by reflection and calls the one
 * for the class of each command it is given.
 */
public abstract class G2sCommandHandler extends LoggerProvider {

    /**
     * Marks where the G2S class segment starts in a command class name. For
     * a.commands.cabinet.CabinetGetCabinetStatus the segment is "cabinet".
     */
    private static final String COMMANDS_PACKAGE = ".commands.";

    /**
     * This is built on first use. Concurrent first calls may each build a map of the same methods,
     * and the last write is kept.
     */
    private volatile Map<Class<?>, Method> handlerMethods;

    private volatile boolean tracing = true;

    private volatile boolean running;

    /**
     * Creates the handler.
     *
     * @param logger where it logs
     */
    protected G2sCommandHandler(final ModernLogger logger) {
        super(logger);
    }

    /**
     * Calls the handler method for a command.
     *
     * @param key the device class and command class
     * @param device the device the command is for
     * @param commsManager the comms manager the command came through
     * @param command the command
     * @return what the method returns (null for a void method)
     * @throws G2sCommandDispatcher.G2sCommandDispatcherException when there is no method or it fails
     */
    public Object dispatch(final G2sCommandHandlerCommandKey key, final AbstractDevice device,
            final G2sCommsManager commsManager, final AbstractG2SCommand command)
            throws G2sCommandDispatcher.G2sCommandDispatcherException {
        // The lookup uses the exact command class. A subclass of a handled command finds no
        // method, and the key's device class is not used.
        final Method method = getHandlerMethods().get(key.getCommandClass());
        if (method == null) {
            throw new G2sCommandDispatcher.G2sCommandDispatcherException(getClass().getSimpleName()
                    + " has no handler for " + command.getQualifiedCommandName());
        }
        // This is checked here so that a device of the wrong type raises a dispatcher exception
        // rather than failing inside invoke. A null device is passed on to the method.
        if ((device != null) && !method.getParameterTypes()[0].isInstance(device)) {
            throw new G2sCommandDispatcher.G2sCommandDispatcherException(getClass().getSimpleName() + "."
                    + method.getName() + " does not take a " + device.getClass().getSimpleName());
        }
        if (this.tracing && isDebugEnabled()) {
            debugf("%s.%s(%s)", getClass().getSimpleName(), method.getName(), command.getQualifiedCommandName());
        }
        try {
            return method.invoke(this, device, commsManager, command);
        } catch (final InvocationTargetException e) {
            // Unwraps the reflection wrapper so the cause is whatever the handler method threw,
            // runtime exceptions and errors included.
            throw new G2sCommandDispatcher.G2sCommandDispatcherException(getClass().getSimpleName() + "."
                    + method.getName() + " failed: " + e.getCause(), e.getCause());
        } catch (final IllegalAccessException e) {
            throw new G2sCommandDispatcher.G2sCommandDispatcherException("Cannot call " + method, e);
        }
    }

    /**
     * Gets the command classes the handler has methods for.
     *
     * @return the classes
     */
    public Collection<Class<?>> getCommandClasses() {
        return Collections.unmodifiableSet(getHandlerMethods().keySet());
    }

    /**
     * Tells whether the handler has a method for a command class.
     *
     * @param commandClass the class
     * @return true when it has
     */
    public boolean supportsCommand(final Class<?> commandClass) {
        return getHandlerMethods().containsKey(commandClass);
    }

    /**
     * Tells whether the handler has a method for a command, by name.
     *
     * @param qualifiedCommandName {@code class.command}, e.g. {@code cabinet.getCabinetStatus}
     * @return true when it has
     */
    public boolean supportsCommand(final String qualifiedCommandName) {
        // Only the first dot splits. "cabinet.getCabinetStatus" gives class "cabinet" and simple
        // name "CabinetGetCabinetStatus". No dot, or a leading dot, gives false.
        final int dot = qualifiedCommandName.indexOf('.');
        if (dot <= 0) {
            return false;
        }
        final String className = qualifiedCommandName.substring(0, dot);
        final String simpleName = upperFirst(className) + upperFirst(qualifiedCommandName.substring(dot + 1));
        for (final Class<?> clazz : getHandlerMethods().keySet()) {
            // The simple name must match exactly, while the package segment is compared ignoring
            // case.
            if (clazz.getSimpleName().equals(simpleName) && className.equalsIgnoreCase(packageSegment(clazz))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether the handler has a method for some command of a device class.
     *
     * @param deviceClass the device class
     * @return true when it has
     */
    public boolean supportsClass(final DeviceClass deviceClass) {
        for (final Class<?> clazz : getHandlerMethods().keySet()) {
            if (deviceClass.getElementName().equalsIgnoreCase(packageSegment(clazz))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the handler.
     */
    public void start() {
        this.running = true;
        // Builds the method table at start, so the reflection scan runs before the first command.
        getHandlerMethods();
    }

    /**
     * Stops the handler.
     */
    public void stop() {
        this.running = false;
    }

    /**
     * Tells whether the handler is started and not stopped.
     *
     * @return true while running
     */
    public boolean isRunning() {
        return this.running;
    }

    /**
     * Stops the logging of each handler call.
     */
    protected void disableTracing() {
        this.tracing = false;
    }

    /**
     * Logs the handler methods found, unless tracing is disabled.
     */
    protected void traceMethods() {
        if (this.tracing) {
            for (final Method method : getHandlerMethods().values()) {
                debugf("%s handles %s", getClass().getSimpleName(), method.getName());
            }
        }
    }

    private Map<Class<?>, Method> getHandlerMethods() {
        // The volatile field is read once, so the null check and the return use the same map.
        Map<Class<?>, Method> methods = this.handlerMethods;
        if (methods == null) {
            methods = new LinkedHashMap<>();
            for (final Method method : getClass().getMethods()) {
                if (isHandlerMethod(method)) {
                    // Without this, invoke can fail on a public method declared in a non-public
                    // handler class.
                    method.setAccessible(true);
                    // This is keyed by command class alone. Two methods taking the same command
                    // but different device types leave only one, depending on getMethods order,
                    // which is unspecified.
                    methods.put(method.getParameterTypes()[2], method);
                }
            }
            this.handlerMethods = methods;
        }
        return methods;
    }

    private static boolean isHandlerMethod(final Method method) {
        final Class<?>[] types = method.getParameterTypes();
        // Bridge methods are excluded because they repeat generic overrides with erased types. The
        // commands manager type must match exactly, and the command must be a concrete subclass of
        // the base.
        return (types.length == 3) && !Modifier.isStatic(method.getModifiers()) && !method.isBridge()
                && AbstractDevice.class.isAssignableFrom(types[0]) && (types[1] == G2sCommsManager.class)
                && AbstractG2SCommand.class.isAssignableFrom(types[2]) && (types[2] != AbstractG2SCommand.class)
                && !Modifier.isAbstract(types[2].getModifiers());
    }

    private static String packageSegment(final Class<?> clazz) {
        final String name = clazz.getName();
        final int start = name.indexOf(COMMANDS_PACKAGE);
        final int end = name.lastIndexOf('.');
        // "a.commands.cabinet.X" gives "cabinet", and "a.commands.cabinet.sub.X" gives
        // "cabinet.sub". With no marker, or a class directly in the marker package like
        // "a.commands.X", it gives "".
        return (start < 0 || end <= start + COMMANDS_PACKAGE.length()) ? ""
                : name.substring(start + COMMANDS_PACKAGE.length(), end);
    }

    private static String upperFirst(final String text) {
        // An empty text is returned unchanged, so an empty command part adds nothing to the simple
        // name.
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
