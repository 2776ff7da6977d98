/*
 * Turns a value into the bytes of a message body and back.
 */
package org.zenritec.sdk.toolkit.marshallers;

public interface Marshaller<T> {

    byte[] marshal(T value);

    T unmarshal(byte[] bytes);
}
