package uber.prime.radblue.core.types;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import uber.prime.logger.LoggerFacade;

/**
 * A component's settings kept as properties in an XML file (java.util.Properties XML format).
 * The file is read at construction; settings missing from it are filled by
 * {@link #createDefaultConfiguration()}; every change (a default included) is written back at once.
 * A list is kept as the properties name.count and name.0, name.1, ...
 */
public abstract class XmlComponentConfig {

    private final File file;
    private final String title;
    private final String version;
    private final Properties properties = new Properties();

    /**
     * @param defaultFile the file used when no file is given
     * @param file the file to use; null for the default one
     * @param title the component's title, written as the file's comment
     * @param version the program version, written as the file's comment
     */
    protected XmlComponentConfig(final File defaultFile, final File file, final String title, final String version) {
        this.file = file == null ? defaultFile : file;
        this.title = title;
        this.version = version;
        // Loading must come before the defaults. setDefaultProperty only fills keys that are
        // absent, so values read from the file win over the defaults. In the other order, the
        // defaults would be saved and then loaded values would replace them.
        load();
        // This runs from the superclass constructor, so subclass field initialisers have not run
        // yet when createDefaultConfiguration() executes.
        createDefaultConfiguration();
    }

    /** Sets the default of each setting with the setDefaultProperty methods. */
    protected abstract void createDefaultConfiguration();

    private synchronized void load() {
        // A missing file is not an error. All settings come from the defaults, and the first
        // default that is stored writes the file through save().
        if (this.file == null || !this.file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(this.file)) {
            this.properties.loadFromXML(in);
        } catch (IOException e) {
            LoggerFacade.errorf(e, "Unable to read %s from %s; defaults are used.", this.title, this.file);
        }
    }

    /** Writes the settings to the file; a failure is logged. */
    protected synchronized void save() {
        if (this.file == null) {
            return;
        }
        final File parent = this.file.getAbsoluteFile().getParentFile();
        // The directory is created on demand. If that fails, nothing is written, but the value in
        // memory has already changed.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            LoggerFacade.errorf("Unable to create the directory %s for %s.", parent, this.title);
            return;
        }
        try (OutputStream out = new FileOutputStream(this.file)) {
            this.properties.storeToXML(out, this.title + " " + this.version);
        } catch (IOException e) {
            LoggerFacade.errorf(e, "Unable to write %s to %s.", this.title, this.file);
        }
    }

    public File getFile() {
        return this.file;
    }

    public String getTitle() {
        return this.title;
    }

    public synchronized int getProperty(final String name, final int defaultValue) {
        final String value = this.properties.getProperty(name);
        try {
            // Blanks around the number are allowed. Text that is not a number, e.g. "12a", gives
            // defaultValue instead of throwing.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized boolean getProperty(final String name, final boolean defaultValue) {
        final String value = this.properties.getProperty(name);
        // Only "true" (any case) is true. Any other stored text gives false, not defaultValue.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public synchronized String getProperty(final String name, final String defaultValue) {
        // defaultValue is used only when the key is absent. A stored empty string is returned as
        // it is.
        return this.properties.getProperty(name, defaultValue);
    }

    /** The list kept under the name; the default when there is none. */
    public synchronized List<String> getPropertyCollection(final String name, final List<String> defaultValue) {
        final String count = this.properties.getProperty(name + ".count");
        if (count == null) {
            return defaultValue;
        }
        final List<String> result = new ArrayList<>();
        final int n = Integer.parseInt(count);
        for (int i = 0; i < n; i++) {
            // A missing element reads as "", so the list always has exactly count entries.
            result.add(this.properties.getProperty(name + "." + i, ""));
        }
        return result;
    }

    /** The list kept under the name, as a set; the default when there is none. */
    public synchronized Set<String> getPropertySet(final String name, final Set<String> defaultValue) {
        // Null is passed as the default to tell "no list" apart from an empty one. The set keeps
        // list order and drops duplicates.
        final List<String> values = getPropertyCollection(name, null);
        return values == null ? defaultValue : new LinkedHashSet<>(values);
    }

    public void setProperty(final String name, final int value) {
        // The int and boolean setters go through the String setter, so each change saves the file
        // once.
        setProperty(name, Integer.toString(value));
    }

    public void setProperty(final String name, final boolean value) {
        setProperty(name, Boolean.toString(value));
    }

    public synchronized void setProperty(final String name, final String value) {
        this.properties.setProperty(name, value);
        // Every change rewrites the whole file at once, so n changes mean n writes.
        save();
    }

    public synchronized void setProperty(final String name, final Collection<String> values) {
        putCollection(name, values);
        save();
    }

    /**
     * Not synchronized itself; it is only called from synchronized methods and relies on their
     * lock.
     */
    private void putCollection(final String name, final Collection<String> values) {
        final String oldCount = this.properties.getProperty(name + ".count");
        if (oldCount != null) {
            // Old elements are removed first, so a shorter list leaves no stale entries. For
            // example, old count 3 and new list of 1 removes name.1 and name.2.
            for (int i = 0; i < Integer.parseInt(oldCount); i++) {
                this.properties.remove(name + "." + i);
            }
        }
        int i = 0;
        for (final String value : values) {
            // Indices run 0..n-1 in the collection's iteration order, and the count stored below
            // is the number written.
            this.properties.setProperty(name + "." + i++, value);
        }
        this.properties.setProperty(name + ".count", Integer.toString(i));
    }

    /** Sets the value only when the setting has none yet. */
    public void setDefaultProperty(final String name, final int value) {
        setDefaultProperty(name, Integer.toString(value));
    }

    /** Sets the value only when the setting has none yet. */
    public void setDefaultProperty(final String name, final boolean value) {
        setDefaultProperty(name, Boolean.toString(value));
    }

    /** Sets the value only when the setting has none yet. */
    public synchronized void setDefaultProperty(final String name, final String value) {
        // A value loaded from the file or set earlier counts as present, even an empty one. The
        // file is written only when a default is actually added.
        if (!this.properties.containsKey(name)) {
            this.properties.setProperty(name, value);
            save();
        }
    }

    /** Sets the list only when the setting has none yet. */
    public synchronized void setDefaultProperty(final String name, final Collection<String> values) {
        // A list counts as present when name.count exists, whatever elements are stored.
        if (!this.properties.containsKey(name + ".count")) {
            putCollection(name, values);
            save();
        }
    }
}
