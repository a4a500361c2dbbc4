/*
 * Builds a HEAD request through OtherRequest, reusing GetBuilder's url, tag, params, headers and
 * id and sending no body.
 */
package com.pritelor.common.http.builder;

import com.pritelor.common.http.request.OtherRequest;
import com.pritelor.common.http.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
