/*
 * Holds one "pri" command: six attributes plus twenty-eight lists of records, each list filled
 * from child elements of one local name, such as propertyProfile or propertyShift. A command comes
 * from one of two places. The parsing constructors read the attributes with defaults and scan
 * commandNode's children once per list. The nested Builder starts from the same defaults and empty
 * lists. attachCommandAttributes goes the other way: it writes the attributes, then one child
 * element per list entry, kind by kind in a fixed sequence. No path copies a list, so a Builder,
 * the commands it builds and callers of the list getters share the same list objects.
 */
package com.caldanix.gsa.s2s.commands.propertyinfo;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sId32;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sQuantity;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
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
 * Class representing a S2sHostCommand pri command.
 */
@AnnotationGSACommand(frameKey = "propertyInfoList", summary = PropertyInfoPropertyInfoList.SUMMARY, commandTag = PropertyInfoPropertyInfoList.COMMAND_TAG)
public final class PropertyInfoPropertyInfoList extends S2sPropertyInfoCommand implements S2sHostCommand, S2sResponseCommand {
    /**
     * Summary key given to the AnnotationGSACommand on this class. It must stay a compile-time
     * constant, because Java only accepts constant expressions as annotation values.
     */
    public static final String SUMMARY = "propertyInfo.propertyInfoList";

    /**
     * Name handed to both superclass constructors, on the parsing path and on the Builder path
     * alike. Like COMMAND_TAG it is package-private, so only this package can refer to it.
     */
    static final String COMMAND_NAME = "propertyInfoList";
    /**
     * The "pri" tag is used in four places: as the annotation's commandTag, as the tag argument of
     * every S2sDomUtils attribute and element call here, in the attributeTag of the annotated
     * getters, and as the value of getCommandTag(). Changing it changes all of these together.
     */
    static final String COMMAND_TAG = "pri";

    /**
     * Every field is final, so none can be reassigned after construction. The list fields may
     * still point at mutable lists: the parsing constructor creates ArrayLists, and the Builder
     * passes on whatever list it holds.
     */
    private final S2sClientId clientId;
    private final S2sClientType clientType;
    /**
     * Both result counters start from a quantity made from "0" on every path: the parsing default,
     * the Builder's starting value and the default argument used when writing.
     */
    private final S2sQuantity currentResults;
    /**
     * Kept as a plain String, with "" as the starting value on every path, unlike lastQueryId,
     * which is wrapped in S2sId32.
     */
    private final String lastEntryId;
    private final S2sId32 lastQueryId;
    /**
     * One list per child element kind. The lists are declared in name order, but they are parsed
     * and written in the sequence used by the constructor and by attachCommandAttributes, starting
     * with propertyProfiles.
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
     * Declared last by name order, though it sits right after currentResults in parsing, writing
     * and display order.
     */
    private final S2sQuantity remainingResults;

    /**
     * Entry point for a command read from a received message. It takes the schema version, body
     * node and XmlContent from the message and delegates to the full parsing constructor, so both
     * parse entry points run the same code.
     */
    public PropertyInfoPropertyInfoList(final S2sMessage message, final Element classNode, final  Element commandNode) {
        this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
    }

    /**
     * The superclass receives every node and the XmlContent first. Then the six attributes are
     * read from commandNode, and finally each list field is filled by its own pass over
     * commandNode's child elements. Nothing is validated here beyond what the called helpers do.
     */
    public PropertyInfoPropertyInfoList(final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml) {
        super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);
        // Each attribute read passes the schema version, COMMAND_TAG and the attribute name, and
        // its last argument is the default value for that attribute, here S2sClientType.SYSTEM for
        // clientType and S2sClientId.DEFAULT for clientId.
        clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientType", S2sClientType.SYSTEM);
        clientId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientId", S2sClientId.DEFAULT);
        // The "0" default matches the Builder's starting value and the default argument in
        // attachCommandAttributes, so the parse, build and write paths all use the same value for
        // the result counters.
        currentResults = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "currentResults", S2sQuantity.getInstance("0"));
        remainingResults = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "remainingResults", S2sQuantity.getInstance("0"));
        // The default argument is the empty string, the same value the Builder starts with and
        // attachCommandAttributes passes when writing.
        lastEntryId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "lastEntryId", "");
        // The S2sId32 default is made from "", mirroring the Builder constructor and the writing
        // code. It is the last attribute read before the list scans begin.
        lastQueryId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "lastQueryId", S2sId32.getInstance(""));
        // Lists of Sub-elements
        propertyProfiles = new ArrayList<>();
        // Children are matched by their DOM local name, so a namespace prefix does not affect
        // which list an element joins. The DOM returns null as the local name for nodes created
        // without namespace support, and calling equals on that null would throw
        // NullPointerException. That means commandNode's children must come from a namespace-aware
        // build.
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            // An element whose local name matches none of the twenty-eight names fails the test in
            // every loop. It is skipped without any error, so unknown or misspelled children
            // simply vanish from the parsed command.
            if (subElement.getLocalName().equals("propertyProfile")) {
                // Each match becomes an Impl built from the schema version and the child element,
                // and records of one name keep document order. Example: children profile A,
                // address X, profile B give propertyProfiles [A, B] and propertyAddresss [X].
                propertyProfiles.add(new PropertyProfileImpl(schemaVersion, subElement));
            }
        }
        // This is the same scan with another name. Each loop walks the full child list again, so
        // parsing costs one pass per list kind. For example, 50 children take 28 × 50 = 1400
        // local-name comparisons.
        propertyAddresss = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyAddress")) {
                propertyAddresss.add(new PropertyAddressImpl(schemaVersion, subElement));
            }
        }
        // The loop sequence does not change any single list's contents, since each loop only
        // collects its own name. It does match the order attachCommandAttributes writes in and the
        // displayIndex values 1007 to 1034.
        propertyCapabilitys = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyCapability")) {
                propertyCapabilitys.add(new PropertyCapabilityImpl(schemaVersion, subElement));
            }
        }
        // Departments are collected here and job codes in the next loop, each from its own element
        // name. Nothing in this constructor links a job code record to a department record.
        propertyDepartments = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyDepartment")) {
                propertyDepartments.add(new PropertyDepartmentImpl(schemaVersion, subElement));
            }
        }
        propertyJobCodes = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyJobCode")) {
                propertyJobCodes.add(new PropertyJobCodeImpl(schemaVersion, subElement));
            }
        }
        // Accounts come sixth in the sequence, after job codes and before tags, even though
        // propertyAccounts is the first list field by name.
        propertyAccounts = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyAccount")) {
                propertyAccounts.add(new PropertyAccountImpl(schemaVersion, subElement));
            }
        }
        propertyTags = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyTag")) {
                propertyTags.add(new PropertyTagImpl(schemaVersion, subElement));
            }
        }
        propertyAttributes = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyAttribute")) {
                propertyAttributes.add(new PropertyAttributeImpl(schemaVersion, subElement));
            }
        }
        propertyGeographics = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyGeographic")) {
                propertyGeographics.add(new PropertyGeographicImpl(schemaVersion, subElement));
            }
        }
        propertyClubs = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyClub")) {
                propertyClubs.add(new PropertyClubImpl(schemaVersion, subElement));
            }
        }
        // The test is an exact equals, so a "propertyMultiGroup" child never lands in
        // propertyGroups. Multi-groups get their own list in a later loop.
        propertyGroups = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyGroup")) {
                propertyGroups.add(new PropertyGroupImpl(schemaVersion, subElement));
            }
        }
        // The three comp loops each test a full name. "propertyCompLoc", "propertyCompItem" and
        // "propertyCompPurpose" never fall into each other's lists, despite sharing a prefix.
        propertyCompLocs = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyCompLoc")) {
                propertyCompLocs.add(new PropertyCompLocImpl(schemaVersion, subElement));
            }
        }
        propertyCompItems = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyCompItem")) {
                propertyCompItems.add(new PropertyCompItemImpl(schemaVersion, subElement));
            }
        }
        propertyCompPurposes = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyCompPurpose")) {
                propertyCompPurposes.add(new PropertyCompPurposeImpl(schemaVersion, subElement));
            }
        }
        propertyAreas = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyArea")) {
                propertyAreas.add(new PropertyAreaImpl(schemaVersion, subElement));
            }
        }
        propertyZones = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyZone")) {
                propertyZones.add(new PropertyZoneImpl(schemaVersion, subElement));
            }
        }
        propertySections = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertySection")) {
                propertySections.add(new PropertySectionImpl(schemaVersion, subElement));
            }
        }
        // Games, themes and paytables are read in three separate loops, and each record is parsed
        // only from its own element. No record in one list refers to a record in another here.
        propertyGames = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyGame")) {
                propertyGames.add(new PropertyGameImpl(schemaVersion, subElement));
            }
        }
        propertyThemes = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyTheme")) {
                propertyThemes.add(new PropertyThemeImpl(schemaVersion, subElement));
            }
        }
        propertyPaytables = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyPaytable")) {
                propertyPaytables.add(new PropertyPaytableImpl(schemaVersion, subElement));
            }
        }
        propertyMultiGroups = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyMultiGroup")) {
                propertyMultiGroups.add(new PropertyMultiGroupImpl(schemaVersion, subElement));
            }
        }
        propertyJunkets = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyJunket")) {
                propertyJunkets.add(new PropertyJunketImpl(schemaVersion, subElement));
            }
        }
        // Because the comparison is equals and not a prefix match, a "propertyJunketRep" child
        // goes only into propertyJunketReps and never into propertyJunkets, which was filled by
        // the loop above.
        propertyJunketReps = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyJunketRep")) {
                propertyJunketReps.add(new PropertyJunketRepImpl(schemaVersion, subElement));
            }
        }
        propertyPrograms = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyProgram")) {
                propertyPrograms.add(new PropertyProgramImpl(schemaVersion, subElement));
            }
        }
        // Chip sets follow programs and precede shifts, the same position they hold when written
        // and in displayIndex, where they have 1031.
        propertyChipSets = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyChipSet")) {
                propertyChipSets.add(new PropertyChipSetImpl(schemaVersion, subElement));
            }
        }
        propertyShifts = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyShift")) {
                propertyShifts.add(new PropertyShiftImpl(schemaVersion, subElement));
            }
        }
        propertyCeqs = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyCeq")) {
                propertyCeqs.add(new PropertyCeqImpl(schemaVersion, subElement));
            }
        }
        // This is the last scan, and after it every final list field has been assigned, as Java
        // requires before a constructor that declares final fields can finish.
        propertyCalculations = new ArrayList<>();
        for (final Element subElement : W3CUtils.toElementIterator(commandNode)) {
            if (subElement.getLocalName().equals("propertyCalculation")) {
                propertyCalculations.add(new PropertyCalculationImpl(schemaVersion, subElement));
            }
        }
    }

    /**
     * Package-private constructor reached through Builder.build(). It takes every value from the
     * builder's getters and stores each list as given, without copying. The command and its
     * Builder therefore hold the same list objects, and later changes to a list passed to the
     * Builder also show in the command.
     */
    PropertyInfoPropertyInfoList(final Builder builder) {
        // This superclass constructor takes only a name, a schema version and a property id. No
        // DOM nodes or XmlContent exist on this path.
        super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
        clientType = builder.getClientType();
        clientId = builder.getClientId();
        currentResults = builder.getCurrentResults();
        remainingResults = builder.getRemainingResults();
        lastEntryId = builder.getLastEntryId();
        lastQueryId = builder.getLastQueryId();
        // Lists are assigned in the same sequence as the parsing loops. Any null list set on the
        // Builder is stored here unchanged.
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
     * Writes the command's state onto commandElement: first the six attributes, then one child
     * element per list entry, grouped by kind in a fixed sequence from profiles to calculations. A
     * parsed message with interleaved children comes out regrouped: profile A, address X, profile
     * B is written as A, B, X.
     */
    @Override
    public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {
        // clientType and clientId are written without a default argument. The four attributes that
        // follow pass the same defaults the parsing constructor and the Builder use.
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientType", clientType);
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientId", clientId);
        // The counters are given a "0" quantity as the default argument, matching their starting
        // value when parsed or built.
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "currentResults", currentResults, S2sQuantity.getInstance("0"));
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "remainingResults", remainingResults, S2sQuantity.getInstance("0"));
        // Written with "" as the default argument, the same value lastEntryId starts from on the
        // other paths.
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "lastEntryId", lastEntryId, "");
        S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "lastQueryId", lastQueryId, S2sId32.getInstance(""));
        // Sub-Element lists
        for (final PropertyProfile subElement : propertyProfiles) {
            // Each child is created through S2sDomUtils with the schema version and COMMAND_TAG,
            // inside commandElement's own document. The DOM rejects appendChild for a node owned
            // by a different document.
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyProfile");
            ((PropertyProfileImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            // appendChild adds at the end of commandElement's children, so entries keep their list
            // order within each group.
            commandElement.appendChild(subElementElement);
        }
        // The cast to the Impl class requires every entry of propertyAddresss to be a
        // PropertyAddressImpl. Any other implementation of the interface throws ClassCastException
        // here, after the profile children and earlier addresses were already appended.
        for (final PropertyAddress subElement : propertyAddresss) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyAddress");
            ((PropertyAddressImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        // A null list makes the enhanced for loop throw NullPointerException. Lists set through
        // the Builder reach this point without any check.
        for (final PropertyCapability subElement : propertyCapabilitys) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyCapability");
            ((PropertyCapabilityImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyDepartment subElement : propertyDepartments) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyDepartment");
            ((PropertyDepartmentImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyJobCode subElement : propertyJobCodes) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyJobCode");
            ((PropertyJobCodeImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyAccount subElement : propertyAccounts) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyAccount");
            ((PropertyAccountImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyTag subElement : propertyTags) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyTag");
            ((PropertyTagImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyAttribute subElement : propertyAttributes) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyAttribute");
            ((PropertyAttributeImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyGeographic subElement : propertyGeographics) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyGeographic");
            ((PropertyGeographicImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        // Club records are written after geographics and before groups, the same position they
        // hold in the parsing loops.
        for (final PropertyClub subElement : propertyClubs) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyClub");
            ((PropertyClubImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyGroup subElement : propertyGroups) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyGroup");
            ((PropertyGroupImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyCompLoc subElement : propertyCompLocs) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyCompLoc");
            ((PropertyCompLocImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyCompItem subElement : propertyCompItems) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyCompItem");
            ((PropertyCompItemImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyCompPurpose subElement : propertyCompPurposes) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyCompPurpose");
            ((PropertyCompPurposeImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyArea subElement : propertyAreas) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyArea");
            ((PropertyAreaImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyZone subElement : propertyZones) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyZone");
            ((PropertyZoneImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertySection subElement : propertySections) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertySection");
            ((PropertySectionImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyGame subElement : propertyGames) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyGame");
            ((PropertyGameImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyTheme subElement : propertyThemes) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyTheme");
            ((PropertyThemeImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyPaytable subElement : propertyPaytables) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyPaytable");
            ((PropertyPaytableImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        // Written after paytables and before junkets. The sequence of these loops alone decides
        // the order of child elements in the output, so reordering them changes the produced XML.
        for (final PropertyMultiGroup subElement : propertyMultiGroups) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyMultiGroup");
            ((PropertyMultiGroupImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyJunket subElement : propertyJunkets) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyJunket");
            ((PropertyJunketImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        // Junket reps follow junkets here, matching the parse order and their displayIndex 1029.
        for (final PropertyJunketRep subElement : propertyJunketReps) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyJunketRep");
            ((PropertyJunketRepImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyProgram subElement : propertyPrograms) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyProgram");
            ((PropertyProgramImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyChipSet subElement : propertyChipSets) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyChipSet");
            ((PropertyChipSetImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyShift subElement : propertyShifts) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyShift");
            ((PropertyShiftImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        for (final PropertyCeq subElement : propertyCeqs) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyCeq");
            ((PropertyCeqImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
        // The last group written, so propertyCalculation elements come after every other child
        // this method appends.
        for (final PropertyCalculation subElement : propertyCalculations) {
            final Element subElementElement = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "propertyCalculation");
            ((PropertyCalculationImpl) subElement).attachAttributes(getSchemaVersion(), subElementElement);
            commandElement.appendChild(subElementElement);
        }
    }

    /**
     * The getter annotations give displayIndex 1001 to 1006 to the attributes in the order
     * clientType, clientId, currentResults, remainingResults, lastEntryId, lastQueryId. The lists
     * get 1007 to 1034 in their parse and write order, while the getters themselves are declared
     * in name order.
     */
    @AnnotationPresentation(description = "Client identifier.", name = "Client ID", isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG, displayIndex = 1002)
    public S2sClientId getClientId() {
        return clientId;
    }

    @AnnotationPresentation(description = "Client type.", name = "Client Type", isEditable = true, defaultValue = "S2S_all", attributeTag = COMMAND_TAG, displayIndex = 1001, boundEnumList = S2sClientType.class)
    public S2sClientType getClientType() {
        return clientType;
    }

    /**
     * Overrides the superclass hook with the same "pri" constant used in every attribute and
     * element call in this class.
     */
    @Override
    public String getCommandTag() {
        return COMMAND_TAG;
    }

    /**
     * Returns the stored counter, which is the parsed attribute, the value set on the Builder, or
     * the "0" quantity both paths start from.
     */
    @AnnotationPresentation(description = "The number of entries included in the current result list.", name = "Current Results", isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG, displayIndex = 1003)
    public S2sQuantity getCurrentResults() {
        return currentResults;
    }

    /**
     * Returns the String field directly, which is "" unless the parsed command or the Builder
     * supplied another value.
     */
    @AnnotationPresentation(description = "The identifier of the last entry reported in theresult list; if no results, set to <empty>.", name = "Last Entry ID", isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG, displayIndex = 1005)
    public String getLastEntryId() {
        return lastEntryId;
    }

    /**
     * Returns the S2sId32 field, which starts as S2sId32.getInstance("") both on the Builder and
     * as the parsing default.
     */
    @AnnotationPresentation(description = "The identifier of the query performed by the host.", name = "Last Query Result", isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG, displayIndex = 1006)
    public S2sId32 getLastQueryId() {
        return lastQueryId;
    }

    /**
     * Each list getter returns the stored list itself, not a copy, so adding or removing entries
     * through it changes what attachCommandAttributes later writes. customClass names the same
     * Impl class that method casts each entry to.
     */
    @AnnotationPresentation(name = "propertyAccounts", isEditable = true, customClass = PropertyAccountImpl.class, displayIndex = 1012)
    public List<PropertyAccount> getPropertyAccounts() {
        return propertyAccounts;
    }

    @AnnotationPresentation(name = "propertyAddresss", isEditable = true, customClass = PropertyAddressImpl.class, displayIndex = 1008)
    public List<PropertyAddress> getPropertyAddresss() {
        return propertyAddresss;
    }

    @AnnotationPresentation(name = "propertyAreas", isEditable = true, customClass = PropertyAreaImpl.class, displayIndex = 1021)
    public List<PropertyArea> getPropertyAreas() {
        return propertyAreas;
    }

    @AnnotationPresentation(name = "propertyAttributes", isEditable = true, customClass = PropertyAttributeImpl.class, displayIndex = 1014)
    public List<PropertyAttribute> getPropertyAttributes() {
        return propertyAttributes;
    }

    /**
     * displayIndex 1034 is the highest, matching calculations being parsed and written last.
     */
    @AnnotationPresentation(name = "propertyCalculations", isEditable = true, customClass = PropertyCalculationImpl.class, displayIndex = 1034)
    public List<PropertyCalculation> getPropertyCalculations() {
        return propertyCalculations;
    }

    @AnnotationPresentation(name = "propertyCapabilitys", isEditable = true, customClass = PropertyCapabilityImpl.class, displayIndex = 1009)
    public List<PropertyCapability> getPropertyCapabilitys() {
        return propertyCapabilitys;
    }

    @AnnotationPresentation(name = "propertyCeqs", isEditable = true, customClass = PropertyCeqImpl.class, displayIndex = 1033)
    public List<PropertyCeq> getPropertyCeqs() {
        return propertyCeqs;
    }

    @AnnotationPresentation(name = "propertyChipSets", isEditable = true, customClass = PropertyChipSetImpl.class, displayIndex = 1031)
    public List<PropertyChipSet> getPropertyChipSets() {
        return propertyChipSets;
    }

    @AnnotationPresentation(name = "propertyClubs", isEditable = true, customClass = PropertyClubImpl.class, displayIndex = 1016)
    public List<PropertyClub> getPropertyClubs() {
        return propertyClubs;
    }

    @AnnotationPresentation(name = "propertyCompItems", isEditable = true, customClass = PropertyCompItemImpl.class, displayIndex = 1019)
    public List<PropertyCompItem> getPropertyCompItems() {
        return propertyCompItems;
    }

    @AnnotationPresentation(name = "propertyCompLocs", isEditable = true, customClass = PropertyCompLocImpl.class, displayIndex = 1018)
    public List<PropertyCompLoc> getPropertyCompLocs() {
        return propertyCompLocs;
    }

    @AnnotationPresentation(name = "propertyCompPurposes", isEditable = true, customClass = PropertyCompPurposeImpl.class, displayIndex = 1020)
    public List<PropertyCompPurpose> getPropertyCompPurposes() {
        return propertyCompPurposes;
    }

    @AnnotationPresentation(name = "propertyDepartments", isEditable = true, customClass = PropertyDepartmentImpl.class, displayIndex = 1010)
    public List<PropertyDepartment> getPropertyDepartments() {
        return propertyDepartments;
    }

    @AnnotationPresentation(name = "propertyGames", isEditable = true, customClass = PropertyGameImpl.class, displayIndex = 1024)
    public List<PropertyGame> getPropertyGames() {
        return propertyGames;
    }

    @AnnotationPresentation(name = "propertyGeographics", isEditable = true, customClass = PropertyGeographicImpl.class, displayIndex = 1015)
    public List<PropertyGeographic> getPropertyGeographics() {
        return propertyGeographics;
    }

    @AnnotationPresentation(name = "propertyGroups", isEditable = true, customClass = PropertyGroupImpl.class, displayIndex = 1017)
    public List<PropertyGroup> getPropertyGroups() {
        return propertyGroups;
    }

    @AnnotationPresentation(name = "propertyJobCodes", isEditable = true, customClass = PropertyJobCodeImpl.class, displayIndex = 1011)
    public List<PropertyJobCode> getPropertyJobCodes() {
        return propertyJobCodes;
    }

    /**
     * Declared before getPropertyJunkets by name order, yet junket reps come after junkets in
     * display, parse and write order.
     */
    @AnnotationPresentation(name = "propertyJunketReps", isEditable = true, customClass = PropertyJunketRepImpl.class, displayIndex = 1029)
    public List<PropertyJunketRep> getPropertyJunketReps() {
        return propertyJunketReps;
    }

    @AnnotationPresentation(name = "propertyJunkets", isEditable = true, customClass = PropertyJunketImpl.class, displayIndex = 1028)
    public List<PropertyJunket> getPropertyJunkets() {
        return propertyJunkets;
    }

    @AnnotationPresentation(name = "propertyMultiGroups", isEditable = true, customClass = PropertyMultiGroupImpl.class, displayIndex = 1027)
    public List<PropertyMultiGroup> getPropertyMultiGroups() {
        return propertyMultiGroups;
    }

    @AnnotationPresentation(name = "propertyPaytables", isEditable = true, customClass = PropertyPaytableImpl.class, displayIndex = 1026)
    public List<PropertyPaytable> getPropertyPaytables() {
        return propertyPaytables;
    }

    /**
     * displayIndex 1007, the first list, since profiles are parsed and written before every other
     * kind.
     */
    @AnnotationPresentation(name = "propertyProfiles", isEditable = true, customClass = PropertyProfileImpl.class, displayIndex = 1007)
    public List<PropertyProfile> getPropertyProfiles() {
        return propertyProfiles;
    }

    @AnnotationPresentation(name = "propertyPrograms", isEditable = true, customClass = PropertyProgramImpl.class, displayIndex = 1030)
    public List<PropertyProgram> getPropertyPrograms() {
        return propertyPrograms;
    }

    @AnnotationPresentation(name = "propertySections", isEditable = true, customClass = PropertySectionImpl.class, displayIndex = 1023)
    public List<PropertySection> getPropertySections() {
        return propertySections;
    }

    @AnnotationPresentation(name = "propertyShifts", isEditable = true, customClass = PropertyShiftImpl.class, displayIndex = 1032)
    public List<PropertyShift> getPropertyShifts() {
        return propertyShifts;
    }

    @AnnotationPresentation(name = "propertyTags", isEditable = true, customClass = PropertyTagImpl.class, displayIndex = 1013)
    public List<PropertyTag> getPropertyTags() {
        return propertyTags;
    }

    @AnnotationPresentation(name = "propertyThemes", isEditable = true, customClass = PropertyThemeImpl.class, displayIndex = 1025)
    public List<PropertyTheme> getPropertyThemes() {
        return propertyThemes;
    }

    @AnnotationPresentation(name = "propertyZones", isEditable = true, customClass = PropertyZoneImpl.class, displayIndex = 1022)
    public List<PropertyZone> getPropertyZones() {
        return propertyZones;
    }

    /**
     * Shown at displayIndex 1004, right after Current Results, though declared last by name order.
     */
    @AnnotationPresentation(description = "The number of entries remaining in the host’s query that were not included in the result list.", name = "Remaining Results", isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG, displayIndex = 1004)
    public S2sQuantity getRemainingResults() {
        return remainingResults;
    }

    /**
     * Assembles a command without a DOM. The constructor fixes the four values that have no
     * setter, and the rest start at the parser's defaults and can be changed through chained
     * setters before build(). Example: new Builder(v, id, t, c).currentResults(q).build().
     */
    public static class Builder {
        /**
         * Final fields are set once by the Builder constructor. The non-final ones can be replaced
         * through setters until build() reads them.
         */
        private final S2sClientId clientId;
        private final S2sClientType clientType;
        private S2sQuantity currentResults;
        private String lastEntryId;
        private S2sId32 lastQueryId;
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
         * Used only on the Builder path, where it goes to the superclass constructor. The parsing
         * constructor hands DOM nodes to the superclass instead.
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
        private S2sQuantity remainingResults;
        private final S2sSchemaVersion schemaVersion;

        /**
         * No argument is checked, so whatever is passed, null included, is stored and handed to
         * the command on build().
         */
        public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId, final S2sClientType newClientType, final S2sClientId newClientId) {
            this.schemaVersion = schemaVersion;
            this.propertyId = propertyId;
            clientType = newClientType;
            clientId = newClientId;
            // Each list starts as a new empty ArrayList. A command built without calling a list
            // setter writes no children of that kind, and entries can be added later through the
            // built command's getter.
            propertyProfiles = new ArrayList<>();
            propertyAddresss = new ArrayList<>();
            propertyCapabilitys = new ArrayList<>();
            propertyDepartments = new ArrayList<>();
            propertyJobCodes = new ArrayList<>();
            propertyAccounts = new ArrayList<>();
            propertyTags = new ArrayList<>();
            propertyAttributes = new ArrayList<>();
            propertyGeographics = new ArrayList<>();
            propertyClubs = new ArrayList<>();
            propertyGroups = new ArrayList<>();
            propertyCompLocs = new ArrayList<>();
            propertyCompItems = new ArrayList<>();
            propertyCompPurposes = new ArrayList<>();
            propertyAreas = new ArrayList<>();
            propertyZones = new ArrayList<>();
            propertySections = new ArrayList<>();
            propertyGames = new ArrayList<>();
            propertyThemes = new ArrayList<>();
            propertyPaytables = new ArrayList<>();
            propertyMultiGroups = new ArrayList<>();
            propertyJunkets = new ArrayList<>();
            propertyJunketReps = new ArrayList<>();
            propertyPrograms = new ArrayList<>();
            propertyChipSets = new ArrayList<>();
            propertyShifts = new ArrayList<>();
            propertyCeqs = new ArrayList<>();
            propertyCalculations = new ArrayList<>();
            // These starting values equal the default arguments used by the parsing constructor
            // and by attachCommandAttributes, so an untouched Builder matches a command parsed
            // without these attributes on all three paths.
            currentResults = S2sQuantity.getInstance("0");
            remainingResults = S2sQuantity.getInstance("0");
            lastEntryId = "";
            lastQueryId = S2sId32.getInstance("");
        }

        /**
         * Each call creates a new command from the current builder values. Two commands built from
         * one builder share the same list objects, because neither the builder nor the command
         * constructor copies them.
         */
        public PropertyInfoPropertyInfoList build() {
            return new PropertyInfoPropertyInfoList(this);
        }

        /**
         * Setters replace a value and return this, so calls chain:
         * builder.currentResults(a).remainingResults(b).build(). If the same setter is called
         * twice, the last value wins.
         */
        public Builder currentResults(final S2sQuantity newCurrentResults) {
            currentResults = newCurrentResults;
            return this;
        }

        public Builder lastEntryId(final String newLastEntryId) {
            lastEntryId = newLastEntryId;
            return this;
        }

        public Builder lastQueryId(final S2sId32 newLastQueryId) {
            lastQueryId = newLastQueryId;
            return this;
        }

        /**
         * Stores the caller's list by reference, so later changes to that list show up in the
         * builder and in any command built from it. A null list is stored too.
         */
        public Builder propertyAccounts(final List<PropertyAccount> newPropertyAccounts) {
            propertyAccounts = newPropertyAccounts;
            return this;
        }

        /**
         * Replaces the whole list. Calling it again drops the earlier list, so adding entries to
         * the held list keeps existing ones where a second call would not.
         */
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
         * The last setter. There is none for clientType, clientId, propertyId or schemaVersion,
         * which are final and set only by the Builder constructor.
         */
        public Builder remainingResults(final S2sQuantity newRemainingResults) {
            remainingResults = newRemainingResults;
            return this;
        }

        /**
         * Package-private getters called by the command's Builder-based constructor. They return
         * the stored values and lists themselves.
         */
        S2sClientId getClientId() {
            return clientId;
        }

        S2sClientType getClientType() {
            return clientType;
        }

        S2sQuantity getCurrentResults() {
            return currentResults;
        }

        String getLastEntryId() {
            return lastEntryId;
        }

        S2sId32 getLastQueryId() {
            return lastQueryId;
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
         * propertyId goes to the superclass constructor rather than into a field of the command
         * class.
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

        S2sQuantity getRemainingResults() {
            return remainingResults;
        }

        /**
         * Passed to the superclass constructor as the command's schema version on the Builder
         * path.
         */
        S2sSchemaVersion getSchemaVersion() {
            return schemaVersion;
        }
    }
}
