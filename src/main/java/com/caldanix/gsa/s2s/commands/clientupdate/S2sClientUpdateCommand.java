/*
 * Base for client update commands: both constructors hand the generic command constructor the same
 * fixed "clu" tag, client update class type and false flag, so subclasses supply only their
 * command name plus either parsed XML nodes or a schema version and property ID.
 */
package com.caldanix.gsa.s2s.commands.clientupdate;

import com.caldanix.gsa.s2s.commands.S2sCommandImpl;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

/**
 * 
 * A client update class command.
 * 
 */
public abstract class S2sClientUpdateCommand extends S2sCommandImpl {

    /** The command class attribute tag. */
    private static final String CLU_TAG = "clu";

    /**
     * Reads an existing command from the nodes of a parsed message.
     */
    protected S2sClientUpdateCommand(final String theCommandName, final S2sSchemaVersion theSchemaVersion,
            final Element theUberNode, final Element theClassNode, final Element theCommandNode,
            final XmlContent xmlContent) {
        super(CLU_TAG, S2sClassType.CLIENT_UPDATE, theCommandName, false, theSchemaVersion, theUberNode, theClassNode,
                theCommandNode, xmlContent);
    }

    /**
     * Starts a new outgoing command, as the builder and parameter constructors of subclasses do.
     */
    protected S2sClientUpdateCommand(final String theCommandName, final S2sSchemaVersion theSchemaVersion,
            final S2sPropertyId thePropertyId) {
        super(CLU_TAG, S2sClassType.CLIENT_UPDATE, theCommandName, false, theSchemaVersion, thePropertyId);
    }

}
