/*
 * Swing table model with one row per GatEgmRecord and five columns: EGM id, machine id, component
 * id, GAT result text and verify-state label. Each getValueAt call reads its cell straight from
 * the record list. update routes a component-verification event to the matching record and then
 * fires a row-update notice, so views built over this model repaint that row.
 */
package com.caldanix.rgs.regulator;

import com.caldanix.gsa.g2s.events.GatVerificationTerminalComponentMBEvent;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import uber.prime.utils.CollectionUtil;

public class GatEgmTableModel extends AbstractTableModel
{
    private final List<GatEgmRecord> records;

    public GatEgmTableModel()
    {
        super();
        this.records = CollectionUtil.newArrayList("records",5000);
    }

    @Override
    public int getColumnCount()
    {
        // Must match the cases in getColumnName and getValueAt; raising it without adding cases
        // yields null cells.
        return 5;
    }

    @Override
    public String getColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return "EGM ID";
            case 1:
                return "Machine ID";
            case 2:
                return "Component ID";
            case 3:
                return "GAT Result";
            case 4:
                return "Status";
            default:
                // Beyond column 4, the default AbstractTableModel name applies, such as "F" for
                // index 5.
                return super.getColumnName(columnIndex);
        }
    }

    @Override
    public int getRowCount()
    {
        return records.size();
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
        final GatEgmRecord record = records.get(rowIndex);
        switch (columnIndex)
        {
            case 0:
                return record.getEgmId();
            case 1:
                return record.getMachineId();
            case 2:
                return record.getEntity().getComponent().getComponentId();
            case 3:
                return record.getEntity().getVerificationResult();
            case 4:
                // Before any update the verify state is empty, so the Status cell shows an empty
                // string rather than a label.
                return record.getEntity().getVerifyState().isPresent()
                       ? record.getEntity().getVerifyState().get().getLabel()
                       : "";
            default:
                return null;
        }
    }

    public void update(final GatVerificationTerminalComponentMBEvent componentEvent)
    {
        // Only the first record whose EGM id equals the event key is updated, and events for
        // unknown EGMs are dropped. Its row is then fired as updated, so the view repaints it.
        final GatEgmRecord egmRecord = records.stream()
                                          .filter(record -> (componentEvent.getKey().equals(record.getEgmId())) )
                                          .findFirst()
                                          .orElse(null);

        if (egmRecord != null)
        {
            egmRecord.update(componentEvent);
            // indexOf compares with equals, which GatEgmRecord does not override, so this returns
            // the found record's own position.
            final int row = records.indexOf(egmRecord);
            fireTableRowsUpdated(row, row);
        }
    }
}
