package com.caldanix.loadtester.core.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A file carried by a load-tester service call (server side): its name and its bytes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fileTransferData", propOrder = { "fileName", "data" })
public class FileTransferData {

    private String fileName;

    // The same array is stored and returned, not a copy, so later changes by either side show
    // through. JAXB writes it as base64.
    private byte[] data;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(final byte[] data) {
        this.data = data;
    }
}
