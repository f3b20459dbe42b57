/*
 * Checks HttpClientUtil against the local stub server that Waiting starts before each test and
 * stops after it. The checks cover a GET read as a string, a form POST whose method and parameters
 * the server records, an error status raised as an exception, and a body streamed into a caller's
 * OutputStream, including one whose writes fail. LocalServer both records the requests that
 * reached each path and can be told, before a call, to answer a path with a given status and body.
 */
package calvizo.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import calvizo.Waiting;
import calvizo.core.cache.MemoryCache;
import calvizo.core.exception.R2HttpResponseStatusException;
import calvizo.core.exception.R2SystemException;
import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilTest {

    /**
     * HTTPS on localhost port 18443, where the stub server listens; every address in these tests
     * is built on it.
     */
    private static final String BASE = "https://localhost:18443";

    /**
     * The server is started before every test and stopped after it, so no test relies on a server
     * left running by another.
     */
    @Before
    public void startServer() {
        Waiting.startServer();
    }

    @After
    public void stopServer() throws Exception {
        Waiting.stopServer();
    }

    @Test
    public void getPostAndStatusError() throws Exception {
        // The second argument is the charset the body is decoded with; the whole body is passed as
        // the assert message so a failure shows what came back.
        String genres = HttpClientUtil.getContentAsString(BASE + "/master/genre/?format=json", "UTF-8");
        assertTrue(genres, genres.contains("\"genre\""));

        Map<String, String> form = new HashMap<String, String>();
        form.put("opinion", "おいしい お店");
        // The listener built from the form map turns the call into a POST of those fields.
        HttpClientUtil.uri(BASE + "/sds/opinion/")
                .onHttpClientListener(new HttpClientUtil.OnPostRequestListener(form)).execute();
        // get(0) is the first request the server recorded for this path; comparing the Japanese
        // value with its space checks that it survived form encoding and decoding.
        LocalServer.Request posted = LocalServer.requests("/sds/opinion/").get(0);
        assertEquals("POST", posted.method);
        assertEquals("おいしい お店", posted.params.get("opinion"));

        // The canned reply must be set before the request: the server then answers this path with
        // 500 and an empty JSON object, which must come out as an exception, not as the string
        // "{}".
        LocalServer.reply("/master/budget/", 500, "{}");
        try {
            HttpClientUtil.getContentAsString(BASE + "/master/budget/?format=json", "UTF-8");
            fail("a 500 answer must not read as content");
        } catch (R2HttpResponseStatusException e) {
            assertEquals(500, e.getStatusCode());
        }
    }

    @Test
    public void aCallersStreamGetsTheBodyAndAFailedBodyIsAFailure() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With an output stream attached, getBytes hands back an empty array because the body goes
        // to the stream, which the next line reads.
        assertEquals(0, HttpClientUtil.uri(BASE + "/master/genre/?format=json").withOutputStream(out).getBytes().length);
        assertTrue(out.toString("UTF-8").contains("\"genre\""));

        // a cached address whose body can't be written out, as on a full disk
        HttpClientUtil.addCache(".*/master/budget/\\?format=json&full", new MemoryCache<byte[]>(), 60000);
        // Every write throws, so not one byte of the body can land.
        OutputStream full = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("no space left");
            }
        };
        try {
            // This address matches the cache pattern registered above (the escaped "?" and the
            // "&full" suffix), and the IOException from the stream has to come out of execute as
            // an R2SystemException.
            HttpClientUtil.uri(BASE + "/master/budget/?format=json&full").withOutputStream(full).execute();
            fail("a body that was not written out must not read as done");
        } catch (R2SystemException expected) {
        }
    }
}
