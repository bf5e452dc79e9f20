/*
 * Builds a panel that requests event subscriptions through one filter made from the device class,
 * device id and event code combo boxes of EventHandlerCommonPanel. getMainControl creates the two
 * option checkboxes, then the common combo boxes, and lays them out; convertControlToPojo saves
 * all five values as parameters and sends a single filter. When the event code combo holds a
 * String, the filter uses "G2S_all" as its code.
 */
package com.caldanix.g2s.scope.gui.main.device.eventhandler;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.devices.RgsEventHandlerDevice;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventSub;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilter;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilterImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEventImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.utils.ClassUtil;

/**
 * The Get Event Subscriptions Panel.
 * <p> This panel allows the user to retrieve a report about either Forced Event Subscriptions and/or Current Host Event Subscriptions.
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlGetEventSubsByWildcard extends EventHandlerCommonPanel implements ConvertedToUseFilingCabinet {
  
  /**
   * Preferred panel size of 450 by 185 pixels, applied in getMainControl.
   */
  private static final Dimension DEFAULT_DIMENSIONS = new Dimension(450, 185);

  private static final long serialVersionUID = 1L;
  
  private JCheckBox getForcedSubs;
  private JCheckBox getHostSubs;

  /**
   * Instantiates a new this class.
   *
   * @param device the device
   */
  @ClassUtil.NewInstanceConstructor
  public PnlGetEventSubsByWildcard(final AbstractDevice device) {
    super(EventHandlerGetEventSub.class, (RgsEventHandlerDevice) device);
  }
  
  /** {@inheritDoc} */
  @Override
  public JComponent getMainControl() {
    final JPanel main = new JPanel(new BorderLayout());

    // The blank first argument leaves the option checkbox without a caption.
    this.getForcedSubs = this.createJCheckBox(" ", "Get Forced Subs", true, "Get Forced Subs");
    this.getHostSubs = this.createJCheckBox(" ", "Get Host Subs", true, "Get Host Subs");
   
    // Create the common controls
    super.createCommonControls();
    
    // The combo box getters below return the controls created by createCommonControls just above,
    // so that call must come first.
    main.add(LayoutHelper.addTitledBorderTo("Options", LayoutHelper.placeInVerticalGrid(this.getForcedSubs, this.getHostSubs)), BorderLayout.NORTH);
    main.add(LayoutHelper.addTitledBorderTo("", new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, 
                                                                        this.getJcbDeviceClass(), this.getJcbDeviceId(), this.getJcbEventCode())), BorderLayout.CENTER);
  
    main.setPreferredSize(DEFAULT_DIMENSIONS);
    return main;
  }

  /** {@inheritDoc} */
  @Override
  protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
    // All five controls are recorded as parameters before saveParams persists them.
    this.setParamValue("Event Code", this.getJcbEventCode());
    this.setParamValue("Device Class", this.getJcbDeviceClass());
    this.setParamValue("Device ID", this.getJcbDeviceId());
    this.setParamValue("Get Forced Subs", this.getForcedSubs);
    this.setParamValue("Get Host Subs", this.getHostSubs);
    this.saveParams();

    final List<EventHandlerEventSubFilter> events = new ArrayList<EventHandlerEventSubFilter>();
    // A String selection takes the wildcard code; otherwise the code comes from the selected
    // supported event, so an event with code "G2S_EHE101" gives that same code.
    String eventCode = this.getJcbEventCode().getSelectedItem() instanceof String
                     ? "G2S_all"
                     : (((EventHandlerSupportedEventImpl)this.getJcbEventCode().getSelectedItem()).getEventCode());
    // The casts expect the class and id combos to hold DeviceClass and DeviceId items.
    EventHandlerEventSubFilter select = new EventHandlerEventSubFilterImpl((DeviceClass)this.getJcbDeviceClass().getSelectedItem(), 
                                                                           (DeviceId)this.getJcbDeviceId().getSelectedItem(),
                                                                            eventCode);
    events.add(select);

    // The command carries both option flags and a single-entry filter list.
    return new EventHandlerGetEventSub(targetDevice, this.getForcedSubs.isSelected(), this.getHostSubs.isSelected(), events);
  }
}
