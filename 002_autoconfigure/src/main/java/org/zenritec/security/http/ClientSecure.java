/*
 * Paths open only to one client: the request's "Client-Authorization" header must carry, as HTTP
 * Basic does, the client's id and its secret as the client details keep them.
 */
package org.zenritec.security.http;

import java.util.ArrayList;
import java.util.List;

public class ClientSecure {

    private String clientId;

    private List<String> pathPatterns = new ArrayList<>();

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public List<String> getPathPatterns() {
        return pathPatterns;
    }

    public void setPathPatterns(List<String> pathPatterns) {
        this.pathPatterns = pathPatterns;
    }
}
