package com.caldanix.gsa.g2s.devices.options;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigChangeRequestImpl;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionList;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigSetOptionChange;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.datamodel.utils.XmlEgmConfigurator;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Each device of the sample SmartEgm config has its G2S protocol option group (ConfigListToolsTest sees OptionConfigList
 * print it), and the EGM's optionList answer carries its profile's values, as a setOptionChange applied to the device
 * left them.
 */
class DeviceOptionGroupsTest {

    /**
     * Resolved against the working directory, so the test runs from the project root.
     */
    private static final String CONFIG = "src/main/resources/smartegm-config.xml";

    @Test
    void optionListCarriesTheProfileAsChanged() throws Exception {
        // This is the first EGM of the config and its first cabinet. If either is missing, next()
        // fails with NoSuchElementException.
        final AbstractDevice cabinet = new XmlEgmConfigurator().load(new File(CONFIG), "http://www.caldanix.com/")
                .iterator().next().getDevice(DeviceClass.CABINET, DeviceId.FIRST).iterator().next();
        final OptionConfigChangeRequestImpl.ComplexChangeRequest params =
                new OptionConfigChangeRequestImpl.ComplexChangeRequest("G2S_cabinetParams");
        params.add(new OptionConfigChangeRequestImpl.IntegerChangeRequest("G2S_idleTimePeriod", 120));
        // The 7 passed here is the value G2S_configurationId carries in the option list below.
        cabinet.update(new OptionConfigSetOptionChange.ChangeOption(DeviceClass.CABINET, DeviceId.FIRST,
                "G2S_cabinetOptions", "G2S_cabinetOptions", List.of(params)), 7L);

        final G2sCommandDevice optionConfig = G2sCommandDevice.of(DeviceClass.OPTION_CONFIG, DeviceId.FIRST);
        final String xml = new OptionConfigOptionList(G2SSchemaVersion.getDefault(),
                new ResponseAdapter(new OptionConfigGetOptionList(optionConfig)), null, optionConfig,
                cabinet.getOptionGroups(), true).toXML().toString();
        assertTrue(xml.contains("paramId=\"G2S_configurationId\">7<"), xml);
        assertTrue(xml.contains("paramId=\"G2S_idleTimePeriod\">120<"), xml);
        // The change request does not touch this parameter, so it keeps the profile's value.
        assertTrue(xml.contains("paramId=\"G2S_timeZoneOffset\">+00:00<"), xml);
    }
}
