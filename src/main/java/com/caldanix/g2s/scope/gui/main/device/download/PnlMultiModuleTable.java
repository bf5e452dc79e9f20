/*
 * Table panel over a caller-owned list of module commands, with Add and Delete toolbar buttons.
 * The list is changed in place, so the caller sees every addition and removal. Add opens a
 * PnlMultiModuleEditor in a generic dialog, giving it the next command sequence plus the known
 * packages and modules, and appends the resulting command on a positive result. Delete removes the
 * selected row after confirmation. The next sequence is computed once from the list at
 * construction and afterwards only counts up.
 */
package com.caldanix.g2s.scope.gui.main.device.download;

import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptModuleCommandStatusImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModule;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class PnlMultiModuleTable extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;
    private final Collection<? extends G2sDownloadModule> knownModules;
    private final Collection<? extends G2sDownloadPackage> knownPackages;
    private final List<DownloadScriptModuleCommandStatusImpl> modules;
    /**
     * Sequence for the next new command; it starts one above the highest sequence already in the
     * list.
     */
    private int nextCommandSequence;
    private PnlBasicTable table;

    public PnlMultiModuleTable(/*@formatter:off*/final List<DownloadScriptModuleCommandStatusImpl> modules,
                                                final Collection<? extends G2sDownloadPackage> knownPackages,
                                                final Collection<? extends G2sDownloadModule> knownModules /*@formatter:on*/) {
        super();

        this.modules = modules;
        this.knownPackages = knownPackages;
        this.knownModules = knownModules;

        nextCommandSequence = findNextCommandSequence();

        initComponent();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // <------------ add new module command ------------/>
        if (CaldaNixButtonFactory.ADD.isMatched(e)) {
            // The post-increment hands the editor the current value and advances the counter even
            // if the dialog is cancelled. Example: the counter is 3, that add is cancelled, and
            // the next add gets 4.
            final PnlMultiModuleEditor editor = new PnlMultiModuleEditor(nextCommandSequence++, knownPackages, knownModules);
            final DlgGenericDialog dlg = new DlgGenericDialog(editor);
            dlg.loadAndGo(this);

            if (dlg.isResultPositive()) {
                final DownloadScriptModuleCommandStatusImpl command = editor.getModuleCommand();
                modules.add(command);

                // The table shows this same list, so firing an update is enough to display the
                // appended row.
                table.getTable().fireUpdate();
            }
        } // <------------ delete selected module command ------------/>
        else if (CaldaNixButtonFactory.DELETE.isMatched(e)) {

            // Nothing is removed unless a row is selected and the user confirms.
            if (table.getTable().isSomethingSelected() && DialogFacade.askQuestion(this, "Confirm Delete?", "Confirm")) {
                modules.remove(table.getTable().getActualRowSelected());
                // The list is handed back to the table after the removal so that the table
                // reloads.
                table.setList(modules);
            }
        }
    }

    private int findNextCommandSequence() {
        // Starting at 1 makes an empty list yield 1. Sequences 2 and 5 yield max(1, 3, 6) = 6.
        int x = 1;

        for (final DownloadScriptModuleCommandStatusImpl module : modules) {
            x = Math.max(x, module.getCommandSequence() + 1);
        }
        return x;
    }

    private void initComponent() {
        this.setLayout(new BorderLayout());

        table = new PnlBasicTable(DownloadScriptModuleCommandStatusImpl.class, modules);

        final JToolBar bar = LayoutHelper.makeToolBar(new JButton[] { CaldaNixButtonFactory.ADD.getInstance("Add", this),
                CaldaNixButtonFactory.DELETE.getInstance("Delete", this) });
        this.add(bar, BorderLayout.NORTH);
        this.add(table, BorderLayout.CENTER);
    }

}
