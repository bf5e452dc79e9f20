// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.wizard;

/**
 * The look of the wizards of the program.
 */
public final class WizardStyle
{
    /** The Java look. */
    public static final int JAVA_STYLE = 0;
    /** The classic Windows look. */
    public static final int WIZARD97_STYLE = 1;
    /** The Mac look. */
    public static final int MACOSX_STYLE = 2;

    private static int style = JAVA_STYLE;

    private WizardStyle()
    {
    }

    /** The style in use. */
    public static int getStyle()
    {
        return style;
    }

    /** Sets the style in use. */
    public static void setStyle(final int newStyle)
    {
        style = newStyle;
    }
}
