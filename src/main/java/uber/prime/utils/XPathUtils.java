package uber.prime.utils;

import java.util.Objects;

/**
 * XPath support types: a namespace as a prefix bound to a URI.
 */
public final class XPathUtils {

    private XPathUtils() {
    }

    /** A namespace prefix bound to a namespace URI (immutable). */
    public static final class Namespace {
        private final String namespacePrefix;
        private final String namespaceURI;

        private Namespace(final String namespacePrefix, final String namespaceURI) {
            // A null prefix is stored as "", so equals, hashCode and toString never see null, and
            // a null prefix equals an empty one.
            this.namespacePrefix = namespacePrefix == null ? "" : namespacePrefix;
            // equals and hashCode dereference namespaceURI, so the field must never hold null.
            this.namespaceURI = ValidateUtils.notNull(namespaceURI, "namespaceURI cannot be null");
        }

        public static Namespace getNamespace(final String prefix, final String namespaceURI) {
            return new Namespace(prefix, namespaceURI);
        }

        public String getNamespacePrefix() {
            return namespacePrefix;
        }

        public String getNamespaceURI() {
            return namespaceURI;
        }

        @Override
        public boolean equals(final Object o) {
            // Both parts must match: the same URI under two different prefixes gives two unequal
            // namespaces.
            return o instanceof Namespace && namespacePrefix.equals(((Namespace) o).namespacePrefix)
                    && namespaceURI.equals(((Namespace) o).namespaceURI);
        }

        @Override
        public int hashCode() {
            return Objects.hash(namespacePrefix, namespaceURI);
        }

        @Override
        public String toString() {
            return namespacePrefix + "=" + namespaceURI;
        }
    }
}
