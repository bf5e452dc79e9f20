package com.caldanix.common.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.common.FormattedTextPane;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.common.gui.tables.GenericFilterEntryTable;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import uber.prime.logger.UberLogLevel;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Rules of the GUI helpers that the screens rely on.
 */
class GuiHelpersTest
{
    /** A row of the table test. */
    public static final class Row
    {
        private final String name;
        private final int rank;

        Row(final String name, final int rank)
        {
            this.name = name;
            this.rank = rank;
        }

        @AnnotationPresentation(name = "Name", columnIndex = 0)
        public String getName()
        {
            return this.name;
        }

        @AnnotationPresentation(name = "Rank", columnIndex = 1)
        public int getRank()
        {
            return this.rank;
        }
    }

    @Test
    void dialogIsPositiveOnlyWhenOkIsHitAndTheControlValidates() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        final AtomicBoolean valid = new AtomicBoolean(false);
        final InterfaceDialogable dialogable = new InterfaceDialogable()
        {
            private final JLabel control = new JLabel("content");

            @Override
            public JComponent getMainControl()
            {
                return this.control;
            }

            @Override
            public String getTitle()
            {
                return "Test";
            }

            @Override
            public boolean validateControl()
            {
                return valid.get();
            }

            @Override
            public String getPositiveButtonText()
            {
                return "Apply";
            }
        };
        final DlgGenericDialog[] dialog = new DlgGenericDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new DlgGenericDialog(dialogable);
            dialog[0].setModalityType(Dialog.ModalityType.MODELESS);
            dialog[0].loadAndGo(null);
        });
        final AbstractButton apply = findButton(dialog[0].getContentPane(), "Apply");
        SwingUtilities.invokeAndWait(apply::doClick);
        assertFalse(dialog[0].isResultPositive(), "an invalid control keeps the dialog open");
        assertTrue(dialog[0].isShowing());
        valid.set(true);
        SwingUtilities.invokeAndWait(apply::doClick);
        assertTrue(dialog[0].isResultPositive());
        assertFalse(dialog[0].isShowing());

        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new DlgGenericDialog(dialogable);
            dialog[0].setModalityType(Dialog.ModalityType.MODELESS);
            dialog[0].loadAndGo(null);
        });
        final AbstractButton cancel = findButton(dialog[0].getContentPane(), "Cancel");
        SwingUtilities.invokeAndWait(cancel::doClick);
        assertFalse(dialog[0].isResultPositive(), "cancel is never positive");
    }

    private static AbstractButton findButton(final Container container, final String text)
    {
        for (final Component c : container.getComponents())
        {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
            {
                return (AbstractButton) c;
            }
            if (c instanceof Container)
            {
                final AbstractButton found = findButton((Container) c, text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void meterValueFieldShowsUserUnitsAndReadsMeterUnits()
    {
        final G2SMeterValueTextField amount = new G2SMeterValueTextField(123_456L, 0L, 10_000_000L,
                G2SMeterValueTextField.AMOUNT, "");
        assertEquals("1.23456", amount.getEditorComponent().getText(), "millicents are shown as dollars");
        amount.getEditorComponent().setText("12.50");
        assertEquals(1_250_000L, amount.getMeterValue());
        amount.getEditorComponent().setText("not a number");
        assertEquals(1_250_000L, amount.getMeterValue(), "bad text keeps the last good value");
        amount.getEditorComponent().setText("500");
        assertEquals(10_000_000L, amount.getMeterValue(), "values are kept within the bounds");

        final G2SMeterValueTextField percent = new G2SMeterValueTextField(9_550L, 0L, 10_000L,
                G2SMeterValueTextField.PERCENTAGE, "");
        assertEquals("95.50", percent.getEditorComponent().getText(), "hundredths of a percent are shown as percent");
    }

    @Test
    void selectedObjectIsTheListObjectOfTheSelectedRowAfterSorting()
    {
        final Row a = new Row("a", 1);
        final Row b = new Row("b", 2);
        final Row c = new Row("c", 3);
        final GenericFilterEntryTable<Row> table = new GenericFilterEntryTable<>(Row.class, List.of(a, b, c),
                new int[] { 0 }, "*", false);
        table.getTable().sortColumn(1, true, false);
        table.getTable().setRowSelectionInterval(0, 0);
        assertSame(c, table.getSelectedObject(), "the top row sorted by rank descending is c");
        assertEquals(2, table.getActualRowSelected());
    }

    @Test
    void buttonsFireCommandOfTheirKindAndThePaneFormatsItsText()
    {
        final List<String> commands = new ArrayList<>();
        CaldaNixButtonFactory.SEND.getInstance("Send Command", e -> commands.add(e.getActionCommand())).doClick();
        assertEquals(List.of("CMD_SEND"), commands, "panels match CMD_ plus the kind");

        final FormattedTextPane pane = new FormattedTextPane();
        pane.insertTextWithScroll(UberLogLevel.INFO, "-----%n");
        assertEquals("-----" + System.lineSeparator(), pane.getText());
    }
}
