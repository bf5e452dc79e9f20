/*
 * Loads, edits and saves a meter subscription configuration kept as XML, with at most one
 * subscription list per meter sub type and four groups of device subscriptions in each list. Every
 * factory goes through the private no-arg constructor, which seeds empty ON_EOD and ON_PERIODIC
 * lists. Parsing factories then validate the DOM root against the schema, read the metadata and
 * let each parsed list replace the seeded list of the same type; newInstance only creates fresh
 * metadata. The inner list and subscription classes are non-static, so each belongs to a config
 * instance. They read themselves from elements and write themselves back through toXml, with
 * appendBodyContent driving the output in sorted order, while save picks a target path from the
 * metadata and hands it to saveAs.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.metersubs;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.MetadataBasedType;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscriptionSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionList;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionListSkeleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public final class MeterSubscriptionConfig extends MetadataBasedType<MeterSubscriptionConfigMetadata>
{

    public static final String NAMESPACE_URI = "http://www.caldanix.com/g2s/hdk/meter-subscriptions/schemas/v1.0.0";
    public static final String ROOT_ELEMENT_NAME = "meter-subscription-config";
    public static final String XSD_FILE = "MeterSubscriptionConfig.xsd";

    /**
     * Opens the named file and delegates to the stream overload. A missing file is wrapped as
     * MeterSubscriptionConfigException, and the finally block still closes the stream if
     * construction fails after the file has opened.
     */
    public static MeterSubscriptionConfig getInstance(final String fileName) throws MeterSubscriptionConfigException
    {
        InputStream is = null;
        try
        {
            is = new FileInputStream(fileName);
            return getInstance(fileName, is);
        }
        catch (FileNotFoundException e)
        {
            throw new MeterSubscriptionConfigException(e);
        }
        finally
        {
            FileUtil.close(is);
        }
    }

    /**
     * The fileName is used both when validating against the schema and as the metadata file name;
     * nothing is read from disk.
     */
    public static MeterSubscriptionConfig getInstance(final String fileName, final Element root) throws MeterSubscriptionConfigException
    {
        return new MeterSubscriptionConfig(fileName, root);
    }

    /**
     * Takes ownership of the stream, which is closed on return and on failure, so callers must not
     * reuse it afterwards.
     */
    public static MeterSubscriptionConfig getInstance(final String fileName, final InputStream is) throws MeterSubscriptionConfigException
    {
        try
        {
            return new MeterSubscriptionConfig(fileName, is);
        }
        finally
        {
            FileUtil.close(is);
        }
    }

    /**
     * Parsing the XmlContent is not wrapped, so failures here propagate as plain Exception rather
     * than MeterSubscriptionConfigException.
     */
    public static MeterSubscriptionConfig getInstance(final String fileName, final XmlContent content) throws Exception
    {
        return new MeterSubscriptionConfig(fileName, content);
    }

    /**
     * Builds a config holding only the two seeded default lists, without touching disk or
     * validating anything; schemaVersion is passed through unchecked.
     */
    public static MeterSubscriptionConfig newInstance(final String fileName, final String name, final G2SSchemaVersion schemaVersion)
    {
        return new MeterSubscriptionConfig(fileName, name, schemaVersion);
    }


    /**
     * Every other constructor starts here. The map field is initialised before this body runs even
     * though it is declared further down, so the puts see a ready map. Seeding means both ON_EOD
     * and ON_PERIODIC lists exist even when the XML omits one of them.
     */
    private MeterSubscriptionConfig()
    {
        // Hands the base type the schema file, namespace URI and root element name declared above,
        // along with the two prefix strings.
        super(MeterSubscriptionConfig.class, XSD_FILE, "MS", "ms", NAMESPACE_URI, ROOT_ELEMENT_NAME);
        meterSubscriptions.put(MeterSubType.ON_EOD, new MetersSubscriptionListImpl(MeterSubType.ON_EOD));
        meterSubscriptions.put(MeterSubType.ON_PERIODIC, new MetersSubscriptionListImpl(MeterSubType.ON_PERIODIC));
    }

    private MeterSubscriptionConfig(final String fileName, final Element root) throws MeterSubscriptionConfigException
    {
        this();
        ValidateUtils.notNull(fileName);
        ValidateUtils.notNull(root);
        parseData(fileName, root);
    }

    private MeterSubscriptionConfig(final String fileName, final InputStream is) throws MeterSubscriptionConfigException
    {
        this();
        try
        {
            ValidateUtils.notNull(fileName, "fileName cannot be null");
            ValidateUtils.notNull(is, "is cannot be null");
            Document document;
            try
            {
                // Parse errors are wrapped so callers of this constructor only ever see
                // MeterSubscriptionConfigException.
                document = W3CUtils.parse(is);
            }
            catch (W3CUtils.W3CUtilsException e)
            {
                throw new MeterSubscriptionConfigException(e);
            }
            Element root = document.getDocumentElement();
            parseData(fileName, root);
        }
        finally
        {
            FileUtil.close(is);
        }
    }

    private MeterSubscriptionConfig(final String fileName, final String name, final G2SSchemaVersion schemaVersion)
    {
        this();
        ValidateUtils.notNull(fileName);
        ValidateUtils.notNull(name);
        // Metadata is built directly from the arguments, so no schema validation takes place for a
        // new config.
        metadata = new MeterSubscriptionConfigMetadata(fileName, name, schemaVersion);
    }

    private MeterSubscriptionConfig(final String fileName, final XmlContent content) throws Exception
    {
        this();
        ValidateUtils.notNull(fileName);
        ValidateUtils.notNull(content);
        Document document = W3CUtils.parse(content);
        Element root = document.getDocumentElement();
        parseData(fileName, root);
    }

    /**
     * Also removes the seeded lists. Afterwards getMeterSubscriptionList returns null for every
     * type until update adds a list back, and saving writes no lists.
     */
    public void clearAll()
    {
        meterSubscriptions.clear();
    }

    /**
     * The array follows the map's iteration order, not the sorted order used when writing, and it
     * holds the live list objects rather than copies.
     */
    public MetersSubscriptionList[] getAllMeterSubscriptionLists()
    {
        return meterSubscriptions.values().toArray(new MetersSubscriptionListImpl[0]);
    }

    @Override
    public MeterSubscriptionConfigMetadata getMetadata()
    {
        return metadata;
    }

    /**
     * Returns the list object stored in the map, or null when no list exists for the type. A later
     * update replaces that entry with a new object instead of changing the one returned here.
     */
    public MetersSubscriptionList getMeterSubscriptionList(final MeterSubType meterSubType)
    {
        ValidateUtils.notNull(meterSubType);
        return meterSubscriptions.get(meterSubType);
    }

    /**
     * True as soon as any list holds a subscription whose device id is class level; it stops at
     * the first such list.
     */
    public boolean isIncludeClassMeters()
    {
        for (MetersSubscriptionListImpl meterSub : meterSubscriptions.values())
        {
            if (meterSub.isIncludeClassMeters())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any list holds a subscription flagged to include meter definitions.
     */
    public boolean isIncludeMeterDefinitions()
    {
        for (MetersSubscriptionListImpl meterSub : meterSubscriptions.values())
        {
            if (meterSub.isIncludeMeterDefinitions())
            {
                return true;
            }
        }
        return false;
    }

    public void save() throws MeterSubscriptionConfigException
    {
        // Read-only configs are refused before any path is worked out.
        if (metadata.isReadOnly())
        {
            throw new MeterSubscriptionConfigException("This Meter Subscription is read-only.  It cannot be saved to disk.");
        }
        // Prefers the absolute file name. Otherwise the name is joined to the component directory:
        // for fileName "eod.xml", the target is the component directory, the platform separator,
        // then "eod.xml".
        String finalFileName = metadata.getAbsoluteFileName() != null ? metadata.getAbsoluteFileName() :
            MeterSubscriptionConfigMetadata.getComponentDir() + File.separator + metadata.getFileName();
        try
        {
            saveAs(finalFileName);
        }
        catch (MetadataBaseTypeException e)
        {
            throw new MeterSubscriptionConfigException(e);
        }
    }

    @Override
    public String toString()
    {
        return "MeterSubscriptionConfig( name=" + getMetadata().getName() + " )";
    }

    /**
     * Stores a copy built from newSub, not newSub itself, so later changes to newSub do not reach
     * this config. It replaces any list of the same type or adds one for a type that is not
     * present.
     */
    public void update(final MetersSubscriptionList newSub)
    {
        MetersSubscriptionListImpl meterSub = new MetersSubscriptionListImpl(newSub);
        meterSubscriptions.put(meterSub.getMeterSubType(), meterSub);
    }


    /**
     * Sorting a copy by meter sub type makes the written order independent of the map's iteration
     * order. Each list then appends its own element under root.
     */
    protected void appendBodyContent(final XElement root)
    {
        List<MetersSubscriptionListImpl> subs = new ArrayList<>(meterSubscriptions.values());
        Collections.sort(subs);
        for (MetersSubscriptionListImpl meterSub : subs)
        {
            meterSub.toXml(root);
        }
    }

    private void parseData(final String fileName, final Element root) throws MeterSubscriptionConfigException
    {
        // Schema validation runs first, so a document that fails it aborts construction before any
        // metadata or list is read.
        try
        {
            validate(new File(fileName), root);
        }
        catch (MetadataBaseTypeException e)
        {
            throw new MeterSubscriptionConfigException(e);
        }
        Element metadataElement = W3CUtils.getChild(root, "metadata");
        if (metadataElement == null)
        {
            // Without a metadata element, the file name doubles as the config name and the default
            // schema version applies.
            metadata = new MeterSubscriptionConfigMetadata(fileName, fileName, G2SSchemaVersion.getDefault());
        }
        else
        {
            metadata = new MeterSubscriptionConfigMetadata(fileName, metadataElement);
        }
        // Each parsed list replaces the seeded or earlier entry with the same type, so if two
        // elements share a type, the last one wins.
        for (Element element : W3CUtils.toElementIterator(root, "meter-subscriptions-list"))
        {
            MetersSubscriptionListImpl meterSub = parseMeterSubscriptionList(element);
            meterSubscriptions.put(meterSub.getMeterSubType(), meterSub);
        }
    }

    private MetersSubscriptionListImpl parseMeterSubscriptionList(final Element root)
    {
        return new MetersSubscriptionListImpl(root);
    }

    /**
     * Keyed by MeterSubType, so there is at most one list per type.
     */
    private final Map<MeterSubType, MetersSubscriptionListImpl> meterSubscriptions = CollectionUtil.newMap("meterSubscriptions", MeterSubType.class);
    private MeterSubscriptionConfigMetadata metadata;

    /**
     * Lists are identified only by their meter sub type: equals, hashCode and compareTo ignore
     * every other field, so two lists with different contents but the same type compare equal. As
     * an inner class, each instance keeps a reference to its enclosing config.
     */
    public class MetersSubscriptionListImpl extends MetersSubscriptionListSkeleton implements Comparable<MetersSubscriptionListImpl>
    {
        /**
         * A null root yields a default ON_EOD list. Missing attributes fall back to type ON_EOD,
         * both bases 0, an interval of 900000 ms, on-eod true and the other three triggers false.
         */
        MetersSubscriptionListImpl(final Element root)
        {
            this(MeterSubType.ON_EOD);
            if (root == null)
            {
                return;
            }
            // Precondition: the element must be a meter-subscriptions-list; any other local name
            // fails this check.
            ValidateUtils.isTrue("meter-subscriptions-list".equals(root.getLocalName()));
            meterSubType = MeterSubType.getInstance(W3CUtils.getAttribute(root,
                    "meter-sub-type", MeterSubType.ON_EOD.getFacet()));
            eodBase = W3CUtils.getAttribute(root, "eod-base", 0L);
            periodicBase = W3CUtils.getAttribute(root, "periodic-base", 0L);
            periodicInterval = W3CUtils.getAttribute(root, "periodic-interval", 900000L);
            onEOD = W3CUtils.getAttribute(root, "on-eod", true);
            onCoinDrop = W3CUtils.getAttribute(root, "on-coin-drop", false);
            onNoteDrop = W3CUtils.getAttribute(root, "on-note-drop", false);
            onDoorOpen = W3CUtils.getAttribute(root, "on-door-open", false);

            // Children with unrecognised names are ignored, and repeated group elements of the
            // same name append to the same list.
            for (Element child : W3CUtils.toElementIterator(root))
            {
                if ("currency-meter-subscriptions".equals(child.getLocalName()))
                {
                    currencyMeterSubs.addAll(parseMeters(child));
                }
                else if ("device-meter-subscriptions".equals(child.getLocalName()))
                {
                    deviceMeterSubs.addAll(parseMeters(child));
                }
                else if ("game-denom-meter-subscriptions".equals(child.getLocalName()))
                {
                    gameDenomMeterSubs.addAll(parseMeters(child));
                }
                else if ("wager-meter-subscriptions".equals(child.getLocalName()))
                {
                    wagerMeterSubs.addAll(parseMeters(child));
                }
            }

        }

        /**
         * Copies every scalar from newSub and rebuilds each subscription as
         * G2sMeterSubscriptionImpl, so this list only ever holds its own entry type.
         */
        MetersSubscriptionListImpl(final MetersSubscriptionList newSub)
        {
            this(MeterSubType.ON_EOD);
            meterSubType = newSub.getMeterSubType();
            periodicInterval = newSub.getPeriodicInterval();
            periodicBase = newSub.getPeriodicBase();
            eodBase = newSub.getEodBase();
            onEOD = newSub.isOnEOD();
            onCoinDrop = newSub.isOnCoinDrop();
            onNoteDrop = newSub.isOnNoteDrop();
            onDoorOpen = newSub.isOnDoorOpen();
            this.currencyMeterSubs.addAll(cloneList(newSub.getCurrencyMetersSubscriptions()));
            this.deviceMeterSubs.addAll(cloneList(newSub.getDeviceMetersSubscriptions()));
            this.gameDenomMeterSubs.addAll(cloneList(newSub.getGameDenomMetersSubscriptions()));
            this.wagerMeterSubs.addAll(cloneList(newSub.getWagerMetersSubscriptions()));
        }

        /**
         * Base constructor used by the other two. The four lists are final and must be created
         * here, and the trigger flag defaults match the parser's attribute defaults.
         */
        MetersSubscriptionListImpl(final MeterSubType meterSubType)
        {
            this.onEOD = true;
            this.onCoinDrop = false;
            this.onNoteDrop = false;
            this.onDoorOpen = false;

            this.meterSubType = meterSubType;
            currencyMeterSubs = new ArrayList<>();
            deviceMeterSubs = new ArrayList<>();
            gameDenomMeterSubs = new ArrayList<>();
            wagerMeterSubs = new ArrayList<>();
        }

        @Override
        public int compareTo(final MetersSubscriptionListImpl sub)
        {
            // Ordering follows MeterSubType's own compareTo, which sets the order lists are
            // written in.
            return meterSubType.compareTo(sub.meterSubType);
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
            if (obj instanceof MetersSubscriptionListImpl)
            {
                MetersSubscriptionListImpl sub = (MetersSubscriptionListImpl) obj;
                return meterSubType.equals(sub.meterSubType);
            }
            return false;
        }

        /**
         * Returns the internal list, not a copy, so callers holding it see later changes and can
         * remove entries from it.
         */
        @Override
        public Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions()
        {
            return this.currencyMeterSubs;
        }

        @Override
        public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions()
        {
            return this.deviceMeterSubs;
        }

        @Override
        public long getEodBase()
        {
            return eodBase;
        }

        @Override
        public Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions()
        {
            return this.gameDenomMeterSubs;
        }

        @Override
        public MeterSubType getMeterSubType()
        {
            return meterSubType;
        }

        @Override
        public long getPeriodicBase()
        {
            return periodicBase;
        }

        @Override
        public long getPeriodicInterval()
        {
            return periodicInterval;
        }

        @Override
        public Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions()
        {
            return this.wagerMeterSubs;
        }

        @Override
        public int hashCode()
        {
            int retval = 17;
            // Example: 17 * 37 = 629, plus the type's hash code, which keeps equal types at equal
            // hashes.
            retval = retval * 37 + meterSubType.hashCode();
            return retval;
        }

        @Override
        public boolean isOnCoinDrop()
        {
            return onCoinDrop;
        }

        @Override
        public boolean isOnDoorOpen()
        {
            return onDoorOpen;
        }

        @Override
        public boolean isOnEOD()
        {
            return onEOD;
        }

        @Override
        public boolean isOnNoteDrop()
        {
            return onNoteDrop;
        }

        @Override
        public String toString()
        {
            return "MetersSubscriptionListImpl( meterSubType=" + this.meterSubType +
                    ", periodicBase=" + this.periodicBase +
                    ", periodicInterval=" + this.periodicInterval +
                    ", eodBase=" + this.eodBase + " )";
        }

        /**
         * ORs across the four groups and stops at the first group containing a class-level
         * subscription.
         */
        boolean isIncludeClassMeters()
        {
            if (isIncludeClassMeters(this.currencyMeterSubs) || isIncludeClassMeters(this.deviceMeterSubs) ||
                    isIncludeClassMeters(this.gameDenomMeterSubs) || isIncludeClassMeters(this.wagerMeterSubs))
            {
                return true;
            }
            return false;
        }

        /**
         * ORs across the four groups and stops at the first group with an entry flagged for meter
         * definitions.
         */
        boolean isIncludeMeterDefinitions()
        {
            if (isIncludeMeterDefinitions(this.currencyMeterSubs) || isIncludeMeterDefinitions(this.deviceMeterSubs) ||
                    isIncludeMeterDefinitions(this.gameDenomMeterSubs) || isIncludeMeterDefinitions(this.wagerMeterSubs))
            {
                return true;
            }
            return false;
        }

        /**
         * Which attributes are written depends on the type. ON_PERIODIC writes periodic-base and
         * periodic-interval, any other type writes eod-base, and only ON_EOD writes the four
         * trigger flags. Each attribute is passed the same default the parser uses for it.
         */
        void toXml(final XElement root)
        {
            XElement meterSubscriptionsListElement = root.addElement("meter-subscriptions-list");
            meterSubscriptionsListElement.addAttribute("meter-sub-type", meterSubType);
            if (meterSubType.equals(MeterSubType.ON_PERIODIC))
            {
                meterSubscriptionsListElement.addAttribute("periodic-base", periodicBase, 0L);
                meterSubscriptionsListElement.addAttribute("periodic-interval", periodicInterval, 900000L);
            }
            if (!meterSubType.equals(MeterSubType.ON_PERIODIC))
            {
                meterSubscriptionsListElement.addAttribute("eod-base", eodBase, 0L);
            }
            if (meterSubType.equals(MeterSubType.ON_EOD))
            {
                meterSubscriptionsListElement.addAttribute("on-eod", onEOD, true);
                meterSubscriptionsListElement.addAttribute("on-coin-drop", onCoinDrop, false);
                meterSubscriptionsListElement.addAttribute("on-note-drop", onNoteDrop, false);
                meterSubscriptionsListElement.addAttribute("on-door-open", onDoorOpen, false);
            }
            // All four group elements are written even when empty. Each group is sorted into a
            // copy, so the stored order stays untouched.
            addMeterSubs(meterSubscriptionsListElement, "currency-meter-subscriptions", sort(currencyMeterSubs));
            addMeterSubs(meterSubscriptionsListElement, "device-meter-subscriptions", sort(deviceMeterSubs));
            addMeterSubs(meterSubscriptionsListElement, "game-denom-meter-subscriptions", sort(gameDenomMeterSubs));
            addMeterSubs(meterSubscriptionsListElement, "wager-meter-subscriptions", sort(wagerMeterSubs));
        }

        /**
         * Creates the group element first, then appends one meter-sub element per entry in the
         * given order.
         */
        private void addMeterSubs(final XElement root, final String elementName, final List<G2sMeterSubscriptionImpl> meterSubs)
        {
            XElement meterSubsElement = root.addElement(elementName);
            for(G2sMeterSubscriptionImpl meterSub : meterSubs)
            {
                meterSub.toXml(meterSubsElement);
            }
        }

        /**
         * Each entry is rebuilt through the copy constructor, so the result never shares
         * subscription objects with the source.
         */
        private List<G2sMeterSubscriptionImpl> cloneList(final Collection<? extends G2sMeterSubscription> newMeterSubs)
        {
            List<G2sMeterSubscriptionImpl> result = new ArrayList<>();
            for (G2sMeterSubscription newMeterSub : newMeterSubs)
            {
                result.add(new G2sMeterSubscriptionImpl(newMeterSub));
            }
            return result;
        }

        private boolean isIncludeClassMeters(final Collection<G2sMeterSubscriptionImpl> meterSubs)
        {
            for (G2sMeterSubscriptionImpl meterSub : meterSubs)
            {
                if (meterSub.isIncludeClassMeters())
                {
                    return true;
                }
            }
            return false;
        }

        private boolean isIncludeMeterDefinitions(final Collection<G2sMeterSubscriptionImpl> meterSubs)
        {
            for (G2sMeterSubscriptionImpl meterSub : meterSubs)
            {
                if (meterSub.isIncludeMeterDefinitions())
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Builds one subscription for each meter-sub child of a group element, in document order.
         */
        private List<G2sMeterSubscriptionImpl> parseMeters(final Element root)
        {
            List<G2sMeterSubscriptionImpl> result = new ArrayList<>();
            for (Element meterSubElement : W3CUtils.toElementIterator(root, "meter-sub"))
            {
                result.add(new G2sMeterSubscriptionImpl(meterSubElement));
            }
            return result;
        }

        /**
         * Sorting by device makes the written order stable regardless of insertion order.
         */
        private List<G2sMeterSubscriptionImpl> sort(final Collection<G2sMeterSubscriptionImpl> meterSubs)
        {
            List<G2sMeterSubscriptionImpl> sortedSubs = new ArrayList<>(meterSubs);
            Collections.sort(sortedSubs);
            return sortedSubs;
        }

        private MeterSubType meterSubType;
        private long periodicBase = 0;
        /**
         * 15 * 60 * 1000 = 900000 ms, the same value the parser uses when periodic-interval is
         * missing.
         */
        private long periodicInterval = 15 * 60 * 1000;
        private long eodBase = 0;
        private boolean onEOD;
        private boolean onCoinDrop;
        private boolean onNoteDrop;
        private boolean onDoorOpen;
        private final List<G2sMeterSubscriptionImpl> currencyMeterSubs;
        private final List<G2sMeterSubscriptionImpl> deviceMeterSubs;
        private final List<G2sMeterSubscriptionImpl> gameDenomMeterSubs;
        private final List<G2sMeterSubscriptionImpl> wagerMeterSubs;


        /**
         * Subscriptions are identified by device alone. The meter definitions flag plays no part
         * in equals, hashCode or compareTo, so two entries for the same device compare equal.
         */
        public class G2sMeterSubscriptionImpl extends G2sMeterSubscriptionSkeleton implements Comparable<G2sMeterSubscriptionImpl>
        {
            G2sMeterSubscriptionImpl(final Element root)
            {
                // device-class is read without a fallback, while device-id falls back to -1 when
                // absent.
                DeviceClass deviceClass = DeviceClass.getInstance(W3CUtils.getAttribute(root, "device-class"));
                DeviceId deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", -1));
                this.device = new DeviceIdentifierImpl(deviceClass, deviceId);
                // meter-definitions defaults to false when the attribute is missing.
                this.meterDefinitions = W3CUtils.getAttribute(root, "meter-definitions", false);
            }

            G2sMeterSubscriptionImpl(final G2sMeterSubscription newMeterSub)
            {
                // Keeps the same device identifier object as the source subscription rather than
                // building a new one.
                this.device = newMeterSub.getDevice();
                this.meterDefinitions = newMeterSub.isIncludeMeterDefinitions();
            }

            @Override
            public int compareTo(final G2sMeterSubscriptionImpl sub)
            {
                return G2sDeviceIdentifier.Utils.compareTo(device, sub.device);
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
                if (obj instanceof G2sMeterSubscriptionImpl)
                {
                    G2sMeterSubscriptionImpl sub = (G2sMeterSubscriptionImpl) obj;
                    return G2sDeviceIdentifier.Utils.equals(device, sub.device);
                }
                return false;
            }

            public G2sDeviceIdentifier getDevice()
            {
                return this.device;
            }

            @Override
            public int hashCode()
            {
                int retval = 17;
                retval = retval * 37 + device.hashCode();
                return retval;
            }

            public boolean isIncludeClassMeters()
            {
                // Class level means the device id is the DeviceId.CLASS_LEVEL constant, compared
                // by reference with ==.
                return device.getDeviceId() == DeviceId.CLASS_LEVEL;
            }

            public boolean isIncludeMeterDefinitions()
            {
                return meterDefinitions;
            }

            void toXml(final XElement root)
            {
                XElement meterSubElement = root.addElement("meter-sub");
                meterSubElement.addAttribute("device-class", device.getDeviceClass().getFacet());
                // The device id is written with the ALL_DEVICES value as its default argument, and
                // meter-definitions with false, as in parsing.
                meterSubElement.addAttribute("device-id", device.getDeviceId().getValue(),
                        DeviceId.ALL_DEVICES.getValue());
                meterSubElement.addAttribute("meter-definitions", meterDefinitions, false);
            }

            private final G2sDeviceIdentifier device;
            private final boolean meterDefinitions;
        }
    }

    /**
     * Checked exception used for every load and save failure of this config, including wrapped
     * file, parse and schema errors.
     */
    public static final class MeterSubscriptionConfigException extends UberException
    {
        private static final long serialVersionUID = 1L;

        MeterSubscriptionConfigException(final String msg)
        {
            super(msg);
        }

        MeterSubscriptionConfigException(final Throwable t)
        {
            // Reuses the cause's message, supplied as an argument to a "%s" pattern rather than as
            // the pattern itself, and keeps the cause attached.
            super(t, "%s", t.getMessage());
        }
    }

}
