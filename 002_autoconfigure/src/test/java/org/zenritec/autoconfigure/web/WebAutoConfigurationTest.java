/*
 * Checks the base WebAutoConfiguration on a servlet host. The ObjectMapper writes and reads dates
 * as plain text such as "2021-01-02 03:04:05" by default. When human-date-converter-enabled=false,
 * the HumanDateConversionFilter bean is absent but HttpContextProperties is still bound.
 */
package org.zenritec.autoconfigure.web;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;
import org.zenritec.core.proxy.HumanDateConversionFilter;

class WebAutoConfigurationTest {

    @Test
    void writesAndReadsHumanDatesByDefault() {
        WebTestSupport.servlet().run(context -> {
            ObjectMapper objectMapper = context.getBean(ObjectMapper.class);
            String json = objectMapper.writeValueAsString(Collections.singletonMap("at", LocalDateTime.of(2021, 1, 2, 3, 4, 5)));
            // The LocalDateTime is written with a space between date and time and no "T".
            assertThat(json).isEqualTo("{\"at\":\"2021-01-02 03:04:05\"}");
            // A date-only string reads back into a LocalDate.
            assertThat(objectMapper.readValue("\"2021-01-02\"", LocalDate.class)).isEqualTo(LocalDate.of(2021, 1, 2));
        });
    }

    @Test
    void leavesDatesAloneWhenTheConverterIsOff() {
        WebTestSupport.servlet().withPropertyValues("spring.http.context.human-date-converter-enabled=false")
                      .run(context -> assertThat(context).doesNotHaveBean(HumanDateConversionFilter.class)
                                                         .hasSingleBean(HttpContextProperties.class));
    }
}
