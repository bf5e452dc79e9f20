/*
 * Builds a card-layout panel that shows either a table of default multicast groups with a toolbar,
 * or an HTML notice, depending on the MTP service's automate-multicast flag. The constructor
 * registers for platform events and for two message-bus event types, builds both cards, then tries
 * an immediate load; a platform-started event repeats the service lookup and load in case the
 * service was not available at construction. Message-bus events refresh the table on group updates
 * and switch cards on config updates. Toolbar buttons and double-clicks lead to handlers that need
 * a table selection, open a dialog or call the service, and then reload the table.
 */
package com.caldanix.g2s.scope.gui.main.mtp;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;
import com.caldanix.g2s.smarthost.v1.services.mtp.DefaultMulticastGroup;
import com.caldanix.g2s.smarthost.v1.services.mtp.DefaultMulticastGroupSkeleton;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi;
import com.caldanix.g2s.smarthost.v1.services.mtp.mbevents.MtpServiceConfigUpdatedMBEvent;
import com.caldanix.g2s.smarthost.v1.services.mtp.mbevents.MtpServiceMulticastGroupUpdateMBEvent;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.SystemUtil;

/**
 * This class represents the main panel for managing the MTP application.  This
 * class contains a panel to manage the Default Multicast Groups configured, an
 * edit button and the editing Dialog.
 *
 * The panel shown depends on the Automate Multicast state reported by the MTP
 * service.
 *
 *<ul><li>AUTOMATE MTP ON - A list of the Default Multicast Group is loaded into
 *                          the table.</li><li>AUTOMATE MTP OFF - A place holder
 *                          JPanel is shown to notify the user that the option
 *                          is disabled.</li>
 *</ul>
 */
public final class PnlMtpManagement extends PnlFrameHarness implements ActionListener, SmartHostPlatformListener
{
  /**
   * Stock button ids: the same value builds each toolbar button in initComponent and identifies it
   * in actionPerformed, so the two places must use the same constants.
   */
  private static final int EDIT_MULTICAST_GROUP = 141;
  private static final int REMOVE_MULTICAST_GROUP = 109;
  private static final int MANAGE_EGMS = 150;

  private static final long serialVersionUID = 1L;

  /**
   * Stays null until a lookup returns a service; while it is null, the no-argument loadTable does
   * nothing, so message-bus refreshes before a successful lookup are skipped.
   */
  private volatile MtpServiceApi mtpServiceApi;
  private PnlBasicTable table;

  /**
   * Card names: initComponent registers the two cards under these strings and setPanel shows them
   * by the same strings.
   */
  private static final String ON = "ON";
  private static final String OFF = "OFF";

  public PnlMtpManagement()
  {
    super();

    final MessageBusListenerImpl mbl = new MessageBusListenerImpl();

    // register for platform events
    SmartHostPlatformSingleton.getInstance().addListener(this);
    // Both event types go to one listener instance, which tells them apart by type in its post
    // method.
    MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
        .addListener(mbl, MtpServiceMulticastGroupUpdateMBEvent.class);
    MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
        .addListener(mbl, MtpServiceConfigUpdatedMBEvent.class);

    // Must run before loadPanel, because setPanel casts this panel's layout to CardLayout and
    // shows cards that only initComponent adds.
    initComponent();
    this.loadPanel();
  }

  public void actionPerformed(final ActionEvent e)
  {
    // Sources that match none of the three ids are ignored.
    if (ButtonFacade.isMatch(e.getSource(), EDIT_MULTICAST_GROUP))
    {
      editSelectedGroup();
    }
    else
    if (ButtonFacade.isMatch(e.getSource(), REMOVE_MULTICAST_GROUP))
    {
      removeMulticastGroup();
    }
    else
    if (ButtonFacade.isMatch(e.getSource(), MANAGE_EGMS))
    {
      manageEgms();
    }
  }

  public void post(final SmartHostPlatformEvent event)
  {
    // Only the platform-started event is handled; every other platform event is ignored.
    if (event instanceof PlatformStartedEvent)
    {
      this.mtpServiceApi = this.lookupMtpServiceApi();
      if (this.mtpServiceApi != null)
      {
        // get the Default Multicast list
        this.loadTable();
        // set the panel correctly according to the state configured
        this.setPanel(this.mtpServiceApi.isAutomateMulticast());
      }
      else
      {
        LoggerFacade.errorf("MTPService Api is null.  Unable to get Default Multicast Group Information.");
      } // else
    } // if
  } // post(...)

  @Override
  public String toString()
  {
    return "PnlMtpManagement()";
  }

  protected void editSelectedGroup()
  {
    if (!this.table.isSomethingSelected())
    {
      DialogFacade.alertError(this, "To edit a Multicast Cast Group you must first select a Multicast Cast Group.  Please try again.",
                              "Selection Required");
      return;
    }

    // The editor is built on this same object, and the update below sends this object, so edits
    // reach the service only through it.
    final DefaultMulticastGroupSkeleton selected = (DefaultMulticastGroupSkeleton)this.table.getTable().getSelectedObject();
    final PnlMtpGroupEditor panel = new PnlMtpGroupEditor(selected, false);
    final DlgGenericDialog dlg = new DlgGenericDialog(panel);
    dlg.loadAndGo(this);

    if (dlg.isResultPositive())
    {
      try
      {
        // Values are retrieved before the update call because the update sends the object the
        // editor was built on; if either step throws, the error is shown and the table is still
        // reloaded.
        panel.retrieveNewValues();
        mtpServiceApi.updateDefaultGroup(selected);
      } // try
      catch (final Exception e)
      {
        DialogFacade.alertError(this, "Error : " + e.getMessage(), "Unable to edit the group changes.");
        SystemUtil.printStackTrace(e);
      }

      // reload the table
      this.loadTable();
    }
  } // editSelectedGroup()

  protected void loadTable()
  {
    // Refreshes only after a service has once been found, then looks the service up again before
    // fetching the groups.
    if (this.mtpServiceApi == null)
    {
      return;
    }

    this.mtpServiceApi = this.lookupMtpServiceApi();
    if (this.mtpServiceApi != null)
    {
      loadTable(this.mtpServiceApi.getDefaultGroups());
    }
  } // loadTable()


  protected void setPanel(final boolean automateMulticate)
  {
    // Precondition: the layout is the CardLayout set in initComponent; any other layout makes this
    // cast throw.
    final CardLayout cl = (CardLayout)this.getLayout();
    if (automateMulticate)
    {
      cl.show(this, ON);
    } // if - show the default multicast groups.
    else
    {
      cl.show(this, OFF);
    } // else - show the disabled notice.
  } // setPanel(...)

  private void initComponent()
  {
    this.setLayout(new CardLayout());

    // the JPanel for on.
    final JPanel multicastON = new JPanel(new BorderLayout());
    this.table = new PnlBasicTable(DefaultMulticastGroup.class, null);
    // Sorts on the column at index 1, the second column.
    this.table.getTable().getTable().sortColumn(1);
    this.table.getTable().setMouseListener(new MouseAdapter()
    {
      public void mouseClicked(final MouseEvent e)
      {
        // A double-click opens the same editor as the Edit button; single clicks only change the
        // selection.
        if (e.getClickCount() == 2)
        {
          editSelectedGroup();
        }
      }
    });
    multicastON.add(LayoutHelper.makeToolBar(new JButton[]{
        ButtonFacade.getStockButtonById(EDIT_MULTICAST_GROUP, this, "Edit Multicast Group", "Edit the selected Multicast Group"),
        ButtonFacade.getStockButtonById(REMOVE_MULTICAST_GROUP, this, "Remove Multicast Group", "Remove the selected Multicast Group"),
        ButtonFacade.getStockButtonById(MANAGE_EGMS, this, "Manage EGMs", "Manage the EGMs")
      }), BorderLayout.NORTH);
    multicastON.add(this.table, BorderLayout.CENTER);

    // the JPanel for off.
    final JPanel multicastOFF = new JPanel(new BorderLayout());
    final JTextPane userText = new JTextPane();
    userText.setContentType("text/html");
    userText.setText("<html><body><center><b><br><br>\"Automate Multicast Host Behavior\" option is disabled.<br><br></b>To view Default Multicast Groups, go to Tools > Configure > Engine Options and <br>enable \"Automate Multicast Host Behavior\" option.</center></body></html>");
    multicastOFF.add(userText, BorderLayout.CENTER);

    // CardLayout shows the first card added, so the table card stays visible until setPanel
    // selects otherwise.
    this.add(multicastON, ON);
    this.add(multicastOFF, OFF);
  } // initComponent()

  private void loadPanel()
  {
    try
    {
      // Any exception from the lookup or the service calls is caught and ignored, so construction
      // still completes; the table stays empty and the ON card stays visible until a later event
      // loads them.
      this.mtpServiceApi = this.lookupMtpServiceApi();
      if (this.mtpServiceApi != null)
      {
        // get the Default Multicast list
        this.loadTable(this.mtpServiceApi.getDefaultGroups());
        // set the panel correctly according to the state configured
        this.setPanel(this.mtpServiceApi.isAutomateMulticast());
      }
    } // try
    catch (final Exception e)
    {
    } // catch
  } // loadPanel()

  private void loadTable(final Collection<DefaultMulticastGroup> groups)
  {
    // Copies the collection into a List because setList takes one; a null collection makes the
    // loop throw.
    List<DefaultMulticastGroup> list = new ArrayList<DefaultMulticastGroup>();
    for (DefaultMulticastGroup g : groups)
    {
      list.add(g);
    }
    if (this.table != null)
    {
      this.table.setList(list);
    } // if
  } // loadTable(...)

  private MtpServiceApi lookupMtpServiceApi()
  {
    return PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(
        MtpServiceApi.class).get();
  } // lookupMtpServiceApi()

  /**
   * This method manages the EGMs for the selected "Default Multicast Group".
   */
  private void manageEgms()
  {
    if (!this.table.isSomethingSelected())
    {
      DialogFacade.alertError(this, "To manage EGMs you must first select a Multicast Cast Group.  Please try again.",
                              "Selection Required");
      return;
    }

    // The dialog shows no cancel button, and nothing is reloaded after it closes.
    final DefaultMulticastGroupSkeleton selected = (DefaultMulticastGroupSkeleton)this.table.getTable().getSelectedObject();
    final PnlMtpEgmEditor panel = new PnlMtpEgmEditor(selected);
    final DlgGenericDialog dlg = new DlgGenericDialog(panel);
    dlg.showCancelButton(false);
    dlg.loadAndGo(this);
  }

  private void removeMulticastGroup()
  {
    if (!this.table.isSomethingSelected())
    {
      DialogFacade.alertError(this, "To remove a Multicast Cast Group you must first select a Multicast Cast Group.  Please try again.",
                              "Selection Required");
      return;
    }

    final DefaultMulticastGroupSkeleton selected = (DefaultMulticastGroupSkeleton)this.table.getTable().getSelectedObject();
    // Locked groups are refused before any service call is made.
    if (selected.isGroupReadOnly())
    {
      DialogFacade.alertError(this, "The selected group is locked and cannot be removed.", "Unable to remove the selected group.");
    }
    else
    {
      try
      {
        // Uses the cached service reference; a failure leaves the table as it was and shows the
        // error message.
        mtpServiceApi.deleteDefaultGroup(selected);

        // reload the table
        this.loadTable();
      }
      catch (final Exception e)
      {
        DialogFacade.alertError(this, "Error : " + e.getMessage(), "Unable to remove the multicast group.");
        SystemUtil.printStackTrace(e);
      }
    }
  }

  private class MessageBusListenerImpl extends MessageBus.MessageBusListenerSkeleton
  {
    MessageBusListenerImpl()
    {
      super();
    }

    @Override
    public void post(final AbstractMBEvent event)
    {
      super.post(event);
      super.post(event);

      // A group update reloads the table from the service, while a config update switches cards
      // using the flag carried in the event, without asking the service.
      if (event instanceof MtpServiceMulticastGroupUpdateMBEvent)
      {
        loadTable();
      }
      else
      if (event instanceof MtpServiceConfigUpdatedMBEvent)
      {
        setPanel(((MtpServiceConfigUpdatedMBEvent)event).isAutomateMulticast());
      }
    }

    @Override
    public String toString()
    {
      // The call count comes from the listener base class.
      return "PnlMtpManagement( count=" + getCallCount() + " )";
    }
  } // MessageBusListenerImpl
}
