package com.caldanix.gsa.g2s.commands.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.OperationPackage;
import com.caldanix.gsa.g2s.core.enums.PackageState;
import com.caldanix.gsa.g2s.core.enums.TransferState;
import com.caldanix.gsa.g2s.core.enums.TransferType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadPackageLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptPackageCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Download commands written by one side are read by the other with the same values: the package list and its
 * answer, the add-package request and a script of package steps, the status of an uploaded package (the host ties
 * it to its transfer by the transfer id) and the script log (entries keep their sequence and transaction).
 */
class DownloadCommandRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice DOWNLOAD = G2sCommandDevice.of(DeviceClass.DOWNLOAD, DeviceId.FIRST);

    private static AbstractG2SCommand reread(final AbstractG2SCommand command) throws Exception {
        command.setHostId(HostId.getInstance(3));
        command.setEgmId(EgmId.getInstance("CDX_0001"));
        return new G2sCommandFactory(SCHEMA).newInstance(G2SMessageFactory.getInstance(command.toXML(), SCHEMA));
    }

    @Test
    void getPackageListAndThePackageListKeepTheirValues() throws Exception {
        final DownloadGetPackageList request = new DownloadGetPackageList(DOWNLOAD);
        request.setSessionId(71L);
        final DownloadGetPackageList readRequest = (DownloadGetPackageList) reread(request);

        final G2sDownloadPackage pkg = new G2sDownloadPackage("PKG-0042", "pkg-0042.zip");
        pkg.getStatus().update(PackageState.AVAILABLE);
        pkg.getStatus().update(TransferState.VALIDATED);
        final DownloadPackageList readResponse = (DownloadPackageList) reread(new DownloadPackageList(SCHEMA,
                new ResponseAdapter(readRequest), null, readRequest.getDevice(), List.of(pkg)));
        assertEquals(71L, readResponse.getSessionId());
        final G2sDownloadPackage readPackage = readResponse.getPackages().get(0);
        assertEquals("PKG-0042", readPackage.getPackageId());
        assertEquals(PackageState.AVAILABLE, readPackage.getStatus().getPackageState());
        assertEquals(TransferState.VALIDATED, readPackage.getStatus().getTransferState());
    }

    @Test
    void addPackageAndSetScriptKeepTheirValues() throws Exception {
        final DownloadAddPackage addPackage = new DownloadAddPackage.Builder(DOWNLOAD, "PKG-0042",
                "http://127.0.0.1:8080/pkg-0042.zip").transferId(17L).packageSize(4096L)
                .transferType(TransferType.DOWNLOAD_GET).reasonCode("new release").build();
        final DownloadAddPackage readAdd = (DownloadAddPackage) reread(addPackage);
        assertEquals("http://127.0.0.1:8080/pkg-0042.zip", readAdd.getTransferLocation());
        assertEquals(17L, readAdd.getTransferId());
        assertEquals(4096L, readAdd.getPackageSize());
        assertEquals("new release", readAdd.getReasonCode());

        final DownloadSetScript setScript = new DownloadSetScript(DOWNLOAD, 5, List.of(
                new DownloadSetScript.PackageInstruction("PKG-0042", OperationPackage.INSTALL, "-quiet", true)));
        final DownloadSetScript readScript = (DownloadSetScript) reread(setScript);
        assertEquals(5, readScript.getScriptId());
        final DownloadScriptPackageCommandStatus step = readScript.getPackageCommandStatuses().get(0);
        assertEquals("PKG-0042", step.getPackageId());
        assertEquals(OperationPackage.INSTALL, step.getOperation());
        assertEquals("-quiet", step.getCommandString());
        assertTrue(step.isDeletePackageAfter());
    }

    @Test
    void packageStatusOfAnUploadCarriesThePackageAndTransferIds() throws Exception {
        final DownloadUploadPackage upload = (DownloadUploadPackage) reread(new DownloadUploadPackage(DOWNLOAD,
                "PKG-0042", 23L, "ftp://127.0.0.1/in/pkg-0042.zip", "", TransferType.UPLOAD_PUT, false, ""));
        final G2sDownloadPackage pkg = new G2sDownloadPackage("PKG-0042", "pkg-0042.zip");
        pkg.getStatus().update(upload);
        final DownloadPackageStatus read = (DownloadPackageStatus) reread(new DownloadPackageStatus(SCHEMA,
                new ResponseAdapter(upload), null, upload.getDevice(), pkg.getStatus()));
        assertEquals("PKG-0042", read.getStatus().getPackageId());
        assertEquals(23L, read.getStatus().getPackageTransferStatus().getTransferId());
        assertEquals(TransferState.PENDING, read.getStatus().getTransferState());
    }

    @Test
    void scriptLogEntriesKeepTheirSequenceTransactionAndReason() throws Exception {
        final DownloadSetScript script = new DownloadSetScript(DOWNLOAD, 5, null, null, null, null, "maintenance",
                List.of(), List.of(), List.of(), List.of());
        final GenericEgmLog<DownloadScriptLogEntry> log = new GenericEgmLog<>(10);
        log.add(new DownloadScriptLogEntry(901L, script));
        final DownloadGetScriptLog request = (DownloadGetScriptLog) reread(new DownloadGetScriptLog(DOWNLOAD));
        final DownloadScriptLogList read = (DownloadScriptLogList) reread(new DownloadScriptLogList(SCHEMA,
                new ResponseAdapter(request), null, request.getDevice(), log.getLog()));
        final DownloadScriptLogEntry entry = read.getLog().get(0);
        assertEquals(1L, entry.getSequenceNumber());
        assertEquals(901L, entry.getTransactionId());
        assertEquals("maintenance", entry.getReasonCode());
    }

    @Test
    void packageLogEntriesKeepTheirSequenceAndTransaction() throws Exception {
        final GenericEgmLog<DownloadPackageLogEntry> log = new GenericEgmLog<>(10);
        log.add(new DownloadPackageLogEntry(902L, PackageState.PENDING));
        final DownloadGetPackageLog request = (DownloadGetPackageLog) reread(new DownloadGetPackageLog(DOWNLOAD));
        final DownloadPackageLogList read = (DownloadPackageLogList) reread(new DownloadPackageLogList(SCHEMA,
                new ResponseAdapter(request), null, request.getDevice(), log.getLog()));
        final DownloadPackageLogEntry entry = read.getLog().get(0);
        assertEquals(1L, entry.getSequenceNumber());
        assertEquals(902L, entry.getTransactionId());
        assertEquals(PackageState.PENDING, entry.getPackageState());
    }

    @Test
    void transferLocationCredentialsKeepPlusAndEncodedColon() {
        final String location = "ftp://ops%3A1:pa+ss@127.0.0.1/in/pkg-0042.zip";
        final DownloadUploadPackage upload = new DownloadUploadPackage(DOWNLOAD, "PKG-0042", 23L, location, "",
                TransferType.UPLOAD_PUT, false, "");
        assertEquals("ops:1", upload.getUsername());
        assertEquals("pa+ss", upload.getPassword());
        final DownloadAddPackage add = new DownloadAddPackage.Builder(DOWNLOAD, "PKG-0042", location).build();
        assertEquals("ops:1", add.getUsername());
        assertEquals("pa+ss", add.getPassword());
    }
}
