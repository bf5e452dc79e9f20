package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The commands a G2S schema version defines, by qualified name ({@code class.command}).
 */
public final class G2sCommandSet {

    /**
     * The sorted map gives name order for getCommands and allows access from several threads.
     */
    private final Map<String, G2sCommandInfo> commands = new ConcurrentSkipListMap<>();

    /**
     * Adds or replaces a command, and links requests with the responses they expect, so each response knows
     * whether the host or the EGM sends it.
     */
    public void add(final G2sCommandInfo command) {
        // The linking goes both ways, so the order of adds does not matter. A request added after
        // its response marks the response here, and one added earlier is found by the loop.
        // Replacing a command never clears marks already set.
        this.commands.put(command.getQualifiedCommandName(), command);
        // An empty expected response matches nothing, because every key holds a dot.
        final G2sCommandInfo expected = this.commands.get(command.getExpectedResponse());
        if (expected != null) {
            expected.markExpectedBy(command.getKind());
        }
        // Each add scans the whole set, so the time to add grows with the number of commands.
        for (final G2sCommandInfo request : this.commands.values()) {
            if (request.getExpectedResponse().equals(command.getQualifiedCommandName())) {
                command.markExpectedBy(request.getKind());
            }
        }
    }

    /** The command of this qualified name, or null when the set has none. */
    public G2sCommandInfo getCommand(final String qualifiedCommandName) {
        // ConcurrentSkipListMap.get throws NullPointerException on a null key, so null is answered
        // here.
        return (qualifiedCommandName == null) ? null : this.commands.get(qualifiedCommandName);
    }

    /** The commands of one device class (every command for {@link DeviceClass#ALL}), by name. */
    public Collection<G2sCommandInfo> getCommands(final DeviceClass deviceClass) {
        final Collection<G2sCommandInfo> result = new ArrayList<>();
        for (final G2sCommandInfo command : this.commands.values()) {
            if (deviceClass.isAll() || command.getDeviceClass().equals(deviceClass)) {
                result.add(command);
            }
        }
        return result;
    }

    /** True when the set holds this command of a device class. */
    public boolean isKnownCommand(final DeviceClass deviceClass, final String commandName) {
        return isKnownCommand(deviceClass.getElementName() + "." + commandName);
    }

    /** True when the set holds a command of this qualified name. */
    public boolean isKnownCommand(final String qualifiedCommandName) {
        return getCommand(qualifiedCommandName) != null;
    }
}
