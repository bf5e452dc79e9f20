package com.caldanix.gsa.g2s.devices;

import java.util.Objects;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

/**
 * A command a script waits for, named "class.command" (e.g. {@code communications.commsOnLine}), read from and written
 * to a {@code command} element ({@code command} attribute). Ordered by name.
 */
public class CommandToWaitfor implements Comparable<CommandToWaitfor> {

    private final String commandName;

    /**
     * Creates the command to wait for.
     *
     * @param commandName the qualified command name
     */
    public CommandToWaitfor(final String commandName) {
        // Null is rejected here, so compareTo, equals and hashCode can use the name without null
        // checks.
        this.commandName = Objects.requireNonNull(commandName, "commandName");
    }

    /**
     * Reads the command from its element.
     *
     * @param element the {@code command} element
     */
    public CommandToWaitfor(final Element element) {
        // If reading the attribute gives null, the constructor above throws NullPointerException.
        this(W3CUtils.getAttribute(element, "command"));
    }

    public String getCommandName() {
        return this.commandName;
    }

    /**
     * Same as {@link #getCommandName()}.
     *
     * @return the qualified command name
     */
    public String getCommand() {
        return this.commandName;
    }

    /**
     * Writes the command as a {@code command} element of a parent.
     *
     * @param parent the parent element
     */
    public void toXml(final XmlContentBuilder.XElement parent) {
        parent.addElement("command").addAttribute("command", this.commandName);
    }

    @Override
    public int compareTo(final CommandToWaitfor other) {
        // Plain String order: case-sensitive and by UTF-16 unit, so "Z..." sorts before "a...". It
        // agrees with equals, so sorted and hashed collections treat the same names as duplicates.
        return this.commandName.compareTo(other.commandName);
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality and hash use only the name, keeping them consistent with compareTo.
        return (obj instanceof CommandToWaitfor) && this.commandName.equals(((CommandToWaitfor) obj).commandName);
    }

    @Override
    public int hashCode() {
        return this.commandName.hashCode();
    }

    @Override
    public String toString() {
        return this.commandName;
    }
}
