/*
 * Provides two Observable transformers that are meant to be applied with compose. showNetProgress
 * ties a BaseActivity loading dialog to the lifetime of a request. handleResult turns a stream of
 * ResponseModelBean into a stream of its data, and converts transport, parse and server failures
 * into ApiException errors.
 */
package com.dordero.freezer.net;

import com.dordero.freezer.activity.BaseActivity;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

public class ResponseTransformer {
    /**
     * The dialog is shown when the stream is subscribed and hidden by finallyDo once onCompleted
     * or onError has been delivered. The values pass through unchanged.
     */
    public static <T> Observable.Transformer<T,T> showNetProgress(BaseActivity activity){
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> tObservable) {
                return tObservable.finallyDo(new Action0() {
                    @Override
                    public void call() {
                        activity.hidenDialog();
                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        activity.showLoadingDialog();
                    }
                });
            }
        };
    }


    public static <T> Observable.Transformer<ResponseModelBean<T>,T> handleResult(){
        return new Observable.Transformer<ResponseModelBean<T>, T>() {
            @Override
            public Observable<T> call(Observable<ResponseModelBean<T>> upstream) {
                // onErrorResumeNext sits before flatMap, so it remaps only upstream failures. The
                // ApiException that flatMap raises for a non-1 code reaches the subscriber as it
                // is.
                return upstream
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends ResponseModelBean<T>>>() {
                            @Override
                            public Observable<? extends ResponseModelBean<T>> call(Throwable throwable) {
                                if(throwable instanceof IOException){   //网络连接异常
                                    return Observable.error(new CustomException.ApiException(-2,"连接异常"));
                                }else if(throwable instanceof JsonSyntaxException){ //json数据不正确
                                    return Observable.error(new CustomException.ApiException(-3,"服务器数据格式错误，请联系管理员"));
                                }
                                // Any other throwable, such as an HTTP status error, is passed on
                                // unchanged.
                                return Observable.error(throwable);
                            }
                        })
                        .flatMap(new Func1<ResponseModelBean<T>, Observable<T>>() {
                            @Override
                            public Observable<T> call(ResponseModelBean<T> tResponseModelBean) {
                                int code = tResponseModelBean.getCode();
                                String message = tResponseModelBean.getMsg();
                                // Only code 1 counts as success. For example, code 0 with msg "x"
                                // becomes ApiException(0, "x"). On success the bean itself is
                                // dropped and only getData() is emitted, even if it is null.
                                if(code == 1){
                                    return Observable.just(tResponseModelBean.getData());    //包含data数据
                                }else{
                                    return Observable.error(new CustomException.ApiException(code,message));
                                }
                            }
                        });
            }
        };
    }


    private static class ResponseFunction<T> implements Func1<ResponseModelBean<T>, Observable<? extends ResponseModelBean<T>>> {

        @Override
        public Observable<? extends ResponseModelBean<T>> call(ResponseModelBean<T> tResponseModelBean) {


            return null;
        }
    }



    private static class ErrorResumeFunction<T> implements Func1<Throwable, Observable<? extends ResponseModelBean<T>>> {

        @Override
        public Observable<? extends ResponseModelBean<T>> call(Throwable throwable) {

            //对错误进行统一处理
            return Observable.error(CustomException.handleException(throwable));
        }
    }

}
