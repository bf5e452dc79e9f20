/*
 * Finds, loads and lists the metadata of Set Option Change Component XML files kept in one
 * configuration directory, and shows each entry as a table row through its presentation
 * annotations. getComponentDir picks the directory, and getInstances hands it to an
 * InstanceCollector, which creates a MetadataHandler per file and wraps each finished handler in a
 * new metadata object through toMetadata. The lookup helpers (default, by file name, description
 * check) each build a new collector on every call and scan its result. MetadataHandler is a SAX
 * state machine that moves from AT_TOP to LOOKING_FOR_METADATA to INSIDE_METADATA and into one
 * field state per child element, returning to INSIDE_METADATA when a field ends.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.setoptionchange;

import com.caldanix.g2s.smarthost.core.types.G2sSmartHostMetadataSkeleton;
import com.caldanix.g2s.smarthost.v1.core.types.MetadataInstanceCollector;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.MetadataHandlerSkeleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.W3CUtils;

public final class SetOptionChangeComponentMetadata extends G2sSmartHostMetadataSkeleton
  implements Comparable<SetOptionChangeComponentMetadata> {

  /**
   * The name is resolved against getComponentDir, so the answer depends on which directory branch
   * is active.
   */
  public static boolean exists(final String fileName) {
    return FileUtil.exists(getComponentDir() + File.separator + fileName);
  }

  /**
   * The directory is chosen in priority order: the config property, then the Eclipse classpath,
   * then a working-directory relative path; for a property value of /opt/app/config the result is
   * /opt/app/config/../custom-config/set-option-change.
   */
  public static String getComponentDir() {
    if (PropertiesUtil.isPropertyDefined("uber.core.config")) {
      return PropertiesUtil.getProperty("uber.core.config") + File.separator + "../custom-config/" + DIR_NAME;
    }
    if (EclipseUtil.isInsideOfEclipse()) {
      final File dir = ClassPathUtil.findFileOnClassPath(DIR_NAME);
      if (dir != null && dir.exists()) {
        return dir.getAbsolutePath();
      }
      // The temp directory is returned so callers still get a usable path, but files are then read
      // from and written to that directory.
      LoggerFacade.warnf("You are inside of Eclipse but you do not have '%s' on your classpath.  Bad things will happen.", DIR_NAME);
      return FileUtil.getRealTempDir();
    } else {
      // Outside of Eclipse with no config property: use a path relative to the working directory.
      return "../custom-config/" + DIR_NAME;
    }
  }

  /**
   * Returns the first element in the collection's iteration order, since the loop returns on its
   * first pass; null covers both an empty directory and any failure while loading.
   */
  public static SetOptionChangeComponentMetadata getDefaultInstance(final G2SSchemaVersion schemaVersion) {
    try {
      for (final SetOptionChangeComponentMetadata m : getInstances(schemaVersion)) {
        return m;
      }
      return null;
    } catch (final Exception e) {
      return null;
    }
  }

  /**
   * Takes a path as given, not resolved against the component directory, and expects a metadata
   * child under the document root; the stream is closed in finally whether parsing succeeds or
   * fails.
   */
  public static SetOptionChangeComponentMetadata getInstance(final String fileName)
    throws SetOptionChangeComponentMetadataException {
    InputStream is = null;
    try {
      is = new FileInputStream(fileName);
      final Document document = W3CUtils.parse(is);
      final Element metadata = W3CUtils.getChild(document.getDocumentElement(), "metadata");
      return new SetOptionChangeComponentMetadata(fileName, metadata);
    } catch (final FileNotFoundException | W3CUtils.W3CUtilsException e) {
      throw new SetOptionChangeComponentMetadataException(e);
    } finally {
      FileUtil.close(is);
    }
  }

  /**
   * Matching is exact string equality on getFileName; null is returned both when nothing matches
   * and when loading throws, so callers cannot tell the two apart.
   */
  public static SetOptionChangeComponentMetadata getInstanceByFileName(final G2SSchemaVersion schemaVersion, final String fileName) {
    try {
      for (final SetOptionChangeComponentMetadata metadata : getInstances(schemaVersion)) {
        if (metadata.getFileName().equals(fileName)) {
          return metadata;
        }
      }
      return null;
    } catch (final Exception e) {
      return null;
    }
  }

  public static Collection<SetOptionChangeComponentMetadata> getInstances(final G2SSchemaVersion schemaVersion)
    throws SetOptionChangeComponentMetadataException {
    return getInstances(schemaVersion, getComponentDir());
  }

  /**
   * Collector failures are rewrapped so callers of either overload only see
   * SetOptionChangeComponentMetadataException.
   */
  public static Collection<SetOptionChangeComponentMetadata> getInstances(final G2SSchemaVersion schemaVersion, final String directory)
    throws SetOptionChangeComponentMetadataException {
    try {
      return new InstanceCollector(schemaVersion, directory).collect();
    } catch (final MetadataInstanceCollector.MetadataInstanceCollectorException e) {
      throw new SetOptionChangeComponentMetadataException(e);
    }
  }

  /**
   * Returns false on the first exact description match; if loading the instances fails with the
   * wrapped exception, true is returned.
   */
  public static boolean isDescriptionUnique(final G2SSchemaVersion schemaVersion, final String description) {
    try {
      for (final SetOptionChangeComponentMetadata metadata : getInstances(schemaVersion)) {
        if (metadata.getDescription().equals(description)) {
          return false;
        }
      }
      return true;
    } catch (final SetOptionChangeComponentMetadataException e) {
      return true;
    }
  }

  /**
   * Used by InstanceCollector.toMetadata to build an instance from a handler that has finished
   * parsing.
   */
  SetOptionChangeComponentMetadata(final MetadataHandlerSkeleton mh) {
    super(mh);
  }

  /**
   * Used by getInstance with the metadata element taken from a parsed file.
   */
  SetOptionChangeComponentMetadata(final String fileName, final Element root) {
    super(fileName, root, XSD_FILE);
  }

  /**
   * Builds an instance from a file name, name and schema version, with XSD_FILE as the schema
   * file.
   */
  SetOptionChangeComponentMetadata(final String fileName, final String name, final G2SSchemaVersion schemaVersion) {
    super(fileName, name, XSD_FILE, schemaVersion);
  }

  /**
   * Orders by description first and schema version second; for example descriptions A and B give a
   * negative result whatever the versions, and a null argument compares as equal.
   */
  @Override
  public int compareTo(final SetOptionChangeComponentMetadata obj) {
    if (obj == null) {
      return 0;
    }
    final int x = getDescription().compareTo(obj.getDescription());
    if (x != 0) {
      return x;
    }
    return getSchemaVersion().compareTo(obj.getSchemaVersion());
  }

  /**
   * The getters below are overridden only to attach presentation annotations; columnIndex places
   * them as 0 image, 1 Description, 2 Config Version, 3 G2S Schema, 4 File Name, 5 Author, 6 Last
   * Modified.
   */
  @Override
  @AnnotationPresentation(name = "Author", columnIndex = 5)
  @ClassUtil.InvokedByReflection
  public String getAuthor() {
    return super.getAuthor();
  }

  @Override
  @AnnotationPresentation(name = "Description", columnIndex = 1)
  @ClassUtil.InvokedByReflection
  public String getDescription() {
    return super.getDescription();
  }

  @Override
  @AnnotationPresentation(name = "File Name", columnIndex = 4)
  @ClassUtil.InvokedByReflection
  public String getFileName() {
    return super.getFileName();
  }

  @Override
  @AnnotationPresentation(name = "Last Modified", columnIndex = 6, dateFormat = "yyyy-MM-dd'T'HH:mm:ss")
  @ClassUtil.InvokedByReflection
  public Calendar getLastModifiedDate() {
    return super.getLastModifiedDate();
  }

  /**
   * Read-only entries get the lock overlay path and others an empty string; the column renders it
   * as an ImageIcon between 20 and 30 pixels wide.
   */
  @AnnotationPresentation(name = "", columnIndex = 0, customClass = ImageIcon.class, minWidth = REPRESENTING_IMAGE_MIN_WIDTH, maxWidth = REPRESENTING_IMAGE_MAX_WIDTH)
  @ClassUtil.InvokedByReflection
  public String getRepresentingImage() {
    return isReadOnly() ? "standard/Overlay-Lock.png" : "";
  }

  @AnnotationPresentation(name = "G2S Schema", columnIndex = 3)
  @ClassUtil.InvokedByReflection
  public String getSchemaVersionAsString() {
    return super.getSchemaVersionNumber();
  }

  @Override
  @AnnotationPresentation(name = "Config Version", columnIndex = 2)
  @ClassUtil.InvokedByReflection
  public String getVersion() {
    return super.getVersion();
  }

  /**
   * Deletes the file by joining the current component directory with getFileName, so it acts on
   * whichever directory getComponentDir resolves at call time.
   */
  public void remove() {
    FileUtil.delete(getComponentDir() + File.separator + getFileName());
  }

  @Override
  public String toString() {
    return "SetOptionChangeComponentMetadata( fileName=" + getFileName() + ", name=" + getName() + " )";
  }

  /**
   * Writes this metadata as a root element under the given builder node through the inherited
   * createRootElement.
   */
  public void toXml(final XmlContentBuilder.XElement root) {
    createRootElement(root);
  }

  /**
   * Wraps both parsing and collection failures for the public loading methods.
   */
  public static class SetOptionChangeComponentMetadataException extends UberException {
    private static final long serialVersionUID = 1L;

    SetOptionChangeComponentMetadataException(final Exception e) {
      // The cause message goes in as an argument to a %s format, so percent signs inside it are
      // not read as format directives.
      super(e, "%s", e.getMessage());
    }

    SetOptionChangeComponentMetadataException(final String msg) {
      super(msg);
    }

  }

  /**
   * Holds its own parse state; the base class receives the matching BaseState so its shared logic
   * knows which field the collected text belongs to.
   */
  private static class MetadataHandler extends MetadataHandlerSkeleton {
    private State state = State.AT_TOP;

    MetadataHandler(final String fileName, final Document document, final String name) {
      super(fileName, document, name, XSD_FILE, ROOT_ELEMENT_NAME);
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
      // When update reports true for the current base state, the state returns to INSIDE_METADATA
      // so the next sibling field can be recognized; when false, the switch leaves the state
      // unchanged.
      if (!update(state.toBaseState())) {
        switch (state) {
          case AT_TOP:
          case DONE:
          case ERROR:
          case INSIDE_METADATA:
          case LOOKING_FOR_METADATA:
            break;
        }
      } else {
        state = State.INSIDE_METADATA;
      }
      // The base handler is always notified, whatever branch ran above.
      super.endElement(uri, localName, qName);
    }

    @Override
    public boolean isOk() {
      return state != State.ERROR;
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
      throws SAXException {
      // Field states expect text only, so a child element inside any field is logged and moves to
      // ERROR; DONE and ERROR ignore further elements.
      switch (state) {
        case AT_TOP:
          stateAtTop(qName);
          break;
        case INSIDE_METADATA:
          stateInsideMetadata(qName);
          break;
        case LOOKING_FOR_METADATA:
          stateLookingForMetadata(qName);
          break;
        case IN_AUTHOR:
        case IN_CONFIG_XSD:
        case IN_CREATE_DATE:
        case IN_DESCRIPTION:
        case IN_G2S_PROTOCOL_VERSION:
        case IN_LAST_MODIFIED_DATE:
        case IN_NAME:
        case IN_READ_ONLY:
        case IN_SERIAL_NUMBER:
        case IN_SUMMARY:
        case IN_VERSION:
          LoggerFacade.errorf("Ooops: %s [name=%s]", state, getName());
          state = State.ERROR;
          break;
        case DONE:
        case ERROR:
          break;
      }
      // The base handler sees every start tag, including ones that changed the state to ERROR.
      super.startElement(uri, localName, qName, attributes);
    }

    @Override
    public String toString() {
      return "SetOptionChangeComponentMetadata.MetadataHandler( " + super.toString() + " )";
    }

    /**
     * Uses contains rather than equality, so a prefixed tag such as ns:set-option-change-component
     * is accepted; any other first element sets ERROR.
     */
    private void stateAtTop(final String qName) {
      if (qName.contains(getRootElementName()))
      {
        state = State.LOOKING_FOR_METADATA;
      } else {
        state = State.ERROR;
      }
    }

    /**
     * Each known field clears the text buffer so collected characters belong only to that field;
     * any other element sets DONE, and no later fields are read.
     */
    private void stateInsideMetadata(final String qName) {
      if ("name".equals(qName)) {
        state = State.IN_NAME;
        resetBuffer();
      } else if ("author".equals(qName)) {
        state = State.IN_AUTHOR;
        resetBuffer();
      } else if ("summary".equals(qName)) {
        state = State.IN_SUMMARY;
        resetBuffer();
      } else if ("description".equals(qName)) {
        state = State.IN_DESCRIPTION;
        resetBuffer();
      } else if ("create-date".equals(qName)) {
        state = State.IN_CREATE_DATE;
        resetBuffer();
      } else if ("last-modified-date".equals(qName)) {
        state = State.IN_LAST_MODIFIED_DATE;
        resetBuffer();
      } else if ("version".equals(qName)) {
        state = State.IN_VERSION;
        resetBuffer();
      } else if ("config-xsd".equals(qName)) {
        state = State.IN_CONFIG_XSD;
        resetBuffer();
      } else if ("g2s-protocol-version".equals(qName)) {
        state = State.IN_G2S_PROTOCOL_VERSION;
        resetBuffer();
      } else if ("read-only".equals(qName)) {
        state = State.IN_READ_ONLY;
        resetBuffer();
      } else if ("serial-number".equals(qName)) {
        state = State.IN_SERIAL_NUMBER;
        resetBuffer();
      } else {
        state = State.DONE;
      }
    }

    /**
     * Elements before the one whose qName contains metadata are skipped without changing state.
     */
    private void stateLookingForMetadata(final String qName) {
      if (qName.contains("metadata")) {
        state = State.INSIDE_METADATA;
      }
    }

    /**
     * Each local state maps to exactly one BaseState of the skeleton, exposed through toBaseState
     * for the update call in endElement.
     */
    enum State {
      AT_TOP(BaseState.BASE_AT_TOP),
      DONE(BaseState.BASE_DONE),
      ERROR(BaseState.BASE_ERROR),
      IN_AUTHOR(BaseState.BASE_IN_AUTHOR),
      IN_CONFIG_XSD(BaseState.BASE_IN_CONFIG_XSD),
      IN_CREATE_DATE(BaseState.BASE_IN_CREATE_DATE),
      IN_DESCRIPTION(BaseState.BASE_IN_DESCRIPTION),
      IN_G2S_PROTOCOL_VERSION(BaseState.BASE_IN_G2S_PROTOCOL_VERSION),
      IN_LAST_MODIFIED_DATE(BaseState.BASE_IN_LAST_MODIFIED_DATE),
      IN_NAME(BaseState.BASE_IN_NAME),
      IN_READ_ONLY(BaseState.BASE_IN_READ_ONLY),
      IN_SERIAL_NUMBER(BaseState.BASE_IN_SERIAL_NUMBER),
      IN_SUMMARY(BaseState.BASE_IN_SUMMARY),
      IN_VERSION(BaseState.BASE_IN_VERSION),
      INSIDE_METADATA(BaseState.BASE_INSIDE_METADATA),
      LOOKING_FOR_METADATA(BaseState.BASE_LOOKING_FOR_METADATA);

      private final BaseState baseState;

      State(final BaseState baseState) {
        this.baseState = baseState;
      }

      protected final BaseState toBaseState() {
        return baseState;
      }
    }
  }

  /**
   * Supplies the display label, the per-file handler and the conversion from handler to metadata
   * for the shared collection logic.
   */
  private static class InstanceCollector extends MetadataInstanceCollector<SetOptionChangeComponentMetadata, MetadataHandler> {
    InstanceCollector(final G2SSchemaVersion schemaVersion, final String directory) {
      super("Set Option Change Component", schemaVersion, directory);
    }

    @Override
    protected MetadataHandler createMetadataHandler(final String metadataFile, final Document document, final String name) {
      return new MetadataHandler(metadataFile, document, name);
    }

    @Override
    protected SetOptionChangeComponentMetadata toMetadata(final MetadataHandler mh) {
      return new SetOptionChangeComponentMetadata(mh);
    }
  }


  public static final String NAMESPACE_URI = "http://www.caldanix.com/g2s/hdk/components/set-option-change/schemas/v1.0.0";
  /**
   * Passed to each MetadataHandler and checked by stateAtTop as a substring of the document's
   * first element.
   */
  public static final String ROOT_ELEMENT_NAME = "set-option-change-component";
  public static final String XSD_FILE = "SetOptionChangeComponent.xsd";
  /**
   * Appended to the config path and to the relative fallback, and looked up on the classpath
   * inside Eclipse.
   */
  private static final String DIR_NAME = "set-option-change";
  /**
   * These widths bound the image column used by getRepresentingImage.
   */
  private static final int REPRESENTING_IMAGE_MAX_WIDTH = 30;
  private static final int REPRESENTING_IMAGE_MIN_WIDTH = 20;
}
