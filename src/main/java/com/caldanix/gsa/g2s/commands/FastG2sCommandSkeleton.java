package com.caldanix.gsa.g2s.commands;

/**
 * The base of hand-written fast commands: they implement {@link FastG2sCommand} in full, writing their own XML.
 */
public abstract class FastG2sCommandSkeleton implements FastG2sCommand {

    protected FastG2sCommandSkeleton() {
    }

    @Override
    public String toString() {
        // Logs and string concatenation show the one-line summary rather than the object identity.
        return toSummary();
    }
}
