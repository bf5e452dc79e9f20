/*
 * Holds a parameterless DMV script step whose toScript appends a MarlieDmvDeleteAllSnapshotsVerb
 * tagged with the step's serial number. It is made directly or from a "dmv-delete-all-snapshots"
 * element, and it writes only the common component attributes to XML. Because the step has no
 * fields, all instances compare equal and share one hash code.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv.MarlieDmvDeleteAllSnapshotsVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;

/**
 * This class removes all snap shots known to DMV.
 */
public class RshdDmvDeleteAllSnapshotsVerb extends RshdDmvVerb {

    public static final String ELEMENT_NAME = "dmv-delete-all-snapshots";

    public RshdDmvDeleteAllSnapshotsVerb() {
    }

    @ClassUtil.NewInstanceConstructor
    public RshdDmvDeleteAllSnapshotsVerb(final Element root) {
        super(ELEMENT_NAME, root);
    }

    @Override
    public RshdScriptComponent duplicate() {
        // With no state to copy, a fresh no-argument instance serves as the duplicate.
        return new RshdDmvDeleteAllSnapshotsVerb();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RshdDmvDeleteAllSnapshotsVerb)) {
            return false;
        }
        // Any other instance of this type is equal, since there is nothing to compare.
        return true;
    }

    @Override
    public int hashCode() {
        // Constant hash matching equals, under which all instances are equal.
        return 17;
    }

    @Override
    public String toDisplayable() {
        return "Delete All Snapshots";
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script,
            final G2SSchemaVersion schemaVersion, final boolean verbose)
            throws Exception {

        MarlieVerb verb = new MarlieDmvDeleteAllSnapshotsVerb(getSerialNumber());
        script.add(verb);

        return;
    }


    @Override
    public String toString() {
        return "RshdDmvDeleteAllSnapshotsVerb()";
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
        // Only the shared component attributes are written; the element carries no verb-specific
        // data.
        addComponentAttributes(verb);
    }

}
