/*
 * Builds the dialog panel that adds a new script command or edits an existing one, depending on
 * which constructor runs. Both constructors set the fields and call initComponents, which puts a
 * sequence spinner and a command-type combo box on top and a CardLayout panel below holding a
 * module, a package and a system editor. Changing the combo selection shows the matching card
 * through itemStateChanged. getCommand and validateControl ask only the editor that matches the
 * selected type. saveCommandData acts only in edit mode and writes the spinner value into the
 * edited command.
 */
package com.caldanix.g2s.scope.gui.main.device.download;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanelHorizontal;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModule;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * The Class PnlCommandListEditor.
 */
public final class PnlCommandListEditor extends JPanel
        implements InterfaceDialogable, ItemListener {

    /**
     * Upper bound of the sequence spinner; together with the minimum of 1 it limits sequences to
     * 1..1000.
     */
    private static final int COMMAND_SEQUENCE_MAX_VALUE = 1000;

    private static final int COMMAND_SEQUENCE_MIN_VALUE = 1;

    /**
     * HGAP and VGAP are declared further down, so they are read through the class name to avoid an
     * illegal forward reference; being constants they resolve to 10, not 0.
     */
    private static final BorderLayout DEFAULT_LAYOUT =
            new BorderLayout(PnlCommandListEditor.HGAP, PnlCommandListEditor.VGAP);

    private static final int HGAP = 10;

    /** The serial version UID. */
    private static final long serialVersionUID = 1L;

    private static final int VGAP = 10;

    /** The edited script command. */
    private SetScriptCommandList editScriptCommand;

    private JComboBox<SetScriptCommandType> jcbCommandType;

    /** The "card" panel. */
    private JPanel jpnlCard;

    private final Collection<? extends G2sDownloadModule> knownModules;

    private final Collection<? extends G2sDownloadPackage> knownPackages;

    private PnlMultiModuleEditor moduleEditor;

    /**
     * In add mode this is the value passed in, and in edit mode the edited command's current
     * sequence; it only seeds the spinner.
     */
    private final int nextCommandSequence;

    private NumericIntegerSpinner nisCommandSequence;

    private PnlMultiPackageEditor packageEditor;

    /**
     * The button text is "Add" in add mode and "Save" in edit mode, and the title follows the same
     * split.
     */
    private final String positiveButton;

    /**
     * Only one of the three editors is visible at a time, but all three are always created.
     */
    private PnlMulitiSystemEditor systemEditor;

    private final String title;

    /**
     * Instantiates a new panel used to add a script command.
     *
     * @param nextCommandSequence
     *            the next command sequence
     * @param knownPackages
     *            the known packages
     * @param knownModules
     *            the known modules
     */
    public PnlCommandListEditor(final int nextCommandSequence,
            final Collection<? extends G2sDownloadPackage> knownPackages,
            final Collection<? extends G2sDownloadModule> knownModules) {

        this.nextCommandSequence = nextCommandSequence;
        this.knownPackages = knownPackages;
        this.knownModules = knownModules;
        this.positiveButton = "Add";
        this.title = "Add a new script command";
        initComponents();
    }

    /**
     * Instantiates a new panel used to edit an existing script command.
     *
     * @param scriptCommand
     *            the script command
     * @param knownPackages
     *            the known packages
     * @param knownModules
     *            the known modules
     */
    public PnlCommandListEditor(final SetScriptCommandList scriptCommand,
            final Collection<? extends G2sDownloadPackage> knownPackages,
            final Collection<? extends G2sDownloadModule> knownModules) {

        this.editScriptCommand = scriptCommand;
        // Edit mode starts the spinner at the command's own sequence, so saving without changes
        // keeps it.
        this.nextCommandSequence = scriptCommand.getCommandSequence();
        this.knownPackages = knownPackages;
        this.knownModules = knownModules;
        this.positiveButton = "Save";
        this.title = "Edit script command";
        initComponents();

        // initComponents must run first because the combo box and the editors are created there;
        // if this selection changes the item, the registered listener switches to the matching
        // card.
        this.jcbCommandType.setSelectedItem(scriptCommand.getCommandType());
        this.jcbCommandType.setEnabled(false); // no changing this

        // All three editors receive the same command object whatever its type.
        this.moduleEditor.setCommandData(scriptCommand.getCommand());
        this.packageEditor.setCommandData(scriptCommand.getCommand());
        this.systemEditor.setCommandData(scriptCommand.getCommand());
    }

    /**
     * Gets the command.
     *
     * @return the command
     */
    public Object getCommand() {
        // Dispatches on the selected type: MODULE_COMMAND and PACKAGED_COMMAND go to their
        // editors, and any other value falls through to the system editor.
        final SetScriptCommandType selectedCommandType = this.getCommandType();

        if (selectedCommandType == SetScriptCommandType.MODULE_COMMAND) {
            return this.moduleEditor.getModuleCommand();
        } else if (selectedCommandType == SetScriptCommandType.PACKAGED_COMMAND) {
            return this.packageEditor.getPackageCommand();
        } else {
            return this.systemEditor.getSystemCommand();
        }
    }

    /**
     * Gets the command sequence.
     *
     * @return the command sequence
     */
    public int getCommandSequence() {
        // The spinner is read at call time, so the result reflects any user edits and not the
        // starting value.
        return this.nisCommandSequence.getCurrentValue();
    }

    /**
     * Gets the command type.
     *
     * @return the command type
     */
    public SetScriptCommandType getCommandType() {
        // The cast holds because the combo box is filled only with SetScriptCommandType values.
        return (SetScriptCommandType) this.jcbCommandType.getSelectedItem();
    }

    /**
     * Gets the main control.
     *
     * @return this panel
     */
    public JComponent getMainControl() {
        return this;
    }

    /*
     * (non-Javadoc)
     * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getPositiveButtonText()
     */
    @Override
    public String getPositiveButtonText() {
        return this.positiveButton;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.caldanix.common.gui.dialogs.InterfaceDialogable#getTitle()
     */
    @Override
    public String getTitle() {
        return this.title;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
    public void itemStateChanged(final ItemEvent e) {

        if (e.getSource() == this.jcbCommandType) {
            // A selection change fires DESELECTED for the old item and SELECTED for the new one;
            // reacting only to SELECTED switches the card once.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // Card names are the enum toString values, the same keys used when the cards were
                // added in initComponents.
                showCard(((SetScriptCommandType) this.jcbCommandType
                        .getSelectedItem()).toString());
            }
        }
    }

    /**
     * Save command data.
     */
    public void saveCommandData() {

        // In add mode editScriptCommand is null and nothing is written; that path's results are
        // read through getCommand and getCommandSequence.
        if (this.editScriptCommand != null) {

            // The sequence is read once so all three editors receive the same number.
            final int cmdSequence = this.nisCommandSequence.getCurrentValue();
            this.editScriptCommand.setCommandSequence(cmdSequence);

            this.moduleEditor.saveCommandData(
                    this.editScriptCommand.getCommand(), cmdSequence);

            this.packageEditor.saveCommandData(
                    this.editScriptCommand.getCommand(), cmdSequence);

            this.systemEditor.saveCommandData(
                    this.editScriptCommand.getCommand(), cmdSequence);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
     */
    @Override
    public boolean validateControl() {
        final SetScriptCommandType selectedCommandType = this.getCommandType();

        if (selectedCommandType == SetScriptCommandType.MODULE_COMMAND) {
            return this.moduleEditor.validateControl();
        } else if (selectedCommandType == SetScriptCommandType.PACKAGED_COMMAND) {
            return this.packageEditor.validateControl();
        } else {
            return this.systemEditor.validateControl();
        }
    }

    /**
     * Inits the components.
     */
    @SuppressWarnings("boxing")
    private void initComponents() {
        setLayout(DEFAULT_LAYOUT);

        // The spinner starts at nextCommandSequence and steps by 1 within 1..1000; for example, an
        // add dialog opened with 5 shows 5.
        this.nisCommandSequence = new NumericIntegerSpinner(
                this.nextCommandSequence, COMMAND_SEQUENCE_MIN_VALUE,
                COMMAND_SEQUENCE_MAX_VALUE, 1);
        this.nisCommandSequence.setName("Command Sequence : ");

        // The combo box lists every enum constant in declaration order, and the first one is
        // selected initially.
        this.jcbCommandType = new JComboBox<SetScriptCommandType>(
                SetScriptCommandType.values());
        this.jcbCommandType.addItemListener(this);
        this.jcbCommandType.setName("Command Type : ");
        this.jcbCommandType.setRequestFocusEnabled(false);

        /*
         * create the parameters dialogNorthPanel for the top of the command
         */
        final JPanel dialogNorthPanel = LayoutHelper.addTitledBorderTo(
                new LineBorder(Color.GRAY, 0),
                "",
                LayoutHelper.placeInHorizontalGrid(
                        HGAP,
                        VGAP,
                        new LabeledControlPanelHorizontal(
                                FontFacade.STANDARD,
                                Color.BLUE,
                                this.nisCommandSequence),
                        new LabeledControlPanelHorizontal(FontFacade.STANDARD,
                                Color.BLUE, this.jcbCommandType)));
        add(dialogNorthPanel, BorderLayout.NORTH);

        this.jpnlCard = new JPanel(new CardLayout());

        // The module editor is given the spinner's starting value only; later spinner changes
        // reach it through saveCommandData.
        this.moduleEditor = new PnlMultiModuleEditor(
                this.nisCommandSequence.getCurrentValue(), this.knownPackages,
                this.knownModules);

        this.packageEditor = new PnlMultiPackageEditor(this.knownPackages);
        this.systemEditor = new PnlMulitiSystemEditor();

        // create the modules card
        this.jpnlCard.add(SetScriptCommandType.MODULE_COMMAND.toString(),
                LayoutHelper.addTitledBorderTo("", this.moduleEditor));

        // create the packages card
        this.jpnlCard.add(SetScriptCommandType.PACKAGED_COMMAND.toString(),
                LayoutHelper.addTitledBorderTo("", this.packageEditor));

        // create the systems card
        this.jpnlCard.add(SetScriptCommandType.SYSTEM_COMMAND.toString(),
                LayoutHelper.addTitledBorderTo("", this.systemEditor));

        // put the card panel, pinned to its top, in the center
        add(LayoutHelper.pinToNorth(this.jpnlCard), BorderLayout.CENTER);

        // display the card of the selected command type
        showCard(((SetScriptCommandType) this.jcbCommandType.getSelectedItem())
                .toString());
    }

    /**
     * Show card.
     *
     * @param card
     *            the card
     */
    private void showCard(final String card) {
        // The cast holds because jpnlCard is created with a CardLayout; CardLayout.show does
        // nothing for a name that has no card.
        final CardLayout cl = (CardLayout) (this.jpnlCard.getLayout());
        cl.show(this.jpnlCard, card);
    }
}
