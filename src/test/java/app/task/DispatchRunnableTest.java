/*
 * Robolectric tests of what DispatchRunnable.run does for the kind numbers used here, each paired
 * with a matching target object. Kind 0 runs a held task, 3 writes a queue to preferences, 4
 * completes an intent's task, 9 and 12 answer callbacks, and 1 and 2 act on an activity. Each test
 * builds the runnable and calls run directly on the test thread.
 */
package app.task;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.h_2;
import androidx.fragment.app.q_2;

import com.google.android.gms.tasks.TaskCompletionSource;

import credentials.CredentialCallback;
import credentials.ResultCallback;

import errors.CredentialFetchError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PrefsWriter;

import scheduling.TaskQueue;

import selector.SelectorLauncher;

import services.IntentTask;

import java.util.ArrayDeque;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public final class DispatchRunnableTest {
    @Test
    public void queuedHolderTaskRuns() {
        int[] ran = {0};
        new DispatchRunnable(new TaskHolder(new TaskQueue(), () -> ran[0]++), 0).run();
        assertEquals(1, ran[0]);
    }

    @Test
    public void queueIsStoredWithASeparatorAfterEachEntry() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("cola", 0);
        // Each entry is followed by the separator, so the queue a, b is stored as a,b, with a
        // trailing comma. An empty queue still writes the empty string rather than leaving the key
        // unset.
        new DispatchRunnable(new PrefsWriter(preferences, "entradas", ",", new ArrayDeque<>(List.of("a", "b"))), 3).run();
        assertEquals("a,b,", preferences.getString("entradas", null));
        new DispatchRunnable(new PrefsWriter(preferences, "entradas", ",", new ArrayDeque<>()), 3).run();
        assertEquals("", preferences.getString("entradas", null));
    }

    @Test
    public void timedOutIntentCompletesItsTask() {
        TaskCompletionSource<Void> completion = new TaskCompletionSource<>();
        new DispatchRunnable(new IntentTask(new Intent("com.google.firebase.MESSAGING_EVENT"), completion), 4).run();
        assertTrue(completion.getTask().isSuccessful());
        // Kind 4 must complete the task successfully, with a null result.
        assertNull(completion.getTask().getResult());
    }

    @Test
    public void clearedStateAndSelectorFailureAnswerTheirCallbacks() {
        // got[0] starts non-null, so assertNull proves the callback actually ran and was given
        // null, rather than never running.
        Object[] got = {"nada", null};
        new DispatchRunnable((ResultCallback) result -> got[0] = result, 9).run();
        assertNull(got[0]);
        new DispatchRunnable(new SelectorLauncher(new CredentialCallback() {
            public void onResult(Object result) { }
            public void onError(Object error) { got[1] = error; }
        }), 12).run();
        // The selector path reports through onError, passing a CredentialFetchError; onResult is
        // left empty and is not expected to be called.
        assertTrue(((CredentialFetchError) got[1]).getMessage().startsWith("Failed to launch the selector UI."));
    }

    static final class MenuActivity extends q_2 {
        /**
         * Counts invalidateOptionsMenu calls, so the test can require exactly one from a kind 1
         * run.
         */
        int invalidated;

        @Override
        public void invalidateOptionsMenu() {
            invalidated++;
        }
    }

    @Test
    public void activityKindsInvalidateTheMenuAndGoBack() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        new DispatchRunnable(menu, 1).run();
        assertEquals(1, menu.invalidated);
        h_2 activity = Robolectric.buildActivity(h_2.class).setup().get();
        new DispatchRunnable(activity, 2).run();
        // Kind 2 must leave the activity finishing.
        assertTrue(activity.isFinishing());
    }
}
