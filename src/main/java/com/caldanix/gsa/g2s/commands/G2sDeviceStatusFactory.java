package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

/**
 * Builds the typed device status of a G2S status element ({@code cabinetStatus}, {@code commsStatus}, ...): the
 * status class is the {@link G2sDeviceStatus} nested in the command of that name (e.g.
 * {@code CabinetCabinetStatus}), built with its {@code (Element)} constructor.
 */
public final class G2sDeviceStatusFactory {

    /**
     * One factory per schema version, created on first request and shared between threads.
     */
    private static final Map<G2SSchemaVersion, G2sDeviceStatusFactory> INSTANCES = new ConcurrentHashMap<>();

    private final G2sNestedTypeResolver resolver;

    private G2sDeviceStatusFactory(final G2SSchemaVersion schemaVersion) {
        this.resolver = new G2sNestedTypeResolver(schemaVersion, G2sDeviceStatus.class, "");
    }

    /** The factory of a schema version. */
    public static G2sDeviceStatusFactory getInstance(final G2SSchemaVersion schemaVersion) {
        // A null version means the default version, so null and the default share one factory.
        final G2SSchemaVersion version = (schemaVersion == null) ? G2SSchemaVersion.getDefault() : schemaVersion;
        return INSTANCES.computeIfAbsent(version, G2sDeviceStatusFactory::new);
    }

    /** The device status of the element, or null when no status class reads such elements. */
    public G2sDeviceStatus getInstance(final Element statusElement) {
        // A null from the resolver passes through the cast as null.
        return (G2sDeviceStatus) this.resolver.newInstance(statusElement);
    }
}
