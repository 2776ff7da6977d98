/*
 * The dip rules applied to servlet requests.
 */
package org.zenritec.core.bootstrap.breaker.dip.servlet;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.zenritec.core.bootstrap.breaker.dip.AppDipService;
import org.zenritec.core.bootstrap.breaker.dip.AppRoutingDipInfo;

public class ServletAppDipService extends AppDipService {

    public ServletAppDipService(AppRoutingDipInfo dipInfo) {
        super(dipInfo);
    }

    /**
     * True, with the rule's status set on the response, when the request is dipped.
     */
    public boolean dip(HttpServletRequest request, HttpServletResponse response, String instanceId) {
        String path = request.getRequestURI().substring(request.getContextPath().length());
        Optional<Integer> status = dipStatus(path, instanceId);
        status.ifPresent(response::setStatus);
        return status.isPresent();
    }
}
