package uber.core.database.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;

/**
 * The XML-file databases keep their records in the file: what is saved is read back by a new
 * database on the same file.
 */
class XmlDatabaseTest {

    /** A keyed record: a name (the key) and a count. */
    static final class Item extends XmlKeyedDatabaseRecord {
        final String name;
        final int count;

        Item(final String name, final int count) {
            this.name = name;
            this.count = count;
        }

        Item(final Element element) {
            // name is required. count is 0 when absent.
            this(getRequiredAttribute(element, "name"), getAttribute(element, "count", 0));
        }

        @Override
        public String getKey() {
            // The name is the key, and adding a record with a key already present replaces that
            // record.
            return this.name;
        }

        @Override
        protected void toXML(final XmlContentBuilder.XElement root) {
            root.addElement("item").addAttribute("name", this.name).addAttribute("count", this.count);
        }
    }

    static final class Items extends XmlKeyedDatabase<Item> {
        Items(final File file) {
            super(Item.class, file.getPath(), "items", false);
        }

        @Override
        protected Item processRecord(final Element element) {
            return new Item(element);
        }
    }

    /** A non-keyed record. */
    static final class Entry extends XmlNonKeyedDatabaseRecord {
        final String text;

        Entry(final String text) {
            this.text = text;
        }

        Entry(final Element element) {
            super(element);
            this.text = getAttribute(element, "text");
        }

        @Override
        protected void toXML(final XmlContentBuilder.XElement root) {
            root.addElement("entry").addAttribute("text", this.text);
        }
    }

    static final class Entries extends XmlNonKeyedDatabase<Entry> {
        Entries(final File file) {
            super(Entry.class, file.getPath(), "entries");
        }

        @Override
        protected Entry processRecord(final Element element) {
            return new Entry(element);
        }
    }

    @Test
    void keyedRecordsAreSavedReplacedDeletedAndReadBack(@TempDir final File dir) {
        final File file = new File(dir, "items.xml");
        final Items items = new Items(file);
        // No file exists yet, so the database is new.
        assertTrue(items.isNewDatabase());
        final List<String> changes = new ArrayList<>();
        // The listener is called once per change, and the file name is recorded for each call.
        items.addListener(database -> changes.add(database.getFileName()));

        items.addRecord(new Item("a", 1));
        items.addRecord(new Item("b", 2));
        // Same key "a": this replaces the first record (count 1 becomes 5) rather than adding one.
        items.addRecord(new Item("a", 5));
        assertTrue(items.removeRecord("b"));
        // Removing an absent key answers false and, by the count below, notifies nobody.
        assertFalse(items.removeRecord("missing"));
        items.addRecord(new Item("c", 3));
        // Five changes: three adds (one a replacement), one removal and one more add.
        assertEquals(5, changes.size());

        // No save call is made: a second database on the same file reads what each change already
        // wrote.
        final Items reopened = new Items(file);
        assertFalse(reopened.isNewDatabase());
        // a with count 5 and c with count 3. b was removed.
        assertEquals(2, reopened.getSize());
        assertEquals(5, reopened.get("a").count);
        assertNull(reopened.get("b"));
        assertEquals(3, reopened.get("c").count);
    }

    @Test
    void nonKeyedRecordsKeepTheirOrder(@TempDir final File dir) {
        final File file = new File(dir, "entries.xml");
        final Entries entries = new Entries(file);
        entries.addRecord(new Entry("first"));
        entries.addRecord(new Entry("second"));
        entries.addRecord(new Entry("third"));
        // Takes the oldest record, and the removal also reaches the file.
        assertEquals("first", entries.getAndRemoveFirst().text);

        final Entries reopened = new Entries(file);
        assertEquals(2, reopened.getSize());
        // Insertion order survives the round trip through the file.
        assertEquals("second", reopened.getFirst().text);
    }
}
