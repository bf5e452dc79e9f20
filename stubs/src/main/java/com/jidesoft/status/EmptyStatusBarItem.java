// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.status;

import javax.swing.JPanel;

/**
 * An empty status item, used to fill space.
 */
public class EmptyStatusBarItem extends JPanel
{
    private static final long serialVersionUID = 1L;
}
