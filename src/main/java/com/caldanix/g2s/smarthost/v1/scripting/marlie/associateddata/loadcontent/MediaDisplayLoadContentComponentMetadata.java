/*
 * Finds, loads and deletes the metadata records of the media display load-content component files
 * kept in one configuration directory. The static methods resolve that directory from a system
 * property, the Eclipse classpath or a relative fallback, then pass it to InstanceCollector. The
 * collector parses each file with the SAX MetadataHandler and wraps each result as an instance.
 * The lookup helpers scan that collection and return null or true when loading fails, rather than
 * throwing. The handler's state moves from the root element to the metadata element and then
 * through its child fields, handing each finished field to the base class, while annotated getters
 * supply the table columns.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.loadcontent;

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

public final class MediaDisplayLoadContentComponentMetadata extends G2sSmartHostMetadataSkeleton implements Comparable<MediaDisplayLoadContentComponentMetadata> {

	public static final String	NAMESPACE_URI	= "http://www.caldanix.com/g2s/hdk/media-display-content-config/schemas/v1.0.0";
	public static final String	ROOT_ELEMENT_NAME	= "load-content-component";
	/**
	 * Passed to every constructor and to the handler, so all instances and parses share this one
	 * schema file.
	 */
	public static final String	XSD_FILE = "MediaDisplayLoadContentComponent.xsd";

	/**
	 * Used both as the folder under custom-config and as the name searched for on the classpath
	 * inside Eclipse.
	 */
	private static final String	DIR_NAME	= "media-display-load-content";

	/**
	 * Pixel bounds for column 0, the lock-icon column set up on getRepresentingImage.
	 */
	private final static int	REPRESENTING_IMAGE_MAX_WIDTH = 30;
	private final static int	REPRESENTING_IMAGE_MIN_WIDTH = 20;


	//--------------------------------------------------------------------
	// Static Methods


	//--------------------------------------------------------------------


	public static boolean exists(final String fileName) {
		// The name is joined to the component directory, so callers pass a bare file name, not a
		// full path.
		return FileUtil.exists(getComponentDir()+File.separator+fileName);
	}

	public static String getComponentDir() {
		// Order of precedence: the config property first, then the Eclipse classpath, then a path
		// relative to the working directory.
		if ( PropertiesUtil.isPropertyDefined("uber.core.config") ) {
			// With the property set to "/opt/app/config" on Unix, this yields
			// "/opt/app/config/../custom-config/media-display-load-content".
			return PropertiesUtil.getProperty("uber.core.config") + File.separator + "../custom-config/" + DIR_NAME;
		} else if ( EclipseUtil.isInsideOfEclipse() ) {
			// If we are running inside Eclipse then we can find 'DIR_NAME' on the classpath
			final File dir = ClassPathUtil.findFileOnClassPath(DIR_NAME);
			// The null check covers a name not found on the classpath; exists() covers a stale
			// entry.
			if ( dir != null && dir.exists() ) {
				return dir.getAbsolutePath();
			} else {
				LoggerFacade.warnf("You are inside of Eclipse but you do not have '%s' on your classpath.  Bad things will happen." , DIR_NAME);
				// Logs a warning and still returns a path, so callers never receive null from this
				// method.
				return FileUtil.getRealTempDir();
			}
		} else {
			// Resolved against the process working directory, so the result depends on where the
			// application was started.
			return "../custom-config/" + DIR_NAME;
		}
	}

	//--------------------------------------------------------------------

	public static MediaDisplayLoadContentComponentMetadata getDefaultInstance(final G2SSchemaVersion schemaVersion) {
		// just return the first instance we can find
		try {
			// Returns the first element in the collector's iteration order; an empty collection
			// falls through to the null at the end.
			for ( MediaDisplayLoadContentComponentMetadata instance : getInstances(schemaVersion) ) {
				return instance;
			}
		} catch ( Exception e ) {
			// Any failure, including a collector error, is reported only as null.
			return null;
		}
		return null;
	}

	/**
	 * Unlike exists() and remove(), this opens fileName as given, with no component-directory
	 * prefix; the record is read from the "metadata" child of the document element.
	 */
	public static MediaDisplayLoadContentComponentMetadata getInstance(final String fileName) throws MediaDisplayLoadContentComponentMetadataException {
		InputStream is = null;
		try {
			is = new FileInputStream(fileName);
			final Document document = W3CUtils.parse(is);
            final Element metadata = W3CUtils.getChild(document.getDocumentElement(), "metadata");
			return new MediaDisplayLoadContentComponentMetadata(fileName,metadata);
		} catch ( FileNotFoundException | W3CUtils.W3CUtilsException e ) {
			throw new MediaDisplayLoadContentComponentMetadataException(e);
		} finally {
			// Runs on both success and failure, so the stream is released before the exception
			// reaches the caller.
			FileUtil.close(is);
		}
	}

	public static MediaDisplayLoadContentComponentMetadata getInstanceByFileName(final G2SSchemaVersion schemaVersion,final String fileName) {
		try {
			// Exact, case-sensitive match on the file name; the first match wins.
			for ( final MediaDisplayLoadContentComponentMetadata instance : getInstances(schemaVersion) ) {
				if ( instance.getFileName().equals(fileName) ) {
					return instance;
				}
			}
		} catch ( Exception e ) {
			// A null file name on an instance throws here inside equals and also ends as null.
			return null;
		}
		return null;
	}

	//--------------------------------------------------------------------

	public static Collection<MediaDisplayLoadContentComponentMetadata> getInstances(final G2SSchemaVersion schemaVersion) throws MediaDisplayLoadContentComponentMetadataException {
		return getInstances(schemaVersion,getComponentDir());
	}

	/**
	 * Builds a new collector on each call, so each lookup re-reads the directory.
	 */
	public static Collection<MediaDisplayLoadContentComponentMetadata> getInstances(final G2SSchemaVersion schemaVersion,final String directory) throws MediaDisplayLoadContentComponentMetadataException {
		try {
			return new InstanceCollector(schemaVersion,directory).collect();
		} catch ( MetadataInstanceCollector.MetadataInstanceCollectorException e ) {
			throw new MediaDisplayLoadContentComponentMetadataException(e);
		}
	}

	//--------------------------------------------------------------------

    public static boolean isDescriptionUnique(final G2SSchemaVersion schemaVersion,final String description) {
    	try {
			for ( final MediaDisplayLoadContentComponentMetadata instance : getInstances(schemaVersion) ) {
				// Any exact match means the description is taken.
				if ( instance.getDescription().equals(description) ) {
					return false;
				}
			}
		} catch (MediaDisplayLoadContentComponentMetadataException e) {
			// If the instances cannot be loaded, the description is reported as unique.
			return true;
		}
    	return true;
    }

	//--------------------------------------------------------------------
	// Constructors


	MediaDisplayLoadContentComponentMetadata(final String fileName,final Element metadata) {
		// Three package-private routes: from a parsed metadata element, from a new name and schema
		// version, or from a finished SAX handler.
		super(fileName, metadata, XSD_FILE);
	}

	MediaDisplayLoadContentComponentMetadata(final String fileName,final String name,final G2SSchemaVersion schemaVersion) {
		super(fileName, name, XSD_FILE, schemaVersion);
	}

	MediaDisplayLoadContentComponentMetadata(final MetadataHandlerSkeleton parser) {
		super(parser);
	}

	//--------------------------------------------------------------------
	// Business Methods


    @Override
    public int compareTo(MediaDisplayLoadContentComponentMetadata other) {
        // A null argument compares as equal rather than throwing.
        if ( other == null ) {
            return 0;
        }

        // Sorts by description first and uses schema version only to break ties, so "Alpha" sorts
        // before "Beta" whatever their versions.
        int result = this.getDescription().compareTo(other.getDescription());
        if ( result != 0 ) {
        	return result;
        }
        return this.getSchemaVersion().compareTo(other.getSchemaVersion());
    }

    //--------------------------------------------------------------------
    // Getters

    @AnnotationPresentation ( columnIndex=5,	name="Author" )
	@ClassUtil.InvokedByReflection
    @Override
    public String getAuthor() {
    	return super.getAuthor();
    }

    /**
     * The columnIndex values place the columns as: 0 lock icon, 1 Description, 2 Config Version, 3
     * G2S Schema, 4 File Name, 5 Author, 6 Last Modified.
     */
    @AnnotationPresentation ( columnIndex=1,	name="Description" )
	@ClassUtil.InvokedByReflection
	@Override
	public String getDescription() {
    	return super.getDescription();
	}

	@AnnotationPresentation ( columnIndex=4,	name="File Name" )
	@ClassUtil.InvokedByReflection
    @Override
    public String getFileName() {
    	return super.getFileName();
    }

	/**
	 * Shown as an ISO-style local timestamp such as 2000-01-31T13:45:00.
	 */
	@AnnotationPresentation ( columnIndex=6,	name="Last Modified" , dateFormat="yyyy-MM-dd'T'HH:mm:ss")
	@ClassUtil.InvokedByReflection
	@Override
	public Calendar getLastModifiedDate() {
		return super.getLastModifiedDate();
	}

	@AnnotationPresentation ( columnIndex=0 , name="" , customClass=ImageIcon.class, minWidth=REPRESENTING_IMAGE_MIN_WIDTH , maxWidth=REPRESENTING_IMAGE_MAX_WIDTH )
	@ClassUtil.InvokedByReflection
	public String getRepresentingImage() {
		// Read-only records get the lock overlay image path; all others get an empty string.
		return isReadOnly() ? "standard/Overlay-Lock.png" : "";
	}

	@AnnotationPresentation ( columnIndex=3,	name="G2S Schema" )
	@ClassUtil.InvokedByReflection
	public String getSchemaVersionAsString() {
		// Returns the version number text from the base class rather than the G2SSchemaVersion
		// object used in compareTo.
		return super.getSchemaVersionNumber();
	}

	@AnnotationPresentation ( columnIndex=2,	name="Config Version" )
	@ClassUtil.InvokedByReflection
	@Override
	public String getVersion() {
		return super.getVersion();
	}

	//--------------------------------------------------------------------
	// Remove method

	public void remove() {
		// Always deletes from the default component directory, even for an instance loaded through
		// getInstances with another directory.
		final String fileName = getComponentDir()+File.separator+getFileName();
		FileUtil.delete(fileName);
	}

	//--------------------------------------------------------------------

	@Override
	public String toString() {
		return "MediaDisplayLoadContentComponentMetadata( fileName=" + getFileName() + ", name=" + getName() + " )";
	}

	//--------------------------------------------------------------------

	public void toXml(XmlContentBuilder.XElement rootElement) {
		// All XML output comes from the base class's root-element builder.
		createRootElement(rootElement);
	}

	//--------------------------------------------------------------------
	// Private Classes / Static Classes


	private static class InstanceCollector extends MetadataInstanceCollector<MediaDisplayLoadContentComponentMetadata,MetadataHandler> {

		InstanceCollector(final G2SSchemaVersion schemaVersion,final String directory) {
			// The label is passed to the base collector along with the version and directory it
			// scans.
			super("Media Display Load Content Component",schemaVersion,directory);
		}

		/**
		 * A new handler is made for each file, so no parse state carries over between files.
		 */
		@Override
		protected MetadataHandler createMetadataHandler(String metadataFile, Document document, String name) {
			return new MetadataHandler(metadataFile,document,name);
		}

		@Override
		protected MediaDisplayLoadContentComponentMetadata toMetadata(MetadataHandler metadataHandler) {
			return new MediaDisplayLoadContentComponentMetadata(metadataHandler);
		}

	}

	private static class MetadataHandler extends MetadataHandlerSkeleton {

		/**
		 * Each state maps to a base state, so the base class knows which field the buffered text
		 * belongs to.
		 */
		enum State {
			AT_TOP							( BaseState.BASE_AT_TOP ),
			LOOKING_FOR_METADATA			( BaseState.BASE_LOOKING_FOR_METADATA ),
			INSIDE_METADATA					( BaseState.BASE_INSIDE_METADATA ),
			IN_NAME							( BaseState.BASE_IN_NAME ),
			IN_AUTHOR						( BaseState.BASE_IN_AUTHOR ),
			IN_SUMMARY						( BaseState.BASE_IN_SUMMARY ),
			IN_DESCRIPTION					( BaseState.BASE_IN_DESCRIPTION ),
			IN_CREATE_DATE					( BaseState.BASE_IN_CREATE_DATE ),
			IN_LAST_MODIFIED_DATE			( BaseState.BASE_IN_LAST_MODIFIED_DATE ),
			IN_VERSION						( BaseState.BASE_IN_VERSION ),
			IN_CONFIG_XSD					( BaseState.BASE_IN_CONFIG_XSD ),
			IN_G2S_PROTOCOL_VERSION			( BaseState.BASE_IN_G2S_PROTOCOL_VERSION ),
			IN_READ_ONLY					( BaseState.BASE_IN_READ_ONLY ),
			IN_SERIAL_NUMBER				( BaseState.BASE_IN_SERIAL_NUMBER ),

			ERROR							( BaseState.BASE_ERROR ),
			DONE							( BaseState.BASE_DONE );

			private final BaseState baseState;

			State(final BaseState baseState) {
				this.baseState = baseState;
			}

			protected final BaseState toBaseState() {
				return this.baseState;
			}
		}

		/**
		 * Starts at the document root; a handler is used for one file only, because this state is
		 * never reset.
		 */
		private State state = State.AT_TOP;

		//----------------------------------------------------------------
		// Construction

		MetadataHandler(final String metadataFile,final Document document,final String name) {
			super(metadataFile,document,name,XSD_FILE,ROOT_ELEMENT_NAME);
		}

		//----------------------------------------------------------------
		// ContentHandler Methods

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// When the base class takes the text of a finished field, the state returns to the
			// metadata level; without this, the next sibling field would arrive while still in an
			// IN_ state and be treated as an error.
			if ( update(this.state.toBaseState()) ) {
				// the base class consumed the element's text; go back to the metadata level
				this.state = State.INSIDE_METADATA;
			}
			// Called after the state update so the base class still sees the element end.
			super.endElement(uri,localName,qName);
		}

		@Override
		public boolean isOk() {
			// DONE counts as success; only ERROR fails the parse.
			return this.state != State.ERROR;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			switch ( this.state ) {
			// A start tag inside a simple field means the field has nested content, which puts the
			// handler into ERROR.
			case IN_AUTHOR:
			case IN_CREATE_DATE:
			case IN_CONFIG_XSD:
			case IN_G2S_PROTOCOL_VERSION:
			case IN_NAME:
			case IN_VERSION:
			case IN_DESCRIPTION:
			case IN_LAST_MODIFIED_DATE:
			case IN_READ_ONLY:
			case IN_SERIAL_NUMBER:
			case IN_SUMMARY:
				LoggerFacade.errorf("Ooops: %s [name=%s]", this.state ,this.getName() );
				this.state = State.ERROR;
				break;

			case AT_TOP:						stateAtTop(qName);						break;
			case INSIDE_METADATA:				stateInsideMetadata(qName);				break;
			case LOOKING_FOR_METADATA:			stateLookingForMetadata(qName);			break;
			// ERROR and DONE ignore all later elements and stay as they are.
			default:																	break;
			}
			// Always forwarded, whatever state was chosen, so the base class sees every element.
			super.startElement(uri,localName,qName,attributes);
		}

		//----------------------------------------------------------------
		// Translation & Utility Methods

		@Override
		public String toString() {
			return "MediaDisplayLoadContentComponentMetadata.MetadataHandler( " + super.toString() + " )";
		}

		//----------------------------------------------------------------

		private void stateAtTop(final String qName) {
			// A contains test, so a prefixed name such as "ns:load-content-component" is also
			// accepted.
			if ( qName.contains(this.getRootElementName()) ) {
				this.state = State.LOOKING_FOR_METADATA;
			} else {
				this.state = State.ERROR;
			}
		}

		private void stateInsideMetadata(final String qName) {
			// Field names must match exactly, so a prefixed field name goes to DONE.
			if ( "name".equals(qName) ) {
				this.state = State.IN_NAME;
				resetBuffer();

			} else if ( "author".equals(qName) ) {
				this.state = State.IN_AUTHOR;
				resetBuffer();

			} else if ( "summary".equals(qName) ) {
				this.state = State.IN_SUMMARY;
				resetBuffer();

			} else if ( "description".equals(qName) ) {
				this.state = State.IN_DESCRIPTION;
				resetBuffer();

			} else if ( "create-date".equals(qName) ) {
				this.state = State.IN_CREATE_DATE;
				resetBuffer();

			} else if ( "last-modified-date".equals(qName) ) {
				this.state = State.IN_LAST_MODIFIED_DATE;
				resetBuffer();

			} else if ( "version".equals(qName) ) {
				this.state = State.IN_VERSION;
				resetBuffer();

			} else if ( "config-xsd".equals(qName) ) {
				this.state = State.IN_CONFIG_XSD;
				resetBuffer();

			} else if ( "g2s-protocol-version".equals(qName) ) {
				this.state = State.IN_G2S_PROTOCOL_VERSION;
				resetBuffer();

			} else if ( "read-only".equals(qName) ) {
				this.state = State.IN_READ_ONLY;
				resetBuffer();

			} else if ( "serial-number".equals(qName) ) {
				this.state = State.IN_SERIAL_NUMBER;
				resetBuffer();

			} else {
				// The first unrecognised child ends the scan, so any fields after it are never
				// read.
				this.state = State.DONE;
			}
		}

		private void stateLookingForMetadata(final String qName) {
			// Elements before the metadata element are skipped, and the state stays unchanged
			// until a name containing "metadata" appears.
			if ( qName.contains("metadata") ) {
				this.state = State.INSIDE_METADATA;
			}
		}
	}

	//--------------------------------------------------------------------
	// Exception Classes

	public static class MediaDisplayLoadContentComponentMetadataException extends UberException {

		private static final long serialVersionUID = 1L;

		MediaDisplayLoadContentComponentMetadataException(final Exception e) {
			// The cause is kept, and its message is passed through a "%s" format so any percent
			// signs in it are printed as-is.
			super( e , "%s" , e.getMessage() );
		}

		MediaDisplayLoadContentComponentMetadataException(final String msg) {
			super(msg);
		}
	}

}
