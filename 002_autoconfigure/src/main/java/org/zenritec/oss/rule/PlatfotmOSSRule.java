/*
 * The platform's object storage rule: files go under upload/{yyyyMMdd}/ with a random name of their extension and,
 * in tenant mode, a tenant's files to "{tenantId}-{bucket}", the tenant being the tenantId claim of the current
 * request's bearer token (the bucket itself without one).
 */
package org.zenritec.oss.rule;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;

import org.springframework.http.HttpHeaders;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.zenritec.security.SecurityAuthOperations2;
import org.zenritec.security.SecurityOperations;

/**
 * The tenant comes from the Authorization header of the servlet request bound to the current
 * thread. Bucket names in tenant mode therefore depend on the thread and request on which a
 * template method runs.
 */
public class PlatfotmOSSRule implements OSSRule {

    /**
     * The key looked up in the claims map that the token parser returns.
     */
    public static final String TENANT_ID_CLAIM = "tenantId";

    private final boolean tenantMode;

    private final SecurityAuthOperations2 securityAuthOperations;

    public PlatfotmOSSRule(boolean tenantMode, SecurityAuthOperations2 securityAuthOperations) {
        this.tenantMode = tenantMode;
        this.securityAuthOperations = securityAuthOperations;
    }

    @Override
    public String bucketName(String bucketName) {
        // With tenant mode off, tenantId() is never called, so no request or token is read.
        String tenantId = tenantMode ? tenantId() : null;
        // For tenant "t1" and bucket "images" the result is "t1-images". With no tenant found, it
        // is "images" unchanged.
        return null == tenantId ? bucketName : tenantId + "-" + bucketName;
    }

    @Override
    public String fileName(String originalFilename) {
        // Spring returns the text after the last dot, or null when there is none. "a.tar.gz" gives
        // "gz"; "README" gives null, so no extension is added.
        String extension = StringUtils.getFilenameExtension(originalFilename);
        // BASIC_ISO_DATE formats the system-zone date as eight digits, yyyyMMdd. The UUID without
        // its dashes is 32 hex characters, giving names such as upload/{yyyyMMdd}/{32 hex}.png.
        return "upload/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/" + UUID.randomUUID().toString().replace("-", "")
               + (null == extension ? "" : "." + extension);
    }

    private String tenantId() {
        // Outside a request-bound thread this is null, and the instanceof check fails for null and
        // for non-servlet attributes, so no tenant is found.
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        String authorization = attributes instanceof ServletRequestAttributes ?
                               ((ServletRequestAttributes) attributes).getRequest().getHeader(HttpHeaders.AUTHORIZATION) : null;
        // The prefix check is case-sensitive. A missing header, or any other scheme, means no
        // tenant.
        if (null == authorization || !authorization.startsWith(SecurityOperations.BEARER_PREFIX)) {
            return null;
        }
        // The token is the text after the prefix, trimmed. A null claims map is treated as no
        // tenant.
        Map<String, Object> claims = securityAuthOperations.parseToken(authorization.substring(SecurityOperations.BEARER_PREFIX.length()).trim());
        Object tenantId = null == claims ? null : claims.get(TENANT_ID_CLAIM);
        // toString lets a numeric claim such as 42 give the tenant "42".
        return null == tenantId ? null : tenantId.toString();
    }
}
