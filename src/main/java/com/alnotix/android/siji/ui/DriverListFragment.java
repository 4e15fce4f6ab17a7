/*
 * Lists the company's drivers for one city in a swipe-to-refresh list, and handles the row actions
 * that suspend or unsuspend a driver, send an invite code to a driver's phone, or verify a code.
 * Every request runs on the io scheduler, answers on the main thread, and is added to one shared
 * subscription set that is emptied when the view is destroyed. The last loaded list is kept in a
 * field, so a recreated view is refilled without a new request. Loads start from setCityId,
 * pull-to-refresh, becoming visible more than ten seconds after the last load started, and a
 * successful code verification.
 */
package com.alnotix.android.siji.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.model.Site;
import com.alnotix.android.common.net.AccountService;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.common.ui.LineDividerDecoration;
import com.alnotix.android.common.util.AppUtils;
import com.alnotix.android.common.widget.RecycleEmptyView;
import com.alnotix.android.siji.R;
import com.alnotix.android.siji.SijiApplication;
import com.alnotix.android.siji.widget.DriverActionListener;
import com.alnotix.android.siji.widget.DriverItemAdapter;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import java.util.Date;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import javax.inject.Inject;

/**
 * Acts as the refresh listener for its own SwipeRefreshLayout and as the DriverActionListener
 * passed to each new DriverItemAdapter, so row actions call back into the methods below.
 */
public class DriverListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, DriverActionListener {

    @Inject
    protected AccountService accountService;
    @Inject
    protected ApiService apiService;

    /**
     * A new adapter is built in every onCreateView; it is null until the first view exists, which
     * is why loaded results check it before use.
     */
    private DriverItemAdapter adapter;

    /**
     * Last list delivered by listCompanyDrivers. It is null until the first successful load, and
     * it outlives the view so onCreateView can hand it to a fresh adapter.
     */
    private List<Driver> drivers;
    /**
     * Passed unchanged to listCompanyDrivers; it stays null until setCityId is called.
     */
    private Integer cityId;
    /**
     * Null-checked everywhere because loadDrivers can run from setCityId or setUserVisibleHint
     * before onCreateView has assigned it.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Starts at the epoch, so the first visibility check always sees a gap far larger than ten
     * seconds and loads.
     */
    private Date lastRefreshTime = new Date(0);
    /**
     * The requests in flight. Their answers touch the views, so they are dropped with the view.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Instances built here get accountService and apiService at once, as setCityId may load before
     * onCreate. onCreate injects a fragment that the system rebuilds through the empty constructor.
     */
    public static DriverListFragment newInstance() {
        DriverListFragment fragment = new DriverListFragment();
        SijiApplication.getInstance()
                .getSijiComponent()
                .inject(fragment);
        return fragment;
    }

    public DriverListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SijiApplication.getInstance().getSijiComponent().inject(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear unsubscribes every pending request so no callback reaches the destroyed views, but
        // unlike unsubscribe it leaves the set usable for requests made after the view is
        // recreated.
        subscriptions.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver, container, false);
        // Null when no member is signed in; otherwise the member's id is passed to the adapter as
        // the company id.
        Long companyId = accountService.getCurrentMember() == null ? null :
                accountService.getCurrentMember().getId();
        adapter = new DriverItemAdapter(companyId, this);
        RecycleEmptyView recyclerView = (RecycleEmptyView)view.findViewById(R.id.recyclerview);
        TextView emptyView = (TextView) view.findViewById(R.id.emptyview);
        emptyView.setText("所选城市还没有司机");
        recyclerView.addItemDecoration(new LineDividerDecoration(getActivity().getApplicationContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        // Refills a recreated view from the stored list instead of requesting it again; on the
        // first creation drivers is still null and the list waits for a load.
        if (drivers != null) {
            adapter.setDrivers(drivers);
        }

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        synchronized (lastRefreshTime) {
            // Example: becoming visible 25,000 ms after the last load started gives 25,000 >
            // 10,000 and reloads; 4,000 ms, or exactly 10,000 ms, does not.
            if (isVisibleToUser &&
                    new Date().getTime() - lastRefreshTime.getTime() > 10000L) {
                loadDrivers();
            }
        }
    }

    /**
     * Loads at once, even before the view exists, which needs apiService to be set already, as
     * newInstance arranges.
     */
    public void setCityId(Integer cityId) {
        this.cityId = cityId;
        loadDrivers();
    }

    public void loadDrivers() {
        // Stamped when the request starts, not when it ends, so a visibility change within ten
        // seconds of starting does not start a second request.
        lastRefreshTime = new Date();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        // Earlier requests still in flight are not cancelled; each answer that arrives replaces
        // the stored list, so the last one to arrive wins.
        subscriptions.add(apiService.listCompanyDrivers(cityId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Driver>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load only stops the spinner; the stored list and the rows shown
                        // stay as they were, and no message is shown.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(List<Driver> drivers) {
                        onDriversLoaded(drivers);
                    }

                    public void onDriversLoaded(List<Driver> drivers) {
                        // Stored even when no adapter exists yet, so the next onCreateView can
                        // show it.
                        DriverListFragment.this.drivers = drivers;
                        if (adapter != null) {
                            adapter.setDrivers(drivers);
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }));
    }

    @Override
    public void onRefresh() {
        loadDrivers();
    }

    @Override
    public void toggleSuspend(final Driver driver) {
       // The same suspendDriver call is sent whatever the driver's current state; the local flag
       // changes only after the server answers without error.
       subscriptions.add(apiService.suspendDriver(Site.JIUYUAN, driver.getId())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only HTTP 406 gets its own message and returns early; every other
                        // failure, HTTP or not, falls through to the general failure message.
                        if (e instanceof HttpException) {
                            switch(((HttpException) e).code()) {
                                case 406: //NOT_ACCEPTABLE
                                    Snackbar.make(refreshLayout, "不能限制超过三分之一的活跃司机接单！", Snackbar.LENGTH_LONG).show();
                                    return;
                            }
                        }
                        Snackbar.make(refreshLayout, "限制司机接单失败！", Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        onSuspensionToggled(aVoid);
                    }

                    public void onSuspensionToggled(Void aVoid) {
                        // The flag is read after the server has accepted the toggle: TRUE means
                        // the driver is now unsuspended, while false or null means now suspended.
                        // The model is flipped in place and the rows redrawn instead of reloading
                        // the list.
                        if (Boolean.TRUE.equals(driver.getSuspended())) {
                            Snackbar.make(getView(), "已取消对该司机的限制！", Snackbar.LENGTH_LONG).show();
                            driver.setSuspended(false);
                        } else {
                            Snackbar.make(getView(), "已成功限制该司机接单！", Snackbar.LENGTH_LONG).show();
                            driver.setSuspended(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    @Override
    public void sendDriverCode(final Driver driver) {
        // A contact phone that fails isMobileNumber sends no request and only shows a message.
        if(AppUtils.isMobileNumber(driver.getContactPhone())) {
            // The request body is a Member that carries only the driver's phone number.
            Member member = new Member();
            member.setPhoneNumber(driver.getContactPhone());
            subscriptions.add(apiService.createDriverCode(Site.JIUYUAN, member).subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Void>() {
                        @Override
                        public void onNext(Void aVoid) {
                            onCodeSent(aVoid);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Snackbar.make(getView(), "发送邀请码失败！", Snackbar.LENGTH_LONG).show();
                        }

                        public void onCodeSent(Void aVoid) {
                            Snackbar.make(getView(), "已发送，请电话问救援司机的邀请码，输入邀请码，即成为你的成员！", Snackbar.LENGTH_LONG).show();
                            // Marked locally so the row can redraw at once; notifyDataSetChanged
                            // redraws every row, not just this one.
                            driver.setSentCode(true);
                            adapter.notifyDataSetChanged();
                        }
                    }));
        }else {
            Snackbar.make(getView(), "该司机没有留电话号码，不能发邀请码！", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void verifyDriverCode(final String code) {
        subscriptions.add(apiService.verifyDriver(code)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Snackbar.make(getView(), "验证失败！", Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        onVerified(aVoid);
                    }

                    public void onVerified(Void aVoid) {
                        Snackbar.make(getView(), "邀请救援司机验证成功！", Snackbar.LENGTH_LONG).show();
                        // Reloads so the newly verified driver appears; this also restarts the
                        // ten-second visibility window.
                        loadDrivers();
                    }
                }));
    }

    /**
     * Returns the stored reference itself, null before the first successful load.
     */
    public List<Driver> getDrivers() {
        return drivers;
    }
}
