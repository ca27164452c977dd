/*
 * execute stores the request values and a wrapping callback on the use case, then queues its run
 * on a fixed pool. The use case reports through the wrapper, which posts success or error to the
 * caller's callback through a Handler bound to the main looper. All calls share one lazily created
 * instance and its four threads.
 */
package com.zoho.reports.phone;

import android.os.Handler;
import android.os.Looper;

import com.zoho.reports.phone.domain.models.AppError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs use cases on a small pool of background threads and delivers their results on the main
 * thread. A null callback is allowed: the use case still runs and its results are dropped.
 */
public class UseCaseHandler {

    private static final int POOL_SIZE = 4;

    private static UseCaseHandler INSTANCE;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(POOL_SIZE);

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UseCaseHandler() {
    }

    /**
     * Synchronized, so two threads calling at the same moment cannot each create an instance with
     * its own thread pool.
     */
    public static synchronized UseCaseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler();
        }
        return INSTANCE;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(
            final UseCase<T, R> useCase, T values, UseCase.UseCaseCallback<R> callback) {
        // The values and the callback are kept on the use case object itself. Running the same
        // instance again before an earlier run has read them replaces them for both runs.
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(new UiCallbackWrapper<>(callback, this));
        // Returns at once. With all four threads busy, the run waits in the executor's queue.
        mExecutor.execute(useCase::run);
    }

    private <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                                   final UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(() -> useCaseCallback.onSuccess(response));
    }

    private <V extends UseCase.ResponseValue> void onError(final AppError error,
                                                           final UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(() -> useCaseCallback.onError(error));
    }

    /**
     * Hands each result to the caller's callback on the main thread; does nothing without one.
     */
    private static final class UiCallbackWrapper<V extends UseCase.ResponseValue> implements
            UseCase.UseCaseCallback<V> {
        private final UseCase.UseCaseCallback<V> mCallback;
        private final UseCaseHandler mUseCaseHandler;

        UiCallbackWrapper(UseCase.UseCaseCallback<V> callback, UseCaseHandler useCaseHandler) {
            mCallback = callback;
            mUseCaseHandler = useCaseHandler;
        }

        @Override
        public void onSuccess(V response) {
            if (mCallback != null) {
                mUseCaseHandler.notifyResponse(response, mCallback);
            }
        }

        @Override
        public void onError(AppError error) {
            if (mCallback != null) {
                mUseCaseHandler.onError(error, mCallback);
            }
        }
    }
}
