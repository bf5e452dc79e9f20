/*
 * Models one propertyInfo addPropertyInfo request and converts it between typed fields and a DOM
 * command element. An instance comes from a Builder, from a CommandParams map of display-name
 * strings, or from the attributes and child elements of a parsed command node. Every path sets six
 * scalar transaction fields plus twenty-eight lists of property records, while the schema version
 * and property id go to the superclass. attachCommandAttributes does the reverse, writing the
 * scalars as attributes and each list entry as a child element, all qualified by COMMAND_TAG. The
 * AnnotationPresentation getters expose the same fields with displayIndex values that follow the
 * order in which attachCommandAttributes writes them.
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
 * The annotation names COMMAND_TAG through the class, as annotations on a class are outside the scope
 * of its members.
 */
@AnnotationGSACommand(frameKey = "addPropertyInfo", summary = "propertyInfo.addPropertyInfo", commandTag = PropertyInfoAddPropertyInfo.COMMAND_TAG)
public final class PropertyInfoAddPropertyInfo extends S2sPropertyInfoCommand implements S2sClientCommand, S2sRequestCommand {
	/**
	 * Names the reply command expected for this request, in the same class.command form as
	 * SUMMARY. It is paired with EXPECTED_RESPONSE_CLASS, which names the Java type for that same
	 * reply, so changing one of the two means changing the other.
	 */
	public static final String EXPECTED_RESPONSE = "propertyInfo.propertyInfoAction";
	/**
	 * Type that models the propertyInfoAction reply named by EXPECTED_RESPONSE; the bounded
	 * wildcard only allows subclasses of S2sCommand here.
	 */
	public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = PropertyInfoPropertyInfoAction.class;

	/**
	 * Same text as the summary attribute of the class annotation. The two are separate literals,
	 * so renaming the command means editing both.
	 */
	public static final String SUMMARY = "propertyInfo.addPropertyInfo";

	/**
	 * Every constructor passes this to the superclass as the command name; it equals the frameKey
	 * in the class annotation.
	 */
	final static String COMMAND_NAME = "addPropertyInfo";
	/**
	 * Every attribute read or written here, and every child element created, is passed this tag
	 * through S2sDomUtils, and getCommandTag returns it.
	 */
	final static String COMMAND_TAG = "pri";

	/**
	 * Set once per constructor. The XML constructor passes S2sClientId.DEFAULT as the default
	 * argument to getAttribute, and attachCommandAttributes writes it with no default argument.
	 */
	private final S2sClientId clientId;

	/**
	 * The XML constructor's default argument is S2sClientType.SYSTEM, while the editor default in
	 * getClientType's annotation is S2S_all, so the two sources start from different values when
	 * no client type is given.
	 */
	private final S2sClientType clientType;

	/**
	 * Each of the 28 lists holds one kind of property record and is final only as a reference. The
	 * CommandParams and XML constructors create ArrayLists; the Builder path keeps whatever list
	 * the caller passed. The public getters return the field itself, so entries added through a
	 * getter are written by the next attachCommandAttributes call.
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
	 * Written with S2sEmployeeId.DEFAULT as an extra argument, like transEmployee and
	 * transStation, unlike the three fields that the Builder requires.
	 */
	private final S2sEmployeeId transApproved;

	/**
	 * One of the five values the Builder constructor requires, and written by
	 * attachCommandAttributes without a default argument.
	 */
	private final S2sDateTime transDateTime;

	/**
	 * Optional in the Builder, which starts it at S2sEmployeeId.DEFAULT; that is also the default
	 * argument the XML constructor passes.
	 */
	private final S2sEmployeeId transEmployee;

	/**
	 * Optional in the Builder, which starts it at S2sStationId.DEFAULT; the XML constructor passes
	 * the same constant as its default argument.
	 */
	private final S2sStationId transStation;

	/**
	 * Package-private and reached through Builder.build. It reads each value back through the
	 * Builder's package-private getters and copies references only, so the command, the Builder
	 * and the caller share the same list objects.
	 */
	PropertyInfoAddPropertyInfo(final Builder builder_) {
		// The superclass holds the schema version and property id; attachCommandAttributes reads
		// the version back with getSchemaVersion for every attribute and child it writes.
		super(COMMAND_NAME, builder_.getSchemaVersion(), builder_.getPropertyId());

		clientType = builder_.getClientType();
		clientId = builder_.getClientId();
		transDateTime = builder_.getTransDateTime();
		transStation = builder_.getTransStation();
		transEmployee = builder_.getTransEmployee();
		transApproved = builder_.getTransApproved();
		// Taken by reference: adding a profile to the list passed to Builder.propertyProfiles
		// after build still adds a propertyProfile child on the next attachCommandAttributes call.
		propertyProfiles = builder_.getPropertyProfiles();
		propertyAddresss = builder_.getPropertyAddresss();
		propertyCapabilitys = builder_.getPropertyCapabilitys();
		propertyDepartments = builder_.getPropertyDepartments();
		propertyJobCodes = builder_.getPropertyJobCodes();
		propertyAccounts = builder_.getPropertyAccounts();
		propertyTags = builder_.getPropertyTags();
		propertyAttributes = builder_.getPropertyAttributes();
		propertyGeographics = builder_.getPropertyGeographics();
		propertyClubs = builder_.getPropertyClubs();
		propertyGroups = builder_.getPropertyGroups();
		propertyCompLocs = builder_.getPropertyCompLocs();
		propertyCompItems = builder_.getPropertyCompItems();
		propertyCompPurposes = builder_.getPropertyCompPurposes();
		propertyAreas = builder_.getPropertyAreas();
		propertyZones = builder_.getPropertyZones();
		propertySections = builder_.getPropertySections();
		propertyGames = builder_.getPropertyGames();
		propertyThemes = builder_.getPropertyThemes();
		propertyPaytables = builder_.getPropertyPaytables();
		propertyMultiGroups = builder_.getPropertyMultiGroups();
		propertyJunkets = builder_.getPropertyJunkets();
		propertyJunketReps = builder_.getPropertyJunketReps();
		propertyPrograms = builder_.getPropertyPrograms();
		propertyChipSets = builder_.getPropertyChipSets();
		propertyShifts = builder_.getPropertyShifts();
		propertyCeqs = builder_.getPropertyCeqs();
		propertyCalculations = builder_.getPropertyCalculations();
	}

	/**
	 * Builds the command from a CommandParams map whose keys are the display names of the
	 * AnnotationPresentation getters below, plus lowercase schemaVersion and propertyId keys for
	 * the superclass. Each string becomes a typed value through that type's getInstance, and the
	 * constructor declares Exception, so a failing conversion aborts construction. All 28 lists
	 * start empty, so this path gives a command with scalar fields only until entries are added
	 * through the getters.
	 */
	public PropertyInfoAddPropertyInfo(final CommandParams params_) throws Exception {
		// Unlike the scalar keys below, these two keys are the camel-case names, not display
		// names.
		super(COMMAND_NAME, S2sSchemaVersion.getInstance(params_.getStringParam("schemaVersion")),
		          S2sPropertyId.getInstance(params_.getStringParam("propertyId")));

		// Keys mirror the annotation names and their indexes: Client Type 1001, Client ID 1002,
		// Trans Date Time 1003, Station ID 1004, Employee ID 1005, Approver ID 1006. Renaming one
		// side means renaming the other to keep them matched.
		clientType = S2sClientType.getInstance(params_.getStringParam("Client Type"));
		clientId = S2sClientId.getInstance(params_.getStringParam("Client ID"));
		transDateTime = S2sDateTime.getInstance(params_.getStringParam("Trans Date Time"));
		transStation = S2sStationId.getInstance(params_.getStringParam("Station ID"));
		transEmployee = S2sEmployeeId.getInstance(params_.getStringParam("Employee ID"));
		// Approver ID and Employee ID both go through S2sEmployeeId.getInstance; only the key
		// tells them apart.
		transApproved = S2sEmployeeId.getInstance(params_.getStringParam("Approver ID"));
		// The params map carries no list data, so each list starts as an empty, mutable ArrayList.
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
	 * Convenience form of the DOM constructor: it takes the schema version, body node and
	 * XmlContent from the parsed message and passes them on with the class and command elements.
	 */
	public PropertyInfoAddPropertyInfo(final S2sMessage message_, final Element classNode_,
	                                   final Element commandNode_) {
		// Delegating with this keeps all field parsing in one constructor, so this path and the
		// five-argument path fill the fields identically.
		this(message_.getSchemaVersion(), message_.getBodyNode(), classNode_, commandNode_, message_.getXmlContent());
	}

	/**
	 * Parses a command element. Scalars come from attributes of commandNode_, each read with a
	 * DEFAULT fallback argument. Each list is filled by its own pass over the elements
	 * W3CUtils.toElementIterator yields for commandNode_, 28 passes in all; an element whose local
	 * name matches none of the 28 names is skipped by every pass, and elements of one name keep
	 * their document order.
	 */
	public PropertyInfoAddPropertyInfo(final S2sSchemaVersion schemaVersion_, final Element bodyNode_,
	                                   final Element classNode_, final Element commandNode_,
	                                   final XmlContent xmlContent_) {
		// The superclass receives the body, class and command nodes plus the XmlContent; this
		// class itself reads only commandNode_.
		super(COMMAND_NAME, schemaVersion_, bodyNode_, classNode_, commandNode_, xmlContent_);

		// Each lookup passes schemaVersion_ and COMMAND_TAG along with the attribute name, the
		// same arguments attachCommandAttributes passes to addAttribute for that name.
		clientType = S2sDomUtils.getAttribute(schemaVersion_, COMMAND_TAG, commandNode_, "clientType",
		                                          S2sClientType.SYSTEM);
		// Default argument S2sClientId.DEFAULT, the same constant written nowhere else in this
		// class.
		clientId = S2sDomUtils.getAttribute(schemaVersion_, COMMAND_TAG, commandNode_, "clientId", S2sClientId.DEFAULT);
		// transDateTime is required by the Builder, yet here an absent attribute is handled with
		// S2sDateTime.DEFAULT as the default argument.
		transDateTime = S2sDomUtils.getAttribute(schemaVersion_, COMMAND_TAG, commandNode_, "transDateTime",
		                                             S2sDateTime.DEFAULT);
		// Same DEFAULT constants as the Builder starts with for these three ids, so the XML and
		// Builder paths begin from the same values.
		transStation = S2sDomUtils.getAttribute(schemaVersion_, COMMAND_TAG, commandNode_, "transStation",
		                                            S2sStationId.DEFAULT);
		transEmployee = S2sDomUtils.getAttribute(schemaVersion_, COMMAND_TAG, commandNode_, "transEmployee",
		                                             S2sEmployeeId.DEFAULT);
		transApproved = S2sDomUtils.getAttribute(schemaVersion_, COMMAND_TAG, commandNode_, "transApproved",
		                                             S2sEmployeeId.DEFAULT);

		// Example of grouping: children profile A, address B, profile C give propertyProfiles [A,
		// C] and propertyAddresss [B]. Since attachCommandAttributes writes all profiles before
		// any address, writing the command back produces A, C, B.
		propertyProfiles = new ArrayList<PropertyProfile>();
		// A fresh iterator per list means each pass starts from the first child; one shared
		// iterator would be exhausted after the first list.
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			// Matching uses getLocalName, so any namespace prefix plays no part, while the name
			// itself must match exactly and with case, e.g. PropertyProfile is ignored.
			if (childElement.getLocalName().equals("propertyProfile")) {
				// Each record parses its own element and receives the same schema version as the
				// command.
				propertyProfiles.add(new PropertyProfileImpl(schemaVersion_, childElement));
			}
		}
		// Same scan pattern as the profile pass; only the element name and record type change.
		propertyAddresss = new ArrayList<PropertyAddress>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyAddress")) {
				propertyAddresss.add(new PropertyAddressImpl(schemaVersion_, childElement));
			}
		}
		propertyCapabilitys = new ArrayList<PropertyCapability>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyCapability")) {
				propertyCapabilitys.add(new PropertyCapabilityImpl(schemaVersion_, childElement));
			}
		}
		propertyDepartments = new ArrayList<PropertyDepartment>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyDepartment")) {
				propertyDepartments.add(new PropertyDepartmentImpl(schemaVersion_, childElement));
			}
		}
		propertyJobCodes = new ArrayList<PropertyJobCode>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyJobCode")) {
				propertyJobCodes.add(new PropertyJobCodeImpl(schemaVersion_, childElement));
			}
		}
		propertyAccounts = new ArrayList<PropertyAccount>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyAccount")) {
				propertyAccounts.add(new PropertyAccountImpl(schemaVersion_, childElement));
			}
		}
		propertyTags = new ArrayList<PropertyTag>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyTag")) {
				propertyTags.add(new PropertyTagImpl(schemaVersion_, childElement));
			}
		}
		propertyAttributes = new ArrayList<PropertyAttribute>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyAttribute")) {
				propertyAttributes.add(new PropertyAttributeImpl(schemaVersion_, childElement));
			}
		}
		propertyGeographics = new ArrayList<PropertyGeographic>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyGeographic")) {
				propertyGeographics.add(new PropertyGeographicImpl(schemaVersion_, childElement));
			}
		}
		propertyClubs = new ArrayList<PropertyClub>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyClub")) {
				propertyClubs.add(new PropertyClubImpl(schemaVersion_, childElement));
			}
		}
		// Group and multi-group records are told apart only by the exact local names propertyGroup
		// and propertyMultiGroup.
		propertyGroups = new ArrayList<PropertyGroup>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyGroup")) {
				propertyGroups.add(new PropertyGroupImpl(schemaVersion_, childElement));
			}
		}
		propertyCompLocs = new ArrayList<PropertyCompLoc>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyCompLoc")) {
				propertyCompLocs.add(new PropertyCompLocImpl(schemaVersion_, childElement));
			}
		}
		propertyCompItems = new ArrayList<PropertyCompItem>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyCompItem")) {
				propertyCompItems.add(new PropertyCompItemImpl(schemaVersion_, childElement));
			}
		}
		propertyCompPurposes = new ArrayList<PropertyCompPurpose>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyCompPurpose")) {
				propertyCompPurposes.add(new PropertyCompPurposeImpl(schemaVersion_, childElement));
			}
		}
		propertyAreas = new ArrayList<PropertyArea>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyArea")) {
				propertyAreas.add(new PropertyAreaImpl(schemaVersion_, childElement));
			}
		}
		propertyZones = new ArrayList<PropertyZone>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyZone")) {
				propertyZones.add(new PropertyZoneImpl(schemaVersion_, childElement));
			}
		}
		propertySections = new ArrayList<PropertySection>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertySection")) {
				propertySections.add(new PropertySectionImpl(schemaVersion_, childElement));
			}
		}
		propertyGames = new ArrayList<PropertyGame>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyGame")) {
				propertyGames.add(new PropertyGameImpl(schemaVersion_, childElement));
			}
		}
		propertyThemes = new ArrayList<PropertyTheme>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyTheme")) {
				propertyThemes.add(new PropertyThemeImpl(schemaVersion_, childElement));
			}
		}
		propertyPaytables = new ArrayList<PropertyPaytable>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyPaytable")) {
				propertyPaytables.add(new PropertyPaytableImpl(schemaVersion_, childElement));
			}
		}
		propertyMultiGroups = new ArrayList<PropertyMultiGroup>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyMultiGroup")) {
				propertyMultiGroups.add(new PropertyMultiGroupImpl(schemaVersion_, childElement));
			}
		}
		propertyJunkets = new ArrayList<PropertyJunket>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyJunket")) {
				propertyJunkets.add(new PropertyJunketImpl(schemaVersion_, childElement));
			}
		}
		propertyJunketReps = new ArrayList<PropertyJunketRep>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyJunketRep")) {
				propertyJunketReps.add(new PropertyJunketRepImpl(schemaVersion_, childElement));
			}
		}
		propertyPrograms = new ArrayList<PropertyProgram>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyProgram")) {
				propertyPrograms.add(new PropertyProgramImpl(schemaVersion_, childElement));
			}
		}
		propertyChipSets = new ArrayList<PropertyChipSet>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyChipSet")) {
				propertyChipSets.add(new PropertyChipSetImpl(schemaVersion_, childElement));
			}
		}
		propertyShifts = new ArrayList<PropertyShift>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyShift")) {
				propertyShifts.add(new PropertyShiftImpl(schemaVersion_, childElement));
			}
		}
		propertyCeqs = new ArrayList<PropertyCeq>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyCeq")) {
				propertyCeqs.add(new PropertyCeqImpl(schemaVersion_, childElement));
			}
		}
		// Last of the 28 passes. A new record kind needs a field, a pass here, an empty list in
		// the CommandParams and Builder constructors, a loop in attachCommandAttributes, a getter,
		// and Builder setter and getter.
		propertyCalculations = new ArrayList<PropertyCalculation>();
		for (final Element childElement : W3CUtils.toElementIterator(commandNode_)) {
			if (childElement.getLocalName().equals("propertyCalculation")) {
				propertyCalculations.add(new PropertyCalculationImpl(schemaVersion_, childElement));
			}
		}
	}

	/**
	 * Writes this command onto commandNode_: six attributes first, then one child element per list
	 * entry, grouped by list. The group order is fixed by the loops here, not by the order the
	 * children had when parsed, and it follows the displayIndex order of the getters, 1007 for
	 * profiles up to 1034 for calculations. appendChild always adds, so calling this twice on one
	 * node appends a second set of children.
	 */
	@Override
	public void attachCommandAttributes(final Element commandNode_)
	        throws S2sMessageFactory.S2sMessageValidationException {
		// clientType, clientId and transDateTime use the overload without a default argument; the
		// three ids below pass their DEFAULT constant as an extra argument. This split matches the
		// Builder, where the first three are required and the last three start at DEFAULT.
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandNode_, "clientType", clientType);
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandNode_, "clientId", clientId);
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandNode_, "transDateTime", transDateTime);
		// transStation, transEmployee and transApproved each pass the same DEFAULT constant the
		// XML constructor uses as its fallback when reading that attribute.
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandNode_, "transStation", transStation,
		                             S2sStationId.DEFAULT);
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandNode_, "transEmployee", transEmployee,
		                             S2sEmployeeId.DEFAULT);
		S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandNode_, "transApproved", transApproved,
		                             S2sEmployeeId.DEFAULT);

		// Example: two profiles and one tag produce two propertyProfile children, then the
		// children of the address to attribute groups if any, then one propertyTag child.
		for (final PropertyProfile propertyProfile : propertyProfiles) {
			// The child is created from commandNode_'s owner document, as DOM requires for a node
			// appended to that tree. The cast below requires each entry to be PropertyProfileImpl;
			// any other implementation of PropertyProfile fails with ClassCastException before
			// anything for it is appended.
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyProfile");
			((PropertyProfileImpl) propertyProfile).attachAttributes(getSchemaVersion(), childNode);
			// The child is filled before it is appended, so an entry that fails leaves the
			// children already appended on commandNode_ and adds none for itself.
			commandNode_.appendChild(childNode);
		}
		// Every group repeats the profile pattern: create with COMMAND_TAG, cast to the Impl,
		// fill, append.
		for (final PropertyAddress propertyAddress : propertyAddresss) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyAddress");
			((PropertyAddressImpl) propertyAddress).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyCapability propertyCapability : propertyCapabilitys) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyCapability");
			((PropertyCapabilityImpl) propertyCapability).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyDepartment propertyDepartment : propertyDepartments) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyDepartment");
			((PropertyDepartmentImpl) propertyDepartment).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyJobCode propertyJobCode : propertyJobCodes) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyJobCode");
			((PropertyJobCodeImpl) propertyJobCode).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyAccount propertyAccount : propertyAccounts) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyAccount");
			((PropertyAccountImpl) propertyAccount).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyTag propertyTag : propertyTags) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyTag");
			((PropertyTagImpl) propertyTag).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyAttribute propertyAttribute : propertyAttributes) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyAttribute");
			((PropertyAttributeImpl) propertyAttribute).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyGeographic propertyGeographic : propertyGeographics) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyGeographic");
			((PropertyGeographicImpl) propertyGeographic).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyClub propertyClub : propertyClubs) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyClub");
			((PropertyClubImpl) propertyClub).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyGroup propertyGroup : propertyGroups) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyGroup");
			((PropertyGroupImpl) propertyGroup).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyCompLoc propertyCompLoc : propertyCompLocs) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyCompLoc");
			((PropertyCompLocImpl) propertyCompLoc).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyCompItem propertyCompItem : propertyCompItems) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyCompItem");
			((PropertyCompItemImpl) propertyCompItem).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyCompPurpose propertyCompPurpose : propertyCompPurposes) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyCompPurpose");
			((PropertyCompPurposeImpl) propertyCompPurpose).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyArea propertyArea : propertyAreas) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyArea");
			((PropertyAreaImpl) propertyArea).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyZone propertyZone : propertyZones) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyZone");
			((PropertyZoneImpl) propertyZone).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertySection propertySection : propertySections) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertySection");
			((PropertySectionImpl) propertySection).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyGame propertyGame : propertyGames) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyGame");
			((PropertyGameImpl) propertyGame).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyTheme propertyTheme : propertyThemes) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyTheme");
			((PropertyThemeImpl) propertyTheme).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyPaytable propertyPaytable : propertyPaytables) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyPaytable");
			((PropertyPaytableImpl) propertyPaytable).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyMultiGroup propertyMultiGroup : propertyMultiGroups) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyMultiGroup");
			((PropertyMultiGroupImpl) propertyMultiGroup).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyJunket propertyJunket : propertyJunkets) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyJunket");
			((PropertyJunketImpl) propertyJunket).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyJunketRep propertyJunketRep : propertyJunketReps) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyJunketRep");
			((PropertyJunketRepImpl) propertyJunketRep).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyProgram propertyProgram : propertyPrograms) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyProgram");
			((PropertyProgramImpl) propertyProgram).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyChipSet propertyChipSet : propertyChipSets) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyChipSet");
			((PropertyChipSetImpl) propertyChipSet).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyShift propertyShift : propertyShifts) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyShift");
			((PropertyShiftImpl) propertyShift).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		for (final PropertyCeq propertyCeq : propertyCeqs) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyCeq");
			((PropertyCeqImpl) propertyCeq).attachAttributes(getSchemaVersion(), childNode);
			commandNode_.appendChild(childNode);
		}
		// Last group written, so calculation elements end the children this method appends.
		for (final PropertyCalculation propertyCalculation : propertyCalculations) {
			final Element childNode = S2sDomUtils
			                              .createElement(getSchemaVersion(), COMMAND_TAG, commandNode_.getOwnerDocument(),
			                                             "propertyCalculation");
			((PropertyCalculationImpl) propertyCalculation).attachAttributes(getSchemaVersion(), childNode);
			// Appending inside the loop keeps list order within the group: the first list entry
			// becomes the first propertyCalculation child.
			commandNode_.appendChild(childNode);
		}
	}

	/**
	 * Index 1002 puts this second among the scalars, matching the Client ID key of the
	 * CommandParams constructor and the second attribute written.
	 */
	@AnnotationPresentation(description = "Client identifier.",
	                        name = "Client ID",
	                        isEditable = true,
	                        defaultValue = "",
	                        attributeTag = COMMAND_TAG,
	                        displayIndex = 1002)
	public S2sClientId getClientId() {
		return clientId;
	}

	/**
	 * Index 1001 is the first field; boundEnumList ties it to S2sClientType, and its defaultValue
	 * S2S_all is separate from the SYSTEM default argument in the XML constructor.
	 */
	@AnnotationPresentation(description = "Client type.",
	                        name = "Client Type",
	                        isEditable = true,
	                        defaultValue = "S2S_all",
	                        attributeTag = COMMAND_TAG,
	                        displayIndex = 1001,
	                        boundEnumList = S2sClientType.class)
	public S2sClientType getClientType() {
		return clientType;
	}

	/**
	 * Returns the same COMMAND_TAG that qualifies every attribute and child this class reads and
	 * writes.
	 */
	@Override
	public String getCommandTag() {
		return COMMAND_TAG;
	}

	/**
	 * List getters return the live field, not a copy. customClass names the Impl type, the same
	 * type attachCommandAttributes casts each entry to, so entries added here must be of that
	 * class.
	 */
	@AnnotationPresentation(name = "propertyAccounts", isEditable = true,
	                        customClass = PropertyAccountImpl.class,
	                        displayIndex = 1012)
	public List<PropertyAccount> getPropertyAccounts() {
		return propertyAccounts;
	}

	/**
	 * Index 1008 places addresses between profiles (1007) and capabilities (1009), the same place
	 * the address loop holds in attachCommandAttributes.
	 */
	@AnnotationPresentation(name = "propertyAddresss", isEditable = true,
	                        customClass = PropertyAddressImpl.class,
	                        displayIndex = 1008)
	public List<PropertyAddress> getPropertyAddresss() {
		return propertyAddresss;
	}

	/**
	 * Index 1021 sits after comp purposes (1020) and before zones (1022), matching the area loop's
	 * place in the write order.
	 */
	@AnnotationPresentation(name = "propertyAreas", isEditable = true,
	                        customClass = PropertyAreaImpl.class,
	                        displayIndex = 1021)
	public List<PropertyArea> getPropertyAreas() {
		return propertyAreas;
	}

	@AnnotationPresentation(name = "propertyAttributes", isEditable = true,
	                        customClass = PropertyAttributeImpl.class,
	                        displayIndex = 1014)
	public List<PropertyAttribute> getPropertyAttributes() {
		return propertyAttributes;
	}

	/**
	 * Highest index, 1034, and the last list written to XML.
	 */
	@AnnotationPresentation(name = "propertyCalculations", isEditable = true,
	                        customClass = PropertyCalculationImpl.class,
	                        displayIndex = 1034)
	public List<PropertyCalculation> getPropertyCalculations() {
		return propertyCalculations;
	}

	/**
	 * Index 1009 follows addresses, as the capability loop follows the address loop.
	 */
	@AnnotationPresentation(name = "propertyCapabilitys", isEditable = true,
	                        customClass = PropertyCapabilityImpl.class,
	                        displayIndex = 1009)
	public List<PropertyCapability> getPropertyCapabilitys() {
		return propertyCapabilitys;
	}

	/**
	 * Index 1033 places ceqs just before calculations, again matching the write order.
	 */
	@AnnotationPresentation(name = "propertyCeqs", isEditable = true,
	                        customClass = PropertyCeqImpl.class,
	                        displayIndex = 1033)
	public List<PropertyCeq> getPropertyCeqs() {
		return propertyCeqs;
	}

	@AnnotationPresentation(name = "propertyChipSets", isEditable = true,
	                        customClass = PropertyChipSetImpl.class,
	                        displayIndex = 1031)
	public List<PropertyChipSet> getPropertyChipSets() {
		return propertyChipSets;
	}

	@AnnotationPresentation(name = "propertyClubs", isEditable = true,
	                        customClass = PropertyClubImpl.class,
	                        displayIndex = 1016)
	public List<PropertyClub> getPropertyClubs() {
		return propertyClubs;
	}

	@AnnotationPresentation(name = "propertyCompItems", isEditable = true,
	                        customClass = PropertyCompItemImpl.class,
	                        displayIndex = 1019)
	public List<PropertyCompItem> getPropertyCompItems() {
		return propertyCompItems;
	}

	@AnnotationPresentation(name = "propertyCompLocs", isEditable = true,
	                        customClass = PropertyCompLocImpl.class,
	                        displayIndex = 1018)
	public List<PropertyCompLoc> getPropertyCompLocs() {
		return propertyCompLocs;
	}

	@AnnotationPresentation(name = "propertyCompPurposes", isEditable = true,
	                        customClass = PropertyCompPurposeImpl.class,
	                        displayIndex = 1020)
	public List<PropertyCompPurpose> getPropertyCompPurposes() {
		return propertyCompPurposes;
	}

	@AnnotationPresentation(name = "propertyDepartments", isEditable = true,
	                        customClass = PropertyDepartmentImpl.class,
	                        displayIndex = 1010)
	public List<PropertyDepartment> getPropertyDepartments() {
		return propertyDepartments;
	}

	@AnnotationPresentation(name = "propertyGames", isEditable = true,
	                        customClass = PropertyGameImpl.class,
	                        displayIndex = 1024)
	public List<PropertyGame> getPropertyGames() {
		return propertyGames;
	}

	@AnnotationPresentation(name = "propertyGeographics", isEditable = true,
	                        customClass = PropertyGeographicImpl.class,
	                        displayIndex = 1015)
	public List<PropertyGeographic> getPropertyGeographics() {
		return propertyGeographics;
	}

	@AnnotationPresentation(name = "propertyGroups", isEditable = true,
	                        customClass = PropertyGroupImpl.class,
	                        displayIndex = 1017)
	public List<PropertyGroup> getPropertyGroups() {
		return propertyGroups;
	}

	@AnnotationPresentation(name = "propertyJobCodes", isEditable = true,
	                        customClass = PropertyJobCodeImpl.class,
	                        displayIndex = 1011)
	public List<PropertyJobCode> getPropertyJobCodes() {
		return propertyJobCodes;
	}

	/**
	 * Junket reps (1029) come after junkets (1028) here and in the XML, the reverse of the field
	 * declaration order.
	 */
	@AnnotationPresentation(name = "propertyJunketReps", isEditable = true,
	                        customClass = PropertyJunketRepImpl.class,
	                        displayIndex = 1029)
	public List<PropertyJunketRep> getPropertyJunketReps() {
		return propertyJunketReps;
	}

	@AnnotationPresentation(name = "propertyJunkets", isEditable = true,
	                        customClass = PropertyJunketImpl.class,
	                        displayIndex = 1028)
	public List<PropertyJunket> getPropertyJunkets() {
		return propertyJunkets;
	}

	@AnnotationPresentation(name = "propertyMultiGroups", isEditable = true,
	                        customClass = PropertyMultiGroupImpl.class,
	                        displayIndex = 1027)
	public List<PropertyMultiGroup> getPropertyMultiGroups() {
		return propertyMultiGroups;
	}

	@AnnotationPresentation(name = "propertyPaytables", isEditable = true,
	                        customClass = PropertyPaytableImpl.class,
	                        displayIndex = 1026)
	public List<PropertyPaytable> getPropertyPaytables() {
		return propertyPaytables;
	}

	/**
	 * Lowest list index, 1007, right after the six scalars at 1001 to 1006; profiles are also the
	 * first children written and the first list parsed.
	 */
	@AnnotationPresentation(name = "propertyProfiles", isEditable = true,
	                        customClass = PropertyProfileImpl.class,
	                        displayIndex = 1007)
	public List<PropertyProfile> getPropertyProfiles() {
		return propertyProfiles;
	}

	@AnnotationPresentation(name = "propertyPrograms", isEditable = true,
	                        customClass = PropertyProgramImpl.class,
	                        displayIndex = 1030)
	public List<PropertyProgram> getPropertyPrograms() {
		return propertyPrograms;
	}

	@AnnotationPresentation(name = "propertySections", isEditable = true,
	                        customClass = PropertySectionImpl.class,
	                        displayIndex = 1023)
	public List<PropertySection> getPropertySections() {
		return propertySections;
	}

	@AnnotationPresentation(name = "propertyShifts", isEditable = true,
	                        customClass = PropertyShiftImpl.class,
	                        displayIndex = 1032)
	public List<PropertyShift> getPropertyShifts() {
		return propertyShifts;
	}

	@AnnotationPresentation(name = "propertyTags", isEditable = true,
	                        customClass = PropertyTagImpl.class,
	                        displayIndex = 1013)
	public List<PropertyTag> getPropertyTags() {
		return propertyTags;
	}

	@AnnotationPresentation(name = "propertyThemes", isEditable = true,
	                        customClass = PropertyThemeImpl.class,
	                        displayIndex = 1025)
	public List<PropertyTheme> getPropertyThemes() {
		return propertyThemes;
	}

	@AnnotationPresentation(name = "propertyZones", isEditable = true,
	                        customClass = PropertyZoneImpl.class,
	                        displayIndex = 1022)
	public List<PropertyZone> getPropertyZones() {
		return propertyZones;
	}

	/**
	 * Index 1006, the last scalar. Its name Approver ID is also the CommandParams key, and the
	 * empty defaultValue here is separate from the S2sEmployeeId.DEFAULT used by the Builder and
	 * the XML constructor.
	 */
	@AnnotationPresentation(description = "Employee that approved the transaction",
	                        name = "Approver ID",
	                        isEditable = true,
	                        defaultValue = "",
	                        attributeTag = COMMAND_TAG,
	                        displayIndex = 1006)
	public S2sEmployeeId getTransApproved() {
		return transApproved;
	}

	/**
	 * Required by the Builder constructor and written without a default argument, unlike the
	 * employee and station ids.
	 */
	@AnnotationPresentation(description = "Date/time that the action was taken.",
	                        name = "Trans Date Time",
	                        isEditable = true,
	                        defaultValue = "",
	                        attributeTag = COMMAND_TAG,
	                        displayIndex = 1003)
	public S2sDateTime getTransDateTime() {
		return transDateTime;
	}

	/**
	 * Index 1005, after station and before approver, as in the attribute order of
	 * attachCommandAttributes.
	 */
	@AnnotationPresentation(description = "Employee that recorded the transaction.",
	                        name = "Employee ID",
	                        isEditable = true,
	                        defaultValue = "",
	                        attributeTag = COMMAND_TAG,
	                        displayIndex = 1005)
	public S2sEmployeeId getTransEmployee() {
		return transEmployee;
	}

	/**
	 * Index 1004; Station ID is also the CommandParams key for this field.
	 */
	@AnnotationPresentation(description = "Station at which the action was taken.",
	                        name = "Station ID",
	                        isEditable = true,
	                        defaultValue = "",
	                        attributeTag = COMMAND_TAG,
	                        displayIndex = 1004)
	public S2sStationId getTransStation() {
		return transStation;
	}

	/**
	 * Takes the five required values in its constructor and the optional ones through chainable
	 * setters; build passes the Builder itself to the package-private command constructor, which
	 * reads everything back through the getters below. Lists start as empty ArrayLists and the
	 * three ids start at DEFAULT, so a Builder with no setter calls yields a command with no child
	 * elements. build can be called more than once, and the commands then share the same list
	 * objects.
	 */
	public static class Builder {
		/**
		 * Required values are final and set only in the constructor; the optional ones are
		 * non-final so setters can replace them.
		 */
		private final S2sClientId clientId;

		private final S2sClientType clientType;

		/**
		 * Non-final so a setter can replace the whole list; the constructor's empty ArrayList is
		 * used when no setter is called.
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

		/**
		 * Forwarded to the superclass together with schemaVersion rather than kept as a field of
		 * the command.
		 */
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

		/**
		 * Required; the command hands it to its superclass and then uses it through
		 * getSchemaVersion for every attribute and child it writes.
		 */
		private final S2sSchemaVersion schemaVersion;

		private S2sEmployeeId transApproved;

		private final S2sDateTime transDateTime;

		private S2sEmployeeId transEmployee;

		private S2sStationId transStation;

		/**
		 * Takes the values the command needs in every case. Nothing here checks them for null, so
		 * they reach the command as given.
		 */
		public Builder(final S2sSchemaVersion schemaVersion_, final S2sPropertyId propertyId_,
		               final S2sClientType clientType_, final S2sClientId clientId_,
		               final S2sDateTime transDateTime_) {
			schemaVersion = schemaVersion_;
			propertyId = propertyId_;
			clientType = clientType_;
			clientId = clientId_;
			transDateTime = transDateTime_;

			// Every list starts empty and mutable, so a caller can either replace it with a setter
			// or add to the command's list through its public getter after build.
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
			// Defaults for the optional ids; attachCommandAttributes passes the same DEFAULT
			// constants alongside these fields when writing.
			transStation = S2sStationId.DEFAULT;
			transEmployee = S2sEmployeeId.DEFAULT;
			transApproved = S2sEmployeeId.DEFAULT;
		}

		/**
		 * Each call builds a new command over the Builder's current references. A setter called
		 * after build does not change a command already built, since its fields are final, but
		 * changes to a shared list do show in it.
		 */
		public PropertyInfoAddPropertyInfo build() {
			return new PropertyInfoAddPropertyInfo(this);
		}

		/**
		 * Replaces the whole list rather than appending to it, and returns this for chaining. The
		 * list becomes the command's field at build, so pass a non-null list:
		 * attachCommandAttributes iterates it with a for-each, which throws NullPointerException
		 * on null.
		 */
		public Builder propertyAccounts(final List<PropertyAccount> propertyAccounts_) {
			propertyAccounts = propertyAccounts_;
			return this;
		}

		/**
		 * Setter named propertyAddresss to match the field and getter; the element it feeds is
		 * written as propertyAddress.
		 */
		public Builder propertyAddresss(final List<PropertyAddress> propertyAddresss_) {
			propertyAddresss = propertyAddresss_;
			return this;
		}

		public Builder propertyAreas(final List<PropertyArea> propertyAreas_) {
			propertyAreas = propertyAreas_;
			return this;
		}

		public Builder propertyAttributes(final List<PropertyAttribute> propertyAttributes_) {
			propertyAttributes = propertyAttributes_;
			return this;
		}

		public Builder propertyCalculations(final List<PropertyCalculation> propertyCalculations_) {
			propertyCalculations = propertyCalculations_;
			return this;
		}

		public Builder propertyCapabilitys(final List<PropertyCapability> propertyCapabilitys_) {
			propertyCapabilitys = propertyCapabilitys_;
			return this;
		}

		public Builder propertyCeqs(final List<PropertyCeq> propertyCeqs_) {
			propertyCeqs = propertyCeqs_;
			return this;
		}

		public Builder propertyChipSets(final List<PropertyChipSet> propertyChipSets_) {
			propertyChipSets = propertyChipSets_;
			return this;
		}

		public Builder propertyClubs(final List<PropertyClub> propertyClubs_) {
			propertyClubs = propertyClubs_;
			return this;
		}

		public Builder propertyCompItems(final List<PropertyCompItem> propertyCompItems_) {
			propertyCompItems = propertyCompItems_;
			return this;
		}

		public Builder propertyCompLocs(final List<PropertyCompLoc> propertyCompLocs_) {
			propertyCompLocs = propertyCompLocs_;
			return this;
		}

		public Builder propertyCompPurposes(final List<PropertyCompPurpose> propertyCompPurposes_) {
			propertyCompPurposes = propertyCompPurposes_;
			return this;
		}

		public Builder propertyDepartments(final List<PropertyDepartment> propertyDepartments_) {
			propertyDepartments = propertyDepartments_;
			return this;
		}

		public Builder propertyGames(final List<PropertyGame> propertyGames_) {
			propertyGames = propertyGames_;
			return this;
		}

		public Builder propertyGeographics(final List<PropertyGeographic> propertyGeographics_) {
			propertyGeographics = propertyGeographics_;
			return this;
		}

		public Builder propertyGroups(final List<PropertyGroup> propertyGroups_) {
			propertyGroups = propertyGroups_;
			return this;
		}

		public Builder propertyJobCodes(final List<PropertyJobCode> propertyJobCodes_) {
			propertyJobCodes = propertyJobCodes_;
			return this;
		}

		public Builder propertyJunketReps(final List<PropertyJunketRep> propertyJunketReps_) {
			propertyJunketReps = propertyJunketReps_;
			return this;
		}

		public Builder propertyJunkets(final List<PropertyJunket> propertyJunkets_) {
			propertyJunkets = propertyJunkets_;
			return this;
		}

		public Builder propertyMultiGroups(final List<PropertyMultiGroup> propertyMultiGroups_) {
			propertyMultiGroups = propertyMultiGroups_;
			return this;
		}

		public Builder propertyPaytables(final List<PropertyPaytable> propertyPaytables_) {
			propertyPaytables = propertyPaytables_;
			return this;
		}

		/**
		 * Example: new Builder(v, p, t, c,
		 * d).propertyProfiles(profiles).propertyTags(tags).build() yields a command whose XML
		 * holds every profile child before every tag child, whatever the call order of the
		 * setters.
		 */
		public Builder propertyProfiles(final List<PropertyProfile> propertyProfiles_) {
			propertyProfiles = propertyProfiles_;
			return this;
		}

		public Builder propertyPrograms(final List<PropertyProgram> propertyPrograms_) {
			propertyPrograms = propertyPrograms_;
			return this;
		}

		public Builder propertySections(final List<PropertySection> propertySections_) {
			propertySections = propertySections_;
			return this;
		}

		public Builder propertyShifts(final List<PropertyShift> propertyShifts_) {
			propertyShifts = propertyShifts_;
			return this;
		}

		public Builder propertyTags(final List<PropertyTag> propertyTags_) {
			propertyTags = propertyTags_;
			return this;
		}

		public Builder propertyThemes(final List<PropertyTheme> propertyThemes_) {
			propertyThemes = propertyThemes_;
			return this;
		}

		public Builder propertyZones(final List<PropertyZone> propertyZones_) {
			propertyZones = propertyZones_;
			return this;
		}

		/**
		 * Overrides the DEFAULT set in the constructor; the three id setters have the same
		 * replace-and-return-this form as the list setters.
		 */
		public Builder transApproved(final S2sEmployeeId transApproved_) {
			transApproved = transApproved_;
			return this;
		}

		public Builder transEmployee(final S2sEmployeeId transEmployee_) {
			transEmployee = transEmployee_;
			return this;
		}

		public Builder transStation(final S2sStationId transStation_) {
			transStation = transStation_;
			return this;
		}

		/**
		 * Package-private getters used by the command constructor to read the Builder; they return
		 * the stored references directly.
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
		 * Read only by the command constructor's super call, together with getSchemaVersion.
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

		/**
		 * Used both for the super call and, through the superclass, for every later read and write
		 * of the command.
		 */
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
