/*
 * Edits a calendar parameter by wrapping a PnlCustomDateTimeEditor loaded with the parameter's
 * stored text, passing its offset text straight through as the value.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;

import java.awt.BorderLayout;

import javax.swing.border.EmptyBorder;

import uber.prime.types.APICallResult;
import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;

/**
 * Edit the given Calendar (Date/Time) parameter.
 * 
 *
 */
public class PnlEditCalendarParameter extends StartupEditorValueControlSkeleton {
    private static final EmptyBorder DEFAULT_BORDER = new EmptyBorder(5, 5, 5, 5);

    private static final long serialVersionUID = 1L;

    /* PRIVATE TO CLASS DATA */
    private PnlCustomDateTimeEditor pnlDatetimeEditor;

    /**
     * Constructor
     */
    public PnlEditCalendarParameter(final ParameterWrapper parameter) {
        super(parameter);

        initComponents();
    }

    public String getTitle() {
        return ("Edit Calendar Parameter : " + getParameter().getPrompt());
    }

    @Override
    public String getValue() {
        return (pnlDatetimeEditor.getValue());
    }

    @Override
    public boolean validateControl() {
        String dateStr = TextUtil.trim(pnlDatetimeEditor.getValue());

        // An empty value, which the editor produces while its checkbox is cleared, is accepted
        // without further checks.
        if (dateStr.isEmpty()) {
            return true;
        }
        //
        // Check for correct format
        //
        APICallResult result = DateUtil.isValidPatternDate(dateStr);
        // A relative offset that DateUtil recognises passes first; otherwise the text must parse
        // as an XML date/time, and only if both fail is the error shown and false returned.
        if (!result.isError()) { return (true); }

        try {
            DateUtil.parseXML(dateStr);
            return (true);
        } catch (Exception e) {
            DialogFacade.alertError(this, "The date/time value '" + dateStr + "' is not a valid date/time value.  Please try again.",
                    "Invalid Value Entered");
        }

        return (false);
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBorder(DEFAULT_BORDER);

        pnlDatetimeEditor = new PnlCustomDateTimeEditor();
        // setValue checks the enable box only for non-empty text, so an empty stored value opens
        // with the offset controls disabled.
        pnlDatetimeEditor.setValue(getParameter().getValue());

        add(pnlDatetimeEditor, BorderLayout.CENTER);
    }
}
