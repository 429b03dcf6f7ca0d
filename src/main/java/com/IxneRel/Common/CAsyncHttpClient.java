package com.IxneRel.Common;

import com.loopj.android.http.AsyncHttpClient;

/** One shared client, so a page can cancel its pending requests before sending new ones. */
public class CAsyncHttpClient {
    public static AsyncHttpClient HttpClient = new AsyncHttpClient();
}
