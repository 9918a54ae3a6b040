/*
 * Fixed result for a failed request: code -100 and a localized failure message, shared as
 * HttpResponse.FAILED.
 */
package com.pelnotia.gamebox.base.http;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.ResUtils;

final class FailedResponse extends HttpResponse {
    FailedResponse() {
        code = -100;
        message = ResUtils.getString(R.string.request_faile);
    }
}
