/*
 * Checks that an AwarenessRequest survives the IAwarenessService interface and that fence events
 * come back to a listener. AwarenessService is a plain Binder that decodes the call itself. It
 * checks the interface token, rebuilds the request through CREATOR, then rereads the same bytes to
 * take the listener binder from the request's parameters bundle, and sends that listener one
 * FenceEvent. The binder registers no local interface, so Stub.asInterface returns a proxy, and
 * the request really goes through a Parcel.
 */
package com.hihonor.awareness.client.serviceInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AwarenessRequestTest {
    /** The awareness service: takes each request and answers a fence registration with one event. */
    private static final class AwarenessService extends Binder {
        final List<AwarenessRequest> requests = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws if the proxy wrote a different interface token, so a mismatched descriptor
            // would fail the call.
            data.enforceInterface("com.hihonor.awareness.client.serviceInterface.IAwarenessService");
            // Remembers where the non-null marker starts so the same bytes can be read a second
            // time.
            int start = data.dataPosition();
            // A nonzero int marks a present parcelable, followed by its fields.
            AwarenessRequest request = data.readInt() != 0 ? AwarenessRequest.CREATOR.createFromParcel(data) : null;
            requests.add(request);
            // the service reads the listener out of the request's parameters
            data.setDataPosition(start + 4);
            data.readString();
            IBinder listener = data.readBundle(getClass().getClassLoader()).getBinder("on_envelope_receiver");
            if (listener != null) {
                Parcel event = Parcel.obtain();
                try {
                    // The event is written in the listener's call layout: interface token, the
                    // non-null marker, then the FenceEvent fields in the order they are read back
                    // (fence id, fence type, a bundle, state, extras).
                    event.writeInterfaceToken("com.hihonor.awareness.client.serviceInterface.FenceEventListener");
                    event.writeInt(1);
                    event.writeString(request.getFenceId());
                    event.writeString("FaceDirectionFence");
                    event.writeBundle(new Bundle());
                    event.writeString("entered");
                    Bundle extras = new Bundle();
                    extras.putInt("direction", 2);
                    event.writeBundle(extras);
                    // Code 1 is IBinder.FIRST_CALL_TRANSACTION, and flags 0 make a two-way call.
                    // The listener lives in this process, so onEvent has run before transact
                    // returns, and the event is already in the list when accept returns.
                    listener.transact(1, event, Parcel.obtain(), 0);
                } catch (Exception e) {
                    // Wraps any failure in an AssertionError so the test fails rather than the
                    // call quietly returning.
                    throw new AssertionError(e);
                } finally {
                    event.recycle();
                }
            }
            reply.writeNoException();
            // After writeNoException, the proxy reads this 1 as accept's boolean result, true.
            reply.writeInt(1);
            return true;
        }
    }

    @Test
    public void fenceRegistrationReachesTheServiceAndEventsComeBack() throws Exception {
        AwarenessService service = new AwarenessService();
        IAwarenessService awareness = IAwarenessService.Stub.asInterface(service);
        List<FenceEvent> events = new ArrayList<>();
        FenceEventListener listener = new FenceEventListener.Stub() {
            @Override
            public void onEvent(FenceEvent event) {
                events.add(event);
            }
        };
        AwarenessRequest register = AwarenessRequest.Builder
                .registerFenceByListener(new AwarenessFence("face-1", new Bundle()), listener)
                .build(RuntimeEnvironment.getApplication());

        assertTrue(awareness.accept(register));
        AwarenessRequest received = service.requests.get(0);
        assertEquals("register_fence_by_listener", received.getAction());
        assertEquals("face-1", received.getFenceId());
        // The request id must survive the Parcel unchanged.
        assertEquals(register.getRequestId(), received.getRequestId());
        assertEquals(1, events.size());
        assertEquals(2, events.get(0).getExtras().getInt("direction"));

        AwarenessRequest.Builder unregister = AwarenessRequest.Builder.unregisterFence("face-1");
        // An unregistration carries no listener, so the service sends no event for it and only
        // records the request.
        AwarenessRequest first = unregister.build(RuntimeEnvironment.getApplication());
        assertTrue(awareness.accept(first));
        assertEquals("unregister_fence", service.requests.get(1).getAction());
        assertEquals("face-1", service.requests.get(1).getFenceId());
        // each build is a request of its own
        assertNotEquals(first.getRequestId(), unregister.build(RuntimeEnvironment.getApplication()).getRequestId());
    }
}
