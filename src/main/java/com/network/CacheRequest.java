/*
 * Volley request that passes the whole NetworkResponse to its listener while rewriting the cache
 * lifetimes. The queue calls parseNetworkResponse to build the result and its cache entry, then
 * hands the result to deliverResponse.
 */
package com.network;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Delivers the raw answer and caches it under the URL: fresh for softTtl ms, kept for 24 h, so
 * offline the cached answer still comes.
 */
public class CacheRequest extends Request<NetworkResponse> {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long ENTRY_LIFE = 24 * 60 * 60 * 1000L;
    private final Response.Listener<NetworkResponse> listener;
    private final long softTtl;

    public CacheRequest(int method, String url, long softTtl, Response.Listener<NetworkResponse> listener,
                        Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.softTtl = softTtl;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Uses the server's cache headers when they allow caching. On a no-cache or no-store
        // answer parseCacheHeaders returns null, so a bare entry is built from the body and
        // headers and the answer is still cached.
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (entry == null) {
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
        }
        long now = System.currentTimeMillis();
        // Both limits are absolute times. With softTtl 60000 read at time T, the entry is fresh
        // until T+60000 and is dropped at T+86400000, whatever the server's headers said.
        entry.softTtl = now + softTtl;
        entry.ttl = now + ENTRY_LIFE;
        return Response.success(response, entry);
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
