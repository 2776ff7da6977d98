/*
 * Turns the bytes of a message into an object of the classes it supports.
 */
package org.zenritec.commons.convert;

public abstract class CustomMessageConverter {

    public abstract boolean support(Class clazz);

    public abstract Object convert(Class clazz, byte[] message);
}
