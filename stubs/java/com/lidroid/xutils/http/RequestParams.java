/* Stand-in for xUtils 2's RequestParams: form fields, sent url-encoded. */
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only body fields, unlike xUtils 2's class, which also takes headers, query parameters and
 * files.
 */
public class RequestParams {
    final List<NameValuePair> body = new ArrayList<NameValuePair>();

    public void addBodyParameter(String name, String value) {
        body.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(List<NameValuePair> pairs) {
        body.addAll(pairs);
    }
}
