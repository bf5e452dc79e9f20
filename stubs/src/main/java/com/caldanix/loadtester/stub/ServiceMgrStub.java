// Stand-in for the load tester service manager's SOAP server (ServiceMgrAPI), which is not in the files.
package com.caldanix.loadtester.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.jws.WebService;
import javax.xml.datatype.XMLGregorianCalendar;

import com.caldanix.loadtester.servicemgr.soap.client.ApiOutcome;
import com.caldanix.loadtester.servicemgr.soap.client.ApiResult;
import com.caldanix.loadtester.servicemgr.soap.client.FileTransferData;
import com.caldanix.loadtester.servicemgr.soap.client.LoadTesterStatus;
import com.caldanix.loadtester.servicemgr.soap.client.ServiceMgrAPI;
import com.caldanix.loadtester.servicemgr.soap.client.Status;

/** A service manager over a fixed set of load testers, with their states, debug logs and files in memory. */
@WebService(endpointInterface = "com.caldanix.loadtester.servicemgr.soap.client.ServiceMgrAPI",
            targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/",
            serviceName = "ServiceMgrAPIService", portName = "ServiceMgrAPIPort")
public class ServiceMgrStub implements ServiceMgrAPI {

    /** One debug log line of one load tester. */
    private record LogLine(long loadTesterId, long time, String text) { }

    private final Map<Long, Status> testers = new LinkedHashMap<>();
    private final List<LogLine> log = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private byte[] clientStore;
    private byte[] trustedStore;

    /** Creates a manager of the load testers 1..count, all stopped. */
    public ServiceMgrStub(int count) {
        for (long id = 1; id <= count; id++) {
            testers.put(id, Status.STOPPED);
        }
    }

    @Override
    public synchronized ApiResult startLoadTester(long loadTesterId) {
        return change(loadTesterId, Status.RUNNING, false);
    }

    @Override
    public synchronized ApiResult stopLoadTester(long loadTesterId) {
        return change(loadTesterId, Status.STOPPED, false);
    }

    @Override
    public synchronized ApiResult forceStopLoadTester(long loadTesterId) {
        return change(loadTesterId, Status.STOPPED, true);
    }

    @Override
    public synchronized ApiResult restartLoadTester(long loadTesterId) {
        return change(loadTesterId, Status.RUNNING, true);
    }

    @Override
    public synchronized ApiResult pauseLoadTester(long loadTesterId) {
        Status s = testers.get(loadTesterId);
        if (s != null && s != Status.RUNNING) {
            return result(ApiOutcome.WARN, "load tester " + loadTesterId + " is " + s + ", not paused");
        }
        return change(loadTesterId, Status.PAUSED, false);
    }

    @Override
    public synchronized ApiResult startAllLoadTesters() {
        return changeAll(Status.RUNNING, false);
    }

    @Override
    public synchronized ApiResult stopAllLoadTesters() {
        return changeAll(Status.STOPPED, false);
    }

    @Override
    public synchronized ApiResult forceStopAllLoadTesters() {
        return changeAll(Status.STOPPED, true);
    }

    @Override
    public synchronized ApiResult restartAllLoadTesters() {
        return changeAll(Status.RUNNING, true);
    }

    @Override
    public synchronized ApiResult pauseAllLoadTesters() {
        int paused = 0;
        for (Long id : testers.keySet()) {
            if (testers.get(id) == Status.RUNNING) {
                change(id, Status.PAUSED, false);
                paused++;
            }
        }
        return result(paused == 0 ? ApiOutcome.WARN : ApiOutcome.OK, paused + " load tester(s) paused");
    }

    @Override
    public synchronized LoadTesterStatus getLoadTesterStatus(long loadTesterId) {
        return status(loadTesterId, testers.getOrDefault(loadTesterId, Status.UNKNOWN));
    }

    @Override
    public synchronized List<LoadTesterStatus> getAllLoadTestersStatus() {
        List<LoadTesterStatus> all = new ArrayList<>();
        testers.forEach((id, s) -> all.add(status(id, s)));
        return all;
    }

    @Override
    public synchronized String getDebugLogLevel() {
        return "INFO";
    }

    @Override
    public synchronized FileTransferData getDebugLog(long loadTesterId, XMLGregorianCalendar startDate,
                                                     XMLGregorianCalendar endDate) {
        long from = startDate == null ? Long.MIN_VALUE : startDate.toGregorianCalendar().getTimeInMillis();
        long to = endDate == null ? Long.MAX_VALUE : endDate.toGregorianCalendar().getTimeInMillis();
        StringBuilder text = new StringBuilder();
        for (LogLine line : log) {
            if (line.loadTesterId() == loadTesterId && line.time() >= from && line.time() <= to) {
                text.append(line.time()).append(' ').append(line.text()).append('\n');
            }
        }
        return file("loadtester-" + loadTesterId + ".log", text.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public synchronized String createDebugZip(long loadTesterId) {
        String name = "loadtester-" + loadTesterId + "-debug-" + (files.size() + 1) + ".zip";
        FileTransferData logFile = getDebugLog(loadTesterId, null, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(logFile.getFileName()));
            zip.write(logFile.getData());
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException("cannot build " + name, e);
        }
        files.put(name, bytes.toByteArray());
        record(loadTesterId, "debug zip " + name + " created");
        return name;
    }

    @Override
    public synchronized FileTransferData getDebugLogPayload(FileTransferData data) {
        String name = data == null ? null : data.getFileName();
        byte[] content = files.get(name);
        if (content == null) {
            throw new IllegalArgumentException("no such debug file: " + name);
        }
        return file(name, content);
    }

    @Override
    public synchronized ApiResult transferKeystore(byte[] clientStore, byte[] trustedStore) {
        if (clientStore == null || clientStore.length == 0 || trustedStore == null || trustedStore.length == 0) {
            return result(ApiOutcome.ERROR, "both a client store and a trusted store are needed");
        }
        this.clientStore = clientStore.clone();
        this.trustedStore = trustedStore.clone();
        record(0, "keystores received (" + clientStore.length + "/" + trustedStore.length + " bytes)");
        return result(ApiOutcome.OK, "keystores stored");
    }

    @Override
    public synchronized ApiResult reloadSecurityManagerFile() {
        if (clientStore == null || trustedStore == null) {
            return result(ApiOutcome.WARN, "no keystores transferred, nothing to reload");
        }
        record(0, "security manager file reloaded");
        return result(ApiOutcome.OK, "security manager reloaded");
    }

    private ApiResult change(long loadTesterId, Status target, boolean force) {
        Status before = testers.get(loadTesterId);
        if (before == null) {
            return result(ApiOutcome.ERROR, "no load tester " + loadTesterId);
        }
        if (before == target && !force) {
            return result(ApiOutcome.WARN, "load tester " + loadTesterId + " is already " + target);
        }
        testers.put(loadTesterId, target);
        record(loadTesterId, before + " -> " + target + (force ? " (forced)" : ""));
        return result(ApiOutcome.OK, "load tester " + loadTesterId + " is " + target);
    }

    private ApiResult changeAll(Status target, boolean force) {
        int changed = 0;
        for (Long id : testers.keySet()) {
            if (change(id, target, force).getOutcome() == ApiOutcome.OK) {
                changed++;
            }
        }
        return result(changed == 0 ? ApiOutcome.WARN : ApiOutcome.OK, changed + " load tester(s) now " + target);
    }

    private void record(long loadTesterId, String text) {
        log.add(new LogLine(loadTesterId, System.currentTimeMillis(), text));
    }

    private static LoadTesterStatus status(long loadTesterId, Status s) {
        LoadTesterStatus st = new LoadTesterStatus();
        st.setLoadTesterId(loadTesterId);
        st.setStatus(s);
        return st;
    }

    private static FileTransferData file(String name, byte[] data) {
        FileTransferData f = new FileTransferData();
        f.setFileName(name);
        f.setData(data);
        return f;
    }

    private static ApiResult result(ApiOutcome outcome, String message) {
        ApiResult r = new ApiResult();
        r.setOutcome(outcome);
        r.setMessage(message);
        return r;
    }
}
