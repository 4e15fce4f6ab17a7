/*
 * Shows past orders in a swipe-to-refresh list, requesting them when the view is created, on
 * pull-to-refresh, and when the fragment becomes visible more than ten seconds after the last load
 * started. Each request runs on the io scheduler and answers on the main thread, and is added to a
 * shared subscription set that onDestroyView empties. Unlike the driver list, no loaded data is
 * stored on the fragment; the adapter holds the rows.
 */
package com.alnotix.android.siji.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnotix.android.common.model.Jiuyuan;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.common.ui.LineDividerDecoration;
import com.alnotix.android.common.widget.RecycleEmptyView;
import com.alnotix.android.siji.R;
import com.alnotix.android.siji.SijiApplication;
import com.alnotix.android.siji.widget.OrderItemAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows the order history. Whether company or driver orders are fetched depends on
 * MainActivity.hasAgents().
 */
public class OrderHistoryFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreate by the injector; newInstance does not inject, so nothing may use it before
     * onCreate runs.
     */
    @Inject
    protected ApiService apiService;

    private OrderItemAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Starts at the epoch, so the first visibility check sees a huge gap and tries to load.
     */
    private Date lastRefreshTime = new Date(0);
    /**
     * The loads in flight. Their answers read the activity and the views, so they are dropped
     * with the view; the next onCreateView loads again.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public OrderHistoryFragment() {
        // Required empty public constructor
    }

    public static OrderHistoryFragment newInstance() {
        return new OrderHistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SijiApplication.getInstance().getSijiComponent()
                .injectOrderHistoryFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order, container, false);
        adapter = new OrderItemAdapter(null);
        TextView emptyNoRecords = (TextView) v.findViewById(R.id.no_records);
        emptyNoRecords.setText("还没有历史接单记录");
        RecycleEmptyView recyclerView = (RecycleEmptyView)v.findViewById(R.id.recyclerview);
        View emptyView = v.findViewById(R.id.empty_view);
        recyclerView.addItemDecoration(new LineDividerDecoration(getActivity().getApplicationContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        // Runs before refreshLayout is assigned below, so on the first creation no spinner is
        // shown for this load.
        loadOrders();

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        synchronized (lastRefreshTime) {
            // Example: visible 12,000 ms after the last load started gives 12,000 > 10,000 and
            // loads; 10,000 ms exactly does not.
            if (isVisibleToUser &&
                    new Date().getTime() - lastRefreshTime.getTime() > 10000L) {
                loadOrders();
            }
        }
    }

    private void loadOrders() {
        // Before the first onCreateView the adapter is null and nothing happens; lastRefreshTime
        // is then left unchanged, so a later visibility check can still load.
        if (adapter != null) {
            lastRefreshTime = new Date();
            // The host must be MainActivity, or this cast throws ClassCastException. hasAgents is
            // read again when results arrive, and the adapter gets that later value.
            Observable<List<Jiuyuan>> resp = ((MainActivity) getActivity()).hasAgents() ?
                    apiService.listCompanyJiuyuanOrders() :
                    apiService.listDriverJiuyuanOrders();
            // Null only before the first view is created, such as during the load onCreateView
            // starts itself.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            subscriptions.add(resp.subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Jiuyuan>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed load stops the spinner and keeps the rows already shown; no
                            // message is displayed.
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onNext(List<Jiuyuan> orders) {
                            onOrdersLoaded(orders);
                        }

                        public void onOrdersLoaded(List<Jiuyuan> orders) {
                            adapter.setOrders(
                                    ((MainActivity) getActivity()).hasAgents(), orders);
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    }));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, unlike unsubscribe, cancels the pending loads but leaves the set open for those
        // started by the next view.
        subscriptions.clear();
    }

    @Override
    public void onRefresh() {
        loadOrders();
    }
}
