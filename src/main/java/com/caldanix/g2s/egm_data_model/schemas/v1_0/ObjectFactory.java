package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface 
 * generated in the com.caldanix.g2s.egm_data_model.schemas.v1_0 package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _AssertTypeDeviceEnabled_QNAME = new QName("http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", "device-enabled");
    private final static QName _AssertTypeMoneyInEnabled_QNAME = new QName("http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", "money-in-enabled");
    private final static QName _AssertTypeGamePlayEnabled_QNAME = new QName("http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", "game-play-enabled");
    private final static QName _AssertTypeMoneyOutEnabled_QNAME = new QName("http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", "money-out-enabled");
    private final static QName _AssertTypeEgmSizeOf_QNAME = new QName("http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", "egm-size-of");
    /**
     * The namespace string repeats in every QName and attribute of this package. Changing it in
     * one place only would split the binding across two namespaces.
     */
    private final static QName _AssertTypeDeviceExists_QNAME = new QName("http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", "device-exists");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.caldanix.g2s.egm_data_model.schemas.v1_0
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Tiger }
     * 
     */
    public Tiger createTiger() {
        // Each create method returns a fresh object with every field unset, so the getters fall
        // back to their defaults until a setter or unmarshalling fills them in.
        return new Tiger();
    }

    /**
     * Create an instance of {@link TigerScriptContentType }
     * 
     */
    public TigerScriptContentType createTigerScriptContentType() {
        return new TigerScriptContentType();
    }

    /**
     * Create an instance of {@link AssertType }
     * 
     */
    public AssertType createAssertType() {
        // The assert children below are wrapped in JAXBElement rather than created here, because
        // several of them share one value type and only the element name tells them apart.
        return new AssertType();
    }

    /**
     * Create an instance of {@link RepeatType }
     * 
     */
    public RepeatType createRepeatType() {
        return new RepeatType();
    }

    /**
     * Create an instance of {@link BreakType }
     * 
     */
    public BreakType createBreakType() {
        return new BreakType();
    }

    /**
     * Create an instance of {@link ContinueType }
     * 
     */
    public ContinueType createContinueType() {
        return new ContinueType();
    }

    /**
     * Create an instance of {@link RandomType }
     * 
     */
    public RandomType createRandomType() {
        // A RandomType starts with no actions. Its list is created on first access.
        return new RandomType();
    }

    /**
     * Create an instance of {@link TryCatchType }
     * 
     */
    public TryCatchType createTryCatchType() {
        return new TryCatchType();
    }

    /**
     * Create an instance of {@link IfVendorType }
     * 
     */
    public IfVendorType createIfVendorType() {
        return new IfVendorType();
    }

    /**
     * Create an instance of {@link IfSmartCardBalanceType }
     * 
     */
    public IfSmartCardBalanceType createIfSmartCardBalanceType() {
        return new IfSmartCardBalanceType();
    }

    /**
     * Create an instance of {@link IfSmartCardNegotiableType }
     * 
     */
    public IfSmartCardNegotiableType createIfSmartCardNegotiableType() {
        return new IfSmartCardNegotiableType();
    }

    /**
     * Create an instance of {@link IfVoucherAvailableType }
     * 
     */
    public IfVoucherAvailableType createIfVoucherAvailableType() {
        return new IfVoucherAvailableType();
    }

    /**
     * Create an instance of {@link IfCashableCreditMeterType }
     * 
     */
    public IfCashableCreditMeterType createIfCashableCreditMeterType() {
        return new IfCashableCreditMeterType();
    }

    /**
     * Create an instance of {@link CabinetGetCashableCreditMeterType }
     * 
     */
    public CabinetGetCashableCreditMeterType createCabinetGetCashableCreditMeterType() {
        return new CabinetGetCashableCreditMeterType();
    }

    /**
     * Create an instance of {@link CentralGetGameStateType }
     * 
     */
    public CentralGetGameStateType createCentralGetGameStateType() {
        return new CentralGetGameStateType();
    }

    /**
     * Create an instance of {@link DataModelWaitForDeviceStateType }
     * 
     */
    public DataModelWaitForDeviceStateType createDataModelWaitForDeviceStateType() {
        return new DataModelWaitForDeviceStateType();
    }

    /**
     * Create an instance of {@link DataModelWaitForEventQueueToDrainType }
     * 
     */
    public DataModelWaitForEventQueueToDrainType createDataModelWaitForEventQueueToDrainType() {
        return new DataModelWaitForEventQueueToDrainType();
    }

    /**
     * Create an instance of {@link DataModelWaitForHandpayKeyOffType }
     * 
     */
    public DataModelWaitForHandpayKeyOffType createDataModelWaitForHandpayKeyOffType() {
        return new DataModelWaitForHandpayKeyOffType();
    }

    /**
     * Create an instance of {@link DataModelClearVoucherDatabaseType }
     * 
     */
    public DataModelClearVoucherDatabaseType createDataModelClearVoucherDatabaseType() {
        return new DataModelClearVoucherDatabaseType();
    }

    /**
     * Create an instance of {@link DataModelSnapshotType }
     * 
     */
    public DataModelSnapshotType createDataModelSnapshotType() {
        return new DataModelSnapshotType();
    }

    /**
     * Create an instance of {@link EgmResetEgmType }
     * 
     */
    public EgmResetEgmType createEgmResetEgmType() {
        return new EgmResetEgmType();
    }

    /**
     * Create an instance of {@link EventsCoinAcceptorEventsType }
     * 
     */
    public EventsCoinAcceptorEventsType createEventsCoinAcceptorEventsType() {
        return new EventsCoinAcceptorEventsType();
    }

    /**
     * Create an instance of {@link EventsHopperEventsType }
     * 
     */
    public EventsHopperEventsType createEventsHopperEventsType() {
        return new EventsHopperEventsType();
    }

    /**
     * Create an instance of {@link EventsNoteAcceptorEventsType }
     * 
     */
    public EventsNoteAcceptorEventsType createEventsNoteAcceptorEventsType() {
        return new EventsNoteAcceptorEventsType();
    }

    /**
     * Create an instance of {@link EventsPrinterEventsType }
     * 
     */
    public EventsPrinterEventsType createEventsPrinterEventsType() {
        return new EventsPrinterEventsType();
    }

    /**
     * Create an instance of {@link EventsSmartCardEventsType }
     * 
     */
    public EventsSmartCardEventsType createEventsSmartCardEventsType() {
        return new EventsSmartCardEventsType();
    }

    /**
     * Create an instance of {@link SnippetJavaSnippetType }
     * 
     */
    public SnippetJavaSnippetType createSnippetJavaSnippetType() {
        return new SnippetJavaSnippetType();
    }

    /**
     * Create an instance of {@link HumanCancelCancelCreditHandpayType }
     * 
     */
    public HumanCancelCancelCreditHandpayType createHumanCancelCancelCreditHandpayType() {
        return new HumanCancelCancelCreditHandpayType();
    }

    /**
     * Create an instance of {@link HumanChangeDoorStateType }
     * 
     */
    public HumanChangeDoorStateType createHumanChangeDoorStateType() {
        return new HumanChangeDoorStateType();
    }

    /**
     * Create an instance of {@link HumanCreateVoucherType }
     * 
     */
    public HumanCreateVoucherType createHumanCreateVoucherType() {
        return new HumanCreateVoucherType();
    }

    /**
     * Create an instance of {@link HumanCreateVoucherToDatabaseType }
     * 
     */
    public HumanCreateVoucherToDatabaseType createHumanCreateVoucherToDatabaseType() {
        return new HumanCreateVoucherToDatabaseType();
    }

    /**
     * Create an instance of {@link HumanDispenseCoinsType }
     * 
     */
    public HumanDispenseCoinsType createHumanDispenseCoinsType() {
        return new HumanDispenseCoinsType();
    }

    /**
     * Create an instance of {@link HumanDispenseNotesType }
     * 
     */
    public HumanDispenseNotesType createHumanDispenseNotesType() {
        return new HumanDispenseNotesType();
    }

    /**
     * Create an instance of {@link HumanDoCoinDropType }
     * 
     */
    public HumanDoCoinDropType createHumanDoCoinDropType() {
        return new HumanDoCoinDropType();
    }

    /**
     * Create an instance of {@link HumanDoNoteDropType }
     * 
     */
    public HumanDoNoteDropType createHumanDoNoteDropType() {
        return new HumanDoNoteDropType();
    }

    /**
     * Create an instance of {@link HumanGetWATAccountsType }
     * 
     */
    public HumanGetWATAccountsType createHumanGetWATAccountsType() {
        return new HumanGetWATAccountsType();
    }

    /**
     * Create an instance of {@link HumanGetWATBalanceType }
     * 
     */
    public HumanGetWATBalanceType createHumanGetWATBalanceType() {
        return new HumanGetWATBalanceType();
    }

    /**
     * Create an instance of {@link HumanInsertCoinsType }
     * 
     */
    public HumanInsertCoinsType createHumanInsertCoinsType() {
        return new HumanInsertCoinsType();
    }

    /**
     * Create an instance of {@link HumanInsertIDType }
     * 
     */
    public HumanInsertIDType createHumanInsertIDType() {
        return new HumanInsertIDType();
    }

    /**
     * Create an instance of {@link HumanInsertIDFromDatabaseType }
     * 
     */
    public HumanInsertIDFromDatabaseType createHumanInsertIDFromDatabaseType() {
        return new HumanInsertIDFromDatabaseType();
    }

    /**
     * Create an instance of {@link HumanInsertNotesType }
     * 
     */
    public HumanInsertNotesType createHumanInsertNotesType() {
        return new HumanInsertNotesType();
    }

    /**
     * Create an instance of {@link HumanInsertNoteType }
     * 
     */
    public HumanInsertNoteType createHumanInsertNoteType() {
        return new HumanInsertNoteType();
    }

    /**
     * Create an instance of {@link HumanInsertVoucherType }
     * 
     */
    public HumanInsertVoucherType createHumanInsertVoucherType() {
        return new HumanInsertVoucherType();
    }

    /**
     * Create an instance of {@link HumanInsertVoucherFromDatabaseType }
     * 
     */
    public HumanInsertVoucherFromDatabaseType createHumanInsertVoucherFromDatabaseType() {
        return new HumanInsertVoucherFromDatabaseType();
    }

    /**
     * Create an instance of {@link HumanPlaySimpleGameType }
     * 
     */
    public HumanPlaySimpleGameType createHumanPlaySimpleGameType() {
        return new HumanPlaySimpleGameType();
    }

    /**
     * Create an instance of {@link HumanPlaySimpleCentralGameType }
     * 
     */
    public HumanPlaySimpleCentralGameType createHumanPlaySimpleCentralGameType() {
        return new HumanPlaySimpleCentralGameType();
    }

    /**
     * Create an instance of {@link HumanPlayPaytableGameType }
     * 
     */
    public HumanPlayPaytableGameType createHumanPlayPaytableGameType() {
        return new HumanPlayPaytableGameType();
    }

    /**
     * Create an instance of {@link HumanPlaySimpleGameWithProgressiveHitType }
     * 
     */
    public HumanPlaySimpleGameWithProgressiveHitType createHumanPlaySimpleGameWithProgressiveHitType() {
        return new HumanPlaySimpleGameWithProgressiveHitType();
    }

    /**
     * Create an instance of {@link HumanRemoveIDType }
     * 
     */
    public HumanRemoveIDType createHumanRemoveIDType() {
        return new HumanRemoveIDType();
    }

    /**
     * Create an instance of {@link HumanRemoveIDToDatabaseType }
     * 
     */
    public HumanRemoveIDToDatabaseType createHumanRemoveIDToDatabaseType() {
        return new HumanRemoveIDToDatabaseType();
    }

    /**
     * Create an instance of {@link HumanWATToEGMType }
     * 
     */
    public HumanWATToEGMType createHumanWATToEGMType() {
        return new HumanWATToEGMType();
    }

    /**
     * Create an instance of {@link HumanWATToHostType }
     * 
     */
    public HumanWATToHostType createHumanWATToHostType() {
        return new HumanWATToHostType();
    }

    /**
     * Create an instance of {@link HumanSmartCardTransferType }
     * 
     */
    public HumanSmartCardTransferType createHumanSmartCardTransferType() {
        return new HumanSmartCardTransferType();
    }

    /**
     * Create an instance of {@link HumanEnterPINType }
     * 
     */
    public HumanEnterPINType createHumanEnterPINType() {
        return new HumanEnterPINType();
    }

    /**
     * Create an instance of {@link HumanCashOutType }
     * 
     */
    public HumanCashOutType createHumanCashOutType() {
        return new HumanCashOutType();
    }

    /**
     * Create an instance of {@link HumanKeyOffType }
     * 
     */
    public HumanKeyOffType createHumanKeyOffType() {
        return new HumanKeyOffType();
    }

    /**
     * Create an instance of {@link ProgressiveGetHostInfo }
     * 
     */
    public ProgressiveGetHostInfo createProgressiveGetHostInfo() {
        return new ProgressiveGetHostInfo();
    }

    /**
     * Create an instance of {@link TransportSendMyCommandType }
     * 
     */
    public TransportSendMyCommandType createTransportSendMyCommandType() {
        return new TransportSendMyCommandType();
    }

    /**
     * Create an instance of {@link TransportSendRawMessageType }
     * 
     */
    public TransportSendRawMessageType createTransportSendRawMessageType() {
        return new TransportSendRawMessageType();
    }

    /**
     * Create an instance of {@link WATGetKeyPairType }
     * 
     */
    public WATGetKeyPairType createWATGetKeyPairType() {
        return new WATGetKeyPairType();
    }

    /**
     * Create an instance of {@link EventsCabinetEventsType }
     * 
     */
    public EventsCabinetEventsType createEventsCabinetEventsType() {
        return new EventsCabinetEventsType();
    }

    /**
     * Create an instance of {@link MessageModificationsAddVerbType }
     * 
     */
    public MessageModificationsAddVerbType createMessageModificationsAddVerbType() {
        return new MessageModificationsAddVerbType();
    }

    /**
     * Create an instance of {@link MessageModificationsClearAllVerbType }
     * 
     */
    public MessageModificationsClearAllVerbType createMessageModificationsClearAllVerbType() {
        return new MessageModificationsClearAllVerbType();
    }

    /**
     * Create an instance of {@link MessageDisruptionDefinitionAddVerbType }
     * 
     */
    public MessageDisruptionDefinitionAddVerbType createMessageDisruptionDefinitionAddVerbType() {
        return new MessageDisruptionDefinitionAddVerbType();
    }

    /**
     * Create an instance of {@link MessageDisruptionDefinitionClearAllVerbType }
     * 
     */
    public MessageDisruptionDefinitionClearAllVerbType createMessageDisruptionDefinitionClearAllVerbType() {
        return new MessageDisruptionDefinitionClearAllVerbType();
    }

    /**
     * Create an instance of {@link TransportSendMessageVerbType }
     * 
     */
    public TransportSendMessageVerbType createTransportSendMessageVerbType() {
        return new TransportSendMessageVerbType();
    }

    /**
     * Create an instance of {@link IfLicenseFeatureEnabledVerbType }
     * 
     */
    public IfLicenseFeatureEnabledVerbType createIfLicenseFeatureEnabledVerbType() {
        return new IfLicenseFeatureEnabledVerbType();
    }

    /**
     * Create an instance of {@link HumanInsertSmartCardType }
     * 
     */
    public HumanInsertSmartCardType createHumanInsertSmartCardType() {
        return new HumanInsertSmartCardType();
    }

    /**
     * Create an instance of {@link HumanRemoveSmartCardType }
     * 
     */
    public HumanRemoveSmartCardType createHumanRemoveSmartCardType() {
        return new HumanRemoveSmartCardType();
    }

    /**
     * Create an instance of {@link SetNoteAcceptorEvent }
     * 
     */
    public SetNoteAcceptorEvent createSetNoteAcceptorEvent() {
        return new SetNoteAcceptorEvent();
    }

    /**
     * Create an instance of {@link SetSmartCardEvent }
     * 
     */
    public SetSmartCardEvent createSetSmartCardEvent() {
        return new SetSmartCardEvent();
    }

    /**
     * Create an instance of {@link RandomActionType }
     * 
     */
    public RandomActionType createRandomActionType() {
        // A new RandomActionType has a null weight, which its getter reports as 100.
        return new RandomActionType();
    }

    /**
     * Create an instance of {@link AssertionCabinetStateType }
     * 
     */
    public AssertionCabinetStateType createAssertionCabinetStateType() {
        return new AssertionCabinetStateType();
    }

    /**
     * Create an instance of {@link CatchType }
     * 
     */
    public CatchType createCatchType() {
        return new CatchType();
    }

    /**
     * Create an instance of {@link SetHopperEvent }
     * 
     */
    public SetHopperEvent createSetHopperEvent() {
        return new SetHopperEvent();
    }

    /**
     * Create an instance of {@link ProgressiveHitData }
     * 
     */
    public ProgressiveHitData createProgressiveHitData() {
        // On a new ProgressiveHitData, winLevelIndex is a primitive and starts at 0. The optional
        // attributes report their getter defaults.
        return new ProgressiveHitData();
    }

    /**
     * Create an instance of {@link SnippetParametersType }
     * 
     */
    public SnippetParametersType createSnippetParametersType() {
        return new SnippetParametersType();
    }

    /**
     * Create an instance of {@link AssertionDeviceExistsType }
     * 
     */
    public AssertionDeviceExistsType createAssertionDeviceExistsType() {
        return new AssertionDeviceExistsType();
    }

    /**
     * Create an instance of {@link SetPrinterEvent }
     * 
     */
    public SetPrinterEvent createSetPrinterEvent() {
        return new SetPrinterEvent();
    }

    /**
     * Create an instance of {@link SetCabinetEvent }
     * 
     */
    public SetCabinetEvent createSetCabinetEvent() {
        return new SetCabinetEvent();
    }

    /**
     * Create an instance of {@link OutcomeRecordType }
     * 
     */
    public OutcomeRecordType createOutcomeRecordType() {
        return new OutcomeRecordType();
    }

    /**
     * Create an instance of {@link AssertionDeviceEnabledType }
     * 
     */
    public AssertionDeviceEnabledType createAssertionDeviceEnabledType() {
        return new AssertionDeviceEnabledType();
    }

    /**
     * Create an instance of {@link TryType }
     * 
     */
    public TryType createTryType() {
        return new TryType();
    }

    /**
     * Create an instance of {@link AssertionEgmSizeOfType }
     * 
     */
    public AssertionEgmSizeOfType createAssertionEgmSizeOfType() {
        return new AssertionEgmSizeOfType();
    }

    /**
     * Create an instance of {@link SetCoinAcceptorEvent }
     * 
     */
    public SetCoinAcceptorEvent createSetCoinAcceptorEvent() {
        return new SetCoinAcceptorEvent();
    }

    /**
     * Create an instance of {@link SnippetParameterType }
     * 
     */
    public SnippetParameterType createSnippetParameterType() {
        return new SnippetParameterType();
    }

    /**
     * Create an instance of {@link ThenType }
     * 
     */
    public ThenType createThenType() {
        return new ThenType();
    }

    /**
     * Create an instance of {@link ElseType }
     * 
     */
    public ElseType createElseType() {
        return new ElseType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AssertionDeviceEnabledType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", name = "device-enabled", scope = AssertType.class)
    public JAXBElement<AssertionDeviceEnabledType> createAssertTypeDeviceEnabled(AssertionDeviceEnabledType value) {
        // The scope ties "device-enabled" to AssertType alone. The same local name elsewhere would
        // not bind through this method.
        return new JAXBElement<AssertionDeviceEnabledType>(_AssertTypeDeviceEnabled_QNAME, AssertionDeviceEnabledType.class, AssertType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AssertionCabinetStateType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", name = "money-in-enabled", scope = AssertType.class)
    public JAXBElement<AssertionCabinetStateType> createAssertTypeMoneyInEnabled(AssertionCabinetStateType value) {
        // Money-in, game-play and money-out all carry AssertionCabinetStateType. The QName is the
        // only thing that records which check was meant, so a wrong constant here marshals a
        // different assertion without any error.
        return new JAXBElement<AssertionCabinetStateType>(_AssertTypeMoneyInEnabled_QNAME, AssertionCabinetStateType.class, AssertType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AssertionCabinetStateType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", name = "game-play-enabled", scope = AssertType.class)
    public JAXBElement<AssertionCabinetStateType> createAssertTypeGamePlayEnabled(AssertionCabinetStateType value) {
        return new JAXBElement<AssertionCabinetStateType>(_AssertTypeGamePlayEnabled_QNAME, AssertionCabinetStateType.class, AssertType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AssertionCabinetStateType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", name = "money-out-enabled", scope = AssertType.class)
    public JAXBElement<AssertionCabinetStateType> createAssertTypeMoneyOutEnabled(AssertionCabinetStateType value) {
        return new JAXBElement<AssertionCabinetStateType>(_AssertTypeMoneyOutEnabled_QNAME, AssertionCabinetStateType.class, AssertType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AssertionEgmSizeOfType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", name = "egm-size-of", scope = AssertType.class)
    public JAXBElement<AssertionEgmSizeOfType> createAssertTypeEgmSizeOf(AssertionEgmSizeOfType value) {
        // A null value is still wrapped. JAXB then treats the element as having no content rather
        // than dropping it.
        return new JAXBElement<AssertionEgmSizeOfType>(_AssertTypeEgmSizeOf_QNAME, AssertionEgmSizeOfType.class, AssertType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AssertionDeviceExistsType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", name = "device-exists", scope = AssertType.class)
    public JAXBElement<AssertionDeviceExistsType> createAssertTypeDeviceExists(AssertionDeviceExistsType value) {
        // The declared type is AssertionDeviceExistsType. Passing a subclass is allowed and still
        // marshals under "device-exists".
        return new JAXBElement<AssertionDeviceExistsType>(_AssertTypeDeviceExists_QNAME, AssertionDeviceExistsType.class, AssertType.class, value);
    }

}
