package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.cabinet;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetMasterReset;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItemImpl;
import com.caldanix.gsa.g2s.devices.CabinetDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.W3CUtils;

/**
 * Represents a &lt;cabinet-masterReset&gt; XML element in a scripted G2S host command file for a marlie.
 */
public class MarlieCabinetMasterReset extends MarlieSendCommandVerbSkeleton<CabinetDevice> implements MarlieG2sCommandVerb, MarlieCommandVerbInfo
{
    public static final String ELEMENT_NAME  = "cabinet-masterReset";
    /**
     * Child element name for each authorization entry nested under cabinet-masterReset.
     */
    public static final String ELEMENT_NAME1 = "authorize-item";

    private final List<MarlieMasterResetAuthorizeItem> authorizeItems;

    private final long masterResetRequestId;

    /**
     * Constructs a MarlieCabinetMasterReset.
     */
    public MarlieCabinetMasterReset(long       serialNumber,
                                            DeviceId   deviceId,
                                            boolean    ignoreError,
                                            boolean    ignorePermission,
                                            long       masterResetRequestId,
                                            Collection<MarlieMasterResetAuthorizeItem> authorizeItems)
    {
        super(serialNumber, "cabinet.masterReset", CabinetDevice.class, deviceId, ignoreError, ignorePermission);

        this.masterResetRequestId = masterResetRequestId;
        // Items are copied one by one, so later changes to the caller's collection do not reach
        // this verb.
        this.authorizeItems = new ArrayList<>();
        for (MarlieMasterResetAuthorizeItem item: authorizeItems)
        {
            this.authorizeItems.add(new MarlieMasterResetAuthorizeItem(item));
        }
    }


    /**
     * Called by Marlie engine to construct a new instance of this verb
     * @param mode declares if the marlie is running as a host or client
     * @param root the element to read the verb from
     */
    @ClassUtil.NewInstanceConstructor
    public MarlieCabinetMasterReset(MarlieEngineContext.MarlieMode mode, Element root)
    {
        super("cabinet.masterReset", CabinetDevice.class, mode, root);

        // -1 marks an absent request-id; makeCommand then draws a new id from the sequence
        // generator.
        this.masterResetRequestId = W3CUtils.getAttribute(root, "request-id", (long) -1);

        this.authorizeItems = new ArrayList<>();
        // One MarlieMasterResetAuthorizeItem per authorize-item child; no children gives an empty
        // list.
        for (Element element: W3CUtils.toElementIterator(root, ELEMENT_NAME1))
        {
            this.authorizeItems.add(new MarlieMasterResetAuthorizeItem(element));
        }
    }


    /**
     * Compares this instance to another MarlieCommandVerb
     * @param obj object to compare to
     * @return returns true if obj is a MarlieCabinetMasterReset and all members match
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof MarlieCabinetMasterReset)) return false;

        MarlieCabinetMasterReset other = (MarlieCabinetMasterReset) obj;
        if (this.masterResetRequestId != other.masterResetRequestId) return false;

        // Item comparison is delegated to CollectionUtil.sameValues; the item class itself does
        // not override equals or hashCode.
        return CollectionUtil.sameValues(this.authorizeItems, other.authorizeItems);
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
        // Replaces the seed 17, so the seed has no effect; the items are then folded in order with
        // multiplier 37.
        retval = Long.valueOf(this.masterResetRequestId).hashCode();
        for (MarlieMasterResetAuthorizeItem item: this.authorizeItems)
        {
            // Uses the item's identity hash, since the item class does not override hashCode.
            retval = (retval * 37) + item.hashCode();
        }

        return retval;
    }


    /**
     * @return returns a printable text representation of this object
     */
    @Override
    public String toNaturalString()
    {
        return "cabinet.masterReset";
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

        for (MarlieMasterResetAuthorizeItem item: this.authorizeItems)
        {
            /**
             * Add <authorize-item> elements
             */
            XmlContentBuilder.XElement xelement = element.addElement(ELEMENT_NAME1);
            xelement.addAttribute("host-id", item.getHostId());
            xelement.addAttribute("timeout-date", item .getTimeoutDate());
            // timeout-action is written as its facet, the form the item's element constructor
            // parses back with getInstance.
            xelement.addAttribute("timeout-action", item.getTimeoutAction().getFacet());
        }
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
        long requestId = this.masterResetRequestId;
        // Unlike authorize and cancel, a missing id is not taken from the device; a master reset
        // starts a new request, so a fresh number is drawn under the "requestId" key.
        if (requestId == (long) -1)
        {
            requestId = SequenceGenerator.getNextSequenceNumberAsLong("requestId");
        }

        return new CabinetMasterReset(device,
                                      requestId,
                                      this.authorizeItems.stream().<G2sAuthorizeItem>map((i)->i.toAuthItem()).collect(Collectors.toList()));
    }


    /**
     * Represents a single &lt;authorize-item&gt; element
     */
    public static final class MarlieMasterResetAuthorizeItem
    {
        private final HostId hostId;
        private final TimeoutAction timeoutAction;
        private final String timeoutDate;

        /**
         * Constructs a MarlieMasterResetAuthorizeItem from individual fields
         * @param hostId the host
         * @param timeoutAction timeout action
         * @param timeoutDate timeout date
         */
        public MarlieMasterResetAuthorizeItem(HostId hostId, TimeoutAction timeoutAction, String timeoutDate)
        {
            this.hostId = hostId;
            this.timeoutAction = timeoutAction;
            this.timeoutDate = timeoutDate;
        }


        /**
         * Constructs a a copy
         * @param item the copy source
         */
        public MarlieMasterResetAuthorizeItem(MarlieMasterResetAuthorizeItem item)
        {
            this.hostId = item.hostId;
            this.timeoutAction = item.timeoutAction;
            this.timeoutDate = item.timeoutDate;
        }


        /**
         * Constructs a a MarlieMasterResetAuthorizeItem from an &lt;authorize-item&gt; element
         * @param root the root element to read
         */
        MarlieMasterResetAuthorizeItem(final Element root)
        {
            // A missing host-id reads as 0 before conversion to a HostId.
            this.hostId = HostId.getInstance(W3CUtils.getAttribute(root, "host-id", 0));
            this.timeoutAction = TimeoutAction.getInstance(W3CUtils.getAttribute(root, "timeout-action"));
            // timeout-action and timeout-date have no default in this read.
            this.timeoutDate = W3CUtils.getAttribute(root, "timeout-date");
        }


        /**
         * Gets the host id associated with this item
         * @return host id
         */
        HostId getHostId()
        {
            return this.hostId;
        }


        /**
         * Gets the timeout action associated with this item
         * @return timeout action
         */
        TimeoutAction getTimeoutAction()
        {
            return this.timeoutAction;
        }


        /**
         * Gets the timeout date associated with this item
         * @return timeout date
         */
        String getTimeoutDate()
        {
            return this.timeoutDate;
        }


        /**
         * Converts itself to a G2sAuthorizeItem
         * @return the G2sAuthorizeItem
         */
        G2sAuthorizeItem toAuthItem()
        {
            // An empty date produces no authorize item, and callers receive null in its place.
            if (this.timeoutDate.isEmpty())
            {
                return null;
            }

            // The stored date string is parsed only here, at send time, so a malformed date shows
            // up only when the command is built, not when the script is read.
            return new G2sAuthorizeItemImpl(this.hostId, this.timeoutAction, DateUtil.parseDate(this.timeoutDate));
        }
    }
}
