/*
 * Wires a driver row's holder fields to the views of its inflated layout and clears them again.
 * bind looks up each view by id under the given source, casts it to the field's declared type and
 * stores it. unbind sets the same fields back to null, so the holder's views cannot be used after
 * it until bind runs again.
 */
package com.alnotix.android.siji.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.alnotix.android.siji.R;

public class DriverItemAdapter$ViewHolder$$ViewBinder<T extends DriverItemAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView makes a layout that lacks any of these ids fail here rather than later
     * through a null field; the quoted field name only labels that failure.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T holder, Object source) {
        // The castView target type comes from the holder's declared field type, so changing a
        // field's type in the holder changes what this cast expects from the layout.
        holder.driverTypeView = finder.castView((View) finder.findRequiredView(
                source, R.id.driver_type, "field 'driverTypeView'"), R.id.driver_type, "field 'driverTypeView'");
        holder.driverNameView = finder.castView((View) finder.findRequiredView(
                source, R.id.driver_name, "field 'driverNameView'"), R.id.driver_name, "field 'driverNameView'");
        holder.driverCarView = finder.castView((View) finder.findRequiredView(
                source, R.id.driver_car, "field 'driverCarView'"), R.id.driver_car, "field 'driverCarView'");
        holder.driverAddrView = finder.castView((View) finder.findRequiredView(
                source, R.id.driver_address, "field 'driverAddrView'"), R.id.driver_address, "field 'driverAddrView'");
        holder.driverContactView = finder.castView((View) finder.findRequiredView(
                source, R.id.driver_contact, "field 'driverContactView'"), R.id.driver_contact, "field " +
                "'driverContactView'");
        holder.driverUpdateTimeView = finder.castView((View) finder.findRequiredView(
                source, R.id.driver_update_time, "field 'driverUpdateTimeView'"), R.id.driver_update_time,
                "field 'driverUpdateTimeView'");
        holder.driverCodeView = finder.castView((View) finder.findRequiredView(
                source, R.id.driver_code, "field 'driverCodeView'"), R.id.driver_code, "field 'driverCodeView'");
        holder.suspendDriverButton = finder.castView((View) finder.findRequiredView(
                source, R.id.suspend_driver, "field 'suspendDriverButton'"), R.id.suspend_driver, "field " +
                "'suspendDriverButton'");
        holder.unsuspendDriverButton = finder.castView((View) finder.findRequiredView(
                source, R.id.unsuspend_driver, "field 'unsuspendDriverButton'"), R.id.unsuspend_driver, "field " +
                "'unsuspendDriverButton'");
        holder.sendCodeButton = finder.castView((View) finder.findRequiredView(
                source, R.id.send_driver_code, "field 'sendCodeButton'"), R.id.send_driver_code, "field " +
                "'sendCodeButton'");
        holder.verifyCodeButton = finder.castView((View) finder.findRequiredView(
                source, R.id.verify_driver_code, "field 'verifyCodeButton'"), R.id.verify_driver_code, "field " +
                "'verifyCodeButton'");
        // The code layout is stored as a plain View with no cast because its holder field is
        // declared as View.
        holder.driverCodeLayout = (View) finder.findRequiredView(source, R.id.driver_code_layout, "field 'driverCodeLayout'");

    }

    /**
     * Drops every view reference so the holder no longer keeps the row's views reachable.
     */
    @Override
    public void unbind(T holder) {
        holder.driverTypeView = null;
        holder.driverNameView = null;
        holder.driverCarView = null;
        holder.driverAddrView = null;
        holder.driverContactView = null;
        holder.driverUpdateTimeView = null;
        holder.driverCodeView = null;
        holder.suspendDriverButton = null;
        holder.unsuspendDriverButton = null;
        holder.sendCodeButton = null;
        holder.verifyCodeButton = null;
        holder.driverCodeLayout = null;
    }
}
