package com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.commconfig;

import com.caldanix.g2s.smarthost.core.types.G2sSmartHostMetadataSkeleton;
import com.caldanix.g2s.smarthost.v1.core.types.MetadataInstanceCollector;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.MetadataHandlerSkeleton;

import java.io.File;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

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

/**
 * <p>
 * Title: SetCommChangeComponentMetadata<br>
 * Description: Metadata for Set Comm Change Config components.
 * </p>
 */
public final class SetCommChangeComponentMetadata extends G2sSmartHostMetadataSkeleton implements Comparable<SetCommChangeComponentMetadata> {

   
   /**
    * <p>
    * Title: SetCommChangeComponentMetadataException<br>
    * Description: Checked exception used by the <code>SetCommChangeConfigMetadata</code> class.
    * </p>
    */
   public static final class SetCommChangeComponentMetadataException extends UberException {

   
      /**
       * Unique id when serializing.
       */
      private static final long serialVersionUID = 1L;


      SetCommChangeComponentMetadataException(final Exception e) {
         super( e );
      }


      SetCommChangeComponentMetadataException(final String msg) {
         super( msg );
      }
   }


   private static final int REPRESENTING_IMAGE_MAX_WIDTH = 30;

   private static final int REPRESENTING_IMAGE_MIN_WIDTH = 20;


   /**
    * This private class is used to parse the metadata from a configuration file.
    */
   private static class MetadataHandler extends MetadataHandlerSkeleton {

      static enum State {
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


         protected final BaseState toBaseState() {
            return m_baseState;
         }


         private final BaseState m_baseState;


         private State(final BaseState baseState) {
            m_baseState = baseState;
         }

      }


      MetadataHandler(final String fileName, final Document document, final String name) {
         super( fileName, document, name, "SetCommChangeComponent.xsd", "set-comm-change-component" );
      }

      private State m_state = State.AT_TOP;


      @Override
      public void endElement(final String uri, final String localName, final String qName) throws SAXException {

         // When update() reports that the element that just closed was one of the metadata fields,
         // the parser returns to INSIDE_METADATA so the next sibling field can be recognised. The
         // empty switch below leaves the state unchanged for every other case.
         if ( update( m_state.toBaseState() ) ){
            m_state = State.INSIDE_METADATA;
         } else {
            switch (m_state) {
               default:
                  break;
            }
         }

         // The superclass call comes after the state change, so the skeleton sees the element end
         // with the handler already back in its outer state.
         super.endElement( uri, localName, qName );
      };

      @Override
      public boolean isOk() {
         // Only ERROR counts as a failure; DONE, and a parse that stops in any other state, are
         // both reported as ok.
         return m_state != State.ERROR;
      }


      @Override
      public void startElement(final String uri, final String localName, final String qName,
            final Attributes attributes) throws SAXException {

         // Only the container states move forward here. Each IN_* state is a leaf: a child element
         // inside a field such as name or author is a format error and ends the parse in ERROR.
         switch (m_state) {
            case AT_TOP:
               stateAtTop( qName );
               break;
            case INSIDE_METADATA:
               stateInsideMetadata( qName );
               break;
            case LOOKING_FOR_METADATA:
               stateLookingForMetadata( qName );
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
               LoggerFacade.errorf( "Ooops: %s [%s]", m_state, getName() );
               m_state = State.ERROR;
               break;
            default:
               break;
         }

         // The skeleton is always told about the element, whatever the state, including after a
         // transition to ERROR.
         super.startElement( uri, localName, qName, attributes );
      }


      @Override
      public String toString() {
         return "SetCommChangeConfigMetadata.MetadataHandler( " + super.toString() + " )";
      }


      private void stateAtTop(final String qName) {
         // The root element is matched with contains(), so a prefixed name such as
         // "x:set-comm-change-component" is also accepted. Any other first element sends the
         // handler to ERROR.
         if ( qName.contains( getRootElementName() ) ) {
            m_state = State.LOOKING_FOR_METADATA;
         } else {
            m_state = State.ERROR;
         }
      }


      private void stateInsideMetadata(final String qName) {
         if ( qName.equals( "name" ) ) {
            m_state = State.IN_NAME;
            resetBuffer();
         } else if ( qName.equals( "author" ) ) {
            m_state = State.IN_AUTHOR;
            resetBuffer();
         } else if ( qName.equals( "summary" ) ) {
            m_state = State.IN_SUMMARY;
            resetBuffer();
         } else if ( qName.equals( "description" ) ) {
            m_state = State.IN_DESCRIPTION;
            resetBuffer();
         } else if ( qName.equals( "create-date" ) ) {
            m_state = State.IN_CREATE_DATE;
            resetBuffer();
         } else if ( qName.equals( "last-modified-date" ) ) {
            m_state = State.IN_LAST_MODIFIED_DATE;
            resetBuffer();
         } else if ( qName.equals( "version" ) ) {
            m_state = State.IN_VERSION;
            resetBuffer();
         } else if ( qName.equals( "g2s-protocol-version" ) ) {
            m_state = State.IN_G2S_PROTOCOL_VERSION;
            resetBuffer();
         } else if ( qName.equals( "read-only" ) ) {
            m_state = State.IN_READ_ONLY;
            resetBuffer();
         } else if ( qName.equals( "config-xsd" ) ) {
            m_state = State.IN_CONFIG_XSD;
            resetBuffer();
         } else if ( qName.equals( "serial-number" ) ) {
            m_state = State.IN_SERIAL_NUMBER;
            resetBuffer();
         } else {
            // The first unknown element inside the metadata block ends metadata parsing. The state
            // becomes DONE, which isOk() still reports as success.
            m_state = State.DONE;
         }
      }


      private void stateLookingForMetadata(final String qName) {
         // Elements before the metadata block are skipped without any state change. If no element
         // name contains "metadata", the handler stays in LOOKING_FOR_METADATA.
         if ( qName.contains( "metadata" ) ) {
            m_state = State.INSIDE_METADATA;
         }
      }
   }


   private static class InstanceCollector extends MetadataInstanceCollector<SetCommChangeComponentMetadata, MetadataHandler> {

      InstanceCollector(final G2SSchemaVersion schemaVersion, final String directory) {
         super( "Set Comm Change Config", schemaVersion, directory );
      }


      @Override
      protected MetadataHandler createMetadataHandler(final String metadataFile, final Document document, final String name) {
         return new MetadataHandler( metadataFile, document, name );
      }


      @Override
      protected SetCommChangeComponentMetadata toMetadata(final MetadataHandler mh) {
         return new SetCommChangeComponentMetadata( mh );
      }
   }


   public static boolean exists(final String fileName) {
      // The file is looked up in the directory chosen by getComponentDir(), not in any directory
      // passed to getInstances(schemaVersion, directory).
      return FileUtil.exists( getComponentDir() + File.separator + fileName );
   }


   /**
    * Gets the file path to the set comm change configuration directory
    * 
    * @return file path
    */
   public static String getComponentDir() {
      if ( PropertiesUtil.isPropertyDefined( "uber.core.config" ) ){
         // The property path is joined with "../custom-config/set-comm-change", so the directory
         // resolves as a sibling of the configured core config directory.
         return PropertiesUtil.getProperty( "uber.core.config" ) + File.separator + "../custom-config/set-comm-change";
      } else if ( EclipseUtil.isInsideOfEclipse() ) {
         final File dir = ClassPathUtil.findFileOnClassPath( "set-comm-change" );
         
         if ( (dir != null) && dir.exists() ){
            return dir.getAbsolutePath();
         }
         
         LoggerFacade.warnf( "You are inside of Eclipse but you do not have 'set-comm-change' on your classpath.  Bad things will happen.");
         
         // Inside Eclipse with no "set-comm-change" directory on the classpath, the temp directory
         // is returned. Reads then find nothing, and delete() targets a file under the temp
         // directory.
         return FileUtil.getRealTempDir();
      }
      
      // With no property and outside Eclipse, the path is relative to the process working
      // directory.
      return "../custom-config/set-comm-change";
   }


   /**
    * Gets the first SetCommChangeConfigMetadata in the list
    * 
    * @param schemaVersion the G2S XSD schema version
    * @return the first metadata in the list or null
    */
   public static SetCommChangeComponentMetadata getDefaultInstance(final G2SSchemaVersion schemaVersion) {
      try {
         // Every call re-reads and re-parses the whole component directory; no result is cached.
         final Iterator<SetCommChangeComponentMetadata> iter = getInstances( schemaVersion ).iterator();
         // The loop body returns on its first pass, so this returns the first element in the
         // collector's iteration order, or null when the directory has no entries.
         while (iter.hasNext()) {
            return iter.next();
         }
         return null;
      } catch (Exception e) {

         return null;
      }
   }


   /**
    * Gets a metadata from the list of metadata
    * 
    * @param schemaVersion the version of the G2S schema that the configuration files are to adhere to.
    * @param fileName the filename of the metadata to look for
    * @return the metadata
    */
   public static SetCommChangeComponentMetadata getInstanceByFileName(final G2SSchemaVersion schemaVersion,
         final String fileName) {
      try {
         final Iterator<SetCommChangeComponentMetadata> iter = getInstances( schemaVersion ).iterator();
         while (iter.hasNext()) {
            final SetCommChangeComponentMetadata metadata = iter.next();
            // The file name must match exactly, with case sensitivity; a null fileName never
            // matches and returns null.
            if ( metadata.getFileName().equals( fileName ) ) {
               return metadata;
            }
         }
         return null;
      } catch (Exception e) {

         return null;
      }
   }


   /**
    * Gets all of the SetCommChangeConfig metadata from the configuration directory
    * 
    * @param schemaVersion the version of the G2S schema that the configuration files are to adhere to.
    * @return The collection of SetCommChangeConfigMetadata
    */
   public static Collection<SetCommChangeComponentMetadata> getInstances(final G2SSchemaVersion schemaVersion)
         throws Exception {

      return getInstances( schemaVersion, getComponentDir() );
   }


   /**
    * Gets all of the SetCommChangeConfig metadata from the configuration directory
    * 
    * @param schemaVersion the version of the G2S schema that the configuration files are to adhere to.
    * @param directory the directory where the Set Comm Change Config files reside
    * @return the collection of SetCommChangeConfigMetadata
    * @throws SetCommChangeComponentMetadataException
    */
   public static Collection<SetCommChangeComponentMetadata> getInstances(final G2SSchemaVersion schemaVersion,
         final String directory) throws SetCommChangeComponentMetadataException {
      try {
         return new InstanceCollector( schemaVersion, directory ).collect();
      } catch (MetadataInstanceCollector.MetadataInstanceCollectorException e) {
         throw new SetCommChangeComponentMetadataException( e );
      }
   }


   /**
    * Checks to see if a Set Comm Change is unique
    * 
    * @param schemaVersion the version of the G2S schema that the configuration files are to adhere to.
    * @param description the description of the config
    * @return true if is unique
    */
   public static boolean isDescriptionUnique(final G2SSchemaVersion schemaVersion, final String description) {
      try {
         final Iterator<SetCommChangeComponentMetadata> iter = getInstances( schemaVersion ).iterator();
         while (iter.hasNext()) {
            final SetCommChangeComponentMetadata metadata = iter.next();
            // A match is exact and case-sensitive. An entry with a null description makes this
            // throw, and the catch below then reports the description as unique.
            if ( metadata.getDescription().equals( description ) ) {
               return false;
            }
         }
         return true;
      } catch (Exception e) {

         return true;
      }
   }


   /**
    * Instantiates a <code>SetCommChangeConfigMetadata</code> using the <code>MetadataHandler</code> that was used to read
    * in the metadata from the configuration file.
    * <p>
    * This constructor is called by the <code>InstanceCollector</code>
    * 
    * @param mh the metadata hander for the configuration file
    * @see SetCommChangeComponentMetadata.InstanceCollector
    * @see SetCommChangeComponentMetadata.MetadataHandler
    */
   SetCommChangeComponentMetadata(final MetadataHandlerSkeleton mh) {
      super( mh );
   }


   /**
    * <b>Used when a configuration file has no metadata</b>
    * <p>
    * </p>
    * Instantiates a <code>SetCommChangeConfigMetadata</code> using an existing configuration file.
    * <p>
    * This constructor is called when you have a configuration file that does not have a metadata section. It creates
    * the metadata section for you.
    * 
    * @param fileName the file name of the configuration file
    * @param root the root element of the document
    */
   SetCommChangeComponentMetadata(final String fileName, final Element root) {
      super( fileName, root, "SetCommChangeComponent.xsd" );
   }


   /**
    * <b>When the user wishes to create a new set comm change config components</b>
    * <p>
    * </p>
    * Instantiates a <code>SetCommChangeConfigMetadata</code> for when you are saving a new
    * <code>SetCommChangeConfigMetadata</code> instance to a new configuration file. It will create a new configuration file
    * for you along with its metadata using the schema specified.
    * 
    * @param fileName the file name for the configuration file
    * @param name the name to use for this metadata
    * @param schemaVersion the version of the G2S schema that the configuration files are to adhere to.
    */
   SetCommChangeComponentMetadata(final String fileName, final String name, final G2SSchemaVersion schemaVersion) {
      super( fileName, name, "SetCommChangeComponent.xsd", schemaVersion );
   }


   @Override
   public int compareTo(final SetCommChangeComponentMetadata obj) {
      // A null argument compares as equal instead of throwing, which departs from the Comparable
      // contract.
      if ( obj == null ) {
         return 0;
      }

      // Description is compared before schema version, so the sort order groups entries by
      // description; a null description on either side throws a NullPointerException.
      int x = this.getDescription().compareTo( obj.getDescription() );
      if ( x != 0 ) {
         return x;
      }

      return this.getSchemaVersion().compareTo( obj.getSchemaVersion() );
   }


   public void delete() {
      // The file is removed from the directory chosen by getComponentDir() at the time of the
      // call, which may differ from the directory the instance was read from.
      FileUtil.delete( getComponentDir() + File.separator + getFileName() );
   }


   @Override
   public boolean equals(final Object obj) {
      if ( obj == null ) {
         return false;
      }

      if ( obj == this ) {
         return true;
      }

      if ( !(obj instanceof SetCommChangeComponentMetadata) ) {
         return false;
      }

      final SetCommChangeComponentMetadata metadata = (SetCommChangeComponentMetadata) obj;
      // Equality uses description and schema version only, matching compareTo and hashCode. Two
      // different files with the same description and schema therefore count as equal.
      if ( !this.getDescription().equals( metadata.getDescription() ) ) {
         return false;
      }

      return this.getSchemaVersion().equals( metadata.getSchemaVersion() );
   }


   /**
    * The columnIndex values 0 through 6 set the table column order for the reflective presentation
    * layer. Changing an index moves the column, and two getters with the same index would clash.
    */
   @AnnotationPresentation(name = "Author", columnIndex = 5)
   @ClassUtil.InvokedByReflection
   @Override
   public String getAuthor() {
      return super.getAuthor();
   }


   @AnnotationPresentation(name = "Set Comm Change", columnIndex = 1)
   @ClassUtil.InvokedByReflection
   @Override
   public String getDescription() {
      return super.getDescription();
   }


   @AnnotationPresentation(name = "File Name", columnIndex = 4)
   @ClassUtil.InvokedByReflection
   @Override
   public String getFileName() {
      return super.getFileName();
   }


   @AnnotationPresentation(name = "Last Modified", columnIndex = 6, dateFormat = "yyyy-MM-dd'T'HH:mm:ss")
   @ClassUtil.InvokedByReflection
   @Override
   public Calendar getLastModifiedDate() {
      return super.getLastModifiedDate();
   }


   /**
    * returns the path to the image that represents this object
    * 
    * @return the path and the file name of the image, or an empty string when not read-only
    */
   @AnnotationPresentation(name = "", columnIndex = 0, customClass = ImageIcon.class, minWidth = REPRESENTING_IMAGE_MIN_WIDTH, maxWidth = REPRESENTING_IMAGE_MAX_WIDTH)
   @ClassUtil.InvokedByReflection
   public String getRepresentingImage() {
      // Only read-only entries show the lock overlay. The empty string stands for "no image" in
      // column 0, which is sized between 20 and 30.
      return isReadOnly() ? "standard/Overlay-Lock.png" : "";
   }


   @AnnotationPresentation(name = "G2S Schema", columnIndex = 3)
   @ClassUtil.InvokedByReflection
   public String getSchemaVersionAsString() {
      return super.getSchemaVersionNumber();
   }


   @AnnotationPresentation(name = "Config Version", columnIndex = 2)
   @ClassUtil.InvokedByReflection
   @Override
   public String getVersion() {
      return super.getVersion();
   }


   @Override
   public int hashCode() {
      // The hash uses the same two fields as equals(). For example, 17 * 37 + h(description) is
      // then multiplied by 37 and added to h(schemaVersion), with int overflow wrapping silently.
      int retval = 17;
      retval = (retval * 37) + this.getDescription().hashCode();
      retval = (retval * 37) + this.getSchemaVersion().hashCode();
      return retval;
   }


   @Override
   public String toString() {
      return "SetCommChangeConfigMetadata( fileName=" + getFileName() + ", name=" + getName() + " )";
   }


   public void toXml(final XmlContentBuilder.XElement root) {

      // Only the root element is written here; any content of the metadata section comes from the
      // superclass.
      createRootElement( root );

   }
}
