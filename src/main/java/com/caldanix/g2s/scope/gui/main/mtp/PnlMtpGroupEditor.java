/*
 * Editor panel for one multicast group's id, location and enabled state. When built, the location
 * URL is split into a security flag, host and port. Each key release in the host or port field, or
 * a change of the security box, rebuilds the location label from those parts. retrieveNewValues
 * copies the id, the label's location and the enabled flag back into the group, keeping the old id
 * as the previous id. In read-only mode only class, id, location and status are shown, with id and
 * status locked.
 */
package com.caldanix.g2s.scope.gui.main.mtp;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.controls.BooleanComboBox;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.IntegerTextField;
import com.caldanix.g2s.smarthost.v1.services.mtp.DefaultMulticastGroupSkeleton;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URI;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PnlMtpGroupEditor extends JPanel implements InterfaceDialogable, ItemListener, KeyListener
{
  private static final long serialVersionUID = 1L;

  /**
   * Edited in place: retrieveNewValues writes into this object.
   */
  private final DefaultMulticastGroupSkeleton group;

  private JTextField groupId;

  /**
   * Holds the assembled location; it is both displayed and read back by retrieveNewValues, so the
   * host and port fields reach the group only through it.
   */
  private JLabel groupLocation;

  private JTextField groupLocationIPAddress;

  private IntegerTextField groupLocationPort;

  private JCheckBox groupLocationUseSecurity;

  private BooleanComboBox groupStatus;

  public PnlMtpGroupEditor(final DefaultMulticastGroupSkeleton group, final boolean readOnly)
  {
    super();

    this.group = group;
    initComponent(readOnly);
  }

  @Override
  public JComponent getMainControl()
  {
    return this;
  }

  @Override
  public String getPositiveButtonText()
  {
    return "Apply";
  }

  @Override
  public String getTitle()
  {
    return "Multicast Group Editor";
  }

  @Override
  public void itemStateChanged(final ItemEvent e)
  {
    // Only the security checkbox triggers a rebuild through item events.
    if (e.getSource() == groupLocationUseSecurity)
    {
      setGroupLocation();
    }
  }

  @Override
  public void keyPressed(final KeyEvent e)
  {
    // NOP
  }

  @Override
  public void keyReleased(final KeyEvent e)
  {
    // Rebuilds on every key release, so the label follows typing in the host and port fields.
    setGroupLocation();
  }

  @Override
  public void keyTyped(final KeyEvent e)
  {
    // NOP
  }

  public void retrieveNewValues()
  {
    // The previous id must be saved before the id is replaced.
    group.setPreviousMulticastId(group.getMulticastId());
    group.setMulticastId(new MulticastId(groupId.getText()));

    // Takes the label text trimmed, since at first it includes padding spaces, until a key release
    // or checkbox change rebuilds it.
    group.setMulticastLocation(new MulticastLocation(groupLocation.getText().trim()));
    group.setGroupEnabled(groupStatus.getCurrentValue());
  }

  public void setGroupLocation()
  {
    String protocol = "com-gamingstandards-mtp";

    if (groupLocationUseSecurity.isSelected())
    {
      protocol += "s";
    }

    groupLocation.setText(protocol + "://" + groupLocationIPAddress.getText() + ":" + groupLocationPort.getIntValue());
  }

  @Override
  public boolean validateControl()
  {
    return true;
  }

  /**
   * Returns the URI host, or empty text when the string does not parse; URI.getHost itself returns
   * null when the URI has no host.
   */
  private String getIPAddress(final String mtpLocastionURL)
  {
    String val = "";

    try
    {
      URI url = new URI(mtpLocastionURL.trim());
      val = url.getHost();
    }
    catch (Exception e)
    {
      val = "";
    }

    return val;
  }

  /**
   * Returns the URI port, which URI.getPort gives as -1 when none is named, or 0 when the string
   * does not parse.
   */
  private int getPort(final String mtpLocastionURL)
  {
    int val = 0;

    try
    {
      URI url = new URI(mtpLocastionURL.trim());
      val = url.getPort();
    }
    catch (Exception e)
    {
      val = 0;
    }

    return val;
  }

  private void initComponent(final boolean readOnly)
  {
    setLayout(new BorderLayout());

    JTextField groupClass = new JTextField(group.getMulticastGroupType().toDisplayable());

    groupClass.setName("Class : ");
    groupClass.setEditable(false);

    groupId = new JTextField(group.getMulticastId().getValue());
    groupId.setName("Multicast ID : ");

    String groupLocationStr = group.getMulticastLocation().getMulticastLocation();

    groupLocationUseSecurity = new JCheckBox();
    groupLocationUseSecurity.setSelected(isSecurity(groupLocationStr));
    groupLocationUseSecurity.setName("Use Security :");
    groupLocationUseSecurity.addItemListener(this);

    groupLocationIPAddress = new JTextField(getIPAddress(groupLocationStr));
    groupLocationIPAddress.setName("IP Address :");
    groupLocationIPAddress.addKeyListener(this);

    groupLocationPort = new IntegerTextField();
    groupLocationPort.setIntValue(getPort(groupLocationStr));
    groupLocationPort.setName("Port :");
    groupLocationPort.addKeyListener(this);

    groupLocation = new JLabel(groupLocationStr + "              "); // Extra spaces for display room...
    groupLocation.setName("Multicast Location : ");

    groupStatus = new BooleanComboBox("Enabled? : ", group.isMulticastGroupEnabled());

    JLabel jlbl1 = new JLabel();
    jlbl1.setName("");

    JLabel jlbl2 = new JLabel();
    jlbl2.setName("");

    LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, new Component[] { groupClass, groupId, jlbl1, groupLocation, groupLocationUseSecurity, groupLocationIPAddress,
        groupLocationPort, jlbl2, groupStatus });

    // Read-only mode replaces the full panel built above with one lacking the security, host, port
    // and spacer rows, so those controls exist but are not shown.
    if (readOnly == true)
    {
      groupClass.setEditable(false);
      groupId.setEditable(false);
      groupStatus.setEditable(false);
      groupStatus.setEnabled(false);

      lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, new Component[] { groupClass, groupId, groupLocation, groupStatus });
    }

    add(LayoutHelper.addTitledBorderTo("Multicast Group Details", lcp), BorderLayout.CENTER);
  }

  private boolean isSecurity(final String mtpLocation)
  {
    return mtpLocation.toLowerCase().indexOf("mtps") > -1;
  }
}
