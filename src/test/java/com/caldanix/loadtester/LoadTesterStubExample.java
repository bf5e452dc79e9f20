package com.caldanix.loadtester;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

import com.caldanix.loadtester.servicemgr.soap.client.ServiceMgrAPI;
import com.caldanix.loadtester.servicemgr.soap.client.ServiceMgrAPIService;
import com.caldanix.loadtester.soap.client.LoadTesterAPI;
import com.caldanix.loadtester.soap.client.LoadTesterAPIService;
import com.caldanix.loadtester.stub.LoadTesterStubServer;

/** Example: starts the stand-in load tester server on free loopback ports and calls it through the client classes. */
public final class LoadTesterStubExample {

    private LoadTesterStubExample() {
    }

    /** Opens a LoadTesterAPI client from the shipped WSDL, pointed at the given address. */
    static LoadTesterAPI loadTester(String address) {
        URL wsdl = LoadTesterAPIService.class.getResource("/wsdls/LoadTesterAPIService.wsdl");
        // The client is built from the WSDL on the classpath. The request context's endpoint
        // address then redirects calls to the given address instead of the one in the WSDL.
        LoadTesterAPI port = new LoadTesterAPIService(wsdl,
                new QName("http://soap.loadtester.caldanix.com/", "LoadTesterAPIService")).getLoadTesterAPIPort();
        ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address);
        return port;
    }

    /** Opens a ServiceMgrAPI client from the shipped WSDL, pointed at the given address. */
    static ServiceMgrAPI serviceMgr(String address) {
        URL wsdl = ServiceMgrAPIService.class.getResource("/wsdls/ServiceMgrAPIService.wsdl");
        // Same pattern as loadTester, with the service manager's WSDL and namespace.
        ServiceMgrAPI port = new ServiceMgrAPIService(wsdl,
                new QName("http://soap.servicemgr.loadtester.caldanix.com/", "ServiceMgrAPIService")).getServiceMgrAPIPort();
        ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address);
        return port;
    }

    /** A loopback port that is free at the time of the call. */
    static int freePort() throws IOException {
        // A backlog of 0 means the default backlog. The socket is bound to loopback and closed
        // before the port number is returned.
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** Runs the example and prints the answers. */
    public static void main(String[] args) throws IOException {
        int ltPort = freePort();
        // Each call binds and releases its own socket, so the two ports are found independently.
        int smPort = freePort();
        LoadTesterStubServer server = LoadTesterStubServer.start(ltPort, smPort);
        try {
            LoadTesterAPI lt = loadTester(LoadTesterStubServer.loadTesterAddress(ltPort));
            System.out.println("status: " + lt.getStatus().getStatus());
            // The second status line shows the state after pause.
            System.out.println("pause: " + lt.pause().getOutcome());
            System.out.println("status: " + lt.getStatus().getStatus());

            ServiceMgrAPI sm = serviceMgr(LoadTesterStubServer.serviceMgrAddress(smPort));
            System.out.println("start 1: " + sm.startLoadTester(1).getMessage());
            System.out.println("status 1: " + sm.getLoadTesterStatus(1).getStatus());
        } finally {
            // The server is stopped even when a client call throws.
            server.stop();
        }
    }
}
