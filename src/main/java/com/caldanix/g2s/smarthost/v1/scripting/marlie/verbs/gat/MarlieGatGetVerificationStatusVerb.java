/*
 * Defines a script verb that sends gat.getVerificationStatus for a given verification id together
 * with a transaction id. The verification id is fixed at construction. The transaction id starts
 * at 1, or at the XML attribute value, and makeCommand overwrites it with the transaction id of
 * the device's log entry for that verification when such an entry exists. Because of that
 * overwrite, toXML after a send can write a transaction id other than the one parsed. Equality and
 * hashing depend on the verification id alone.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gat;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.gat.GatGetVerificationStatus;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;
import com.caldanix.gsa.g2s.devices.GATDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public class MarlieGatGetVerificationStatusVerb
    extends    MarlieSendCommandVerbSkeleton<GATDevice>
    implements MarlieG2sCommandVerb, MarlieCommandVerbInfo
    {
    public static final String ELEMENT_NAME = "gat-getVerificationStatus";


    /**
     * Not final, because makeCommand replaces it with the logged transaction id, and the new value
     * is kept for later sends and for toXML.
     */
    private long transactionId;
    private final long verificationId;


    public MarlieGatGetVerificationStatusVerb(final long serialNumber,
                                              final DeviceId deviceId, final boolean ignoreError,
                                              final boolean ignorePermission,
                                              final long verificationId)
        {
        super(serialNumber, "gat.getVerificationStatus", GATDevice.class, deviceId, ignoreError,
              ignorePermission);

        this.verificationId = verificationId;
        // Starts at 1, the same default that the XML constructor and toXML use.
        this.transactionId = 1;
        }


    @ClassUtil.NewInstanceConstructor
    public MarlieGatGetVerificationStatusVerb(final MarlieEngineContext.MarlieMode mode, final Element root)
        {
        super("gat.getVerificationStatus", GATDevice.class, mode, root);

        // A missing attribute gives 1 for each of the two ids.
        this.verificationId = W3CUtils.getAttribute(root, "verification-id", 1L);
        this.transactionId = W3CUtils.getAttribute(root, "transaction-id", 1L);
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
        if (!(obj instanceof MarlieGatGetVerificationStatusVerb))
            {
            return false;
            }

        final MarlieGatGetVerificationStatusVerb verb = (MarlieGatGetVerificationStatusVerb)obj;
        // Only verificationId decides equality, so the change makeCommand makes to transactionId
        // never changes whether two verbs are equal.
        return this.verificationId == verb.verificationId;
        }


    @Override
    public Attributes getAttributes()
        {
        return super.getAttributes();
        }


    @Override
    public int hashCode()
        {
        int retval = 17;

        // Computes 629, which is 17 * 37, plus HashUtil's hash of the verification id.
        retval = retval * 37 + HashUtil.calculate(this.verificationId);

        return retval;
        }


    @Override
    public String toNaturalString()
        {
        return "gat.getVerificationStatus:";
        }


    @Override
    public void toXML(final XmlContentBuilder.XElement root)
        {
        final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        addExtraElements(xelement);

        // Both ids are written with the default of 1 that the XML constructor reads back.
        xelement.addAttribute("verification-id", this.verificationId, 1L);
        xelement.addAttribute("transaction-id", this.transactionId, 1L);
        }


    @Override
    protected AbstractG2SCommand makeCommand(final MarlieEngineContext context,
                                             final GATDevice device)
        {
        // If the device has a log entry for this verification id, its transaction id replaces the
        // current one; for example, a verb parsed with transaction-id 1 whose log entry holds 42
        // sends 42 and afterwards writes 42 in toXML. With no entry, the current value is sent
        // unchanged.
        final GatLogEntry logEntry = device.getLogEntry(this.verificationId);
        if (logEntry != null)
            {
            this.transactionId = logEntry.getTransactionId();
            }

        return new GatGetVerificationStatus(device, this.verificationId, this.transactionId);
        }
    }
