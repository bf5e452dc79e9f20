package com.caldanix.common.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.regex.Pattern;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Static entry points for the standard message, question and input dialogs of the programs.
 */
public final class DialogFacade
{
    private static final int WRAP_COLUMNS = 80;

    private DialogFacade()
    {
    }

    /** Shows an error message. */
    public static void alertError(final Component parent, final String message, final String title)
    {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    /** Shows an error with extra information and the stack trace of the cause in a scroll pane. */
    public static void alertError(final Component parent, final String title, final String message,
            final String information, final Throwable cause)
    {
        final JPanel panel = new JPanel(new BorderLayout(5, 5));
        // The message is read as HTML inside the label. A null information leaves only a trailing
        // line break.
        panel.add(new JLabel("<html>" + message + "<br>" + (information == null ? "" : information) + "</html>"),
                BorderLayout.NORTH);
        if (cause != null)
        {
            // Fixed 500x200 preferred size; longer traces scroll.
            panel.add(scrollingText(stackTrace(cause), 500, 200), BorderLayout.CENTER);
        }
        JOptionPane.showMessageDialog(parent, panel, title, JOptionPane.ERROR_MESSAGE);
    }

    /** Shows an error whose long message is wrapped to a readable width. */
    public static void alertErrorWithFormating(final Component parent, final String message, final String title)
    {
        alertError(parent, wrap(message), title);
    }

    /** Shows an error whose long message is wrapped, with the message of the cause. */
    public static void alertErrorWithFormating(final Component parent, final String message, final String title,
            final Throwable cause)
    {
        // Appends the cause through toString, so its class name is shown along with its message.
        alertError(parent, wrap(message + (cause == null ? "" : "\n" + cause)), title);
    }

    /** Shows that a licence is invalid, with the reason. */
    public static void alertLicenseInvalidError(final Component parent, final String message, final String title,
            final Throwable cause)
    {
        // Only the cause's message is shown here, without its class name.
        alertError(parent, wrap(message + (cause == null ? "" : "\n" + cause.getMessage())), title);
    }

    /** Shows an informational message. */
    public static void showInformational(final Component parent, final String message, final String title)
    {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /** Asks a yes/no question; answers true on yes. */
    public static boolean askQuestion(final Component parent, final String question, final String title)
    {
        return JOptionPane.showConfirmDialog(parent, question, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /** Asks whether the selected item should be deleted. */
    public static boolean askDeleteQuestion(final Component parent)
    {
        return askQuestion(parent, "Delete the selected item?", "Confirm Delete");
    }

    /** Asks whether the given number of selected items should be deleted. */
    public static boolean askDeleteQuestion(final Component parent, final int count)
    {
        return askQuestion(parent, "Delete the " + count + " selected item(s)?", "Confirm Delete");
    }

    /** Shows the about box of a program. */
    public static void showAbout(final Component parent, final String productName, final Object version,
            final Object license, final Icon logo)
    {
        final String text = "<html><b>" + productName + "</b><br>Version: " + version + "<br>License: "
                + (license == null ? "none" : license) + "</html>";
        JOptionPane.showMessageDialog(parent, new JLabel(text), "About " + productName,
                JOptionPane.INFORMATION_MESSAGE, logo);
    }

    /** Shows lines of text under a header in a scrolling box of the given size. */
    public static void showTextBox(final Component parent, final String header, final String title,
            final List<String> lines, final int width, final int height)
    {
        final JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(new JLabel(header), BorderLayout.NORTH);
        panel.add(scrollingText(String.join("\n", lines), width, height), BorderLayout.CENTER);
        JOptionPane.showMessageDialog(parent, panel, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Asks for one line of text.
     *
     * @param maxLength the longest text accepted, or -1 for any
     * @param pattern a regular expression the text must match, or null
     * @param toolTip tool tip of the field, or null
     * @param initial initial text
     * @return the text, or null when cancelled
     */
    public static String showInputTextField(final Component parent, final String question, final String title,
            final int maxLength, final String pattern, final String toolTip, final String initial)
    {
        String value = initial;
        // Asks again until the text passes or the dialog is cancelled. The rejected text is
        // offered as the next initial value.
        while (true)
        {
            final Object answer = JOptionPane.showInputDialog(parent, question, title, JOptionPane.QUESTION_MESSAGE,
                    null, null, value);
            // A null answer means cancel or a closed dialog.
            if (answer == null)
            {
                return null;
            }
            value = answer.toString();
            // Any negative maxLength turns the length check off. A maxLength of 0 accepts only
            // empty text.
            final boolean tooLong = maxLength >= 0 && value.length() > maxLength;
            // Pattern.matches needs the whole text to match, not just a part. An invalid
            // expression throws PatternSyntaxException.
            final boolean noMatch = pattern != null && !Pattern.matches(pattern, value);
            if (!tooLong && !noMatch)
            {
                return value;
            }
            // When the text is both too long and of the wrong form, only the length is reported.
            alertError(parent, tooLong ? "At most " + maxLength + " characters are allowed."
                    : "The text does not have the expected form" + (toolTip == null ? "." : ": " + toolTip), title);
        }
    }

    private static JScrollPane scrollingText(final String text, final int width, final int height)
    {
        final JTextArea area = new JTextArea(text);
        area.setEditable(false);
        // Keeps the view at the start of the text rather than its end.
        area.setCaretPosition(0);
        final JScrollPane scroll = new JScrollPane(area);
        scroll.setPreferredSize(new Dimension(width, height));
        return scroll;
    }

    private static String stackTrace(final Throwable cause)
    {
        final StringWriter out = new StringWriter();
        // Includes the chained causes, as printStackTrace writes them.
        cause.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    /** Breaks a message into lines of at most {@value #WRAP_COLUMNS} characters at spaces. */
    static String wrap(final String message)
    {
        // A null message shows as empty.
        if (message == null)
        {
            return "";
        }
        final StringBuilder out = new StringBuilder();
        int lineLength = 0;
        // Splits on single spaces, so consecutive spaces give empty words, and each still takes a
        // separator. A word longer than the limit stays whole on a line of its own.
        for (final String word : message.split(" "))
        {
            // The first word of a line never breaks, so an overlong word is not preceded by an
            // empty line. Example: after a 50-character word, a second one of 50 gives 50 + 50 + 1
            // = 101 > 80, so it starts a new line.
            if (lineLength > 0 && lineLength + word.length() + 1 > WRAP_COLUMNS)
            {
                out.append('\n');
                lineLength = 0;
            }
            else if (lineLength > 0)
            {
                out.append(' ');
                lineLength++;
            }
            out.append(word);
            final int newline = word.lastIndexOf('\n');
            // A word holding a newline restarts the count after its last newline: "ab\ncdef"
            // leaves the line length at 4.
            lineLength = newline >= 0 ? word.length() - newline - 1 : lineLength + word.length();
        }
        return out.toString();
    }
}
