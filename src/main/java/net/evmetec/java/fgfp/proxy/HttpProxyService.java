/*
 * Starts a LittleProxy server on the configured listen port, with two acceptor threads and four
 * worker threads in each direction. Every incoming request gets its own KancolleHttpFilterAdapter,
 * so capture state is never shared between exchanges.
 */
package net.evmetec.java.fgfp.proxy;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpRequest;

import live.citrus.pulse.log.CPLogger;

import net.evmetec.java.fgfp.configure.AppConfigure;
import net.evmetec.java.fgfp.kancolle.KancolleHttpFilterAdapter;

import org.littleshoot.proxy.HttpFilters;
import org.littleshoot.proxy.HttpFiltersSourceAdapter;
import org.littleshoot.proxy.impl.DefaultHttpProxyServer;
import org.littleshoot.proxy.impl.ThreadPoolConfiguration;

public class HttpProxyService implements ProxyService {

    @Override
    public void run() {
        try {
            CPLogger.debug(getClass().toString());

            DefaultHttpProxyServer.bootstrap()
                    .withPort(AppConfigure.proxyListenPort)
                    .withConnectTimeout(10000)
                    .withThreadPoolConfiguration(new ThreadPoolConfiguration()
                            .withAcceptorThreads(2)
                            .withClientToProxyWorkerThreads(4)
                            .withProxyToServerWorkerThreads(4))
                    .withFiltersSource(new HttpFiltersSourceAdapter() {
                        public HttpFilters filterRequest(HttpRequest originalRequest, ChannelHandlerContext ctx) {
                            return new KancolleHttpFilterAdapter(originalRequest, ctx);
                        }
                    }).start();
        } catch (Exception e) {
            // Startup failures are only logged; run() returns normally either way.
            CPLogger.debug(e);
        }
    }
}
