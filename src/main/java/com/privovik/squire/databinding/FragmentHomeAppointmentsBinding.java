// Generated-style view binding for res/layout/fragment_home_appointments.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.privovik.squire.screens.home.appointments.SmartReminderView;
import com.privovik.squireui.list.SquireRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Binding for the home appointments screen. Its SwipeRefreshLayout root wraps an info text, a
 * reminder view, the appointments list, a footer text and a book button.
 */
public final class FragmentHomeAppointmentsBinding implements ViewBinding {
    private final SwipeRefreshLayout rootView;
    /**
     * Same object as rootView; both fields name the SwipeRefreshLayout root.
     */
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView infoText;
    public final SmartReminderView smartReminder;
    public final SquireRecyclerView appointmentsList;
    public final TextView footerText;
    public final Button bookButton;

    private FragmentHomeAppointmentsBinding(SwipeRefreshLayout rootView, SwipeRefreshLayout swipeRefresh, TextView infoText, SmartReminderView smartReminder, SquireRecyclerView appointmentsList, TextView footerText, Button bookButton) {
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
        this.infoText = infoText;
        this.smartReminder = smartReminder;
        this.appointmentsList = appointmentsList;
        this.footerText = footerText;
        this.bookButton = bookButton;
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false and calls addView itself, so the parent still supplies
     * layout params. A null parent with attachToParent true throws.
     */
    public static FragmentHomeAppointmentsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home_appointments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root cast runs first, so a root that is not a SwipeRefreshLayout throws
     * ClassCastException before any lookup. The five children are then found under the root and
     * checked together, and a missing one gives a NullPointerException that names the layout but
     * not the view.
     */
    public static FragmentHomeAppointmentsBinding bind(View rootView) {
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;
        TextView infoText = ViewBindings.findChildViewById(rootView, R.id.info_text);
        SmartReminderView smartReminder = ViewBindings.findChildViewById(rootView, R.id.smart_reminder);
        SquireRecyclerView appointmentsList = ViewBindings.findChildViewById(rootView, R.id.appointments_list);
        TextView footerText = ViewBindings.findChildViewById(rootView, R.id.footer_text);
        Button bookButton = ViewBindings.findChildViewById(rootView, R.id.book_button);
        if (infoText == null || smartReminder == null || appointmentsList == null || footerText == null || bookButton == null) {
            throw new NullPointerException("Missing required view in fragment_home_appointments");
        }
        // rootView is cast a second time here, giving the same object already held in
        // swipeRefresh.
        return new FragmentHomeAppointmentsBinding((SwipeRefreshLayout) rootView, swipeRefresh, infoText, smartReminder, appointmentsList, footerText, bookButton);
    }
}
