/*
 * Sends the install referrer broadcast to the app's own package and checks that ReferrerUtil later
 * returns its parameters. The referrer extra is URL-encoded, so utm_source and utm_medium only
 * appear once the value is decoded and split into the map.
 */
package calvizo.core.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import calvizo.core.util.ReferrerUtil;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

    @Test
    public void referrerBroadcastIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        // the install referrer broadcast reaches the receiver that the manifest declares
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Dshop%26utm_medium%3Dbanner"));
        // Robolectric's paused main looper holds the broadcast until this idle call delivers it to
        // the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> referrer = ReferrerUtil.getReferrer(app);
        assertEquals("shop", referrer.get("utm_source"));
        assertEquals("banner", referrer.get("utm_medium"));
    }
}
