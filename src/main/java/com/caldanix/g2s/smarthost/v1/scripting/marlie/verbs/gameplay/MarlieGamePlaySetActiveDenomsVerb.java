/*
 * Defines a script verb that sends a gamePlay.setActiveDenoms command to a game play device,
 * carrying an apply condition, a disable condition and an ordered collection of denomination ids.
 * A verb is built either from values or from its script element, where the conditions are
 * attributes and each denom child gives one id. toXML writes the same element and attribute names
 * back. makeCommand passes the three stored values to the command unchanged. equals and hashCode
 * cover all three values and respect denom order.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gameplay;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlaySetActiveDenoms;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.W3CUtils;

public class MarlieGamePlaySetActiveDenomsVerb
    extends    MarlieSendCommandVerbSkeleton<GamePlayDevice>
    {
    /**
     * Tag under which toXML writes this verb.
     */
    public static final String ELEMENT_NAME = "gamePlay-setActiveDenoms";


    private final ApplyCondition applyCondition;
    /**
     * Kept in the order given or parsed, and both equals and hashCode depend on that order, so two
     * verbs listing the same denoms in different orders are unequal.
     */
    private final Collection<G2sDenomId> denoms;
    private final DisableCondition disableCondition;


    /**
     * Builds the verb from values rather than script XML; the denom collection is stored as the
     * very object passed in, so later changes the caller makes to it show up in this verb and in
     * the command it builds.
     */
    public MarlieGamePlaySetActiveDenomsVerb(final long serialNumber,
                                             final DeviceId deviceId, final boolean ignoreError,
                                             final boolean ignorePermission,
                                             final ApplyCondition applyCondition,
                                             final DisableCondition disableCondition,
                                             final Collection<G2sDenomId> denoms)
        {
        super(serialNumber, "gamePlay.setActiveDenoms", GamePlayDevice.class, deviceId, ignoreError,
              ignorePermission);

        this.applyCondition = applyCondition;
        this.disableCondition = disableCondition;
        this.denoms = denoms;
        }


    @ClassUtil.NewInstanceConstructor
    public MarlieGamePlaySetActiveDenomsVerb(final MarlieEngineContext.MarlieMode mode, final Element root)
        {
        super("gamePlay.setActiveDenoms", GamePlayDevice.class, mode, root);

        this.denoms = new ArrayList<>();
        // The conditions come from attributes on the verb element itself, while the denoms come
        // from its child elements.
        this.applyCondition = ApplyCondition.getInstance(W3CUtils.getAttribute(root, "apply-condition"));
        this.disableCondition = DisableCondition.getInstance(W3CUtils.getAttribute(root, "disable-condition"));

        // Each denom child adds one id in document order, and a verb element with no denom
        // children leaves the list empty.
        for (final Element element : W3CUtils.toElementIterator(root, "denom"))
            {
            this.denoms.add(G2sDenomId.getInstance(W3CUtils.getAttribute(element, "id")));
            }
        }


    @Override
    public boolean equals(final Object obj)
        {
        if (obj == null)
            {
            return false;
            }
        if (obj == this)
            {
            return true;
            }
        if (!(obj instanceof MarlieGamePlaySetActiveDenomsVerb))
            {
            return false;
            }

        final MarlieGamePlaySetActiveDenomsVerb verb = (MarlieGamePlaySetActiveDenomsVerb)obj;

        // Both conditions must be non-null here, because equals is called on them directly.
        if (!this.applyCondition.equals(verb.applyCondition))
            {
            return false;
            }
        if (!this.disableCondition.equals(verb.disableCondition))
            {
            return false;
            }

        // Checking the sizes first means the indexed loop below never asks the other collection
        // for a position it lacks.
        if (this.denoms.size() != verb.denoms.size())
            {
            return false;
            }

        for (int i = 0 ; i < this.denoms.size() ; i++)
            {
            // The field is a Collection, so indexed access goes through CollectionUtil.
            final G2sDenomId denomId1 = CollectionUtil.get(this.denoms, i);
            final G2sDenomId denomId2 = CollectionUtil.get(verb.denoms, i);
            if (!denomId1.equals(denomId2))
                {
                return false;
                }
            }

        return true;
        }


    @Override
    public int hashCode()
        {
        // Uses the 17/37 fold with int overflow wrapping, so with condition hashes a and d and a
        // single denom hash x the result is ((629 + a) * 37 + d) * 37 + x, where 629 is 17 * 37.
        int retval = 17;

        retval = retval * 37 + this.applyCondition.hashCode();
        retval = retval * 37 + this.disableCondition.hashCode();

        for (final G2sDenomId denom : this.denoms)
            {
            retval = retval * 37 + denom.hashCode();
            }

        return retval;
        }


    @Override
    public String toNaturalString()
        {
        // Gives only the command name, without the conditions or the denoms.
        return "gamePlay.setActiveDenoms";
        }


    @Override
    public String toString()
        {
        return "MarlieGamePlaySetActiveDenomsVerb( " + super.toString() + ", comment=" + this.getComment() + " )";
        }


    @Override
    public void toXML(final XmlContentBuilder.XElement root)
        {
        final XmlContentBuilder.XElement element = root.addElement(ELEMENT_NAME);
        addExtraElements(element);

        element.addAttribute("apply-condition", this.applyCondition);
        element.addAttribute("disable-condition", this.disableCondition);

        // Writes one denom child per id, in list order, with the same element and attribute names
        // the XML constructor reads.
        for (final G2sDenomId denomId : this.denoms)
            {
            final XmlContentBuilder.XElement denomElement = element.addElement("denom");
            denomElement.addAttribute("id", denomId);
            }
        }


    @Override
    protected AbstractG2SCommand makeCommand(final MarlieEngineContext context,
                                             final GamePlayDevice device)
        {
        // The command receives the verb's own collection object rather than a copy.
        return new GamePlaySetActiveDenoms(device, this.applyCondition, this.disableCondition,
                                           this.denoms);
        }
    }
