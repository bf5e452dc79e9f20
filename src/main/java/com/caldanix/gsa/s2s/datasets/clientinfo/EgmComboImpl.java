/*
 * Holds one game combo of an EGM client-info data set (device class and id, theme, paytable,
 * denomination, max credits, pay lines, return percentage and an active flag) and moves it between
 * command parameters, another EgmCombo, a DOM element and a builder. The Element constructor reads
 * nine cli-prefixed attributes and attachAttributes writes the same nine names, so the two must
 * change together in names and defaults. Seven values are final once built, and only returnPct and
 * egmComboActive can change afterwards through setters. The getters carry presentation annotations
 * whose names are the same strings as the CommandParams keys the first constructor reads.
 */
package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDenomination;
import com.caldanix.gsa.s2s.core.types.S2sDeviceId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPaytableId;
import com.caldanix.gsa.s2s.core.types.S2sPercent;
import com.caldanix.gsa.s2s.core.types.S2sQuantity;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sThemeId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class EgmComboImpl implements EgmCombo
{
	/**
	 * Namespace prefix passed to every S2sDomUtils read and write here and also used as the
	 * attributeTag of each getter's annotation, so changing it moves both the XML attributes and
	 * the presentation tag.
	 */
	private static final String CLI_PREFIX = "cli";
	private final S2sDenomination denom;
	private final S2sClassType deviceClass;
	private final S2sDeviceId deviceId;
	/**
	 * Not final, unlike every other field except returnPct, because setEgmComboActive can change
	 * it after construction.
	 */
	private boolean egmComboActive;
	private final S2sQuantity maxCredits;
	private final S2sQuantity payLines;
	private final S2sPaytableId paytableId;
	/**
	 * Mutable through setReturnPct; the Element constructor and the Builder fall back to
	 * S2sPercent.getInstance("10000") when no value is given.
	 */
	private S2sPercent returnPct;
	private final S2sThemeId themeId;

	/**
	 * Each key string equals the name in the matching getter's annotation, e.g. "Return Pct", so
	 * renaming one means renaming the other. Any exception from a lookup or a getInstance parse
	 * propagates, so no partly built object is returned.
	 */
	public EgmComboImpl(final CommandParams params) throws Exception
	{
		this.deviceClass = S2sClassType.getInstance(params.getStringParam("Device Class"));
		this.deviceId = S2sDeviceId.getInstance(params.getStringParam("Device ID"));
		this.themeId = S2sThemeId.getInstance(params.getStringParam("Theme ID"));
		this.paytableId = S2sPaytableId.getInstance(params.getStringParam("Paytable ID"));
		this.denom = S2sDenomination.getInstance(params.getStringParam("Denom"));
		this.maxCredits = S2sQuantity.getInstance(params.getStringParam("Max Credits"));
		this.payLines = S2sQuantity.getInstance(params.getStringParam("Pay Lines"));
		this.returnPct = S2sPercent.getInstance(params.getStringParam("Return Pct"));
		this.egmComboActive = params.getBooleanParam("EGM Combo Active");
	}

	/**
	 * Copies any EgmCombo implementation through its getters; the value references are shared with
	 * the source, but a later setter call changes only the object it is called on.
	 */
	public EgmComboImpl(final EgmCombo other)
	{
		this.deviceClass = other.getDeviceClass();
		this.deviceId = other.getDeviceId();
		this.themeId = other.getThemeId();
		this.paytableId = other.getPaytableId();
		this.denom = other.getDenom();
		this.maxCredits = other.getMaxCredits();
		this.payLines = other.getPayLines();
		this.returnPct = other.getReturnPct();
		this.egmComboActive = other.isEgmComboActive();
	}

	/**
	 * Reads each field from a cli-prefixed attribute of element, giving each read its own default
	 * value; the class default G2S_gamePlay, the "10000" return percentage and true for the active
	 * flag are the same values used by attachAttributes, the Builder and the annotations.
	 */
	public EgmComboImpl(final S2sSchemaVersion schemaVersion, final Element element)
	{
		this.deviceClass = S2sDomUtils.getAttribute(schemaVersion, CLI_PREFIX, element, "deviceClass",
				S2sClassType.getInstance("G2S_gamePlay"));
		this.deviceId = S2sDomUtils.getAttribute(schemaVersion, CLI_PREFIX, element, "deviceId", S2sDeviceId.DEFAULT);
		this.themeId = S2sDomUtils.getAttribute(schemaVersion, CLI_PREFIX, element, "themeId", S2sThemeId.DEFAULT);
		this.paytableId = S2sDomUtils.getAttribute(schemaVersion, CLI_PREFIX, element, "paytableId", S2sPaytableId.DEFAULT);
		this.denom = S2sDomUtils.getAttribute(schemaVersion, CLI_PREFIX, element, "denom", S2sDenomination.DEFAULT);
		this.maxCredits = S2sDomUtils.getAttribute(schemaVersion, CLI_PREFIX, element, "maxCredits",
				S2sQuantity.DEFAULT);
		this.payLines = S2sDomUtils.getAttribute(schemaVersion, CLI_PREFIX, element, "payLines", S2sQuantity.DEFAULT);
		// Same "10000" default that attachAttributes passes for returnPct and that the Builder
		// starts from; change all of them together.
		this.returnPct = S2sDomUtils.getAttribute(schemaVersion, CLI_PREFIX, element, "returnPct", S2sPercent.getInstance("10000"));
		this.egmComboActive = S2sDomUtils.getAttribute(schemaVersion, CLI_PREFIX, element, "egmComboActive", true);
	}

	/**
	 * Package-private and reached from Builder.build(); it copies the builder's current values
	 * field by field.
	 */
	EgmComboImpl(final Builder builder)
	{
		this.deviceClass = builder.getDeviceClass();
		this.deviceId = builder.getDeviceId();
		this.themeId = builder.getThemeId();
		this.paytableId = builder.getPaytableId();
		this.denom = builder.getDenom();
		this.maxCredits = builder.getMaxCredits();
		this.payLines = builder.getPayLines();
		this.returnPct = builder.getReturnPct();
		this.egmComboActive = builder.isEgmComboActive();
	}

	/**
	 * Writes all nine fields as cli-prefixed attributes onto dataSetElement, in the same order the
	 * Element constructor reads them. Only returnPct and egmComboActive are passed with a default
	 * value, and those match the Element constructor's defaults; a validation exception from any
	 * call stops the writes that follow it.
	 */
	public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
	throws S2sMessageFactory.S2sMessageValidationException
	{
		S2sDomUtils.addAttribute(schemaVersion, CLI_PREFIX, dataSetElement, "deviceClass", this.deviceClass);
		S2sDomUtils.addAttribute(schemaVersion, CLI_PREFIX, dataSetElement, "deviceId", this.deviceId);
		S2sDomUtils.addAttribute(schemaVersion, CLI_PREFIX, dataSetElement, "themeId", this.themeId);
		S2sDomUtils.addAttribute(schemaVersion, CLI_PREFIX, dataSetElement, "paytableId", this.paytableId);
		S2sDomUtils.addAttribute(schemaVersion, CLI_PREFIX, dataSetElement, "denom", this.denom);
		S2sDomUtils.addAttribute(schemaVersion, CLI_PREFIX, dataSetElement, "maxCredits", this.maxCredits);
		S2sDomUtils.addAttribute(schemaVersion, CLI_PREFIX, dataSetElement, "payLines", this.payLines);
		S2sDomUtils.addAttribute(schemaVersion, CLI_PREFIX, dataSetElement, "returnPct", this.returnPct, S2sPercent.getInstance("10000"));
		S2sDomUtils.addAttribute(schemaVersion, CLI_PREFIX, dataSetElement, "egmComboActive", this.egmComboActive, true);
	}

	/**
	 * The nine getters use displayIndex 1001 to 1009 once each, device class first at 1001 and the
	 * active flag last at 1009.
	 */
	@Override
	@AnnotationPresentation(description = "Monetary denomination.", initialTableColumn = false, name = "Denom", isEditable = true, defaultValue = "1000", attributeTag = CLI_PREFIX, displayIndex = 1005) public S2sDenomination getDenom()
	{
		return this.denom;
	}

	@Override
	@AnnotationPresentation(description = "Device class.", name = "Device Class", isEditable = true, defaultValue = "G2S_gamePlay", attributeTag = CLI_PREFIX, displayIndex = 1001) public S2sClassType getDeviceClass()
	{
		return this.deviceClass;
	}

	@Override
	@AnnotationPresentation(description = "Device identifier.", name = "Device ID", isEditable = true, defaultValue = "1", attributeTag = CLI_PREFIX, displayIndex = 1002) public S2sDeviceId getDeviceId()
	{
		return this.deviceId;
	}

	@Override
	@AnnotationPresentation(description = "Maximum number of credits that can be wagered on a game.", initialTableColumn = false, name = "Max Credits", isEditable = true, defaultValue = "5", attributeTag = CLI_PREFIX, displayIndex = 1006) public S2sQuantity getMaxCredits()
	{
		return this.maxCredits;
	}

	@Override
	@AnnotationPresentation(description = "Number of pay lines for the game.", initialTableColumn = false, name = "Pay Lines", isEditable = true, defaultValue = "5", attributeTag = CLI_PREFIX, displayIndex = 1007) public S2sQuantity getPayLines()
	{
		return this.payLines;
	}

	@Override
	@AnnotationPresentation(description = "Game paytable identifier.", initialTableColumn = false, name = "Paytable ID", isEditable = true, defaultValue = "RBG_1", attributeTag = CLI_PREFIX, displayIndex = 1004) public S2sPaytableId getPaytableId()
	{
		return this.paytableId;
	}

	/**
	 * Annotation default "10000" is the same value the Element constructor, attachAttributes and
	 * the Builder use.
	 */
	@Override
	@AnnotationPresentation(description = "Theoretical return-to-player percentage for the EGM.", initialTableColumn = false, name = "Return Pct", isEditable = true, defaultValue = "10000", attributeTag = CLI_PREFIX, displayIndex = 1008) public S2sPercent getReturnPct()
	{
		return this.returnPct;
	}

	@Override
	@AnnotationPresentation(description = "Game theme identifier.", name = "Theme ID", isEditable = true, defaultValue = "RBG_theme", attributeTag = CLI_PREFIX, displayIndex = 1003) public S2sThemeId getThemeId()
	{
		return this.themeId;
	}

	/**
	 * Annotation name "EGM Combo Active" is also the CommandParams key read with getBooleanParam
	 * in the first constructor.
	 */
	@Override
	@AnnotationPresentation(description = "Indicates whether the game combo is active (valid) for the EGM.", name = "EGM Combo Active", isEditable = true, defaultValue = "true", attributeTag = CLI_PREFIX, displayIndex = 1009) public boolean isEgmComboActive()
	{
		return this.egmComboActive;
	}

	/**
	 * Changes the flag in place; the next attachAttributes call writes the new value.
	 */
	public void setEgmComboActive(final boolean newEgmComboActive)
	{
		this.egmComboActive = newEgmComboActive;
	}

	/**
	 * Stores the given S2sPercent as is, null included.
	 */
	public void setReturnPct(final S2sPercent newReturnPct)
	{
		this.returnPct = newReturnPct;
	}

	/**
	 * Collects the seven values without a default up front and the two optional ones through
	 * chained setters, then hands itself to the package-private EgmComboImpl constructor.
	 */
	public static class Builder
	{
		private final S2sDenomination denom;
		private final S2sClassType deviceClass;
		private final S2sDeviceId deviceId;
		private boolean egmComboActive;
		private final S2sQuantity maxCredits;
		private final S2sQuantity payLines;
		private final S2sPaytableId paytableId;
		private S2sPercent returnPct;
		private final S2sThemeId themeId;

		/**
		 * Starts returnPct at S2sPercent.getInstance("10000") and egmComboActive at true, the same
		 * defaults the Element constructor uses.
		 */
		public Builder(final S2sClassType newDeviceClass, final S2sDeviceId newDeviceId,
				final S2sThemeId newThemeId, final S2sPaytableId newPaytableId,
				final S2sDenomination newDenom, final S2sQuantity newMaxCredits,
				final S2sQuantity newPayLines)
		{
			super();
			this.deviceClass = newDeviceClass;
			this.deviceId = newDeviceId;
			this.themeId = newThemeId;
			this.paytableId = newPaytableId;
			this.denom = newDenom;
			this.maxCredits = newMaxCredits;
			this.payLines = newPayLines;
			this.returnPct = S2sPercent.getInstance("10000");
			this.egmComboActive = true;
		}

		/**
		 * Each call creates a new instance from the builder's current values, so one builder can
		 * produce several combos and later changes to it do not affect those already built.
		 */
		public EgmComboImpl build()
		{
			return new EgmComboImpl(this);
		}

		/**
		 * Returns this for chaining, e.g. new
		 * Builder(...).returnPct(p).egmComboActive(false).build().
		 */
		public Builder egmComboActive(final boolean newEgmComboActive)
		{
			this.egmComboActive = newEgmComboActive;
			return this;
		}

		public Builder returnPct(final S2sPercent newReturnPct)
		{
			this.returnPct = newReturnPct;
			return this;
		}

		/**
		 * Package-private getters read by EgmComboImpl(Builder), which exposes the builder state
		 * to the outer class without making it public.
		 */
		S2sDenomination getDenom()
		{
			return this.denom;
		}

		S2sClassType getDeviceClass()
		{
			return this.deviceClass;
		}

		S2sDeviceId getDeviceId()
		{
			return this.deviceId;
		}

		S2sQuantity getMaxCredits()
		{
			return this.maxCredits;
		}

		S2sQuantity getPayLines()
		{
			return this.payLines;
		}

		S2sPaytableId getPaytableId()
		{
			return this.paytableId;
		}

		S2sPercent getReturnPct()
		{
			return this.returnPct;
		}

		S2sThemeId getThemeId()
		{
			return this.themeId;
		}

		/**
		 * Stays true unless egmComboActive(false) was called before build().
		 */
		boolean isEgmComboActive()
		{
			return this.egmComboActive;
		}
	}
}
