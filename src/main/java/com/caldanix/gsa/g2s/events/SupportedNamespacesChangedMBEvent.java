package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sSupportedNamespace;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The namespaces a device supports changed.
 */
public class SupportedNamespacesChangedMBEvent extends MBDeviceEventSkeleton {

    private final List<G2sSupportedNamespace> supportedNamespaces;

    /**
     * Creates the event without the namespaces.
     *
     * @param device the device
     */
    public SupportedNamespacesChangedMBEvent(final AbstractDevice device) {
        // The one-argument form carries an empty list, never null.
        this(device, Collections.emptyList());
    }

    /**
     * Creates the event.
     *
     * @param device the device
     * @param supportedNamespaces the namespaces it now supports
     */
    public SupportedNamespacesChangedMBEvent(final AbstractDevice device,
            final Collection<? extends G2sSupportedNamespace> supportedNamespaces) {
        super(device, "SupportedNamespacesChangedMBEvent");
        // The list is copied here, so later changes to the caller's collection do not show. A null
        // collection throws NullPointerException in the ArrayList constructor.
        this.supportedNamespaces = new ArrayList<>(supportedNamespaces);
    }

    public List<G2sSupportedNamespace> getSupportedNamespaces() {
        // This returns a read-only view of the copy, so callers cannot change the event's list
        // through it.
        return Collections.unmodifiableList(this.supportedNamespaces);
    }
}
