// Stand-in for eeui's HttpResponseParser (eeui is not served): a received HTTP answer.
package app.jaltero.framework.extend.module.http;

public class HttpResponseParser {
    private final String body;

    public HttpResponseParser(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
