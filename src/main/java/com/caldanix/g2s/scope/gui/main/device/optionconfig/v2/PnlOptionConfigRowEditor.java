package com.caldanix.g2s.scope.gui.main.device.optionconfig.v2;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedLabel;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.FloatTextField;
import com.caldanix.common.gui.swing.IntegerTextField;
import com.caldanix.common.gui.tables.PnlBasicValues;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionConfigParameterNode;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.TextUtil;

/**
 * Dialog panel for viewing and editing a single option config row. Editable
 * rows get an editor matching the parameter type; read only rows just show
 * the current value.
 */
public final class PnlOptionConfigRowEditor extends JPanel implements InterfaceDialogable
{
    /** UID to force version control for serialization */
    private static final long serialVersionUID = 1L;
    /** the peferred size of this dialog window */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(
        400,
        400);
    /** used to define the panel for the main display */
    private static final String FIELD_EDITOR = "Field Editor";
    /** the panel local copy of the option config row */
    private final OptionConfigRow row;
    /** the actual editor component for entering value */
    private ValueFunctions optionEditor;

    /**
     * reference to the option config row to manage
     * 
     * @param optionConfigRow
     *            the option config row to manage
     */
    public PnlOptionConfigRowEditor(final OptionConfigRow optionConfigRow)
    {
        row = optionConfigRow;
        initComponent();
    }

    /**
     * @return this panel as the main control of the dialog
     */
    public JComponent getMainControl()
    {
        return this;
    }

    /**
     * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getPositiveButtonText()
     */
    @Override
    public String getPositiveButtonText()
    {
        // A null positive button text is returned for rows that cannot be modified remotely, which
        // pairs with the read only panel built in initComponent.
        return row.getParameterNode().canModRemote() ? "Save" : null;
    }

    /**
     * @return the dialog title for the edited row
     */
    public String getTitle()
    {
        return "Option Config - Edit : " + row.getName();
    }

    /**
     * This returns the value that is shown in the component (i.e. the text in a
     * text box)
     * 
     * @return the value that currently exists in the component
     */
    public String getValue()
    {
        // Only meaningful when an editor was built. Read only rows and unmatched node types leave
        // optionEditor null.
        return optionEditor.getValue();
    }

    /**
     * validates the entered value, alerting the user when it is invalid
     * 
     * @return whether the entered value is acceptable
     */
    public boolean validateControl()
    {
        // Read only rows and node types with no matching editor leave optionEditor null. Those
        // rows are accepted as they are, since there is nothing to validate.
        if (optionEditor == null)
        {
            return true;
        }
        /*
         * if attempting to write to the row, ensure that it meets the
         * constraints of the node
         */
        if (!optionEditor.validateValue())
        {
            DialogFacade
                .alertError(
                    this,
                    "Entered value does not meet constraints.  Please try again.",
                    "Validation Error");
            return false;
        }

        return true;
    }

    /**
     * getter for row
     * 
     * @return the row
     */
    OptionConfigRow getRow()
    {
        return row;
    }

    /**
     * initializes this panel
     */
    private void initComponent()
    {
        setLayout(new BorderLayout());

        JTabbedPane tabs = new JTabbedPane();

        PnlBasicValues description = new PnlBasicValues(
            RgsOptionConfigParameterNode.class,
            row.getParameterNode());

        // The canModRemote check decides both the editor shown here and whether
        // getPositiveButtonText offers a save button, so the two stay consistent.
        if (!row.getParameterNode().canModRemote())
        {
            /* if the config item cannot modify, show read only display */
            tabs.add(FIELD_EDITOR, new PnlReadOnlyValue(row.getName()));
        }
        else
        {
            /* else based on the type of node, use the proper can edit panel */
            switch (row.getParameterNode().getNodeType())
            {
                case INTEGER_PARAMETER:
                    optionEditor = new PnlIntegerValue(row.getName());
                    tabs.add(FIELD_EDITOR, (Component)optionEditor);
                    break;
                case BOOLEAN_PARAMETER:
                    optionEditor = new PnlBooleanValue(row.getName());
                    tabs.add(FIELD_EDITOR, (Component)optionEditor);
                    break;
                case STRING_PARAMETER:
                    // The device class parameter is a string node that gets a fixed list of device
                    // class facets instead of free text. The id is matched without regard to case.
                    if ("G2S_deviceClass"
                        .equalsIgnoreCase(row.getParameterNode()
                            .getShortParamId()))
                    {
                        optionEditor = new PnlDeviceClass(row.getName());
                    }
                    else
                    {
                        optionEditor = new PnlStringValue(row.getName());
                    }
                    tabs.add(FIELD_EDITOR, (Component)optionEditor);
                    break;
                case DECIMAL_PARAMETER:
                    optionEditor = new PnlDecimalValue(row.getName());
                    tabs.add(FIELD_EDITOR, (Component)optionEditor);
                    break;
                // Any other node type builds no editor. The error logging below records the row
                // details for that case, and the dialog still shows the constraints tab.
                default:
                    break;
            }

            // Reaching here with a null editor means an editable row whose node type has no editor
            // panel. Validation then accepts the row as it is.
            if (optionEditor == null)
            {
                LoggerFacade
                    .errorf("PnlOptionConfigRowEditor: this.optionEditor is null.  This is bad.");
                LoggerFacade.errorf("row                           : %s", this.row);
                LoggerFacade
                    .errorf(
                        "row.parameterNode.canModRemote: %s",
                        Boolean.toString(row.getParameterNode().canModRemote()));
                LoggerFacade.errorf(
                    "row.parameterNode             : %s",
                    this.row.getParameterNode());
                LoggerFacade.errorf(
                    "row.parameterNode.nodeType    : %s",
                    this.row.getParameterNode().getNodeType());

            }
        }
        // The constraints tab is added after the field tab for every row, so the editor or read
        // only display is always the first tab.
        tabs.add("Option Constraints", description);
        add(tabs, BorderLayout.CENTER);

        // force the dialog to a minimum size
        setPreferredSize(DEFAULT_PREFERRED_SIZE);
    }

    /**
     * this defines a panel that holds all of the defining characteristics of
     * the option config for the eGM
     */
    class PnlHelpPanel extends JPanel
    {
        /**
         * Force serial version UID for version control.
         */
        private static final long serialVersionUID = 1L;

        /**
         * default ctor
         */
        PnlHelpPanel()
        {
            super();
            initComponent();
        }

        /**
         * initializes this class
         */
        private void initComponent()
        {
            setLayout(new BorderLayout());
            setBorder(new TitledBorder("Constraints"));
            JLabel helpText =
                new JLabel(row.getParameterNode().getNodeHelp());
            helpText.setName("Help : ");

            JLabel minText =
                new JLabel(row.getParameterNode().getMinValue());
            minText.setName("Min Value : ");

            JLabel maxText =
                new JLabel(row.getParameterNode().getMaxValue());
            maxText.setName("Max Value : ");

            JLabel fracDigits =
                new JLabel(TextUtil.newString(row.getParameterNode()
                    .getFractionalDigits()));
            fracDigits.setName("Fractional Digits : ");

            LabeledControlPanel lcp =
                new LabeledControlPanel(
                    FontFacade.STANDARD_ITALIC,
                    Color.BLUE,
                    new Component[]
                    { helpText, minText, maxText, fracDigits });

            add(lcp);

        }
    }

    /**
     * helper class to define a common interface between all editable components
     */
    private interface ValueFunctions
    {
        /**
         * this must implemented to show the value that the user has entered in
         * the panel
         * 
         * @return the value that the user has entered in the panel
         */
        public String getValue();

        /**
         * this validates the value from the perspective of the underlying type
         * class
         * 
         * @return whether the user input value is valid for the type
         */
        public boolean validateValue();
    }

    /**
     * This panel displays tools for managing Boolean values
     */
    private class PnlBooleanValue extends JPanel implements ValueFunctions
    {
        /**
         * Force serial version UID for version control.
         */
        private static final long serialVersionUID = 1L;
        /**
         * this is the editor box for selecting a value
         */
        private JComboBox<Boolean> editor;

        /**
         * default ctor
         * 
         * @param optionName
         *            the name of the config item
         */
        PnlBooleanValue(final String optionName)
        {
            super();
            initComponent(optionName);
        }

        /**
         * @see com.caldanix.g2s.scope.gui.main.device.optionconfig.v2.PnlOptionConfigRowEditor.ValueFunctions#getValue()
         */
        @Override
        public String getValue()
        {
            return editor.getSelectedItem().toString();
        }

        /**
         * @see com.caldanix.g2s.scope.gui.main.device.optionconfig.v2.PnlOptionConfigRowEditor.ValueFunctions#validateValue()
         */
        @Override
        public boolean validateValue()
        {
            return true;
        }

        /**
         * initializes this component's GUI elements
         * 
         * @param optionName
         *            the name of the config item
         */
        private void initComponent(final String optionName)
        {
            setLayout(new BorderLayout());
            FormattedLabel readOnly =
                FormattedLabel.getFormattedNameLabel(
                    "This is a boolean field.",
                    FontFacade.BIG_BOLD_ITALIC,
                    Color.BLUE);
            readOnly.setHorizontalAlignment(FormattedLabel.CENTER);
            readOnly.setBorder(new BevelBorder(BevelBorder.RAISED));

            editor =
                new JComboBox<>(new Boolean[]
                    { Boolean.TRUE, Boolean.FALSE });
            // The current value is mapped onto the combo box through Boolean.valueOf, so any text
            // other than a case-insensitive "true" preselects FALSE.
            editor.setSelectedItem(Boolean.valueOf(getRow().getCurrentValue()));
            editor.setFont(FontFacade.VERY_BIG_BOLD_ITALIC);

            add(LayoutHelper.addToTheNorth(
                readOnly,
                LayoutHelper.addTitledBorderTo(
                    "",
                    LayoutHelper.labelComponent(optionName, editor))),
                BorderLayout.NORTH);

            add(new PnlHelpPanel(), BorderLayout.SOUTH);
        }

    }

    /**
     * This panel displays tools for managing Decimal values
     */
    private class PnlDecimalValue extends JPanel implements ValueFunctions
    {
        /**
         * Force serial version UID for version control.
         */
        private static final long serialVersionUID = 1L;
        /**
         * this is the editor box for selecting a value
         */
        private Component editor;

        /**
         * default ctor
         * 
         * @param optionName
         *            the name of the config item
         */
        PnlDecimalValue(final String optionName)
        {
            super();
            initComponent(optionName);
        }

        /**
         * this gets the editor's value as a float
         * 
         * @return the editr's value as an float
         */
        public float getFloatValue()
        {
            return Float.parseFloat(getValue());
        }

        /**
         * @see com.caldanix.g2s.scope.gui.main.device.optionconfig.v2.PnlOptionConfigRowEditor.ValueFunctions#getValue()
         */
        @Override
        public String getValue()
        {
            if (editor instanceof FloatTextField)
            {
                return ((FloatTextField)editor).getText();
            }
            else
            {
                return (String)((JComboBox)editor).getSelectedItem();
            }

        }

        /**
         * @see com.caldanix.g2s.scope.gui.main.device.optionconfig.v2.PnlOptionConfigRowEditor.ValueFunctions#validateValue()
         */
        @Override
        public boolean validateValue()
        {

            // Starting bounds of -Float.MAX_VALUE and Float.MAX_VALUE mean a node with no min or
            // max imposes no limit on that side. Float.MIN_VALUE is the smallest positive float,
            // so it would not serve as the lower bound.
            float min = -Float.MAX_VALUE;
            float max = Float.MAX_VALUE;
            // A blank box is rejected before the digit and range checks, which would otherwise
            // parse an empty string.
            if (getValue().length() == 0)
            {
                // input box is blank.
                return false;
            }

            // check number of fractional digits
            int digits = getRow().getParameterNode().getFractionalDigits();
            int point = getValue().indexOf(".");
            // digits after the point = length - point - 1
            if ((point != -1) && ((point + digits + 1) < getValue().length()))
            {
                return false;
            }
            if (getRow().getParameterNode().getMinValue() != null)
            {
                min =
                    Float.parseFloat(getRow().getParameterNode().getMinValue());
            }
            if (getRow().getParameterNode().getMaxValue() != null)
            {
                max =
                    Float.parseFloat(getRow().getParameterNode().getMaxValue());
            }
            // The entered text is parsed again here, after the digit check, so a value like "1.5"
            // with zero allowed fractional digits is rejected before any range comparison.
            try
            {
                if ((getFloatValue() < min) || (getFloatValue() > max))
                {
                    // out of range. return false.
                    return false;
                }
                return true;
            }
            catch (NumberFormatException e)
            {
                return false;
            }
        }

        /**
         * initializes this component's GUI elements
         * 
         * @param optionName
         *            the name of the config item
         */
        private void initComponent(final String optionName)
        {
            setLayout(new BorderLayout());
            FormattedLabel readOnly =
                FormattedLabel.getFormattedNameLabel(
                    "This is a decimal field.",
                    FontFacade.BIG_BOLD_ITALIC,
                    Color.BLUE);
            readOnly.setHorizontalAlignment(FormattedLabel.CENTER);
            readOnly.setBorder(new BevelBorder(BevelBorder.RAISED));

            // Enum bound rows get a combo box of the node's enums instead of a text field.
            // getValue then reads the selected item instead of the text.
            if (getRow().isEnumBound())
            {
                editor =
                    new JComboBox<>(getRow().getParameterNode()
                        .getEnums());
            }
            else
            {
                editor = new FloatTextField();
                ((FloatTextField)editor).setText(getRow()
                    .getCurrentValue());
            }
            editor.setFont(FontFacade.VERY_BIG_BOLD_ITALIC);
            add(LayoutHelper.addToTheNorth(
                readOnly,
                LayoutHelper.addTitledBorderTo(
                    "",
                    LayoutHelper.labelComponent(optionName, editor))),
                BorderLayout.NORTH);

            add(new PnlHelpPanel(), BorderLayout.SOUTH);
        }
    }

    /**
     * This panel displays tools for selecting a device class
     */
    private class PnlDeviceClass extends JPanel implements ValueFunctions
    {
        /**
         * Force serial version UID for version control.
         */
        private static final long serialVersionUID = 1L;
        /**
         * this is the editor box for selecting a value
         */
        private JComboBox<String> editor;

        /**
         * default ctor
         * 
         * @param optionName
         *            the name of the config item
         */
        PnlDeviceClass(final String optionName)
        {
            super();
            initComponents(optionName);
        }

        /**
         * @see com.caldanix.g2s.scope.gui.main.device.optionconfig.v2.PnlOptionConfigRowEditor.ValueFunctions#getValue()
         */
        @Override
        public String getValue()
        {
            return editor.getSelectedItem().toString();
        }

        /**
         * @see com.caldanix.g2s.scope.gui.main.device.optionconfig.v2.PnlOptionConfigRowEditor.ValueFunctions#validateValue()
         */
        @Override
        public boolean validateValue()
        {
            return true;
        }

        /**
         * initializes this component's GUI elements
         * 
         * @param optionName
         *            the name of the config item
         */
        private void initComponents(final String optionName)
        {
            setLayout(new BorderLayout());
            FormattedLabel readOnly =
                FormattedLabel.getFormattedNameLabel(
                    "This is a string field.",
                    FontFacade.BIG_BOLD_ITALIC,
                    Color.BLUE);
            readOnly.setHorizontalAlignment(FormattedLabel.CENTER);
            readOnly.setBorder(new BevelBorder(BevelBorder.RAISED));

            editor =
                new JComboBox<>(DeviceClass.getFacets().toArray(new String[0]));
            // If the current value is not one of the facets, the combo box keeps its first entry
            // selected.
            editor.setSelectedItem(getRow().getCurrentValue());
            editor.setFont(FontFacade.VERY_BIG_BOLD_ITALIC);

            add(LayoutHelper.addToTheNorth(
                readOnly,
                LayoutHelper.addTitledBorderTo(
                    "",
                    LayoutHelper.labelComponent(optionName, editor))),
                BorderLayout.NORTH);

            add(new PnlHelpPanel(), BorderLayout.SOUTH);
        }
    }

    /**
     * This panel displays tools for managing integer values
     */
    private class PnlIntegerValue extends JPanel implements ValueFunctions
    {
        /**
         * Force serial version UID for version control.
         */
        private static final long serialVersionUID = 1L;
        /**
         * the input component for intereactng with the user
         */
        private Component editor;

        /**
         * default ctor
         * 
         * @param optionName
         *            the name of the config item
         */
        PnlIntegerValue(final String optionName)
        {
            super();
            initComponent(optionName);
        }

        /**
         * this gets the editor's value as a long
         * 
         * @return the editor's value as a long
         */
        public long getLongValue()
        {
            return Long.parseLong(getValue());
        }

        /**
         * @see com.caldanix.g2s.scope.gui.main.device.optionconfig.v2.PnlOptionConfigRowEditor.ValueFunctions#getValue()
         */
        @Override
        public String getValue()
        {
            if (editor instanceof IntegerTextField)
            {
                return ((IntegerTextField)editor).getText();
            }
            else
            {
                return (String)((JComboBox)editor).getSelectedItem();
            }

        }

        /**
         * @see com.caldanix.g2s.scope.gui.main.device.optionconfig.v2.PnlOptionConfigRowEditor.ValueFunctions#validateValue()
         */
        @Override
        public boolean validateValue()
        {
            long min = Long.MIN_VALUE;
            long max = Long.MAX_VALUE;

            // An empty value is rejected up front, since parsing it to a long would fail.
            if (getValue().length() == 0)
            {
                return false;
            }
            // The bounds come from the node as text and are parsed without the try above, so they
            // are expected to be whole numbers. Starting at Long.MIN_VALUE and Long.MAX_VALUE
            // leaves an unset side unbounded.
            if (getRow().getParameterNode().getMinValue() != null)
            {
                min =
                    Long.parseLong(getRow().getParameterNode().getMinValue());
            }
            if (getRow().getParameterNode().getMaxValue() != null)
            {
                max =
                    Long.parseLong(getRow().getParameterNode().getMaxValue());
            }
            // Only the parse of the entered text is guarded. Text that does not parse as a long is
            // reported as invalid instead of escaping the dialog's validation.
            try
            {
                if ((getLongValue() < min) || (getLongValue() > max))
                {
                    return false;
                }
                return true;
            }
            catch (Exception e)
            {
                return false;
            }
        }

        /**
         * initializes this component's GUI elements
         * 
         * @param optionName
         *            the name of the config item
         */
        private void initComponent(final String optionName)
        {
            setLayout(new BorderLayout());
            FormattedLabel readOnly =
                FormattedLabel.getFormattedNameLabel(
                    "This is an integer field.",
                    FontFacade.BIG_BOLD_ITALIC,
                    Color.BLUE);
            readOnly.setHorizontalAlignment(FormattedLabel.CENTER);
            readOnly.setBorder(new BevelBorder(BevelBorder.RAISED));

            // Enum bound rows get a combo box of the node's enums. Their values still go through
            // the range check in validateValue.
            if (getRow().isEnumBound())
            {
                editor =
                    new JComboBox<>(getRow().getParameterNode()
                        .getEnums());
            }
            else
            {
                editor = new IntegerTextField();
                ((IntegerTextField)editor).setText(getRow()
                    .getCurrentValue());
            }
            editor.setFont(FontFacade.VERY_BIG_BOLD_ITALIC);

            add(LayoutHelper.addToTheNorth(
                readOnly,
                LayoutHelper.addTitledBorderTo(
                    "",
                    LayoutHelper.labelComponent(optionName, editor))),
                BorderLayout.NORTH);

            add(new PnlHelpPanel(), BorderLayout.SOUTH);
        }
    }

    /**
     * this panel displays read only values
     */
    private class PnlReadOnlyValue extends JPanel
    {
        /**
         * Force serial version UID for version control.
         */
        private static final long serialVersionUID = 1L;

        /**
         * default ctor
         * 
         * @param optionName
         *            the name of the config item
         */
        PnlReadOnlyValue(final String optionName)
        {
            super();
            initComponent(optionName);
        }

        /**
         * initializes this component's GUI elements
         * 
         * @param optionName
         *            the name of the config item
         */
        private void initComponent(final String optionName)
        {
            setLayout(new BorderLayout());
            FormattedLabel readOnly =
                FormattedLabel.getFormattedNameLabel(
                    "This is read only field.",
                    FontFacade.BIG_BOLD_ITALIC,
                    Color.BLUE);
            readOnly.setHorizontalAlignment(FormattedLabel.CENTER);
            readOnly.setBorder(new BevelBorder(BevelBorder.RAISED));
            // The current value is only displayed here. No editor is assigned for read only rows,
            // so getValue is never backed by this panel.
            FormattedLabel value =
                FormattedLabel.getFormattedNameLabel(
                    getRow().getCurrentValue(),
                    FontFacade.VERY_BIG_BOLD_ITALIC,
                    Color.BLACK);

            value.setBorder(new TitledBorder("Current Value for '" + optionName
                + "'"));

            value.setHorizontalAlignment(FormattedLabel.CENTER);

            add(LayoutHelper.addToTheNorth(
                readOnly,
                LayoutHelper.addTitledBorderTo("", value)),
                BorderLayout.NORTH);

            add(new PnlHelpPanel(), BorderLayout.SOUTH);
        }
    }

    /**
     * This panel displays tools for managing String values
     */
    private class PnlStringValue extends JPanel implements ValueFunctions
    {
        /**
         * Force serial version UID for version control.
         */
        private static final long serialVersionUID = 1L;
        /**
         * the input component for intereactng with the user
         */
        private Component editor;

        /**
         * default ctor
         * 
         * @param optionName
         *            the name of the config item
         */
        PnlStringValue(final String optionName)
        {
            super();
            initComponent(optionName);
        }

        /**
         * @see com.caldanix.g2s.scope.gui.main.device.optionconfig.v2.PnlOptionConfigRowEditor.ValueFunctions#getValue()
         */
        @Override
        public String getValue()
        {
            if (editor instanceof JTextField)
            {
                return ((JTextField)editor).getText();
            }
            else
            {
                return (String)((JComboBox)editor).getSelectedItem();
            }

        }

        /**
         * @see com.caldanix.g2s.scope.gui.main.device.optionconfig.v2.PnlOptionConfigRowEditor.ValueFunctions#validateValue()
         */
        @Override
        public boolean validateValue()
        {
            // Unlike the numeric editors, there is no blank check here, because the length bounds
            // already decide whether empty text is allowed.
            int min = 0;
            int max = Integer.MAX_VALUE;

            if (getRow().getParameterNode().getMinValue() != null)
            {
                min =
                    Integer
                        .parseInt(getRow().getParameterNode().getMinValue());
            }
            if (getRow().getParameterNode().getMaxValue() != null)
            {
                max =
                    Integer
                        .parseInt(getRow().getParameterNode().getMaxValue());
            }
            // For string nodes the node's min and max bound the length of the text, not its value.
            // With min 2 and max 5, "abc" passes and "a" fails. An unset min defaults to 0, so an
            // empty string is accepted unless the node sets a positive min.
            if ((getValue().length() < min) || (getValue().length() > max))
            {
                return false;
            }
            return true;
        }

        /**
         * initializes this component's GUI elements
         * 
         * @param optionName
         *            the name of the config item
         */
        private void initComponent(final String optionName)
        {
            setLayout(new BorderLayout());
            FormattedLabel readOnly =
                FormattedLabel.getFormattedNameLabel(
                    "This is a string field.",
                    FontFacade.BIG_BOLD_ITALIC,
                    Color.BLUE);
            readOnly.setHorizontalAlignment(FormattedLabel.CENTER);
            readOnly.setBorder(new BevelBorder(BevelBorder.RAISED));

            // Enum bound rows get a combo box of the node's enums. The length check in
            // validateValue still applies to the selected entry.
            if (getRow().isEnumBound())
            {
                editor =
                    new JComboBox<>(getRow().getParameterNode()
                        .getEnums());
            }
            else
            {
                editor = new JTextField();
                ((JTextField)editor).setText(getRow().getCurrentValue());
            }
            editor.setFont(FontFacade.VERY_BIG_BOLD_ITALIC);

            add(LayoutHelper.addToTheNorth(
                readOnly,
                LayoutHelper.addTitledBorderTo(
                    "",
                    LayoutHelper.labelComponent(optionName, editor))),
                BorderLayout.NORTH);

            add(new PnlHelpPanel(), BorderLayout.SOUTH);
        }
    }

}
