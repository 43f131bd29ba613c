package com.tornelia.icedroidplus.core.domain;

/**
 * Every text defaults to an empty string, so the fields are non-null unless null is assigned.
 */
public class PrinterOnInfo {

    // the printerID, sent as the print job's destination
    public String destination = "";
    public String organizationName = "";
    public String model = "";
    public String address = "";
}
