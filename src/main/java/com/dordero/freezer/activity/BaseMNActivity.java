/*
 * Collects the RxJava subscriptions that subclasses add into one CompositeSubscription and
 * unsubscribes all of them in onDestroy.
 */
package com.dordero.freezer.activity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 使用 RxJava 请求的页面基类: 请求随页面销毁而取消
 */
public class BaseMNActivity extends BaseActivity {

    protected CompositeSubscription msubscription = new CompositeSubscription();

    protected void addSubscription(Subscription subscription) {
        msubscription.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once unsubscribed, the composite unsubscribes anything added later right away.
        msubscription.unsubscribe();
    }
}
