package com.caldanix.g2s.scope.gui.main.device.bonus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.g2s.scope.gui.main.SwingDriver;
import com.caldanix.gsa.common.services.PlatformServicesLauncher;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceConfig;
import com.caldanix.gsa.g2s.commands.bonus.BonusCancelBonusAward;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusMessage;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.BonusDevice;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import uber.prime.logger.LoggerFacade;

/**
 * The Send Command panels turn their controls into the command they send, and the values sent
 * (kept in the filing cabinet) prime the next panel of the same kind.
 */
class BonusCommandPanelsTest {

    private static final Host HOST = new Host("http://127.0.0.1:31101/", HostId.getInstance(1), EgmId.getInstance("EGM_1"));

    private static BonusDevice device;

    private static boolean started;

    @BeforeAll
    static void startFilingCabinet() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        final File dir = Files.createTempDirectory("send-panel").toFile();
        new PlatformServicesLauncher(
                List.of(new FilingCabinetServiceConfig(new File(dir, "filing-cabinet.xml").getAbsolutePath()))).execute();
        started = true;
        device = new BonusDevice(G2SSchemaVersion.getDefault(), LoggerFacade.getInstance(), DeviceId.FIRST, HOST);
    }

    @AfterAll
    static void stopServices() {
        if (started) {
            PlatformServicesManagerFactoryImpl.newInstance().getInstance().shutdown();
        }
    }

    /** The control of the given class and name inside a panel. */
    private static <T extends Component> T find(final Container container, final Class<T> type, final String name) {
        return SwingDriver.find(container, type, c -> name.equals(c.getName()));
    }

    @Test
    void buildsTheCommandFromItsControlsAndPrimesTheNextPanel() throws Exception {
        final PnlCancelBonusAward panel = new PnlCancelBonusAward(device);
        final Container main = panel.getMainControl();
        find(main, NumericLongSpinner.class, "Bonus ID : ").setCurrentValue(777L);
        find(main, NumericLongSpinner.class, "Transaction ID : ").setCurrentValue(42L);

        final BonusCancelBonusAward command = (BonusCancelBonusAward) panel.convertControlToPojo(device);
        assertEquals(777L, command.getBonusId());
        assertEquals(42L, command.getTransactionId());
        assertEquals(DeviceClass.BONUS, command.getDeviceClass());

        // A new panel of the same kind starts from the values just sent, not from its defaults.
        final Container next = new PnlCancelBonusAward(device).getMainControl();
        assertEquals(777L, find(next, NumericLongSpinner.class, "Bonus ID : ").getCurrentValue());
        assertEquals(42L, find(next, NumericLongSpinner.class, "Transaction ID : ").getCurrentValue());
    }

    @Test
    void enumeratedChoicesAreSavedByFacetAndSelectedAgain() throws Exception {
        // Both kinds of enumerated types: a Java enum and a GSA enumerated class.
        final PnlSetBonusMessage panel = new PnlSetBonusMessage(device);
        find(panel, JComboBox.class, "ID Restriction").setSelectedItem(IDRestriction.ANY);
        find(panel, JComboBox.class, "ID Reader Type").setSelectedItem(IdReaderType.MAGNETIC_CARD);

        final BonusSetBonusMessage command = (BonusSetBonusMessage) panel.convertControlToPojo(device);
        assertEquals(IDRestriction.ANY, command.getIdRestriction());
        assertEquals(IdReaderType.MAGNETIC_CARD, command.getIdReaderType());

        final PnlSetBonusMessage next = new PnlSetBonusMessage(device);
        assertEquals(IDRestriction.ANY, find(next, JComboBox.class, "ID Restriction").getSelectedItem());
        assertEquals(IdReaderType.MAGNETIC_CARD, find(next, JComboBox.class, "ID Reader Type").getSelectedItem());
    }
}
