package calvizo.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import calvizo.Waiting;
import calvizo.core.exception.R2HttpResponseStatusException;
import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilTest {

    /**
     * Same host and port as WsSettings.DOMAIN, where LocalServer listens.
     */
    private static final String BASE = "https://localhost:18443";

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
        String genres = HttpClientUtil.getContentAsString(BASE + "/master/genre/?format=json", "UTF-8");
        assertTrue(genres, genres.contains("\"genre\""));

        Map<String, String> form = new HashMap<String, String>();
        // The space and the Japanese text check that form encoding survives the round trip.
        form.put("opinion", "おいしい お店");
        HttpClientUtil.uri(BASE + "/sds/opinion/")
                .onHttpClientListener(new HttpClientUtil.OnPostRequestListener(form)).execute();
        LocalServer.Request posted = LocalServer.requests("/sds/opinion/").get(0);
        assertEquals("POST", posted.method);
        assertEquals("おいしい お店", posted.params.get("opinion"));

        // From here the server answers 500 for this path.
        LocalServer.reply("/master/budget/", 500, "{}");
        try {
            HttpClientUtil.getContentAsString(BASE + "/master/budget/?format=json", "UTF-8");
            fail("a 500 answer must not read as content");
        } catch (R2HttpResponseStatusException e) {
            // The status reaches the caller on the exception instead of as content.
            assertEquals(500, e.getStatusCode());
        }
    }
}
