package org.zenritec.autoconfigure;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.core.io.support.SpringFactoriesLoader;
import org.zenritec.autoconfigure.application.jvm.AppJvmAutoConfiguration;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zenritec.autoconfigure.application.shutdown.AppShutdownAutoConfiguration;
import org.zenritec.autoconfigure.application.startup.AppStartupAutoConfiguration;
import org.zenritec.autoconfigure.launcher.LauncherAutoConfiguration;

class AutoConfigurationRegistrationTest {

    @Test
    void registersEveryAutoConfigurationForTheHost() {
        assertThat(SpringFactoriesLoader.loadFactoryNames(EnableAutoConfiguration.class, getClass().getClassLoader()))
                .contains(AppJvmAutoConfiguration.class.getName(), AppMetadataAutoConfiguration.class.getName(),
                        AppShutdownAutoConfiguration.class.getName(), AppStartupAutoConfiguration.class.getName(),
                        LauncherAutoConfiguration.class.getName())
                .contains("org.zenritec.autoconfigure.authorization.api.DefaultAuthorizationAutoConfiguration",
                        "org.zenritec.autoconfigure.jdbc.druid.DruidFilterAutoConfiguration",
                        "org.zenritec.autoconfigure.knife4j.Knife4jAutoConfiguration",
                        "org.zenritec.autoconfigure.lock.LockAutoConfiguration",
                        "org.zenritec.autoconfigure.lock.database.DatabaseLockAutoConfiguration",
                        "org.zenritec.autoconfigure.lock.reactive.ReactiveLockAutoConfiguration",
                        "org.zenritec.autoconfigure.lock.redis.RedisTemplateLockAutoConfiguration",
                        "org.zenritec.autoconfigure.lock.redis.RedissonLockAutoConfiguration",
                        "org.zenritec.autoconfigure.lock.redis.reactive.ReactiveRedisTemplateLockAutoConfiguration",
                        "org.zenritec.autoconfigure.lock.redis.reactive.ReactiveRedissonLockAutoConfiguration",
                        "org.zenritec.autoconfigure.log.PlatformLogErrorReactiveAutoConfiguration",
                        "org.zenritec.autoconfigure.log.PlatformLogErrorServletAutoConfiguration",
                        "org.zenritec.autoconfigure.log.PlatformLogPublisherReactiveAutoConfiguration",
                        "org.zenritec.autoconfigure.log.PlatformLogPublisherServletAutoConfiguration",
                        "org.zenritec.autoconfigure.log.PlatformLogToolAutoConfiguration",
                        "org.zenritec.autoconfigure.log.PlatformLogToolReactiveAutoConfiguration",
                        "org.zenritec.autoconfigure.log.PlatformLogToolServletAutoConfiguration",
                        "org.zenritec.autoconfigure.logging.trace.LoggingTraceAutoConfiguration",
                        "org.zenritec.autoconfigure.logging.trace.ReactiveLoggingTraceAutoConfiguration",
                        "org.zenritec.autoconfigure.logging.trace.ServletLoggingTraceAutoConfiguration",
                        "org.zenritec.autoconfigure.mybatisplus.MyBatisPlusAutoConfiguration",
                        "org.zenritec.autoconfigure.mybatisplus.MybatisPlusWebFluxAutoConfiguration",
                        "org.zenritec.autoconfigure.mybatisplus.MybatisPlusWebMvcAutoConfiguration",
                        "org.zenritec.autoconfigure.oss.PlatformAliyunOSSAutoConfiguration",
                        "org.zenritec.autoconfigure.oss.PlatformHuaweiOBSAutoConfiguration",
                        "org.zenritec.autoconfigure.oss.PlatformMinIOAutoConfiguration",
                        "org.zenritec.autoconfigure.oss.PlatformOSSAutoConfiguration",
                        "org.zenritec.autoconfigure.oss.PlatformTencentCOSAutoConfiguration",
                        "org.zenritec.autoconfigure.redis.RedisAutoConfiguration",
                        "org.zenritec.autoconfigure.redis.RedisConfigAutoConfiguration",
                        "org.zenritec.autoconfigure.redis.RedisLockAutoConfiguration",
                        "org.zenritec.autoconfigure.redis.RedisProtoStuffAutoConfiguration",
                        "org.zenritec.autoconfigure.redis.RedisRateLimiterAutoConfiguration",
                        "org.zenritec.autoconfigure.redis.RedisTemplateAutoConfiguration",
                        "org.zenritec.autoconfigure.redis.RedissonAutoConfiguration",
                        "org.zenritec.autoconfigure.redis.reactive.ReactiveRedisConfigAutoConfiguration",
                        "org.zenritec.autoconfigure.report.PlatformReportAutoConfiguration",
                        "org.zenritec.autoconfigure.report.PlatformReportServletAutoConfiguration",
                        "org.zenritec.autoconfigure.resource.ResourceLoadingAutoConfiguration",
                        "org.zenritec.autoconfigure.security.SecurityAuthenticationAutoConfiguration",
                        "org.zenritec.autoconfigure.security.SecurityConfigAutoConfiguration",
                        "org.zenritec.autoconfigure.security.SecurityJwtAutoConfiguration",
                        "org.zenritec.autoconfigure.security.http.SecurityHttpAutoConfiguration",
                        "org.zenritec.autoconfigure.security.oauth.JwtTokenStoreAutoConfiguration",
                        "org.zenritec.autoconfigure.security.oauth.ReactiveJwtTokenStoreAutoConfiguration",
                        "org.zenritec.autoconfigure.security.oauth.SecurityOAuthAutoConfiguration",
                        "org.zenritec.autoconfigure.security.oauth.ServletJwtTokenStoreAutoConfiguration",
                        "org.zenritec.autoconfigure.security.oauth.ServletPlatformAuthorizationServerAutoConfiguration",
                        "org.zenritec.autoconfigure.security.oauth.ServletPlatfromResourceServerAutoConfiguration",
                        "org.zenritec.autoconfigure.security.http.reactive.SecurityHttpReactiveAutoConfiguration",
                        "org.zenritec.autoconfigure.security.http.reactive.SecurityRegistryReactiveAutoConfiguration",
                        "org.zenritec.autoconfigure.security.http.servlet.SecurityHttpServletAutoConfiguration",
                        "org.zenritec.autoconfigure.security.http.servlet.SecurityRegistryServletAutoConfiguration",
                        "org.zenritec.autoconfigure.security.reactive.DefaultReactiveWebSecurityAutoConfiguration",
                        "org.zenritec.autoconfigure.security.servlet.SecurityWebAutoConfiguration",
                        "org.zenritec.autoconfigure.server.http.NettyWebReactiveServerAutoConfiguration",
                        "org.zenritec.autoconfigure.server.http.NettyWebServerAutoConfiguration",
                        "org.zenritec.autoconfigure.server.http.NettyWebServletServerAutoConfiguration",
                        "org.zenritec.autoconfigure.server.http.SimpleHttpServerAutoConfiguration",
                        "org.zenritec.autoconfigure.server.http.SimpleHttpServletServerAutoConfiguration",
                        "org.zenritec.autoconfigure.template.TemplateAutoConfiguration",
                        "org.zenritec.autoconfigure.template.velocity.VelocityTemplateAutoConfiguration",
                        "org.zenritec.autoconfigure.template.velocity.view.VelocityTemplateViewAutoConfiguration",
                        "org.zenritec.autoconfigure.template.velocity.view.VelocityTemplateViewWebAutoConfiguration",
                        "org.zenritec.autoconfigure.ureport.UReportConsoleReactiveActionAutoConfiguration",
                        "org.zenritec.autoconfigure.ureport.UReportConsoleServletActionAutoConfiguration",
                        "org.zenritec.autoconfigure.web.ReactiveAutoConfiguration",
                        "org.zenritec.autoconfigure.web.ServletHttpContextAutoConfiguration",
                        "org.zenritec.autoconfigure.web.ServletMessageLocaleAutoConfiguration",
                        "org.zenritec.autoconfigure.web.ServletPlatformConverterAutoConfiguration",
                        "org.zenritec.autoconfigure.web.ServletWebAutoConfiguration",
                        "org.zenritec.autoconfigure.web.ServletWebFilterAutoConfiguration",
                        "org.zenritec.autoconfigure.web.ServletWebListenerAutoConfiguration",
                        "org.zenritec.autoconfigure.web.ServletWebMultipartAutoConfiguration",
                        "org.zenritec.autoconfigure.web.WebAutoConfiguration",
                        "org.zenritec.autoconfigure.web.WebFluxMultipartAutoConfiguration",
                        "org.zenritec.autoconfigure.web.crypto.ReactiveWebApiCryptoAutoConfiguration",
                        "org.zenritec.autoconfigure.web.crypto.ServletWebApiCryptoAutoConfiguration",
                        "org.zenritec.autoconfigure.web.crypto.WebApiCryptoAutoConfiguration",
                        "org.zenritec.autoconfigure.web.embed.EmbedWebappAutoConfiguration",
                        "org.zenritec.autoconfigure.web.error.ReactiveErrorAutoConfiguration",
                        "org.zenritec.autoconfigure.web.error.ServletErrorAutoConfiguration");
    }
}
