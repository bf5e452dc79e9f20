/*
 * Base dashboard panel that keeps every data object it receives as a numbered history and shows
 * one of them in a subclass-supplied content area. dataChanged() pushes each object onto a stack
 * and appends a matching label to the history combo, so stack index and combo index refer to the
 * same entry. In Auto Update mode a new object is shown at once. In Manual Update mode it is only
 * recorded, and the Update button is enabled to show the newest entry. Subclasses provide the
 * content component, rendering, clearing and fallback labels, and must call initComponents() to
 * build the panel.
 */
package com.caldanix.g2s.scope.gui.main.common;

import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;

import uber.prime.logger.LoggerFacade;

public abstract class PnlDashBoard extends PnlFrameHarness implements Serializable, ActionListener
{
    public static final String CMD_HISTORY = "CMD_HISTORY";
    private static final long serialVersionUID = 1L;

    /**
     * When true, choosing a history entry in the combo does not call setData.
     */
    private boolean disableHistoryDispatch;
    /**
     * Entries are never removed, so with the combo's items in the same order, entry i is labelled
     * by combo item i; index 0 is the oldest.
     */
    private final Stack<Object> history = new Stack<>();
    private JButton jbUpdate;
    private JComboBox<String> jcbHistory;

    private JRadioButton rbAutoUpdate;
    private JRadioButton rbManualUpdate;
    private int versionCount;

    protected PnlDashBoard()
    {
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // The refresh command redisplays the newest pushed object, the top of the stack.
        if (e.getActionCommand().equalsIgnoreCase("CMD_REFRESH"))
        {
            Object data = history.peek();
            setData(data);
            return;
        }

        if (e.getActionCommand().equalsIgnoreCase("CMD_HISTORY"))
        {
            // Works because dataChanged pushes onto the stack and appends to the combo in step.
            Object data = history.get(jcbHistory.getSelectedIndex());

            if (!disableHistoryDispatch)
            {
                setData(data);
            }

            return;
        }
    }

    public abstract void clearData();

    @Deprecated
    public void dataChanged(final String key, final Object data)
    {
        // For example, with two entries already present, an object whose annotation summary is
        // "getMeters" is pushed and listed as "getMeters (v3)".
        history.push(data);
        String label = createLabel(data);

        versionCount++;
        String ds = label + " (v" + versionCount + ")";
        jcbHistory.addItem(ds);
        // The Update button is only enabled in manual mode, where new data is recorded but not
        // shown.
        jbUpdate.setEnabled(rbManualUpdate.isSelected());

        if (rbAutoUpdate.isSelected())
        {
            jcbHistory.setSelectedItem(ds);
            setData(data);
        }
    }

    public abstract Component  getContent();

    public abstract void setData(Object data);

    public abstract String toDisplayable(Object data);

    protected final void autoPopulate()
    {
    }

    protected final void initComponents()
    {
        setLayout(new BorderLayout());

        rbAutoUpdate = new JRadioButton("Auto Update");
        rbManualUpdate = new JRadioButton("Manual Update");

        jbUpdate = CaldaNixButtonFactory.REFRESH.getInstance("Update Entry", this);
        jbUpdate.setEnabled(false);

        LayoutHelper.placeInButtonGroup(rbAutoUpdate, rbManualUpdate);
        // Switching back to automatic mode disables Update, because new data is then shown as it
        // arrives.
        rbAutoUpdate.addItemListener((e) ->
                                        {
                                            if (getRbAutoUpdate().isSelected())
                                            {
                                                getJbUpdate().setEnabled(false);
                                            }
                                        }
                                    );

        rbManualUpdate.addItemListener((e) ->
                                        {
                                        }
                                      );

        // Selected after the listener is attached, so automatic mode is the starting state and
        // Update stays disabled.
        rbAutoUpdate.setSelected(true);

        JPanel buttons = LayoutHelper.placeInHorizontalGrid(
                                                               LayoutHelper.placeInVerticalGrid(new Component[] { rbAutoUpdate, rbManualUpdate }, null),
                                                               jbUpdate
                                                           );

        buttons.setBorder(new BevelBorder(BevelBorder.RAISED));

        jcbHistory = new JComboBox<>();
        jcbHistory.setActionCommand(CMD_HISTORY);
        jcbHistory.addActionListener(this);

        JPanel historyP = LayoutHelper.placeInHorizontalGrid(LayoutHelper.placeInVerticalGrid(new Component[] { new JLabel("Object History : "), jcbHistory },
                                                                                              new BevelBorder(BevelBorder.RAISED)),
                                                             buttons);

        add(historyP, BorderLayout.NORTH);
        // getContent() is called here, so a subclass must be able to supply its content component
        // by the time initComponents runs.
        add(getContent(), BorderLayout.CENTER);
    }

    Stack<Object> getHistory()
    {
        return history;
    }

    JButton getJbUpdate()
    {
        return jbUpdate;
    }

    JComboBox<String> getJcbHistory()
    {
        return jcbHistory;
    }

    JRadioButton getRbAutoUpdate()
    {
        return rbAutoUpdate;
    }

    JRadioButton getRbManualUpdate()
    {
        return rbManualUpdate;
    }

    int getVersionCount()
    {
        return versionCount;
    }

    boolean isDisableHistoryDispatch()
    {
        return disableHistoryDispatch;
    }

    private String createLabel(final Object data)
    {
        String label = null;

        // The command annotation's summary is the preferred label. Classes without it fall back to
        // toDisplayable with a warning, and a null data object makes getClass() throw
        // NullPointerException.
        AnnotationGSACommand anno = data.getClass().getAnnotation(AnnotationGSACommand.class);

        if (anno != null)
        {
            label = anno.summary();
        }
        else
        {
            LoggerFacade.warnf("PnlDashBoard was unable to find the AnnotationGSACommand annotation on class %s", data.getClass().getSimpleName());
            label = toDisplayable(data);
        }

        return label;
    }
}
