/*
 * Scripts a cabinet.setOperatingHours command as a verb that is built either from a collection of
 * operating-hours entries or from a parsed script element, and that can write itself back as XML.
 * Both constructors turn every entry into the inner MarlieCabinetOperatingHours value type, so the
 * verb's list holds only those instances, in the order given or read. toXML writes one
 * operating-hours child per entry with time, weekday and state attributes, the same names the
 * Element constructor reads back. makeCommand passes the list unchanged to
 * CabinetSetOperatingHours for the resolved CabinetDevice.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.cabinet;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetOperatingHours;
import com.caldanix.gsa.g2s.core.enums.OperatingHoursState;
import com.caldanix.gsa.g2s.core.enums.Weekday;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetOperatingHours;
import com.caldanix.gsa.g2s.devices.CabinetDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public class MarlieCabinetSetOperatingHours extends
		MarlieSendCommandVerbSkeleton<CabinetDevice> implements
		MarlieG2sCommandVerb, MarlieCommandVerbInfo {
	public static final String ELEMENT_NAME = "cabinet-setOperatingHours";
	public static final String ELEMENT_NAME1 = "operating-hours";

	/**
	 * Keeps insertion order, which both equals and hashCode depend on; an empty input collection,
	 * or an element with no operating-hours children, leaves it empty, and makeCommand does not
	 * check for that.
	 */
	private final List<MarlieCabinetOperatingHours> operatingHours =
		new ArrayList<MarlieCabinetOperatingHours>();

	public MarlieCabinetSetOperatingHours(final long serialNumber,
			final DeviceId deviceId, final boolean ignoreError,
			final boolean ignorePermission,
			final Collection<CabinetOperatingHours> operatingHours)
	{
		super(serialNumber, "cabinet.setOperatingHours",
			CabinetDevice.class, deviceId, ignoreError,
			ignorePermission);
		// Each entry is read through its getters into a new MarlieCabinetOperatingHours rather
		// than stored as given; a null collection throws NullPointerException here.
		for (final CabinetOperatingHours oh : operatingHours) {
			this.operatingHours.add(new MarlieCabinetOperatingHours(oh));
		}
	}

	@ClassUtil.NewInstanceConstructor
	public MarlieCabinetSetOperatingHours(final MarlieEngineContext.MarlieMode mode,
			final Element root)
	{
		super("cabinet.setOperatingHours", CabinetDevice.class, mode,
			root);
		// Adds one entry for each element named operating-hours that W3CUtils.toElementIterator
		// yields from root, in the order it yields them.
		for (final Element element : W3CUtils.toElementIterator(root,
			ELEMENT_NAME1))
		{
			this.operatingHours.add(new MarlieCabinetOperatingHours(
				element));
		}
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// Two instances compare equal when their entries are equal and in the same order, as
		// hashCode also depends on the entries in order.
		if (!(obj instanceof MarlieCabinetSetOperatingHours)) {
			return false;
		}
		// Only the entry lists are compared; List.equals checks the sizes and then each pair in
		// turn with MarlieCabinetOperatingHours.equals.
		return this.operatingHours.equals(
			((MarlieCabinetSetOperatingHours) obj).operatingHours);
	}

	@Override
	public Attributes getAttributes() {
		return super.getAttributes();
	}

	@Override
	public int hashCode() {
		// Seed 17 and multiplier 37 make the result depend on order: an empty list hashes to 17,
		// one entry with hash h gives 629 + h, and two entries h1 then h2 give (629 + h1) * 37 +
		// h2, with int overflow wrapping silently.
		int retval = 17;
		for (final CabinetOperatingHours oh : this.operatingHours) {
			retval = retval * 37 + oh.hashCode();
		}
		return retval;
	}

	@Override
	public String toNaturalString() {
		return "cabinet.setOperatingHours";
	}

	@Override
	public void toXML(final XmlContentBuilder.XElement root) {
		final XmlContentBuilder.XElement coh = root.addElement(ELEMENT_NAME);
		// The skeleton's extra elements are added first, so they come before the operating-hours
		// children in the output.
		addExtraElements(coh);
		for (final CabinetOperatingHours cOperatingHours : this.operatingHours)
		{
			final XmlContentBuilder.XElement element =
				coh.addElement(ELEMENT_NAME1);
			// Weekday and state are written as their facet strings, the form that getInstance
			// takes back in the Element constructor.
			element.addAttribute("time", cOperatingHours.getTime());
			element.addAttribute("weekday", cOperatingHours.getWeekday()
				.getFacet());
			element.addAttribute("state", cOperatingHours.getState()
				.getFacet());
		}

	}

	@Override
	protected AbstractG2SCommand makeCommand(
			final MarlieEngineContext context, final CabinetDevice device)
	{
		return new CabinetSetOperatingHours(device, this.operatingHours);
	}

	/**
	 * Immutable value for one entry; equals and hashCode both use exactly state, weekday and time,
	 * so equal entries always hash alike.
	 */
	class MarlieCabinetOperatingHours implements CabinetOperatingHours {
		private final OperatingHoursState state;
		private final long time;
		private final Weekday weekday;

		MarlieCabinetOperatingHours(final CabinetOperatingHours oh) {
			this.state = oh.getState();
			this.time = oh.getTime();
			this.weekday = oh.getWeekday();
		}

		MarlieCabinetOperatingHours(final Element element) {
			// Missing attributes fall back: time to 0, weekday and state to the facet of their
			// enum's getDefault(), so an empty operating-hours element yields time 0 with the
			// default weekday and state.
			this.time = W3CUtils.getAttribute(element, "time", 0);
			this.weekday =
				Weekday.getInstance(W3CUtils.getAttribute(element, "weekday",
					Weekday.getDefault().getFacet()));
			this.state =
				OperatingHoursState.getInstance(W3CUtils.getAttribute(element,
					"state", OperatingHoursState.getDefault().getFacet()));
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == null) {
				return false;
			}
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof MarlieCabinetOperatingHours)) {
				return false;
			}
			final MarlieCabinetOperatingHours oh =
				(MarlieCabinetOperatingHours) obj;
			if (!this.state.equals(oh.state)) {
				return false;
			}
			if (!this.weekday.equals(oh.weekday)) {
				return false;
			}
			if (this.time != oh.time) {
				return false;
			}

			return true;
		}

		@Override
		public OperatingHoursState getState() {
			return this.state;
		}

		@Override
		public long getTime() {
			return this.time;
		}

		@Override
		public Weekday getWeekday() {
			return this.weekday;
		}

		@Override
		public int hashCode() {
			int retval = 17;
			retval = retval * 37 + HashUtil.calculate(this.time);
			retval = retval * 37 + HashUtil.calculate(this.weekday);
			retval = retval * 37 + HashUtil.calculate(this.state);
			return retval;
		}

	}

}
