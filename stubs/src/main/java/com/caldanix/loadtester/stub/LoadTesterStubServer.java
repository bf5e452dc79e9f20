// Stand-in for the load tester's SOAP server, which is not in the files: publishes the two stand-in endpoints.
package com.caldanix.loadtester.stub;

import javax.xml.ws.Endpoint;

/** Publishes the stand-in LoadTesterAPI and ServiceMgrAPI endpoints on 127.0.0.1. */
public final class LoadTesterStubServer {

    /** Default port of the LoadTesterAPI endpoint. */
    public static final int DEFAULT_LOAD_TESTER_PORT = 31201;
    /** Default port of the ServiceMgrAPI endpoint. */
    public static final int DEFAULT_SERVICE_MGR_PORT = 31202;

    private final Endpoint loadTester;
    private final Endpoint serviceMgr;

    private LoadTesterStubServer(Endpoint loadTester, Endpoint serviceMgr) {
        this.loadTester = loadTester;
        this.serviceMgr = serviceMgr;
    }

    /** Starts both endpoints: a load tester with id 1 and a manager of two load testers. */
    public static LoadTesterStubServer start(int loadTesterPort, int serviceMgrPort) {
        Endpoint lt = Endpoint.publish(loadTesterAddress(loadTesterPort), new LoadTesterStub(1));
        Endpoint sm = Endpoint.publish(serviceMgrAddress(serviceMgrPort), new ServiceMgrStub(2));
        return new LoadTesterStubServer(lt, sm);
    }

    /** Address of the LoadTesterAPI endpoint on the given port. */
    public static String loadTesterAddress(int port) {
        return "http://127.0.0.1:" + port + "/LoadTesterAPI";
    }

    /** Address of the ServiceMgrAPI endpoint on the given port. */
    public static String serviceMgrAddress(int port) {
        return "http://127.0.0.1:" + port + "/ServiceMgrAPI";
    }

    /** Stops both endpoints. */
    public void stop() {
        loadTester.stop();
        serviceMgr.stop();
    }

    /** Arguments: [loadTesterPort [serviceMgrPort]]; runs until the process is ended. */
    public static void main(String[] args) {
        int ltPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_LOAD_TESTER_PORT;
        int smPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_SERVICE_MGR_PORT;
        start(ltPort, smPort);
        System.out.println("LoadTesterAPI at " + loadTesterAddress(ltPort) + "?wsdl");
        System.out.println("ServiceMgrAPI at " + serviceMgrAddress(smPort) + "?wsdl");
    }
}
