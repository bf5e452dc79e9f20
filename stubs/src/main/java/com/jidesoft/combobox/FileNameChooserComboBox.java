// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.combobox;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * An editable file name field whose first entry, "Browse...", opens a file chooser; the chosen
 * path becomes the selected item.
 */
public class FileNameChooserComboBox extends JComboBox<String>
{
    private static final long serialVersionUID = 1L;
    private static final String BROWSE = "Browse...";

    private String currentDirectoryPath;

    /** An empty field. */
    public FileNameChooserComboBox()
    {
        super(new String[] { BROWSE });
        setEditable(true);
        setSelectedItem(null);
        addActionListener(e -> {
            if (BROWSE.equals(getSelectedItem()))
            {
                SwingUtilities.invokeLater(this::browse);
            }
        });
    }

    private void browse()
    {
        final JFileChooser chooser = new JFileChooser(this.currentDirectoryPath);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            setSelectedItem(chooser.getSelectedFile().getAbsolutePath());
        }
        else
        {
            setSelectedItem(null);
        }
    }

    /** Sets the folder the chooser opens in. */
    public void setCurrentDirectoryPath(final String path)
    {
        this.currentDirectoryPath = path;
    }

    /** The folder the chooser opens in. */
    public String getCurrentDirectoryPath()
    {
        return this.currentDirectoryPath;
    }
}
