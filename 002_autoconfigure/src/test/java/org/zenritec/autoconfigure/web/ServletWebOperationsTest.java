/*
 * Three servlet-host tests of the platform's web helpers. The first binds a mock request and
 * response in RequestContextHolder and calls the WebOperations and ExcelOperations beans without
 * passing either object. It checks the client address, then writes a workbook into the response
 * and reads it back. The second test turns the remote API filter on and off against denied paths.
 * The third test checks the date pattern for request parameters.
 */
package org.zenritec.autoconfigure.web;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import com.alibaba.excel.annotation.ExcelProperty;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.zenritec.commons.msoffice.excel.ExcelOperations;
import org.zenritec.core.web.WebOperations;

class ServletWebOperationsTest {

    /**
     * The attributes bound in RequestContextHolder are thread-local, so they are cleared after
     * each test.
     */
    @AfterEach
    void closeRequest() {
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void givesTheClientAddressAndExcelDownloads() {
        WebTestSupport.servlet(ServletWebAutoConfiguration.class).run(context -> {
            MockHttpServletRequest request = new MockHttpServletRequest();
            request.setRemoteAddr("10.0.0.9");
            MockHttpServletResponse response = new MockHttpServletResponse();
            // The beans are called without a request argument, so this binding is how they find
            // the request and response.
            RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
            assertThat(context.getBean(WebOperations.class).getClientIp()).isEqualTo("10.0.0.9");
            request.addHeader("X-Forwarded-For", "203.0.113.7, 10.0.0.1");
            // With an X-Forwarded-For header, the first address in the list is returned instead of
            // the remote address.
            assertThat(context.getBean(WebOperations.class).getClientIp()).isEqualTo("203.0.113.7");

            ExcelOperations excel = context.getBean(ExcelOperations.class);
            // The workbook goes into the mock response body with a download name of people.xlsx.
            excel.write("people", Person.class, Arrays.asList(new Person("Ann", 31), new Person("Bo", 7)));
            assertThat(response.getHeader("Content-Disposition")).contains("people.xlsx");
            // The response bytes are read back into Person rows; rows come out in the order they
            // were written.
            List<Person> rows = excel.read(new ByteArrayInputStream(response.getContentAsByteArray()), Person.class);
            assertThat(rows).extracting(person -> person.getName() + person.getAge()).containsExactly("Ann31", "Bo7");
        });
    }

    @Test
    void refusesTheDeniedRemoteApisWhileEnabled() {
        // With the remote filter enabled, /echo matches /ec* and gets 403. /when does not match,
        // so it reaches the controller and gets 400 for its missing "at" parameter.
        WebTestSupport.servlet(ServletWebFilterAutoConfiguration.class)
                      .withPropertyValues("spring.http.remote.enabled=true", "spring.http.remote.denied-paths=/ec*")
                      .run(context -> {
                          MockMvc mvc = WebTestSupport.mockMvc(context);
                          mvc.perform(get("/echo").param("msg", "a")).andExpect(status().isForbidden());
                          mvc.perform(get("/when")).andExpect(status().isBadRequest());
                      });
        // The same denied pattern blocks nothing when spring.http.remote.enabled is not set.
        WebTestSupport.servlet(ServletWebFilterAutoConfiguration.class).withPropertyValues("spring.http.remote.denied-paths=/ec*")
                      .run(context -> WebTestSupport.mockMvc(context).perform(get("/echo").param("msg", "a")).andExpect(status().isOk()));
    }

    @Test
    void readsRequestDatesInThePlatformPattern() {
        // "2021-01-02 03:04:05" is parsed with the platform pattern; the controller adds one day
        // and returns the ISO form "2021-01-03T03:04:05".
        WebTestSupport.servlet(ServletPlatformConverterAutoConfiguration.class)
                      .run(context -> WebTestSupport.mockMvc(context).perform(get("/when").param("at", "2021-01-02 03:04:05"))
                                                    .andExpect(content().string("2021-01-03T03:04:05")));
    }

    public static class Person {

        @ExcelProperty("name")
        private String name;

        @ExcelProperty("age")
        private Integer age;

        public Person() {
        }

        Person(String name, Integer age) {
            this.name = name;
            this.age = age;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getAge() {
            return age;
        }

        public void setAge(Integer age) {
            this.age = age;
        }
    }
}
