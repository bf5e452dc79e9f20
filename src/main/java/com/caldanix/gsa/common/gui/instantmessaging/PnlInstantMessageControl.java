package com.caldanix.gsa.common.gui.instantmessaging;

import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;

import java.awt.BorderLayout;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A chat with a player: the conversation, and a line to type a message that the sender sends.
 */
public class PnlInstantMessageControl extends JPanel implements InterfaceDialogable {

    private static final long serialVersionUID = 1L;

    /** The message sent when the chat is ended. */
    static final String CLOSING_MESSAGE = "The chat has ended.";

    private final String localName;

    private final String remoteName;

    private final transient Consumer<String> sender;

    private final JTextArea conversation = new JTextArea(10, 40);

    private final JTextField input = new JTextField(40);

    /**
     * Builds the chat.
     *
     * @param localName the name shown before the messages sent
     * @param remoteName the name shown before the messages received
     * @param sender sends a message to the player
     */
    public PnlInstantMessageControl(final String localName, final String remoteName, final Consumer<String> sender) {
        super(new BorderLayout());
        this.localName = localName;
        this.remoteName = remoteName;
        this.sender = sender;
        this.conversation.setEditable(false);
        this.conversation.setLineWrap(true);
        this.conversation.setWrapStyleWord(true);
        final JButton send = new JButton("Send");
        // The button and Enter in the field both send.
        send.addActionListener(e -> sendTyped());
        this.input.addActionListener(e -> sendTyped());
        add(new JScrollPane(this.conversation), BorderLayout.CENTER);
        add(LayoutHelper.pinToCenterAndEast(this.input, send), BorderLayout.SOUTH);
    }

    private void sendTyped() {
        // Trimmed, so a line of only spaces sends nothing and stays in the field.
        final String message = this.input.getText().trim();
        if (!message.isEmpty()) {
            // The field is emptied only when something is sent.
            this.input.setText("");
            send(message);
        }
    }

    private void send(final String message) {
        // Shown in the conversation before the sender is called, so it is shown even if the sender
        // throws.
        append(this.localName, message);
        this.sender.accept(message);
    }

    /**
     * Shows a message the player sent.
     *
     * @param message the message
     */
    public void remoteMessage(final String message) {
        append(this.remoteName, message);
    }

    /** Tells the player the chat has ended. */
    public void sendClosingMessage() {
        // Goes through send, so the closing message is shown here too and reaches the player like
        // a typed one.
        send(CLOSING_MESSAGE);
    }

    private void append(final String who, final String message) {
        // Swing text components are changed on the event thread; remoteMessage may be called from
        // another thread, so the append is posted there.
        final Runnable add = () -> this.conversation.append(who + ": " + message + "\n");
        if (SwingUtilities.isEventDispatchThread()) {
            add.run();
        } else {
            SwingUtilities.invokeLater(add);
        }
    }

    @Override
    public JComponent getMainControl() {
        return this;
    }

    @Override
    public String getTitle() {
        return "Chat with " + this.remoteName;
    }

    @Override
    public boolean validateControl() {
        return true;
    }

    /** No positive button: the chat ends with the cancel button. */
    @Override
    public String getPositiveButtonText() {
        return null;
    }
}
