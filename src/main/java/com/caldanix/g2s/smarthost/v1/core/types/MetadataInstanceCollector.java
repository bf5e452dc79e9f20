/*
 * Scans one directory for .xml files and turns each into a typed metadata object through a handler
 * that a subclass supplies. collect checks the directory, then collectMetadata lists the files and
 * creates a fresh SAX parser factory. For each file it builds a DOM document, creates a handler
 * from that document, runs a SAX parse of the same file into the handler, and keeps the result
 * only if isMetadataAcceptable passes. Results go into a TreeSet, so the ordering of T decides
 * both iteration order and which items count as duplicates.
 */
package com.caldanix.g2s.smarthost.v1.core.types;

import com.caldanix.g2s.smarthost.core.types.G2sSmartHostMetadataSkeleton;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.MetadataHandlerSkeleton;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.utils.SAXUtil;
import uber.prime.utils.W3CUtils;

public abstract class MetadataInstanceCollector<T extends G2sSmartHostMetadataSkeleton, M extends MetadataHandlerSkeleton> {

	private final String title;
	private final G2SSchemaVersion schemaVersion;
	private final String directory;
	/**
	 * Assigned at the start of every collectMetadata run and read by convertToMetadata; it stays
	 * null until collect is first called.
	 */
	private SAXParserFactory factory;

	protected MetadataInstanceCollector(final String title,	final G2SSchemaVersion schemaVersion, final String directory) {
		this.title = title;
		this.schemaVersion = schemaVersion;
		this.directory = directory;
	}

	/**
	 * Fails with the checked exception when the path is missing or is a regular file; an existing
	 * directory with no .xml files yields an empty collection.
	 */
	public final Collection<T> collect() throws MetadataInstanceCollectorException {
		Set<T> result = new TreeSet<>();
		File dir = new File(directory);
		if (!dir.exists() || !dir.isDirectory()) {
			throw new MetadataInstanceCollectorException("directory '" + directory + "' does not exist or is not a directory");
		}

		return collectMetadata(result, dir);
	}

	protected abstract M createMetadataHandler(final String metadataFile,	Document document, String name);

	protected final G2SSchemaVersion getSchemaVersion() {
		return this.schemaVersion;
	}

	/**
	 * A handler passes only when it reports isOk and, if a schema version was configured, that
	 * version matches; a null schema version accepts every version.
	 */
	protected boolean isMetadataAcceptable(final M mh) {
		return mh.isOk() && (this.schemaVersion == null || G2sSmartHostMetadataSkeleton.schemasAreEqual(schemaVersion, mh));
	}

	/**
	 * When the custom-vendor check does not apply, the handler's version must equal
	 * theSchemaVersion exactly. For example, a non-CUSTOM script type always falls through to the
	 * equals comparison.
	 */
	protected boolean schemasAreEqual(final SmartHostScriptType scriptType, final G2SSchemaVersion theSchemaVersion, final MetadataHandlerSkeleton mh) {
		// custom scripts are accepted when their schema version belongs to the vendor
		if(customScriptMatchesVendor(scriptType, theSchemaVersion, mh)){
			return true;
		}

		return mh.getSchemaVersion().equals(theSchemaVersion);
	}

	protected abstract T toMetadata(M metadataHandler);

	private Collection<T> collectMetadata(final Set<T> result, final File dir) throws MetadataInstanceCollectorException {

		String[] metadataFiles = findMetadataFiles(dir);
		this.factory = SAXUtil.newFactory();
		for (String metadataFile : metadataFiles) {
			T metadata = processMetadataFile(dir, metadataFile);
			if (metadata != null) {
				// Comparing sizes before and after add shows whether the TreeSet rejected the item
				// because an element that compares equal is already present; such an item is
				// logged and dropped, and the earlier one is kept.
				int a = result.size();
				result.add(metadata);
				int b = result.size();
				if (a == b) {
					LoggerFacade.warnf("We failed to insert a valid metadata: %s [%s]", metadata, metadata.getClass().getCanonicalName());
				}
			}
		}

		return result;
	}

	/**
	 * processMetadataFile passes the absolute path as name and the bare file name as metadataFile;
	 * the SAX parse rebuilds its path from the directory field rather than from that absolute
	 * path.
	 */
	private T convertToMetadata(final String metadataFile,	final String name, final Document document) throws MetadataInstanceCollectorException {
		M mh = null;
		try {
			mh = createMetadataHandler(metadataFile, document, name);
			SAXParser saxParser = this.factory.newSAXParser();
			saxParser.parse(new File(this.directory + File.separator + metadataFile), mh);
		}
		// a SAX exception is 'expected' and simply skips the file
		catch (SAXException e) {
			return null;
		}
		catch (ParserConfigurationException e) {
			// Unlike SAX errors, parser configuration and I/O failures abort the whole collection.
			throw new MetadataInstanceCollectorException(e);
		}
		catch (IOException e) {
			throw new MetadataInstanceCollectorException(e);
		}

		// A rejected handler yields null, which collectMetadata skips without logging.
		return isMetadataAcceptable(mh) ? toMetadata(mh) : null;
	}

	private boolean customScriptMatchesVendor(final SmartHostScriptType scriptType, final G2SSchemaVersion theSchemaVersion,
			final MetadataHandlerSkeleton mh) {

		// Both conditions are needed: theSchemaVersion is asked about the handler's version only
		// for CUSTOM scripts.
		return scriptType.equals(SmartHostScriptType.CUSTOM) && theSchemaVersion.isVendor(mh.getSchemaVersion());
	}

	private String[] findMetadataFiles( final File dir) {
		 // The suffix test is case-sensitive, so a file named A.XML is not picked up.
		 String[] files = dir.list(new FilenameFilter() {
			@Override
			public boolean accept(final File dir, final String name) {
				return name.endsWith(".xml");
			}
		});
		 // dir.list returns null on an I/O error; that case becomes an empty array, so the loop
		 // runs zero times.
		 return (files == null) ? new String[0] : files;
	}

	/**
	 * A parse failure reported as W3CUtilsException is logged and yields null, so only that file
	 * is skipped; any other exception aborts collection.
	 */
	private Document parseDocument(final String theFile, final File f) throws MetadataInstanceCollectorException {
		try {
			return W3CUtils.parse(f);
		}
		catch (W3CUtils.W3CUtilsException e) {
			LoggerFacade.errorf(e, "Unable to parse %s Metadata file: %s", this.title, theFile);
		}
		catch (Exception e) {
			throw new MetadataInstanceCollectorException(e);
		}
		return null;
	}

	private T processMetadataFile(final  File dir, final String metadataFile) throws MetadataInstanceCollectorException {
		String theFile = dir.getAbsolutePath() + File.separator + metadataFile;
		File f = new File(theFile);
		// A file listed earlier may be gone by the time it is read; it is skipped rather than
		// treated as an error.
		if (!f.exists()) {
			return null;
		}
		Document document = parseDocument(theFile, f);
		if (document == null) {
			return null;
		}
		return convertToMetadata(metadataFile, theFile, document);
	}



	public static final class MetadataInstanceCollectorException extends UberException {

		private static final long serialVersionUID = 1L;

		MetadataInstanceCollectorException(final String msg) {
			super(msg);
		}

		MetadataInstanceCollectorException(final Throwable t) {
			// Uses the cause's message as the message text and keeps the cause attached.
			super(t, "%s", t.getMessage());
		}

	}

}
