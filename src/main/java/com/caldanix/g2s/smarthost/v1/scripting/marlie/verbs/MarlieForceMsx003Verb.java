/*
 * A script verb tagged force-msx003 that keeps no state of its own. It adds nothing to what the
 * base constructor loads from its element, and it writes itself back out as a bare element.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;

public class MarlieForceMsx003Verb extends MarlieVerb {
    /**
     * The tag name that toXML writes.
     */
    public static final String ELEMENT_NAME = "force-msx003";

    /**
     * Constructs a {@code MarlieForceMsx003Verb} with the given {@code mode} and {@code root}
     *
     * @param mode
     *            the {@code mode} to use
     * @param root
     *            the {@code root} element to load from
     */
    @ClassUtil.NewInstanceConstructor
    public MarlieForceMsx003Verb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        // The base constructor does all reading of root, and this class declares no fields of its
        // own.
        super(mode, root);
    }

    /**
     * Any two instances of this class compare equal, because the type check is the only test after
     * the null and identity checks.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        else if (obj == this) {
            return true;
        }
        else if (!(obj instanceof MarlieForceMsx003Verb)) {
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public MarlieEngineResult execute(final MarlieEngineContext context) {
        return new MarlieEngineResult("This verb has not been implemented");
    }

    /**
     * The constant hash keeps hashCode consistent with equals, which treats every instance as
     * equal.
     */
    @Override
    public int hashCode() {
        return 17;
    }

    @Override
    public String toNaturalString() {
        return "Send MSX003";
    }

    @Override
    public String toString() {
        return "MarlieForceMsx003Verb( " + super.toString() + " )";
    }

    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        // Writes an empty element with no attributes or children, which matches a constructor that
        // reads nothing beyond the base class.
        root.addElement(ELEMENT_NAME);
    }
}
