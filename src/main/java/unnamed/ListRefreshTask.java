/*
 * Applies one finished load to MainActivity's views, picking a branch by kind. The two-argument
 * constructor fixes kind to 2, which lands in the status branch. For either list kind, a
 * non-Failure payload is treated as a List. The container is emptied and refilled: a single text
 * view if the list is empty, otherwise cards for live entries and a collapsible section for
 * finished ones. Errors from Outcome.extractThrowable are first offered to
 * handleRevokedCertificate. Only if it declines are they shown in the container and, when
 * showStatus is set, on the status line.
 */
package unnamed;

import com.brariza.mobile.MainActivity;
import com.brariza.mobile.R;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Result.Failure;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

/**
 * Renders one load result on the activity. Kind 0 is enrollment requests, 1 is managed devices,
 * any other is both status lists. Payload is either the loaded value or a Failure.
 */
public final class ListRefreshTask implements Runnable {
    /**
     * Target whose containers, helpers and status views every branch writes to.
     */
    public final MainActivity activity;
    /**
     * When true, load errors are also copied to the activity's status line.
     */
    public final boolean showStatus;
    /**
     * Either the loaded value (a List, or a ValuePair of two Lists for the status branch) or a
     * kotlin Result Failure.
     */
    public final Serializable payload;
    public final byte kind;

    /**
     * Explicit kind: 0 selects enrollment requests, 1 managed devices, anything else the status
     * branch.
     */
    public ListRefreshTask(Serializable payload, MainActivity activity, boolean showStatus, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.showStatus = showStatus;
        this.payload = payload;
    }

    public ListRefreshTask(MainActivity activity, Serializable payload, boolean showStatus) {
        this.kind = 2;
        this.activity = activity;
        this.payload = payload;
        this.showStatus = showStatus;
    }

    @Override
    public final void run() {
        boolean showStatus = this.showStatus;
        Serializable payload = this.payload;
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                {
                    int count = MainActivity.UNUSED_ZERO;
                    if (!(payload instanceof Failure)) {
                        List list = (List) payload;
                        // The container is emptied before adding, so running a refresh twice does
                        // not duplicate cards.
                        activity.clearContainer(activity.enrollmentListContainer);
                        if (list.isEmpty()) {
                            activity.enrollmentListContainer.addView(activity.bodyText("\u767b\u9332\u7533\u8acb\u306f\u3042\u308a\u307e\u305b\u3093\u3002"));
                        } else {
                            // Requests in a final state are listed separately from the open ones.
                            ArrayList open = new ArrayList<>();
                            for (Object item : list) {
                                // Statuses are upper-cased with Locale.ROOT before the lookup, so
                                // "denied" matches "DENIED" whatever the device locale.
                                Set finalStates = SetsKt.setOf(new String[]{"COMPLETED", "DENIED", "EXPIRED", "FAILED"});
                                String status = ((EnrollmentInfo) item).status.toUpperCase(Locale.ROOT);
                                if (!finalStates.contains(status)) {
                                    open.add(item);
                                }
                            }
                            // Second pass with the opposite test, so every request lands in
                            // exactly one of open or closed, each keeping the list's order.
                            ArrayList closed = new ArrayList<>();
                            for (Object item : list) {
                                Set finalStates = SetsKt.setOf(new String[]{"COMPLETED", "DENIED", "EXPIRED", "FAILED"});
                                String status = ((EnrollmentInfo) item).status.toUpperCase(Locale.ROOT);
                                if (finalStates.contains(status)) {
                                    closed.add(item);
                                }
                            }
                            // If every request is closed, a text view still goes on top and the
                            // closed ones appear only in the collapsible section below it.
                            if (open.isEmpty()) {
                                activity.enrollmentListContainer.addView(activity.bodyText("\u5bfe\u5fdc\u4e2d\u306e\u767b\u9332\u7533\u8acb\u306f\u3042\u308a\u307e\u305b\u3093\u3002"));
                            } else {
                                for (Object item : open) {
                                    activity.enrollmentListContainer.addView(activity.enrollmentCard((EnrollmentInfo) item));
                                }
                            }
                            if (!closed.isEmpty()) {
                                ArrayList views = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(closed, 10));
                                for (Object item : closed) {
                                    views.add(activity.enrollmentCard((EnrollmentInfo) item));
                                }
                                // The finished section goes last, with an 8 top margin to separate
                                // it from the open cards.
                                activity.enrollmentListContainer.addView(activity.collapsibleSection("\u5b8c\u4e86\u30fb\u7d42\u4e86\u6e08\u307f", views), activity.topMarginParams(8));
                            }
                        }
                    }
                    // Runs for every payload; the error display follows only when a throwable
                    // comes back and handleRevokedCertificate does not claim it.
                    Throwable error = Outcome.extractThrowable(payload);
                    if (error != null && !activity.handleRevokedCertificate(error)) {
                        // Without an active key alias the error is not shown, and the container
                        // keeps whatever it held before.
                        if (activity.state.activeKeyAlias() != null) {
                            activity.clearContainer(activity.enrollmentListContainer);
                            activity.enrollmentListContainer.addView(activity.bodyText("\u767b\u9332\u7533\u8acb\u3092\u53d6\u5f97\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002"
                                    .concat(MainActivity.errorMessage(error))));
                            if (showStatus) {
                                activity.status.setText(activity.getString(R.string.enrollments_load_failed, MainActivity.errorMessage(error)));
                            }
                        }
                    }
                    return;
                }
            case 1:
                {
                    int count = MainActivity.UNUSED_ZERO;
                    if (!(payload instanceof Failure)) {
                        List list = (List) payload;
                        activity.clearContainer(activity.deviceListContainer);
                        if (list.isEmpty()) {
                            activity.deviceListContainer.addView(activity.bodyText("\u7ba1\u7406\u7aef\u672b\u306f\u3042\u308a\u307e\u305b\u3093\u3002"));
                        } else {
                            ArrayList active = new ArrayList<>();
                            for (Object item : list) {
                                // Only a status equal to "REVOKED", ignoring case, moves a device
                                // into the revoked section; every other status stays in the active
                                // group.
                                if (!((DeviceInfo) item).status.equalsIgnoreCase("REVOKED")) {
                                    active.add(item);
                                }
                            }
                            // Complement of the pass above, so each device appears once, order
                            // preserved.
                            ArrayList revoked = new ArrayList<>();
                            for (Object item : list) {
                                if (((DeviceInfo) item).status.equalsIgnoreCase("REVOKED")) {
                                    revoked.add(item);
                                }
                            }
                            // Text view shown when all devices are revoked; the revoked section is
                            // still added below it.
                            if (active.isEmpty()) {
                                activity.deviceListContainer.addView(activity.bodyText("\u6709\u52b9\u307e\u305f\u306f\u5931\u52b9\u51e6\u7406\u4e2d\u306e\u7ba1\u7406\u7aef\u672b\u306f\u3042\u308a\u307e\u305b\u3093\u3002"));
                            } else {
                                for (Object item : active) {
                                    activity.deviceListContainer.addView(activity.deviceCard((DeviceInfo) item));
                                }
                            }
                            if (!revoked.isEmpty()) {
                                ArrayList views = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(revoked, 10));
                                for (Object item : revoked) {
                                    views.add(activity.deviceCard((DeviceInfo) item));
                                }
                                activity.deviceListContainer.addView(activity.collapsibleSection("\u5931\u52b9\u6e08\u307f", views), activity.topMarginParams(8));
                            }
                        }
                    }
                    Throwable error = Outcome.extractThrowable(payload);
                    // Same error handling as the enrollment branch, targeting the device container
                    // and the devices_load_failed string.
                    if (error != null && !activity.handleRevokedCertificate(error)) {
                        if (activity.state.activeKeyAlias() != null) {
                            activity.clearContainer(activity.deviceListContainer);
                            activity.deviceListContainer.addView(activity.bodyText("\u7ba1\u7406\u7aef\u672b\u3092\u53d6\u5f97\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002"
                                    .concat(MainActivity.errorMessage(error))));
                            if (showStatus) {
                                activity.status.setText(activity.getString(R.string.devices_load_failed, MainActivity.errorMessage(error)));
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    // The refreshing flag is cleared before the result is checked, so it resets on
                    // both success and failure.
                    activity.serverRefreshing = false;
                    if (!(payload instanceof Failure)) {
                        // The pair's first list feeds renderServerStatus and its second list feeds
                        // renderServiceStatus.
                        ValuePair lists = (ValuePair) payload;
                        List first = (List) lists.first;
                        List second = (List) lists.second;
                        activity.renderServerStatus(first);
                        activity.renderServiceStatus(second);
                        // The timestamp is updated only on success, formatted with the default
                        // locale's date-time style.
                        activity.lastStatusRefresh.setText(activity.getString(R.string.last_refresh, DateFormat.getDateTimeInstance().format(new Date())));
                    }
                    Throwable error = Outcome.extractThrowable(payload);
                    if (error != null && !activity.handleRevokedCertificate(error)) {
                        // On failure the last-refresh line shows the error instead, and the status
                        // line copies that same text.
                        activity.lastStatusRefresh.setText(activity.getString(R.string.status_load_failed, MainActivity.errorMessage(error)));
                        if (showStatus) {
                            activity.status.setText(activity.lastStatusRefresh.getText());
                        }
                    }
                    return;
                }
        }
    }

}
