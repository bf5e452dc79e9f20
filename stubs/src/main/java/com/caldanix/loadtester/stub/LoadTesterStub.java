// Stand-in for the load tester's SOAP server (LoadTesterAPI), which is not in the files.
package com.caldanix.loadtester.stub;

import javax.jws.WebService;

import com.caldanix.loadtester.soap.client.ApiOutcome;
import com.caldanix.loadtester.soap.client.ApiResult;
import com.caldanix.loadtester.soap.client.LoadTesterAPI;
import com.caldanix.loadtester.soap.client.LoadTesterStatus;
import com.caldanix.loadtester.soap.client.Status;

/** A load tester's own control API that keeps its run state in memory. */
@WebService(endpointInterface = "com.caldanix.loadtester.soap.client.LoadTesterAPI",
            targetNamespace = "http://soap.loadtester.caldanix.com/",
            serviceName = "LoadTesterAPIService", portName = "LoadTesterAPIPort")
public class LoadTesterStub implements LoadTesterAPI {

    private final long loadTesterId;
    private Status status = Status.RUNNING;
    private int reloads;

    /** Creates a running load tester with the given id. */
    public LoadTesterStub(long loadTesterId) {
        this.loadTesterId = loadTesterId;
    }

    @Override
    public synchronized ApiResult reload() {
        if (status == Status.STOPPED) {
            return result(ApiOutcome.ERROR, "load tester " + loadTesterId + " is stopped");
        }
        reloads++;
        return result(ApiOutcome.OK, "configuration reloaded (" + reloads + ")");
    }

    @Override
    public synchronized ApiResult restart() {
        Status before = status;
        status = Status.RUNNING;
        return result(ApiOutcome.OK, "restarted from " + before);
    }

    @Override
    public synchronized void forceClose() {
        status = Status.STOPPED;
    }

    @Override
    public synchronized LoadTesterStatus getStatus() {
        LoadTesterStatus s = new LoadTesterStatus();
        s.setLoadTesterId(loadTesterId);
        s.setStatus(status);
        return s;
    }

    @Override
    public synchronized void close() {
        if (status == Status.STOPPED) {
            throw new IllegalStateException("load tester " + loadTesterId + " is already stopped");
        }
        status = Status.STOPPED;
    }

    @Override
    public synchronized ApiResult pause() {
        if (status != Status.RUNNING) {
            return result(ApiOutcome.WARN, "cannot pause, status is " + status);
        }
        status = Status.PAUSED;
        return result(ApiOutcome.OK, "paused");
    }

    private static ApiResult result(ApiOutcome outcome, String message) {
        ApiResult r = new ApiResult();
        r.setOutcome(outcome);
        r.setMessage(message);
        return r;
    }
}
