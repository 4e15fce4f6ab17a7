/*
 * Feeds a RecyclerView with driver rows and routes each row's button clicks to a
 * DriverActionListener. setDrivers replaces the backing list, onCreateViewHolder inflates a row,
 * and onBindViewHolder fills it through fillDriverView. fillDriverView picks the label, the colour
 * and which action controls are visible from the driver and the admin member id. Click handlers
 * read the one listener field shared by all rows at click time, so setListener also affects rows
 * already on screen.
 */
package com.alnotix.android.siji.widget;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alnotix.android.common.model.Driver;
import com.alnotix.android.siji.R;

import java.util.ArrayList;
import java.util.List;

public class DriverItemAdapter extends RecyclerView.Adapter<DriverItemAdapter.ViewHolder> {

    /**
     * Owned by the adapter; setDrivers copies the caller's elements into it rather than keeping
     * the caller's list.
     */
    private List<Driver> drivers;

    /**
     * A driver whose member equals this id is shown as the admin and gets no action buttons; when
     * it is null, no driver matches.
     */
    private Long adminMemberId;

    private DriverActionListener listener;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        fillDriverView(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public DriverItemAdapter(Long adminMemberId, DriverActionListener listener) {
        this.adminMemberId = adminMemberId;
        this.listener = listener;
        this.drivers = new ArrayList<>();
    }

    /**
     * Empties the list and signals a full change before adding the new drivers and reporting them
     * as inserted from position 0; for three drivers that is notifyItemRangeInserted(0, 3).
     */
    public void setDrivers(List<Driver> drivers) {
        this.drivers.clear();
        notifyDataSetChanged();
        this.drivers.addAll(drivers);
        notifyItemRangeInserted(0, drivers.size());
    }

    public void setListener(DriverActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return drivers.size();
    }


    /**
     * Inflates the row without attaching it to the parent, because RecyclerView attaches rows
     * itself; viewType is ignored, so all rows share one layout.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_driver_item, parent, false);

        return new ViewHolder(view);
    }


    /**
     * Rows are recycled, so each optional control is hidden first and only the ones that fit this
     * driver are shown again; without the reset, a recycled row would keep the buttons of its
     * previous driver.
     */
    public void fillDriverView(final ViewHolder holder, final int position) {

        final Driver driver = drivers.get(position);
        String text = "个人司机";
        int bg = R.color.dark_gray;

        holder.suspendDriverButton.setVisibility(View.GONE);
        holder.unsuspendDriverButton.setVisibility(View.GONE);
        holder.sendCodeButton.setVisibility(View.GONE);
        holder.driverCodeLayout.setVisibility(View.GONE);

        // Admin row: it gets only its label and the primary colour, with no suspend, send or
        // verify controls.
        if (adminMemberId != null && adminMemberId.equals(driver.getMember())) {
            text = "管理员";
            bg = R.color.colorPrimary;
        } else {

            // Only Boolean.TRUE counts as suspended; null or false shows the suspend button
            // instead of the unsuspend one.
            if (Boolean.TRUE.equals(driver.getSuspended())) {
                holder.unsuspendDriverButton.setVisibility(View.VISIBLE);
            } else {
                holder.suspendDriverButton.setVisibility(View.VISIBLE);
            }


            // A non-empty company name gets the accent colour and its own label, with no code
            // controls.
            if (!TextUtils.isEmpty(driver.getCompanyName())) {
                text = "加盟司机";
                bg = R.color.colorAccent;
            } else {
                // Individual drivers: offer to send an invitation code, or to verify one already sent
                if (!TextUtils.isEmpty(driver.getCompanyName()) || driver.isSentCode()) {
                    holder.driverCodeLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.sendCodeButton.setVisibility(View.VISIBLE);
                }
            }
        }

        holder.driverTypeView.setText(text);
        holder.driverTypeView.setBackgroundResource(bg);
        holder.driverNameView.setText(driver.getName());
        holder.driverCarView.setText(driver.getCarNumber());
        holder.driverAddrView.setText(driver.getAddressLine());
        holder.driverContactView.setText(driver.getContactPhone());
        // The relative time is measured against the current time, so the edit date must be
        // non-null.
        text = DateUtils.getRelativeTimeSpanString(driver.getEditDate().getTime()).toString();
        holder.driverUpdateTimeView.setText(text);
        // Clears any empty-code error left on a recycled row.
        holder.driverCodeView.setError(null);

        // Both suspend buttons call the same toggleSuspend with the bound driver; the only
        // difference between them is which one is visible.
        holder.suspendDriverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.toggleSuspend(driver);
            }
        });

        holder.unsuspendDriverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.toggleSuspend(driver);
            }
        });

        holder.sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.sendDriverCode(driver);
            }
        });

        // Reads the code typed at click time. An empty entry shows an error and focuses the field
        // instead of calling the listener, and the listener receives only the code, not the
        // driver.
        holder.verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = holder.driverCodeView.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    holder.driverCodeView.setError("邀请码不能为空");
                    holder.driverCodeView.requestFocus();
                } else {
                    listener.verifyDriverCode(code);
                }
            }
        });

    }


    /**
     * Holds one row's views; the constructor binds the annotated fields to views inside itemView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.driver_type)
        protected TextView driverTypeView;

        @Bind(R.id.driver_name)
        protected TextView driverNameView;

        @Bind(R.id.driver_car)
        protected TextView driverCarView;

        @Bind(R.id.driver_address)
        protected TextView driverAddrView;

        @Bind(R.id.driver_contact)
        protected TextView driverContactView;

        @Bind(R.id.driver_update_time)
        protected TextView driverUpdateTimeView;

        @Bind(R.id.driver_code)
        protected TextView driverCodeView;

        @Bind(R.id.suspend_driver)
        protected Button suspendDriverButton;

        @Bind(R.id.unsuspend_driver)
        protected Button unsuspendDriverButton;

        @Bind(R.id.send_driver_code)
        protected Button sendCodeButton;

        @Bind(R.id.verify_driver_code)
        protected Button verifyCodeButton;

        @Bind(R.id.driver_code_layout)
        protected View driverCodeLayout;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
