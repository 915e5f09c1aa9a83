/*
 * Stand-in for Qiniu Pili streaming's StreamingProfile: the settings of a stream, chiefly the URL it
 * is pushed to. The stand-in encodes nothing; MediaStreamingManager checks the publish URL when
 * streaming starts.
 */
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

public class StreamingProfile {

    private URI mPublishUrl;

    /** Sets the URL the stream is pushed to (e.g. rtmp://host/app/stream). */
    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        URI uri = new URI(url == null ? "" : url.trim());
        if (uri.getScheme() == null || uri.getHost() == null) {
            throw new URISyntaxException(String.valueOf(url), "a publish URL needs a scheme and a host");
        }
        mPublishUrl = uri;
        return this;
    }

    /** The publish URL, or null when none was set. */
    public URI getPublishUrl() {
        return mPublishUrl;
    }
}
