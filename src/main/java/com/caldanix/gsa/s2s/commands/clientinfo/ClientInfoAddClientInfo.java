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

/**
 * Client Info command to add client info.
 * 
 */
@AnnotationGSACommand( frameKey = "addClientInfo", summary = ClientInfoAddClientInfo.SUMMARY, commandTag = ClientInfoAddClientInfo.COMMAND_TAG )
public final class ClientInfoAddClientInfo extends S2sClientInfoCommand implements S2sClientCommand, S2sRequestCommand,
		S2sCustomGui {

	/**
	 * Expected response.
	 */
	public static final String EXPECTED_RESPONSE = ClientInfoClientInfoAction.SUMMARY;

	/**
	 * Expected response class.
	 */
	public static final Class< ? extends S2sCommand > EXPECTED_RESPONSE_CLASS =
			ClientInfoClientInfoAction.class;

	/**
	 * Command short summary.
	 */
	public static final String SUMMARY = "clientInfo.addClientInfo" ;

	/**
	 * Name passed to the superclass by all three constructors, so a command built from parameters,
	 * from the DOM or from the builder carries the same name.
	 */
	static final String COMMAND_NAME = "addClientInfo";
	/**
	 * Namespace tag handed to every S2sDomUtils read and write below. The other commands in this
	 * package use the same "cli" value, so attribute lookups and the created child elements follow
	 * this tag.
	 */
	static final String COMMAND_TAG = "cli";

	/**
	 * Final only as a reference. The list is returned as is by the getter and may be the builder's
	 * own list, so changes made through either reach this command.
	 */
	private final List< ClientProfile > clientProfiles;
	private final S2sEmployeeId transApproved;
	private final S2sDateTime transDateTime;
	private final S2sEmployeeId transEmployee;
	private final S2sStationId transStation;

	/**
	 * Construct command from parameters.
	 * 
	 * @param params
	 *        command parameters
	 * @throws Exception
	 *         fails to parse parameters
	 */
	public ClientInfoAddClientInfo( final CommandParams params ) throws Exception {
		// The schema version and property ID are read before any transaction field, because the
		// superclass call has to come first.
		super( COMMAND_NAME, S2sSchemaVersion.getInstance( params.getStringParam( "schemaVersion" ) ), S2sPropertyId
				.getInstance( params.getStringParam( "propertyId" ) ) );

		// Parameter keys are the display names from the AnnotationPresentation on each getter, not
		// the XML attribute names. Renaming a display name means changing the key here as well.
		transDateTime = S2sDateTime.getInstance( params.getStringParam( "Trans Date Time" ) );
		transStation = S2sStationId.getInstance( params.getStringParam( "Station ID" ) );
		transEmployee = S2sEmployeeId.getInstance( params.getStringParam( "Employee ID" ) );
		transApproved = S2sEmployeeId.getInstance( params.getStringParam( "Approver ID" ) );

		// A command built from parameters starts with no client profiles. The GUI fills the list
		// afterwards through the getter, which is marked editable.
		this.clientProfiles = new ArrayList< ClientProfile >();

	}

	/**
	 * Construct from message.
	 * 
	 * @param message message
	 * @param classNode class node
	 * @param commandNode command node
	 */
	public ClientInfoAddClientInfo(
			final S2sMessage message,
			final Element classNode,
			final Element commandNode ) {
		this( message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent() );
	}

	/**
	 * Construct from DOM.
	 * 
	 * @param schemaVersion
	 *        schema version
	 * @param bodyNode
	 *        body node
	 * @param classNode
	 *        class node
	 * @param commandNode
	 *        command node
	 * @param xml
	 *        xml content
	 */
	public ClientInfoAddClientInfo(
			final S2sSchemaVersion schemaVersion,
			final Element bodyNode,
			final Element classNode,
			final Element commandNode,
			final XmlContent xml ) {
		super( COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml );

		// Each attribute that is absent falls back to its type's DEFAULT, so none of these four
		// fields is left unset when parsing the DOM.
		this.transDateTime =
				S2sDomUtils.getAttribute( schemaVersion, COMMAND_TAG, commandNode, "transDateTime",
						S2sDateTime.DEFAULT );
		this.transStation =
				S2sDomUtils.getAttribute( schemaVersion, COMMAND_TAG, commandNode, "transStation",
						S2sStationId.DEFAULT );
		this.transEmployee =
				S2sDomUtils.getAttribute( schemaVersion, COMMAND_TAG, commandNode, "transEmployee",
						S2sEmployeeId.DEFAULT );
		this.transApproved =
				S2sDomUtils.getAttribute( schemaVersion, COMMAND_TAG, commandNode, "transApproved",
						S2sEmployeeId.DEFAULT );

		this.clientProfiles = new ArrayList< ClientProfile >();
		// Only direct element children of the command node are visited. Any child whose local name
		// is not "clientProfile" is skipped without error, and the profiles keep their document
		// order.
		for ( final Element childNode : W3CUtils.toElementIterator( commandNode ) ) {
			final String childNodeName = childNode.getLocalName();

			// Compares getLocalName(), so a namespace prefix on the child does not affect
			// matching.
			if ( childNodeName.equals( "clientProfile" ) ) {
				clientProfiles.add( new ClientProfileImpl( schemaVersion, childNode ) );
			}
		}

	}

	/**
	 * Construct from builder.
	 * 
	 * @param builder
	 *        builder
	 */
	@SuppressWarnings("synthetic-access")
	ClientInfoAddClientInfo( final Builder builder ) {
		super( ClientInfoAddClientInfo.COMMAND_NAME,
				builder.getSchemaVersion(),
				builder.getPropertyId() );

		this.transDateTime = builder.getTransDateTime();
		this.transStation = builder.getTransStation();
		this.transEmployee = builder.getTransEmployee();
		this.transApproved = builder.getTransApproved();
		// The builder's list is kept by reference, not copied. Calling the builder's
		// clientProfiles method with null leaves this field null, and attachCommandAttributes
		// would then fail on it.
		this.clientProfiles = builder.getClientProfiles();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void attachCommandAttributes( final Element commandElement )
			throws S2sMessageFactory.S2sMessageValidationException {
		// Unlike the three calls below, no default is passed for transDateTime. The other
		// attributes are given their DEFAULT, which matches what the DOM constructor uses when an
		// attribute is missing.
		S2sDomUtils.addAttribute( getSchemaVersion(), COMMAND_TAG, commandElement, "transDateTime", transDateTime );
		S2sDomUtils.addAttribute( getSchemaVersion(), COMMAND_TAG, commandElement, "transStation", transStation,
				S2sStationId.DEFAULT );
		S2sDomUtils.addAttribute( getSchemaVersion(), COMMAND_TAG, commandElement, "transEmployee", transEmployee,
				S2sEmployeeId.DEFAULT );
		S2sDomUtils.addAttribute( getSchemaVersion(), COMMAND_TAG, commandElement, "transApproved", transApproved,
				S2sEmployeeId.DEFAULT );
		// One "clientProfile" child is appended per list entry, in list order. This mirrors the
		// parsing loop in the DOM constructor.
		for ( final ClientProfile clientProfile : clientProfiles ) {
			final Element clientProfileNode =
					S2sDomUtils.createElement( getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(),
							"clientProfile" );
			( (ClientProfileImpl)clientProfile ).attachAttributes( getSchemaVersion(), clientProfileNode );
			commandElement.appendChild( clientProfileNode );

		}

	}

	/**
	 * The clientprofiles to be added
	 * 
	 * @return the clientProfiles
	 */
	@AnnotationPresentation( name = "clientProfiles", displayIndex = 1005, isEditable = true,
			customClass = ClientProfileImpl.class )
	public List< ClientProfile > getClientProfiles() {
		return clientProfiles;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCommandTag() {
		return COMMAND_TAG;
	}

	/**
	 * The ID of the Employee that approved the action.
	 * 
	 * @return the transApproved
	 */
	@AnnotationPresentation( name = "Approver ID", description = "Employee that approved the transaction",
			displayIndex = 1004, isEditable = true, attributeTag = COMMAND_TAG, defaultValue = "" )
	public S2sEmployeeId getTransApproved() {
		return transApproved;
	}

	/**
	 * The date and time the action was taken.
	 * 
	 * @return the transDateTime
	 */
	@AnnotationPresentation( name = "Trans Date Time", description = "Date/time that the action was taken.",
			displayIndex = 1001, isEditable = true, attributeTag = COMMAND_TAG, defaultValue = "" )
	public S2sDateTime getTransDateTime() {
		return transDateTime;
	}

	/**
	 * The ID of the Employee who recorded the transaction
	 * 
	 * @return the transEmployee
	 */
	@AnnotationPresentation( name = "Employee ID", description = "Employee that recorded the transaction.",
			displayIndex = 1003, isEditable = true, attributeTag = COMMAND_TAG, defaultValue = "" )
	public S2sEmployeeId getTransEmployee() {
		return transEmployee;
	}

	/**
	 * The ID of the Station at which the action was taken.
	 * 
	 * @return the transStation
	 */
	@AnnotationPresentation( name = "Station ID", description = "Station at which the action was taken.",
			displayIndex = 1002, isEditable = true, attributeTag = COMMAND_TAG, defaultValue = "" )
	public S2sStationId getTransStation() {
		return transStation;
	}

	/**
	 * Builder.
	 */
	public static class Builder {
		private List< ClientProfile > clientProfiles;
		private final S2sPropertyId propertyId;
		private final S2sSchemaVersion schemaVersion;
		private S2sEmployeeId transApproved;
		/**
		 * Final and taken only through the constructor, so every builder has a date/time even
		 * though it has no setter.
		 */
		private final S2sDateTime transDateTime;
		private S2sEmployeeId transEmployee;
		private S2sStationId transStation;

		/**
		 * Construct builder.
		 * 
		 * @param schemaVersion
		 *        schema version
		 * @param propertyId
		 *        property id
		 * @param newTransDateTime
		 *        date/time of the transaction.
		 */
		public Builder( final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId,
				final S2sDateTime newTransDateTime ) {

			this.schemaVersion = schemaVersion;
			this.propertyId = propertyId;

			this.transDateTime = newTransDateTime;
			this.clientProfiles = new ArrayList< ClientProfile >();
			// Optional fields start at their type's DEFAULT, so a plain build() matches a parsed
			// message that left these attributes out.
			this.transStation = S2sStationId.DEFAULT;
			this.transEmployee = S2sEmployeeId.DEFAULT;
			this.transApproved = S2sEmployeeId.DEFAULT;
		}

		/**
		 * Build ClientInfoAddClientInfo from current values.
		 * 
		 * @return a (ClientInfoAddClientInfo) S2sCommand object.
		 */
		@SuppressWarnings("synthetic-access")
		public ClientInfoAddClientInfo build() {
			return new ClientInfoAddClientInfo( this );
		}

		/**
		 * The clientprofiles to be added
		 * 
		 * @param newClientProfiles
		 *        the clientProfiles to set
		 * @return builder
		 */
		public Builder clientProfiles( final List< ClientProfile > newClientProfiles ) {
			// The list is stored as given, with no copy or null check, and it becomes the built
			// command's list.
			this.clientProfiles = newClientProfiles;
			return this;
		}

		/**
		 * The ID of the Employee that approved the action.
		 * 
		 * @param newTransApproved
		 *        the transApproved to set
		 * @return builder
		 */
		public Builder transApproved( final S2sEmployeeId newTransApproved ) {
			this.transApproved = newTransApproved;
			return this;
		}

		/**
		 * The ID of the Employee who recorded the transaction
		 * 
		 * @param newTransEmployee
		 *        the transEmployee to set
		 * @return builder
		 */
		public Builder transEmployee( final S2sEmployeeId newTransEmployee ) {
			this.transEmployee = newTransEmployee;
			return this;
		}

		/**
		 * The ID of the Station at which the action was taken.
		 * 
		 * @param newTransStation
		 *        the transStation to set
		 * @return builder
		 */
		public Builder transStation( final S2sStationId newTransStation ) {
			this.transStation = newTransStation;
			return this;
		}

		List< ClientProfile > getClientProfiles() {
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
