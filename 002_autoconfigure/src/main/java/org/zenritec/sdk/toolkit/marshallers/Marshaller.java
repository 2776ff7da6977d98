/*
 * A marshaller of message bodies; the Netty client sends Feign's bytes as they are, so nothing
 * marshals through it yet.
 */
package org.zenritec.sdk.toolkit.marshallers;

public interface Marshaller {
}
