package uber.core.database.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.XmlContentBuilder;

/**
 * A small database kept in one XML file: a root element whose child elements are the records.
 * The whole file is read by {@link #reload()} and written by {@link #save()}; changes are
 * announced to the registered listeners after each save. A virtual database lives in memory
 * only: it never reads or writes its file.
 *
 * @param <T> the record type
 */
public abstract class XmlDatabase<T extends XmlDatabaseRecord> {

    /**
     * Told about every saved change of a database it is registered with.
     */
    public interface XmlDatabaseListener {

        /** Called after the database has been changed and saved. */
        void notifyChange(XmlDatabase<? extends XmlDatabaseRecord> database);
    }

    private final Class<T> recordClass;

    private final String fileName;

    private final String rootName;

    private final boolean virtual;

    private final List<XmlDatabaseListener> listeners = new CopyOnWriteArrayList<>();

    /** Whether the file was missing (or the database virtual) when the database was opened. */
    private final boolean newDatabase;

    /** Whether records changed in memory since the last save or reload. */
    private boolean dirty;

    /**
     * Sets the database up; the subclass constructor loads the records.
     *
     * @param recordClass the record type
     * @param fileName the XML file
     * @param rootName the name of the file's root element
     * @param virtual true to keep the records in memory only
     */
    protected XmlDatabase(final Class<T> recordClass, final String fileName, final String rootName, final boolean virtual) {
        if (recordClass == null || fileName == null || rootName == null) {
            throw new IllegalArgumentException("recordClass, fileName and rootName are required");
        }
        this.recordClass = recordClass;
        this.fileName = fileName;
        this.rootName = rootName;
        this.virtual = virtual;
        // This is set once and never updated. It stays true after a later save creates the file.
        this.newDatabase = virtual || !new File(fileName).isFile();
    }

    /**
     * Builds a record from one child element of the root; null skips the element.
     */
    protected abstract T processRecord(Element element);

    /** The records in memory, in order. */
    protected abstract Collection<T> records();

    /** Empties the records in memory. */
    protected abstract void clearRecords();

    /** Adds a record read from the file. */
    protected abstract void loadRecord(T record);

    /** Hook: reads what the root element itself holds (its attributes), before the records. */
    protected void processRoot(final Element root) {
        // nothing by default
    }

    /** Hook: writes content of the root element itself (attributes), before the records. */
    protected void generateRootElementContent(final XmlContentBuilder.XElement root) {
        // nothing by default
    }

    /** Hook: writes elements after the records. */
    protected void writeFooter(final XmlContentBuilder.XElement root) {
        // nothing by default
    }

    /** Registers a listener; the same listener is not added twice. */
    public void addListener(final XmlDatabaseListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /** Removes a listener. */
    public void removeListener(final XmlDatabaseListener listener) {
        this.listeners.remove(listener);
    }

    /** The path of the database file. */
    public String getFileName() {
        return this.fileName;
    }

    /** True when the database was opened without an existing file (always for a virtual one). */
    public boolean isNewDatabase() {
        return this.newDatabase;
    }

    /** The number of records. */
    public synchronized int getSize() {
        return records().size();
    }

    /** True when there are no records. */
    public synchronized boolean isEmpty() {
        return records().isEmpty();
    }

    /**
     * Replaces the records in memory with those in the file. A missing file gives an empty
     * database; a virtual database keeps its records.
     *
     * @throws UberRuntimeException when the file cannot be read or parsed
     */
    public synchronized void reload() {
        if (this.virtual) {
            return;
        }
        final File file = new File(this.fileName);
        // Records are cleared before the file is parsed. If parsing fails, the database is left
        // empty and not dirty.
        clearRecords();
        this.dirty = false;
        // A missing file gives an empty database rather than an error.
        if (!file.isFile()) {
            return;
        }
        final Element root = parse(file).getDocumentElement();
        // The root is processed before any record, so a subclass can read the root's attributes
        // before processRecord runs.
        processRoot(root);
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Only element children become records. Text, whitespace and comment nodes between
            // them are skipped.
            if (node instanceof Element) {
                final T record = processRecord((Element) node);
                if (record != null) {
                    loadRecord(this.recordClass.cast(record));
                }
            }
        }
    }

    /**
     * Writes every record to the file (replacing it as a whole) and tells the listeners. A virtual
     * database only tells the listeners.
     *
     * @throws UberRuntimeException when the file cannot be written
     */
    public synchronized void save() {
        if (!this.virtual) {
            write();
        }
        // If write throws, this line is not reached. Dirty stays set and the listeners are not
        // told.
        this.dirty = false;
        notifyListeners();
    }

    /** Saves, also when nothing is known to have changed (records may have been changed in place). */
    public synchronized void flush() {
        save();
    }

    /** Saves changes not yet written and drops the listeners. */
    public synchronized void shutdown() {
        // Unlike flush, this writes only when markDirty was called since the last save or reload.
        if (this.dirty) {
            save();
        }
        this.listeners.clear();
    }

    /** Removes every record and saves. */
    public synchronized void deleteAll() {
        clearRecords();
        save();
    }

    /** Marks the records as changed in memory and not yet saved. */
    protected synchronized void markDirty() {
        this.dirty = true;
    }

    @Override
    public String toString() {
        // getSize is synchronized, so building this string takes the database lock.
        return getClass().getSimpleName() + "( fileName=" + this.fileName + ", virtual=" + this.virtual + ", size=" + getSize() + " )";
    }

    private void notifyListeners() {
        // Iteration runs over a snapshot of the list, so a listener may remove itself during the
        // call. Listeners run while save still holds the database lock.
        for (final XmlDatabaseListener listener : this.listeners) {
            listener.notifyChange(this);
        }
    }

    private Document parse(final File file) {
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is set before newDocumentBuilder, because the factory settings
            // apply only to builders created after them.
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            // A file with a DOCTYPE declaration fails to parse, and reload throws. If the parser
            // does not know this feature, setFeature throws and reload fails too.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            final DocumentBuilder builder = factory.newDocumentBuilder();
            try (InputStream in = Files.newInputStream(file.toPath())) {
                return builder.parse(in);
            }
        } catch (final ParserConfigurationException | SAXException | IOException e) {
            throw new UberRuntimeException(e, "Unable to read the XML database %s", this.fileName);
        }
    }

    private void write() {
        final XmlContentBuilder builder = new XmlContentBuilder();
        final XmlContentBuilder.XElement root = builder.createRoot(this.rootName);
        generateRootElementContent(root);
        for (final T record : records()) {
            record.toXML(root);
        }
        writeFooter(root);
        final String content = builder.build().getContent();

        // Making the path absolute gives a plain name such as db.xml a parent directory.
        // createTempFile can then put the temp file beside it.
        final Path path = new File(this.fileName).getAbsoluteFile().toPath();
        try {
            if (path.getParent() != null) {
                Files.createDirectories(path.getParent());
            }
            // The content is written to a temp file in the target's directory first. A failure
            // while writing leaves the existing database file unchanged.
            final Path temp = Files.createTempFile(path.getParent(), path.getFileName().toString(), ".tmp");
            try (Writer out = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
                out.write(content);
            }
            // The temp file replaces the database file, so the file on disk always holds either
            // the old content or the complete new content.
            Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING);
        } catch (final IOException e) {
            throw new UberRuntimeException(e, "Unable to write the XML database %s", this.fileName);
        }
    }
}
