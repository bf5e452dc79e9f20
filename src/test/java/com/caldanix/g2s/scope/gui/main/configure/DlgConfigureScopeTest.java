package com.caldanix.g2s.scope.gui.main.configure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.configsupport.FirebirdOptionsGroup;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.G2SScopeMainBrowser;
import com.caldanix.g2s.scope.gui.main.RgsBehindLicenceCheck;
import com.caldanix.g2s.scope.gui.main.SwingDriver;
import com.caldanix.g2s.scope.gui.main.configure.engine.EngineOptionPage;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The Configure dialog of the RGS, behind the licence check: values typed on the Engine Options
 * page (its General and Transport tabs) are saved by the dialog's Apply into G2SConfig.xml and read
 * back by ConfigOptions; the keep-alive interval set there reaches DataModelManagerConfig.
 */
class DlgConfigureScopeTest
{
    @Test
    void engineAndTransportValuesAreSavedAndReadBack() throws Exception
    {
        // Without a display the test is skipped.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        final G2SScopeMainBrowser frame = RgsBehindLicenceCheck.startForTests();
        // 15000 ms more than the current value, so the saved value differs from the old one: 30000
        // becomes 45000.
        final long keepAlive = DataModelManagerConfig.getInstance().getKeepAliveInterval() + 15000L;

        final CompletableFuture<Boolean> applied = new CompletableFuture<>();
        SwingUtilities.invokeAndWait(() -> {
            final DlgConfigureScope dialog = new DlgConfigureScope(frame); // as the menu's Configure builds it
            for (int i = 0; i < dialog.getModel().getSize(); i++)
            {
                // Only Engine Options pages are edited; their fields are found by component name.
                if (dialog.getModel().getPage(i) instanceof EngineOptionPage)
                {
                    final EngineOptionPage page = (EngineOptionPage) dialog.getModel().getPage(i);
                    type(page, "Host Path", "/RGS/api-services/G2SAPI-test");
                    type(page, "Web Help Port", "39777");
                    // The keep-alive group is the options group that holds this label; its spinner
                    // takes milliseconds.
                    final FirebirdOptionsGroup group = SwingDriver.find(page, FirebirdOptionsGroup.class,
                            g -> SwingDriver.find(g, JLabel.class,
                                    l -> "Default Keep Alive Interval".equals(l.getText())) != null);
                    SwingDriver.find(group, PnlFormattedDateSpinner.class, p -> true).setValueInMilliseconds(keepAlive);
                }
            }
            // Apply may show an error dialog (modal), so it runs after this call returns
            SwingUtilities.invokeLater(() -> applied.complete(dialog.applyButtonHit()));
        });
        // On a timeout, any other visible dialog is where Apply stopped; it is closed and its
        // title reported. With none, the timeout is rethrown.
        try
        {
            assertTrue(applied.get(10, TimeUnit.SECONDS));
        }
        catch (final TimeoutException e)
        {
            for (final Window w : Window.getWindows())
            {
                if (w instanceof JDialog && w.isVisible() && !(w instanceof DlgConfigureScope))
                {
                    w.dispose();
                    fail("Apply stopped at the dialog '" + ((JDialog) w).getTitle() + "'");
                }
            }
            throw e;
        }

        // Reloaded so the values are read back from the file rather than from memory.
        ConfigOptions.load();
        assertEquals("/RGS/api-services/G2SAPI-test", ConfigOptions.getConfig().getHostPath());
        assertEquals(39777, ConfigOptions.getConfig().getWebHelpPort());
        // The keep-alive value is checked in DataModelManagerConfig, not in ConfigOptions.
        assertEquals(keepAlive, DataModelManagerConfig.getInstance().getKeepAliveInterval());
    }

    /** Types a value into the named field of the page, as the user would (its key listeners hear it). */
    private static void type(final Container page, final String name, final String value)
    {
        final JTextField field = SwingDriver.find(page, JTextField.class, f -> name.equals(f.getName()));
        assertTrue(field != null, "no field " + name);
        // setText fires no key events, so each key listener is then told of one typed key carrying
        // the value's first character; an empty value throws.
        field.setText(value);
        for (final KeyListener l : field.getKeyListeners())
        {
            l.keyTyped(new KeyEvent(field, KeyEvent.KEY_TYPED, 0L, 0, KeyEvent.VK_UNDEFINED, value.charAt(0)));
        }
    }
}
