package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The device classes a schema version defines, each with the tag of the namespace its class element lives in
 * ({@code base} for the standard classes, a vendor tag for extension classes).
 */
public final class G2sDeviceClassSet implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One device class of a schema version, as the schema defines it (by facet, element name and namespace tag),
     * whether or not a {@link DeviceClass} constant exists for it yet.
     */
    public static final class FakeDeviceClass implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String facet;
        private final String tag;

        /**
         * There are no null checks. getElementName and the set's map both need a non-null facet.
         */
        public FakeDeviceClass(final String facet, final String tag) {
            this.facet = facet;
            this.tag = tag;
        }

        /** The element name of the class: the facet without its prefix. */
        public String getElementName() {
            // The facet is split at the first underscore, e.g. "G2S_cabinet" gives "cabinet" and
            // "ABC_my_class" gives "my_class". A facet without an underscore is kept whole.
            final int underscore = this.facet.indexOf('_');
            return (underscore < 0) ? this.facet : this.facet.substring(underscore + 1);
        }

        public String getFacet() {
            return this.facet;
        }

        /** The tag of the namespace the class element lives in. */
        public String getTag() {
            return this.tag;
        }

        /** True for the {@code G2S_all} wildcard class. */
        public boolean isAll() {
            // The comparison with the ALL facet is exact and case-sensitive.
            return DeviceClass.ALL.getFacet().equals(this.facet);
        }

        /** The device class of this facet (registering a vendor class when needed). */
        public DeviceClass toDeviceClass() {
            return DeviceClass.getInstance(this.facet);
        }

        @Override
        public String toString() {
            return this.facet;
        }
    }

    /**
     * The map is keyed and sorted by facet. Adding a facet again replaces the earlier class.
     */
    private final Map<String, FakeDeviceClass> byFacet = new ConcurrentSkipListMap<>();

    /** Adds a class of the schema. */
    public void add(final FakeDeviceClass deviceClass) {
        this.byFacet.put(deviceClass.getFacet(), deviceClass);
        // The facet and tag are also handed to DeviceClass through a static call, so they are not
        // kept only in this set.
        DeviceClass.registerTag(deviceClass.getFacet(), deviceClass.getTag());
    }

    /** The class whose element name is given, or null. */
    public FakeDeviceClass getDeviceClassByElementName(final String elementName) {
        // This is a linear scan. If two facets share an element name, such as "G2S_x" and "ABC_x",
        // the first in facet order wins.
        for (final FakeDeviceClass deviceClass : this.byFacet.values()) {
            if (deviceClass.getElementName().equals(elementName)) {
                return deviceClass;
            }
        }
        return null;
    }

    /** The classes of the schema, by facet. */
    public Collection<FakeDeviceClass> getDeviceClasses() {
        return new ArrayList<>(this.byFacet.values());
    }

    /** True when the schema defines this class. */
    public boolean isDefined(final DeviceClass deviceClass) {
        // A null class gives false rather than throwing.
        return deviceClass != null && this.byFacet.containsKey(deviceClass.getFacet());
    }
}
