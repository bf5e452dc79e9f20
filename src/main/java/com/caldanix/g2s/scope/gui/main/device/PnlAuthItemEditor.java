/*
 * Supplies the body, title and Save button text for a generic dialog that edits one authorize
 * item's host id, timeout action and timeout date. getMainControl builds the controls, filled from
 * the item, and must run before populate or retrieveFields, which read those controls. populate
 * writes the values back into the given item, while retrieveFields builds a new item and leaves
 * the given one as it was.
 */
package com.caldanix.g2s.scope.gui.main.device;

import com.jidesoft.combobox.DateComboBox;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.utils.DateUtil;

public class PnlAuthItemEditor implements InterfaceDialogable
{
    private final G2sAuthorizeItemImpl item;
    private NumericIntegerSpinner hostId;
    private JComboBox<TimeoutAction> timeoutAction;
    private DateComboBox timeoutDate;

    public PnlAuthItemEditor(final G2sAuthorizeItemImpl item)
    {
        this.item = item;
    }

    @Override
    public JComponent getMainControl()
    {
        JPanel main = new JPanel(new BorderLayout());
        // Each call builds new controls and replaces these fields, so populate reads whichever set
        // was built last.
        hostId = new NumericIntegerSpinner(1, 1, Integer.MAX_VALUE, 1);
        hostId.setName("Host ID : ");
        hostId.setCurrentValue(item.getHostId().getValue());

        timeoutAction = new JComboBox<TimeoutAction>(TimeoutAction.values());
        timeoutAction.setName("Timeout Action : ");
        timeoutAction.setSelectedItem(item.getTimeoutAction());

        timeoutDate = new DateComboBox();
        timeoutDate.setName("Timeout Date : ");
        timeoutDate.setTimeDisplayed(true);
        // Shows both date and time in the default locale's date-time format, starting from the
        // item's calendar.
        timeoutDate.setFormat(DateFormat.getDateTimeInstance());
        timeoutDate.setCalendar(item.getTimeoutDate());

        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE,
                new Component[]{hostId, timeoutAction, timeoutDate});


        main.add(lcp, BorderLayout.CENTER);

        return main;
    }

    @Override
    public String getPositiveButtonText()
    {
        return "Save";
    }

    @Override
    public String getTitle()
    {
        return "Auth Item Editor";
    }

    public void populate()
    {
        item.setHostId(HostId.getInstance(hostId.getCurrentValue()));
        item.setTimeoutAction((TimeoutAction)timeoutAction.getSelectedItem());
        item.setTimeoutDate(timeoutDate.getCalendar());
    }

    public G2sAuthorizeItemImpl retrieveFields()
    {
        // Takes the date from the combo box and wraps it in a new Calendar through DateUtil,
        // whereas populate stores the combo box's calendar directly.
        return new G2sAuthorizeItemImpl((HostId.getInstance(hostId.getCurrentValue())), (TimeoutAction)timeoutAction.getSelectedItem(),
                (DateUtil.newInstance(timeoutDate.getDate())));
    }

    /**
     * No checks, so Save accepts any combination of values.
     */
    @Override
    public boolean validateControl()
    {
        return true;
    }

}
