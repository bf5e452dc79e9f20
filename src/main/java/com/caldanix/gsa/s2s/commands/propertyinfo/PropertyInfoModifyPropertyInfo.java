/*
 * Represents one property-info modify request under the command tag pri, holding six client and
 * transaction attributes and 28 lists of property data items. It can be filled three ways: from
 * named string parameters, which leave every list empty; from a received XML command element,
 * whose attributes and child elements are parsed by local name; or from the nested Builder, which
 * takes required and optional values. attachCommandAttributes does the reverse of the XML path: it
 * writes the attributes and then one child element per list entry, grouped by kind in a fixed
 * order. The annotated getters expose every value with display names and indexes that follow that
 * same order.
 */
package com.caldanix.gsa.s2s.commands.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDateTime;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sEmployeeId;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sStationId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyAccount;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyAccountImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyAddress;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyAddressImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyArea;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyAreaImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyAttribute;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyAttributeImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyCalculation;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyCalculationImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyCapability;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyCapabilityImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyCeq;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyCeqImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyChipSet;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyChipSetImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyClub;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyClubImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyCompItem;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyCompItemImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyCompLoc;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyCompLocImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyCompPurpose;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyCompPurposeImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyDepartment;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyDepartmentImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyGame;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyGameImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyGeographic;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyGeographicImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyGroup;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyGroupImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyJobCode;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyJobCodeImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyJunket;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyJunketImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyJunketRep;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyJunketRepImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyMultiGroup;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyMultiGroupImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyPaytable;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyPaytableImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyProfile;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyProfileImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyProgram;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyProgramImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertySection;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertySectionImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyShift;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyShiftImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyTag;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyTagImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyTheme;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyThemeImpl;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyZone;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyZoneImpl;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

/**
 * The frameKey and commandTag values repeat COMMAND_NAME and COMMAND_TAG below. The literal pri
 * also appears in the parsing constructor and in every attributeTag, so changing the tag means
 * changing all of these together.
 */
@AnnotationGSACommand(
		frameKey = "modifyPropertyInfo",
		summary = "propertyInfo.modifyPropertyInfo",
		commandTag = "pri")
public final class PropertyInfoModifyPropertyInfo extends S2sPropertyInfoCommand
		implements S2sClientCommand, S2sRequestCommand {
	/**
	 * Public constants that pair this request with PropertyInfoPropertyInfoAction as its response
	 * class and with a summary key; EXPECTED_RESPONSE and SUMMARY are plain strings and nothing
	 * here checks them against that class.
	 */
	public static final String EXPECTED_RESPONSE = "propertyInfo.propertyInfoAction";
	public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS =
			PropertyInfoPropertyInfoAction.class;
	public static final String SUMMARY = "propertyInfo.modifyPropertyInfo";

	/**
	 * All four constructors hand COMMAND_NAME to the superclass, and COMMAND_TAG is the prefix
	 * argument for every attribute and element written in attachCommandAttributes; both are
	 * package-private, so only this package can see them.
	 */
	static final String COMMAND_NAME = "modifyPropertyInfo";
	static final String COMMAND_TAG = "pri";

	/**
	 * The six scalar fields are final and are set exactly once by whichever constructor runs; the
	 * Builder path copies them without any null check, so a null set there reaches
	 * attachCommandAttributes unchanged.
	 */
	private final S2sClientId clientId;
	private final S2sClientType clientType;
	/**
	 * Each list field is final as a reference but holds a mutable list. The string-parameter and
	 * XML constructors create fresh ArrayLists, while the Builder constructor stores the very
	 * lists the Builder holds, so edits made through a getter or by the Builder's caller show up
	 * in the next serialization.
	 */
	private final List<PropertyAccount> propertyAccounts;
	private final List<PropertyAddress> propertyAddresss;
	private final List<PropertyArea> propertyAreas;
	private final List<PropertyAttribute> propertyAttributes;
	private final List<PropertyCalculation> propertyCalculations;
	private final List<PropertyCapability> propertyCapabilitys;
	private final List<PropertyCeq> propertyCeqs;
	private final List<PropertyChipSet> propertyChipSets;
	private final List<PropertyClub> propertyClubs;
	private final List<PropertyCompItem> propertyCompItems;
	private final List<PropertyCompLoc> propertyCompLocs;
	private final List<PropertyCompPurpose> propertyCompPurposes;
	private final List<PropertyDepartment> propertyDepartments;
	private final List<PropertyGame> propertyGames;
	private final List<PropertyGeographic> propertyGeographics;
	private final List<PropertyGroup> propertyGroups;
	private final List<PropertyJobCode> propertyJobCodes;
	private final List<PropertyJunketRep> propertyJunketReps;
	private final List<PropertyJunket> propertyJunkets;
	private final List<PropertyMultiGroup> propertyMultiGroups;
	private final List<PropertyPaytable> propertyPaytables;
	private final List<PropertyProfile> propertyProfiles;
	private final List<PropertyProgram> propertyPrograms;
	private final List<PropertySection> propertySections;
	private final List<PropertyShift> propertyShifts;
	private final List<PropertyTag> propertyTags;
	private final List<PropertyTheme> propertyThemes;
	private final List<PropertyZone> propertyZones;
	/**
	 * transApproved and transEmployee share the S2sEmployeeId type but come from different keys,
	 * Approver ID and Employee ID, or from different XML attributes; they must not be swapped,
	 * because attachCommandAttributes writes each one under its own attribute name.
	 */
	private final S2sEmployeeId transApproved;
	private final S2sDateTime transDateTime;
	private final S2sEmployeeId transEmployee;
	private final S2sStationId transStation;

	/**
	 * Builds the command from named string parameters, such as those entered through the
	 * presentation layer. Only the schema version, the property id and the six scalar attributes
	 * are read; every list starts empty, so list content has to be added afterwards through the
	 * getters. Any exception from getStringParam or a getInstance conversion propagates out, which
	 * is why the constructor declares throws Exception.
	 */
	public PropertyInfoModifyPropertyInfo(final CommandParams params) throws Exception {
		super(
				COMMAND_NAME,
				S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
				S2sPropertyId.getInstance(params.getStringParam("propertyId")));
		// These parameter keys equal the name values in the @AnnotationPresentation of the
		// matching getters, for example Client Type on getClientType, so keep the two in step when
		// either one changes. The schemaVersion and propertyId keys above follow a different,
		// lowercase naming.
		clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
		clientId = S2sClientId.getInstance(params.getStringParam("Client ID"));
		transDateTime = S2sDateTime.getInstance(params.getStringParam("Trans Date Time"));
		transStation = S2sStationId.getInstance(params.getStringParam("Station ID"));
		transEmployee = S2sEmployeeId.getInstance(params.getStringParam("Employee ID"));
		transApproved = S2sEmployeeId.getInstance(params.getStringParam("Approver ID"));

		// The 28 lists are created empty, in the same order as the XML loops and the Builder. None
		// of them is null on this path, so attachCommandAttributes iterates them without checks
		// and writes no child elements until entries are added.
		propertyProfiles = new ArrayList<PropertyProfile>();
		propertyAddresss = new ArrayList<PropertyAddress>();
		propertyCapabilitys = new ArrayList<PropertyCapability>();
		propertyDepartments = new ArrayList<PropertyDepartment>();
		propertyJobCodes = new ArrayList<PropertyJobCode>();
		propertyAccounts = new ArrayList<PropertyAccount>();
		propertyTags = new ArrayList<PropertyTag>();
		propertyAttributes = new ArrayList<PropertyAttribute>();
		propertyGeographics = new ArrayList<PropertyGeographic>();
		propertyClubs = new ArrayList<PropertyClub>();
		propertyGroups = new ArrayList<PropertyGroup>();
		propertyCompLocs = new ArrayList<PropertyCompLoc>();
		propertyCompItems = new ArrayList<PropertyCompItem>();
		propertyCompPurposes = new ArrayList<PropertyCompPurpose>();
		propertyAreas = new ArrayList<PropertyArea>();
		propertyZones = new ArrayList<PropertyZone>();
		propertySections = new ArrayList<PropertySection>();
		propertyGames = new ArrayList<PropertyGame>();
		propertyThemes = new ArrayList<PropertyTheme>();
		propertyPaytables = new ArrayList<PropertyPaytable>();
		propertyMultiGroups = new ArrayList<PropertyMultiGroup>();
		propertyJunkets = new ArrayList<PropertyJunket>();
		propertyJunketReps = new ArrayList<PropertyJunketRep>();
		propertyPrograms = new ArrayList<PropertyProgram>();
		propertyChipSets = new ArrayList<PropertyChipSet>();
		propertyShifts = new ArrayList<PropertyShift>();
		propertyCeqs = new ArrayList<PropertyCeq>();
		propertyCalculations = new ArrayList<PropertyCalculation>();
	}

	/**
	 * Convenience constructor for a command found inside a received message: it takes the schema
	 * version, body node and raw XML content from the message and leaves all other work to the
	 * five-argument constructor below.
	 */
	public PropertyInfoModifyPropertyInfo(
			final S2sMessage message,
			final Element classNode,
			final Element commandNode) {
		this(
				message.getSchemaVersion(),
				message.getBodyNode(),
				classNode,
				commandNode,
				message.getXmlContent());
	}

	/**
	 * Parses the command from its DOM element. The superclass receives the body, class and command
	 * nodes and the XML content. This constructor then reads six attributes from commandNode,
	 * passing a fallback constant for each, and builds each list from the child elements whose
	 * local name matches that kind. Child elements with any other local name are skipped silently,
	 * and an empty command element yields 28 empty lists.
	 */
	public PropertyInfoModifyPropertyInfo(
			final S2sSchemaVersion schemaVersion,
			final Element bodyNode,
			final Element classNode,
			final Element commandNode,
			final XmlContent xml) {
		super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);
		// Client type falls back to S2sClientType.SYSTEM, while the five attributes that follow
		// use the DEFAULT constant of their own type; the literal pri passed here is the same
		// value as COMMAND_TAG.
		clientType = S2sDomUtils.getAttribute(
				schemaVersion,
				"pri",
				commandNode,
				"clientType",
				S2sClientType.SYSTEM);
		clientId = S2sDomUtils.getAttribute(
				schemaVersion,
				"pri",
				commandNode,
				"clientId",
				S2sClientId.DEFAULT);
		// transDateTime gets a fallback on this path, whereas the Builder requires it as a
		// constructor argument and has no default for it.
		transDateTime = S2sDomUtils.getAttribute(
				schemaVersion,
				"pri",
				commandNode,
				"transDateTime",
				S2sDateTime.DEFAULT);
		// The attribute name transStation is the same one attachCommandAttributes writes, so a
		// parsed station value goes out again under the same name; the string-parameter
		// constructor fills this field from the key Station ID instead.
		transStation = S2sDomUtils.getAttribute(
				schemaVersion,
				"pri",
				commandNode,
				"transStation",
				S2sStationId.DEFAULT);
		transEmployee = S2sDomUtils.getAttribute(
				schemaVersion,
				"pri",
				commandNode,
				"transEmployee",
				S2sEmployeeId.DEFAULT);
		// transStation, transEmployee and transApproved fall back to the same DEFAULT constants
		// that the Builder starts with and that attachCommandAttributes passes as its extra
		// argument, so all three paths agree on what an unset value is.
		transApproved = S2sDomUtils.getAttribute(
				schemaVersion,
				"pri",
				commandNode,
				"transApproved",
				S2sEmployeeId.DEFAULT);

		// Each kind gets its own pass over all children of commandNode, so the node is scanned 28
		// times, and each kind's list keeps the document order of its matching elements. Every
		// matching element is handed, together with the schema version, to that kind's Impl
		// constructor, which parses the item's own attributes.
		propertyProfiles = new ArrayList<PropertyProfile>();
		// Matching uses getLocalName, so a namespace prefix on the child element does not matter,
		// and String.equals is case-sensitive, so propertyprofile would not match.
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyProfile")) {
				propertyProfiles.add(new PropertyProfileImpl(schemaVersion, child));
			}
		}

		// Because parsing collects per kind and serialization writes per kind, a round trip
		// regroups interleaved children. Input address, profile, address comes back out as
		// profile, address, address: profiles are written first, and the two addresses keep their
		// relative order.
		propertyAddresss = new ArrayList<PropertyAddress>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyAddress")) {
				propertyAddresss.add(new PropertyAddressImpl(schemaVersion, child));
			}
		}

		propertyCapabilitys = new ArrayList<PropertyCapability>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyCapability")) {
				propertyCapabilitys.add(new PropertyCapabilityImpl(schemaVersion, child));
			}
		}

		propertyDepartments = new ArrayList<PropertyDepartment>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyDepartment")) {
				propertyDepartments.add(new PropertyDepartmentImpl(schemaVersion, child));
			}
		}

		propertyJobCodes = new ArrayList<PropertyJobCode>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyJobCode")) {
				propertyJobCodes.add(new PropertyJobCodeImpl(schemaVersion, child));
			}
		}

		propertyAccounts = new ArrayList<PropertyAccount>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyAccount")) {
				propertyAccounts.add(new PropertyAccountImpl(schemaVersion, child));
			}
		}

		propertyTags = new ArrayList<PropertyTag>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyTag")) {
				propertyTags.add(new PropertyTagImpl(schemaVersion, child));
			}
		}

		propertyAttributes = new ArrayList<PropertyAttribute>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyAttribute")) {
				propertyAttributes.add(new PropertyAttributeImpl(schemaVersion, child));
			}
		}

		propertyGeographics = new ArrayList<PropertyGeographic>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyGeographic")) {
				propertyGeographics.add(new PropertyGeographicImpl(schemaVersion, child));
			}
		}

		propertyClubs = new ArrayList<PropertyClub>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyClub")) {
				propertyClubs.add(new PropertyClubImpl(schemaVersion, child));
			}
		}

		propertyGroups = new ArrayList<PropertyGroup>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyGroup")) {
				propertyGroups.add(new PropertyGroupImpl(schemaVersion, child));
			}
		}

		// The three comp kinds are parsed as CompLoc, CompItem, CompPurpose. They are written in
		// the same sequence and shown at display indexes 1018 to 1020.
		propertyCompLocs = new ArrayList<PropertyCompLoc>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyCompLoc")) {
				propertyCompLocs.add(new PropertyCompLocImpl(schemaVersion, child));
			}
		}

		propertyCompItems = new ArrayList<PropertyCompItem>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyCompItem")) {
				propertyCompItems.add(new PropertyCompItemImpl(schemaVersion, child));
			}
		}

		propertyCompPurposes = new ArrayList<PropertyCompPurpose>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyCompPurpose")) {
				propertyCompPurposes.add(new PropertyCompPurposeImpl(schemaVersion, child));
			}
		}

		propertyAreas = new ArrayList<PropertyArea>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyArea")) {
				propertyAreas.add(new PropertyAreaImpl(schemaVersion, child));
			}
		}

		propertyZones = new ArrayList<PropertyZone>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyZone")) {
				propertyZones.add(new PropertyZoneImpl(schemaVersion, child));
			}
		}

		propertySections = new ArrayList<PropertySection>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertySection")) {
				propertySections.add(new PropertySectionImpl(schemaVersion, child));
			}
		}

		propertyGames = new ArrayList<PropertyGame>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyGame")) {
				propertyGames.add(new PropertyGameImpl(schemaVersion, child));
			}
		}

		propertyThemes = new ArrayList<PropertyTheme>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyTheme")) {
				propertyThemes.add(new PropertyThemeImpl(schemaVersion, child));
			}
		}

		propertyPaytables = new ArrayList<PropertyPaytable>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyPaytable")) {
				propertyPaytables.add(new PropertyPaytableImpl(schemaVersion, child));
			}
		}

		propertyMultiGroups = new ArrayList<PropertyMultiGroup>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyMultiGroup")) {
				propertyMultiGroups.add(new PropertyMultiGroupImpl(schemaVersion, child));
			}
		}

		// Junkets are parsed before junket reps here and are written in that order too, even
		// though the field declarations list junket reps first.
		propertyJunkets = new ArrayList<PropertyJunket>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyJunket")) {
				propertyJunkets.add(new PropertyJunketImpl(schemaVersion, child));
			}
		}

		propertyJunketReps = new ArrayList<PropertyJunketRep>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyJunketRep")) {
				propertyJunketReps.add(new PropertyJunketRepImpl(schemaVersion, child));
			}
		}

		propertyPrograms = new ArrayList<PropertyProgram>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyProgram")) {
				propertyPrograms.add(new PropertyProgramImpl(schemaVersion, child));
			}
		}

		propertyChipSets = new ArrayList<PropertyChipSet>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyChipSet")) {
				propertyChipSets.add(new PropertyChipSetImpl(schemaVersion, child));
			}
		}

		propertyShifts = new ArrayList<PropertyShift>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyShift")) {
				propertyShifts.add(new PropertyShiftImpl(schemaVersion, child));
			}
		}

		propertyCeqs = new ArrayList<PropertyCeq>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyCeq")) {
				propertyCeqs.add(new PropertyCeqImpl(schemaVersion, child));
			}
		}

		// Calculations are the last kind parsed. An element whose local name matches none of these
		// 28 loops is dropped and does not reappear when the command is written out again.
		propertyCalculations = new ArrayList<PropertyCalculation>();
		for (final Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyCalculation")) {
				propertyCalculations.add(new PropertyCalculationImpl(schemaVersion, child));
			}
		}
	}

	/**
	 * Package-private constructor used by Builder.build. It takes the builder's values as they
	 * are, without validating or copying them. The list references, including any list the caller
	 * passed to a Builder setter, become this command's lists. A null list set on the builder
	 * makes attachCommandAttributes throw a NullPointerException when the enhanced for loop
	 * reaches it.
	 */
	PropertyInfoModifyPropertyInfo(final Builder builder) {
		super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
		clientType = builder.getClientType();
		clientId = builder.getClientId();
		transDateTime = builder.getTransDateTime();
		transStation = builder.getTransStation();
		transEmployee = builder.getTransEmployee();
		transApproved = builder.getTransApproved();

		// From here on, the command and the Builder point at the same 28 list objects.
		propertyProfiles = builder.getPropertyProfiles();
		propertyAddresss = builder.getPropertyAddresss();
		propertyCapabilitys = builder.getPropertyCapabilitys();
		propertyDepartments = builder.getPropertyDepartments();
		propertyJobCodes = builder.getPropertyJobCodes();
		propertyAccounts = builder.getPropertyAccounts();
		propertyTags = builder.getPropertyTags();
		propertyAttributes = builder.getPropertyAttributes();
		propertyGeographics = builder.getPropertyGeographics();
		propertyClubs = builder.getPropertyClubs();
		propertyGroups = builder.getPropertyGroups();
		propertyCompLocs = builder.getPropertyCompLocs();
		propertyCompItems = builder.getPropertyCompItems();
		propertyCompPurposes = builder.getPropertyCompPurposes();
		propertyAreas = builder.getPropertyAreas();
		propertyZones = builder.getPropertyZones();
		propertySections = builder.getPropertySections();
		propertyGames = builder.getPropertyGames();
		propertyThemes = builder.getPropertyThemes();
		propertyPaytables = builder.getPropertyPaytables();
		propertyMultiGroups = builder.getPropertyMultiGroups();
		propertyJunkets = builder.getPropertyJunkets();
		propertyJunketReps = builder.getPropertyJunketReps();
		propertyPrograms = builder.getPropertyPrograms();
		propertyChipSets = builder.getPropertyChipSets();
		propertyShifts = builder.getPropertyShifts();
		propertyCeqs = builder.getPropertyCeqs();
		propertyCalculations = builder.getPropertyCalculations();
	}

	/**
	 * Serializes this command onto a command element that already exists: first the six
	 * attributes, then one child element per list entry. Every name is qualified with COMMAND_TAG
	 * under the current schema version. Calling it twice on the same element appends every child a
	 * second time, since nothing here removes existing children.
	 */
	@Override
	public void attachCommandAttributes(final Element commandElement)
			throws S2sMessageFactory.S2sMessageValidationException {
		// clientType, clientId and transDateTime use the overload without a default argument;
		// these three are also the Builder's required constructor arguments.
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientType", clientType);
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientId", clientId);
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "transDateTime", transDateTime);
		// The last three attributes pass their DEFAULT constant as an extra argument, the same
		// constant the Builder starts with and the parsing constructor falls back to.
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "transStation", transStation,
				S2sStationId.DEFAULT);
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "transEmployee", transEmployee,
				S2sEmployeeId.DEFAULT);
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "transApproved", transApproved,
				S2sEmployeeId.DEFAULT);

		// Each entry is cast to its Impl class to reach attachAttributes, so every list element
		// must be that class. A different implementation of the interface, added through a getter
		// or a Builder setter, makes this throw ClassCastException partway through, after earlier
		// children have already been appended.
		for (final PropertyProfile propertyProfile : propertyProfiles) {
			// The element is created from commandElement's owner document, because DOM refuses to
			// append a node that belongs to another document unless it is imported first.
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyProfile");
			((PropertyProfileImpl) propertyProfile).attachAttributes(getSchemaVersion(), element);
			// Attributes are filled in before the element is attached, and entries go out in list
			// order, so the output order within one kind equals its list order.
			commandElement.appendChild(element);
		}
		// The kinds are written in a fixed sequence: profile, address, capability, department, job
		// code, account, tag, attribute, geographic, club, group, comp loc, comp item, comp
		// purpose, area, zone, section, game, theme, paytable, multi group, junket, junket rep,
		// program, chip set, shift, ceq, calculation. This matches the parse order and display
		// indexes 1007 to 1034, and reordering these loops changes the XML child order.
		for (final PropertyAddress propertyAddress : propertyAddresss) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyAddress");
			((PropertyAddressImpl) propertyAddress).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyCapability propertyCapability : propertyCapabilitys) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyCapability");
			((PropertyCapabilityImpl) propertyCapability).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyDepartment propertyDepartment : propertyDepartments) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyDepartment");
			((PropertyDepartmentImpl) propertyDepartment).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyJobCode propertyJobCode : propertyJobCodes) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyJobCode");
			((PropertyJobCodeImpl) propertyJobCode).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyAccount propertyAccount : propertyAccounts) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyAccount");
			((PropertyAccountImpl) propertyAccount).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyTag propertyTag : propertyTags) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyTag");
			((PropertyTagImpl) propertyTag).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyAttribute propertyAttribute : propertyAttributes) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyAttribute");
			((PropertyAttributeImpl) propertyAttribute).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyGeographic propertyGeographic : propertyGeographics) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyGeographic");
			((PropertyGeographicImpl) propertyGeographic).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyClub propertyClub : propertyClubs) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyClub");
			((PropertyClubImpl) propertyClub).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyGroup propertyGroup : propertyGroups) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyGroup");
			((PropertyGroupImpl) propertyGroup).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyCompLoc propertyCompLoc : propertyCompLocs) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyCompLoc");
			((PropertyCompLocImpl) propertyCompLoc).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyCompItem propertyCompItem : propertyCompItems) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyCompItem");
			((PropertyCompItemImpl) propertyCompItem).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyCompPurpose propertyCompPurpose : propertyCompPurposes) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyCompPurpose");
			((PropertyCompPurposeImpl) propertyCompPurpose).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyArea propertyArea : propertyAreas) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyArea");
			((PropertyAreaImpl) propertyArea).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyZone propertyZone : propertyZones) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyZone");
			((PropertyZoneImpl) propertyZone).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertySection propertySection : propertySections) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertySection");
			((PropertySectionImpl) propertySection).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyGame propertyGame : propertyGames) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyGame");
			((PropertyGameImpl) propertyGame).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyTheme propertyTheme : propertyThemes) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyTheme");
			((PropertyThemeImpl) propertyTheme).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyPaytable propertyPaytable : propertyPaytables) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyPaytable");
			((PropertyPaytableImpl) propertyPaytable).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		// Multi groups come after paytables and before junkets, in the same place as in parsing
		// and at displayIndex 1027.
		for (final PropertyMultiGroup propertyMultiGroup : propertyMultiGroups) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyMultiGroup");
			((PropertyMultiGroupImpl) propertyMultiGroup).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyJunket propertyJunket : propertyJunkets) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyJunket");
			((PropertyJunketImpl) propertyJunket).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyJunketRep propertyJunketRep : propertyJunketReps) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyJunketRep");
			((PropertyJunketRepImpl) propertyJunketRep).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyProgram propertyProgram : propertyPrograms) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyProgram");
			((PropertyProgramImpl) propertyProgram).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyChipSet propertyChipSet : propertyChipSets) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyChipSet");
			((PropertyChipSetImpl) propertyChipSet).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyShift propertyShift : propertyShifts) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyShift");
			((PropertyShiftImpl) propertyShift).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		for (final PropertyCeq propertyCeq : propertyCeqs) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyCeq");
			((PropertyCeqImpl) propertyCeq).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
		// Calculations are written last, after every other kind. An empty list contributes
		// nothing, so a command whose lists are all empty produces only attributes.
		for (final PropertyCalculation propertyCalculation : propertyCalculations) {
			final Element element = S2sDomUtils.createElement(
					getSchemaVersion(),
					COMMAND_TAG,
					commandElement.getOwnerDocument(),
					"propertyCalculation");
			((PropertyCalculationImpl) propertyCalculation).attachAttributes(getSchemaVersion(), element);
			commandElement.appendChild(element);
		}
	}

	/**
	 * The display name Client ID is also the key read by the string-parameter constructor.
	 * displayIndex 1002 places it second among the six scalar values, which run from 1001 to 1006
	 * in the order the attributes are written.
	 */
	@AnnotationPresentation(
			description = "Client identifier.",
			name = "Client ID",
			isEditable = true,
			defaultValue = "",
			attributeTag = "pri",
			displayIndex = 1002)
	public S2sClientId getClientId() {
		return clientId;
	}

	/**
	 * boundEnumList ties the editable value to the S2sClientType choices; the displayed default
	 * S2S_all is separate from the SYSTEM fallback used when parsing XML.
	 */
	@AnnotationPresentation(
			description = "Client type.",
			name = "Client Type",
			isEditable = true,
			defaultValue = "S2S_all",
			attributeTag = "pri",
			displayIndex = 1001,
			boundEnumList = S2sClientType.class)
	public S2sClientType getClientType() {
		return clientType;
	}

	/**
	 * Returns the same pri tag used for every attribute and child element this command writes.
	 */
	@Override
	public String getCommandTag() {
		return COMMAND_TAG;
	}

	/**
	 * Returns the live list, not a copy, so callers that add entries change what
	 * attachCommandAttributes writes; entries added this way must still be PropertyAccountImpl
	 * instances because of the cast there. displayIndex 1012 makes it the sixth list, matching its
	 * place in the write order, even though the getters in this file are sorted alphabetically.
	 */
	@AnnotationPresentation(
			name = "propertyAccounts",
			isEditable = true,
			customClass = PropertyAccountImpl.class,
			displayIndex = 1012)
	public List<PropertyAccount> getPropertyAccounts() {
		return propertyAccounts;
	}

	/**
	 * displayIndex 1008 places addresses right after profiles, the same neighbours they have in
	 * the parse and write loops.
	 */
	@AnnotationPresentation(
			name = "propertyAddresss",
			isEditable = true,
			customClass = PropertyAddressImpl.class,
			displayIndex = 1008)
	public List<PropertyAddress> getPropertyAddresss() {
		return propertyAddresss;
	}

	@AnnotationPresentation(
			name = "propertyAreas",
			isEditable = true,
			customClass = PropertyAreaImpl.class,
			displayIndex = 1021)
	public List<PropertyArea> getPropertyAreas() {
		return propertyAreas;
	}

	@AnnotationPresentation(
			name = "propertyAttributes",
			isEditable = true,
			customClass = PropertyAttributeImpl.class,
			displayIndex = 1014)
	public List<PropertyAttribute> getPropertyAttributes() {
		return propertyAttributes;
	}

	/**
	 * displayIndex 1034 is the highest list value, matching calculations being the last kind both
	 * parsed and written.
	 */
	@AnnotationPresentation(
			name = "propertyCalculations",
			isEditable = true,
			customClass = PropertyCalculationImpl.class,
			displayIndex = 1034)
	public List<PropertyCalculation> getPropertyCalculations() {
		return propertyCalculations;
	}

	@AnnotationPresentation(
			name = "propertyCapabilitys",
			isEditable = true,
			customClass = PropertyCapabilityImpl.class,
			displayIndex = 1009)
	public List<PropertyCapability> getPropertyCapabilitys() {
		return propertyCapabilitys;
	}

	@AnnotationPresentation(
			name = "propertyCeqs",
			isEditable = true,
			customClass = PropertyCeqImpl.class,
			displayIndex = 1033)
	public List<PropertyCeq> getPropertyCeqs() {
		return propertyCeqs;
	}

	@AnnotationPresentation(
			name = "propertyChipSets",
			isEditable = true,
			customClass = PropertyChipSetImpl.class,
			displayIndex = 1031)
	public List<PropertyChipSet> getPropertyChipSets() {
		return propertyChipSets;
	}

	@AnnotationPresentation(
			name = "propertyClubs",
			isEditable = true,
			customClass = PropertyClubImpl.class,
			displayIndex = 1016)
	public List<PropertyClub> getPropertyClubs() {
		return propertyClubs;
	}

	@AnnotationPresentation(
			name = "propertyCompItems",
			isEditable = true,
			customClass = PropertyCompItemImpl.class,
			displayIndex = 1019)
	public List<PropertyCompItem> getPropertyCompItems() {
		return propertyCompItems;
	}

	@AnnotationPresentation(
			name = "propertyCompLocs",
			isEditable = true,
			customClass = PropertyCompLocImpl.class,
			displayIndex = 1018)
	public List<PropertyCompLoc> getPropertyCompLocs() {
		return propertyCompLocs;
	}

	@AnnotationPresentation(
			name = "propertyCompPurposes",
			isEditable = true,
			customClass = PropertyCompPurposeImpl.class,
			displayIndex = 1020)
	public List<PropertyCompPurpose> getPropertyCompPurposes() {
		return propertyCompPurposes;
	}

	@AnnotationPresentation(
			name = "propertyDepartments",
			isEditable = true,
			customClass = PropertyDepartmentImpl.class,
			displayIndex = 1010)
	public List<PropertyDepartment> getPropertyDepartments() {
		return propertyDepartments;
	}

	@AnnotationPresentation(
			name = "propertyGames",
			isEditable = true,
			customClass = PropertyGameImpl.class,
			displayIndex = 1024)
	public List<PropertyGame> getPropertyGames() {
		return propertyGames;
	}

	@AnnotationPresentation(
			name = "propertyGeographics",
			isEditable = true,
			customClass = PropertyGeographicImpl.class,
			displayIndex = 1015)
	public List<PropertyGeographic> getPropertyGeographics() {
		return propertyGeographics;
	}

	@AnnotationPresentation(
			name = "propertyGroups",
			isEditable = true,
			customClass = PropertyGroupImpl.class,
			displayIndex = 1017)
	public List<PropertyGroup> getPropertyGroups() {
		return propertyGroups;
	}

	@AnnotationPresentation(
			name = "propertyJobCodes",
			isEditable = true,
			customClass = PropertyJobCodeImpl.class,
			displayIndex = 1011)
	public List<PropertyJobCode> getPropertyJobCodes() {
		return propertyJobCodes;
	}

	@AnnotationPresentation(
			name = "propertyJunketReps",
			isEditable = true,
			customClass = PropertyJunketRepImpl.class,
			displayIndex = 1029)
	public List<PropertyJunketRep> getPropertyJunketReps() {
		return propertyJunketReps;
	}

	@AnnotationPresentation(
			name = "propertyJunkets",
			isEditable = true,
			customClass = PropertyJunketImpl.class,
			displayIndex = 1028)
	public List<PropertyJunket> getPropertyJunkets() {
		return propertyJunkets;
	}

	@AnnotationPresentation(
			name = "propertyMultiGroups",
			isEditable = true,
			customClass = PropertyMultiGroupImpl.class,
			displayIndex = 1027)
	public List<PropertyMultiGroup> getPropertyMultiGroups() {
		return propertyMultiGroups;
	}

	@AnnotationPresentation(
			name = "propertyPaytables",
			isEditable = true,
			customClass = PropertyPaytableImpl.class,
			displayIndex = 1026)
	public List<PropertyPaytable> getPropertyPaytables() {
		return propertyPaytables;
	}

	/**
	 * Profiles have displayIndex 1007, the first list value, directly after the six scalar
	 * attributes; they are also the first kind written.
	 */
	@AnnotationPresentation(
			name = "propertyProfiles",
			isEditable = true,
			customClass = PropertyProfileImpl.class,
			displayIndex = 1007)
	public List<PropertyProfile> getPropertyProfiles() {
		return propertyProfiles;
	}

	@AnnotationPresentation(
			name = "propertyPrograms",
			isEditable = true,
			customClass = PropertyProgramImpl.class,
			displayIndex = 1030)
	public List<PropertyProgram> getPropertyPrograms() {
		return propertyPrograms;
	}

	@AnnotationPresentation(
			name = "propertySections",
			isEditable = true,
			customClass = PropertySectionImpl.class,
			displayIndex = 1023)
	public List<PropertySection> getPropertySections() {
		return propertySections;
	}

	@AnnotationPresentation(
			name = "propertyShifts",
			isEditable = true,
			customClass = PropertyShiftImpl.class,
			displayIndex = 1032)
	public List<PropertyShift> getPropertyShifts() {
		return propertyShifts;
	}

	@AnnotationPresentation(
			name = "propertyTags",
			isEditable = true,
			customClass = PropertyTagImpl.class,
			displayIndex = 1013)
	public List<PropertyTag> getPropertyTags() {
		return propertyTags;
	}

	@AnnotationPresentation(
			name = "propertyThemes",
			isEditable = true,
			customClass = PropertyThemeImpl.class,
			displayIndex = 1025)
	public List<PropertyTheme> getPropertyThemes() {
		return propertyThemes;
	}

	@AnnotationPresentation(
			name = "propertyZones",
			isEditable = true,
			customClass = PropertyZoneImpl.class,
			displayIndex = 1022)
	public List<PropertyZone> getPropertyZones() {
		return propertyZones;
	}

	/**
	 * Approver ID, at displayIndex 1006, is the last scalar value, matching transApproved being
	 * the last attribute written before any child elements.
	 */
	@AnnotationPresentation(
			description = "Employee that approved the transaction",
			name = "Approver ID",
			isEditable = true,
			defaultValue = "",
			attributeTag = "pri",
			displayIndex = 1006)
	public S2sEmployeeId getTransApproved() {
		return transApproved;
	}

	/**
	 * Trans Date Time, at displayIndex 1003, is the only transaction attribute the Builder
	 * requires up front rather than defaulting.
	 */
	@AnnotationPresentation(
			description = "Date/time that the action was taken.",
			name = "Trans Date Time",
			isEditable = true,
			defaultValue = "",
			attributeTag = "pri",
			displayIndex = 1003)
	public S2sDateTime getTransDateTime() {
		return transDateTime;
	}

	@AnnotationPresentation(
			description = "Employee that recorded the transaction.",
			name = "Employee ID",
			isEditable = true,
			defaultValue = "",
			attributeTag = "pri",
			displayIndex = 1005)
	public S2sEmployeeId getTransEmployee() {
		return transEmployee;
	}

	/**
	 * Station ID at displayIndex 1004 comes before employee at 1005 and approver at 1006, the same
	 * order in which the attributes are written.
	 */
	@AnnotationPresentation(
			description = "Station at which the action was taken.",
			name = "Station ID",
			isEditable = true,
			defaultValue = "",
			attributeTag = "pri",
			displayIndex = 1004)
	public S2sStationId getTransStation() {
		return transStation;
	}

	/**
	 * Collects values for a new command before constructing it. The five constructor arguments are
	 * required and final. The three optional transaction attributes start at their DEFAULT
	 * constants, every list starts empty, and each setter returns this so calls can be chained
	 * before build. The package-private getters are read by the command's Builder constructor.
	 */
	public static class Builder {

		/**
		 * clientId, clientType, propertyId, schemaVersion and transDateTime are final and have no
		 * setters, so they can be set only through the Builder constructor.
		 */
		private final S2sClientId clientId;
		private final S2sClientType clientType;
		/**
		 * List fields are non-final so that setters can replace a whole list. There is no method
		 * that adds a single item, so a caller either passes a complete list or fills the list
		 * returned by the command's getter after build.
		 */
		private List<PropertyAccount> propertyAccounts;
		private List<PropertyAddress> propertyAddresss;
		private List<PropertyArea> propertyAreas;
		private List<PropertyAttribute> propertyAttributes;
		private List<PropertyCalculation> propertyCalculations;
		private List<PropertyCapability> propertyCapabilitys;
		private List<PropertyCeq> propertyCeqs;
		private List<PropertyChipSet> propertyChipSets;
		private List<PropertyClub> propertyClubs;
		private List<PropertyCompItem> propertyCompItems;
		private List<PropertyCompLoc> propertyCompLocs;
		private List<PropertyCompPurpose> propertyCompPurposes;
		private List<PropertyDepartment> propertyDepartments;
		private List<PropertyGame> propertyGames;
		private List<PropertyGeographic> propertyGeographics;
		private List<PropertyGroup> propertyGroups;
		private final S2sPropertyId propertyId;
		private List<PropertyJobCode> propertyJobCodes;
		private List<PropertyJunketRep> propertyJunketReps;
		private List<PropertyJunket> propertyJunkets;
		private List<PropertyMultiGroup> propertyMultiGroups;
		private List<PropertyPaytable> propertyPaytables;
		private List<PropertyProfile> propertyProfiles;
		private List<PropertyProgram> propertyPrograms;
		private List<PropertySection> propertySections;
		private List<PropertyShift> propertyShifts;
		private List<PropertyTag> propertyTags;
		private List<PropertyTheme> propertyThemes;
		private List<PropertyZone> propertyZones;
		private final S2sSchemaVersion schemaVersion;

		/**
		 * transApproved, transEmployee and transStation are mutable so their setters can override
		 * the DEFAULT values assigned in the constructor; transDateTime, declared among them,
		 * stays final.
		 */
		private S2sEmployeeId transApproved;
		private final S2sDateTime transDateTime;
		private S2sEmployeeId transEmployee;
		private S2sStationId transStation;

		/**
		 * Stores the five required values as given, without null checks, and prepares the optional
		 * state. Example: new Builder(v, p, t, c, d).build() yields a command whose 28 lists are
		 * empty and whose station, employee and approver are the DEFAULT constants.
		 */
		public Builder(
				final S2sSchemaVersion schemaVersion,
				final S2sPropertyId propertyId,
				final S2sClientType newClientType,
				final S2sClientId newClientId,
				final S2sDateTime newTransDateTime) {
			this.schemaVersion = schemaVersion;
			this.propertyId = propertyId;
			clientType = newClientType;
			clientId = newClientId;
			transDateTime = newTransDateTime;

			// Each builder gets fresh lists, so a build with no list setters still has non-null
			// lists, which serialize to no child elements.
			propertyProfiles = new ArrayList<PropertyProfile>();
			propertyAddresss = new ArrayList<PropertyAddress>();
			propertyCapabilitys = new ArrayList<PropertyCapability>();
			propertyDepartments = new ArrayList<PropertyDepartment>();
			propertyJobCodes = new ArrayList<PropertyJobCode>();
			propertyAccounts = new ArrayList<PropertyAccount>();
			propertyTags = new ArrayList<PropertyTag>();
			propertyAttributes = new ArrayList<PropertyAttribute>();
			propertyGeographics = new ArrayList<PropertyGeographic>();
			propertyClubs = new ArrayList<PropertyClub>();
			propertyGroups = new ArrayList<PropertyGroup>();
			propertyCompLocs = new ArrayList<PropertyCompLoc>();
			propertyCompItems = new ArrayList<PropertyCompItem>();
			propertyCompPurposes = new ArrayList<PropertyCompPurpose>();
			propertyAreas = new ArrayList<PropertyArea>();
			propertyZones = new ArrayList<PropertyZone>();
			propertySections = new ArrayList<PropertySection>();
			propertyGames = new ArrayList<PropertyGame>();
			propertyThemes = new ArrayList<PropertyTheme>();
			propertyPaytables = new ArrayList<PropertyPaytable>();
			propertyMultiGroups = new ArrayList<PropertyMultiGroup>();
			propertyJunkets = new ArrayList<PropertyJunket>();
			propertyJunketReps = new ArrayList<PropertyJunketRep>();
			propertyPrograms = new ArrayList<PropertyProgram>();
			propertyChipSets = new ArrayList<PropertyChipSet>();
			propertyShifts = new ArrayList<PropertyShift>();
			propertyCeqs = new ArrayList<PropertyCeq>();
			propertyCalculations = new ArrayList<PropertyCalculation>();

			// These defaults match the fallbacks in the XML constructor, so an unset value and a
			// missing XML attribute give the same command state.
			transStation = S2sStationId.DEFAULT;
			transEmployee = S2sEmployeeId.DEFAULT;
			transApproved = S2sEmployeeId.DEFAULT;
		}

		/**
		 * Each call creates a new command, but all commands built from one Builder share its list
		 * objects, so adding to a list of one such command also changes the other. Setters called
		 * later replace the Builder's reference and do not affect commands already built.
		 */
		public PropertyInfoModifyPropertyInfo build() {
			return new PropertyInfoModifyPropertyInfo(this);
		}

		/**
		 * Stores the caller's list reference without copying it, so later changes to that list are
		 * seen by the built command. A null is accepted here but fails once
		 * attachCommandAttributes iterates the list.
		 */
		public Builder propertyAccounts(final List<PropertyAccount> newPropertyAccounts) {
			propertyAccounts = newPropertyAccounts;
			return this;
		}

		public Builder propertyAddresss(final List<PropertyAddress> newPropertyAddresss) {
			propertyAddresss = newPropertyAddresss;
			return this;
		}

		public Builder propertyAreas(final List<PropertyArea> newPropertyAreas) {
			propertyAreas = newPropertyAreas;
			return this;
		}

		public Builder propertyAttributes(final List<PropertyAttribute> newPropertyAttributes) {
			propertyAttributes = newPropertyAttributes;
			return this;
		}

		public Builder propertyCalculations(final List<PropertyCalculation> newPropertyCalculations) {
			propertyCalculations = newPropertyCalculations;
			return this;
		}

		public Builder propertyCapabilitys(final List<PropertyCapability> newPropertyCapabilitys) {
			propertyCapabilitys = newPropertyCapabilitys;
			return this;
		}

		public Builder propertyCeqs(final List<PropertyCeq> newPropertyCeqs) {
			propertyCeqs = newPropertyCeqs;
			return this;
		}

		public Builder propertyChipSets(final List<PropertyChipSet> newPropertyChipSets) {
			propertyChipSets = newPropertyChipSets;
			return this;
		}

		public Builder propertyClubs(final List<PropertyClub> newPropertyClubs) {
			propertyClubs = newPropertyClubs;
			return this;
		}

		public Builder propertyCompItems(final List<PropertyCompItem> newPropertyCompItems) {
			propertyCompItems = newPropertyCompItems;
			return this;
		}

		public Builder propertyCompLocs(final List<PropertyCompLoc> newPropertyCompLocs) {
			propertyCompLocs = newPropertyCompLocs;
			return this;
		}

		public Builder propertyCompPurposes(final List<PropertyCompPurpose> newPropertyCompPurposes) {
			propertyCompPurposes = newPropertyCompPurposes;
			return this;
		}

		public Builder propertyDepartments(final List<PropertyDepartment> newPropertyDepartments) {
			propertyDepartments = newPropertyDepartments;
			return this;
		}

		public Builder propertyGames(final List<PropertyGame> newPropertyGames) {
			propertyGames = newPropertyGames;
			return this;
		}

		public Builder propertyGeographics(final List<PropertyGeographic> newPropertyGeographics) {
			propertyGeographics = newPropertyGeographics;
			return this;
		}

		public Builder propertyGroups(final List<PropertyGroup> newPropertyGroups) {
			propertyGroups = newPropertyGroups;
			return this;
		}

		public Builder propertyJobCodes(final List<PropertyJobCode> newPropertyJobCodes) {
			propertyJobCodes = newPropertyJobCodes;
			return this;
		}

		public Builder propertyJunketReps(final List<PropertyJunketRep> newPropertyJunketReps) {
			propertyJunketReps = newPropertyJunketReps;
			return this;
		}

		public Builder propertyJunkets(final List<PropertyJunket> newPropertyJunkets) {
			propertyJunkets = newPropertyJunkets;
			return this;
		}

		public Builder propertyMultiGroups(final List<PropertyMultiGroup> newPropertyMultiGroups) {
			propertyMultiGroups = newPropertyMultiGroups;
			return this;
		}

		public Builder propertyPaytables(final List<PropertyPaytable> newPropertyPaytables) {
			propertyPaytables = newPropertyPaytables;
			return this;
		}

		/**
		 * Follows the same reference rules as every other list setter: replacing profiles after
		 * build leaves an already built command holding the previous list.
		 */
		public Builder propertyProfiles(final List<PropertyProfile> newPropertyProfiles) {
			propertyProfiles = newPropertyProfiles;
			return this;
		}

		public Builder propertyPrograms(final List<PropertyProgram> newPropertyPrograms) {
			propertyPrograms = newPropertyPrograms;
			return this;
		}

		public Builder propertySections(final List<PropertySection> newPropertySections) {
			propertySections = newPropertySections;
			return this;
		}

		public Builder propertyShifts(final List<PropertyShift> newPropertyShifts) {
			propertyShifts = newPropertyShifts;
			return this;
		}

		public Builder propertyTags(final List<PropertyTag> newPropertyTags) {
			propertyTags = newPropertyTags;
			return this;
		}

		public Builder propertyThemes(final List<PropertyTheme> newPropertyThemes) {
			propertyThemes = newPropertyThemes;
			return this;
		}

		public Builder propertyZones(final List<PropertyZone> newPropertyZones) {
			propertyZones = newPropertyZones;
			return this;
		}

		/**
		 * The three optional transaction setters overwrite the DEFAULT starting values; each can
		 * be called repeatedly, and only the last value before build is used.
		 */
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

		/**
		 * Package-private accessors read by the command's Builder constructor; they return the
		 * stored references directly.
		 */
		S2sClientId getClientId() {
			return clientId;
		}

		S2sClientType getClientType() {
			return clientType;
		}

		List<PropertyAccount> getPropertyAccounts() {
			return propertyAccounts;
		}

		List<PropertyAddress> getPropertyAddresss() {
			return propertyAddresss;
		}

		List<PropertyArea> getPropertyAreas() {
			return propertyAreas;
		}

		List<PropertyAttribute> getPropertyAttributes() {
			return propertyAttributes;
		}

		List<PropertyCalculation> getPropertyCalculations() {
			return propertyCalculations;
		}

		List<PropertyCapability> getPropertyCapabilitys() {
			return propertyCapabilitys;
		}

		List<PropertyCeq> getPropertyCeqs() {
			return propertyCeqs;
		}

		List<PropertyChipSet> getPropertyChipSets() {
			return propertyChipSets;
		}

		List<PropertyClub> getPropertyClubs() {
			return propertyClubs;
		}

		List<PropertyCompItem> getPropertyCompItems() {
			return propertyCompItems;
		}

		List<PropertyCompLoc> getPropertyCompLocs() {
			return propertyCompLocs;
		}

		List<PropertyCompPurpose> getPropertyCompPurposes() {
			return propertyCompPurposes;
		}

		List<PropertyDepartment> getPropertyDepartments() {
			return propertyDepartments;
		}

		List<PropertyGame> getPropertyGames() {
			return propertyGames;
		}

		List<PropertyGeographic> getPropertyGeographics() {
			return propertyGeographics;
		}

		List<PropertyGroup> getPropertyGroups() {
			return propertyGroups;
		}

		/**
		 * propertyId and schemaVersion go to the superclass constructor rather than to fields of
		 * the command class.
		 */
		S2sPropertyId getPropertyId() {
			return propertyId;
		}

		List<PropertyJobCode> getPropertyJobCodes() {
			return propertyJobCodes;
		}

		List<PropertyJunketRep> getPropertyJunketReps() {
			return propertyJunketReps;
		}

		List<PropertyJunket> getPropertyJunkets() {
			return propertyJunkets;
		}

		List<PropertyMultiGroup> getPropertyMultiGroups() {
			return propertyMultiGroups;
		}

		List<PropertyPaytable> getPropertyPaytables() {
			return propertyPaytables;
		}

		List<PropertyProfile> getPropertyProfiles() {
			return propertyProfiles;
		}

		List<PropertyProgram> getPropertyPrograms() {
			return propertyPrograms;
		}

		List<PropertySection> getPropertySections() {
			return propertySections;
		}

		List<PropertyShift> getPropertyShifts() {
			return propertyShifts;
		}

		List<PropertyTag> getPropertyTags() {
			return propertyTags;
		}

		List<PropertyTheme> getPropertyThemes() {
			return propertyThemes;
		}

		List<PropertyZone> getPropertyZones() {
			return propertyZones;
		}

		S2sSchemaVersion getSchemaVersion() {
			return schemaVersion;
		}

		S2sEmployeeId getTransApproved() {
			return transApproved;
		}

		/**
		 * transDateTime has no setter, so this returns the value given to the Builder constructor.
		 */
		S2sDateTime getTransDateTime() {
			return transDateTime;
		}

		S2sEmployeeId getTransEmployee() {
			return transEmployee;
		}

		/**
		 * Returns S2sStationId.DEFAULT unless transStation was called before.
		 */
		S2sStationId getTransStation() {
			return transStation;
		}
	}

}
