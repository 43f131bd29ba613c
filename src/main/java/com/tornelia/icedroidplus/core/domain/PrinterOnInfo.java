package com.tornelia.icedroidplus.core.domain;

/**
 * Every text defaults to an empty string, so the fields are non-null unless null is assigned.
 */
public class PrinterOnInfo {

    public String firstText = "";
    public String secondText = "";
    public String thirdText = "";
    public String fourthText = "";
}
