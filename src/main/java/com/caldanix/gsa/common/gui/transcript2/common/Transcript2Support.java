package com.caldanix.gsa.common.gui.transcript2.common;

import com.caldanix.common.gui.tables.GenericFilterEntryTable;
import com.caldanix.gsa.common.gui.transcript.browser.TranscriptConfig;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JComponent;

/**
 * The mouse handling the transcript (2) tables share.
 */
public final class Transcript2Support {

    private Transcript2Support() {
    }

    /**
     * A double click opens the message under the mouse; the popup trigger opens the menu of the
     * selected messages.
     */
    public static class TranscriptMouseAdapter extends MouseAdapter {

        private final GenericFilterEntryTable<TranscriptableMessage> sourceTable;

        private final TranscriptConfig configOptions;

        /**
         * Creates the handler.
         *
         * @param sourceTable the table of messages
         * @param configOptions the settings of the panel
         */
        public TranscriptMouseAdapter(final GenericFilterEntryTable<TranscriptableMessage> sourceTable,
                final TranscriptConfig configOptions) {
            this.sourceTable = sourceTable;
            this.configOptions = configOptions;
        }

        public TranscriptConfig getConfigOptions() {
            return this.configOptions;
        }

        @Override
        public void mouseClicked(final MouseEvent e) {
            // Opens the selected message rather than the row at the point; nothing happens when no
            // row is selected.
            if (e.getClickCount() == 2 && this.sourceTable.isSomethingSelected()) {
                Transcript2ProcessorFacade.displayMessage(this.sourceTable, this.sourceTable.getSelectedObject());
            }
        }

        @Override
        public void mousePressed(final MouseEvent e) {
            // The popup trigger comes on press on some platforms and on release on others, so both
            // call showMenu.
            showMenu(e);
        }

        @Override
        public void mouseReleased(final MouseEvent e) {
            showMenu(e);
        }

        private void showMenu(final MouseEvent e) {
            if (!e.isPopupTrigger()) {
                return;
            }
            final int row = this.sourceTable.getTable().rowAtPoint(e.getPoint());
            // A popup on an unselected row makes it the only selection; on a selected row the
            // whole selection is kept, and outside any row (-1) the selection stays as it is.
            if (row >= 0 && !this.sourceTable.getTable().isRowSelected(row)) {
                this.sourceTable.getTable().setRowSelectionInterval(row, row);
            }
            final Collection<TranscriptableMessage> selected = Arrays.asList(this.sourceTable.getSelectedObjects());
            // The protocol text of the menu is the active schema's name.
            createMenu(this.sourceTable, selected, Transcript2ProcessorFacade.getActiveSchema().getSchemaName())
                    .show(e.getComponent(), e.getX(), e.getY());
        }

        /**
         * Builds the menu of the selected messages.
         *
         * @param parent the table
         * @param messages the selected messages
         * @param protocol the protocol of the messages
         * @return the menu
         */
        protected Transcript2Menu createMenu(final JComponent parent, final Collection<TranscriptableMessage> messages,
                final String protocol) {
            // Subclasses override this to return a menu with extra entries.
            return new Transcript2Menu(parent, messages, protocol);
        }
    }
}
