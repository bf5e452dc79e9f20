/*
 * Answers the engine's connected-DR-EGMs request by copying the admin service's EGM list and
 * mapping each entry into a DrEgm carrying comms state, EGM id and RGE state. The response always
 * reports "Success", and an empty EGM list yields an empty egmList.
 */
package com.caldanix.dolphin.services.admin;

import com.caldanix.dolphin.apis.DrEngineEndpointService;
import com.caldanix.dolphin.apis.types.ConnectedDrEgmsResponse;
import com.caldanix.dolphin.apis.types.DrEgm;
import com.caldanix.dolphin.services.dr.DrSmartHostEgm;
import com.caldanix.rge.endpoints.engine.RgeEngineEndpointServiceImpl;

import java.util.Collection;
import java.util.List;

import uber.prime.utils.CollectionUtil;

public class DrEngineEndpointServiceImpl extends RgeEngineEndpointServiceImpl implements
        DrEngineEndpointService {

    private final DrAdminServiceApi source;

    public DrEngineEndpointServiceImpl(final DrAdminServiceApi source) {
        super(source);
        this.source = source;
    }

    @Override
    public ConnectedDrEgmsResponse connectedDrEgms() {
        return new EgmListCreator(source.getConnectedDrEgms()).execute();
    }

    /**
     * Copies the input at construction, so later changes to the service's collection do not alter
     * a response while it is built.
     */
    static class EgmListCreator {
        private final Collection<DrSmartHostEgm> egms =
                CollectionUtil.newConcurrentArrayList("egms");

        EgmListCreator(final Collection<DrSmartHostEgm> egms) {
            this.egms.addAll(egms);
        }

        ConnectedDrEgmsResponse execute() {
            final List<DrEgm> egmList =
                    CollectionUtil.newConcurrentArrayList("egmList");

            for (DrSmartHostEgm egm : this.egms) {
                final DrEgm e = new DrEgm();

                e.setCommunicationsState(egm.getEgm().getCommsState());
                // getValue unwraps the id object into the plain value that DrEgm stores.
                e.setEgmId(egm.getEgm().getEgmId().getValue());
                e.setRgeEgmState(egm.getRgeEgmState());

                egmList.add(e);
            }

            final ConnectedDrEgmsResponse response = new ConnectedDrEgmsResponse();
            // Set unconditionally, since this method has no failure path of its own.
            response.setErrorString("Success");
            response.setEgmList(egmList);

            return response;

        }
    }

}
