package host;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A device stand-in: the phone's microphone and speaker, which Robolectric's device lacks (its
 * MediaRecorder writes no sound, and its MediaPlayer plays only what a test described to it first).
 * While a recording runs, the microphone writes an AMR-NB file of silence to the recorder's output:
 * the AMR header, then one 32-byte frame per 20 ms, so the file grows with the time held. The
 * speaker plays a file for as long as its frames last. robolectric.properties names these shadows,
 * so that the tests and the start (AppHost) both use them.
 */
public final class DeviceAudio {
    static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
    static final int FRAME_BYTES = 32;
    static final int FRAME_MS = 20;

    private DeviceAudio() {
    }

    /** The microphone: a frame is appended every 20 ms of the main looper's clock while recording. */
    @Implements(MediaRecorder.class)
    public static class ShadowMicrophone extends ShadowMediaRecorder {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Runnable frame = new Runnable() {
            @Override
            public void run() {
                byte[] silence = new byte[FRAME_BYTES];
                silence[0] = 0x3C; // frame header: 12.2 kbit/s, quality good
                write(silence, true);
                main.postDelayed(this, FRAME_MS);
            }
        };

        private void write(byte[] bytes, boolean append) {
            try (FileOutputStream out = new FileOutputStream(getOutputPath(), append)) {
                out.write(bytes);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
            write(AMR_HEADER, false);
            main.postDelayed(frame, FRAME_MS);
        }

        @Implementation
        @Override
        protected void stop() {
            main.removeCallbacks(frame);
            super.stop();
        }

        @Implementation
        @Override
        protected void release() {
            main.removeCallbacks(frame);
            super.release();
        }
    }

    /** The speaker: a file given by its descriptor plays for the time its frames last. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeaker extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
            long frames = (new FileInputStream(fd).getChannel().size() - offset - AMR_HEADER.length) / FRAME_BYTES;
            addMediaInfo(DataSource.toDataSource(fd, offset, length), new MediaInfo((int) Math.max(0, frames * FRAME_MS), 0));
            super.setDataSource(fd, offset, length);
        }
    }
}
