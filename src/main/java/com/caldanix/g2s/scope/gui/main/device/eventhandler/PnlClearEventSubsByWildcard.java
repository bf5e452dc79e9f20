/*
 * Builds a clear-event-subscription command from one wildcard filter chosen in the shared class,
 * ID and event-code combo boxes. getMainControl must run first, because it creates the combos
 * through createCommonControls. convertControlToPojo then saves the three selections so the next
 * opening restores them, and wraps the chosen class, ID and code into a single filter. Choosing
 * ALL, ALL_DEVICES or "G2S_all" leaves that part of the filter as a wildcard.
 */
package com.caldanix.g2s.scope.gui.main.device.eventhandler;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.devices.RgsEventHandlerDevice;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerClearEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventSub;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilter;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilterImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEventImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlClearEventSubsByWildcard extends EventHandlerCommonPanel implements ConvertedToUseFilingCabinet {
    /**
     * Preferred size of the panel: 400 wide by 100 high.
     */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(400, 100);
    private static final long serialVersionUID = 1L;

    @ClassUtil.NewInstanceConstructor
    public PnlClearEventSubsByWildcard(final AbstractDevice device) {
        super(EventHandlerGetEventSub.class, (RgsEventHandlerDevice) device);
    }

    @Override
    public JComponent getMainControl() {
        JPanel main = new JPanel(new BorderLayout());
        // Creates the combos and restores the saved selections before they are laid out.
        createCommonControls();
        main.add(LayoutHelper.addTitledBorderTo("", new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
                new Component[] {getJcbDeviceClass(), getJcbDeviceId(), getJcbEventCode()})),
                BorderLayout.CENTER);
        main.setPreferredSize(PnlClearEventSubsByWildcard.DEFAULT_PREFERRED_SIZE);
        return main;
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
        // Stored before the command is built, so createCommonControls can restore these choices
        // next time.
        setParamValue(PARAM_DEVICE_CLASS, getJcbDeviceClass());
        setParamValue(PARAM_DEVICE_ID, getJcbDeviceId());
        setParamValue(PARAM_EVENT_CODE, getJcbEventCode());
        saveParams();
        List<EventHandlerEventSubFilter> events = new ArrayList<EventHandlerEventSubFilter>();
        // A String selection is only ever the placeholder, so it maps to "G2S_all"; an event entry
        // contributes just its code, so "code - text" sends "code".
        String eventCode = (getJcbEventCode().getSelectedItem() instanceof String) ? "G2S_all" : ((EventHandlerSupportedEventImpl) getJcbEventCode().getSelectedItem())
                .getEventCode();
        EventHandlerEventSubFilter select = new EventHandlerEventSubFilterImpl((DeviceClass) getJcbDeviceClass().getSelectedItem(), (DeviceId) getJcbDeviceId()
                .getSelectedItem(), eventCode);
        events.add(select);
        return new EventHandlerClearEventSub(targetDevice, events);
    }
}
