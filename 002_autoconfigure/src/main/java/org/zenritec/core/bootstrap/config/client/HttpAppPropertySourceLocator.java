/*
 * Fetches the application's properties from the config server: GET {uri}/{name}/{profile}[/{label}]
 * answers the property sources of that application and profile. Under fail-fast a failed fetch
 * throws, and is retried by the remoteServerRetryInterceptor; otherwise it is logged and skipped.
 */
package org.zenritec.core.bootstrap.config.client;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.CompositePropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.retry.annotation.Retryable;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.zenritec.core.bootstrap.config.AppPropertySourceLocator;
import org.zenritec.core.bootstrap.config.client.model.HttpAppConfigClientInfo;

/**
 * Fetches this application's properties from the config server as one composite source. When the
 * server can't be reached it either fails or gives up with a warning, depending on failFast.
 */
public class HttpAppPropertySourceLocator implements AppPropertySourceLocator {

    private static final Logger logger = LoggerFactory.getLogger(HttpAppPropertySourceLocator.class);

    private final HttpAppConfigClientInfo clientInfo;

    /**
     * A RestTemplate of its own, built with default settings.
     */
    private final RestTemplate restTemplate = new RestTemplate();

    public HttpAppPropertySourceLocator(HttpAppConfigClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    /**
     * Only a thrown exception reaches the retry interceptor. For fetch failures that happens only
     * under fail-fast; otherwise the failure ends in a null return.
     */
    @Override
    @Retryable(interceptor = "remoteServerRetryInterceptor")
    @SuppressWarnings("unchecked")
    public PropertySource<?> locate(Environment environment) {
        // The label segment is added only when a label has text. For example, name orders, profile
        // dev and label main give {uri}/orders/dev/main. Without a label, the trailing label
        // argument goes unused by the template.
        String url = clientInfo.getUri() + "/{name}/{profile}" + (StringUtils.hasText(clientInfo.getLabel()) ? "/{label}" : "");
        try {
            Map<String, Object> answer = restTemplate.getForObject(url, Map.class, clientInfo.getName(),
                    clientInfo.getProfile(), clientInfo.getLabel());
            CompositePropertySource composite = new CompositePropertySource("configServer");
            // Each entry of propertySources becomes a MapPropertySource under its own name, kept
            // in the server's order, so the first one listed wins on lookup.
            for (Map<String, Object> source : (List<Map<String, Object>>) answer.get("propertySources")) {
                composite.addPropertySource(new MapPropertySource((String) source.get("name"),
                        (Map<String, Object>) source.get("source")));
            }
            logger.info("Fetched {} property sources of {} ({}) from {}", composite.getPropertySources().size(),
                    clientInfo.getName(), clientInfo.getProfile(), clientInfo.getUri());
            return composite;
        } catch (RestClientException e) {
            // Under fail-fast the failure is rethrown with its cause attached instead of being
            // logged.
            if (clientInfo.isFailFast()) {
                throw new IllegalStateException("Could not fetch the properties from " + clientInfo.getUri(), e);
            }
            logger.warn("Could not fetch the properties from {}: {}", clientInfo.getUri(), e.getMessage());
            // Null tells the composite locator to skip this source, so the application carries on
            // with its local properties.
            return null;
        }
    }
}
