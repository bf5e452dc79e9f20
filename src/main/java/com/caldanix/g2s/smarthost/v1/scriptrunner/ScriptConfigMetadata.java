package com.caldanix.g2s.smarthost.v1.scriptrunner;

import com.caldanix.g2s.smarthost.core.types.G2sSmartHostMetadataSkeleton;
import com.caldanix.g2s.smarthost.v1.core.types.MetadataInstanceCollector;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.MetadataHandlerSkeleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ContinuousIntegrationUtils;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Class to hold the metadata (Macro version, name, description, etc) from a single Script Config.  The metadata is
 * located at:
 * <code>
 * <p>
 * /script-config/metadata/*
 * </p>
 * </code>
 * Instances are usually obtained through one of the static accessors e.g. <code>getInstance(...)</code>.
 */
public final class ScriptConfigMetadata extends G2sSmartHostMetadataSkeleton implements Comparable<ScriptConfigMetadata> {
  private final String configClass;
  private final String scriptType;

  /**
   * @return True if "fileName" exists.
   */
  public static boolean exists(final String fileName) {
    return FileUtil.exists(getComponentDir() + File.separator + fileName);
  }

  /**
   * @return Returns the directory path to the Script Runner config directory.
   */
  public static String getComponentDir() {
    if (PropertiesUtil.isPropertyDefined("uber.core.config")) {
      // The relative "../custom-config" is resolved against the configured uber.core.config
      // directory; in the final branch it is resolved against the process working directory.
      return PropertiesUtil.getProperty("uber.core.config") + File.separator + "../custom-config/script-runner";
    } else if (EclipseUtil.isInsideOfEclipse() || ContinuousIntegrationUtils.isInsideContinuousIntegration()) {
      File dir = ClassPathUtil.findFileOnClassPath("script-runner");
      // If the directory is not found, configs are read from and written to the temp directory,
      // which is why a warning is logged.
      if ((dir != null) && dir.exists()) {
        return dir.getAbsolutePath();
      } else {
        LoggerFacade.warnf("You are inside of Eclipse but you do not have a 'script-runner' directory on your classpath.  Bad things will happen.");
        return FileUtil.getRealTempDir();
      }
    } else {
      return "../custom-config/script-runner";
    }
  }

  /** Convenience method for reading the metadata of a configuration file. */
  @SuppressWarnings("unused")
  public static ScriptConfigMetadata getInstance(final String fileName) throws Exception {
    InputStream is = null;
    try {
      is = new FileInputStream(fileName);
      Document document = W3CUtils.parse(is);
      Element metadata = W3CUtils.getChild(document.getDocumentElement(), "metadata");
      return new ScriptConfigMetadata(fileName, metadata);
    } finally {
      // The stream is closed even when parsing or the metadata constructor throws.
      FileUtil.close(is);
    }
  }

  /** Convenience method for converting a metadata element into Metadata. */
  @SuppressWarnings("unused")
  public static ScriptConfigMetadata getInstance(final String name, final Element root) {
    return new ScriptConfigMetadata(name, root);
  }

  /** @return Metadata object (if any) associated with the Macro from the specified file. */
  @SuppressWarnings("unused")
  public static ScriptConfigMetadata getInstanceByFilename(final G2SSchemaVersion schemaVersion, final String fileName) throws Exception {
    // Every config file in the component directory is scanned on each call; the result is the
    // first match on exact file name, or null.
    Collection<ScriptConfigMetadata> metaDatas = getInstances(schemaVersion);
    for (ScriptConfigMetadata metaData : metaDatas) {
      if (metaData.getFileName().equals(fileName)) {
        return metaData;
      }
    }
    return null;
  }

  /** Convenience method for retrieving all of the Script Config metadata from the default location. */
  public static Collection<ScriptConfigMetadata> getInstances(final G2SSchemaVersion schemaVersion) throws Exception {
    return getInstances(schemaVersion, getComponentDir());
  }

  /** Convenience method for retrieving all of the Script Config metadata from a given location. */
  public static Collection<ScriptConfigMetadata> getInstances(final G2SSchemaVersion schemaVersion, final String directory) throws Exception {
    // A new collector is created on each call, so nothing is cached between calls.
    return ( new InstanceCollector(schemaVersion, directory).collect() );
  }

  /** Instantiate a Metadata object with the specified parameters. */
  @SuppressWarnings("unused")
  public static ScriptConfigMetadata newInstance(final String fileName, final String name, final String scriptType, final Class<? extends ScriptConfig> configClass, final String configXsd) {
    return new ScriptConfigMetadata(fileName, name, scriptType, configClass, configXsd);
  }

  ScriptConfigMetadata(final MetadataHandler mh) {
    super(mh);
    this.scriptType = mh.getScriptType();
    this.configClass = mh.getConfigClass();
  }

  /**
   * Create Metadata object from the given "metadata" element.
   */
  @SuppressWarnings("unused")
  ScriptConfigMetadata(final String fileName, final Element root) {
    // The empty third argument is passed straight to the superclass; its meaning is defined there.
    super(fileName, root, "");
    ValidateUtils.isTrue("metadata".equals(root.getLocalName()), "hey dummy, you sent me the wrong element: " + root);
    this.scriptType = getElementValue(root, "script-type", "");
    this.configClass = getElementValue(root, "config-class", "");
    // An empty config-class is rejected at construction, so readScriptConfig and newInstance can
    // always attempt a class lookup.
    ValidateUtils.isFalse(configClass.isEmpty(), "config-class should not be empty");    
  }

  /**
   * Create Metadata object with the specified parameters.
   * @param name Descriptive name of the configuration
   * @param scriptType Identifies the type of the script.
   * @param configClass Java class corresponding to the configuration object.
   * @param configXsd Name of the Config XSD (used to validate configuration files of this type).
   */
  ScriptConfigMetadata(final String fileName, final String name, final String scriptType, final Class<? extends ScriptConfig> configClass, final String configXsd) {
    super(fileName, name, configXsd, G2SSchemaVersion.getDefault());
    this.scriptType = scriptType;
    // Stores the canonical name; for a nested class this uses '.' rather than '$', so
    // ClassUtil.forName must be able to resolve that form.
    this.configClass = configClass.getCanonicalName();
  }

  /**
   * Compare the description, then the schema version, of this Config with `obj`.
   * @param obj ScriptConfigMetadata object
   * @return negative, 0, positive (less-than, equal, greater-than respectively); 0 if obj is null
   */
  @SuppressWarnings("unused")
  @Override
  public int compareTo(final ScriptConfigMetadata obj) {
    // A null argument compares as equal rather than throwing, so the ordering is not symmetric
    // when nulls are present.
    if (obj == null) {
      return 0;
    } else {
      // Two configs with the same description are ordered by schema version, for example
      // description "A" with version 1 sorts before "A" with version 2.
      int x = this.getDescription().compareTo(obj.getDescription());
      if ( x != 0 ) {
        return x;
      } else {
      	return this.getSchemaVersion().compareTo(obj.getSchemaVersion());
      }
    }
  }

  /** @return Value of the Author element. i.e. /script-config/metadata/author. */
  @Override
  @AnnotationPresentation(name="Author", columnIndex=4)
  @ClassUtil.InvokedByReflection
  public String getAuthor() {
    return super.getAuthor();
  }

  /** @return Value of the fully qualified Java class name for the configuration object. */
  @SuppressWarnings("unused")
  @AnnotationPresentation(name="Config Class", initialTableColumn=false)
  public String getConfigClass() {
    return configClass;
  }

  /** @return Value of the ConfigXSD element. i.e. /script-config/metadata/config-xsd. */
  @SuppressWarnings("unused")
  @Override
  @AnnotationPresentation(name="Config XSD", initialTableColumn=false)
  public String getConfigXsd() {
    return super.getConfigXsd();
  }

  /** @return Value of the CreateDate element. i.e. /script-config/metadata/create-date. */
  @Override
  @AnnotationPresentation(name="Create Date", initialTableColumn=false)
  public Calendar getCreateDate() {
    return super.getCreateDate();
  }

  /** @return Value of the Description element. i.e. /script-config/metadata/description. */
  @Override
  @AnnotationPresentation(name="Description", columnIndex=0)
  @ClassUtil.InvokedByReflection
  public String getDescription() {
    return super.getDescription();
  }

  /** @return Name of the config file. */
  @Override
  @AnnotationPresentation(name="File Name", columnIndex=3)
  @ClassUtil.InvokedByReflection
  public String getFileName() {
    return super.getFileName();
  }

  /** @return Value of the Last Modified Date element. i.e. /script-config/metadata/last-modified-date. */
  @Override
  @AnnotationPresentation(name="Last Modified", columnIndex=5, dateFormat="yyyy-MM-dd'T'HH:mm:ss")
  public Calendar getLastModifiedDate() {
    return super.getLastModifiedDate();
  }

  @Override
  @AnnotationPresentation(name="Schema Version",initialTableColumn=false)
  public G2SSchemaVersion getSchemaVersion() {
	  return super.getSchemaVersion();
  }
  /** @return Value of the script-type element. i.e. /script-config/metadata/script-type. */
  @ClassUtil.InvokedByReflection
  @AnnotationPresentation(name="Macro Type", columnIndex=2)
  public String getScriptType() {
    return scriptType;
  }

  /** @return Return the Script Version found in the Script Config file. */
  @Override
  @AnnotationPresentation(name="Macro Version", columnIndex=1)
  @ClassUtil.InvokedByReflection
  public String getVersion() {
    return super.getVersion();
  }
  
  /** 
   * Read in the full config file to get the configuration pojo.
   * @return Inflated instance of the configuration pojo
   * @throws Exception
   */
  public ScriptConfig readScriptConfig() throws Exception {
    ValidateUtils.notEmpty(getConfigXsd(), "configXsd is empty in the metadata");
    ValidateUtils.notEmpty(configClass, "configClass is empty in the metadata");
    validateMetadata();
    Class<? extends ScriptConfig> smartHostDefClass = ClassUtil.forName(configClass);
    // The target class must declare a (String, Element) constructor; in ScriptConfig that
    // constructor validates against the XSD checked above.
    ClassUtil.UberConstructor<? extends ScriptConfig> constructor = ClassUtil.getConstructor(smartHostDefClass, String.class, Element.class);
    return constructor.newInstance(getFileName(), getDocumentRoot());
  }

  @SuppressWarnings("unused")
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ScriptConfigMetadata( ");
    builder.append("description=").append(getDescription());
    builder.append(", ");
    builder.append("fileName=").append(getFileName()).append(")");
    return builder.toString();
  }

  /** Convert the ScriptConfigMetadata object to XML. */
  public void toXml(final XmlContentBuilder.XElement root) {
    // createRootElement writes the common metadata fields; the two fields specific to this class
    // are appended after them.
    XmlContentBuilder.XElement metadataElement = createRootElement(root);
    XmlContentBuilder.XElement element = metadataElement.addElement("script-type");
    element.addText(scriptType);
    element = metadataElement.addElement("config-class");
    element.addText(configClass);
  }

  private static class InstanceCollector extends MetadataInstanceCollector<ScriptConfigMetadata, MetadataHandler> {
    InstanceCollector(final G2SSchemaVersion schemaVersion, final String directory) {
      // The first argument is passed to the superclass unchanged and is not used to select files
      // in this class.
      super("Response Manager Config", schemaVersion, directory);
    }

    @Override
    protected MetadataHandler createMetadataHandler(final String metadataFile, final Document document, final String name) {
      return new MetadataHandler(metadataFile, document, name);
    }

    @Override
    protected ScriptConfigMetadata toMetadata(final MetadataHandler mh) {
      return new ScriptConfigMetadata(mh);
    }
  }

  /** SAX handler for reading the metadata of a Config XML document. */
  private static class MetadataHandler extends MetadataHandlerSkeleton {
    private String configClass, scriptType;
    private State state;

    MetadataHandler(final String fileName, final Document document, final String name) {
      super(fileName, document, name, "", ScriptConfig.ROOT_ELEMENT_NAME);
      // Files are tagged with the default schema version until the parsed content changes it.
      setSchemaVersion(G2SSchemaVersion.getDefault());
      this.scriptType = "";
      this.configClass = "";
      this.state = State.AT_TOP;
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
      // Shared fields are handled by update() on their base state; the two custom fields map to
      // CUSTOM_EXTENSION and fall through to the switch.
      if (update(state.toBaseState())) {
        state = State.INSIDE_METADATA;
      } else {
        switch (state) {
        case IN_CONFIG_CLASS:
          configClass = getBuffer().trim();
          state = State.INSIDE_METADATA;
          break;
        case IN_SCRIPT_TYPE:
          scriptType = getBuffer().trim();
          state = State.INSIDE_METADATA;
          break;
        }
      }
      // The superclass must see every end tag after the state has been updated, because it
      // maintains the shared parse state.
      super.endElement(uri, localName, qName);
    }

    @Override
    public boolean isOk() {
      return state != State.ERROR;
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
      switch (state) {
      // States missing from this switch, namely ERROR and DONE, ignore further start tags, so
      // parsing stops having any effect once either is reached.
      case LOOKING_FOR_METADATA:
        stateLookingForMetadata(qName);
        break;
      case AT_TOP:
        stateAtTop(qName);
        break;
      case INSIDE_METADATA:
        stateInsideMetadata(qName);
        break;
      case IN_NAME:
      case IN_AUTHOR:
      case IN_SUMMARY:
      case IN_DESCRIPTION:
      case IN_CREATE_DATE:
      case IN_LAST_MODIFIED_DATE:
      case IN_VERSION:
      case IN_CONFIG_XSD:
      case IN_G2S_PROTOCOL_VERSION:
      case IN_SCRIPT_TYPE:
      case IN_CONFIG_CLASS:
      case IN_SERIAL_NUMBER:
      case IN_READ_ONLY:
        // A child element nested inside a leaf field means the metadata is malformed; ERROR makes
        // isOk() false.
        LoggerFacade.errorf("Ooops: %s [name=%s]", state, getName());
        state = State.ERROR;
        break;
      }
      super.startElement(uri, localName, qName, attributes);
    }

    @SuppressWarnings({ "boxing", "unused" })
    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ScriptConfigMetadata.MetadataHandler( ");
      builder.append(super.toString());
      builder.append(" )");
      return builder.toString();
    }

    protected final String getConfigClass() {
      return configClass;
    }

    protected final String getScriptType() {
      return scriptType;
    }

    private void stateAtTop(final String qName) {
      // contains() is used rather than equals(), so a prefixed qName such as "ns:script-config"
      // still matches the root.
      if (qName.contains(getRootElementName())) {
        state = State.LOOKING_FOR_METADATA;
      } else {
        state = State.ERROR;
      }
    }

    private void stateInsideMetadata(final String qName) {
      switch (qName) {
      case "name":
        state = State.IN_NAME;
        break;
      case "author":
        state = State.IN_AUTHOR;
        break;
      case "summary":
        state = State.IN_SUMMARY;
        break;
      case "description":
        state = State.IN_DESCRIPTION;
        break;
      case "create-date":
        state = State.IN_CREATE_DATE;
        break;
      case "last-modified-date":
        state = State.IN_LAST_MODIFIED_DATE;
        break;
      case "version":
        state = State.IN_VERSION;
        break;
      case "config-xsd":
        state = State.IN_CONFIG_XSD;
        break;
      case "g2s-protocol-version":
        state = State.IN_G2S_PROTOCOL_VERSION;
        break;
      case "script-type":
        state = State.IN_SCRIPT_TYPE;
        break;
      case "config-class":
        state = State.IN_CONFIG_CLASS;
        break;
      case "serial-number":
        state = State.IN_SERIAL_NUMBER;
        break;
      case "read-only":
        state = State.IN_READ_ONLY;
        break;
      default:
        // Any element not listed ends metadata reading; for example, an element added to the
        // metadata but not listed here silently stops the parse at that point.
        state = State.DONE;
        break;
      }
      if (state != State.DONE) {
        // The text buffer is cleared only when a field starts, so endElement reads text belonging
        // to that field alone.
        resetBuffer();
      }
    }

    private void stateLookingForMetadata(final String qName) {
      // Elements before metadata are skipped without error; the state changes only on the first
      // qName that contains "metadata".
      if (qName.contains("metadata")) {
        state = State.INSIDE_METADATA;
      }
    }

    /** State to keep track of state while reading Config file. */
    enum State {
      ERROR(BaseState.BASE_ERROR),
      AT_TOP(BaseState.BASE_AT_TOP),
      LOOKING_FOR_METADATA(BaseState.BASE_LOOKING_FOR_METADATA),
      INSIDE_METADATA(BaseState.BASE_INSIDE_METADATA),
      DONE(BaseState.BASE_DONE),
      IN_NAME(BaseState.BASE_IN_NAME),
      IN_AUTHOR(BaseState.BASE_IN_AUTHOR),
      IN_SUMMARY(BaseState.BASE_IN_SUMMARY),
      IN_DESCRIPTION(BaseState.BASE_IN_DESCRIPTION),
      IN_CREATE_DATE(BaseState.BASE_IN_CREATE_DATE),
      IN_LAST_MODIFIED_DATE(BaseState.BASE_IN_LAST_MODIFIED_DATE),
      IN_SERIAL_NUMBER(BaseState.BASE_IN_SERIAL_NUMBER),
      IN_VERSION(BaseState.BASE_IN_VERSION),
      IN_G2S_PROTOCOL_VERSION(BaseState.BASE_IN_G2S_PROTOCOL_VERSION),
      /**
       * Both custom fields share CUSTOM_EXTENSION, so the base handler takes no action for them
       * and endElement stores them itself.
       */
      IN_SCRIPT_TYPE(BaseState.CUSTOM_EXTENSION),
      IN_CONFIG_CLASS(BaseState.CUSTOM_EXTENSION),
      IN_CONFIG_XSD(BaseState.BASE_IN_CONFIG_XSD),
      IN_READ_ONLY(BaseState.BASE_IN_READ_ONLY);

      private final BaseState baseState;

      State(final BaseState baseState) {
        this.baseState = baseState;
      }

      protected final BaseState toBaseState() {
        return baseState;
      }
    }
  }
}
