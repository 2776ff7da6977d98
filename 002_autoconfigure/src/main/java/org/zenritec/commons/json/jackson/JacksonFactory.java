/*
 * Jackson object mappers of the platform.
 */
package org.zenritec.commons.json.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public final class JacksonFactory {

    private JacksonFactory() {
    }

    /**
     * A new mapper that also writes objects without properties.
     */
    public static ObjectMapper newJacksonMapper() {
        return new ObjectMapper().disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
    }
}
