/*
 * Base for verbs that hold an ordered list of child verbs. The list is filled either by add or,
 * when the verb is built from XML, by MarlieScript.load reading the root element's children.
 * Subclasses call the order-sensitive container helpers for equality, hashing and XML output from
 * their own overrides.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.CollectionUtil;

/**
 * Abstract class for MarlieVerb's that can contain commands
 */
public abstract class MarlieCommandContainer extends MarlieVerb {

    private final List<MarlieVerb> commands;

    protected MarlieCommandContainer(final long serialNumber) {
        super(serialNumber);

        this.commands = CollectionUtil.newArrayList("commands");
    }

    protected MarlieCommandContainer(final MarlieEngineContext.MarlieMode mode, final Element root)
            throws MarlieScript.MarlieScriptException {
        super(mode, root);

        this.commands = new ArrayList<MarlieVerb>();

        // Any MarlieScriptException raised while loading the children propagates out of the
        // constructor, so no half-loaded container is returned.
        MarlieScript.load(mode, root, this.commands);
    }

    protected void add(final MarlieVerb command) {
        this.commands.add(command);
    }

    protected boolean containerEquals(final MarlieCommandContainer container) {
        // Checking sizes first keeps the index loop within both lists. Equality also depends on
        // position: the same verbs in a different order compare unequal.
        if (this.commands.size() != container.commands.size()) {
            return false;
        }

        for (int i = 0; i < this.commands.size(); i++) {
            MarlieVerb cmd1 = this.commands.get(i);
            MarlieVerb cmd2 = container.commands.get(i);

            if (!cmd1.equals(cmd2)) {
                return false;
            }
        }

        return true;
    }

    protected int containerHashcode() {
        int retval = 17;

        for (MarlieVerb cmd : commands) {
            // Order-dependent mix: for two children with hashes a and b the result is (17*37 +
            // a)*37 + b. With no children it is 17.
            retval = (retval * 37) + cmd.hashCode();
        }

        return retval;
    }

    protected void containerToXML(final XmlContentBuilder.XElement root) {
        for (MarlieVerb command : this.commands) {
            command.toXML(root);
        }
    }

    /**
     * Returns the list object itself, so changes made through add are visible to any caller
     * holding it.
     */
    protected Collection<MarlieVerb> getCommands() {
        return this.commands;
    }
}
