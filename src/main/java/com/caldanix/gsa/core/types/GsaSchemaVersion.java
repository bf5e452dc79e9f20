package com.caldanix.gsa.core.types;

import java.io.Serializable;
import java.util.Objects;

/**
 * A version of a GSA schema (G2S or S2S): its name, vendor and version text, as implemented by
 * the protocol schema-version types.
 */
public interface GsaSchemaVersion {

    /**
     * Gets the facet under which the version is registered.
     *
     * @return the facet
     */
    String getFacet();

    /**
     * Gets the schema name, e.g. "S2S" or "G2S".
     *
     * @return the schema name
     */
    String getSchemaName();

    /**
     * Gets the full version text.
     *
     * @return the version text
     */
    String getSchemaVersionAsString();

    /**
     * Gets the vendor owning the schema, e.g. "GSA".
     *
     * @return the vendor
     */
    String getVendor();

    /**
     * A version number in its text form "major.minor.patch[suffix]", e.g. "1.2.6".
     */
    final class SchemaVersion implements Serializable, Comparable<SchemaVersion> {

        private static final long serialVersionUID = 1L;

        private final String fullSchemaVersion;

        private final String schemaVersion;

        /**
         * Creates a version from its text.
         *
         * @param fullSchemaVersion the version text, e.g. "1.2.6" or "1.0.3.ext"
         */
        public SchemaVersion(final String fullSchemaVersion) {
            // Surrounding blanks are dropped, and null throws NullPointerException.
            this.fullSchemaVersion = Objects.requireNonNull(fullSchemaVersion, "fullSchemaVersion").trim();
            final String[] parts = this.fullSchemaVersion.split("\\.");
            final StringBuilder sb = new StringBuilder();
            // Keeps at most the first three parts and stops at the first part that is not all
            // digits. For example, "1.0.3.ext" gives "1.0.3", and "1.2b.4" gives "1".
            for (int i = 0; (i < parts.length) && (i < 3) && parts[i].matches("\\d+"); i++) {
                if (i > 0) {
                    sb.append('.');
                }
                sb.append(parts[i]);
            }
            // When the first part is not numeric, e.g. "ext.1", the numeric version falls back to
            // the whole text.
            this.schemaVersion = sb.length() == 0 ? this.fullSchemaVersion : sb.toString();
        }

        /**
         * Gets the numeric version "major.minor.patch".
         *
         * @return the version
         */
        public String getSchemaVersion() {
            return this.schemaVersion;
        }

        /**
         * Gets the whole version text, suffix included.
         *
         * @return the full version
         */
        public String getFullSchemaVersion() {
            return this.fullSchemaVersion;
        }

        /**
         * Gets the version for display.
         *
         * @return the display text
         */
        public String toDisplayable() {
            return "v" + this.fullSchemaVersion;
        }

        @Override
        public int compareTo(final SchemaVersion other) {
            // Numeric parts compare as numbers, so "1.10" sorts after "1.9". A part too long for
            // an int throws NumberFormatException. When the shared parts match, the shorter
            // version sorts first, e.g. "1.2" before "1.2.6". Remaining ties fall back to the full
            // text, so "1.0.3" sorts before "1.0.3.ext".
            final String[] a = this.schemaVersion.split("\\.");
            final String[] b = other.schemaVersion.split("\\.");
            for (int i = 0; i < Math.min(a.length, b.length); i++) {
                final int cmp = a[i].matches("\\d+") && b[i].matches("\\d+")
                        ? Integer.compare(Integer.parseInt(a[i]), Integer.parseInt(b[i])) : a[i].compareTo(b[i]);
                if (cmp != 0) {
                    return cmp;
                }
            }
            final int cmp = Integer.compare(a.length, b.length);
            return cmp != 0 ? cmp : this.fullSchemaVersion.compareTo(other.fullSchemaVersion);
        }

        @Override
        public boolean equals(final Object obj) {
            // Equality uses the full text, so "1.0.3" and "1.0.3.ext" differ although their
            // numeric versions match. compareTo gives 0 only for equal full texts, which matches
            // this.
            return (obj instanceof SchemaVersion) && ((SchemaVersion) obj).fullSchemaVersion.equals(this.fullSchemaVersion);
        }

        @Override
        public int hashCode() {
            return this.fullSchemaVersion.hashCode();
        }

        @Override
        public String toString() {
            return this.fullSchemaVersion;
        }
    }
}
