/*
 * Decides whether a captured exchange is kept by returning true to keep it and false to drop it.
 * Hosts containing any of the listed substrings are dropped first. Any other exchange is then
 * dropped if its response content type mentions HTML, CSS or JavaScript, and everything else is
 * kept.
 */
package net.evmetec.java.fgfp.kancolle;

import io.netty.handler.codec.http.DefaultHttpRequest;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;

public class KancolleHttpExcludeFilter  {

	public static boolean filter(HttpRequest httpRequest, HttpResponse httpResponse) {

		boolean result = true;

		// The host comes from the Host header, as in KancolleHttpData.generate.
		String host = ((DefaultHttpRequest)httpRequest).headers().get("Host");

		// 広告
		if        (host.contains(".i-mobile.co.jp") == true) {
			result = false;
		} else if (host.contains(".adingo.jp") == true) {
			result = false;
		} else if (host.contains(".impact-ad.jp") == true) {
			result = false;
		} else if (host.contains(".microad.jp") == true) {
			result = false;
		} else if (host.contains(".socdm.com") == true) {
			result = false;
		} else if (host.contains(".gsspat.jp") == true) {
			result = false;
		} else if (host.contains(".advg.jp") == true) {
			result = false;
		} else if (host.contains("t.co") == true) {
			result = false;
		} else if (host.contains(".deqwas.net") == true) {
			result = false;
		} else if (host.contains(".yahoo.co.jp") == true) {
			result = false;
		} else if (host.contains(".fout.jp") == true) {
			result = false;
		} else if (host.contains(".fout.jp") == true) {
			result = false;
		} else if (host.contains(".tapone.jp") == true) {
			result = false;
		} else if (host.contains(".ladsp.com") == true) {
			result = false;
		} else if (host.contains(".adclr.jp") == true) {
			result = false;
		} else if (host.contains(".cxense.com") == true) {
			result = false;
		} else if (host.contains(".doubleclick.net") == true) {
			result = false;
		} else if (host.contains(".maist.jp") == true) {
			result = false;
		} else if (host.contains(".gmossp-sp.jp") == true) {
			result = false;
		} else if (host.contains(".admeme.net") == true) {
			result = false;
		} else if (host.contains(".shinobi.jp") == true) {
			result = false;
		} else if (host.contains("bigmining.com") == true) {
			result = false;
		} else if (host.contains(".ad-stir.com") == true) {
			result = false;
		} else if (host.contains(".yjtag.jp") == true) {
			result = false;
		} else if (host.contains("log-netgame.dmm.com") == true) {
			result = false;
		} else if (host.contains(".googletagmanager.com") == true) {
			result = false;
		} else if (host.contains(".pubmatic.com") == true) {
			result = false;
		} else if (host.contains(".openx.net") == true) {
			result = false;
		} else if (host.contains(".adnxs.com") == true) {
			result = false;
		} else if (host.contains(".adtechjp.com") == true) {
			result = false;
		} else if (host.contains(".spotxcdn.com") == true) {
			result = false;
		} else if (host.contains(".advertising.com") == true) {
			result = false;
		} else if (host.contains(".pubmine.com") == true) {
			result = false;
		} else if (host.contains("osapi.dmm.com") == true) {
			result = false;
		} else if (host.contains(".ads-twitter.com") == true) {
			result = false;
		} else if (host.contains(".googleadservices.com") == true) {
			result = false;
		} else if (host.contains(".yimg.jp") == true) {
			result = false;
		} else if (host.contains("pics.dmm.com") == true) {
			result = false;
		} else if (host.contains(".googleapis.com") == true) {
			result = false;
		}

		// A host match returns at once, and the content type is not checked.
		if (result == false) {

			return result;

		}

		// 対象
		String contentType = httpResponse.headers().get("Content-Type", "");

		// Substring checks also match values with parameters, such as "text/html; charset=UTF-8",
		// and any type containing "javascript".
		if        (contentType.contains("text/html")) {
			result = false;
		} else if (contentType.contains("text/css")) {
			result = false;
		} else if (contentType.contains("javascript")) {
			result = false;
		}

		// Other types, such as JSON or images, leave result true and are kept.
		return result;

	}

}
