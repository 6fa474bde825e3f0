// Stand-in for okhttputils (com.zhy.http.okhttp): builds a POST whose body is a string (text/plain by default).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private String url;
    private String content = "";
    private MediaType mediaType = MEDIA_TYPE_PLAIN;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        // A null body becomes an empty string here, while okhttputils rejects null content with an
        // IllegalArgumentException.
        this.content = content == null ? "" : content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        if (url == null) throw new IllegalArgumentException("url can not be null.");
        Request request = new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build();
        return new RequestCall(request);
    }
}
