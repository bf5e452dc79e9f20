/*
 * Builds a media-display get-content-status command. On construction it reads the device's known
 * content statuses, lists their content ids in an editable combo, and fills the transaction id
 * that matches the selected content. Picking another content id triggers actionPerformed, which
 * repeats that lookup. convertControlToPojo saves both values and builds the command from the
 * transaction id and the content id, parsing the id if it was typed. When the device has no
 * statuses, the combo holds the single id 1 and the visible form is replaced by a "No Loaded
 * Contents" label.
 */
package com.caldanix.g2s.scope.gui.main.device.mediadisplay;

import com.jidesoft.swing.MultilineLabel;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.ColorPalette;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.controls.textfields.BoundLongTextField;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetContentStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDeviceContentStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlGetContentStatus
    extends
        CommandTilePanel
    implements
        ConvertedToUseFilingCabinet {

    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(200, 60);

    private static final int HEIGHT2 = 300;

    private static final long serialVersionUID = 1L;

    private static final int TRANSACTION_ID_CTL_MAX_VALUE = 10;

    private static final int TRANSACTION_ID_CTL_MIN_VALUE = 1;

    private static final int WIDTH2 = 400;

    /**
     * Opens the panel in a 400 by 300 harness window titled Get Content Status.
     */
    public static void main(final String[] args) {
        new PnlGetContentStatus(null).executeHarness("Get Content Status", WIDTH2, HEIGHT2);
    }

    private JComboBox<Long> contentIdCtl;

    private List<MediaDeviceContentStatus> currentStatues;

    /**
     * The constructor casts the device to this type, so passing any other device type throws a
     * ClassCastException.
     */
    private final MediaDisplayDevice mediaDisplayDevice;

    private BoundLongTextField transactionIdCtl;

    @ClassUtil.NewInstanceConstructor
    public PnlGetContentStatus(final AbstractDevice device) {
        super(device, MediaDisplayGetContentStatus.class);
        this.mediaDisplayDevice = (MediaDisplayDevice) device;
        initComponent();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Only events from the content-id combo lead to a transaction-id lookup; events from any
        // other source are ignored.
        if (e.getSource() == this.contentIdCtl) {
            setTransactionId();
        }
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
        setParamValue("Transaction ID", this.transactionIdCtl);
        setParamValue("Content ID", this.contentIdCtl);
        saveParams();

        long transactionId = this.transactionIdCtl.getCurrentValue();
        // Falls back to 1 if the editable combo holds something that is not a number, such as
        // typed text that does not parse.
        long contentId = 1;
        try {
            Object selected = this.contentIdCtl.getSelectedItem();
            // A Long picked from the list is used as it is. Typed text is trimmed and parsed, so "
            // 42 " gives 42.
            contentId = selected instanceof Long
                    ? (Long) selected
                    : Long.parseLong(selected.toString().trim());
        } catch (Exception e) {

        }

        return new MediaDisplayGetContentStatus(targetDevice, transactionId, contentId);
    }

    private void initComponent() {
        setLayout(new BorderLayout());

        // These statuses, read once here, are the list that setTransactionId searches every time
        // the selection changes.
        this.currentStatues = this.mediaDisplayDevice.getCurrentStatues();
        List<Long> contentIds = new ArrayList<Long>();
        for (MediaDeviceContentStatus contentStatus : this.currentStatues) {
            contentIds.add(contentStatus.getContentId());
        }

        boolean loadedContents = true;
        // With no statuses, 1 is added as a placeholder so the combo is never empty and the
        // command still has a content id.
        if (contentIds.isEmpty()) {
            loadedContents = false;
            contentIds.add(1L);
        }

        this.contentIdCtl = new JComboBox<Long>(contentIds.toArray(new Long[0]));
        this.contentIdCtl.setName("Content ID : ");
        // Making the combo editable lets the user type an id that is not in the list. This is why
        // convertControlToPojo must handle selections that are Strings.
        this.contentIdCtl.setEditable(true);
        this.contentIdCtl.addActionListener(this);

        this.transactionIdCtl = new BoundLongTextField(
                "Transaction ID",
                1L, TRANSACTION_ID_CTL_MAX_VALUE,
                TRANSACTION_ID_CTL_MIN_VALUE,
                Long.MAX_VALUE);
        this.transactionIdCtl.setName("Transaction ID : ");

        LabeledControlPanel lcp = new LabeledControlPanel(
                FontFacade.STANDARD,
                Color.BLUE,
                new Component[] { this.contentIdCtl,
                this.transactionIdCtl });
        // The combo and transaction field are left out of the visible panel here, but they still
        // exist. convertControlToPojo still reads them, giving content id 1 and the field's
        // initial transaction id.
        if (!loadedContents) {
            JLabel jlbl = new JLabel("No Loaded Contents", SwingConstants.CENTER);
            jlbl.setName("");
            jlbl.setFont(FontFacade.BIG_BOLD);
            lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { jlbl });
        }

        MultilineLabel mlInfo = new MultilineLabel("\nThe current data is based of the most recent contentStatus and contentLogList response.\n");
        mlInfo.setPreferredSize(DEFAULT_PREFERRED_SIZE);
        mlInfo.setFont(FontFacade.STANDARD_ITALIC);
        mlInfo.setForeground(ColorPalette.FIREBRICK3);

        add(LayoutHelper.addTitledBorderTo("General Options", lcp), BorderLayout.NORTH);

        // Runs once so the transaction field matches the first content id before the user selects
        // anything.
        setTransactionId();
    }

    private void setTransactionId() {
        if (this.contentIdCtl.getSelectedItem() != null) {
            try {
                // A typed selection is a String, so this cast throws and the catch leaves the
                // transaction field unchanged. The loop does not break, so if two statuses share
                // the id, the later one's transaction id is the one that remains.
                long contentId = (Long) this.contentIdCtl.getSelectedItem();
                for (MediaDeviceContentStatus status : this.currentStatues) {
                    if (status.getContentId() == contentId) {
                        this.transactionIdCtl.setLongValue(status.getTransactionId());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
