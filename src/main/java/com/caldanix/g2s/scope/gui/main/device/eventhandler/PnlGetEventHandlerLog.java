/*
 * Presents an annotation-driven property editor for the get-event-handler-log command, pre-filled
 * with the saved "Last Sequence" and "Total Entries" values, and converts the edited properties
 * into command parameters. Each property value is stored as a string parameter and saved, so the
 * next opening starts from the last values sent. convertControlToPojo reads the editor that
 * getMainControl creates, so getMainControl must run first.
 */
package com.caldanix.g2s.scope.gui.main.device.eventhandler;

import com.jidesoft.grid.Property;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.annotations.editor.PnlGenericPropertyEditor;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventHandlerLog;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import javax.swing.JComponent;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlGetEventHandlerLog extends CommandTilePanel implements ConvertedToUseFilingCabinet {

    private static final long serialVersionUID = 1L;
    private PnlGenericPropertyEditor editor;

    @ClassUtil.NewInstanceConstructor
    public PnlGetEventHandlerLog(final AbstractDevice device) {
        super(device, EventHandlerGetEventHandlerLog.class);
    }

    @Override
    public JComponent getMainControl() {
        editor = new PnlGenericPropertyEditor(EventHandlerGetEventHandlerLog.class, "Send Command", "Send Command : eventHandler.getEventHandlerLog to "
                + getDevice().toDisplayable() + "]");
        // The typed defaults 0L and 0 apply when nothing has been saved yet.
        long lastSequence = getParamValue("Last Sequence", 0L);
        int totalEntries = getParamValue("Total Entries", 0);
        editor.getPropertyByName("Last Sequence").setValue(lastSequence);
        editor.getPropertyByName("Total Entries").setValue(totalEntries);
        return editor;
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
        AbstractG2SCommand.CommandParams params = new AbstractG2SCommand.CommandParams();
        // Every property goes in under its own name as a string, so the same names serve as the
        // keys read back in getMainControl.
        for (Property p : editor.getPropertyList()) {
            params.add(p.getName(), p.getValue().toString());
        }
        // Saved while the command is built, so the next opening restores these values.
        setParamValues(params.getParams());
        saveParams();
        return new EventHandlerGetEventHandlerLog(targetDevice, params);
    }
}
