package com.caldanix.gsa.common.gui.transcript2.common;

import com.caldanix.common.configurator.ConfiguratorFacade;
import com.caldanix.gsa.common.gui.transcript.browser.TranscriptConfig;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The context menu of the selected transcript messages: view one, copy their XML, hide their
 * commands; subclasses add entries in {@link #addExtraMenuOptions()}.
 */
public class Transcript2Menu extends JPopupMenu implements ActionListener {

    private static final long serialVersionUID = 1L;

    static final String VIEW = "transcript_view";

    static final String COPY = "transcript_copy";

    static final String HIDE = "transcript_hide";

    /** The key of the shared transcript settings in the configurator. */
    static final String CONFIG_NAME = "RGS-GSA-TRANSCRIPT";

    private final JComponent parent;

    private final List<TranscriptableMessage> messages;

    private final String protocol;

    /**
     * Builds the menu.
     *
     * @param parent the component the menu belongs to
     * @param messages the selected messages
     * @param protocol the protocol of the messages, such as G2S
     */
    public Transcript2Menu(final JComponent parent, final Collection<TranscriptableMessage> messages,
            final String protocol) {
        this.parent = parent;
        // The selection is copied, so later changes to the caller's collection do not change what
        // the menu acts on, and getSelectedMessages hands out a read-only list.
        this.messages = Collections.unmodifiableList(new ArrayList<>(messages));
        this.protocol = protocol;
        final JMenuItem view = item("View " + protocol + " Message", VIEW);
        // View opens messages.get(0), so it is offered only for exactly one message.
        view.setEnabled(this.messages.size() == 1);
        // Copy and hide need at least one message.
        item("Copy to Clipboard", COPY).setEnabled(!this.messages.isEmpty());
        item("Hide These Commands", HIDE).setEnabled(!this.messages.isEmpty());
        addSeparator();
        // Runs inside this constructor, so an override sees its own subclass's fields not yet
        // assigned.
        addExtraMenuOptions();
    }

    private JMenuItem item(final String text, final String command) {
        final JMenuItem item = new JMenuItem(text);
        item.setActionCommand(command);
        item.addActionListener(this);
        add(item);
        return item;
    }

    /** The selected messages. */
    public Collection<TranscriptableMessage> getSelectedMessages() {
        return this.messages;
    }

    public String getProtocol() {
        return this.protocol;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        switch (e.getActionCommand()) {
            case VIEW:
                Transcript2ProcessorFacade.displayMessage(this.parent, this.messages.get(0));
                break;
            case COPY:
                final StringBuilder sb = new StringBuilder();
                for (final TranscriptableMessage message : this.messages) {
                    // Each message is pretty-printed and followed by a newline, in selection
                    // order.
                    sb.append(message.getMessage().prettyPrint()).append('\n');
                }
                // No owner is passed, so nothing is told when the clipboard is later replaced.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
                break;
            case HIDE:
                final TranscriptConfig config = ConfiguratorFacade.getConfigurator().retrieveConfig(CONFIG_NAME);
                // Without the shared settings nothing is hidden and no error is shown.
                if (config != null) {
                    for (final TranscriptableMessage message : this.messages) {
                        // Commands are hidden under the schema active now.
                        config.hideCommand(Transcript2ProcessorFacade.getActiveSchema(), message.getQualifiedCommandName());
                    }
                }
                break;
            default:
                break;
        }
    }

    /** Adds the entries of a subclass, after the standard ones; none here. */
    protected void addExtraMenuOptions() {
        // No extra entries in the standard menu.
    }
}
