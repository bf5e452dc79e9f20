package com.caldanix.gsa.g2s.core.types;

import java.util.ArrayList;
import java.util.Collection;

/**
 * What the program knows about one installed schema version beyond the schema itself: the root package of the
 * vendor's own classes (loaded by name from it) and how to load the schema's data.
 */
public final class G2sSchemaMetadata {

    /** The metadata of every known schema version. */
    public static Collection<G2sSchemaMetadata> getAll() {
        final Collection<G2sSchemaMetadata> result = new ArrayList<>();
        // One entry per version, in the order getAllVersions returns them.
        for (final G2SSchemaVersion version : G2SSchemaVersion.getAllVersions()) {
            result.add(version.getMetadata());
        }
        return result;
    }

    private final G2SSchemaVersion schemaVersion;

    /**
     * Package-private, so instances come only from this package.
     */
    G2sSchemaMetadata(final G2SSchemaVersion schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    /**
     * The root package of the vendor's classes: {@code com.caldanix.gsa.g2s} for GSA, {@code com.<vendor>.gsa.g2s}
     * otherwise (where the scope's GeneralOptions and DatabaseOptions of each stand).
     */
    public String getRootPackage() {
        // A vendor "ABC" gives com.abc.gsa.g2s; toLowerCase uses the default locale.
        return this.schemaVersion.isVendor("GSA") ? "com.caldanix.gsa.g2s"
                : "com." + this.schemaVersion.getVendor().toLowerCase() + ".gsa.g2s";
    }

    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    /** Loads the schema's command set and events with the standard loader (once). */
    public void load() {
        // The same call for every instance; it does not depend on this metadata's schema version.
        G2SSchemaVersion.autoLoad(null);
    }

    @Override
    public String toString() {
        return this.schemaVersion.toString();
    }
}
