/*
 * Builds the form for editing an SBX observed smart host definition, filling its text fields, two
 * checkboxes and a bounded count field from the definition's metadata and settings. The
 * constructor stores the definition and builds the controls at once, and an exception while
 * building is shown in an error dialog and printed rather than thrown. The getters read the
 * controls' current values and never write back to the definition, so a caller copies them out
 * after the dialog closes, with validateControl as the check on the description and count before
 * that.
 */
package com.caldanix.g2s.scope.gui.main.startup.sbx.observed;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.controls.textfields.BoundIntegerTextField;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.SbxObservedSmartHostDef;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import uber.prime.utils.SystemUtil;

public final class PnlAlgorithmEditorSbxObserved extends PnlFrameHarness
    implements
    ActionListener,
    InterfaceDialogable
{
  private static final long   serialVersionUID                 = 1L;
  /**
   * Four digits fit the largest allowed count of 9999, and the field accepts values from 1 through
   * 9999.
   */
  private static final int    COMMS_DISABLED_COUNT_MAX_DIGITS  = 4;
  private static final int    COMMS_DISABLED_COUNT_MAX_VALUE   = 9999;

  private static final int    COMMS_DISABLED_COUNT_MIN_VALUE   = 1;
  /**
   * Width 400 by height 225 pixels, applied at the end of initComponent.
   */
  private static final Dimension DEFAULT_PREFERRED_SIZE        = new Dimension(400, 225);

  private JTextField       algorithmVersion;
  private JTextField       author;
  private BoundIntegerTextField commsDisabledCount;
  private JTextField       description;

  /**
   * Supplies the initial control values, and later the current metadata for getPositiveButtonText
   * and getSchema.
   */
  private SbxObservedSmartHostDef hostDefinition;
  private JCheckBox        setCommChange;
  private JCheckBox        setOptionChange;

  private final String title;

  public PnlAlgorithmEditorSbxObserved(final String title, final SbxObservedSmartHostDef hostDefinition)
  {
    this.title = title;
    try
    {
      this.hostDefinition = hostDefinition;
      initComponent();
    }
    catch (final Exception e)
    {
      DialogFacade.alertError(this,
          "Load Error", "Unable to load host definition file - " + hostDefinition,
          "The following information may be useful to Examplesoft.", e);
      SystemUtil.printStackTrace(e);
    }
  }

  @Override
  public void actionPerformed(final ActionEvent event)
  {
  }

  public String getAlgorithmVersion()
  { return algorithmVersion.getText();
  }

  public String getAuthor()
  { return author.getText();
  }

  public int getCommsDisabledCount()
  { return commsDisabledCount.getIntValue();
  }

  public JComponent getMainControl()
  { return this;
  }

  /**
   * A read-only definition gets null instead of "Save", decided from the definition's metadata on
   * each call rather than from anything in the panel.
   */
  @Override
  public String getPositiveButtonText()
  { return hostDefinition.getMetadata().isReadOnly() ? null : "Save";
  }

  /**
   * The schema is read from the definition's metadata, and the schema text field built in
   * initComponent is not consulted.
   */
  public G2SSchemaVersion getSchema()
  { return hostDefinition.getMetadata().getSchemaVersion();
  }

  public String getScriptDescription()
  { return description.getText();
  }

  public String getTitle()
  { return title;
  }

  public boolean isProcessSetCommChange()
  {
    return setCommChange.isSelected();
  }

  public boolean isProcessSetOptionChange()
  {
    return setOptionChange.isSelected();
  }

  /**
   * The description is checked first and the method stops there if it is empty, so the count is
   * validated only once a description is present. Only a zero-length description is rejected, so a
   * description of blanks passes. The count check is left to the bound field, which is passed this
   * panel.
   */
  public boolean validateControl()
  {
    if (description.getText().isEmpty())
    {
      DialogFacade.alertError(null, "Description field is required.  Please enter a description", "Missing Required Field");
      return false;
    }
    if (!commsDisabledCount.validateValue(this))
    {
      return false;
    }
    return true;
  }

  private void initComponent()
  {
    setLayout(new BorderLayout());
    // The file name is shown for reference only: it is disabled, given black disabled text so it
    // stays readable, and never read back.
    final JTextField fileName = LayoutHelper.getNamedTextField("File Name : ", hostDefinition.getFileName());
    fileName.setEnabled(false);
    fileName.setDisabledTextColor(Color.BLACK);
    description = LayoutHelper.getNamedTextField("Description : ", hostDefinition.getMetadata().getDescription());
    author = LayoutHelper.getNamedTextField("Author : ", hostDefinition.getMetadata().getAuthor());
    algorithmVersion = LayoutHelper.getNamedTextField("Algorithm Version : ", hostDefinition.getMetadata().getVersion());

    final JTextField schema = LayoutHelper.getNamedTextField("G2S Version : ", hostDefinition.getMetadata().getSchemaVersion().toDisplayable());
    schema.setEnabled(true);
    schema.setDisabledTextColor(Color.BLACK);

    setCommChange = new JCheckBox("Process commConfig.setCommChange");
    setCommChange.setName(" ");
    setCommChange.setSelected(hostDefinition.isProcessSetCommChange());
    setCommChange.setEnabled(true);

    setOptionChange = new JCheckBox("Process optionConfig.setOptionChange");
    setOptionChange.setName(" ");
    setOptionChange.setSelected(hostDefinition.isProcessSetOptionChange());
    // The option-change box shows the stored setting but is disabled, so isProcessSetOptionChange
    // returns the value the definition held.
    setOptionChange.setEnabled(false);

    // Starts from the definition's stored count, and the limits bound what validateValue accepts.
    commsDisabledCount = new BoundIntegerTextField("commsDisabled Count", hostDefinition.getCommsDisabledCount(),
        COMMS_DISABLED_COUNT_MAX_DIGITS, COMMS_DISABLED_COUNT_MIN_VALUE, COMMS_DISABLED_COUNT_MAX_VALUE);
    commsDisabledCount.setName("commsDisabled Count : ");
    commsDisabledCount.setEnabled(true);

    final LabeledControlPanel lcp = new LabeledControlPanel(
        FontFacade.STANDARD, Color.BLUE, new Component[] { description, author, algorithmVersion, fileName, schema,
            setCommChange, setOptionChange, commsDisabledCount });
    add(LayoutHelper.addTitledBorderTo("Algorithm Information", lcp),
        BorderLayout.NORTH);

    setPreferredSize(DEFAULT_PREFERRED_SIZE);
  }
}
