/*
 * Connects an order row's holder fields to the views in its layout and later releases them. bind
 * finds each view by id beneath the source object, casts it to the type the holder declares for
 * that field and assigns it. unbind nulls the same fields, so the holder must be bound again
 * before its views are touched.
 */
package com.alnotix.android.siji.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.alnotix.android.siji.R;

public class OrderItemAdapter$ViewHolder$$ViewBinder<T extends OrderItemAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView makes a missing id fail during binding, with the quoted field name showing
     * which view was absent, instead of leaving a null field to fail later in fillOrderView.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T holder, Object source) {

        holder.orderStatusView = finder.castView((View) finder.findRequiredView(source,
                R.id.order_status, "field 'orderStatusView'"), R.id.order_status, "field 'orderStatusView'");
        // The icon field is declared as ImageView in the holder, so this cast targets ImageView;
        // if the holder's field type and the layout element disagree, binding fails.
        holder.orderTypeIconView = finder.castView((View) finder.findRequiredView(source,
                R.id.order_type_icon, "field 'orderTypeIconView'"), R.id.order_type_icon, "field " +
                "'orderTypeIconView'");
        holder.orderTypeView = finder.castView((View) finder.findRequiredView(source,
                R.id.order_type, "field 'orderTypeView'"), R.id.order_type, "field 'orderTypeView'");
        holder.orderPriceView = finder.castView((View) finder.findRequiredView(source,
                R.id.order_value, "field 'orderPriceView'"), R.id.order_value, "field 'orderPriceView'");
        holder.orderFapiaoView = finder.castView((View) finder.findRequiredView(source,
                R.id.order_fapiao, "field 'orderFapiaoView'"), R.id.order_fapiao, "field 'orderFapiaoView'");
        holder.orderStartAddrView = finder.castView((View) finder.findRequiredView(source,
                R.id.order_start_addr, "field 'orderStartAddrView'"), R.id.order_start_addr, "field " +
                "'orderStartAddrView'");
        // The end-address marker is kept as a plain View field, so it needs no cast; fillOrderView
        // only toggles its visibility.
        holder.orderEndImgView = (View) finder.findRequiredView(source,
                R.id.order_end_img, "field 'orderEndImgView'");
        holder.orderEndAddrView = finder.castView((View) finder.findRequiredView(source,
                R.id.order_end_addr, "field 'orderEndAddrView'"), R.id.order_end_addr, "field 'orderEndAddrView'");
        holder.orderSeriesView = finder.castView((View) finder.findRequiredView(source,
                R.id.order_series, "field 'orderSeriesView'"), R.id.order_series, "field 'orderSeriesView'");
        holder.orderContactView = finder.castView((View) finder.findRequiredView(source,
                R.id.order_contact, "field 'orderContactView'"), R.id.order_contact, "field 'orderContactView'");
        holder.orderContactPhoneView = finder.castView((View) finder.findRequiredView(source,
                R.id.order_contact_phone, "field 'orderContactPhoneView'"), R.id.order_contact_phone,
                "field 'orderContactPhoneView'");
        holder.orderTimeView = finder.castView((View) finder.findRequiredView(source,
                R.id.order_time, "field 'orderTimeView'"), R.id.order_time, "field 'orderTimeView'");
        // Cast to the holder's IconTextView so the icon tokens later set in its text are rendered
        // as icons.
        holder.acceptOrderView = finder.castView((View) finder.findRequiredView(source,
                R.id.accept_order, "field 'acceptOrderView'"), R.id.accept_order, "field 'acceptOrderView'");
        // The driver section container is likewise a plain View that fillOrderView only shows or
        // hides.
        holder.orderDriverLayout = (View) finder.findRequiredView(source,
                R.id.order_driver, "field 'orderDriverLayout'");
        holder.orderDriverContactView = finder.castView((View) finder.findRequiredView(source,
                R.id.order_driver_contact, "field 'orderDriverContactView'"), R.id.order_driver_contact,
                "field 'orderDriverContactView'");
        // fillOrderView toggles this assign button and attaches its click handler only when a
        // listener exists.
        holder.assignDriverView = finder.castView((View) finder.findRequiredView(source,
                R.id.assign_driver, "field 'assignDriverView'"), R.id.assign_driver, "field 'assignDriverView'");
    }

    /**
     * After this runs, every view field is null, and the holder cannot be filled until it is bound
     * again.
     */
    @Override
    public void unbind(T holder) {
        holder.orderStatusView = null;
        holder.orderTypeIconView = null;
        holder.orderTypeView = null;
        holder.orderPriceView = null;
        holder.orderFapiaoView = null;
        holder.orderStartAddrView = null;
        holder.orderEndImgView = null;
        holder.orderEndAddrView = null;
        holder.orderSeriesView = null;
        holder.orderContactView = null;
        holder.orderContactPhoneView = null;
        holder.orderTimeView = null;
        holder.acceptOrderView = null;
        holder.orderDriverLayout = null;
        holder.orderDriverContactView = null;
        holder.assignDriverView = null;
    }
}
