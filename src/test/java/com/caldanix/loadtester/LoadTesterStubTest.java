package com.caldanix.loadtester;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.caldanix.loadtester.servicemgr.soap.client.ApiOutcome;
import com.caldanix.loadtester.servicemgr.soap.client.ServiceMgrAPI;
import com.caldanix.loadtester.servicemgr.soap.client.Status;
import com.caldanix.loadtester.stub.LoadTesterStubServer;

/** Calls the stand-in load tester server through the project's client classes and the shipped WSDLs. */
class LoadTesterStubTest {

    @Test
    void startThroughServiceManagerMakesTheLoadTesterRun() throws Exception {
        int ltPort = LoadTesterStubExample.freePort();
        int smPort = LoadTesterStubExample.freePort();
        LoadTesterStubServer server = LoadTesterStubServer.start(ltPort, smPort);
        try {
            ServiceMgrAPI sm = LoadTesterStubExample.serviceMgr(LoadTesterStubServer.serviceMgrAddress(smPort));
            // A load tester that has never been started reports STOPPED.
            assertEquals(Status.STOPPED, sm.getLoadTesterStatus(1).getStatus());
            assertEquals(ApiOutcome.OK, sm.startLoadTester(1).getOutcome());
            assertEquals(Status.RUNNING, sm.getLoadTesterStatus(1).getStatus());
            // Starting a load tester that is already running gives WARN, not OK.
            assertEquals(ApiOutcome.WARN, sm.startLoadTester(1).getOutcome());

            // The name is fully qualified because Status is imported from the service manager's
            // client package, and this package has its own Status.
            com.caldanix.loadtester.soap.client.LoadTesterAPI lt =
                    LoadTesterStubExample.loadTester(LoadTesterStubServer.loadTesterAddress(ltPort));
            lt.pause();
            // After pause, the load tester's own API reports PAUSED.
            assertEquals(com.caldanix.loadtester.soap.client.Status.PAUSED, lt.getStatus().getStatus());
        } finally {
            server.stop();
        }
    }
}
