/*
 * Pairs a status code with an XMLResponse body.
 */
package com.tornelia.icedroidplus.core.global.domain;

import com.tornelia.icedroidplus.core.utility.XMLResponse;

public class ServiceXmlResponse {
    public int statusCode;
    public XMLResponse response;
}
