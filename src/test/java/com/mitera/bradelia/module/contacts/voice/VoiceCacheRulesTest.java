package com.mitera.bradelia.module.contacts.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordera.http.HttpExecutor;
import com.lordera.http.error.ErrorReason;
import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;

import net.bradelia.base.FileDownloadCallback;
import net.bradelia.base.FileDownloadRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

/** A voice is cached under a name made from its URL alone (SoundCache), so playback finds it again. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCacheRulesTest {

    /**
     * Playback needs only the URL, so no other field of the bean is set.
     */
    private static ChatSoundBean sound(String url) {
        ChatSoundBean sound = new ChatSoundBean();
        sound.url = url;
        return sound;
    }

    @Test
    public void aSentRecordingPlaysFromTheCacheAndAnUnknownVoiceIsDownloaded() throws Exception {
        // The cache is a shared singleton, so files copied in one test stay in its sound directory
        // for the rest of the run.
        SoundCache cache = SoundCache.getInstance();
        String sent = "http://127.0.0.1:9/voice/sent.amr";
        String other = "http://127.0.0.1:9/voice/other.amr";
        // The same URL must give the same name on every call, or a copied recording could never be
        // found again by playback.
        assertEquals(cache.getFileName(sent), cache.getFileName(sent));
        assertFalse(cache.getFileName(sent).equals(cache.getFileName(other)));

        // After its upload the recording is kept under its URL's name ...
        File recording = File.createTempFile("rec", VoiceRecorder.AUDIO_SUFFIX);
        // Three bytes, so the length check below proves that this exact content was copied and not
        // an empty file.
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        // The name comes from the URL alone, so the temporary file's own random name plays no
        // part.
        assertTrue(cache.copySoundFile(recording, sent));
        assertEquals(3, new File(cache.getSoundDir(), cache.getFileName(sent)).length());

        // ... so it plays at once, while a voice not yet cached is fetched first.
        SoundPlayer player = new SoundPlayer(RuntimeEnvironment.getApplication());
        // play returns true only when the file for the URL's name is already in the sound
        // directory.
        assertTrue(player.play(sound(sent)));
        // The other URL has no cached file, so play returns false and shows the download toast
        // checked below.
        assertFalse(player.play(sound(other)));
        assertEquals("正在下载语音...", ShadowToast.getTextOfLatestToast());
    }

    /** A voice that the server answers with an error fails and is not kept as its file. */
    @Test
    public void aVoiceTheServerCannotFindFailsAndIsNotCached() throws Exception {
        SoundCache cache = SoundCache.getInstance();
        // Putting an x right after /files/ changes the stored file's path. For example, a URL
        // ending in /files/gone.amr becomes /files/xgone.amr, which the server does not hold.
        String missing = StandInServer.start().storeFile("gone.amr", new byte[]{1}).replace("/files/", "/files/x");
        // Holds whichever the callback hands back, an ErrorReason or a File, so the test can tell
        // which callback fired.
        AtomicReference<Object> result = new AtomicReference<>();
        HttpExecutor.downloadFile(new FileDownloadRequest(missing, cache.getSoundDir(), cache.getFileName(missing),
                new FileDownloadCallback() {
                    @Override
                    public void onFial(String url, ErrorReason reason) {
                        result.set(reason);
                    }

                    @Override
                    public void onSuccess(String url, File file) {
                        result.set(file);
                    }
                }));
        // Polls until either callback has run, because the download finishes on another thread.
        CoreTestSupport.waitFor(() -> result.get() != null);
        assertTrue(result.get() instanceof ErrorReason);
        // A failed download must leave nothing under the cache name, or playback would later find
        // a broken file there.
        assertFalse(new File(cache.getSoundDir(), cache.getFileName(missing)).exists());
    }
}
