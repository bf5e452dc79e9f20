/*
 * Abstract base for voucher-class commands: both constructors pass the "base" tag,
 * S2sClassType.VOUCHER and the flag false to S2sCommandImpl, so subclasses give only a command
 * name. One path wraps a received DOM command; the other builds one from a property id.
 */
package com.caldanix.gsa.s2s.commands.voucher;

import com.caldanix.gsa.s2s.commands.S2sCommandImpl;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

public abstract class S2sVoucherCommand extends S2sCommandImpl {

    protected S2sVoucherCommand(final String commandName, final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml) {
        super("base", S2sClassType.VOUCHER, commandName, false, schemaVersion, bodyNode, classNode, commandNode, xml);
    }

    protected S2sVoucherCommand(final String commandName, final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId) {
        super("base", S2sClassType.VOUCHER, commandName, false, schemaVersion, propertyId);
    }

}
