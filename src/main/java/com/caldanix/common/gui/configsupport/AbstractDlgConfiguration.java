package com.caldanix.common.gui.configsupport;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.PageList;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

/**
 * A modal configuration dialog: the list of pages on the left, the chosen page on the right, and
 * OK, Cancel and Apply buttons. Subclasses add the pages in {@link #loadPages()} and save them in
 * {@link #applyButtonHit()}; they listen to the pages' controls to mark the pages changed.
 */
public abstract class AbstractDlgConfiguration extends JDialog
        implements ActionListener, ItemListener, KeyListener, ChangeListener
{
    private static final long serialVersionUID = 1L;

    /**
     * The page list and the card panel must stay in step, so pages are added only through addPage.
     */
    private final PageList pages = new PageList();
    private final CardLayout cards = new CardLayout();
    /**
     * Cards are looked up by page title, so the titles must be distinct.
     */
    private final JPanel pagePanel = new JPanel(this.cards);
    private final JButton applyButton = new JButton("Apply");

    /** Builds the dialog and loads its pages. */
    @SuppressWarnings("unchecked")
    protected AbstractDlgConfiguration(final Frame parent, final String title, final int width, final int height)
    {
        // Subclasses implement the item, key and change listener methods themselves.
        super(parent, title, true);
        // The pages model is used directly as the list model.
        final JList<Object> list = new JList<>(this.pages);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(final JList<?> l, final Object value, final int index,
                    final boolean selected, final boolean focus)
            {
                // Shows each page's title and icon instead of its string form.
                final JLabel label = (JLabel) super.getListCellRendererComponent(l, value, index, selected, focus);
                if (value instanceof AbstractDialogPage)
                {
                    label.setText(((AbstractDialogPage) value).getTitle());
                    label.setIcon(((AbstractDialogPage) value).getIcon());
                }
                return label;
            }
        });
        list.addListSelectionListener(e -> {
            final Object page = list.getSelectedValue();
            if (page instanceof AbstractDialogPage)
            {
                // The page list's selection is kept equal to the page shown.
                this.pages.setSelectedItem(page);
                ((AbstractDialogPage) page).initialize();
                // The page is initialized before its card is shown, so its content exists when it
                // appears.
                this.cards.show(this.pagePanel, ((AbstractDialogPage) page).getTitle());
            }
        });
        final JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            // Without takeover, OK closes without saving. With it, OK closes only when saving
            // answers true.
            if (!takeOverOkButton() || applyButtonHit())
            {
                dispose();
            }
        });
        final JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> {
            // Cancel always closes, whatever cancelButtonHit did.
            cancelButtonHit();
            dispose();
        });
        // Apply starts disabled until a change enables it.
        this.applyButton.setEnabled(false);
        this.applyButton.addActionListener(e -> {
            if (applyButtonHit())
            {
                // A failed save leaves Apply enabled so the user can try again.
                setApplyState(false);
            }
        });
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        buttons.add(this.applyButton);
        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(new JScrollPane(list), BorderLayout.WEST);
        getContentPane().add(this.pagePanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // This is called from the constructor, before subclass field initializers run, so
        // loadPages must not depend on them.
        loadPages();
        // With no pages, no page is shown.
        if (this.pages.getSize() > 0)
        {
            list.setSelectedIndex(0);
        }
        setSize(width, height);
        setLocationRelativeTo(parent);
    }

    /** Adds a page at the end. */
    public void addPage(final AbstractDialogPage page)
    {
        this.pages.append(page);
        // The card name is the title, which the selection listener uses to show the page.
        this.pagePanel.add(page, page.getTitle());
    }

    /** The pages; the selected item is the page shown. */
    public PageList getModel()
    {
        return this.pages;
    }

    /** Enables or disables the Apply button. */
    public void setApplyState(final boolean enabled)
    {
        this.applyButton.setEnabled(enabled);
    }

    /** Nothing by default; subclasses mark the current page changed. */
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // subclasses react to their pages' controls
    }

    /** Adds the pages. */
    public abstract void loadPages();

    /** Checks and saves the pages; answers true when the dialog may close. */
    public abstract boolean applyButtonHit();

    /** Undoes what the pages need undone on cancel. */
    public abstract void cancelButtonHit();

    /** Enables the Apply button after a change. */
    public abstract void enableApplyButton();

    /** Answers true when OK should save the pages (through {@link #applyButtonHit()}) before closing. */
    public abstract boolean takeOverOkButton();
}
