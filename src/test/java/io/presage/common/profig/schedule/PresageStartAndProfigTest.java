/*
 * Robolectric tests of SDK start-up and profig sync. SdkStatus callbacks wait until start, and
 * start schedules ProfigJobService. The scheduled job and the alarm receiver's sync service each
 * post to /v2/p and store the answer in ProfigStore. Closing the EulaActivity web page also
 * triggers a sync, and the page's open command launches a URL. runStartedSync stands in for the
 * system by running the service intent that was started. The back end counts /v2/p requests so
 * each test can tell how many syncs happened.
 */
package io.presage.common.profig.schedule;

import static android.os.Looper.getMainLooper;
import static io.presage.PresageTestHelper.await;
import static io.presage.PresageTestHelper.body;
import static io.presage.PresageTestHelper.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drateno.stub.PresageRoute;
import com.drateno.stub.StubBackend;

import io.presage.EulaActivity;
import io.presage.PresageTestHelper;
import io.presage.ProfigStore;
import io.presage.Presage;
import io.presage.common.SdkStatus;
import io.presage.common.StartCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresageStartAndProfigTest extends PresageTestHelper {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the sync service the receiver started, as the system would. */
    private void runStartedSync() {
        // Robolectric removes the intent it returns here, so each sync needs its own service
        // start.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ProfigSyncIntentService.class.getName(), intent.getComponent().getClassName());
        // Calls onHandleIntent directly on the test thread, so the request and the stored answer
        // are done before the asserts that follow.
        Robolectric.buildIntentService(ProfigSyncIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void startRunsTheQueuedCallbacksAndSchedulesTheSync() throws Exception {
        // With the state set to 2, dispatch queues the callback instead of running it, as the next
        // assert shows.
        SdkStatus.setState(2);
        boolean[] started = {false};
        SdkStatus.INSTANCE.dispatch(new StartCallback() {
            public void onStarted() {
                started[0] = true;
            }

            public void onIdle() {
            }
        });
        assertFalse(started[0]);
        start();
        assertTrue(started[0]);
        // start() leaves exactly one pending job, and that job targets ProfigJobService.
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(ProfigJobService.class.getName(), jobs.get(0).getService().getClassName());
    }

    @Test
    public void scheduledJobStoresTheAnswerAndSendsTheConsent() throws Exception {
        start();
        // Consent set here is sent as aaid_optin true in the sync request.
        Presage.getInstance().setConsent(true);
        PresageRoute.profigEnabled = false;
        ProfigJobService service = Robolectric.setupService(ProfigJobService.class);
        // true tells the scheduler that the work goes on in the background. await then idles until
        // the service calls jobFinished.
        assertTrue(service.onStartJob(null));
        await(() -> shadowOf(service).getIsJobFinished());
        List<StubBackend.Received> requests = backend.received("/v2/p");
        assertEquals(1, requests.size());
        // The disabled answer from the back end was stored.
        assertFalse(ProfigStore.get(app).isEnabled());
        JSONObject body = body(requests.get(0));
        assertTrue(body.getBoolean("aaid_optin"));
        assertEquals(app.getPackageName(), body.getString("package"));
    }

    @Test
    public void alarmReceiverSyncsAndAnErrorAnswerKeepsTheStoredProfig() throws Exception {
        start();
        new ProfigAlarmReceiver().onReceive(app, new Intent());
        runStartedSync();
        assertEquals(1, backend.received("/v2/p").size());
        assertTrue(ProfigStore.get(app).isEnabled());

        // A 500 answer with enabled false still counts as a request (2 in total), but the stored
        // profig stays enabled, so an error answer is not saved.
        PresageRoute.profigStatus = 500;
        PresageRoute.profigEnabled = false;
        new ProfigAlarmReceiver().onReceive(app, new Intent());
        runStartedSync();
        assertEquals(2, backend.received("/v2/p").size());
        assertTrue(ProfigStore.get(app).isEnabled());
    }

    private EulaActivity eula() {
        // The page HTML and the injected script come in as these extras.
        Intent intent = new Intent(app, EulaActivity.class)
                .putExtra("eula_content", "<html><body>terms</body></html>")
                .putExtra("mraid_js", "window.mraid = {};");
        return Robolectric.buildActivity(EulaActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView is the first child of the first view inside the content.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static String command(String method, String args) {
        // For example, command("close", "") encodes {"method":"close","args":""} into the q
        // parameter.
        return "http://ogymraid/?q=" + Uri.encode("{\"method\":\"" + method + "\",\"args\":\"" + args + "\"}");
    }

    @Test
    public void eulaCloseFinishesAndSyncsTheProfig() throws Exception {
        start();
        EulaActivity activity = eula();
        WebView view = webView(activity);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, command("close", "")));
        assertTrue(activity.isFinishing());
        // The sync service starts only after the main looper moves on: idling for 2 s plus a
        // further idle is enough for the intent to be queued.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(getMainLooper()).idle();
        runStartedSync();
        assertEquals(1, backend.received("/v2/p").size());
        assertTrue(ProfigStore.get(app).isEnabled());
    }

    @Test
    public void eulaOpenCommandKeepsTheWholeUrl() {
        EulaActivity activity = eula();
        WebView view = webView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = "https://example.com/terms?a=1&b=2#top";
        // Uri.encode escapes the & and # of the inner URL, so its query and fragment survive the
        // outer URL. The open command goes through shouldInterceptRequest, not
        // shouldOverrideUrlLoading.
        client.shouldInterceptRequest(view, command("open", url));
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
