package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.disposables.Disposable;

/**
 * Manages allocation of TTS resources.
 *
 * <p>Only a single {@link SpeechSession} is kept at a time; starting a new one releases the previous one.</p>
 */
public class TextToSpeechManager {

    /**
     * The engine inside the session keeps the Context passed to speak() alive until the session is
     * released, either by stop() or by finished speech.
     */
    @SuppressLint("StaticFieldLeak") // See notes on SpeechSession.
    @Nullable
    private static SpeechSession currentSession;

    /**
     * Reads out the specified text by supplying it to a {@link TextToSpeech} engine.
     *
     * <p>Any other ongoing {@link SpeechSession} is canceled by calling {@link #stop()}.</p>
     */
    public static void speak(@NonNull Context context, @Nullable String text) {
        // Stopping first means the previous engine is shut down before a new one is created. A
        // null text therefore only stops the current speech.
        stop();
        if (text != null) {
            currentSession = new SpeechSession(context, text);
        }
    }

    /**
     * Immediately cancels any {@link SpeechSession} that was started with {@link #speak(Context, String)}.
     */
    public static void stop() {
        if (currentSession != null) {
            currentSession.release();
            currentSession = null;
        }
    }

    /**
     * One shot session that reads out its text once the {@link TextToSpeech} engine is initialized and releases the
     * engine once speech is done.
     *
     * <p>The {@link TextToSpeech} engine holds a reference to a {@link Context} until {@link #release()} is called.</p>
     */
    private static final class SpeechSession implements TextToSpeech.OnInitListener {

        /**
         * The application {@link Context} used for showing errors.
         */
        @NonNull private final Context appContext;
        /**
         * The text to read out.
         */
        @NonNull private String text;
        /**
         * TTS holds a strong reference to a {@link Context}. Make sure to release this ASAP.
         */
        @NonNull private TextToSpeech tts;
        /**
         * Subscription of the running speech sequence. Only set once the speech sequence was started.
         */
        @Nullable private Disposable speechDisposable;

        SpeechSession(@NonNull Context context, @NonNull String text) {
            appContext = context.getApplicationContext();
            // The engine initializes asynchronously and calls onInit() on this session later. The
            // text is read out only from there.
            tts = new TextToSpeech(context, SpeechSession.this);
            this.text = PasswordUtils.normalize(text);
        }

        @Override
        public void onInit(int status) {
            // On failure only a toast is shown and nothing is spoken.
            if (status == TextToSpeech.ERROR) {
                Toast.makeText(appContext, R.string.pspdf__tts_not_available, Toast.LENGTH_SHORT).show();
                tts.shutdown();
            } else {
                // The disposable is kept so that release(), when called from stop(), can cancel
                // the running sequence. When the Completable completes, release() runs and shuts
                // the engine down.
                speechDisposable = Completable.create(SpeechSession.this::startSpeaking)
                    .subscribeOn(Modules.getSchedulers().getBackground())
                    .subscribe(SpeechSession.this::release);
            }
        }

        private void startSpeaking(CompletableEmitter emitter) throws Exception {
            // The listener is installed before speak(), so the completion of this utterance cannot
            // be missed. onDone() and onError() complete the emitter.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String s) {
                    // No-op
                }

                @Override
                public void onDone(String s) {
                    emitter.onComplete();
                }

                @Override
                public void onError(String s) {
                    emitter.onComplete();
                }
            });

            // QUEUE_FLUSH drops anything still queued on this engine. The API 21+ overload takes
            // params and an utterance id; params are passed as null here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "utterance");
            } else {
                //noinspection deprecation
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        }

        /**
         * Release should be called on this instance ASAP. This can either happen once speech is completed or once
         * the {@link TextToSpeechManager} decides to cancel the session.
         */
        private void release() {
            // The field is cleared before disposing, so a second release() has nothing left to
            // dispose.
            Disposable disposable = speechDisposable;
            speechDisposable = null;
            FrameworkUtils.disposeAndRun(disposable);

            // stop() interrupts the current utterance, and shutdown() then frees the engine and
            // the Context it holds.
            tts.stop();
            tts.shutdown();
        }
    }
}
