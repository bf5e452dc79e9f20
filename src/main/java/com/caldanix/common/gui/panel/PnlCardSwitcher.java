package com.caldanix.common.gui.panel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JPanel;

/**
 * A deck of named cards of which one is shown at a time.
 */
public class PnlCardSwitcher extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final CardLayout cards = new CardLayout();
    private final Map<String, Component> byName = new HashMap<>();
    /**
     * byName holds each card, and shown holds what was added to the panel: the card itself or its
     * pin wrapper. Removal must use the holder.
     */
    private final Map<String, Component> shown = new HashMap<>();

    /** An empty deck. */
    public PnlCardSwitcher()
    {
        setLayout(this.cards);
    }

    /** Adds a card that fills the deck. */
    public void addCard(final String name, final Component card)
    {
        add(name, card, card);
    }

    /** Adds a card pinned to the top of the deck at its preferred height. */
    public void addCardWithPin(final String name, final Component card)
    {
        final JPanel pin = new JPanel(new BorderLayout());
        // NORTH keeps the card at its preferred height; the rest of the wrapper stays empty.
        pin.add(card, BorderLayout.NORTH);
        add(name, card, pin);
    }

    private void add(final String name, final Component card, final Component holder)
    {
        // Reusing a name replaces the old card, so a name never has two components.
        removeCard(name);
        this.byName.put(name, card);
        this.shown.put(name, holder);
        // The name is the constraint that CardLayout.show looks up.
        add(holder, name);
    }

    /** The card of a name, or null. */
    public Component getCard(final String name)
    {
        return this.byName.get(name);
    }

    /** Shows the card of a name. */
    public void viewCard(final String name)
    {
        this.cards.show(this, name);
    }

    /** Removes the card of a name. */
    public void removeCard(final String name)
    {
        // An unknown name changes nothing.
        final Component holder = this.shown.remove(name);
        this.byName.remove(name);
        if (holder != null)
        {
            remove(holder);
        }
    }
}
