/*
 * Table panel over a caller-owned list of package instructions, with Add and Delete toolbar
 * buttons. Add opens a PnlMultiPackageEditor in a generic dialog and, on a positive result,
 * appends the instruction it builds. Delete removes the selected row after the user confirms. The
 * list is changed in place, so the caller sees every change.
 */
package com.caldanix.g2s.scope.gui.main.device.download;

import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class PnlMutiPackageTable extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;
    private final List<DownloadSetScript.PackageInstruction> packages;
    private PnlBasicTable table;
    /**
     * Known packages passed to each new editor to fill its package ID choices.
     */
    private final Collection<? extends G2sDownloadPackage> thePackages;

    public PnlMutiPackageTable(final List<DownloadSetScript.PackageInstruction> packages,
                               final Collection<? extends G2sDownloadPackage> thePackages) {
        super();

        this.packages = packages;
        this.thePackages = thePackages;

        initComponent();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // <------------ add new package  ------------/>
        if (CaldaNixButtonFactory.ADD.isMatched(e)) {
            // A fresh editor is created on every click, so no values carry over from an earlier
            // add.
            final PnlMultiPackageEditor editor = new PnlMultiPackageEditor(thePackages);
            final DlgGenericDialog dlg = new DlgGenericDialog(editor);
            dlg.loadAndGo(this);

            // A cancelled dialog adds nothing.
            if (dlg.isResultPositive()) {
                final DownloadSetScript.PackageInstruction command = editor.getPackageCommand();
                packages.add(command);

                // The table is bound to the same list, so an update event is enough to show the
                // new row.
                table.getTable().fireUpdate();
            }

        } // <------------ delete selected package ------------/>
        else if (CaldaNixButtonFactory.DELETE.isMatched(e)) {

            // Removal needs both a selected row and a confirmed question; otherwise nothing
            // happens.
            if (table.getTable().isSomethingSelected() && DialogFacade.askQuestion(this, "Confirm Delete?", "Confirm")) {
                packages.remove(table.getTable().getActualRowSelected());
                // Handing the list back makes the table reload after the removal.
                table.setList(packages);
            }
        }

    }

    private void initComponent() {
        this.setLayout(new BorderLayout());

        table = new PnlBasicTable(DownloadSetScript.PackageInstruction.class, packages);

        final JToolBar bar = LayoutHelper.makeToolBar(new JButton[] { CaldaNixButtonFactory.ADD.getInstance("Add", this),
                CaldaNixButtonFactory.DELETE.getInstance("Delete", this) });
        this.add(bar, BorderLayout.NORTH);
        this.add(table, BorderLayout.CENTER);
    }

}
