package com.caldanix.g2s.smarthost.v1.responsemanager.simple;

import com.caldanix.g2s.smarthost.core.types.G2sSmartHostMetadataSkeleton;
import com.caldanix.g2s.smarthost.v1.core.types.MetadataInstanceCollector;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.GenericMetadataSkeleton;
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
import uber.prime.utils.ContinuousIntegrationUtils;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.W3CUtils;

/**
 * <p>
 * Meta-data that accompanies a {@link ResponseManagerConfig}.  It is read from the <code>metadata</code> element
 * under the <code>response-manager-config</code> root element and may carry the tags <code>name</code>,
 * <code>author</code>, <code>summary</code>, <code>description</code>, <code>create-date</code>,
 * <code>last-modified-date</code>, <code>version</code>, <code>g2s-protocol-version</code>, <code>read-only</code>,
 * <code>serial-number</code> and <code>default</code>.
 * </p>
 */
public final class ResponseManagerConfigMetadata extends G2sSmartHostMetadataSkeleton implements Comparable<ResponseManagerConfigMetadata> {
   /**
    * Width bounds, in pixels as used by the presentation annotation, for the lock-icon column that
    * getRepresentingImage fills; MIN must stay at or below MAX.
    */
   private static final int REPRESENTING_IMAGE_MAX_WIDTH = 30;
   private static final int REPRESENTING_IMAGE_MIN_WIDTH = 20;
   /**
    * Set once per instance from the "default" metadata tag; getDefaultInstance returns the first
    * scanned instance with this set.
    */
   private final boolean defaultConfig;
   
   /**
    * Given <code>fileName</code>, which is the name of a file under the <code>response-manager</code> sub-directory
    * under the <code>custom-config</code> directory, this will check if the file exists and return <code>true</code> if it does;
    * <code>false</code> otherwise.
    * 
    * @param fileName - a file name
    * @return <code>true</code> if the file exists; <code>false</code> otherwise
    */
   public static boolean exists(final String fileName) {
      return FileUtil.exists(getComponentDir() + File.separator + fileName);
   }
   
   /**
    * Returns the default instance of {@link ResponseManagerConfigMetadata} using <code>schemaVersion</code>.
    * 
    * @param schemaVersion - desired schema version.
    * 
    * @return an instance of {@link ResponseManagerConfigMetadata}; <code>null</code> if there is no default one
    * 
    * @throws ResponseManagerConfigMetadataException - Thrown on error.
    */
   public static ResponseManagerConfigMetadata getDefaultInstance(final G2SSchemaVersion schemaVersion) throws ResponseManagerConfigMetadataException {
      return getDefaultInstance(schemaVersion, getComponentDir());
   }
   
   /**
    * Returns the default instance of {@link ResponseManagerConfigMetadata} using <code>schemaVersion</code>.
    * 
    * @param schemaVersion - desired schema version.
    * @param directory - the directory containing all of the {@link ResponseManagerConfigMetadata} instances.
    * 
    * @return an instance of {@link ResponseManagerConfigMetadata}; <code>null</code> if there is no default one
    * 
    * @throws ResponseManagerConfigMetadataException - Thrown on error.
    */
   public static ResponseManagerConfigMetadata getDefaultInstance(final G2SSchemaVersion schemaVersion,
                                                                  final String directory) throws ResponseManagerConfigMetadataException {
      final Collection<ResponseManagerConfigMetadata> metadata = getInstances(schemaVersion, directory);
      
      // An empty directory yields null, the same as a directory with no default entry, so callers
      // must handle null either way.
      if (metadata.isEmpty()) return null;
      
      // If several files are marked default, whichever the collector returns first wins; its order
      // is not fixed here.
      for (final ResponseManagerConfigMetadata md : metadata) {
         if (md.isDefaultConfig()) return md;
      }
      
      return null;
   }   
   
   /**
    * Given <code>fileName</code>, which is a fully qualified file name to a file under the <code>response-manager</code>
    * sub-directory under the <code>custom-config</code> directory, this will return an instance of
    * {@link ResponseManagerConfigMetadata} corresponding to the content of <code>fileName</code>.
    * 
    * @param fileName - a file name
    * @return an instance of  {@link ResponseManagerConfigMetadata}; never <code>null</code>
    * @throws ResponseManagerConfigMetadataException
    */
   public static ResponseManagerConfigMetadata getInstance(final String fileName) throws ResponseManagerConfigMetadataException {
      InputStream is = null;
      
      try {
         is = new FileInputStream(fileName);
         final Document document = W3CUtils.parse(is);
         // Only the "metadata" child of the document root is handed to the constructor; the rest
         // of the file is ignored here.
         final Element metadata = W3CUtils.getChild(document.getDocumentElement(), "metadata");

         return new ResponseManagerConfigMetadata(fileName, metadata);
      }
      catch (FileNotFoundException | W3CUtils.W3CUtilsException e) {
         // Only a missing file or a parse failure is wrapped; other runtime exceptions from
         // parsing pass through unchanged.
         throw new ResponseManagerConfigMetadataException(e);
      }
      finally {
         // Runs on both success and failure so the stream is released even when parsing throws; is
         // may still be null if opening failed.
         FileUtil.close(is);
      }
   }
   
   /**
    * Given <code>fileName</code>, which is a file name under the <code>response-manager</code> sub-directory
    * under the <code>custom-config</code> directory, this will return an instance of
    * {@link ResponseManagerConfigMetadata} corresponding to the content of <code>fileName</code>.
    * 
    * @param fileName - a file name
    * @return an instance of  {@link ResponseManagerConfigMetadata}; never <code>null</code>
    * @throws ResponseManagerConfigMetadataException
    */
   public static ResponseManagerConfigMetadata getInstance2(final String fileName) throws ResponseManagerConfigMetadataException {
      // Unlike getInstance, fileName here is relative and is joined to the component directory.
      return getInstance(getComponentDir() + File.separator + fileName);
   }

   /**
    * Returns an instance of all of the possible {@link ResponseManagerConfigMetadata} instances.
    * 
    * @param schemaVersion - desired schema version.
    * 
    * @return a {@link Collection} of {@link ResponseManagerConfigMetadata} objects
    * 
    * @throws ResponseManagerConfigMetadataException - Thrown on error.
    */
   public static Collection<ResponseManagerConfigMetadata> getInstances(final G2SSchemaVersion schemaVersion) throws ResponseManagerConfigMetadataException {
      return getInstances(schemaVersion, getComponentDir());
   }   
   
   /**
    * Returns an instance of all of the possible {@link ResponseManagerConfigMetadata} instances.
    * 
    * @param schemaVersion - desired schema version.
    * @param directory - the directory containing all of the {@link ResponseManagerConfigMetadata} instances.
    * 
    * @return a {@link Collection} of {@link ResponseManagerConfigMetadata} objects
    * 
    * @throws ResponseManagerConfigMetadataException - Thrown on error.
    */
   public static Collection<ResponseManagerConfigMetadata> getInstances(final G2SSchemaVersion schemaVersion, final String directory) throws ResponseManagerConfigMetadataException {
      try {
         // A fresh collector is built on every call, so each call rescans the directory and
         // nothing is cached.
         return new InstanceCollector(schemaVersion, directory).collect();
      }
      catch (MetadataInstanceCollector.MetadataInstanceCollectorException e) {
         throw new ResponseManagerConfigMetadataException(e);
      }
   }
   
   /**
    * The directory is resolved in priority order: the uber.core.config property, then an Eclipse
    * or CI classpath lookup, then a path relative to the working directory.
    */
   static String getComponentDir() {
      if (PropertiesUtil.isPropertyDefined("uber.core.config")) {
         // The "../" is appended after the separator, so the result stays unnormalised, for
         // example "/opt/app/config/../custom-config/response-manager".
         return PropertiesUtil.getProperty("uber.core.config") + File.separator + "../custom-config/response-manager";
      }
      else if (EclipseUtil.isInsideOfEclipse() ||
               ContinuousIntegrationUtils.isInsideContinuousIntegration()) {
         final File dir = ClassPathUtil.findFileOnClassPath("response-manager");
         
         if ((dir == null) || (!dir.exists())) {
            LoggerFacade.warnf("You are inside of Eclipse but you do not have 'response-manager' on your classpath.  Bad things will happen.");
            // Falls back to the temp directory instead of failing, so lookups return nothing
            // rather than throwing.
            return FileUtil.getRealTempDir();
         }
         
         return dir.getAbsolutePath();
      }
      else {
         // Relative path, so the result depends on the process working directory.
         return "../custom-config/response-manager";
      }
   }
   
   ResponseManagerConfigMetadata(final MetadataHandler mh) {
      super(mh);
      this.defaultConfig = mh.isDefaultConfig();
   }

   ResponseManagerConfigMetadata(final String fileName, final Element root) {
      super(fileName, root, "ResponseManagerConfig.xsd");
      // A missing "default" element is read as false.
      this.defaultConfig = GenericMetadataSkeleton.getElementValue(root, "default", false);
   }

   ResponseManagerConfigMetadata(final String fileName, final String name) {
      super(fileName, name, "ResponseManagerConfig.xsd", G2SSchemaVersion.getDefault());
      // Instances created by name are never the default, and they use the default schema version.
      this.defaultConfig = false;
   }

   // (non-Javadoc)
   // @see java.lang.Comparable#compareTo(java.lang.Object)
   @Override
   public int compareTo(final ResponseManagerConfigMetadata obj) {
      // A null argument compares as equal rather than throwing; this does not match the usual
      // Comparable contract.
      if (obj == null) return 0;

      // Ordering is by description first and then schema version, so two files with both equal
      // compare as 0 even when their file names differ.
      final int x = getDescription().compareTo(obj.getDescription());

      if (x != 0) return x;

      return getSchemaVersion().compareTo(obj.getSchemaVersion());
   }

   /**
    * Delete the underlying file that has this metadata.  This should be used with great caution since this is a permanent operation.
    */
   public void delete() {
      // The path is rebuilt from the current component directory and the stored file name. This
      // works only while getFileName holds a name relative to that directory.
      FileUtil.delete(getComponentDir() + File.separator + getFileName());
   }

   // Used for presentation purposes.
   @AnnotationPresentation(name="Author", columnIndex=5)
   @ClassUtil.InvokedByReflection
   @Override
   public String getAuthor() {
      return super.getAuthor();
   }
   
   // Used for presentation purposes.
   @AnnotationPresentation(name="Response Configuration", columnIndex=1)
   @ClassUtil.InvokedByReflection
   @Override
   public String getDescription() {
      return super.getDescription();
   }
   
   // Used for presentation purposes.
   @AnnotationPresentation(name="File Name", columnIndex=4)
   @ClassUtil.InvokedByReflection
   @Override
   public String getFileName() {
      return super.getFileName();
   }
   
   // Used for presentation purposes.
   @AnnotationPresentation(name="Last Modified", columnIndex=6, dateFormat="yyyy-MM-dd'T'HH:mm:ss")
   @ClassUtil.InvokedByReflection
   @Override
   public Calendar getLastModifiedDate() {
      return super.getLastModifiedDate();
   }
   
   // Used for presentation purposes.
   @AnnotationPresentation(name="", columnIndex=0, customClass=ImageIcon.class, minWidth = ResponseManagerConfigMetadata.REPRESENTING_IMAGE_MIN_WIDTH, maxWidth = ResponseManagerConfigMetadata.REPRESENTING_IMAGE_MAX_WIDTH)
   @ClassUtil.InvokedByReflection
   public String getRepresentingImage() {
      // An empty string means no icon; only read-only entries show the lock overlay.
      return isReadOnly() ? "standard/Overlay-Lock.png" : "";
   }
   
   // Used for presentation purposes.
   @AnnotationPresentation(name="G2S Schema", columnIndex=3)
   @ClassUtil.InvokedByReflection
   public String getSchemaVersionAsString() {
      return super.getSchemaVersionNumber();
   }
   
   // Used for presentation purposes.
   @AnnotationPresentation(name="Config Version", columnIndex=2)
   @ClassUtil.InvokedByReflection
   @Override
   public String getVersion() {
      return super.getVersion();
   }
   
   @ClassUtil.InvokedByReflection
   public boolean isDefaultConfig() {
      return defaultConfig;
   }
   
   public ResponseManagerConfig readConfig() throws Exception
   {
      // Builds the full config from the document already held, so the file is not reparsed.
      return ResponseManagerConfig.getInstance(getFileName(), getDocumentRoot());
   }
   
   // (non-Javadoc)
   // @see java.lang.Object#toString()
   @Override
   public String toString() {
      return getDescription() + " (" + getFileName() + ")";
   }
   
   public void toXml(final XmlContentBuilder.XElement root) {
      // The "default" flag is appended after the common metadata elements that createRootElement
      // writes.
      final XmlContentBuilder.XElement rootElement = createRootElement(root);      
      final XmlContentBuilder.XElement element = rootElement.addElement("default");
      
      element.addText(this.defaultConfig);
   }

   public static final class ResponseManagerConfigMetadataException extends UberException {
      private static final long serialVersionUID = 1L;

      ResponseManagerConfigMetadataException(final Throwable t) {
         // The message is passed as an argument to "%s", so any '%' in the cause's message is not
         // treated as a format directive.
         super(t, "%s", t.getMessage());
      }
   }
   
   private static class InstanceCollector extends MetadataInstanceCollector<ResponseManagerConfigMetadata, MetadataHandler> {
      InstanceCollector(final G2SSchemaVersion schemaVersion, final String directory) {
         super("Response Manager Config", schemaVersion, directory);
      }

      @Override
      protected MetadataHandler createMetadataHandler(final String metadataFile, final Document document, final String name) {
         return new MetadataHandler(metadataFile, document, name);
      }

      @Override
      protected ResponseManagerConfigMetadata toMetadata(final MetadataHandler mh) {
         return new ResponseManagerConfigMetadata(mh);
      }
   }
   
   private static class MetadataHandler extends MetadataHandlerSkeleton {
      /**
       * Each state maps onto a base state so the skeleton's update can handle the common tags;
       * only IN_DEFAULT is custom and is handled locally.
       */
      enum State {
         AT_TOP(BaseState.BASE_AT_TOP),
         DONE(BaseState.BASE_DONE),
         ERROR(BaseState.BASE_ERROR),
         IN_AUTHOR(BaseState.BASE_IN_AUTHOR),
         IN_CREATE_DATE(BaseState.BASE_IN_CREATE_DATE),
         IN_DEFAULT(BaseState.CUSTOM_EXTENSION),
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
            return this.baseState;
         }
      }
      private boolean defaultConfig = false;
      private State state = State.AT_TOP;
      
      MetadataHandler(final String fileName, final Document document, final String name) {
         super(fileName, document, name, "ResponseManagerConfig.xsd", "response-manager-config");
      }

      // @see com.caldanix.gsa.g2s.core.types.MetadataHandlerSkeleton#endElement(String,String,String)
      @Override
      public void endElement(final String uri, final String localName, final String qName) throws SAXException {
         // update returns true when the base class consumed the state, and the handler then goes
         // back to INSIDE_METADATA. Otherwise only IN_DEFAULT is closed here and other states are
         // left unchanged.
         if ( !update(this.state.toBaseState()) ) {
            switch (this.state) {
               case IN_DEFAULT: {
                  // Any text other than a case-insensitive "true" parses as false, and surrounding
                  // whitespace is trimmed first.
                  this.defaultConfig = Boolean.parseBoolean(getBuffer().trim());
                  this.state = State.INSIDE_METADATA;
                  break;
               }
               default: {
                  break;
               }
            }
         }
         else {
            this.state = State.INSIDE_METADATA;
         }
         
         // Called after the state switch, so the buffer is still intact while the value is read
         // above.
         super.endElement(uri, localName, qName);
      }

      // (non-Javadoc)
      // @see com.caldanix.gsa.g2s.core.types.MetadataHandlerSkeleton#isOk()
      @Override
      public boolean isOk() {
         return this.state != State.ERROR;
      }

      // @see com.caldanix.gsa.g2s.core.types.MetadataHandlerSkeleton#startElement(String,String,String,Attributes)
      @Override
      public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
         switch (this.state) {
            case AT_TOP: {
               stateAtTop(qName);
               break;
            }
            case IN_AUTHOR:
            case IN_CREATE_DATE:
            case IN_DEFAULT:
            case IN_DESCRIPTION:
            case IN_G2S_PROTOCOL_VERSION:
            case IN_LAST_MODIFIED_DATE:
            case IN_NAME:
            case IN_READ_ONLY:
            case IN_SERIAL_NUMBER:
            case IN_SUMMARY:
            case IN_VERSION: {
               // A nested element inside a leaf tag is malformed, so parsing is marked as failed
               // and isOk returns false.
               LoggerFacade.errorf("Ooops: %s [name=%s]", this.state, getName());
               this.state = State.ERROR;
               break;
            }
            case INSIDE_METADATA: {
               stateInsideMetadata(qName);
               break;
            }
            case LOOKING_FOR_METADATA: {
               stateLookingForMetadata(qName);
               break;
            }
            default: {
               break;
            }
         }
         // Always delegated last, so the skeleton sees every element whatever the local state is.
         super.startElement(uri, localName, qName, attributes);
      }

      // (non-Javadoc)
      // @see java.lang.Object#toString()
      @Override
      public String toString() {
         return "ResponseManagerConfigMetadata.MetadataHandler( " + super.toString() + " )";
      }

      protected final boolean isDefaultConfig() {
         return this.defaultConfig;
      }

      private void stateAtTop(final String qName) {
         // Uses contains rather than equals, so a prefixed qName such as
         // "ns:response-manager-config" still matches.
         if ( qName.contains( getRootElementName() ) ) { 
            this.state = State.LOOKING_FOR_METADATA;
         }
         else {
            this.state = State.ERROR;
         }
      }

      private void stateInsideMetadata(final String qName) {
         if ( "name".equals(qName) ) {
            this.state = State.IN_NAME;
            // The buffer is cleared on each leaf start so text from earlier elements does not leak
            // into this value.
            resetBuffer();
         }
         else if ( "author".equals(qName) ) {
            this.state = State.IN_AUTHOR;
            resetBuffer();
         }
         else if ( "summary".equals(qName) ) {
            this.state = State.IN_SUMMARY;
            resetBuffer();
         }
         else if ( "description".equals(qName) ) {
            this.state = State.IN_DESCRIPTION;
            resetBuffer();
         }
         else if ( "create-date".equals(qName) ) {
            this.state = State.IN_CREATE_DATE;
            resetBuffer();
         }
         else if ( "last-modified-date".equals(qName) ) {
            this.state = State.IN_LAST_MODIFIED_DATE;
            resetBuffer();
         }
         else if ( "version".equals(qName) ) {
            this.state = State.IN_VERSION;
            resetBuffer();
         }
         else if ( "g2s-protocol-version".equals(qName) ) {
            this.state = State.IN_G2S_PROTOCOL_VERSION;
            resetBuffer();
         }
         else if ( "read-only".equals(qName) ) {
            this.state = State.IN_READ_ONLY;
            resetBuffer();
         }
         else if ( "serial-number".equals(qName) ) {
            this.state = State.IN_SERIAL_NUMBER;
            resetBuffer();
         }
         else if ( "default".equals(qName) ) {
            this.state = State.IN_DEFAULT;
            resetBuffer();
         }
         else {
            // The first unknown tag inside metadata ends the scan, so known tags placed after it
            // are ignored.
            this.state = State.DONE;
         }
      }

      private void stateLookingForMetadata(final String qName) {
         // Uses substring matching, so elements before metadata are skipped and the state stays
         // unchanged until one matches.
         if ( qName.contains("metadata") ) { 
            this.state = State.INSIDE_METADATA;
         }
      }
   }   
}
