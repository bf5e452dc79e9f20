package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

/**
 * communications.commsOnLineAck: the host's answer to commsOnLine, with the time it allows the EGM to synchronize.
 */
@AnnotationGSACommand(frameKey = CommunicationsCommsOnLineAck.COMMAND_NAME,
        summary = CommunicationsCommsOnLineAck.SUMMARY, commandTag = CommunicationsCommsOnLineAck.COMMAND_NAME)
public class CommunicationsCommsOnLineAck extends AbstractG2SCommand implements HostResponse {

    /**
     * How a host answers the extension namespaces an EGM announces in its commsOnLine: never, by echoing the
     * ones both know, or always with every one it knows.
     */
    public enum NegotiateNamespaceBehavior {

        /** The host negotiates no namespaces. */
        NEVER("never"),

        /** The host echoes the announced namespaces it knows. */
        ECHO("echo"),

        /** The host lists every namespace it knows. */
        ALWAYS("always");

        /**
         * The lower-case name used in configurations, for example "echo".
         */
        private final String facet;

        NegotiateNamespaceBehavior(final String facet) {
            this.facet = facet;
        }

        /** The behaviour when none is configured: {@link #NEVER}. */
        public static NegotiateNamespaceBehavior getDefault() {
            // Callers with no configured behaviour use this value; getInstance never falls back to
            // it.
            return NEVER;
        }

        /** The behaviour of a name (its facet or constant name, any case). */
        public static NegotiateNamespaceBehavior getInstance(final String facet) {
            // Matches either the facet or the constant name, ignoring case, so "echo", "Echo" and
            // "ECHO" all give ECHO.
            for (final NegotiateNamespaceBehavior behavior : values()) {
                if (behavior.facet.equalsIgnoreCase(facet) || behavior.name().equalsIgnoreCase(facet)) {
                    return behavior;
                }
            }
            // An unknown name throws here. A null name also throws, because equalsIgnoreCase(null)
            // is false for every constant.
            throw new IllegalArgumentException("Unknown namespace negotiation behaviour: " + facet);
        }

        /** The name used in configurations. */
        public String getFacet() {
            return this.facet;
        }

        /**
         * Returns the facet, so getInstance(toString()) gives back the same constant.
         */
        @Override
        public String toString() {
            return this.facet;
        }
    }

    public static final String COMMAND_NAME = "commsOnLineAck";
    public static final String SUMMARY = "communications.commsOnLineAck";

    private final long syncTimeout;

    public CommunicationsCommsOnLineAck(final G2sMessage message) {
        super(message);
        // A missing syncTimeout attribute reads as 0.
        this.syncTimeout = G2sDom.getLongAttribute(message.getCommandNode(), "syncTimeout", 0L);
    }

    /** The host's answer to an EGM's commsOnLine. */
    public CommunicationsCommsOnLineAck(final G2sDeviceIdentifier device, final long syncTimeout) {
        // Always stamped with the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // The value is stored unchecked; zero or a negative number is written as given.
        this.syncTimeout = syncTimeout;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** Milliseconds the host allows the EGM to synchronize. */
    public long getSyncTimeout() {
        return this.syncTimeout;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Written in decimal, so 30000 becomes syncTimeout="30000".
        G2sDom.setAttribute(commandElement, "syncTimeout", Long.toString(this.syncTimeout));
    }
}
