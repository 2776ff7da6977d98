/*
 * Settings of the JDK HTTP/2 client of the Feign consumers, bound from feign.http2client; the client
 * takes the Feign time-outs, so nothing here is read yet.
 */
package org.zenritec.feign.http2client.config;

public class FeignHttp2ClientConfig {
}
