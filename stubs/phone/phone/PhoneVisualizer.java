/*
 * Phone stand-in (Robolectric shadow of Visualizer): the audio output. It gives a capture size
 * range and a maximum capture rate, and while enabled delivers the waveform a run gives to the
 * capture listener at the rate asked for.
 */
package phone;

import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class PhoneVisualizer extends ShadowVisualizer {
    /**
     * What the phone is playing, repeated to fill each capture: 8-bit unsigned samples, 128 is
     * silence.
     */
    public static byte[] waveform = {};
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable capture = new Runnable() {
        @Override
        public void run() {
            if (native_getEnabled()) {
                triggerDataCapture();
                handler.postDelayed(this, period);
            }
        }
    };
    private long period = 100;

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[] {128, 1024};
    }

    /** In millihertz, 20 captures a second. */
    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }

    @Implementation
    @Override
    protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate,
            boolean waveform, boolean fft) {
        period = 1000000L / Math.max(rate, 1);
        return super.setDataCaptureListener(listener, rate, waveform, fft);
    }

    @Implementation
    @Override
    protected int native_setEnabled(boolean enabled) {
        int result = super.native_setEnabled(enabled);
        handler.removeCallbacks(capture);
        if (enabled) {
            handler.postDelayed(capture, period);
        }
        return result;
    }

    @Implementation
    @Override
    protected int native_getWaveForm(byte[] out) {
        // With no waveform given, out is left as passed and SUCCESS is still returned, while the
        // platform fills it from the audio being played.
        for (int i = 0; i < out.length && waveform.length > 0; i++) {
            out[i] = waveform[i % waveform.length];
        }
        return Visualizer.SUCCESS;
    }
}
