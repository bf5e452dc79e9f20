/*
 * Holds one device entry of an EGM client-info data set and moves it between command parameters,
 * another EgmDevice, a DOM element and a builder. Device class and id are fixed at construction,
 * while the six descriptor texts and the active flag stay mutable through setters. The Element
 * constructor reads nine cli-prefixed attributes and attachAttributes writes the same names, with
 * S2sDescriptorText.DEFAULT and true as the shared defaults, so both sides must change together.
 * The Builder needs only class and id and starts every other field at those same defaults.
 */
package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescriptorText;
import com.caldanix.gsa.s2s.core.types.S2sDeviceId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class EgmDeviceImpl implements EgmDevice
{
	/**
	 * Prefix for every attribute read and written here and the attributeTag in each getter's
	 * annotation; EgmComboImpl uses the same "cli" value under the name CLI_PREFIX.
	 */
	private static final String CLI_TAG = "cli";
	/**
	 * Only deviceClass and deviceId are final; each of the seven fields below has a setter.
	 */
	private final S2sClassType deviceClass;
	private final S2sDeviceId deviceId;
	private boolean egmDeviceActive;
	private S2sDescriptorText productId;
	private S2sDescriptorText productName;
	private S2sDescriptorText releaseNum;
	private S2sDescriptorText serialNum;
	private S2sDescriptorText vendorId;
	private S2sDescriptorText vendorName;

	/**
	 * Each key equals the name in the matching getter's annotation, e.g. "Serial Num", so renaming
	 * one means renaming the other. Any exception from a lookup or a getInstance call propagates,
	 * so no partly built object is returned.
	 */
	public EgmDeviceImpl(final CommandParams params) throws Exception
	{
		super();
		this.deviceClass = S2sClassType.getInstance(params.getStringParam("Device Class"));
		this.deviceId = S2sDeviceId.getInstance(params.getStringParam("Device ID"));
		this.vendorId = S2sDescriptorText.getInstance(params.getStringParam("Vendor ID"));
		this.productId = S2sDescriptorText.getInstance(params.getStringParam("Product ID"));
		this.releaseNum = S2sDescriptorText.getInstance(params.getStringParam("Release Num"));
		this.vendorName = S2sDescriptorText.getInstance(params.getStringParam("Vendor Name"));
		this.productName = S2sDescriptorText.getInstance(params.getStringParam("Product Name"));
		this.serialNum = S2sDescriptorText.getInstance(params.getStringParam("Serial Num"));
		this.egmDeviceActive = params.getBooleanParam("EGM Device Active");
	}

	/**
	 * Copies any EgmDevice implementation through its getters; the value references are shared,
	 * but each later setter call changes only the object it is called on.
	 */
	public EgmDeviceImpl(final EgmDevice other)
	{
		this.deviceClass = other.getDeviceClass();
		this.deviceId = other.getDeviceId();
		this.vendorId = other.getVendorId();
		this.productId = other.getProductId();
		this.releaseNum = other.getReleaseNum();
		this.vendorName = other.getVendorName();
		this.productName = other.getProductName();
		this.serialNum = other.getSerialNum();
		this.egmDeviceActive = other.isEgmDeviceActive();
	}

	/**
	 * Reads the nine fields from cli-prefixed attributes, each with a default: G2S_gamePlay for
	 * the class, S2sDeviceId.DEFAULT for the id, S2sDescriptorText.DEFAULT for all six texts and
	 * true for the active flag.
	 */
	public EgmDeviceImpl(final S2sSchemaVersion schemaVersion, final Element element)
	{
		this.deviceClass = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "deviceClass",
				S2sClassType.getInstance("G2S_gamePlay"));
		this.deviceId = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "deviceId", S2sDeviceId.DEFAULT);
		this.vendorId = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "vendorId", S2sDescriptorText.DEFAULT);
		this.productId = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "productId", S2sDescriptorText.DEFAULT);
		this.releaseNum = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "releaseNum", S2sDescriptorText.DEFAULT);
		this.vendorName = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "vendorName", S2sDescriptorText.DEFAULT);
		this.productName = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "productName", S2sDescriptorText.DEFAULT);
		this.serialNum = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "serialNum", S2sDescriptorText.DEFAULT);
		this.egmDeviceActive = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "egmDeviceActive", true);
	}

	/**
	 * Package-private and reached from Builder.build(); it copies the builder's current values, so
	 * later builder changes do not alter this object.
	 */
	EgmDeviceImpl(final Builder builder)
	{
		this.deviceClass = builder.getDeviceClass();
		this.deviceId = builder.getDeviceId();
		this.vendorId = builder.getVendorId();
		this.productId = builder.getProductId();
		this.releaseNum = builder.getReleaseNum();
		this.vendorName = builder.getVendorName();
		this.productName = builder.getProductName();
		this.serialNum = builder.getSerialNum();
		this.egmDeviceActive = builder.isEgmDeviceActive();
	}

	/**
	 * deviceClass and deviceId are written without a default, while the six texts carry
	 * S2sDescriptorText.DEFAULT and the active flag true, the same defaults the Element
	 * constructor reads with. An S2sMessageValidationException from any call stops the writes that
	 * follow it.
	 */
	public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
	throws S2sMessageFactory.S2sMessageValidationException {
		S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "deviceClass", this.deviceClass);
		S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "deviceId", this.deviceId);
		S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "vendorId", this.vendorId, S2sDescriptorText.DEFAULT);
		S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "productId", this.productId, S2sDescriptorText.DEFAULT);
		S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "releaseNum", this.releaseNum, S2sDescriptorText.DEFAULT);
		S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "vendorName", this.vendorName, S2sDescriptorText.DEFAULT);
		S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "productName", this.productName, S2sDescriptorText.DEFAULT);
		S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "serialNum", this.serialNum, S2sDescriptorText.DEFAULT);
		S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "egmDeviceActive",this.egmDeviceActive, true);
	}

	/**
	 * The nine getters use displayIndex 1001 to 1009 once each, class first and active flag last;
	 * all six descriptor getters set initialTableColumn = false, and the class, id and active
	 * getters do not.
	 */
	@Override
	@AnnotationPresentation(description = "Device class.", name = "Device Class", isEditable = true, defaultValue = "G2S_gamePlay", attributeTag = CLI_TAG, displayIndex = 1001) public S2sClassType getDeviceClass()
	{
		return this.deviceClass;
	}

	@Override
	@AnnotationPresentation(description = "Device identifier.", name = "Device ID", isEditable = true, defaultValue = "1", attributeTag = CLI_TAG, displayIndex = 1002) public S2sDeviceId getDeviceId()
	{
		return this.deviceId;
	}

	@Override
	@AnnotationPresentation(description = "Product identifier", initialTableColumn = false, name = "Product ID", isEditable = true, defaultValue = "", attributeTag = CLI_TAG, displayIndex = 1004) public S2sDescriptorText getProductId()
	{
		return this.productId;
	}

	@Override
	@AnnotationPresentation(description = "Product name.", initialTableColumn = false, name = "Product Name", isEditable = true, defaultValue = "", attributeTag = CLI_TAG, displayIndex = 1007) public S2sDescriptorText getProductName()
	{
		return this.productName;
	}

	@Override
	@AnnotationPresentation(description = "Release number.", initialTableColumn = false, name = "Release Num", isEditable = true, defaultValue = "", attributeTag = CLI_TAG, displayIndex = 1005) public S2sDescriptorText getReleaseNum()
	{
		return this.releaseNum;
	}

	@Override
	@AnnotationPresentation(description = "Serial number.", initialTableColumn = false, name = "Serial Num", isEditable = true, defaultValue = "", attributeTag = CLI_TAG, displayIndex = 1008) public S2sDescriptorText getSerialNum()
	{
		return this.serialNum;
	}

	@Override
	@AnnotationPresentation(description = "Vendor identifier.", initialTableColumn = false, name = "Vendor ID", isEditable = true, defaultValue = "", attributeTag = CLI_TAG, displayIndex = 1003) public S2sDescriptorText getVendorId()
	{
		return this.vendorId;
	}

	@Override
	@AnnotationPresentation(description = "Vendor name.", initialTableColumn = false, name = "Vendor Name", isEditable = true, defaultValue = "", attributeTag = CLI_TAG, displayIndex = 1006) public S2sDescriptorText getVendorName()
	{
		return this.vendorName;
	}

	/**
	 * Annotation name "EGM Device Active" is also the key of the boolean parameter read by the
	 * CommandParams constructor.
	 */
	@Override
	@AnnotationPresentation(description = "Indicates whether the device is active(valid) for the EGM.", name = "EGM Device Active", isEditable = true, defaultValue = "true", attributeTag = CLI_TAG, displayIndex = 1009) public boolean isEgmDeviceActive()
	{
		return this.egmDeviceActive;
	}

	/**
	 * Changes the flag in place; the next attachAttributes call writes the new value.
	 */
	public void setEgmDeviceActive(final boolean newEgmDeviceActive)
	{
		this.egmDeviceActive = newEgmDeviceActive;
	}

	/**
	 * Each descriptor setter stores the given value as is, null included, and attachAttributes
	 * writes whatever is stored at the time it is called.
	 */
	public void setProductId(final S2sDescriptorText newProductId)
	{
		this.productId = newProductId;
	}

	public void setProductName(final S2sDescriptorText newProductName)
	{
		this.productName = newProductName;
	}

	public void setReleaseNum(final S2sDescriptorText newReleaseNum)
	{
		this.releaseNum = newReleaseNum;
	}

	public void setSerialNum(final S2sDescriptorText newSerialNum)
	{
		this.serialNum = newSerialNum;
	}

	public void setVendorId(final S2sDescriptorText newVendorId)
	{
		this.vendorId = newVendorId;
	}

	public void setVendorName(final S2sDescriptorText newVendorName)
	{
		this.vendorName = newVendorName;
	}

	/**
	 * Requires only class and id; every other field has a default and its own chained setter, so
	 * callers set just the descriptors they have before calling build().
	 */
	public static class Builder
	{
		private final S2sClassType deviceClass;
		private final S2sDeviceId deviceId;
		private boolean egmDeviceActive;
		private S2sDescriptorText productId;
		private S2sDescriptorText productName;
		private S2sDescriptorText releaseNum;
		private S2sDescriptorText serialNum;
		private S2sDescriptorText vendorId;
		private S2sDescriptorText vendorName;

		/**
		 * Starts all six descriptor texts at S2sDescriptorText.DEFAULT and the active flag at
		 * true, matching the Element constructor's defaults.
		 */
		public Builder(final S2sClassType newDeviceClass, final S2sDeviceId newDeviceId)
		{
			super();
			this.deviceClass = newDeviceClass;
			this.deviceId = newDeviceId;
			this.vendorId = S2sDescriptorText.DEFAULT;
			this.productId = S2sDescriptorText.DEFAULT;
			this.releaseNum = S2sDescriptorText.DEFAULT;
			this.vendorName = S2sDescriptorText.DEFAULT;
			this.productName = S2sDescriptorText.DEFAULT;
			this.serialNum = S2sDescriptorText.DEFAULT;
			this.egmDeviceActive = true;
		}

		/**
		 * Returns a new instance on each call; the builder may be reused, and values set
		 * afterwards do not reach instances built earlier.
		 */
		public EgmDeviceImpl build()
		{
			return new EgmDeviceImpl(this);
		}

		/**
		 * Chained setters return this, e.g. new Builder(cls, id).vendorId(v).serialNum(s).build().
		 */
		public Builder egmDeviceActive(final boolean newEgmDeviceActive)
		{
			this.egmDeviceActive = newEgmDeviceActive;
			return this;
		}

		public Builder productId(final S2sDescriptorText newProductId)
		{
			this.productId = newProductId;
			return this;
		}

		public Builder productName(final S2sDescriptorText newProductName)
		{
			this.productName = newProductName;
			return this;
		}

		public Builder releaseNum(final S2sDescriptorText newReleaseNum)
		{
			this.releaseNum = newReleaseNum;
			return this;
		}

		public Builder serialNum(final S2sDescriptorText newSerialNum)
		{
			this.serialNum = newSerialNum;
			return this;
		}

		public Builder vendorId(final S2sDescriptorText newVendorId)
		{
			this.vendorId = newVendorId;
			return this;
		}

		/**
		 * Like the other chained setters, it overwrites any value set earlier for the same field.
		 */
		public Builder vendorName(final S2sDescriptorText newVendorName)
		{
			this.vendorName = newVendorName;
			return this;
		}

		/**
		 * Package-private getters read by the EgmDeviceImpl(Builder) constructor.
		 */
		S2sClassType getDeviceClass()
		{
			return this.deviceClass;
		}

		S2sDeviceId getDeviceId()
		{
			return this.deviceId;
		}

		S2sDescriptorText getProductId()
		{
			return this.productId;
		}

		S2sDescriptorText getProductName()
		{
			return this.productName;
		}

		S2sDescriptorText getReleaseNum()
		{
			return this.releaseNum;
		}

		S2sDescriptorText getSerialNum()
		{
			return this.serialNum;
		}

		S2sDescriptorText getVendorId()
		{
			return this.vendorId;
		}

		S2sDescriptorText getVendorName()
		{
			return this.vendorName;
		}

		/**
		 * Stays true unless egmDeviceActive(false) was called before build().
		 */
		boolean isEgmDeviceActive()
		{
			return this.egmDeviceActive;
		}
	}
}
