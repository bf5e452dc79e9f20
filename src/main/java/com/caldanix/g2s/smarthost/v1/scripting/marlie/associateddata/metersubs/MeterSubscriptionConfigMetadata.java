/*
 * Reads and manages metadata for meter subscription config files kept in one component directory.
 * A single file is loaded by parsing it and handing its "metadata" element to a constructor, while
 * all files are gathered by InstanceCollector, which feeds each file through the SAX state machine
 * in MetadataHandler and turns each finished handler into an instance. The annotated getters
 * supply the columns of a table view, and readConfig validates the metadata before building the
 * config it describes. The directory comes from getComponentDir on every call, so exists,
 * getInstances and remove all resolve against the same place.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.metersubs;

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
import uber.prime.utils.W3CUtils;

public final class MeterSubscriptionConfigMetadata
		extends G2sSmartHostMetadataSkeleton
		implements Comparable<MeterSubscriptionConfigMetadata>
{
	/**
	 * Width bounds in pixels for the image column declared on getRepresentingImage; the minimum of
	 * 20 must stay below the maximum of 30.
	 */
	private static final int REPRESENTING_IMAGE_MAX_WIDTH = 30;
	private static final int REPRESENTING_IMAGE_MIN_WIDTH = 20;

	/**
	 * The name is taken as relative to the component directory, unlike getInstance, which opens
	 * the path it is given as is.
	 */
	public static boolean exists( final String fileName )
	{
		return  FileUtil.exists(MeterSubscriptionConfigMetadata.getComponentDir() + File.separator + fileName);
	}

	/**
	 * Picks the directory in order: a defined "uber.core.config" property, then the classpath when
	 * run inside Eclipse, then a path relative to the working directory. For example, a property
	 * of "/opt/app/config" on a '/' system gives
	 * "/opt/app/config/../custom-config/meter-subscriptions", with the ".." left in place.
	 */
	public static String getComponentDir()
	{
		String componentDir;

		if( PropertiesUtil.isPropertyDefined("uber.core.config") )
			componentDir = PropertiesUtil.getProperty("uber.core.config") + File.separator + "../custom-config/meter-subscriptions";
		else
		{
			if( EclipseUtil.isInsideOfEclipse() )
			{
				final File dir = ClassPathUtil.findFileOnClassPath("meter-subscriptions");

				if( (dir != null) && dir.exists() )
					componentDir = dir.getAbsolutePath();
				else
				{
					// The meter-subscriptions folder is not on the classpath; warn and fall back to the temp dir.

					LoggerFacade.warnf( "You are inside of Eclipse but you do not have 'meter-subscriptions' on your classpath.  Bad things will happen." );

					// With this fallback, listing, existence checks and removal all act on the
					// temp directory rather than on the real configs.
					componentDir = FileUtil.getRealTempDir();
				}
			}
			else
				componentDir = "../custom-config/meter-subscriptions";
		}

		return  componentDir;
	}

	/**
	 * Returns the first instance in the collection's iteration order, or null when there are none
	 * or when collecting throws, since every exception is swallowed here.
	 */
	public static MeterSubscriptionConfigMetadata getDefaultInstance( final G2SSchemaVersion schemaVersion )
	{
		try
		{
			for( final MeterSubscriptionConfigMetadata msc : MeterSubscriptionConfigMetadata.getInstances(schemaVersion) )
				return (msc);
	
			return (null);
		}
		catch( final Exception ex )
		{
			return (null);
		}
	}

	/**
	 * The whole document is parsed, and only the root's "metadata" child is passed on as the
	 * instance's root element.
	 */
	public static MeterSubscriptionConfigMetadata getInstance( final String fileName )
				throws MeterSubscriptionConfigMetadataException
	{
		InputStream is = null;

		try
		{
			is = new FileInputStream( fileName );

			final Document document = W3CUtils.parse( is );
			final Element metadata = W3CUtils.getChild( document.getDocumentElement(), "metadata" );

			return ( new MeterSubscriptionConfigMetadata(fileName, metadata) );
		}
		catch( FileNotFoundException | W3CUtils.W3CUtilsException ex )
		{
			throw new MeterSubscriptionConfigMetadataException( ex );
		}
		finally
		{
			// Runs on success and on failure, so the stream is released even when parsing throws;
			// is is still null if the file could not be opened.
			FileUtil.close( is );
		}
	}

	/**
	 * Linear scan with an exact equals on the stored file name, so the argument must match the
	 * form the collector records; null means no match or a failed collection.
	 */
	public static MeterSubscriptionConfigMetadata getInstanceByFileName( final G2SSchemaVersion schemaVersion, final String fileName )
	{
		try
		{
			for( final MeterSubscriptionConfigMetadata msc : MeterSubscriptionConfigMetadata.getInstances(schemaVersion) )
				if( msc.getFileName().equals(fileName) )
					return (msc);

			return (null);
		}
		catch( final Exception ex )
		{
			return (null);
		}
	}

	public static Collection<MeterSubscriptionConfigMetadata> getInstances( final G2SSchemaVersion schemaVersion )
				throws MeterSubscriptionConfigMetadataException
	{
		return ( MeterSubscriptionConfigMetadata.getInstances(schemaVersion, MeterSubscriptionConfigMetadata.getComponentDir()) );
	}

	/**
	 * Builds a new collector on each call, so every call rescans the directory, and collector
	 * failures are rewrapped in this class's exception type.
	 */
	public static Collection<MeterSubscriptionConfigMetadata> getInstances( final G2SSchemaVersion schemaVersion, final String directory )
				throws MeterSubscriptionConfigMetadataException
	{
		try
		{
			return ( new InstanceCollector(schemaVersion, directory).collect() );
		}
		catch( final MetadataInstanceCollector.MetadataInstanceCollectorException ex )
		{
			throw new MeterSubscriptionConfigMetadataException( ex );
		}
	}

	/**
	 * Used by InstanceCollector.toMetadata to wrap a handler that has finished parsing.
	 */
	MeterSubscriptionConfigMetadata( final MetadataHandlerSkeleton mh )
	{
		super( mh );
	}

	/**
	 * Used by getInstance, with root being the "metadata" element rather than the document root.
	 */
	MeterSubscriptionConfigMetadata( final String fileName, final Element root )
	{
		super( fileName, root, "MeterSubscriptionConfig.xsd" );
	}

	MeterSubscriptionConfigMetadata( final String fileName, final String name, final G2SSchemaVersion schemaVersion )
	{
		super( fileName, name, "MeterSubscriptionConfig.xsd", schemaVersion );
	}

	/**
	 * Orders by description and falls back to schema version only on a tie; two entries both
	 * described "A" are ordered by their schema versions.
	 */
	@Override
	public int compareTo(final MeterSubscriptionConfigMetadata obj)
	{
		if( obj == null )
			return 0;

		int x;

		x = this.getDescription().compareTo( obj.getDescription() );

		if( x != 0 )
			return x;

		return ( this.getSchemaVersion().compareTo(obj.getSchemaVersion()) );
	}

	@Override
	@ClassUtil.InvokedByReflection
	@AnnotationPresentation(name="Author", columnIndex=5)
	public String getAuthor()
	{
		return ( super.getAuthor() );
	}

	/**
	 * The columnIndex values across these getters lay out the table as image 0, description 1,
	 * config version 2, schema 3, file name 4, author 5 and last modified 6.
	 */
	@Override
	@ClassUtil.InvokedByReflection
	@AnnotationPresentation(name="Meter Subscription", columnIndex=1)
	public String getDescription()
	{
		return ( super.getDescription() );
	}

	@Override
	@ClassUtil.InvokedByReflection
	@AnnotationPresentation(name="File Name", columnIndex=4)
	public String getFileName()
	{
		return ( super.getFileName() );
	}

	@Override
	@ClassUtil.InvokedByReflection
	@AnnotationPresentation(name="Last Modified", columnIndex=6, dateFormat="yyyy-MM-dd'T'HH:mm:ss")
	public Calendar getLastModifiedDate()
	{
		return super.getLastModifiedDate();
	}

	/**
	 * Column 0 is rendered as an ImageIcon: a lock overlay path when read-only, and an empty
	 * string otherwise.
	 */
	@ClassUtil.InvokedByReflection
	@AnnotationPresentation(name="", columnIndex=0, customClass=ImageIcon.class, minWidth=REPRESENTING_IMAGE_MIN_WIDTH, maxWidth=REPRESENTING_IMAGE_MAX_WIDTH)
	public String getRepresentingImage()
	{
		return ( isReadOnly() ? "standard/Overlay-Lock.png" : "" );
	}

	@ClassUtil.InvokedByReflection
	@AnnotationPresentation(name="G2S Schema", columnIndex=3)
	public String getSchemaVersionAsString()
	{
		return super.getSchemaVersionNumber();
	}

	@Override
	@ClassUtil.InvokedByReflection
	@AnnotationPresentation(name="Config Version", columnIndex=2)
	public String getVersion()
	{
		return ( super.getVersion() );
	}

	/**
	 * Precondition: configXsd must be non-empty. The metadata is validated before the config is
	 * built from the same file name and document root.
	 */
	public MeterSubscriptionConfig readConfig() throws MeterSubscriptionConfigMetadataException
	{
		if( this.getConfigXsd().isEmpty() )
			throw new MeterSubscriptionConfigMetadataException( "configXsd is empty in the metadata" );

		try
		{
			this.validateMetadata();

			return MeterSubscriptionConfig.getInstance(this.getFileName(), this.getDocumentRoot());
		}
		catch( GenericMetadataSkeleton.BaseMetadataException | MeterSubscriptionConfig.MeterSubscriptionConfigException ex )
		{
			// Both validation and config errors reach callers as this one exception type.
			throw new MeterSubscriptionConfigMetadataException( ex );
		}
	}

	public void remove()
	{
		// Deletes by joining the component directory and the file name, the same way exists builds
		// its path.
		FileUtil.delete( MeterSubscriptionConfigMetadata.getComponentDir() + File.separator + this.getFileName() );
	}

	@Override
	public String toString()
	{
		return ( "MeterSubscriptionConfigMetadata( fileName=" + this.getFileName() + ", name=" + this.getName() + " )" );
	}
	
	/**
	 * Writes this metadata as the root element under the given builder node.
	 */
	public void toXml( final XmlContentBuilder.XElement root )
	{
		this.createRootElement( root );
	}

	public static final class MeterSubscriptionConfigException
					extends UberException
	{
		private static final long serialVersionUID = 1L;

		public MeterSubscriptionConfigException( final Exception e )
		{
			// The message goes in as the argument to "%s" rather than as the pattern itself.
			super( e, "%s", new Object[] {e.getMessage()} );
		}

		public MeterSubscriptionConfigException( final String msg )
		{
			super( msg );
		}
	}

	public static class MeterSubscriptionConfigMetadataException
					extends UberException
	{
		private static final long serialVersionUID = 1L;

		/**
		 * These constructors are package-private, so code outside this package can catch this
		 * exception but cannot create it.
		 */
		MeterSubscriptionConfigMetadataException( final Exception e )
		{
			super( e, "%s", new Object[] {e.getMessage()} );
		}

		MeterSubscriptionConfigMetadataException( final String msg )
		{
			super( msg );
		}
	}

	/**
	 * Supplies the collector with a label and two hooks: one makes a fresh handler for each file
	 * and one turns a finished handler into metadata.
	 */
	private static class InstanceCollector
					extends MetadataInstanceCollector<MeterSubscriptionConfigMetadata, MetadataHandler>
	{
		InstanceCollector( final G2SSchemaVersion schemaVersion, final String directory )
		{
			super( "Meter Subscription Config", schemaVersion, directory );
		}

		@Override
		protected MetadataHandler createMetadataHandler( final String metadataFile, final Document document, final String name )
		{
			return ( new MetadataHandler(metadataFile, document, name) );
		}

		@Override
		protected MeterSubscriptionConfigMetadata toMetadata( final MetadataHandler mh )
		{
			return ( new com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.metersubs.MeterSubscriptionConfigMetadata(mh) );
		}
	}

	/**
	 * Tracks its position in the document through state. It moves from AT_TOP to
	 * LOOKING_FOR_METADATA on the root, to INSIDE_METADATA on the metadata element, into an IN_
	 * state for each known field, and back out when that field ends.
	 */
	private static class MetadataHandler
					extends MetadataHandlerSkeleton
	{
		/**
		 * Each state carries its base counterpart so the skeleton's update can act on it without
		 * knowing this enum.
		 */
		enum State
		{
			AT_TOP( MetadataHandlerSkeleton.BaseState.BASE_AT_TOP ),
			DONE( MetadataHandlerSkeleton.BaseState.BASE_DONE ),
			ERROR( MetadataHandlerSkeleton.BaseState.BASE_ERROR ),
			IN_AUTHOR( MetadataHandlerSkeleton.BaseState.BASE_IN_AUTHOR ),
			IN_CONFIG_XSD( MetadataHandlerSkeleton.BaseState.BASE_IN_CONFIG_XSD ),
			IN_CREATE_DATE( MetadataHandlerSkeleton.BaseState.BASE_IN_CREATE_DATE ),
			IN_DESCRIPTION( MetadataHandlerSkeleton.BaseState.BASE_IN_DESCRIPTION ),
			IN_G2S_PROTOCOL_VERSION( MetadataHandlerSkeleton.BaseState.BASE_IN_G2S_PROTOCOL_VERSION ),
			IN_LAST_MODIFIED_DATE( MetadataHandlerSkeleton.BaseState.BASE_IN_LAST_MODIFIED_DATE ),
			IN_NAME( MetadataHandlerSkeleton.BaseState.BASE_IN_NAME ),
			IN_READ_ONLY( MetadataHandlerSkeleton.BaseState.BASE_IN_READ_ONLY ),
			IN_SERIAL_NUMBER( MetadataHandlerSkeleton.BaseState.BASE_IN_SERIAL_NUMBER ),
			IN_SUMMARY( MetadataHandlerSkeleton.BaseState.BASE_IN_SUMMARY ),
			IN_VERSION( MetadataHandlerSkeleton.BaseState.BASE_IN_VERSION ),
			INSIDE_METADATA( MetadataHandlerSkeleton.BaseState.BASE_INSIDE_METADATA ),
			LOOKING_FOR_METADATA( MetadataHandlerSkeleton.BaseState.BASE_LOOKING_FOR_METADATA ),
			;

			private final MetadataHandlerSkeleton.BaseState baseState;

			private State( final MetadataHandlerSkeleton.BaseState baseState )
			{
				this.baseState = baseState;
			}

			protected final MetadataHandlerSkeleton.BaseState toBaseState()
			{
				return baseState;
			}
		}

		/**
		 * Starts at AT_TOP and is never reset, so each handler instance serves one parse.
		 */
		private MetadataHandler.State state = MetadataHandler.State.AT_TOP;

		MetadataHandler( final String fileName, final Document document, final String name )
		{
			super( fileName, document, name, "MeterSubscriptionConfig.xsd", "meter-subscription-config" );
		}

		@Override
		public void endElement( final String uri, final String localName, final String qName )
					throws SAXException
		{
			// When update reports true for the current base state, the handler returns to
			// INSIDE_METADATA so the next sibling field can be recognised; otherwise the state
			// stays as it is, because the switch has no cases.
			if( !this.update(this.state.toBaseState()) )
			{
				switch( this.state )
				{
				}
			}
			else
			{
				this.state = MetadataHandler.State.INSIDE_METADATA;
			}

			// Called after the state change on every path.
			super.endElement( uri, localName, qName );
		}

		@Override
		public boolean isOk()
		{
			// Only ERROR counts as failure; DONE and any unfinished state still report ok.
			return this.state != MetadataHandler.State.ERROR;
		}

		@Override
		public void startElement( final String uri, final String localName, final String qName, final Attributes attributes )
					throws SAXException
		{
			// DONE and ERROR have no case, so once reached they stay fixed through all later
			// elements.
			switch( this.state )
			{
				case AT_TOP:
				{
					this.stateAtTop( qName );
					break;
				}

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
				{
					// An element that opens inside a field element is not allowed and marks the
					// whole parse as failed.
					LoggerFacade.errorf( "Ooops: %s [name=%s]", new Object[] {this.state, this.getName()} );
					this.state = MetadataHandler.State.ERROR;
					break;
				}

				case INSIDE_METADATA:
				{
					this.stateInsideMetadata( qName );
					break;
				}

				case LOOKING_FOR_METADATA:
				{
					this.stateLookingForMetadata( qName );
					break;
				}
			}

			// The skeleton sees every start element only after this handler has set its state.
			super.startElement( uri, localName, qName, attributes );
		}

		@Override
		public String toString()
		{
			return ( "MeterSubscriptionConfigMetadata.MetadataHandler( " + super.toString() + " )" );
		}

		private void stateAtTop( final String qName )
		{
			// Uses contains rather than equals, so a prefixed root such as
			// "ns:meter-subscription-config" still matches the name given at construction.
			if( qName.contains(this.getRootElementName()) )
				this.state = MetadataHandler.State.LOOKING_FOR_METADATA;
			else
				this.state = MetadataHandler.State.ERROR;
		}

		private void stateInsideMetadata( final String qName )
		{
			// Each recognised field clears the buffer so only that element's text is collected;
			// any other element name ends the metadata scan with DONE.
			if( "name".equals(qName) )
			{
				this.state = MetadataHandler.State.IN_NAME;
				this.resetBuffer();
			}
			else if( "author".equals(qName) )
			{
				this.state = MetadataHandler.State.IN_AUTHOR;
				this.resetBuffer();
			}
			else if( "summary".equals(qName) )
			{
				this.state = MetadataHandler.State.IN_SUMMARY;
				this.resetBuffer();
			}
			else if( "description".equals(qName) )
			{
				this.state = MetadataHandler.State.IN_DESCRIPTION;
				this.resetBuffer();
			}
			else if( "create-date".equals(qName) )
			{
				this.state = MetadataHandler.State.IN_CREATE_DATE;
				this.resetBuffer();
			}
			else if( "last-modified-date".equals(qName) )
			{
				this.state = MetadataHandler.State.IN_LAST_MODIFIED_DATE;
				this.resetBuffer();
			}
			else if( "version".equals(qName) )
			{
				this.state = MetadataHandler.State.IN_VERSION;
				this.resetBuffer();
			}
			else if( "config-xsd".equals(qName) )
			{
				this.state = MetadataHandler.State.IN_CONFIG_XSD;
				this.resetBuffer();
			}
			else if( "g2s-protocol-version".equals(qName) )
			{
				this.state = MetadataHandler.State.IN_G2S_PROTOCOL_VERSION;
				this.resetBuffer();
			}
			else if( "read-only".equals(qName) )
			{
				this.state = MetadataHandler.State.IN_READ_ONLY;
				this.resetBuffer();
			}
			else if( "serial-number".equals(qName) )
			{
				this.state = MetadataHandler.State.IN_SERIAL_NUMBER;
				this.resetBuffer();
			}
			else
			{
				this.state = MetadataHandler.State.DONE;
			}
		}

		private void stateLookingForMetadata( final String qName )
		{
			// Elements whose names do not contain "metadata" are skipped and leave the state
			// unchanged.
			if( qName.contains("metadata") )
				this.state = MetadataHandler.State.INSIDE_METADATA;
		}
	}
}
