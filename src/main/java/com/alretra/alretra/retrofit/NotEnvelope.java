/*
 * Runtime-retained marker that makes EnvelopeConverterFactory leave a response unwrapped.
 */
package com.alretra.alretra.retrofit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NotEnvelope {
}
