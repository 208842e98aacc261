/*
 * An AsyncTask base that holds a StateStore and an optional listener. A subclass produces a String
 * in doInBackground; onPostExecute hands it to a(String), whose base version notifies the
 * listener. a(ThreadPoolExecutor) starts the task on the given executor.
 */
package com.iab.omid.library.startapp.walking.a;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class b extends AsyncTask {
    public final StateStore stateStore;
    public a listener;

    public interface a {
        void a();
    }

    public interface StateStore {
        JSONObject a();

        void a(JSONObject object);
    }

    public b(StateStore dataSource) {
        this.stateStore = dataSource;
    }

    public final void a(a listener) {
        this.listener = listener;
    }

    /**
     * Subclasses call this last, so the listener runs after the sessions have been updated.
     */
    public void a(String result) {
        if (listener != null) {
            listener.a();
        }
    }

    public final void a(ThreadPoolExecutor executor) {
        executeOnExecutor(executor);
    }

    @Override
    public void onPostExecute(Object o) {
        a((String) o);
    }
}
