/*
 * Dialog panel that lists the EGM devices in one default multicast group and lets the user add or
 * remove them. The group's details sit read-only above a Join/Leave button bar and a table of
 * EgmDevice rows. Join opens a PnlSelectEgmDevice dialog and calls the MTP service's join for the
 * chosen EGM and device; Leave sends the selected row's ids. After either succeeds the table is
 * rebuilt from the service, and failures show an error dialog. Each action fetches the MTP service
 * again.
 */
package com.caldanix.g2s.scope.gui.main.mtp;

import com.jidesoft.dialog.ButtonPanel;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.smarthost.v1.services.mtp.DefaultMulticastGroupSkeleton;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpGroupDevice;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.APICallResult;
import uber.prime.utils.SystemUtil;

public final class PnlMtpEgmEditor extends JPanel implements ActionListener, InterfaceDialogable
{
  /**
   * Table row pairing an EGM with one of its devices; the annotations set the column titles and
   * order, EGM ID first.
   */
  public class EgmDevice
  {
    private DeviceId deviceId;

    private EgmId egmId;

    public EgmDevice(final EgmId egmId, final DeviceId deviceId)
    {
      setEgmId(egmId);
      setDeviceId(deviceId);
    }

    @AnnotationPresentation(name = "Device ID", columnIndex = 1)
    public DeviceId getDeviceId()
    {
      return deviceId;
    }

    @AnnotationPresentation(name = "EGM ID", columnIndex = 0)
    public EgmId getEgmId()
    {
      return egmId;
    }

    private void setDeviceId(final DeviceId deviceId)
    {
      this.deviceId = deviceId;
    }

    private void setEgmId(final EgmId baseEgm)
    {
      this.egmId = baseEgm;
    }
  }

  /**
   * Stock button ids; actionPerformed matches the event source against them to tell Join from
   * Leave.
   */
  private static final int BUTTON_JOIN = 108;
  private static final int BUTTON_LEAVE = 143;

  private static final long serialVersionUID = 1L;

  private final DefaultMulticastGroupSkeleton group;
  private PnlBasicTable table;

  /**
   * initComponent must run before populateEgmTable, which fills the table it creates.
   */
  public PnlMtpEgmEditor(final DefaultMulticastGroupSkeleton group)
  {
    super();

    this.group = group;
    initComponent();
    populateEgmTable();
  }

  @Override
  public void actionPerformed(final ActionEvent e)
  {
    if (ButtonFacade.isMatch(e.getSource(), BUTTON_JOIN))
    {
      // Checked before opening the selector so the dialog never opens with nothing to choose.
      if (GuiDataModelFacade.getCurrentEgms().isEmpty())
      {
        DialogFacade.alertError(this, "There are no connected EGMs to select from.", "No EGMs");
        return;
      }

      PnlSelectEgmDevice editor = new PnlSelectEgmDevice(group.getMulticastGroupType());
      DlgGenericDialog dlg = new DlgGenericDialog(editor);

      dlg.loadAndGo(this);

      // Only a positive dialog result issues the join; cancelling does nothing.
      if (dlg.isResultPositive())
      {
        MtpServiceApi mtpServiceApi = PlatformServicesManagerFactoryImpl.newInstance()
            .getInstance().waitForServiceApi(com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi.class).get();

        try
        {
          // The reply is checked with isError, and an exception from join is shown and printed
          // instead of leaving the event handler.
          APICallResult result = mtpServiceApi.join(editor.getSelectedEgm().getCommsManager(), editor.getSelectedDevice(), group, "MTP GUI");

          if (!result.isError())
          {
            populateEgmTable();
          }
          else
          {
            DialogFacade.alertError(this, result.getMessage(), "Join Error Result");
          }
        }
        catch (Exception e1)
        {
          DialogFacade.alertError(this, e1.getMessage(), "Error issuing join command.");
          SystemUtil.printStackTrace(e1);
        }
      }
    }
    else if (ButtonFacade.isMatch(e.getSource(), BUTTON_LEAVE))
    {
      // With no row selected, Leave does nothing.
      if (table.isSomethingSelected())
      {
        EgmDevice ed = (EgmDevice) table.getTable().getSelectedObject();
        MtpServiceApi mtpServiceApi = PlatformServicesManagerFactoryImpl.newInstance()
            .getInstance().waitForServiceApi(com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi.class).get();
        // The leave is identified by the row's EGM and device ids plus the group's multicast id
        // and type.
        APICallResult result = mtpServiceApi.leave(ed.getEgmId(), group.getMulticastId(), group
            .getMulticastGroupType(), ed.getDeviceId(), "MTP GUI");

        if (result.isError())
        {
          DialogFacade.alertError(this, result.getMessage(), "Leave Error Result");
        }
        else
        {
          populateEgmTable();
        }
      }
    }
  }

  @Override
  public JComponent getMainControl()
  {
    return this;
  }

  @Override
  public String getPositiveButtonText()
  {
    return "OK";
  }

  @Override
  public String getTitle()
  {
    return "Manage EGMs";
  }

  @Override
  public boolean validateControl()
  {
    // Always true; the panel has no input of its own to check.
    return true;
  }

  private void initComponent()
  {
    setLayout(new BorderLayout());

    // Columns come from EgmDevice's annotated getters; sorting on column 0 orders rows by EGM ID.
    table = new PnlBasicTable(EgmDevice.class, null);
    table.getTable().getTable().sortColumn(0);

    ButtonPanel buttons = LayoutHelper.makeButtonPanel(new Component[] { ButtonFacade.getStockButtonById(BUTTON_JOIN, this, "Join"), ButtonFacade.getStockButtonById(
        BUTTON_LEAVE, this, "Leave") });

    // The group details are shown read-only, so this dialog cannot change the group itself.
    add(new PnlMtpGroupEditor(group, true), BorderLayout.NORTH);
    add(LayoutHelper.pinToTheNorthAndCenter(buttons, table), BorderLayout.CENTER);
  }

  /**
   * Rebuilds the whole list: for each EGM in the group, one row per device it has in the group. An
   * EGM with three devices gives three rows and one with none gives no row. The table list is
   * replaced, not merged.
   */
  private void populateEgmTable()
  {
    List<EgmDevice> list = new ArrayList<>();
    MtpServiceApi mtpServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
        .waitForServiceApi(com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi.class).get();

    for (EgmId egmId : mtpServiceApi.getDefaultGroupEgms(group.getMulticastId()))
    {
      for (MtpGroupDevice gd : mtpServiceApi.getDefaultGroupEgmDevices(egmId, group.getMulticastId()))
      {
        list.add(new EgmDevice(egmId, gd.getDeviceId()));
      }
    }

    table.setList(list);
  }
}
