/*
 * Script verb that removes every DMV snapshot listed by the platform DMV service, logging each one
 * as it goes. The service is looked up in the constructor and kept for execute, which lists the
 * snapshots and deletes them one id at a time. The verb has no attributes, so its XML form is a
 * bare element and all instances are equal.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.dmv.DmvServiceApi;
import com.caldanix.gsa.g2s.common.dmv.DMVSnapshotSummary;

import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;

public final class MarlieDmvDeleteAllSnapshotsVerb extends MarlieVerb {

    public static final String ELEMENT_NAME = "dmv-delete-all-snapshots";

    private final DmvServiceApi dmvServiceApi;

    public MarlieDmvDeleteAllSnapshotsVerb(final long serialNumber) {
        super(serialNumber);
        this.dmvServiceApi = PlatformServicesManagerFactoryImpl.getServiceApi(DmvServiceApi.class).get();
    }

    @ClassUtil.NewInstanceConstructor
    public MarlieDmvDeleteAllSnapshotsVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        super(mode, root);
        UberOptional<DmvServiceApi> api = PlatformServicesManagerFactoryImpl.getServiceApi(DmvServiceApi.class);
        // Calls get only when a service is present and otherwise stores null, whereas the
        // serial-number constructor calls get directly.
        this.dmvServiceApi = api.isPresent() ? api.get() : null;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof MarlieDmvDeleteAllSnapshotsVerb)) return false;

        // With no fields to compare, any two instances are equal, which is why hashCode returns a
        // constant.
        return true;
    }

    @Override
    public MarlieEngineResult execute(final MarlieEngineContext context) {
        Collection<DMVSnapshotSummary> snapshots = this.dmvServiceApi.getSnapshotList();

        // An empty snapshot list logs nothing and still returns a plain success result.
        for (DMVSnapshotSummary snapshot : snapshots) {
            context.infof("Deleting snapshot : %s [ID = %d]", snapshot.getSnapshotName(), snapshot.getSnapshotId());
            // Each id is wrapped in its own one-element array, so every snapshot gets a separate
            // delete call right after its log line.
            this.dmvServiceApi.deleteSnapshots(new int[]{snapshot.getSnapshotId()});
        }

        return new MarlieEngineResult();
    }

    @Override
    public int hashCode() {
        return 17;
    }

    @Override
    public String toNaturalString() {
        return "Delete all DMV snapshots from database.";
    }

    @Override
    public void toXML(XmlContentBuilder.XElement root) {
        root.addElement(MarlieDmvDeleteAllSnapshotsVerb.ELEMENT_NAME);
    }

}
