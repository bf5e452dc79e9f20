package com.caldanix.gsa.g2s.commands.meters;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReportFast;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.MeterInfoType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterCurrencyMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterGameDenomMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfoImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterWagerMeter;

import java.util.Calendar;
import java.util.Collection;

import org.w3c.dom.Element;

/**
 * meters.meterInfo: a meter report: its type and time and the device, denomination, wager and currency meters.
 */
@AnnotationGSACommand(frameKey = MetersMeterInfo.COMMAND_NAME, summary = MetersMeterInfo.SUMMARY,
        commandTag = MetersMeterInfo.COMMAND_NAME)
public class MetersMeterInfo extends AbstractG2SCommand implements EgmResponse, EgmRequest {

    public static final String COMMAND_NAME = "meterInfo";
    public static final String SUMMARY = "meters.meterInfo";
    public static final String EXPECTED_RESPONSE = "meters.meterInfoAck";
    public static final Class<MetersMeterInfoAck> EXPECTED_RESPONSE_CLASS = MetersMeterInfoAck.class;

    private MeterInfoData meterInfo;

    public MetersMeterInfo(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The report is parsed under the schema version of the received message.
        this.meterInfo = new MeterInfoData(new MeterInfoImpl(getSchemaVersion(), node));
    }

    /** The EGM's answer to getMeterInfo. */
    public MetersMeterInfo(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final MeterInfo meterInfo) {
        super(schemaVersion, request, destination, device);
        // The report is rebuilt as MeterInfoData so that getSimpleMeter can be used on it.
        this.meterInfo = new MeterInfoData(meterInfo);
    }

    /** A meter report the EGM sends on its own (periodic, end of day): a request unless the source says otherwise. */
    public MetersMeterInfo(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final MeterInfo meterInfo) {
        super(schemaVersion, source, destination, device);
        this.meterInfo = new MeterInfoData(meterInfo);
        // Only a source without a session type makes this a request with the default time to live.
        // Otherwise the session settings come from the source.
        if (source.getSessionType() == null) {
            setSessionType(G2sSessionType.REQUEST);
            setTimeToLive(DEFAULT_G2S_TIME_TO_LIVE);
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A meter report as the command carries it, able to find one meter of one device.
     */
    public static class MeterInfoData extends MeterInfoImpl {

        public MeterInfoData(final MeterInfo meterInfo) {
            // Type and time can only be taken from a MeterInfoImpl. Any other MeterInfo becomes on
            // demand with a null time. The superclass takes the meter lists in the order device,
            // game-denomination, currency, wager.
            super((meterInfo instanceof MeterInfoImpl) ? ((MeterInfoImpl) meterInfo).getMeterInfoType() : MeterInfoType.ON_DEMAND,
                    (meterInfo instanceof MeterInfoImpl) ? ((MeterInfoImpl) meterInfo).getMeterDateTime() : null,
                    meterInfo.getDeviceMeters(), meterInfo.getGameDenomMeters(), meterInfo.getCurrencyMeters(),
                    meterInfo.getWagerMeters());
        }

        /** The device meter of this name of this device, or null. */
        public SimpleMeter getSimpleMeter(final DeviceClass deviceClass, final DeviceId deviceId,
                final String meterName) {
            // Checks device entries in order and returns the first named meter that matches. A
            // matching device entry without that name does not end the search, since the same
            // device may appear again.
            for (final MeterDeviceMeter deviceMeter : getDeviceMeters()) {
                if (deviceMeter.getDevice().getDeviceClass().equals(deviceClass)
                        && deviceMeter.getDevice().getDeviceId().equals(deviceId)) {
                    final SimpleMeter meter = deviceMeter.getSimpleMeter(meterName);
                    if (meter != null) {
                        return meter;
                    }
                }
            }
            return null;
        }
    }

    public MeterInfoData getMeterInfo() {
        return this.meterInfo;
    }

    /** The meters of an event report, of this type and time. */
    public static EventHandlerEventReportFast.FastMeterInfo generateFastMeterInfo(final G2SSchemaVersion schemaVersion,
            final MeterInfoType meterInfoType, final Calendar meterDateTime,
            final Collection<? extends MeterDeviceMeter> deviceMeters,
            final Collection<? extends MeterGameDenomMeter> gameDenomMeters,
            final Collection<? extends MeterWagerMeter> wagerMeters,
            final Collection<? extends MeterCurrencyMeter> currencyMeters) {
        // MeterInfoImpl takes currency meters before wager meters, unlike this method's
        // parameters.
        return new EventHandlerEventReportFast.FastMeterInfo(new MeterInfoImpl(meterInfoType, meterDateTime,
                deviceMeters,
                gameDenomMeters, currencyMeters, wagerMeters));
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        this.meterInfo.writeTo(commandElement);
    }
}
