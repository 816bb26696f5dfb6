// Stand-in for com.zhy:okhttputils (OkHttpUtils, the OkHttp 2 flavour): builds the request and hands it on to com.squareup.okhttp.
package com.zhy.http.okhttp;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * Uses one shared OkHttp client for every call. A POST without a mediaType sends no content type
 * in this stub, where the library falls back to plain text.
 */
public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

    /** POST 一段字符串（url、content、mediaType、header） */
    public static Builder postString() {
        return new Builder(true);
    }

    /** GET 请求 */
    public static Builder get() {
        return new Builder(false);
    }

    public static class Builder {
        private final boolean post;
        private final Request.Builder request = new Request.Builder();
        private String content;
        private MediaType mediaType;

        Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            request.url(url);
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder addHeader(String name, String value) {
            request.addHeader(name, value);
            return this;
        }

        public RequestCall build() {
            if (post) {
                request.post(RequestBody.create(mediaType, content));
            } else {
                request.get();
            }
            return new RequestCall(request.build());
        }
    }
}
