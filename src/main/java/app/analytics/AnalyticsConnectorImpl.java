/*
 * Wraps a MeasurementApi as a process-wide AnalyticsConnector. getInstance builds the single
 * instance lazily under a class lock and passes it a bundle that holds the data-collection default
 * when the app is the default one. Most methods forward to the measurement object, some only after
 * checks in c_2 accept their arguments. registerListener keeps one handler per origin in a
 * concurrent map.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.z2_2;
import com.google.firebase.analytics.connector.internal.b_2;
import com.google.firebase.analytics.connector.internal.c_2;
import com.google.firebase.analytics.connector.internal.d_2;

import common.Checks;

import events.Subscriber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import measurement.MeasurementApi;

import platform.DataCollectionEvent;
import platform.PlatformApp;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * Volatile so the double-checked read in getInstance sees a fully constructed connector from
     * any thread.
     */
    private static volatile AnalyticsConnector instance;
    /**
     * Maps an origin string to its registered handler; a ConcurrentHashMap, so registrations from
     * different threads do not corrupt it.
     */
    final Map handlers;
    private final MeasurementApi measurement;

    private AnalyticsConnectorImpl(MeasurementApi measurementApi) {
        Checks.checkNotNull(measurementApi);
        this.measurement = measurementApi;
        this.handlers = new ConcurrentHashMap();
    }

    /**
     * Arguments are checked on every call, but only the first call that finds no instance creates
     * one; later calls return that instance whatever app or context they pass.
     */
    public static AnalyticsConnector getInstance(PlatformApp app, Context context, Subscriber subscriber) {
        Checks.checkNotNull(app);
        Checks.checkNotNull(context);
        Checks.checkNotNull(subscriber);
        Checks.checkNotNull(context.getApplicationContext());
        // Checked again inside the lock so two threads that race past the first test create only
        // one connector.
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (app.isDefaultApp()) {
                        subscriber.subscribe(DataCollectionEvent.class, Runnable::run, event -> {
                            throw null;
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
                    }
                    instance = new AnalyticsConnectorImpl(z2_2.g(context, null, null, null, bundle).x());
                }
            }
        }
        return instance;
    }

    /**
     * True only for a non-empty origin that already maps to a handler.
     */
    private final boolean hasHandler(String origin) {
        return (origin.isEmpty() || !this.handlers.containsKey(origin) || this.handlers.get(origin) == null) ? false : true;
    }

    @Override
    public Map getUserProperties(boolean includeInternal) {
        return this.measurement.getUserProperties(null, null, includeInternal);
    }

    @Override
    public List getConversionEvents(String name, String prefix) {
        ArrayList arrayList = new ArrayList();
        Iterator it = this.measurement.getConditionalUserProperties(name, prefix).iterator();
        while (it.hasNext()) {
            arrayList.add(c_2.b((Bundle) it.next()));
        }
        return arrayList;
    }

    @Override
    public void setConditionalUserProperty(AnalyticsConnector.ConditionalUserProperty property) {
        // A property rejected by c_2.g is dropped without an error.
        if (c_2.g(property)) {
            this.measurement.setConditionalUserProperty(c_2.a(property));
        }
    }

    @Override
    public void clearConditionalUserProperty(String name, String eventName, Bundle bundle) {
        // A null event name is forwarded without checking; otherwise c_2.e must accept the name
        // and the bundle.
        if (eventName == null || c_2.e(eventName, bundle)) {
            this.measurement.clearConditionalUserProperty(name, eventName, bundle);
        }
    }

    @Override
    public AnalyticsConnector.ListenerHandle registerListener(String origin, AnalyticsConnector.ConnectorListener listener) {
        Checks.checkNotNull(listener);
        if (!c_2.j(origin) || hasHandler(origin)) {
            return null;
        }
        MeasurementApi measurementApi = this.measurement;
        Object handler = "fiam".equals(origin) ? new b_2(measurementApi, listener) : "clx".equals(origin) ? new d_2(measurementApi, listener) : null;
        if (handler == null) {
            return null;
        }
        this.handlers.put(origin, handler);
        return new AnalyticsConnector.ListenerHandle() {
        };
    }

    @Override
    public void logEvent(String origin, String name, Bundle bundle) {
        // A missing bundle becomes an empty one so that the checks and the log call always receive
        // a bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // All three checks must pass, and c_2.d runs on the bundle before the event is logged.
        if (c_2.j(origin) && c_2.e(name, bundle) && c_2.h(origin, name, bundle)) {
            c_2.d(origin, name, bundle);
            this.measurement.logEvent(origin, name, bundle);
        }
    }

    @Override
    public int getMaxUserProperties(String origin) {
        return this.measurement.getMaxUserProperties(origin);
    }
}
