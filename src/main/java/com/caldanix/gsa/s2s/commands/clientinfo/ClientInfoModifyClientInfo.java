/*
 * Models the modifyClientInfo request, which carries a transaction date/time, a station, a
 * recording employee, an approving employee and a list of client profiles. An instance can come
 * from CommandParams keyed by the getters' display names, from an incoming XML command node, or
 * from the Builder. attachCommandAttributes writes the same fields back onto an outgoing command
 * element, as attributes plus one clientProfile child per profile. The fields are final, but the
 * profile list is held by reference, so whoever supplied or fetched it can still change what gets
 * serialized. EXPECTED_RESPONSE_CLASS pairs the request with ClientInfoClientInfoAction.
 */
package com.caldanix.gsa.s2s.commands.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sCustomGui;
import com.caldanix.gsa.s2s.core.types.S2sDateTime;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sEmployeeId;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sStationId;
import com.caldanix.gsa.s2s.datasets.clientinfo.ClientProfile;
import com.caldanix.gsa.s2s.datasets.clientinfo.ClientProfileImpl;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

@AnnotationGSACommand(
    frameKey = "modifyClientInfo",
    summary = "clientInfo.modifyClientInfo",
    commandTag = "cli"
)
public final class ClientInfoModifyClientInfo extends S2sClientInfoCommand implements
		S2sClientCommand, S2sRequestCommand, S2sCustomGui {
	/**
	 * Summary string of the response this request pairs with; keep it naming the same command as
	 * EXPECTED_RESPONSE_CLASS below.
	 */
	public static final String EXPECTED_RESPONSE = "clientInfo.clientInfoAction";
	public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = ClientInfoClientInfoAction.class;
	public static final String SUMMARY = "clientInfo.modifyClientInfo";
	static final String COMMAND_NAME = "modifyClientInfo";
	static final String COMMAND_TAG = "cli";
	/**
	 * The CommandParams constructor leaves this empty and the XML constructor fills it from
	 * clientProfile children. The Builder path stores the caller's list itself rather than a copy.
	 */
	private final List<ClientProfile> clientProfiles;
	private final S2sEmployeeId transApproved;
	private final S2sDateTime transDateTime;
	private final S2sEmployeeId transEmployee;
	private final S2sStationId transStation;

	/**
	 * Reads each field by the same key as the name on the matching getter's
	 * AnnotationPresentation, for example "Approver ID". Renaming one side without the other makes
	 * this path read a different key. No profiles are read here, so the list starts empty.
	 * Declares throws Exception, so failures from getStringParam or the getInstance factories
	 * reach the caller.
	 */
	public ClientInfoModifyClientInfo(final CommandParams params) throws Exception {
		super(COMMAND_NAME, S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
		    S2sPropertyId.getInstance(params.getStringParam("propertyId")));

		transDateTime = S2sDateTime.getInstance(params.getStringParam("Trans Date Time"));

		transStation = S2sStationId.getInstance(params.getStringParam("Station ID"));

		transEmployee = S2sEmployeeId.getInstance(params.getStringParam("Employee ID"));

		transApproved = S2sEmployeeId.getInstance(params.getStringParam("Approver ID"));

		clientProfiles = new ArrayList<ClientProfile>();
	}

	/**
	 * Takes the schema version, body node and XML content from the message and delegates to the
	 * five-argument constructor.
	 */
	public ClientInfoModifyClientInfo(final S2sMessage message, final Element classNode,
	    final Element commandNode) {
		this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode,
		    message.getXmlContent());
	}

	public ClientInfoModifyClientInfo(final S2sSchemaVersion schemaVersion, final Element bodyNode,
	    final Element classNode, final Element commandNode, final XmlContent xml) {
		super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

		// Each read passes its type's DEFAULT as the last argument. The same DEFAULT constants
		// reappear in attachCommandAttributes for station, employee and approver.
		transDateTime = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode,
		    "transDateTime", S2sDateTime.DEFAULT);
		transStation = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode,
		    "transStation", S2sStationId.DEFAULT);
		transEmployee = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode,
		    "transEmployee", S2sEmployeeId.DEFAULT);
		transApproved = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode,
		    "transApproved", S2sEmployeeId.DEFAULT);

		clientProfiles = new ArrayList<ClientProfile>();

		// Walks the command's child elements in document order and keeps only those whose local
		// name is clientProfile. Other children are skipped, and profiles keep their XML order.
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("clientProfile")) {
				clientProfiles.add(new ClientProfileImpl(schemaVersion, child));
			}
		}
	}

	/**
	 * Copies the fields straight from the Builder. clientProfiles is the Builder's list reference,
	 * not a copy.
	 */
	ClientInfoModifyClientInfo(final Builder builder) {
		super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
		transDateTime = builder.getTransDateTime();
		transStation = builder.getTransStation();
		transEmployee = builder.getTransEmployee();
		transApproved = builder.getTransApproved();
		clientProfiles = builder.getClientProfiles();
	}

	/**
	 * Writes the four transaction attributes, then appends one clientProfile element per profile
	 * in list order. transDateTime is written with no default argument, while the other three pass
	 * their type's DEFAULT.
	 */
	@Override
	public void attachCommandAttributes(final Element commandElement)
	    throws S2sMessageFactory.S2sMessageValidationException {
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "transDateTime",
		    transDateTime);
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "transStation",
		    transStation, S2sStationId.DEFAULT);
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "transEmployee",
		    transEmployee, S2sEmployeeId.DEFAULT);
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "transApproved",
		    transApproved, S2sEmployeeId.DEFAULT);

		// Every entry must be a ClientProfileImpl, because the cast below throws
		// ClassCastException for any other ClientProfile implementation. An empty list adds no
		// children.
		for (final ClientProfile clientProfile : clientProfiles) {
			// The element is created from the command element's own owner document so that
			// appendChild accepts it; DOM rejects nodes from a different document.
			final Element element =
			    S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG,
			        commandElement.getOwnerDocument(), "clientProfile");
			((ClientProfileImpl) clientProfile).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
	}

	@AnnotationPresentation(
	    name = "clientProfiles",
	    isEditable = true,
	    displayIndex = 1005,
	    customClass = ClientProfileImpl.class
	)
	public List<ClientProfile> getClientProfiles() {
		return clientProfiles;
	}

	@Override
	public String getCommandTag() {
		return COMMAND_TAG;
	}

	@AnnotationPresentation(
	    name = "Approver ID",
	    description = "Employee that approved the transaction",
	    isEditable = true,
	    attributeTag = COMMAND_TAG,
	    defaultValue = "",
	    displayIndex = 1004
	)
	public S2sEmployeeId getTransApproved() {
		return transApproved;
	}

	@AnnotationPresentation(
	    name = "Trans Date Time",
	    description = "Date/time that the action was taken.",
	    isEditable = true,
	    attributeTag = COMMAND_TAG,
	    defaultValue = "",
	    displayIndex = 1001
	)
	public S2sDateTime getTransDateTime() {
		return transDateTime;
	}

	@AnnotationPresentation(
	    name = "Employee ID",
	    description = "Employee that recorded the transaction.",
	    isEditable = true,
	    attributeTag = COMMAND_TAG,
	    defaultValue = "",
	    displayIndex = 1003
	)
	public S2sEmployeeId getTransEmployee() {
		return transEmployee;
	}

	@AnnotationPresentation(
	    name = "Station ID",
	    description = "Station at which the action was taken.",
	    isEditable = true,
	    attributeTag = COMMAND_TAG,
	    defaultValue = "",
	    displayIndex = 1002
	)
	public S2sStationId getTransStation() {
		return transStation;
	}

	/**
	 * Only the schema version, property id and transaction date/time are required. Station,
	 * employee and approver start at their type's DEFAULT and the profile list at a new empty
	 * ArrayList, each replaceable through the chaining setters before build().
	 */
	public static class Builder {
		private final S2sSchemaVersion schemaVersion;
		private final S2sPropertyId propertyId;
		private List<ClientProfile> clientProfiles;
		private S2sStationId transStation;
		private S2sEmployeeId transEmployee;
		private S2sEmployeeId transApproved;
		private final S2sDateTime transDateTime;

		public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId,
		    final S2sDateTime newTransDateTime) {
			this.schemaVersion = schemaVersion;
			this.propertyId = propertyId;
			transDateTime = newTransDateTime;
			clientProfiles = new ArrayList<ClientProfile>();
			transStation = S2sStationId.DEFAULT;
			transEmployee = S2sEmployeeId.DEFAULT;
			transApproved = S2sEmployeeId.DEFAULT;
		}

		/**
		 * Each call creates a new command, but every command built this way shares the Builder's
		 * current profile list.
		 */
		public ClientInfoModifyClientInfo build() {
			return new ClientInfoModifyClientInfo(this);
		}

		/**
		 * Stores the given list as is, so later changes to it also change the built command's
		 * profiles. Passing null makes attachCommandAttributes throw NullPointerException when it
		 * loops over the list.
		 */
		public Builder clientProfiles(final List<ClientProfile> newClientProfiles) {
			clientProfiles = newClientProfiles;
			return this;
		}

		public Builder transApproved(final S2sEmployeeId newTransApproved) {
			transApproved = newTransApproved;
			return this;
		}

		public Builder transEmployee(final S2sEmployeeId newTransEmployee) {
			transEmployee = newTransEmployee;
			return this;
		}

		public Builder transStation(final S2sStationId newTransStation) {
			transStation = newTransStation;
			return this;
		}

		List<ClientProfile> getClientProfiles() {
			return clientProfiles;
		}

		S2sPropertyId getPropertyId() {
			return propertyId;
		}

		S2sSchemaVersion getSchemaVersion() {
			return schemaVersion;
		}

		S2sEmployeeId getTransApproved() {
			return transApproved;
		}

		S2sDateTime getTransDateTime() {
			return transDateTime;
		}

		S2sEmployeeId getTransEmployee() {
			return transEmployee;
		}

		S2sStationId getTransStation() {
			return transStation;
		}
	}

}
