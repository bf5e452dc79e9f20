/*
 * Holds one propertyInfoUpdate command, made of a client type, a client id and twenty-eight lists
 * of property records, and converts it between Java objects and its XML command element. It can be
 * built from key/value parameters, from a parsed S2sMessage or its DOM elements, or from the
 * nested Builder. The parameter route leaves every list empty. The DOM route fills each list from
 * the matching child elements. The Builder route stores the lists the caller hands it.
 * attachCommandAttributes writes the state back out as two attributes plus one child element per
 * record, grouped by list in a fixed order, and the getters' display indices follow that same
 * order.
 */
package com.caldanix.gsa.s2s.commands.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sNotificationCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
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
 * Registers the command under frame key propertyInfoUpdate and tag pri. These literals repeat
 * COMMAND_NAME and COMMAND_TAG below, so changing one side alone makes the registered key disagree
 * with the name passed to the superclass and the tag used for every attribute and element.
 */
@AnnotationGSACommand(
        frameKey = "propertyInfoUpdate",
        summary = "propertyInfo.propertyInfoUpdate",
        commandTag = "pri"
)
public final class PropertyInfoPropertyInfoUpdate extends S2sPropertyInfoCommand implements S2sHostCommand, S2sNotificationCommand, S2sRequestCommand {
	/**
	 * Name of the acknowledgement this update is answered with. It is paired with
	 * EXPECTED_RESPONSE_CLASS on the next line, so the string and the class change together.
	 */
	public static final String EXPECTED_RESPONSE = "propertyInfo.propertyInfoAck";
    public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = PropertyInfoPropertyInfoAck.class;
    /**
     * Same text as the summary attribute of the class annotation, kept as a constant so other code
     * can read it without reflection.
     */
    public static final String SUMMARY = "propertyInfo.propertyInfoUpdate";

    /**
     * Passed as the command name to every super constructor in this class. It is package-private,
     * so other classes in this package can read it too.
     */
    static final String COMMAND_NAME = "propertyInfoUpdate";
    /**
     * A compile-time constant, which lets it appear inside annotation attributes such as
     * attributeTag on the getters. Every S2sDomUtils call here also passes it when reading
     * attributes, writing attributes and creating child elements.
     */
    static final String COMMAND_TAG = "pri";

    /**
     * Both client fields are final and set by every constructor. They are read from, and written
     * to, the clientId and clientType attributes of the command element.
     */
    private final S2sClientId clientId;
    private final S2sClientType clientType;

    /**
     * One list per kind of child element of the command element. Only the reference is final: the
     * getters return the list itself, so callers can add or remove records, and
     * attachCommandAttributes serializes whatever the list holds when it runs. Declaration order
     * here is alphabetical and has no effect on the output.
     */
    private final List<PropertyAccount> propertyAccounts;
    /**
     * The propertyAddresss spelling is used everywhere: field, getter, presentation name, Builder
     * setter and Builder getter. Any rename has to cover all of these at once.
     */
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
    /**
     * Kept separate from propertyJunkets. The parser compares local names with equals, so a
     * propertyJunketRep element never lands in this list's neighbour even though one name begins
     * with the other.
     */
    private final List<PropertyJunketRep> propertyJunketReps;
    private final List<PropertyJunket> propertyJunkets;
    /**
     * Distinct from propertyGroups for the same reason: the full local name propertyMultiGroup has
     * to match exactly.
     */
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
     * Builds the command from named parameters with four keys: schemaVersion, propertyId, Client
     * Type and Client ID. The last two are the same strings as the name attributes on
     * getClientType and getClientId. Any exception thrown by these lookups reaches the caller
     * unchanged, because the constructor declares throws Exception.
     */
    public PropertyInfoPropertyInfoUpdate(final CommandParams params) throws Exception {
        // The schema version and property id are resolved inside the super call, because Java
        // requires that call before any field of this class is assigned.
        super(COMMAND_NAME, S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
                S2sPropertyId.getInstance(params.getStringParam("propertyId")));
        this.clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
        this.clientId = S2sClientId.getInstance(params.getStringParam("Client ID"));
        // All twenty-eight lists start empty. A command built this way therefore serializes only
        // its two attributes until records are added through the list getters.
        this.propertyProfiles = new ArrayList<PropertyProfile>();
        this.propertyAddresss = new ArrayList<PropertyAddress>();
        this.propertyCapabilitys = new ArrayList<PropertyCapability>();
        this.propertyDepartments = new ArrayList<PropertyDepartment>();
        this.propertyJobCodes = new ArrayList<PropertyJobCode>();
        this.propertyAccounts = new ArrayList<PropertyAccount>();
        this.propertyTags = new ArrayList<PropertyTag>();
        this.propertyAttributes = new ArrayList<PropertyAttribute>();
        this.propertyGeographics = new ArrayList<PropertyGeographic>();
        this.propertyClubs = new ArrayList<PropertyClub>();
        this.propertyGroups = new ArrayList<PropertyGroup>();
        this.propertyCompLocs = new ArrayList<PropertyCompLoc>();
        this.propertyCompItems = new ArrayList<PropertyCompItem>();
        this.propertyCompPurposes = new ArrayList<PropertyCompPurpose>();
        this.propertyAreas = new ArrayList<PropertyArea>();
        this.propertyZones = new ArrayList<PropertyZone>();
        this.propertySections = new ArrayList<PropertySection>();
        this.propertyGames = new ArrayList<PropertyGame>();
        this.propertyThemes = new ArrayList<PropertyTheme>();
        this.propertyPaytables = new ArrayList<PropertyPaytable>();
        this.propertyMultiGroups = new ArrayList<PropertyMultiGroup>();
        this.propertyJunkets = new ArrayList<PropertyJunket>();
        this.propertyJunketReps = new ArrayList<PropertyJunketRep>();
        this.propertyPrograms = new ArrayList<PropertyProgram>();
        this.propertyChipSets = new ArrayList<PropertyChipSet>();
        this.propertyShifts = new ArrayList<PropertyShift>();
        this.propertyCeqs = new ArrayList<PropertyCeq>();
        this.propertyCalculations = new ArrayList<PropertyCalculation>();
    }

    /**
     * Entry point for a parsed message. It pulls the schema version, body node and XML content out
     * of the message, then delegates with the given class and command nodes to the element-based
     * constructor, so both routes parse identically.
     */
    public PropertyInfoPropertyInfoUpdate(final S2sMessage message, final Element classNode, final Element commandNode) {
        this(
            message.getSchemaVersion(),
            message.getBodyNode(),
            classNode,
            commandNode,
            message.getXmlContent()
        );
    }

    /**
     * Builds the command from existing DOM nodes. The superclass receives the raw nodes and XML.
     * This constructor then reads the two attributes and fills each list in its own pass over the
     * child elements that W3CUtils.toElementIterator yields for commandNode.
     */
    public PropertyInfoPropertyInfoUpdate(
                    final S2sSchemaVersion schemaVersion,
                    final Element bodyNode,
                    final Element classNode,
                    final Element commandNode,
                    final XmlContent xml) {
        super(
            COMMAND_NAME,
            schemaVersion,
            bodyNode,
            classNode,
            commandNode,
            xml);
        // Both attributes are read through S2sDomUtils, using the schema version and the pri tag.
        // S2sClientType.SYSTEM and S2sClientId.DEFAULT are supplied as the default values for
        // these lookups.
        clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientType", S2sClientType.SYSTEM);
        clientId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientId", S2sClientId.DEFAULT);
        // Every pass follows one rule. A child joins a list only when its local name equals that
        // list's element name exactly, case included. It is then parsed by the matching Impl class
        // with the same schema version. Children whose name matches no pass are skipped, and no
        // error is raised for them.
        this.propertyProfiles = new ArrayList<PropertyProfile>();
        // Worked case: children in the order tag, profile, tag give propertyProfiles [profile] and
        // propertyTags [tag1, tag2]. Within a list the records keep document order. Serialization
        // later writes the profile before both tags, so interleaved input comes back grouped by
        // kind.
        for (Element child : W3CUtils.toElementIterator(commandNode)) {
			if (child.getLocalName().equals("propertyProfile")) {
				propertyProfiles.add(new PropertyProfileImpl(schemaVersion, child));
			}
		}
        // Each pass visits every child again. For a command element with 10 children, the 28
        // passes make 28 × 10 = 280 local-name comparisons in total.
        this  .propertyAddresss = new ArrayList<PropertyAddress>();
        for (Element child : W3CUtils.toElementIterator(commandNode)) {
	    	if (child.getLocalName().equals("propertyAddress")) {
	    		propertyAddresss.add(new PropertyAddressImpl(schemaVersion, child));
	    	}
		}
	    // The element name matched here, propertyCapability, differs from the field's plural
	    // spelling. Only the singular local name is compared.
	    this  .propertyCapabilitys = new ArrayList<PropertyCapability>();
	    for (Element child : W3CUtils.toElementIterator(commandNode)) {
	    	if (child.getLocalName().equals("propertyCapability")) {
	    		propertyCapabilitys.add(new PropertyCapabilityImpl(schemaVersion, child));
	    	}
		}
    	this  .propertyDepartments = new ArrayList<PropertyDepartment>();
    	for (Element child : W3CUtils.toElementIterator(commandNode)) {
    		if (child.getLocalName().equals("propertyDepartment")) {
    			propertyDepartments.add(new PropertyDepartmentImpl(schemaVersion, child));
    		}
		}
	// The passes from here on follow exactly the same pattern. Only the element name, the list and
	// the Impl class change.
	this  .propertyJobCodes = new ArrayList<PropertyJobCode>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
   		if (child.getLocalName().equals("propertyJobCode")) {
   			propertyJobCodes.add(new PropertyJobCodeImpl(schemaVersion, child));
   		}
	}
	this  .propertyAccounts = new ArrayList<PropertyAccount>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
  		if (child.getLocalName().equals("propertyAccount")) {
  			propertyAccounts.add(new PropertyAccountImpl(schemaVersion, child));
  		}
	}
	this  .propertyTags = new ArrayList<PropertyTag>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
 		if (child.getLocalName().equals("propertyTag")) {
 			propertyTags.add(new PropertyTagImpl(schemaVersion, child));
 		}
	}
	this  .propertyAttributes = new ArrayList<PropertyAttribute>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyAttribute")) {
			propertyAttributes.add(new PropertyAttributeImpl(schemaVersion, child));
		}
	}
	this  .propertyGeographics = new ArrayList<PropertyGeographic>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyGeographic")) {
			propertyGeographics.add(new PropertyGeographicImpl(schemaVersion, child));
		}
	}
	this  .propertyClubs = new ArrayList<PropertyClub>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyClub")) {
			propertyClubs.add(new PropertyClubImpl(schemaVersion, child));
		}
	}
	// The exact match means propertyMultiGroup children are not taken here. They are collected by
	// the multi-group pass further down.
	this  .propertyGroups = new ArrayList<PropertyGroup>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyGroup")) {
			propertyGroups.add(new PropertyGroupImpl(schemaVersion, child));
		}
	}
	// CompLoc, CompItem and CompPurpose share a prefix, but each pass accepts only its own full
	// local name. A propertyCompItem child is therefore never added to propertyCompLocs.
	this  .propertyCompLocs = new ArrayList<PropertyCompLoc>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyCompLoc")) {
			propertyCompLocs.add(new PropertyCompLocImpl(schemaVersion, child));
		}
	}
	this  .propertyCompItems = new ArrayList<PropertyCompItem>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyCompItem")) {
			propertyCompItems.add(new PropertyCompItemImpl(schemaVersion, child));
		}
	}
	this  .propertyCompPurposes = new ArrayList<PropertyCompPurpose>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyCompPurpose")) {
			propertyCompPurposes.add(new PropertyCompPurposeImpl(schemaVersion, child));
		}
	}
	this  .propertyAreas = new ArrayList<PropertyArea>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyArea")) {
			propertyAreas.add(new PropertyAreaImpl(schemaVersion, child));
		}
	}
	this  .propertyZones = new ArrayList<PropertyZone>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyZone")) {
			propertyZones.add(new PropertyZoneImpl(schemaVersion, child));
		}
	}
	this  .propertySections = new ArrayList<PropertySection>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertySection")) {
			propertySections.add(new PropertySectionImpl(schemaVersion, child));
		}
	}
	this  .propertyGames = new ArrayList<PropertyGame>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyGame")) {
			propertyGames.add(new PropertyGameImpl(schemaVersion, child));
		}
	}
	this  .propertyThemes = new ArrayList<PropertyTheme>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyTheme")) {
			propertyThemes.add(new PropertyThemeImpl(schemaVersion, child));
		}
	}
	this  .propertyPaytables = new ArrayList<PropertyPaytable>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyPaytable")) {
			propertyPaytables.add(new PropertyPaytableImpl(schemaVersion, child));
		}
	}
	// Collects only children named propertyMultiGroup. Plain propertyGroup children were already
	// taken by the group pass and are not seen again here.
	this  .propertyMultiGroups = new ArrayList<PropertyMultiGroup>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyMultiGroup")) {
			propertyMultiGroups.add(new PropertyMultiGroupImpl(schemaVersion, child));
		}
	}
	this  .propertyJunkets = new ArrayList<PropertyJunket>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyJunket")) {
			propertyJunkets.add(new PropertyJunketImpl(schemaVersion, child));
		}
	}
	// Collects propertyJunketRep children. A propertyJunket child does not match this name and
	// stays only in propertyJunkets.
	this  .propertyJunketReps = new ArrayList<PropertyJunketRep>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyJunketRep")) {
			propertyJunketReps.add(new PropertyJunketRepImpl(schemaVersion, child));
		}
	}
	this  .propertyPrograms = new ArrayList<PropertyProgram>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyProgram")) {
			propertyPrograms.add(new PropertyProgramImpl(schemaVersion, child));
		}
	}
	this  .propertyChipSets = new ArrayList<PropertyChipSet>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyChipSet")) {
			propertyChipSets.add(new PropertyChipSetImpl(schemaVersion, child));
		}
	}
	this  .propertyShifts = new ArrayList<PropertyShift>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyShift")) {
			propertyShifts.add(new PropertyShiftImpl(schemaVersion, child));
		}
	}
	this  .propertyCeqs = new ArrayList<PropertyCeq>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyCeq")) {
			propertyCeqs.add(new PropertyCeqImpl(schemaVersion, child));
		}
	}
	// Last pass. When it ends, every final field of this class has been assigned, as Java requires
	// before a constructor that does not delegate with this(...) can complete.
	this  .propertyCalculations = new ArrayList<PropertyCalculation>();
	for (Element child : W3CUtils.toElementIterator(commandNode)) {
		if (child.getLocalName().equals("propertyCalculation")) {
			propertyCalculations.add(new PropertyCalculationImpl(schemaVersion, child));
		}
	}
    }

    /**
     * Package-private and reached only through Builder.build(). The builder's values are stored by
     * reference, not copied. A list the caller handed to a Builder setter is therefore the very
     * list this command holds and serializes. Mutating that list later changes what
     * attachCommandAttributes writes.
     */
    PropertyInfoPropertyInfoUpdate(final Builder builder) {
		super(
		    COMMAND_NAME,
			builder.getSchemaVersion(),
			builder.getPropertyId()
		);
		// The builder applies no defaults for the client fields. A null passed to the Builder
		// constructor stays null here, unlike the DOM route, which substitutes SYSTEM and DEFAULT.
		this.clientType = builder.getClientType();
		this.clientId = builder.getClientId();
		// A list set to null on the builder is stored as null. attachCommandAttributes then throws
		// NullPointerException when its loop reaches that list.
		this.propertyProfiles = builder.getPropertyProfiles();
		this.propertyAddresss = builder.getPropertyAddresss();
		this.propertyCapabilitys = builder.getPropertyCapabilitys();
		this.propertyDepartments = builder.getPropertyDepartments();
		this.propertyJobCodes = builder.getPropertyJobCodes();
		this.propertyAccounts = builder.getPropertyAccounts();
		this.propertyTags = builder.getPropertyTags();
		this.propertyAttributes = builder.getPropertyAttributes();
		this.propertyGeographics = builder.getPropertyGeographics();
		this.propertyClubs = builder.getPropertyClubs();
		this.propertyGroups = builder.getPropertyGroups();
		this.propertyCompLocs = builder.getPropertyCompLocs();
		this.propertyCompItems = builder.getPropertyCompItems();
		this.propertyCompPurposes = builder.getPropertyCompPurposes();
		this.propertyAreas = builder.getPropertyAreas();
		this.propertyZones = builder.getPropertyZones();
		this.propertySections = builder.getPropertySections();
		this.propertyGames = builder.getPropertyGames();
		this.propertyThemes = builder.getPropertyThemes();
		this.propertyPaytables = builder.getPropertyPaytables();
		this.propertyMultiGroups = builder.getPropertyMultiGroups();
		this.propertyJunkets = builder.getPropertyJunkets();
		this.propertyJunketReps = builder.getPropertyJunketReps();
		this.propertyPrograms = builder.getPropertyPrograms();
		this.propertyChipSets = builder.getPropertyChipSets();
		this.propertyShifts = builder.getPropertyShifts();
		this.propertyCeqs = builder.getPropertyCeqs();
		this.propertyCalculations = builder.getPropertyCalculations();
    }



	/**
	 * Serializes this command onto commandElement. It writes the clientType and clientId
	 * attributes first, then one child element per record for each of the twenty-eight lists, in
	 * the order of the loops below. Empty lists add nothing.
	 */
	@Override
    public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {
        // The attributes go through the same S2sDomUtils helper as the parser, with the same
        // schema version and pri tag, so the output can be read back by the element-based
        // constructor.
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientType", clientType);
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientId", clientId);
        for (PropertyProfile propertyProfile : propertyProfiles) {
            // Each child is created from commandElement's owner document, because W3C DOM rejects
            // appending a node created by a different document. The record fills the element with
            // its attributes before it is appended.
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyProfile");
            ((PropertyProfileImpl)propertyProfile).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        // Each record is cast to its Impl class to reach attachAttributes. If a list holds some
        // other implementation of the interface, the cast throws ClassCastException partway
        // through, after earlier children have already been appended.
        for (PropertyAddress propertyAddress : propertyAddresss) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyAddress");
            ((PropertyAddressImpl)propertyAddress).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        // Worked case: two addresses and one capability produce propertyAddress, propertyAddress,
        // propertyCapability, all placed after every propertyProfile child and before any
        // propertyDepartment child.
        for (PropertyCapability propertyCapability : propertyCapabilitys) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyCapability");
            ((PropertyCapabilityImpl)propertyCapability).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyDepartment propertyDepartment : propertyDepartments) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyDepartment");
            ((PropertyDepartmentImpl)propertyDepartment).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyJobCode propertyJobCode : propertyJobCodes) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyJobCode");
            ((PropertyJobCodeImpl)propertyJobCode).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }

        // The order of these loops fixes the child order in every message. It runs in step with
        // displayIndex 1003 to 1030 on the getters, with accounts at 1008, between job codes and
        // tags.
        for (PropertyAccount propertyAccount : propertyAccounts) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyAccount");
            ((PropertyAccountImpl)propertyAccount).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyTag propertyTag : propertyTags) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyTag");
            ((PropertyTagImpl)propertyTag).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyAttribute propertyAttribute : propertyAttributes) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyAttribute");
            ((PropertyAttributeImpl)propertyAttribute).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyGeographic propertyGeographic : propertyGeographics) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyGeographic");
            ((PropertyGeographicImpl)propertyGeographic).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyClub propertyClub : propertyClubs) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyClub");
            ((PropertyClubImpl)propertyClub).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyGroup propertyGroup : propertyGroups) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyGroup");
            ((PropertyGroupImpl)propertyGroup).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }

        // The three comp groups are written together in the order location, item, purpose,
        // matching display indices 1014, 1015 and 1016.
        for (PropertyCompLoc propertyCompLoc : propertyCompLocs) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyCompLoc");
            ((PropertyCompLocImpl)propertyCompLoc).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyCompItem propertyCompItem : propertyCompItems) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyCompItem");
            ((PropertyCompItemImpl)propertyCompItem).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyCompPurpose propertyCompPurpose : propertyCompPurposes) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyCompPurpose");
            ((PropertyCompPurposeImpl)propertyCompPurpose).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyArea propertyArea : propertyAreas) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyArea");
            ((PropertyAreaImpl)propertyArea).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyZone propertyZone : propertyZones) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyZone");
            ((PropertyZoneImpl)propertyZone).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        // Sections follow areas and zones and precede games, the same sequence as display indices
        // 1017 to 1020.
        for (PropertySection propertySection : propertySections) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertySection");
            ((PropertySectionImpl)propertySection).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyGame propertyGame : propertyGames) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyGame");
            ((PropertyGameImpl)propertyGame).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyTheme propertyTheme : propertyThemes) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyTheme");
            ((PropertyThemeImpl)propertyTheme).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyPaytable propertyPaytable : propertyPaytables) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyPaytable");
            ((PropertyPaytableImpl)propertyPaytable).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyMultiGroup propertyMultiGroup : propertyMultiGroups) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyMultiGroup");
            ((PropertyMultiGroupImpl)propertyMultiGroup).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        // Junkets are written before junket reps, matching display indices 1024 and 1025. The
        // parser keeps the two kinds apart by exact name.
        for (PropertyJunket propertyJunket : propertyJunkets) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyJunket");
            ((PropertyJunketImpl)propertyJunket).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyJunketRep propertyJunketRep : propertyJunketReps) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyJunketRep");
            ((PropertyJunketRepImpl)propertyJunketRep).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyProgram propertyProgram : propertyPrograms) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyProgram");
            ((PropertyProgramImpl)propertyProgram).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyChipSet propertyChipSet : propertyChipSets) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyChipSet");
            ((PropertyChipSetImpl)propertyChipSet).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyShift propertyShift : propertyShifts) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyShift");
            ((PropertyShiftImpl)propertyShift).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        for (PropertyCeq propertyCeq : propertyCeqs) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyCeq");
            ((PropertyCeqImpl)propertyCeq).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
        // Calculations are the last group written and nothing is appended after them, so when
        // present they always end the child list.
        for (PropertyCalculation propertyCalculation : propertyCalculations) {
            Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyCalculation");
            ((PropertyCalculationImpl)propertyCalculation).attachAttributes(getSchemaVersion(), element);
            commandElement.appendChild(element);
        }
    }

    /**
     * Shown as the editable field Client ID at displayIndex 1002, just after Client Type. The name
     * string is also the key the CommandParams constructor reads, so renaming it here without
     * changing that key breaks the link between the two.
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
     * displayIndex 1001 puts Client Type first among all fields. boundEnumList limits the editable
     * value to S2sClientType constants, and the name equals the Client Type key read by the
     * CommandParams constructor.
     */
    @AnnotationPresentation(description = "Client type.",
			 			   name = "Client Type",
			 			   isEditable = true,
			 			   defaultValue = "S2S_all",
			 			   attributeTag = COMMAND_TAG,
			 			   displayIndex = 1001,
			 			   boundEnumList = S2sClientType.class
    					  )
	public S2sClientType getClientType() {
		return clientType;
	}
    
    /**
     * Returns the pri tag that this class uses for every attribute read or write and every child
     * element it creates.
     */
    @Override
	public String getCommandTag() {
		return COMMAND_TAG;
	}
    
    /**
     * Returns the live list, not a copy. customClass points the presentation layer at
     * PropertyAccountImpl, the same class attachCommandAttributes casts each entry to, so entries
     * added here need to be of that class.
     */
    @AnnotationPresentation(name = "propertyAccounts",
			 			   isEditable = true,
			 			   customClass = PropertyAccountImpl.class,
			 			   displayIndex = 1008
    					  )
    public List<PropertyAccount> getPropertyAccounts() {
       return this.propertyAccounts;
    }
    
    /**
     * The getter keeps the field's three-s spelling. displayIndex 1004 makes it the second list
     * shown, as it is the second group written after profiles.
     */
    @AnnotationPresentation(name = "propertyAddresss",
			 			   isEditable = true,
			 			   customClass = PropertyAddressImpl.class,
			 			   displayIndex = 1004
    					  )
    public List<PropertyAddress> getPropertyAddresss() {
       return this.propertyAddresss;
    }
    
    /**
     * displayIndex 1017 places areas just before zones and sections, the order in which they are
     * serialized.
     */
    @AnnotationPresentation(name = "propertyAreas",
			 			   isEditable = true,
			 			   customClass = PropertyAreaImpl.class,
			 			   displayIndex = 1017
    					  )
    public List<PropertyArea> getPropertyAreas() {
       return this.propertyAreas;
    }
    
    /**
     * displayIndex 1010 places attributes between tags (1009) and geographics (1011), in step with
     * the loop order in attachCommandAttributes.
     */
    @AnnotationPresentation(name = "propertyAttributes",
			 			   isEditable = true,
			 			   customClass = PropertyAttributeImpl.class,
			 			   displayIndex = 1010
    					  )
    public List<PropertyAttribute> getPropertyAttributes() {
       return this.propertyAttributes;
    }
    
    /**
     * displayIndex 1030 is the highest of all the lists, matching calculations being the final
     * group written.
     */
    @AnnotationPresentation(name = "propertyCalculations",
			 			   isEditable = true,
			 			   customClass = PropertyCalculationImpl.class,
			 			   displayIndex = 1030
    					  )
    public List<PropertyCalculation> getPropertyCalculations() {
       return this.propertyCalculations;
    }
    
    /**
     * Named with the same plural spelling as the field. Entries must be PropertyCapabilityImpl
     * instances to survive the cast during serialization.
     */
    @AnnotationPresentation(name = "propertyCapabilitys",
			 			   isEditable = true,
			 			   customClass = PropertyCapabilityImpl.class,
			 			   displayIndex = 1005
    					  )
    public List<PropertyCapability> getPropertyCapabilitys() {
       return this.propertyCapabilitys;
    }
    
    /**
     * displayIndex 1029 puts this list just before calculations, which is also its place in the
     * output.
     */
    @AnnotationPresentation(name = "propertyCeqs",
			 			   isEditable = true,
			 			   customClass = PropertyCeqImpl.class,
			 			   displayIndex = 1029
    					  )
    public List<PropertyCeq> getPropertyCeqs() {
       return this.propertyCeqs;
    }
    
    /**
     * Chip sets sit at displayIndex 1027, after programs and before shifts, mirroring the
     * serialization order.
     */
    @AnnotationPresentation(name = "propertyChipSets",
			 			   isEditable = true,
			 			   customClass = PropertyChipSetImpl.class,
			 			   displayIndex = 1027
    					  )
    public List<PropertyChipSet> getPropertyChipSets() {
       return this.propertyChipSets;
    }
    
    /**
     * displayIndex 1012 follows geographics and precedes groups, the same order as the loops.
     */
    @AnnotationPresentation(name = "propertyClubs",
			 			   isEditable = true,
			 			   customClass = PropertyClubImpl.class,
			 			   displayIndex = 1012
    					  )
    public List<PropertyClub> getPropertyClubs() {
       return this.propertyClubs;
    }
    
    /**
     * Comp items come second of the three comp lists (1014 to 1016), between locations and
     * purposes.
     */
    @AnnotationPresentation(name = "propertyCompItems",
			 			   isEditable = true,
			 			   customClass = PropertyCompItemImpl.class,
			 			   displayIndex = 1015
    					  )
    public List<PropertyCompItem> getPropertyCompItems() {
       return this.propertyCompItems;
    }
    
    @AnnotationPresentation(name = "propertyCompLocs",
			 			   isEditable = true,
			 			   customClass = PropertyCompLocImpl.class,
			 			   displayIndex = 1014
    					  )
    public List<PropertyCompLoc> getPropertyCompLocs() {
       return this.propertyCompLocs;
    }
    
    @AnnotationPresentation(name = "propertyCompPurposes",
			 			   isEditable = true,
			 			   customClass = PropertyCompPurposeImpl.class,
			 			   displayIndex = 1016
    					  )
    public List<PropertyCompPurpose> getPropertyCompPurposes() {
       return this.propertyCompPurposes;
    }
    
    /**
     * displayIndex 1006 places departments right after capabilities. The returned list is the one
     * the command serializes.
     */
    @AnnotationPresentation(name = "propertyDepartments",
			 			   isEditable = true,
			 			   customClass = PropertyDepartmentImpl.class,
			 			   displayIndex = 1006
    					  )
    public List<PropertyDepartment> getPropertyDepartments() {
       return this.propertyDepartments;
    }
    
    /**
     * Games sit at displayIndex 1020, between sections and themes.
     */
    @AnnotationPresentation(name = "propertyGames",
			 			   isEditable = true,
			 			   customClass = PropertyGameImpl.class,
			 			   displayIndex = 1020
    					  )
    public List<PropertyGame> getPropertyGames() {
       return this.propertyGames;
    }
    
    @AnnotationPresentation(name = "propertyGeographics",
			 			   isEditable = true,
			 			   customClass = PropertyGeographicImpl.class,
			 			   displayIndex = 1011
    					  )
    public List<PropertyGeographic> getPropertyGeographics() {
       return this.propertyGeographics;
    }
    
    /**
     * This list holds only propertyGroup records. Multi-group records have their own list at
     * displayIndex 1023.
     */
    @AnnotationPresentation(name = "propertyGroups",
			 			   isEditable = true,
			 			   customClass = PropertyGroupImpl.class,
			 			   displayIndex = 1013
    					  )
    public List<PropertyGroup> getPropertyGroups() {
       return this.propertyGroups;
    }
    
    /**
     * displayIndex 1007 places job codes between departments and accounts.
     */
    @AnnotationPresentation(name = "propertyJobCodes",
			 			   isEditable = true,
			 			   customClass = PropertyJobCodeImpl.class,
			 			   displayIndex = 1007
    					  )
    public List<PropertyJobCode> getPropertyJobCodes() {
       return this.propertyJobCodes;
    }
    
    /**
     * Junket reps (1025) follow junkets (1024), and the two lists are filled and written
     * independently.
     */
    @AnnotationPresentation(name = "propertyJunketReps",
			 			   isEditable = true,
			 			   customClass = PropertyJunketRepImpl.class,
			 			   displayIndex = 1025
    					  )
    public List<PropertyJunketRep> getPropertyJunketReps() {
       return this.propertyJunketReps;
    }
    
    @AnnotationPresentation(name = "propertyJunkets",
			 			   isEditable = true,
			 			   customClass = PropertyJunketImpl.class,
			 			   displayIndex = 1024
    					  )
    public List<PropertyJunket> getPropertyJunkets() {
       return this.propertyJunkets;
    }
    
    @AnnotationPresentation(name = "propertyMultiGroups",
			 			   isEditable = true,
			 			   customClass = PropertyMultiGroupImpl.class,
			 			   displayIndex = 1023
    					  )
    public List<PropertyMultiGroup> getPropertyMultiGroups() {
       return this.propertyMultiGroups;
    }
    
    /**
     * Paytables sit at displayIndex 1022, after themes and before multi-groups.
     */
    @AnnotationPresentation(name = "propertyPaytables",
			 			   isEditable = true,
			 			   customClass = PropertyPaytableImpl.class,
			 			   displayIndex = 1022
    					  )
    public List<PropertyPaytable> getPropertyPaytables() {
       return this.propertyPaytables;
    }
    
    /**
     * displayIndex 1003 makes profiles the first list shown and the first group of children
     * written.
     */
    @AnnotationPresentation(name = "propertyProfiles",
			 			   isEditable = true,
			 			   customClass = PropertyProfileImpl.class,
			 			   displayIndex = 1003
    					  )
    public List<PropertyProfile> getPropertyProfiles() {
       return this.propertyProfiles;
    }
    
    /**
     * Programs sit at displayIndex 1026, after junket reps and before chip sets.
     */
    @AnnotationPresentation(name = "propertyPrograms",
			 			   isEditable = true,
			 			   customClass = PropertyProgramImpl.class,
			 			   displayIndex = 1026
    					  )
    public List<PropertyProgram> getPropertyPrograms() {
       return this.propertyPrograms;
    }
    
    @AnnotationPresentation(name = "propertySections",
			 			   isEditable = true,
			 			   customClass = PropertySectionImpl.class,
			 			   displayIndex = 1019
    					  )
    public List<PropertySection> getPropertySections() {
       return this.propertySections;
    }
    
    /**
     * displayIndex 1028 places shifts between chip sets and the ceq list.
     */
    @AnnotationPresentation(name = "propertyShifts",
			 			   isEditable = true,
			 			   customClass = PropertyShiftImpl.class,
			 			   displayIndex = 1028
    					  )
    public List<PropertyShift> getPropertyShifts() {
       return this.propertyShifts;
    }
    
    /**
     * Tags sit at displayIndex 1009, directly after accounts.
     */
    @AnnotationPresentation(name = "propertyTags",
			 			   isEditable = true,
			 			   customClass = PropertyTagImpl.class,
			 			   displayIndex = 1009
    					  )
    public List<PropertyTag> getPropertyTags() {
       return this.propertyTags;
    }
    
    @AnnotationPresentation(name = "propertyThemes",
			 			   isEditable = true,
			 			   customClass = PropertyThemeImpl.class,
			 			   displayIndex = 1021
    					  )
    public List<PropertyTheme> getPropertyThemes() {
       return this.propertyThemes;
    }
    
    /**
     * Zones sit at displayIndex 1018, between areas and sections. Like every list getter, this one
     * hands out the live list.
     */
    @AnnotationPresentation(name = "propertyZones",
			 			   isEditable = true,
			 			   customClass = PropertyZoneImpl.class,
			 			   displayIndex = 1018
    					  )
    public List<PropertyZone> getPropertyZones() {
       return this.propertyZones;
    }

	/**
	 * Collects the values for a command. The schema version, property id, client type and client
	 * id are fixed when the builder is constructed. Every list starts empty and can be replaced
	 * through a fluent setter that returns the builder. build() passes the builder to the
	 * package-private command constructor, which keeps the builder's references as they are.
	 */
	public static class Builder {
	
		/**
		 * These four values are final, so they can be set only through the Builder constructor. No
		 * setter exists for them.
		 */
		private final S2sSchemaVersion schemaVersion;
		private final S2sPropertyId propertyId;
	
		private final S2sClientId clientId;
		
		private final S2sClientType clientType;
		
		/**
		 * Not final, so the setters can swap in lists supplied by the caller. The builder never
		 * copies or checks them.
		 */
		private List<PropertyProfile> propertyProfiles;
	    private List<PropertyAddress> propertyAddresss;
	    private List<PropertyCapability> propertyCapabilitys;
	    private List<PropertyDepartment> propertyDepartments;
	    private List<PropertyJobCode> propertyJobCodes;
	    private List<PropertyAccount> propertyAccounts;
	    private List<PropertyTag> propertyTags;
	    private List<PropertyAttribute> propertyAttributes;
	    private List<PropertyGeographic> propertyGeographics;
	    private List<PropertyClub> propertyClubs;
	    private List<PropertyGroup> propertyGroups;
	    private List<PropertyCompLoc> propertyCompLocs;
	    private List<PropertyCompItem> propertyCompItems;
	    private List<PropertyCompPurpose> propertyCompPurposes;
	    private List<PropertyArea> propertyAreas;
	    private List<PropertyZone> propertyZones;
	    private List<PropertySection> propertySections;
	    private List<PropertyGame> propertyGames;
	    private List<PropertyTheme> propertyThemes;
	    private List<PropertyPaytable> propertyPaytables;
	    private List<PropertyMultiGroup> propertyMultiGroups;
	    private List<PropertyJunket> propertyJunkets;
	    private List<PropertyJunketRep> propertyJunketReps;
	    private List<PropertyProgram> propertyPrograms;
	    private List<PropertyChipSet> propertyChipSets;
	    private List<PropertyShift> propertyShifts;
	    private List<PropertyCeq> propertyCeqs;
	    private List<PropertyCalculation> propertyCalculations;
		
		/**
		 * Stores all four arguments without null checks. Note that the client type comes before
		 * the client id in the parameter list.
		 */
		public Builder(
				final S2sSchemaVersion schemaVersion,
				final S2sPropertyId propertyId,
				final S2sClientType newClientType,
				final S2sClientId newClientId	) {
			
			this.schemaVersion = schemaVersion;
			this.propertyId = propertyId;
			
			this.clientType = newClientType;
			this.clientId = newClientId;
		    // Each list defaults to a new empty ArrayList. A build() with no setter calls yields a
		    // command that writes only its two attributes.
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
		 * Each call creates a new command, but that command shares this builder's current list
		 * objects. Two builds with no setter calls between them hold the very same lists, so
		 * adding a record through one command's getter shows up in the other.
		 */
		public PropertyInfoPropertyInfoUpdate build() {
			return new PropertyInfoPropertyInfoUpdate(this);
		}
		
		/**
		 * Each setter stores the given list itself, replacing the current list, and returns this
		 * for chaining. Passing null stores null, which later makes attachCommandAttributes throw
		 * NullPointerException when it reaches that list.
		 */
		public Builder propertyAccounts(final List<PropertyAccount> newPropertyAccounts) { this.propertyAccounts = newPropertyAccounts; return this; } 
		public Builder propertyAddresss(final List<PropertyAddress> newPropertyAddresss) { this.propertyAddresss = newPropertyAddresss; return this; } 
		public Builder propertyAreas(final List<PropertyArea> newPropertyAreas) { this.propertyAreas = newPropertyAreas; return this; } 
		public Builder propertyAttributes(final List<PropertyAttribute> newPropertyAttributes) { this.propertyAttributes = newPropertyAttributes; return this; } 
		public Builder propertyCalculations(final List<PropertyCalculation> newPropertyCalculations) { this.propertyCalculations = newPropertyCalculations; return this; } 
		public Builder propertyCapabilitys(final List<PropertyCapability> newPropertyCapabilitys) { this.propertyCapabilitys = newPropertyCapabilitys; return this; } 
		public Builder propertyCeqs(final List<PropertyCeq> newPropertyCeqs) { this.propertyCeqs = newPropertyCeqs; return this; } 
		public Builder propertyChipSets(final List<PropertyChipSet> newPropertyChipSets) { this.propertyChipSets = newPropertyChipSets; return this; } 
		public Builder propertyClubs(final List<PropertyClub> newPropertyClubs) { this.propertyClubs = newPropertyClubs; return this; } 
		public Builder propertyCompItems(final List<PropertyCompItem> newPropertyCompItems) { this.propertyCompItems = newPropertyCompItems; return this; } 
		public Builder propertyCompLocs(final List<PropertyCompLoc> newPropertyCompLocs) { this.propertyCompLocs = newPropertyCompLocs; return this; } 
		public Builder propertyCompPurposes(final List<PropertyCompPurpose> newPropertyCompPurposes) { this.propertyCompPurposes = newPropertyCompPurposes; return this; } 
		public Builder propertyDepartments(final List<PropertyDepartment> newPropertyDepartments) { this.propertyDepartments = newPropertyDepartments; return this; } 
		public Builder propertyGames(final List<PropertyGame> newPropertyGames) { this.propertyGames = newPropertyGames; return this; } 
		public Builder propertyGeographics(final List<PropertyGeographic> newPropertyGeographics) { this.propertyGeographics = newPropertyGeographics; return this; } 
		public Builder propertyGroups(final List<PropertyGroup> newPropertyGroups) { this.propertyGroups = newPropertyGroups; return this; } 
		public Builder propertyJobCodes(final List<PropertyJobCode> newPropertyJobCodes) { this.propertyJobCodes = newPropertyJobCodes; return this; } 
		public Builder propertyJunketReps(final List<PropertyJunketRep> newPropertyJunketReps) { this.propertyJunketReps = newPropertyJunketReps; return this; } 
		public Builder propertyJunkets(final List<PropertyJunket> newPropertyJunkets) { this.propertyJunkets = newPropertyJunkets; return this; } 
		public Builder propertyMultiGroups(final List<PropertyMultiGroup> newPropertyMultiGroups) { this.propertyMultiGroups = newPropertyMultiGroups; return this; } 
		public Builder propertyPaytables(final List<PropertyPaytable> newPropertyPaytables) { this.propertyPaytables = newPropertyPaytables; return this; } 
		/**
		 * Worked case: new Builder(v, id, type, cid).propertyProfiles(profiles).build() gives a
		 * command whose getPropertyProfiles() returns profiles itself. The other 27 lists are the
		 * builder's own empty defaults.
		 */
		public Builder propertyProfiles(final List<PropertyProfile> newPropertyProfiles) { this.propertyProfiles = newPropertyProfiles; return this; } 
		public Builder propertyPrograms(final List<PropertyProgram> newPropertyPrograms) { this.propertyPrograms = newPropertyPrograms; return this; } 
		public Builder propertySections(final List<PropertySection> newPropertySections) { this.propertySections = newPropertySections; return this; } 
		public Builder propertyShifts(final List<PropertyShift> newPropertyShifts) { this.propertyShifts = newPropertyShifts; return this; } 
		public Builder propertyTags(final List<PropertyTag> newPropertyTags) { this.propertyTags = newPropertyTags; return this; } 
		public Builder propertyThemes(final List<PropertyTheme> newPropertyThemes) { this.propertyThemes = newPropertyThemes; return this; } 
		public Builder propertyZones(final List<PropertyZone> newPropertyZones) { this.propertyZones = newPropertyZones; return this; } 
		
	
		/**
		 * These package-private accessors exist for the command constructor. They return the
		 * stored references unchanged.
		 */
		S2sSchemaVersion getSchemaVersion() {
			return schemaVersion;
		}
	
		S2sPropertyId getPropertyId() {
			return propertyId;
		}
	
		/**
		 * The client accessors return whatever the Builder constructor received, null included.
		 */
		S2sClientId getClientId() { return clientId; }
		S2sClientType getClientType() { return clientType; }
		/**
		 * The list accessors are in alphabetical order, like the setters. They return the current
		 * references, so they reflect the last setter call for each list.
		 */
		List<PropertyAccount>getPropertyAccounts() { return propertyAccounts; } 
		List<PropertyAddress>getPropertyAddresss() { return propertyAddresss; } 
		List<PropertyArea>getPropertyAreas() { return propertyAreas; } 
		List<PropertyAttribute>getPropertyAttributes() { return propertyAttributes; } 
		List<PropertyCalculation>getPropertyCalculations() { return propertyCalculations; } 
		List<PropertyCapability>getPropertyCapabilitys() { return propertyCapabilitys; } 
		List<PropertyCeq>getPropertyCeqs() { return propertyCeqs; } 
		List<PropertyChipSet>getPropertyChipSets() { return propertyChipSets; } 
		List<PropertyClub>getPropertyClubs() { return propertyClubs; } 
		List<PropertyCompItem>getPropertyCompItems() { return propertyCompItems; } 
		List<PropertyCompLoc>getPropertyCompLocs() { return propertyCompLocs; } 
		List<PropertyCompPurpose>getPropertyCompPurposes() { return propertyCompPurposes; } 
		List<PropertyDepartment>getPropertyDepartments() { return propertyDepartments; } 
		List<PropertyGame>getPropertyGames() { return propertyGames; } 
		List<PropertyGeographic>getPropertyGeographics() { return propertyGeographics; } 
		List<PropertyGroup>getPropertyGroups() { return propertyGroups; } 
		List<PropertyJobCode>getPropertyJobCodes() { return propertyJobCodes; } 
		List<PropertyJunketRep>getPropertyJunketReps() { return propertyJunketReps; } 
		List<PropertyJunket>getPropertyJunkets() { return propertyJunkets; } 
		List<PropertyMultiGroup>getPropertyMultiGroups() { return propertyMultiGroups; } 
		List<PropertyPaytable>getPropertyPaytables() { return propertyPaytables; } 
		List<PropertyProfile>getPropertyProfiles() { return propertyProfiles; } 
		List<PropertyProgram>getPropertyPrograms() { return propertyPrograms; } 
		List<PropertySection>getPropertySections() { return propertySections; } 
		List<PropertyShift>getPropertyShifts() { return propertyShifts; } 
		List<PropertyTag>getPropertyTags() { return propertyTags; } 
		List<PropertyTheme>getPropertyThemes() { return propertyThemes; } 
		List<PropertyZone>getPropertyZones() { return propertyZones; } 
			
	}

}
