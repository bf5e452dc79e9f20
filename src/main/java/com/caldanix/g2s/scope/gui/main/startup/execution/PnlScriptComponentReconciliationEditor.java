/*
 * Dialog panel that lets the user resolve a script command's device id by choosing a device, while
 * showing the command's other parameters for reference. It walks the command's parameters, taking
 * each type from the parameter itself or, failing that, from the schema for the given version. A
 * DEVICE_ID parameter becomes a DeviceIdComboBox built from the device source and the result's
 * device class; the other listed types become name and value label fields. The choice is read back
 * through getReconciledValue, while the title, banner and Apply text serve the dialog.
 */
package com.caldanix.g2s.scope.gui.main.startup.execution;

import com.caldanix.common.gui.common.ColorPalette;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.startup.common.DeviceIdComboBox;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.ParameterSet;
import com.caldanix.gsa.common.gui.schemas.SchemaFacade;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.exceptions.UberLocationException;
import uber.prime.logger.LoggerFacade;

public final class PnlScriptComponentReconciliationEditor extends JPanel implements InterfaceDialogable {

  private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(350, 20);

  private static final long serialVersionUID = 1L;

  private final PnlCustomScriptExecution.VariableMapDeviceSourceImpl deviceSource;
  /**
   * Assigned only in the DEVICE_ID case; if several such parameters exist, the last one built is
   * the one shown and read.
   */
  private DeviceIdComboBox reconciledValue;
  private final CaldaNixSmartHostDef.ReconciliationResult reconciliationResult;
  private final G2SSchemaVersion schemaVersion;

  /**
   * All three inputs are stored before initComponents, which reads each of them while building.
   */
  public PnlScriptComponentReconciliationEditor(final CaldaNixSmartHostDef.ReconciliationResult reconciliationResult,
                                                final PnlCustomScriptExecution.VariableMapDeviceSourceImpl deviceSource,
                                                final G2SSchemaVersion schemaVersion) {
    super();

    this.reconciliationResult = reconciliationResult;
    this.deviceSource = deviceSource;
    this.schemaVersion = schemaVersion;
    initComponents();
  }

  public String getBannerTitle() {
    return "Select a value for this command";
  }

  public JComponent getMainControl() {
    return this;
  }

  @Override
  public String getPositiveButtonText() {
    return "Apply";
  }

  public String getReconciledValue() {
    // Converts the selected numeric device id to its decimal string form.
    return Integer.toString(reconciledValue.getSelectedDeviceId());
  }

  public String getTitle() {
    return "Resolve Command " + reconciliationResult.getScriptComponent().getCommandName();
  }

  public boolean validateControl() {
    return true;
  }

  private String getLayoutTitle() {
    return "Select a " + reconciliationResult.getDeviceClass().getLabel() + " device";
  }

  /**
   * Builds a device selector for the device-id parameter and read-only fields for the remaining parameters.
   */
  private void initComponents() {

    setLayout(new BorderLayout());

    @SuppressWarnings("unused")
    final String selectedValue = reconciliationResult.getParameterName();

    final List<Component> componentList = new ArrayList<>();

    G2sCommandInfo.Parameter.ParameterType parameterType;
    for (final ParameterSet.Parameter p : reconciliationResult.getScriptComponent().getParameters()) {
      parameterType = lookupParameterType(p);
      // A parameter whose type cannot be found is reported to the user and left out of the panel.
      if (parameterType == null) {
        DialogFacade.alertError(this, "Not sure how to edit parameter of type : " + parameterType, "Unsupported");
        continue;
      }

      switch (parameterType) {
        case DEVICE_ID:
          // Each DEVICE_ID parameter creates a new selector, named after the parameter so it can
          // be identified later.
          reconciledValue = new DeviceIdComboBox(deviceSource, reconciliationResult.getDeviceClass());
          reconciledValue.setName(p.getName());
          reconciledValue.setPreferredSize(DEFAULT_PREFERRED_SIZE);
          break;

        case BOOLEAN:
        case CALENDAR:
        case DEVICE_CLASS:
        case INTEGER:
        case LONG:
        case STRING:
        case G2S_METER_VALUE:
        case METER_SUBSCRIPTION_NAME:
        case EVENT_SUBSCRIPTION_NAME:
          // These types are shown only by name and value; only the device id can be chosen here.
          componentList.add(LayoutHelper.getNamedLabelField(p.getName(), p.getValue()));
          break;

        default:
          // Any remaining enum constant is reported as unsupported and skipped, like an unknown
          // type.
          DialogFacade.alertError(this, "Not sure how to edit parameter of type : " + parameterType, "Unsupported");
          break;
      }
    }

    // With other parameters to show, the device selector goes on top and the value list fills the
    // centre; otherwise the selector alone fills the centre.
    if (!componentList.isEmpty()) {
      final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.SIZE_15, Color.BLUE, componentList);
      add(LayoutHelper.addTitledBorderTo(getLayoutTitle(), reconciledValue, FontFacade.SIZE_15, ColorPalette.FIREBRICK3), BorderLayout.NORTH);
      add(LayoutHelper.addTitledBorderTo("Command Values", lcp), BorderLayout.CENTER);
    }
    // Everything is a reconciled value.
    else {
      add(LayoutHelper.addTitledBorderTo(getLayoutTitle(), reconciledValue, FontFacade.SIZE_15, ColorPalette.FIREBRICK3), BorderLayout.CENTER);
    }
  }

  /**
   * Finds the parameter type, falling back to the schema when the parameter carries none.
   */
  private G2sCommandInfo.Parameter.ParameterType lookupParameterType(final ParameterSet.Parameter p) {
    // Use the type carried on the parameter, if any.
    if (p.getParameterType() != null) {
      return p.getParameterType();
    }

    // if not, look it up using schemas
    // extract the exact parameter type from schema file.
    final G2sCommandInfo.Parameter.ParameterType parameterType = SchemaFacade.getParameterTypeFor(schemaVersion, reconciliationResult.getScriptComponent()
        .getCommandName(), p.getName());

    // A missing type is only logged here; the caller then alerts the user and skips the parameter.
    if (parameterType == null) {
      LoggerFacade.errorf(new UberLocationException(), "[PnlScriptComponentReconciliationEditor] Please tell Sam we got here [p=%s]", p);
    }

    return parameterType;
  }
}
