/*
 * Checks that BaseTask shows its dialog while doInBackground runs and dismisses it afterwards, by
 * recording isShowing from inside the work and reading it again after the main looper has run.
 */
package com.dordero.freezer.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The task's loading dialog shows while its work runs and goes once it is done. */
@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {

    @Test
    public void dialogShowsAroundTheWork() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the anonymous class can write the flag.
        final boolean[] showingDuringWork = new boolean[1];
        BaseTask task = new BaseTask(activity) {
            @Override
            protected String doInBackground(Object... values) {
                showingDuringWork[0] = dialog.isShowing();
                return "done";
            }
        };
        task.execute();
        // get() blocks until doInBackground has returned.
        assertEquals("done", task.get());
        // Runs the main-looper tasks, including the post-execute step that dismisses the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showingDuringWork[0]);
        assertFalse(task.dialog.isShowing());
    }
}
