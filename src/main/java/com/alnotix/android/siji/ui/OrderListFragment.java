/*
 * Injects itself in onCreate, then onCreateView builds the list with its empty view and
 * swipe-to-refresh, subscribes to the app EventBus and loads once. loadOrders picks the company or
 * driver worklist, shows the spinner, runs the request on io threads and handles the answer on the
 * main thread, where the adapter is refilled and the driver mode is reported to MainActivity.
 * onDestroyView ends the bus subscription.
 */
package com.alnotix.android.siji.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnotix.android.common.event.PushReceivedEvent;
import com.alnotix.android.common.event.RefreshEvent;
import com.alnotix.android.common.model.Jiuyuan;
import com.alnotix.android.common.model.JiuyuanStatus;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.common.net.EventBus;
import com.alnotix.android.common.ui.LineDividerDecoration;
import com.alnotix.android.common.widget.RecycleEmptyView;
import com.alnotix.android.siji.R;
import com.alnotix.android.siji.SijiApplication;
import com.alnotix.android.siji.widget.OrderItemAdapter;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Today's orders: the worklist of the company (MainActivity.hasAgents()) or of the driver, with
 * MainActivity handling the row actions. Reloads on RefreshEvent and PushReceivedEvent. An accepted
 * order whose contact phone is shown is one the driver took, and makes the driver busy.
 */
public class OrderListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreate; onCreateView calls loadOrders, which uses it, so injection has to stay
     * ahead of view creation.
     */
    @Inject
    protected ApiService apiService;

    private OrderItemAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Kept from onCreateView to onDestroyView so bus events stop reloading once the view is gone.
     */
    private Subscription subscription;

    public OrderListFragment() {
        // Required empty public constructor
    }

    public static OrderListFragment newInstance() {
        return new OrderListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SijiApplication.getInstance().getSijiComponent()
                .injectOrderListFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order, container, false);
        // Both the adapter and loadOrders cast getActivity() to MainActivity, so the fragment only
        // works inside that activity.
        adapter = new OrderItemAdapter((MainActivity) getActivity());
        TextView emptyNoRecords = (TextView) v.findViewById(R.id.no_records);
        emptyNoRecords.setText("今天还没有救援定单");
        RecycleEmptyView recyclerView = (RecycleEmptyView) v.findViewById(R.id.recyclerview);
        View emptyView = v.findViewById(R.id.empty_view);
        recyclerView.addItemDecoration(new LineDividerDecoration(getActivity().getApplicationContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        subscription = EventBus.INSTANCE.observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof RefreshEvent || event instanceof PushReceivedEvent) {
                            loadOrders();
                        }
                    }
                });
        // Must come after refreshLayout is assigned, since loadOrders turns its spinner on at
        // once.
        loadOrders();
        return v;
    }

    @Override
    public void onDestroyView() {
        subscription.unsubscribe();
        super.onDestroyView();
    }

    private void loadOrders() {
        // hasAgents is read on every load, so the endpoint follows the activity's current state.
        Observable<List<Jiuyuan>> resp = ((MainActivity) getActivity()).hasAgents() ?
                apiService.listCompanyJiuyuanWorklist() :
                apiService.listDriverJiuyuanWorklist();
        refreshLayout.setRefreshing(true);
        // The request leaves the main thread and its answer returns to it, so the adapter and
        // spinner are only touched on the main thread.
        resp.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Jiuyuan>>() {
                    // Nothing to do here: onNext has already stopped the spinner.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the spinner stops and the list keeps whatever it showed
                        // before.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(List<Jiuyuan> orders) {
                        MainActivity activity = (MainActivity) getActivity();
                        adapter.setOrders(activity.hasAgents(), orders);
                        // Example: an ACCEPTED order with a contact phone makes busy true; an
                        // ACCEPTED order with no contact or an empty phone, or an order in any
                        // other status, leaves it false.
                        boolean busy = false;
                        for (Jiuyuan order : orders) {
                            if (JiuyuanStatus.ACCEPTED.equals(order.getStatus())
                                    && order.getContact() != null
                                    && !TextUtils.isEmpty(order.getContact().getPhone())) {
                                busy = true;
                            }
                        }
                        // Reported on every answer, so an empty list or one with no qualifying
                        // order reports false as well.
                        activity.onDriverModeChanged(busy);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // A pull-down runs the same load as the first one and the bus events.
        loadOrders();
    }
}
