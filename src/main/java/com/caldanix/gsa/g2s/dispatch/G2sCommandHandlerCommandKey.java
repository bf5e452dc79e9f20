package com.caldanix.gsa.g2s.dispatch;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.util.Objects;

/**
 * Names one handler method of a {@link G2sCommandHandler}: the device class of the command and the command class.
 */
public final class G2sCommandHandlerCommandKey {

    private final DeviceClass deviceClass;

    private final Class<?> commandClass;

    /**
     * Creates the key.
     *
     * @param deviceClass the device class of the command
     * @param commandClass the command class
     */
    public G2sCommandHandlerCommandKey(final DeviceClass deviceClass, final Class<?> commandClass) {
        this.deviceClass = deviceClass;
        // The command class is required, but the device class may be null, which is why equals
        // compares it with Objects.equals.
        this.commandClass = Objects.requireNonNull(commandClass, "commandClass");
    }

    /**
     * Gets the device class.
     *
     * @return the device class
     */
    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    /**
     * Gets the command class.
     *
     * @return the class
     */
    public Class<?> getCommandClass() {
        return this.commandClass;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof G2sCommandHandlerCommandKey)) {
            return false;
        }
        final G2sCommandHandlerCommandKey other = (G2sCommandHandlerCommandKey) obj;
        // equals and hashCode use the same two fields, so equal keys hash alike and work as map
        // keys.
        return Objects.equals(this.deviceClass, other.deviceClass) && this.commandClass.equals(other.commandClass);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.deviceClass, this.commandClass);
    }

    @Override
    public String toString() {
        return "G2sCommandHandlerCommandKey( " + this.deviceClass + ", " + this.commandClass.getSimpleName() + " )";
    }
}
