/*
 * Keeps an editable table of download script commands, each row a SetScriptCommandList that pairs
 * a command sequence, a command object and its type. Three caller-owned lists of package, module
 * and system commands are changed in place as rows are added or removed, so the caller sees each
 * edit. The known packages and modules are only handed to the editor dialog. Add, Edit and Remove
 * buttons, and a double click that presses Edit, all go through actionPerformed, which then
 * refreshes the table and shows a red warning when two rows share a sequence number.
 */
package com.caldanix.g2s.scope.gui.main.device.download;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptModuleCommandStatusImpl;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptPackageCommandStatusImpl;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptSystemCommandStatusImpl;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptSystemCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModule;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * General list to manage commands to send up to eGM
 */
public class PnlCommandList extends JPanel implements ActionListener
{

  private static final long serialVersionUID = 1L;
  /**
   * Table rows; created empty in initComponents and filled only by the Add button and
   * addCommandList, not from the three lists given to the constructor.
   */
  private List<SetScriptCommandList> commandList;
  private JButton jbutEdit;
  private JLabel jlblShowInfo;

  /**
   * Never changed here; passed unchanged to each PnlCommandListEditor.
   */
  private final Collection<? extends G2sDownloadModule> knownModules;

  private final Collection<? extends G2sDownloadPackage> knownPackages;

  /**
   * The caller's lists are kept by reference, and commands are added to and removed from them
   * directly.
   */
  private final List<DownloadScriptModuleCommandStatusImpl> modules;

  private final List<DownloadScriptPackageCommandStatusImpl> packages;

  private final List<DownloadScriptSystemCommandStatus> systemCommands;
  private PnlBasicTable table;

  /**
   * Instantiates a new command list panel.
   * 
   * @param packages the package commands
   * @param knownPackages the known packages
   * @param modules the module commands
   * @param knownModules the known modules
   * @param systemCommands the system commands
   */
  public PnlCommandList(final List<DownloadScriptPackageCommandStatusImpl> packages,
      final Collection<? extends G2sDownloadPackage> knownPackages,
      final List<DownloadScriptModuleCommandStatusImpl> modules, final Collection<? extends G2sDownloadModule> knownModules,
      final List<DownloadScriptSystemCommandStatus> systemCommands)
  {
    this.packages = packages;
    this.knownPackages = knownPackages;
    this.modules = modules;
    this.knownModules = knownModules;
    this.systemCommands = systemCommands;
    initComponents();
  }

  /**
   * Handles Events from buttons
   */
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void actionPerformed(final ActionEvent e)
  {
    // Add opens the editor with the next sequence number, one past the highest in the table.
    if (CaldaNixButtonFactory.ADD.isMatched(e)) {
      final PnlCommandListEditor editor = new PnlCommandListEditor(getNextCommandSequence(), knownPackages, knownModules);
      final DlgGenericDialog dlg = new DlgGenericDialog(editor);
      dlg.loadAndGo(this);
      if (dlg.isResultPositive()) {
        final Object command = editor.getCommand();
        // The three type checks are separate ifs, so a result matching none of them adds nothing;
        // a package instruction is wrapped in a new status object, while module and system
        // commands are added as returned after their sequence is set from the editor.
        if (command instanceof DownloadSetScript.PackageInstruction) {
          final DownloadScriptPackageCommandStatusImpl packageCommand = new DownloadScriptPackageCommandStatusImpl(editor.getCommandSequence(),
              (DownloadSetScript.PackageInstruction) command);
          packages.add(packageCommand);
          commandList.add(new SetScriptCommandList(editor.getCommandSequence(), packageCommand, editor.getCommandType()));
        }
        if (command instanceof DownloadScriptModuleCommandStatusImpl) {
          final DownloadScriptModuleCommandStatusImpl moduleCommand = (DownloadScriptModuleCommandStatusImpl) command;
          moduleCommand.setCommandSequence(editor.getCommandSequence());
          this.modules.add(moduleCommand);
          commandList.add(new SetScriptCommandList(editor.getCommandSequence(), moduleCommand, editor.getCommandType()));
        }
        if (command instanceof DownloadScriptSystemCommandStatusImpl) {
          // The system list is written through a raw List view, which is why unchecked and
          // raw-type warnings are suppressed on this method.
          final DownloadScriptSystemCommandStatusImpl systemCommand = (DownloadScriptSystemCommandStatusImpl) command;
          systemCommand.setCommandSequence(editor.getCommandSequence());
          ((List) this.systemCommands).add(systemCommand);
          commandList.add(new SetScriptCommandList(editor.getCommandSequence(), systemCommand, editor.getCommandType()));
        }
      }
    } else if (CaldaNixButtonFactory.DELETE.isMatched(e)) {
      // Remove needs a selected row and a confirmed question; otherwise nothing changes.
      if (table.getTable().isSomethingSelected() && DialogFacade.askQuestion(this, "Are you sure you want to remove the selected script command?", "Confirm Delete")) {
        final SetScriptCommandList selectedScriptCommand = (SetScriptCommandList) table.getTable().getSelectedObject();
        commandList.remove(selectedScriptCommand);
        // The row's command type picks the list it is removed from, and any type other than module
        // or package is treated as a system command.
        if (selectedScriptCommand.getCommandType() == SetScriptCommandType.MODULE_COMMAND) {
          this.modules.remove(selectedScriptCommand.getCommand());
        } else if (selectedScriptCommand.getCommandType() == SetScriptCommandType.PACKAGED_COMMAND) {
          this.packages.remove(selectedScriptCommand.getCommand());
        } else {
          this.systemCommands.remove(selectedScriptCommand.getCommand());
        }
        table.setList(commandList);
      }
    } else if (CaldaNixButtonFactory.EDIT.isMatched(e)) {
      // Edit with no selection does nothing; the editor is built from the selected row, and only a
      // positive dialog result leads to saveCommandData.
      if (table.getTable().isSomethingSelected()) {
        final SetScriptCommandList selectedScriptCommand = (SetScriptCommandList) table.getTable().getSelectedObject();
        final PnlCommandListEditor editor = new PnlCommandListEditor(selectedScriptCommand, knownPackages, knownModules);
        final DlgGenericDialog dlg = new DlgGenericDialog(editor);
        dlg.loadAndGo(this);
        if (dlg.isResultPositive()) {
          editor.saveCommandData();
        }
      }
    }
    // Runs after every button, even when nothing changed or the dialog was cancelled, so the table
    // and the duplicate warning are refreshed each time.
    table.getTable().fireUpdate();
    jlblShowInfo.setText(hasDupliateCommandSequence() ? "Duplicate Command Sequence" : "");

  }

  /**
   * Adds the command list.
   * 
   * @param setScriptCommand the set script command
   */
  public void addCommandList(final SetScriptCommandList setScriptCommand)
  {
    // Adds a table row only: the matching package, module or system list is left untouched, and
    // the duplicate warning is not refreshed here.
    this.commandList.add(setScriptCommand);
    table.getTable().fireUpdate();
  }

  /**
   * Returns the Jbutton Edit so that
   * it can be clicked from outer
   * 
   * @return the edit button
   */
  protected JButton getJbutEdit()
  {
    // Lets the double-click listener reuse the Edit path by clicking this button.
    return jbutEdit;
  }

  /**
   * Checks whether there is any instruction with
   * duplicate sequence number or not
   * 
   * @return true if a command sequence number is used more than once
   */
  protected boolean hasDupliateCommandSequence()
  {
    // scan instruction list and find instruction with duplicate sequence no.
    for (int i = 0; i < commandList.size(); i++) {
      // Compares each row with every other row, so n rows take about n squared comparisons;
      // sequences 1, 2, 2 return true at i = 1, k = 2, and an empty table returns false.
      final int cmdSeq = commandList.get(i).getCommandSequence();
      // compare with every other instruction
      for (int k = 0; k < commandList.size(); k++) {
        if (i == k)
          continue;
        else if (commandList.get(k).getCommandSequence() == cmdSeq)
          return true;
      }
    }
    return false;
  }

  /**
   * Gets the next command sequence.
   * 
   * @return the next command sequence
   */
  private int getNextCommandSequence()
  {
    // Starts from zero, so an empty table yields 1 and negative sequences never lower the result;
    // sequences 3 and 7 give 8.
    int x = 0;
    for (final SetScriptCommandList command : commandList) {
      x = Math.max(x, command.getCommandSequence());
    }

    x += 1;
    return x;
  }

  /**
   * Initialize Components
   */
  private void initComponents()
  {
    setLayout(new BorderLayout());
    this.commandList = new ArrayList<SetScriptCommandList>();
    this.table = new PnlBasicTable(SetScriptCommandList.class, commandList);
    // Requests a sort on the first column when the table is set up.
    table.getTable().getTable().sortColumn(0, true, true);
    this.table.getTable().setMouseListener(new MouseAdapter() {

      @Override
      public void mouseClicked(final MouseEvent e)
      {
        // A double click goes through doClick on the Edit button, so it follows the same path as
        // pressing Edit, including the check for a selected row.
        if (e.getClickCount() == 2) {
          PnlCommandList.this.getJbutEdit().doClick();
        }
      }
    });
    jbutEdit = CaldaNixButtonFactory.EDIT.getInstance("Edit", this);
    final JToolBar bar = LayoutHelper.makeToolBar(new JButton[]{CaldaNixButtonFactory.ADD.getInstance("Add", this),
        jbutEdit,
        CaldaNixButtonFactory.DELETE.getInstance("Remove", this)});
    // Stays empty until actionPerformed finds a duplicate sequence; shown in red beside the
    // toolbar.
    jlblShowInfo = new JLabel("", SwingConstants.CENTER);
    jlblShowInfo.setForeground(Color.RED);
    jlblShowInfo.setFont(FontFacade.STANDARD);
    this.add(LayoutHelper.pinToTheWestAndCenter(bar, jlblShowInfo), BorderLayout.NORTH);
    this.add(table, BorderLayout.CENTER);
  }
}
