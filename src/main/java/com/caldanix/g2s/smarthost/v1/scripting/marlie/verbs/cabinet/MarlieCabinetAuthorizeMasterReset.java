package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.cabinet;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetAuthorizeMasterReset;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.devices.CabinetDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * Represents a &lt;cabinet-authorizeMasterReset&gt; XML element in a scripted G2S host command file for a marlie.
 */
public class MarlieCabinetAuthorizeMasterReset extends MarlieSendCommandVerbSkeleton<CabinetDevice> implements MarlieG2sCommandVerb, MarlieCommandVerbInfo
{
    /**
     * Element name written by toXML and matched when scripts are read.
     */
    public static final String ELEMENT_NAME  = "cabinet-authorizeMasterReset";

    private final boolean authorized;

    private final long masterResetRequestId;

    /**
     * Constructs a MarlieCabinetAuthorizeMasterReset.
     */
    public MarlieCabinetAuthorizeMasterReset(long       serialNumber,
                                             DeviceId   deviceId,
                                             boolean    ignoreError,
                                             boolean    ignorePermission,
                                             long       masterResetRequestId,
                                             boolean    authorized)
    {
        super(serialNumber, "cabinet.authorizeMasterReset", CabinetDevice.class, deviceId, ignoreError, ignorePermission);

        this.masterResetRequestId = masterResetRequestId;
        this.authorized = authorized;
    }


    /**
     * Called by Marlie engine to construct a new instance of this verb
     * @param mode declares if the marlie is running as a host or client
     * @param root the element to read the verb from
     */
    @ClassUtil.NewInstanceConstructor
    public MarlieCabinetAuthorizeMasterReset(MarlieEngineContext.MarlieMode mode, Element root)
    {
        super("cabinet.authorizeMasterReset", CabinetDevice.class, mode, root);

        // -1 marks a request-id that is absent from the script; makeCommand swaps it for the id
        // the device currently holds.
        this.masterResetRequestId = W3CUtils.getAttribute(root, "request-id", (long) -1);
        // Without an authorized attribute the verb authorizes the reset.
        this.authorized = W3CUtils.getAttribute(root, "authorized", true);
    }


    /**
     * Compares this instance to another MarlieCommandVerb
     * @param obj object to compare to
     * @return returns true if obj is a MarlieCabinetAuthorizeMasterReset and all members match
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof MarlieCabinetAuthorizeMasterReset)) return false;

        MarlieCabinetAuthorizeMasterReset other = (MarlieCabinetAuthorizeMasterReset) obj;
        if (this.masterResetRequestId != other.masterResetRequestId) return false;
        return this.authorized == other.authorized;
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
        // Each assignment replaces the previous value, so the result depends only on authorized;
        // equal verbs still hash equally.
        retval = Long.valueOf(this.masterResetRequestId).hashCode();
        retval =Boolean.valueOf(this.authorized).hashCode();

        return retval;
    }


    /**
     * @return returns a printable text representation of this object
     */
    @Override
    public String toNaturalString()
    {
        return "cabinet.authorizeMasterReset";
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
        // The sentinel -1 is written as is, so a reloaded script still defers to the device's
        // request id.
        element.addAttribute("authorized", this.authorized);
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
        // The -1 sentinel is resolved only when the command is built, so it picks up the request
        // id the device holds at send time.
        if (requestId == (long) -1)
        {
            requestId = device.getMasterResetRequestId();
        }

        return new CabinetAuthorizeMasterReset(device, requestId, this.authorized);
    }
}
