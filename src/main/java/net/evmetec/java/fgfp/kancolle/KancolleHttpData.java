/*
 * Turns one captured HTTP exchange into a CPHttpData record. Host, URI and method come from the
 * request, and the content type comes from the response. The request and response bodies are
 * decoded to plain bytes, and a body starting with the gzip signature is decompressed first.
 */
package net.evmetec.java.fgfp.kancolle;

import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.CompositeByteBuf;
import io.netty.handler.codec.http.DefaultHttpRequest;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import live.citrus.pulse.http.CPHttpData;
import live.citrus.pulse.log.CPLogger;

import org.apache.commons.io.IOUtils;

public class KancolleHttpData extends CPHttpData {

	public KancolleHttpData(String host, String uri, String method, String contentType, byte[] query, byte[] body) {
		super(host, uri, method, contentType, query, body);
	}

	public static KancolleHttpData generate(HttpRequest httpRequest, HttpResponse httpResponse, CompositeByteBuf requestBuffer, CompositeByteBuf responseBuffer) {

		// request
		String                   host        = ((DefaultHttpRequest)httpRequest).headers().get("Host");
		String                   uri         = httpRequest.uri();
		String                   method      = httpRequest.method().toString();

		// response
		String                   contentType = httpResponse.headers().get("Content-Type");
		// The request body is stored as the query, and the response body as the body.
		byte[]                   query       = bodyDecode(requestBuffer);
		byte[]                   body        = bodyDecode(responseBuffer);

		return new KancolleHttpData(
			// request
			host
		,	uri
		,	method
		// response
		,	contentType
		,	query
		,	body
		);

	}

	private static byte[] bodyDecode(CompositeByteBuf buffer) {

		// Any read or gzip failure is logged, and the empty array is returned. Buffers of one byte
		// or less also give an empty array.
		byte[] result = new byte[0];

		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			ByteBufInputStream    inputStream  = new ByteBufInputStream(buffer);

			if (inputStream.available() > 1) {

				//
				// gzip
				//
				// GZIP magic bytes 0x1f 0x8b, read as a big-endian unsigned short
				inputStream.mark(2);
				int magicbyte = inputStream.readUnsignedShort();
				// Resetting to the mark puts the two signature bytes back, so GZIPInputStream can
				// read its own header.
				inputStream.reset();

				InputStream wrapper = (magicbyte == 0x1f8b) ? new GZIPInputStream(inputStream) : inputStream;
				// The whole remaining buffer is copied, whether it was decompressed or passed
				// through as raw bytes.
				IOUtils.copy(wrapper, outputStream);
				wrapper.close();

				result = outputStream.toByteArray();

			}
		} catch (Exception e) {
			CPLogger.debug(e);
		}

		return result;

	}

}
