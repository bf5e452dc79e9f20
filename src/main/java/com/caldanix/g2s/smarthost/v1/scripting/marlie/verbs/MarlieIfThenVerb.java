package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

/**
 * Base for conditional verbs. It holds private then and else lists and reads or writes them as
 * "then" and "else" child elements.
 */
public abstract class MarlieIfThenVerb extends MarlieVerb {
    private final List<MarlieVerb> elseCommands;
    private final List<MarlieVerb> thenCommands;

    /**
     * Constructs a {@code MarlieIfThenVerb} with the given {@code serialNumber}, {@code thenCommands}, and {@code elseCommands}
     *
     * @param serialNumber
     *            the {@code serialNumber} to use
     * @param thenCommands
     *            the {@code List} of {@code thenCommands} to use
     * @param elseCommands
     *            the {@code List} of {@code elseCommands} to use
     */

    protected MarlieIfThenVerb(final long serialNumber, final List<MarlieVerb> thenCommands, final List<MarlieVerb> elseCommands) {
        super(serialNumber);

        // The given lists' contents are copied into new lists, so later changes to the caller's
        // lists do not affect this verb.
        this.thenCommands = new ArrayList<MarlieVerb>();
        this.elseCommands = new ArrayList<MarlieVerb>();

        this.thenCommands.addAll(thenCommands);
        this.elseCommands.addAll(elseCommands);
    }

    /**
     * Constructs a {@code MarlieIfThenVerb} with the given {@code mode} and {@code root}
     *
     * @param mode
     *            the {@code mode} to use
     * @param root
     *            the {@code root} {@code Element} describing the verb
     *
     * @throws MarlieScriptException
     *             if there is an error parsing the {@code root} {@code Element}
     */

    protected MarlieIfThenVerb(final MarlieEngineContext.MarlieMode mode, final Element root) throws MarlieScript.MarlieScriptException {
        super(mode, root);

        thenCommands = new ArrayList<MarlieVerb>();
        elseCommands = new ArrayList<MarlieVerb>();

        // The result of getChild for "then" is passed straight to load without a null check,
        // unlike the optional "else" child below.
        final Element thenElement = W3CUtils.getChild(root, "then");
        MarlieScript.load(mode, thenElement, thenCommands);

        final Element elseElement = W3CUtils.getChild(root, "else");
        // The "else" child is optional. Without it, the else list stays empty and running the else
        // branch does nothing.
        if (elseElement != null) {
            MarlieScript.load(mode, elseElement, elseCommands);
        }
    }

    /**
     * The base implementation returns null, so every concrete subclass must override execute.
     */
    @Override
    public MarlieEngineResult execute(final MarlieEngineContext context) {
        /* Subclasses implement the if-then-else logic */
        return null;
    }

    @Override
    public abstract String toNaturalString();

    @Override
    public abstract void toXML(final XmlContentBuilder.XElement root);

    protected final Collection<MarlieVerb> getElseCommands() {
        return elseCommands;
    }

    protected final Collection<MarlieVerb> getThenCommands() {
        return thenCommands;
    }

    /**
     * Always writes a "then" element, even an empty one. An "else" element is written only when
     * the else list is non-empty, which matches the parser treating "else" as optional.
     */
    protected void thenElseToXml(final XmlContentBuilder.XElement ifElement) {
        final XmlContentBuilder.XElement thenElement = ifElement.addElement("then");
        for (final MarlieVerb verb : thenCommands) {
            verb.toXML(thenElement);
        }

        if (!elseCommands.isEmpty()) {
            final XmlContentBuilder.XElement elseElement = ifElement.addElement("else");
            for (final MarlieVerb verb : elseCommands) {
                verb.toXML(elseElement);
            }
        }
    }
}
