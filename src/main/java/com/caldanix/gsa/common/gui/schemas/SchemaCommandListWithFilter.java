package com.caldanix.gsa.common.gui.schemas;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;
import com.jidesoft.list.QuickListFilterField;

import java.awt.BorderLayout;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import uber.prime.radblue.common.license.LicenseInfoSkeleton;

/**
 * The list of the commands a host may put in a script, with a filter field: the host requests of
 * the schema version (only the start-up ones for a start-up script) whose licence feature, if
 * any, the licence holds. Its entries can be dragged onto a script.
 */
public class SchemaCommandListWithFilter extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JList<G2sCommandInfo> list;

    /**
     * Builds the list.
     *
     * @param schemaVersion the schema version
     * @param license the licence that decides the licensed commands
     * @param isStartupScript whether only start-up commands are offered
     * @param mouseListener the listener of the list's mouse events
     */
    public SchemaCommandListWithFilter(final G2SSchemaVersion schemaVersion, final LicenseInfoSkeleton license,
            final boolean isStartupScript, final MouseListener mouseListener) {
        super(new BorderLayout());
        final DefaultListModel<G2sCommandInfo> model = new DefaultListModel<>();
        for (final G2sCommandInfo command : schemaVersion.getCommandSet().getCommands(DeviceClass.ALL)) {
            final String feature = command.getLicenseFeature();
            // A command without a licence feature (null or empty) is always offered. A licensed
            // command needs a non-null licence that enables its feature, so a null licence hides
            // every licensed command.
            if (command.isHostRequest() && (!isStartupScript || command.isHostStartupCommand())
                    && (feature == null || feature.isEmpty() || (license != null && license.isFeatureEnabled(feature)))) {
                model.addElement(command);
            }
        }
        // The JList shows the field's display model rather than the raw model. Typing therefore
        // narrows what is shown and what can be selected.
        final QuickListFilterField field = new QuickListFilterField(model);
        field.setHintText("Type here to filter commands");
        this.list = new JList<>(field.getDisplayListModel());
        field.setList(this.list);
        if (mouseListener != null) {
            this.list.addMouseListener(mouseListener);
        }
        // The drag carries only the qualified command name as plain text, so a drop target gets a
        // String and not the G2sCommandInfo. Nothing is dragged when no entry is selected.
        final DragSource dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(this.list, DnDConstants.ACTION_COPY, dge -> {
            final G2sCommandInfo selected = this.list.getSelectedValue();
            if (selected != null) {
                dragSource.startDrag(dge, DragSource.DefaultCopyDrop,
                        new StringSelection(selected.getQualifiedCommandName()), null);
            }
        });
        add(field, BorderLayout.NORTH);
        add(new JScrollPane(this.list), BorderLayout.CENTER);
    }

    /** The list control. */
    public JList<G2sCommandInfo> getListControl() {
        return this.list;
    }

    /** True when a command is selected. */
    public boolean isSomethingSelected() {
        return !this.list.getSelectedValuesList().isEmpty();
    }

    /** The selected commands, in list order; empty when none. */
    public G2sCommandInfo[] getSelectedCommands() {
        final List<G2sCommandInfo> selected = this.list.getSelectedValuesList();
        return selected.toArray(new G2sCommandInfo[0]);
    }

    /** Clears the selection. */
    public void clearSelection() {
        this.list.clearSelection();
    }
}
