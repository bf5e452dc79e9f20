package uber.core.database.xml;

import org.w3c.dom.Element;

/**
 * A record of an {@link XmlNonKeyedDatabase}; records are kept in the order they were added.
 */
public abstract class XmlNonKeyedDatabaseRecord extends XmlDatabaseRecord {

    protected XmlNonKeyedDatabaseRecord() {
    }

    /** For a record rebuilt from its element; the subclass reads its own attributes. */
    protected XmlNonKeyedDatabaseRecord(final Element root) {
        // Only the null check is done here; the subclass reads its own attributes from the element
        // after this returns.
        if (root == null) {
            throw new IllegalArgumentException("root cannot be null");
        }
    }
}
