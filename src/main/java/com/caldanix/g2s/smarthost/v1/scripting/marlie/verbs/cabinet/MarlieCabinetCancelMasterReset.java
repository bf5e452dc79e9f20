package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.cabinet;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCancelMasterReset;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.devices.CabinetDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * Represents a &lt;cabinet-cancelMasterReset&gt; XML element in a scripted G2S host command file for a marlie.
 */
public class MarlieCabinetCancelMasterReset extends MarlieSendCommandVerbSkeleton<CabinetDevice> implements MarlieG2sCommandVerb, MarlieCommandVerbInfo
{
    public static final String ELEMENT_NAME  = "cabinet-cancelMasterReset";

    private final long masterResetRequestId;

    /**
     * Constructs a MarlieCabinetCancelMasterReset.
     */
    public MarlieCabinetCancelMasterReset(long       serialNumber,
        DeviceId   deviceId,
        boolean    ignoreError,
        boolean    ignorePermission,
        long       masterResetRequestId)
    {
        super(serialNumber, "cabinet.cancelMasterReset", CabinetDevice.class, deviceId, ignoreError, ignorePermission);

        this.masterResetRequestId = masterResetRequestId;
    }


    /**
     * Called by Marlie engine to construct a new instance of this verb
     * @param mode declares if the marlie is running as a host or client
     * @param root the element to read the verb from
     */
    @ClassUtil.NewInstanceConstructor
    public MarlieCabinetCancelMasterReset(MarlieEngineContext.MarlieMode mode, Element root)
    {
        super("cabinet.cancelMasterReset", CabinetDevice.class, mode, root);

        // -1 marks an absent request-id; makeCommand then uses the device's current master reset
        // request id.
        this.masterResetRequestId = W3CUtils.getAttribute(root, "request-id", (long) -1);
    }


    /**
     * Compares this instance to another MarlieCommandVerb
     * @param obj object to compare to
     * @return returns true if obj is a MarlieCabinetCancelMasterReset and all members match
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof MarlieCabinetCancelMasterReset)) return false;

        MarlieCabinetCancelMasterReset other = (MarlieCabinetCancelMasterReset) obj;
        // Equality rests on the stored id, so a -1 sentinel equals only another -1, whatever the
        // device holds.
        return (this.masterResetRequestId == other.masterResetRequestId);
    }


    /**
     * Returns the attributes in this command
     * @return attributes
     */
    @Override
    public Attributes getAttributes()
    {
        return super.getAttributes();
    }


    /**
     *
     * @return hash code of this MarlieCommandVerb
     */
    @Override
    public int hashCode()
    {
        int retval = 17;
        // The seed 17 is overwritten, so the hash is just the Long hash of the request id.
        retval = Long.valueOf(this.masterResetRequestId).hashCode();

        return retval;
    }


    /**
     * @return returns a printable text representation of this object
     */
    @Override
    public String toNaturalString()
    {
        return "cabinet.cancelMasterReset";
    }


    /**
     * Adds an element representing this object as XML
     * @param root the parent element
     */
    @Override
    public void toXML(XmlContentBuilder.XElement root)
    {
        XmlContentBuilder.XElement element = root.addElement(ELEMENT_NAME);
        addExtraElements(element);

        /**
         * Add attributes for this command verb
         */
        element.addAttribute("request-id", this.masterResetRequestId);
    }


    /**
     * Called by MarlieSend* command verbs to get the G2S command instance associated with this verb.
     * @param engineContext the engine context
     * @param device the device to associate with the command
     * @return the AbstractG2SCommand instance
     */
    @Override
    protected AbstractG2SCommand makeCommand(MarlieEngineContext engineContext, CabinetDevice device)
    {
        long requestId;

        requestId = this.masterResetRequestId;
        if (requestId == (long) -1)
        {
            // Resolved at send time so that a cancel follows whichever reset request the device
            // has outstanding.
            requestId = device.getMasterResetRequestId();
        }

        return new CabinetCancelMasterReset(device, requestId);
    }
}
