/*
 * Builds a command panel that edits a list of mystery level values and a multicast ID, and turns
 * them into a MysterySetMysteryValueMulticast command. getMainControl fills the shared list with
 * every level of every mystery controller when the MysteryServiceApi is present, sorts it, and
 * shows it in a table with Add, Remove and Edit buttons. actionPerformed handles those buttons:
 * Add and Edit open the inner editor in a dialog and copy its fields back only on a positive
 * result, while Remove deletes the selected rows. convertControlToPojo reads the chosen multicast
 * ID and a copy of the list, so getMainControl must run before it because only getMainControl
 * creates the combo box and the table.
 */
package com.caldanix.g2s.scope.gui.main.device.mystery;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.device.CommandControlPanel;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.scope.gui.main.device.mystery.PnlSetMysteryValue.MysteryDeviceLevelValueImpl;
import com.caldanix.g2s.smarthost.v1.services.mystery.MysteryServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryValueMulticast;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryDeviceLevelValue;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.UberOptional;

@AnnotationPropertyEditor( hasCustomEditor = true )
public class PnlSetMysteryValueMulticast extends CommandTilePanel implements InterfaceDialogable, CommandControlPanel, ActionListener,
                                                                             ConvertedToUseFilingCabinet
 {

    private static final long serialVersionUID = 1L;

    /**
     * This is an example of using the {@link ClassUtil#NewInstanceConstructor}
     * tag. This is so that the underlying Invocator layers can create the class
     * without having to explicitly name the Constructor Signature
     *
     * @param     targetDevice
     */
    @ClassUtil.NewInstanceConstructor
    public PnlSetMysteryValueMulticast( AbstractDevice targetDevice ) {
        // The command class passed here is the same MysterySetMysteryValueMulticast type that
        // convertControlToPojo returns.
        super( targetDevice, MysterySetMysteryValueMulticast.class );
    }


    /**
     * ButtonFacade attaches these IDs to the stock buttons, and actionPerformed matches the event
     * source against them; if two IDs were equal, the first matching branch would handle both
     * buttons.
     */
    private static final int BUTTON_ADD = 108;
    private static final int BUTTON_REMOVE = 109;
    private static final int BUTTON_EDIT = 110;

    /**
     * The Edit button is kept in a field so that a double click on a table row can trigger it
     * through getJbutEdit.
     */
    private JButton jbutEdit;

    /**
     * Entries shown by the table; each change to this list is followed by fireUpdate, and after
     * seeding and after each Add the list is sorted by the entries' natural order.
     */
    private final List<MysteryDeviceLevelValueImpl> list = CollectionUtil.newArrayList( "list" );

    private PnlBasicTable table;
    private JComboBox<MulticastId> multicastId;

    @Override
    public void actionPerformed( ActionEvent e ) {
        // Add works on a fresh blank entry, and the entry joins the list only if the dialog ends
        // positively, so a cancelled dialog leaves the list untouched.
        if ( ButtonFacade.isMatch( e.getSource(), BUTTON_ADD ) ) {
            MysteryDeviceLevelValueImpl entry = new MysteryDeviceLevelValueImpl();
            PnlEditMysterValue editor = new PnlEditMysterValue( entry, "Add Mystery Level" );
            DlgGenericDialog dlg = new DlgGenericDialog( editor );
            dlg.loadAndGo( this );
            if ( dlg.isResultPositive() ) {
                // convert the GUI stuff
                editor.retrieveFields();
                // retrieveFields has already run, so the entry holds its edited values before it
                // is sorted into place.
                list.add( entry );
                // Sort it and update it
                Collections.sort( list );
                table.getTable().fireUpdate();

                // AND make sure the first row is selected

                if ( list.size() > 0 ) {
                    // The list cannot be empty after an add, so row 0 is always selected here,
                    // which may not be the row just added once sorting has moved it.
                    table.getTable().getTable().setRowSelectionInterval( 0, 0 );
                }
            }
        } else if ( ButtonFacade.isMatch( e.getSource(), BUTTON_EDIT ) ) {
            // Edit changes the selected object in place, and the list is not sorted again
            // afterwards, so an entry keeps its table position even if its sort key changes.
            if ( table.getTable().isSomethingSelected() ) {

                MysteryDeviceLevelValueImpl entry = (MysteryDeviceLevelValueImpl) table.getTable().getSelectedObject();

                PnlEditMysterValue editor = new PnlEditMysterValue( entry, "Edit Mystery Level Value" );
                DlgGenericDialog dlg = new DlgGenericDialog( editor );
                dlg.loadAndGo( this );
                if ( dlg.isResultPositive() ) {
                    // convert the GUI stuff
                    editor.retrieveFields();

                    table.getTable().fireUpdate();
                }
            }

        } else if ( ButtonFacade.isMatch( e.getSource(), BUTTON_REMOVE ) ) {
            if ( table.getTable().isSomethingSelected() ) {
                // Each selected row is removed by object, and List.remove(Object) drops the first
                // element that equals it.
                for ( Object row : table.getTable().getSelectedObjects() ) {
                    list.remove( row );
                }
                table.getTable().fireUpdate();

                // AND make sure the first row is selected

                if ( list.size() > 0 ) {
                    // The size check matters because JTable.setRowSelectionInterval throws when
                    // the row index is outside an empty table.
                    table.getTable().getTable().setRowSelectionInterval( 0, 0 );
                }
            }
        }
    }

    @Override
    public JComponent getMainControl() {
        JPanel main = new JPanel( new BorderLayout( 2, 2 ) );

        // Create the multicast ID combo box.
        multicastId = createMulticastIdComboBox( "Multicast ID" );
        // When the service is absent, nothing is added here; each call otherwise appends one new
        // entry for each level of every controller.
        UberOptional<MysteryServiceApi> optional = PlatformServicesManagerFactoryImpl.getServiceApi( MysteryServiceApi.class, true );
        optional.ifPresent( api -> api.getMysteryControllers()
                                      .forEach( controller -> controller.getMysteryLevels()
                                                                        .forEach( level -> list.add( new MysteryDeviceLevelValueImpl( level ) ) ) ) );
        // Sorting before the table is built makes the first display follow the same order that Add
        // keeps.
        Collections.sort( list );
        this.jbutEdit = ButtonFacade.getStockJideButtonById( BUTTON_EDIT, this, "Edit" );

        // And now we add the table of stuff
        table = new PnlBasicTable( MysteryDeviceLevelValueImpl.class, list );

        // Multi-row selection is what lets one Remove click delete several entries through
        // getSelectedObjects.
        table.getTable().allowMultiRowSelection();

        table.getTable().setMouseListener(
                new MouseAdapter() {

                    @Override
                    public void mouseClicked( MouseEvent e ) {
                        // A double click goes through the Edit button, so it follows the same path
                        // as a button click.
                        if ( e.getClickCount() == 2 ) {
                            getJbutEdit().doClick();
                        }
                    }
                } );

        table.add( LayoutHelper.makeButtonPanel( ButtonFacade.getStockJideButtonById( BUTTON_ADD, this, "Add" ),
                ButtonFacade.getStockJideButtonById( BUTTON_REMOVE, this, "Remove" ),
                this.jbutEdit ), "North" );

        LabeledControlPanel lcp = new LabeledControlPanel( FontFacade.STANDARD, Color.blue, multicastId );

        // Now add all the crap together.
        main.add( lcp, "North" );
        main.add( table, "Center" );
        return main;
    }

    @Override
    public boolean validateControl() {
        // No check is made, so any multicast selection and any list, including an empty one, is
        // accepted.
        return true;
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo( AbstractDevice targetDevice ) throws Exception {
        // Records the current combo selection under the same "Multicast ID" name that was used to
        // create the combo box.
        setParamValue( "Multicast ID", multicastId );

        MulticastId mid = (MulticastId) multicastId.getSelectedItem();

        return new MysterySetMysteryValueMulticast( mid, toMysteryLevels() );
    }

    protected JButton getJbutEdit() {
        return this.jbutEdit;
    }

    private Collection<MysteryDeviceLevelValue> toMysteryLevels() {
        // Copying into a new list gives the command its own collection, although it still holds
        // the same entry objects as the panel.
        List<MysteryDeviceLevelValue> result = CollectionUtil.newArrayList( "result" );
        result.addAll( this.list );
        return result;
    }

    /**
     * Dialog content for one level value: getMainControl loads the controls from the level, and
     * retrieveFields writes them back only when actionPerformed calls it after a positive result,
     * so a cancelled edit leaves the level unchanged.
     */
    class PnlEditMysterValue implements InterfaceDialogable {

        /**
         * The level value being edited
         */
        MysteryDeviceLevelValueImpl level;


        /**
         * These controls are assigned only in getMainControl, so retrieveFields must not run
         * before the dialog has built them.
         */
        NumericIntegerSpinner mysteryId;
        NumericIntegerSpinner levelId;
        JTextField levelName;
        G2SMeterValueTextField mysteryValueAmt;
        NumericLongSpinner mysterySequence;
        JTextField mysteryValueText;
        private final String title;

        PnlEditMysterValue( MysteryDeviceLevelValueImpl level, String title ) {
            this.level = level;
            this.title = title;
        }

        @Override
        public JComponent getMainControl() {
            // The main background panel
            JPanel main = new JPanel( new BorderLayout( 2, 2 ) );

            // Create the GUI crap first.
            this.mysteryId = createNumericIntegerSpinner( "Mystery ID : ", this.level.getMysteryId(), 0, Integer.MAX_VALUE, 1 );
            // Both ID spinners accept 0 to Integer.MAX_VALUE in steps of 1, and the sequence
            // spinner does the same up to Long.MAX_VALUE.
            this.levelId = createNumericIntegerSpinner( "Level ID : ", this.level.getLevelId(), 0, Integer.MAX_VALUE, 1 );
            this.levelName = createJTextField( "Level Name : ", this.level.getLevelName() );
            // The amount is edited as a raw meter value limited to the range 0 to
            // G2sMeterValue.MAX_VALUE, and retrieveFields wraps it again with
            // G2sMeterValue.getInstance.
            this.mysteryValueAmt = createG2SMeterValueTextField( "Mystery Value Amt : ", this.level.getMysteryValueAmt().getValue(),
                    0, G2sMeterValue.MAX_VALUE.getValue(), "G2SMeterValueAmount", "Mystery Value Amt" );
            this.mysteryValueText = createJTextField( "Mystery Value Text : ", this.level.getMysteryValueText() );
            this.mysterySequence = createNumericLongSpinner( "Mystery Value Seq : ", this.level.getMysteryValueSequence(), 0,
                    Long.MAX_VALUE, 1 );


            LabeledControlPanel lcp = new LabeledControlPanel( FontFacade.STANDARD_ITALIC, Color.BLUE, this.mysteryId, this.levelId,
                    this.levelName, this.mysteryValueAmt, this.mysteryValueText, this.mysterySequence );

            // Now add all the stuff to the panel and return it.
            main.add( lcp, "Center" );
            return main;
        }


        @Override
        public String getPositiveButtonText() {
            return "Save";
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        public void retrieveFields() {
            // Copy the GUI fields into the level value
            this.level.setMysteryId( this.mysteryId.getCurrentValue() );
            this.level.setLevelId( this.levelId.getCurrentValue() );
            this.level.setLevelName( this.levelName.getText() );
            this.level.setMysteryValueAmt( G2sMeterValue.getInstance( this.mysteryValueAmt.getMeterValue() ) );
            this.level.setMysteryValueText( this.mysteryValueText.getText() );
            this.level.setMysteryValueSequence( this.mysterySequence.getCurrentValue() );
        }

        @Override
        public boolean validateControl() {
            // Always returns true, so the dialog never refuses Save because of the entered values.
            return true;
        }
    }

}
