package com.caldanix.g2s.smarthost.v1.services.mediadisplaydatabase;

import java.io.File;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

/*
 * Allows media display to know if it is talking to another app on the same box or off box
 */
public class MediaContentDatabase {

	/**
	 * Resolved once at class load. Inside Eclipse the config directory defaults to a tmp path.
	 */
	private static String DEFAULT_DATABASE;

	// The map of media to if the game is on the same box
	private final Map<String, MediaContent> database;

	// The name of the file
	private final String fileName;

	// last load of the data
	private Calendar lastCheckDate;

	// Is this virtual i.e. no file, and there is no point in checking
	private final boolean virtual;

	// Set when the existing file could not be read, so it is not replaced by the defaults
	private boolean loadFailed;

	static {
		if( EclipseUtil.isInsideOfEclipse() ) {
			DEFAULT_DATABASE = PropertiesUtil.getProperty("uber.core.config", "../tmp/RGS/conf") + "/media-content.xml";
		} else {
			DEFAULT_DATABASE = PropertiesUtil.getProperty("uber.core.config", "../conf") + "/media-content.xml";
		}
	}

	public MediaContentDatabase() {
		this(DEFAULT_DATABASE);
	}

	/**
	 * @param fileName
	 */
	public MediaContentDatabase( final String fileName ) {
		this(fileName, false);
	}

	public MediaContentDatabase( final String fileName, final boolean virtual ) {
		this.fileName = fileName;
		this.virtual = virtual;

		database = CollectionUtil.newMap("database", String.class);
		// Starts at the zero calendar so the first reload reads any existing file.
		lastCheckDate = DateUtil.ZERO_CALENDAR;

		allocateContent();
	}

	/**
	 * @param content
	 */
	public void add( final MediaContent content ) {
		addLocal(content);
	}

	public Collection<MediaContent> getMediaContent() {
		return database.values();
	}

	/**
	 * @param key
	 */
	public MediaContent getMediaContent( final String key ) {
		// Returns null for an unknown key.
		return database.containsKey(key) ? database.get(key) : null;
	}

	public Collection<String> getMediaUris() {
		return database.keySet();
	}

	/**
	 * @param content
	 */
	private void addLocal( final MediaContent content ) {
		// Keyed by URI text, so adding content with an existing URI replaces the old entry. Every
		// add writes the whole file.
		database.put(content.getMediaUri().toString(), content);
		save();
	}

	private void allocateContent() {
		reload();

		// Build some defaults in
		if( (database.size() <= 0) && !loadFailed ) {
			addLocal(new MediaContent("http://localhost:31101/RGS/MediaDisplayContent/PPmain_test-2.swf", false));
			addLocal(new MediaContent("http://localhost:31101/RGS/MediaDisplayContent/Asteroid_blaster.swf", false));
			save();
		}
	}

	private void reload() {

		// Early exit
		if( (fileName == null) || virtual ) {
			return;
		}

		// File does not exist
		final File file = new File(fileName);
		if( !file.exists() ) {
			return;
		}

		// Not updated
		if( file.lastModified() <= lastCheckDate.getTimeInMillis() ) {
			return;
		}

		// Otherwise reload
		database.clear();
		lastCheckDate = DateUtil.newInstance();

		// Bail if zero size
		if( file.length() == 0 ) {
			return;
		}

		// Thread safe
		synchronized( database ) {
			try {
				final Document document = W3CUtils.parse(file);
				// Only a root named media-content-database, ignoring case, is read; anything else
				// yields an empty map.
				if( "media-content-database".equalsIgnoreCase(document.getFirstChild().getLocalName()) == true ) {
					for( final Element element : W3CUtils.toElementIterator(document.getFirstChild()) ) {
						if( "media-content".equalsIgnoreCase(element.getLocalName()) == true ) {
							// Going through add saves the file after each entry as it is read.
							add(new MediaContent(element));
						}
					}
				}
			} catch( Exception e ) {
				loadFailed = true;
				LoggerFacade.errorf(e, "Unable to load the Media Content Database - %s", fileName);
			}
		}
	}

	private void save() {

		// Early exit
		if( (fileName == null) || virtual ) {
			return;
		}

		synchronized( database ) {
			try {
				final PrintWriter pw = new PrintWriter(fileName);

				pw.println("<media-content-database>");
				for( final MediaContent content : database.values() ) {
					// The URI is escaped for use in an XML attribute so the file parses again on
					// reload.
					pw.println("\t<media-content media-uri=\"" + TextUtil.encodeForXmlAttribute(content.getMediaUri().toString())
								+ "\" local-connection=\""
								+ content.isLocalConnection()
								+ "\" />");
				}
				pw.println("</media-content-database>");

				// The writer is closed only on success; an exception skips the close.
				pw.close();
			} catch( Exception e ) {
				LoggerFacade.errorf(e, "Unable to write out Media Content database");
			}
		}
	}

}
