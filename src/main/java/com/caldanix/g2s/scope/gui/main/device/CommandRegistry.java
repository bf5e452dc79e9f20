/*
 * Keeps the catalogue of commands shown in the Send Command panel, keyed by a description built
 * from each command class. The addCommand overloads work out a description and expected response,
 * then all pass into one private addCommand that stores a CommandEntry. getCommandsFor and
 * getEntryByName read entries back, and the removeCommand overloads rebuild the same key to delete
 * one. Each registry instance also takes a serial number from a shared static counter.
 */
package com.caldanix.g2s.scope.gui.main.device;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.MulticastCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ContinuousIntegrationUtils;
import uber.prime.utils.EclipseUtil;

/**
 * This is the class that registers commands for the Send Command panel.
 * 
 */
public final class CommandRegistry
{
    /**
     * Shared by all instances; each constructor takes the current value and then advances it, so
     * the first registry gets 1 and the next gets 2.
     */
    private static int nextSerialNumber = 1;

    /**
     * Inner (non-static) class, so entries are created through a registry instance; each holds the
     * values given to addCommand unchanged.
     */
    class CommandEntry
    {
        private final String description;
        private final DeviceClass deviceClass;
        private final String expectedResponse;
        private final Class<?> guiClass;

        CommandEntry(final String description, final Class<?> guiClass, final DeviceClass deviceClass,
                final String expectedResponse)
        {
            this.description = description;
            this.guiClass = guiClass;
            this.deviceClass = deviceClass;
            this.expectedResponse = expectedResponse;

        }

        public String getDescription()
        {
            return description;
        }

        public DeviceClass getDeviceClass()
        {
            return deviceClass;
        }

        public String getExpectedResponse()
        {
            return expectedResponse;
        }

        public Class<?> getGuiClass()
        {
            return guiClass;
        }
    }

    /**
     * Maps description to entry; the description is both the key and the text the panel lists, so
     * two commands that produce the same description collide.
     */
    private final Map<String, CommandEntry> registry;
    private final int serialNumber;

    CommandRegistry()
    {
        this.serialNumber = nextSerialNumber++;
        registry = CollectionUtil.newTreeMap("registry", String.class);
    }

    /**
     * Scans every entry and returns the matching descriptions in the map's iteration order, or an
     * empty list when none match; each entry's device class must be non-null because equals is
     * called on it.
     */
    public List<String> getCommandsFor(final DeviceClass deviceClass)
    {
        final List<String> list = new ArrayList<>();
        for (final CommandEntry e : registry.values())
        {
            if (e.getDeviceClass().equals(deviceClass))
            {
                list.add(e.getDescription());
            }
        }
        return list;
    }

    public CommandEntry getEntryByName(final String name)
    {
        return registry.get(name);
    }

    /**
     * Builds the key with no GUI class, so it never carries the '@' prefix; an entry registered
     * with a one-off GUI class inside Eclipse or CI is only found by the two-argument form.
     */
    protected void removeCommand(final Class<? extends AbstractG2SCommand> commandClass)
    {
        this.removeCommand(toDescription(commandClass));
    }

    /**
     * Unlike the string overload, this one removes silently when nothing matches.
     */
    protected void removeCommand(final Class<? extends AbstractG2SCommand> commandClass, final Class<?> guiClass)
    {
        this.registry.remove(toDescription(commandClass, guiClass));
    }

    /**
     * Removes a command from the registry, logging a warning if it is not found.
     * 
     * @param description the command description
     */
    protected void removeCommand(final String description)
    {
        final Object result = registry.remove(description);
        if (result == null)
        {
            LoggerFacade.warnf("Unable to find command registry entry '%s'.  It could not be deleted.", description);
        }
    }

    void addCommand(final Class<? extends AbstractG2SCommand> commandClass, final Class<?> guiClass,
            final DeviceClass deviceClass)
    {
        final String description = toDescription(commandClass, guiClass);

        // See if we can retrieve the expected response
        String expectedResponse = AbstractG2SCommand.Util.getExpectedResponse(commandClass, "unknown.unknown");
        addCommand(description, guiClass, deviceClass, expectedResponse);
    }

    /**
     * Passes the command class as its own GUI class.
     */
    void addCommand(final Class<? extends AbstractG2SCommand> commandClass, final DeviceClass deviceClass)
    {
        this.addCommand(commandClass, commandClass, deviceClass);
    }

    /**
     * The caller's description becomes the key as given, skipping the trimming, multicast suffix
     * and '@' prefix applied by toDescription.
     */
    void addCommand(final String description, final Class<? extends AbstractG2SCommand> commandClass,
            final Class<?> guiClass, final DeviceClass deviceClass)
    {
        // See if we can retrieve the expected response
        final String expectedResponse = AbstractG2SCommand.Util.getExpectedResponse(commandClass, "unknown.unknown");
        addCommand(description, guiClass, deviceClass, expectedResponse);
    }

    int getSerialNumber()
    {
        return serialNumber;
    }

    private void addCommand(final String description, final Class<?> guiClass, final DeviceClass deviceClass,
            final String expectedResponse)
    {
        // Put the command away in the registry
        if (registry.containsKey(description))
        {
            // A duplicate only logs a warning, and the put below still replaces the earlier entry,
            // so the last registration wins; the number logged is the registry size, not an index.
            LoggerFacade.warnf("The command %s is already registered in the Send Command panel [%d]",
                    description, registry.size());
        }
        registry.put(description, new CommandEntry(description, guiClass, deviceClass, expectedResponse));
    }

    private String toDescription(final Class<? extends AbstractG2SCommand> commandClass)
    {
        return toDescription(commandClass, null);
    }

    /**
     * Builds the registry description for a command.
     * 
     * @param commandClass
     * @param guiClass
     * @return the description string
     */
    private String toDescription(final Class<? extends AbstractG2SCommand> commandClass, final Class<?> guiClass)
    {
        // Convert to a string for easier access
        String description = AbstractG2SCommand.Util.getSummary(commandClass, "unknown");

        // Drops everything up to and including the first dot, e.g. a summary 'abc.getStatus'
        // becomes 'getStatus'; a summary with no dot is kept whole.
        final int x = description.indexOf('.');
        if (x != -1)
        {
            description = description.substring(x + 1);
        }

        // Applied after trimming, so a multicast command and a plain command with the same summary
        // still get different keys.
        if (MulticastCommand.class.isAssignableFrom(commandClass))
        {
            // Make your multicast commands STAND OUT!
            description = description + " via Multicast";
        }

        // The '@' marker is added only when a GUI class is given, the process runs inside Eclipse
        // or continuous integration, and the GUI class is neither a command nor marked
        // ConvertedToUseFilingCabinet; the same registration can therefore get different keys
        // depending on where it runs.
        if ((guiClass != null)
                && (EclipseUtil.isInsideOfEclipse() || ContinuousIntegrationUtils.isInsideContinuousIntegration())
                && !ClassUtil.isInstanceOf(guiClass, AbstractG2SCommand.class)
                && !ClassUtil.isInstanceOf(guiClass, ConvertedToUseFilingCabinet.class))
        {
            // Make your DEPRECATED commands STAND OUT!
            return "@" + description;
        }

        return description;
    }
}
