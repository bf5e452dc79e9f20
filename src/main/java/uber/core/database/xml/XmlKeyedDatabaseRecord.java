package uber.core.database.xml;

/**
 * A record of an {@link XmlKeyedDatabase}, found and replaced by its key.
 */
public abstract class XmlKeyedDatabaseRecord extends XmlDatabaseRecord {

    /**
     * Each record is stored under the key read when it was added, so a key that changes afterwards
     * no longer finds it.
     */
    protected XmlKeyedDatabaseRecord() {
    }

    /** The key that identifies this record in its database. */
    public abstract String getKey();
}
