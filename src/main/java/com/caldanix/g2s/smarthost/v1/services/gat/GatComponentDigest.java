/*
 * Keeps a named set of component digest records and stores it as an XML file under the directory
 * chosen by getComponentDir. File name, author and description live in the metadata of the
 * GenericMetadataSkeleton2 base. Files are loaded by parsing XML with W3CUtils and unmarshalling
 * with JAXBUtil; getGatComponentDigests does this for every .xml file in the directory. save and
 * saveAs marshal the object back to that directory, and remove deletes its file. Lookups by
 * component id are linear scans that ignore case and return the first match or null.
 */
package com.caldanix.g2s.smarthost.v1.services.gat;

import com.caldanix.gsa.g2s.core.enums.GATComponentType;
import com.caldanix.gsa.g2s.core.types.GenericMetadataSkeleton2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ContinuousIntegrationUtils;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.jaxb.JAXBUtil;
import uber.prime.utils.jaxb.JaxbElement;
import uber.prime.utils.jaxb.JaxbElementObjectAnnotation;
import uber.prime.utils.jaxb.JaxbListAnnotation;

@JaxbElement(name=GatComponentDigest.ELEMENT_NAME)
public class GatComponentDigest extends GenericMetadataSkeleton2
{
	//--------------//
	// Final fields //
	//--------------//
	static final String ELEMENT_NAME = "gat-component-digest";

	/**
	 * The Throwable constructor uses the cause's message as this exception's text.
	 */
	public static final class GatComponentDigestException extends UberException
	{
		private static final long serialVersionUID = 1L;

		GatComponentDigestException(final String msg)
		{
			super(msg);
		}
		GatComponentDigestException(final Throwable t)
		{
			super(t, "%s", t.getMessage());
		}
	}

	/**
	 * Records are written as nested gat-component-digest-record elements.
	 */
	@JaxbListAnnotation(ordinal=2, compositeTypes=@JaxbElementObjectAnnotation(name=GatComponentDigestRecord.ELEMENT_NAME, type=GatComponentDigestRecord.class))
	private List<GatComponentDigestRecord> digestRecords;

	/**
	 * The name is resolved under getComponentDir, so the answer follows the same directory choice
	 * as loading and saving.
	 */
	public static boolean exists(final String fileName)
	{
		return FileUtil.exists(GatComponentDigest.getComponentDir() + File.separator + fileName);
	}
	
	/**
	 * Chosen in order: if the uber.core.config property is defined, its value plus
	 * "../custom-config/gat-digest" (e.g. "/opt/cfg" gives "/opt/cfg/../custom-config/gat-digest"
	 * on a "/" platform); else inside Eclipse or CI, a gat-digest directory found on the class
	 * path, or the temp directory with a warning; otherwise a path relative to the working
	 * directory.
	 */
	public static String getComponentDir()
	{
		if (PropertiesUtil.isPropertyDefined("uber.core.config")) 
		{
			return PropertiesUtil.getProperty("uber.core.config") 
				+ File.separator 
				+ "../custom-config/gat-digest";
		} 
		else if (EclipseUtil.isInsideOfEclipse() 
			|| ContinuousIntegrationUtils.isInsideContinuousIntegration()) 
		{
			File gatDigestCfgDir = ClassPathUtil.findFileOnClassPath("gat-digest");
			
			if(gatDigestCfgDir != null && gatDigestCfgDir.exists()) 
			{
				return gatDigestCfgDir.getAbsolutePath();
			}
			else
			{
				LoggerFacade.warnf("You are inside of Eclipse but you do not have 'gat-digest' on your classpath.  Bad things will happen.");
				return FileUtil.getRealTempDir();
			}
		}
		else
		{
			return "../custom-config/gat-digest";
		}
	}
	
	public static Collection<GatComponentDigest> getGatComponentDigests() throws GatComponentDigestException
	{
		List<GatComponentDigest> gcDigests = new ArrayList<>();
		
		String strGatComponentDigest = GatComponentDigest.getComponentDir();
		File dir = new File(strGatComponentDigest);
		
		// A missing directory is an error, not an empty result.
		if(dir.exists() == false || dir.isDirectory() == false)
		{
			throw new GatComponentDigestException("directory '" + strGatComponentDigest + "' does not exist or is not a directory");
		}
		
		// The suffix test is case-sensitive, so "a.XML" is not loaded.
		FilenameFilter filter = (dir2, name) -> name.endsWith(".xml");
		
		String[] files = dir.list(filter);
		
		for(String file : files)
		{
			try
			{
				gcDigests.add(GatComponentDigest.getInstance(file));
			}
			catch(FileNotFoundException e)
			{
				LoggerFacade.errorf(e, "Unable to load Gat Component Digest file %s", file);
			}
		}
		
		return gcDigests;
	}
	
	/**
	 * A missing file surfaces as FileNotFoundException from the FileInputStream constructor.
	 */
	public static GatComponentDigest getInstance(final String fileName) 
		throws GatComponentDigestException, FileNotFoundException
	
	{
		final String digestFile = GatComponentDigest.getComponentDir() + File.separator + fileName;
		return GatComponentDigest.getInstance(fileName, new FileInputStream(digestFile));
	}	

	/**
	 * Content comes only from the stream; fileName appears only in messages, e.g. a null stream
	 * for "a.xml" gives "a.xml does not exist.".
	 */
	public static GatComponentDigest getInstance(final String fileName, final InputStream is) 
		throws GatComponentDigestException
	{
		ValidateUtils.notNull(fileName);
		
		if (is == null)
		{
			throw new GatComponentDigestException(fileName + " does not exist.");
		}

		try
		{
			Document document = W3CUtils.parse(is);
			return JAXBUtil.unmarshall(GatComponentDigest.class, document);
		} 
		catch (JAXBUtil.JAXBUtilsUnmarshallException | W3CUtils.W3CUtilsException e) 
		{
			LoggerFacade.errorf(e, "Unable to load Gat Component Digest file %s", fileName);
			throw new GatComponentDigestException(e);
		}
	}	
	
	public static GatComponentDigest newInstance(final String fileName, final String author)
	{
		return (new GatComponentDigest(fileName, author));
	}	
	
	@ClassUtil.NewInstanceConstructor
	public GatComponentDigest(final Element root)
	{
		super(root);
	}
	
	/**
	 * Starts with an empty, modifiable record list.
	 */
	public GatComponentDigest()
	{
		this.digestRecords = new ArrayList<>();
	}
	
	/**
	 * Used by newInstance; this() runs first so the record list exists before file name and author
	 * are set on the metadata.
	 */
	private GatComponentDigest(String fileName, String author)
	{
		this();
		super.getMetadata().setFileName(fileName);
		super.getMetadata().setAuthor(author);
	}	
	

	/**
	 * No duplicate check, so two records with the same id can coexist and the lookups return the
	 * earlier one.
	 */
	public void addRecord(GatComponentDigestRecord record)
	{
		this.digestRecords.add(record);
	}
	
	@AnnotationPresentation(name = "Author", columnIndex = 1)
	@ClassUtil.InvokedByReflection
	public String getAuthor()
	{
		return (super.getMetadata().getAuthor());
	}		

	public List<GatComponentDigestRecord> getComponentDigestRecords()
	{
		return (this.digestRecords);
	}
	
	public String getDescription()
	{
		return (super.getMetadata().getDescription());
	}		
	
	@AnnotationPresentation(name = "Component Digest File", columnIndex = 0)
	@ClassUtil.InvokedByReflection
	public String getDisplayDigetFile()
	{
		// E.g. description "Main" and file "main.xml" give "Main (main.xml)".
		return (super.getMetadata().getDescription() + " (" + super.getMetadata().getFileName() + ")");
	}
	
	public String getFileName()
	{
		return (super.getMetadata().getFileName());		
	}		
	
	/**
	 * A null componentId matches nothing, since equalsIgnoreCase returns false for null.
	 */
	public GatComponentDigestRecord getGatComponentDigestRecord(final String componentId)
	{
		
		for(GatComponentDigestRecord digestRecord : this.getComponentDigestRecords())
		{
			if(digestRecord.getComponentId().equalsIgnoreCase(componentId))
			{
				return digestRecord;
			}
		}	
				
		return null;
	}
	
	/**
	 * Also requires the same component type, compared with ==.
	 */
	public GatComponentDigestRecord getGatComponentDigestRecord(final String componentId, final GATComponentType componentType)
	{
		
		for(GatComponentDigestRecord digestRecord : this.getComponentDigestRecords())
		{
			if(digestRecord.getComponentId().equalsIgnoreCase(componentId) 
				&& digestRecord.getComponentType() == componentType)
			{
				return digestRecord;
			}
		}	
				
		return null;
	}	
	
	public Calendar getLastModifiedDate()
	{
		return (super.getMetadata().getLastModifiedDate());		
	}	
	
	/**
	 * Deletes only the file named by the current metadata; the object in memory is left as is.
	 */
	public void remove()
	{
		final String fileName = GatComponentDigest.getComponentDir() + File.separator + super.getMetadata().getFileName();
		FileUtil.delete(fileName);
	}
	
	public void removeAllRecords()
	{
		this.digestRecords.clear();
	}	
	
	/**
	 * Overwrites the file named by the current metadata under the component directory.
	 */
	public void save() throws GatComponentDigestException
	{
		try
		{
			final String fileName = GatComponentDigest.getComponentDir() + File.separator + super.getMetadata().getFileName();
			XmlContent content = JAXBUtil.marshall(this);
			FileUtil.writeToDisk(new File(fileName), content.prettyPrint());
		}
		catch (JAXBUtil.JAXBUtilsMarshallException | FileUtil.FileUtilException e)
		{
			throw new GatComponentDigestException(e);
		}
	}
	
	/**
	 * Metadata is changed before marshalling so the written XML carries the new description, file
	 * name, author and readOnly false; those changes stay even if the write fails.
	 */
	public void saveAs(String fileName, String description, String author) throws GatComponentDigestException
	{
		try
		{
			super.getMetadata().setDescription(description);
			super.getMetadata().setFileName(fileName);
			super.getMetadata().setReadOnly(false);
			super.getMetadata().setAuthor(author);
	        final String digestFileName = GatComponentDigest.getComponentDir() + File.separator + fileName;		
			XmlContent content = JAXBUtil.marshall(this);		
			FileUtil.writeToDisk(new File(digestFileName), content.prettyPrint());
		}
		catch (JAXBUtil.JAXBUtilsMarshallException | FileUtil.FileUtilException e)
		{
			throw new GatComponentDigestException(e);
		}
	}	
	
	@Override
	public String toString()
	{
		return ("GatComponentDigest( digestRecords=" + this.digestRecords.size() + " )");
	}	

	/**
	 * Replaces the list rather than clearing it, so a list obtained earlier from
	 * getComponentDigestRecords keeps its records, whereas removeAllRecords empties that shared
	 * list.
	 */
	protected void clearDigestRecords()
	{
		this.digestRecords = new ArrayList<>();
	}
}
