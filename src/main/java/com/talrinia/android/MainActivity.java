/*
 * Start screen: shows TimerFragment in the hidden tab and, after a three-second delay on a
 * background thread, runs a ServerListener with this activity. The lifecycle callbacks interrupt
 * that thread and update LocalData's context and visibility flag.
 */
package com.talrinia.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrinia.android.fragments.TimerFragment;
import com.talrinia.android.serverAPI.ServerListener;
import com.talrinia.android.utils.LocalData;

public class MainActivity extends AbsActivity {
public Thread serverStartThread;
    @Override
    public View onFillContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new thread is created and started each time onCreate runs.
        serverStartThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt ends the wait early. If the activity is finishing or being
                    // re-created, the run stops there; otherwise, for example on a pause one
                    // second in, the ServerListener starts at once instead of after three seconds.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Interrupted by a screen that is going away: it asks the server nothing.
                    if (isFinishing() || isChangingConfigurations()) return;
                }
                new ServerListener(MainActivity.this).execute();
            }
        });
        serverStartThread.start();
        // A re-created activity gets its start screen back from the saved state.
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(container.getId(), new TimerFragment(),"title")
                    .commit();
        }
        return null;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Interrupting a thread that has already ended has no effect, so calling it in pause, stop
        // and destroy is harmless; whichever comes first cuts the sleep.
        serverStartThread.interrupt();
        LocalData.getInstance().setIsMainVisible(false);
    }

    @Override
    protected void onStop() {
        serverStartThread.interrupt();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        serverStartThread.interrupt();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalData.getInstance().setContextMain(this);
        LocalData.getInstance().setIsMainVisible(true);
    }
}
