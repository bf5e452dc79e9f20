/*
 * Standalone viewer that lists every FontAwesome icon with its constant name in a scrollable
 * two-column grid. main registers the icon font and builds the frame. It then applies the system
 * look and feel and shows the frame on the Swing event thread.
 */
package com.caldanix.rgs.regulator;

import com.caldanix.common.gui.CommonGuiFacade;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

class Sandbox extends JFrame
{
    public static void main(final String[] args)
    {
        CommonGuiFacade.init();

        // Registration must come before the constructor, which builds an icon for each constant.
        IconFontSwing.register(FontAwesome.getIconFont());

        final Sandbox sandbox = new Sandbox();

        SwingUtilities.invokeLater(() ->
        {
            try
            {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            catch (Exception theException)
            {
                theException.printStackTrace();
            }

            sandbox.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            sandbox.pack();
            sandbox.setVisible(true);
        });
    }

    Sandbox()
    {
        super("Sandbox");

        // Zero rows lets GridLayout add as many rows as needed, so each row holds two icon panels,
        // in enum declaration order.
        final JPanel iconPanel = new JPanel(new GridLayout(0, 2));
        Arrays.asList(FontAwesome.values()).stream()
            .forEach(code ->
            {
                final Icon icon = IconFontSwing.buildIcon(code, 24F);
                iconPanel.add(new IconPanel(icon, code.name()));
            });

        add(new JScrollPane(iconPanel));
    }

    class IconPanel extends JPanel
    {
        IconPanel(final Icon icon, final String name)
        {
            setLayout(new BorderLayout(5, 5));
            // The name and the icon share one bordered cell, with the name on the left.
            add(new JLabel(name), BorderLayout.WEST);
            add(new JLabel(icon), BorderLayout.CENTER);
            setBorder(BorderFactory.createLineBorder(Color.black));
        }
    }
}
