/*
 * Builds a script step that sends a master-reset command to the first cabinet device. The command
 * carries a request id and an ordered list of authorize items, each holding a host id, a timeout
 * action and a timeout date. The Element constructor reads the "request-id" attribute and one item
 * for each "authorize-item" element, and toXml writes those same attributes and child elements
 * back. toScript converts each item into its Marlie form when it is called, so edits made to items
 * before that call appear in the generated verb.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.cabinet.MarlieCabinetMasterReset;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class RshdCabinetMasterReset extends RshdSendCommandVerb
{
	public static final String ELEMENT_NAME = "cabinet-masterReset";
	/**
	 * This name is used both when parsing the children in the Element constructor and when each
	 * item writes itself in its toXml.
	 */
	public static final String ELEMENT_NAME1 = "authorize-item";

	/**
	 * The list keeps the order the items were given or parsed in, and toXml and toScript emit them
	 * in that order.
	 */
	private final List<RshdMasterResetAuthorizeItem> authorizeItems;
	private final long masterResetRequestId;

	public RshdCabinetMasterReset(final boolean ignoreError, final String comment, final long masterResetRequestId, final Collection<RshdMasterResetAuthorizeItem> authorizeItems, final boolean ignorePermission)
	{
		super(ignoreError, comment, ignorePermission);
		this.masterResetRequestId = masterResetRequestId;
		this.authorizeItems = new ArrayList<>();
		// addAll copies the references into a new list, so the caller's collection can change
		// later without affecting this step, but the item objects are shared. A null collection
		// throws NullPointerException.
		this.authorizeItems.addAll(authorizeItems);
	}

	@ClassUtil.NewInstanceConstructor
	public RshdCabinetMasterReset(final Element root)
	{
		super(ELEMENT_NAME, root);
		// If the attribute is absent, the request id becomes -1.
		this.masterResetRequestId = W3CUtils.getAttribute(root, "request-id", -1);

		this.authorizeItems = new ArrayList<>();
		// Each element the iterator returns becomes one item, in iteration order. With none, the
		// list stays empty.
		for (Element element : W3CUtils.toElementIterator(root, ELEMENT_NAME1))
		{
			this.authorizeItems.add(new RshdMasterResetAuthorizeItem(element));
		}
	}

	/**
	 * The list and each of its items are copied, so editing an item in a duplicate does not change
	 * the original.
	 */
	RshdCabinetMasterReset(final RshdCabinetMasterReset verb)
	{
		super(verb);
		this.masterResetRequestId = verb.masterResetRequestId;
		this.authorizeItems = new ArrayList<>();
		for (RshdMasterResetAuthorizeItem item : verb.authorizeItems)
		{
			this.authorizeItems.add(new RshdMasterResetAuthorizeItem(item));
		}
	}

	@Override
	public RshdScriptComponent duplicate()
	{
		return new RshdCabinetMasterReset(this);
	}

	@ClassUtil.InvokedByReflection
	public Collection<RshdMasterResetAuthorizeItem> getAuthorizeItems()
	{
		// Returns the internal list, not a copy, so changes made through it reach toXml and
		// toScript.
		return this.authorizeItems;
	}

	public long getMasterResetRequestId()
	{
		return this.masterResetRequestId;
	}

	@Override
	public String toDisplayable()
	{
		StringBuilder builder = new StringBuilder();

		builder.append("Cabinet Master Reset");

		return builder.toString();
	}

	@Override
	public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script, final G2SSchemaVersion schemaVersion, final boolean verbose) throws Exception
	{
		// Each item is mapped through toAuthItem here, so the Marlie verb gets a fresh list built
		// from the items' current values.
		MarlieCabinetMasterReset verb = new MarlieCabinetMasterReset(getSerialNumber(), DeviceId.FIRST, isIgnoreError(), isIgnorePermission(), this.masterResetRequestId, this.authorizeItems.stream()
				.map(i -> i.toAuthItem())
				.collect(Collectors.toList()));
		verb.setComment(getComment());
		script.add(verb);
	}

	@Override
	public void toXml(final XmlContentBuilder.XElement root)
	{
		XmlContentBuilder.XElement element = root.addElement(ELEMENT_NAME);
		addComponentAttributes(element);
		addCommandAttributes(element);
		element.addAttribute("request-id", this.masterResetRequestId);
		for (RshdMasterResetAuthorizeItem item : this.authorizeItems)
		{
			item.toXml(element);
		}
	}

	/**
	 * The fields are mutable so the setters can edit an item after it is created, for example one
	 * reached through getAuthorizeItems.
	 */
	public static final class RshdMasterResetAuthorizeItem
	{
		private HostId hostId;
		private TimeoutAction timeoutAction;
		private String timeoutDate;

		public RshdMasterResetAuthorizeItem(final HostId hostId, final TimeoutAction timeoutAction, final String timeoutDate)
		{
			this.hostId = hostId;
			this.timeoutAction = timeoutAction;
			this.timeoutDate = timeoutDate;
		}

		/**
		 * Copies the three field references. Later setter calls on either item do not affect the
		 * other.
		 */
		public RshdMasterResetAuthorizeItem(final RshdMasterResetAuthorizeItem item)
		{
			this.hostId = item.hostId;
			this.timeoutAction = item.timeoutAction;
			this.timeoutDate = item.timeoutDate;
		}

		RshdMasterResetAuthorizeItem(final Element root)
		{
			// A missing "host-id" passes 0 to HostId.getInstance.
			this.hostId = HostId.getInstance(W3CUtils.getAttribute(root, "host-id", 0));
			// No default is given here, so the result for a missing attribute depends on
			// TimeoutAction.getInstance.
			this.timeoutAction = TimeoutAction.getInstance(W3CUtils.getAttribute(root, "timeout-action"));
			this.timeoutDate = W3CUtils.getAttribute(root, "timeout-date");
		}

		@AnnotationPresentation(name = "Host ID", columnIndex = 1000)
		@ClassUtil.InvokedByReflection
		public HostId getHostId()
		{
			return this.hostId;
		}

		@AnnotationPresentation(name = "Timeout Action", columnIndex = 1001)
		@ClassUtil.InvokedByReflection
		public TimeoutAction getTimeoutAction()
		{
			return this.timeoutAction;
		}

		@AnnotationPresentation(name = "Timeout Date", columnIndex = 1002)
		@ClassUtil.InvokedByReflection
		public String getTimeoutDate()
		{
			return this.timeoutDate;
		}

		public void setHostId(final HostId hostId)
		{
			this.hostId = hostId;
		}

		/**
		 * Changes only the timeout date.
		 */
		public void setTimeout(final String timeoutDate)
		{
			this.timeoutDate = timeoutDate;
		}

		public void setTimeoutAction(final TimeoutAction timeoutAction)
		{
			this.timeoutAction = timeoutAction;
		}

		MarlieCabinetMasterReset.MarlieMasterResetAuthorizeItem toAuthItem()
		{
			return new MarlieCabinetMasterReset.MarlieMasterResetAuthorizeItem(this.hostId, this.timeoutAction, this.timeoutDate);
		}

		/**
		 * Writes the three attributes that the Element constructor reads back.
		 */
		void toXml(final XmlContentBuilder.XElement root)
		{
			XmlContentBuilder.XElement element = root.addElement(ELEMENT_NAME1);
			element.addAttribute("host-id", this.hostId);
			element.addAttribute("timeout-action", this.timeoutAction);
			element.addAttribute("timeout-date", this.timeoutDate);
		}
	}
}
