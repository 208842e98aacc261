package com.iab.omid.library.startapp.walking.a;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

/**
 * Runs on the executor given to a(ThreadPoolExecutor); subclasses produce a String that
 * onPostExecute passes to a(String) on the main thread.
 */
public abstract class b extends AsyncTask {
    public final b_2 d;
    public a a_7;

    public interface a {
        void a();
    }

    public interface b_2 {
        JSONObject a();

        void a(JSONObject object);
    }

    public b(b_2 dataSource) {
        this.d = dataSource;
    }

    public final void a(a listener) {
        this.a_7 = listener;
    }

    /**
     * Subclasses call this last so the listener is told only after results are delivered; with no
     * listener set nothing happens.
     */
    public void a(String result) {
        a l = a_7;
        if (l != null) {
            l.a();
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
