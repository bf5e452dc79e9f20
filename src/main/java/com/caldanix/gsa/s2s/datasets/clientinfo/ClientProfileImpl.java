package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sMfgCode;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.W3CUtils;

/**
 * Encapsulates the data corresponding to a client profile, with optional
 * cashier, EGM, kiosk, table, sign and system subsections.
 * This class is immutable except for CashierProfile, EgmProfile,
 * KioskProfile, TableProfile, SignProfile, and SystemProfile subsections and
 * client status flags (enabled, active, online).
 */
public final class ClientProfileImpl implements ClientProfile {
    /**
     * This is the tag passed to every S2sDomUtils call and annotation in this class, so attributes
     * are read and written under the same tag.
     */
    private static final String CLI_TAG = "cli";
    private final S2sClientId clientId;
    private final List<CashierProfile> cashierProfiles;
    private final List<EgmProfile> egmProfiles;
    private final List<KioskProfile> kioskProfiles;
    private final List<TableProfile> tableProfiles;
    private final List<SignProfile> signProfiles;
    private final S2sDescription serialNum;
    private final List<SystemProfile> systemProfiles;
    private final S2sClientType clientType;
    private final S2sMfgCode mfgCode;
    /**
     * These three flags are the only scalar fields that are not final. They can change through
     * their setters after construction.
     */
    private boolean clientActive;
    private boolean clientEnabled;
    private boolean clientOnLine;

    /**
     * Creates a ClientProfileImpl instance as a copy of another ClientProfile instance.
     *
     * @param other is the ClientProfile instance to copy.
     */
    public ClientProfileImpl(final ClientProfile other) {
        // Every value is read from the other instance's getters. The other instance must return
        // non-null lists from the AsList getters, or the ArrayList copy throws
        // NullPointerException.
        this.clientType = other.getClientType();
        this.clientId = other.getClientId();
        this.mfgCode = other.getMfgCode();
        this.serialNum = other.getSerialNum();
        this.clientOnLine = other.isClientOnLine();
        this.clientEnabled = other.isClientEnabled();
        this.clientActive = other.isClientActive();
        // The lists are copied, so adding to this instance does not change the other instance's
        // lists. The profile objects themselves are shared between the two instances.
        this.egmProfiles = new ArrayList<EgmProfile>(other.getEgmProfileAsList());
        this.kioskProfiles = new ArrayList<KioskProfile>(other.getKioskProfileAsList());
        this.cashierProfiles = new ArrayList<CashierProfile>(other.getCashierProfileAsList());
        this.tableProfiles = new ArrayList<TableProfile>(other.getTableProfileAsList());
        this.signProfiles = new ArrayList<SignProfile>(other.getSignProfileAsList());
        this.systemProfiles = new ArrayList<SystemProfile>(other.getSystemProfileAsList());
    }

    /**
     * Creates an instance from a set of named parameter values.
     *
     * @param params is the parameters used to build the object.
     * @throws Exception if a bad parameter value is specified.
     */
    public ClientProfileImpl(final CommandParams params) throws Exception {
        // The parameter names must match the AnnotationPresentation names on the getters, for
        // example "Client Type" and "Client ID". Any exception from a lookup or conversion
        // propagates out of the constructor.
        this.clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
        this.clientId = S2sClientId.getInstance(params.getStringParam("Client ID"));
        this.mfgCode = S2sMfgCode.getInstance(params.getStringParam("Mfg Code"));
        this.serialNum = S2sDescription.getInstance(params.getStringParam("Serial Num"));
        this.clientOnLine = params.getBooleanParam("Client OnLine");
        this.clientEnabled = params.getBooleanParam("Client Enabled");
        this.clientActive = params.getBooleanParam("Client Active");
        // This constructor never fills in sub-profiles, so all six lists start empty and every
        // single-profile getter returns null until a setter is called.
        this.egmProfiles = new ArrayList<EgmProfile>();
        this.kioskProfiles = new ArrayList<KioskProfile>();
        this.cashierProfiles = new ArrayList<CashierProfile>();
        this.tableProfiles = new ArrayList<TableProfile>();
        this.signProfiles = new ArrayList<SignProfile>();
        this.systemProfiles = new ArrayList<SystemProfile>();
    }

    /**
     * Creates an instance from a DOM element.
     *
     * @param schemaVersion is the schema version.
     * @param element       is the DOM element that describes the object in detail.
     */
    public ClientProfileImpl(final S2sSchemaVersion schemaVersion, final Element element) {
        // An attribute missing from the element falls back to the given default. For clientType
        // that default is S2sClientType.SYSTEM.
        this.clientType = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "clientType", S2sClientType.SYSTEM);
        this.clientId = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "clientId", S2sClientId.DEFAULT);
        this.mfgCode = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "mfgCode", S2sMfgCode.DEFAULT);
        this.serialNum = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "serialNum", S2sDescription.DEFAULT);
        // An absent status flag defaults to true, so a bare cli element parses as online, enabled
        // and active.
        this.clientOnLine = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "clientOnLine", true);
        this.clientEnabled = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "clientEnabled", true);
        this.clientActive = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "clientActive", true);
        this.egmProfiles = new ArrayList<EgmProfile>();
        this.kioskProfiles = new ArrayList<KioskProfile>();
        this.cashierProfiles = new ArrayList<CashierProfile>();
        this.tableProfiles = new ArrayList<TableProfile>();
        this.signProfiles = new ArrayList<SignProfile>();
        this.systemProfiles = new ArrayList<SystemProfile>();
        // At most one child of each profile kind is read, so each list holds zero or one entry
        // after parsing. When the child is absent, the list stays empty.
        final Element egmProfileElement = W3CUtils.getChild(element, "egmProfile");
        if (egmProfileElement != null) {
            this.egmProfiles.add(new EgmProfileImpl(schemaVersion, egmProfileElement));
        }
        final Element kioskProfileElement = W3CUtils.getChild(element, "kioskProfile");
        if (kioskProfileElement != null) {
            this.kioskProfiles.add(new KioskProfileImpl(schemaVersion, kioskProfileElement));
        }
        final Element cashierProfileElement = W3CUtils.getChild(element, "cashierProfile");
        if (cashierProfileElement != null) {
            this.cashierProfiles.add(new CashierProfileImpl(schemaVersion, cashierProfileElement));
        }
        final Element tableProfileElement = W3CUtils.getChild(element, "tableProfile");
        if (tableProfileElement != null) {
            this.tableProfiles.add(new TableProfileImpl(schemaVersion, tableProfileElement));
        }
        final Element signProfileElement = W3CUtils.getChild(element, "signProfile");
        if (signProfileElement != null) {
            this.signProfiles.add(new SignProfileImpl(schemaVersion, signProfileElement));
        }
        final Element systemProfileElement = W3CUtils.getChild(element, "systemProfile");
        if (systemProfileElement != null) {
            this.systemProfiles.add(new SystemProfileImpl(schemaVersion, systemProfileElement));
        }
    }

    /**
     * Each builder sub-profile becomes a one-element list, or an empty list when it is null. The
     * lists are wrapped in ArrayList so the setters can still insert into them later.
     */
    ClientProfileImpl(final Builder builder) {
        this.clientType = builder.getClientType();
        this.clientId = builder.getClientId();
        this.mfgCode = builder.getMfgCode();
        this.serialNum = builder.getSerialNum();
        this.clientOnLine = builder.isClientOnLine();
        this.clientEnabled = builder.isClientEnabled();
        this.clientActive = builder.isClientActive();
        // Collections.singletonList cannot be modified, which is why it is copied into an
        // ArrayList here.
        this.egmProfiles = (builder.getEgmProfile() != null)
                ? new ArrayList<EgmProfile>(Collections.singletonList(builder.getEgmProfile()))
                : new ArrayList<EgmProfile>();
        this.kioskProfiles = (builder.getKioskProfile() != null)
                ? new ArrayList<KioskProfile>(Collections.singletonList(builder.getKioskProfile()))
                : new ArrayList<KioskProfile>();
        this.cashierProfiles = (builder.getCashierProfile() != null)
                ? new ArrayList<CashierProfile>(Collections.singletonList(builder.getCashierProfile()))
                : new ArrayList<CashierProfile>();
        this.tableProfiles = (builder.getTableProfile() != null)
                ? new ArrayList<TableProfile>(Collections.singletonList(builder.getTableProfile()))
                : new ArrayList<TableProfile>();
        this.signProfiles = (builder.getSignProfile() != null)
                ? new ArrayList<SignProfile>(Collections.singletonList(builder.getSignProfile()))
                : new ArrayList<SignProfile>();
        this.systemProfiles = (builder.getSystemProfile() != null)
                ? new ArrayList<SystemProfile>(Collections.singletonList(builder.getSystemProfile()))
                : new ArrayList<SystemProfile>();
    }

    /**
     * Attaches the appropriate attributes to the DOM element associated with this object.
     *
     * @param schemaVersion is the schema version.
     * @param dataSetElement is the element that will store the object's attributes.
     *
     * @throws S2sMessageFactory.S2sMessageValidationException if the object's DOM element could not be properly constructed.
     */
    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
            throws S2sMessageFactory.S2sMessageValidationException {
        // The plain attributes are written before any child profile elements, and the children
        // follow in a fixed order: egm, kiosk, cashier, table, sign, system.
        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "clientType", clientType);
        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "clientId", clientId);
        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "mfgCode", mfgCode);
        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "serialNum", serialNum);
        // The trailing true is passed as the default for this flag, matching the true default used
        // when parsing.
        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "clientOnLine", clientOnLine, true);
        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "clientEnabled", clientEnabled, true);
        S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "clientActive", clientActive, true);
        // Only index 0 of each list is written, so a list of three EGM profiles produces a single
        // egmProfile child. The element must be an EgmProfileImpl, or the cast throws
        // ClassCastException.
        if (this.egmProfiles.size() > 0) {
            final Element element =
                    S2sDomUtils.createElement(schemaVersion, CLI_TAG, dataSetElement.getOwnerDocument(),
                    "egmProfile");
            ((EgmProfileImpl) this.egmProfiles.get(0)).attachAttributes(schemaVersion, element);
            // The child is appended only after its attributes are attached. If attachAttributes
            // throws, no partly filled element is left on the data set element.
            dataSetElement.appendChild(element);
        }

        // Only the first kiosk profile is written. It must be a KioskProfileImpl for the cast to
        // succeed.
        if (this.kioskProfiles.size() > 0) {
            final Element element =
                    S2sDomUtils.createElement(schemaVersion, CLI_TAG, dataSetElement.getOwnerDocument(),
                    "kioskProfile");
            ((KioskProfileImpl) this.kioskProfiles.get(0)).attachAttributes(schemaVersion, element);
            dataSetElement.appendChild(element);
        }

        // Only the first cashier profile is written. It must be a CashierProfileImpl for the cast
        // to succeed.
        if (this.cashierProfiles.size() > 0) {
            final Element element =
                    S2sDomUtils.createElement(schemaVersion, CLI_TAG, dataSetElement.getOwnerDocument(),
                    "cashierProfile");
            ((CashierProfileImpl) cashierProfiles.get(0)).attachAttributes(schemaVersion, element);
            dataSetElement.appendChild(element);
        }

        // Only the first table profile is written. It must be a TableProfileImpl for the cast to
        // succeed.
        if (this.tableProfiles.size() > 0) {
            final Element element =
                    S2sDomUtils.createElement(schemaVersion, CLI_TAG, dataSetElement.getOwnerDocument(),
                    "tableProfile");
            ((TableProfileImpl) tableProfiles.get(0)).attachAttributes(schemaVersion, element);
            dataSetElement.appendChild(element);
        }

        // Only the first sign profile is written. It must be a SignProfileImpl for the cast to
        // succeed.
        if (this.signProfiles.size() > 0) {
            final Element element =
                    S2sDomUtils.createElement(schemaVersion, CLI_TAG, dataSetElement.getOwnerDocument(),
                    "signProfile");
            ((SignProfileImpl) signProfiles.get(0)).attachAttributes(schemaVersion, element);
            dataSetElement.appendChild(element);
        }

        // Only the first system profile is written. It must be a SystemProfileImpl for the cast to
        // succeed.
        if (systemProfiles.size() > 0) {
            final Element element =
                    S2sDomUtils.createElement(schemaVersion, CLI_TAG, dataSetElement.getOwnerDocument(), "systemProfile");
            ((SystemProfileImpl) systemProfiles.get(0)).attachAttributes(schemaVersion, element);
            dataSetElement.appendChild(element);
        }
    }

    /**
     * Gets the CashierProfile instance associated with the object.
     *
     * @return the CashierProfile instance associated with the object, or null if it hasn't been set.
     */
    @Override
	public CashierProfile getCashierProfile() {
        // This returns null, rather than throwing, when the list is empty.
        return (this.cashierProfiles.size() > 0) ? this.cashierProfiles.get(0) : null;
    }

    /**
     * Gets the CashierProfile list associated with the object.
     *
     * @return a List of CashierProfile instances.
     */
    @Override
    @AnnotationPresentation(
        name = "cashierProfile",
        isEditable = true,
        initialTableColumn = false,
        customClass = CashierProfileImpl.class,
        displayIndex = 1010
    )
    public List<CashierProfile> getCashierProfileAsList() {
        // This returns the live internal list. Changes made through the returned list change this
        // profile and what attachAttributes writes.
        return this.cashierProfiles;
    }

    /**
     * Gets the client's unique identifier.
     *
     * @return the client's unique identifier.
     */
    @Override
    @AnnotationPresentation(
            description = "Client identifier.",
            name = "Client ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1002
        )
    public S2sClientId getClientId() {
        return this.clientId;
    }

    /**
     * Gets the client's type.
     *
     * @return the client's type.
     *
     * @see S2sClientType
     */
    @Override
    @AnnotationPresentation(
            description = "Client type.",
            name = "Client Type",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1001,
            boundEnumList = S2sClientType.class
        )
    public S2sClientType getClientType() {
        return this.clientType;
    }

    /**
     * Gets the EgmProfile instance associated with the object.
     *
     * @return the EgmProfile instance associated with the object, or null if it hasn't been set.
     */
    @Override
    public EgmProfile getEgmProfile() {
        // This returns null when the list is empty. Otherwise it returns index 0, which is the
        // most recently set profile.
        return (this.egmProfiles.size() > 0) ? this.egmProfiles.get(0) :null;
    }

    /**
     * Gets the EgmProfile list associated with the object.
     *
     * @return a List of EgmProfile instances.
     */
    @Override
    @AnnotationPresentation(
        name = "egmProfile",
        isEditable = true,
        initialTableColumn = false,
        customClass = EgmProfileImpl.class,
        displayIndex = 1008
    )
    public List<EgmProfile> getEgmProfileAsList() {
        // This returns the live internal list, not a copy.
        return this.egmProfiles;
    }

    /**
     * Gets the KioskProfile instance associated with the object.
     *
     * @return the KioskProfile instance associated with the object, or null if it hasn't been set.
     */
    @Override
	public KioskProfile getKioskProfile() {
        // This returns null when no kiosk profile is present.
        return (this.kioskProfiles.size() > 0) ? this.kioskProfiles.get(0) : null;
    }

    /**
     * Gets the KioskProfile list associated with the object.
     *
     * @return a List of KioskProfile instances.
     */
    @Override
    @AnnotationPresentation(
        name = "kioskProfile",
        isEditable = true,
        initialTableColumn = false,
        customClass = KioskProfileImpl.class,
        displayIndex = 1009
    )
    public List<KioskProfile> getKioskProfileAsList() {
        // This returns the live internal list, not a copy.
        return this.kioskProfiles;
    }

    /**
     * Gets the client's manufacturer ID.
     *
     * @return the client's manufacturer ID.
     */
    @Override
    @AnnotationPresentation(
            description = "Manufacturer identifier.",
            initialTableColumn = false,
            name = "Mfg Code",
            isEditable = true,
            defaultValue = "RBG",
            attributeTag = CLI_TAG,
            displayIndex = 1003
        )
    public S2sMfgCode getMfgCode() {
        return this.mfgCode;
    }

    /**
     * Gets the client's serial number.
     *
     * @return the client's serial number.
     */
    @Override
    @AnnotationPresentation(
            description = "Manufacturer-assigned serial number for the client.",
            initialTableColumn = false,
            name = "Serial Num",
            isEditable = true,
            defaultValue = "serialNum",
            attributeTag = CLI_TAG,
            displayIndex = 1004
        )
    public S2sDescription getSerialNum() {
        return this.serialNum;
    }

    /**
     * Gets the SignProfile instance associated with the object.
     *
     * @return the SignProfile instance associated with the object, or null if it hasn't been set.
     */
    @Override
	public SignProfile getSignProfile() {
        // This returns null when no sign profile is present.
        return (this.signProfiles.size() > 0) ? this.signProfiles.get(0) : null;
    }

    /**
     * Gets the SignProfile list associated with the object.
     *
     * @return a List of SignProfile instances.
     */
    @Override
    @AnnotationPresentation(
        name = "signProfile",
        isEditable = true,
        initialTableColumn = false,
        customClass = SignProfileImpl.class,
        displayIndex = 1012
    )
    public List<SignProfile> getSignProfileAsList() {
        // This returns the live internal list, not a copy.
        return this.signProfiles;
    }

    /**
     * Gets the SystemProfile instance associated with the object.
     *
     * @return a SystemProfile instance if it exists, otherwise null.
     */
    @Override
	public SystemProfile getSystemProfile() {
        // This returns null when no system profile is present.
        return (this.systemProfiles.size() > 0) ? this.systemProfiles.get(0) : null;
    }

    /**
     * Gets the SystemProfile list associated with the object.
     *
     * @return a List of SystemProfile.
     */
    @Override
    @AnnotationPresentation(
        name = "systemProfile",
        isEditable = true,
        initialTableColumn = false,
        customClass = SystemProfileImpl.class,
        displayIndex = 1013
    )
    public List<SystemProfile> getSystemProfileAsList() {
        // This returns the live internal list, not a copy.
        return this.systemProfiles;
    }

    /**
     * Gets the TableProfile instance associated with the object.
     *
     * @return the TableProfile instance associated with the object, or null if it hasn't been set.
     */
    @Override
	public TableProfile getTableProfile() {
        // This returns null when no table profile is present.
        return (this.tableProfiles.size() > 0) ? this.tableProfiles.get(0) : null;
    }

    /**
     * Gets the TableProfile list associated with the object.
     *
     * @return a List of TableProfile instances.
     */
    @Override
    @AnnotationPresentation(
        name = "tableProfile",
        isEditable = true,
        initialTableColumn = false,
        customClass = TableProfileImpl.class,
        displayIndex = 1011
    )
    public List<TableProfile> getTableProfileAsList() {
        // This returns the live internal list, not a copy.
        return this.tableProfiles;
    }

    /**
     * Specifies if the client is active.
     *
     * @return true if the client is active, false otherwise.
     */
    @Override
    @AnnotationPresentation(
            description = "Indicates whether the client is active (valid).",
            name = "Client Active",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1007
        )
    public boolean isClientActive() {
        return this.clientActive;
    }

    /**
     * Specifies if the client is enabled to perform its intended function.
     *
     * @return true if the client is enabled, false otherwise.
     */
    @Override
    @AnnotationPresentation(
            description = "Indicates whether the client is enabled to perform its intended function",
            initialTableColumn = false,
            name = "Client Enabled",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1006
        )
    public boolean isClientEnabled() {
        return this.clientEnabled;
    }

    /**
     * Specifies if the client is online.
     *
     * @return true if the client is online, false otherwise.
     */
    @Override
    @AnnotationPresentation(
            description = "Indicates whether the client is currently online (communicating) with one or more systems.",
            initialTableColumn = false,
            name = "Client OnLine",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1005
        )
    public boolean isClientOnLine() {
        return this.clientOnLine;
    }

     /**
     * Sets the cashier by which this client is identified.
     *
     * @param newCashierProfile is the new cashier profile.
     */
    public void setCashierProfile(final CashierProfile newCashierProfile) {
        // The new profile is inserted at index 0 and nothing is removed, so earlier profiles shift
        // down but stay in the list. getCashierProfile and attachAttributes read only index 0, so
        // the most recent call is the one that is reported and serialized.
        this.cashierProfiles.add(0, newCashierProfile);
    }


    /**
     * Sets the client active flag.
     *
     * @param newClientActive is the new value of the client active flag.
     */
    public void setClientActive(final boolean newClientActive) {
        this.clientActive = newClientActive;
    }

    /**
     * Sets the client enabled flag.
     *
     * @param newClientEnabled is the new value of the client enable flag.
     */
    public void setClientEnabled(final boolean newClientEnabled) {
        this.clientEnabled = newClientEnabled;
    }

    /**
     * Sets the client on-line flag.
     *
     * @param newClientOnLine is the new value of the client on-line flag.
     */
    public void setClientOnLine(final boolean newClientOnLine) {
        this.clientOnLine = newClientOnLine;
    }

    /**
     * Sets the EGM by which this client is identified.
     *
     * @param newEgmProfile is the new value of the EGM profile.
     */
    public void setEgmProfile(final EgmProfile newEgmProfile) {
        // Inserting at index 0 makes this profile the one returned by getEgmProfile and written by
        // attachAttributes. Any earlier entries remain in the list returned by
        // getEgmProfileAsList.
        this.egmProfiles.add(0, newEgmProfile);
    }

    /**
     * Sets the kiosk by which this client is identified.
     *
     * @param newKioskProfile is the new value of the kiosk profile.
     */
    public void setKioskProfile(final KioskProfile newKioskProfile) {
        // Inserting at index 0 makes this profile the one returned by getKioskProfile and
        // serialized. Earlier entries are kept behind it.
        this.kioskProfiles.add(0, newKioskProfile);
    }

    /**
     * Sets the sign by which this client is identified.
     *
     * @param newSignProfile is the new value of the sign profile.
     */
    public void setSignProfile(final SignProfile newSignProfile) {
        // Inserting at index 0 makes this profile the one returned by getSignProfile and
        // serialized. Earlier entries are kept behind it.
        this.signProfiles.add(0, newSignProfile);
    }

    /**
     * Sets the system by which this client is identified.
     *
     * @param newSystemProfile is the new value of the system profile.
     */
    public void setSystemProfile(final SystemProfile newSystemProfile) {
        // Inserting at index 0 makes this profile the one returned by getSystemProfile and
        // serialized. Earlier entries are kept behind it.
        this.systemProfiles.add(0, newSystemProfile);
    }

    /**
     * Sets the table game by which this client is identified.
     *
     * @param newTableProfile is the new value of the table profile.
     */
    public void setTableProfile(final TableProfile newTableProfile) {
        // Inserting at index 0 makes this profile the one returned by getTableProfile and
        // serialized. Earlier entries are kept behind it.
        this.tableProfiles.add(0, newTableProfile);
    }

    /**
     * Builder for client profiles. The four identity values are fixed when the builder is created.
     * The three status flags start as true, which matches the defaults the DOM constructor uses
     * when the attributes are absent.
     */
    public static class Builder {
        private CashierProfile cashierProfile;
        private final S2sClientId clientId;

        private final S2sClientType clientType;
        private EgmProfile egmProfile;
        private boolean clientActive;
        private boolean clientEnabled;
        private boolean clientOnLine;
        private KioskProfile kioskProfile;
        private final S2sMfgCode mfgCode;
        private final S2sDescription serialNum;
        private SignProfile signProfile;
        private SystemProfile systemProfile;
        private TableProfile tableProfile;

        /**
         * None of the arguments is checked for null. They are passed to the built profile
         * unchanged.
         */
        public Builder(final S2sClientType newClientType, final S2sClientId newClientId, final S2sMfgCode newMfgCode,
                       final S2sDescription newSerialNum) {
            this.clientType = newClientType;
            this.clientId = newClientId;
            this.mfgCode = newMfgCode;
            this.serialNum = newSerialNum;
            this.clientOnLine = true;
            this.clientEnabled = true;
            this.clientActive = true;
        }

        /**
         * Each call creates a new profile with its own lists. Sub-profile objects set on the
         * builder are shared by every profile built from it.
         */
        public ClientProfileImpl build() {
            return new ClientProfileImpl(this);
        }

       /**
        * Passing null clears a previously set cashier profile, so the built profile gets an empty
        * list.
        */
       public Builder cashierProfile(final CashierProfile newCashierProfile) {
            this.cashierProfile = newCashierProfile;
            return this;
        }

     public Builder clientActive(final boolean newClientActive) {
            this.clientActive = newClientActive;
            return this;
        }

     public Builder clientEnabled(final boolean newClientEnabled) {
            this.clientEnabled = newClientEnabled;
            return this;
        }

     public Builder clientOnLine(final boolean newClientOnLine) {
            this.clientOnLine = newClientOnLine;
            return this;
        }

     /**
      * Passing null leaves the built profile with no EGM profile.
      */
     public Builder egmProfile(final EgmProfile newEgmProfile) {
            this.egmProfile = newEgmProfile;
            return this;
        }

     /**
      * Passing null leaves the built profile with no kiosk profile.
      */
     public Builder kioskProfile(final KioskProfile newKioskProfile) {
            this.kioskProfile = newKioskProfile;
            return this;
        }

      /**
       * Passing null leaves the built profile with no sign profile.
       */
      public Builder signProfile(final SignProfile newSignProfile) {
            this.signProfile = newSignProfile;
            return this;
        }

    /**
     * Passing null leaves the built profile with no system profile.
     */
    public Builder systemProfile(final SystemProfile newSystemProfile) {
            this.systemProfile = newSystemProfile;
            return this;
        }

	/**
	 * Passing null leaves the built profile with no table profile.
	 */
	public Builder tableProfile(final TableProfile newTableProfile) {
            this.tableProfile = newTableProfile;
            return this;
        }


    /**
     * These getters are package-private and are read only by the ClientProfileImpl constructor
     * that takes a Builder.
     */
    CashierProfile getCashierProfile() {
            return this.cashierProfile;
        }

        S2sClientId getClientId() {
            return this.clientId;
        }

        S2sClientType getClientType() {
            return this.clientType;
        }

        EgmProfile getEgmProfile() {
            return this.egmProfile;
        }

        KioskProfile getKioskProfile() {
            return this.kioskProfile;
        }

        S2sMfgCode getMfgCode() {
            return this.mfgCode;
        }

        S2sDescription getSerialNum() {
            return this.serialNum;
        }

        SignProfile getSignProfile() {
            return this.signProfile;
        }

        SystemProfile getSystemProfile() {
            return this.systemProfile;
        }

	TableProfile getTableProfile() {
            return this.tableProfile;
        }

       boolean isClientActive() {
            return this.clientActive;
        }

        boolean isClientEnabled() {
            return this.clientEnabled;
        }

        boolean isClientOnLine() {
            return this.clientOnLine;
        }
    	}
}
