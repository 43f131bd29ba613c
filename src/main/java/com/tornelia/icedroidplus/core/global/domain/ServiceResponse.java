/*
 * Result of a service call, holding the status code, headers, body and an error state. isSuccess
 * checks only the failed flag that setError sets, so a response whose status code signals an error
 * still counts as a success unless setError was called.
 */
package com.tornelia.icedroidplus.core.global.domain;

import java.net.HttpURLConnection;
import java.util.Map;

public class ServiceResponse {
    public int statusCode;
    public Map headers;
    public String body;
    public String errorMessage;
    public boolean failed;

    public final void setError(String message) {
        this.errorMessage = message;
        this.failed = true;
    }

    public final void setHeaders(HttpURLConnection connection) {
        this.headers = connection.getHeaderFields();
    }

    public final boolean isSuccess() {
        return !this.failed;
    }
}
