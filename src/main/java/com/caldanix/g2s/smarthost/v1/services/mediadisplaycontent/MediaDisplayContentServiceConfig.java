/*
 * Holds the URIs on which MediaDisplayContentService publishes its content, registered under the
 * display name Media Display Content and the short name mdcs.
 */
package com.caldanix.g2s.smarthost.v1.services.mediadisplaycontent;

import com.caldanix.gsa.common.services.PlatformServiceConfig;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MediaDisplayContentServiceConfig
		extends PlatformServiceConfig {

	private List<URI> uris;

	public MediaDisplayContentServiceConfig( final Collection<URI> uris ) {
		super(MediaDisplayContentService.class, "Media Display Content", "mdcs");

		// The URIs are copied into a new list, so later changes to the caller's collection don't
		// reach this config.
		this.uris = new ArrayList<URI>(uris);
	}

	public MediaDisplayContentServiceConfig( final PlatformServiceConfig config ) {
		super(config);
	}
	
	public Collection<URI> getUris() {
		return uris;
	}
}
