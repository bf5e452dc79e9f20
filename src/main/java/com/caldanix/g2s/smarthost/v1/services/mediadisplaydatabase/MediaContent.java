/*
 * Pairs a media display URI with a flag saying whether the client app is on the same box. It is
 * built either from strings or from an XML element with media-uri and local-connection attributes.
 * Two instances are equal, and hash alike, when both fields match.
 */
package com.caldanix.g2s.smarthost.v1.services.mediadisplaydatabase;

import java.net.URI;

import org.w3c.dom.Element;

import uber.prime.utils.HashUtil;

public final class MediaContent {

	// The URI of the media display
	private final URI mediaUri;

	// The client app is on the same box as this app?
	private final boolean localConnection;

	public MediaContent( final Element element ) {
		// Any local-connection value other than true, ignoring case, yields false.
		this(element.getAttribute("media-uri"), Boolean.parseBoolean(element.getAttribute("local-connection")));
	}

	public MediaContent( final String media, final boolean localConnection ) {
		// URI.create throws IllegalArgumentException when the string is not a valid URI.
		mediaUri = URI.create(media);
		this.localConnection = localConnection;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( Object obj ) {
        if( this == obj ) {
            return true;
        }
        if( obj == null ) {
            return false;
        }
        if( getClass() != obj.getClass() ) {
            return false;
        }
        MediaContent other = (MediaContent) obj;
        if( localConnection != other.localConnection ) {
            return false;
        }
        if( mediaUri == null ) {
            if( other.mediaUri != null ) {
                return false;
            }
        } else if( !mediaUri.equals(other.mediaUri) ) {
            return false;
        }
        return true;
	}

	public URI getMediaUri() {
		return mediaUri;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int retval = 17;

		retval = 37 * retval + HashUtil.calculate(localConnection);
		// For hash values a and b of the two fields, the result is 37 * (37 * 17 + a) + b, that is
		// 23273 + 37a + b.
		retval = 37 * retval + HashUtil.calculate(mediaUri);

		return retval;
	}

	public boolean isLocalConnection() {
		return localConnection;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return mediaUri.toString();
	}

}
