/*
 * Holds one client update subscription and moves it between three forms: a command parameter set,
 * a DOM element read from a message, and attributes plus child elements written back onto a DOM
 * element. The id, delivery and retention are fixed once the object is built, while includeAll and
 * the data set list can be replaced through setters. Objects come from a copy of another
 * subscription, from parameters, from XML, or from the nested Builder, which takes the three fixed
 * values and defaults the rest. Equality and hashing depend on the subscription id alone.
 */
package com.caldanix.gsa.s2s.datasets.clientupdate;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.clientupdate.GetDataSet;
import com.caldanix.gsa.s2s.core.types.clientupdate.GetDataSetImpl;
import com.caldanix.gsa.s2s.core.types.clientupdate.S2sMillisecond;
import com.caldanix.gsa.s2s.core.types.clientupdate.S2sSubId;
import com.caldanix.gsa.s2s.core.types.clientupdate.enums.S2sSubDelivery;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.W3CUtils;

/**
 * A Client Update Subscription.
 * 
 */
public final class ClientUpdateSubImpl implements ClientUpdateSub
{
    /**
     * Passed as the tag to every attribute and element helper call in this class, and named as the
     * attributeTag on the presented getters.
     */
    private static final String CLU_TAG = "clu";
    
    private final S2sSubId subId;
    private final S2sSubDelivery subDelivery;
    private final S2sMillisecond subRetention;
    private boolean includeAll;
    /**
     * Initialised here because the XML constructor appends to this list without assigning it
     * first; every other constructor replaces it.
     */
    private List<GetDataSet> getDataSets = new ArrayList<>();

    /**
     * The list is copied into a new ArrayList, so adding or removing entries here does not touch
     * the source, but the GetDataSet entries themselves are shared.
     */
    public ClientUpdateSubImpl(final ClientUpdateSub other)
    {
        this.subId = other.getSubId();
        this.subDelivery = other.getSubDelivery();
        this.subRetention = other.getSubRetention();
        this.includeAll = other.isIncludeAll();
        this.getDataSets = new ArrayList<>(other.getGetDataSets());
    }

    /**
     * The parameter keys match the name values on the presented getters; data sets are not read
     * from the parameters, so the list starts empty.
     */
    public ClientUpdateSubImpl(final CommandParams params) throws Exception
    {
        this.subId = S2sSubId.getInstance(params.getStringParam("Sub ID"));
        this.subDelivery = S2sSubDelivery.getInstance(params.getStringParam("Sub Delivery"));
        this.subRetention = S2sMillisecond.getInstance(params.getStringParam("Sub Retention"));
        this.includeAll = params.getBooleanParam("Include All");
        
        this.getDataSets = new ArrayList<>();
    }

    /**
     * Reads the four attributes, handing the helper a fallback value for each, then builds one
     * GetDataSetImpl per matching child element.
     */
    public ClientUpdateSubImpl(final S2sSchemaVersion schemaVersion,
            final Element element)
    {
        this.subId = S2sDomUtils.getAttribute(schemaVersion,
                CLU_TAG,
                element,
                "subId",
                S2sSubId.getInstance("Sub #1"));
        this.subDelivery = S2sDomUtils.getAttribute(schemaVersion,
                CLU_TAG,
                element,
                "subDelivery",
                S2sSubDelivery.getInstance("S2S_request"));
        this.subRetention = S2sDomUtils.getAttribute(schemaVersion,
                CLU_TAG,
                element,
                "subRetention",
                S2sMillisecond.getInstance("0"));
        this.includeAll = S2sDomUtils.getAttribute(schemaVersion,
                CLU_TAG,
                element,
                "includeAll",
                false);
        
        // Children are matched by local name, so any namespace prefix is ignored; children with
        // other names are skipped, and list order follows the iterator.
        for (org.w3c.dom.Element child : W3CUtils.toElementIterator(element))
        {
            if (child.getLocalName().equals("getDataSet"))
            {
                this.getDataSets.add(new GetDataSetImpl(schemaVersion, child));
            }
        }
    }

    /**
     * Called from Builder.build; the builder's list is adopted as is, not copied, so the built
     * object and the builder share it.
     */
    ClientUpdateSubImpl(final ClientUpdateSubImpl.Builder builder)
    {
        this.subId = builder.getSubId();
        this.subDelivery = builder.getSubDelivery();
        this.subRetention = builder.getSubRetention();
        this.includeAll = builder.isIncludeAll();
        this.getDataSets = builder.getGetDataSets();
    }
    
    /**
     * Writes the four attributes onto the given element first, then appends one getDataSet child
     * per list entry in list order; every entry must be a GetDataSetImpl or the cast throws
     * ClassCastException.
     */
    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException
    {
        //
        // Attributes
        //
        S2sDomUtils.addAttribute(schemaVersion, CLU_TAG, dataSetElement, "subId", this.subId);
        S2sDomUtils.addAttribute(schemaVersion, CLU_TAG, dataSetElement, "subDelivery", this.subDelivery);
        S2sDomUtils.addAttribute(schemaVersion, CLU_TAG, dataSetElement, "subRetention", this.subRetention);
        // includeAll is the only attribute passed an extra false argument, the same value used as
        // its fallback when parsing.
        S2sDomUtils.addAttribute(schemaVersion, CLU_TAG, dataSetElement, "includeAll", this.includeAll, false);
        
        //
        // GetDataSet Elements
        //
        for (GetDataSet getDataSet : this.getDataSets)
        {
            // Created from the target element's own document, since DOM appendChild rejects a node
            // owned by a different document.
            Element element = S2sDomUtils.createElement(schemaVersion, CLU_TAG, dataSetElement.getOwnerDocument(), "getDataSet");
            ((GetDataSetImpl)getDataSet).attachAttributes(schemaVersion, element);
            dataSetElement.appendChild(element);
        }
    }

    /**
     * Two subscriptions are equal when their ids are equal, whatever their delivery, retention,
     * flag or data sets; subId must be non-null or this throws NullPointerException.
     */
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
        
        // Only ClientUpdateSubImpl instances can compare equal, so another ClientUpdateSub
        // implementation with the same id does not.
        if (!(obj instanceof ClientUpdateSubImpl))
        {
            return false;
        }
        
        ClientUpdateSubImpl sub = (ClientUpdateSubImpl)obj;
        return this.subId.equals(sub.subId);
    }
    
    /**
     * Returns the live list, so changes made through it change this subscription.
     */
    @Override
    @AnnotationPresentation(name = "getDataSets", customClass = GetDataSetImpl.class, isEditable = true, displayIndex = 1005)
    public List<GetDataSet> getGetDataSets()
    {
        return getDataSets;
    }
    
    @Override
    @AnnotationPresentation(
        description = "Subscription delivery type.",
        name = "Sub Delivery",
        isEditable = true,
        defaultValue = "",
        attributeTag = CLU_TAG,
        displayIndex = 1002,
        boundEnumList = S2sSubDelivery.class
    )
    public S2sSubDelivery getSubDelivery()
    {
        return subDelivery;
    }

    @Override
    @AnnotationPresentation(
        description = "Subscription identifier.",
        name = "Sub ID",
        isEditable = true,
        defaultValue = "",
        attributeTag = CLU_TAG,
        displayIndex = 1001
    )
    public S2sSubId getSubId()
    {
        return subId;
    }

    /**
     * The presented default of 30000 is separate from the 0 fallback used when parsing XML.
     */
    @Override
    @AnnotationPresentation(
        description = "Retention period.",
        name = "Sub Retention",
        isEditable = true,
        defaultValue = "30000",
        attributeTag = CLU_TAG,
        displayIndex = 1003
    )
    public S2sMillisecond getSubRetention()
    {
        return subRetention;
    }

    /**
     * Uses only subId to stay consistent with equals: 17 * 37 = 629 plus the id's hash, so an id
     * hashing to 5 gives 634; large hashes wrap around in int arithmetic.
     */
    @Override
    public int hashCode()
    {
        int retval = 17;
        retval = retval * 37 + this.subId.hashCode();
        
        return retval;
    }
    
    /**
     * The presented default of true differs from the false used by the Builder and by the XML
     * fallback.
     */
    @Override
    @AnnotationPresentation(
        description = "Indicates whether all supported data sets MUST be reported by the host.",
        name = "Include All",
        isEditable = true,
        defaultValue = "true",
        attributeTag = CLU_TAG,
        displayIndex = 1004
    )
    public boolean isIncludeAll()
    {
        return includeAll;
    }
    
    /**
     * Stores the caller's list without copying it.
     */
    public void setGetDataSets(final List<GetDataSet> newGetDataSets)
    {
        this.getDataSets = newGetDataSets;
    }

    public void setIncludeAll(final boolean newIncludeAll)
    {
        this.includeAll = newIncludeAll;
    }

    /**
     * Shows only the id and the number of data sets, not the other fields.
     */
    @Override
    public String toString()
    {
        return "ClientUpdateSubImpl( "
                + "subId=" + subId
                + ", getDataSets=" + getDataSets.size()
            + " )";
    }
    
    /**
     * Takes the three fixed values up front, while includeAll and the data set list are optional
     * and start as false and an empty list. Setters return this for chaining, and build can be
     * called more than once, each result sharing this builder's list.
     */
    public static class Builder
    {
        private final S2sSubId subId;
        private final S2sSubDelivery subDelivery;
        private final S2sMillisecond subRetention;
        private boolean includeAll;
        private List<GetDataSet> getDataSets;

        public Builder(final S2sSubId newSubId,
                final S2sSubDelivery newSubDelivery,
                final S2sMillisecond newSubRetention)
        {
            this.subId = newSubId;
            this.subDelivery = newSubDelivery;
            this.subRetention = newSubRetention;
            this.includeAll = false;
            this.getDataSets = new ArrayList<>();
        }

        public ClientUpdateSubImpl build()
        {
            return new ClientUpdateSubImpl(this);
        }
        
        public Builder getDataSets(final List<GetDataSet> newGetDataSets)
        {
            this.getDataSets = newGetDataSets;
            
            return this;
        }
        
        public Builder includeAll(final boolean newIncludeAll)
        {
            this.includeAll = newIncludeAll;
            
            return this;
        }
        
        /**
         * These package-private getters are read by the ClientUpdateSubImpl constructor that takes
         * a Builder.
         */
        List<GetDataSet> getGetDataSets()
        {
            return this.getDataSets;
        }
        
        S2sSubDelivery getSubDelivery()
        {
            return this.subDelivery;
        }
        
        S2sSubId getSubId()
        {
            return this.subId;
        }
        
        S2sMillisecond getSubRetention()
        {
            return this.subRetention;
        }
        
        boolean isIncludeAll()
        {
            return this.includeAll;
        }
    }
}
