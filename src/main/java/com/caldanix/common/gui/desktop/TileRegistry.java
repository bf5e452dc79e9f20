package com.caldanix.common.gui.desktop;

import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The factories of the tools that desktops can show, by tool id, and the desktops that open tools
 * asked for by id.
 */
public class TileRegistry
{
    /**
     * ConcurrentHashMap rejects null keys and values, so a null id or factory throws here.
     * Registering an id again replaces the earlier factory.
     */
    private static final Map<String, InterfaceDockableFrameFactory> FACTORIES = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lets open iterate while desktops are still being added.
     */
    private static final List<Consumer<String>> OPENERS = new CopyOnWriteArrayList<>();

    /** Registers the factory of a tool. */
    public static void registerFactory(final String id, final InterfaceDockableFrameFactory factory)
    {
        FACTORIES.put(id, factory);
    }

    /** The factory of a tool, or null. */
    public InterfaceDockableFrameFactory getFactory(final String id)
    {
        return FACTORIES.get(id);
    }

    /** The ids of the registered tools. */
    public static String[] getIds()
    {
        // Sorted so lists show the tools in a stable alphabetical order. The result is a fresh
        // array each call.
        return FACTORIES.keySet().stream().sorted().toArray(String[]::new);
    }

    /** Adds something that opens tools by id (a desktop). */
    static void addOpener(final Consumer<String> opener)
    {
        OPENERS.add(opener);
    }

    /** Asks the desktops to open a tool. */
    public static void open(final String id)
    {
        // Every opener gets the id. With no opener added, nothing opens.
        OPENERS.forEach(o -> o.accept(id));
    }
}
