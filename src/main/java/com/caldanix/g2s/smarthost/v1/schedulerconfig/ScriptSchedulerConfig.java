package com.caldanix.g2s.smarthost.v1.schedulerconfig;

import com.caldanix.g2s.smarthost.v1.services.scriptscheduler.QuartzUtil;
import com.caldanix.gsa.g2s.core.types.MetadataBasedType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.UberCollection;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * This class represents the script scheduler configuration.
 * 
 */
public class ScriptSchedulerConfig extends MetadataBasedType<ScriptSchedulerConfigMetadata> implements UberCollection {
  /**
   * XML namespace of the script scheduler configuration.
   */
  public static final String NAMESPACE = "http://www.vendor.example/g2s/hdk/script-scheduler/schemas/v1.0.0";

  /**
   * The root element for this XML file.
   */
  public static final String ROOT_ELEMENT_NAME = "script-scheduler-config";

  /**
   * XSD file used to validate the XML file
   */
  public static final String XSD_FILE = "ScriptSchedulerConfig.xsd";

  /**
   * Generator of the next serial number for configurations.
   */
  private static final AtomicLong NEXT_SERIAL_NUMBER = new AtomicLong(1);

  /**
   * Creates and returns a <i>ScriptSchedulerConfig</i> using "internal" as the file name and name.
   * 
   * @param input DOM parsed {@linkplain InputStream}
   * 
   * @return {@linkplain ScriptSchedulerConfig} script scheduler config object constructed from the specified InputStream
   * 
   * @throws ScriptSchedulerConfigException {@linkplain ScriptSchedulerConfigException}
   */
  public static ScriptSchedulerConfig getInstance(final InputStream input) throws ScriptSchedulerConfigException {
    // The fixed name "internal" serves as both the file name and the metadata name.
    return new ScriptSchedulerConfig("internal", input);
  }

  /**
   * Returns a new <i>ScriptSchedulerConfig</i> instance using the file name as it's internal and external name.
   * 
   * @param fileName {@linkplain String} fully qualified file name for configuration
   * @return {@linkplain ScriptSchedulerConfig} script scheduler config object constructed from the specified file
   * @throws ScriptSchedulerConfigException {@linkplain ScriptSchedulerConfigException}
   */
  public static ScriptSchedulerConfig getInstance(final String fileName) throws ScriptSchedulerConfigException {
    // The stream is closed once parsing ends, whether or not it succeeds.
    try (InputStream is = new FileInputStream(fileName)) {
      return new ScriptSchedulerConfig(fileName, is);
    } catch (final IOException e) {
      // Only I/O failures are wrapped here; parse and validation failures arrive already as
      // ScriptSchedulerConfigException.
      throw new ScriptSchedulerConfigException(e);
    }
  }

  /**
   * Creates and returns a new <i>ScriptSchedulerConfig</i> using the XML elements for the configuration, and the passed in name for the internal and external file names.
   * 
   * @param fileName {@linkplain String}
   * @param root Parsed XML DOM representation for the configuration {@linkplain Element}
   * @return {@linkplain ScriptSchedulerConfig} script scheduler config object constructed from the specified XML DOM element
   * @throws ScriptSchedulerConfigException {@linkplain ScriptSchedulerConfigException}
   */
  public static ScriptSchedulerConfig getInstance(final String fileName, final Element root) throws ScriptSchedulerConfigException {
    return new ScriptSchedulerConfig(fileName, root);
  }

  /**
   * Creates a new <i>ScriptSchedulerConfig</i> using the first and second arguments as the file name and name, respectively.
   * 
   * @param fileName {@linkplain String} fully qualified file name
   * @param name {@linkplain String} is the name to use in the gui
   * @return {@linkplain ScriptSchedulerConfig} script scheduler config object constructed from the specified name
   */
  public static ScriptSchedulerConfig newInstance(final String fileName, final String name) {
    return new ScriptSchedulerConfig(fileName, name);
  }

  /**
   * Used when creating a new ScriptSchedulerConfig from scratch - without a file
   * 
   * @param fileName {@linkplain String} for saving the configuration file
   * @param name User readable name {@linkplain String}
   */
  private ScriptSchedulerConfig(final String fileName, final String name) {
    // Delegates first, so the schedule list exists before metadata is set.
    this();

    ValidateUtils.notNull(fileName);
    ValidateUtils.notNull(name);

    this.metadata = new ScriptSchedulerConfigMetadata(fileName, name);
  }

  /**
   * @param root DOM Representation of Script Scheduler Configuration {@linkplain Element}
   * @throws ScriptSchedulerConfigException {@linkplain ScriptSchedulerConfigException}
   */
  private ScriptSchedulerConfig(final String fileName, final Element root) throws ScriptSchedulerConfigException {
    // Runs the no-argument constructor first, so the list exists before loadSchedules appends to
    // it.
    this();

    try {
      // Validation runs before metadata or schedules are read, so an invalid document yields no
      // partial state.
      validateLocal(new File(fileName), root);
      // *** END VALIDATION ***

      // *** BEGIN METADATA PARSING ***
      final Element metadataElement = W3CUtils.getChild(root, "metadata");
      if (metadataElement == null) {
        // With no metadata element, the file name doubles as the display name.
        this.metadata = new ScriptSchedulerConfigMetadata(fileName, fileName);
      }
      else {
        this.metadata = new ScriptSchedulerConfigMetadata(fileName, metadataElement);
      }
      // **** END METADATA PARSING ****

      // ** BEGIN SCRIPT SCHEDULE PARSING **
      loadSchedules(root);
    }
    catch (final Exception e) {
      // Every failure, including an invalid cron expression, surfaces as a wrapped
      // ScriptSchedulerConfigException.
      throw new ScriptSchedulerConfigException(e);
    }
  }

  /**
   * @param fileName String name of file to load
   * @param input {@linkplain InputStream} to parse
   * 
   * @throws ScriptSchedulerConfigException {@linkplain ScriptSchedulerConfigException}
   */
  private ScriptSchedulerConfig(final String fileName, final InputStream input) throws ScriptSchedulerConfigException {
    this();

    try {
      ValidateUtils.notNull(fileName, "fileName cannot be null");
      ValidateUtils.notNull(input, "input cannot be null");

      // ** BEGIN VALIDATION **
      final Document document = W3CUtils.parse(input);
      final Element root = document.getDocumentElement();
      validateLocal(new File(fileName), root);
      // *** END VALIDATION ***

      // *** BEGIN METADATA PARSING ***
      final Element metadataElement = W3CUtils.getChild(document.getDocumentElement(), "metadata");
      if (metadataElement == null) {
        this.metadata = new ScriptSchedulerConfigMetadata(fileName, fileName);
      }
      else {
        this.metadata = new ScriptSchedulerConfigMetadata(fileName, metadataElement);
      }
      // **** END METADATA PARSING ****

      // ** BEGIN SCRIPT SCHEDULE PARSING **
      loadSchedules(root);
    }
    catch (final Exception e) {
      throw new ScriptSchedulerConfigException(e);
    }
  }

  /**
   * Creates and sets the instance variables scriptSchedules.
   */
  private ScriptSchedulerConfig() {
    // Supplies the schema file, namespace and root element name that validate checks documents
    // against.
    super(ScriptSchedulerConfig.class, ScriptSchedulerConfig.XSD_FILE, "SS", "ssc", ScriptSchedulerConfig.NAMESPACE, ScriptSchedulerConfig.ROOT_ELEMENT_NAME);

    // Starts empty; both parsing constructors and add append to this list.
    this.scriptSchedules = CollectionUtil.newArrayList("scriptSchedules");
  }

  /**
   * Adds an instance of <code>ScriptSchedule</code> to the collection.
   *
   * @param s {@linkplain ScriptSchedule} the <code>ScriptSchedule</code> to add to the collection.
   */
  public void add(final ScriptSchedule s) {
    this.scriptSchedules.add(s);
  }

  /**
   * Removes all instances of <code>ScriptSchedule</code> from the collection.
   */
  public void clearSchedules() {
    this.scriptSchedules.clear();
  }

  /**
   * Removes the given <code>ScriptSchedule</code> from the collection of script schedules.
   *
   * @param scriptSchedule {@linkplain ScriptSchedule} is the <code>ScriptSchedule</code> to be deleted.
   */
  public void delete(final ScriptSchedule scriptSchedule) {
    this.scriptSchedules.remove(scriptSchedule);
  }

  /**
   * Returns the metadata associated with the <i>ScriptSchedulerConfig</i> instance.
   * 
   * @return {@linkplain ScriptSchedulerConfigMetadata}
   */
  @Override
  public ScriptSchedulerConfigMetadata getMetadata() {
    return this.metadata;
  }

  /**
   * Returns an <code>Collection</code>of script schedules associated with this instance of the ScriptSchedulerConfig.
   *
   * @return {@linkplain Collection<ScriptSchedule>} list of script schedules
   */
  public Collection<ScriptSchedule> getScriptSchedules() {
    // Returns the live collection, so callers' changes alter this configuration directly.
    return this.scriptSchedules;
  }

  /**
   * Returns the total count of scripts scheduled in the ScriptSchedulerConfig.
   *
   * @return size of collection of scriptSchedule instances
   */
  public int getSize() {
    return this.scriptSchedules.size();
  }

  /**
   * Returns TRUE if there are no script schedules in the collection.
   *
   * @return TRUE if none and FALSE otherwise.
   */
  public boolean isEmpty() {
    return this.scriptSchedules.isEmpty();
  }

  /**
   * Conditionally writes the <code>ScriptSchedulerConfig</code> to disk.
   *
   * @throws ScriptSchedulerConfigException {@linkplain ScriptSchedulerConfigException}
   */
  public void save() throws ScriptSchedulerConfigException {
    // Read-only configurations fail before any path is built or anything is written.
    if (this.metadata.isReadOnly()) {
      throw new ScriptSchedulerConfigException("This configuration is read-only.  It cannot be saved to disk.");
    }

    try {
      // Saving always targets the component directory joined with the metadata file name, not the
      // path the configuration was loaded from.
      final String finalFileName = ScriptSchedulerConfigMetadata.getComponentDir() + File.separator + this.metadata.getFileName();
      saveAs(finalFileName);
    }
    catch (final MetadataBasedType.MetadataBaseTypeException e) {
      throw new ScriptSchedulerConfigException(e);
    }
  }

  /**
   * Sets the instance variable scriptSchedules to a collection of <code>ScriptSchedule</code>.
   *
   * @param scriptSchedules {@linkplain Collection<ScriptSchedule>}
   */
  public void setScriptSchedules(final Collection<ScriptSchedule> scriptSchedules) {
    // Replaces the list with the caller's collection rather than copying it; later changes by the
    // caller show through.
    this.scriptSchedules = scriptSchedules;
  }

  @Override
  public String toString() {
    // Uses the serial number, not the contents, so two configurations with the same schedules
    // print differently.
    return "ScriptSchedulerConfig( #" + this.serialNumber + " )";
  }

  /**
   * Appends the scripts scheduled in the ScriptSchedulerConfig to element passed in.
   * 
   * @param root {@linkplain XmlContentBuilder.XElement} is the parent element to which we append the scripts.
   */
  protected void appendBodyContent(final XmlContentBuilder.XElement root) {
    for (final ScriptSchedule config : this.scriptSchedules) {
      config.toXML(root);
    }
  }

  /**
   * Loads the script schedules from the passed in parent XML DOM element.
   *
   * @param root {@linkplain Element} Parsed form of root element in script scheduler configuration file
   * @throws ScriptSchedulerConfigException if a schedule has an invalid cron expression
   */
  private void loadSchedules(final Element root) throws ScriptSchedulerConfigException {
    // Schedules load in document order; the first invalid cron expression stops loading and
    // throws.
    for (final Element element : W3CUtils.getChildren(root, "script-schedule")) {
      final ScriptSchedule scriptSchedule = new ScriptSchedule(element);
      // Only the cron text is checked; a missing or duplicate script name is accepted.
      if (QuartzUtil.isValidCronExpression(scriptSchedule.getCronSchedule()) == false) {
        throw new ScriptSchedulerConfigException("Invalid script cron schedule: " + scriptSchedule.getCronSchedule());
      }
      this.scriptSchedules.add(scriptSchedule);
    }
  }

  /**
   * Validates the parsed configuration.
   *
   * @param file {@linkplain File} configuration file name
   * @param root {@linkplain Element} parsed XML DOM element
   * @throws ScriptSchedulerConfigException {@linkplain ScriptSchedulerConfigException}
   */
  private void validateLocal(final File file, final Element root) throws ScriptSchedulerConfigException {
    try {
      super.validate(file, root);
    }
    catch (final MetadataBasedType.MetadataBaseTypeException e) {
      throw new ScriptSchedulerConfigException(e);
    }
  }

  /**
   * <b>ScriptSchedulerConfigException</b> main specific exception for all
   * exceptions thrown from the ScriptSchedulerConfig.
   * 
   */
  public static final class ScriptSchedulerConfigException extends UberException {
    private static final long serialVersionUID = 1L;

    public ScriptSchedulerConfigException(final String msg) {
      super(msg);
    }

    public ScriptSchedulerConfigException(final Throwable t) {
      // Passing the message as an argument with "%s" keeps any percent signs in it from being read
      // as format codes.
      super(t, "%s", t.getMessage());
    }
  }

  /**
   * Container for instances of <code>ScriptSchedule</code>.
   */
  private Collection<ScriptSchedule> scriptSchedules;

  /**
   * Holds ScriptSchedulerConfig metadata, including ScriptSchedulerCOnfig configuration file name.
   */
  private ScriptSchedulerConfigMetadata metadata;

  /**
   * Serial number of the script scheduler configuration.
   */
  private final long serialNumber = ScriptSchedulerConfig.NEXT_SERIAL_NUMBER.getAndIncrement();
}
