/*
 * Runs a one-shot startup sequence against an EGM's devices. It sends G2S queries plus one
 * event-subscription command, and keeps what comes back in fields that callers read through the
 * getters once execute has finished: the machine location, any player whose ID is already in the
 * reader, the three player credit meters and the theme id of each gameplay device. The location
 * and the meters are also passed to the player demo service. execute runs one stage per device
 * class in a fixed order. The first failed request stops its stage, and execute then returns false
 * without running any later stage.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSource;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCabinetProfile;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetCabinetProfile;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventSubList;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventSubAck;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGamePlayProfile;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetGamePlayProfile;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderGetIdReaderStatus;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderIdReaderStatus;
import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterInfo;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerProfile;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerProfile;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatProfile;
import com.caldanix.gsa.g2s.commands.wat.WatWatProfile;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.ThemeId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventSubscription2;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscriptionImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersGetMeterSelects;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersGetMeterSelectsSkeleton;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.WATDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;

public class PlayerDemoAlgorithmInitializer extends AlgorithmInitializerSkeleton {
    /**
     * Format string given to logIt with each request; the %s is filled with the request's
     * qualified command name.
     */
    private static final String ERROR_MESSAGE = "Failed to deliver the %s command";

    /**
     * Set as the comment on every request this class sends.
     */
    private static final String PLAYER_DEMO_COMMENT = "Player Demo Startup";

    /**
     * Label passed as the third argument to every sendRequest call.
     */
    private static final String PD_INITIALIZER = "PD Initializer";

    private final PlayerServiceApi playerServiceApi;

    private final PlayerDemoServiceApi playerDemoServiceApi;

    /**
     * Null until a cabinet profile has been received. It is volatile so that a write made during
     * execute is visible to another thread reading through the getter.
     */
    private volatile String machineLocation;

    /**
     * Not volatile, unlike the other state fields. It is reset to null at the start of each ID
     * reader query, so with several ID readers only the last reader's result is kept.
     */
    private CaldaNixPlayer player;

    /**
     * The three meter fields start at ZERO. They change only when a meters device reports the
     * matching meter, so a meter that is never reported keeps its earlier value.
     */
    private volatile G2sMeterValue playerCashableAmount;

    private volatile G2sMeterValue playerNonCashableAmount;

    private volatile G2sMeterValue playerPromoAmount;

    /**
     * Theme id per gameplay device id, filled by sendGetGamePlayProfile and never cleared here.
     */
    private final Map<DeviceId, ThemeId> themes;

    public PlayerDemoAlgorithmInitializer(final AlgorithmInitializerSource eventAlgorithmSource,
                                          final PlayerServiceApi playerServiceApi,
                                          final PlayerDemoServiceApi playerDemoServiceApi) {

        super(eventAlgorithmSource);
        // Both services are checked before assignment, so the final fields are set only when both
        // arguments are present.
        ValidateUtils.notNull(playerServiceApi);
        ValidateUtils.notNull(playerDemoServiceApi);
        this.playerServiceApi = playerServiceApi;
        this.playerDemoServiceApi = playerDemoServiceApi;
        playerCashableAmount = G2sMeterValue.ZERO;
        playerNonCashableAmount = G2sMeterValue.ZERO;
        playerPromoAmount = G2sMeterValue.ZERO;
        themes = CollectionUtil.newMap("themes", DeviceId.class);
    }

    /**
     * The ID reader is queried before the event subscriptions are set. A stage whose device class
     * has no devices loops zero times and counts as success. The result is true only if every
     * request in every stage succeeded.
     */
    @Override
    public boolean execute() {
        if(!processCabinetDevices()) {
            return false;
        }
        if(!processIdReaderDevices()) {
            return false;
        }
        if(!processEventHandlerDevices()) {
            return false;
        }
        if(!processMetersDevices()) {
            return false;
        }
        if(!processGamePlayDevices()) {
            return false;
        }
        if(!processPlayerDevices()) {
            return false;
        }
        if(!processWatDevices()) {
            return false;
        }
        return true;
    }

    public String getMachineLocation() {
        return machineLocation;
    }

    public CaldaNixPlayer getPlayer() {
        return player;
    }

    public G2sMeterValue getPlayerCashableAmount() {
        return playerCashableAmount;
    }

    public G2sMeterValue getPlayerNonCashableAmount() {
        return playerNonCashableAmount;
    }

    public G2sMeterValue getPlayerPromoAmount() {
        return playerPromoAmount;
    }

    /**
     * Returns the map itself, so later theme updates are visible to the caller and the caller can
     * change it.
     */
    public Map<DeviceId, ThemeId> getThemes() {
        return themes;
    }

    private boolean processCabinetDevices() {
        // Stops at the first device whose request fails; anything earlier devices already stored
        // or reported stays in place.
        for(CabinetDevice device: getAllOwnedDevices(CabinetDevice.class)) {
            if(!sendGetCabinetProfileSub(device)) {
                return false;
            }
        }
        return true;
    }

    private boolean processEventHandlerDevices() {
        // For each device the subscriptions are set and then read back; a failed set skips the
        // read and ends the stage.
        for(EventHandlerDevice device: getAllOwnedDevices(EventHandlerDevice.class)) {
            if(!sendSetEventSub(device)) {
                return false;
            }
            if(!sendGetEventSub(device)) {
                return false;
            }
        }
        return true;
    }

    private boolean processGamePlayDevices() {
        // Uses getAllDevices rather than getAllOwnedDevices, as the player and WAT stages do.
        for(GamePlayDevice device: getAllDevices(GamePlayDevice.class)) {
            if(!sendGetGamePlayProfile(device)) {
                return false;
            }
        }
        return true;
    }

    private boolean processIdReaderDevices() {
        for(IdReaderDevice device: getAllOwnedDevices(IdReaderDevice.class)) {
            if(!sendGetIdReaderStatus(device)) {
                return false;
            }
        }
        return true;
    }

    private boolean processMetersDevices() {
        for(MetersDevice device: getAllOwnedDevices(MetersDevice.class)) {
            if(!sendGetMeterInfo(device)) {
                return false;
            }
        }
        return true;
    }

    private boolean processPlayerDevices() {
        for(PlayerDevice device: getAllDevices(PlayerDevice.class)) {
            if(!sendGetPlayerProfile(device)) {
                return false;
            }
        }
        return true;
    }

    private boolean processWatDevices() {
        for(WATDevice device: getAllDevices(WATDevice.class)) {
            if(!sendGetWatProfile(device)) {
                return false;
            }
        }
        return true;
    }

    private boolean sendGetCabinetProfileSub(final CabinetDevice device) {
        CabinetGetCabinetProfile request = new CabinetGetCabinetProfile(device);
        request.setComment(PLAYER_DEMO_COMMENT);
        ResponseAPICallResult2<CabinetCabinetProfile> result = sendRequest(request, CabinetCabinetProfile.class, PD_INITIALIZER);
        // logIt is handed the result before the error check, so it sees both failed and successful
        // calls.
        logIt(result, ERROR_MESSAGE, request.getQualifiedCommandName());
        if(result.isError()) {
            return false;
        }
        // Runs only on success. With several cabinet devices, each one overwrites the field and
        // reports again, so the last one wins.
        machineLocation = result.getResponse().getProfile().getMachineLocation();
        playerDemoServiceApi.reportMachineLocation(getEgmId(), machineLocation);
        return true;
    }

    private boolean sendGetEventSub(final EventHandlerDevice device) {
        EventHandlerGetEventSub request = new EventHandlerGetEventSub(device);
        request.setComment(PLAYER_DEMO_COMMENT);
        // The returned subscription list is not inspected; only its error status decides the
        // result.
        ResponseAPICallResult2<EventHandlerEventSubList> result = sendRequest(request, EventHandlerEventSubList.class, PD_INITIALIZER);
        logIt(result, ERROR_MESSAGE, request.getQualifiedCommandName());
        if(result.isError()) {
            return false;
        }
        return true;
    }

    private boolean sendGetGamePlayProfile(final GamePlayDevice device) {
        GamePlayGetGamePlayProfile request = new GamePlayGetGamePlayProfile(device);
        request.setComment(PLAYER_DEMO_COMMENT);
        ResponseAPICallResult2<GamePlayGamePlayProfile> result = sendRequest(request, GamePlayGamePlayProfile.class, PD_INITIALIZER);
        logIt(result, ERROR_MESSAGE, request.getQualifiedCommandName());
        if(result.isError()) {
            return false;
        }
        // put replaces any earlier theme stored for the same device id.
        themes.put(device.getDeviceId(), result.getResponse().getProfile().getThemeId());
        return true;
    }

    private boolean sendGetIdReaderStatus(final IdReaderDevice device) {
        // Cleared before the request, so a failed request or an empty reader leaves player null.
        player = null;
        IdReaderGetIdReaderStatus request = new IdReaderGetIdReaderStatus(device);
        request.setComment(PLAYER_DEMO_COMMENT);
        ResponseAPICallResult2<IdReaderIdReaderStatus> result = sendRequest(request, IdReaderIdReaderStatus.class, PD_INITIALIZER);
        logIt(result, ERROR_MESSAGE, request.getQualifiedCommandName());
        if(result.isError()) {
            return false;
        }
        IdReaderDeviceStatus status = result.getResponse().getStatus();
        // IdType.NONE means the reader holds no ID, which is a success with no player.
        if(status.getIdType() == IdType.NONE) {
            return true;
        }
        // We have ID in the reader
        warnf("There is already an ID in the ID Reader [idNumber=%s].  We will simulate receiving a PRE100 event.", status.getIdNumber());
        // The lookup always uses IdReaderType.MAGNETIC_CARD with the reported ID number, whatever
        // kind of reader the device is.
        player = playerServiceApi.getPlayer(new G2sIdNumber(status.getIdNumber(), IdReaderType.MAGNETIC_CARD), false);
        // There are three outcomes, and all of them return true. A player-type ID is logged and
        // kept. An ID of any other type is logged as ignored and player goes back to null. No
        // match leaves the null from the lookup and logs an error.
        if(player != null) {
            if(player.getIdType() == IdType.PLAYER) {
                infof("ID Number: %s", player.getIdNumber());
                infof("Player ID: %s", player.getPlayerId());
                infof("Full Name: %s", player.getFullName());
                infof("VIP      : %s", player.isVip());
            } else {
                warnf("ID Number %s is not a Player.  It will be ignored.", status.getIdNumber());
                player = null;
            }
        } else {
            errorf("Unable to locate player with ID %s", status.getIdNumber());
        }
        return true;
    }

    private boolean sendGetMeterInfo(final MetersDevice device) {
        // The meter selection comes from toMetersSelect, which asks only for cabinet-class meters.
        MetersGetMeterInfo request = new MetersGetMeterInfo(device, toMetersSelect());
        request.setComment(PLAYER_DEMO_COMMENT);
        ResponseAPICallResult2<MetersMeterInfo> result = sendRequest(request, MetersMeterInfo.class, PD_INITIALIZER);
        logIt(result, ERROR_MESSAGE, request.getQualifiedCommandName());
        if(result.isError()) {
            return false;
        }
        debugf("---------------------------------------------------------------");
        MetersMeterInfo meterInfo = result.getResponse();
        // Several meters devices each overwrite the shared amount fields, and each one reports its
        // own totals.
        Collection<? extends MeterDeviceMeter> deviceMeters = meterInfo.getMeterInfo().getDeviceMeters();
        for(MeterDeviceMeter deviceMeter: deviceMeters) {
            debugf("Device Meter: %s", deviceMeter);
            // The same three meter names are rebuilt for every device meter and used as a filter.
            Set<String> meterNames = CollectionUtil.newSet("meterNames", String.class);
            meterNames.add("G2S_playerCashableAmt");
            meterNames.add("G2S_playerNonCashAmt");
            meterNames.add("G2S_playerPromoAmt");
            // Only the simple meters that match the filter names are walked. An unmatched name
            // falls through all three branches.
            for(SimpleMeter simpleMeter: deviceMeter.getSimpleMeters(meterNames)) {
                debugf("   %s", simpleMeter);
                // For example, a device meter reporting G2S_playerCashableAmt 500 and
                // G2S_playerPromoAmt 100, but not G2S_playerNonCashAmt, sets cashable to 500 and
                // promo to 100 and leaves non-cashable at its previous value.
                if(simpleMeter.getMeterName().equals("G2S_playerCashableAmt")) {
                    playerCashableAmount = simpleMeter.getMeterValue();
                } else  if(simpleMeter.getMeterName().equals("G2S_playerNonCashAmt")) {
                    playerNonCashableAmount = simpleMeter.getMeterValue();
                } else if(simpleMeter.getMeterName().equals("G2S_playerPromoAmt")) {
                    playerPromoAmount = simpleMeter.getMeterValue();
                }
            }
        }
        // The arguments are passed as cashable, promo, non-cashable, which differs from the order
        // of the fields; keep this order when changing the call. The totals are reported even when
        // no device meter matched.
        G2sAmount meters = G2sAmount.getInstance(playerCashableAmount, playerPromoAmount, playerNonCashableAmount);
        // Sent once per meters device, after every device meter has been scanned.
        playerDemoServiceApi.reportMeters(getEgmId(), meters);
        return true;
    }

    private boolean sendGetPlayerProfile(final PlayerDevice device) {
        PlayerGetPlayerProfile request = new PlayerGetPlayerProfile(device);
        request.setComment(PLAYER_DEMO_COMMENT);
        // The profile in the response is not used; only the error status counts.
        ResponseAPICallResult2<PlayerPlayerProfile> result = sendRequest(request, PlayerPlayerProfile.class, PD_INITIALIZER);
        logIt(result, ERROR_MESSAGE, request.getQualifiedCommandName());
        if(result.isError()) {
            return false;
        }
        return true;
    }

    private boolean sendGetWatProfile(final WATDevice device) {
        WatGetWatProfile request = new WatGetWatProfile(device);
        request.setComment(PLAYER_DEMO_COMMENT);
        // Only the error status of the response is used; the WAT profile is discarded.
        ResponseAPICallResult2<WatWatProfile> result = sendRequest(request, WatWatProfile.class, PD_INITIALIZER);
        logIt(result, ERROR_MESSAGE, request.getQualifiedCommandName());
        if(result.isError()) {
            return false;
        }
        return true;
    }

    private boolean sendSetEventSub(final EventHandlerDevice device) {
        // Twenty subscriptions are sent. The first fifteen, for player and ID reader events, use
        // the builder defaults. The last five, for gameplay, note acceptor, voucher and bonus
        // events, set sendUpdatableMeters to false.
        List<EventHandlerDeviceEventSubscription> subs = new ArrayList<>();
        subs.add(new EventSubscription2.Builder(DeviceClass.PLAYER, "G2S_PRE100").build());
        subs.add(new EventSubscription2.Builder(DeviceClass.PLAYER, "G2S_PRE102").build());
        subs.add(new EventSubscription2.Builder(DeviceClass.PLAYER, "G2S_PRE103").build());
        subs.add(new EventSubscription2.Builder(DeviceClass.PLAYER, "G2S_PRE113").build());
        subs.add(new EventSubscription2.Builder(DeviceClass.PLAYER, "G2S_PRE114").build());
        subs.add(new EventSubscription2.Builder(DeviceClass.PLAYER, "G2S_PRE115").build());
        subs.add(new EventSubscription2.Builder(DeviceClass.PLAYER, "G2S_PRE116").build());
        subs.add(new EventSubscription2.Builder(DeviceClass.PLAYER, "G2S_PRE117").build());
        subs.add(new EventSubscription2.Builder(DeviceClass.PLAYER, "G2S_PRE118").build());
        subs.add(new EventSubscription2.Builder(DeviceClass.PLAYER, "G2S_PRE119").build());
        subs.add(new EventSubscription2.Builder(DeviceClass.PLAYER, "G2S_PRE120").build());
        subs.add(new EventSubscription2.Builder(DeviceClass.PLAYER, "RBG_PRE001").build());
        subs.add(new EventSubscription2.Builder(DeviceClass.PLAYER, "RBG_PRE002").build());
        subs.add(new EventSubscription2.Builder(DeviceClass.ID_READER, "G2S_IDE103").build());
        subs.add(new EventSubscription2.Builder(DeviceClass.ID_READER, "G2S_IDE106").build());
        subs.add(new EventSubscription2.Builder(DeviceClass.GAME_PLAY, "G2S_GPE112").sendUpdatableMeters(false).build());
        subs.add(new EventSubscription2.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE114").sendUpdatableMeters(false).build());
        subs.add(new EventSubscription2.Builder(DeviceClass.VOUCHER, "G2S_VCE103").sendUpdatableMeters(false).build());
        subs.add(new EventSubscription2.Builder(DeviceClass.VOUCHER, "G2S_VCE108").sendUpdatableMeters(false).build());
        subs.add(new EventSubscription2.Builder(DeviceClass.BONUS, "G2S_BNE104").sendUpdatableMeters(false).build());
        // The whole list goes to each event handler device as a single command.
        EventHandlerSetEventSub request = new EventHandlerSetEventSub(device, subs);
        request.setComment(PLAYER_DEMO_COMMENT);
        ResponseAPICallResult2<EventHandlerSetEventSubAck> result = sendRequest(request, EventHandlerSetEventSubAck.class, PD_INITIALIZER);
        logIt(result, ERROR_MESSAGE, request.getQualifiedCommandName());
        if(result.isError()) {
            return false;
        }
        return true;
    }

    private MetersGetMeterSelects toMetersSelect() {
        // Anonymous subclass of the skeleton that overrides only the device-meter subscriptions. A
        // fresh list is built on every call.
        return new MetersGetMeterSelectsSkeleton() {
            @Override
            public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions() {
                List<G2sMeterSubscription> result = new ArrayList<>();
                // One subscription covering the cabinet class with DeviceId.ALL_DEVICES, passed
                // true as its second argument.
                result.add(new G2sMeterSubscriptionImpl(new DeviceIdentifierImpl(DeviceClass.CABINET, DeviceId.ALL_DEVICES), true));
                return result;
            }
        };
    }
}
