package com.caldanix.gsa.g2s.dispatch;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each inbound command to the registered {@link G2sCommandHandler} that has a method for its class, with the
 * device it is for, looked up in the dispatcher's device source.
 *
 * @param <H> the handler type
 */
public class G2sCommandDispatcher<H extends G2sCommandHandler> {

    /**
     * Where the dispatcher finds the devices commands are for.
     */
    public interface DispatcherDeviceSource {

        /**
         * The shown code never calls this; what the filter selects is left to each source.
         */
        Collection<AbstractDevice> getAllDevices(G2sDeviceIdentifier filter);

        AbstractDevice getDevice(G2sDeviceIdentifier deviceIdentifier);

        /**
         * dispatch always passes true here and turns a null result into
         * G2sCommandDispatcherDeviceNotFoundException itself.
         */
        AbstractDevice getDevice(G2sDeviceIdentifier deviceIdentifier, boolean nullIsOk);

        boolean isDeviceKnown(G2sDeviceIdentifier deviceIdentifier);

        /**
         * Releases the source.
         */
        void shutdown();
    }

    /**
     * A device source that knows no device; subclasses give the lookups they support.
     */
    public abstract static class DispatcherDeviceSourceSkeleton implements DispatcherDeviceSource {

        @Override
        public Collection<AbstractDevice> getAllDevices(final G2sDeviceIdentifier filter) {
            return Collections.emptyList();
        }

        @Override
        public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier) {
            // Delegates with nullIsOk true, so a subclass that overrides only the two-argument
            // lookup also changes this one and isDeviceKnown.
            return getDevice(deviceIdentifier, true);
        }

        @Override
        public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier, final boolean nullIsOk) {
            // Returns null whatever nullIsOk is, so with this skeleton as is, dispatch reports
            // every device as not found.
            return null;
        }

        @Override
        public boolean isDeviceKnown(final G2sDeviceIdentifier deviceIdentifier) {
            // Rests on the two-argument lookup, so that override alone decides whether a device
            // counts as known.
            return getDevice(deviceIdentifier, true) != null;
        }

        @Override
        public void shutdown() {
            // nothing held
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "()";
        }
    }

    /**
     * A command could not be dispatched.
     */
    public static class G2sCommandDispatcherException extends Exception {

        private static final long serialVersionUID = 1L;

        /**
         * Creates the exception.
         *
         * @param message what failed
         */
        public G2sCommandDispatcherException(final String message) {
            super(message);
        }

        /**
         * Creates the exception.
         *
         * @param message what failed
         * @param cause the cause
         */
        public G2sCommandDispatcherException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * The device a command is for is not known.
     */
    public static class G2sCommandDispatcherDeviceNotFoundException extends G2sCommandDispatcherException {

        private static final long serialVersionUID = 1L;

        /**
         * Creates the exception.
         *
         * @param device the device, as displayed
         */
        public G2sCommandDispatcherDeviceNotFoundException(final String device) {
            super("Device not found: " + device);
        }
    }

    private final DispatcherDeviceSource deviceSource;

    /**
     * Iterations in dispatch and stop read a snapshot, so a registration during a dispatch does
     * not disturb the loop. The order is registration order, and the first match wins.
     */
    private final List<H> commandHandlers = new CopyOnWriteArrayList<>();

    /**
     * Creates the dispatcher.
     *
     * @param deviceSource where it finds devices
     */
    public G2sCommandDispatcher(final DispatcherDeviceSource deviceSource) {
        this.deviceSource = deviceSource;
    }

    /**
     * Hands a command to the first registered handler that has a method for its class.
     *
     * @param commsManager the comms manager it came through
     * @param command the command
     * @return what the handler method returned; null when no handler takes the command
     * @throws G2sCommandDispatcherException when the device is unknown or the handler fails
     */
    public Object dispatch(final G2sCommsManager commsManager, final AbstractG2SCommand command)
            throws G2sCommandDispatcherException {
        // Only the first handler that supports the command class is called; later handlers with a
        // method for the same class are never reached.
        for (final H handler : this.commandHandlers) {
            if (handler.supportsCommand(command.getClass())) {
                // The device is looked up only after a handler matched, so a command no handler
                // takes returns null even when its device is unknown.
                final AbstractDevice device = this.deviceSource.getDevice(command.getDevice(), true);
                if (device == null) {
                    throw new G2sCommandDispatcherDeviceNotFoundException(
                            G2sDeviceIdentifier.Utils.toDisplayable(command.getDevice()));
                }
                // The device class comes from the command's identifier, not from the device found
                // above.
                final G2sCommandHandlerCommandKey key =
                        new G2sCommandHandlerCommandKey(command.getDevice().getDeviceClass(), command.getClass());
                return handler.dispatch(key, device, commsManager, command);
            }
        }
        // A void handler method also yields null, so callers cannot tell "not handled" from
        // "handled, no result".
        return null;
    }

    /**
     * Gets the registered handler of a class.
     *
     * @param <K> the class
     * @param clazz the class
     * @return the handler, null when none is registered
     */
    public <K> K getCommandHandler(final Class<K> clazz) {
        for (final H handler : this.commandHandlers) {
            if (clazz.isInstance(handler)) {
                // The first registered handler that is an instance wins, so asking for a
                // superclass can return a subclass handler.
                return clazz.cast(handler);
            }
        }
        return null;
    }

    /**
     * Gets the registered handlers.
     *
     * @return the handlers, in registration order
     */
    public Collection<H> getCommandHandlers() {
        // This is a read-only view over the live list, so later registrations show up in it.
        return Collections.unmodifiableList(this.commandHandlers);
    }

    /**
     * Gets the device source.
     *
     * @return the source
     */
    public DispatcherDeviceSource getDeviceSource() {
        return this.deviceSource;
    }

    /**
     * Tells whether no handler is registered.
     *
     * @return true when none
     */
    public boolean isEmpty() {
        return this.commandHandlers.isEmpty();
    }

    /**
     * Registers a handler and starts it, so it is ready for the commands dispatched to it; {@link #stop()} stops it.
     *
     * @param handler the handler
     */
    public void registerCommandHandler(final H handler) {
        // The handler can be reached by dispatch as soon as it is added, before start runs. Its
        // method table is built lazily, so such a call still finds its methods. Registering the
        // same handler twice adds and starts it twice.
        this.commandHandlers.add(handler);
        handler.start();
    }

    /**
     * Stops every handler.
     */
    public void stop() {
        for (final H handler : this.commandHandlers) {
            // Handlers stay registered after this; dispatch does not look at isRunning.
            handler.stop();
        }
    }

    /**
     * Tells whether some handler has a method for a device class.
     *
     * @param deviceClass the device class
     * @return true when one has
     */
    public boolean supportsClass(final DeviceClass deviceClass) {
        for (final H handler : this.commandHandlers) {
            if (handler.supportsClass(deviceClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether some handler has a method for a command.
     *
     * @param qualifiedCommandName {@code class.command}
     * @return true when one has
     */
    public boolean supportsCommand(final String qualifiedCommandName) {
        for (final H handler : this.commandHandlers) {
            if (handler.supportsCommand(qualifiedCommandName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( handlers=" + this.commandHandlers.size() + " )";
    }
}
