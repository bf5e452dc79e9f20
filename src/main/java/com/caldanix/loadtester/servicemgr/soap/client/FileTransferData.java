package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A file carried by a service-manager call (client side): its name and its bytes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fileTransferData", propOrder = { "fileName", "data" })
public class FileTransferData {

    // The XML type name and propOrder match the core FileTransferData, so change them on both
    // sides together.
    protected String fileName;

    // The array is kept by reference, not copied.
    protected byte[] data;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String value) {
        this.fileName = value;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(final byte[] value) {
        this.data = value;
    }
}
