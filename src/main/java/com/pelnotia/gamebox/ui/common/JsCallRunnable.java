package com.pelnotia.gamebox.ui.common;

/**
 * Calls a function of the page, e.g. onPayResult(200). String arguments are quoted.
 */
class JsCallRunnable implements Runnable {
    final WebViewFragment fragment;
    final String method;
    final Object[] args;

    JsCallRunnable(WebViewFragment fragment, String method, Object[] args) {
        this.fragment = fragment;
        this.method = method;
        this.args = args;
    }

    @Override
    public void run() {
        StringBuilder script = new StringBuilder("javascript:").append(method).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            if (args[i] instanceof String) {
                script.append('\'').append(args[i]).append('\'');
            } else {
                script.append(args[i]);
            }
        }
        script.append(')');
        fragment.webView.loadUrl(script.toString());
    }
}
