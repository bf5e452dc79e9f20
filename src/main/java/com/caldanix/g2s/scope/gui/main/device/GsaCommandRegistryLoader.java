/*
 * Fills a CommandRegistry, supplied at construction, with command classes grouped by DeviceClass.
 * load() calls one registration method per device class in a fixed sequence, and each of those
 * calls one of three addCommand overloads per command. Commands given a custom panel class first
 * pass through checkForGuiConstructor, which only logs when the panel lacks an expected
 * constructor, annotation or interface, so the command is registered either way. Two groups depend
 * on the runtime: device-config commands are added only when EclipseUtil or
 * ContinuousIntegrationUtils reports a match, and two player commands only when the license's
 * customer id contains a fixed substring. The registry reference is the only state, and the
 * protected register and remove methods let a subclass change what gets registered.
 */
package com.caldanix.g2s.scope.gui.main.device;

import com.caldanix.g2s.scope.gui.main.device.bonus.PnlBonusActivityMulticast;
import com.caldanix.g2s.scope.gui.main.device.bonus.PnlCancelBonusAward;
import com.caldanix.g2s.scope.gui.main.device.bonus.PnlSetBonusAward;
import com.caldanix.g2s.scope.gui.main.device.bonus.PnlSetBonusAwardMulticast;
import com.caldanix.g2s.scope.gui.main.device.bonus.PnlSetBonusLockOut;
import com.caldanix.g2s.scope.gui.main.device.bonus.PnlSetBonusMessage;
import com.caldanix.g2s.scope.gui.main.device.bonus.PnlSetBonusMessageMulticast;
import com.caldanix.g2s.scope.gui.main.device.bonus.PnlSetGameDelay;
import com.caldanix.g2s.scope.gui.main.device.bonus.PnlSkipGameDelayMulticast;
import com.caldanix.g2s.scope.gui.main.device.cabinet.PnlAuthorizeMasterReset;
import com.caldanix.g2s.scope.gui.main.device.cabinet.PnlCancelMasterReset;
import com.caldanix.g2s.scope.gui.main.device.cabinet.PnlMasterReset;
import com.caldanix.g2s.scope.gui.main.device.cabinet.PnlSetOperatingHours;
import com.caldanix.g2s.scope.gui.main.device.cabinet.PnlSetTimeZoneOffsets;
import com.caldanix.g2s.scope.gui.main.device.cashout.PnlCancelCashoutRequest;
import com.caldanix.g2s.scope.gui.main.device.cashout.PnlInitiateCashoutRequest;
import com.caldanix.g2s.scope.gui.main.device.commconfig.PnlAuthorizeCommChange;
import com.caldanix.g2s.scope.gui.main.device.commconfig.PnlCancelCommChange;
import com.caldanix.g2s.scope.gui.main.device.commconfig.PnlSetCommChange;
import com.caldanix.g2s.scope.gui.main.device.communications.PnlJoinMcast;
import com.caldanix.g2s.scope.gui.main.device.communications.PnlLeaveMcast;
import com.caldanix.g2s.scope.gui.main.device.communications.PnlMcastKeyUpdate;
import com.caldanix.g2s.scope.gui.main.device.communications.PnlSetKeepAlive;
import com.caldanix.g2s.scope.gui.main.device.deviceconfig.PnlAuthorizeDeviceChange;
import com.caldanix.g2s.scope.gui.main.device.deviceconfig.PnlCancelDeviceChange;
import com.caldanix.g2s.scope.gui.main.device.deviceconfig.PnlGetDeviceChangeStatus;
import com.caldanix.g2s.scope.gui.main.device.deviceconfig.PnlSetDeviceChange;
import com.caldanix.g2s.scope.gui.main.device.dft.PnlCancelDftRequest;
import com.caldanix.g2s.scope.gui.main.device.dft.PnlRequestDftTransfer;
import com.caldanix.g2s.scope.gui.main.device.download.PnlAddPackage;
import com.caldanix.g2s.scope.gui.main.device.download.PnlAuthorizeScript;
import com.caldanix.g2s.scope.gui.main.device.download.PnlCancelScript;
import com.caldanix.g2s.scope.gui.main.device.download.PnlCreatePackage;
import com.caldanix.g2s.scope.gui.main.device.download.PnlDeletePackage;
import com.caldanix.g2s.scope.gui.main.device.download.PnlGetPackageStatus;
import com.caldanix.g2s.scope.gui.main.device.download.PnlGetScriptStatus;
import com.caldanix.g2s.scope.gui.main.device.download.PnlReadPackageContents;
import com.caldanix.g2s.scope.gui.main.device.download.PnlSetScript;
import com.caldanix.g2s.scope.gui.main.device.download.PnlSetScriptForModule;
import com.caldanix.g2s.scope.gui.main.device.download.PnlSetScriptForPackage;
import com.caldanix.g2s.scope.gui.main.device.download.PnlUploadPackage;
import com.caldanix.g2s.scope.gui.main.device.eventhandler.PnlClearEventSubs;
import com.caldanix.g2s.scope.gui.main.device.eventhandler.PnlClearEventSubsByWildcard;
import com.caldanix.g2s.scope.gui.main.device.eventhandler.PnlGetEventHandlerLog;
import com.caldanix.g2s.scope.gui.main.device.eventhandler.PnlGetEventSubs;
import com.caldanix.g2s.scope.gui.main.device.eventhandler.PnlGetEventSubsByWildcard;
import com.caldanix.g2s.scope.gui.main.device.eventhandler.PnlSetEventSub;
import com.caldanix.g2s.scope.gui.main.device.gameplay.PnlGetOutcomeLog;
import com.caldanix.g2s.scope.gui.main.device.gameplay.PnlGetRecallLog;
import com.caldanix.g2s.scope.gui.main.device.gameplay.PnlSetActiveDenoms;
import com.caldanix.g2s.scope.gui.main.device.gat.PnlCancelVerification;
import com.caldanix.g2s.scope.gui.main.device.gat.PnlDoVerification;
import com.caldanix.g2s.scope.gui.main.device.gat.PnlGetVerificationStatus;
import com.caldanix.g2s.scope.gui.main.device.gat.PnlRunSpecialFunction;
import com.caldanix.g2s.scope.gui.main.device.handpay.PnlSetRemoteKeyOff;
import com.caldanix.g2s.scope.gui.main.device.idreader.PnlSetIdValidation;
import com.caldanix.g2s.scope.gui.main.device.informedplayer.PnlSetIpMessage;
import com.caldanix.g2s.scope.gui.main.device.informedplayer.PnlSetIpState;
import com.caldanix.g2s.scope.gui.main.device.mediadisplay.PnlGetContentStatus;
import com.caldanix.g2s.scope.gui.main.device.mediadisplay.PnlHostToContentMessage;
import com.caldanix.g2s.scope.gui.main.device.mediadisplay.PnlLoadMediaDisplayContent;
import com.caldanix.g2s.scope.gui.main.device.mediadisplay.PnlReleaseMediaDisplayContent;
import com.caldanix.g2s.scope.gui.main.device.mediadisplay.PnlSetActiveContent;
import com.caldanix.g2s.scope.gui.main.device.meters.PnlMeterClearSubscriptionTile;
import com.caldanix.g2s.scope.gui.main.device.meters.PnlMeterGetMeterInfo;
import com.caldanix.g2s.scope.gui.main.device.meters.PnlMeterGetSubscriptionTile;
import com.caldanix.g2s.scope.gui.main.device.meters.PnlMeterSetSubscriptionTile;
import com.caldanix.g2s.scope.gui.main.device.mystery.PnlMysteryAward;
import com.caldanix.g2s.scope.gui.main.device.mystery.PnlMysteryAwardViaDatabase;
import com.caldanix.g2s.scope.gui.main.device.mystery.PnlSetMysteryGameDelay;
import com.caldanix.g2s.scope.gui.main.device.mystery.PnlSetMysteryGameDelayMulticast;
import com.caldanix.g2s.scope.gui.main.device.mystery.PnlSetMysteryGameDelayNotification;
import com.caldanix.g2s.scope.gui.main.device.mystery.PnlSetMysteryMessage;
import com.caldanix.g2s.scope.gui.main.device.mystery.PnlSetMysteryMessageMulticast;
import com.caldanix.g2s.scope.gui.main.device.mystery.PnlSetMysteryMessageNotification;
import com.caldanix.g2s.scope.gui.main.device.mystery.PnlSetMysteryValue;
import com.caldanix.g2s.scope.gui.main.device.mystery.PnlSetMysteryValueMulticast;
import com.caldanix.g2s.scope.gui.main.device.mystery.PnlSetMysteryValueNotification;
import com.caldanix.g2s.scope.gui.main.device.mystery.PnlSkipMysteryGameDelayMulticast;
import com.caldanix.g2s.scope.gui.main.device.mystery.PnlSkipMysteryGameDelayNotification;
import com.caldanix.g2s.scope.gui.main.device.noteacceptor.PnlGetNoteAcceptorStatusMulticast;
import com.caldanix.g2s.scope.gui.main.device.noteacceptor.PnlSetNoteAcceptorStatusMulticast;
import com.caldanix.g2s.scope.gui.main.device.optionconfig.PnlAuthorizeOptionChange;
import com.caldanix.g2s.scope.gui.main.device.optionconfig.PnlCancelOptionChange;
import com.caldanix.g2s.scope.gui.main.device.optionconfig.PnlGetOptionList;
import com.caldanix.g2s.scope.gui.main.device.optionconfig.PnlGetOptionSeries;
import com.caldanix.g2s.scope.gui.main.device.optionconfig.PnlSetOptionChange;
import com.caldanix.g2s.scope.gui.main.device.player.PnlGetMeterDeltaSub;
import com.caldanix.g2s.scope.gui.main.device.player.PnlSetCarryOver;
import com.caldanix.g2s.scope.gui.main.device.player.PnlSetCountdownOverride;
import com.caldanix.g2s.scope.gui.main.device.player.PnlSetCountdownOverrideMulticast;
import com.caldanix.g2s.scope.gui.main.device.player.PnlSetHostPoints;
import com.caldanix.g2s.scope.gui.main.device.player.PnlSetMeterDeltaSub;
import com.caldanix.g2s.scope.gui.main.device.player.PnlSetPlayerMessage;
import com.caldanix.g2s.scope.gui.main.device.player.PnlSetPlayerMessageMulticast;
import com.caldanix.g2s.scope.gui.main.device.player.PnlSetPlayerOverride;
import com.caldanix.g2s.scope.gui.main.device.player.PnlSetPointBalance;
import com.caldanix.g2s.scope.gui.main.device.printer.PnlPrintTicket;
import com.caldanix.g2s.scope.gui.main.device.progressive.PnlSetProgressiveValue;
import com.caldanix.g2s.scope.gui.main.device.progressive.PnlSetProgressiveValueMulticast;
import com.caldanix.g2s.scope.gui.main.device.progressive.PnlSetProgressiveValueViaDatabase;
import com.caldanix.g2s.scope.gui.main.device.sign.PnlSetDisplayText;
import com.caldanix.g2s.scope.gui.main.device.sign.PnlSetDisplayTextMulticast;
import com.caldanix.g2s.scope.gui.main.device.sign.PnlSetJackpotHits;
import com.caldanix.g2s.scope.gui.main.device.sign.PnlSetJackpotHitsMulticast;
import com.caldanix.g2s.scope.gui.main.device.smartcard.PnlHostMsg;
import com.caldanix.g2s.scope.gui.main.device.wat.PnlInitiateRequest;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusActivity;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusActivityMulticast;
import com.caldanix.gsa.g2s.commands.bonus.BonusCancelBonusAward;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusLog;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusLogStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusProfile;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusAward;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusAwardMulticast;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusLockOut;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusMessage;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusMessageMulticast;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusState;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetGameDelay;
import com.caldanix.gsa.g2s.commands.bonus.BonusSkipGameDelay;
import com.caldanix.gsa.g2s.commands.bonus.BonusSkipGameDelayMulticast;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetAuthorizeMasterReset;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCancelMasterReset;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetCabinetProfile;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetCabinetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetDateTime;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetMasterResetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetOperatingHours;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetTimeZoneOffsets;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetMasterReset;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetResetAuditPending;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetResetProcessor;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSealLogicDoor;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetCabinetLockOut;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetCabinetState;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetDateTime;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetOperatingHours;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetTimeZoneOffsets;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCancelCashoutRequest;
import com.caldanix.gsa.g2s.commands.cashout.CashoutGetCashoutProfile;
import com.caldanix.gsa.g2s.commands.cashout.CashoutGetCashoutStatus;
import com.caldanix.gsa.g2s.commands.cashout.CashoutGetHostCashoutLog;
import com.caldanix.gsa.g2s.commands.cashout.CashoutGetHostCashoutLogStatus;
import com.caldanix.gsa.g2s.commands.cashout.CashoutInitiateCashoutRequest;
import com.caldanix.gsa.g2s.commands.cashout.CashoutSetCashoutState;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralLog;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralLogStatus;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralProfile;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralStatus;
import com.caldanix.gsa.g2s.commands.central.CentralSetCentralState;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorGetCoinAcceptorProfile;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorGetCoinAcceptorStatus;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorSetCoinAcceptorState;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigAuthorizeCommChange;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCancelCommChange;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigEnterCommConfigMode;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommChangeLog;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommChangeLogStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommConfigModeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommConfigProfile;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommHostList;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigSetCommChange;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetCommsProfile;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetCommsStatus;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetDescriptor;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetMcastList;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsJoinMcast;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAlive;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsLeaveMcast;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsMcastKeyUpdate;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetCommsState;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetKeepAlive;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigAuthorizeDeviceChange;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigCancelDeviceChange;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigEnterDeviceConfigMode;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceChangeLog;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceChangeLogStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceChangeStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceConfigModeStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceConfigProfile;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceList;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigSetDeviceChange;
import com.caldanix.gsa.g2s.commands.dft.DftCancelDftRequest;
import com.caldanix.gsa.g2s.commands.dft.DftGetDftLog;
import com.caldanix.gsa.g2s.commands.dft.DftGetDftLogStatus;
import com.caldanix.gsa.g2s.commands.dft.DftGetDftProfile;
import com.caldanix.gsa.g2s.commands.dft.DftGetDftStatus;
import com.caldanix.gsa.g2s.commands.dft.DftRequestDftTransfer;
import com.caldanix.gsa.g2s.commands.dft.DftSetDftLockOut;
import com.caldanix.gsa.g2s.commands.dft.DftSetDftState;
import com.caldanix.gsa.g2s.commands.download.DownloadAbortPackageTransfer;
import com.caldanix.gsa.g2s.commands.download.DownloadAddPackage;
import com.caldanix.gsa.g2s.commands.download.DownloadAuthorizeScript;
import com.caldanix.gsa.g2s.commands.download.DownloadCancelScript;
import com.caldanix.gsa.g2s.commands.download.DownloadCreatePackage;
import com.caldanix.gsa.g2s.commands.download.DownloadDeletePackage;
import com.caldanix.gsa.g2s.commands.download.DownloadGetDownloadProfile;
import com.caldanix.gsa.g2s.commands.download.DownloadGetDownloadStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadGetModuleList;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageList;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageLog;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageLogStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadGetScriptList;
import com.caldanix.gsa.g2s.commands.download.DownloadGetScriptLog;
import com.caldanix.gsa.g2s.commands.download.DownloadGetScriptLogStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadGetScriptStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadGetSupportedProtocols;
import com.caldanix.gsa.g2s.commands.download.DownloadPausePackageTransfer;
import com.caldanix.gsa.g2s.commands.download.DownloadReadPackageContents;
import com.caldanix.gsa.g2s.commands.download.DownloadResumePackageTransfer;
import com.caldanix.gsa.g2s.commands.download.DownloadSetDownloadState;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.commands.download.DownloadUploadPackage;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetActivityLog;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetActivityLogStatus;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeLog;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeLogStatus;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeProfile;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeStatus;
import com.caldanix.gsa.g2s.commands.employee.EmployeeSetEmployeeState;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerClearEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventHandlerLog;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventHandlerLogStatus;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventHandlerProfile;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventHandlerStatus;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetSupportedEvents;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventHandlerState;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventSub;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetGameDenoms;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetGamePlayProfile;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetGamePlayStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetOutcomeLog;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetOutcomeLogStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetRecallLog;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetRecallLogStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlaySetActiveDenoms;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlaySetGamePlayState;
import com.caldanix.gsa.g2s.commands.gat.GatCancelVerification;
import com.caldanix.gsa.g2s.commands.gat.GatDoVerification;
import com.caldanix.gsa.g2s.commands.gat.GatGetComponentList;
import com.caldanix.gsa.g2s.commands.gat.GatGetGatLog;
import com.caldanix.gsa.g2s.commands.gat.GatGetGatLogStatus;
import com.caldanix.gsa.g2s.commands.gat.GatGetGatProfile;
import com.caldanix.gsa.g2s.commands.gat.GatGetSpecialFunctions;
import com.caldanix.gsa.g2s.commands.gat.GatGetVerificationStatus;
import com.caldanix.gsa.g2s.commands.gat.GatRunSpecialFunction;
import com.caldanix.gsa.g2s.commands.handpay.HandpayGetHandpayLog;
import com.caldanix.gsa.g2s.commands.handpay.HandpayGetHandpayLogStatus;
import com.caldanix.gsa.g2s.commands.handpay.HandpayGetHandpayProfile;
import com.caldanix.gsa.g2s.commands.handpay.HandpayGetHandpayStatus;
import com.caldanix.gsa.g2s.commands.handpay.HandpaySetHandpayState;
import com.caldanix.gsa.g2s.commands.handpay.HandpaySetRemoteKeyOff;
import com.caldanix.gsa.g2s.commands.hardware.HardwareGetHardwareDevices;
import com.caldanix.gsa.g2s.commands.hardware.HardwareGetHardwareStatus;
import com.caldanix.gsa.g2s.commands.hopper.HopperGetHopperProfile;
import com.caldanix.gsa.g2s.commands.hopper.HopperGetHopperStatus;
import com.caldanix.gsa.g2s.commands.hopper.HopperSetHopperState;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderGetIdReaderLocales;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderGetIdReaderProfile;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderGetIdReaderStatus;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderSetIdReaderState;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderSetIdValidation;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpProfile;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpStatus;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerSetIpGameDelay;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerSetIpMessage;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerSetIpState;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetContentLog;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetContentLogStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetContentStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetMediaDisplayProfile;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetMediaDisplayStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayHideMediaDisplay;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayHostToContentMessage;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayLoadContent;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayReleaseContent;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplaySetActiveContent;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplaySetMediaDisplayLockOut;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplaySetMediaDisplayState;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayShowMediaDisplay;
import com.caldanix.gsa.g2s.commands.meters.MetersClearMeterSub;
import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterInfo;
import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterSub;
import com.caldanix.gsa.g2s.commands.meters.MetersSetMeterSub;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGetMysteryLog;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGetMysteryLogStatus;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGetMysteryProfile;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGetMysteryStatus;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryAward;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryGameDelay;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryGameDelayMulticast;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryLockOut;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryMessage;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryMessageMulticast;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryState;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryValue;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryValueMulticast;
import com.caldanix.gsa.g2s.commands.mystery.MysterySkipMysteryGameDelay;
import com.caldanix.gsa.g2s.commands.mystery.MysterySkipMysteryGameDelayMulticast;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNoteAcceptorProfile;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNoteAcceptorStatus;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNoteAcceptorStatusMulticast;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNotesAccepted;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNotesAcceptedStatus;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorSetNoteAcceptorState;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorSetNoteAcceptorStateMulticast;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserGetNoteDispenserProfile;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserGetNoteDispenserStatus;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserGetNotesDispensed;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserGetNotesDispensedStatus;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserSetNoteDispenserState;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigAuthorizeOptionChange;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigCancelOptionChange;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigEnterOptionConfigMode;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionChangeLog;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionChangeLogStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionConfigModeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionConfigProfile;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionList;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionSeries;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigSetOptionChange;
import com.caldanix.gsa.g2s.commands.player.PlayerAskQuestion;
import com.caldanix.gsa.g2s.commands.player.PlayerGetMeterDeltaSub;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerLocales;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerLog;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerLogStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerMeterLog;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerProfile;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerSendIM;
import com.caldanix.gsa.g2s.commands.player.PlayerSetCarryOver;
import com.caldanix.gsa.g2s.commands.player.PlayerSetCountdownOverride;
import com.caldanix.gsa.g2s.commands.player.PlayerSetCountdownOverrideMulticast;
import com.caldanix.gsa.g2s.commands.player.PlayerSetHostPoints;
import com.caldanix.gsa.g2s.commands.player.PlayerSetMeterDeltaSub;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerMessage;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerMessageMulticast;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerOverride;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerState;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPointBalance;
import com.caldanix.gsa.g2s.commands.printer.PrinterGetPrintLog;
import com.caldanix.gsa.g2s.commands.printer.PrinterGetPrintLogStatus;
import com.caldanix.gsa.g2s.commands.printer.PrinterGetPrinterProfile;
import com.caldanix.gsa.g2s.commands.printer.PrinterGetPrinterStatus;
import com.caldanix.gsa.g2s.commands.printer.PrinterGetPrinterTemplates;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrintTicket;
import com.caldanix.gsa.g2s.commands.printer.PrinterSetPrinterState;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveGetProgressiveLog;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveGetProgressiveLogStatus;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveGetProgressiveProfile;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveGetProgressiveStatus;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveLockOut;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveState;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveValue;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveValueMulticast;
import com.caldanix.gsa.g2s.commands.sign.SignGetSignProfile;
import com.caldanix.gsa.g2s.commands.sign.SignGetSignStatus;
import com.caldanix.gsa.g2s.commands.sign.SignSetDisplayText;
import com.caldanix.gsa.g2s.commands.sign.SignSetDisplayTextMulticast;
import com.caldanix.gsa.g2s.commands.sign.SignSetJackpotHits;
import com.caldanix.gsa.g2s.commands.sign.SignSetJackpotHitsMulticast;
import com.caldanix.gsa.g2s.commands.sign.SignSetSignState;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardGetSmartCardLog;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardGetSmartCardLogStatus;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardGetSmartCardProfile;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardGetSmartCardStatus;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardHostMsg;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSetSmartCardLockOut;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSetSmartCardState;
import com.caldanix.gsa.g2s.commands.spc.SpcGetSpcLog;
import com.caldanix.gsa.g2s.commands.spc.SpcGetSpcLogStatus;
import com.caldanix.gsa.g2s.commands.spc.SpcGetSpcProfile;
import com.caldanix.gsa.g2s.commands.spc.SpcGetSpcStatus;
import com.caldanix.gsa.g2s.commands.spc.SpcSetSpcState;
import com.caldanix.gsa.g2s.commands.storage.StorageGetStorageInfo;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetVoucherLog;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetVoucherLogStatus;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetVoucherProfile;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetVoucherStatus;
import com.caldanix.gsa.g2s.commands.voucher.VoucherSetVoucherLockOut;
import com.caldanix.gsa.g2s.commands.voucher.VoucherSetVoucherState;
import com.caldanix.gsa.g2s.commands.wat.WatCancelRequest;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatLog;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatLogStatus;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatProfile;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatStatus;
import com.caldanix.gsa.g2s.commands.wat.WatInitiateRequest;
import com.caldanix.gsa.g2s.commands.wat.WatSetWatCashOut;
import com.caldanix.gsa.g2s.commands.wat.WatSetWatLockOut;
import com.caldanix.gsa.g2s.commands.wat.WatSetWatState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.List;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ContinuousIntegrationUtils;
import uber.prime.utils.EclipseUtil;

/**
 * Does no registration in its constructor, so nothing reaches the registry until load() is called.
 * Every other method adds to, removes from, or checks panels for that one registry.
 */
public class GsaCommandRegistryLoader {

  /**
   * Shared target of every add and remove call below. It is final and set once, so a loader always
   * writes to the registry it was built with. The loader never reads back from it, so what happens
   * to repeated or conflicting entries is decided entirely by the registry.
   */
  private final CommandRegistry registry;

  public GsaCommandRegistryLoader(final CommandRegistry registry) {

    // Stored as given, with no null check. A null registry is accepted here and only shows up as a
    // NullPointerException on the first registry call inside load(), which is the plain addCommand
    // for BonusGetBonusProfile.
    this.registry = registry;
  }

  public void load() {

    // Runs every device-class registration in exactly this sequence, so the registry receives all
    // bonus commands first and all sign commands last. This call order, not the order of the
    // method definitions below, decides what arrives when. No flag records that load() has run, so
    // a second call repeats every registration and the license lookup.
    registerBonusCommands();
    registerCabinetCommands();
    registerCashoutCommands();
    registerCentralCommands();
    registerCoinAcceptorCommands();
    // Communications is called before CommConfig here, the reverse of their definition order
    // below. Only this call order matters for which group the registry receives first.
    registerCommunicationsCommands();
    registerCommConfigCommands();
    // Either check alone is enough to add the device-config commands. In any run where both return
    // false, this class registers no DEVICE_CONFIG command at all, because
    // registerDeviceConfigCommands is the only method here that uses DeviceClass.DEVICE_CONFIG.
    if (EclipseUtil.isInsideOfEclipse() || ContinuousIntegrationUtils.isInsideContinuousIntegration()) {
      //enable for Eclipse and CI.
      registerDeviceConfigCommands();
    }
    // Registration continues unconditionally after the gated block, so the environment check
    // affects only the device-config group.
    registerDftCommands();
    // Download is the largest group, and the only one that registers a single command class three
    // times.
    registerDownloadCommands();
    registerEmployeeCommands();
    registerEventHandlerCommands();
    registerGamePlayCommands();
    registerGatCommands();
    registerHandpayCommands();
    registerHardwareCommands();
    registerHopperCommands();
    registerIdReaderCommands();
    registerInformedPlayerCommands();
    registerMediaDisplayCommands();
    // Every meters registration carries a custom panel, so this call runs the constructor check
    // four times.
    registerMetersCommands();
    registerNoteAcceptorCommands();
    registerNoteDispenserCommands();
    registerOptionConfigCommands();
    // Player registration includes a license lookup, so this is the only call in load() whose
    // result depends on licensing. If that lookup throws, the exception leaves load() at this
    // point and none of the later device classes get registered.
    registerPlayerCommands();
    registerPrinterCommands();
    registerProgressiveCommands();
    registerSpcCommands();
    registerSmartCardCommands();
    registerStorageCommands();
    registerVoucherCommands();
    registerWatCommands();
    // Mystery and sign are placed after WAT, so their commands reach the registry after every
    // other device class, even though their methods are defined earlier in the file.
    registerMysteryCommands();
    registerSignCommands();
  }

  /** Registers a command with a custom GUI panel **/
  protected void addCommand(final Class<? extends AbstractG2SCommand> commandClass, final Class<? extends CommandTilePanel> guiClass, final DeviceClass deviceClass) {
    // The check runs before registration but only logs. A panel with no matching constructor is
    // still handed to the registry on the next line. For example, a panel whose only constructor
    // takes a String would log an error here and still be registered.
    checkForGuiConstructor(guiClass);
    registry.addCommand(commandClass, guiClass, deviceClass);
  }

  /** Uses internal tile panel implementation **/
  protected void addCommand(final Class<? extends AbstractG2SCommand> commandClass, final DeviceClass deviceClass) {
    // No panel class is passed, so no constructor check runs; this overload is the only path that
    // skips checkForGuiConstructor. Every call in registerCentralCommands,
    // registerCoinAcceptorCommands and registerStorageCommands takes this route.
    registry.addCommand(commandClass, deviceClass);
  }

  /** Registers a command under its own description with a custom GUI panel **/
  protected void addCommand(final String description, final Class<? extends AbstractG2SCommand> commandClass, final Class<?> guiClass, final DeviceClass deviceClass) {
    // Unlike the three-argument form, guiClass here is typed Class<?>, so the compiler does not
    // require a CommandTilePanel subtype, and the runtime constructor check is the only screening.
    // The description lets one command class be registered again beside its plain entry with a
    // different panel, as with DownloadSetScript, EventHandlerGetEventSub and MysteryMysteryAward
    // below.
    checkForGuiConstructor(guiClass);
    registry.addCommand(description, commandClass, guiClass, deviceClass);
  }

  /* Bonus Commands */

  protected void registerBonusCommands() {

    // Sixteen bonus commands: nine carry a custom panel and seven use the default tile.
    // BonusBonusActivity and BonusSkipGameDelay use the default tile, while their multicast
    // counterparts get custom panels, so only the multicast forms are constructor-checked.
    addCommand(BonusGetBonusProfile.class, DeviceClass.BONUS);
    addCommand(BonusGetBonusStatus.class, DeviceClass.BONUS);
    addCommand(BonusSetBonusState.class, DeviceClass.BONUS);
    addCommand(BonusGetBonusLogStatus.class, DeviceClass.BONUS);
    addCommand(BonusGetBonusLog.class, DeviceClass.BONUS);
    addCommand(BonusSetBonusMessage.class, PnlSetBonusMessage.class, DeviceClass.BONUS);
    addCommand(BonusSetBonusMessageMulticast.class, PnlSetBonusMessageMulticast.class, DeviceClass.BONUS);
    addCommand(BonusSetGameDelay.class, PnlSetGameDelay.class, DeviceClass.BONUS);
    addCommand(BonusSetBonusLockOut.class, PnlSetBonusLockOut.class, DeviceClass.BONUS);
    addCommand(BonusSetBonusAward.class, PnlSetBonusAward.class, DeviceClass.BONUS);
    addCommand(BonusSetBonusAwardMulticast.class, PnlSetBonusAwardMulticast.class, DeviceClass.BONUS);
    addCommand(BonusBonusActivity.class, DeviceClass.BONUS);
    addCommand(BonusBonusActivityMulticast.class, PnlBonusActivityMulticast.class, DeviceClass.BONUS);
    addCommand(BonusCancelBonusAward.class, PnlCancelBonusAward.class, DeviceClass.BONUS);
    addCommand(BonusSkipGameDelay.class, DeviceClass.BONUS);
    addCommand(BonusSkipGameDelayMulticast.class, PnlSkipGameDelayMulticast.class, DeviceClass.BONUS);
  }

  /* Cabinet Commands */

  protected void registerCabinetCommands() {

    // Seventeen cabinet commands, five with custom panels: operating hours, time-zone offsets, and
    // the three master-reset actions. The master-reset status query, the date-time pair, seal
    // logic door and reset-audit-pending use the default tile.
    addCommand(CabinetGetCabinetProfile.class, DeviceClass.CABINET);
    addCommand(CabinetGetCabinetStatus.class, DeviceClass.CABINET);
    addCommand(CabinetSetCabinetState.class, DeviceClass.CABINET);
    addCommand(CabinetSetCabinetLockOut.class, DeviceClass.CABINET);
    addCommand(CabinetSetDateTime.class, DeviceClass.CABINET);
    addCommand(CabinetResetProcessor.class, DeviceClass.CABINET);
    addCommand(CabinetGetDateTime.class, DeviceClass.CABINET);
    addCommand(CabinetSetOperatingHours.class, PnlSetOperatingHours.class, DeviceClass.CABINET);
    addCommand(CabinetGetOperatingHours.class, DeviceClass.CABINET);
    addCommand(CabinetGetTimeZoneOffsets.class, DeviceClass.CABINET);
    addCommand(CabinetSetTimeZoneOffsets.class, PnlSetTimeZoneOffsets.class, DeviceClass.CABINET);
    addCommand(CabinetGetMasterResetStatus.class, DeviceClass.CABINET);
    // The master-reset actions are registered in the order reset, cancel, authorize. Each has its
    // own panel class, so changing one panel leaves the other two untouched.
    addCommand(CabinetMasterReset.class, PnlMasterReset.class, DeviceClass.CABINET);
    addCommand(CabinetCancelMasterReset.class, PnlCancelMasterReset.class, DeviceClass.CABINET);
    addCommand(CabinetAuthorizeMasterReset.class, PnlAuthorizeMasterReset.class, DeviceClass.CABINET);
    addCommand(CabinetSealLogicDoor.class, DeviceClass.CABINET);
    addCommand(CabinetResetAuditPending.class, DeviceClass.CABINET);
  }

  /* Cashout Commands */

  protected void registerCashoutCommands() {

    // Seven cashout commands; only initiating and cancelling a cashout request get custom panels.
    addCommand(CashoutGetCashoutProfile.class, DeviceClass.CASHOUT);
    addCommand(CashoutGetCashoutStatus.class, DeviceClass.CASHOUT);
    addCommand(CashoutSetCashoutState.class, DeviceClass.CASHOUT);
    addCommand(CashoutInitiateCashoutRequest.class, PnlInitiateCashoutRequest.class, DeviceClass.CASHOUT);
    addCommand(CashoutCancelCashoutRequest.class, PnlCancelCashoutRequest.class, DeviceClass.CASHOUT);
    addCommand(CashoutGetHostCashoutLogStatus.class, DeviceClass.CASHOUT);
    addCommand(CashoutGetHostCashoutLog.class, DeviceClass.CASHOUT);
  }

  /* Central Commands */

  protected void registerCentralCommands() {

    // All five central commands use the default tile, so none of them passes through the
    // constructor check.
    addCommand(CentralGetCentralStatus.class, DeviceClass.CENTRAL);
    addCommand(CentralGetCentralProfile.class, DeviceClass.CENTRAL);
    addCommand(CentralSetCentralState.class, DeviceClass.CENTRAL);
    addCommand(CentralGetCentralLogStatus.class, DeviceClass.CENTRAL);
    addCommand(CentralGetCentralLog.class, DeviceClass.CENTRAL);
  }

  /* Coin Acceptor Commands */

  protected void registerCoinAcceptorCommands() {

    // All three coin-acceptor commands use the default tile.
    addCommand(CoinAcceptorGetCoinAcceptorStatus.class, DeviceClass.COIN_ACCEPTOR);
    addCommand(CoinAcceptorGetCoinAcceptorProfile.class, DeviceClass.COIN_ACCEPTOR);
    addCommand(CoinAcceptorSetCoinAcceptorState.class, DeviceClass.COIN_ACCEPTOR);
  }

  /* CommConfig Commands */

  protected void registerCommConfigCommands() {

    // Nine comm-config commands. The change workflow (set, cancel, authorize) gets custom panels.
    // Entering config mode and the mode, profile, host-list and change-log queries use the default
    // tile.
    addCommand(CommConfigGetCommConfigModeStatus.class, DeviceClass.COMM_CONFIG);
    addCommand(CommConfigGetCommConfigProfile.class, DeviceClass.COMM_CONFIG);
    addCommand(CommConfigGetCommHostList.class, DeviceClass.COMM_CONFIG);
    addCommand(CommConfigEnterCommConfigMode.class, DeviceClass.COMM_CONFIG);
    addCommand(CommConfigGetCommChangeLogStatus.class, DeviceClass.COMM_CONFIG);
    addCommand(CommConfigGetCommChangeLog.class, DeviceClass.COMM_CONFIG);
    addCommand(CommConfigSetCommChange.class, PnlSetCommChange.class, DeviceClass.COMM_CONFIG);
    addCommand(CommConfigCancelCommChange.class, PnlCancelCommChange.class, DeviceClass.COMM_CONFIG);
    addCommand(CommConfigAuthorizeCommChange.class, PnlAuthorizeCommChange.class, DeviceClass.COMM_CONFIG);
  }

  /* Communications Commands */

  protected void registerCommunicationsCommands() {

    // Ten communications commands. Keep-alive settings and the three multicast actions (join,
    // leave, key update) get panels; the multicast list query does not.
    addCommand(CommunicationsGetCommsStatus.class, DeviceClass.COMMUNICATIONS);
    addCommand(CommunicationsSetCommsState.class, DeviceClass.COMMUNICATIONS);
    addCommand(CommunicationsSetKeepAlive.class, PnlSetKeepAlive.class, DeviceClass.COMMUNICATIONS);
    addCommand(CommunicationsGetCommsProfile.class, DeviceClass.COMMUNICATIONS);
    addCommand(CommunicationsGetDescriptor.class, DeviceClass.COMMUNICATIONS);
    addCommand(CommunicationsJoinMcast.class, PnlJoinMcast.class, DeviceClass.COMMUNICATIONS);
    addCommand(CommunicationsLeaveMcast.class, PnlLeaveMcast.class, DeviceClass.COMMUNICATIONS);
    addCommand(CommunicationsGetMcastList.class, DeviceClass.COMMUNICATIONS);
    addCommand(CommunicationsMcastKeyUpdate.class, PnlMcastKeyUpdate.class, DeviceClass.COMMUNICATIONS);
    // CommunicationsKeepAlive is registered separately from CommunicationsSetKeepAlive and, unlike
    // it, has no panel.
    addCommand(CommunicationsKeepAlive.class, DeviceClass.COMMUNICATIONS);
  }

  /* DeviceConfig Commands */

  protected void registerDeviceConfigCommands() {

    // Reached only through the environment check in load(), so the four panels here (set, status,
    // cancel and authorize device change) are only validated in runs where that check passes.
    // Outside those runs checkForGuiConstructor never sees them, and a panel lacking a matching
    // constructor goes unlogged.
    addCommand(DeviceConfigEnterDeviceConfigMode.class, DeviceClass.DEVICE_CONFIG);
    addCommand(DeviceConfigGetDeviceConfigModeStatus.class, DeviceClass.DEVICE_CONFIG);
    addCommand(DeviceConfigGetDeviceConfigProfile.class, DeviceClass.DEVICE_CONFIG);
    addCommand(DeviceConfigGetDeviceList.class, DeviceClass.DEVICE_CONFIG);
    addCommand(DeviceConfigSetDeviceChange.class, PnlSetDeviceChange.class, DeviceClass.DEVICE_CONFIG);
    addCommand(DeviceConfigGetDeviceChangeStatus.class, PnlGetDeviceChangeStatus.class, DeviceClass.DEVICE_CONFIG);
    addCommand(DeviceConfigCancelDeviceChange.class, PnlCancelDeviceChange.class, DeviceClass.DEVICE_CONFIG);
    addCommand(DeviceConfigAuthorizeDeviceChange.class, PnlAuthorizeDeviceChange.class, DeviceClass.DEVICE_CONFIG);
    addCommand(DeviceConfigGetDeviceChangeLogStatus.class, DeviceClass.DEVICE_CONFIG);
    addCommand(DeviceConfigGetDeviceChangeLog.class, DeviceClass.DEVICE_CONFIG);
  }

  /* DFT Commands */

  protected void registerDftCommands() {

    // Eight DFT commands; only the cancel and the transfer request carry panels, and they are
    // registered in that order.
    addCommand(DftSetDftState.class, DeviceClass.DFT);
    addCommand(DftSetDftLockOut.class, DeviceClass.DFT);
    addCommand(DftGetDftStatus.class, DeviceClass.DFT);
    addCommand(DftGetDftProfile.class, DeviceClass.DFT);
    addCommand(DftGetDftLogStatus.class, DeviceClass.DFT);
    addCommand(DftGetDftLog.class, DeviceClass.DFT);
    addCommand(DftCancelDftRequest.class, PnlCancelDftRequest.class, DeviceClass.DFT);
    addCommand(DftRequestDftTransfer.class, PnlRequestDftTransfer.class, DeviceClass.DFT);
  }

  /* Download Commands */

  protected void registerDownloadCommands() {

    // Twenty-six registrations, twelve with panels. DownloadSetScript appears three times: once
    // with PnlSetScript, then twice more under explicit descriptions with package-specific and
    // module-specific panels.
    addCommand(DownloadGetDownloadStatus.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadGetDownloadProfile.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadGetScriptList.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadGetPackageList.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadGetModuleList.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadSetDownloadState.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadCreatePackage.class, PnlCreatePackage.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadGetPackageLogStatus.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadGetPackageLog.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadGetPackageStatus.class, PnlGetPackageStatus.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadUploadPackage.class, PnlUploadPackage.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadReadPackageContents.class, PnlReadPackageContents.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadDeletePackage.class, PnlDeletePackage.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadAddPackage.class, PnlAddPackage.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadSetScript.class, PnlSetScript.class, DeviceClass.DOWNLOAD);
    // Same command class as the line above; only the description and the panel class differ. To
    // target just this entry, the description-based removeCommand overload takes this text. The
    // class-based overloads name DownloadSetScript, which all three entries share.
    addCommand("setScript for Package", DownloadSetScript.class, PnlSetScriptForPackage.class, DeviceClass.DOWNLOAD);
    // Third registration of DownloadSetScript. It differs from the package variant only in the
    // last word of its description and in its panel class.
    addCommand("setScript for Module", DownloadSetScript.class, PnlSetScriptForModule.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadAuthorizeScript.class, PnlAuthorizeScript.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadCancelScript.class, PnlCancelScript.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadGetScriptStatus.class, PnlGetScriptStatus.class, DeviceClass.DOWNLOAD);
    // The last six registrations here all use the default tile, so none is checked for a panel
    // constructor: script log status and log, supported protocols, and abort, pause and resume
    // transfer.
    addCommand(DownloadGetScriptLogStatus.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadGetScriptLog.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadGetSupportedProtocols.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadAbortPackageTransfer.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadPausePackageTransfer.class, DeviceClass.DOWNLOAD);
    addCommand(DownloadResumePackageTransfer.class, DeviceClass.DOWNLOAD);
  }

  /* Employee Commands */

  protected void registerEmployeeCommands() {

    // All seven employee commands use the default tile, including both the employee-log queries
    // and the activity-log queries.
    addCommand(EmployeeSetEmployeeState.class, DeviceClass.EMPLOYEE);
    addCommand(EmployeeGetEmployeeStatus.class, DeviceClass.EMPLOYEE);
    addCommand(EmployeeGetEmployeeProfile.class, DeviceClass.EMPLOYEE);
    addCommand(EmployeeGetEmployeeLogStatus.class, DeviceClass.EMPLOYEE);
    addCommand(EmployeeGetEmployeeLog.class, DeviceClass.EMPLOYEE);
    addCommand(EmployeeGetActivityLogStatus.class, DeviceClass.EMPLOYEE);
    addCommand(EmployeeGetActivityLog.class, DeviceClass.EMPLOYEE);
  }

  /* Event Handler Commands */

  protected void registerEventHandlerCommands() {

    // Eleven registrations, six with panels. getEventSub and clearEventSub are each registered
    // twice: once plainly with a panel, and once under a wildcard description with a wildcard
    // panel. Each of those command classes therefore has two entries.
    addCommand(EventHandlerGetEventSub.class, PnlGetEventSubs.class, DeviceClass.EVENT_HANDLER);
    // Wildcard variant of the line above: the same EventHandlerGetEventSub class with a different
    // panel. The description string is what separates this entry from the plain one when removing
    // by text.
    addCommand("getEventSub with Wildcard", EventHandlerGetEventSub.class, PnlGetEventSubsByWildcard.class, DeviceClass.EVENT_HANDLER);
    addCommand(EventHandlerGetSupportedEvents.class, DeviceClass.EVENT_HANDLER);
    addCommand(EventHandlerGetEventHandlerStatus.class, DeviceClass.EVENT_HANDLER);
    addCommand(EventHandlerSetEventHandlerState.class, DeviceClass.EVENT_HANDLER);
    addCommand(EventHandlerClearEventSub.class, PnlClearEventSubs.class, DeviceClass.EVENT_HANDLER);
    addCommand("clearEventSub with Wildcard", EventHandlerClearEventSub.class, PnlClearEventSubsByWildcard.class, DeviceClass.EVENT_HANDLER);
    addCommand(EventHandlerGetEventHandlerLogStatus.class, DeviceClass.EVENT_HANDLER);
    addCommand(EventHandlerSetEventSub.class, PnlSetEventSub.class, DeviceClass.EVENT_HANDLER);
    addCommand(EventHandlerGetEventHandlerLog.class, PnlGetEventHandlerLog.class, DeviceClass.EVENT_HANDLER);
    addCommand(EventHandlerGetEventHandlerProfile.class, DeviceClass.EVENT_HANDLER);
  }

  /* GamePlay Commands */

  protected void registerGamePlayCommands() {

    // Nine gameplay commands. Active denoms and the recall-log and outcome-log reads get panels,
    // while their matching log-status queries stay on the default tile.
    addCommand(GamePlayGetGamePlayStatus.class, DeviceClass.GAME_PLAY);
    addCommand(GamePlaySetGamePlayState.class, DeviceClass.GAME_PLAY);
    addCommand(GamePlayGetGameDenoms.class, DeviceClass.GAME_PLAY);
    addCommand(GamePlayGetGamePlayProfile.class, DeviceClass.GAME_PLAY);
    addCommand(GamePlaySetActiveDenoms.class, PnlSetActiveDenoms.class, DeviceClass.GAME_PLAY);
    addCommand(GamePlayGetRecallLogStatus.class, DeviceClass.GAME_PLAY);
    addCommand(GamePlayGetRecallLog.class, PnlGetRecallLog.class, DeviceClass.GAME_PLAY);
    addCommand(GamePlayGetOutcomeLogStatus.class, DeviceClass.GAME_PLAY);
    addCommand(GamePlayGetOutcomeLog.class, PnlGetOutcomeLog.class, DeviceClass.GAME_PLAY);
  }

  /* GAT Commands */

  protected void registerGatCommands() {

    // Nine GAT commands. The verification workflow (do, status, cancel) and running a special
    // function have panels. Profile, component list, special-function list and log reads do not.
    addCommand(GatGetGatProfile.class, DeviceClass.GAT);
    addCommand(GatGetComponentList.class, DeviceClass.GAT);
    addCommand(GatGetSpecialFunctions.class, DeviceClass.GAT);
    addCommand(GatGetGatLogStatus.class, DeviceClass.GAT);
    addCommand(GatGetGatLog.class, DeviceClass.GAT);
    addCommand(GatRunSpecialFunction.class, PnlRunSpecialFunction.class, DeviceClass.GAT);
    addCommand(GatDoVerification.class, PnlDoVerification.class, DeviceClass.GAT);
    addCommand(GatGetVerificationStatus.class, PnlGetVerificationStatus.class, DeviceClass.GAT);
    addCommand(GatCancelVerification.class, PnlCancelVerification.class, DeviceClass.GAT);
  }

  /* Handpay Commands */

  protected void registerHandpayCommands() {

    // Six handpay commands; only remote key-off has a panel.
    addCommand(HandpayGetHandpayProfile.class, DeviceClass.HANDPAY);
    addCommand(HandpaySetHandpayState.class, DeviceClass.HANDPAY);
    addCommand(HandpayGetHandpayStatus.class, DeviceClass.HANDPAY);
    addCommand(HandpaySetRemoteKeyOff.class, PnlSetRemoteKeyOff.class, DeviceClass.HANDPAY);
    addCommand(HandpayGetHandpayLogStatus.class, DeviceClass.HANDPAY);
    addCommand(HandpayGetHandpayLog.class, DeviceClass.HANDPAY);
  }

  /* Hardware Commands */

  protected void registerHardwareCommands() {

    // Both hardware queries use the default tile.
    addCommand(HardwareGetHardwareStatus.class, DeviceClass.HARDWARE);
    addCommand(HardwareGetHardwareDevices.class, DeviceClass.HARDWARE);
  }

  /* Hopper Commands */

  protected void registerHopperCommands() {

    // All three hopper commands use the default tile.
    addCommand(HopperGetHopperStatus.class, DeviceClass.HOPPER);
    addCommand(HopperSetHopperState.class, DeviceClass.HOPPER);
    addCommand(HopperGetHopperProfile.class, DeviceClass.HOPPER);
  }

  /* ID Reader Commands */

  protected void registerIdReaderCommands() {

    // Five ID-reader commands; only setIdValidation gets a panel.
    addCommand(IdReaderGetIdReaderStatus.class, DeviceClass.ID_READER);
    addCommand(IdReaderGetIdReaderProfile.class, DeviceClass.ID_READER);
    addCommand(IdReaderSetIdReaderState.class, DeviceClass.ID_READER);
    addCommand(IdReaderSetIdValidation.class, PnlSetIdValidation.class, DeviceClass.ID_READER);
    addCommand(IdReaderGetIdReaderLocales.class, DeviceClass.ID_READER);
  }

  /* Informed Player Commands */

  protected void registerInformedPlayerCommands() {

    // Five informed-player commands. The state and message setters get panels, while
    // InformedPlayerSetIpGameDelay, also a setter, uses the default tile.
    addCommand(InformedPlayerGetIpProfile.class, DeviceClass.INFORMED_PLAYER);
    addCommand(InformedPlayerSetIpState.class, PnlSetIpState.class, DeviceClass.INFORMED_PLAYER);
    addCommand(InformedPlayerGetIpStatus.class, DeviceClass.INFORMED_PLAYER);
    addCommand(InformedPlayerSetIpMessage.class, PnlSetIpMessage.class, DeviceClass.INFORMED_PLAYER);
    addCommand(InformedPlayerSetIpGameDelay.class, DeviceClass.INFORMED_PLAYER);
  }

  /* MediaDisplay Commands */

  protected void registerMediaDisplayCommands() {

    // Thirteen media-display commands. The content-oriented ones (load, release, set active,
    // content status, host-to-content message) get panels. Show, hide, state, lock-out and the log
    // queries use the default tile.
    addCommand(MediaDisplayGetMediaDisplayProfile.class, DeviceClass.MEDIA_DISPLAY);
    addCommand(MediaDisplaySetMediaDisplayState.class, DeviceClass.MEDIA_DISPLAY);
    addCommand(MediaDisplayGetMediaDisplayStatus.class, DeviceClass.MEDIA_DISPLAY);
    addCommand(MediaDisplaySetMediaDisplayLockOut.class, DeviceClass.MEDIA_DISPLAY);
    addCommand(MediaDisplayLoadContent.class, PnlLoadMediaDisplayContent.class, DeviceClass.MEDIA_DISPLAY);
    addCommand(MediaDisplayReleaseContent.class, PnlReleaseMediaDisplayContent.class, DeviceClass.MEDIA_DISPLAY);
    addCommand(MediaDisplaySetActiveContent.class, PnlSetActiveContent.class, DeviceClass.MEDIA_DISPLAY);
    addCommand(MediaDisplayGetContentStatus.class, PnlGetContentStatus.class, DeviceClass.MEDIA_DISPLAY);
    addCommand(MediaDisplayShowMediaDisplay.class, DeviceClass.MEDIA_DISPLAY);
    addCommand(MediaDisplayHideMediaDisplay.class, DeviceClass.MEDIA_DISPLAY);
    addCommand(MediaDisplayGetContentLogStatus.class, DeviceClass.MEDIA_DISPLAY);
    addCommand(MediaDisplayGetContentLog.class, DeviceClass.MEDIA_DISPLAY);
    addCommand(MediaDisplayHostToContentMessage.class, PnlHostToContentMessage.class, DeviceClass.MEDIA_DISPLAY);
  }

  /* Meters Commands */

  protected void registerMetersCommands() {

    // Every meters command has a custom panel. The panel names do not mirror the command names
    // (MetersSetMeterSub pairs with PnlMeterSetSubscriptionTile), so the pairing is recorded only
    // on these lines.
    addCommand(MetersGetMeterInfo.class, PnlMeterGetMeterInfo.class, DeviceClass.METERS);
    addCommand(MetersSetMeterSub.class, PnlMeterSetSubscriptionTile.class, DeviceClass.METERS);
    addCommand(MetersGetMeterSub.class, PnlMeterGetSubscriptionTile.class, DeviceClass.METERS);
    addCommand(MetersClearMeterSub.class, PnlMeterClearSubscriptionTile.class, DeviceClass.METERS);
  }

  /* Mystery Commands */

  protected void registerMysteryCommands() {

    // Twenty registrations, thirteen with panels and five under descriptions. Each of the four
    // "via Notification" entries reuses the command class of the entry just before it, with a
    // notification panel. "mysteryAward via database" does the same for MysteryMysteryAward.
    addCommand(MysteryGetMysteryProfile.class, DeviceClass.MYSTERY);
    addCommand(MysteryGetMysteryStatus.class, DeviceClass.MYSTERY);
    addCommand(MysterySetMysteryState.class, DeviceClass.MYSTERY);
    addCommand(MysterySetMysteryLockOut.class, DeviceClass.MYSTERY);
    addCommand(MysterySetMysteryGameDelay.class, PnlSetMysteryGameDelay.class, DeviceClass.MYSTERY);
    addCommand("setMysteryGameDelay via Notification", MysterySetMysteryGameDelay.class, PnlSetMysteryGameDelayNotification.class, DeviceClass.MYSTERY);
    addCommand(MysterySetMysteryGameDelayMulticast.class, PnlSetMysteryGameDelayMulticast.class, DeviceClass.MYSTERY);
    // The plain skipMysteryGameDelay entry uses the default tile, but its notification variant on
    // the next line passes a panel, so only the second entry is constructor-checked.
    addCommand(MysterySkipMysteryGameDelay.class, DeviceClass.MYSTERY);
    addCommand("skipMysteryGameDelay via Notification", MysterySkipMysteryGameDelay.class, PnlSkipMysteryGameDelayNotification.class, DeviceClass.MYSTERY);
    addCommand(MysterySkipMysteryGameDelayMulticast.class, PnlSkipMysteryGameDelayMulticast.class, DeviceClass.MYSTERY);
    addCommand(MysterySetMysteryValue.class, PnlSetMysteryValue.class, DeviceClass.MYSTERY);
    addCommand("setMysteryValue via Notification", MysterySetMysteryValue.class, PnlSetMysteryValueNotification.class, DeviceClass.MYSTERY);
    addCommand(MysterySetMysteryValueMulticast.class, PnlSetMysteryValueMulticast.class, DeviceClass.MYSTERY);
    addCommand(MysterySetMysteryMessage.class, PnlSetMysteryMessage.class, DeviceClass.MYSTERY);
    addCommand("setMysteryMessage via Notification", MysterySetMysteryMessage.class, PnlSetMysteryMessageNotification.class, DeviceClass.MYSTERY);
    addCommand(MysterySetMysteryMessageMulticast.class, PnlSetMysteryMessageMulticast.class, DeviceClass.MYSTERY);
    addCommand(MysteryMysteryAward.class, PnlMysteryAward.class, DeviceClass.MYSTERY);
    // Database variant of the award registered just above; the progressive group registers
    // setProgressiveValue the same way.
    addCommand("mysteryAward via database", MysteryMysteryAward.class, PnlMysteryAwardViaDatabase.class, DeviceClass.MYSTERY);
    addCommand(MysteryGetMysteryLogStatus.class, DeviceClass.MYSTERY);
    addCommand(MysteryGetMysteryLog.class, DeviceClass.MYSTERY);
  }

  /* Note Acceptor Commands */

  protected void registerNoteAcceptorCommands() {

    // Seven note-acceptor commands; only the two multicast commands get panels. The state
    // multicast command is paired with PnlSetNoteAcceptorStatusMulticast, whose name says Status
    // rather than State, so a search by command name can miss this pair.
    addCommand(NoteAcceptorSetNoteAcceptorState.class, DeviceClass.NOTE_ACCEPTOR);
    addCommand(NoteAcceptorGetNoteAcceptorStatus.class, DeviceClass.NOTE_ACCEPTOR);
    addCommand(NoteAcceptorGetNoteAcceptorStatusMulticast.class, PnlGetNoteAcceptorStatusMulticast.class, DeviceClass.NOTE_ACCEPTOR);
    addCommand(NoteAcceptorGetNotesAcceptedStatus.class, DeviceClass.NOTE_ACCEPTOR);
    addCommand(NoteAcceptorGetNoteAcceptorProfile.class, DeviceClass.NOTE_ACCEPTOR);
    addCommand(NoteAcceptorGetNotesAccepted.class, DeviceClass.NOTE_ACCEPTOR);
    addCommand(NoteAcceptorSetNoteAcceptorStateMulticast.class, PnlSetNoteAcceptorStatusMulticast.class, DeviceClass.NOTE_ACCEPTOR);
  }

  /* Note Dispenser Commands */

  protected void registerNoteDispenserCommands() {

    // All five note-dispenser commands use the default tile.
    addCommand(NoteDispenserGetNoteDispenserStatus.class, DeviceClass.NOTE_DISPENSER);
    addCommand(NoteDispenserSetNoteDispenserState.class, DeviceClass.NOTE_DISPENSER);
    addCommand(NoteDispenserGetNoteDispenserProfile.class, DeviceClass.NOTE_DISPENSER);
    addCommand(NoteDispenserGetNotesDispensedStatus.class, DeviceClass.NOTE_DISPENSER);
    addCommand(NoteDispenserGetNotesDispensed.class, DeviceClass.NOTE_DISPENSER);
  }

  /* Option Config Commands */

  protected void registerOptionConfigCommands() {

    // Ten option-config commands. The option list and series reads and the change workflow (set,
    // cancel, authorize) get panels. Change logs, mode status, profile and entering config mode
    // use the default tile.
    addCommand(OptionConfigGetOptionChangeLog.class, DeviceClass.OPTION_CONFIG);
    addCommand(OptionConfigGetOptionChangeLogStatus.class, DeviceClass.OPTION_CONFIG);
    addCommand(OptionConfigGetOptionList.class, PnlGetOptionList.class, DeviceClass.OPTION_CONFIG);
    addCommand(OptionConfigGetOptionConfigModeStatus.class, DeviceClass.OPTION_CONFIG);
    addCommand(OptionConfigGetOptionConfigProfile.class, DeviceClass.OPTION_CONFIG);
    addCommand(OptionConfigEnterOptionConfigMode.class, DeviceClass.OPTION_CONFIG);
    addCommand(OptionConfigSetOptionChange.class, PnlSetOptionChange.class, DeviceClass.OPTION_CONFIG);
    addCommand(OptionConfigCancelOptionChange.class, PnlCancelOptionChange.class, DeviceClass.OPTION_CONFIG);
    addCommand(OptionConfigAuthorizeOptionChange.class, PnlAuthorizeOptionChange.class, DeviceClass.OPTION_CONFIG);
    addCommand(OptionConfigGetOptionSeries.class, PnlGetOptionSeries.class, DeviceClass.OPTION_CONFIG);
  }

  /* Player Commands */

  protected void registerPlayerCommands() {

    // Seventeen player commands are registered unconditionally, ten of them with panels, followed
    // by two that depend on the license check.
    addCommand(PlayerGetPlayerProfile.class, DeviceClass.PLAYER);
    addCommand(PlayerGetPlayerStatus.class, DeviceClass.PLAYER);
    addCommand(PlayerSetPlayerState.class, DeviceClass.PLAYER);
    addCommand(PlayerGetPlayerLogStatus.class, DeviceClass.PLAYER);
    addCommand(PlayerGetPlayerLog.class, DeviceClass.PLAYER);
    addCommand(PlayerSetPlayerMessage.class, PnlSetPlayerMessage.class, DeviceClass.PLAYER);
    addCommand(PlayerSetPlayerMessageMulticast.class, PnlSetPlayerMessageMulticast.class, DeviceClass.PLAYER);
    addCommand(PlayerSetCountdownOverride.class, PnlSetCountdownOverride.class, DeviceClass.PLAYER);
    addCommand(PlayerSetCountdownOverrideMulticast.class, PnlSetCountdownOverrideMulticast.class, DeviceClass.PLAYER);
    addCommand(PlayerSetCarryOver.class, PnlSetCarryOver.class, DeviceClass.PLAYER);
    addCommand(PlayerSetPointBalance.class, PnlSetPointBalance.class, DeviceClass.PLAYER);
    addCommand(PlayerSetPlayerOverride.class, PnlSetPlayerOverride.class, DeviceClass.PLAYER);
    addCommand(PlayerSetHostPoints.class, PnlSetHostPoints.class, DeviceClass.PLAYER);
    addCommand(PlayerSetMeterDeltaSub.class, PnlSetMeterDeltaSub.class, DeviceClass.PLAYER);
    addCommand(PlayerGetMeterDeltaSub.class, PnlGetMeterDeltaSub.class, DeviceClass.PLAYER);
    addCommand(PlayerGetPlayerMeterLog.class, DeviceClass.PLAYER);
    addCommand(PlayerGetPlayerLocales.class, DeviceClass.PLAYER);
    // Each time this method runs, a new factory instance performs the license lookup. The two
    // commands below are added only when the customer id contains the fixed text in the condition;
    // otherwise the player group ends with the locales query. Any exception from this call chain
    // leaves this method before those two commands are considered.
    if (ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense().getCustomerId().contains("CaldaNix")) {
      // Both gated commands use the default tile, so no panel check runs for them even when the
      // license matches.
      addCommand(PlayerAskQuestion.class, DeviceClass.PLAYER);
      addCommand(PlayerSendIM.class, DeviceClass.PLAYER);
    }
  }

  /* Printer Commands */

  protected void registerPrinterCommands() {

    // Seven printer commands; only printing a ticket has a panel.
    addCommand(PrinterGetPrinterStatus.class, DeviceClass.PRINTER);
    addCommand(PrinterSetPrinterState.class, DeviceClass.PRINTER);
    addCommand(PrinterGetPrinterProfile.class, DeviceClass.PRINTER);
    addCommand(PrinterGetPrinterTemplates.class, DeviceClass.PRINTER);
    addCommand(PrinterPrintTicket.class, PnlPrintTicket.class, DeviceClass.PRINTER);
    addCommand(PrinterGetPrintLogStatus.class, DeviceClass.PRINTER);
    addCommand(PrinterGetPrintLog.class, DeviceClass.PRINTER);
  }

  /* Progressive Commands */

  protected void registerProgressiveCommands() {

    // Nine progressive registrations. setProgressiveValue appears twice: once with
    // PnlSetProgressiveValue, and once under the "via database" description with a database panel.
    addCommand(ProgressiveGetProgressiveStatus.class, DeviceClass.PROGRESSIVE);
    addCommand(ProgressiveSetProgressiveState.class, DeviceClass.PROGRESSIVE);
    addCommand(ProgressiveGetProgressiveProfile.class, DeviceClass.PROGRESSIVE);
    addCommand(ProgressiveGetProgressiveLogStatus.class, DeviceClass.PROGRESSIVE);
    addCommand(ProgressiveGetProgressiveLog.class, DeviceClass.PROGRESSIVE);
    addCommand(ProgressiveSetProgressiveLockOut.class, DeviceClass.PROGRESSIVE);
    addCommand(ProgressiveSetProgressiveValue.class, PnlSetProgressiveValue.class, DeviceClass.PROGRESSIVE);
    addCommand(ProgressiveSetProgressiveValueMulticast.class, PnlSetProgressiveValueMulticast.class, DeviceClass.PROGRESSIVE);
    // Unlike the mystery pairs, this described entry does not sit next to its plain counterpart;
    // the multicast registration lies between them.
    addCommand("setProgressiveValue via database", ProgressiveSetProgressiveValue.class, PnlSetProgressiveValueViaDatabase.class, DeviceClass.PROGRESSIVE);
  }

  /* Sign Commands */

  protected void registerSignCommands() {

    // Seven sign commands. Display text and jackpot hits, both single and multicast, get panels;
    // profile, status and state use the default tile.
    addCommand(SignGetSignProfile.class, DeviceClass.SIGN);
    addCommand(SignGetSignStatus.class, DeviceClass.SIGN);
    addCommand(SignSetSignState.class, DeviceClass.SIGN);
    addCommand(SignSetDisplayText.class, PnlSetDisplayText.class, DeviceClass.SIGN);
    addCommand(SignSetDisplayTextMulticast.class, PnlSetDisplayTextMulticast.class, DeviceClass.SIGN);
    addCommand(SignSetJackpotHits.class, PnlSetJackpotHits.class, DeviceClass.SIGN);
    addCommand(SignSetJackpotHitsMulticast.class, PnlSetJackpotHitsMulticast.class, DeviceClass.SIGN);
  }

  /* SmartCard Commands */

  protected void registerSmartCardCommands() {

    // Seven smart-card commands; only the host message has a panel.
    addCommand(SmartCardSetSmartCardState.class, DeviceClass.SMART_CARD);
    addCommand(SmartCardSetSmartCardLockOut.class, DeviceClass.SMART_CARD);
    addCommand(SmartCardGetSmartCardStatus.class, DeviceClass.SMART_CARD);
    addCommand(SmartCardGetSmartCardProfile.class, DeviceClass.SMART_CARD);
    addCommand(SmartCardGetSmartCardLogStatus.class, DeviceClass.SMART_CARD);
    addCommand(SmartCardGetSmartCardLog.class, DeviceClass.SMART_CARD);
    addCommand(SmartCardHostMsg.class, PnlHostMsg.class, DeviceClass.SMART_CARD);
  }

  /* SPC Commands */

  protected void registerSpcCommands() {

    // All five SPC commands use the default tile.
    addCommand(SpcSetSpcState.class, DeviceClass.SPC);
    addCommand(SpcGetSpcStatus.class, DeviceClass.SPC);
    addCommand(SpcGetSpcProfile.class, DeviceClass.SPC);
    addCommand(SpcGetSpcLogStatus.class, DeviceClass.SPC);
    addCommand(SpcGetSpcLog.class, DeviceClass.SPC);
  }

  /* Storage Commands */

  protected void registerStorageCommands() {

    // A single storage query on the default tile, the smallest group here.
    addCommand(StorageGetStorageInfo.class, DeviceClass.STORAGE);
  }

  /* Voucher Commands */

  protected void registerVoucherCommands() {

    // All six voucher commands use the default tile.
    addCommand(VoucherGetVoucherProfile.class, DeviceClass.VOUCHER);
    addCommand(VoucherGetVoucherStatus.class, DeviceClass.VOUCHER);
    addCommand(VoucherSetVoucherState.class, DeviceClass.VOUCHER);
    addCommand(VoucherGetVoucherLogStatus.class, DeviceClass.VOUCHER);
    addCommand(VoucherGetVoucherLog.class, DeviceClass.VOUCHER);
    addCommand(VoucherSetVoucherLockOut.class, DeviceClass.VOUCHER);
  }

  /* WAT Commands */

  protected void registerWatCommands() {

    // Nine WAT commands. Only the initiate request has a panel; its counterpart WatCancelRequest
    // uses the default tile.
    addCommand(WatGetWatProfile.class, DeviceClass.WAT);
    addCommand(WatGetWatStatus.class, DeviceClass.WAT);
    addCommand(WatSetWatState.class, DeviceClass.WAT);
    addCommand(WatSetWatLockOut.class, DeviceClass.WAT);
    // WatSetWatCashOut is a setter but is registered without a panel, so it gets the default tile
    // like the queries around it.
    addCommand(WatSetWatCashOut.class, DeviceClass.WAT);
    addCommand(WatGetWatLogStatus.class, DeviceClass.WAT);
    addCommand(WatGetWatLog.class, DeviceClass.WAT);
    addCommand(WatInitiateRequest.class, PnlInitiateRequest.class, DeviceClass.WAT);
    addCommand(WatCancelRequest.class, DeviceClass.WAT);
  }

  /**
   * Delegates straight to the registry with no check. Like the register methods it is protected,
   * so a subclass can call it. Whether it drops every entry that shares the class, such as all
   * three DownloadSetScript entries, is decided by the registry.
   */
  protected void removeCommand(final Class<? extends AbstractG2SCommand> commandClass) {

    registry.removeCommand(commandClass);
  }

  /**
   * Names one command-and-panel pairing. This is the form that identifies a single entry where one
   * command class was registered with several panels, such as EventHandlerGetEventSub with its
   * plain and wildcard panels.
   */
  protected void removeCommand(final Class<? extends AbstractG2SCommand> commandClass, final Class<? extends CommandTilePanel> guiClass) {

    registry.removeCommand(commandClass, guiClass);
  }

  /**
   * Removes by description, the text passed only through the four-argument addCommand. The value
   * to pass is the one given at registration, such as "setScript for Module".
   */
  protected void removeCommand(final String description) {

    registry.removeCommand(description);
  }

  /**
   * Validate a gui class exists with a constructor using AbstractDevice
   */
  @SuppressWarnings({"unchecked"})
  private void checkForGuiConstructor(final Class<?> guiClass) {
    // Tries three constructor shapes, each only if the previous lookup returned null:
    // (AbstractDevice), then (AbstractDevice, List), then (AbstractDevice, EgmId), each matched
    // through ClassUtil by base type. The first shape found is the one the annotation check below
    // examines. A panel with both a single-argument constructor and a List constructor has only
    // the single-argument one checked.
    ClassUtil.UberConstructor<?> constructor = ClassUtil.getConstructorByBaseType(guiClass, AbstractDevice.class);
    if (constructor == null) {
      // Second shape, reached only when no single-argument AbstractDevice constructor was found.
      constructor = ClassUtil.getConstructorByBaseType(guiClass, AbstractDevice.class, List.class);
      if (constructor == null) {
        // Third and last shape. A constructor taking, for example, (AbstractDevice, String)
        // matches none of the three and falls through to the error below.
        constructor = ClassUtil.getConstructorByBaseType(guiClass, AbstractDevice.class, EgmId.class);
        if (constructor == null) {
          // getCanonicalName returns null for local and anonymous classes, in which case the
          // message shows null in place of a name.
          LoggerFacade.errorf("GUI class %s does not have an AbstractDevice constructor", guiClass.getCanonicalName());
          // Returning here skips the annotation and interface checks, since there is no
          // constructor to inspect; the caller still goes on to register the command.
          return;
        }
      }
    }
    // This check runs in every environment, not only when EclipseUtil reports a match. A
    // constructor found without the NewInstanceConstructor annotation is therefore always
    // reported.
    if (!ClassUtil.isAnnotationSupported(constructor, ClassUtil.NewInstanceConstructor.class)) {
      // The message includes the constructor's string form and the annotation's simple name. Like
      // the error above it is only logged and does not stop registration.
      LoggerFacade.warnf("Constructor %s is missing annotation %s.  Please tell Dana.", constructor, ClassUtil.NewInstanceConstructor.class.getSimpleName());
    }
    // The interface test runs in every environment, but the warning is logged only when
    // EclipseUtil reports a match. In other runs, a panel that is not a
    // ConvertedToUseFilingCabinet produces no message.
    if (ClassUtil.isInstanceOf(guiClass, ConvertedToUseFilingCabinet.class) == false) {
      if (EclipseUtil.isInsideOfEclipse()) {
        // Uses the simple name, unlike the canonical name in the error above, so two panels with
        // the same simple name in different packages print the same message.
        LoggerFacade.warnf("Custom GUI class %s has not implemented %s.  Please tell Dana.", guiClass.getSimpleName(), ConvertedToUseFilingCabinet.class.getSimpleName());
      }
    }
  }

}
