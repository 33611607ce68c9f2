// Stand-in for OkGo 3.x's Response (com.lzy.okgo.model), which no registry serves: the converted
// body of a request, or its failure.
package com.lzy.okgo.model;

public final class Response<T> {
    private T body;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.body = body;
        response.rawResponse = rawResponse;
        return response;
    }

    /** rawResponse is null when no response arrived. */
    public static <T> Response<T> error(okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.rawResponse = rawResponse;
        return response;
    }

    public T body() {
        return body;
    }

    /** The HTTP reason phrase, or null when no response arrived. */
    public String message() {
        return rawResponse == null ? null : rawResponse.message();
    }
}
