package com.caldanix.common.gui.desktop;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import uber.prime.logger.LoggerFacade;

/**
 * Stores desktops as small property files ({@code <name>.desktop}) in the desktop folder of the
 * program, under the user's home.
 */
public final class DesktopManagerFacade
{
    private static final String SUFFIX = ".desktop";
    private static final String LAYOUTS = "layouts";
    private static final String LAYOUT = "layout.";

    /**
     * volatile so a folder set by addSubDirectory on one thread is seen by the others.
     */
    private static volatile File directory = new File(System.getProperty("user.home"),
            ".caldanix" + File.separator + "desktops");

    private DesktopManagerFacade()
    {
    }

    /** Keeps the desktops of the program in its own sub-folder (for example "rgs"). */
    public static void addSubDirectory(final String subDirectory)
    {
        // For "rgs" this gives <home>/.caldanix/rgs/desktops; files listed or saved before the
        // call stay in the old folder.
        directory = new File(System.getProperty("user.home"),
                ".caldanix" + File.separator + subDirectory + File.separator + "desktops");
    }

    /** The folder of the desktops. */
    public static File getDirectory()
    {
        return directory;
    }

    /** The names of the saved desktops, sorted. */
    public static String[] getDesktopNames()
    {
        final File[] files = directory.listFiles((dir, name) -> name.endsWith(SUFFIX));
        // listFiles answers null when the folder does not exist yet or cannot be read.
        if (files == null)
        {
            return new String[0];
        }
        // "work.desktop" gives "work"; names sort in String order, so capitals come before lower
        // case.
        return Arrays.stream(files).map(f -> f.getName().substring(0, f.getName().length() - SUFFIX.length()))
                .sorted().toArray(String[]::new);
    }

    /** The saved desktop of a name, or null when there is none. */
    public static DesktopDefinition getByName(final String name)
    {
        if (name == null || name.isEmpty())
        {
            return null;
        }
        final File file = new File(directory, name + SUFFIX);
        if (!file.isFile())
        {
            return null;
        }
        final Properties props = new Properties();
        try (Reader in = new FileReader(file))
        {
            props.load(in);
        }
        catch (final IOException e)
        {
            LoggerFacade.errorf(e, "Unable to read the desktop %s", file);
            return null;
        }
        final DesktopDefinition desktop = new DesktopDefinition(name);
        // A file without a count is read as having one layout; a count of zero ends up as one
        // empty layout through setLayouts.
        final int count = Integer.parseInt(props.getProperty(LAYOUTS, "1"));
        final List<List<String>> layouts = new ArrayList<>();
        for (int i = 0; i < count; i++)
        {
            // Example: "layout.0=clock, chart,," gives [clock, chart]; blanks around ids and empty
            // entries are dropped.
            final String ids = props.getProperty(LAYOUT + i, "");
            final List<String> layout = new ArrayList<>();
            for (final String id : ids.split(","))
            {
                if (!id.isBlank())
                {
                    layout.add(id.trim());
                }
            }
            layouts.add(layout);
        }
        desktop.setLayouts(layouts);
        return desktop;
    }

    /** Saves a desktop; answers false (and logs why) when it cannot be written. */
    public static boolean save(final DesktopDefinition desktop)
    {
        // mkdirs also makes missing parent folders; a failure is logged and answered as false.
        if (!directory.isDirectory() && !directory.mkdirs())
        {
            LoggerFacade.errorf("Unable to create the desktop folder %s", directory);
            return false;
        }
        final Properties props = new Properties();
        props.setProperty(LAYOUTS, Integer.toString(desktop.getLayouts().size()));
        for (int i = 0; i < desktop.getLayouts().size(); i++)
        {
            // Writes the keys getByName reads, for example layouts=2, layout.0=a,b and layout.1=c;
            // a file of the same name is replaced.
            props.setProperty(LAYOUT + i, String.join(",", desktop.getLayouts().get(i)));
        }
        try (Writer out = new FileWriter(new File(directory, desktop.getName() + SUFFIX)))
        {
            props.store(out, "Desktop " + desktop.getName());
            return true;
        }
        catch (final IOException e)
        {
            LoggerFacade.errorf(e, "Unable to save the desktop %s", desktop.getName());
            return false;
        }
    }
}
