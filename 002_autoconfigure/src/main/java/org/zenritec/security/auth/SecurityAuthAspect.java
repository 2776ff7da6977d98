/*
 * Checks the @PreAuth of a method against the roles of the current request's token: a role of the
 * permission's name, or a role that the PermissionHandler grants it, lets the call run; otherwise
 * it is refused with 403.
 */
package org.zenritec.security.auth;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;
import org.zenritec.security.SecurityOperations;
import org.zenritec.security.handler.PermissionHandler;

@Aspect
public abstract class SecurityAuthAspect {

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * The Authorization header of the current request; null outside a request.
     */
    protected abstract String currentAuthorization();

    @Around("@annotation(preAuth)")
    public Object preAuth(ProceedingJoinPoint joinPoint, PreAuth preAuth) throws Throwable {
        Map<String, Object> claims = applicationContext.getBean(SecurityOperations.class).getClaims(currentAuthorization());
        Object roles = null == claims ? null : claims.get("roles");
        List<String> roleNames = roles instanceof Collection ?
                                 ((Collection<?>) roles).stream().map(String::valueOf).collect(Collectors.toList()) : Collections.emptyList();
        if (!roleNames.contains(preAuth.value()) && !applicationContext.getBean(PermissionHandler.class).hasPermission(preAuth.value(), roleNames)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No permission " + preAuth.value());
        }
        return joinPoint.proceed();
    }
}
