package com.caldanix.gsa.g2s.commands.optionconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigChangeOption;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * OptionConfig commands written by one side are read by the other with the same values: the mode request and its
 * status, and an option change with simple and complex parameter values.
 */
class OptionConfigCommandRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice OPTION_CONFIG = G2sCommandDevice.of(DeviceClass.OPTION_CONFIG,
            DeviceId.FIRST);

    private static AbstractG2SCommand reread(final AbstractG2SCommand command) throws Exception {
        command.setHostId(HostId.getInstance(3));
        command.setEgmId(EgmId.getInstance("CDX_0001"));
        return new G2sCommandFactory(SCHEMA).newInstance(G2SMessageFactory.getInstance(command.toXML(), SCHEMA));
    }

    @Test
    void enterOptionConfigModeAndTheModeStatusKeepTheirValues() throws Exception {
        // Enable is false with empty disable text, so the round trip is checked with an empty
        // string present.
        final OptionConfigEnterOptionConfigMode request = new OptionConfigEnterOptionConfigMode(OPTION_CONFIG, false,
                "",
                DisableCondition.IMMEDIATE, false);
        // The response is built from the read request, so 61 has to survive two round trips:
        // request out, response back.
        request.setSessionId(61L);
        final OptionConfigEnterOptionConfigMode readRequest = (OptionConfigEnterOptionConfigMode) reread(request);
        assertFalse(readRequest.isEnable());
        assertEquals(DisableCondition.IMMEDIATE, readRequest.getDisableCondition());

        final OptionConfigDevice.OptionConfigDeviceStatusImpl status =
                new OptionConfigDevice.OptionConfigDeviceStatusImpl();
        status.setOptionConfigModeStatus(true);
        status.setEgmLocked(true);
        final OptionConfigOptionConfigModeStatus readResponse = (OptionConfigOptionConfigModeStatus) reread(
                new OptionConfigOptionConfigModeStatus(SCHEMA, new ResponseAdapter(readRequest), null,
                        readRequest.getDevice(), status));
        assertEquals(61L, readResponse.getSessionId());
        assertTrue(readResponse.getStatus().isOptionConfigModeStatus());
        assertTrue(readResponse.getStatus().isEgmLocked());
    }

    @Test
    void setOptionChangeKeepsItsSimpleAndComplexValues() throws Exception {
        // The complex change nests an integer and a decimal value. The nested values are read back
        // by name and type, not by position. 0.25 is exact in binary floating point, so the exact
        // double comparison below cannot fail on rounding.
        final OptionConfigChangeRequestImpl.ComplexChangeRequest limits =
                new OptionConfigChangeRequestImpl.ComplexChangeRequest("G2S_limits");
        limits.add(new OptionConfigChangeRequestImpl.IntegerChangeRequest("G2S_maxCredits", 250000L));
        limits.add(new OptionConfigChangeRequestImpl.DecimalChangeRequest("G2S_ratio", 0.25));
        // 33 is the configuration id and the only true argument is read back as restart-after. The
        // options list holds one change option, whose changes are the complex limits, then a
        // string and then a boolean.
        final OptionConfigSetOptionChange request = new OptionConfigSetOptionChange(OPTION_CONFIG, 33L,
                ApplyCondition.IMMEDIATE, DisableCondition.IMMEDIATE, null, null, true,
                List.of(new OptionConfigSetOptionChange.ChangeOption(DeviceClass.CABINET, DeviceId.FIRST,
                        "G2S_cabinetOptions", "G2S_cabinetLimits", List.of(limits,
                                new OptionConfigChangeRequestImpl.StringChangeRequest("G2S_name", "bank 4"),
                                new OptionConfigChangeRequestImpl.BooleanChangeRequest("G2S_enabled", true)))),
                List.of());

        // Every value below is asserted on the parsed copy, so each one shows that the writer and
        // the reader agree on it.
        final OptionConfigSetOptionChange read = (OptionConfigSetOptionChange) reread(request);
        assertEquals(33L, read.getConfigurationId());
        assertTrue(read.isRestartAfter());
        final OptionConfigChangeOption option = read.getChangeOptions().iterator().next();
        assertEquals(DeviceClass.CABINET, option.getDeviceClass());
        assertEquals("G2S_cabinetLimits", option.getOptionId());
        // The top-level changes are taken by index. This depends on the read order matching the
        // written order: complex, then string, then boolean.
        final List<?> changes = List.copyOf(option.getChanges());
        final OptionConfigChangeRequestImpl.ComplexChangeRequest readLimits =
                (OptionConfigChangeRequestImpl.ComplexChangeRequest) changes.get(0);
        assertEquals(250000L, ((OptionConfigChangeRequestImpl.IntegerChangeRequest) readLimits.getChange(
                "G2S_maxCredits", OptionConfigChangeRequestImpl.IntegerChangeRequest.class)).getValue());
        assertEquals(0.25, ((OptionConfigChangeRequestImpl.DecimalChangeRequest) readLimits.getChange("G2S_ratio",
                OptionConfigChangeRequestImpl.DecimalChangeRequest.class)).getValue());
        assertEquals("bank 4", ((OptionConfigChangeRequestImpl.StringChangeRequest) changes.get(1)).getValue());
        assertTrue(((OptionConfigChangeRequestImpl.BooleanChangeRequest) changes.get(2)).getValue());
    }
}
