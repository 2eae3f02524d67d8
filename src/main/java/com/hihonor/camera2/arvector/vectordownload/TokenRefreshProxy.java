/*
 * Acts as a dynamic-proxy handler for VectorServiceInterface that keeps the access token current
 * and retries failed calls. On each subscription it compares the access_token in the call's first
 * map argument with AccessTokenManager's current token and writes the newer one into that map. It
 * then invokes the real service method and runs each response through checkResponse, which turns
 * HTTP failures and bad nsp_status headers into errors. On any error, retryWhen waits 500, 1000
 * and then 2000 ms, asks AccessTokenManager for a token, and resubscribes, giving up after three
 * retries.
 */
package com.hihonor.camera2.arvector.vectordownload;

import android.text.TextUtils;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.arvector.exception.ServiceUnavailableException;
import com.hihonor.camera2.arvector.exception.TokenInvalidException;
import com.hihonor.camera2.arvector.service.VectorServiceInterface;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Supplier;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * Handle access token expired when accessing the vector asset.
 */
class TokenRefreshProxy implements InvocationHandler {
    private static final String TAG = "arvector" + TokenRefreshProxy.class.getSimpleName();

    /**
     * Delay before each retry, indexed by try count minus one; the array's length of 3 is also the
     * retry limit.
     */
    private static final int[] TIME_DELAYS = new int[]{500, 1000, 2000};

    private VectorServiceInterface mVectorService;

    /**
     * An HTTP success with nsp_status "6" becomes TokenInvalidException. A missing header, or one
     * not in isNspStatusSuccessful's failure list, passes the response on. A listed status or any
     * HTTP failure becomes ServiceUnavailableException.
     */
    private Function<Response<?>, Observable<Response<?>>> checkResponse = response -> {
        Logger.d(TAG, "checkResponse message:" + response.message()
            + " oneResponse code:" + response.code());
        Throwable error;
        if (response.isSuccessful()) {
            Logger.d(TAG, "response is Successful");
            String nspStatus = response.headers().get("nsp_status");
            Logger.d(TAG, "nspStatus :" + nspStatus);
            if ("6".equals(nspStatus)) {
                Logger.i(TAG, "Token time out.");
                error = new TokenInvalidException();
            } else if (isNspStatusSuccessful(nspStatus)) {
                return Observable.just(response);
            } else {
                Logger.w(TAG, "Access vector failed with nsp status" + nspStatus);
                error = new ServiceUnavailableException();
            }
        } else {
            Logger.w(TAG, "Access vector failed with http code " + response.code());
            error = new ServiceUnavailableException();
        }
        return Observable.error(error);
    };

    TokenRefreshProxy(VectorServiceInterface mVectorService) {
        this.mVectorService = mVectorService;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) {
        // defer re-runs this block on each resubscription, so a token obtained during a retry is
        // read again and written into the arguments before the next call.
        return Observable.defer((Supplier<ObservableSource<TokenWrapper>>) () -> {
            String usedToken = getDeclareToken(args).orElse(null);
            String tokenString = AccessTokenManager.getInstance().getTokenString();
            // A refresh happens only when the manager has a non-empty token that differs from the
            // one in the call. For example, a call holding "a" while the manager holds "b" gives a
            // wrapper with "b"; an empty manager token leaves the call unchanged.
            boolean isNeedRefresh = !TextUtils.isEmpty(tokenString)
                && !TextUtils.equals(usedToken, tokenString);
            TokenWrapper wrapper = isNeedRefresh
                ? new TokenWrapper(true, tokenString)
                : new TokenWrapper(false, null);
            return Observable.just(wrapper);
        }).flatMap((Function<TokenWrapper, ObservableSource<?>>) wrapper -> {
            if (wrapper.isNeedRefresh) {
                updateMethodToken(args, wrapper.newestToken);
            }
            Logger.d(TAG, "Call IVectorService." + method.getName());
            Observable<Response<?>> responseObservable = null;
            // Only Observable results are passed on, and each is checked by checkResponse.
            if (method.invoke(mVectorService, args) instanceof Observable) {
                responseObservable = (Observable<Response<?>>) method.invoke(mVectorService, args);
            }
            if (responseObservable != null) {
                return responseObservable.flatMap(checkResponse);
            }
            return responseObservable;
        }).retryWhen(errors ->
                errors.zipWith(Observable.range(1, TIME_DELAYS.length + 1), ThrowableWrapper::new)
                    .concatMap(new Function<ThrowableWrapper, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(ThrowableWrapper throwableWrapper) {
                            int currentTryCount = throwableWrapper.currentTryCount;
                            Logger.w(TAG, "throwableWrapper.");
                            // Attempt 4 exceeds the three delays, so the original error is passed
                            // on and retrying stops; attempts 1 to 3 wait 500, 1000 and 2000 ms.
                            if (currentTryCount > TIME_DELAYS.length) {
                                Logger.w(TAG, "Failed with retried count " + currentTryCount);
                                return Observable.error(throwableWrapper.throwable);
                            }
                            Logger.i(TAG, "Will retry");
                            // Resubscription happens when getTokenLocked emits, so each retry
                            // waits for the token manager as well as the timer.
                            return Observable.timer(TIME_DELAYS[currentTryCount - 1],
                                    TimeUnit.MILLISECONDS)
                                .flatMap(l -> AccessTokenManager.getInstance().getTokenLocked());
                        }
                    }));
    }

    /**
     * Reads access_token from the first argument only if that argument is a Map holding a String
     * there; any other shape yields empty, which counts as a different token whenever the manager
     * has one.
     */
    private Optional<String> getDeclareToken(Object[] args) {
        if (args.length > 0) {
            Object firstArg = args[0];
            if (firstArg instanceof Map) {
                Map<String, String> firstParameter = (Map<String, String>) firstArg;
                Object token = firstParameter.get("access_token");
                if (token instanceof String) {
                    return Optional.of((String) token);
                }
            }
        }

        return Optional.empty();
    }

    /**
     * A missing header counts as success; only the listed codes fail, and any other value passes.
     */
    private boolean isNspStatusSuccessful(String nspStatus) {
        if (nspStatus == null) {
            return true;
        }
        Logger.i(TAG, "nsp status is " + nspStatus);

        switch (nspStatus) {
            case "3":
            case "102":
            case "105":
            case "111":
            case "112":
            case "113":
            case "114":
            case "199":
            case "403":
                return false;
            default:
                return true;
        }
    }

    /**
     * Changes the caller's map in place, so the new token is also seen by the caller and by later
     * retries.
     */
    private void updateMethodToken(Object[] args, String newestToken) {
        if (args.length > 0) {
            Object firstArg = args[0];
            if (firstArg instanceof Map) {
                Map<String, String> firstParameter = (Map<String, String>) firstArg;
                firstParameter.put("access_token", newestToken);
                Logger.i(TAG, "Update method token.");
            }
        }
    }

    /**
     * Using TokenWrapper to store the newest token.
     */
    static class TokenWrapper {
        boolean isNeedRefresh;

        String newestToken;

        TokenWrapper(boolean isNeedRefresh, String newestToken) {
            this.isNeedRefresh = isNeedRefresh;
            this.newestToken = newestToken;
        }
    }

    /**
     * Using ThrowableWrapper to rewrite zip() method.
     */
    static class ThrowableWrapper {
        Throwable throwable;

        int currentTryCount;

        ThrowableWrapper(Throwable throwable, int currentTryCount) {
            this.throwable = throwable;
            this.currentTryCount = currentTryCount;
        }
    }
}
