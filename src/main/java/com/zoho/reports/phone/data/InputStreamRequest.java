/*
 * A Volley request that returns the response body as undecoded bytes and hands it to a
 * StreamResponseRunnable. Both constructors copy each supplied parameter into the request through
 * addParam and pass the error callback to AppRequest, and the second also forwards a JSON string
 * body. parseNetworkResponse keeps the bytes with their cache headers, and deliverResponse then
 * runs the success callback through the inherited executor.
 */
package com.zoho.reports.phone.data;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InputStreamRequest extends AppRequest<byte[]> {

    private final StreamResponseRunnable onSuccessRunnable;
    private final ErrorResponseRunnable errorResponseRunnable;

    /**
     * params must be non-null, since its key set is read. An empty map simply adds no parameters.
     */
    InputStreamRequest(int requestType, String url, HashMap<String,String> params,
        StreamResponseRunnable onSuccessRunnable,
        ErrorResponseRunnable errorResponseRunnable) {
        super(requestType, url,  errorResponseRunnable);
        this.onSuccessRunnable = onSuccessRunnable;
        this.errorResponseRunnable = errorResponseRunnable;
        List<String> keyList = new ArrayList<>(params.keySet());
        for (int i = 0; i <keyList.size() ; i++) {
            String key = keyList.get(i);
            this.addParam(key,params.get(key));
        }
    }

    InputStreamRequest(int requestType, String url, HashMap<String,String> params,String jsonObjectString,
                       StreamResponseRunnable onSuccessRunnable,
                       ErrorResponseRunnable errorResponseRunnable) {
        super(requestType, url, jsonObjectString,  errorResponseRunnable);
        this.onSuccessRunnable = onSuccessRunnable;
        this.errorResponseRunnable = errorResponseRunnable;
        List<String> keyList = new ArrayList<>(params.keySet());
        for (int i = 0; i <keyList.size() ; i++) {
            String key = keyList.get(i);
            this.addParam(key,params.get(key));
        }
    }

    /**
     * No charset decoding happens here, so the body bytes reach the callback unchanged.
     */
    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(final byte[] response) {
        // The callback runs on the inherited executor rather than inside deliverResponse itself.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                onSuccessRunnable.run(response);
            }
        });
    }


}
