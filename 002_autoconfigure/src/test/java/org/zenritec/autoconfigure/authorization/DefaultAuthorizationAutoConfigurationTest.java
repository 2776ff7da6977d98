/*
 * Exercises the default authorization auto-configuration through its beans. These are token
 * sign-in and sign-out with per-type rules for a second sign-in, JSON-to-Authentication
 * conversion, and resolving a request's bearer token through application or third-party managers,
 * both blocking and reactive. It also covers the data-access converter rule and the two-factor
 * provider choice. The tests share only the runner and the static helpers.
 */
package org.zenritec.autoconfigure.authorization;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.ApplicationListener;
import org.springframework.http.HttpHeaders;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.mock.http.server.reactive.MockServerHttpRequest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.zenritec.autoconfigure.authorization.api.DefaultAuthorizationAutoConfiguration;
import org.zenritec.authorization.api.Authentication;
import org.zenritec.authorization.api.AuthenticationHolder;
import org.zenritec.authorization.api.AuthenticationManager;
import org.zenritec.authorization.api.DataAccessConfig;
import org.zenritec.authorization.api.ReactiveAuthenticationManagerProvider;
import org.zenritec.authorization.api.simple.builder.DataAccessConfigConverter;
import org.zenritec.authorization.api.token.ThirdPartAuthenticationManager;
import org.zenritec.authorization.api.token.ThirdPartReactiveAuthenticationManager;
import org.zenritec.authorization.api.token.UserTokenEvent;
import org.zenritec.authorization.api.token.UserTokenManager;
import org.zenritec.authorization.api.token.UserTokenReactiveAuthenticationSupplier;
import org.zenritec.authorization.api.twofactor.TwoFactorValidatorManager;
import org.zenritec.authorization.api.twofactor.TwoFactorValidatorProvider;
import org.zenritec.commons.convert.CustomMessageConverter;

import reactor.core.publisher.Mono;
import reactor.util.context.Context;

class DefaultAuthorizationAutoConfigurationTest {

    /**
     * One user with one permission that has a single query action and an OWN_CREATED data-access
     * rule. Tests swap that type by text replacement to reach other conversion paths.
     */
    private static final String JSON = "{\"user\":{\"id\":\"u1\",\"username\":\"ann\"},\"permissions\":[{\"id\":\"order\","
        + "\"actions\":[\"query\"],\"dataAccesses\":[{\"type\":\"OWN_CREATED\",\"action\":\"query\"}]}]}";

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
        .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class, DefaultAuthorizationAutoConfiguration.class));

    /**
     * One test binds a request to the current thread, and resetting it here keeps a later test
     * from resolving a stale Authorization header.
     */
    @AfterEach
    void closeRequest() {
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void tokensSignInAndOutAndASecondSignInFollowsTheMode() {
        List<UserTokenEvent.Kind> events = new CopyOnWriteArrayList<>();
        // Setting web to deny means a second web sign-in for the same user must fail. Setting app
        // to offline-other means a second app sign-in pushes the first one out. The type other has
        // no mode and is expected to sign in beside the existing tokens.
        runner.withPropertyValues("platform.authorization.user-token.allopatric-login-modes.web=deny",
                                  "platform.authorization.user-token.allopatric-login-modes.app=offline-other")
              .withBean(ApplicationListener.class, () -> (ApplicationListener<UserTokenEvent>) event -> events.add(event.getKind()))
              .run(context -> {
                  UserTokenManager manager = context.getBean(UserTokenManager.class);
                  // The last argument is the token lifetime. These tests use -1 for tokens that
                  // must stay valid and 0 for one that must lapse at once.
                  manager.signIn("t1", "web", "u1", -1);
                  assertThat(manager.getByToken("t1").getUserId()).isEqualTo("u1");
                  // Under deny the existing t1 stays and the new sign-in is refused, so web
                  // produces no PUSHED_OUT event.
                  assertThatThrownBy(() -> manager.signIn("t2", "web", "u1", -1)).isInstanceOf(IllegalStateException.class);
                  manager.signIn("a1", "app", "u1", -1);
                  // Under offline-other, a2 replaces a1, which is why a1 no longer resolves.
                  manager.signIn("a2", "app", "u1", -1);
                  assertThat(manager.getByToken("a1")).isNull();
                  manager.signIn("o1", "other", "u1", -1);
                  assertThat(manager.getByUserId("u1")).extracting("token").containsExactlyInAnyOrder("t1", "a2", "o1");
                  manager.signOutByToken("t1");
                  assertThat(manager.getByToken("t1")).isNull();
                  // A zero lifetime lets the token lapse almost at once, and the short sleep lets
                  // that moment pass before the lookup.
                  manager.signIn("short", "other", "u2", 0);
                  Thread.sleep(5);
                  assertThat(manager.getByToken("short")).isNull();
                  // The trace is: t1 signs in, a1 signs in and is pushed out, a2 and o1 sign in,
                  // then t1 signs out. The subsequence matches only if a1's PUSHED_OUT comes
                  // before a2's SIGNED_IN, because the one SIGNED_IN after SIGNED_OUT belongs to
                  // the short token.
                  assertThat(events).containsSubsequence(UserTokenEvent.Kind.SIGNED_IN, UserTokenEvent.Kind.PUSHED_OUT,
                      UserTokenEvent.Kind.SIGNED_IN, UserTokenEvent.Kind.SIGNED_IN, UserTokenEvent.Kind.SIGNED_OUT);
              });
    }

    @Test
    void buildsAnAuthenticationFromJsonBytesAndSuppliesItForAToken() {
        // Each manager labels the username with its source, so the test can tell which one
        // answered. The third-party manager is expected to serve only tokens whose type matches
        // getTokenType, here wechat.
        runner.withBean("appManager", AuthenticationManager.class, () -> userId -> authentication(userId, "from the application"))
              .withBean(ThirdPartAuthenticationManager.class, () -> new ThirdPartAuthenticationManager() {
                  @Override
                  public String getTokenType() {
                      return "wechat";
                  }

                  @Override
                  public Authentication getByUserId(String userId) {
                      return authentication(userId, "from wechat");
                  }
              })
              .run(context -> {
                  CustomMessageConverter converter = context.getBean(CustomMessageConverter.class);
                  assertThat(converter.support(Authentication.class)).isTrue();
                  assertThat(converter.support(Object.class)).isFalse();
                  // The nested user object supplies the username, and the permission keeps its
                  // action list and data-access type as given.
                  Authentication authentication = (Authentication) converter.convert(Authentication.class, JSON.getBytes(StandardCharsets.UTF_8));
                  assertThat(authentication.getUsername()).isEqualTo("ann");
                  assertThat(authentication.getPermissions().get(0).getActions()).containsExactly("query");
                  assertThat(authentication.getPermissions().get(0).getDataAccesses().get(0).getType()).isEqualTo("OWN_CREATED");

                  UserTokenManager manager = context.getBean(UserTokenManager.class);
                  // u7 signs in as web and u8 as wechat, so the two lookups below must reach
                  // different managers.
                  manager.signIn("token-of-u7", "web", "u7", -1);
                  manager.signIn("token-of-u8", "wechat", "u8", -1);
                  MockHttpServletRequest request = new MockHttpServletRequest();
                  request.addHeader(HttpHeaders.AUTHORIZATION, "Bearer token-of-u7");
                  // The test expects AuthenticationHolder to resolve the bearer token from the
                  // request bound to this thread. The header is swapped in place without
                  // rebinding, so the second lookup sees the new token.
                  RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
                  assertThat(AuthenticationHolder.get()).map(Authentication::getUsername).contains("from the application");
                  // The old value is removed first because addHeader appends a second value rather
                  // than replacing the first.
                  request.removeHeader(HttpHeaders.AUTHORIZATION);
                  request.addHeader(HttpHeaders.AUTHORIZATION, "Bearer token-of-u8");
                  assertThat(AuthenticationHolder.get()).map(Authentication::getUsername).contains("from wechat");
                  // The header still names the signed-out token, yet the holder must return empty
                  // rather than fall back to the user.
                  manager.signOutByToken("token-of-u8");
                  assertThat(AuthenticationHolder.get()).isEmpty();
              });
    }

    @Test
    void suppliesReactivelyFromTheProvidersForTheRequestToken() {
        runner.withBean(ReactiveAuthenticationManagerProvider.class, () -> userId -> Mono.just(authentication(userId, "reactive")))
              .withBean(ThirdPartReactiveAuthenticationManager.class, () -> new ThirdPartReactiveAuthenticationManager() {
                  @Override
                  public String getTokenType() {
                      return "wechat";
                  }

                  @Override
                  public Mono<Authentication> getByUserId(String userId) {
                      return Mono.just(authentication(userId, "from wechat"));
                  }
              })
              .run(context -> {
                  context.getBean(UserTokenManager.class).signIn("reactive-token", "web", "u9", -1);
                  context.getBean(UserTokenManager.class).signIn("wechat-token", "wechat", "u10", -1);
                  ServerHttpRequest request = MockServerHttpRequest.get("/").header(HttpHeaders.AUTHORIZATION, "Bearer reactive-token").build();
                  UserTokenReactiveAuthenticationSupplier supplier = context.getBean(UserTokenReactiveAuthenticationSupplier.class);
                  // The supplier is expected to read the request from the Reactor subscriber
                  // context under the ServerHttpRequest key, so the request is placed there rather
                  // than bound to a thread.
                  Authentication authentication = supplier.get().subscriberContext(Context.of(ServerHttpRequest.class, request)).block();
                  assertThat(authentication.getUsername()).isEqualTo("reactive");
                  // getByToken bypasses the request and resolves the token directly, and a wechat
                  // token must reach the third-party reactive manager.
                  assertThat(supplier.getByToken("wechat-token").block().getUsername()).isEqualTo("from wechat");
              });
    }

    @Test
    void dataAccessRulesNeedAConverterUnlessTheirTypeIsDefault() {
        // OWN_CREATED is supported by default, so the plain JSON needs no converter. FIELD_SCOPE
        // needs the registered converter, and DENY_FIELDS matches neither.
        runner.withPropertyValues("platform.authorization.data-access.default-support-convert=OWN_CREATED")
              .withBean(DataAccessConfigConverter.class, () -> new DataAccessConfigConverter() {
                  @Override
                  public boolean isSupport(String type, String action, Map<String, Object> config) {
                      return "FIELD_SCOPE".equals(type);
                  }

                  @Override
                  public DataAccessConfig convert(String type, String action, Map<String, Object> config) {
                      return new DataAccessConfig(type, "converted", config);
                  }
              })
              .run(context -> {
                  CustomMessageConverter converter = context.getBean(CustomMessageConverter.class);
                  // The converter rewrites the action to "converted", which is how the test tells
                  // its output apart.
                  Authentication converted = (Authentication) converter.convert(Authentication.class,
                      JSON.replace("OWN_CREATED", "FIELD_SCOPE").getBytes(StandardCharsets.UTF_8));
                  assertThat(converted.getPermissions().get(0).getDataAccesses().get(0).getAction()).isEqualTo("converted");
                  // A type that neither the default setting nor any converter accepts must fail
                  // the whole conversion.
                  assertThatThrownBy(() -> converter.convert(Authentication.class, JSON.replace("OWN_CREATED", "DENY_FIELDS").getBytes()))
                      .isInstanceOf(UnsupportedOperationException.class);
              });
    }

    @Test
    void theTwoFactorManagerPicksTheNamedProvider() {
        // Providers are found by the name their getProvider returns, and the property makes sms
        // the default.
        runner.withPropertyValues("platform.authorization.two-factor.default-provider=sms")
              .withBean("totp", TwoFactorValidatorProvider.class, () -> provider("totp", "123456"))
              .withBean("sms", TwoFactorValidatorProvider.class, () -> provider("sms", "4321"))
              .run(context -> {
                  TwoFactorValidatorManager manager = context.getBean(TwoFactorValidatorManager.class);
                  // A null name selects the default sms provider, so the sms code passes there but
                  // fails against totp.
                  assertThat(manager.getProvider(null).validate("u1", "4321")).isTrue();
                  assertThat(manager.getProvider("totp").validate("u1", "4321")).isFalse();
                  assertThat(manager.getProvider("totp").validate("u1", "123456")).isTrue();
              });
    }

    private static Authentication authentication(String userId, String username) {
        Authentication authentication = new Authentication();
        authentication.setUserId(userId);
        authentication.setUsername(username);
        return authentication;
    }

    /**
     * Accepts exactly one fixed code, and a null given code returns false.
     */
    private static TwoFactorValidatorProvider provider(String name, String code) {
        return new TwoFactorValidatorProvider() {
            @Override
            public String getProvider() {
                return name;
            }

            @Override
            public boolean validate(String userId, String given) {
                return code.equals(given);
            }
        };
    }
}
