/*
 * Feeds a RecyclerView with order rows and sends row actions to an OrderActionListener. setOrders
 * replaces the list and sets whether driver details are shown, and each bind goes through
 * fillOrderView. fillOrderView derives the status label and colour, the type icon, the price, the
 * addresses, the contact and an action button from the order. It then reads the current driver
 * from SijiApplication to decide the driver section. Click handlers capture the bound order,
 * recheck its status when clicked and read the shared listener field, so setListener changes the
 * behaviour of rows already displayed.
 */
package com.alnotix.android.siji.widget;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.model.Jiuyuan;
import com.alnotix.android.common.model.JiuyuanStatus;
import com.alnotix.android.common.model.JiuyuanType;
import com.alnotix.android.siji.R;
import com.alnotix.android.siji.SijiApplication;
import com.joanzapata.iconify.widget.IconTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ViewHolder> {

    /**
     * Formats creation times as month-day hour:minute; one static instance is shared by all
     * adapters and rows.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    private List<Jiuyuan> orders;

    private OrderActionListener listener;

    /**
     * Set by setOrders; when it is false, the driver section of every row stays hidden.
     */
    private boolean showDriver;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        fillOrderView(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public OrderItemAdapter(OrderActionListener listener) {
        this.listener = listener;
        this.orders = new ArrayList<>();
    }

    /**
     * Clears the list and signals a full change before inserting the new orders from position 0;
     * the showDriver flag applies to all rows bound afterwards.
     */
    public void setOrders(boolean showDriver, List<Jiuyuan> orders) {
        this.showDriver = showDriver;
        this.orders.clear();
        notifyDataSetChanged();
        this.orders.addAll(orders);
        notifyItemRangeInserted(0, orders.size());
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Inflates the row without attaching it, because RecyclerView attaches rows itself; viewType
     * is ignored.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_order_item, parent, false);

        return new ViewHolder(view);
    }

    public void fillOrderView(ViewHolder holder, int position) {

        final Jiuyuan order = orders.get(position);

        // Default label and grey. Only the NEW case keeps grey; every other status switches to the
        // accent colour.
        String text = "新下单";
        int bg = R.color.dark_gray;
        switch (order.getStatus()) {
            case NEW:
                // An order raised more than once shows its raise count, so getIncreases() of 3
                // gives 加价3次, while 0 or 1 keeps the default label.
                text = order.getIncreases() > 1 ? "加价" + order.getIncreases() + "次" : text;
                bg = R.color.dark_gray;
                break;
            case ACCEPTED:
                text = "已接受";
                // An accepted order with a contact phone keeps the accepted label; without one it
                // gets the other label, and both use the accent colour.
                if (order.getContact() != null && !TextUtils.isEmpty(order.getContact().getPhone())) {
                    bg = R.color.colorAccent;
                } else {
                    text = "已被抢";
                    bg = R.color.colorAccent;
                }
                break;
            case CANCELED:
                text = "已取消";
                bg = R.color.colorAccent;
                break;
            case COMPLETED:
                text = "已完成";
                bg = R.color.colorAccent;
                break;
            default:
                bg = R.color.colorAccent;
                break;
        }
        // Types not listed here, SHIP included, keep this default icon.
        int typeIconId = R.drawable.icon_menu_ehy;
        switch (order.getType()) {
            case TOW:
                typeIconId = R.drawable.icon_menu_tow;
                break;
            case BATTERY:
                typeIconId = R.drawable.icon_menu_battery;
                break;
            case TIRE:
                typeIconId = R.drawable.icon_menu_tire;
                break;
            case GAS:
                typeIconId = R.drawable.icon_menu_gas;
                break;
            case LOCKOUT:
                typeIconId = R.drawable.icon_menu_lockout;
                break;
            case QUICK_FIX:
                typeIconId = R.drawable.icon_menu_quick_fix;
                break;
        }

        holder.orderStatusView.setText(text);
        holder.orderStatusView.setBackgroundResource(bg);
        holder.orderTypeIconView.setImageResource(typeIconId);
        holder.orderTypeView.setText(order.getType().getName());
        // The price is shown in whole units with the 元 suffix, and intValue drops the fraction, so
        // 199.9 becomes 199元. With no target price, the field is cleared so that a recycled row
        // shows nothing.
        if (order.getTargetPrice() != null) {
            holder.orderPriceView.setText(order.getTargetPrice().intValue() + "元");
        } else {
            holder.orderPriceView.setText("");
        }
        // The fapiao marker shows only for Boolean.TRUE; null hides it.
        holder.orderFapiaoView.setVisibility(Boolean.TRUE.equals(order.getFapiao()) ? View.VISIBLE : View.GONE);
        holder.orderStartAddrView.setText(order.getStartAddress());

        // Only transport orders have a destination address
        if (JiuyuanType.SHIP.equals(order.getType())
                || JiuyuanType.TOW.equals(order.getType())) {
            holder.orderEndImgView.setVisibility(View.VISIBLE);
            holder.orderEndAddrView.setVisibility(View.VISIBLE);
            holder.orderEndAddrView.setText(order.getEndAddress());
        } else {
            holder.orderEndImgView.setVisibility(View.GONE);
            holder.orderEndAddrView.setVisibility(View.GONE);
        }

        holder.orderSeriesView.setText(order.getName());
        if (order.getContact() != null) {
            holder.orderContactView.setText(order.getContact().getName());
            if (!TextUtils.isEmpty(order.getContact().getPhone())) {
                // Prefixes the phone with the {md-smartphone} token. The view stays hidden when
                // there is no phone, so its call handler below can only be tapped when a phone
                // exists.
                holder.orderContactPhoneView.setText("{md-smartphone} " + order.getContact().getPhone());
                holder.orderContactPhoneView.setVisibility(View.VISIBLE);
            } else  {
                holder.orderContactPhoneView.setVisibility(View.GONE);
            }
        } else {
            holder.orderContactView.setText("");
            holder.orderContactPhoneView.setVisibility(View.GONE);
        }

        holder.orderTimeView.setText(dateFormat.format(order.getCreateDate()));

        // Reset to visible for recycled rows. The button accepts NEW orders, completes ACCEPTED
        // ones, and otherwise becomes a call button that is hidden when there is no phone to call.
        holder.acceptOrderView.setVisibility(View.VISIBLE);
        if (JiuyuanStatus.NEW.equals(order.getStatus())) {
            holder.acceptOrderView.setText("抢单");
        } else if (JiuyuanStatus.ACCEPTED.equals(order.getStatus())) {
            holder.acceptOrderView.setText("完成");
        } else {
            holder.acceptOrderView.setText("{md-call}");
            if (order.getContact() == null ||
                    TextUtils.isEmpty(order.getContact().getPhone())) {
                holder.acceptOrderView.setVisibility(View.GONE);
            }
        }

        holder.orderContactPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && order.getContact() != null) {
                    listener.callPhone(order.getContact().getPhone());
                }
            }
        });

        // The status is read again on click, so the action follows the order's state at that
        // moment: NEW accepts, ACCEPTED completes, and anything else calls the contact if one
        // exists.
        holder.acceptOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (JiuyuanStatus.NEW.equals(order.getStatus())) {
                        listener.acceptOrder(order);
                    } else if (JiuyuanStatus.ACCEPTED.equals(order.getStatus())) {
                        listener.completeOrder(order);
                    } else if (order.getContact() != null) {
                        listener.callPhone(order.getContact().getPhone());
                    }
                }
            }
        });

        // The application's current driver, which may be null; its id is compared with the order's
        // driver id below.
        Driver driver = SijiApplication.getInstance().getDriver();
        holder.orderDriverLayout.setVisibility(View.GONE);
        if (showDriver) {
            holder.orderDriverContactView.setVisibility(View.GONE);
            holder.assignDriverView.setVisibility(View.GONE);
            // When the order has a driver name that is not the current driver's, the row shows
            // that name and the assign button. An accepted order without such a name shows only
            // the assign button, and only when a listener exists. If the current driver is the
            // assignee, an accepted order also takes the second branch.
            if (!TextUtils.isEmpty(order.getDriverName())
                    && (driver == null || !driver.getId().equals(order.getDriver()))) {
                holder.orderDriverLayout.setVisibility(View.VISIBLE);
                holder.assignDriverView.setVisibility(View.VISIBLE);
                holder.orderDriverContactView.setVisibility(View.VISIBLE);
                holder.orderDriverContactView.setText(order.getDriverName());
            } else if (JiuyuanStatus.ACCEPTED.equals(order.getStatus())) {
                if (listener != null) {
                    holder.orderDriverLayout.setVisibility(View.VISIBLE);
                    holder.assignDriverView.setVisibility(View.VISIBLE);
                }
            }

        }

        // The assign handler is attached only when a listener exists, and it passes just the order
        // id.
        if (listener != null) {
            holder.assignDriverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.assignDriver(order.getId());
                }
            });
        }
    }


    /**
     * Holds one row's views; the constructor binds the annotated fields from itemView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.order_status)
        protected TextView orderStatusView;

        @Bind(R.id.order_type_icon)
        protected ImageView orderTypeIconView;

        @Bind(R.id.order_type)
        protected TextView orderTypeView;

        @Bind(R.id.order_value)
        protected TextView orderPriceView;

        @Bind(R.id.order_fapiao)
        protected TextView orderFapiaoView;

        @Bind(R.id.order_start_addr)
        protected TextView orderStartAddrView;

        @Bind(R.id.order_end_img)
        protected View orderEndImgView;

        @Bind(R.id.order_end_addr)
        protected TextView orderEndAddrView;

        @Bind(R.id.order_series)
        protected TextView orderSeriesView;

        @Bind(R.id.order_contact)
        protected TextView orderContactView;

        @Bind(R.id.order_contact_phone)
        protected TextView orderContactPhoneView;

        @Bind(R.id.order_time)
        protected TextView orderTimeView;

        @Bind(R.id.accept_order)
        protected IconTextView acceptOrderView;

        @Bind(R.id.order_driver)
        protected View orderDriverLayout;

        @Bind(R.id.order_driver_contact)
        protected TextView orderDriverContactView;

        @Bind(R.id.assign_driver)
        protected TextView assignDriverView;


        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
