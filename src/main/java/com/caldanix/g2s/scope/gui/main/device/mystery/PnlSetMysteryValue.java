/*
 * Builds the input editor for the command that sets mystery level values on a target device. The
 * editor is a table of level entries, first filled from the levels reported by the mystery
 * controllers of the platform's mystery service. The user adds, edits and removes entries through
 * a modal dialog. The Add, Edit and Remove buttons are routed through actionPerformed, which
 * changes the shared list the table shows and then fires a table update. When the command is
 * built, the list is saved as parameters and copied into a MysterySetMysteryValue command.
 * getMainControl must run before any button event, because it creates the table and the Edit
 * button.
 */
package com.caldanix.g2s.scope.gui.main.device.mystery;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.device.CommandControlPanel;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.smarthost.v1.services.mystery.MysteryServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceApi;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryValue;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryDeviceLevelValue;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.UberOptional;

/**
 * A panel to allow the user to enter the input into the Set Mystery Value command.
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetMysteryValue
extends CommandTilePanel
implements InterfaceDialogable, CommandControlPanel, ActionListener,
           ConvertedToUseFilingCabinet
{
  /**
   * Button ids given to ButtonFacade when the buttons are created and matched against the event
   * source in actionPerformed, so each must be distinct.
   */
  private static final int BUTTON_ADD = 108;
  private static final int BUTTON_EDIT = 110;
  private static final int BUTTON_REMOVE = 109;
  private static final long serialVersionUID = 1L;
  private JButton jbutEdit;
  /**
   * The same list instance is handed to the table, so any change here shows on screen only after
   * fireUpdate is called.
   */
  private final List<MysteryDeviceLevelValueImpl> list = CollectionUtil
      .newArrayList("list");
  /**
   * Assigned in getMainControl and null before then.
   */
  private PnlBasicTable table;

  @ClassUtil.NewInstanceConstructor
  public PnlSetMysteryValue(final AbstractDevice targetDevice)
  {
    super(targetDevice, MysterySetMysteryValue.class);
  }

  @Override
  public void actionPerformed(final ActionEvent e)
  {

    // Add creates an entry with zero and empty defaults. It joins the list only when the dialog
    // ends positively, so a cancelled add leaves the list untouched.
    if (ButtonFacade.isMatch(e.getSource(), BUTTON_ADD))
    {
      final MysteryDeviceLevelValueImpl entry = new MysteryDeviceLevelValueImpl();
      final PnlEditMysterValue editor = new PnlEditMysterValue(entry,
          "Add Mystery Level");
      final DlgGenericDialog dlg = new DlgGenericDialog(editor);
      dlg.loadAndGo(this);
      if (dlg.isResultPositive())
      {
        editor.retrieveFields();
        list.add(entry);

        // Re-sorting places the new entry by mystery id and then level id rather than at the end.
        // For example, adding (1,3) to [(1,2),(2,0)] gives [(1,2),(1,3),(2,0)].
        Collections.sort(list);

        table.getTable().fireUpdate();
        if (list.size() > 0)
        {
          // Selects the first row, not the row just added.
          table.getTable().getTable().setRowSelectionInterval(0, 0);
        }
      }

      return;
    }

    // Edit needs a selection. Without one, the event falls through to the Remove test, which does
    // not match, so nothing happens.
    if (ButtonFacade.isMatch(e.getSource(), BUTTON_EDIT)
        && table.getTable().isSomethingSelected())
    {
      // The cast holds because the table is built over the list of MysteryDeviceLevelValueImpl.
      final MysteryDeviceLevelValueImpl entry = (MysteryDeviceLevelValueImpl) table
          .getTable().getSelectedObject();

      final PnlEditMysterValue editor = new PnlEditMysterValue(entry,
          "Edit Mystery Level Value");
      final DlgGenericDialog dlg = new DlgGenericDialog(editor);
      dlg.loadAndGo(this);
      if (dlg.isResultPositive())
      {
        // The editor writes straight into the selected object, and the list is not re-sorted
        // afterwards. Changing the ids here can leave rows out of order until the next add.
        editor.retrieveFields();
        table.getTable().fireUpdate();
      }

      return;
    }

    if (ButtonFacade.isMatch(e.getSource(), BUTTON_REMOVE))
    {
      if (table.getTable().isSomethingSelected())
      {
        // list.remove uses equals, which compares only mystery id and level id. Each selected row
        // therefore removes the first list entry with the same id pair.
        for (final Object row : table.getTable().getSelectedObjects())
        {
          list.remove(row);
        }

        table.getTable().fireUpdate();

        if (list.size() > 0)
        {
          table.getTable().getTable().setRowSelectionInterval(0, 0);
        }
      }

      return;
    }
  }

  @Override
  public JComponent getMainControl()
  {
    final JPanel main = new JPanel(new BorderLayout());

    // If the service is absent, nothing is added and the table starts with whatever the list
    // already holds.
    final UberOptional<MysteryServiceApi> optional = PlatformServicesManagerFactoryImpl
        .getServiceApi(MysteryServiceApi.class, true);

    // Every level of every controller is appended as a copy, so edits in this panel do not write
    // back to the service's objects.
    optional.ifPresent(api -> api.getMysteryControllers()
        .forEach(controller -> controller.getMysteryLevels().forEach(
            level -> list.add(new MysteryDeviceLevelValueImpl(level)))));

    // Sort by mystery id, then by level id.
    Collections.sort(list);

    jbutEdit = ButtonFacade.getStockJideButtonById(BUTTON_EDIT, this, "Edit");

    table = new PnlBasicTable(MysteryDeviceLevelValueImpl.class, list);
    table.getTable().allowMultiRowSelection();
    // A double-click goes through the Edit button's doClick, so it takes the same path as pressing
    // Edit, including the selection check.
    table.getTable().setMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(final MouseEvent e)
      {
        if (e.getClickCount() == 2)
        {
          getJbutEdit().doClick();
        }
      }
    });

    table.add(
        LayoutHelper.makeButtonPanel(new Component[] {
            ButtonFacade.getStockJideButtonById(BUTTON_ADD, this, "Add"),
            ButtonFacade.getStockJideButtonById(BUTTON_REMOVE, this, "Remove"),
            jbutEdit, }), BorderLayout.NORTH);

    main.add(table, BorderLayout.CENTER);

    return main;
  }

  @Override
  public boolean validateControl()
  {
    // No checks are made, so any list, including an empty one, produces a command.
    return true;
  }

  @Override
  protected AbstractG2SCommand convertControlToPojo(
      final AbstractDevice targetDevice) throws Exception
  {
    // The parameters are saved before the command is built, and MysteryValuesCollection takes its
    // own copy of the list.
    saveParams(new MysteryValuesCollection(list));

    return new MysterySetMysteryValue(targetDevice, toMysteryLevels());
  }

  @Override
  protected CommandTilePanelParams fetchCommandTileParams(
      final FilingCabinetServiceApi fileCabinet, final FilingCabinetId id)
  {
    return null;
  }

  protected JButton getJbutEdit()
  {
    return jbutEdit;
  }

  /**
   * Copies the rows into a new list typed as the interface. The entry objects themselves are
   * shared, not copied.
   */
  private Collection<MysteryDeviceLevelValue> toMysteryLevels()
  {
    final List<MysteryDeviceLevelValue> result = CollectionUtil
        .newArrayList("result");

    result.addAll(list);

    return result;
  }

  /**
   * Mutable table row. Ordering, equality and hashing use only mystery id and level id, so two
   * rows that differ only in name, amount, text or sequence compare as 0 and are equal.
   */
  public static class MysteryDeviceLevelValueImpl
  implements MysteryDeviceLevelValue, Comparable<MysteryDeviceLevelValueImpl>
  {
    private int levelId;
    private String levelName;
    private int mysteryId;
    private G2sMeterValue mysteryValueAmt;
    private long mysteryValueSequence;
    private String mysteryValueText;

    /**
     * Non-null defaults let the add dialog fill its fields. toXml needs a non-null amount because
     * it calls getValue on it.
     */
    MysteryDeviceLevelValueImpl()
    {
      this.mysteryId = 0;
      this.levelId = 0;
      this.levelName = "";
      this.mysteryValueAmt = G2sMeterValue.ZERO;
      this.mysteryValueText = "";
      this.mysteryValueSequence = 0;
    }

    MysteryDeviceLevelValueImpl(final MysteryDeviceLevelValue value)
    {
      this.levelId = value.getLevelId();
      this.levelName = value.getLevelName();
      this.mysteryId = value.getMysteryId();
      this.mysteryValueAmt = value.getMysteryValueAmt();
      this.mysteryValueText = value.getMysteryValueText();
      this.mysteryValueSequence = value.getMysteryValueSequence();

    }

    @Override
    public int compareTo(final MysteryDeviceLevelValueImpl o)
    {
      // Mystery id decides first: (1,5) against (2,0) gives a negative result. Level id breaks
      // ties: (1,5) against (1,3) gives a positive result.
      int result = Integer.compare(mysteryId, o.mysteryId);

      if (result == 0)
      {
        result = Integer.compare(levelId, o.levelId);
      }

      return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
      if (this == obj)
      {
        return true;
      }
      if (obj == null)
      {
        return false;
      }
      if (getClass() != obj.getClass())
      {
        return false;
      }
      final MysteryDeviceLevelValueImpl other = (MysteryDeviceLevelValueImpl) obj;
      if (levelId != other.levelId)
      {
        return false;
      }
      if (mysteryId != other.mysteryId)
      {
        return false;
      }
      return true;
    }

    /**
     * The displayIndex values set the column order: Mystery ID 1001, Level ID 1002, Level Name
     * 1003, Amt 1004, Text 1005, Seq 1006.
     */
    @AnnotationPresentation(name = "Level ID", displayIndex = 1002)
    @Override
    public int getLevelId()
    {
      return levelId;
    }

    @AnnotationPresentation(name = "Level Name", displayIndex = 1003)
    @Override
    public String getLevelName()
    {
      return levelName;
    }

    @AnnotationPresentation(name = "Mystery ID", displayIndex = 1001)
    @Override
    public int getMysteryId()
    {
      return mysteryId;
    }

    @AnnotationPresentation(name = "Mystery Value Amt", displayIndex = 1004)
    @Override
    public G2sMeterValue getMysteryValueAmt()
    {
      return mysteryValueAmt;
    }

    @AnnotationPresentation(name = "Mystery Value Seq", displayIndex = 1006)
    @Override
    public long getMysteryValueSequence()
    {
      return mysteryValueSequence;
    }

    @AnnotationPresentation(name = "Mystery Value Text", displayIndex = 1005)
    @Override
    public String getMysteryValueText()
    {
      return mysteryValueText;
    }

    @Override
    public int hashCode()
    {
      // The hash is built from the same two fields that equals compares, so equal rows always hash
      // alike.
      final int prime = 37;
      int result = 17;
      result = prime * result + HashUtil.calculate(levelId);
      result = prime * result + HashUtil.calculate(mysteryId);
      return result;
    }

    public void setLevelId(final int levelId)
    {
      this.levelId = levelId;
    }

    public void setLevelName(final String levelName)
    {
      this.levelName = levelName;
    }

    public void setMysteryId(final int mysteryId)
    {
      this.mysteryId = mysteryId;
    }

    public void setMysteryValueAmt(final G2sMeterValue mysteryValueAmt)
    {
      this.mysteryValueAmt = mysteryValueAmt;
    }

    public void setMysteryValueSequence(final long mysteryValueSequence)
    {
      this.mysteryValueSequence = mysteryValueSequence;
    }

    public void setMysteryValueText(final String mysteryValueText)
    {
      this.mysteryValueText = mysteryValueText;
    }

    /**
     * Writes one entry element per row, with each field as an attribute and the amount written
     * through its getValue.
     */
    void toXml(final XmlContentBuilder.XElement root)
    {
      final XmlContentBuilder.XElement entry = root.addElement("entry");

      entry.addAttribute("mystery-id", mysteryId);
      entry.addAttribute("level-id", levelId);
      entry.addAttribute("level-name", levelName);
      entry.addAttribute("mystery-value-amt", mysteryValueAmt.getValue());
      entry.addAttribute("mystery-value-text", mysteryValueText);
      entry.addAttribute("myster-value-seq", mysteryValueSequence);
    }
  }

  /**
   * An object which holds the mystery level values.
   */
  public static class MysteryValuesCollection implements FilingCabinetServiceApi.FilingCabinetObject
  {
    private final List<MysteryDeviceLevelValueImpl> collection;

    @ClassUtil.NewInstanceConstructor
    public MysteryValuesCollection(final Element root)
    {
      this.collection = new ArrayList<>();
    }

    /**
     * Copying means later additions to or removals from the table's list do not change this saved
     * collection, though the entry objects are shared.
     */
    MysteryValuesCollection(final List<MysteryDeviceLevelValueImpl> list)
    {
      this.collection = new ArrayList<>(list);
    }

    public List<MysteryDeviceLevelValueImpl> getMysteryValuesCollection()
    {
      return collection;
    }

    /**
     * All entries are nested under a single mystery-values element, in list order.
     */
    public void toXml(final XmlContentBuilder.XElement root)
    {
      final XmlContentBuilder.XElement operatingHoursElement = root.addElement("mystery-values");

      for (final MysteryDeviceLevelValueImpl entry : collection)
      {
        entry.toXml(operatingHoursElement);
      }
    }
  }

  /**
   * Dialog content for editing one entry. getMainControl creates the input fields and
   * retrieveFields reads them back into the entry, so retrieveFields works only after the dialog
   * has built its control.
   */
  class PnlEditMysterValue implements InterfaceDialogable
  {
    private final MysteryDeviceLevelValueImpl level;
    private NumericIntegerSpinner levelId;
    private JTextField levelName;
    private NumericIntegerSpinner mysteryId;

    private NumericLongSpinner mysterySequence;
    private G2SMeterValueTextField mysteryValueAmt;
    private JTextField mysteryValueText;
    private final String title;

    PnlEditMysterValue(final MysteryDeviceLevelValueImpl level,
        final String title)
    {
      this.level = level;
      this.title = title;
    }

    public JComponent getMainControl()
    {
      final JPanel main = new JPanel(new BorderLayout(2, 2));

      // The ids are limited to 0 through Integer.MAX_VALUE in steps of 1. The amount is limited to
      // 0 through G2sMeterValue.MAX_VALUE.
      mysteryId = createNumericIntegerSpinner("Mystery ID : ",
          level.getMysteryId(), 0, Integer.MAX_VALUE, 1);
      levelId = createNumericIntegerSpinner("Level ID : ", level.getLevelId(),
          0, Integer.MAX_VALUE, 1);
      levelName = createJTextField("Level Name : ", level.getLevelName());
      mysteryValueAmt = createG2SMeterValueTextField(
          "Mystery Value Amt : ", level.getMysteryValueAmt().getValue(), 0,
          G2sMeterValue.MAX_VALUE.getValue(), "G2SMeterValueAmount",
          "Mystery Value Amt");
      mysteryValueText = createJTextField("Mystery Value Text : ",
          level.getMysteryValueText());

      mysterySequence = createNumericLongSpinner("Mystery Value Seq : ",
          level.getMysteryValueSequence(), 0, Long.MAX_VALUE, 1);

      // The order of this array sets the order of the labelled rows in the dialog.
      final LabeledControlPanel lcp = new LabeledControlPanel(
          FontFacade.STANDARD_ITALIC, Color.BLUE,
          new Component[] { mysteryId, levelId, levelName, mysteryValueAmt,
                            mysteryValueText, mysterySequence });

      main.add(lcp, BorderLayout.CENTER);

      return main;
    }

    @Override
    public String getPositiveButtonText()
    {
      return "Save";
    }

    public String getTitle()
    {
      return title;
    }

    /**
     * Overwrites all six fields of the entry in place. The callers invoke it only after a positive
     * dialog result.
     */
    public void retrieveFields()
    {
      level.setMysteryId(mysteryId.getCurrentValue());
      level.setLevelId(levelId.getCurrentValue());
      level.setLevelName(levelName.getText());
      // The field's meter value is wrapped back into a G2sMeterValue before it is stored.
      level.setMysteryValueAmt(G2sMeterValue.getInstance(mysteryValueAmt
          .getMeterValue()));
      level.setMysteryValueText(mysteryValueText.getText());
      level.setMysteryValueSequence(mysterySequence.getCurrentValue());
    }

    public boolean validateControl()
    {
      return true;
    }
  }
}
