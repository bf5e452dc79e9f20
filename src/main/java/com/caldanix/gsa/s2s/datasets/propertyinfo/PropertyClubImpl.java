/*
 * Mutable implementation of a player club entry that can be filled four ways: copied from any
 * PropertyClub, read from named command parameters, read from the pri-prefixed attributes of a DOM
 * element, or assembled through the nested Builder. attachAttributes writes the same four
 * attributes back onto an element, so it and the element-reading constructor must keep attribute
 * names and defaults in step. The club identifier is fixed once constructed, while name, notify
 * and active can be changed afterwards through setters.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sClubId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class PropertyClubImpl implements PropertyClub {

	/**
	 * Prefix passed to every S2sDomUtils call here; it matches the attributeTag in each getter's
	 * annotation.
	 */
	private static final String PRI_TAG = "pri";

	/**
	 * Final and without a setter, so an entry keeps the identifier it was created with.
	 */
	private final S2sClubId clubId;

	private S2sDescription clubName;

	private boolean clubNotify;

	private boolean clubActive;

	/**
	 * Copies each value through the PropertyClub getters, so any implementation of the interface
	 * can be turned into an editable instance.
	 */
	public PropertyClubImpl( final PropertyClub other ) {

		this.clubId = other.getClubId();
		this.clubName = other.getClubName();
		this.clubNotify = other.isClubNotify();
		this.clubActive = other.isClubActive();

	}

	/**
	 * Reads the four values by the same names given in the getter annotations, such as "Club ID";
	 * renaming an annotation name without changing these keys would split the two apart. Any
	 * exception from the lookups or conversions is passed on and no instance is made.
	 */
	public PropertyClubImpl( final CommandParams params ) throws Exception {

		clubId = S2sClubId.getInstance( params.getStringParam( "Club ID" ) );
		clubName = S2sDescription.getInstance( params.getStringParam( "Club Name" ) );
		clubNotify = params.getBooleanParam( "Club Notify" );
		clubActive = params.getBooleanParam( "Club Active" );
	}

	/**
	 * The last argument of each call is its default: DEFAULT for id and name, false for notify,
	 * true for active, the same values the Builder starts with.
	 */
	public PropertyClubImpl(final S2sSchemaVersion schemaVersion, final Element element) {

		clubId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "clubId", S2sClubId.DEFAULT );
		clubName = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "clubName", S2sDescription.DEFAULT );
		clubNotify = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "clubNotify", false );
		clubActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "clubActive", true );
	}

	/**
	 * Package-private, so it is reached through Builder.build(); it copies the builder's current
	 * values.
	 */
	PropertyClubImpl( final Builder builder ) {

		this.clubId = builder.getClubId();
		this.clubName = builder.getClubName();
		this.clubNotify = builder.isClubNotify();
		this.clubActive = builder.isClubActive();
	}

	/**
	 * Writes clubId, clubName, clubNotify and clubActive under the pri prefix. The id is passed
	 * without a default argument, while the other three pass the same defaults the element-reading
	 * constructor uses. A validation exception from any call stops the remaining ones, leaving
	 * earlier attributes already on the element.
	 */
	public void attachAttributes( final S2sSchemaVersion schemaVersion, final Element dataSetElement )
			throws S2sMessageFactory.S2sMessageValidationException {

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "clubId", this.clubId );

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "clubName", this.clubName, S2sDescription.DEFAULT );

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "clubNotify", this.clubNotify, false );

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "clubActive", this.clubActive, true );

	}

	@Override
	@AnnotationPresentation(
			description = "Player club identifier.",
			name = "Club ID",
			isEditable = true,
			defaultValue = "",
			attributeTag="pri",
			displayIndex = 1001
		)
	public S2sClubId getClubId() {

		return this.clubId;
	}

	@Override
	@AnnotationPresentation(
			description = "Name of the player club.",
			name = "Club Name",
			isEditable = true,
			defaultValue = "",
			attributeTag="pri",
			displayIndex = 1002
		)
	public S2sDescription getClubName() {

		return this.clubName;
	}

	/**
	 * Shown at displayIndex 1004, after Club Notify at 1003, even though this getter comes first
	 * in the class.
	 */
	@Override
	@AnnotationPresentation(
			description = "Indicates whether the identifier is active (valid) for the property.",
			name = "Club Active",
			isEditable = true,
			defaultValue = "true",
			attributeTag="pri",
			displayIndex = 1004
		)
	public boolean isClubActive() {

		return this.clubActive;
	}

	@Override
	@AnnotationPresentation(
			description = "Indicates whether a system SHOULD notify employees that a player is a member of the club.",
			name = "Club Notify",
			isEditable = true,
			defaultValue = "false",
			attributeTag="pri",
			displayIndex = 1003
		)
	public boolean isClubNotify() {

		return this.clubNotify;
	}

	/**
	 * Setters exist only for the three mutable fields; there is none for the identifier.
	 */
	public void setClubActive( final boolean newClubActive ) {

		this.clubActive = newClubActive;
	}

	public void setClubName( final S2sDescription newClubName ) {

		this.clubName = newClubName;
	}

	public void setClubNotify( final boolean newClubNotify ) {

		this.clubNotify = newClubNotify;
	}

	/**
	 * Fluent builder whose only required value is the club identifier; the other fields start at
	 * DEFAULT name, notify false and active true, matching the element-reading defaults.
	 */
	public static class Builder {

		private final S2sClubId clubId;

		private S2sDescription clubName;

		private boolean clubNotify;

		private boolean clubActive;

		public Builder( final S2sClubId newClubId ) {
			this.clubId = newClubId;

			this.clubName = S2sDescription.DEFAULT;
			this.clubNotify = false;
			this.clubActive = true;
		}

		/**
		 * Each option method returns this so calls can be chained before build().
		 */
		public Builder clubActive( final boolean newClubActive ) {

			this.clubActive = newClubActive;

			return this;

		}

		public Builder clubName( final S2sDescription newClubName ) {

			this.clubName = newClubName;

			return this;

		}

		public Builder clubNotify( final boolean newClubNotify ) {

			this.clubNotify = newClubNotify;

			return this;

		}

		/**
		 * Each call creates a new PropertyClubImpl from the builder's values at that moment, so
		 * one builder can produce several instances.
		 */
		public PropertyClubImpl build() {

			return new PropertyClubImpl( this );
		}

		/**
		 * Package-private readers that the PropertyClubImpl(Builder) constructor uses to copy
		 * values.
		 */
		S2sClubId getClubId() {

			return this.clubId;
		}

		S2sDescription getClubName() {

			return this.clubName;
		}

		boolean isClubActive() {

			return this.clubActive;
		}

		boolean isClubNotify() {

			return this.clubNotify;
		}
	}

}
