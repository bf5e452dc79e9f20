/*
 * Builds a script step that sends a set-operating-hours command to the first cabinet device. Its
 * payload is a list of entries, each with a time, a weekday and a state. The entries come either
 * from the caller as any CabinetOperatingHours or from "operating-hours" XML elements parsed into
 * the inner class. toXml writes each entry's time and the facets of its weekday and state, which
 * is the form the inner class reads back. toScript hands the list to a Marlie verb.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.cabinet.MarlieCabinetSetOperatingHours;
import com.caldanix.gsa.g2s.core.enums.OperatingHoursState;
import com.caldanix.gsa.g2s.core.enums.Weekday;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetOperatingHours;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class RshdCabinetSetOperatingHours extends RshdSendCommandVerb
{
	public static final String ELEMENT_NAME = "cabinet-setOperatingHours";
	public static final String ELEMENT_NAME1 = "operating-hours";

	/**
	 * This is an immutable entry used only for values parsed from XML. It is a non-static inner
	 * class, so each instance also holds a reference to its enclosing verb.
	 */
	class RshdCabinetOperatingHours implements CabinetOperatingHours
	{
		private final OperatingHoursState state;
		private final long time;
		private final Weekday weekday;

		RshdCabinetOperatingHours(final Element element)
		{
			// A missing "time" becomes 0. A missing "weekday" or "state" falls back to the facet
			// of that enum's default, so each field always gets a value.
			this.time = W3CUtils.getAttribute(element, "time", 0);
			this.weekday = Weekday.getInstance(W3CUtils.getAttribute(element, "weekday", Weekday.getDefault().getFacet()));
			this.state = OperatingHoursState.getInstance(W3CUtils.getAttribute(element, "state", OperatingHoursState.getDefault().getFacet()));
		}

		@Override
		@ClassUtil.InvokedByReflection
		public OperatingHoursState getState()
		{
			return this.state;
		}

		@Override
		@ClassUtil.InvokedByReflection
		public long getTime()
		{
			return this.time;
		}

		@Override
		@ClassUtil.InvokedByReflection
		public Weekday getWeekday()
		{
			return this.weekday;
		}
	}

	/**
	 * Entries may be caller-supplied objects or parsed RshdCabinetOperatingHours. All of them are
	 * read only through the interface getters.
	 */
	private final List<CabinetOperatingHours> operatingHours;

	public RshdCabinetSetOperatingHours(final boolean ignoreError, final String comment, final Collection<CabinetOperatingHours> operatingHours, final boolean ignorePermission)
	{
		super(ignoreError, comment, ignorePermission);
		this.operatingHours = new ArrayList<>();
		// The references are copied into a new list, and the entry objects are shared with the
		// caller.
		this.operatingHours.addAll(operatingHours);
	}

	@ClassUtil.NewInstanceConstructor
	public RshdCabinetSetOperatingHours(final Element root)
	{
		super(ELEMENT_NAME, root);
		this.operatingHours = new ArrayList<>();
		for (Element element : W3CUtils.toElementIterator(root, ELEMENT_NAME1))
		{
			this.operatingHours.add(new RshdCabinetOperatingHours(element));
		}
	}

	RshdCabinetSetOperatingHours(final RshdCabinetSetOperatingHours verb)
	{
		super(verb);
		this.operatingHours = new ArrayList<>();
		// The copy gets its own list, but the entry objects are shared with the original.
		this.operatingHours.addAll(verb.operatingHours);
	}

	@Override
	public RshdScriptComponent duplicate()
	{
		return new RshdCabinetSetOperatingHours(this);
	}

	@ClassUtil.InvokedByReflection
	public Collection<CabinetOperatingHours> getOperatingHours()
	{
		// Returns the internal list, so changes made through it affect later toXml and toScript
		// calls.
		return this.operatingHours;
	}

	@Override
	public String toDisplayable()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("Cabinet Set Operating Hours");
		return builder.toString();
	}

	@Override
	public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script, final G2SSchemaVersion schemaVersion, final boolean verbose) throws Exception
	{
		// The list itself is passed, not a copy.
		MarlieCabinetSetOperatingHours verb = new MarlieCabinetSetOperatingHours(getSerialNumber(), DeviceId.FIRST, isIgnoreError(), isIgnorePermission(), this.operatingHours);
		verb.setComment(getComment());
		script.add(verb);
	}

	@Override
	public void toXml(final XmlContentBuilder.XElement root)
	{
		XmlContentBuilder.XElement coh = root.addElement(ELEMENT_NAME);
		addComponentAttributes(coh);
		addCommandAttributes(coh);
		for (CabinetOperatingHours cOperatingHours : this.operatingHours)
		{
			XmlContentBuilder.XElement xelement = coh.addElement(ELEMENT_NAME1);
			xelement.addAttribute("time", cOperatingHours.getTime());
			// Weekday and state are written as facets because the parsing constructor looks them
			// up with getInstance on the facet string.
			xelement.addAttribute("weekday", cOperatingHours.getWeekday().getFacet());
			xelement.addAttribute("state", cOperatingHours.getState().getFacet());
		}
	}
}
