/*
 * The dip rules applied to reactive requests.
 */
package org.zenritec.core.bootstrap.breaker.dip.reactive;

import java.util.Optional;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ServerWebExchange;
import org.zenritec.core.bootstrap.breaker.dip.AppDipService;
import org.zenritec.core.bootstrap.breaker.dip.AppRoutingDipInfo;

public class ReactiveAppDipService extends AppDipService {

    public ReactiveAppDipService(AppRoutingDipInfo dipInfo) {
        super(dipInfo);
    }

    /**
     * True, with the rule's status set on the response, when the exchange is dipped.
     */
    public boolean dip(ServerWebExchange exchange, String instanceId) {
        Optional<Integer> status = dipStatus(exchange.getRequest().getPath().pathWithinApplication().value(), instanceId);
        status.ifPresent(code -> exchange.getResponse().setStatusCode(HttpStatus.valueOf(code)));
        return status.isPresent();
    }
}
