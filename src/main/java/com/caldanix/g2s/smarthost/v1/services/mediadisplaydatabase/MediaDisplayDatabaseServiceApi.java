/*
 * Operations for reading media content entries, keyed by media URI string, and for adding them.
 */
package com.caldanix.g2s.smarthost.v1.services.mediadisplaydatabase;

import com.caldanix.gsa.common.services.PlatformServiceApi;

import java.util.Collection;

public interface MediaDisplayDatabaseServiceApi extends PlatformServiceApi {

	/**
	 * @param uri
	 */
	MediaContent getMediaContent( final String uri );

	Collection<MediaContent> getMediaContent();

	Collection<String> getMediaUris();

	/**
	 * @param content
	 */
	void add( final MediaContent content );
}
