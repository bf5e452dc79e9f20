/*
 * Models one property information request that can be built three ways: from a parameter map keyed
 * by display names, from a parsed DOM command element, or from the nested Builder. Whichever way
 * it is built, the instance holds the client identity, 29 include flags, three paging values
 * (maxQueryResults, lastEntryId, lastQueryId) and 27 lists of child data elements.
 * attachCommandAttributes turns that state back into XML. It writes the attributes first and then
 * one child element per list entry, in the same order the DOM constructor reads them. The DOM
 * constructor, the Builder and attachCommandAttributes all use the same default for each optional
 * attribute, so the three agree on what an omitted value means. The lists are mutable and are
 * shared by reference between a Builder, the command it builds and any caller of the list getters.
 */
package com.caldanix.gsa.s2s.commands.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sId32;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sQuantity;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyAccount;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyAccountImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyAddress;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyAddressImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyArea;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyAreaImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyAttribute;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyAttributeImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyCalculation;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyCalculationImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyCapability;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyCapabilityImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyCeq;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyCeqImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyChipSet;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyChipSetImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyClub;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyClubImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyCompItem;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyCompItemImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyCompLoc;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyCompLocImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyCompPurpose;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyCompPurposeImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyDepartment;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyDepartmentImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyGame;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyGameImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyGeographic;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyGeographicImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyGroup;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyGroupImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyJobCode;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyJobCodeImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyJunket;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyJunketImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyJunketRep;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyJunketRepImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyMultiGroup;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyMultiGroupImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyPaytable;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyPaytableImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyProgram;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyProgramImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertySection;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertySectionImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyShift;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyShiftImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyTag;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyTagImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyTheme;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyThemeImpl;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyZone;
import com.caldanix.gsa.s2s.core.types.propertyinfo.GetPropertyZoneImpl;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

/**
 * The {@code <pri:getPropertyInfo>} S2S command from the PropertyInfo package.
 * <p/>
 * Get the property information. If specifically requested, component data sets MAY be included in the response.
 */
@AnnotationGSACommand(
    frameKey = "getPropertyInfo",
    summary = "propertyInfo.getPropertyInfo",
    commandTag = "pri"
)
public final class PropertyInfoGetPropertyInfo extends S2sPropertyInfoCommand implements S2sClientCommand, S2sRequestCommand {
  /** {@code <pri:propertyInfoList>}. */
  public static final String EXPECTED_RESPONSE = "propertyInfo.propertyInfoList";
  /** {@code PropertyInfoPropertyInfoList}. */
  public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = PropertyInfoPropertyInfoList.class;

  /**
   * Holds the same text as the summary key in the class annotation above.
   */
  public static final String SUMMARY = "propertyInfo.getPropertyInfo";

  /**
   * All three constructors pass this name to the superclass, and it equals the frameKey in the
   * class annotation, so one string names the command everywhere in this class.
   */
  static final String COMMAND_NAME = "getPropertyInfo";

  /**
   * Every S2sDomUtils read and write in this class passes this tag, so each attribute and each
   * child element is looked up and created under it. It equals the annotation's commandTag and
   * every presentation attributeTag.
   */
  static final String COMMAND_TAG = "pri";

  /**
   * Set by the Builder constructor or read from XML with S2sClientId.DEFAULT passed as the
   * default. attachCommandAttributes writes it with no default argument, unlike almost every other
   * attribute.
   */
  private final S2sClientId clientId;
  /**
   * Read from XML with S2sClientType.SYSTEM passed as the default. Like clientId, it is written
   * without a default argument, so both client attributes go out as plain values.
   */
  private final S2sClientType clientType;
  /**
   * The 27 list fields are final references, but the lists they point to stay mutable. The getters
   * below return these same objects, so anything added to a returned list later appears as an
   * extra child element when attachCommandAttributes runs.
   */
  private final List<GetPropertyAccount> getPropertyAccounts;
  /**
   * The field keeps the triple s of its generated name; the Builder setter, the Builder reader and
   * the public getter all use that same spelling.
   */
  private final List<GetPropertyAddress> getPropertyAddresss;
  private final List<GetPropertyArea> getPropertyAreas;
  private final List<GetPropertyAttribute> getPropertyAttributes;
  private final List<GetPropertyCalculation> getPropertyCalculations;
  private final List<GetPropertyCapability> getPropertyCapabilitys;
  private final List<GetPropertyCeq> getPropertyCeqs;
  private final List<GetPropertyChipSet> getPropertyChipSets;
  private final List<GetPropertyClub> getPropertyClubs;
  private final List<GetPropertyCompItem> getPropertyCompItems;
  private final List<GetPropertyCompLoc> getPropertyCompLocs;
  private final List<GetPropertyCompPurpose> getPropertyCompPurposes;
  private final List<GetPropertyDepartment> getPropertyDepartments;
  private final List<GetPropertyGame> getPropertyGames;
  private final List<GetPropertyGeographic> getPropertyGeographics;
  private final List<GetPropertyGroup> getPropertyGroups;
  private final List<GetPropertyJobCode> getPropertyJobCodes;
  private final List<GetPropertyJunketRep> getPropertyJunketReps;
  private final List<GetPropertyJunket> getPropertyJunkets;
  private final List<GetPropertyMultiGroup> getPropertyMultiGroups;
  private final List<GetPropertyPaytable> getPropertyPaytables;
  private final List<GetPropertyProgram> getPropertyPrograms;
  private final List<GetPropertySection> getPropertySections;
  private final List<GetPropertyShift> getPropertyShifts;
  private final List<GetPropertyTag> getPropertyTags;
  private final List<GetPropertyTheme> getPropertyThemes;
  private final List<GetPropertyZone> getPropertyZones;
  /**
   * The 29 include flags each have a false default in the DOM constructor, the Builder and
   * attachCommandAttributes, except includeActive, whose default is true in all three places.
   */
  private final boolean includeAccounts;
  /**
   * The one flag with a true default. A request that omits it from XML, or a Builder that never
   * calls includeActive(false), ends up with true.
   */
  private final boolean includeActive;
  private final boolean includeAddresses;
  private final boolean includeAreas;
  private final boolean includeAttributes;
  private final boolean includeCalculations;
  private final boolean includeCapabilities;
  private final boolean includeCeqs;
  private final boolean includeChipSets;
  private final boolean includeClubs;
  private final boolean includeCompItems;
  private final boolean includeCompLocs;
  private final boolean includeCompPurposes;
  private final boolean includeDepartments;
  private final boolean includeGames;
  private final boolean includeGeographics;
  private final boolean includeGroups;
  private final boolean includeJobCodes;
  private final boolean includeJunketReps;
  private final boolean includeJunkets;
  private final boolean includeMultiGroups;
  private final boolean includePaytables;
  private final boolean includeProfile;
  private final boolean includePrograms;
  private final boolean includeSections;
  private final boolean includeShifts;
  private final boolean includeTags;
  private final boolean includeThemes;
  private final boolean includeZones;
  /**
   * Kept as raw text, unlike the two paging values next to it, which are wrapped in S2sId32 and
   * S2sQuantity. Its default is the empty string on both the DOM and Builder paths.
   */
  private final String lastEntryId;
  /**
   * Defaults to an S2sId32 built from the empty string on the DOM, Builder and write paths alike.
   */
  private final S2sId32 lastQueryId;
  /**
   * Defaults to an S2sQuantity built from "0" on all three of those paths. Each path builds its
   * own instance rather than sharing one constant.
   */
  private final S2sQuantity maxQueryResults;

  /**
   * Fills the command from a CommandParams map whose keys are the presentation names shown on the
   * getters, such as "Include Profile" or "Max Query Results". A key changed on one side but not
   * the other stops the value from arriving. This path applies no defaults of its own and has no
   * input for child elements, so all 27 lists start empty. Any exception from the parameter
   * lookups or the getInstance conversions propagates through the declared throws Exception.
   */
  public PropertyInfoGetPropertyInfo(
      final CommandParams params) throws Exception {
    // Java requires the super call first, so schemaVersion and propertyId are converted inline
    // inside it. These two keys are lower camel case, while every other key here is a spaced
    // display name.
    super(COMMAND_NAME, S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")), S2sPropertyId.getInstance(params.getStringParam("propertyId")));
    // The key "Client Type" matches the presentation name on getClientType. The string goes
    // through S2sClientType.getInstance before it is stored.
    clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
    // The key "Client ID" matches the presentation name on getClientId and is converted by
    // S2sClientId.getInstance.
    clientId = S2sClientId.getInstance(params.getStringParam("Client ID"));
    // The flags from here down store whatever getBooleanParam returns for each key. This
    // constructor substitutes no false or true default, unlike the DOM constructor and the
    // Builder.
    includeProfile = params.getBooleanParam("Include Profile");
    includeAddresses = params.getBooleanParam("Include Addresses");
    includeCapabilities = params.getBooleanParam("Include Capabilities");
    includeDepartments = params.getBooleanParam("Include Departments");
    includeJobCodes = params.getBooleanParam("Include Job Codes");
    includeAccounts = params.getBooleanParam("Include Accounts");
    includeTags = params.getBooleanParam("Include Tags");
    includeAttributes = params.getBooleanParam("Include Attributes");
    includeClubs = params.getBooleanParam("Include Clubs");
    includeGroups = params.getBooleanParam("Include Groups");
    includeGeographics = params.getBooleanParam("Include Geographics");
    includeCompLocs = params.getBooleanParam("Include Comp Locs");
    includeCompItems = params.getBooleanParam("Include Comp Items");
    includeCompPurposes = params.getBooleanParam("Include Comp Purposes");
    includeAreas = params.getBooleanParam("Include Areas");
    includeZones = params.getBooleanParam("Include Zones");
    includeSections = params.getBooleanParam("Include Sections");
    includeGames = params.getBooleanParam("Include Games");
    includeThemes = params.getBooleanParam("Include Themes");
    includePaytables = params.getBooleanParam("Include Paytables");
    includeMultiGroups = params.getBooleanParam("Include Multi Groups");
    includeJunkets = params.getBooleanParam("Include Junkets");
    includeJunketReps = params.getBooleanParam("Include Junket Reps");
    includePrograms = params.getBooleanParam("Include Programs");
    includeChipSets = params.getBooleanParam("Include Chip Sets");
    includeShifts = params.getBooleanParam("Include Shifts");
    includeCeqs = params.getBooleanParam("Include CEQs");
    includeCalculations = params.getBooleanParam("Include Calculations");
    // includeActive comes from the map like the other flags, so the true default that the DOM and
    // Builder paths give it does not apply here.
    includeActive = params.getBooleanParam("Include Active");
    // The string form is turned into an S2sQuantity by getInstance; this path has no "0" fallback.
    maxQueryResults = S2sQuantity.getInstance(params.getStringParam("Max Query Results"));
    // Stored exactly as given, with no conversion, matching the field's plain String type.
    lastEntryId = params.getStringParam("Last Entry ID");
    // Converted through S2sId32.getInstance, unlike lastEntryId on the line above.
    lastQueryId = S2sId32.getInstance(params.getStringParam("Last Query ID"));
    // Every list starts empty and nothing on this path adds to it. A command built from parameters
    // therefore writes no child elements unless a caller later adds entries through the list
    // getters.
    getPropertyAddresss = new ArrayList<>();
    getPropertyCapabilitys = new ArrayList<>();
    getPropertyDepartments = new ArrayList<>();
    getPropertyJobCodes = new ArrayList<>();
    getPropertyAccounts = new ArrayList<>();
    getPropertyTags = new ArrayList<>();
    getPropertyAttributes = new ArrayList<>();
    getPropertyGeographics = new ArrayList<>();
    getPropertyClubs = new ArrayList<>();
    getPropertyGroups = new ArrayList<>();
    getPropertyCompLocs = new ArrayList<>();
    getPropertyCompItems = new ArrayList<>();
    getPropertyCompPurposes = new ArrayList<>();
    getPropertyAreas = new ArrayList<>();
    getPropertyZones = new ArrayList<>();
    getPropertySections = new ArrayList<>();
    getPropertyGames = new ArrayList<>();
    getPropertyThemes = new ArrayList<>();
    getPropertyPaytables = new ArrayList<>();
    getPropertyMultiGroups = new ArrayList<>();
    getPropertyJunkets = new ArrayList<>();
    getPropertyJunketReps = new ArrayList<>();
    getPropertyPrograms = new ArrayList<>();
    getPropertyChipSets = new ArrayList<>();
    getPropertyShifts = new ArrayList<>();
    getPropertyCeqs = new ArrayList<>();
    getPropertyCalculations = new ArrayList<>();
  }

  /**
   * Used when a whole message has already been parsed. It pulls the schema version, body node and
   * XML content out of the S2sMessage and hands them to the five-argument constructor, so both
   * entry points share one parsing path.
   */
  public PropertyInfoGetPropertyInfo(
      final S2sMessage message,
      final Element classNode,
      final Element commandNode) {
    // Delegating with this(...) keeps the attribute defaults and child matching in one place, the
    // five-argument constructor.
    this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
  }

  /**
   * Parses a command element. Each attribute is read under COMMAND_TAG with an explicit default,
   * and then the element children are sorted into the 27 lists by local name. The defaults passed
   * here are the same ones attachCommandAttributes passes and the Builder sets, so all three paths
   * agree on the value of an omitted attribute.
   */
  public PropertyInfoGetPropertyInfo(
      final S2sSchemaVersion schemaVersion,
      final Element bodyNode,
      final Element classNode,
      final Element commandNode,
      final XmlContent xml) {
    // On this path the superclass receives the body, class and command nodes plus the XML content.
    // The other two constructors pass a ready-made S2sPropertyId instead.
    super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);
    // Passes S2sClientType.SYSTEM as the default for the clientType attribute.
    clientType = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientType", S2sClientType.SYSTEM);
    // Passes S2sClientId.DEFAULT as the default for the clientId attribute.
    clientId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "clientId", S2sClientId.DEFAULT);
    // From here on each include flag is read with false as its default, in the same order as their
    // displayIndex values, 1003 upward.
    includeProfile = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeProfile", false);
    includeAddresses = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeAddresses", false);
    includeCapabilities = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeCapabilities", false);
    includeDepartments = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeDepartments", false);
    includeJobCodes = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeJobCodes", false);
    includeAccounts = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeAccounts", false);
    includeTags = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeTags", false);
    includeAttributes = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeAttributes", false);
    includeClubs = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeClubs", false);
    includeGroups = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeGroups", false);
    includeGeographics = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeGeographics", false);
    includeCompLocs = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeCompLocs", false);
    includeCompItems = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeCompItems", false);
    includeCompPurposes = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeCompPurposes", false);
    includeAreas = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeAreas", false);
    includeZones = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeZones", false);
    includeSections = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeSections", false);
    includeGames = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeGames", false);
    includeThemes = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeThemes", false);
    includePaytables = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includePaytables", false);
    includeMultiGroups = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeMultiGroups", false);
    includeJunkets = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeJunkets", false);
    includeJunketReps = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeJunketReps", false);
    includePrograms = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includePrograms", false);
    includeChipSets = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeChipSets", false);
    includeShifts = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeShifts", false);
    includeCeqs = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeCeqs", false);
    includeCalculations = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeCalculations", false);
    // includeActive is the only flag read with true as its default, matching the Builder and the
    // write path.
    includeActive = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "includeActive", true);
    // A new S2sQuantity built from "0" serves as the default on every construction.
    maxQueryResults = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "maxQueryResults", S2sQuantity.getInstance("0"));
    // The empty string is the default, and the value is kept as text.
    lastEntryId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "lastEntryId", "");
    // The default is an S2sId32 built from the empty string, the same value
    // attachCommandAttributes passes when writing.
    lastQueryId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "lastQueryId", S2sId32.getInstance(""));
    // Each list is filled by its own pass over the element children of commandNode, 27 passes in
    // all. A child whose local name matches no list is skipped by every pass, and children of one
    // kind keep their document order. For example, children address, tag, address yield a
    // two-entry address list and a one-entry tag list.
    getPropertyAddresss = new ArrayList<>();
    // The loop variable is an Element, so only element nodes are visited. getLocalName drops any
    // namespace prefix, so pri:getPropertyAddress and the same name under another prefix both
    // match.
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      // The match is exact and case-sensitive. A child named getPropertyAddresss, like the field,
      // or GetPropertyAddress matches neither this test nor any other in the constructor.
      if (child.getLocalName().equals("getPropertyAddress")) {
        // Each Impl constructor receives the same schema version, so every child is parsed under
        // the message's version.
        getPropertyAddresss.add(new GetPropertyAddressImpl(schemaVersion, child));
      }
    }
    // Capabilities are the second list parsed, second written by attachCommandAttributes and
    // second in display order (displayIndex 1036).
    getPropertyCapabilitys = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyCapability")) {
        getPropertyCapabilitys.add(new GetPropertyCapabilityImpl(schemaVersion, child));
      }
    }
    // Departments come third in parse, write and display order (displayIndex 1037).
    getPropertyDepartments = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyDepartment")) {
        getPropertyDepartments.add(new GetPropertyDepartmentImpl(schemaVersion, child));
      }
    }
    // Job codes are fourth (displayIndex 1038). As with every list, zero matching children leaves
    // an empty list, never null.
    getPropertyJobCodes = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyJobCode")) {
        getPropertyJobCodes.add(new GetPropertyJobCodeImpl(schemaVersion, child));
      }
    }
    // Accounts come fifth here (displayIndex 1039). Their include flag is sixth in the flag order,
    // because list order and flag order differ in places.
    getPropertyAccounts = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyAccount")) {
        getPropertyAccounts.add(new GetPropertyAccountImpl(schemaVersion, child));
      }
    }
    // Tags, displayIndex 1040. Three getPropertyTag children produce a three-entry list in the
    // order they appear.
    getPropertyTags = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyTag")) {
        getPropertyTags.add(new GetPropertyTagImpl(schemaVersion, child));
      }
    }
    // Attributes, displayIndex 1041. The local name compared is getPropertyAttribute, not
    // attribute nodes of commandNode, which the earlier getAttribute calls read.
    getPropertyAttributes = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyAttribute")) {
        getPropertyAttributes.add(new GetPropertyAttributeImpl(schemaVersion, child));
      }
    }
    // Geographics are parsed before clubs and groups (displayIndex 1042). Their include flag, in
    // contrast, comes after includeClubs and includeGroups.
    getPropertyGeographics = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyGeographic")) {
        getPropertyGeographics.add(new GetPropertyGeographicImpl(schemaVersion, child));
      }
    }
    // Clubs, displayIndex 1043, parsed and written between geographics and groups.
    getPropertyClubs = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyClub")) {
        getPropertyClubs.add(new GetPropertyClubImpl(schemaVersion, child));
      }
    }
    // Groups, displayIndex 1044.
    getPropertyGroups = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyGroup")) {
        getPropertyGroups.add(new GetPropertyGroupImpl(schemaVersion, child));
      }
    }
    // The three comp lists follow in the order locations, items, purposes (displayIndex 1045 to
    // 1047), the same order as their include flags.
    getPropertyCompLocs = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyCompLoc")) {
        getPropertyCompLocs.add(new GetPropertyCompLocImpl(schemaVersion, child));
      }
    }
    // Comp items come second of the three comp lists.
    getPropertyCompItems = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyCompItem")) {
        getPropertyCompItems.add(new GetPropertyCompItemImpl(schemaVersion, child));
      }
    }
    // Comp purposes close the comp lists. Areas, zones and sections follow.
    getPropertyCompPurposes = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyCompPurpose")) {
        getPropertyCompPurposes.add(new GetPropertyCompPurposeImpl(schemaVersion, child));
      }
    }
    // Areas, zones and sections are parsed in that order (displayIndex 1048 to 1050), matching
    // their order in attachCommandAttributes.
    getPropertyAreas = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyArea")) {
        getPropertyAreas.add(new GetPropertyAreaImpl(schemaVersion, child));
      }
    }
    // Zones come between areas and sections.
    getPropertyZones = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyZone")) {
        getPropertyZones.add(new GetPropertyZoneImpl(schemaVersion, child));
      }
    }
    // Sections close the physical-layout group of lists.
    getPropertySections = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertySection")) {
        getPropertySections.add(new GetPropertySectionImpl(schemaVersion, child));
      }
    }
    // Games, themes and paytables follow (displayIndex 1051 to 1053), in the same order as their
    // include flags 1020 to 1022.
    getPropertyGames = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyGame")) {
        getPropertyGames.add(new GetPropertyGameImpl(schemaVersion, child));
      }
    }
    // Themes come between games and paytables.
    getPropertyThemes = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyTheme")) {
        getPropertyThemes.add(new GetPropertyThemeImpl(schemaVersion, child));
      }
    }
    // Paytables come last of the game-related lists.
    getPropertyPaytables = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyPaytable")) {
        getPropertyPaytables.add(new GetPropertyPaytableImpl(schemaVersion, child));
      }
    }
    // Multi-groups, displayIndex 1054, parsed before the two junket lists.
    getPropertyMultiGroups = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyMultiGroup")) {
        getPropertyMultiGroups.add(new GetPropertyMultiGroupImpl(schemaVersion, child));
      }
    }
    // Junkets are parsed before junket reps (displayIndex 1055 and 1056). Their names share a
    // prefix, but equals on the full local name keeps getPropertyJunketRep out of this list.
    getPropertyJunkets = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyJunket")) {
        getPropertyJunkets.add(new GetPropertyJunketImpl(schemaVersion, child));
      }
    }
    // Junket reps need an exact getPropertyJunketRep match, so getPropertyJunket children never
    // land here.
    getPropertyJunketReps = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyJunketRep")) {
        getPropertyJunketReps.add(new GetPropertyJunketRepImpl(schemaVersion, child));
      }
    }
    // Programs, displayIndex 1057.
    getPropertyPrograms = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyProgram")) {
        getPropertyPrograms.add(new GetPropertyProgramImpl(schemaVersion, child));
      }
    }
    // Chip sets, displayIndex 1058.
    getPropertyChipSets = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyChipSet")) {
        getPropertyChipSets.add(new GetPropertyChipSetImpl(schemaVersion, child));
      }
    }
    // Shifts, displayIndex 1059.
    getPropertyShifts = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyShift")) {
        getPropertyShifts.add(new GetPropertyShiftImpl(schemaVersion, child));
      }
    }
    // CEQs, displayIndex 1060. The match is on getPropertyCeq in that exact case.
    getPropertyCeqs = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyCeq")) {
        getPropertyCeqs.add(new GetPropertyCeqImpl(schemaVersion, child));
      }
    }
    // Calculations are parsed last and written last (displayIndex 1061), so they are always the
    // final children in the output.
    getPropertyCalculations = new ArrayList<>();
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {

      if (child.getLocalName().equals("getPropertyCalculation")) {
        getPropertyCalculations.add(new GetPropertyCalculationImpl(schemaVersion, child));
      }
    }
  }

  /**
   * Package-private, so code outside the package reaches it only through Builder.build. Scalar
   * values are copied, but each list reference is taken from the builder as is, so the command and
   * the builder share the same 27 list objects and later changes to one show in the other.
   */
  PropertyInfoGetPropertyInfo(
      final Builder builder) {
    // Schema version and property ID come from the Builder's final fields, fixed when the Builder
    // was constructed.
    super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
    // The client identity is likewise fixed at Builder construction. The Builder has no setters
    // for it.
    clientType = builder.getClientType();
    clientId = builder.getClientId();
    // The flags are copied by value, so a Builder setter called after build does not change this
    // command's flags.
    includeProfile = builder.isIncludeProfile();
    includeAddresses = builder.isIncludeAddresses();
    includeCapabilities = builder.isIncludeCapabilities();
    includeDepartments = builder.isIncludeDepartments();
    includeJobCodes = builder.isIncludeJobCodes();
    includeAccounts = builder.isIncludeAccounts();
    includeTags = builder.isIncludeTags();
    includeAttributes = builder.isIncludeAttributes();
    includeClubs = builder.isIncludeClubs();
    includeGroups = builder.isIncludeGroups();
    includeGeographics = builder.isIncludeGeographics();
    includeCompLocs = builder.isIncludeCompLocs();
    includeCompItems = builder.isIncludeCompItems();
    includeCompPurposes = builder.isIncludeCompPurposes();
    includeAreas = builder.isIncludeAreas();
    includeZones = builder.isIncludeZones();
    includeSections = builder.isIncludeSections();
    includeGames = builder.isIncludeGames();
    includeThemes = builder.isIncludeThemes();
    includePaytables = builder.isIncludePaytables();
    includeMultiGroups = builder.isIncludeMultiGroups();
    includeJunkets = builder.isIncludeJunkets();
    includeJunketReps = builder.isIncludeJunketReps();
    includePrograms = builder.isIncludePrograms();
    includeChipSets = builder.isIncludeChipSets();
    includeShifts = builder.isIncludeShifts();
    includeCeqs = builder.isIncludeCeqs();
    includeCalculations = builder.isIncludeCalculations();
    includeActive = builder.isIncludeActive();
    // The paging values are copied as references, and a null passed to a Builder setter is stored
    // here unchanged.
    maxQueryResults = builder.getMaxQueryResults();
    lastEntryId = builder.getLastEntryId();
    lastQueryId = builder.getLastQueryId();
    // A list is null here only if a Builder setter was given null. attachCommandAttributes would
    // then throw NullPointerException when it iterates that list.
    getPropertyAddresss = builder.getGetPropertyAddresss();
    getPropertyCapabilitys = builder.getGetPropertyCapabilitys();
    getPropertyDepartments = builder.getGetPropertyDepartments();
    getPropertyJobCodes = builder.getGetPropertyJobCodes();
    getPropertyAccounts = builder.getGetPropertyAccounts();
    getPropertyTags = builder.getGetPropertyTags();
    getPropertyAttributes = builder.getGetPropertyAttributes();
    getPropertyGeographics = builder.getGetPropertyGeographics();
    getPropertyClubs = builder.getGetPropertyClubs();
    getPropertyGroups = builder.getGetPropertyGroups();
    getPropertyCompLocs = builder.getGetPropertyCompLocs();
    getPropertyCompItems = builder.getGetPropertyCompItems();
    getPropertyCompPurposes = builder.getGetPropertyCompPurposes();
    getPropertyAreas = builder.getGetPropertyAreas();
    getPropertyZones = builder.getGetPropertyZones();
    getPropertySections = builder.getGetPropertySections();
    getPropertyGames = builder.getGetPropertyGames();
    getPropertyThemes = builder.getGetPropertyThemes();
    getPropertyPaytables = builder.getGetPropertyPaytables();
    getPropertyMultiGroups = builder.getGetPropertyMultiGroups();
    getPropertyJunkets = builder.getGetPropertyJunkets();
    getPropertyJunketReps = builder.getGetPropertyJunketReps();
    getPropertyPrograms = builder.getGetPropertyPrograms();
    getPropertyChipSets = builder.getGetPropertyChipSets();
    getPropertyShifts = builder.getGetPropertyShifts();
    getPropertyCeqs = builder.getGetPropertyCeqs();
    getPropertyCalculations = builder.getGetPropertyCalculations();
  }

  /** {@inheritDoc} */
  @Override
  public void attachCommandAttributes(
      final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {
    // Attributes are written in a fixed order: client type and client ID first with no default
    // argument, then the 29 flags, then the three paging values. Every call passes
    // getSchemaVersion() and COMMAND_TAG, the same pair the DOM constructor reads with.
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientType", clientType);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "clientId", clientId);
    // The trailing false is the same default the DOM constructor passes for includeProfile. Every
    // flag from here through includeCalculations follows this pattern.
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeProfile", includeProfile, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeAddresses", includeAddresses, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeCapabilities", includeCapabilities, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeDepartments", includeDepartments, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeJobCodes", includeJobCodes, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeAccounts", includeAccounts, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeTags", includeTags, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeAttributes", includeAttributes, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeClubs", includeClubs, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeGroups", includeGroups, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeGeographics", includeGeographics, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeCompLocs", includeCompLocs, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeCompItems", includeCompItems, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeCompPurposes", includeCompPurposes, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeAreas", includeAreas, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeZones", includeZones, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeSections", includeSections, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeGames", includeGames, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeThemes", includeThemes, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includePaytables", includePaytables, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeMultiGroups", includeMultiGroups, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeJunkets", includeJunkets, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeJunketReps", includeJunketReps, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includePrograms", includePrograms, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeChipSets", includeChipSets, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeShifts", includeShifts, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeCeqs", includeCeqs, false);
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeCalculations", includeCalculations, false);
    // includeActive is written with true as its default, matching the DOM constructor and the
    // Builder.
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "includeActive", includeActive, true);
    // A fresh S2sQuantity from "0" is built on each call to serve as the default.
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "maxQueryResults", maxQueryResults, S2sQuantity.getInstance("0"));
    // The empty-string default matches the one the DOM constructor and the Builder use for
    // lastEntryId.
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "lastEntryId", lastEntryId, "");
    // The S2sId32 default built from "" matches the value read back when lastQueryId is absent.
    S2sDomUtils.addAttribute(getSchemaVersion(), COMMAND_TAG, commandElement, "lastQueryId", lastQueryId, S2sId32.getInstance(""));
    // Children are appended after all attributes, one loop per list, starting with addresses and
    // ending with calculations. That is the same order the DOM constructor parses them in, so
    // changing the loop order changes the element order in the output. An empty list writes
    // nothing.
    for (final GetPropertyAddress getPropertyAddress : getPropertyAddresss) {

      // The element is created in commandElement's owner document because DOM appendChild rejects
      // a node from another document. The next line casts each entry to its Impl class, so a list
      // holding any other implementation of the interface fails with ClassCastException.
      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyAddress");
      ((GetPropertyAddressImpl) getPropertyAddress).attachAttributes(getSchemaVersion(), element);
      // The child is appended only after its attributes are attached, so it enters the tree
      // complete.
      commandElement.appendChild(element);
    }
    // Capabilities follow addresses, so output children group by kind rather than interleaving.
    for (final GetPropertyCapability getPropertyCapability : getPropertyCapabilitys) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyCapability");
      ((GetPropertyCapabilityImpl) getPropertyCapability).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Departments, written third, carry their own attributes through
    // GetPropertyDepartmentImpl.attachAttributes.
    for (final GetPropertyDepartment getPropertyDepartment : getPropertyDepartments) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyDepartment");
      ((GetPropertyDepartmentImpl) getPropertyDepartment).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Job codes are written fourth. The cast on the line after createElement needs
    // GetPropertyJobCodeImpl entries.
    for (final GetPropertyJobCode getPropertyJobCode : getPropertyJobCodes) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyJobCode");
      ((GetPropertyJobCodeImpl) getPropertyJobCode).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Accounts are written after job codes, the same position they take when parsed.
    for (final GetPropertyAccount getPropertyAccount : getPropertyAccounts) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyAccount");
      ((GetPropertyAccountImpl) getPropertyAccount).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Two entries in getPropertyTags produce two sibling getPropertyTag elements, placed after the
    // accounts and before the attributes.
    for (final GetPropertyTag getPropertyTag : getPropertyTags) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyTag");
      ((GetPropertyTagImpl) getPropertyTag).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Attribute entries become child elements named getPropertyAttribute. They are separate from
    // the XML attributes written above.
    for (final GetPropertyAttribute getPropertyAttribute : getPropertyAttributes) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyAttribute");
      ((GetPropertyAttributeImpl) getPropertyAttribute).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Geographics are written before clubs, mirroring the parse order.
    for (final GetPropertyGeographic getPropertyGeographic : getPropertyGeographics) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyGeographic");
      ((GetPropertyGeographicImpl) getPropertyGeographic).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Clubs sit between geographics and groups in the output.
    for (final GetPropertyClub getPropertyClub : getPropertyClubs) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyClub");
      ((GetPropertyClubImpl) getPropertyClub).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Groups close the first block of player-related children.
    for (final GetPropertyGroup getPropertyGroup : getPropertyGroups) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyGroup");
      ((GetPropertyGroupImpl) getPropertyGroup).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Comp locations, then comp items, then comp purposes, each loop appending to the same
    // commandElement.
    for (final GetPropertyCompLoc getPropertyCompLoc : getPropertyCompLocs) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyCompLoc");
      ((GetPropertyCompLocImpl) getPropertyCompLoc).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Each comp item becomes its own getPropertyCompItem element, in list order.
    for (final GetPropertyCompItem getPropertyCompItem : getPropertyCompItems) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyCompItem");
      ((GetPropertyCompItemImpl) getPropertyCompItem).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Comp purposes are the last comp-related children.
    for (final GetPropertyCompPurpose getPropertyCompPurpose : getPropertyCompPurposes) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyCompPurpose");
      ((GetPropertyCompPurposeImpl) getPropertyCompPurpose).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Areas, zones and sections follow in that order, matching displayIndex 1048 to 1050.
    for (final GetPropertyArea getPropertyArea : getPropertyAreas) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyArea");
      ((GetPropertyAreaImpl) getPropertyArea).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Each zone entry is written through GetPropertyZoneImpl.attachAttributes under the message's
    // schema version.
    for (final GetPropertyZone getPropertyZone : getPropertyZones) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyZone");
      ((GetPropertyZoneImpl) getPropertyZone).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Sections come after zones and before games.
    for (final GetPropertySection getPropertySection : getPropertySections) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertySection");
      ((GetPropertySectionImpl) getPropertySection).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Games start the game-related block of children.
    for (final GetPropertyGame getPropertyGame : getPropertyGames) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyGame");
      ((GetPropertyGameImpl) getPropertyGame).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Themes are written between games and paytables.
    for (final GetPropertyTheme getPropertyTheme : getPropertyThemes) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyTheme");
      ((GetPropertyThemeImpl) getPropertyTheme).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Paytables are written after themes and before multi-groups.
    for (final GetPropertyPaytable getPropertyPaytable : getPropertyPaytables) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyPaytable");
      ((GetPropertyPaytableImpl) getPropertyPaytable).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Multi-groups come just before the two junket lists.
    for (final GetPropertyMultiGroup getPropertyMultiGroup : getPropertyMultiGroups) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyMultiGroup");
      ((GetPropertyMultiGroupImpl) getPropertyMultiGroup).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Junkets are written before junket reps, matching the parse order.
    for (final GetPropertyJunket getPropertyJunket : getPropertyJunkets) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyJunket");
      ((GetPropertyJunketImpl) getPropertyJunket).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Junket reps use their own element name, so a reader parsing with the DOM constructor keeps
    // them apart from junkets.
    for (final GetPropertyJunketRep getPropertyJunketRep : getPropertyJunketReps) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyJunketRep");
      ((GetPropertyJunketRepImpl) getPropertyJunketRep).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Programs follow the junket lists.
    for (final GetPropertyProgram getPropertyProgram : getPropertyPrograms) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyProgram");
      ((GetPropertyProgramImpl) getPropertyProgram).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Chip sets precede shifts.
    for (final GetPropertyChipSet getPropertyChipSet : getPropertyChipSets) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyChipSet");
      ((GetPropertyChipSetImpl) getPropertyChipSet).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Shifts precede CEQs.
    for (final GetPropertyShift getPropertyShift : getPropertyShifts) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyShift");
      ((GetPropertyShiftImpl) getPropertyShift).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // CEQs are the second-to-last kind of child.
    for (final GetPropertyCeq getPropertyCeq : getPropertyCeqs) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyCeq");
      ((GetPropertyCeqImpl) getPropertyCeq).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
    // Calculations are written last, so they follow every other child element.
    for (final GetPropertyCalculation getPropertyCalculation : getPropertyCalculations) {

      final Element element = S2sDomUtils.createElement(getSchemaVersion(), COMMAND_TAG, commandElement.getOwnerDocument(), "getPropertyCalculation");
      ((GetPropertyCalculationImpl) getPropertyCalculation).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
  }

  /**
   * The ID of the client that is making the request.
   */
  @AnnotationPresentation(
      name = "Client ID",
      description = "Client identifier.",
      defaultValue = "",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1002
  )
  public S2sClientId getClientId() {
    // Returns the stored reference. Its presentation displayIndex of 1002 places it just after
    // client type.
    return clientId;
  }

  /**
   * The type of client that is making the request.
   */
  @AnnotationPresentation(
      name = "Client Type",
      description = "Client type.",
      defaultValue = "S2S_all",
      isEditable = true,
      attributeTag = "pri",
      boundEnumList = S2sClientType.class,
      displayIndex = 1001
  )
  public S2sClientType getClientType() {
    // First in presentation order (displayIndex 1001). The boundEnumList ties editing to
    // S2sClientType values.
    return clientType;
  }

  /** {@inheritDoc} */
  @Override
  public String getCommandTag() {
    // Returns the same tag this class uses for every attribute and child element it reads or
    // writes.
    return COMMAND_TAG;
  }

  /**
   * [DataElement]{@code <getPropertyAccount>}.
   */
  @AnnotationPresentation(
      name = "getPropertyAccounts",
      customClass = GetPropertyAccountImpl.class,
      isEditable = true,
      displayIndex = 1039
  )
  public List<GetPropertyAccount> getGetPropertyAccounts() {
    // Returns the live list, not a copy. Adding to it before attachCommandAttributes runs adds a
    // getPropertyAccount child to the output.
    return getPropertyAccounts;
  }

  /**
   * [DataElement]{@code <getPropertyAddress>}.
   */
  @AnnotationPresentation(
      name = "getPropertyAddresss",
      customClass = GetPropertyAddressImpl.class,
      isEditable = true,
      displayIndex = 1035
  )
  public List<GetPropertyAddress> getGetPropertyAddresss() {
    // Live list with displayIndex 1035, the first of the list entries in presentation order.
    return getPropertyAddresss;
  }

  /**
   * [DataElement]{@code <getPropertyArea>}.
   */
  @AnnotationPresentation(
      name = "getPropertyAreas",
      customClass = GetPropertyAreaImpl.class,
      isEditable = true,
      displayIndex = 1048
  )
  public List<GetPropertyArea> getGetPropertyAreas() {
    // Live list with displayIndex 1048. It is alphabetically third among the getters but
    // fourteenth in parse and display order.
    return getPropertyAreas;
  }

  /**
   * [DataElement]{@code <getPropertyAttribute>}.
   */
  @AnnotationPresentation(
      name = "getPropertyAttributes",
      customClass = GetPropertyAttributeImpl.class,
      isEditable = true,
      displayIndex = 1041
  )
  public List<GetPropertyAttribute> getGetPropertyAttributes() {
    // Live list with displayIndex 1041. Entries added here must be GetPropertyAttributeImpl for
    // the write path's cast to succeed.
    return getPropertyAttributes;
  }

  /**
   * [DataElement]{@code <getPropertyCalculation>}.
   */
  @AnnotationPresentation(
      name = "getPropertyCalculations",
      customClass = GetPropertyCalculationImpl.class,
      isEditable = true,
      displayIndex = 1061
  )
  public List<GetPropertyCalculation> getGetPropertyCalculations() {
    // Live list with displayIndex 1061, the last presentation entry for this command.
    return getPropertyCalculations;
  }

  /**
   * [DataElement]{@code <getPropertyCapability>}.
   */
  @AnnotationPresentation(
      name = "getPropertyCapabilitys",
      customClass = GetPropertyCapabilityImpl.class,
      isEditable = true,
      displayIndex = 1036
  )
  public List<GetPropertyCapability> getGetPropertyCapabilitys() {
    // Live list with displayIndex 1036, second after addresses.
    return getPropertyCapabilitys;
  }

  /**
   * [DataElement]{@code <getPropertyCeq>}.
   */
  @AnnotationPresentation(
      name = "getPropertyCeqs",
      customClass = GetPropertyCeqImpl.class,
      isEditable = true,
      displayIndex = 1060
  )
  public List<GetPropertyCeq> getGetPropertyCeqs() {
    // Live list with displayIndex 1060. Entries must be GetPropertyCeqImpl when the command is
    // written.
    return getPropertyCeqs;
  }

  /**
   * [DataElement]{@code <getPropertyChipSet>}.
   */
  @AnnotationPresentation(
      name = "getPropertyChipSets",
      customClass = GetPropertyChipSetImpl.class,
      isEditable = true,
      displayIndex = 1058
  )
  public List<GetPropertyChipSet> getGetPropertyChipSets() {
    // Live list with displayIndex 1058.
    return getPropertyChipSets;
  }

  /**
   * [DataElement]{@code <getPropertyClub>}.
   */
  @AnnotationPresentation(
      name = "getPropertyClubs",
      customClass = GetPropertyClubImpl.class,
      isEditable = true,
      displayIndex = 1043
  )
  public List<GetPropertyClub> getGetPropertyClubs() {
    // Live list with displayIndex 1043.
    return getPropertyClubs;
  }

  /**
   * [DataElement]{@code <getPropertyCompItem>}.
   */
  @AnnotationPresentation(
      name = "getPropertyCompItems",
      customClass = GetPropertyCompItemImpl.class,
      isEditable = true,
      displayIndex = 1046
  )
  public List<GetPropertyCompItem> getGetPropertyCompItems() {
    // Live list with displayIndex 1046, the middle of the three comp lists.
    return getPropertyCompItems;
  }

  /**
   * [DataElement]{@code <getPropertyCompLoc>}.
   */
  @AnnotationPresentation(
      name = "getPropertyCompLocs",
      customClass = GetPropertyCompLocImpl.class,
      isEditable = true,
      displayIndex = 1045
  )
  public List<GetPropertyCompLoc> getGetPropertyCompLocs() {
    // Live list with displayIndex 1045, the first comp list.
    return getPropertyCompLocs;
  }

  /**
   * [DataElement]{@code <getPropertyCompPurpose>}.
   */
  @AnnotationPresentation(
      name = "getPropertyCompPurposes",
      customClass = GetPropertyCompPurposeImpl.class,
      isEditable = true,
      displayIndex = 1047
  )
  public List<GetPropertyCompPurpose> getGetPropertyCompPurposes() {
    // Live list with displayIndex 1047, the last comp list.
    return getPropertyCompPurposes;
  }

  /**
   * [DataElement]{@code <getPropertyDepartment>}.
   */
  @AnnotationPresentation(
      name = "getPropertyDepartments",
      customClass = GetPropertyDepartmentImpl.class,
      isEditable = true,
      displayIndex = 1037
  )
  public List<GetPropertyDepartment> getGetPropertyDepartments() {
    // Live list with displayIndex 1037.
    return getPropertyDepartments;
  }

  /**
   * [DataElement]{@code <getPropertyGame>}.
   */
  @AnnotationPresentation(
      name = "getPropertyGames",
      customClass = GetPropertyGameImpl.class,
      isEditable = true,
      displayIndex = 1051
  )
  public List<GetPropertyGame> getGetPropertyGames() {
    // Live list with displayIndex 1051, first of the game-related lists.
    return getPropertyGames;
  }

  /**
   * [DataElement]{@code <getPropertyGeographic>}.
   */
  @AnnotationPresentation(
      name = "getPropertyGeographics",
      customClass = GetPropertyGeographicImpl.class,
      isEditable = true,
      displayIndex = 1042
  )
  public List<GetPropertyGeographic> getGetPropertyGeographics() {
    // Live list with displayIndex 1042, placed before clubs even though the flags put geographics
    // after groups.
    return getPropertyGeographics;
  }

  /**
   * [DataElement]{@code <getPropertyGroup>}.
   */
  @AnnotationPresentation(
      name = "getPropertyGroups",
      customClass = GetPropertyGroupImpl.class,
      isEditable = true,
      displayIndex = 1044
  )
  public List<GetPropertyGroup> getGetPropertyGroups() {
    // Live list with displayIndex 1044.
    return getPropertyGroups;
  }

  /**
   * [DataElement]{@code <getPropertyJobCode>}.
   */
  @AnnotationPresentation(
      name = "getPropertyJobCodes",
      customClass = GetPropertyJobCodeImpl.class,
      isEditable = true,
      displayIndex = 1038
  )
  public List<GetPropertyJobCode> getGetPropertyJobCodes() {
    // Live list with displayIndex 1038.
    return getPropertyJobCodes;
  }

  /**
   * [DataElement]{@code <getPropertyJunketRep>}.
   */
  @AnnotationPresentation(
      name = "getPropertyJunketReps",
      customClass = GetPropertyJunketRepImpl.class,
      isEditable = true,
      displayIndex = 1056
  )
  public List<GetPropertyJunketRep> getGetPropertyJunketReps() {
    // Live list with displayIndex 1056, right after junkets.
    return getPropertyJunketReps;
  }

  /**
   * [DataElement]{@code <getPropertyJunket>}.
   */
  @AnnotationPresentation(
      name = "getPropertyJunkets",
      customClass = GetPropertyJunketImpl.class,
      isEditable = true,
      displayIndex = 1055
  )
  public List<GetPropertyJunket> getGetPropertyJunkets() {
    // Live list with displayIndex 1055.
    return getPropertyJunkets;
  }

  /**
   * [DataElement]{@code <getPropertyMultiGroup>}.
   */
  @AnnotationPresentation(
      name = "getPropertyMultiGroups",
      customClass = GetPropertyMultiGroupImpl.class,
      isEditable = true,
      displayIndex = 1054
  )
  public List<GetPropertyMultiGroup> getGetPropertyMultiGroups() {
    // Live list with displayIndex 1054.
    return getPropertyMultiGroups;
  }

  /**
   * [DataElement]{@code <getPropertyPaytable>}.
   */
  @AnnotationPresentation(
      name = "getPropertyPaytables",
      customClass = GetPropertyPaytableImpl.class,
      isEditable = true,
      displayIndex = 1053
  )
  public List<GetPropertyPaytable> getGetPropertyPaytables() {
    // Live list with displayIndex 1053.
    return getPropertyPaytables;
  }

  /**
   * [DataElement]{@code <getPropertyProgram>}.
   */
  @AnnotationPresentation(
      name = "getPropertyPrograms",
      customClass = GetPropertyProgramImpl.class,
      isEditable = true,
      displayIndex = 1057
  )
  public List<GetPropertyProgram> getGetPropertyPrograms() {
    // Live list with displayIndex 1057.
    return getPropertyPrograms;
  }

  /**
   * [DataElement]{@code <getPropertySection>}.
   */
  @AnnotationPresentation(
      name = "getPropertySections",
      customClass = GetPropertySectionImpl.class,
      isEditable = true,
      displayIndex = 1050
  )
  public List<GetPropertySection> getGetPropertySections() {
    // Live list with displayIndex 1050, last of area, zone and section.
    return getPropertySections;
  }

  /**
   * [DataElement]{@code <getPropertyShift>}.
   */
  @AnnotationPresentation(
      name = "getPropertyShifts",
      customClass = GetPropertyShiftImpl.class,
      isEditable = true,
      displayIndex = 1059
  )
  public List<GetPropertyShift> getGetPropertyShifts() {
    // Live list with displayIndex 1059.
    return getPropertyShifts;
  }

  /**
   * [DataElement]{@code <getPropertyTag>}.
   */
  @AnnotationPresentation(
      name = "getPropertyTags",
      customClass = GetPropertyTagImpl.class,
      isEditable = true,
      displayIndex = 1040
  )
  public List<GetPropertyTag> getGetPropertyTags() {
    // Live list with displayIndex 1040.
    return getPropertyTags;
  }

  /**
   * [DataElement]{@code <getPropertyTheme>}.
   */
  @AnnotationPresentation(
      name = "getPropertyThemes",
      customClass = GetPropertyThemeImpl.class,
      isEditable = true,
      displayIndex = 1052
  )
  public List<GetPropertyTheme> getGetPropertyThemes() {
    // Live list with displayIndex 1052.
    return getPropertyThemes;
  }

  /**
   * [DataElement]{@code <getPropertyZone>}.
   */
  @AnnotationPresentation(
      name = "getPropertyZones",
      customClass = GetPropertyZoneImpl.class,
      isEditable = true,
      displayIndex = 1049
  )
  public List<GetPropertyZone> getGetPropertyZones() {
    // Live list with displayIndex 1049, between areas and sections.
    return getPropertyZones;
  }

  /**
   * The identifier of the last entry received by the client in a previous query.
   */
  @AnnotationPresentation(
      name = "Last Entry ID",
      description = "The identifier of the last entry received by the client in a previous query.",
      defaultValue = "",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1033
  )
  public String getLastEntryId() {
    // Plain text. It is empty when unset on the DOM and Builder paths, and it is whatever the map
    // held on the parameter path.
    return lastEntryId;
  }

  /**
   * The identifier of the previous query result set that the host MAY use to return the next set of results from the
   * query.
   */
  @AnnotationPresentation(
      name = "Last Query ID",
      description = "The identifier of the last entry received by the client in a previous query.",
      defaultValue = "",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1034
  )
  public S2sId32 getLastQueryId() {
    // An S2sId32 that is built from the empty string when unset.
    return lastQueryId;
  }

  /**
   * The maximum number of entries that the host MAY return to the client in the result list.
   */
  @AnnotationPresentation(
      name = "Max Query Results",
      description = "The maximum number of entries that the host MAY return to the client in the result list.",
      defaultValue = "0",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1032
  )
  public S2sQuantity getMaxQueryResults() {
    // An S2sQuantity that is built from "0" when unset.
    return maxQueryResults;
  }

  /**
   * Indicates whether all player account data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Accounts",
      description = "Indicates whether all player account data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1008
  )
  public boolean isIncludeAccounts() {
    // displayIndex 1008. The value is independent of getGetPropertyAccounts; neither one is
    // derived from the other.
    return includeAccounts;
  }

  /**
   * Indicates whether only active data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Active",
      description = "Indicates whether only active data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1031
  )
  public boolean isIncludeActive() {
    // true unless the XML, the map or the Builder set it false, the reverse of every other flag.
    return includeActive;
  }

  /**
   * Indicates whether all address data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Addresses",
      description = "Indicates whether all address data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1004
  )
  public boolean isIncludeAddresses() {
    // displayIndex 1004, the first flag after the profile flag.
    return includeAddresses;
  }

  /**
   * Indicates whether all physical area data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Areas",
      description = "Indicates whether all physical area data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1017
  )
  public boolean isIncludeAreas() {
    // displayIndex 1017.
    return includeAreas;
  }

  /**
   * Indicates whether all player attribute data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Attributes",
      description = "Indicates whether all player attribute data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1010
  )
  public boolean isIncludeAttributes() {
    // displayIndex 1010.
    return includeAttributes;
  }

  /**
   * Indicates whether all player rating calculation data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Calculations",
      description = "Indicates whether all player rating calculation data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1030
  )
  public boolean isIncludeCalculations() {
    // displayIndex 1030, the last flag before includeActive.
    return includeCalculations;
  }

  /**
   * Indicates whether all capability data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Capabilities",
      description = "Indicates whether all capability data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1005
  )
  public boolean isIncludeCapabilities() {
    // displayIndex 1005.
    return includeCapabilities;
  }

  /**
   * Indicates whether all cash equivalent data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include CEQs",
      description = "Indicates whether all cash equivalent data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1029
  )
  public boolean isIncludeCeqs() {
    // displayIndex 1029.
    return includeCeqs;
  }

  /**
   * Indicates whether all chip set data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Chip Sets",
      description = "Indicates whether all chip set data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1027
  )
  public boolean isIncludeChipSets() {
    // displayIndex 1027.
    return includeChipSets;
  }

  /**
   * Indicates whether all player club data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Clubs",
      description = "Indicates whether all player club data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1011
  )
  public boolean isIncludeClubs() {
    // displayIndex 1011.
    return includeClubs;
  }

  /**
   * Indicates whether all comp item data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Comp Items",
      description = "Indicates whether all comp item data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1015
  )
  public boolean isIncludeCompItems() {
    // displayIndex 1015.
    return includeCompItems;
  }

  /**
   * Indicates whether all comp redemption location data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Comp Locs",
      description = "Indicates whether all comp redemption location data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1014
  )
  public boolean isIncludeCompLocs() {
    // displayIndex 1014.
    return includeCompLocs;
  }

  /**
   * Indicates whether all comp purpose data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Comp Purposes",
      description = "Indicates whether all comp purpose data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1016
  )
  public boolean isIncludeCompPurposes() {
    // displayIndex 1016.
    return includeCompPurposes;
  }

  /**
   * Indicates whether all department data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Departments",
      description = "Indicates whether all department data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1006
  )
  public boolean isIncludeDepartments() {
    // displayIndex 1006.
    return includeDepartments;
  }

  /**
   * Indicates whether all game classification data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Games",
      description = "Indicates whether all game classification data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1020
  )
  public boolean isIncludeGames() {
    // displayIndex 1020.
    return includeGames;
  }

  /**
   * Indicates whether all geographic area data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Geographics",
      description = "Indicates whether all geographic area data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1013
  )
  public boolean isIncludeGeographics() {
    // displayIndex 1013.
    return includeGeographics;
  }

  /**
   * Indicates whether all player group data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Groups",
      description = "Indicates whether all player group data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1012
  )
  public boolean isIncludeGroups() {
    // displayIndex 1012.
    return includeGroups;
  }

  /**
   * Indicates whether all employee job code data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Job Codes",
      description = "Indicates whether all employee job code data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1007
  )
  public boolean isIncludeJobCodes() {
    // displayIndex 1007.
    return includeJobCodes;
  }

  /**
   * Indicates whether all junket representative data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Junket Reps",
      description = "Indicates whether all junket representative data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1025
  )
  public boolean isIncludeJunketReps() {
    // displayIndex 1025.
    return includeJunketReps;
  }

  /**
   * Indicates whether all player junket data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Junkets",
      description = "Indicates whether all player junket data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1024
  )
  public boolean isIncludeJunkets() {
    // displayIndex 1024.
    return includeJunkets;
  }

  /**
   * Indicates whether all multi-player group data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Multi Groups",
      description = "Indicates whether all multi-player group data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1023
  )
  public boolean isIncludeMultiGroups() {
    // displayIndex 1023.
    return includeMultiGroups;
  }

  /**
   * Indicates whether all game paytable data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Paytables",
      description = "Indicates whether all game paytable data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1022
  )
  public boolean isIncludePaytables() {
    // displayIndex 1022.
    return includePaytables;
  }

  /**
   * Indicates whether the property profile data set for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Profile",
      description = "Indicates whether the property profile data set for the property MUST be included in the response.",
      defaultValue = "true",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1003
  )
  public boolean isIncludeProfile() {
    // false by default in the DOM constructor and the Builder. It is the first flag in
    // presentation order (displayIndex 1003).
    return includeProfile;
  }

  /**
   * Indicates whether all discount program data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Programs",
      description = "Indicates whether all discount program data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1026
  )
  public boolean isIncludePrograms() {
    // displayIndex 1026.
    return includePrograms;
  }

  /**
   * Indicates whether all physical section data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Sections",
      description = "Indicates whether all physical section data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1019
  )
  public boolean isIncludeSections() {
    // displayIndex 1019.
    return includeSections;
  }

  /**
   * Indicates whether all shift data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Shifts",
      description = "Indicates whether all shift data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1028
  )
  public boolean isIncludeShifts() {
    // displayIndex 1028.
    return includeShifts;
  }

  /**
   * Indicates whether all player tag data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Tags",
      description = "Indicates whether all player tag data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1009
  )
  public boolean isIncludeTags() {
    // displayIndex 1009.
    return includeTags;
  }

  /**
   * Indicates whether all game theme data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Themes",
      description = "Indicates whether all game theme data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1021
  )
  public boolean isIncludeThemes() {
    // displayIndex 1021.
    return includeThemes;
  }

  /**
   * Indicates whether all physical zone data sets for the property MUST be included in the response.
   */
  @AnnotationPresentation(
      name = "Include Zones",
      description = "Indicates whether all physical zone data sets for the property MUST be included in the response.",
      defaultValue = "false",
      isEditable = true,
      attributeTag = "pri",
      displayIndex = 1018
  )
  public boolean isIncludeZones() {
    // displayIndex 1018.
    return includeZones;
  }

  /**
   * Collects values for a command. Schema version, property ID, client type and client ID are
   * fixed by the constructor, and every other field has a chained setter that returns this. build
   * passes the Builder itself to the package-private constructor, so one Builder can build several
   * commands. Each has its own flag values but shares the same list objects.
   */
  public static class Builder {
    /**
     * Final, like the other three constructor-set fields, so the client identity cannot change
     * between builds.
     */
    private final S2sClientId clientId;
    private final S2sClientType clientType;
    /**
     * The list fields are not final, so setters can swap a whole list. No setter adds a single
     * entry; callers either pass a full list or rely on the empty list the constructor supplies.
     */
    private List<GetPropertyAccount> getPropertyAccounts;
    private List<GetPropertyAddress> getPropertyAddresss;
    private List<GetPropertyArea> getPropertyAreas;
    private List<GetPropertyAttribute> getPropertyAttributes;
    private List<GetPropertyCalculation> getPropertyCalculations;
    private List<GetPropertyCapability> getPropertyCapabilitys;
    private List<GetPropertyCeq> getPropertyCeqs;
    private List<GetPropertyChipSet> getPropertyChipSets;
    private List<GetPropertyClub> getPropertyClubs;
    private List<GetPropertyCompItem> getPropertyCompItems;
    private List<GetPropertyCompLoc> getPropertyCompLocs;
    private List<GetPropertyCompPurpose> getPropertyCompPurposes;
    private List<GetPropertyDepartment> getPropertyDepartments;
    private List<GetPropertyGame> getPropertyGames;
    private List<GetPropertyGeographic> getPropertyGeographics;
    private List<GetPropertyGroup> getPropertyGroups;
    private List<GetPropertyJobCode> getPropertyJobCodes;
    private List<GetPropertyJunketRep> getPropertyJunketReps;
    private List<GetPropertyJunket> getPropertyJunkets;
    private List<GetPropertyMultiGroup> getPropertyMultiGroups;
    private List<GetPropertyPaytable> getPropertyPaytables;
    private List<GetPropertyProgram> getPropertyPrograms;
    private List<GetPropertySection> getPropertySections;
    private List<GetPropertyShift> getPropertyShifts;
    private List<GetPropertyTag> getPropertyTags;
    private List<GetPropertyTheme> getPropertyThemes;
    private List<GetPropertyZone> getPropertyZones;
    /**
     * The flags start with the constructor's defaults. Each setter overwrites exactly one flag and
     * touches no list.
     */
    private boolean includeAccounts;
    private boolean includeActive;
    private boolean includeAddresses;
    private boolean includeAreas;
    private boolean includeAttributes;
    private boolean includeCalculations;
    private boolean includeCapabilities;
    private boolean includeCeqs;
    private boolean includeChipSets;
    private boolean includeClubs;
    private boolean includeCompItems;
    private boolean includeCompLocs;
    private boolean includeCompPurposes;
    private boolean includeDepartments;
    private boolean includeGames;
    private boolean includeGeographics;
    private boolean includeGroups;
    private boolean includeJobCodes;
    private boolean includeJunketReps;
    private boolean includeJunkets;
    private boolean includeMultiGroups;
    private boolean includePaytables;
    private boolean includeProfile;
    private boolean includePrograms;
    private boolean includeSections;
    private boolean includeShifts;
    private boolean includeTags;
    private boolean includeThemes;
    private boolean includeZones;
    /**
     * The paging values start as "", an S2sId32 from "" and an S2sQuantity from "0".
     */
    private String lastEntryId;
    private S2sId32 lastQueryId;
    private S2sQuantity maxQueryResults;
    /**
     * Read back through getPropertyId when the outer constructor passes it to the superclass.
     */
    private final S2sPropertyId propertyId;
    /**
     * Read back through getSchemaVersion. The command uses it for every attribute and child it
     * writes.
     */
    private final S2sSchemaVersion schemaVersion;

    /**
     * Stores the four fixed values exactly as given, with no null checks. It then gives every list
     * a fresh ArrayList and every flag the same default the DOM constructor uses.
     */
    public Builder(
        final S2sSchemaVersion schemaVersion,
        final S2sPropertyId propertyId,
        final S2sClientType newClientType,
        final S2sClientId newClientId) {
      this.schemaVersion = schemaVersion;
      this.propertyId = propertyId;
      clientType = newClientType;
      clientId = newClientId;
      // Each Builder gets its own lists, so two Builders share a list only if the same list is
      // passed to a setter on both.
      getPropertyAddresss = new ArrayList<>();
      getPropertyCapabilitys = new ArrayList<>();
      getPropertyDepartments = new ArrayList<>();
      getPropertyJobCodes = new ArrayList<>();
      getPropertyAccounts = new ArrayList<>();
      getPropertyTags = new ArrayList<>();
      getPropertyAttributes = new ArrayList<>();
      getPropertyGeographics = new ArrayList<>();
      getPropertyClubs = new ArrayList<>();
      getPropertyGroups = new ArrayList<>();
      getPropertyCompLocs = new ArrayList<>();
      getPropertyCompItems = new ArrayList<>();
      getPropertyCompPurposes = new ArrayList<>();
      getPropertyAreas = new ArrayList<>();
      getPropertyZones = new ArrayList<>();
      getPropertySections = new ArrayList<>();
      getPropertyGames = new ArrayList<>();
      getPropertyThemes = new ArrayList<>();
      getPropertyPaytables = new ArrayList<>();
      getPropertyMultiGroups = new ArrayList<>();
      getPropertyJunkets = new ArrayList<>();
      getPropertyJunketReps = new ArrayList<>();
      getPropertyPrograms = new ArrayList<>();
      getPropertyChipSets = new ArrayList<>();
      getPropertyShifts = new ArrayList<>();
      getPropertyCeqs = new ArrayList<>();
      getPropertyCalculations = new ArrayList<>();
      // Each false here mirrors the false default read by the DOM constructor for the same flag.
      includeProfile = false;
      includeAddresses = false;
      includeCapabilities = false;
      includeDepartments = false;
      includeJobCodes = false;
      includeAccounts = false;
      includeTags = false;
      includeAttributes = false;
      includeClubs = false;
      includeGroups = false;
      includeGeographics = false;
      includeCompLocs = false;
      includeCompItems = false;
      includeCompPurposes = false;
      includeAreas = false;
      includeZones = false;
      includeSections = false;
      includeGames = false;
      includeThemes = false;
      includePaytables = false;
      includeMultiGroups = false;
      includeJunkets = false;
      includeJunketReps = false;
      includePrograms = false;
      includeChipSets = false;
      includeShifts = false;
      includeCeqs = false;
      includeCalculations = false;
      // includeActive starts true, the only flag that does.
      includeActive = true;
      // The paging defaults match the ones attachCommandAttributes passes, so an untouched Builder
      // produces values equal to those defaults.
      maxQueryResults = S2sQuantity.getInstance("0");
      lastEntryId = "";
      lastQueryId = S2sId32.getInstance("");
    }

    /**
     * Each call makes a new command from the values current at that moment. Flags set afterwards
     * do not reach an earlier command, but list contents stay shared with it.
     */
    public PropertyInfoGetPropertyInfo build() {
      return new PropertyInfoGetPropertyInfo(this);
    }

    /**
     * Replaces the list reference rather than appending to it. Passing null stores null, which
     * later fails in attachCommandAttributes.
     */
    public Builder getPropertyAccounts(
        final List<GetPropertyAccount> newGetPropertyAccounts) {
      getPropertyAccounts = newGetPropertyAccounts;
      return this;
    }

    /**
     * The argument becomes the command's list itself once build runs; it is not copied.
     */
    public Builder getPropertyAddresss(
        final List<GetPropertyAddress> newGetPropertyAddresss) {
      getPropertyAddresss = newGetPropertyAddresss;
      return this;
    }

    /**
     * The supplied list must hold GetPropertyAreaImpl entries if the command will be written to
     * XML.
     */
    public Builder getPropertyAreas(
        final List<GetPropertyArea> newGetPropertyAreas) {
      getPropertyAreas = newGetPropertyAreas;
      return this;
    }

    /**
     * Replaces any attributes list set earlier; the previous list is dropped, not merged.
     */
    public Builder getPropertyAttributes(
        final List<GetPropertyAttribute> newGetPropertyAttributes) {
      getPropertyAttributes = newGetPropertyAttributes;
      return this;
    }

    /**
     * Calculations are written as the last children, whatever list is set here.
     */
    public Builder getPropertyCalculations(
        final List<GetPropertyCalculation> newGetPropertyCalculations) {
      getPropertyCalculations = newGetPropertyCalculations;
      return this;
    }

    /**
     * Keeps the generated plural spelling Capabilitys used throughout the class.
     */
    public Builder getPropertyCapabilitys(
        final List<GetPropertyCapability> newGetPropertyCapabilitys) {
      getPropertyCapabilitys = newGetPropertyCapabilitys;
      return this;
    }

    /**
     * The entries must be GetPropertyCeqImpl for the write path's cast.
     */
    public Builder getPropertyCeqs(
        final List<GetPropertyCeq> newGetPropertyCeqs) {
      getPropertyCeqs = newGetPropertyCeqs;
      return this;
    }

    /**
     * Replaces the chip set list reference.
     */
    public Builder getPropertyChipSets(
        final List<GetPropertyChipSet> newGetPropertyChipSets) {
      getPropertyChipSets = newGetPropertyChipSets;
      return this;
    }

    /**
     * Replaces the club list reference. A list emptied later by the caller writes no club
     * children.
     */
    public Builder getPropertyClubs(
        final List<GetPropertyClub> newGetPropertyClubs) {
      getPropertyClubs = newGetPropertyClubs;
      return this;
    }

    /**
     * The entries must be GetPropertyCompItemImpl when the command is written.
     */
    public Builder getPropertyCompItems(
        final List<GetPropertyCompItem> newGetPropertyCompItems) {
      getPropertyCompItems = newGetPropertyCompItems;
      return this;
    }

    /**
     * Replaces the comp location list reference.
     */
    public Builder getPropertyCompLocs(
        final List<GetPropertyCompLoc> newGetPropertyCompLocs) {
      getPropertyCompLocs = newGetPropertyCompLocs;
      return this;
    }

    /**
     * Replaces the comp purpose list reference.
     */
    public Builder getPropertyCompPurposes(
        final List<GetPropertyCompPurpose> newGetPropertyCompPurposes) {
      getPropertyCompPurposes = newGetPropertyCompPurposes;
      return this;
    }

    /**
     * Replaces the department list reference.
     */
    public Builder getPropertyDepartments(
        final List<GetPropertyDepartment> newGetPropertyDepartments) {
      getPropertyDepartments = newGetPropertyDepartments;
      return this;
    }

    /**
     * The entries must be GetPropertyGameImpl when written.
     */
    public Builder getPropertyGames(
        final List<GetPropertyGame> newGetPropertyGames) {
      getPropertyGames = newGetPropertyGames;
      return this;
    }

    /**
     * Replaces the geographic list reference.
     */
    public Builder getPropertyGeographics(
        final List<GetPropertyGeographic> newGetPropertyGeographics) {
      getPropertyGeographics = newGetPropertyGeographics;
      return this;
    }

    /**
     * Replaces the group list reference.
     */
    public Builder getPropertyGroups(
        final List<GetPropertyGroup> newGetPropertyGroups) {
      getPropertyGroups = newGetPropertyGroups;
      return this;
    }

    /**
     * Replaces the job code list reference.
     */
    public Builder getPropertyJobCodes(
        final List<GetPropertyJobCode> newGetPropertyJobCodes) {
      getPropertyJobCodes = newGetPropertyJobCodes;
      return this;
    }

    /**
     * Kept apart from the junket setter; each of the two lists is written under its own element
     * name.
     */
    public Builder getPropertyJunketReps(
        final List<GetPropertyJunketRep> newGetPropertyJunketReps) {
      getPropertyJunketReps = newGetPropertyJunketReps;
      return this;
    }

    /**
     * Replaces the junket list reference.
     */
    public Builder getPropertyJunkets(
        final List<GetPropertyJunket> newGetPropertyJunkets) {
      getPropertyJunkets = newGetPropertyJunkets;
      return this;
    }

    /**
     * Replaces the multi-group list reference.
     */
    public Builder getPropertyMultiGroups(
        final List<GetPropertyMultiGroup> newGetPropertyMultiGroups) {
      getPropertyMultiGroups = newGetPropertyMultiGroups;
      return this;
    }

    /**
     * Replaces the paytable list reference.
     */
    public Builder getPropertyPaytables(
        final List<GetPropertyPaytable> newGetPropertyPaytables) {
      getPropertyPaytables = newGetPropertyPaytables;
      return this;
    }

    /**
     * Replaces the program list reference.
     */
    public Builder getPropertyPrograms(
        final List<GetPropertyProgram> newGetPropertyPrograms) {
      getPropertyPrograms = newGetPropertyPrograms;
      return this;
    }

    /**
     * Replaces the section list reference.
     */
    public Builder getPropertySections(
        final List<GetPropertySection> newGetPropertySections) {
      getPropertySections = newGetPropertySections;
      return this;
    }

    /**
     * Replaces the shift list reference.
     */
    public Builder getPropertyShifts(
        final List<GetPropertyShift> newGetPropertyShifts) {
      getPropertyShifts = newGetPropertyShifts;
      return this;
    }

    /**
     * Replaces the tag list reference. Two entries here later produce two getPropertyTag elements.
     */
    public Builder getPropertyTags(
        final List<GetPropertyTag> newGetPropertyTags) {
      getPropertyTags = newGetPropertyTags;
      return this;
    }

    /**
     * Replaces the theme list reference.
     */
    public Builder getPropertyThemes(
        final List<GetPropertyTheme> newGetPropertyThemes) {
      getPropertyThemes = newGetPropertyThemes;
      return this;
    }

    /**
     * Replaces the zone list reference.
     */
    public Builder getPropertyZones(
        final List<GetPropertyZone> newGetPropertyZones) {
      getPropertyZones = newGetPropertyZones;
      return this;
    }

    /**
     * The flag setters only store a value. None of them changes the matching list, so a flag and
     * its list stay independent.
     */
    public Builder includeAccounts(
        final boolean newIncludeAccounts) {
      includeAccounts = newIncludeAccounts;
      return this;
    }

    /**
     * Call with false to override the true default. It is the only flag whose default is on.
     */
    public Builder includeActive(
        final boolean newIncludeActive) {
      includeActive = newIncludeActive;
      return this;
    }

    /**
     * Stores the value that build copies into the command.
     */
    public Builder includeAddresses(
        final boolean newIncludeAddresses) {
      includeAddresses = newIncludeAddresses;
      return this;
    }

    public Builder includeAreas(
        final boolean newIncludeAreas) {
      includeAreas = newIncludeAreas;
      return this;
    }

    public Builder includeAttributes(
        final boolean newIncludeAttributes) {
      includeAttributes = newIncludeAttributes;
      return this;
    }

    public Builder includeCalculations(
        final boolean newIncludeCalculations) {
      includeCalculations = newIncludeCalculations;
      return this;
    }

    public Builder includeCapabilities(
        final boolean newIncludeCapabilities) {
      includeCapabilities = newIncludeCapabilities;
      return this;
    }

    public Builder includeCeqs(
        final boolean newIncludeCeqs) {
      includeCeqs = newIncludeCeqs;
      return this;
    }

    public Builder includeChipSets(
        final boolean newIncludeChipSets) {
      includeChipSets = newIncludeChipSets;
      return this;
    }

    public Builder includeClubs(
        final boolean newIncludeClubs) {
      includeClubs = newIncludeClubs;
      return this;
    }

    public Builder includeCompItems(
        final boolean newIncludeCompItems) {
      includeCompItems = newIncludeCompItems;
      return this;
    }

    public Builder includeCompLocs(
        final boolean newIncludeCompLocs) {
      includeCompLocs = newIncludeCompLocs;
      return this;
    }

    public Builder includeCompPurposes(
        final boolean newIncludeCompPurposes) {
      includeCompPurposes = newIncludeCompPurposes;
      return this;
    }

    public Builder includeDepartments(
        final boolean newIncludeDepartments) {
      includeDepartments = newIncludeDepartments;
      return this;
    }

    public Builder includeGames(
        final boolean newIncludeGames) {
      includeGames = newIncludeGames;
      return this;
    }

    public Builder includeGeographics(
        final boolean newIncludeGeographics) {
      includeGeographics = newIncludeGeographics;
      return this;
    }

    public Builder includeGroups(
        final boolean newIncludeGroups) {
      includeGroups = newIncludeGroups;
      return this;
    }

    public Builder includeJobCodes(
        final boolean newIncludeJobCodes) {
      includeJobCodes = newIncludeJobCodes;
      return this;
    }

    public Builder includeJunketReps(
        final boolean newIncludeJunketReps) {
      includeJunketReps = newIncludeJunketReps;
      return this;
    }

    public Builder includeJunkets(
        final boolean newIncludeJunkets) {
      includeJunkets = newIncludeJunkets;
      return this;
    }

    public Builder includeMultiGroups(
        final boolean newIncludeMultiGroups) {
      includeMultiGroups = newIncludeMultiGroups;
      return this;
    }

    public Builder includePaytables(
        final boolean newIncludePaytables) {
      includePaytables = newIncludePaytables;
      return this;
    }

    /**
     * Turns the profile flag on or off. It has no matching list among the 27.
     */
    public Builder includeProfile(
        final boolean newIncludeProfile) {
      includeProfile = newIncludeProfile;
      return this;
    }

    public Builder includePrograms(
        final boolean newIncludePrograms) {
      includePrograms = newIncludePrograms;
      return this;
    }

    public Builder includeSections(
        final boolean newIncludeSections) {
      includeSections = newIncludeSections;
      return this;
    }

    public Builder includeShifts(
        final boolean newIncludeShifts) {
      includeShifts = newIncludeShifts;
      return this;
    }

    public Builder includeTags(
        final boolean newIncludeTags) {
      includeTags = newIncludeTags;
      return this;
    }

    public Builder includeThemes(
        final boolean newIncludeThemes) {
      includeThemes = newIncludeThemes;
      return this;
    }

    public Builder includeZones(
        final boolean newIncludeZones) {
      includeZones = newIncludeZones;
      return this;
    }

    /**
     * Any string, including null, is stored unchecked and copied into the command by build.
     */
    public Builder lastEntryId(
        final String newLastEntryId) {
      lastEntryId = newLastEntryId;
      return this;
    }

    /**
     * Replaces the default built from the empty string.
     */
    public Builder lastQueryId(
        final S2sId32 newLastQueryId) {
      lastQueryId = newLastQueryId;
      return this;
    }

    /**
     * Replaces the default built from "0".
     */
    public Builder maxQueryResults(
        final S2sQuantity newMaxQueryResults) {
      maxQueryResults = newMaxQueryResults;
      return this;
    }

    /**
     * Package-private readers called by the outer constructor that takes a Builder, to copy each
     * value into the command.
     */
    S2sClientId getClientId() {
      return clientId;
    }

    S2sClientType getClientType() {
      return clientType;
    }

    /**
     * Returns the reference held right now, which build hands to the command without copying.
     */
    List<GetPropertyAccount> getGetPropertyAccounts() {
      return getPropertyAccounts;
    }

    List<GetPropertyAddress> getGetPropertyAddresss() {
      return getPropertyAddresss;
    }

    List<GetPropertyArea> getGetPropertyAreas() {
      return getPropertyAreas;
    }

    List<GetPropertyAttribute> getGetPropertyAttributes() {
      return getPropertyAttributes;
    }

    List<GetPropertyCalculation> getGetPropertyCalculations() {
      return getPropertyCalculations;
    }

    List<GetPropertyCapability> getGetPropertyCapabilitys() {
      return getPropertyCapabilitys;
    }

    List<GetPropertyCeq> getGetPropertyCeqs() {
      return getPropertyCeqs;
    }

    List<GetPropertyChipSet> getGetPropertyChipSets() {
      return getPropertyChipSets;
    }

    List<GetPropertyClub> getGetPropertyClubs() {
      return getPropertyClubs;
    }

    List<GetPropertyCompItem> getGetPropertyCompItems() {
      return getPropertyCompItems;
    }

    List<GetPropertyCompLoc> getGetPropertyCompLocs() {
      return getPropertyCompLocs;
    }

    List<GetPropertyCompPurpose> getGetPropertyCompPurposes() {
      return getPropertyCompPurposes;
    }

    List<GetPropertyDepartment> getGetPropertyDepartments() {
      return getPropertyDepartments;
    }

    List<GetPropertyGame> getGetPropertyGames() {
      return getPropertyGames;
    }

    List<GetPropertyGeographic> getGetPropertyGeographics() {
      return getPropertyGeographics;
    }

    List<GetPropertyGroup> getGetPropertyGroups() {
      return getPropertyGroups;
    }

    List<GetPropertyJobCode> getGetPropertyJobCodes() {
      return getPropertyJobCodes;
    }

    List<GetPropertyJunketRep> getGetPropertyJunketReps() {
      return getPropertyJunketReps;
    }

    List<GetPropertyJunket> getGetPropertyJunkets() {
      return getPropertyJunkets;
    }

    List<GetPropertyMultiGroup> getGetPropertyMultiGroups() {
      return getPropertyMultiGroups;
    }

    List<GetPropertyPaytable> getGetPropertyPaytables() {
      return getPropertyPaytables;
    }

    List<GetPropertyProgram> getGetPropertyPrograms() {
      return getPropertyPrograms;
    }

    List<GetPropertySection> getGetPropertySections() {
      return getPropertySections;
    }

    List<GetPropertyShift> getGetPropertyShifts() {
      return getPropertyShifts;
    }

    List<GetPropertyTag> getGetPropertyTags() {
      return getPropertyTags;
    }

    List<GetPropertyTheme> getGetPropertyThemes() {
      return getPropertyThemes;
    }

    List<GetPropertyZone> getGetPropertyZones() {
      return getPropertyZones;
    }

    /**
     * Returns "" unless lastEntryId was set.
     */
    String getLastEntryId() {
      return lastEntryId;
    }

    S2sId32 getLastQueryId() {
      return lastQueryId;
    }

    S2sQuantity getMaxQueryResults() {
      return maxQueryResults;
    }

    /**
     * Feeds the outer constructor's super call.
     */
    S2sPropertyId getPropertyId() {
      return propertyId;
    }

    /**
     * Feeds the super call and, through it, the schema version used for every read and write.
     */
    S2sSchemaVersion getSchemaVersion() {
      return schemaVersion;
    }

    boolean isIncludeAccounts() {
      return includeAccounts;
    }

    /**
     * true unless includeActive(false) was called.
     */
    boolean isIncludeActive() {
      return includeActive;
    }

    boolean isIncludeAddresses() {
      return includeAddresses;
    }

    boolean isIncludeAreas() {
      return includeAreas;
    }

    boolean isIncludeAttributes() {
      return includeAttributes;
    }

    boolean isIncludeCalculations() {
      return includeCalculations;
    }

    boolean isIncludeCapabilities() {
      return includeCapabilities;
    }

    boolean isIncludeCeqs() {
      return includeCeqs;
    }

    boolean isIncludeChipSets() {
      return includeChipSets;
    }

    boolean isIncludeClubs() {
      return includeClubs;
    }

    boolean isIncludeCompItems() {
      return includeCompItems;
    }

    boolean isIncludeCompLocs() {
      return includeCompLocs;
    }

    boolean isIncludeCompPurposes() {
      return includeCompPurposes;
    }

    boolean isIncludeDepartments() {
      return includeDepartments;
    }

    boolean isIncludeGames() {
      return includeGames;
    }

    boolean isIncludeGeographics() {
      return includeGeographics;
    }

    boolean isIncludeGroups() {
      return includeGroups;
    }

    boolean isIncludeJobCodes() {
      return includeJobCodes;
    }

    boolean isIncludeJunketReps() {
      return includeJunketReps;
    }

    boolean isIncludeJunkets() {
      return includeJunkets;
    }

    boolean isIncludeMultiGroups() {
      return includeMultiGroups;
    }

    boolean isIncludePaytables() {
      return includePaytables;
    }

    /**
     * false unless includeProfile(true) was called.
     */
    boolean isIncludeProfile() {
      return includeProfile;
    }

    boolean isIncludePrograms() {
      return includePrograms;
    }

    boolean isIncludeSections() {
      return includeSections;
    }

    boolean isIncludeShifts() {
      return includeShifts;
    }

    boolean isIncludeTags() {
      return includeTags;
    }

    boolean isIncludeThemes() {
      return includeThemes;
    }

    boolean isIncludeZones() {
      return includeZones;
    }
  }
}
