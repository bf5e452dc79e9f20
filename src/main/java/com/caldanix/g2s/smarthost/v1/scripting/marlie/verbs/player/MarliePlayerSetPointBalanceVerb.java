/*
 * Script verb that sets a player device's point balance by building a PlayerSetPointBalance
 * command. At build time it takes the transaction id from the device's last log entry and the
 * override id from the device's status. It is created from arguments or from a
 * player-setPointBalance XML element. toXML writes the same three attributes back, including the
 * ids last stored by makeCommand.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPointBalance;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.devices.PlayerDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public class MarliePlayerSetPointBalanceVerb extends MarlieSendCommandVerbSkeleton<PlayerDevice>
        implements MarlieG2sCommandVerb, MarlieCommandVerbInfo {
    public static final String ELEMENT_NAME = "player-setPointBalance";
    /**
     * Both ids start at the defaults their XML attributes use, 0 and 1, and makeCommand overwrites
     * them.
     */
    private long overrideId = 0;
    private final G2sMeterValue pointBalance;
    private long transactionId = 1;

    public MarliePlayerSetPointBalanceVerb(final long serialNumber, final DeviceId deviceId, final boolean ignoreError,
            final boolean ignorePermission, final G2sMeterValue pointBalance) {
        super(serialNumber, "player.setPointBalance", PlayerDevice.class, deviceId, ignoreError, ignorePermission);
        this.pointBalance = pointBalance;
    }

    @ClassUtil.NewInstanceConstructor
    public MarliePlayerSetPointBalanceVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        super("player.setPointBalance", PlayerDevice.class, mode, root);
        this.overrideId = W3CUtils.getAttribute(root, "override-id", 0L);
        this.transactionId = W3CUtils.getAttribute(root, "transaction-id", 1L);
        this.pointBalance = G2sMeterValue.getInstance(W3CUtils.getAttribute(root, "point-balance", 0L));
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null)
            return false;

        if (obj == this)
            return true;

        if (!(obj instanceof MarliePlayerSetPointBalanceVerb))
            return false;

        final MarliePlayerSetPointBalanceVerb verb = (MarliePlayerSetPointBalanceVerb) obj;

        // Equality uses override id and point balance, while hashCode uses only the balance (629
        // plus its hash). Equal verbs therefore still share a hash.
        return this.overrideId == verb.overrideId && this.pointBalance.equals(verb.pointBalance);
    }

    @Override
    public Attributes getAttributes() {
        return super.getAttributes();
    }

    @Override
    public int hashCode() {
        int retval = 17;

        retval = retval * 37 + HashUtil.calculate(this.pointBalance);

        return retval;
    }

    @Override
    public AbstractG2SCommand makeCommand(final MarlieEngineContext context, final PlayerDevice device) {
        final PlayerDeviceLogEntry logEntry = device.getLastLogEntry();
        // When the device has no log entry, the transaction id keeps its parsed value or its
        // initial 1.
        if (logEntry != null) {
            this.transactionId = logEntry.getTransactionId();
        }
        // The status override id is clamped at zero: -3 gives 0, while 7 stays 7.
        if (device.getStatus().getOverrideId() < 0) {
            this.overrideId = 0;
        } else {
            this.overrideId = device.getStatus().getOverrideId();
        }
        return new PlayerSetPointBalance(device, this.transactionId, this.overrideId, this.pointBalance);
    }

    @Override
    public String toNaturalString() {
        return "player.setPointBalance:";
    }

    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        addExtraElements(xelement);
        // The defaults passed here match the XML constructor's, so a written element reads back to
        // the same values.
        xelement.addAttribute("override-id", this.overrideId, 0L);
        xelement.addAttribute("transaction-id", this.transactionId, 1L);
        xelement.addAttribute("point-balance", this.pointBalance.getValue(), 0L);
    }
}
