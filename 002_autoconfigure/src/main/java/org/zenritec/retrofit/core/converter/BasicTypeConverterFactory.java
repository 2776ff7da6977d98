/*
 * Reads and writes text bodies as String, and as the boxed or primitive numbers and booleans that
 * the text spells; other types are left to the next converter factory.
 */
package org.zenritec.retrofit.core.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.function.Function;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Only one instance exists, because the constructor is private. The client factory falls back to
 * getInstance when the context has no bean of this type.
 */
public final class BasicTypeConverterFactory extends Converter.Factory {

    private static final BasicTypeConverterFactory INSTANCE = new BasicTypeConverterFactory();

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

    /**
     * Keys are exact types, with boxed and primitive pairs both listed. Any other type, such as
     * Short, Float or a generic type, finds no entry, so both converter methods return null and
     * Retrofit moves to the next factory.
     */
    private static final Map<Type, Function<String, Object>> PARSERS = Map.of(String.class, text -> text,
            Integer.class, Integer::valueOf, int.class, Integer::valueOf, Long.class, Long::valueOf, long.class, Long::valueOf,
            Double.class, Double::valueOf, double.class, Double::valueOf, Boolean.class, Boolean::valueOf,
            boolean.class, Boolean::valueOf);

    private BasicTypeConverterFactory() {
    }

    public static BasicTypeConverterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Function<String, Object> parser = PARSERS.get(type);
        // Strings are returned as read, while other types are trimmed first, so " 42\n" for int
        // gives 42. Text that does not parse throws NumberFormatException, and Boolean.valueOf
        // gives false for anything other than "true", ignoring case.
        return parser == null ? null : body -> parser.apply(type == String.class ? body.string() : body.string().trim());
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Every supported type is sent as UTF-8 text/plain of String.valueOf, so 42 becomes "42"
        // and a null value becomes "null".
        return PARSERS.containsKey(type) ? value -> RequestBody.create(TEXT, String.valueOf(value)) : null;
    }
}
