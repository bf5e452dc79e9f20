/*
 * Mutable implementation of a comp item entry, built in four ways: by copying any
 * PropertyCompItem, from named command parameters, from the pri-prefixed attributes of a DOM
 * element, or through the nested Builder. attachAttributes writes the eleven values back as
 * attributes, pairing with the element-reading constructor. Both use the same attribute names and
 * the Builder's defaults, so a changed default must be changed in all three places and in the
 * getter annotations. Only the identifier is final; each of the other ten fields has a setter.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sComment;
import com.caldanix.gsa.s2s.core.types.S2sCompItemId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sMoney;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sUomCode;
import com.caldanix.gsa.s2s.core.types.enums.S2sCompItemType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class PropertyCompItemImpl implements PropertyCompItem {

	/**
	 * Prefix given to every S2sDomUtils call here; it matches attributeTag in the getter
	 * annotations.
	 */
	private static final String PRI_TAG = "pri";

	/**
	 * Final with no setter, so the identifier set at construction is the one attachAttributes
	 * writes.
	 */
	private final S2sCompItemId compItemId;

	/**
	 * Name, notes and uom code default to their types' DEFAULT constants on the builder and DOM
	 * paths.
	 */
	private S2sDescription compItemName;

	private S2sComment compItemNotes;

	private S2sCompItemType compItemType;

	/**
	 * Value, min and max are S2sMoney and default to zero, made from the string "0", on the
	 * builder and DOM paths; the copy and parameter constructors take whatever they are given.
	 */
	private S2sMoney compItemValue;

	private S2sUomCode uomCode;

	private S2sMoney compItemMin;

	private S2sMoney compItemMax;

	/**
	 * The three flags default to false for showItemValue, false for showForeignValue and true for
	 * compItemActive, both in the Builder and in the DOM methods.
	 */
	private boolean showItemValue;

	private boolean showForeignValue;

	private boolean compItemActive;

	/**
	 * Copies all eleven values through the source's getters, giving an editable instance whatever
	 * the source's class.
	 */
	public PropertyCompItemImpl( final PropertyCompItem other ) {

		this.compItemId = other.getCompItemId();
		this.compItemName = other.getCompItemName();
		this.compItemNotes = other.getCompItemNotes();
		this.compItemType = other.getCompItemType();
		this.compItemValue = other.getCompItemValue();
		this.uomCode = other.getUomCode();
		this.compItemMin = other.getCompItemMin();
		this.compItemMax = other.getCompItemMax();
		this.showItemValue = other.isShowItemValue();
		this.showForeignValue = other.isShowForeignValue();
		this.compItemActive = other.isCompItemActive();

	}

	/**
	 * Each key is the name from the matching getter annotation, for example "Comp Item Value" for
	 * the value. Each string goes through its type's getInstance, S2sCompItemType for the type and
	 * S2sMoney for value, min and max; any failure is thrown as Exception and no instance is made.
	 * This constructor supplies no default values of its own.
	 */
	public PropertyCompItemImpl( final CommandParams params ) throws Exception {

		compItemId = S2sCompItemId.getInstance( params.getStringParam( "Comp Item ID" ) );
		compItemName = S2sDescription.getInstance( params.getStringParam( "Comp Item Name" ) );
		compItemNotes = S2sComment.getInstance( params.getStringParam( "Comp Item Notes" ) );
		compItemType = S2sCompItemType.getInstance( params.getStringParam( "Comp Item Type" ) );
		compItemValue = S2sMoney.getInstance( params.getStringParam( "Comp Item Value" ) );
		uomCode = S2sUomCode.getInstance( params.getStringParam( "UOM Code" ) );
		compItemMin = S2sMoney.getInstance( params.getStringParam( "Comp Item Min" ) );
		compItemMax = S2sMoney.getInstance( params.getStringParam( "Comp Item Max" ) );
		showItemValue = params.getBooleanParam( "Show Item Value" );
		showForeignValue = params.getBooleanParam( "Show Foreign Value" );
		compItemActive = params.getBooleanParam( "Comp Item Active" );
	}

	/**
	 * The last argument of each call is its default: DEFAULT constants for id, name, notes and uom
	 * code, CURRENCY for the type, zero money from "0" for value, min and max, false for both show
	 * flags and true for active, the same as the Builder's starting values.
	 */
	public PropertyCompItemImpl(final S2sSchemaVersion schemaVersion, final Element element) {

		compItemId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "compItemId", S2sCompItemId.DEFAULT );
		compItemName = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "compItemName", S2sDescription.DEFAULT );
		compItemNotes = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "compItemNotes", S2sComment.DEFAULT );
		compItemType = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "compItemType", S2sCompItemType.CURRENCY );
		compItemValue = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "compItemValue", S2sMoney.getInstance("0") );
		uomCode = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "uomCode", S2sUomCode.DEFAULT );
		compItemMin = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "compItemMin", S2sMoney.getInstance("0") );
		compItemMax = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "compItemMax", S2sMoney.getInstance("0") );
		showItemValue = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "showItemValue", false );
		showForeignValue = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "showForeignValue", false );
		compItemActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "compItemActive", true );
	}

	/**
	 * Package-private; reached through Builder.build(), it copies the builder's values field by
	 * field.
	 */
	PropertyCompItemImpl( final Builder builder ) {

		this.compItemId = builder.getCompItemId();
		this.compItemName = builder.getCompItemName();
		this.compItemNotes = builder.getCompItemNotes();
		this.compItemType = builder.getCompItemType();
		this.compItemValue = builder.getCompItemValue();
		this.uomCode = builder.getUomCode();
		this.compItemMin = builder.getCompItemMin();
		this.compItemMax = builder.getCompItemMax();
		this.showItemValue = builder.isShowItemValue();
		this.showForeignValue = builder.isShowForeignValue();
		this.compItemActive = builder.isCompItemActive();
	}

	/**
	 * Writes the eleven values as pri-prefixed attributes in field order. compItemId is passed
	 * with no default argument; every other call passes the same default the element-reading
	 * constructor uses. A validation exception from any call stops the rest, leaving earlier
	 * attributes already on the element.
	 */
	public void attachAttributes( final S2sSchemaVersion schemaVersion, final Element dataSetElement )
			throws S2sMessageFactory.S2sMessageValidationException {

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compItemId", this.compItemId );

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compItemName", this.compItemName, S2sDescription.DEFAULT );

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compItemNotes", this.compItemNotes, S2sComment.DEFAULT );

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compItemType", this.compItemType, S2sCompItemType.CURRENCY );

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compItemValue", this.compItemValue, S2sMoney.getInstance("0") );

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "uomCode", this.uomCode, S2sUomCode.DEFAULT );

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compItemMin", this.compItemMin, S2sMoney.getInstance("0") );

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compItemMax", this.compItemMax, S2sMoney.getInstance("0") );

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "showItemValue", this.showItemValue, false );

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "showForeignValue", this.showForeignValue, false );

		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compItemActive", this.compItemActive, true );

	}

	/**
	 * compItemId, compItemName and compItemActive are the only getters here without
	 * initialTableColumn=false; the other eight set it.
	 */
	@Override
	@AnnotationPresentation(
			description = "Comp item identifier.",
			name = "Comp Item ID",
			isEditable = true,
			defaultValue = "",
			attributeTag="pri",
			displayIndex = 1001
		)
	public S2sCompItemId getCompItemId() {

		return this.compItemId;
	}

	/**
	 * displayIndex runs 1001 to 1011 across the eleven getters in field order, not in the order
	 * the getters appear; max is 1008, after min at 1007.
	 */
	@Override
	@AnnotationPresentation(
			description = "Comp maximum",
			name = "Comp Item Max",
			initialTableColumn=false,
			isEditable = true,
			defaultValue = "0",
			attributeTag="pri",
			displayIndex = 1008
		)
	public S2sMoney getCompItemMax() {

		return this.compItemMax;
	}

	@Override
	@AnnotationPresentation(
			description = "Comp minimum",
			name = "Comp Item Min",
			initialTableColumn=false,
			isEditable = true,
			defaultValue = "0",
			attributeTag="pri",
			displayIndex = 1007
		)
	public S2sMoney getCompItemMin() {

		return this.compItemMin;
	}

	@Override
	@AnnotationPresentation(
			description = "Comp item identifier.",
			name = "Comp Item Name",
			isEditable = true,
			defaultValue = "",
			attributeTag="pri",
			displayIndex = 1002
		)
	public S2sDescription getCompItemName() {

		return this.compItemName;
	}

	@Override
	@AnnotationPresentation(
			description = "Notes, instructions, disclaimers, etc. associated with the comp item.",
			initialTableColumn=false,
			name = "Comp Item Notes",
			isEditable = true,
			defaultValue = "",
			attributeTag="pri",
			displayIndex = 1003
		)
	public S2sComment getCompItemNotes() {

		return this.compItemNotes;
	}

	/**
	 * boundEnumList ties the editable values to S2sCompItemType; the Builder, the element-reading
	 * constructor and attachAttributes all use CURRENCY as the default.
	 */
	@Override
	@AnnotationPresentation(
			description = "Comp item type.",
			name = "Comp Item Type",
			initialTableColumn=false,
			isEditable = true,
			defaultValue = "S2S_currency",
			attributeTag="pri",
			displayIndex = 1004,
			boundEnumList=S2sCompItemType.class
		)
	public S2sCompItemType getCompItemType() {

		return this.compItemType;
	}

	/**
	 * defaultValue "0" here and on min and max sits beside the zero S2sMoney made from "0" in the
	 * Builder and DOM methods.
	 */
	@Override
	@AnnotationPresentation(
			description = "Comp item value",
			name = "Comp Item Value",
			initialTableColumn=false,
			isEditable = true,
			defaultValue = "0",
			attributeTag="pri",
			displayIndex = 1005
	)
	public S2sMoney getCompItemValue() {

		return this.compItemValue;
	}

	@Override
	@AnnotationPresentation(
			description = "Unit of measure code",
			name = "UOM Code",
			initialTableColumn=false,
			isEditable = true,
			defaultValue = "",
			attributeTag = "pri",
			displayIndex = 1006
	)
	public S2sUomCode getUomCode() {

		return this.uomCode;
	}

	@Override
	@AnnotationPresentation(
			description = "Indicates whether the identifier is active (valid) for the property.",
			name = "Comp Item Active",
			isEditable = true,
			defaultValue = "true",
			attributeTag="pri",
			displayIndex = 1011
		)
	public boolean isCompItemActive() {

		return this.compItemActive;
	}

	@Override
	@AnnotationPresentation(
			description = "Show Foreign Value",
			name = "Show Foreign Value",
			initialTableColumn=false,
			isEditable = true,
			defaultValue = "false",
			attributeTag="pri",
			displayIndex = 1010
			)
	public boolean isShowForeignValue() {

		return this.showForeignValue;
	}

	@Override
	@AnnotationPresentation(
			description = "Indicates whether the value of the comp item MAY be displayed",
			initialTableColumn=false,
			name = "Show Item Value",
			isEditable = true,
			defaultValue = "false",
			attributeTag="pri",
			displayIndex = 1009
		)
	public boolean isShowItemValue() {

		return this.showItemValue;
	}

	/**
	 * Each setter assigns one field without looking at the others; for example a min above max is
	 * accepted.
	 */
	public void setCompItemActive( final boolean newCompItemActive ) {

		this.compItemActive = newCompItemActive;
	}

	public void setCompItemMax( final S2sMoney newCompItemMax ) {

		this.compItemMax = newCompItemMax;
	}

	public void setCompItemMin( final S2sMoney newCompItemMin ) {

		this.compItemMin = newCompItemMin;
	}

	public void setCompItemName( final S2sDescription newCompItemName ) {

		this.compItemName = newCompItemName;
	}

	public void setCompItemNotes( final S2sComment newCompItemNotes ) {

		this.compItemNotes = newCompItemNotes;
	}

	public void setCompItemType( final S2sCompItemType newCompItemType ) {

		this.compItemType = newCompItemType;
	}

	public void setCompItemValue( final S2sMoney newCompItemValue ) {

		this.compItemValue = newCompItemValue;
	}

	public void setShowForeignValue( final boolean newShowForeignValue ) {

		this.showForeignValue = newShowForeignValue;
	}

	public void setShowItemValue( final boolean newShowItemValue ) {

		this.showItemValue = newShowItemValue;
	}

	public void setUomCode( final S2sUomCode newUomCode ) {

		this.uomCode = newUomCode;
	}

	/**
	 * Fluent builder requiring only the identifier. Its constructor seeds every other field with
	 * the defaults the DOM methods use, so calling build() straight away gives an item with
	 * CURRENCY type, zero value, min and max, both show flags false and active true.
	 */
	public static class Builder {

		private final S2sCompItemId compItemId;

		private S2sDescription compItemName;

		private S2sComment compItemNotes;

		private S2sCompItemType compItemType;

		private S2sMoney compItemValue;

		private S2sUomCode uomCode;

		private S2sMoney compItemMin;

		private S2sMoney compItemMax;

		private boolean showItemValue;

		private boolean showForeignValue;

		private boolean compItemActive;

		public Builder( final S2sCompItemId newCompItemId ) {
			this.compItemId = newCompItemId;

			this.compItemName = S2sDescription.DEFAULT;
			this.compItemNotes = S2sComment.DEFAULT;
			this.compItemType = S2sCompItemType.CURRENCY;
			this.compItemValue = S2sMoney.getInstance("0");
			this.uomCode = S2sUomCode.DEFAULT;
			this.compItemMin = S2sMoney.getInstance("0");
			this.compItemMax = S2sMoney.getInstance("0");
			this.showItemValue = false;
			this.showForeignValue = false;
			this.compItemActive = true;
		}

		/**
		 * Each option method stores one value unchecked and returns this for chaining.
		 */
		public Builder compItemActive( final boolean newCompItemActive ) {

			this.compItemActive = newCompItemActive;

			return this;

		}

		public Builder compItemMax( final S2sMoney newCompItemMax ) {

			this.compItemMax = newCompItemMax;

			return this;

		}

		public Builder compItemMin( final S2sMoney newCompItemMin ) {

			this.compItemMin = newCompItemMin;

			return this;

		}

		public Builder compItemName( final S2sDescription newCompItemName ) {

			this.compItemName = newCompItemName;

			return this;

		}

		public Builder compItemNotes( final S2sComment newCompItemNotes ) {

			this.compItemNotes = newCompItemNotes;

			return this;

		}

		public Builder compItemType( final S2sCompItemType newCompItemType ) {

			this.compItemType = newCompItemType;

			return this;

		}

		public Builder compItemValue( final S2sMoney newCompItemValue ) {

			this.compItemValue = newCompItemValue;

			return this;

		}

		public Builder showForeignValue( final boolean newShowForeignValue ) {

			this.showForeignValue = newShowForeignValue;

			return this;

		}

		public Builder showItemValue( final boolean newShowItemValue ) {

			this.showItemValue = newShowItemValue;

			return this;

		}

		public Builder uomCode( final S2sUomCode newUomCode ) {

			this.uomCode = newUomCode;

			return this;

		}

		/**
		 * Creates a new PropertyCompItemImpl from the current builder values on each call.
		 */
		public PropertyCompItemImpl build() {

			return new PropertyCompItemImpl( this );
		}

		/**
		 * Package-private readers that the PropertyCompItemImpl(Builder) constructor uses to copy
		 * values.
		 */
		S2sCompItemId getCompItemId() {

			return this.compItemId;
		}

		S2sMoney getCompItemMax() {

			return this.compItemMax;
		}

		S2sMoney getCompItemMin() {

			return this.compItemMin;
		}

		S2sDescription getCompItemName() {

			return this.compItemName;
		}

		S2sComment getCompItemNotes() {

			return this.compItemNotes;
		}

		S2sCompItemType getCompItemType() {

			return this.compItemType;
		}

		S2sMoney getCompItemValue() {

			return this.compItemValue;
		}

		S2sUomCode getUomCode() {

			return this.uomCode;
		}

		boolean isCompItemActive() {

			return this.compItemActive;
		}

		boolean isShowForeignValue() {

			return this.showForeignValue;
		}

		boolean isShowItemValue() {

			return this.showItemValue;
		}
	}

}
