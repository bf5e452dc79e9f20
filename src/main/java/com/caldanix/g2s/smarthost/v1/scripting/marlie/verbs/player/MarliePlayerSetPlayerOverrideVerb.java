/*
 * Script verb for a player override. It stores start and end times as text, plus a target, an
 * increment and an award, and from them builds a PlayerSetPlayerOverride command for one player
 * device. It can be built from arguments or parsed from a player-setPlayerOverride XML element,
 * and toXML writes the same attribute names and defaults back. makeCommand fills the transaction
 * id and override id from the device's current state and keeps them in the verb's fields, so a
 * later toXML writes those values. The inner class turns the time strings into Calendar values for
 * the command.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerOverride;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetPlayerOverrideSkeleton;
import com.caldanix.gsa.g2s.devices.PlayerDevice;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public final class MarliePlayerSetPlayerOverrideVerb extends MarlieSendCommandVerbSkeleton<PlayerDevice>
        implements MarlieG2sCommandVerb, MarlieCommandVerbInfo {
    public static final String ELEMENT_NAME = "player-setPlayerOverride";
    /**
     * Not set by the argument constructor, so it stays 0 until makeCommand reads it from the
     * device status.
     */
    private long overrideId;
    private final int playerAward;
    private final String playerEnd;
    private final G2sMeterValue playerIncrement;
    private final String playerStart;
    private final int playerTarget;
    /**
     * Starts at 1, the same default used when the transaction-id attribute is read and written.
     * makeCommand replaces it from the device's last log entry.
     */
    private long transactionId = 1;

    public MarliePlayerSetPlayerOverrideVerb(final long serialNumber, final DeviceId deviceId,
            final boolean ignoreError, final boolean ignorePermission, final String playerStart, final String playerEnd,
            final int playerTarget, final G2sMeterValue playerIncrement, final int playerAward) {
        super(serialNumber, "player.setPlayerOverride", PlayerDevice.class, deviceId, ignoreError, ignorePermission);
        this.playerStart = playerStart;
        this.playerEnd = playerEnd;
        this.playerTarget = playerTarget;
        this.playerIncrement = playerIncrement;
        this.playerAward = playerAward;
    }

    @ClassUtil.NewInstanceConstructor
    public MarliePlayerSetPlayerOverrideVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        super("player.setPlayerOverride", PlayerDevice.class, mode, root);
        this.transactionId = W3CUtils.getAttribute(root, "transaction-id", 1L);
        this.overrideId = W3CUtils.getAttribute(root, "override-id", 0L);
        this.playerStart = W3CUtils.getAttribute(root, "player-start", "");
        this.playerEnd = W3CUtils.getAttribute(root, "player-end", "");
        this.playerTarget = W3CUtils.getAttribute(root, "player-target", 0);
        // The increment is read as a long and wrapped in a G2sMeterValue. A missing attribute
        // gives a value of 0.
        this.playerIncrement = G2sMeterValue.getInstance(W3CUtils.getAttribute(root, "player-increment", 0L));
        this.playerAward = W3CUtils.getAttribute(root, "player-award", 0);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null)
            return false;

        if (obj == this)
            return true;

        if (!(obj instanceof MarliePlayerSetPlayerOverrideVerb))
            return false;

        final MarliePlayerSetPlayerOverrideVerb verb = (MarliePlayerSetPlayerOverrideVerb) obj;

        // Start and end texts compare ignoring case, target and award compare by value, and the
        // increment compares by its raw value. Transaction id and override id take no part.
        return this.playerStart.equalsIgnoreCase(verb.playerStart) && this.playerEnd.equalsIgnoreCase(verb.playerEnd)
                && this.playerTarget == verb.playerTarget && this.playerAward == verb.playerAward
                && this.playerIncrement.getValue() == verb.playerIncrement.getValue();
    }

    @Override
    public Attributes getAttributes() {
        return super.getAttributes();
    }

    @Override
    public int hashCode() {
        int retval = 17;

        // The seed 17 is multiplied by 37 once, and then the five field hashes are added: the
        // result is 629 plus their sum.
        retval = retval * 37 + HashUtil.calculate(this.playerStart) + HashUtil.calculate(this.playerEnd)
                + HashUtil.calculate(this.playerTarget) + HashUtil.calculate(this.playerIncrement)
                + HashUtil.calculate(this.playerAward);

        return retval;
    }

    @Override
    public String toNaturalString() {
        return "player.setPlayerOverride:";
    }

    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        // The default given with each attribute is the one the XML constructor uses for it, for
        // example transaction-id 1 and override-id 0. A written element therefore reads back to
        // the same values.
        addExtraElements(xelement);
        xelement.addAttribute("transaction-id", this.transactionId, 1L);
        xelement.addAttribute("override-id", this.overrideId, 0L);
        xelement.addAttribute("player-start", this.playerStart, "");
        xelement.addAttribute("player-end", this.playerEnd, "");
        xelement.addAttribute("player-target", this.playerTarget, 0);
        xelement.addAttribute("player-increment", this.playerIncrement.getValue(), 0L);
        xelement.addAttribute("player-award", this.playerAward, 0);
    }

    @Override
    protected AbstractG2SCommand makeCommand(final MarlieEngineContext context, final PlayerDevice device) {
        final PlayerDeviceLogEntry logEntry = device.getLastLogEntry();
        // When the device has no log entry, the transaction id keeps its parsed value or its
        // initial 1.
        if (logEntry != null) {
            this.transactionId = logEntry.getTransactionId();
        }
        // The status override id is clamped at zero: a negative value such as -1 becomes 0, while
        // 5 stays 5.
        if (device.getStatus().getOverrideId() < 0) {
            this.overrideId = 0;
        } else {
            this.overrideId = device.getStatus().getOverrideId();
        }
        // A new inner command object is created on every call, from the fields as they stand after
        // the two updates above.
        return new PlayerSetPlayerOverride(device,
                new PlayerDeviceSetPlayerOverrideImpl(this.transactionId, this.overrideId, this.playerStart,
                        this.playerEnd, this.playerTarget, this.playerIncrement, this.playerAward));
    }

    /**
     * Fixed snapshot handed to PlayerSetPlayerOverride. It holds the same values as the verb,
     * except that the times are parsed into Calendar objects.
     */
    private class PlayerDeviceSetPlayerOverrideImpl extends PlayerDeviceSetPlayerOverrideSkeleton {
        private final long overrideId;
        private final int playerAward;
        private final Calendar playerEnd;
        private final G2sMeterValue playerIncrement;
        private final Calendar playerStart;
        private final int playerTarget;
        private final long transactionId;

        PlayerDeviceSetPlayerOverrideImpl(final long transactionId, final long overrideId, final String playerStart,
                final String playerEnd, final int playerTarget, final G2sMeterValue playerIncrement,
                final int playerAward) {
            this.transactionId = transactionId;
            this.overrideId = overrideId;
            // An empty string yields a null time instead of a parse. Any other text goes through
            // DateUtil.parseDate with a fresh instance from DateUtil.newInstance.
            this.playerStart = playerStart.isEmpty() ? null : DateUtil.parseDate(DateUtil.newInstance(), playerStart);
            this.playerEnd = playerEnd.isEmpty() ? null : DateUtil.parseDate(DateUtil.newInstance(), playerEnd);
            this.playerTarget = playerTarget;
            this.playerIncrement = playerIncrement;
            this.playerAward = playerAward;
        }

        public long getOverrideId() {
            return this.overrideId;
        }

        public int getPlayerAward() {
            return this.playerAward;
        }

        public Calendar getPlayerEnd() {
            return this.playerEnd;
        }

        public G2sMeterValue getPlayerIncrement() {
            return this.playerIncrement;
        }

        public Calendar getPlayerStart() {
            return this.playerStart;
        }

        public int getPlayerTarget() {
            return this.playerTarget;
        }

        public long getTransactionId() {
            return this.transactionId;
        }
    }
}
