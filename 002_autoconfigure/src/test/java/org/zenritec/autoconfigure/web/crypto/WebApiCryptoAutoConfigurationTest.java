/*
 * Checks the API crypto auto-configuration in a servlet context and in a reactive one. Each test
 * encrypts text with the shared AES key and sends it to the echo route, then decrypts the answer
 * and compares it with the plain text. Plain, unencrypted input must be turned away with 400.
 * Without the enabled switch, the properties bean is never made. The cipher helper plays the
 * client's part, so the round trips pass only when its AES with Base64 text agrees with what the
 * server does under the same key.
 */
package org.zenritec.autoconfigure.web.crypto;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.test.web.servlet.MockMvc;
import org.zenritec.autoconfigure.web.PlatformApiCryptoProperties;
import org.zenritec.autoconfigure.web.WebTestSupport;

class WebApiCryptoAutoConfigurationTest {

    /**
     * Sixteen characters give 16 UTF-8 bytes, which makes an AES-128 key. The same string reaches
     * the context through PROPERTIES, so the helper and the server share one key.
     */
    private static final String KEY = "0123456789abcdef";

    /**
     * Both the switch and the key go in together. The off-switch test below runs with neither and
     * expects no properties bean.
     */
    private static final String[] PROPERTIES = {"platform.api.crypto.enabled=true", "platform.api.crypto.key=" + KEY};

    @Test
    void servletParametersAndBodiesAreDecryptedAndResponsesEncrypted() {
        WebTestSupport.servlet(WebApiCryptoAutoConfiguration.class, ServletWebApiCryptoAutoConfiguration.class)
                      .withPropertyValues(PROPERTIES)
                      .run(context -> {
                          MockMvc mvc = WebTestSupport.mockMvc(context);
                          // The ciphertext is sent as a query parameter. A 200 whose body decrypts
                          // back to "hello" shows the parameter was decrypted before binding and
                          // the answer was encrypted afterwards.
                          String echoed = mvc.perform(get("/echo").param("msg", cipher(Cipher.ENCRYPT_MODE, "hello")))
                                             .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
                          assertThat(cipher(Cipher.DECRYPT_MODE, echoed)).isEqualTo("hello");
                          // The body path is checked apart from parameters. JSON text sent as
                          // text/plain must arrive intact and come back encrypted.
                          String body = mvc.perform(post("/echo").contentType(MediaType.TEXT_PLAIN).content(cipher(Cipher.ENCRYPT_MODE, "{\"a\":1}")))
                                           .andReturn().getResponse().getContentAsString();
                          assertThat(cipher(Cipher.DECRYPT_MODE, body)).isEqualTo("{\"a\":1}");
                          // Unencrypted parameter and body values are not passed through. Both
                          // must end in 400, so a failed decryption counts as a client error.
                          mvc.perform(get("/echo").param("msg", "hello")).andExpect(status().isBadRequest());
                          mvc.perform(post("/echo").contentType(MediaType.TEXT_PLAIN).content("hello")).andExpect(status().isBadRequest());
                      });
    }

    @Test
    void reactiveParametersAndBodiesAreDecryptedAndResponsesEncrypted() {
        WebTestSupport.reactive(WebApiCryptoAutoConfiguration.class, ReactiveWebApiCryptoAutoConfiguration.class)
                      .withPropertyValues(PROPERTIES)
                      .run(context -> {
                          WebTestClient client = WebTestSupport.webTestClient(context);
                          String msg = cipher(Cipher.ENCRYPT_MODE, "hello");
                          // The ciphertext is bound as the {msg} URI variable instead of being
                          // written into the query, so the builder encodes it as a value. Base64
                          // output can hold '+', '/' and '=', and a raw '+' in a query reads back
                          // as a space.
                          String echoed = client.get().uri(builder -> builder.path("/echo").queryParam("msg", "{msg}").build(msg))
                                                .exchange().expectStatus().isOk().expectBody(String.class).returnResult().getResponseBody();
                          assertThat(cipher(Cipher.DECRYPT_MODE, echoed)).isEqualTo("hello");
                          String body = client.post().uri("/echo").contentType(MediaType.TEXT_PLAIN).bodyValue(cipher(Cipher.ENCRYPT_MODE, "{\"a\":1}"))
                                              .exchange().expectBody(String.class).returnResult().getResponseBody();
                          assertThat(cipher(Cipher.DECRYPT_MODE, body)).isEqualTo("{\"a\":1}");
                          // On the reactive side, rejected plain input is checked only for the
                          // body.
                          client.post().uri("/echo").contentType(MediaType.TEXT_PLAIN).bodyValue("hello").exchange().expectStatus().isBadRequest();
                      });
    }

    @Test
    void staysOffWithoutItsSwitch() {
        // No property values are set here. Without platform.api.crypto.enabled=true, no
        // PlatformApiCryptoProperties bean may exist.
        WebTestSupport.servlet(WebApiCryptoAutoConfiguration.class, ServletWebApiCryptoAutoConfiguration.class)
                      .run(context -> assertThat(context).doesNotHaveBean(PlatformApiCryptoProperties.class));
    }

    /**
     * Encrypts to Base64 text or decrypts from it, depending on mode. "AES" alone leaves the mode
     * and padding to the provider's default. Example: encrypting "hello" gives a Base64 string,
     * and decrypting that string gives "hello" again.
     */
    private static String cipher(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        // Any mode other than ENCRYPT_MODE is treated as decryption. Malformed Base64 or a
        // mismatched key makes doFinal or decode throw, which fails the test.
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
