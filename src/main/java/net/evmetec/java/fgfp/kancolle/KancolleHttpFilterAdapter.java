/*
 * Captures each proxied HTTP exchange by collecting request and response body chunks into two
 * composite buffers, while the base adapter's return values pass every message on unchanged. The
 * request head is kept from clientToProxyRequest and the response head from proxyToClientResponse.
 * Once the full server response has arrived, the pair is checked by KancolleHttpExcludeFilter and,
 * if accepted, handed to the analyze plugins on a new thread. completion() is the single cleanup
 * point: it sets completed, drops both heads and releases both buffers, after which no more chunks
 * are collected.
 */
package net.evmetec.java.fgfp.kancolle;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.CompositeByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;

import live.citrus.pulse.log.CPLogger;
import live.citrus.pulse.plugin.CPPluginService;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.analyze.AnalyzeService;

import org.littleshoot.proxy.HttpFiltersAdapter;

public class KancolleHttpFilterAdapter extends HttpFiltersAdapter {

    /**
     * Once true it is never reset; it stops chunk collection and makes completion() do its cleanup
     * only once.
     */
    boolean completed = false;

    private HttpRequest httpRequest;
    private HttpResponse httpResponse;
    private CompositeByteBuf requestBuffer;
    private CompositeByteBuf responseBuffer;

    public KancolleHttpFilterAdapter(HttpRequest originalRequest, ChannelHandlerContext ctx) {
        super(originalRequest, ctx);
        requestBuffer = ctx.alloc().compositeBuffer();
        responseBuffer = ctx.alloc().compositeBuffer();
    }

    @Override
    public HttpObject proxyToClientResponse(HttpObject httpObject) {
        if (httpObject instanceof HttpResponse) {
            httpResponse = (HttpResponse) httpObject;
            // Any status other than 200 OK ends capture at once, so if this runs before
            // serverToProxyResponseReceived, analysis is skipped.
            if (!HttpResponseStatus.OK.equals(httpResponse.status())) {
                completion();
            }
        }
        return super.proxyToClientResponse(httpObject);
    }

    @Override
    public HttpResponse clientToProxyRequest(HttpObject httpObject) {
        if (httpObject instanceof HttpRequest) {
            httpRequest = (HttpRequest) httpObject;
        }
        return super.clientToProxyRequest(httpObject);
    }

    @Override
    public HttpResponse proxyToServerRequest(HttpObject httpObject) {
        if (!completed) {
            appendBuffuer(requestBuffer, httpObject);
        }
        return super.proxyToServerRequest(httpObject);
    }

    @Override
    public HttpObject serverToProxyResponse(HttpObject httpObject) {
        if (!completed) {
            appendBuffuer(responseBuffer, httpObject);
        }
        return super.serverToProxyResponse(httpObject);
    }

    @Override
    public void serverToProxyResponseReceived() {
        if (!completed) {
            try {
                // Both heads must have been seen and the exclusion filter must accept the pair;
                // otherwise nothing is analyzed, but the finally block still cleans up.
                if (httpRequest != null && httpResponse != null && KancolleHttpExcludeFilter.filter(httpRequest, httpResponse)) {
                    KancolleHttpData httpData = KancolleHttpData.generate(httpRequest, httpResponse, requestBuffer, responseBuffer);
                    // analyze on a separate thread; the first plugin that accepts the data stops the search
                    new Thread(() -> {
                        CPLogger.debug("---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----");
                        CPLogger.debug(httpData.toString());
                        boolean analyzed = false;
                        for (CPPluginService one : AppDelegate.callAnalyzeKeeper().callPlugins()) {
                            // Plugins are tried in keeper order, and each one is cast to
                            // AnalyzeService.
                            if (analyzed) {
                                break;
                            }
                            AnalyzeService service = (AnalyzeService) one;
                            if (service.analyze(httpData)) {
                                analyzed = true;
                            }
                        }
                        if (!analyzed) {
                            CPLogger.debug(httpData.host + " -> " + httpData.uri + " :: no hits");
                        }
                    }).start();
                }
            } catch(Exception e) {
                CPLogger.debug(e);
            } finally {
                // Runs on success, on exclusion and on exceptions alike, so the buffers are
                // released exactly once per exchange.
                completion();
            }
        }
    }

    private void completion() {
        if (!completed) {
            completed = true;
            httpRequest = null;
            httpResponse = null;
            requestBuffer.release();
            responseBuffer.release();
        }
    }

    private void appendBuffuer(CompositeByteBuf buffer, HttpObject httpObject) {
        if (httpObject instanceof HttpContent) {
            HttpContent httpContent = (HttpContent) httpObject;
            ByteBuf content = httpContent.content();
            // Empty chunks, such as a last-content marker with no bytes, are skipped.
            if (content.isReadable()) {
                // retain() keeps the chunk alive after Netty releases the message.
                // addComponent(ByteBuf) does not move the writer index, so it is advanced by hand:
                // chunks of 100 and 50 bytes leave writerIndex at 150.
                buffer.addComponent(content.retain());
                buffer.writerIndex(buffer.writerIndex() + content.readableBytes());
            }
        }
    }
}
