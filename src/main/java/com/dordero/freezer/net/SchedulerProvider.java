package com.dordero.freezer.net;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchedulerProvider {

    /**
     * 在 io 线程请求, 主线程回调. 返回原始类型, 这样在 handleResult 之前 (ResponseModelBean) 和之后
     * (数据本身) 都能 compose.
     */
    @SuppressWarnings("rawtypes")
    public static <T> Observable.Transformer applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
