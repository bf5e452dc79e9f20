package com.caldanix.common.gui.floorlists;

import com.caldanix.common.gui.desktop.TileRegistry;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

/**
 * A list of tools (floor cells). A double click opens the tool on the current desktop, a drag
 * carries its id to a desktop; subclasses are told of selections.
 */
public abstract class AbstractFloorList extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final JList<FloorCell> list = new JList<>();

    /** An empty list. */
    protected AbstractFloorList()
    {
        super(new BorderLayout());
        // One selection only, so a drag carries exactly one id.
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.list.setCellRenderer(new DefaultListCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(final JList<?> l, final Object value, final int index,
                    final boolean selected, final boolean focus)
            {
                final JLabel label = (JLabel) super.getListCellRendererComponent(l, value, index, selected, focus);
                // Other values keep the default rendering. The text of a cell comes from its
                // toString, which is the id.
                if (value instanceof FloorCell)
                {
                    label.setIcon(((FloorCell) value).getIcon());
                    label.setToolTipText(((FloorCell) value).getDescription());
                }
                return label;
            }
        });
        this.list.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(final MouseEvent e)
            {
                // locationToIndex answers the nearest cell, so a click below the last cell counts
                // as that cell. It gives -1 only for an empty list.
                final int index = AbstractFloorList.this.list.locationToIndex(e.getPoint());
                if (index < 0)
                {
                    return;
                }
                // Runs for every click, including both clicks of a double click, and before the
                // tool is opened.
                fireSelection(index);
                // Exactly two clicks; a triple click does not open again.
                if (e.getClickCount() == 2)
                {
                    // Goes to every opener in TileRegistry, that is every desktop added there.
                    TileRegistry.open(AbstractFloorList.this.list.getModel().getElementAt(index).getId());
                }
            }
        });
        this.list.setDragEnabled(true);
        this.list.setTransferHandler(new TransferHandler()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public int getSourceActions(final JComponent c)
            {
                // Copy only, so the list keeps its cell after a drop.
                return COPY;
            }

            @Override
            protected Transferable createTransferable(final JComponent c)
            {
                final FloorCell cell = AbstractFloorList.this.list.getSelectedValue();
                // A null transferable, when nothing is selected, means nothing is dragged.
                return cell == null ? null : new StringSelection(cell.getId());
            }
        });
        add(new JScrollPane(this.list), BorderLayout.CENTER);
    }

    /** Sets the tools offered, in display order. */
    public void setSelectionOptions(final FloorCell[] cells)
    {
        // Replaces the whole model; the current selection is lost.
        this.list.setListData(cells);
    }

    /** Sets the tools offered, in list order. */
    public void setSelectionOptions(final List<FloorCell> cells)
    {
        // The list is copied into an array, so later changes to it do not reach the display.
        setSelectionOptions(cells.toArray(new FloorCell[0]));
    }

    /** Called when the cell at an index is clicked. */
    public abstract void fireSelection(int index);
}
