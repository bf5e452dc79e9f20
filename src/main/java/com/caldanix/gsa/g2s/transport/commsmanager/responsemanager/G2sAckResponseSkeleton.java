package com.caldanix.gsa.g2s.transport.commsmanager.responsemanager;

/**
 * A scripted way of acknowledging inbound messages that hold a given command, instead of the normal g2sAck: used
 * to test how the peer copes with transport errors.
 */
public abstract class G2sAckResponseSkeleton {

    private final String commandName;

    private final boolean fireOnce;

    /**
     * Creates the response.
     *
     * @param commandName {@code class.command} of the commands it applies to; {@code *} for every command
     * @param fireOnce true to apply it to the first matching message only
     */
    protected G2sAckResponseSkeleton(final String commandName, final boolean fireOnce) {
        // Null means "*", so matches never dereferences a null name.
        this.commandName = (commandName == null) ? "*" : commandName;
        this.fireOnce = fireOnce;
    }

    /**
     * Gets the command it applies to.
     *
     * @return {@code class.command}, or {@code *}
     */
    public String getCommandName() {
        return this.commandName;
    }

    /**
     * Tells whether it applies to the first matching message only.
     *
     * @return true when it fires once
     */
    public boolean isFireOnce() {
        return this.fireOnce;
    }

    /**
     * Tells whether it applies to a command.
     *
     * @param qualifiedCommandName {@code class.command}
     * @return true when it applies
     */
    public boolean matches(final String qualifiedCommandName) {
        // Exact, case-sensitive match. The only pattern is a lone "*". A null argument matches
        // only "*".
        return "*".equals(this.commandName) || this.commandName.equals(qualifiedCommandName);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( " + this.commandName + ", fireOnce=" + this.fireOnce + " )";
    }
}
