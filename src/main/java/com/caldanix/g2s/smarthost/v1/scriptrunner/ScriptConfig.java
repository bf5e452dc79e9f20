package com.caldanix.g2s.smarthost.v1.scriptrunner;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.XSDSchemaUtil;

/**
 * Base class for Macro config classes.  Macro configurations are saved to disk in an XML format, with
 * a root element of "script-config".  The XML document contains a 'metadata' element.
 */
public abstract class ScriptConfig {
  /** The expected "root" element name ("script-config") for the XML document e.g. /script-config/*. */
  public static final String ROOT_ELEMENT_NAME = "script-config";

  /** XML Namespace used by ScriptConfig XML documents. */
  public static final String SCRIPT_CONFIG_URI = "http://www.caldanix.com/g2s/hdk/scripts/schemas/v1.0.0";

  private Document document;
  private final ScriptConfigMetadata metadata;

  /**
   * Loads the config file from the component directory and builds it through the static
   * <code>newInstance(String)</code> method of the config class named in its metadata.
   * @param fileName Name of the config file within the component directory.
   * @return ScriptConfig corresponding to the specified fileName.
   * @throws ScriptConfigException Unable to parse or instantiate the configuration.
   */
  public static ScriptConfig newInstance(final String fileName) throws ScriptConfigException {
    try {
      // The path is the component directory plus the bare file name, so fileName must carry no
      // directory part.
      Document document = W3CUtils.parse(new File(ScriptConfigMetadata.getComponentDir() + File.separator + fileName));
      // get root element "script-config"
      Element scriptConfigElement = document.getDocumentElement();
      ValidateUtils.notNull(scriptConfigElement);
      // getLocalName() is null for a document parsed without namespace awareness, which would
      // throw here before the comparison is made.
      ValidateUtils.isTrue(scriptConfigElement.getLocalName().equals(ROOT_ELEMENT_NAME));
      // locate /script-config/metadata/config-class
      Element metadataElement = W3CUtils.getChild(scriptConfigElement, "metadata");
      ValidateUtils.notNull(metadataElement);
      Element configClassElement = W3CUtils.getChild(metadataElement, "config-class");
      ValidateUtils.notNull(configClassElement);
      String configClass = W3CUtils.getTextContent(configClassElement);
      ValidateUtils.isFalse(configClass.isEmpty());
      // The class named in the file decides which subclass is built, so the file's config-class
      // text must name a ScriptConfig subclass on the classpath.
      Class<? extends ScriptConfig> scriptConfigClass = ClassUtil.forName(configClass);
      ValidateUtils.notNull(scriptConfigClass);
      // use Reflection to invoke the newInstance(String) static method
      Method method = ClassUtil.getMethodNoException(scriptConfigClass, "newInstance", String.class);
      // This retry repeats the identical lookup, so a class without a static newInstance(String)
      // still leaves method null here.
      if (method == null) {
        method = ClassUtil.getMethodNoException(scriptConfigClass, "newInstance", String.class);
      }
      // The subclass's own newInstance receives the bare file name and is expected to reread the
      // file itself; the document parsed above is used only to find the class.
      Object obj = ClassUtil.invokeStaticMethod(method, fileName);
      ValidateUtils.notNull(obj);
      return (ScriptConfig)obj;
    } catch (W3CUtils.W3CUtilsException e) {
      throw new ScriptConfigException(e);
    } catch (ClassUtil.ClassUtilException e) {
      throw new ScriptConfigException(e);
    }
  }

  /**
   * Constructor to be used when caller already has a DOM representation.
   * @param fileName Name of the file; should be 'just file name' (no path info).
   * @param root Root element ("script-config") of this config.
   * @throws ScriptConfigException
   */
  protected ScriptConfig(final String fileName, Element root) throws ScriptConfigException {
    // Metadata is read before schema validation, so a document missing "metadata" reaches
    // ScriptConfigMetadata before the XSD can reject it.
    Element metadataRoot = W3CUtils.getChild(root, "metadata");
    this.metadata = ScriptConfigMetadata.getInstance(fileName, metadataRoot);
    // The XSD path comes from the file's own metadata, unlike the stream constructor, which takes
    // it from the caller.
    validateConfiguration(new File(fileName), root, metadata.getConfigXsd());
  }

  /**
   * Constructor for loading the configuration from a stream.
   * @param fileName Name of the file; should be 'just file name' (no path info)
   * @param is InputStream containing the XML of this config.
   * @param xsdFile XSD to perform schema validation with (relative to the classPath); e.g. /schemas/conf/foo-bar.xsd
   * @throws ScriptConfigException
   */
  protected ScriptConfig(final String fileName, final InputStream is, final String xsdFile) throws ScriptConfigException {
    try {
      // Only this constructor keeps the parsed document; getDocument() returns null for instances
      // built the other two ways.
      this.document = W3CUtils.parse(is);
    } catch (W3CUtils.W3CUtilsException e) {
      throw new ScriptConfigException(e);
    }
    final Element root = document.getDocumentElement();
    Element metadataRoot = W3CUtils.getChild(root, "metadata");
    this.metadata = ScriptConfigMetadata.getInstance(fileName, metadataRoot);
    // The File is built from the bare name only to supply an absolute path for validation
    // messages; nothing is read from it.
    validateConfiguration(new File(fileName), document, xsdFile);
  }

  /**
   * This constructor should only be used when the caller does not have a DOM representation;
   * i.e. it will be constructing the DOM itself.
   * @param fileName Name of the file; should be 'just file name' (no path info).
   * @param name Descriptive name of the configuration
   * @param scriptType Type of the script
   * @param configClass Java class associated with the config
   * @param configXsd XSD to perform schema validation with (relative to the classPath); e.g. /schemas/conf/foo-bar.xsd
   */
  @SuppressWarnings("unused")
  protected ScriptConfig(final String fileName, final String name, final String scriptType, final Class<? extends ScriptConfig> configClass, final String configXsd) {
    // No validation happens here because no XML exists yet; toXml() must produce a document that
    // the XSD accepts.
    this.metadata = ScriptConfigMetadata.newInstance(fileName, name, scriptType, configClass, configXsd);
  }

  /** @return Metadata object associated with this config. */
  public ScriptConfigMetadata getMetadata() {
    return metadata;
  }

  /** @return Macro class associated with this config. */
  public abstract Class<? extends MacroBase> getScriptClass();

  /**
   * Save the Config to disk using 'original' configuration file name.
   * @throws ScriptConfigException
   */
  public void save() throws ScriptConfigException {
    // The timestamp is stamped before toXml() so the written file carries the new last-modified
    // date.
    metadata.setLastModifiedDate();
    XmlContent content = toXml();
    // The file always goes back to the component directory under the metadata's file name,
    // whatever directory it was first read from.
    String finalFileName = ScriptConfigMetadata.getComponentDir() + File.separator + metadata.getFileName();
    try {
      FileUtil.writeToDisk(new File(finalFileName), content);
    } catch (FileUtil.FileUtilException e) {
      throw new ScriptConfigException(e);
    }
  }

  /**
   * Save the config to disk using <code>file</code>.
   * @param file Fully qualified file name.
   * @throws ScriptConfigException
   */
  @SuppressWarnings("unused")
  public void saveAs(final File file) throws ScriptConfigException {
    // The last-modified date changes in memory even when the write below fails.
    metadata.setLastModifiedDate();
    XmlContent content = toXml();
    try {
      FileUtil.writeToDisk(file, content);
    } catch (FileUtil.FileUtilException e) {
      throw new ScriptConfigException(e);
    }
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ScriptConfig( ");
    builder.append("name=").append(metadata.getName());
    builder.append(", ");
    builder.append("class=").append(getClass().getCanonicalName());
    builder.append(" )");
    return builder.toString();
  }

  /** @return XML representation of the contents. */
  public abstract XmlContent toXml();

  /** @return DOM representation of the configuration (null unless loaded from a stream). */
  protected Document getDocument() {
    return document;
  }

  /**
   * Both overloads are final so every subclass validates in the same way, against the root
   * element.
   */
  protected final void validateConfiguration(final File file, final Document theDocument, final String xsdFile) throws ScriptConfigException {
    validateConfiguration(file, theDocument.getDocumentElement(), xsdFile);
  }

  protected final void validateConfiguration(final File file, final Element root, final String xsdFile) throws ScriptConfigException {
    ValidateUtils.isTrue(root.getLocalName().equals(ROOT_ELEMENT_NAME));
    // The classpath lookup serves only to produce a clear error; the schema itself is then loaded
    // by its name.
    File schemaFile = ClassPathUtil.findFileOnClassPath(xsdFile);
    if (schemaFile == null) {
      throw new ScriptConfigException("Unable to locate Config XSD file [" + xsdFile + "] on classpath");
    }
    try {
      XSDSchemaUtil.UberSchema schema = XSDSchemaUtil.getSchema(xsdFile);
      schema.validateDocument(root, file.getAbsolutePath());
    } catch (XSDSchemaUtil.XSDSchemaUtilsException e) {
      throw new ScriptConfigException(e);
    } catch (XSDSchemaUtil.RBGMessageValidationException e) {
      throw new ScriptConfigException(e);
    }
  }

  /** Exception used to wrap up various problems relating to parsing and processing ScriptConfig objects. */
  public static final class ScriptConfigException extends UberException {
    private static final long serialVersionUID = 1L;

    public ScriptConfigException(final Exception e) {
      // The cause's message is passed as an argument to "%s" rather than used as the format, so a
      // '%' in it cannot break formatting.
      super(e, "%s", e.getMessage());
    }

    /**
     * Package-private, so only code in this package can raise a bare-message error.
     */
    ScriptConfigException(final String msg) {
      super(msg);
    }
  }
}
