/*
 * Exercises downloading and saving guides, and the redeem service, against the test backend that
 * BackendTest provides. The test object registers itself on the default EventBus and records every
 * GuideSaveEvent in posting order. kinds() then reduces that record to the order of phases. The
 * tests cover a public guide fetched by id, a private guide fetched by passphrase, errors raised
 * while building a download, cleanup after a failed save, and redeeming a list of codes.
 */
package com.sydato.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.Await;
import com.sydato.android.BackendTest;
import com.sydato.android.app.service.RedeemGuideIntentService;
import com.sydato.android.messaging.event.GuideSaveComplete;
import com.sydato.android.messaging.event.GuideSaveEvent;
import com.sydato.android.messaging.event.GuideSaveFailed;
import com.sydato.android.messaging.event.GuideSaveProgress;
import com.sydato.android.messaging.event.GuideSaveStarted;
import com.sydato.android.messaging.event.GuideSizeReceived;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.StreamCopier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class GuideDownloadTest extends BackendTest {
    /**
     * Filled by onEvent while a save runs. A new list is created for each test, because JUnit
     * makes a new test instance every time.
     */
    private final List<GuideSaveEvent> events = new ArrayList<>();
    private Context context;

    /**
     * The greenrobot EventBus used here finds subscriber methods by the name onEvent. Registering
     * in setUp and unregistering in tearDown keeps finished test instances from receiving later
     * events.
     */
    public void onEvent(GuideSaveEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Collapses runs of the same event class, so repeated progress events count once. For example,
     * Started, Size, Progress, Progress, Complete becomes Started, Size, Progress, Complete.
     * Classes are compared by identity.
     */
    private List<Class<?>> kinds() {
        List<Class<?>> kinds = new ArrayList<>();
        for (GuideSaveEvent event : events) {
            if (kinds.isEmpty() || kinds.get(kinds.size() - 1) != event.getClass()) kinds.add(event.getClass());
        }
        return kinds;
    }

    @Test
    public void publicGuideByIdIsSavedAndOpens() {
        // The save is synchronous here, so every event has already been posted by the time the
        // assertions run.
        Guide guide = new GuideSaver(new PublicGuideDownloadBuilder(101, context).build()).save(context);
        assertEquals(GuideSaveStarted.class, kinds().get(0));
        assertEquals(GuideSizeReceived.class, kinds().get(1));
        assertEquals(GuideSaveProgress.class, kinds().get(2));
        assertEquals(GuideSaveComplete.class, kinds().get(3));
        int completes = 0;
        for (GuideSaveEvent event : events) if (event instanceof GuideSaveComplete) completes++;
        assertEquals(1, completes);
        // Reads the raw second event, which is the size event only when exactly one start event
        // comes before it.
        assertTrue(((GuideSizeReceived) events.get(1)).size > 0);
        assertEquals("guide101", guide.getProductIdentifier());
        assertTrue(GuideSet.get().contains(101));
        assertEquals(guide.getName(), GuideSet.get().get("guide101").getSummary().getName());
        // The downloaded zip must be gone after a successful save.
        assertFalse(new File(GuideBundle.getGuideBundleRootDirectory("guide101", context), "bundle.zip").exists());
        // Guide 101's own session is expected to hold six events once the guide is saved.
        assertEquals(6, Persistence.GUIDE_SESSION.get(101L).getGuideEventDao().loadAll().size());
    }

    @Test
    public void privateGuideByPassphraseIsSaved() {
        // The padded lowercase passphrase still resolves to private guide 102.
        PrivateGuideDownloadBuilder builder = new PrivateGuideDownloadBuilder(" secret ", context);
        Guide guide = new GuideSaver(builder.build()).save(context);
        assertEquals(102, guide.getGuideId());
        assertTrue(DownloadGuide.guideVersionsHack.get(102) > 0);
        assertTrue(GuideSet.get().contains(102));
    }

    /**
     * Each build fails before any download is attempted, so no guide ends up in the GuideSet. The
     * cases are: a wrong code, a private guide id requested publicly, a guide that needs a newer
     * app, and an unknown id.
     */
    @Test
    public void infoErrors() {
        try {
            new PrivateGuideDownloadBuilder("WRONG", context).build();
            fail();
        } catch (PrivateGuideDownloadBuilder.InvalidRedeemCodeException e) {
            assertEquals("Invalid redeem code", e.getMessage());
        }
        try {
            new PublicGuideDownloadBuilder(102, context).build();
            fail();
        } catch (PublicGuideDownloadBuilder.PrivateGuideException e) {
            assertTrue(e.getMessage().contains("102"));
        }
        try {
            new PublicGuideDownloadBuilder(105, context).build();
            fail();
        } catch (BuildDownloadError e) {
            assertEquals(context.getString(com.sydato.android.R.string.NEED_UPDATE), e.getMessage());
        }
        try {
            new PublicGuideDownloadBuilder(999, context).build();
            fail();
        } catch (BuildDownloadError e) {
            assertTrue(e.getMessage().contains("No product identifier"));
        }
        assertEquals(0, GuideSet.get().size());
    }

    /**
     * Creates the bundle directory first, so the check that it no longer exists proves the failed
     * save deleted it. A failure must also be the last event posted and must leave guide 101 out
     * of the GuideSet.
     */
    private void assertFailedSave(InputStream input) {
        File root = GuideBundle.getGuideBundleRootDirectory("guide101", context);
        root.mkdirs();
        File zip = new File(root, "bundle.zip");
        GuideSaver.GuideInfo info = new GuideSaver.GuideInfo.Builder("guide101", 101, "Broken", false, false, false).build();
        try {
            new GuideSaver(new GuideSaver.GuideSave(new StreamCopier.CopyInfo(input, 10, zip), info, zip)).save(context);
            fail();
        } catch (GuideSaver.GuideSaveError e) {
            assertFalse(root.exists());
            assertTrue(events.get(events.size() - 1) instanceof GuideSaveFailed);
            assertFalse(GuideSet.get().contains(101));
        }
    }

    @Test
    public void failedCopyOrUnzipRemovesTheBundle() {
        // The first stream copies without trouble but is not a zip, so unpacking fails. The second
        // throws on its first read, so the copy itself fails.
        assertFailedSave(new ByteArrayInputStream("not a zip".getBytes()));
        assertFailedSave(new InputStream() {
            @Override public int read() throws IOException { throw new IOException("connection lost"); }
        });
    }

    @Test
    public void redeemServiceSavesEachRightCode() throws Exception {
        // The service is handed two codes. "WRONG" must not redeem anything, and "SECRET" must
        // redeem guide 102.
        Intent intent = new Intent(context, RedeemGuideIntentService.class)
                .putExtra("referralCodeExtra", new String[]{"WRONG", "SECRET"});
        Robolectric.buildIntentService(RedeemGuideIntentService.class, intent).create().handleIntent();
        // The redeemed guide appears asynchronously, so the test waits for it before asserting
        // that guide101 was not added and that the redeem endpoint was called.
        Await.until(() -> GuideSet.get().contains(102));
        assertNull(GuideSet.get().get("guide101"));
        assertTrue(backend.requests().contains("POST /redeem/"));
    }
}
