/*
 * Parcelable envelope sent to the awareness service, holding an action name, a parameter Bundle
 * and a request id. Callers go through Builder: its static factories set the action and the fence
 * parameters, and build adds the caller's package name and creates the request with a fresh random
 * UUID. Binder callbacks travel inside the Bundle, the fence listener under on_envelope_receiver
 * and an optional working-event listener, which getWorkingEventListener turns back into a local
 * object or a remote proxy.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.UUID;

public class AwarenessRequest implements Parcelable {
    public static final Creator<AwarenessRequest> CREATOR = new Creator<AwarenessRequest>() {
        @Override
        public AwarenessRequest createFromParcel(Parcel source) {
            return new AwarenessRequest(source);
        }

        @Override
        public AwarenessRequest[] newArray(int size) {
            return new AwarenessRequest[size];
        }
    };

    private String action;

    private Bundle params;

    private String requestId;

    /**
     * Same order as writeToParcel: action, params, requestId.
     */
    AwarenessRequest(Parcel in) {
        action = in.readString();
        params = in.readBundle();
        requestId = in.readString();
    }

    AwarenessRequest(Builder builder) {
        this.action = builder.action;
        this.params = new Bundle(builder.params);
        // Each build gets a new UUID, so two requests from one Builder never share an id; copying
        // the Bundle keeps later builder changes out of this request.
        this.requestId = UUID.randomUUID().toString();
    }

    private AwarenessRequest() {
    }

    /**
     * Keeps the original requestId so the copy matches the same request; only the Bundle's mapping
     * is copied, not the values inside it.
     */
    public AwarenessRequest(AwarenessRequest request) {
        this.action = request.action;
        this.params = new Bundle(request.params);
        this.requestId = request.requestId;
    }

    public final String getFenceId() {
        // Returns null when no fence_id was stored; both Builder factories store one.
        return params.getString("fence_id");
    }

    public final String getAction() {
        return action;
    }

    public final String getRequestId() {
        return requestId;
    }

    @Nullable
    public final WorkingEventListener getWorkingEventListener() {
        IBinder binder = params.getBinder("working_event_listener");
        if (binder == null) {
            return null;
        }
        // Use the local listener when it lives in this process, otherwise wrap the remote binder
        IInterface localInterface = binder
                .queryLocalInterface("com.hihonor.awareness.client.serviceInterface.WorkingEventListener");
        return localInterface instanceof WorkingEventListener ? (WorkingEventListener) localInterface
                : new WorkingEventListener.Stub.Proxy2(binder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stores the listener's binder in params, so it is sent with the next writeToParcel.
     */
    public final void setWorkingEventListener(WorkingEventListener.Stub listener) {
        this.params.putBinder("working_event_listener", listener.asBinder());
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "AwarenessEnvelope(%s)", action);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeBundle(params);
        dest.writeString(requestId);
    }

    public static final class Builder {
        private String action = null;

        private Bundle params = new Bundle();

        private Builder() {

        }

        public static Builder registerFenceByListener(@NonNull AwarenessFence fence, @NonNull FenceEventListener listener) {
            Builder builder = new Builder();
            builder.action = "register_fence_by_listener";
            builder.params.putParcelable("context_awareness_fence", fence);
            // The listener must be a FenceEventListener.Stub or this cast throws
            // ClassCastException; the Stub is itself the Binder placed in the Bundle.
            builder.params.putBinder("on_envelope_receiver", (FenceEventListener.Stub) listener);
            builder.params.putString("fence_id", fence.getKey());
            return builder;
        }

        public static Builder unregisterFence(@NonNull String fenceId) {
            Builder builder = new Builder();
            builder.action = "unregister_fence";
            builder.params.putString("fence_id", fenceId);
            return builder;
        }

        /**
         * Can be called more than once; each call overwrites package_name and produces a separate
         * request with its own id.
         */
        public final AwarenessRequest build(Context context) {
            this.params.putString("package_name", context.getPackageName());

            return new AwarenessRequest(this);
        }

    }

}
