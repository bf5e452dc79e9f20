/*
 * Describes a command that sets the active denominations of one game-play device, together with an
 * apply condition and a disable condition. Values come from constructor arguments or from an XML
 * element. toXml writes them back, and toScript produces a Marlie game-play set-active-denoms
 * verb. duplicate goes through the private copy constructor, which copies the denomination list
 * into a new one. toDisplayable builds a one-line summary, with format() joining the denomination
 * ids.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gameplay.MarlieGamePlaySetActiveDenomsVerb;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class RshdGamePlaySetActiveDenomsVerb extends RshdSendCommandVerb {
    public static final String ELEMENT_NAME = "gamePlay-setActiveDenoms";

    private final ApplyCondition applyCondition;
    /**
     * Insertion order is kept and duplicates are allowed in the lists this class builds. The
     * public constructor stores whatever collection it is given.
     */
    private final Collection<G2sDenomId> denomIds;

    private final DeviceId deviceId;

    private final DisableCondition disableCondition;

    public RshdGamePlaySetActiveDenomsVerb(final DeviceId deviceId,
                final ApplyCondition applyCondition,
                final DisableCondition disableCondition,
                final Collection<G2sDenomId> denomIds,
                final boolean ignoreError,
                final String comment,
                final boolean ignorePermission) {
        super(ignoreError,
                    comment,
                    ignorePermission);

        this.deviceId = deviceId;
        this.applyCondition = applyCondition;
        this.disableCondition = disableCondition;
        // The caller's collection is stored without copying, so later changes to it show through
        // this verb.
        this.denomIds = denomIds;
    }

    @ClassUtil.NewInstanceConstructor
    public RshdGamePlaySetActiveDenomsVerb(final Element root) {
        super(ELEMENT_NAME,
                    root);

        // A missing device-id attribute defaults to 0. The two condition attributes have no
        // default value passed, so what a missing one produces is decided by getInstance.
        this.deviceId =
                    DeviceId.getInstance(W3CUtils.getAttribute(root,
                                "device-id",
                                0));
        this.applyCondition =
                    ApplyCondition.getInstance(W3CUtils.getAttribute(root,
                                "apply-condition"));
        this.disableCondition =
                    DisableCondition.getInstance(W3CUtils.getAttribute(root,
                                "disable-condition"));
        this.denomIds = new ArrayList<G2sDenomId>();

        // Reads the "id" attribute of each child "denom" element, in document order. No children
        // gives an empty list.
        for (final Element element : W3CUtils.toElementIterator(root,
                    "denom")) {
            this.denomIds.add(G2sDenomId.getInstance(W3CUtils.getAttribute(element,
                        "id")));
        }
    }

    private RshdGamePlaySetActiveDenomsVerb(
                final RshdGamePlaySetActiveDenomsVerb verb) {
        super(verb);

        this.deviceId = verb.deviceId;
        this.applyCondition = verb.applyCondition;
        this.disableCondition = verb.disableCondition;
        // Puts the same denom id objects into a new list, so the two verbs do not share a list.
        this.denomIds = new ArrayList<G2sDenomId>();

        for (final G2sDenomId denomId : verb.denomIds) {
            this.denomIds.add(denomId);
        }
    }

    @Override
    public RshdScriptComponent duplicate() {
        return new RshdGamePlaySetActiveDenomsVerb(this);
    }

    @ClassUtil.InvokedByReflection
    public ApplyCondition getApplyCondition() {
        return applyCondition;
    }

    @ClassUtil.InvokedByReflection
    public Collection<G2sDenomId> getDenomIds() {
        return denomIds;
    }

    @ClassUtil.InvokedByReflection
    public DeviceId getDeviceId() {
        return deviceId;
    }

    @ClassUtil.InvokedByReflection
    public DisableCondition getDisableCondition() {
        return disableCondition;
    }

    @Override
    public String toDisplayable() {
        // With no denominations only the device id is shown. Otherwise the ids follow after "; ",
        // as in "Set Active Denoms [Device ID: 3; A, B]", where A and B stand for the formatted
        // ids.
        if (this.denomIds.isEmpty()) {
            return "Set Active Denoms [Device ID: " + this.deviceId.toDisplayable() + "]";
        } else {
            return "Set Active Denoms [Device ID: " + this.deviceId.toDisplayable() + "; " + format() + "]";
        }
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript,
                final MarlieScript script,
                final G2SSchemaVersion schemaVersion,
                final boolean verbose) throws Exception {
        // The verb's own device id is used, not a fixed first device. The stored collection is
        // handed over directly.
        final MarlieGamePlaySetActiveDenomsVerb verb =
                    new MarlieGamePlaySetActiveDenomsVerb(getSerialNumber(),
                                deviceId,
                                isIgnoreError(),
                                isIgnorePermission(),
                                applyCondition,
                                disableCondition,
                                denomIds);
        verb.setComment(getComment());
        script.add(verb);
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement verbElement = root.addElement(ELEMENT_NAME);
        addComponentAttributes(verbElement);
        addCommandAttributes(verbElement);
        verbElement.addAttribute("device-id",
                    deviceId);
        verbElement.addAttribute("apply-condition",
                    applyCondition);
        verbElement.addAttribute("disable-condition",
                    disableCondition);

        // Writes one "denom" child with an "id" attribute per entry, matching what the Element
        // constructor reads.
        for (final G2sDenomId denomId : denomIds) {
            final XmlContentBuilder.XElement denomElement = verbElement.addElement("denom");
            denomElement.addAttribute("id",
                        denomId);
        }
    }

    private String format() {
        final UberStringBuilder builder = new UberStringBuilder();

        for (final G2sDenomId denomId : this.denomIds) {
            // The separator is decided by whether the builder is still empty. If the first id
            // formats to an empty string, no ", " goes before the second.
            if (!builder.isEmpty()) {
                builder.append(", ");
            }

            builder.append(denomId.format());
        }

        return builder.toString();
    }
}
