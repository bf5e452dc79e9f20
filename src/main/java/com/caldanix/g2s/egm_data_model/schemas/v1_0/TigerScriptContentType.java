package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractContentVerbType;
import com.caldanix.tiger.core.schemas.v1_0.ConfigType;
import com.caldanix.tiger.core.schemas.v1_0.ExitType;
import com.caldanix.tiger.core.schemas.v1_0.FailType;
import com.caldanix.tiger.core.schemas.v1_0.IncludeType;
import com.caldanix.tiger.core.schemas.v1_0.LogType;
import com.caldanix.tiger.core.schemas.v1_0.MetaDataType;
import com.caldanix.tiger.core.schemas.v1_0.OnErrorType;
import com.caldanix.tiger.core.schemas.v1_0.ParameterDataType;
import com.caldanix.tiger.core.schemas.v1_0.PauseType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TigerScriptContentType complex type.
 * 
 * <pre>
 * &lt;complexType name="TigerScriptContentType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}AbstractContentVerbType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}config"/>
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}log"/>
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}metadata"/>
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}parameters"/>
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}on-error"/>
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}pause"/>
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}fail"/>
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}exit"/>
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}include"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}assert"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}repeat"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}break"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}continue"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}random"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}try-catch"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}if-vendor"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}if-smart-card-balance"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}if-smart-card-negotiable"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}if-voucher-available"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}if-cashable-credit-meter"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Cabinet.getCashableCreditMeter"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Central.getGameState"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}DataModel.waitForDeviceState"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}DataModel.waitForEventQueueToDrain"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}DataModel.waitForHandpayKeyOff"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}DataModel.clearVoucherDatabase"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}DataModel.snapshot"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Egm.resetEgm"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Events.coinAcceptorEvents"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Events.hopperEvents"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Events.noteAcceptorEvents"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Events.printerEvents"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Events.smartCardEvents"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Snippet.java"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.cancelCancelCreditHandpay"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.changeDoorState"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.createVoucher"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.createVoucherToDatabase"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.dispenseCoins"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.dispenseNotes"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.doCoinDrop"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.doNoteDrop"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.getWATAccounts"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.getWATBalance"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.insertCoins"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.insertID"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.insertIDFromDatabase"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.insertNotes"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.insertNote"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.insertVoucher"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.insertVoucherFromDatabase"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.playSimpleGame"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.playSimpleCentralGame"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.playPaytableGame"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.playSimpleGameWithProgressiveHit"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.removeID"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.removeIDToDatabase"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.watToEGM"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.watToHost"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.smartCardTransfer"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.enterPIN"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.cashOut"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.keyOff"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Progressive.getHostInfo"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Transport.sendMyCommand"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Transport.sendRawMessage"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}WAT.getKeyPair"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Events.cabinetEvents"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}MessageModifications.add"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}MessageModifications.clearAll"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}MessageDisruptionDefinition.add"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}MessageDisruptionDefinition.clearAll"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Transport.sendMessage"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}if-license-feature-enabled"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.insertSmartCard"/>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Human.removeSmartCard"/>
 *       &lt;/choice>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TigerScriptContentType", propOrder = {
    "configOrLogOrMetadata"
})
@XmlSeeAlso({
    // Listing the subclasses lets a JAXBContext built from this type also know these element
    // types; a new subclass must be added here too or the context will not bind it.
    RepeatType.class,
    RandomActionType.class,
    CatchType.class,
    TryType.class,
    ThenType.class,
    ElseType.class,
    Tiger.class
})
public class TigerScriptContentType
    extends AbstractContentVerbType
{

    // One shared list keeps every child verb in document order, which is the order of execution.
    // Each XML name maps to exactly one Java type, so reusing a type under two names, or adding a
    // verb to the schema choice without a matching entry here, would break binding. Entries with
    // no namespace take the package default namespace, while core verbs name the core namespace.
    @XmlElements({
        // The element and type pairs must stay in step with the schema choice listed above; an
        // element missing here is dropped or fails on unmarshalling.
        @XmlElement(name = "config", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/", type = ConfigType.class),
        @XmlElement(name = "log", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/", type = LogType.class),
        @XmlElement(name = "metadata", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/", type = MetaDataType.class),
        @XmlElement(name = "parameters", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/", type = ParameterDataType.class),
        @XmlElement(name = "on-error", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/", type = OnErrorType.class),
        @XmlElement(name = "pause", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/", type = PauseType.class),
        @XmlElement(name = "fail", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/", type = FailType.class),
        @XmlElement(name = "exit", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/", type = ExitType.class),
        @XmlElement(name = "include", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/", type = IncludeType.class),
        @XmlElement(name = "assert", type = AssertType.class),
        @XmlElement(name = "repeat", type = RepeatType.class),
        @XmlElement(name = "break", type = BreakType.class),
        @XmlElement(name = "continue", type = ContinueType.class),
        @XmlElement(name = "random", type = RandomType.class),
        @XmlElement(name = "try-catch", type = TryCatchType.class),
        @XmlElement(name = "if-vendor", type = IfVendorType.class),
        @XmlElement(name = "if-smart-card-balance", type = IfSmartCardBalanceType.class),
        @XmlElement(name = "if-smart-card-negotiable", type = IfSmartCardNegotiableType.class),
        @XmlElement(name = "if-voucher-available", type = IfVoucherAvailableType.class),
        @XmlElement(name = "if-cashable-credit-meter", type = IfCashableCreditMeterType.class),
        @XmlElement(name = "Cabinet.getCashableCreditMeter", type = CabinetGetCashableCreditMeterType.class),
        @XmlElement(name = "Central.getGameState", type = CentralGetGameStateType.class),
        @XmlElement(name = "DataModel.waitForDeviceState", type = DataModelWaitForDeviceStateType.class),
        @XmlElement(name = "DataModel.waitForEventQueueToDrain", type = DataModelWaitForEventQueueToDrainType.class),
        @XmlElement(name = "DataModel.waitForHandpayKeyOff", type = DataModelWaitForHandpayKeyOffType.class),
        @XmlElement(name = "DataModel.clearVoucherDatabase", type = DataModelClearVoucherDatabaseType.class),
        @XmlElement(name = "DataModel.snapshot", type = DataModelSnapshotType.class),
        @XmlElement(name = "Egm.resetEgm", type = EgmResetEgmType.class),
        @XmlElement(name = "Events.coinAcceptorEvents", type = EventsCoinAcceptorEventsType.class),
        @XmlElement(name = "Events.hopperEvents", type = EventsHopperEventsType.class),
        @XmlElement(name = "Events.noteAcceptorEvents", type = EventsNoteAcceptorEventsType.class),
        @XmlElement(name = "Events.printerEvents", type = EventsPrinterEventsType.class),
        @XmlElement(name = "Events.smartCardEvents", type = EventsSmartCardEventsType.class),
        @XmlElement(name = "Snippet.java", type = SnippetJavaSnippetType.class),
        @XmlElement(name = "Human.cancelCancelCreditHandpay", type = HumanCancelCancelCreditHandpayType.class),
        @XmlElement(name = "Human.changeDoorState", type = HumanChangeDoorStateType.class),
        @XmlElement(name = "Human.createVoucher", type = HumanCreateVoucherType.class),
        @XmlElement(name = "Human.createVoucherToDatabase", type = HumanCreateVoucherToDatabaseType.class),
        @XmlElement(name = "Human.dispenseCoins", type = HumanDispenseCoinsType.class),
        @XmlElement(name = "Human.dispenseNotes", type = HumanDispenseNotesType.class),
        @XmlElement(name = "Human.doCoinDrop", type = HumanDoCoinDropType.class),
        @XmlElement(name = "Human.doNoteDrop", type = HumanDoNoteDropType.class),
        @XmlElement(name = "Human.getWATAccounts", type = HumanGetWATAccountsType.class),
        @XmlElement(name = "Human.getWATBalance", type = HumanGetWATBalanceType.class),
        @XmlElement(name = "Human.insertCoins", type = HumanInsertCoinsType.class),
        @XmlElement(name = "Human.insertID", type = HumanInsertIDType.class),
        @XmlElement(name = "Human.insertIDFromDatabase", type = HumanInsertIDFromDatabaseType.class),
        @XmlElement(name = "Human.insertNotes", type = HumanInsertNotesType.class),
        @XmlElement(name = "Human.insertNote", type = HumanInsertNoteType.class),
        @XmlElement(name = "Human.insertVoucher", type = HumanInsertVoucherType.class),
        @XmlElement(name = "Human.insertVoucherFromDatabase", type = HumanInsertVoucherFromDatabaseType.class),
        @XmlElement(name = "Human.playSimpleGame", type = HumanPlaySimpleGameType.class),
        @XmlElement(name = "Human.playSimpleCentralGame", type = HumanPlaySimpleCentralGameType.class),
        @XmlElement(name = "Human.playPaytableGame", type = HumanPlayPaytableGameType.class),
        @XmlElement(name = "Human.playSimpleGameWithProgressiveHit", type = HumanPlaySimpleGameWithProgressiveHitType.class),
        @XmlElement(name = "Human.removeID", type = HumanRemoveIDType.class),
        @XmlElement(name = "Human.removeIDToDatabase", type = HumanRemoveIDToDatabaseType.class),
        @XmlElement(name = "Human.watToEGM", type = HumanWATToEGMType.class),
        @XmlElement(name = "Human.watToHost", type = HumanWATToHostType.class),
        @XmlElement(name = "Human.smartCardTransfer", type = HumanSmartCardTransferType.class),
        @XmlElement(name = "Human.enterPIN", type = HumanEnterPINType.class),
        @XmlElement(name = "Human.cashOut", type = HumanCashOutType.class),
        @XmlElement(name = "Human.keyOff", type = HumanKeyOffType.class),
        @XmlElement(name = "Progressive.getHostInfo", type = ProgressiveGetHostInfo.class),
        @XmlElement(name = "Transport.sendMyCommand", type = TransportSendMyCommandType.class),
        @XmlElement(name = "Transport.sendRawMessage", type = TransportSendRawMessageType.class),
        @XmlElement(name = "WAT.getKeyPair", type = WATGetKeyPairType.class),
        @XmlElement(name = "Events.cabinetEvents", type = EventsCabinetEventsType.class),
        @XmlElement(name = "MessageModifications.add", type = MessageModificationsAddVerbType.class),
        @XmlElement(name = "MessageModifications.clearAll", type = MessageModificationsClearAllVerbType.class),
        @XmlElement(name = "MessageDisruptionDefinition.add", type = MessageDisruptionDefinitionAddVerbType.class),
        @XmlElement(name = "MessageDisruptionDefinition.clearAll", type = MessageDisruptionDefinitionClearAllVerbType.class),
        @XmlElement(name = "Transport.sendMessage", type = TransportSendMessageVerbType.class),
        @XmlElement(name = "if-license-feature-enabled", type = IfLicenseFeatureEnabledVerbType.class),
        @XmlElement(name = "Human.insertSmartCard", type = HumanInsertSmartCardType.class),
        @XmlElement(name = "Human.removeSmartCard", type = HumanRemoveSmartCardType.class)
    })
    protected List<Object> configOrLogOrMetadata;

    /**
     * Gets the value of the configOrLogOrMetadata property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the configOrLogOrMetadata property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConfigOrLogOrMetadata().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ConfigType }
     * {@link LogType }
     * {@link MetaDataType }
     * {@link ParameterDataType }
     * {@link OnErrorType }
     * {@link PauseType }
     * {@link FailType }
     * {@link ExitType }
     * {@link IncludeType }
     * {@link AssertType }
     * {@link RepeatType }
     * {@link BreakType }
     * {@link ContinueType }
     * {@link RandomType }
     * {@link TryCatchType }
     * {@link IfVendorType }
     * {@link IfSmartCardBalanceType }
     * {@link IfSmartCardNegotiableType }
     * {@link IfVoucherAvailableType }
     * {@link IfCashableCreditMeterType }
     * {@link CabinetGetCashableCreditMeterType }
     * {@link CentralGetGameStateType }
     * {@link DataModelWaitForDeviceStateType }
     * {@link DataModelWaitForEventQueueToDrainType }
     * {@link DataModelWaitForHandpayKeyOffType }
     * {@link DataModelClearVoucherDatabaseType }
     * {@link DataModelSnapshotType }
     * {@link EgmResetEgmType }
     * {@link EventsCoinAcceptorEventsType }
     * {@link EventsHopperEventsType }
     * {@link EventsNoteAcceptorEventsType }
     * {@link EventsPrinterEventsType }
     * {@link EventsSmartCardEventsType }
     * {@link SnippetJavaSnippetType }
     * {@link HumanCancelCancelCreditHandpayType }
     * {@link HumanChangeDoorStateType }
     * {@link HumanCreateVoucherType }
     * {@link HumanCreateVoucherToDatabaseType }
     * {@link HumanDispenseCoinsType }
     * {@link HumanDispenseNotesType }
     * {@link HumanDoCoinDropType }
     * {@link HumanDoNoteDropType }
     * {@link HumanGetWATAccountsType }
     * {@link HumanGetWATBalanceType }
     * {@link HumanInsertCoinsType }
     * {@link HumanInsertIDType }
     * {@link HumanInsertIDFromDatabaseType }
     * {@link HumanInsertNotesType }
     * {@link HumanInsertNoteType }
     * {@link HumanInsertVoucherType }
     * {@link HumanInsertVoucherFromDatabaseType }
     * {@link HumanPlaySimpleGameType }
     * {@link HumanPlaySimpleCentralGameType }
     * {@link HumanPlayPaytableGameType }
     * {@link HumanPlaySimpleGameWithProgressiveHitType }
     * {@link HumanRemoveIDType }
     * {@link HumanRemoveIDToDatabaseType }
     * {@link HumanWATToEGMType }
     * {@link HumanWATToHostType }
     * {@link HumanSmartCardTransferType }
     * {@link HumanEnterPINType }
     * {@link HumanCashOutType }
     * {@link HumanKeyOffType }
     * {@link ProgressiveGetHostInfo }
     * {@link TransportSendMyCommandType }
     * {@link TransportSendRawMessageType }
     * {@link WATGetKeyPairType }
     * {@link EventsCabinetEventsType }
     * {@link MessageModificationsAddVerbType }
     * {@link MessageModificationsClearAllVerbType }
     * {@link MessageDisruptionDefinitionAddVerbType }
     * {@link MessageDisruptionDefinitionClearAllVerbType }
     * {@link TransportSendMessageVerbType }
     * {@link IfLicenseFeatureEnabledVerbType }
     * {@link HumanInsertSmartCardType }
     * {@link HumanRemoveSmartCardType }
     * 
     * 
     */
    public List<Object> getConfigOrLogOrMetadata() {
        // Built lazily so an empty script body gives an empty list, never null.
        if (configOrLogOrMetadata == null) {
            configOrLogOrMetadata = new ArrayList<Object>();
        }
        // The live list: changes by callers alter the script held by this object.
        return this.configOrLogOrMetadata;
    }

}
