package com.caldanix.g2s.scope.gui.main.engine;

import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import uber.prime.types.UberStringBuilder;
import uber.prime.utils.NetworkUtil;

/**
 * This panel shows where the host is listening and the various URLs associated with the host.
 *
 */
public class PnlHostURLInfo extends JPanel
{

  // Format strings.
  private static final String FONT_CLOSE = "</font>%n";
  private static final String LINE_BREAK = "<br />%n";
  private static final long serialVersionUID = 1L;

  /**
   * This pane shows some information about the host.
   */
  private volatile JEditorPane jep;

  /**
   * This pane shows the remote control URLs.
   */
  private volatile JEditorPane jepRemoteControl;

  public PnlHostURLInfo()
  {
    initComponents();
  }

  @Override
  public void setVisible(final boolean visible)
  {
    super.setVisible(visible);
    // While hidden, the old text is kept and nothing is regenerated. Each time the panel becomes
    // visible, the license, ports and network interfaces are read again.
    if (!visible) {
      // Keep the previous content while hidden
      return;
    }

    // These null checks matter during construction. JPanel's constructor may call setVisible
    // before initComponents has created the panes.
    if (jep != null) {
      jep.setText(generateContent().toString());
    }
    if (jepRemoteControl != null) {
      jepRemoteControl.setText(generateRemoteControlContent());
    }
  }

  /**
   * Generate the html content that describes the various configuration information for the host.
   *
   * @return the html content
   */
  private UberStringBuilder generateContent()
  {
    ConfigOptions config = ConfigOptions.getConfig();
    DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
    UberStringBuilder sb = new UberStringBuilder();

    //Only show HTTP URLs if its allowed
    //studentEdition does not allow HTTP URLs
    if (!ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense()
      .isFeatureEnabled("studentEdition")) {

      // Open the font block for the whole content.
      sb.printf("<font face=\"Courier, Courier-New, Helvetica\">%n");
      // Emit the various HTTP URLs that can be used to hit the host.
      sb.printf("<b>RGS is listening on these URLs:</b>%n");
      sb.printf(LINE_BREAK);
      sb.printf("<font color='blue'>%n");

      // This gives one URL per network interface. With no interfaces, only the heading and an
      // empty blue block appear.
      for (String ipAddress : NetworkUtil.getOneInetAddressesPerNetworkInterface()) {
        sb.printf("http://%s:%d%s<br/>%n", ipAddress, dataModel.getSoapPort(), config.getHostPath());
      }

      sb.printf(FONT_CLOSE);
      sb.printf(LINE_BREAK);
    }

    sb.printf("<b>SSL URLs:</b>%n");
    sb.printf(LINE_BREAK);
    sb.printf("<font color='blue'>%n");

    // Emit the various SSL URLs that can be used to hit the host.
    for (String ipAddress : NetworkUtil.getOneInetAddressesPerNetworkInterface()) {
      sb.printf("https://%s:%d%s<br/>%n", ipAddress, dataModel.getSslPort(), config.getHostPath());
    }

    sb.printf(FONT_CLOSE);
    sb.printf("<br/>%n");

    // Emit the host ID.
    sb.printf("<b>Host Info:</b>%n");
    sb.printf(LINE_BREAK);
    sb.printf("<font color='blue'>%n");
    // %d requires getValue() to return an integral type. Any other type throws
    // IllegalFormatConversionException at runtime.
    sb.printf("Host ID: %d%n", config.getHostId().getValue());
    sb.printf(FONT_CLOSE);
    // The second close matches the outer font block that was opened only in the non-student
    // branch.
    sb.printf(FONT_CLOSE);

    return sb;
  }

  private String generateRemoteControlContent()
  {
    // Both remote-control and ScratchPad URLs use the same remote control port and differ only in
    // this context root.
    final String CONTEXT_ROOT_REMOTE = "/remote";
    final String CONTEXT_ROOT_SCRATCHPAD = "/RGS/remotecontrol/ScratchPad.html";

    if (ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense()
      .isFeatureEnabled("remoteControl")) {
      ConfigOptions config = ConfigOptions.getConfig();

      UberStringBuilder sb = new UberStringBuilder();

      // Open the font block for the whole content.
      sb.printf("<font face=\"Courier, Courier-New, Helvetica\">%n");
      // Emit the remote control URLs.
      sb.printf("<b>Remote Control URLs:</b>%n");
      sb.printf(LINE_BREAK);
      sb.printf("<font color='blue'>%n");

      for (String ipAddress : NetworkUtil.getOneInetAddressesPerNetworkInterface()) {
        sb.printf("http://%s:%d%s<br/>%n", ipAddress, config.getRemoteControlPort(), CONTEXT_ROOT_REMOTE);
      }
      sb.printf(FONT_CLOSE);

      sb.printf(LINE_BREAK);
      sb.printf("<b>ScratchPad URLs:</b>%n");
      sb.printf(LINE_BREAK);
      sb.printf("<font color='blue'>%n");
      for (String ipAddress : NetworkUtil.getOneInetAddressesPerNetworkInterface()) {
        sb.printf("http://%s:%d%s<br/>%n", ipAddress, config.getRemoteControlPort(), CONTEXT_ROOT_SCRATCHPAD);
      }
      sb.printf(FONT_CLOSE);
      sb.printf(LINE_BREAK);
      sb.printf(FONT_CLOSE);

      return sb.toString();
    } else {
      // An empty string leaves the remote-control pane blank when the remoteControl feature is
      // off.
      return "";
    }
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents()
  {
    // Set layout to border
    setLayout(new BorderLayout());

    // Setup the info panel which holds the info when present
    JPanel pnlInfo = new JPanel(new BorderLayout());
    pnlInfo.setBorder(new LineBorder(Color.BLACK, 1));
    // Apply a nice etched border
    Border etchedBorder = new EtchedBorder(EtchedBorder.RAISED);
    // This replaces the line border set just above, so the etched border is the only one that
    // stays.
    pnlInfo.setBorder(etchedBorder);
    // Add info URL
    jep = new JEditorPane();
    jep.setEditable(false);
    jep.setContentType("text/html");

    // Generate the contents and set the text on the editor pane so it will emit the html content.
    UberStringBuilder sb = generateContent();
    // Set the text with the contents (html format).
    jep.setText(sb.toString());

    // Setup remote control
    jepRemoteControl = new JEditorPane();
    jepRemoteControl.setEditable(false);
    jepRemoteControl.setContentType("text/html");
    jepRemoteControl.setText(generateRemoteControlContent());

    // Add the RGS and remote controlURLs panes
    pnlInfo.add(LayoutHelper.placeInHorizontalGrid(new Component[]{jep, jepRemoteControl}));

    // Add the info panel to the pane (the center)
    add(pnlInfo, BorderLayout.CENTER);
  }
}
