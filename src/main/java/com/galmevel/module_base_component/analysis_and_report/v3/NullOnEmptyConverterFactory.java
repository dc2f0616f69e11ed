/*
 * Retrofit converter factory that turns a response body reporting zero content length into null
 * and hands every other body to the next converter that can handle the type, so it must be
 * registered before that converter.
 */
package com.galmevel.module_base_component.analysis_and_report.v3;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class NullOnEmptyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,  Retrofit retrofit) {
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return body -> convertBody(delegate, body);
    }

    private static Object convertBody(Converter delegate, ResponseBody body) throws IOException {
        // A contentLength of -1 means the length is unknown, so such bodies still go to the
        // delegate.
        if (body.contentLength() == 0) return null;
        return delegate.convert(body);
    }
}
